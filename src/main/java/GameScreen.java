/*
 * Drives one round through static state. start builds a fresh Stage, and updateStage ticks it
 * until it reports done; the stage then keeps running through a 1500 ms grace period before the
 * result panel is flagged ready. When the round ends, a ControlBar is filled from Stats.
 * updateResult animates this panel, and when showContinue is set it builds sliding label and value
 * rows and a total, while drawResult draws the panel sliding down from above. Input is forwarded
 * to the stage, and start must run before any other method.
 */
import javax.microedition.lcdui.Graphics;

// Static game screen: runs the stage and shows the end-of-round result panel
public final class GameScreen {
    /**
     * This becomes true once the stage has reported done and result has been built.
     */
    private static boolean showing;
    /**
     * Grace period in ms after the round ends, during which the stage keeps updating.
     */
    private static int delay = 0;
    /**
     * This is set once the grace period runs out, and updateStage returns true only when both
     * showing and ready are set.
     */
    private static boolean ready = false;
    private static Stage stage;
    /**
     * This stays null from start until the round ends, so updateResult, drawResult and getScore
     * must not be called before then.
     */
    public static ControlBar result;

    public static void start(int set, int level) {
        Banner.clearAll();
        showing = false;
        stage = new Stage();
        stage.start(set, level);
        // The previous panel is cleared so a new round starts without one.
        result = null;
        ready = false;
    }

