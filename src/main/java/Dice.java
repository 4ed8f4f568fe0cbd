import java.util.Vector;

/**
 * The board of one level: 8 x 8 cells of Particles (bricks 1-5, special items 100-113, 0 empty)
 * over the level's wall tiles, and its rules. A swap that lines up 3 or more bricks of one type is
 * made, any other wobbles back; lines clear and lower the wall tiles under them, the bricks above
 * fall and new ones drop in, and the board settles again before the next swap. Special items that
 * reach the bottom of their column fly to the slot bar. The model changes at once; the Particles'
 * offsets (op 1) and drift (op 3) only show the move.
 */
public final class Dice {
    /** Meter gain of one brick that reaches its creature (a full meter is 1024). */
    static final int FILL = 86;
    /** Points: a brick of a line (times the cascade step), a wall tile lowered, a special item. */
    static final int BRICK_POINTS = 10;
    static final int WALL_POINTS = 20;
    static final int ITEM_POINTS = 250;
    static final int HINT_DELAY = 5000;
    /** Bricks tied or caged at one time, at most. */
    static final int MAX_TIED = 3;

    Particle[][] cells = new Particle[8][8];
    int cols = 8;
    int rows = 8;
    /** Wall tile height under each cell (0-3), -1 outside the board. */
    int[][] walls = new int[8][8];
    /** Special items that have reached the bottom. */
    int collected;
    private boolean[][] wobbling = new boolean[8][8];
    private final LevelData data;
    private final BoardView view;
    private boolean running;
    private boolean moving;
    /** Cleared bricks on their way to a creature: op 4 times the flight. */
    private Vector flights = new Vector();
    /** Line-clearing passes since the last swap or power. */
    private int cascade;
    private int idle;
    private int bannerWait;
    /** The hinted swap: col, row, dx, dy; null while none is shown. */
    private int[] hint;
    /** ms the hint has been shown: its mark slides once a second. */
    private int hintTime;

    public Dice(LevelData data, BoardView view) {
        this.data = data;
        this.view = view;
        for (int c = 0; c < cols; c++) {
            for (int r = 0; r < rows; r++) {
                walls[c][r] = data.board[c][r];
            }
        }
        // Refills until at least one swap exists, so play never starts with no move.
        do {
            fill();
        } while (findMove() == null);
    }

    /** Random bricks with no line, the special items at the top of their columns. */
    private void fill() {
        for (int c = 0; c < cols; c++) {
            for (int r = 0; r < rows; r++) {
                cells[c][r] = Particle.createDefault();
            }
        }
        for (int i = 0; i < data.items.length; i++) {
            int c = data.itemCols[i];
            int r = 0;
            // A special item takes the first empty cell inside the board from the top of its
            // column. Earlier items in the same column push it down.
            while (r < rows && (isOffBoard(c, r) || !cells[c][r].isEmpty())) {
                r++;
            }
            cells[c][r] = Particle.createWithType(data.items[i]);
        }
        for (int c = 0; c < cols; c++) {
            for (int r = 0; r < rows; r++) {
                if (!isOffBoard(c, r) && cells[c][r].isEmpty()) {
                    // Cells fill column by column, top to bottom. Only cells to the left and above
                    // hold bricks yet, so redrawing the type until this cell makes no line leaves
                    // no line on the board.
                    do {
                        cells[c][r].setType(Particle.randomLevel());
                    } while (lineAt(c, r));
                }
            }
        }
    }

    public final int getCols() {
        return cols;
    }

    public final int getRows() {
        return rows;
    }

    public final Particle getCell(int col, int row) {
        return cells[col][row];
    }

    public final void setCellFlag(int col, int row, int flag) {
        cells[col][row].setFlag(flag);
    }

    public final int getWallHeight(int col, int row) {
        // Cells outside the board (-1) read as height 0.
        return walls[col][row] > 0 ? walls[col][row] : 0;
    }

    public final boolean isOffBoard(int col, int row) {
        return walls[col][row] < 0;
    }

    public final int getSet() {
        return data.set;
    }

    public final int getLevel() {
        return data.level;
    }

