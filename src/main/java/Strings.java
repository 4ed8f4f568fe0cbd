import java.io.InputStream;

/**
 * The string table of the chosen language. The code reads it under six names; all of them are
 * the same array.
 */
public final class Strings {
    public static final int COUNT = 138;

    public static String[] values = new String[COUNT];
    /**
     * All of these names hold the one array, so a load shows under every name.
     */
    public static String[] text = values;
    public static String[] texts = values;
    public static String[] labels = values;
    public static String[] strings = values;
    public static String[] table = values;

    /**
     * Reads /res/lang/code.txt, a string a line; the two characters \n in a line stand for a
     * line break.
     */
    public static void load(String code) {
        try {
            InputStream s = Strings.class.getResourceAsStream("/res/lang/" + code + ".txt");
            for (int i = 0; i < COUNT; i++) {
                String line = ResourceReader.readString(s);
                StringBuffer out = new StringBuffer();
                // A missing line (null) is stored as an empty string.
                for (int c = 0; line != null && c < line.length(); c++) {
                    if (line.charAt(c) == '\\' && c + 1 < line.length() && line.charAt(c + 1) == 'n') {
                        out.append('\n');
                        c++;
                    } else {
                        out.append(line.charAt(c));
                    }
                }
                values[i] = out.toString();
            }
            s.close();
        } catch (Exception e) {
        }
    }
}
