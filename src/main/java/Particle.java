/**
 * Holds one item's type, flag bits and fixed-point motion, with offsets, spans and drifts kept in
 * 1024ths of a cell and turned into pixels through BoardView.CELLHEIGHT. update(op, dt) advances
 * the motion chosen by op: 3 runs the drift down, 1 springs the offset back to zero, and 4 moves
 * progress toward a ScoreBar slot that getX and getY interpolate to. The static table and scale
 * are shared by all instances and must be set through setTable and setScale before getX, getY,
 * getLevel or getSpeed.
 */
public final class Particle {
    private static ScoreBar table;
    private static int scale;
    private int type;
    private int stage;
    private int lastX;
    private int lastY;
    private int progress;
    private int energy;
    private int offsetX;
    private int offsetY;
    private int phase;
    private int spanX;
    private int spanY;
    private int driftX;
    private int driftY;
    private int velX;
    private int velY;
    private int cooldown;
    private int flags;
    private FrameAnimation animation;
    public static int tiedFlag = 2;
    public static int cagedFlag = 4;

    /**
     * With m 4 the scale is 255, so progress 1023 gives level 4 and progress 600 gives level 2. An
     * m of 0 throws here, and an m above 1023 leaves scale 0, so getLevel and getSpeed then throw.
     */
    public static void setScale(int m) {
        scale = 1023 / m;
    }

    public static Particle createDefault() {
        return new Particle(0, 0);
    }

    private Particle(int newType, int unused) {
        this.phase = 0;
        this.type = newType;
        this.offsetX = 0;
        this.offsetY = 0;
        this.stage = 0;
        this.velX = 0;
        this.velY = 0;
        // getX and getY interpolate from lastX and lastY toward a table slot.
        this.lastX = -1;
        this.lastY = -1;
        this.progress = 0;
        this.energy = 0;
        this.flags = 0;
        this.cooldown = 0;
        this.animation = null;
    }

    public static Particle createRandom() {
        int level = randomLevel();
        return new Particle(level, 0);
    }

    public static int randomLevel() {
        // Returns 1 to 5 inclusive. isSmall accepts only 1 to 4, so type 5 takes the other branch
        // of getLevel, getX and getY.
        return Trig.random.nextInt(5) + 1;
    }

    public static Particle createWithType(int newType) {
        return new Particle(newType, 0);
    }

    public final void setAnimation(FrameAnimation anim) {
        this.animation = anim;
    }

    public final void advanceAnimation(int tick) {
        if (this.animation != null) {
            this.animation.update(tick);
            if (this.animation.finished) {
                this.animation = null;
            }
        }
    }

    public final FrameAnimation getAnimation() {
        return this.animation;
    }

    public final boolean isEmpty() {
        return this.type == 0;
    }

    public final int getType() {
        return this.type;
    }

    public final void setOffset(int x, int y) {
        int yShifted = y << 10;
        int xShifted = x << 10;
        Particle self = this;
        self.offsetX = xShifted;
        self.offsetY = yShifted;
    }

    /**
     * Drifting starts the drift at the full span with phase 200, giving one sweep to zero under op
     * 3. Otherwise the drift starts at zero with phase 400, giving two sweeps.
     */
    public final void setSpan(int x, int y, boolean drifting) {
        this.spanX = x << 10;
        this.spanY = y << 10;
        if (drifting) {
            this.driftX = x << 10;
            this.driftY = y << 10;
            this.phase = 200;
        } else {
            this.driftX = 0;
            this.driftY = 0;
            this.phase = 400;
        }
    }

    public final int getScreenX() {
        // Sums drift and offset in 1024ths of a cell and scales that to pixels: 1024 with a
        // CELLHEIGHT of 20 gives 20.
        return (this.driftX + this.offsetX) * BoardView.CELLHEIGHT >> 10;
    }

    public final int getScreenY() {
        return (this.driftY + this.offsetY) * BoardView.CELLHEIGHT >> 10;
    }

