import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ProgressTest {

    /** First start opens only the first level; what advance stores, a new Grid loads. */
    @Test
    public void progressIsKeptAcrossANewGrid() throws Exception {
        Emulator.init();
        new Grid().init();
        assertEquals(1, Grid.flags[0]);
        assertEquals(0, Grid.flags[1]);
        assertEquals(1, Grid.size());
        Grid.flags[1] = 1;
        Grid.flags[21] = 1;
        Grid.cells[0] = 4321;
        new Grid().advance();
        Grid.clear();
        new Grid().init();
        assertEquals(1, Grid.flags[1]);
        assertEquals(4321, Grid.cells[0]);
        assertEquals(0, Grid.flags[2]);
        assertEquals(2, Grid.size());
    }
}
