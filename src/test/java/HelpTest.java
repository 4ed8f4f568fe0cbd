import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

public class HelpTest extends MenuTestBase {

    /** The help text scrolls down by a key and back up by a drag; the back key returns. */
    @Test
    public void helpScrollsByKeysAndByDragAndGoesBack() throws Exception {
        toMainMenu();
        tapRow(2);
        assertTrue("help", Emulator.waitState(14, 2000));
        // Lets the help screen finish coming in before any input.
        Thread.sleep(1000);
        // scrollPos is read by reflection.
        Field scroll = field(ScrollArea.class, "scrollPos");
        Emulator.key(DOWN);
        Thread.sleep(1000);
        int down = scroll.getInt(Resources.helpText);
        assertTrue("scrolled down " + down, down > 0);
        // Dragging down by the scrolled distance pulls the text back toward the top.
        drag(100, 80, 100, 80 + down);
        Thread.sleep(500);
        int up = scroll.getInt(Resources.helpText);
        assertTrue("dragged back " + up, up < down);
        Emulator.key(RIGHT_SOFT);
        assertTrue("menu", Emulator.waitState(5, 2000));
    }
}
