package EvtaVex;

import javax.microedition.lcdui.Image;

import unnamed.Sprite;

/**
 * Small enemy with its own copies of the shared sprites, so each minion animates on its own.
 */
public final class Minion {

    Sprite spriteIdle, spriteAttack, spriteDeath, spriteDie,
            spriteHit;

    GameCanvas3 world;

    Image icon;

    int centerX, phase, rangeX,
            hpLeft, lastX, lastY, startX, startY, barX, barFill;

    boolean alive, hitFlag, dying,
            shown, shootFlag, pending;

    public Minion(int x, int y, Sprite spriteIdle,
                  Sprite spriteAttack, Sprite spriteDeath,
                  Sprite spriteDie, Sprite spriteHit, Image icon,
                  GameCanvas3 world) {
        barX = 208;
        rangeX = 80;
        // Starting health; damage is taken away directly, and nothing here clamps it at zero.
        hpLeft = 50;
        this.world = world;
        this.spriteIdle = new Sprite(spriteIdle);
        this.spriteAttack = new Sprite(spriteAttack);
        this.spriteHit = new Sprite(spriteHit);
        this.spriteDeath = new Sprite(spriteDeath);
        this.spriteDie = new Sprite(spriteDie);
        this.spriteIdle.setX(x);
        this.spriteIdle.setY(y);
        this.icon = icon;
        this.startX = x;
        this.startY = y;
    }

    /**
     * Only a 10% roll lands the hit; otherwise a miss marker appears at the starting position in
     * screen coordinates.
     */
    public final void takeDamage(int damage) {
        if (((world.random.nextInt() >>> 1) % 100) < 10) {
            this.shootFlag = true;
            this.spriteIdle.setAction(1);
            this.hpLeft -= damage;
            this.spriteDeath.setAction(0);
            this.hitFlag = true;
            world.damageNumbers[1] = 50;
            world.damageShown = PlayerStats.attack;
            // The damage number is placed at the spawn X, not where the minion is now.
            world.damageNumbers[0] = this.startX;
        } else {
            world.missShown = true;
            world.missX = this.startX - world.cameraX;
            world.missY = this.startY - world.cameraY;
        }
    }

    /**
     * Always applies damage with no roll and starts the death animation.
     */
    public final void die(int damage) {
        shootFlag = true;
        spriteIdle.setAction(1);
        hpLeft -= damage;
        spriteDie.setAction(0);
        dying = true;
    }
}
