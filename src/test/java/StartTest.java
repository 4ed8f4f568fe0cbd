import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

    /**
     * The MIDlet starts its game thread, which walks from the splash through the language
     * list, the sound question and the loading bar to the title splash and the main menu.
     */
    @Test
    public void gameWalksFromTheSplashToTheMainMenu() throws Exception {
        Emulator.start();
        assertTrue("splash", Emulator.waitState(1, 5000));
        assertTrue("language list", Emulator.waitState(2, 10000));
        MenuTestBase.waitList();
        Emulator.key(-2);   // down to the second language
        // Picks the highlighted language.
        Emulator.key(-5);
        assertTrue("sound question", Emulator.waitState(3, 2000));
        // The chosen language's strings are in place by the time the sound question shows.
        assertEquals("Играть", Strings.values[0]);
        Emulator.key(-6);   // yes
        assertTrue("loading", Emulator.waitState(4, 2000));
        assertTrue(Resources.soundOn);
        assertTrue("title", Emulator.waitState(36, 15000));
        assertTrue("main menu", Emulator.waitState(5, 10000));
        // Three frames give the main menu time to ask for its music.
        Thread.sleep(3 * Resources.frameDelayMs);
        assertTrue("menu music asked for", Config.isCurrentMusic(5));
    }
}
