/*
 * Holds one small enemy with its own sprites built from shared ones, 50 hit points, a home x and a
 * row, and applies the player's blows to it. Both kinds of blow start the recoil action 1 and show
 * an effect; only a normal blow can miss.
 */
package EvtaVex;

import javax.microedition.lcdui.Image;

import unnamed.Sprite;

public final class Minion {

    Sprite body, clawEffect, hitEffect, critEffect,
            deathEffect;

    GameCanvas3 scene;

    Image barImage;

    int centerX, phase, rangeX,
            hp, posX, lastY, homeX, posY, barX, barFill;

    boolean alive, hitShown, critShown,
            shown, recoiling, clawShown;

    public Minion(int x, int y, Sprite body,
                  Sprite clawEffect, Sprite hitEffect,
                  Sprite critEffect, Sprite deathEffect, Image barImage,
                  GameCanvas3 scene) {
        barX = 208;
        rangeX = 80;
        hp = 50;
        this.scene = scene;
        this.body = new Sprite(body);
        this.clawEffect = new Sprite(clawEffect);
        this.deathEffect = new Sprite(deathEffect);
        this.hitEffect = new Sprite(hitEffect);
        this.critEffect = new Sprite(critEffect);
        this.body.setX(x);
        this.body.setY(y);
        this.barImage = barImage;
        this.homeX = x;
        this.posY = y;
    }

    /**
     * Lands only on a roll under 10 of 100; otherwise the miss marker is placed at the minion's
     * home on screen; the damage readout uses the base attack.
     */
    public final void takeBlow(int damage) {
        if (((scene.random.nextInt() >>> 1) % 100) < 10) {
            this.recoiling = true;
            this.body.setAction(1);
            this.hp -= damage;
            this.hitEffect.setAction(0);
            this.hitShown = true;
            scene.damageNumbers[1] = 50;
            scene.damageShown = PlayerStats.attack;
            scene.damageNumbers[0] = this.homeX;
        } else {
            scene.missShown = true;
            scene.missX = this.homeX - scene.cameraX;
            scene.missY = this.posY - scene.cameraY;
        }
    }

    /**
     * No roll and no damage readout; callers set the readout themselves.
     */
    public final void takeSureHit(int damage) {
        recoiling = true;
        body.setAction(1);
        hp -= damage;
        critEffect.setAction(0);
        critShown = true;
    }
}
