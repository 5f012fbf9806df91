/*
 * Serves as the MIDlet's single full-screen canvas and routes key events and painting to one
 * screen object, chosen by the Constants.currentState code. Screens are created lazily the first
 * time their state is painted. Some states drop references to other screens, so those screens are
 * rebuilt from scratch when entered again. The run loop is the game's frame thread: it steps the
 * animated gold counters, updates the village or world map, requests a repaint and paces frames to
 * about 38 ms. Images, the Random instance and the MIDlet reference are static so other classes
 * can reach them.
 */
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

// 游戏入口canvas
public final class GameCanvas extends Canvas implements Runnable {
    // MIDlet
    static MyMIDlet midlet;
    // 付费界面
    private PaymentCanvas paymentScreen;
    // logo界面
    private LogoCanvas logoScreen;
    // 标题界面
    private TitleCanvas titleScreen;
    // 主菜单
    private MapScreen mainMenuScreen;
    // 帮助界面
    private HelpCanvas helpScreen;
    // 关于界面
    private SplashCanvas aboutScreen;
    // 设置界面
    private VolumePanelCanvas settingsScreen;
    // 村庄场景
    private GameCanvas2 villageScreen;
    // 对战场景
    private GameCanvas3 battleScreen;
    // 世界地图
    private EvtaVex.MapCanvas worldMapScreen;

    // 主界面图片
    public static Image[] uiImages;
    // 道具图片
    public static Image[] propIcons;
    // 快捷道具图片
    public static Image[] quickItemIcons;
    // 技能图片
    public static Image[] skillIcons;

    // 随机生成器
    public static Random random;

    // 帧开始时间
    private long frameStartTime;
    // 帧结束时间
    private long frameEndTime;
    // 持续时间
    private long frameDuration;

    /**
     * Holds the Graphics passed to paint only while paint runs; it is cleared at the end so no
     * screen keeps a stale context.
     */
    private Graphics graphics;

    public GameCanvas(MyMIDlet midlet2) {
        // Static, so constructing a second canvas would replace the MIDlet that readAppProperty
        // and every screen constructor use.
        midlet = midlet2;
        // The static Random is shared by all classes that read GameCanvas.random.
        random = new Random();
        // 设置为全屏模式
        super.setFullScreenMode(true);
        // 加载图片
        loadImages();
    }

