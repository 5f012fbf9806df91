package EvtaVex;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.LoaderScreen;
import unnamed.Meteor;
import unnamed.Sprite;

/**
 * Full-screen game canvas that also implements Runnable, so its run loop can drive updates on a
 * separate thread.
 */
public final class GameCanvas2
extends Canvas
implements Runnable {
    private MyMIDlet midlet;
    private Graphics graphics;
    private LoaderScreen currentPanel;
    private int phase;
    private MapView mapView;
    private Meteor[] effects;
    private int enemyCount;
    private Sprite arrowSprite;
    private Sprite animA;
    private Sprite panelOptions;
    private Sprite animB;
    private Sprite cornerA;
    private Sprite animC;
    private Sprite animD;
    private Sprite banner;
    private Sprite[] bodies;
    private Sprite bossUnit;
    private Sprite cursorUnit;
    private Sprite bottomPanel;
    private Sprite animE;
    private Sprite animF;
    private Sprite[] flashSprites;
    private int[] frameDelays;
    private boolean[] flags;
    /**
     * Static, so every instance of this canvas shares one value, and other classes can read or
     * change it without holding a reference.
     */
    public static boolean active;
    private boolean blink;
    private boolean finished;
    private boolean bounceA;
    private boolean bounceB;
    /**
     * Static and public, like active and paused, so the game-over state outlives any single canvas
     * instance.
     */
    public static boolean gameOver;
    public static boolean paused;
    private boolean confirming;
    private boolean isTouching;
    private boolean inMenu;
    private boolean isLost;
    private boolean isReady;
    private int cursorX;
    private int shakeOffset;
    private int panelStyle;
    /**
     * Static frame count, reset to zero in the static initializer when the class loads.
     */
    public static int frameCounter;
    private int cursorY;
    private int cursorX2;
    public static int animFrame;
    private int slotCount;
    private int offsetX;
    private int offsetY;
    private int levelIndex;
    private int mapHeight;
    private int originX;
    private int originY;
    private int shakeTicks;
    private int shakeOffset2;
    private int scrollX;
    private int scrollY;
    private int scrollTicks;
    private int[][] drawOrder;
    private byte[][] collisionMap;
    private Image[] digitImages;
    private Image checkImage;
    private Image imgBackground;
    private Image downTabImage;
    private Image backdrop;
    private Image blankImage;
    private Image backgroundImage2;
    private Image cellImage;
    private Image backdropImage;
    private Image imageArrow;
    private Image imageSelected;
    private Image coinImage;
    private Image[] numberImages;
    private Image[] cellImages;
    private Image footerIcon;
    private Image imageFrame;
    private Image buyImage;
    private Image imageBadge;
    private Image imgArrow;
    private Image arrowImage;
    private Image imgKey;
    private Image imgSpark;
    private Image[] animPlayer;
    private Image[] animEnemy;
    private Image[] animItem;
    private Image[] animBoss;
    private Image[] animFx;
    private Image[] animMenu;
    private Image[] animUi;
    private Image goldIcon;
    private Image backgroundImage;
    private Image barLeft;
    private Image barRight;
    private Image imgDialog;
    private Image[] imageTags;
    private Image[] imageIcons;
    private Image[] extraImages;
    private int pageIndex;
    private int hudY;
    private String introText;
    private Vector lines;
    private boolean busy;
    private int exitPhase;
    private int fadeMax;
    private boolean isFading;
    private boolean closing;
    private boolean alternate;
    private int angle;
    private int offsetB;
    private int offsetC;
    private int apIndex;
    private int pageStart;
    private int selectedRow;
    private int itemIndex2;
    private int[][] mapCells;
    private int[][] filteredRows;
    private int menuOffset;
    private int cameraY;
    private int cameraZ;
    private int[] inventory;
    private int groundY;
    private Image imgPause;
    private Image imgResume;
    private int menuY2;
    private int comboCount;
    private int hitCounter;
    private Image menuBackground;
    private int introStep;
    private int introMax;
    private Image goldIcon2;
    private Image barImage;
    private Image frameImage;
    private Image cursorImage;
    private Image imgIntro5;
    private Image equipTradeText;
    private int bonusA;
    private int bonusB;
    private int bonusC;
    private int bonusD;
    private int bonusE;
    private int[] itemIds;
    private int[] animFrames;
    private int[] slotX;
    private int[] charY;
    private boolean inSubMenu;
    private boolean awaitingConfirm;
    private Image imgCredits;
    private Image imgStart;
    private Image battleBanner;
    private int bannerX;
    private int menuY;
    private int effectId;
    private int itemIndex;
    private int selectedSlot;
    private int actionTimer;
    private boolean hasRepeat;
    private int[][][] gridCells;
    private Image imgLevelA;
    private Image cellBackground;
    private int bottomY;
    private int pageIndex2;
    private int cursorRow;
    private int[][][] cellGrid;
    private boolean hovered;
    private boolean isStageStart;
    private boolean canAfford;
    private int barValue;
    private boolean actionPending;
    private Image ckImage;
    private Image ckImageAlt;
    private Image backImage;
    private Image propIcon;
    private int footerY;
    private int headerY;
    private int cancelY;
    private int heroX;
    private int cursorCol;
    private int cursor;
    private int enemyX;
    private int enemyY;
    private int enemyZ;
    private boolean canJump;
    private boolean animating;
    private boolean canMove;
    private int barValue2;
    private Image[] borderImages;
    private Image[] cellImages2;
    private Image[] imgSkillC;
    private Image[] imageBars;
    private Image[] iconImages;
    /**
     * Twenty slots, created in the static initializer; each entry stays null until something
     * assigns it.
     */
    private static String[] stringTable;
    /**
     * Shared across instances and filled once, when the class loads, from the packed resource.
     */
    private static byte[] data;
    private int counterA = 0;
    private int frameDelay;
    private long seedLong;
    private static long elapsedTime;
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
    private static long expectedCheck9;
    private static int hashConstant10;
    private static long hashConstant11;
    private static int hashConstant12;
    private static long hashConstant13;
    private static int expectedCheck14;
    private static long hashConstant15;
    private static int expectedCheck16;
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
}
