/*
 * Draws a rectangular border from eight tile images around an inner box, with an optional fill.
 * When Config.simpleMode is set or the tiles could not be read, it draws two plain filled
 * rectangles instead. The box passed to draw is the interior, and the border lies one tile outside
 * it on every side.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TiledFrame {
    private Image[] tiles;
    private int tileSize, fallbackColor = 0xFF00FF;

    int color;

    public TiledFrame(Image[] tiles) {
        // In simple mode the constructor leaves tiles null and tileSize 0; getTileSize then works
        // from the header height instead.
        if (Config.simpleMode) return;
        try {
            this.tiles = tiles;
            tileSize = this.tiles[0].getWidth();
        } catch (Exception e) {
            // Any failure reading tiles[0], such as a null or empty array, clears tiles and so
            // switches drawing to the plain-rectangle path.
            this.tiles = null;
            this.tileSize = 4;
        }
    }

    public final int getTileSize() {
        if (Config.simpleMode)
            return GameCanvas.instanceHeaderHeight() >> 2;
        if (tiles != null && tiles[0] != null)
            return tiles[0].getWidth();
        // Used when tiles is set but tiles[0] is null: a quarter of the warning image's height.
        return Resources.warningImage.getHeight() >> 2;
    }

    public final void draw(Graphics g, int x, int y, int width, int height) {
        drawWithFill(g, x, y, width, height, color);
    }

    public final void drawWithFill(Graphics g, int x, int y, int width, int height, int tintColor) {
        int size = getTileSize();
        if (Config.simpleMode || tiles == null) {
            g.setColor(fallbackColor);
            g.fillRect(x - size, y - size, width + (size << 1), height + (size << 1));
            g.setColor(tintColor);
            g.fillRect(x, y, width, height);
            return;
        }
        // A negative tintColor skips the fill. A color field that was never assigned is 0, which
        // passes this check, so draw fills black.
        if (tintColor >= 0) {                           // заливка фона
            g.setColor(tintColor);
            g.fillRect(x - (size >> 1), y - (size >> 1), width + size, height + size);
        }
        // рисование горизонтальных рамок
        g.setClip(x, y - tileSize, width, height + (tileSize << 1));
        // Tile slots are 0, 1 and 2 for top-left, top and top-right; 3 and 4 for left and right;
        // and 5, 6 and 7 for bottom-left, bottom and bottom-right. Edge tiles repeat every
        // tileSize, and the clip keeps them between the corners, so a partial last tile is cut
        // off.
        for (int b = x; b < x + width; b += tileSize){
            g.drawImage(tiles[1], b, y, Graphics.BOTTOM | Graphics.LEFT);
            g.drawImage(tiles[6], b, y + height, Graphics.TOP | Graphics.LEFT);
        }
        // рисование вертикальных рамок
        g.setClip(x - tileSize, y, width + (tileSize << 1), height);
        for (int b = y; b < y + height; b += tileSize){
            g.drawImage(tiles[3], x, b, Graphics.TOP | Graphics.RIGHT);
            g.drawImage(tiles[4], x + width, b, Graphics.TOP | Graphics.LEFT);
        }
        // рисование уголков рамки
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        // The clip was just reset to the full GameCanvas screen, which drops any clip the caller
        // had set.
        g.drawImage(tiles[0], x, y, Graphics.BOTTOM | Graphics.RIGHT);
        g.drawImage(tiles[2], x + width, y, Graphics.BOTTOM | Graphics.LEFT);
        g.drawImage(tiles[5], x, y + height, Graphics.TOP | Graphics.RIGHT);
        g.drawImage(tiles[7], x + width, y + height, Graphics.TOP | Graphics.LEFT);
    }
}
