/*
 * Static counters and logs for one game session. Both log methods bump the same counters for types
 * 4, 5 and above 5 but append to separate Vectors. Each event is stored as two Integers, value
 * then type.
 */
import java.util.Vector;

public final class Stats
{
  static int score;
  static int shownScore;
  static int fourCount;
  static int fiveCount;
  static int aboveFiveCount;
  static int freedCount;
  static long elapsedMs;
  static long usedAtStartMs;
  static Vector log;
  static Vector logB;

  public static void logEvent(int value, int type)
  {
    if (type == 4)
      fourCount++;
    else if (type == 5)
      fiveCount++;
    else if (type > 5)
      aboveFiveCount++;

    // Each log is created on first use.
    if (log == null)
      log = new Vector();

    log.addElement(new Integer(value));
    log.addElement(new Integer(type));
  }

  public static void logEventB(int value, int type)
  {
    if (type == 4)
      fourCount++;
    else if (type == 5)
      fiveCount++;
    else if (type > 5)
      aboveFiveCount++;

    if (logB == null)
      logB = new Vector();

    logB.addElement(new Integer(value));
    logB.addElement(new Integer(type));
  }

  public static int getTimeCells()
  {
    // Combined time times 26 over TIME_LIMIT, e.g. 300000 in total gives 26.
    return (int) ((elapsedMs + usedAtStartMs) * 26L / Stage.TIME_LIMIT);
  }

  public static void countFreed()
  {
    freedCount++;
  }
}
