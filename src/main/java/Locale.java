import java.io.InputStream;
import java.util.Vector;

/**
 * The languages shipped with the game, read by init from /res/lang/langs.txt: three lines a
 * language, its code, its label and whether it is enabled. The string table of language code is
 * /res/lang/code.txt.
 */
public final class Locale {
    private static Vector codes = new Vector();
    private static Vector labels = new Vector();
    private static Vector enabled = new Vector();
    /**
     * Index of the chosen language.
     */
    static int current = 0;

    public static void init() {
        // Emptied first so a second init does not add every language twice.
        codes.removeAllElements();
        labels.removeAllElements();
        enabled.removeAllElements();
        try {
            InputStream s = Locale.class.getResourceAsStream("/res/lang/langs.txt");
            String code;
            // Three lines per language, stopping at the end of the file or at the first blank
            // line.
            while ((code = ResourceReader.readString(s)) != null && code.length() > 0) {
                codes.addElement(code);
                labels.addElement(ResourceReader.readString(s));
                // Only the exact text "true" enables a language.
                enabled.addElement(ResourceReader.readString(s).equals("true") ? Boolean.TRUE : Boolean.FALSE);
            }
            s.close();
        } catch (Exception e) {
        }
    }

    public static int size() {
        return codes.size();
    }

    public static String getLabel(int i) {
        return (String) labels.elementAt(i);
    }

    public static boolean isEnabled(int i) {
        return ((Boolean) enabled.elementAt(i)).booleanValue();
    }

    public static boolean hasOneEnabled() {
        int count = 0;
        for (int i = 0; i < size(); i++) {
            if (isEnabled(i)) {
                count++;
            }
        }
        // True only for exactly one enabled language, not for several.
        return count == 1;
    }

    public static String getCode() {
        // current must be below size().
        return (String) codes.elementAt(current);
    }

    /**
     * Replaces every %key% in s with value.
     */
    public static String format(String s, String key, String value) {
        String mark = "%" + key + "%";
        StringBuffer out = new StringBuffer();
        int start = 0;
        int at;
        while ((at = s.indexOf(mark, start)) >= 0) {
            out.append(s.substring(start, at)).append(value);
            // The search resumes after the replaced mark, so a value holding the mark is not
            // replaced again. format("%n% of %n%", "n", "3") gives "3 of 3".
            start = at + mark.length();
        }
        return out.append(s.substring(start)).toString();
    }

    /**
     * Fills the one placeholder of s, whatever its name.
     */
    public static String format(String s, String value) {
        int at = s.indexOf('%');
        // Needs two '%'. "Score: %s%" takes key "s"; with fewer, s comes back unchanged.
        int end = at < 0 ? -1 : s.indexOf('%', at + 1);
        if (end < 0) {
            return s;
        }
        // Every placeholder with that key is filled, not just the first.
        return format(s, s.substring(at + 1, end), value);
    }
}
