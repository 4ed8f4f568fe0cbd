/**
 * Places a balloon and cage pair for its BoardView owner. setup resets phase, stores the start
 * point and computes a fixed-point target x half a cage width left of owner.cellX(startX). It
 * takes a base y from BoardView.getHeight2 and builds two AnimatedSprites from the balloon body
 * and cage images, both starting at screen width. Images.loadBalloon must run first.
 */
final class SpiderRope {

    int             startX;
    int             startY;
    int             targetX;
    int             length;
    private int     ropeBaseX;
    AnimatedSprite  ropeSprite;
    AnimatedSprite  bungeeSprite;
    Animation       anim;
    int             phase;
    final BoardView owner;

    public SpiderRope(BoardView owner) {
        this.owner = owner;
    }

    public final void setup(int startX, int startY) {
        phase        = 0;
        this.startX  = startX;
        this.startY  = startY;
        targetX      = owner.cellX(startX) - (Images.balloonCage.getWidth() >> 1) << 10;
        ropeBaseX    = BoardView.getHeight2(owner) << 10;
        length       = Trig.screenWidth << 10;
        ropeSprite   = new AnimatedSprite(
            new FrameAnimation(new Bitmap(Images.balloonBody),   Trig.pathPause, true, true),
            length >> 10, ropeBaseX >> 10,  Trig.pathBob, 20, 500);
        bungeeSprite = new AnimatedSprite(
            new FrameAnimation(new Bitmap(Images.balloonCage, true), Trig.pathStep,  true, true),
            length >> 10, ropeBaseX >> 10, Trig.pathHop, 20, 500);
    }
}
