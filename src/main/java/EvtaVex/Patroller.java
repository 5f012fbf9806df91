/*
 * Keeps the state of a patrolling enemy and the steps that move and damage it. patrol walks it
 * back and forth within 100 pixels of its spawn X, and setFacing turns it to a given side.
 * takeBlow and takeSureHit lower its health, start hit effects and write damage display values
 * into the shared GameCanvas3 scene. Health, detect range and damage are chosen from
 * GameData.battlePlace when it is built.
 */
package EvtaVex;

import javax.microedition.lcdui.Image;

import unnamed.Sprite;

public final class Patroller {

	Sprite body;

	Sprite confusedBody;

	Sprite hitEffect;

	Sprite critEffect;

	Sprite shadow;

	Sprite deathEffect;

	int animFrame;

	int strikeTimer;

	int sinkOffset;

	GameCanvas3 scene;

	Image barImage;

	/**
	 * 1 walks left (posX decreases) and 2 walks right. Facing 1 goes with body transform 0 and
	 * facing 2 with transform 2.
	 */
	int facing = 1;

	int posX;

	int posY;

	private int homeX;

	int attackRange;

	int detectRange = 10;

	int hp = 200;

	int damage = 10;

	int maxHp = 200;

	boolean active;

	boolean hitShown;

	boolean critShown;

	boolean recoiling;

	boolean confused;

	int confuseTimer = 208;

	int hitCount;

	boolean retreating;

	int retreatDistance = 50;

	public Patroller(int x, int y, Sprite bodySrc, Sprite confusedSrc, Sprite hitSrc,
			Sprite critSrc, Sprite shadowSrc, Image statusSprite, GameCanvas3 canvas,
			Sprite deathSrc) {
		scene = canvas;
		body = new Sprite(bodySrc);
		confusedBody = new Sprite(confusedSrc);
		shadow = new Sprite(shadowSrc);
		hitEffect = new Sprite(hitSrc);
		critEffect = new Sprite(critSrc);
		deathEffect = new Sprite(deathSrc);
		body.setX(x);
		body.setY(y);
		barImage = statusSprite;
		posX = x;
		posY = y;
		homeX = x;
		// Places 3 and 4 raise health and detect range but lower damage; any other place keeps 200
		// hp, range 10 and damage 10.
		if (GameData.battlePlace == 3) {
			detectRange = 50;
			hp = 800;
			maxHp = 800;
			damage = 3;
		} else if (GameData.battlePlace == 4) {
			detectRange = 80;
			hp = 1000;
			maxHp = 1000;
			damage = 5;
		}
	}

	/**
	 * Patrol moves 1 pixel per call and turns at 100 pixels from homeX. Facing 1 walks left and
	 * facing 2 walks right.
	 */
	public final void patrol() {
		if ((!retreating)) {
			if (!(((body.getAction() == 0) || (body.getAction() == 2)))) {
				body.setAction(0);
			}
			if ((facing == 1)) {
				if (!retreating) {
					if ((posX - homeX) < -100) {
						facing = 2;
						// The transform is applied with each of actions 0 to 4 selected in turn,
						// and the body then returns to action 0.
						for (int i = 0; (i < 5); i++) {
							body.setAction(i);
							body.setTransform(2);
						}
						body.setAction(0);
					} else {
						// A call that turns the enemy does not move it; walking resumes on the
						// next call.
						posX--;
					}
				}
			} else if ((facing == 2)) {
				if (!retreating) {
					if ((posX - homeX) > 100) {
						facing = 1;
						for (int i = 0; (i < 5); i++) {
							body.setAction(i);
							body.setTransform(0);
						}
						body.setAction(0);
					} else {
						posX++;
					}
				}
			}
		}
	}

	public final void setFacing(int newState) {
		// This does nothing if the facing is unchanged, so the flip loop is not repeated.
		if ((facing != newState)) {
			facing = newState;
			if ((facing == 1)) {
				for (int i = 0; (i < 5); i++) {
					body.setAction(i);
					body.setTransform(0);
				}

				body.setAction(0);
			} else if ((facing == 2)) {
				for (int i = 0; (i < 5); i++) {
					body.setAction(i);
					body.setTransform(2);
				}

				body.setAction(0);
			}
		}
	}

	public final void takeBlow(int damage) {
		// The roll is 0..99, so the blow lands when it is below 0x5F, 95 of 100 rolls. Otherwise a
		// miss marker is shown at the screen position.
		if ((0x5F > ((scene.random.nextInt() >>> 1)) % 100)) {
			recoiling = true;
			body.setAction(1);

			hp -= damage;
			hitEffect.setAction(0);
			hitShown = true;
			scene.damageNumbers[1] = 50;
			scene.damageShown = PlayerStats.attack;
			scene.damageNumbers[0] = posX;
		} else {
			scene.missShown = true;
			scene.missX = (posX - scene.cameraX);
			scene.missY = (posY - scene.cameraY);
		}
	}

	/**
	 * This always lands. It starts the crit effect and sets critShown whatever its
	 * remaining health.
	 */
	public final void takeSureHit(int amount) {
		recoiling = true;
		body.setAction(1);
		hp -= amount;
		critEffect.setAction(0);
		critShown = true;
	}

}
