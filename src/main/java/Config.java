import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Device and layout settings, read by load from /res/settings.cfg, and the sound player.
 * Values are read in a fixed order, one a line, as MenuConfig reads its files: the layout flags
 * legacyLayout, compactLayout, showFooter, useTiledBg, useLegacyBg, simpleMode, fastDraw,
 * hasBackdrop, offscreen, debugEnabled; the screen override overrideScreen, overrideWidth,
 * overrideHeight; resBuckets; overrideFrameDelay, frameDelayOverride; rowSpacing; dragScale;
 * configPath; suppressHide, suppressShow, pollVisibility; hasSoundA, hasSoundB, soundsDisabled,
 * soundItemInMenu, hasIndicator; Options.pauseOnResume, Options.pauseOnHide, Options.mirrorLayout;
 * DeviceProfile.liteMode, DeviceProfile.lowMemory; customKeys, then the 19 rows of keyTable,
 * each a comma-separated list of device key codes. A missing file keeps the defaults below, and
 * a file that breaks off keeps the values read so far.
 */
public final class Config {

    public static boolean legacyLayout = false;
    public static boolean compactLayout = false;
    public static boolean showFooter = false;
    public static boolean useTiledBg = false;
    public static boolean useLegacyBg = false;
    public static boolean simpleMode = false;
    public static boolean fastDraw = false;
    public static boolean hasBackdrop = false;
    public static boolean offscreen = false;
    public static boolean debugEnabled = false;
    public static boolean overrideScreen = false;
    public static int overrideWidth = 0;
    public static int overrideHeight = 0;
    public static boolean resBuckets = false;
    public static boolean overrideFrameDelay = false;
    public static long frameDelayOverride = 50L;
    /**
     * -1 and -2 space menu rows at 3/2 and 2 row heights; other values add a fixed gap.
     */
    public static int rowSpacing = -1;
    /**
     * Drag scrolling scale, 1024 moves lists one pixel per pointer pixel.
     */
    public static int dragScale = 1024;
    public static String configPath = "/res/menu/";
    public static boolean suppressHide = false;
    public static boolean suppressShow = false;
    /**
     * Polls the canvas every frame and pauses once it is no longer shown.
     */
    public static boolean pollVisibility = false;
    public static boolean hasSoundA = true;
    public static boolean hasSoundB = false;
    public static boolean soundsDisabled = false;
    public static boolean soundItemInMenu = false;
    public static boolean hasIndicator = false;
    public static boolean customKeys = false;
    /**
     * Row r lists the device key codes of action r, in the order GameCanvas.mapKey reads them.
     */
    public static int[][] keyTable = new int[19][0];
    public static int[] resWidths;
    public static String[] resNames;

    private static boolean loaded = false;
    private static Canvas canvas;
    private static Player music;
    private static Player effect;
    private static int musicIndex = -1;

    public static void load() {
        read(Config.class.getResourceAsStream("/res/settings.cfg"));
    }

    static void read(InputStream s) {
        try {
            legacyLayout = readFlag(s);
            compactLayout = readFlag(s);
            showFooter = readFlag(s);
            useTiledBg = readFlag(s);
            useLegacyBg = readFlag(s);
            simpleMode = readFlag(s);
            fastDraw = readFlag(s);
            hasBackdrop = readFlag(s);
            offscreen = readFlag(s);
            debugEnabled = readFlag(s);
            overrideScreen = readFlag(s);
            overrideWidth = readInt(s);
            overrideHeight = readInt(s);
            resBuckets = readFlag(s);
            overrideFrameDelay = readFlag(s);
            frameDelayOverride = readInt(s);
            rowSpacing = readInt(s);
            dragScale = readInt(s);
            // Trimmed so stray spaces or a line-end character stay out of the path.
            configPath = ResourceReader.readString(s).trim();
            suppressHide = readFlag(s);
            suppressShow = readFlag(s);
            pollVisibility = readFlag(s);
            hasSoundA = readFlag(s);
            hasSoundB = readFlag(s);
            soundsDisabled = readFlag(s);
            soundItemInMenu = readFlag(s);
            hasIndicator = readFlag(s);
            Options.pauseOnResume = readFlag(s);
            Options.pauseOnHide = readFlag(s);
            Options.mirrorLayout = readFlag(s);
            DeviceProfile.liteMode = readFlag(s);
            DeviceProfile.lowMemory = readFlag(s);
            customKeys = readFlag(s);
            for (int row = 0; row < keyTable.length; row++) {
                keyTable[row] = readCodes(ResourceReader.readString(s));
            }
            s.close();
        } catch (Exception e) {
        }
        // This is set even when reading failed part way or at once. isLoading then turns false,
        // and the defaults stand for the values not read.
        loaded = true;
    }

