import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;

import org.junit.Test;

/** A level's tutorial scene runs before its board, step by step. */
public class SceneStepTest {

    @Test
    public void theSceneStepsAndThenTheBoardComesIn() throws Exception {
        Boards.enter(0);
        GameCanvas canvas = (GameCanvas) Display.getDisplay(Emulator.midlet).getCurrent();
        assertTrue(SceneController.isActive());
        Emulator.paint(canvas);
        // the stage waits while the scene shows: no intro, no time
        Thread.sleep(600);
        assertFalse(BoardView.getInstance().isDone());
        assertEquals(0, Stats.elapsedMs);
        // the scene of level (0, 0) has two steps; the next button and a tap send 30, 1
        SceneController.nextStep();
        assertTrue(SceneController.isActive());
        Emulator.paint(canvas);
        SceneController.nextStep();
        assertFalse(SceneController.isActive());
        // Once the last step ends the scene, the board has up to 10 seconds to come in.
        assertTrue(Boards.waitBoard(10000));
        // This pause lets the clock run, so elapsedMs shows that time starts only after the scene,
        // unlike the 600 ms wait above.
        Thread.sleep(300);
        assertTrue(Stats.elapsedMs > 0);
        assertTrue(Boards.stage().board.isRunning());
        Emulator.paint(canvas);
        assertEquals(0, GameScreen.getSet());
        assertEquals(0, GameScreen.getLevel());
    }
}
