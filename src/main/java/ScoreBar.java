import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws the slot bar with its per-slot sprites and meters, and the score header.
 */
public final class ScoreBar {
  /**
   * Width of the bar in pixels.
   */
  private int barWidth;
  /**
   * The maximum height of the bar in pixels.
   */
  int barMaxHeight;
  /**
   * Fill scale for the width, set to 1024.
   */
  private int maxScale;
  /**
   * Fill scale for the height, set to 1024.
   */
  private int scale;
  private int activeSlot;
  /**
   * The top y coordinate of the bar.
   */
  int barTop;
  /** Sprites drawn for slots in state 0; one per type. */
  private FrameAnimation[] bigSprites;
  /** Sprites drawn for slots in state 3; up to three layers per type. */
  private FrameAnimation[][] towerSprites;
  /** Sprites drawn for slots in states 1 and 2; one per type. */
  FrameAnimation[] smallSprites;
  /**
   * Base x coordinate for each of the 5 slots, spaced evenly by the first big sprite's width.
   */
  int[] slotBaseX;
  /**
   * X offset added to each slot's base x coordinate.
   */
  int[] slotOffsetX;
  /**
   * Y offset for each slot's sprite (a third of the slot's sleep frame height).
   */
  int[] slotOffsetY;
  Image digitsImage;
  Image digitImage;
  Image digitBoxImage;
  /**
   * Width of one of the 26 cells in digitImage.
   */
  int digitWidth;
  /**
   * Half the width difference between digitBoxImage and digitImage.
   */
  int digitOffsetX;
  /**
   * Height of digitBoxImage.
   */
  int digitHeight;
  /**
   * Height of the header strip, computed in drawHeader().
   */
  private int headerHeight;
  private static Bitmap scoreFrame;
  /** Meter frame and fill images with their sizes. */
  private Image frameImage, fillImage;
  private int frameWidth, frameHeight, fillWidth;

  /**
   * Constructs a ScoreBar with the given layout dimensions, creating the animations
   * and resolving sprite references for all 5 Slots.
   *
   * @param width  bar width in pixels
   * @param height maximum bar height in pixels
   */
  public ScoreBar(int width, int height) {
    try {
      bigSprites = new FrameAnimation[5];
      towerSprites = new FrameAnimation[5][3];
      smallSprites = new FrameAnimation[5];
      slotBaseX = new int[5];
      slotOffsetX = new int[5];
      slotOffsetY = new int[5];
      barWidth = width;
      barMaxHeight = height;
      scale = 1024;
      maxScale = 1024;
      activeSlot = 0;
      barTop = 0;
      for (int idx = 0; idx < 5; idx++) {
        bigSprites[idx] = new FrameAnimation(Images.sleepFrames[idx], Trig.pathSwing, true, true);
        smallSprites[idx] = new FrameAnimation(Images.wakeFrames[idx], Trig.pathBounce, true, false);
      }
      // Blue, green and yellow have a single layer, purple and red have three; the draw and update
      // passes skip null layers.
      towerSprites[0][0] = Images.blueAnims[0];
      towerSprites[0][1] = null;
      towerSprites[0][2] = null;
      towerSprites[1][0] = Images.greenAnims[0];
      towerSprites[1][1] = null;
      towerSprites[1][2] = null;
      towerSprites[2][0] = Images.purpleAnims[0];
      towerSprites[2][1] = Images.purpleAnims[1];
      towerSprites[2][2] = Images.purpleAnims[2];
      towerSprites[3][0] = Images.redAnims[0];
      towerSprites[3][1] = Images.redAnims[1];
      towerSprites[3][2] = Images.redAnims[2];
      towerSprites[4][0] = Images.yellowWalkAnims[0];
      towerSprites[4][1] = null;
      towerSprites[4][2] = null;
      // Slots are spaced by the first big sprite's width and centred in the bar; for example,
      // width 240 and spacing 40 give an origin of 20 and slots at 20, 60, 100, 140, 180.
      int slotSpacing = bigSprites[0].sprite.width;
      int origin = width - slotSpacing * 5 >> 1;
      for (int idx = 0; idx < 5; idx++) {
        slotBaseX[idx] = origin + slotSpacing * idx;
      }
      // Failures in these inner blocks leave the digit or meter sizes at 0 but let the rest of the
      // constructor go on.
      try {
        digitsImage = Images.timeEmpty;
        digitImage = Images.timeFilled;
        digitBoxImage = Images.timeFrame;
        // digitImage holds 26 cells of equal width laid out side by side.
        digitWidth = digitImage.getWidth() / 26;
        digitOffsetX = digitBoxImage.getWidth() - digitImage.getWidth() >> 1;
        digitHeight = digitBoxImage.getHeight();
      } catch (Exception ex) {
      }
      try {
        frameImage = Images.sleepFrame;
        fillImage = Images.sleepMeter;
        frameWidth = frameImage.getWidth();
        frameHeight = frameImage.getHeight();
        fillWidth = fillImage.getWidth();
      } catch (Exception ex) {
      }
      scoreFrame = new Bitmap("/gfxgame/bar/score_frame.png");
      for (int idx = 0; idx < slotOffsetY.length; idx++) {
        slotOffsetY[idx] = Images.sleepFrames[idx].height / 3;
      }
    } catch (Exception ex) {
    }
  }

