import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ExitTest extends MenuTestBase {

    /** Exit asks (in the demo, the buy prompt); its "no" shows the outro, which ends the game
     *  without opening a link. */
    @Test
    public void exitAsksShowsTheOutroAndEnds() throws Exception {
        toMainMenu();
        // The right soft key on the main menu asks the exit question (19).
        Emulator.key(RIGHT_SOFT);
        assertTrue("question", Emulator.waitState(19, 2000));
        Emulator.key(RIGHT_SOFT);
        assertTrue("outro", Emulator.waitState(17, 2000));
        long end = System.currentTimeMillis() + 5000;
        // The outro ends the game through a platform request; this waits up to five seconds for
        // it.
        while (!lineMidlet.platformRequested && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue("ended", lineMidlet.platformRequested);
        // paused staying false shows no link was opened on the way out.
        assertFalse("no link", Resources.paused);
    }
}
