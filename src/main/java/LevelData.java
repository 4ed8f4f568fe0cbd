import java.io.InputStream;
import java.util.Vector;

/**
 * One level of /res/levels.txt: the board shape and its wall tiles, the creatures of the slot bar,
 * the spider ropes and balloon cages, and the special items. Each level is a header line and then
 * eight board rows, top row first (see the comment at the top of the file for the fields).
 */
public final class LevelData {
    /** Creature letters in creature order: blue, green, purple, red, yellow. */
    static final String CREATURES = "bgpry";

    int set;
    int level;
    /** Time allowed in seconds; the time bar starts (300 - seconds) / 300 full. */
    int seconds = 300;
    /** Creature index of each slot of the bar, -1 for an empty slot. */
    int[] slots = { -1, -1, -1, -1, -1 };
    /** By creature index: true if it wakes and fires its power, false if its meter only fills. */
    boolean[] wakes = new boolean[5];
    /** Seconds between two spider ropes and between two balloon cages, 0 for none. */
    int rope;
    int cage;
    /** Shows a possible swap after some idle seconds. */
    boolean hint;
    /** The win needs all special items as well as all wall tiles. */
    boolean needItems;
    /** Special item types (100-113) and the columns they start at, top of the column. */
    int[] items = new int[0];
    int[] itemCols = new int[0];
    /** [col][row]: -1 outside the board, otherwise the wall tile height 0-3. */
    int[][] board = new int[8][8];

    public final int countItems() {
        return items.length;
    }

    /** Reads the level from /res/levels.txt; a level the file lacks keeps the defaults above. */
    public static LevelData load(int set, int level) {
        LevelData d = null;
        try {
            InputStream in = LevelData.class.getResourceAsStream("/res/levels.txt");
            // A missing file or malformed line lands in the catch, leaving d null and so the
            // defaults.
            d = read(in, set, level);
            in.close();
        } catch (Exception e) {
        }
        if (d == null) {
            d = new LevelData();
            d.set = set;
            d.level = level;
        }
        return d;
    }

    /** Finds level (set, level) in the stream and parses it; null when it is not there. */
    static LevelData read(InputStream in, int set, int level) throws Exception {
        String line;
        while ((line = ResourceReader.readString(in)) != null) {
            String[] t = tokens(line);
            // Blank lines, comments and the one-token board rows of other levels all fall here.
            // Split drops empty tokens, so t[0] has a first char.
            if (t.length < 9 || t[0].charAt(0) == '#') {
                continue;
            }
            if (Integer.parseInt(t[0]) != set || Integer.parseInt(t[1]) != level) {
                continue;
            }
            LevelData d = new LevelData();
            d.set = set;
            d.level = level;
            d.seconds = Integer.parseInt(t[2]);
            for (int i = 0; i < 5; i++) {
                // The slot field needs five chars. A char outside CREATURES, such as '-', makes an
                // empty slot.
                char c = t[3].charAt(i);
                int k = CREATURES.indexOf(Character.toLowerCase(c));
                d.slots[i] = k;
                if (k >= 0) {
                    // An uppercase letter wakes the creature; if a creature fills two slots, the
                    // later one decides.
                    d.wakes[k] = Character.isUpperCase(c);
                }
            }
            d.rope = Integer.parseInt(t[4]);
            d.cage = Integer.parseInt(t[5]);
            d.hint = t[6].equals("1");
            // Only "a" demands the items; any other value does not.
            d.needItems = t[7].equals("a");
            if (!t[8].equals("-")) {
                String[] list = split(t[8], ',');
                d.items = new int[list.length];
                d.itemCols = new int[list.length];
                for (int i = 0; i < list.length; i++) {
                    // An item written "104@3" is type 104 at column 3; each entry needs its '@'.
                    int at = list[i].indexOf('@');
                    d.items[i] = Integer.parseInt(list[i].substring(0, at));
                    d.itemCols[i] = Integer.parseInt(list[i].substring(at + 1));
                }
            }
            for (int row = 0; row < 8; row++) {
                // The eight rows must follow the header directly, each with at least 8 chars.
                String r = ResourceReader.readString(in);
                for (int col = 0; col < 8; col++) {
                    char c = r.charAt(col);
                    // 'x' gives -1, '.' gives 0 and a digit its height, so '2' is 2.
                    d.board[col][row] = c == 'x' ? -1 : c == '.' ? 0 : c - '0';
                }
            }
            return d;
        }
        return null;
    }

    private static String[] tokens(String line) {
        return split(line.trim(), ' ');
    }

    /** Splits on a separator, dropping empty parts. */
    private static String[] split(String s, char sep) {
        Vector parts = new Vector();
        int start = 0;
        // The <= lets a last part with no separator after it still be taken; "a,,b," gives a and
        // b.
        while (start <= s.length()) {
            int end = s.indexOf(sep, start);
            if (end < 0) {
                end = s.length();
            }
            if (end > start) {
                parts.addElement(s.substring(start, end));
            }
            start = end + 1;
        }
        String[] out = new String[parts.size()];
        parts.copyInto(out);
        return out;
    }
}