  /**
   * Draws the bar fill (mode 0), or draws the slot sprites and meters and advances their animations (mode 1).
   *
   * @param g     the graphics context to draw into
   * @param mode  0 draws the bar fill, 1 draws and updates the slots
   * @param speed fill amount in mode 0, animation time in mode 1
   */
  public final void drawSlots(Graphics g, int mode, int speed) {
    if (mode == 0) {
      int remaining = speed;
      // Fill sizes are scaled by 1024 and shifted right by 10, so speed 0 fills the whole bar and
      // speed 1024 leaves nothing; for example a width of 240 with speed 256 gives 240*768>>10 =
      // 180.
      int fillW = barWidth * (maxScale - remaining) >> 10;
      int fillH = barMaxHeight * (scale - remaining) >> 10;
      g.setColor(1334951);
      g.fillRect(0, barTop, fillW, fillH);
      g.setColor(16753215);
      g.fillRect(0, barTop, fillW, 1);
      g.fillRect(0, barTop + fillH, fillW, 1);
    } else if (mode == 1) {
      // Slots are drawn first, for the count reported by slots; all five are then updated in a
      // second pass, so drawing always uses the frame from before this update.
      for (int slot = 0; slot < Slots.getCount(); slot++) {
        int offsetY = 0;
        // Each slot starts 30 time units after the one before it, so the slots pop in one after
        // another; a slot whose time has not come yet stays at its rest position.
        int slotTime = speed - slot * 30;
        if (slotTime < 0) {
          slotTime = 0;
        }
        if (slotTime > 0) {
          // This is a fixed-point arc: with w the sprite width and t the slot time, the offset is
          // -(4wt - 12wt²/1024)/1024. It rises first and comes back to zero at t = 4*1024/12,
          // about 341. For example, w = 32 and t = 100 gives -(12800 - 1200)>>10 = -11 pixels.
          offsetY = -((bigSprites[slot].sprite.width << 2) * slotTime - (bigSprites[slot].sprite.width * 12 * slotTime * slotTime >> 10)) >> 10;
        }
        int slotType = Slots.getType(slot);
        switch (Slots.getState(slot)) {
          case 0:
            bigSprites[slotType].draw(g, 0 + slotBaseX[slot] + slotOffsetX[slot], barTop + slotOffsetY[slot] + offsetY, 3);
            break;
          case 1:
            smallSprites[slotType].draw(g, 0 + slotBaseX[slot] + slotOffsetX[slot], barTop + slotOffsetY[slot] + offsetY, 3);
            break;
          case 2:
            smallSprites[slotType].draw(g, 0 + slotBaseX[slot] + slotOffsetX[slot], barTop + slotOffsetY[slot] + offsetY, 3);
            break;
          case 3:
            if (towerSprites[slotType][0] != null) {
              towerSprites[slotType][0].draw(g, 0 + slotBaseX[slot] + slotOffsetX[slot], barTop + slotOffsetY[slot] + offsetY, 3);
            }
            if (towerSprites[slotType][1] != null) {
              towerSprites[slotType][1].draw(g, 0 + slotBaseX[slot] + slotOffsetX[slot], barTop + slotOffsetY[slot] + offsetY, 3);
            }
            if (towerSprites[slotType][2] != null) {
              towerSprites[slotType][2].draw(g, 0 + slotBaseX[slot] + slotOffsetX[slot], barTop + slotOffsetY[slot] + offsetY, 3);
            }
            break;
        }
        // The touch region is always sized from the first tower sprite of the slot's type,
        // whatever state the slot is in, so every type needs a non-null towerSprites[type][0].
        TouchRegions.addAlignedRegion(0 + slotBaseX[slot] + slotOffsetX[slot],
                barTop + slotOffsetY[slot] + offsetY,
                towerSprites[slotType][0].sprite.width,
                towerSprites[slotType][0].sprite.width,
                3, 27, slot);
        int digitDrawX = 0 + slotBaseX[slot] + slotOffsetX[slot];
        int digitDrawY = barTop + slotOffsetY[slot] + offsetY + (bigSprites[slotType].sprite.width >> 1);
        int digitSlot = Slots.getSlot(slotType);
        drawVerticalFuelMeter(g, digitSlot, digitDrawX, digitDrawY, 33);
      }
      int prop = (int) Resources.frameDelayMs;
      for (int slot = 0; slot < 5; slot++) {
        if (Slots.getType(slot) < 0) {
          continue;
        }
        switch (Slots.getState(slot)) {
          case 0:
            bigSprites[Slots.getType(slot)].update(prop);
            break;
          case 1:
            smallSprites[Slots.getType(slot)].update(prop);
            // When the wake animation in state 1 ends, the slot is handed over to state 2 through
            // Slots.markPending; state 2 keeps running the same small sprite.
            if (smallSprites[Slots.getType(slot)].finished) {
              Slots.markPending(slot, 2);
            }
            break;
          case 2:
            smallSprites[Slots.getType(slot)].update(prop);
            break;
          case 3:
            if (towerSprites[Slots.getType(slot)][0] != null) {
              towerSprites[Slots.getType(slot)][0].update(prop);
            }
            if (towerSprites[Slots.getType(slot)][1] != null) {
              towerSprites[Slots.getType(slot)][1].update(prop);
            }
            if (towerSprites[Slots.getType(slot)][2] != null) {
              towerSprites[Slots.getType(slot)][2].update(prop);
            }
            // Only the first layer's finish ends the tower phase; all layers are then reset
            // together so they start in step the next time, and the slot goes back through
            // Slots.reset.
            if (towerSprites[Slots.getType(slot)][0] != null
                    && towerSprites[Slots.getType(slot)][0].finished) {
              if (towerSprites[Slots.getType(slot)][0] != null) {
                towerSprites[Slots.getType(slot)][0].reset();
              }
              if (towerSprites[Slots.getType(slot)][1] != null) {
                towerSprites[Slots.getType(slot)][1].reset();
              }
              if (towerSprites[Slots.getType(slot)][2] != null) {
                towerSprites[Slots.getType(slot)][2].reset();
              }
              Slots.reset(slot);
            }
            break;
        }
      }
    }
  }

