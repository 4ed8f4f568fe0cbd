import javax.microedition.lcdui.Graphics;

/**
 * One level being played: builds the slot bar, the board view and the board for (set, level),
 * runs the board intro and then the play (time, powers, ropes and cages, win and loss), and takes
 * the keys and touches GameScreen hands on.
 */
public final class Stage {
    /** The time bar: 26 cells over 300000 ms. */
    static final int TIME_LIMIT = 300000;
    /** The purple clock winds the time bar back by a quarter. */
    static final int REWIND = TIME_LIMIT / 4;
    /** Time-left warning (banner 4) in seconds. */
    static final int WARN_SECONDS = 30;
    /** Digit keys '1', '3', '7', '9', '0' (GameCanvas.mapKey codes) fire slots 0 to 4. */
    private static final int[] SLOT_KEYS = { 6, 8, 12, 14, 5 };

    /**
     * How the last level ended, read through getOutcome: 1 when the board was cleared, 0 when the
     * time ran out. start sets it back to 0.
     */
    private static int outcome;

    private int set;
    private int level;
    private LevelData data;
    private ScoreBar bar;
    private BoardView view;
    Dice board;
    private boolean over;
    /** Key cursor and the picked brick (col -1: none). */
    private int col = 3;
    private int row = 3;
    private int pickCol = -1;
    private int pickRow;
    /** The cursor shows once a key is used, until the next touch. */
    private boolean usingKeys;
    /** A swipe has swapped; its release is not a tap. */
    private boolean swiped;
    private int clock;
    private int ropeTime;
    private int cageTime;
    /** By creature: ms the power has run, -1 when not started. */
    private int[] powerTime = { -1, -1, -1, -1, -1 };
    /** The row, column or brick type a power works on; the runner's next column; time to wind back. */
    private int[] powerArg = new int[5];
    private int runnerCol;

    public final void start(int set, int level) {
        this.set = set;
        this.level = level;
        outcome = 0;
        Stats.score = 0;
        Stats.shownScore = 0;
        Stats.fourCount = 0;
        Stats.fiveCount = 0;
        Stats.aboveFiveCount = 0;
        Stats.freedCount = 0;
        Stats.log = null;
        Stats.logB = null;
        data = LevelData.load(set, level);
        Stats.elapsedMs = 0;
        // The level gives data.seconds of the 300000 ms bar, and the rest counts as already used.
        // For example, 240 s gives 60000 ms used at the start. Time left is always TIME_LIMIT less
        // (elapsedMs + usedAtStartMs).
        Stats.usedAtStartMs = TIME_LIMIT - data.seconds * 1000;
        Slots.init(data.slots);
        bar = new ScoreBar(Trig.screenWidth, Images.sleepFrames[0].height);
        Particle.setTable(bar);
        view = new BoardView(bar);
        board = new Dice(data, view);
        view.setBoard(board);
        view.setLevel(data);
        // Centres the board: half of the width the columns leave free.
        view.setOffsetX((Trig.screenWidth - BoardView.CELLWIDTH * board.getCols()) >> 1);
        view.reset();
    }

    public final void draw(Graphics g) {
        view.fillBackground(g, Trig.screenWidth, Trig.screenHeight);
        view.paint(g);
        g.setClip(0, 0, Trig.screenWidth, Trig.screenHeight);
        if (board.isRunning()) {
            if (board.hasItems()) {
                view.drawArrow(g, 3);
            }
            if (pickCol >= 0) {
                // The picked brick blinks: 200 ms shown, 200 ms hidden.
                if (clock / 200 % 2 == 0) {
                    view.drawCursor(g, pickCol, pickRow);
                }
            } else if (usingKeys) {
                view.drawCursor(g, col, row);
            }
        }
        Banner.drawAll(g);
    }

