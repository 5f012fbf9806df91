package EvtaVex;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameCanvas;
import unnamed.GameHud;
import unnamed.LoadingScreen;
import unnamed.Sprite;

/**
 * 游戏主画布类
 * 负责游戏界面的渲染
 * 继承Canvas并实现Runnable接口
 */
public final class GameCanvas2 extends Canvas implements Runnable {
    private MyMIDlet midlet;
    private Graphics graphics;
    private LoadingScreen currentPanel;
    private int enemyCount;
    private Sprite arrowSprite;
    private Sprite animA;
    private Sprite panelOptions;
    private Sprite animB;
    private Sprite cornerA;
    private Sprite animC;
    private Sprite banner;
    private Sprite[] bodies;
    private Sprite bossUnit;
    private Sprite cursorUnit;
    private Sprite bottomPanel;
    private Sprite animE;
    private Sprite animF;
    private Sprite[] slotSprites;
    private boolean[] slotAnimating;
    public static boolean activeFlag;
    private boolean showingDetail;
    private boolean panelReady;
    private int arrowOffset;
    private int subState;
    public static int counter;
    private int timer;
    private int cursorY;
    private int shakeX;
    private int shakeY;
    private int delay;
    private int offsetX;
    private int offsetY;
    private int quantity;
    private int[][] mapObjects;
    private Image checkImage;
    private Image tileImage;
    private Image backgroundImage2;
    private Image cellImage;
    private Image coinImage;
    private Image[] labelImages;
    private Image imgArrow;
    private Image arrowImage;
    private Image imgKey;
    private Image imgSpark;
    private Image[] itemImages;
    private Image[] menuImages;
    private Image[] statusImages;
    private Image goldIcon;
    private Image backgroundImage;
    private Image barLeft;
    private Image barRight;
    private Image portraitImage;
    private Image[] playerNames;
    private int cursor;
    private Image barImage;
    private int[] slotPositions;
    private Image imgLevelA;
    private Image textFrameImage;
    private int slideY;
    private int cursorIndex;
    private int pageStart;
    private int[][][] levelConfig;
    private boolean hovered;
    private boolean isStageStart;
    private boolean canAfford;
    private int barValue;
    private boolean paused;
    private Image ckImage;
    private Image ckImageAlt;
    private Image backImage;
    private Image propIcon;
    private int storeSlideX;
    private int bagSlideX;
    private int rankSlideX;
    private int menuIndex;
    private int slotCursor;
    private int slotStart;
    private int bagCursor;
    private int bagStart;
    private int rankIndex;
    private boolean animating;
    private boolean slotMode;
    private boolean canMove;
    private int step;

