/*
 * Keeps shared static state: the screen size, a Random that initRandom must create before use, and
 * integer sine by whole degrees. The sine comes from a quarter-wave table scaled so that 1024
 * stands for 1.0. The int arrays are animation tables for other code.
 */
import java.util.Random;

public final class Trig {

    public static int screenWidth;

    public static int screenHeight;

    public static Random random;
    public static boolean enabled = true;


    /**
     * The index is degrees 0–90; sineTable[30] is 512 and sineTable[90] is 1024.
     */
    private static int[] sineTable =
            {0, 18, 36, 54, 71, 89, 107, 125, 143, 160,
                    178, 195, 213, 230, 248, 265, 282, 299, 316, 333,
                    350, 367, 384, 400, 416, 433, 449, 465, 481, 496,
                    512, 527, 543, 558, 573, 587, 602, 616, 630, 644,
                    658, 672, 685, 698, 711, 724, 737, 749, 761, 773,
                    784, 796, 807, 818, 828, 839, 849, 859, 868, 878,
                    887, 896, 904, 912, 920, 928, 935, 943, 949, 956,
                    962, 968, 974, 979, 984, 989, 994, 998, 1002, 1005,
                    1008, 1011, 1014, 1016, 1018, 1020, 1022, 1023, 1023,
                    1024,
            1024};

    public static void setScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static int randomRange(int after, int before) {
        // Both ends are inclusive: randomRange(2, 5) is nextInt(4) + 2, giving 2 to 5. before must
        // be at least after, since nextInt rejects a bound of 0 or less.
        return random.nextInt(before + 1 - after) + after;
    }

    public static void initRandom() {
        random = new Random(System.currentTimeMillis());
    }

    public static final int sin(int a) {
        // Negative angles are raised by 360 per recursive call, so -720 takes two extra calls.
        if (a < 0) {
            return sin(a + 360);
        }
        a %= 360;
        // The quadrant picks the index and sign: 120 is quadrant 1, index 90 - 30 = 60, giving
        // 887; 210 is quadrant 2, giving -512.
        int d = a / 90;
        a = a % 90;
        switch (d) {
            case 0: {
                return sineTable[a];
            }
            case 1: {
                return sineTable[90 - a];
            }
            case 2: {
                return -sineTable[a];
            }
            case 3: {
                return -sineTable[90 - a];
            }
            default: {
                return 0;
            }
        }
    }
    // sin(a + 270), i.e. the negated cosine
    public static final int negCos(int a) {
        return sin(a + 270);
    }

    //Most tables hold pairs of frame index and frame duration.

    public static final int[] pathSwing = {0, 300, 1, 300, 2, 500, 3, 300, 4, 2000, 3, 300, 2, 300, 1, 300, 0, 500};


    public static final int[] pathBounce = {0, 90, 1, 90, 2, 120, 3, 90, 4, 90, 5, 90};
    public static final int[] pathSlow = {0, 200, 1, 300, 0, 200};
    public static final int[] pathWave = {0, 100, 1, 100, 2, 100, 3, 100, 4, 100, 5, 100, 4, 100, 3, 100, 2, 100, 1, 100};
    public static final int[] pathFast = {0, 90, 1, 90, 2, 90, 3, 90, 4, 90, 5, 90};
    public static final int[] pathLoopA = {0, 100, 1, 100, 2, 100, 3, 100, 4, 100, 5, 100};
    public static final int[] pathLoopB = {0, 100, 1, 100, 2, 100, 3, 100, 4, 100, 5, 100};
    public static final int[] pathLoopC = {0, 100, 1, 100, 2, 100, 3, 100, 4, 100, 5, 100};
    /**
     * pathLong, pathLongTwo, pathShort, pathMid and pathDrop are not final, so their arrays can be
     * replaced at run time.
     */
    public static int[] pathLong = {0, 80, 1, 80, 2, 80, 3, 80, 4, 80, 5, 80, 6, 80, 5, 80, 4, 80, 3, 80, 2, 80, 1, 80};
    public static int[] pathLongTwo = {0, 80, 1, 80, 2, 80, 3, 80, 4, 80, 5, 80, 4, 50, 3, 50, 2, 50, 1, 50, 0, 50, 5, 50, 4, 50, 3, 50, 2, 50, 1, 50, 0, 50};
    public static int[] pathShort = {0, 30, 1, 70, 2, 70, 2, 60, 3, 50, 3, 60, 4, 110};
    public static int[] pathMid = {0, 30, 1, 70, 2, 70, 3, 60, 4, 50, 5, 60, 6, 110};
    public static final int[] pathSpike = {60, 0, 20, 130, 0, 20, 200, 0, 15, 260, 0, -10, 310, 0, -37, 370, 0, -71};
    public static int[] pathDrop = {0, 70, 1, 70, 2, 70, 3, 70, 4, 70, 5, 70, 6, 70};
    public static final int[] pathPulse = {0, 300, 1, 300, 2, 300, 3, 300, 4, 300, 3, 300, 2, 300, 1, 300};
    /**
     * Holds frame 0 for 4000 before the quick frames.
     */
    public static final int[] pathTurn = {0, 4000, 1, 70, 2, 78, 3, 65, 4, 80, 3, 70, 2, 78, 1, 65, 2, 80, 3, 80, 4, 80};
    public static final int[] pathPause = {0, 500};
    /**
     * pathBob and pathHop have 27 entries, an odd count, so they are not index and duration pairs.
     */
    public static final int[] pathBob = {0, 0, 0, 100, 0, 0, 150, 0, -1, 200, 0, -2, 250, 0, -3, 350, 0, -4, 400, 0, -3, 450, 0, -2, 500, 0, -1};
    public static final int[] pathStep = {0, 500};
    public static final int[] pathHop = {0, -2, 0, 100, -2, -4, 150, -1, -7, 200, 0, -9, 250, 0, -13, 350, 0, -9, 400, 0, -7, 450, -1, -4, 500, -2, 0};
    public static final int[] pathHold = {5, 300};
    public static final int[] pathSettle = {4, 100, 4, 60, 4, 70, 4, 70, 5, 70, 5, 70};
    public static final int[] pathRewind = {5, 100, 4, 60, 3, 70, 2, 70, 1, 70, 0, 70};
    public static final int[] pathBase = {0, 100};
    /**
     * Each row is a single pair holding one frame for 100.
     */
    public static final int[][] pathTable = {
            {0, 100},
            {1, 100},
            {2, 100},
            {3, 100}
    };


  
}
