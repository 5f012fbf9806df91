package EvtaVex;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameHud;
import unnamed.LoadingScreen;
import unnamed.Sprite;

/**
 * This class handles logo, loading and in-game input. Much of its state is shared through static
 * flags (active, gameOver, paused, frameCounter, animFrame) that other classes also read and
 * write.
 */
public final class GameCanvas2 extends Canvas implements Runnable {

    private static final int STATE_LOGO = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_GAME = 2;
    private MyMIDlet midlet;
    private Image backgroundImage2;
    private LoadingScreen currentPanel;
    private Graphics graphics;
    private int phase;
    private Image cellImage;
    private Image coinImage;
    private Image[] numberImages;
    private Image[] cellImages;
    private Image[] animPlayer;
    private Sprite animA, animB, animC, animD, animE, animF;
    private boolean[] flags;
    public static boolean active;
    private boolean finished;
    public static boolean gameOver;
    public static boolean paused;
    private boolean confirming;
    private boolean isTouching;
    private boolean inMenu;
    private boolean isLost;
    private boolean isReady;
    private boolean busy;
    private boolean isFading;
    private boolean closing;
    private boolean alternate;
    private int panelStyle;
    public static int frameCounter;
    private int cursorY;
    private int cursorX2;
    public static int animFrame;
    private int extraIndex;
    private int offsetX;
    private int quantity;
    private int angle;
    private int apIndex;
    private int pageStart;
    private int selectedRow;
    private int itemIndex2;
    private int[][] filteredRows;
    private int menuOffset;
    private int cameraZ;
    private int groundY;
    private int bonusA;
    private int bonusC;
    private int bonusD;
    private int bonusE;
    private int[] itemIds;
    private int[] animFrames;
    private int[] slotX;
    private int[] charY;
    private boolean inSubMenu;
    private boolean awaitingConfirm;
    private int pageIndex2;
    private int cursorRow;
    private int[][][] cellGrid;
    private boolean hovered;
    private boolean isStageStart;
    private int barValue;
    private boolean actionPending;

