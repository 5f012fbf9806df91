package EvtaVex;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Engine;
import unnamed.GameCanvas;
import unnamed.GameHud;
import unnamed.Layer;
import unnamed.Sprite;

// Game canvas. drawFrame draws the equipment, item list and item comparison panels
// and moves them in and out of the screen.
public final class GameCanvas2 extends Canvas implements Runnable {

    private MyMIDlet midlet;
    private Graphics graphics;
    private Engine engine;
    private int w;
    private Scene scene;
    private Layer[] layers;
    private int h;

    private Sprite animA, animB;
    private Sprite animE;
    private Sprite animF;
    private Sprite animC, animD;
    private Sprite[] auxSprites;
    private Sprite cursorUnit;
    private Sprite auxSprite;
    private Sprite auxSprite2;
    private Sprite[] bodies;
    private int[] acks;
    private boolean[] bounds;

    // 游戏逻辑变量
    public static boolean active;
    private boolean blink;
    private boolean finished;
    private boolean adjustHorizontalSpeed;
    private boolean decrement;
    public static boolean gameOver;
    public static boolean paused;
    private int s3;
    public static int frameCounter;
    private int sf;
    public static int animFrame;
    private int panelAnimStep;
    private int originX;
    private int originY;

    // 游戏资源
    private Image imageArrow;
    private Image imageSelected;
    private Image coinImage;
    private Image[] extraImages;
    private Image auxImage;
    private Image auxImage2;
    private Image[] animPlayer;
    private Image[] animUi;
    private Image[] imageFlowers;
    private Image backgroundImage;
    private Image[] imageTags;
    private Image[] imageIcons;

    private boolean isFading;
    private boolean closing;
    private boolean alternate;
    private int x2;
    private int x3;
    private int x4;
    private int apIndex;
    private int cursorX;
    private int cursorY;
    private int itemIndex2;
    private int[][] filteredRows;
    private Image imageFrame;
    private int[] xArray;
    private Image[] borderImages;
    private Image[] imageBars;

