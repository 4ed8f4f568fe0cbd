/*
 * Holds the images, fonts and animations the game draws as static fields, filled by load methods
 * that read resources through GameCanvas.loadImage or the Bitmap path constructor. Nothing loads
 * on its own, so each loader must run before code that reads its fields: Carousel needs
 * loadLevelSelectDots and loadFrames, ControlBar needs loadMenuButtons and loadBricks, and
 * SpiderRope needs loadBalloon. Some loaders catch failures and leave the affected fields null.
 * Others, such as loadLevelSelectDots, loadFrames, loadBalloon, loadBar, loadPowerups, loadFonts
 * and the sprite loaders, have no try block, so anything their calls throw reaches the caller.
 */
import javax.microedition.lcdui.Image;

public final class Images {

    public static Image            timeEmpty;
    public static Image            timeFilled;
    public static Image            timeFrame;
    public static Image            sleepFrame;
    public static Image            sleepMeter;
    public static Image            watch;
    /**
     * Eight tiles per colour from loadFrames; Carousel builds its TiledFrame from blueFrames.
     */
    public static Image[]          blueFrames;
    public static Image[]          redFrames;
    public static Image[]          greenFrames;
    public static Image[]          purpleFrames;
    public static Image[]          yellowFrames;
    public static Image[]          grayFrames;
    /**
     * Index 0 holds the on dot and index 1 the off dot; Carousel sizes and centres its dot row
     * from index 0.
     */
    public static Image[]          levelDots;
    public static Image            levelOkButton;
    public static Image            levelBlockedButton;
    /**
     * After loadFonts all five font fields point at the same renderer.
     */
    public static FontRenderer     fontPrimary;
    public static FontRenderer     fontSecondary;
    public static FontRenderer     fontTertiary;
    public static FontRenderer     fontQuaternary;
    public static FontRenderer     fontQuinary;
    public static Bitmap[]         wakeFrames;
    public static Bitmap[]         sleepFrames;
    public static Image[]          fadeBricks;
    public static Image[]          blinkBricks;
    public static Image[]          waveBricks;
    public static int[]            brickHits;
    /**
     * Three rows of five values; the field is final, but the rows themselves can still be written.
     */
    public static final int[][]    brickPoints = {
        {80, 80, 90, 90, 35},
        {70, 70, 70, 70, 35},
        {25, 60, 90, 90, 60}
    };
    public static Image[]          lvlAFrames;
    public static Image[]          lvlBFrames;
    public static Image[]          lvlCFrames;
    public static Image[]          wallImages;
    public static Image            occluderImage;
    public static Image            largeStar;
    public static Image            smallStar;
    public static Image[]          specialBricks;
    public static FrameAnimation[] specialAnims;
    public static FrameAnimation[] wallAnims;
    public static Image            brickCapImage;
    public static Image            ropeImage;
    public static Image            bungeeRope;
    public static Image            bungeeImage;
    public static Image            balloonBody;
    public static Image            balloonCage;
    public static Image            arrowsImage;
    public static FrameAnimation[] purpleAnims;
    public static FrameAnimation[] greenAnims;
    public static FrameAnimation[] yellowWalkAnims;
    public static FrameAnimation[] redAnims;
    public static FrameAnimation[] blueAnims;
    public static Bitmap           redBombSheet;
    public static FrameAnimation   yellowRunAnim;
    public static FrameAnimation[] fadeAnims;
    public static FrameAnimation   bungeeAnim;
    /**
     * Filled by loadMenuButtons and read by ControlBar at fixed indices 0 to 2.
     */
    public static ImageButton[]    menuButtons;
    public static Image[]          menuImages;
    public static Image            slotImage;

    public static void loadWalls() {
        try {
            // Both arrays exist before any load, so a failure leaves only the remaining slots
            // null.
            wallImages = new Image[3];
            wallAnims  = new FrameAnimation[3];
            for (int i = 0; i < 3; i++) {
                wallImages[i] = GameCanvas.loadImage("/gfxgame/bricks/wall" + i + ".png");
                int[] seq = {0, 1000};
                // Each wall gets its own Bitmap and animation built from that wall image.
                wallAnims[i] = new FrameAnimation(new Bitmap(wallImages[i]), seq, true, false);
            }
        } catch (Exception e) { }
    }

