/*
 * Runs one enemy in a side-scrolling battle scene. It is updated and drawn once per frame by
 * updateAndDraw, which starts by checking a story trigger. While the enemy is near the screen, the
 * same call resolves the player's melee, ranged and magic hits and runs the enemy's AI: patrol
 * around its spawn, a close-range throw, confused wandering and stun. It then draws the body,
 * health bar and hit effects, and grants rewards on death. The enemy's missile is moved and tested
 * against the player afterwards, whether or not the enemy is visible. State is shared by reading
 * and writing fields of the GameCanvas3 scene and the static GameData and PlayerStats values.
 */
package EvtaVex;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import unnamed.GameCanvas;
import unnamed.GameHud;
import unnamed.Sprite;

public final class Enemy {
    private Sprite body;
    private Sprite deathEffect;
    private Sprite hitEffect;
    private Sprite critEffect;
    private Sprite confusedBody;
    private Sprite missile;
    private GameCanvas3 scene;
    private Image barImage;
    /**
     * Direction used by patrol and confused wandering: 0 stands still, 1 moves left by 2 px per
     * frame, 2 moves right by 2 px per frame.
     */
    private int moveDir;
    /**
     * World coordinates; every drawing and range test converts them to screen space by subtracting
     * the camera offset.
     */
    int posX;
    int posY;
    /**
     * Spawn x, the centre of the wander range; movement is turned back once posX is more than 100
     * px from it.
     */
    private int homeX;
    /**
     * Grows by 10 per frame after death and is subtracted from the body's drawn y; at 320 the body
     * is no longer drawn.
     */
    int sinkOffset;
    /**
     * World x of the missile; it is set to posX when an attack starts and moves 6 px per frame
     * while missileDir is nonzero.
     */
    private int missileX;
    /**
     * Player world x captured when the attack starts; it fixes which way the missile will fly at
     * throw time.
     */
    private int targetX;
    /**
     * These defaults (damage 60, hp 1000, exp 30) apply unless the constructor overrides them for
     * GameData.battlePlace 7 or 9.
     */
    private int damage = 60;
    private int hp = 1000;
    private int maxHp = 1000;
    /**
     * Counts patrol frames; every 30th frame a new random direction is chosen.
     */
    private int moveTimer;
    /**
     * Missile direction: 0 none, 1 left, 2 right; while it is nonzero no new attack or patrol step
     * starts.
     */
    private int missileDir;
    private int throwTimer;
    private int expReward = 30;
    private boolean dead;
    private boolean hitShown;
    private boolean critShown;
    private boolean attacking;
    /**
     * Set by every hit on the enemy; it pauses patrol until the body's current animation reaches
     * its last frame.
     */
    private boolean recoiling;
    boolean confused;
    private int confuseTimer = 208;
    /**
     * Set to 100 by a hit from ranged action 15; while it is positive the AI is skipped and it
     * drops by one per frame.
     */
    private int stunTimer;
    /**
     * Frames spent in the hit animation (action 1); after more than 10 the body returns to action
     * 0.
     */
    private int hitFrames;

    /**
     * Creates its own Sprite objects from the given sources and records the spawn x as homeX for
     * the wander range.
     */
    public Enemy(int x, int y, Sprite bodySrc, Sprite deathSrc, Sprite hitSrc, Sprite critSrc,
                 Sprite confusedSrc, Sprite missileSrc, Image barImage, GameCanvas3 scene) {
        this.scene = scene;
        this.body = new Sprite(bodySrc);
        this.deathEffect = new Sprite(deathSrc);
        this.confusedBody = new Sprite(confusedSrc);
        this.hitEffect = new Sprite(hitSrc);
        this.critEffect = new Sprite(critSrc);
        this.missile = new Sprite(missileSrc);
        body.setX(x); body.setY(y);
        this.barImage = barImage;
        this.posX = x;
        this.posY = y;
        this.homeX = x;
        // For battlePlace 7 or 9, hp and maxHp are set together so the health bar starts full.
        if (GameData.battlePlace == 7) {
            this.damage = 90; this.expReward = 6; this.hp = 300; this.maxHp = 300;
        } else if (GameData.battlePlace == 9) {
            this.damage = 200; this.expReward = 10; this.hp = 800; this.maxHp = 800;
        }
    }

