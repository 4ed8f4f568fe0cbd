import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

/**
 * Steps the menu tests share: start the game as a new user does and drive it by keys and taps
 * on the 240x320 screen, as GameCanvas and ScreenManager join the screens.
 */
abstract class MenuTestBase {
    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;
    static final int FIRE = -5;
    static final int UP = -1;
    static final int DOWN = -2;
    static final int LEFT = -3;
    static final int RIGHT = -4;
    /** The bottom-right button (back, resume, no), 48x48 drawn at the corner. */
    static final int CORNER_RIGHT_X = 216;
    static final int CORNER_Y = 308;
    /**
     * 24 is 48 / 2, the left button's centre.
     */
    static final int CORNER_LEFT_X = 24;

    /** Language list: English by FIRE; the sound question: no; then loading to the menu. */
    static void toMainMenu() throws Exception {
        // Set before start so the run uses the shorter timeout from its first screen on.
        Resources.timeoutMs = 300L;
        Emulator.start();
        // The first start loads resources, hence the long wait.
        assertTrue("language list", Emulator.waitState(2, 15000));
        waitList();
        Emulator.key(FIRE);
        assertTrue("sound question", Emulator.waitState(3, 3000));
        Emulator.key(RIGHT_SOFT);
        assertTrue("main menu", Emulator.waitState(5, 20000));
        waitList();
    }

    /** Waits until the list on screen has slid in and been painted. */
    static void waitList() throws InterruptedException {
        long end = System.currentTimeMillis() + 3000;
        // baseY 0 means the panel has finished sliding in; three more frames let it be painted.
        while ((MenuManager.current == null || MenuManager.current.panel.baseY != 0) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        Thread.sleep(3 * Resources.frameDelayMs);
    }

    /** A tap on row i of the list on screen. */
    static void tapRow(int i) throws InterruptedException {
        Panel panel = MenuManager.current.panel;
        // Row centre minus the list's scroll offset; with top 100 and rows 40 high, row 2 is at
        // 200 - offset.
        Emulator.tap(panel.centreX, panel.top + i * panel.rowHeight + (panel.rowHeight >> 1) - MenuManager.current.offset);
    }

    /** A press, a drag in steps and a release. */
    static void drag(int x0, int y0, int x1, int y1) throws InterruptedException {
        Emulator.display().pointerPressed(x0, y0);
        Thread.sleep(2 * Resources.frameDelayMs);
        for (int i = 1; i <= 8; i++) {
            // Integer steps of an eighth land exactly on (x1, y1) at i = 8; 200 to 40 moves 20 a
            // step.
            Emulator.display().pointerDragged(x0 + (x1 - x0) * i / 8, y0 + (y1 - y0) * i / 8);
            // A frame and 10 ms per step so each move is seen in a frame of its own.
            Thread.sleep(Resources.frameDelayMs + 10);
        }
        Emulator.display().pointerReleased(x1, y1);
        Thread.sleep(3 * Resources.frameDelayMs);
    }

    /** Main menu -> set picker -> first set -> level carousel. */
    static Carousel toCarousel() throws Exception {
        tapRow(0);
        assertTrue("set picker", Emulator.waitState(6, 3000));
        // Lets the set picker come in; FIRE then picks the first set.
        Thread.sleep(800);
        Emulator.key(FIRE);
        assertTrue("carousel", Emulator.waitState(7, 5000));
        Thread.sleep(500);
        // The carousel is GameCanvas's static field "level", read by reflection.
        return (Carousel) field(GameCanvas.class, "level").get(null);
    }

    /** The screen position of level i's cell in the carousel, on its page. */
    static int[] cell(Carousel c, int i) {
        // With 3 columns, index 4 on its page sits in column 1, row 1.
        int onPage = i % c.pageSize;
        return new int[] { c.marginX + (c.spacingX >> 1) + onPage % c.columns * c.spacingX,
            c.marginY + (c.spacingY >> 1) + onPage / c.columns * c.spacingY };
    }

    /** Waits until the carousel has come to rest. */
    static void settle(Carousel c) throws InterruptedException {
        long end = System.currentTimeMillis() + 3000;
        // Gives up after three seconds; the caller's assertion then fails on the position.
        while (c.scrollPos != c.targetPos && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    /** In a loaded level: FIRE through its tutorial scene, if it has one. */
    static void skipScene() throws InterruptedException {
        // At most 20 FIREs, so a scene that never ends cannot hang the test.
        for (int i = 0; i < 20 && SceneController.isActive(); i++) {
            Emulator.key(FIRE);
        }
    }

    /**
     * Wins the level on screen through its board: every wall tile but one gone, the level's
     * items counted in, and a line of three over the last tile; the game loop does the rest
     * (stores the result, shows the panel, state 32).
     */
    static void winLevel() throws Exception {
        assertTrue("board", Boards.waitBoard(10000));
        Thread.sleep(300);
        Dice d = Boards.stage().board;
        // 99 items counted in covers any level that needs all of its items.
        d.collected = 99;
        for (int c = 0; c < 8; c++) {
            for (int r = 0; r < 8; r++) {
                // The one wall tile left is (2, 7), under the line laid next.
                d.walls[c][r] = c == 2 && r == 7 ? 1 : 0;
            }
        }
        for (int c = 2; c < 5; c++) {
            // Three particles of one type in row 7, columns 2..4, make the line of three over (2,
            // 7).
            d.cells[c][7] = Particle.createWithType(1);
        }
        assertTrue("result panel", Emulator.waitState(32, 10000));
    }

    static Field field(Class type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    static Image paint() {
        return Emulator.paint((GameCanvas) Display.getDisplay(Emulator.midlet).getCurrent());
    }

    static int rgb(Image image, int x, int y) {
        int[] pixel = new int[1];
        image.getRGB(pixel, 0, 1, x, y, 1, 1);
        // Drops the alpha byte so colours compare as 0xRRGGBB.
        return pixel[0] & 0xFFFFFF;
    }
}
