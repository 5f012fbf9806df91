package EvtaVex;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.AnimSprite;
import unnamed.GameEngine;
import unnamed.GameHud;
import unnamed.PropData;

public final class GameCanvas2 extends Canvas implements Runnable {

	private MyMIDlet midlet;

	private Graphics graphics;

	private GameEngine engine;

	private int mode;

	private AnimSprite menuSprite;

	private AnimSprite effectSprite;

	private AnimSprite panelOptions;
	
	private AnimSprite animB;

	private AnimSprite cornerA;

	private AnimSprite animC;

	private AnimSprite[] bodies;
	
	private AnimSprite bossUnit;
	
	private AnimSprite cursorUnit;

	private AnimSprite arrowSprite;

	private AnimSprite bottomPanel;

	private AnimSprite[] flashSprites;
	
	private boolean[] flags;
	
	public static boolean paused;

	private boolean confirming;

	private boolean tempBool;

	private int shakeOffset;

	public static int gameState;

	private int originX;

	private int originY;
	
	private Image[] bgImages;

	private Image checkImage;

	private Image panelImage;

	private Image iconImage;

	private Image markImage;

	private Image coinImage;

	private Image footerIcon;

	private Image arrowImage;

	private Image blankImage;
	
	private Image imgKey;

	private Image[] animPlayer;

	private Image[] animItem;

	private Image[] animBoss;

	private Image backgroundImage;

	private Image barLeft;

	private Image barRight;

	private Image imgDialog;

	private Image[] imageTags;
	
	private Image[] imageIcons;
	
	private Image[] extraImages;

	private int pageIndex;

	private int commandOffset;
	
	private Image imgPause;

	private Image imgResume;

	private int menuY2;

	private int menuOffset;

	private int hitCounter;

	private Image menuBackground;

	private int introStep;

	private int menuY;

	private Image frameImage;

	private Image cursorImage;

	private int[] slotX;

	private Image imgCredits;
	
	private Image battleBanner;

	private Image imgStart;

	private int bannerX;

	private int slideOffset;

	private int effectId;

	private int itemIndex;
	
	private int selectedSlot;

	private int actionTimer;

	private boolean hasRepeat;
	
	private int[][][] gridCells;
	
	private Image cellBackground;

	private boolean hovered;

	private boolean isStageStart;

	private int barValue;

