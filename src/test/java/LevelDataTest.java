/*
 * Reads level text through LevelData.read and LevelData.load and checks the parsed fields. The
 * first test covers one hand-written level. The second walks all 63 shipped levels, indexed i = 21
 * * set + level, against the index where each creature, wake, rope, cage, hint and item first
 * appears. Creatures, wakes, hints and items are checked both ways: absent before that index,
 * present from it. Ropes and cages are only barred before it, so the checks after the loop make
 * sure they really appear.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;

import org.junit.Test;

/** The level file: its format, and the 63 levels against what the tutorial scenes introduce. */
public class LevelDataTest {

    @Test
    public void aLevelIsAHeaderAndEightBoardRows() throws Exception {
        // The header opens with 1 2, which read(…, 1, 2) accepts and read(…, 1, 3) rejects with
        // null. In "PbY--" a letter places a creature in the slot (P as 2, b as 0, Y as 4), an
        // upper-case letter also marks it awake, and "-" leaves the slot empty as -1. Items are
        // listed as id@column.
        String text = "# comment\n\n1 2 240 PbY-- 20 30 1 a 100@3,113@6\n"
                + "x......x\n........\n..1.....\n...2....\n....3...\n........\n........\nxx....xx\n";
        LevelData d = LevelData.read(new ByteArrayInputStream(text.getBytes("UTF-8")), 1, 2);
        assertNotNull(d);
        assertEquals(240, d.seconds);
        assertEquals(2, d.slots[0]);
        assertEquals(0, d.slots[1]);
        assertEquals(4, d.slots[2]);
        assertEquals(-1, d.slots[3]);
        assertTrue(d.wakes[2]);
        assertFalse(d.wakes[0]);
        assertTrue(d.wakes[4]);
        assertEquals(20, d.rope);
        assertEquals(30, d.cage);
        assertTrue(d.hint);
        assertTrue(d.needItems);
        assertEquals(2, d.countItems());
        assertEquals(113, d.items[1]);
        assertEquals(6, d.itemCols[1]);
        // board is [column][row]. 'x' reads as -1, '.' as 0 and a digit as that height. So the 'x'
        // in column 1 of the last row gives board[1][7] = -1.
        assertEquals(-1, d.board[0][0]);
        assertEquals(0, d.board[1][0]);
        assertEquals(1, d.board[2][2]);
        assertEquals(3, d.board[4][4]);
        assertEquals(-1, d.board[1][7]);
        assertNull(LevelData.read(new ByteArrayInputStream(text.getBytes("UTF-8")), 1, 3));
    }

    /** The first (set, level) at or after which a rule holds, as 21 * set + level. */
    private static int at(int set, int level) {
        return set * 21 + level;
    }

    @Test
    public void theLevelsUseWhatTheScenesIntroduceFromThatLevelOn() throws Exception {
        // load takes the set i / 21 and the level i % 21. For example, i = 28 is set 1, level 7.
        for (int i = 0; i < 63; i++) {
            LevelData d = LevelData.load(i / 21, i % 21);
            String where = (i / 21) + "," + (i % 21);
            int walls = 0;
            int cells = 0;
            for (int c = 0; c < 8; c++) {
                for (int r = 0; r < 8; r++) {
                    walls += Math.max(d.board[c][r], 0);
                    cells += d.board[c][r] >= 0 ? 1 : 0;
                }
            }
            // Every level needs some wall and at least 44 of its 64 cells not blocked.
            assertTrue(where, walls > 0 && cells >= 44);
            assertTrue(where, d.seconds > 0 && d.seconds <= 300);
            // creatures: purple (0,1), blue (0,4), yellow (0,6), red (0,11), green (1,7); slots filled from the left
            int[] from = { at(0, 4), at(1, 7), at(0, 1), at(0, 11), at(0, 6) };
            int[] wakeFrom = { at(0, 14), at(1, 7), at(0, 2), at(0, 11), at(1, 0) };
            boolean gap = false;
            boolean[] present = new boolean[5];
            for (int k = 0; k < 5; k++) {
                int creature = d.slots[k];
                // Once a slot is empty, no later slot may hold a creature.
                assertFalse(where, gap && creature >= 0);
                gap |= creature < 0;
                if (creature >= 0) {
                    present[creature] = true;
                }
            }
            for (int k = 0; k < 5; k++) {
                // The feature is absent before its index and present from it. For example,
                // creature 0 starts at 4, so level i = 3 must lack it and i = 4 must have it.
                assertEquals(where + " creature " + k, i >= from[k], present[k]);
                assertEquals(where + " wakes " + k, i >= wakeFrom[k], present[k] && d.wakes[k]);
            }
            // ropes (0,7), cages (0,20), both together (1,14), hint (1,4), items (2,0), all items needed (2,3)
            assertTrue(where, d.rope == 0 || i >= at(0, 7));
            assertTrue(where, d.cage == 0 || i >= at(0, 20));
            // A rope and a cage together appear only from at(1, 14) = 35.
            assertTrue(where, d.rope == 0 || d.cage == 0 || i >= at(1, 14));
            assertEquals(where, i >= at(1, 4), d.hint);
            assertEquals(where, i >= at(2, 0), d.countItems() > 0);
            assertEquals(where, i >= at(2, 3), d.needItems);
            for (int k = 0; k < d.countItems(); k++) {
                // the golden star only as the last item of the last level
                assertEquals(where, i == at(2, 20) && k == d.countItems() - 1, d.items[k] == 113);
                assertTrue(where, d.items[k] >= 100 && d.items[k] <= 113);
            }
        }
        // Ropes and cages are checked only for absence in the loop, so these confirm they are
        // present at the level that introduces them.
        assertTrue(LevelData.load(0, 7).rope > 0);
        assertTrue(LevelData.load(0, 20).cage > 0);
        assertTrue(LevelData.load(1, 14).rope > 0 && LevelData.load(1, 14).cage > 0);
        assertEquals(113, LevelData.load(2, 20).items[2]);
    }
}
