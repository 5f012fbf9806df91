package EvtaVex;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameCanvas;
import unnamed.GameHud;
import unnamed.LoadingScreen;
import unnamed.Meteor;
import unnamed.Sprite;

public final class GameCanvas2 extends Canvas implements Runnable {
    private MyMIDlet midlet;
    private Graphics graphics;
    private LoadingScreen currentPanel;
    private int phase;
    private MapView mapView;
    private Meteor[] effects;
    private int enemyCount;
    private Sprite animD;
    private Sprite menuSprite;
    private Sprite animA;
    private Sprite animE;
    private Sprite animB;
    private Sprite animF;
    private Sprite animC;
    private Sprite panelSprite;
    private Sprite effectSprite;
    private Sprite overlaySprite;
    private Sprite[] flashSprites;
    private int[] frameDelays;
    private boolean[] flags;
    public static boolean active;
    private boolean finished;
    private boolean enabled;
    public static boolean gameOver;
    public static boolean paused;
    private boolean confirming;
    private int shakeOffset;
    public static int frameCounter;
    private int cursorY;
    private int cursorX2;
    public static int effectId;
    private int rowOffset;
    private int backdropX;
    private int backdropY;
    private int offsetY;
    private int offsetX;
    private int shakeTicksA;
    private int shakeOffset2;
    private int bounceTicksA;
    private int bounceTicksB;
    private int quantity;
    private int[][] drawOrder;
    private byte[][] collisionMap;
    private Image[] cellImages;
    private Image checkImage;
    private Image imgBackground;
    private Image downTabImage;
    private Image backdropImage;
    private Image blankImage;
    private Image backdrop;
    private Image coinImage;
    private Image cellImage;
    private Image goldIcon2;
    private Image imageSelected;
    private Image[] numberImages;
    private Image[] iconImages;
    private Image frameImage;
    private Image buyImage;
    private Image imageBadge;
    private Image[] animFx;
    private Image goldIcon;
    private Image backgroundImage;
    private Image imgDialog;
    private int pageIndex;
    private int hudY;
    private boolean isFading;
    private boolean alternate;
    private int apIndex;
    private int pageStart;
    private int selectedRow;
    private int itemIndex2;
    private int[][] filteredRows;
    private int menuOffset;
    private int cameraZ;
    private int[] inventory;
    private int groundY;
    private int introStep;
    private Image equipTradeText;
    private Image barImage;
    private Image statsImage;
    private Image cursorImage;
    private Image imgIntro5;
    private Image imgIntro6;
    private int bonusA;
    private int bonusC;
    private int bonusB;
    private int bonusD;
    private int bonusE;
    private int[] itemIds;
    private int[] animFrames;
    private int[] slotX;
    private int[] charY;
    private boolean inSubMenu;
    private boolean awaitingConfirm;
    private int selectedSlot;
    private int itemIndex;
    private int equipSlot;
    private int pageIndex2;
    private int cursorRow;
    private int heroX;
    private int cursorCol;
    private int cursor;
    private int enemyX;
    private int enemyY;
    private int enemyZ;
    private boolean animating;

    private void drawHeader() {
        // The header slides with the menu frame: at menuOffset = -80 the offset is 0, and at 0 the
        // header sits 80 px further out, upward at the top and downward at the bottom.
        int yOffset = menuOffset + 80;
        graphics.drawImage(imgBackground, 0 + offsetY, 0 + offsetX - yOffset, 20);
        for (int i = 0; i < GameData.activeStatuses.length; i++) {
            if (GameData.activeStatuses[i] == -1) {
                continue;
            }
            graphics.drawImage(GameCanvas.statusIcons[GameData.activeStatuses[i]], 63 + offsetY + i * 20, 42 + offsetX - yOffset, 3);
        }
        if (GameData.equippedSkills[0] != 0) {
            for (int i = 0; i < GameData.skillTable[0].length; i++) {
                // Equipped skill ids are matched against the first row of skillTable to find the
                // icon index; an id of 0 means the slot is empty and draws nothing.
                if (GameData.equippedSkills[0] == GameData.skillTable[0][i]) {
                    graphics.drawImage(GameCanvas.skillIcons[i], 190 + offsetY, 17 + offsetX - yOffset, 3);
                }
            }
        }
        if (GameData.equippedSkills[1] != 0) {
            for (int i = 0; i < GameData.skillTable[0].length; i++) {
                if (GameData.equippedSkills[1] == GameData.skillTable[0][i]) {
                    graphics.drawImage(GameCanvas.skillIcons[i], 223 + offsetY, 17 + offsetX - yOffset, 3);
                }
            }
        }
        graphics.drawImage(downTabImage, 0 + offsetY, 320 + offsetX + yOffset, 36);
        graphics.drawImage(GameHud.titleImage, 63, 44 + offsetX - yOffset, 20);
        graphics.drawImage(GameHud.labelImages[0], 86, 44 + offsetX - yOffset, 20);
        graphics.drawImage(GameHud.separatorImage, 104, 44 + offsetX - yOffset, 20);
        graphics.drawImage(GameHud.labelImages[1], 196, 22 + offsetX - yOffset, 20);
        graphics.drawImage(GameHud.labelImages[3], 228, 22 + offsetX - yOffset, 20);
        GameConfig.drawHeroPanel(graphics, yOffset + offsetX);
        GameConfig.drawHealthBar(graphics, yOffset + offsetX);
        GameConfig.drawManaBar(graphics, yOffset + offsetX);
        GameConfig.drawExpBar(graphics, yOffset + offsetX);
        animA.setX(8);
        animA.setY(312);
        animE.setX(232);
        animE.setY(312);
        animA.nextFrame();
        animE.nextFrame();
        animB.nextFrame();
        animF.nextFrame();
        animA.paint(graphics);
        animE.paint(graphics);
        animC.nextFrame();
        animC.setX(29 + offsetY);
        animC.setY(273 + offsetX + (menuOffset + 80));
        animC.paint(graphics);
        animC.setX(212 + offsetY);
        animC.setY(273 + offsetX + (menuOffset + 80));
        animC.paint(graphics);
    }

