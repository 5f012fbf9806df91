/*
 * Runs one boss enemy through a single per-frame call, updateAndDraw, which both updates state and
 * paints with the given Graphics. Each frame the call descends the boss into place, gates on story
 * progress, tests the player's melee, projectile and magic hits while the boss rests after a
 * smash, animates the HP bar, runs the patrol, attack and smash cycle, drops ice blocks, and
 * handles death. The constructor must run first; it builds the sprites and the ice arrays that
 * updateAndDraw indexes every frame. Damage to the boss flows through four private helpers, which
 * lower hp and raise effect flags that updateAndDraw paints near its end. The class reads and
 * writes shared state on the scene object and on the static GameData and PlayerStats fields, and
 * exposes bossDead to the package.
 */
package EvtaVex;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameCanvas;
import unnamed.GameHud;
import unnamed.Sprite;

/**
 * Boss AI 控制器。
 *
 * 负责 Boss 每帧的全部逻辑：
 *   1. 入场逐渐下降（diveOffset）
 *   2. 自动巡逻（idle → patrol → 玩家进入范围 → attack）
 *   3. 攻击动作（动作播完 → 落地砸 → 落冰）
 *   4. 碰撞检测（Boss 砸中玩家 / 冰块命中玩家 / 玩家攻击命中 Boss）
 *   5. 血条进场动画 + HP 变化插值
 *   6. 受击特效
 *   7. 死亡判定
 *
 * 坐标约定：
 *   posX / posY      Boss 世界坐标（不含 diveOffset）
 *   jitterX           死亡时 ±2 像素抖动
 *   moveDir           移动方向：0=停 1=左 2=右
 *   attacking         是否在攻击中（锁移动）
 *   smashing          是否在落地砸中后的停顿中（锁移动）
 *   frameTimer        通用帧计时器
 *   barTimer/barX     入场血条滑入动画
 */
public final class BossController {
    /**
     * Scene whose player animation, action codes, shot and magic fields, shake flags,
     * damage-number fields and random source this controller reads and writes each frame.
     */
    private GameCanvas3 scene;

    // ===== 精灵实例 =====
    /** Boss 主体精灵 */
    private Sprite bossSprite;
    /** 落地砸中时两侧的特效 */
    private Sprite explosionSprite;
    /** 下落的冰块精灵 */
    private Sprite iceSprite;
    /** 近身命中 Boss 时的受击特效 */
    private Sprite hitEffect;
    /** 暴击或技能命中 Boss 时的特效（左/右两侧） */
    private Sprite critEffect;
    /** 动作 2 时 Boss 两侧的箭头指示 */
    private Sprite arrowSprite;
    /** 每块冰落地后的特效精灵（每块独立播动画） */
    private Sprite[] sparkSprites;
    /** 每块冰是否已落地 */
    private boolean[] iceLanded;

    // ===== 血条资源 =====
    /** Boss 血条 UI 背景图 */
    private Image barImage;

    // ===== 移动状态 =====
    /** AI 移动方向：0=停 1=向左 2=向右 */
    private int moveDir;

    // ===== 世界坐标 =====
    /** Boss 当前世界 X */
    private int posX;
    /** Boss 当前世界 Y（死亡后逐帧下落） */
    private int posY;
    /** Boss 出生 X（巡逻中心） */
    private int homeX;
    /** Boss 出生 Y */
    private int startY;
    /** 死亡时的水平抖动偏移（±2） */
    private int jitterX;
    /** 落地砸中时 Boss 的 X，作为冰块的基准坐标 */
    private int iceBaseX;

    // ===== 常量 =====
    /** Boss 命中玩家时造成的伤害 */
    private int damage = 150;
    /** Boss 当前 HP（最大 3000） */
    private int hp = 3000;

    // ===== 计时器 / 动画进度 =====
    /** 通用帧计时器（各状态复用） */
    private int frameTimer;
    /** 入场计时器（< 20 帧不显示血条） */
    private int barTimer;
    /** 血条 X 坐标：滑入时 250→10 */
    private int barX = 250;
    /** 当前血条填充宽度（像素），0~212 */
    private int barFill;
    /** 暗红底条宽度，由 trailHp 换算 */
    private int trailFill;
    /** 缓慢跟随 hp 下降的 HP 值 */
    private int trailHp;
    /** 冰块坐标数组 [i][0]=x 偏移 [i][1]=y（每帧 +4） */
    private int[][] icePositions;

    // ===== 状态标志 =====
    /** 攻击动作进行中 */
    private boolean attacking;
    /** 落地砸中后的停顿状态 */
    private boolean smashing;
    /** 进场血条滑入完成（barFill 达到 212） */
    private boolean barFull;
    /** 近身受击特效是否在播放 */
    private boolean hitShown;
    /** 左侧命中特效是否在播放 */
    private boolean leftCritShown;
    /** 右侧命中特效是否在播放 */
    private boolean rightCritShown;

