/*
 * Plays short scripted screens built from a static table. loadStep maps a scene id and stage to
 * one script entry and turns one step row of it into a text frame, a button array and a flat list
 * of positioned animations. update slides the frame in from the right edge and advances and loops
 * every animation, and paint draws the background, the frame with its text, the animations and the
 * buttons. nextStep and previousStep reload the neighbouring row, and nextStep clears active after
 * the last step. All state is static and shared, so a successful loadStep must come before paint
 * or update, and each load replaces items, textIndex and usually effects.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Each script entry is one scene. Row 0 only holds {{0},{initialValue}}, so stepCount is rows
 * minus one and step n reads row n+1. initialValue is declared above script, so static
 * initialisation has set it to 1 before the table reads it; moving it below script would store 0.
 * In type-2 entries the last three values are x as a percent of screen width, y as a percent of
 * the distance down from mid-screen, and a Graphics anchor.
 */
public final class SceneController {
    // номер сцены
    private static int sceneId;
    // стадия сцены
    private static int stage;

    // значение служебной строки сценария, горизонтальный сдвиг рамки, ширина первой картинки меню
    private static int initialValue = 1, scrollX = 0, imageWidth = 0;

    // массив с информацией о сцене
    // строка 0 каждой сцены служебная, далее по строке на каждый шаг:
    // {1, рамка, текст} - рамка с текстом, {3, маска} - кнопки, {2, тип, ...} - картинки
    private static int[][][][] script = {{
        // здесь описывается сценарий сцены 0
        {{0}, {initialValue}},
        // установка фона, экрана текста, кнопок
        {{1, 0, 65}, {3, 2}, {2, 1, 4, 50, 90, 3}, {2, 9, 35, 50, 0, 17}},
        {{1, 0, 66}, {3, 2}, {2, 1, 4, 50, 90, 3}, {2, 9, 50, 50, 0, 20},
            {2, 9, 33, 50, 0, 24}, {2, 9, 49, 50, 0, 40}, {2, 8, 1, 50, 0, 40}},
    }, {
        // сцена 1, экран 0
        {{0}, {initialValue}},
        {{1, 0, 68}, {3, 2}, {2, 1, 3, 50, 90, 3}},
    }, {
        {{0}, {initialValue}},
        {{1, 0, 69}, {3, 2}, {2, 1, 1, 50, 85, 3}, {2, 9, 36, 50, 0, 3}},
        {{1, 0, 70}, {3, 2}, {2, 1, 2, 50, 85, 3}},
    }, {
        {{0}, {initialValue}},
        {{1, 0, 72}, {3, 2}, {2, 1, 1, 25, 85, 3}},
        {{1, 0, 73}, {3, 2}, {2, 1, 2, 25, 85, 3}},
    }, {
        {{0}, {initialValue}},
        {{1, 0, 74}, {3, 2}, {2, 1, 3, 60, 88, 3}},
    }, {
        {{0}, {initialValue}},
        {{1, 0, 75}, {3, 2}, {2, 1, 4, 60, 88, 3}},
    }, {
        {{0}, {initialValue}},
        {{1, 0, 76}, {3, 2}, {2, 2, 1, 10, 90, 6}, {2, 1, 4, 90, 85, 10}},
        {{1, 1, 77}, {3, 2}, {2, 2, 4, 10, 90, 6}, {2, 1, 1, 90, 85, 10}},
    }, {
        {{0}, {initialValue}},
        {{1, 0, 78}, {3, 2}, {2, 2, 1, 75, 83, 6}, {2, 1, 2, 75, 85, 10}},
    }, {
        {{0}, {initialValue}},
        {{1, 1, 79}, {3, 2}, {2, 2, 2, 75, 83, 10}, {2, 1, 1, 75, 85, 6}},
        {{1, 0, 80}, {3, 2}, {2, 2, 1, 75, 83, 10}, {2, 1, 2, 75, 85, 6}},
        {{1, 1, 81}, {3, 2}, {2, 2, 4, 75, 83, 10}, {2, 1, 1, 75, 85, 6}},
        {{1, 0, 82}, {3, 2}, {2, 2, 1, 75, 83, 10}, {2, 1, 3, 75, 85, 6}},
    }, {
        {{0}, {initialValue}},
        {{1, 1, 83}, {3, 2}, {2, 2, 4, 75, 83, 10}, {2, 1, 1, 75, 85, 6}, {2, 3, 1, 25, 80, 3}},
        {{1, 2, 84}, {3, 2}, {2, 2, 1, 75, 83, 10}, {2, 1, 1, 75, 85, 6}, {2, 3, 5, 25, 80, 3}},
        {{1, 2, 85}, {3, 2}, {2, 2, 1, 75, 83, 10}, {2, 1, 1, 75, 85, 6}, {2, 3, 3, 25, 80, 3}},
    }, {
        {{0}, {initialValue}},
        {{1, 0, 86}, {3, 2}, {2, 1, 4, 75, 83, 10}, {2, 2, 1, 75, 85, 6}, {2, 3, 1, 25, 80, 3}},
        {{1, 2, 87}, {3, 2}, {2, 1, 1, 75, 83, 10}, {2, 2, 1, 75, 85, 6}, {2, 3, 2, 25, 80, 3}},
    }, {
        {{0}, {initialValue}},
        {{1, 3, 88}, {3, 2}, {2, 1, 1, 15, 83, 3}, {2, 2, 1, 30, 85, 3}, {2, 3, 1, 45, 80, 3}, {2, 4, 4, 80, 80, 3}},
        {{1, 3, 89}, {3, 2}, {2, 1, 1, 15, 83, 3}, {2, 2, 1, 30, 85, 3}, {2, 3, 1, 45, 80, 3}, {2, 4, 5, 80, 80, 3}},
    }, {
        {{0}, {initialValue}},
        {{1, 0, 90}, {3, 2}, {2, 1, 2, 15, 83, 3}, {2, 2, 1, 30, 85, 3}, {2, 3, 1, 45, 80, 3}, {2, 4, 1, 80, 80, 3}},
        {{1, 2, 91}, {3, 2}, {2, 1, 1, 15, 83, 3}, {2, 2, 1, 30, 85, 3}, {2, 3, 3, 45, 80, 3}, {2, 4, 1, 80, 80, 3}},
        {{1, 3, 92}, {3, 2}, {2, 1, 1, 15, 83, 3}, {2, 2, 1, 30, 85, 3}, {2, 3, 1, 45, 80, 3}, {2, 4, 3, 80, 80, 3}},
    }, {
        {{0}, {initialValue}},
        {{1, 0, 93}, {3, 2}, {2, 1, 2, 15, 83, 3}, {2, 2, 1, 30, 85, 3}, {2, 3, 1, 45, 80, 3}, {2, 4, 1, 80, 80, 3}},
    }, {
        {{0}, {initialValue}},
        {{1, 1, 94}, {3, 2}, {2, 1, 1, 15, 83, 3}, {2, 2, 2, 30, 85, 3}, {2, 3, 1, 45, 80, 3}, {2, 4, 1, 80, 80, 3}},
    }, {
        {{0}, {initialValue}},
        {{1, 0, 95}, {3, 2}, {2, 1, 2, 15, 83, 3}, {2, 2, 1, 30, 85, 3}, {2, 3, 1, 45, 80, 3},{2, 4, 1, 55, 80, 3},{2, 5, 1, 85, 80, 3}},
        {{1, 4, 96}, {3, 2}, {2, 1, 1, 15, 83, 3}, {2, 2, 1, 30, 85, 3}, {2, 3, 1, 45, 80, 3},{2, 4, 1, 55, 80, 3},{2, 5, 4, 85, 80, 3}},
        {{1, 1, 97}, {3, 2}, {2, 1, 1, 15, 83, 3}, {2, 2, 4, 30, 85, 3}, {2, 3, 1, 45, 80, 3},{2, 4, 1, 55, 80, 3},{2, 5, 1, 85, 80, 3}},
        {{1, 4, 98}, {3, 2}, {2, 1, 2, 15, 83, 3}, {2, 2, 1, 30, 85, 3}, {2, 3, 1, 45, 80, 3},{2, 4, 1, 55, 80, 3},{2, 5, 3, 85, 80, 3}},
    }, {
        {{0}, {initialValue}},
        {{1, 3, 99}, {3, 2}, {2, 1, 1, 15, 83, 3}, {2, 2, 1, 30, 85, 3}, {2, 3, 1, 45, 80, 3},{2, 4, 4, 55, 80, 3},{2, 5, 1, 85, 80, 3}},
        {{1, 4, 100}, {3, 2}, {2, 1, 1, 15, 83, 3}, {2, 2, 1, 30, 85, 3}, {2, 3, 1, 45, 80, 3},{2, 4, 1, 55, 80, 3},{2, 5, 4, 85, 80, 3}},
    }, {
        {{0}, {initialValue}},
        {{1, 3, 101}, {3, 2}, {2, 1, 1, 15, 83, 3}, {2, 2, 1, 30, 85, 3}, {2, 3, 1, 45, 80, 3},{2, 4, 4, 55, 80, 3},{2, 5, 1, 85, 80, 3}},
    }, {
        {{0}, {initialValue}},
        {{1, 4, 102}, {3, 2}, {2, 1, 1, 15, 83, 3}, {2, 2, 1, 30, 85, 3}, {2, 3, 1, 45, 80, 3},{2, 4, 1, 55, 80, 3},{2, 5, 3, 85, 80, 3}},
    }, {
        {{0}, {initialValue}},
        {{1, 1, 103}, {3, 2}, {2, 1, 1, 15, 83, 3}, {2, 2, 2, 30, 85, 3}, {2, 3, 1, 45, 80, 3},{2, 4, 1, 55, 80, 3},{2, 5, 1, 85, 80, 3}},
        {{1, 0, 104}, {3, 2}, {2, 1, 4, 15, 83, 3}, {2, 2, 1, 30, 85, 3}, {2, 3, 1, 45, 80, 3},{2, 4, 1, 55, 80, 3},{2, 5, 1, 85, 80, 3}},
    }, {
        {{0}, {initialValue}},
        {{1, 5, 105}, {3, 2}, {2, 1, 1, 15, 83, 3}, {2, 2, 2, 30, 85, 3}, {2, 3, 1, 45, 80, 3},{2, 4, 1, 55, 80, 3},{2, 5, 1, 85, 80, 3}},
    }, {
        {{0}, {initialValue}},
        {{1, 5, 105}, {3, 2}, {2, 1, 1, 15, 83, 3}, {2, 2, 2, 30, 85, 3}, {2, 3, 1, 45, 80, 3},{2, 4, 1, 55, 80, 3},{2, 5, 1, 85, 80, 3}},
    }, {
        {{0}, {initialValue}},
        {{1, 1, 107}, {3, 2}, {2, 1, 1, 15, 83, 3}, {2, 2, 2, 30, 85, 3}, {2, 3, 1, 45, 80, 3},{2, 4, 1, 55, 80, 3},{2, 5, 1, 20, 90, 3},{2, 7, 113, 85, 80, 3 }},
        {{1, 0, 108}, {3, 2}, {2, 1, 2, 15, 83, 3}, {2, 2, 1, 30, 85, 3}, {2, 3, 1, 45, 80, 3},{2, 4, 1, 55, 80, 3},{2, 5, 1, 20, 90, 3},{2, 7, 113, 85, 80, 3 }},
    }, {
        {{0}, {initialValue}},
        {{3, 2}, {2, 1, 4, 15, 83, 3}, {2, 2, 4, 30, 85, 3}, {2, 3, 4, 45, 80, 3},{2, 4, 4, 55, 80, 3},{2, 5, 4, 20, 90, 3}}
    }};
    // текущий шаг
    private static int step = 0;
    // число шагов в сцене
    private static int stepCount = 0;
    // активность сцены (да/нет)
    private static boolean active = false;
    // элементы для рисования, по четыре записи: анимация, x, y, якорь
    private static Vector items;
    // кнопки
    private static ImageButton[] effects;
    // рамка текста
    private static TiledFrame frame;
    // индекс текста
    private static int textIndex;
    // высота текста и вертикальное смещение рамки
    private static int textHeight, textOffsetY;

