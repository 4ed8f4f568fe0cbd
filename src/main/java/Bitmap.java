import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A sprite sheet: square frames stacked vertically (the frame size is the image width), or one
 * whole image as a single frame.
 */
public final class Bitmap {
    private Image image;
    int width;
    int height;
    /**
     * Number of frames; 0 when the image is missing.
     */
    int count;
    /**
     * Frame size in 8-pixel units.
     */
    int size;

    public Bitmap(Image img) {
        this(img, false);
    }

    public Bitmap(String path) {
        this(GameCanvas.loadImage(path), false);
    }

    public Bitmap(Image img, boolean whole) {
        image = img;
        if (img == null) {
            return;
        }
        width = img.getWidth();
        // Without whole, frames are square: a 16 x 64 image gives 4 frames of 16.
        height = whole ? img.getHeight() : width;
        count = img.getHeight() / height;
        // A 24-pixel wide sheet gives size 3.
        size = width >> 3;
    }

    public final boolean isValid() {
        return count > 0;
    }

    /**
     * Draws one frame with a Graphics anchor; a negative frame counts back from the last one.
     */
    public final void draw(Graphics g, int x, int y, int frame, int anchor) {
        if (count <= 0) {
            return;
        }
        if (frame < 0) {
            // Wraps only once: -1 is the last frame and -count the first.
            frame += count;
        }
        if ((anchor & Graphics.RIGHT) != 0) {
            x -= width;
        } else if ((anchor & Graphics.HCENTER) != 0) {
            x -= width >> 1;
        }
        if ((anchor & Graphics.BOTTOM) != 0) {
            y -= height;
        } else if ((anchor & Graphics.VCENTER) != 0) {
            y -= height >> 1;
        }
        int cx = g.getClipX();
        int cy = g.getClipY();
        int cw = g.getClipWidth();
        int ch = g.getClipHeight();
        g.clipRect(x, y, width, height);
        // The clip allows one frame cell. Shifting the sheet up by frame * height puts that frame
        // inside it.
        g.drawImage(image, x, y - frame * height, Graphics.TOP | Graphics.LEFT);
        // clipRect only narrows the clip, so the caller's clip is put back by hand.
        g.setClip(cx, cy, cw, ch);
    }
}
