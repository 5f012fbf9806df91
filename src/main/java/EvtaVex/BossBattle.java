package EvtaVex;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameCanvas;
import unnamed.GameHud;
import unnamed.Sprite;

public final class BossBattle {

    /**
     * Scene whose player, shot, magic, miss and damage-readout fields this class reads and writes
     * directly.
     */
    private GameCanvas3 scene;

    /**
     * The boss, beam, fire and meteor sprites are loaded in the constructor; the hit effects are
     * built with new Sprite from the caller's sprites, while deathEffect is the caller's own
     * reference.
     */
    private Sprite bossSprite,
            fireSprite, meteorSprite,
            beamSprite, hitEffect, critEffect,
            deathEffect;


    /**
     * Stays null if the image fails to load, because the IOException is swallowed.
     */
    private Image barImage;

    /**
     * damage is the player HP lost per undodged fireball or beam; moveDir is 0 stop, 1 left, 2
     * right; barX slides from 250 to 10; barFill and trailFill are pixel widths from 0 to 212;
     * trailHp lags behind hp; facing is 0 when the player was on the left at aim time, 1 on the
     * right; timer is shared by wandering and aiming.
     */
    private int damage = 300,

    moveDir, posX, posY,
            barX, barFill, trailFill, hp,
            homeX, trailHp, barTimer, facing, fireX, meteorY, timer;


    /**
     * aiming is the wind-up before a launch, dead means the death animation has finished and the
     * boss is no longer drawn, charging covers the jump sequence through actions 3 and 4, and
     * fireActive means an attack is on screen.
     */
    private boolean aiming, barFull, dead, charging,
            hitShown, critShown, fireActive;

    /**
     * Picked at random at each launch.
     */
    private int attackKind;// 0 fireball, 1 meteor shower

    /**
     * hp starts at 5000, the same maximum the bar scales by and prints; homeX anchors the wander
     * range.
     */
    public BossBattle(int x, int y, Sprite deathSrc, GameCanvas3 scene, Sprite hitSrc, Sprite critSrc) {

        barX = 250;
        hp = 5000;
        this.scene = scene;
        this.deathEffect = deathSrc;
        bossSprite = new Sprite("/game1/spx/zzboss.sprite",
                "/game1/spx/zzboss.png");
        beamSprite = new Sprite("/game1/spx/zdxg.sprite",
                "/game1/spx/zdxg.png");
        fireSprite = new Sprite("/game1/spx/huoyan.sprite",
                "/game1/spx/huoyan.png");
        meteorSprite = new Sprite("/game1/spx/liuxingyu.sprite",
                "/game1/spx/liuxingyu.png");

        hitEffect = new Sprite(hitSrc);
        critEffect = new Sprite(critSrc);//Boss被击

        bossSprite.setX(x);
        bossSprite.setY(y);
        posX = x;
        posY = y;

        homeX = x;

        try {
            barImage = Image.createImage("/game1/xuetiao2.png");
        } catch (IOException ex) {
        }
    }

