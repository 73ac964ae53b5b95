/*
 * Builds a single-window damage calculator: a menu picks an attack motion, three text fields take
 * attack, ice element and affinity, and a button prints the computed damage. The fields' text is
 * mirrored into the pt1 to pt3 strings by a key handler and by text listeners, and the calculate
 * handler reads only those strings, never the fields. Choosing a motion sets the shared motion and
 * ho values that the calculation needs; until one is chosen, motion stays 0 and the button only
 * asks for a selection. A context menu on the description label loads preset attack and affinity
 * values into both the strings and the fields.
 */
import javafx.application.Application;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.control.Button;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.stage.Stage;

public class HCIreport extends Application {
    /**
     * Shows the id of the last chosen motion item beside the menu.
     */
    private Label mo = new Label();
    private Label damage;
    /**
     * These start equal to the prompt texts, so a field never typed in still computes with the
     * shown default. Each key release or other change of a field's text replaces the value with
     * the field's current text.
     */
    private String pt1="340", pt2="750", pt3="-10";
    /**
     * Fixed divisors for physical and elemental damage, in percent; ho is the element multiplier,
     * overwritten by each motion choice.
     */
    private int niku_red = 60, niku_zini=30, ho=1;
    /**
     * Motion multiplier as a fraction; 0 means no motion has been chosen yet.
     */
    private double motion = 0;
    
    /**
     * Kept as fields, unlike the second field, because the preset handler writes into them.
     */
    TextField tf1 = new TextField();
    TextField tf3 = new TextField();

