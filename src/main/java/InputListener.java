/**
 * Touch handlers report whether they consumed the touch.
 */
public interface InputListener {

    boolean handleTouch(int x, int y);

    void handleKey(int key);
}
