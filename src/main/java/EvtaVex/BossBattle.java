package EvtaVex;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameCanvas;
import unnamed.GameHud;
import unnamed.Sprite;

/**
 * Boss fight for the late scenes: moves the boss, resolves hero hits against it, fires its two
 * attacks and draws its health bar.
 */
public final class BossBattle {

    private GameCanvas3 world;

    private Sprite bossSprite,
            fireSprite, meteorSprite,
            beamSprite, hitEffect, deathEffect,
            shadowSprite;


    private Image bloodBarImage;

    /**
     * Health removed from the hero by each fireball or beam hit; it does not scale with anything.
     */
    private int damage = 300,

    moveDir, bossX, bossY,
            barX, barFill, barFillLost, bossHp,
            anchorX, hpShown, frameCounter, facing, fireX, fireOffsetY, timer;


    private boolean aiming, barFull, dead, charging,
            showHitA, showHitB, fireActive;

    /**
     * Picked at random when an attack is launched, so each attack is equally likely to be a
     * fireball or a meteor shower.
     */
    private int fireSide;// 0 fireball, 1 meteor shower

    public BossBattle(int x, int y, Sprite shadow, GameCanvas3 gc, Sprite hit, Sprite death) {

        barX = 250;
        bossHp = 5000;
        this.world = gc;
        this.shadowSprite = shadow;
        bossSprite = new Sprite("/game1/spx/zzboss.sprite",
                "/game1/spx/zzboss.png");
        beamSprite = new Sprite("/game1/spx/zdxg.sprite",
                "/game1/spx/zdxg.png");
        fireSprite = new Sprite("/game1/spx/huoyan.sprite",
                "/game1/spx/huoyan.png");
        meteorSprite = new Sprite("/game1/spx/liuxingyu.sprite",
                "/game1/spx/liuxingyu.png");

        hitEffect = new Sprite(hit);
        deathEffect = new Sprite(death);//Boss被击

        bossSprite.setX(x);
        bossSprite.setY(y);
        bossX = x;
        bossY = y;

        // Centre of the patrol range; wandering turns back once the boss drifts more than 150 from
        // here.
        anchorX = x;

        try {
            bloodBarImage = Image.createImage("/game1/xuetiao2.png");
        } catch (IOException ex) {
        }
    }

