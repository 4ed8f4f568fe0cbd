/*
 * Loads menu, power-up and bar settings from three text resources under GameCanvas.resRoot into
 * public static fields. Each loader reads tokens one at a time through ResourceReader.readString
 * in a fixed order, so the order of assignments must match the file's layout exactly. On any
 * exception a loader stops and closes the stream quietly. Fields assigned before the failure keep
 * their new values, and the rest keep their previous ones. Only loadMenuConfig records success, in
 * menuLoaded. It also writes Resources.pauseBgColor.
 */
import java.io.InputStream;

public final class MenuConfig
{
  
  public static int menuBgColor;
  public static boolean menuVisible = true;
  public static int menuBorderColor;
  public static int menuTextColor;
  public static int menuSelectColor;
  public static int menuCols;
  public static int menuRows;
  public static boolean menuFocusable;
  public static int alignH;
  public static int alignV;

  
  public static int menuHighlightColor;
  public static int menuShadowColor;
  public static int menuPaddingX;
  public static int menuPaddingY;
  public static int menuMarginX;
  public static int menuMarginY;

  
  /**
   * These initial values stay in effect when the pup or bar file is missing, or when its read
   * fails before reaching the field.
   */
  public static int pupCount = 4;
  
  public static int pupColor1 = 0x111111;
  public static int pupColor2 = 0x111111;
  public static int pupColor3 = 0xeeeeee;
  public static int pupColor4 = 0xffffff;

  public static int barRows = 3;
  public static int barCols = 3;
  public static int barColor1 = 0xff00ff;
  public static int barColor2 = 0xf0f0f0;
  public static int barColor3 = 0xff00ff;
  public static int barColor4 = 0xffff00;
  public static boolean barFlag = false;

  public static void loadMenuConfig()
  {
    InputStream s = lineMidlet.instance.getClass().getResourceAsStream(GameCanvas.resRoot+"/menu"+"/menu.mnucfg");
    try
    {

      int red = 0;
      int green = 0;
      int blue = 0;
      
      // A colour is three decimal tokens, red then green then blue, packed as 0xRRGGBB; Java
      // evaluates the operands left to right, which keeps the reads in file order. For example,
      // "255", "128", "0" gives (255<<16)+(128<<8)+0 = 0xFF8000. The parts are added, not masked,
      // so a part above 255 carries into the next channel.
      menuBgColor =
          (Integer.parseInt(ResourceReader.readString(s)) << 16) +
          (Integer.parseInt(ResourceReader.readString(s)) << 8) +
          Integer.parseInt(ResourceReader.readString(s));
      // Only the exact, case-sensitive token "true" sets the flag; any other token makes it false.
      menuVisible = ResourceReader.readString(s).equals("true");
      menuBorderColor =
          (Integer.parseInt(ResourceReader.readString(s)) << 16) +
          (Integer.parseInt(ResourceReader.readString(s)) << 8) +
          Integer.parseInt(ResourceReader.readString(s));
      menuTextColor =
          (Integer.parseInt(ResourceReader.readString(s)) << 16) +
          (Integer.parseInt(ResourceReader.readString(s)) << 8) +
          Integer.parseInt(ResourceReader.readString(s));
      menuSelectColor =
          (Integer.parseInt(ResourceReader.readString(s)) << 16) +
          (Integer.parseInt(ResourceReader.readString(s)) << 8) +
          Integer.parseInt(ResourceReader.readString(s));

      // The file gives rows before columns.
      menuRows = Integer.parseInt(ResourceReader.readString(s));
      menuCols = Integer.parseInt(ResourceReader.readString(s));
      menuFocusable = ResourceReader.readString(s).equals("true");
      menuHighlightColor =
          (Integer.parseInt(ResourceReader.readString(s)) << 16) +
          (Integer.parseInt(ResourceReader.readString(s)) << 8) +
          Integer.parseInt(ResourceReader.readString(s));
      menuShadowColor =
          (Integer.parseInt(ResourceReader.readString(s)) << 16) +
          (Integer.parseInt(ResourceReader.readString(s)) << 8) +
          Integer.parseInt(ResourceReader.readString(s));

      // the menu's horizontal and vertical alignment
      alignH = Integer.parseInt(ResourceReader.readString(s));
      alignV = Integer.parseInt(ResourceReader.readString(s));
      // The pause background colour is stored in Resources but is read from the menu file, between
      // the alignment values and the padding values.
      Resources.pauseBgColor =
          (Integer.parseInt(ResourceReader.readString(s)) << 16) +
          (Integer.parseInt(ResourceReader.readString(s)) << 8) +
          Integer.parseInt(ResourceReader.readString(s));
      
      menuPaddingX = Integer.parseInt(ResourceReader.readString(s));
      menuPaddingY = Integer.parseInt(ResourceReader.readString(s));
      menuMarginX = Integer.parseInt(ResourceReader.readString(s));
      menuMarginY = Integer.parseInt(ResourceReader.readString(s));

      s.close();
      // This is reached only when every token has been read and the close succeeded. A failure
      // partway leaves the earlier fields updated but menuLoaded false.
      menuLoaded = true;
    }
    catch (Exception e)
    {
      menuLoaded = false;
      close(s);
    }
  }
  
