/**
 * Tracks up to five power-up slots in static arrays filled by init: types maps a slot to its
 * power-up type and slotIndex maps a type back to its slot. addProgress charges a type's counter
 * until it reaches 1024 and then sets the state to 1. markPending sets state 2, and activate moves
 * state 2 to 3, clears the counter and flags the type in powerRunning.
 */
public final class Slots
{
  public static int addProgress(int type, int amount)
  {
    int idx;

    // Callers pass types starting at 1; anything outside 1..5 returns before any sound plays.
    type--;

    if (type >= 5 || type < 0)
      return 0;

    idx = slotIndex[type];
    if (idx >= 0)
    {
      counters[idx] += amount;

      if (counters[idx] >= 1024)
      {
        states[idx] = 1;
        Config.playSound(11, 0);
        BoardView.getInstance().getFrame().smallSprites[type].reset();
      }
    }

    Config.playSound(7, 0);
    return 0;
  }

  public static int activate(int type)
  {
    if (type >= 5)
      return 0;

    if (states[type] == 2)
    {
      states[type] = 3;
      counters[type] = 0;

      switch (types[type])
      {
        case 3:
          BoardView.getInstance().launchRedPowerup();
          break;
        default:
          break;
      }

      powerRunning[types[type]] = true;
    }

    return 0;
  }

  public static int getSlot(int powerupType)
  {
    if (slotIndex[powerupType] >= 0)
      return slotIndex[powerupType];
    return -1;
  }

  public static int getCount()
  {
    return count;
  }

  public static int getCounter(int index)
  {
    return counters[index];
  }

  public static void reset(int index)
  {
    states[index] = 0;
  }

  public static void init(int[] typeArray)
  {
    int i;

    types = new int[5];
    states = new int[5];
    slotIndex = new int[5];
    counters = new int[5];
    powerRunning = new boolean[5];
    count = 0;

    for (i = 0; i < 5; i++)
      slotIndex[i] = -1;

    for (i = 0; i < 5; i++)
    {
      types[i] = typeArray[i];
      states[i] = 0;
      counters[i] = 0;

      if (typeArray[i] >= 0)
      {
        // count is the last filled slot plus one, so {-1,3,-1,-1,-1} gives 2. A repeated type
        // keeps the later slot in slotIndex.
        count = i + 1;
        slotIndex[typeArray[i]] = i;
      }
    }
  }

  public static void markPending(int index, int powerupType)
  {
    states[index] = 2;
  }

  public static int getState(int index)
  {
    return states[index];
  }

  public static int getType(int index)
  {
    return types[index];
  }

  private static int[] states;
  private static int[] types;
  private static int[] counters;
  private static int count;
  private static int[] slotIndex;
  public static boolean[] powerRunning;
}
