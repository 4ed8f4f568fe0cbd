/*
 * Keeps the last clip rectangle set through this class in static fields so later clips can be
 * narrowed against it. setClip records and applies a rectangle, and intersectClip narrows the
 * recorded one and applies the result.
 */
import javax.microedition.lcdui.Graphics;

// Tracks the current clip rectangle so further clips can be intersected with it
public final class ClipRegion {
    /**
     * These fields are shared across every Graphics and reflect only clips set through this class.
     */
    private static int clipX;
    private static int clipY;
    private static int clipW;
    private static int clipH;

    public static void setClip(Graphics g, int x, int y, int w, int h) {
        g.setClip(x, y, w, h);
        clipX = x;
        clipY = y;
        clipW = w;
        clipH = h;
    }

    public static void intersectClip(Graphics g, int x, int y, int w, int h) {
        int left = clipX < x ? x : clipX;
        int right = clipX + clipW;
        int r = x + w;
        if (r > right) r = right;
        clipW = r - left;
        clipX = left;
        int top = clipY < y ? y : clipY;
        int bottom = clipY + clipH;
        int b = y + h;
        if (b > bottom) b = bottom;
        int height = b - top;
        // Rectangles that do not overlap vertically give a negative height, which is clamped to
        // zero.
        if (height < 0) height = 0;
        clipY = top;
        clipH = height;
        g.setClip(clipX, clipY, clipW, clipH);
    }
}