    /**
     * Rebuilds all per-step state from script. scrollX is reset to the screen width on every call,
     * so each step slides in again, including steps reached through nextStep and previousStep.
     */
    public static void loadStep(int id, int stageId, int stepIndex) {

        // imageWidth shrinks the vertical range of item positions, so a y percent of 100 lands
        // imageWidth pixels above the bottom edge.
        imageWidth = Images.menuImages[0].getWidth();
        scrollX = Trig.screenWidth;           // рамка выезжает с правого края экрана
        sceneId = id;
        stage = stageId;
        // определение индекса сцены в массиве script
        int signature = -1;
        // Stages missing from the inner switches, and ids other than 0, 1, 2 and -1, leave
        // signature at -1. Example: id 1 with stage 4 gives entry 14, while id -1 ignores stageId
        // and always gives the last entry, 23.
        switch (id) {
            case 0:
                switch (stageId) {
                    case 0: signature = 0; break;
                    case 1: signature = 1; break;
                    case 2: signature = 2; break;
                    case 3: signature = 3; break;
                    case 4: signature = 4; break;
                    case 6: signature = 5; break;
                    case 7: signature = 6; break;
                    case 8: signature = 7; break;
                    case 11: signature = 8; break;
                    case 14: signature = 9; break;
                    case 20: signature = 10; break;
                }
                break;
            case 1:
                switch (stageId) {
                    case 0: signature = 11; break;
                    case 1: signature = 12; break;
                    case 3: signature = 13; break;
                    case 4: signature = 14; break;
                    case 7: signature = 15; break;
                    case 14: signature = 16; break;
                }
                break;
            case 2:
                switch (stageId) {
                    case 0: signature = 17; break;
                    case 3: signature = 18; break;
                    case 7: signature = 19; break;
                    case 14: signature = 20; break;
                    case 17: signature = 21; break;
                    case 20: signature = 22; break;
                }
                break;
            case -1:
                signature = 23;
        }
        // если сигнатуры не существует (-1), выключаем сцену
        if (signature < 0) {
            // Returning here skips the rebuild, so items, effects, frame and textIndex keep the
            // values from the previous load.
            active = false;
            return;
        }

        sceneId = id;
        stage = stageId;
        // включаем сцену
        active = true;
        // назначаем номер шага
        step = stepIndex;
        // назначаем число шагов
        stepCount =  script[signature].length - 1;
        // инициализация ленты
        items = new Vector();
        // -1: текста нет
        textIndex = -1;

        // разбор записей текущего шага
        for (int b = 0; b < script[signature][stepIndex + 1].length; b++) {
            // The first value of each entry picks its kind: 1 is a frame with text, 2 a picture
            // and 3 the buttons; any other kind is ignored. stepIndex must be below stepCount, or
            // reading row stepIndex + 1 throws ArrayIndexOutOfBoundsException.
            switch (script[signature][stepIndex + 1][b][0]) {
                case 1:
                    int[] data = script[signature][stepIndex + 1][b];
                    // data[1] indexes Resources.colorFrames, so it must be a valid index there. The
                    // script uses values 0 to 5.
                    frame = Resources.colorFrames[data[1]];
                    // textIndex indexes Strings.texts, and paint draws the frame only while it is
                    // 0 or more.
                    textIndex = data[2];
                    Images.fontQuinary.setText(Strings.texts[textIndex]);
                    // высота текста при переносе по ширине рамки
                    textHeight = Images.fontQuinary.measureLines(Strings.texts[textIndex],
                            Trig.screenWidth - (frame.getTileSize() << 1));
                    // A frame at least half the screen tall stays at offset 0; a shorter one is
                    // centred in the top half. Example: screenHeight 320, tile 8 and textHeight 60
                    // give frameHeight 76 and an offset of (160 - 16 - 60) >> 1 = 42.
                    textOffsetY = 0;
                    // высота рамки вместе с текстом
                    int frameHeight = textHeight + (frame.getTileSize() << 1);
                    // центрирование рамки в верхней половине экрана
                    if (frameHeight < Trig.screenHeight >> 1)
                        textOffsetY = ((Trig.screenHeight >> 1) - (frame.getTileSize() << 1) - textHeight) >> 1;
                    break;
                // The continue below applies to the for loop, so it skips only this entry and the
                // rest of the row is still parsed.
                case 2:
                    // на узких экранах картинки не добавляются
                    if (Trig.screenWidth <= 128) continue;
                    data = script[signature][stepIndex + 1][b];
                    // Codes up to 5 pick a colour set and a motion. Codes 6, 7, 8 and 9 are
                    // handled by the branches below, and any other code adds nothing.
                    if (data[1] <= 5) {

                        data = script[signature][stepIndex + 1][b];

                        FrameAnimation animation = null;
                        int[] path = new int[0];         // путь анимации (шаблон)

                        int colorIndex = 0;
                        // индекс набора картинок
                        switch (data[1]) {
                            // Code 1 uses set 2, code 2 set 3, code 3 set 0, code 4 set 4 and code
                            // 5 set 1. Any other code up to 5 keeps set 0.
                            case 1: colorIndex = 2; break;
                            case 2: colorIndex = 3; break;
                            case 3: colorIndex = 0; break;
                            case 4: colorIndex = 4; break;
                            case 5: colorIndex = 1; break;
                        }

                        // выбор пути и картинок анимации
                        switch (data[2]) {
                            // Values 1 and 2 only choose a path and leave animation null, so they
                            // get the wakeFrames default below. Values 3 and 4 build their own
                            // animation, and 5 copies a prebuilt one chosen by data[1] while
                            // keeping the empty path. Any other value keeps the empty path with
                            // the default.
                            case 1:
                                path = Trig.pathHold;
                                break;
                            case 2:
                                path = Trig.pathSettle;
                                break;
                            case 3:
                                path = Trig.pathRewind;
                                animation = new FrameAnimation(Images.wakeFrames[colorIndex], path, true, true);
                                break;
                            case 4:
                                path = Trig.pathWave;
                                animation = new FrameAnimation(new Bitmap(Images.waveBricks[colorIndex]), path, true, true);
                                break;
                            case 5: // копия готовой анимации
                                switch (data[1]) {
                                    case 1: animation = Images.purpleAnims[0].copy(); break;
                                    case 2: animation = Images.redAnims[0].copy(); break;
                                    case 3: animation = Images.blueAnims[0].copy(); break;
                                    case 4: animation = Images.yellowWalkAnims[0].copy(); break;
                                    case 5: animation = Images.greenAnims[0].copy(); break;
                                }
                        }
                        // по умолчанию - анимация из wakeFrames
                        if (animation == null) animation = new FrameAnimation(Images.wakeFrames[colorIndex], path, true, true);

                        items.addElement(animation);
                        // Example: screenWidth 240 with data[3] 50 gives x = 120; screenHeight
                        // 320, imageWidth 40 and data[4] 90 give y = 160 + (120 * 90) / 100 = 268.
                        // The four values are added together because paint and update read items
                        // in strides of four.
                        items.addElement(new Integer(data[3] * Trig.screenWidth / 100));    // x в процентах ширины экрана
                        items.addElement(new Integer((Trig.screenHeight >> 1)              // y от центра экрана
                                + (((Trig.screenHeight >> 1) - imageWidth) * data[4]) / 100));
                        // Anchors are Graphics bit sets; the 3 used in the script is
                        // HCENTER|VCENTER.
                        items.addElement(new Integer(data[5]));                                // якорь
                    }

                    else if (data[1] == 7) addItem(data);                    // готовая анимация
                    else if (data[1] == 6) addItem(data);                    // готовая анимация
                    else if (data[1] == 9) addRepeatedImages(data);          // ряд одинаковых картинок
                    else if (data[1] == 8) {   //добавление стрелочек
                        // Arrows follow pathTable[data[2]] and get savedIndex data[2] + 1. That
                        // value is positive for any data[2] of 0 or more, which is what marks them
                        // for bobbing in paint, and its parity sets the direction. Example:
                        // data[2] 1 gives savedIndex 2, which is even, so the arrow moves
                        // vertically.
                        FrameAnimation animation = new FrameAnimation(new Bitmap(Images.arrowsImage), Trig.pathTable[data[2]], true, true);
                        animation.savedIndex = data[2]+1;
                        items.addElement(animation);
                        items.addElement(new Integer(data[3] * Trig.screenWidth / 100));
                        items.addElement(new Integer((Trig.screenHeight >> 1) + (((Trig.screenHeight >> 1) - imageWidth) * data[4]) / 100));
                        items.addElement(new Integer(data[5]));
                    }

                    break;
                // кнопки
                case 3:
                    // загружаем данные массива
                    data = script[signature][stepIndex + 1][b];
                    // три кнопки, каждая включается своим битом маски
                    effects = new ImageButton[3];

                    // Bit 2 fills slot 1, bit 1 fills slot 0 and bit 4 fills slot 2; unselected
                    // slots stay null and paint skips them. Every script row uses mask 2, which
                    // leaves only slot 1. A row with no type-3 entry keeps the previous array.
                    if ((data[1] & 2) != 0) {
                        effects[1] = new ImageButton(Images.menuImages[2], 1, 30);
                        effects[1].setEnabled(true);
                    }
                    else effects[1] = null;

                    if ((data[1] & 1) != 0){
                        effects[0] = new ImageButton(Images.menuImages[4], 0, 30);
                        effects[0].setEnabled(true);
                    }
                    else effects[0] = null;

                    if ((data[1] & 4) != 0) {
                        effects[2] = new ImageButton(Images.menuImages[3], 2, 30);
                        effects[2].setEnabled(true);
                    }
                    else effects[2] = null;
            }
        }
    }

