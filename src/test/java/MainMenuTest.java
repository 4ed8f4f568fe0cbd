import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MainMenuTest extends MenuTestBase {

    /** Help by a tap, about by keys, and back from each, by soft key and by its button; the
     *  paused screen when the game is hidden. */
    @Test
    public void mainMenuItemsOpenTheirScreensAndComeBack() throws Exception {
        toMainMenu();
        // the sound was answered no: the menu music is not asked for
        Thread.sleep(3 * Resources.frameDelayMs);
        assertFalse(Config.isCurrentMusic(5));
        tapRow(2);
        assertTrue("help", Emulator.waitState(14, 2000));
        Emulator.key(RIGHT_SOFT);
        assertTrue("menu", Emulator.waitState(5, 2000));
        waitList();
        // Three DOWN steps from row 0 reach row 3, about.
        Emulator.key(DOWN);
        Emulator.key(DOWN);
        Emulator.key(DOWN);
        Emulator.key(FIRE);
        assertTrue("about", Emulator.waitState(13, 2000));
        Thread.sleep(300);
        // The bottom-right button is back on the about screen.
        Emulator.tap(CORNER_RIGHT_X, CORNER_Y);
        assertTrue("menu again", Emulator.waitState(5, 2000));
        // hidden, the game shows the paused screen, which any key leaves
        ((GameCanvas) javax.microedition.lcdui.Display.getDisplay(Emulator.midlet).getCurrent()).hideNotify();
        assertTrue("paused", Emulator.waitState(20, 2000));
        Emulator.key(DOWN);
        assertTrue("menu after the pause", Emulator.waitState(5, 2000));
    }
}
