import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the game's text resources one line at a time.
 */
public final class ResourceReader {

    /**
     * Returns the next line without its line break, decoded as UTF-8, or null at the end of the
     * stream.
     */
    public static String readString(InputStream in) throws IOException {
        byte[] buf = new byte[64];
        int len = 0;
        int b;
        while ((b = in.read()) >= 0 && b != '\n') {
            // '\r' is dropped, so CRLF lines read the same as LF ones.
            if (b == '\r') {
                continue;
            }
            if (len == buf.length) {
                // The buffer doubles when full, so lines longer than 64 bytes are kept whole.
                byte[] grown = new byte[len << 1];
                System.arraycopy(buf, 0, grown, 0, len);
                buf = grown;
            }
            buf[len++] = (byte) b;
        }
        // null only when the stream ends before any byte. A last line without '\n' is still
        // returned, and an empty line gives "".
        if (b < 0 && len == 0) {
            return null;
        }
        // Decoded once the whole line is in, so multibyte UTF-8 chars are not split.
        return new String(buf, 0, len, "UTF-8");
    }
}
