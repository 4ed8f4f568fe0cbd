/*
 * Runs a three-row selection menu and the animated game logo. initialize sizes the rows, update
 * slides them in from alternating sides and paint draws each as unlocked or locked. After select,
 * update slides the rows out while a panel grows from the chosen row, returning 0 when done. start
 * and repeated advanceStep calls then load images one batch per call and start the game. The
 * static logo methods do nothing until loadLogo has completed.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ItemListScreen {

	private TiledFrame panelBg;
	private TiledFrame emptyPanel;
	private FontRenderer font;
	private FrameAnimation[] itemAnims;
	private FrameAnimation[] lockedAnims;
	private int itemWidth;
	private int itemHeight;
	private int slideOffset;
	private int selected = -1;
	private int xPos = 0;
	private int yPos = 0;
	private int xTarget = 0;
	private int yTarget = 0;
	private int xStart = 0;
	private int yStart = 0;
	private int xSpeed = 0;
	private int ySpeed = 0;
	private int padding = 0;
	private int[] rowY;
	private int elapsedTime;
	private int cursor;
	public static final int[] labelIndices = new int[]{62, 63, 64};
	
	private int step;
	private int resultX;
	private int resultY;
	private static TweenSprite[] logoAnims;
	private static TweenSprite titleAnim;
	private static int[] logoX;
	private static int logoTotalWidth;
	private static int logoHeight;
	private static final String[] logoNames = new String[]{
		"l_a", "l_r", "l_c", "l_a2", "l_d", "l_i", "l_u", "l_s"
	};
	private static AnimatedSprite[] logoSprites;
	private static AnimatedSprite titleSprite;
	private static boolean logoReady;

	public ItemListScreen() {
	}

	public final void initialize() {
		this.cursor = 0;
		this.panelBg = new TiledFrame(Images.blueFrames);
		this.emptyPanel = new TiledFrame(Images.grayFrames);
		this.font = Images.fontSecondary;
		this.itemAnims = new FrameAnimation[3];
		this.lockedAnims = new FrameAnimation[3];
		this.itemAnims[0] = new FrameAnimation(Images.sleepFrames[2], Trig.pathDrop, true, true);
		this.itemAnims[1] = new FrameAnimation(Images.sleepFrames[4], Trig.pathDrop, true, true);
		this.itemAnims[2] = new FrameAnimation(Images.sleepFrames[3], Trig.pathDrop, true, true);
		this.lockedAnims[0] = new FrameAnimation(Images.wakeFrames[2], Trig.pathBounce, true, false);
		this.lockedAnims[1] = new FrameAnimation(Images.wakeFrames[4], Trig.pathBounce, true, false);
		this.lockedAnims[2] = new FrameAnimation(Images.wakeFrames[3], Trig.pathBounce, true, false);
		this.padding = this.panelBg.getTileSize();
		int width = 0;

		int labelWidth;
		for(int i = 0; i < labelIndices.length; ++i) {
			if ((labelWidth = this.font.measureText(Strings.labels[labelIndices[i]])) > width) {
				width = labelWidth;
			}
		}

		// Width fits the widest caption, a number prefix, two paddings and the row sprite, capped
		// at the screen width less four paddings.
		labelWidth = width + this.font.measureText("2.") + (this.padding << 1) + this.itemAnims[0].getWidth();
		int maxWidth = Trig.screenWidth - (this.padding << 2);
		this.itemWidth = labelWidth;
		if (this.itemWidth > maxWidth) {
			this.itemWidth = maxWidth;
		}

		// On screens 128 pixels wide or narrower rows get zero height and drawItem skips the
		// sprites.
		if (Trig.screenWidth <= 128) {
			this.itemHeight = 0;
		} else {
			this.itemHeight = this.itemAnims[0].getWidth();
		}

		// Starting a full screen width out, in 10 fractional bits, puts every row off screen
		// before update slides them in.
		this.slideOffset = Trig.screenWidth << 10;
		this.selected = -1;
		this.rowY = new int[3];
		// Each row sits 3*padding + itemHeight below the last: padding 4, font height 12 and
		// itemHeight 20 give rows at 20, 52 and 84.
		int y = (this.padding << 1) + this.font.font.getHeight();

		for(int i = 0; i < 3; ++i) {
			this.rowY[i] = y;
			y += (this.padding << 1) + this.itemHeight + this.padding;
		}

		this.elapsedTime = 0;
	}

	public final void paint(Graphics g) {
		int margin = Images.fontSecondary.font.getHeight() >> 1;
		GameCanvas.drawScrollingString(g, Images.fontSecondary, Strings.labels[60], margin, margin, Trig.screenWidth - (margin << 1), 20);

		for(int i = 0; i < 3; ++i) {
			// Even rows get a negative offset and odd rows a positive one, so rows slide from
			// alternate sides.
			int offset = this.slideOffset >> 10;
			if (i % 2 == 0) {
				offset = -offset;
			}

			int x = Trig.screenWidth - ((this.padding << 1) + this.itemWidth) + offset;
			// The selected row is skipped because the growing panel is drawn in its place; rows at
			// or past Grid.size() are drawn locked.
			if (this.selected != i || this.selected == -1) {
				if (i < Grid.size()) {
					this.drawItem(g, x, this.rowY[i], i, true);
					// Touch regions, tagged with the row index, are added only once the slide has
					// ended.
					if (this.slideOffset == 0) {
						TouchRegions.addRegion(x, this.rowY[i], this.itemWidth, this.itemHeight, 24, i + 0);
					}
				} else {
					this.drawItem(g, x, this.rowY[i], i, false);
				}
			}

			if (Config.debugEnabled && this.cursor == i) {
				g.setClip(0, 0, Trig.screenWidth, Trig.screenHeight);
				GameCanvas.drawFrame(g, x - this.padding, this.rowY[i] - this.padding, this.itemWidth + (this.padding << 1), this.itemHeight + (this.padding << 1));
			}

			g.setClip(0, 0, Trig.screenWidth, Trig.screenHeight);
		}

		if (this.selected >= 0) {
			// Each panel edge is a padding inset from the screen, moved by a fixed-point offset
			// that update brings to 0.
			int left = this.padding + (this.xPos >> 10);
			int top = this.padding + (this.yPos >> 10);
			int right = Trig.screenWidth - this.padding + (this.xTarget >> 10);
			int bottom = Trig.screenHeight - this.padding + (this.yTarget >> 10);
			this.panelBg.drawWithFill(g, left, top, right - left, bottom - top, 1143249);
			GameCanvas.drawScrollingString(g, this.font, (new StringBuffer()).append("").append(this.selected + 1).append(". ").append(Strings.labels[labelIndices[this.selected]]).toString(), left, top + (this.itemHeight >> 1), this.itemWidth, 6);
			g.setClip(0, 0, Trig.screenWidth, Trig.screenHeight);
		}

	}

	/**
	 * Unlocked rows show the numbered caption; locked rows show a centred placeholder. Either way
	 * the sprite goes at the row's bottom-right corner point, and only on screens wider than 128.
	 */
	private void drawItem(Graphics g, int x, int y, int index, boolean available) {
		if (available) {
			this.panelBg.drawWithFill(g, x, y, this.itemWidth, this.itemHeight, 1143249);
			GameCanvas.drawScrollingString(g, this.font, (new StringBuffer()).append("").append(index + 1).append(". ").append(Strings.labels[labelIndices[index]]).toString(), x, y + (this.itemHeight >> 1), this.itemWidth, 6);
			if (Trig.screenWidth > 128) {
				this.itemAnims[index].draw(g, x + this.itemWidth, y + this.itemHeight, 3);
			}
		} else {
			this.emptyPanel.drawWithFill(g, x, y, this.itemWidth, this.itemHeight, 9539985);
			GameCanvas.drawScrollingString(g, this.font, "? ? ?", x + (this.itemWidth >> 1), y + (this.itemHeight >> 1), this.itemWidth, 3);
			if (Trig.screenWidth > 128) {
				this.lockedAnims[index].draw(g, x + this.itemWidth, y + this.itemHeight, 3);
			}
		}

	}

	public final int update(int delta) {
		if (this.selected == -1) {
			for(int i = 0; i < 3; ++i) {
				this.itemAnims[i].update(delta);
			}

			if (this.slideOffset <= 0) {
				this.slideOffset = 0;
			} else {
				// One screen width per 500 time units: screenWidth 240 and delta 50 remove
				// 240*1024*50/500 = 24576, which is 24 pixels.
				this.slideOffset -= (Trig.screenWidth << 10) * delta / 500;
				if (this.slideOffset <= 0) {
					this.slideOffset = 0;
				}
			}

			return -1;
		} else if (this.selected >= 0) {
			this.slideOffset += (Trig.screenWidth << 10) * delta / 500;
			this.elapsedTime += delta;
			// elapsedTime keeps growing, so each call removes a larger share of the start value
			// and the panel accelerates; with elapsedTime 100 a call removes 5% of xStart. xPos
			// and yPos fall to 0 while the negative xTarget and yTarget rise to 0.
			this.xPos -= this.xStart * this.elapsedTime / 2000;
			if (this.xPos < 0) {
				this.xPos = 0;
			}

			this.yPos -= this.yStart * this.elapsedTime / 2000;
			if (this.yPos < 0) {
				this.yPos = 0;
			}

			this.xTarget -= this.xSpeed * this.elapsedTime / 2000;
			if (this.xTarget > 0) {
				this.xTarget = 0;
			}

			this.yTarget -= this.ySpeed * this.elapsedTime / 2000;
			if (this.yTarget > 0) {
				this.yTarget = 0;
			}

			if (this.xPos == 0 && this.xTarget == 0 && this.yPos == 0 && this.yTarget == 0) {
				this.elapsedTime = 0;
				return 0;
			} else {
				return -1;
			}
		} else {
			return 0;
		}
	}

	public final int getSelected() {
		return this.selected;
	}

	/**
	 * The panel starts with its left, right and top edges on the chosen row's, and the start
	 * offsets double as update's rates. Shifts bind looser than minus, so whole differences are
	 * shifted.
	 */
	public final void select(int index) {
		this.selected = index;
		// panel edge offsets are fixed-point values with 10 fractional bits
		this.xStart = this.xPos = Trig.screenWidth - ((this.padding << 1) + this.itemWidth) - this.padding << 10;
		this.yStart = this.yPos = this.rowY[index] - this.padding << 10;
		this.xSpeed = this.xTarget = -this.padding << 10;
		this.ySpeed = this.yTarget = -(Trig.screenHeight - (this.rowY[index] + this.itemHeight)) << 10;
	}

	public final int getResultX() {
		return this.resultX;
	}

	public final int getResultY() {
		return this.resultY;
	}

	public final void start(int x, int y, String dummy) {
		this.resultX = x;
		this.resultY = y;
		this.step = 0;
	}

	/**
	 * One loading job per call spreads the work over frames; step 5 picks brick data and
	 * backgrounds for the selected row and step 6 starts the game. Steps 7 to 10 do nothing, so
	 * true comes back on the eleventh call.
	 */
	public final boolean advanceStep() {
		switch(this.step) {
		case 0:
			Images.loadWalls();
			break;
		case 1:
			Images.loadStars();
			Images.loadBalloon();
			break;
		case 2:
			Images.loadBricks();
			Images.loadBar();
			break;
		case 3:
			Images.loadSpider();
			Images.loadPowerups();
			break;
		case 4:
			Images.loadArrows();
			Images.loadMenuButtons();
			break;
		case 5:
			switch(this.selected) {
			case 0:
				Images.brickHits = Images.brickPoints[0];
				Images.loadLevelFrames("/gfxgame/bgrounds/1/p1", "/gfxgame/bgrounds/1/p2", "/gfxgame/bgrounds/1/p3");
				break;
			case 1:
				Images.brickHits = Images.brickPoints[1];
				Images.loadLevelFrames("/gfxgame/bgrounds/2/p1", "/gfxgame/bgrounds/2/p2", "/gfxgame/bgrounds/2/p3");
				break;
			case 2:
				Images.brickHits = Images.brickPoints[2];
				Images.loadLevelFrames("/gfxgame/bgrounds/3/p1", "/gfxgame/bgrounds/3/p2", "/gfxgame/bgrounds/1/p3");
			}
			break;
		case 6:
			GameScreen.start(this.resultX, this.resultY);
		}

		++this.step;
		if (this.step > 10) {
			return true;
		} else {
			return false;
		}
	}

	public static void loadLogo() {
		logoReady = false;
		logoAnims = new TweenSprite[logoNames.length];
		Image[] images = new Image[logoNames.length];
		logoX = new int[logoNames.length];

		for(int i = 0; i < logoNames.length; ++i) {
			images[i] = GameCanvas.loadImage((new StringBuffer()).append("/gfxmenu/logo/").append(logoNames[i]).append(".png").toString());
			// Neighbouring letters overlap by 3 pixels, so each adds its width less 3.
			logoTotalWidth += images[i].getWidth() - 3;
		}

		int halfHeight = images[0].getHeight() >> 1;
		if (images[0] == null) {
			return;
		}

		int x = Trig.screenWidth - logoTotalWidth >> 1;

		int i;
		for(i = 0; i < logoNames.length; ++i) {
			logoX[i] = x;
			x += images[i].getWidth() - 3;
		}

		logoHeight = images[0].getHeight();

		for(i = 0; i < logoNames.length; ++i) {
			int[] rotationPattern = new int[]{0, 100};
			// Even letters enter from half a screen width left of the screen, odd ones from three
			// quarters across, then tween to their row spots.
			int entryX = -Trig.screenWidth >> 1;
			if (i % 2 == 1) {
				entryX = Trig.screenWidth * 3 >> 2;
			}

			int entryY = Trig.screenHeight * 3 >> 2;
			logoAnims[i] = new TweenSprite(new FrameAnimation(new Bitmap(images[i], true), rotationPattern, true, true), entryX, entryY, logoX[i], halfHeight, 20, 1000, -1);
		}

		// Title frame and duration pairs rock through frames 0 to 5 and back, holding frame 3 for
		// 2100; without repeat it stops on its last frame, but loop keeps it drawn.
		int[] finalRotation = new int[]{0, 100, 1, 100, 2, 100, 3, 100, 4, 100, 5, 100, 4, 100, 3, 100, 4, 100, 3, 2100, 4, 100, 5, 100, 4, 100, 3, 100, 2, 100, 1, 100};
		int titleX = logoX[4] + (images[4].getWidth() >> 1) - 3;
		int titleY = halfHeight + (images[4].getHeight() >> 1);
		FrameAnimation titleFrame = new FrameAnimation(new Bitmap("/gfxmenu/logo/d_char.png"), finalRotation, true, false);
		titleAnim = new TweenSprite(titleFrame, titleX, -100, titleX, titleY, 3, 1200, 500);
		logoSprites = new AnimatedSprite[logoNames.length];
		int[] idlePattern = new int[]{0, 100};

		for(i = 0; i < logoNames.length; ++i) {
			// Fifteen keyframes of three values: a time in 60-unit steps, 0, and Trig.sin times a
			// quarter of the letter height shifted down 10 bits. The sine argument steps 24 per
			// keyframe and 12 per letter, so letters bob out of step; idleData[42] is the last
			// time, 840.
			int[] idleData = new int[45];

			for(int j = 0; j < 15; ++j) {
				idleData[j * 3] = j * 60;
				idleData[j * 3 + 1] = 0;
				idleData[j * 3 + 2] = -(Trig.sin((i * 180 + j * 360) / 15) * logoHeight >> 2) >> 10;
			}

			logoSprites[i] = new AnimatedSprite(new FrameAnimation(new Bitmap(images[i], true), idlePattern, true, true), logoX[i], halfHeight, idleData, 20, idleData[42]);
			if (i == 4) {
				// The title sprite reuses letter 4's idle path and the same FrameAnimation as
				// titleAnim.
				titleSprite = new AnimatedSprite(titleFrame, titleX, titleY, idleData, 3, idleData[42]);
			}
		}

		logoReady = true;
	}

	/**
	 * Runs the entry tweens until the title's tween ends, then drops them for the idle bob,
	 * rewinding all letters together when the last finishes and the title on its own.
	 */
	public static void updateLogo(int delta) {
		if (!logoReady) {
			return;
		}

		if (titleAnim != null && !titleAnim.isFinished()) {
			for(int i = 0; i < logoAnims.length; ++i) {
				logoAnims[i].update(delta);
			}

			titleAnim.update(delta);
		} else {
			titleAnim = null;
			logoAnims = null;

			int i;
			for(i = 0; i < logoNames.length; ++i) {
				logoSprites[i].update(delta);
			}

			if (logoSprites[logoNames.length - 1].isFinished()) {
				for(i = 0; i < logoNames.length; ++i) {
					logoSprites[i].reset(false);
				}
			}

			titleSprite.update(delta);
			if (titleSprite.isFinished()) {
				titleSprite.reset(false);
			}

		}
	}

	public static void paintLogo(Graphics g) {
		if (!logoReady) {
			return;
		}

		if (titleAnim != null) {
			for(int i = 0; i < logoAnims.length; ++i) {
				logoAnims[i].draw(g);
			}

			titleAnim.draw(g);
		} else if (titleSprite != null) {
			for(int i = 0; i < logoNames.length; ++i) {
				logoSprites[i].draw(g);
			}

			titleSprite.draw(g);
		}

	}

	public static boolean isLogoReady() {
		return logoReady;
	}

	public static int getLogoSpan() {
		return logoHeight << 1;
	}

	/**
	 * Counts step up to 20; then each call moves selected to the next row, copies it to resultX
	 * and returns 0, or returns -1 once row 2 is selected. From step 20 with selected 0, both
	 * become 1.
	 */
	public final int advance(int step) {
		if (step < 20) {
			return step + 1;
		} else if (this.selected < 2) {
			++this.selected;
			this.resultX = this.selected;
			return 0;
		} else {
			return -1;
		}
	}

	public final void moveDown() {
		++this.cursor;
		// Wraps to row 0 past the last unlocked row; with Grid.size() of 0 the cursor stays at 0.
		if (this.cursor >= Grid.size()) {
			this.cursor = 0;
		}

	}

	public final void moveUp() {
		--this.cursor;
		// With Grid.size() of 0 the cursor is left at 0, as in moveDown.
		if (this.cursor < 0) {
			this.cursor = Math.max(Grid.size() - 1, 0);
		}

	}

	public final void refresh() {
		this.select(this.cursor);
	}
}
