/*
 * Queues text banners in a shared static Vector and animates only the head of the queue. Each
 * constructor appends a banner that starts off-screen to the right. advance moves the head through
 * a slide-in, hold and slide-out timeline and removes it when finished, so the next one starts.
 * drawAll paints that same head. The x position is fixed point with 10 fractional bits and is
 * shifted back to pixels when drawn.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

final class Banner
{
  /**
   * x is fixed point (pixels << 10), while y is plain pixels.
   */
  private int x, y;
  private int progress;
  private String label;
  private int mode; // 0=large overlay, 1=small text near the top
  private static Vector banners;

  public static void drawAll(Graphics g)
  {
    Banner b;

    if (banners == null || banners.size() <= 0)
      return;

    b = (Banner) banners.elementAt(0);
    g.setClip(0, 0, Trig.screenWidth, Trig.screenHeight);

    if (b.mode == 0)
    {
      // Large centered overlay
      g.setColor(0x00439FF9);
      int h = Images.fontSecondary.font.getHeight();
      // The strip is one screen wide, centred on the banner's x, and two font heights tall with y
      // as its middle.
      g.fillRect((b.x >> 10) - (Trig.screenWidth >> 1), b.y - h, Trig.screenWidth, h << 1);
      Images.fontSecondary.drawTextSized(g, b.label, b.x >> 10, b.y, Trig.screenWidth, 3);
    }
    else
    {
      // Small text near the top of the screen
      g.setColor(0x0008284C);
      int h = Images.fontTertiary.font.getHeight();
      Images.fontTertiary.drawText(g, b.label, b.x >> 10, h >> 1, 3);
    }
  }

  public static void advance(int ticks)
  {
    Banner b;
    boolean done;

    // Cleared on every call, so the flag is true only while a small top-text banner is at the
    // head.
    topTextShown = false;
    if (banners == null || banners.size() <= 0)
      return;

    b = (Banner) banners.elementAt(0);
    if (b.mode == 1)
      topTextShown = true;

    b.progress += ticks;
    done = false;

    if (b.progress < 700)
    {
      // Slide in from right
      int start = (Trig.screenWidth * 3) >> 1;
      // Per-tick step in fixed point. For example, width 240 starts at 360 and ends at 120, giving
      // (-240<<10)/700 = -351, so after 350 ticks x is 245790, about 240 px.
      b.x = (((Trig.screenWidth >> 1) - start) << 10) / 700;
      b.x = b.x * b.progress + (start << 10);
    }
    else if (b.progress < 2700)
    {
      // Hold in center
      b.x = (Trig.screenWidth >> 1) << 10;
    }
    else
    {
      // Slide out to left
      int offset = b.progress - 2000 - 700;
      int center = Trig.screenWidth >> 1;
      int dist = (-Trig.screenWidth >> 1) - center;
      // dist is minus one screen width spread over 500 ticks from progress 2700, so the banner
      // ends half a screen past the left edge and is removed once progress passes 3200.
      b.x = (dist << 10) / 500;
      b.x = b.x * offset + (center << 10);
      if (b.progress > 3200)
        done = true;
    }

    if (!done)
      return;

    banners.removeElementAt(0);
  }

  public Banner(int type, int value)
  {
    mode = 0;

    if (banners == null)
      banners = new Vector();

    switch (type)
    {
      case 0:
        label = Strings.table[55];
        break;
      case 1:
        label = Locale.format(Strings.table[56], String.valueOf(value));
        break;
      case 2:
        label = Locale.format(Strings.table[57], String.valueOf(value));
        break;
      case 3:
        label = Locale.format(Strings.table[58], String.valueOf(value));
        break;
      case 4:
        label = Locale.format(Strings.table[59], String.valueOf(value));
        break;
    }

    progress = 0;
    y = Trig.screenHeight >> 1;
    x = ((Trig.screenWidth * 3) >> 1) << 10;
    banners.addElement(this);
  }

  public Banner(String text, int m)
  {
    // Small banners are not queued at all on screens 128 pixels wide or narrower.
    if (Trig.screenWidth <= 128 && m == 1)
      return;

    mode = m;

    if (banners == null)
      banners = new Vector();

    progress = 0;
    label = text;

    if (mode == 0)
      y = Trig.screenHeight >> 1;
    else
    {
      FontRenderer f = Images.fontTertiary;
      y = f.font.getHeight() >> 1;
    }

    x = ((Trig.screenWidth * 3) >> 1) << 10;
    banners.addElement(this);
  }

  public static void clearAll()
  {
    if (banners != null)
      banners.removeAllElements();
  }

  public static boolean isTopTextShown()
  {
    return topTextShown;
  }

  private static boolean topTextShown = false;
}
