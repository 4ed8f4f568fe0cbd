import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DemoStoreTest extends MenuTestBase {

    /** In the demo a won first level is stored (it opens the second) and kept; continue goes on
     *  to the level it opened. */
    @Test
    public void demoStoresAWonFirstLevel() throws Exception {
        toMainMenu();
        assertTrue(lineMidlet.demo);
        toCarousel();
        Emulator.key(FIRE);
        assertTrue("level 1", Emulator.waitState(9, 5000));
        skipScene();
        winLevel();
        int score = Stats.score;
        assertEquals(1, Grid.unlocked[1]);
        assertEquals(score, Grid.scores[0]);
        // Clearing and reading again shows the result reached the record store, not only the
        // static arrays.
        Grid.clear();
        new Grid().load();
        assertEquals("stored", 1, Grid.unlocked[1]);
        assertEquals("stored", score, Grid.scores[0]);
        Emulator.key(RIGHT_SOFT);
        // The next level can pass state 33 between polls, so being in play (9) passes too.
        assertTrue("next level", Emulator.waitState(33, 2000) || Resources.appState == 9);
        assertEquals(1, GameCanvas.loadedLevel);
    }
}
