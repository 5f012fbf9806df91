package unnamed;

import EvtaVex.Constants;
import EvtaVex.GameData;
import EvtaVex.MyMIDlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 关于界面: the game's name, version and vendor, read from the MIDlet's attributes, in the
 * sliding frame of the help and volume panels. The right soft key slides it out and returns to
 * the main menu.
 */
public final class SplashCanvas extends Canvas {
   private static final String[] LABELS = new String[]{"游戏名称：", "版本：", "开发商："};
   private static final String[] KEYS = new String[]{"MIDlet-Name", "MIDlet-Version", "MIDlet-Vendor"};
   private Graphics graphics;
   private Image titleImage;
   private String[] lines;
   /**
    * Starts fully out. Eight frames of +10 bring it to 0, where it stops.
    */
   private int slideOffset = -80;
   private boolean exiting;

   /**
    * A missing attribute leaves its line empty.
    */
   public SplashCanvas(MyMIDlet midlet) {
      this.lines = new String[KEYS.length];
      for(int i = 0; i < KEYS.length; ++i) {
         String value = GameCanvas.readAppProperty(KEYS[i]);
         // A null attribute still gets its label, so every row is drawn.
         this.lines[i] = LABELS[i] + (value == null ? "" : value);
      }

      try {
         this.titleImage = Image.createImage("/menu/menu3.png");
      } catch (Exception ex) {
         System.out.println("about read Image Err!");
      }
   }

   public final void keyPressed(int keyCode) {
      // This only sets the flag. paint does the slide-out and the state change over the next
      // frames.
      if (keyCode == -7) {
         this.exiting = true;
      }
   }

   public final void keyReleased(int keyCode) {
   }

   /**
    * Slides in and out by 10 per frame like HelpCanvas; once fully out it goes back to 3.
    */
   public final void paint(Graphics g) {
      this.graphics = g;
      GameHud.drawWaves(g);
      if (!this.exiting) {
         if (this.slideOffset < 0) {
            this.slideOffset += 10;
         }
      } else if (this.slideOffset > -80) {
         this.slideOffset -= 10;
      } else {
         // The state changes only once the panel is back at -80, eight frames after the key if it
         // was fully in.
         Constants.currentState = 3;
      }

      if (this.titleImage != null) {
         // Title and text move at twice the offset, so at -80 they sit 160 px higher than at rest.
         this.graphics.drawImage(this.titleImage, 120, 40 + (this.slideOffset << 1), 17);
      }

      this.graphics.setColor(255, 255, 255);
      for(int row = 0; row < this.lines.length; ++row) {
         this.graphics.drawString(this.lines[row], 120, 100 + row * (GameData.fontHeight + 8) + (this.slideOffset << 1), 17);
      }

      this.graphics.drawImage(GameCanvas.uiImages[0], this.slideOffset, 0, 20);
      this.graphics.drawImage(GameCanvas.uiImages[1], 19, this.slideOffset, 20);
      // The right-hand pieces mirror the left: at offset -80 their anchor x is 320, past the 240
      // px width.
      this.graphics.drawImage(GameCanvas.uiImages[2], 240 - this.slideOffset, 0, 24);
      this.graphics.drawImage(GameCanvas.uiImages[3], 19, 320 - this.slideOffset, 36);
      this.graphics.drawImage(GameCanvas.uiImages[5], this.slideOffset, 320, 36);
      this.graphics.drawImage(GameCanvas.uiImages[6], 240 - this.slideOffset, 320, 40);
      GameHud.drawCommandIcon(this.graphics, 2, 2, -11 - this.slideOffset, -11);
      GameHud.drawTransition(this.graphics);
      // No Graphics is kept past the frame it was passed for.
      this.graphics = null;
   }
}
