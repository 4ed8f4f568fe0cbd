/*
 * Walks the settings screen (state 15) with all 30 entries unlocked and saved. The first row
 * toggles the sound flag and swaps its label suffix between two string values. The second row asks
 * a question (state 18): the right soft key keeps the levels, while a tap in the left corner locks
 * them again and stores that.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SettingsMenuTest extends MenuTestBase {

    /** The sound item toggles and relabels; reset asks, "no" keeps, "yes" locks and stores. */
    @Test
    public void soundTogglesAndResetAsksThenLocksTheLevels() throws Exception {
        toMainMenu();
        for (int i = 0; i < 30; i++) {
            Grid.unlocked[i] = 1;
        }
        // Saving here makes the stored copy hold the unlocked levels, so the final load can only
        // show 0 if the reset wrote its own result.
        Resources.progress.save();
        tapRow(1);
        assertTrue("settings", Emulator.waitState(15, 2000));
        waitList();
        assertFalse(Resources.soundOn);
        Emulator.key(FIRE);
        assertTrue(Resources.soundOn);
        assertEquals(Strings.values[8] + " " + Strings.values[11], ScreenManager.items2[0].getLabel());
        tapRow(0);
        assertFalse(Resources.soundOn);
        assertEquals(Strings.values[8] + " " + Strings.values[12], ScreenManager.items2[0].getLabel());

        tapRow(1);
        assertTrue("question", Emulator.waitState(18, 2000));
        Emulator.key(RIGHT_SOFT);
        assertTrue("kept", Emulator.waitState(15, 2000));
        assertEquals(2, Grid.size());
        waitList();
        Emulator.key(DOWN);
        Emulator.key(FIRE);
        assertTrue("question again", Emulator.waitState(18, 2000));
        Thread.sleep(300);
        Emulator.tap(CORNER_LEFT_X, CORNER_Y);
        assertTrue("reset", Emulator.waitState(15, 2000));
        assertEquals(1, Grid.size());
        assertEquals(0, Grid.unlocked[1]);
        // Entry 1 is set in memory just before load, so the 0 read back must come from storage.
        Grid.unlocked[1] = 1;
        new Grid().load();
        assertEquals("stored", 0, Grid.unlocked[1]);
        assertEquals(1, Grid.unlocked[0]);
    }
}