    @Override
    public void start(Stage primaryStage) throws Exception {

        MenuBar menu = new MenuBar();
        menu.setBackground(new Background(new BackgroundFill(Color.LIGHTGRAY, null, null)));
        
        Menu menuItem = new Menu("選択");
        MenuItem item1 = new MenuItem("大剣(溜斬)");
        MenuItem item2 = new MenuItem("大剣(強溜斬)");
        SeparatorMenuItem item = new SeparatorMenuItem();
        MenuItem item3 = new MenuItem("狩猟笛(ぶんまわし)");
        MenuItem item4 = new MenuItem("狩猟笛(後方攻撃)");
        item1.setId("大剣(溜斬)");
        item2.setId("大剣(強溜斬)");
        item3.setId("狩猟笛(ぶんまわし)");
        item4.setId("狩猟笛(後方攻撃)");
        item1.setGraphic(new ImageView("taiken.png"));
        item2.setGraphic(new ImageView("taiken.png"));
        item3.setGraphic(new ImageView("hue.png"));
        item4.setGraphic(new ImageView("hue.png"));
        menu.getMenus().add(menuItem);
        ObservableList<MenuItem> list = menuItem.getItems();
        list.add(item1);
        list.add(item2);
        list.add(item);
        list.add(item3);
        list.add(item4);
        EventHandler<ActionEvent> handler3 = new MyEventHandler3();
        // Registered on the Menu rather than on each item, so one handler receives every item's
        // action with that item as the target.
        menuItem.addEventHandler(ActionEvent.ANY, handler3);

        Label movelist = new Label("\n　モンスターハンター4G用のダメージ計算機です。　\n　[選択]からモーションを選択し、各値を入力してください。　\n　");
        movelist.setBackground(new Background(new BackgroundFill(Color.LIGHTGREEN, null, null)));
        
        Label label1 = new Label("モーション：");
        Label label2 = new Label("攻撃力：");
        Label label3 = new Label("氷属性：");
        Label label4 = new Label("会心率：");
        damage = new Label("《ここに計算結果が表示されます》");

        tf1.setPromptText(pt1);
        tf1.setId("textfield1");
        
        TextField tf2 = new TextField();
        tf2.setPromptText(pt2);
        tf2.setId("textfield2");
        
        tf3.setPromptText(pt3);
        tf3.setId("textfield3");
        
        EventHandler<KeyEvent> handler1 = new MyEventHandler1();
        // One handler serves all three fields and tells them apart by id.
        tf1.addEventHandler(KeyEvent.ANY, handler1);
        tf2.addEventHandler(KeyEvent.ANY, handler1);
        tf3.addEventHandler(KeyEvent.ANY, handler1);
        // Paste, cut and undo from a field's own context menu fire no key events, so the text
        // itself is followed as well.
        tf1.textProperty().addListener((o, old, now) -> pt1 = now);
        tf2.textProperty().addListener((o, old, now) -> pt2 = now);
        tf3.textProperty().addListener((o, old, now) -> pt3 = now);
        
        // preset weapon values, opened by right-clicking the description label
        ContextMenu contextMenu = new ContextMenu();
        MenuItem cmi1 = new MenuItem("発掘340");
        MenuItem cmi2 = new MenuItem("発掘310");
        MenuItem cmi3 = new MenuItem("発掘290");
        cmi1.setId("cmi1");
        cmi2.setId("cmi2");
        cmi3.setId("cmi3");
        ObservableList<MenuItem> clist = contextMenu.getItems();
        clist.add(cmi1);
        clist.add(cmi2);
        clist.add(cmi3);
        EventHandler<ActionEvent> handler4 = new MyEventHandler4();
        contextMenu.addEventHandler(ActionEvent.ANY, handler4);
        // Attached to the description label, so only a right-click on that label opens the
        // presets.
        movelist.setContextMenu(contextMenu);
        
        Canvas cv1 = new Canvas(270, 5);
        GraphicsContext gc1 = cv1.getGraphicsContext2D();
        gc1.setLineWidth(5);
        gc1.setStroke(Color.GREEN);
        gc1.strokeLine(0, 0, 270, 0);
        Canvas cv2 = new Canvas(270, 5);
        GraphicsContext gc2 = cv2.getGraphicsContext2D();
        gc2.setLineWidth(5);
        gc2.setStroke(Color.GREEN);
        gc2.strokeLine(0, 0, 270, 0);
        
        Button button = new Button("計算");
        EventHandler<ActionEvent> handler2 = new MyEventHandler2();
        button.addEventHandler(ActionEvent.ANY, handler2);
        
        GridPane motionData = new GridPane();
        motionData.add(menu, 0, 0);
        motionData.add(mo, 1, 0);
        
        GridPane monsterParameter = new GridPane();
        monsterParameter.add(label1, 0, 0);
        monsterParameter.add(motionData, 1, 0);
        monsterParameter.add(label2, 0, 1);
        monsterParameter.add(tf1, 1, 1);
        monsterParameter.add(label3, 0, 2);
        monsterParameter.add(tf2, 1, 2);
        monsterParameter.add(label4, 0, 3);
        monsterParameter.add(tf3, 1, 3);
        monsterParameter.setHgap(10);
        monsterParameter.setVgap(10);
        
        GridPane dmPane = new GridPane();
        dmPane.add(monsterParameter, 0, 0);
        dmPane.add(new ImageView("rajan.png"), 1, 0);
        dmPane.add(button, 1, 1);
        
        VBox vb = new VBox();
        ObservableList<Node> l = vb.getChildren();
        l.add(movelist);
        l.add(dmPane);
        l.add(cv1);
        l.add(damage);
        l.add(cv2);
        vb.setPadding(new Insets(10));
        vb.setSpacing(10.0);
        vb.setBackground(null);
        
        Scene scene = new Scene(vb);
        scene.setFill(Color.GREENYELLOW);
        primaryStage.setScene(scene);
        primaryStage.setTitle("MH4gCalc(仮)");
        primaryStage.show();
    }

