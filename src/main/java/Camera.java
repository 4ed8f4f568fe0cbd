import java.util.Vector;

/**
 * Routes a drag to the scrollable list or text under the pointer. What is on screen registers
 * itself with follow while it is painted; the game loop empties the list every frame.
 */
final class Camera {
    Vector segments = new Vector();

    final void follow(InputListener listener) {
        segments.addElement(listener);
    }

    /**
     * The newest listener that takes the point gets the vertical movement as its scroll step.
     */
    final void drag(int x, int y, int dx, int dy) {
        for (int i = segments.size() - 1; i >= 0; i--) {
            InputListener listener = (InputListener) segments.elementAt(i);
            if (listener.handleTouch(x, y)) {
                listener.handleKey(dy);
                return;
            }
        }
    }
}
