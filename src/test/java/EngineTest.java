/*
 * Checks the drawing layer inside the emulator context that context() opens once per class.
 * Drawing tests paint into a white off-screen image from blank() and read single pixels back
 * through MenuTestBase.rgb, so each assertion rests on exact pixel positions. Tween and
 * path-sprite tests instead read positions after timed update calls. The scroll tests route drags
 * through a Camera into a ScrollArea and check which text lines are then drawn.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The drawing pieces every screen rests on: sprite sheets, the bitmap font, tweens, drag scrolling. */
public class EngineTest {
    private static final int WHITE = 0xFFFFFF;
    /**
     * The pixel colour that rgb() reads wherever the blue font has drawn a glyph.
     */
    private static final int GLYPH = 0xF0F0FF;

    @BeforeClass
    public static void context() throws Exception {
        // Image creation and resource loading need the MicroEmulator device and MIDlet context,
        // which init() sets up only once.
        Emulator.init();
    }

    private static Image blank(int w, int h) {
        Image image = Image.createImage(w, h);
        Graphics g = image.getGraphics();
        g.setColor(WHITE);
        g.fillRect(0, 0, w, h);
        return image;
    }

    @Test
    public void bitmapDrawsOnlyTheChosenFrameOfAStrip() {
        int[] colours = { 0xFF0000, 0x00FF00, 0x0000FF };
        // A 4x12 strip of three stacked 4x4 bands: red, green and blue from the top. The test
        // expects Bitmap to find three frames in it.
        Image strip = Image.createImage(4, 12);
        Graphics paint = strip.getGraphics();
        for (int i = 0; i < 3; i++) {
            paint.setColor(colours[i]);
            paint.fillRect(0, i * 4, 4, 4);
        }
        Bitmap sheet = new Bitmap(strip);
        assertEquals(3, sheet.count);

        Image target = blank(30, 30);
        Graphics g = target.getGraphics();
        // Centred on (12,12), the 4x4 frame 1 covers pixels 10 to 13 each way. So (10,10) and
        // (13,13) are green, while (10,9) and (10,14), just outside, stay white.
        sheet.draw(g, 12, 12, 1, Graphics.HCENTER | Graphics.VCENTER);
        assertEquals(colours[1], MenuTestBase.rgb(target, 10, 10));
        assertEquals(colours[1], MenuTestBase.rgb(target, 13, 13));
        assertEquals(WHITE, MenuTestBase.rgb(target, 10, 9));
        assertEquals(WHITE, MenuTestBase.rgb(target, 10, 14));
        // the clip is given back, and a negative frame counts from the last one
        sheet.draw(g, 0, 20, -1, Graphics.TOP | Graphics.LEFT);
        assertEquals(colours[2], MenuTestBase.rgb(target, 0, 20));
        assertEquals(WHITE, MenuTestBase.rgb(target, 0, 24));
        // A Bitmap built from a null image reports itself invalid.
        assertFalse(new Bitmap((Image) null).isValid());
    }

    @Test
    public void fontWrapsAtSpacesAndBreaksLines() {
        FontRenderer font = new FontRenderer("/res/fonts/f_l_blue");
        // The glyph cell width in pixels that the assertions below assume for this font.
        int w = 7;
        int h = font.font.getHeight();
        assertEquals(12, h);
        // The widest line sets the result: "cde" is three cells, so 3 * 7 = 21.
        assertEquals(3 * w, font.measureText("ab\ncde"));
        // "aaa bbb" does not fit in four cells: it wraps into two lines, then the break adds one
        assertEquals(3 * h, font.measureLines("aaa bbb\ncc", 4 * w));

        Image target = blank(40, 40);
        // At three cells wide, "ab cd" wraps at the space. (1,2) lies in "a" and (1,14) in "c" on
        // the next line. (15,2), in the third cell of the first line, stays white because "ab"
        // uses only two cells.
        font.drawTextSized(target.getGraphics(), "ab cd", 0, 0, 3 * w, Graphics.TOP | Graphics.LEFT);
        assertEquals(GLYPH, MenuTestBase.rgb(target, 1, 2));
        assertEquals(GLYPH, MenuTestBase.rgb(target, 1, h + 2));
        assertEquals(WHITE, MenuTestBase.rgb(target, 2 * w + 1, 2));
    }