    // 绘制装备升级界面，首次调用时只加载所需图片
    private void drawUpgradePanel() {
        if (this.imgLevelA == null) {
            try {
                this.portraitImage = Image.createImage("/photo/p2.png");
                this.imgLevelA = Image.createImage("/ui/dzk.png");
                this.textFrameImage = Image.createImage("/ui/wenzik.png");
                // The first call only loads images and returns without drawing, so the panel first
                // appears on the next repaint. Because imgLevelA is the guard, a failed load
                // leaves it null and the load is retried on every call.
                return;
            } catch (IOException e) {
                return;
            }
        }
        if (this.imgLevelA != null) {
            for (int i = 0; i < this.levelConfig.length; i++) {
                for (int j = 0; j < this.levelConfig[i].length; j++) {
                    // Entries at (30, 66) are skipped, so no recipe frame is drawn at that
                    // position.
                    if (this.levelConfig[i][j][0] != 30 || this.levelConfig[i][j][1] != 66) {
                        this.graphics.drawImage(this.textFrameImage, this.levelConfig[i][j][0] + this.offsetX, this.levelConfig[i][j][1] + this.offsetY + this.slideY, 20);
                        // Recipe item ids are 1-based, so 1 is subtracted to index itemImages. An
                        // id of 0 would index -1 and throw.
                        this.graphics.drawImage(this.itemImages[GameData.upgradeRecipes[i][j][0] - 1], this.levelConfig[i][j][0] + this.offsetX + 11, this.levelConfig[i][j][1] + this.offsetY + this.slideY + 9, 20);
                        this.graphics.drawImage(GameHud.titleBadgeImage, this.levelConfig[i][j][0] + this.offsetX + 61, this.levelConfig[i][j][1] + this.offsetY + this.slideY + 12, 20);
                        GameHud.drawDigitsLeftAligned(this.graphics, this.levelConfig[i][j][0] + this.offsetX + 72, this.levelConfig[i][j][1] + this.offsetY + this.slideY + 10, GameData.upgradeRecipes[i][j][1]);
                        if (GameHud.hasRequiredItem(GameData.upgradeRecipes[i], j)) {
                            this.graphics.drawImage(this.checkImage, this.levelConfig[i][j][0] + this.offsetX + 76, this.levelConfig[i][j][1] + this.offsetY + this.slideY + 5, 20);
                        }
                    }
                }
            }
            // -140 表示面板已完全移出屏幕
            if (this.slideY != -140) {
                this.graphics.drawImage(this.imgLevelA, 21 + this.offsetX, 18 + this.offsetY + this.slideY, 20);
            }
            for (int i = 0; i < 3; i++) {
                // The equipment list draws three rows starting at pageStart, offset by 34 into
                // itemImages. For example, pageStart 2 draws images 36, 37 and 38.
                this.graphics.drawImage(this.itemImages[this.pageStart + i + 34], 74 + this.offsetX, 52 + (i * 23) + this.offsetY + this.slideY, 17);
            }
            if (this.panelReady) {
                if (!this.hovered && GameData.transitionStep == 1) {
                    // The key hint is drawn only while not hovered and transitionStep is 1. Once
                    // hovered, the spark replaces it at a fixed x that does not move with
                    // arrowOffset.
                    this.graphics.drawImage(this.imgKey, 128 + this.offsetX + this.arrowOffset, 51 + this.offsetY + this.slideY, 20);
                } else if (this.hovered) {
                    this.graphics.drawImage(this.imgSpark, 128 + this.offsetX, 52 + this.offsetY + this.slideY, 20);
                }
                if (GameData.transitionStep == 1) {
                    // The arrow moves opposite to arrowOffset, so it sways against the other hint
                    // arrows.
                    this.graphics.drawImage(this.arrowImage, 124 + this.offsetX - this.arrowOffset, 249 + this.offsetY, 20);
                }
                this.graphics.drawImage(GameHud.arrowImages[2], 66 + this.offsetX, 146 + this.offsetY + this.arrowOffset, 20);
                this.graphics.drawImage(GameHud.arrowImages[3], 66 + this.offsetX, 186 + this.offsetY - this.arrowOffset, 20);
                this.graphics.drawImage(GameHud.slashImage, 68 + this.offsetX, 164 + this.offsetY, 20);
                // These x values have no offsetX, so the page counter stays put while the rest of
                // the panel shakes or slides horizontally. The counter is 1-based: cursorIndex 0
                // on pageStart 0 shows 1.
                GameHud.drawDigitsRightAligned(this.graphics, 67, 164 + this.offsetY, this.cursorIndex + this.pageStart + 1);
                GameHud.drawDigitsLeftAligned(this.graphics, 77, 164 + this.offsetY, GameData.equipmentNames.length);
                // slideY is added to x here, so the selection frame also shifts sideways while the
                // panel slides vertically.
                this.panelOptions.setX(42 + this.offsetX + this.slideY);
                this.panelOptions.setY(58 + (this.cursorIndex * 23) + this.offsetY);
                this.animB.setX(104 + this.offsetX + this.slideY);
                this.animB.setY(58 + (this.cursorIndex * 23) + this.offsetY);
                this.panelOptions.paint(this.graphics);
                this.animB.paint(this.graphics);
                if (this.isStageStart) {
                    this.graphics.drawImage(this.barLeft, 120, 140, 17);
                    this.graphics.drawImage(this.barRight, 120, 167, 17);
                    this.graphics.setColor(233, 180, 97);
                    // The progress bar is 82 pixels wide at a full value of 30. For example,
                    // barValue 15 fills (15*82)/30 = 41 pixels. Values above 30 overflow the bar
                    // frame.
                    this.graphics.fillRect(79, 170, (this.barValue * 82) / 30, 4);
                    // While progress is below 30, only the in-progress label is drawn and the
                    // method returns. The result label appears only once the bar is full and
                    // paused is set.
                    if (this.barValue < 30) {
                        this.graphics.drawImage(this.statusImages[0], 120, 153, 17);
                        return;
                    }
                    if (this.paused) {
                        // When the bar is full, canAfford picks between the two result images.
                        if (this.canAfford) {
                            this.graphics.drawImage(this.statusImages[1], 120, 153, 17);
                        } else {
                            this.graphics.drawImage(this.statusImages[2], 120, 153, 17);
                        }
                    }
                }
            }
        }
    }

