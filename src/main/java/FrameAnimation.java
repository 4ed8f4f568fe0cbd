/*
 * Steps a sprite through frame indices, each held for its own duration in the units of the delta
 * given to update. update moves the position and sets the frame that draw paints, so draw shows
 * frame 0 until the first update. Without repeat the sequence stops on its last frame and reports
 * completion; with repeat it wraps.
 */
import javax.microedition.lcdui.Graphics;

public final class FrameAnimation {
    private int[] frames;
    private int[] durations;
    Bitmap sprite;
    private int frameCount;
    private int currentFrame;
    private int elapsed;
    private int index;
    private boolean loop;
    boolean finished;
    private boolean repeat;
    int savedIndex;

    private FrameAnimation(Bitmap sprite, int[] durations, int[] frames, boolean loop, boolean repeat) {
        this.finished = false;
        this.frameCount = durations.length;
        this.frames = frames;
        this.durations = durations;
        this.sprite = sprite;
        this.index = 0;
        this.elapsed = 0;
        this.loop = loop;
        this.repeat = repeat;
        this.savedIndex = 0;
    }

    /**
     * frameData holds interleaved frame and duration pairs: {0, 100, 1, 100} gives frames {0, 1}
     * and durations {100, 100}, and an odd trailing value is ignored.
     */
    public FrameAnimation(Bitmap sprite, int[] frameData, boolean loop, boolean repeat) {
        this.finished = false;
        this.frameCount = frameData.length >> 1;
        this.frames = new int[this.frameCount];
        this.durations = new int[this.frameCount];
        for (int i = 0; i < this.frameCount; ++i) {
            this.frames[i] = frameData[i << 1];
            this.durations[i] = frameData[(i << 1) + 1];
        }
        this.sprite = sprite;
        this.index = 0;
        this.elapsed = 0;
        this.loop = loop;
        this.repeat = repeat;
    }

    /**
     * The copy shares these frame and duration arrays but starts from index 0.
     */
    public final FrameAnimation copy() {
        return new FrameAnimation(this.sprite, this.durations, this.frames, this.loop, this.repeat);
    }

    public final void draw(Graphics g, int x, int y, int anchor) {
        // A finished animation is hidden only when neither loop nor repeat is set.
        if (!this.finished || this.loop || this.repeat) {
            this.sprite.draw(g, x, y, this.currentFrame, anchor);
        }
    }

    public final boolean update(int delta) {
        if (this.index >= this.frameCount) {
            if (!this.repeat) {
                return true;
            } else {
                this.index = 0;
                this.elapsed = 0;
                this.finished = false;
                return false;
            }
        } else {
            this.elapsed += delta;
            // elapsed must exceed the duration, and leftover time is dropped: duration 100,
            // elapsed 90 plus delta 30 advances with elapsed reset to 0.
            if (this.elapsed > this.durations[this.index]) {
                this.elapsed = 0;
                ++this.index;
                if (this.index >= this.frameCount) {
                    if (!this.repeat) {
                        this.finished = true;
                        this.index = this.frameCount - 1;
                        return true;
                    }

                    // This call returns before currentFrame is set, so the old frame stays until
                    // the next update.
                    this.index = 0;
                    return false;
                }
            }

            this.currentFrame = this.frames[this.index];
            return false;
        }
    }

    public final int getWidth() {
        return this.sprite.width;
    }

    public final void reset() {
        this.finished = false;
        this.index = 0;
        this.elapsed = 0;
    }
}
