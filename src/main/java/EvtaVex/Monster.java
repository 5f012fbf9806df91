/*
 * Models a single enemy on a battle map, advanced and drawn by one updateAndDraw call per frame
 * from the scene, which passes camera offsets, the player's screen position and a shake value.
 * Each call first resolves player attacks that reach it on the player's row (a melee swing, two
 * projectile actions and magic), then runs its behaviour: attacking when within 40 pixels,
 * wandering near its spawn, fleeing to regenerate, confusion or stun. It then paints the body,
 * health bar and hit effects, and after death awards experience once and sinks until it leaves
 * view. Much of its state lives in the GameCanvas3 fields and the static GameData and PlayerStats
 * values it reads and writes. takeBlow and takeSureHit only change health and effect flags; later
 * updateAndDraw calls play the effects they start.
 */
package EvtaVex;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Sprite;
import unnamed.GameCanvas;
import unnamed.GameHud;

/**
 * One enemy that patrols around its spawn point, fights the player, flees to heal at half health
 * and sinks out of view after death; stats depend on GameData.battlePlace.
 */
public final class Monster
{
	private Sprite body;
	private Sprite deathEffect;
	private Sprite hitEffect;
	private Sprite critEffect;
	private Sprite confusedBody;

	private GameCanvas3 scene;

	private Image barImage;
	/**
	 * Direction code shared with setFacing: 0 stays put, 1 steps left and 2 steps right, 2 pixels
	 * per call.
	 */
	private int moveDir;
	/**
	 * World coordinates; every screen position is these minus the camera offsets.
	 */
	int posX, posY;
	/**
	 * Spawn x; patrol and confused wandering turn back once posX is more than 100 pixels from it.
	 */
	private int homeX;
	/**
	 * Grows by 10 per call after death; once it reaches 320 the body is no longer drawn, so
	 * sinking takes 32 calls.
	 */
	int sinkOffset;
	/**
	 * Lift while walking, from 0 down to -30 in steps of 2. Because the row tests add it, a lifted
	 * monster does not line up with the player's row for hits either way.
	 */
	private int bobOffset;
	private int damage = 60;
	private int hp = 200;
	/**
	 * One counter reused by wandering (re-roll every 60 calls), the attack cooldown (over 20) and
	 * regeneration (every 20); each switch between these resets it to 0.
	 */
	private int timer;
	private int expReward = 10;
	private int maxHp = 200;

	private boolean dead;
	private boolean hitShown;
	private boolean critShown;
	/**
	 * Set once a swing has been resolved so it deals damage at most once; cleared by the cooldown.
	 */
	private boolean attacked;
	/**
	 * Set by every landed hit; behaviour is suspended until the hit animation reaches its last
	 * frame.
	 */
	private boolean recoiling;
	boolean confused;
	private boolean fleeing;
	private boolean moving;
	/**
	 * Counts down while confused; 208 is both the start value and the value restored afterwards.
	 */
	private int confuseTimer = 208;
	/**
	 * Set to 100 by the actionCode 15 projectile; behaviour is skipped while it is positive and it
	 * drops by one per visible call.
	 */
	private int stunTimer;

	/**
	 * Sprites are built from the given sources; the spawn position also becomes homeX.
	 */
	public Monster(int x, int y, Sprite bodySrc, Sprite deathSrc, Sprite hitSrc, Sprite critSrc, Sprite confusedSrc, Image barImage, GameCanvas3 scene) {
		this.scene = scene;
		this.body = new Sprite(bodySrc);
		this.deathEffect = new Sprite(deathSrc);
		this.confusedBody = new Sprite(confusedSrc);
		this.hitEffect = new Sprite(hitSrc);
		this.critEffect = new Sprite(critSrc);
		this.body.setX(x);
		this.body.setY(y);
		this.barImage = barImage;
		this.posX = x;
		this.posY = y;
		this.homeX = x;
		// Defaults are 60 damage, 200 health and 10 experience; battlePlace 5 and 6 replace all
		// three.
		if (GameData.battlePlace == 5) {
			damage = 150;
			expReward = 4;
			hp = maxHp = 1200;
		} else if (GameData.battlePlace == 6) {
			damage = 70;
			expReward = 9;
			hp = maxHp = 600;
		}
	}

