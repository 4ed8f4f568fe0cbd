import java.util.Vector;

public final class Stats
{
  static int eventsA;
  static int eventsB;
  static int fourCount;
  static int fiveCount;
  static int aboveFiveCount;
  static int frames;
  static long timeA;
  static long timeB;
  static Vector log;
  static Vector logB;

  /**
   * Each entry takes two elements, value then type, so the log length is always even.
   */
  public static void logEvent(int value, int type)
  {
    if (type == 4)
      fourCount++;
    else if (type == 5)
      fiveCount++;
    else if (type > 5)
      aboveFiveCount++;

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

  public static int getPercent()
  {
    // Combined time times 26 over 300000, e.g. 300000 in total gives 26.
    return (int) ((timeA + timeB) * 26L / 300000L);
  }

  public static void countFrame()
  {
    frames++;
  }
}
