package EvtaVex;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameCanvas;
import unnamed.GameHud;
import unnamed.Sprite;

/**
 * Boss enemy controller:
 * - Handles movement, animation states, hit effects, and damage resolution.
 * - Projectile volley system with collision detection against the player.
 * - Boss HP bar and defeat sequence interaction with GameCanvas3.
 */
public final class BossEnemy {
    private GameCanvas3 boss_GameCanvas3;
    private Sprite damage;
    private Sprite Damage_Animatio;
    private Sprite dainiu;
    private Sprite hit_1;
    private Sprite hit_2;
    private Sprite die;
    private Sprite[] crs;

    private int[][] crPos;
    private int[] crs1;

    private Image hxt;

    private int current = 0;
    private int cbf = 0;
    private int qihp = 4000;
    private int mhp;

    private int tg = 0;
    private int move = 0;
    private int startX;

    private int bxd;

    private int ylhp = 250;
    private int yels;


    private int cinit;
    private boolean xuel;
    private boolean isDead;
    private boolean hit1;
    private boolean hit2;

    private boolean cr;
    private boolean crddd;
    private boolean[] crsk;


    /**
     * Creates an enemy boss with initial world-space position and references to player-side FX sprites.
     */
    public BossEnemy(int X, int Y, Sprite Die, GameCanvas3 XYJ,
            Sprite Hit_1, Sprite Hit_2) {
        boss_GameCanvas3 = XYJ;
        die = Die;

        damage = new Sprite("/game1/spx/huoyanmo.sprite",
                "/game1/spx/huoyanmo.png");
        Damage_Animatio = new Sprite("/game1/spx/zdxg.sprite",
                "/game1/spx/zdxg.png");
        dainiu = new Sprite("/game1/spx/hq.sprite", "/game1/spx/hq.png");

        hit_1 = new Sprite(Hit_1);
        hit_2 = new Sprite(Hit_2);

        damage.setX(X);
        damage.setY(Y);

        current = X;
        cbf = Y;
        startX = X;

        init_cr();
    }

    /**
     * Initializes the projectile volley arrays and cached HUD image.
     */
    private void init_cr() {
        crPos = new int[5][2];
        crsk = new boolean[crPos.length];
        crs1 = new int[crPos.length];

        crs = new Sprite[crPos.length];
        try {
            for (int i = 0; i < crPos.length; i++) {
                crs[i] = new Sprite(Damage_Animatio);
            }
            hxt = Image.createImage("/game1/xuetiao2.png");
        } catch (IOException e) {
        }
        // The template sprite is dropped after the five copies are made; it is not used again.
        Damage_Animatio = null;
    }