    private void drawBackdrop() {
        // Six 40-px tiles cover the 240-px screen width.
        for (int i = 0; i < 6; i++) {
            graphics.drawImage(backdrop, 0 + i * 40, 0, 20);
        }
        graphics.drawImage(backdropImage, offsetY + backdropX, offsetX + backdropY, 20);
    }

    private void drawScene() {
        if (isBlocked()) {
            // The menu frame slides in by 10 px per frame from -80 until it reaches 0, so a full
            // slide-in takes eight frames; menuOffset then stays at 0 while this branch keeps
            // running.
            if (menuOffset < 0) {
                menuOffset += 10;
            }
            // the menu entry is the grid cell under the cursor
            int col = Math.abs(this.cursorY - this.backdropX) / 20;
            int row = Math.abs(this.cursorX2 - this.backdropY) / 20;
            // The collision map stores menu entries 1-based with 0 as no entry, so cameraZ becomes
            // -1 on an empty cell and 0..5 on a menu cell; the switches below then select nothing
            // for -1, but the description lookup on the hint bar indexes by cameraZ and needs a
            // non-empty cell.
            cameraZ = collisionMap[row][col] - 1;

            if (gameOver) {
                switch (cameraZ) {
                    case 0:
                        if (imgDialog != null) {
                            graphics.drawImage(imgDialog, 246 - (pageIndex << 2) + offsetY, 279 + offsetX, 40);
                        }
                        drawMenuPanel();
                        break;
                    case 1:
                        drawSelectPanel();
                        break;
                    case 2:
                        if (imgDialog != null && pageIndex != -80) {
                            graphics.drawImage(imgDialog, 246 - (pageIndex << 2) + offsetY, 279 + offsetX, 40);
                        }
                        if (imgDialog != null && hudY != -80) {
                            graphics.drawImage(imgDialog, 266 - (hudY << 2) + offsetY, 229 + offsetX, 40);
                        }
                        break;
                    case 3:
                        if (imgDialog != null && pageIndex != -80) {
                            graphics.drawImage(imgDialog, 246 + 9 - (pageIndex << 2) + offsetY, 279 + offsetX, 40);
                        }
                        int dialogXCase3 = 0;
                        int dialogYCase3 = 0;
                        if (selectedSlot == 0) {
                            dialogXCase3 = 270;
                            dialogYCase3 = 279;
                        } else if (selectedSlot == 1) {
                            dialogXCase3 = 270;
                            dialogYCase3 = 229;
                        }
                        if (imgDialog != null && hudY != -80) {
                            graphics.drawImage(imgDialog, dialogXCase3 - (hudY << 2) + offsetY, dialogYCase3 + offsetX, 40);
                        }
                        break;

                    case 4:
                        if (imgDialog != null) {
                            graphics.drawImage(imgDialog, 246 - (pageIndex << 2) + offsetY, 279 + offsetX, 40);
                        }
                        drawPanelImages();
                        break;

                    case 5:
                        if (imgDialog != null && pageIndex != -80) {
                            graphics.drawImage(imgDialog, 246 - (pageIndex << 2) + offsetY, 279 + offsetX, 40);
                        }
                        int dialogXCase1 = 0;
                        int dialogYCase1 = 0;
                        if (heroX == 0) {
                            dialogXCase1 = 246;
                            dialogYCase1 = 229;
                        } else if (heroX == 1) {
                            dialogXCase1 = 246;
                            dialogYCase1 = 279;
                        }
                        if (imgDialog != null && hudY != -80) {
                            graphics.drawImage(imgDialog, dialogXCase1 - (hudY << 2) + offsetY, dialogYCase1 + offsetX, 40);
                        }
                        break;
                    default:
                        break;
                }
            }


            graphics.drawImage(GameCanvas.frameImages[0], this.menuOffset + this.offsetY, 0 + this.offsetX, 20);
            graphics.drawImage(GameCanvas.frameImages[1], 19 + this.offsetY, this.menuOffset + this.offsetX, 20);
            graphics.drawImage(GameCanvas.frameImages[2], 240 - this.menuOffset + this.offsetY, 0 + this.offsetX, 24);
            graphics.drawImage(GameCanvas.frameImages[3], 19 + this.offsetY, 320 - menuOffset + this.offsetX, 36);
            graphics.drawImage(GameCanvas.frameImages[4], 120 + this.offsetY, 320 - menuOffset - 10 + this.offsetX, 33);

            // hint text scrolls leftwards through the clipped bar at the bottom
            graphics.setClip(48, 277, 144, 22);
            graphics.setColor(0xFFFFFF);
            if (!active) {
                if (!gameOver) {
                    // Only the highlighted entry's hint scrolls; every other entry is reset to x =
                    // 110 so a newly highlighted entry always starts its scroll from the same
                    // place.
                    for (int i = 0; i < inventory.length; i++) {
                        if (cameraZ == i) {
                            inventory[i] -= 2;
                            // The text scrolls 2 px per frame and wraps back to x = 195 once its
                            // right edge passes x = 40, the left edge of the clip at 48 minus a
                            // small margin, so it re-enters from the right side of the 144-px bar.
                            if (inventory[i] + GameData.font.stringWidth(GameData.menuDescriptions[cameraZ]) < 40) {
                                inventory[i] = 195;
                            }
                        } else {
                            inventory[i] = 110;
                        }
                    }
                    graphics.drawString(GameData.menuDescriptions[cameraZ], inventory[cameraZ], 295 - menuOffset + this.offsetX, 68);
                } else {
                    switch (cameraZ) {
                        case 0: {
                            // The in-game panels share one scroll position, groundY, instead of
                            // the per-entry inventory array, so switching panels continues the
                            // scroll where it was rather than restarting it.
                            groundY -= 2;
                            // Quest ids are 1-based, so id 1 picks mainQuestTexts[0]; an id of 0
                            // would index -1.
                            if (groundY + GameData.font.stringWidth(GameData.mainQuestTexts[GameData.mainQuestId - 1]) < 40) {
                                groundY = 195;
                            }
                            graphics.drawString(GameData.mainQuestTexts[GameData.mainQuestId - 1], groundY, 295 - menuOffset + this.offsetX, 68);
                            break;
                        }
                        case 1:
                        {
                            groundY -= 2;
                            if (groundY + GameData.font.stringWidth(GameData.sideQuestTexts[introStep - 1]) < 40) {
                                groundY = 195;
                            }
                            graphics.drawString(GameData.sideQuestTexts[introStep - 1], groundY, 295 - menuOffset + this.offsetX, 68);
                            break;
                        }
                        case 2:
                        {
                            if (!confirming) {

                                groundY -= 2;
                                if (groundY + GameData.font.stringWidth(GameData.shopTabTexts[bonusA]) < 40) {
                                    groundY = 195;
                                }
                                graphics.drawString(GameData.shopTabTexts[bonusA], groundY, 295 - menuOffset + this.offsetX, 68);

                            } else {
                                if (!inSubMenu) {
                                    if (bonusA == 0) {
                                        groundY -= 2;
                                        if (groundY + GameData.font.stringWidth(GameData.itemDescriptions[itemIds[bonusD + bonusE] - 1]) < 40) {
                                            groundY = 195;
                                        }
                                        graphics.drawString(GameData.itemDescriptions[itemIds[bonusD + bonusE] - 1], groundY, 295 - menuOffset + this.offsetX, 68);
                                    } else if (bonusA == 1) {
                                        groundY -= 2;
                                        if (groundY + GameData.font.stringWidth(GameData.itemDescriptions[animFrames[bonusD + bonusE] - 1]) < 40) {
                                            groundY = 195;
                                        }
                                        graphics.drawString(GameData.itemDescriptions[animFrames[bonusD + bonusE] - 1], groundY, 295 - menuOffset + this.offsetX, 68);
                                    }
                                } else if (inSubMenu) {
                                    groundY -= 2;
                                    // An empty bag slot has item id 0 and draws no hint, but
                                    // groundY still decreases so the scroll keeps moving.
                                    if (GameData.bagItems[bonusD + bonusE][0] != 0) {
                                        if (groundY + GameData.font.stringWidth(GameData.itemDescriptions[GameData.bagItems[bonusD + bonusE][0] - 1]) < 40) {
                                            groundY = 195;
                                        }
                                        graphics.drawString(GameData.itemDescriptions[GameData.bagItems[bonusD + bonusE][0] - 1], groundY, 295 - menuOffset + this.offsetX, 68);
                                    }
                                }
                            }
                            break;
                        }
                        case 3:
                        {
                            if (!confirming) {
                                groundY -= 2;
                                if (groundY + GameData.font.stringWidth(GameData.equipTabTexts[selectedSlot]) < 40) {
                                    groundY = 195;
                                }
                                graphics.drawString(GameData.equipTabTexts[selectedSlot], groundY, 295 - menuOffset + this.offsetX, 68);
                            } else {
                                if (selectedSlot == 0) {
                                    groundY -= 2;
                                    if (groundY + GameData.font.stringWidth(GameData.itemDescriptions[GameData.equipableItems[itemIndex] - 1]) < 40) {
                                        groundY = 195;
                                    }
                                    graphics.drawString(GameData.itemDescriptions[GameData.equipableItems[itemIndex] - 1], groundY, 295 - menuOffset + this.offsetX, 68);
                                } else if (selectedSlot == 1) {
                                    groundY -= 2;

                                    if (GameData.equippedItems[equipSlot][0] != 0) {
                                        if (groundY + GameData.font.stringWidth(GameData.itemDescriptions[GameData.equippedItems[equipSlot][0] - 1]) < 40) {
                                            groundY = 195;
                                        }
                                        graphics.drawString(GameData.itemDescriptions[GameData.equippedItems[equipSlot][0] - 1], groundY, 295 - menuOffset + this.offsetX, 68);
                                    }
                                }
                            }
                            break;
                        }
                        case 4:
                        {

                            groundY -= 2;
                            if (groundY + GameData.font.stringWidth(GameData.itemDescriptions[GameData.propItems[pageIndex2 + cursorRow] - 1]) < 40) {
                                groundY = 195;
                            }
                            graphics.drawString(GameData.itemDescriptions[GameData.propItems[pageIndex2 + cursorRow] - 1], groundY, 295 - menuOffset + this.offsetX, 68);
                            break;
                        }
                        case 5: {
                            if (!confirming) {
                                groundY -= 2;
                                if (groundY + GameData.font.stringWidth(GameData.saveTabTexts[heroX]) < 40) {
                                    groundY = 195;
                                }
                                graphics.drawString(GameData.saveTabTexts[heroX], groundY, 295 - menuOffset + this.offsetX, 68);
                            } else {
                                if (heroX == 0) {
                                    String temp = "";
                                    // While animating the hint follows the bag slot at cursorCol +
                                    // cursor; otherwise it follows the storage slot at enemyX +
                                    // enemyY, and an empty storage slot leaves the hint as an
                                    // empty string.
                                    if (animating || GameData.storageItems[enemyX + enemyY][0] == 0) {
                                        if (GameData.bagItems[cursorCol + cursor][0] != 0 && animating) {
                                            temp = GameData.itemDescriptions[GameData.bagItems[cursorCol + cursor][0] - 1];
                                        }
                                    } else {
                                        if (!animating) {
                                            temp = GameData.itemDescriptions[GameData.storageItems[enemyX + enemyY][0] - 1];
                                        }
                                    }
                                    groundY -= 2;
                                    if (groundY + GameData.font.stringWidth(temp) < 40) {
                                        groundY = 195;
                                    }
                                    graphics.drawString(temp, groundY, 295 - menuOffset + this.offsetX, 68);
                                } else if (heroX == 1) {
                                    groundY -= 2;
                                    if (groundY + GameData.font.stringWidth(GameData.recordTexts[enemyZ - 1]) < 40) {
                                        groundY = 195;
                                    }
                                    graphics.drawString(GameData.recordTexts[enemyZ - 1], groundY, 295 - menuOffset + this.offsetX, 68);
                                }
                            }
                            break;
                        }
                        default:

                            break;
                    }
                }
            } else {
                groundY -= 2;
                if (!isFading) {
                    if (groundY + GameData.font.stringWidth(GameData.statusMenuTexts[effectId]) < 40) {
                        groundY = 195;
                    }
                    graphics.drawString(GameData.statusMenuTexts[effectId], groundY, 295 - menuOffset + this.offsetX, 68);
                } else {
                    String temp = "";
                    if (effectId == 1) {
                        if (apIndex == 0) {
                            temp = "显示主角装备和信息";
                        } else if (apIndex == 1) {
                            temp = GameData.heroInfoTexts[itemIndex2];
                        } else if (apIndex == 2) {
                            if (GameData.mainQuestTaken) {
                                temp = GameData.mainQuestTexts[GameData.mainQuestId - 1];
                            } else if (GameData.sideQuestTaken) {
                                temp = GameData.sideQuestTexts[GameData.sideQuestId - 1];
                            } else {
                                temp = "未领取任务";
                            }
                        }
                    } else if (effectId == 2) {
                        if (GameData.bagItems[apIndex + pageStart][0] != 0) {
                            temp = GameData.itemDescriptions[GameData.bagItems[apIndex + pageStart][0] - 1];
                        }
                    } else if (effectId == 3) {
                        if (!alternate) {
                            if (GameData.equippedItems[apIndex][0] != 0) {
                                temp = GameData.itemDescriptions[GameData.equippedItems[apIndex][0] - 1];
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
                    if (groundY + GameData.font.stringWidth(temp) < 40) {
                        groundY = 195;
                    }
                    graphics.drawString(temp, groundY, 295 - menuOffset + this.offsetX, 68);
                }
            }
            graphics.setClip(0, 0, 240, 320);
            graphics.drawImage(GameCanvas.frameImages[5], this.menuOffset + this.offsetY, 320 + this.offsetX, 36);
            graphics.drawImage(GameCanvas.frameImages[6], 240 - menuOffset + this.offsetY, 320 + this.offsetX, 40);

            graphics.drawImage(coinImage, 156 + this.offsetY, 10 + menuOffset + this.offsetX, 20);
            if (!active) {

                graphics.drawImage(numberImages[cameraZ], 164 + this.offsetY, 23 + menuOffset + this.offsetX, 20);
            } else {
                if (!isFading) {
                    graphics.drawImage(animFx[0], 164 + this.offsetY, 23 + menuOffset + this.offsetX, 20);
                } else {
                    graphics.drawImage(animFx[effectId], 164 + this.offsetY, 23 + menuOffset + this.offsetX, 20);
                }
            }

            if (!gameOver) {
                if (!isFading) {
                    GameHud.drawSoftKey(graphics, 1, 4, 11 + menuOffset + this.offsetY, -11 + this.offsetX);
                } else {
                    // The left soft key shows only where the selected row has something to act on:
                    // the info row in panel 1, or any row in panels 2 and 3.
                    if (effectId == 1 ? apIndex == 1 : effectId == 2 || effectId == 3) {
                        GameHud.drawSoftKey(graphics, 1, 13, 11 + menuOffset + this.offsetY, -11 + this.offsetX);
                    }
                }
                if (!active) {
                    GameHud.drawSoftKey(graphics, 2, 17, -11 + this.offsetY - menuOffset, -11 + this.offsetX);
                } else {
                    GameHud.drawSoftKey(graphics, 2, 2, -11 + this.offsetY - menuOffset, -11 + this.offsetX);
                }
            } else {
                switch (cameraZ) {
                    case 0:
                        if (!GameData.mainQuestTaken) {
                            GameHud.drawSoftKey(graphics, 1, 5, 11 + this.offsetY + menuOffset, -11 + this.offsetX);
                        } else {
                            if (GameData.mainQuestState == 2) {
                                GameHud.drawSoftKey(graphics, 1, 6, 11 + this.offsetY + menuOffset, -11 + this.offsetX);
                            }
                        }
                        break;
                    case 1:
                        if (!GameData.sideQuestsUnlocked) {
                            if (!GameData.sideQuestTaken) {
                                GameHud.drawSoftKey(graphics, 1, 5, 11 + this.offsetY + menuOffset, -11 + this.offsetX);
                            } else {
                                if (GameData.sideQuestState == 2 && GameData.sideQuestId == introStep) {
                                    GameHud.drawSoftKey(graphics, 1, 6, 11 + this.offsetY + menuOffset, -11 + this.offsetX);
                                }
                            }
                        } else {
                            if (GameData.chapter == 1 && introStep == 1) {
                                if (!GameData.sideQuestTaken) {
                                    GameHud.drawSoftKey(graphics, 1, 5, 11 + this.offsetY + menuOffset, -11 + this.offsetX);
                                }
                            }
                            if (GameData.sideQuestState == 2 && GameData.sideQuestId == introStep) {
                                GameHud.drawSoftKey(graphics, 1, 6, 11 + this.offsetY + menuOffset, -11 + this.offsetX);
                            }
                        }
                        break;
                    case 2:
                    {
                        int i1;
                        if (cursorImage == null) {
                            // The shop images load on the first frame this panel is drawn; that
                            // frame draws none of the shop contents.
                            loadImages();
                        } else if (cursorImage != null) {
                            if (slotX[0] != -96 || charY[0] != -96) {
                                graphics.drawImage(goldIcon, 17 + this.offsetY, 10 + this.offsetX + this.bonusB, 20);
                                GameHud.drawNumber(graphics, 89 + this.offsetY, 27 + this.offsetX + this.bonusB, GameData.gold);
                                graphics.drawImage(GameHud.goldLabelImage, 30 + this.offsetY, 26 + this.offsetX + this.bonusB, 20);
                                if (confirming) {
                                    graphics.drawImage(frameImage, 19 + this.offsetY + this.shakeOffset, 53 + this.offsetX, 20);
                                }
                                if (!inSubMenu) {
                                    graphics.drawImage(buyImage, 107 + this.offsetY + this.shakeOffset + this.bonusB, 195 + this.offsetX, 20);
                                } else {
                                    graphics.drawImage(imageBadge, 107 + this.offsetY + this.shakeOffset + this.bonusB, 195 + this.offsetX, 20);
                                }
                                graphics.drawImage(GameHud.arrowImages[0], 157 + this.shakeOffset + this.bonusB, 197 + this.offsetX, 24);
                                graphics.drawImage(GameHud.arrowImages[1], 210 - this.shakeOffset + this.bonusB, 197 + this.offsetX, 20);
                                graphics.drawImage(GameHud.slashImage, 179 + this.bonusB + this.offsetY, 198 + this.offsetX, 20);
                                graphics.drawImage(equipTradeText, 12 + this.bonusB + this.offsetY, 173 + this.offsetX, 20);
                                graphics.drawImage(GameHud.goldLabelImage, 25 + this.offsetY + this.bonusB, 186 + this.offsetX, 20);
                                // The page counter shows a 1-based position, so bonusD = 2 on a
                                // page starting at bonusE = 4 displays 7.
                                GameHud.drawNumber(graphics, 178 + this.bonusB + this.offsetY, 198 + this.offsetX, this.bonusD + this.bonusE + 1);
                                if (!inSubMenu) {
                                    if (bonusA == 0) {
                                        // Shop buy prices are drawn at twice the stored item
                                        // price, shifted left by one; the sell view inside the
                                        // sub-menu shows the stored price unchanged, so an item
                                        // stored at 15 shows 30 to buy and 15 to sell.
                                        GameHud.drawNumber(graphics, 84 + this.offsetY + this.bonusB, 187 + this.offsetX, GameData.itemPrices[itemIds[bonusD + bonusE] - 1] << 1);
                                        GameHud.drawSmallNumber(graphics, 188 + this.offsetY + this.bonusB, 198 + this.offsetX, itemIds.length);
                                    } else if (bonusA == 1) {
                                        GameHud.drawNumber(graphics, 84 + this.offsetY + this.bonusB, 187 + this.offsetX, GameData.itemPrices[animFrames[bonusD + bonusE] - 1] << 1);
                                        GameHud.drawSmallNumber(graphics, 188 + this.offsetY + this.bonusB, 198 + this.offsetX, animFrames.length);
                                        graphics.drawImage(statsImage, 18 + this.offsetY + this.bonusB, 72 + this.offsetX, 20);
                                        for (int i = 0; i < 5; i++) {
                                            if (GameData.itemStats[bonusD + bonusE][i] != 0) {
                                                graphics.drawImage(GameHud.plusImage, 70 + this.offsetY + this.bonusB, 88 + i * 15 + this.offsetX, 20);
                                            }
                                            GameHud.drawSmallNumber(graphics, 79 + this.offsetY + this.bonusB, 86 + i * 15 + this.offsetX, GameData.itemStats[bonusD + bonusE][i]);
                                        }
                                        graphics.drawImage(GameHud.digitImages[10], 95 + this.offsetY + this.bonusB, 131 + this.offsetX, 20);
                                        graphics.drawImage(GameHud.digitImages[10], 95 + this.offsetY + this.bonusB, 146 + this.offsetX, 20);

                                    }
                                } else {
                                    if (GameData.bagItems[bonusD + bonusE][0] != 0) {
                                        GameHud.drawNumber(graphics, 84 + this.offsetY + this.bonusB, 187 + this.offsetX, GameData.itemPrices[GameData.bagItems[bonusD + bonusE][0] - 1]);
                                    } else {
                                        GameHud.drawNumber(graphics, 84 + this.offsetY + this.bonusB, 187 + this.offsetX, 0);
                                    }
                                    GameHud.drawSmallNumber(graphics, 188 + this.offsetY + this.bonusB, 198 + this.offsetX, GameData.bagCount);
                                }
                                if (!inSubMenu) {
                                    // The slots are walked from the last to the first, so slotX[i1
                                    // - 1] is paired with item slotX.length - i1 + bonusE; the
                                    // rightmost x therefore holds the first item on the page.
                                    for (i1 = slotX.length; i1 > 0; i1--) {
                                        graphics.drawImage(backgroundImage, slotX[i1 - 1] + this.offsetY, 212 + this.offsetX, 20);
                                        if (bonusA == 0) {

                                            graphics.drawImage(GameCanvas.itemIcons[itemIds[slotX.length - i1 + bonusE] - 1], slotX[i1 - 1] + this.offsetY + 27, 212 + offsetX + 27, 3);
                                        } else if (bonusA == 1) {
                                            graphics.drawImage(GameCanvas.itemIcons[animFrames[slotX.length - i1 + bonusE] - 1], slotX[i1 - 1] + this.offsetY + 27, 212 + offsetX + 27, 3);

                                        }
                                    }
                                    if (confirming) {
                                        // The four corner sprites frame the selected slot: each
                                        // slot is 54 px wide, and the +10/+40 offsets place the
                                        // corners inside it, measured from slotX[3] as the left
                                        // edge of the row.
                                        this.animA.setX(bonusD * 54 + this.offsetY + slotX[3] + 10);
                                        this.animA.setY(212 + this.offsetX + 10);

                                        this.animE.setX(bonusD * 54 + this.offsetY + slotX[3] + 40);
                                        this.animE.setY(212 + this.offsetX + 10);

                                        this.animB.setX(bonusD * 54 + this.offsetY + slotX[3] + 10);
                                        this.animB.setY(212 + this.offsetX + 40);

                                        this.animF.setX(bonusD * 54 + this.offsetY + slotX[3] + 40);
                                        this.animF.setY(212 + this.offsetX + 40);

                                        this.animA.paint(graphics);
                                        this.animE.paint(graphics);
                                        this.animB.paint(graphics);
                                        this.animF.paint(graphics);
                                        for (int i = 0; i < flashSprites.length; ++i) {
                                            flashSprites[i].setX(i * 54 + this.offsetY + slotX[3] + 27);
                                            flashSprites[i].setY(212 + this.offsetX + 27);

                                            // Each flash sprite plays 17 ticks once and then
                                            // clears its flag, so the flash is not repeated until
                                            // the flag is set again.
                                            if (flags[i] && flashSprites[i].getTick() < 17) {
                                                flashSprites[i].nextFrame();
                                                flashSprites[i].paint(graphics);
                                            }
                                            if (flashSprites[i].getCurrentFrame() == 17) {
                                                flags[i] = false;
                                            }
                                        }
                                    }
                                } else {
                                    for (i1 = charY.length; i1 > 0; i1--) {
                                        graphics.drawImage(backgroundImage, charY[i1 - 1] + this.offsetY, 212 + this.offsetX, 20);
                                        if (GameData.bagItems[charY.length - i1 + bonusE][0] != 0) {
                                            graphics.drawImage(GameCanvas.itemIcons[GameData.bagItems[charY.length - i1 + bonusE][0] - 1], charY[i1 - 1] + this.offsetY + 27, 212 + offsetX + 27, 3);
                                            // Items of type 2 show their third field with a small
                                            // badge in place of a stack count.
                                            if (GameHud.getItemType(GameData.bagItems[charY.length - i1 + bonusE][0]) != 2) {
                                                GameHud.drawItemCount(graphics, charY[i1 - 1] + this.offsetY + 38, 212 + offsetX + 36, GameData.bagItems[charY.length - i1 + bonusE][1]);
                                            } else {
                                                graphics.drawImage(imageSelected, charY[i1 - 1] + 24 + offsetY, 248 + offsetX, 20);
                                                GameHud.drawTinyNumber(graphics, charY[i1 - 1] + 43 + offsetY, 248 + offsetX, GameData.bagItems[charY.length - i1 + bonusE][2]);
                                            }

                                        }
                                    }
                                    if (confirming) {
                                        this.animA.setX(bonusD * 54 + this.offsetY + charY[3] + 10);
                                        this.animA.setY(212 + this.offsetX + 10);

                                        this.animE.setX(bonusD * 54 + this.offsetY + charY[3] + 40);
                                        this.animE.setY(212 + this.offsetX + 10);

                                        this.animB.setX(bonusD * 54 + this.offsetY + charY[3] + 10);
                                        this.animB.setY(212 + this.offsetX + 40);

                                        this.animF.setX(bonusD * 54 + this.offsetY + charY[3] + 40);
                                        this.animF.setY(212 + this.offsetX + 40);

                                        this.animA.paint(graphics);
                                        this.animE.paint(graphics);
                                        this.animB.paint(graphics);
                                        this.animF.paint(graphics);
                                        for (int i = 0; i < flashSprites.length; ++i) {
                                            flashSprites[i].setX(i * 54 + this.offsetY + charY[3] + 27);
                                            flashSprites[i].setY(212 + this.offsetX + 27);
                                            if (flags[i] && flashSprites[i].getTick() < 17) {
                                                flashSprites[i].nextFrame();
                                                if (GameData.bagItems[i + bonusE][0] != 0) {
                                                    flashSprites[i].paint(graphics);
                                                }
                                            }
                                            if (flashSprites[i].getCurrentFrame() == 17) {
                                                flags[i] = false;
                                            }
                                        }
                                    }
                                }
                            }

                            if (!confirming) {
                                GameHud.drawSoftKey(graphics, 1, 15, 11 + offsetY + this.menuOffset, -11 + offsetX);
                            } else {
                                if (awaitingConfirm) {
                                    graphics.drawImage(barImage, 61, 104, 20);
                                    GameHud.drawSmallNumber(graphics, 124, 128, quantity);
                                    if (!inSubMenu) {
                                        if (bonusA == 0) {
                                            // The quantity arrows appear only for shop items with
                                            // id below 9; other items are bought one at a time.
                                            if (itemIds[bonusD + bonusE] < 9) {
                                                graphics.drawImage(GameHud.arrowImages[0], 117 + this.shakeOffset + this.bonusB, 127 + offsetX, 24);
                                                graphics.drawImage(GameHud.arrowImages[1], 139 - this.shakeOffset + this.bonusB, 127 + offsetX, 20);
                                            }

                                            GameHud.drawSmallNumber(graphics, 105, 151, GameData.itemPrices[itemIds[bonusD + bonusE] - 1] << 1);
                                            // The total is the doubled unit price times the chosen
                                            // quantity, so 3 units of an item stored at 15 show
                                            // 90.
                                            GameHud.drawSmallNumber(graphics, 105, 174, (GameData.itemPrices[itemIds[bonusD + bonusE] - 1] << 1) * quantity);
                                        } else if (bonusA == 1) {
                                            GameHud.drawSmallNumber(graphics, 105, 151, GameData.itemPrices[animFrames[bonusD + bonusE] - 1] << 1);
                                            GameHud.drawSmallNumber(graphics, 105, 174, (GameData.itemPrices[animFrames[bonusD + bonusE] - 1] << 1) * quantity);
                                        }
                                    } else {
                                        graphics.drawImage(GameHud.arrowImages[0], 117 + this.shakeOffset + this.bonusB, 127 + offsetX, 24);
                                        graphics.drawImage(GameHud.arrowImages[1], 139 - this.shakeOffset + this.bonusB, 127 + offsetX, 20);
                                        GameHud.drawSmallNumber(graphics, 105, 151, GameData.itemPrices[GameData.bagItems[bonusD + bonusE][0] - 1]);
                                        GameHud.drawSmallNumber(graphics, 105, 174, GameData.itemPrices[GameData.bagItems[bonusD + bonusE][0] - 1] * quantity);
                                    }
                                }
                                if (!inSubMenu) {
                                    GameHud.drawSoftKey(graphics, 1, 7, 11 + offsetY, -11 + offsetX);
                                } else {
                                    GameHud.drawSoftKey(graphics, 1, 14, 11 + offsetY, -11 + offsetX);
                                }

                            }
                        }

                        graphics.drawImage(cursorImage, 18 + offsetY + this.bonusC, 80 + offsetX, 20);
                        graphics.drawImage(imgIntro5, 50 + offsetY + bonusC, 103 + offsetX, 20);
                        graphics.drawImage(imgIntro6, 50 + offsetY + bonusC, 126 + offsetX, 20);
                        animA.setX(44 + offsetY + bonusC);
                        animA.setY(110 + bonusA * 23 + offsetX);
                        animE.setX(104 + offsetY + bonusC);
                        animE.setY(110 + bonusA * 23 + offsetX);
                        animA.paint(graphics);
                        animE.paint(graphics);
                        graphics.drawImage(GameHud.arrowImages[2], 66 + bonusC, 61 + offsetX + shakeOffset, 20);
                        graphics.drawImage(GameHud.arrowImages[3], 66 + bonusC, 172 + offsetX - shakeOffset, 20);
                        break;
                    }
                    case 3:
                        drawDetailPanel();
                        break;
                    case 4:
                        GameHud.drawSoftKey(graphics, 1, 11, 11 + offsetY + menuOffset, -11 + offsetX);
                        break;
                    case 5:
                        drawInfoPanel();
                        break;
                    default:
                        break;
                }
                GameHud.drawSoftKey(graphics, 2, 2, -11 + offsetY, -11 + offsetX);
            }

            drawFrame();
        } else {
            // slide the menu frame out again
            if (menuOffset > -80) {
                if (!active) {
                    menuOffset -= 10;
                }
                if (gameOver) {
                    switch (cameraZ) {
                        case 0:
                            drawMenuPanel();
                            break;
                        case 1:
                            drawSelectPanel();
                            break;
                        case 4:
                            drawPanelImages();
                            break;
                        default:
                            break;
                    }
                }
                graphics.drawImage(GameCanvas.frameImages[0], this.menuOffset + this.offsetY, 0 + this.offsetX, 20);
                graphics.drawImage(GameCanvas.frameImages[1], 19 + this.offsetY, this.menuOffset + this.offsetX, 20);
                graphics.drawImage(GameCanvas.frameImages[2], 240 - this.menuOffset + this.offsetY, 0 + this.offsetX, 24);
                graphics.drawImage(GameCanvas.frameImages[3], 19 + this.offsetY, 320 - menuOffset + this.offsetX, 36);
                graphics.drawImage(GameCanvas.frameImages[4], 120 + this.offsetY, 320 - menuOffset - 10 + this.offsetX, 33);
                drawFrame();
                if (active) {
                    graphics.setClip(48, 277, 144, 22);
                    graphics.setColor(0xFFFFFF);
                    groundY -= 2;

                    if (!isFading) {
                        if (groundY + GameData.font.stringWidth(GameData.statusMenuTexts[effectId]) < 40) {
                            groundY = 195;
                        }
                        graphics.drawString(GameData.statusMenuTexts[effectId], groundY, 295 - menuOffset + this.offsetX, 68);
                    } else {
                        String temp = "";
                        if (effectId == 1) {
                            if (apIndex == 0) {
                                temp = "显示主角装备和信息";
                            } else if (apIndex == 1) {
                                temp = GameData.heroInfoTexts[itemIndex2];
                            } else if (apIndex == 2) {
                                if (GameData.mainQuestTaken) {
                                    temp = GameData.mainQuestTexts[GameData.mainQuestId - 1];
                                } else if (GameData.sideQuestTaken) {
                                    temp = GameData.sideQuestTexts[GameData.sideQuestId - 1];
                                } else {
                                    temp = "未领取任务";
                                }
                            }
                        } else if (effectId == 2) {
                            if (GameData.bagItems[apIndex + pageStart][0] != 0) {
                                temp = GameData.itemDescriptions[GameData.bagItems[apIndex + pageStart][0] - 1];
                            }
                        } else if (effectId == 3) {
                            if (!alternate) {
                                if (GameData.equippedItems[apIndex][0] != 0) {
                                    temp = GameData.itemDescriptions[GameData.equippedItems[apIndex][0] - 1];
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
                        if (groundY + GameData.font.stringWidth(temp) < 40) {
                            groundY = 195;
                        }
                        graphics.drawString(temp, groundY, 295 - menuOffset + this.offsetX, 68);

                    }
                    graphics.setClip(0, 0, 240, 320);
                }
                graphics.drawImage(GameCanvas.frameImages[5], this.menuOffset + this.offsetY, 320 + this.offsetX, 36);
                graphics.drawImage(GameCanvas.frameImages[6], 240 - menuOffset + this.offsetY, 320 + this.offsetX, 40);
                graphics.drawImage(coinImage, 156 + offsetY, 10 + menuOffset + offsetX, 20);
                if (!active) {
                    graphics.drawImage(numberImages[cameraZ], 164 + this.offsetY, 23 + menuOffset + this.offsetX, 20);
                } else {
                    if (!isFading) {
                        graphics.drawImage(animFx[0], 164 + this.offsetY, 23 + menuOffset + this.offsetX, 20);
                    } else {
                        graphics.drawImage(animFx[effectId], 164 + this.offsetY, 23 + menuOffset + this.offsetX, 20);
                    }
                }

                if (!gameOver) {
                    if (!isFading) {
                        GameHud.drawSoftKey(graphics, 1, 4, 11 + menuOffset + this.offsetY, -11 + this.offsetX);
                    } else {
                        if (effectId == 1 ? apIndex == 1 : effectId == 2 || effectId == 3) {
                            GameHud.drawSoftKey(graphics, 1, 13, 11 + menuOffset + this.offsetY, -11 + this.offsetX);
                        }
                    }
                    GameHud.drawSoftKey(graphics, 2, 2, -11 + this.offsetY - menuOffset, -11 + this.offsetX);
                }
                // Once the frame is hidden or sliding out, every entry's hint position is reset so
                // the next opening starts its scroll from x = 110.
                for (int i = 0; i < inventory.length; i++) {
                    inventory[i] = 110;
                }
            }
        }
    }
}
