package EvtaVex;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import unnamed.GameCanvas;
import unnamed.GameHud;
import unnamed.Meteor;
import unnamed.Sprite;

// Game canvas: per-tick scene update, panel and menu animations, key handling and image loading.
public final class GameCanvas2 extends Canvas implements Runnable {

    private MyMIDlet midlet;
    private int phase;
    private int pageIndex, hudY, menuOffset, slideX, menuY2;
    private int shakeTicker; // 震动计时器
    private int[] charY, slotX, itemIds;
    private Meteor[] effects;
    private int enemyCount;
    private Sprite animA, banner, animD, cursorUnit, bottomPanel, animE;
    private Sprite panel;
    private Sprite[] spriteGroup, flashSprites;
    private int[] frameDelays;
    private boolean[] flags;
    public static boolean active;
    private boolean blink; // 闪烁
    private boolean finished; // 震动
    private boolean bounceA;
    private boolean bounceB;
    private boolean closing;
    public static boolean gameOver;
    public static boolean paused;
    private boolean confirming;
    private boolean isTouching;
    private boolean isLost;
    private boolean isReady;
    private boolean inSubMenu, awaitingConfirm;
    public static int frameCounter;
    private int originX, originY, bounceOffset, cameraZ;
    private int bounceTicksA, bounceTicksB, quantity;
    private int comboCount, holdTicks, panelY, optionOffset, hitCounter, sideMenuX, headerY;
    private Image[] imageTags, imageIcons, extraImages;
    private Image[] borderImages;
    private Image[] iconImages;
    private Image[] imgSkillC;
    private Image[] imageBars;
    private Image[] cellImages2;
    private Image imgDialog, goldIcon, goldIcon2;
    private Image backgroundImage, cellImage;
    private Image imageArrow, imageSelected, imgPause, imgResume;
    private Image menuBackground, barImage, frameImage, cursorImage;
    private Image[] digitImages;
    private int bonusA, bonusB, bonusC, bonusD, bonusE;
    private Image itemTradeText, equipTradeText;
    private int introStep;