    private static boolean readFlag(InputStream s) throws Exception {
        // Anything but the exact word true, after trimming, reads as false.
        return ResourceReader.readString(s).trim().equals("true");
    }

    private static int readInt(InputStream s) throws Exception {
        // A value that is not a number throws and ends the whole read.
        return Integer.parseInt(ResourceReader.readString(s).trim());
    }

    private static int[] readCodes(String line) {
        // A blank line gives no codes. Otherwise there is one code more than commas: "4, 7,12"
        // gives 3. An empty field between commas throws.
        int count = line.trim().length() == 0 ? 0 : 1;
        for (int i = line.indexOf(','); i >= 0; i = line.indexOf(',', i + 1)) {
            count++;
        }
        int[] codes = new int[count];
        int start = 0;
        for (int i = 0; i < count; i++) {
            int end = line.indexOf(',', start);
            codes[i] = Integer.parseInt(line.substring(start, end < 0 ? line.length() : end).trim());
            // After the last field end is -1, but the loop has already run count times.
            start = end + 1;
        }
        return codes;
    }

    /**
     * True until load has run; the canvas is kept for isCanvasHidden.
     */
    public static boolean isLoading(Canvas c) {
        // Kept on every call, so isCanvasHidden checks the latest canvas.
        canvas = c;
        return !loaded;
    }

    /**
     * With pollVisibility the game polls this: true once the canvas is no longer on screen.
     */
    public static boolean isCanvasHidden() {
        // False until a canvas has been given.
        return canvas != null && !canvas.isShown();
    }

    public static void setResTables(int[] widths, String[] names) {
        resWidths = widths;
        resNames = names;
    }

    /**
     * Plays sound i of Resources.soundPaths while sound is on. Tracks 3 to 5 are music and
     * replace the music playing; the others are effects. loops -1 repeats forever, other values
     * below 1 play once. A player that cannot start is skipped.
     */
    public static void playSound(int i, int loops) {
        if (!Resources.soundOn) {
            return;
        }
        boolean isMusic = i >= 3 && i <= 5;
        Player old = isMusic ? music : effect;
        // The old player of the same kind is closed first, so at most one music and one effect
        // play at once.
        close(old);
        Player p = null;
        try {
            InputStream in = Config.class.getResourceAsStream(Resources.soundPaths[i] + ".wav");
            p = Manager.createPlayer(in, "audio/x-wav");
            p.realize();
            // setLoopCount rejects 0, so 0 and other counts below 1 except -1 become a single
            // play.
            p.setLoopCount(loops == -1 || loops > 0 ? loops : 1);
            p.start();
        } catch (Throwable e) {
            // A failed music track still records musicIndex below, so isCurrentMusic stays true
            // and the track is not retried every frame.
            close(p);
            p = null;
        }
        if (isMusic) {
            music = p;
            musicIndex = i;
        } else {
            effect = p;
        }
    }

    /**
     * True while track i is the music that is playing, or was asked for and could not start, so
     * it is not asked for again every frame.
     */
    public static boolean isCurrentMusic(int i) {
        // A null music player with a matching index means it failed to start. A player that
        // stopped or ended reads false, so the caller asks for the track again.
        return musicIndex == i && (music == null || music.getState() == Player.STARTED);
    }

    public static void stopSound() {
        close(music);
        close(effect);
        music = null;
        effect = null;
        // -1 matches no track, so after a stop isCurrentMusic is false for every track.
        musicIndex = -1;
    }

    private static void close(Player p) {
        if (p != null) {
            try {
                // Close errors are ignored; the player is dropped either way.
                p.close();
            } catch (Throwable e) {
            }
        }
    }
}