    // 绘制仓库与道具界面，首次调用时只加载所需图片
    private void drawStoragePanel() {
        if (this.ckImage == null) {
            // playerNames is reallocated before loading, so a failed load leaves it holding nulls.
            // ckImage stays null, so the whole load repeats on the next call.
            this.playerNames = new Image[9];
            try {
                this.portraitImage = Image.createImage("/photo/p0.png");
                this.backgroundImage = Image.createImage("/ui/propk.png");
                this.ckImage = Image.createImage("/ui/ckk.png");
                this.ckImageAlt = Image.createImage("/ui/ckk2.png");
                this.backImage = Image.createImage("/ui/ryk.png");
                this.goldIcon = Image.createImage("/ui/goldk.png");
                this.barImage = Image.createImage("/ui/sdtiao.png");
                for (int i = 0; i < this.playerNames.length; i++) {
                    // This loads nine name images, /wenzi/r0.png through r8.png. rankIndex must
                    // stay within 0..8 when drawing.
                    this.playerNames[i] = Image.createImage(new StringBuffer("/wenzi/r").append(i).append(".png").toString());
                }
                // The rank icon is loaded only when saveSlot is positive. It is loaded once for
                // the rankIndex in effect at that moment and is not reloaded when rankIndex
                // changes later.
                if (GameData.saveSlot > 0) {
                    this.propIcon = Image.createImage(new StringBuffer("/propIcon/r").append(this.rankIndex).append(".png").toString());
                    return;
                }
                // As with the upgrade panel, the loading call draws nothing.
                return;
            } catch (IOException e) {
                return;
            }
        }
        if (this.ckImage != null) {
            // A value of -130 means the store menu has fully slid off screen, so it is skipped.
            if (this.storeSlideX != -130) {
                this.graphics.drawImage(this.ckImage, 18 + this.offsetX + this.storeSlideX, 80 + this.offsetY, 20);
                for (int i = 0; i < 3; i++) {
                    this.graphics.drawImage(this.menuImages[i], 49 + this.offsetX + this.storeSlideX, 103 + this.offsetY + (i * 23), 20);
                }
                this.panelOptions.setX(42 + this.storeSlideX);
                this.panelOptions.setY(110 + (this.menuIndex * 23));
                this.animB.setX(103 + this.storeSlideX);
                this.animB.setY(110 + (this.menuIndex * 23));
                this.panelOptions.paint(this.graphics);
                this.animB.paint(this.graphics);
                if (this.animating) {
                    this.graphics.drawImage(this.barLeft, 120, 139, 17);
                    this.graphics.drawImage(this.barRight, 120, 166, 17);
                    this.graphics.setColor(233, 180, 97);
                    // This is the same 82-pixel bar scaled to a full value of 30. For example,
                    // step 10 fills 27 pixels.
                    this.graphics.fillRect(79, 169, (this.step * 82) / 30, 4);
                    if (this.step < 30) {
                        this.graphics.drawImage(this.menuImages[3], 120, 152, 17);
                    } else {
                        this.graphics.drawImage(this.menuImages[4], 120, 152, 17);
                    }
                }
            }
            // -96 in the first slot position marks the item slot row as hidden. The bag list and
            // slot cursor are drawn only when the row is visible.
            if (this.slotPositions[0] != -96) {
                // Positions are walked from last to first, so screen slot k-1 shows item index
                // (length-k)+slotStart. With length 4, k=4 draws item slotStart at
                // slotPositions[3], matching the cursor math that uses slotPositions[3] as the
                // left edge.
                for (int k = this.slotPositions.length; k > 0; k--) {
                    this.graphics.drawImage(this.backgroundImage, this.slotPositions[k - 1] + this.offsetX, 212 + this.offsetY, 20);
                    // Item id 0 means an empty slot. Non-zero ids are 1-based into propIcons.
                    if (GameData.itemSlots[(this.slotPositions.length - k) + this.slotStart][0] != 0) {
                        this.graphics.drawImage(GameCanvas.propIcons[GameData.itemSlots[(this.slotPositions.length - k) + this.slotStart][0] - 1], this.slotPositions[k - 1] + this.offsetX + 27, 212 + this.offsetY + 27, 3);
                        // Category 2 items show a coin and the value in column 2 instead of a
                        // count from column 1.
                        if (GameHud.findItemCategory(GameData.itemSlots[(this.slotPositions.length - k) + this.slotStart][0]) != 2) {
                            GameHud.drawNumberLeftAligned(this.graphics, this.slotPositions[k - 1] + this.offsetX + 38, 212 + this.offsetY + 36, GameData.itemSlots[(this.slotPositions.length - k) + this.slotStart][1]);
                        } else {
                            this.graphics.drawImage(this.coinImage, this.slotPositions[k - 1] + 24 + this.offsetX, 248 + this.offsetY, 20);
                            GameHud.drawNumberRightAligned(this.graphics, this.slotPositions[k - 1] + 43 + this.offsetX, 248 + this.offsetY, GameData.itemSlots[(this.slotPositions.length - k) + this.slotStart][2]);
                        }
                    }
                }
                if (this.bagSlideX == 0) {
                    this.graphics.drawImage(this.imgArrow, 103 + this.offsetX + this.arrowOffset, 52 + this.offsetY, 20);
                    this.graphics.drawImage(this.goldIcon, 17 + this.offsetX, 10 + this.offsetY, 20);
                    // The gold figure shown comes from GameData.selectedSlot.
                    GameHud.drawDigitsRightAligned(this.graphics, 89 + this.offsetX, 27 + this.offsetY, GameData.selectedSlot);
                    this.graphics.drawImage(GameHud.goldImage, 30 + this.offsetX, 26 + this.offsetY, 20);
                    // These arrows and slashes use fixed x without offsetX, while the digits
                    // beside them include offsetX, so they separate if offsetX is not zero.
                    this.graphics.drawImage(GameHud.arrowImages[2], 66, 54 + this.offsetY + this.arrowOffset, 20);
                    this.graphics.drawImage(GameHud.arrowImages[3], 66, 203 + this.offsetY - this.arrowOffset, 20);
                    this.graphics.drawImage(GameHud.arrowImages[0], 157 + this.arrowOffset, 197 + this.offsetY, 24);
                    this.graphics.drawImage(GameHud.arrowImages[1], 210 - this.arrowOffset, 197 + this.offsetY, 20);
                    this.graphics.drawImage(GameHud.slashImage, 179, 198 + this.offsetY, 20);
                    GameHud.drawDigitsRightAligned(this.graphics, 178 + this.offsetX, 198 + this.offsetY, this.slotCursor + this.slotStart + 1);
                    GameHud.drawDigitsLeftAligned(this.graphics, 188 + this.offsetX, 198 + this.offsetY, GameData.maxSlots);
                    this.graphics.drawImage(GameHud.slashImage, 36, 56 + this.offsetY, 20);
                    GameHud.drawDigitsRightAligned(this.graphics, 35 + this.offsetX, 56 + this.offsetY, this.bagCursor + this.bagStart + 1);
                    GameHud.drawDigitsLeftAligned(this.graphics, 45 + this.offsetX, 56 + this.offsetY, GameData.maxBagPages);
                }
                this.graphics.drawImage(this.ckImageAlt, 18 + this.offsetX + this.bagSlideX, 69 + this.offsetY, 20);
                for (int i = 0; i < 4; i++) {
                    // An out-of-range bag index near the end of bagSlots throws, and the exception
                    // is swallowed so that the missing rows are simply left blank.
                    try {
                        if (GameData.bagSlots[this.bagStart + i][0] != 0) {
                            this.graphics.drawImage(this.itemImages[GameData.bagSlots[this.bagStart + i][0] - 1], 74 + this.offsetX + this.bagSlideX, 92 + this.offsetY + (i * 23), 17);
                        }
                    } catch (Exception e) {
                    }
                }
                // In bag mode the two-piece cursor follows the bag rows. In slot mode a
                // four-corner frame surrounds a 54-pixel-wide slot cell.
                if (!this.slotMode) {
                    this.panelOptions.setX(47 + this.bagSlideX);
                    this.panelOptions.setY(98 + (this.bagCursor * 23));
                    this.animB.setX(101 + this.bagSlideX);
                    this.animB.setY(98 + (this.bagCursor * 23));
                    this.panelOptions.paint(this.graphics);
                    this.animB.paint(this.graphics);
                } else {
                    this.panelOptions.setX((this.slotCursor * 54) + this.offsetX + this.slotPositions[3] + 10);
                    this.panelOptions.setY(212 + this.offsetY + 10);
                    this.animB.setX((this.slotCursor * 54) + this.offsetX + this.slotPositions[3] + 40);
                    this.animB.setY(212 + this.offsetY + 10);
                    this.cornerA.setX((this.slotCursor * 54) + this.offsetX + this.slotPositions[3] + 10);
                    this.cornerA.setY(212 + this.offsetY + 40);
                    this.animC.setX((this.slotCursor * 54) + this.offsetX + this.slotPositions[3] + 40);
                    this.animC.setY(212 + this.offsetY + 40);
                    this.panelOptions.paint(this.graphics);
                    this.animB.paint(this.graphics);
                    this.cornerA.paint(this.graphics);
                    this.animC.paint(this.graphics);
                }
                for (int i = 0; i < this.slotSprites.length; i++) {
                    this.slotSprites[i].setX((i * 54) + this.offsetX + this.slotPositions[3] + 27);
                    this.slotSprites[i].setY(212 + this.offsetY + 27);
                    // The pick-up animation advances only while the frame is below 17, and it is
                    // painted only for non-empty slots. Empty slots still advance the frame but
                    // are not painted.
                    if (this.slotAnimating[i] && this.slotSprites[i].getFrame() < 17) {
                        this.slotSprites[i].nextFrame();
                        if (GameData.itemSlots[i + this.slotStart][0] != 0) {
                            this.slotSprites[i].paint(this.graphics);
                        }
                    }
                    // Reaching frame id 17 clears the flag, so the animation stops on its next
                    // check.
                    if (this.slotSprites[i].getFrameId() == 17) {
                        this.slotAnimating[i] = false;
                    }
                }
            }
            // A value of -150 means the rank panel is fully off screen.
            if (this.rankSlideX != -150) {
                this.graphics.drawImage(this.backImage, 18 + this.offsetX + this.rankSlideX, 24 + this.offsetY, 20);
                // rankIndex indexes the nine loaded name images and must be in 0..8.
                this.graphics.drawImage(this.playerNames[this.rankIndex], 98 + this.offsetX + this.rankSlideX, 47 + this.offsetY, 17);
                // propIcon is null when saveSlot was 0 at load time, so nothing is drawn for it.
                if (this.propIcon != null) {
                    this.graphics.drawImage(this.propIcon, 85 + this.offsetX + this.rankSlideX, 105 + this.offsetY, 3);
                }
                if (this.showingDetail) {
                    this.graphics.drawImage(GameHud.slashImage, 75, 165 + this.offsetY, 20);
                    // The rank counter shows rankIndex without adding 1, out of saveSlot.
                    GameHud.drawDigitsRightAligned(this.graphics, 74 + this.offsetX, 165 + this.offsetY, this.rankIndex);
                    GameHud.drawDigitsLeftAligned(this.graphics, 84 + this.offsetX, 165 + this.offsetY, GameData.saveSlot);
                    this.graphics.drawImage(GameHud.arrowImages[0], 55 + this.arrowOffset, 164 + this.offsetY, 24);
                    this.graphics.drawImage(GameHud.arrowImages[1], 105 - this.arrowOffset, 164 + this.offsetY, 20);
                }
            }
            if (this.storeSlideX == 0) {
                this.graphics.drawImage(GameHud.arrowImages[2], 66 + this.offsetX, 60 + this.offsetY + this.arrowOffset, 20);
                this.graphics.drawImage(GameHud.arrowImages[3], 66 + this.offsetX, 195 + this.offsetY - this.arrowOffset, 20);
            }
            // Outside detail view, the command icon slides by cursor. In detail view, only
            // menuIndex 0 draws a command icon, and its choice depends on slotMode.
            if (!this.showingDetail) {
                GameHud.drawCommandIcon(this.graphics, 1, 15, 11 + this.offsetX + this.cursor, -11 + this.offsetY);
            } else if (this.menuIndex == 0) {
                if (!this.slotMode) {
                    GameHud.drawCommandIcon(this.graphics, 1, 9, 11 + this.offsetX, -11 + this.offsetY);
                } else {
                    GameHud.drawCommandIcon(this.graphics, 1, 8, 11 + this.offsetX, -11 + this.offsetY);
                }
                if (this.canMove) {
                    // The quantity box overlays fixed screen coordinates with no offset.
                    this.graphics.drawImage(this.barImage, 61, 104, 20);
                    GameHud.drawDigitsLeftAligned(this.graphics, 124, 128, this.quantity);
                    this.graphics.drawImage(GameHud.arrowImages[0], 117 + this.arrowOffset, 127 + this.offsetY, 24);
                    this.graphics.drawImage(GameHud.arrowImages[1], 139 - this.arrowOffset, 127 + this.offsetY, 20);
                    // 单价与总价
                    if (!this.slotMode) {
                        // The price lookup uses the selected item id minus 1. An empty selection
                        // (id 0) would index -1, so canMove must only be set for non-empty items.
                        // The total is the unit price times quantity.
                        GameHud.drawDigitsLeftAligned(this.graphics, 105, 151, GameData.itemPriceList[GameData.bagSlots[this.bagCursor + this.bagStart][0] - 1]);
                        GameHud.drawDigitsLeftAligned(this.graphics, 105, 174, GameData.itemPriceList[GameData.bagSlots[this.bagCursor + this.bagStart][0] - 1] * this.quantity);
                    } else {
                        GameHud.drawDigitsLeftAligned(this.graphics, 105, 151, GameData.itemPriceList[GameData.itemSlots[this.slotCursor + this.slotStart][0] - 1]);
                        GameHud.drawDigitsLeftAligned(this.graphics, 105, 174, GameData.itemPriceList[GameData.itemSlots[this.slotCursor + this.slotStart][0] - 1] * this.quantity);
                    }
                }
            }
        }
    }

