/**
 * Behaviour settings, read from the settings file by Config.load.
 */
public final class Options {
    /**
     * These values hold until Config.load sets others.
     */
    public static boolean pauseOnResume = true;
    public static boolean pauseOnHide = true;
    public static boolean mirrorLayout = false;
}