    // 加载图片
    private static void loadImages() {
        // The sizes fix the index ranges used below: 7 UI images, 11 quick-item icons, 5 skill
        // icons and 51 item icons.
        uiImages = new Image[7];
        propIcons = new Image[51];
        quickItemIcons = new Image[11];
        skillIcons = new Image[5];
        int i = 0;
        // One try block covers every load, so the first missing file ends loading there and leaves
        // that slot and all later slots null without any error.
        try {
            // 加载主界面ui图片，下标0-6
            while (i < uiImages.length) {
                uiImages[i] = Image.createImage("/ui/dby" + i + ".png");
                i++;
            }

            //加载快捷道具图片，下标0-10
            for (int j = 0; j < quickItemIcons.length; j++) {
                quickItemIcons[j] = Image.createImage("/propIcon/s" + j + ".png");
            }

            // 加载技能图片，下标0-4
            for (int j = 0; j < skillIcons.length; j++) {
                skillIcons[j] = Image.createImage("/propIcon/k" + j + ".png");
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

    /**
     * Touch input is ignored on every screen.
     */
    public final void pointerPressed(int x, int y) {
    }

    public final void pointerReleased(int x, int y) {
    }

    public final void keyPressed(int keyCode) {
        // Key presses are dropped while a GameHud transition runs; keyReleased below has no such
        // guard.
        if (GameHud.transitionActive) {
            return;
        }
        // State 7 has no case, so, like any unknown state, it ignores keys. A state whose screen
        // has not been painted yet is also skipped by the null check.
        switch (Constants.currentState) {
            case 1:
                if (logoScreen != null) {
                    logoScreen.keyPressed(keyCode);
                    return;
                }
                return;
            case 2:
                if (this.titleScreen != null) {
                    this.titleScreen.keyPressed(keyCode);
                    return;
                }
                return;
            case 3:
                if (mainMenuScreen != null) {
                    mainMenuScreen.keyPressed(keyCode);
                    return;
                }
                return;
            case 4:
                if (helpScreen != null) {
                    helpScreen.keyPressed(keyCode);
                    return;
                }
                return;
            case 5:
                if (aboutScreen != null) {
                    aboutScreen.keyPressed(keyCode);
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
                if (villageScreen != null) {
                    villageScreen.keyPressed(keyCode);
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
                if (worldMapScreen != null) {
                    worldMapScreen.keyPressed(keyCode);
                    return;
                }
                return;
            case 11:
                if (paymentScreen != null) {
                    paymentScreen.keyPressed(keyCode);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Mirrors keyPressed and forwards to the same screen for each state code.
     */
    public final void keyReleased(int keyCode) {
        switch (Constants.currentState) {
            case 1:
                if (logoScreen != null) {
                    logoScreen.keyReleased(keyCode);
                    return;
                }
                return;
            case 2:
                if (this.titleScreen != null) {
                    this.titleScreen.keyReleased(keyCode);
                    return;
                }
                return;
            case 3:
                if (mainMenuScreen != null) {
                    mainMenuScreen.keyReleased(keyCode);
                    return;
                }
                return;
            case 4:
                if (helpScreen != null) {
                    helpScreen.keyReleased(keyCode);
                    return;
                }
                return;
            case 5:
                if (aboutScreen != null) {
                    aboutScreen.keyReleased(keyCode);
                    return;
                }
                return;
            case 6:
                if (settingsScreen != null) {
                    settingsScreen.keyReleased(keyCode);
                    return;
                }
                return;
            case 8:
                if (villageScreen != null) {
                    villageScreen.keyReleased(keyCode);
                    return;
                }
                return;
            case 9:
                if (battleScreen != null) {
                    battleScreen.keyReleased(keyCode);
                    return;
                }
                return;
            case 10:
                if (worldMapScreen != null) {
                    worldMapScreen.keyReleased(keyCode);
                    return;
                }
                return;
            case 11:
                if (paymentScreen != null) {
                    paymentScreen.keyReleased(keyCode);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Sets the shared game font before delegating, so each screen starts painting with it.
     */
    public final void paint(Graphics graphics) {
        graphics.setFont(GameData.gameFont);
        this.graphics = graphics;
        switch (Constants.currentState) {
            case 1:
                if (logoScreen == null) {
                    logoScreen = new LogoCanvas(midlet);
                }
                logoScreen.paint(this.graphics);
                break;
            case 2:
                // Entering the title state also creates the main menu screen ahead of time, so it
                // already exists when state 3 is first painted.
                if (this.titleScreen == null) {
                    this.titleScreen = new TitleCanvas(midlet);
                }
                if (mainMenuScreen == null) {
                    mainMenuScreen = new MapScreen(midlet);
                }
                this.titleScreen.paint(this.graphics);
                break;
            case 3:
                if (mainMenuScreen == null) {
                    mainMenuScreen = new MapScreen(midlet);
                }
                // State 3 releases the title, help, about, settings, village and battle screens
                // but keeps the world map and payment screens.
                if (this.titleScreen != null) {
                    this.titleScreen = null;
                }
                if (aboutScreen != null) {
                    aboutScreen = null;
                }
                if (helpScreen != null) {
                    helpScreen = null;
                }
                if (settingsScreen != null) {
                    settingsScreen = null;
                }
                if (villageScreen != null) {
                    villageScreen = null;
                }
                if (battleScreen != null) {
                    battleScreen = null;
                }
                mainMenuScreen.paint(this.graphics);
                break;
            case 4:
                if (helpScreen == null) {
                    helpScreen = new HelpCanvas(midlet);
                }
                helpScreen.paint(this.graphics);
                break;
            case 5:
                if (aboutScreen == null) {
                    aboutScreen = new SplashCanvas(midlet);
                }
                if (aboutScreen != null) {
                    aboutScreen.paint(this.graphics);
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
                if (villageScreen == null) {
                    villageScreen = new GameCanvas2(midlet);
                }
                // State 8 releases every other screen, so returning to any of them later rebuilds
                // it with fresh state.
                aboutScreen = null;
                helpScreen = null;
                settingsScreen = null;
                mainMenuScreen = null;
                battleScreen = null;
                worldMapScreen = null;
                paymentScreen = null;
                villageScreen.paint(this.graphics);
                break;
            case 9:
                if (battleScreen == null) {
                    battleScreen = new GameCanvas3(midlet);
                }
                // State 9 releases the same screens as state 8 except the payment screen, which
                // survives.
                aboutScreen = null;
                helpScreen = null;
                settingsScreen = null;
                mainMenuScreen = null;
                villageScreen = null;
                worldMapScreen = null;
                battleScreen.paint(this.graphics);
                break;
            case 10:
                if (worldMapScreen == null) {
                    worldMapScreen = new EvtaVex.MapCanvas(midlet);
                }
                // The world map releases only the village and battle screens, so menus kept from
                // before stay alive.
                villageScreen = null;
                battleScreen = null;
                worldMapScreen.paint(this.graphics);
                break;
            case 11:
                if (paymentScreen == null) {
                    paymentScreen = new PaymentCanvas();
                }
                paymentScreen.paint(this.graphics);
                break;
        }
        this.graphics = null;
    }

    /**
     * Music is stopped when the canvas is hidden and restarted when it is shown again. Any
     * exception, including a missing player object, is swallowed.
     */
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
        // When this check returns true, run ends before the loop starts, so no frame updates or
        // repaints are ever requested.
        if (GameCanvas2.verifyCheck14()) {
            return;
        }
        while (true) {
            this.frameStartTime = GameCanvas2.clockMillis();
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
                // The cap applies only when adding; spending does not stop gold from going below
                // zero here.
                if (GameData.gold > 999999) {
                    GameData.gold = 999999;
                }
            }
            // Only the village and the world map get a separate update step here. Other
            // screens update inside paint.
            switch (Constants.currentState) {
                // The village and world map are updated on this thread, while their painting
                // happens later on the UI thread.
                case 8:
                    if (this.villageScreen != null) {
                        this.villageScreen.update();
                        break;
                    }
                    break;
                case 10:
                    if (this.worldMapScreen != null) {
                        this.worldMapScreen.updateScene();
                        break;
                    }
                    break;
            }
            // repaint only queues a paint request; paint runs asynchronously, so state changed
            // after this line may show in the same frame.
            super.repaint();
            // freeMemory is in bytes, so a collection is forced only when the heap is practically
            // exhausted.
            if (20L > Runtime.getRuntime().freeMemory()) {
                System.gc();
            }
            this.frameEndTime = GameCanvas2.clockMillis();
            this.frameDuration = this.frameEndTime - this.frameStartTime;
            try {
                // Work that takes 10 ms sleeps 28 ms. Frames that take 38 ms or longer do not
                // sleep at all, so the loop runs at no more than about 26 frames per second.
                if (38L > this.frameDuration) {
                    Thread.sleep(38L - this.frameDuration);
                }
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Reads a descriptor or manifest attribute. It returns null when the key is missing or when
     * any exception occurs.
     */
    public static String readAppProperty(String key) {
        try {
            String appProperty = midlet.getAppProperty(key);
            boolean hasHighByte = false;
            if (appProperty == null) {
                return null;
            } else {
                for (int i = 0; i < appProperty.length(); i++) {
                    // A character in the range 0x80 to 0xFF suggests UTF-8 bytes that were read as
                    // single-byte characters.
                    if (appProperty.charAt(i) >= '\u0080' && appProperty.charAt(i) <= '\u00ff') {
                        hasHighByte = true;
                        break;
                    }
                }
                if (hasHighByte) {
                    // getBytes uses the platform default charset. Decoding those bytes as UTF-8
                    // restores the multibyte text only when that charset maps such characters
                    // one-to-one to bytes.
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
