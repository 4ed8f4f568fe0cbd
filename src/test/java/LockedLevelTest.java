/*
 * On the carousel, state 7, a tap on the locked second level and FIRE after RIGHT selects it both
 * leave the state unchanged. Setting Grid.unlocked[1] then lets the same FIRE load the level.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LockedLevelTest extends MenuTestBase {

    /** Neither a tap nor FIRE picks a locked level; once unlocked, FIRE picks it. */
    @Test
    public void lockedLevelsCannotBePicked() throws Exception {
        toMainMenu();
        Carousel c = toCarousel();
        int[] xy = cell(c, 1);
        Emulator.tap(xy[0], xy[1]);
        // A short fixed wait is enough here, because the check is that the state has not moved.
        Thread.sleep(300);
        assertEquals(7, Resources.appState);
        Emulator.key(RIGHT);
        assertEquals(1, c.selected);
        Emulator.key(FIRE);
        Thread.sleep(300);
        assertEquals(7, Resources.appState);
        Grid.unlocked[1] = 1;
        Emulator.key(FIRE);
        assertTrue("loading", Emulator.waitState(8, 2000) || Resources.appState == 9);
        assertEquals(1, GameCanvas.loadedLevel);
    }
}
