/*
 * Keeps the game's shared state as public static fields: saved settings and progress, run flags
 * and counters, screen state, loaded images, buttons and prompts, layout measurements and the
 * sound table. No field here is final, so any class can read or replace them directly. Fields
 * without an initializer start as null, 0 or false until other code assigns them, and anything
 * drawn from them must be set before it is drawn.
 */
import javax.microedition.lcdui.Image;

public final class Resources {

    /**
     * No initializer: these read null, 0 or false until assigned elsewhere; progress is held as a
     * Grid.
     */
    public static int           resumeState;
    public static int           lives;
    public static Grid          progress;
    public static String        playerName;
    public static String        languageCode;
    public static boolean       soundEnabled;
    public static boolean       musicEnabled;
    public static String        version;

    /**
     * Flags and counters get fixed starting values when the class initializes; frameDelayMs starts
     * at 50.
     */
    public static boolean       paused        = false;
    public static long          frameDelayMs  = 50L;
    public static boolean       running       = false;
    public static int           level         = 0;
    public static int           stage         = 0;
    public static int           coins         = 0;
    public static int           bonus         = 0;
    public static int           combo         = 0;
    public static int           highScore     = 0;
    public static Image         logo          = null;
    public static Image         background;
    public static Image         pauseIcon;
    public static Image         overlayImage;
    public static Image         warningImage;
    public static Image         goalImage;
    public static Image         doorImage;
    public static Image         fadeImage;
    public static Toggle        soundPrompt;
    public static Image         pauseImage;
    public static ImageButton   replayButton;
    public static Toggle        confirmPrompt;
    public static ImageButton   menuButton;
    public static ImageButton   nextButton;
    /**
     * appState starts at 0, and the logo fields start with logoIndex 0, startTime 0 and timeoutMs
     * 3000.
     */
    public static int           appState      = 0;
    public static int           logoIndex     = 0;
    public static long          startTime     = 0L;
    public static long          timeoutMs     = 3000L;
    public static boolean       logoShown     = false;
    public static boolean       soundOn       = false;
    public static int           loadProgress  = 0;
    /**
     * Both readiness flags start true while soundOn starts false.
     */
    public static boolean       soundsReady   = true;
    public static boolean       musicReady    = true;
    public static int           logoBgColor   = 0;
    public static Image         ballImage;
    public static Image         backdropImage;
    public static int           menuAnchor    = 0;
    /**
     * The load-bar images start null explicitly, and loadBarWidth has no initializer, so it reads
     * 0.
     */
    public static Image         loadBarBgImage = null;
    public static Image         loadBarImage  = null;
    public static int           loadBarWidth;
    public static int           mode          = 0;
    public static Image         textBackImage;
    public static Image         backImage;
    public static Image         menuArrowsImage;
    public static Image         scrollArrowsImage;
    public static Image         buttonsSheet;
    public static Image         headerImage;
    public static Image         yesImage;
    public static Image         noImage;
    /**
     * Layout measurements with no initializer, so they read 0 until assigned.
     */
    public static int           topMargin;
    public static int           headerHeight;
    public static int           scrollAreaHeight;
    public static int           languageListHeight;
    public static int           menuHeight;
    public static int           softKeyHeight;
    public static int           footerScrollLength;
    public static int           pauseBgColor;
    public static ImageButton   settingsBackButton;
    public static ImageButton   levelsBackButton;
    public static ImageButton   soundYesButton;
    public static ImageButton   confirmYesButton;
    public static ImageButton   confirmNoButton;
    public static ImageButton   restartYesButton;
    public static ImageButton   restartNoButton;
    public static ImageButton   resetYesButton;
    public static ImageButton   resetNoButton;
    public static ImageButton   quitYesButton;
    public static ImageButton   quitNoButton;
    public static ImageButton   buttonOk;
    public static ImageButton   buttonCancel;
    public static ImageButton   soundNoButton;
    public static ImageButton   setsBackButton;
    public static ImageButton   buttonPause;
    public static ImageButton   buttonSettings;
    public static ImageButton   buttonSound;
    public static ImageButton   resumeButton;
    public static ImageButton   pauseMenuButton;
    public static ScrollArea    aboutText;
    public static ImageButton   aboutBackButton;
    public static ScrollArea    helpText;
    public static ImageButton   helpBackButton;
    public static ImageButton   buttonExtraC;
    public static Toggle        restartPrompt;
    public static ImageButton   buttonExtraD;
    public static ImageButton   buttonExtraE;
    public static Toggle        resetPrompt;
    public static ImageButton   buttonExtraF;
    public static ImageButton   buttonExtraG;
    public static Toggle        exitPrompt;
    public static ImageButton   exitYesButton;
    public static ImageButton   exitNoButton;
    public static Toggle        quitPrompt;
    public static ImageButton   buttonExtraJ;
    public static ImageButton   buttonExtraK;
    public static ImageButton   pauseHelpBackButton;
    /**
     * ControlBar.draw reads index 2 and its tile size when not in lite mode, so the array needs at
     * least three entries by then.
     */
    public static TiledFrame[]  colorFrames;
    public static int           selectedLevel;
    public static int           footerScrollX;
    public static boolean       hasFooterText;
    public static boolean       debugMode     = false;
    /**
     * -1 means no music track, because 0 is a valid index into soundPaths.
     */
    public static int           musicTrack    = -1;
    /**
     * Paths carry no file extension; the twelve entries match soundLoops by index, so both tables
     * must grow together.
     */
    public static String[] soundPaths = {
        "/res/snd/sfx/bomb",
        "/res/snd/sfx/falling_cage",
        "/res/snd/sfx/jeweldrop",
        "/res/snd/sfx/m1",
        "/res/snd/sfx/m2",
        "/res/snd/sfx/m3",
        "/res/snd/sfx/match",
        "/res/snd/sfx/sparkling",
        "/res/snd/sfx/tie",
        "/res/snd/sfx/destroy1",
        "/res/snd/sfx/destroy2",
        "/res/snd/sfx/wake"
    };
    /**
     * One flag per soundPaths entry at the same index: index 0, the bomb path, is true, and
     * indices 3 to 5, m1 to m3, are the only false ones.
     */
    public static boolean[] soundLoops = {
        true, true, true, false, false, false, true, true, true, true, true, true
    };
}
