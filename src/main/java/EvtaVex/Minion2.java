/*
 * Holds the state of a second minion type in the scene: its sprites, position, HP, HP-bar image
 * and a number of timers and flags. The shown code builds it, applies facing to its two animated
 * sprites, and lowers hp through takeBlow, which lands 80% of the time, or takeSureHit, which
 * always lands and shows the crit effect.
 */
package EvtaVex;

import java.io.IOException;

import javax.microedition.lcdui.Image;

import unnamed.Sprite;

public final class Minion2 {
   Sprite twinDogSprite;
   Sprite deathEffect;
   Sprite fireballSprite;
   Sprite hitEffect;
   Sprite critEffect;
   GameCanvas3 scene;
   Image barImage;
   /**
    * Facing, where 1 means transform 0 and 2 means mirrored. It starts at 1, so setFacing(1) alone
    * does not reapply transforms.
    */
   int facing = 1;
   int posX;
   int posY;
   int baseX = 180;
   int barY = 80;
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
   boolean hitShown;
   boolean critShown;
   /**
    * Per-slot timers. Construction sets them to -1, and every setFacing call sets them to -30.
    */
   int[] slotTimers = new int[10];
   int spawnTimer;
   int idleTimer;
   int fireHeight;
   boolean dying;

   /**
    * midlet is not stored. The dog sprite and posX/posY both start at (x, y).
    */
   public Minion2(MyMIDlet midlet, int x, int y, Sprite deathSrc, GameCanvas3 scene, Sprite hitSrc, Sprite critSrc) {
      this.scene = scene;
      this.twinDogSprite = new Sprite("/game1/spx/shuangtougou.sprite", "/game1/spx/shuangtougou.png");
      this.fireballSprite = new Sprite("/game1/spx/huoqiu.sprite", "/game1/spx/huoqiu.png");
      this.deathEffect = new Sprite(deathSrc);
      this.hitEffect = new Sprite(hitSrc);
      this.critEffect = new Sprite(critSrc);
      this.twinDogSprite.setX(x);
      this.twinDogSprite.setY(y);
      this.loadImages();
      this.posX = x;
      this.posY = y;
   }

   /**
    * barImage stays null if loading throws. Every slot timer is set to -1.
    */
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
    * The transform is applied to each of actions 0 to 5 in turn, so every animation shares the
    * facing, and the dog ends on action 0. The fireball sprite gets the same transform. A value
    * other than 1 or 2 is stored but changes no transform.
    */
   public final void setFacing(int facing) {
      if (this.facing != facing) {
         this.facing = facing;
         int action;
         if (this.facing == 1) {
            for(action = 0; action < 6; ++action) {
               this.twinDogSprite.setAction(action);
               this.twinDogSprite.setTransform(0);
            }

            this.fireballSprite.setTransform(0);
            this.twinDogSprite.setAction(0);
         } else if (this.facing == 2) {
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
    * numbers use posX.
    */
   public final void takeBlow(int damage) {
      if ((this.scene.random.nextInt() >>> 1) % 100 < 80) {
         this.hp -= damage;
         this.hitEffect.setAction(0);
         this.hitShown = true;
         this.scene.damageNumbers[1] = 50;
         this.scene.damageShown = PlayerStats.attack;
         this.scene.damageNumbers[0] = this.posX;
      } else {
         this.scene.missShown = true;
         this.scene.missX = this.posX - this.scene.cameraX;
         this.scene.missY = this.posY - this.scene.cameraY;
      }

   }

   /**
    * No roll. The crit effect is restarted and no damage numbers are set.
    */
   public final void takeSureHit(int damage) {
      this.hp -= damage;
      this.critEffect.setAction(0);
      this.critShown = true;
   }
}
