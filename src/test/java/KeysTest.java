import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class KeysTest {

    /** With the custom key table on, a device key does the action of the row that lists it. */
    @Test
    public void customKeyTableMapsADeviceKeyToItsAction() throws Exception {
        Emulator.start();
        assertTrue(Emulator.waitState(2, 15000));
        MenuTestBase.waitList();
        // 19 action rows, all empty, so only the two keys set below map to anything.
        Config.keyTable = new int[19][0];
        Config.keyTable[2] = new int[] { 35 };   // '#' is FIRE
        Config.keyTable[0] = new int[] { 42 };   // '*' is the left soft key
        Config.customKeys = true;
        // -5 is FIRE's usual code; with the custom table on it picks nothing, so the language list
        // (2) stays.
        Emulator.key(-5);                        // FIRE is no longer mapped
        assertTrue(Emulator.waitState(2, 500));
        Emulator.key(35);
        assertTrue("language picked", Emulator.waitState(3, 2000));
        Emulator.key(42);
        assertTrue("sound answered yes", Emulator.waitState(4, 2000));
        assertTrue(Resources.soundOn);
    }
}