    /** Runs one frame; true once the level is over (getOutcome tells how). */
    public final boolean update(int dt) {
        clock += dt;
        view.updateGroundFlowers();
        view.tick(dt);
        view.updateEmitters();
        view.updateRopes(dt);
        view.updateBalloon(dt);
        Banner.advance(dt);
        if (Stats.shownScore < Stats.score) {
            // Each frame closes a quarter of the gap, rounded up. A gap of 1 still moves by (1 +
            // 3) >> 2 = 1, so the shown score always reaches the real one.
            Stats.shownScore += (Stats.score - Stats.shownScore + 3) >> 2;
        }
        // During the board intro the board does not update and no time is counted. Banner 0 goes
        // up on the frame the intro ends.
        if (!view.isDone()) {
            view.advance(dt);
            if (view.isDone()) {
                new Banner(0, 0);
            }
            return false;
        }
        // The board keeps updating after the level is over, so what is falling or clearing still
        // moves.
        board.update(dt);
        if (over) {
            return true;
        }
        // Time left before this frame, so banner 4 fires only on the frame that crosses 30 s. If a
        // rewind lifts the time back over 30 s, it can fire again.
        int before = TIME_LIMIT - (int) (Stats.elapsedMs + Stats.usedAtStartMs);
        Stats.elapsedMs += dt;
        runPowers(dt);
        int left = TIME_LIMIT - (int) (Stats.elapsedMs + Stats.usedAtStartMs);
        if (before >= WARN_SECONDS * 1000 && left < WARN_SECONDS * 1000) {
            new Banner(4, WARN_SECONDS);
        }
        dropObstacles(dt);
        // The win is tested first, so a frame that meets both the win and the time-out counts as
        // won.
        if (board.isStable() && board.wallsLeft() == 0 && (!data.needItems || board.collected >= data.countItems())) {
            outcome = 1;
            over = true;
        } else if (Stats.getTimeCells() >= 26) {
            outcome = 0;
            over = true;
        }
        if (over) {
            board.stop();
            pickCol = -1;
        }
        return over;
    }

    /** Runs the powers the slot bar has set off (Slots.powerRunning, by creature). */
    private void runPowers(int dt) {
        // This is the same array as Slots.powerRunning, so clearing an entry here ends that power
        // for the slot bar too. Index by creature: 0 blue, 1 green, 2 purple, 3 red, 4 yellow.
        boolean[] running = Slots.powerRunning;
        // red: the bomb clears the 3 x 3 bricks round the cell it lands on
        if (running[3] && view.updateThrown(dt)) {
            board.blast(board.area(view.targetCol - 1, view.targetRow - 1, view.targetCol + 1, view.targetRow + 1));
            view.resetState();
            running[3] = false;
        }
        // purple: the clock winds the time bar back
        if (running[2]) {
            if (powerTime[2] < 0) {
                powerTime[2] = 0;
                powerArg[2] = REWIND;
            }
            // The rewind runs at 60 times real time. With 50 ms frames it gives back 3000 ms a
            // frame, so the 75000 ms take 25 frames.
            int step = Math.min(powerArg[2], dt * 60);
            powerArg[2] -= step;
            // Elapsed time is given back first. Only the rest comes off the level's starting
            // allowance, which stops at 0.
            long fromA = Math.min(step, Stats.elapsedMs);
            Stats.elapsedMs -= fromA;
            Stats.usedAtStartMs = Math.max(0, Stats.usedAtStartMs - (step - fromA));
            if (powerArg[2] == 0) {
                running[2] = false;
                powerTime[2] = -1;
            }
        }
        // yellow: the runner dashes along a row and clears each brick it passes
        if (running[4]) {
            if (powerTime[4] < 0) {
                powerTime[4] = 0;
                powerArg[4] = board.pickLine(false);
                runnerCol = 0;
                view.spawnBurst(0, powerArg[4]);
            }
            powerTime[4] += dt;
            int x0 = view.cellMidX(0);
            // The runner's x goes in a straight line from the first column's middle to 1.5 screen
            // widths over 2000 ms. It stops as soon as it has passed the last column.
            int x = x0 + ((Trig.screenWidth * 3 >> 1) - x0) * powerTime[4] / 2000;
            // A long frame can clear several columns at once.
            while (runnerCol < board.getCols() && view.cellMidX(runnerCol) <= x) {
                board.blast(board.area(runnerCol, powerArg[4], runnerCol, powerArg[4]));
                runnerCol++;
            }
            if (runnerCol >= board.getCols()) {
                running[4] = false;
                powerTime[4] = -1;
            }
        }
        // blue: the stamp clears a column; green: the clap clears the commonest colour
        for (int k = 0; k < 2; k++) {
            if (!running[k]) {
                continue;
            }
            if (powerTime[k] < 0) {
                powerTime[k] = 0;
                // The column or the type is chosen once, at the start. marks works out the cells
                // again at the blast, so the clap takes the bricks of that type present after the
                // 600 ms flash.
                powerArg[k] = k == 0 ? board.pickLine(true) : board.commonestType();
                board.flash(marks(k), k);
            }
            powerTime[k] += dt;
            if (powerTime[k] > 600) {
                board.blast(marks(k));
                running[k] = false;
                powerTime[k] = -1;
            }
        }
    }

    private boolean[][] marks(int creature) {
        if (creature == 0) {
            return board.area(powerArg[0], 0, powerArg[0], board.getRows() - 1);
        }
        return board.ofType(powerArg[1]);
    }