    /**
     * Extra downward drawing offset during the entrance; it starts at 140 and shrinks by 7 per
     * frame once aggro is set, so the descent lasts exactly 20 frames and lands on 0.
     */
    private int diveOffset = 140;
    /**
     * Set once the player first comes within 100 px horizontally during the descent, and never
     * cleared afterwards.
     */
    private boolean aggro;

    // ===== 公开标志 =====
    /** Boss 未激活或已死亡时为 true */
    boolean bossDead;

    /** 构造函数：接收 Boss 坐标和两个受击特效精灵模板。 */
    public BossController(int x, int y, GameCanvas3 scene, Sprite hitSrc, Sprite critSrc) {
        this.scene = scene;
        bossSprite = new Sprite("/game1/spx/xuelingwang.sprite", "/game1/spx/xuelingwang.png");
        explosionSprite = new Sprite("/game1/spx/zdxg.sprite", "/game1/spx/zdxg.png");
        iceSprite = new Sprite("/game1/spx/bing.sprite", "/game1/spx/bing.png");
        arrowSprite = new Sprite("/action/jiantou.sprite", "/action/jiantou.png");
        hitEffect = new Sprite(hitSrc);
        critEffect = new Sprite(critSrc);
        // The sprite and all position fields start at the spawn point; homeX then stays fixed as
        // the patrol centre and startY as the reference for the death fall.
        bossSprite.setX(x);
        bossSprite.setY(y);
        posX = x;
        posY = y;
        homeX = x;
        startY = y;
        // This call must come after explosionSprite is built, because loadAssets makes each spark
        // sprite as a copy of it.
        loadAssets();
    }

    /**
     * 加载资源：
     *   - 5 块冰的落地特效精灵
     *   - 血条图
     *   - 初始 bossDead = true（入场下降结束后在 updateAndDraw 中设为 false）
     */
    private void loadAssets() {
        if (GameCanvas2.verifyCheck16()) return;
        // Starting true hides the HP bar and skips the AI and ice steps until the descent finishes
        // and updateAndDraw clears it.
        bossDead = true;
        // Five ice blocks, each storing an {x offset, y} pair. The sparkSprites and iceLanded
        // arrays are sized from this, so all three always share the same length.
        icePositions = new int[5][2];
        sparkSprites = new Sprite[icePositions.length];
        iceLanded = new boolean[sparkSprites.length];
        try {
            for (int i = 0; i < sparkSprites.length; ++i) {
                // One copy per ice block, so that each block's landing effect keeps its own frame
                // counter.
                sparkSprites[i] = new Sprite(explosionSprite);
            }
            barImage = Image.createImage("/game1/xuetiao2.png");
        } catch (IOException e) {
        }
    }

    // ===== 核心：每帧更新 + 渲染 =====

