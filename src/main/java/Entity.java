// Base class holding an id and data, a visibility flag and a highlighted flag
class Entity {
    /**
     * id and data are what ScreenManager.openScreen gets when the entity is pressed.
     */
    protected boolean visible;
    protected int data;
    protected int id;
    protected boolean highlighted;

    public final boolean isVisible() {
        return visible;
    }

    public final void setEnabled(boolean show) {
        // The argument is ignored; this always makes the entity visible.
        visible = true;
    }

    public final int getData() {
        return data;
    }

    public final int getId() {
        return id;
    }

    public final void highlight() {
        highlighted = true;
    }

    public final void clearHighlight() {
        highlighted = false;
    }

    public final boolean isHighlighted() {
        return highlighted;
    }
}
