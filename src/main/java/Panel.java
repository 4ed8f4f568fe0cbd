/*
 * Holds one panel's geometry and look: a vertical span from top to bottom, an area of areaWidth
 * centred on centreX, a row height, images, fonts and a scrollbar sized to the span. Pointer reads
 * its top, bottom, centreX, areaWidth and state.
 */
import javax.microedition.lcdui.Image;

final class Panel {
    public int top;
    public int bottom;
    public int centreX;
    public int padding;
    public int rowHeight;
    public int selected;
    public int state;
    public int frame;
    public int color;
    public Image icon;
    public Image iconAlt;
    public FontRenderer font;
    public FontRenderer fontAlt;
    public int areaWidth;
    public int alignment;
    public ProgressBar scrollbar;
    public boolean visible;
    public int baseY;
    public int limit;
    public int borderStyle;

    public Panel(int centreX, int top, int areaWidth, int totalHeight, int rowHeight, Image icon, Image iconAlt, FontRenderer font, FontRenderer fontAlt, int barWidth, int barHeight) {
        this.centreX = 100;
        this.padding = 15;
        this.rowHeight = 40;
        this.alignment = 0;
        // Reads Trig.screenWidth at construction, so the screen size must already be set.
        this.baseY = Trig.screenWidth;
        this.limit = 600;
        this.centreX = centreX;
        if (iconAlt == null) {
            this.top = top;
            this.bottom = top + totalHeight;
            this.padding = 0;
        } else {
            this.padding = iconAlt.getHeight();
            this.top = top + this.padding;
            this.bottom = top + totalHeight - this.padding;
        }
        this.rowHeight = rowHeight;
        this.areaWidth = areaWidth;
        this.selected = 0;
        this.state = 1;
        this.frame = 0;
        // 16777215 is 0xFFFFFF, white as an RGB value.
        this.color = 16777215;
        this.icon = icon;
        this.iconAlt = iconAlt;
        this.font = font;
        this.fontAlt = fontAlt;
        this.scrollbar = new ProgressBar(barWidth, this.bottom - this.top, barHeight);
        if (Options.mirrorLayout) {
            this.alignment = 0;
        } else {
            this.alignment = 1;
        }
        this.visible = true;
    }
}
