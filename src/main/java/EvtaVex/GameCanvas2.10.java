package EvtaVex;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameHud;
import unnamed.Meteor;
import unnamed.Sprite;

public final class GameCanvas2 extends Canvas implements Runnable {
    private MyMIDlet midlet;
    private Graphics graphics;
    private Meteor[] meteors;
    private Sprite mainSprite;
    private Sprite sideSprite;
    private Sprite topSprite;
    private Sprite bottomSprite;
    private Sprite extraSprite;
    private boolean detailSlidIn;
    private boolean slideFinished;
    private boolean firstSlotSlidIn;
    public static boolean gameOver = false;
    public static boolean paused = false;
    private boolean confirming;
    private boolean menuSettled;
    private boolean honorPanelSettled;
    private boolean leftHeld;
    private boolean rightHeld;
    private int holdCounter;
    public static int frameCounter;
    private int pointX;
    private int pointY;
    private int originX;
    private int originY;
    private int quantity;
    private byte[][] tileMap;
    private Image storageTitleImage;
    private Image slotFrameImage;
    private Image menuBackImage;
    private Image[] storageDigitImages;
    private int cursorTimer;
    private Image storageArrowImage;
    private Image workshopTitleImage;
    private Image workshopTabImage;
    private int[] slotPositions;
    private Image workshopIconImage;
    private Image upgradeFrameImage;
    private Image upgradeBarImage;
    private int workshopPanelOffset;
    private int workshopDetailOffset;
    private int workshopTab;
    private int recipeIndex;
    private int upgradeIndex;
    private int upgradeProgress;
    private boolean upgrading;
    private int[][][] recipeRowPositions;
    private Image craftTitleImage;
    private Image recipeFrameImage;
    private int craftPanelOffset;
    private int craftCursor;
    private int craftScroll;
    private int[][][] craftRowPositions;
    private boolean recipeExpanded;
    private boolean crafting;
    private boolean craftSucceeded;
    private int craftProgress;
    private boolean progressApplied;
    private Image storageFrameImage;
    private Image storageCursorImage;
    private Image storageTabImage;
    private Image propIconImage;
    private int storagePanelOffset;
    private int storageListOffset;
    private int honorPanelOffset;
    private int menuOption;
    private int inventoryCursor;
    private int inventoryScroll;
    private int storageCursor;
    private int storageScroll;
    private int honorIndex;
    private boolean actionRunning;
    private boolean showInventory;
    private boolean quantityMode;
    private int actionProgress;

