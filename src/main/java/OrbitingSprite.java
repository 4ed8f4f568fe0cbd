/*
 * Moves a copied frame animation from a start point towards a target over 1000 ms while circling
 * it, with the circle's radius growing to maxRadius. It then holds at the target for 500 ms while
 * the radius shrinks back to zero, and reports finished after 1500 ms. Positions use fixed point
 * with 10 fraction bits, and the orbit offset comes from Trig.sin and Trig.negCos of a stepping
 * angle.
 */
import javax.microedition.lcdui.Graphics;

// Sprite that moves to a target while circling it with a growing, then shrinking radius
public final class OrbitingSprite implements Animation {
    private FrameAnimation track;
    private int startX, startY;
    private int posX, posY;
    private int targetX, targetY;
    private int elapsed;
    private int totalTime;
    private int moveTime;
    private int fadeTime;
    private int angle;
    private int radius;
    private int maxRadius;
    private int kind;
    private int anchor;

    public OrbitingSprite(FrameAnimation copy, int startXIn, int startYIn, int endX, int endY,
                         int speedA, int speedB, int delayA, int delayB, int unused) {
        anchor = 3;
        maxRadius = 100;
        totalTime = 1500;
        moveTime = 1000;
        fadeTime = 500;
        elapsed = 0;
        angle = 0;
        targetX = endX << 10;
        targetY = endY << 10;
        startX = startXIn << 10;
        startY = startYIn << 10;
        posX = startX;
        posY = startY;
        track = copy.copy();
        radius = 0;
    }

    public final void update(int dt) {
        elapsed += dt;
        if (elapsed < moveTime) {
            // The centre is interpolated linearly; for example, at 500 ms it lies midway between
            // start and target and radius is 50.
            posX = startX + (targetX - startX) * elapsed / moveTime;
            posY = startY + (targetY - startY) * elapsed / moveTime;
            radius = maxRadius * elapsed / moveTime;
            // The orbit offset is radius times the sine and negCos values of angle, added to the
            // centre.
            int sinVal = Trig.sin(angle);
            int cosVal = Trig.negCos(angle);
            int orbitX = radius * sinVal;
            int orbitY = radius * cosVal;
            posX += orbitX;
            posY += orbitY;
            // angle advances by 5 per tick whatever dt is.
            angle += 5;
        } else if (elapsed < totalTime) {
            posX = targetX;
            posY = targetY;
            // The radius shrinks linearly; at elapsed 1250 it is 100*(500-250)/500 = 50.
            radius = maxRadius * (fadeTime - (elapsed - moveTime)) / fadeTime;
            int sinVal = Trig.sin(angle);
            int cosVal = Trig.negCos(angle);
            int orbitX = radius * sinVal;
            int orbitY = radius * cosVal;
            posX += orbitX;
            posY += orbitY;
            angle += 5;
        } else {
            // After totalTime, the position stays where the last tick left it and only radius is
            // reset.
            radius = 0;
        }
        // Frames keep advancing in every phase, including after the motion ends.
        track.update(dt);
    }

    public final void draw(Graphics g) {
        track.draw(g, posX >> 10, posY >> 10, anchor);
    }

    public final boolean isFinished() {
        // This becomes true only once elapsed passes 1500, strictly after totalTime.
        return elapsed > totalTime;
    }

    public final int getKind() { return kind; }
    public final void setKind(int l) { kind = l; }
    public final int getPosX() { return posX >> 10; }
    public final int getPosY() { return posY >> 10; }
}