    /**
     * Main boss update: moves, updates animations, draws the HP bar and projectiles, and scores hits.
     */
    public final void go(int dx, int dy, int x, int y, int Dy,
            Graphics graphics) {

        if (!GameData.sideQuestTaken) {
            if (this.current - dx < x + 100) {
                if (!GameData.storyActive && GameData.storyLine == 300) {
                    GameData.storyActive = true;
                    boss_GameCanvas3.keyReleased(0);
                }
            }
            // Before storyLine reaches 305 the boss is only drawn and animated; movement, hits and
            // the HP bar are skipped.
            if (GameData.storyLine < 305) {
                damage.setX(current - dx);
                damage.setY(cbf + dy + Dy);
                damage.paint(graphics);
                damage.nextFrame();
                return;
            }
        }
        if (!isDead) {
            damage.setX(current - dx);
            damage.setY(cbf + dy - 10 + Dy);
            damage.paint(graphics);
            damage.nextFrame();
        }

        // Player attacks connect only when the boss and player stand on the same row, checked as
        // cbf + dy equal to y + 10.
        if (cbf + dy == y + 10) {
            if ((!boss_GameCanvas3.shotActive && !boss_GameCanvas3.magicActive)
                    || boss_GameCanvas3.heroDown) {
                if (!boss_GameCanvas3.heroDown) {

                    if (boss_GameCanvas3.facing == 0) {
                        // Facing 0 needs the boss within 50 px behind the player's X; facing 1
                        // needs it within 50 px ahead. The hit lands only on the fourth-to-last
                        // animation frame, so it counts once per swing.
                        if (current - dx > x - 50
                                && current - dx <= x
                                && boss_GameCanvas3.actionCode > 10
                                && boss_GameCanvas3.playerAnim.getFrame() == boss_GameCanvas3.playerAnim
                                .getFrameCount() - 4) {
                            if (qihp > 0) {
                                // Crit roll: a value in 0..99 below critChance doubles the attack
                                // and plays the second hit effect.
                                if (((boss_GameCanvas3.random.nextInt() >>> 1) % 100) < PlayerStats.critChance) {
                                    HURT(PlayerStats.attack << 1);
                                    boss_GameCanvas3.shakeRequested = true;
                                    boss_GameCanvas3.bigShake = true;
                                    boss_GameCanvas3.damageNumbers[1] = 10;
                                    boss_GameCanvas3.criticalHit = true;
                                } else {
                                    boss_GameCanvas3.criticalHit = false;
                                    DAMAGE(PlayerStats.attack);
                                    boss_GameCanvas3.damageNumbers[1] = 50;
                                }
                                boss_GameCanvas3.damageShown = PlayerStats.attack;
                                boss_GameCanvas3.damageNumbers[0] = this.current;
                            }
                        }
                    } else if (boss_GameCanvas3.facing == 1) {
                        if (current - dx < x + 50
                                && current - dx >= x
                                && boss_GameCanvas3.actionCode > 10
                                && boss_GameCanvas3.playerAnim.getFrame() == boss_GameCanvas3.playerAnim
                                .getFrameCount() - 4) {
                            if (qihp > 0) {
                                if (((boss_GameCanvas3.random.nextInt() >>> 1) % 100) < PlayerStats.critChance) {
                                    HURT(PlayerStats.attack << 1);
                                    boss_GameCanvas3.shakeRequested = true;
                                    boss_GameCanvas3.bigShake = true;
                                    boss_GameCanvas3.damageNumbers[1] = 10;
                                    boss_GameCanvas3.criticalHit = true;
                                } else {
                                    boss_GameCanvas3.criticalHit = false;
                                    DAMAGE(PlayerStats.attack);
                                    boss_GameCanvas3.damageNumbers[1] = 50;
                                }
                                boss_GameCanvas3.damageShown = PlayerStats.attack;
                                boss_GameCanvas3.damageNumbers[0] = this.current;
                            }
                        }
                    }
                }
            } else if (boss_GameCanvas3.actionCode == 13) {
                // Action codes 13 and 15 strike a 60 px window centred on shotX, then reset
                // the player's attack fields so the strike applies only once.
                if (current
                        - dx >= boss_GameCanvas3.shotX - 30
                        && current
                        - dx < boss_GameCanvas3.shotX + 30) {
                    if (qihp > 0) {
                        if (((boss_GameCanvas3.random.nextInt() >>> 1) % 100) < PlayerStats.critChance) {
                            HURT(PlayerStats.attack << 1);
                            boss_GameCanvas3.shakeRequested = true;
                            boss_GameCanvas3.bigShake = true;
                            boss_GameCanvas3.damageNumbers[1] = 10;
                            boss_GameCanvas3.criticalHit = true;
                        } else {
                            boss_GameCanvas3.criticalHit = false;
                            HURT(PlayerStats.attack);
                            boss_GameCanvas3.damageNumbers[1] = 50;
                        }
                        boss_GameCanvas3.damageShown = PlayerStats.attack;
                        boss_GameCanvas3.damageNumbers[0] = this.current;
                    }
                    boss_GameCanvas3.endCast();
                    boss_GameCanvas3.shotActive = false;
                    boss_GameCanvas3.skillTimer = 0;
                    boss_GameCanvas3.shotSteps = 0;
                    boss_GameCanvas3.shotFlying = false;
                    boss_GameCanvas3.actionCode = 0;
                    boss_GameCanvas3.shotX = 0;
                    boss_GameCanvas3.applyAction();
                }
            } else if (boss_GameCanvas3.actionCode == 15) {
                if (current
                        - dx >= boss_GameCanvas3.shotX - 30
                        && current
                        - dx < boss_GameCanvas3.shotX + 30) {
                    if (qihp > 0) {
                        if (((boss_GameCanvas3.random.nextInt() >>> 1) % 100) < PlayerStats.critChance) {
                            HURT(PlayerStats.attack << 1);
                            boss_GameCanvas3.shakeRequested = true;
                            boss_GameCanvas3.bigShake = true;
                            boss_GameCanvas3.damageNumbers[1] = 10;
                            boss_GameCanvas3.criticalHit = true;
                        } else {
                            boss_GameCanvas3.criticalHit = false;
                            HURT(PlayerStats.attack);
                            boss_GameCanvas3.damageNumbers[1] = 50;
                        }
                        boss_GameCanvas3.damageShown = PlayerStats.attack;
                        boss_GameCanvas3.damageNumbers[0] = this.current;
                    }
                    boss_GameCanvas3.endCast();
                    boss_GameCanvas3.shotActive = false;
                    boss_GameCanvas3.skillTimer = 0;
                    boss_GameCanvas3.shotSteps = 0;
                    boss_GameCanvas3.shotFlying = false;
                    boss_GameCanvas3.actionCode = 0;
                    boss_GameCanvas3.shotX = 0;
                    boss_GameCanvas3.applyAction();
                }
            } else if (boss_GameCanvas3.actionCode == 11
                    || (boss_GameCanvas3.magicActive && boss_GameCanvas3.magicSprite
                    .getFrame() == 1)) {
                // Action code 11, or frame 1 of the attack animation, strikes a 60 px window
                // around magicX; nothing is reset, so it can hit again on later frames
                // while the condition holds.
                if (current
                        - dx >= (boss_GameCanvas3.magicX - 30)
                        && current
                        - dx < ((boss_GameCanvas3.magicX + 30))) {
                    if (qihp > 0) {
                        if (((boss_GameCanvas3.random
                                .nextInt() >>> 1) % 100) < PlayerStats.critChance) {
                            HURT(PlayerStats.attack << 1);
                            boss_GameCanvas3.shakeRequested = true;
                            boss_GameCanvas3.bigShake = true;
                            boss_GameCanvas3.damageNumbers[1] = 10;
                            boss_GameCanvas3.criticalHit = true;
                        } else {
                            boss_GameCanvas3.criticalHit = false;
                            HURT(PlayerStats.attack);
                            boss_GameCanvas3.damageNumbers[1] = 50;
                        }
                        boss_GameCanvas3.damageShown = PlayerStats.attack;
                        boss_GameCanvas3.damageNumbers[0] = this.current;
                    }
                    boss_GameCanvas3.endCast();
                }
            }
        }

        // The HP bar waits 20 frames, slides in from X 250 by 20 px per frame until X 10 or below,
        // then fills 4 px per frame to 212 px before tracking HP.
        if (cinit < 20) {
            cinit++;
        } else {
            if (ylhp > 10) {
                ylhp -= 20;
            } else if (!xuel) {
                if (yels < 212) {
                    yels += 4;
                } else {
                    xuel = true;
                }
            } else {
                // Bar widths scale HP out of 4000 onto 212 px; for example 2000 HP gives 106 px.
                yels = this.qihp * 212 / 4000;
                bxd = this.mhp * 212 / 4000;
                // mhp is the trailing red bar: it jumps up when HP rises and drains 6 per frame
                // toward the current HP after damage.
                if (this.mhp < qihp) {
                    mhp = qihp;
                } else if (this.mhp > qihp) {
                    this.mhp -= 6;
                }
            }
            if (!isDead) {
                graphics.drawImage(hxt, ylhp, 80, 20);
                graphics.drawImage(GameHud.xgImage, ylhp + 85, 81, 20);
                GameHud.drawNumberRightAligned(graphics, ylhp + 83, 81,
                        this.qihp);
                GameHud.drawNumberLeftAligned(graphics, ylhp + 83 + 11, 81, 4000);
                graphics.setColor(255, 75, 105);
                graphics.fillRect(ylhp + 6, 92, this.bxd, 9);
                graphics.setColor(255, 255, 0);
                graphics.fillRect(ylhp + 6, 92, yels, 9);
            }
        }

        // A dying boss (no health left, death animation still playing) neither fires nor walks.
        if (!isDead && this.qihp > 0) {
            if (!cr
                    && (Math.abs(x - (current - dx)) <= 100)
                    && !crddd) {
                tg++;
                // A volley fires only every 35th frame while the player stays within 100 px and no
                // volley is in flight; crddd blocks the next one until the last projectile is
                // done.
                if ((tg % 35) == 0) {
                    move = 0;
                    cr = true;
                    crddd = true;
                    tg = 0;
                    for (int i = 0; i < crsk.length; i++) {
                        crsk[i] = true;
                        crs[i].setAction(0);
                    }
                    // The player is at or left of the boss, so shots start 340 px to the right
                    // offset and move left and down; otherwise they start at -340 and move right
                    // and down.
                    if (x - (current - dx) <= 0) {

                        if (damage.getTransform() != 0) {
                            iof(1);
                        }
                        cbf_m = 0;
                        for (int j = 0; j < crPos.length; j++) {
                            crs1[j] = 0;
                            crPos[j][0] = 340;
                            crPos[j][1] = -30;
                        }
                        dainiu.setAction(0);
                        dainiu.setTransform(0);
                    } else {
                        if (damage.getTransform() != 2) {
                            iof(2);
                        }
                        cbf_m = 1;
                        for (int j = 0; j < crPos.length; j++) {
                            crs1[j] = 0;
                            crPos[j][0] = -340;
                            crPos[j][1] = -30;
                        }
                        dainiu.setAction(0);
                        dainiu.setTransform(2);
                    }
                    // qihQ freezes the boss X at launch, so projectiles keep their path even as
                    // the boss walks away.
                    qihQ = current;
                    damage.setAction(1);
                }
            }

            if (!cr) {
                tg++;
                // Beyond 150 px from the starting X the boss is forced back toward it every 70th
                // frame; within that band it re-rolls movement every 50th frame.
                if (current - startX < -150) {
                    if ((tg % 70) == 0) {
                        move = 2;
                    }
                } else if (current - startX > 150) {
                    if ((tg % 70) == 0) {
                        move = 1;
                    }
                } else {
                    if ((tg % 50) == 0) {
                        if (((GameCanvas.random.nextInt() >>> 1) % 100) < 60) {
                            // move ends up 0 (stand), 1 (walk left) or 2 (walk right); about 60%
                            // of rolls pick one of the three at random, and of the rest about 70%
                            // stop.
                            move = (GameCanvas.random.nextInt() >>> 1) % 3;
                        } else if (((GameCanvas.random.nextInt() >>> 1) % 100) < 70) {
                            move = 0;
                        }
                        iof(move);
                        tg = 0;
                    }
                }
                if (move == 1) {
                    current -= 2;
                } else if (move == 2) {

                    current += 2;
                }
            } else {
                // During a volley the boss stands still until its attack animation reaches the
                // last frame.
                if (damage.getFrame() == damage.getFrameCount() - 1) {
                    cr = false;
                    damage.setAction(0);
                    tg = 0;
                }
            }
        }
        // At zero or below the death animation starts once; experience is granted only on the
        // first frame the boss enters state 2.
        if (this.qihp <= 0) {
            if (!isDead) {
                boss_GameCanvas3.goalReached = true;
                if (GameData.mainQuestTaken) {
                    GameData.mainQuestState = 2;
                    if (!GameData.storyActive && GameData.storyLine == 305) {
                        GameData.storyActive = true;
                        boss_GameCanvas3.keyReleased(0);
                    }
                }
                if (GameData.sideQuestTaken) {
                    GameData.sideQuestState = 2;
                }

            }
            if (damage.getAction() != 2) {
                damage.setAction(2);
                boss_GameCanvas3.leveledUp = PlayerStats.addExp(20 * PlayerStats.expMultiplier);
                boss_GameCanvas3.expShown = true;
                boss_GameCanvas3.expMessage = new StringBuffer("\u83b7\u5f97").append(20 * PlayerStats.expMultiplier).append("\u7ecf\u9a8c!").toString();
            }
            // isDead is set after the boss's own death animation reaches its last frame; from then
            // on its sprite and bar are no longer drawn.
            if (damage.getFrame() == damage.getFrameCount() - 1) {
                if (die.getFrame() < die.getFrameCount() - 1) {
                    die.setX(current - dx);
                    die.setY(cbf + dy);
                    die.nextFrame();
                    die.paint(graphics);
                }
                isDead = true;
                if (GameData.mainQuestTaken) {
                    GameData.mainQuestState = 2;
                    if (!GameData.storyActive && GameData.storyLine == 296) {
                        GameData.storyActive = true;
                        boss_GameCanvas3.keyReleased(0);
                    }
                }

                if (GameData.sideQuestTaken) {
                    GameData.sideQuestState = 2;
                }
            }
        }

        if (boss_GameCanvas3.playerAnim.getAction() == 1) {

            if (boss_GameCanvas3.playerAnim.getFrame() == boss_GameCanvas3.playerAnim
                    .getFrameCount() - 1) {
                boss_GameCanvas3.actionCode = 0;
                boss_GameCanvas3.applyAction();
            }
        }

        if (crddd) {
            cr(graphics, dx, dy, Dy, x, y);
        }
        if (hit1) {
            if (hit_1.getFrame() < hit_1.getFrameCount() - 1) {
                hit_1.setX(current - dx);
                hit_1.setY(cbf + dy - 40);
                hit_1.nextFrame();
                hit_1.paint(graphics);
            } else {
                hit1 = false;
            }
        }
        if (hit2) {
            if (hit_2.getFrame() < hit_2.getFrameCount() - 1) {
                hit_2.setX(current - dx);
                hit_2.setY(cbf + dy - 40);
                hit_2.nextFrame();
                hit_2.paint(graphics);
            } else {
                hit2 = false;
            }
        }
    }

