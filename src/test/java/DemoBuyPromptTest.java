import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DemoBuyPromptTest extends MenuTestBase {

    /** In the demo a won third level is not stored, and continue opens the buy prompt. */
    @Test
    public void demoDoesNotGoPastItsLevels() throws Exception {
        toMainMenu();
        Grid.unlocked[1] = 1;
        Grid.unlocked[2] = 1;
        toCarousel();
        // Two RIGHT steps from index 0 select index 2, the third level.
        Emulator.key(RIGHT);
        Emulator.key(RIGHT);
        Emulator.key(FIRE);
        assertTrue("level 3", Emulator.waitState(9, 5000));
        assertEquals(2, GameCanvas.loadedLevel);
        skipScene();
        winLevel();
        // The demo keeps neither the fourth level's unlock nor the third level's score.
        assertEquals(0, Grid.unlocked[3]);
        assertEquals(0, Grid.scores[2]);
        Emulator.key(RIGHT_SOFT);
        assertTrue("buy prompt", Emulator.waitState(37, 2000));
    }
}
