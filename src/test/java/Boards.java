import java.lang.reflect.Field;
import java.util.Random;

/**
 * Test helper: loads the game's images and strings without the game thread (the emulator context
 * of Emulator.init), starts levels through GameScreen, and sets up boards.
 */
final class Boards {
    private static boolean loaded;

    static synchronized void load() throws Exception {
        if (loaded) {
            return;
        }
        Emulator.init();
        Trig.initRandom();
        // A fixed seed, so refills and reshuffles come out the same on every run.
        Trig.random = new Random(7);
        Trig.setScreenSize(240, 320);
        Images.loadFonts();
        Images.loadWakeSprites();
        Images.loadSleepSprites();
        Images.loadWalls();
        Images.loadStars();
        Images.loadBalloon();
        Images.loadBricks();
        Images.loadBar();
        Images.loadSpider();
        Images.loadPowerups();
        Images.loadArrows();
        Images.loadMenuButtons();
        Images.brickHits = Images.brickPoints[0];
        Images.loadLevelFrames("/gfxgame/bgrounds/1/p1", "/gfxgame/bgrounds/1/p2", "/gfxgame/bgrounds/1/p3");
        Strings.load("en");
        loaded = true;
    }

    /**
     * Starts the MIDlet (its game thread runs) and loads level (0, level) as the level carousel
     * does, by state 8; the menus that lead there are left out.
     */
    static void enter(int level) throws Exception {
        Emulator.start();
        // State 2 shows the language list. The wait fails after 15 s.
        if (!Emulator.waitState(2, 15000)) {
            throw new IllegalStateException("no language list");
        }
        Strings.load("en");
        Resources.pauseImage = GameCanvas.loadImage("imgp.png");
        (Resources.progress = new Grid()).load();
        GameCanvas.setState(6, 0);
        // set 0, as its row in the set list picks it (24, 0)
        GameCanvas.intro.select(0);
        GameCanvas.setState(8, level);
        if (!Emulator.waitState(9, 15000)) {
            throw new IllegalStateException("level not loaded");
        }
    }

    /** Waits up to ms for the board intro to end. */
    static boolean waitBoard(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!BoardView.getInstance().isDone() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        return BoardView.getInstance().isDone();
    }

    /** Starts (set, level) through GameScreen and runs the board intro; returns its Stage. */
    static Stage play(int set, int level) throws Exception {
        load();
        GameScreen.start(set, level);
        Stage s = stage();
        // At most 200 frames of 50 ms, that is 10 s, for the intro to hand the board over.
        for (int i = 0; i < 200 && !s.board.isRunning(); i++) {
            GameScreen.updateStage(50);
        }
        return s;
    }

    /** The Stage GameScreen runs. */
    static Stage stage() throws Exception {
        // GameScreen's stage field is private and static, so it is read by reflection, with a null
        // instance.
        Field f = GameScreen.class.getDeclaredField("stage");
        f.setAccessible(true);
        return (Stage) f.get(null);
    }

    /** Runs frames until the board has settled (nothing moves, no line left). */
    static void settle(Stage s) {
        // At most 400 frames, 20 s. It returns without failing if the board never settles, so the
        // asserts after it tell.
        for (int i = 0; i < 400; i++) {
            s.update(50);
            if (s.board.isStable()) {
                return;
            }
        }
    }

    /**
     * Sets every cell: rows top first, one char a cell: '1'-'5' a brick, 'A'-'N' special item
     * 100-113, 'x' outside the board, '-' a brick of the filler (a checkerboard of 4 and 5, which
     * holds no line but many possible swaps). Walls are set to 0 inside the board.
     */
    static Dice put(Stage s, String rows) {
        Dice d = s.board;
        for (int r = 0; r < 8; r++) {
            for (int c = 0; c < 8; c++) {
                // Nine characters a row: 8 cells and a '/'.
                char ch = rows.charAt(r * 9 + c);
                // The filler alternates 4 and 5, so it never holds three alike in a row or column.
                // 'x' is type 0 with wall -1, and 'A' is type 100.
                int t = ch == '-' ? 4 + (c + r) % 2 : ch == 'x' ? 0 : ch >= 'A' ? 100 + ch - 'A' : ch - '0';
                d.cells[c][r] = Particle.createWithType(t);
                d.walls[c][r] = ch == 'x' ? -1 : 0;
            }
        }
        return d;
    }

    /** A board of filler: no line, many swaps. */
    static final String FILLER = "--------/--------/--------/--------/--------/--------/--------/--------";

    static String row(int r, String cells) {
        // Replaces the 8 cells of row r in the filler. cells must be exactly 8 characters long.
        return FILLER.substring(0, r * 9) + cells + FILLER.substring(r * 9 + 8);
    }

    /** Sets the wall tiles of one row ('.' none). */
    static void walls(Dice d, int r, String row) {
        for (int c = 0; c < 8; c++) {
            d.walls[c][r] = row.charAt(c) == '.' ? 0 : row.charAt(c) - '0';
        }
    }
}
