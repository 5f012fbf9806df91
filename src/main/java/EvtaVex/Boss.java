/*
 * Runs one boss enemy each frame. It reacts to story triggers, checks the player's melee,
 * projectile and magic hits against it, and moves it through a cycle of wandering, chasing and
 * slamming. It also draws its HP bar and sprites and pays out the death reward. updateAndDraw is
 * the only public entry point, and takeBlow, takeSureHit and drawFlames are helpers it calls. Much
 * of the state is shared with the GameCanvas3 scene (action codes, shot and magic flags,
 * damage-number slots, shake flags) and with static GameData and PlayerStats. The flags idle,
 * enraged and chaseDone pick the phase, and each slam ends by setting idle and clearing the other
 * two.
 */
package EvtaVex;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameCanvas;
import unnamed.GameHud;
import unnamed.Sprite;

/**
 * Boss fight controller: one instance owns its sprites and health bar, and is stepped and drawn
 * once per frame by updateAndDraw. Offsets rows 5 and 6 feed the drawn Y, so any hop or jump change moves
 * every effect that reads them.
 */
public final class Boss {
   /**
    * Action 5 is used while chasing; 2, 1 and 3 are slam phases; 0 is set after a slam; 6 is
    * death. Checking for action 6 also guards the one-time death reward.
    */
   private Sprite bossSprite;
   private Sprite deathEffect;
   /**
    * Played during the slam landing. Its frame 3 is the only frame on which the player can be
    * damaged.
    */
   private Sprite attackSprite;
   /**
    * leftFx and rightFx are built from the same flame source and drawn 20 px to either side of
    * landingX.
    */
   private Sprite leftFx;
   private Sprite rightFx;
   private Sprite hitEffect;
   private Sprite critEffect;
   private GameCanvas3 scene;
   private Image barImage;
   /**
    * 0 means stand still, 1 moves left (posX decreases) and 2 moves right.
    */
   private int moveDir;
   /**
    * World X. Every screen comparison uses posX - cameraX.
    */
   private int posX;
   /**
    * Baseline Y. The screen baseline is posY + cameraY, which hit tests compare with playerY + 10.
    */
   private int posY;
   /**
    * Spawn X. Wandering turns back toward it once the boss is more than 150 px away.
    */
   private int homeX;
   /**
    * Captured once at slam wind-up from playerX, which is a screen coordinate, and compared with
    * posX - cameraX during the jump.
    */
   private int targetX;
   /**
    * World X of the last hop landing. drawFlames positions both flames around it.
    */
   private int landingX;
   private int[][] offsets;
   /**
    * Subtracted from PlayerStats.hp on each slam hit that is not dodged.
    */
   private int damage = 30;
   private int hp = 1000;
   private int maxHp = 1000;
   /**
    * Counts frames in idle (a new direction every 60) and while wandering (the leash turns the
    * boss on multiples of 70).
    */
   private int frameTimer;
   /**
    * The bar waits 20 frames before it starts sliding in.
    */
   private int barTimer;
   /**
    * Slides left 20 px per frame from 250 to 10 (12 steps), then stays at 10.
    */
   private int barX = 250;
   /**
    * Width of the yellow fill, 0 to 212 px. trailFill is the pink width behind it, which lags
    * behind.
    */
   private int barFill;
   private int trailFill;
   /**
    * Frames since the chase ended. It drives the slam timeline and resets to 0 when the attack
    * animation finishes.
    */
   private int slamTimer;
   /**
    * Starts at 0. It snaps up to hp and otherwise falls 6 per frame toward hp.
    */
   private int trailHp;
   private boolean enraged;
   private boolean chaseDone;
   private boolean idle;
   /**
    * False during the intro fill, when barFill grows 4 px per frame. After that both widths follow
    * hp.
    */
   private boolean barFull;
   /**
    * Set on the first frame hp is 0 or less. It hides the bar and stops the AI, but drawing and
    * the death effect continue.
    */
   private boolean dead;
   private boolean hitShown;
   private boolean critShown;
   private int expReward = 10;

