/**
 * Hit-tests points against a Panel's area and turns a drag direction into a MenuManager scroll.
 */
final class Pointer implements InputListener {
    public LabelItem[] segments;
    public int segIndex;
    public Panel panel;
    public int startX;
    public int pos;
    public boolean dragging;
    public int velocity;
    public int target;
    public int offset;
    public int step;
    public int lastSegment;
    public int timer;
    Camera camera;
    int scale;


    public Pointer(LabelItem[] segments, Panel panel) {
        this.segments = segments;
        this.segIndex = 0;
        this.panel = panel;
        if (this.panel.state == 1) {
            // startX is taken from the panel's top only in state 1, which Panel's constructor
            // sets; otherwise it stays 0.
            this.startX = this.panel.top;
        }
        this.scale = 1024;
        this.pos = 0;
        this.dragging = false;
        this.velocity = 0;
        this.target = 0;
        this.offset = 0;
        this.step = 0;
        this.lastSegment = -1;
        this.timer = 0;
    }

    /**
     * The hit test is strict on every edge. Vertically it spans top to bottom.
     * Horizontally it spans areaWidth centred on centreX.
     */
    public final boolean contains(int x, int y) {
        if (this.panel.top < y && y < this.panel.bottom && x > this.panel.centreX - (this.panel.areaWidth >> 1) && x < this.panel.centreX + (this.panel.areaWidth >> 1)) {
            return true;
        }
        return false;
    }

    public final void handleDrag(int direction) {
        int deltaY;
        // With scale 1024 the shifts cancel: direction 3 gives 3072<<5>>10 = 96. scrollOffset
        // becomes -96, 32 times the step, and scroll receives -3.
        MenuManager.scroll((MenuManager.scrollOffset = -((deltaY = direction * this.scale) << 5 >> 10)) >> 5);
    }
}
