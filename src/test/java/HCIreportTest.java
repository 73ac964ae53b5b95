/*
 * TestFX tests that start HCIreport on a registered primary stage before each test, drive its
 * controls with robot clicks and typing, and check the window title, the field prompts and the
 * result label. The helpers work together: choose opens the "選択" menu and picks a motion,
 * calculate clicks "計算" and then reads the label through result. Setup must register the stage
 * before the application is set up, so that result can reach the scene through the stage field.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.testfx.matcher.control.LabeledMatchers.hasText;

import javafx.application.Application;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.Labeled;
import javafx.scene.control.TextField;
import javafx.scene.input.ContextMenuEvent;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.testfx.api.FxRobot;
import org.testfx.api.FxToolkit;

class HCIreportTest extends FxRobot {
    private Stage stage;
    private Application app;

    @BeforeEach
    void start() throws Exception {
        stage = FxToolkit.registerPrimaryStage();
        // Creates the application and starts it on the stage registered just before.
        app = FxToolkit.setupApplication(HCIreport.class);
    }

    @AfterEach
    void stop() throws Exception {
        // Tears down the application so the next test starts with a fresh one.
        FxToolkit.cleanupApplication(app);
    }

    private String result() {
        // Assumes the scene root is a VBox whose fourth child is the result Label; reordering that
        // layout breaks every assertion that reads results.
        return ((Label) ((VBox) stage.getScene().getRoot()).getChildren().get(3)).getText();
    }

    private void choose(String motion) {
        clickOn("選択").clickOn(motion);
    }

    private TextField field(String id) {
        // Takes an id selector such as "#textfield1" and returns the matching node as a TextField.
        return lookup(id).queryAs(TextField.class);
    }

    private String calculate() {
        clickOn("計算");
        return result();
    }

    @Test
    void startOpensTheWindow() {
        assertTrue(stage.isShowing());
        assertEquals("MH4gCalc(仮)", stage.getTitle());
        assertEquals("340", field("#textfield1").getPromptText());
        assertEquals("750", field("#textfield2").getPromptText());
        assertEquals("-10", field("#textfield3").getPromptText());
        assertEquals("《ここに計算結果が表示されます》", result());
    }

    @Test
    void choosingAMotionShowsItsName() {
        choose("大剣(強溜斬)");
        // The selection label shows the chosen name after two leading spaces.
        assertTrue(lookup(hasText("  大剣(強溜斬)")).tryQuery().isPresent());
    }

    @Test
    void typedValuesAreCalculatedWithCriticalCappedAt100() {
        choose("狩猟笛(ぶんまわし)");
        clickOn("#textfield1").write("300");
        clickOn("#textfield2").write("500");
        clickOn("#textfield3").write("120");
        assertEquals("ダメージ：115(物理:97 属性:18)", calculate());
        // eraseText sends three backspaces at the caret left by the click.
        clickOn("#textfield2").eraseText(3);
        assertEquals("※攻撃力・氷属性・会心率は整数で入力してください※", calculate());
    }

    @Test
    void calculateAsksForAMotionThenUsesThePromptValues() {
        assertEquals("※攻撃モーションを選択してください※", calculate());
        choose("大剣(溜斬)");
        // All three fields are still empty here, so the damage comes from the prompt values 340,
        // 750 and -10.
        assertEquals("ダメージ：466(物理:412 属性:54)", calculate());
    }

    @Test
    void eachMotionHasItsOwnMultipliers() {
        choose("大剣(強溜斬)");
        assertEquals("ダメージ：510(物理:429 属性:81)", calculate());
        choose("狩猟笛(ぶんまわし)");
        assertEquals("ダメージ：113(物理:86 属性:27)", calculate());
        choose("狩猟笛(後方攻撃)");
        assertEquals("ダメージ：156(物理:129 属性:27)", calculate());
    }

    @Test
    void presetsFillAttackAndCritical() {
        Node description = lookup((Labeled l) -> l.getText().contains("ダメージ計算機")).query();
        String[][] presets = {{"発掘290", "290", "25"}, {"発掘340", "340", "-10"}, {"発掘310", "310", "0"}};
        for (String[] preset : presets) {
            // Monocle sends no context-menu request on a right click, so the test sends it.
            Point2D at = description.localToScreen(20, 20);
            // interact runs the dispatch on the JavaFX thread; 20,20 is the local point, and the
            // screen point comes from localToScreen.
            interact(() -> description.fireEvent(new ContextMenuEvent(ContextMenuEvent.CONTEXT_MENU_REQUESTED,
                    20, 20, at.getX(), at.getY(), false, null)));
            clickOn(preset[0]);
            assertEquals(preset[1], field("#textfield1").getText());
            assertEquals(preset[2], field("#textfield3").getText());
            // Presets set only attack and critical, leaving the third field empty.
            assertEquals("", field("#textfield2").getText());
        }
        choose("大剣(溜斬)");
        // Uses the last preset, 310 and 0, with the field prompt of 750 for the remaining value.
        assertEquals("ダメージ：439(物理:385 属性:54)", calculate());
    }
}