  public static void loadPupConfig()
  {
    InputStream s = lineMidlet.instance.getClass().getResourceAsStream(GameCanvas.resRoot+"/menu"+"/pup.pupcfg");
    try
    {
      // The pup file starts with the count, followed by four colours.
      pupCount = Integer.parseInt(ResourceReader.readString(s));
      int red = 0;
      int green = 0;
      int blue = 0;
      pupColor1 =
          (Integer.parseInt(ResourceReader.readString(s)) << 16) +
          (Integer.parseInt(ResourceReader.readString(s)) << 8) +
          Integer.parseInt(ResourceReader.readString(s));
      pupColor2 =
          (Integer.parseInt(ResourceReader.readString(s)) << 16) +
          (Integer.parseInt(ResourceReader.readString(s)) << 8) +
          Integer.parseInt(ResourceReader.readString(s));
      pupColor3 =
          (Integer.parseInt(ResourceReader.readString(s)) << 16) +
          (Integer.parseInt(ResourceReader.readString(s)) << 8) +
          Integer.parseInt(ResourceReader.readString(s));
      pupColor4 =
          (Integer.parseInt(ResourceReader.readString(s)) << 16) +
          (Integer.parseInt(ResourceReader.readString(s)) << 8) +
          Integer.parseInt(ResourceReader.readString(s));

      
      s.close();
    }
    catch (Exception e)
    {
      close(s);
    }
  }
  
  public static void loadBarConfig()
  {
    InputStream s = lineMidlet.instance.getClass().getResourceAsStream(GameCanvas.resRoot+"/menu"+"/lbar.barcfg");
    try
    {
      // The bar file holds rows, then columns, then four colours, then the flag token.
      barRows = Integer.parseInt(ResourceReader.readString(s));
      barCols = Integer.parseInt(ResourceReader.readString(s));
      int red = 0;
      int green = 0;
      int blue = 0;
      barColor1 =
          (Integer.parseInt(ResourceReader.readString(s)) << 16) +
          (Integer.parseInt(ResourceReader.readString(s)) << 8) +
          Integer.parseInt(ResourceReader.readString(s));
      barColor2 =
          (Integer.parseInt(ResourceReader.readString(s)) << 16) +
          (Integer.parseInt(ResourceReader.readString(s)) << 8) +
          Integer.parseInt(ResourceReader.readString(s));
      barColor3 =
          (Integer.parseInt(ResourceReader.readString(s)) << 16) +
          (Integer.parseInt(ResourceReader.readString(s)) << 8) +
          Integer.parseInt(ResourceReader.readString(s));

      barColor4 =
          (Integer.parseInt(ResourceReader.readString(s)) << 16) +
          (Integer.parseInt(ResourceReader.readString(s)) << 8) +
          Integer.parseInt(ResourceReader.readString(s));
      
      barFlag =  ResourceReader.readString(s).equals("true");
      s.close();
    }
    catch (Exception e)
    {
      close(s);
    }
  }
  
  
  /**
   * Set only by loadMenuConfig; the pup and bar loaders leave it unchanged.
   */
  public static boolean menuLoaded = false;

  // Closes a config stream left open by a failed read; a missing stream or a failed close is ignored.
  private static void close(InputStream s)
  {
    try
    {
      s.close();
    }
    catch (Exception e)
    {
    }
  }
  
}