    /**
     * 绘制菜单面板：首次调用时加载资源，之后绘制面板内容
     */
    private void drawMenuPanel()
    {
        // 初始资源加载
        if (imgPause == null)
        {
            // drawMenuPanel and drawSelectPanel both assign imageTags, imageIcons and imgDialog,
            // but each checks a different field before loading, so after both have run these
            // arrays hold whichever set was loaded last.
            imageTags = new Image[12];
            imageIcons = new Image[11];
            extraImages = new Image[9];
            // A failed load ends the try at that file, so images after it stay null while imgPause
            // may already be set, and the load is not tried again.
            try
            {
                imgPause = Image.createImage("/ui/qzmenu1.png");
                imgResume = Image.createImage("/ui/qzmenu2.png");
                imgDialog = Image.createImage("/photo/p5.png");
                for (int i = 0; i < imageTags.length; i++)
                {
                    imageTags[i] = Image.createImage("/wenzi/m" + i + ".png");
                }
                for (int i = 0; i < imageIcons.length; i++)
                {
                    imageIcons[i] = Image.createImage("/miniMap/z" + i + ".png");
                }
                for (int i = 0; i < extraImages.length; i++)
                {
                    extraImages[i] = Image.createImage("/wenzi/r" + i + ".png");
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
            graphics.drawImage(imgPause, 21, menuY2 + 17 + originY + menuOffset, 20);
            // The resume image sits 130 px above the pause image, and menuOffset moves it the
            // opposite way, so the two slide apart as menuOffset grows.
            graphics.drawImage(imgResume, 21, menuY2 + 17 + originY - (130 + menuOffset), 20);
            graphics.drawImage(imageTags[GameData.stageNumber - 1], 103, 40 + menuY2 + originY + menuOffset, 17);
            graphics.drawImage(imageIcons[GameData.levelIndexes[GameData.stageNumber - 1]], 103, 68 + menuY2 + originY + menuOffset, 17);
            // This line and the two above index by stageNumber - 1, so stageNumber must be 1..12;
            // the values read must stay within 0..10 (levelIndexes) and 0..8 (skillIds), the sizes
            // of the arrays built above.
            graphics.drawImage(extraImages[GameData.skillIds[GameData.stageNumber - 1]], 103, 96 + menuY2 + originY + menuOffset, 17);

            // 绘制金币数量
            graphics.drawImage(GameHud.goldImage, 60, menuY2 + 71 + originY - (130 + menuOffset), 20);
            graphics.drawImage(GameHud.plusImage, 71, menuY2 + 74 + originY - (130 + menuOffset), 20);
            GameHud.drawNumberLeftAligned(graphics, 80, menuY2 + 72 + originY - (130 + menuOffset),
                    GameData.priceTable[GameData.stageNumber - 1]);

            // 绘制底部箭头和页码
            graphics.drawImage(GameHud.arrowImages[0], 63 + shakeOffset, 130 + originY, Graphics.TOP | Graphics.RIGHT);
            graphics.drawImage(GameHud.arrowImages[1], 104 - shakeOffset, 130 + originY, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(GameHud.slashImage, 79, 131 + originY, Graphics.TOP | Graphics.LEFT);
            // hitCounter is zero-based, so the pager reads "1/2" or "2/2"; the total of 2 is fixed
            // here.
            GameHud.drawDigitsRightAligned(graphics, 78, 131 + originY, hitCounter + 1);
            GameHud.drawNumberLeftAligned(graphics, 88, 131 + originY, 2);
        }
    }

    /**
     * 绘制关卡选择面板：首次调用时加载资源，之后绘制当前页的内容
     */
    private void drawSelectPanel()
    {
        // Only menuBackground is checked, so a failed load of a later image leaves it null and
        // ends the method before the draw branch runs.
        if (menuBackground == null)
        {
            imageTags = new Image[12];
            imageIcons = new Image[11];
            try
            {
                imgDialog = Image.createImage("/photo/p3.png");
                menuBackground = Image.createImage("/ui/jgmenu.png");
                for (int i = 0; i < imageTags.length; i++)
                {
                    imageTags[i] = Image.createImage("/wenzi/f" + i + ".png");
                }
                for (int i = 0; i < imageIcons.length; i++)
                {
                    imageIcons[i] = Image.createImage("/miniMap/z" + i + ".png");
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
            graphics.drawImage(menuBackground, 21, menuY + 17 + originY, 20);
            // introStep is one-based, 1..12, to match the 12 tags; the switch below uses introStep
            // - 1 as cases 0..11.
            graphics.drawImage(imageTags[introStep - 1], 101, menuY + 53 + originY, 17);
            graphics.drawImage(imageIcons[GameData.enemyTypes[introStep - 1]], 101, 75 + menuY + originY, 17);

            // 根据当前页绘制属性信息
            switch (introStep - 1)
            {
                case 0:
                    graphics.drawImage(GameHud.goldImage, 50 + originX, 151 + menuY + originY, 20);
                    graphics.drawImage(GameHud.plusImage, 61 + originX, 154 + menuY + originY, 20);
                    GameHud.drawNumberLeftAligned(graphics, 70 + originX, 152 + menuY + originY, 200);
                    break;
                case 1:
                    graphics.drawImage(GameHud.goldImage, 50 + originX, 151 + menuY + originY, 20);
                    graphics.drawImage(GameHud.plusImage, 61 + originX, 154 + menuY + originY, 20);
                    GameHud.drawNumberLeftAligned(graphics, 70 + originX, 152 + menuY + originY, 500);
                    break;
                case 2:
                    // Anchor 36 is BOTTOM|LEFT, so these icons hang above y, while anchor 20
                    // (TOP|LEFT) and 17 (TOP|HCENTER) place images below it.
                    graphics.drawImage(PropData.propIcons[8], 50 + originX, 165 + menuY + originY, 36);
                    graphics.drawImage(GameHud.titleBadgeImage, 77 + originX, 165 + menuY + originY, 36);
                    // The count is drawn at x 88 without originX, unlike the icons beside it, so
                    // it stays put when originX changes.
                    GameHud.drawNumberLeftAligned(graphics, 88, 153 + menuY + originY, 2);
                    graphics.drawImage(animPlayer[8], 75 + originX, 170 + menuY + originY, 17);
                    break;
                case 3:
                    graphics.drawImage(GameHud.goldImage, 50 + originX, 151 + menuY + originY, 20);
                    graphics.drawImage(GameHud.plusImage, 61 + originX, 154 + menuY + originY, 20);
                    GameHud.drawNumberLeftAligned(graphics, 70 + originX, 152 + menuY + originY, 800);
                    break;
                case 4:
                    graphics.drawImage(PropData.propIcons[9], 50 + originX, 165 + menuY + originY, 36);
                    graphics.drawImage(GameHud.titleBadgeImage, 77 + originX, 165 + menuY + originY, 36);
                    GameHud.drawNumberLeftAligned(graphics, 88, 153 + menuY + originY, 2);
                    graphics.drawImage(animPlayer[9], 75 + originX, 170 + menuY + originY, 17);
                    break;
                case 5:
                    graphics.drawImage(GameHud.goldImage, 50 + originX, 151 + menuY + originY, 20);
                    graphics.drawImage(GameHud.plusImage, 61 + originX, 154 + menuY + originY, 20);
                    GameHud.drawNumberLeftAligned(graphics, 70 + originX, 152 + menuY + originY, 1000);
                    break;
                case 6:
                    graphics.drawImage(PropData.propIcons[12], 50 + originX, 165 + menuY + originY, 36);
                    graphics.drawImage(GameHud.titleBadgeImage, 77 + originX, 165 + menuY + originY, 36);
                    GameHud.drawNumberLeftAligned(graphics, 88, 153 + menuY + originY, 1);
                    graphics.drawImage(animPlayer[12], 75 + originX, 170 + menuY + originY, 17);
                    break;
                case 7:
                    graphics.drawImage(PropData.propIcons[11], 50 + originX, 165 + menuY + originY, 36);
                    graphics.drawImage(GameHud.titleBadgeImage, 77 + originX, 165 + menuY + originY, 36);
                    GameHud.drawNumberLeftAligned(graphics, 88, 153 + menuY + originY, 1);
                    graphics.drawImage(animPlayer[11], 75 + originX, 170 + menuY + originY, 17);
                    break;
                case 8:
                    // Pages 8 and 10 show two rewards, stacked 55 px apart at y 140 and 195,
                    // instead of one at y 165.
                    graphics.drawImage(PropData.propIcons[8], 50 + originX, 140 + menuY + originY, 36);
                    graphics.drawImage(GameHud.titleBadgeImage, 77 + originX, 140 + menuY + originY, 36);
                    GameHud.drawNumberLeftAligned(graphics, 88, 128 + menuY + originY, 1);
                    graphics.drawImage(animPlayer[8], 75 + originX, 145 + menuY + originY, 17);
                    graphics.drawImage(PropData.propIcons[9], 50 + originX, 195 + menuY + originY, 36);
                    graphics.drawImage(GameHud.titleBadgeImage, 77 + originX, 195 + menuY + originY, 36);
                    GameHud.drawNumberLeftAligned(graphics, 88, 183 + menuY + originY, 1);
                    graphics.drawImage(animPlayer[9], 75 + originX, 200 + menuY + originY, 17);
                    break;
                case 9:
                    graphics.drawImage(PropData.propIcons[10], 50 + originX, 165 + menuY + originY, 36);
                    graphics.drawImage(GameHud.titleBadgeImage, 77 + originX, 165 + menuY + originY, 36);
                    GameHud.drawNumberLeftAligned(graphics, 88, 153 + menuY + originY, 1);
                    graphics.drawImage(animPlayer[10], 75 + originX, 170 + menuY + originY, 17);
                    break;
                case 10:
                    graphics.drawImage(PropData.propIcons[11], 50 + originX, 140 + menuY + originY, 36);
                    graphics.drawImage(GameHud.titleBadgeImage, 77 + originX, 140 + menuY + originY, 36);
                    GameHud.drawNumberLeftAligned(graphics, 88, 128 + menuY + originY, 1);
                    graphics.drawImage(animPlayer[11], 75 + originX, 145 + menuY + originY, 17);
                    graphics.drawImage(PropData.propIcons[12], 50 + originX, 195 + menuY + originY, 36);
                    graphics.drawImage(GameHud.titleBadgeImage, 77 + originX, 195 + menuY + originY, 36);
                    GameHud.drawNumberLeftAligned(graphics, 88, 183 + menuY + originY, 1);
                    graphics.drawImage(animPlayer[12], 75 + originX, 200 + menuY + originY, 17);
                    break;
                case 11:
                    graphics.drawImage(GameHud.goldImage, 50 + originX, 151 + menuY + originY, 20);
                    graphics.drawImage(GameHud.plusImage, 61 + originX, 154 + menuY + originY, 20);
                    GameHud.drawNumberLeftAligned(graphics, 70 + originX, 152 + menuY + originY, 1200);
                    break;
                default:
                    break;
            }

            // 绘制底部关卡选择控件
            graphics.drawImage(GameHud.arrowImages[0], 60 + shakeOffset, 234 + originY, Graphics.TOP | Graphics.RIGHT);
            graphics.drawImage(GameHud.arrowImages[1], 112 - shakeOffset, 234 + originY, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(GameHud.slashImage, 81, 235 + originY, Graphics.TOP | Graphics.LEFT);
            GameHud.drawDigitsRightAligned(graphics, 80, 235 + originY, introStep);
            // The page total comes from the length of sideQuestDescriptions, so that array and the
            // 12 loaded tags must have the same count.
            GameHud.drawNumberLeftAligned(graphics, 90, 235 + originY, GameData.sideQuestDescriptions.length);
            if (imgDialog != null)
            {
                // Anchor 40 is BOTTOM|RIGHT; pageIndex << 2 moves the picture 4 px left per step,
                // so pageIndex 5 puts its right edge at 226.
                graphics.drawImage(imgDialog, 246 - (pageIndex << 2) + originX, 279 + originY, 40);
            }
            graphics.drawImage(footerIcon, 40 + shakeOffset, 250 + originY, 20);
        }
    }

    /**
     * 绘制信息面板（合成界面/格子界面）
     */
    private void drawInfoPanel()
    {
        if (backgroundImage == null)
        {
            try
            {
                // 加载合成界面所需图片
                backgroundImage = Image.createImage("/ui/propk.png");
                frameImage = Image.createImage("/ui/infok.png");
                cursorImage = Image.createImage("/ui/xzk.png");
                cellBackground = Image.createImage("/ui/wenzik.png");
                imgCredits = Image.createImage("/ui/xwwzk.png");
                battleBanner = Image.createImage("/wenzi/zzdj.png");
                imgStart = Image.createImage("/wenzi/sjzb.png");
                imgDialog = Image.createImage("/photo/p4.png");
            }
            catch (IOException e)
            {
                // 忽略异常
            }
        }
        else if (backgroundImage != null)
        {
            // 绘制合成格子
            if (tempBool && effectId == 0)
            {
                for (int i = 0; i < gridCells.length; i++)
                {
                    for (int j = 0; j < gridCells[i].length; j++)
                    {
                        // 坐标为 (30, 60) 的格子不绘制
                        if (!(gridCells[i][j][0] == 30 && gridCells[i][j][1] == 60))
                        {
                            graphics.drawImage(cellBackground, gridCells[i][j][0] + originX,
                                    gridCells[i][j][1] + originY + slideOffset, 20);
                            // Recipe item ids are one-based, so subtracting 1 gives the animPlayer
                            // index; an id of 0 would index -1.
                            graphics.drawImage(animPlayer[GameData.craftRecipes[i][j][0] - 1],
                                    gridCells[i][j][0] + originX + 11, gridCells[i][j][1] + originY + slideOffset + 10, 20);
                            graphics.drawImage(GameHud.titleBadgeImage, gridCells[i][j][0] + originX + 61,
                                    gridCells[i][j][1] + originY + slideOffset + 12, 20);
                            GameHud.drawNumberLeftAligned(graphics, gridCells[i][j][0] + originX + 72,
                                    gridCells[i][j][1] + originY + slideOffset + 10, GameData.craftRecipes[i][j][1]);
                            // The check mark is drawn only when hasRequiredItem reports entry j of
                            // this recipe as met.
                            if (GameHud.hasRequiredItem(GameData.craftRecipes[i], j))
                            {
                                graphics.drawImage(checkImage, gridCells[i][j][0] + originX + 76,
                                        gridCells[i][j][1] + originY + slideOffset + 5, 20);
                            }
                        }
                    }
                }

                // 操作提示箭头
                if (slideOffset != -270)
                {
                    // When not hovered, the blank hint shows only while weatherType is 1; when
                    // hovered, imgKey shows regardless of weatherType.
                    if (!hovered && GameData.weatherType == 1)
                    {
                        graphics.drawImage(blankImage, 128 + originX + shakeOffset, 45 + originY + slideOffset, 20);
                    }
                    else if (hovered)
                    {
                        graphics.drawImage(imgKey, 128 + originX, 46 + originY + slideOffset, 20);
                    }
                    if (GameData.weatherType == 1)
                    {
                        graphics.drawImage(arrowImage, 127 + originX - shakeOffset, 250 + originY, 20);
                    }
                    graphics.drawImage(GameHud.arrowImages[2], 126 + originX, 25 + originY + shakeOffset, 20);
                    graphics.drawImage(GameHud.arrowImages[3], 126 + originX, 230 + originY - shakeOffset, 20);
                }
            }

            // 绘制合成信息面板背景
            if (effectId == 0)
            {
                if (slideOffset != -270)
                {
                    graphics.drawImage(imgCredits, 20 + originX, 20 + originY + slideOffset, 20);
                    for (int i = 0; i < GameData.craftItemIds.length; i++)
                    {
                        // Rows are 23 px apart starting at y 43; the selection sprites below use
                        // 49 + itemIndex * 23, so they sit 6 px lower on the same row.
                        graphics.drawImage(animPlayer[GameData.craftItemIds[i] - 1],
                                74 + originX, 43 + i * 23 + originY + slideOffset, 17);
                    }
                }

                // 绘制进度条
                if (isStageStart)
                {
                    // This bar is drawn at fixed screen positions without originX or originY, so
                    // it does not move with the panel.
                    graphics.drawImage(barLeft, 120, 140, 17);
                    graphics.drawImage(barRight, 120, 167, 17);
                    graphics.setColor(0xe9, 0xb4, 0x61);
                    // Multiplying before dividing keeps precision: 30 fills the full 82 px, 15
                    // gives 41 px, and values above 30 draw past the end.
                    graphics.fillRect(79, 170, barValue * 82 / 30, 4);
                    // The image switches when barValue reaches 30, the same value that fills the
                    // bar.
                    if (barValue < 30)
                    {
                        graphics.drawImage(animItem[0], 120, 153, 17);
                    }
                    else
                    {
                        graphics.drawImage(animItem[1], 120, 153, 17);
                    }
                }

                panelOptions.setX(42 + originX + slideOffset);
                panelOptions.setY(49 + itemIndex * 23 + originY);
                animB.setX(105 + originX + slideOffset);
                animB.setY(49 + itemIndex * 23 + originY);
                panelOptions.paint(graphics);
                animB.paint(graphics);
            }
            else if (effectId == 1)
            {
                // 绘制格子选择界面
                if (slideOffset != -270)
                {
                    graphics.drawImage(backgroundImage, 46 + originX + slideOffset, 51 + originY, 20);
                    // Anchor 3 is HCENTER|VCENTER; the 27 px offset centres the icon in the slot
                    // frame.
                    graphics.drawImage(PropData.propIcons[21], 46 + originX + slideOffset + 27, 51 + originY + 27, 3);
                    GameHud.drawNumberRightAligned(graphics, 46 + originX + slideOffset + 43, 51 + originY + 36,
                            countItem(22));
                    graphics.drawImage(frameImage, 23 + originX, 105 + originY + slideOffset, 20);
                    for (int i = 0; i < 5; i++)
                    {
                        // Only items with id 23 or above show bonuses; a smaller id shows 0 on
                        // every row.
                        if (GameData.playerStats[selectedSlot][0] - 23 >= 0)
                        {
                            // Row 1 shows +50 for any slot except slot 0, and row 2 shows +2 only
                            // for slot 0; every other row shows 0.
                            if (i == 1 && selectedSlot != 0)
                            {
                                graphics.drawImage(GameHud.plusImage, 75 + originX + slideOffset, 121 + i * 15 + originY, 20);
                                GameHud.drawNumberLeftAligned(graphics, 84 + originX + slideOffset, 119 + i * 15 + originY, 50);
                            }
                            else if (i == 2 && selectedSlot == 0)
                            {
                                graphics.drawImage(GameHud.plusImage, 75 + originX + slideOffset, 121 + i * 15 + originY, 20);
                                GameHud.drawNumberLeftAligned(graphics, 84 + originX + slideOffset, 119 + i * 15 + originY, 2);
                            }
                            else
                            {
                                GameHud.drawNumberLeftAligned(graphics, 84 + originX + slideOffset, 119 + i * 15 + originY, 0);
                            }
                        }
                        else
                        {
                            GameHud.drawNumberLeftAligned(graphics, 84 + originX + slideOffset, 119 + i * 15 + originY, 0);
                        }
                    }
                    graphics.drawImage(GameHud.digitImages[10], 100 + originX + slideOffset, 164 + originY, 20);
                    graphics.drawImage(GameHud.digitImages[10], 100 + originX + slideOffset, 179 + originY, 20);

                    // 绘制进度条
                    if (hasRepeat)
                    {
                        graphics.drawImage(barLeft, 120, 60, 17);
                        graphics.drawImage(barRight, 120, 87, 17);
                        graphics.setColor(0xe9, 0xb4, 0x61);
                        graphics.fillRect(79, 90, actionTimer * 82 / 30, 4);
                        if (actionTimer < 30)
                        {
                            graphics.drawImage(animBoss[0], 120, 73, 17);
                        }
                        else
                        {
                            graphics.drawImage(animBoss[1], 120, 73, 17);
                        }
                    }
                }

                // 绘制底部格子选项
                if (slotX[0] != -96)
                {
                    // The loop runs backwards and pairs slotX[i - 1] with playerStats[slotX.length
                    // - i]: with 4 slots, slotX[3] draws stats slot 0 and slotX[0] draws stats
                    // slot 3.
                    for (int i = slotX.length; i > 0; i--)
                    {
                        graphics.drawImage(backgroundImage, slotX[i - 1] + originX, 212 + originY, 20);
                        // An item id of 0 marks an empty slot; other ids are one-based into
                        // propIcons, and entry 2 is the count shown.
                        if (GameData.playerStats[slotX.length - i][0] != 0)
                        {
                            graphics.drawImage(PropData.propIcons[GameData.playerStats[slotX.length - i][0] - 1],
                                    slotX[i - 1] + originX + 27, 212 + originY + 27, 3);
                            graphics.drawImage(coinImage, slotX[i - 1] + 24 + originX, 248 + originY, 20);
                            GameHud.drawNumberRightAligned(graphics, slotX[i - 1] + 43 + originX, 248 + originY,
                                    GameData.playerStats[slotX.length - i][2]);
                        }
                    }
                    // slotX[3] is the x of stats slot 0, and slots are 54 px apart, so the four
                    // corner sprites frame the selected slot as a 30 px square.
                    panelOptions.setX(selectedSlot * 54 + originX + slotX[3] + 10);
                    panelOptions.setY(212 + originY + 10);
                    animB.setX(selectedSlot * 54 + originX + slotX[3] + 40);
                    animB.setY(212 + originY + 10);
                    cornerA.setX(selectedSlot * 54 + originX + slotX[3] + 10);
                    cornerA.setY(212 + originY + 40);
                    animC.setX(selectedSlot * 54 + originX + slotX[3] + 40);
                    animC.setY(212 + originY + 40);
                    panelOptions.paint(graphics);
                    animB.paint(graphics);
                    cornerA.paint(graphics);
                    animC.paint(graphics);

                    // 处理动画精灵
                    for (int i = 0; i < flashSprites.length; i++)
                    {
                        // Each flash sprite sits on the centre of its slot, using the same 54 px
                        // spacing and slotX[3] origin as the selection frame.
                        flashSprites[i].setX(i * 54 + originX + slotX[3] + 27);
                        flashSprites[i].setY(212 + originY + 27);
                        // The animation advances only while flagged and below frame 17, one frame
                        // per paint, and it is drawn only over an occupied slot.
                        if (flags[i] && flashSprites[i].getFrame() < 17)
                        {
                            flashSprites[i].nextFrame();
                            if (GameData.playerStats[i][0] != 0)
                            {
                                flashSprites[i].paint(graphics);
                            }
                        }
                        // Reaching frame 17 clears the flag, so the flash plays once until the
                        // flag is set again; the frame is not reset here.
                        if (flashSprites[i].getShownFrame() == 17)
                        {
                            flags[i] = false;
                        }
                    }
                }
            }

            // 绘制命令图标
            if (!confirming)
            {
                GameHud.drawCommandIcon(graphics, 1, 15, 11 + originX + commandOffset, -11 + originY);
            }
            else if (effectId == 0)
            {
                GameHud.drawCommandIcon(graphics, 1, 10, 11 + originX, -11 + originY);
            }
            else if (effectId == 1)
            {
                GameHud.drawCommandIcon(graphics, 1, 12, 11 + originX, -11 + originY);
            }

            // 绘制弹出选项框
            if (bannerX != -150)
            {
                graphics.drawImage(cursorImage, 18 + originX + bannerX, 80 + originY, 20);
                graphics.drawImage(battleBanner, 50 + originX + bannerX, 103 + originY, 20);
                graphics.drawImage(imgStart, 50 + originX + bannerX, 126 + originY, 20);
                panelOptions.setX(44 + originX + bannerX);
                panelOptions.setY(109 + effectId * 23 + originY);
                animB.setX(104 + originX + bannerX);
                animB.setY(109 + effectId * 23 + originY);
                panelOptions.paint(graphics);
                animB.paint(graphics);
            }
        }
    }
}
