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
    private Sprite sp;
    // 死亡动画
    private Sprite finaly;
    // 藤蔓
    private Sprite[] teng;
    // 受击精灵
    private Sprite duck;
    // 暴击精灵
    private Sprite freeze;
    // 藤
    private Sprite tiao;
    private GameCanvas3 canvas;
    // 血条
    private Image xuetiao;

    // 移动方向
    private int Reincarnation;
    // 坐标X
    private int x;
    // 坐标Y
    private int y;
    // 开始坐标X
    private int startX;
    // 藤蔓方向
    private int face;
    // 攻击力
    private int atk = 100;
    // 血量
    private int hp = 2000;
    // 移动计时
    private int walkTick = 0;
    //初始化定时器
    private int hudTimer;
    // 血条X坐标
    private int bx = 250;
    // 黄色血条宽度
    private int hpw;
    // 红色血条宽度
    private int hpwidth;
    // 等待时间
    private int needWait = 0;
    // 红色血条对应的血量
    private int shownHp;
    // 每根藤蔓的出现计时
    private int[] tengWait;

    // 攻击蓄力状态
    private boolean jf = false;
    // 藤显示状态
    private boolean jf2 = false;
    // 确保血量动画完成
    private boolean hpcg = false;
    // 死亡状态
    private boolean sw = false;
    // 受击动画状态
    private boolean jf3 = false;
    // 暴击动画状态
    private boolean jf4 = false;

    /**
     * The death, hit and critical sprites are copied from the ones passed in, so advancing their
     * frames here leaves the caller's sprites alone.
     */
    public Boss2(int x2, int y2, Sprite sprite, GameCanvas3 canvas2, Sprite sprite2, Sprite sprite3) {
        canvas = canvas2;
        sp = new Sprite("/game1/spx/bawang.sprite", "/game1/spx/bawang.png");
        finaly = new Sprite(sprite);
        duck = new Sprite(sprite2);
        freeze = new Sprite(sprite3);
        sp.setX(x2);
        sp.setY(y2);
        x = x2;
        y = y2;
        startX = x2;
        initSprite();
    }

    /**
     * All five vines are copies of one template sprite, which is dropped afterwards. tengWait and
     * teng always have the same length (5). The later code reads teng[4] as the last vine, so that
     * length must stay at 5.
     */
    private void initSprite() {
        tengWait = new int[5];
        teng = new Sprite[tengWait.length];
        tiao = new Sprite("/game1/spx/tengtiao.sprite", "/game1/spx/tengtiao.png");
        try {
            for (int i = 0; i < teng.length; i++) {
                teng[i] = new Sprite(tiao);
            }
            // An IOException is swallowed here, which leaves xuetiao null. The bar is then drawn
            // with a null image.
            xuetiao = Image.createImage("/game1/xuetiao2.png");
        } catch (IOException e) {
        }
        tiao = null;
    }

    /**
     * Runs once per frame and does both logic and drawing. Before storyLine 296 only the boss
     * sprite is drawn and animated. After that the order is: hit checks, health bar, attack or
     * walk state, death, then the hit and critical effect overlays.
     */
    public final void update(int cameraX, int cameraY, int playerX, int playerY, int groundY, Graphics g) {
        if (!GameData.sideQuestTaken) {
            // Fires only once, because storyActive is set before the fake key release and the
            // check requires it to be false.
            if (x - cameraX < playerX + 100 && !GameData.storyActive && GameData.storyLine == 284) {
                GameData.storyActive = true;
                canvas.keyReleased(0);
            }
            // 战斗开始前只绘制怪物
            if (GameData.storyLine < 296) {
                sp.setX(x - cameraX);
                sp.setY(y + cameraY + groundY);
                sp.paint(g);
                sp.nextFrame();
                return;
            }
        }
        sp.setX(x - cameraX);
        sp.setY(y + cameraY + groundY);
        if (!sw) {
            sp.paint(g);
        }
        sp.nextFrame();
        // Melee only connects when the boss and player stand on the same ground row, where the
        // boss y is the player y plus 10.
        if (y + cameraY == playerY + 10) {
            if ((!canvas.shotActive && !canvas.magicActive) || canvas.heroDown) {
                if (!canvas.heroDown) {
                    if (canvas.facing == 0) {
                        // A hit lands on the attack frame four from the end, and only when the
                        // boss is within 50 px on the side the player faces.
                        if (x - cameraX > playerX - 50 && x - cameraX <= playerX && canvas.actionCode > 10 && canvas.playerAnim.getFrame() == canvas.playerAnim.getFrameCount() - 4 && hp > 0) {
                            // Crit roll: the shift clears the sign bit, so the result is 0..99.
                            // The chance in percent is PlayerStats.critChance. A crit doubles
                            // attack, for example 120 becomes 240.
                            if ((canvas.random.nextInt() >>> 1) % 100 < PlayerStats.critChance) {
                                takeCriticalDamage(PlayerStats.attack << 1);
                                canvas.shakeRequested = true;
                                canvas.bigShake = true;
                                canvas.damageNumbers[1] = 10;
                                canvas.criticalHit = true;
                            } else {
                                canvas.criticalHit = false;
                                takeDamage(PlayerStats.attack);
                                canvas.damageNumbers[1] = 50;
                            }
                            canvas.damageShown = PlayerStats.attack;
                            canvas.damageNumbers[0] = x;
                        }
                    } else if (canvas.facing == 1 && x - cameraX < playerX + 50 && x - cameraX >= playerX && canvas.actionCode > 10 && canvas.playerAnim.getFrame() == canvas.playerAnim.getFrameCount() - 4
                            && hp > 0) {
                        if ((canvas.random.nextInt() >>> 1) % 100 < PlayerStats.critChance) {
                            takeCriticalDamage(PlayerStats.attack << 1);
                            canvas.shakeRequested = true;
                            canvas.bigShake = true;
                            canvas.damageNumbers[1] = 10;
                            canvas.criticalHit = true;
                        } else {
                            canvas.criticalHit = false;
                            takeDamage(PlayerStats.attack);
                            canvas.damageNumbers[1] = 50;
                        }
                        canvas.damageShown = PlayerStats.attack;
                        canvas.damageNumbers[0] = x;
                    }
                }
            } else if (canvas.actionCode == 13) {
                // Skill 13 and skill 15 hit within 30 px of canvas.shotX. The skill state is
                // then reset whether or not the boss still has hp, so a skill can only land once.
                if (x - cameraX >= canvas.shotX - 30 && x - cameraX < canvas.shotX + 30) {
                    if (hp > 0) {
                        if ((canvas.random.nextInt() >>> 1) % 100 < PlayerStats.critChance) {
                            takeCriticalDamage(PlayerStats.attack << 1);
                            canvas.shakeRequested = true;
                            canvas.bigShake = true;
                            canvas.damageNumbers[1] = 10;
                            canvas.criticalHit = true;
                        } else {
                            canvas.criticalHit = false;
                            takeCriticalDamage(PlayerStats.attack);
                            canvas.damageNumbers[1] = 50;
                        }
                        canvas.damageShown = PlayerStats.attack;
                        canvas.damageNumbers[0] = x;
                    }
                    canvas.endCast();
                    canvas.shotActive = false;
                    canvas.skillTimer = 0;
                    canvas.shotSteps = 0;
                    canvas.shotFlying = false;
                    canvas.actionCode = 0;
                    canvas.shotX = 0;
                    canvas.applyAction();
                }
            } else if (canvas.actionCode == 15) {
                if (x - cameraX >= canvas.shotX - 30 && x - cameraX < canvas.shotX + 30) {
                    if (hp > 0) {
                        if ((canvas.random.nextInt() >>> 1) % 100 < PlayerStats.critChance) {
                            takeCriticalDamage(PlayerStats.attack << 1);
                            canvas.shakeRequested = true;
                            canvas.bigShake = true;
                            canvas.damageNumbers[1] = 10;
                            canvas.criticalHit = true;
                        } else {
                            canvas.criticalHit = false;
                            takeCriticalDamage(PlayerStats.attack);
                            canvas.damageNumbers[1] = 50;
                        }
                        canvas.damageShown = PlayerStats.attack;
                        canvas.damageNumbers[0] = x;
                    }
                    canvas.endCast();
                    canvas.shotActive = false;
                    canvas.skillTimer = 0;
                    canvas.shotSteps = 0;
                    canvas.shotFlying = false;
                    canvas.actionCode = 0;
                    canvas.shotX = 0;
                    canvas.applyAction();
                }
            } else if ((canvas.actionCode == 11 || canvas.magicActive && canvas.magicSprite.getFrame() == 1) && x - cameraX >= canvas.magicX - 30 && x - cameraX < canvas.magicX + 30) {
                if (hp > 0) {
                    if ((canvas.random.nextInt() >>> 1) % 100 < PlayerStats.critChance) {
                        takeCriticalDamage(PlayerStats.attack << 1);
                        canvas.shakeRequested = true;
                        canvas.bigShake = true;
                        canvas.damageNumbers[1] = 10;
                        canvas.criticalHit = true;
                    } else {
                        canvas.criticalHit = false;
                        takeCriticalDamage(PlayerStats.attack);
                        canvas.damageNumbers[1] = 50;
                    }
                    canvas.damageShown = PlayerStats.attack;
                    canvas.damageNumbers[0] = x;
                }
                canvas.endCast();
            }
        }
        // The bar waits 20 frames, then slides in from x=250 in steps of 20 px. It stops at bx=10,
        // since 250 - 12*20 = 10. It then fills to 212 px in steps of 4 px before it starts
        // tracking hp.
        if (hudTimer < 20) {
            hudTimer++;
        } else {
            if (bx > 10) {
                bx -= 20;
            } else if (!hpcg) {
                if (hpw < 212) {
                    hpw += 4;
                } else {
                    hpcg = true;
                }
            } else {
                // 212 px stands for 2000 hp, so 1000 hp is 106 px. The red bar trails hp by 6 per
                // frame. It snaps up if hp rises.
                hpw = (hp * 212) / 2000;
                hpwidth = (shownHp * 212) / 2000;
                if (shownHp < hp) {
                    shownHp = hp;
                } else if (shownHp > hp) {
                    shownHp -= 6;
                }
            }
            if (!sw) {
                g.drawImage(xuetiao, bx, 80, 20);
                g.drawImage(GameHud.xgImage, bx + 85, 81, 20);
                GameHud.drawNumberRightAligned(g, bx + 83, 81, hp);
                GameHud.drawNumberLeftAligned(g, bx + 94, 81, 2000);
                g.setColor(255, 75, 105);
                g.fillRect(bx + 6, 92, hpwidth, 9);
                g.setColor(255, 255, 0);
                g.fillRect(bx + 6, 92, hpw, 9);
            }
        }
        // Within 100 px of the player, the boss turns toward them and starts charging. This is
        // skipped while a vine attack is running, and so are walking and charging while it dies.
        if (!jf && Math.abs(playerX - (x - cameraX)) <= 100 && !jf2 && hp > 0) {
            jf = true;
            setAttackDirection(x - cameraX < playerX ? 2 : 1);
        }
        // The vine attack also keeps running after death.
        if (sw || jf2) {
            if (sp.getAction() == 2 && sp.getFrame() == sp.getFrameCount() - 1) {
                sp.setAction(0);
            }
            // Each vine starts counting only after the one before it has passed 6, so they come
            // out one after another. Counters stop at 10.
            if (tengWait[0] < 10) {
                tengWait[0]++;
            }
            for (int i = 0; i < tengWait.length; i++) {
                // 前一根藤蔓出现后，下一根才开始计时
                if (i > 0 && tengWait[i - 1] > 6 && tengWait[i] < 10) {
                    tengWait[i]++;
                }
                teng[i].setY(y + cameraY);
                // Vines step out 30 px apart on the side the boss faced when the attack began. The
                // first is 30 px out, the fifth 150 px out.
                if (face == 0) {
                    teng[i].setX((x - cameraX) - 30 - (i * 30));
                } else if (face == 1) {
                    teng[i].setX((x - cameraX) + 30 + (i * 30));
                }
                if (tengWait[i] > 6) {
                    if (teng[i].getFrame() < teng[i].getFrameCount() - 1) {
                        teng[i].nextFrame();
                    }
                    // Frames 5 and 9 of the grow sequence are the damage frames. Each vine can
                    // therefore check the player twice.
                    if (teng[i].getAction() == 0 && (teng[i].getFrame() == 5 || teng[i].getFrame() == 9)) {
                        if (face == 0) {
                            checkVineHit(cameraX, cameraY, playerX, playerY, (-30) - (i * 30));
                        } else if (face == 1) {
                            checkVineHit(cameraX, cameraY, playerX, playerY, 30 + (i * 30));
                        }
                    }
                    if (teng[i].getAction() == 0 && teng[i].getFrame() == teng[i].getFrameCount() - 1) {
                        teng[i].setAction(1);
                    }
                    if (teng[i].getFrame() < teng[i].getFrameCount() - 1) {
                        teng[i].paint(g);
                    }
                }
            }
            // The attack ends when the last vine finishes its retract sequence.
            if (teng[4].getAction() == 1 && teng[4].getFrame() == teng[4].getFrameCount() - 1) {
                jf2 = false;
            }
        } else if (!jf && hp > 0) {
            walkTick++;
            // Walking stays within about ±80 px of startX. Past that, the boss turns back on each
            // 70th tick.
            if (x - startX < -80) {
                if (walkTick % 70 == 0) {
                    Reincarnation = 2;
                    setAttackDirection(Reincarnation);
                }
            } else if (x - startX > 80) {
                if (walkTick % 70 == 0) {
                    Reincarnation = 1;
                    setAttackDirection(Reincarnation);
                }
            } else if (walkTick % 50 == 0) {
                if ((unnamed.GameCanvas.random.nextInt() >>> 1) % 100 < 60) {
                    Reincarnation = (unnamed.GameCanvas.random.nextInt() >>> 1) % 3;
                } else if ((unnamed.GameCanvas.random.nextInt() >>> 1) % 100 < 50) {
                    Reincarnation = 0;
                }
                if (Math.abs(playerX - (x - cameraX)) <= 150) {
                    if (playerX < x - cameraX) {
                        Reincarnation = 1;
                    }
                    if (playerX > x - cameraX) {
                        Reincarnation = 2;
                    }
                }
                setAttackDirection(Reincarnation);
            }
            if (Reincarnation != 0) {
                if (sp.getAction() != 1) {
                    sp.setAction(1);
                }
            } else if (sp.getAction() != 0) {
                sp.setAction(0);
            }
            if (Reincarnation == 1) {
                x--;
            } else if (Reincarnation == 2) {
                x++;
            }
        } else if (hp > 0) {
            // The charge lasts 30 frames. Then every vine resets and the boss locks its vine side
            // from the sprite facing, where facing 0 maps to face 0 and facing 2 maps to face 1.
            needWait++;
            if (needWait > 30) {
                jf = false;
                needWait = 0;
                jf2 = true;
                for (int i = 0; i < teng.length; i++) {
                    tengWait[i] = 0;
                    teng[i].setAction(0);
                }
                sp.setAction(2);
                if (sp.getTransform() == 0) {
                    face = 0;
                } else if (sp.getTransform() == 2) {
                    face = 1;
                }
            }
        }
        // Death effects that are guarded by !sw repeat every frame until the death sequence ends.
        if (hp <= 0) {
            if (!sw) {
                GameCanvas3.goalReached = true;
                if (GameData.mainQuestTaken) {
                    GameData.mainQuestState = 2;
                    if (!GameData.storyActive && GameData.storyLine == 296) {
                        GameData.storyActive = true;
                        canvas.keyReleased(0);
                    }
                }
                if (GameData.sideQuestTaken) {
                    GameData.sideQuestState = 2;
                }
            }
            // Sequence 3 marks death. Setting it makes sure experience (15 × expMultiplier) is
            // granted only once.
            if (sp.getAction() != 3) {
                sp.setAction(3);
                canvas.leveledUp = PlayerStats.addExp(15 * PlayerStats.expMultiplier);
                canvas.expShown = true;
                canvas.expMessage = "获得" + (15 * PlayerStats.expMultiplier) + "经验!";
            }
            // 播放死亡动画
            if (finaly.getFrame() < finaly.getFrameCount() - 1) {
                finaly.setX(x - cameraX);
                finaly.setY(y + cameraY);
                finaly.nextFrame();
                finaly.paint(g);
            }
            // sw hides the boss sprite and its health bar once the last death frame is reached.
            if (sp.getFrame() == sp.getFrameCount() - 1) {
                sw = true;
            }
        }
        if (canvas.playerAnim.getAction() == 1 && canvas.playerAnim.getFrame() == canvas.playerAnim.getFrameCount() - 1) {
            canvas.actionCode = 0;
            canvas.applyAction();
        }
        if (jf3) {
            if (duck.getFrame() < duck.getFrameCount() - 1) {
                duck.setX(x - cameraX);
                duck.setY((y + cameraY) - 40);
                duck.nextFrame();
                duck.paint(g);
            } else {
                jf3 = false;
            }
        }
        if (jf4) {
            if (freeze.getFrame() < freeze.getFrameCount() - 1) {
                freeze.setX(x - cameraX);
                freeze.setY((y + cameraY) - 40);
                freeze.nextFrame();
                freeze.paint(g);
                // While the critical effect plays, the rest of the frame is skipped.
                return;
            }
            jf4 = false;
        }
    }

    /**
     * A normal hit shows the hit effect. hp may go below zero here, and anything <= 0 counts as
     * dead.
     */
    private void takeDamage(int damage) {
        hp -= damage;
        duck.setAction(0);
        jf3 = true;
    }

    /**
     * Same as takeDamage, but shows the critical effect instead.
     */
    private void takeCriticalDamage(int damage) {
        hp -= damage;
        freeze.setAction(0);
        jf4 = true;
    }

    // 藤蔓命中玩家判定
    private void checkVineHit(int offsetX, int offsetY, int playerX, int playerY, int teng2x) {
        boolean canBeHit;
        if (canvas.playerAnim.getAction() != 18 && Math.abs(playerX - ((x - offsetX) + teng2x)) < 16 && y + offsetY == playerY + 10) {
            if (canvas.shotActive || canvas.magicActive || canvas.heroDown) {
                canBeHit = false;
            } else {
                canBeHit = true;
            }
            if (canBeHit) {
                if (PlayerStats.hp > 0) {
                    // Dodge chance in percent is PlayerStats.dodgeChance. A dodge skips damage
                    // completely.
                    if ((canvas.random.nextInt() >>> 1) % 100 < PlayerStats.dodgeChance) {
                        canvas.missShown = true;
                        canvas.missX = playerX;
                        canvas.missY = playerY;
                        return;
                    }
                    canvas.shakeRequested = true;
                    PlayerStats.hp -= atk;
                    canvas.showHurtNumber();
                    canvas.actionCode = 1;
                    canvas.applyAction();
                    canvas.criticalHit = false;
                    canvas.damageShown = atk;
                    canvas.keyReleased(0);
                } else if (canvas.playerAnim.getAction() != 8) {
                    canvas.actionCode = 7;
                    canvas.applyAction();
                }
            }
        }
    }

    /**
     * Direction 1 sets transform 0 on every sequence, and direction 2 sets transform 2. The sprite is left
     * on sequence 0. Other values only reset the sequence.
     */
    private void setAttackDirection(int i) {
        for (int index = 0; index < sp.getActionCount(); index++) {
            if (i == 1) {
                sp.setAction(index);
                sp.setTransform(0);
            } else if (i == 2) {
                sp.setAction(index);
                sp.setTransform(2);
            }
        }
        sp.setAction(0);
    }
}
