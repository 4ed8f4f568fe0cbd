import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

    /** The MIDlet starts its game thread, which shows the splash and then the language list. */
    @Test
    public void gameThreadReachesItsFirstStates() throws Exception {
        Emulator.start();
        assertTrue("splash", Emulator.waitState(1, 5000));
        assertTrue("language list", Emulator.waitState(2, 10000));
    }
}
