/*
 * Unlocks the first level of the second and third sets and level index 62. It picks the third set
 * and its last level, then wins that level through the board. Continue must then reach state 35
 * with a scene active.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LastLevelTest extends MenuTestBase {

    /** Nothing opens past the 63rd level: continue after it plays the closing scene. */
    @Test
    public void continueAfterTheLastLevelPlaysTheClosingScene() throws Exception {
        toMainMenu();
        Grid.unlocked[21] = 1;
        Grid.unlocked[42] = 1;
        Grid.unlocked[62] = 1;
        tapRow(0);
        assertTrue("set picker", Emulator.waitState(6, 2000));
        Thread.sleep(800);
        Emulator.key(DOWN);
        Emulator.key(DOWN);
        Emulator.key(FIRE);
        assertTrue("carousel", Emulator.waitState(7, 5000));
        for (int i = 0; i < 5; i++) {
            Emulator.key(DOWN);
        }
        Emulator.key(FIRE);
        assertTrue("level 63", Emulator.waitState(9, 5000));
        assertEquals(2, GameCanvas.intro.getSelected());
        // loadedLevel counts within a set, so 20 is the last of its 21 levels. The intro selection
        // 2 is the third set.
        assertEquals(20, GameCanvas.loadedLevel);
        skipScene();
        winLevel();
        // Winning the last level must leave Grid.size() at 3, so nothing past index 62 is opened.
        assertEquals(3, Grid.size());
        Emulator.key(RIGHT_SOFT);
        assertTrue("closing scene", Emulator.waitState(35, 2000));
        assertTrue(SceneController.isActive());
    }
}
