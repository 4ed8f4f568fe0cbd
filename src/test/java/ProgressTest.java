/*
 * Checks that a fresh Grid opens only the first level, and that values written by save come back
 * through load on a new Grid after clear.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ProgressTest {

    /** First start opens only the first level; what advance stores, a new Grid loads. */
    @Test
    public void progressIsKeptAcrossANewGrid() throws Exception {
        Emulator.init();
        new Grid().load();
        assertEquals(1, Grid.unlocked[0]);
        assertEquals(0, Grid.unlocked[1]);
        assertEquals(1, Grid.size());
        Grid.unlocked[1] = 1;
        Grid.unlocked[21] = 1;
        Grid.scores[0] = 4321;
        new Grid().save();
        Grid.clear();
        new Grid().load();
        assertEquals(1, Grid.unlocked[1]);
        assertEquals(4321, Grid.scores[0]);
        // Entries not set above stay as they were: index 2 is still locked.
        assertEquals(0, Grid.unlocked[2]);
        assertEquals(2, Grid.size());
    }
}