    /**
     * cameraX and cameraY are the world scroll offset, playerX and playerY the player's screen
     * position, and shake a vertical jitter added to draw positions; every timer here counts
     * calls, so this is expected once per frame.
     */
    public final void updateAndDraw(int cameraX, int cameraY, int playerX, int playerY, int shake, Graphics g) {
        // The story trigger and the story freeze below apply only while no side quest has been
        // taken.
        if (!GameData.sideQuestTaken) {
            // When these conditions are met, storyActive is switched on once and the player's
            // input is released through keyReleased(0).
            if (posX - cameraX < playerX + 100 && posX - cameraX > playerX - 100 && posY - cameraY == playerY
                    && !GameData.storyActive && GameData.storyLine == 335 && cameraY < 128
                    && scene.playerAnim.getAction() != 9) {
                GameData.storyActive = true;
                scene.keyReleased(0);
            }
            // While storyActive is set and the game is not over, the enemy is only drawn and
            // animated, and the method returns early. Combat, movement and the missile are all
            // skipped.
            if (GameData.storyActive) {
                body.setX(posX - cameraX); body.setY(posY - cameraY + shake + 10 - sinkOffset);
                body.paint(g);
                body.nextFrame();
                return;
            }
        }
        // Everything in this block runs only when the enemy's screen position is within x -80..320
        // and y -20..340, both exclusive; for example posX 500 with cameraX 200 gives 300, which
        // is inside.
        if (posX - cameraX > -80 && posX - cameraX < 320 && posY - cameraY > -20 && posY - cameraY < 340) {
            // Hits can land only while the enemy is alive and within 20 px vertically of the
            // player's row.
            if (Math.abs(posY - cameraY - playerY) < 20 && !dead) {
                // Melee is checked when neither a shot nor magic is active; if the hero is down,
                // this branch is entered but no hit is applied.
                if ((!scene.shotActive && !scene.magicActive) || scene.heroDown) {
                    if (!scene.heroDown) {
                        if (scene.facing == 0) {
                            // Facing 0 hits enemies up to 50 px left of the player, with playerX
                            // included. The hit is tested only on the frame four before the end of
                            // the player's animation, and only while actionCode is above 10.
                            if (posX - cameraX > playerX - 50 && posX - cameraX <= playerX && scene.actionCode > 10 &&
                                    scene.playerAnim.getFrame() == scene.playerAnim.getFrameCount() - 4 && hp > 0) {
                                // The unsigned shift clears the sign bit, so the modulo always
                                // gives 0..99. A roll below PlayerStats.critChance is a critical
                                // hit.
                                if ((scene.random.nextInt() >>> 1) % 100 < PlayerStats.critChance) {
                                    // critKills 0 deals double attack but shows plain attack; with
                                    // attack 50, hp drops by 100 and 50 is shown. critKills 1
                                    // deals and shows exactly the remaining hp, so the hit kills.
                                    if (PlayerStats.critKills == 0) { takeSureHit(PlayerStats.attack << 1); scene.damageShown = PlayerStats.attack; }
                                    else if (PlayerStats.critKills == 1) { scene.damageShown = hp; takeSureHit(hp); }
                                    // damageNumbers[0] holds the enemy's world x and
                                    // damageNumbers[1] is 10 for critical hits, against 50 for
                                    // normal ones.
                                    scene.shakeRequested = true; scene.bigShake = true; scene.damageNumbers[0] = posX; scene.damageNumbers[1] = 10; scene.criticalHit = true;
                                } else { scene.criticalHit = false; takeBlow(PlayerStats.attack); }
                            }
                        } else if (scene.facing == 1 && posX - cameraX < playerX + 50 && posX - cameraX >= playerX &&
                                scene.actionCode > 10 && scene.playerAnim.getFrame() == scene.playerAnim.getFrameCount() - 4 && hp > 0) {
                            if ((scene.random.nextInt() >>> 1) % 100 < PlayerStats.critChance) {
                                if (PlayerStats.critKills == 0) { takeSureHit(PlayerStats.attack << 1); scene.damageShown = PlayerStats.attack; }
                                else if (PlayerStats.critKills == 1) { scene.damageShown = hp; takeSureHit(hp); }
                                scene.shakeRequested = true; scene.bigShake = true; scene.damageNumbers[0] = posX; scene.damageNumbers[1] = 10; scene.criticalHit = true;
                            } else { scene.criticalHit = false; takeBlow(PlayerStats.attack); }
                        }
                    }
                } else if (scene.actionCode == 13) {
                    // Ranged actions 13 and 15 hit within ±30 px of scene.shotX. After the
                    // hit, the player's attack state is reset.
                    if (posX - cameraX >= scene.shotX - 30 && posX - cameraX < scene.shotX + 30) {
                        if (hp > 0) {
                            if ((scene.random.nextInt() >>> 1) % 100 < PlayerStats.critChance) { takeSureHit(PlayerStats.attack << 1); scene.shakeRequested = true; scene.bigShake = true; scene.damageNumbers[1] = 10; scene.criticalHit = true; }
                            else { scene.criticalHit = false; takeSureHit(PlayerStats.attack); scene.damageNumbers[1] = 50; }
                            scene.damageShown = PlayerStats.attack; scene.damageNumbers[0] = posX;
                        }
                        // Clearing shotActive and the shot fields after the first enemy in range
                        // means one shot damages one enemy; applyAction is called with actionCode
                        // 0.
                        scene.endCast(); scene.shotActive = false; scene.skillTimer = 0; scene.shotSteps = 0; scene.shotFlying = false; scene.actionCode = 0; scene.shotX = 0; scene.applyAction();
                    }
                } else if (scene.actionCode == 15) {
                    if (posX - cameraX >= scene.shotX - 30 && posX - cameraX < scene.shotX + 30) {
                        if (hp > 0) {
                            // Action 15 stuns the enemy for 100 frames on both the critical and
                            // the normal path.
                            if ((scene.random.nextInt() >>> 1) % 100 < PlayerStats.critChance) { takeSureHit(PlayerStats.attack << 1); scene.shakeRequested = true; scene.bigShake = true; scene.damageNumbers[1] = 10; scene.criticalHit = true; stunTimer = 100; }
                            else { scene.criticalHit = false; takeSureHit(PlayerStats.attack); scene.damageNumbers[1] = 50; stunTimer = 100; }
                            scene.damageShown = PlayerStats.attack; scene.damageNumbers[0] = posX;
                        }
                        scene.endCast(); scene.shotActive = false; scene.skillTimer = 0; scene.shotSteps = 0; scene.shotFlying = false; scene.actionCode = 0; scene.shotX = 0; scene.applyAction();
                    }
                } else if (scene.actionCode == 11 || (scene.magicActive && scene.magicSprite.getFrame() == 1)) {
                    // Same ±30 px window as the shots, but centred on scene.magicX.
                    if (posX - cameraX >= scene.magicX - 30 && posX - cameraX < scene.magicX + 30) {
                        if (hp > 0) {
                            if ((scene.random.nextInt() >>> 1) % 100 < PlayerStats.critChance) { takeSureHit(PlayerStats.attack << 1); scene.shakeRequested = true; scene.bigShake = true; scene.damageNumbers[1] = 10; scene.criticalHit = true; }
                            else { scene.criticalHit = false; takeSureHit(PlayerStats.attack); scene.damageNumbers[1] = 50; }
                            scene.damageShown = PlayerStats.attack; scene.damageNumbers[0] = posX;
                        }
                        scene.endCast();
                    }
                }
            }
            // The AI runs only for a live, unstunned enemy; in every other case the else branch
            // decrements stunTimer.
            if (!dead && stunTimer <= 0) {
                if (!attacking && missileDir == 0) {
                    if (!confused) {
                        // An attack starts when the player is within 90 px horizontally and on
                        // exactly the same row; the enemy turns toward the player.
                        if (Math.abs(playerX - (posX - cameraX)) <= 90 && posY - cameraY == playerY) {
                            attacking = true; setFacing(posX - cameraX < playerX ? 2 : 1);
                            // missileX and targetX are captured only when the body enters action
                            // 2.
                            if (body.getAction() != 2) { body.setAction(2); missileX = posX; targetX = playerX + cameraX; }
                        } else if (!recoiling) {
                            moveTimer++;
                            // The unsigned shift keeps the roll non-negative, so the modulo yields
                            // 0, 1 or 2, and 0 makes the enemy stand still.
                            if (moveTimer % 30 == 0) { moveDir = (GameCanvas.random.nextInt() >>> 1) % 3; setFacing(moveDir); }
                            // These bounds override the random choice; at homeX - 102, for
                            // example, moveDir is forced to 2 and the enemy walks back right.
                            if (posX - homeX < -100) { moveDir = 2; setFacing(moveDir); }
                            if (posX - homeX > 100) { moveDir = 1; setFacing(moveDir); }
                            if (moveDir == 1) { posX -= 2; }
                            if (moveDir == 2) { posX += 2; }
                        } else if (body.getFrame() == body.getFrameCount() - 1) { recoiling = false; }
                    } else {
                        // While confused, the new direction is only 1 or 2, so the enemy never
                        // stands still.
                        if (confuseTimer % 30 == 0) { moveDir = (GameCanvas.random.nextInt() >>> 1) % 2 + 1; }
                        // Confused wandering uses the same ±100 px bounds but never calls
                        // setFacing, so the sprite keeps its last facing.
                        if (posX - homeX < -100) moveDir = 2;
                        if (posX - homeX > 100) moveDir = 1;
                        if (moveDir == 1) posX -= 2;
                        if (moveDir == 2) posX += 2;
                    }
                } else {
                    // Throw sequence: the missile is launched on the 35th frame of the attack, and
                    // after the throw animation (action 4) finishes, the enemy returns to idle.
                    throwTimer++;
                    // The missile starts from the x recorded at attack start and flies toward the
                    // player position recorded then, not the player's current one.
                    if (throwTimer == 35) { body.setAction(4); missileDir = posX < targetX ? 2 : 1; }
                    else if (throwTimer > 35 && body.getFrame() == body.getFrameCount() - 1) { attacking = false; throwTimer = 0; if (body.getAction() != 0) body.setAction(0); }
                }
            } else { stunTimer--; }

            // Once sinkOffset reaches 320, neither branch draws anything, so the body stays hidden for
            // good.
            if (confused || sinkOffset >= 320) {
                if (sinkOffset < 320) {
                    // The confused sprite is drawn without sinkOffset; confuseTimer only counts
                    // down inside this branch.
                    confusedBody.setX(posX - cameraX); confusedBody.setY(posY - cameraY + shake + 10);
                    confusedBody.nextFrame(); confusedBody.paint(g);
                    if (deathEffect.getFrame() < deathEffect.getFrameCount() - 1) {
                        deathEffect.setX(posX - cameraX); deathEffect.setY(posY - cameraY + 10); deathEffect.nextFrame(); deathEffect.paint(g);
                    }
                    // confuseTimer runs 208 frames, then confusion ends and the timer is reset for
                    // reuse.
                    if (confuseTimer > 0) confuseTimer--; else { confused = false; confuseTimer = 208; deathEffect.setAction(0); }
                }
            } else {
                // Normal drawing; after death this same line raises the body by sinkOffset each
                // frame.
                body.setX(posX - cameraX); body.setY(posY - cameraY + shake + 10 - sinkOffset); body.paint(g); body.nextFrame();
            }

            if (hp > 0) {
                // Anchor 20 is Graphics.TOP | Graphics.LEFT, so the bar frame's top-left corner
                // sits 25 px left of and 65 px above the enemy.
                g.drawImage(barImage, posX - cameraX - 25, posY - cameraY - 65, 20);
                g.setColor(0xffff00);
                // The fill is at most 43 px wide, scaled by remaining hp, with multiplication
                // before division to keep integer precision; 150 of 300 hp gives 21 px.
                g.fillRect(posX - cameraX - 21, posY - cameraY - 61, hp * 43 / maxHp, 3);
                GameHud.drawNumberRightAligned(g, posX - cameraX - 3, posY - cameraY - 71, hp);
                GameHud.drawNumberLeftAligned(g, posX - cameraX + 5, posY - cameraY - 71, maxHp);
                // Anchor 24 is Graphics.TOP | Graphics.RIGHT, so this image ends at the point
                // where the max hp number starts.
                g.drawImage(GameHud.xgImage, posX - cameraX + 5, posY - cameraY - 71, 24);
                // Action 1 is the hit animation set by takeBlow and takeSureHit; while it plays,
                // any pending throw count is cleared.
                if (body.getAction() == 1) { throwTimer = 0; hitFrames++; }
                if (hitFrames > 10) { body.setAction(0); hitFrames = 0; }
            } else if (hp <= 0) {
                // Death clears confusion, so the drawing step above shows the normal body, which
                // then rises.
                confuseTimer = 208; confused = false; dead = true;
                // Killing this enemy at story step 336 starts the story and marks the main goal
                // reached.
                if (!GameData.storyActive && GameData.storyLine == 336) { GameData.storyActive = true; GameCanvas3.goalReached = true; GameData.mainQuestState = 2; }
                // Rewards are granted only on the first dead frame, because the body is switched
                // to action 3 right after.
                if (body.getAction() != 3) {
                    // Experience is expReward multiplied by PlayerStats.expMultiplier; 30 × 2 gives
                    // 60.
                    scene.leveledUp = PlayerStats.addExp(expReward * PlayerStats.expMultiplier);
                    scene.expShown = true;
                    scene.expMessage = new StringBuffer("获得").append(expReward * PlayerStats.expMultiplier).append("经验!").toString();
                    // The death effect's y is fixed once here; its x follows the camera every
                    // frame below.
                    deathEffect.setY(posY - cameraY + 10);
                    body.setAction(3);
                    // questKillPlace is one higher than the matching battlePlace, so
                    // questKillPlace 8 counts kills at battlePlace 7; boss quests are excluded.
                    if (GameData.sideQuestTaken && GameData.questKillPlace - 1 == GameData.battlePlace && !GameData.questIsBoss && scene.killCount < 10) {
                        // killCount stops at 10, and reaching 10 sets goalReached exactly once.
                        scene.killCount++;
                        if (scene.killCount == 10) { GameCanvas3.goalReached = true; GameData.sideQuestState = 2; }
                    }
                }
                if (deathEffect.getFrame() < deathEffect.getFrameCount() - 1) {
                    deathEffect.setX(posX - cameraX); deathEffect.nextFrame(); deathEffect.paint(g);
                }
                // After 32 dead frames sinkOffset reaches 320 and the enemy is no longer drawn.
                sinkOffset += 10;
            }

            // Each effect plays to its second-to-last frame and then clears its flag; takeBlow and
            // takeSureHit set the flags again.
            if (hitShown) {
                if (hitEffect.getFrame() < hitEffect.getFrameCount() - 1) {
                    hitEffect.setX(posX - cameraX); hitEffect.setY(posY - cameraY - 10); hitEffect.nextFrame(); hitEffect.paint(g);
                } else { hitShown = false; }
            }
            if (critShown) {
                if (critEffect.getFrame() < critEffect.getFrameCount() - 1) {
                    critEffect.setX(posX - cameraX); critEffect.setY(posY - cameraY - 10); critEffect.nextFrame(); critEffect.paint(g);
                } else { critShown = false; }
            }
        }
        {
            // This block runs even when the enemy is off screen, so a missile already in flight
            // keeps moving.
            // Missile update
            if (missileDir == 1) this.missileX -= 6; else if (missileDir == 2) this.missileX += 6;
            // The missile is drawn 20 px above the enemy's current row, so it follows the enemy
            // vertically.
            if (missileDir != 0) { this.missile.setX(this.missileX - cameraX); this.missile.setY(this.posY - cameraY - 20); this.missile.paint(g); this.missile.nextFrame(); }
            // A missile outside -20..260 on screen is cancelled by clearing missileDir.
            if (this.missileX - cameraX >= -20 && this.missileX - cameraX <= 260) {
                // A hit needs the missile within 15 px of the player on the same row, with no shot
                // or magic active, the hero not down and the player not in action 18.
                if (this.missileDir != 0 && this.scene.playerAnim.getAction() != 18 && Math.abs(playerX - (this.missileX - cameraX)) < 15 && this.posY - cameraY == playerY && !this.scene.shotActive && !this.scene.magicActive && !this.scene.heroDown) {
                    if (PlayerStats.hp > 0) {
                        // A roll below PlayerStats.dodgeChance makes the player dodge, and the
                        // missile is consumed.
                        if ((this.scene.random.nextInt() >>> 1) % 100 < PlayerStats.dodgeChance) { this.scene.missShown = true; this.scene.missX = playerX; this.scene.missY = playerY; this.missileDir = 0; }
                        else {
                            // One in five hits removes 40% of max hp instead of the enemy's
                            // damage; with maxHp 500 that is 200.
                            if ((GameCanvas.random.nextInt() >>> 1) % 100 < 20) { PlayerStats.hp -= PlayerStats.maxHp * 40 / 100; this.scene.damageShown = PlayerStats.maxHp * 40 / 100; }
                            else { PlayerStats.hp -= this.damage; this.scene.damageShown = this.damage; }
                            // actionCode 1 switches the player to the hurt reaction and releasing
                            // keys stops held input; clearing missileDir consumes the missile.
                            this.scene.showHurtNumber(); this.scene.actionCode = 1; this.scene.applyAction();
                            this.scene.shakeRequested = true; this.scene.criticalHit = false;
                            this.scene.keyReleased(0);
                            this.missileDir = 0;
                        }
                    } else {
                        // With player hp at 0 or below, actionCode becomes 7 unless it is already
                        // 7 or 8, so applyAction is not triggered again.
                        if (this.scene.actionCode != 7 && this.scene.actionCode != 8) { this.scene.actionCode = 7; this.scene.applyAction(); }
                    }
                }
            } else {
                // Clearing missileDir also lets the enemy attack or patrol again on the next
                // frame.
                this.missileDir = 0;
            }
        }
        // This ends the player's hurt animation (action 1) on its last frame; every enemy runs
        // this check each frame.
        if (scene.playerAnim.getAction() == 1 && scene.playerAnim.getFrame() == scene.playerAnim.getFrameCount() - 1) {
            scene.actionCode = 0; scene.applyAction();
        }
    }

