package unnamed;

import java.util.Random;
import java.util.Vector;

import EvtaVex.GameData;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LoadingScreen {
   private Graphics graphics;
   private Random random;
   private Vector wrappedLines;
   private Image hintImage;
   private Image pressKeyImage;
   private Image photoImage;
   public int progress;
   private boolean blinkOn;
   private int frameCount;
   private String[] tips = new String[]{"适度的游戏可开发您的智力，请勿长时间游戏，请保护您的视力！", "游戏中有很多很有趣的东西，而这些东西是留给那些愿意探索的人。", "在制造稀有物品时，需要有制造物品的素材，这些素材可以通过道具制造手册查看到。", "在部落的酒馆中会有很多任务可以选择，做任务不仅能够提升角色等级，还可以获得很多好东西哦！", "锻造神圣武器时，需要指定的素材才可以。不过当您有了这些素材后，也要靠您的运气，很可能会锻造失败。神圣武器也不是天天能造出来哦！", "如果您想保存游戏，可在自家中进行。退出游戏也可以自动保存游戏哦！", "在执行酒馆任务或是执行部落任务前，一定要确保身上有大量的药剂，如果在战场上不能保住性命，将会遗失很多东西，包括很难得到的神圣武器哦！", "在角色信息查看中选择技能查看一页时，可将技能同时装备在*，0，#，三个快捷栏中对应使用。", "在角色信息查看中选择背包查看一页时，可将部分道具装备在1，3，两个快捷栏中对应使用。", "每件装备最多可以升到10级，每次升级时需要在神秘屋中使用装备幸运药水才可以。"};
   private int slideOffset = -80;
   private int textX = 25;
   private int textY = 67;

   public LoadingScreen() {
      // Both constructors draw lots with (nextInt() >>> 1) % n; the unsigned shift clears the sign
      // bit, so the index is always 0..n-1.

      // A failed load is only printed. Any image not loaded by then stays null, and only
      // photoImage is null-checked in draw.
      try {
         this.hintImage = Image.createImage("/loading/xiaotishi.png");
         this.pressKeyImage = Image.createImage("/app/renyi.png");
         switch((GameCanvas.random.nextInt() >>> 1) % 6) {
         case 0:
            this.photoImage = Image.createImage("/photo/p0.png");
            break;
         case 1:
            this.photoImage = Image.createImage("/photo/p1.png");
            break;
         case 2:
            this.photoImage = Image.createImage("/photo/p2.png");
            break;
         case 3:
            this.photoImage = Image.createImage("/photo/p3.png");
            break;
         case 4:
            this.photoImage = Image.createImage("/photo/p4.png");
            break;
         case 5:
            this.photoImage = Image.createImage("/photo/p5.png");
         default:
            break;
         }
      } catch (Exception ex) {
         System.out.println("loading read Image Err!");
      }

      // The tip is chosen and wrapped once, so it stays the same for the life of this screen.
      this.random = new Random();
      // "~" marks a forced line break in the tip text
      this.wrappedLines = TextWrapper.wrap(this.tips[(this.random.nextInt() >>> 1) % this.tips.length], GameData.gameFont, 200, "~");
   }

   /**
    * Call once per frame. slideOffset starts at -80 and rises by 20 per frame, so the panels slide in
    * over four frames (-80, -60, -40, -20, then 0). Text and progress appear only after that.
    */
   public final void draw(Graphics g) {
      this.graphics = g;
      GameHud.drawWaves(g);
      this.graphics.drawImage(this.hintImage, 120, 25 + this.slideOffset, 17);
      if (this.photoImage != null) {
         // The x position is scaled by four: at slideOffset -80 the photo sits at 554, off the right
         // edge; at 0 it rests at 234. Anchor 40 is BOTTOM|RIGHT.
         this.graphics.drawImage(this.photoImage, 234 - (this.slideOffset << 2), 332, 40);
      }

      // Drawing the text in black at the four diagonal one-pixel offsets, then in white on top,
      // gives a readable outline over any background.
      if (this.slideOffset >= 0) {
         // black outline drawn around the tip text
         this.graphics.setColor(0);

         int line;
         for(line = 0; line < this.wrappedLines.size(); ++line) {
            this.graphics.drawString("" + this.wrappedLines.elementAt(line), this.textX - 1, this.textY - 1 + line * GameData.fontHeight, 20);
            this.graphics.drawString("" + this.wrappedLines.elementAt(line), this.textX + 1, this.textY + 1 + line * GameData.fontHeight, 20);
            this.graphics.drawString("" + this.wrappedLines.elementAt(line), this.textX - 1, this.textY + 1 + line * GameData.fontHeight, 20);
            this.graphics.drawString("" + this.wrappedLines.elementAt(line), this.textX + 1, this.textY - 1 + line * GameData.fontHeight, 20);
         }

         this.graphics.setColor(16777215);

         for(line = 0; line < this.wrappedLines.size(); ++line) {
            this.graphics.drawString("" + this.wrappedLines.elementAt(line), this.textX, this.textY + line * GameData.fontHeight, 20);
         }

         // Below 100 the percentage is shown as digits. At 100 or more the press-key image is shown
         // instead and blinks.
         if (this.progress < 100) {
            this.graphics.drawImage(GameHud.digitImages[10], 40, 287, 20);
            GameHud.drawDigitsRightAligned(this.graphics, 38, 287, this.progress);
         } else if (this.blinkOn) {
            this.graphics.drawImage(this.pressKeyImage, 24, 283, 20);
         }

         ++this.frameCount;
         // blinkOn flips every 15 frames, so the image is shown for 15 frames and hidden for 15.
         if (this.frameCount % 15 == 0) {
            this.blinkOn = !this.blinkOn;
         }
      } else {
         this.slideOffset += 20;
      }

      // The four frame pieces are placed from slideOffset, so they move in from the screen edges as
      // slideOffset reaches 0.
      this.graphics.drawImage(GameCanvas.uiImages[0], this.slideOffset, 0, 20);
      this.graphics.drawImage(GameCanvas.uiImages[1], 19, this.slideOffset, 20);
      this.graphics.drawImage(GameCanvas.uiImages[2], 240 - this.slideOffset, 0, 24);
      this.graphics.drawImage(GameCanvas.uiImages[3], 19, 320 - this.slideOffset, 36);
      this.graphics = null;
   }
}
