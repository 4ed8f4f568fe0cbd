/*
 * Moves a frame animation with a per-tick velocity and acceleration, using fixed point with 10
 * fraction bits. Frame updates can stop after a set time, while the sprite keeps moving until it
 * reports finished after its duration.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Sprite moving with velocity and acceleration; positions are fixed point with 10 fraction bits
public final class ImageSprite implements Animation {
    private FrameAnimation track;
    private int posX, posY;
    private int accelX, accelY;
    private int velX, velY;
    private int elapsed;
    private int duration;
    private int stopTime;
    private int kind;
    private int anchor;

    /**
     * This constructor wraps the image in a track with a two-entry frame list. cellW and cellH
     * become the start position, rotation the vertical velocity and startY the vertical
     * acceleration, with a fixed 2000 ms lifetime and frames that never stop.
     */
    public ImageSprite(Image image, int cellW, int cellH, int unused, int rotation, int startX, int startY, int frameIndex, int dur, int speedRange) {
        int[] frames = new int[2];
        frames[0] = 0;
        frames[1] = 100;
        track = new FrameAnimation(new Bitmap(image, true), frames, true, false);
        track = track.copy();
        posX = cellW << 10;
        posY = cellH << 10;
        velX = 0;
        velY = rotation;
        accelX = 0;
        accelY = startY;
        anchor = 3;
        duration = 2000;
        stopTime = -1;
        anchor = 3;
    }

    /**
     * Same motion set-up on a copied track. velocityX is the horizontal velocity, dur the lifetime
     * and speedRange the time after which frames stop, or -1 for never.
     */
    public ImageSprite(FrameAnimation copy, int cellW, int cellH, int velocityX, int rotation, int startX, int startY, int frameIndex, int dur, int speedRange) {
        track = copy.copy();
        posX = cellW << 10;
        posY = cellH << 10;
        velX = velocityX;
        velY = rotation;
        accelX = 0;
        accelY = startY;
        anchor = 3;
        duration = dur;
        stopTime = speedRange;
        anchor = 3;
    }

    public final void update(int dt) {
        elapsed += dt;
        // Velocity is added once per tick, not scaled by dt, and position moves before velocity
        // changes. For example, velY 1024 with accelY 512 moves 1, then 1.5, then 2 px on
        // successive ticks.
        posX += velX;
        posY += velY;
        velX += accelX;
        velY += accelY;
        // -1 keeps the frame animation running for the whole lifetime
        if (stopTime >= elapsed || stopTime == -1) {
            track.update(dt);
        }
    }

    public final void draw(Graphics g) {
        track.draw(g, posX >> 10, posY >> 10, anchor);
    }

    public final boolean isFinished() {
        return elapsed > duration;
    }

    public final int getKind() { return kind; }
    public final void setKind(int l) { kind = l; }
    public final int getPosX() { return posX >> 10; }
    public final int getPosY() { return posY >> 10; }
}