   /**
    * Builds the sprites and loads the bar image (barImage stays null if loading throws). It sets
    * the start position and home X to x, then lets main quests 1 and 2 replace the default 1000
    * hp, 30 damage and 10 exp.
    */
   public Boss(int x, int y, Sprite deathSrc, GameCanvas3 scene, Sprite flameSrc, Sprite hitSrc, Sprite critSrc) {
      this.scene = scene;
      this.bossSprite = new Sprite("/game1/spx/moguwang.sprite", "/game1/spx/moguwang.png");
      this.attackSprite = new Sprite("/game1/spx/zdxg.sprite", "/game1/spx/zdxg.png");
      this.deathEffect = new Sprite(deathSrc);
      this.leftFx = new Sprite(flameSrc);
      this.rightFx = new Sprite(flameSrc);
      // Only rightFx gets transform 2, the same value Minion2 uses for its mirrored facing.
      this.rightFx.setTransform(2);
      this.hitEffect = new Sprite(hitSrc);
      this.critEffect = new Sprite(critSrc);
      this.bossSprite.setX(x);
      this.bossSprite.setY(y);
      this.offsets = new int[7][2];

      try {
         this.barImage = Image.createImage("/game1/xuetiao2.png");
      } catch (IOException e) {
      }

      this.offsets[0][0] = 50;
      this.offsets[0][1] = 100;
      this.offsets[1][0] = 600;
      this.offsets[1][1] = 0;
      this.offsets[2][0] = 0;
      this.offsets[2][1] = 0;
      this.offsets[3][0] = 0;
      this.offsets[3][1] = 0;
      this.offsets[4][0] = 0;
      this.offsets[4][1] = 20;
      // row 5: hop phase and height while walking
      this.offsets[5][0] = 0;
      // 18 is the resting hop height. Drawn Y adds offsets[5][1] - 18, so at rest the hop shifts
      // nothing.
      this.offsets[5][1] = 18;
      // row 6: jump phase and height during the slam attack
      this.offsets[6][0] = 0;
      this.offsets[6][1] = 0;
      this.posX = x;
      this.posY = y;
      this.homeX = x;
      // For example, main quest 2 gives 700 hp, 50 damage and 8 exp. Any other quest id, or no
      // main quest, keeps the defaults.
      if (GameData.mainQuestTaken) {
         if (GameData.mainQuestId == 1) {
            this.hp = 500;
            this.maxHp = 500;
            this.damage = 40;
            this.expReward = 5;
         } else if (GameData.mainQuestId == 2) {
            this.hp = 700;
            this.maxHp = 700;
            this.damage = 50;
            this.expReward = 8;
         }
      }

   }