    /**
     * Draws one frame of the active menu panel chosen by animFrame (1, 2 or 3), then moves the
     * panel offsets one step toward on-screen or off-screen. Nothing is drawn while
     * backgroundImage is null, and the offsets do not move then either.
     */
    private void drawFrame() {

        if (GameCanvas2.active) {
            if (backgroundImage != null){

                if (isFading ) {
                    if (  animFrame == 1 ) {
                        // 选择
                        this.drawMidPanel(21+originX, 18+originY+x2);
                        this.drawSmallPanel(21+originX+x2, 161+originY);
                        
                        for (int  i = 0; i < GameData.equippedItems.length; i++) {
                            if (GameData.equippedItems[i][0] != 0) {
                                graphics.drawImage(animPlayer[GameData.equippedItems[i][0]-1], 94+originX, 52+originY+x2+ i*23, 17);
                            }
                        }

                        // Each entry adds up one stat column over all equipped items. Item ids
                        // start at 1 for animPlayer, and at 23 for itemStats, so every equipped id
                        // must be 23 or more.
                        int[] playerStats = new int[5]; // 装备更改
                        for (int statIndex = 0; statIndex < playerStats.length; statIndex++) {
                            for (int i3 = 0; i3 < GameData.equippedItems.length; i3++) {
                                if (GameData.equippedItems[i3][0] != 0) {
                                    playerStats[statIndex] += GameData.itemStats[GameData.equippedItems[i3][0]-23][statIndex];
                                }
                            }
                        }

                        int prestigeResetMask = 0;
                        int legacySigilMask  = 0;
                        // Any positive bonusLevel adds a flat 20 to stats 3 and 4, no matter how
                        // large bonusLevel is.
                        if (GameConfig.bonusLevel > 0  )  { 
                            prestigeResetMask = 20;
                            legacySigilMask = 20;                      
                        } 

                        // The first two stats are overwritten with the base values here, so item
                        // bonuses for them are dropped in this panel. Panel 3 adds the base values
                        // instead.
                        playerStats[0] = GameConfig.baseStatA;
                        playerStats[1] = GameConfig.baseStatB;
                        // Example: playerLevel 3 and statGain 2 give 5*2 + 5*2 + 10 = 30 added on
                        // top of the item total.
                        playerStats[2] += 5*(GameConfig.playerLevel-1) + 5*GameConfig.statGain  + 10;
                        playerStats[3] += 1*(GameConfig.playerLevel-1) + 1 + prestigeResetMask ;
                        playerStats[4] += 1*(GameConfig.playerLevel-1) + 1 + legacySigilMask ;

                        // Player Characteristics Display
                        for (int i = 0; i < playerStats.length; i++) {
                            GameHud.drawDigitsLeftAligned(graphics, 81+originX+x2, 175+i*15+originY, playerStats[i]);
                        }

                        graphics.drawImage(GameHud.digitImages[10], 97+originX+x2, 220+originY, 20);
                        graphics.drawImage(GameHud.digitImages[10], 97+originX+x2, 234+originY, 20);

                        int width = 108;
                        int height = 131;
                        int x = 21+originX;
                        int y = 18+originY+x3;
                        
                        GameCanvas2 canvas = this;

                        // 填充中央背景
                        graphics.setColor(76, 41, 54);
                        // The panel is 108 by 131 pixels. The border pieces are laid in steps of
                        // 10, with 9 across and 12 down, and the corners are drawn last so they
                        // sit on top of the edge pieces.
                        canvas.graphics.fillRect(x+10, y+21, width-8, height);

                        // 上下边框边
                        for (int i = 0; i < 9; i++) {
                            canvas.graphics.drawImage(canvas.borderImages[4], x+16+i*10, y+11, 20);
                            canvas.graphics.drawImage(canvas.borderImages[5], x+16+i*10, y+11+140, 20);
                        }
                        // 左右边框
                        for (int i = 0; i < 12; i++) {
                            canvas.graphics.drawImage(canvas.borderImages[6], x, y+27+i*10, 20);
                            canvas.graphics.drawImage(canvas.borderImages[7], x+109, y+27+i*10, 20);
                        }

                        // 角部
                        canvas.graphics.drawImage(canvas.borderImages[0], x, y+11, 20);
                        canvas.graphics.drawImage(canvas.borderImages[1], x+104, y+11, 20);
                        canvas.graphics.drawImage(canvas.borderImages[2], x, y+146, 20);
                        canvas.graphics.drawImage(canvas.borderImages[3], x+104, y+146, 20);

                        // Row separators
                        canvas.graphics.setColor(160, 89, 67);
                        // Rows are 23 pixels apart. This matches the row step used for item icons
                        // and cursors.
                        for (int i = 0; i < 6; i++) {
                            canvas.graphics.drawLine(x + 10,y+29+i*23,x+ 110-2,y+29+i*23);
                        }
                        
                        canvas.graphics.drawImage(canvas.imageBars[0], x+35, y+34, 20);
                        canvas.graphics.drawImage(canvas.imageBars[1], x+41, y+34+23, 20);
                        canvas.graphics.drawImage(canvas.imageBars[2], x+41, y+34+46, 20);
                        canvas.graphics.drawImage(canvas.imageBars[3], x+35, y+34+69, 20);
                        canvas.graphics.drawImage(canvas.imageBars[4], x+35, y+34+92, 20);

                        for (int i = 0; i < GameData.equippedFlags.length; i++) {
                            if (GameData.equippedFlags[i] == 1) {
                                graphics.drawImage(animUi[i], 80+originX, 52+originY+x3+i*23, 17);
                            }
                        }

                        // When alternate is set, the selected row shows the swap-gear icons, 20
                        // pixels apart, and one cursor. Otherwise a pair of cursors brackets the
                        // row.
                        if (alternate) {
                            graphics.drawImage(imageSelected,80+originX, 47+originY+x3+itemIndex2*23, 17);
                            for (int i = 0; i < GameData.swapGearIdx.length; i++) {
                                if (GameData.swapGearIdx[i] != -1) { // 是否装备
                                    graphics.drawImage(GameCanvas.keyIcons[GameData.swapGearIdx[i]], 60+originX+i*20, 57+originY+itemIndex2*23, 3);
                                }
                            }

                            graphics.drawImage(GameHud.xingImage, 60, 59+originY+itemIndex2*23, 20);
                            graphics.drawImage(GameHud.numberImages[0], 83, 59+originY+itemIndex2*23, 20);
                            graphics.drawImage(GameHud.jingImage, 101, 59+originY+itemIndex2*23, 20);
                        }

                        if (!alternate) { 
                            animE.setX(48+originX);
                            animE.setY(58+itemIndex2*23+originY+x3);
                            animF.setX(112+originX);
                            animF.setY(58+itemIndex2*23+originY+x3);
                            animE.draw(graphics);
                            animF.draw(graphics);
                        } else { 
                            animE.setX(60+originX+cursorY*21);
                            animE.setY(58+originY+x3+itemIndex2*23);
                            animE.draw(graphics); 
                        }

                        // The frame and its contents move at twice the rate of x4.
                        graphics.drawImage(imageFrame, 21+originX,18+originY+(x4<<1), 20);

                        if (GameData.upgradeAvailable) {
                            // stageIndex and skillIndex start at 1. Index 0 in the image and cost
                            // tables matches index 1 here.
                            graphics.drawImage(imageTags[GameData.stageIndex-1], 101, 53+originY+(x4<<1), 17);
                            graphics.drawImage(imageIcons[GameData.levelKinds[GameData.stageIndex-1]], 101, 76+originY+(x4<<1), 17);
                            graphics.drawImage(GameHud.goldImage, 60, 141+originY+(x4<<1), 20);
                            graphics.drawImage(GameHud.plusImage, 71, 144+originY+(x4<<1), 20);
                            GameHud.drawDigitsLeftAligned(graphics, 80, 142+originY+(x4<<1), GameData.upgradeCosts[GameData.stageIndex-1]);
                        }

                        if (GameData.skillAvailable) {
                            graphics.drawImage(imageTags[GameData.skillIndex-1], 101,  53+originY+(x4<<1), 17);
                            graphics.drawImage(imageIcons[GameData.monsterKinds[GameData.skillIndex-1]], 101, 76+originY+(x4<<1), 17);
                            // Each skill index from 0 to 11 shows a fixed reward, either gold with
                            // a fixed amount or one or two prop icons with a count. Index 8 and
                            // index 10 each show two props, stacked 55 pixels apart. Any other
                            // index draws only the tag and the icon.
                            switch (GameData.skillIndex-1) {
                                case 0:
                                    graphics.drawImage(GameHud.goldImage, 50+originX, 151+originY+(x4<<1), 20);
                                    graphics.drawImage(GameHud.plusImage, 61+originX, 154+originY+(x4<<1), 20);
                                    GameHud.drawDigitsLeftAligned(graphics, 70+originX, 152+originY+(x4<<1), 200);
                                    break;
                                case 1:
                                    graphics.drawImage(GameHud.goldImage, 50+originX, 151+originY+(x4<<1), 20);
                                    graphics.drawImage(GameHud.plusImage, 61+originX, 154+originY+(x4<<1), 20);
                                    GameHud.drawDigitsLeftAligned(graphics, 70+originX, 152+originY+(x4<<1), 500);
                                    break;
                                case 2:
                                    graphics.drawImage(GameCanvas.propIcons[8], 50+originX, 165+originY+(x4<<1), 36);
                                    graphics.drawImage(GameHud.titleBadgeImage, 77+originX, 165+originY+(x4<<1), 36);
                                    GameHud.drawDigitsLeftAligned(graphics, 88, 153+originY+(x4<<1), 2);
                                    graphics.drawImage(animPlayer[8], 75+originX, 170+originY+(x4<<1), 17);
                                    break;
                                case 3:
                                    graphics.drawImage(GameHud.goldImage, 50+originX, 151+originY+(x4<<1), 20);
                                    graphics.drawImage(GameHud.plusImage, 61+originX, 154+originY+(x4<<1), 20);
                                    GameHud.drawDigitsLeftAligned(graphics, 70+originX, 152+originY+(x4<<1), 800);
                                    break;
                                case 4:
                                    graphics.drawImage(GameCanvas.propIcons[9], 50+originX, 165+originY+(x4<<1), 36);
                                    graphics.drawImage(GameHud.titleBadgeImage, 77+originX, 165+originY+(x4<<1), 36);
                                    GameHud.drawDigitsLeftAligned(graphics, 88, 153+originY+(x4<<1), 2);
                                    graphics.drawImage(animPlayer[9], 75+originX, 170+originY+(x4<<1), 17);
                                    break;
                                case 5:
                                    graphics.drawImage(GameHud.goldImage, 50+originX, 151+originY+(x4<<1), 20);
                                    graphics.drawImage(GameHud.plusImage, 61+originX, 154+originY+(x4<<1), 20);
                                    GameHud.drawDigitsLeftAligned(graphics, 70+originX, 152+originY+(x4<<1), 1000);
                                    break;
                                case 6:
                                    graphics.drawImage(GameCanvas.propIcons[12], 50+originX, 165+originY+(x4<<1), 36);
                                    graphics.drawImage(GameHud.titleBadgeImage, 77+originX, 165+originY+(x4<<1), 36);
                                    GameHud.drawDigitsLeftAligned(graphics, 88, 153+originY+(x4<<1), 1);
                                    graphics.drawImage(animPlayer[12], 75+originX, 170+originY+(x4<<1), 17);
                                    break;
                                case 7:
                                    graphics.drawImage(GameCanvas.propIcons[11], 50+originX, 165+originY+(x4<<1), 36);
                                    graphics.drawImage(GameHud.titleBadgeImage, 77+originX, 165+originY+(x4<<1), 36);
                                    GameHud.drawDigitsLeftAligned(graphics, 88, 153+originY+(x4<<1), 1);
                                    graphics.drawImage(animPlayer[11], 75+originX, 170+originY+(x4<<1), 17);
                                    break;
                                case 8:
                                    graphics.drawImage(GameCanvas.propIcons[8], 50+originX, 140+originY+(x4<<1), 36);
                                    graphics.drawImage(GameHud.titleBadgeImage, 77+originX, 140+originY+(x4<<1), 36);
                                    GameHud.drawDigitsLeftAligned(graphics, 88, 128+originY+(x4<<1), 1);
                                    graphics.drawImage(animPlayer[8], 75+originX, 145+originY+(x4<<1), 17);
                                    graphics.drawImage(GameCanvas.propIcons[9], 50+originX, 195+originY+(x4<<1), 36);
                                    graphics.drawImage(GameHud.titleBadgeImage, 77+originX, 195+originY+(x4<<1), 36);
                                    GameHud.drawDigitsLeftAligned(graphics, 88, 183+originY+(x4<<1), 1);
                                    graphics.drawImage(animPlayer[9], 75+originX, 200+originY+(x4<<1), 17);
                                    break;
                                case 9:
                                    graphics.drawImage(GameCanvas.propIcons[10], 50+originX, 165+originY+(x4<<1), 36);
                                    graphics.drawImage(GameHud.titleBadgeImage, 77+originX, 165+originY+(x4<<1), 36);
                                    GameHud.drawDigitsLeftAligned(graphics, 88, 153+originY+(x4<<1), 1);
                                    graphics.drawImage(animPlayer[10], 75+originX, 170+originY+(x4<<1), 17);
                                    break;
                                case 10:
                                    graphics.drawImage(GameCanvas.propIcons[11], 50+originX, 140+originY+(x4<<1), 36);
                                    graphics.drawImage(GameHud.titleBadgeImage, 77+originX, 140+originY+(x4<<1), 36);
                                    GameHud.drawDigitsLeftAligned(graphics, 88, 128+originY+(x4<<1), 1);
                                    graphics.drawImage(animPlayer[11], 75+originX, 145+originY+(x4<<1), 17);
                                    graphics.drawImage(GameCanvas.propIcons[12], 50+originX, 195+originY+(x4<<1), 36);
                                    graphics.drawImage(GameHud.titleBadgeImage, 77+originX, 195+originY+(x4<<1), 36);
                                    GameHud.drawDigitsLeftAligned(graphics, 88, 183+originY+(x4<<1), 1);
                                    graphics.drawImage(animPlayer[12], 75+originX, 200+originY+(x4<<1), 17);
                                    break;
                                case 11:
                                    graphics.drawImage(GameHud.goldImage, 50+originX, 151+originY+(x4<<1), 20);
                                    graphics.drawImage(GameHud.plusImage, 61+originX, 154+originY+(x4<<1), 20);
                                    GameHud.drawDigitsLeftAligned(graphics, 70+originX, 152+originY+(x4<<1), 1200);
                                    break;
                            }
                        }

                        graphics.drawImage(GameHud.arrowImages[0], 157+s3, 247+originY, 24);
                        graphics.drawImage(GameHud.arrowImages[1], 210-s3, 247+originY, 20);    
                        graphics.drawImage(GameHud.slashImage, 179+originX, 248+originY, 20);
                        // The page counter shows apIndex + 1 out of 3. This matches the three
                        // panels that the close animation handles for apIndex.
                        GameHud.drawDigitsRightAligned(graphics, 178+originX            , 248+originY, apIndex+1);
                        GameHud.drawDigitsLeftAligned(graphics, 188+originX            , 248+originY, 3);

                    } else if (  animFrame == 2 ) {
                        
                        graphics.drawImage( imageArrow , 26+originX+x2, 170+originY, 20);  

                        // A linked skill id is matched against row 0 of matrixBuffer, and the
                        // index of the match picks the icon. An id of 0 means the slot is empty
                        // and nothing is drawn.
                        if (GameData.playerSkillLnks[0] != 0) {
                            for (int i = 0; i < GameData.matrixBuffer[0].length; i++) {
                                if (GameData.playerSkillLnks[0] == GameData.matrixBuffer[0][i]) {
                                    graphics.drawImage(GameCanvas.skillIcons[i], 42+originX+x2, 187+originY, 3);
                                }
                            }
                        }
                        if (GameData.playerSkillLnks[1] != 0) {
                            for (int i = 0; i < GameData.matrixBuffer[0].length; i++) {
                                if (GameData.playerSkillLnks[1] == GameData.matrixBuffer[0][i]) {
                                    graphics.drawImage(GameCanvas.skillIcons[i], 75+originX+x2, 187+originY, 3);
                                }
                            }
                        }
                        graphics.drawImage(GameHud.numberImages[1], 48+originX+x2, 192+originY, 20);
                        graphics.drawImage(GameHud.numberImages[3], 81+originX+x2, 192+originY, 20);

                        // Slots are drawn from the last one to the first. Slot i-1 shows itemStock
                        // entry xArray.length - i + cursorX, so cursorX is the scroll position
                        // into the stock.
                        for (int i = xArray.length; i > 0; i--) {
                            graphics.drawImage(backgroundImage, xArray[i-1]+originX, 212+originY, 20);
                            if (GameData.itemStock[xArray.length-i+cursorX][0] != 0) {
                                graphics.drawImage(GameCanvas.propIcons[GameData.itemStock[xArray.length-i+cursorX][0]-1], xArray[i-1]+originX+27, 212+originY+27, 3);
                                // Items outside category 2 show a count from column 1. Category 2
                                // shows a coin and a price from column 2 instead.
                                if (GameHud.findItemCategory(GameData.itemStock[xArray.length-i+cursorX][0]) != 2) {
                                    GameHud.drawNumberLeftAligned(graphics, xArray[i-1]+originX+38, 212+originY+36, GameData.itemStock[xArray.length-i+cursorX][1]);
                                } else {
                                    graphics.drawImage(coinImage, xArray[i-1]+24+originX, 248+originY, 20);
                                    GameHud.drawNumberRightAligned(graphics, xArray[i-1]+43+originX, 248+originY, GameData.itemStock[xArray.length-i+cursorX][2]);
                                }
                            }
                        }
                            
                            graphics.drawImage(GameHud.arrowImages[0], 157+s3+x2, 197+originY, 24);
                            graphics.drawImage(GameHud.arrowImages[1], 210-s3+x2, 197+originY, 20);
                            graphics.drawImage(GameHud.slashImage, 179+x2+originX, 198+originY, 20);
                            // The position shown starts at 1: apIndex + cursorX + 1 out of the
                            // full itemStock length.
                            GameHud.drawDigitsRightAligned(graphics, 178+originX+x2 , 198+originY, apIndex+cursorX+1);
                            GameHud.drawDigitsLeftAligned(graphics, 188+originX+x2      , 198+originY, GameData.itemStock.length);

                            if (!alternate) { 
                                // Slots are 54 pixels apart, which is the same step as the xArray
                                // slide. The four corner sprites frame the slot at apIndex with
                                // offsets 10 and 40, relative to the position of xArray[3].
                                animE.setX(apIndex*54+originX+xArray[3]+10);
                                animE.setY(212+originY+10);
                                animF.setX(apIndex*54+originX+xArray[3]+40);
                                animF.setY(212+originY+10);

                                animC.setX(apIndex*54+originX+xArray[3]+10);    
                                animC.setY(212+originY+40);
                                animD.setX(apIndex*54+originX+xArray[3]+40);    
                                animD.setY(212+originY+40);

                                animE.draw(graphics);
                                animF.draw(graphics);

                                animC.draw(graphics);
                                animD.draw(graphics);
                            } else { 
                                animE.setX(43+originX+x2+cursorY*34);
                                animE.setY(187+originY);
                                animE.draw(graphics);
                            }
                            // Idle slots wait a random number of frames before their animation starts again
                            for (int sI = 0; sI < bodies.length; sI++) {
                                if (!bounds[sI]) {                                    
                                    if (acks[sI] > 0) {
                                        acks[sI]--;
                                    } else {
                                        // >>>1 clears the sign bit, so the value is in the range 0
                                        // to 49. A roll under 40 (40 out of 50) starts the slot
                                        // animation now. A roll of 40 to 49 becomes a wait of that
                                        // many frames before the next roll.
                                        acks[sI] = (GameCanvas.random.nextInt()>>>1) % 50;
                                        if (acks[sI] < 40) {
                                            bounds[sI] = true;
                                        }
                                    
                                    }
                                } 
                            }

                            for (int sI = 0; sI < bodies.length; sI++) {
                                bodies[sI].setX(sI*54+originX+xArray[3]+27);    
                                bodies[sI].setY(212+originY+27);
                                // A slot's animation moves forward only while its frame is below
                                // 17. It is drawn only when that stock entry is not empty, but it
                                // still moves forward when the entry is empty.
                                if (bounds[sI] && bodies[sI].getFrame() < 17) {
                                    bodies[sI].nextFrame();
                                    if (GameData.itemStock[sI+cursorX][0] != 0) {
                                        bodies[sI].draw(graphics);
                                    }
                                }
                                // The slot goes back to idle once the sprite reports phase 17.
                                if (bodies[sI].getPhase() == 17)  {
                                    bounds[sI] = false;
                                }
                            }
                        
                    } else if (  animFrame == 3 ) {
                        this.drawMidPanel(21+originX, 18+originY+x2);
                        this.drawSmallPanel(21+originX+x2, 161+originY);
                        for (int  i = 0; i < GameData.equippedItems.length; i++) {
                            if (GameData.equippedItems[i][0] != 0) {
                                graphics.drawImage(animPlayer[GameData.equippedItems[i][0]-1], 94+originX, 52+originY+x2 + i*23, 17);
                            }
                        }

                        // -180 is the fully hidden offset, so the list panel is skipped once it
                        // has slid all the way out.
                        if (x3 != -180) {
                            int xOffset = 28;
                            int yOffset = 18;
                            int x = xOffset;   // base X
                            int y = yOffset + x3;
                            x = x+originX;
                            y = y+originY;

                            GameCanvas2 canvas = this;

                            // 中央背景
                            graphics.setColor(76, 41, 54);
                            // The smaller list panel is 85 by 85 pixels, with 8 border pieces on
                            // each side and 4 row lines.
                            canvas.graphics.fillRect(x+10, y+21, 85, 85);

                            // 边框
                            for (int i = 0; i < 8; i++) {
                                canvas.graphics.drawImage(canvas.borderImages[4], x+16+i*10, y+11, 20);
                                canvas.graphics.drawImage(canvas.borderImages[5], x+16+i*10, y+11+94, 20);
                                canvas.graphics.drawImage(canvas.borderImages[6], x, y+27+i*10, 20);
                                canvas.graphics.drawImage(canvas.borderImages[7], x+94, y+27+i*10, 20);
                            }

                            // 角部
                            canvas.graphics.drawImage(canvas.borderImages[0], x, y+11, 20);
                            canvas.graphics.drawImage(canvas.borderImages[1], x+89, y+11, 20);
                            canvas.graphics.drawImage(canvas.borderImages[2], x, y+100, 20);
                            canvas.graphics.drawImage(canvas.borderImages[3], x+89, y+100, 20);

                            // Row separators
                            canvas.graphics.setColor(160, 89, 67);
                            for (int i = 0; i < 4; i++) {
                                canvas.graphics.drawLine(x+10+1,y+29+i*23,x+11+82,y+29+i*23);
                            }

                            if (filteredRows != null) {
                                int maxDisplay;
                                // At most three rows are shown, starting at cursorX. cursorX + 2
                                // must stay inside filteredRows whenever it holds three or more
                                // rows.
                                if (filteredRows.length < 3) { maxDisplay = filteredRows.length;  } else {maxDisplay = 3;}
                                for (int i = 0; i < maxDisplay; i++) {
                                    graphics.drawImage(animPlayer[filteredRows[cursorX+i][0]-1], 81+originX, 52+originY+x3+i*23, 17);
                                }
                            }
                        }
                        int[] playerStats = new int[5]; // 装备更改
                        int[] playerStats2 = new int[5];
                        for (int statIndex = 0; statIndex < playerStats.length; statIndex++) {
                            for (int idx = 0; idx < GameData.equippedItems.length; idx++) {
                                if (GameData.equippedItems[idx][0] != 0) {
                                    playerStats[statIndex] += GameData.itemStats[GameData.equippedItems[idx][0]-23][statIndex];
                                }
                            }
                        }

                        int prestigeResetMask = 0;
                        int legacySigilMask  = 0;
                        if (GameConfig.bonusLevel > 0  )  { 
                            prestigeResetMask = 20;
                            legacySigilMask = 20;                      
                        } 

                        playerStats[0] += GameConfig.baseStatA ;
                        playerStats[1] += GameConfig.baseStatB;
                        playerStats[2] += 2*(GameConfig.playerLevel-1) + 2*GameConfig.statGain + 10;
                        playerStats[3] += 1*(GameConfig.playerLevel-1) + 1 + prestigeResetMask;
                        // Stat 4 counts level only up to 15 levels: playerLevel 20 gives 15 + 1 =
                        // 16, while playerLevel 10 gives 9 + 1 = 10. This is not the same as panel
                        // 1, where stat 4 has no cap.
                        playerStats[4] += 1*(GameConfig.playerLevel<15?GameConfig.playerLevel-1:15) + 1 + legacySigilMask;

                        // Same bonuses without the equipped items
                        playerStats2[0] += GameConfig.baseStatA ;
                        playerStats2[1] += GameConfig.baseStatB;
                        playerStats2[2] += 2*(GameConfig.playerLevel-1) + 2*GameConfig.statGain + 10;
                        playerStats2[3] += 1*(GameConfig.playerLevel-1) + 1 + prestigeResetMask;
                        playerStats2[4] += 1*(GameConfig.playerLevel<15?GameConfig.playerLevel-1:15) + 1 + legacySigilMask;

                        // Player Characteristics Display
                        if ( GameData.equippedItems[apIndex][0] != 0 ) {
                            for (int i = 0; i < 5; i++) {
                                if (!alternate) {
                                    GameHud.drawDigitsLeftAligned(graphics, 81+originX+x2, 175+i*15+originY, playerStats[i]);
                                }else {
                                    // cursorY + cursorX == 0 is the first row of the list. In this
                                    // branch, the current item's stats are taken away from the
                                    // total instead of a candidate being previewed. Any other row
                                    // indexes filteredRows, so filteredRows must not be null and
                                    // must be long enough.
                                    if (cursorY + cursorX != 0) {
                                        // The arrow image is picked by comparing the stat of the
                                        // equipped item with the same stat of the candidate.
                                        // imageFlowers[0] is drawn when the candidate is higher
                                        // and imageFlowers[1] when it is lower. Nothing is drawn
                                        // when they are equal.
                                        if (GameData.itemStats[GameData.equippedItems[apIndex][0]-23][i] < GameData.itemStats[filteredRows[cursorY+cursorX][0]-23][i]) {
                                            graphics.drawImage(imageFlowers[0], 72+originX+x2, 177+i*15+originY, 20);
                                        } else if (GameData.itemStats[GameData.equippedItems[apIndex][0]-23][i] > GameData.itemStats[filteredRows[cursorY+cursorX][0]-23][i]) {
                                            graphics.drawImage(imageFlowers[1], 72+originX+x2, 177+i*15+originY, 20);
                                        }
                                        GameHud.drawDigitsLeftAligned(graphics, 81+originX+x2, 175+i*15+originY, playerStats2[i]+GameData.itemStats[filteredRows[cursorY+cursorX][0]-23][i]);
                                    } else {
                                        graphics.drawImage(imageFlowers[1], 72+originX+x2, 177+i*15+originY, 20);
                                    
                                        GameHud.drawDigitsLeftAligned(graphics, 81+originX+x2, 175+i*15+originY, Math.abs(playerStats[i] - GameData.itemStats[GameData.equippedItems[apIndex][0]-23][i]));
                                    
                                    }
                                }
                            }
                        } else {
                            for (int i = 0; i < 5; i++) {
                                if (alternate) {
                                    graphics.drawImage(imageFlowers[0], 72+originX+x2, 177+i*15+originY, 20);
                                    if (cursorY + cursorX != 0) {
                                        GameHud.drawDigitsLeftAligned(graphics, 81+originX+x2, 175+i*15+originY, playerStats[i]+GameData.itemStats[filteredRows[cursorY+cursorX][0]-23][i]);
                                    } else {
                                        GameHud.drawDigitsLeftAligned(graphics, 81+originX+x2, 175+i*15+originY, playerStats[i]);
                                    }
                                } else {
                                    GameHud.drawDigitsLeftAligned(graphics, 81+originX+x2, 175+i*15+originY, playerStats[i]);
                                }
                            }
                        }

                        graphics.drawImage(GameHud.digitImages[10], 99+originX+x2, 220+originY, 20);
                        graphics.drawImage(GameHud.digitImages[10], 99+originX+x2, 235+originY, 20);

                        if (!alternate) { 
                            animE.setX(30+36+originX);
                            animE.setY(58+apIndex*23+originY+x2);
                            
                            animF.setX(124+originX);
                            animF.setY(58+apIndex*23+originY+x2);
                            animE.draw(graphics);
                            animF.draw(graphics);
                        } else { 
                            animE.setX(45+originX);
                            animE.setY(58+cursorY*23+originY+x3);
                            
                            animF.setX(115+originX);
                            animF.setY(58+cursorY*23+originY+x3);
                            animE.draw(graphics);
                            animF.draw(graphics);
                        }
                    }
                }

                // Offset motion runs after drawing, so a change made here first shows on the next
                // frame. When not closing, panels slide in; when closing, the panel picked by
                // animFrame (and apIndex or alternate) slides toward 0 and the others slide away.
                if (!closing) {
                    // xArray entries move in steps of 54 and stop once they are no more than -96.
                    // Each entry after the first starts moving only after the one before it has
                    // gone below 0, so the slots slide one after another.
                    if (xArray[0] > -96 ) {
                        xArray[0] -= 54;
                    }
                    for(int i = 1; i < xArray.length; i++) {
                        if (xArray[i-1] < 0 && xArray[i] > -96) {
                            xArray[i] -= 54;
                        }
                    }
                    // x2 moves in steps of 36 from 0 to -180, which is five frames; isFading is
                    // cleared only once x2 has reached -180, so the panel contents stop being
                    // drawn from the next frame.
                    if (x2 > -180) {
                        x2 -= 36;
                    } else { isFading = false; }
                } else if (closing) {
                    // panelAnimStep goes down by 48 per frame until it is no more than -240, which
                    // is five steps from 0.
                    if (panelAnimStep > -240) {
                        panelAnimStep -= 48;
                    }
                    if (animFrame == 1) {
                        // Only apIndex 0, 1 and 2 move anything. The chosen panel offset (x2, x3
                        // or x4) goes up by 36 toward 0 and the other two go down to -180. Any
                        // other apIndex leaves all three where they are.
                        switch (apIndex) {
                            case 0: {
                                if (x2 < 0) {
                                    x2 += 36;
                                }
                                if (x3 > -180) {
                                    x3 -= 36;
                                }
                                if (x4 > -180) {
                                    x4 -= 36;
                                }
                            break;}
                            case 1: {
                                if (x3 < 0) {
                                    x3 += 36;
                                }
                                if (x2 > -180) {
                                    x2 -= 36;
                                }
                                if (x4 > -180) {
                                    x4 -= 36;
                                }
                            break;}
                            case 2: {
                                if (x4 < 0) {
                                    x4 += 36;
                                }
                                if (x2 > -180) {
                                    x2 -= 36;
                                }
                                if (x3 > -180) {
                                    x3 -= 36;
                                }
                            break;}
                        }
                    } else if (animFrame == 2) {
                        // On closing, each slot moves right by 54 until it reaches 174 - i*54
                        // (174, 120, 66, ... for i = 0, 1, 2). A slot starts only after the one
                        // before it has passed 48. The flags are set only on an exact hit of the
                        // target, so the starting values must differ from the target by a multiple
                        // of 54.
                        if (xArray[0] < 174) {
                            xArray[0] += 54;
                            if (xArray[0] == 174) {
                                decrement = true;
                            }
                        }
                        for(int i = 1; i < xArray.length; i++) {
                            if (xArray[i-1] > 48 && xArray[i] < 174-i*54) {
                                xArray[i] += 54;
                                if (xArray[i] == 174-i*54) {
                                    adjustHorizontalSpeed = true;
                                }
                            }
                        }
                        if (x2 < 0) {
                            x2 += 36;
                        } 
                    } else if (animFrame == 3) {
                        if (!alternate) {
                            if (x2 < 0) {
                                x2 += 36;
                            } 
                            if (x3 > -180) {
                                x3 -= 36;
                            }
                            
                        } else {
                            if (x3 < 0) {
                                x3 += 36;
                            } 
                        }
                    }
                }
            }
        }
    }
}
