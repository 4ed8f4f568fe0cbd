/*
 * Draws the bottom bar of return, menu and continue buttons, advances a list of animated text
 * cards and moves focus between the buttons. The constructor fixes button x positions at one
 * sixth, one half and five sixths of the screen width. draw uses those positions in normal mode
 * and pins the buttons to the bottom corners in lite mode. handleAction picks the focused button.
 * Images.loadMenuButtons and Images.loadBricks must run first, since the constructor reads
 * menuButtons[0] and specialBricks[13].
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ControlBar {

    ScoreBar      scoreBar;
    boolean       showContinue;
    int           score;
    int           fourLines;
    int           fiveLines;
    int           sixPlusLines;
    int           timeCells;
    int           freedCount;
    int           total;
    int           elapsed;
    int           totalY;
    int           slideTime;
    Vector        items;
    int           labelX;
    AnimatedText  totalLabel;
    AnimatedText  totalValue;
    private int   leftX;
    private int   midX;
    private int   rightX;
    int           buttonHalfHeight;
    FrameAnimation hint;

    public ControlBar(boolean showContinue, int mode, ScoreBar scoreBar) {
        this.showContinue = showContinue;
        this.scoreBar     = scoreBar;
        elapsed           = 0;
        slideTime         = 600;
        items             = new Vector();
        leftX             = Trig.screenWidth / 6;
        midX              = Trig.screenWidth >> 1;
        rightX            = Trig.screenWidth * 5 / 6;
        // Half the button image height, which is the height of one visible button state.
        buttonHalfHeight  = Images.menuButtons[0].image.getHeight() >> 1;
        hint = new FrameAnimation(new Bitmap(Images.specialBricks[13]), Trig.pathTurn, true, true);
    }

    public final boolean updateItems(int timeDelta) {
        boolean anyFinished = false;
        if (items != null) {
            // Walks the list backwards, updating every card, and returns true if at least one has
            // finished; finished cards stay in the list, and a null list returns false.
            for (int i = items.size() - 1; i >= 0; i--) {
                AnimatedText card = (AnimatedText) items.elementAt(i);
                card.update(timeDelta);
                if (card.isFinished()) {
                    anyFinished = true;
                }
            }
        }
        return anyFinished;
    }

    public final void draw(Graphics g, int scrollY) {
        int offsetY = scrollY;
        if (!DeviceProfile.liteMode) {
            // The strip sits one frame tile in from each side and one tile above the bottom, with
            // the half button height as its height.
            Resources.colorFrames[2].draw(g,
                Resources.colorFrames[2].getTileSize(),
                offsetY + Trig.screenHeight - buttonHalfHeight - Resources.colorFrames[2].getTileSize(),
                Trig.screenWidth - (Resources.colorFrames[2].getTileSize() << 1),
                buttonHalfHeight);
        }
        if (!DeviceProfile.liteMode) {
            // Anchor 3 centres the button horizontally and lifts it by a quarter of its image
            // height.
            Images.menuButtons[0].draw(g, leftX,  offsetY + Trig.screenHeight - (buttonHalfHeight >> 1) - Resources.colorFrames[2].getTileSize(), 3);
            Images.menuButtons[1].draw(g, midX,   offsetY + Trig.screenHeight - (buttonHalfHeight >> 1) - Resources.colorFrames[2].getTileSize(), 3);
            if (showContinue) {
                Images.menuButtons[2].draw(g, rightX, offsetY + Trig.screenHeight - (buttonHalfHeight >> 1) - Resources.colorFrames[2].getTileSize(), 3);
            }
        } else {
            // Anchor 40 aligns the right edge to the given x and lifts by half the image height,
            // one visible state, so the button sits in the bottom-right corner; anchor 36 leaves x
            // unchanged, putting button 1 in the bottom-left corner.
            Images.menuButtons[0].draw(g, Trig.screenWidth, offsetY + Trig.screenHeight, 40);
            Images.menuButtons[1].draw(g, 0,               offsetY + Trig.screenHeight, 36);
            if (showContinue) {
                // In lite mode the continue button takes the same corner as the return button.
                Images.menuButtons[2].draw(g, Trig.screenWidth, offsetY + Trig.screenHeight, 40);
            }
        }
    }

    public final void handleAction(int keyCode) {
        if (showContinue) {
            // Key code 0 always focuses the menu button; any other code focuses continue when it
            // is shown, otherwise return.
            if (keyCode == 0) {
                ScreenManager.focusButton(Images.menuButtons[1]);
            } else {
                ScreenManager.focusButton(Images.menuButtons[2]);
            }
        } else if (keyCode == 0) {
            ScreenManager.focusButton(Images.menuButtons[1]);
        } else {
            ScreenManager.focusButton(Images.menuButtons[0]);
        }
    }
}