    /**
     * Needs items and effects to have been built by a loadStep that found a script entry.
     */
    public static void paint(Graphics g) {
        BoardView.getInstance().fillBackground(g, Trig.screenWidth,Trig.screenHeight);
        // The extra background layers are drawn only when Config.hasBackdrop is false.
        if (!Config.hasBackdrop)
            BoardView.getInstance().paintBackgroundLayers(g, 0x1F40);

        // frame keeps the previous step's object, so the textIndex check is what hides the frame
        // on steps that have no type-1 entry.
        if (frame != null && textIndex >= 0) {
            int tileSize = frame.getTileSize();
            // The interior starts one tile in from scrollX, so the border begins at scrollX and
            // the whole box slides with it.
            frame.draw(g, scrollX + tileSize, textOffsetY + tileSize, Trig.screenWidth - (tileSize << 1), textHeight);
            // Restores the full screen clip after the frame drawing changed it, so the text is not
            // cut off.
            g.setClip(0, 0, Trig.screenWidth, Trig.screenHeight);
            Images.fontQuinary.drawTextSized(g, Strings.texts[textIndex], scrollX + tileSize, textOffsetY + tileSize, Trig.screenWidth - (tileSize << 1), Graphics.TOP | Graphics.LEFT);
        }

        // Clears any clip left by the frame or text drawing before the items are drawn.
        g.setClip(0, 0, Trig.screenWidth, Trig.screenHeight);

        // --------------------------------
        // здесь рисуется картинка
        // --------------------------------
        for (int b = 0; b < items.size() >> 2; b++) {
            // Only complete groups of four are read: size >> 2 gives the count, and b << 2 gives
            // the offset of the animation in each group.
            FrameAnimation animation = (FrameAnimation)items.elementAt(b << 2);    // анимация
            int x = ((Integer)items.elementAt((b << 2) + 1)).intValue();           // координата х
            int y = ((Integer)items.elementAt((b << 2) + 2)).intValue();           // координата y
            int anchor = ((Integer)items.elementAt((b << 2) + 3)).intValue();      // якорь

            // стрелки покачиваются
            if (animation.savedIndex > 0) {
                // смещение покачивания
                int move = (((int)((System.currentTimeMillis() / 2) % 300) / 50) * Images.arrowsImage.getHeight()) / 10;
                // (millis / 2) % 300 runs from 0 to 299, so dividing by 50 gives a step from 0 to
                // 5. The offset therefore rises by a tenth of the arrow image height every 100 ms
                // and drops back to 0 after 600 ms. Example: a height of 20 gives offsets 0, 2, 4,
                // 6, 8 and 10.
                if (animation.savedIndex % 2 == 0) animation.draw(g, x, y + move, anchor); // чётные - по вертикали
                else animation.draw(g, x + move, y, anchor);                                // нечётные - по горизонтали
            }

            else animation.draw(g, x, y, anchor);
        }

        // Slots 2 and 1 share the bottom-right anchor, so when both exist slot 1 is drawn over
        // slot 2. Slot 0 sits at the bottom-left.
        if (effects[2] != null) effects[2].draw(g, Trig.screenWidth, Trig.screenHeight,
                Graphics.BOTTOM | Graphics.RIGHT);
        if (effects[1] != null) effects[1].draw(g, Trig.screenWidth, Trig.screenHeight,
                Graphics.BOTTOM | Graphics.RIGHT);
        if (effects[0] != null) effects[0].draw(g, 0, Trig.screenHeight, Graphics.BOTTOM | Graphics.LEFT);

        // Registers the whole screen as one touch region on every paint, using the same 30 the
        // buttons are built with.
        TouchRegions.addRegion(0, 0, Trig.screenWidth, Trig.screenHeight, 30, 1);
    }

