package EvtaVex;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameHud;
import unnamed.Sprite;

/**
 * Boss with a five-vine ground attack. It only paints until GameData.storyLine reaches 296.
 * After that it takes hits from the player, walks around its start position, and draws its own
 * health bar.
 */
public final class Boss2 {
    // 怪物
    private Sprite bossSprite;
    // 死亡动画
    private Sprite deathEffect;
    // 藤蔓
    private Sprite[] vines;
    // 受击精灵
    private Sprite hitEffect;
    // 暴击精灵
    private Sprite critEffect;
    // 藤
    private Sprite vineTemplate;
    private GameCanvas3 scene;
    // 血条
    private Image barImage;

    // 移动方向
    private int moveDir;
    // 坐标X
    private int posX;
    // 坐标Y
    private int posY;
    // 开始坐标X
    private int homeX;
    // 藤蔓方向
    private int vineSide;
    // 攻击力
    private int damage = 100;
    // 血量
    private int hp = 2000;
    // 移动计时
    private int walkTick = 0;
    //初始化定时器
    private int barTimer;
    // 血条X坐标
    private int barX = 250;
    // 黄色血条宽度
    private int barFill;
    // 红色血条宽度
    private int trailFill;
    // 等待时间
    private int chargeTimer = 0;
    // 红色血条对应的血量
    private int trailHp;
    // 每根藤蔓的出现计时
    private int[] vineTimers;

    // 攻击蓄力状态
    private boolean charging = false;
    // 藤显示状态
    private boolean vineAttack = false;
    // 确保血量动画完成
    private boolean barFull = false;
    // 死亡状态
    private boolean dead = false;
    // 受击动画状态
    private boolean hitShown = false;
    // 暴击动画状态
    private boolean critShown = false;

    /**
     * The death, hit and critical sprites are copied from the ones passed in, so advancing their
     * frames here leaves the caller's sprites alone.
     */
    public Boss2(int x, int y, Sprite deathSrc, GameCanvas3 scene, Sprite hitSrc, Sprite critSrc) {
        this.scene = scene;
        bossSprite = new Sprite("/game1/spx/bawang.sprite", "/game1/spx/bawang.png");
        deathEffect = new Sprite(deathSrc);
        hitEffect = new Sprite(hitSrc);
        critEffect = new Sprite(critSrc);
        bossSprite.setX(x);
        bossSprite.setY(y);
        posX = x;
        posY = y;
        homeX = x;
        initVines();
    }

    /**
     * All five vines are copies of one template sprite, which is dropped afterwards. vineTimers and
     * vines always have the same length (5). The later code reads vines[4] as the last vine, so that
     * length must stay at 5.
     */
    private void initVines() {
        vineTimers = new int[5];
        vines = new Sprite[vineTimers.length];
        vineTemplate = new Sprite("/game1/spx/tengtiao.sprite", "/game1/spx/tengtiao.png");
        try {
            for (int i = 0; i < vines.length; i++) {
                vines[i] = new Sprite(vineTemplate);
            }
            // An IOException is swallowed here, which leaves barImage null. The bar is then drawn
            // with a null image.
            barImage = Image.createImage("/game1/xuetiao2.png");
        } catch (IOException e) {
        }
        vineTemplate = null;
    }