    public final void updateAndDraw(int pathX, int pathY, int heroX,
                                    int bgY, int toolX, Graphics g) {

        // Walking within 80 of the boss on its ground row in scene 342 or 383 switches to story
        // mode and clears held keys.
        if (Math.abs(heroX - (bossX - pathX)) <= 80
                && bossY + pathY == 10 + bgY &&
                (GameData.storyLine == 342 || GameData.storyLine == 383)) {
            GameData.storyActive = true;
            world.keyReleased(0);
        }

        // Scenes 342 to 346 only play the boss animation; in 346 once the story ends it runs the
        // death action and stops on its last frame.
        if (GameData.storyLine >= 342 && GameData.storyLine <= 346) {
            if (GameData.storyLine == 346 && !GameData.storyActive) {
                if (bossSprite.getAction() != 3) {
                    bossSprite.setAction(3);
                }
            }
            if (bossSprite.getAction() != 3
                    || bossSprite.getFrame() != bossSprite.getFrameCount() - 1) {
                bossSprite.setX(bossX - pathX);
                bossSprite.setY(bossY + pathY - 10 + toolX);
                bossSprite.paint(g);
                bossSprite.nextFrame();
            }

            if (bossSprite.getAction() == 3
                    && bossSprite.getFrame() == bossSprite.getFrameCount() - 1) {
                GameData.storyActive = true;
                GameCanvas3.goalReached = true;
                GameData.mainQuestState = 2;
            }
            // None of the combat below runs during these cutscene scenes.
            return;
        }

        // The fight itself only starts after scene 348.
        if (GameData.storyLine <= 348) {
            return;
        }

        if (!dead) {
            bossSprite.setX(bossX - pathX);
            bossSprite.setY(bossY + pathY - 10 + toolX);
            bossSprite.paint(g);
            bossSprite.nextFrame();
        }

        // While a story sequence plays the boss is drawn idle and neither attacks nor can be hit.
        if (GameData.storyActive) {
            if (bossSprite.getAction() != 0) {
                bossSprite.setAction(0);
            }
            return;
        }

        // Hero hits only count when the boss stands on the same row as the hero.
        if (bossY + pathY == 10 + bgY) {
            if ((!world.shotActive && !world.magicActive) || world.heroDown) {
                if (!world.heroDown) {
                    if (world.facing == 0) {
                        if (bossX - pathX > heroX - 50
                                && bossX - pathX <= heroX) {
                            // A plain attack lands on the single frame four before the end of the
                            // hero animation, so each swing deals damage once.
                            if (world.actionCode > 10
                                    && world.playerAnim.getFrame() == world.playerAnim.getFrameCount() - 4
                                    && bossHp > 0) {
                                // A critical deals double attack and always connects, unlike a
                                // normal hit which goes through the 50% roll in fireDamage.
                                if (((world.random.nextInt() >>> 1) % 100) < PlayerStats.critChance) {

                                    // The shown number is the base attack even though twice that
                                    // is removed from the boss.
                                    startAttack(PlayerStats.attack << 1);
                                    world.shakeRequested = true;
                                    world.bigShake = true;
                                    world.damageShown = PlayerStats.attack;
                                    world.damageNumbers[0] = bossX;
                                    world.damageNumbers[1] = 10;
                                    world.criticalHit = true;
                                } else {
                                    world.criticalHit = false;
                                    this.fireDamage(PlayerStats.attack);
                                }
                            }
                        }
                    } else if (world.facing == 1) {
                        if (bossX - pathX < heroX + 50
                                && bossX - pathX >= heroX) {

                            if (world.actionCode > 10
                                    && world.playerAnim.getFrame() == world.playerAnim.getFrameCount() - 4
                                    && bossHp > 0) {

                                if (((world.random.nextInt() >>> 1) % 100) < PlayerStats.critChance) {

                                    startAttack(PlayerStats.attack << 1);
                                    world.shakeRequested = true;
                                    world.bigShake = true;
                                    world.damageShown = PlayerStats.attack;
                                    world.damageNumbers[0] = bossX;
                                    world.damageNumbers[1] = 10;
                                    world.criticalHit = true;
                                } else {
                                    world.criticalHit = false;
                                    this.fireDamage(PlayerStats.attack);
                                }
                            }
                        }
                    }
                }
            } else if (world.actionCode == 13) {
                if ((bossX - pathX) >= (world.shotX - 30)
                        && (bossX - pathX) < (world.shotX + 30)) {

                    if (bossHp > 0) {
                        if (((world.random.nextInt() >>> 1) % 100) < PlayerStats.critChance) {
                            startAttack(PlayerStats.attack << 1);
                            world.shakeRequested = true;
                            world.bigShake = true;
                            world.damageNumbers[1] = 10;
                            world.criticalHit = true;
                        } else {
                            world.criticalHit = false;
                            startAttack(PlayerStats.attack);
                            world.damageNumbers[1] = 50;
                        }
                        world.damageShown = PlayerStats.attack;
                        world.damageNumbers[0] = bossX;
                    }

                    world.endCast();
                    world.shotActive = false;
                    world.skillTimer = 0;
                    world.shotSteps = 0;
                    world.shotFlying = false;
                    world.actionCode = 0;
                    world.shotX = 0;
                    world.applyAction();
                }
            } else if (world.actionCode == 15) {
                if ((bossX - pathX) >= (world.shotX - 30)
                        && (bossX - pathX) < (world.shotX + 30)) {
                    if (bossHp > 0) {
                        if (((world.random.nextInt() >>> 1) % 100) < PlayerStats.critChance) {
                            startAttack(PlayerStats.attack << 1);
                            world.shakeRequested = true;
                            world.bigShake = true;
                            world.damageNumbers[1] = 10;
                            world.criticalHit = true;
                        } else {
                            world.criticalHit = false;
                            startAttack(PlayerStats.attack);
                            world.damageNumbers[1] = 50;
                        }
                        world.damageShown = PlayerStats.attack;
                        world.damageNumbers[0] = bossX;
                    }

                    world.endCast();
                    world.shotActive = false;
                    world.skillTimer = 0;
                    world.shotSteps = 0;
                    world.shotFlying = false;
                    world.actionCode = 0;
                    world.shotX = 0;
                    world.applyAction();
                }
            } else if (world.actionCode == 11 || (world.magicActive && world.magicSprite.getFrame() == 1)) {
                if ((bossX - pathX) >= (world.magicX - 30)
                        && (bossX - pathX) < (world.magicX + 30)) {
                    if (bossHp > 0) {
                        if (((world.random.nextInt() >>> 1) % 100) < PlayerStats.critChance) {
                            startAttack(PlayerStats.attack << 1);
                            world.shakeRequested = true;
                            world.bigShake = true;
                            world.damageNumbers[1] = 10;
                            world.criticalHit = true;
                        } else {
                            world.criticalHit = false;
                            startAttack(PlayerStats.attack);
                            world.damageNumbers[1] = 50;
                        }
                        world.damageShown = PlayerStats.attack;
                        world.damageNumbers[0] = bossX;
                    }

                    world.endCast();

                }
            }
        }

        // The boss starts aiming when the hero is within 120, unless it is charging, dead or
        // already has an attack in flight.
        if (!charging && !dead
                && !aiming
                && Math.abs(heroX - (bossX - pathX)) <= 120 && !fireActive) {
            aiming = true;
            timer = 0;
            // Facing is taken from where the hero is now and kept for the whole attack; the
            // transform is set on every fire action so any action picked later points the same
            // way.
            if ((heroX - (bossX - pathX)) <= 0) {
                facing = 0;
                if (bossSprite.getTransform() != 0) {

                    setDirection(1);
                }
                for (int i = 0; i < fireSprite.getActionCount(); i++) {
                    fireSprite.setAction(i);
                    fireSprite.setTransform(0);
                }
            } else {
                facing = 1;
                if (bossSprite.getTransform() != 2) {
                    setDirection(2);
                }
                for (int i = 0; i < fireSprite.getActionCount(); i++) {
                    fireSprite.setAction(i);
                    fireSprite.setTransform(2);
                }
            }
            bossSprite.setAction(1);
        }
        if (!charging) {
            if (!dead) {
                if (!aiming) {
                    timer++;
                    // Beyond 150 from the anchor the boss is sent back inward, re-checked every 20
                    // ticks.
                    if (bossX - anchorX < -150) {
                        if (timer % 20 == 0) {
                            moveDir = 2;
                        }
                    } else if (bossX - anchorX > 150) {
                        if (timer % 20 == 0) {
                            moveDir = 1;
                        }
                    } else {
                        // Every 50 ticks inside the range, 70% picks a random direction (0 stop, 1
                        // left, 2 right); otherwise half of the rest stop and half keep the
                        // current direction.
                        if (timer % 50 == 0) {
                            if (((GameCanvas.random.nextInt() >>> 1) % 100)
                                    < 70) {
                                moveDir = (GameCanvas.random.nextInt() >>> 1) % 3;
                            } else if (((GameCanvas.random.nextInt() >>> 1) % 100)
                                    < 50) {
                                moveDir = 0;
                            }
                            timer = 0;
                        }
                    }
                    if (moveDir == 1) {
                        if (bossSprite.getTransform() != 0) {
                            setDirection(1);
                        }
                        bossX -= 3;
                    } else if (moveDir == 2) {
                        if (bossSprite.getTransform() != 2) {
                            setDirection(2);
                        }
                        bossX += 3;
                    }
                } else {
                    timer++;
                    // After 20 ticks of aiming the attack launches from the boss's current X.
                    if (timer > 20) {
                        fireOffsetY = -20;
                        fireActive = true;
                        aiming = false;
                        fireX = bossX;
                        timer = 0;
                        moveDir = 0;
                        beamSprite.setAction(0);
                        fireSide = (GameCanvas.random.nextInt() >>> 1) % 2;
                        fireSprite.setAction((GameCanvas.random.nextInt() >>> 1) % 2);
                        bossSprite.setAction(0);
                    }
                }
            }
        } else {
            // After a hit's charge animation ends the boss jumps 100 left or right, then plays
            // action 4 before going back to normal.
            if (bossSprite.getAction() == 3) {
                if (bossSprite.getFrame()
                        == (bossSprite.getFrameCount() - 1)) {
                    bossX += ((GameCanvas.random.nextInt() >>> 1) % 2 == 0) ? 100 : -100;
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
        // The health bar waits 20 frames, slides in from 250 by 20 a frame to X 10, then grows by
        // 4 a frame until it reaches 212.
        if (frameCounter < 20) {
            frameCounter++;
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
                    // The bar is 212 pixels for 5000 health, e.g. 2500 health gives 106. The red
                    // part trails behind, dropping 6 health per frame toward the real value.
                    barFill = 212 * bossHp / 5000;
                    barFillLost = 212 * hpShown / 5000;
                    if (hpShown < bossHp) {
                        hpShown = bossHp;
                    } else if (hpShown > bossHp) {
                        hpShown -= 6;
                    }
                }
            }
            if (!dead) {
                g.drawImage(bloodBarImage, barX, 80, 20);
                g.drawImage(GameHud.xgImage,
                        barX + 85, 81, 20);
                GameHud.drawNumberRightAligned(g,
                        barX + 83, 81,
                        bossHp);
                GameHud.drawNumberLeftAligned(g,
                        barX + 94, 81, 5000);
                g.setColor(255, 75, 105);
                g.fillRect(barX + 6, 92, barFillLost, 9);
                g.setColor(255, 255, 0);
                g.fillRect(barX + 6, 92, barFill, 9);
            }
        }
        // Death flags are set only once, the first time the death action is entered (a charge's
        // action 3 does not count, and the charge ends); the boss counts as dead when its last
        // frame is shown.
        if (bossHp <= 0) {
            if (bossSprite.getAction() != 3 || charging) {
                charging = false;
                bossSprite.setAction(3);
                GameCanvas3.goalReached = true;
                GameData.endingReached = true;
            }
            if (bossSprite.getFrame()
                    == (bossSprite.getFrameCount() - 1)) {
                if (shadowSprite.getFrame() < shadowSprite.getFrameCount() - 1) {
                    shadowSprite.setX(bossX - pathX);
                    shadowSprite.setY(bossY + pathY);
                    shadowSprite.nextFrame();
                    shadowSprite.paint(g);
                }
                dead = true;
            }
        }

        // The hero hurt animation (action 1) returns the hero to the normal state when it
        // finishes.
        if (world.playerAnim.getAction() == 1
                && world.playerAnim.getFrame() == world.playerAnim.getFrameCount() - 1) {
            world.actionCode = 0;
            world.applyAction();
        }

        if (fireActive) {
            if (fireSide == 0) {
                if (facing == 0) {
                    fireX -= 6;
                } else if (facing == 1) {
                    fireX += 6;
                }
                fireSprite.setX(fireX - pathX);
                fireSprite.setY(bossY + pathY - 40);
                fireSprite.paint(g);
                fireSprite.nextFrame();

                // Action 18 makes the hero immune to boss attacks.
                if (world.playerAnim.getAction() != 18) {
                    // A fireball hits within 10 horizontally, is used up by any contact even on a
                    // dodge, and disappears off screen outside -50 to 290.
                    if (Math.abs(heroX - (fireX - pathX)) < 10
                            && Math.abs((bossY + pathY) - (bgY + 10)) < 25
                            && !world.shotActive && !world.magicActive
                            && !world.heroDown) {
                        if (PlayerStats.hp > 0) {
                            if (((world.random.nextInt() >>> 1) % 100) < PlayerStats.dodgeChance) {
                                world.missShown = true;
                                world.missX = heroX;
                                world.missY = bgY;
                            } else {
                                world.shakeRequested = true;
                                PlayerStats.hp -= damage;
                                world.showHurtNumber();
                                world.actionCode = 1;
                                world.applyAction();
                                world.criticalHit = false;
                                world.damageShown = damage;
                                world.keyReleased(0);
                            }
                        } else {
                            // At zero health the hero is put into the dying state instead of
                            // taking more damage.
                            if (world.playerAnim.getAction() != 8) {
                                world.actionCode = 7;
                                world.applyAction();
                            }
                        }
                        fireActive = false;
                    }
                }
                if (fireX - pathX < -50 || fireX - pathX > 290) {
                    fireActive = false;
                }
            } else if (fireSide == 1) {
                // Five meteors spaced 48 apart, starting 120 left of the launch point, fall 10 per
                // frame until they pass 295; then beams play at the same five spots.
                if (fireOffsetY < 295) {
                    fireOffsetY += 10;
                    meteorSprite.setY(fireOffsetY);
                    for (int i = 0; i < 5; i++) {
                        meteorSprite.setX(((fireX - pathX) - 120)
                                + 48 * i);
                        meteorSprite.paint(g);
                    }
                    meteorSprite.nextFrame();
                }
                if (fireOffsetY > 295) {
                    if (beamSprite.getFrame() == 1) {
                        world.shakeRequested = true;
                    }
                    if (beamSprite.getFrame() < beamSprite.getFrameCount() - 1) {
                        for (int i = 0; i < 5; i++) {
                            beamSprite.setX(((fireX - pathX) - 120)
                                    + 48 * i);
                            beamSprite.setY(300);
                            beamSprite.paint(g);
                            // Beams only do damage on frame 1, and every column within 55 of the
                            // hero counts on that frame, so overlapping columns can hit more than
                            // once.
                            if (beamSprite.getFrame() == 1) {
                                if (world.playerAnim.getAction() != 18) {
                                    if (Math.abs(heroX - (((fireX - pathX) - 120)
                                            + 48 * i)) < 55
                                            && bossY + pathY == 10 + bgY
                                            && !world.shotActive && !world.magicActive
                                            && !world.heroDown) {
                                        if (PlayerStats.hp > 0) {
                                            if (((world.random.nextInt() >>> 1) % 100) < PlayerStats.dodgeChance) {
                                                world.missShown = true;
                                                world.missX = heroX;
                                                world.missY = bgY;
                                            } else {
                                                world.shakeRequested = true;
                                                PlayerStats.hp -= damage;
                                                world.showHurtNumber();
                                                world.actionCode = 1;
                                                world.applyAction();
                                                world.criticalHit = false;
                                                world.damageShown = damage;
                                                world.keyReleased(0);
                                            }
                                        } else {
                                            if (world.playerAnim.getAction() != 8) {
                                                world.actionCode = 7;
                                                world.applyAction();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        beamSprite.nextFrame();
                    } else {
                        fireActive = false;
                    }
                }
            }
        }

        // Each hit effect plays once through from action 0 and then turns itself off.
        if (showHitA) {
            if (hitEffect.getFrame() < hitEffect.getFrameCount() - 1) {
                hitEffect.setX(bossX - pathX);
                hitEffect.setY(bossY + pathY - 40);
                hitEffect.nextFrame();
                hitEffect.paint(g);
            } else {
                showHitA = false;
            }
        }

        if (showHitB) {
            if (deathEffect.getFrame() < deathEffect.getFrameCount() - 1) {
                deathEffect.setX(bossX - pathX);
                deathEffect.setY(bossY + pathY - 40);
                deathEffect.nextFrame();
                deathEffect.paint(g);
            } else {
                showHitB = false;
            }
        }
    }

    /**
     * A normal hit lands half the time; on a miss a miss marker is shown at the boss in screen
     * coordinates.
     */
    private void fireDamage(int start) {
        if (((world.random.nextInt() >>> 1) % 100) < 50) {
            // Hits during action 3 (charging or dying) take no health but still show the damage
            // number.
            if (bossSprite.getAction() != 3) {
                bossHp -= start;
                hitEffect.setAction(0);
                showHitA = true;
                // A hit while not aiming has a 20% chance to start the charge and teleport.
                if (!aiming) {
                    this.charging
                            = ((GameCanvas.random.nextInt() >>> 1) % 100) < 20;
                    if (this.charging) {
                        bossSprite.setAction(3);
                    }
                }
            }
            world.damageNumbers[1] = 50;
            world.damageShown = PlayerStats.attack;
            world.damageNumbers[0] = bossX;
        } else {
            world.missShown = true;
            world.missX = bossX - world.cameraX;
            world.missY = bossY - world.cameraY;
        }
    }

    /**
     * Used for criticals and skills: always removes health, except during action 3.
     */
    private void startAttack(int start) {
        if (bossSprite.getAction() != 3) {
            bossHp -= start;
            deathEffect.setAction(0);
            showHitB = true;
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
     * 1 faces left with no transform, 2 faces right mirrored; every action is set so later action
     * changes keep the facing, then the boss returns to action 0.
     */
    private void setDirection(int dir) {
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
