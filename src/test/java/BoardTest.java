/*
 * Tests of the board rules, each run through a real level: Boards.play starts a level through
 * GameScreen and waits out the board intro, Boards.put overwrites every cell with a pattern,
 * Stats.score is reset so that only the test's lines count, and Stage.update frames drive the
 * board. A single 50 ms frame clears the lines that are already set, and Boards.settle runs frames
 * until the falls and any cascades have stopped.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The board's rules: lines, cascades and refill, wall tiles, ropes and cages, items, reshuffle, hint. */
public class BoardTest {

    @Test
    public void linesInRowsAndColumnsClearAndTheColumnsRefill() throws Exception {
        Stage s = Boards.play(0, 0);
        // Rows are top first, 8 chars each, with '/' at every ninth char; '-' is the 4/5
        // checkerboard filler, which holds no line.
        Dice d = Boards.put(s, "2-------/2-------/2-------/--------/--------/--------/--------/111-----");
        Stats.score = 0;
        s.update(50);
        // a row of 3 and a column of 3, 10 points a brick
        assertEquals(60, Stats.score);
        // Lines of exactly three bump none of the length counters.
        assertEquals(0, Stats.fourCount + Stats.fiveCount + Stats.aboveFiveCount);
        for (int c = 0; c < 8; c++) {
            for (int r = 0; r < 8; r++) {
                assertFalse("refilled " + c + "," + r, d.getCell(c, r).isEmpty());
            }
        }
        // the new bricks drop in from above the board
        assertTrue(d.getCell(0, 0).getScreenY() < 0);
        Boards.settle(s);
        assertEquals(0, d.getCell(0, 0).getScreenY());
    }

    @Test
    public void linesOfFourFiveAndSixAreCounted() throws Exception {
        Stage s = Boards.play(0, 0);
        Boards.put(s, "1111----/--------/22222---/--------/333333--/--------/--------/--------");
        Stats.score = 0;
        s.update(50);
        assertEquals(1, Stats.fourCount);
        assertEquals(1, Stats.fiveCount);
        assertEquals(1, Stats.aboveFiveCount);
        // 4 + 5 + 6 bricks at 10 points each make 150.
        assertEquals(150, Stats.score);
        assertEquals(6, Stats.log.size());
    }

    @Test
    public void aLineLowersTheWallTilesUnderIt() throws Exception {
        Stage s = Boards.play(0, 0);
        Dice d = Boards.put(s, Boards.row(7, "-111----"));
        // Column 0 has no wall; columns 1, 2 and 3 start at heights 2, 1 and 3, and each drops by
        // one.
        Boards.walls(d, 7, ".213....");
        Stats.score = 0;
        s.update(50);
        assertEquals(0, d.getWallHeight(0, 7));
        assertEquals(1, d.getWallHeight(1, 7));
        assertEquals(0, d.getWallHeight(2, 7));
        assertEquals(2, d.getWallHeight(3, 7));
        assertEquals(30 + 3 * Dice.WALL_POINTS, Stats.score);
        // What is left is 1 + 2 = 3, so wallsLeft counts the wall height that remains, not the
        // walled cells.
        assertEquals(3, d.wallsLeft());
    }

    @Test
    public void bricksFallingIntoALineCascadeAtDoublePoints() throws Exception {
        Stage s = Boards.play(0, 0);
        // column 0: a 2 on three 1s; once the 1s go, the 2 lands beside the two 2s of row 7
        Dice d = Boards.put(s, "--------/--------/--------/--------/2-------/1-------/1-------/122-----");
        Stats.score = 0;
        s.update(50);
        assertEquals(30, Stats.score);
        // The 2 that fell from row 4 is still drawn three rows above (0,7).
        assertEquals(-3 * BoardView.CELLHEIGHT, d.getCell(0, 7).getScreenY());
        Boards.settle(s);
        // The second line of 2s scores 30 doubled, that is 60.
        assertTrue("cascade scored " + Stats.score, Stats.score >= 30 + 60);
    }

