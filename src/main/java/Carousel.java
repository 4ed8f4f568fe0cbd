/*
 * Lays out a paged grid of 21 level buttons and tracks a horizontal scroll over its pages in fixed
 * point. The constructor derives spacing, column, row and page counts from the button image, then
 * centres the grid. beginDrag, animate and updateTargetFromSelection steer scrollPos toward
 * targetPos. Images.loadLevelSelectDots and Images.loadFrames must run first.
 */
import javax.microedition.lcdui.Image;

public final class Carousel {

    public int rows;
    public int marginX;
    public int marginY;
    private int headerHeight;
    public int width;
    public int height;
    public int pageSize;
    private int cellWidth;
    private int cellHeight;
    int spacingY;
    int spacingX;
    private Image cellImage;
    private Image cellImageAlt;
    ImageButton[][] cells;
    int pageCount;
    int maxScroll;
    int dragX;
    int overscroll;
    int dragState;
    int prevDragX;
    int velocity;
    int fastStep;
    int slowStep;
    int fade;
    int fadeSpeed;
    int dotsX;
    int dotsY;
    int set;
    int selected = 0;
    public int columns;
    public int scrollPos;
    private int slowDivisor = 1300;
    private int fastDivisor = 600;
    TiledFrame frame;
    public int targetPos;

    public Carousel(int set, int w, int h, int my, int hdrH, int mx, int speed) {
        this.set    = set;
        // positions and speeds are fixed-point values scaled by 1024
        fade        = Trig.screenHeight << 10;
        fadeSpeed   = fade / 500;
        frame       = new TiledFrame(Images.blueFrames);
        try {
            cellImage    = Images.levelOkButton;
            cellImageAlt = Images.levelBlockedButton;
        } catch (Exception e) { }
        marginX     = mx;
        marginY     = my;
        headerHeight = hdrH;
        width       = w;
        height      = h;
        cellWidth   = cellImage.getWidth();
        // The button image stacks two states, so one cell is half its height.
        cellHeight  = cellImage.getHeight() >> 1;
        spacingY    = cellHeight * 5 / 4;
        spacingX    = cellWidth * 5 / 4;
        columns     = (width - (marginX << 1)) / spacingX;
        rows        = (height - (marginY + headerHeight)) / spacingY;
        // Recentres the grid: width 240, margin 10 and cell width 40 give spacing 50, 4 columns
        // and a margin of (240 - 200) / 2 = 20.
        marginX     = width - columns * spacingX >> 1;
        pageSize    = columns * rows;
        // Each level index gets two buttons, id 25 in column 0 and id 26 in column 1, both
        // carrying the index as data.
        cells       = new ImageButton[21][2];
        for (int i = 0; i < cells.length; i++) {
            cells[i][0] = new ImageButton(cellImage, i, 25);
            cells[i][0].setEnabled(true);
            cells[i][1] = new ImageButton(cellImageAlt, i, 26);
            cells[i][1].setEnabled(true);
        }
        // Ceiling division: at 8 per page, 21 / 8 = 2 plus one page for the remaining 5, so 3.
        pageCount = 21 / pageSize;
        if (21 % pageSize != 0) pageCount++;
        maxScroll = (pageCount - 1) * width << 10;
        scrollPos = 0;
        overscroll = width / 10 << 10;
        if (DeviceProfile.liteMode) {
            slowDivisor = 500;
            fastDivisor = 300;
        }
        // Lite mode lowers both divisors, so each step is larger.
        fastStep  = (width * speed << 10) / fastDivisor;
        slowStep  = (width * speed << 10) / slowDivisor;
        dotsX     = Trig.screenWidth - Images.levelDots[0].getWidth() * pageCount >> 1;
        dotsY     = Trig.screenHeight - (frame.getTileSize() + (Images.levelDots[0].getHeight() * 3 >> 1));
        dragState = 0;
    }

    public final void beginDrag(int x) {
        dragX      = x << 10;
        dragState  = 1;
        // Setting the target to the current position drops any pending snap.
        targetPos  = scrollPos;
    }

    public final void animate() {
        // Only velocity is set here, aimed at targetPos; scrollPos changes only on the snap within
        // one fastStep.
        if (Math.abs(targetPos - scrollPos) < fastStep) {
            velocity  = 0;
            scrollPos = targetPos;
        } else if (targetPos > scrollPos) {
            velocity = fastStep;
        } else if (targetPos < scrollPos) {
            velocity = -fastStep;
        }
    }

    public final void updateTargetFromSelection() {
        // With 4 columns, 2 rows and selected 9, page 1 gives targetPos = screenWidth << 10.
        targetPos = selected / (columns * rows) * (Trig.screenWidth << 10);
    }
}