    /** Spider ropes and balloon cages come every so many seconds, as the level says. */
    private void dropObstacles(int dt) {
        // The timer goes on counting while a rope is still out, so the next rope can drop as soon
        // as that one ends. It also goes back to 0 when no free cell is found, so the full wait
        // starts over.
        if (data.rope > 0 && (ropeTime += dt) >= data.rope * 1000 && view.noRopeActive()) {
            ropeTime = 0;
            int[] cell = board.pickFree();
            if (cell != null) {
                view.spawnRopes(cell);
            }
        }
        if (data.cage > 0 && (cageTime += dt) >= data.cage * 1000 && view.noBalloonActive()) {
            cageTime = 0;
            int[] cell = board.pickFree();
            if (cell != null) {
                view.startBalloon(cell[0], cell[1]);
            }
        }
    }

    public static int getOutcome() {
        return outcome;
    }

    public final ScoreBar getScoreBar() {
        return bar;
    }

    public final int getSet() {
        return set;
    }

    public final int getLevel() {
        return level;
    }

    /** A release at (x, y): a tap picks a brick, a tap on its neighbour swaps them. */
    public final void release(int x, int y) {
        usingKeys = false;
        // The release that ends a swipe does nothing more.
        if (swiped) {
            swiped = false;
            return;
        }
        if (!board.isRunning()) {
            return;
        }
        int c = cellAt(x, y, true);
        int r = cellAt(x, y, false);
        if (c < 0) {
            pickCol = -1;
        } else if (pickCol >= 0 && Math.abs(c - pickCol) + Math.abs(r - pickRow) == 1) {
            if (board.swap(pickCol, pickRow, c, r)) {
                pickCol = -1;
            }
        } else if (pickCol == c && pickRow == r || !board.canMove(c, r)) {
            pickCol = -1;
        } else {
            pickCol = col = c;
            pickRow = row = r;
        }
    }

    /** A drag from (px, py) to (x, y): past half a cell it swaps the brick it started on. */
    public final void drag(int x, int y, int px, int py) {
        usingKeys = false;
        int c = cellAt(px, py, true);
        int r = cellAt(px, py, false);
        int dx = x - px;
        int dy = y - py;
        // The swipe is measured from where the drag started. Only one swap happens for each touch,
        // until the release clears swiped.
        if (swiped || !board.isRunning() || c < 0 || Math.max(Math.abs(dx), Math.abs(dy)) < BoardView.CELLWIDTH >> 1) {
            return;
        }
        swiped = true;
        pickCol = -1;
        if (Math.abs(dx) > Math.abs(dy)) {
            board.swap(c, r, c + (dx > 0 ? 1 : -1), r);
        } else {
            board.swap(c, r, c, r + (dy > 0 ? 1 : -1));
        }
    }

    /** The column (or row) of the board cell under a point, -1 off the board. */
    private int cellAt(int x, int y, boolean column) {
        if (!view.containsPoint(x, y)) {
            return -1;
        }
        // Points inside the view but past the last cell's edge count as the last column or row.
        int c = Math.min((x - view.getOffsetX()) / BoardView.CELLWIDTH, board.getCols() - 1);
        int r = Math.min((y - view.getOffsetY()) / BoardView.CELLHEIGHT, board.getRows() - 1);
        return column ? c : r;
    }

    /** LEFT */
    public final void moveLeft() {
        move(-1, 0);
    }

    /** RIGHT */
    public final void moveRight() {
        move(1, 0);
    }

    /** UP */
    public final void moveUp() {
        move(0, -1);
    }

    /** DOWN */
    public final void moveDown() {
        move(0, 1);
    }

    /** FIRE: picks the brick under the cursor, or drops the pick. */
    public final void fire() {
        usingKeys = true;
        if (pickCol >= 0) {
            pickCol = -1;
        } else if (board.isRunning() && board.canMove(col, row)) {
            pickCol = col;
            pickRow = row;
        }
    }

    /** A direction key moves the cursor, or swaps the picked brick that way. */
    private void move(int dx, int dy) {
        usingKeys = true;
        if (pickCol < 0) {
            col = Math.max(0, Math.min(board.getCols() - 1, col + dx));
            row = Math.max(0, Math.min(board.getRows() - 1, row + dy));
        } else if (board.swap(pickCol, pickRow, pickCol + dx, pickRow + dy) || !board.canMove(pickCol + dx, pickRow + dy)) {
            pickCol = -1;
        }
    }

    /** Other keys: the digits '1', '3', '7', '9', '0' fire slots 0 to 4. */
    public final void handleInput(int key) {
        for (int slot = 0; slot < SLOT_KEYS.length; slot++) {
            // A key counts only for a slot the level has, and only while the board runs.
            if (SLOT_KEYS[slot] == key && slot < Slots.getCount() && board.isRunning()) {
                Slots.activate(slot);
            }
        }
    }
}
