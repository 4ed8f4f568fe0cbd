import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Swaps by keys and by touch, through GameScreen as GameCanvas hands them on. */
public class SwapTest {

    /** Screen point of a cell's middle. */
    private static int x(int c) {
        return BoardView.getInstance().cellMidX(c);
    }

    /**
     * Screen point of a row's middle.
     */
    private static int y(int r) {
        return BoardView.getInstance().cellMidY(r);
    }

    @Test
    public void aKeySwapThatLinesUpBricksClearsThem() throws Exception {
        Stage s = Boards.play(0, 0);
        // (1,6) moved down makes 1 1 1 1 in row 7
        Dice d = Boards.put(s, "--------/--------/--------/--------/--------/--------/-1------/1211----");
        // A wall tile left on the board keeps the level from being won once the line clears.
        Boards.walls(d, 0, "1.......");
        Stats.score = 0;
        // the cursor starts at (3,3): LEFT LEFT DOWN DOWN DOWN, FIRE picks, DOWN swaps
        GameScreen.moveLeft();
        GameScreen.moveLeft();
        GameScreen.moveDown();
        GameScreen.moveDown();
        GameScreen.moveDown();
        GameScreen.fire();
        GameScreen.moveDown();
        assertEquals(1, d.getCell(1, 7).getType());
        // Right after the swap the brick has its new type but is drawn one cell higher, where it
        // came from, and then slides down.
        assertEquals(-BoardView.CELLHEIGHT, d.getCell(1, 7).getScreenY());
        // the line clears once the bricks have slid into place
        for (int i = 0; i < 50 && Stats.score == 0; i++) {
            // Up to 50 frames of 50 ms; the loop stops at the first points scored.
            s.update(50);
        }
        assertEquals(1, Stats.fourCount);
        // Four bricks give 40 points.
        assertEquals(40, Stats.score);
    }

    @Test
    public void aTapSwapThatLinesUpNothingWobblesBack() throws Exception {
        Stage s = Boards.play(0, 0);
        Dice d = Boards.put(s, Boards.row(0, "12------"));
        Boards.walls(d, 7, "1.......");
        Stats.score = 0;
        // A tap on a cell and then on its neighbour picks the first and swaps.
        GameScreen.release(x(0), y(0));
        GameScreen.release(x(1), y(0));
        s.update(50);
        // each brick shows itself in the other's place, then slides home
        assertTrue(d.getCell(0, 0).getScreenX() > 0);
        assertTrue(d.getCell(1, 0).getScreenX() < 0);
        Boards.settle(s);
        assertEquals(1, d.getCell(0, 0).getType());
        assertEquals(2, d.getCell(1, 0).getType());
        // Once settled, neither brick is left drawn out of place.
        assertEquals(0, d.getCell(0, 0).getScreenX());
        assertEquals(0, Stats.score);
    }

    @Test
    public void aSwipeFromABrickSwapsItWithItsNeighbour() throws Exception {
        Stage s = Boards.play(0, 0);
        // (4,2) swiped left makes a column 3 3 3 in column 3
        Dice d = Boards.put(s, "--------/---3----/----3---/---3----/--------/--------/--------/--------");
        Boards.walls(d, 7, "1.......");
        Stats.score = 0;
        // Two moves with the same end point, the first 6 pixels long and the second 16.
        GameScreen.drag(x(4) - 4, y(2), x(4) + 2, y(2));
        GameScreen.drag(x(4) - 14, y(2), x(4) + 2, y(2));
        // the release that ends the swipe is no tap
        GameScreen.release(x(3), y(2));
        // The swap is in place at once, before the board settles.
        assertEquals(3, d.getCell(3, 2).getType());
        Boards.settle(s);
        assertTrue(Stats.score >= 30);
    }
}
