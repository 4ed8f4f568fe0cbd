/*
 * Wraps a Font2 built from a string and forwards drawing and measuring calls to it. It also keeps
 * one stored text whose width can be queried.
 */
import javax.microedition.lcdui.Graphics;

// Wrapper around a bitmap font
final class FontRenderer {
    /**
     * The field is package-visible, so GameScreen reads the font height through it directly.
     */
    Font2 font;
    /**
     * The field is initialised so getWidth does not hand null to measureText before setText runs.
     */
    private String text = "";

    public FontRenderer(String str) {
        font = new Font2(str);
    }

    public final byte[] encode(String str) {
        return font.encode(str);
    }

    public final int drawBytes(Graphics g, byte[] data, int alpha, int len, int x, int y, int anchor, int maxW) {
        return font.drawBytes(g, data, alpha, len, x, y, anchor, maxW);
    }

    public final int drawText(Graphics g, String str, int x, int y, int anchor) {
        return font.drawText(g, str, x, y, anchor);
    }

    public final int drawTextFixed(Graphics g, String str, int x, int y, int w, boolean align) {
        // The w and align arguments are not passed on; drawString always receives anchor 20.
        return font.drawString(g, str, x, y, 20);
    }

    public final int drawTextSized(Graphics g, String str, int x, int y, int w, int h) {
        return font.drawTextSized(g, str, x, y, w, h);
    }

    public final int measureBytes(byte[] data, int len) {
        return font.measureBytes(data, len);
    }

    public final int measureText(String str) {
        return font.measureText(str);
    }

    public final int measureLines(String str, int maxW) {
        return font.measureLines(str, maxW);
    }

    /**
     * Keeps a text whose width getWidth reports.
     */
    public final void setText(String str) {
        text = str;
    }

    /**
     * The stored text is measured on every call rather than cached, so the result follows any
     * later setText.
     */
    public final int getWidth() {
        return font.measureText(text);
    }
}