    /**
     * Boss 每帧总调度。
     *
     * 执行顺序：
     *   0. 下降入场（diveOffset）
     *   1. 玩家靠近时触发剧情事件
     *   2. 绘制 Boss 主体
     *   3. 动作 2 时判定玩家攻击是否命中 Boss
     *   4. 血条滑入/动画（barX → barFill → trailFill）
     *   5. 随机开始攻击
     *   6. 巡逻 AI / 落地砸中 + 生成冰块
     *   7. 冰块下落 + 绘制 + 碰撞
     *   8. Boss 死亡判定
     *   9. 箭头指示与受击特效
     *
     * @param cameraX 视口 X（用于坐标转换）
     * @param cameraY 视口 Y
     * @param playerX 玩家屏幕 X
     * @param playerY 玩家屏幕 Y
     * @param shake   额外的 Y 绘制偏移
     * @param g       目标画面
     */
    public final void updateAndDraw(int cameraX, int cameraY, int playerX, int playerY, int shake, Graphics g) {
        // ===== 0. 下降入场 =====
        if (diveOffset > 0) {
            // 玩家靠近到 100px 以内时激活 aggro 状态
            if (Math.abs(playerX - (posX - cameraX)) <= 100) {
                // Because aggro is never reset, the descent runs to the end even if the player
                // walks back out of range.
                aggro = true;
            }
            if (aggro) {
                diveOffset -= 7;
                // A shake is requested on every descent frame, 20 frames in all.
                scene.shakeRequested = true;
            }
        } else if (hp > 0) {
            // This branch runs only once diveOffset has reached 0, so bossDead turns false on the
            // frame after the descent ends; the hp check keeps a dead boss marked dead.
            bossDead = false;
        }

        // 非挑战模式下：玩家靠近时触发剧情事件；剧情进度未到时只绘制 Boss
        if (!GameData.sideQuestTaken) {
            // This fires at most once. It needs story step 244, a finished descent and the boss
            // closer than 100 px to the player's right. Setting storyActive blocks it from
            // repeating, and keyReleased(0) stops the player's input.
            if (posX - cameraX < playerX + 100 && !GameData.storyActive && GameData.storyLine == 244 && diveOffset <= 0) {
                GameData.storyActive = true;
                scene.keyReleased(0);
            }
            // Before storyLine 248 the boss is only painted. The early return skips hit tests, the
            // HP bar, AI, ice and death handling, so the boss can neither be hurt nor attack. With
            // sideQuestTaken set, this gate is skipped entirely.
            if (GameData.storyLine < 248) {
                bossSprite.setX(posX - cameraX + jitterX);
                // cameraX is subtracted while cameraY is added. diveOffset draws the sprite that
                // many pixels lower, for example 140 px on the first descent frame and 0 once it
                // is done.
                bossSprite.setY(posY + cameraY - 10 + shake + diveOffset);
                bossSprite.paint(g);
                bossSprite.nextFrame();
                return;
            }
        }

        bossSprite.setX(posX - cameraX + jitterX);
        bossSprite.setY(posY + cameraY - 10 + shake + diveOffset);
        bossSprite.paint(g);
        bossSprite.nextFrame();

        // ===== 3. 动作 2 时判定玩家攻击是否命中 Boss 两侧 =====
        if (bossSprite.getAction() == 2) {
            // Rows must match exactly: posY + cameraY must equal the player's Y plus 10, and any
            // other Y means no hit of any kind this frame.
            if (posY + cameraY == playerY + 10) {
                // && binds tighter than ||, so this is entered when neither a shot nor magic is
                // active, or when heroDown is set. With heroDown set, the inner test below skips
                // everything, and the skill branches are not reached either.
                if (!scene.shotActive && !scene.magicActive || scene.heroDown) {
                    if (!scene.heroDown) {
                        if (scene.facing == 0) {
                            // Facing 0 counts a hit when the left strike point lies in (playerX −
                            // 50, playerX] on the player's animation frame frameCount − 4.
                            // Example: boss at screen X 200 puts the point at 120; a player at 150
                            // gives 120 > 100 and 120 ≤ 150, so it hits.
                            if (posX - cameraX - 80 > playerX - 50 && posX - cameraX - 80 <= playerX && scene.actionCode > 10 && scene.playerAnim.getFrame() == scene.playerAnim.getFrameCount() - 4 && hp > 0) {
                                // The >>> 1 makes the random value non-negative, so % 100 gives
                                // 0..99. critChance therefore works as a percentage chance.
                                if ((scene.random.nextInt() >>> 1) % 100 < PlayerStats.critChance) {
                                    // A critical hit removes twice attack from hp, but
                                    // damageShown shows plain attack.
                                    takeSureHitLeft(PlayerStats.attack << 1);
                                    scene.shakeRequested = true;
                                    scene.bigShake = true;
                                    scene.damageShown = PlayerStats.attack;
                                    scene.damageNumbers[0] = posX - 80;
                                    scene.damageNumbers[1] = 10;
                                    scene.criticalHit = true;
                                } else {
                                    scene.criticalHit = false;
                                    takeBlowLeft(PlayerStats.attack);
                                }
                            }
                            // The points are 160 px apart and each window is 50 px wide, so at
                            // most one side is hit per frame. In the example above, 280 ≤ 150
                            // fails, so the right side misses.
                            if (posX - cameraX + 80 > playerX - 50 && posX - cameraX + 80 <= playerX && scene.actionCode > 10 && scene.playerAnim.getFrame() == scene.playerAnim.getFrameCount() - 4 && hp > 0) {
                                if ((scene.random.nextInt() >>> 1) % 100 < PlayerStats.critChance) {
                                    takeSureHitRight(PlayerStats.attack << 1);
                                    scene.shakeRequested = true;
                                    scene.bigShake = true;
                                    scene.damageShown = PlayerStats.attack;
                                    scene.damageNumbers[0] = posX + 80;
                                    scene.damageNumbers[1] = 10;
                                    scene.criticalHit = true;
                                } else {
                                    scene.criticalHit = false;
                                    takeBlowRight(PlayerStats.attack);
                                }
                            }
                        } else if (scene.facing == 1) {
                            // Facing 1 mirrors the window to [playerX, playerX + 50) and checks
                            // animation frame 1 instead of frameCount − 4.
                            if (posX - cameraX - 80 < playerX + 50 && posX - cameraX - 80 >= playerX && scene.actionCode > 10 && scene.playerAnim.getFrame() == 1 && hp > 0) {
                                if ((scene.random.nextInt() >>> 1) % 100 < PlayerStats.critChance) {
                                    takeSureHitLeft(PlayerStats.attack << 1);
                                    scene.shakeRequested = true;
                                    scene.bigShake = true;
                                    scene.damageShown = PlayerStats.attack;
                                    scene.damageNumbers[0] = posX - 80;
                                    scene.damageNumbers[1] = 10;
                                    scene.criticalHit = true;
                                } else {
                                    scene.criticalHit = false;
                                    takeBlowLeft(PlayerStats.attack);
                                }
                            }
                            if (posX - cameraX + 80 < playerX + 50 && posX - cameraX + 80 >= playerX && scene.actionCode > 10 && scene.playerAnim.getFrame() == 1 && hp > 0) {
                                if ((scene.random.nextInt() >>> 1) % 100 < PlayerStats.critChance) {
                                    takeSureHitRight(PlayerStats.attack << 1);
                                    scene.shakeRequested = true;
                                    scene.bigShake = true;
                                    scene.damageShown = PlayerStats.attack;
                                    scene.damageNumbers[0] = posX + 80;
                                    scene.damageNumbers[1] = 10;
                                    scene.criticalHit = true;
                                } else {
                                    scene.criticalHit = false;
                                    takeBlowRight(PlayerStats.attack);
                                }
                            }
                        }
                    }
                } else if (scene.actionCode == 13) {
                    // A skill projectile hits when the strike point lies within [shotX − 30,
                    // shotX + 30). A hit consumes the skill even when HP is already 0: the skill
                    // fields are reset and the player returns to state 0.
                    if (posX - cameraX - 80 >= scene.shotX - 30 && posX - cameraX - 80 < scene.shotX + 30) {
                        if (hp > 0) {
                            if ((scene.random.nextInt() >>> 1) % 100 < PlayerStats.critChance) {
                                takeSureHitLeft(PlayerStats.attack << 1);
                                scene.shakeRequested = true;
                                scene.bigShake = true;
                                // damageNumbers[1] is 10 on a critical hit and 50 on a normal one.
                                // damageShown and damageNumbers[0] are set after the branch for
                                // both cases.
                                scene.damageNumbers[1] = 10;
                                scene.criticalHit = true;
                            } else {
                                scene.criticalHit = false;
                                // A skill hit has no 80% miss roll. Even the non-critical path
                                // goes through takeSureHitLeft, which always deals damage.
                                takeSureHitLeft(PlayerStats.attack);
                                scene.damageNumbers[1] = 50;
                            }
                            scene.damageShown = PlayerStats.attack;
                            scene.damageNumbers[0] = posX - 80;
                        }
                        // The reset runs right after the left-side test. So the right-side test
                        // below sees shotX = 0, and in practice the projectile is spent on the
                        // first side it hits.
                        scene.endCast();
                        scene.shotActive = false;
                        scene.skillTimer = 0;
                        scene.shotSteps = 0;
                        scene.shotFlying = false;
                        scene.actionCode = 0;
                        scene.shotX = 0;
                        scene.applyAction();
                    }
                    // If the left test did not hit, shotX is unchanged and the right strike point
                    // is tested against the same 60 px window.
                    if (posX - cameraX + 80 >= scene.shotX - 30 && posX - cameraX + 80 < scene.shotX + 30) {
                        if (hp > 0) {
                            if ((scene.random.nextInt() >>> 1) % 100 < PlayerStats.critChance) {
                                takeSureHitRight(PlayerStats.attack << 1);
                                scene.shakeRequested = true;
                                scene.bigShake = true;
                                scene.damageNumbers[1] = 10;
                                scene.criticalHit = true;
                            } else {
                                scene.criticalHit = false;
                                takeSureHitRight(PlayerStats.attack);
                                scene.damageNumbers[1] = 50;
                            }
                            scene.damageShown = PlayerStats.attack;
                            scene.damageNumbers[0] = posX + 80;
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
                    // actionCode 15 uses the same shotX window, damage path and full reset as
                    // actionCode 13.
                    if (posX - cameraX - 80 >= scene.shotX - 30 && posX - cameraX - 80 < scene.shotX + 30) {
                        if (hp > 0) {
                            if ((scene.random.nextInt() >>> 1) % 100 < PlayerStats.critChance) {
                                takeSureHitLeft(PlayerStats.attack << 1);
                                scene.shakeRequested = true;
                                scene.bigShake = true;
                                scene.damageNumbers[1] = 10;
                                scene.criticalHit = true;
                            } else {
                                scene.criticalHit = false;
                                takeSureHitLeft(PlayerStats.attack);
                                scene.damageNumbers[1] = 50;
                            }
                            scene.damageShown = PlayerStats.attack;
                            scene.damageNumbers[0] = posX - 80;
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
                    if (posX - cameraX + 80 >= scene.shotX - 30 && posX - cameraX + 80 < scene.shotX + 30) {
                        if (hp > 0) {
                            if ((scene.random.nextInt() >>> 1) % 100 < PlayerStats.critChance) {
                                takeSureHitRight(PlayerStats.attack << 1);
                                scene.shakeRequested = true;
                                scene.bigShake = true;
                                scene.damageNumbers[1] = 10;
                                scene.criticalHit = true;
                            } else {
                                scene.criticalHit = false;
                                takeSureHitRight(PlayerStats.attack);
                                scene.damageNumbers[1] = 50;
                            }
                            scene.damageShown = PlayerStats.attack;
                            scene.damageNumbers[0] = posX + 80;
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
                } else if (scene.actionCode == 11 || scene.magicActive && scene.magicSprite.getFrame() == 1) {
                    // This branch matches actionCode 11, or any frame on which magicActive is set
                    // and magicSprite shows frame 1, and it tests against magicX. It calls only
                    // endCast and does not itself reset magicX or actionCode, so both points are
                    // tested against the same magicX in one frame.
                    if (posX - cameraX - 80 >= scene.magicX - 30 && posX - cameraX - 80 < scene.magicX + 30) {
                        if (hp > 0) {
                            if ((scene.random.nextInt() >>> 1) % 100 < PlayerStats.critChance) {
                                takeSureHitLeft(PlayerStats.attack << 1);
                                scene.shakeRequested = true;
                                scene.bigShake = true;
                                scene.damageNumbers[1] = 10;
                                scene.criticalHit = true;
                            } else {
                                scene.criticalHit = false;
                                takeSureHitLeft(PlayerStats.attack);
                                scene.damageNumbers[1] = 50;
                            }
                            scene.damageShown = PlayerStats.attack;
                            scene.damageNumbers[0] = posX - 80;
                        }
                        scene.endCast();
                    }
                    if (posX - cameraX + 80 >= scene.magicX - 30 && posX - cameraX + 80 < scene.magicX + 30) {
                        if (hp > 0) {
                            if ((scene.random.nextInt() >>> 1) % 100 < PlayerStats.critChance) {
                                takeSureHitRight(PlayerStats.attack << 1);
                                scene.shakeRequested = true;
                                scene.bigShake = true;
                                scene.damageNumbers[1] = 10;
                                scene.criticalHit = true;
                            } else {
                                scene.criticalHit = false;
                                takeSureHitRight(PlayerStats.attack);
                                scene.damageNumbers[1] = 50;
                            }
                            scene.damageShown = PlayerStats.attack;
                            scene.damageNumbers[0] = posX + 80;
                        }
                        scene.endCast();
                    }
                }
            }
        }

        // ===== 4. 血条滑入 + barFill/trailFill 追赶动画 =====
        if (barTimer < 20) {
            // The bar waits 20 frames before it appears, then slides in, then fills, and only
            // after that tracks hp.
            barTimer++;
        } else {
            if (barX > 10) {
                // From 250 in steps of 20 it reaches exactly 10 after 12 frames.
                barX -= 20;
            } else if (!barFull) {
                if (barFill < 212) {
                    // From 0 in steps of 4 the fill reaches 212 after 53 frames; barFull is set on
                    // the next frame.
                    barFill += 4;
                } else {
                    barFull = true;
                }
            } else {
                // Fill is proportional to hp out of 3000 across 212 px. For example, hp 1500 gives
                // 1500 × 212 / 3000 = 106.
                barFill = hp * 212 / 3000;
                // trailFill is computed before trailHp moves, so it shows the previous frame's
                // value. trailHp starts at 0, so the first tracking frame draws no trail and
                // trailHp then jumps straight up to hp.
                trailFill = trailHp * 212 / 3000;
                if (trailHp < hp) {
                    trailHp = hp;
                } else if (trailHp > hp) {
                    // The trail drops 6 per frame and may pass hp by up to 5, which the branch
                    // above corrects next frame. Example: hp going from 3000 to 2900 steps 2994 …
                    // 2904, 2898, then snaps to 2900, 17 frames later.
                    trailHp -= 6;
                }
            }
            if (!bossDead) {
                // Anchor 20 is Graphics.TOP | Graphics.LEFT; the bar image is drawn with its
                // top-left corner at (barX, 80).
                g.drawImage(barImage, barX, 80, 20);
                g.drawImage(GameHud.xgImage, barX + 85, 81, 20);
                GameHud.drawNumberRightAligned(g, barX + 83, 81, hp);
                GameHud.drawNumberLeftAligned(g, barX + 94, 81, 3000);
                g.setColor(255, 75, 105);
                // The trail is filled first and the yellow bar over it, so the red-pink part shows
                // only where trailFill exceeds barFill, which is the HP lost recently.
                g.fillRect(barX + 6, 92, trailFill, 9);
                g.setColor(255, 255, 0);
                g.fillRect(barX + 6, 92, barFill, 9);
            }
        }

        // ===== 5. 玩家在范围内时随机开始攻击 =====
        if (!attacking && Math.abs(playerX - (posX - cameraX)) <= 100 && (GameCanvas.random.nextInt() >>> 1) % 100 < 6) {
            // There is a 6% chance per frame while the player is within 100 px. This test also
            // runs during a smash pause, where resetting frameTimer restarts the 80-frame pause
            // count; the attack then begins when the pause ends.
            attacking = true;
            frameTimer = 0;
        }

        // ===== 6. 巡逻 AI（越界折返，否则随机切换方向） =====
        if (!bossDead) {
            if (smashing) {
                frameTimer++;
                // The smash pause lasts 80 frames counted from frameTimer 0.
                if (frameTimer % 80 == 0) {
                    bossSprite.setAction(0);
                    // (n >>> 1) % 2 + 1 yields only 1 or 2, so the boss always walks off after a
                    // pause rather than standing still.
                    moveDir = (GameCanvas.random.nextInt() >>> 1) % 2 + 1;
                    smashing = false;
                    frameTimer = 0;
                }
                // The explosion is painted at both strike points and advanced only while it is
                // before its last frame, so it stays on that frame until the next smash sets its
                // action to 0.
                if (explosionSprite.getFrame() < explosionSprite.getFrameCount() - 1) {
                    explosionSprite.setY(posY + cameraY + shake);
                    explosionSprite.setX(posX - cameraX + 80);
                    explosionSprite.paint(g);
                    explosionSprite.setX(posX - cameraX - 80);
                    explosionSprite.paint(g);
                    explosionSprite.nextFrame();
                }
            } else if (!attacking) {
                ++frameTimer;
                // Patrol leash: beyond 150 px from homeX the boss turns back toward the start.
                // The turn is checked only every 70 frames, so it may overshoot by up to 140 px at
                // 2 px per frame.
                if (posX - homeX < -150) {
                    if (frameTimer % 70 == 0) {
                        moveDir = 2;
                    }
                } else if (posX - homeX > 150) {
                    if (frameTimer % 70 == 0) {
                        moveDir = 1;
                    }
                } else if (frameTimer % 50 == 0) {
                    if ((GameCanvas.random.nextInt() >>> 1) % 100 < 60) {
                        moveDir = (GameCanvas.random.nextInt() >>> 1) % 3;
                    } else {
                        if ((GameCanvas.random.nextInt() >>> 1) % 100 < 10) {
                            moveDir = 0;
                        }
                    }
                    // frameTimer is reset only on this branch; in the leash branches it keeps
                    // counting toward the next multiple of 70.
                    frameTimer = 0;
                }
                if (moveDir == 1) {
                    // Movement is 2 px per frame in world X; moveDir 0 leaves posX unchanged.
                    posX -= 2;
                } else if (moveDir == 2) {
                    posX += 2;
                }
            } else {
                // The attack action starts on the attack's first frame, after any smash pause.
                if (++frameTimer == 1) {
                    bossSprite.setAction(1);
                }
                // 攻击动作播完 → 落地砸中 + 碰撞检测 + 生成冰块
                if (bossSprite.getFrame() == bossSprite.getFrameCount() - 1) {
                    // While the player's animation is in action 18, neither strike point can hurt
                    // the player.
                    if (scene.playerAnim.getAction() != 18) {
                        // Each strike point hurts a player within 70 px of it. Example: boss at
                        // screen X 200 gives the left point 120, which covers 51–189, and the
                        // right point 280, which covers 211–349. A player at 190–210 is hit by
                        // neither, and no player is hit by both.
                        if (Math.abs(playerX - (posX - cameraX - 80)) < 70 && posY + cameraY == playerY + 10 && !scene.shotActive && !scene.magicActive && !scene.heroDown) {
                            if (PlayerStats.hp > 0) {
                                // dodgeChance is a percentage. A dodge shows "miss" at the player's
                                // position and deals no damage.
                                if ((scene.random.nextInt() >>> 1) % 100 < PlayerStats.dodgeChance) {
                                    scene.missShown = true;
                                    scene.missX = playerX;
                                    scene.missY = playerY;
                                } else {
                                    scene.shakeRequested = true;
                                    PlayerStats.hp -= damage;
                                    scene.showHurtNumber();
                                    // actionCode 1 is applied here; the check after the AI sets
                                    // actionCode back to 0 once the player animation's action 1
                                    // reaches its last frame.
                                    scene.actionCode = 1;
                                    scene.applyAction();
                                    scene.criticalHit = false;
                                    scene.damageShown = damage;
                                    scene.keyReleased(0);
                                }
                            } else if (scene.playerAnim.getAction() != 8) {
                                scene.actionCode = 7;
                                scene.applyAction();
                            }
                        }
                        if (Math.abs(playerX - (posX - cameraX + 80)) < 70 && posY + cameraY == playerY + 10 && !scene.shotActive && !scene.magicActive && !scene.heroDown) {
                            if (PlayerStats.hp > 0) {
                                if ((scene.random.nextInt() >>> 1) % 100 < PlayerStats.dodgeChance) {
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
                            } else if (scene.playerAnim.getAction() != 8) {
                                scene.actionCode = 7;
                                scene.applyAction();
                            }
                        }
                    }

                    // Shake and big shake are requested on every smash, whether or not the player
                    // was hit.
                    scene.shakeRequested = true;
                    scene.bigShake = true;
                    bossSprite.setAction(2);
                    smashing = true;
                    attacking = false;
                    frameTimer = 0;
                    explosionSprite.setAction(0);
                    // The boss X is frozen here as the ice origin, so the blocks stay in place
                    // while the boss walks away after the pause.
                    iceBaseX = posX;
                    for (int i = 0; i < icePositions.length; ++i) {
                        iceLanded[i] = false;
                        sparkSprites[i].setAction(0);
                        // Offsets are 0–239 horizontally and 0–49 vertically. With the −120
                        // applied when drawing, blocks fall up to 120 px on either side of the
                        // boss, for example screen X 80–319 when the boss stands at 200.
                        icePositions[i][0] = (GameCanvas.random.nextInt() >>> 1) % 240;
                        icePositions[i][1] = (GameCanvas.random.nextInt() >>> 1) % 50;
                    }
                }
            }
        }

        // ===== 受击动作结束帧 → 玩家回站立 =====
        if (scene.playerAnim.getAction() == 1 && scene.playerAnim.getFrame() == scene.playerAnim.getFrameCount() - 1) {
            scene.actionCode = 0;
            scene.applyAction();
        }

        // ===== 7. 冰块下落 + 绘制 + 碰撞 =====
        if (!bossDead) {
            for (int i = 0; i < icePositions.length; ++i) {
                // Ice Y is used directly as screen Y, with no cameraY or shake added. Falling 4 px
                // per frame from 0–49, a block reaches 300 after 63 to 75 frames and is marked
                // landed on the frame after that.
                if (icePositions[i][1] < 300) {
                    icePositions[i][1] += 4;
                    iceSprite.setX(icePositions[i][0] + iceBaseX - cameraX - 120);
                    iceSprite.setY(icePositions[i][1]);
                    iceSprite.paint(g);
                } else {
                    iceLanded[i] = true;
                }
            }
            // One iceSprite serves every block and advances once per frame, so all blocks show the
            // same animation frame.
            iceSprite.nextFrame();
            for (int i = 0; i < sparkSprites.length; ++i) {
                if (iceLanded[i]) {
                    // A landed block hurts a player within 60 px only while its spark shows frame
                    // 1. Since the spark stops advancing at its last frame, that frame passes once
                    // per smash, giving at most one hit per block.
                    if (sparkSprites[i].getFrame() == 1 && icePositions[i][1] >= 300
                            && scene.playerAnim.getAction() != 18
                            && Math.abs(playerX - (icePositions[i][0] + iceBaseX - cameraX - 120)) < 60
                            && posY + cameraY == playerY + 10
                            && !scene.shotActive && !scene.magicActive && !scene.heroDown) {
                        if (PlayerStats.hp > 0) {
                            if ((scene.random.nextInt() >>> 1) % 100 < PlayerStats.dodgeChance) {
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
                        } else if (scene.playerAnim.getAction() != 8) {
                            scene.actionCode = 7;
                            scene.applyAction();
                        }
                    }
                    // Each spark is painted until its last frame and then left unpainted until the
                    // next smash resets its action.
                    if (sparkSprites[i].getFrame() < sparkSprites[i].getFrameCount() - 1) {
                        sparkSprites[i].setX(icePositions[i][0] + iceBaseX - cameraX - 120);
                        sparkSprites[i].setY(icePositions[i][1]);
                        sparkSprites[i].paint(g);
                        sparkSprites[i].nextFrame();
                    }
                }
            }
        }

        // ===== 8. Boss 死亡判定 + 经验奖励 + 下落 =====
        if (hp <= 0) {
            // Goal and quest states are set once, on the first frame with hp at 0 or below,
            // because bossDead becomes true right after.
            if (!bossDead) {
                GameCanvas3.goalReached = true;
                scene.keyReleased(0);
                if (GameData.mainQuestTaken) {
                    GameData.mainQuestState = 2;
                }
                if (GameData.sideQuestTaken) {
                    GameData.sideQuestState = 2;
                }
            }
            // From here on bossDead stays true, which hides the HP bar and stops the AI and ice
            // steps.
            bossDead = true;
            // Experience is granted once, when the boss switches to the death action 3. The reward
            // is 18 × expMultiplier. For example, expMultiplier 2 gives 36.
            if (bossSprite.getAction() != 3) {
                bossSprite.setAction(3);
                scene.leveledUp = PlayerStats.addExp(18 * PlayerStats.expMultiplier);
                scene.expShown = true;
                scene.expMessage = new StringBuffer("获得").append(18 * PlayerStats.expMultiplier).append("经验!").toString();
            }
            // The corpse falls 3 px per frame; 63 > 60 after 21 frames, at which point the story
            // resumes if storyLine is 248.
            posY += 3;
            if (posY - startY > 60 && !GameData.storyActive && GameData.storyLine == 248) {
                GameData.storyActive = true;
            }
            // The jitter alternates every frame: 0 → −2 → 2 → −2 …, shaking the drawn sprite 4 px
            // side to side.
            if (jitterX != -2) {
                jitterX = -2;
            } else if (jitterX != 2) {
                jitterX = 2;
            }
        }

        // ===== 9. 箭头指示 =====
        if (bossSprite.getAction() == 2) {
            // Arrows mark both strike points while the boss is in action 2, the only time the
            // player's hits are tested.
            arrowSprite.setX(posX - cameraX + 80);
            arrowSprite.setY(posY + cameraY + shake - 20);
            arrowSprite.paint(g);
            arrowSprite.setX(posX - cameraX - 80);
            arrowSprite.paint(g);
            arrowSprite.nextFrame();
        }

        // ===== 近身受击特效 =====
        if (hitShown) {
            // The hit effect advances before painting, and its flag clears once it reaches the
            // last frame. It is always drawn at the left strike point.
            if (hitEffect.getFrame() < hitEffect.getFrameCount() - 1) {
                hitEffect.setX(posX - cameraX - 80);
                hitEffect.setY(posY + cameraY - 20);
                hitEffect.nextFrame();
                hitEffect.paint(g);
            } else {
                hitShown = false;
            }
        }

        // ===== 暴击/技能命中特效 =====
        if (leftCritShown) {
            // Left and right share one critEffect; when both flags are set, it advances twice per
            // frame and is drawn on both sides.
            if (critEffect.getFrame() < critEffect.getFrameCount() - 1) {
                critEffect.setX(posX - cameraX - 80);
                critEffect.setY(posY + cameraY - 20);
                critEffect.nextFrame();
                critEffect.paint(g);
            } else {
                leftCritShown = false;
            }
        }
        if (rightCritShown) {
            if (critEffect.getFrame() < critEffect.getFrameCount() - 1) {
                critEffect.setX(posX - cameraX + 80);
                critEffect.setY(posY + cameraY - 20);
                critEffect.nextFrame();
                critEffect.paint(g);
            } else {
                rightCritShown = false;
            }
        }
    }

    // ===== 受击处理 =====
    /** 左侧普通攻击：80% 概率命中，否则显示未命中。 */
    private void takeBlowLeft(int damage) {
        // There is an 80% hit chance. The damage parameter hides the field of the same name, so
        // the boss's own 150 is not used here.
        if ((scene.random.nextInt() >>> 1) % 100 < 80) {
            hp -= damage;
            hitEffect.setAction(0);
            hitShown = true;
            scene.damageNumbers[1] = 50;
            scene.damageShown = PlayerStats.attack;
            // The damage number is placed at the boss's centre X rather than at the strike point,
            // and damageShown is always plain attack.
            scene.damageNumbers[0] = posX;
        } else {
            scene.missShown = true;
            // A miss is shown at the boss's screen position, with camera Y subtracted.
            scene.missX = posX - scene.cameraX;
            scene.missY = posY - scene.cameraY;
        }
    }

    /** 左侧暴击或技能命中，直接扣血 + 播放特效。 */
    private void takeSureHitLeft(int damage) {
        // There is no roll and no damage-number setup here; the callers set those fields
        // themselves.
        hp -= damage;
        critEffect.setAction(0);
        leftCritShown = true;
    }

    /** 右侧普通攻击，逻辑同 takeBlowLeft()。 */
    private void takeBlowRight(int damage) {
        // This is identical to takeBlowLeft, including the centre-X damage number and the same
        // hitEffect; only the caller differs.
        if ((scene.random.nextInt() >>> 1) % 100 < 80) {
            hp -= damage;
            hitEffect.setAction(0);
            hitShown = true;
            scene.damageNumbers[1] = 50;
            scene.damageShown = PlayerStats.attack;
            scene.damageNumbers[0] = posX;
        } else {
            scene.missShown = true;
            scene.missX = posX - scene.cameraX;
            scene.missY = posY - scene.cameraY;
        }
    }

    /** 右侧暴击或技能命中，逻辑同 takeSureHitLeft()。 */
    private void takeSureHitRight(int damage) {
        // Setting rightCritShown makes updateAndDraw paint critEffect 80 px right of the boss.
        hp -= damage;
        critEffect.setAction(0);
        rightCritShown = true;
    }
}