    /**
     * Advances and draws the projectile volley and resolves hits/dodges against the player.
     */
    private void cr(Graphics graphics, int dx, int dy, int Dy, int x, int y) {

        if (crs1[0] < 10) {

            crs1[0] += 1;
        }
        // horizontal spacing between consecutive projectiles
        int spread = 0;
        if (cbf_m == 0) {
            spread = -50;
        } else if (cbf_m == 1) {
            spread = 50;
        }
        for (int j = 0; j < crs1.length; j++) {
            if (j > 0) {
                // Counters cap at 10, so crs1[j - 1] > 4 stays true once reached and the chain
                // never stalls.
                if (crs1[j - 1] > 4 && crs1[j] < 10) {
                    crs1[j] += 1;
                }
            }
            // A projectile moves only after its own counter exceeds 4; each next one starts
            // counting once the previous passes 4, so the volley leaves in a staggered chain
            // rather than all at once.
            if (crs1[j] > 4) {
                if (cbf_m == 0) {

                    crPos[j][0] -= 8;
                    crPos[j][1] += 8;
                } else if (cbf_m == 1) {

                    crPos[j][0] += 8;
                    crPos[j][1] += 8;
                }
                if (crPos[j][1] < 300) {
                    if (crsk[j]) {

                        if (cbf + dy != y + 10) {
                            // Screen X of projectile j: launch point qihQ minus camera dx, plus
                            // its travelled offset, plus j times the spread. For example, with
                            // spread -50, projectile 3 sits 150 px further left than projectile 0.
                            int FJ_X = qihQ - dx + crPos[j][0]
                                    + spread * j;
                            int ZB_Y = crPos[j][1];
                            int i = j;
                            int shotY = ZB_Y;
                            int shotX = FJ_X;
                            int playerY = y;
                            int playerX = x;
                            BossEnemy self = this;

                            // While the player animation is in state 18, a falling projectile
                            // never registers a hit.
                            if (boss_GameCanvas3.playerAnim.getAction() != 18
                                    && Math.abs(playerX - shotX) < 55
                                    && Math.abs(shotY - (playerY + 10)) < 20) {

                                if (!self.boss_GameCanvas3.shotActive
                                        && !self.boss_GameCanvas3.magicActive
                                        && !self.boss_GameCanvas3.heroDown) {

                                    // With hp above zero a hit is either dodged or costs qihp_m;
                                    // at zero or below it only sets action code 7 and calls
                                    // applyAction.
                                    if (PlayerStats.hp > 0) {
                                        // The dodge roll succeeds when a value in 0..99 is below
                                        // dodgeChance, a percentage.
                                        if (((self.boss_GameCanvas3.random
                                                .nextInt() >>> 1) % 100) < PlayerStats.dodgeChance) {
                                            self.boss_GameCanvas3.missShown = true;
                                            self.boss_GameCanvas3.missX = playerX;
                                            self.boss_GameCanvas3.missY = playerY;
                                        } else {

                                            self.boss_GameCanvas3.shakeRequested = true;
                                            PlayerStats.hp -= self.qihp_m;
                                            self.boss_GameCanvas3.showHurtNumber();
                                            self.boss_GameCanvas3.actionCode = 1;
                                            self.boss_GameCanvas3
                                                    .applyAction();
                                            self.boss_GameCanvas3.criticalHit = false;
                                            self.boss_GameCanvas3.damageShown = self.qihp_m;
                                            self.boss_GameCanvas3.keyReleased(0);
                                        }

                                    } else {
                                        self.boss_GameCanvas3.actionCode = 7;
                                        self.boss_GameCanvas3.applyAction();
                                    }
                                    // Clearing crsk[j] stops this projectile from scoring again
                                    // and from being drawn; it is cleared only when the player was
                                    // not busy, attacking or disabled, so a busy player can be
                                    // struck by the same shot on a later frame.
                                    self.crsk[i] = false;
                                }
                            }
                        }
                        dainiu.setX(qihQ - dx + crPos[j][0]
                                + spread * j);
                        dainiu.setY(crPos[j][1]);
                        dainiu.paint(graphics);
                    }
                } else {
                    // A projectile that has dropped to Y 300 or below while still live flags the
                    // player as hit every frame until its landing effect finishes.
                    if (crsk[j]) {
                        boss_GameCanvas3.shakeRequested = true;

                    }
                }
            }

            // Beyond Y 300 the shot becomes a ground effect from crs[j]; it only hits on effect
            // frame 2 and only if the boss and player rows match.
            if (crPos[j][1] > 300) {
                if (crsk[j]) {
                    if (crs[j].getFrame() == 2) {

                        int FJ_X = qihQ - dx + crPos[j][0] + spread
                                * j;
                        int ZB_Y = dy;
                        int playerY = y;
                        int playerX = x;
                        BossEnemy self = this;

                        if (boss_GameCanvas3.playerAnim.getAction() != 18
                                && Math.abs(playerX - FJ_X) < 55
                                && self.cbf + ZB_Y == playerY + 10) {

                            if (!self.boss_GameCanvas3.shotActive
                                    && !self.boss_GameCanvas3.magicActive
                                    && !self.boss_GameCanvas3.heroDown) {

                                if (PlayerStats.hp > 0) {
                                    if (((self.boss_GameCanvas3.random
                                            .nextInt() >>> 1) % 100) < PlayerStats.dodgeChance) {
                                        self.boss_GameCanvas3.missShown = true;
                                        self.boss_GameCanvas3.missX = playerX;
                                        self.boss_GameCanvas3.missY = playerY;
                                    } else {
                                        self.boss_GameCanvas3.shakeRequested = true;
                                        PlayerStats.hp -= self.qihp_m;
                                        self.boss_GameCanvas3.showHurtNumber();
                                        self.boss_GameCanvas3.actionCode = 1;
                                        self.boss_GameCanvas3.applyAction();
                                        self.boss_GameCanvas3.criticalHit = false;
                                        self.boss_GameCanvas3.damageShown = self.qihp_m;
                                        self.boss_GameCanvas3.keyReleased(0);
                                    }
                                } else {if(boss_GameCanvas3.playerAnim.getAction() != 8){
                                    self.boss_GameCanvas3.actionCode = 7;
                                    self.boss_GameCanvas3.applyAction();}
                                }
                            }
                        }
                    }
                    if (crs[j].getFrame() < crs[j].getFrameCount() - 1) {

                        crs[j].setX(qihQ - dx + crPos[j][0] + spread
                                * j);
                        crs[j].setY(cbf + dy + Dy);
                        crs[j].paint(graphics);
                        crs[j].nextFrame();
                    } else {

                        // Once the effect has shown its last frame the projectile is retired for
                        // this volley.
                        crsk[j] = false;
                    }
                }
            }
            // The volley ends when the last projectile, index 4, finishes its effect or passes Y
            // 330; this test assumes exactly five projectiles.
            if (crs[4].getFrame() == crs[4].getFrameCount() - 1
                    || crPos[4][1] > 330) {
                crddd = false;
            }
        }
        dainiu.nextFrame();
    }

    /**
     * Subtracts damage from the boss HP and plays the first hit effect.
     */
    private void DAMAGE(int Damage) {

        // HP can go negative; the death check uses qihp <= 0.
        qihp -= Damage;
        hit_1.setAction(0);
        hit1 = true;
    }

    /**
     * Subtracts damage from the boss HP and plays the second hit effect.
     */
    private void HURT(int Damage) {
        qihp -= Damage;
        hit_2.setAction(0);
        hit2 = true;
    }

    private int cbf_m;
    private int qihp_m = 200;
    private int qihQ;

    /**
     * Turns the boss sprite to the given direction (1 or 2) in every state, then resets to state 0.
     */
    private void iof(int symbol) {

        // Every state gets the facing transform: 0 for direction 1, 2 for direction 2.
        // Other values leave the frames unchanged; state resets to 0 either way.
        for (int i = 0; i < damage.getActionCount(); i++) {
            if (symbol == 1) {

                damage.setAction(i);
                damage.setTransform(0);
            } else if (symbol == 2) {

                damage.setAction(i);
                damage.setTransform(2);
            }
        }
        damage.setAction(0);
    }
}