    /** The board intro has ended: the bricks are in place and play starts. */
    public final void startPlay() {
        running = true;
    }

    public final Dice getTimer() {
        return this;
    }

    /** True while the level is played. */
    public final boolean isRunning() {
        return running;
    }

    /** Ends play (won or lost); the board keeps drawing. */
    final void stop() {
        running = false;
        hint = null;
    }

    /** True when nothing moves and no swap or power is being resolved. */
    final boolean isStable() {
        return !moving;
    }

    // The idle hint: one mark that slides from the brick to move toward its partner

    public final int getHintCount() {
        return hint != null ? 1 : 0;
    }

    public final int getHintType(int n) {
        // Only hint type 0 exists; -1 means no hint.
        return hint != null ? 0 : -1;
    }

    public final int getHintCol(int n) {
        return hint[0];
    }

    public final int getHintRow(int n) {
        return hint[1];
    }

    public final int getHintDx(int n) {
        // The direction in 1/1024 cell units, negated: dx 1 gives -1024.
        return -hint[2] << 10;
    }

    public final int getHintDy(int n) {
        return -hint[3] << 10;
    }

    public final int getHintProgress(int n) {
        // The fraction of the current second in 1/1024: 500 ms in gives 512, then it starts over.
        return (hintTime % 1000) * 1024 / 1000;
    }

    /** A brick or special item that a swap may move: not tied, not caged. */
    final boolean canMove(int c, int r) {
        if (c < 0 || r < 0 || c >= cols || r >= rows || isOffBoard(c, r)) {
            return false;
        }
        Particle p = cells[c][r];
        return !p.isEmpty() && !p.isTied() && !p.isCaged();
    }

    private int type(int c, int r) {
        // Outside the grid, empty cells and special items all read 0. That matches no brick, so
        // they end line scans without bounds checks.
        if (c < 0 || r < 0 || c >= cols || r >= rows) {
            return 0;
        }
        int t = cells[c][r].getType();
        return t < 100 ? t : 0;
    }

    /** True if the brick at (c, r) is in a line of 3 or more in its row or column. */
    final boolean lineAt(int c, int r) {
        int t = type(c, r);
        if (t == 0) {
            return false;
        }
        int a = c, b = c;
        while (type(a - 1, r) == t) {
            a--;
        }
        while (type(b + 1, r) == t) {
            b++;
        }
        // b - a >= 2 means at least three cells, a to b.
        if (b - a >= 2) {
            return true;
        }
        a = r;
        b = r;
        while (type(c, a - 1) == t) {
            a--;
        }
        while (type(c, b + 1) == t) {
            b++;
        }
        return b - a >= 2;
    }

    /**
     * Swaps two neighbours: kept if a line forms, otherwise both wobble back. False (and nothing
     * happens) while the board moves or if either cannot move.
     */
    final boolean swap(int c1, int r1, int c2, int r2) {
        // Only orthogonal neighbours pass: the column and row distances must sum to exactly 1.
        if (!running || moving || !canMove(c1, r1) || !canMove(c2, r2) || Math.abs(c1 - c2) + Math.abs(r1 - r2) != 1) {
            return false;
        }
        Particle a = cells[c1][r1];
        Particle b = cells[c2][r2];
        cells[c1][r1] = b;
        cells[c2][r2] = a;
        if (lineAt(c1, r1) || lineAt(c2, r2)) {
            b.reset();
            // The model already holds the new places. The offsets start each brick where it came
            // from, so it slides in.
            b.setOffset(c2 - c1, r2 - r1);
            a.reset();
            a.setOffset(c1 - c2, r1 - r2);
        } else {
            cells[c1][r1] = a;
            cells[c2][r2] = b;
            // The model is left unchanged. Each brick spans toward the other cell, and op 3 in
            // update plays the move out and back.
            a.setSpan(c2 - c1, r2 - r1, true);
            b.setSpan(c1 - c2, r1 - r2, true);
            // These flags keep update on op 3 for the cells until the wobble reports done.
            wobbling[c1][r1] = true;
            wobbling[c2][r2] = true;
        }
        // A new swap starts a new cascade count.
        cascade = 0;
        moving = true;
        idle = 0;
        hint = null;
        return true;
    }

