/**
 * Device capability settings, read from the settings file by Config.load.
 */
public final class DeviceProfile {
    /**
     * Set only by Config.read; both stay false when the settings file lacks them.
     */
    public static boolean liteMode = false;
    public static boolean lowMemory = false;
}
