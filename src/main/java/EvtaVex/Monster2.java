/*
 * Runs one field monster for one frame at a time. updateAndDraw is called with the camera offset,
 * the player's screen position and a shake offset. In one pass it first settles the player's
 * melee, shot and magic hits against the monster. It then steps a small AI state machine (stunned
 * or dead, confused, recoiling, recovering, walking, or winding up and dashing) and finally draws
 * the health bar, body, death sinking and hit effects. Damage arrives through takeBlow and
 * takeSureHit, which lower hp and start the hurt animation. A hit that brings hp to zero or below
 * is handled later in the same call, which grants experience once and advances kill-based story
 * and side-quest flags. All cross-object state goes through public fields of the GameCanvas3 scene
 * and the static GameData and PlayerStats.
 */
package EvtaVex;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameCanvas;
import unnamed.GameHud;
import unnamed.Sprite;

public final class Monster2 {

    /**
     * Body actions used here: 1 and 2 at the top and landing of a hop, 0 and 3 while idle, 7 when
     * a charge starts, 4 during the dash, 5 on being hit and 6 once dead.
     */
    private Sprite     body;
    /**
     * Shared by three paths: the scene's summoning sequence, the confused state and death. Each
     * path stops it at its last frame or rewinds it with setAction(0).
     */
    private Sprite     deathEffect;       // 特效动画
    private Sprite     leftClaw;        // 左爪
    private Sprite     rightClaw;       // 右爪
    private Sprite     hitEffect;      // 普通受击效果
    private Sprite     critEffect;    // 暴击受击效果
    private Sprite     confusedBody;        // 迷魂状态下绘制的身体
    private GameCanvas3 scene;      // 游戏画布引用
    private Image      barImage;             // 血条框
    /**
     * 0 stands still, 1 moves left (posX decreases), 2 moves right.
     */
    private int        moveDir;          // 移动方向
    /**
     * World coordinates; every screen test and draw subtracts the camera, because playerX and
     * playerY arrive in screen space.
     */
    int                posX;               // 当前 X 坐标
    int                posY;               // 当前 Y 坐标
    /**
     * Walking and confused wandering are both held within 100 pixels either side of this spawn X.
     */
    private int        homeX;              // 出生点 X
    /**
     * Grows by 10 each frame once hp is 0 or less; body drawing stops at 320, that is after 32
     * frames.
     */
    int                sinkOffset;          // 死亡后的下沉偏移
    /**
     * Zero or negative, and added to the drawn Y. A walking hop goes down to -10 in steps of 2; a
     * dash hop goes down to -6 in steps of 3.
     */
    private int        jumpOffset;         // 跳跃偏移
    /**
     * 0 while the hop is rising (jumpOffset falling toward its minimum), 1 while it comes back to
     * 0.
     */
    private int        jumpPhase;          // 跳跃阶段
    private int        damage    = 10;     // 攻击伤害
    private int        hp    = 100;    // 当前血量
    /**
     * Reused by several states: recovery counts to 30, the charge wind-up to 20, and idling checks
     * multiples of 50 and 150.
     */
    private int        timer;              // 计时器
    /**
     * Reset to 50 when each dash ends, so every dash covers the same distance.
     */
    private int        dashLeft = 50;  // 冲锋剩余距离
    private boolean    charging;           // 是否正在蓄力/冲锋
    private boolean    recovering;         // 是否正在恢复
    private boolean    dead;               // 是否死亡
    private boolean    hitShown;         // 普通受击动画是否播放中
    private boolean    critShown;       // 暴击受击动画是否播放中
    /**
     * Limits the contact test to one per dash, whether it hit, was dodged or met a dead player; it
     * is cleared when the dash ends.
     */
    private boolean    attackTriggered;    // 本次冲锋是否已判定
    private boolean    recoiling;            // 是否处于硬直状态
    /**
     * This class only clears it, when confuseTimer runs out or on death.
     */
    boolean           confused;             // 是否迷魂
    private int        confuseTimer = 208;  // 迷魂计时器
    /**
     * Set to 100 by an action-15 hit. While it is positive, every movement branch of the AI is
     * skipped.
     */
    private int        stunTimer;          // 眩晕计时器

    /**
     * 构造函数
     */
    public Monster2( int x, int y, Sprite bodySrc, Sprite deathSrc, Sprite clawSrc, Sprite hitSrc, Sprite critSrc, Sprite confusedSrc, Image img, GameCanvas3 canvas )