    // 在指定地图坐标上方绘制提示动画
    private void drawMarker(int x, int y) {
        this.animA.setX(x + this.offsetX + this.shakeX);
        // The marker floats 30 pixels above the given point and follows the same shake as the map.
        // Each call advances one frame, so a marker drawn twice in a frame animates twice as fast.
        this.animA.setY(y + this.offsetY + this.shakeY - 30);
        this.animA.paint(this.graphics);
        this.animA.nextFrame();
    }

    // 绘制地图上的人物与物件，第5列为物件类型
    private void drawMapObjects() {
        // All body sprites are advanced once per frame, whether or not they are drawn. Several map
        // objects of the same type share one sprite and are drawn at each position.
        for (int i = 0; i < this.bodies.length; i++) {
            this.bodies[i].nextFrame();
        }
        this.bossUnit.nextFrame();
        for (int i = 0; i < this.mapObjects.length; i++) {
            // Column 4 holds the object type. Negative values pick a character sprite, and the
            // mapping to bodies is not sequential (-9 uses bodies[7] and -6 uses bodies[8]).
            // Unlisted types are not drawn.
            switch (this.mapObjects[i][4]) {
                case -13:
                    // Column 5 chooses the action for type -13. Any non-zero value selects action
                    // 1.
                    if (this.mapObjects[i][5] == 0) {
                        this.bodies[12].setAction(0);
                    } else {
                        this.bodies[12].setAction(1);
                    }
                    this.bodies[12].setX(this.mapObjects[i][0] + this.offsetX + this.shakeX);
                    this.bodies[12].setY(this.mapObjects[i][1] + this.offsetY + this.shakeY);
                    this.bodies[12].paint(this.graphics);
                    break;
                case -12:
                    this.bodies[11].setX(this.mapObjects[i][0] + this.offsetX + this.shakeX);
                    this.bodies[11].setY(this.mapObjects[i][1] + this.offsetY + this.shakeY);
                    this.bodies[11].paint(this.graphics);
                    break;
                case -11:
                    this.bodies[10].setX(this.mapObjects[i][0] + this.offsetX + this.shakeX);
                    this.bodies[10].setY(this.mapObjects[i][1] + this.offsetY + this.shakeY);
                    this.bodies[10].paint(this.graphics);
                    break;
                case -10:
                    this.bodies[9].setX(this.mapObjects[i][0] + this.offsetX + this.shakeX);
                    this.bodies[9].setY(this.mapObjects[i][1] + this.offsetY + this.shakeY);
                    this.bodies[9].paint(this.graphics);
                    break;
                case -9:
                    this.bodies[7].setX(this.mapObjects[i][0] + this.offsetX + this.shakeX);
                    this.bodies[7].setY(this.mapObjects[i][1] + this.offsetY + this.shakeY);
                    this.bodies[7].paint(this.graphics);
                    break;
                case -8:
                    this.bodies[6].setX(this.mapObjects[i][0] + this.offsetX + this.shakeX);
                    this.bodies[6].setY(this.mapObjects[i][1] + this.offsetY + this.shakeY);
                    this.bodies[6].paint(this.graphics);
                    // Labels bob with arrowOffset and sit a fixed height above each character,
                    // which differs per type.
                    this.graphics.drawImage(this.labelImages[2], this.mapObjects[i][0] + this.offsetX + this.shakeX, (this.mapObjects[i][1] + this.offsetY + this.shakeY + this.arrowOffset) - 50, 17);
                    break;
                case -7:
                    this.bodies[4].setX(this.mapObjects[i][0] + this.offsetX + this.shakeX);
                    this.bodies[4].setY(this.mapObjects[i][1] + this.offsetY + this.shakeY);
                    this.bodies[4].paint(this.graphics);
                    break;
                case -6:
                    this.bodies[8].setX(this.mapObjects[i][0] + this.offsetX + this.shakeX);
                    this.bodies[8].setY(this.mapObjects[i][1] + this.offsetY + this.shakeY);
                    this.bodies[8].paint(this.graphics);
                    break;
                case -5:
                    this.bodies[5].setX(this.mapObjects[i][0] + this.offsetX + this.shakeX);
                    this.bodies[5].setY(this.mapObjects[i][1] + this.offsetY + this.shakeY);
                    this.bodies[5].paint(this.graphics);
                    this.graphics.drawImage(this.labelImages[4], this.mapObjects[i][0] + this.offsetX + this.shakeX, (this.mapObjects[i][1] + this.offsetY + this.shakeY + this.arrowOffset) - 60, 17);
                    // The marker appears over this character only while the game state is 8.
                    if (GameData.currentState == 8) {
                        drawMarker(this.mapObjects[i][0], this.mapObjects[i][1] + 10);
                        break;
                    }
                    break;
                case -4:
                    this.bodies[3].setX(this.mapObjects[i][0] + this.offsetX + this.shakeX);
                    this.bodies[3].setY(this.mapObjects[i][1] + this.offsetY + this.shakeY);
                    this.bodies[3].paint(this.graphics);
                    this.graphics.drawImage(this.labelImages[1], this.mapObjects[i][0] + this.offsetX + this.shakeX, (this.mapObjects[i][1] + this.offsetY + this.shakeY + this.arrowOffset) - 70, 17);
                    if (GameData.currentState == 1 || GameData.coinCount == 2) {
                        drawMarker(this.mapObjects[i][0], this.mapObjects[i][1]);
                        break;
                    }
                    break;
                case -3:
                    this.bodies[2].setX(this.mapObjects[i][0] + this.offsetX + this.shakeX);
                    this.bodies[2].setY(this.mapObjects[i][1] + this.offsetY + this.shakeY);
                    this.bodies[2].paint(this.graphics);
                    this.graphics.drawImage(this.labelImages[3], this.mapObjects[i][0] + this.offsetX + this.shakeX, (this.mapObjects[i][1] + this.offsetY + this.shakeY + this.arrowOffset) - 50, 17);
                    break;
                case -2:
                    // Type -2 at x 134 is drawn with the separate boss sprite and label. Any other
                    // x uses bodies[1].
                    if (this.mapObjects[i][0] == 134) {
                        this.bossUnit.setX(this.mapObjects[i][0] + this.offsetX + this.shakeX);
                        this.bossUnit.setY(this.mapObjects[i][1] + this.offsetY + this.shakeY);
                        this.bossUnit.paint(this.graphics);
                        this.graphics.drawImage(this.labelImages[5], this.mapObjects[i][0] + this.offsetX + this.shakeX, (this.mapObjects[i][1] + this.offsetY + this.shakeY + this.arrowOffset) - 50, 17);
                        break;
                    } else {
                        this.bodies[1].setX(this.mapObjects[i][0] + this.offsetX + this.shakeX);
                        this.bodies[1].setY(this.mapObjects[i][1] + this.offsetY + this.shakeY);
                        this.bodies[1].paint(this.graphics);
                        break;
                    }
                case -1:
                    this.bodies[0].setX(this.mapObjects[i][0] + this.offsetX + this.shakeX);
                    this.bodies[0].setY(this.mapObjects[i][1] + this.offsetY + this.shakeY);
                    this.bodies[0].paint(this.graphics);
                    this.graphics.drawImage(this.labelImages[0], this.mapObjects[i][0] + this.offsetX + this.shakeX, (this.mapObjects[i][1] + this.offsetY + this.shakeY + this.arrowOffset) - 60, 17);
                    // The marker shows in state 10 or when itemCount is 2.
                    if (GameData.currentState == 10 || GameData.itemCount == 2) {
                        drawMarker(this.mapObjects[i][0], this.mapObjects[i][1] - 15);
                        break;
                    }
                    break;
                case 0:
                    // Type 0 is a tile whose image is drawn with its top-left corner placed at
                    // (column 0 minus column 2, column 1 minus column 3). Columns 2 and 3 act as
                    // the anchor offset.
                    this.graphics.drawImage(this.tileImage, (this.mapObjects[i][0] - this.mapObjects[i][2]) + this.offsetX + this.shakeX, (this.mapObjects[i][1] - this.mapObjects[i][3]) + this.offsetY + this.shakeY, 20);
                    break;
            }
        }
        this.cursorUnit.nextFrame();
        this.bottomPanel.nextFrame();
        // These sprites are painted before their positions are updated, so each one is drawn at
        // the position set on the previous frame, one frame behind the shake.
        this.cursorUnit.paint(this.graphics);
        this.bottomPanel.paint(this.graphics);
        this.cursorUnit.setX(this.offsetX + this.shakeX + 104);
        this.cursorUnit.setY(this.offsetY + this.shakeY + 450);
        this.bottomPanel.setX(this.offsetX + this.shakeX + 100);
        this.bottomPanel.setY(this.offsetY + this.shakeY + 470);
        this.animE.nextFrame();
        this.animF.nextFrame();
        this.animE.paint(this.graphics);
        this.animF.paint(this.graphics);
        this.animE.setX(this.offsetX + this.shakeX + 102);
        this.animE.setY(this.offsetY + this.shakeY + 456);
        this.animF.setX(this.offsetX + this.shakeX + 108);
        this.animF.setY(this.offsetY + this.shakeY + 461);
        // This image is drawn after the animE and animF sprites, so it covers them where they
        // overlap.
        this.graphics.drawImage(this.backgroundImage2, this.offsetX + this.shakeX + 74, this.offsetY + this.shakeY + 444, 20);
        this.banner.nextFrame();
        // One banner sprite is painted at two places, and both copies show the same frame.
        this.banner.setX(this.offsetX + this.shakeX + 405);
        this.banner.setY(this.offsetY + this.shakeY + 412);
        this.banner.paint(this.graphics);
        this.banner.setX(this.offsetX + this.shakeX + 340);
        this.banner.setY(this.offsetY + this.shakeY + 446);
        this.banner.paint(this.graphics);
    }
}
