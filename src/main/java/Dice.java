// SKELETON: to be written by the game helper
public final class Dice {
    Particle[][] cells = new Particle[8][8];
    int cols = 8;
    int rows = 8;

    public final int getCols() { return cols; }
    public final int getRows() { return rows; }
    public final Particle getCell(int col, int row) { return cells[col][row]; }
    public final void setCell(int col, int row, int flag) { cells[col][row].setFlag(flag); }
    public final int getValue(int col, int row) { return 0; }
    public final boolean isCovered(int col, int row) { return false; }
    public final int getWorld() { return 0; }
    public final int getLevel() { return 0; }
    public final void startFalling() { }
    public final Dice getTimer() { return this; }
    public final boolean isRunning() { return false; }
    public final int getBonusCount() { return 0; }
    public final int getBonusType(int n) { return -1; }
    public final int getBonusCol(int n) { return 0; }
    public final int getBonusRow(int n) { return 0; }
    public final int getBonusWidth(int n) { return 0; }
    public final int getBonusHeight(int n) { return 0; }
    public final int getBonusScale(int n) { return 0; }
}
