/*
 * Runs the MIDlet lifecycle: the first startApp builds the GameCanvas, shows it and starts a
 * thread running it, and later calls only pause it when Options allows. Properties are read
 * through readProperty, which turns a missing one into an empty string, and loadSettings copies
 * several of them into Resources. setExitUrl and clearExitUrl set flags that destroyApp reads to
 * decide whether to open the stored string with platformRequest before notifyDestroyed.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class lineMidlet extends MIDlet {
    private static Display display;
    public static lineMidlet instance;
    private static GameCanvas game;
    public static boolean platformRequested;
    private static Thread gameThread;
    public static boolean demo = true;

    public lineMidlet() {
        platformRequested = false;
    }

    public void startApp() {
        // Returning to an existing game: pause it if configured

        if (game != null) {
            if (Options.pauseOnResume)
                game.pauseGame();
        }
        if (game == null) {
            try {
                game = new GameCanvas();
            } catch (Exception e) {
                e.getMessage();
            }
            // instance must be set before isDemo, since readProperty reads through it.
            instance = this;
            demo = isDemo();
            getAppProperty("MIDlet-Version");
            display = Display.getDisplay(this);
            display.setCurrent(game);
            gameThread = new Thread(game);
            //Start the game
            gameThread.start();
        }
    }

    public static boolean isDemo() {
        String sdemo = readProperty("C2M-Demo");
        // Only a trimmed value whose String.hashCode equals this constant turns demo off; every
        // other value returns true.
        switch (sdemo.trim().hashCode()) {
            case -444764472:
                return false;
            default:
                return true;
        }

    }

    public static void loadSettings(){
        // Each flag is set when the setup property contains the given word, and either one makes
        // soundsReady true.
        Resources.soundEnabled    = readProperty("C2M-BuySetup").indexOf("menu") >=0;
        Resources.musicEnabled    = readProperty("C2M-BuySetup").indexOf("exit") >=0 ;
        String pName             =  readProperty("C2M-URL-"+ Locale.getCode());
        if(Resources.soundEnabled || Resources.musicEnabled){
            Resources.soundsReady     = true;
        } else {
            Resources.soundsReady     =  false;
        }
        if(pName!=null && pName.length()>0){
            Resources.musicReady = true;
        }else {
            Resources.musicReady = false;
        }
        if(Resources.soundEnabled && Resources.musicEnabled){
            Resources.soundsReady = true;
        }
        Resources.playerName = pName;
        // decodeUnicodeEscapes returns null for an empty property, so a missing label falls back
        // to a Strings entry chosen by demo, which startApp must already have set.
        Resources.languageCode    =  decodeUnicodeEscapes(readProperty("C2M-Label-"+ Locale.getCode()));
        if(Resources.languageCode==null   || Resources.languageCode.length() < 1){
            if(demo){
                Resources.languageCode = Strings.texts[5];
            } else {
                Resources.languageCode = Strings.texts[4];
            }
        }
    }
    public static String readProperty(String property) {
        String prop = instance.getAppProperty(property);
        if (prop == null) {
            prop = "";
        }

         return prop;
    }


    public static void setExitUrl(String version) {
        Resources.version = version;
        Resources.paused = true;
        platformRequested = true;
    }

    public static void clearExitUrl() {
         Resources.paused = false;
        platformRequested = true;
    }
    public void destroyApp(boolean unconditional) {
        // Open the pending URL, if any
        if (Resources.paused) {
            // Opens the string only if clearExitUrl has not run since setExitUrl and the value is
            // non-null; a failing request is printed and shutdown continues.
            if(Resources.version!=null) {
                try {
                    instance.platformRequest(Resources.version);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        instance.notifyDestroyed();
    }

    public static String decodeUnicodeEscapes(String input) {
        if (input == null || input.length() <= 0)
            return null;
        //if no escape sequences in the string
        if (input.indexOf("\\u") < 0)
            return input;

        //read the string converting any escape sequences to symbols
        StringBuffer out = new StringBuffer(input);
        int i = 0;
        char[] buf = new char[4];
        do {
            // On a backslash followed by u, the next four characters are parsed as hex into the
            // backslash's slot, then the u and the digits are deleted: a, backslash, u, 0041, b
            // becomes aAb. Fewer than four characters left, or non-hex ones, throw.
            if(out.charAt(i++) == '\\' && out.charAt(i) == 'u') {
                out.getChars(i+1, i+5, buf, 0);
                out.setCharAt(i-1, (char)Integer.parseInt(new String(buf), 16));
                out.delete(i, i+5);
            }
        } while (i < out.length());

        return out.toString();
    }

    protected void pauseApp() {
        if (Options.pauseOnHide && game != null)
            game.pauseGame();
    }
}
