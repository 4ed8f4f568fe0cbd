import javax.microedition.lcdui.Graphics;

// Sprite that moves in a straight line from a start to an end point over a fixed time
public final class TweenSprite implements Animation {
    private FrameAnimation track;
    private int startX, startY;
    private int endX, endY;
    private int elapsed;
    private int duration;
    private int stopTime;
    private int anchor;
    /**
     * Tag read back by the owner when the sprite finishes.
     */
    int kind;

    /**
     * stopTime is how long the frame animation runs; -1 keeps it running for the whole move.
     */
    public TweenSprite(FrameAnimation copy, int x1, int y1, int x2, int y2, int anchor, int dur, int stopTime) {
        // Each sprite animates its own copy, so sharing the source animation does not couple them.
        track = copy.copy();
        startX = x1;
        startY = y1;
        endX = x2;
        endY = y2;
        this.anchor = anchor;
        duration = dur;
        this.stopTime = stopTime;
    }

    public final void update(int dt) {
        elapsed += dt;
        // The frame animation keeps running while elapsed is at most stopTime, and that includes
        // the update that passes it.
        if (stopTime >= elapsed || stopTime == -1) {
            track.update(dt);
        }
    }

    public final void draw(Graphics g) {
        track.draw(g, getPosX(), getPosY(), anchor);
    }

    public final boolean isFinished() {
        // Strictly after duration: at elapsed == duration the sprite is at its end but not yet
        // finished.
        return elapsed > duration;
    }

    public final int getKind() { return kind; }
    public final void setKind(int l) { kind = l; }

    // The position is clamped at the end point once the time is up.
    public final int getPosX() {
        int t = elapsed > duration ? duration : elapsed;
        // Integer steps. For example, 0 to 100 over 400 ms is at 25 after 100 ms.
        return startX + (endX - startX) * t / duration;
    }

    public final int getPosY() {
        int t = elapsed > duration ? duration : elapsed;
        return startY + (endY - startY) * t / duration;
    }
}