   /**
    * cameraX is subtracted from world X and cameraY added to Y, while playerX and playerY are
    * already screen positions. shake is added to every drawn Y. The steps run in this order: story
    * freeze, hit checks, enrage roll, HP bar, AI, drawing the boss, death, then hit effects.
    */
   public final void updateAndDraw(int cameraX, int cameraY, int playerX, int playerY, int shake, Graphics graphics) {
      if (!GameData.sideQuestTaken) {
         if (this.posX - cameraX < playerX + 100 && !GameData.storyActive && GameData.storyLine == 126) {
            GameData.storyActive = true;
            this.scene.keyReleased(0);
         }

         if (this.posX - cameraX < playerX + 100 && !GameData.storyActive && GameData.storyLine == 149) {
            GameData.storyActive = true;
            this.scene.keyReleased(0);
         }

         // While a story is active the boss is only drawn, with no hits, AI, bar or death
         // handling. The early return skips everything below.
         if (GameData.storyActive) {
            this.drawFlames(graphics, cameraX, cameraY, shake);
            this.bossSprite.setX(this.posX - cameraX);
            this.bossSprite.setY(this.posY + cameraY + this.offsets[5][1] - 18 + shake + this.offsets[6][1]);
            this.bossSprite.paint(graphics);
            this.bossSprite.nextFrame();
            return;
         }
      }

      // Hits of every kind land only when the boss baseline on screen equals playerY + 10 exactly.
      if (this.posY + cameraY == playerY + 10) {
         // Melee is checked when no shot or magic is active. If heroDown is true, this branch is
         // taken but its inner check then does nothing.
         if (!this.scene.shotActive && !this.scene.magicActive || this.scene.heroDown) {
            if (!this.scene.heroDown) {
               if (this.scene.facing == 0) {
                  // Facing 0 hits a boss whose screen X is in (playerX - 50, playerX]. For
                  // example, with the player at 120, a boss at 80 is hit and one at 70 is not. The
                  // hit lands only on the swing frame four from the end, with actionCode above 10.
                  if (this.posX - cameraX > playerX - 50 && this.posX - cameraX <= playerX && this.scene.actionCode > 10 && this.scene.playerAnim.getFrame() == this.scene.playerAnim.getFrameCount() - 4 && this.hp > 0) {
                     // The same crit roll is used on every branch. The unsigned shift keeps the
                     // value non-negative, giving 0..99. A crit applies double attack, yet
                     // damageShown still reports the single value.
                     if ((this.scene.random.nextInt() >>> 1) % 100 < PlayerStats.critChance) {
                        this.takeSureHit(PlayerStats.attack << 1);
                        this.scene.shakeRequested = true;
                        this.scene.bigShake = true;
                        this.scene.damageShown = PlayerStats.attack;
                        this.scene.damageNumbers[0] = this.posX;
                        this.scene.damageNumbers[1] = 10;
                        this.scene.criticalHit = true;
                     } else {
                        this.scene.criticalHit = false;
                        // A normal melee hit goes through takeBlow, which can still miss 10% of
                        // the time.
                        this.takeBlow(PlayerStats.attack);
                     }
                  }
               } else if (this.scene.facing == 1 && this.posX - cameraX < playerX + 50 && this.posX - cameraX >= playerX && this.scene.actionCode > 10 && this.scene.playerAnim.getFrame() == this.scene.playerAnim.getFrameCount() - 4 && this.hp > 0) {
                  if ((this.scene.random.nextInt() >>> 1) % 100 < PlayerStats.critChance) {
                     this.takeSureHit(PlayerStats.attack << 1);
                     this.scene.shakeRequested = true;
                     this.scene.bigShake = true;
                     this.scene.damageShown = PlayerStats.attack;
                     this.scene.damageNumbers[0] = this.posX;
                     this.scene.damageNumbers[1] = 10;
                     this.scene.criticalHit = true;
                  } else {
                     this.scene.criticalHit = false;
                     this.takeBlow(PlayerStats.attack);
                  }
               }
            }
         } else if (this.scene.actionCode == 13) {
            if (this.posX - cameraX >= this.scene.shotX - 30 && this.posX - cameraX < this.scene.shotX + 30) {
               if (this.hp > 0) {
                  if ((this.scene.random.nextInt() >>> 1) % 100 < PlayerStats.critChance) {
                     this.takeSureHit(PlayerStats.attack << 1);
                     this.scene.shakeRequested = true;
                     this.scene.bigShake = true;
                     // A crit sets damageNumbers[1] to 10 and a normal hit sets it to 50.
                     this.scene.damageNumbers[1] = 10;
                     this.scene.criticalHit = true;
                  } else {
                     this.scene.criticalHit = false;
                     // Projectile and magic hits use takeSureHit even without a crit, so they skip
                     // the miss roll and show the crit effect.
                     this.takeSureHit(PlayerStats.attack);
                     this.scene.damageNumbers[1] = 50;
                  }

                  this.scene.damageShown = PlayerStats.attack;
                  this.scene.damageNumbers[0] = this.posX;
               }

               this.scene.endCast();
               this.scene.shotActive = false;
               this.scene.skillTimer = 0;
               this.scene.shotSteps = 0;
               this.scene.shotFlying = false;
               this.scene.actionCode = 0;
               this.scene.shotX = 0;
               this.scene.applyAction();
            }
         } else if (this.scene.actionCode == 15) {
            if (this.posX - cameraX >= this.scene.shotX - 30 && this.posX - cameraX < this.scene.shotX + 30) {
               if (this.hp > 0) {
                  if ((this.scene.random.nextInt() >>> 1) % 100 < PlayerStats.critChance) {
                     this.takeSureHit(PlayerStats.attack << 1);
                     this.scene.shakeRequested = true;
                     this.scene.bigShake = true;
                     this.scene.damageNumbers[1] = 10;
                     this.scene.criticalHit = true;
                  } else {
                     this.scene.criticalHit = false;
                     this.takeSureHit(PlayerStats.attack);
                     this.scene.damageNumbers[1] = 50;
                  }

                  this.scene.damageShown = PlayerStats.attack;
                  this.scene.damageNumbers[0] = this.posX;
               }

               this.scene.endCast();
               this.scene.shotActive = false;
               this.scene.skillTimer = 0;
               this.scene.shotSteps = 0;
               this.scene.shotFlying = false;
               this.scene.actionCode = 0;
               this.scene.shotX = 0;
               this.scene.applyAction();
            }
         } else if ((this.scene.actionCode == 11 || this.scene.magicActive && this.scene.magicSprite.getFrame() == 1) && this.posX - cameraX >= this.scene.magicX - 30 && this.posX - cameraX < this.scene.magicX + 30) {
            if (this.hp > 0) {
               if ((this.scene.random.nextInt() >>> 1) % 100 < PlayerStats.critChance) {
                  this.takeSureHit(PlayerStats.attack << 1);
                  this.scene.shakeRequested = true;
                  this.scene.bigShake = true;
                  this.scene.damageNumbers[1] = 10;
                  this.scene.criticalHit = true;
               } else {
                  this.scene.criticalHit = false;
                  this.takeSureHit(PlayerStats.attack);
                  this.scene.damageNumbers[1] = 50;
               }

               this.scene.damageShown = PlayerStats.attack;
               this.scene.damageNumbers[0] = this.posX;
            }

            this.scene.endCast();
         }
      }

      // An 8% chance per frame while the player is within 100 px starts the chase. It uses the
      // static GameCanvas.random, not scene.random.
      if (!this.enraged && Math.abs(playerX - (this.posX - cameraX)) <= 100 && (GameCanvas.random.nextInt() >>> 1) % 100 < 8) {
         this.enraged = true;
      }

      if (this.barTimer < 20) {
         ++this.barTimer;
      } else {
         if (this.barX > 10) {
            this.barX -= 20;
         } else if (!this.barFull) {
            if (this.barFill < 212) {
               this.barFill += 4;
            } else {
               this.barFull = true;
            }
         } else {
            // For example, 600 of 1000 hp gives 600 * 212 / 1000 = 127 px, as integer division
            // drops the 0.2.
            this.barFill = this.hp * 212 / this.maxHp;
            this.trailFill = this.trailHp * 212 / this.maxHp;
            // For a drop from 1000 to 970, the trail falls 1000, 994 … 970 in five frames. For a
            // drop to 965 it overshoots to 964 and snaps back to 965 on the next frame.
            if (this.trailHp < this.hp) {
               this.trailHp = this.hp;
            } else if (this.trailHp > this.hp) {
               this.trailHp -= 6;
            }
         }

         if (!this.dead) {
            // Current hp is drawn right-aligned before the GameHud.xgImage divider and max hp
            // left-aligned after it.
            graphics.drawImage(this.barImage, this.barX, 80, 20);
            graphics.drawImage(GameHud.xgImage, this.barX + 85, 81, 20);
            GameHud.drawNumberRightAligned(graphics, this.barX + 83, 81, this.hp);
            GameHud.drawNumberLeftAligned(graphics, this.barX + 94, 81, this.maxHp);
            graphics.setColor(255, 75, 105);
            // The pink trail is drawn first and the yellow fill on top, so only the recently lost
            // hp shows pink.
            graphics.fillRect(this.barX + 6, 92, this.trailFill, 9);
            graphics.setColor(255, 255, 0);
            graphics.fillRect(this.barX + 6, 92, this.barFill, 9);
         }
      }

      if (!this.dead) {
         // At 400 hp or below this calls the minions (summoning) every frame until they are
         // summoned.
         if (this.hp <= 400 && !this.scene.summoned) {
            this.scene.summoning = true;
         }

         // After 60 idle frames a direction of 1 or 2 is picked, since (n >>> 1) % 2 + 1 can only
         // be 1 or 2.
         if (this.idle) {
            ++this.frameTimer;
            if (this.frameTimer % 60 == 0) {
               this.moveDir = (GameCanvas.random.nextInt() >>> 1) % 2 + 1;
               this.idle = false;
               this.frameTimer = 0;
            }
         } else if (!this.enraged) {
            ++this.frameTimer;
            // The leash acts only on multiples of 70 frames, so the boss can keep drifting past
            // 150 px for up to 69 more frames.
            if (this.posX - this.homeX < -150) {
               if (this.frameTimer % 70 == 0) {
                  this.moveDir = 2;
               }
            } else if (this.posX - this.homeX > 150) {
               if (this.frameTimer % 70 == 0) {
                  this.moveDir = 1;
               }
            } else if (this.offsets[5][1] == 18) {
               if ((GameCanvas.random.nextInt() >>> 1) % 100 < 10) {
                  this.moveDir = (GameCanvas.random.nextInt() >>> 1) % 3;
               } else if ((GameCanvas.random.nextInt() >>> 1) % 100 < 10) {
                  this.moveDir = 0;
               }
            }

            // Wandering moves 1 px per frame. Chasing moves 3 px and the slam jump moves 2 px.
            if (this.moveDir == 1) {
               --this.posX;
            } else if (this.moveDir == 2) {
               ++this.posX;
            }

            // Hop cycle: the height drops by 3 to 0, then rises back to 18, six frames each way.
            // On landing, the flame sprites restart at this X and the scene's shakeRequested is
            // set.
            if (this.moveDir == 1 || this.moveDir == 2) {
               if (this.offsets[5][0] == 0) {
                  if (this.offsets[5][1] > 0) {
                     this.offsets[5][1] -= 3;
                  } else {
                     this.offsets[5][0] = 1;
                  }
               } else if (this.offsets[5][0] == 1) {
                  if (this.offsets[5][1] < 18) {
                     this.offsets[5][1] += 3;
                  } else {
                     this.landingX = this.posX;
                     this.leftFx.setAction(0);
                     this.rightFx.setAction(0);
                     this.scene.shakeRequested = true;
                     this.offsets[5][0] = 0;
                  }
               }
            }
         } else if (!this.chaseDone) {
            // Within 50 px the chase stops moving and first raises the hop to rest height, 3 px
            // per frame, so the slam never starts in mid-hop.
            if (Math.abs(playerX - (this.posX - cameraX)) <= 50) {
               if (this.offsets[5][1] < 18) {
                  this.offsets[5][1] += 3;
               } else {
                  // The landing shake happens only if the boss was still moving.
                  if (this.moveDir != 0) {
                     this.moveDir = 0;
                     this.scene.shakeRequested = true;
                  }
                  this.chaseDone = true;

                  this.offsets[5][0] = 0;
               }
            } else {
               // Action 5 is set once, when the chase begins, so its animation is not restarted
               // every frame.
               if (this.bossSprite.getAction() != 5) {
                  this.bossSprite.setAction(5);
               }

               if (playerX < this.posX - cameraX) {
                  this.posX -= 3;
                  this.moveDir = 1;
               }

               if (playerX > this.posX - cameraX) {
                  this.posX += 3;
                  this.moveDir = 2;
               }

               // The same hop cycle as wandering, at chase speed.
               if (this.moveDir == 1 || this.moveDir == 2) {
                  if (this.offsets[5][0] == 0) {
                     if (this.offsets[5][1] > 0) {
                        this.offsets[5][1] -= 3;
                     } else {
                        this.offsets[5][0] = 1;
                     }
                  } else if (this.offsets[5][0] == 1) {
                     if (this.offsets[5][1] < 18) {
                        this.offsets[5][1] += 3;
                     } else {
                        this.leftFx.setAction(0);
                        this.rightFx.setAction(0);
                        this.landingX = this.posX;
                        this.scene.shakeRequested = true;
                        this.offsets[5][0] = 0;
                     }
                  }
               }
            }
         } else {
            // Slam timeline: frames 1 to 9 use action 2, and frames 10 to 19 use action 1. Then
            // the jump goes 0, -10 … -60 and the phase flag flips, and the fall goes -45, -30,
            // -15, 0. After that comes the landing with the attack animation.
            ++this.slamTimer;
            if (this.slamTimer < 10) {
               if (this.bossSprite.getAction() != 2) {
                  this.bossSprite.setAction(2);
               }
            } else if (this.slamTimer < 20) {
               if (this.bossSprite.getAction() != 1) {
                  this.bossSprite.setAction(1);
                  // targetX is set only when action 1 is first applied, so the aim is fixed at
                  // wind-up.
                  this.targetX = playerX;
               }
            } else if (this.offsets[6][0] == 0) {
               if (this.bossSprite.getAction() != 3) {
                  this.bossSprite.setAction(3);
               }

               if (this.offsets[6][1] > -60) {
                  this.offsets[6][1] -= 10;
               } else {
                  this.offsets[6][0] = 1;
               }

               if (this.targetX < this.posX - cameraX) {
                  this.posX -= 2;
               }

               if (this.targetX > this.posX - cameraX) {
                  this.posX += 2;
               }
            } else if (this.offsets[6][1] < 0) {
               if (this.bossSprite.getAction() != 2) {
                  this.bossSprite.setAction(2);
                  // The attack animation restarts as the fall begins, so it starts from frame 0
                  // when the boss lands.
                  this.attackSprite.setAction(0);
               }

               this.offsets[6][1] += 15;
            } else {
               if (this.bossSprite.getAction() != 1) {
                  this.bossSprite.setAction(1);
                  // The landing shake is requested once, when action 1 is first set after the
                  // fall.
                  this.scene.shakeRequested = true;
               }

               this.attackSprite.setX(this.posX - cameraX);
               this.attackSprite.setY(this.posY + cameraY + shake);
               if (this.attackSprite.getFrame() < this.attackSprite.getFrameCount() - 1) {
                  this.attackSprite.nextFrame();
                  this.attackSprite.paint(graphics);
                  // Damage is checked only on attack frame 3, with the player within 85 px, at the
                  // same baseline, not casting, not down and not in animation action 18.
                  if (Math.abs(playerX - (this.posX - cameraX)) < 85 && this.posY + cameraY == playerY + 10 && !this.scene.shotActive && !this.scene.magicActive && !this.scene.heroDown && this.attackSprite.getFrame() == 3 && this.scene.playerAnim.getAction() != 18) {
                     if (PlayerStats.hp > 0) {
                        // A dodge roll under dodgeChance avoids all damage. Otherwise damage is
                        // taken, and the player's HP is allowed to go negative here.
                        if ((this.scene.random.nextInt() >>> 1) % 100 < PlayerStats.dodgeChance) {
                           this.scene.missShown = true;
                           this.scene.missX = playerX;
                           this.scene.missY = playerY;
                        } else {
                           this.scene.shakeRequested = true;
                           PlayerStats.hp -= this.damage;
                           this.scene.showHurtNumber();
                           this.scene.actionCode = 1;
                           this.scene.applyAction();
                           this.scene.criticalHit = false;
                           this.scene.damageShown = this.damage;
                           this.scene.keyReleased(0);
                        }
                     } else if (this.scene.playerAnim.getAction() != 8) {
                        this.scene.actionCode = 7;
                        this.scene.applyAction();
                     }
                  }
               } else {
                  // After the last attack frame the boss returns to action 0. It gives the player
                  // back action 0 if no cast or knockdown is running, then resets to idle, which
                  // waits 60 frames.
                  if (this.bossSprite.getAction() != 0) {
                     this.bossSprite.setAction(0);
                     if (!this.scene.heroDown && !this.scene.magicActive && !this.scene.shotActive) {
                        this.scene.actionCode = 0;
                        this.scene.applyAction();
                     }
                  }

                  this.slamTimer = 0;
                  this.idle = true;
                  this.enraged = false;
                  this.chaseDone = false;
                  this.offsets[6][0] = 0;
                  this.frameTimer = 0;
               }
            }
         }
      }

      // Drawn Y adds the hop offset and the jump height. For example, a hop height of 9 and a jump
      // of -30 give 9 - 18 - 30 = -39, so the boss is drawn 39 px higher.
      this.drawFlames(graphics, cameraX, cameraY, shake);
      this.bossSprite.setX(this.posX - cameraX);
      this.bossSprite.setY(this.posY + cameraY + this.offsets[5][1] - 18 + shake + this.offsets[6][1]);
      this.bossSprite.paint(graphics);
      this.bossSprite.nextFrame();
      // Quest completion is recorded only on the first dead frame. If both quests are taken, both
      // states are set to 2.
      if (this.hp <= 0) {
         if (!this.dead) {
            if (GameData.mainQuestTaken) {
               GameCanvas3.goalReached = true;
               GameData.mainQuestState = 2;
            }

            if (GameData.sideQuestTaken) {
               GameCanvas3.goalReached = true;
               GameData.sideQuestState = 2;
            }
         }

         this.dead = true;
         // The death action, the death sprite position and the exp award all happen once, guarded
         // by the action check. Exp is expReward times expMultiplier; for example, 10 times 2 gives 20.
         if (this.bossSprite.getAction() != 6) {
            this.bossSprite.setAction(6);
            this.deathEffect.setX(this.posX - cameraX);
            this.deathEffect.setY(this.posY + cameraY);
            this.scene.leveledUp = PlayerStats.addExp(this.expReward * PlayerStats.expMultiplier);
            this.scene.expShown = true;
            this.scene.expMessage = new StringBuffer("获得").append(this.expReward * PlayerStats.expMultiplier).append("经验!").toString();
         }

         // The death effect plays once through at the screen position captured on the first dead
         // frame.
         if (this.deathEffect.getFrame() < this.deathEffect.getFrameCount() - 1) {
            this.deathEffect.nextFrame();
            this.deathEffect.paint(graphics);
         }

         // Lowers posY by 10 each frame after death, so the boss's drawn Y rises by 10 px per
         // frame.
         this.posY -= 10;
      }

      // The hit and crit effects follow the boss each frame, 40 px above the baseline plus the hop
      // and jump offsets. Each one clears its flag after reaching its last frame.
      if (this.hitShown) {
         if (this.hitEffect.getFrame() < this.hitEffect.getFrameCount() - 1) {
            this.hitEffect.setX(this.posX - cameraX);
            this.hitEffect.setY(this.posY + cameraY - 40 + this.offsets[5][1] + this.offsets[6][1]);
            this.hitEffect.nextFrame();
            this.hitEffect.paint(graphics);
         } else {
            this.hitShown = false;
         }
      }

      if (this.critShown) {
         if (this.critEffect.getFrame() < this.critEffect.getFrameCount() - 1) {
            this.critEffect.setX(this.posX - cameraX);
            this.critEffect.setY(this.posY + cameraY - 40 + this.offsets[5][1] + this.offsets[6][1]);
            this.critEffect.nextFrame();
            this.critEffect.paint(graphics);
         } else {
            this.critShown = false;
         }
      }

   }

