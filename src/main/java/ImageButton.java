import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The base entity's id and data are what openScreen gets when the button is pressed.
 */
final class ImageButton extends Entity {

    Image image;

    public ImageButton(Image img, int data, int id) {
        super.data = data;
        this.id    = id;
        image      = img;
    }

    public final void draw(Graphics g, int x, int y, int anchor) {
        if (!isVisible()) {
            return;
        }
        // Anchor bits follow the Graphics constants: 8 right, 1 horizontal centre, 32 bottom, 2
        // vertical centre.
        if ((anchor & 8) != 0) {
            x -= image.getWidth();
        } else if ((anchor & 1) != 0) {
            x -= image.getWidth() >> 1;
        }
        if ((anchor & 32) != 0) {
            y -= image.getHeight() >> 1;
        } else if ((anchor & 2) != 0) {
            // The image holds two stacked states, so a quarter of its full height is half of one
            // visible state.
            y -= image.getHeight() >> 2;
        }
        // The clip shows one half of the image; highlighted buttons are drawn raised so the lower
        // half shows.
        int highlightOffset = isHighlighted() ? image.getHeight() >> 1 : 0;
        ClipRegion.setClip(g, x, y, image.getWidth(), image.getHeight() >> 1);
        g.drawImage(image, x, y - highlightOffset, 20);
        // The touch region covers the full image height, not just the visible half.
        TouchRegions.addActionRegion(x, y, image.getWidth(), image.getHeight(), this);
    }
}
