/*
 * Runs a MIDP game's main loop on its own thread and draws it on a full-screen Canvas. run() loads
 * the configuration and picks a resource folder from the screen size. It then loops until
 * lineMidlet.platformRequested is set. Each frame it takes the touch state stored by the pointer
 * callbacks and the key stored by keyPressed, updates the state held in Resources.appState,
 * repaints, and sleeps out the rest of Resources.frameDelayMs. setState builds the objects a state
 * needs before switching to it, and paint draws that state and picks the music track the next
 * frame plays. The loop thread and the UI callbacks share data only through static fields here and
 * in Resources.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {

    /**
     * Frame counter and the start of its measuring window. The loop sets fpsReset again once more
     * than three seconds have passed since fpsStart, which starts a new window on the next frame.
     */
    private static int frameCount = 0;
    private static boolean fpsReset = true;
    private static long fpsStart = 0L;

    /**
     * Touch points written by the pointer callbacks and read by the game loop. pressX/pressY hold
     * where the current press began, prevX/prevY hold the previous point used for drag steps, and
     * touchX/touchY hold the latest point. The value -1 means no touch has happened yet.
     */
    private static int pressX = -1;
    private static int pressY = -1;
    private static int prevX = -1;
    private static int prevY = -1;
    private static int touchX = -1;
    private static int touchY = -1;
    /**
     * touchState codes set by the callbacks are 1 for a press, 3 for a drag and 2 for a release;
     * the loop writes 0 after handling a release. prevTouchState keeps the code that was replaced,
     * so a release can tell whether a drag came before it.
     */
    private static int touchState;
    private static int prevTouchState;

    /**
     * Logical screen size, taken from the Config overrides or from the canvas at the start of
     * run(). Layout, clipping and the offscreen buffer all use it.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    /**
     * Offscreen image the size of the screen, created in run(); paint draws into it and copies it
     * out when Config.offscreen is set.
     */
    private static Image buffer = null;
    /**
     * Last mapped key from keyPressed. The loop reads it once per frame and then clears it, and
     * setState clears it as well, so each press is acted on in at most one frame.
     */
    private static int keyCode = 0;

    private static GameCanvas instance;
    /**
     * Camera handed to every menu and scroll area as their drag target; the touch code feeds it
     * the drag step of each frame.
     */
    private static Camera uiLayer;
    /**
     * Action entity found under the finger at press time; a later drag that leaves it resets the
     * menu highlight.
     */
    private static Entity lastRegion = null;
    /**
     * Panels built in setState(2). mainMenu hosts the main menu, settings and pause item lists,
     * and secondMenu hosts the language list.
     */
    private static Panel mainMenu;
    private static Panel secondMenu;

    public static int loadedLevel;

    /**
     * Level-select carousel, replaced each time state 7 is entered and driven both by the touch
     * code and by the per-frame update in run().
     */
    private static Carousel level;
    /**
     * Set list screen, created on entry to state 6; states 8 and 33 also use it to start and
     * advance a level.
     */
    public static ItemListScreen intro;
    /**
     * Resource buckets. Entry i fits screens whose short side is at most widthBreakpoints[i] and
     * whose long side is at most heightBreakpoints[i], and resSuffixes[i] names that bucket's
     * folder. The three arrays must stay the same length and run from small to large, because
     * run() takes the first entry that fits.
     */
    private static int[] widthBreakpoints = new int[] { 240, 240, 320, 480, 540, 600, 800 };
    private static int[] heightBreakpoints = new int[] { 320, 400, 480, 800, 960, 1024, 1280 };
    private static String[] resSuffixes = new String[] { "qvga", "qvga", "wvga", "wvga", "wvga", "wsvga", "wvga" };
    /**
     * Index of the chosen bucket. It stays 0 when Config.resBuckets is off or when no bucket fits.
     */
    private static int resIndex = 0;
    /**
     * Prefix that loadImage and readColor put in front of every resource path; run() replaces it
     * when buckets are on.
     */
    public static String resRoot = "/res";

    /**
     * Only seeds the random source, creates the UI camera and asks for full-screen mode. The
     * remaining setup happens in run(), which is also where instance is set.
     */
    public GameCanvas() 
    { 
        Trig.initRandom(); 
        uiLayer = new Camera();
        setFullScreenMode(true); 
    }

    /**
     * Thread body for this canvas, and the setup order matters. Config must load before the screen
     * size is chosen. The size must be known before Trig and the resource folder are set up. The
     * buffer is created only after setState(1) has started the logo sequence.
     */
    public final void run() 
    {
        Config.load();
        // A configured frame delay replaces the default one. Every per-frame timer and the sleep
        // at the end of the loop use it.
        if (Config.overrideFrameDelay) 
        {
            Resources.frameDelayMs = Config.frameDelayOverride;
        }
        instance = this;
        // Config can force a screen size; otherwise the size of the canvas is used, which the
        // full-screen request in the constructor affects.
        if (Config.overrideScreen) 
        {
            screenWidth = Config.overrideWidth;
            screenHeight = Config.overrideHeight;
        }
        else 
        {
            screenWidth = instance.getWidth();
            screenHeight = instance.getHeight();
        }
        Trig.setScreenSize(screenWidth, screenHeight);
        // Picks the first bucket the screen fits in, whatever its orientation. Example: 360x640
        // gives short side 360 and long side 640. Indexes 0 to 2 fail because 360 > 320, and index
        // 3 fits (360 <= 480, 640 <= 800), so resRoot becomes "/res_wvga".
        if (Config.resBuckets) {
            int width = Trig.screenWidth;
            int shortSide = width;
            int longSide = Trig.screenHeight;
            if (width > Trig.screenHeight) 
            {
                longSide = width;
                shortSide = Trig.screenHeight;
            }
            resIndex = 0;
            for (int index = 0; index < widthBreakpoints.length; index++) 
            {
                if (shortSide <= widthBreakpoints[index] && longSide <= heightBreakpoints[index]) 
                {
                    resIndex = index;
                    break;
                }
            }
            resRoot = new StringBuffer().append("/res_").append(resSuffixes[resIndex]).toString();
            System.out.println(new StringBuffer().append("-->").append(resRoot).toString());
        }
        // Locales are set up before the first state, because setState(2) and the loading screen in
        // paint read Locale.size() and the labels.
        Locale.init();
        // State 1 is the splash logo sequence; setState loads logo 0 before the loop starts.
        int initialState = 1;
        setState(initialState, 0);
        buffer = Image.createImage(screenWidth, screenHeight);
        System.currentTimeMillis();
        // The loop runs until lineMidlet.platformRequested is set elsewhere; the app is then
        // destroyed after the loop.
        while (!lineMidlet.platformRequested) 
        {
            // A new frame-count window starts on the first frame and after every window longer
            // than three seconds.
            if (fpsReset)
            {
                frameCount = 0;
                fpsStart = System.currentTimeMillis();
                fpsReset = false;
            }
            frameCount++;
            long frameStart = System.currentTimeMillis();
            System.gc();
            if (!Config.soundsDisabled) 
            {
                // Non-short-circuit &, so both sides are always evaluated. Music keeps playing
                // only while soundOn is set and paint picked a track (musicTrack >= 0); in every other
                // case sound is stopped.
                if (Resources.soundOn & Resources.musicTrack >= 0) 
                {
                    if (Resources.musicTrack >= 0) 
                    {
                        if (!Config.isCurrentMusic(Resources.musicTrack)) 
                        {
                            Config.playSound(Resources.musicTrack, -1);
                        }
                    } 
                    else 
                    {
                        Config.stopSound();
                    }
                } 
                else 
                {
                    Config.stopSound();
                }
            }
            // The labelled block lets a small drag in play leave all touch handling early with
            // break touchHandling. In legacy layout the pointer callbacks store nothing, so the
            // whole block is skipped.
            touchHandling:
            if (!Config.legacyLayout) 
            {
                // The camera is attached again each frame because the current menu can change
                // between frames.
                if (MenuManager.current != null) 
                {
                    MenuManager.current.camera = uiLayer;
                }
                // On release in state 9 (unless a scene runs) the game screen takes the
                // release point. In state 7 the carousel snaps to a page.
                if (touchState == 2) 
                {
                    if (Resources.appState == 9 && !SceneController.isActive()) 
                    {
                        GameScreen.release(touchX, touchY);
                    }
                    if (Resources.appState == 7) 
                    {
                        // Carousel positions use fixed point with 10 fractional bits, so pixel
                        // values are shifted left by 10. If the finger ends where the previous
                        // drag event was, there is no swipe speed and the carousel snaps to the
                        // nearest page. Example: width 240 and scrollPos 350<<10 give (350 + 120)
                        // / 240 = 1, so targetPos becomes 240<<10.
                        Carousel carouselRef = level;
                        int cursorX = touchX;
                        Carousel carouselAlias = carouselRef;
                        carouselRef.dragX = cursorX << 10;
                        carouselAlias.dragState = 0;
                        if (carouselAlias.prevDragX == cursorX)
                        {
                            carouselAlias.targetPos = ((carouselAlias.scrollPos >> 10) + (carouselAlias.width >> 1)) / carouselAlias.width * carouselAlias.width << 10;
                            carouselAlias.animate();
                        } 
                        else 
                        {
                            // Otherwise the speed is the last drag step in fixed point. A finger
                            // going from x 100 to x 90 gives -10<<10, which is a swipe towards the
                            // left.
                            carouselAlias.velocity = cursorX - carouselAlias.prevDragX << 10;
                            int rel = carouselAlias.velocity;
                            Carousel carouselAlias1 = carouselAlias;
                            int clamped;
                            // keep the swipe speed between slowStep and fastStep, preserving direction
                            if (rel > 0) 
                            {
                                if (rel > carouselAlias1.fastStep) 
                                {
                                    rel = carouselAlias1.fastStep;
                                } 
                                else if (rel < carouselAlias1.slowStep) 
                                {
                                    rel = carouselAlias1.slowStep;
                                }
                                clamped = rel;
                            } 
                            else if (rel >= 0) 
                            {
                                clamped = 0;
                            } 
                            else 
                            {
                                if (rel < -carouselAlias1.fastStep) 
                                {
                                    rel = -carouselAlias1.fastStep;
                                } 
                                else if (rel > -carouselAlias1.slowStep) 
                                {
                                    rel = -carouselAlias1.slowStep;
                                }
                                clamped = rel;
                            }
                            carouselAlias.velocity = clamped;
                            // A negative speed aims at the page after the current one. With
                            // scrollPos 350<<10 and width 240 that is (1 + 1) * 240 = 480, kept
                            // within 0..maxScroll. A positive speed aims at the start of the
                            // current page, 240 in the same example. A speed of zero sets no new
                            // target.
                            if (carouselAlias.velocity < 0) 
                            {
                                int scroll = carouselAlias.scrollPos;
                                Carousel carouselAlias2 = carouselAlias;
                                int goal;
                                if ((goal = ((scroll >> 10) / carouselAlias2.width + 1) * carouselAlias2.width << 10) > carouselAlias2.maxScroll) 
                                {
                                    goal = carouselAlias2.maxScroll;
                                }
                                else if (goal < 0) 
                                {
                                    goal = 0;
                                }
                                carouselAlias.targetPos = goal;
                                System.out.println(new StringBuffer().append("target Right : ").append(carouselAlias.targetPos >> 10).toString());
                            }
                            else if (carouselAlias.velocity > 0) 
                            {
                                int scroll = carouselAlias.scrollPos;
                                Carousel carouselAlias2 = carouselAlias;
                                carouselAlias.targetPos = (scroll >> 10) / carouselAlias2.width * carouselAlias2.width << 10;
                                System.out.println(new StringBuffer().append("target Left : ").append(carouselAlias.targetPos >> 10).toString());
                            }
                        }
                    }
                }
                // Release handling. Highlights are cleared first, so a tap that hits nothing
                // leaves no button looking pressed.
                if (touchState == 2) 
                {
                    TouchRegions.clearHighlights();
                    // a release only counts as a tap if it was not a long drag
                    if (prevTouchState != 3 || Math.abs(touchX - pressX) < 30 && Math.abs(touchY - pressY) < 30) 
                    {
                        // On release the hit test gets 0 as its last argument, while a press
                        // passes 1. Any hit whose data is not -1 opens the matching screen.
                        TouchRegions.findHit(touchX, touchY, 0);
                        if (TouchRegions.getHitData() != -1) 
                        {
                            ScreenManager.openScreen(TouchRegions.getHitId(), TouchRegions.getHitData());
                        }
                    }
                    // Only a release is consumed here. The press and drag codes stay set, so their
                    // branches run again on each later frame until the next pointer event.
                    touchState = 0;
                } 
                else if (touchState == 1) 
                {
                    // On a press the menu highlight is reset, and the action region under the
                    // finger is stored for the drag check below. In state 7 the carousel also
                    // starts a drag at the press x.
                    MenuManager.reset();
                    lastRegion = TouchRegions.findAction(touchX, touchY);
                    TouchRegions.findHit(touchX, touchY, 1);
                    if (TouchRegions.getHitData() != -1) 
                    {
                        ScreenManager.openScreen(TouchRegions.getHitId(), TouchRegions.getHitData());
                    }
                    if (Resources.appState == 7) 
                    {
                        level.beginDrag(touchX);
                    }
                }
                else if (touchState == 3) 
                {
                    TouchRegions.clearHighlights();
                    // In play with no scene running, movement within 10 px of the press point on
                    // both axes is ignored. The break leaves the whole touch block, so the
                    // carousel, menu and camera updates below, and the clearing of listeners, are
                    // skipped for that frame. Larger moves go to GameScreen.drag with the current
                    // point and the press point.
                    if (!SceneController.isActive() && Resources.appState == 9) 
                    {
                        if (Math.abs(touchX - pressX) <= 10 && Math.abs(touchY - pressY) <= 10) 
                        {
                            break touchHandling;
                        }
                        GameScreen.drag(touchX, touchY, pressX, pressY);
                    }
                    if (Resources.appState == 7) 
                    {
                        Carousel carousel = level;
                        // dragState 0 means the carousel has no drag yet, so one is started.
                        // Otherwise scrollPos moves by the finger step in fixed point: moving the
                        // finger 5 px right lowers scrollPos by 5<<10, so the content follows the
                        // finger. dragState 2 marks a drag in progress, and the per-frame update
                        // stops its own motion while it is set.
                        if (carousel.dragState == 0) 
                        {
                            carousel.beginDrag(touchX);
                        } 
                        else 
                        {
                            carousel.prevDragX = prevX;
                            carousel.scrollPos += carousel.dragX - (touchX << 10);
                            carousel.dragX = touchX << 10;
                            carousel.dragState = 2;
                        }
                    }
                    Entity target;
                    // Dragging off the action region found at press time, or over no region at
                    // all, resets the menu highlight.
                    if ((target = TouchRegions.findAction(touchX, touchY)) == null || target != lastRegion) 
                    {
                        MenuManager.reset();
                    }
                    if (MenuManager.current != null) 
                    {
                        MenuManager.current.scale = Config.dragScale;
                    }
                    // The camera gets the current point and the step since the previous point.
                    // prevX/prevY then advance here, so the next frame's step starts from this
                    // point even if no new drag event arrives.
                    uiLayer.drag(touchX, touchY, touchX - prevX, touchY - prevY);
                    prevY = touchY;
                    prevX = touchX;
                } 
                else 
                {
                    // Idle: no touch is pending, so any leftover highlight is cleared.
                    TouchRegions.clearHighlights();
                }
                Camera cam;
                // Camera listeners are rebuilt every frame, so the old ones are dropped here.
                if ((cam = uiLayer).listeners != null) 
                {
                    cam.listeners.removeAllElements();
                }
            }
            // Per-state update; Resources.appState holds the current app state that setState
            // set.
            switch (Resources.appState) 
            {
                case 1:
                    // startTime is set by paint when it first shows a logo, so 0 means nothing has
                    // been shown yet. After timeoutMs the next logo index is tried, and once
                    // loadLogo finds none the loop moves on to state 2.
                    if (Resources.startTime != 0L) 
                    {
                        if (System.currentTimeMillis() - Resources.startTime > Resources.timeoutMs) 
                        {
                            if (!loadLogo(++Resources.logoIndex, true)) 
                            {
                                int nextState = 2;
                                setState(nextState, 0);
                            } 
                            else 
                            {
                                new StringBuffer().append("loadedSplash: ").append(Resources.logoIndex).toString();
                            }
                        }
                    }
                    break;
                case 3:
                    new StringBuffer().append("key ").append(keyCode).toString();
                    // Mapped codes 16 and 17 focus the left or right button of the sound prompt,
                    // the same pattern the other yes/no prompt states use.
                    switch (keyCode) 
                    {
                        case 16: 
                            ScreenManager.focusButton(Resources.soundPrompt.leftButton);
                            break;
                        case 17: 
                            ScreenManager.focusButton(Resources.soundPrompt.rightButton);
                            break;
                        default:
                            break;
                    }
                    break;
                case 4:
                    // Loading state: each frame does one step, chosen by the counter loadProgress,
                    // which goes up by one every frame. Only the step numbers listed below do
                    // work. Past 100 the loop moves on to state 36.
                    switch (Resources.loadProgress) 
                    {
                        case 0:
                            lineMidlet.loadSettings();
                            break;
                        case 1:
                        {
                            // Builds the main menu list on the mainMenu panel. The array holds 5
                            // items, or 6 when soundsReady and soundEnabled add the language
                            // entry. index tracks the next free slot, so the optional sound and
                            // language entries push the later items down.
                            Panel menu = mainMenu;
                            int count = 1;
                            if (Resources.soundsReady && Resources.soundEnabled) 
                            {
                                count++;
                            }
                            count += 4;
                            ScreenManager.items = new LabelItem[count];
                            int index = 0;
                            ScreenManager.items[0] = new LabelItem(Strings.values[0], 0, 4);
                            index++;
                            if (Config.hasSoundA || Config.hasSoundB) 
                            {
                                // With soundItemInMenu the sound entry shows its current on/off
                                // label and Resources.mode is set to 1; otherwise a plain entry is
                                // used.
                                if (Config.soundItemInMenu) 
                                {
                                    ScreenManager.items[1] = new LabelItem(new StringBuffer().append(Strings.values[8]).append(" ").append(Resources.soundOn ? Strings.values[11] : Strings.values[12]).toString(), 0, 9);
                                    Resources.mode = 1;
                                    ScreenManager.items[index++].setEnabled(true);
                                } 
                                else 
                                {
                                    ScreenManager.items[1] = new LabelItem(Strings.values[1], 1, 4);
                                    ScreenManager.items[index++].setEnabled(true);
                                }
                            }
                            ScreenManager.items[index] = new LabelItem(Strings.values[2], 2, 4);
                            ScreenManager.items[index++].setEnabled(true);
                            ScreenManager.items[index] = new LabelItem(Strings.values[3], 4, 4);
                            ScreenManager.items[index++].setEnabled(true);
                            if (Resources.soundsReady && Resources.soundEnabled) 
                            {
                                ScreenManager.items[index] = new LabelItem(Resources.languageCode, 5, 4);
                                ScreenManager.items[index++].setEnabled(true);
                            }
                            ScreenManager.items[index] = new LabelItem(Strings.values[6], 6, 4);
                            ScreenManager.items[index].setEnabled(true);
                            // The list is wrapped in a Pointer over mainMenu, stored as
                            // ScreenManager.secondMenu and made current, so state 5 can show it
                            // again later without rebuilding it.
                            ScreenManager.secondMenu = new Pointer(ScreenManager.items, menu);
                            new Pointer(null, mainMenu);
                            MenuManager.setCurrent(ScreenManager.secondMenu);
                            MenuManager.current.camera = uiLayer;
                            break;
                        }
                        case 15:
                            Resources.scrollArrowsImage = loadImage("arrows.png");
                            Resources.textBackImage = loadImage("backb.png");
                            break;
                        case 30:
                            (Resources.progress = new Grid()).load();
                            break;
                        case 60:
                            Config.setResTables(widthBreakpoints, resSuffixes);
                            // The footer scroll length is the text width plus the screen width. In
                            // state 5 the text therefore starts at the right edge and runs until
                            // it has fully left the screen before footerScrollX wraps back to 0.
                            if (Strings.values[49] == null || Strings.values[49].length() == 0)
                            {
                                Resources.hasFooterText = false;
                            } 
                            else 
                            {
                                Resources.hasFooterText = true;
                                Resources.footerScrollLength = Images.fontQuinary.measureText(Strings.values[49]) + screenWidth;
                                Resources.footerScrollX = 0;
                            }
                            break;
                        case 70:
                            // The plain backdrop image is only needed when tiled walls are not
                            // used.
                            if (!Config.useTiledBg)
                            {
                                Resources.backdropImage = loadImage("bg.png");
                            }
                            if (Config.hasIndicator) 
                            {
                                loadImage("menugfx/indarrow.png");
                            }
                            // build the Graphics anchor from the configured alignment
                            Resources.menuAnchor = 0;
                            if (MenuConfig.alignH == 0) 
                            {
                                Resources.menuAnchor |= 4;
                            } 
                            else if (MenuConfig.alignH == 1) 
                            {
                                Resources.menuAnchor |= 1;
                            } 
                            else 
                            {
                                Resources.menuAnchor |= 8;
                            }
                            if (MenuConfig.alignV == 0) 
                            {
                                Resources.menuAnchor |= 16;
                            }
                            else if (MenuConfig.alignV == 1) 
                            {
                                Resources.menuAnchor |= 2;
                            } 
                            else 
                            {
                                Resources.menuAnchor |= 32;
                            }
                            break;
                        default:
                            break;
                    }
                    // The counter runs from 0 to 100, so loading takes about 101 frames. Step
                    // numbers without work only move the bar that paint draws.
                    if (++Resources.loadProgress > 100) 
                    {
                        int nextState = 36;
                        setState(nextState, 0);
                    }
                    break;
                case 5:
                    // Main menu. The footer advances one pixel per frame, and mapped key 17 opens
                    // screen 4 with data 6; the navigation keys are then shared with state 2.
                    if (Resources.hasFooterText && ++Resources.footerScrollX > Resources.footerScrollLength) 
                    {
                        Resources.footerScrollX = 0;
                    }
                    if (17 == keyCode) 
                    {
                        ScreenManager.openScreen(4, 6);
                    }
                    // falls through to the menu navigation
                case 2:
                    // Mapped codes 3 and 4 move the menu selection, and 15 and 16 select. Any
                    // other code is cleared.
                    switch (keyCode) 
                    {
                        case 3:
                            MenuManager.moveUp();
                            break;
                        case 4:
                            MenuManager.moveDown();
                            break;
                        case 15:
                        case 16:
                            MenuManager.select();
                            break;
                        default:
                            keyCode = 0;
                            break;
                    }
                    break;
                case 6:
                    // Set list. When intro.update returns 0, the carousel for the selected set is
                    // opened. Keys 3 and 4 move, 15 and 16 refresh, and 17 focuses the back
                    // button.
                    if (intro.update((int)Resources.frameDelayMs) == 0) 
                    {
                        setState(7, intro.getSelected());
                    }
                    switch (keyCode) 
                    {
                        case 3: 
                            intro.moveUp();
                            break;
                        case 4:
                            intro.moveDown();
                            break;
                        case 15:
                        case 16: 
                            intro.refresh();
                            break;
                        case 17:
                            ScreenManager.focusButton(Resources.setsBackButton);
                            break;
                        default:
                            break;
                    }
                    break;
                case 7:
                {
                    Carousel carousel = level;
                    long delay = Resources.frameDelayMs;
                    // fade goes down by fadeSpeed times the frame delay on each frame and stops at
                    // 0. paint uses fade>>10 in pixels for the size of the background band.
                    if (carousel.fade > 0) 
                    {
                        carousel.fade = (int)(carousel.fade - carousel.fadeSpeed * delay);
                    } 
                    else 
                    {
                        carousel.fade = 0;
                    }
                    // move towards the target page, bouncing back when overshooting
                    if (carousel.dragState != 2) 
                    {
                        // When the target lies behind scrollPos, a speed in that direction keeps
                        // moving. A speed in the other direction is reversed and halved, so 4096
                        // becomes -2048; once it falls below slowStep it is set to 0, and
                        // animate() takes over on a later frame. With no speed at all, animate()
                        // moves toward the target. The branch below mirrors this for a target
                        // ahead.
                        if (carousel.targetPos < carousel.scrollPos) 
                        {
                            if (carousel.velocity < 0) 
                            {
                                carousel.scrollPos += carousel.velocity;
                            } 
                            else if (carousel.velocity > 0) 
                            {
                                carousel.velocity = -carousel.velocity >> 1;
                                carousel.scrollPos += carousel.velocity;
                                if (Math.abs(carousel.velocity) < carousel.slowStep) 
                                {
                                    carousel.velocity = 0;
                                }
                            } 
                            else 
                            {
                                carousel.animate();
                            }
                        } 
                        else if (carousel.targetPos > carousel.scrollPos) 
                        {
                            if (carousel.velocity > 0) 
                            {
                                carousel.scrollPos += carousel.velocity;
                            } 
                            else if (carousel.velocity < 0) 
                            {
                                carousel.velocity = -carousel.velocity >> 1;
                                carousel.scrollPos += carousel.velocity;
                                if (Math.abs(carousel.velocity) < carousel.slowStep) 
                                {
                                    carousel.velocity = 0;
                                }
                            } 
                            else 
                            {
                                carousel.animate();
                            }
                        }
                    }
                    // scrollPos may go past either end of 0..maxScroll by at most overscroll,
                    // which gives room for the bounce.
                    if (carousel.scrollPos < -carousel.overscroll) 
                    {
                        carousel.scrollPos = -carousel.overscroll;
                    } 
                    else if (carousel.scrollPos > carousel.maxScroll + carousel.overscroll) 
                    {
                        carousel.scrollPos = carousel.maxScroll + carousel.overscroll;
                    }
                    switch (keyCode) 
                    {
                        case 1:
                        {
                            Carousel carouselB;
                            // Left key. From the first column of a page it jumps to the last
                            // column of the same row on the previous page; otherwise it moves one
                            // cell left. Example with 4 columns and 2 rows: cell 8 gives 8 - 8 + 3
                            // = 3. Results below 0 become 0.
                            if ((carouselB = level).selected % carouselB.columns == 0) 
                            {
                                carouselB.selected -= carouselB.columns * carouselB.rows;
                                carouselB.selected += carouselB.columns - 1;
                            } 
                            else 
                            {
                                carouselB.selected--;
                            }
                            if (carouselB.selected < 0) 
                            {
                                carouselB.selected = 0;
                            }
                            carouselB.updateTargetFromSelection();
                            break;
                        }
                        case 2:
                        {
                            Carousel carouselB;
                            // Right key. From the last column it jumps to the first column of the
                            // same row on the next page; otherwise it moves one cell right.
                            // Example with 4 columns and 2 rows: cell 3 gives 3 + 8 - 3 = 8.
                            if (((carouselB = level).selected + 1) % carouselB.columns == 0) 
                            {
                                carouselB.selected += carouselB.columns * carouselB.rows - carouselB.selected % carouselB.columns;
                            } 
                            else 
                            {
                                carouselB.selected++;
                            }
                            // Each set has 21 cells, so the selection stays within 0..20.
                            if (carouselB.selected >= 21) 
                            {
                                carouselB.selected = 20;
                            }
                            carouselB.updateTargetFromSelection();
                            break;
                        }
                        case 3:
                        {
                            Carousel carouselB = level;
                            // Up and down move by one row (columns cells) and are kept within
                            // 0..20; updateTargetFromSelection then moves the page so the
                            // selection is shown.
                            carouselB.selected -= carouselB.columns;
                            if (carouselB.selected < 0) 
                            {
                                carouselB.selected = 0;
                            }
                            carouselB.updateTargetFromSelection();
                            break;
                        }
                        case 4:
                        {
                            Carousel carouselB = level;
                            carouselB.selected += carouselB.columns;
                            if (carouselB.selected >= 21) 
                            {
                                carouselB.selected = 20;
                            }
                            carouselB.updateTargetFromSelection();
                            break;
                        }
                        case 15:
                        case 16:
                        {
                            Carousel carouselB;
                            // Selection works only on cells that Grid reports as unlocked in the
                            // current set.
                            if (Grid.isUnlocked((carouselB = level).set, carouselB.selected)) 
                            {
                                ScreenManager.focusButton(carouselB.cells[carouselB.selected][0]);
                            }
                            break;
                        }
                        case 17:
                            // Inside case 7 appState is always 7 here, so the other tests in
                            // this chain can never match.
                            if (Resources.appState == 15) 
                            {
                                ScreenManager.focusButton(Resources.settingsBackButton);
                            } 
                            else if (Resources.appState == 7)
                            {
                                int nextState = 5;
                                setState(nextState, 0);
                            }
                            else if (Resources.appState == 11)
                            {
                                ScreenManager.focusButton(Resources.buttonPause);
                            } 
                            else if (Resources.appState == 12) 
                            {
                                ScreenManager.focusButton(Resources.buttonSound);
                            }
                            else if (Resources.appState == 23) 
                            {
                                ScreenManager.focusButton(Resources.resumeButton);
                            }
                            break;
                        default:
                            keyCode = 0;
                            break;
                    }
                    break;
                }
                case 8:
                case 33:
                    // States 8 and 33 wait until the list screen finishes its start step. The
                    // scene step is then loaded with the result coordinates and play begins in
                    // state 9.
                    if (intro.advanceStep())
                    {
                        SceneController.loadStep(intro.getResultX(), intro.getResultY(), 0);
                        int nextState = 9;
                        setState(nextState, 0);
                    }
                    break;
                case 9:
                {
                    // While a scene runs it gets the frame time, and mapped 15 or 17 opens screen
                    // 30 with data 1. The break then skips normal game input and the stage update
                    // for that frame.
                    if (SceneController.isActive()) 
                    {
                        SceneController.update((int)Resources.frameDelayMs);
                        switch (keyCode) 
                        {
                            case 15:
                            case 17:
                                ScreenManager.openScreen(30, 1);
                                break;
                            default:
                                break;
                        }
                        break;
                    }
                    // Arrow codes 1 to 4 move, 15 and 16 fire, and 17 focuses the pause button.
                    // Any other code, including 0 when no key was pressed and 20 for an unmapped
                    // key, goes to GameScreen.handleInput.
                    switch (keyCode) 
                    {
                        case 1:
                            GameScreen.moveLeft();
                            break;
                        case 2:
                            GameScreen.moveRight();
                            break;
                        case 3:
                            GameScreen.moveUp();
                            break;
                        case 4:
                            GameScreen.moveDown();
                            break;
                        case 15:
                        case 16:
                            GameScreen.fire();
                            break;
                        case 17:
                            ScreenManager.focusButton(Resources.pauseMenuButton);
                            break;
                        default:
                            GameScreen.handleInput(keyCode);
                            break;
                    }
                    // updateStage returns true when the stage ends. The result is then stored,
                    // progress is saved, and state 32 shows the result screen.
                    if (GameScreen.updateStage((int)Resources.frameDelayMs)) 
                    {
                        int cursorX = GameScreen.getSet();
                        int cursorY = GameScreen.getLevel();
                        int score = GameScreen.getScore();
                        int yCopy = cursorY;
                        int xCopy = cursorX;
                        // store the result and unlock the next level
                        if (score >= 0 && (!lineMidlet.isDemo() || yCopy < 2)) 
                        {
                            // Results sit in a flat array with 21 levels per set, at set*21+level.
                            // The next slot is unlocked only while it stays below 63, that is 3
                            // sets, and inside the unlocked array.
                            if (xCopy * 21 + yCopy < 63 && xCopy * 21 + yCopy + 1 < Grid.unlocked.length) 
                            {
                                Grid.unlocked[xCopy * 21 + yCopy + 1] = 1;
                            }
                            // Example: set 1 and level 5 store the score at 1*21+5 = 26, and the
                            // unlock above has set slot 27.
                            Grid.scores[xCopy * 21 + yCopy] = score;
                        }
                        // Progress is saved even when nothing was stored, for example after a
                        // negative score or, in a demo, a level index of 2 or more.
                        Resources.progress.save();
                        int nextState = 32;
                        setState(nextState, 0);
                    }
                    break;
                }
                case 10:
                    switch (keyCode) 
                    {
                        case 17:
                            ScreenManager.focusButton(Resources.buttonSettings);
                            break;
                        default:
                            break;
                    }
                    break;
                case 13:
                    // About screen. Keys 3 and 4 scroll the text, and 17 focuses its back button;
                    // state 14 does the same for the help text.
                    switch (keyCode) 
                    {
                        case 3:
                            Resources.aboutText.scrollUp();
                            break;
                        case 4:
                            Resources.aboutText.scrollDown();
                            break;
                        case 17:
                            ScreenManager.focusButton(Resources.aboutBackButton);
                            break;
                        default:
                            break;
                    }
                    break;
                case 14:
                    switch (keyCode)
                    {
                        case 3:
                            Resources.helpText.scrollUp();
                            break;
                        case 4:
                            Resources.helpText.scrollDown();
                            break;
                        case 17:
                            ScreenManager.focusButton(Resources.helpBackButton);
                            break;
                        default:
                            break;
                    }
                    break;
                case 15:
                    // Settings list. It navigates like the main menu, and 17 focuses the settings
                    // back button.
                    switch (keyCode) 
                    {
                        case 3:
                            MenuManager.moveUp();
                            break;
                        case 4:
                            MenuManager.moveDown();
                            break;
                        case 15:
                        case 16:
                            MenuManager.select();
                            break;
                        case 17:
                            ScreenManager.focusButton(Resources.settingsBackButton);
                            break;
                        default:
                            break;
                    }
                    break;
                case 16:
                    // The yes/no prompts in states 16, 18, 25 and 31 map code 16 to the prompt's
                    // left button and 17 to its right button.
                    switch (keyCode) 
                    {
                        case 16:
                            ScreenManager.focusButton(Resources.restartPrompt.leftButton);
                            break;
                        case 17:
                            ScreenManager.focusButton(Resources.restartPrompt.rightButton);
                            break;
                        default:
                            break;
                    }
                    break;
                case 17:
                    // Outgoing logos. With music enabled and sounds ready, 16 sets the exit URL
                    // from playerName and 17 clears it. Then, as in state 1, each logo stays for
                    // timeoutMs; the "out" logos are stepped through, and clearExitUrl is called
                    // when no more are found.
                    if (Resources.musicEnabled && Resources.soundsReady) 
                    {
                        switch (keyCode) 
                        {
                            case 16:
                                lineMidlet.setExitUrl(Resources.playerName);
                                break;
                            case 17:
                                lineMidlet.clearExitUrl();
                                break;
                            default: 
                                break;
                        }
                    }
                    if (Resources.startTime != 0L) 
                    {
                        if (System.currentTimeMillis() - Resources.startTime > Resources.timeoutMs) 
                        {
                            if (!loadLogo(++Resources.logoIndex, false)) 
                            {
                                lineMidlet.clearExitUrl();
                            } 
                            else 
                            {
                                new StringBuffer().append("loadedSplash: ").append(Resources.logoIndex).toString();
                            }
                        }
                    }
                    break;
                case 18:
                    switch (keyCode) 
                    {
                        case 16:
                            ScreenManager.focusButton(Resources.resetPrompt.leftButton);
                            break;
                        case 17:
                            ScreenManager.focusButton(Resources.resetPrompt.rightButton);
                            break;
                        default:
                            break;
                    }
                    break;
                case 19:
                case 37:
                    // Exit prompt. Code 16 focuses the yes button only when musicReady, and 17
                    // focuses the no or back button.
                    switch (keyCode) 
                    {
                        case 16:
                            if (Resources.musicReady) 
                            {
                                ScreenManager.focusButton(Resources.exitYesButton);
                            }
                            break;
                        case 17:
                            ScreenManager.focusButton(Resources.exitNoButton);
                            break;
                        default:
                            break;
                    }
                    break;
                // Paused state: any key or a press returns to the state that was saved in
                // Resources.resumeState when pausing.
                case 20:
                    if (keyCode != 0)
                    {
                        Resources.appState = Resources.resumeState;
                    }
                    if (touchState == 1) 
                    {
                        Resources.appState = Resources.resumeState;
                    }
                    break;
                case 24:
                    // Progress goes up by 3 per frame while it is under 100, so starting from 0 it
                    // stops at 102 after 34 frames. Code 16 focuses no button.
                    if (Resources.loadProgress < 100) 
                    {
                        Resources.loadProgress += 3;
                    }
                    switch (keyCode) 
                    {
                        case 16:
                            ScreenManager.focusButton(null);
                            break;
                        default:
                            break;
                    }
                    break;
                case 25:
                    switch (keyCode) 
                    {
                        case 16:
                            ScreenManager.focusButton(Resources.confirmPrompt.leftButton);
                            break;
                        case 17:
                            ScreenManager.focusButton(Resources.confirmPrompt.rightButton);
                            break;
                        default:
                            break;
                    }
                    break;
                case 31:
                    switch (keyCode) 
                    {
                        case 16:
                            ScreenManager.focusButton(Resources.quitPrompt.leftButton);
                            break;
                        case 17:
                            ScreenManager.focusButton(Resources.quitPrompt.rightButton);
                            break;
                        default:
                            break;
                    }
                    break;
                case 32:
                    // Result screen. The result animation gets the frame time, and 16 and 17
                    // trigger result actions 0 and 1. The code then falls through to the
                    // pause-menu keys below with the same key, so 17 also focuses resumeButton.
                    GameScreen.updateResult((int)Resources.frameDelayMs);
                    switch (keyCode) 
                    {
                        case 16:
                            GameScreen.result.handleAction(0);
                            break;
                        case 17:
                            GameScreen.result.handleAction(1);
                            break;
                        default:
                            break;
                    }
                    // falls through to the menu navigation
                case 11:
                case 12:
                case 23:
                    switch (keyCode) 
                    {
                        case 3:
                            MenuManager.moveUp();
                            break;
                        case 4:
                            MenuManager.moveDown();
                            break;
                        case 15:
                        case 16:
                            MenuManager.select();
                            break;
                        case 17:
                            ScreenManager.focusButton(Resources.resumeButton);
                            break;
                        default:
                            break;
                    }
                    break;
                case 34:
                    // Help opened from the pause menu. It scrolls like state 14, and 17 focuses
                    // its own back button.
                    switch (keyCode) 
                    {
                        case 3:
                            Resources.helpText.scrollUp();
                            break;
                        case 4:
                            Resources.helpText.scrollDown();
                            break;
                        case 17:
                            ScreenManager.focusButton(Resources.pauseHelpBackButton);
                            break;
                        default:
                            break;
                    }
                    break;
                case 35:
                    // Scene played outside a level. When it ends, the main menu returns; while it
                    // runs, 15 or 17 opens screen 30 with data 1, as in state 9.
                    if (!SceneController.isActive()) 
                    {
                        int nextState = 5;
                        setState(nextState, 0);
                    }
                    else
                    {
                        SceneController.update((int)Resources.frameDelayMs);
                        switch (keyCode) 
                        {
                            case 15:
                            case 17:
                                ScreenManager.openScreen(30, 1);
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                case 36:
                    // Splash set by setState(36). After timeoutMs the main menu opens and the
                    // splash image is released.
                    if (Resources.startTime != 0L) 
                    {
                        if (System.currentTimeMillis() - Resources.startTime > Resources.timeoutMs) 
                        {
                            int nextState = 5;
                            setState(nextState, 0);
                            Resources.logo = null;
                        }
                    }
                    break;
                default:
                    break;
            }
            // Cleared after the state update so each press is handled once. A key pressed while
            // the loop sleeps is kept until this point of the next frame.
            keyCode = 0;
            // With pollVisibility the loop checks every frame whether the canvas is hidden and
            // pauses if so; showNotify leaves out its own pause in this mode.
            if (Config.pollVisibility)
            {
                if (Config.isCanvasHidden()) 
                {
                    pauseGame();
                }
            }
            // serviceRepaints blocks until paint has run. Painting and the next update therefore
            // never overlap, and the music track that paint picks is ready for the next frame.
            repaint();
            serviceRepaints();
            long elapsedMs;
            // Sleeps for whatever is left of the frame delay; a 50 ms delay with a 30 ms frame
            // sleeps 20 ms. A frame that overran still sleeps 20 ms, which gives other threads
            // time to run.
            if ((elapsedMs = System.currentTimeMillis() - frameStart) < Resources.frameDelayMs)
            {
                sleepMs(Resources.frameDelayMs - elapsedMs);
            } 
            else 
            {
                sleepMs(20L);
            }
            long fpsElapsed;
            if ((fpsElapsed = System.currentTimeMillis() - fpsStart) > 3000L) 
            {
                fpsReset = true;
            }
        }
        // Reached once platformRequested ends the loop; the MIDlet is then destroyed.
        lineMidlet.instance.destroyApp(true);
    }
    
    private static void drawIntro(Graphics graphics) 
    {
        // While the list screen's logo animation is ready, it is advanced by the frame time and
        // drawn instead of the header image.
        if (ItemListScreen.isLogoReady()) 
        {
            ItemListScreen.updateLogo((int)Resources.frameDelayMs);
            ItemListScreen.paintLogo(graphics);
            return;
        }
        // Compact layout puts the header at the top left (anchor 20 is TOP|LEFT); otherwise anchor
        // 17 (TOP|HCENTER) centres it at the top.
        if (Config.compactLayout) 
        {
            graphics.drawImage(Resources.headerImage, 0, Resources.topMargin, 20);
            return;
        }
        graphics.drawImage(Resources.headerImage, screenWidth >> 1, Resources.topMargin, 17);
    }

    protected final void paint(Graphics graphics) 
    {
        // Loading screen, shown while Config reports this canvas as loading. It draws a black fill
        // and one Locale label per line in the small plain system font, in white.
        if (Config.isLoading(this)) 
        {
            // Nothing is drawn until at least one locale exists.
            if (Locale.size() < 1) 
            {
                return;
            }
            Font prevFont = graphics.getFont();
            graphics.setFont(Font.getFont(0, 0, 8));
            graphics.setColor(0);
            graphics.fillRect(0, 0, getWidth(), getHeight());
            graphics.setColor(16777215);
            int textY = 2;
            long currentTimeMillis = System.currentTimeMillis();
            int widest = 0;
            int maxTextWidth = 0;
            // Finds the widest label. Each width includes 14 px of padding, and
            // Config.overrideHeight is added only for the comparison and for maxTextWidth.
            for (int index = 0; index < Locale.size(); index++)
            {
                int lineWidth;
                int paddedWidth;
                if ((paddedWidth = (lineWidth = graphics.getFont().stringWidth(Locale.getLabel(index)) + 14) + Config.overrideHeight) > maxTextWidth) 
                {
                    maxTextWidth = paddedWidth;
                    widest = lineWidth;
                }
            }
            for (int index = 0; index < Locale.size(); index++) 
            {
                // If the widest line exceeds Config.overrideHeight, every line slides left over an
                // 8 second cycle. Lines start at x 7 + overrideHeight and move by up to
                // maxTextWidth; 4000 ms into the cycle the shift is half of maxTextWidth. Each
                // line sits below the last by the font height plus 2 px.
                if (widest > Config.overrideHeight) 
                {
                    long shift = currentTimeMillis % 8000L * maxTextWidth / 8000L;
                    graphics.drawString(Locale.getLabel(index), 7 + Config.overrideHeight - (int)shift, textY, 20);
                } 
                else 
                {
                    graphics.drawString(Locale.getLabel(index), 7, textY, 20);
                }
                textY += graphics.getFont().getHeight() + 2;
            }
            graphics.setFont(prevFont);
            return;
        }
        Graphics screenGraphics = null;
        // With Config.offscreen the frame is drawn into buffer and copied to the screen at the
        // end; screenGraphics keeps the real target until then.
        if (Config.offscreen) 
        {
            screenGraphics = graphics;
            (graphics = buffer.getGraphics()).fillRect(0, 0, screenWidth, screenHeight);
        }
        // Touch regions are rebuilt on every paint, so only what this frame draws can be hit.
        TouchRegions.clear();
        ClipRegion.setClip(graphics, 0, 0, screenWidth, screenHeight);
        int stateFlag;
        // States 0, 1, 4, 9, 20 and 21 paint their whole background themselves. All other states
        // first get the menu background colour, or white without a menu config, followed by the
        // backdrop.
        switch (Resources.appState) 
        {   
            case 0:
            case 1:
            case 4:
            case 9:
            case 20:
            case 21:
                stateFlag = 0;
                break;
            default:
                stateFlag = 1;
                break;
        }
        if (stateFlag != 0) 
        {
            if (MenuConfig.menuLoaded)
            {
                graphics.setColor(MenuConfig.menuBgColor);
            } 
            else 
            {
                graphics.setColor(16777215);
            }
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            drawBackdrop(graphics);
        }
        switch (Resources.appState) 
        {
            case 1:
                // Logo index 1 draws a 100 px square instead of an image. The first paint of a
                // logo stores startTime, and run() counts the timeout from it.
                if (Resources.logoIndex == 1) 
                {
                    graphics.fillRect(10, 10, 100, 100);
                } 
                else 
                {
                    graphics.setColor(Resources.logoBgColor);
                    graphics.fillRect(0, 0, screenWidth, screenHeight);
                    graphics.drawImage(Resources.logo, screenWidth >> 1, screenHeight >> 1, 3);
                }
                if (!Resources.logoShown) 
                {
                    Resources.startTime = System.currentTimeMillis();
                    Resources.logoShown = true;
                }
                break;
            case 2:
                // Language selection: backdrop, the current menu, and in legacy layout only an OK
                // soft button.
                drawBackdrop(graphics);
                drawMap(graphics);
                if (Config.legacyLayout) 
                {
                    ClipRegion.setClip(graphics, 0, 0, screenWidth, screenHeight);
                    drawButtons(graphics, Resources.buttonOk, null);
                    ClipRegion.setClip(graphics, 0, 0, screenWidth, screenHeight);
                }
                break;
            case 3:
                if (Resources.soundPrompt != null) 
                {
                    Toggle toggle = Resources.soundPrompt;
                    // The prompt is centred vertically. The shift binds after the subtraction, so
                    // y = (screenHeight - height) / 2; the other prompt states use the same
                    // formula.
                    int y = screenHeight - Resources.soundPrompt.height >> 1;
                    toggle.draw(graphics, y, true);
                }
                break;
            case 4:
            {
                graphics.setColor(MenuConfig.barColor1);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                graphics.setColor(MenuConfig.barColor2);
                // Loading bar: an outer frame with a border of barRows on each side, an inner
                // track, then a fill that grows with loadProgress over 0..100. Example: loadBarWidth
                // 180, loadProgress 50 gives a fill 90 px wide.
                graphics.fillRect(screenWidth - (Resources.loadBarWidth + (MenuConfig.barRows << 1)) >> 1, screenHeight - (MenuConfig.barCols + (MenuConfig.barRows << 1)) >> 1, Resources.loadBarWidth + (MenuConfig.barRows << 1), MenuConfig.barCols + (MenuConfig.barRows << 1));
                graphics.setColor(MenuConfig.barColor3);
                graphics.fillRect(screenWidth - Resources.loadBarWidth >> 1, screenHeight - MenuConfig.barCols >> 1, Resources.loadBarWidth, MenuConfig.barCols);
                int fillWidth = Resources.loadProgress * Resources.loadBarWidth / 100;
                // With a bar image and barFlag set, the image is clipped to fillWidth so only the
                // loaded part shows. Otherwise a plain rectangle fillWidth wide is drawn in
                // barColor4.
                if (Resources.loadBarImage != null && MenuConfig.barFlag) 
                {
                    if (Resources.loadBarBgImage != null) 
                    {
                        graphics.drawImage(Resources.loadBarBgImage, screenWidth - Resources.loadBarWidth >> 1, screenHeight - MenuConfig.barCols >> 1, 20);
                    }
                    ClipRegion.setClip(graphics, screenWidth - Resources.loadBarWidth >> 1, screenHeight - MenuConfig.barCols >> 1, fillWidth, MenuConfig.barCols);
                    graphics.drawImage(Resources.loadBarImage, screenWidth - Resources.loadBarWidth >> 1, screenHeight - MenuConfig.barCols >> 1, 20);
                    ClipRegion.setClip(graphics, 0, 0, screenWidth, screenHeight);
                    break;
                }
                graphics.setColor(MenuConfig.barColor4);
                graphics.fillRect(screenWidth - Resources.loadBarWidth >> 1, screenHeight - MenuConfig.barCols >> 1, fillWidth, MenuConfig.barCols);
                break;
            }
            case 5:
                // Main menu: header or logo, the menu, soft buttons in legacy layout, and the
                // footer. In demo builds a DEMO label also blinks every 700 ms (anchor 24 is
                // TOP|RIGHT).
                drawIntro(graphics);
                drawMap(graphics);
                if (Config.legacyLayout) 
                {
                    ClipRegion.setClip(graphics, 0, 0, screenWidth, screenHeight);
                    drawButtons(graphics, Resources.buttonOk, Resources.buttonCancel);
                    ClipRegion.setClip(graphics, 0, 0, screenWidth, screenHeight);
                }        
                drawScrollingText(graphics);
                if (lineMidlet.demo && System.currentTimeMillis() / 700L % 2L == 0L) 
                {
                    Images.fontTertiary.drawText(graphics, "DEMO", screenWidth, 0, 24);
                }
                break;
            case 6:
                intro.paint(graphics);
                if (Config.legacyLayout) 
                {
                    drawButtons(graphics, Resources.buttonOk, Resources.setsBackButton);
                    break;
                }
                drawButtons(graphics, null, Resources.setsBackButton);
                break;
            case 7:
            {
                // Level grid. Each page is width pixels wide and drawn at page * width minus the
                // scroll position in pixels, so scrollPos 240<<10 with width 240 puts page 1 at x
                // 0.
                graphics.setClip(0, 0, Trig.screenWidth, Trig.screenHeight);
                Carousel carousel = level;
                Graphics graphics2 = graphics;
                if (!Config.useTiledBg) 
                {
                    Resources.backdropImage.getHeight();
                }
                // The fade in pixels (fade>>10) is passed both as the height of the top strip and
                // as the height of the gradient band, so the band shrinks while fade counts down.
                drawTiledBackground(graphics2, carousel.fade >> 10, 1143249, carousel.fade >> 10, 4431865, 135718);
                for (int page = 0; page < carousel.pageCount; page++) 
                {
                    int set = carousel.set;
                    int pageX = page * carousel.width - (carousel.scrollPos >> 10);
                    graphics2.setClip(0, 0, carousel.width, carousel.height);
                    int first;
                    // Page p holds cells p*pageSize through (p+1)*pageSize-1, cut off at 20, so a
                    // page starting past 20 draws nothing. Cells fill row by row, columns per row.
                    if ((first = page * carousel.pageSize) < 21) 
                    {
                        int last;
                        if ((last = (page + 1) * carousel.pageSize - 1) >= 21) 
                        {
                            last = 20;
                        }
                        int cellIndex = first;
                        for (int row = 0; row < carousel.rows; row++) 
                        {
                            for (int col = 0; col < carousel.columns; col++) 
                            {
                                if (cellIndex <= last) 
                                {
                                    boolean unlocked;
                                    ImageButton cell;
                                    // Column 0 of a cell holds the unlocked image and column 1 the
                                    // locked one. Only unlocked cells get their number, counted
                                    // from 1.
                                    if (unlocked = Grid.isUnlocked(set, cellIndex)) 
                                    {
                                        cell = carousel.cells[cellIndex][0];
                                    } 
                                    else 
                                    {
                                        cell = carousel.cells[cellIndex][1];
                                    }
                                    // Cell centres sit half a spacing in from the margins. marginX
                                    // 10, spacingX 60 and col 2 give 10 + 30 + 120 = 160 before
                                    // the page offset is added.
                                    int cellX = carousel.marginX + (carousel.spacingX >> 1) + col * carousel.spacingX + pageX;
                                    int cellY = carousel.marginY + (carousel.spacingY >> 1) + row * carousel.spacingY;
                                    cell.draw(graphics2, cellX, cellY, 3);
                                    // In legacy layout the cell chosen by key is drawn a second
                                    // time with its highlight on; every other cell has its
                                    // highlight cleared.
                                    if (Config.legacyLayout) 
                                    {
                                        graphics2.setClip(0, 0, Trig.screenWidth, Trig.screenHeight);
                                        if (cellIndex == carousel.selected) 
                                        {
                                            cell.highlight();
                                            cell.draw(graphics2, cellX, cellY, 3);
                                        } 
                                        else 
                                        {
                                            cell.clearHighlight();
                                        }
                                    }
                                    if (unlocked) 
                                    {
                                        Images.fontSecondary.drawText(graphics2, new StringBuffer().append("").append(cellIndex + 1).toString(), cellX, cellY, 3);
                                    }
                                    cellIndex++;
                                }
                            }
                        }
                    }
                }
                graphics2.setClip(0, 0, Trig.screenWidth, Trig.screenHeight);
                // The frame is drawn one tile in from every screen edge.
                int tileSize = carousel.frame.getTileSize();
                carousel.frame.drawWithFill(graphics2, tileSize, tileSize, Trig.screenWidth - (tileSize << 1), Trig.screenHeight - (tileSize << 1), -1);
                // The current page for the dots is the fixed-point scroll divided by the screen
                // width and then shifted by 10, kept within 0..pageCount-1. Example: a screen 240
                // wide and scrollPos 240<<10 give 245760 / 240 = 1024, then 1024 >> 10 = 1.
                if (carousel.pageCount > 1) 
                {
                    int page;
                    int currentPage = (page = (carousel.scrollPos - (Trig.screenWidth >> 11)) / Trig.screenWidth >> 10) < 0 ? 0 : page > carousel.pageCount - 1 ? carousel.pageCount - 1 : page;
                    for (int dot = 0; dot < carousel.pageCount; dot++) 
                    {
                        graphics2.drawImage(Images.levelDots[currentPage == dot ? 0 : 1], carousel.dotsX + dot * Images.levelDots[currentPage == dot ? 0 : 1].getWidth(), carousel.dotsY, 20);
                    }
                }
                ClipRegion.setClip(graphics2, 0, 0, Trig.screenWidth, Trig.screenHeight);
                // The title reads "<set+1>. <label>". It starts 4/3 of a tile in and scrolls if it
                // is wider than the screen minus 8/3 of a tile.
                drawScrollingString(graphics2, Images.fontSecondary, new StringBuffer().append("").append(carousel.set + 1).append(". ").append(Strings.values[ItemListScreen.labelIndices[carousel.set]]).toString(), (tileSize << 2) / 3, (tileSize << 2) / 3, Trig.screenWidth - (tileSize << 3) / 3, 20);
                if (Config.legacyLayout) 
                {
                    drawButtons(graphics, Resources.buttonOk, Resources.levelsBackButton);
                    break;
                }
                drawButtons(graphics, null, Resources.levelsBackButton);
                break;
            }
            case 9:
                // A running scene replaces both the game view and its pause button.
                if (SceneController.isActive()) 
                {
                    SceneController.paint(graphics);
                    break;
                }
                GameScreen.draw(graphics);
                drawButtons(graphics, null, Resources.pauseMenuButton);
                break;
            case 10:
                if (Config.legacyLayout) 
                {
                    drawButtons(graphics, Resources.buttonOk, Resources.buttonSettings);
                    break;
                }
                drawButtons(graphics, null, Resources.buttonSettings);
                break;
            case 13:
                // The about text is drawn offset by its scroll bar width and below topMargin;
                // decreaseMaxWidth gets the frame time on every paint.
                Resources.aboutText.render(graphics, Resources.aboutText.scrollbar.getTotalWidth(), Resources.topMargin);
                Resources.aboutText.decreaseMaxWidth((int)Resources.frameDelayMs);
                drawButtons(graphics, null, Resources.aboutBackButton);
                break;
            case 14:
                Resources.helpText.render(graphics, Resources.helpText.scrollbar.getTotalWidth(), Resources.topMargin);
                Resources.helpText.decreaseMaxWidth((int)Resources.frameDelayMs);
                drawButtons(graphics, null, Resources.helpBackButton);
                break;
            case 15:
                drawIntro(graphics);
                drawMap(graphics);
                ClipRegion.setClip(graphics, 0, 0, screenWidth, screenHeight);
                if (Config.legacyLayout) 
                {
                    drawButtons(graphics, Resources.buttonOk, Resources.settingsBackButton);
                } 
                else 
                {
                    drawButtons(graphics, null, Resources.settingsBackButton);
                }
                ClipRegion.setClip(graphics, 0, 0, screenWidth, screenHeight);
                drawScrollingText(graphics);
                break;
            case 16:
                Resources.restartPrompt.draw(graphics, screenHeight - Resources.restartPrompt.height >> 1, true);
                break;
            case 17:	
                // Outgoing logos. With no logo loaded, the exit URL is cleared and nothing else is
                // drawn. When music is enabled and sounds are ready, two labels are drawn in the
                // bottom corners (anchors 36 BOTTOM|LEFT and 40 BOTTOM|RIGHT), each 40% of the
                // width, with touch regions three font lines high.
                graphics.setColor(Resources.logoBgColor);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                if (Resources.logo == null) 
                {
                    lineMidlet.clearExitUrl();
                    break;
                }
                graphics.drawImage(Resources.logo, screenWidth >> 1, screenHeight >> 1, 3);
                if (!Resources.logoShown) 
                {
                    Resources.startTime = System.currentTimeMillis();
                    Resources.logoShown = true;
                }
                if (Resources.musicEnabled && Resources.soundsReady) 
                {
                    Graphics graphics2 = graphics;
                    int barWidth = (screenWidth << 2) / 10;
                    drawScrollingString(graphics2, Images.fontQuinary, Resources.languageCode, 0, screenHeight, barWidth, 36);
                    TouchRegions.addAlignedRegion(0, screenHeight, barWidth, Images.fontQuinary.font.getHeight() * 3, 36, 11, 0);
                    drawScrollingString(graphics2, Images.fontQuinary, Strings.values[6], screenWidth, screenHeight, (screenWidth << 2) / 10, 40);
                    TouchRegions.addAlignedRegion(screenWidth, screenHeight, barWidth, Images.fontQuinary.font.getHeight() * 3, 40, 11, 1);
                }
                break;
            case 18:
                Resources.resetPrompt.draw(graphics, screenHeight - Resources.resetPrompt.height >> 1, true);
                break;
            case 19:
                Resources.exitPrompt.draw(graphics, screenHeight - Resources.exitPrompt.height >> 1, true);
                // In demo builds the exit prompt gets a bottom-left label and touch region when
                // musicReady, plus the back button. Other builds draw only the prompt here.
                if (lineMidlet.demo) 
                {
                    if (Resources.musicReady) 
                    {
                        drawScrollingString(graphics, Images.fontQuinary, Strings.values[50], 0, screenHeight, screenWidth / 3, 36);
                        TouchRegions.addAlignedRegion(0, screenHeight, screenWidth / 3, Images.fontQuinary.font.getHeight() * 3, 36, 10, 0);
                        drawButtons(graphics, null, Resources.exitNoButton);
                        break;
                    }
                    drawButtons(graphics, null, Resources.exitNoButton);
                }
                break;
            case 20:
            {
                // Paused screen. A message is centred on the screen, string 23 in legacy layout
                // and 24 otherwise, and limited to 7/8 of the width.
                int textIndex = 23;
                if (!Config.legacyLayout) 
                {
                    textIndex = 24;
                }
                graphics.setColor(Resources.pauseBgColor);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                drawScrollingString(graphics, Images.fontTertiary, Strings.values[textIndex], screenWidth >> 1, screenHeight >> 1, screenWidth * 7 / 8, 3);
                break;
            }
            case 21:
            {
                // The same loading bar as state 4, but without the background image behind the
                // bar.
                graphics.setColor(MenuConfig.barColor1);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                graphics.setColor(MenuConfig.barColor2);
                graphics.fillRect(screenWidth - (Resources.loadBarWidth + (MenuConfig.barRows << 1)) >> 1, screenHeight - (MenuConfig.barCols + (MenuConfig.barRows << 1)) >> 1, Resources.loadBarWidth + (MenuConfig.barRows << 1), MenuConfig.barCols + (MenuConfig.barRows << 1));
                graphics.setColor(MenuConfig.barColor3);
                graphics.fillRect(screenWidth - Resources.loadBarWidth >> 1, screenHeight - MenuConfig.barCols >> 1, Resources.loadBarWidth, MenuConfig.barCols);
                int fillWidth2 = Resources.loadProgress * Resources.loadBarWidth / 100;
                if (Resources.loadBarImage != null && MenuConfig.barFlag) 
                {
                    ClipRegion.setClip(graphics, screenWidth - Resources.loadBarWidth >> 1, screenHeight - MenuConfig.barCols >> 1, fillWidth2, MenuConfig.barCols);
                    graphics.drawImage(Resources.loadBarImage, screenWidth - Resources.loadBarWidth >> 1, screenHeight - MenuConfig.barCols >> 1, 20);
                    ClipRegion.setClip(graphics, 0, 0, screenWidth, screenHeight);
                    break;
                }
                graphics.setColor(MenuConfig.barColor4);
                graphics.fillRect(screenWidth - Resources.loadBarWidth >> 1, screenHeight - MenuConfig.barCols >> 1, fillWidth2, MenuConfig.barCols);
                break;
            }
            case 23:
            {
                // Pause menu drawn over the frozen game. The touch regions that GameScreen.draw
                // added are cleared, so only the menu and buttons respond. The frame is as wide as
                // the panel font width plus one tile on each side, and as tall as rowHeight times
                // segIndex.
                GameScreen.draw(graphics);
                TouchRegions.clear();
                TiledFrame frame = Resources.colorFrames[2];
                Graphics graphics2 = graphics;
                MenuManager.update((int)Resources.frameDelayMs);
                int frameWidth = MenuManager.current.panel.font.getWidth() + (frame.getTileSize() << 1);
                frame.draw(graphics2, (Trig.screenWidth - frameWidth >> 1) + MenuManager.current.panel.baseY, MenuManager.current.panel.top, frameWidth, MenuManager.current.panel.rowHeight * MenuManager.current.segIndex);
                MenuManager.paint(graphics2);
                ClipRegion.setClip(graphics2, 0, 0, screenWidth, screenHeight);
                ClipRegion.setClip(graphics, 0, 0, screenWidth, screenHeight);
                if (Config.legacyLayout) 
                {
                    drawButtons(graphics, Resources.buttonOk, Resources.resumeButton);
                } 
                else 
                {
                    drawButtons(graphics, null, Resources.resumeButton);
                }
                ClipRegion.setClip(graphics, 0, 0, screenWidth, screenHeight);
                drawScrollingText(graphics);
                break;
            }
            case 24:
                drawButtons(graphics, null, null);
                break;
            case 25:
                if (Resources.confirmPrompt != null) 
                {
                    Toggle toggle2 = Resources.confirmPrompt;
                    int y2 = screenHeight - Resources.confirmPrompt.height >> 1;
                    toggle2.draw(graphics, y2, true);
                }
                break;
            case 31:
                Resources.quitPrompt.draw(graphics, screenHeight - Resources.quitPrompt.height >> 1, true);
                break;
            case 32:
                // The result overlay is drawn over the game view; the game's touch regions are
                // cleared first, so only the result screen can be hit.
                GameScreen.draw(graphics);
                TouchRegions.clear();
                GameScreen.drawResult(graphics);
                break;
            case 34:
                Resources.helpText.render(graphics, Resources.helpText.scrollbar.getTotalWidth(), Resources.topMargin);
                Resources.helpText.decreaseMaxWidth((int)Resources.frameDelayMs);
                drawButtons(graphics, null, Resources.pauseHelpBackButton);
                break;
            case 35:
                SceneController.paint(graphics);
                break;
            case 36:
                graphics.setColor(0);
                // Splash image centred on the screen (anchor 3 is HCENTER|VCENTER).
                graphics.drawImage(Resources.logo, Trig.screenWidth >> 1, Trig.screenHeight >> 1, 3);
                break;
            case 37:
                drawBackdrop(graphics);
                Resources.exitPrompt.draw(graphics, screenHeight - Resources.exitPrompt.height >> 1, true);
                if (lineMidlet.demo) 
                {
                    if (Resources.musicReady) 
                    {
                        drawScrollingString(graphics, Images.fontQuinary, Strings.values[50], 0, screenHeight, screenWidth / 3, 36);
                        TouchRegions.addAlignedRegion(0, screenHeight, screenWidth / 3, Images.fontQuinary.font.getHeight() * 3, 36, 10, 0);
                    }
                    drawButtons(graphics, null, Resources.exitNoButton);
                }
                break;
            default:
                break;
        }
        // The clip is reset to the whole screen so later drawing, and the next paint, start
        // unclipped.
        graphics.setClip(0, 0, screenWidth, screenHeight);
        if (Config.offscreen) 
        {
            graphics = screenGraphics;
            screenGraphics.drawImage(buffer, 0, 0, 20);
        }
        // Track choice follows the state that was just painted, and the game loop plays it next
        // frame. In-game (9) the track depends on GameScreen.getSet(): values 0..2 pick tracks
        // 3..5.
        int stateCopy = Resources.appState;
        int lastSound;
        if (Resources.soundOn) 
        {
            switch (stateCopy) 
            {
                case 5:
                case 6:
                case 7:
                case 13:
                case 14:
                case 15:
                    lastSound = 5;
                    break;
                case 9:
                    if (GameScreen.getSet() == 0) 
                    {
                        lastSound = 3;
                    } 
                    else if (GameScreen.getSet() == 1)
                    {
                        lastSound = 4;
                    }
                    else if (GameScreen.getSet() == 2)
                    {
                        lastSound = 5;
                    }
                    else 
                    {
                        lastSound = -1;
                    }
                    break;
                default:
                    lastSound = -1;
                    break;
            }
        } 
        else 
        {
            lastSound = -1;
        }
        Resources.musicTrack = lastSound;
        graphics.setColor(16777215);
    }


    /**
     * Only a press sets keyCode. A release is mapped but its result is dropped, and repeats are
     * ignored, so holding a key acts once.
     */
    protected final void keyPressed(int keyCodeIn) { keyCode = mapKey(keyCodeIn); }


    protected final void keyReleased(int keyCodeIn) { mapKey(keyCodeIn); }

    protected final void keyRepeated(int keyCodeIn) { }

    /**
     * Turns a device key code into an internal code. The states use 1 to 4 for left, right, up and
     * down, 15 and 16 to select, and 17 for back. Any key that maps to nothing returns 20, so a
     * press never leaves keyCode at 0.
     */
    private int mapKey(int keyCodeIn) {
        int mapped = 0;
        if (Config.customKeys) {
            int bucket = -999;
            int found = 0;
            // Custom table: row r of Config.keyTable lists the device codes for bucket r, so the
            // table needs at least 19 rows. The scan stops after the first row that contains the
            // code, and the switch maps that row to an internal code. A code found in no row
            // leaves bucket at -999 and mapped at 0.
            for (int row = 0; row < 19; row++) {
                int length = Config.keyTable[row].length;
                for (int col = 0; col < length; col++) {
                    if (Config.keyTable[row][col] == keyCodeIn) {
                        bucket = row;
                        found = 1;
                    }
                }
                if (found != 0) 
                {
                    break;
                }
            }
            switch (bucket) 
            {
                case 0:	mapped = 16;
                        break;
                case 1:	mapped = 17;
                        break;
                case 2:	mapped = 15;
                        break;
                case 3:	mapped = 3;
                        break;
                case 4:	mapped = 4;
                        break;
                case 5:	mapped = 1;
                        break;
                case 6:	mapped = 2;
                        break;
                case 7:	mapped = 6;
                        break;
                case 8:	mapped = 7;
                        break;
                case 9:	mapped = 8;
                        break;
                case 10:	mapped = 9;
                        break;
                case 11:	mapped = 10;
                            break;
                case 12:	mapped = 11;
                             break;
                case 13:	mapped = 12;
                            break;
                case 14:	mapped = 13;
                            break;
                case 15:	mapped = 14;
                            break;
                case 16:	mapped = 5;
                             break;
                case 17:	mapped = 19;
                            break;
                case 18:	mapped = 18;
                            break;
                default:
                    break;
            }
        } 
        else 
        {
            // Default mapping. Number keys arrive as the Canvas KEY_NUM codes 48 to 57, with 35
            // for # and 42 for *. Key 5 maps straight to 15, the select code.
            switch (keyCodeIn) 
            {
                case -7:	mapped = 17;
                            break;
                case -6:	mapped = 16;
                            break;
                case 35:	mapped = 18;
                            break;
                case 42:	mapped = 19;
                            break;
                case 48:	mapped = 5;
                            break;
                case 49:	mapped = 6;
                            break;
                case 50:	mapped = 7;
                            break;
                case 51:	mapped = 8;
                            break;
                case 52:	mapped = 9;
                            break;
                case 53:	mapped = 15;
                            break;
                case 54:	mapped = 11;
                             break;
                case 55:	mapped = 12;
                             break;
                case 56:	mapped = 13;
                             break;
                case 57:	mapped = 14;
                             break;
                default:
                    break;
            }
            // Game actions are checked afterwards and win. UP, LEFT, RIGHT, DOWN and FIRE (Canvas
            // values 1, 2, 5, 6, 8) give 3, 1, 2, 4 and 15, so a device that reports key 2 as UP
            // yields 3, not 7.
            switch (getGameAction(keyCodeIn)) {
                case 1:	mapped = 3;
                        break;
                case 2:	mapped = 1;
                        break;
                case 5:	mapped = 2;
                        break;
                case 6:	mapped = 4;
                        break;
                case 8:	mapped = 15;
                        break;
                default:
                    break;
            }
        }
        if (mapped == 0) 
        {
            mapped = 20;
        }
        return mapped;
    }

    private static void drawMap(Graphics graphics) 
    {
        // Advances the current menu by the frame time, draws it, then restores the full-screen
        // clip that the menu may have narrowed.
        MenuManager.update((int)Resources.frameDelayMs);
        MenuManager.paint(graphics);
        ClipRegion.setClip(graphics, 0, 0, screenWidth, screenHeight);
    }

    protected final void hideNotify() 
    {
        // Config can tell the canvas to ignore being hidden. Otherwise musicTrack is cleared and
        // sound stopped, and both stay off until paint picks a track again.
        if (Config.suppressHide) 
        {
            return;
        }
        Resources.musicTrack = -1;
        pauseGame();
        Config.stopSound();
    }

    protected final void showNotify() 
    {
        // Pauses when the canvas is shown again, unless the loop polls visibility itself or Config
        // suppresses it. pauseGame returns early when already paused, so repeated calls change
        // nothing.
        if (!Config.pollVisibility && !Config.suppressShow) 
        {
            pauseGame();
        }
    }

    /**
     * Stops sound and pauses. Play goes to the in-game pause menu (23). Other states past 2 are
     * saved in Resources.resumeState and switch to the paused screen 20, which can go back to them.
     * States 0..2 and 20 are left alone.
     */
    public final void pauseGame() 
    {
        Config.stopSound();
        if (Resources.appState == 20) 
        {
            return;
        }
        // Play without a scene, or the pause menu itself, goes through setState(23), so the pause
        // menu is rebuilt. Other states switch straight to 20 without setState, so nothing is
        // rebuilt and resumeState alone leads back.
        if ((Resources.appState == 9 && !SceneController.isActive()) || Resources.appState == 23) 
        {
            int nextState = 23;
            setState(nextState, 0);
        }
        else if (Resources.appState > 2 && 20 != Resources.appState)
        {
            Resources.resumeState = Resources.appState;
            Resources.appState = 20;
        }
        // Repaints at once so the paused screen shows even if the loop is not running a frame.
        repaint();
    }

    public static void goToState(int state) 
    {
        setState(state, 0);
    }

    /**
     * Switches to a state: it builds that state's screen objects first, then sets appState and
     * clears the key. Callers rely on the state being set last.
     */
    public static void setState(int state, int param) 
    {
        // With Config.soundsDisabled set, every state change calls Config.playSound(0, 1) before
        // the state is built.
        if (Config.soundsDisabled) 
        {
            Config.playSound(0, 1);
        }   
        switch (state) 
        {
            case 1:
                // State 1 starts the logo sequence at index 0, moving forward.
                loadLogo(0, true);
                break;
            case 2:
            {
                // Builds the whole menu system: images, fonts, layout heights, both panels and the
                // language list. The heights are reset to 0 first, and topMargin must be set
                // before headerHeight and the list heights are worked out from it.
                if (Config.useTiledBg) 
                {
                    Images.loadWalls();
                }
                MenuConfig.loadMenuConfig();
                Resources.topMargin = 0;
                Resources.headerHeight = 0;
                Resources.menuHeight = 0;
                Resources.softKeyHeight = 0;
                Resources.languageListHeight = 0;
                ItemListScreen.loadLogo();
                uiLayer = new Camera();
                Resources.backImage = loadImage("backb.png");
                Resources.menuArrowsImage = loadImage("arrows.png");
                Resources.buttonsSheet = loadImage("buttons.png");
                Resources.headerImage = loadImage("header.png");
                Images.loadFonts();
                Images.loadLevelSelectDots();
                Images.loadWakeSprites();
                Images.loadSleepSprites();
                Resources.yesImage = loadImage("imgyes.png");
                Resources.noImage = loadImage("imgno.png");
                Resources.buttonOk = new ImageButton(Resources.yesImage, 0, 0);
                Resources.buttonCancel = new ImageButton(Resources.noImage, 0, 0);
                Resources.buttonOk.setEnabled(true);
                Resources.buttonCancel.setEnabled(true);
                // The top margin is taken from the footer font height: one and a half lines when
                // the footer is shown, half a line otherwise. A 16 px font gives 24 or 8.
                if (Config.showFooter) 
                {
                    Resources.topMargin = Images.fontQuinary.font.getHeight() * 3 / 2;
                } 
                else 
                {
                    Resources.topMargin = Images.fontQuinary.font.getHeight() >> 1;
                }
                Resources.headerHeight = instanceHeaderHeight();
                Resources.softKeyHeight = Resources.backImage.getHeight() >> 1;
                int rowHeight = Resources.buttonsSheet.getHeight() >> 1;
                int rowSpacing;
                // -1 and -2 select relative spacings, other values add a fixed gap
                if (Config.rowSpacing == -1) 
                {
                    rowSpacing = rowHeight * 3 / 2;
                } 
                else if (Config.rowSpacing == -2) 
                {
                    rowSpacing = rowHeight << 1;
                } 
                else 
                {
                    rowSpacing = rowHeight + Config.rowSpacing;
                }
                // Example: buttons.png 80 px tall gives rowHeight 40, and rowSpacing -1 gives 60
                // px rows, so three locales need a 180 px list.
                int listHeight = rowSpacing * Locale.size();
                // Legacy layout keeps the soft-key height free at the bottom, while the touch
                // layout keeps a second topMargin there instead. In both, the language list is
                // limited to the height its content needs.
                if (Config.legacyLayout) 
                {
                    Resources.languageListHeight = screenHeight - (Resources.topMargin + Resources.softKeyHeight);
                    if (listHeight < Resources.languageListHeight) 
                    {
                        Resources.languageListHeight = listHeight;
                    }
                    Resources.menuHeight = screenHeight - (Resources.topMargin + Resources.headerHeight + Resources.softKeyHeight);
                    Resources.scrollAreaHeight = Trig.screenHeight - (Resources.softKeyHeight * 3 >> 1);
                    if (Config.compactLayout) 
                    {
                        Resources.menuHeight = screenHeight - (Resources.topMargin << 1);
                    }
                } 
                else 
                {
                    Resources.menuHeight = screenHeight - (Resources.topMargin + Resources.headerHeight + Resources.topMargin);
                    Resources.languageListHeight = screenHeight - (Resources.topMargin << 1);
                    if (listHeight < Resources.languageListHeight) 
                    {
                        Resources.languageListHeight = listHeight;
                    }
                    Resources.scrollAreaHeight = Trig.screenHeight - Resources.softKeyHeight;
                    if (Config.compactLayout) 
                    {
                        Resources.menuHeight = Resources.languageListHeight;
                    }
                }
                new MenuManager(screenWidth, screenHeight);
                int itemHeight;
                // The default item height is 1/30 of the width and the padding half of that, 8 and
                // 4 at 240 px. A loaded menu config with a positive menuCols or menuRows replaces
                // them.
                int itemPadding = (itemHeight = screenWidth / 30) / 2;
                if (!Config.compactLayout) 
                {
                    // The arrow image is kept only for compact layout; the panels get null
                    // otherwise.
                    Resources.menuArrowsImage = null;
                }
                if (MenuConfig.menuLoaded) 
                {
                    if (MenuConfig.menuRows > 0)
                    {
                        itemPadding = MenuConfig.menuRows;
                    }
                    if (MenuConfig.menuCols > 0) 
                    {
                        itemHeight = MenuConfig.menuCols;
                    }
                }
                int panelY = Resources.topMargin + Resources.headerHeight;
                if (Config.compactLayout) 
                {
                    panelY = Resources.topMargin;
                }
                int panelX = screenWidth >> 1;
                // Compact layout moves the main panel toward the right edge, by half of the button
                // sheet width plus the font height, and starts it at topMargin without the header.
                if (Config.compactLayout) 
                {
                    panelX = screenWidth - (Resources.buttonsSheet.getWidth() + Images.fontSecondary.font.getHeight() >> 1);
                }
                mainMenu = new Panel(panelX, panelY, screenWidth, Resources.menuHeight, rowSpacing, Resources.buttonsSheet, Resources.menuArrowsImage, Images.fontSecondary, Images.fontSecondary, itemHeight, itemPadding);
                int baseY = Trig.screenHeight - Resources.topMargin;
                if (Config.legacyLayout) 
                {
                    baseY -= Resources.softKeyHeight;
                }
                // Centres the language list between topMargin and baseY. Example: height 320,
                // topMargin 12, touch layout and list height 200 give baseY 308 and listY 12 +
                // (108 >> 1) = 66.
                int listY = Resources.topMargin + (baseY - Resources.languageListHeight >> 1);
                secondMenu = new Panel(screenWidth >> 1, listY, screenWidth, Resources.languageListHeight, rowSpacing, Resources.buttonsSheet, Resources.menuArrowsImage, Images.fontSecondary, Images.fontSecondary, itemHeight, itemPadding);
                // Colours and styles from a loaded menu config go to both panels in the same way;
                // without a config, fixed scroll bar colours are used.
                if (MenuConfig.menuLoaded) 
                {
                    mainMenu.scrollbar.setColors(MenuConfig.menuBorderColor, MenuConfig.menuTextColor, MenuConfig.menuSelectColor);
                    mainMenu.visible = MenuConfig.menuVisible;
                    mainMenu.selected = MenuConfig.menuHighlightColor;
                    mainMenu.state = MenuConfig.menuShadowColor;
                    if (MenuConfig.menuFocusable) 
                    {
                        mainMenu.borderStyle = 0;
                    } 
                    else 
                    {
                        mainMenu.borderStyle = 2;
                    }
                    secondMenu.scrollbar.setColors(MenuConfig.menuBorderColor, MenuConfig.menuTextColor, MenuConfig.menuSelectColor);
                    secondMenu.visible = MenuConfig.menuVisible;
                    secondMenu.selected = MenuConfig.menuHighlightColor;
                    secondMenu.state = MenuConfig.menuShadowColor;
                    if (MenuConfig.menuFocusable) 
                    {
                        secondMenu.borderStyle = 0;
                    } 
                    else
                    {
                        secondMenu.borderStyle = 2;
                    }
                } 
                else 
                {
                    mainMenu.scrollbar.setColors(16711680, 65280, 65535);
                    secondMenu.scrollbar.setColors(16711680, 65280, 65535);
                }
                int localeCount = Locale.size();
                int enabledCount = 0;
                // Enabled locales are counted first so the array is the exact size. Each item
                // keeps its locale's own index as its second argument, so the choice maps back
                // even when some locales are disabled.
                for (int index = 0; index < localeCount; index++) 
                {
                    if (Locale.isEnabled(index)) 
                    {
                        enabledCount++;
                    }
                }
                ScreenManager.localeItems = new LabelItem[enabledCount];
                int slot = 0;
                for (int index2 = 0; index2 < localeCount; index2++) 
                {
                    String text = Locale.getLabel(index2);
                    if (Locale.isEnabled(index2)) 
                    {
                        ScreenManager.localeItems[slot] = new LabelItem(text, index2, 1);
                        slot++;
                    }     
                }
                Panel panelB = secondMenu;
                MenuManager.setCurrent(ScreenManager.secondMenuB = new Pointer(ScreenManager.localeItems, panelB));
                MenuManager.current.camera = uiLayer;
                // When Locale.hasOneEnabled() is true, the first item is focused at once. The
                // return skips the final assignment, so this call does not itself set appState to
                // 2 or clear keyCode.
                if (Locale.hasOneEnabled())
                {
                    ScreenManager.focusItem(ScreenManager.localeItems[0]);
                    return;
                }
                break;
            }
            case 3:
                // Sets up prompt drawing through Toggle.init, which uses colorFrames[2] that
                // loadLogo builds, so the logo sequence must have run first. Without either sound
                // option the prompt is skipped: the nested setState(4) sets the state, and the
                // return skips this call's assignment of 3.
                MenuConfig.loadPupConfig();
                Toggle.setBasePath(Config.configPath);
                Toggle.init(screenWidth, screenHeight, Images.fontQuinary, MenuConfig.pupColor1, MenuConfig.pupColor2, MenuConfig.pupColor3, MenuConfig.pupColor4, MenuConfig.pupCount, !Config.legacyLayout, Resources.colorFrames[2], false);
                Resources.pauseImage = loadImage("imgp.png");
                if (!Config.hasSoundA && !Config.hasSoundB) 
                {
                    int nextState = 4;
                    setState(nextState, 0);
                    return;
                }
                Resources.soundYesButton = new ImageButton(Resources.yesImage, 0, 2);
                Resources.soundNoButton = new ImageButton(Resources.noImage, 1, 2);
                Resources.soundPrompt = new Toggle(Strings.values[22], Resources.soundYesButton, Resources.soundNoButton);
                break;
            case 4:
                // The bar is 3/4 of the screen width (180 at 240 px) and screenHeight/10 tall
                // unless the config gives a height. A loaded bar image sets both sizes instead.
                MenuConfig.loadBarConfig();
                Resources.loadBarWidth = screenWidth * 6 >> 3;
                if (MenuConfig.barCols <= 0) 
                {
                    MenuConfig.barCols = screenHeight / 10;
                }
                if (MenuConfig.barFlag) 
                {
                    Resources.loadBarImage = loadImage("lbar.png");
                    Resources.loadBarBgImage = loadImage("lbar_bg.png");
                    if (Resources.loadBarImage != null) 
                    {
                        MenuConfig.barCols = Resources.loadBarImage.getHeight();
                        Resources.loadBarWidth = Resources.loadBarImage.getWidth();
                    }
                }
                break;
            case 5:
                // Shows again the main menu list built during loading; param 1 resets its
                // selection.
                MenuManager.setCurrent(ScreenManager.secondMenu);
                MenuManager.current.camera = uiLayer;
                if (param == 1)
                {
                    MenuManager.resetSelection();
                }
                break;
            case 6:
                (intro = new ItemListScreen()).initialize();
                (Resources.setsBackButton = new ImageButton(Resources.backImage, 0, 29)).setEnabled(true);
                break;
            case 7:
                // param is the set chosen in state 6, passed first to the carousel; the other
                // sizes come from the screen, the secondary font and the blue frame width.
                System.out.println("param");
                level = new Carousel(param, Trig.screenWidth, Trig.screenHeight, Images.fontSecondary.font.getHeight() << 1, Images.fontSecondary.font.getHeight() << 1, Images.blueFrames[0].getWidth() << 1, (int)Resources.frameDelayMs);
                (Resources.levelsBackButton = new ImageButton(Resources.backImage, 1, 29)).setEnabled(true);
                break;
            case 8:
                // A negative param keeps the level loaded before. The selected set and level are
                // then started on the list screen, and the state 8 update waits for advanceStep.
                if (param >= 0) 
                {
                    loadedLevel = param;
                }
                intro.start(intro.getSelected(), loadedLevel, "");
                System.out.println("AppVars.APPSTATE_ARC_LOAD_LVL");
                break;
            case 9:
                (Resources.pauseMenuButton = new ImageButton(Resources.pauseImage, 0, 13)).setEnabled(true);
                break;
            case 10:
                (Resources.buttonSettings = new ImageButton(Resources.backImage, 6, 7)).setEnabled(true);
                break;
            case 11:
                (Resources.buttonPause = new ImageButton(Resources.backImage, 0, 29)).setEnabled(true);
                MenuManager.setCurrent(null);
                MenuManager.current.camera = uiLayer;
                break;
            case 12:
                (Resources.buttonSound = new ImageButton(Resources.backImage, 7, 7)).setEnabled(true);
                MenuManager.setCurrent(null);
                MenuManager.current.camera = uiLayer;
                break;
            case 13:
            {
                int itemHeight;
                int itemPadding = (itemHeight = screenWidth / 30) / 2;
                if (MenuConfig.menuRows > 0)
                {
                    itemPadding = MenuConfig.menuRows;
                }
                if (MenuConfig.menuCols > 0) 
                {
                    itemHeight = MenuConfig.menuCols;
                }
                ProgressBar bar = new ProgressBar(itemHeight, Resources.scrollAreaHeight - loadLevelBarHeight(), itemPadding);
                String text3 = Locale.format(Locale.format(Locale.format(Strings.values[48], "version", lineMidlet.readProperty("MIDlet-Version")), "vendor", lineMidlet.readProperty("MIDlet-Vendor")), "midname", lineMidlet.readProperty("MIDlet-Name"));
                int width = screenWidth - (bar.getTotalWidth() << 1);
                Resources.aboutText = new ScrollArea(width, Resources.scrollAreaHeight, bar.getTotalWidth() << 1, Resources.scrollArrowsImage, text3, Images.fontQuinary, bar);
                if (MenuConfig.menuLoaded) 
                {
                    Resources.aboutText.scrollbar.setColors(MenuConfig.menuBorderColor, MenuConfig.menuTextColor, MenuConfig.menuSelectColor);
                } 
                else 
                {
                    Resources.aboutText.scrollbar.setColors(16711680, 65280, 65535);
                }
                Resources.aboutText.camera = uiLayer;
                Resources.aboutText.scale = Config.dragScale;
                (Resources.aboutBackButton = new ImageButton(Resources.textBackImage, 1, 7)).setEnabled(true);
                break;
            }
            case 14:
            {
                int itemHeight2;
                int itemPadding2 = (itemHeight2 = screenWidth / 30) / 2;
                if (MenuConfig.menuRows > 0)
                {
                    itemPadding2 = MenuConfig.menuRows;
                }
                if (MenuConfig.menuCols > 0) 
                {
                    itemHeight2 = MenuConfig.menuCols;
                }
                ProgressBar bar2 = new ProgressBar(itemHeight2, Resources.scrollAreaHeight - loadLevelBarHeight(), itemPadding2);
                int width2 = screenWidth - (bar2.getTotalWidth() << 1);
                String text4;
                if (Config.legacyLayout) 
                {
                    text4 = new StringBuffer().append("").append(Strings.values[46]).toString();
                }
                else 
                {
                    text4 = new StringBuffer().append("").append(Strings.values[47]).toString();
                }
                if (lineMidlet.demo) 
                {
                    text4 = new StringBuffer().append(text4).append(Strings.values[135]).append("\n").toString();
                }
                else if (Resources.soundsReady && Resources.soundEnabled)
                {
                    text4 = new StringBuffer().append(text4).append(Strings.values[136]).append("\n").toString();
                }
                String text5 = new StringBuffer().append(text4).append(Strings.values[137]).toString();
                Resources.helpText = new ScrollArea(width2, Resources.scrollAreaHeight, bar2.getTotalWidth() << 1, Resources.scrollArrowsImage, text5, Images.fontQuinary, bar2);
                if (MenuConfig.menuLoaded)
                {
                    Resources.helpText.scrollbar.setColors(MenuConfig.menuBorderColor, MenuConfig.menuTextColor, MenuConfig.menuSelectColor);
                } 
                else 
                {
                    Resources.helpText.scrollbar.setColors(16711680, 65280, 65535);
                }
                Resources.helpText.camera = uiLayer;
                Resources.helpText.scale = Config.dragScale;
                (Resources.helpBackButton = new ImageButton(Resources.textBackImage, 2, 7)).setEnabled(true);
                break;
            }
            case 15:
            {
                Panel menuC = mainMenu;
                (ScreenManager.items2 = new LabelItem[2])[0] = new LabelItem(new StringBuffer().append(Strings.values[8]).append(" ").append(Resources.soundOn ? Strings.values[11] : Strings.values[12]).toString(), 0, 9);
                ScreenManager.items2[0].setEnabled(true);
                ScreenManager.items2[1] = new LabelItem(Strings.values[10], 1, 9);
                ScreenManager.items2[1].setEnabled(true);
                MenuManager.setCurrent(ScreenManager.secondMenuD = new Pointer(ScreenManager.items2, menuC));
                MenuManager.current.camera = uiLayer;
                (Resources.settingsBackButton = new ImageButton(Resources.backImage, 4, 7)).setEnabled(true);
                break;
            }
            case 16:
                Resources.restartYesButton = new ImageButton(Resources.yesImage, 0, 8);
                Resources.restartNoButton = new ImageButton(Resources.noImage, 1, 8);	
                Resources.restartPrompt = new Toggle(Strings.values[21], Resources.restartYesButton, Resources.restartNoButton);
                break;
            // Resets the timer and the index so paint and the loop start the outgoing logos from
            // 0.
            case 17: Resources.startTime = 0L;
                        Resources.logoIndex = 0;
                        loadLogo(0, false);
                        break;
            case 18: Resources.resetYesButton = new ImageButton(Resources.yesImage, 2, 9);
                        Resources.resetNoButton = new ImageButton(Resources.noImage, 3, 9);
                        Resources.resetPrompt = new Toggle(Strings.values[17], Resources.resetYesButton, Resources.resetNoButton);
                        break;
            case 19:
            case 37:
                // Demo builds show message 34 with musicReady or 33 without it, and their no
                // button uses the back image; the yes button is created only with musicReady.
                // Other builds use message 20 with yes and no buttons passed to the prompt.
                if (lineMidlet.demo) 
                {
                    if (Resources.musicReady) 
                    {
                        Resources.exitPrompt = new Toggle(Strings.values[34], null, null);
                    } 
                    else 
                    {
                        Resources.exitPrompt = new Toggle(Strings.values[33], null, null);
                    }
                    if (Resources.musicReady) 
                    {
                        Resources.exitYesButton = new ImageButton(Resources.yesImage, 0, 10);
                        Resources.exitNoButton = new ImageButton(Resources.backImage, 1, 10);
                    } 
                    else 
                    {
                        Resources.exitNoButton = new ImageButton(Resources.backImage, 1, 10);
                    }
                } 
                else 
                {
                    Resources.exitNoButton = new ImageButton(Resources.noImage, 1, 10);
                    Resources.exitYesButton = new ImageButton(Resources.yesImage, 0, 10);
                    Resources.exitPrompt = new Toggle(Strings.values[20], Resources.exitYesButton, Resources.exitNoButton);
                }
                if (Resources.exitYesButton != null) 
                {
                    Resources.exitYesButton.setEnabled(true);
                }
                if (Resources.exitNoButton != null) 
                {
                    Resources.exitNoButton.setEnabled(true);
                }
                break;
            case 21:
                // States 21 and 24 restart the loading bar from 0.
                Resources.loadProgress = 0;
                break;
            case 23:
            {
                (Resources.resumeButton = new ImageButton(Resources.backImage, 0, 14)).setEnabled(true);
                Panel menuD = mainMenu;
                (ScreenManager.pauseItems = new LabelItem[4])[0] = new LabelItem(Strings.values[118], 0, 28);
                ScreenManager.pauseItems[0].setEnabled(true);
                ScreenManager.pauseItems[1] = new LabelItem(Strings.values[119], 2, 14);
                ScreenManager.pauseItems[1].setEnabled(true);
                ScreenManager.pauseItems[2] = new LabelItem(new StringBuffer().append(Strings.values[8]).append(" ").append(Resources.soundOn ? Strings.values[11] : Strings.values[12]).toString(), 0, 9);
                ScreenManager.pauseItems[2].setEnabled(true);
                ScreenManager.pauseItems[3] = new LabelItem(Strings.values[121], 4, 14);
                ScreenManager.pauseItems[3].setEnabled(true);
                MenuManager.setCurrent(ScreenManager.pauseMenu = new Pointer(ScreenManager.pauseItems, menuD));
                MenuManager.current.camera = uiLayer;
                break;
            }
            case 24:
                Resources.loadProgress = 0;
                break;
            case 25: Resources.confirmYesButton = new ImageButton(Resources.yesImage, 0, 15);
                     Resources.confirmNoButton = new ImageButton(Resources.noImage, 1, 15);
                     Resources.confirmPrompt = new Toggle(Strings.values[18], Resources.confirmYesButton, Resources.confirmNoButton);
                     break;
            case 31: Resources.quitYesButton = new ImageButton(Resources.yesImage, 1, 23);
                    Resources.quitNoButton = new ImageButton(Resources.noImage, 2, 23);
                    Resources.quitPrompt = new Toggle(Strings.values[19], Resources.quitYesButton, Resources.quitNoButton);
                    break;
            case 33:
                // advance returns the next level or a negative value. Only a non-negative level is
                // started, and the state 33 update then waits as state 8 does.
                if ((loadedLevel = intro.advance(loadedLevel)) >= 0)
                {
                    intro.start(intro.getSelected(), loadedLevel, "");
                }
                System.out.println("AppVars.APPSTATE_ARC_LOAD_LVL");
                break;
            // The same help text as state 14, built again for the pause menu with its own back
            // button.
            case 34:
            {
                int itemHeight2;
                int itemPadding2 = (itemHeight2 = screenWidth / 30) / 2;
                if (MenuConfig.menuRows > 0) 
                {
                    itemPadding2 = MenuConfig.menuRows;
                }
                if (MenuConfig.menuCols > 0) 
                {
                    itemHeight2 = MenuConfig.menuCols;
                }
                ProgressBar bar2 = new ProgressBar(itemHeight2, Resources.scrollAreaHeight - loadLevelBarHeight(), itemPadding2);
                int width2 = screenWidth - (bar2.getTotalWidth() << 1);
                String text4;
                if (Config.legacyLayout) 
                {
                    text4 = new StringBuffer().append("").append(Strings.values[46]).toString();
                } 
                else 
                {
                    text4 = new StringBuffer().append("").append(Strings.values[47]).toString();
                }
                if (lineMidlet.demo)
                {
                    text4 = new StringBuffer().append(text4).append(Strings.values[135]).append("\n").toString();
                } 
                else if (Resources.soundsReady && Resources.soundEnabled)
                {
                    text4 = new StringBuffer().append(text4).append(Strings.values[136]).append("\n").toString();
                }
                String text5 = new StringBuffer().append(text4).append(Strings.values[137]).toString();
                Resources.helpText = new ScrollArea(width2, Resources.scrollAreaHeight, bar2.getTotalWidth() << 1, Resources.scrollArrowsImage, text5, Images.fontQuinary, bar2);
                if (MenuConfig.menuLoaded) 
                {
                    Resources.helpText.scrollbar.setColors(MenuConfig.menuBorderColor, MenuConfig.menuTextColor, MenuConfig.menuSelectColor);
                } 
                else 
                {
                    Resources.helpText.scrollbar.setColors(16711680, 65280, 65535);
                }
                Resources.helpText.camera = uiLayer;
                Resources.helpText.scale = Config.dragScale;
                (Resources.pauseHelpBackButton = new ImageButton(Resources.textBackImage, 8, 7)).setEnabled(true);
                break;
            }
            case 35:
                // Loads a scene step with -1 coordinates; the state 35 update plays it until
                // SceneController is no longer active.
                SceneController.loadStep(-1, -1, 0);
                break;
            case 36:
                // Splash image with its timer started now; the state 36 update counts timeoutMs
                // from here.
                Resources.logo = loadImage("spl.png");
                Resources.startTime = System.currentTimeMillis();
                break;
            default:
                break;
        }
        // Set last, once every object for the state exists. The pending key is dropped so a key
        // meant for the old state does not act on the new one.
        Resources.appState = state;
        keyCode = 0;
    }


    public static int instanceHeaderHeight()
    {
        // Without header.png, the list screen's logo span is used as the header height.
        if (Resources.headerImage == null) 
        {
            return ItemListScreen.getLogoSpan();
        }
        return Resources.headerImage.getHeight();
    }

    private static void drawButtons(Graphics g, ImageButton leftButton, ImageButton rightButton)
    {
        // Either button may be null. The left one is anchored at the bottom-left corner (36 is
        // BOTTOM|LEFT), the right one at the bottom-right (40 is BOTTOM|RIGHT).
        if (leftButton != null) 
        {
            leftButton.draw(g, 0, screenHeight, 36);
        }
        if (rightButton != null) 
        {
            rightButton.draw(g, screenWidth, screenHeight, 40);
        }
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    private static int loadLevelBarHeight() 
    {
        // Height of the scroll arrows image, or 0 without one; it is taken off the scroll bar
        // height in the text screens.
        if (Resources.scrollArrowsImage == null) 
        {
            return 0;
        }
        return Resources.scrollArrowsImage.getHeight();
    }

    private static void drawScrollingText(Graphics graphics) 
    {
        // x is screenWidth - footerScrollX, so footerScrollX 0 puts the text just off the right
        // edge, and at footerScrollLength its end has passed x 0. Only state 5 advances
        // footerScrollX.
        if (Config.showFooter) 
        {
            Images.fontQuinary.drawTextFixed(graphics, Strings.values[49], screenWidth - Resources.footerScrollX, 1, 20, false);
        }
    }

    private static void drawBackdrop(Graphics graphics)
    {
        if (Resources.backdropImage != null)
        {
            Resources.backdropImage.getHeight();
        }
        // Draws with a top strip and band of height 0, so only the backdrop row and the fill below
        // it show.
        drawTiledBackground(graphics, 0, 0, 0, 4431865, 135718);
    }

    public static void drawTiledBackground(Graphics graphics, int y, int topHeight, int bandHeight, int bandColor, int fillColor) 
    {
        // Three modes. Tiled walls cover the screen, the default mode draws a colour strip,
        // gradient band, backdrop row and fill, and the legacy mode draws the two halves of the
        // backdrop in opposite corners.
        if (Config.useTiledBg) 
        {
            graphics.setColor(1334951);
            graphics.fillRect(0, 0, Trig.screenWidth, Trig.screenHeight);
            int width = Images.wallImages[0].getWidth();
            for (int row = 0; row < Trig.screenHeight; row++) 
            {
                for (int col = 0; col < Trig.screenWidth; col++) 
                {
                    // Rows 0 to 2 stay empty. Row 3 gets every third column, row 4 every second,
                    // row 5 skips every third, row 6 skips every fourth, and row 7 down is full.
                    // Tiles cycle through three wall images by (row + col) % 3, placed at
                    // multiples of the first image's width.
                    if (row > 2 && (row != 3 || col % 3 == 0) && (row != 4 || col % 2 == 0) && (row != 5 || col % 3 != 0) && (row != 6 || col % 4 != 0)) 
                    {
                        graphics.drawImage(Images.wallImages[(row + col) % 3], col * width, row * width, 20);
                    }
                }
            }
            return;
        }
        if (!Config.useLegacyBg) 
        {
            if (Resources.backdropImage != null) 
            {
                int row = 0;
                graphics.setClip(0, 0, Trig.screenWidth, Trig.screenHeight);
                // topHeight is used as a colour here. It fills the strip from 0 to y, and the
                // gradient of 55 steps starts from it and runs to bandColor over bandHeight.
                graphics.setColor(topHeight);
                graphics.fillRect(0, 0, Trig.screenWidth, y);
                int bandTop = y + 0;
                drawGradient(graphics, 0, bandTop, Trig.screenWidth, bandTop + bandHeight, 55, topHeight, bandColor);
                int tileTop = bandTop + bandHeight;
                // The backdrop is repeated across the width below the band, and fillColor covers
                // everything below the backdrop.
                for (int col = 0; col < Trig.screenWidth; col += Resources.backdropImage.getWidth()) 
                {
                    graphics.drawImage(Resources.backdropImage, col, tileTop, 20);
                }
                int fillTop = tileTop + Resources.backdropImage.getHeight();
                graphics.setColor(fillColor);
                graphics.fillRect(0, fillTop, Trig.screenWidth, Trig.screenHeight - fillTop);
            }
            return;
        }
        if (Resources.backdropImage != null) 
        {
            // Legacy mode: the left half of the image goes to the top-left corner and, clipped to
            // a right-hand strip, the image anchored bottom-right shows its right half in that
            // corner.
            graphics.setClip(0, 0, Resources.backdropImage.getWidth() >> 1, Resources.backdropImage.getHeight());
            graphics.drawImage(Resources.backdropImage, 0, 0, 20);
            graphics.setClip(screenWidth - (Resources.backdropImage.getWidth() >> 1), 0, Resources.backdropImage.getWidth() >> 1, screenHeight);
            graphics.drawImage(Resources.backdropImage, screenWidth, screenHeight, 40);
            graphics.setClip(0, 0, screenWidth, screenHeight);
        }
    }

    private static boolean loadLogo(int index, boolean forward) 
    {
        try
        {
            // Forward logos are logo_<index>.png and outgoing ones logo_out_<index>.png; loadImage
            // adds resRoot in front.
            String prefix = "/logos/logo_";
            if (!forward)
            {
                prefix = "/logos/logo_out_";
            }
            Resources.logo = null;
            Resources.logo = loadImage(new StringBuffer().append(prefix).append(index).append(".png").toString());
            // Outgoing index 0 uses the forward logo_0.png when no outgoing image exists.
            if (index == 0 && !forward && Resources.logo == null)
            {
                Resources.logo = loadImage("/logos/logo_0.png");
            }
            if (!forward && Resources.logo == null && index == 0)
            {
                Resources.logo = loadImage(new StringBuffer().append("/logos/logo_").append(index).append(".png").toString());
            }
            // When a logo is found, logoShown false makes the next paint restart the timer. The
            // background colour comes from the matching .col file, which uses the logo_ prefix in
            // both directions.
            if (Resources.logo != null)
            {
                String prefix2 = "/logos/logo_";
                Resources.logoShown = false;
                Resources.logoBgColor = readColor(new StringBuffer().append(resRoot).append(prefix2).append(index).append(".col").toString());
                return true;
            }
            // When index 1 has no logo, the six coloured tile frames and the header image are
            // built here instead. Later states use colorFrames[2], for example Toggle.init in
            // state 3 and the pause menu in paint.
            if (Resources.logo == null && index == 1)
            {
                Images.loadFrames();
                (Resources.colorFrames = new TiledFrame[6])[2] = new TiledFrame(Images.blueFrames);
                Resources.colorFrames[2].color = 1143506;
                Resources.colorFrames[1] = new TiledFrame(Images.redFrames);
                Resources.colorFrames[1].color = 16742783;
                Resources.colorFrames[4] = new TiledFrame(Images.greenFrames);
                Resources.colorFrames[4].color = 6872922;
                Resources.colorFrames[3] = new TiledFrame(Images.yellowFrames);
                Resources.colorFrames[3].color = 15329599;
                Resources.colorFrames[0] = new TiledFrame(Images.purpleFrames);
                Resources.colorFrames[0].color = 16097014;
                Resources.colorFrames[5] = new TiledFrame(Images.grayFrames);
                Resources.colorFrames[5].color = 9539985;
                Resources.headerImage = loadImage("header.png");
            }
        } catch (Exception e1)
        {
        }
        // Any exception while loading also ends here with false, which ends the logo sequence for
        // the caller.
        return false;
    }

    private static int readColor(String path) 
    {
        try 
        {
            InputStream resourceAsStream;
            // The file holds three decimal numbers read in turn as red, green and blue, packed as
            // 0xRRGGBB. For example 255, 128, 0 give 16744448. Any failure, including a missing
            // file, returns 0.
            int red = Integer.parseInt(ResourceReader.readString(resourceAsStream = lineMidlet.instance.getClass().getResourceAsStream(path)));
            int green = Integer.parseInt(ResourceReader.readString(resourceAsStream));
            int blue = Integer.parseInt(ResourceReader.readString(resourceAsStream));
            resourceAsStream.close();
            return (red << 16) + (green << 8) + blue;
        } 
        catch (Exception e1) 
        {
            return 0;
        }
    }

    public static final Image loadImage(String name)
    {
        String path;
        // Relative names get a slash between resRoot and the name, and names starting with / are
        // appended as they are. Example: resRoot "/res_wvga" and "bg.png" give "/res_wvga/bg.png".
        if (name.charAt(0) != '/') 
        {
            path = new StringBuffer().append(resRoot).append("/").append(name).toString();
        } 
        else 
        {
            path = new StringBuffer().append(resRoot).append(name).toString();
        }
        try 
        {
            return Image.createImage(path);
        }
        catch (Exception e1) {
            new StringBuffer().append("Error loading file ").append(path).toString();
            return null;
        }
    }

    private static void sleepMs(long ms) 
    { 
        // An interrupt only ends the sleep early; the loop carries on with the next frame.
        try 
        {
            Thread.sleep(ms);
        } 
        catch (InterruptedException e1) 
        { 
        }
    }

    public static void drawScrollingString(Graphics graphics, FontRenderer fontRenderer, String s, int x, int y, int maxWidth, int align)
    {
        int textWidth;
        // Text that fits is drawn normally with the given anchor.
        if ((textWidth = fontRenderer.measureText(s)) <= maxWidth) 
        {
            fontRenderer.drawText(graphics, s, x, y, align);
            return;
        }
        // The scroll width adds a ninth to the text width, so text 180 wide scrolls over 200 px.
        int scrollWidth = textWidth * 10 / 9;
        // Anchors are turned into a top-left box. HCENTER moves x back by half of maxWidth and
        // RIGHT by all of it; VCENTER moves y up by half a line and BOTTOM by a full line.
        if ((align & 0x1) != 0) 
        {
            x -= maxWidth >> 1;
        } 
        else if ((align & 0x8) != 0) 
        {
            x -= maxWidth;
        }
        if ((align & 0x2) != 0) 
        {
            y -= fontRenderer.font.getHeight() >> 1;
        } 
        else if ((align & 0x20) != 0) 
        {
            y -= fontRenderer.font.getHeight();
        }
        // Drawing is clipped to the box width, over the full screen height.
        ClipRegion.intersectClip(graphics, x, 0, maxWidth, screenHeight);
        int cycleMs = 5000;
        int clipW = maxWidth;
        int scrollW = scrollWidth;
        int offset;
        // text wider than the clip swings back and forth over a 5 second cycle
        if (scrollW >= clipW) 
        {
            int span = scrollW + clipW / 5;
            long phase;
            // The phase folds into a triangle over the 5 second cycle, going 0 to 2500 and back.
            // With scroll width 200 and box 100, span is 220, so the offset runs from -60 to +60
            // through (phase - 1250) * 120 / 2500.
            if ((phase = System.currentTimeMillis() % cycleMs) > cycleMs / 2) 
            {
                phase = cycleMs / 2 - phase % (cycleMs / 2);
            }
            offset = (int)((phase - cycleMs / 4) * (span - clipW) / (cycleMs / 2));
        } 
        else 
        {
            offset = 0;
        }
        int shift = offset;
        // The text is centred on the box, moved by half of the overflow (50 px in the example),
        // and then offset by the swing.
        fontRenderer.drawTextFixed(graphics, s, x + shift - (scrollWidth - maxWidth >> 1), y, 20, false);
        ClipRegion.setClip(graphics, 0, 0, screenWidth, screenHeight);
    }

    public static void drawGradient(Graphics graphics, int x, int y, int width, int height, int steps, int startColor, int endColor) 
    {
        // Channels are interpolated in fixed point with 5 fractional bits. From 0 to 255 in 55
        // steps, each step adds 8160 / 55 = 148, so step 54 gives 7992 >> 5 = 249.
        int startR = startColor >> 16 & 0xFF;
        int startG = startColor >> 8 & 0xFF;
        int startB = startColor & 0xFF;
        int endR = endColor >> 16 & 0xFF;
        int endG = endColor >> 8 & 0xFF;
        int endB = endColor & 0xFF;
        int stepR = ((endR << 5) - (startR << 5)) / steps;
        int stepG = ((endG << 5) - (startG << 5)) / steps;
        int stepB = ((endB << 5) - (startB << 5)) / steps;
        for (int step = 0; step < steps; step++) {
            graphics.setColor(((startR << 5) + stepR * step >> 5 << 16) + ((startG << 5) + stepG * step >> 5 << 8) + ((startB << 5) + stepB * step >> 5));
            // Each strip starts lower than the one before and is drawn over it, so each colour
            // shows from its own strip top down to the next one.
            int stripTop = step * height / steps;
            graphics.fillRect(0, y + stripTop, width, height - (y + stripTop));
        }
    }

    public static void drawHorizontalGradient(Graphics g, int x, int y, int width, int height, int segments, int firstSegment, int lastSegment)
    {
        // Clipped to the given box. The channel starts and total changes are fixed in 5-bit fixed
        // point and split over the segments, and each strip is drawn from its left edge rightward
        // over the previous one.
        g.setClip(x, y, width, height);
        int stepR = 672 / segments;
        int stepG = 1984 / segments;
        int stepB = 3168 / segments;
        for (int segment = 0; segment < segments; segment++) 
        {
            g.setColor((0 + stepR * segment >> 5 << 16) + (480 + stepG * segment >> 5 << 8) + (1120 + stepB * segment >> 5));
            int stripLeft = segment * width / segments;
            g.fillRect(x + stripLeft, y, width - (x + stripLeft), height);
        }
    }

    protected final void pointerDragged(int x, int y) 
    {
        // Ignored in legacy layout. Stores the new point and keeps the old one in prevX/prevY for
        // the loop's drag step.
        if (Config.legacyLayout) 
        {
            return;
        }
        prevX = touchX;
        prevY = touchY;
        touchX = x;
        touchY = y;
        prevTouchState = touchState;
        touchState = 3;
    }

    protected final void pointerPressed(int x, int y) 
    {
        // A press sets every stored point to the press location, so the first drag step and the
        // tap distance are measured from it.
        if (Config.legacyLayout) 
        {
            return;
        }
        pressX = x;
        pressY = y;
        prevX = x;
        prevY = y;
        touchX = x;
        touchY = y;
        prevTouchState = touchState;
        touchState = 1;
    }

    protected final void pointerReleased(int x, int y) 
    {
        // A release keeps the last point in prevX/prevY. The loop compares the release point with
        // pressX/pressY to decide whether a drag counts as a tap.
        if (Config.legacyLayout) 
        {
            return;
        }
        prevX = touchX;
        prevY = touchY;
        touchX = x;
        touchY = y;
        prevTouchState = touchState;
        touchState = 2;
    }

    public static void drawFrame(Graphics g, int x, int y, int width, int height) 
    {
        // A one-pixel outline in a fixed colour around the given box.
        drawOutline(g, x, y, width, height, 16752448, false);
    }

    public static void drawOutline(Graphics g, int x, int y, int width, int height, int color, boolean flag) 
    {
        // When flag is set, the rectangle grows by one pixel on every side; x 10 and width 20 give
        // drawRect(9, y - 1, 22, height + 2).
        int inset = 0;
        if (flag) 
        {
            inset = 1;
        }
        g.setColor(color);
        g.drawRect(x - inset, y - inset, width + (inset << 1), height + (inset << 1));
    }

    public static void drawLayeredBorder(Graphics g, int x, int y, int width, int height, int color1, int color2, int color3, boolean flag) 
    {
        // Three one-pixel outlines, each one pixel further out than the last, in color1, color2
        // and color3 from the inside out.
        drawOutline(g, x, y, width, height, color1, false);
        drawOutline(g, x - 1, y - 1, width + 2, height + 2, color2, false);
        drawOutline(g, x - 2, y - 2, width + 4, height + 4, color3, false);
    }
}