  /**
   * Draws the meter frame centred above (x, y) and the fill image clipped to the slot's fill level.
   */
  private void drawVerticalFuelMeter(Graphics g, int slot, int x, int y, int unused) {
    int top = y - frameHeight;
    int left = x - (frameWidth >> 1);
    // The clip is reset before and after the clipped fill so that later drawing is not limited to
    // the meter.
    g.setClip(0, 0, Trig.screenWidth, Trig.screenHeight);
    g.drawImage(frameImage, left, top, 20);
    // The fill level is out of 1024: a level of 512 with a 20-pixel fill image shows 10 pixels.
    int fillW = fillWidth * Slots.getCounter(slot) >> 10;
    int fillLeft = frameWidth - fillWidth >> 1;
    g.setClip(left + fillLeft, top, fillW, frameHeight);
    g.drawImage(fillImage, left + fillLeft, top, 20);
    g.setClip(0, 0, Trig.screenWidth, Trig.screenHeight);
  }

  /**
   * Draws the time bar: the frame, the empty bar, and the first cells of its 26 filled cells.
   */
  public final void drawFrame(Graphics g, int x, int y, int cells) {
    if (cells > 26) {
      cells = 26;
    }
    g.drawImage(digitBoxImage, x, y, 20);
    int barY = y + (digitHeight - digitImage.getHeight() >> 1);
    g.drawImage(digitsImage, x + digitOffsetX, barY, 20);
    g.setClip(x + digitOffsetX, barY, digitWidth * cells, digitImage.getHeight());
    g.drawImage(digitImage, x + digitOffsetX, barY, 20);
    g.setClip(0, 0, Trig.screenWidth, Trig.screenHeight);
  }