    /** Moves the bricks and flights, then settles the board: items, lines, reshuffle, hint. */
    final void update(int dt) {
        // Recomputed every frame, so moving stays true only while some Particle reports motion.
        moving = false;
        for (int c = 0; c < cols; c++) {
            for (int r = 0; r < rows; r++) {
                Particle p = cells[c][r];
                if (wobbling[c][r]) {
                    // Once op 3 finishes, the flag clears and the brick returns to op 1.
                    wobbling[c][r] = p.update(3, dt);
                    moving |= wobbling[c][r];
                } else if (p.update(1, dt)) {
                    moving = true;
                }
            }
        }
        // op 4 counts 35 steps; they are spread over the 400 ms of the flying popup
        int steps = (dt * 35 + 399) / 400;
        // dt 50 gives (50 * 35 + 399) / 400 = 5 steps; rounding up gives at least one step for any
        // dt above 0. The loop runs backwards so a removed flight does not skip the next one.
        for (int i = flights.size() - 1; i >= 0; i--) {
            Particle f = (Particle) flights.elementAt(i);
            boolean flying = true;
            for (int k = 0; k < steps && flying; k++) {
                flying = f.update(4, dt);
            }
            if (!flying) {
                flights.removeElementAt(i);
                land(f.getType());
            }
        }
        bannerWait -= dt;
        // Nothing settles while bricks still move, and no hint shows then.
        if (!running || moving) {
            hint = null;
            return;
        }
        // One settling step per frame. Collecting items or clearing lines starts new motion, and
        // the rest waits until that motion stops. clearLines runs only when no item left.
        if (collectItems() || clearLines()) {
            return;
        }
        // cascade counts the passes that cleared lines, so 2 means at least one chain after the
        // swap.
        if (cascade >= 2) {
            banner(2, cascade);
            if (cascade >= 3) {
                BoardView.raiseStormTimer();
            }
        }
        cascade = 0;
        int[] move = findMove();
        if (move == null) {
            reshuffle();
            return;
        }
        // idle grows only over still, running frames; a swap or collapse resets it.
        idle += dt;
        if (data.hint && idle > HINT_DELAY) {
            hint = move;
            // The hint appears with hintTime 0: idle 5200 gives 200.
            hintTime = idle - HINT_DELAY;
        }
    }

    /** A brick has reached its creature: its meter fills (short of full if it does not wake). */
    private void land(int type) {
        // Slots are indexed by type - 1, so brick types 1 to 5 map to 0 to 4.
        int slot = Slots.getSlot(type - 1);
        if (slot < 0 || Slots.getState(slot) != 0) {
            return;
        }
        int amount = FILL;
        if (!data.wakes[type - 1]) {
            // A creature that does not wake tops out at 1023, one short of full: a counter of 1000
            // gets only 23.
            amount = Math.min(amount, 1023 - Slots.getCounter(slot));
        }
        if (amount > 0) {
            Slots.addProgress(type, amount);
        }
    }

    /** A brick of this type flies to its creature if the creature's meter is filling. */
    private boolean flies(int type) {
        int slot = Slots.getSlot(type - 1);
        // Checked again in land, since the meter may change while the brick is in flight.
        return slot >= 0 && Slots.getState(slot) == 0 && (data.wakes[type - 1] || Slots.getCounter(slot) < 1023);
    }

    final void banner(int type, int value) {
        // At most one banner per 3200 ms; banners asked for in that time are dropped.
        if (bannerWait <= 0) {
            new Banner(type, value);
            bannerWait = 3200;
        }
    }

