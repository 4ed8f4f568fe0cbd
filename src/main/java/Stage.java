import javax.microedition.lcdui.Graphics;

// SKELETON: to be written by the game helper
public final class Stage {
    public final void start(int set, int level) {
    }

    public final void draw(Graphics g) {
    }

    public final boolean update(int dt) {
        return false;
    }

    public static int getMode() {
        return 0;
    }

    public final ScoreBar getSummary() {
        return null;
    }

    public final int getCursorX() {
        return 0;
    }

    public final int getCursorY() {
        return 0;
    }

    public final void resize(int x, int y) {
    }

    public final void setBounds(int x, int y, int px, int py) {
    }

    public final void pause() {
    }

    public final void resume() {
    }

    public final void stop() {
    }

    public final void activate() {
    }

    public final void deactivate() {
    }

    public final void handleInput(int key) {
    }
}
