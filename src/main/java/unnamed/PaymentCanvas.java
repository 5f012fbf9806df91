package unnamed;

import EvtaVex.Constants;
import EvtaVex.GameData;

import billing.Billing;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * 付费界面: shown at the village gate while the full game is not bought. The left soft key asks
 * the billing service; when it is paid the flag in record 2 is saved and the world map opens.
 * When it is not paid, or on the right soft key, the panel says why and a key returns to the
 * village.
 */
public final class PaymentCanvas extends Canvas {
   private static final String OFFER = "开启完整版游戏，继续部落的冒险？";
   private static final String UNPAID = "购买没有成功，请稍后再试。";
   private static final String CANCELLED = "您取消了购买。";
   private Graphics graphics;
   // set once the reason is shown; the next key returns to the village
   private boolean answered;
   // the shown text, wrapped to the panel
   private Vector rows = TextWrapper.wrap(OFFER, GameData.gameFont, 180, "~");
   /**
    * Starts 80 pixels off screen; paint moves it 10 per frame, so the panel takes 8 frames to
    * slide in and 8 to slide out.
    */
   private int slideOffset = -80;
   private boolean exiting;
   // the screen to go to once the panel has slid out
   private int nextState = 8;

   public final void keyPressed(int keyCode) {
      // Keys are ignored until the panel has fully slid in and once it is leaving, so a press
      // during the animation cannot start a second purchase.
      if (this.exiting || this.slideOffset < 0) {
         return;
      }

      // After an answer any key leaves, and nextState is still 8.
      if (this.answered) {
         this.exiting = true;
         return;
      }

      switch(keyCode) {
      case -6:
         if (Billing.buyFullGame()) {
            GameCanvas.midlet.saveStore.saveDsfFlag();
            GameCanvas.midlet.music.stopMusic();
            this.nextState = 10;
            this.exiting = true;
         } else {
            this.answered = true;
            this.rows = TextWrapper.wrap(UNPAID, GameData.gameFont, 180, "~");
         }
         return;
      case -7:
         this.answered = true;
         this.rows = TextWrapper.wrap(CANCELLED, GameData.gameFont, 180, "~");
      }
   }

   public final void keyReleased(int keyCode) {
   }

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
         // The screen changes only once the panel is fully out.
         Constants.currentState = this.nextState;
      }

      this.graphics.setColor(255, 255, 255);
      for(int row = 0; row < this.rows.size(); ++row) {
         // Text moves at twice the panel speed, so at offset -80 it is drawn 160 pixels higher.
         this.graphics.drawString((String)this.rows.elementAt(row), 120, 120 + row * GameData.fontHeight + (this.slideOffset << 1), 17);
      }

      this.graphics.drawImage(GameCanvas.uiImages[0], this.slideOffset, 0, 20);
      this.graphics.drawImage(GameCanvas.uiImages[1], 19, this.slideOffset, 20);
      this.graphics.drawImage(GameCanvas.uiImages[2], 240 - this.slideOffset, 0, 24);
      this.graphics.drawImage(GameCanvas.uiImages[3], 19, 320 - this.slideOffset, 36);
      this.graphics.drawImage(GameCanvas.uiImages[5], this.slideOffset, 320, 36);
      this.graphics.drawImage(GameCanvas.uiImages[6], 240 - this.slideOffset, 320, 40);
      if (!this.answered) {
         GameHud.drawCommandIcon(this.graphics, 1, 0, 11 + this.slideOffset, -11);
      }

      GameHud.drawCommandIcon(this.graphics, 2, 2, -11 - this.slideOffset, -11);
      GameHud.drawTransition(this.graphics);
      // The Graphics is only valid during this paint call, so it is not kept.
      this.graphics = null;
   }
}
