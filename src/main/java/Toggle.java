import javax.microedition.lcdui.Graphics;

// SKELETON: to be written by the menus helper
public final class Toggle {
    ImageButton leftButton;
    ImageButton rightButton;
    int height;

    public static void setBasePath(String path) {
    }

    public static void init(int w, int h, FontRenderer font, int color1, int color2, int color3, int color4, int count, boolean touch, TiledFrame frame, boolean flag) {
    }

    public Toggle(String text, ImageButton left, ImageButton right) {
        leftButton = left;
        rightButton = right;
    }

    public final void draw(Graphics g, int y, boolean flag) {
    }
}
