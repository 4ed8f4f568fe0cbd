/*
 * The first test checks Config.read twice: null leaves the defaults, and the shipped settings file
 * with several lines replaced by index carries the new values into Config and DeviceProfile. The
 * second test chains Locale.format to fill named placeholders, one of them repeated, and the
 * single %n% form.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.junit.Test;

public class SettingsTest {

    /**
     * Takes what one read returns, at most 4096 bytes, and splits it on newline only, so each
     * array index matches a line of the file.
     */
    private static String[] shippedSettings() throws Exception {
        InputStream in = SettingsTest.class.getResourceAsStream("/res/settings.cfg");
        byte[] data = new byte[4096];
        int len = in.read(data);
        return new String(data, 0, len, "UTF-8").split("\n");
    }

    @Test
    public void settingsFileValuesReachConfigAndAMissingFileKeepsTheDefaults() throws Exception {
        Config.read(null);
        assertFalse(Config.legacyLayout);
        assertEquals(-1, Config.rowSpacing);
        assertTrue(Config.hasSoundA);
        assertEquals(0, Config.keyTable[3].length);

        String[] lines = shippedSettings();
        lines[0] = "true";            // legacyLayout
        lines[15] = "40";             // frameDelayOverride
        lines[18] = "/res/other/";    // configPath
        lines[30] = "true";           // DeviceProfile.liteMode
        lines[32] = "true";           // customKeys
        lines[36] = "-1, 50, 42";     // the key row of action UP
        StringBuffer file = new StringBuffer();
        for (int i = 0; i < lines.length; i++) {
            file.append(lines[i]).append('\n');
        }
        Config.read(new ByteArrayInputStream(file.toString().getBytes("UTF-8")));
        assertTrue(Config.legacyLayout);
        assertEquals(40L, Config.frameDelayOverride);
        assertEquals("/res/other/", Config.configPath);
        assertTrue(DeviceProfile.liteMode);
        assertTrue(Config.customKeys);
        assertArrayEquals(new int[] { -1, 50, 42 }, Config.keyTable[3]);
        // An unedited row, entry 18, reads as 35 once the file is applied.
        assertArrayEquals(new int[] { 35 }, Config.keyTable[18]);
    }

    @Test
    public void formatFillsNamedAndSinglePlaceholders() {
        String about = "%midname%\nVersion %version% by %vendor% (%version%)";
        assertEquals("Line\nVersion 1.0 by Team (1.0)",
                Locale.format(Locale.format(Locale.format(about, "version", "1.0"), "vendor", "Team"), "midname", "Line"));
        assertEquals("Line of 5!", Locale.format("Line of %n%!", "5"));
        // Text without the placeholder comes back unchanged.
        assertEquals("no placeholder", Locale.format("no placeholder", "5"));
    }
}
