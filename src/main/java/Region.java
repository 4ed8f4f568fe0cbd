/**
 * A touch rectangle for TouchRegions: either a plain id and data pair, or an entity (a button or
 * a menu item) whose positions stand for them.
 */
final class Region {
    int left;
    int top;
    int width;
    int height;
    int id;
    int data;
    int kind;
    Entity action;

    Region(int x, int y, int w, int h, int id, int data, int kind) {
        left = x;
        top = y;
        width = w;
        height = h;
        this.id = id;
        this.data = data;
        this.kind = kind;
    }

    Region(int x, int y, int w, int h, Entity action) {
        // An entity region has id and data -1 and kind 0; the entity gives the action.
        this(x, y, w, h, -1, -1, 0);
        this.action = action;
    }
}
