/*
 * Runs Stage in 50 ms ticks on boards set up by Boards to check how a level ends. Clearing the
 * last wall tile wins (outcome 1); on level (2, 3) two collected items are needed as well. Pushing
 * elapsedMs toward TIME_LIMIT loses (outcome 0) after a single 30-second banner, and the result
 * then shows no score. Other tests sum the won result rows, compare the bar drawn at two offsets,
 * and check time charged up front.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** A level is won with every wall tile (and, where the level says so, every special item), lost on a full time bar. */
public class WinLossTest {

    /**
     * Returns only the result of the last tick, so a true from an earlier tick is not seen.
     */
    private static boolean run(Stage s, int frames) {
        boolean over = false;
        for (int i = 0; i < frames; i++) {
            over = s.update(50);
        }
        return over;
    }

    @Test
    public void theLastWallTileWinsTheLevel() throws Exception {
        Stage s = Boards.play(0, 0);
        Dice d = Boards.put(s, Boards.FILLER);
        Boards.walls(d, 7, "1.......");
        assertFalse(run(s, 5));
        // Removing the only wall tile, set in row 7, ends the level on the next tick.
        d.walls[0][7] = 0;
        assertTrue(run(s, 1));
        assertEquals(1, Stage.getOutcome());
        assertFalse(d.isRunning());
    }

    @Test
    public void fromLevelThreeOfTheLastSetTheItemsAreNeededToo() throws Exception {
        Stage s = Boards.play(2, 3);
        Dice d = Boards.put(s, Boards.FILLER);
        assertFalse(run(s, 5));
        // On this level one item is not enough; the second one wins.
        d.collected = 1;
        assertFalse(run(s, 1));
        d.collected = 2;
        assertTrue(run(s, 1));
        assertEquals(1, Stage.getOutcome());
        // on (2, 0) the items are a bonus: the wall tiles alone win
        s = Boards.play(2, 0);
        Boards.put(s, Boards.FILLER);
        assertTrue(run(s, 1));
        assertEquals(1, Stage.getOutcome());
    }

    @Test
    public void aFullTimeBarLosesTheLevelAndTheResultShowsNoScore() throws Exception {
        Stage s = Boards.play(0, 0);
        assertEquals(0, Stats.getTimeCells());
        // 30 seconds before the end a banner says so
        Field queue = Banner.class.getDeclaredField("banners");
        queue.setAccessible(true);
        Vector banners = (Vector) queue.get(null);
        banners.removeAllElements();
        // Starting 30020 ms before the end puts the 30-second mark inside the next 50 ms tick; the
        // second tick must not queue the banner again.
        Stats.elapsedMs = Stage.TIME_LIMIT - Stats.usedAtStartMs - 30020;
        assertFalse(run(s, 1));
        assertEquals(1, banners.size());
        assertFalse(run(s, 1));
        assertEquals(1, banners.size());
        Stats.elapsedMs = Stage.TIME_LIMIT - Stats.usedAtStartMs - 100;
        assertFalse(run(s, 1));
        // With 100 ms left the bar shows 25 cells; two more ticks fill it to 26 and end the level.
        assertEquals(25, Stats.getTimeCells());
        assertTrue(run(s, 2));
        assertEquals(0, Stage.getOutcome());
        assertEquals(26, Stats.getTimeCells());
        boolean shown = false;
        for (int i = 0; i < 40 && !shown; i++) {
            shown = GameScreen.updateStage(50);
        }
        assertTrue(shown);
        assertFalse(GameScreen.result.showContinue);
        assertEquals(-1, GameScreen.getScore());
    }

    @Test
    public void theWonResultTotalAddsUpItsRows() throws Exception {
        Stage s = Boards.play(0, 0);
        Dice d = Boards.put(s, Boards.row(7, "111111--"));
        Boards.walls(d, 7, "1.......");
        boolean shown = false;
        for (int i = 0; i < 200 && !shown; i++) {
            shown = GameScreen.updateStage(50);
        }
        assertTrue(shown);
        assertEquals(1, Stats.aboveFiveCount);
        ControlBar panel = GameScreen.result;
        for (int i = 0; i < 100 && panel.totalValue == null; i++) {
            GameScreen.updateResult(50);
        }
        Field text = MenuTestBase.field(AnimatedText.class, "text");
        int sum = 0;
        // Odd indexes hold numeric texts, so 12 items give six values to sum.
        for (int i = 1; i < panel.items.size(); i += 2) {
            sum += Integer.parseInt((String) text.get(panel.items.elementAt(i)));
        }
        assertEquals(12, panel.items.size());
        assertEquals(Integer.toString(sum), text.get(panel.totalValue));
    }

    @Test
    public void theResultBarSlidesAsOnePiece() throws Exception {
        Boards.load();
        Images.loadFrames();
        Resources.colorFrames = new TiledFrame[6];
        Resources.colorFrames[2] = new TiledFrame(Images.blueFrames);
        ControlBar bar = new ControlBar(true, 6000, null);
        for (int lite = 0; lite < 2; lite++) {
            DeviceProfile.liteMode = lite == 1;
            Image still = Image.createImage(240, 320);
            bar.draw(still.getGraphics(), 0);
            Image moved = Image.createImage(240, 320);
            bar.draw(moved.getGraphics(), 20);
            for (int y = 0; y < 300; y++) {
                for (int x = 0; x < 240; x++) {
                    // Drawing at offset 20 must shift every pixel 20 rows down; y stops at 299 so
                    // y + 20 stays inside the 320-row image.
                    assertEquals(MenuTestBase.rgb(still, x, y), MenuTestBase.rgb(moved, x, y + 20));
                }
            }
        }
        DeviceProfile.liteMode = false;
    }

    @Test
    public void harderLevelsStartWithPartOfTheTimeBarUsed() throws Exception {
        Boards.play(2, 20);
        int seconds = LevelData.load(2, 20).seconds;
        assertTrue(seconds < LevelData.load(0, 0).seconds);
        // The time a level has less than TIME_LIMIT counts as already used, so the bar starts
        // partly filled.
        assertEquals(Stage.TIME_LIMIT - seconds * 1000, Stats.usedAtStartMs);
        assertTrue(Stats.getTimeCells() > 0);
    }
}
