/*
 * Draws a private copy of a frame animation at a fixed origin plus an offset that moves along a
 * timed path. update adds the tick to the elapsed time, steps the path index forward, and advances
 * the copied animation by the same tick. draw, getPosX and getPosY all use the origin plus the
 * current offset. isFinished compares elapsed time against a separate total duration, not the path
 * times. reset rewinds the path, and restarts the sprite only if it has finished or covered is
 * true.
 */
import javax.microedition.lcdui.Graphics;

/**
 * A copy of a sprite drawn at an origin plus offsets that change along a timed path.
 */

public final class AnimatedSprite implements Animation
{
  private FrameAnimation sprite;
  private int[] frameX, frameY, frameDuration;
  private int anchor;
  int originY;
  int originX;
  private int elapsed, duration;
  private int kind;
  private int frameOffsetX, frameOffsetY, frameIndex;

  public AnimatedSprite(FrameAnimation s, int beginX, int beginY, int[] path, int anchor, int duration)
  {
    sprite = s.copy();
    // Only whole triples are used, so leftover values at the end are dropped; the path needs at
    // least one triple, or reading entry 0 below fails.
    frameX = new int[path.length/3];
    frameY = new int[path.length/3];
    frameDuration = new int[path.length/3];
    
    // path holds triples of (time, x offset, y offset)
    for (int i = 0; i < frameX.length; i++)
    {
      frameDuration[i] = path[i*3+0];
      frameX[i] = path[i*3+1];
      frameY[i] = path[i*3+2];
    }

    originX = beginX;
    originY = beginY;
    frameOffsetX = frameX[0];
    frameOffsetY = frameY[0];
    this.duration = duration;

    frameIndex = 0;
    this.anchor = anchor;
  }

  public final void update(int i)
  {
    elapsed += i;
    // Path times are thresholds on total elapsed time, not per-step lengths, and the index stops
    // at the last entry; with times {100, 200} and elapsed 150, the index moves to 1 and stops
    // there.
    while (elapsed > frameDuration[frameIndex] && frameIndex < frameDuration.length-1)
    {
      frameIndex++;
      frameOffsetX = frameX[frameIndex];
      frameOffsetY = frameY[frameIndex];
    }
    sprite.update(i);
  }

  public final void draw(Graphics g)
  {
    sprite.draw(g, originX+frameOffsetX, originY+frameOffsetY, anchor);
  }

  public final boolean isFinished()
  {
    if (elapsed > duration)
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  public final void reset(boolean covered)
  {
    frameIndex = 0;
    elapsed = 0;
    frameOffsetX = frameX[0];
    frameOffsetY = frameY[0];
    if (sprite.finished || covered)
    {
      sprite.reset();
    }
  }

  public final int getKind()
  {
    return kind;
  }

  public final void setKind(int i)
  {
    kind = i;
  }

  public final int getPosX()
  {
    return originX + frameOffsetX;
  }

  public final int getPosY()
  {
    return originY + frameOffsetY;
  }

}
