/*
 * Builds two looping frame animations from two bitmaps and holds sizing, scroll and speed state
 * for a BoardView owner. drawTiled fills a one-tile-wide column by stacking the tile image
 * downward.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class ImageStrip {
    Bitmap track;
    private Image tile;
    int activeIndex;
    FrameAnimation fastAnim;
    FrameAnimation slowAnim;
    int phase;
    int offsetA;
    int offsetB;
    int minHeight;
    int maxHeight;
    int scrollY;
    int scale;
    int speedA;
    int speedB;
    int speedC;
    final BoardView owner;

    public ImageStrip(BoardView owner, Bitmap track, Bitmap slowTrack, Image tile) {
        this.owner = owner;
        this.track = track;
        // 'f' is the char 102, so both heights start at 102.
        this.maxHeight = 'f';
        this.minHeight = 'f';
        this.activeIndex = -1;
        this.scale = 1024;
        int[] fastPattern = {1, 50, 2, 50, 3, 50, 2, 50, 1, 50, 2, 50, 3, 50, 2, 50, 1, 50};
        int[] slowPattern = {0, 120, 1, 120, 2, 120, 3, 120};
        this.fastAnim = new FrameAnimation(track, fastPattern, true, false);
        this.slowAnim = new FrameAnimation(slowTrack, slowPattern, true, false);
        this.tile = tile;
    }

    /**
     * Clips to one tile width from y 0 to height, then stacks tiles from 0: a 30-pixel tile and
     * height 100 draw at 0, 30, 60 and 90. Anchor 20 is TOP|LEFT.
     */
    public final void drawTiled(Graphics graphics, int x, int y, int height) {
        graphics.setClip(x, 0, this.tile.getWidth(), height);
        int tileY = 0;
        do {
            graphics.drawImage(this.tile, x, tileY, 20);
        } while ((tileY += this.tile.getHeight()) < height);
    }
}
