import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Bitmap font read from path + ".png", a single row of fixed-size glyph cells, and path + ".map",
 * whose three lines are the cell width, the cell height and the characters in sheet order.
 * Text breaks at '\n' and wraps at spaces to a width.
 */
final class Font2 {
    private Image sheet;
    private int cellWidth;
    private int cellHeight;
    private String chars = "";
    /** The encoded text last wrapped, the width it was wrapped to and its lines. */
    private byte[] wrappedData;
    private int wrappedWidth;
    private Vector wrappedLines;

    public Font2(String path) {
        try {
            sheet = Image.createImage(path + ".png");
            InputStream in = getClass().getResourceAsStream(path + ".map");
            cellWidth = Integer.parseInt(ResourceReader.readString(in).trim());
            cellHeight = Integer.parseInt(ResourceReader.readString(in).trim());
            // Not trimmed, so a space can be a glyph of the map.
            chars = ResourceReader.readString(in);
            in.close();
        } catch (Exception e) {
            System.out.println("Err: can't read font " + path + " " + e);
        }
    }

    public final int getHeight() {
        return cellHeight;
    }

    /**
     * Encoded text keeps one char per glyph, so the bytes are the UTF-16 halves of each char.
     */
    public final byte[] encode(String str) {
        // Two bytes per char, high byte first; "Ab" gives 4 bytes, 0x00 0x41 0x00 0x62.
        byte[] data = new byte[str.length() << 1];
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            data[i << 1] = (byte) (c >> 8);
            data[(i << 1) + 1] = (byte) c;
        }
        return data;
    }

    private static String decode(byte[] data) {
        // An odd trailing byte is dropped, since each char needs a full pair.
        char[] text = new char[data.length >> 1];
        for (int i = 0; i < text.length; i++) {
            // The 0xFF masks undo Java's signed bytes; without them a low byte of 0xE9 would widen
            // to -23 and set every high bit of the char.
            text[i] = (char) (((data[i << 1] & 0xFF) << 8) | (data[(i << 1) + 1] & 0xFF));
        }
        return new String(text);
    }

    /**
     * Draws the text wrapped to width w, shifted up by scroll pixels; the caller's clip keeps it
     * inside its h pixel tall window. Returns the full height of the wrapped text.
     */
    public final int drawBytes(Graphics g, byte[] data, int x, int y, int w, int h, int scroll, int anchor) {
        Vector lines = wrapBytes(data, w);
        int first = scroll / cellHeight;
        // Stops at the first line whose top reaches the bottom of the h pixel window.
        for (int i = first; i < lines.size() && i * cellHeight - scroll < h; i++) {
            drawLine(g, (String) lines.elementAt(i), x, y + i * cellHeight - scroll, anchor);
        }
        // The full height, whatever the scroll, so the caller can bound scroll to it minus h.
        return lines.size() * cellHeight;
    }

    /**
     * Draws the text line by line as it stands, with a Graphics anchor for the whole block.
     * Returns the width of its widest line.
     */
    public final int drawText(Graphics g, String str, int x, int y, int anchor) {
        return drawLines(g, wrap(str, 0), x, y, anchor);
    }

    public final int drawString(Graphics g, String str, int x, int y, int anchor) {
        return drawText(g, str, x, y, anchor);
    }

    /**
     * Draws the text wrapped to maxWidth. Returns the width of its widest line.
     */
    public final int drawTextSized(Graphics g, String str, int x, int y, int maxWidth, int anchor) {
        return drawLines(g, wrap(str, maxWidth), x, y, anchor);
    }

    public final int measureBytes(byte[] data, int maxWidth) {
        return wrapBytes(data, maxWidth).size() * cellHeight;
    }

    /**
     * Wraps encoded text, keeping the lines, so a scrolling area drawn every frame is not wrapped
     * again each time.
     */
    private Vector wrapBytes(byte[] data, int maxWidth) {
        // The cache compares the array by identity, not content, so text changed in place keeps
        // its old lines until a new array is passed.
        if (data != wrappedData || maxWidth != wrappedWidth) {
            wrappedLines = wrap(decode(data), maxWidth);
            wrappedData = data;
            wrappedWidth = maxWidth;
        }
        return wrappedLines;
    }

    /**
     * Width of the widest line of the text.
     */
    public final int measureText(String str) {
        int widest = 0;
        int start = 0;
        int end;
        do {
            end = str.indexOf('\n', start);
            // Counts chars without wrapping; "ab\ncde" measures 3 * cellWidth.
            int len = (end < 0 ? str.length() : end) - start;
            if (len > widest) {
                widest = len;
            }
            start = end + 1;
        } while (end >= 0);
        return widest * cellWidth;
    }

    /**
     * Height of the text wrapped to maxWidth.
     */
    public final int measureLines(String str, int maxWidth) {
        return wrap(str, maxWidth).size() * cellHeight;
    }

    /**
     * Splits at '\n', then, when maxWidth is above 0, breaks each line at the last space that
     * fits, or inside a word longer than the width.
     */
    private Vector wrap(String str, int maxWidth) {
        Vector lines = new Vector();
        // A width of 0 or less means no wrapping. Otherwise at least one char per line, so a width
        // under one cell still moves on. For example, maxWidth 100 with cellWidth 8 gives 12.
        int perLine = maxWidth > 0 ? Math.max(1, maxWidth / cellWidth) : Integer.MAX_VALUE;
        int start = 0;
        int end;
        do {
            end = str.indexOf('\n', start);
            String line = str.substring(start, end < 0 ? str.length() : end);
            while (line.length() > perLine) {
                // The search starts at index perLine, so a space just past the last char that fits
                // still counts: "hello world" at 5 cuts at 5.
                int cut = line.lastIndexOf(' ', perLine);
                // No space, or only a leading one, means a hard cut inside the word. This also
                // never emits an empty line.
                if (cut <= 0) {
                    lines.addElement(line.substring(0, perLine));
                    line = line.substring(perLine);
                } else {
                    lines.addElement(line.substring(0, cut));
                    // The space at the cut is dropped, not carried to the next line.
                    line = line.substring(cut + 1);
                }
            }
            // Added even when empty, so "a\n\nb" keeps its blank middle line and "" gives one
            // line.
            lines.addElement(line);
            start = end + 1;
        } while (end >= 0);
        return lines;
    }

    private int drawLines(Graphics g, Vector lines, int x, int y, int anchor) {
        int height = lines.size() * cellHeight;
        if ((anchor & Graphics.BOTTOM) != 0) {
            // For BOTTOM, y is the bottom edge of the block; 3 lines of 10 with VCENTER start at y
            // - 15.
            y -= height;
        } else if ((anchor & Graphics.VCENTER) != 0) {
            y -= height >> 1;
        }
        int widest = 0;
        for (int i = 0; i < lines.size(); i++) {
            // Each line gets the horizontal anchor on its own, so centred lines are centred one by
            // one.
            int width = drawLine(g, (String) lines.elementAt(i), x, y + i * cellHeight, anchor);
            if (width > widest) {
                widest = width;
            }
        }
        return widest;
    }

    /**
     * Draws one line with the horizontal part of the anchor, top at y; returns its width.
     */
    private int drawLine(Graphics g, String line, int x, int y, int anchor) {
        int width = line.length() * cellWidth;
        if ((anchor & Graphics.RIGHT) != 0) {
            x -= width;
        } else if ((anchor & Graphics.HCENTER) != 0) {
            x -= width >> 1;
        }
        // With no sheet nothing is drawn, but the width is still returned, so layout holds.
        for (int i = 0; i < line.length() && sheet != null; i++) {
            // A char missing from the map draws nothing but still takes its cell.
            int glyph = chars.indexOf(line.charAt(i));
            if (glyph >= 0) {
                // Glyph 3 at cell width 8 is cut from x 24 of the sheet.
                g.drawRegion(sheet, glyph * cellWidth, 0, cellWidth, cellHeight, 0, x + i * cellWidth, y, Graphics.TOP | Graphics.LEFT);
            }
        }
        return width;
    }
}
