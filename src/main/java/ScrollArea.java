/*
 * Shows wrapped text in a clipped box, with an optional arrow image marking hidden text above or
 * below and a scrollbar when the text overflows. The scroll position is in pixels and clamped by
 * scrollBy. scrollUp, scrollDown and handleDrag set a velocity kept at 32 times pixels per frame,
 * which render applies and decays once per call. render also registers the area with camera, which
 * must be non-null, and records the origin used by contains.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScrollArea implements InputListener {
    private int width;
    private int height;
    private FontRenderer textRenderer;
    private Image arrowImage;
    private int textHeight;
    private int arrowOffset;
    private int rightMargin;
    ProgressBar scrollbar;
    private int scrollPos;
    private boolean animated;
    private int maxWidth = 800;
    private byte[] textData;
    private int originX;
    private int originY;
    Camera camera;
    int scale = 1024;
    private int velocity = 0;

    public ScrollArea(int width,int height, int scrollWidth, Image arrowImage, String text, FontRenderer textRenderer, ProgressBar progressBar) {
        // Returns with text, sizes and scrollbar unset when text or renderer is null.
        if (text == null || textRenderer == null) {
            return;
        }

        this.textRenderer = textRenderer;
        if (arrowImage == null) {
            this.height = height;
            this.arrowOffset = 0;
        } else {
            this.arrowImage = arrowImage;
            // The arrow height is split into half-height strips above and below the text: height
            // 200 with a 20-pixel arrow leaves 180 for text and an offset of 10.
            this.height = height - this.arrowImage.getHeight();
            this.arrowOffset = this.arrowImage.getHeight() >> 1;
        }
        this.textHeight = textRenderer.measureLines(text, width - scrollWidth);
        this.width =  width - scrollWidth;
        this.textData = textRenderer.encode(text);
        textRenderer.measureBytes(this.textData, this.width);
        this.scrollPos = 0;
        this.scrollbar = progressBar;
        this.rightMargin = scrollWidth;
        this.scrollbar.setRange(0, this.textHeight, this.height);
        this.scrollbar.setValue(0);
        this.animated = true;
    }

    private void scrollBy(int inc) {
        // Text that fits never scrolls; otherwise the position stays within 0 to textHeight -
        // height, so 500 pixels of text in 180 give 0–320.
        if (this.textHeight < this.height) {
            return;
        }

        this.scrollPos += inc;
        if (this.scrollPos <= 0) {
            this.scrollPos = 0;
        } else if (this.scrollPos > this.textHeight - this.height) {
            this.scrollPos = this.textHeight - this.height;
        }

        scrollbar.setValue(this.scrollPos);
    }

    public final void scrollUp() {
        if(animated){
            // With scale 1024 and height 180, (11*1024)<<5>>10 = 352, so render scrolls 11, 10 and
            // so on down to 1 pixel over 11 frames, 66 pixels in all.
            velocity = -((((height >> 4) * scale) << 5 )>>10);
        } else {
            scrollBy(-height / 2);
        }
    }

    public final void scrollDown() {
        if(animated){
            velocity = (((height >> 4) * scale) << 5 )>>10;
        } else {
            scrollBy(-height / 2);
        }
    }

    

    public final void render(Graphics g, int x, int y) {
        // Velocity is applied before drawing, so a fling moves one step per frame.
        scrollBy(velocity >> 5);
        camera.addListener(this);
        originX = x;
        originY = y;
        // Slides the box right by maxWidth/800 of the screen width: a full screen at the initial
        // 800, and no shift at 0.
        x += ((maxWidth * Trig.screenWidth)/800);
        ClipRegion.setClip(g, x, y + this.arrowOffset, this.width, this.height);

        if (this.textHeight >= this.height) {
            textRenderer.drawBytes(g, this.textData, x, y + this.arrowOffset, this.width, this.height, this.scrollPos, g.LEFT|g.TOP );
            scrollbar.paint(g, x + this.width + this.rightMargin - this.scrollbar.getTotalWidth(), y + this.arrowOffset);
        } else {
            // Short text is centred vertically within height.
            int offset = y + (this.height - this.textHeight >> 1);
            textRenderer.drawBytes(g, this.textData, x, offset, this.width, this.height, this.scrollPos, g.LEFT|g.TOP);
        }

        if (this.arrowImage != null) {
            if (this.scrollPos > 0) {
                ClipRegion.setClip(g, x + (this.width >> 1) - this.arrowImage.getWidth(), y, this.arrowImage.getWidth() << 1, this.arrowOffset);
                g.drawImage(this.arrowImage, x + (this.width >> 1), y, g.HCENTER | g.TOP);
            }

            if (this.scrollPos < this.textHeight - this.height) {
                ClipRegion.setClip(g, x + (this.width >> 1) - this.arrowImage.getWidth(), y + this.height + this.arrowOffset, this.arrowImage.getWidth() << 1, this.arrowOffset);
                g.drawImage(this.arrowImage, x + (this.width >> 1), y + this.height, g.HCENTER | g.TOP);
            }
        }
        // Decays by scale>>5, which is 32 at scale 1024, toward zero without overshooting.
        if(velocity > 0 ) {
            velocity -= (scale>>5 ) ;
            if(velocity < 0 ){
                velocity = 0;
            }
        }else if(velocity < 0 ) {
            velocity += (scale>>5 ) ;
            if(velocity > 0 ){
                velocity = 0;
            }
        }

        ClipRegion.setClip(g, 0, 0, 0, 0);
    }
    public final void decreaseMaxWidth(int step){
        if(step > 0){
            maxWidth -= step;
        }
        if(maxWidth < 0 ){
            maxWidth = 0;
        }
    }

    public final boolean contains(int sx, int sy) {
        if (originX < sx && sx < originX + width && originY < sy && sy < originY + height) {
            return true;
        }
        return false;
    }

    public final void handleDrag(int direction) {
        // Applies one step at once; render applies the same velocity again on the next frame and
        // then decays it.
        velocity = -(((direction * scale) << 5) >>10);
        scrollBy(velocity >> 5);

    }
}