    public static void loadStars() {
        try {
            // A failure on the large star skips the small one as well.
            largeStar = GameCanvas.loadImage("/gfxgame/stars/s_l.png");
            smallStar = GameCanvas.loadImage("/gfxgame/stars/s_s.png");
            int[] seq = {0, 80, 1, 80, 2, 80};
            new FrameAnimation(new Bitmap(largeStar), seq, true, true);
        } catch (Exception e) { }
    }

    public static void loadLevelFrames(String dirA, String dirB, String dirC) {
        try {
            // Low-memory devices skip the A and B sets, which keep whatever they held before; the
            // C set loads in either case.
            if (!DeviceProfile.lowMemory) {
                lvlAFrames    = new Image[2];
                lvlAFrames[0] = GameCanvas.loadImage(dirA + "/1.png");
                lvlAFrames[1] = GameCanvas.loadImage(dirA + "/2.png");
                lvlBFrames    = new Image[2];
                lvlBFrames[0] = GameCanvas.loadImage(dirB + "/1.png");
                lvlBFrames[1] = GameCanvas.loadImage(dirB + "/2.png");
            }
            lvlCFrames    = new Image[2];
            lvlCFrames[0] = GameCanvas.loadImage(dirC + "/1.png");
            lvlCFrames[1] = GameCanvas.loadImage(dirC + "/2.png");
        } catch (Exception e) { }
    }

    public static void loadBricks() {
        fadeBricks    = new Image[5];
        specialBricks = new Image[14];
        specialAnims  = new FrameAnimation[14];
        int i = 0;
        // One try covers the fade and special bricks, the occluder and the cap, so the first
        // failure leaves every later load in this block undone.
        try {
            for (i = 0; i < 5; i++) {
                fadeBricks[i] = GameCanvas.loadImage("/gfxgame/bricks/fade/b" + i + ".png");
            }
            int[] defaultSeq = {0, 100};
            for (int j = 0; j < 14; j++) {
                specialBricks[j] = GameCanvas.loadImage("/gfxgame/bricks/spec/s" + j + ".png");
                if (j == 113) {
                    int[] seqStar = {0, 70, 1, 70, 2, 78, 3, 65, 4, 80};
                    specialAnims[j] = new FrameAnimation(new Bitmap(specialBricks[j]), seqStar, true, false);
                } else {
                    // Every special animation is given the same defaultSeq array instance.
                    specialAnims[j] = new FrameAnimation(new Bitmap(specialBricks[j]), defaultSeq, true, false);
                }
            }
            occluderImage = GameCanvas.loadImage("/gfxgame/bricks/occ.png");
            brickCapImage = GameCanvas.loadImage("/gfxgame/bricks/p0.png");
        } catch (Exception e) { }

        waveBricks   = new Image[5];
        blinkBricks  = new Image[5];
        fadeAnims    = new FrameAnimation[5];
        // From here each file has its own try, so one missing image empties only its own slot.
        for (i = 0; i < 5; i++) {
            try { waveBricks[i]  = GameCanvas.loadImage("/gfxgame/bricks/wave/b"  + i + ".png"); } catch (Exception e) { }
        }
        for (i = 0; i < 5; i++) {
            try { blinkBricks[i] = GameCanvas.loadImage("/gfxgame/bricks/blink/b" + i + ".png"); } catch (Exception e) { }
        }
        for (i = 0; i < 5; i++) {
            try {
                // Built from the fade images loaded above; a failure is caught per index and
                // leaves that slot null.
                Bitmap bmp = new Bitmap(fadeBricks[i]);
                fadeAnims[i] = new FrameAnimation(bmp, Trig.pathFast, false, false);
            } catch (Exception e) { }
        }
        try { slotImage = GameCanvas.loadImage("/gfxgame/bricks/slot.png"); } catch (Exception e) { }
    }

