// SKELETON: to be written by the game helper
public final class LevelData {
    public final int countSlots() { return 0; }
}
