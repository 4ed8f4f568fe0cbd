// SKELETON: to be written by the menus helper
public final class Grid {
    public static int[] flags = new int[63];
    public static int[] cells = new int[63];

    public final void init() {
        flags[0] = 1;
    }

    public final void advance() {
    }

    public static boolean isSet(int set, int level) {
        return flags[set * 21 + level] == 1;
    }

    public static int size() {
        return 1;
    }
}