    /**
     * The slide covers the full screen width in about 500 units of dt. When the scaled delta
     * rounds down to 0, a fixed eighth of the width is used instead so the slide still ends.
     * Example: width 240 with dt 50 moves 24 px per call; with dt 1 the delta is 0, so it moves 30
     * px.
     */
    public static void update(int dt) {
        if (scrollX > 0) {
            int delta = (dt * Trig.screenWidth) / 500;
            if (delta > 0) scrollX -= delta;
            else scrollX -= Trig.screenWidth >> 3;
        }
        // Clamping removes any overshoot, so the frame always stops exactly at 0.
        if (scrollX < 0) scrollX = 0;
        for (int b = 0; b < items.size() >> 2; b++) {
            final FrameAnimation animation = (FrameAnimation)items.elementAt(b << 2);
            // A finished animation is reset, so every item loops. A row from addRepeatedImages
            // puts one animation object in several groups, so that object gets update once per
            // copy on each call.
            animation.update(dt);
            if (animation.finished) {
                animation.reset();
            }
        }
    }

    /**
     * Adds count groups that all refer to one FrameAnimation, placed side by side. Example:
     * data[2] 35 gives count 35 & 15 = 3 and image index (35 & 240) >> 4 = 2.
     */
    private static void addRepeatedImages(int[] data) {
        // ряд одинаковых картинок; data[2] задаёт:
        // 1. число копий (младшие 4 бита)
        int count = data[2] & 15;
        // 2. индекс картинки (следующие 4 бита)
        int index = (data[2] & 240) >> 4;
        FrameAnimation animation = new FrameAnimation(new Bitmap(Images.fadeBricks[index]), Trig.pathBase, true, false);
        // 3. ширина одной картинки
        int width = Images.fadeBricks[index].getWidth();
        // 4. итоговая ширина (ширина * количество)
        int totalWidth = width * count;
        // 5. координата x
        int x = (data[3] * Trig.screenWidth) / 100;
        // 6. координата y
        int y =  (Trig.screenHeight >> 1) + (((Trig.screenHeight >> 1) - imageWidth) * data[4]) / 100;

        // выравнивание ряда по флагам data[5]
        if ((data[5] & 1) != 0) x -= totalWidth >> 1;
        else if ((data[5] & 8) != 0) x -= totalWidth;
        // data[5] holds Graphics anchor bits. HCENTER (1) shifts the row left by half its total
        // width and RIGHT (8) by all of it. VCENTER (2) and BOTTOM (32) shift it up by half or all
        // of the image width, since the width is also used for the vertical shift. Example: width
        // 16, count 3 and data[5] 17 (HCENTER|TOP) move x left by 24.
        if ((data[5] & 2) != 0) y -= width >> 1;
        else if ((data[5] & 32) != 0) y -= width;
        for (int b = 0; b < count; b++) {
            items.addElement(animation);
            items.addElement(new Integer(x));
            items.addElement(new Integer(y));
            // Each copy is anchored TOP|LEFT because the alignment has already been applied to x
            // and y.
            items.addElement(new Integer(Graphics.TOP | Graphics.LEFT));
            // сдвиг к следующей картинке
            x += width;
        }
    }

