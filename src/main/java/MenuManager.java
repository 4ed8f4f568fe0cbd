import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Runs the menu list on screen (current): its slide-in, its rows, the selection that keys move
 * and pick, and its scrolling by keys and by drag (Pointer.handleDrag calls scroll).
 */
public final class MenuManager {
    public static Pointer current;
    /**
     * The last drag step, in 1/32 pixels, as Pointer.handleDrag works it out.
     */
    public static int scrollOffset;

    private static int screenWidth;
    private static int screenHeight;
    /**
     * The state in which the list was last painted; select acts only in that state.
     */
    private static int shownState = -1;

    public MenuManager(int w, int h) {
        screenWidth = w;
        screenHeight = h;
    }

    /**
     * Makes p the list on screen: counts its items, starts its slide-in and sets the panel
     * font's text to its widest label (the pause menu sizes its frame by it). With null, the
     * current panel is kept with no rows.
     */
    public static void setCurrent(Pointer p) {
        if (p == null && current != null) {
            // The new Pointer keeps the panel but has no items, so segIndex becomes 0 and nothing
            // is drawn or selectable.
            p = new Pointer(null, current.panel);
        }
        current = p;
        if (p == null) {
            return;
        }
        p.segIndex = 0;
        // The row count runs to the first null entry or the end of the array.
        while (p.segments != null && p.segIndex < p.segments.length && p.segments[p.segIndex] != null) {
            p.segIndex++;
        }
        // The panel starts one screen width to the right; update brings baseY back to 0.
        p.panel.baseY = screenWidth;
        measure(p);
        // offset is kept from earlier use, so it is brought back inside the new list.
        clampOffset(p);
    }

    /**
     * Sets the panel font's text to the widest label of p.
     */
    static void measure(Pointer p) {
        String widest = "";
        for (int i = 0; i < p.segIndex; i++) {
            String label = p.segments[i].getLabel();
            if (p.panel.font.measureText(label) > p.panel.font.measureText(widest)) {
                widest = label;
            }
        }
        p.panel.font.setText(widest);
    }

    /**
     * Slides the panel in from the right, a screen width in 250 ms.
     */
    public static void update(int dt) {
        if (current == null) {
            return;
        }
        Panel panel = current.panel;
        // With dt 50 and a 240 pixel screen it moves 48 pixels, in place after five frames.
        panel.baseY -= screenWidth * dt / 250;
        if (panel.baseY < 0) {
            panel.baseY = 0;
        }
    }

    /**
     * Draws the rows that fall inside the panel: the row image (its lower half for the selected
     * and the pressed row), the label, a touch region per row, then the scroll arrows and the
     * scrollbar when the list is taller than the panel.
     */
    public static void paint(Graphics g) {
        Pointer p = current;
        if (p == null) {
            return;
        }
        // Remembers the state painted, so select ignores keys from another state.
        shownState = Resources.appState;
        if (p.camera != null) {
            p.camera.addListener(p);
        }
        Panel panel = p.panel;
        int viewHeight = panel.bottom - panel.top;
        int centreX = panel.centreX + panel.baseY;
        Image icon = panel.icon;
        int rowWidth = icon.getWidth();
        // The row image holds two rows stacked: the upper one plain, the lower one marked.
        int rowHeight = icon.getHeight() >> 1;
        int rowX = centreX - (rowWidth >> 1);
        for (int i = 0; i < p.segIndex; i++) {
            LabelItem item = p.segments[i];
            // Centres the row image in its slot; the subtraction binds before the shift, so slot
            // 40 and image 30 give 5.
            int rowY = panel.top + i * panel.rowHeight - p.offset + (panel.rowHeight - rowHeight >> 1);
            // Rows wholly above or below the panel are skipped, with no touch region either.
            if (rowY + rowHeight <= panel.top || rowY >= panel.bottom) {
                continue;
            }
            // With borderStyle 0 the key selection is marked too; otherwise only a pressed row.
            boolean marked = item.isHighlighted() || (panel.borderStyle == 0 && i == p.pos);
            // Clipped to the panel band so rows that are partly visible are cut at its edges.
            ClipRegion.setClip(g, 0, panel.top, screenWidth, viewHeight);
            if (panel.visible) {
                g.setColor(panel.state);
                g.fillRect(rowX + 2, rowY + 2, rowWidth, rowHeight);
                // The row clip lets only one half of the image show; drawing it rowHeight higher
                // shows the lower half.
                ClipRegion.intersectClip(g, rowX, rowY, rowWidth, rowHeight);
                g.drawImage(icon, rowX, marked ? rowY - rowHeight : rowY, Graphics.TOP | Graphics.LEFT);
                ClipRegion.setClip(g, 0, panel.top, screenWidth, viewHeight);
            }
            if (marked) {
                g.setColor(panel.selected);
                g.drawRect(rowX - 1, rowY - 1, rowWidth + 1, rowHeight + 1);
            }
            panel.font.drawText(g, item.getLabel(), centreX, rowY + (rowHeight >> 1), Graphics.HCENTER | Graphics.VCENTER);
            // The touch region covers only the visible part of the row, so taps outside the panel
            // miss it.
            int top = rowY < panel.top ? panel.top : rowY;
            int bottom = rowY + rowHeight > panel.bottom ? panel.bottom : rowY + rowHeight;
            TouchRegions.addActionRegion(rowX, top, rowWidth, bottom - top, item);
        }
        ClipRegion.setClip(g, 0, 0, screenWidth, screenHeight);
        int listHeight = p.segIndex * panel.rowHeight;
        if (listHeight > viewHeight) {
            Image arrows = panel.iconAlt;
            if (arrows != null) {
                int half = arrows.getHeight() >> 1;
                if (p.offset > 0) {
                    // The top arrow shows the upper half of the image, the bottom one the lower
                    // half, drawn half its height up.
                    ClipRegion.setClip(g, centreX - arrows.getWidth(), panel.top - panel.padding, arrows.getWidth() << 1, half);
                    g.drawImage(arrows, centreX, panel.top - panel.padding, Graphics.TOP | Graphics.HCENTER);
                }
                // The same largest offset clampOffset allows.
                if (p.offset < listHeight - viewHeight) {
                    ClipRegion.setClip(g, centreX - arrows.getWidth(), panel.bottom, arrows.getWidth() << 1, half);
                    g.drawImage(arrows, centreX, panel.bottom - half, Graphics.TOP | Graphics.HCENTER);
                }
            }
            panel.scrollbar.setRange(0, listHeight, viewHeight);
            panel.scrollbar.setValue(p.offset);
            panel.scrollbar.paint(g, centreX + (panel.areaWidth >> 1) - panel.scrollbar.getTotalWidth(), panel.top);
            ClipRegion.setClip(g, 0, 0, screenWidth, screenHeight);
        }
    }

