/*
 * Draws a vertical gauge: a frame in fillColor, a background inside the border, and a block whose
 * height is value/(max-min) of the inner height and whose top moves down as setValue raises
 * current. paint must follow setRange, since it returns early while max equals min.
 */
import javax.microedition.lcdui.Graphics;

public final class ProgressBar
{
  private int height;
  private int backColor;
  private int trackColor;
  int width, border;
  private int min, max;
  private int value;
  private int range;
  private int current;
  private int fillColor;

  public ProgressBar(int width, int height, int border)
  {
    this.width = width;
    // The stored height excludes both borders; for example, height 20 with border 2 leaves 16.
    this.height = height - (border << 1);
    this.border = border;
    fillColor = 0x00FFFFFF;  // white border
    backColor = 0x00202020;  // dark gray bg
    trackColor = 0x00A0A0A0; // light gray fill
  }

  public final void setRange(int min, int max, int value)
  {
    this.min = 0;
    this.max = max;
    this.value = value;
    this.range = this.max - value;
  }

  public final void setColors(int fillColor, int backColor, int trackColor)
  {
    this.fillColor = fillColor;
    this.backColor = backColor;
    this.trackColor = trackColor;
  }

  public final void setValue(int value)
  {
    // Values outside min..max are ignored, so the previous current is kept.
    if (value < min || max < value)
      return;

    current = value;
  }

  public final void paint(Graphics g, int x, int y)
  {
    int totalW, totalH;
    int fillH;
    int offset;

    if (max - min == 0)
      return;

    totalW = width + (border << 1);
    totalH = height + (border << 1);

    ClipRegion.setClip(g, x, y, totalW, totalH);
    g.setColor(fillColor);
    g.fillRect(x, y, totalW, totalH);

    // Shrinks the rectangle by the border on every side so the background leaves the frame
    // visible.
    x += border;
    y += border;
    totalW -= border << 1;
    totalH -= border << 1;

    ClipRegion.setClip(g, x, y, totalW, totalH);
    g.setColor(backColor);
    g.fillRect(x, y, totalW, totalH);

    // For example, value 4, inner height 16 and max 8 give a block 8 pixels tall.
    fillH = (value * height) / (max - min);
    // Positions the fill between top and bottom by current; with range equal to min nothing
    // scrolls, so the fill stays at the top.
    offset = range == min ? 0 : (current - min) * (height - fillH) / (range - min);

    g.setColor(trackColor);
    g.fillRect(x, y + offset, width, fillH);
  }

  public final int getTotalWidth()
  {
    return width + (border << 1);
  }
}
