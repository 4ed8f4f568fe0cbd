/*
 * Moves a string in a straight line from a start point to an end point over a set duration, after
 * an optional delay, and draws it with a FontRenderer. Coordinates are kept in fixed point with 10
 * fraction bits. update advances the position each tick, and draw converts it back to pixels.
 */
import javax.microedition.lcdui.Graphics;

// Text that slides linearly from a start to an end position after an optional delay
public final class AnimatedText implements Animation {
    private String text;
    private FontRenderer font;
    private int startX, startY;
    private int endX, endY;
    private int elapsed;
    private int duration;
    private int delay;
    int curX;
    private int curY;
    private int kind;
    private int align;

    public AnimatedText(String str, FontRenderer f, int x1, int y1, int x2, int y2, int anchor, int dur) {
        this(str, f, x1, y1, x2, y2, anchor, 500, 0);
    }

    public AnimatedText(String str, FontRenderer f, int x1, int y1, int x2, int y2, int anchor, int dur, int d) {
        text = str;
        font = f;
        // Shifting by 10 stores 1024 units per pixel, so interpolation keeps sub-pixel precision.
        startX = x1 << 10;
        startY = y1 << 10;
        curX = x1 << 10;
        curY = y1 << 10;
        endX = x2 << 10;
        endY = y2 << 10;
        duration = dur;
        align = anchor;
        delay = d;
    }

    public final void update(int dt) {
        if (delay > 0) {
            // Any dt left over past zero is not carried into elapsed.
            delay -= dt;
            return;
        }
        elapsed += dt;
        // t is clamped to duration, which must be nonzero. For example, start 0, end 100 px,
        // duration 500 and elapsed 250 give curX = 102400*250/500 = 51200, which is 50 px.
        int t = elapsed > duration ? duration : elapsed;
        curX = startX + (endX - startX) * t / duration;
        curY = startY + (endY - startY) * t / duration;
    }

    public final void draw(Graphics g) {
        font.drawText(g, text, curX >> 10, curY >> 10, align);
    }

    public final boolean isFinished() {
        // This becomes true only once elapsed passes duration, one tick after the text reaches its
        // end point.
        return elapsed > duration;
    }

    public final int getKind() { return kind; }
    public final void setKind(int l) { kind = l; }
    public final int getPosX() { return curX >> 10; }
    public final int getPosY() { return curY >> 10; }
}