   /**
    * Lands 90% of the time. damageShown is set to PlayerStats.attack, not the damage argument. A
    * miss is placed at screen coordinates using the scene's camera.
    */
   private void takeBlow(int damage) {
      if ((this.scene.random.nextInt() >>> 1) % 100 < 90) {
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
    * No roll and no damage number; callers set the damage numbers themselves.
    */
   private void takeSureHit(int damage) {
      this.hp -= damage;
      this.critEffect.setAction(0);
      this.critShown = true;
   }

   /**
    * Flames use the baseline Y without hop or jump offsets. leftFx's frame decides whether both
    * flames advance and paint, so both stop after leftFx reaches its last frame, until a landing
    * resets their actions.
    */
   private void drawFlames(Graphics graphics, int cameraX, int cameraY, int shake) {
      this.rightFx.setX(this.landingX - cameraX + 20);
      this.leftFx.setX(this.landingX - cameraX - 20);
      this.rightFx.setY(this.posY + cameraY + shake);
      this.leftFx.setY(this.posY + cameraY + shake);
      if (this.leftFx.getFrame() < this.leftFx.getFrameCount() - 1) {
         this.rightFx.nextFrame();
         this.leftFx.nextFrame();
         this.rightFx.paint(graphics);
         this.leftFx.paint(graphics);
      }

   }
}