    /**
     * Copies a field's text into its matching string when a key is released; other key events are
     * ignored.
     */
    private class MyEventHandler1 implements EventHandler<KeyEvent> {
        @Override
        public void handle(KeyEvent e) {
            TextField target = (TextField) e.getTarget();
            if(e.getEventType() == KeyEvent.KEY_RELEASED) {
                String str = target.getText();
                // Ids are compared by reference against the same literals passed to setId; any
                // field that is neither of the first two ids updates pt3.
                if("textfield1" == target.getId()) {
                    pt1 = str;
                }else if("textfield2" == target.getId()){
                    pt2 = str;
                }else{
                    pt3 = str;
                }
            }
        }
    }
    private class MyEventHandler2 implements EventHandler<ActionEvent> {
        @Override
        public void handle(ActionEvent e) {
            // Guards against computing with no motion, which would show 0 physical damage.
            if(motion == 0){
                damage.setText("※攻撃モーションを選択してください※");
            }else{
                // Text that is not an integer, including an emptied field, asks for integers
                // instead of a result.
                int raw, ele, cri;
                try{
                    raw = Integer.parseInt(pt1);
                    ele = Integer.parseInt(pt2);
                    cri = Integer.parseInt(pt3);
                }catch(NumberFormatException ex){
                    damage.setText("※攻撃力・氷属性・会心率は整数で入力してください※");
                    return;
                }
                // Affinity is capped at 100 but has no lower bound, so negative values lower the
                // multiplier.
                if(cri > 100){
                    cri = 100;
                }
                // With the defaults 340, 750, -10 and the 143 motion: 340 × 1.43 × (1 − 0.025) ×
                // 1.45 × 60 / 100 ≈ 412.4.
                double d1 = raw * motion * (1 + 0.25*cri/100) * 1.45 *niku_red / 100;
                // ele / 10 is integer division, so 755 and 750 both give 75; then 75 × 1.2 × 30 /
                // 100 = 27, times ho 2 gives 54.
                double d2 = ele / 10 * 1.2 * niku_zini / 100 * ho;
                // Each part is truncated before summing, so the example shows 466 (412 physical,
                // 54 element).
                damage.setText("ダメージ：" + ((int) d1 + (int) d2) +"(物理:"+(int) d1 + " 属性:"+(int) d2+")");
                damage.setFont(new Font("HGSoeiKakupoptai", 15));
                
            }
            
        }
    }
    /**
     * Maps the chosen item's id to its motion value in percent and its element multiplier ho.
     */
    private class MyEventHandler3 implements EventHandler<ActionEvent> {
        @Override
        public void handle(ActionEvent e) {
            // The target is the menu item that was activated, not the Menu holding this handler.
            MenuItem target = (MenuItem) e.getTarget();
            if(target.getId() == "大剣(溜斬)"){
                motion = 143;
                ho = 2;
            }else if(target.getId() == "大剣(強溜斬)"){
                motion = 149;
                ho = 3;
            }else if(target.getId() == "狩猟笛(ぶんまわし)"){
                motion = 30;
                ho = 1;
            }else if(target.getId() == "狩猟笛(後方攻撃)"){
                motion = 45;
                ho = 1;
            }

            // motion value is given in percent
            motion = motion /100;
            
            // The item's id doubles as its display name, since both are set to the same text.
            mo.setText("  "+target.getId());
        }
    }
    /**
     * Loads one of three preset attack and affinity pairs chosen from the context menu.
     */
    private class MyEventHandler4 implements EventHandler<ActionEvent>{
        @Override
        public void handle(ActionEvent e) {
            MenuItem target = (MenuItem) e.getTarget();
            if(target.getId() == "cmi1"){
                pt1 = "340";
                pt3 = "-10";
            }else if(target.getId() == "cmi2"){
                pt1 = "310";
                pt3 = "0";
            }else{
                pt1 = "290";
                pt3 = "25";
            }
            
            // pt1 and pt3 are assigned above and the fields are set to match. The second field and
            // pt2 are left as they are.
            tf1.setText(pt1);
            // Setting the text also fires the text listeners, which store the same value back into
            // pt1 and pt3.
            tf3.setText(pt3);
        }
    }
    public static void main(String[] args) {
        // Starts the JavaFX runtime, which calls start on the application thread.
        launch(args);
    }
}