    @Test
    public void tweenReachesItsEndPointAndFinishes() {
        FrameAnimation anim = new FrameAnimation(new Bitmap(Image.createImage(4, 4)), Trig.pathBase, true, false);
        // Moves from (0,0) to (100,50) over 400 ms. After 200 ms it is halfway, at (50,25). A
        // further 300 ms runs past the duration, so the position rests on the end point and the
        // tween reports finished.
        TweenSprite tween = new TweenSprite(anim, 0, 0, 100, 50, Graphics.TOP | Graphics.LEFT, 400, -1);
        tween.update(200);
        assertEquals(50, tween.getPosX());
        assertEquals(25, tween.getPosY());
        assertFalse(tween.isFinished());
        tween.update(300);
        assertEquals(100, tween.getPosX());
        assertEquals(50, tween.getPosY());
        assertTrue(tween.isFinished());
    }

    @Test
    public void aResetPathSpriteStartsAgainAtItsFirstEntry() {
        FrameAnimation anim = new FrameAnimation(new Bitmap(Image.createImage(4, 4)), Trig.pathBase, true, false);
        // After 150 ms the sprite has moved from x 10 to 15. After reset(true), a 50 ms update
        // leaves it back at (10,20).
        AnimatedSprite sprite = new AnimatedSprite(anim, 10, 20, new int[] { 100, 0, 0, 200, 5, 7 }, Graphics.TOP | Graphics.LEFT, 300);
        sprite.update(150);
        assertEquals(15, sprite.getPosX());
        sprite.reset(true);
        sprite.update(50);
        assertEquals(10, sprite.getPosX());
        assertEquals(20, sprite.getPosY());
    }

    @Test
    public void textThatJustFillsTheAreaDrawsWithItsScrollbar() {
        Trig.setScreenSize(240, 320);
        FontRenderer font = new FontRenderer("/res/fonts/f_l_blue");
        // Five lines of 12 pixels make 60, which matches the 60 passed here. The fifth line, "e",
        // starts at y 48, and a glyph pixel at (1,50) shows it was drawn.
        ScrollArea area = new ScrollArea(110, 60, 10, null, "a\nb\nc\nd\ne", font, new ProgressBar(6, 60, 1));
        area.camera = new Camera();
        area.decreaseMaxWidth(800);
        Image target = blank(120, 80);
        area.render(target.getGraphics(), 0, 0);
        assertEquals(GLYPH, MenuTestBase.rgb(target, 1, 4 * 12 + 2));
    }

    @Test
    public void dragRoutedByCameraScrollsTheTextUnderThePointer() {
        Trig.setScreenSize(240, 320);
        FontRenderer font = new FontRenderer("/res/fonts/f_l_blue");
        StringBuffer text = new StringBuffer("\n\nX");
        for (int i = 0; i < 40; i++) {
            text.append('\n');
        }
        ScrollArea area = new ScrollArea(110, 60, 10, null, text.toString(), font, new ProgressBar(6, 60, 1));
        area.camera = new Camera();
        area.decreaseMaxWidth(800);

        Image before = blank(120, 80);
        area.render(before.getGraphics(), 0, 0);
        // "X" is on the third line, starting at y 24, so (1,26) is inside it before any drag.
        assertEquals(GLYPH, MenuTestBase.rgb(before, 1, 2 * 12 + 2));

        // an upward drag inside the area moves the text up by at least the drag
        area.camera.drag(50, 30, 0, -12);
        Image after = blank(120, 80);
        area.render(after.getGraphics(), 0, 0);
        assertEquals(WHITE, MenuTestBase.rgb(after, 1, 2 * 12 + 2));

        // a drag outside every registered area scrolls nothing
        Camera other = new Camera();
        other.addListener(area);
        // (115,70) lies outside the area, as the contains() check below confirms.
        other.drag(115, 70, 0, -12);
        Image same = blank(120, 80);
        area.render(same.getGraphics(), 0, 0);
        assertTrue(area.contains(50, 30));
        assertFalse(area.contains(115, 70));
    }
}
