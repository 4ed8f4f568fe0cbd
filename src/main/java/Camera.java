import java.util.Vector;

/**
 * Routes a drag to the scrollable list or text under the pointer. What is on screen registers
 * itself with addListener while it is painted; the game loop empties the list every frame.
 */
final class Camera {
    Vector listeners = new Vector();

    final void addListener(InputListener listener) {
        listeners.addElement(listener);
    }

    /**
     * The newest listener that takes the point gets the vertical movement as its scroll step.
     */
    final void drag(int x, int y, int dx, int dy) {
        // Searches newest first, since what was painted last lies on top. Only one listener gets
        // the drag.
        for (int i = listeners.size() - 1; i >= 0; i--) {
            InputListener listener = (InputListener) listeners.elementAt(i);
            if (listener.contains(x, y)) {
                listener.handleDrag(dy);
                return;
            }
        }
    }
}
