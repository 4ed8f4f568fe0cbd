/**
 * The menus' items and lists, and openScreen, where every touch region, button and menu item
 * ends: buttons and items carry an id and data.
 */
public final class ScreenManager {
    public static LabelItem[] items;
    public static LabelItem[] items2;
    public static LabelItem[] pauseItems;
    public static LabelItem[] localeItems;
    public static Pointer secondMenu;
    public static Pointer secondMenuB;
    public static Pointer secondMenuD;
    public static Pointer pauseMenu;

    public static void focusButton(ImageButton button) {
        if (button != null) openScreen(button.getId(), button.getData());
    }

    public static void focusItem(LabelItem item) {
        if (item != null) openScreen(item.getId(), item.getData());
    }

    public static void openScreen(int id, int data) {
        switch (id) {
            case 1:
                // language data chosen
                Locale.current = data;
                // Strings are loaded before the state change, so the next screen already shows the
                // new language.
                Strings.load(Locale.getCode());
                GameCanvas.setState(3, 0);
                break;
            case 2:
                // the sound question: 0 yes, 1 no
                Resources.soundOn = data == 0;
                if (!Resources.soundOn) {
                    Config.stopSound();
                }
                GameCanvas.setState(4, 0);
                break;
            case 4:
                openMainMenuItem(data);
                break;
            case 7:
                // back buttons: from help in the pause menu to it, from the others to the menu
                if (data == 8) {
                    GameCanvas.setState(23, 0);
                } else {
                    GameCanvas.setState(5, 0);
                }
                break;
            case 9:
                openSettingsItem(data);
                break;
            case 10:
                // the exit question; in the demo the buy prompt, whose "no" ends the game too
                if (data == 0) {
                    // "Yes" in the demo opens the exit URL built from the player name.
                    if (lineMidlet.demo) {
                        lineMidlet.setExitUrl(Resources.playerName);
                    } else {
                        GameCanvas.setState(17, 0);
                    }
                } else if (lineMidlet.demo) {
                    GameCanvas.setState(17, 0);
                } else {
                    GameCanvas.setState(5, 0);
                }
                break;
            case 11:
                // the outro's soft keys: buy, or just leave
                if (data == 0) {
                    lineMidlet.setExitUrl(Resources.playerName);
                } else {
                    lineMidlet.clearExitUrl();
                }
                break;
            case 13:
                GameCanvas.setState(23, 0);
                break;
            case 14:
                // the pause menu's items
                if (data == 0) {
                    GameCanvas.setState(9, 0);
                } else if (data == 2) {
                    GameCanvas.setState(34, 0);
                } else if (data == 4) {
                    GameCanvas.setState(31, 0);
                }
                break;
            case 23:
                // "quit to the menu?"
                if (data == 1) {
                    // Only data 1 leaves for the menu; any other answer goes back to the pause
                    // menu.
                    GameCanvas.setState(5, 1);
                } else {
                    GameCanvas.setState(23, 0);
                }
                break;
            case 24:
                GameCanvas.intro.select(data);
                break;
            case 25:
                GameCanvas.setState(8, data);
                break;
            case 27:
                Slots.activate(data);
                break;
            case 28:
                openResultItem(data);
                break;
            case 29:
                // 0 goes to state 5; any other value goes to state 6.
                GameCanvas.setState(data == 0 ? 5 : 6, 0);
                break;
            case 30:
                // 1 is next, 0 is previous and any other value stops.
                if (data == 1) {
                    SceneController.nextStep();
                } else if (data == 0) {
                    SceneController.previousStep();
                } else {
                    SceneController.stop();
                }
                break;
            default:
                break;
        }
    }

    private static void openMainMenuItem(int data) {
        switch (data) {
            case 0:
                GameCanvas.setState(6, 0);
                break;
            case 1:
                GameCanvas.setState(15, 0);
                break;
            case 2:
                GameCanvas.setState(14, 0);
                break;
            case 4:
                GameCanvas.setState(13, 0);
                break;
            case 5:
                lineMidlet.setExitUrl(Resources.playerName);
                break;
            case 6:
                GameCanvas.setState(19, 0);
                break;
            default:
                break;
        }
    }

    private static void openSettingsItem(int data) {
        switch (data) {
            case 0:
                Resources.soundOn = !Resources.soundOn;
                // Turning sound off also stops what is playing; turning it on starts nothing.
                if (!Resources.soundOn) {
                    Config.stopSound();
                }
                // Relabels so the row shows the new setting at once.
                relabelSound();
                break;
            case 1:
                GameCanvas.setState(18, 0);
                break;
            case 2:
                Grid.clear();
                // Saved at once, so the next load does not bring back the old progress.
                Resources.progress.save();
                GameCanvas.setState(15, 0);
                break;
            case 3:
                GameCanvas.setState(15, 0);
                break;
            default:
                break;
        }
    }

    /**
     * Gives the sound item of the list on screen its new label.
     */
    private static void relabelSound() {
        Pointer p = MenuManager.current;
        if (p == null) {
            return;
        }
        for (int i = 0; i < p.segIndex; i++) {
            if (p.segments[i].getId() == 9 && p.segments[i].getData() == 0) {
                // The label is Strings.values[8], a space, then values[11] when on or values[12]
                // when off.
                p.segments[i].setLabel(new StringBuffer().append(Strings.values[8]).append(" ").append(Resources.soundOn ? Strings.values[11] : Strings.values[12]).toString());
            }
        }
        // Measured again, since the label's width may have changed.
        MenuManager.measure(p);
    }

    /**
     * Result panel and pause menu: 0 plays the level again, 1 goes to the menu, 2 goes on to the
     * next level; after the last one the closing scene plays, and in the demo a next level that
     * was not stored leads to the buy prompt.
     */
    private static void openResultItem(int data) {
        if (data == 0) {
            // Plays the same level again.
            GameCanvas.setState(8, GameCanvas.loadedLevel);
        } else if (data == 1) {
            GameCanvas.setState(5, 1);
        } else if (data == 2) {
            // The index after the current level runs into the next set: set 1, level 20 gives 42,
            // set 2 level 0. After set 2, level 20 it is 63.
            int next = GameCanvas.intro.getSelected() * 21 + GameCanvas.loadedLevel + 1;
            if (next >= 63) {
                GameCanvas.setState(35, 0);
            } else if (lineMidlet.demo && Grid.unlocked[next] != 1) {
                GameCanvas.setState(37, 0);
            } else {
                GameCanvas.setState(33, 0);
            }
        }
    }
}
