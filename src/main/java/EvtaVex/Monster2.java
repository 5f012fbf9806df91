package EvtaVex;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameCanvas;
import unnamed.GameHud;
import unnamed.Sprite;

public final class Monster2 {

    private Sprite     body;
    private Sprite     hitEffect;       // 特效动画
    private Sprite     leftClaw;        // 左爪
    private Sprite     rightClaw;       // 右爪
    private Sprite     hurtEffect;      // 普通受击效果
    private Sprite     attackEffect;    // 暴击受击效果
    private Sprite     deadBody;        // 狂暴状态下绘制的身体
    private GameCanvas3 game;      // 游戏画布引用
    private Image      sprite;             // 血条框
    private int        direction;          // 移动方向
    int                posX;               // 当前 X 坐标
    int                posY;               // 当前 Y 坐标
    private int        homeX;              // 出生点 X
    int                deadTimer;          // 死亡后的下沉偏移
    private int        jumpOffset;         // 跳跃偏移
    private int        jumpPhase;          // 跳跃阶段
    private int        damage    = 10;     // 攻击伤害
    private int        health    = 100;    // 当前血量
    private int        timer;              // 计时器
    private int        retreatTimer = 50;  // 冲锋剩余距离
    private boolean    charging;           // 是否正在蓄力/冲锋
    private boolean    recovering;         // 是否正在恢复
    private boolean    dead;               // 是否死亡
    private boolean    hurtActive;         // 普通受击动画是否播放中
    private boolean    attackActive;       // 暴击受击动画是否播放中
    private boolean    attackTriggered;    // 本次冲锋是否已判定
    private boolean    stunned;            // 是否处于硬直状态
    boolean           enraged;             // 是否狂暴
    private int        enrageTimer = 208;  // 狂暴计时器
    private int        stunTimer;          // 眩晕计时器

    /**
     * 构造函数
     */
    public Monster2( int x, int y, Sprite bodySprite, Sprite hitSprite, Sprite clawSprite, Sprite hurtSprite, Sprite attackSprite, Sprite deadSprite, Image img, GameCanvas3 canvas )

    {
        game = canvas;
        body = new Sprite( bodySprite );
        hitEffect = new Sprite( hitSprite );
        deadBody = new Sprite( deadSprite );
        leftClaw = new Sprite( clawSprite );
        rightClaw = new Sprite( clawSprite );
        // The right claw reuses the claw frames mirrored through transform 2.
        rightClaw.setTransform( 2 );
        hurtEffect = new Sprite( hurtSprite );
        attackEffect = new Sprite( attackSprite );
        body.setX( x );
        body.setY( y );
        sprite = img;
        posX = x;
        posY = y;
        homeX = x;
    }

