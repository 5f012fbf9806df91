package EvtaVex;

import javax.microedition.lcdui.Image;

import unnamed.Sprite;

public final class Patroller {

	Sprite body;

	Sprite head;

	Sprite hitEffect;

	Sprite deadEffect;

	Sprite shadow;

	Sprite bonusEffect;

	int animFrame;

	int stateTimer;

	int fallTimer;

	GameCanvas3 game;

	Image sprite;

	int state = 1;

	int posX;

	int posY;

	private int homeX;

	int attackRange;

	int detectRange = 10;

	int health = 200;

	int damage = 10;

	int maxHealth = 200;

	boolean active;

	boolean hurt;

	boolean dying;

	boolean attacking;

	boolean flag;

	int fadeTimer = 208;

	int hitCount;

	boolean retreating;

	int retreatDistance = 50;

	public Patroller(int x, int y, Sprite bodySprite, Sprite headSprite, Sprite hitSprite,
			Sprite deadSprite, Sprite shadowSprite, Image statusSprite, GameCanvas3 canvas,
			Sprite bonusSprite) {
		game = canvas;
		body = new Sprite(bodySprite);
		head = new Sprite(headSprite);
		shadow = new Sprite(shadowSprite);
		hitEffect = new Sprite(hitSprite);
		deadEffect = new Sprite(deadSprite);
		bonusEffect = new Sprite(bonusSprite);
		body.setX(x);
		body.setY(y);
		sprite = statusSprite;
		posX = x;
		posY = y;
		homeX = x;
		// Map indices 3 and 4 give tougher enemies that hit less hard: 800 and 1000 health, with
		// damage 3 and 5.
		if (GameData.battlePlace == 3) {
			detectRange = 50;
			health = 800;
			maxHealth = 800;
			damage = 3;
		} else if (GameData.battlePlace == 4) {
			detectRange = 80;
			health = 1000;
			maxHealth = 1000;
			damage = 5;
		}
	}

	/**
	 * Patrol moves 1 pixel per call and turns at 100 pixels from homeX. State 1 walks left and
	 * state 2 walks right.
	 */
	public final void patrol() {
		if ((!retreating)) {
			// Only actions 0 and 2 are allowed to continue during patrol; any other action is
			// reset to 0.
			if (!(((body.getAction() == 0) || (body.getAction() == 2)))) {
				body.setAction(0);
			}
			if ((state == 1)) {
				if (!retreating) {
					if ((posX - homeX) < -100) {
						state = 2;
						// The transform is applied one action at a time, so each of actions 0..4
						// is set to the new facing before returning to action 0.
						for (int i = 0; (i < 5); i++) {
							body.setAction(i);
							body.setTransform(2);
						}
						body.setAction(0);
					} else {
						posX--;
					}
				}
			} else if ((state == 2)) {
				if (!retreating) {
					if ((posX - homeX) > 100) {
						state = 1;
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

	public final void setState(int newState) {
		// This does nothing if the state is unchanged, so the flip loop is not repeated.
		if ((state != newState)) {
			state = newState;
			if ((state == 1)) {
				for (int i = 0; (i < 5); i++) {
					body.setAction(i);
					body.setTransform(0);
				}

				body.setAction(0);
			} else if ((state == 2)) {
				for (int i = 0; (i < 5); i++) {
					body.setAction(i);
					body.setTransform(2);
				}

				body.setAction(0);
			}
		}
	}

	public final void attack(int damage) {
		// There is a 95% hit chance: 0x5F is 95 compared with a 0..99 roll. A miss shows the dodge
		// marker at the enemy's screen position.
		if ((0x5F > ((game.random.nextInt() >>> 1)) % 100)) {
			attacking = true;
			body.setAction(1);

			health -= damage;
			hitEffect.setAction(0);
			hurt = true;
			game.damageNumbers[1] = 50;
			game.damageShown = PlayerStats.attack;
			game.damageNumbers[0] = posX;
		} else {
			game.missShown = true;
			game.missX = (posX - game.cameraX);
			game.missY = (posY - game.cameraY);
		}
	}

	/**
	 * This always lands. It starts the death effect and marks the enemy dying whatever its
	 * remaining health.
	 */
	public final void takeDamage(int amount) {
		attacking = true;
		body.setAction(1);
		health -= amount;
		deadEffect.setAction(0);
		dying = true;
	}

}