	/**
	 * Called once per frame; playerX and playerY are screen coordinates while posX and posY are
	 * world coordinates, so comparisons always subtract the camera first.
	 */
	public final void updateAndDraw(int cameraX, int cameraY, int playerX, int playerY, int shake, Graphics g) {
		if (!GameData.sideQuestTaken) {
			// When storyLine is 316, a monster on the player's row whose screen x is below playerX
			// + 100 turns storyActive on, and later calls take the frozen branch below.
			if (posX - cameraX < playerX + 100 && posY - cameraY + bobOffset == playerY && !GameData.storyActive && GameData.storyLine == 316) {
				GameData.storyActive = true;
				this.scene.keyReleased(0);
			}

			// While a story scene runs the monster is only drawn: no hits, behaviour or death
			// handling.
			if (GameData.storyActive) {
				body.setX(posX - cameraX);
				if (GameData.battlePlace == 6)
					body.setY(posY - cameraY + shake + bobOffset + 12 - sinkOffset);
				else
					body.setY(posY - cameraY + shake + bobOffset + 16 - sinkOffset);
				body.paint(g);
				body.nextFrame();
				return;
			}
		}
		// Off-screen monsters are skipped entirely, so their timers, regeneration and sinking
		// pause until they come back into the -40..280 by -40..360 window.
		if (posX - cameraX > -40 && posX - cameraX < 280 && posY - cameraY > -40 && posY - cameraY < 360) {
			if (posY - cameraY + bobOffset == playerY && !this.dead) {
				// Melee is checked when no shot or magic is active; the heroDown case enters but
				// then does nothing.
				if (!this.scene.shotActive && !this.scene.magicActive || this.scene.heroDown) {
					if (!this.scene.heroDown) {
						if (this.scene.facing == 0) {
							// Facing 0 needs the monster in the 50 pixels up to the player, e.g.
							// playerX 120 accepts screen x 71 to 120, and a hit only on the player
							// animation's fourth-from-last frame, so one swing counts once.
							if (posX - cameraX > playerX - 50 && posX - cameraX <= playerX && this.scene.actionCode > 10 && this.scene.playerAnim.getFrame() == this.scene.playerAnim.getFrameCount() - 4 && this.hp > 0)
								if ((this.scene.random.nextInt() >>> 1) % 100 < PlayerStats.critChance) {
									// critKills 0 deals double damage, critKills 1 takes all remaining health
									if (PlayerStats.critKills == 0) {
										takeSureHit(PlayerStats.attack << 1);
										this.scene.damageShown = PlayerStats.attack;
									} else if (PlayerStats.critKills == 1) {
										this.scene.damageShown = this.hp;
										takeSureHit(this.hp);
									}
									this.scene.shakeRequested = true;
									this.scene.bigShake = true;
									this.scene.damageNumbers[0] = posX;
									this.scene.damageNumbers[1] = 10;
									this.scene.criticalHit = true;
								} else {
									this.scene.criticalHit = false;
									takeBlow(PlayerStats.attack);
								}
						} else if (this.scene.facing == 1 && posX - cameraX < playerX + 50 && posX - cameraX >= playerX && this.scene.actionCode > 10 && this.scene.playerAnim.getFrame() == this.scene.playerAnim.getFrameCount() - 4 && this.hp > 0)
							if ((this.scene.random.nextInt() >>> 1) % 100 < PlayerStats.critChance) {
								if (PlayerStats.critKills == 0) {
									takeSureHit(PlayerStats.attack << 1);
									this.scene.damageShown = PlayerStats.attack;
								} else if (PlayerStats.critKills == 1) {
									this.scene.damageShown = this.hp;
									takeSureHit(this.hp);
								}
								this.scene.shakeRequested = true;
								this.scene.bigShake = true;
								this.scene.damageNumbers[0] = posX;
								this.scene.damageNumbers[1] = 10;
								this.scene.criticalHit = true;
							} else {
								this.scene.criticalHit = false;
								takeBlow(PlayerStats.attack);
							}
					}
				} else if (this.scene.actionCode == 13) {
					if (posX - cameraX >= this.scene.shotX - 30 && posX - cameraX < this.scene.shotX + 30) {
						if (this.hp > 0) {
							if ((this.scene.random.nextInt() >>> 1) % 100 < PlayerStats.critChance) {
								takeSureHit(PlayerStats.attack << 1);
								this.scene.shakeRequested = true;
								this.scene.bigShake = true;
								this.scene.damageNumbers[1] = 10;
								this.scene.criticalHit = true;
							} else {
								this.scene.criticalHit = false;
								takeSureHit(PlayerStats.attack);
								this.scene.damageNumbers[1] = 50;
							}
							this.scene.damageShown = PlayerStats.attack;
							this.scene.damageNumbers[0] = posX;
						}
						this.scene.endCast();
						this.scene.shotActive = false;
						this.scene.skillTimer = 0;
						this.scene.shotSteps = 0;
						this.scene.shotFlying = false;
						this.scene.actionCode = 0;
						this.scene.shotX = 0;
						this.scene.applyAction();
					}
				} else if (this.scene.actionCode == 15) {
					if (posX - cameraX >= this.scene.shotX - 30 && posX - cameraX < this.scene.shotX + 30) {
						if (this.hp > 0) {
							if ((this.scene.random.nextInt() >>> 1) % 100 < PlayerStats.critChance) {
								takeSureHit(PlayerStats.attack << 1);
								this.scene.shakeRequested = true;
								this.scene.bigShake = true;
								this.scene.damageNumbers[1] = 10;
								this.scene.criticalHit = true;
								this.stunTimer = 100;
							} else {
								this.scene.criticalHit = false;
								takeSureHit(PlayerStats.attack);
								this.scene.damageNumbers[1] = 50;
								this.stunTimer = 100;
							}
							this.scene.damageShown = PlayerStats.attack;
							this.scene.damageNumbers[0] = posX;
						}
						this.scene.endCast();
						this.scene.shotActive = false;
						this.scene.skillTimer = 0;
						this.scene.shotSteps = 0;
						this.scene.shotFlying = false;
						this.scene.actionCode = 0;
						this.scene.shotX = 0;
						this.scene.applyAction();
					}
				} else if ((this.scene.actionCode == 11 || this.scene.magicActive && this.scene.magicSprite.getFrame() == 1) && posX - cameraX >= this.scene.magicX - 30 && posX - cameraX < this.scene.magicX + 30) {
					if (this.hp > 0) {
						if ((this.scene.random.nextInt() >>> 1) % 100 < PlayerStats.critChance) {
							takeSureHit(PlayerStats.attack << 1);
							this.scene.shakeRequested = true;
							this.scene.bigShake = true;
							this.scene.damageNumbers[1] = 10;
							this.scene.criticalHit = true;
						} else {
							this.scene.criticalHit = false;
							takeSureHit(PlayerStats.attack);
							this.scene.damageNumbers[1] = 50;
						}
						this.scene.damageShown = PlayerStats.attack;
						this.scene.damageNumbers[0] = posX;
					}
					this.scene.endCast();
				}
			}
			if (!this.fleeing) {
				if (!this.dead && this.stunTimer <= 0) {
					if (!confused) {
						if (this.recoiling) {
							if (this.body.getFrame() >= this.body.getFrameCount() - 1) {
								this.recoiling = false;
								this.body.setAction(0);
							}
						} else {
							// Engages when within 40 horizontal pixels on the same row; otherwise
							// it wanders.
							if (Math.abs(playerX - (posX - cameraX)) <= 40 && posY - cameraY == playerY) {
								if (posY - cameraY == playerY) {
									moveDir = 0;
									// The monster first settles back to bobOffset 0 and only
									// starts its attack once fully down.
									if (bobOffset < 0) {
										bobOffset += 2;
									}
									// A player at or left of the monster makes it face direction
									// 1, otherwise 2.
									if (playerX - (posX - cameraX) <= 0) {
										if (body.getTransform() != 0)
											setFacing(1);
									} else if (body.getTransform() != 2) {
										setFacing(2);
									}
									if (bobOffset == 0) {
										moving = false;
										if (!attacked) {
											if (body.getAction() != 2)
												body.setAction(2);
											// Damage is decided on frame 7 of the attack action;
											// the player must still be within 50 pixels and not
											// shooting, casting or down.
											if (scene.playerAnim.getAction() != 18 && body.getFrame() == 7) {
												if (Math.abs(playerX - (posX - cameraX)) < 50 && posY - cameraY == playerY && !scene.shotActive && !scene.magicActive && !scene.heroDown) {
													if (PlayerStats.hp > 0) {
														if ((scene.random.nextInt() >>> 1) % 100 < PlayerStats.dodgeChance) {
															scene.missShown = true;
															scene.missX = playerX;
															scene.missY = playerY;
														} else {
															PlayerStats.hp -= damage;
															scene.showHurtNumber();
															scene.actionCode = 1;
															scene.applyAction();
															scene.shakeRequested = true;
															scene.criticalHit = false;
															scene.damageShown = damage;
															scene.keyReleased(0);
														}
													} else if (scene.playerAnim.getAction() != 8) {
														scene.actionCode = 7;
														scene.applyAction();
													}
												}
												// Set even when the range check failed, so a whiffed
												// swing still triggers the cooldown.
												attacked = true;
											}
										} else {
											if (body.getFrame() == body.getFrameCount() - 1 && body.getAction() != 0)
												body.setAction(0);
											// timer passes 20 on the 21st call, which ends the
											// cooldown.
											timer++;
											if (timer > 20) {
												attacked = false;
												timer = 0;
											}
										}
									}
								}
							} else {
								if (body.getAction() == 2 && body.getFrame() == body.getFrameCount() - 1)
									body.setAction(0);
								// Idle: every 60 calls a direction 0, 1 or 2 is rolled; 0 keeps it
								// idle.
								if (!moving && bobOffset == 0) {
									timer++;
									if (timer % 60 == 0) {
										moveDir = (GameCanvas.random.nextInt() >>> 1) % 3;
										setFacing(moveDir);
										moving = moveDir != 0;
										if (moving) {
											body.setAction(1);
										}
										timer = 0;
									}
								} else if (moving) {
									if (bobOffset > -30)
										bobOffset -= 2;
									timer++;
									if (timer % 60 == 0) {
										moveDir = (GameCanvas.random.nextInt() >>> 1) % 3;
										setFacing(moveDir);
										moving = moveDir != 0;
										timer = 0;
									}
								} else if (bobOffset < 0) {
									bobOffset += 2;
									if (bobOffset == 0)
										body.setAction(0);
								}
							}
							// Tether example: homeX 500, posX 398 gives -102, so it turns right
							// (2).
							if (bobOffset < 0) {
								if (posX - homeX < -100) {
									moveDir = 2;
									setFacing(moveDir);
								}
								if (posX - homeX > 100) {
									moveDir = 1;
									setFacing(moveDir);
								}
								if (body.getAction() != 1)
									body.setAction(1);
							}
							// Runs after the tether, so a reversed monster already steps back this
							// call; the engage branch sets moveDir 0, so it stands still while
							// fighting.
							if (moveDir == 1) {
								posX -= 2;
							}
							if (moveDir == 2) {
								posX += 2;
							}
						}
					} else {
						// While confused, the direction is re-rolled to 1 or 2 whenever confuseTimer
						// is a multiple of 30.
						if (confuseTimer % 30 == 0) {
							moveDir = (GameCanvas.random.nextInt() >>> 1) % 2 + 1;
						}
						if (posX - homeX < -100) {
							moveDir = 2;
							setFacing(moveDir);
						}
						if (posX - homeX > 100) {
							moveDir = 1;
							setFacing(moveDir);
						}
						if (moveDir == 1) {
							posX -= 2;
						}
						if (moveDir == 2)
							posX += 2;
					}
				} else {
					stunTimer--;
				}
				// Checked on every visible call while not fleeing, even when stunned or confused;
				// with maxHp 600 fleeing starts at 300 or below.
				if (hp <= maxHp / 2 && hp > 0) {
					body.setAction(3);
					fleeing = true;
					timer = 0;
				}
			} else if (!this.dead) {
				// Regenerates health while fleeing until full again
				timer++;
				// 50 health every 20 calls, e.g. 100 of 200 is full again after 40 calls, which
				// ends fleeing.
				if (timer % 20 == 0) {
					hp += 50;
					if (hp >= maxHp) {
						hp = maxHp;
						fleeing = false;
						timer = 0;
					}
				}
			}
			// Each visible monster returns the player from the finished hurt action 1 to action 0.
			if (scene.playerAnim.getAction() == 1 && scene.playerAnim.getFrame() == scene.playerAnim.getFrameCount() - 1) {
				scene.actionCode = 0;
				scene.applyAction();
			}
			// Normal drawing; battlePlace 6 sits the sprite 4 pixels higher than elsewhere.
			if (!this.confused && this.sinkOffset < 320) {
				this.body.setX(posX - cameraX);
				if (GameData.battlePlace == 6)
					this.body.setY(posY - cameraY + shake + this.bobOffset + 12 - this.sinkOffset);
				else
					this.body.setY(posY - cameraY + shake + this.bobOffset + 16 - this.sinkOffset);
				this.body.paint(g);
				this.body.nextFrame();
			} else if (this.sinkOffset < 320) {
				this.confusedBody.setX(posX - cameraX);
				this.confusedBody.setY(posY - cameraY + shake + this.bobOffset + 10);
				this.confusedBody.nextFrame();
				this.confusedBody.paint(g);
				if (this.deathEffect.getFrame() < this.deathEffect.getFrameCount() - 1) {
					this.deathEffect.setX(posX - cameraX);
					this.deathEffect.setY(posY - cameraY + 10);
					this.deathEffect.nextFrame();
					this.deathEffect.paint(g);
				}
				// The confusion lasts 208 calls, then reverts to normal drawing with a fresh
				// timer.
				if (this.confuseTimer > 0) {
					this.confuseTimer -= 1;
				} else {
					confused = false;
					this.confuseTimer = 208;
					this.deathEffect.setAction(0);
				}
			}
			if (this.hp > 0) {
				// Anchor 20 is TOP | LEFT in MIDP Graphics; the colour is 0xFFFF00, yellow.
				g.drawImage(this.barImage, posX - cameraX - 25, posY - cameraY - 60 + this.bobOffset, 20);
				g.setColor(16776960);
				// The bar width scales health to 43 pixels, so 100 of 200 gives 21. It only draws
				// while hp > 0, and maxHp is never zero (200, 600 or 1200).
				g.fillRect(posX - cameraX - 21, posY - cameraY - 56 + this.bobOffset, this.hp * 43 / this.maxHp, 3);
				GameHud.drawNumberRightAligned(g, posX - cameraX - 3, posY - cameraY - 66 + this.bobOffset, this.hp);
				GameHud.drawNumberLeftAligned(g, posX - cameraX + 5, posY - cameraY - 66 + this.bobOffset, this.maxHp);
				// Anchor 24 is TOP | RIGHT, so the image ends where the max health number begins.
				g.drawImage(GameHud.xgImage, posX - cameraX + 5, posY - cameraY - 66 + this.bobOffset, 24);
			}
			// Runs on every call once health is 0 or less, so the one-time steps below are guarded
			// by the body action.
			if (this.hp <= 0) {
				this.confuseTimer = 208;
				confused = false;
				this.dead = true;
				if (!GameData.storyActive && GameData.storyLine == 321) {
					GameData.storyActive = true;
					GameData.mainQuestState = 2;
				}
				// A monster killed while fleeing first plays action 4 to its last frame; clearing
				// fleeing then sends later calls to the reward branch.
				if (fleeing) {
					if (this.body.getAction() != 4)
						this.body.setAction(4);
					if (this.body.getFrame() == this.body.getFrameCount() - 1)
						fleeing = false;
				} else {
					// Action 8 marks the reward as given, so experience is added only once.
					if (this.body.getAction() != 8) {
						this.scene.leveledUp = PlayerStats.addExp(this.expReward * PlayerStats.expMultiplier);
						this.scene.expShown = true;
						this.scene.expMessage = (new StringBuffer()).append("\u83b7\u5f97").append(this.expReward * PlayerStats.expMultiplier).append("\u7ecf\u9a8c!").toString();
						this.deathEffect.setY(posY - cameraY + 10);
						this.body.setAction(8);
						// questKillPlace is one above battlePlace for the matching map; the count
						// stops at 10, and the tenth kill marks the goal reached.
						if (GameData.sideQuestTaken && GameData.questKillPlace - 1 == GameData.battlePlace && !GameData.questIsBoss && this.scene.killCount < 10) {
							this.scene.killCount += 1;
							if (this.scene.killCount == 10) {
								GameCanvas3.goalReached = true;
								GameData.sideQuestState = 2;
							}
						}
					}
					if (this.deathEffect.getFrame() < this.deathEffect.getFrameCount() - 1) {
						this.deathEffect.setX(posX - cameraX);
						this.deathEffect.nextFrame();
						this.deathEffect.paint(g);
					}
					// Since the health bar needs health above 0, only the sinking body and death
					// effect are drawn now.
					this.sinkOffset += 10;
				}
			}
			// Hit and crit effects play once to their last frame; a fleeing monster then returns
			// to its flee action 3.
			if (this.hitShown) {
				if (this.hitEffect.getFrame() < this.hitEffect.getFrameCount() - 1) {
					this.hitEffect.setX(posX - cameraX);
					this.hitEffect.setY(posY - cameraY - 10 + this.bobOffset);
					this.hitEffect.nextFrame();
					this.hitEffect.paint(g);
				} else {
					this.hitShown = false;
					if (fleeing)
						this.body.setAction(3);
				}
			}
			if (this.critShown) {
				if (this.critEffect.getFrame() < this.critEffect.getFrameCount() - 1) {
					this.critEffect.setX(posX - cameraX);
					this.critEffect.setY(posY - cameraY - 10 + this.bobOffset);
					this.critEffect.nextFrame();
					this.critEffect.paint(g);
				} else {
					this.critShown = false;
					if (fleeing)
						this.body.setAction(3);
				}
			}
		}
	}

