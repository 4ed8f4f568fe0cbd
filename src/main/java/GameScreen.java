import javax.microedition.lcdui.Graphics;

// Static game screen: runs the stage and shows the end-of-round result panel
public final class GameScreen {
    private static boolean showing;
    private static int delay = 0;
    private static boolean ready = false;
    private static Stage stage;
    public static ControlBar result;

    public static void start(int difficulty, int playerCount) {
        Banner.clearAll();
        showing = false;
        stage = new Stage();
        stage.start(difficulty, playerCount);
        result = null;
        ready = false;
    }

    public static void draw(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, Trig.getScreenWidth(), Trig.getScreenHeight());
        stage.draw(g);
        g.setClip(0, 0, Trig.getScreenWidth(), Trig.getScreenHeight());
    }

    /**
     * This returns true only after the stage reports it is done, the 1500 ms delay has run out,
     * and one more call has set ready.
     */
    public static boolean updateStage(int dt) {
        boolean done = false;
        if (!showing) {
            // The assignment inside the condition also records completion for the result setup
            // below, which runs only on this one call.
            if (done = stage.update(dt)) {
                delay = 1500;
            }
        } else if (delay > 0) {
            delay -= dt;
            stage.update(dt);
        } else {
            ready = true;
        }
        if (done) {
            showing = true;
            // The panel is built once, when the stage finishes; the Stats counters are copied into
            // its fields at that moment.
            ControlBar dlg = new ControlBar(Stage.getMode() == 1, 6000, stage.getSummary());
            result = dlg;
            int level = stage.getCursorX();
            int multi = stage.getCursorY();
            int ks = Stats.eventsA;
            int kw = Stats.fourCount;
            int k3 = Stats.fiveCount;
            int k5 = Stats.aboveFiveCount;
            int am = Stats.getPercent();
            int bonus = Stats.frames;
            // The values are swapped through locals so that mode gets eventsA and fadeAlpha gets
            // fourCount.
            int sh = ks;
            ks = kw;
            ControlBar elem;
            (elem = dlg).mode = sh;
            elem.fadeAlpha = ks;
            elem.hideTimer = k3;
            elem.dragStartX = k5;
            elem.dragX = am;
            elem.dragY = bonus;
        }
        return showing && ready;
    }

    public static void updateResult(int dt) {
        ControlBar elem = result;
        elem.pressedIndex += dt;
        if (elem.hint != null) {
            elem.hint.update(dt);
        }
        if (elem.showContinue) {
            FontRenderer lbl = Images.fontTertiary;
            FontRenderer val = Images.fontQuaternary;
            // On screens 176 px wide or less, both labels and values use the tertiary font.
            if (Trig.screenWidth <= 176) {
                val = lbl;
            }
            int labelOffset = lbl.measureText("WW");
            int labelH = lbl.font.getHeight();
            int valueH = val.font.getHeight();
            // The first row starts two "WW" widths down; on screens 128 px wide or less this
            // halves and the line heights shrink by 2.
            int baseY = labelOffset << 1;
            if (Trig.screenWidth <= 128) {
                baseY >>= 1;
                labelH -= 2;
                valueH -= 2;
            }
            // The rows are built once: items must be empty, and the panel must be past one eighth
            // of its slide-in time.
            if (elem.items.size() == 0 && elem.pressedIndex > elem.maxHeight / 8) {
                elem.fixedHeight = labelOffset;
                AnimatedText anim = new AnimatedText(Strings.text[109], lbl, -Trig.screenWidth, baseY, labelOffset, baseY, 20, 500);
                elem.items.addElement(anim);
                baseY += labelH;
                AnimatedText valDisp = new AnimatedText(elem.mode + "", val, Trig.screenWidth << 1, baseY, Trig.screenWidth - labelOffset, baseY, 24, 500);
                elem.items.addElement(valDisp);
                if (Trig.screenWidth > 176) {
                    baseY += valueH;
                    AnimatedText skipLabel = new AnimatedText(Strings.text[110], lbl, -Trig.screenWidth, baseY, labelOffset, baseY, 20, 500);
                    elem.items.addElement(skipLabel);
                    baseY += labelH;
                    // The increasing delays (100 to 500 ms) make the values slide in one after
                    // another.
                    AnimatedText skipVal = new AnimatedText(elem.fadeAlpha * 50 + "", val, Trig.screenWidth << 1, baseY, Trig.screenWidth - labelOffset, baseY, 24, 500, 100);
                    elem.items.addElement(skipVal);
                    baseY += valueH;
                    AnimatedText bonus2Label = new AnimatedText(Strings.text[111], lbl, -Trig.screenWidth, baseY, labelOffset, baseY, 20, 500);
                    elem.items.addElement(bonus2Label);
                    baseY += labelH;
                    AnimatedText bonus2Val = new AnimatedText(elem.hideTimer * 100 + "", val, Trig.screenWidth << 1, baseY, Trig.screenWidth - labelOffset, baseY, 24, 500, 200);
                    elem.items.addElement(bonus2Val);
                    baseY += valueH;
                    AnimatedText bonus3Label = new AnimatedText(Strings.text[112], lbl, -Trig.screenWidth, baseY, labelOffset, baseY, 20, 500);
                    elem.items.addElement(bonus3Label);
                    baseY += labelH;
                    AnimatedText bonus3Val = new AnimatedText(elem.dragStartX * 700 + "", val, Trig.screenWidth << 1, baseY, Trig.screenWidth - labelOffset, baseY, 24, 500, 300);
                    elem.items.addElement(bonus3Val);
                }
                baseY += valueH;
                AnimatedText diffLabel = new AnimatedText(Strings.text[113], lbl, -Trig.screenWidth, baseY, labelOffset, baseY, 20, 500);
                elem.items.addElement(diffLabel);
                baseY += labelH;
                AnimatedText diffVal = new AnimatedText(elem.dragX * 500 + "", val, Trig.screenWidth << 1, baseY, Trig.screenWidth - labelOffset, baseY, 24, 500, 400);
                elem.items.addElement(diffVal);
                baseY += valueH;
                AnimatedText player2Diff = new AnimatedText(Strings.text[114], lbl, -Trig.screenWidth, baseY, labelOffset, baseY, 20, 500);
                elem.items.addElement(player2Diff);
                baseY += labelH;
                AnimatedText player2Val = new AnimatedText(elem.dragY * 100 + "", val, Trig.screenWidth << 1, baseY, Trig.screenWidth - labelOffset, baseY, 24, 500, 500);
                elem.items.addElement(player2Val);
                baseY += valueH;
                elem.animStep = baseY;
            }
            // The total row is created once, after updateItems reports true, and only while
            // leftCard is still null.
            if (elem.updateItems(dt) && elem.leftCard == null) {
                elem.leftCard = new AnimatedText(Strings.text[115], lbl, Trig.screenWidth, elem.animStep + labelH, labelOffset, elem.animStep, 20, 500);
                if (Trig.screenWidth > 176) {
                    // The total uses the same multipliers as the displayed rows.
                    elem.selectedIndex = elem.mode + elem.fadeAlpha * 50 + elem.hideTimer * 100 + elem.dragStartX * 700 + elem.dragX * 500 + elem.dragY * 100;
                } else {
                    elem.selectedIndex = elem.mode + elem.dragX * 500 + elem.dragY * 100;
                }
                elem.rightCard = new AnimatedText(elem.selectedIndex + "", val, Trig.screenWidth << 1, elem.animStep, Trig.screenWidth - labelOffset, elem.animStep + labelH, 24, 500);
            }
            if (elem.leftCard != null) {
                elem.leftCard.update(dt);
                elem.rightCard.update(dt);
            }
        }
    }

    public static void resize(int x, int y) {
        stage.resize(x, y);
    }

    public static void handleInput(int key) {
        stage.handleInput(key);
    }

    public static void drawResult(Graphics g) {
        ControlBar dlg = result;
        if (dlg.showContinue) {
            int h;
            // The panel slides down from above: for example, halfway through maxHeight it is drawn
            // with h equal to half the screen height, so y is minus half the screen height.
            if (dlg.pressedIndex < dlg.maxHeight) {
                h = dlg.pressedIndex * Trig.screenHeight / dlg.maxHeight;
            } else {
                h = Trig.screenHeight;
            }
            int y = h - Trig.screenHeight;
            if (Trig.screenWidth <= 176) {
                int textY = Images.fontSecondary.font.getHeight() >> 1;
                GameCanvas.drawHorizontalGradient(g, 0, y, Trig.screenWidth, Trig.screenHeight, 50, 3875, 0x154D86);
                Images.fontSecondary.drawText(g, Strings.text[116], Trig.screenWidth >> 1, textY, 17);
            } else {
                int textY = y + Images.fontSecondary.font.getHeight();
                GameCanvas.drawHorizontalGradient(g, 0, y, Trig.screenWidth, Trig.screenHeight, 50, 3875, 0x154D86);
                Images.fontSecondary.drawText(g, Strings.text[116], Trig.screenWidth >> 1, textY, 17);
            }
            dlg.listener.drawHeader(g, 0, h, Strings.text[29], 100);
            if (dlg.items != null) {
                // Items are drawn in reverse order, so earlier rows are painted on top.
                for (int i = dlg.items.size() - 1; i >= 0; i--) {
                    AnimatedText txt = (AnimatedText) dlg.items.elementAt(i);
                    txt.draw(g);
                }
            }
            if (dlg.leftCard != null && dlg.rightCard != null) {
                // The total's 2 px separator line follows the sliding label, offset left by
                // fixedHeight.
                g.fillRect((dlg.leftCard.curX >> 10) - dlg.fixedHeight, dlg.animStep, Trig.screenWidth, 2);
                dlg.leftCard.draw(g);
                dlg.rightCard.draw(g);
            }
            if (dlg.leftCard != null) {
                dlg.draw(g, (dlg.leftCard.curX >> 10) - dlg.fixedHeight);
            }
        } else {
            int h;
            if (dlg.pressedIndex < dlg.maxHeight) {
                h = dlg.pressedIndex * Trig.screenHeight / dlg.maxHeight;
            } else {
                h = Trig.screenHeight;
            }
            int y = h - Trig.screenHeight;
            int textY = (Trig.screenHeight >> 1) + y;
            GameCanvas.drawHorizontalGradient(g, 0, y, Trig.screenWidth, Trig.screenHeight, 50, 3875, 0x154D86);
            Images.fontSecondary.drawText(g, Strings.text[117], Trig.screenWidth >> 1, textY - (dlg.buttonHalfHeight >> 1), 17);
            dlg.hint.draw(g, Trig.screenWidth >> 1, textY - (dlg.buttonHalfHeight >> 1), 33);
            dlg.listener.drawHeader(g, 0, h, Strings.text[29], 100);
            dlg.draw(g, Trig.screenHeight - h);
        }
    }

    public static void setBounds(int x, int y, int w, int h) {
        stage.setBounds(x, y, w, h);
    }

    public static int getScore() {
        // The score is only given out when the panel shows the result rows; otherwise this returns
        // -1.
        return result.showContinue ? Stats.eventsA : -1;
    }

    public static int getCursorX() {
        return stage.getCursorX();
    }

    public static int getCursorY() {
        return stage.getCursorY();
    }

    public static void pause() {
        stage.pause();
    }

    public static void resume() {
        stage.resume();
    }

    public static void stop() {
        stage.stop();
    }

    public static void activate() {
        stage.activate();
    }

    public static void deactivate() {
        stage.deactivate();
    }
}