    public static void loadMenuButtons() {
        menuButtons = new ImageButton[3];
        menuImages  = new Image[5];
        try {
            menuImages[0]  = GameCanvas.loadImage("/gfxmenu/lvlselect/b_ret.png");
            // All three buttons share id 28 and differ only by data 0, 1 or 2, both of which
            // openScreen receives when the button is pressed.
            menuButtons[0] = new ImageButton(menuImages[0], 0, 28);
            menuImages[1]  = GameCanvas.loadImage("/gfxmenu/lvlselect/b_men.png");
            menuButtons[1] = new ImageButton(menuImages[1], 1, 28);
            menuImages[2]  = GameCanvas.loadImage("/gfxmenu/lvlselect/b_cont.png");
            menuButtons[2] = new ImageButton(menuImages[2], 2, 28);
            // Images 3 and 4 are loaded without buttons.
            menuImages[3]  = GameCanvas.loadImage("/gfxmenu/lvlselect/b_ff.png");
            menuImages[4]  = GameCanvas.loadImage("/gfxmenu/lvlselect/b_back.png");
            // Runs only after all five loads succeed; a failure earlier leaves the created buttons
            // as constructed.
            for (int i = 0; i < 3; i++) menuButtons[i].setEnabled(true);
        } catch (Exception e) { }
    }

    public static void loadPowerups() {
        purpleAnims = new FrameAnimation[3];
        Bitmap tmp;
        // No try here: every sheet goes through the Bitmap path constructor, and only the optional
        // sheets are checked with isValid, their slot set to null when invalid.
        tmp = new Bitmap("/gfxgame/bricks/pup/purple_click.png");
        purpleAnims[0] = new FrameAnimation(tmp, Trig.pathLoopA, true, false);
        tmp = new Bitmap("/gfxgame/bricks/pup/purple_click_flash.png");
        if (tmp.isValid()) purpleAnims[1] = new FrameAnimation(tmp, Trig.pathLoopB, true, false);
        else               purpleAnims[1] = null;
        tmp = new Bitmap("/gfxgame/bricks/pup/purple_clock.png");
        if (tmp.isValid()) purpleAnims[2] = new FrameAnimation(tmp, Trig.pathLoopC, true, false);
        else               purpleAnims[2] = null;

        greenAnims = new FrameAnimation[1];
        tmp = new Bitmap("/gfxgame/bricks/pup/green_clap.png");
        greenAnims[0] = new FrameAnimation(tmp, Trig.pathLong, true, false);

        yellowWalkAnims = new FrameAnimation[1];
        tmp = new Bitmap("/gfxgame/bricks/pup/yellow_walk.png");
        yellowWalkAnims[0] = new FrameAnimation(tmp, Trig.pathLongTwo, true, false);
        tmp = new Bitmap("/gfxgame/bricks/pup/yellow_run.png");
        yellowRunAnim = new FrameAnimation(tmp, Trig.pathLongTwo, true, true);

        redAnims = new FrameAnimation[3];
        tmp = new Bitmap("/gfxgame/bricks/pup/red_body.png");
        redAnims[0] = new FrameAnimation(tmp, Trig.pathShort, true, false);
        tmp = new Bitmap("/gfxgame/bricks/pup/red_arms.png");
        if (tmp.isValid()) redAnims[1] = new FrameAnimation(tmp, Trig.pathMid, true, false);
        else               redAnims[1] = null;
        // The red bomb sheet is kept as a bare Bitmap, and redAnims[2] is set null explicitly.
        redBombSheet    = new Bitmap("/gfxgame/bricks/pup/red_bomb.png");
        redAnims[2]     = null;

        // Only blueAnims[0] is filled; slots 1 and 2 stay null.
        blueAnims = new FrameAnimation[3];
        tmp = new Bitmap("/gfxgame/bricks/pup/blue_stamp.png");
        blueAnims[0] = new FrameAnimation(tmp, Trig.pathPulse, true, false);
    }

    public static void loadSpider() {
        try {
            ropeImage  = GameCanvas.loadImage("/gfxgame/spider/rope.png");
            bungeeRope = GameCanvas.loadImage("/gfxgame/spider/bungee_rope.png");
            bungeeImage = GameCanvas.loadImage("/gfxgame/spider/bungee.png");
        } catch (Exception e) { }
        int[] seq = {3, 1000};
        // Built outside the try, so it is created from bungeeRope even when the load left that
        // field null.
        bungeeAnim = new FrameAnimation(new Bitmap(bungeeRope), seq, true, true);
    }