    public final void update() {
        int i;
        if (phase == 2) {
            if (GameData.isAltMode) {
                if (!isBlocked() && (GameData.stage == 2 || GameData.stage == 7 || GameData.stage == 9 || GameData.stage == 14)) {
                    frameCounter = 0;
                    GameData.sceneChanged = true;
                }
            } else {
                if (!isBlocked() && (GameData.stage == 14 || GameData.stage == 17 || GameData.stage == 26)) {
                    frameCounter = 0;
                    GameData.sceneChanged = true;
                }
                // A null first digit image means the digits have not been loaded for these maps,
                // so a scene change is requested.
                if ((GameData.mapCode == 176 || GameData.mapCode == 263) && !GameData.locked && digitImages[0] == null) {
                    GameData.sceneChanged = true;
                }
            }
            // comboCount ping-pongs between -1 and 6, flipping pageIndex at each end.
            if (pageIndex == 1) {
                if (++comboCount > 5) {
                    pageIndex = 0;
                }
            } else if (pageIndex == 0) {
                if (--comboCount < 0) {
                    pageIndex = 1;
                }
            }
            if (active) {
                if (menuOffset < 0) {
                    menuOffset += 20;
                }
                // Images load once, while imageTags is null. An IOException stops loading at the
                // failing image, and later images in the list stay null.
                if (imageTags == null) {
                    try {
                        imageTags = new Image[12];
                        imageIcons = new Image[11];
                        for (i = 0; i < imageTags.length; i++) {
                            // When both flags are set, the f images overwrite the m images.
                            if (GameData.inStage) {
                                imageTags[i] = Image.createImage(new StringBuffer("/wenzi/m").append(i).append(".png").toString());
                            }
                            if (GameData.inDialog) {
                                imageTags[i] = Image.createImage(new StringBuffer("/wenzi/f").append(i).append(".png").toString());
                            }
                        }
                        // The mini-map icons load only in stage or dialog mode. Otherwise
                        // imageIcons stays an array of nulls.
                        if (GameData.inDialog || GameData.inStage) {
                            for (i = 0; i < imageIcons.length; i++) {
                                imageIcons[i] = Image.createImage(new StringBuffer("/miniMap/z").append(i).append(".png").toString());
                            }
                        }
                        cellImages2 = new Image[7];
                        for (i = 0; i < cellImages2.length; i++) {
                            cellImages2[i] = Image.createImage(new StringBuffer("/ui/kjw").append(i).append(".png").toString());
                        }
                        imageBars = new Image[5];
                        for (i = 0; i < imageBars.length; i++) {
                            imageBars[i] = Image.createImage(new StringBuffer("/ui/skw").append(i).append(".png").toString());
                        }
                        iconImages = new Image[5];
                        for (i = 0; i < iconImages.length; i++) {
                            iconImages[i] = Image.createImage(new StringBuffer("/ui/infow").append(i).append(".png").toString());
                        }
                        borderImages = new Image[8];
                        for (i = 0; i < borderImages.length; i++) {
                            borderImages[i] = Image.createImage(new StringBuffer("/ui/k").append(i).append(".png").toString());
                        }
                        backgroundImage = Image.createImage("/ui/propk.png");
                        imgSkillC = new Image[4];
                        for (i = 0; i < imgSkillC.length; i++) {
                            imgSkillC[i] = Image.createImage(new StringBuffer("/ui/w").append(i).append(".png").toString());
                        }
                        imageArrow = Image.createImage("/ui/lan0.png");
                        imageSelected = Image.createImage("/ui/lan1.png");
                        menuBackground = Image.createImage("/ui/jgmenu.png");
                    } catch (IOException ioe) {
                    }
                }
                // The slide-in runs while closing is false, and the shake starts once on arrival.
                if (!closing) {
                    if (slideX < 0) {
                        slideX += 48;
                    } else if (!isTouching) {
                        isTouching = true;
                        finished = true;
                    }
                }
            } else {
                // The panel slides out 48 per tick, which takes 5 ticks from 0 to -240. Its images
                // are dropped only once it is fully off screen and no game-over menu still uses
                // them.
                if (slideX > -240) {
                    slideX -= 48;
                } else if (!gameOver) {
                    cellImages2 = null;
                    backgroundImage = null;
                    goldIcon = null;
                    imgSkillC = null;
                    imageBars = null;
                    imageArrow = null;
                    imageSelected = null;
                    menuBackground = null;
                    iconImages = null;
                    imageTags = null;
                    imageIcons = null;
                }
            }
            if (!confirming) {
                if (paused) {
                    if (panelY < 0) {
                        panelY += 10;
                    }
                } else {
                    if (panelY > -80) {
                        panelY -= 10;
                    }
                }
                if (hudY > -80) {
                    hudY -= 10;
                }
            } else {
                if (panelY > -80) {
                    panelY -= 10;
                }
                // The HUD starts sliding in only after the panel has risen above -30, so the two
                // do not overlap on the way.
                if (panelY < -30) {
                    if (hudY < 0) {
                        hudY += 10;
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
                GameData.weather = (i = (GameCanvas.random.nextInt() >>> 1) % 100) < 80 ? 0 : 1;
                // Time of day cycles 0 → 1 → 2 → 0. Each value picks one of the three backgrounds
                // in the switch below.
                if (GameData.timeOfDay < 2) {
                    GameData.timeOfDay++;
                } else {
                    GameData.timeOfDay = 0;
                }
                // If a background fails to load, cellImage keeps its previous image and the cycle
                // still resets.
                try {
                    switch (GameData.timeOfDay) {
                        case 0:
                            cellImage = Image.createImage("/map/baitian.png");
                            break;
                        case 1:
                            cellImage = Image.createImage("/map/zhongwu.png");
                            break;
                        case 2:
                            cellImage = Image.createImage("/map/yewan.png");
                            break;
                    }
                } catch (IOException ioe) {
                }
                GameData.tickCount = 0;
            }
            // Under weather 1 the effect count rises by 10 every 20 ticks until it reaches 100.
            // Effects are updated on every tick.
            if (GameData.weather == 1) {
                if (enemyCount < 100) {
                    if (GameData.tickCount % 20 == 0) {
                        enemyCount += 10;
                    }
                }
                // The slot array is resized every tick to the current count, even when the count
                // is unchanged.
                resizeSlots(enemyCount);
                if (effects != null) {
                    for (i = 0; i < effects.length; i++) {
                        if (effects[i] != null) {
                            effects[i].update();
                        }
                    }
                }
            } else if (GameData.weather == 0) {
                // Under weather 0 the count drains by 5 every 5 ticks down to 10. Effects keep
                // moving only while the count is above 10, so they freeze once it settles.
                if (enemyCount > 10) {
                    if (GameData.tickCount % 5 == 0) {
                        enemyCount -= 5;
                    }
                    if (effects != null) {
                        for (i = 0; i < effects.length; i++) {
                            if (effects[i] != null) {
                                effects[i].update();
                            }
                        }
                    }
                }
                resizeSlots(enemyCount);
            }

            if (finished) {//震动控制器
                // Shake: the x offset alternates +2/-2 on each tick. It stops after 8 ticks, when
                // originY is a multiple of 8.
                if (++originY % 2 == 0) {
                    originX = 2;
                } else {
                    originX = -2;
                }
                if (originY % 8 == 0) {
                    finished = false;
                }
            } else {
                originY = 0;
                originX = 0;
            }
            // This forces originX back to 0 on the same tick the shake ends, so no ±2 offset is
            // left over.
            if (!finished) {
                shakeTicker = 0;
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

            if (gameOver) {
                switch (cameraZ) {
                    case 0:
                        if (!paused) {
                            // The closing menu moves 26 per tick and needs 5 ticks to reach -130.
                            // Only then are its images released and gameOver cleared.
                            if (menuY2 > -130) {
                                menuY2 -= 26;
                            } else {
                                hitCounter = 0;
                                gameOver = false;
                                isTouching = false;
                                imgPause = null;
                                imgResume = null;
                                imgDialog = null;
                                imageTags = null;
                                imageIcons = null;
                                extraImages = null;
                            }
                        } else {
                            if (hitCounter == 0) {
                                // Option 0 slides the options in to 0 and option 1 slides them out
                                // to -130, in steps of 26.
                                if (optionOffset < 0) {
                                    optionOffset += 26;
                                }
                            } else if (hitCounter == 1) {
                                if (optionOffset > -130) {
                                    optionOffset -= 26;
                                }
                            }
                            if (menuY2 < 0) {
                                menuY2 += 26;
                            } else {
                                // isTouching makes the arrival shake fire once per opening. It is
                                // cleared again when the menu closes.
                                if (!isTouching) {
                                    isTouching = true;
                                    finished = true;
                                }
                            }
                        }
                        break;
                    case 1:
                        if (!paused) {
                            if (sideMenuX > -230) {
                                sideMenuX -= 46;
                            } else {
                                gameOver = false;
                                isTouching = false;
                                menuBackground = null;
                                imgDialog = null;
                                imageTags = null;
                                imageIcons = null;
                            }
                        } else {
                            if (sideMenuX < 0) {
                                sideMenuX += 46;
                            } else {
                                if (!isTouching) {
                                    isTouching = true;
                                    finished = true;
                                }
                            }
                        }
                        break;
                    case 2:
                        animatePanel();
                        break;
                    case 3:
                        updateSlots();
                        break;
                    case 4:
                        updatePages();
                        break;
                    case 5:
                        updateMenuAnimation();
                        break;
                }
                // flashSprites, flags and frameDelays must be the same length. The loop indexes
                // all three by i.
                for (i = 0; i < flashSprites.length; i++) {
                    if (!flags[i]) {
                        if (frameDelays[i] > 0) {
                            --frameDelays[i];
                        } else {
                            // An idle flash waits a random 0..49 ticks. Draws below 40 arm its
                            // flag. Draws of 40..49 only start another wait, so about 80% of draws
                            // trigger a flash.
                            frameDelays[i] = (GameCanvas.random.nextInt() >>> 1) % 50;
                            if (frameDelays[i] < 40) {
                                flags[i] = true;
                            }
                        }
                    }
                }
            }
        }
    }

    private void handleKeyStage(int keyCode) {
        switch (keyCode) {
            case -6:
                if (!GameData.inStage && !GameData.inDialog) {
                    GameData.inStage = true;
                    GameData.talkState = 1;
                    GameHud.dialogActive = true;
                    GameHud.dialogIndex = 3;
                    // stageIndex is 1-based. It must be at least 1 and no larger than the reward
                    // arrays' length.
                    GameData.rewardValue = GameData.rewardValues[GameData.stageIndex - 1];
                    GameData.rewardFlag = GameData.rewardFlags[GameData.stageIndex - 1] == 1;
                } else if (GameData.inStage) {
                    if (GameData.talkState == 2) {
                        GameHud.dialogActive = true;
                        GameHud.dialogIndex = 38;
                        if ((GameData.stage == 12 || GameData.stage == 13 || GameData.stage == 16
                                || GameData.stage == 18 || GameData.stage == 20 || GameData.stage == 21
                                || GameData.stage == 22 || GameData.stage == 23 || GameData.stage == 24
                                || GameData.stage == 25) & GameData.talkState == 2 && GameData.mapCode != 210) {
                            paused = false;
                            GameData.sceneChanged = true;
                            GameHud.dialogActive = false;
                        }
                        // Closing a stage pays a score bonus by stageIndex. Stages 3, 6 and 9 add
                        // score without counting as cleared. Indices above 10 pay nothing, but
                        // stageIndex still advances.
                        GameData.talkState = 0;
                        switch (GameData.stageIndex) {
                            case 1:
                                GameData.score += 200;
                                ++GameData.clearedCount;
                                break;
                            case 2:
                                GameData.score += 400;
                                ++GameData.clearedCount;
                                break;
                            case 3:
                                GameData.score += 100;
                                break;
                            case 4:
                                GameData.score += 600;
                                ++GameData.clearedCount;
                                break;
                            case 5:
                                GameData.score += 600;
                                ++GameData.clearedCount;
                                break;
                            case 6:
                                GameData.score += 100;
                                break;
                            case 7:
                                GameData.score += 600;
                                ++GameData.clearedCount;
                                break;
                            case 8:
                                GameData.score += 800;
                                ++GameData.clearedCount;
                                break;
                            case 9:
                                GameData.score += 600;
                                break;
                            case 10:
                                GameData.score += 800;
                                ++GameData.clearedCount;
                                break;
                        }
                        ++GameData.stageIndex;
                        GameData.inStage = false;
                        GameData.rewardFlag = false;
                        GameData.rewardValue = 0;
                    }
                } else if (GameData.inDialog) {
                    GameHud.dialogActive = true;
                    GameHud.dialogIndex = 5;
                }
                break;
            case -7:
                if (isTouching) {
                    bonusC = 110;
                    paused = false;
                    if (GameData.stage == 11) {
                        GameData.sceneChanged = true;
                    }
                }
                break;
            case -4:
            case '6':
                // hitCounter only takes the values 0 and 1. Left and right both toggle it with
                // wraparound.
                if (hitCounter < 1) {
                    hitCounter++;
                } else {
                    hitCounter = 0;
                }
                break;
            case -3:
            case '4':
                if (hitCounter > 0) {
                    hitCounter--;
                } else {
                    hitCounter = 1;
                }
                break;
        }
    }

    private void handleKeyTrade(int keyCode) {
        switch (keyCode) {
            case -6:
                if (!GameData.isAltMode) {
                    if (!GameData.inStage && !GameData.inDialog) {
                        GameData.inDialog = true;
                        GameData.dialogTarget = introStep;
                        GameData.dialogStep = 1;
                        GameHud.dialogActive = true;
                        GameHud.dialogIndex = 3;
                        // dialogTarget is 1-based, taken from the cursor, so introStep must be at
                        // least 1 here.
                        GameData.rewardValue = GameData.dialogValues[GameData.dialogTarget - 1];
                        GameData.rewardFlag = GameData.dialogFlags[GameData.dialogTarget - 1] == 1;
                    } else if (GameData.inDialog) {
                        // The dialog only completes when the cursor is still on the target it was
                        // opened for. With any other target selected, the key does nothing.
                        if (GameData.dialogStep == 2 && GameData.dialogTarget == introStep) {
                            GameData.dialogStep = 0;
                            GameData.dialogTarget = 0;
                            GameData.inDialog = false;
                            awardSlotReward();
                            GameData.rewardFlag = false;
                            GameData.rewardValue = 0;
                        }
                    } else if (GameData.inStage) {
                        GameHud.dialogActive = true;
                        GameHud.dialogIndex = 2;
                    }
                } else {
                    // In alt mode the stage advances once when the dialog opens and once when it
                    // completes.
                    if (GameData.stage == 1 && introStep == 1) {
                        GameData.inDialog = true;
                        GameData.dialogTarget = introStep;
                        GameData.dialogStep = 1;
                        ++GameData.stage;
                        GameHud.dialogActive = true;
                        GameHud.dialogIndex = 3;
                        GameData.rewardValue = GameData.dialogValues[GameData.dialogTarget - 1];
                        GameData.rewardFlag = GameData.dialogFlags[GameData.dialogTarget - 1] == 1;
                    }
                    // This check runs on the same key press right after the opening block, but
                    // dialogStep is 1 after an opening, so both never fire together.
                    if (GameData.dialogStep == 2 && GameData.dialogTarget == introStep) {
                        GameData.dialogTarget = 0;
                        GameData.dialogStep = 0;
                        ++GameData.stage;
                        GameData.inDialog = false;
                        awardSlotReward();
                    }
                }
                break;
            case -7:
                if (!GameData.isAltMode) {
                    if (isTouching) {
                        introStep = 1;
                        paused = false;
                    }
                } else {
                    if (GameData.stage == 1) {
                        GameHud.dialogActive = true;
                        GameHud.dialogIndex = 1;
                    } else {
                        introStep = 1;
                        paused = false;
                    }
                    if (GameData.stage == 6) {
                        GameData.sceneChanged = true;
                    }
                }
                break;
            case -4:
            case '6':
                // The cursor wraps within 1..slotTexts.length in both directions. Setting bonusC
                // to 110 restarts its value on each move.
                if (introStep < GameData.slotTexts.length) {
                    introStep++;
                } else {
                    introStep = 1;
                }
                bonusC = 110;
                break;
            case -3:
            case '4':
                if (introStep > 1) {
                    introStep--;
                } else {
                    introStep = GameData.slotTexts.length;
                }
                bonusC = 110;
                break;
            case -2:
            case '8':
                break;
            case -1:
            case '2':
                break;
        }
    }

    private void awardSlotReward() {
        // introStep 1..12 each grant a score or items and select dialogs 22..33. Any other value
        // grants nothing and reopens whatever dialog index was last set.
        switch (introStep) {
            case 1:
                GameData.score += 200;
                GameHud.dialogIndex = 22;
                break;
            case 2:
                GameData.score += 500;
                GameHud.dialogIndex = 23;
                break;
            case 3:
                GameHud.addItem(9, 2, 0);
                GameHud.dialogIndex = 24;
                break;
            case 4:
                GameData.score += 800;
                GameHud.dialogIndex = 25;
                break;
            case 5:
                GameHud.addItem(10, 2, 0);
                GameHud.dialogIndex = 26;
                break;
            case 6:
                GameData.score += 1000;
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
                GameData.score += 1200;
                GameHud.dialogIndex = 33;
                break;
        }
        GameHud.dialogActive = true;
    }

    /** 载入图片资源，异常则忽略 */
    private void loadImages() {
        try {
            imgDialog = Image.createImage("/photo/p1.png");
            goldIcon2 = Image.createImage("/ui/xzk.png");
            backgroundImage = Image.createImage("/ui/propk.png");
            goldIcon = Image.createImage("/ui/goldk.png");
            barImage = Image.createImage("/ui/goldk2.png");
            frameImage = Image.createImage("/ui/infok.png");
            cursorImage = Image.createImage("/ui/sdtiao.png");
            itemTradeText = Image.createImage("/wenzi/daojujiaoyi.png");
            equipTradeText = Image.createImage("/wenzi/zhuangbeijiaoyi.png");
        } catch (IOException ioe) {
        }
    }

    private void animatePanel() {
        if (!paused) {
            if (bonusB > -150) {
                bonusB -= 30;
            } else {
                // Every slot and column goes back to -96, the off-screen rest position that the
                // slide-in arithmetic expects.
                for (int i = 0; i < slotX.length; i++) {
                    slotX[i] = -96;
                }
                for (int i = 0; i < charY.length; i++) {
                    charY[i] = -96;
                }
                gameOver = false;
                isTouching = false;
                backgroundImage = null;
                goldIcon = null;
                barImage = null;
                frameImage = null;
                goldIcon2 = null;
                cursorImage = null;
                imgDialog = null;
            }
        } else {
            if (!confirming) {
                bonusD = 0;
                bonusE = 0;
                if (headerY > -100) {
                    headerY -= 20;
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
                if (charY[0] > -96) {
                    charY[0] -= 54;
                }
                for (int i = 1; i < charY.length; i++) {
                    if (charY[i - 1] < 0 && charY[i] > -96) {
                        charY[i] -= 54;
                    }
                }
                // When the header panel finishes entering, bounce A is started once, guarded by
                // isTouching.
                if (bonusB < 0) {
                    bonusB += 30;
                } else {
                    if (!isTouching) {
                        isTouching = true;
                        bounceA = true;
                    }
                }
            } else {
                if (confirming) {
                    // 按住时调整数量
                    if (awaitingConfirm) {
                        if (isLost || isReady) {
                            holdTicks++;
                        }
                        if (isLost) {
                            // A held key changes the quantity only after more than 10 held ticks.
                            // From then on it changes by one on every tick.
                            if (holdTicks > 10) {
                                // The quantity never drops below 1.
                                if (quantity > 1) {
                                    quantity--;
                                }
                            }
                        } else {
                            if (isReady) {
                                if (holdTicks > 10) {
                                    if (!inSubMenu) {
                                        // In this branch the quantity is capped at 9, and only
                                        // when bonusA is 0. In the submenu the cap comes from
                                        // itemLimits[index][1].
                                        if (bonusA == 0 && quantity < 9) {
                                            // An increase is allowed only while gold - cost +
                                            // score, less twice the unit price, exceeds twice the
                                            // price times the current quantity. Only item ids
                                            // below 9 qualify. Ids are 1-based, so id - 1 indexes
                                            // itemPrices.
                                            if ((GameData.gold - GameData.cost + GameData.score - (GameData.itemPrices[itemIds[bonusD + bonusE] - 1] << 1)
                                                    > (GameData.itemPrices[itemIds[bonusD + bonusE] - 1] << 1) * quantity)
                                                    && itemIds[bonusD + bonusE] < 9) {
                                                quantity++;
                                            }
                                        }
                                    } else {
                                        if (quantity < GameData.itemLimits[bonusD + bonusE][1]) {
                                            quantity++;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (bonusB > -150) {
                        bonusB -= 30;
                    }
                    if (headerY < 0) {
                        headerY += 20;
                    }
                }

                if (!inSubMenu) {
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
                    if (charY[0] > -96) {
                        charY[0] -= 54;
                    }
                    for (int i = 1; i < charY.length; i++) {
                        if (charY[i - 1] < 0 && charY[i] > -96) {
                            charY[i] -= 54;
                        }
                    }
                } else {
                    if (charY[0] < 174) {
                        charY[0] += 54;
                        if (charY[0] == 174) {
                            bounceB = true;
                        }
                    }
                    for (int i = 1; i < charY.length; i++) {
                        if (charY[i - 1] > 48 && charY[i] < 174 - i * 54) {
                            charY[i] += 54;
                            if (charY[i] == 174 - i * 54) {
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
}