    /**
     * 怪物渲染及AI逻辑
     */
    public final void render( int cameraX, int cameraY, int playerScreenX, int playerScreenY, int playerOffsetX, Graphics g )
    {
        // The scene-wide summoning flag plays hitEffect once through to its last frame. It then moves
        // the scene to the summoned state and rewinds the effect.
        if ( game.summoning )
        {
            if ( hitEffect.getFrame() < hitEffect.getFrameCount() - 1 )
            {
                hitEffect.setX( posX - cameraX );
                hitEffect.setY( posY - cameraY + 10 );
                hitEffect.paint( g );
                hitEffect.nextFrame();
            }
            else
            {
                hitEffect.setAction( 0 );
                game.summoning = false;
                game.summoned = true;
            }
        }

        // On map index 1 with battlePlace 0, all monster logic and drawing is skipped unless the
        // minions are summoned.
        if ( GameData.battlePlace == 0 && GameData.mapIndex == 1 && !game.summoned )
        {
            return;
        }

        // 视口剔除：仅渲染可见区域内的怪物
        if ( posX - cameraX > -40 && posX - cameraX < 280 && posY - cameraY > -40 && posY - cameraY < 360 )
        {
            // 只绘制怪物，不执行其他逻辑
            if ( GameData.storyActive )
            {
                body.setX( posX - cameraX );
                body.setY( posY - cameraY + playerOffsetX + jumpOffset + 10 - deadTimer );
                body.paint( g );
                body.nextFrame();
                return;
            }

            // ===== 攻击/碰撞判定 =====
            if ( posY - cameraY == playerScreenY && !dead )
            {
                if ( !game.shotActive && !game.magicActive || game.heroDown )
                {
                    if ( !game.heroDown )
                    {
                        // 按玩家朝向判定攻击范围
                        if ( game.facing == 0 )
                        {
                            // This is the left-facing melee window. The monster must be within 50
                            // pixels to the left of the player, and the hit lands only on the one
                            // animation frame four before the end, so each swing hits at most once
                            // per frame match.
                            if ( posX - cameraX > playerScreenX - 50 && posX - cameraX <= playerScreenX && game.actionCode > 10 && game.playerAnim.getFrame() == game.playerAnim.getFrameCount() - 4 && health > 0 )
                            {
                                // 计算暴击
                                if ( ( game.random.nextInt() >>> 1 ) % 100 < PlayerStats.critChance )
                                {
                                    if ( PlayerStats.critKills == 0 )
                                    {
                                        // A critical hit deals twice the attack, but damageShown
                                        // is set to the plain attack value, so the shown number is
                                        // half the health actually removed.
                                        takeHit( PlayerStats.attack << 1 ); // 暴击双倍伤害
                                        game.damageShown = PlayerStats.attack;
                                    }
                                    else if ( PlayerStats.critKills == 1 )
                                    {
                                        // When critKills is 1, damageShown must be read before
                                        // takeHit, because takeHit lowers health to zero.
                                        game.damageShown = health; // 必杀直接击杀
                                        takeHit( health );
                                    }
                                    game.shakeRequested = true;
                                    game.bigShake = true;
                                    game.damageNumbers[0] = posX;
                                    game.damageNumbers[1] = 10;
                                    game.criticalHit = true;
                                }
                                else
                                {
                                    game.criticalHit = false;
                                    takeDamage( PlayerStats.attack );
                                }
                            }
                        }
                        else if ( game.facing == 1 )
                        {
                            // This is the mirror of the left-facing test. The monster must be
                            // within 50 pixels to the right, with the same single-frame timing.
                            if ( posX - cameraX < playerScreenX + 50 && posX - cameraX >= playerScreenX && game.actionCode > 10 && game.playerAnim.getFrame() == game.playerAnim.getFrameCount() - 4 && health > 0 )
                            {
                                if ( ( game.random.nextInt() >>> 1 ) % 100 < PlayerStats.critChance )
                                {
                                    if ( PlayerStats.critKills == 0 )
                                    {
                                        takeHit( PlayerStats.attack << 1 );
                                        game.damageShown = PlayerStats.attack;
                                    }
                                    else if ( PlayerStats.critKills == 1 )
                                    {
                                        game.damageShown = health;
                                        takeHit( health );
                                    }
                                    game.shakeRequested = true;
                                    game.bigShake = true;
                                    game.damageNumbers[0] = posX;
                                    game.damageNumbers[1] = 10;
                                    game.criticalHit = true;
                                }
                                else
                                {
                                    game.criticalHit = false;
                                    takeDamage( PlayerStats.attack );
                                }
                            }
                        }
                    }
                }
                else if ( game.actionCode == 13 )
                {
                    // This is a 60-pixel window centred on game.shotX. The reset steps below
                    // run whenever the monster is inside it, even if health is already 0, so the
                    // ranged action is consumed on first contact.
                    if ( posX - cameraX >= game.shotX - 30 && posX - cameraX < game.shotX + 30 )
                    {
                        if ( health > 0 )
                        {
                            if ( ( game.random.nextInt() >>> 1 ) % 100 < PlayerStats.critChance )
                            {
                                takeHit( PlayerStats.attack << 1 );
                                game.shakeRequested = true;
                                game.bigShake = true;
                                game.damageNumbers[1] = 10;
                                game.criticalHit = true;
                            }
                            else
                            {
                                game.criticalHit = false;
                                takeHit( PlayerStats.attack );
                                game.damageNumbers[1] = 50;
                            }
                            game.damageShown = PlayerStats.attack;
                            game.damageNumbers[0] = posX;
                        }
                        // This reset runs after the damage. Clearing actionCode and shotX
                        // stops the same shot from being tested again next frame.
                        game.endCast();
                        game.shotActive = false;
                        game.skillTimer = 0;
                        game.shotSteps = 0;
                        game.shotFlying = false;
                        game.actionCode = 0;
                        game.shotX = 0;
                        game.applyAction();
                    }
                }
                else if ( game.actionCode == 15 )
                {
                    if ( posX - cameraX >= game.shotX - 30 && posX - cameraX < game.shotX + 30 )
                    {
                        if ( health > 0 )
                        {
                            if ( ( game.random.nextInt() >>> 1 ) % 100 < PlayerStats.critChance )
                            {
                                takeHit( PlayerStats.attack << 1 );
                                game.shakeRequested = true;
                                game.bigShake = true;
                                game.damageNumbers[1] = 10;
                                game.criticalHit = true;
                                // Action 15 also freezes the monster's AI for 100 frames, through
                                // the stunTimer branch below.
                                stunTimer = 100;
                            }
                            else
                            {
                                game.criticalHit = false;
                                takeHit( PlayerStats.attack );
                                game.damageNumbers[1] = 50;
                                stunTimer = 100;
                            }
                            game.damageShown = PlayerStats.attack;
                            game.damageNumbers[0] = posX;
                        }
                        game.endCast();
                        game.shotActive = false;
                        game.skillTimer = 0;
                        game.shotSteps = 0;
                        game.shotFlying = false;
                        game.actionCode = 0;
                        game.shotX = 0;
                        game.applyAction();
                    }
                }
                else if ( game.actionCode == 11 || game.magicActive && game.magicSprite.getFrame() == 1 )
                {
                    // The window is centred on game.magicX rather than on shotX. Unlike
                    // actions 13 and 15, this branch does not reset the player's action state.
                    if ( posX - cameraX >= game.magicX - 30 && posX - cameraX < game.magicX + 30 )
                    {
                        if ( health > 0 )
                        {
                            if ( ( game.random.nextInt() >>> 1 ) % 100 < PlayerStats.critChance )
                            {
                                takeHit( PlayerStats.attack << 1 );
                                game.shakeRequested = true;
                                game.bigShake = true;
                                game.damageNumbers[1] = 10;
                                game.criticalHit = true;
                            }
                            else
                            {
                                game.criticalHit = false;
                                takeHit( PlayerStats.attack );
                                game.damageNumbers[1] = 50;
                            }
                            game.damageShown = PlayerStats.attack;
                            game.damageNumbers[0] = posX;
                        }
                        game.endCast();
                    }
                }
            }

            // ===== AI逻辑 =====
            if ( dead || stunTimer > 0 )
            {
                stunTimer--;
            }
            else if ( enraged ) // 狂暴状态
            {
                // Direction is re-rolled only when enrageTimer is a multiple of 30. enrageTimer
                // counts down from 208 in the enraged drawing code, so this happens roughly every
                // 30 frames.
                if ( enrageTimer % 30 == 0 )
                {
                    direction = ( GameCanvas.random.nextInt() >>> 1 ) % 2 + 1;
                }
                // The monster is clamped to within 100 pixels of homeX on either side. Moving
                // outside that range forces it back toward home.
                if ( posX - homeX < -100 )
                {
                    direction = 2;
                }
                if ( posX - homeX > 100 )
                {
                    direction = 1;
                }
                if ( direction == 1 )
                {
                    posX -= 2;
                }
                if ( direction == 2 )
                {
                    posX += 2;
                }
            }
            else if ( stunned )
            {
                // Stun lasts until the hurt animation (action 5, set by takeHit/takeDamage)
                // reaches its last frame.
                if ( body.getFrame() >= body.getFrameCount() - 1 )
                {
                    stunned = false;
                }
            }
            else if ( recovering )
            {
                // Recovery after a charge is a fixed 30-frame pause before the monster can patrol
                // or charge again.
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
                    if ( posX - homeX < -100 )
                    {
                        direction = 2;
                    }
                    if ( posX - homeX > 100 )
                    {
                        direction = 1;
                    }
                }

                if ( !charging )
                {
                    // The player counts as in range only on the same row (equal screen Y) and
                    // within 80 pixels horizontally.
                    if ( Math.abs( playerScreenX - ( posX - cameraX ) ) <= 80 && posY - cameraY == playerScreenY )
                    {
                        if ( !GameData.storyActive )
                        {
                            // Reaching the player while storyLine is 62 sets storyActive. From
                            // the next frame on, render only draws the body and returns early.
                            if ( GameData.storyLine == 62 )
                            {
                                GameData.storyActive = true;
                                game.keyReleased( 0 );
                            }
                        }
                        // 移动和跳跃动画
                        if ( direction == 1 || direction == 2 )
                        {
                            // Hop cycle: jumpOffset goes down in steps of 2 to -10 (phase 0), then
                            // back up to 0 (phase 1). That is 5 frames up and 5 frames down.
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

                            if ( direction == 1 )
                            {
                                posX--;
                            }
                            if ( direction == 2 )
                            {
                                posX++;
                            }
                        }

                        // A charge starts only when the monster is on the ground, so a hop always
                        // finishes first.
                        if ( jumpOffset == 0 )
                        {
                            if ( body.getAction() != 7 )
                            {
                                body.setAction( 7 );
                            }
                            charging = true;
                            timer = 0;
                            // This random roll is overwritten at once by the facing test below.
                            // The charge always heads toward the player; at equal X it goes left.
                            direction = ( GameCanvas.random.nextInt() >>> 1 ) % 2 + 1;
                            if ( playerScreenX - ( posX - cameraX ) <= 0 )
                            {
                                direction = 1;
                            }
                            else
                            {
                                direction = 2;
                            }
                        }
                    }
                    else
                    {
                        if ( direction != 0 )
                        {
                            if ( direction == 1 || direction == 2 )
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
                                            // The roll happens once per landing because of the
                                            // action check, and gives a 20% chance to stop and
                                            // idle.
                                            if ( ( GameCanvas.random.nextInt() >>> 1 ) % 100 < 20 )
                                            {
                                                direction = 0;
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
                            if ( direction == 1 )
                            {
                                posX--;
                            }
                            if ( direction == 2 )
                            {
                                posX++;
                            }
                        }
                        else if ( jumpOffset == 0 )
                        {
                            // While idle, the pose is re-picked every 50 frames, with a 40% chance
                            // of action 0 and 60% of action 3. Every 150 frames a new direction
                            // 0..2 is chosen, so the monster may stay idle.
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
                                direction = ( GameCanvas.random.nextInt() >>> 1 ) % 3;
                            }
                        }
                        // If the player leaves range, a pending charge is dropped.
                        charging = false;
                    }
                }
                else
                {
                    // ===== 攻击蓄力 / 冲锋 =====
                    if ( timer < 20 )
                    {
                        timer++;
                    }
                    else
                    {
                        if ( body.getAction() != 4 )
                        {
                            body.setAction( 4 );
                        }

                        // 冲锋时判定是否撞到玩家，每次冲锋只判定一次
                        if ( !attackTriggered && game.playerAnim.getAction() != 18 )
                        {
                            // Contact requires being within 14 pixels on the same row while the
                            // player is not attacking or disabled. Player animations 18 and 9 are
                            // also exempt.
                            if ( Math.abs( playerScreenX - ( posX - cameraX ) ) < 15 && posY - cameraY == playerScreenY && !game.shotActive && !game.magicActive && !game.heroDown && game.playerAnim.getAction() != 9 )
                            {
                                if ( PlayerStats.hp > 0 )
                                {
                                    // 闪避判定
                                    int dodgeRoll = ( game.random.nextInt() >>> 1 ) % 100;
                                    // The dodge chance uses PlayerStats.dodgeChance as a percentage
                                    // threshold against a 0..99 roll.
                                    if ( dodgeRoll < PlayerStats.dodgeChance )
                                    {
                                        game.missShown = true;
                                        game.missX = playerScreenX;
                                        game.missY = playerScreenY;
                                    }
                                    else
                                    {
                                        PlayerStats.hp -= damage;
                                        game.showHurtNumber();
                                        game.actionCode = 1;
                                        game.applyAction();
                                        game.shakeRequested = true;
                                        game.criticalHit = false;
                                        game.damageShown = damage;
                                        game.keyReleased( 0 );
                                    }
                                }
                                else if ( game.playerAnim.getAction() != 8 )
                                {
                                    game.actionCode = 7;
                                    game.applyAction();
                                }
                                attackTriggered = true;
                            }
                        }

                        // 冲锋中的跳跃
                        if ( jumpPhase == 1 )
                        {
                            if ( jumpOffset < 0 )
                            {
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

                        // The dash covers retreatTimer pixels at 2 per frame. Starting from 50,
                        // that is 25 frames and 50 pixels.
                        if ( retreatTimer > 0 )
                        {
                            if ( direction == 1 )
                            {
                                posX -= 2;
                            }
                            if ( direction == 2 )
                            {
                                posX += 2;
                            }
                            retreatTimer -= 2;
                        }
                        else
                        {
                            if ( body.getAction() != 0 )
                            {
                                body.setAction( 0 );
                            }
                            // When a charge ends, every per-charge field is reset so the next
                            // charge starts clean, and a 30-frame recovery begins.
                            jumpOffset = 0;
                            timer = 0;
                            retreatTimer = 50;
                            charging = false;
                            recovering = true;
                            attackTriggered = false;
                        }
                    }
                }
            }

            // ===== 玩家动画 1 播放完毕后复位 =====
            if ( game.playerAnim.getAction() == 1 && game.playerAnim.getFrame() == game.playerAnim.getFrameCount() - 1 )
            {
                game.actionCode = 0;
                game.applyAction();
            }

            // ===== 绘制血条和血量文字 =====
            if ( health > 0 )
            {
                g.drawImage( sprite, posX - cameraX - 25, posY - cameraY - 50, 20 );
                g.setColor( 0x00FFFF00 );
                // The bar width scales health to 43 pixels and assumes a maximum of 100: at 100
                // health it is 43 wide, at 50 it is 21 (integer division), and at 1 it is 0.
                g.fillRect( posX - cameraX - 21, posY - cameraY - 46, health * 43 / 100, 3 );
                GameHud.drawNumberRightAligned( g, posX - cameraX - 3, posY - cameraY - 56, health );
                GameHud.drawNumberLeftAligned( g, posX - cameraX + 5, posY - cameraY - 56, 100 );
                g.drawImage( GameHud.xgImage, posX - cameraX + 5, posY - cameraY - 56, 24 );
            }

            // ===== 非狂暴状态的绘制 =====
            if ( !enraged && deadTimer < 320 )
            {
                rightClaw.setX( posX - cameraX + 10 );
                leftClaw.setX( posX - cameraX - 10 );
                rightClaw.setY( posY - cameraY + playerOffsetX + 10 );
                leftClaw.setY( posY - cameraY + playerOffsetX + 10 );
                // Both claws advance together; the left claw's frame decides for both. They stop
                // drawing on the last frame until setAction(0) restarts them on landing.
                if ( leftClaw.getFrame() < leftClaw.getFrameCount() - 1 )
                {
                    rightClaw.nextFrame();
                    leftClaw.nextFrame();
                    rightClaw.paint( g );
                    leftClaw.paint( g );
                }
                body.setX( posX - cameraX );
                // The vertical position adds the hop height and subtracts deadTimer, so after
                // death the sprite moves up the screen by 10 pixels per frame.
                body.setY( posY - cameraY + playerOffsetX + jumpOffset + 10 - deadTimer );
                body.paint( g );
                body.nextFrame();
            }
            else if ( deadTimer < 320 )
            {
                // ===== 狂暴状态的绘制 =====
                if ( jumpOffset < 0 )
                {
                    jumpOffset++;
                }
                else
                {
                    jumpPhase = 0;
                }
                deadBody.setX( posX - cameraX );
                deadBody.setY( posY - cameraY + playerOffsetX + jumpOffset + 10 );
                deadBody.nextFrame();
                deadBody.paint( g );

                if ( hitEffect.getFrame() < hitEffect.getFrameCount() - 1 )
                {
                    hitEffect.setX( posX - cameraX );
                    hitEffect.setY( posY - cameraY + 10 );
                    hitEffect.nextFrame();
                    hitEffect.paint( g );
                }

                // Rage lasts 208 frames and then resets for the next time. The hit effect is also
                // rewound.
                if ( enrageTimer > 0 )
                {
                    enrageTimer--;
                }
                else
                {
                    enraged = false;
                    enrageTimer = 208;
                    hitEffect.setAction( 0 );
                }
            }

            // ===== 死亡状态：奖励经验 =====
            if ( health <= 0 )
            {
                enrageTimer = 208;
                enraged = false;
                dead = true;
                if ( body.getAction() != 6 )
                {
                    // Experience given equals PlayerStats.expMultiplier; for example, a value of 3
                    // gives 3.
                    game.leveledUp = PlayerStats.addExp( 1 * PlayerStats.expMultiplier );
                    game.expShown = true;
                    game.expMessage = new StringBuffer( "获得" ).append( 1 * PlayerStats.expMultiplier ).append( "经验!" ).toString();
                    hitEffect.setY( posY - cameraY + 10 );
                    body.setAction( 6 );
                    // killCount counts kills only while the shop index matches the current map
                    // index and the shop is closed.
                    if ( GameData.sideQuestTaken && GameData.questKillPlace - 1 == GameData.battlePlace && !GameData.questIsBoss )
                    {
                        game.killCount++;
                    }
                    if ( !GameData.storyActive && GameData.storyLine == 63 && game.killCount == 1 )
                    {
                        GameData.storyActive = true;
                    }
                    // At 10 or more counted kills with sideQuestState 1, goalReached is set and
                    // sideQuestState moves to 2, so this fires only once.
                    if ( !GameData.storyActive && GameData.storyLine == 65 && game.killCount >= 10 && GameData.sideQuestState == 1 )
                    {
                        GameData.storyActive = true;
                        GameCanvas3.goalReached = true;
                        GameData.sideQuestState = 2;
                    }
                    if ( GameData.sideQuestTaken && game.killCount >= 10 && GameData.sideQuestState == 1 )
                    {
                        GameCanvas3.goalReached = true;
                        GameData.sideQuestState = 2;
                    }
                }
                if ( hitEffect.getFrame() < hitEffect.getFrameCount() - 1 )
                {
                    hitEffect.setX( posX - cameraX );
                    hitEffect.nextFrame();
                    hitEffect.paint( g );
                }
                // This deadTimer grows without limit while the monster stays on screen. Drawing
                // stops at 320.
                deadTimer += 10;
            }

            // ===== 普通受击效果渲染 =====
            if ( hurtActive )
            {
                if ( hurtEffect.getFrame() < hurtEffect.getFrameCount() - 1 )
                {
                    hurtEffect.setX( posX - cameraX );
                    hurtEffect.setY( posY - cameraY - 10 + jumpOffset );
                    hurtEffect.nextFrame();
                    hurtEffect.paint( g );
                }
                else
                {
                    hurtActive = false;
                }
            }

            // ===== 暴击受击效果渲染 =====
            if ( attackActive )
            {
                if ( attackEffect.getFrame() < attackEffect.getFrameCount() - 1 )
                {
                    attackEffect.setX( posX - cameraX );
                    attackEffect.setY( posY - cameraY - 10 + jumpOffset );
                    attackEffect.nextFrame();
                    attackEffect.paint( g );
                }
                else
                {
                    attackActive = false;
                }
            }
        }
    }

    /**
     * 玩家对怪物造成伤害
     */
    private void takeDamage( int amount )
    {
        // The modulo 10 result is always below 10, so this branch is always taken and the else
        // path never runs.
        if ( ( game.random.nextInt() >>> 1 ) % 10 < 10 )
        {
            stunned = true;
            body.setAction( 5 );
            health -= amount;
            hurtEffect.setAction( 0 );
            hurtActive = true;
            game.damageNumbers[1] = 50;
            game.damageShown = PlayerStats.attack;
            game.damageNumbers[0] = posX;
        }
        else
        {
            game.missShown = true;
            game.missX = posX - game.cameraX;
            game.missY = posY - game.cameraY;
        }
    }

    /**
     * 玩家对怪物造成暴击伤害
     */
    private void takeHit( int amount )
    {
        stunned = true;
        body.setAction( 5 );
        health -= amount;
        attackEffect.setAction( 0 );
        attackActive = true;
    }
}
