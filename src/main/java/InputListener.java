/**
 * Scrolling lists and text: contains tests a point, handleDrag takes the dy of a drag.
 */
public interface InputListener {

    boolean contains(int x, int y);

    void handleDrag(int dy);
}