	/**
	 * Lands 85 times in 100 (rolls 0..84); a miss shows a marker at the monster's screen position
	 * and leaves health untouched.
	 */
	private void takeBlow(int damage) {
		if ((this.scene.random.nextInt() >>> 1) % 100 < 85) {
			this.recoiling = true;
			if (!fleeing)
				this.body.setAction(6);
			else
				this.body.setAction(5);
			this.hp -= damage;
			this.hitEffect.setAction(0);
			this.hitShown = true;
			this.scene.damageNumbers[1] = 50;
			this.scene.damageShown = PlayerStats.attack;
			this.scene.damageNumbers[0] = posX;
		} else {
			this.scene.missShown = true;
			this.scene.missX = posX - this.scene.cameraX;
			this.scene.missY = posY - this.scene.cameraY;
		}
	}

	/**
	 * Unlike takeBlow, this always lands and applies the full damage.
	 */
	private void takeSureHit(int damage) {
		// Shows the crit effect rather than the hit effect; callers set the scene's crit fields
		// themselves.
		this.recoiling = true;
		if (!fleeing)
			this.body.setAction(6);
		else
			this.body.setAction(5);
		this.hp -= damage;
		this.critEffect.setAction(0);
		this.critShown = true;
	}

	// Applies the facing to every action: 1 keeps the frames as drawn, 2 mirrors them
	private void setFacing(int dir) {
		// Transforms are stored per action, so each action is selected in turn. Any direction
		// other than 1 or 2, including 0, leaves them unchanged, but every call still ends on
		// action 0, so callers that want walking set action 1 afterwards.
		for (int i = 0; i < this.body.getActionCount(); i++)
			if (dir == 1) {
				this.body.setAction(i);
				this.body.setTransform(0);
			} else if (dir == 2) {
				this.body.setAction(i);
				this.body.setTransform(2);
			}
		this.body.setAction(0);
	}
}