  /**
   * Returns the X coordinate of the given pup's slot (including X offset).
   *
   * @param pup pup type (values of 5 and above are treated as 4)
   * @return x coordinate, or -1 if pup has no slot
   */
  public final int getSlotX(int pup) {
    // Pup types of 5 and above all share slot type 4.
    if (pup >= 5) {
      pup = 4;
    }
    int slot = Slots.getSlot(pup);
    return slot >= 0 ? 0 + slotBaseX[slot] + slotOffsetX[slot] : -1;
  }

  /**
   * Returns the Y coordinate of the given pup's slot (including Y offset).
   *
   * @param pup pup type (values of 5 and above are treated as 4)
   * @return y coordinate, or -1 if pup has no slot
   */
  public final int getSlotY(int pup) {
    if (pup >= 5) {
      pup = 4;
    }
    int slot = Slots.getSlot(pup);
    return slot >= 0 ? barTop + slotOffsetY[slot] : -1;
  }

  /**
   * Draws the score frame's two end pieces and repeats the middle piece between them.
   */
  private static void drawBarSegment(Graphics g, int x, int y, int width) {
    // The right end piece is drawn at x + width, anchored by its right edge, so the middle pieces
    // cover the space between the two ends.
    scoreFrame.draw(g, x, y, 0, 0);
    int w = scoreFrame.width;
    scoreFrame.draw(g, x + width, y, 2, 24);
    for (int drawX = w; drawX < width - w; drawX += w) {
      scoreFrame.draw(g, x + drawX, y, 1, 20);
    }
  }

  public static int getBarHeight() {
    // The header height is two and a half times the score frame width.
    return scoreFrame.width * 5 / 2;
  }

  /**
   * Draws the header strip with the title and the score.
   */
  public final void drawHeader(Graphics g, int x, int y, String title, int score) {
    // Screens 128 pixels wide or less get a plain gradient with only the title and the score, and
    // no frame or labels.
    if (Trig.screenWidth <= 128) {
      // headerHeight is set here as a side effect of the gradient call, so it is only valid after
      // drawHeader has run.
      GameCanvas.drawHorizontalGradient(g, 0, y, Trig.screenWidth, headerHeight = scoreFrame.width * 5 / 2, 1, 3875, 1396102);
      g.setClip(0, 0, Trig.screenWidth, Trig.screenHeight);
      Images.fontTertiary.drawText(g, title, 0, y + (headerHeight >> 1) + (scoreFrame.width >> 1), 6);
      Images.fontTertiary.drawText(g, "" + score, 0 + (Trig.screenWidth - scoreFrame.width), y + (headerHeight >> 1) + (scoreFrame.width >> 1),
              10);
      return;
    }
    GameCanvas.drawHorizontalGradient(g, 0, y, Trig.screenWidth, headerHeight = scoreFrame.width * 5 / 2, 50, 3875, 1396102);
    g.setColor(7387135);
    g.setClip(0, 0, Trig.screenWidth, Trig.screenHeight);
    g.fillRect(0, y + headerHeight - 3, Trig.screenWidth, 3);
    // The framed bar is drawn only on screens wider than 176 pixels.
    if (Trig.screenWidth > 176) {
      drawBarSegment(g, 0 + (scoreFrame.width >> 2), y + (headerHeight >> 1), Trig.screenWidth - (scoreFrame.width >> 1));
    }
    g.setClip(0, 0, Trig.screenWidth, Trig.screenHeight);
    if (!Banner.isTopTextShown()) {
      Images.fontTertiary.drawText(g, Strings.strings[29], 0 + scoreFrame.width, y + (scoreFrame.width >> 2), 0);
    }
    // The title is centred under the label from string 29, whether or not that label is shown.
    int textCenterX = Images.fontTertiary.measureText(Strings.strings[29]) >> 1;
    Images.fontTertiary.drawText(g, title, 0 + (textCenterX + scoreFrame.width), y + (headerHeight >> 1) + (scoreFrame.width >> 1), 3);
    if (!Banner.isTopTextShown()) {
      Images.fontTertiary.drawText(g, Strings.strings[27],
              0 + Trig.screenWidth - scoreFrame.width, y + (scoreFrame.width >> 2), 24);
    }
    Images.fontTertiary.drawText(g, "" + score, 0 + (Trig.screenWidth - scoreFrame.width), y + (headerHeight >> 1) + (scoreFrame.width >> 1),
            10);
  }
}
