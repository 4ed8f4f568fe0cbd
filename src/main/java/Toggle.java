import javax.microedition.lcdui.Graphics;

/**
 * A question dialog: its text wrapped in the dialog frame, and up to two buttons. The buttons
 * sit in the bottom corners over the soft keys, so the left soft key and a tap on the left
 * button give the same event (GameCanvas focuses leftButton on key 16 and rightButton on 17).
 */
public final class Toggle {
    ImageButton leftButton;
    ImageButton rightButton;
    /**
     * Height of the dialog's inside, text and padding; the frame tiles are drawn around it.
     */
    int height;
    private String text;

    private static int screenWidth;
    private static int screenHeight;
    private static FontRenderer font;
    private static int fillColor;
    private static int innerColor;
    private static int middleColor;
    private static int outerColor;
    private static int padding;
    private static TiledFrame frame;
    private static boolean borderFlag;

    /**
     * The dialog style comes through init from MenuConfig, which has already read pup.pupcfg
     * from this folder, so there is nothing more to read from it.
     */
    public static void setBasePath(String path) {
    }

    /**
     * Sets the style shared by every dialog: the screen size, the text font, the fill colour
     * inside the frame, the three colours of the border around the text, the text padding in
     * pixels and the frame. With touch on or off the buttons stay in the corners, where
     * both a tap and a soft key reach them.
     */
    public static void init(int w, int h, FontRenderer font, int fillColor, int innerColor, int middleColor, int outerColor, int padding, boolean touch, TiledFrame frame, boolean flag) {
        screenWidth = w;
        screenHeight = h;
        Toggle.font = font;
        Toggle.fillColor = fillColor;
        Toggle.innerColor = innerColor;
        Toggle.middleColor = middleColor;
        Toggle.outerColor = outerColor;
        Toggle.padding = padding;
        Toggle.frame = frame;
        borderFlag = flag;
    }

    public Toggle(String text, ImageButton left, ImageButton right) {
        this.text = text;
        leftButton = left;
        rightButton = right;
        // the callers leave the buttons hidden: the dialog shows them
        if (left != null) {
            left.setEnabled(true);
        }
        if (right != null) {
            right.setEnabled(true);
        }
        // Measured text lines, plus padding above and below, plus 3 px on each side for the
        // border, which draw insets by 3.
        height = font.measureLines(text, textWidth()) + (padding << 1) + 6;
    }

    /**
     * The dialog is as wide as the screen less two frame tiles on each side.
     */
    private static int boxWidth() {
        // Four tiles in all. For example, a 240 px screen with 16 px tiles gives 176 px.
        return screenWidth - (frame.getTileSize() << 2);
    }

    private static int textWidth() {
        // The box width less the padding on both sides and the 3 px border inset on each side.
        return boxWidth() - (padding << 1) - 6;
    }

    /**
     * Draws the dialog with its top at y, then, when withButtons is set, its buttons, which
     * register their touch regions as they are drawn.
     */
    public final void draw(Graphics g, int y, boolean withButtons) {
        // Minus binds before the shift, so this is (screenWidth - boxWidth()) / 2, which centres
        // the box.
        int x = screenWidth - boxWidth() >> 1;
        // The clip goes back to the whole screen before the frame, before the text and at the end,
        // so no part is drawn under a smaller clip left by an earlier one.
        ClipRegion.setClip(g, 0, 0, screenWidth, screenHeight);
        frame.drawWithFill(g, x, y, boxWidth(), height, fillColor);
        GameCanvas.drawLayeredBorder(g, x + 3, y + 3, boxWidth() - 6, height - 6, innerColor, middleColor, outerColor, borderFlag);
        ClipRegion.setClip(g, 0, 0, screenWidth, screenHeight);
        font.drawTextSized(g, text, screenWidth >> 1, y + padding + 3, textWidth(), Graphics.TOP | Graphics.HCENTER);
        if (withButtons) {
            if (leftButton != null) {
                // Buttons anchor to the screen's bottom corners, not to the box.
                leftButton.draw(g, 0, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
            }
            if (rightButton != null) {
                rightButton.draw(g, screenWidth, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
            }
        }
        ClipRegion.setClip(g, 0, 0, screenWidth, screenHeight);
    }
}
