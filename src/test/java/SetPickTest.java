/*
 * Drives the set picker (state 6) from the main menu after unlocking entry 21. It checks the pixel
 * colours of an open and a locked row, and that a tap on the locked row selects nothing. A tap on
 * the open row reaches the carousel (state 7).
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class SetPickTest extends MenuTestBase {

    /** Locked sets are drawn grey and cannot be picked; a tap on an open set opens its levels. */
    @Test
    public void lockedSetsStayShutAndAnOpenSetOpensTheCarousel() throws Exception {
        toMainMenu();
        Grid.unlocked[21] = 1;
        tapRow(0);
        assertTrue("set picker", Emulator.waitState(6, 2000));
        Thread.sleep(800);
        Image screen = paint();
        assertEquals("open set", 0x1171D1, rgb(screen, 100, 114));
        assertEquals("locked set", 0x919191, rgb(screen, 100, 170));
        // This tap lands on the grey row sampled at y 170, so the state must stay 6.
        Emulator.tap(200, 156);
        Thread.sleep(500);
        assertEquals(6, Resources.appState);
        assertEquals(-1, GameCanvas.intro.getSelected());
        Emulator.tap(200, 100);
        assertTrue("carousel", Emulator.waitState(7, 5000));
        assertEquals(1, GameCanvas.intro.getSelected());
    }
}
