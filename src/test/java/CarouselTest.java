/*
 * Drives the level carousel on the emulated screen. Five DOWN presses and a right-to-left swipe
 * each move it one page, and LEFT and the opposite swipe bring it back. A tap on the fourth
 * level's cell, unlocked first, then loads that level.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CarouselTest extends MenuTestBase {

    /** Keys and swipes turn the pages; a tap on an open level loads it. */
    @Test
    public void carouselPagesByKeysAndSwipeAndLoadsAnOpenLevel() throws Exception {
        toMainMenu();
        Grid.unlocked[3] = 1;
        Carousel c = toCarousel();
        assertTrue(c.pageCount > 1);
        // The expected scrollPos of the second page is the 240-pixel screen width shifted left by
        // 10, which is 245760.
        int page = 240 << 10;
        for (int i = 0; i < 5; i++) {
            Emulator.key(DOWN);
        }
        settle(c);
        assertEquals("next page by keys", page, c.scrollPos);
        Emulator.key(LEFT);
        settle(c);
        assertEquals("back by keys", 0, c.scrollPos);
        drag(200, 150, 40, 150);
        settle(c);
        assertEquals("next page by swipe", page, c.scrollPos);
        drag(40, 150, 200, 150);
        settle(c);
        assertEquals("back by swipe", 0, c.scrollPos);
        // Index 3 is the level unlocked above. cell() gives its position on the first page, which
        // is on screen again now that scrollPos is back at 0.
        int[] xy = cell(c, 3);
        Emulator.tap(xy[0], xy[1]);
        // Loading may already be over by the time the wait ends, so the in-level state 9 also
        // passes.
        assertTrue("loading", Emulator.waitState(8, 2000) || Resources.appState == 9);
        assertEquals(3, GameCanvas.loadedLevel);
    }
}
