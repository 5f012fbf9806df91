/*
 * Draws shared screen elements (scrolling background strips, soft-key icons, full-screen
 * transitions, digit strings and centred text dialogs) and keeps the inventory and storage tables
 * held in GameData, whose rows are [item id, count, affix]. All state is static, so the
 * constructor must run first: it allocates the wave offsets and loads every image the drawing
 * methods read. Drawing methods are called once per frame and advance their own counters, so
 * transitions and the close-button bounce move one step per call and stop by clearing their own
 * flags. Item methods add, sell, store, withdraw, craft and use items, and some of them open a
 * dialog by setting dialogActive and dialogIndex, which the next dialog draw picks up.
 */
package unnamed;

import EvtaVex.GameData;
import EvtaVex.GameCanvas3;
import EvtaVex.MyMIDlet;
import EvtaVex.PlayerStats;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameHud {

    /**
     * Switch for whichever dialog method is drawn each frame; while false, those methods drop the
     * cached lines and reset dialogIndex to 0.
     */
    public static boolean dialogActive;
    /**
     * Set by addItem when part of an addition had to go to storage; cleared only when
     * drawMessageDialog runs with no dialog active.
     */
    public static boolean storageOverflow;
    /**
     * Row of the text table shown by the active dialog: drawDialog reads it from
     * GameData.helpTexts and drawMessageDialog from GameData.tipTexts, so the same number means
     * different text depending on which method is drawing.
     */
    public static int dialogIndex;
    
    /**
     * Wrapped lines of the current dialog text, built once on the first active frame and reused
     * until the dialog closes; null means not yet wrapped.
     */
    private static Vector dialogLines;
    /**
     * Per-strip vertical scroll offset for drawWaves, each cycling through 0..64.
     */
    private static int[] waveOffsets;
    
    public static Image[] digitImages;
    public static Image[] numberImages;
    private static Image[] commandImages;
    public static Image[] arrowImages;
    public static Image[] jImages;
    public static Image slashImage;
    private static Image backgroundImage;
    public static Image xgImage;
    public static Image starKeyImage;
    public static Image hashKeyImage;
    public static Image goldImage;
    public static Image titleBadgeImage;
    public static Image xyyImage;
    public static Image plusImage;
    private static Image closeImage;
    
    /**
     * Set elsewhere to start a transition; drawTransition clears it after the last frame.
     */
    public static boolean transitionActive;
    public static int transitionType;    // 过场动画的样式 (0、1、2)
    /**
     * Frame counter of the running transition: type 0 runs steps 0..26 and types 1 and 2 run steps
     * 0..16, then it is reset to 0.
     */
    public static int transitionStep = 0;

    /**
     * Horizontal bounce of the close icon in drawMessageDialog, moving between -1 and 6 with
     * bounceDirection choosing up (1) or down (0).
     */
    private static int bounceOffset;
    private static int bounceDirection;

    /**
     * Construction only sets up static state: six wave strips and the image tables, which
     * drawWaves, the digit methods, drawCommandIcon and drawMessageDialog all read.
     */
    public GameHud(MyMIDlet midlet) {
        waveOffsets = new int[6];
        loadImages();
    }

    /**
     * Each call moves every strip down one pixel, with offsets running 1..64 and wrapping to 0, so
     * the six 64-pixel strips scroll continuously.
     */
    public static void drawWaves(Graphics graphics) {
        for (int i = 0; i < waveOffsets.length; i++) {
            if (waveOffsets[i] < 64) {
                waveOffsets[i]++;
            } else {
                waveOffsets[i] = 0;
            }
            // Strip i is drawn at i*64 + offset - 64, so strip 0 starts just above the top edge
            // and the strips tile downward with no gap; anchor 20 is LEFT|TOP.
            graphics.drawImage(backgroundImage, 0, (i << 6) + waveOffsets[i] - 64, 20);
        }
    }

    /**
     * Type 1 draws the icon anchored LEFT|BOTTOM (36) at the bottom-left corner of a 240-by-320
     * area, type 2 anchors it RIGHT|BOTTOM (40) at the bottom-right; any other type draws nothing,
     * and x and y are offsets from those corners.
     */
    public static void drawCommandIcon(Graphics graphics, int type, int index, int x, int y) {
        switch (type) {
            case 1:
                graphics.drawImage(commandImages[index], x + 0, y + 320, 36);
                return;
            case 2:
                graphics.drawImage(commandImages[index], x + 240, y + 320, 40);
                break;
        }
    }

    /**
     * Draws one frame of a black transition over a 16-pixel grid and advances transitionStep;
     * callers must call it every frame until transitionActive turns false.
     */
    public static void drawTransition(Graphics graphics) {
        if (!transitionActive) {
            return;
        }

        graphics.setColor(0);
        int accum;
        int rowStep;

        // Type 0 covers the screen in four quadrants around the centre, each cell a square of side
        // 16 - 2*step + product, shifted by step so it shrinks toward its own centre as step
        // grows. The product is the cell's row count times column count from the centre, so outer
        // cells start larger and grow outward. For the cell next to the centre the product is 1:
        // at step 0 it is 17 pixels, at step 8 it is 1 pixel, and from step 9 its size is not
        // positive and fillRect draws nothing, so the screen opens from the centre out.
        if (transitionType == 0) {
            accum = 0;
            rowStep = 0;

            int row;
            int innerStep;
            int column;

            // Top-left quadrant: rows 9 down to 0 and columns 7 down to 0, both counters rising
            // away from the centre, and the cell is also pulled up and left by the product. The
            // quadrants that follow differ only in which axis is pulled back.
            for (row = 9; row > -1; --row) {
                ++accum;
                innerStep = 0;

                for (column = 7; column > -1; --column) {
                    ++innerStep;
                    graphics.fillRect(
                            (column << 4) + transitionStep - accum * innerStep,
                            (row << 4) + transitionStep - accum * innerStep,
                            16 - (transitionStep << 1) + accum * innerStep,
                            16 - (transitionStep << 1) + accum * innerStep);
                }
            }

            rowStep = 0;

            for (row = 9; row > -1; --row) {
                ++rowStep;
                innerStep = 0;

                for (column = 8; column < 16; ++column) {
                    ++innerStep;
                    graphics.fillRect(
                            (column << 4) + transitionStep,
                            (row << 4) + transitionStep - rowStep * innerStep,
                            16 - (transitionStep << 1) + rowStep * innerStep,
                            16 - (transitionStep << 1) + rowStep * innerStep);
                }
            }

            rowStep = 0;

            for (row = 10; row < 21; ++row) {
                ++rowStep;
                innerStep = 0;

                for (column = 7; column > -1; --column) {
                    ++innerStep;
                    graphics.fillRect(
                            (column << 4) + transitionStep - rowStep * innerStep,
                            (row << 4) + transitionStep,
                            16 - (transitionStep << 1) + rowStep * innerStep,
                            16 - (transitionStep << 1) + rowStep * innerStep);
                }
            }

            rowStep = 0;

            for (row = 10; row < 21; ++row) {
                ++rowStep;
                innerStep = 0;

                for (column = 8; column < 16; ++column) {
                    ++innerStep;
                    graphics.fillRect(
                            (column << 4) + transitionStep,
                            (row << 4) + transitionStep,
                            16 - (transitionStep << 1) + rowStep * innerStep,
                            16 - (transitionStep << 1) + rowStep * innerStep);
                }
            }

            // The check follows the drawing, so step 26 is still drawn before the transition ends.
            if (transitionStep < 26) {
                ++transitionStep;
            } else {
                transitionActive = false;
                transitionStep = 0;
            }

        } else if (transitionType == 1) {
            // Type 1 closes the screen: 15 full-height stripes 16 pixels apart widen from 0 to 16
            // pixels, so at step 16 the stripes meet. Like type 2 it resets the type to 0 at the
            // end.
            for (accum = 0; accum < 15; accum++) {
                graphics.fillRect(accum << 4, 0, transitionStep, 320);
            }

            if (transitionStep < 16) {
                ++transitionStep;
            } else {
                transitionActive = false;
                transitionStep = 0;
                transitionType = 0;
            }

        } else if (transitionType == 2) {
            // Type 2 is the reverse of type 1: each stripe starts step pixels in and narrows to 16
            // - step, so at step 16 no stripe is drawn.
            for (accum = 0; accum < 15; accum++) {
                graphics.fillRect((accum << 4) + transitionStep, 0, 16 - transitionStep, 320);
            }

            if (transitionStep < 16) {
                ++transitionStep;
            } else {
                transitionActive = false;
                transitionStep = 0;
                transitionType = 0;
            }
        }
    }

    /**
     * Draws from the lowest digit leftward, each digit 8 pixels left of the one before and
     * anchored RIGHT|TOP (24), so xPos is the right edge of the number. For 305, digit 5 is drawn
     * at xPos, 0 at xPos-8 and 3 at xPos-16. Negative values are drawn as 0.
     */
    public static void drawDigitsRightAligned(Graphics graphics, int xPos, int yPos, int value) {
        if (value < 0) value = 0;
        
        int divisor = 1;
        int len = (new StringBuffer(String.valueOf(value))).toString().length();
        
        while (len > 0) {
            graphics.drawImage(digitImages[value / divisor % 10], xPos, yPos, 24);
            divisor *= 10;
            xPos -= 8;
            len--;
        }
    }

    /**
     * Walks the decimal string left to right, turning each character back into its digit to index
     * the image, and anchors LEFT|TOP (20) with 8-pixel steps, so xPos is the left edge.
     */
    public static void drawDigitsLeftAligned(Graphics graphics, int xPos, int yPos, int value) {
        if (value < 0) value = 0;

        String valueStr = new StringBuffer(String.valueOf(value)).toString();
        
        for (int idx = 0; idx < valueStr.length(); idx++) {
            graphics.drawImage(digitImages[Integer.parseInt(valueStr.substring(idx, idx + 1))], xPos, yPos, 20);
            xPos += 8;
        }
    }

    /**
     * Same as drawDigitsRightAligned but with the numberImages set and 5-pixel spacing.
     */
    public static void drawNumberRightAligned(Graphics graphics, int xPos, int yPos, int value) {
        if (value < 0) value = 0;
        
        int divisor = 1;
        int len = (new StringBuffer(String.valueOf(value))).toString().length();
        
        while (len > 0) {
            graphics.drawImage(numberImages[value / divisor % 10], xPos, yPos, 24);
            divisor *= 10;
            xPos -= 5;
            len--;
        }
    }

    /**
     * Same as drawDigitsLeftAligned but with the numberImages set and 5-pixel spacing.
     */
    public static void drawNumberLeftAligned(Graphics graphics, int xPos, int yPos, int value) {
        if (value < 0) value = 0;
        
        String valueStr = new StringBuffer(String.valueOf(value)).toString();
        
        for (int idx = 0; idx < valueStr.length(); idx++) {
            graphics.drawImage(numberImages[Integer.parseInt(valueStr.substring(idx, idx + 1))], xPos, yPos, 20);
            xPos += 5;
        }
    }

    /**
     * Shows GameData.helpTexts[dialogIndex] as a fixed-width box centred vertically on y=160,
     * wrapped to 210 pixels at "~" separators.
     */
    public static void drawDialog(Graphics graphics) {
        if (!dialogActive) {
            dialogLines = null;
            dialogIndex = 0;
            return;
        }

        // The first active frame only wraps the text and returns, so the box appears one frame
        // after dialogActive is set; a new dialogIndex needs the dialog closed for a frame, or it
        // keeps showing the old lines.
        if (dialogLines == null) {
            dialogLines = TextWrapper.wrap(GameData.helpTexts[dialogIndex], GameData.gameFont, 210, "~");
            return;
        }

        graphics.setColor(119, 49, 64);
        // The top edge is 160 minus half the line count (integer division) times the font height.
        // With 3 lines of height 16 the text starts at 144 and the outer box spans 139..197. The
        // three rectangles drawn in order give a border, a lighter rim and the dark panel, each
        // inset from the last.
        graphics.fillRect(10, 160 - dialogLines.size() / 2 * GameData.fontHeight - 5, 220, dialogLines.size() * GameData.fontHeight + 10);
        
        graphics.setColor(190, 118, 79);
        graphics.fillRect(11, 160 - dialogLines.size() / 2 * GameData.fontHeight - 4, 218, dialogLines.size() * GameData.fontHeight + 8);
        
        graphics.setColor(76, 41, 54);
        graphics.fillRect(14, 160 - dialogLines.size() / 2 * GameData.fontHeight - 1, 212, dialogLines.size() * GameData.fontHeight + 2);
        
        graphics.setColor(233, 180, 97);

        int line = 0;
        while (line < dialogLines.size()) {
            graphics.drawString(
                    new StringBuffer().append(dialogLines.elementAt(line)).toString(),
                    15,
                    160 - dialogLines.size() / 2 * GameData.fontHeight + line * GameData.fontHeight,
                    20);
            line++;
        }
    }

    /**
     * Shows GameData.tipTexts[dialogIndex] wrapped to 170 pixels, in a box sized to the text when
     * it is one line and a fixed 180-pixel box otherwise, with a bouncing close icon under it.
     */
    public static void drawMessageDialog(Graphics graphics) {
        if (!dialogActive) {
            dialogLines = null;
            dialogIndex = 0;
            // Closing restores these two tip entries to fixed prefixes and clears storageOverflow,
            // so the next use starts from the same text.
            GameData.tipTexts[37] = "获得“";
            GameData.tipTexts[43] = "您的本级经验清空,您的装备“";
            storageOverflow = false;
            return;
        }

        if (dialogLines == null) {
            dialogLines = TextWrapper.wrap(GameData.tipTexts[dialogIndex], GameData.gameFont, 170, "~");
            return;
        }

        // A single line is measured with the font and the box is centred on x=120, widened by 8, 6
        // and 2 pixels for the three layers; the text is drawn with HCENTER|TOP (17) so it sits in
        // that centre.
        if (dialogLines.size() < 2) {
            // 短消息对话框
            graphics.setColor(119, 49, 64);
            graphics.fillRect(120 - GameData.gameFont.stringWidth(new StringBuffer().append(dialogLines.elementAt(0)).toString()) / 2 - 1 - 4, 160 - dialogLines.size() / 2 * GameData.fontHeight - 5, GameData.gameFont.stringWidth(new StringBuffer().append(dialogLines.elementAt(0)).toString()) + 8, dialogLines.size() * GameData.fontHeight + 10);
            
            graphics.setColor(190, 118, 79);
            graphics.fillRect(120 - GameData.gameFont.stringWidth(new StringBuffer().append(dialogLines.elementAt(0)).toString()) / 2 - 1 - 3, 160 - dialogLines.size() / 2 * GameData.fontHeight - 4, GameData.gameFont.stringWidth(new StringBuffer().append(dialogLines.elementAt(0)).toString()) + 6, dialogLines.size() * GameData.fontHeight + 8);
            
            graphics.setColor(76, 41, 54);
            graphics.fillRect(120 - GameData.gameFont.stringWidth(new StringBuffer().append(dialogLines.elementAt(0)).toString()) / 2 - 2, 160 - dialogLines.size() / 2 * GameData.fontHeight - 2, GameData.gameFont.stringWidth(new StringBuffer().append(dialogLines.elementAt(0)).toString()) + 2, dialogLines.size() * GameData.fontHeight + 4);
            
            graphics.setColor(233, 180, 97);

            int line;
            for (line = 0; line < dialogLines.size(); ++line) {
                graphics.drawString(
                        new StringBuffer().append(dialogLines.elementAt(line)).toString(),
                        120,
                        160 - dialogLines.size() / 2 * GameData.fontHeight + line * GameData.fontHeight,
                        17);
            }
        } else {
            // 长消息对话框
            graphics.setColor(119, 49, 64);
            graphics.fillRect(30, 160 - dialogLines.size() / 2 * GameData.fontHeight - 5, 180, dialogLines.size() * GameData.fontHeight + 10);
            
            graphics.setColor(190, 118, 79);
            graphics.fillRect(31, 160 - dialogLines.size() / 2 * GameData.fontHeight - 4, 178, dialogLines.size() * GameData.fontHeight + 8);
            
            graphics.setColor(76, 41, 54);
            graphics.fillRect(33, 160 - dialogLines.size() / 2 * GameData.fontHeight - 2, 174, dialogLines.size() * GameData.fontHeight + 4);
            
            graphics.setColor(233, 180, 97);

            for (int i = 0; i < dialogLines.size(); i++) {
                graphics.drawString(
                        new StringBuffer().append(dialogLines.elementAt(i)).toString(),
                        35,
                        160 - dialogLines.size() / 2 * GameData.fontHeight + i * GameData.fontHeight,
                        20);
            }
        }

        // 关闭按钮动画
        if (bounceDirection == 1) {
            // Starting from 0 downward, the offset runs 0, -1, then up to 6, then back down,
            // changing by one pixel each frame.
            if (++bounceOffset > 5) {
                bounceDirection = 0;
            }
        } else if (bounceDirection == 0) {
            if (--bounceOffset < 0) {
                bounceDirection = 1;
            }
        }

        // The icon is centred on x=118 plus the bounce and placed just under the text box: its top
        // is the text top plus all lines plus 4.
        graphics.drawImage(
                closeImage,
                120 + bounceOffset - 2,
                160 - dialogLines.size() / 2 * GameData.fontHeight - 2 + dialogLines.size() * GameData.fontHeight + 6,
                17);
    }
    
    /**
     * 整理背包,清空数量为零的栏位,并把有物品的栏位集中在前
     */
    public static void compactInventory() {
        // A slot with count 0 is emptied by clearing its id and affix; the count is already 0.
        for (int slot = 0; slot < GameData.inventory.length; slot++) {
            if (GameData.inventory[slot][1] == 0) {
                GameData.inventory[slot][0] = 0;
                GameData.inventory[slot][2] = 0;
            }
        }

        // Each pass swaps every empty row with the one after it, carrying empties toward the end
        // while keeping filled rows in order; repeating it once per row leaves all empty rows at
        // the end. Rows are swapped by reference, so no values are copied.
        for (int pass = 0; pass < GameData.inventory.length; pass++) {
            for (int slot = 0; slot < GameData.inventory.length - 1; slot++) {
                if (GameData.inventory[slot][0] == 0) {
                    int[] temp = GameData.inventory[slot];
                    GameData.inventory[slot] = GameData.inventory[slot + 1];
                    GameData.inventory[slot + 1] = temp;
                }
            }
        }
    }
    
    /**
     * 检查背包中某种物品的数量是否足够
     * @param items 需要检查的物品组
     * @param itemIndex 要检查的物品组的第几个物品
     * @return 数量足够时返回 true
     */
    public static boolean hasRequiredItem(int[][] items, int itemIndex) {
    	// Sums the counts of every slot holding the item's id, so stacks split across slots add
    	// up. For a need of [5, 12] with two slots of id 5 holding 9 and 4, the total 13 gives
    	// true.
    	int count = 0;

        for (int slot = 0; slot < GameData.inventory.length; slot++) {
            if (GameData.inventory[slot][0] == items[itemIndex][0]) {
                count += GameData.inventory[slot][1];
            }
        }

        if (count >= items[itemIndex][1]) {
            return true;
        }
        return false;
    }
    
    /**
     * 检查背包中多种物品的数量是否都足够
     */
    public static boolean hasAllRequiredItems(int[][] items) {
        // Each requested row gets its own total, so an id listed twice is checked against the full
        // count both times. An empty request array returns false, because result starts false and
        // no check runs.
        boolean result = false;
        // 需要检查的所有物品的数量统计
        int[][] counts = new int[items.length][1];

        for (int slot = 0; slot < GameData.inventory.length; slot++) {
            for (int i = 0; i < items.length; i++) {
                if (GameData.inventory[slot][0] == items[i][0]) {
                    counts[i][0] += GameData.inventory[slot][1];
                }
            }
        }

        // Stops at the first requirement not met, so true means every row is met.
        for (int i = 0; i < items.length; i++) {
            if (counts[i][0] >= items[i][1]) {
                result = true;
            } else {
                result = false;
                break;
            }
        }

        return result;
    }
    
    
    /**
     * 添加物品,背包放不下的部分存入仓库
     * @param itemId 物品的ID
     * @param amount 物品的数量
     * @param affix	物品的附加数值
     */
    public static void addItem(int itemId, int amount, int affix) {
    	// Whatever does not fit in the inventory goes to storage, and the flag records it for the
    	// message dialog.
    	int remaining = fillInventorySlots(itemId, amount, affix);
        
        if (remaining > 0) {
            System.out.println("背包满了,物品以转存仓库!!!");
            storageOverflow = true;
            addToStorage(itemId, remaining, affix);
        }
    }

    /**
     * 卖出物品
     * @param slotIndex 物品所在的背包格子
     * @param amount	卖出的数量
     */
    public static void sellItem(int slotIndex, int amount) {
        // The price table is indexed by id-1, so ids start at 1. The total price is added to
        // GameData.goldToAdd.
        GameData.goldToAdd += GameData.itemPrices[GameData.inventory[slotIndex][0] - 1] * amount;
        // The slot is cleared and compacted only when the count hits exactly 0.
        GameData.inventory[slotIndex][1] -= amount;
        if (GameData.inventory[slotIndex][1] == 0) {
            GameData.inventory[slotIndex][0] = 0;
            compactInventory();
        }
    }
    
    /**
     * 填充背包
     * @param itemId 物品的ID
     * @param amount 物品的数量
     * @param affix 物品的附加数值
     * @return 未能放入背包的剩余物品数量
     */
    private static int fillInventorySlots(int itemId, int amount, int affix) {
    	// Places items by id range: below 23 they stack up to 9 per slot, 23..42 take one empty
    	// slot each and keep the affix, and 43 or more apply an effect instead of taking a slot.
    	// Returns how many could not be placed.
    	int leftover = amount;

        for (int slot = 0; slot < GameData.inventory.length; slot++) {
            // Slots are taken in index order, whether empty or already holding this id. With 12 to
            // add, an empty first slot takes 9, leaving 3; a second slot of this id holding 5 then
            // takes the 3 and reaches 8, leaving 0.
            if (itemId < 23) {
                if (GameData.inventory[slot][0] == 0) {
                    if (leftover > 9) {
                        GameData.inventory[slot][0] = itemId;
                        GameData.inventory[slot][1] = 9;
                        leftover -= 9;
                    } else if (leftover > 0) {
                        GameData.inventory[slot][0] = itemId;
                        GameData.inventory[slot][1] = leftover;
                        leftover = 0;
                        System.out.println("储存完毕!!!");
                        break;
                    }
                } else if (GameData.inventory[slot][0] == itemId) {
                    // A matching slot is topped up to 9 only, and any rest carries on to later
                    // slots.
                    if (leftover > 9) {
                        if (GameData.inventory[slot][1] < 9) {
                            leftover -= 9 - GameData.inventory[slot][1];
                            GameData.inventory[slot][1] = 9;
                        }
                    } else if (leftover > 0) {
                        if (leftover + GameData.inventory[slot][1] > 9) {
                            leftover -= 9 - GameData.inventory[slot][1];
                            GameData.inventory[slot][1] += 9 - GameData.inventory[slot][1];
                        } else {
                            GameData.inventory[slot][1] += leftover;
                            leftover = 0;
                        }
                    }
                }
            } else if (itemId < 43) {
                // Equipment never stacks, so each empty slot takes exactly one piece with the
                // given affix until none are left.
                if (leftover <= 0) {
                    break;
                }
                if (GameData.inventory[slot][0] == 0) {
                    GameData.inventory[slot][0] = itemId;
                    GameData.inventory[slot][1] = 1;
                    GameData.inventory[slot][2] = affix;
                    leftover--;
                }
                System.out.println("购买装备物品!!!");
            } else {
                // Items 43 and up are unlocks applied right away: the two manuals, bag growth to
                // 16 or 25 slots, and skills 0..4, which also open dialog 39.
                switch (itemId) {
                    case 43:
                        GameData.craftManual = 1;
                        break;
                    case 44:
                        GameData.synthesisManual = 1;
                        break;
                    case 45:
                        GameData.bagSize = 16;
                        // The new size is set before growing, because growInventory reads
                        // bagSize.
                        growInventory();
                        break;
                    case 46:
                        GameData.bagSize = 25;
                        growInventory();
                        break;
                    case 47:
                        dialogActive = true;
                        dialogIndex = 39;
                        GameData.learnedSkills[0] = 1;
                        break;
                    case 48:
                        dialogActive = true;
                        dialogIndex = 39;
                        GameData.learnedSkills[1] = 1;
                        break;
                    case 49:
                        dialogActive = true;
                        dialogIndex = 39;
                        GameData.learnedSkills[2] = 1;
                        break;
                    case 50:
                        dialogActive = true;
                        dialogIndex = 39;
                        GameData.learnedSkills[3] = 1;
                        break;
                    case 51:
                        dialogActive = true;
                        dialogIndex = 39;
                        GameData.learnedSkills[4] = 1;
                        break;
                }

                // Nothing of these items is left over, so addItem never sends them to storage.
                leftover = 0;
                System.out.println("购买道具箱或技能!!!");
            }
        }
        return leftover;
    }
    
    // 存入仓库,空位不够时扩大仓库
    private static void addToStorage(int itemId, int amount, int affix) {
        // Makes room first, then places. Ids above 22 need one empty row each, and the array grows
        // by the full amount when the free rows are too few. Stackables need one empty or matching
        // row and grow by one row if none exists. New rows start zeroed, which counts as empty.
        int freeSlots = 0;

        // 不可叠加的物品
        if (itemId > 22) {
            for (int slot = 0; slot < GameData.storage.length; slot++) {
                if (GameData.storage[slot][0] == 0) {
                    freeSlots++;
                }
            }

            // With 4 rows, 1 of them empty, storing 3 pieces grows storage to 7 rows; the
            // placement loop then uses the old empty row and two new ones.
            if (freeSlots < amount) {
                int[][] oldStorage = GameData.storage;
                GameData.storage = new int[oldStorage.length + amount][3];

                for (int i = 0; i < oldStorage.length; i++) {
                    GameData.storage[i] = oldStorage[i];
                }

                GameData.storageSize = GameData.storage.length;
            }
        } else {
            // 可叠加的物品
            boolean hasRoom = false;

            for (int slot = 0; slot < GameData.storage.length; slot++) {
                if (GameData.storage[slot][0] == 0 || GameData.storage[slot][0] == itemId) {
                    hasRoom = true;
                    break;
                }
            }

            if (!hasRoom) {
                int[][] oldStorage = GameData.storage;
                GameData.storage = new int[oldStorage.length + 1][3];

                for (int i = 0; i < oldStorage.length; i++) {
                    GameData.storage[i] = oldStorage[i];
                }

                // storageSize is kept equal to the storage length after any growth.
                GameData.storageSize = GameData.storage.length;
            }
        }

        // Stackables go into the first row that holds the same id or is empty, whichever comes
        // first, and add the whole amount with no per-row limit.
        for (int slot = 0; slot < GameData.storage.length; slot++) {
            if (itemId < 23) {
                if (GameData.storage[slot][0] == itemId) {
                    GameData.storage[slot][1] += amount;
                    return;
                } else if (GameData.storage[slot][0] == 0) {
                    GameData.storage[slot][0] = itemId;
                    GameData.storage[slot][1] += amount;
                    return;
                }
            } else {
                // Equipment fills empty rows one piece at a time with its affix until the amount
                // is used up.
                if (amount <= 0) {
                    return;
                }

                if (GameData.storage[slot][0] == 0) {
                    GameData.storage[slot][0] = itemId;
                    GameData.storage[slot][1] = 1;
                    GameData.storage[slot][2] = affix;
                    amount--;
                }
            }
        }
    }
    
    /**
     * 從仓库取出物品
     * @param slotIndex 取出物品所對應的仓库格子
     * @param amount 想取出物品的數量
     */
    public static void takeFromStorage(int slotIndex, int amount) {
        // Moves amount from one storage row into the inventory; what does not fit comes back as
        // leftover.
        int leftover = fillInventorySlots(GameData.storage[slotIndex][0], amount, GameData.storage[slotIndex][2]);
        // The full amount is taken from the row first and the leftover is then put back through
        // addToStorage. With 10 of a stackable item and one free inventory slot, 9 move, the row
        // drops to 0, and the 1 left over goes back to the first row with that id or an empty one.
        GameData.storage[slotIndex][1] -= amount;
        addToStorage(GameData.storage[slotIndex][0], leftover, GameData.storage[slotIndex][2]);

        if (GameData.storage[slotIndex][1] == 0) {
            GameData.storage[slotIndex][0] = 0;

            // One pass swaps the freed row forward past each later row, carrying it toward the
            // end.
            for (int row = 0; row < GameData.storage.length - 1; row++) {
                if (GameData.storage[row][0] == 0) {
                    int[] temp = GameData.storage[row];
                    GameData.storage[row] = GameData.storage[row + 1];
                    GameData.storage[row + 1] = temp;
                }
            }
        }

        System.out.println("取出" + (amount - leftover));
        // When nothing could be moved, message dialog 46 is opened.
        if (amount - leftover == 0) {
            dialogActive = true;
            dialogIndex = 46;
        }

        // Storage is trimmed by its number of empty rows, keeping the first rows, but only while
        // it had more than 4 rows before this call; storageSize is then set to the actual length.
        int freeSlots = 0;
        for (int i = 0; i < GameData.storage.length; i++) {
            if (GameData.storage[i][0] == 0) {
                freeSlots++;
            }
        }

        if (freeSlots > 0 && GameData.storageSize > 4) {
            int[][] oldStorage = GameData.storage;
            GameData.storage = new int[oldStorage.length - freeSlots][3];

            for (int i = 0; i < GameData.storage.length; i++) {
                GameData.storage[i] = oldStorage[i];
            }
        }

        GameData.storageSize = GameData.storage.length;
    }
    
    /**
     * 把背包中的物品存入仓库
     * @param slotIndex 物品所在的背包格子
     * @param amount 存入的数量
     */
    public static void storeItem(int slotIndex, int amount) {
        // The item goes to storage before compactInventory runs, because compacting would clear
        // the row's id and affix once its count reaches 0.
        GameData.inventory[slotIndex][1] -= amount;
        addToStorage(GameData.inventory[slotIndex][0], amount, GameData.inventory[slotIndex][2]);
        compactInventory();
        System.out.println("存入");
    }

    
    /**
     * 寻找物品类型
     * @param itemId 物品的ID
     * @return 返回物品类型
     */
    public static int findItemCategory(int itemId) {
        // Returns the index of the first category row that lists the id; an id found in no row
        // also returns 0, the same as category 0.
        int category = 0;
        boolean found = false;

        for (int type = 0; type < GameData.itemCategories.length; type++) {
            for (int idx = 0; idx < GameData.itemCategories[type].length; idx++) {
                if (itemId == GameData.itemCategories[type][idx]) {
                    category = type;
                    found = true;
                    break;
                }
            }

            if (found) {
                break;
            }
        }

        return category;
    }
    

    private static void growInventory() {
        // The new array has bagSize rows; old rows are moved over by reference and any extra rows
        // start zeroed, as empty slots.
        int[][] oldInv = GameData.inventory;
        GameData.inventory = new int[GameData.bagSize][3];

        for (int i = 0; i < oldInv.length; i++) {
            GameData.inventory[i] = oldInv[i];
        }
    }
    
    /**
     * 合成物品
     * @param recipeIndex 物品在列表中的位置
     * @return 合成成功时返回 true
     */
    public static boolean craftItem(int recipeIndex) {
        boolean success = false;
        // usedMaterials[mat][1] counts how much of each recipe material has been taken so far; its
        // other columns are not used.
        int[][] usedMaterials = new int[GameData.synthesisRecipes[recipeIndex].length][3];
        // The unsigned shift makes the value non-negative before the modulo, giving 0..99. If
        // synthesisChances holds 30, the chance is 30%.
        int randomVal = (GameCanvas.random.nextInt() >>> 1) % 100;

        // Takes from matching slots in order until each material's amount is met. For a need of 5
        // with slots of 3 and 4, the first slot gives all 3 and is left at 0, and the second gives
        // 2 and keeps 2. Only what the slots hold is taken.
        for (int slot = 0; slot < GameData.inventory.length; slot++) {
            for (int mat = 0; mat < GameData.synthesisRecipes[recipeIndex].length; mat++) {
                if (GameData.inventory[slot][0] == GameData.synthesisRecipes[recipeIndex][mat][0] && usedMaterials[mat][1] < GameData.synthesisRecipes[recipeIndex][mat][1]) {
                    if (GameData.inventory[slot][1] + usedMaterials[mat][1] > GameData.synthesisRecipes[recipeIndex][mat][1]) {
                        GameData.inventory[slot][1] -= GameData.synthesisRecipes[recipeIndex][mat][1] - usedMaterials[mat][1];
                        usedMaterials[mat][1] += GameData.synthesisRecipes[recipeIndex][mat][1] - usedMaterials[mat][1];
                    } else {
                        usedMaterials[mat][1] += GameData.inventory[slot][1];
                        GameData.inventory[slot][1] = 0;
                    }
                }
            }
        }

        // Materials are used up and compacted before the roll, so a failed craft still costs them.
        compactInventory();

        // On success one crafted item is added through addItem, so it may go to storage if the bag
        // is full.
        if (randomVal < GameData.synthesisChances[recipeIndex]) {
            success = true;
            addItem(GameData.synthesisItemIds[recipeIndex], 1, 0);
            System.out.println("合成成功!!!");
        } else {
            success = false;
            System.out.println("合成失败!!!");
        }

        return success;
    }
    
    /**
     * 消耗原材料
     * @param recipeIndex 物品在列表中的位置
     */
    public static void consumeIngredients(int recipeIndex) {
        // Uses the same material loop as craftItem, with GameData.craftRecipes, but with no roll
        // and no item added.
        int[][] usedMaterials = new int[GameData.craftRecipes[recipeIndex].length][3];

        for (int slot = 0; slot < GameData.inventory.length; slot++) {
            for (int mat = 0; mat < GameData.craftRecipes[recipeIndex].length; mat++) {
                if (GameData.inventory[slot][0] == GameData.craftRecipes[recipeIndex][mat][0] && usedMaterials[mat][1] < GameData.craftRecipes[recipeIndex][mat][1]) {
                    if (GameData.inventory[slot][1] + usedMaterials[mat][1] > GameData.craftRecipes[recipeIndex][mat][1]) {
                        GameData.inventory[slot][1] -= GameData.craftRecipes[recipeIndex][mat][1] - usedMaterials[mat][1];
                        usedMaterials[mat][1] += GameData.craftRecipes[recipeIndex][mat][1] - usedMaterials[mat][1];
                    } else {
                        usedMaterials[mat][1] += GameData.inventory[slot][1];
                        GameData.inventory[slot][1] = 0;
                    }
                }
            }
        }

        compactInventory();
    }
    
    

    /**
     * 使用背包中的物品,产生效果后数量减一
     * @param itemId 物品的ID
     */
    public static void applyItemEffect(int itemId) {
        // Uses the first slot holding the id: applies its effect, removes one, and stops. Ids with
        // no case here are still used up with no effect, and an id not in the inventory does
        // nothing.
        int slot = 0;

        while (slot < GameData.inventory.length) {
            if (GameData.inventory[slot][0] != itemId) {
                slot++;
                continue;
            }

            switch (itemId) {
                case 1:
                    // Potions add a share of the maximum to a pending amount capped at the
                    // maximum, with integer rounding down: with maxHp 95, item 1 adds 95*30/100 =
                    // 28, and repeated use stops at 95.
                    PlayerStats.pendingHeal += PlayerStats.maxHp * 30 / 100;
                    if (PlayerStats.pendingHeal > PlayerStats.maxHp) {
                        PlayerStats.pendingHeal = PlayerStats.maxHp;
                    }
                    break;
                case 2:
                    PlayerStats.pendingHeal += PlayerStats.maxHp * 70 / 100;
                    if (PlayerStats.pendingHeal > PlayerStats.maxHp) {
                        PlayerStats.pendingHeal = PlayerStats.maxHp;
                    }
                    break;
                case 3:
                    PlayerStats.pendingMana += PlayerStats.maxMp * 30 / 100;
                    if (PlayerStats.pendingMana > PlayerStats.maxMp) {
                        PlayerStats.pendingMana = PlayerStats.maxMp;
                    }
                    break;
                case 4:
                    PlayerStats.pendingMana += PlayerStats.maxMp * 70 / 100;
                    if (PlayerStats.pendingMana > PlayerStats.maxMp) {
                        PlayerStats.pendingMana = PlayerStats.maxMp;
                    }
                    break;
                case 6:
                    PlayerStats.hpUpgrade++;
                    PlayerStats.maxHp += 50;
                    break;
                case 7:
                    PlayerStats.mpUpgrade++;
                    PlayerStats.maxMp += 20;
                    break;
                case 8:
                    PlayerStats.attackUpgrade++;
                    PlayerStats.attack += 5;
                    break;
                case 17:
                    PlayerStats.hp = PlayerStats.maxHp;
                    break;
                case 18:
                    PlayerStats.mp = PlayerStats.maxMp;
                    break;
                case 19:
                    PlayerStats.berserkTimer = 390;
                    break;
                case 20:
                    GameCanvas3.invincible = true;
                    break;
            }

            // The count drops by one for each use; an emptied slot is cleared and the inventory
            // compacted.
            GameData.inventory[slot][1]--;

            if (GameData.inventory[slot][1] == 0) {
                GameData.inventory[slot][0] = 0;
                compactInventory();
            }
            break;
        }
    }
    
    /**
     * 加载图片
     */
    private static void loadImages() {
        // All images load in one try block, so an exception stops the remaining loads and leaves
        // the later fields null; it is only printed, not rethrown.
        try {
            backgroundImage = Image.createImage("/app/beijing.png");
            digitImages = new Image[11];
            for (int ii = 0; ii < digitImages.length; ii++) {
                digitImages[ii] = Image.createImage("/loading/shuzi" + ii + ".png");
            }
            numberImages = new Image[10];
            for (int ii = 0; ii < numberImages.length; ii++) {
                numberImages[ii] = Image.createImage("/number/sz" + ii + ".png");
            }
            commandImages = new Image[18];
            for (int ii = 0; ii < commandImages.length; ii++) {
                commandImages[ii] = Image.createImage("/app/command" + ii + ".png");
            }
            arrowImages = new Image[4];
            for (int ii = 0; ii < arrowImages.length; ii++) {
                arrowImages[ii] = Image.createImage("/app/jiantou" + ii + ".png");
            }
            jImages = new Image[5];
            for (int ii = 0; ii < jImages.length; ii++) {
                jImages[ii] = Image.createImage("/app/j" + ii + ".png");
            }
            closeImage = Image.createImage("/wenzi/guanbi.png");
            slashImage = Image.createImage("/app/xiegang.png");
            xgImage = Image.createImage("/number/xg.png");
            starKeyImage = Image.createImage("/number/xing.png");
            hashKeyImage = Image.createImage("/number/jing.png");
            goldImage = Image.createImage("/app/gold.png");
            titleBadgeImage = Image.createImage("/app/chenghao.png");
            xyyImage = Image.createImage("/app/xyy.png");
            plusImage = Image.createImage("/app/jiahao.png");
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("tools read Image Err!");
        }
    }
}