    /**
     * World x becomes screen x by subtracting cameraX, and world y becomes screen y by adding
     * cameraY; the boss and player share a row only when posY + cameraY equals playerY + 10
     * exactly.
     */
    public final void updateAndDraw(int cameraX, int cameraY, int playerX,
                                    int playerY, int shake, Graphics g) {

        if (Math.abs(playerX - (posX - cameraX)) <= 80
                && posY + cameraY == 10 + playerY &&
                (GameData.storyLine == 342 || GameData.storyLine == 383)) {
            GameData.storyActive = true;
            scene.keyReleased(0);
        }

        // Scripted phase: the boss is drawn but has no AI, bar or hits, and the method returns
        // early.
        if (GameData.storyLine >= 342 && GameData.storyLine <= 346) {
            if (GameData.storyLine == 346 && !GameData.storyActive) {
                if (bossSprite.getAction() != 3) {
                    bossSprite.setAction(3);
                }
            }
            // After action 3 reaches its last frame the boss is no longer painted, so it vanishes.
            if (bossSprite.getAction() != 3
                    || bossSprite.getFrame() != bossSprite.getFrameCount() - 1) {
                bossSprite.setX(posX - cameraX);
                bossSprite.setY(posY + cameraY - 10 + shake);
                bossSprite.paint(g);
                bossSprite.nextFrame();
            }

            // Runs every frame after that, marking the goal and setting the main quest state to 2.
            if (bossSprite.getAction() == 3
                    && bossSprite.getFrame() == bossSprite.getFrameCount() - 1) {
                GameData.storyActive = true;
                GameCanvas3.goalReached = true;
                GameData.mainQuestState = 2;
            }
            return;
        }

        if (GameData.storyLine <= 348) {
            return;
        }

        if (!dead) {
            bossSprite.setX(posX - cameraX);
            bossSprite.setY(posY + cameraY - 10 + shake);
            bossSprite.paint(g);
            bossSprite.nextFrame();
        }

        // During dialogue the boss idles in action 0 with no AI, bar or attacks.
        if (GameData.storyActive) {
            if (bossSprite.getAction() != 0) {
                bossSprite.setAction(0);
            }
            return;
        }

        if (posY + cameraY == 10 + playerY) {
            // Melee branch, for when no shot or magic is in flight; the inner check also needs the
            // hero not to be down.
            if ((!scene.shotActive && !scene.magicActive) || scene.heroDown) {
                if (!scene.heroDown) {
                    // Facing left, the boss must be up to 50 px to the left of the player: with
                    // playerX 120, boss screen x 71 to 120.
                    if (scene.facing == 0) {
                        if (posX - cameraX > playerX - 50
                                && posX - cameraX <= playerX) {
                            // The swing lands on one frame only, four before the end of the attack
                            // animation, so a swing hits at most once; (nextInt() >>> 1) % 100
                            // yields 0 to 99, so critChance works as a percent.
                            if (scene.actionCode > 10
                                    && scene.playerAnim.getFrame() == scene.playerAnim.getFrameCount() - 4
                                    && hp > 0) {
                                // A critical deals double attack and always connects, unlike a
                                // normal hit which goes through the 50% roll in takeBlow.
                                if (((scene.random.nextInt() >>> 1) % 100) < PlayerStats.critChance) {

                                    takeSureHit(PlayerStats.attack << 1);
                                    scene.shakeRequested = true;
                                    scene.bigShake = true;
                                    scene.damageShown = PlayerStats.attack;
                                    scene.damageNumbers[0] = posX;
                                    scene.damageNumbers[1] = 10;
                                    scene.criticalHit = true;
                                } else {
                                    scene.criticalHit = false;
                                    this.takeBlow(PlayerStats.attack);
                                }
                            }
                        }
                    } else if (scene.facing == 1) {
                        // Mirror of the left case: boss screen x from playerX up to playerX + 49.
                        if (posX - cameraX < playerX + 50
                                && posX - cameraX >= playerX) {

                            if (scene.actionCode > 10
                                    && scene.playerAnim.getFrame() == scene.playerAnim.getFrameCount() - 4
                                    && hp > 0) {

                                if (((scene.random.nextInt() >>> 1) % 100) < PlayerStats.critChance) {

                                    takeSureHit(PlayerStats.attack << 1);
                                    scene.shakeRequested = true;
                                    scene.bigShake = true;
                                    scene.damageShown = PlayerStats.attack;
                                    scene.damageNumbers[0] = posX;
                                    scene.damageNumbers[1] = 10;
                                    scene.criticalHit = true;
                                } else {
                                    scene.criticalHit = false;
                                    this.takeBlow(PlayerStats.attack);
                                }
                            }
                        }
                    }
                }
            } else if (scene.actionCode == 13) {
                // The shot hits when the boss's screen x is in [shotX - 30, shotX + 30), e.g. 70
                // to 129 for shotX 100; there is no 50% roll, and the shot is used up even when hp
                // is already 0.
                if ((posX - cameraX) >= (scene.shotX - 30)
                        && (posX - cameraX) < (scene.shotX + 30)) {

                    if (hp > 0) {
                        if (((scene.random.nextInt() >>> 1) % 100) < PlayerStats.critChance) {
                            takeSureHit(PlayerStats.attack << 1);
                            scene.shakeRequested = true;
                            scene.bigShake = true;
                            scene.damageNumbers[1] = 10;
                            scene.criticalHit = true;
                        } else {
                            scene.criticalHit = false;
                            takeSureHit(PlayerStats.attack);
                            scene.damageNumbers[1] = 50;
                        }
                        // damageShown gets the base attack in both branches, while a critical
                        // removes double.
                        scene.damageShown = PlayerStats.attack;
                        scene.damageNumbers[0] = posX;
                    }

                    // Clears every shot field and applies action code 0, so the projectile
                    // disappears and the player returns to the base action.
                    scene.endCast();
                    scene.shotActive = false;
                    scene.skillTimer = 0;
                    scene.shotSteps = 0;
                    scene.shotFlying = false;
                    scene.actionCode = 0;
                    scene.shotX = 0;
                    scene.applyAction();
                }
            } else if (scene.actionCode == 15) {
                if ((posX - cameraX) >= (scene.shotX - 30)
                        && (posX - cameraX) < (scene.shotX + 30)) {
                    if (hp > 0) {
                        if (((scene.random.nextInt() >>> 1) % 100) < PlayerStats.critChance) {
                            takeSureHit(PlayerStats.attack << 1);
                            scene.shakeRequested = true;
                            scene.bigShake = true;
                            scene.damageNumbers[1] = 10;
                            scene.criticalHit = true;
                        } else {
                            scene.criticalHit = false;
                            takeSureHit(PlayerStats.attack);
                            scene.damageNumbers[1] = 50;
                        }
                        scene.damageShown = PlayerStats.attack;
                        scene.damageNumbers[0] = posX;
                    }

                    scene.endCast();
                    scene.shotActive = false;
                    scene.skillTimer = 0;
                    scene.shotSteps = 0;
                    scene.shotFlying = false;
                    scene.actionCode = 0;
                    scene.shotX = 0;
                    scene.applyAction();
                }
            } else if (scene.actionCode == 11 || (scene.magicActive && scene.magicSprite.getFrame() == 1)) {
                if ((posX - cameraX) >= (scene.magicX - 30)
                        && (posX - cameraX) < (scene.magicX + 30)) {
                    if (hp > 0) {
                        if (((scene.random.nextInt() >>> 1) % 100) < PlayerStats.critChance) {
                            takeSureHit(PlayerStats.attack << 1);
                            scene.shakeRequested = true;
                            scene.bigShake = true;
                            scene.damageNumbers[1] = 10;
                            scene.criticalHit = true;
                        } else {
                            scene.criticalHit = false;
                            takeSureHit(PlayerStats.attack);
                            scene.damageNumbers[1] = 50;
                        }
                        scene.damageShown = PlayerStats.attack;
                        scene.damageNumbers[0] = posX;
                    }

                    scene.endCast();

                }
            }
        }

        // Starts a wind-up when the player is within 120 px horizontally, the boss is idle and no
        // attack is on screen.
        if (!charging && !dead
                && !aiming
                && Math.abs(playerX - (posX - cameraX)) <= 120 && !fireActive) {
            aiming = true;
            timer = 0;
            // A player at or left of the boss makes it face left with transform 0; the fire sprite
            // gets the same transform under each of its actions in turn.
            if ((playerX - (posX - cameraX)) <= 0) {
                facing = 0;
                if (bossSprite.getTransform() != 0) {

                    setFacing(1);
                }
                for (int i = 0; i < fireSprite.getActionCount(); i++) {
                    fireSprite.setAction(i);
                    fireSprite.setTransform(0);
                }
            } else {
                facing = 1;
                if (bossSprite.getTransform() != 2) {
                    setFacing(2);
                }
                for (int i = 0; i < fireSprite.getActionCount(); i++) {
                    fireSprite.setAction(i);
                    fireSprite.setTransform(2);
                }
            }
            // Must come after setFacing, which leaves the boss in action 0.
            bossSprite.setAction(1);
        }
        if (!charging) {
            if (!dead) {
                if (!aiming) {
                    timer++;
                    // More than 150 px left of home, the boss turns right on every 20th tick; more
                    // than 150 px right, it turns left.
                    if (posX - homeX < -150) {
                        if (timer % 20 == 0) {
                            moveDir = 2;
                        }
                    } else if (posX - homeX > 150) {
                        if (timer % 20 == 0) {
                            moveDir = 1;
                        }
                    } else {
                        // Every 50 ticks, a roll under 70 picks a direction from 0 to 2; otherwise
                        // a second roll under 50 stops the boss, giving 70% random, 15% stop and
                        // 15% keep going.
                        if (timer % 50 == 0) {
                            if (((GameCanvas.random.nextInt() >>> 1) % 100)
                                    < 70) {
                                moveDir = (GameCanvas.random.nextInt() >>> 1) % 3;
                            } else if (((GameCanvas.random.nextInt() >>> 1) % 100)
                                    < 50) {
                                moveDir = 0;
                            }
                            // The timer resets only in the middle band; at the edges it keeps
                            // counting through multiples of 20.
                            timer = 0;
                        }
                    }
                    if (moveDir == 1) {
                        if (bossSprite.getTransform() != 0) {
                            setFacing(1);
                        }
                        posX -= 3;
                    } else if (moveDir == 2) {
                        if (bossSprite.getTransform() != 2) {
                            setFacing(2);
                        }
                        posX += 3;
                    }
                } else {
                    // The wind-up lasts 21 frames, with timer going 1 to 21, before the attack
                    // launches.
                    timer++;
                    if (timer > 20) {
                        // Meteors start above the screen, and fireX fixes the attack's world x at
                        // the boss's position at launch.
                        meteorY = -20;
                        fireActive = true;
                        aiming = false;
                        fireX = posX;
                        timer = 0;
                        moveDir = 0;
                        beamSprite.setAction(0);
                        attackKind = (GameCanvas.random.nextInt() >>> 1) % 2;
                        fireSprite.setAction((GameCanvas.random.nextInt() >>> 1) % 2);
                        bossSprite.setAction(0);
                    }
                }
            }
        } else {
            // takeBlow or takeSureHit can start a charge with action 3; when it ends, the boss
            // jumps 100 px left or right and plays action 4, then returns to normal AI.
            if (bossSprite.getAction() == 3) {
                if (bossSprite.getFrame()
                        == (bossSprite.getFrameCount() - 1)) {
                    posX += ((GameCanvas.random.nextInt() >>> 1) % 2 == 0) ? 100 : -100;
                    bossSprite.setAction(4);
                }
            }
            if (bossSprite.getAction() == 4) {
                if (bossSprite.getFrame()
                        == (bossSprite.getFrameCount() - 1)) {
                    charging = false;
                    bossSprite.setAction(0);
                }
            }
        }
        // Bar intro: wait 20 frames, slide from x 250 to 10 in 12 steps of 20 px, then fill 4 px
        // per frame to 212 in 53 frames before barFull is set.
        if (barTimer < 20) {
            barTimer++;
        } else {
            if (barX > 10) {
                barX -= 20;
            } else {
                if (!barFull) {
                    if (barFill < 212) {
                        barFill += 4;
                    } else {
                        barFull = true;
                    }
                } else {
                    // Width scales hp to 212 px: hp 2500 gives 106.
                    barFill = 212 * hp / 5000;
                    trailFill = 212 * trailHp / 5000;
                    // trailHp starts at 0 and snaps up to hp, then falls 6 hit points per frame
                    // toward hp, so the pink trail shrinks slowly after a hit.
                    if (trailHp < hp) {
                        trailHp = hp;
                    } else if (trailHp > hp) {
                        trailHp -= 6;
                    }
                }
            }
            if (!dead) {
                // Anchor 20 is TOP | LEFT in MIDP Graphics; the text reads hp, a separator image,
                // then 5000.
                g.drawImage(barImage, barX, 80, 20);
                g.drawImage(GameHud.xgImage,
                        barX + 85, 81, 20);
                GameHud.drawNumberRightAligned(g,
                        barX + 83, 81,
                        hp);
                GameHud.drawNumberLeftAligned(g,
                        barX + 94, 81, 5000);
                g.setColor(255, 75, 105);
                // The trail is filled first and the yellow bar over it, so only the lost part
                // shows pink.
                g.fillRect(barX + 6, 92, trailFill, 9);
                g.setColor(255, 255, 0);
                g.fillRect(barX + 6, 92, barFill, 9);
            }
        }
        // Death flags are set only once, the first time the death action is entered (a charge's
        // action 3 does not count, and the charge ends); the boss counts as dead when its last
        // frame is shown.
        if (hp <= 0) {
            if (bossSprite.getAction() != 3 || charging) {
                charging = false;
                bossSprite.setAction(3);
                GameCanvas3.goalReached = true;
                GameData.endingReached = true;
            }
            // After death the boss is no longer drawn, so its frame stays on the last one and this
            // block keeps playing the death effect each frame until the effect's last frame.
            if (bossSprite.getFrame()
                    == (bossSprite.getFrameCount() - 1)) {
                if (deathEffect.getFrame() < deathEffect.getFrameCount() - 1) {
                    deathEffect.setX(posX - cameraX);
                    deathEffect.setY(posY + cameraY);
                    deathEffect.nextFrame();
                    deathEffect.paint(g);
                }
                dead = true;
            }
        }

        // When the player's action 1 animation finishes, the player returns to action code 0.
        if (scene.playerAnim.getAction() == 1
                && scene.playerAnim.getFrame() == scene.playerAnim.getFrameCount() - 1) {
            scene.actionCode = 0;
            scene.applyAction();
        }

        // The fireball moves 6 px per frame toward the side the player was on when aimed, drawn 40
        // px above the boss's row.
        if (fireActive) {
            if (attackKind == 0) {
                if (facing == 0) {
                    fireX -= 6;
                } else if (facing == 1) {
                    fireX += 6;
                }
                fireSprite.setX(fireX - cameraX);
                fireSprite.setY(posY + cameraY - 40);
                fireSprite.paint(g);
                fireSprite.nextFrame();

                // Player action 18 is never hit; otherwise the hit needs the player within 10 px
                // horizontally and 25 px vertically.
                if (scene.playerAnim.getAction() != 18) {
                    if (Math.abs(playerX - (fireX - cameraX)) < 10
                            && Math.abs((posY + cameraY) - (playerY + 10)) < 25
                            && !scene.shotActive && !scene.magicActive
                            && !scene.heroDown) {
                        // dodgeChance is a percent; a dodge shows a miss, and either way the
                        // fireball is used up below; a player already at 0 HP gets action code 7
                        // unless their animation is in action 8.
                        if (PlayerStats.hp > 0) {
                            if (((scene.random.nextInt() >>> 1) % 100) < PlayerStats.dodgeChance) {
                                scene.missShown = true;
                                scene.missX = playerX;
                                scene.missY = playerY;
                            } else {
                                scene.shakeRequested = true;
                                PlayerStats.hp -= damage;
                                scene.showHurtNumber();
                                scene.actionCode = 1;
                                scene.applyAction();
                                scene.criticalHit = false;
                                scene.damageShown = damage;
                                scene.keyReleased(0);
                            }
                        } else {
                            if (scene.playerAnim.getAction() != 8) {
                                scene.actionCode = 7;
                                scene.applyAction();
                            }
                        }
                        fireActive = false;
                    }
                }
                // The fireball also ends once its screen x leaves the range -50 to 290.
                if (fireX - cameraX < -50 || fireX - cameraX > 290) {
                    fireActive = false;
                }
            } else if (attackKind == 1) {
                // Meteors fall 10 px per frame from -20, reaching 300 after 32 frames; the five
                // copies sit at -120, -72, -24, 24 and 72 px from the launch point on screen.
                if (meteorY < 295) {
                    meteorY += 10;
                    meteorSprite.setY(meteorY);
                    for (int i = 0; i < 5; i++) {
                        meteorSprite.setX(((fireX - cameraX) - 120)
                                + 48 * i);
                        meteorSprite.paint(g);
                    }
                    meteorSprite.nextFrame();
                }
                // meteorY ends at 300, so this holds; the beam then plays once per column at y
                // 300, with shake and damage only on its frame 1.
                if (meteorY > 295) {
                    if (beamSprite.getFrame() == 1) {
                        scene.shakeRequested = true;
                    }
                    if (beamSprite.getFrame() < beamSprite.getFrameCount() - 1) {
                        for (int i = 0; i < 5; i++) {
                            beamSprite.setX(((fireX - cameraX) - 120)
                                    + 48 * i);
                            beamSprite.setY(300);
                            beamSprite.paint(g);
                            if (beamSprite.getFrame() == 1) {
                                if (scene.playerAnim.getAction() != 18) {
                                    // Columns are 48 px apart with a 55 px reach each, so the
                                    // zones overlap, and each column runs its own check.
                                    if (Math.abs(playerX - (((fireX - cameraX) - 120)
                                            + 48 * i)) < 55
                                            && posY + cameraY == 10 + playerY
                                            && !scene.shotActive && !scene.magicActive
                                            && !scene.heroDown) {
                                        if (PlayerStats.hp > 0) {
                                            if (((scene.random.nextInt() >>> 1) % 100) < PlayerStats.dodgeChance) {
                                                scene.missShown = true;
                                                scene.missX = playerX;
                                                scene.missY = playerY;
                                            } else {
                                                scene.shakeRequested = true;
                                                PlayerStats.hp -= damage;
                                                scene.showHurtNumber();
                                                scene.actionCode = 1;
                                                scene.applyAction();
                                                scene.criticalHit = false;
                                                scene.damageShown = damage;
                                                scene.keyReleased(0);
                                            }
                                        } else {
                                            if (scene.playerAnim.getAction() != 8) {
                                                scene.actionCode = 7;
                                                scene.applyAction();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // The beam advances once per frame, after all five columns are drawn.
                        beamSprite.nextFrame();
                    } else {
                        fireActive = false;
                    }
                }
            }
        }

        // Each effect is advanced and then painted until its last frame, then hidden.
        if (hitShown) {
            if (hitEffect.getFrame() < hitEffect.getFrameCount() - 1) {
                hitEffect.setX(posX - cameraX);
                hitEffect.setY(posY + cameraY - 40);
                hitEffect.nextFrame();
                hitEffect.paint(g);
            } else {
                hitShown = false;
            }
        }

        if (critShown) {
            if (critEffect.getFrame() < critEffect.getFrameCount() - 1) {
                critEffect.setX(posX - cameraX);
                critEffect.setY(posY + cameraY - 40);
                critEffect.nextFrame();
                critEffect.paint(g);
            } else {
                critShown = false;
            }
        }
    }

    /**
     * A normal blow lands on a roll under 50. During action 3, which is used for the charge and
     * for death, no hp is lost, but the damage readout is still set. When not aiming, a landed
     * blow has a 20% chance to start a charge. A miss puts the miss marker at the boss's screen
     * position.
     */
    private void takeBlow(int amount) {
        if (((scene.random.nextInt() >>> 1) % 100) < 50) {
            if (bossSprite.getAction() != 3) {
                hp -= amount;
                hitEffect.setAction(0);
                hitShown = true;
                if (!aiming) {
                    this.charging
                            = ((GameCanvas.random.nextInt() >>> 1) % 100) < 20;
                    if (this.charging) {
                        bossSprite.setAction(3);
                    }
                }
            }
            scene.damageNumbers[1] = 50;
            scene.damageShown = PlayerStats.attack;
            scene.damageNumbers[0] = posX;
        } else {
            scene.missShown = true;
            scene.missX = posX - scene.cameraX;
            scene.missY = posY - scene.cameraY;
        }
    }

    /**
     * A blow with no hit roll. It still does nothing during action 3, can start a charge like
     * takeBlow, and leaves the damage readout to callers.
     */
    private void takeSureHit(int amount) {
        if (bossSprite.getAction() != 3) {
            hp -= amount;
            critEffect.setAction(0);
            critShown = true;
            if (!aiming) {
                charging
                        = ((GameCanvas.random.nextInt() >>> 1) % 100) < 20;
                if (charging) {
                    bossSprite.setAction(3);
                }
            }
        }
    }


    /**
     * Direction 1 sets transform 0, used for moving left, and 2 sets transform 2, used for moving
     * right; it sets the transform under each action in turn and leaves action 0, so a caller
     * wanting another action must set it afterwards.
     */
    private void setFacing(int dir) {
        for (int i = 0; i < bossSprite.getActionCount(); i++) {
            if (dir == 1) {
                bossSprite.setAction(i);
                bossSprite.setTransform(0);
            } else if (dir == 2) {
                bossSprite.setAction(i);
                bossSprite.setTransform(2);
            }
        }
        bossSprite.setAction(0);
    }
}
