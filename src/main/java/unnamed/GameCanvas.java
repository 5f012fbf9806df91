package unnamed;

import EvtaVex.Constants;
import EvtaVex.GameData;
import EvtaVex.GameCanvas2;
import EvtaVex.GameCanvas3;
import EvtaVex.MyMIDlet;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

// 游戏入口canvas
public final class GameCanvas extends Canvas implements Runnable {
    // MIDlet
    static MyMIDlet midlet;
    // 付费界面
    private PaymentCanvas introScreen;
    // logo界面
    private LogoCanvas startScreen;
    // 主菜单场景
    private TitleCanvas menuScreen;
    // 地图场景
    private MapScreen mapScreen;
    // 帮助界面
    private HelpCanvas rankScreen;
    // 选关界面
    private SplashCanvas itemScreen;
    // 设置界面
    private VolumePanelCanvas settingsScreen;
    // 结算
    private GameCanvas2 resultScreen;
    // 对战场景
    private GameCanvas3 battleScreen;
    // 世界地图
    private EvtaVex.MapCanvas shopScreen;

    // 主界面图片
    public static Image[] uiImages;
    // 道具图片
    public static Image[] propIcons;
    // 技能图片
    public static Image[] skillIcons;
    // 盟主之力图片
    public static Image[] keyIcons;

    // 随机生成器
    public static Random random;

    // 帧开始时间
    private long frameStartTime;
    // 帧结束时间
    private long frameEndTime;
    // 持续时间
    private long frameDuration;

    private Graphics graphics;

    public GameCanvas(MyMIDlet midlet2) {
        midlet = midlet2;
        random = new Random();
        // 设置为全屏模式
        super.setFullScreenMode(true);
        // 加载图片
        loadImages();
    }

    // 加载图片
    private static void loadImages() {
        // Image indexes are shared program-wide. Keep these sizes in step with the files loaded
        // below.
        uiImages = new Image[7];
        propIcons = new Image[51];
        skillIcons = new Image[11];
        keyIcons = new Image[5];
        int i = 0;
        try {
            // 加载主界面ui图片，下标0-6
            while (i < uiImages.length) {
                uiImages[i] = Image.createImage("/ui/dby" + i + ".png");
                i++;
            }

            //加载技能图片，下标0-10
            for (int j = 0; j < skillIcons.length; j++) {
                skillIcons[j] = Image.createImage("/propIcon/s" + j + ".png");
            }

            // 加载盟主之力图片，下标0-4
            for (int j = 0; j < keyIcons.length; j++) {
                keyIcons[j] = Image.createImage("/propIcon/k" + j + ".png");
            }

            // 加载道具图片，下标0-33
            for (int j = 0; j < 34; j++) {
                propIcons[j] = Image.createImage("/propIcon/" + j + ".png");
            }
            // 复制部分图片到下标34-41
            propIcons[34] = propIcons[24];
            propIcons[35] = propIcons[25];
            propIcons[36] = propIcons[28];
            propIcons[37] = propIcons[29];
            propIcons[38] = propIcons[30];
            propIcons[39] = propIcons[31];
            propIcons[40] = propIcons[32];
            propIcons[41] = propIcons[33];

            // 剩余道具图片，从文件34起存入下标42起
            for (int j = 34; j + 8 < propIcons.length; j++) {
                propIcons[j + 8] = Image.createImage("/propIcon/" + j + ".png");
            }
        } catch (IOException e) {
        }
    }

    public final void pointerPressed(int i, int i2) {
    }

    public final void pointerReleased(int i, int i2) {
    }

    /**
     * Input is ignored during screen transitions. Screen 7 and unknown screens get no keys.
     */
    public final void keyPressed(int keyCode) {
        if (GameHud.transitionActive) {
            return;
        }
        switch (Constants.currentState) {
            case 1:
                if (startScreen != null) {
                    startScreen.keyPressed(keyCode);
                    return;
                }
                return;
            case 2:
                if (this.menuScreen != null) {
                    this.menuScreen.keyPressed(keyCode);
                    return;
                }
                return;
            case 3:
                if (mapScreen != null) {
                    mapScreen.keyPressed(keyCode);
                    return;
                }
                return;
            case 4:
                if (rankScreen != null) {
                    rankScreen.keyPressed(keyCode);
                    return;
                }
                return;
            case 5:
                if (itemScreen != null) {
                    itemScreen.keyPressed(keyCode);
                    return;
                }
                return;
            case 6:
                if (settingsScreen != null) {
                    settingsScreen.keyPressed(keyCode);
                    return;
                }
                return;
            case 8:
                if (resultScreen != null) {
                    resultScreen.keyPressed(keyCode);
                    return;
                }
                return;
            case 9:
                if (battleScreen != null) {
                    battleScreen.keyPressed(keyCode);
                    return;
                }
                return;
            case 10:
                if (shopScreen != null) {
                    shopScreen.keyPressed(keyCode);
                    return;
                }
                return;
            case 11:
                if (introScreen != null) {
                    introScreen.keyPressed(keyCode);
                    return;
                }
                return;
            default:
                return;
        }
    }

