import javax.microedition.lcdui.Graphics;

/**
 * A timed sprite kept in BoardView's effect lists: it is updated and drawn every frame and
 * dropped once finished. The kind is a tag the owner sets and reads back when it ends.
 */
public interface Animation {

    /**
     * Advances the animation by dt, the time since the last frame.
     */
    void update(int dt);

    void draw(Graphics g);

    boolean isFinished();

    int getKind();

    void setKind(int kind);

    int getPosX();

    int getPosY();
}