    private static void addItem(int[] data) {
        // Codes 6 and 7 both land here. data[2] must be at least 100; the script's 113 selects
        // specialAnims[13]. The position uses the same percent formulas as loadStep.
        FrameAnimation animation = Images.specialAnims[(data[2] - 100)].copy();
        items.addElement(animation);
        items.addElement(new Integer((data[3] * Trig.screenWidth) / 100));   // x в процентах ширины экрана
        items.addElement(new Integer((Trig.screenHeight >> 1) + (((Trig.screenHeight >> 1) - imageWidth) * data[4]) / 100));    // y от центра экрана
        items.addElement(new Integer(data[5]));                            // якорь
    }

    public static void nextStep() {
        // stepCount counts steps, so the last valid step is stepCount - 1. Example: a scene with
        // two step rows has stepCount 2, so step 0 loads step 1 and step 1 clears active instead.
        // ++step changes step before the call, and loadStep then sets it again to the same value.
        if (step < stepCount - 1) loadStep(sceneId, stage, ++step);
        else active = false;
    }

    public static void stop() {
        active = false;
    }

    public static void previousStep() {
        // At step 0 nothing happens, not even the slide-in reset.
        if (step > 0) loadStep(sceneId, stage, --step);
    }

    public static boolean isActive() {
        return active;
    }
}