    public static void moveUp() {
        if (current == null || current.segIndex == 0) {
            return;
        }
        // Moving past either end wraps to the other.
        if (--current.pos < 0) {
            current.pos = current.segIndex - 1;
        }
        showSelection();
    }

    public static void moveDown() {
        if (current == null || current.segIndex == 0) {
            return;
        }
        if (++current.pos >= current.segIndex) {
            current.pos = 0;
        }
        showSelection();
    }

    /**
     * Activates the selected item, once the list has slid in, in the state that shows it: keys
     * that reach the menu navigation from another screen (the result panel falls through to it)
     * leave the list alone.
     */
    public static void select() {
        // baseY not 0 means the list is still sliding in.
        if (current == null || current.segIndex == 0 || current.panel.baseY != 0 || shownState != Resources.appState) {
            return;
        }
        ScreenManager.focusItem(current.segments[current.pos]);
    }

    /**
     * Drops the pressed look of every row.
     */
    public static void reset() {
        if (current == null) {
            return;
        }
        for (int i = 0; i < current.segIndex; i++) {
            current.segments[i].clearHighlight();
        }
    }

    public static void resetSelection() {
        if (current == null) {
            return;
        }
        current.pos = 0;
        // Not clamped; 0 is always in range.
        current.offset = 0;
    }

    /**
     * Scrolls the list by px pixels, inside its length.
     */
    public static void scroll(int px) {
        if (current == null) {
            return;
        }
        current.offset += px;
        clampOffset(current);
    }

    /**
     * Scrolls just enough to bring the selected row inside the panel.
     */
    private static void showSelection() {
        Pointer p = current;
        int viewHeight = p.panel.bottom - p.panel.top;
        int rowTop = p.pos * p.panel.rowHeight;
        // With rows of 40, a view of 100 and pos 3 below it, offset becomes 160 - 100 = 60.
        if (rowTop < p.offset) {
            p.offset = rowTop;
        } else if (rowTop + p.panel.rowHeight > p.offset + viewHeight) {
            p.offset = rowTop + p.panel.rowHeight - viewHeight;
        }
        clampOffset(p);
    }

    private static void clampOffset(Pointer p) {
        // max is negative when the list is shorter than the panel; the check against 0 after it
        // then keeps the offset at 0.
        int max = p.segIndex * p.panel.rowHeight - (p.panel.bottom - p.panel.top);
        if (p.offset > max) {
            p.offset = max;
        }
        if (p.offset < 0) {
            p.offset = 0;
        }
    }
}
