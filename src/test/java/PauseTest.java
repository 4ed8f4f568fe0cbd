import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PauseTest extends MenuTestBase {

    /** In a level (one with no tutorial scene), the soft key and the button open the pause menu;
     *  resume goes back, quit asks and goes to the main menu. */
    @Test
    public void pauseMenuResumesAndQuits() throws Exception {
        toMainMenu();
        // DOWN then RIGHT select index 5, the level opened here, which has no tutorial scene.
        Grid.unlocked[5] = 1;
        Carousel c = toCarousel();
        Emulator.key(DOWN);
        Emulator.key(RIGHT);
        Emulator.key(FIRE);
        assertTrue("level", Emulator.waitState(9, 5000));
        assertFalse(SceneController.isActive());
        // In a level the right soft key opens the pause menu (23); there it resumes.
        Emulator.key(RIGHT_SOFT);
        assertTrue("pause menu", Emulator.waitState(23, 2000));
        Emulator.key(RIGHT_SOFT);
        assertTrue("resumed", Emulator.waitState(9, 2000));
        Thread.sleep(300);
        Emulator.tap(CORNER_RIGHT_X, CORNER_Y);
        assertTrue("pause menu by its button", Emulator.waitState(23, 2000));
        waitList();
        // Row 3 of the pause menu is quit.
        tapRow(3);
        assertTrue("quit?", Emulator.waitState(31, 2000));
        // On the quit question the right soft key is no, back to the pause menu; the left is yes.
        Emulator.key(RIGHT_SOFT);
        assertTrue("no", Emulator.waitState(23, 2000));
        waitList();
        Emulator.key(UP);
        Emulator.key(FIRE);
        assertTrue("quit? again", Emulator.waitState(31, 2000));
        Emulator.key(LEFT_SOFT);
        assertTrue("main menu", Emulator.waitState(5, 2000));
    }
}
