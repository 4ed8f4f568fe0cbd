/*
 * Keeps a static list of rectangles that touch handling tests against. The add methods append
 * regions and clear wipes them all. findHit stores the matching id and data for later reads
 * through getHitId and getHitData. findAction returns and highlights an action entity, and
 * clearHighlights undoes every highlight.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// Registry of clickable rectangles for touch input handling

public final class TouchRegions
{
  private static Vector regions;
  private static int hitId = -1;
  private static int hitData = -1;

  public static int findHit(int px, int py, int kind)
  {
    int i;
    Region r;

    if (regions != null)
    {
      // Scans newest first, so a region added later wins where rectangles overlap. Bounds are
      // strict: left 10 with width 20 accepts x from 11 to 29 only.
      for (i = regions.size() - 1; i >= 0; i--)
      {
        r = (Region) regions.elementAt(i);
        if (r.kind == kind &&
            px > r.left && px < r.left + r.width &&
            py > r.top && py < r.top + r.height)
        {
          // Action regions take their id and data from the entity rather than from the stored
          // fields.
          if (r.action != null)
          {
            hitId = r.action.getId();
            hitData = r.action.getData();
          }
          else
          {
            hitId = r.id;
            hitData = r.data;
          }
          return hitId;
        }
      }
    }

    // A miss resets both stored values to -1.
    hitId = -1;
    hitData = -1;
    return -1;
  }

  /**
   * Ignores kind; the first covering action region is highlighted and returned, plain regions are
   * skipped.
   */
  public static Entity findAction(int px, int py)
  {
    int i;
    Region r;

    if (regions != null)
    {
      for (i = regions.size() - 1; i >= 0; i--)
      {
        r = (Region) regions.elementAt(i);
        if (px > r.left && px < r.left + r.width &&
            py > r.top && py < r.top + r.height)
        {
          if (r.action != null)
          {
            r.action.highlight();
            return r.action;
          }
        }
      }
    }

    return null;
  }

  public static void clearHighlights()
  {
    int i;
    Region r;

    if (regions != null)
    {
      for (i = 0; i < regions.size(); i++)
      {
        r = (Region) regions.elementAt(i);
        if (r.action != null)
          r.action.clearHighlight();
      }
    }
  }

  public static int getHitId()
  {
    return hitId;
  }

  public static int getHitData()
  {
    return hitData;
  }

  public static void clear()
  {
    if (regions != null)
      regions.removeAllElements();

    // clear also forgets the last hit, so getHitId returns -1 until the next match.
    hitId = -1;
    hitData = -1;
  }

  public static void addRegion(int x, int y, int w, int h, int id, int data)
  {
    Region r;

    r = new Region(x, y, w, h, id, data, 0);
    if (regions == null)
      regions = new Vector();
    regions.addElement(r);
  }

  public static void addActionRegion(int x, int y, int w, int h, Entity action)
  {
    Region r;

    r = new Region(x, y, w, h, action);
    if (regions == null)
      regions = new Vector();
    regions.addElement(r);
  }

  public static void addAlignedRegion(int x, int y, int w, int h, int align, int id, int data)
  {
    Region r;
    // The anchor flags turn the given point into a top-left corner; for example, HCENTER|VCENTER
    // at (100,50) with size 40x20 gives (80,40).
    int ax = x, ay = y; // aligned coordinates

    if ((align & Graphics.VCENTER) != 0) ay -= h >> 1;
    else if ((align & Graphics.BOTTOM) != 0) ay -= h;

    if ((align & Graphics.HCENTER) != 0) ax -= w >> 1;
    else if ((align & Graphics.RIGHT) != 0) ax -= w;

    r = new Region(ax, ay, w, h, id, data, 0);
    if (regions == null)
      regions = new Vector();
    regions.addElement(r);
  }
}