    @Test
    public void ropesAndCagesBlockSwapsAndALineFreesThem() throws Exception {
        Stage s = Boards.play(0, 0);
        // moving (1,6) down would make 1 1 1 1 in row 7
        Dice d = Boards.put(s, "--------/--------/--------/--------/--------/--------/-1------/1-11----");
        d.setCellFlag(1, 6, Particle.cagedFlag);
        // A cage on the source cell blocks the swap, and a rope on the target cell does too.
        assertFalse(d.swap(1, 6, 1, 7));
        d.getCell(1, 6).clearFlag(Particle.cagedFlag);
        d.setCellFlag(1, 7, Particle.tiedFlag);
        assertFalse(d.swap(1, 6, 1, 7));
        d.getCell(1, 7).clearFlag(Particle.tiedFlag);
        assertTrue(d.swap(1, 6, 1, 7));
        // a line through a tied and a caged brick frees them; they stay where they are
        Boards.put(s, Boards.row(7, "1113----"));
        d.setCellFlag(0, 7, Particle.tiedFlag);
        d.setCellFlag(1, 7, Particle.cagedFlag);
        Stats.freedCount = 0;
        s.update(50);
        assertEquals(1, d.getCell(0, 7).getType());
        assertEquals(1, d.getCell(1, 7).getType());
        assertFalse(d.getCell(0, 7).isTied());
        assertFalse(d.getCell(1, 7).isCaged());
        assertEquals(2, Stats.freedCount);
        assertTrue(d.canMove(0, 7));
    }

    @Test
    public void specialItemsFallWithTheBricksAndLeaveFromTheBottom() throws Exception {
        Stage s = Boards.play(2, 3);
        // 'D' is item type 103; three 1s under it clear, so it falls to row 7.
        Dice d = Boards.put(s, "--------/--------/--------/--------/D-------/1-------/1-------/1-------");
        assertTrue(d.hasItems());
        Stats.score = 0;
        s.update(50);
        // The item counts only when it leaves the bottom row, which takes more than one frame.
        assertEquals(0, d.collected);
        Boards.settle(s);
        assertEquals(1, d.collected);
        assertFalse(d.hasItems());
        assertTrue(Stats.score >= 30 + Dice.ITEM_POINTS);
    }

    @Test
    public void aBoardWithoutASwapIsReshuffled() throws Exception {
        Stage s = Boards.play(0, 0);
        // The pattern repeats, so no single swap makes three in a line.
        Dice d = Boards.put(s, "12341234/34123412/12341234/34123412/12341234/34123412/12341234/34123412");
        assertNull(d.findMove());
        s.update(50);
        Boards.settle(s);
        assertNotNull(d.findMove());
    }

    @Test
    public void idlePlayGetsAHintOnLevelsThatHaveIt() throws Exception {
        Stage s = Boards.play(1, 4);
        Dice d = Boards.put(s, Boards.FILLER);
        // A wall tile keeps wallsLeft above 0, so the stable board does not end the level as won.
        Boards.walls(d, 0, "1.......");
        for (int i = 0; i < 90; i++) {
            s.update(50);
        }
        // 90 frames are 4500 ms idle with no hint; 20 more, 5500 ms in all, bring one hint.
        assertEquals(0, d.getHintCount());
        for (int i = 0; i < 20; i++) {
            s.update(50);
        }
        assertEquals(1, d.getHintCount());
        int[] m = d.findMove();
        assertEquals(m[0], d.getHintCol(0));
        assertEquals(m[1], d.getHintRow(0));
        // The hint's x offset is the negated move column step times 1024.
        assertEquals(-m[2] << 10, d.getHintDx(0));
        GameScreen.draw(Image.createImage(240, 320).getGraphics());
        assertTrue(d.swap(m[0], m[1], m[0] + m[2], m[1] + m[3]));
        s.update(50);
        // A swap clears the hint.
        assertEquals(0, d.getHintCount());
        // level (0, 0) shows no hint
        s = Boards.play(0, 0);
        d = Boards.put(s, Boards.FILLER);
        Boards.walls(d, 0, "1.......");
        for (int i = 0; i < 120; i++) {
            s.update(50);
        }
        assertEquals(0, d.getHintCount());
    }
}