    /**
     * Normal hits land 80% of the time. The damage shown is always PlayerStats.attack, which is
     * also what the only caller passes.
     */
    private void takeBlow(int damage) {
        if ((scene.random.nextInt() >>> 1) % 100 < 80) {
            recoiling = true; body.setAction(1);
            hp -= damage; hitEffect.setAction(0); hitShown = true;
            scene.damageNumbers[1] = 50; scene.damageShown = PlayerStats.attack; scene.damageNumbers[0] = posX;
        } else {
            // A miss is shown at the enemy's screen position, computed from the scene's camera
            // fields.
            scene.missShown = true; scene.missX = posX - scene.cameraX; scene.missY = posY - scene.cameraY;
        }
    }

    /**
     * Applies the damage with no roll and starts the critical effect; callers set the damage
     * numbers themselves.
     */
    private void takeSureHit(int damage) {
        recoiling = true; body.setAction(1); hp -= damage; critEffect.setAction(0); critShown = true;
    }

    /**
     * Sets the facing transform in every sequence so any later sequence switch keeps the direction.
     * Missile frames use the opposite mapping, and dir 0 leaves all frames unchanged.
     */
    private void setFacing(int dir) {
        for (int i = 0; i < body.getActionCount(); i++) {
            if (dir == 1) { body.setAction(i); body.setTransform(0); }
            else if (dir == 2) { body.setAction(i); body.setTransform(2); }
        }
        for (int i = 0; i < missile.getActionCount(); i++) {
            if (dir == 2) { missile.setAction(i); missile.setTransform(0); }
            else if (dir == 1) { missile.setAction(i); missile.setTransform(2); }
        }
        // Ends in action 0, so a caller that needs another sequence, as the attack start does,
        // must set it afterwards.
        body.setAction(0);
    }
}
