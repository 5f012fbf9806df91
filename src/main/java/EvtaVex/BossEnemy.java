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
    private GameCanvas3 scene;
    private Sprite bossSprite;
    private Sprite blastTemplate;
    private Sprite shotSprite;
    private Sprite hitEffect;
    private Sprite critEffect;
    private Sprite deathEffect;
    private Sprite[] blastSprites;

    private int[][] shotPos;
    private int[] shotTimers;

    private Image barImage;

    private int posX = 0;
    private int posY = 0;
    private int hp = 4000;
    private int trailHp;

    private int timer = 0;
    private int moveDir = 0;
    private int homeX;

    private int trailFill;

    private int barX = 250;
    private int barFill;


    private int barTimer;
    private boolean barFull;
    private boolean dead;
    private boolean hitShown;
    private boolean critShown;

    private boolean firing;
    private boolean volleyActive;
    private boolean[] shotLive;


    /**
     * Creates an enemy boss with initial world-space position and references to player-side FX sprites.
     */
    public BossEnemy(int x, int y, Sprite deathSrc, GameCanvas3 scene,
            Sprite hitSrc, Sprite critSrc) {
        this.scene = scene;
        deathEffect = deathSrc;

        bossSprite = new Sprite("/game1/spx/huoyanmo.sprite",
                "/game1/spx/huoyanmo.png");
        blastTemplate = new Sprite("/game1/spx/zdxg.sprite",
                "/game1/spx/zdxg.png");
        shotSprite = new Sprite("/game1/spx/hq.sprite", "/game1/spx/hq.png");

        hitEffect = new Sprite(hitSrc);
        critEffect = new Sprite(critSrc);

        bossSprite.setX(x);
        bossSprite.setY(y);

        posX = x;
        posY = y;
        homeX = x;

        initVolley();
    }

    /**
     * Initializes the projectile volley arrays and cached HUD image.
     */
    private void initVolley() {
        shotPos = new int[5][2];
        shotLive = new boolean[shotPos.length];
        shotTimers = new int[shotPos.length];

        blastSprites = new Sprite[shotPos.length];
        try {
            for (int i = 0; i < shotPos.length; i++) {
                blastSprites[i] = new Sprite(blastTemplate);
            }
            barImage = Image.createImage("/game1/xuetiao2.png");
        } catch (IOException e) {
        }
        // The template sprite is dropped after the five copies are made; it is not used again.
        blastTemplate = null;
    }

    /**
     * Main boss update: moves, updates animations, draws the HP bar and projectiles, and scores hits.
     */
    public final void updateAndDraw(int cameraX, int cameraY, int playerX, int playerY, int shake,
            Graphics graphics) {

        if (!GameData.sideQuestTaken) {
            if (this.posX - cameraX < playerX + 100) {
                if (!GameData.storyActive && GameData.storyLine == 300) {
                    GameData.storyActive = true;
                    scene.keyReleased(0);
                }
            }
            // Before storyLine reaches 305 the boss is only drawn and animated; movement, hits and
            // the HP bar are skipped.
            if (GameData.storyLine < 305) {
                bossSprite.setX(posX - cameraX);
                bossSprite.setY(posY + cameraY + shake);
                bossSprite.paint(graphics);
                bossSprite.nextFrame();
                return;
            }
        }
        if (!dead) {
            bossSprite.setX(posX - cameraX);
            bossSprite.setY(posY + cameraY - 10 + shake);
            bossSprite.paint(graphics);
            bossSprite.nextFrame();
        }

        // Player attacks connect only when the boss and player stand on the same row, checked as
        // posY + cameraY equal to playerY + 10.
        if (posY + cameraY == playerY + 10) {
            if ((!scene.shotActive && !scene.magicActive)
                    || scene.heroDown) {
                if (!scene.heroDown) {

                    if (scene.facing == 0) {
                        // Facing 0 needs the boss within 50 px behind the player's X; facing 1
                        // needs it within 50 px ahead. The hit lands only on the fourth-to-last
                        // animation frame, so it counts once per swing.
                        if (posX - cameraX > playerX - 50
                                && posX - cameraX <= playerX
                                && scene.actionCode > 10
                                && scene.playerAnim.getFrame() == scene.playerAnim
                                .getFrameCount() - 4) {
                            if (hp > 0) {
                                // Crit roll: a value in 0..99 below critChance doubles the attack
                                // and plays the second hit effect.
                                if (((scene.random.nextInt() >>> 1) % 100) < PlayerStats.critChance) {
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
                                scene.damageNumbers[0] = this.posX;
                            }
                        }
                    } else if (scene.facing == 1) {
                        if (posX - cameraX < playerX + 50
                                && posX - cameraX >= playerX
                                && scene.actionCode > 10
                                && scene.playerAnim.getFrame() == scene.playerAnim
                                .getFrameCount() - 4) {
                            if (hp > 0) {
                                if (((scene.random.nextInt() >>> 1) % 100) < PlayerStats.critChance) {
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
                                scene.damageNumbers[0] = this.posX;
                            }
                        }
                    }
                }
            } else if (scene.actionCode == 13) {
                // Action codes 13 and 15 strike a 60 px window centred on shotX, then reset
                // the player's attack fields so the strike applies only once.
                if (posX
                        - cameraX >= scene.shotX - 30
                        && posX
                        - cameraX < scene.shotX + 30) {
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
                        scene.damageNumbers[0] = this.posX;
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
                if (posX
                        - cameraX >= scene.shotX - 30
                        && posX
                        - cameraX < scene.shotX + 30) {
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
                        scene.damageNumbers[0] = this.posX;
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
            } else if (scene.actionCode == 11
                    || (scene.magicActive && scene.magicSprite
                    .getFrame() == 1)) {
                // Action code 11, or frame 1 of the attack animation, strikes a 60 px window
                // around magicX; nothing is reset, so it can hit again on later frames
                // while the condition holds.
                if (posX
                        - cameraX >= (scene.magicX - 30)
                        && posX
                        - cameraX < ((scene.magicX + 30))) {
                    if (hp > 0) {
                        if (((scene.random
                                .nextInt() >>> 1) % 100) < PlayerStats.critChance) {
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
                        scene.damageNumbers[0] = this.posX;
                    }
                    scene.endCast();
                }
            }
        }

        // The HP bar waits 20 frames, slides in from X 250 by 20 px per frame until X 10 or below,
        // then fills 4 px per frame to 212 px before tracking HP.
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
                // Bar widths scale HP out of 4000 onto 212 px; for example 2000 HP gives 106 px.
                barFill = this.hp * 212 / 4000;
                trailFill = this.trailHp * 212 / 4000;
                // trailHp is the trailing red bar: it jumps up when HP rises and drains 6 per frame
                // toward the current HP after damage.
                if (this.trailHp < hp) {
                    trailHp = hp;
                } else if (this.trailHp > hp) {
                    this.trailHp -= 6;
                }
            }
            if (!dead) {
                graphics.drawImage(barImage, barX, 80, 20);
                graphics.drawImage(GameHud.xgImage, barX + 85, 81, 20);
                GameHud.drawNumberRightAligned(graphics, barX + 83, 81,
                        this.hp);
                GameHud.drawNumberLeftAligned(graphics, barX + 83 + 11, 81, 4000);
                graphics.setColor(255, 75, 105);
                graphics.fillRect(barX + 6, 92, this.trailFill, 9);
                graphics.setColor(255, 255, 0);
                graphics.fillRect(barX + 6, 92, barFill, 9);
            }
        }

        // A dying boss (no health left, death animation still playing) neither fires nor walks.
        if (!dead && this.hp > 0) {
            if (!firing
                    && (Math.abs(playerX - (posX - cameraX)) <= 100)
                    && !volleyActive) {
                timer++;
                // A volley fires only every 35th frame while the player stays within 100 px and no
                // volley is in flight; volleyActive blocks the next one until the last projectile is
                // done.
                if ((timer % 35) == 0) {
                    moveDir = 0;
                    firing = true;
                    volleyActive = true;
                    timer = 0;
                    for (int i = 0; i < shotLive.length; i++) {
                        shotLive[i] = true;
                        blastSprites[i].setAction(0);
                    }
                    // The player is at or left of the boss, so shots start 340 px to the right
                    // offset and move left and down; otherwise they start at -340 and move right
                    // and down.
                    if (playerX - (posX - cameraX) <= 0) {

                        if (bossSprite.getTransform() != 0) {
                            setFacing(1);
                        }
                        volleyDir = 0;
                        for (int j = 0; j < shotPos.length; j++) {
                            shotTimers[j] = 0;
                            shotPos[j][0] = 340;
                            shotPos[j][1] = -30;
                        }
                        shotSprite.setAction(0);
                        shotSprite.setTransform(0);
                    } else {
                        if (bossSprite.getTransform() != 2) {
                            setFacing(2);
                        }
                        volleyDir = 1;
                        for (int j = 0; j < shotPos.length; j++) {
                            shotTimers[j] = 0;
                            shotPos[j][0] = -340;
                            shotPos[j][1] = -30;
                        }
                        shotSprite.setAction(0);
                        shotSprite.setTransform(2);
                    }
                    // volleyX freezes the boss X at launch, so projectiles keep their path even as
                    // the boss walks away.
                    volleyX = posX;
                    bossSprite.setAction(1);
                }
            }

            if (!firing) {
                timer++;
                // Beyond 150 px from the starting X the boss is forced back toward it every 70th
                // frame; within that band it re-rolls movement every 50th frame.
                if (posX - homeX < -150) {
                    if ((timer % 70) == 0) {
                        moveDir = 2;
                    }
                } else if (posX - homeX > 150) {
                    if ((timer % 70) == 0) {
                        moveDir = 1;
                    }
                } else {
                    if ((timer % 50) == 0) {
                        if (((GameCanvas.random.nextInt() >>> 1) % 100) < 60) {
                            // moveDir ends up 0 (stand), 1 (walk left) or 2 (walk right); about 60%
                            // of rolls pick one of the three at random, and of the rest about 70%
                            // stop.
                            moveDir = (GameCanvas.random.nextInt() >>> 1) % 3;
                        } else if (((GameCanvas.random.nextInt() >>> 1) % 100) < 70) {
                            moveDir = 0;
                        }
                        setFacing(moveDir);
                        timer = 0;
                    }
                }
                if (moveDir == 1) {
                    posX -= 2;
                } else if (moveDir == 2) {

                    posX += 2;
                }
            } else {
                // During a volley the boss stands still until its attack animation reaches the
                // last frame.
                if (bossSprite.getFrame() == bossSprite.getFrameCount() - 1) {
                    firing = false;
                    bossSprite.setAction(0);
                    timer = 0;
                }
            }
        }
        // At zero or below the death animation starts once; experience is granted only on the
        // first frame the boss enters state 2.
        if (this.hp <= 0) {
            if (!dead) {
                scene.goalReached = true;
                if (GameData.mainQuestTaken) {
                    GameData.mainQuestState = 2;
                    if (!GameData.storyActive && GameData.storyLine == 305) {
                        GameData.storyActive = true;
                        scene.keyReleased(0);
                    }
                }
                if (GameData.sideQuestTaken) {
                    GameData.sideQuestState = 2;
                }

            }
            if (bossSprite.getAction() != 2) {
                bossSprite.setAction(2);
                scene.leveledUp = PlayerStats.addExp(20 * PlayerStats.expMultiplier);
                scene.expShown = true;
                scene.expMessage = new StringBuffer("\u83b7\u5f97").append(20 * PlayerStats.expMultiplier).append("\u7ecf\u9a8c!").toString();
            }
            // dead is set after the boss's own death animation reaches its last frame; from then
            // on its sprite and bar are no longer drawn.
            if (bossSprite.getFrame() == bossSprite.getFrameCount() - 1) {
                if (deathEffect.getFrame() < deathEffect.getFrameCount() - 1) {
                    deathEffect.setX(posX - cameraX);
                    deathEffect.setY(posY + cameraY);
                    deathEffect.nextFrame();
                    deathEffect.paint(graphics);
                }
                dead = true;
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
        }

        if (scene.playerAnim.getAction() == 1) {

            if (scene.playerAnim.getFrame() == scene.playerAnim
                    .getFrameCount() - 1) {
                scene.actionCode = 0;
                scene.applyAction();
            }
        }

        if (volleyActive) {
            drawVolley(graphics, cameraX, cameraY, shake, playerX, playerY);
        }
        if (hitShown) {
            if (hitEffect.getFrame() < hitEffect.getFrameCount() - 1) {
                hitEffect.setX(posX - cameraX);
                hitEffect.setY(posY + cameraY - 40);
                hitEffect.nextFrame();
                hitEffect.paint(graphics);
            } else {
                hitShown = false;
            }
        }
        if (critShown) {
            if (critEffect.getFrame() < critEffect.getFrameCount() - 1) {
                critEffect.setX(posX - cameraX);
                critEffect.setY(posY + cameraY - 40);
                critEffect.nextFrame();
                critEffect.paint(graphics);
            } else {
                critShown = false;
            }
        }
    }

    /**
     * Advances and draws the projectile volley and resolves hits/dodges against the player.
     */
    private void drawVolley(Graphics graphics, int cameraX, int cameraY, int shake, int playerX, int playerY) {

        if (shotTimers[0] < 10) {

            shotTimers[0] += 1;
        }
        // horizontal spacing between consecutive projectiles
        int spread = 0;
        if (volleyDir == 0) {
            spread = -50;
        } else if (volleyDir == 1) {
            spread = 50;
        }
        for (int j = 0; j < shotTimers.length; j++) {
            if (j > 0) {
                // Counters cap at 10, so shotTimers[j - 1] > 4 stays true once reached and the chain
                // never stalls.
                if (shotTimers[j - 1] > 4 && shotTimers[j] < 10) {
                    shotTimers[j] += 1;
                }
            }
            // A projectile moves only after its own counter exceeds 4; each next one starts
            // counting once the previous passes 4, so the volley leaves in a staggered chain
            // rather than all at once.
            if (shotTimers[j] > 4) {
                if (volleyDir == 0) {

                    shotPos[j][0] -= 8;
                    shotPos[j][1] += 8;
                } else if (volleyDir == 1) {

                    shotPos[j][0] += 8;
                    shotPos[j][1] += 8;
                }
                if (shotPos[j][1] < 300) {
                    if (shotLive[j]) {

                        if (posY + cameraY != playerY + 10) {
                            // Screen X of projectile j: launch point volleyX minus cameraX, plus
                            // its travelled offset, plus j times the spread. For example, with
                            // spread -50, projectile 3 sits 150 px further left than projectile 0.
                            int shotX = volleyX - cameraX + shotPos[j][0]
                                    + spread * j;
                            int shotY = shotPos[j][1];

                            // While the player animation is in state 18, a falling projectile
                            // never registers a hit.
                            if (scene.playerAnim.getAction() != 18
                                    && Math.abs(playerX - shotX) < 55
                                    && Math.abs(shotY - (playerY + 10)) < 20) {

                                if (!scene.shotActive
                                        && !scene.magicActive
                                        && !scene.heroDown) {

                                    // With hp above zero a hit is either dodged or costs damage;
                                    // at zero or below it only sets action code 7 and calls
                                    // applyAction.
                                    if (PlayerStats.hp > 0) {
                                        // The dodge roll succeeds when a value in 0..99 is below
                                        // dodgeChance, a percentage.
                                        if (((scene.random
                                                .nextInt() >>> 1) % 100) < PlayerStats.dodgeChance) {
                                            scene.missShown = true;
                                            scene.missX = playerX;
                                            scene.missY = playerY;
                                        } else {

                                            scene.shakeRequested = true;
                                            PlayerStats.hp -= damage;
                                            scene.showHurtNumber();
                                            scene.actionCode = 1;
                                            scene
                                                    .applyAction();
                                            scene.criticalHit = false;
                                            scene.damageShown = damage;
                                            scene.keyReleased(0);
                                        }

                                    } else {
                                        scene.actionCode = 7;
                                        scene.applyAction();
                                    }
                                    // Clearing shotLive[j] stops this projectile from scoring again
                                    // and from being drawn; it is cleared only when the player was
                                    // not busy, attacking or disabled, so a busy player can be
                                    // struck by the same shot on a later frame.
                                    shotLive[j] = false;
                                }
                            }
                        }
                        shotSprite.setX(volleyX - cameraX + shotPos[j][0]
                                + spread * j);
                        shotSprite.setY(shotPos[j][1]);
                        shotSprite.paint(graphics);
                    }
                } else {
                    // A projectile that has dropped to Y 300 or below while still live flags the
                    // player as hit every frame until its landing effect finishes.
                    if (shotLive[j]) {
                        scene.shakeRequested = true;

                    }
                }
            }

            // Beyond Y 300 the shot becomes a ground effect from blastSprites[j]; it only hits on effect
            // frame 2 and only if the boss and player rows match.
            if (shotPos[j][1] > 300) {
                if (shotLive[j]) {
                    if (blastSprites[j].getFrame() == 2) {

                        int shotX = volleyX - cameraX + shotPos[j][0] + spread
                                * j;

                        if (scene.playerAnim.getAction() != 18
                                && Math.abs(playerX - shotX) < 55
                                && posY + cameraY == playerY + 10) {

                            if (!scene.shotActive
                                    && !scene.magicActive
                                    && !scene.heroDown) {

                                if (PlayerStats.hp > 0) {
                                    if (((scene.random
                                            .nextInt() >>> 1) % 100) < PlayerStats.dodgeChance) {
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
                                } else {if(scene.playerAnim.getAction() != 8){
                                    scene.actionCode = 7;
                                    scene.applyAction();}
                                }
                            }
                        }
                    }
                    if (blastSprites[j].getFrame() < blastSprites[j].getFrameCount() - 1) {

                        blastSprites[j].setX(volleyX - cameraX + shotPos[j][0] + spread
                                * j);
                        blastSprites[j].setY(posY + cameraY + shake);
                        blastSprites[j].paint(graphics);
                        blastSprites[j].nextFrame();
                    } else {

                        // Once the effect has shown its last frame the projectile is retired for
                        // this volley.
                        shotLive[j] = false;
                    }
                }
            }
            // The volley ends when the last projectile, index 4, finishes its effect or passes Y
            // 330; this test assumes exactly five projectiles.
            if (blastSprites[4].getFrame() == blastSprites[4].getFrameCount() - 1
                    || shotPos[4][1] > 330) {
                volleyActive = false;
            }
        }
        shotSprite.nextFrame();
    }

    /**
     * Subtracts damage from the boss HP and plays the first hit effect.
     */
    private void takeBlow(int amount) {

        // HP can go negative; the death check uses hp <= 0.
        hp -= amount;
        hitEffect.setAction(0);
        hitShown = true;
    }

    /**
     * Subtracts damage from the boss HP and plays the second hit effect.
     */
    private void takeSureHit(int amount) {
        hp -= amount;
        critEffect.setAction(0);
        critShown = true;
    }

    private int volleyDir;
    private int damage = 200;
    private int volleyX;

    /**
     * Turns the boss sprite to the given direction (1 or 2) in every state, then resets to state 0.
     */
    private void setFacing(int dir) {

        // Every state gets the facing transform: 0 for direction 1, 2 for direction 2.
        // Other values leave the frames unchanged; state resets to 0 either way.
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