    public final void keyReleased(int i) {
        switch (Constants.currentState) {
            case 1:
                if (startScreen != null) {
                    startScreen.keyReleased(i);
                    return;
                }
                return;
            case 2:
                if (this.menuScreen != null) {
                    this.menuScreen.keyReleased(i);
                    return;
                }
                return;
            case 3:
                if (mapScreen != null) {
                    mapScreen.keyReleased(i);
                    return;
                }
                return;
            case 4:
                if (rankScreen != null) {
                    rankScreen.keyReleased(i);
                    return;
                }
                return;
            case 5:
                if (itemScreen != null) {
                    itemScreen.keyReleased(i);
                    return;
                }
                return;
            case 6:
                if (settingsScreen != null) {
                    settingsScreen.keyReleased(i);
                    return;
                }
                return;
            case 8:
                if (resultScreen != null) {
                    resultScreen.keyReleased(i);
                    return;
                }
                return;
            case 9:
                if (battleScreen != null) {
                    battleScreen.keyReleased(i);
                    return;
                }
                return;
            case 10:
                if (shopScreen != null) {
                    shopScreen.keyReleased(i);
                    return;
                }
                return;
            case 11:
                if (introScreen != null) {
                    introScreen.keyReleased(i);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Screens are created lazily on first paint. Switching to some screens drops references to
     * others so they can be collected, and those screens are rebuilt on the next visit.
     */
    public final void paint(Graphics graphics) {
        graphics.setFont(GameData.gameFont);
        this.graphics = graphics;
        switch (Constants.currentState) {
            case 1:
                if (startScreen == null) {
                    startScreen = new LogoCanvas(midlet);
                }
                startScreen.paint(this.graphics);
                break;
            case 2:
                if (this.menuScreen == null) {
                    this.menuScreen = new TitleCanvas(midlet);
                }
                if (mapScreen == null) {
                    mapScreen = new MapScreen(midlet);
                }
                this.menuScreen.paint(this.graphics);
                break;
            case 3:
                if (mapScreen == null) {
                    mapScreen = new MapScreen(midlet);
                }
                if (this.menuScreen != null) {
                    this.menuScreen = null;
                }
                if (itemScreen != null) {
                    itemScreen = null;
                }
                if (rankScreen != null) {
                    rankScreen = null;
                }
                if (settingsScreen != null) {
                    settingsScreen = null;
                }
                if (resultScreen != null) {
                    resultScreen = null;
                }
                if (battleScreen != null) {
                    battleScreen = null;
                }
                mapScreen.paint(this.graphics);
                break;
            case 4:
                if (rankScreen == null) {
                    rankScreen = new HelpCanvas(midlet);
                }
                rankScreen.paint(this.graphics);
                break;
            case 5:
                if (itemScreen == null) {
                    itemScreen = new SplashCanvas(midlet);
                }
                if (itemScreen != null) {
                    itemScreen.paint(this.graphics);
                    break;
                }
                break;
            case 6:
                if (settingsScreen == null) {
                    settingsScreen = new VolumePanelCanvas(midlet);
                }
                settingsScreen.paint(this.graphics);
                break;
            case 8:
                if (resultScreen == null) {
                    resultScreen = new GameCanvas2(midlet);
                }
                itemScreen = null;
                rankScreen = null;
                settingsScreen = null;
                mapScreen = null;
                battleScreen = null;
                shopScreen = null;
                introScreen = null;
                resultScreen.paint(this.graphics);
                break;
            case 9:
                if (battleScreen == null) {
                    battleScreen = new GameCanvas3(midlet);
                }
                itemScreen = null;
                rankScreen = null;
                settingsScreen = null;
                mapScreen = null;
                resultScreen = null;
                shopScreen = null;
                battleScreen.paint(this.graphics);
                break;
            case 10:
                if (shopScreen == null) {
                    shopScreen = new EvtaVex.MapCanvas(midlet);
                }
                resultScreen = null;
                battleScreen = null;
                shopScreen.paint(this.graphics);
                break;
            case 11:
                if (introScreen == null) {
                    introScreen = new PaymentCanvas();
                }
                introScreen.paint(this.graphics);
                break;
        }
        this.graphics = null;
    }

    protected final void hideNotify() {
        try {
            midlet.music.player.stop();
        } catch (Exception e) {
        }
    }

    protected final void showNotify() {
        try {
            midlet.music.player.start();
        } catch (Exception e) {
        }
    }

    // 游戏更新方法
    public final void run() {
        Object holder = null;
        if (GameCanvas2.verifyCheck14()) {
            return;
        }
        while (true) {
            Object startRef = null;
            long startValue = 0;
            Object startExtra = null;
            this.frameStartTime = GameCanvas2.clockMillis();
            GameCanvas gameCanvas = this;
            // The amount in goldToSpend is moved out of gold in chunks of 5, 50 or 500 per
            // frame, with anything under 10 moved at once. A count of 1234 takes 500, 500, then 50
            // steps and so on, which gives a count-down animation.
            if (GameData.goldToSpend > 0) {
                if (GameData.goldToSpend < 10) {
                    GameData.gold -= GameData.goldToSpend;
                    GameData.goldToSpend -= GameData.goldToSpend;
                } else if (GameData.goldToSpend >= 1000) {
                    GameData.gold -= 500;
                    GameData.goldToSpend -= 500;
                } else if (GameData.goldToSpend >= 100) {
                    GameData.gold -= 50;
                    GameData.goldToSpend -= 50;
                } else if (GameData.goldToSpend >= 10) {
                    GameData.gold -= 5;
                    GameData.goldToSpend -= 5;
                }
            }
            // goldToAdd works the same way but adds, with the result capped at 999999.
            if (GameData.goldToAdd > 0) {
                if (GameData.goldToAdd < 10) {
                    GameData.gold += GameData.goldToAdd;
                    GameData.goldToAdd -= GameData.goldToAdd;
                } else if (GameData.goldToAdd >= 1000) {
                    GameData.gold += 500;
                    GameData.goldToAdd -= 500;
                } else if (GameData.goldToAdd >= 100) {
                    GameData.gold += 50;
                    GameData.goldToAdd -= 50;
                } else if (GameData.goldToAdd >= 10) {
                    GameData.gold += 5;
                    GameData.goldToAdd -= 5;
                }
                if (GameData.gold > 999999) {
                    GameData.gold = 999999;
                }
            }
            // Only the result screen and shop screen get a separate update step here. Other
            // screens update inside paint.
            switch (Constants.currentState) {
                case 8:
                    if (gameCanvas.resultScreen != null) {
                        gameCanvas.resultScreen.update();
                        break;
                    }
                    break;
                case 10:
                    if (gameCanvas.shopScreen != null) {
                        gameCanvas.shopScreen.updateScene();
                        break;
                    }
                    break;
            }
            super.repaint();
            // Frames are capped at about 38 ms. The sleep covers whatever time is left in the
            // frame.
            if (20L > Runtime.getRuntime().freeMemory()) {
                System.gc();
            }
            Object endRef = null;
            long endValue = 0;
            Object endExtra = null;
            this.frameEndTime = GameCanvas2.clockMillis();
            this.frameDuration = this.frameEndTime - this.frameStartTime;
            try {
                if (38L > this.frameDuration) {
                    Thread.sleep(38L - this.frameDuration);
                }
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Returns null if the property is missing or reading fails. If any character is in the range
     * 0x80..0xFF, the value is re-decoded from its default-charset bytes as UTF-8.
     */
    public static String readAppProperty(String key) {
        try {
            String appProperty = ((MIDlet) midlet).getAppProperty(key);
            boolean flag = false;
            if (appProperty == null) {
                return null;
            } else {
                for (int i = 0; i < appProperty.length(); i++) {
                    if (appProperty.charAt(i) >= '\u0080' && appProperty.charAt(i) <= '\u00ff') {
                        flag = true;
                        break;
                    }
                }
                if (flag) {
                    return new String(appProperty.getBytes(), "utf-8");
                } else {
                    return appProperty;
                }
            }
        } catch (Exception e) {
            return null;
        }
    }
}
