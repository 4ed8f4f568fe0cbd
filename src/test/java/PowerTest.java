/*
 * Runs each creature power on level (1, 7), which Boards loads straight into play without the
 * menus. start() fills the board with filler and wall rows, and tap() wakes and activates the
 * creature's slot. run() steps the Stage in 50 ms frames until Slots says the power is over. Each
 * test then reads the wall heights or the timer that the power changed.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Each creature's power: one board action, run by Stage once the slot is tapped. */
public class PowerTest {
    private Stage s;
    private Dice d;

    /** Level (1, 7) has all five creatures; its board is set to filler with wall tiles. */
    private void start(String... wallRows) throws Exception {
        s = Boards.play(1, 7);
        d = Boards.put(s, Boards.FILLER);
        // Each string sets one row, from row 0 down. Fewer strings set fewer rows.
        for (int r = 0; r < wallRows.length; r++) {
            Boards.walls(d, r, wallRows[r]);
        }
    }

    /** Wakes the creature's slot and taps it (as ScreenManager does for id 27). */
    private void tap(int creature) {
        int slot = Slots.getSlot(creature);
        // Marking the slot pending with 2 wakes it. The last test shows that an unmarked slot's
        // key starts nothing.
        Slots.markPending(slot, 2);
        Slots.activate(slot);
        assertTrue(Slots.powerRunning[creature]);
    }

    /** Taps the creature and runs frames until its power is done. */
    private int fire(int creature) {
        tap(creature);
        return run(creature);
    }

    private int run(int creature) {
        int frames = 0;
        // The 400-frame cap, 20 s of game time, makes a power that never ends fail the assertion
        // below rather than hang.
        while (Slots.powerRunning[creature] && frames < 400) {
            s.update(50);
            frames++;
        }
        assertFalse("power done", Slots.powerRunning[creature]);
        return frames;
    }

    @Test
    public void blueStampClearsTheColumnWithTheMostWall() throws Exception {
        // Column 5 holds eight 1s, 8 in all, while column 0 holds one tile of height 3. So column
        // 5 clears and the 3 stays.
        start("3....1..", ".....1..", ".....1..", ".....1..", ".....1..", ".....1..", ".....1..", ".....1..");
        tap(0);
        s.update(50);
        // the column blinks before it goes
        assertNotNull(d.getCell(5, 3).getAnimation());
        run(0);
        for (int r = 0; r < 8; r++) {
            assertEquals(0, d.getWallHeight(5, r));
        }
        assertEquals(3, d.getWallHeight(0, 0));
    }

    @Test
    public void yellowRunnerClearsTheRowWithTheMostWall() throws Exception {
        // Row 2 holds 8 units of wall and row 7 only one 2, so row 2 clears and row 7 keeps its 2.
        start("........", "........", "11111111", "........", "........", "........", "........", "2.......");
        fire(4);
        for (int c = 0; c < 8; c++) {
            assertEquals(0, d.getWallHeight(c, 2));
        }
        assertEquals(2, d.getWallHeight(0, 7));
    }

    @Test
    public void greenClapClearsEveryBrickOfTheCommonestColour() throws Exception {
        start("11111111", "11111111", "11111111", "11111111", "11111111", "11111111", "11111111", "11111111");
        // the filler holds 32 bricks of 4 and 32 of 5: the first of equals, 4, goes
        fire(1);
        for (int c = 0; c < 8; c++) {
            for (int r = 0; r < 8; r++) {
                // The colour-4 bricks sit where c + r is even. Those cells drop to 0: (0,0)
                // becomes 0 while (0,1) keeps 1.
                assertEquals(c + "," + r, (c + r) % 2, d.getWallHeight(c, r));
            }
        }
    }

    @Test
    public void redBombClearsTheBricksRoundItsTarget() throws Exception {
        start("11111111", "11111111", "11111111", "11111111", "11111111", "11111111", "11111111", "11111111");
        BoardView view = BoardView.getInstance();
        tap(3);
        // The target is chosen on tap. Every cell within one column and one row of it must clear,
        // so a corner target clears the fewest, 4.
        int col = view.targetCol;
        int row = view.targetRow;
        run(3);
        int cleared = 0;
        for (int c = 0; c < 8; c++) {
            for (int r = 0; r < 8; r++) {
                boolean near = Math.abs(c - col) <= 1 && Math.abs(r - row) <= 1;
                assertEquals(c + "," + r, near ? 0 : 1, d.getWallHeight(c, r));
                cleared += near ? 1 : 0;
            }
        }
        assertTrue(cleared >= 4);
    }

    @Test
    public void purpleClockWindsTheTimeBarBackAQuarter() throws Exception {
        start("1.......");
        Stats.elapsedMs = 150000;
        long before = Stats.elapsedMs + Stats.usedAtStartMs;
        int percent = Stats.getTimeCells();
        int frames = fire(2);
        // The rewind takes Stage.REWIND off the used time, and every frame of run() adds 50 ms.
        // For example, 10 frames add 500.
        assertEquals(before - Stage.REWIND + frames * 50, Stats.elapsedMs + Stats.usedAtStartMs);
        assertTrue(percent - Stats.getTimeCells() >= 6);
    }

    @Test
    public void digitKeysFireTheSlotsAndSleepingCreaturesDoNothing() throws Exception {
        start("1.......");
        int slot = Slots.getSlot(2);
        Stats.elapsedMs = 150000;
        // slots 0..4 take the keys '1', '3', '7', '9', '0' (mapKey codes 6, 8, 12, 14, 5)
        int key = new int[] { 6, 8, 12, 14, 5 }[slot];
        // The first press finds the slot not woken, so no power starts.
        GameScreen.handleInput(key);
        assertFalse(Slots.powerRunning[2]);
        Slots.markPending(slot, 2);
        GameScreen.handleInput(key);
        assertTrue(Slots.powerRunning[2]);
        assertEquals(3, Slots.getState(slot));
    }
}
