/*
 * Shows the help entries three rows at a time with a movable row highlight and a page counter, and
 * opens the selected entry through the shared GameHud dialog. The constructor loads every image
 * and sprite, and paint needs them. keyPressed changes only cursorRow, scrollOffset, the exiting
 * flag and GameHud's dialog fields. paint runs each frame: it moves slideOffset so the panels
 * slide in and then out, and draws using that offset. When the slide-out ends, paint sets
 * Constants.currentState back to previousState if that is 3, 8 or 9.
 */
package unnamed;

import EvtaVex.Constants;
import EvtaVex.GameData;
import EvtaVex.MyMIDlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HelpCanvas extends Canvas {
   private Graphics graphics;
   private Sprite selector;
   private Sprite cursor;
   private int arrowOffset;
   private int arrowPhase;
   private int cursorRow;
   private int scrollOffset;
   /**
    * Ranges from -80 (hidden) to 0 (in place) in steps of 10, so sliding in or out takes eight
    * frames.
    */
   private int slideOffset = -80;
   private Image[] helpImages;
   private Image titleImage;
   private Image photoImage;
   private boolean exiting;

   public HelpCanvas(MyMIDlet midlet) {
      this.loadResources();
   }

   public final void pointerPressed(int x, int y) {
   }

   public final void pointerReleased(int x, int y) {
   }

   public final void keyPressed(int keyCode) {
      switch(keyCode) {
      case -7:
         // This key first closes an open dialog; only when no dialog is open does it start the
         // exit slide.
         if (GameHud.dialogActive) {
            GameHud.dialogActive = false;
            return;
         }

         this.exiting = true;
         return;
      case -6:
      case -5:
      case 53:
         GameHud.dialogActive = !GameHud.dialogActive;
         // Stores the absolute entry index, not the visible row: cursorRow 1 with scrollOffset 4
         // selects entry 5.
         GameHud.dialogIndex = this.cursorRow + this.scrollOffset;
         return;
      // The cursor moves within three visible rows first, then the list scrolls. scrollOffset stops
      // at length - 3, so scrollOffset + 2 is the last entry.
      case -2:
      case 56:
         if (!GameHud.dialogActive) {
            if (this.cursorRow < 2) {
               ++this.cursorRow;
               return;
            }

            // With 13 texts scrollOffset stops at 10, which shows entries 10 to 12.
            if (this.scrollOffset < GameData.helpTexts.length - 3) {
               ++this.scrollOffset;
               return;
            }
         }
         break;
      case -1:
      case 50:
         if (!GameHud.dialogActive) {
            if (this.cursorRow > 0) {
               --this.cursorRow;
               return;
            }

            if (this.scrollOffset > 0) {
               --this.scrollOffset;
               return;
            }
         }
      }

   }

   public final void keyReleased(int keyCode) {
   }

   public final void paint(Graphics g) {
      this.graphics = g;
      GameHud.drawWaves(g);
      // The state change happens only after slideOffset has returned to -80, so the panel finishes
      // sliding out before the screen is left.
      if (!this.exiting) {
         if (this.slideOffset < 0) {
            this.slideOffset += 10;
         }
      } else if (this.slideOffset > -80) {
         this.slideOffset -= 10;
      } else if (Constants.previousState == 3) {
         Constants.currentState = 3;
      } else if (Constants.previousState == 8) {
         Constants.currentState = 8;
      } else if (Constants.previousState == 9) {
         Constants.currentState = 9;
      }

      if (this.photoImage != null) {
         // The x offset is multiplied by four: at -80 the photo sits at 554, off the right edge,
         // and at 0 it sits at 234. Anchor 40 is BOTTOM|RIGHT.
         this.graphics.drawImage(this.photoImage, 234 - (this.slideOffset << 2), 303, 40);
      }

      // Adding twice slideOffset starts the content 160 pixels higher so it drops into place.
      // Anchor 17 is TOP|HCENTER.
      this.graphics.drawImage(this.titleImage, 120, 18 + (this.slideOffset << 1), 17);

      int row;
      for(row = 0; row < 3; ++row) {
         // Each row reads helpImages[scrollOffset + row]. The array has 13 slots, so
         // helpTexts.length must not exceed 13.
         this.graphics.drawImage(this.helpImages[this.scrollOffset + row], 120, 52 + row * 23 + (this.slideOffset << 1), 17);
      }

      // Both sprites share the row's y, 6 pixels below the row image (row 2 gives 104 against 98).
      // Their x values of 80 and 160 from loadResources put them on either side of the row.
      this.selector.setY(58 + this.cursorRow * 23 + (this.slideOffset << 1));
      this.cursor.setY(58 + this.cursorRow * 23 + (this.slideOffset << 1));
      this.selector.nextFrame();
      this.cursor.nextFrame();
      this.selector.paint(this.graphics);
      this.cursor.paint(this.graphics);
      this.graphics.drawImage(GameCanvas.uiImages[0], this.slideOffset, 0, 20);
      this.graphics.drawImage(GameCanvas.uiImages[1], 19, this.slideOffset, 20);
      this.graphics.drawImage(GameCanvas.uiImages[2], 240 - this.slideOffset, 0, 24);
      this.graphics.drawImage(GameCanvas.uiImages[3], 19, 320 - this.slideOffset, 36);
      this.graphics.drawImage(GameCanvas.uiImages[5], this.slideOffset, 320, 36);
      this.graphics.drawImage(GameCanvas.uiImages[6], 240 - this.slideOffset, 320, 40);
      this.graphics.drawImage(GameHud.slashImage, 113, 164 + (this.slideOffset << 1), 20);
      // Shows the one-based current entry over the total: row 2 with scrollOffset 4 and 13 texts
      // reads 7/13.
      GameHud.drawDigitsRightAligned(this.graphics, 112, 164 + (this.slideOffset << 1), this.cursorRow + this.scrollOffset + 1);
      GameHud.drawDigitsLeftAligned(this.graphics, 122, 164 + (this.slideOffset << 1), GameData.helpTexts.length);
      // The up arrow is hidden on the first entry and the down arrow on the last.
      if (this.cursorRow + this.scrollOffset + 1 > 1) {
         this.graphics.drawImage(GameHud.arrowImages[2], 112, 145 + this.arrowOffset + (this.slideOffset << 1), 20);
      }

      if (this.cursorRow + this.scrollOffset + 1 < GameData.helpTexts.length) {
         this.graphics.drawImage(GameHud.arrowImages[3], 112, 186 - this.arrowOffset + (this.slideOffset << 1), 20);
      }

      // bounce the page arrows between offsets 0 and 5
      if (this.arrowPhase == 0) {
         if (this.arrowOffset < 5) {
            ++this.arrowOffset;
         } else {
            this.arrowPhase = 1;
         }
      } else if (this.arrowPhase == 1) {
         if (this.arrowOffset > 0) {
            --this.arrowOffset;
         } else {
            this.arrowPhase = 0;
         }
      }

      GameHud.drawCommandIcon(this.graphics, 1, 3, 11 + this.slideOffset, -11);
      GameHud.drawCommandIcon(this.graphics, 2, 2, -11, -11 - this.slideOffset);
      // The dialog and the transition are drawn last so they cover everything else.
      GameHud.drawDialog(this.graphics);
      GameHud.drawTransition(this.graphics);
      this.graphics = null;
   }

   private void loadResources() {
      // Slots 0 to 12 are filled from /help/0.png to /help/12.png in order.
      this.helpImages = new Image[13];
      int index = 0;

      try {
         while(index < this.helpImages.length) {
            this.helpImages[index] = Image.createImage("/help/" + index + ".png");
            ++index;
         }

         this.titleImage = Image.createImage("/ui/dzk.png");
         this.selector = new Sprite("/action/xuanze.sprite", "/action/xuanze.png");
         // The second sprite is built from the first and given action 1, so the pair can differ in
         // look.
         this.cursor = new Sprite(this.selector);
         this.cursor.setAction(1);
         this.selector.setX(80);
         this.cursor.setX(160);
         // The >>> 1 clears the sign bit, so the remainder is 0 to 5 and picks one of six photos.
         switch((GameCanvas.random.nextInt() >>> 1) % 6) {
         case 0:
            this.photoImage = Image.createImage("/photo/p0.png");
            return;
         case 1:
            this.photoImage = Image.createImage("/photo/p1.png");
            return;
         case 2:
            this.photoImage = Image.createImage("/photo/p2.png");
            return;
         case 3:
            this.photoImage = Image.createImage("/photo/p3.png");
            return;
         case 4:
            this.photoImage = Image.createImage("/photo/p4.png");
            return;
         case 5:
            this.photoImage = Image.createImage("/photo/p5.png");
         default:
            return;
         }
      } catch (Exception ex) {
         System.out.println("help read Image Err!");
      }
   }
}