    public static void loadArrows() {
        try { arrowsImage = GameCanvas.loadImage("/gfxgame/bricks/arrows.png"); }
        catch (Exception e) { }
    }

    public static void loadWakeSprites() {
        wakeFrames = new Bitmap[5];
        for (int i = 0; i < 5; i++) {
            // File names carry the index, wk0.png to wk4.png, as the sleep sprites do with slp.
            wakeFrames[i] = new Bitmap("/gfxgame/bricks/wake/wk" + i + ".png");
        }
    }

    public static void loadSleepSprites() {
        sleepFrames = new Bitmap[5];
        for (int i = 0; i < 5; i++) {
            sleepFrames[i] = new Bitmap("/gfxgame/bricks/sleep/slp" + i + ".png");
        }
    }

    public static void loadFonts() {
        // One renderer from GameCanvas.resRoot plus /fonts/f_l_blue is shared by all five font
        // fields, so state changed through one is seen through all.
        FontRenderer f = new FontRenderer(GameCanvas.resRoot + "/fonts" + "/f_l_blue");
        fontPrimary    = f;
        fontQuinary    = f;
        fontQuaternary = f;
        fontTertiary   = f;
        fontSecondary  = f;
    }

    public static void loadLevelSelectDots() {
        levelDots = new Image[2];
        // No try block here; the two level buttons loaded below become Carousel's cell images.
        levelDots[0] = GameCanvas.loadImage("/gfxmenu/lvlselect/dot_on.png");
        levelDots[1] = GameCanvas.loadImage("/gfxmenu/lvlselect/dot_off.png");
        levelOkButton      = GameCanvas.loadImage("/gfxmenu/lvlselect/but_lvlok.png");
        levelBlockedButton = GameCanvas.loadImage("/gfxmenu/lvlselect/but_lvlblk.png");
    }

    public static void loadFrames() {
        blueFrames   = new Image[8];
        redFrames    = new Image[8];
        greenFrames  = new Image[8];
        purpleFrames = new Image[8];
        yellowFrames = new Image[8];
        grayFrames   = new Image[8];
        // Loads frame_0.png to frame_7.png for each of the six colours; a throw part way leaves
        // the later slots null.
        for (int i = 0; i < 8; i++) {
            blueFrames[i]   = GameCanvas.loadImage("/gfx/frame/blue/frame_"    + i + ".png");
            redFrames[i]    = GameCanvas.loadImage("/gfx/frame/red/frame_"      + i + ".png");
            greenFrames[i]  = GameCanvas.loadImage("/gfx/frame/green/frame_"    + i + ".png");
            purpleFrames[i] = GameCanvas.loadImage("/gfx/frame/purple/frame_"   + i + ".png");
            yellowFrames[i] = GameCanvas.loadImage("/gfx/frame/yellow/frame_"   + i + ".png");
            grayFrames[i]   = GameCanvas.loadImage("/gfx/frame/gray/frame_"     + i + ".png");
        }
    }

    public static void loadBalloon() {
        // Read by SpiderRope.setup, so this must run before it.
        balloonBody = GameCanvas.loadImage("/gfxgame/baloon/body.png");
        balloonCage = GameCanvas.loadImage("/gfxgame/baloon/cage.png");
    }

    public static void loadBar() {
        // Six bar images loaded with no try block.
        timeEmpty  = GameCanvas.loadImage("/gfxgame/bar/time_empty.png");
        timeFilled = GameCanvas.loadImage("/gfxgame/bar/time_filled.png");
        timeFrame  = GameCanvas.loadImage("/gfxgame/bar/time_frame.png");
        watch      = GameCanvas.loadImage("/gfxgame/bar/watch.png");
        sleepFrame = GameCanvas.loadImage("/gfxgame/bar/slp_frame.png");
        sleepMeter = GameCanvas.loadImage("/gfxgame/bar/slp_meter.png");
    }
}