    // Key codes: -1..-4 arrows, -5 fire, -6/-7 soft keys, 48..56 number keys
    private void handleWorkshopKey(int keyCode) {
        switch (keyCode) {
            case -7:
                this.recipeExpanded = false;
                // Back from a confirmed workshop view is allowed only while no craft or upgrade
                // bar is running. All recipe rows snap back to their folded position at (30, 60).
                if (this.confirming && this.upgradeProgress == 0 && this.craftProgress == 0) {
                    this.confirming = false;
                    this.menuSettled = false;
                    this.cursorTimer = 110;

                    for (int i = 0; i < this.recipeRowPositions.length; i++) {
                        for (int j = 0; j < this.recipeRowPositions[i].length; j++) {
                            this.recipeRowPositions[i][j][0] = 30;
                            this.recipeRowPositions[i][j][1] = 60;
                        }
                    }
                    return;
                }

                // The workshop closes only after the menu has settled and the detail panel has
                // slid fully out to -270, so a slide is never cut off halfway.
                if (this.menuSettled && this.workshopDetailOffset == -270) {
                    this.workshopTab = 0;
                    paused = false;
                }
                break;
            case -6:
            case -5:
            case 53:
                // Pressing select on the tab list opens the tab. Crafting opens at once. Upgrading
                // needs at least one item 22 and at least one player stat row whose first column
                // is non-zero. Otherwise a dialog is shown, and its text depends on weatherType.
                if (!this.confirming && paused) {
                    if (this.workshopTab == 0) {
                        this.confirming = true;
                        this.menuSettled = false;
                        this.recipeIndex = 0;
                        return;
                    }

                    if (this.workshopTab == 1 && countInventoryItem(22) > 0) {
                        boolean hasTarget = false;

                        for (int i = 0; i < GameData.playerStats.length; i++) {
                            if (GameData.playerStats[i][0] != 0) {
                                hasTarget = true;
                                break;
                            }
                        }

                        if (hasTarget) {
                            this.confirming = true;
                            this.menuSettled = false;
                            this.recipeIndex = 0;
                            return;
                        }
                    }

                    // Only tab 0 can get here, once it has already returned above, so this is a
                    // fallback for tab 0 when weatherType is neither 0 nor 1.
                    if (this.workshopTab == 0) {
                        GameHud.dialogActive = true;
                        if (GameData.weatherType == 0) {
                            GameHud.dialogIndex = 18;
                        } else if (GameData.weatherType == 1) {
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

                if (this.confirming) {
                    if (this.workshopTab == 0) {
                        if (!this.crafting) {
                            if (GameHud.hasIngredients(GameData.craftRecipes[this.recipeIndex])) {
                                this.crafting = true;
                                System.out.println("\u7269\u54c1\u8db3\u591f!!!");
                                return;
                            }

                            GameHud.dialogActive = true;
                            if (GameData.weatherType == 0) {
                                GameHud.dialogIndex = 18;
                            } else if (GameData.weatherType == 1) {
                                GameHud.dialogIndex = 45;
                            }

                            System.out.println("\u7269\u54c1\u4e0d\u591f!!!");
                            return;
                        }

                        // A second confirm after the bar has filled collects the item and resets
                        // the state, so the next craft starts clean.
                        if (this.craftProgress == 30) {
                            GameHud.addItem(GameData.craftItemIds[this.recipeIndex], 1, 0);
                            this.progressApplied = false;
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
                            if (GameData.playerStats[this.upgradeIndex][0] != 0) {
                                if (countInventoryItem(22) > 0) {
                                    if (GameData.playerStats[this.upgradeIndex][2] < 10) {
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
                            this.progressApplied = false;
                            return;
                        }
                    }
                }
                break;
            case -4:
            case 54:
                if (this.confirming) {
                    if (this.workshopTab == 0 && !this.crafting) {
                        // Recipe details can be expanded only when weatherType is 1.
                        if (GameData.weatherType == 1) {
                            this.recipeExpanded = true;
                            return;
                        }
                        break;
                    }

                    if (this.workshopTab == 1 && !this.upgrading) {
                        // The upgrade cursor wraps over the four indices 0 to 3, both ways.
                        if (this.upgradeIndex < 3) {
                            ++this.upgradeIndex;
                        } else {
                            this.upgradeIndex = 0;
                        }

                        this.cursorTimer = 110;
                        return;
                    }
                }
                break;
            case -3:
            case 52:
                if (this.confirming) {
                    if (this.workshopTab == 0 && !this.crafting) {
                        this.recipeExpanded = false;
                        return;
                    }

                    if (this.workshopTab == 1 && !this.upgrading) {
                        if (this.upgradeIndex > 0) {
                            --this.upgradeIndex;
                        } else {
                            this.upgradeIndex = 3;
                        }

                        this.cursorTimer = 110;
                        return;
                    }
                }
                break;
            case -2:
            case 56:
                if (!this.confirming) {
                    if (this.workshopTab < 1) {
                        ++this.workshopTab;
                    } else {
                        this.workshopTab = 0;
                    }

                    this.cursorTimer = 110;
                    return;
                }

                if (this.workshopTab == 0 && !this.crafting) {
                    // The recipe cursor wraps within consumableNames, which is taken to have the
                    // same length as craftRecipes and recipeRowPositions.
                    if (this.recipeIndex < GameData.consumableNames.length - 1) {
                        ++this.recipeIndex;
                    } else {
                        this.recipeIndex = 0;
                    }
                }

                this.cursorTimer = 110;
                return;
            case -1:
            case 50:
                if (!this.confirming) {
                    if (this.workshopTab > 0) {
                        --this.workshopTab;
                    } else {
                        this.workshopTab = 1;
                    }

                    this.cursorTimer = 110;
                    return;
                }

                if (this.workshopTab == 0 && !this.crafting) {
                    if (this.recipeIndex > 0) {
                        --this.recipeIndex;
                    } else {
                        this.recipeIndex = GameData.consumableNames.length - 1;
                    }
                }

                this.cursorTimer = 110;
                return;
            default:
                break;
        }
    }

    private void updateWorkshop() {
        if (this.upgrading) {
            // Upgrade and craft progress count 30 frames. The first frame that finds the counter
            // at 30 applies the result once, and progressApplied stops it from repeating until the
            // player confirms again.
            if (this.upgradeProgress < 30) {
                ++this.upgradeProgress;
            } else if (!this.progressApplied) {
                this.progressApplied = true;
                // The upgrade level in column 2 of the stat row goes up here, while the key
                // handler refuses to start an upgrade at level 10 or above.
                ++GameData.playerStats[this.upgradeIndex][2];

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
                GameConfig.save();
            }
        }

        if (this.crafting) {
            if (this.craftProgress < 30) {
                ++this.craftProgress;
            } else if (!this.progressApplied) {
                this.progressApplied = true;
                // Ingredients are taken only once the 30-frame bar has filled. The crafted item
                // itself is added only when the player confirms in handleWorkshopKey.
                GameHud.consumeIngredients(this.recipeIndex);
            }
        }

        // When closing, the panel slides out 30 pixels a frame until -150, which takes 5 frames
        // from 0. Only then are the slots reset and the workshop images released.
        if (!paused) {
            if (this.workshopPanelOffset > -150) {
                this.workshopPanelOffset -= 30;
                return;
            }

            for (int i = 0; i < this.slotPositions.length; i++) {
                // -96 is the hidden position, and the slide-in code starts from it.
                this.slotPositions[i] = -96;
            }

            gameOver = false;
            this.menuSettled = false;
            this.slotFrameImage = null;
            this.workshopTitleImage = null;
            this.workshopTabImage = null;
            this.recipeFrameImage = null;
            this.workshopIconImage = null;
            this.upgradeFrameImage = null;
            this.upgradeBarImage = null;
            this.menuBackImage = null;
            return;
        }

        if (!this.confirming) {
            if (this.workshopPanelOffset < 0) {
                this.workshopPanelOffset += 30;
            } else if (!this.menuSettled) {
                this.menuSettled = true;
                this.slideFinished = true;
            }

            if (this.workshopDetailOffset > -270) {
                this.workshopDetailOffset -= 54;
            }

            // The slots slide out in a cascade: each one starts moving only once the one before it
            // has gone past 0.
            if (this.slotPositions[0] > -96) {
                this.slotPositions[0] -= 54;
            }

            for (int i = 1; i < this.slotPositions.length; i++) {
                if (this.slotPositions[i - 1] < 0 && this.slotPositions[i] > -96) {
                    this.slotPositions[i] -= 54;
                }
            }

            return;
        }

        if (this.workshopPanelOffset > -150) {
            this.workshopPanelOffset -= 30;
        }

        if (this.workshopDetailOffset < 0) {
            this.workshopDetailOffset += 54;
        } else if (!this.menuSettled) {
            this.menuSettled = true;
            this.detailSlidIn = true;
        }

        if (this.workshopTab == 0) {
            if (this.recipeExpanded) {
                for (int i = 0; i < this.recipeRowPositions[this.recipeIndex].length; i++) {
                    // An expanded recipe's rows first slide right 19 pixels a frame until x
                    // reaches 125, then drop 16 pixels a frame to 60 + 32*i, giving a 32-pixel
                    // spacing. Row 2, for example, stops at y 124.
                    if (this.recipeRowPositions[this.recipeIndex][i][0] < 125) {
                        this.recipeRowPositions[this.recipeIndex][i][0] += 19;
                    } else if (this.recipeRowPositions[this.recipeIndex][i][1] < 60 + (i << 5)) {
                        this.recipeRowPositions[this.recipeIndex][i][1] += 16;
                    }
                }

                // All other recipes fold back in the reverse order, y first and then x, so only
                // the selected one is ever open.
                for (int i = 0; i < this.recipeRowPositions.length; i++) {
                    for (int j = 0; j < this.recipeRowPositions[i].length; j++) {
                        if (this.recipeIndex != i) {
                            if (this.recipeRowPositions[i][j][1] > 60) {
                                this.recipeRowPositions[i][j][1] -= 16;
                            } else if (this.recipeRowPositions[i][j][0] > 30) {
                                this.recipeRowPositions[i][j][0] -= 19;
                            }
                        }
                    }
                }
                return;
            }

            for (int i = 0; i < this.recipeRowPositions.length; i++) {
                for (int j = 0; j < this.recipeRowPositions[i].length; j++) {
                    if (this.recipeRowPositions[i][j][1] > 60) {
                        this.recipeRowPositions[i][j][1] -= 16;
                    } else if (this.recipeRowPositions[i][j][0] > 30) {
                        this.recipeRowPositions[i][j][0] -= 19;
                    }
                }
            }
            return;
        }

        if (this.workshopTab == 1) {
            // Slot i slides in to 174 - 54*i, so four slots land at 174, 120, 66 and 12. Each
            // waits until the one before it has passed 48. Because the steps are 54 pixels from
            // -96, the equality checks are exact.
            if (this.slotPositions[0] < 174) {
                this.slotPositions[0] += 54;
                if (this.slotPositions[0] == 174) {
                    this.firstSlotSlidIn = true;
                }
            }

            for (int i = 1; i < this.slotPositions.length; i++) {
                if (this.slotPositions[i - 1] > 48 && this.slotPositions[i] < 174 - i * 54) {
                    this.slotPositions[i] += 54;
                    if (this.slotPositions[i] == 174 - i * 54) {
                        // slideFinished is raised when any later slot reaches its stop. With the
                        // earlier checks this means the cascade has finished.
                        this.slideFinished = true;
                    }
                }
            }
        }
    }

    private void updateCraftMenu() {
        // Craft menu progress uses the same 30-frame counter. Here the outcome is decided by
        // craftItem, which can fail, and craftSucceeded keeps the result.
        if (this.crafting) {
            if (this.craftProgress < 30) {
                ++this.craftProgress;
            } else if (!this.progressApplied) {
                this.progressApplied = true;
                // The recipe index is the visible cursor plus the scroll offset.
                if (GameHud.craftItem(this.craftCursor + this.craftScroll)) {
                    this.craftSucceeded = true;
                } else {
                    this.craftSucceeded = false;
                }
            }
        }

        if (!paused) {
            // 28 pixels a frame closes the menu in 5 frames, from 0 to -140.
            if (this.craftPanelOffset > -140) {
                this.craftPanelOffset -= 28;
            } else {
                gameOver = false;
                this.menuSettled = false;
                this.craftTitleImage = null;
                this.recipeFrameImage = null;
                this.menuBackImage = null;
            }
        } else if (this.craftPanelOffset < 0) {
            this.craftPanelOffset += 28;
        } else if (!this.menuSettled) {
            this.menuSettled = true;
            this.detailSlidIn = true;
        }

        if (this.recipeExpanded) {
            for (int i = 0; i < this.craftRowPositions[this.craftCursor + this.craftScroll].length; i++) {
                if (this.craftRowPositions[this.craftCursor + this.craftScroll][i][0] < 125) {
                    this.craftRowPositions[this.craftCursor + this.craftScroll][i][0] += 19;
                } else if (this.craftRowPositions[this.craftCursor + this.craftScroll][i][1] < 66 + (i << 5)) {
                    this.craftRowPositions[this.craftCursor + this.craftScroll][i][1] += 16;
                }
            }

            for (int i = 0; i < this.craftRowPositions.length; i++) {
                for (int j = 0; j < this.craftRowPositions[i].length; j++) {
                    if (this.craftCursor + this.craftScroll != i) {
                        if (this.craftRowPositions[i][j][1] > 66) {
                            this.craftRowPositions[i][j][1] -= 16;
                        } else if (this.craftRowPositions[i][j][0] > 30) {
                            this.craftRowPositions[i][j][0] -= 19;
                        }
                    }
                }
            }
            return;
        }

        for (int i = 0; i < this.craftRowPositions.length; i++) {
            for (int j = 0; j < this.craftRowPositions[i].length; j++) {
                if (this.craftRowPositions[i][j][1] > 66) {
                    this.craftRowPositions[i][j][1] -= 16;
                } else if (this.craftRowPositions[i][j][0] > 30) {
                    this.craftRowPositions[i][j][0] -= 19;
                }
            }
        }
    }

    private void handleStorageKey(int keyCode) {
        switch (keyCode) {
            case -7:
                if (this.confirming) {
                    if (!this.quantityMode) {
                        this.cursorTimer = 110;
                        this.inventoryScroll = 0;
                        this.inventoryCursor = 0;
                        this.storageScroll = 0;
                        this.storageCursor = 0;
                        this.confirming = false;
                        this.showInventory = true;
                        this.menuSettled = false;
                        this.honorPanelSettled = false;
                        return;
                    }

                    this.quantityMode = false;
                    return;
                }

                // Leaving storage is blocked while the list panel is not fully out at -130 or
                // while an action is running.
                if (this.menuSettled && this.storageListOffset == -130 && !this.actionRunning) {
                    this.inventoryScroll = 0;
                    this.inventoryCursor = 0;
                    this.menuOption = 0;
                    paused = false;
                    return;
                }
                break;
            case -6:
            case -5:
            case 53:
                if (!this.confirming && paused) {
                    // Option 2 starts a loading action. Confirming again only closes it after the
                    // 30-frame progress has filled.
                    if (!this.actionRunning && this.menuOption == 2) {
                        this.actionRunning = true;
                        this.midlet.loading.start();
                        return;
                    }

                    if (this.actionRunning && this.menuOption == 2) {
                        if (this.actionProgress == 30) {
                            this.actionRunning = false;
                            this.actionProgress = 0;
                            return;
                        }
                        break;
                    }

                    if (this.menuOption != 2) {
                        if (this.menuOption == 1) {
                            // Option 1 opens only when saveSlot is above 0 and shows dialog 13
                            // otherwise. saveSlot also serves as the highest honorIndex.
                            if (GameData.saveSlot > 0) {
                                this.confirming = true;
                                return;
                            }

                            GameHud.dialogActive = true;
                            GameHud.dialogIndex = 13;
                            System.out.println("\u65e0\u8363\u8a89!!!");
                            return;
                        }

                        this.quantity = 1;
                        this.confirming = true;
                        return;
                    }
                    break;
                }

                if (this.confirming && this.menuOption == 0) {
                    if (!this.quantityMode) {
                        if (!this.showInventory) {
                            if (GameData.bagSlots[this.storageCursor + this.storageScroll][0] != 0) {
                                this.quantityMode = true;
                            } else {
                                System.out.println("\u6b64\u5904\u65e0\u7269\u54c1");
                            }
                        } else if (GameData.inventory[this.inventoryCursor + this.inventoryScroll][0] != 0) {
                            this.quantityMode = true;
                        } else {
                            System.out.println("\u6b64\u5904\u65e0\u7269\u54c1");
                        }

                        this.quantity = 1;
                        return;
                    }

                    if (!this.showInventory) {
                        // maxBagPages is read before and after the withdrawal. If it went down and
                        // the list is scrolled, the list scrolls back one place so the view stays
                        // within range.
                        int countBefore = GameData.maxBagPages;
                        GameHud.takeFromStorage(this.storageCursor + this.storageScroll, this.quantity);
                        if (countBefore - GameData.maxBagPages > 0 && this.storageScroll > 0) {
                            --this.storageScroll;
                        }

                        System.out.println("\u53d6\u7269\u54c1");
                    } else {
                        GameHud.storeItem(this.inventoryCursor + this.inventoryScroll, this.quantity);
                        // A temporary buff whose item has left the inventory is cleared.
                        if (countInventoryItem(GameData.tempBuffs[0]) == 0) {
                            GameData.tempBuffs[0] = 0;
                        }

                        if (countInventoryItem(GameData.tempBuffs[1]) == 0) {
                            GameData.tempBuffs[1] = 0;
                        }

                        System.out.println("\u5b58\u7269\u54c1");
                    }

                    this.quantityMode = false;
                    this.quantity = 1;
                    return;
                }
                break;
            case -4:
            case 54:
                if (!this.quantityMode) {
                    if (this.confirming && this.menuOption == 0 && this.showInventory) {
                        // The inventory cursor moves through the visible slots, then scrolls, then
                        // wraps to the top. The scroll is capped at maxSlots minus the visible
                        // count.
                        if (this.inventoryCursor < this.slotPositions.length - 1) {
                            ++this.inventoryCursor;
                        } else if (this.inventoryScroll < GameData.maxSlots - this.slotPositions.length) {
                            ++this.inventoryScroll;
                        } else {
                            this.inventoryCursor = 0;
                            this.inventoryScroll = 0;
                        }
                    } else if (this.confirming && this.menuOption == 0 && !this.showInventory) {
                        // Storage shows 4 rows, so the cursor runs 0 to 3 and the scroll reaches
                        // maxBagPages - 4. With fewer than 4 pages, the left-wrap gives a negative
                        // scroll.
                        if (this.storageCursor < 3) {
                            ++this.storageCursor;
                        } else if (this.storageScroll < GameData.maxBagPages - 4) {
                            ++this.storageScroll;
                        } else {
                            this.storageCursor = 0;
                            this.storageScroll = 0;
                        }
                    } else if (this.confirming && this.menuOption == 1) {
                        if (this.honorIndex < GameData.saveSlot) {
                            ++this.honorIndex;
                        } else {
                            this.honorIndex = 1;
                        }

                        this.propIconImage = null;

                        try {
                            // The icon is reloaded for each honor index. A missing file leaves
                            // propIconImage null, because the field is cleared first.
                            this.propIconImage = Image.createImage("/propIcon/r" + this.honorIndex + ".png");
                        } catch (IOException e) {
                        }
                    }

                    this.cursorTimer = 110;
                } else if (this.confirming && this.quantityMode) {
                    if (!this.showInventory) {
                        // Taking from storage is capped by the stack size and by 9. Storing is
                        // capped only by the inventory stack.
                        if (this.quantity < GameData.bagSlots[this.storageCursor + this.storageScroll][1] && this.quantity < 9) {
                            ++this.quantity;
                        }
                    } else if (this.quantity < GameData.inventory[this.inventoryCursor + this.inventoryScroll][1]) {
                        ++this.quantity;
                    }
                }

                // Left and right set a held flag that updateStorage uses to repeat the change.
                // Both flags are cleared elsewhere.
                this.rightHeld = true;
                return;
            case -3:
            case 52:
                if (!this.quantityMode) {
                    if (this.confirming && this.menuOption == 0 && this.showInventory) {
                        if (this.inventoryCursor > 0) {
                            --this.inventoryCursor;
                        } else if (this.inventoryScroll > 0) {
                            --this.inventoryScroll;
                        } else {
                            this.inventoryCursor = this.slotPositions.length - 1;
                            this.inventoryScroll = GameData.maxSlots - this.slotPositions.length;
                        }
                    } else if (this.confirming && this.menuOption == 0 && !this.showInventory) {
                        if (this.storageCursor > 0) {
                            --this.storageCursor;
                        } else if (this.storageScroll > 0) {
                            --this.storageScroll;
                        } else {
                            this.storageCursor = 3;
                            this.storageScroll = GameData.maxBagPages - 4;
                        }
                    } else if (this.confirming && this.menuOption == 1) {
                        if (this.honorIndex > 1) {
                            --this.honorIndex;
                        } else {
                            this.honorIndex = GameData.saveSlot;
                        }

                        this.propIconImage = null;

                        try {
                            this.propIconImage = Image.createImage("/propIcon/r" + this.honorIndex + ".png");
                        } catch (IOException e) {
                        }
                    }

                    this.cursorTimer = 110;
                } else if (this.confirming && this.quantityMode && this.quantity > 1) {
                    --this.quantity;
                }

                this.leftHeld = true;
                return;
            case -2:
            case 56:
                if (!this.actionRunning && !this.quantityMode) {
                    if (!this.confirming) {
                        if (this.menuOption < 2) {
                            ++this.menuOption;
                        } else {
                            this.menuOption = 0;
                        }

                        this.cursorTimer = 110;
                        return;
                    }

                    if (this.confirming && this.menuOption == 0 && !this.showInventory) {
                        if (this.storageCursor < 3) {
                            ++this.storageCursor;
                        } else if (this.storageScroll < GameData.maxBagPages - 4) {
                            ++this.storageScroll;
                        } else {
                            this.storageCursor = 0;
                            this.storageScroll = 0;
                        }
                    }

                    this.cursorTimer = 110;
                    return;
                }
                break;
            case -1:
            case 50:
                if (!this.actionRunning && !this.quantityMode) {
                    if (!this.confirming) {
                        if (this.menuOption > 0) {
                            --this.menuOption;
                        } else {
                            this.menuOption = 2;
                        }

                        this.cursorTimer = 110;
                        return;
                    }

                    if (this.confirming && this.menuOption == 0 && !this.showInventory) {
                        if (this.storageCursor > 0) {
                            --this.storageCursor;
                        } else if (this.storageScroll > 0) {
                            --this.storageScroll;
                        } else {
                            this.storageCursor = 3;
                            this.storageScroll = GameData.maxBagPages - 4;
                        }
                    }

                    this.cursorTimer = 110;
                    return;
                }
                break;
            case 48:
                if (this.confirming && this.menuOption == 0) {
                    // Key 0 switches between the inventory and storage lists while transferring.
                    this.showInventory = !this.showInventory;
                }
                break;
            default:
                break;
        }
    }

    private void updateStorage() {
        // The action progress stops at 30, which the confirm key checks.
        if (this.actionRunning && this.actionProgress < 30) {
            ++this.actionProgress;
        }

        if (!paused) {
            if (this.storagePanelOffset > -130) {
                this.storagePanelOffset -= 26;
                return;
            }

            for (int i = 0; i < this.slotPositions.length; i++) {
                this.slotPositions[i] = -96;
            }

            gameOver = false;
            this.menuSettled = false;
            this.slotFrameImage = null;
            this.storageFrameImage = null;
            this.storageCursorImage = null;
            this.storageTitleImage = null;
            this.storageArrowImage = null;
            this.storageTabImage = null;
            this.propIconImage = null;
            this.menuBackImage = null;
            this.storageDigitImages = null;
            return;
        }

        if (!this.confirming) {
            if (this.storagePanelOffset < 0) {
                this.storagePanelOffset += 26;
            } else if (!this.menuSettled) {
                this.menuSettled = true;
                this.slideFinished = true;
            }

            if (this.storageListOffset > -130) {
                this.storageListOffset -= 26;
            }

            if (this.honorPanelOffset > -150) {
                this.honorPanelOffset -= 30;
            }

            if (this.slotPositions[0] > -96) {
                this.slotPositions[0] -= 54;
            }

            for (int i = 1; i < this.slotPositions.length; i++) {
                if (this.slotPositions[i - 1] < 0 && this.slotPositions[i] > -96) {
                    this.slotPositions[i] -= 54;
                }
            }

            return;
        }

        // Holding left or right repeats the quantity change after a short delay
        if (this.confirming && this.quantityMode) {
            if (this.leftHeld || this.rightHeld) {
                ++this.holdCounter;
            }

            // Auto-repeat starts after more than 10 held frames and then changes the quantity
            // every frame, with the same limits as the key presses.
            if (this.leftHeld && this.holdCounter > 10) {
                if (this.quantity > 1) {
                    --this.quantity;
                }
            } else if (this.rightHeld && this.holdCounter > 10) {
                if (!this.showInventory) {
                    if (this.quantity < GameData.bagSlots[this.storageCursor + this.storageScroll][1] && this.quantity < 9) {
                        ++this.quantity;
                    }
                } else if (this.quantity < GameData.inventory[this.inventoryCursor + this.inventoryScroll][1]) {
                    ++this.quantity;
                }
            }
        }

        if (this.storagePanelOffset > -130) {
            this.storagePanelOffset -= 26;
        }

        if (this.menuOption == 0) {
            if (this.storageListOffset < 0) {
                this.storageListOffset += 26;
            }

            if (this.slotPositions[0] < 174) {
                this.slotPositions[0] += 54;
                if (this.slotPositions[0] == 174) {
                    this.firstSlotSlidIn = true;
                }
            }

            for (int i = 1; i < this.slotPositions.length; i++) {
                if (this.slotPositions[i - 1] > 48 && this.slotPositions[i] < 174 - i * 54) {
                    this.slotPositions[i] += 54;
                    if (this.slotPositions[i] == 174 - i * 54) {
                        this.slideFinished = true;
                    }
                }
            }
        }

        if (this.menuOption == 1) {
            if (this.honorPanelOffset < 0) {
                // The honor panel slides in at 30 pixels a frame. Settling sets slideFinished
                // once, guarded by honorPanelSettled.
                this.honorPanelOffset += 30;
                return;
            }

            if (!this.honorPanelSettled) {
                this.honorPanelSettled = true;
                this.slideFinished = true;
            }
        }
    }

    // True when the map tile under the point is non-empty
    private boolean isBlocked() {
        // Column and row come from the point's distance to the origin in 20-pixel tiles, taken as
        // absolute values, so a point left of or above the origin maps to the same tile as its
        // mirror image. For example, pointX 145 with originX 5 gives column 7. No bounds check is
        // made, so a point more than one map width away throws ArrayIndexOutOfBoundsException.
        int column = Math.abs(this.pointX - this.originX) / 20;
        int row = Math.abs(this.pointY - this.originY) / 20;
        // The map is indexed row first, then column.
        return this.tileMap[row][column] == 0 ? false : true;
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
}
