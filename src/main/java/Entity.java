// Base class holding a position, a visibility flag and a paused flag
class Entity {
    /**
     * posX and posY are plain values here; subclasses decide their units.
     */
    protected boolean visible;
    protected int posX;
    protected int posY;
    protected boolean paused;

    public final boolean isVisible() {
        return visible;
    }

    public final void setEnabled(boolean show) {
        // The argument is ignored; this always makes the entity visible.
        visible = true;
    }

    public final int getPosX() {
        return posX;
    }

    public final int getPosY() {
        return posY;
    }

    public final void pause() {
        paused = true;
    }

    public final void resume() {
        paused = false;
    }

    public final boolean isPaused() {
        return paused;
    }
}