    public static void draw(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, Trig.getScreenWidth(), Trig.getScreenHeight());
        stage.draw(g);
        // The clip is reset to the full screen so later drawing is not limited by any clip the
        // stage set.
        g.setClip(0, 0, Trig.getScreenWidth(), Trig.getScreenHeight());
    }

    /**
     * Returns true only after the grace period. For example, with dt 100 the stage reports done
     * and delay becomes 1500; fifteen more ticks count it to 0, and the next tick sets ready.
     */
    public static boolean updateStage(int dt) {
        boolean done = false;
        if (!showing) {
            // The assignment inside the condition records whether this tick ended the round.
            if (done = stage.update(dt)) {
                delay = 1500;
            }
        } else if (delay > 0) {
            delay -= dt;
            // During the grace period the stage keeps animating, and its return value is ignored.
            stage.update(dt);
        } else {
            ready = true;
        }
        // This branch runs only on the tick that ended the round, so the panel is built once.
        if (done) {
            showing = true;
            ControlBar dlg = new ControlBar(Stage.getOutcome() == 1, 6000, stage.getScoreBar());
            result = dlg;
            // The round's counters are copied from Stats into the panel.
            dlg.score = Stats.score;
            dlg.fourLines = Stats.fourCount;
            dlg.fiveLines = Stats.fiveCount;
            dlg.sixPlusLines = Stats.aboveFiveCount;
            dlg.timeCells = Stats.getTimeCells();
            dlg.freedCount = Stats.freedCount;
        }
        return showing && ready;
    }

    public static void updateResult(int dt) {
        // Advances the panel clock and the optional hint every tick, and when showContinue is set
        // it also drives the score rows and the total.
        ControlBar elem = result;
        elem.elapsed += dt;
        if (elem.hint != null) {
            elem.hint.update(dt);
        }
        if (elem.showContinue) {
            FontRenderer lbl = Images.fontTertiary;
            FontRenderer val = Images.fontQuaternary;
            // On screens 176 px wide or less, the values use the label font as well.
            if (Trig.screenWidth <= 176) {
                val = lbl;
            }
            // The width of "WW" is the horizontal margin, and doubled it gives the first row's y.
            int labelOffset = lbl.measureText("WW");
            int labelH = lbl.font.getHeight();
            int valueH = val.font.getHeight();
            int baseY = labelOffset << 1;
            // At 128 px or less, the top offset is halved and both row heights shrink by 2 px.
            if (Trig.screenWidth <= 128) {
                baseY >>= 1;
                labelH -= 2;
                valueH -= 2;
            }
            // Rows are built once, on the first tick after an eighth of slideTime, because items
            // is empty only until then.
            if (elem.items.size() == 0 && elem.elapsed > elem.slideTime / 8) {
                elem.labelX = labelOffset;
                // Labels slide from one screen width off the left edge to the margin with anchor
                // 20. Values slide from twice the screen width to the right margin with anchor 24,
                // and each slide takes 500 ms.
                AnimatedText scoreLabel = new AnimatedText(Strings.text[109], lbl, -Trig.screenWidth, baseY, labelOffset, baseY, 20, 500);
                elem.items.addElement(scoreLabel);
                baseY += labelH;
                AnimatedText scoreValue = new AnimatedText(elem.score + "", val, Trig.screenWidth << 1, baseY, Trig.screenWidth - labelOffset, baseY, 24, 500);
                elem.items.addElement(scoreValue);
                // Rows for four, five and six-plus lines appear only on screens wider than 176 px,
                // and their values start after 100, 200 and 300 ms.
                if (Trig.screenWidth > 176) {
                    baseY += valueH;
                    AnimatedText fourLabel = new AnimatedText(Strings.text[110], lbl, -Trig.screenWidth, baseY, labelOffset, baseY, 20, 500);
                    elem.items.addElement(fourLabel);
                    baseY += labelH;
                    // Each value shows its count times a multiplier; for example, 3 fourLines show
                    // 150.
                    AnimatedText fourValue = new AnimatedText(elem.fourLines * 50 + "", val, Trig.screenWidth << 1, baseY, Trig.screenWidth - labelOffset, baseY, 24, 500, 100);
                    elem.items.addElement(fourValue);
                    baseY += valueH;
                    AnimatedText fiveLabel = new AnimatedText(Strings.text[111], lbl, -Trig.screenWidth, baseY, labelOffset, baseY, 20, 500);
                    elem.items.addElement(fiveLabel);
                    baseY += labelH;
                    AnimatedText fiveValue = new AnimatedText(elem.fiveLines * 100 + "", val, Trig.screenWidth << 1, baseY, Trig.screenWidth - labelOffset, baseY, 24, 500, 200);
                    elem.items.addElement(fiveValue);
                    baseY += valueH;
                    AnimatedText sixPlusLabel = new AnimatedText(Strings.text[112], lbl, -Trig.screenWidth, baseY, labelOffset, baseY, 20, 500);
                    elem.items.addElement(sixPlusLabel);
                    baseY += labelH;
                    AnimatedText sixPlusValue = new AnimatedText(elem.sixPlusLines * 700 + "", val, Trig.screenWidth << 1, baseY, Trig.screenWidth - labelOffset, baseY, 24, 500, 300);
                    elem.items.addElement(sixPlusValue);
                }
                baseY += valueH;
                AnimatedText timeLabel = new AnimatedText(Strings.text[113], lbl, -Trig.screenWidth, baseY, labelOffset, baseY, 20, 500);
                elem.items.addElement(timeLabel);
                baseY += labelH;
                // The time and freed values are delayed 400 and 500 ms, so the values arrive in
                // order down the panel.
                AnimatedText timeValue = new AnimatedText(elem.timeCells * 500 + "", val, Trig.screenWidth << 1, baseY, Trig.screenWidth - labelOffset, baseY, 24, 500, 400);
                elem.items.addElement(timeValue);
                baseY += valueH;
                AnimatedText bonusLabel = new AnimatedText(Strings.text[114], lbl, -Trig.screenWidth, baseY, labelOffset, baseY, 20, 500);
                elem.items.addElement(bonusLabel);
                baseY += labelH;
                AnimatedText bonusValue = new AnimatedText(elem.freedCount * 100 + "", val, Trig.screenWidth << 1, baseY, Trig.screenWidth - labelOffset, baseY, 24, 500, 500);
                elem.items.addElement(bonusValue);
                baseY += valueH;
                // totalY marks where the total row and its separator line go.
                elem.totalY = baseY;
            }
            // The total row is created once, after updateItems reports true, and only while
            // totalLabel is still null.
            if (elem.updateItems(dt) && elem.totalLabel == null) {
                // The label moves up from one label height below totalY onto totalY, while the
                // value moves from totalY down one label height, both sliding in from the right.
                elem.totalLabel = new AnimatedText(Strings.text[115], lbl, Trig.screenWidth, elem.totalY + labelH, labelOffset, elem.totalY, 20, 500);
                if (Trig.screenWidth > 176) {
                    // The total uses the same multipliers as the displayed rows.
                    elem.total = elem.score + elem.fourLines * 50 + elem.fiveLines * 100 + elem.sixPlusLines * 700 + elem.timeCells * 500 + elem.freedCount * 100;
                } else {
                    // Narrow screens sum only the rows they show. For example, score 1000, 2 time
                    // cells and 3 freed give 1000 + 1000 + 300 = 2300.
                    elem.total = elem.score + elem.timeCells * 500 + elem.freedCount * 100;
                }
                elem.totalValue = new AnimatedText(elem.total + "", val, Trig.screenWidth << 1, elem.totalY, Trig.screenWidth - labelOffset, elem.totalY + labelH, 24, 500);
            }
            // Both total texts are created together, so checking the label also covers the value.
            if (elem.totalLabel != null) {
                elem.totalLabel.update(dt);
                elem.totalValue.update(dt);
            }
        }
    }

    public static void release(int x, int y) {
        stage.release(x, y);
    }

    public static void handleInput(int key) {
        stage.handleInput(key);
    }

    public static void drawResult(Graphics g) {
        // Requires result to be set. h is the panel's lower edge and y = h minus the screen height
        // is its top.
        ControlBar dlg = result;
        if (dlg.showContinue) {
            int h;
            // The panel slides down from above: for example, halfway through slideTime it is drawn
            // with h equal to half the screen height, so y is minus half the screen height.
            if (dlg.elapsed < dlg.slideTime) {
                h = dlg.elapsed * Trig.screenHeight / dlg.slideTime;
            } else {
                h = Trig.screenHeight;
            }
            int y = h - Trig.screenHeight;
            // Narrow screens draw the heading at a fixed half font height from the top, so it does
            // not move with the panel. Wider screens place it one font height below the sliding
            // top.
            if (Trig.screenWidth <= 176) {
                int textY = Images.fontSecondary.font.getHeight() >> 1;
                GameCanvas.drawHorizontalGradient(g, 0, y, Trig.screenWidth, Trig.screenHeight, 50, 3875, 0x154D86);
                Images.fontSecondary.drawText(g, Strings.text[116], Trig.screenWidth >> 1, textY, 17);
            } else {
                int textY = y + Images.fontSecondary.font.getHeight();
                GameCanvas.drawHorizontalGradient(g, 0, y, Trig.screenWidth, Trig.screenHeight, 50, 3875, 0x154D86);
                Images.fontSecondary.drawText(g, Strings.text[116], Trig.screenWidth >> 1, textY, 17);
            }
            dlg.scoreBar.drawHeader(g, 0, h, Strings.text[29], 100);
            if (dlg.items != null) {
                // Items are drawn from last to first.
                for (int i = dlg.items.size() - 1; i >= 0; i--) {
                    AnimatedText txt = (AnimatedText) dlg.items.elementAt(i);
                    txt.draw(g);
                }
            }
            if (dlg.totalLabel != null && dlg.totalValue != null) {
                // The total's 2 px separator line follows the sliding label, offset left by
                // labelX.
                g.fillRect((dlg.totalLabel.curX >> 10) - dlg.labelX, dlg.totalY, Trig.screenWidth, 2);
                dlg.totalLabel.draw(g);
                dlg.totalValue.draw(g);
            }
            if (dlg.totalLabel != null) {
                // The panel's own drawing is offset by how far the total label still has to slide.
                dlg.draw(g, (dlg.totalLabel.curX >> 10) - dlg.labelX);
            }
        } else {
            int h;
            if (dlg.elapsed < dlg.slideTime) {
                h = dlg.elapsed * Trig.screenHeight / dlg.slideTime;
            } else {
                h = Trig.screenHeight;
            }
            int y = h - Trig.screenHeight;
            // Without showContinue, the message is centred on the visible panel and raised by half
            // of buttonHalfHeight, with the hint drawn at the same point.
            int textY = (Trig.screenHeight >> 1) + y;
            GameCanvas.drawHorizontalGradient(g, 0, y, Trig.screenWidth, Trig.screenHeight, 50, 3875, 0x154D86);
            Images.fontSecondary.drawText(g, Strings.text[117], Trig.screenWidth >> 1, textY - (dlg.buttonHalfHeight >> 1), 17);
            dlg.hint.draw(g, Trig.screenWidth >> 1, textY - (dlg.buttonHalfHeight >> 1), 33);
            dlg.scoreBar.drawHeader(g, 0, h, Strings.text[29], 100);
            // ControlBar.draw receives the part of the panel still hidden above the screen.
            dlg.draw(g, Trig.screenHeight - h);
        }
    }

    public static void drag(int x, int y, int pressX, int pressY) {
        stage.drag(x, y, pressX, pressY);
    }

    public static int getScore() {
        // Returns -1 unless showContinue is set; either way result must already exist.
        return result.showContinue ? Stats.score : -1;
    }

    public static int getSet() {
        return stage.getSet();
    }

    public static int getLevel() {
        return stage.getLevel();
    }

    public static void moveLeft() {
        stage.moveLeft();
    }

    public static void moveRight() {
        stage.moveRight();
    }

    public static void moveUp() {
        stage.moveUp();
    }

    public static void moveDown() {
        stage.moveDown();
    }

    public static void fire() {
        stage.fire();
    }
}
