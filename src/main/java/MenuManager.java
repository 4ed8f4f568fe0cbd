import javax.microedition.lcdui.Graphics;

// SKELETON: to be written by the menus helper
public final class MenuManager {
    public static Pointer current;
    public static int scrollOffset;

    public MenuManager(int w, int h) {
    }

    public static void setCurrent(Pointer p) {
        current = p;
    }

    public static void update(int dt) {
    }

    public static void paint(Graphics g) {
    }

    public static void moveUp() {
    }

    public static void moveDown() {
    }

    public static void select() {
    }

    public static void reset() {
    }

    public static void resetSelection() {
    }

    public static void scroll(int px) {
    }
}
