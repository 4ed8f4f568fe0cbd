import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A won level stores its score, unlocks the next level, and the next level opens. */
public class WonLevelTest {

    @Test
    public void aWonLevelStoresItsScoreAndOpensTheNext() throws Exception {
        Boards.enter(0);
        // Stopping the scene lets the board run without stepping through it.
        SceneController.stop();
        MenuTestBase.winLevel();
        assertEquals(1, Stage.getOutcome());
        assertTrue(GameScreen.result.showContinue);
        // The winning line gives at least 30, and the cleared wall adds WALL_POINTS on top.
        assertTrue(Stats.score >= 30 + Dice.WALL_POINTS);
        assertEquals(Stats.score, Grid.scores[0]);
        assertEquals(1, Grid.unlocked[1]);
        // "next" (28, 2) goes to state 33, which loads level (0, 1)
        GameCanvas.setState(33, 0);
        assertTrue(Emulator.waitState(9, 15000));
        assertEquals(1, GameScreen.getLevel());
    }
}
