package EvtaVex;

import java.io.IOException;

import javax.microedition.lcdui.Image;

import unnamed.Sprite;

/**
 * Two-headed enemy holding its sprites, hp and the per-slot timers used elsewhere.
 */
public final class Minion2 {
   Sprite twinDogSprite;
   Sprite auxSprite;
   Sprite fireballSprite;
   Sprite impactSprite;
   Sprite burstSprite;
   GameCanvas3 game;
   Image barImage;
   /**
    * Facing, where 1 means transform 0 and 2 means mirrored. It starts at 1, so setState(1) alone
    * does not reapply transforms.
    */
   int state = 1;
   int startX;
   int startY;
   int baseX = 180;
   int baseY = 80;
   int hp = 1000;
   int fireTimer;
   int fireCount;
   int barX = 250;
   int hitCounter;
   int shotTimer;
   int fallTimer;
   int moveTimer;
   boolean dodgeFlag;
   boolean stunFlag;
   boolean hitFlag;
   boolean burning;
   /**
    * Per-slot timers. Construction sets them to -1, and every setState call sets them to -30.
    */
   int[] slotTimers = new int[10];
   int spawnTimer;
   int idleTimer;
   int fireHeight;
   boolean dying;

   public Minion2(MyMIDlet midlet, int x, int y, Sprite auxSrc, GameCanvas3 game, Sprite impactSrc, Sprite burstSrc) {
      this.game = game;
      this.twinDogSprite = new Sprite("/game1/spx/shuangtougou.sprite", "/game1/spx/shuangtougou.png");
      this.fireballSprite = new Sprite("/game1/spx/huoqiu.sprite", "/game1/spx/huoqiu.png");
      this.auxSprite = new Sprite(auxSrc);
      this.impactSprite = new Sprite(impactSrc);
      this.burstSprite = new Sprite(burstSrc);
      this.twinDogSprite.setX(x);
      this.twinDogSprite.setY(y);
      this.loadImages();
      this.startX = x;
      this.startY = y;
   }

   private void loadImages() {
      try {
         this.barImage = Image.createImage("/game1/xuetiao2.png");
      } catch (IOException e) {
      }

      for(int i = 0; i < this.slotTimers.length; ++i) {
         this.slotTimers[i] = -1;
      }

   }

   /**
    * Changing facing applies the transform across actions 0-5 and the fireball, then returns to
    * action 0. Any other value only stores the state. Slot timers are reset even when the state is
    * unchanged.
    */
   public final void setState(int state) {
      if (this.state != state) {
         this.state = state;
         int action;
         if (this.state == 1) {
            for(action = 0; action < 6; ++action) {
               this.twinDogSprite.setAction(action);
               this.twinDogSprite.setTransform(0);
            }

            this.fireballSprite.setTransform(0);
            this.twinDogSprite.setAction(0);
         } else if (this.state == 2) {
            for(action = 0; action < 6; ++action) {
               this.twinDogSprite.setAction(action);
               this.twinDogSprite.setTransform(2);
            }

            this.fireballSprite.setTransform(2);
            this.twinDogSprite.setAction(0);
         }
      }

      for(int i = 0; i < this.slotTimers.length; ++i) {
         this.slotTimers[i] = -30;
      }

   }

   /**
    * A normal hit lands 80% of the time, otherwise a dodge is shown at the spawn point. Damage
    * numbers use startX, not the current position.
    */
   public final void hitTarget(int damage) {
      if ((this.game.random.nextInt() >>> 1) % 100 < 80) {
         this.hp -= damage;
         this.impactSprite.setAction(0);
         this.hitFlag = true;
         this.game.damageNumbers[1] = 50;
         this.game.damageShown = PlayerStats.attack;
         this.game.damageNumbers[0] = this.startX;
      } else {
         this.game.missShown = true;
         this.game.missX = this.startX - this.game.cameraX;
         this.game.missY = this.startY - this.game.cameraY;
      }

   }

   /**
    * Unconditional damage that also starts the burst effect.
    */
   public final void burnHp(int damage) {
      this.hp -= damage;
      this.burstSprite.setAction(0);
      this.burning = true;
   }
}
