/*
 * Draws the play screen and drives its timed animations. The constructor loads image strips from
 * Images, works out the vertical layout from the screen and ScoreBar sizes, and registers itself
 * as SINGLETON. reset and advance step an intro state machine (LOADING, SHOWING_TARGET, SETTLING,
 * DONE), and paint reads that state to slide the board and HUD into place. tick, updateEmitters,
 * updateRopes, updateBalloon and updateThrown each advance one group of effects through numbered
 * phases, and paint draws all of them back to front. setBoard must be called before advance, paint
 * or tick, because all three read board; setLevel must be called before the slot bar is used.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final public class BoardView {

	/**
	 * Play screen: draws the board, its effects and the HUD, and runs the
	 * intro transition that brings the board in.
	 */

	// Brick frame strips and the power-up icon animation
	private static Image imgBricks[] = null;
	/**
	 * Special brick strips, indexed by dir - 100 in drawTile.
	 */
	private static Image imgBricks2[] = null;
	/**
	 * Only index 0 is created. It is updated in tick and drawn for each hint in paint.
	 */
	private static FrameAnimation brickSprites[] = null;
	/**
	 * Number of square frames stacked vertically in the first brick strip. drawCell skips frame
	 * indices at or above it, and it is also passed to Particle.setScale.
	 */
	private static int nTiles = 0;

	/**
	 * Cell size in pixels, taken from the size of the empty-cell image. These fields are static,
	 * so every instance shares them.
	 */
	public static int CELLWIDTH = 0;
	public static int CELLHEIGHT = 0;

	/**
	 * Square frame size of the brick strips: the width of the first strip, used as the clip box in
	 * drawTile.
	 */
	private static int TTCELLWIDTH = 0;
	private static int TTCELLHEIGHT = 0;

	/**
	 * Wall images, indexed by wall height - 1 in drawBlock.
	 */
	private static Image bonusImages[] = null;

	/**
	 * Drawn for each empty on-board cell. Its size also sets CELLWIDTH and CELLHEIGHT.
	 */
	private static Image bonusTransparent = null;
	private Dice board = null;
	private ScoreBar frame = null;

	/**
	 * paint compares states with > as well as ==, so these values must stay in this ascending
	 * order.
	 */
	static final int LOADING = 0;
	static final int SHOWING_TARGET = 1;
	static final int SETTLING = 2;
	static final int DONE = 3;

	private int state = LOADING;
	/**
	 * Fixed-point phase progress: 1024 is the start of a phase and 0 is its end.
	 */
	private int timer = 0;

	// Geometry derived from the display and the active level
	private int originX = 0;
	/**
	 * Screen height, set in the constructor. It bounds where the background sprites are placed.
	 */
	private int originY = 0;
	/**
	 * Left edge of the board, supplied from outside through setOffsetX. offsetY is computed in the
	 * constructor.
	 */
	private int offsetX = 0;
	private int offsetY = 0;

	/**
	 * Top-left corner of the score box that paint passes to drawFrame.
	 */
	private int leftEdge = 0;
	private int topEdge = 0;

	/**
	 * Effects are drawn beneath the cells, and only in DONE. Particles are drawn just above the
	 * wall layer in every state. Comets are drawn late, above the ropes and the balloon. tick
	 * removes finished entries from all three lists.
	 */
	private Vector effects = null;
	private Vector particles = null;
	private Vector comets = null;

	/**
	 * Restarts the intro from LOADING with a full timer.
	 */
	public final void reset() {
		state = LOADING;
		timer = 1024;
	}

	/**
	 * Returns true only if the state was already DONE on entry; the call that reaches DONE still
	 * returns false. The phases last about 1000, 1500 and 1600 ms. With dtMs 50 in LOADING, each
	 * call subtracts (50<<10)/1000 = 51, and the 21st call drives the timer below 0.
	 */
	public final boolean advance(int dtMs) {
		// Each intro phase runs the 0..1024 fixed-point timer down to zero
		if (state == DONE)
			return true;
		if (state == SHOWING_TARGET) {
			timer -= (dtMs << 10) / 1500;
			if (timer < 0) {
				state = SETTLING;
				timer = 1024;
			}
		} else if (state == LOADING) {
			timer -= (dtMs << 10) / 1000;
			if (timer < 0) {
				state = SHOWING_TARGET;
				timer = 1024;
			}
		} else if (state == SETTLING) {
			timer -= (dtMs << 10) / 1600;
			if (timer < 0) {
				state = DONE;
				// This runs only on the SETTLING to DONE transition, so play starts exactly once
				// per intro.
				board.startPlay();
				timer = 0;
			}
		}

		return false;
	}

	public final boolean isDone() {
		if (state == DONE)
			return true;
		return false;
	}

	/**
	 * Horizontal slide offset used during the intro. With originX 240, CELLHEIGHT 20, 8 rows and
	 * col 2, the result is 280 at timer 1024, 280 - (400*512>>10) = 80 at timer 512, and -120 at
	 * timer 0, which is clamped to 0 so the cells rest at their final spots.
	 */
	private int colX(int col) {
		int offset = originX + col * CELLHEIGHT - (((originX + board.getRows() * CELLHEIGHT) * (1024 - timer)) >> 10);
		if (offset < 0)
			offset = 0;
		return offset;
	}

	/**
	 * The same slide without the per-column term, returned negated so the value is zero or
	 * negative. It is -originX at timer 1024 and reaches 0 once the subtracted part exceeds
	 * originX.
	 */
	private int rowY() {
		int offset = originX - (((originX + board.getRows() * CELLHEIGHT) * (1024 - timer)) >> 10);

		if (offset < 0)
			offset = 0;
		return -offset;

	}

	/**
	 * Set only at the end of the constructor, so getInstance returns null until a view has been
	 * built.
	 */
	private static BoardView SINGLETON = null;

	public static BoardView getInstance() {
		return SINGLETON;
	}

	/**
	 * Image setup is wrapped in a try block: on an exception it prints a message and construction
	 * carries on, leaving the fields that were not reached at their defaults. The layout at the
	 * end needs frame, so mw must not be null.
	 */
	public BoardView(ScoreBar mw) {
		// timerSpeed is the background scroll distance. It is static, so each new view resets it
		// for all instances.
		timerSpeed = 3000;
		resetState();

		// The lists are created before anything can add to them. tick and paint also tolerate null
		// lists.
		floaters = new Vector();
		particles = new Vector();
		comets = new Vector();
		effects = new Vector();
		frame = mw;
		try {
			originX = Trig.screenWidth;
			originY = Trig.screenHeight;
			imgBricks = Images.fadeBricks;
			imgBricks2 = Images.specialBricks;
			Bitmap stm_particle = new Bitmap(Images.brickCapImage);
			int stc_particles[] = { 0, 70, 1, 80, 2, 90, 3, 100, 4, 90, 5, 80, 6, 70, 7, 60 };
			brickSprites = new FrameAnimation[1];
			brickSprites[0] = new FrameAnimation(stm_particle, stc_particles, true, true);

			// Frames are square and stacked vertically. For example, a strip 16 wide and 128 tall
			// gives nTiles 8.
			TTCELLHEIGHT = TTCELLWIDTH = imgBricks[0].getWidth();
			nTiles = imgBricks[0].getHeight() / TTCELLHEIGHT;
			bonusImages = Images.wallImages;

			bonusTransparent = Images.occluderImage;
			CELLWIDTH = bonusTransparent.getWidth();
			CELLHEIGHT = bonusTransparent.getHeight();

			bgItem = Images.ropeImage;

			// The wall layers are set up only when fastDraw is off. Otherwise their widths stay 0,
			// and paintBackgroundLayers, which divides by them, skips those layers under the same
			// flag.
			if (!Config.fastDraw) {

				topWallSprites = new Image[2];
				topWallSprites[0] = Images.lvlAFrames[0];
				topWallSprites[1] = Images.lvlAFrames[1];
				int topWallWidth0 = topWallSprites[0].getWidth();
				int topWallWidth1 = topWallSprites[1].getWidth();
				// Each frame contributes the percentage of its width given by brickHits. With
				// widths 100 and 80 and percents 90 and 75, the pair is 90 + 60 = 150 wide, the
				// overlaps are 10 and 20, and topWallDelta is 20.
				topWallWidth = (Images.brickHits[0] * topWallWidth0 / 100) + (Images.brickHits[1] * topWallWidth1 / 100);
				topWallOverlap0 = (topWallWidth0) * (100 - Images.brickHits[0]) / 100;
				topWallOverlap1 = (topWallWidth1) * (100 - Images.brickHits[1]) / 100;
				// The drawing loop runs until x drops below -topWallDelta, so the larger overlap
				// still covers the left edge.
				topWallDelta = topWallOverlap0 > topWallOverlap1 ? topWallOverlap0 : topWallOverlap1;

				backdropSprites = new Image[2];
				backdropSprites[0] = Images.lvlBFrames[0];
				backdropSprites[1] = Images.lvlBFrames[1];
				int backWidth0 = backdropSprites[0].getWidth();
				int backWidth1 = backdropSprites[1].getWidth();
				// The same pairing for the back layer, using brickHits[2] and brickHits[3].
				backWallWidth = (Images.brickHits[2] * backWidth0 / 100) + (Images.brickHits[3] * backWidth1 / 100);
				backOverlap0 = backWidth0 * (100 - Images.brickHits[2]) / 100;
				backOverlap1 = backWidth1 * (100 - Images.brickHits[3]) / 100;
				backDelta = backOverlap0 > backOverlap1 ? backOverlap0 : backOverlap1;

				// bgY lifts the back layer's bottom edge above the screen bottom and, together
				// with bgHeight, limits the y range of the floor sprites.
				bgHeight = Images.lvlAFrames[0].getHeight() * (Images.brickHits[4]) / 100;
				bgY = bgHeight;
			}

			floorSparkleSprites = new Image[2];
			floorSparkleSprites[0] = Images.lvlCFrames[0];
			floorSparkleSprites[1] = Images.lvlCFrames[1];
			// Five sprites times three ints each (x, y, speed), all in 10-bit fixed point.
			groundBaseX = new int[5 * 3];

			// resetGroundFlower reads bgY and bgHeight, so this loop must come after them. They
			// are 0 when fastDraw is on.
			for (int i = 0; i < 5; i++) {
				resetGroundFlower(i);
			}
		} catch (Exception ex) {
			System.out.println("Err: can't read image (brick)");
		}
		// Preload particle and tweened-sprite bundles
		stickItem = new Bitmap(Images.bungeeImage);
		stickItemSlow = new Bitmap(Images.bungeeRope);

		// Three rope slots. spawnRopes fills one slot per col,row pair, so it may be given at most
		// three pairs.
		ropes = new ImageStrip[3];

		Particle.setScale(nTiles);

		bonusParticles = new Bitmap[2];
		bonusParticles[0] = new Bitmap(Images.smallStar);
		bonusParticles[1] = new Bitmap(Images.largeStar);

		// A pool of 13 emitters that fireBolts reuses by picking inactive ones.
		emitters = new Emitter[13];

		for (int i = 0; i < emitters.length; i++) {
			emitters[i] = new Emitter(this, 5, bonusParticles[0]);
		}

		arrowbox = new Bitmap(Images.arrowsImage);

		// Entries stay null when a strip has no frames. applyPowerupAt checks for that before
		// copying.
		bonusAnimSlowness = new FrameAnimation[5];
		bonusAnimSpeed = new FrameAnimation[5];

		for (int i = 0; i < 5; i++) {
			Bitmap slow_anim = new Bitmap(Images.blinkBricks[i]);
			if (slow_anim.count > 0) {
				bonusAnimSlowness[i] = new FrameAnimation(slow_anim, Trig.pathSlow, true, false);
			}
		}

		for (int i = 0; i < 5; i++) {
			Bitmap speed_anim = new Bitmap(Images.waveBricks[i]);
			if (speed_anim.count > 0) {
				bonusAnimSpeed[i] = new FrameAnimation(speed_anim, Trig.pathWave, true, false);
			}
		}
		// Sway amplitude in pixels for the HUD arrows: a quarter of the arrows image width.
		arrowMax = Images.arrowsImage.getWidth() >> 2;

		// Spread the free vertical space evenly around board, bar and score box
		int sy = ScoreBar.getBarHeight();
		// Vertical layout: header bar, 8 cell rows, the frame bar, the digit box and one more cell
		// height. The space left over is split into quarters between them.
		int sfree = CELLHEIGHT * 8;
		int sy3 = frame.barMaxHeight;
		int sy4 = frame.digitBoxImage.getHeight();
		int sy5 = CELLHEIGHT;
		System.out.println("freespace:"
				+ (Trig.screenHeight - (ScoreBar.getBarHeight() + CELLHEIGHT * 8 + frame.barMaxHeight + frame.digitBoxImage.getHeight() + CELLHEIGHT)));

		// Example: screen 320, bar 20, CELLHEIGHT 25, barMaxHeight 30 and digit box 40 leave 320 -
		// 315 = 5, so a quarter is 1. Then offsetY = 21, barTop = 21 + 200 + 1 = 222 and topEdge =
		// 222 + 30 + 1 = 253.
		offsetY = sy + (Trig.screenHeight - (sy + sfree + sy3 + sy4 + sy5)) / 4;
		frame.barTop = sy + (Trig.screenHeight - (sy + sfree + sy3 + sy4 + sy5)) / 4 + sfree + (Trig.screenHeight - (sy + sfree + sy3 + sy4 + sy5)) / 4;
		// Centers the digit box horizontally.
		leftEdge = (Trig.screenWidth - frame.digitBoxImage.getWidth()) >> 1;
		topEdge = sy + (Trig.screenHeight - (sy + sfree + sy3 + sy4 + sy5)) / 4 + sfree + (Trig.screenHeight - (sy + sfree + sy3 + sy4 + sy5)) / 4 + sy3
				+ (Trig.screenHeight - (sy + sfree + sy3 + sy4 + sy5)) / 4;

		// Assigned last, so getInstance never hands out a half-built view.
		SINGLETON = this;
	}

	/**
	 * Places sprite i at a random x from originX to twice originX, so it enters from the right.
	 * Its y is random in 0 to originY - bgY - bgHeight, and its speed is -1 to -3 pixels per
	 * update, all shifted into 10-bit fixed point.
	 */
	private void resetGroundFlower(int i) {
		groundBaseX[i * 3] = Trig.randomRange(originX, (originX) << 1) << 10;
		groundBaseX[i * 3 + 1] = Trig.randomRange(0, originY - bgY - bgHeight) << 10;
		groundBaseX[i * 3 + 2] = -(Trig.randomRange(1, 3) << 10); // Scroll speed for this sprite
	}

	/** Scrolls the background sprites and respawns those that left the screen. */
	public final void updateGroundFlowers() {
		// Speed is added once per call, not scaled by elapsed time.
		for (int i = 0; i < 5; i++) {
			groundBaseX[i * 3] += groundBaseX[i * 3 + 2];
			int x = groundBaseX[i * 3] >> 10;
			// A sprite respawns only once its right edge has passed x = 0. Even and odd indices
			// use the two different images, so each width check uses its own image.
			if (x + floorSparkleSprites[i % 2].getWidth() < 0) {
				resetGroundFlower(i);
			}
		}
	}

	/**
	 * speed is a scroll distance. The back layer uses half of it for parallax. Drawing order is
	 * back wall, floor sprites, then top wall.
	 */
	public final void paintBackgroundLayers(Graphics g, int speed) {
		if (!Config.fastDraw) {
			int mod, offset;
			// offset is width - (scroll mod width), which keeps it in 1..width. Example: width 150
			// and speed 3000 give half 1500, mod 11 and offset 150.
			mod = speed / 2 / backWallWidth + 1;
			offset = mod * backWallWidth - speed / 2;
			for (int i = originX + offset; i >= -backDelta; i -= backWallWidth) {
				int ym = originY - bgY;
				// Each step draws frame 1 anchored at its bottom-right corner, then frame 0 to its
				// left, each shifted by its overlap so the two meet.
				g.drawImage(backdropSprites[1], i + backOverlap1, ym, Graphics.BOTTOM | Graphics.RIGHT);
				g.drawImage(backdropSprites[0], i + backOverlap1 - backdropSprites[1].getWidth() + backOverlap0, ym, Graphics.BOTTOM | Graphics.RIGHT);
			}
		}

		for (int i = 0; i < 5; i++) {
			final int x = groundBaseX[i * 3] >> 10;
			final int y = groundBaseX[i * 3 + 1] >> 10;
			g.drawImage(floorSparkleSprites[i % 2], x, y, Graphics.LEFT | Graphics.TOP);
		}

		if (!Config.fastDraw) {
			int mod, offset;
			mod = speed / topWallWidth + 1;
			offset = mod * topWallWidth - speed;
			for (int i = originX + offset; i >= -topWallDelta; i -= topWallWidth) {
				int ym = originY;
				g.drawImage(topWallSprites[1], i + topWallOverlap1, ym, Graphics.BOTTOM | Graphics.RIGHT);
				g.drawImage(topWallSprites[0], i + topWallOverlap1 - topWallSprites[1].getWidth() + topWallOverlap0, ym, Graphics.BOTTOM | Graphics.RIGHT);
			}
		}
	}

	public final void setOffsetX(int offsetX) {
		this.offsetX = offsetX;
	}

	public final void setBoard(Dice board) {
		this.board = board;
	}

	/**
	 * Restarts a 20-tick window in which tick speeds up the background scroll. Repeated calls
	 * reset the count rather than adding to it.
	 */
	public static void raiseStormTimer() {
		stormFrames = 20;
	}

	/**
	 * Draws back to front: background, walls, particles, slot layer 0, emitter particles, slot
	 * layer 1, cells, hints, ropes, balloon, comets, score box, header, floaters and the slot bar,
	 * with optional powerupSprite on top. No walls are drawn in LOADING.
	 */
	public final void paint(Graphics g) {
		paintBackgroundLayers(g, timerSpeed);

		int xk, yk;

		if (state == SHOWING_TARGET) {
			// Cells slide in while the timer runs down
			for (int i = 0; i < board.getCols(); i++) {
				for (int j = 0; j < board.getRows(); j++) {
					// Cells slide by colX of the row index and by rowY, both shrinking toward 0 as
					// the timer runs down.
					xk = colX(j);
					yk = rowY();
					// A positive wall height draws wall image type - 1; zero or below draws the
					// empty cell. Off-board cells draw nothing.
					int type = board.getWallHeight(i, j);
					if (!board.isOffBoard(i, j)) {
						if (type > 0) {
							drawBlock(g, offsetX + CELLWIDTH * i + xk, offsetY + CELLHEIGHT * j + yk, type);
						} else
							drawEmptyCell(g, offsetX + CELLWIDTH * i + xk, offsetY + CELLHEIGHT * j + yk);
					}
				}
			}
		} else if (state > SHOWING_TARGET) {
			xk = 0;
			yk = 0;
			for (int i = 0; i < board.getCols(); i++) {
				for (int j = 0; j < board.getRows(); j++) {
					int type = board.getWallHeight(i, j);
					if (!board.isOffBoard(i, j)) {
						if (type > 0) {
							drawBlock(g, offsetX + CELLWIDTH * i + xk, offsetY + CELLHEIGHT * j + yk, type);
						} else
							drawEmptyCell(g, offsetX + CELLWIDTH * i + xk, offsetY + CELLHEIGHT * j + yk);
					}
				}
			}
		}

		for (int i = 0; particles != null && i < particles.size(); i++) {
			Animation p = (Animation) particles.elementAt(i);
			p.draw(g);
		}

		// The clip is reset because drawTile and the arrows narrow it.
		g.setClip(0, 0, Trig.screenWidth, Trig.screenHeight);

		if (state == LOADING) {

			// Layer 0 of the slots goes under the emitter particles and layer 1 over them. In
			// LOADING, the timer is passed so the slots animate in.
			frame.drawSlots(g, 0, timer);

		} else if (state > LOADING) {

			frame.drawSlots(g, 0, 0);

		}

		// Each emitter particle uses 5 ints: its life limit, x, y, x speed and y speed. It is
		// drawn only while its limit exceeds the emitter's step.
		for (int i = emitters.length - 1; i >= 0; i--) {
			if (emitters[i].active && emitters[i].ready) {
				for (int n = 0; n < emitters[i].count; n++) {
					if (emitters[i].particles[n * 5] > emitters[i].step) {
						int px = emitters[i].particles[n * 5 + 1] >> 10;
						int py = emitters[i].particles[n * 5 + 2] >> 10;
						emitters[i].owner.draw(g, px, py, 0, 0);
					}
				}
			}
		}

		if (state == LOADING) {

			frame.drawSlots(g, 1, timer);

		} else if (state > LOADING) {

			frame.drawSlots(g, 1, 0);

		}

		// SETTLING starts with a fresh timer of 1024, so the cells begin displaced by the colX and
		// rowY offsets and converge onto the grid as the timer runs down.
		if (state == SETTLING) {
			for (int i = 0; i < board.getCols(); i++) {
				for (int j = 0; j < board.getRows(); j++) {
					xk = -colX(j);
					yk = rowY() - colX(j);

					Particle b = board.getCell(i, j);
					drawCell(g, offsetX + CELLWIDTH * i + xk, offsetY + CELLHEIGHT * j + yk, b, false);
				}
			}
		} else if (state == DONE) {
			xk = 0;
			yk = 0;
			// Effects are drawn beneath the cells, so layer-0 popups appear behind the pieces.
			for (int i = 0; effects != null && i < effects.size(); i++) {
				Animation p = (Animation) effects.elementAt(i);
				p.draw(g);
			}
			for (int i = 0; i < board.getCols(); i++) {
				for (int j = 0; j < board.getRows(); j++) {
					Particle b = board.getCell(i, j);
					drawCell(g, offsetX + CELLWIDTH * i + xk, offsetY + CELLHEIGHT * j + yk, b, false);
				}
			}
			// Overlay pass
			for (int i = 0; i < board.getCols(); i++) {
				for (int j = 0; j < board.getRows(); j++) {
					Particle b = board.getCell(i, j);
					drawCell(g, offsetX + CELLWIDTH * i + xk, offsetY + CELLHEIGHT * j + yk, b, true);
				}
			}
		}
		// Power-up icons
		g.setClip(0, 0, Trig.screenWidth, Trig.screenHeight);
		// Each hint icon starts at its cell centre and is pulled back along (dx, dy) by the
		// progress fraction. With dx 1024, CELLWIDTH 20 and progress 512: 20*512>>10 = 10 pixels.
		if (state == DONE) {
			for (int n = 0; n < board.getHintCount(); n++) {
				int power = board.getHintType(n);
				if (power >= 0) {
					int ix = board.getHintDx(n) * (CELLWIDTH) >> 10;
					ix *= board.getHintProgress(n);
					ix = ix >> 10;
					int iy = board.getHintDy(n) * (CELLHEIGHT) >> 10;
					iy *= board.getHintProgress(n);
					iy = iy >> 10;
					brickSprites[power].draw(g, cellMidX(board.getHintCol(n)) - ix, cellMidY(board.getHintRow(n)) - iy, Graphics.HCENTER | Graphics.VCENTER);
				}
			}
		}

		g.setClip(0, 0, Trig.screenWidth, Trig.screenHeight);

		for (int i = 0; ropes != null && i < ropes.length; i++) {
			// Index 4 marks a finished rope that updateRopes is about to clear, so it is not
			// drawn.
			if (ropes[i] != null && ropes[i].activeIndex >= 0 && ropes[i].activeIndex != 4) {
				if (ropes[i].activeIndex < 2) {
					int x = ropes[i].offsetA >> 10;
					// Operator precedence makes this (offsetB + (phase*scale>>10)) >> 10: the
					// scaled phase is added in fixed point before converting to pixels.
					int y = ropes[i].offsetB + (ropes[i].phase * ropes[i].scale >> 10) >> 10;
					// Raises the end point by 3/7 of the track sprite's width.
					y -= ropes[i].track.width * 3 / 7;
					ropes[i].drawTiled(g, x, 0, y);
					ropes[i].track.draw(g, x, y, 0, Graphics.HCENTER | Graphics.VCENTER);
				} else if (ropes[i].activeIndex == 2) {
					int x = ropes[i].offsetA >> 10;
					int y = ropes[i].offsetB + (ropes[i].phase * ropes[i].scale >> 10) >> 10;
					y -= ropes[i].track.width * 3 / 7;

					ropes[i].slowAnim.draw(g, ropes[i].offsetA >> 10, ropes[i].offsetB >> 10, Graphics.HCENTER | Graphics.VCENTER);
					ropes[i].drawTiled(g, x, 0, y);
					ropes[i].fastAnim.draw(g, x, y, Graphics.HCENTER | Graphics.VCENTER);
				} else if (ropes[i].activeIndex == 3) {
					int x = ropes[i].offsetA >> 10;
					int y = ropes[i].offsetB + (ropes[i].phase * ropes[i].scale >> 10) >> 10;
					y -= ropes[i].track.width * 3 / 7;
					ropes[i].drawTiled(g, x, 0, y);
					ropes[i].track.draw(g, x, y, 0, Graphics.HCENTER | Graphics.VCENTER);
				}

				g.setClip(0, 0, Trig.screenWidth, Trig.screenHeight);
			}
		}

		// Balloon phase 0 draws the rope and bungee, phase 1 the rope and the flying cage, and
		// phase 2 only the rope.
		if (bonusAnimation != null) {
			SpiderRope bra = bonusAnimation;
			switch (bra.phase) {
			case 0:
				bra.ropeSprite.draw(g);
				bra.bungeeSprite.draw(g);
				break;
			case 1:
				bra.ropeSprite.draw(g);
				bra.anim.draw(g);
				break;
			case 2:
				bra.ropeSprite.draw(g);
				break;
			}
		}

		for (int i = 0; comets != null && i < comets.size(); i++) {
			Animation p = (Animation) comets.elementAt(i);
			p.draw(g);
		}
		// Score box
		g.setClip(0, 0, Trig.screenWidth, Trig.screenHeight);
		final ScoreBar f = frame;
		final int percent = Stats.getTimeCells();
		final int lx = leftEdge;
		final int ly = topEdge;
		f.drawFrame(g, lx, ly, percent);

		g.setClip(0, 0, Trig.screenWidth, Trig.screenHeight);

		// Set and level are shown 1-based. For example, set 0 and level 4 give "1 - 5".
		String plrkit = (board.getSet() + 1) + " - " + (board.getLevel() + 1);

		if (state == LOADING) {
			// Slides the header down during LOADING: y is -barHeight at timer 1024 and 0 at timer
			// 0.
			frame.drawHeader(g, 0, -timer * ScoreBar.getBarHeight() >> 10, plrkit, Stats.shownScore);
		} else {
			frame.drawHeader(g, 0, 0, plrkit, Stats.shownScore);
		}

		drawFloaters(g);

		drawSlotBar(g);

		// powerupSprite is created by launchRedPowerup and cleared by resetState.
		if (Slots.powerRunning[3]) {
			powerupSprite.draw(g);
		}
	}

	// Geometry accessors

	public final int cellX(int col) {
		// Pixel centre of a column; it gives the same result as cellMidX.
		return offsetX + CELLWIDTH * col + (CELLWIDTH >> 1);
	}

	public final int cellY(int row) {
		return offsetY + CELLHEIGHT * row + (CELLHEIGHT >> 1);
	}

	/**
	 * Three nested rectangles, white, red and white, each one pixel further out than the last.
	 */
	public final void drawCursor(Graphics g, int col, int row) {
		g.setColor(0xffffff);
		g.drawRect(offsetX + CELLWIDTH * col, offsetY + CELLHEIGHT * row, CELLWIDTH, CELLHEIGHT);

		g.setColor(0xff0000);
		g.drawRect(offsetX + CELLWIDTH * col - 1, offsetY + CELLHEIGHT * row - 1, CELLWIDTH + 2, CELLHEIGHT + 2);

		g.setColor(0xffffff);
		g.drawRect(offsetX + CELLWIDTH * col - 2, offsetY + CELLHEIGHT * row - 2, CELLWIDTH + 4, CELLHEIGHT + 4);
	}

	public final int getOffsetX() {
		return offsetX;
	}

	public final int getOffsetY() {
		return offsetY;
	}

	public static int getTileWidth() {
		return CELLWIDTH;
	}

	public static int getTileHeight() {
		return CELLHEIGHT;
	}

	/**
	 * Both ends are inclusive, so a point exactly on the right or bottom board edge counts as
	 * inside.
	 */
	public final boolean containsPoint(int x, int y) {
		if (offsetX <= x && x <= offsetX + CELLWIDTH * board.getCols() && offsetY <= y && y <= offsetY + CELLHEIGHT * board.getRows())
			return true;
		return false;
	}

	private static void drawBlock(Graphics g, int x, int y, int type) {
		if (type > 0) {
			g.drawImage(bonusImages[type - 1], x, y, Graphics.TOP | Graphics.LEFT);
		}
	}

	private static void drawEmptyCell(Graphics g, int x, int y) {
		g.drawImage(bonusTransparent, x, y, Graphics.TOP | Graphics.LEFT);
	}

	private Bitmap stickItem;

	private Bitmap stickItemSlow;

	private ImageStrip[] ropes;

	private Image bgItem;

	private Bitmap arrowbox;

	private Bitmap bonusParticles[];

	private Emitter emitters[] = null;

	private FrameAnimation bonusAnimSlowness[];
	private FrameAnimation bonusAnimSpeed[];

	// Background layers
	private Image topWallSprites[];
	private Image backdropSprites[];
	private Image floorSparkleSprites[];
	private int topWallWidth;
	private int topWallOverlap0;
	private int topWallOverlap1;
	private int topWallDelta;
	private int backWallWidth;
	private int backOverlap0;
	private int backOverlap1;
	private int backDelta;
	private int bgY;
	private int bgHeight;
	private int groundBaseX[]; // x, y and speed of each of the 5 scrolling background sprites
	/**
	 * Grows only while stormFrames is positive, so the background moves only after
	 * raiseStormTimer.
	 */
	private static int timerSpeed = 3000;

	private static int stormFrames = 0; // Ticks left in which the background scroll speeds up

	// HUD arrow sway
	private int swayTime;
	private int arrowMax;
	/**
	 * Current arrow offset in pixels, recomputed each tick.
	 */
	private int swayAngle;

	/**
	 * Draws a cell at its centre plus the particle's own screen offset. Type 0 draws no brick.
	 * Otherwise the particle's animation is drawn if it has one, or else frame getSpeed() of its
	 * strip. Tied and caged markers are drawn on top.
	 */
	private void drawCell(Graphics g, int x, int y, Particle p, boolean over) {

		boolean forUp = over; // true - overlay pass, false - base pass
		if (forUp)
			return;
		int cx = x + (CELLWIDTH >> 1);
		int cy = y + (CELLHEIGHT >> 1);

		int idir = p.getType();
		int overType = p.getStage();

		x = cx + p.getScreenX();
		y = cy + p.getScreenY();

		if (overType != 0 && forUp) {
			int overFrame = p.getLevel();
			if (overFrame < nTiles)
				drawTile(g, p.getX(), p.getY(), overType, overFrame);
		}

		if (idir != 0 && !forUp) {
			FrameAnimation anim = p.getAnimation();
			if (anim != null) {
				anim.draw(g, x, y, Graphics.VCENTER | Graphics.HCENTER);
				// The animation advances by a fixed frame delay each time the cell is drawn, so
				// its speed follows the paint rate.
				p.advanceAnimation((int) Resources.frameDelayMs);
			} else {
				int fi = p.getSpeed();
				if (fi < nTiles)
					drawTile(g, x, y, idir, fi);
			}
		}

		if (p.isTied()) {
			stickItemSlow.draw(g, x, y, -1, Graphics.VCENTER | Graphics.HCENTER);
		}

		if (p.isCaged()) {
			g.drawImage(Images.balloonCage, x, y, Graphics.VCENTER | Graphics.HCENTER);
		}

	}

	/**
	 * (x, y) is the tile centre. Without images, a solid color fills the tile; dir values other
	 * than 1 to 6 fall to the default case and give black. With images, frame i is selected by
	 * shifting the vertical strip up by i tile heights and clipping to one tile. With a 16-pixel
	 * tile and i = 3, rows 48 to 63 of the strip show.
	 */
	private void drawTile(Graphics g, int x, int y, int dir, int i) {
		int light = 0;

		if (!Trig.enabled) {

			// Plain colored tiles when images are off
			switch (dir) {
			default:
			case 0:
				light = 0x000000;
				break;
			case 1:
				light = 0xffff00;
				break;
			case 2:
				light = 0xff00ff;
				break;
			case 3:
				light = 0x00ffff;
				break;
			case 4:
				light = 0x0000ff;
				break;
			case 5:
				light = 0x00ff00;
				break;
			case 6:
				light = 0xff0000;
				break;
			}

			g.setColor(light);
			g.fillRect(x, y, TTCELLWIDTH, TTCELLHEIGHT);
		} else {
			// Frame i of the vertical strip, clipped to one tile
			if (dir < 100) {
				int iw = imgBricks[dir - 1].getWidth();
				iw >>= 1;
				g.setClip(x - iw, y - iw, TTCELLWIDTH, TTCELLHEIGHT);
				g.drawImage(imgBricks[dir - 1], x - iw, y - TTCELLHEIGHT * i - iw, Graphics.TOP | Graphics.LEFT);
			} else if (dir == 113) {
				Images.specialAnims[dir - 100].draw(g, x, y, Graphics.VCENTER | Graphics.HCENTER);
				Images.specialAnims[dir - 100].update((int) Resources.frameDelayMs);
			} else {
				int itemGFX = dir;
				itemGFX -= 100;
				int iw = imgBricks2[itemGFX].getWidth();
				iw >>= 1;
				g.setClip(x - iw, y - iw, TTCELLWIDTH, TTCELLHEIGHT);
				g.drawImage(imgBricks2[itemGFX], x - iw, y - TTCELLHEIGHT * i - iw, Graphics.TOP | Graphics.LEFT);
			}
		}
	}

	public final int cellMidX(int col) {
		return offsetX + CELLWIDTH * col + (CELLWIDTH >> 1);
	}

	public final int cellMidY(int row) {
		return offsetY + CELLHEIGHT * row + (CELLHEIGHT >> 1);
	}

	private Vector floaters = null;

	/**
	 * Each list is walked backwards so that removeElementAt does not skip the next entry.
	 */
	public final void tick(int dt) {
		brickSprites[0].update(dt);

		if (floaters != null) {
			for (int i = floaters.size() - 1; i >= 0; i--) {
				Animation f = (Animation) floaters.elementAt(i);
				f.update(dt);

				if (f.isFinished()) {
					int tag = f.getKind();
					// Kind 10000 + slot * 100 + brick: the floater lands in a HUD slot
					if (tag >= 10000) {
						// Decodes the kind set by spawnFloater. For example, 10305 becomes 305:
						// brick 5 fills slot 3.
						tag -= 10000;
						int id = tag % 100;
						tag = (tag - id) / 100;
						int rightIndex = id;
						int leftIndex = tag;
						slotOwners[leftIndex] = rightIndex;
						Config.playSound(2, 0);
					}
					floaters.removeElementAt(i);
				}
			}
		}

		if (particles != null) {
			for (int i = particles.size() - 1; i >= 0; i--) {
				Animation s = (Animation) particles.elementAt(i);
				s.update(dt);
				if (s.isFinished()) {
					particles.removeElementAt(i);
				}
			}
		}

		if (comets != null) {
			for (int i = comets.size() - 1; i >= 0; i--) {
				Animation c = (Animation) comets.elementAt(i);
				c.update(dt);
				if (c.isFinished()) {
					int x = c.getKind();

					// Kind 1 is the flying popup from spawnPopup mode 1; it bursts into bolts
					// where it stopped.
					if (x == 1) {
						fireBolts(c.getPosX(), c.getPosY());
					}
					comets.removeElementAt(i);
				}
			}
		}

		if (effects != null) {
			for (int i = effects.size() - 1; i >= 0; i--) {
				Animation e = (Animation) effects.elementAt(i);
				e.update(dt);
				if (e.isFinished()) {
					int x = e.getKind();
					if (x == 1) {
						fireBolts(e.getPosX(), e.getPosY());
					}
					effects.removeElementAt(i);
				}
			}
		}

		// HUD arrow sway
		swayAngle = Trig.sin(swayTime * 180 / 1200) * arrowMax >> 10;

		swayTime += dt;

		if (swayTime == 1200) {
			swayTime = 0;
		} else if (swayTime > 1200) {
			swayTime = 1200;
		}

		if (stormFrames > 0) {
			// Frames of 60 ms or more consume two storm ticks at once, so the storm's total scroll
			// stays tied to elapsed time.
			if (dt < 60) {
				stormFrames--;
				timerSpeed++;
			} else {
				stormFrames -= 2;
				timerSpeed += 2;
			}
		}

		// Slot bar slides in while the timer runs and out after it has been idle
		if (board.getTimer().isRunning()) {
			// While the timer runs, the bar rises cellHeight/5 per tick to scrollYN. Once the
			// timer stops and 3000 ms of dt have passed, it sinks by the same step until it
			// reaches the screen height. For example, cellHeight 30 gives 6 pixels per tick.
			idleAnimationFrames = 3000;
			if (scrollY > scrollYN) {
				scrollY -= (cellHeight) / 5;
				if (scrollY < scrollYN) {
					scrollY = scrollYN;
				}
			}
		} else {
			idleAnimationFrames -= dt;
			if (idleAnimationFrames < 0)
				idleAnimationFrames = 0;

			if (idleAnimationFrames == 0) {
				if ((scrollY) < Trig.screenHeight) {
					scrollY += (cellHeight) / 5;
				}
			}
		}

	}

	/**
	 * Linear blend between bbb and ccc by light percent. For rgb 2 and light 50: 0x55 + (0xfd -
	 * 0x55)*50/100 = 85 + 84 = 169.
	 */
	private int blendChannel(int type, int brightmin, int rgb, int light) {

		int ccc = 0;
		if (type == 0) {
			switch (rgb) {
			case 0:
				ccc = 0x31;
				break;
			case 1:
				ccc = 0x98;
				break;
			case 2:
				ccc = 0xfd;
				break;
			}
		} else if (type == 0) {
			switch (rgb) {
			case 0:
				ccc = 0x89;
				break;
			case 1:
				ccc = 0xcb;
				break;
			case 2:
				ccc = 0xf9;
				break;
			}
		}

		int bbb = 0;
		if (type == 0) {
			switch (rgb) {
			case 0:
				bbb = 0x00;
				break;
			case 1:
				bbb = 0x00;
				break;
			case 2:
				bbb = 0x55;
				break;
			}
		} else if (type == 0) {
			switch (rgb) {
			case 0:
				bbb = 0x00;
				break;
			case 1:
				bbb = 0x00;
				break;
			case 2:
				bbb = 0xa3;
				break;
			}
		}

		// Blend one channel between the two colors by light percent
		return (bbb + (ccc - bbb) * light / 100);
	}

	/**
	 * Packs the three blended channels into 0xRRGGBB.
	 */
	private int blendColor(int type, int brightmin, int light) {
		return (blendChannel(0, 0, 0, light) << 16) + (blendChannel(0, 0, 1, light) << 8) + blendChannel(0, 0, 2, light);
	}

	public final void fillBackground(Graphics g, int w, int h) {
		// Percentage of TIME_LIMIT used so far; the 100L keeps the product in long arithmetic.
		// Example: 30000 ms of a 60000 ms limit gives 50.
		int min = (int) ((Stats.elapsedMs + Stats.usedAtStartMs) * 100L / Stage.TIME_LIMIT);

		GameCanvas.drawGradient(g, 0, 0, w, h, 30, blendColor(0, 0, min), blendColor(0, 0, min));
	}

	/**
	 * For each ready emitter: if it is done, it is deactivated. Otherwise the step advances, and
	 * every particle whose life limit is still above the step moves by its speed while its speeds
	 * gain timer and scale. The ready flag is cleared first and set again only if some particle
	 * moved, so an emitter with no live particle is marked done and inactive.
	 */
	public final void updateEmitters() {

		for (int i = emitters.length - 1; i >= 0; i--) {
			boolean dead = false;
			Emitter comet = emitters[i];

			if (comet.ready) {
				if (comet.ready && comet.done) {
					emitters[i].active = false;
					dead = true;
				} else {
					emitters[i].ready = false;
					emitters[i].done = false;

					emitters[i].step += 1;

					for (int n = 0; n < emitters[i].count; n++) {
						if (emitters[i].step < emitters[i].particles[n * 5]) {
							emitters[i].particles[n * 5 + 1] += emitters[i].particles[n * 5 + 3];
							emitters[i].particles[n * 5 + 2] += emitters[i].particles[n * 5 + 4];
							emitters[i].particles[n * 5 + 3] += emitters[i].timer;

							emitters[i].particles[n * 5 + 4] += emitters[i].scale;

							emitters[i].ready = true;
						}
					}

					// No particle left alive: the emitter is finished
					if (!emitters[i].ready) {
						emitters[i].ready = true;
						emitters[i].done = true;
						emitters[i].active = false;
						dead = true;
					}

				}
			}

			if (dead)
				emitters[i].active = false;
		}
	}

	private static final int SHUREIKEN_TOTAL = 3;

	/**
	 * Starts up to four inactive emitters at (x, y), alternating the spawn arguments 300 to 360
	 * and 0 to 60. If fewer than four emitters are free, only those start.
	 */
	private void fireBolts(int x, int y) {

		int idx = 0;
		// Start up to four free emitters at the point
		for (int i = 0; i < emitters.length; i++) {
			if (!emitters[i].active) {
				if (idx == 0) {
					emitters[i].reset(6, bonusParticles[1]);
					emitters[i].spawn(x, y, 1 << 11, 300, 360, 15, 40, 0, 1 << 11);
				} else if (idx == 1) {
					emitters[i].reset(6, bonusParticles[1]);
					emitters[i].spawn(x, y, 1 << 11, 0, 60, 15, 40, 0, 1 << 11);

				} else if (idx == 2) {
					emitters[i].reset(6, bonusParticles[1]);
					emitters[i].spawn(x, y, 1 << 11, 300, 360, 15, 40, 0, 1 << 11);

				} else if (idx == 3) {
					emitters[i].reset(6, bonusParticles[1]);
					emitters[i].spawn(x, y, 1 << 11, 0, 60, 15, 40, 0, 1 << 11);

				}
				idx++;
				if (idx > SHUREIKEN_TOTAL)
					break;
			}
		}

	}

	public static int getFrameHeight() {
		return TTCELLHEIGHT;
	}

	/**
	 * Returns true if any rope was still active in this step. A rope that reaches index 4 is drawn
	 * no more and has its slot set to null on the next call.
	 */
	public final boolean updateRopes(int dt) {
		boolean done = false;

		for (int i = 0; i < ropes.length; i++) {
			if (ropes[i] != null) {
				boolean active = true;
				ImageStrip b = ropes[i];

				switch (ropes[i].activeIndex) {
				case 0:
					// Phase 0 falls: minHeight is the velocity, maxHeight*dt its acceleration, and
					// phase the position. Phase 0 is the cell centre; with scale 1024, phase equal
					// to speedA puts the drawn y at -1, just above the screen.
					b.minHeight += b.maxHeight * dt;
					b.phase += b.minHeight;
					if (b.phase > 0)
						b.activeIndex = 1;
					break;
				case 1:
					if (b.phase < 0) {
						b.minHeight += b.maxHeight * dt;
						b.phase += b.minHeight;
					} else if (b.scale != 1024) {
						b.phase = 0;
						b.activeIndex = 2;
					} else {
						// After overshooting, the velocity is chosen to head back toward 0. Once
						// the rope crosses below 0, scale drops to a third (1024 becomes 341), so
						// the next time it reaches 0 it stops and starts grabbing.
						b.scrollY = (-b.phase) / dt;

						b.minHeight += b.scrollY * dt;
						b.phase += b.minHeight;
						if (b.phase < 0) {
							b.scale /= 3;
						}
					}
					break;

				case 2: {
					b.slowAnim.update(dt);
					boolean send = b.fastAnim.update(dt);
					if (send) {
						b.activeIndex = 3;

						// Velocity and scale are reset so the climb in phase 3 starts from rest at
						// full scale.
						b.minHeight = 0;
						b.scale = 1024;

						// A grabbed cell that is not an item gets the tied flag.
						// An item only gets a smoke puff.
						if (!b.owner.board.cells[b.speedB][b.speedC].isItem()) {
							Config.playSound(8, 0);
							b.owner.board.setCellFlag(b.speedB, b.speedC, Particle.tiedFlag);
						} else {
							b.owner.spawnSmoke(b.speedB, b.speedC);
						}
					}
					break;
				}

				case 3:
					b.minHeight -= b.maxHeight * dt;
					b.phase += b.minHeight;
					// Climbs until back at the start height, above the screen.
					if (b.phase < b.speedA) {
						b.activeIndex = 4;
					}
					break;

				case 4:
					active = false;
					break;
				}
				if (!active)
					ropes[i] = null;
				done |= active;
			}
		}
		return done;
	}

	public final void spawnRopes(int order[]) {
		// order is a flat list of col,row pairs. A cell that is an item, caged, tied, empty or off
		// the board gets no rope, and its slot is set to null.
		int total = order.length >> 1;
		for (int i = 0; i < total; i++) {
			int b = order[i << 1];
			int c = order[(i << 1) + 1];
			Particle p = board.getCell(b, c);
			if (!p.isItem() && !p.isCaged() && !p.isTied() && !p.isEmpty() && !board.isOffBoard(b, c)) {
				ropes[i] = new ImageStrip(this, stickItem, stickItemSlow, bgItem);
				ImageStrip rr = ropes[i];

				rr.speedB = b;
				rr.speedC = c;
				rr.offsetA = rr.owner.cellMidX(b) << 10;
				rr.offsetB = rr.owner.cellMidY(c) << 10;

				// speedA keeps the start height that phase 3 climbs back to.
				rr.phase = rr.speedA = -(rr.offsetB + 1024);
				rr.activeIndex = 0;
			} else {
				ropes[i] = null;
			}
		}
	}

	// HUD arrow positions along the board edges
	public final void drawArrow(Graphics g, int kind) {
		// Kinds 0 to 3 place the arrow on the left, top, right and bottom edges. The kind is also
		// passed to the arrow draw call, and the sway moves each arrow along its own axis.
		int rx = 0, ry = 0;

		switch (kind) {
		case 0:
			rx = arrowbox.width - swayAngle;
			ry = offsetY + ((board.rows * CELLHEIGHT) >> 1);
			break;

		case 1:
			rx = (Trig.screenWidth) >> 1;
			ry = arrowbox.width + swayAngle;
			break;
		case 2:
			rx = Trig.screenWidth - arrowbox.width + swayAngle;
			ry = offsetY + ((board.rows * CELLHEIGHT) >> 1);

			break;
		case 3:
			rx = (Trig.screenWidth) >> 1;
			ry = offsetY + (board.rows * CELLHEIGHT) - arrowbox.height + swayAngle;
			break;
		}

		arrowbox.draw(g, rx, ry, kind, Graphics.VCENTER | Graphics.HCENTER);

		g.setClip(0, 0, Trig.screenWidth, Trig.screenHeight);
	}

	public final int getOriginX() {
		return originX;
	}

	/**
	 * Only plain bricks (types 1 to 99) without a running animation are changed. Kind 0 picks the
	 * slowness animation, any other kind the speed one. Each cell gets its own copy.
	 */
	public final void applyPowerupAt(int x, int y, int kind) {
		if (board.getCell(x, y).getAnimation() != null)
			return;

		int fireType = board.getCell(x, y).getType();
		if (fireType > 0 && fireType < 100) {
			if (kind == 0) {
				if (bonusAnimSlowness[fireType - 1] != null)
					board.getCell(x, y).setAnimation(bonusAnimSlowness[fireType - 1].copy());
			} else {
				if (bonusAnimSpeed[fireType - 1] != null)
					board.getCell(x, y).setAnimation(bonusAnimSpeed[fireType - 1].copy());
			}
		}

	}

	private void drawFloaters(Graphics g) {
		if (floaters != null) {
			for (int i = 0; i < floaters.size(); i++) {
				Animation f = (Animation) floaters.elementAt(i);
				f.draw(g);
			}
		}
	}

	public final void spawnFloater(int col, int row, int type) {
		// Takes the first free slot and reserves it at -1, so later calls pass it over. The brick
		// tweens from the cell to that slot over 500 ms. Its kind packs slot and type - 100; for
		// example, type 105 into slot 2 gives 10205, which tick decodes on arrival.
		FrameAnimation giftAnim = Images.specialAnims[type - 100];
		int free = -1;
		for (int i = 0; i < slotCount; i++) {
			// A free slot has the value -2. If every slot is taken or none exist, free stays -1
			// and the brick has nowhere to fly.
			if (slotOwners[i] < -1) {
				free = i;
				break;
			}
		}
		if (free < 0)
			return;

		int right = free;
		int left = free;
		slotOwners[left] = -1; // Reserved until the floater arrives
		TweenSprite bonus = new TweenSprite(giftAnim, cellX(col), cellY(row), cellLeftX(right), cellTopY(), Graphics.VCENTER | Graphics.HCENTER, 500, -1);
		bonus.kind = 10000 + right * 100 + type - 100;

		floaters.addElement(bonus);
	}

	public final void spawnBlast(int col, int row, int type) {
		FrameAnimation group = Images.fadeAnims[type - 1];

		// Horizontal drift from the column's distance to the board middle
		int end = board.rows >> 1;
		int rate = col + 1;
		int i;
		if (end % 2 == 0) {
			if (rate <= end) {
				i = rate - end - 1;
			} else {
				i = rate - end;
			}
		} else {
			end++;
			i = rate - end;
		}

		int x = cellX(col);
		int y = cellY(row);
		// The sprite starts moving upward at half its width in fixed point.
		int yShift = -(group.sprite.width << 10) / 2;
		ImageSprite bonus = new ImageSprite(group, x, y, i << 10, yShift, 0, (group.sprite.width << 10) / 17, Graphics.VCENTER | Graphics.HCENTER, 2500, -1);

		particles.addElement(bonus);
	}

	public final void spawnPopup(int topic, int fromX, int fromY, int toX,
			int toY, int mode, int layer) {
		TweenSprite bonus = null;

		// Mode 0 plays in place for 200 ms. Mode 1 flies to (toX, toY) over 400 ms and has kind 1,
		// so tick fires bolts where it ends. Layer 1 goes to comets, drawn above ropes; any other
		// layer goes to effects, drawn beneath the cells.
		switch (mode) {
		default:
			break;

		case 0:

			bonus = new TweenSprite(
					Images.fadeAnims[topic - 1], fromX, fromY,
					fromX, fromY, Graphics.VCENTER | Graphics.HCENTER,
					200, 150);
			bonus.kind = 0;

			break;

		case 1:

			bonus = new TweenSprite(
					Images.fadeAnims[topic - 1], fromX, fromY,
					toX, toY, Graphics.VCENTER | Graphics.HCENTER,
					400, 300);
			bonus.kind = 1;
			break;

		}

		if (layer == 1) {
			comets.addElement(bonus);
		} else {
			effects.addElement(bonus);
		}
	}

	public final void spawnCoin(int x, int y) {
		// The cell type picks the animation, so it must be at least 1. fadeAnims[3] is read only
		// for its width.
		int worldid = board.getCell(x, y).getType();
		FrameAnimation group = Images.fadeAnims[3];
		ImageSprite c = new ImageSprite(
				Images.fadeAnims[worldid - 1], cellX(x), cellY(y),
				0, -(group.sprite.width << 10) / 10, 0,
				1, Graphics.VCENTER | Graphics.HCENTER, 1000, 2000);
		comets.addElement(c);
	}

	public final ScoreBar getFrame() {
		return frame;
	}

	public final void spawnBurst(int x, int y) {
		int yy = cellMidY(y);
		int xx = cellMidX(x);

		// Runs horizontally from the cell to one and a half screen widths, off the right edge.
		int xxx = Trig.screenWidth * 3 >> 1;

		TweenSprite burst = new TweenSprite(Images.yellowRunAnim, xx, yy, xxx, yy, Graphics.VCENTER | Graphics.HCENTER, 2000, 2005);
		comets.addElement(burst);

	}

	// Red power-up states
	static final int BOMB_NONE = 0;
	static final int BOMB_OK = 1;
	static final int BOMB_SKY = 2;
	static final int BOMB_EXPLOSION = 3;

	private int powerupState = BOMB_NONE;
	private Animation powerupSprite = null;
	public int targetCol = -1;
	public int targetRow = -1;
	private int targetX = -1;
	private int targetY = -1;

	private SpiderRope bonusAnimation;

	/**
	 * Only the state, sprite and target cell are cleared; targetX and targetY keep their last
	 * values.
	 */
	public final void resetState() {
		powerupState = BOMB_NONE;
		powerupSprite = null;
		targetCol = -1;
		targetRow = -1;
	}

	public final void spawnSmoke(int x, int y) {
		FrameAnimation group = Images.bungeeAnim;
		ImageSprite c = new ImageSprite(Images.bungeeAnim, cellX(x), cellY(y),
				0, -(group.sprite.width << 10) >> 2, 0,
				group.sprite.width << 10 >> 4, Graphics.VCENTER | Graphics.HCENTER, 2000, -1);
		// Each smoke puff and each spark counts one freed cell in Stats.
		Stats.countFreed();
		comets.addElement(c);
	}

	public final void spawnSpark(int x, int y) {
		FrameAnimation group = Images.bungeeAnim;
		ImageSprite c = new ImageSprite(Images.balloonCage, cellX(x), cellY(y),
				0, -(group.sprite.width << 10) >> 2, 0,
				group.sprite.width << 10 >> 4, Graphics.VCENTER | Graphics.HCENTER, 2000, -1);
		Stats.countFreed();
		comets.addElement(c);
	}

	public final void launchRedPowerup() {
		// Ignored while a red power-up is already in progress.
		if (powerupState != BOMB_NONE)
			return;
		System.out.println("RED POWERUP");
		powerupState = BOMB_OK;

		int sequence[] = { 0, 60, 1, 60, 2, 60 };

		FrameAnimation anim = new FrameAnimation(Images.redBombSheet, sequence, true, true);

		int x1 = frame.getSlotX(3);
		int y1 = frame.barTop + frame.slotOffsetY[1];

		powerupSprite = new ImageSprite(
				anim, x1, y1,
				0, -5120, 0, 85,
				Graphics.VCENTER | Graphics.HCENTER,
				5, -1);

		powerupSprite = new AnimatedSprite(anim, x1, y1, Trig.pathSpike, Graphics.VCENTER | Graphics.HCENTER, 370);

		// A nonzero kind is what lets updateThrown switch to the orbit when this sprite finishes.
		powerupSprite.setKind(2);

		// Random target cell for the throw
		targetCol = Trig.randomRange(0, board.cols - 1);
		targetRow = Trig.randomRange(0, board.rows - 1);
		targetX = cellX(targetCol);
		targetY = cellY(targetRow);

	}

	/**
	 * Returns true only in the explosion state once the sprite has finished. The state is not
	 * cleared here; resetState returns it to BOMB_NONE.
	 */
	public final boolean updateThrown(int dt) {
		switch (powerupState) {
		case BOMB_NONE:
			return false;
		case BOMB_OK:
			System.out.println("THROWN");
			powerupSprite.update(dt);
			if (powerupSprite.isFinished()) {
				int x = powerupSprite.getPosX();
				int y = powerupSprite.getPosY();

				int tag = powerupSprite.getKind();

				if (tag != 0) {
					int sequence[] = { 0, 60, 1, 60, 2, 60 };
					new FrameAnimation(Images.redBombSheet, sequence, true, true);

					// Fly from the throw's end point to the target cell
					powerupSprite = new OrbitingSprite(new FrameAnimation(Images.redBombSheet, sequence, true, true), x, y, targetX, targetY, 3, 100, 1, 1000, 500);
					// A one-millisecond update starts the new sprite before it is first drawn.
					powerupSprite.update(1);

					powerupState = BOMB_SKY;
				}

			}

			break;

		case BOMB_SKY:
			System.out.println("----------------  TARGET  ---------------------");
			powerupSprite.update(dt);
			if (powerupSprite.isFinished()) {
				powerupState = BOMB_EXPLOSION;
			}
			break;

		case BOMB_EXPLOSION:
			System.out.println("-----------------  EXPLODE --------------------");
			Config.playSound(0, 0);

			if (powerupSprite.isFinished()) {
				fireBolts(powerupSprite.getPosX(), powerupSprite.getPosY());

				return true;
			}
			break;

		default:
			break;
		}
		return false;
	}

	// Spawn the balloon and cage from the screen edge to the target cell (reset if already active)

	public final void startBalloon(int col, int row) {
		if (bonusAnimation == null) {
			bonusAnimation = new SpiderRope(this);
			bonusAnimation.setup(col, row);
		} else {
			bonusAnimation = new SpiderRope(this);
			bonusAnimation.setup(col, row);
		}
	}

	public final void updateBalloon(int dt) {
		if (bonusAnimation != null) {
			SpiderRope bra = bonusAnimation;
			int int_reverse = dt;
			switch (bra.phase) {
			case 0:
				bra.ropeSprite.update(int_reverse);
				bra.bungeeSprite.update(int_reverse);

				// Move in until the target column is reached
				if (bra.length > bra.targetX) {
					int x = bra.length >> 10;
					// Moves left one cell width per 500 ms. With CELLWIDTH 20 and dt 50:
					// 50*20480/500 = 2048, or 2 pixels. x is read before the step, so the sprites
					// trail by one update.
					bra.length -= int_reverse * (CELLWIDTH << 10) / 500;
					bra.ropeSprite.originX = x;
					bra.bungeeSprite.originX = x;
				}

				// The cage is released only at the end of a rope animation cycle, after the target
				// column has been reached.
				if (bra.ropeSprite.isFinished()) {
					bra.ropeSprite.reset(true);
					if (bra.length <= bra.targetX) {
						bra.phase = 1;
						bra.anim = new TweenSprite(new FrameAnimation(new Bitmap(Images.balloonCage, true), Trig.pathStep, true, false),
								bra.bungeeSprite.originX + (Images.balloonCage.getWidth() >> 1), bra.bungeeSprite.originY
										+ (Images.balloonCage.getHeight() >> 1), bra.owner.cellX(bra.startX), bra.owner.cellY(bra.startY),
								Graphics.VCENTER | Graphics.HCENTER, 300, -1);
					}
				}

				if (bra.bungeeSprite.isFinished()) {
					bra.bungeeSprite.reset(true);
				}
				break;
			case 1:
				bra.ropeSprite.update(int_reverse);
				bra.anim.update(int_reverse);
				// When the cage lands, a plain cell gets the caged flag and an item gets a spark.
				if (bra.anim.isFinished()) {
					bra.phase = 2;
					bra.ropeSprite.reset(false);

					Config.playSound(1, 0);

					// A cell that is not an item gets the caged flag. An item only gets a
					// spark.
					if (!bra.owner.board.cells[bra.startX][bra.startY].isItem()) {
						bra.owner.board.cells[bra.startX][bra.startY].setFlag(Particle.cagedFlag);
					} else {
						bra.owner.spawnSpark(bra.startX, bra.startY);
					}
				}

				break;
			case 2:
				bra.ropeSprite.update(int_reverse);
				bra.bungeeSprite.update(int_reverse);

				// Move out until past the left half of the screen
				if (bra.length >> 10 > -((Trig.screenWidth) >> 1)) {
					int x = bra.length >> 10;
					bra.length -= int_reverse * (CELLWIDTH << 10) / 500;

					bra.ropeSprite.originX = x;
					bra.bungeeSprite.originX = x;

					if (bra.ropeSprite.isFinished()) {
						bra.ropeSprite.reset(true);
					}

					if (bra.bungeeSprite.isFinished()) {
						bra.bungeeSprite.reset(true);
					}
				} else {
					bra.owner.bonusAnimation = null;
				}
				break;
			}
		}
	}

	public final boolean noBalloonActive() {
		if (bonusAnimation == null) {
			return true;
		} else {
			return false;
		}
	}

	public final boolean noRopeActive() {
		boolean empty = true;
		// True once every rope has finished or none was spawned.
		for (int i = 0; i < ropes.length; i++) {
			if (ropes[i] != null) {
				empty = false;
			}
		}

		return empty;
	}

	// Slot bar with the collected special bricks
	private void drawSlotBar(Graphics g) {
		g.setClip(0, 0, Trig.screenWidth, Trig.screenHeight);
		for (int i = 0; i < slotCount; i++) {
			g.drawImage(Images.slotImage, cellLeftX(i), cellTopY(), Graphics.VCENTER | Graphics.HCENTER);

			if (slotOwners[i] >= 0) {
				g.drawImage(Images.specialBricks[slotOwners[i]], cellLeftX(i), cellTopY(), Graphics.VCENTER | Graphics.HCENTER);
			}
		}
	}

	private int round = 0;

	private int scrollY = 0;

	private int cellHeight = 0;
	private int cellWidth = 0;

	private int scrollYN = 0;

	/**
	 * Milliseconds left before the idle slot bar starts sliding out. It is static, so all views
	 * share it.
	 */
	private static int idleAnimationFrames = 0;

	private int slotCount = 0;

	// -2 free, -1 reserved, otherwise the special brick index
	private int slotOwners[] = null;

	/**
	 * Sizes the slot bar from the slot image, allocates one slot per item in the level and marks
	 * every slot free. The bar starts hidden at the screen bottom and slides up to one slot height
	 * above it. A level without items returns before scrollY is reset.
	 */
	public final void setLevel(LevelData level) {

		cellHeight = Images.slotImage.getHeight();
		cellWidth = Images.slotImage.getWidth();

		slotCount = level.countItems();

		// Levels without slots leave slotOwners null. drawSlotBar and spawnFloater then rely on
		// slotCount staying 0.
		if (slotCount == 0) {
			slotOwners = null;
			return;
		}

		slotOwners = new int[slotCount];
		for (int i = 0; i < slotCount; i++) {
			slotOwners[i] = -2;
		}

		round = 0;
		scrollY = Trig.screenHeight;
		scrollYN = Trig.screenHeight - cellHeight;

	}

	/**
	 * Returns the vertical board offset of the given view.
	 */
	static int getHeight2(BoardView frame) {
		return frame.offsetY;
	}

	/**
	 * Centre x of slot i. For example, with a 30-pixel slot, slot 2 is at 75.
	 */
	private int cellLeftX(int i) {
		return cellWidth * i + (cellWidth >> 1);
	}

	/**
	 * Centre y of every slot, following the sliding scrollY.
	 */
	private int cellTopY() {
		return scrollY + (cellHeight >> 1);
	}

	/**
	 * Returns the same result as isDone.
	 */
	public final boolean isComplete() {
		if (state == DONE)
			return true;
		return false;
	}
}
