package EvtaVex;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;
import unnamed.GameHud;
import unnamed.LoadingScreen;
import unnamed.Meteor;
import unnamed.Sprite;
import unnamed.TextWrapper;

/**
 * Full-screen game canvas that also implements Runnable, so its run loop can drive updates on a
 * separate thread.
 * This class handles logo, loading and in-game input. Much of its state is shared through static
 * flags (statusMenuOpen, placeShown, placeOpen, frameCounter, statusMenuPage) that other classes also read and
 * write.
 * 游戏主画布类
 * 负责游戏界面的渲染
 * 继承Canvas并实现Runnable接口
 */
public final class GameCanvas2
extends Canvas
implements Runnable {
    private static final int STATE_LOGO = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_GAME = 2;
    private MyMIDlet midlet;
    private Graphics graphics;
    private LoadingScreen loadingScreen;
    private int phase = 0;
    private NpcScene mapView;
    private Meteor[] meteors;
    private int meteorCount = 10;
    private Sprite arrowSprite;
    private Sprite markerSprite;
    private Sprite cursorTopLeft;
    private Sprite cursorTopRight;
    private Sprite cursorBottomLeft;
    private Sprite cursorBottomRight;
    private Sprite fireSprite;
    private Sprite towerSprite;
    private Sprite[] buildingSprites;
    private Sprite buildingCopy;
    private Sprite rippleSprite;
    private Sprite rippleSprite2;
    private Sprite fishSprite;
    private Sprite fishSprite2;
    private Sprite menuSprite;
    private Sprite effectSprite;
    private Sprite[] flashSprites;
    private int[] flashWaits;
    private boolean[] flashPlaying;
    /**
     * Static, so every instance of this canvas shares one value, and other classes can read or
     * change it without holding a reference.
     */
    public static boolean statusMenuOpen;
    private boolean blink = true;
    private boolean shaking;
    private boolean bounceA;
    private boolean bounceB;
    /**
     * Static and public, like statusMenuOpen and placeOpen, so the place state outlives any single canvas
     * instance.
     */
    public static boolean placeShown = false;
    public static boolean placeOpen = false;
    private boolean optionOpen;
    private boolean panelArrived;
    private boolean rankPanelArrived = false;
    private boolean leftHeld;
    private boolean rightHeld;
    private int holdTicks;
    private int bobOffset;
    private int bobDirection;
    /**
     * The held direction key (1 up, 2 down, 3 left, 4 right, 0 none), reset to zero in the static
     * initializer when the class loads.
     */
    public static int frameCounter;
    private int cursorX = 100;
    private int cursorY = 160;
    public static int statusMenuPage = 0;
    private int statusPanelY = -240;
    private int offsetX = -50;
    private int offsetY = -100;
    private int mapWidth;
    private int mapHeight;
    private int originX;
    private int originY;
    private int shakeTicks;
    private int bounceOffset;
    private int bounceTicksA;
    private int bounceTicksB;
    private int quantity = 1;
    /**
     * Each row starts with an x and a y. The first six rows add a 0x1a by 0x38 size and a 0 in the
     * last column. The remaining rows have zero size and a non-positive tag that falls from -1 to
     * -13, and the last two rows carry a sixth element of 0 and 1.
     */
    private int[][] drawOrder = {
            {0xf2, 0xd5, 0x1a, 0x38, 0},
            {0x10b, 0xf0, 0x1a, 0x38, 0},
            {0x12c, 0x102, 0x1a, 0x38, 0},
            {0x171, 0x167, 0x1a, 0x38, 0},
            {0x10b, 0x198, 0x1a, 0x38, 0},
            {0x134, 0x1a5, 0x1a, 0x38, 0},
            {0xfa, 0x114, 0, 0, -1},
            {0x86, 0xc5, 0, 0, -2},
            {0x150, 0x124, 0, 0, -2},
            {0x171, 0x7b, 0, 0, -3},
            {0x7c, 0x15a, 0, 0, -4},
            {0xb4, 0x54, 0, 0, -5},
            {0x39, 0xda, 0, 0, -6},
            {0xc9, 0xf3, 0, 0, -6},
            {0x1a4, 0x90, 0, 0, -7},
            {0x36, 0x1b6, 0, 0, -8},
            {0x1b7, 0x154, 0, 0, -9},
            {0x110, 0x6f, 0, 0, -10},
            {0x63, 0xd1, 0, 0, -10},
            {0xb8, 0x196, 0, 0, -10},
            {0x88, 0x1a9, 0, 0, -10},
            {0x115, 0x1a8, 0, 0, -10},
            {0x1a2, 0x9c, 0, 0, -11},
            {0x12c, 0x146, 0, 0, -11},
            {0x1a8, 0x8d, 0, 0, -12},
            {0x14e, 0x131, 0, 0, -12},
            {0x116, 0x13b, 0, 0, -13, 0},
            {0xe1, 0x199, 0, 0, -13, 1}
    };
    /**
     * Grid of 25 rows by 25 columns. Cells 1 to 7 mark separate regions and 0 marks empty cells;
     * the first row and the last two rows are all 0.
     */
    private byte[][] placeMap = {
            new byte[25],
            {0, 0, 0, 0, 0, 0, 4, 4, 4, 4, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 4, 4, 4, 4, 4, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 4, 4, 4, 4, 4, 4, 0, 0, 0, 0, 5, 5, 5, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 4, 4, 4, 4, 4, 0, 0, 0, 0, 5, 5, 5, 5, 5, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 5, 5, 5, 5, 5, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 5, 5, 5, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 6, 6, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 6, 6, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 6, 6, 6, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 2, 2, 2, 2, 0, 0, 0, 0, 0, 0, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 2, 2, 2, 2, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 2, 2, 2, 2, 2, 2, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 7, 0, 0, 0, 0},
            {0, 0, 0, 0, 2, 2, 2, 2, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 7, 7, 7, 0, 0, 0, 0},
            {0, 0, 3, 0, 0, 0, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 7, 7, 7, 7, 7, 0, 0, 0, 0},
            {0, 3, 3, 3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 7, 7, 7, 7, 7, 0, 0, 0, 0},
            {0, 3, 3, 3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 7, 7, 7, 7, 7, 0, 0, 0, 0},
            {3, 3, 3, 3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 7, 7, 7, 7, 0, 0, 0, 0, 0},
            {0, 3, 3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 7, 7, 0, 0, 0, 0, 0, 0, 0},
            new byte[25],
            new byte[25]
    };
    /**
     * Holds 12 images: indices 0 to 11.
     */
    private Image[] photoImages = new Image[12];
    private Image checkImage;
    private Image hudTopImage;
    private Image hudBottomImage;
    private Image mapImage;
    private Image treeImage;
    private Image lotusLeafImage;
    private Image timeOfDayImage;
    private Image backdropImage;
    private Image quickSlotBarImage;
    private Image skillSlotBarImage;
    private Image levelLabelImage;
    private Image[] placeNameImages;
    private Image[] buildingLabelImages;
    private Image chooseQuestImage;
    private Image switchImage;
    private Image buyImage;
    private Image sellImage;
    private Image storeTakeImage;
    private Image viewRequirementsImage;
    private Image requirementsTextImage;
    private Image requirementsImage;
    private Image[] itemNameImages;
    private Image[] storageTextImages;
    private Image[] craftTextImages;
    private Image[] upgradeTextImages;
    private Image[] statusTitleImages;
    private Image[] skillNameImages;
    private Image[] statArrowImages;
    private Image goldFrameImage;
    private Image propFrameImage;
    private Image inProgressImage;
    private Image progressBarImage;
    private Image portraitImage;
    private Image[] questTitleImages;
    private Image[] questPlaceImages;
    private Image[] rankNameImages;
    private int portraitSlide = -80;
    private int optionPortraitSlide = -80;
    private String introText = "\u5f88\u4e45\u4ee5\u524d\uff0c\u5728\u8fd9\u5757\u5927\u9646\u4e0a\u5b58\u5728\u7740\u51e0\u4e2a\u90e8\u843d\u79cd\u65cf\uff0c\u4ed6\u4eec\u662f\u6587\u660e\u90e8\u843d\uff0c\u51b0\u96ea\u4eba\u90e8\u843d\uff0c\u638c\u706b\u8005\u90e8\u843d\uff0c\u5e7d\u6697\u8c37\u90e8\u843d\u3002\u5728\u8fd9\u51e0\u4e2a\u90e8\u843d\u5f53\u4e2d\uff0c\u6587\u660e\u90e8\u843d\u7684\u52bf\u529b\u6700\u5c0f\uff0c\u800c\u52bf\u529b\u6700\u5927\u7684\u5219\u662f\u5e7d\u6697\u8c37\u90e8\u843d\uff0c\u4ed6\u4eec\u51ed\u501f\u7740\u72ec\u6709\u7684\u9ed1\u6697\u9b54\u6cd5\uff0c\u6210\u529f\u7684\u5c06\u51b0\u96ea\u4eba\u90e8\u843d\u4e0e\u638c\u706b\u8005\u90e8\u843d\u63a7\u5236\u4f4f\u3002\u4f46\u662f\u5f31\u5c0f\u800c\u53c8\u52c7\u6562\u7684\u6587\u660e\u90e8\u843d\u5374\u4e00\u76f4\u6ca1\u6709\u88ab\u5e7d\u6697\u8c37\u90e8\u843d\u6240\u5f81\u670d\u3002\u52bf\u529b\u5f31\u5c0f\u7684\u4ed6\u4eec\uff0c\u53c8\u600e\u4e48\u80fd\u4e0e\u5e7d\u6697\u8c37\u90e8\u843d\u6297\u8861\uff0c\u96be\u9053\u4ed6\u4eec\u662f\u5728\u81ea\u5bfb\u6b7b\u8def\uff1f\u8fd9\u4e00\u5207\u53ef\u4ee5\u88ab\u6539\u53d8\u5417\uff1f";
    private Vector lines;
    private boolean introPanning;
    private int panPhase;
    private int introTextY = 320;
    private boolean subPanelShown;
    private boolean subPanelOpen;
    private boolean picking;
    private int mainPanelSlide = -180;
    private int listPanelSlide = -180;
    private int questPanelSlide = -180;
    private int			subPanelCursor				= 0; //人物成员索引
    private int			pageStart			= 0;//mModifyItems 的 显示 页。
    private int selectedRow;
    private int skillCursor;
    private int[][] bagRows;
    private int[][] filteredRows;
    private int menuOffset = -80;
    private int cameraY = -80;
    private int placeIndex = 0;
    private int[] placeTextX = new int[7];
    private int hintTextX = 110;
    private Image qzMenu1Image;
    private Image qzMenu2Image;
    private int mainQuestPanelY = -130;
    private int mainQuestPageSlide = 0;
    private int mainQuestPage = 0;
    private Image jgMenuImage;
    private int sideQuestCursor = 1;
    private int sideQuestPanelY = -230;
    private Image goldFrame2Image;
    private Image quantityBoxImage;
    private Image infoFrameImage;
    private Image choiceBoxImage;
    private Image itemTradeImage;
    private Image equipTradeText;
    private int shopTab;
    private int shopPanelSlide = -150;
    private int shopMenuSlide = -100;
    private int shopCursor;
    private int shopScroll;
    private int[] shopItemIds = {1, 2, 3, 4, 5, 6, 7, 8, 0x2b, 0x2c, 0x2d, 0x2f, 0x30, 0x31, 0x32, 0x33};
    private int[] shopEquipIds = {23, 24, 25, 26, 27, 28, 29, 0x1e, 0x1f, 0x20, 0x21, 0x22};
    private int[] slotX = {-96, -96, -96, -96};
    private int[] sellSlotX = {-96, -96, -96, -96};
    private boolean selling;
    private boolean awaitingConfirm;
    private Image xwwzkImage;
    private Image upgradeEquipImage;
    private Image craftItemsImage;
    private int workshopMenuSlide = -150;
    private int workshopPanelSlide = -270;
    private int workshopTab;
    private int craftCursor;
    private int upgradeSlot;
    private int upgradeProgress;
    private boolean upgrading;
    /**
     * Each cell is a {30, 0x3c} pair, and row lengths vary between 2 and 4.
     */
    private int[][][] craftRecipeCells = {
            {{30, 0x3c}, {30, 0x3c}},
            {{30, 0x3c}, {30, 0x3c}},
            {{30, 0x3c}, {30, 0x3c}, {30, 0x3c}, {30, 0x3c}},
            {{30, 0x3c}, {30, 0x3c}},
            {{30, 0x3c}, {30, 0x3c}},
            {{30, 0x3c}, {30, 0x3c}, {30, 0x3c}, {30, 0x3c}},
            {{30, 0x3c}, {30, 0x3c}},
            {{30, 0x3c}, {30, 0x3c}},
            {{30, 0x3c}, {30, 0x3c}, {30, 0x3c}}
    };
    private Image dzkImage;
    private Image textFrameImage;
    private int synthesisPanelSlide = -140;
    private int synthesisCursor;
    private int synthesisScroll;
    /**
     * Same layout as craftRecipeCells, with {30, 0x42} pairs in 8 rows.
     */
    private int[][][] synthesisRecipeCells = {
            {{30, 0x42}, {30, 0x42}, {30, 0x42}, {30, 0x42}},
            {{30, 0x42}, {30, 0x42}, {30, 0x42}},
            {{30, 0x42}, {30, 0x42}, {30, 0x42}},
            {{30, 0x42}, {30, 0x42}},
            {{30, 0x42}, {30, 0x42}, {30, 0x42}},
            {{30, 0x42}, {30, 0x42}},
            {{30, 0x42}, {30, 0x42}, {30, 0x42}},
            {{30, 0x42}, {30, 0x42}, {30, 0x42}}
    };
    private boolean requirementsShown;
    private boolean crafting;
    private boolean synthesisSucceeded;
    private int craftProgress;
    private boolean resultApplied;
    private Image storageFrameImage;
    private Image storageListFrameImage;
    private Image honourFrameImage;
    private Image rankIcon;
    private int storageMenuSlide = -130;
    private int storageListSlide = -130;
    private int rankPanelSlide = -150;
    private int storageOption = 0;
    private int bagCursor;
    private int bagScroll;
    private int storageCursor;
    private int storageScroll;
    private int rankCursor = 1;
    private boolean saving;
    private boolean inBag = true;
    private boolean transferPrompt;
    private int saveProgress;
    private Image[] borderImages;
    private Image[] statusEntryImages;
    private Image[] equipSlotLabelImages;
    private Image[] skillLabelImages;
    private Image[] statLabelImages;
    /**
     * Twenty slots, created in the static initializer; each entry stays null until something
     * assigns it.
     */
    private static String[] stringTable;
    /**
     * Shared across instances and filled once, when the class loads, from the packed resource.
     */
    private static byte[] data;
    private int dc = 0;
    private int					frameDelay		= 64;								//每局循环 64 毫秒
    private long				seedLong		= 32L * (long)frameDelay;
    private static long			elapsedTime		= 0L;
    private static MIDlet appMidlet;
    private Image imgBuffer;
    /**
     * Starts at 2 rather than the default zero.
     */
    private byte fillByte = 2;
    /**
     * Final, so this field always refers to the same 256-byte array, though its contents can
     * change.
     */
    private final byte[] byteBuffer = new byte[256];
    private int bufferPos;
    private int bufferLen;
    private int bufferMark;
    private int bufferLimit;
    private int bufferStep;
    private int bufferCount;
    private int bufferFlag;
    private long frameTime;
    private int hashBufferLength;
    private byte[] byteSpare;
    private int[] hashWords;
    private static int authLevel;
    private static int hashConstant0;
    private static long hashConstant1;
    private static int hashConstant2;
    private static long hashConstant3;
    private static int hashConstant4;
    private static long hashConstant5;
    private static int hashConstant6;
    private static long hashConstant7;
    private static int hashConstant8;
    private static long			expectedCheck9			= 59417520;				// 校验点
    private static int hashConstant10;
    private static long hashConstant11;
    private static int hashConstant12;
    private static long hashConstant13;
    private static int			expectedCheck14			= 693525772;			// 校验点
    private static long hashConstant15;
    private static int			expectedCheck16			= -1200087723;			// 校验点
    private static long hashConstant17;
    private static int hashConstant18;
    private static long hashConstant19;

    static {
        // Constants are set only here, once per class load. Int values stored in the long fields
        // are sign-extended, so a negative literal gives a long with all high 32 bits set, e.g.
        // -1919310907 becomes 0xFFFFFFFF8D9A9BC5.
        hashConstant0 = -278977838;
        hashConstant1 = 1857423598;
        hashConstant2 = 1328167076;
        hashConstant3 = -1919310907;
        hashConstant4 = -302282112;
        hashConstant5 = -1852331574;
        hashConstant6 = -351274243;
        hashConstant7 = 1800052312;
        hashConstant8 = 1928757161;
        expectedCheck9 = 59417520;
        hashConstant10 = -1176087556;
        hashConstant11 = -239803985;
        hashConstant12 = 1928757161;
        hashConstant13 = -818221895;
        expectedCheck14 = 693525772;
        hashConstant15 = -441171414;
        expectedCheck16 = -1200087723;
        hashConstant17 = 958091468;
        hashConstant18 = -302282112;
        hashConstant19 = -876479255;
        stringTable = new String[20];
        // Fixed at 20139 bytes; every entry starts as zero until the resource read overwrites it.
        data = new byte[20139];
        // Static fields also get defaults, but assigning them here keeps their values right after
        // the constants above.
        authLevel = 0;
        frameCounter = 0;
        Object emptyRef = null;
        byte[] spareBuffer = new byte[20139];

        // Load the packed resource blob; a missing resource is ignored
        try {
            // Any Class object works for resource lookup. The leading slash makes the name
            // absolute, resolved from the root of the application's resources, not relative to a
            // package. If the resource is absent the stream is null, and the next line throws,
            // which the catch below absorbs.
            InputStream in = "".getClass().getResourceAsStream("/_bb");
            // A single read call can return before filling the whole array. Bytes not delivered
            // keep their zero value, so code that uses data sees zeros in that range.
            in.read(data);
            // Reached only if the read did not throw; when an exception occurs, the stream is left
            // to the catch path without this close.
            in.close();
        } catch (Exception e) {
        }

    }

    public GameCanvas2(MyMIDlet midlet) {
        this.midlet = midlet;
        // 开场剧情
        if (GameData.introShown == 0) {
            // Wraps the intro only once per canvas, at a width of 180 using the game font, with
            // "~" passed as the break marker.
            if (lines == null) {
                lines = TextWrapper.wrap(introText, GameData.gameFont, 180, "~");
            }
            // Music is touched only when volume is above zero; at zero or below the intro
            // stays silent.
            if (GameData.volume > 0) {
                this.midlet.music.loadMusic("pangbai");
                this.midlet.music.playMusic();
                this.midlet.music.applyVolume();
            }
        }
        // 结局路线
        if (GameData.endingReached) {
            lines = TextWrapper.wrap(
                    "经过慢长的战斗，终于得到答案，文明部落与幽暗谷部落的抗衡，不是自杀！而是正义最终战胜了邪恶。而我们的主人公罗德，经过自身不断的努力，不怕危险，不惧困难，一次又一次的挑战自我，一次又一次的漂亮的完成了任务。家园也得到了解放，终于也实现了他的梦想。成为了......英雄！",
                    GameData.gameFont, 180, "~");
            // Stops the current track before loading "city" so that only one track is playing on
            // the ending route.
            if (GameData.volume > 0) {
                this.midlet.music.stopMusic();
                this.midlet.music.loadMusic("city");
                this.midlet.music.playMusic();
                this.midlet.music.applyVolume();
            }
        }
        flashWaits = new int[5];
        flashPlaying = new boolean[5];

        // Stats are recalculated before pruneShopItems and the hp check below, so both see current
        // values.
        PlayerStats.recalculateStats();
        pruneShopItems();
        // Runs after the first two checks, so a mode-1 entry keeps the scrolled-in offsets and
        // starts at phase 1, while any other mode gets zero offsets with introPanning set.
        if (GameData.introShown == 1) {
            offsetX = -120;
            offsetY = -80;
            phase = STATE_LOADING;
        }
        if (GameData.introShown != 1) {
            offsetX = 0;
            offsetY = 0;
            introPanning = true;
            // Setting introShown to 1 here means a second construction in the same session takes the
            // mode-1 branch above and skips the intro setup.
            GameData.introShown = 1;
        }
        // Checked after the mode handling so the ending route always starts at phase 0, overriding
        // the phase 1 set for mode 1.
        if (GameData.endingReached) {
            phase = STATE_LOGO;
        }
        // An hp of exactly 1 opens dialog 42 as soon as the canvas is built.
        if (PlayerStats.hp == 1) {
            GameHud.dialogIndex = 42;
            GameHud.dialogActive = true;
            PlayerStats.restoreFull();
        }
    }

    /**
     * Puts every shared static in GameData, PlayerStats, GameHud and this class back to new-game
     * values. The storage and bag arrays are rebuilt from bagSize (6) and storageSize (4), so
     * their size follows those two fields, and each slot holds 3 ints.
     */
    private static void resetGameState() {
        GameData.offsetY = 0;
        GameData.offsetX = 0;
        GameCanvas2.placeShown = false;
        GameCanvas2.placeOpen = false;
        GameCanvas2.statusMenuOpen = false;
        GameCanvas2.statusMenuPage = 0;
        GameData.selectedOption = 0;
        GameData.inBattle = false;
        GameData.volumeLevel = 50;
        GameData.cursorIndex = 0;
        GameData.playerX = 0;
        GameHud.dialogActive = false;
        GameData.endingReached = false;
        GameData.storyLine = 0;
        GameData.mainQuestId = 1;
        GameData.mainQuestTaken = false;
        GameData.mainQuestState = 0;
        GameData.honour = 0;
        GameData.sideQuestId = 0;
        GameData.sideQuestTaken = false;
        GameData.sideQuestState = 0;
        GameData.introShown = 0;
        GameData.gold = 0;
        GameData.introShown = 0;
        GameData.tutorialStep = 0;
        GameData.frameCounter = 0;
        GameData.difficulty = 1;
        GameData.playerLevel = 0;
        GameData.questIndex = 0;
        GameData.craftManual = 0;
        GameData.synthesisManual = 0;
        GameData.tutorialMode = true;
        GameData.bagSize = 6;
        // Must come after bagSize is set, because the array length is read from it.
        GameData.inventory = new int[GameData.bagSize][3];
        GameData.storageSize = 4;
        // Must come after storageSize is set, for the same reason.
        GameData.storage = new int[GameData.storageSize][3];
        GameData.quickSlots[0] = 0;
        GameData.quickSlots[1] = 0;
        GameData.skillSlots[0] = -1;
        GameData.skillSlots[1] = -1;
        GameData.skillSlots[2] = -1;
        GameData.equippedItems[0][0] = 0;
        GameData.equippedItems[1][0] = 0;
        GameData.equippedItems[2][0] = 0;
        GameData.equippedItems[3][0] = 0;
        // hp and mp both start full at 100, and the first level-up needs 20 exp.
        PlayerStats.hp = 100;
        PlayerStats.maxHp = 100;
        PlayerStats.mp = 100;
        PlayerStats.maxMp = 100;
        PlayerStats.exp = 0;
        PlayerStats.expToNext = 20;
        PlayerStats.level = 1;
        PlayerStats.critChance = 1;
        PlayerStats.dodgeChance = 1;
        PlayerStats.attackUpgrade = 0;
        PlayerStats.hpUpgrade = 0;
        PlayerStats.mpUpgrade = 0;
        // The message list is rebuilt from the first dialogue line at width 220, so
        // dialogueLines[0][0] must exist when this runs.
        GameData.messageList = TextWrapper.wrap(
                GameData.dialogueLines[0][0],
                GameData.gameFont, 220, "~");
    }

    /**
     * Touch input does nothing on this screen.
     */
    public final void pointerPressed(int x, int y) {
    }

    public final void pointerReleased(int x, int y) {
    }

    /**
     * This method dispatches key codes by phase, then by dialog, lock and menu state, then by the
     * screen in placeIndex. Positive codes 48 to 57 are the Canvas.KEY_NUM0 to KEY_NUM9 constants.
     * Each handled key returns right away, so at most one action runs per press. The start-up
     * instance has no midlet and stays in phase 0, so it takes no keys.
     */
    public final void keyPressed(int key) {
        if (this.phase == STATE_LOGO && this.midlet != null) {
            switch (key) {
                case -7:
                    // On the logo screen only -7 responds. With the ending flag set it returns to
                    // state 3 after a full reset, otherwise it moves on to loading.
                    if (GameData.endingReached) {
                        Constants.currentState = 3;
                        resetGameState();
                        this.midlet.music.stopMusic();
                        return;
                    } else {
                        this.phase = STATE_LOADING;
                        this.midlet.music.stopMusic();
                        return;
                    }
            }
        } else if (this.phase == STATE_LOADING) {
            // The loading phase advances only after the panel reports progress 100. Any key then
            // starts the game.
            if (this.loadingScreen != null && this.loadingScreen.progress == 100) {
                // City music starts only when the volume is above zero.
                if (GameData.volume > 0) {
                    this.midlet.music.loadMusic("city");
                    this.midlet.music.playMusic();
                    this.midlet.music.applyVolume();
                }
                this.phase = STATE_GAME;
                // The panel is dropped as the phase changes to game, and a HUD transition of type
                // 0 begins.
                this.loadingScreen = null;
                GameHud.transitionActive = true;
                GameHud.transitionType = 0;
                return;
            }
        } else if (this.phase == STATE_GAME && !this.introPanning) {
            if (!GameData.endingReached) {
                if (!GameData.storyActive) {
                    // An open dialog swallows all keys. Only select (-5 or Canvas.KEY_NUM5)
                    // dismisses it.
                    if (GameHud.dialogActive) {
                        switch (key) {
                            case -5:
                            case Canvas.KEY_NUM5:
                                GameHud.dialogActive = false;
                                return;
                            default:
                                return;
                        }
                    } else if (GameData.tutorialMode) {
                        if (!statusMenuOpen) {
                            if (!placeShown) {
                                switch (key) {
                                    case -7:
                                        frameCounter = 0;
                                        // The menu toggles only when menuOffset is at rest, at one
                                        // of its end positions 0 or -80, and no sub-panel is
                                        // open. This keeps a press during the slide from
                                        // flipping the state midway.
                                        if ((this.menuOffset == 0 || this.menuOffset == -80) && !this.subPanelOpen) {
                                            statusMenuOpen = !statusMenuOpen;
                                            statusMenuPage = 0;
                                            // mainPanelSlide is restarted at -180 on every toggle so the
                                            // opening or closing animation begins from the same
                                            // pose.
                                            this.mainPanelSlide = -180;
                                            this.panelArrived = false;
                                            return;
                                        }
                                        return;
                                    case -6:
                                    case -5:
                                    case Canvas.KEY_NUM5:
                                        if (cursorOnPlace() && statusEntryImages == null) {
                                            // The checks below run in order, and the first match
                                            // wins. Specific tutorialStep and placeIndex pairs must
                                            // stay ahead of the generic tutorialStep branches, or
                                            // their pause and state change would be replaced by a
                                            // dialog.
                                            if (GameData.tutorialStep == 1 && this.placeIndex == 1) {
                                                frameCounter = 0;
                                                GameData.storyActive = true;
                                            } else if (GameData.tutorialMode && this.placeIndex == 6 && GameData.sideQuestState == 1) {
                                                if (this.midlet.saveStore.readDsfFlag() == 1) {
                                                    this.midlet.music.stopMusic();
                                                    Constants.currentState = 10;
                                                } else {
                                                    Constants.currentState = 11;
                                                }
                                            } else if (GameData.storyLine == 67 && this.placeIndex == 1 && GameData.sideQuestState == 2) {
                                                frameCounter = 0;
                                                placeShown = true;
                                                placeOpen = true;
                                            } else if (GameData.tutorialStep == 8 && this.placeIndex == 3) {
                                                GameData.storyActive = true;
                                            } else if (GameData.tutorialStep == 10 && this.placeIndex == 0) {
                                                GameData.storyActive = true;
                                            } else if (GameData.tutorialStep == 1) {
                                                GameHud.dialogActive = true;
                                                GameHud.dialogIndex = 0;
                                            } else if (GameData.tutorialStep == 2 || GameData.tutorialStep == 4) {
                                                GameHud.dialogActive = true;
                                                GameHud.dialogIndex = 19;
                                            } else if (GameData.tutorialStep == 5) {
                                                GameHud.dialogActive = true;
                                                if (GameData.sideQuestState != 2) {
                                                    GameHud.dialogIndex = 19;
                                                } else {
                                                    GameHud.dialogIndex = 21;
                                                }
                                            } else if (GameData.tutorialStep == 8) {
                                                GameHud.dialogActive = true;
                                                GameHud.dialogIndex = 35;
                                            } else if (GameData.tutorialStep == 9 || GameData.tutorialStep == 7) {
                                                GameHud.dialogActive = true;
                                                GameHud.dialogIndex = 34;
                                            } else if (GameData.tutorialStep == 10) {
                                                GameHud.dialogActive = true;
                                                GameHud.dialogIndex = 36;
                                            }
                                        }
                                        return;
                                    case -4:
                                    case Canvas.KEY_NUM6:
                                        // These keys only record a direction in frameCounter (1 to
                                        // 4). Movement itself is read from that value elsewhere,
                                        // and -7 and select reset it to 0.
                                        frameCounter = 4;
                                        return;
                                    case -3:
                                    case Canvas.KEY_NUM4:
                                        frameCounter = 3;
                                        return;
                                    case -2:
                                    case Canvas.KEY_NUM8:
                                        frameCounter = 2;
                                        return;
                                    case -1:
                                    case Canvas.KEY_NUM2:
                                        frameCounter = 1;
                                        return;
                                    case Canvas.KEY_NUM1:
                                        // Using a quick slot applies the item. When none of that
                                        // item is left, the slot is cleared, and so is the other
                                        // slot if it held the same id, so no slot points at an
                                        // item that is gone.
                                        if (GameData.quickSlots[0] != 0) {
                                            GameHud.applyItemEffect(GameData.quickSlots[0]);
                                            if (countInventoryItem(GameData.quickSlots[0]) == 0) {
                                                if (GameData.quickSlots[0] == GameData.quickSlots[1]) {
                                                    GameData.quickSlots[1] = 0;
                                                }
                                                GameData.quickSlots[0] = 0;
                                                return;
                                            }
                                            return;
                                        } else {
                                            return;
                                        }
                                    case Canvas.KEY_NUM3:
                                        if (GameData.quickSlots[1] != 0) {
                                            GameHud.applyItemEffect(GameData.quickSlots[1]);
                                            if (countInventoryItem(GameData.quickSlots[1]) == 0) {
                                                if (GameData.quickSlots[0] == GameData.quickSlots[1]) {
                                                    GameData.quickSlots[0] = 0;
                                                }
                                                GameData.quickSlots[1] = 0;
                                                return;
                                            }
                                            return;
                                        } else {
                                            return;
                                        }
                                    default:
                                        return;
                                }
                            }

                            // While placeShown is set and the menu is closed, keys go to the handler
                            // for the current placeIndex screen. In the tutorialMode branch, placeIndex 2 and
                            // 4 ignore input.
                            switch (this.placeIndex) {
                                case 0:
                                    handleMainQuestKey(key);
                                    return;
                                case 1:
                                    handleSideQuestKey(key);
                                    return;
                                case 3:
                                    handleWorkshopKey(key);
                                    return;
                                case 5:
                                    handleStorageKey(key);
                                    return;
                                default:
                                    return;
                            }
                        } else {
                            // While a closed sub-panel still slides out, its keys would
                            // act on it; none does until it is gone.
                            if (this.subPanelShown && !this.subPanelOpen) {
                                return;
                            }
                            switch (key) {
                                case -7:
                                    frameCounter = 0;
                                    if ((this.menuOffset == 0 || this.menuOffset == -80) && !this.subPanelOpen) {
                                        // During tutorialStep 3 the menu cannot be closed with -7.
                                        // A hint dialog (index 20) appears instead.
                                        if (GameData.tutorialStep != 3) {
                                            statusMenuOpen = !statusMenuOpen;
                                            statusMenuPage = 0;
                                            this.mainPanelSlide = -180;
                                            this.panelArrived = false;
                                            return;
                                        }
                                        GameHud.dialogActive = true;
                                        GameHud.dialogIndex = 20;
                                        return;
                                    } else if (this.subPanelOpen) {
                                        // The first -7 while a sub-panel is open cancels a pending
                                        // choice (picking). Only a second press closes the panel
                                        // and resets its cursor.
                                        if (this.picking) {
                                            this.picking = false;
                                            return;
                                        }
                                        this.subPanelCursor = 0;
                                        this.pageStart = 0;
                                        this.selectedRow = 0;
                                        this.panelArrived = false;
                                        this.subPanelOpen = false;
                                        return;
                                    } else {
                                        return;
                                    }
                                case -6:
                                case -5:
                                case Canvas.KEY_NUM5:
                                    if (!this.subPanelShown) {
                                        // In tutorialStep 3 only entries 0 and 2 of the menu
                                        // respond. Entry 2 must be opened to finish that step.
                                        if (GameData.tutorialStep == 3) {
                                            switch (statusMenuPage) {
                                                case 0:
                                                    statusMenuOpen = false;
                                                    statusMenuPage = 0;
                                                    return;
                                                case 2:
                                                    buildBagRows();
                                                    this.subPanelShown = true;
                                                    this.subPanelOpen = true;
                                                    return;
                                                default:
                                                    return;
                                            }
                                        }
                                        switch (statusMenuPage) {
                                            case 0:
                                                statusMenuOpen = false;
                                                statusMenuPage = 0;
                                                return;
                                            case 1:
                                            case 2:
                                                buildBagRows();
                                                this.subPanelShown = true;
                                                this.subPanelOpen = true;
                                                return;
                                            case 3:
                                                buildBagRows();
                                                this.subPanelShown = true;
                                                this.subPanelOpen = true;
                                                return;
                                            case 4:
                                                // Leaving for another screen saves the current state
                                                // in previousState so that screen can return here.
                                                Constants.previousState = Constants.currentState;
                                                Constants.currentState = 4;
                                                return;
                                            case 5:
                                                Constants.previousState = Constants.currentState;
                                                Constants.currentState = 6;
                                                return;
                                            case 6:
                                                // Quitting to state 3 stops music and resets game
                                                // state first, so nothing from this run carries
                                                // over.
                                                this.midlet.music.stopMusic();
                                                statusMenuPage = 0;
                                                resetGameState();
                                                Constants.currentState = 3;
                                                return;
                                            default:
                                                return;
                                        }
                                    } else if (statusMenuPage == 1) {
                                        // Equipping is a two-press action: the first press arms
                                        // picking, the second writes skillCursor into the chosen
                                        // equipped slot. It works only when learnedSkills marks the
                                        // item as 1, otherwise dialog 15 is shown.
                                        if (this.subPanelCursor == 1) {
                                            if (GameData.learnedSkills[this.skillCursor] == 1) {
                                                if (!this.picking) {
                                                    this.picking = true;
                                                    return;
                                                }
                                                GameData.skillSlots[this.selectedRow] = this.skillCursor;
                                                this.picking = false;
                                                GameHud.dialogActive = true;
                                                GameHud.dialogIndex = 14;
                                                return;
                                            }
                                            GameHud.dialogActive = true;
                                            GameHud.dialogIndex = 15;
                                            return;
                                        }
                                        return;
                                    } else if (statusMenuPage == 2) {
                                        if (!this.picking) {
                                            // Only category-0 items go into quick slots. Other
                                            // categories show dialog 41, and an empty row (id 0)
                                            // does nothing.
                                            if (GameHud.findItemCategory(GameData.inventory[this.subPanelCursor + this.pageStart][0]) == 0) {
                                                if (GameData.inventory[this.subPanelCursor + this.pageStart][0] != 0) {
                                                    this.picking = true;
                                                    return;
                                                }
                                                return;
                                            }
                                            GameHud.dialogActive = true;
                                            GameHud.dialogIndex = 41;
                                            return;
                                        }
                                        GameData.quickSlots[this.selectedRow] = GameData.inventory[this.subPanelCursor + this.pageStart][0];
                                        this.picking = false;
                                        // Assigning a quick slot during tutorialStep 3 closes the
                                        // whole menu and pauses the game, which advances the
                                        // tutorial instead of showing dialog 16.
                                        if (GameData.tutorialStep == 3) {
                                            this.subPanelOpen = false;
                                            statusMenuOpen = false;
                                            this.subPanelShown = false;
                                            GameData.storyActive = true;
                                            return;
                                        }
                                        GameHud.dialogActive = true;
                                        GameHud.dialogIndex = 16;
                                        return;
                                    } else if (statusMenuPage == 3) {
                                        // The first press loads the category picked by subPanelCursor and
                                        // resets its cursor. The second press applies the selected
                                        // absolute row, then reloads the category so the list
                                        // reflects the change.
                                        if (!this.picking) {
                                            this.selectedRow = 0;
                                            this.pageStart = 0;
                                            buildFilteredRows(this.subPanelCursor);
                                            this.picking = true;
                                            return;
                                        }
                                        applyEquipChoice(this.selectedRow + this.pageStart);
                                        buildBagRows();
                                        buildFilteredRows(this.subPanelCursor);
                                        this.picking = false;
                                        this.selectedRow = 0;
                                        this.pageStart = 0;
                                        return;
                                    } else {
                                        return;
                                    }
                                case -4:
                                case Canvas.KEY_NUM6:
                                    if (this.subPanelShown) {
                                        if (statusMenuPage == 1) {
                                            if (!this.picking) {
                                                if (this.subPanelCursor < 2) {
                                                    this.subPanelCursor++;
                                                } else {
                                                    this.subPanelCursor = 0;
                                                }
                                            } else if (this.selectedRow < 2) {
                                                this.selectedRow++;
                                            } else {
                                                this.selectedRow = 0;
                                            }
                                        } else if (statusMenuPage == 2) {
                                            if (!this.picking) {
                                                // The bag page shows 4 slots. subPanelCursor is the
                                                // visible row (0 to 3) and pageStart the scroll
                                                // offset, up to inventory.length - 4. With 10 rows
                                                // the offset stops at 6, so the last visible row is
                                                // index 9. Past the end, both wrap to the top.
                                                if (this.subPanelCursor < 3) {
                                                    this.subPanelCursor++;
                                                } else if (this.pageStart < GameData.inventory.length - 4) {
                                                    this.pageStart++;
                                                } else {
                                                    this.pageStart = 0;
                                                    this.subPanelCursor = 0;
                                                }
                                            } else if (this.selectedRow < 1) {
                                                this.selectedRow++;
                                            } else {
                                                this.selectedRow = 0;
                                            }
                                        }
                                        // hintTextX is set back to 110 after cursor moves,
                                        // so the hint text restarts its scroll.
                                        this.hintTextX = 110;
                                        return;
                                    }
                                    return;
                                case -3:
                                case Canvas.KEY_NUM4:
                                    if (this.subPanelShown) {
                                        if (statusMenuPage == 1) {
                                            if (!this.picking) {
                                                if (this.subPanelCursor > 0) {
                                                    this.subPanelCursor--;
                                                } else {
                                                    this.subPanelCursor = 2;
                                                }
                                            } else if (this.selectedRow > 0) {
                                                this.selectedRow--;
                                            } else {
                                                this.selectedRow = 2;
                                            }
                                        } else if (statusMenuPage == 2) {
                                            if (!this.picking) {
                                                if (this.subPanelCursor > 0) {
                                                    this.subPanelCursor--;
                                                } else if (this.pageStart > 0) {
                                                    this.pageStart--;
                                                } else {
                                                    // Wrapping up from the top shows the last page, with
                                                    // the cursor on its bottom row.
                                                    this.pageStart = GameData.inventory.length - 4;
                                                    this.subPanelCursor = 3;
                                                }
                                            } else if (this.selectedRow > 0) {
                                                this.selectedRow--;
                                            } else {
                                                this.selectedRow = 1;
                                            }
                                        }
                                        this.hintTextX = 110;
                                        return;
                                    }
                                    return;
                                case -2:
                                case Canvas.KEY_NUM8:
                                    if (!this.subPanelShown) {
                                        if (GameData.tutorialStep != 3) {
                                            nextStatusPage();
                                            return;
                                        }
                                        GameHud.dialogActive = true;
                                        GameHud.dialogIndex = 20;
                                        return;
                                    }
                                    if (statusMenuPage == 1) {
                                        if (!this.picking && this.subPanelCursor == 1) {
                                            // skillCursor cycles through five entries (0 to 4), and
                                            // only on the equip row (subPanelCursor 1).
                                            if (this.skillCursor < 4) {
                                                this.skillCursor++;
                                            } else {
                                                this.skillCursor = 0;
                                            }
                                        }
                                    } else if (statusMenuPage == 3) {
                                        if (!this.picking) {
                                            if (this.subPanelCursor < 3) {
                                                this.subPanelCursor++;
                                            } else {
                                                this.subPanelCursor = 0;
                                            }
                                        } else if (this.selectedRow < 2 && this.selectedRow < this.filteredRows.length - 1) {
                                            this.selectedRow++;
                                        } else if (this.filteredRows.length > 2) {
                                            if (this.pageStart < this.filteredRows.length - 3) {
                                                this.pageStart++;
                                            } else {
                                                this.selectedRow = 0;
                                                this.pageStart = 0;
                                            }
                                        } else {
                                            this.selectedRow = 0;
                                            this.pageStart = 0;
                                        }
                                    }
                                    this.hintTextX = 110;
                                    return;
                                case -1:
                                case Canvas.KEY_NUM2:
                                    if (!this.subPanelShown) {
                                        if (GameData.tutorialStep != 3) {
                                            previousStatusPage();
                                            return;
                                        }
                                        GameHud.dialogActive = true;
                                        GameHud.dialogIndex = 20;
                                        return;
                                    }
                                    if (statusMenuPage == 1) {
                                        if (!this.picking && this.subPanelCursor == 1) {
                                            if (this.skillCursor > 0) {
                                                this.skillCursor--;
                                            } else {
                                                this.skillCursor = 4;
                                            }
                                        }
                                    } else if (statusMenuPage == 3) {
                                        if (!this.picking) {
                                            if (this.subPanelCursor > 0) {
                                                this.subPanelCursor--;
                                            } else {
                                                this.subPanelCursor = 3;
                                            }
                                        } else if (this.selectedRow > 0) {
                                            this.selectedRow--;
                                        } else if (this.pageStart > 0) {
                                            this.pageStart--;
                                        } else if (this.filteredRows.length > 2) {
                                            this.selectedRow = 2;
                                            this.pageStart = this.filteredRows.length - 3;
                                        } else {
                                            this.selectedRow = this.filteredRows.length - 1;
                                            this.pageStart = 0;
                                        }
                                    }
                                    this.hintTextX = 110;
                                    return;
                                default:
                                    return;
                            }
                        }
                    } else {
                        if (!statusMenuOpen) {
                            if (!placeShown) {
                                switch (key) {
                                    case -7:
                                        frameCounter = 0;
                                        if ((this.menuOffset == 0 || this.menuOffset == -80) && !this.subPanelOpen) {
                                            statusMenuOpen = !statusMenuOpen;
                                            statusMenuPage = 0;
                                            this.mainPanelSlide = -180;
                                            this.panelArrived = false;
                                            return;
                                        } else if (this.subPanelOpen) {
                                            this.subPanelOpen = false;
                                            return;
                                        } else {
                                            return;
                                        }
                                    case -6:
                                    case -5:
                                    case Canvas.KEY_NUM5:
                                        // A building opens only once the status menu's images are
                                        // released, as the side board and workshop load theirs
                                        // only while jgMenuImage / propFrameImage are null.
                                        if (cursorOnPlace() && statusEntryImages == null) {
                                            if (this.placeIndex != 6) {
                                                frameCounter = 0;
                                                placeShown = true;
                                                placeOpen = true;
                                                this.hintTextX = 110;
                                            }
                                            else {
                                                if (this.midlet.saveStore.readDsfFlag() == 1) {
                                                    this.midlet.music.stopMusic();
                                                    Constants.currentState = 10;

                                                } else {
                                                    Constants.currentState = 11;
                                                }
                                            }
                                            return;
                                        } else {
                                            return;
                                        }
                                    case -4:
                                    case Canvas.KEY_NUM6:
                                        frameCounter = 4;
                                        return;
                                    case -3:
                                    case Canvas.KEY_NUM4:
                                        frameCounter = 3;
                                        return;
                                    case -2:
                                    case Canvas.KEY_NUM8:
                                        frameCounter = 2;
                                        return;
                                    case -1:
                                    case Canvas.KEY_NUM2:
                                        frameCounter = 1;
                                        return;
                                    case Canvas.KEY_NUM1:
                                        if (GameData.quickSlots[0] != 0) {
                                            GameHud.applyItemEffect(GameData.quickSlots[0]);
                                            if (countInventoryItem(GameData.quickSlots[0]) == 0) {
                                                if (GameData.quickSlots[0] == GameData.quickSlots[1]) {
                                                    GameData.quickSlots[1] = 0;
                                                }
                                                GameData.quickSlots[0] = 0;
                                                return;
                                            }
                                            return;
                                        } else {
                                            return;
                                        }
                                    case Canvas.KEY_NUM3:
                                        if (GameData.quickSlots[1] != 0) {
                                            GameHud.applyItemEffect(GameData.quickSlots[1]);
                                            if (countInventoryItem(GameData.quickSlots[1]) == 0) {
                                                if (GameData.quickSlots[0] == GameData.quickSlots[1]) {
                                                    GameData.quickSlots[0] = 0;
                                                }
                                                GameData.quickSlots[1] = 0;
                                                return;
                                            }
                                            return;
                                        } else {
                                            return;
                                        }
                                    default:
                                        return;
                                }
                            }

                            switch (this.placeIndex) {
                                case 0:
                                    handleMainQuestKey(key);
                                    return;
                                case 1:
                                    handleSideQuestKey(key);
                                    return;
                                case 2:
                                    switch (key) {
                                        case -7:
                                            // The -7 key backs out one level at a time: first it
                                            // leaves the quantity prompt, then the open option,
                                            // then the screen itself.
                                            if (!this.awaitingConfirm) {
                                                if (this.optionOpen) {
                                                    this.optionOpen = false;
                                                    return;
                                                } else if (this.panelArrived) {
                                                    // shopMenuSlide == -100 is the only state in which -7
                                                    // leaves this screen once panelArrived is set. All three shop
                                                    // indices are then reset and the static placeOpen flag
                                                    // is cleared.
                                                    if (this.shopMenuSlide == -100) {
                                                        this.shopCursor = 0;
                                                        this.shopScroll = 0;
                                                        this.shopTab = 0;
                                                        placeOpen = false;
                                                        return;
                                                    }
                                                    return;
                                                } else {
                                                    return;
                                                }
                                            } else {
                                                this.awaitingConfirm = false;
                                                return;
                                            }
                                        case -6:
                                        case -5:
                                        case Canvas.KEY_NUM5:
                                            // The first select press, made only while placeOpen,
                                            // opens the option (optionOpen) in the main list. Later
                                            // presses advance the purchase or use flow.
                                            if (!this.optionOpen && placeOpen) {
                                                this.selling = false;
                                                this.optionOpen = true;
                                                this.panelArrived = false;
                                                this.hintTextX = 110;
                                                return;
                                            } else if (this.optionOpen) {
                                                if (!this.selling) {
                                                    if (!this.awaitingConfirm) {
                                                        this.quantity = 1;
                                                        // Affordability uses gold minus goldToSpend plus
                                                        // goldToAdd as the available amount, and each unit
                                                        // costs twice its listed price. For example, a
                                                        // listed price of 15 needs at least 30 available.
                                                        if (this.shopTab == 0 && GameData.gold - GameData.goldToSpend + GameData.goldToAdd >= GameData.itemPrices[this.shopItemIds[this.shopCursor + this.shopScroll] - 1] << 1) {
                                                            // Item ids below 47 have no level gate. From 47 up,
                                                            // the id minus 47 indexes levelRequirements, so id
                                                            // 50 checks levelRequirements[3].
                                                            if (this.shopItemIds[this.shopCursor + this.shopScroll] < 47) {
                                                                this.awaitingConfirm = true;
                                                                return;
                                                            } else if (PlayerStats.level >= GameData.levelRequirements[this.shopItemIds[this.shopCursor + this.shopScroll] - 47]) {
                                                                this.awaitingConfirm = true;
                                                                return;
                                                            } else {
                                                                GameHud.dialogActive = true;
                                                                GameHud.dialogIndex = 6;
                                                                return;
                                                            }
                                                        } else if (this.shopTab == 1 && GameData.gold - GameData.goldToSpend + GameData.goldToAdd >= GameData.itemPrices[this.shopEquipIds[this.shopCursor + this.shopScroll] - 1] << 1) {
                                                            this.awaitingConfirm = true;
                                                            return;
                                                        } else {
                                                            GameHud.dialogActive = true;
                                                            GameHud.dialogIndex = 8;
                                                            return;
                                                        }
                                                    } else {
                                                        this.awaitingConfirm = false;
                                                        if (this.shopTab == 0) {
                                                            if (this.shopItemIds[this.shopCursor + this.shopScroll] < 47) {
                                                                // The charge is the doubled price times the chosen
                                                                // quantity. A listed price of 15 with quantity 3
                                                                // adds 90 to goldToSpend. Gold itself is never reduced
                                                                // here; spending is tracked only through goldToSpend.
                                                                GameData.goldToSpend += (GameData.itemPrices[this.shopItemIds[this.shopCursor + this.shopScroll] - 1] << 1) * this.quantity;
                                                                GameHud.addItem(this.shopItemIds[this.shopCursor + this.shopScroll], this.quantity, 0);
                                                                pruneShopItems();
                                                                GameHud.dialogActive = true;
                                                                // addItem is expected to set storageOverflow, so it
                                                                // must run before this check picks the message.
                                                                if (!GameHud.storageOverflow) {
                                                                    GameHud.dialogIndex = 7;
                                                                    return;
                                                                } else {
                                                                    GameHud.dialogIndex = 40;
                                                                    return;
                                                                }
                                                            } else if (PlayerStats.level >= GameData.levelRequirements[this.shopItemIds[this.shopCursor + this.shopScroll] - 47]) {
                                                                GameData.goldToSpend += (GameData.itemPrices[this.shopItemIds[this.shopCursor + this.shopScroll] - 1] << 1) * this.quantity;
                                                                GameHud.addItem(this.shopItemIds[this.shopCursor + this.shopScroll], this.quantity, 0);
                                                                pruneShopItems();
                                                                return;
                                                            } else {
                                                                return;
                                                            }
                                                        } else if (this.shopTab == 1) {
                                                            GameData.goldToSpend += (GameData.itemPrices[this.shopEquipIds[this.shopCursor + this.shopScroll] - 1] << 1) * this.quantity;
                                                            GameHud.addItem(this.shopEquipIds[this.shopCursor + this.shopScroll], this.quantity, 0);
                                                            GameHud.dialogActive = true;
                                                            if (!GameHud.storageOverflow) {
                                                                GameHud.dialogIndex = 7;
                                                                return;
                                                            } else {
                                                                GameHud.dialogIndex = 40;
                                                                return;
                                                            }
                                                        } else {
                                                            return;
                                                        }
                                                    }
                                                } else if (!this.awaitingConfirm) {
                                                    // A zero id in the first column marks an empty row,
                                                    // so no confirmation is opened for it.
                                                    if (GameData.inventory[this.shopCursor + this.shopScroll][0] != 0) {
                                                        this.quantity = 1;
                                                        this.awaitingConfirm = true;
                                                        return;
                                                    } else {
                                                        System.out.println("无物品!!!");
                                                        return;
                                                    }
                                                } else {
                                                    // The absolute row index shopCursor + shopScroll is passed
                                                    // to sellItem, not the on-screen slot.
                                                    GameHud.sellItem(this.shopCursor + this.shopScroll, this.quantity);
                                                    GameHud.dialogActive = true;
                                                    GameHud.dialogIndex = 17;
                                                    this.awaitingConfirm = false;
                                                    return;
                                                }
                                            } else {
                                                return;
                                            }
                                        case -4:
                                        case Canvas.KEY_NUM6:
                                            if (!this.awaitingConfirm) {
                                                if (!this.selling) {
                                                    if (this.shopTab == 0) {
                                                        // shopCursor is the cursor inside a visible window of
                                                        // slotX.length rows, and shopScroll is the scroll
                                                        // offset. Their sum indexes shopItemIds or shopEquipIds.
                                                        // After the last row both wrap back to 0.
                                                        if (this.shopCursor < this.slotX.length - 1) {
                                                            this.shopCursor++;
                                                        } else if (this.shopScroll < this.shopItemIds.length - this.slotX.length) {
                                                            this.shopScroll++;
                                                        } else {
                                                            this.shopCursor = 0;
                                                            this.shopScroll = 0;
                                                        }
                                                    } else if (this.shopTab == 1) {
                                                        if (this.shopCursor < this.slotX.length - 1) {
                                                            this.shopCursor++;
                                                        } else if (this.shopScroll < this.shopEquipIds.length - this.slotX.length) {
                                                            this.shopScroll++;
                                                        } else {
                                                            this.shopCursor = 0;
                                                            this.shopScroll = 0;
                                                        }
                                                    }
                                                } else if (this.shopCursor < this.sellSlotX.length - 1) {
                                                    this.shopCursor++;
                                                } else if (this.shopScroll < GameData.bagSize - this.sellSlotX.length) {
                                                    this.shopScroll++;
                                                } else {
                                                    this.shopCursor = 0;
                                                    this.shopScroll = 0;
                                                }
                                                this.hintTextX = 110;
                                            } else if (!this.selling) {
                                                // Quantity grows only while ids are below 9, the
                                                // count is under 9, and the money left after one
                                                // unit still exceeds the cost of the current count.
                                                // With 100 available and a unit cost of 30, the
                                                // count goes 1 to 2 (70 > 30), then 2 to 3 (70 >
                                                // 60), then stops (70 > 90 fails). The cap is 3,
                                                // which equals 100 / 30.
                                                if (this.shopTab == 0 && this.quantity < 9 && GameData.gold - GameData.goldToSpend + GameData.goldToAdd - (GameData.itemPrices[this.shopItemIds[this.shopCursor + this.shopScroll] - 1] << 1) > (GameData.itemPrices[this.shopItemIds[this.shopCursor + this.shopScroll] - 1] << 1) * this.quantity && this.shopItemIds[this.shopCursor + this.shopScroll] < 9) {
                                                    this.quantity++;
                                                }
                                            } else if (this.quantity < GameData.inventory[this.shopCursor + this.shopScroll][1]) {
                                                this.quantity++;
                                            }
                                            // rightHeld and leftHeld are set on every right or left
                                            // press, even when nothing moved. They stay set until
                                            // keyReleased, and updateShop repeats the change.
                                            this.rightHeld = true;
                                            return;
                                        case -3:
                                        case Canvas.KEY_NUM4:
                                            if (!this.awaitingConfirm) {
                                                if (this.shopCursor > 0) {
                                                    this.shopCursor--;
                                                } else if (this.shopScroll > 0) {
                                                    this.shopScroll--;
                                                } else if (!this.selling) {
                                                    // Moving up from the first row jumps to the last
                                                    // row: the cursor goes to the bottom of the window
                                                    // and the offset goes to its maximum.
                                                    this.shopCursor = this.slotX.length - 1;
                                                    if (this.shopTab == 0) {
                                                        this.shopScroll = this.shopItemIds.length - this.slotX.length;
                                                    } else if (this.shopTab == 1) {
                                                        this.shopScroll = this.shopEquipIds.length - this.slotX.length;
                                                    }
                                                } else {
                                                    this.shopCursor = this.sellSlotX.length - 1;
                                                    this.shopScroll = GameData.bagSize - this.sellSlotX.length;
                                                }
                                                this.hintTextX = 110;
                                            } else if (this.quantity > 1) {
                                                this.quantity--;
                                            }
                                            this.leftHeld = true;
                                            return;
                                        case -2:
                                        case Canvas.KEY_NUM8:
                                            if (!this.awaitingConfirm) {
                                                // shopTab toggles between tab 0 and tab 1. It is
                                                // frozen while optionOpen is set, so the tab cannot change
                                                // under a pending selection.
                                                if (this.shopTab < 1 && !this.optionOpen) {
                                                    this.shopTab++;
                                                } else if (!this.optionOpen) {
                                                    this.shopTab = 0;
                                                }
                                                this.hintTextX = 110;
                                                return;
                                            } else {
                                                return;
                                            }
                                        case -1:
                                        case Canvas.KEY_NUM2:
                                            if (!this.awaitingConfirm) {
                                                if (this.shopTab > 0 && !this.optionOpen) {
                                                    this.shopTab--;
                                                } else if (!this.optionOpen) {
                                                    this.shopTab = 1;
                                                }
                                                this.hintTextX = 110;
                                                return;
                                            } else {
                                                return;
                                            }
                                        case Canvas.KEY_NUM0:
                                            if (!this.awaitingConfirm) {
                                                this.shopCursor = 0;
                                                this.shopScroll = 0;
                                                // Switching lists resets both cursor and offset,
                                                // because the two lists have different lengths.
                                                this.selling = !this.selling;
                                                this.hintTextX = 110;
                                                return;
                                            } else {
                                                return;
                                            }
                                        default:
                                            return;
                                    }
                                case 3:
                                    handleWorkshopKey(key);
                                    return;
                                case 4:
                                    switch (key) {
                                        case -7:
                                            // Every cell's first two values are reset to 30 and 66
                                            // on each -7 press, before the exit check runs.
                                            for (int i = 0; i < this.synthesisRecipeCells.length; i++) {
                                                for (int j = 0; j < this.synthesisRecipeCells[i].length; j++) {
                                                    this.synthesisRecipeCells[i][j][0] = 30;
                                                    this.synthesisRecipeCells[i][j][1] = 66;
                                                }
                                            }
                                            // The craft screen closes only when no progress bar is
                                            // running (craftProgress 0). Otherwise -7 only resets the
                                            // cells.
                                            if (this.panelArrived && this.craftProgress == 0) {
                                                this.requirementsShown = false;
                                                this.synthesisScroll = 0;
                                                this.synthesisCursor = 0;
                                                placeOpen = false;
                                                this.resultApplied = false;
                                                this.craftProgress = 0;
                                                this.crafting = false;
                                                return;
                                            }
                                            return;
                                        case -6:
                                        case -5:
                                        case Canvas.KEY_NUM5:
                                            if (!this.crafting) {
                                                // The requirement row is the absolute index
                                                // synthesisCursor + synthesisScroll. The craft starts only if
                                                // hasAllRequiredItems accepts it.
                                                if (GameHud.hasAllRequiredItems(GameData.synthesisRecipes[this.synthesisCursor + this.synthesisScroll])) {
                                                    this.crafting = true;
                                                    System.out.println("物品足够!!!");
                                                    return;
                                                }
                                                GameHud.dialogActive = true;
                                                if (GameData.synthesisManual == 0) {
                                                    GameHud.dialogIndex = 18;
                                                } else if (GameData.synthesisManual == 1) {
                                                    GameHud.dialogIndex = 45;
                                                }

                                                System.out.println("物品不够!!!");
                                                return;
                                            } else if (this.craftProgress == 30) {
                                                this.resultApplied = false;
                                                this.craftProgress = 0;
                                                this.crafting = false;
                                                return;
                                            } else {
                                                return;
                                            }
                                        case -4:
                                        case Canvas.KEY_NUM6:
                                            if (!this.crafting) {
                                                if (GameData.synthesisManual == 1) {
                                                    this.requirementsShown = true;
                                                    return;
                                                }
                                                return;
                                            } else {
                                                return;
                                            }
                                        case -3:
                                        case Canvas.KEY_NUM4:
                                            if (!this.crafting) {
                                                this.requirementsShown = false;
                                                return;
                                            } else {
                                                return;
                                            }
                                        case -2:
                                        case Canvas.KEY_NUM8:
                                            if (!this.crafting) {
                                                // Here synthesisCursor moves within a 3-row window (0 to
                                                // 2) and synthesisScroll is the scroll offset, up to
                                                // synthesisItemIds.length - 3.
                                                if (this.synthesisScroll < GameData.synthesisItemIds.length - 3 || this.synthesisCursor < 2) {
                                                    if (this.synthesisCursor < 2) {
                                                        this.synthesisCursor++;
                                                    } else {
                                                        this.synthesisScroll++;
                                                    }
                                                } else {
                                                    this.synthesisCursor = 0;
                                                    this.synthesisScroll = 0;
                                                }
                                                this.hintTextX = 110;
                                                return;
                                            }
                                            return;
                                        case -1:
                                        case Canvas.KEY_NUM2:
                                            if (!this.crafting) {
                                                if (this.synthesisCursor > 0) {
                                                    this.synthesisCursor--;
                                                } else if (this.synthesisScroll > 0) {
                                                    this.synthesisScroll--;
                                                } else {
                                                    // Wrapping up from the top selects the last visible
                                                    // row, with the offset at its maximum.
                                                    this.synthesisCursor = 2;
                                                    this.synthesisScroll = GameData.synthesisItemIds.length - 3;
                                                }
                                                this.hintTextX = 110;
                                                return;
                                            }
                                            return;
                                        default:
                                            return;
                                    }
                                case 5:
                                    handleStorageKey(key);
                                    return;
                                default:
                                    return;
                            }
                        } else {
                            // While a closed sub-panel still slides out, its keys would
                            // act on it; none does until it is gone.
                            if (this.subPanelShown && !this.subPanelOpen) {
                                return;
                            }
                            switch (key) {
                                case -7:
                                    frameCounter = 0;
                                    if ((this.menuOffset == 0 || this.menuOffset == -80) && !this.subPanelOpen) {
                                        statusMenuOpen = !statusMenuOpen;
                                        statusMenuPage = 0;
                                        this.mainPanelSlide = -180;
                                        this.panelArrived = false;
                                        return;
                                    } else if (this.subPanelOpen) {
                                        if (this.picking) {
                                            this.picking = false;
                                            return;
                                        }
                                        this.subPanelCursor = 0;
                                        this.pageStart = 0;
                                        this.selectedRow = 0;
                                        this.panelArrived = false;
                                        this.subPanelOpen = false;
                                        return;
                                    } else {
                                        return;
                                    }
                                case -6:
                                case -5:
                                case Canvas.KEY_NUM5:
                                    if (!this.subPanelShown) {
                                        switch (statusMenuPage) {
                                            case 0:
                                                statusMenuOpen = false;
                                                statusMenuPage = 0;
                                                return;
                                            case 1:
                                            case 2:
                                                buildBagRows();
                                                this.subPanelShown = true;
                                                this.subPanelOpen = true;
                                                return;
                                            case 3:
                                                buildBagRows();
                                                this.subPanelShown = true;
                                                this.subPanelOpen = true;
                                                return;
                                            case 4:
                                                Constants.previousState = Constants.currentState;
                                                Constants.currentState = 4;
                                                return;
                                            case 5:
                                                Constants.previousState = Constants.currentState;
                                                Constants.currentState = 6;
                                                return;
                                            case 6:
                                                this.midlet.music.stopMusic();
                                                statusMenuPage = 0;
                                                resetGameState();
                                                Constants.currentState = 3;
                                                return;
                                            default:
                                                return;
                                        }
                                    } else if (statusMenuPage == 1) {
                                        if (this.subPanelCursor == 1) {
                                            if (GameData.learnedSkills[this.skillCursor] == 1) {
                                                if (!this.picking) {
                                                    this.picking = true;
                                                    return;
                                                }
                                                GameData.skillSlots[this.selectedRow] = this.skillCursor;
                                                this.picking = false;
                                                GameHud.dialogActive = true;
                                                GameHud.dialogIndex = 14;
                                                return;
                                            }
                                            GameHud.dialogActive = true;
                                            GameHud.dialogIndex = 15;
                                            return;
                                        }
                                        return;
                                    } else if (statusMenuPage == 2) {
                                        // Outside the tutorialMode branch, an empty row is checked
                                        // before the category, so selecting it shows no dialog.
                                        if (GameData.inventory[this.subPanelCursor + this.pageStart][0] != 0) {
                                            if (GameHud.findItemCategory(GameData.inventory[this.subPanelCursor + this.pageStart][0]) == 0) {
                                                if (!this.picking) {
                                                    this.picking = true;
                                                    return;
                                                }
                                                GameData.quickSlots[this.selectedRow] = GameData.inventory[this.subPanelCursor + this.pageStart][0];
                                                this.picking = false;
                                                GameHud.dialogActive = true;
                                                GameHud.dialogIndex = 16;
                                                return;
                                            }
                                            GameHud.dialogActive = true;
                                            GameHud.dialogIndex = 41;
                                            return;
                                        }
                                        return;
                                    } else if (statusMenuPage == 3) {
                                        if (!this.picking) {
                                            this.selectedRow = 0;
                                            this.pageStart = 0;
                                            buildFilteredRows(this.subPanelCursor);
                                            this.picking = true;
                                            return;
                                        }
                                        applyEquipChoice(this.selectedRow + this.pageStart);
                                        buildBagRows();
                                        buildFilteredRows(this.subPanelCursor);
                                        this.picking = false;
                                        this.selectedRow = 0;
                                        this.pageStart = 0;
                                        return;
                                    } else {
                                        return;
                                    }
                                case -4:
                                case Canvas.KEY_NUM6:
                                    if (this.subPanelShown) {
                                        if (statusMenuPage == 1) {
                                            if (!this.picking) {
                                                if (this.subPanelCursor < 2) {
                                                    this.subPanelCursor++;
                                                } else {
                                                    this.subPanelCursor = 0;
                                                }
                                            } else if (this.selectedRow < 2) {
                                                this.selectedRow++;
                                            } else {
                                                this.selectedRow = 0;
                                            }
                                            this.hintTextX = 110;
                                            return;
                                        } else if (statusMenuPage == 2) {
                                            if (!this.picking) {
                                                if (this.subPanelCursor < 3) {
                                                    this.subPanelCursor++;
                                                } else if (this.pageStart < GameData.inventory.length - 4) {
                                                    this.pageStart++;
                                                } else {
                                                    this.pageStart = 0;
                                                    this.subPanelCursor = 0;
                                                }
                                            } else if (this.selectedRow < 1) {
                                                this.selectedRow++;
                                            } else {
                                                this.selectedRow = 0;
                                            }
                                            this.hintTextX = 110;
                                            return;
                                        } else {
                                            return;
                                        }
                                    }
                                    return;
                                case -3:
                                case Canvas.KEY_NUM4:
                                    if (this.subPanelShown) {
                                        if (statusMenuPage == 1) {
                                            if (!this.picking) {
                                                if (this.subPanelCursor > 0) {
                                                    this.subPanelCursor--;
                                                } else {
                                                    this.subPanelCursor = 2;
                                                }
                                            } else if (this.selectedRow > 0) {
                                                this.selectedRow--;
                                            } else {
                                                this.selectedRow = 2;
                                            }
                                            this.hintTextX = 110;
                                            return;
                                        } else if (statusMenuPage == 2) {
                                            if (!this.picking) {
                                                if (this.subPanelCursor > 0) {
                                                    this.subPanelCursor--;
                                                } else if (this.pageStart > 0) {
                                                    this.pageStart--;
                                                } else {
                                                    this.pageStart = GameData.inventory.length - 4;
                                                    this.subPanelCursor = 3;
                                                }
                                            } else if (this.selectedRow > 0) {
                                                this.selectedRow--;
                                            } else {
                                                this.selectedRow = 1;
                                            }
                                            this.hintTextX = 110;
                                            return;
                                        } else {
                                            return;
                                        }
                                    }
                                    return;
                                case -2:
                                case Canvas.KEY_NUM8:
                                    if (!this.subPanelShown) {
                                        nextStatusPage();
                                        return;
                                    } else if (statusMenuPage == 1) {
                                        if (!this.picking) {
                                            if (this.subPanelCursor == 1) {
                                                if (this.skillCursor < 4) {
                                                    this.skillCursor++;
                                                } else {
                                                    this.skillCursor = 0;
                                                }
                                            }
                                            this.hintTextX = 110;
                                            return;
                                        }
                                        return;
                                    } else if (statusMenuPage == 3) {
                                        if (!this.picking) {
                                            if (this.subPanelCursor < 3) {
                                                this.subPanelCursor++;
                                            } else {
                                                this.subPanelCursor = 0;
                                            }
                                        } else if (this.selectedRow < 2 && this.selectedRow < this.filteredRows.length - 1) {
                                            this.selectedRow++;
                                        } else if (this.filteredRows.length > 2) {
                                            if (this.pageStart < this.filteredRows.length - 3) {
                                                this.pageStart++;
                                            } else {
                                                this.selectedRow = 0;
                                                this.pageStart = 0;
                                            }
                                        } else {
                                            this.selectedRow = 0;
                                            this.pageStart = 0;
                                        }
                                        this.hintTextX = 110;
                                        return;
                                    } else {
                                        return;
                                    }
                                case -1:
                                case Canvas.KEY_NUM2:
                                    if (!this.subPanelShown) {
                                        previousStatusPage();
                                        return;
                                    } else if (statusMenuPage == 1) {
                                        if (!this.picking && this.subPanelCursor == 1) {
                                            if (this.skillCursor > 0) {
                                                this.skillCursor--;
                                            } else {
                                                this.skillCursor = 4;
                                            }
                                            this.hintTextX = 110;
                                            return;
                                        }
                                        return;
                                    } else if (statusMenuPage == 3) {
                                        if (!this.picking) {
                                            if (this.subPanelCursor > 0) {
                                                this.subPanelCursor--;
                                            } else {
                                                this.subPanelCursor = 3;
                                            }
                                        } else if (this.selectedRow > 0) {
                                            this.selectedRow--;
                                        } else if (this.pageStart > 0) {
                                            this.pageStart--;
                                        } else if (this.filteredRows.length > 2) {
                                            this.selectedRow = 2;
                                            this.pageStart = this.filteredRows.length - 3;
                                        } else {
                                            this.selectedRow = this.filteredRows.length - 1;
                                            this.pageStart = 0;
                                        }
                                        this.hintTextX = 110;
                                        return;
                                    } else {
                                        return;
                                    }
                                default:
                                    return;
                            }
                        }
                    }
                } else {
                    // While GameData.storyActive is set, every key goes to GameData.handleKey and
                    // nothing else here reacts.
                    GameData.handleKey(key);
                    return;
                }
            } else {
                // If the ending flag is already set when any key arrives in the game phase, the
                // game is abandoned: music stops, state is reset and control goes to state 3.
                this.midlet.music.stopMusic();
                statusMenuPage = 0;
                resetGameState();
                Constants.currentState = 3;
                return;
            }
        }
    }

	/**
	 * Releasing a direction key stops cursor movement. Releasing left or right also clears that
	 * side's held flag and the hold counter, so a new press starts counting from zero.
	 */
	public final void keyReleased(int keyCode) {
		switch (keyCode) {
			case -4:
			case Canvas.KEY_NUM6:
				frameCounter = 0;
				rightHeld = false;
				holdTicks = 0;
				break;
			case -3:
			case Canvas.KEY_NUM4:
				frameCounter = 0;
				leftHeld = false;
				holdTicks = 0;
				return;
			case -2:
			case Canvas.KEY_NUM8:
				frameCounter = 0;
				return;
			case -1:
			case Canvas.KEY_NUM2:
				frameCounter = 0;
				return;
			default:
				break;
		}
	}

	/**
	 * Steps back through the seven pages 0..6, wrapping 0 to 6. hintTextX is reset to 110 on every
	 * step.
	 */
	private void previousStatusPage() {
		hintTextX = 110;
		if (statusMenuPage > 0) {
			statusMenuPage--;
		} else {
			statusMenuPage = 6;
		}
	}

	/**
	 * Steps forward through pages 0..6, wrapping 6 to 0. The menu cursor sits 23 px per page
	 * further down the panel.
	 */
	private void nextStatusPage() {
		hintTextX = 110;
		if (statusMenuPage < 6) {
			statusMenuPage++;
		} else {
			statusMenuPage = 0;
		}
	}

	//读取二维数组
	private void buildBagRows() {
		int count = 0;
		for (int i = 0; i < GameData.inventory.length; i++) {
			if (GameData.inventory[i][0] != 0) count++;
		}
		if (count < 5) {
			bagRows = new int[4][4];
		} else {
			// A zero in column 0 marks a free slot. This works because the source rows copied in
			// are themselves non-zero in column 0.
			bagRows = new int[count][4];
		}
		for (int i = 0; i < GameData.inventory.length; i++) {
			if (GameData.inventory[i][0] != 0) {
				for (int j = 0; j < bagRows.length; j++) {
					if (bagRows[j][0] == 0) {
						bagRows[j][0] = GameData.inventory[i][0];
						bagRows[j][1] = GameData.inventory[i][1];
						bagRows[j][2] = GameData.inventory[i][2];
						bagRows[j][3] = i;
						break;
					}
				}
			}
		}
	}

	//按类别筛选资源行，第0行固定为43
	private void buildFilteredRows(int category) {
		int count = 0;
		for (int i = 0; i < bagRows.length; i++) {
			if (bagRows[i][0] != 0) {
				for (int j = 0; j < GameData.equipSlotItems[category].length; j++) {
					if (GameData.equipSlotItems[category][j] == bagRows[i][0]) {
						count++;
					}
				}
			}
		}
		// With no matches the result is just the single fixed row 0.
		if (count == 0) {
			filteredRows = new int[1][4];
		} else {
			filteredRows = new int[count + 1][4];
		}
		filteredRows[0][0] = 43;
		for (int i = 1; i < filteredRows.length; i++) {
			for (int j = 0; j < bagRows.length; j++) {
				if (bagRows[j][0] != 0) {
					for (int k = 0; k < GameData.equipSlotItems[category].length; k++) {
						if (GameData.equipSlotItems[category][k] == bagRows[j][0]) {
							filteredRows[i][0] = bagRows[j][0];
							filteredRows[i][1] = bagRows[j][1];
							filteredRows[i][2] = bagRows[j][2];
							filteredRows[i][3] = bagRows[j][3];
							i++;
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * All drawing goes through the graphics field, which is only set for the duration of this call
	 * and cleared at the end.
	 */
	public final void paint(Graphics g) {
		if (authLevel < 1) {
			if (dc < 20) {
				stringTable[dc] = decodeString(stringTable[dc]);
				dc++;
			}
			g.setColor(0);
			g.fillRect(0, 0, getWidth(), getHeight());
			g.setColor(0xffffff);
			if (imgBuffer != null) {
				g.drawImage(imgBuffer, getWidth() / -2, getHeight() / -2, 3);
			}
			return;
		}
		// phase 0 scrolls the intro text, 1 loads resources step by step, and 2 runs the map
		// screen.
		graphics = g;
		if (phase == STATE_LOGO) {
			drawTitleScroll();
		} else if (phase == STATE_LOADING) {
			if (loadingScreen != null) {
				loadingScreen.draw(graphics);
			}
			if (loadingScreen == null) {
				loadingScreen = new LoadingScreen();
			} else if (loadingScreen.progress == 60) {
				try {
					inProgressImage = Image.createImage("/ui/zhizaozhong.png");
					progressBarImage = Image.createImage("/ui/jindutiao.png");
				} catch (IOException e) {
				}
				loadingScreen.progress += 2;
			} else if (loadingScreen.progress == 64) {
				meteors = new Meteor[meteorCount];
				for (int i = 0; i < meteors.length; i++) {
					meteors[i] = new Meteor();
				}
				markerSprite = new Sprite("/game1/mdd.sprite", "/game1/mdd.png");
				loadingScreen.progress += 2;
			} else if (loadingScreen.progress == 68) {
				// These arrays are allocated here and filled at step 70, so this step must run
				// first.
				buildingLabelImages = new Image[6];
				placeNameImages = new Image[7];
				buildingSprites = new Sprite[13];
				flashSprites = new Sprite[4];
				try {
					mapView = new NpcScene(midlet, offsetX, offsetY);
					for (int i = 0; i < buildingSprites.length; i++) {
						buildingSprites[i] = new Sprite("/build/build" + i + ".sprite", "/build/build" + i + ".png");
					}
					// The copy is taken before frame 1 is set on buildingSprites[1], so buildingCopy keeps the
					// source's starting frame.
					buildingCopy = new Sprite(buildingSprites[1]);
					buildingSprites[1].setFrame(1);
					flashSprites[0] = new Sprite("/action/flash.sprite", "/action/flash.png");
					flashSprites[1] = new Sprite(flashSprites[0]);
					flashSprites[2] = new Sprite(flashSprites[0]);
					flashSprites[3] = new Sprite(flashSprites[0]);
					fishSprite = new Sprite("/action/yu.sprite", "/action/yu.png");
					fishSprite2 = new Sprite(fishSprite);
					fishSprite.setSpeed(5);
					rippleSprite = new Sprite("/action/shuibo.sprite", "/action/shuibo.png");
					rippleSprite2 = new Sprite(rippleSprite);
					rippleSprite2.setSpeed(5);
					backdropImage = Image.createImage("/ui/dby7.png");
				} catch (Exception e) {
					System.out.println("game1 read Image Err!");
				}
				// Progress advances even if the loads throw, so loading never stalls. Any image
				// that failed stays null.
				loadingScreen.progress += 2;
			} else if (loadingScreen.progress == 70) {
				try {
					for (int i = 0; i < placeNameImages.length; i++) {
						placeNameImages[i] = Image.createImage("/ui/n" + i + ".png");
					}
					for (int i = 0; i < buildingLabelImages.length; i++) {
						buildingLabelImages[i] = Image.createImage("/wenzi/b" + i + ".png");
					}
					switch (GameData.timeOfDay) {
						case 0:
							timeOfDayImage = Image.createImage("/map/baitian.png");
							break;
						case 1:
							timeOfDayImage = Image.createImage("/map/zhongwu.png");
							break;
						case 2:
							timeOfDayImage = Image.createImage("/map/yewan.png");
							break;
					}
					treeImage = Image.createImage("/map/tree.png");
					lotusLeafImage = Image.createImage("/map/heye.png");
				} catch (IOException e) {
				}
				loadingScreen.progress += 2;
			} else if (loadingScreen.progress == 72) {
				itemNameImages = new Image[43];
				storageTextImages = new Image[5];
				craftTextImages = new Image[3];
				upgradeTextImages = new Image[2];
				statusTitleImages = new Image[4];
				skillNameImages = new Image[5];
				statArrowImages = new Image[2];
				try {
					arrowSprite = new Sprite("/action/jiantou.sprite", "/action/jiantou.png");
					mapImage = Image.createImage("/map/ditu.png");
					mapWidth = mapImage.getWidth();
					mapHeight = mapImage.getHeight();
					levelLabelImage = Image.createImage("/number/lv.png");
					hudTopImage = Image.createImage("/game1/ztshang.png");
					hudBottomImage = Image.createImage("/game1/ztxia.png");
					checkImage = Image.createImage("/game1/duihao.png");
					chooseQuestImage = Image.createImage("/wenzi/xuanrenwu.png");
					switchImage = Image.createImage("/wenzi/qiehuan.png");
					buyImage = Image.createImage("/wenzi/goumai.png");
					sellImage = Image.createImage("/wenzi/maichu.png");
					storeTakeImage = Image.createImage("/wenzi/cunqu.png");
					viewRequirementsImage = Image.createImage("/wenzi/chakanxuqiu.png");
					requirementsTextImage = Image.createImage("/wenzi/xqwenzi.png");
					requirementsImage = Image.createImage("/wenzi/xuqiu.png");
					for (int i = 0; i < itemNameImages.length; i++) {
						itemNameImages[i] = Image.createImage("/wenzi/res" + i + ".png");
					}
					for (int i = 0; i < storageTextImages.length; i++) {
						storageTextImages[i] = Image.createImage("/wenzi/ck" + i + ".png");
					}
					for (int i = 0; i < craftTextImages.length; i++) {
						craftTextImages[i] = Image.createImage("/wenzi/zz" + i + ".png");
					}
					for (int i = 0; i < upgradeTextImages.length; i++) {
						upgradeTextImages[i] = Image.createImage("/wenzi/lv" + i + ".png");
					}
					for (int i = 0; i < statusTitleImages.length; i++) {
						statusTitleImages[i] = Image.createImage("/ui/kj" + i + ".png");
					}
					for (int i = 0; i < skillNameImages.length; i++) {
						skillNameImages[i] = Image.createImage("/wenzi/skill" + i + ".png");
					}
					statArrowImages[0] = Image.createImage("/app/u.png");
					statArrowImages[1] = Image.createImage("/app/d.png");
					cursorTopLeft = new Sprite("/action/xuanze.sprite", "/action/xuanze.png");
					cursorTopLeft.setX(8);
					cursorTopLeft.setY(312);
					cursorTopRight = new Sprite(cursorTopLeft);
					cursorBottomLeft = new Sprite(cursorTopLeft);
					cursorBottomRight = new Sprite(cursorTopLeft);
					cursorTopRight.setX(232);
					cursorTopRight.setY(312);
					cursorTopRight.setAction(1);
					cursorBottomLeft.setAction(2);
					cursorBottomRight.setAction(3);
					towerSprite = new Sprite("/build/ta.sprite", "/build/ta.png");
					fireSprite = new Sprite("/action/huo.sprite", "/action/huo.png");
					fireSprite.setX(29);
					fireSprite.setY(273);
				} catch (Exception e) {
					System.out.println("game1 read Image Err!");
				}
				//按 y 值排序绘制顺序
				for (int i = 0; i < drawOrder.length; i++) {
					for (int k = 0; k < drawOrder.length - 1; k++) {
						if (drawOrder[k][1] - drawOrder[k][3] > drawOrder[k + 1][1] - drawOrder[k + 1][3]) {
							int[] tmp = drawOrder[k];
							drawOrder[k] = drawOrder[k + 1];
							drawOrder[k + 1] = tmp;
						}
					}
				}
				loadingScreen.progress += 2;
			} else if (loadingScreen.progress < 100) {
				loadingScreen.progress += 2;
			}
		} else if (phase == STATE_GAME) {
			if (GameData.endingReached) {
				drawTitleScroll();
				return;
			}
			//移动光标，光标到达边缘区域时卷动地图
			switch (frameCounter) {
				case 1:
					if (cursorY > 150) {
						cursorY -= 8;
					} else if (offsetY < 20) {
						offsetY += 8;
					} else {
						if (cursorY > 58) {
							cursorY -= 8;
						}
					}
					break;
				case 2:
					if (cursorY < 170) {
						cursorY += 8;
					} else if (offsetY + mapHeight > 300) {
						offsetY -= 8;
					} else {
						if (cursorY < 280) {
							cursorY += 8;
						}
					}
					break;
				case 3:
					if (cursorX > 110) {
						cursorX -= 8;
					} else if (offsetX < 0) {
						offsetX += 8;
					} else {
						if (cursorX > 0) {
							cursorX -= 8;
						}
					}
					break;
				case 4:
					if (cursorX < 130) {
						cursorX += 8;
					} else if (offsetX + mapWidth > 240) {
						offsetX -= 8;
					} else {
						if (cursorX < 220) {
							cursorX += 8;
						}
					}
					break;
			}
			//地图
			if (mapView != null) {
				mapView.setOffset(offsetX + originX, offsetY + originY);
				mapView.update();
			}
			drawBackdrop();
			drawMapObjects();
			// mapView is only null if the load at step 68 failed. Unlike the update above, this
			// call has no guard.
			mapView.render(graphics);
			if (GameData.sideQuestState == 1 || GameData.mainQuestState == 1) {
				drawMarker(390, 430);
			}
			drawMeteors();
			if (!introPanning) {
				if (!GameHud.transitionActive && GameData.tutorialStep == 0) {
					GameData.storyActive = true;
				}
				drawScene();
				// A statusPanelY of -240 means the left panel is fully slid off screen.
				if (statusPanelY != -240 && statusEntryImages != null) {
					drawLeftPanel(29 + originX, 18 + statusPanelY + originY);
					cursorTopLeft.setX(51 + originX);
					cursorTopLeft.setY(68 + statusMenuPage * 23 + originY + statusPanelY);
					cursorTopRight.setX(113 + originX);
					cursorTopRight.setY(68 + statusMenuPage * 23 + originY + statusPanelY);
					cursorTopLeft.paint(this.graphics);
					cursorTopRight.paint(this.graphics);
				}
				if (!statusMenuOpen && !placeOpen && !GameData.storyActive) {
					graphics.drawImage(GameHud.jImages[0], 30 - this.bobOffset, 160, 3);
					graphics.drawImage(GameHud.jImages[1], 210 + this.bobOffset, 160, 3);
					graphics.drawImage(GameHud.jImages[2], 120, 70 - this.bobOffset, 3);
					graphics.drawImage(GameHud.jImages[3], 120, 250 + this.bobOffset, 3);
					arrowSprite.paint(this.graphics);
					arrowSprite.nextFrame();
					arrowSprite.setX(cursorX);
					arrowSprite.setY(cursorY);
				}
				drawHeader();
				GameHud.drawMessageDialog(graphics);
				// Photos are released while the menu is closed. loadPhotos reloads them on the
				// next open because photoImages[0] is null again.
				if (!GameData.storyActive) {
					for (int i = 0; i < photoImages.length; i++) {
						photoImages[i] = null;
					}
				} else {
					loadPhotos();
				}
				GameData.drawFramePanel(graphics, photoImages);
			} else if (!GameHud.transitionActive) {
				//开场镜头沿地图四边平移
				switch (this.panPhase) {
					case 0:
						offsetX -= 2;
						if (offsetX < -260) {
							this.panPhase = 1;
						}
						break;
					case 1:
						offsetY -= 2;
						if (offsetY < -160) {
							this.panPhase = 2;
						}
						break;
					case 2:
						offsetX += 2;
						if (offsetX > -30) {
							this.panPhase = 3;
						}
						break;
					case 3:
						offsetY += 2;
						if (offsetY > -50) {
							this.introPanning = false;
						}
						break;
				}
			}

			GameHud.drawTransition(graphics);
		}
		graphics = null;
	}

	/**
	 * Scrolls the intro lines upward by 1 px per frame. introTextY is the y position of the first
	 * line.
	 */
	private void drawTitleScroll() {
		introTextY--;

		graphics.setColor(66, 51, 49);
		graphics.fillRect(0, 0, 240, 320);

		graphics.setColor(233, 180, 79);
		// Text is clipped to the scroll window. The clip is reset afterwards so the frame borders
		// can draw over the full 240x320 screen.
		graphics.setClip(25, 20, 190, 280);
		for (int i = 0; i < lines.size(); i++) {
			graphics.drawString((String) lines.elementAt(i), 30, introTextY + i * GameData.fontHeight, 20);
		}

		graphics.setClip(0, 0, 240, 320);

		// Once the last line has passed above the top, the borders slide out 10 px per frame until
		// menuOffset reaches -80. Then the screen either leaves for state 3, if the intro was
		// already done, or moves on to loading and drops the text. Until then the borders slide
		// back in toward 0.
		if (introTextY + lines.size() * GameData.fontHeight < 0) {
			if (this.menuOffset > -80) {
				this.menuOffset -= 10;
			} else {
				if (GameData.endingReached) {
					Constants.currentState = 3;
					resetGameState();
					midlet.music.stopMusic();
				} else {
					midlet.music.stopMusic();
					phase = STATE_LOADING;
					lines = null;
					introText = null;
				}
			}
		} else if (this.menuOffset < 0) {
			this.menuOffset += 10;
		}
		graphics.drawImage(GameCanvas.uiImages[0], menuOffset + originX, 0 + originY, 20);
		graphics.drawImage(GameCanvas.uiImages[1], 19 + originX, menuOffset + originY, 20);
		graphics.drawImage(GameCanvas.uiImages[2], 240 - menuOffset + originX, 0 + originY, 24);
		graphics.drawImage(GameCanvas.uiImages[3], 19 + originX, 320 - menuOffset + originY, 36);
		graphics.drawImage(GameCanvas.uiImages[5], menuOffset + originX, 320 + originY, 36);
		graphics.drawImage(GameCanvas.uiImages[6], 240 - menuOffset + originX, 320 + originY, 40);
		GameHud.drawCommandIcon(graphics, 2, 16, -11 - menuOffset, -11);
	}

	/**
	 * Loads only the photos listed for the current photoSet, each into the slot named by its
	 * number. The check on slot 0 alone decides whether a load is needed. If a load fails partway,
	 * the slots filled so far are kept.
	 */
	private void loadPhotos() {
		if (photoImages[0] == null) {
			try {
				for (int i = 0; i < GameData.photoIndexes[GameData.photoSet].length; i++) {
					photoImages[GameData.photoIndexes[GameData.photoSet][i]] = Image.createImage("/photo/p" + GameData.photoIndexes[GameData.photoSet][i] + ".png");
				}
			} catch (IOException e) {
			}
		}
	}

	private void drawMeteors() {
		if (GameData.weather == 1) {
			if (meteors != null) {
				for (int i = 0; i < meteors.length; i++) {
					if (meteors[i] != null) {
						meteors[i].draw(graphics);
					}
				}
			}
		} else if (GameData.weather == 0) {
			// In mode 0 the effects are drawn only when there are more than 10 of them.
			if (meteorCount > 10) {
				for (int i = 0; i < meteors.length; i++) {
					if (meteors[i] != null) {
						meteors[i].draw(graphics);
					}
				}
			}
		}
	}

    // Game canvas. drawStatusPanels draws the equipment, item list and item comparison panels
    // and moves them in and out of the screen.
    /**
     * Draws one frame of the active menu panel chosen by statusMenuPage (1, 2 or 3), then moves the
     * panel offsets one step toward on-screen or off-screen. Nothing is drawn while
     * propFrameImage is null, and the offsets do not move then either.
     */
    private void drawStatusPanels() {

        if (GameCanvas2.statusMenuOpen) {
            if (propFrameImage != null){

                if (subPanelShown ) {
                    if (  statusMenuPage == 1 ) {
                        // 选择
                        this.drawMidPanel(21+originX, 18+originY+mainPanelSlide);
                        this.drawSmallPanel(21+originX+mainPanelSlide, 161+originY);
                        
                        for (int  i = 0; i < GameData.equippedItems.length; i++) {
                            if (GameData.equippedItems[i][0] != 0) {
                                graphics.drawImage(itemNameImages[GameData.equippedItems[i][0]-1], 94+originX, 52+originY+mainPanelSlide+ i*23, 17);
                            }
                        }

                        // Each entry adds up one stat column over all equipped items. Item ids
                        // start at 1 for itemNameImages, and at 23 for itemStats, so every equipped id
                        // must be 23 or more.
                        int[] playerStats = new int[5]; // 装备更改
                        for (int statIndex = 0; statIndex < playerStats.length; statIndex++) {
                            for (int i3 = 0; i3 < GameData.equippedItems.length; i3++) {
                                if (GameData.equippedItems[i3][0] != 0) {
                                    playerStats[statIndex] += GameData.itemStats[GameData.equippedItems[i3][0]-23][statIndex];
                                }
                            }
                        }

                        int critBerserkBonus = 0;
                        int dodgeBerserkBonus  = 0;
                        // Any positive berserkTimer adds a flat 20 to stats 3 and 4, no matter how
                        // large berserkTimer is.
                        if (PlayerStats.berserkTimer > 0  )  { 
                            critBerserkBonus = 20;
                            dodgeBerserkBonus = 20;                      
                        } 

                        // The first two stats are overwritten with the base values here, so item
                        // bonuses for them are dropped in this panel. Panel 3 adds the base values
                        // instead.
                        playerStats[0] = PlayerStats.baseHp;
                        playerStats[1] = PlayerStats.baseMp;
                        // Example: level 3 and attackUpgrade 2 give 5*2 + 5*2 + 10 = 30 added on
                        // top of the item total.
                        playerStats[2] += 5*(PlayerStats.level-1) + 5*PlayerStats.attackUpgrade  + 10;
                        playerStats[3] += 1*(PlayerStats.level-1) + 1 + critBerserkBonus ;
                        playerStats[4] += 1*(PlayerStats.level-1) + 1 + dodgeBerserkBonus ;

                        // Player Characteristics Display
                        for (int i = 0; i < playerStats.length; i++) {
                            GameHud.drawDigitsLeftAligned(graphics, 81+originX+mainPanelSlide, 175+i*15+originY, playerStats[i]);
                        }

                        graphics.drawImage(GameHud.digitImages[10], 97+originX+mainPanelSlide, 220+originY, 20);
                        graphics.drawImage(GameHud.digitImages[10], 97+originX+mainPanelSlide, 234+originY, 20);

                        int width = 108;
                        int height = 131;
                        int x = 21+originX;
                        int y = 18+originY+listPanelSlide;
                        
                        GameCanvas2 canvas = this;

                        // 填充中央背景
                        graphics.setColor(76, 41, 54);
                        // The panel is 108 by 131 pixels. The border pieces are laid in steps of
                        // 10, with 9 across and 12 down, and the corners are drawn last so they
                        // sit on top of the edge pieces.
                        canvas.graphics.fillRect(x+10, y+21, width-8, height);

                        // 上下边框边
                        for (int i = 0; i < 9; i++) {
                            canvas.graphics.drawImage(canvas.borderImages[4], x+16+i*10, y+11, 20);
                            canvas.graphics.drawImage(canvas.borderImages[5], x+16+i*10, y+11+140, 20);
                        }
                        // 左右边框
                        for (int i = 0; i < 12; i++) {
                            canvas.graphics.drawImage(canvas.borderImages[6], x, y+27+i*10, 20);
                            canvas.graphics.drawImage(canvas.borderImages[7], x+109, y+27+i*10, 20);
                        }

                        // 角部
                        canvas.graphics.drawImage(canvas.borderImages[0], x, y+11, 20);
                        canvas.graphics.drawImage(canvas.borderImages[1], x+104, y+11, 20);
                        canvas.graphics.drawImage(canvas.borderImages[2], x, y+146, 20);
                        canvas.graphics.drawImage(canvas.borderImages[3], x+104, y+146, 20);

                        // Row separators
                        canvas.graphics.setColor(160, 89, 67);
                        // Rows are 23 pixels apart. This matches the row step used for item icons
                        // and cursors.
                        for (int i = 0; i < 6; i++) {
                            canvas.graphics.drawLine(x + 10,y+29+i*23,x+ 110-2,y+29+i*23);
                        }
                        
                        canvas.graphics.drawImage(canvas.skillLabelImages[0], x+35, y+34, 20);
                        canvas.graphics.drawImage(canvas.skillLabelImages[1], x+41, y+34+23, 20);
                        canvas.graphics.drawImage(canvas.skillLabelImages[2], x+41, y+34+46, 20);
                        canvas.graphics.drawImage(canvas.skillLabelImages[3], x+35, y+34+69, 20);
                        canvas.graphics.drawImage(canvas.skillLabelImages[4], x+35, y+34+92, 20);

                        for (int i = 0; i < GameData.learnedSkills.length; i++) {
                            if (GameData.learnedSkills[i] == 1) {
                                graphics.drawImage(skillNameImages[i], 80+originX, 52+originY+listPanelSlide+i*23, 17);
                            }
                        }

                        // When picking is set, the selected row shows the swap-gear icons, 20
                        // pixels apart, and one cursor. Otherwise a pair of cursors brackets the
                        // row.
                        if (picking) {
                            graphics.drawImage(skillSlotBarImage,80+originX, 47+originY+listPanelSlide+skillCursor*23, 17);
                            for (int i = 0; i < GameData.skillSlots.length; i++) {
                                if (GameData.skillSlots[i] != -1) { // 是否装备
                                    graphics.drawImage(GameCanvas.skillIcons[GameData.skillSlots[i]], 60+originX+i*20, 57+originY+skillCursor*23, 3);
                                }
                            }

                            graphics.drawImage(GameHud.starKeyImage, 60, 59+originY+skillCursor*23, 20);
                            graphics.drawImage(GameHud.numberImages[0], 83, 59+originY+skillCursor*23, 20);
                            graphics.drawImage(GameHud.hashKeyImage, 101, 59+originY+skillCursor*23, 20);
                        }

                        if (!picking) { 
                            cursorTopLeft.setX(48+originX);
                            cursorTopLeft.setY(58+skillCursor*23+originY+listPanelSlide);
                            cursorTopRight.setX(112+originX);
                            cursorTopRight.setY(58+skillCursor*23+originY+listPanelSlide);
                            cursorTopLeft.paint(graphics);
                            cursorTopRight.paint(graphics);
                        } else { 
                            cursorTopLeft.setX(60+originX+selectedRow*21);
                            cursorTopLeft.setY(58+originY+listPanelSlide+skillCursor*23);
                            cursorTopLeft.paint(graphics); 
                        }

                        // The frame and its contents move at twice the rate of questPanelSlide.
                        graphics.drawImage(jgMenuImage, 21+originX,18+originY+(questPanelSlide<<1), 20);

                        if (GameData.mainQuestTaken) {
                            // mainQuestId and sideQuestId start at 1. Index 0 in the image and cost
                            // tables matches index 1 here.
                            graphics.drawImage(questTitleImages[GameData.mainQuestId-1], 101, 53+originY+(questPanelSlide<<1), 17);
                            graphics.drawImage(questPlaceImages[GameData.mainQuestPlaces[GameData.mainQuestId-1]], 101, 76+originY+(questPanelSlide<<1), 17);
                            graphics.drawImage(GameHud.goldImage, 60, 141+originY+(questPanelSlide<<1), 20);
                            graphics.drawImage(GameHud.plusImage, 71, 144+originY+(questPanelSlide<<1), 20);
                            GameHud.drawDigitsLeftAligned(graphics, 80, 142+originY+(questPanelSlide<<1), GameData.mainQuestGold[GameData.mainQuestId-1]);
                        }

                        if (GameData.sideQuestTaken) {
                            graphics.drawImage(questTitleImages[GameData.sideQuestId-1], 101,  53+originY+(questPanelSlide<<1), 17);
                            graphics.drawImage(questPlaceImages[GameData.sideQuestPlaces[GameData.sideQuestId-1]], 101, 76+originY+(questPanelSlide<<1), 17);
                            // Each skill index from 0 to 11 shows a fixed reward, either gold with
                            // a fixed amount or one or two prop icons with a count. Index 8 and
                            // index 10 each show two props, stacked 55 pixels apart. Any other
                            // index draws only the tag and the icon.
                            switch (GameData.sideQuestId-1) {
                                case 0:
                                    graphics.drawImage(GameHud.goldImage, 50+originX, 151+originY+(questPanelSlide<<1), 20);
                                    graphics.drawImage(GameHud.plusImage, 61+originX, 154+originY+(questPanelSlide<<1), 20);
                                    GameHud.drawDigitsLeftAligned(graphics, 70+originX, 152+originY+(questPanelSlide<<1), 200);
                                    break;
                                case 1:
                                    graphics.drawImage(GameHud.goldImage, 50+originX, 151+originY+(questPanelSlide<<1), 20);
                                    graphics.drawImage(GameHud.plusImage, 61+originX, 154+originY+(questPanelSlide<<1), 20);
                                    GameHud.drawDigitsLeftAligned(graphics, 70+originX, 152+originY+(questPanelSlide<<1), 500);
                                    break;
                                case 2:
                                    graphics.drawImage(GameCanvas.propIcons[8], 50+originX, 165+originY+(questPanelSlide<<1), 36);
                                    graphics.drawImage(GameHud.titleBadgeImage, 77+originX, 165+originY+(questPanelSlide<<1), 36);
                                    GameHud.drawDigitsLeftAligned(graphics, 88, 153+originY+(questPanelSlide<<1), 2);
                                    graphics.drawImage(itemNameImages[8], 75+originX, 170+originY+(questPanelSlide<<1), 17);
                                    break;
                                case 3:
                                    graphics.drawImage(GameHud.goldImage, 50+originX, 151+originY+(questPanelSlide<<1), 20);
                                    graphics.drawImage(GameHud.plusImage, 61+originX, 154+originY+(questPanelSlide<<1), 20);
                                    GameHud.drawDigitsLeftAligned(graphics, 70+originX, 152+originY+(questPanelSlide<<1), 800);
                                    break;
                                case 4:
                                    graphics.drawImage(GameCanvas.propIcons[9], 50+originX, 165+originY+(questPanelSlide<<1), 36);
                                    graphics.drawImage(GameHud.titleBadgeImage, 77+originX, 165+originY+(questPanelSlide<<1), 36);
                                    GameHud.drawDigitsLeftAligned(graphics, 88, 153+originY+(questPanelSlide<<1), 2);
                                    graphics.drawImage(itemNameImages[9], 75+originX, 170+originY+(questPanelSlide<<1), 17);
                                    break;
                                case 5:
                                    graphics.drawImage(GameHud.goldImage, 50+originX, 151+originY+(questPanelSlide<<1), 20);
                                    graphics.drawImage(GameHud.plusImage, 61+originX, 154+originY+(questPanelSlide<<1), 20);
                                    GameHud.drawDigitsLeftAligned(graphics, 70+originX, 152+originY+(questPanelSlide<<1), 1000);
                                    break;
                                case 6:
                                    graphics.drawImage(GameCanvas.propIcons[12], 50+originX, 165+originY+(questPanelSlide<<1), 36);
                                    graphics.drawImage(GameHud.titleBadgeImage, 77+originX, 165+originY+(questPanelSlide<<1), 36);
                                    GameHud.drawDigitsLeftAligned(graphics, 88, 153+originY+(questPanelSlide<<1), 1);
                                    graphics.drawImage(itemNameImages[12], 75+originX, 170+originY+(questPanelSlide<<1), 17);
                                    break;
                                case 7:
                                    graphics.drawImage(GameCanvas.propIcons[11], 50+originX, 165+originY+(questPanelSlide<<1), 36);
                                    graphics.drawImage(GameHud.titleBadgeImage, 77+originX, 165+originY+(questPanelSlide<<1), 36);
                                    GameHud.drawDigitsLeftAligned(graphics, 88, 153+originY+(questPanelSlide<<1), 1);
                                    graphics.drawImage(itemNameImages[11], 75+originX, 170+originY+(questPanelSlide<<1), 17);
                                    break;
                                case 8:
                                    graphics.drawImage(GameCanvas.propIcons[8], 50+originX, 140+originY+(questPanelSlide<<1), 36);
                                    graphics.drawImage(GameHud.titleBadgeImage, 77+originX, 140+originY+(questPanelSlide<<1), 36);
                                    GameHud.drawDigitsLeftAligned(graphics, 88, 128+originY+(questPanelSlide<<1), 1);
                                    graphics.drawImage(itemNameImages[8], 75+originX, 145+originY+(questPanelSlide<<1), 17);
                                    graphics.drawImage(GameCanvas.propIcons[9], 50+originX, 195+originY+(questPanelSlide<<1), 36);
                                    graphics.drawImage(GameHud.titleBadgeImage, 77+originX, 195+originY+(questPanelSlide<<1), 36);
                                    GameHud.drawDigitsLeftAligned(graphics, 88, 183+originY+(questPanelSlide<<1), 1);
                                    graphics.drawImage(itemNameImages[9], 75+originX, 200+originY+(questPanelSlide<<1), 17);
                                    break;
                                case 9:
                                    graphics.drawImage(GameCanvas.propIcons[10], 50+originX, 165+originY+(questPanelSlide<<1), 36);
                                    graphics.drawImage(GameHud.titleBadgeImage, 77+originX, 165+originY+(questPanelSlide<<1), 36);
                                    GameHud.drawDigitsLeftAligned(graphics, 88, 153+originY+(questPanelSlide<<1), 1);
                                    graphics.drawImage(itemNameImages[10], 75+originX, 170+originY+(questPanelSlide<<1), 17);
                                    break;
                                case 10:
                                    graphics.drawImage(GameCanvas.propIcons[11], 50+originX, 140+originY+(questPanelSlide<<1), 36);
                                    graphics.drawImage(GameHud.titleBadgeImage, 77+originX, 140+originY+(questPanelSlide<<1), 36);
                                    GameHud.drawDigitsLeftAligned(graphics, 88, 128+originY+(questPanelSlide<<1), 1);
                                    graphics.drawImage(itemNameImages[11], 75+originX, 145+originY+(questPanelSlide<<1), 17);
                                    graphics.drawImage(GameCanvas.propIcons[12], 50+originX, 195+originY+(questPanelSlide<<1), 36);
                                    graphics.drawImage(GameHud.titleBadgeImage, 77+originX, 195+originY+(questPanelSlide<<1), 36);
                                    GameHud.drawDigitsLeftAligned(graphics, 88, 183+originY+(questPanelSlide<<1), 1);
                                    graphics.drawImage(itemNameImages[12], 75+originX, 200+originY+(questPanelSlide<<1), 17);
                                    break;
                                case 11:
                                    graphics.drawImage(GameHud.goldImage, 50+originX, 151+originY+(questPanelSlide<<1), 20);
                                    graphics.drawImage(GameHud.plusImage, 61+originX, 154+originY+(questPanelSlide<<1), 20);
                                    GameHud.drawDigitsLeftAligned(graphics, 70+originX, 152+originY+(questPanelSlide<<1), 1200);
                                    break;
                            }
                        }

                        graphics.drawImage(GameHud.arrowImages[0], 157+bobOffset, 247+originY, 24);
                        graphics.drawImage(GameHud.arrowImages[1], 210-bobOffset, 247+originY, 20);    
                        graphics.drawImage(GameHud.slashImage, 179+originX, 248+originY, 20);
                        // The page counter shows subPanelCursor + 1 out of 3. This matches the three
                        // panels that the close animation handles for subPanelCursor.
                        GameHud.drawDigitsRightAligned(graphics, 178+originX            , 248+originY, subPanelCursor+1);
                        GameHud.drawDigitsLeftAligned(graphics, 188+originX            , 248+originY, 3);

                    } else if (  statusMenuPage == 2 ) {
                        
                        graphics.drawImage( quickSlotBarImage , 26+originX+mainPanelSlide, 170+originY, 20);  

                        // A linked skill id is matched against row 0 of itemCategories, and the
                        // index of the match picks the icon. An id of 0 means the slot is empty
                        // and nothing is drawn.
                        if (GameData.quickSlots[0] != 0) {
                            for (int i = 0; i < GameData.itemCategories[0].length; i++) {
                                if (GameData.quickSlots[0] == GameData.itemCategories[0][i]) {
                                    graphics.drawImage(GameCanvas.quickItemIcons[i], 42+originX+mainPanelSlide, 187+originY, 3);
                                }
                            }
                        }
                        if (GameData.quickSlots[1] != 0) {
                            for (int i = 0; i < GameData.itemCategories[0].length; i++) {
                                if (GameData.quickSlots[1] == GameData.itemCategories[0][i]) {
                                    graphics.drawImage(GameCanvas.quickItemIcons[i], 75+originX+mainPanelSlide, 187+originY, 3);
                                }
                            }
                        }
                        graphics.drawImage(GameHud.numberImages[1], 48+originX+mainPanelSlide, 192+originY, 20);
                        graphics.drawImage(GameHud.numberImages[3], 81+originX+mainPanelSlide, 192+originY, 20);

                        // Slots are drawn from the last one to the first. Slot i-1 shows inventory
                        // entry slotX.length - i + pageStart, so pageStart is the scroll position
                        // into the stock.
                        for (int i = slotX.length; i > 0; i--) {
                            graphics.drawImage(propFrameImage, slotX[i-1]+originX, 212+originY, 20);
                            if (GameData.inventory[slotX.length-i+pageStart][0] != 0) {
                                graphics.drawImage(GameCanvas.propIcons[GameData.inventory[slotX.length-i+pageStart][0]-1], slotX[i-1]+originX+27, 212+originY+27, 3);
                                // Items outside category 2 show a count from column 1. Category 2
                                // shows the level label and the level from column 2 instead.
                                if (GameHud.findItemCategory(GameData.inventory[slotX.length-i+pageStart][0]) != 2) {
                                    GameHud.drawNumberLeftAligned(graphics, slotX[i-1]+originX+38, 212+originY+36, GameData.inventory[slotX.length-i+pageStart][1]);
                                } else {
                                    graphics.drawImage(levelLabelImage, slotX[i-1]+24+originX, 248+originY, 20);
                                    GameHud.drawNumberRightAligned(graphics, slotX[i-1]+43+originX, 248+originY, GameData.inventory[slotX.length-i+pageStart][2]);
                                }
                            }
                        }
                            
                            graphics.drawImage(GameHud.arrowImages[0], 157+bobOffset+mainPanelSlide, 197+originY, 24);
                            graphics.drawImage(GameHud.arrowImages[1], 210-bobOffset+mainPanelSlide, 197+originY, 20);
                            graphics.drawImage(GameHud.slashImage, 179+mainPanelSlide+originX, 198+originY, 20);
                            // The position shown starts at 1: subPanelCursor + pageStart + 1 out of the
                            // full inventory length.
                            GameHud.drawDigitsRightAligned(graphics, 178+originX+mainPanelSlide , 198+originY, subPanelCursor+pageStart+1);
                            GameHud.drawDigitsLeftAligned(graphics, 188+originX+mainPanelSlide      , 198+originY, GameData.inventory.length);

                            if (!picking) { 
                                // Slots are 54 pixels apart, which is the same step as the slotX
                                // slide. The four corner sprites frame the slot at subPanelCursor with
                                // offsets 10 and 40, relative to the position of slotX[3].
                                cursorTopLeft.setX(subPanelCursor*54+originX+slotX[3]+10);
                                cursorTopLeft.setY(212+originY+10);
                                cursorTopRight.setX(subPanelCursor*54+originX+slotX[3]+40);
                                cursorTopRight.setY(212+originY+10);

                                cursorBottomLeft.setX(subPanelCursor*54+originX+slotX[3]+10);    
                                cursorBottomLeft.setY(212+originY+40);
                                cursorBottomRight.setX(subPanelCursor*54+originX+slotX[3]+40);    
                                cursorBottomRight.setY(212+originY+40);

                                cursorTopLeft.paint(graphics);
                                cursorTopRight.paint(graphics);

                                cursorBottomLeft.paint(graphics);
                                cursorBottomRight.paint(graphics);
                            } else { 
                                cursorTopLeft.setX(43+originX+mainPanelSlide+selectedRow*34);
                                cursorTopLeft.setY(187+originY);
                                cursorTopLeft.paint(graphics);
                            }
                            // Idle slots wait a random number of frames before their animation starts again
                            for (int sI = 0; sI < flashSprites.length; sI++) {
                                if (!flashPlaying[sI]) {                                    
                                    if (flashWaits[sI] > 0) {
                                        flashWaits[sI]--;
                                    } else {
                                        // >>>1 clears the sign bit, so the value is in the range 0
                                        // to 49. A roll under 40 (40 out of 50) starts the slot
                                        // animation now. A roll of 40 to 49 becomes a wait of that
                                        // many frames before the next roll.
                                        flashWaits[sI] = (GameCanvas.random.nextInt()>>>1) % 50;
                                        if (flashWaits[sI] < 40) {
                                            flashPlaying[sI] = true;
                                        }
                                    
                                    }
                                } 
                            }

                            for (int sI = 0; sI < flashSprites.length; sI++) {
                                flashSprites[sI].setX(sI*54+originX+slotX[3]+27);    
                                flashSprites[sI].setY(212+originY+27);
                                // A slot's animation moves forward only while its frame is below
                                // 17. It is drawn only when that stock entry is not empty, but it
                                // still moves forward when the entry is empty.
                                if (flashPlaying[sI] && flashSprites[sI].getFrame() < 17) {
                                    flashSprites[sI].nextFrame();
                                    if (GameData.inventory[sI+pageStart][0] != 0) {
                                        flashSprites[sI].paint(graphics);
                                    }
                                }
                                // The slot goes back to idle once the sprite reports phase 17.
                                if (flashSprites[sI].getFrame() == 17)  {
                                    flashPlaying[sI] = false;
                                }
                            }
                        
                    } else if (  statusMenuPage == 3 ) {
                        this.drawMidPanel(21+originX, 18+originY+mainPanelSlide);
                        this.drawSmallPanel(21+originX+mainPanelSlide, 161+originY);
                        for (int  i = 0; i < GameData.equippedItems.length; i++) {
                            if (GameData.equippedItems[i][0] != 0) {
                                graphics.drawImage(itemNameImages[GameData.equippedItems[i][0]-1], 94+originX, 52+originY+mainPanelSlide + i*23, 17);
                            }
                        }

                        // -180 is the fully hidden offset, so the list panel is skipped once it
                        // has slid all the way out.
                        if (listPanelSlide != -180) {
                            int x = 28;   // base X
                            int y = 18 + listPanelSlide;
                            x = x+originX;
                            y = y+originY;

                            GameCanvas2 canvas = this;

                            // 中央背景
                            graphics.setColor(76, 41, 54);
                            // The smaller list panel is 85 by 85 pixels, with 8 border pieces on
                            // each side and 4 row lines.
                            canvas.graphics.fillRect(x+10, y+21, 85, 85);

                            // 边框
                            for (int i = 0; i < 8; i++) {
                                canvas.graphics.drawImage(canvas.borderImages[4], x+16+i*10, y+11, 20);
                                canvas.graphics.drawImage(canvas.borderImages[5], x+16+i*10, y+11+94, 20);
                                canvas.graphics.drawImage(canvas.borderImages[6], x, y+27+i*10, 20);
                                canvas.graphics.drawImage(canvas.borderImages[7], x+94, y+27+i*10, 20);
                            }

                            // 角部
                            canvas.graphics.drawImage(canvas.borderImages[0], x, y+11, 20);
                            canvas.graphics.drawImage(canvas.borderImages[1], x+89, y+11, 20);
                            canvas.graphics.drawImage(canvas.borderImages[2], x, y+100, 20);
                            canvas.graphics.drawImage(canvas.borderImages[3], x+89, y+100, 20);

                            // Row separators
                            canvas.graphics.setColor(160, 89, 67);
                            for (int i = 0; i < 4; i++) {
                                canvas.graphics.drawLine(x+10+1,y+29+i*23,x+11+82,y+29+i*23);
                            }

                            if (filteredRows != null) {
                                int maxDisplay;
                                // At most three rows are shown, starting at pageStart. pageStart + 2
                                // must stay inside filteredRows whenever it holds three or more
                                // rows.
                                if (filteredRows.length < 3) { maxDisplay = filteredRows.length;  } else {maxDisplay = 3;}
                                for (int i = 0; i < maxDisplay; i++) {
                                    graphics.drawImage(itemNameImages[filteredRows[pageStart+i][0]-1], 81+originX, 52+originY+listPanelSlide+i*23, 17);
                                }
                            }
                        }
                        int[] playerStats = new int[5]; // 装备更改
                        int[] statsWithoutGear = new int[5];
                        for (int statIndex = 0; statIndex < playerStats.length; statIndex++) {
                            for (int idx = 0; idx < GameData.equippedItems.length; idx++) {
                                if (GameData.equippedItems[idx][0] != 0) {
                                    playerStats[statIndex] += GameData.itemStats[GameData.equippedItems[idx][0]-23][statIndex];
                                }
                            }
                        }

                        int critBerserkBonus = 0;
                        int dodgeBerserkBonus  = 0;
                        if (PlayerStats.berserkTimer > 0  )  { 
                            critBerserkBonus = 20;
                            dodgeBerserkBonus = 20;                      
                        } 

                        playerStats[0] += PlayerStats.baseHp ;
                        playerStats[1] += PlayerStats.baseMp;
                        playerStats[2] += 2*(PlayerStats.level-1) + 2*PlayerStats.attackUpgrade + 10;
                        playerStats[3] += 1*(PlayerStats.level-1) + 1 + critBerserkBonus;
                        // Stat 4 counts level only up to 15 levels: level 20 gives 15 + 1 =
                        // 16, while level 10 gives 9 + 1 = 10. This is not the same as panel
                        // 1, where stat 4 has no cap.
                        playerStats[4] += 1*(PlayerStats.level<16?PlayerStats.level-1:15) + 1 + dodgeBerserkBonus;

                        // Same bonuses without the equipped items
                        statsWithoutGear[0] += PlayerStats.baseHp ;
                        statsWithoutGear[1] += PlayerStats.baseMp;
                        statsWithoutGear[2] += 2*(PlayerStats.level-1) + 2*PlayerStats.attackUpgrade + 10;
                        statsWithoutGear[3] += 1*(PlayerStats.level-1) + 1 + critBerserkBonus;
                        statsWithoutGear[4] += 1*(PlayerStats.level<16?PlayerStats.level-1:15) + 1 + dodgeBerserkBonus;

                        // Player Characteristics Display
                        if ( GameData.equippedItems[subPanelCursor][0] != 0 ) {
                            for (int i = 0; i < 5; i++) {
                                if (!picking) {
                                    GameHud.drawDigitsLeftAligned(graphics, 81+originX+mainPanelSlide, 175+i*15+originY, playerStats[i]);
                                }else {
                                    // selectedRow + pageStart == 0 is the first row of the list. In this
                                    // branch, the current item's stats are taken away from the
                                    // total instead of a candidate being previewed. Any other row
                                    // indexes filteredRows, so filteredRows must not be null and
                                    // must be long enough.
                                    if (selectedRow + pageStart != 0) {
                                        // The arrow image is picked by comparing the stat of the
                                        // equipped item with the same stat of the candidate.
                                        // statArrowImages[0] is drawn when the candidate is higher
                                        // and statArrowImages[1] when it is lower. Nothing is drawn
                                        // when they are equal.
                                        if (GameData.itemStats[GameData.equippedItems[subPanelCursor][0]-23][i] < GameData.itemStats[filteredRows[selectedRow+pageStart][0]-23][i]) {
                                            graphics.drawImage(statArrowImages[0], 72+originX+mainPanelSlide, 177+i*15+originY, 20);
                                        } else if (GameData.itemStats[GameData.equippedItems[subPanelCursor][0]-23][i] > GameData.itemStats[filteredRows[selectedRow+pageStart][0]-23][i]) {
                                            graphics.drawImage(statArrowImages[1], 72+originX+mainPanelSlide, 177+i*15+originY, 20);
                                        }
                                        GameHud.drawDigitsLeftAligned(graphics, 81+originX+mainPanelSlide, 175+i*15+originY, statsWithoutGear[i]+GameData.itemStats[filteredRows[selectedRow+pageStart][0]-23][i]);
                                    } else {
                                        graphics.drawImage(statArrowImages[1], 72+originX+mainPanelSlide, 177+i*15+originY, 20);
                                    
                                        GameHud.drawDigitsLeftAligned(graphics, 81+originX+mainPanelSlide, 175+i*15+originY, Math.abs(playerStats[i] - GameData.itemStats[GameData.equippedItems[subPanelCursor][0]-23][i]));
                                    
                                    }
                                }
                            }
                        } else {
                            for (int i = 0; i < 5; i++) {
                                if (picking) {
                                    graphics.drawImage(statArrowImages[0], 72+originX+mainPanelSlide, 177+i*15+originY, 20);
                                    if (selectedRow + pageStart != 0) {
                                        GameHud.drawDigitsLeftAligned(graphics, 81+originX+mainPanelSlide, 175+i*15+originY, playerStats[i]+GameData.itemStats[filteredRows[selectedRow+pageStart][0]-23][i]);
                                    } else {
                                        GameHud.drawDigitsLeftAligned(graphics, 81+originX+mainPanelSlide, 175+i*15+originY, playerStats[i]);
                                    }
                                } else {
                                    GameHud.drawDigitsLeftAligned(graphics, 81+originX+mainPanelSlide, 175+i*15+originY, playerStats[i]);
                                }
                            }
                        }

                        graphics.drawImage(GameHud.digitImages[10], 99+originX+mainPanelSlide, 220+originY, 20);
                        graphics.drawImage(GameHud.digitImages[10], 99+originX+mainPanelSlide, 235+originY, 20);

                        if (!picking) { 
                            cursorTopLeft.setX(30+36+originX);
                            cursorTopLeft.setY(58+subPanelCursor*23+originY+mainPanelSlide);
                            
                            cursorTopRight.setX(124+originX);
                            cursorTopRight.setY(58+subPanelCursor*23+originY+mainPanelSlide);
                            cursorTopLeft.paint(graphics);
                            cursorTopRight.paint(graphics);
                        } else { 
                            cursorTopLeft.setX(45+originX);
                            cursorTopLeft.setY(58+selectedRow*23+originY+listPanelSlide);
                            
                            cursorTopRight.setX(115+originX);
                            cursorTopRight.setY(58+selectedRow*23+originY+listPanelSlide);
                            cursorTopLeft.paint(graphics);
                            cursorTopRight.paint(graphics);
                        }
                    }
                }

                // Offset motion runs after drawing, so a change made here first shows on the next
                // frame. When no sub-panel is open, panels slide out; when one is open, the panel picked by
                // statusMenuPage (and subPanelCursor or picking) slides toward 0 and the others slide away.
                if (!subPanelOpen) {
                    // slotX entries move in steps of 54 and stop once they are no more than -96.
                    // Each entry after the first starts moving only after the one before it has
                    // gone below 0, so the slots slide one after another.
                    if (slotX[0] > -96 ) {
                        slotX[0] -= 54;
                    }
                    for(int i = 1; i < slotX.length; i++) {
                        if (slotX[i-1] < 0 && slotX[i] > -96) {
                            slotX[i] -= 54;
                        }
                    }
                    // mainPanelSlide moves in steps of 36 from 0 to -180, which is five frames; subPanelShown is
                    // cleared only once mainPanelSlide has reached -180, so the panel contents stop being
                    // drawn from the next frame.
                    if (mainPanelSlide > -180) {
                        mainPanelSlide -= 36;
                    } else { subPanelShown = false; }
                } else if (subPanelOpen) {
                    // statusPanelY goes down by 48 per frame until it is no more than -240, which
                    // is five steps from 0.
                    if (statusPanelY > -240) {
                        statusPanelY -= 48;
                    }
                    if (statusMenuPage == 1) {
                        // Only subPanelCursor 0, 1 and 2 move anything. The chosen panel offset (mainPanelSlide, listPanelSlide
                        // or questPanelSlide) goes up by 36 toward 0 and the other two go down to -180. Any
                        // other subPanelCursor leaves all three where they are.
                        switch (subPanelCursor) {
                            case 0: {
                                if (mainPanelSlide < 0) {
                                    mainPanelSlide += 36;
                                }
                                if (listPanelSlide > -180) {
                                    listPanelSlide -= 36;
                                }
                                if (questPanelSlide > -180) {
                                    questPanelSlide -= 36;
                                }
                            break;}
                            case 1: {
                                if (listPanelSlide < 0) {
                                    listPanelSlide += 36;
                                }
                                if (mainPanelSlide > -180) {
                                    mainPanelSlide -= 36;
                                }
                                if (questPanelSlide > -180) {
                                    questPanelSlide -= 36;
                                }
                            break;}
                            case 2: {
                                if (questPanelSlide < 0) {
                                    questPanelSlide += 36;
                                }
                                if (mainPanelSlide > -180) {
                                    mainPanelSlide -= 36;
                                }
                                if (listPanelSlide > -180) {
                                    listPanelSlide -= 36;
                                }
                            break;}
                        }
                    } else if (statusMenuPage == 2) {
                        // On opening, each slot moves right by 54 until it reaches 174 - i*54
                        // (174, 120, 66, ... for i = 0, 1, 2). A slot starts only after the one
                        // before it has passed 48. The flags are set only on an exact hit of the
                        // target, so the starting values must differ from the target by a multiple
                        // of 54.
                        if (slotX[0] < 174) {
                            slotX[0] += 54;
                            if (slotX[0] == 174) {
                                bounceB = true;
                            }
                        }
                        for(int i = 1; i < slotX.length; i++) {
                            if (slotX[i-1] > 48 && slotX[i] < 174-i*54) {
                                slotX[i] += 54;
                                if (slotX[i] == 174-i*54) {
                                    bounceA = true;
                                }
                            }
                        }
                        if (mainPanelSlide < 0) {
                            mainPanelSlide += 36;
                        } 
                    } else if (statusMenuPage == 3) {
                        if (!picking) {
                            if (mainPanelSlide < 0) {
                                mainPanelSlide += 36;
                            } 
                            if (listPanelSlide > -180) {
                                listPanelSlide -= 36;
                            }
                            
                        } else {
                            if (listPanelSlide < 0) {
                                listPanelSlide += 36;
                            } 
                        }
                    }
                }
            }
        }
    }

    private void drawHeader() {
        // The header slides with the menu frame: at menuOffset = -80 the offset is 0, and at 0 the
        // header sits 80 px further out, upward at the top and downward at the bottom.
        int yOffset = menuOffset + 80;
        graphics.drawImage(hudTopImage, 0 + originX, 0 + originY - yOffset, 20);
        for (int i = 0; i < GameData.skillSlots.length; i++) {
            if (GameData.skillSlots[i] == -1) {
                continue;
            }
            graphics.drawImage(GameCanvas.skillIcons[GameData.skillSlots[i]], 63 + originX + i * 20, 42 + originY - yOffset, 3);
        }
        if (GameData.quickSlots[0] != 0) {
            for (int i = 0; i < GameData.itemCategories[0].length; i++) {
                // Equipped skill ids are matched against the first row of itemCategories to find the
                // icon index; an id of 0 means the slot is empty and draws nothing.
                if (GameData.quickSlots[0] == GameData.itemCategories[0][i]) {
                    graphics.drawImage(GameCanvas.quickItemIcons[i], 190 + originX, 17 + originY - yOffset, 3);
                }
            }
        }
        if (GameData.quickSlots[1] != 0) {
            for (int i = 0; i < GameData.itemCategories[0].length; i++) {
                if (GameData.quickSlots[1] == GameData.itemCategories[0][i]) {
                    graphics.drawImage(GameCanvas.quickItemIcons[i], 223 + originX, 17 + originY - yOffset, 3);
                }
            }
        }
        graphics.drawImage(hudBottomImage, 0 + originX, 320 + originY + yOffset, 36);
        graphics.drawImage(GameHud.starKeyImage, 63, 44 + originY - yOffset, 20);
        graphics.drawImage(GameHud.numberImages[0], 86, 44 + originY - yOffset, 20);
        graphics.drawImage(GameHud.hashKeyImage, 104, 44 + originY - yOffset, 20);
        graphics.drawImage(GameHud.numberImages[1], 196, 22 + originY - yOffset, 20);
        graphics.drawImage(GameHud.numberImages[3], 228, 22 + originY - yOffset, 20);
        PlayerStats.drawLevel(graphics, yOffset + originY);
        PlayerStats.drawHpBar(graphics, yOffset + originY);
        PlayerStats.drawMpBar(graphics, yOffset + originY);
        PlayerStats.drawExpBar(graphics, yOffset + originY);
        cursorTopLeft.setX(8);
        cursorTopLeft.setY(312);
        cursorTopRight.setX(232);
        cursorTopRight.setY(312);
        cursorTopLeft.nextFrame();
        cursorTopRight.nextFrame();
        cursorBottomLeft.nextFrame();
        cursorBottomRight.nextFrame();
        cursorTopLeft.paint(graphics);
        cursorTopRight.paint(graphics);
        fireSprite.nextFrame();
        fireSprite.setX(29 + originX);
        fireSprite.setY(273 + originY + (menuOffset + 80));
        fireSprite.paint(graphics);
        fireSprite.setX(212 + originX);
        fireSprite.setY(273 + originY + (menuOffset + 80));
        fireSprite.paint(graphics);
    }

    private void drawBackdrop() {
        // Six 40-px tiles cover the 240-px screen width.
        for (int i = 0; i < 6; i++) {
            graphics.drawImage(backdropImage, 0 + i * 40, 0, 20);
        }
        graphics.drawImage(mapImage, originX + offsetX, originY + offsetY, 20);
    }

    private void drawScene() {
        if (cursorOnPlace()) {
            // The menu frame slides in by 10 px per frame from -80 until it reaches 0, so a full
            // slide-in takes eight frames; menuOffset then stays at 0 while this branch keeps
            // running.
            if (menuOffset < 0) {
                menuOffset += 10;
            }
            // the menu entry is the grid cell under the cursor
            int col = Math.abs(this.cursorX - this.offsetX) / 20;
            int row = Math.abs(this.cursorY - this.offsetY) / 20;
            // The place map stores menu entries 1-based with 0 as no entry, so placeIndex becomes
            // -1 on an empty cell and 0..5 on a menu cell; the switches below then select nothing
            // for -1, but the description lookup on the hint bar indexes by placeIndex and needs a
            // non-empty cell.
            placeIndex = placeMap[row][col] - 1;

            if (placeShown) {
                switch (placeIndex) {
                    case 0:
                        if (portraitImage != null) {
                            graphics.drawImage(portraitImage, 246 - (portraitSlide << 2) + originX, 279 + originY, 40);
                        }
                        drawMainQuestPanel();
                        break;
                    case 1:
                        drawSideQuestPanel();
                        break;
                    case 2:
                        if (portraitImage != null && portraitSlide != -80) {
                            graphics.drawImage(portraitImage, 246 - (portraitSlide << 2) + originX, 279 + originY, 40);
                        }
                        if (portraitImage != null && optionPortraitSlide != -80) {
                            graphics.drawImage(portraitImage, 266 - (optionPortraitSlide << 2) + originX, 229 + originY, 40);
                        }
                        break;
                    case 3:
                        if (portraitImage != null && portraitSlide != -80) {
                            graphics.drawImage(portraitImage, 246 + 9 - (portraitSlide << 2) + originX, 279 + originY, 40);
                        }
                        int workshopPortraitX = 0;
                        int workshopPortraitY = 0;
                        if (workshopTab == 0) {
                            workshopPortraitX = 270;
                            workshopPortraitY = 279;
                        } else if (workshopTab == 1) {
                            workshopPortraitX = 270;
                            workshopPortraitY = 229;
                        }
                        if (portraitImage != null && optionPortraitSlide != -80) {
                            graphics.drawImage(portraitImage, workshopPortraitX - (optionPortraitSlide << 2) + originX, workshopPortraitY + originY, 40);
                        }
                        break;

                    case 4:
                        if (portraitImage != null) {
                            graphics.drawImage(portraitImage, 246 - (portraitSlide << 2) + originX, 279 + originY, 40);
                        }
                        drawSynthesisPanel();
                        break;

                    case 5:
                        if (portraitImage != null && portraitSlide != -80) {
                            graphics.drawImage(portraitImage, 246 - (portraitSlide << 2) + originX, 279 + originY, 40);
                        }
                        int storagePortraitX = 0;
                        int storagePortraitY = 0;
                        if (storageOption == 0) {
                            storagePortraitX = 246;
                            storagePortraitY = 229;
                        } else if (storageOption == 1) {
                            storagePortraitX = 246;
                            storagePortraitY = 279;
                        }
                        if (portraitImage != null && optionPortraitSlide != -80) {
                            graphics.drawImage(portraitImage, storagePortraitX - (optionPortraitSlide << 2) + originX, storagePortraitY + originY, 40);
                        }
                        break;
                    default:
                        break;
                }
            }


            graphics.drawImage(GameCanvas.uiImages[0], this.menuOffset + this.originX, 0 + this.originY, 20);
            graphics.drawImage(GameCanvas.uiImages[1], 19 + this.originX, this.menuOffset + this.originY, 20);
            graphics.drawImage(GameCanvas.uiImages[2], 240 - this.menuOffset + this.originX, 0 + this.originY, 24);
            graphics.drawImage(GameCanvas.uiImages[3], 19 + this.originX, 320 - menuOffset + this.originY, 36);
            graphics.drawImage(GameCanvas.uiImages[4], 120 + this.originX, 320 - menuOffset - 10 + this.originY, 33);

            // hint text scrolls leftwards through the clipped bar at the bottom
            graphics.setClip(48, 277, 144, 22);
            graphics.setColor(0xFFFFFF);
            if (!statusMenuOpen) {
                if (!placeShown) {
                    // Only the highlighted entry's hint scrolls; every other entry is reset to x =
                    // 110 so a newly highlighted entry always starts its scroll from the same
                    // place.
                    for (int i = 0; i < placeTextX.length; i++) {
                        if (placeIndex == i) {
                            placeTextX[i] -= 2;
                            // The text scrolls 2 px per frame and wraps back to x = 195 once its
                            // right edge passes x = 40, the left edge of the clip at 48 minus a
                            // small margin, so it re-enters from the right side of the 144-px bar.
                            if (placeTextX[i] + GameData.gameFont.stringWidth(GameData.placeTexts[placeIndex]) < 40) {
                                placeTextX[i] = 195;
                            }
                        } else {
                            placeTextX[i] = 110;
                        }
                    }
                    graphics.drawString(GameData.placeTexts[placeIndex], placeTextX[placeIndex], 295 - menuOffset + this.originY, 68);
                } else {
                    switch (placeIndex) {
                        case 0: {
                            // The in-game panels share one scroll position, hintTextX, instead of
                            // the per-entry placeTextX array, so switching panels continues the
                            // scroll where it was rather than restarting it.
                            hintTextX -= 2;
                            // Quest ids are 1-based, so id 1 picks mainQuestTexts[0]; an id of 0
                            // would index -1.
                            if (hintTextX + GameData.gameFont.stringWidth(GameData.mainQuestTexts[GameData.mainQuestId - 1]) < 40) {
                                hintTextX = 195;
                            }
                            graphics.drawString(GameData.mainQuestTexts[GameData.mainQuestId - 1], hintTextX, 295 - menuOffset + this.originY, 68);
                            break;
                        }
                        case 1:
                        {
                            hintTextX -= 2;
                            if (hintTextX + GameData.gameFont.stringWidth(GameData.sideQuestTexts[sideQuestCursor - 1]) < 40) {
                                hintTextX = 195;
                            }
                            graphics.drawString(GameData.sideQuestTexts[sideQuestCursor - 1], hintTextX, 295 - menuOffset + this.originY, 68);
                            break;
                        }
                        case 2:
                        {
                            if (!optionOpen) {

                                hintTextX -= 2;
                                if (hintTextX + GameData.gameFont.stringWidth(GameData.shopTabTexts[shopTab]) < 40) {
                                    hintTextX = 195;
                                }
                                graphics.drawString(GameData.shopTabTexts[shopTab], hintTextX, 295 - menuOffset + this.originY, 68);

                            } else {
                                if (!selling) {
                                    if (shopTab == 0) {
                                        hintTextX -= 2;
                                        if (hintTextX + GameData.gameFont.stringWidth(GameData.itemDescriptions[shopItemIds[shopCursor + shopScroll] - 1]) < 40) {
                                            hintTextX = 195;
                                        }
                                        graphics.drawString(GameData.itemDescriptions[shopItemIds[shopCursor + shopScroll] - 1], hintTextX, 295 - menuOffset + this.originY, 68);
                                    } else if (shopTab == 1) {
                                        hintTextX -= 2;
                                        if (hintTextX + GameData.gameFont.stringWidth(GameData.itemDescriptions[shopEquipIds[shopCursor + shopScroll] - 1]) < 40) {
                                            hintTextX = 195;
                                        }
                                        graphics.drawString(GameData.itemDescriptions[shopEquipIds[shopCursor + shopScroll] - 1], hintTextX, 295 - menuOffset + this.originY, 68);
                                    }
                                } else if (selling) {
                                    hintTextX -= 2;
                                    // An empty bag slot has item id 0 and draws no hint, but
                                    // hintTextX still decreases so the scroll keeps moving.
                                    if (GameData.inventory[shopCursor + shopScroll][0] != 0) {
                                        if (hintTextX + GameData.gameFont.stringWidth(GameData.itemDescriptions[GameData.inventory[shopCursor + shopScroll][0] - 1]) < 40) {
                                            hintTextX = 195;
                                        }
                                        graphics.drawString(GameData.itemDescriptions[GameData.inventory[shopCursor + shopScroll][0] - 1], hintTextX, 295 - menuOffset + this.originY, 68);
                                    }
                                }
                            }
                            break;
                        }
                        case 3:
                        {
                            if (!optionOpen) {
                                hintTextX -= 2;
                                if (hintTextX + GameData.gameFont.stringWidth(GameData.equipTabTexts[workshopTab]) < 40) {
                                    hintTextX = 195;
                                }
                                graphics.drawString(GameData.equipTabTexts[workshopTab], hintTextX, 295 - menuOffset + this.originY, 68);
                            } else {
                                if (workshopTab == 0) {
                                    hintTextX -= 2;
                                    if (hintTextX + GameData.gameFont.stringWidth(GameData.itemDescriptions[GameData.craftItemIds[craftCursor] - 1]) < 40) {
                                        hintTextX = 195;
                                    }
                                    graphics.drawString(GameData.itemDescriptions[GameData.craftItemIds[craftCursor] - 1], hintTextX, 295 - menuOffset + this.originY, 68);
                                } else if (workshopTab == 1) {
                                    hintTextX -= 2;

                                    if (GameData.equippedItems[upgradeSlot][0] != 0) {
                                        if (hintTextX + GameData.gameFont.stringWidth(GameData.itemDescriptions[GameData.equippedItems[upgradeSlot][0] - 1]) < 40) {
                                            hintTextX = 195;
                                        }
                                        graphics.drawString(GameData.itemDescriptions[GameData.equippedItems[upgradeSlot][0] - 1], hintTextX, 295 - menuOffset + this.originY, 68);
                                    }
                                }
                            }
                            break;
                        }
                        case 4:
                        {

                            hintTextX -= 2;
                            if (hintTextX + GameData.gameFont.stringWidth(GameData.itemDescriptions[GameData.synthesisItemIds[synthesisCursor + synthesisScroll] - 1]) < 40) {
                                hintTextX = 195;
                            }
                            graphics.drawString(GameData.itemDescriptions[GameData.synthesisItemIds[synthesisCursor + synthesisScroll] - 1], hintTextX, 295 - menuOffset + this.originY, 68);
                            break;
                        }
                        case 5: {
                            if (!optionOpen) {
                                hintTextX -= 2;
                                if (hintTextX + GameData.gameFont.stringWidth(GameData.saveTabTexts[storageOption]) < 40) {
                                    hintTextX = 195;
                                }
                                graphics.drawString(GameData.saveTabTexts[storageOption], hintTextX, 295 - menuOffset + this.originY, 68);
                            } else {
                                if (storageOption == 0) {
                                    String temp = "";
                                    // While inBag the hint follows the bag slot at bagCursor +
                                    // bagScroll; otherwise it follows the storage slot at storageCursor +
                                    // storageScroll, and an empty storage slot leaves the hint as an
                                    // empty string.
                                    if (inBag || GameData.storage[storageCursor + storageScroll][0] == 0) {
                                        if (GameData.inventory[bagCursor + bagScroll][0] != 0 && inBag) {
                                            temp = GameData.itemDescriptions[GameData.inventory[bagCursor + bagScroll][0] - 1];
                                        }
                                    } else {
                                        if (!inBag) {
                                            temp = GameData.itemDescriptions[GameData.storage[storageCursor + storageScroll][0] - 1];
                                        }
                                    }
                                    hintTextX -= 2;
                                    if (hintTextX + GameData.gameFont.stringWidth(temp) < 40) {
                                        hintTextX = 195;
                                    }
                                    graphics.drawString(temp, hintTextX, 295 - menuOffset + this.originY, 68);
                                } else if (storageOption == 1) {
                                    hintTextX -= 2;
                                    if (hintTextX + GameData.gameFont.stringWidth(GameData.honourTexts[rankCursor - 1]) < 40) {
                                        hintTextX = 195;
                                    }
                                    graphics.drawString(GameData.honourTexts[rankCursor - 1], hintTextX, 295 - menuOffset + this.originY, 68);
                                }
                            }
                            break;
                        }
                        default:

                            break;
                    }
                }
            } else {
                hintTextX -= 2;
                if (!subPanelShown) {
                    if (hintTextX + GameData.gameFont.stringWidth(GameData.statusMenuTexts[statusMenuPage]) < 40) {
                        hintTextX = 195;
                    }
                    graphics.drawString(GameData.statusMenuTexts[statusMenuPage], hintTextX, 295 - menuOffset + this.originY, 68);
                } else {
                    String temp = "";
                    if (statusMenuPage == 1) {
                        if (subPanelCursor == 0) {
                            temp = "显示主角装备和信息";
                        } else if (subPanelCursor == 1) {
                            temp = GameData.skillTexts[skillCursor];
                        } else if (subPanelCursor == 2) {
                            if (GameData.mainQuestTaken) {
                                temp = GameData.mainQuestTexts[GameData.mainQuestId - 1];
                            } else if (GameData.sideQuestTaken) {
                                temp = GameData.sideQuestTexts[GameData.sideQuestId - 1];
                            } else {
                                temp = "未领取任务";
                            }
                        }
                    } else if (statusMenuPage == 2) {
                        if (GameData.inventory[subPanelCursor + pageStart][0] != 0) {
                            temp = GameData.itemDescriptions[GameData.inventory[subPanelCursor + pageStart][0] - 1];
                        }
                    } else if (statusMenuPage == 3) {
                        if (!picking) {
                            if (GameData.equippedItems[subPanelCursor][0] != 0) {
                                temp = GameData.itemDescriptions[GameData.equippedItems[subPanelCursor][0] - 1];
                            }
                        } else {
                            if (
                                    filteredRows[selectedRow + pageStart][0] == 43) {
                                temp = "卸下装备";
                            } else {
                                if (filteredRows[selectedRow + pageStart][0] != 0) {
                                    temp = GameData.itemDescriptions[filteredRows[selectedRow + pageStart][0] - 1];
                                }
                            }
                        }
                    }
                    if (hintTextX + GameData.gameFont.stringWidth(temp) < 40) {
                        hintTextX = 195;
                    }
                    graphics.drawString(temp, hintTextX, 295 - menuOffset + this.originY, 68);
                }
            }
            graphics.setClip(0, 0, 240, 320);
            graphics.drawImage(GameCanvas.uiImages[5], this.menuOffset + this.originX, 320 + this.originY, 36);
            graphics.drawImage(GameCanvas.uiImages[6], 240 - menuOffset + this.originX, 320 + this.originY, 40);

            graphics.drawImage(timeOfDayImage, 156 + this.originX, 10 + menuOffset + this.originY, 20);
            if (!statusMenuOpen) {

                graphics.drawImage(placeNameImages[placeIndex], 164 + this.originX, 23 + menuOffset + this.originY, 20);
            } else {
                if (!subPanelShown) {
                    graphics.drawImage(statusTitleImages[0], 164 + this.originX, 23 + menuOffset + this.originY, 20);
                } else {
                    graphics.drawImage(statusTitleImages[statusMenuPage], 164 + this.originX, 23 + menuOffset + this.originY, 20);
                }
            }

            if (!placeShown) {
                if (!subPanelShown) {
                    GameHud.drawCommandIcon(graphics, 1, 4, 11 + menuOffset + this.originX, -11 + this.originY);
                } else {
                    // The left soft key shows only where the selected row has something to act on:
                    // the info row in panel 1, or any row in panels 2 and 3.
                    if (statusMenuPage == 1 ? subPanelCursor == 1 : statusMenuPage == 2 || statusMenuPage == 3) {
                        GameHud.drawCommandIcon(graphics, 1, 13, 11 + menuOffset + this.originX, -11 + this.originY);
                    }
                }
                if (!statusMenuOpen) {
                    GameHud.drawCommandIcon(graphics, 2, 17, -11 + this.originX - menuOffset, -11 + this.originY);
                } else {
                    GameHud.drawCommandIcon(graphics, 2, 2, -11 + this.originX - menuOffset, -11 + this.originY);
                }
            } else {
                switch (placeIndex) {
                    case 0:
                        if (!GameData.mainQuestTaken) {
                            GameHud.drawCommandIcon(graphics, 1, 5, 11 + this.originX + menuOffset, -11 + this.originY);
                        } else {
                            if (GameData.mainQuestState == 2) {
                                GameHud.drawCommandIcon(graphics, 1, 6, 11 + this.originX + menuOffset, -11 + this.originY);
                            }
                        }
                        break;
                    case 1:
                        if (!GameData.tutorialMode) {
                            if (!GameData.sideQuestTaken) {
                                GameHud.drawCommandIcon(graphics, 1, 5, 11 + this.originX + menuOffset, -11 + this.originY);
                            } else {
                                if (GameData.sideQuestState == 2 && GameData.sideQuestId == sideQuestCursor) {
                                    GameHud.drawCommandIcon(graphics, 1, 6, 11 + this.originX + menuOffset, -11 + this.originY);
                                }
                            }
                        } else {
                            if (GameData.tutorialStep == 1 && sideQuestCursor == 1) {
                                if (!GameData.sideQuestTaken) {
                                    GameHud.drawCommandIcon(graphics, 1, 5, 11 + this.originX + menuOffset, -11 + this.originY);
                                }
                            }
                            if (GameData.sideQuestState == 2 && GameData.sideQuestId == sideQuestCursor) {
                                GameHud.drawCommandIcon(graphics, 1, 6, 11 + this.originX + menuOffset, -11 + this.originY);
                            }
                        }
                        break;
                    case 2:
                    {
                        int i1;
                        if (choiceBoxImage == null) {
                            // The shop images load on the first frame this panel is drawn; that
                            // frame draws none of the shop contents.
                            loadShopImages();
                        } else if (choiceBoxImage != null) {
                            if (slotX[0] != -96 || sellSlotX[0] != -96) {
                                graphics.drawImage(goldFrameImage, 17 + this.originX, 10 + this.originY + this.shopPanelSlide, 20);
                                GameHud.drawDigitsRightAligned(graphics, 89 + this.originX, 27 + this.originY + this.shopPanelSlide, GameData.gold);
                                graphics.drawImage(GameHud.goldImage, 30 + this.originX, 26 + this.originY + this.shopPanelSlide, 20);
                                if (optionOpen) {
                                    graphics.drawImage(switchImage, 19 + this.originX + this.bobOffset, 53 + this.originY, 20);
                                }
                                if (!selling) {
                                    graphics.drawImage(buyImage, 107 + this.originX + this.bobOffset + this.shopPanelSlide, 195 + this.originY, 20);
                                } else {
                                    graphics.drawImage(sellImage, 107 + this.originX + this.bobOffset + this.shopPanelSlide, 195 + this.originY, 20);
                                }
                                graphics.drawImage(GameHud.arrowImages[0], 157 + this.bobOffset + this.shopPanelSlide, 197 + this.originY, 24);
                                graphics.drawImage(GameHud.arrowImages[1], 210 - this.bobOffset + this.shopPanelSlide, 197 + this.originY, 20);
                                graphics.drawImage(GameHud.slashImage, 179 + this.shopPanelSlide + this.originX, 198 + this.originY, 20);
                                graphics.drawImage(goldFrame2Image, 12 + this.shopPanelSlide + this.originX, 173 + this.originY, 20);
                                graphics.drawImage(GameHud.goldImage, 25 + this.originX + this.shopPanelSlide, 186 + this.originY, 20);
                                // The page counter shows a 1-based position, so shopCursor = 2 on a
                                // page starting at shopScroll = 4 displays 7.
                                GameHud.drawDigitsRightAligned(graphics, 178 + this.shopPanelSlide + this.originX, 198 + this.originY, this.shopCursor + this.shopScroll + 1);
                                if (!selling) {
                                    if (shopTab == 0) {
                                        // Shop buy prices are drawn at twice the stored item
                                        // price, shifted left by one; the sell view inside the
                                        // sub-menu shows the stored price unchanged, so an item
                                        // stored at 15 shows 30 to buy and 15 to sell.
                                        GameHud.drawDigitsRightAligned(graphics, 84 + this.originX + this.shopPanelSlide, 187 + this.originY, GameData.itemPrices[shopItemIds[shopCursor + shopScroll] - 1] << 1);
                                        GameHud.drawDigitsLeftAligned(graphics, 188 + this.originX + this.shopPanelSlide, 198 + this.originY, shopItemIds.length);
                                    } else if (shopTab == 1) {
                                        GameHud.drawDigitsRightAligned(graphics, 84 + this.originX + this.shopPanelSlide, 187 + this.originY, GameData.itemPrices[shopEquipIds[shopCursor + shopScroll] - 1] << 1);
                                        GameHud.drawDigitsLeftAligned(graphics, 188 + this.originX + this.shopPanelSlide, 198 + this.originY, shopEquipIds.length);
                                        graphics.drawImage(infoFrameImage, 18 + this.originX + this.shopPanelSlide, 72 + this.originY, 20);
                                        for (int i = 0; i < 5; i++) {
                                            if (GameData.itemStats[shopCursor + shopScroll][i] != 0) {
                                                graphics.drawImage(GameHud.plusImage, 70 + this.originX + this.shopPanelSlide, 88 + i * 15 + this.originY, 20);
                                            }
                                            GameHud.drawDigitsLeftAligned(graphics, 79 + this.originX + this.shopPanelSlide, 86 + i * 15 + this.originY, GameData.itemStats[shopCursor + shopScroll][i]);
                                        }
                                        graphics.drawImage(GameHud.digitImages[10], 95 + this.originX + this.shopPanelSlide, 131 + this.originY, 20);
                                        graphics.drawImage(GameHud.digitImages[10], 95 + this.originX + this.shopPanelSlide, 146 + this.originY, 20);

                                    }
                                } else {
                                    if (GameData.inventory[shopCursor + shopScroll][0] != 0) {
                                        GameHud.drawDigitsRightAligned(graphics, 84 + this.originX + this.shopPanelSlide, 187 + this.originY, GameData.itemPrices[GameData.inventory[shopCursor + shopScroll][0] - 1]);
                                    } else {
                                        GameHud.drawDigitsRightAligned(graphics, 84 + this.originX + this.shopPanelSlide, 187 + this.originY, 0);
                                    }
                                    GameHud.drawDigitsLeftAligned(graphics, 188 + this.originX + this.shopPanelSlide, 198 + this.originY, GameData.bagSize);
                                }
                                if (!selling) {
                                    // The slots are walked from the last to the first, so slotX[i1
                                    // - 1] is paired with item slotX.length - i1 + shopScroll; the
                                    // rightmost x therefore holds the first item on the page.
                                    for (i1 = slotX.length; i1 > 0; i1--) {
                                        graphics.drawImage(propFrameImage, slotX[i1 - 1] + this.originX, 212 + this.originY, 20);
                                        if (shopTab == 0) {

                                            graphics.drawImage(GameCanvas.propIcons[shopItemIds[slotX.length - i1 + shopScroll] - 1], slotX[i1 - 1] + this.originX + 27, 212 + originY + 27, 3);
                                        } else if (shopTab == 1) {
                                            graphics.drawImage(GameCanvas.propIcons[shopEquipIds[slotX.length - i1 + shopScroll] - 1], slotX[i1 - 1] + this.originX + 27, 212 + originY + 27, 3);

                                        }
                                    }
                                    if (optionOpen) {
                                        // The four corner sprites frame the selected slot: each
                                        // slot is 54 px wide, and the +10/+40 offsets place the
                                        // corners inside it, measured from slotX[3] as the left
                                        // edge of the row.
                                        this.cursorTopLeft.setX(shopCursor * 54 + this.originX + slotX[3] + 10);
                                        this.cursorTopLeft.setY(212 + this.originY + 10);

                                        this.cursorTopRight.setX(shopCursor * 54 + this.originX + slotX[3] + 40);
                                        this.cursorTopRight.setY(212 + this.originY + 10);

                                        this.cursorBottomLeft.setX(shopCursor * 54 + this.originX + slotX[3] + 10);
                                        this.cursorBottomLeft.setY(212 + this.originY + 40);

                                        this.cursorBottomRight.setX(shopCursor * 54 + this.originX + slotX[3] + 40);
                                        this.cursorBottomRight.setY(212 + this.originY + 40);

                                        this.cursorTopLeft.paint(graphics);
                                        this.cursorTopRight.paint(graphics);
                                        this.cursorBottomLeft.paint(graphics);
                                        this.cursorBottomRight.paint(graphics);
                                        for (int i = 0; i < flashSprites.length; ++i) {
                                            flashSprites[i].setX(i * 54 + this.originX + slotX[3] + 27);
                                            flashSprites[i].setY(212 + this.originY + 27);

                                            // Each flash sprite plays 17 ticks once and then
                                            // clears its flag, so the flash is not repeated until
                                            // the flag is set again.
                                            if (flashPlaying[i] && flashSprites[i].getFrame() < 17) {
                                                flashSprites[i].nextFrame();
                                                flashSprites[i].paint(graphics);
                                            }
                                            if (flashSprites[i].getFrame() == 17) {
                                                flashPlaying[i] = false;
                                            }
                                        }
                                    }
                                } else {
                                    for (i1 = sellSlotX.length; i1 > 0; i1--) {
                                        graphics.drawImage(propFrameImage, sellSlotX[i1 - 1] + this.originX, 212 + this.originY, 20);
                                        if (GameData.inventory[sellSlotX.length - i1 + shopScroll][0] != 0) {
                                            graphics.drawImage(GameCanvas.propIcons[GameData.inventory[sellSlotX.length - i1 + shopScroll][0] - 1], sellSlotX[i1 - 1] + this.originX + 27, 212 + originY + 27, 3);
                                            // Items of type 2 show their third field with a small
                                            // badge in place of a stack count.
                                            if (GameHud.findItemCategory(GameData.inventory[sellSlotX.length - i1 + shopScroll][0]) != 2) {
                                                GameHud.drawNumberLeftAligned(graphics, sellSlotX[i1 - 1] + this.originX + 38, 212 + originY + 36, GameData.inventory[sellSlotX.length - i1 + shopScroll][1]);
                                            } else {
                                                graphics.drawImage(levelLabelImage, sellSlotX[i1 - 1] + 24 + originX, 248 + originY, 20);
                                                GameHud.drawNumberRightAligned(graphics, sellSlotX[i1 - 1] + 43 + originX, 248 + originY, GameData.inventory[sellSlotX.length - i1 + shopScroll][2]);
                                            }

                                        }
                                    }
                                    if (optionOpen) {
                                        this.cursorTopLeft.setX(shopCursor * 54 + this.originX + sellSlotX[3] + 10);
                                        this.cursorTopLeft.setY(212 + this.originY + 10);

                                        this.cursorTopRight.setX(shopCursor * 54 + this.originX + sellSlotX[3] + 40);
                                        this.cursorTopRight.setY(212 + this.originY + 10);

                                        this.cursorBottomLeft.setX(shopCursor * 54 + this.originX + sellSlotX[3] + 10);
                                        this.cursorBottomLeft.setY(212 + this.originY + 40);

                                        this.cursorBottomRight.setX(shopCursor * 54 + this.originX + sellSlotX[3] + 40);
                                        this.cursorBottomRight.setY(212 + this.originY + 40);

                                        this.cursorTopLeft.paint(graphics);
                                        this.cursorTopRight.paint(graphics);
                                        this.cursorBottomLeft.paint(graphics);
                                        this.cursorBottomRight.paint(graphics);
                                        for (int i = 0; i < flashSprites.length; ++i) {
                                            flashSprites[i].setX(i * 54 + this.originX + sellSlotX[3] + 27);
                                            flashSprites[i].setY(212 + this.originY + 27);
                                            if (flashPlaying[i] && flashSprites[i].getFrame() < 17) {
                                                flashSprites[i].nextFrame();
                                                if (GameData.inventory[i + shopScroll][0] != 0) {
                                                    flashSprites[i].paint(graphics);
                                                }
                                            }
                                            if (flashSprites[i].getFrame() == 17) {
                                                flashPlaying[i] = false;
                                            }
                                        }
                                    }
                                }
                            }

                            if (!optionOpen) {
                                GameHud.drawCommandIcon(graphics, 1, 15, 11 + originX + this.menuOffset, -11 + originY);
                            } else {
                                if (awaitingConfirm) {
                                    graphics.drawImage(quantityBoxImage, 61, 104, 20);
                                    GameHud.drawDigitsLeftAligned(graphics, 124, 128, quantity);
                                    if (!selling) {
                                        if (shopTab == 0) {
                                            // The quantity arrows appear only for shop items with
                                            // id below 9; other items are bought one at a time.
                                            if (shopItemIds[shopCursor + shopScroll] < 9) {
                                                graphics.drawImage(GameHud.arrowImages[0], 117 + this.bobOffset + this.shopPanelSlide, 127 + originY, 24);
                                                graphics.drawImage(GameHud.arrowImages[1], 139 - this.bobOffset + this.shopPanelSlide, 127 + originY, 20);
                                            }

                                            GameHud.drawDigitsLeftAligned(graphics, 105, 151, GameData.itemPrices[shopItemIds[shopCursor + shopScroll] - 1] << 1);
                                            // The total is the doubled unit price times the chosen
                                            // quantity, so 3 units of an item stored at 15 show
                                            // 90.
                                            GameHud.drawDigitsLeftAligned(graphics, 105, 174, (GameData.itemPrices[shopItemIds[shopCursor + shopScroll] - 1] << 1) * quantity);
                                        } else if (shopTab == 1) {
                                            GameHud.drawDigitsLeftAligned(graphics, 105, 151, GameData.itemPrices[shopEquipIds[shopCursor + shopScroll] - 1] << 1);
                                            GameHud.drawDigitsLeftAligned(graphics, 105, 174, (GameData.itemPrices[shopEquipIds[shopCursor + shopScroll] - 1] << 1) * quantity);
                                        }
                                    } else {
                                        graphics.drawImage(GameHud.arrowImages[0], 117 + this.bobOffset + this.shopPanelSlide, 127 + originY, 24);
                                        graphics.drawImage(GameHud.arrowImages[1], 139 - this.bobOffset + this.shopPanelSlide, 127 + originY, 20);
                                        GameHud.drawDigitsLeftAligned(graphics, 105, 151, GameData.itemPrices[GameData.inventory[shopCursor + shopScroll][0] - 1]);
                                        GameHud.drawDigitsLeftAligned(graphics, 105, 174, GameData.itemPrices[GameData.inventory[shopCursor + shopScroll][0] - 1] * quantity);
                                    }
                                }
                                if (!selling) {
                                    GameHud.drawCommandIcon(graphics, 1, 7, 11 + originX, -11 + originY);
                                } else {
                                    GameHud.drawCommandIcon(graphics, 1, 14, 11 + originX, -11 + originY);
                                }

                            }
                        }

                        graphics.drawImage(choiceBoxImage, 18 + originX + this.shopMenuSlide, 80 + originY, 20);
                        graphics.drawImage(itemTradeImage, 50 + originX + shopMenuSlide, 103 + originY, 20);
                        graphics.drawImage(equipTradeText, 50 + originX + shopMenuSlide, 126 + originY, 20);
                        cursorTopLeft.setX(44 + originX + shopMenuSlide);
                        cursorTopLeft.setY(110 + shopTab * 23 + originY);
                        cursorTopRight.setX(104 + originX + shopMenuSlide);
                        cursorTopRight.setY(110 + shopTab * 23 + originY);
                        cursorTopLeft.paint(graphics);
                        cursorTopRight.paint(graphics);
                        graphics.drawImage(GameHud.arrowImages[2], 66 + shopMenuSlide, 61 + originY + bobOffset, 20);
                        graphics.drawImage(GameHud.arrowImages[3], 66 + shopMenuSlide, 172 + originY - bobOffset, 20);
                        break;
                    }
                    case 3:
                        drawWorkshopPanel();
                        break;
                    case 4:
                        GameHud.drawCommandIcon(graphics, 1, 11, 11 + originX + menuOffset, -11 + originY);
                        break;
                    case 5:
                        drawStoragePanel();
                        break;
                    default:
                        break;
                }
                GameHud.drawCommandIcon(graphics, 2, 2, -11 + originX, -11 + originY);
            }

            drawStatusPanels();
        } else {
            // slide the menu frame out again
            if (menuOffset > -80) {
                if (!statusMenuOpen) {
                    menuOffset -= 10;
                }
                if (placeShown) {
                    switch (placeIndex) {
                        case 0:
                            drawMainQuestPanel();
                            break;
                        case 1:
                            drawSideQuestPanel();
                            break;
                        case 4:
                            drawSynthesisPanel();
                            break;
                        default:
                            break;
                    }
                }
                graphics.drawImage(GameCanvas.uiImages[0], this.menuOffset + this.originX, 0 + this.originY, 20);
                graphics.drawImage(GameCanvas.uiImages[1], 19 + this.originX, this.menuOffset + this.originY, 20);
                graphics.drawImage(GameCanvas.uiImages[2], 240 - this.menuOffset + this.originX, 0 + this.originY, 24);
                graphics.drawImage(GameCanvas.uiImages[3], 19 + this.originX, 320 - menuOffset + this.originY, 36);
                graphics.drawImage(GameCanvas.uiImages[4], 120 + this.originX, 320 - menuOffset - 10 + this.originY, 33);
                drawStatusPanels();
                if (statusMenuOpen) {
                    graphics.setClip(48, 277, 144, 22);
                    graphics.setColor(0xFFFFFF);
                    hintTextX -= 2;

                    if (!subPanelShown) {
                        if (hintTextX + GameData.gameFont.stringWidth(GameData.statusMenuTexts[statusMenuPage]) < 40) {
                            hintTextX = 195;
                        }
                        graphics.drawString(GameData.statusMenuTexts[statusMenuPage], hintTextX, 295 - menuOffset + this.originY, 68);
                    } else {
                        String temp = "";
                        if (statusMenuPage == 1) {
                            if (subPanelCursor == 0) {
                                temp = "显示主角装备和信息";
                            } else if (subPanelCursor == 1) {
                                temp = GameData.skillTexts[skillCursor];
                            } else if (subPanelCursor == 2) {
                                if (GameData.mainQuestTaken) {
                                    temp = GameData.mainQuestTexts[GameData.mainQuestId - 1];
                                } else if (GameData.sideQuestTaken) {
                                    temp = GameData.sideQuestTexts[GameData.sideQuestId - 1];
                                } else {
                                    temp = "未领取任务";
                                }
                            }
                        } else if (statusMenuPage == 2) {
                            if (GameData.inventory[subPanelCursor + pageStart][0] != 0) {
                                temp = GameData.itemDescriptions[GameData.inventory[subPanelCursor + pageStart][0] - 1];
                            }
                        } else if (statusMenuPage == 3) {
                            if (!picking) {
                                if (GameData.equippedItems[subPanelCursor][0] != 0) {
                                    temp = GameData.itemDescriptions[GameData.equippedItems[subPanelCursor][0] - 1];
                                }
                            } else {
                                if (
                                        filteredRows[selectedRow + pageStart][0] == 43) {
                                    temp = "卸下装备";
                                } else {
                                    if (filteredRows[selectedRow + pageStart][0] != 0) {
                                        temp = GameData.itemDescriptions[filteredRows[selectedRow + pageStart][0] - 1];
                                    }
                                }
                            }
                        }
                        if (hintTextX + GameData.gameFont.stringWidth(temp) < 40) {
                            hintTextX = 195;
                        }
                        graphics.drawString(temp, hintTextX, 295 - menuOffset + this.originY, 68);

                    }
                    graphics.setClip(0, 0, 240, 320);
                }
                graphics.drawImage(GameCanvas.uiImages[5], this.menuOffset + this.originX, 320 + this.originY, 36);
                graphics.drawImage(GameCanvas.uiImages[6], 240 - menuOffset + this.originX, 320 + this.originY, 40);
                graphics.drawImage(timeOfDayImage, 156 + originX, 10 + menuOffset + originY, 20);
                if (!statusMenuOpen) {
                    graphics.drawImage(placeNameImages[placeIndex], 164 + this.originX, 23 + menuOffset + this.originY, 20);
                } else {
                    if (!subPanelShown) {
                        graphics.drawImage(statusTitleImages[0], 164 + this.originX, 23 + menuOffset + this.originY, 20);
                    } else {
                        graphics.drawImage(statusTitleImages[statusMenuPage], 164 + this.originX, 23 + menuOffset + this.originY, 20);
                    }
                }

                if (!placeShown) {
                    if (!subPanelShown) {
                        GameHud.drawCommandIcon(graphics, 1, 4, 11 + menuOffset + this.originX, -11 + this.originY);
                    } else {
                        if (statusMenuPage == 1 ? subPanelCursor == 1 : statusMenuPage == 2 || statusMenuPage == 3) {
                            GameHud.drawCommandIcon(graphics, 1, 13, 11 + menuOffset + this.originX, -11 + this.originY);
                        }
                    }
                    GameHud.drawCommandIcon(graphics, 2, 2, -11 + this.originX - menuOffset, -11 + this.originY);
                }
                // Once the frame is hidden or sliding out, every entry's hint position is reset so
                // the next opening starts its scroll from x = 110.
                for (int i = 0; i < placeTextX.length; i++) {
                    placeTextX[i] = 110;
                }
            }
        }
    }

    /**
     * 绘制菜单面板：首次调用时加载资源，之后绘制面板内容
     */
    private void drawMainQuestPanel()
    {
        // 初始资源加载
        if (qzMenu1Image == null)
        {
            // drawMainQuestPanel and drawSideQuestPanel both assign questTitleImages, questPlaceImages and portraitImage,
            // but each checks a different field before loading, so after both have run these
            // arrays hold whichever set was loaded last.
            questTitleImages = new Image[12];
            questPlaceImages = new Image[11];
            rankNameImages = new Image[9];
            // A failed load ends the try at that file, so images after it stay null while qzMenu1Image
            // may already be set, and the load is not tried again.
            try
            {
                qzMenu1Image = Image.createImage("/ui/qzmenu1.png");
                qzMenu2Image = Image.createImage("/ui/qzmenu2.png");
                portraitImage = Image.createImage("/photo/p5.png");
                for (int i = 0; i < questTitleImages.length; i++)
                {
                    questTitleImages[i] = Image.createImage("/wenzi/m" + i + ".png");
                }
                for (int i = 0; i < questPlaceImages.length; i++)
                {
                    questPlaceImages[i] = Image.createImage("/miniMap/z" + i + ".png");
                }
                for (int i = 0; i < rankNameImages.length; i++)
                {
                    rankNameImages[i] = Image.createImage("/wenzi/r" + i + ".png");
                }
            }
            catch (IOException e)
            {
                // 忽略
            }
        }
        else
        {
            // 绘制面板和关卡标签
            graphics.drawImage(qzMenu1Image, 21, mainQuestPanelY + 17 + originY + mainQuestPageSlide, 20);
            // qzMenu2Image sits 130 px above qzMenu1Image, and mainQuestPageSlide moves it the
            // opposite way, so the two slide apart as mainQuestPageSlide grows.
            graphics.drawImage(qzMenu2Image, 21, mainQuestPanelY + 17 + originY - (130 + mainQuestPageSlide), 20);
            graphics.drawImage(questTitleImages[GameData.mainQuestId - 1], 103, 40 + mainQuestPanelY + originY + mainQuestPageSlide, 17);
            graphics.drawImage(questPlaceImages[GameData.mainQuestPlaces[GameData.mainQuestId - 1]], 103, 68 + mainQuestPanelY + originY + mainQuestPageSlide, 17);
            // This line and the two above index by mainQuestId - 1, so mainQuestId must be 1..12;
            // the values read must stay within 0..10 (mainQuestPlaces) and 0..8 (mainQuestHonours), the sizes
            // of the arrays built above.
            graphics.drawImage(rankNameImages[GameData.mainQuestHonours[GameData.mainQuestId - 1]], 103, 96 + mainQuestPanelY + originY + mainQuestPageSlide, 17);

            // 绘制金币数量
            graphics.drawImage(GameHud.goldImage, 60, mainQuestPanelY + 71 + originY - (130 + mainQuestPageSlide), 20);
            graphics.drawImage(GameHud.plusImage, 71, mainQuestPanelY + 74 + originY - (130 + mainQuestPageSlide), 20);
            GameHud.drawNumberLeftAligned(graphics, 80, mainQuestPanelY + 72 + originY - (130 + mainQuestPageSlide),
                    GameData.mainQuestGold[GameData.mainQuestId - 1]);

            // 绘制底部箭头和页码
            graphics.drawImage(GameHud.arrowImages[0], 63 + bobOffset, 130 + originY, Graphics.TOP | Graphics.RIGHT);
            graphics.drawImage(GameHud.arrowImages[1], 104 - bobOffset, 130 + originY, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(GameHud.slashImage, 79, 131 + originY, Graphics.TOP | Graphics.LEFT);
            // mainQuestPage is zero-based, so the pager reads "1/2" or "2/2"; the total of 2 is fixed
            // here.
            GameHud.drawDigitsRightAligned(graphics, 78, 131 + originY, mainQuestPage + 1);
            GameHud.drawNumberLeftAligned(graphics, 88, 131 + originY, 2);
        }
    }

    /**
     * 绘制关卡选择面板：首次调用时加载资源，之后绘制当前页的内容
     */
    private void drawSideQuestPanel()
    {
        // Only jgMenuImage is checked, so a failed load of a later image leaves it null and
        // ends the method before the draw branch runs.
        if (jgMenuImage == null)
        {
            questTitleImages = new Image[12];
            questPlaceImages = new Image[11];
            try
            {
                portraitImage = Image.createImage("/photo/p3.png");
                jgMenuImage = Image.createImage("/ui/jgmenu.png");
                for (int i = 0; i < questTitleImages.length; i++)
                {
                    questTitleImages[i] = Image.createImage("/wenzi/f" + i + ".png");
                }
                for (int i = 0; i < questPlaceImages.length; i++)
                {
                    questPlaceImages[i] = Image.createImage("/miniMap/z" + i + ".png");
                }
            }
            catch (IOException e)
            {
                // 忽略
            }
        }
        else
        {
            // 绘制背景和顶部标签
            graphics.drawImage(jgMenuImage, 21, sideQuestPanelY + 17 + originY, 20);
            // sideQuestCursor is one-based, 1..12, to match the 12 tags; the switch below uses sideQuestCursor
            // - 1 as cases 0..11.
            graphics.drawImage(questTitleImages[sideQuestCursor - 1], 101, sideQuestPanelY + 53 + originY, 17);
            graphics.drawImage(questPlaceImages[GameData.sideQuestPlaces[sideQuestCursor - 1]], 101, 75 + sideQuestPanelY + originY, 17);

            // 根据当前页绘制属性信息
            switch (sideQuestCursor - 1)
            {
                case 0:
                    graphics.drawImage(GameHud.goldImage, 50 + originX, 151 + sideQuestPanelY + originY, 20);
                    graphics.drawImage(GameHud.plusImage, 61 + originX, 154 + sideQuestPanelY + originY, 20);
                    GameHud.drawNumberLeftAligned(graphics, 70 + originX, 152 + sideQuestPanelY + originY, 200);
                    break;
                case 1:
                    graphics.drawImage(GameHud.goldImage, 50 + originX, 151 + sideQuestPanelY + originY, 20);
                    graphics.drawImage(GameHud.plusImage, 61 + originX, 154 + sideQuestPanelY + originY, 20);
                    GameHud.drawNumberLeftAligned(graphics, 70 + originX, 152 + sideQuestPanelY + originY, 500);
                    break;
                case 2:
                    // Anchor 36 is BOTTOM|LEFT, so these icons hang above y, while anchor 20
                    // (TOP|LEFT) and 17 (TOP|HCENTER) place images below it.
                    graphics.drawImage(GameCanvas.propIcons[8], 50 + originX, 165 + sideQuestPanelY + originY, 36);
                    graphics.drawImage(GameHud.titleBadgeImage, 77 + originX, 165 + sideQuestPanelY + originY, 36);
                    // The count is drawn at x 88 without originX, unlike the icons beside it, so
                    // it stays put when originX changes.
                    GameHud.drawNumberLeftAligned(graphics, 88, 153 + sideQuestPanelY + originY, 2);
                    graphics.drawImage(itemNameImages[8], 75 + originX, 170 + sideQuestPanelY + originY, 17);
                    break;
                case 3:
                    graphics.drawImage(GameHud.goldImage, 50 + originX, 151 + sideQuestPanelY + originY, 20);
                    graphics.drawImage(GameHud.plusImage, 61 + originX, 154 + sideQuestPanelY + originY, 20);
                    GameHud.drawNumberLeftAligned(graphics, 70 + originX, 152 + sideQuestPanelY + originY, 800);
                    break;
                case 4:
                    graphics.drawImage(GameCanvas.propIcons[9], 50 + originX, 165 + sideQuestPanelY + originY, 36);
                    graphics.drawImage(GameHud.titleBadgeImage, 77 + originX, 165 + sideQuestPanelY + originY, 36);
                    GameHud.drawNumberLeftAligned(graphics, 88, 153 + sideQuestPanelY + originY, 2);
                    graphics.drawImage(itemNameImages[9], 75 + originX, 170 + sideQuestPanelY + originY, 17);
                    break;
                case 5:
                    graphics.drawImage(GameHud.goldImage, 50 + originX, 151 + sideQuestPanelY + originY, 20);
                    graphics.drawImage(GameHud.plusImage, 61 + originX, 154 + sideQuestPanelY + originY, 20);
                    GameHud.drawNumberLeftAligned(graphics, 70 + originX, 152 + sideQuestPanelY + originY, 1000);
                    break;
                case 6:
                    graphics.drawImage(GameCanvas.propIcons[12], 50 + originX, 165 + sideQuestPanelY + originY, 36);
                    graphics.drawImage(GameHud.titleBadgeImage, 77 + originX, 165 + sideQuestPanelY + originY, 36);
                    GameHud.drawNumberLeftAligned(graphics, 88, 153 + sideQuestPanelY + originY, 1);
                    graphics.drawImage(itemNameImages[12], 75 + originX, 170 + sideQuestPanelY + originY, 17);
                    break;
                case 7:
                    graphics.drawImage(GameCanvas.propIcons[11], 50 + originX, 165 + sideQuestPanelY + originY, 36);
                    graphics.drawImage(GameHud.titleBadgeImage, 77 + originX, 165 + sideQuestPanelY + originY, 36);
                    GameHud.drawNumberLeftAligned(graphics, 88, 153 + sideQuestPanelY + originY, 1);
                    graphics.drawImage(itemNameImages[11], 75 + originX, 170 + sideQuestPanelY + originY, 17);
                    break;
                case 8:
                    // Pages 8 and 10 show two rewards, stacked 55 px apart at y 140 and 195,
                    // instead of one at y 165.
                    graphics.drawImage(GameCanvas.propIcons[8], 50 + originX, 140 + sideQuestPanelY + originY, 36);
                    graphics.drawImage(GameHud.titleBadgeImage, 77 + originX, 140 + sideQuestPanelY + originY, 36);
                    GameHud.drawNumberLeftAligned(graphics, 88, 128 + sideQuestPanelY + originY, 1);
                    graphics.drawImage(itemNameImages[8], 75 + originX, 145 + sideQuestPanelY + originY, 17);
                    graphics.drawImage(GameCanvas.propIcons[9], 50 + originX, 195 + sideQuestPanelY + originY, 36);
                    graphics.drawImage(GameHud.titleBadgeImage, 77 + originX, 195 + sideQuestPanelY + originY, 36);
                    GameHud.drawNumberLeftAligned(graphics, 88, 183 + sideQuestPanelY + originY, 1);
                    graphics.drawImage(itemNameImages[9], 75 + originX, 200 + sideQuestPanelY + originY, 17);
                    break;
                case 9:
                    graphics.drawImage(GameCanvas.propIcons[10], 50 + originX, 165 + sideQuestPanelY + originY, 36);
                    graphics.drawImage(GameHud.titleBadgeImage, 77 + originX, 165 + sideQuestPanelY + originY, 36);
                    GameHud.drawNumberLeftAligned(graphics, 88, 153 + sideQuestPanelY + originY, 1);
                    graphics.drawImage(itemNameImages[10], 75 + originX, 170 + sideQuestPanelY + originY, 17);
                    break;
                case 10:
                    graphics.drawImage(GameCanvas.propIcons[11], 50 + originX, 140 + sideQuestPanelY + originY, 36);
                    graphics.drawImage(GameHud.titleBadgeImage, 77 + originX, 140 + sideQuestPanelY + originY, 36);
                    GameHud.drawNumberLeftAligned(graphics, 88, 128 + sideQuestPanelY + originY, 1);
                    graphics.drawImage(itemNameImages[11], 75 + originX, 145 + sideQuestPanelY + originY, 17);
                    graphics.drawImage(GameCanvas.propIcons[12], 50 + originX, 195 + sideQuestPanelY + originY, 36);
                    graphics.drawImage(GameHud.titleBadgeImage, 77 + originX, 195 + sideQuestPanelY + originY, 36);
                    GameHud.drawNumberLeftAligned(graphics, 88, 183 + sideQuestPanelY + originY, 1);
                    graphics.drawImage(itemNameImages[12], 75 + originX, 200 + sideQuestPanelY + originY, 17);
                    break;
                case 11:
                    graphics.drawImage(GameHud.goldImage, 50 + originX, 151 + sideQuestPanelY + originY, 20);
                    graphics.drawImage(GameHud.plusImage, 61 + originX, 154 + sideQuestPanelY + originY, 20);
                    GameHud.drawNumberLeftAligned(graphics, 70 + originX, 152 + sideQuestPanelY + originY, 1200);
                    break;
                default:
                    break;
            }

            // 绘制底部关卡选择控件
            graphics.drawImage(GameHud.arrowImages[0], 60 + bobOffset, 234 + originY, Graphics.TOP | Graphics.RIGHT);
            graphics.drawImage(GameHud.arrowImages[1], 112 - bobOffset, 234 + originY, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(GameHud.slashImage, 81, 235 + originY, Graphics.TOP | Graphics.LEFT);
            GameHud.drawDigitsRightAligned(graphics, 80, 235 + originY, sideQuestCursor);
            // The page total comes from the length of sideQuestTexts, so that array and the
            // 12 loaded tags must have the same count.
            GameHud.drawNumberLeftAligned(graphics, 90, 235 + originY, GameData.sideQuestTexts.length);
            if (portraitImage != null)
            {
                // Anchor 40 is BOTTOM|RIGHT; portraitSlide << 2 moves the picture 4 px left per step,
                // so portraitSlide 5 puts its right edge at 226.
                graphics.drawImage(portraitImage, 246 - (portraitSlide << 2) + originX, 279 + originY, 40);
            }
            graphics.drawImage(chooseQuestImage, 40 + bobOffset, 250 + originY, 20);
        }
    }

    /**
     * 绘制信息面板（合成界面/格子界面）
     */
    private void drawWorkshopPanel()
    {
        if (propFrameImage == null)
        {
            try
            {
                // 加载合成界面所需图片
                propFrameImage = Image.createImage("/ui/propk.png");
                infoFrameImage = Image.createImage("/ui/infok.png");
                choiceBoxImage = Image.createImage("/ui/xzk.png");
                textFrameImage = Image.createImage("/ui/wenzik.png");
                xwwzkImage = Image.createImage("/ui/xwwzk.png");
                craftItemsImage = Image.createImage("/wenzi/zzdj.png");
                upgradeEquipImage = Image.createImage("/wenzi/sjzb.png");
                portraitImage = Image.createImage("/photo/p4.png");
            }
            catch (IOException e)
            {
                // 忽略异常
            }
        }
        else if (propFrameImage != null)
        {
            // 绘制合成格子
            if (panelArrived && workshopTab == 0)
            {
                for (int i = 0; i < craftRecipeCells.length; i++)
                {
                    for (int j = 0; j < craftRecipeCells[i].length; j++)
                    {
                        // 坐标为 (30, 60) 的格子不绘制
                        if (!(craftRecipeCells[i][j][0] == 30 && craftRecipeCells[i][j][1] == 60))
                        {
                            graphics.drawImage(textFrameImage, craftRecipeCells[i][j][0] + originX,
                                    craftRecipeCells[i][j][1] + originY + workshopPanelSlide, 20);
                            // Recipe item ids are one-based, so subtracting 1 gives the itemNameImages
                            // index; an id of 0 would index -1.
                            graphics.drawImage(itemNameImages[GameData.craftRecipes[i][j][0] - 1],
                                    craftRecipeCells[i][j][0] + originX + 11, craftRecipeCells[i][j][1] + originY + workshopPanelSlide + 10, 20);
                            graphics.drawImage(GameHud.titleBadgeImage, craftRecipeCells[i][j][0] + originX + 61,
                                    craftRecipeCells[i][j][1] + originY + workshopPanelSlide + 12, 20);
                            GameHud.drawNumberLeftAligned(graphics, craftRecipeCells[i][j][0] + originX + 72,
                                    craftRecipeCells[i][j][1] + originY + workshopPanelSlide + 10, GameData.craftRecipes[i][j][1]);
                            // The check mark is drawn only when hasRequiredItem reports entry j of
                            // this recipe as met.
                            if (GameHud.hasRequiredItem(GameData.craftRecipes[i], j))
                            {
                                graphics.drawImage(checkImage, craftRecipeCells[i][j][0] + originX + 76,
                                        craftRecipeCells[i][j][1] + originY + workshopPanelSlide + 5, 20);
                            }
                        }
                    }
                }

                // 操作提示箭头
                if (workshopPanelSlide != -270)
                {
                    // When not hovered, requirementsTextImage shows only while craftManual is 1; when
                    // hovered, requirementsImage shows regardless of craftManual.
                    if (!requirementsShown && GameData.craftManual == 1)
                    {
                        graphics.drawImage(requirementsTextImage, 128 + originX + bobOffset, 45 + originY + workshopPanelSlide, 20);
                    }
                    else if (requirementsShown)
                    {
                        graphics.drawImage(requirementsImage, 128 + originX, 46 + originY + workshopPanelSlide, 20);
                    }
                    if (GameData.craftManual == 1)
                    {
                        graphics.drawImage(viewRequirementsImage, 127 + originX - bobOffset, 250 + originY, 20);
                    }
                    graphics.drawImage(GameHud.arrowImages[2], 126 + originX, 25 + originY + bobOffset, 20);
                    graphics.drawImage(GameHud.arrowImages[3], 126 + originX, 230 + originY - bobOffset, 20);
                }
            }

            // 绘制合成信息面板背景
            if (workshopTab == 0)
            {
                if (workshopPanelSlide != -270)
                {
                    graphics.drawImage(xwwzkImage, 20 + originX, 20 + originY + workshopPanelSlide, 20);
                    for (int i = 0; i < GameData.craftItemIds.length; i++)
                    {
                        // Rows are 23 px apart starting at y 43; the selection sprites below use
                        // 49 + craftCursor * 23, so they sit 6 px lower on the same row.
                        graphics.drawImage(itemNameImages[GameData.craftItemIds[i] - 1],
                                74 + originX, 43 + i * 23 + originY + workshopPanelSlide, 17);
                    }
                }

                // 绘制进度条
                if (crafting)
                {
                    // This bar is drawn at fixed screen positions without originX or originY, so
                    // it does not move with the panel.
                    graphics.drawImage(inProgressImage, 120, 140, 17);
                    graphics.drawImage(progressBarImage, 120, 167, 17);
                    graphics.setColor(0xe9, 0xb4, 0x61);
                    // Multiplying before dividing keeps precision: 30 fills the full 82 px, 15
                    // gives 41 px, and values above 30 draw past the end.
                    graphics.fillRect(79, 170, craftProgress * 82 / 30, 4);
                    // The image switches when craftProgress reaches 30, the same value that fills the
                    // bar.
                    if (craftProgress < 30)
                    {
                        graphics.drawImage(craftTextImages[0], 120, 153, 17);
                    }
                    else
                    {
                        graphics.drawImage(craftTextImages[1], 120, 153, 17);
                    }
                }

                cursorTopLeft.setX(42 + originX + workshopPanelSlide);
                cursorTopLeft.setY(49 + craftCursor * 23 + originY);
                cursorTopRight.setX(105 + originX + workshopPanelSlide);
                cursorTopRight.setY(49 + craftCursor * 23 + originY);
                cursorTopLeft.paint(graphics);
                cursorTopRight.paint(graphics);
            }
            else if (workshopTab == 1)
            {
                // 绘制格子选择界面
                if (workshopPanelSlide != -270)
                {
                    graphics.drawImage(propFrameImage, 46 + originX + workshopPanelSlide, 51 + originY, 20);
                    // Anchor 3 is HCENTER|VCENTER; the 27 px offset centres the icon in the slot
                    // frame.
                    graphics.drawImage(GameCanvas.propIcons[21], 46 + originX + workshopPanelSlide + 27, 51 + originY + 27, 3);
                    GameHud.drawNumberRightAligned(graphics, 46 + originX + workshopPanelSlide + 43, 51 + originY + 36,
                            countInventoryItem(22));
                    graphics.drawImage(infoFrameImage, 23 + originX, 105 + originY + workshopPanelSlide, 20);
                    for (int i = 0; i < 5; i++)
                    {
                        // Only items with id 23 or above show bonuses; a smaller id shows 0 on
                        // every row.
                        if (GameData.equippedItems[upgradeSlot][0] - 23 >= 0)
                        {
                            // Row 1 shows +50 for any slot except slot 0, and row 2 shows +2 only
                            // for slot 0; every other row shows 0.
                            if (i == 1 && upgradeSlot != 0)
                            {
                                graphics.drawImage(GameHud.plusImage, 75 + originX + workshopPanelSlide, 121 + i * 15 + originY, 20);
                                GameHud.drawNumberLeftAligned(graphics, 84 + originX + workshopPanelSlide, 119 + i * 15 + originY, 50);
                            }
                            else if (i == 2 && upgradeSlot == 0)
                            {
                                graphics.drawImage(GameHud.plusImage, 75 + originX + workshopPanelSlide, 121 + i * 15 + originY, 20);
                                GameHud.drawNumberLeftAligned(graphics, 84 + originX + workshopPanelSlide, 119 + i * 15 + originY, 2);
                            }
                            else
                            {
                                GameHud.drawNumberLeftAligned(graphics, 84 + originX + workshopPanelSlide, 119 + i * 15 + originY, 0);
                            }
                        }
                        else
                        {
                            GameHud.drawNumberLeftAligned(graphics, 84 + originX + workshopPanelSlide, 119 + i * 15 + originY, 0);
                        }
                    }
                    graphics.drawImage(GameHud.digitImages[10], 100 + originX + workshopPanelSlide, 164 + originY, 20);
                    graphics.drawImage(GameHud.digitImages[10], 100 + originX + workshopPanelSlide, 179 + originY, 20);

                    // 绘制进度条
                    if (upgrading)
                    {
                        graphics.drawImage(inProgressImage, 120, 60, 17);
                        graphics.drawImage(progressBarImage, 120, 87, 17);
                        graphics.setColor(0xe9, 0xb4, 0x61);
                        graphics.fillRect(79, 90, upgradeProgress * 82 / 30, 4);
                        if (upgradeProgress < 30)
                        {
                            graphics.drawImage(upgradeTextImages[0], 120, 73, 17);
                        }
                        else
                        {
                            graphics.drawImage(upgradeTextImages[1], 120, 73, 17);
                        }
                    }
                }

                // 绘制底部格子选项
                if (slotX[0] != -96)
                {
                    // The loop runs backwards and pairs slotX[i - 1] with equippedItems[slotX.length
                    // - i]: with 4 slots, slotX[3] draws stats slot 0 and slotX[0] draws stats
                    // slot 3.
                    for (int i = slotX.length; i > 0; i--)
                    {
                        graphics.drawImage(propFrameImage, slotX[i - 1] + originX, 212 + originY, 20);
                        // An item id of 0 marks an empty slot; other ids are one-based into
                        // propIcons, and entry 2 is the count shown.
                        if (GameData.equippedItems[slotX.length - i][0] != 0)
                        {
                            graphics.drawImage(GameCanvas.propIcons[GameData.equippedItems[slotX.length - i][0] - 1],
                                    slotX[i - 1] + originX + 27, 212 + originY + 27, 3);
                            graphics.drawImage(levelLabelImage, slotX[i - 1] + 24 + originX, 248 + originY, 20);
                            GameHud.drawNumberRightAligned(graphics, slotX[i - 1] + 43 + originX, 248 + originY,
                                    GameData.equippedItems[slotX.length - i][2]);
                        }
                    }
                    // slotX[3] is the x of stats slot 0, and slots are 54 px apart, so the four
                    // corner sprites frame the selected slot as a 30 px square.
                    cursorTopLeft.setX(upgradeSlot * 54 + originX + slotX[3] + 10);
                    cursorTopLeft.setY(212 + originY + 10);
                    cursorTopRight.setX(upgradeSlot * 54 + originX + slotX[3] + 40);
                    cursorTopRight.setY(212 + originY + 10);
                    cursorBottomLeft.setX(upgradeSlot * 54 + originX + slotX[3] + 10);
                    cursorBottomLeft.setY(212 + originY + 40);
                    cursorBottomRight.setX(upgradeSlot * 54 + originX + slotX[3] + 40);
                    cursorBottomRight.setY(212 + originY + 40);
                    cursorTopLeft.paint(graphics);
                    cursorTopRight.paint(graphics);
                    cursorBottomLeft.paint(graphics);
                    cursorBottomRight.paint(graphics);

                    // 处理动画精灵
                    for (int i = 0; i < flashSprites.length; i++)
                    {
                        // Each flash sprite sits on the centre of its slot, using the same 54 px
                        // spacing and slotX[3] origin as the selection frame.
                        flashSprites[i].setX(i * 54 + originX + slotX[3] + 27);
                        flashSprites[i].setY(212 + originY + 27);
                        // The animation advances only while flagged and below frame 17, one frame
                        // per paint, and it is drawn only over an occupied slot.
                        if (flashPlaying[i] && flashSprites[i].getFrame() < 17)
                        {
                            flashSprites[i].nextFrame();
                            if (GameData.equippedItems[i][0] != 0)
                            {
                                flashSprites[i].paint(graphics);
                            }
                        }
                        // Reaching frame 17 clears the flag, so the flash plays once until the
                        // flag is set again; the frame is not reset here.
                        if (flashSprites[i].getFrame() == 17)
                        {
                            flashPlaying[i] = false;
                        }
                    }
                }
            }

            // 绘制命令图标
            if (!optionOpen)
            {
                GameHud.drawCommandIcon(graphics, 1, 15, 11 + originX + menuOffset, -11 + originY);
            }
            else if (workshopTab == 0)
            {
                GameHud.drawCommandIcon(graphics, 1, 10, 11 + originX, -11 + originY);
            }
            else if (workshopTab == 1)
            {
                GameHud.drawCommandIcon(graphics, 1, 12, 11 + originX, -11 + originY);
            }

            // 绘制弹出选项框
            if (workshopMenuSlide != -150)
            {
                graphics.drawImage(choiceBoxImage, 18 + originX + workshopMenuSlide, 80 + originY, 20);
                graphics.drawImage(craftItemsImage, 50 + originX + workshopMenuSlide, 103 + originY, 20);
                graphics.drawImage(upgradeEquipImage, 50 + originX + workshopMenuSlide, 126 + originY, 20);
                cursorTopLeft.setX(44 + originX + workshopMenuSlide);
                cursorTopLeft.setY(109 + workshopTab * 23 + originY);
                cursorTopRight.setX(104 + originX + workshopMenuSlide);
                cursorTopRight.setY(109 + workshopTab * 23 + originY);
                cursorTopLeft.paint(graphics);
                cursorTopRight.paint(graphics);
            }
        }
    }

    // 绘制装备升级界面，首次调用时只加载所需图片
    private void drawSynthesisPanel() {
        if (this.dzkImage == null) {
            try {
                this.portraitImage = Image.createImage("/photo/p2.png");
                this.dzkImage = Image.createImage("/ui/dzk.png");
                this.textFrameImage = Image.createImage("/ui/wenzik.png");
                // The first call only loads images and returns without drawing, so the panel first
                // appears on the next repaint. Because dzkImage is the guard, a failed load
                // leaves it null and the load is retried on every call.
                return;
            } catch (IOException e) {
                return;
            }
        }
        if (this.dzkImage != null) {
            for (int i = 0; i < this.synthesisRecipeCells.length; i++) {
                for (int j = 0; j < this.synthesisRecipeCells[i].length; j++) {
                    // Entries at (30, 66) are skipped, so no recipe frame is drawn at that
                    // position.
                    if (this.synthesisRecipeCells[i][j][0] != 30 || this.synthesisRecipeCells[i][j][1] != 66) {
                        this.graphics.drawImage(this.textFrameImage, this.synthesisRecipeCells[i][j][0] + this.originX, this.synthesisRecipeCells[i][j][1] + this.originY + this.synthesisPanelSlide, 20);
                        // Recipe item ids are 1-based, so 1 is subtracted to index itemNameImages. An
                        // id of 0 would index -1 and throw.
                        this.graphics.drawImage(this.itemNameImages[GameData.synthesisRecipes[i][j][0] - 1], this.synthesisRecipeCells[i][j][0] + this.originX + 11, this.synthesisRecipeCells[i][j][1] + this.originY + this.synthesisPanelSlide + 9, 20);
                        this.graphics.drawImage(GameHud.titleBadgeImage, this.synthesisRecipeCells[i][j][0] + this.originX + 61, this.synthesisRecipeCells[i][j][1] + this.originY + this.synthesisPanelSlide + 12, 20);
                        GameHud.drawDigitsLeftAligned(this.graphics, this.synthesisRecipeCells[i][j][0] + this.originX + 72, this.synthesisRecipeCells[i][j][1] + this.originY + this.synthesisPanelSlide + 10, GameData.synthesisRecipes[i][j][1]);
                        if (GameHud.hasRequiredItem(GameData.synthesisRecipes[i], j)) {
                            this.graphics.drawImage(this.checkImage, this.synthesisRecipeCells[i][j][0] + this.originX + 76, this.synthesisRecipeCells[i][j][1] + this.originY + this.synthesisPanelSlide + 5, 20);
                        }
                    }
                }
            }
            // -140 表示面板已完全移出屏幕
            if (this.synthesisPanelSlide != -140) {
                this.graphics.drawImage(this.dzkImage, 21 + this.originX, 18 + this.originY + this.synthesisPanelSlide, 20);
            }
            for (int i = 0; i < 3; i++) {
                // The equipment list draws three rows starting at synthesisScroll, offset by 34 into
                // itemNameImages. For example, synthesisScroll 2 draws images 36, 37 and 38.
                this.graphics.drawImage(this.itemNameImages[this.synthesisScroll + i + 34], 74 + this.originX, 52 + (i * 23) + this.originY + this.synthesisPanelSlide, 17);
            }
            if (this.panelArrived) {
                if (!this.requirementsShown && GameData.synthesisManual == 1) {
                    // requirementsTextImage is drawn only while not hovered and synthesisManual is 1. Once
                    // hovered, requirementsImage replaces it at a fixed x that does not move with
                    // bobOffset.
                    this.graphics.drawImage(this.requirementsTextImage, 128 + this.originX + this.bobOffset, 51 + this.originY + this.synthesisPanelSlide, 20);
                } else if (this.requirementsShown) {
                    this.graphics.drawImage(this.requirementsImage, 128 + this.originX, 52 + this.originY + this.synthesisPanelSlide, 20);
                }
                if (GameData.synthesisManual == 1) {
                    // The arrow moves opposite to bobOffset, so it sways against the other hint
                    // arrows.
                    this.graphics.drawImage(this.viewRequirementsImage, 124 + this.originX - this.bobOffset, 249 + this.originY, 20);
                }
                this.graphics.drawImage(GameHud.arrowImages[2], 66 + this.originX, 146 + this.originY + this.bobOffset, 20);
                this.graphics.drawImage(GameHud.arrowImages[3], 66 + this.originX, 186 + this.originY - this.bobOffset, 20);
                this.graphics.drawImage(GameHud.slashImage, 68 + this.originX, 164 + this.originY, 20);
                // These x values have no originX, so the page counter stays put while the rest of
                // the panel shakes or slides horizontally. The counter is 1-based: synthesisCursor 0
                // on synthesisScroll 0 shows 1.
                GameHud.drawDigitsRightAligned(this.graphics, 67, 164 + this.originY, this.synthesisCursor + this.synthesisScroll + 1);
                GameHud.drawDigitsLeftAligned(this.graphics, 77, 164 + this.originY, GameData.synthesisItemIds.length);
                // synthesisPanelSlide is added to x here, so the selection frame also shifts sideways while the
                // panel slides vertically.
                this.cursorTopLeft.setX(42 + this.originX + this.synthesisPanelSlide);
                this.cursorTopLeft.setY(58 + (this.synthesisCursor * 23) + this.originY);
                this.cursorTopRight.setX(104 + this.originX + this.synthesisPanelSlide);
                this.cursorTopRight.setY(58 + (this.synthesisCursor * 23) + this.originY);
                this.cursorTopLeft.paint(this.graphics);
                this.cursorTopRight.paint(this.graphics);
                if (this.crafting) {
                    this.graphics.drawImage(this.inProgressImage, 120, 140, 17);
                    this.graphics.drawImage(this.progressBarImage, 120, 167, 17);
                    this.graphics.setColor(233, 180, 97);
                    // The progress bar is 82 pixels wide at a full value of 30. For example,
                    // craftProgress 15 fills (15*82)/30 = 41 pixels. Values above 30 overflow the bar
                    // frame.
                    this.graphics.fillRect(79, 170, (this.craftProgress * 82) / 30, 4);
                    // While progress is below 30, only the in-progress label is drawn and the
                    // method returns. The result label appears only once the bar is full and
                    // resultApplied is set.
                    if (this.craftProgress < 30) {
                        this.graphics.drawImage(this.craftTextImages[0], 120, 153, 17);
                        return;
                    }
                    if (this.resultApplied) {
                        // When the bar is full, synthesisSucceeded picks between the two result images.
                        if (this.synthesisSucceeded) {
                            this.graphics.drawImage(this.craftTextImages[1], 120, 153, 17);
                        } else {
                            this.graphics.drawImage(this.craftTextImages[2], 120, 153, 17);
                        }
                    }
                }
            }
        }
    }

    // 绘制仓库与道具界面，首次调用时只加载所需图片
    private void drawStoragePanel() {
        if (this.storageFrameImage == null) {
            // rankNameImages is reallocated before loading, so a failed load leaves it holding nulls.
            // storageFrameImage stays null, so the whole load repeats on the next call.
            this.rankNameImages = new Image[9];
            try {
                this.portraitImage = Image.createImage("/photo/p0.png");
                this.propFrameImage = Image.createImage("/ui/propk.png");
                this.storageFrameImage = Image.createImage("/ui/ckk.png");
                this.storageListFrameImage = Image.createImage("/ui/ckk2.png");
                this.honourFrameImage = Image.createImage("/ui/ryk.png");
                this.goldFrameImage = Image.createImage("/ui/goldk.png");
                this.quantityBoxImage = Image.createImage("/ui/sdtiao.png");
                for (int i = 0; i < this.rankNameImages.length; i++) {
                    // This loads nine name images, /wenzi/r0.png through r8.png. rankCursor must
                    // stay within 0..8 when drawing.
                    this.rankNameImages[i] = Image.createImage(new StringBuffer("/wenzi/r").append(i).append(".png").toString());
                }
                // The rank icon is loaded only when honour is positive. It is loaded once for
                // the rankCursor in effect at that moment and is not reloaded when rankCursor
                // changes later.
                if (GameData.honour > 0) {
                    this.rankIcon = Image.createImage(new StringBuffer("/propIcon/r").append(this.rankCursor).append(".png").toString());
                    return;
                }
                // As with the synthesis panel, the loading call draws nothing.
                return;
            } catch (IOException e) {
                return;
            }
        }
        if (this.storageFrameImage != null) {
            // A value of -130 means the store menu has fully slid off screen, so it is skipped.
            if (this.storageMenuSlide != -130) {
                this.graphics.drawImage(this.storageFrameImage, 18 + this.originX + this.storageMenuSlide, 80 + this.originY, 20);
                for (int i = 0; i < 3; i++) {
                    this.graphics.drawImage(this.storageTextImages[i], 49 + this.originX + this.storageMenuSlide, 103 + this.originY + (i * 23), 20);
                }
                this.cursorTopLeft.setX(42 + this.storageMenuSlide);
                this.cursorTopLeft.setY(110 + (this.storageOption * 23));
                this.cursorTopRight.setX(103 + this.storageMenuSlide);
                this.cursorTopRight.setY(110 + (this.storageOption * 23));
                this.cursorTopLeft.paint(this.graphics);
                this.cursorTopRight.paint(this.graphics);
                if (this.saving) {
                    this.graphics.drawImage(this.inProgressImage, 120, 139, 17);
                    this.graphics.drawImage(this.progressBarImage, 120, 166, 17);
                    this.graphics.setColor(233, 180, 97);
                    // This is the same 82-pixel bar scaled to a full value of 30. For example,
                    // saveProgress 10 fills 27 pixels.
                    this.graphics.fillRect(79, 169, (this.saveProgress * 82) / 30, 4);
                    if (this.saveProgress < 30) {
                        this.graphics.drawImage(this.storageTextImages[3], 120, 152, 17);
                    } else {
                        this.graphics.drawImage(this.storageTextImages[4], 120, 152, 17);
                    }
                }
            }
            // -96 in the first slot position marks the item slot row as hidden. The bag list and
            // slot cursor are drawn only when the row is visible.
            if (this.slotX[0] != -96) {
                // Positions are walked from last to first, so screen slot k-1 shows item index
                // (length-k)+bagScroll. With length 4, k=4 draws item bagScroll at
                // slotX[3], matching the cursor math that uses slotX[3] as the
                // left edge.
                for (int k = this.slotX.length; k > 0; k--) {
                    this.graphics.drawImage(this.propFrameImage, this.slotX[k - 1] + this.originX, 212 + this.originY, 20);
                    // Item id 0 means an empty slot. Non-zero ids are 1-based into propIcons.
                    if (GameData.inventory[(this.slotX.length - k) + this.bagScroll][0] != 0) {
                        this.graphics.drawImage(GameCanvas.propIcons[GameData.inventory[(this.slotX.length - k) + this.bagScroll][0] - 1], this.slotX[k - 1] + this.originX + 27, 212 + this.originY + 27, 3);
                        // Category 2 items show the level label and the level in column 2 instead of a
                        // count from column 1.
                        if (GameHud.findItemCategory(GameData.inventory[(this.slotX.length - k) + this.bagScroll][0]) != 2) {
                            GameHud.drawNumberLeftAligned(this.graphics, this.slotX[k - 1] + this.originX + 38, 212 + this.originY + 36, GameData.inventory[(this.slotX.length - k) + this.bagScroll][1]);
                        } else {
                            this.graphics.drawImage(this.levelLabelImage, this.slotX[k - 1] + 24 + this.originX, 248 + this.originY, 20);
                            GameHud.drawNumberRightAligned(this.graphics, this.slotX[k - 1] + 43 + this.originX, 248 + this.originY, GameData.inventory[(this.slotX.length - k) + this.bagScroll][2]);
                        }
                    }
                }
                if (this.storageListSlide == 0) {
                    this.graphics.drawImage(this.storeTakeImage, 103 + this.originX + this.bobOffset, 52 + this.originY, 20);
                    this.graphics.drawImage(this.goldFrameImage, 17 + this.originX, 10 + this.originY, 20);
                    // The gold figure shown comes from GameData.gold.
                    GameHud.drawDigitsRightAligned(this.graphics, 89 + this.originX, 27 + this.originY, GameData.gold);
                    this.graphics.drawImage(GameHud.goldImage, 30 + this.originX, 26 + this.originY, 20);
                    // These arrows and slashes use fixed x without originX, while the digits
                    // beside them include originX, so they separate if originX is not zero.
                    this.graphics.drawImage(GameHud.arrowImages[2], 66, 54 + this.originY + this.bobOffset, 20);
                    this.graphics.drawImage(GameHud.arrowImages[3], 66, 203 + this.originY - this.bobOffset, 20);
                    this.graphics.drawImage(GameHud.arrowImages[0], 157 + this.bobOffset, 197 + this.originY, 24);
                    this.graphics.drawImage(GameHud.arrowImages[1], 210 - this.bobOffset, 197 + this.originY, 20);
                    this.graphics.drawImage(GameHud.slashImage, 179, 198 + this.originY, 20);
                    GameHud.drawDigitsRightAligned(this.graphics, 178 + this.originX, 198 + this.originY, this.bagCursor + this.bagScroll + 1);
                    GameHud.drawDigitsLeftAligned(this.graphics, 188 + this.originX, 198 + this.originY, GameData.bagSize);
                    this.graphics.drawImage(GameHud.slashImage, 36, 56 + this.originY, 20);
                    GameHud.drawDigitsRightAligned(this.graphics, 35 + this.originX, 56 + this.originY, this.storageCursor + this.storageScroll + 1);
                    GameHud.drawDigitsLeftAligned(this.graphics, 45 + this.originX, 56 + this.originY, GameData.storageSize);
                }
                this.graphics.drawImage(this.storageListFrameImage, 18 + this.originX + this.storageListSlide, 69 + this.originY, 20);
                for (int i = 0; i < 4; i++) {
                    // An out-of-range bag index near the end of storage throws, and the exception
                    // is swallowed so that the missing rows are simply left blank.
                    try {
                        if (GameData.storage[this.storageScroll + i][0] != 0) {
                            this.graphics.drawImage(this.itemNameImages[GameData.storage[this.storageScroll + i][0] - 1], 74 + this.originX + this.storageListSlide, 92 + this.originY + (i * 23), 17);
                        }
                    } catch (Exception e) {
                    }
                }
                // Outside the bag the two-piece cursor follows the storage rows. In the bag a
                // four-corner frame surrounds a 54-pixel-wide slot cell.
                if (!this.inBag) {
                    this.cursorTopLeft.setX(47 + this.storageListSlide);
                    this.cursorTopLeft.setY(98 + (this.storageCursor * 23));
                    this.cursorTopRight.setX(101 + this.storageListSlide);
                    this.cursorTopRight.setY(98 + (this.storageCursor * 23));
                    this.cursorTopLeft.paint(this.graphics);
                    this.cursorTopRight.paint(this.graphics);
                } else {
                    this.cursorTopLeft.setX((this.bagCursor * 54) + this.originX + this.slotX[3] + 10);
                    this.cursorTopLeft.setY(212 + this.originY + 10);
                    this.cursorTopRight.setX((this.bagCursor * 54) + this.originX + this.slotX[3] + 40);
                    this.cursorTopRight.setY(212 + this.originY + 10);
                    this.cursorBottomLeft.setX((this.bagCursor * 54) + this.originX + this.slotX[3] + 10);
                    this.cursorBottomLeft.setY(212 + this.originY + 40);
                    this.cursorBottomRight.setX((this.bagCursor * 54) + this.originX + this.slotX[3] + 40);
                    this.cursorBottomRight.setY(212 + this.originY + 40);
                    this.cursorTopLeft.paint(this.graphics);
                    this.cursorTopRight.paint(this.graphics);
                    this.cursorBottomLeft.paint(this.graphics);
                    this.cursorBottomRight.paint(this.graphics);
                }
                for (int i = 0; i < this.flashSprites.length; i++) {
                    this.flashSprites[i].setX((i * 54) + this.originX + this.slotX[3] + 27);
                    this.flashSprites[i].setY(212 + this.originY + 27);
                    // The pick-up animation advances only while the frame is below 17, and it is
                    // painted only for non-empty slots. Empty slots still advance the frame but
                    // are not painted.
                    if (this.flashPlaying[i] && this.flashSprites[i].getFrame() < 17) {
                        this.flashSprites[i].nextFrame();
                        if (GameData.inventory[i + this.bagScroll][0] != 0) {
                            this.flashSprites[i].paint(this.graphics);
                        }
                    }
                    // Reaching frame id 17 clears the flag, so the animation stops on its next
                    // check.
                    if (this.flashSprites[i].getFrame() == 17) {
                        this.flashPlaying[i] = false;
                    }
                }
            }
            // A value of -150 means the rank panel is fully off screen.
            if (this.rankPanelSlide != -150) {
                this.graphics.drawImage(this.honourFrameImage, 18 + this.originX + this.rankPanelSlide, 24 + this.originY, 20);
                // rankCursor indexes the nine loaded name images and must be in 0..8.
                this.graphics.drawImage(this.rankNameImages[this.rankCursor], 98 + this.originX + this.rankPanelSlide, 47 + this.originY, 17);
                // rankIcon is null when honour was 0 at load time, so nothing is drawn for it.
                if (this.rankIcon != null) {
                    this.graphics.drawImage(this.rankIcon, 85 + this.originX + this.rankPanelSlide, 105 + this.originY, 3);
                }
                if (this.optionOpen) {
                    this.graphics.drawImage(GameHud.slashImage, 75, 165 + this.originY, 20);
                    // The rank counter shows rankCursor without adding 1, out of honour.
                    GameHud.drawDigitsRightAligned(this.graphics, 74 + this.originX, 165 + this.originY, this.rankCursor);
                    GameHud.drawDigitsLeftAligned(this.graphics, 84 + this.originX, 165 + this.originY, GameData.honour);
                    this.graphics.drawImage(GameHud.arrowImages[0], 55 + this.bobOffset, 164 + this.originY, 24);
                    this.graphics.drawImage(GameHud.arrowImages[1], 105 - this.bobOffset, 164 + this.originY, 20);
                }
            }
            if (this.storageMenuSlide == 0) {
                this.graphics.drawImage(GameHud.arrowImages[2], 66 + this.originX, 60 + this.originY + this.bobOffset, 20);
                this.graphics.drawImage(GameHud.arrowImages[3], 66 + this.originX, 195 + this.originY - this.bobOffset, 20);
            }
            // Outside detail view, the command icon slides by menuOffset. In detail view, only
            // storageOption 0 draws a command icon, and its choice depends on inBag.
            if (!this.optionOpen) {
                GameHud.drawCommandIcon(this.graphics, 1, 15, 11 + this.originX + this.menuOffset, -11 + this.originY);
            } else if (this.storageOption == 0) {
                if (!this.inBag) {
                    GameHud.drawCommandIcon(this.graphics, 1, 9, 11 + this.originX, -11 + this.originY);
                } else {
                    GameHud.drawCommandIcon(this.graphics, 1, 8, 11 + this.originX, -11 + this.originY);
                }
                if (this.transferPrompt) {
                    // The quantity box overlays fixed screen coordinates with no offset.
                    this.graphics.drawImage(this.quantityBoxImage, 61, 104, 20);
                    GameHud.drawDigitsLeftAligned(this.graphics, 124, 128, this.quantity);
                    this.graphics.drawImage(GameHud.arrowImages[0], 117 + this.bobOffset, 127 + this.originY, 24);
                    this.graphics.drawImage(GameHud.arrowImages[1], 139 - this.bobOffset, 127 + this.originY, 20);
                    // 单价与总价
                    if (!this.inBag) {
                        // The price lookup uses the selected item id minus 1. An empty selection
                        // (id 0) would index -1, so transferPrompt must only be set for non-empty items.
                        // The total is the unit price times quantity.
                        GameHud.drawDigitsLeftAligned(this.graphics, 105, 151, GameData.itemPrices[GameData.storage[this.storageCursor + this.storageScroll][0] - 1]);
                        GameHud.drawDigitsLeftAligned(this.graphics, 105, 174, GameData.itemPrices[GameData.storage[this.storageCursor + this.storageScroll][0] - 1] * this.quantity);
                    } else {
                        GameHud.drawDigitsLeftAligned(this.graphics, 105, 151, GameData.itemPrices[GameData.inventory[this.bagCursor + this.bagScroll][0] - 1]);
                        GameHud.drawDigitsLeftAligned(this.graphics, 105, 174, GameData.itemPrices[GameData.inventory[this.bagCursor + this.bagScroll][0] - 1] * this.quantity);
                    }
                }
            }
        }
    }

    // 在指定地图坐标上方绘制提示动画
    private void drawMarker(int x, int y) {
        this.markerSprite.setX(x + this.originX + this.offsetX);
        // The marker floats 30 pixels above the given point and follows the same shake as the map.
        // Each call advances one frame, so a marker drawn twice in a frame animates twice as fast.
        this.markerSprite.setY(y + this.originY + this.offsetY - 30);
        this.markerSprite.paint(this.graphics);
        this.markerSprite.nextFrame();
    }

    // 绘制地图上的人物与物件，第5列为物件类型
    private void drawMapObjects() {
        // All body sprites are advanced once per frame, whether or not they are drawn. Several map
        // objects of the same type share one sprite and are drawn at each position.
        for (int i = 0; i < this.buildingSprites.length; i++) {
            this.buildingSprites[i].nextFrame();
        }
        this.buildingCopy.nextFrame();
        for (int i = 0; i < this.drawOrder.length; i++) {
            // Column 4 holds the object type. Negative values pick a character sprite, and the
            // mapping to buildingSprites is not sequential (-9 uses buildingSprites[7] and -6 uses buildingSprites[8]).
            // Unlisted types are not drawn.
            switch (this.drawOrder[i][4]) {
                case -13:
                    // Column 5 chooses the action for type -13. Any non-zero value selects action
                    // 1.
                    if (this.drawOrder[i][5] == 0) {
                        this.buildingSprites[12].setAction(0);
                    } else {
                        this.buildingSprites[12].setAction(1);
                    }
                    this.buildingSprites[12].setX(this.drawOrder[i][0] + this.originX + this.offsetX);
                    this.buildingSprites[12].setY(this.drawOrder[i][1] + this.originY + this.offsetY);
                    this.buildingSprites[12].paint(this.graphics);
                    break;
                case -12:
                    this.buildingSprites[11].setX(this.drawOrder[i][0] + this.originX + this.offsetX);
                    this.buildingSprites[11].setY(this.drawOrder[i][1] + this.originY + this.offsetY);
                    this.buildingSprites[11].paint(this.graphics);
                    break;
                case -11:
                    this.buildingSprites[10].setX(this.drawOrder[i][0] + this.originX + this.offsetX);
                    this.buildingSprites[10].setY(this.drawOrder[i][1] + this.originY + this.offsetY);
                    this.buildingSprites[10].paint(this.graphics);
                    break;
                case -10:
                    this.buildingSprites[9].setX(this.drawOrder[i][0] + this.originX + this.offsetX);
                    this.buildingSprites[9].setY(this.drawOrder[i][1] + this.originY + this.offsetY);
                    this.buildingSprites[9].paint(this.graphics);
                    break;
                case -9:
                    this.buildingSprites[7].setX(this.drawOrder[i][0] + this.originX + this.offsetX);
                    this.buildingSprites[7].setY(this.drawOrder[i][1] + this.originY + this.offsetY);
                    this.buildingSprites[7].paint(this.graphics);
                    break;
                case -8:
                    this.buildingSprites[6].setX(this.drawOrder[i][0] + this.originX + this.offsetX);
                    this.buildingSprites[6].setY(this.drawOrder[i][1] + this.originY + this.offsetY);
                    this.buildingSprites[6].paint(this.graphics);
                    // Labels bob with bobOffset and sit a fixed height above each character,
                    // which differs per type.
                    this.graphics.drawImage(this.buildingLabelImages[2], this.drawOrder[i][0] + this.originX + this.offsetX, (this.drawOrder[i][1] + this.originY + this.offsetY + this.bobOffset) - 50, 17);
                    break;
                case -7:
                    this.buildingSprites[4].setX(this.drawOrder[i][0] + this.originX + this.offsetX);
                    this.buildingSprites[4].setY(this.drawOrder[i][1] + this.originY + this.offsetY);
                    this.buildingSprites[4].paint(this.graphics);
                    break;
                case -6:
                    this.buildingSprites[8].setX(this.drawOrder[i][0] + this.originX + this.offsetX);
                    this.buildingSprites[8].setY(this.drawOrder[i][1] + this.originY + this.offsetY);
                    this.buildingSprites[8].paint(this.graphics);
                    break;
                case -5:
                    this.buildingSprites[5].setX(this.drawOrder[i][0] + this.originX + this.offsetX);
                    this.buildingSprites[5].setY(this.drawOrder[i][1] + this.originY + this.offsetY);
                    this.buildingSprites[5].paint(this.graphics);
                    this.graphics.drawImage(this.buildingLabelImages[4], this.drawOrder[i][0] + this.originX + this.offsetX, (this.drawOrder[i][1] + this.originY + this.offsetY + this.bobOffset) - 60, 17);
                    // The marker appears over this character only at tutorial step 8.
                    if (GameData.tutorialStep == 8) {
                        drawMarker(this.drawOrder[i][0], this.drawOrder[i][1] + 10);
                        break;
                    }
                    break;
                case -4:
                    this.buildingSprites[3].setX(this.drawOrder[i][0] + this.originX + this.offsetX);
                    this.buildingSprites[3].setY(this.drawOrder[i][1] + this.originY + this.offsetY);
                    this.buildingSprites[3].paint(this.graphics);
                    this.graphics.drawImage(this.buildingLabelImages[1], this.drawOrder[i][0] + this.originX + this.offsetX, (this.drawOrder[i][1] + this.originY + this.offsetY + this.bobOffset) - 70, 17);
                    if (GameData.tutorialStep == 1 || GameData.sideQuestState == 2) {
                        drawMarker(this.drawOrder[i][0], this.drawOrder[i][1]);
                        break;
                    }
                    break;
                case -3:
                    this.buildingSprites[2].setX(this.drawOrder[i][0] + this.originX + this.offsetX);
                    this.buildingSprites[2].setY(this.drawOrder[i][1] + this.originY + this.offsetY);
                    this.buildingSprites[2].paint(this.graphics);
                    this.graphics.drawImage(this.buildingLabelImages[3], this.drawOrder[i][0] + this.originX + this.offsetX, (this.drawOrder[i][1] + this.originY + this.offsetY + this.bobOffset) - 50, 17);
                    break;
                case -2:
                    // Type -2 at x 134 is drawn with the separate buildingCopy sprite and label. Any other
                    // x uses buildingSprites[1].
                    if (this.drawOrder[i][0] == 134) {
                        this.buildingCopy.setX(this.drawOrder[i][0] + this.originX + this.offsetX);
                        this.buildingCopy.setY(this.drawOrder[i][1] + this.originY + this.offsetY);
                        this.buildingCopy.paint(this.graphics);
                        this.graphics.drawImage(this.buildingLabelImages[5], this.drawOrder[i][0] + this.originX + this.offsetX, (this.drawOrder[i][1] + this.originY + this.offsetY + this.bobOffset) - 50, 17);
                        break;
                    } else {
                        this.buildingSprites[1].setX(this.drawOrder[i][0] + this.originX + this.offsetX);
                        this.buildingSprites[1].setY(this.drawOrder[i][1] + this.originY + this.offsetY);
                        this.buildingSprites[1].paint(this.graphics);
                        break;
                    }
                case -1:
                    this.buildingSprites[0].setX(this.drawOrder[i][0] + this.originX + this.offsetX);
                    this.buildingSprites[0].setY(this.drawOrder[i][1] + this.originY + this.offsetY);
                    this.buildingSprites[0].paint(this.graphics);
                    this.graphics.drawImage(this.buildingLabelImages[0], this.drawOrder[i][0] + this.originX + this.offsetX, (this.drawOrder[i][1] + this.originY + this.offsetY + this.bobOffset) - 60, 17);
                    // The marker shows at tutorial step 10 or when mainQuestState is 2.
                    if (GameData.tutorialStep == 10 || GameData.mainQuestState == 2) {
                        drawMarker(this.drawOrder[i][0], this.drawOrder[i][1] - 15);
                        break;
                    }
                    break;
                case 0:
                    // Type 0 is a tile whose image is drawn with its top-left corner placed at
                    // (column 0 minus column 2, column 1 minus column 3). Columns 2 and 3 act as
                    // the anchor offset.
                    this.graphics.drawImage(this.treeImage, (this.drawOrder[i][0] - this.drawOrder[i][2]) + this.originX + this.offsetX, (this.drawOrder[i][1] - this.drawOrder[i][3]) + this.originY + this.offsetY, 20);
                    break;
            }
        }
        this.rippleSprite.nextFrame();
        this.rippleSprite2.nextFrame();
        // These sprites are painted before their positions are updated, so each one is drawn at
        // the position set on the previous frame, one frame behind the shake.
        this.rippleSprite.paint(this.graphics);
        this.rippleSprite2.paint(this.graphics);
        this.rippleSprite.setX(this.originX + this.offsetX + 104);
        this.rippleSprite.setY(this.originY + this.offsetY + 450);
        this.rippleSprite2.setX(this.originX + this.offsetX + 100);
        this.rippleSprite2.setY(this.originY + this.offsetY + 470);
        this.fishSprite.nextFrame();
        this.fishSprite2.nextFrame();
        this.fishSprite.paint(this.graphics);
        this.fishSprite2.paint(this.graphics);
        this.fishSprite.setX(this.originX + this.offsetX + 102);
        this.fishSprite.setY(this.originY + this.offsetY + 456);
        this.fishSprite2.setX(this.originX + this.offsetX + 108);
        this.fishSprite2.setY(this.originY + this.offsetY + 461);
        // This image is drawn after the fishSprite and fishSprite2 sprites, so it covers them where they
        // overlap.
        this.graphics.drawImage(this.lotusLeafImage, this.originX + this.offsetX + 74, this.originY + this.offsetY + 444, 20);
        this.towerSprite.nextFrame();
        // One tower sprite is painted at two places, and both copies show the same frame.
        this.towerSprite.setX(this.originX + this.offsetX + 405);
        this.towerSprite.setY(this.originY + this.offsetY + 412);
        this.towerSprite.paint(this.graphics);
        this.towerSprite.setX(this.originX + this.offsetX + 340);
        this.towerSprite.setY(this.originY + this.offsetY + 446);
        this.towerSprite.paint(this.graphics);
    }

    // Game canvas: per-tick scene update, panel and menu animations, key handling and image loading.
    public final void update() {
        int i;
        if (phase == STATE_GAME) {
            if (GameData.tutorialMode) {
                if (!cursorOnPlace() && (GameData.tutorialStep == 2 || GameData.tutorialStep == 7 || GameData.tutorialStep == 9 || GameData.tutorialStep == 14)) {
                    frameCounter = 0;
                    GameData.storyActive = true;
                }
            } else {
                if (!cursorOnPlace() && (GameData.tutorialStep == 14 || GameData.tutorialStep == 17 || GameData.tutorialStep == 26)) {
                    frameCounter = 0;
                    GameData.storyActive = true;
                }
                // Lines 176 and 263 start their scene as soon as the village shows; the portraits,
                // loaded once the scene runs, keep it from being started again.
                if ((GameData.storyLine == 176 || GameData.storyLine == 263) && !GameData.tutorialMode && photoImages[0] == null) {
                    GameData.storyActive = true;
                }
            }
            // bobOffset ping-pongs between -1 and 6, flipping bobDirection at each end.
            if (bobDirection == 1) {
                if (++bobOffset > 5) {
                    bobDirection = 0;
                }
            } else if (bobDirection == 0) {
                if (--bobOffset < 0) {
                    bobDirection = 1;
                }
            }
            if (statusMenuOpen) {
                if (menuOffset < 0) {
                    menuOffset += 20;
                }
                // Images load once, while questTitleImages is null. An IOException stops loading at the
                // failing image, and later images in the list stay null.
                if (questTitleImages == null) {
                    try {
                        questTitleImages = new Image[12];
                        questPlaceImages = new Image[11];
                        for (i = 0; i < questTitleImages.length; i++) {
                            // When both flags are set, the f images overwrite the m images.
                            if (GameData.mainQuestTaken) {
                                questTitleImages[i] = Image.createImage(new StringBuffer("/wenzi/m").append(i).append(".png").toString());
                            }
                            if (GameData.sideQuestTaken) {
                                questTitleImages[i] = Image.createImage(new StringBuffer("/wenzi/f").append(i).append(".png").toString());
                            }
                        }
                        // The mini-map icons load only while a quest is taken. Otherwise
                        // questPlaceImages stays an array of nulls.
                        if (GameData.sideQuestTaken || GameData.mainQuestTaken) {
                            for (i = 0; i < questPlaceImages.length; i++) {
                                questPlaceImages[i] = Image.createImage(new StringBuffer("/miniMap/z").append(i).append(".png").toString());
                            }
                        }
                        statusEntryImages = new Image[7];
                        for (i = 0; i < statusEntryImages.length; i++) {
                            statusEntryImages[i] = Image.createImage(new StringBuffer("/ui/kjw").append(i).append(".png").toString());
                        }
                        skillLabelImages = new Image[5];
                        for (i = 0; i < skillLabelImages.length; i++) {
                            skillLabelImages[i] = Image.createImage(new StringBuffer("/ui/skw").append(i).append(".png").toString());
                        }
                        statLabelImages = new Image[5];
                        for (i = 0; i < statLabelImages.length; i++) {
                            statLabelImages[i] = Image.createImage(new StringBuffer("/ui/infow").append(i).append(".png").toString());
                        }
                        borderImages = new Image[8];
                        for (i = 0; i < borderImages.length; i++) {
                            borderImages[i] = Image.createImage(new StringBuffer("/ui/k").append(i).append(".png").toString());
                        }
                        propFrameImage = Image.createImage("/ui/propk.png");
                        equipSlotLabelImages = new Image[4];
                        for (i = 0; i < equipSlotLabelImages.length; i++) {
                            equipSlotLabelImages[i] = Image.createImage(new StringBuffer("/ui/w").append(i).append(".png").toString());
                        }
                        quickSlotBarImage = Image.createImage("/ui/lan0.png");
                        skillSlotBarImage = Image.createImage("/ui/lan1.png");
                        jgMenuImage = Image.createImage("/ui/jgmenu.png");
                    } catch (IOException ioe) {
                    }
                }
                // The slide-in runs while no sub-panel is open, and the shake starts once on arrival.
                if (!subPanelOpen) {
                    if (statusPanelY < 0) {
                        statusPanelY += 48;
                    } else if (!panelArrived) {
                        panelArrived = true;
                        shaking = true;
                    }
                }
            } else {
                // The panel slides out 48 per tick, which takes 5 ticks from 0 to -240. Its images
                // are dropped only once it is fully off screen and no place screen still uses
                // them.
                if (statusPanelY > -240) {
                    statusPanelY -= 48;
                } else if (!placeShown) {
                    statusEntryImages = null;
                    propFrameImage = null;
                    goldFrameImage = null;
                    equipSlotLabelImages = null;
                    skillLabelImages = null;
                    quickSlotBarImage = null;
                    skillSlotBarImage = null;
                    jgMenuImage = null;
                    statLabelImages = null;
                    questTitleImages = null;
                    questPlaceImages = null;
                }
            }
            if (!optionOpen) {
                if (placeOpen) {
                    if (portraitSlide < 0) {
                        portraitSlide += 10;
                    }
                } else {
                    if (portraitSlide > -80) {
                        portraitSlide -= 10;
                    }
                }
                if (optionPortraitSlide > -80) {
                    optionPortraitSlide -= 10;
                }
            } else {
                if (portraitSlide > -80) {
                    portraitSlide -= 10;
                }
                // The HUD starts sliding in only after the panel has risen above -30, so the two
                // do not overlap on the way.
                if (portraitSlide < -30) {
                    if (optionPortraitSlide < 0) {
                        optionPortraitSlide += 10;
                    }
                }
            }

            if (++GameData.tickCount % 15 == 0) {
                blink = !blink;
            }
            // 周期性切换状态和背景图
            if (GameData.tickCount / 26 == 60) {
                // The unsigned shift keeps the random value non-negative, so the remainder is
                // 0..99. Values 0..79 give weather 0 and 80..99 give weather 1, an 80/20 split.
                GameData.weather = (GameCanvas.random.nextInt() >>> 1) % 100 < 80 ? 0 : 1;
                // Time of day cycles 0 → 1 → 2 → 0. Each value picks one of the three backgrounds
                // in the switch below.
                if (GameData.timeOfDay < 2) {
                    GameData.timeOfDay++;
                } else {
                    GameData.timeOfDay = 0;
                }
                // If a background fails to load, timeOfDayImage keeps its previous image and the cycle
                // still resets.
                try {
                    switch (GameData.timeOfDay) {
                        case 0:
                            timeOfDayImage = Image.createImage("/map/baitian.png");
                            break;
                        case 1:
                            timeOfDayImage = Image.createImage("/map/zhongwu.png");
                            break;
                        case 2:
                            timeOfDayImage = Image.createImage("/map/yewan.png");
                            break;
                    }
                } catch (IOException ioe) {
                }
                GameData.tickCount = 0;
            }
            // Under weather 1 the effect count rises by 10 every 20 ticks until it reaches 100.
            // Effects are updated on every tick.
            if (GameData.weather == 1) {
                if (meteorCount < 100) {
                    if (GameData.tickCount % 20 == 0) {
                        meteorCount += 10;
                    }
                }
                // The slot array is resized every tick to the current count, even when the count
                // is unchanged.
                resizeMeteors(meteorCount);
                if (meteors != null) {
                    for (i = 0; i < meteors.length; i++) {
                        if (meteors[i] != null) {
                            meteors[i].update();
                        }
                    }
                }
            } else if (GameData.weather == 0) {
                // Under weather 0 the count drains by 5 every 5 ticks down to 10. Effects keep
                // moving only while the count is above 10, so they freeze once it settles.
                if (meteorCount > 10) {
                    if (GameData.tickCount % 5 == 0) {
                        meteorCount -= 5;
                    }
                    if (meteors != null) {
                        for (i = 0; i < meteors.length; i++) {
                            if (meteors[i] != null) {
                                meteors[i].update();
                            }
                        }
                    }
                }
                resizeMeteors(meteorCount);
            }

            if (shaking) {//震动控制器
                // Shake: the x offset alternates +2/-2 on each tick. It stops after 8 ticks, when
                // shakeTicks is a multiple of 8.
                if (++shakeTicks % 2 == 0) {
                    originX = 2;
                } else {
                    originX = -2;
                }
                if (shakeTicks % 8 == 0) {
                    shaking = false;
                }
            } else {
                shakeTicks = 0;
                originX = 0;
            }
            // This forces originX back to 0 on the same tick the shake ends, so no ±2 offset is
            // left over.
            if (!shaking) {
                shakeTicks = 0;
                originX = 0;
            }
            // Both bounce controllers write the same bounceOffset. Each one clears it only when
            // the other is idle, so a running bounce is not zeroed by the idle one.
            if (bounceA) {//弹动控制器
                if (++bounceTicksA % 2 == 0) {
                    bounceOffset = 2;
                } else {
                    bounceOffset = -2;
                }
                // Bounce A lasts 8 ticks and bounce B lasts 4.
                if (bounceTicksA % 8 == 0) {
                    bounceA = false;
                }
            } else if (!bounceB) {
                bounceTicksA = 0;
                bounceOffset = 0;
            }
            if (bounceB) {//弹动控制器
                if (++bounceTicksB % 2 == 0) {
                    bounceOffset = 2;
                } else {
                    bounceOffset = -2;
                }
                if (bounceTicksB % 4 == 0) {
                    bounceB = false;
                }
            } else if (!bounceA) {
                bounceTicksB = 0;
                bounceOffset = 0;
            }

            if (placeShown) {
                switch (placeIndex) {
                    case 0:
                        if (!placeOpen) {
                            // The closing menu moves 26 per tick and needs 5 ticks to reach -130.
                            // Only then are its images released and placeShown cleared.
                            if (mainQuestPanelY > -130) {
                                mainQuestPanelY -= 26;
                            } else {
                                mainQuestPage = 0;
                                placeShown = false;
                                panelArrived = false;
                                qzMenu1Image = null;
                                qzMenu2Image = null;
                                portraitImage = null;
                                questTitleImages = null;
                                questPlaceImages = null;
                                rankNameImages = null;
                            }
                        } else {
                            if (mainQuestPage == 0) {
                                // Option 0 slides the options in to 0 and option 1 slides them out
                                // to -130, in steps of 26.
                                if (mainQuestPageSlide < 0) {
                                    mainQuestPageSlide += 26;
                                }
                            } else if (mainQuestPage == 1) {
                                if (mainQuestPageSlide > -130) {
                                    mainQuestPageSlide -= 26;
                                }
                            }
                            if (mainQuestPanelY < 0) {
                                mainQuestPanelY += 26;
                            } else {
                                // panelArrived makes the arrival shake fire once per opening. It is
                                // cleared again when the menu closes.
                                if (!panelArrived) {
                                    panelArrived = true;
                                    shaking = true;
                                }
                            }
                        }
                        break;
                    case 1:
                        if (!placeOpen) {
                            if (sideQuestPanelY > -230) {
                                sideQuestPanelY -= 46;
                            } else {
                                placeShown = false;
                                panelArrived = false;
                                jgMenuImage = null;
                                portraitImage = null;
                                questTitleImages = null;
                                questPlaceImages = null;
                            }
                        } else {
                            if (sideQuestPanelY < 0) {
                                sideQuestPanelY += 46;
                            } else {
                                if (!panelArrived) {
                                    panelArrived = true;
                                    shaking = true;
                                }
                            }
                        }
                        break;
                    case 2:
                        updateShop();
                        break;
                    case 3:
                        updateWorkshop();
                        break;
                    case 4:
                        updateSynthesis();
                        break;
                    case 5:
                        updateStorage();
                        break;
                }
                // flashSprites, flashPlaying and flashWaits must be the same length. The loop indexes
                // all three by i.
                for (i = 0; i < flashSprites.length; i++) {
                    if (!flashPlaying[i]) {
                        if (flashWaits[i] > 0) {
                            --flashWaits[i];
                        } else {
                            // An idle flash waits a random 0..49 ticks. Draws below 40 arm its
                            // flag. Draws of 40..49 only start another wait, so about 80% of draws
                            // trigger a flash.
                            flashWaits[i] = (GameCanvas.random.nextInt() >>> 1) % 50;
                            if (flashWaits[i] < 40) {
                                flashPlaying[i] = true;
                            }
                        }
                    }
                }
            }
        }
    }

    private void handleMainQuestKey(int keyCode) {
        switch (keyCode) {
            case -6:
                if (!GameData.mainQuestTaken && !GameData.sideQuestTaken) {
                    GameData.mainQuestTaken = true;
                    GameData.mainQuestState = 1;
                    GameHud.dialogActive = true;
                    GameHud.dialogIndex = 3;
                    // mainQuestId is 1-based. It must be at least 1 and no larger than the reward
                    // arrays' length.
                    GameData.questKillPlace = GameData.mainQuestKillPlaces[GameData.mainQuestId - 1];
                    GameData.questIsBoss = GameData.mainQuestBossFlags[GameData.mainQuestId - 1] == 1;
                } else if (GameData.mainQuestTaken) {
                    if (GameData.mainQuestState == 2) {
                        GameHud.dialogActive = true;
                        GameHud.dialogIndex = 38;
                        if ((GameData.tutorialStep == 12 || GameData.tutorialStep == 13 || GameData.tutorialStep == 16
                                || GameData.tutorialStep == 18 || GameData.tutorialStep == 20 || GameData.tutorialStep == 21
                                || GameData.tutorialStep == 22 || GameData.tutorialStep == 23 || GameData.tutorialStep == 24
                                || GameData.tutorialStep == 25) & GameData.mainQuestState == 2 && GameData.storyLine != 210) {
                            placeOpen = false;
                            GameData.storyActive = true;
                            GameHud.dialogActive = false;
                        }
                        // Closing a main quest pays a gold bonus by mainQuestId. Quests 3, 6 and 9 add
                        // gold without counting as cleared. Indices above 10 pay nothing, but
                        // mainQuestId still advances.
                        GameData.mainQuestState = 0;
                        switch (GameData.mainQuestId) {
                            case 1:
                                GameData.goldToAdd += 200;
                                ++GameData.honour;
                                break;
                            case 2:
                                GameData.goldToAdd += 400;
                                ++GameData.honour;
                                break;
                            case 3:
                                GameData.goldToAdd += 100;
                                break;
                            case 4:
                                GameData.goldToAdd += 600;
                                ++GameData.honour;
                                break;
                            case 5:
                                GameData.goldToAdd += 600;
                                ++GameData.honour;
                                break;
                            case 6:
                                GameData.goldToAdd += 100;
                                break;
                            case 7:
                                GameData.goldToAdd += 600;
                                ++GameData.honour;
                                break;
                            case 8:
                                GameData.goldToAdd += 800;
                                ++GameData.honour;
                                break;
                            case 9:
                                GameData.goldToAdd += 600;
                                break;
                            case 10:
                                GameData.goldToAdd += 800;
                                ++GameData.honour;
                                break;
                        }
                        ++GameData.mainQuestId;
                        GameData.mainQuestTaken = false;
                        GameData.questIsBoss = false;
                        GameData.questKillPlace = 0;
                    }
                } else if (GameData.sideQuestTaken) {
                    GameHud.dialogActive = true;
                    GameHud.dialogIndex = 5;
                }
                break;
            case -7:
                if (panelArrived) {
                    hintTextX = 110;
                    placeOpen = false;
                    if (GameData.tutorialStep == 11) {
                        GameData.storyActive = true;
                    }
                }
                break;
            case -4:
            case Canvas.KEY_NUM6:
                // mainQuestPage only takes the values 0 and 1. Left and right both toggle it with
                // wraparound.
                if (mainQuestPage < 1) {
                    mainQuestPage++;
                } else {
                    mainQuestPage = 0;
                }
                break;
            case -3:
            case Canvas.KEY_NUM4:
                if (mainQuestPage > 0) {
                    mainQuestPage--;
                } else {
                    mainQuestPage = 1;
                }
                break;
        }
    }

    private void handleSideQuestKey(int keyCode) {
        switch (keyCode) {
            case -6:
                if (!GameData.tutorialMode) {
                    if (!GameData.mainQuestTaken && !GameData.sideQuestTaken) {
                        GameData.sideQuestTaken = true;
                        GameData.sideQuestId = sideQuestCursor;
                        GameData.sideQuestState = 1;
                        GameHud.dialogActive = true;
                        GameHud.dialogIndex = 3;
                        // sideQuestId is 1-based, taken from the cursor, so sideQuestCursor must be at
                        // least 1 here.
                        GameData.questKillPlace = GameData.sideQuestKillPlaces[GameData.sideQuestId - 1];
                        GameData.questIsBoss = GameData.sideQuestBossFlags[GameData.sideQuestId - 1] == 1;
                    } else if (GameData.sideQuestTaken) {
                        // The dialog only completes when the cursor is still on the target it was
                        // opened for. With any other target selected, the key does nothing.
                        if (GameData.sideQuestState == 2 && GameData.sideQuestId == sideQuestCursor) {
                            GameData.sideQuestState = 0;
                            GameData.sideQuestId = 0;
                            GameData.sideQuestTaken = false;
                            awardSideQuestReward();
                            GameData.questIsBoss = false;
                            GameData.questKillPlace = 0;
                        }
                    } else if (GameData.mainQuestTaken) {
                        GameHud.dialogActive = true;
                        GameHud.dialogIndex = 2;
                    }
                } else {
                    // In tutorial mode the tutorial step advances once when the dialog opens and once when it
                    // completes.
                    if (GameData.tutorialStep == 1 && sideQuestCursor == 1) {
                        GameData.sideQuestTaken = true;
                        GameData.sideQuestId = sideQuestCursor;
                        GameData.sideQuestState = 1;
                        ++GameData.tutorialStep;
                        GameHud.dialogActive = true;
                        GameHud.dialogIndex = 3;
                        GameData.questKillPlace = GameData.sideQuestKillPlaces[GameData.sideQuestId - 1];
                        GameData.questIsBoss = GameData.sideQuestBossFlags[GameData.sideQuestId - 1] == 1;
                    }
                    // This check runs on the same key press right after the opening block, but
                    // sideQuestState is 1 after an opening, so both never fire together.
                    if (GameData.sideQuestState == 2 && GameData.sideQuestId == sideQuestCursor) {
                        GameData.sideQuestId = 0;
                        GameData.sideQuestState = 0;
                        ++GameData.tutorialStep;
                        GameData.sideQuestTaken = false;
                        awardSideQuestReward();
                    }
                }
                break;
            case -7:
                if (!GameData.tutorialMode) {
                    if (panelArrived) {
                        sideQuestCursor = 1;
                        placeOpen = false;
                    }
                } else {
                    if (GameData.tutorialStep == 1) {
                        GameHud.dialogActive = true;
                        GameHud.dialogIndex = 1;
                    } else {
                        sideQuestCursor = 1;
                        placeOpen = false;
                    }
                    if (GameData.tutorialStep == 6) {
                        GameData.storyActive = true;
                    }
                }
                break;
            case -4:
            case Canvas.KEY_NUM6:
                // The cursor wraps within 1..sideQuestTexts.length in both directions. Setting hintTextX
                // to 110 restarts its value on each move.
                if (sideQuestCursor < GameData.sideQuestTexts.length) {
                    sideQuestCursor++;
                } else {
                    sideQuestCursor = 1;
                }
                hintTextX = 110;
                break;
            case -3:
            case Canvas.KEY_NUM4:
                if (sideQuestCursor > 1) {
                    sideQuestCursor--;
                } else {
                    sideQuestCursor = GameData.sideQuestTexts.length;
                }
                hintTextX = 110;
                break;
            case -2:
            case Canvas.KEY_NUM8:
                break;
            case -1:
            case Canvas.KEY_NUM2:
                break;
        }
    }

    private void awardSideQuestReward() {
        // sideQuestCursor 1..12 each grant gold or items and select dialogs 22..33. Any other value
        // grants nothing and reopens whatever dialog index was last set.
        switch (sideQuestCursor) {
            case 1:
                GameData.goldToAdd += 200;
                GameHud.dialogIndex = 22;
                break;
            case 2:
                GameData.goldToAdd += 500;
                GameHud.dialogIndex = 23;
                break;
            case 3:
                GameHud.addItem(9, 2, 0);
                GameHud.dialogIndex = 24;
                break;
            case 4:
                GameData.goldToAdd += 800;
                GameHud.dialogIndex = 25;
                break;
            case 5:
                GameHud.addItem(10, 2, 0);
                GameHud.dialogIndex = 26;
                break;
            case 6:
                GameData.goldToAdd += 1000;
                GameHud.dialogIndex = 27;
                break;
            case 7:
                GameHud.addItem(13, 1, 0);
                GameHud.dialogIndex = 28;
                break;
            case 8:
                GameHud.addItem(12, 1, 0);
                GameHud.dialogIndex = 29;
                break;
            case 9:
                GameHud.addItem(9, 1, 0);
                GameHud.addItem(10, 1, 0);
                GameHud.dialogIndex = 30;
                break;
            case 10:
                GameHud.addItem(11, 1, 0);
                GameHud.dialogIndex = 31;
                break;
            case 11:
                GameHud.addItem(12, 1, 0);
                GameHud.addItem(13, 1, 0);
                GameHud.dialogIndex = 32;
                break;
            case 12:
                GameData.goldToAdd += 1200;
                GameHud.dialogIndex = 33;
                break;
        }
        GameHud.dialogActive = true;
    }

    /** 载入图片资源，异常则忽略 */
    private void loadShopImages() {
        try {
            portraitImage = Image.createImage("/photo/p1.png");
            choiceBoxImage = Image.createImage("/ui/xzk.png");
            propFrameImage = Image.createImage("/ui/propk.png");
            goldFrameImage = Image.createImage("/ui/goldk.png");
            goldFrame2Image = Image.createImage("/ui/goldk2.png");
            infoFrameImage = Image.createImage("/ui/infok.png");
            quantityBoxImage = Image.createImage("/ui/sdtiao.png");
            itemTradeImage = Image.createImage("/wenzi/daojujiaoyi.png");
            equipTradeText = Image.createImage("/wenzi/zhuangbeijiaoyi.png");
        } catch (IOException ioe) {
        }
    }

    private void updateShop() {
        if (!placeOpen) {
            if (shopPanelSlide > -150) {
                shopPanelSlide -= 30;
            } else {
                // Every slot and column goes back to -96, the off-screen rest position that the
                // slide-in arithmetic expects.
                for (int i = 0; i < slotX.length; i++) {
                    slotX[i] = -96;
                }
                for (int i = 0; i < sellSlotX.length; i++) {
                    sellSlotX[i] = -96;
                }
                placeShown = false;
                panelArrived = false;
                propFrameImage = null;
                goldFrameImage = null;
                goldFrame2Image = null;
                infoFrameImage = null;
                choiceBoxImage = null;
                quantityBoxImage = null;
                portraitImage = null;
            }
        } else {
            if (!optionOpen) {
                shopCursor = 0;
                shopScroll = 0;
                if (shopMenuSlide > -100) {
                    shopMenuSlide -= 20;
                }
                // Leaving: the first slot moves out, and each later one follows once the previous
                // one has started moving off its rest position.
                if (slotX[0] > -96) {
                    slotX[0] -= 54;
                }
                for (int i = 1; i < slotX.length; i++) {
                    if (slotX[i - 1] < 0 && slotX[i] > -96) {
                        slotX[i] -= 54;
                    }
                }
                if (sellSlotX[0] > -96) {
                    sellSlotX[0] -= 54;
                }
                for (int i = 1; i < sellSlotX.length; i++) {
                    if (sellSlotX[i - 1] < 0 && sellSlotX[i] > -96) {
                        sellSlotX[i] -= 54;
                    }
                }
                // When the header panel finishes entering, bounce A is started once, guarded by
                // panelArrived.
                if (shopPanelSlide < 0) {
                    shopPanelSlide += 30;
                } else {
                    if (!panelArrived) {
                        panelArrived = true;
                        bounceA = true;
                    }
                }
            } else {
                if (optionOpen) {
                    // 按住时调整数量
                    if (awaitingConfirm) {
                        if (leftHeld || rightHeld) {
                            holdTicks++;
                        }
                        if (leftHeld) {
                            // A held key changes the quantity only after more than 10 held ticks.
                            // From then on it changes by one on every tick.
                            if (holdTicks > 10) {
                                // The quantity never drops below 1.
                                if (quantity > 1) {
                                    quantity--;
                                }
                            }
                        } else {
                            if (rightHeld) {
                                if (holdTicks > 10) {
                                    if (!selling) {
                                        // In this branch the quantity is capped at 9, and only
                                        // when shopTab is 0. In the submenu the cap comes from
                                        // inventory[index][1].
                                        if (shopTab == 0 && quantity < 9) {
                                            // An increase is allowed only while gold - goldToSpend +
                                            // goldToAdd, less twice the unit price, exceeds twice the
                                            // price times the current quantity. Only item ids
                                            // below 9 qualify. Ids are 1-based, so id - 1 indexes
                                            // itemPrices.
                                            if ((GameData.gold - GameData.goldToSpend + GameData.goldToAdd - (GameData.itemPrices[shopItemIds[shopCursor + shopScroll] - 1] << 1)
                                                    > (GameData.itemPrices[shopItemIds[shopCursor + shopScroll] - 1] << 1) * quantity)
                                                    && shopItemIds[shopCursor + shopScroll] < 9) {
                                                quantity++;
                                            }
                                        }
                                    } else {
                                        if (quantity < GameData.inventory[shopCursor + shopScroll][1]) {
                                            quantity++;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (shopPanelSlide > -150) {
                        shopPanelSlide -= 30;
                    }
                    if (shopMenuSlide < 0) {
                        shopMenuSlide += 20;
                    }
                }

                if (!selling) {
                    if (slotX[0] < 174) {
                        slotX[0] += 54;
                        // From the rest position -96, steps of 54 land exactly on each target: -96
                        // + 5*54 = 174 and -96 + 4*54 = 120. The equality checks depend on
                        // starting from -96.
                        if (slotX[0] == 174) {
                            bounceB = true;
                        }
                    }

                    for (int i = 1; i < slotX.length; i++) {
                        // Slot i rests at 174 - i*54: 174, 120, 66, 12 for i = 0..3. A slot starts
                        // moving only after the slot before it is past 48, which staggers the
                        // cascade.
                        if (slotX[i - 1] > 48 && slotX[i] < 174 - i * 54) {
                            slotX[i] += 54;
                            if (slotX[i] == 174 - i * 54) {
                                bounceA = true;
                            }
                        }
                    }
                    if (sellSlotX[0] > -96) {
                        sellSlotX[0] -= 54;
                    }
                    for (int i = 1; i < sellSlotX.length; i++) {
                        if (sellSlotX[i - 1] < 0 && sellSlotX[i] > -96) {
                            sellSlotX[i] -= 54;
                        }
                    }
                } else {
                    if (sellSlotX[0] < 174) {
                        sellSlotX[0] += 54;
                        if (sellSlotX[0] == 174) {
                            bounceB = true;
                        }
                    }
                    for (int i = 1; i < sellSlotX.length; i++) {
                        if (sellSlotX[i - 1] > 48 && sellSlotX[i] < 174 - i * 54) {
                            sellSlotX[i] += 54;
                            if (sellSlotX[i] == 174 - i * 54) {
                                bounceA = true;
                            }
                        }
                    }

                    if (slotX[0] > -96) {
                        slotX[0] -= 54;
                    }
                    for (int i = 1; i < slotX.length; i++) {
                        if (slotX[i - 1] < 0 && slotX[i] > -96) {
                            slotX[i] -= 54;
                        }
                    }
                }
            }
        }
    }

    // Key codes: -1..-4 arrows, -5 fire, -6/-7 soft keys, 48..56 number keys
    private void handleWorkshopKey(int keyCode) {
        switch (keyCode) {
            case -7:
                this.requirementsShown = false;
                // Back from a confirmed workshop view is allowed only while no craft or upgrade
                // bar is running. All recipe rows snap back to their folded position at (30, 60).
                if (this.optionOpen && this.upgradeProgress == 0 && this.craftProgress == 0) {
                    this.optionOpen = false;
                    this.panelArrived = false;
                    this.hintTextX = 110;

                    for (int i = 0; i < this.craftRecipeCells.length; i++) {
                        for (int j = 0; j < this.craftRecipeCells[i].length; j++) {
                            this.craftRecipeCells[i][j][0] = 30;
                            this.craftRecipeCells[i][j][1] = 60;
                        }
                    }
                    return;
                }

                // The workshop closes only after the menu has settled and the detail panel has
                // slid fully out to -270, so a slide is never cut off halfway.
                if (this.panelArrived && this.workshopPanelSlide == -270) {
                    this.workshopTab = 0;
                    placeOpen = false;
                }
                break;
            case -6:
            case -5:
            case Canvas.KEY_NUM5:
                // Pressing select on the tab list opens the tab. Crafting opens at once. Upgrading
                // needs at least one item 22 and at least one player stat row whose first column
                // is non-zero. Otherwise a dialog is shown, and its text depends on craftManual.
                if (!this.optionOpen && placeOpen) {
                    if (this.workshopTab == 0) {
                        this.optionOpen = true;
                        this.panelArrived = false;
                        this.craftCursor = 0;
                        return;
                    }

                    if (this.workshopTab == 1 && countInventoryItem(22) > 0) {
                        boolean hasTarget = false;

                        for (int i = 0; i < GameData.equippedItems.length; i++) {
                            if (GameData.equippedItems[i][0] != 0) {
                                hasTarget = true;
                                break;
                            }
                        }

                        if (hasTarget) {
                            this.optionOpen = true;
                            this.panelArrived = false;
                            this.craftCursor = 0;
                            return;
                        }
                    }

                    // Only tab 0 can get here, once it has already returned above, so this is a
                    // fallback for tab 0 when craftManual is neither 0 nor 1.
                    if (this.workshopTab == 0) {
                        GameHud.dialogActive = true;
                        if (GameData.craftManual == 0) {
                            GameHud.dialogIndex = 18;
                        } else if (GameData.craftManual == 1) {
                            GameHud.dialogIndex = 45;
                        }

                        System.out.println("\u7269\u54c1\u4e0d\u8db3!!!");
                        return;
                    }

                    if (this.workshopTab == 1) {
                        GameHud.dialogActive = true;
                        GameHud.dialogIndex = 44;
                        System.out.println("\u7269\u54c1\u4e0d\u8db3!!!");
                        return;
                    }
                    break;
                }

                if (this.optionOpen) {
                    if (this.workshopTab == 0) {
                        if (!this.crafting) {
                            if (GameHud.hasAllRequiredItems(GameData.craftRecipes[this.craftCursor])) {
                                this.crafting = true;
                                System.out.println("\u7269\u54c1\u8db3\u591f!!!");
                                return;
                            }

                            GameHud.dialogActive = true;
                            if (GameData.craftManual == 0) {
                                GameHud.dialogIndex = 18;
                            } else if (GameData.craftManual == 1) {
                                GameHud.dialogIndex = 45;
                            }

                            System.out.println("\u7269\u54c1\u4e0d\u591f!!!");
                            return;
                        }

                        // A second confirm after the bar has filled collects the item and resets
                        // the state, so the next craft starts clean.
                        if (this.craftProgress == 30) {
                            GameHud.addItem(GameData.craftItemIds[this.craftCursor], 1, 0);
                            this.resultApplied = false;
                            this.craftProgress = 0;
                            this.crafting = false;
                            return;
                        }
                        break;
                    }

                    if (this.workshopTab == 1) {
                        if (!this.upgrading) {
                            // Before an upgrade starts, the stat row must exist (dialog 10), item
                            // 22 must be in stock (dialog 12) and the level must be below 10
                            // (dialog 11).
                            if (GameData.equippedItems[this.upgradeSlot][0] != 0) {
                                if (countInventoryItem(22) > 0) {
                                    if (GameData.equippedItems[this.upgradeSlot][2] < 10) {
                                        this.upgrading = true;
                                        return;
                                    }

                                    GameHud.dialogActive = true;
                                    GameHud.dialogIndex = 11;
                                    return;
                                }

                                GameHud.dialogActive = true;
                                GameHud.dialogIndex = 12;
                                return;
                            }

                            GameHud.dialogActive = true;
                            GameHud.dialogIndex = 10;
                            return;
                        }

                        if (this.upgradeProgress == 30) {
                            this.upgradeProgress = 0;
                            this.upgrading = false;
                            this.resultApplied = false;
                            return;
                        }
                    }
                }
                break;
            case -4:
            case Canvas.KEY_NUM6:
                if (this.optionOpen) {
                    if (this.workshopTab == 0 && !this.crafting) {
                        // Recipe details can be expanded only when craftManual is 1.
                        if (GameData.craftManual == 1) {
                            this.requirementsShown = true;
                            return;
                        }
                        break;
                    }

                    if (this.workshopTab == 1 && !this.upgrading) {
                        // The upgrade cursor wraps over the four indices 0 to 3, both ways.
                        if (this.upgradeSlot < 3) {
                            ++this.upgradeSlot;
                        } else {
                            this.upgradeSlot = 0;
                        }

                        this.hintTextX = 110;
                        return;
                    }
                }
                break;
            case -3:
            case Canvas.KEY_NUM4:
                if (this.optionOpen) {
                    if (this.workshopTab == 0 && !this.crafting) {
                        this.requirementsShown = false;
                        return;
                    }

                    if (this.workshopTab == 1 && !this.upgrading) {
                        if (this.upgradeSlot > 0) {
                            --this.upgradeSlot;
                        } else {
                            this.upgradeSlot = 3;
                        }

                        this.hintTextX = 110;
                        return;
                    }
                }
                break;
            case -2:
            case Canvas.KEY_NUM8:
                if (!this.optionOpen) {
                    if (this.workshopTab < 1) {
                        ++this.workshopTab;
                    } else {
                        this.workshopTab = 0;
                    }

                    this.hintTextX = 110;
                    return;
                }

                if (this.workshopTab == 0 && !this.crafting) {
                    // The recipe cursor wraps within craftItemIds, which is taken to have the
                    // same length as craftRecipes and craftRecipeCells.
                    if (this.craftCursor < GameData.craftItemIds.length - 1) {
                        ++this.craftCursor;
                    } else {
                        this.craftCursor = 0;
                    }
                }

                this.hintTextX = 110;
                return;
            case -1:
            case Canvas.KEY_NUM2:
                if (!this.optionOpen) {
                    if (this.workshopTab > 0) {
                        --this.workshopTab;
                    } else {
                        this.workshopTab = 1;
                    }

                    this.hintTextX = 110;
                    return;
                }

                if (this.workshopTab == 0 && !this.crafting) {
                    if (this.craftCursor > 0) {
                        --this.craftCursor;
                    } else {
                        this.craftCursor = GameData.craftItemIds.length - 1;
                    }
                }

                this.hintTextX = 110;
                return;
            default:
                break;
        }
    }

    private void updateWorkshop() {
        if (this.upgrading) {
            // Upgrade and craft progress count 30 frames. The first frame that finds the counter
            // at 30 applies the result once, and resultApplied stops it from repeating until the
            // player confirms again.
            if (this.upgradeProgress < 30) {
                ++this.upgradeProgress;
            } else if (!this.resultApplied) {
                this.resultApplied = true;
                // The upgrade level in column 2 of the stat row goes up here, while the key
                // handler refuses to start an upgrade at level 10 or above.
                ++GameData.equippedItems[this.upgradeSlot][2];
                PlayerStats.recalculateStats();

                // Each upgrade uses up one item 22
                for (int i = 0; i < GameData.inventory.length; i++) {
                    if (GameData.inventory[i][0] == 22) {
                        --GameData.inventory[i][1];
                        // Compaction runs right after the decrement so a stack that just reached 0
                        // is cleared. The loop then stops, so only one item leaves the first
                        // matching stack.
                        GameHud.compactInventory();
                        break;
                    }
                }

                // Saved at once so the spent item and the new level are stored together.
                this.midlet.playerStats.save();
            }
        }

        if (this.crafting) {
            if (this.craftProgress < 30) {
                ++this.craftProgress;
            } else if (!this.resultApplied) {
                this.resultApplied = true;
                // Ingredients are taken only once the 30-frame bar has filled. The crafted item
                // itself is added only when the player confirms in handleWorkshopKey.
                GameHud.consumeIngredients(this.craftCursor);
            }
        }

        // When closing, the panel slides out 30 pixels a frame until -150, which takes 5 frames
        // from 0. Only then are the slots reset and the workshop images released.
        if (!placeOpen) {
            if (this.workshopMenuSlide > -150) {
                this.workshopMenuSlide -= 30;
                return;
            }

            for (int i = 0; i < this.slotX.length; i++) {
                // -96 is the hidden position, and the slide-in code starts from it.
                this.slotX[i] = -96;
            }

            placeShown = false;
            this.panelArrived = false;
            this.propFrameImage = null;
            this.infoFrameImage = null;
            this.choiceBoxImage = null;
            this.textFrameImage = null;
            this.xwwzkImage = null;
            this.upgradeEquipImage = null;
            this.craftItemsImage = null;
            this.portraitImage = null;
            return;
        }

        if (!this.optionOpen) {
            if (this.workshopMenuSlide < 0) {
                this.workshopMenuSlide += 30;
            } else if (!this.panelArrived) {
                this.panelArrived = true;
                this.bounceA = true;
            }

            if (this.workshopPanelSlide > -270) {
                this.workshopPanelSlide -= 54;
            }

            // The slots slide out in a cascade: each one starts moving only once the one before it
            // has gone past 0.
            if (this.slotX[0] > -96) {
                this.slotX[0] -= 54;
            }

            for (int i = 1; i < this.slotX.length; i++) {
                if (this.slotX[i - 1] < 0 && this.slotX[i] > -96) {
                    this.slotX[i] -= 54;
                }
            }

            return;
        }

        if (this.workshopMenuSlide > -150) {
            this.workshopMenuSlide -= 30;
        }

        if (this.workshopPanelSlide < 0) {
            this.workshopPanelSlide += 54;
        } else if (!this.panelArrived) {
            this.panelArrived = true;
            this.shaking = true;
        }

        if (this.workshopTab == 0) {
            if (this.requirementsShown) {
                for (int i = 0; i < this.craftRecipeCells[this.craftCursor].length; i++) {
                    // An expanded recipe's rows first slide right 19 pixels a frame until x
                    // reaches 125, then drop 16 pixels a frame to 60 + 32*i, giving a 32-pixel
                    // spacing. Row 2, for example, stops at y 124.
                    if (this.craftRecipeCells[this.craftCursor][i][0] < 125) {
                        this.craftRecipeCells[this.craftCursor][i][0] += 19;
                    } else if (this.craftRecipeCells[this.craftCursor][i][1] < 60 + (i << 5)) {
                        this.craftRecipeCells[this.craftCursor][i][1] += 16;
                    }
                }

                // All other recipes fold back in the reverse order, y first and then x, so only
                // the selected one is ever open.
                for (int i = 0; i < this.craftRecipeCells.length; i++) {
                    for (int j = 0; j < this.craftRecipeCells[i].length; j++) {
                        if (this.craftCursor != i) {
                            if (this.craftRecipeCells[i][j][1] > 60) {
                                this.craftRecipeCells[i][j][1] -= 16;
                            } else if (this.craftRecipeCells[i][j][0] > 30) {
                                this.craftRecipeCells[i][j][0] -= 19;
                            }
                        }
                    }
                }
                return;
            }

            for (int i = 0; i < this.craftRecipeCells.length; i++) {
                for (int j = 0; j < this.craftRecipeCells[i].length; j++) {
                    if (this.craftRecipeCells[i][j][1] > 60) {
                        this.craftRecipeCells[i][j][1] -= 16;
                    } else if (this.craftRecipeCells[i][j][0] > 30) {
                        this.craftRecipeCells[i][j][0] -= 19;
                    }
                }
            }
            return;
        }

        if (this.workshopTab == 1) {
            // Slot i slides in to 174 - 54*i, so four slots land at 174, 120, 66 and 12. Each
            // waits until the one before it has passed 48. Because the steps are 54 pixels from
            // -96, the equality checks are exact.
            if (this.slotX[0] < 174) {
                this.slotX[0] += 54;
                if (this.slotX[0] == 174) {
                    this.bounceB = true;
                }
            }

            for (int i = 1; i < this.slotX.length; i++) {
                if (this.slotX[i - 1] > 48 && this.slotX[i] < 174 - i * 54) {
                    this.slotX[i] += 54;
                    if (this.slotX[i] == 174 - i * 54) {
                        // bounceA is raised when any later slot reaches its stop. With the
                        // earlier checks this means the cascade has finished.
                        this.bounceA = true;
                    }
                }
            }
        }
    }

    private void updateSynthesis() {
        // Synthesis progress uses the same 30-frame counter. Here the outcome is decided by
        // craftItem, which can fail, and synthesisSucceeded keeps the result.
        if (this.crafting) {
            if (this.craftProgress < 30) {
                ++this.craftProgress;
            } else if (!this.resultApplied) {
                this.resultApplied = true;
                // The recipe index is the visible cursor plus the scroll offset.
                if (GameHud.craftItem(this.synthesisCursor + this.synthesisScroll)) {
                    this.synthesisSucceeded = true;
                } else {
                    this.synthesisSucceeded = false;
                }
            }
        }

        if (!placeOpen) {
            // 28 pixels a frame closes the menu in 5 frames, from 0 to -140.
            if (this.synthesisPanelSlide > -140) {
                this.synthesisPanelSlide -= 28;
            } else {
                placeShown = false;
                this.panelArrived = false;
                this.dzkImage = null;
                this.textFrameImage = null;
                this.portraitImage = null;
            }
        } else if (this.synthesisPanelSlide < 0) {
            this.synthesisPanelSlide += 28;
        } else if (!this.panelArrived) {
            this.panelArrived = true;
            this.shaking = true;
        }

        if (this.requirementsShown) {
            for (int i = 0; i < this.synthesisRecipeCells[this.synthesisCursor + this.synthesisScroll].length; i++) {
                if (this.synthesisRecipeCells[this.synthesisCursor + this.synthesisScroll][i][0] < 125) {
                    this.synthesisRecipeCells[this.synthesisCursor + this.synthesisScroll][i][0] += 19;
                } else if (this.synthesisRecipeCells[this.synthesisCursor + this.synthesisScroll][i][1] < 66 + (i << 5)) {
                    this.synthesisRecipeCells[this.synthesisCursor + this.synthesisScroll][i][1] += 16;
                }
            }

            for (int i = 0; i < this.synthesisRecipeCells.length; i++) {
                for (int j = 0; j < this.synthesisRecipeCells[i].length; j++) {
                    if (this.synthesisCursor + this.synthesisScroll != i) {
                        if (this.synthesisRecipeCells[i][j][1] > 66) {
                            this.synthesisRecipeCells[i][j][1] -= 16;
                        } else if (this.synthesisRecipeCells[i][j][0] > 30) {
                            this.synthesisRecipeCells[i][j][0] -= 19;
                        }
                    }
                }
            }
            return;
        }

        for (int i = 0; i < this.synthesisRecipeCells.length; i++) {
            for (int j = 0; j < this.synthesisRecipeCells[i].length; j++) {
                if (this.synthesisRecipeCells[i][j][1] > 66) {
                    this.synthesisRecipeCells[i][j][1] -= 16;
                } else if (this.synthesisRecipeCells[i][j][0] > 30) {
                    this.synthesisRecipeCells[i][j][0] -= 19;
                }
            }
        }
    }

    private void handleStorageKey(int keyCode) {
        switch (keyCode) {
            case -7:
                if (this.optionOpen) {
                    if (!this.transferPrompt) {
                        this.hintTextX = 110;
                        this.bagScroll = 0;
                        this.bagCursor = 0;
                        this.storageScroll = 0;
                        this.storageCursor = 0;
                        this.optionOpen = false;
                        this.inBag = true;
                        this.panelArrived = false;
                        this.rankPanelArrived = false;
                        return;
                    }

                    this.transferPrompt = false;
                    return;
                }

                // Leaving storage is blocked while the list panel is not fully out at -130 or
                // while an action is running.
                if (this.panelArrived && this.storageListSlide == -130 && !this.saving) {
                    this.bagScroll = 0;
                    this.bagCursor = 0;
                    this.storageOption = 0;
                    placeOpen = false;
                    return;
                }
                break;
            case -6:
            case -5:
            case Canvas.KEY_NUM5:
                if (!this.optionOpen && placeOpen) {
                    // Option 2 starts a loading action. Confirming again only closes it after the
                    // 30-frame progress has filled.
                    if (!this.saving && this.storageOption == 2) {
                        this.saving = true;
                        this.midlet.playerStats.save();
                        return;
                    }

                    if (this.saving && this.storageOption == 2) {
                        if (this.saveProgress == 30) {
                            this.saving = false;
                            this.saveProgress = 0;
                            return;
                        }
                        break;
                    }

                    if (this.storageOption != 2) {
                        if (this.storageOption == 1) {
                            // Option 1 opens only when honour is above 0 and shows dialog 13
                            // otherwise. honour also serves as the highest rankCursor.
                            if (GameData.honour > 0) {
                                this.optionOpen = true;
                                return;
                            }

                            GameHud.dialogActive = true;
                            GameHud.dialogIndex = 13;
                            System.out.println("\u65e0\u8363\u8a89!!!");
                            return;
                        }

                        this.quantity = 1;
                        this.optionOpen = true;
                        return;
                    }
                    break;
                }

                if (this.optionOpen && this.storageOption == 0) {
                    if (!this.transferPrompt) {
                        if (!this.inBag) {
                            if (GameData.storage[this.storageCursor + this.storageScroll][0] != 0) {
                                this.transferPrompt = true;
                            } else {
                                System.out.println("\u6b64\u5904\u65e0\u7269\u54c1");
                            }
                        } else if (GameData.inventory[this.bagCursor + this.bagScroll][0] != 0) {
                            this.transferPrompt = true;
                        } else {
                            System.out.println("\u6b64\u5904\u65e0\u7269\u54c1");
                        }

                        this.quantity = 1;
                        return;
                    }

                    if (!this.inBag) {
                        // storageSize is read before and after the withdrawal. If it went down and
                        // the list is scrolled, the list scrolls back one place so the view stays
                        // within range.
                        int countBefore = GameData.storageSize;
                        GameHud.takeFromStorage(this.storageCursor + this.storageScroll, this.quantity);
                        if (countBefore - GameData.storageSize > 0 && this.storageScroll > 0) {
                            --this.storageScroll;
                        }

                        System.out.println("\u53d6\u7269\u54c1");
                    } else {
                        GameHud.storeItem(this.bagCursor + this.bagScroll, this.quantity);
                        // A temporary buff whose item has left the inventory is cleared.
                        if (countInventoryItem(GameData.quickSlots[0]) == 0) {
                            GameData.quickSlots[0] = 0;
                        }

                        if (countInventoryItem(GameData.quickSlots[1]) == 0) {
                            GameData.quickSlots[1] = 0;
                        }

                        System.out.println("\u5b58\u7269\u54c1");
                    }

                    this.transferPrompt = false;
                    this.quantity = 1;
                    return;
                }
                break;
            case -4:
            case Canvas.KEY_NUM6:
                if (!this.transferPrompt) {
                    if (this.optionOpen && this.storageOption == 0 && this.inBag) {
                        // The inventory cursor moves through the visible slots, then scrolls, then
                        // wraps to the top. The scroll is capped at bagSize minus the visible
                        // count.
                        if (this.bagCursor < this.slotX.length - 1) {
                            ++this.bagCursor;
                        } else if (this.bagScroll < GameData.bagSize - this.slotX.length) {
                            ++this.bagScroll;
                        } else {
                            this.bagCursor = 0;
                            this.bagScroll = 0;
                        }
                    } else if (this.optionOpen && this.storageOption == 0 && !this.inBag) {
                        // Storage shows 4 rows, so the cursor runs 0 to 3 and the scroll reaches
                        // storageSize - 4. With fewer than 4 pages, the left-wrap gives a negative
                        // scroll.
                        if (this.storageCursor < 3) {
                            ++this.storageCursor;
                        } else if (this.storageScroll < GameData.storageSize - 4) {
                            ++this.storageScroll;
                        } else {
                            this.storageCursor = 0;
                            this.storageScroll = 0;
                        }
                    } else if (this.optionOpen && this.storageOption == 1) {
                        if (this.rankCursor < GameData.honour) {
                            ++this.rankCursor;
                        } else {
                            this.rankCursor = 1;
                        }

                        this.rankIcon = null;

                        try {
                            // The icon is reloaded for each honor index. A missing file leaves
                            // rankIcon null, because the field is cleared first.
                            this.rankIcon = Image.createImage("/propIcon/r" + this.rankCursor + ".png");
                        } catch (IOException e) {
                        }
                    }

                    this.hintTextX = 110;
                } else if (this.optionOpen && this.transferPrompt) {
                    if (!this.inBag) {
                        // Taking from storage is capped by the stack size and by 9. Storing is
                        // capped only by the inventory stack.
                        if (this.quantity < GameData.storage[this.storageCursor + this.storageScroll][1] && this.quantity < 9) {
                            ++this.quantity;
                        }
                    } else if (this.quantity < GameData.inventory[this.bagCursor + this.bagScroll][1]) {
                        ++this.quantity;
                    }
                }

                // Left and right set a held flag that updateStorage uses to repeat the change.
                // Both flags are cleared elsewhere.
                this.rightHeld = true;
                return;
            case -3:
            case Canvas.KEY_NUM4:
                if (!this.transferPrompt) {
                    if (this.optionOpen && this.storageOption == 0 && this.inBag) {
                        if (this.bagCursor > 0) {
                            --this.bagCursor;
                        } else if (this.bagScroll > 0) {
                            --this.bagScroll;
                        } else {
                            this.bagCursor = this.slotX.length - 1;
                            this.bagScroll = GameData.bagSize - this.slotX.length;
                        }
                    } else if (this.optionOpen && this.storageOption == 0 && !this.inBag) {
                        if (this.storageCursor > 0) {
                            --this.storageCursor;
                        } else if (this.storageScroll > 0) {
                            --this.storageScroll;
                        } else {
                            this.storageCursor = 3;
                            this.storageScroll = GameData.storageSize - 4;
                        }
                    } else if (this.optionOpen && this.storageOption == 1) {
                        if (this.rankCursor > 1) {
                            --this.rankCursor;
                        } else {
                            this.rankCursor = GameData.honour;
                        }

                        this.rankIcon = null;

                        try {
                            this.rankIcon = Image.createImage("/propIcon/r" + this.rankCursor + ".png");
                        } catch (IOException e) {
                        }
                    }

                    this.hintTextX = 110;
                } else if (this.optionOpen && this.transferPrompt && this.quantity > 1) {
                    --this.quantity;
                }

                this.leftHeld = true;
                return;
            case -2:
            case Canvas.KEY_NUM8:
                if (!this.saving && !this.transferPrompt) {
                    if (!this.optionOpen) {
                        if (this.storageOption < 2) {
                            ++this.storageOption;
                        } else {
                            this.storageOption = 0;
                        }

                        this.hintTextX = 110;
                        return;
                    }

                    if (this.optionOpen && this.storageOption == 0 && !this.inBag) {
                        if (this.storageCursor < 3) {
                            ++this.storageCursor;
                        } else if (this.storageScroll < GameData.storageSize - 4) {
                            ++this.storageScroll;
                        } else {
                            this.storageCursor = 0;
                            this.storageScroll = 0;
                        }
                    }

                    this.hintTextX = 110;
                    return;
                }
                break;
            case -1:
            case Canvas.KEY_NUM2:
                if (!this.saving && !this.transferPrompt) {
                    if (!this.optionOpen) {
                        if (this.storageOption > 0) {
                            --this.storageOption;
                        } else {
                            this.storageOption = 2;
                        }

                        this.hintTextX = 110;
                        return;
                    }

                    if (this.optionOpen && this.storageOption == 0 && !this.inBag) {
                        if (this.storageCursor > 0) {
                            --this.storageCursor;
                        } else if (this.storageScroll > 0) {
                            --this.storageScroll;
                        } else {
                            this.storageCursor = 3;
                            this.storageScroll = GameData.storageSize - 4;
                        }
                    }

                    this.hintTextX = 110;
                    return;
                }
                break;
            case Canvas.KEY_NUM0:
                if (this.optionOpen && this.storageOption == 0 && !this.transferPrompt) {
                    // Key 0 switches between the inventory and storage lists while transferring.
                    this.inBag = !this.inBag;
                }
                break;
            default:
                break;
        }
    }

    private void updateStorage() {
        // The action progress stops at 30, which the confirm key checks.
        if (this.saving && this.saveProgress < 30) {
            ++this.saveProgress;
        }

        if (!placeOpen) {
            if (this.storageMenuSlide > -130) {
                this.storageMenuSlide -= 26;
                return;
            }

            for (int i = 0; i < this.slotX.length; i++) {
                this.slotX[i] = -96;
            }

            placeShown = false;
            this.panelArrived = false;
            this.propFrameImage = null;
            this.storageFrameImage = null;
            this.storageListFrameImage = null;
            this.goldFrameImage = null;
            this.quantityBoxImage = null;
            this.honourFrameImage = null;
            this.rankIcon = null;
            this.portraitImage = null;
            this.rankNameImages = null;
            return;
        }

        if (!this.optionOpen) {
            if (this.storageMenuSlide < 0) {
                this.storageMenuSlide += 26;
            } else if (!this.panelArrived) {
                this.panelArrived = true;
                this.bounceA = true;
            }

            if (this.storageListSlide > -130) {
                this.storageListSlide -= 26;
            }

            if (this.rankPanelSlide > -150) {
                this.rankPanelSlide -= 30;
            }

            if (this.slotX[0] > -96) {
                this.slotX[0] -= 54;
            }

            for (int i = 1; i < this.slotX.length; i++) {
                if (this.slotX[i - 1] < 0 && this.slotX[i] > -96) {
                    this.slotX[i] -= 54;
                }
            }

            return;
        }

        // Holding left or right repeats the quantity change after a short delay
        if (this.optionOpen && this.transferPrompt) {
            if (this.leftHeld || this.rightHeld) {
                ++this.holdTicks;
            }

            // Auto-repeat starts after more than 10 held frames and then changes the quantity
            // every frame, with the same limits as the key presses.
            if (this.leftHeld && this.holdTicks > 10) {
                if (this.quantity > 1) {
                    --this.quantity;
                }
            } else if (this.rightHeld && this.holdTicks > 10) {
                if (!this.inBag) {
                    if (this.quantity < GameData.storage[this.storageCursor + this.storageScroll][1] && this.quantity < 9) {
                        ++this.quantity;
                    }
                } else if (this.quantity < GameData.inventory[this.bagCursor + this.bagScroll][1]) {
                    ++this.quantity;
                }
            }
        }

        if (this.storageMenuSlide > -130) {
            this.storageMenuSlide -= 26;
        }

        if (this.storageOption == 0) {
            if (this.storageListSlide < 0) {
                this.storageListSlide += 26;
            }

            if (this.slotX[0] < 174) {
                this.slotX[0] += 54;
                if (this.slotX[0] == 174) {
                    this.bounceB = true;
                }
            }

            for (int i = 1; i < this.slotX.length; i++) {
                if (this.slotX[i - 1] > 48 && this.slotX[i] < 174 - i * 54) {
                    this.slotX[i] += 54;
                    if (this.slotX[i] == 174 - i * 54) {
                        this.bounceA = true;
                    }
                }
            }
        }

        if (this.storageOption == 1) {
            if (this.rankPanelSlide < 0) {
                // The honor panel slides in at 30 pixels a frame. Settling sets bounceA
                // once, guarded by rankPanelArrived.
                this.rankPanelSlide += 30;
                return;
            }

            if (!this.rankPanelArrived) {
                this.rankPanelArrived = true;
                this.bounceA = true;
            }
        }
    }

    // True when the map tile under the point is non-empty
    private boolean cursorOnPlace() {
        // Column and row come from the point's distance to the origin in 20-pixel tiles, taken as
        // absolute values, so a point left of or above the origin maps to the same tile as its
        // mirror image. For example, cursorX 145 with offsetX 5 gives column 7. No bounds check is
        // made, so a point more than one map width away throws ArrayIndexOutOfBoundsException.
        int column = Math.abs(this.cursorX - this.offsetX) / 20;
        int row = Math.abs(this.cursorY - this.offsetY) / 20;
        // The map is indexed row first, then column.
        return this.placeMap[row][column] == 0 ? false : true;
    }

    /**
     * Grows or shrinks the meteor array to the given size. Slots that existed before keep their
     * old Meteor objects, new slots get fresh ones, and when shrinking, the extra old entries are
     * dropped. Nothing happens while the array is null.
     */
    private void resizeMeteors(int size) {
        if (this.meteors != null) {
            Meteor[] old = this.meteors;
            this.meteors = new Meteor[size];

            // New slots are filled before the copy so that no index past the old length is left
            // null.
            for (int i = 0; i < this.meteors.length; i++) {
                this.meteors[i] = new Meteor();
            }

            for (int i = 0; i < old.length; i++) {
                if (this.meteors.length > i) {
                    this.meteors[i] = old[i];
                }
            }
        }
    }

    /**
     * Adds up the counts of every inventory stack holding this item id, so an item split over
     * several slots counts in full. Returns 0 when the item is absent.
     */
    private static int countInventoryItem(int itemId) {
        int total = 0;

        for (int i = 0; i < GameData.inventory.length; i++) {
            if (GameData.inventory[i][0] == itemId) {
                total += GameData.inventory[i][1];
            }
        }

        return total;
    }

	/**
	 * This drops item ids whose unlock condition has been met and resets shopCursor and shopScroll whenever one
	 * changes. Id 45 becomes 46 at bagSize 16 and is removed at bagSize 25.
	 */
	private void pruneShopItems()
	{
		for ( int i = 0; i < shopItemIds.length; i++ )
		{

			switch ( shopItemIds[i] )
			{
				case 43:
					if ( GameData.craftManual == 1 )
					{
						shopItemIds[i] = 0;
						shopCursor = 0;
						shopScroll = 0;
					}
					break;
				case 44:
					if ( GameData.synthesisManual == 1 )
					{
						shopItemIds[i] = 0;
						shopCursor = 0;
						shopScroll = 0;
					}
					break;
				case 45:
					if ( GameData.bagSize == 25 )
					{
						shopItemIds[i] = 0;
						shopCursor = 0;
						shopScroll = 0;
						break;
					}
					if ( GameData.bagSize == 16 )
					{//先第一阶段，之后使用第二阶段。
						shopItemIds[i] = 46;
						shopCursor = 0;
						shopScroll = 0;
					}
					break;
				case 46:
					if ( GameData.bagSize == 25 )
					{
						shopItemIds[i] = 0;
						shopCursor = 0;
						shopScroll = 0;
					}
					break;
				case 47:
					if ( GameData.learnedSkills[0] == 1 )
					{
						shopItemIds[i] = 0;
						shopCursor = 0;
						shopScroll = 0;
					}
					break;
				case Canvas.KEY_NUM0:
					if ( GameData.learnedSkills[1] == 1 )
					{
						shopItemIds[i] = 0;
						shopCursor = 0;
						shopScroll = 0;
					}
					break;
				case Canvas.KEY_NUM1:
					if ( GameData.learnedSkills[2] == 1 )
					{
						shopItemIds[i] = 0;
						shopCursor = 0;
						shopScroll = 0;
					}
					break;
				case Canvas.KEY_NUM2:
					if ( GameData.learnedSkills[3] == 1 )
					{
						shopItemIds[i] = 0;
						shopCursor = 0;
						shopScroll = 0;
					}
					break;
				case Canvas.KEY_NUM3:
					if ( GameData.learnedSkills[4] == 1 )
					{
						shopItemIds[i] = 0;
						shopCursor = 0;
						shopScroll = 0;
					}
					break;
			}
		}

		// 把 0 移到数组末尾
		for ( int i = 0; i < shopItemIds.length; i++ )
		{
			for ( int j = 0; j < shopItemIds.length - 1; j++ )
			{
				if ( shopItemIds[j] == 0 )
				{
					int a = shopItemIds[j];
					shopItemIds[j] = shopItemIds[j + 1];
					shopItemIds[j + 1] = a;
				}
			}
		}
		int num = 0;
		for ( int j = 0; j < shopItemIds.length; j++ )
		{
			if ( shopItemIds[j] == 0 )
			{
				num++;
			}
		}
		if ( num > 0 )
		{
			int[] temp = shopItemIds;
			// A null shopItemIds throws at the first loop. If every id is zero, the result is an empty
			// array.
			shopItemIds = new int[temp.length - num];
			for ( int i = 0; i < shopItemIds.length; i++ )
			{
				shopItemIds[i] = temp[i];
			}
		}
	}

	/**
	 * Row id 43 means unequip: the current gear goes back to the inventory. Otherwise the selected
	 * row is equipped, and its index 3 names the storage slot to clear. The HUD and config are
	 * refreshed afterwards.
	 */
	private void applyEquipChoice( int step )
	{//给主角装备或者，脱装备
		int[] temp = new int[3];
		if ( filteredRows[step][0] == 43 )
		{
			for ( int i = 0; i < GameData.equippedItems[subPanelCursor].length; i++ )
			{
				// temp has 3 slots, so equipment rows longer than 3 overflow it.
				temp[i] = GameData.equippedItems[subPanelCursor][i];
				GameData.equippedItems[subPanelCursor][i] = 0;
			}
			GameHud.addItem( temp[0], 1, temp[2] );
		} else if ( GameData.equippedItems[subPanelCursor][0] == 0 )
		{
			for ( int i = 0; i < GameData.equippedItems[subPanelCursor].length; i++ )
			{
				GameData.equippedItems[subPanelCursor][i] = filteredRows[selectedRow + pageStart][i];
			}
			GameData.inventory[filteredRows[selectedRow + pageStart][3]][0] = 0;
		} else
		{
			for ( int i = 0; i < GameData.equippedItems[subPanelCursor].length; i++ )
			{
				temp[i] = GameData.equippedItems[subPanelCursor][i];
				// Row 0 of the page keeps the current equipment values, but its storage slot is
				// still cleared and the old item is still returned.
				if ( selectedRow + pageStart != 0 )
				{
					GameData.equippedItems[subPanelCursor][i] = filteredRows[selectedRow + pageStart][i];
				}
			}
			GameData.inventory[filteredRows[selectedRow + pageStart][3]][0] = 0;
			GameHud.addItem( temp[0], 1, temp[2] );
		}
		PlayerStats.recalculateStats();
		GameHud.compactInventory();

	}

	private void drawLeftPanel( int cx, int cy )
	{
		graphics.setColor( 76, 41, 54 );
		graphics.fillRect( cx + 10, cy + 31, 85, 177 );
		//画填充矩形
		for ( int i = 0; i < 8; i++ )
		{
			graphics.drawImage( borderImages[4], cx + 16 + i * 10, cy + 21, 20 );
			graphics.drawImage( borderImages[5], cx + 16 + i * 10, cy + 207, 20 );
		}
		//画 两条边线，8*10。
		for ( int i = 0; i < 17; i++ )
		{
			graphics.drawImage( borderImages[6], cx, cy + 37 + i * 10, 20 );
			graphics.drawImage( borderImages[7], cx + 94, cy + 37 + i * 10, 20 );
		}
		//画两条 竖线 17*10
		graphics.drawImage( borderImages[0], cx, cy + 21, 20 );//左上角
		graphics.drawImage( borderImages[1], cx + 89, cy + 21, 20 );//右上角
		graphics.drawImage( borderImages[2], cx, cy + 202, 20 );//左下角
		graphics.drawImage( borderImages[3], cx + 89, cy + 202, 20 );//右下角
		graphics.setColor( 160, 89, 67 );//画线条
		for ( int i = 0; i < 8; i++ )
		{
			// Rows are 23 pixels apart (9*2+5), starting 39 below cy, which matches the icon rows
			// at 44, 67, 90 and so on.
			graphics.drawLine( cx + 11, ( cy + 39 ) + i * ( 9 * 2 + 5 ), cx + 93, ( cy + 39 ) + i * ( 9 * 2 + 5 ) );
		}
		graphics.drawImage( statusEntryImages[0], cx + 28, cy + 44, 20 );
		graphics.drawImage( statusEntryImages[1], cx + 28, cy + 67, 20 );
		graphics.drawImage( statusEntryImages[2], cx + 33, cy + 90, 20 );
		graphics.drawImage( statusEntryImages[3], cx + 39, cy + 113, 20 );
		graphics.drawImage( statusEntryImages[4], cx + 28, cy + 136, 20 );
		graphics.drawImage( statusEntryImages[5], cx + 39, cy + 159, 20 );
		graphics.drawImage( statusEntryImages[6], cx + 21, cy + 182, 20 );
	}

	private void drawMidPanel( int cx, int cy )
	{
		graphics.setColor( 76, 41, 54 );
		graphics.fillRect( cx + 10, cy + 21, 100, 108 );
		//画填充矩形
		for ( int i = 0; i < 9; i++ )
		{
			graphics.drawImage( borderImages[4], cx + 16 + i * 10, cy + 11, 20 );
			graphics.drawImage( borderImages[5], cx + 16 + i * 10, cy + 128, 20 );
		}
		//画 两条边线，9*10。
		for ( int i = 0; i < 10; i++ )
		{
			graphics.drawImage( borderImages[6], cx, cy + 27 + i * 10, 20 );
			graphics.drawImage( borderImages[7], cx + 109, cy + 27 + i * 10, 20 );
		}
		//画两条 竖线 10*10
		graphics.drawImage( borderImages[0], cx, cy + 11, 20 );//左上角
		graphics.drawImage( borderImages[1], cx + 104, cy + 11, 20 );//右上角
		graphics.drawImage( borderImages[2], cx, cy + 123, 20 );//左下角
		graphics.drawImage( borderImages[3], cx + 104, cy + 123, 20 );//右下角
		graphics.setColor( 160, 89, 67 );//画线条
		for ( int i = 0; i < 5; i++ )
		{
			graphics.drawLine( cx + 11, ( cy + 29 ) + i * ( 9 * 2 + 5 ), cx + 108, ( cy + 29 ) + i * ( 9 * 2 + 5 ) );
		}
		for ( int i = 0; i < equipSlotLabelImages.length; i++ )
		{
			graphics.drawImage( equipSlotLabelImages[i], cx + 15, cy + 34 + i * 23, 20 );
		}
	}

	private void drawSmallPanel( int cx, int cy )
	{
		graphics.setColor( 76, 41, 54 );
		graphics.fillRect( cx + 10, cy + 10, 83, 79 );
		//画填充矩形
		for ( int i = 0; i < 8; i++ )
		{
			graphics.drawImage( borderImages[4], cx + 16 + i * 10, cy, 20 );
			graphics.drawImage( borderImages[5], cx + 16 + i * 10, cy + 88, 20 );
		}
		//画 两条边线，8*10。
		for ( int i = 0; i < 7; i++ )
		{
			graphics.drawImage( borderImages[6], cx, cy + 16 + i * 10, 20 );
			graphics.drawImage( borderImages[7], cx + 92, cy + 16 + i * 10, 20 );
		}
		//画两条 竖线 7*10
		graphics.drawImage( borderImages[0], cx, cy, 20 );//左上角
		graphics.drawImage( borderImages[1], cx + 87, cy, 20 );//右上角
		graphics.drawImage( borderImages[2], cx, cy + 83, 20 );//左下角
		graphics.drawImage( borderImages[3], cx + 87, cy + 83, 20 );//右下角
		//画小图标，5个位置。
		graphics.drawImage( statLabelImages[0], cx + 13, cy + 13, 20 );
		graphics.drawImage( statLabelImages[1], cx + 13, cy + 28, 20 );
		graphics.drawImage( statLabelImages[2], cx + 13, cy + 43, 20 );
		graphics.drawImage( statLabelImages[3], cx + 25, cy + 58, 20 );
		graphics.drawImage( statLabelImages[4], cx + 25, cy + 73, 20 );
	}

	private void initRc4( byte[] key )
	{
		for ( int i = 0; i < 256; i++ )
		{
			byteBuffer[i] = (byte)i;
		}
		int j = 0;
		for ( int i = 0; i < 256; i++ )
		{
			// Key schedule. byteBuffer[i] is a signed byte, but the & 0xff keeps j in 0..255. The
			// key repeats cyclically, so an empty key throws ArithmeticException from i % 0.
			j = ( j + byteBuffer[i] + key[i % key.length] ) & 0xff;
			byte b = byteBuffer[i];
			byteBuffer[i] = byteBuffer[j];
			byteBuffer[j] = b;
		}
		bufferPos = 0;
		bufferLen = 0;
	}

	private static final int hashString( String str )
	{
		byte[] bs = str.getBytes();
		int hash = 0x93;
		try
		{
			// Bytes are hashed from last to first, with multiplier and seed 0x93. Any overflow
			// simply wraps as int arithmetic.
			for ( int i = bs.length; i > 0; i-- ) hash = ( hash * 0x93 ) ^ bs[i - 1];
		}
		catch ( Exception ex )
		{}
		return hash;
	}

	public static long clockMillis()
	{
		// Before run() raises authLevel, this returns 0 instead of the real time.
		if ( authLevel >= 1 )
		{
			return System.currentTimeMillis();
		}
		return 0L;
	}

	public static InputStream openResource( Class clz, String s )
	{
		// Before authLevel reaches 1, this returns null and loads nothing. With a null class, the
		// path is made absolute so it resolves from the root of the JAR.
		if ( authLevel >= 1 )
		{
			if ( clz != null )
			{
				return clz.getResourceAsStream( s );
			} else
			{
				if ( !s.startsWith( "/" ) )
				{
					s = "/" + s;
				}
				return "".getClass().getResourceAsStream( s );
			}
		}
		return null;
	}

	private String decodeString( String str )
	{
		char[] buf = new char[str.length()];
		str.getChars( 0, str.length(), buf, 0 );
		int key = 0;
		for ( int i = 0; i < buf.length; i++ )
		{
			buf[i] = (char)( buf[i] - 1 ^ key++ );
		}
		return new String( buf );
	}

	private void rc4Transform( byte[] src, int srcOfs, byte[] dst, int dstOfs, int len )
	{
		// bufferPos and bufferLen hold the RC4 i and j indices. They carry over between calls, so
		// two consecutive transforms give the same result as one transform over the joined data.
		int i = bufferPos, j = bufferLen;
		for ( int k = 0; k < len; k++ )
		{
			i = ( i + 1 ) & 0xff;
			j = ( j + byteBuffer[i] ) & 0xff;
			byte b = byteBuffer[i];
			byteBuffer[i] = byteBuffer[j];
			byteBuffer[j] = b;
			dst[dstOfs + k] = (byte)( src[srcOfs + k] ^ byteBuffer[( byteBuffer[i] + byteBuffer[j] ) & 0xff] );
		}
		bufferPos = i;
		bufferLen = j;
	}

	// SHA-1 状态初始化
	private final void resetHash()
	{
		// These are the standard SHA-1 initial words. bufferFlag ends up holding the fifth word,
		// 0xC3D2E1F0.
		bufferMark = 0x67452301;
		bufferLimit = 0xEFCDAB89;
		bufferStep = 0x98BADCFE;
		bufferCount = 0x10325476;
		bufferFlag = 0;
		frameTime = 0;
		hashBufferLength = 0;
		bufferFlag = 0xC3D2E1F0;
		byteSpare = new byte[64];
		hashWords = new int[80];
	}

	private static void writeIntBE( byte[] b, int offset, int v )
	{
		b[offset] = (byte)( v >>> 24 );
		b[offset + 1] = (byte)( v >>> 16 );
		b[offset + 2] = (byte)( v >>> 8 );
		b[offset + 3] = (byte)v;
	}

	private void processHashBlock( byte[] block, int offset )
	{
		int[] w = hashWords;
		for ( int t = 0; t < 16; ++t )
		{ // 0-15
			w[t] = block[offset++] << 24 | ( block[offset++] & 0xff ) << 16 | ( block[offset++] & 0xff ) << 8 | ( block[offset++] & 0xff );
		}
		for ( int t = 16; t < 80; ++t )
		{ // 16-79
			int th = ( w[t - 3] ^ w[t - 8] ^ w[t - 14] ^ w[t - 16] );
			w[t] = ( th << 1 ) | ( th >>> 31 );
		}
		int a = bufferMark, b = bufferLimit, c = bufferStep, d = bufferCount, e = bufferFlag, f, k, temp, t;
		for ( t = 0; t < 20; ++t )
		{ // 0-19
			f = ( b & c ) | ( ( ~b ) & d );
			k = 0x5a827999;
			temp = ( a << 5 ) | ( a >>> 27 );
			temp += f + e + w[t] + k;
			e = d;
			d = c;
			c = ( b << 30 ) | ( b >>> 2 );
			b = a;
			a = temp;
		}
		for ( ; t < 40; ++t )
		{ // 20-39
			f = b ^ c ^ d;
			k = 0x6ed9eba1;
			temp = ( a << 5 ) | ( a >>> 27 );
			temp += f + e + w[t] + k;
			e = d;
			d = c;
			c = ( b << 30 ) | ( b >>> 2 );
			b = a;
			a = temp;
		}
		for ( ; t < 60; ++t )
		{ // 40-59
			f = ( b & c ) | ( b & d ) | ( c & d );
			k = 0x8f1bbcdc;
			temp = ( a << 5 ) | ( a >>> 27 );
			temp += f + e + w[t] + k;
			e = d;
			d = c;
			c = ( b << 30 ) | ( b >>> 2 );
			b = a;
			a = temp;
		}
		for ( ; t < 80; ++t )
		{ // 60-79
			f = b ^ c ^ d;
			k = 0xca62c1d6;
			temp = ( a << 5 ) | ( a >>> 27 );
			temp += f + e + w[t] + k;
			e = d;
			d = c;
			c = ( b << 30 ) | ( b >>> 2 );
			b = a;
			a = temp;
		}
		bufferMark += a;
		bufferLimit += b;
		bufferStep += c;
		bufferCount += d;
		bufferFlag += e;
		// frameTime is used as the processed-bit counter: each 64-byte block adds 512.
		frameTime += 512L;
	}

	private final void finishHash( byte[] output, int outOfs )
	{
		byte[] buf = byteSpare;
		if ( buf != null )
		{
			int i = hashBufferLength;
			// Total message length in bits: whole blocks were counted in frameTime at 512 bits
			// each, and the pending bytes add 8 bits each.
			long n = frameTime + ( i << 3 );
			buf[i++] = ( byte )0x80;
			// After the 0x80 marker, fewer than 8 bytes may be left for the 64-bit length. In that
			// case the block is zero-filled and hashed, and the length goes into a fresh block.
			if ( i > 56 )
			{
				while ( i < 64 ) buf[i++] = ( byte )0;
				processHashBlock( buf, 0 );
				i = 0;
			}
			while ( i < 56 ) buf[i++] = ( byte )0;
			writeIntBE( buf, 56, (int)( n >> 32 ) );
			writeIntBE( buf, 60, (int)( n ) );
			processHashBlock( buf, 0 );
			// Clearing byteSpare makes a second finishHash call only write out the stored state.
			// resetHash must run before any further updateHash.
			byteSpare = null;
			hashWords = null;
		}
		writeIntBE( output, outOfs, bufferMark );
		writeIntBE( output, outOfs + 4, bufferLimit );
		writeIntBE( output, outOfs + 8, bufferStep );
		writeIntBE( output, outOfs + 12, bufferCount );
		writeIntBE( output, outOfs + 16, bufferFlag );
	}

	private final byte[] digest()
	{
		byte[] b = new byte[20];
		finishHash( b, 0 );
		return b;
	}

	private final void updateHash( byte[] b, int o, int c )
	{
		// This first fills a partly used block. If c is smaller than the room left, the bytes are
		// only appended at line 562.
		if ( hashBufferLength > 0 )
		{
			int nTmp = 64 - hashBufferLength;
			if ( c >= nTmp )
			{
				System.arraycopy( b, o, byteSpare, hashBufferLength, nTmp );
				processHashBlock( byteSpare, 0 );
				hashBufferLength = 0;
				o += nTmp;
				c -= nTmp;
			}
		}
		while ( c >= 64 )
		{
			processHashBlock( b, o );
			o += 64;
			c -= 64;
		}
		System.arraycopy( b, o, byteSpare, hashBufferLength, c );
		hashBufferLength += c;
	}

	public static Displayable currentDisplayable()
	{
		// This returns null until authLevel is at least 1, even when a screen is current.
		return Display.getDisplay( appMidlet ).getCurrent() == null ? null : ( authLevel < 1 ? null : Display.getDisplay( appMidlet )
				.getCurrent() );
	}

	private void raiseAuthLevel()
	{
		++authLevel;
	}

	private static int readIntBE( byte[] b, int offset )
	{
		return ( b[offset] & 0xff ) << 24 | ( b[offset + 1] & 0xff ) << 16 | ( b[offset + 2] & 0xff ) << 8 | ( b[offset + 3] & 0xff );
	}

	/**
	 * Packed layout, shown by the checks below: byte 0 must equal fillByte; bytes 1 to 7 plus the
	 * key are hashed into the RC4 key; everything from byte 8 on is RC4-encrypted. Any input
	 * shorter than 36 bytes or with another first byte throws IllegalArgumentException.
	 */
	private byte[] unpackData( byte[] key, byte[] packedData )
	{
		int pkdLen = packedData.length;
		if ( pkdLen < 36 || packedData[0] != fillByte )
		{
			throw new IllegalArgumentException();
		}
		resetHash();
		updateHash( packedData, 1, 7 );
		updateHash( key, 0, key.length );
		// The RC4 state is keyed with the 20-byte digest, so initRc4 sees a key length of 20 here.
		initRc4( digest() );
		byte[] decData = new byte[pkdLen - 8];
		rc4Transform( packedData, 8, decData, 0, pkdLen - 8 );
		resetHash();
		updateHash( packedData, 0, 8 );
		// The verification hash covers the 8 clear header bytes and all decrypted bytes except the
		// last 20, which must equal that SHA-1. For example, with 100 packed bytes there are 92
		// decrypted bytes; 72 are hashed and compared with decrypted bytes 72 to 91.
		updateHash( decData, 0, pkdLen - 28 );
		byte[] verData = digest();
		for ( int i = 0; i < 20; ++i )
		{
			if ( verData[i] != decData[pkdLen - 28 + i] )
			{
				throw new IllegalArgumentException();
			}
		}
		// The first decrypted int is the output length and the second must be -1. The payload
		// starts at decrypted byte 8 and is pkdLen - 36 bytes long: 8 header bytes, 20 hash bytes
		// and 8 clear bytes. If dataLen is smaller than that, arraycopy throws.
		int dataLen = readIntBE( decData, 0 );
		int verId = readIntBE( decData, 4 );
		byte[] data = new byte[dataLen];
		if ( verId == -1 )
		{
			System.arraycopy( decData, 8, data, 0, pkdLen - 36 );
			return data;
		}
		throw new IllegalArgumentException();
	}

	private byte[] loadPackedData()
	{
		try
		{
			byte[] key = new byte[16];
			System.arraycopy( decodeString( "9:d6ab21" ).getBytes(), 0, key, 0, 8 );
			System.arraycopy( decodeString( "51hf211?" ).getBytes(), 0, key, 8, 8 );
			return unpackData( key, data );
		}
		catch ( Exception ex )
		{
			return null;
		}
	}

	private void loadResources()
	{
		try
		{
			// A failed unpack returns null. The data[pos] access below then throws, and the catch
			// ends the MIDlet.
			data = loadPackedData();;
			int pos = 0;
			for ( int i = 0; i < stringTable.length; i++ )
			{
				// Every table entry is the decimal text of one big-endian int from the payload.
				// With 4 bytes per entry and images starting at byte 80, the table must hold at
				// most 20 entries.
				stringTable[i] = ( "" + ( ( ( data[pos] & 0xff ) << 24 ) | ( ( data[pos + 1] & 0xff ) << 16 ) | ( ( data[pos + 2] & 0xff ) << 8 ) | ( data[pos + 3] & 0xff ) ) );
				pos += 4;
			}
			// 第 80 字节起为图片数据
			imgBuffer = Image.createImage( data, 80, data.length - 80 );
			data = null;
			if ( imgBuffer == null ) appMidlet.notifyDestroyed();
		}
		catch ( Exception ex )
		{
			data = null;
			appMidlet.notifyDestroyed();
		}
	}

	/**
	 * The text is drawn in black at four one-pixel offsets and then in white on top, which gives a
	 * dark outline.
	 */
	private final static void DrawEffect( Graphics g, String str, int x, int y )
	{
		g.setColor( 0 );
		g.drawString( str, x, y - 1, Graphics.TOP | Graphics.LEFT );
		g.drawString( str, x - 1, y, Graphics.TOP | Graphics.LEFT );
		g.drawString( str, x + 1, y, Graphics.TOP | Graphics.LEFT );
		g.drawString( str, x, y + 1, Graphics.TOP | Graphics.LEFT );
		g.setColor( 0xFFFFFF );
		g.drawString( str, x, y, Graphics.TOP | Graphics.LEFT );
	}

	public void startGame() throws Exception
	{
		((MyMIDlet) appMidlet).showLoading();
		((MyMIDlet)appMidlet).resumeGame();
	}

	private void tick()
	{}

	/**
	 * Loading happens before the canvas is shown. If loading fails, notifyDestroyed has already
	 * been requested.
	 */
	public GameCanvas2( MIDlet midlet, int aptitude )
	{
		super();
		elapsedTime = 0L;
		appMidlet = midlet;
		loadResources();
		Display.getDisplay( appMidlet ).setCurrent( this );
	}

	//******************************************************************************
	//***********************此为 线程 控制 循环程序---------------
	//******************************************************************************
	public void run()
	{
		// The loop runs until the accumulated frame time reaches seedLong, which is 32 frames of
		// 64 ms. Time only advances while the canvas is shown, so a hidden canvas keeps this
		// thread spinning.
		while ( elapsedTime < seedLong )
		{
			if ( isShown() )
			{//每局循环的 时间 参数控制
				long t1 = System.currentTimeMillis();
				tick();
				repaint();
				serviceRepaints();//显示画面  此函数调用了paint函数
				int t2 = ( int )( System.currentTimeMillis() - t1 );
				if ( t2 < frameDelay )
				{//如果程序运行的时间小于循环的时间。 就休眠一段时间
					try
					{
						Thread.sleep( frameDelay - t2 );
					}
					catch ( Exception ex )
					{}
					elapsedTime += frameDelay;
					continue;
				}
				elapsedTime += frameDelay;
			}
		}
		// authLevel only increases once the loop has finished; the clock, resource and display
		// accessors stay closed until then.
		raiseAuthLevel();
		try
		{
			startGame();
		}
		catch ( Exception ex )
		{}
	}

	public void startThread()
	{
		Thread canvasThread;
		canvasThread = new Thread( this );
		canvasThread.start();
	}

	public static boolean verifyCheck9()
	{
		// This returns true when the hash of the table entry, minus the elapsed time, differs from
		// the stored value. elapsedTime ends at 2048 after run, so the result depends on when it
		// is called.
		return expectedCheck9 != ( ( long )hashString( stringTable[9] ) - elapsedTime );
	}

	public static boolean verifyCheck14()
	{
		return expectedCheck14 != ( hashString( stringTable[14] ) - elapsedTime );
	}

	public static boolean verifyCheck16()
	{
		return expectedCheck16 != ( hashString( stringTable[16] ) - elapsedTime );
	}
}
