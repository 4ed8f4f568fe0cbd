import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.util.MemoryRecordStoreManager;

/**
 * Test helper: a MicroEmulator context without a window (as org.microemu.app.Headless builds
 * one) on the 240x320 device, the MIDlet started through it, and input fed to its canvas.
 */
final class Emulator {
    /** JAD keys the MIDlet reads; a test may set them before start. */
    static final Hashtable properties = new Hashtable();
    static lineMidlet midlet;
    private static boolean ready;

    /**
     * Runs once: later calls return at once, so every test class in the JVM shares this context
     * and this MIDlet.
     */
    static synchronized void init() throws Exception {
        if (ready) {
            return;
        }
        EmulatorContext context = new EmulatorContext() {
            private final DisplayComponent displayComponent = new NoUiDisplayComponent();
            private final InputMethod inputMethod = new J2SEInputMethod();
            private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
            private final FontManager fontManager = new J2SEFontManager();

            public DisplayComponent getDisplayComponent() { return displayComponent; }
            public InputMethod getDeviceInputMethod() { return inputMethod; }
            public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
            public FontManager getDeviceFontManager() { return fontManager; }
            public InputStream getResourceAsStream(String name) { return Emulator.class.getResourceAsStream(name); }
            public boolean platformRequest(String url) { return false; }
        };
        Common common = new Common(context) {
            // Keys not put in properties come back null, as Hashtable.get gives for a missing key.
            public String getAppProperty(String key) {
                return (String) properties.get(key);
            }
        };
        // Record stores live in memory: a store and a reload in one run see the same data, and
        // nothing outlasts the JVM.
        common.setRecordStoreManager(new MemoryRecordStoreManager());
        DeviceFactory.setDevice(DeviceImpl.create(context, Emulator.class.getClassLoader(),
                "org/microemu/device/large/device.xml", J2SEDevice.class));
        MIDletBridge.setThreadMIDletContext(new MIDletContext());
        // resources (images) load through the current MIDlet's class
        midlet = new lineMidlet();
        MIDletBridge.setCurrentMIDlet(midlet);
        ready = true;
    }

    /** Starts the MIDlet; its game thread then runs the game loop. */
    static lineMidlet start() throws Exception {
        init();
        MIDletBridge.getMIDletAccess(midlet).startApp();
        return midlet;
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    /** Presses and releases a device key, then lets the game loop take it. */
    static void key(int code) throws InterruptedException {
        display().keyPressed(code);
        display().keyReleased(code);
        // Three frames let the game loop poll both the press and the release before the next step.
        Thread.sleep(3 * Resources.frameDelayMs);
    }

    static void tap(int x, int y) throws InterruptedException {
        display().pointerPressed(x, y);
        // Held two frames so the loop sees the pointer down before it goes up.
        Thread.sleep(2 * Resources.frameDelayMs);
        display().pointerReleased(x, y);
        Thread.sleep(3 * Resources.frameDelayMs);
    }

    /** Waits up to ms for the game loop to reach state. */
    static boolean waitState(int state, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        // Polls every 20 ms, so a state entered and left between polls is missed; callers that
        // risk this accept the state after it too.
        while (Resources.appState != state && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // Checked once more so a state reached right at the deadline still counts.
        return Resources.appState == state;
    }

    /** Paints the game canvas into a new 240x320 image. */
    static Image paint(GameCanvas canvas) {
        Image image = Image.createImage(240, 320);
        // Paints outside the display's own repaint cycle, straight into the image.
        canvas.paint(image.getGraphics());
        return image;
    }
}