    /**
     * Runs once per frame and does both logic and drawing. Before storyLine 296 only the boss
     * sprite is drawn and animated. After that the order is: hit checks, health bar, attack or
     * walk state, death, then the hit and critical effect overlays.
     */
    public final void updateAndDraw(int cameraX, int cameraY, int playerX, int playerY, int shake, Graphics g) {
        if (!GameData.sideQuestTaken) {
            // Fires only once, because storyActive is set before the fake key release and the
            // check requires it to be false.
            if (posX - cameraX < playerX + 100 && !GameData.storyActive && GameData.storyLine == 284) {
                GameData.storyActive = true;
                scene.keyReleased(0);
            }
            // 战斗开始前只绘制怪物
            if (GameData.storyLine < 296) {
                bossSprite.setX(posX - cameraX);
                bossSprite.setY(posY + cameraY + shake);
                bossSprite.paint(g);
                bossSprite.nextFrame();
                return;
            }
        }
        bossSprite.setX(posX - cameraX);
        bossSprite.setY(posY + cameraY + shake);
        if (!dead) {
            bossSprite.paint(g);
        }
        bossSprite.nextFrame();
        // Melee only connects when the boss and player stand on the same ground row, where the
        // boss y is the player y plus 10.
        if (posY + cameraY == playerY + 10) {
            if ((!scene.shotActive && !scene.magicActive) || scene.heroDown) {
                if (!scene.heroDown) {
                    if (scene.facing == 0) {
                        // A hit lands on the attack frame four from the end, and only when the
                        // boss is within 50 px on the side the player faces.
                        if (posX - cameraX > playerX - 50 && posX - cameraX <= playerX && scene.actionCode > 10 && scene.playerAnim.getFrame() == scene.playerAnim.getFrameCount() - 4 && hp > 0) {
                            // Crit roll: the shift clears the sign bit, so the result is 0..99.
                            // The chance in percent is PlayerStats.critChance. A crit doubles
                            // attack, for example 120 becomes 240.
                            if ((scene.random.nextInt() >>> 1) % 100 < PlayerStats.critChance) {
                                takeSureHit(PlayerStats.attack << 1);
                                scene.shakeRequested = true;
                                scene.bigShake = true;
                                scene.damageNumbers[1] = 10;
                                scene.criticalHit = true;
                            } else {
                                scene.criticalHit = false;
                                takeBlow(PlayerStats.attack);
                                scene.damageNumbers[1] = 50;
                            }
                            scene.damageShown = PlayerStats.attack;
                            scene.damageNumbers[0] = posX;
                        }
                    } else if (scene.facing == 1 && posX - cameraX < playerX + 50 && posX - cameraX >= playerX && scene.actionCode > 10 && scene.playerAnim.getFrame() == scene.playerAnim.getFrameCount() - 4
                            && hp > 0) {
                        if ((scene.random.nextInt() >>> 1) % 100 < PlayerStats.critChance) {
                            takeSureHit(PlayerStats.attack << 1);
                            scene.shakeRequested = true;
                            scene.bigShake = true;
                            scene.damageNumbers[1] = 10;
                            scene.criticalHit = true;
                        } else {
                            scene.criticalHit = false;
                            takeBlow(PlayerStats.attack);
                            scene.damageNumbers[1] = 50;
                        }
                        scene.damageShown = PlayerStats.attack;
                        scene.damageNumbers[0] = posX;
                    }
                }
            } else if (scene.actionCode == 13) {
                // Skill 13 and skill 15 hit within 30 px of scene.shotX. The skill state is
                // then reset whether or not the boss still has hp, so a skill can only land once.
                if (posX - cameraX >= scene.shotX - 30 && posX - cameraX < scene.shotX + 30) {
                    if (hp > 0) {
                        if ((scene.random.nextInt() >>> 1) % 100 < PlayerStats.critChance) {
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
            } else if (scene.actionCode == 15) {
                if (posX - cameraX >= scene.shotX - 30 && posX - cameraX < scene.shotX + 30) {
                    if (hp > 0) {
                        if ((scene.random.nextInt() >>> 1) % 100 < PlayerStats.critChance) {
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
            } else if ((scene.actionCode == 11 || scene.magicActive && scene.magicSprite.getFrame() == 1) && posX - cameraX >= scene.magicX - 30 && posX - cameraX < scene.magicX + 30) {
                if (hp > 0) {
                    if ((scene.random.nextInt() >>> 1) % 100 < PlayerStats.critChance) {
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
        // The bar waits 20 frames, then slides in from x=250 in steps of 20 px. It stops at barX=10,
        // since 250 - 12*20 = 10. It then fills to 212 px in steps of 4 px before it starts
        // tracking hp.
        if (barTimer < 20) {
            barTimer++;
        } else {
            if (barX > 10) {
                barX -= 20;
            } else if (!barFull) {
                if (barFill < 212) {
                    barFill += 4;
                } else {
                    barFull = true;
                }
            } else {
                // 212 px stands for 2000 hp, so 1000 hp is 106 px. The red bar trails hp by 6 per
                // frame. It snaps up if hp rises.
                barFill = (hp * 212) / 2000;
                trailFill = (trailHp * 212) / 2000;
                if (trailHp < hp) {
                    trailHp = hp;
                } else if (trailHp > hp) {
                    trailHp -= 6;
                }
            }
            if (!dead) {
                g.drawImage(barImage, barX, 80, 20);
                g.drawImage(GameHud.xgImage, barX + 85, 81, 20);
                GameHud.drawNumberRightAligned(g, barX + 83, 81, hp);
                GameHud.drawNumberLeftAligned(g, barX + 94, 81, 2000);
                g.setColor(255, 75, 105);
                g.fillRect(barX + 6, 92, trailFill, 9);
                g.setColor(255, 255, 0);
                g.fillRect(barX + 6, 92, barFill, 9);
            }
        }
        // Within 100 px of the player, the boss turns toward them and starts charging. This is
        // skipped while a vine attack is running, and so are walking and charging while it dies.
        if (!charging && Math.abs(playerX - (posX - cameraX)) <= 100 && !vineAttack && hp > 0) {
            charging = true;
            setFacing(posX - cameraX < playerX ? 2 : 1);
        }
        // The vine attack also keeps running after death.
        if (dead || vineAttack) {
            if (bossSprite.getAction() == 2 && bossSprite.getFrame() == bossSprite.getFrameCount() - 1) {
                bossSprite.setAction(0);
            }
            // Each vine starts counting only after the one before it has passed 6, so they come
            // out one after another. Counters stop at 10.
            if (vineTimers[0] < 10) {
                vineTimers[0]++;
            }
            for (int i = 0; i < vineTimers.length; i++) {
                // 前一根藤蔓出现后，下一根才开始计时
                if (i > 0 && vineTimers[i - 1] > 6 && vineTimers[i] < 10) {
                    vineTimers[i]++;
                }
                vines[i].setY(posY + cameraY);
                // Vines step out 30 px apart on the side the boss faced when the attack began. The
                // first is 30 px out, the fifth 150 px out.
                if (vineSide == 0) {
                    vines[i].setX((posX - cameraX) - 30 - (i * 30));
                } else if (vineSide == 1) {
                    vines[i].setX((posX - cameraX) + 30 + (i * 30));
                }
                if (vineTimers[i] > 6) {
                    if (vines[i].getFrame() < vines[i].getFrameCount() - 1) {
                        vines[i].nextFrame();
                    }
                    // Frames 5 and 9 of the grow sequence are the damage frames. Each vine can
                    // therefore check the player twice.
                    if (vines[i].getAction() == 0 && (vines[i].getFrame() == 5 || vines[i].getFrame() == 9)) {
                        if (vineSide == 0) {
                            checkVineHit(cameraX, cameraY, playerX, playerY, (-30) - (i * 30));
                        } else if (vineSide == 1) {
                            checkVineHit(cameraX, cameraY, playerX, playerY, 30 + (i * 30));
                        }
                    }
                    if (vines[i].getAction() == 0 && vines[i].getFrame() == vines[i].getFrameCount() - 1) {
                        vines[i].setAction(1);
                    }
                    if (vines[i].getFrame() < vines[i].getFrameCount() - 1) {
                        vines[i].paint(g);
                    }
                }
            }
            // The attack ends when the last vine finishes its retract sequence.
            if (vines[4].getAction() == 1 && vines[4].getFrame() == vines[4].getFrameCount() - 1) {
                vineAttack = false;
            }
        } else if (!charging && hp > 0) {
            walkTick++;
            // Walking stays within about ±80 px of homeX. Past that, the boss turns back on each
            // 70th tick.
            if (posX - homeX < -80) {
                if (walkTick % 70 == 0) {
                    moveDir = 2;
                    setFacing(moveDir);
                }
            } else if (posX - homeX > 80) {
                if (walkTick % 70 == 0) {
                    moveDir = 1;
                    setFacing(moveDir);
                }
            } else if (walkTick % 50 == 0) {
                if ((unnamed.GameCanvas.random.nextInt() >>> 1) % 100 < 60) {
                    moveDir = (unnamed.GameCanvas.random.nextInt() >>> 1) % 3;
                } else if ((unnamed.GameCanvas.random.nextInt() >>> 1) % 100 < 50) {
                    moveDir = 0;
                }
                if (Math.abs(playerX - (posX - cameraX)) <= 150) {
                    if (playerX < posX - cameraX) {
                        moveDir = 1;
                    }
                    if (playerX > posX - cameraX) {
                        moveDir = 2;
                    }
                }
                setFacing(moveDir);
            }
            if (moveDir != 0) {
                if (bossSprite.getAction() != 1) {
                    bossSprite.setAction(1);
                }
            } else if (bossSprite.getAction() != 0) {
                bossSprite.setAction(0);
            }
            if (moveDir == 1) {
                posX--;
            } else if (moveDir == 2) {
                posX++;
            }
        } else if (hp > 0) {
            // The charge lasts 30 frames. Then every vine resets and the boss locks its vine side
            // from the sprite facing, where facing 0 maps to vineSide 0 and facing 2 maps to vineSide 1.
            chargeTimer++;
            if (chargeTimer > 30) {
                charging = false;
                chargeTimer = 0;
                vineAttack = true;
                for (int i = 0; i < vines.length; i++) {
                    vineTimers[i] = 0;
                    vines[i].setAction(0);
                }
                bossSprite.setAction(2);
                if (bossSprite.getTransform() == 0) {
                    vineSide = 0;
                } else if (bossSprite.getTransform() == 2) {
                    vineSide = 1;
                }
            }
        }
        // Death effects that are guarded by !dead repeat every frame until the death sequence ends.
        if (hp <= 0) {
            if (!dead) {
                GameCanvas3.goalReached = true;
                if (GameData.mainQuestTaken) {
                    GameData.mainQuestState = 2;
                    if (!GameData.storyActive && GameData.storyLine == 296) {
                        GameData.storyActive = true;
                        scene.keyReleased(0);
                    }
                }
                if (GameData.sideQuestTaken) {
                    GameData.sideQuestState = 2;
                }
            }
            // Sequence 3 marks death. Setting it makes sure experience (15 × expMultiplier) is
            // granted only once.
            if (bossSprite.getAction() != 3) {
                bossSprite.setAction(3);
                scene.leveledUp = PlayerStats.addExp(15 * PlayerStats.expMultiplier);
                scene.expShown = true;
                scene.expMessage = "获得" + (15 * PlayerStats.expMultiplier) + "经验!";
            }
            // 播放死亡动画
            if (deathEffect.getFrame() < deathEffect.getFrameCount() - 1) {
                deathEffect.setX(posX - cameraX);
                deathEffect.setY(posY + cameraY);
                deathEffect.nextFrame();
                deathEffect.paint(g);
            }
            // dead hides the boss sprite and its health bar once the last death frame is reached.
            if (bossSprite.getFrame() == bossSprite.getFrameCount() - 1) {
                dead = true;
            }
        }
        if (scene.playerAnim.getAction() == 1 && scene.playerAnim.getFrame() == scene.playerAnim.getFrameCount() - 1) {
            scene.actionCode = 0;
            scene.applyAction();
        }
        if (hitShown) {
            if (hitEffect.getFrame() < hitEffect.getFrameCount() - 1) {
                hitEffect.setX(posX - cameraX);
                hitEffect.setY((posY + cameraY) - 40);
                hitEffect.nextFrame();
                hitEffect.paint(g);
            } else {
                hitShown = false;
            }
        }
        if (critShown) {
            if (critEffect.getFrame() < critEffect.getFrameCount() - 1) {
                critEffect.setX(posX - cameraX);
                critEffect.setY((posY + cameraY) - 40);
                critEffect.nextFrame();
                critEffect.paint(g);
                // While the critical effect plays, the rest of the frame is skipped.
                return;
            }
            critShown = false;
        }
    }

    /**
     * A normal hit shows the hit effect. hp may go below zero here, and anything <= 0 counts as
     * dead.
     */
    private void takeBlow(int damage) {
        hp -= damage;
        hitEffect.setAction(0);
        hitShown = true;
    }

    /**
     * Same as takeBlow, but shows the critical effect instead.
     */
    private void takeSureHit(int damage) {
        hp -= damage;
        critEffect.setAction(0);
        critShown = true;
    }

    // 藤蔓命中玩家判定
    private void checkVineHit(int cameraX, int cameraY, int playerX, int playerY, int vineOffset) {
        boolean canBeHit;
        if (scene.playerAnim.getAction() != 18 && Math.abs(playerX - ((posX - cameraX) + vineOffset)) < 16 && posY + cameraY == playerY + 10) {
            if (scene.shotActive || scene.magicActive || scene.heroDown) {
                canBeHit = false;
            } else {
                canBeHit = true;
            }
            if (canBeHit) {
                if (PlayerStats.hp > 0) {
                    // Dodge chance in percent is PlayerStats.dodgeChance. A dodge skips damage
                    // completely.
                    if ((scene.random.nextInt() >>> 1) % 100 < PlayerStats.dodgeChance) {
                        scene.missShown = true;
                        scene.missX = playerX;
                        scene.missY = playerY;
                        return;
                    }
                    scene.shakeRequested = true;
                    PlayerStats.hp -= damage;
                    scene.showHurtNumber();
                    scene.actionCode = 1;
                    scene.applyAction();
                    scene.criticalHit = false;
                    scene.damageShown = damage;
                    scene.keyReleased(0);
                } else if (scene.playerAnim.getAction() != 8) {
                    scene.actionCode = 7;
                    scene.applyAction();
                }
            }
        }
    }

    /**
     * Direction 1 sets transform 0 on every sequence, and direction 2 sets transform 2. The sprite is left
     * on sequence 0. Other values only reset the sequence.
     */
    private void setFacing(int dir) {
        for (int index = 0; index < bossSprite.getActionCount(); index++) {
            if (dir == 1) {
                bossSprite.setAction(index);
                bossSprite.setTransform(0);
            } else if (dir == 2) {
                bossSprite.setAction(index);
                bossSprite.setTransform(2);
            }
        }
        bossSprite.setAction(0);
    }
}
