// SKELETON: to be written by the menus helper
public final class ScreenManager {
    public static LabelItem[] items;
    public static LabelItem[] items2;
    public static LabelItem[] pauseItems;
    public static LabelItem[] localeItems;
    public static Pointer secondMenu;
    public static Pointer secondMenuB;
    public static Pointer secondMenuD;
    public static Pointer pauseMenu;

    public static void focusButton(ImageButton button) {
        if (button != null) openScreen(button.getPosY(), button.getPosX());
    }

    public static void focusItem(LabelItem item) {
        if (item != null) openScreen(item.getPosY(), item.getPosX());
    }

    public static void openScreen(int id, int data) {
    }
}