    /** Clears every line of the settled board; false if there was none. */
    private boolean clearLines() {
        boolean[][] marks = new boolean[cols][rows];
        int found = 0;
        // Counted before scoring, so the first pass after a swap scores times 1. The count is
        // undone when nothing is found.
        cascade++;
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < (pass == 0 ? rows : cols); i++) {
                int start = 0;
                for (int j = 1; j <= (pass == 0 ? cols : rows); j++) {
                    int t0 = pass == 0 ? type(start, i) : type(i, start);
                    int t = pass == 0 ? type(j, i) : type(i, j);
                    // A run continues while types match. When j reaches the line length, the run
                    // is always closed.
                    if (t == t0 && j < (pass == 0 ? cols : rows)) {
                        continue;
                    }
                    int len = j - start;
                    // Runs of type 0 never count.
                    if (t0 != 0 && len >= 3) {
                        for (int k = start; k < j; k++) {
                            if (pass == 0) {
                                // A cell in both a row line and a column line is cleared once, but
                                // both lines score.
                                marks[k][i] = true;
                            } else {
                                marks[i][k] = true;
                            }
                        }
                        // A line of 5 in cascade pass 2 scores 5 * 10 * 2 = 100.
                        scoreLine(len);
                        found++;
                    }
                    start = j;
                }
            }
        }
        if (found == 0) {
            cascade--;
            return false;
        }
        Config.playSound(6, 0);
        clear(marks);
        return true;
    }

    private void scoreLine(int len) {
        int points = len * BRICK_POINTS * cascade;
        Stats.score += points;
        if (len >= 4) {
            Stats.logEvent(points, len);
            banner(1, len);
        }
    }

    /**
     * Clears the marked cells: a tied or caged brick is only freed, special items stay, the other
     * bricks go (flying to their creature or fading) and lower the wall tile under them. The
     * columns then fall and refill.
     */
    final void clear(boolean[][] marks) {
        for (int c = 0; c < cols; c++) {
            for (int r = 0; r < rows; r++) {
                Particle p = cells[c][r];
                // Marks on empty cells, items or cells outside the board do nothing, so a power
                // may mark a whole area.
                if (!marks[c][r] || isOffBoard(c, r) || p.isEmpty() || p.isItem()) {
                    continue;
                }
                // A held brick stays in place and loses both holds in one clear. It lowers no wall
                // tile.
                if (p.isTied() || p.isCaged()) {
                    if (p.isTied()) {
                        p.clearFlag(Particle.tiedFlag);
                        view.spawnSmoke(c, r);
                    }
                    if (p.isCaged()) {
                        p.clearFlag(Particle.cagedFlag);
                        view.spawnSpark(c, r);
                    }
                    continue;
                }
                int t = p.getType();
                if (flies(t)) {
                    Particle f = Particle.createWithType(t);
                    f.setStage(t);
                    flights.addElement(f);
                    ScoreBar bar = view.getFrame();
                    view.spawnPopup(t, view.cellX(c), view.cellY(r), bar.getSlotX(t - 1), bar.getSlotY(t - 1), 1, 1);
                } else if (walls[c][r] > 0) {
                    view.spawnCoin(c, r);
                } else {
                    view.spawnBlast(c, r, t);
                }
                // Each cleared brick lowers the tile under it by one step. The sound plays only
                // when a tile is gone.
                if (walls[c][r] > 0) {
                    walls[c][r]--;
                    Stats.score += WALL_POINTS;
                    if (walls[c][r] == 0) {
                        Config.playSound(10, 0);
                    }
                }
                cells[c][r] = Particle.createDefault();
            }
        }
        // The fall runs after every mark is handled, so no cell shifts during the loop.
        collapse();
    }

    /** Clears cells for a power: the cascade count starts again. */
    final void blast(boolean[][] marks) {
        // The next clearLines pass then counts as pass 1.
        cascade = 0;
        Config.playSound(9, 0);
        clear(marks);
    }

    /** Marks the rectangle c0..c1 x r0..r1 (clipped to the board). */
    final boolean[][] area(int c0, int r0, int c1, int r1) {
        boolean[][] m = new boolean[cols][rows];
        // area(-1, 2, 1, 9) marks columns 0 to 1, rows 2 to 7.
        for (int c = Math.max(c0, 0); c <= Math.min(c1, cols - 1); c++) {
            for (int r = Math.max(r0, 0); r <= Math.min(r1, rows - 1); r++) {
                m[c][r] = true;
            }
        }
        return m;
    }

    /** Marks every brick of one type. */
    final boolean[][] ofType(int t) {
        boolean[][] m = new boolean[cols][rows];
        for (int c = 0; c < cols; c++) {
            for (int r = 0; r < rows; r++) {
                m[c][r] = type(c, r) == t;
            }
        }
        return m;
    }

    /** Starts the power-up animation (0 blink, 1 wave) on the marked bricks. */
    final void flash(boolean[][] marks, int kind) {
        for (int c = 0; c < cols; c++) {
            for (int r = 0; r < rows; r++) {
                if (marks[c][r] && !isOffBoard(c, r)) {
                    view.applyPowerupAt(c, r, kind);
                }
            }
        }
    }

    /** The brick type most often on the board (the first of equals), 0 if none. */
    final int commonestType() {
        // Index 0 gathers empty cells, items and cells outside the board.
        int[] n = new int[6];
        int best = 0;
        for (int c = 0; c < cols; c++) {
            for (int r = 0; r < rows; r++) {
                n[type(c, r)]++;
            }
        }
        for (int t = 1; t <= 5; t++) {
            // While best is 0, the first type present wins even if empties outnumber it.
            if (n[t] > n[best] || best == 0 && n[t] > 0) {
                best = t;
            }
        }
        return best;
    }

    /** The row (vertical false) or column (true) with the most wall tile left; the lowest row first. */
    final int pickLine(boolean vertical) {
        // Ties keep the first line scanned: the leftmost column or the bottom row. With no wall
        // left, that line is returned.
        int best = vertical ? 0 : rows - 1;
        int most = -1;
        for (int i = 0; i < 8; i++) {
            int line = vertical ? i : rows - 1 - i;
            int sum = 0;
            for (int j = 0; j < 8; j++) {
                sum += vertical ? getWallHeight(line, j) : getWallHeight(j, line);
            }
            if (sum > most) {
                most = sum;
                best = line;
            }
        }
        return best;
    }

    /** Wall tile height left on the board. */
    final int wallsLeft() {
        int n = 0;
        for (int c = 0; c < cols; c++) {
            for (int r = 0; r < rows; r++) {
                n += getWallHeight(c, r);
            }
        }
        return n;
    }

    /** True while special items are on the board. */
    final boolean hasItems() {
        for (int c = 0; c < cols; c++) {
            for (int r = 0; r < rows; r++) {
                if (cells[c][r].isItem()) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A random untied, uncaged brick for a rope or a cage; null once MAX_TIED are held. */
    final int[] pickFree() {
        Vector free = new Vector();
        int held = 0;
        for (int c = 0; c < cols; c++) {
            for (int r = 0; r < rows; r++) {
                Particle p = cells[c][r];
                // Held bricks count toward the limit but are never picked again.
                if (p.isTied() || p.isCaged()) {
                    held++;
                } else if (type(c, r) != 0) {
                    free.addElement(new int[] { c, r });
                }
            }
        }
        if (held >= MAX_TIED || free.size() == 0) {
            return null;
        }
        return (int[]) free.elementAt(Trig.random.nextInt(free.size()));
    }

    /** Special items in the lowest cell of their column leave for the slot bar. */
    private boolean collectItems() {
        boolean any = false;
        for (int c = 0; c < cols; c++) {
            int r = rows - 1;
            // Only the lowest cell inside the board counts; cells beneath it outside the board are
            // skipped.
            while (r >= 0 && isOffBoard(c, r)) {
                r--;
            }
            if (r >= 0 && cells[c][r].isItem()) {
                view.spawnFloater(c, r, cells[c][r].getType());
                cells[c][r] = Particle.createDefault();
                collected++;
                Stats.score += ITEM_POINTS;
                banner(3, ITEM_POINTS);
                any = true;
            }
        }
        if (any) {
            collapse();
        }
        return any;
    }

    /**
     * Each column's bricks fall to the lowest free cells (past cells outside the board) and new
     * bricks drop in from above. A brick still falling keeps the whole rows it has left to go.
     */
    private void collapse() {
        for (int c = 0; c < cols; c++) {
            int top = 0;
            while (top < rows && isOffBoard(c, top)) {
                top++;
            }
            // write is the next cell to fill, going up from the bottom.
            int write = rows - 1;
            for (int r = rows - 1; r >= 0; r--) {
                if (isOffBoard(c, r) || cells[c][r].isEmpty()) {
                    continue;
                }
                while (isOffBoard(c, write)) {
                    write--;
                }
                Particle p = cells[c][r];
                if (wobbling[c][r] || write != r) {
                    // Keeps the whole rows of its current offset (division truncates), so a brick
                    // caught mid-fall does not jump.
                    int left = p.getScreenY() / BoardView.CELLHEIGHT;
                    p.reset();
                    // A brick at rest moving from row 2 to row 5 gets -3: it starts three rows up.
                    p.setOffset(0, left + r - write);
                    // A falling brick stops its wobble and only slides.
                    wobbling[c][r] = false;
                }
                // Cleared before the write, so a brick that stays put (write == r) is written
                // back.
                cells[c][r] = Particle.createDefault();
                cells[c][write] = p;
                write--;
            }
            // the j-th new brick from the bottom starts j + 1 rows above the column's top cell
            int j = 0;
            for (int r = write; r >= top; r--) {
                if (!isOffBoard(c, r)) {
                    Particle p = Particle.createRandom();
                    // With top 0, new bricks in rows 2, 1 and 0 all get -3, so they drop in as one
                    // stack.
                    p.setOffset(0, top - 1 - j - r);
                    cells[c][r] = p;
                    j++;
                }
            }
        }
        // Blocks swaps until the next update sees the falling bricks.
        moving = true;
        idle = 0;
    }

    /** A swap that would make a line, as col, row, dx, dy; null if there is none. */
    final int[] findMove() {
        for (int c = 0; c < cols; c++) {
            for (int r = 0; r < rows; r++) {
                for (int d = 0; d < 2; d++) {
                    // d 0 tries the right neighbour, d 1 the one below, so each pair is tried
                    // once. Pairs past the edge fail canMove.
                    int c2 = c + 1 - d;
                    int r2 = r + d;
                    if (!canMove(c, r) || !canMove(c2, r2)) {
                        continue;
                    }
                    Particle a = cells[c][r];
                    // The swap is tried in place and always undone, so the board is left
                    // unchanged.
                    cells[c][r] = cells[c2][r2];
                    cells[c2][r2] = a;
                    boolean line = lineAt(c, r) || lineAt(c2, r2);
                    cells[c2][r2] = cells[c][r];
                    cells[c][r] = a;
                    if (line) {
                        return new int[] { c, r, c2 - c, r2 - r };
                    }
                }
            }
        }
        return null;
    }

    /**
     * No swap is possible: the movable bricks are shuffled until one is and no line stands ready
     * (after 100 tries a line may stand; it then clears as a cascade).
     */
    private void reshuffle() {
        Vector list = new Vector();
        for (int c = 0; c < cols; c++) {
            for (int r = 0; r < rows; r++) {
                if (type(c, r) != 0 && canMove(c, r)) {
                    // Collects the Particles, not their cells. Only types are shuffled, and held
                    // bricks keep their place and flags.
                    list.addElement(cells[c][r]);
                }
            }
        }
        int n = list.size();
        for (int tries = 0; tries < 100; tries++) {
            // Each try shuffles the result of the previous one.
            for (int i = n - 1; i >= 0; i--) {
                Particle a = (Particle) list.elementAt(i);
                Particle b = (Particle) list.elementAt(Trig.random.nextInt(i + 1));
                int t = a.getType();
                a.setType(b.getType());
                b.setType(t);
            }
            // && binds tighter: the loop stops when a move exists and no line stands, or on the
            // last try.
            if (findMove() != null && !anyLine() || tries == 99) {
                break;
            }
        }
        for (int i = 0; i < n; i++) {
            Particle p = (Particle) list.elementAt(i);
            p.reset();
            // Every shuffled brick drops in from one row up.
            p.setOffset(0, -1);
        }
        moving = true;
    }

    private boolean anyLine() {
        for (int c = 0; c < cols; c++) {
            for (int r = 0; r < rows; r++) {
                if (lineAt(c, r)) {
                    return true;
                }
            }
        }
        return false;
    }
}