    /**
     * This method dispatches key codes by phase, then by dialog, lock and menu state, then by the
     * screen in cameraZ. Positive codes 48 to 57 are the Canvas.KEY_NUM0 to KEY_NUM9 constants.
     * Each handled key returns right away, so at most one action runs per press.
     */
    public final void keyPressed(int key) {
        if (this.phase == STATE_LOGO) {
            switch (key) {
                case -7:
                    // On the logo screen only -7 responds. With the menu flag set it returns to
                    // state 3 after a full reset, otherwise it moves on to loading.
                    if (GameData.menuOpen) {
                        AppState.currentState = 3;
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
            if (this.currentPanel != null && this.currentPanel.progress == 100) {
                // City music starts only when at least one saved slot exists.
                if (GameData.savedSlots > 0) {
                    this.midlet.music.loadMusic("city");
                    this.midlet.music.playMusic();
                    this.midlet.music.applyVolume();
                }
                this.phase = STATE_GAME;
                // The panel is dropped as the phase changes to game, and a HUD transition of type
                // 0 begins.
                this.currentPanel = null;
                GameHud.transitionActive = true;
                GameHud.transitionType = 0;
                return;
            }
        } else if (this.phase == STATE_GAME && !this.busy) {
            if (!GameData.menuOpen) {
                if (!GameData.paused) {
                    // An open dialog swallows all keys. Only select (-5 or Canvas.KEY_NUM5)
                    // dismisses it.
                    if (GameHud.dialogActive) {
                        switch (key) {
                            case -5:
                            case 53:
                                GameHud.dialogActive = false;
                                return;
                            default:
                                return;
                        }
                    } else if (GameData.locked) {
                        if (!active) {
                            if (!gameOver) {
                                switch (key) {
                                    case -7:
                                        frameCounter = 0;
                                        // The menu toggles only when menuOffset is at rest, at one
                                        // of its end positions 0 or -80, and no sub-panel is
                                        // closing. This keeps a press during the slide from
                                        // flipping the state midway.
                                        if ((this.menuOffset == 0 || this.menuOffset == -80) && !this.closing) {
                                            active = !active;
                                            animFrame = 0;
                                            // angle is restarted at -180 on every toggle so the
                                            // opening or closing animation begins from the same
                                            // pose.
                                            this.angle = -180;
                                            this.isTouching = false;
                                            return;
                                        }
                                        return;
                                    case -6:
                                    case -5:
                                    case 53:
                                        if (isBlocked()) {
                                            // The checks below run in order, and the first match
                                            // wins. Specific tutorialStep and cameraZ pairs must
                                            // stay ahead of the generic tutorialStep branches, or
                                            // their pause and state change would be replaced by a
                                            // dialog.
                                            if (GameData.tutorialStep == 1 && this.cameraZ == 1) {
                                                frameCounter = 0;
                                                GameData.paused = true;
                                            } else if (GameData.storyUnlocked && this.cameraZ == 6 && GameData.storyChapter == 1) {
                                                if (this.midlet.village.getMapType() == 1) {
                                                    this.midlet.music.stopMusic();
                                                    AppState.currentState = 10;
                                                } else {
                                                    AppState.currentState = 11;
                                                }
                                            } else if (GameData.storyProgress == 67 && this.cameraZ == 1 && GameData.storyChapter == 2) {
                                                frameCounter = 0;
                                                gameOver = true;
                                                paused = true;
                                            } else if (GameData.tutorialStep == 8 && this.cameraZ == 3) {
                                                GameData.paused = true;
                                            } else if (GameData.tutorialStep == 10 && this.cameraZ == 0) {
                                                GameData.paused = true;
                                            } else if (GameData.tutorialStep == 1) {
                                                GameHud.dialogActive = true;
                                                GameHud.dialogIndex = 0;
                                            } else if (GameData.tutorialStep == 2 || GameData.tutorialStep == 4) {
                                                GameHud.dialogActive = true;
                                                GameHud.dialogIndex = 19;
                                            } else if (GameData.tutorialStep == 5) {
                                                GameHud.dialogActive = true;
                                                if (GameData.storyChapter != 2) {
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
                                    case 54:
                                        // These keys only record a direction in frameCounter (1 to
                                        // 4). Movement itself is read from that value elsewhere,
                                        // and -7 and select reset it to 0.
                                        frameCounter = 4;
                                        return;
                                    case -3:
                                    case 52:
                                        frameCounter = 3;
                                        return;
                                    case -2:
                                    case 56:
                                        frameCounter = 2;
                                        return;
                                    case -1:
                                    case 50:
                                        frameCounter = 1;
                                        return;
                                    case 49:
                                        // Using a quick slot applies the item. When none of that
                                        // item is left, the slot is cleared, and so is the other
                                        // slot if it held the same id, so no slot points at an
                                        // item that is gone.
                                        if (GameData.quickSlots[0] != 0) {
                                            GameHud.applyItemEffect(GameData.quickSlots[0]);
                                            if (countItem(GameData.quickSlots[0]) == 0) {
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
                                    case 51:
                                        if (GameData.quickSlots[1] != 0) {
                                            GameHud.applyItemEffect(GameData.quickSlots[1]);
                                            if (countItem(GameData.quickSlots[1]) == 0) {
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

                            // While gameOver is set and the menu is closed, keys go to the handler
                            // for the current cameraZ screen. In the locked branch, cameraZ 2 and
                            // 4 ignore input.
                            switch (this.cameraZ) {
                                case 0:
                                    handleKeyStage(key);
                                    return;
                                case 1:
                                    handleKeyTrade(key);
                                    return;
                                case 3:
                                    handleShopKey(key);
                                    return;
                                case 5:
                                    handleInventoryKey(key);
                                    return;
                                default:
                                    return;
                            }
                        } else {
                            switch (key) {
                                case -7:
                                    frameCounter = 0;
                                    if ((this.menuOffset == 0 || this.menuOffset == -80) && !this.closing) {
                                        // During tutorialStep 3 the menu cannot be closed with -7.
                                        // A hint dialog (index 20) appears instead.
                                        if (GameData.tutorialStep != 3) {
                                            active = !active;
                                            animFrame = 0;
                                            this.angle = -180;
                                            this.isTouching = false;
                                            return;
                                        }
                                        GameHud.dialogActive = true;
                                        GameHud.dialogIndex = 20;
                                        return;
                                    } else if (this.closing) {
                                        // The first -7 while a sub-panel is open cancels a pending
                                        // choice (alternate). Only a second press closes the panel
                                        // and resets its cursor.
                                        if (this.alternate) {
                                            this.alternate = false;
                                            return;
                                        }
                                        this.apIndex = 0;
                                        this.pageStart = 0;
                                        this.selectedRow = 0;
                                        this.isTouching = false;
                                        this.closing = false;
                                        return;
                                    } else {
                                        return;
                                    }
                                case -6:
                                case -5:
                                case 53:
                                    if (!this.isFading) {
                                        // In tutorialStep 3 only entries 0 and 2 of the menu
                                        // respond. Entry 2 must be opened to finish that step.
                                        if (GameData.tutorialStep == 3) {
                                            switch (animFrame) {
                                                case 0:
                                                    active = false;
                                                    animFrame = 0;
                                                    return;
                                                case 2:
                                                    refreshMenuData();
                                                    this.isFading = true;
                                                    this.closing = true;
                                                    return;
                                                default:
                                                    return;
                                            }
                                        }
                                        switch (animFrame) {
                                            case 0:
                                                active = false;
                                                animFrame = 0;
                                                return;
                                            case 1:
                                            case 2:
                                                refreshMenuData();
                                                this.isFading = true;
                                                this.closing = true;
                                                return;
                                            case 3:
                                                refreshMenuData();
                                                this.isFading = true;
                                                this.closing = true;
                                                return;
                                            case 4:
                                                // Leaving for another screen saves the current state
                                                // in previousState so that screen can return here.
                                                AppState.previousState = AppState.currentState;
                                                AppState.currentState = 4;
                                                return;
                                            case 5:
                                                AppState.previousState = AppState.currentState;
                                                AppState.currentState = 6;
                                                return;
                                            case 6:
                                                // Quitting to state 3 stops music and resets game
                                                // state first, so nothing from this run carries
                                                // over.
                                                this.midlet.music.stopMusic();
                                                animFrame = 0;
                                                resetGameState();
                                                AppState.currentState = 3;
                                                return;
                                            default:
                                                return;
                                        }
                                    } else if (animFrame == 1) {
                                        // Equipping is a two-press action: the first press arms
                                        // alternate, the second writes itemIndex2 into the chosen
                                        // equipped slot. It works only when itemFlags marks the
                                        // item as 1, otherwise dialog 15 is shown.
                                        if (this.apIndex == 1) {
                                            if (GameData.itemFlags[this.itemIndex2] == 1) {
                                                if (!this.alternate) {
                                                    this.alternate = true;
                                                    return;
                                                }
                                                GameData.equipped[this.selectedRow] = this.itemIndex2;
                                                this.alternate = false;
                                                GameHud.dialogActive = true;
                                                GameHud.dialogIndex = 14;
                                                return;
                                            }
                                            GameHud.dialogActive = true;
                                            GameHud.dialogIndex = 15;
                                            return;
                                        }
                                        return;
                                    } else if (animFrame == 2) {
                                        if (!this.alternate) {
                                            // Only category-0 items go into quick slots. Other
                                            // categories show dialog 41, and an empty row (id 0)
                                            // does nothing.
                                            if (GameHud.findItemCategory(GameData.craftTable[this.apIndex + this.pageStart][0]) == 0) {
                                                if (GameData.craftTable[this.apIndex + this.pageStart][0] != 0) {
                                                    this.alternate = true;
                                                    return;
                                                }
                                                return;
                                            }
                                            GameHud.dialogActive = true;
                                            GameHud.dialogIndex = 41;
                                            return;
                                        }
                                        GameData.quickSlots[this.selectedRow] = GameData.craftTable[this.apIndex + this.pageStart][0];
                                        this.alternate = false;
                                        // Assigning a quick slot during tutorialStep 3 closes the
                                        // whole menu and pauses the game, which advances the
                                        // tutorial instead of showing dialog 16.
                                        if (GameData.tutorialStep == 3) {
                                            this.closing = false;
                                            active = false;
                                            this.isFading = false;
                                            GameData.paused = true;
                                            return;
                                        }
                                        GameHud.dialogActive = true;
                                        GameHud.dialogIndex = 16;
                                        return;
                                    } else if (animFrame == 3) {
                                        // The first press loads the category picked by apIndex and
                                        // resets its cursor. The second press applies the selected
                                        // absolute row, then reloads the category so the list
                                        // reflects the change.
                                        if (!this.alternate) {
                                            this.selectedRow = 0;
                                            this.pageStart = 0;
                                            loadCategory(this.apIndex);
                                            this.alternate = true;
                                            return;
                                        }
                                        selectCategoryRow(this.selectedRow + this.pageStart);
                                        refreshMenuData();
                                        loadCategory(this.apIndex);
                                        this.alternate = false;
                                        this.selectedRow = 0;
                                        this.pageStart = 0;
                                        return;
                                    } else {
                                        return;
                                    }
                                case -4:
                                case 54:
                                    if (this.isFading) {
                                        if (animFrame == 1) {
                                            if (!this.alternate) {
                                                if (this.apIndex < 2) {
                                                    this.apIndex++;
                                                } else {
                                                    this.apIndex = 0;
                                                }
                                            } else if (this.selectedRow < 2) {
                                                this.selectedRow++;
                                            } else {
                                                this.selectedRow = 0;
                                            }
                                        } else if (animFrame == 2) {
                                            if (!this.alternate) {
                                                // The craft list shows 4 rows. apIndex is the
                                                // visible row (0 to 3) and pageStart the scroll
                                                // offset, up to craftTable.length - 4. With 10 rows
                                                // the offset stops at 6, so the last visible row is
                                                // index 9. Past the end, both wrap to the top.
                                                if (this.apIndex < 3) {
                                                    this.apIndex++;
                                                } else if (this.pageStart < GameData.craftTable.length - 4) {
                                                    this.pageStart++;
                                                } else {
                                                    this.pageStart = 0;
                                                    this.apIndex = 0;
                                                }
                                            } else if (this.selectedRow < 1) {
                                                this.selectedRow++;
                                            } else {
                                                this.selectedRow = 0;
                                            }
                                        }
                                        // groundY is set back to 110 after cursor moves,
                                        // apparently to restart a scrolling or highlight position.
                                        this.groundY = 110;
                                        return;
                                    }
                                    return;
                                case -3:
                                case 52:
                                    if (this.isFading) {
                                        if (animFrame == 1) {
                                            if (!this.alternate) {
                                                if (this.apIndex > 0) {
                                                    this.apIndex--;
                                                } else {
                                                    this.apIndex = 2;
                                                }
                                            } else if (this.selectedRow > 0) {
                                                this.selectedRow--;
                                            } else {
                                                this.selectedRow = 2;
                                            }
                                        } else if (animFrame == 2) {
                                            if (!this.alternate) {
                                                if (this.apIndex > 0) {
                                                    this.apIndex--;
                                                } else if (this.pageStart > 0) {
                                                    this.pageStart--;
                                                } else {
                                                    // Wrapping up from the top shows the last page, with
                                                    // the cursor on its bottom row.
                                                    this.pageStart = GameData.craftTable.length - 4;
                                                    this.apIndex = 3;
                                                }
                                            } else if (this.selectedRow > 0) {
                                                this.selectedRow--;
                                            } else {
                                                this.selectedRow = 1;
                                            }
                                        }
                                        this.groundY = 110;
                                        return;
                                    }
                                    return;
                                case -2:
                                case 56:
                                    if (!this.isFading) {
                                        if (GameData.tutorialStep != 3) {
                                            stepAnimForward();
                                            return;
                                        }
                                        GameHud.dialogActive = true;
                                        GameHud.dialogIndex = 20;
                                        return;
                                    }
                                    if (animFrame == 1) {
                                        if (!this.alternate && this.apIndex == 1) {
                                            // itemIndex2 cycles through five entries (0 to 4), and
                                            // only on the equip row (apIndex 1).
                                            if (this.itemIndex2 < 4) {
                                                this.itemIndex2++;
                                            } else {
                                                this.itemIndex2 = 0;
                                            }
                                        }
                                    } else if (animFrame == 3) {
                                        if (!this.alternate) {
                                            if (this.apIndex < 3) {
                                                this.apIndex++;
                                            } else {
                                                this.apIndex = 0;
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
                                    this.groundY = 110;
                                    return;
                                case -1:
                                case 50:
                                    if (!this.isFading) {
                                        if (GameData.tutorialStep != 3) {
                                            stepAnimBack();
                                            return;
                                        }
                                        GameHud.dialogActive = true;
                                        GameHud.dialogIndex = 20;
                                        return;
                                    }
                                    if (animFrame == 1) {
                                        if (!this.alternate && this.apIndex == 1) {
                                            if (this.itemIndex2 > 0) {
                                                this.itemIndex2--;
                                            } else {
                                                this.itemIndex2 = 4;
                                            }
                                        }
                                    } else if (animFrame == 3) {
                                        if (!this.alternate) {
                                            if (this.apIndex > 0) {
                                                this.apIndex--;
                                            } else {
                                                this.apIndex = 3;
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
                                    this.groundY = 110;
                                    return;
                                default:
                                    return;
                            }
                        }
                    } else {
                        if (!active) {
                            if (!gameOver) {
                                switch (key) {
                                    case -7:
                                        frameCounter = 0;
                                        if ((this.menuOffset == 0 || this.menuOffset == -80) && !this.closing) {
                                            active = !active;
                                            animFrame = 0;
                                            this.angle = -180;
                                            this.isTouching = false;
                                            return;
                                        } else if (this.closing) {
                                            this.closing = false;
                                            return;
                                        } else {
                                            return;
                                        }
                                    case -6:
                                    case -5:
                                    case 53:
                                        if (isBlocked()) {
                                            if (this.cameraZ != 6) {
                                                frameCounter = 0;
                                                gameOver = true;
                                                paused = true;
                                                this.groundY = 110;
                                            }
                                            else {
                                                if (this.midlet.village.getMapType() == 1) {
                                                    this.midlet.music.stopMusic();
                                                    AppState.currentState = 10;

                                                } else {
                                                    AppState.currentState = 11;
                                                }
                                            }
                                            return;
                                        } else {
                                            return;
                                        }
                                    case -4:
                                    case 54:
                                        frameCounter = 4;
                                        return;
                                    case -3:
                                    case 52:
                                        frameCounter = 3;
                                        return;
                                    case -2:
                                    case 56:
                                        frameCounter = 2;
                                        return;
                                    case -1:
                                    case 50:
                                        frameCounter = 1;
                                        return;
                                    case 49:
                                        if (GameData.quickSlots[0] != 0) {
                                            GameHud.applyItemEffect(GameData.quickSlots[0]);
                                            if (countItem(GameData.quickSlots[0]) == 0) {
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
                                    case 51:
                                        if (GameData.quickSlots[1] != 0) {
                                            GameHud.applyItemEffect(GameData.quickSlots[1]);
                                            if (countItem(GameData.quickSlots[1]) == 0) {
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

                            switch (this.cameraZ) {
                                case 0:
                                    handleKeyStage(key);
                                    return;
                                case 1:
                                    handleKeyTrade(key);
                                    return;
                                case 2:
                                    switch (key) {
                                        case -7:
                                            // The -7 key backs out one level at a time: first it
                                            // leaves the quantity prompt, then confirming mode,
                                            // then the screen itself.
                                            if (!this.awaitingConfirm) {
                                                if (this.confirming) {
                                                    this.confirming = false;
                                                    return;
                                                } else if (this.isTouching) {
                                                    // bonusC == -100 is the only state in which -7
                                                    // leaves this screen while touching. All three shop
                                                    // indices are then reset and the static paused flag
                                                    // is cleared.
                                                    if (this.bonusC == -100) {
                                                        this.bonusD = 0;
                                                        this.bonusE = 0;
                                                        this.bonusA = 0;
                                                        paused = false;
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
                                        case 53:
                                            // The first select press, made only while paused,
                                            // enters confirming mode in the main list. Later
                                            // presses advance the purchase or use flow.
                                            if (!this.confirming && paused) {
                                                this.inSubMenu = false;
                                                this.confirming = true;
                                                this.isTouching = false;
                                                this.groundY = 110;
                                                return;
                                            } else if (this.confirming) {
                                                if (!this.inSubMenu) {
                                                    if (!this.awaitingConfirm) {
                                                        this.quantity = 1;
                                                        // Affordability uses gold minus spentGold plus
                                                        // refundGold as the available amount, and each unit
                                                        // costs twice its listed price. For example, a
                                                        // listed price of 15 needs at least 30 available.
                                                        if (this.bonusA == 0 && GameData.gold - GameData.spentGold + GameData.refundGold >= GameData.itemPrices[this.itemIds[this.bonusD + this.bonusE] - 1] << 1) {
                                                            // Item ids below 47 have no level gate. From 47 up,
                                                            // the id minus 47 indexes levelRequirements, so id
                                                            // 50 checks levelRequirements[3].
                                                            if (this.itemIds[this.bonusD + this.bonusE] < 47) {
                                                                this.awaitingConfirm = true;
                                                                return;
                                                            } else if (GameConfig.level >= GameData.levelRequirements[this.itemIds[this.bonusD + this.bonusE] - 47]) {
                                                                this.awaitingConfirm = true;
                                                                return;
                                                            } else {
                                                                GameHud.dialogActive = true;
                                                                GameHud.dialogIndex = 6;
                                                                return;
                                                            }
                                                        } else if (this.bonusA == 1 && GameData.gold - GameData.spentGold + GameData.refundGold >= GameData.itemPrices[this.animFrames[this.bonusD + this.bonusE] - 1] << 1) {
                                                            this.awaitingConfirm = true;
                                                            return;
                                                        } else {
                                                            GameHud.dialogActive = true;
                                                            GameHud.dialogIndex = 8;
                                                            return;
                                                        }
                                                    } else {
                                                        this.awaitingConfirm = false;
                                                        if (this.bonusA == 0) {
                                                            if (this.itemIds[this.bonusD + this.bonusE] < 47) {
                                                                // The charge is the doubled price times the chosen
                                                                // quantity. A listed price of 15 with quantity 3
                                                                // adds 90 to spentGold. Gold itself is never reduced
                                                                // here; spending is tracked only through spentGold.
                                                                GameData.spentGold += (GameData.itemPrices[this.itemIds[this.bonusD + this.bonusE] - 1] << 1) * this.quantity;
                                                                GameHud.addItem(this.itemIds[this.bonusD + this.bonusE], this.quantity, 0);
                                                                processPending();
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
                                                            } else if (GameConfig.level >= GameData.levelRequirements[this.itemIds[this.bonusD + this.bonusE] - 47]) {
                                                                GameData.spentGold += (GameData.itemPrices[this.itemIds[this.bonusD + this.bonusE] - 1] << 1) * this.quantity;
                                                                GameHud.addItem(this.itemIds[this.bonusD + this.bonusE], this.quantity, 0);
                                                                processPending();
                                                                return;
                                                            } else {
                                                                return;
                                                            }
                                                        } else if (this.bonusA == 1) {
                                                            GameData.spentGold += (GameData.itemPrices[this.animFrames[this.bonusD + this.bonusE] - 1] << 1) * this.quantity;
                                                            GameHud.addItem(this.animFrames[this.bonusD + this.bonusE], this.quantity, 0);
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
                                                    if (GameData.craftTable[this.bonusD + this.bonusE][0] != 0) {
                                                        this.quantity = 1;
                                                        this.awaitingConfirm = true;
                                                        return;
                                                    } else {
                                                        System.out.println("无物品!!!");
                                                        return;
                                                    }
                                                } else {
                                                    // The absolute row index bonusD + bonusE is passed
                                                    // to useItem, not the on-screen slot.
                                                    GameHud.useItem(this.bonusD + this.bonusE, this.quantity);
                                                    GameHud.dialogActive = true;
                                                    GameHud.dialogIndex = 17;
                                                    this.awaitingConfirm = false;
                                                    return;
                                                }
                                            } else {
                                                return;
                                            }
                                        case -4:
                                        case 54:
                                            if (!this.awaitingConfirm) {
                                                if (!this.inSubMenu) {
                                                    if (this.bonusA == 0) {
                                                        // bonusD is the cursor inside a visible window of
                                                        // slotX.length rows, and bonusE is the scroll
                                                        // offset. Their sum indexes itemIds or animFrames.
                                                        // After the last row both wrap back to 0.
                                                        if (this.bonusD < this.slotX.length - 1) {
                                                            this.bonusD++;
                                                        } else if (this.bonusE < this.itemIds.length - this.slotX.length) {
                                                            this.bonusE++;
                                                        } else {
                                                            this.bonusD = 0;
                                                            this.bonusE = 0;
                                                        }
                                                    } else if (this.bonusA == 1) {
                                                        if (this.bonusD < this.slotX.length - 1) {
                                                            this.bonusD++;
                                                        } else if (this.bonusE < this.animFrames.length - this.slotX.length) {
                                                            this.bonusE++;
                                                        } else {
                                                            this.bonusD = 0;
                                                            this.bonusE = 0;
                                                        }
                                                    }
                                                } else if (this.bonusD < this.charY.length - 1) {
                                                    this.bonusD++;
                                                } else if (this.bonusE < GameData.slotCount - this.charY.length) {
                                                    this.bonusE++;
                                                } else {
                                                    this.bonusD = 0;
                                                    this.bonusE = 0;
                                                }
                                                this.groundY = 110;
                                            } else if (!this.inSubMenu) {
                                                // Quantity grows only while ids are below 9, the
                                                // count is under 9, and the money left after one
                                                // unit still exceeds the cost of the current count.
                                                // With 100 available and a unit cost of 30, the
                                                // count goes 1 to 2 (70 > 30), then 2 to 3 (70 >
                                                // 60), then stops (70 > 90 fails). The cap is 3,
                                                // which equals 100 / 30.
                                                if (this.bonusA == 0 && this.quantity < 9 && GameData.gold - GameData.spentGold + GameData.refundGold - (GameData.itemPrices[this.itemIds[this.bonusD + this.bonusE] - 1] << 1) > (GameData.itemPrices[this.itemIds[this.bonusD + this.bonusE] - 1] << 1) * this.quantity && this.itemIds[this.bonusD + this.bonusE] < 9) {
                                                    this.quantity++;
                                                }
                                            } else if (this.quantity < GameData.craftTable[this.bonusD + this.bonusE][1]) {
                                                this.quantity++;
                                            }
                                            // isReady and isLost are set on every right or left
                                            // press, even when nothing moved. They appear to act
                                            // as one-shot signals for another part of the class.
                                            this.isReady = true;
                                            return;
                                        case -3:
                                        case 52:
                                            if (!this.awaitingConfirm) {
                                                if (this.bonusD > 0) {
                                                    this.bonusD--;
                                                } else if (this.bonusE > 0) {
                                                    this.bonusE--;
                                                } else if (!this.inSubMenu) {
                                                    // Moving up from the first row jumps to the last
                                                    // row: the cursor goes to the bottom of the window
                                                    // and the offset goes to its maximum.
                                                    this.bonusD = this.slotX.length - 1;
                                                    if (this.bonusA == 0) {
                                                        this.bonusE = this.itemIds.length - this.slotX.length;
                                                    } else if (this.bonusA == 1) {
                                                        this.bonusE = this.animFrames.length - this.slotX.length;
                                                    }
                                                } else {
                                                    this.bonusD = this.charY.length - 1;
                                                    this.bonusE = GameData.slotCount - this.charY.length;
                                                }
                                                this.groundY = 110;
                                            } else if (this.quantity > 1) {
                                                this.quantity--;
                                            }
                                            this.isLost = true;
                                            return;
                                        case -2:
                                        case 56:
                                            if (!this.awaitingConfirm) {
                                                // bonusA toggles between tab 0 and tab 1. It is
                                                // frozen while confirming, so the tab cannot change
                                                // under a pending selection.
                                                if (this.bonusA < 1 && !this.confirming) {
                                                    this.bonusA++;
                                                } else if (!this.confirming) {
                                                    this.bonusA = 0;
                                                }
                                                this.groundY = 110;
                                                return;
                                            } else {
                                                return;
                                            }
                                        case -1:
                                        case 50:
                                            if (!this.awaitingConfirm) {
                                                if (this.bonusA > 0 && !this.confirming) {
                                                    this.bonusA--;
                                                } else if (!this.confirming) {
                                                    this.bonusA = 1;
                                                }
                                                this.groundY = 110;
                                                return;
                                            } else {
                                                return;
                                            }
                                        case 48:
                                            if (!this.awaitingConfirm) {
                                                this.bonusD = 0;
                                                this.bonusE = 0;
                                                // Switching lists resets both cursor and offset,
                                                // because the two lists have different lengths.
                                                this.inSubMenu = !this.inSubMenu;
                                                this.groundY = 110;
                                                return;
                                            } else {
                                                return;
                                            }
                                        default:
                                            return;
                                    }
                                case 3:
                                    handleShopKey(key);
                                    return;
                                case 4:
                                    switch (key) {
                                        case -7:
                                            // Every cell's first two values are reset to 30 and 66
                                            // on each -7 press, before the exit check runs.
                                            for (int i = 0; i < this.cellGrid.length; i++) {
                                                for (int j = 0; j < this.cellGrid[i].length; j++) {
                                                    this.cellGrid[i][j][0] = 30;
                                                    this.cellGrid[i][j][1] = 66;
                                                }
                                            }
                                            // The craft screen closes only when no progress bar is
                                            // running (barValue 0). Otherwise -7 only resets the
                                            // cells.
                                            if (this.isTouching && this.barValue == 0) {
                                                this.hovered = false;
                                                this.cursorRow = 0;
                                                this.pageIndex2 = 0;
                                                paused = false;
                                                this.actionPending = false;
                                                this.barValue = 0;
                                                this.isStageStart = false;
                                                return;
                                            }
                                            return;
                                        case -6:
                                        case -5:
                                        case 53:
                                            if (!this.isStageStart) {
                                                // The requirement row is the absolute index
                                                // pageIndex2 + cursorRow. The craft starts only if
                                                // hasMaterials accepts it.
                                                if (GameHud.hasMaterials(GameData.requirements[this.pageIndex2 + this.cursorRow])) {
                                                    this.isStageStart = true;
                                                    System.out.println("物品足够!!!");
                                                    return;
                                                }
                                                GameHud.dialogActive = true;
                                                if (GameData.craftMode == 0) {
                                                    GameHud.dialogIndex = 18;
                                                } else if (GameData.craftMode == 1) {
                                                    GameHud.dialogIndex = 45;
                                                }

                                                System.out.println("物品不够!!!");
                                                return;
                                            } else if (this.barValue == 30) {
                                                this.actionPending = false;
                                                this.barValue = 0;
                                                this.isStageStart = false;
                                                return;
                                            } else {
                                                return;
                                            }
                                        case -4:
                                        case 54:
                                            if (!this.isStageStart) {
                                                if (GameData.craftMode == 1) {
                                                    this.hovered = true;
                                                    return;
                                                }
                                                return;
                                            } else {
                                                return;
                                            }
                                        case -3:
                                        case 52:
                                            if (!this.isStageStart) {
                                                this.hovered = false;
                                                return;
                                            } else {
                                                return;
                                            }
                                        case -2:
                                        case 56:
                                            if (!this.isStageStart) {
                                                // Here pageIndex2 moves within a 3-row window (0 to
                                                // 2) and cursorRow is the scroll offset, up to
                                                // shopItems.length - 3. This is the reverse of how
                                                // the names are used elsewhere.
                                                if (this.cursorRow < GameData.shopItems.length - 3) {
                                                    if (this.pageIndex2 < 2) {
                                                        this.pageIndex2++;
                                                    } else {
                                                        this.cursorRow++;
                                                    }
                                                } else {
                                                    this.pageIndex2 = 0;
                                                    this.cursorRow = 0;
                                                }
                                                this.groundY = 110;
                                                return;
                                            }
                                            return;
                                        case -1:
                                        case 50:
                                            if (!this.isStageStart) {
                                                if (this.pageIndex2 > 0) {
                                                    this.pageIndex2--;
                                                } else if (this.cursorRow > 0) {
                                                    this.cursorRow--;
                                                } else {
                                                    // Wrapping up from the top selects the last visible
                                                    // row, with the offset at its maximum.
                                                    this.pageIndex2 = 2;
                                                    this.cursorRow = GameData.shopItems.length - 3;
                                                }
                                                this.groundY = 110;
                                                return;
                                            }
                                            return;
                                        default:
                                            return;
                                    }
                                case 5:
                                    handleInventoryKey(key);
                                    return;
                                default:
                                    return;
                            }
                        } else {
                            switch (key) {
                                case -7:
                                    frameCounter = 0;
                                    if ((this.menuOffset == 0 || this.menuOffset == -80) && !this.closing) {
                                        active = !active;
                                        animFrame = 0;
                                        this.angle = -180;
                                        this.isTouching = false;
                                        return;
                                    } else if (this.closing) {
                                        if (this.alternate) {
                                            this.alternate = false;
                                            return;
                                        }
                                        this.apIndex = 0;
                                        this.pageStart = 0;
                                        this.selectedRow = 0;
                                        this.isTouching = false;
                                        this.closing = false;
                                        return;
                                    } else {
                                        return;
                                    }
                                case -6:
                                case -5:
                                case 53:
                                    if (!this.isFading) {
                                        switch (animFrame) {
                                            case 0:
                                                active = false;
                                                animFrame = 0;
                                                return;
                                            case 1:
                                            case 2:
                                                refreshMenuData();
                                                this.isFading = true;
                                                this.closing = true;
                                                return;
                                            case 3:
                                                refreshMenuData();
                                                this.isFading = true;
                                                this.closing = true;
                                                return;
                                            case 4:
                                                AppState.previousState = AppState.currentState;
                                                AppState.currentState = 4;
                                                return;
                                            case 5:
                                                AppState.previousState = AppState.currentState;
                                                AppState.currentState = 6;
                                                return;
                                            case 6:
                                                this.midlet.music.stopMusic();
                                                animFrame = 0;
                                                resetGameState();
                                                AppState.currentState = 3;
                                                return;
                                            default:
                                                return;
                                        }
                                    } else if (animFrame == 1) {
                                        if (this.apIndex == 1) {
                                            if (GameData.itemFlags[this.itemIndex2] == 1) {
                                                if (!this.alternate) {
                                                    this.alternate = true;
                                                    return;
                                                }
                                                GameData.equipped[this.selectedRow] = this.itemIndex2;
                                                this.alternate = false;
                                                GameHud.dialogActive = true;
                                                GameHud.dialogIndex = 14;
                                                return;
                                            }
                                            GameHud.dialogActive = true;
                                            GameHud.dialogIndex = 15;
                                            return;
                                        }
                                        return;
                                    } else if (animFrame == 2) {
                                        // Outside the locked branch, an empty row is checked
                                        // before the category, so selecting it shows no dialog.
                                        if (GameData.craftTable[this.apIndex + this.pageStart][0] != 0) {
                                            if (GameHud.findItemCategory(GameData.craftTable[this.apIndex + this.pageStart][0]) == 0) {
                                                if (!this.alternate) {
                                                    this.alternate = true;
                                                    return;
                                                }
                                                GameData.quickSlots[this.selectedRow] = GameData.craftTable[this.apIndex + this.pageStart][0];
                                                this.alternate = false;
                                                GameHud.dialogActive = true;
                                                GameHud.dialogIndex = 16;
                                                return;
                                            }
                                            GameHud.dialogActive = true;
                                            GameHud.dialogIndex = 41;
                                            return;
                                        }
                                        return;
                                    } else if (animFrame == 3) {
                                        if (!this.alternate) {
                                            this.selectedRow = 0;
                                            this.pageStart = 0;
                                            loadCategory(this.apIndex);
                                            this.alternate = true;
                                            return;
                                        }
                                        selectCategoryRow(this.selectedRow + this.pageStart);
                                        refreshMenuData();
                                        loadCategory(this.apIndex);
                                        this.alternate = false;
                                        this.selectedRow = 0;
                                        this.pageStart = 0;
                                        return;
                                    } else {
                                        return;
                                    }
                                case -4:
                                case 54:
                                    if (this.isFading) {
                                        if (animFrame == 1) {
                                            if (!this.alternate) {
                                                if (this.apIndex < 2) {
                                                    this.apIndex++;
                                                } else {
                                                    this.apIndex = 0;
                                                }
                                            } else if (this.selectedRow < 2) {
                                                this.selectedRow++;
                                            } else {
                                                this.selectedRow = 0;
                                            }
                                            this.groundY = 110;
                                            return;
                                        } else if (animFrame == 2) {
                                            if (!this.alternate) {
                                                if (this.apIndex < 3) {
                                                    this.apIndex++;
                                                } else if (this.pageStart < GameData.craftTable.length - 4) {
                                                    this.pageStart++;
                                                } else {
                                                    this.pageStart = 0;
                                                    this.apIndex = 0;
                                                }
                                            } else if (this.selectedRow < 1) {
                                                this.selectedRow++;
                                            } else {
                                                this.selectedRow = 0;
                                            }
                                            this.groundY = 110;
                                            return;
                                        } else {
                                            return;
                                        }
                                    }
                                    return;
                                case -3:
                                case 52:
                                    if (this.isFading) {
                                        if (animFrame == 1) {
                                            if (!this.alternate) {
                                                if (this.apIndex > 0) {
                                                    this.apIndex--;
                                                } else {
                                                    this.apIndex = 2;
                                                }
                                            } else if (this.selectedRow > 0) {
                                                this.selectedRow--;
                                            } else {
                                                this.selectedRow = 2;
                                            }
                                            this.groundY = 110;
                                            return;
                                        } else if (animFrame == 2) {
                                            if (!this.alternate) {
                                                if (this.apIndex > 0) {
                                                    this.apIndex--;
                                                } else if (this.pageStart > 0) {
                                                    this.pageStart--;
                                                } else {
                                                    this.pageStart = GameData.craftTable.length - 4;
                                                    this.apIndex = 3;
                                                }
                                            } else if (this.selectedRow > 0) {
                                                this.selectedRow--;
                                            } else {
                                                this.selectedRow = 1;
                                            }
                                            this.groundY = 110;
                                            return;
                                        } else {
                                            return;
                                        }
                                    }
                                    return;
                                case -2:
                                case 56:
                                    if (!this.isFading) {
                                        stepAnimForward();
                                        return;
                                    } else if (animFrame == 1) {
                                        if (!this.alternate) {
                                            if (this.apIndex == 1) {
                                                if (this.itemIndex2 < 4) {
                                                    this.itemIndex2++;
                                                } else {
                                                    this.itemIndex2 = 0;
                                                }
                                            }
                                            this.groundY = 110;
                                            return;
                                        }
                                        return;
                                    } else if (animFrame == 3) {
                                        if (!this.alternate) {
                                            if (this.apIndex < 3) {
                                                this.apIndex++;
                                            } else {
                                                this.apIndex = 0;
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
                                        this.groundY = 110;
                                        return;
                                    } else {
                                        return;
                                    }
                                case -1:
                                case 50:
                                    if (!this.isFading) {
                                        stepAnimBack();
                                        return;
                                    } else if (animFrame == 1) {
                                        if (!this.alternate && this.apIndex == 1) {
                                            if (this.itemIndex2 > 0) {
                                                this.itemIndex2--;
                                            } else {
                                                this.itemIndex2 = 4;
                                            }
                                            this.groundY = 110;
                                            return;
                                        }
                                        return;
                                    } else if (animFrame == 3) {
                                        if (!this.alternate) {
                                            if (this.apIndex > 0) {
                                                this.apIndex--;
                                            } else {
                                                this.apIndex = 3;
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
                                        this.groundY = 110;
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
                    // While GameData.paused is set, every key goes to GameData.handleKey and
                    // nothing else here reacts.
                    GameData.handleKey(key);
                    return;
                }
            } else {
                // If the menu flag is already open when any key arrives in the game phase, the
                // game is abandoned: music stops, state is reset and control goes to state 3.
                this.midlet.music.stopMusic();
                animFrame = 0;
                resetGameState();
                AppState.currentState = 3;
                return;
            }
        }
    }
}
