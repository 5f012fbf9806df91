package EvtaVex;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import unnamed.GameHud;
import unnamed.Sprite;
import unnamed.TextWrapper;

public final class GameCanvas2 extends Canvas implements Runnable {
    private MyMIDlet midlet;

    private int phase = 0;
    private int stepSize = 10;

    private Sprite panelOptions;
    private Sprite menuSprite;
    private Sprite animF;
    private int[] frameDelays;
    private boolean[] flags;

    private boolean blink = true;
    public static boolean gameOver = false;
    public static boolean paused = false;
    public static boolean eventFlag;
    private boolean inMenu = false;
    private int tickCount = 0;
    private int cursorY2 = 100;
    private int cursorX2 = 160;
    public static int animFrame = 0;

    private int scrollY = -240;
    private int offsetX = -50;
    private int offsetY = -100;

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
    private byte[][] collisionMap = {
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
    private Image[] digitImages = new Image[12];
    private int pageIndex = -80;
    private int hudY = -80;
    private boolean busy;

    private String introText = "\u5f88\u4e45\u4ee5\u524d\uff0c\u5728\u8fd9\u5757\u5927\u9646\u4e0a\u5b58\u5728\u7740\u51e0\u4e2a\u90e8\u843d\u79cd\u65cf\uff0c\u4ed6\u4eec\u662f\u6587\u660e\u90e8\u843d\uff0c\u51b0\u96ea\u4eba\u90e8\u843d\uff0c\u638c\u706b\u8005\u90e8\u843d\uff0c\u5e7d\u6697\u8c37\u90e8\u843d\u3002\u5728\u8fd9\u51e0\u4e2a\u90e8\u843d\u5f53\u4e2d\uff0c\u6587\u660e\u90e8\u843d\u7684\u52bf\u529b\u6700\u5c0f\uff0c\u800c\u52bf\u529b\u6700\u5927\u7684\u5219\u662f\u5e7d\u6697\u8c37\u90e8\u843d\uff0c\u4ed6\u4eec\u51ed\u501f\u7740\u72ec\u6709\u7684\u9ed1\u6697\u9b54\u6cd5\uff0c\u6210\u529f\u7684\u5c06\u51b0\u96ea\u4eba\u90e8\u843d\u4e0e\u638c\u706b\u8005\u90e8\u843d\u63a7\u5236\u4f4f\u3002\u4f46\u662f\u5f31\u5c0f\u800c\u53c8\u52c7\u6562\u7684\u6587\u660e\u90e8\u843d\u5374\u4e00\u76f4\u6ca1\u6709\u88ab\u5e7d\u6697\u8c37\u90e8\u843d\u6240\u5f81\u670d\u3002\u52bf\u529b\u5f31\u5c0f\u7684\u4ed6\u4eec\uff0c\u53c8\u600e\u4e48\u80fd\u4e0e\u5e7d\u6697\u8c37\u90e8\u843d\u6297\u8861\uff0c\u96be\u9053\u4ed6\u4eec\u662f\u5728\u81ea\u5bfb\u6b7b\u8def\uff1f\u8fd9\u4e00\u5207\u53ef\u4ee5\u88ab\u6539\u53d8\u5417\uff1f";
    private Vector lines;
    private int fadeMax = 320;

    private int angle = -180;
    private int offsetB = -180;
    private int offsetC = -180;
    private int menuOffset = -80;
    private int cameraY = -80;
    private int cameraZ = 0;

    private int[] inventory = new int[7];
    private int groundY = 110;
    private int menuY2 = -130;
    private int comboCount = 0;
    private int hitCounter = 0;

    private int introStep = 1;
    private int introMax = -230;
    private int bonusB = -150;
    private int bonusC = -100;
    private int[] itemIds = {1, 2, 3, 4, 5, 6, 7, 8, 0x2b, 0x2c, 0x2d, 0x2f, 0x30, 0x31, 0x32, 0x33};
    private int[] animFrames = {23, 24, 25, 26, 27, 28, 29, 0x1e, 0x1f, 0x20, 0x21, 0x22};
    private int[] slotX = {-96, -96, -96, -96};
    private int[] charY = {-96, -96, -96, -96};
    private int bannerX = -150;
    private int menuY = -270;

    /**
     * Each cell is a {30, 0x3c} pair, and row lengths vary between 2 and 4.
     */
    private int[][][] gridCells = {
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
    private int bottomY = -140;
    /**
     * Same layout as gridCells, with {30, 0x42} pairs in 8 rows.
     */
    private int[][][] cellGrid = {
            {{30, 0x42}, {30, 0x42}, {30, 0x42}, {30, 0x42}},
            {{30, 0x42}, {30, 0x42}, {30, 0x42}},
            {{30, 0x42}, {30, 0x42}, {30, 0x42}},
            {{30, 0x42}, {30, 0x42}},
            {{30, 0x42}, {30, 0x42}, {30, 0x42}},
            {{30, 0x42}, {30, 0x42}},
            {{30, 0x42}, {30, 0x42}, {30, 0x42}},
            {{30, 0x42}, {30, 0x42}, {30, 0x42}}
    };
    private int footerY = -130;
    private int headerY = -130;
    private int cancelY = -150;

    private int heroX = 0;
    private int enemyZ = 1;
    private boolean animating = true;

    public GameCanvas2(MyMIDlet midlet) {
        this.midlet = midlet;
        // 开场剧情
        if (GameData.gameMode == 0) {
            // Wraps the intro only once per canvas, at a width of 180 using the game font, with
            // "~" passed as the break marker.
            if (lines == null) {
                lines = TextWrapper.wrapText(introText, GameData.gameFont, 180, "~");
            }
            // Music is touched only when inventoryIndex is above zero; at zero or below the intro
            // stays silent.
            if (GameData.inventoryIndex > 0) {
                this.midlet.music.loadMusic("pangbai");
                this.midlet.music.playMusic();
                this.midlet.music.applyVolume();
            }
        }
        // 结局路线
        if (GameData.gameStarted) {
            lines = TextWrapper.wrapText(
                    "经过慢长的战斗，终于得到答案，文明部落与幽暗谷部落的抗衡，不是自杀！而是正义最终战胜了邪恶。而我们的主人公罗德，经过自身不断的努力，不怕危险，不惧困难，一次又一次的挑战自我，一次又一次的漂亮的完成了任务。家园也得到了解放，终于也实现了他的梦想。成为了......英雄！",
                    GameData.gameFont, 180, "~");
            // Stops the current track before loading "city" so that only one track is playing on
            // the ending route.
            if (GameData.inventoryIndex > 0) {
                this.midlet.music.stopMusic();
                this.midlet.music.loadMusic("city");
                this.midlet.music.playMusic();
                this.midlet.music.applyVolume();
            }
        }
        frameDelays = new int[5];
        flags = new boolean[5];

        // Stats are recalculated before processPending and the hp check below, so both see current
        // values.
        PlayerStats.recalculateStats();
        processPending();
        // Runs after the first two checks, so a mode-1 entry keeps the scrolled-in offsets and
        // starts at phase 1, while any other mode gets zero offsets with busy set.
        if (GameData.gameMode == 1) {
            offsetX = -120;
            offsetY = -80;
            phase = 1;
        }
        if (GameData.gameMode != 1) {
            offsetX = 0;
            offsetY = 0;
            busy = true;
            // Setting gameMode to 1 here means a second construction in the same session takes the
            // mode-1 branch above and skips the intro setup.
            GameData.gameMode = 1;
        }
        // Checked after the mode handling so the ending route always starts at phase 0, overriding
        // the phase 1 set for mode 1.
        if (GameData.gameStarted) {
            phase = 0;
        }
        // An hp of exactly 1 opens dialog 42 as soon as the canvas is built.
        if (PlayerStats.hp == 1) {
            GameHud.dialogIndex = 42;
            GameHud.dialogActive = true;
        }
    }

    /**
     * Puts every shared static in GameData, PlayerStats, GameHud and this class back to new-game
     * values. The storage and bag arrays are rebuilt from maxSlots (6) and maxBagPages (4), so
     * their size follows those two fields, and each slot holds 3 ints.
     */
    private static void resetGameState() {
        GameData.offsetY = 0;
        GameData.offsetX = 0;
        GameCanvas2.gameOver = false;
        GameCanvas2.paused = false;
        GameCanvas2.eventFlag = false;
        GameCanvas2.animFrame = 0;
        GameData.selectedOption = 0;
        GameData.inBattle = false;
        GameData.volumeLevel = 50;
        GameData.cursorIndex = 0;
        GameData.playerX = 0;
        GameHud.dialogActive = false;
        GameData.gameStarted = false;
        GameData.menuIndex = 0;
        GameData.stageNumber = 1;
        GameData.isPaused = false;
        GameData.itemCount = 0;
        GameData.saveSlot = 0;
        GameData.experienceValue = 0;
        GameData.isGameOver = false;
        GameData.coinCount = 0;
        GameData.gameMode = 0;
        GameData.selectedSlot = 0;
        GameData.gameMode = 0;
        GameData.currentState = 0;
        GameData.frameCounter = 0;
        GameData.difficulty = 1;
        GameData.playerLevel = 0;
        GameData.questIndex = 0;
        GameData.weatherType = 0;
        GameData.transitionStep = 0;
        GameData.vibrationEnabled = true;
        GameData.maxSlots = 6;
        // Must come after maxSlots is set, because the array length is read from it.
        GameData.storageSlots = new int[GameData.maxSlots][3];
        GameData.maxBagPages = 4;
        // Must come after maxBagPages is set, for the same reason.
        GameData.bagSlots = new int[GameData.maxBagPages][3];
        GameData.tempBuffs[0] = 0;
        GameData.tempBuffs[1] = 0;
        GameData.equipTargets[0] = -1;
        GameData.equipTargets[1] = -1;
        GameData.equipTargets[2] = -1;
        GameData.playerStats[0][0] = 0;
        GameData.playerStats[1][0] = 0;
        GameData.playerStats[2][0] = 0;
        GameData.playerStats[3][0] = 0;
        // hp and mp both start full at 100, and the first level-up needs 20 exp.
        PlayerStats.hp = 100;
        PlayerStats.maxHp = 100;
        PlayerStats.mp = 100;
        PlayerStats.maxMp = 100;
        PlayerStats.exp = 0;
        PlayerStats.expToNext = 20;
        PlayerStats.level = 1;
        PlayerStats.minDamage = 1;
        PlayerStats.maxDamage = 1;
        PlayerStats.attackUpgrade = 0;
        PlayerStats.hpUpgrade = 0;
        PlayerStats.mpUpgrade = 0;
        // The message list is rebuilt from the first dialogue line at width 220, so
        // dialogueLines[0][0] must exist when this runs.
        GameData.messageList = TextWrapper.wrapText(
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
}