    {
        scene = canvas;
        // Each visual is a separate Sprite built from its source with new Sprite(...), and both
        // claws are built from clawSrc.
        body = new Sprite( bodySrc );
        deathEffect = new Sprite( deathSrc );
        confusedBody = new Sprite( confusedSrc );
        leftClaw = new Sprite( clawSrc );
        rightClaw = new Sprite( clawSrc );
        // Only the right claw gets transform 2; the left keeps the transform it was built with.
        rightClaw.setTransform( 2 );
        hitEffect = new Sprite( hitSrc );
        critEffect = new Sprite( critSrc );
        body.setX( x );
        body.setY( y );
        barImage = img;
        posX = x;
        posY = y;
        // homeX is fixed here and never changed, so the patrol bounds stay anchored to the spawn
        // point.
        homeX = x;
    }

    /**
     * 怪物渲染及AI逻辑
     */
    public final void updateAndDraw( int cameraX, int cameraY, int playerX, int playerY, int shake, Graphics g )
    {
        // The scene-wide summoning flag plays deathEffect once through to its last frame. It then moves
        // the scene to the summoned state and rewinds the effect.
        if ( scene.summoning )
        {
            // The effect is drawn while it is short of its last frame. After nextFrame reaches the
            // last frame, the else branch runs on the next call.
            if ( deathEffect.getFrame() < deathEffect.getFrameCount() - 1 )
            {
                deathEffect.setX( posX - cameraX );
                deathEffect.setY( posY - cameraY + 10 );
                deathEffect.paint( g );
                deathEffect.nextFrame();
            }
            else
            {
                deathEffect.setAction( 0 );
                scene.summoning = false;
                // Setting summoned lets monsters on map index 1 with battlePlace 0 pass the early
                // return below.
                scene.summoned = true;
            }
        }

        // On map index 1 with battlePlace 0, all monster logic and drawing is skipped unless the
        // minions are summoned.
        if ( GameData.battlePlace == 0 && GameData.mapIndex == 1 && !scene.summoned )
        {
            return;
        }

        // 视口剔除：仅渲染可见区域内的怪物
        if ( posX - cameraX > -40 && posX - cameraX < 280 && posY - cameraY > -40 && posY - cameraY < 360 )
        {
            // 只绘制怪物，不执行其他逻辑
            if ( GameData.storyActive )
            {
                // During story only the body is drawn and its animation advanced; hits, AI,
                // timers, claws and the health bar are all frozen.
                body.setX( posX - cameraX );
                body.setY( posY - cameraY + shake + jumpOffset + 10 - sinkOffset );
                body.paint( g );
                body.nextFrame();
                return;
            }

            // ===== 攻击/碰撞判定 =====
            if ( posY - cameraY == playerY && !dead )
            {
                // The outer test lets in melee when neither shot nor magic is active, or when the
                // hero is down. The inner heroDown check then skips the melee. So with the hero
                // down nothing in this block deals damage, and the ranged branches are not reached
                // either.
                if ( !scene.shotActive && !scene.magicActive || scene.heroDown )
                {
                    if ( !scene.heroDown )
                    {
                        // 按玩家朝向判定攻击范围
                        if ( scene.facing == 0 )
                        {
                            // Facing 0 hits a monster whose screen X is in (playerX-50, playerX];
                            // for example, with playerX 120 that is 71 to 120. It lands only while
                            // playerAnim shows frame count-4, so a swing does not deal damage on
                            // every frame of its animation.
                            if ( posX - cameraX > playerX - 50 && posX - cameraX <= playerX && scene.actionCode > 10 && scene.playerAnim.getFrame() == scene.playerAnim.getFrameCount() - 4 && hp > 0 )
                            {
                                // 计算暴击
                                if ( ( scene.random.nextInt() >>> 1 ) % 100 < PlayerStats.critChance )
                                {
                                    if ( PlayerStats.critKills == 0 )
                                    {
                                        // A critical hit deals twice the attack, but damageShown
                                        // is set to the plain attack value, so the shown number is
                                        // half the health actually removed.
                                        takeSureHit( PlayerStats.attack << 1 ); // 暴击双倍伤害
                                        scene.damageShown = PlayerStats.attack;
                                    }
                                    else if ( PlayerStats.critKills == 1 )
                                    {
                                        // When critKills is 1, damageShown must be read before
                                        // takeSureHit, because takeSureHit lowers health to zero.
                                        scene.damageShown = hp; // 必杀直接击杀
                                        takeSureHit( hp );
                                    }
                                    scene.shakeRequested = true;
                                    scene.bigShake = true;
                                    // damageNumbers[0] gets the world X, not the screen X, and [1]
                                    // gets 10 on crits against 50 on normal hits (see takeBlow).
                                    scene.damageNumbers[0] = posX;
                                    scene.damageNumbers[1] = 10;
                                    scene.criticalHit = true;
                                }
                                else
                                {
                                    scene.criticalHit = false;
                                    takeBlow( PlayerStats.attack );
                                }
                            }
                        }
                        else if ( scene.facing == 1 )
                        {
                            // Facing 1 mirrors the test to [playerX, playerX+50). With playerX
                            // 120, that covers 120 to 169.
                            if ( posX - cameraX < playerX + 50 && posX - cameraX >= playerX && scene.actionCode > 10 && scene.playerAnim.getFrame() == scene.playerAnim.getFrameCount() - 4 && hp > 0 )
                            {
                                if ( ( scene.random.nextInt() >>> 1 ) % 100 < PlayerStats.critChance )
                                {
                                    if ( PlayerStats.critKills == 0 )
                                    {
                                        takeSureHit( PlayerStats.attack << 1 );
                                        scene.damageShown = PlayerStats.attack;
                                    }
                                    else if ( PlayerStats.critKills == 1 )
                                    {
                                        scene.damageShown = hp;
                                        takeSureHit( hp );
                                    }
                                    scene.shakeRequested = true;
                                    scene.bigShake = true;
                                    scene.damageNumbers[0] = posX;
                                    scene.damageNumbers[1] = 10;
                                    scene.criticalHit = true;
                                }
                                else
                                {
                                    scene.criticalHit = false;
                                    takeBlow( PlayerStats.attack );
                                }
                            }
                        }
                    }
                }
                else if ( scene.actionCode == 13 )
                {
                    // This is a 60-pixel window centred on scene.shotX. The reset steps below
                    // run whenever the monster is inside it, even if health is already 0, so the
                    // ranged action is consumed on first contact.
                    if ( posX - cameraX >= scene.shotX - 30 && posX - cameraX < scene.shotX + 30 )
                    {
                        // The health guard keeps a dead monster from taking more damage, while the
                        // reset below still uses up the shot.
                        if ( hp > 0 )
                        {
                            if ( ( scene.random.nextInt() >>> 1 ) % 100 < PlayerStats.critChance )
                            {
                                takeSureHit( PlayerStats.attack << 1 );
                                scene.shakeRequested = true;
                                scene.bigShake = true;
                                scene.damageNumbers[1] = 10;
                                scene.criticalHit = true;
                            }
                            else
                            {
                                scene.criticalHit = false;
                                takeSureHit( PlayerStats.attack );
                                scene.damageNumbers[1] = 50;
                            }
                            // damageShown is the base attack even on a crit that removed twice
                            // that amount.
                            scene.damageShown = PlayerStats.attack;
                            scene.damageNumbers[0] = posX;
                        }
                        // This reset runs after the damage. Clearing actionCode and shotX
                        // stops the same shot from being tested again next frame.
                        scene.endCast();
                        scene.shotActive = false;
                        scene.skillTimer = 0;
                        scene.shotSteps = 0;
                        scene.shotFlying = false;
                        scene.actionCode = 0;
                        scene.shotX = 0;
                        // applyAction runs only after actionCode has been set to 0, so it receives
                        // the cleared code.
                        scene.applyAction();
                    }
                }
                else if ( scene.actionCode == 15 )
                {
                    if ( posX - cameraX >= scene.shotX - 30 && posX - cameraX < scene.shotX + 30 )
                    {
                        if ( hp > 0 )
                        {
                            if ( ( scene.random.nextInt() >>> 1 ) % 100 < PlayerStats.critChance )
                            {
                                takeSureHit( PlayerStats.attack << 1 );
                                scene.shakeRequested = true;
                                scene.bigShake = true;
                                scene.damageNumbers[1] = 10;
                                scene.criticalHit = true;
                                // With the decrement in the AI block, 100 means the monster stands
                                // frozen for 100 frames; a crit stuns the same as a normal hit.
                                stunTimer = 100;
                            }
                            else
                            {
                                scene.criticalHit = false;
                                takeSureHit( PlayerStats.attack );
                                scene.damageNumbers[1] = 50;
                                stunTimer = 100;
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
                }
                else if ( scene.actionCode == 11 || scene.magicActive && scene.magicSprite.getFrame() == 1 )
                {
                    // The window is centred on scene.magicX rather than on shotX. Unlike
                    // actions 13 and 15, this branch does not reset the player's action state.
                    if ( posX - cameraX >= scene.magicX - 30 && posX - cameraX < scene.magicX + 30 )
                    {
                        // Same crit roll and damage as the shot branches, but with no stun.
                        if ( hp > 0 )
                        {
                            if ( ( scene.random.nextInt() >>> 1 ) % 100 < PlayerStats.critChance )
                            {
                                takeSureHit( PlayerStats.attack << 1 );
                                scene.shakeRequested = true;
                                scene.bigShake = true;
                                scene.damageNumbers[1] = 10;
                                scene.criticalHit = true;
                            }
                            else
                            {
                                scene.criticalHit = false;
                                takeSureHit( PlayerStats.attack );
                                scene.damageNumbers[1] = 50;
                            }
                            scene.damageShown = PlayerStats.attack;
                            scene.damageNumbers[0] = posX;
                        }
                        scene.endCast();
                    }
                }
            }

            // ===== AI逻辑 =====
            if ( dead || stunTimer > 0 )
            {
                // Dead monsters also pass through here each frame, so no movement code runs after
                // death.
                stunTimer--;
            }
            else if ( confused ) // 迷魂状态
            {
                // Direction is re-rolled only when confuseTimer is a multiple of 30. confuseTimer
                // counts down from 208 in the confused drawing code, so this happens roughly every
                // 30 frames.
                if ( confuseTimer % 30 == 0 )
                {
                    // Each result, 1 (left) or 2 (right), comes up about half the time.
                    moveDir = ( GameCanvas.random.nextInt() >>> 1 ) % 2 + 1;
                }
                // The bound checks come after the roll, so near the edge they override it and turn
                // the monster back toward home.
                if ( posX - homeX < -100 )
                {
                    moveDir = 2;
                }
                if ( posX - homeX > 100 )
                {
                    moveDir = 1;
                }
                if ( moveDir == 1 )
                {
                    // Confused wandering moves 2 pixels a frame, twice the walking speed.
                    posX -= 2;
                }
                if ( moveDir == 2 )
                {
                    posX += 2;
                }
            }
            else if ( recoiling )
            {
                // Stun lasts until the hurt animation (action 5, set by takeSureHit/takeBlow)
                // reaches its last frame.
                if ( body.getFrame() >= body.getFrameCount() - 1 )
                {
                    recoiling = false;
                }
            }
            else if ( recovering )
            {
                // Recovery after a dash lasts 31 frames: 30 increments, then one frame that clears
                // the flag and timer.
                if ( timer < 30 )
                {
                    timer++;
                }
                else
                {
                    recovering = false;
                    timer = 0;
                }
            }
            else
            {
                // 落地时限制巡逻范围
                if ( jumpOffset == 0 )
                {
                    // The bounds are applied only on the ground, so a hop in progress keeps its
                    // direction until it lands.
                    if ( posX - homeX < -100 )
                    {
                        moveDir = 2;
                    }
                    if ( posX - homeX > 100 )
                    {
                        moveDir = 1;
                    }
                }

                if ( !charging )
                {
                    // Screen-space test: a player within 80 pixels horizontally on the same row
                    // draws the monster into an attack. For example, playerX 100 and monster
                    // screen X 170 gives 70, which is close enough.
                    if ( Math.abs( playerX - ( posX - cameraX ) ) <= 80 && posY - cameraY == playerY )
                    {
                        if ( !GameData.storyActive )
                        {
                            // Reaching the player while storyLine is 62 sets storyActive. From
                            // the next frame on, updateAndDraw only draws the body and returns early.
                            if ( GameData.storyLine == 62 )
                            {
                                GameData.storyActive = true;
                                scene.keyReleased( 0 );
                            }
                        }
                        // 移动和跳跃动画
                        if ( moveDir == 1 || moveDir == 2 )
                        {
                            // Walking hop trace: from 0 it drops 2 per frame to -10 (5 frames),
                            // takes action 1, climbs back to 0 (5 frames), then spends one landing
                            // frame. That makes 12 frames and 12 pixels per hop.
                            if ( jumpPhase == 1 )
                            {
                                if ( jumpOffset < 0 )
                                {
                                    jumpOffset += 2;
                                }
                                else
                                {
                                    if ( body.getAction() != 2 )
                                    {
                                        body.setAction( 2 );
                                    }
                                    leftClaw.setAction( 0 );
                                    rightClaw.setAction( 0 );
                                    // Resetting to phase 0 on the landing frame leaves jumpOffset
                                    // at 0 for that frame, which is what lets the charge check
                                    // below fire.
                                    jumpPhase = 0;
                                }
                            }
                            else if ( jumpPhase == 0 )
                            {
                                if ( jumpOffset > -10 )
                                {
                                    jumpOffset -= 2;
                                }
                                else
                                {
                                    if ( body.getAction() != 1 )
                                    {
                                        body.setAction( 1 );
                                    }
                                    jumpPhase = 1;
                                }
                            }

                            if ( moveDir == 1 )
                            {
                                posX--;
                            }
                            if ( moveDir == 2 )
                            {
                                posX++;
                            }
                        }

                        // A charge starts on a hop's landing frame, or at once if moveDir is 0 and
                        // the monster is not hopping.
                        if ( jumpOffset == 0 )
                        {
                            if ( body.getAction() != 7 )
                            {
                                body.setAction( 7 );
                            }
                            charging = true;
                            timer = 0;
                            moveDir = ( GameCanvas.random.nextInt() >>> 1 ) % 2 + 1;
                            // The dash heads toward the player. A difference of 0 or less (player
                            // level with or left of the monster) gives 1, left; anything else
                            // gives 2.
                            if ( playerX - ( posX - cameraX ) <= 0 )
                            {
                                moveDir = 1;
                            }
                            else
                            {
                                moveDir = 2;
                            }
                        }
                    }
                    else
                    {
                        if ( moveDir != 0 )
                        {
                            if ( moveDir == 1 || moveDir == 2 )
                            {
                                if ( jumpPhase == 1 )
                                {
                                    if ( jumpOffset < 0 )
                                    {
                                        jumpOffset += 2;
                                    }
                                    else
                                    {
                                        if ( body.getAction() != 2 )
                                        {
                                            body.setAction( 2 );
                                            // The 20% chance to stop is rolled only on a landing
                                            // where the body actually switches to action 2.
                                            if ( ( GameCanvas.random.nextInt() >>> 1 ) % 100 < 20 )
                                            {
                                                moveDir = 0;
                                            }
                                        }
                                        jumpPhase = 0;
                                        leftClaw.setAction( 0 );
                                        rightClaw.setAction( 0 );
                                    }
                                }
                                else if ( jumpPhase == 0 )
                                {
                                    if ( jumpOffset > -10 )
                                    {
                                        jumpOffset -= 2;
                                    }
                                    else
                                    {
                                        if ( body.getAction() != 1 )
                                        {
                                            body.setAction( 1 );
                                        }
                                        jumpPhase = 1;
                                    }
                                }
                            }
                            if ( moveDir == 1 )
                            {
                                posX--;
                            }
                            if ( moveDir == 2 )
                            {
                                posX++;
                            }
                        }
                        else if ( jumpOffset == 0 )
                        {
                            // This idle branch runs only on the ground with moveDir 0. At timer
                            // 150 both checks fire: the pose is re-rolled and then the direction.
                            timer++;
                            if ( timer % 50 == 0 )
                            {
                                if ( ( GameCanvas.random.nextInt() >>> 1 ) % 100 < 40 )
                                {
                                    if ( body.getAction() != 0 )
                                    {
                                        body.setAction( 0 );
                                    }
                                }
                                else if ( body.getAction() != 3 )
                                {
                                    body.setAction( 3 );
                                }
                            }
                            if ( timer % 150 == 0 )
                            {
                                // Gives 0, 1 or 2 with about equal odds, so an idle monster may
                                // stay idle for another 150 frames.
                                moveDir = ( GameCanvas.random.nextInt() >>> 1 ) % 3;
                            }
                        }
                        charging = false;
                    }
                }
                else
                {
                    // ===== 攻击蓄力 / 冲锋 =====
                    if ( timer < 20 )
                    {
                        // Wind-up: the body holds action 7 for 20 frames before the dash starts on
                        // the 21st.
                        timer++;
                    }
                    else
                    {
                        if ( body.getAction() != 4 )
                        {
                            body.setAction( 4 );
                        }

                        // 冲锋时判定是否撞到玩家，每次冲锋只判定一次
                        if ( !attackTriggered && scene.playerAnim.getAction() != 18 )
                        {
                            // Contact needs a screen X gap under 15 pixels on the same row. It is
                            // skipped while the player is shooting, casting or down, or while
                            // playerAnim is in action 9 or 18.
                            if ( Math.abs( playerX - ( posX - cameraX ) ) < 15 && posY - cameraY == playerY && !scene.shotActive && !scene.magicActive && !scene.heroDown && scene.playerAnim.getAction() != 9 )
                            {
                                if ( PlayerStats.hp > 0 )
                                {
                                    // 闪避判定
                                    int dodgeRoll = ( scene.random.nextInt() >>> 1 ) % 100;
                                    // The dodge chance uses PlayerStats.dodgeChance as a percentage
                                    // threshold against a 0..99 roll.
                                    if ( dodgeRoll < PlayerStats.dodgeChance )
                                    {
                                        // A dodge only shows the miss marker at the player's
                                        // screen position and deals no damage.
                                        scene.missShown = true;
                                        scene.missX = playerX;
                                        scene.missY = playerY;
                                    }
                                    else
                                    {
                                        // Contact deals the fixed damage of 10, with no crit roll.
                                        PlayerStats.hp -= damage;
                                        scene.showHurtNumber();
                                        // The player's action 1 started here is cleared by the
                                        // check after the AI block, once that animation reaches
                                        // its last frame.
                                        scene.actionCode = 1;
                                        scene.applyAction();
                                        scene.shakeRequested = true;
                                        scene.criticalHit = false;
                                        scene.damageShown = damage;
                                        scene.keyReleased( 0 );
                                    }
                                }
                                else if ( scene.playerAnim.getAction() != 8 )
                                {
                                    // With player hp already at 0 or less, the player is moved to
                                    // action 7 unless playerAnim is already in action 8.
                                    scene.actionCode = 7;
                                    scene.applyAction();
                                }
                                // This is set on hit, dodge and dead-player cases alike, so a dash
                                // that passes through the player checks contact only once.
                                attackTriggered = true;
                            }
                        }

                        // 冲锋中的跳跃
                        if ( jumpPhase == 1 )
                        {
                            if ( jumpOffset < 0 )
                            {
                                // The dash hop trace is 0, -3, -6, then -3, 0 and a landing frame;
                                // it is lower and faster than the walking hop.
                                jumpOffset += 3;
                            }
                            else
                            {
                                leftClaw.setAction( 0 );
                                rightClaw.setAction( 0 );
                                jumpPhase = 0;
                            }
                        }
                        else if ( jumpPhase == 0 )
                        {
                            if ( jumpOffset > -6 )
                            {
                                jumpOffset -= 3;
                            }
                            else
                            {
                                jumpPhase = 1;
                            }
                        }

                        // The dash covers dashLeft pixels at 2 per frame. Starting from 50,
                        // that is 25 frames and 50 pixels.
                        if ( dashLeft > 0 )
                        {
                            if ( moveDir == 1 )
                            {
                                posX -= 2;
                            }
                            if ( moveDir == 2 )
                            {
                                posX += 2;
                            }
                            // Only whole steps of 2 are taken, so dashLeft goes 50, 48, …, 0 and
                            // ends exactly at zero.
                            dashLeft -= 2;
                        }
                        else
                        {
                            if ( body.getAction() != 0 )
                            {
                                body.setAction( 0 );
                            }
                            // Zeroing jumpOffset lands the monster at once, even mid-hop.
                            jumpOffset = 0;
                            timer = 0;
                            dashLeft = 50;
                            charging = false;
                            // recovering is set here, so the next 31 frames skip walking and
                            // charging before the monster can approach again.
                            recovering = true;
                            attackTriggered = false;
                        }
                    }
                }
            }

            // ===== 玩家动画 1 播放完毕后复位 =====
            if ( scene.playerAnim.getAction() == 1 && scene.playerAnim.getFrame() == scene.playerAnim.getFrameCount() - 1 )
            {
                // This pairs with actionCode 1 set by a landed dash hit, returning the player to
                // action 0 when that animation finishes.
                scene.actionCode = 0;
                scene.applyAction();
            }

            // ===== 绘制血条和血量文字 =====
            if ( hp > 0 )
            {
                // Anchor 20 is Graphics.TOP|LEFT. The yellow fill is hp*43/100 pixels wide, so 100
                // hp gives 43 and 50 hp gives 21 with integer division.
                g.drawImage( barImage, posX - cameraX - 25, posY - cameraY - 50, 20 );
                g.setColor( 0x00FFFF00 );
                g.fillRect( posX - cameraX - 21, posY - cameraY - 46, hp * 43 / 100, 3 );
                // Current hp is drawn right-aligned and the fixed maximum 100 left-aligned.
                // xgImage, anchored with 24 (Graphics.TOP|RIGHT), ends at the point where the 100
                // begins, between the two numbers.
                GameHud.drawNumberRightAligned( g, posX - cameraX - 3, posY - cameraY - 56, hp );
                GameHud.drawNumberLeftAligned( g, posX - cameraX + 5, posY - cameraY - 56, 100 );
                g.drawImage( GameHud.xgImage, posX - cameraX + 5, posY - cameraY - 56, 24 );
            }

            // ===== 非迷魂状态的绘制 =====
            if ( !confused && sinkOffset < 320 )
            {
                rightClaw.setX( posX - cameraX + 10 );
                leftClaw.setX( posX - cameraX - 10 );
                rightClaw.setY( posY - cameraY + shake + 10 );
                leftClaw.setY( posY - cameraY + shake + 10 );
                // The claws play through once and then stop being drawn until a landing rewinds
                // them with setAction(0).
                if ( leftClaw.getFrame() < leftClaw.getFrameCount() - 1 )
                {
                    rightClaw.nextFrame();
                    leftClaw.nextFrame();
                    rightClaw.paint( g );
                    leftClaw.paint( g );
                }
                body.setX( posX - cameraX );
                // The vertical position adds the hop height and subtracts sinkOffset, so after
                // death the sprite moves up the screen by 10 pixels per frame.
                body.setY( posY - cameraY + shake + jumpOffset + 10 - sinkOffset );
                body.paint( g );
                body.nextFrame();
            }
            else if ( sinkOffset < 320 )
            {
                // ===== 迷魂状态的绘制 =====
                if ( jumpOffset < 0 )
                {
                    // While confused, any hop height drains back to 0 by one pixel per frame,
                    // since the walking code that moves it is skipped.
                    jumpOffset++;
                }
                else
                {
                    // Phase 0 makes the next hop after confusion start rising.
                    jumpPhase = 0;
                }
                confusedBody.setX( posX - cameraX );
                confusedBody.setY( posY - cameraY + shake + jumpOffset + 10 );
                confusedBody.nextFrame();
                confusedBody.paint( g );

                // The death effect plays once over the confused body and holds at its last frame
                // until the reset below rewinds it.
                if ( deathEffect.getFrame() < deathEffect.getFrameCount() - 1 )
                {
                    deathEffect.setX( posX - cameraX );
                    deathEffect.setY( posY - cameraY + 10 );
                    deathEffect.nextFrame();
                    deathEffect.paint( g );
                }

                // Confusion lasts 208 frames and then resets for the next time. The death effect is also
                // rewound.
                if ( confuseTimer > 0 )
                {
                    confuseTimer--;
                }
                else
                {
                    confused = false;
                    confuseTimer = 208;
                    deathEffect.setAction( 0 );
                }
            }

            // ===== 死亡状态：奖励经验 =====
            if ( hp <= 0 )
            {
                // Death ends confusion at once and resets its timer for nothing further to use.
                confuseTimer = 208;
                confused = false;
                dead = true;
                // The reward block runs once: it ends by setting action 6, and later frames see
                // action 6 and skip it.
                if ( body.getAction() != 6 )
                {
                    // Experience given equals PlayerStats.expMultiplier; for example, a value of 3
                    // gives 3.
                    scene.leveledUp = PlayerStats.addExp( 1 * PlayerStats.expMultiplier );
                    scene.expShown = true;
                    // With expMultiplier 3 the message reads "获得3经验!".
                    scene.expMessage = new StringBuffer( "获得" ).append( 1 * PlayerStats.expMultiplier ).append( "经验!" ).toString();
                    // Y is fixed at the death row here; the drawing below updates only X, so the
                    // effect stays put while the body sinks.
                    deathEffect.setY( posY - cameraY + 10 );
                    body.setAction( 6 );
                    // killCount counts kills only while the shop index matches the current map
                    // index and the shop is closed.
                    if ( GameData.sideQuestTaken && GameData.questKillPlace - 1 == GameData.battlePlace && !GameData.questIsBoss )
                    {
                        // A kill counts when a side quest is taken, the quest is not a boss quest,
                        // and questKillPlace minus 1 equals battlePlace. For example,
                        // questKillPlace 3 counts kills at battlePlace 2.
                        scene.killCount++;
                    }
                    if ( !GameData.storyActive && GameData.storyLine == 63 && scene.killCount == 1 )
                    {
                        // On storyLine 63, the first counted kill starts the story.
                        GameData.storyActive = true;
                    }
                    // At 10 or more counted kills with sideQuestState 1, goalReached is set and
                    // sideQuestState moves to 2, so this fires only once.
                    if ( !GameData.storyActive && GameData.storyLine == 65 && scene.killCount >= 10 && GameData.sideQuestState == 1 )
                    {
                        GameData.storyActive = true;
                        GameCanvas3.goalReached = true;
                        GameData.sideQuestState = 2;
                    }
                    // This reaches the same goal without the storyLine condition. If the block
                    // above already moved sideQuestState to 2, it does not run again.
                    if ( GameData.sideQuestTaken && scene.killCount >= 10 && GameData.sideQuestState == 1 )
                    {
                        GameCanvas3.goalReached = true;
                        GameData.sideQuestState = 2;
                    }
                }
                if ( deathEffect.getFrame() < deathEffect.getFrameCount() - 1 )
                {
                    deathEffect.setX( posX - cameraX );
                    deathEffect.nextFrame();
                    deathEffect.paint( g );
                }
                // This sinkOffset grows without limit while the monster stays on screen. Drawing
                // stops at 320.
                sinkOffset += 10;
            }

            // ===== 普通受击效果渲染 =====
            if ( hitShown )
            {
                // Rewound to frame 0 by takeBlow. The effect plays once and clears hitShown on its
                // last frame. It is drawn 20 pixels above the body's Y and follows the hop.
                if ( hitEffect.getFrame() < hitEffect.getFrameCount() - 1 )
                {
                    hitEffect.setX( posX - cameraX );
                    hitEffect.setY( posY - cameraY - 10 + jumpOffset );
                    hitEffect.nextFrame();
                    hitEffect.paint( g );
                }
                else
                {
                    hitShown = false;
                }
            }

            // ===== 暴击受击效果渲染 =====
            if ( critShown )
            {
                // The crit effect runs the same once-through cycle, rewound by takeSureHit.
                if ( critEffect.getFrame() < critEffect.getFrameCount() - 1 )
                {
                    critEffect.setX( posX - cameraX );
                    critEffect.setY( posY - cameraY - 10 + jumpOffset );
                    critEffect.nextFrame();
                    critEffect.paint( g );
                }
                else
                {
                    critShown = false;
                }
            }
        }
    }

    /**
     * 玩家对怪物造成伤害
     */
    private void takeBlow( int amount )
    {
        if ( ( scene.random.nextInt() >>> 1 ) % 10 < 10 )
        {
            // Recoiling makes the AI wait for the hurt animation (action 5) to end before anything
            // else moves.
            recoiling = true;
            body.setAction( 5 );
            // hp may fall below zero. That is still handled in the same call, because the hit
            // checks run before the hp <= 0 block.
            hp -= amount;
            hitEffect.setAction( 0 );
            hitShown = true;
            scene.damageNumbers[1] = 50;
            // The shown damage is PlayerStats.attack, the same value the melee caller passes in as
            // amount.
            scene.damageShown = PlayerStats.attack;
            scene.damageNumbers[0] = posX;
        }
        else
        {
            scene.missShown = true;
            scene.missX = posX - scene.cameraX;
            scene.missY = posY - scene.cameraY;
        }
    }

    /**
     * 玩家对怪物造成暴击伤害
     */
    private void takeSureHit( int amount )
    {
        // No damage number or shake is set here; each caller sets those itself.
        recoiling = true;
        body.setAction( 5 );
        // Damage is not clamped. For example, hp 30 hit for 40 leaves -10, which hides the bar and
        // triggers death.
        hp -= amount;
        critEffect.setAction( 0 );
        critShown = true;
    }
}