    public final boolean update(int op, int dt) {
        // Phase falls by dt and clamps at 0. Above 200 the drift is (phase - 200)/200 of the span,
        // otherwise phase/200, so from 400 it shrinks, jumps back to full at 200, then shrinks
        // again. A 1024 span at phase 300 gives 512.
        if (op == 3) {
            this.phase -= dt;
            if (this.phase < 0) {
                this.phase = 0;
            }
            if (this.phase > 200) {
                int over = this.phase - 200;
                this.driftX = over * this.spanX / 200;
                this.driftY = over * this.spanY / 200;
            } else {
                this.driftX = this.phase * this.spanX / 200;
                this.driftY = this.phase * this.spanY / 200;
            }
            if (this.driftY == 0 && this.driftX == 0) {
                return false;
            }
            return true;
        }
        if (op == 2) {
            return false;
        }
        if (op == 1) {
            // Each axis accelerates back toward zero by 55 per call and is clamped so it never
            // crosses zero: offsetY -1024 with velY 0 goes to -969, then -859. The call that lands
            // on zero still returns true, and the next one resets and returns false.
            int moved = 0;
            if (this.offsetY < 0) {
                this.velY += 55;
                this.offsetY += this.velY;
                if (this.offsetY > 0) {
                    this.offsetY = 0;
                }
                moved = 1;
            } else if (this.offsetY > 0) {
                this.velY -= 55;
                this.offsetY += this.velY;
                if (this.offsetY < 0) {
                    this.offsetY = 0;
                }
                moved = 1;
            }
            if (this.offsetX < 0) {
                this.velX += 55;
                this.offsetX += this.velX;
                if (this.offsetX > 0) {
                    this.offsetX = 0;
                }
                moved = 1;
            } else if (this.offsetX > 0) {
                this.velX -= 55;
                this.offsetX += this.velX;
                if (this.offsetX < 0) {
                    this.offsetX = 0;
                }
                moved = 1;
            }
            if (moved != 0) {
                return true;
            }
            this.offsetY = 0;
            this.offsetX = 0;
            reset();
            return false;
        }
        // Op 4 ignores dt and steps a fixed 30 per call.
        if (op == 4) {
            if (this.cooldown > 0) {
                this.cooldown -= 30;
                return true;
            }
            boolean moveComplete = true;

            this.energy -= 30;
            if (this.energy < 0) {
                this.energy = 0;
            } else {
                moveComplete = false;
            }

            // From 0, the 35th call passes 1023 and caps. Every later call caps again and repeats
            // setStage(0). The op returns false only once energy was already below 30 and progress
            // has capped.
            this.progress += 30;
            if (this.progress > 1023) {
                this.progress = 1023;
                setStage(0);
            } else {
                moveComplete = false;
            }

            if (!moveComplete) {
                return true;
            }
            return false;
        }
        return false;
    }

    public final void setStage(int newStage) {
        // Both velocities start at -200 for the next op 1 spring.
        this.stage = newStage;
        this.velX = -200;
        this.velY = -200;
        this.lastX = -1;
        this.lastY = -1;
    }

    public final void setType(int newType) {
        this.type = newType;
    }

    public final int getStage() {
        return this.stage;
    }

    public final void reset() {
        this.stage = 0;
        this.offsetX = 0;
        this.offsetY = 0;
        this.driftX = 0;
        this.driftY = 0;
        this.velX = 0;
        this.velY = 0;
    }

    public final void clearFlag(int flag) {
        // ~0 is all ones, so this only clears the given bits.
        this.flags &= ~0 & ~flag;
    }

    public final int getLevel() {
        // Small types use fixed progress bands: up to 51 gives 0, 52–101 gives 1, 102–871 gives 2,
        // 872–946 gives 4, and 947 and up give 5, so 3 is never returned. Other types divide
        // progress by scale.
        if (isSmall()) {
            if (this.progress < 102) {
                if (this.progress <= 51) {
                    return 0;
                }
                return 1;
            }
            if (871 < this.progress) {
                if (this.progress >= 947) {
                    return 5;
                }
                return 4;
            }
            return 2;
        } else {
            return this.progress / scale;
        }
    }
    private boolean isSmall() {
        return this.type > 0 && this.type < 5;
    }
    public final int getSpeed() {
        return this.energy / scale;
    }

    public final int getX() {
        int step;
        // Small types hold lastX below progress 102, sit on the slot above 871, and move linearly
        // across the 769 units between: lastX 10, slot 100 and progress 486 give 10 + 90*384/769 =
        // 54. Stage is 1-based here, so stage 1 reads slot 0.
        if (isSmall()) {
            if (this.progress < 102) {
                return this.lastX;
            }
            if (871 < this.progress) {
                return table.getSlotX(this.stage - 1);
            }
            step = (table.getSlotX(this.stage - 1) - this.lastX) * (this.progress - 102) / 769;
            return this.lastX + step;
        }
        step = (table.getSlotX(this.stage - 1) - this.lastX) * this.progress >> 10;
        return this.lastX + step;

    }
    public final int getY() {
        int step;
        if (isSmall()) {
            if (this.progress < 102) {
                return this.lastY;
            }
            if (871 < this.progress) {
                return table.getSlotY(this.stage - 1);
            }
            step = (table.getSlotY(this.stage - 1) - this.lastY) * (this.progress - 102) / 769;
            return this.lastY + step;
        }
        step = (table.getSlotY(this.stage - 1) - this.lastY) * this.progress >> 10;
        return this.lastY + step;

    }

    public final boolean isTied() {
        return (tiedFlag & this.flags) != 0;
    }

    public final void setFlag(int flag) {
        this.flags |= flag;
    }
    public static boolean sameSmallValue(int a, int b) {
        // Equal values match only when both are below 100, so item types (100 and up) never match,
        // not even each other.
        if (a < 100 && b < 100) {
            return a == b;
        }
        return false;
    }
    public final boolean isItem() {
        return this.type >= 100;
    }

    public final boolean isCaged() {
        return (cagedFlag & this.flags) != 0;
    }

    public static void setTable(ScoreBar tb) {
        table = tb;
    }


}
