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
	private Sprite bodySprite;
	private Sprite deathSprite;
	private Sprite attackFxSprite;
	private Sprite projectileSprite;
	private Sprite shadowSprite;

	private GameCanvas3 game;

	private Image image;
	private int moveDirection;
	int posX, posY;
	private int homeX;
	int sinkOffset;
	private int bobOffset;
	private int attackCost = 60;
	private int health = 200;
	private int timer;
	private int expMultiplier = 10;
	private int maxHealth = 200;

	private boolean dead;
	private boolean showingAttackFx;
	private boolean showingProjectileFx;
	private boolean attacked;
	private boolean attacking;
	boolean chasing;
	private boolean fleeing;
	private boolean moving;
	private int effectTimer = 208;
	private int stunTimer;

	public Monster(int startX, int startY, Sprite bodyFrames, Sprite deathFrames, Sprite attackFxFrames, Sprite projectileFrames, Sprite shadowFrames, Image image, GameCanvas3 game) {
		this.game = game;
		this.bodySprite = new Sprite(bodyFrames);
		this.deathSprite = new Sprite(deathFrames);
		this.shadowSprite = new Sprite(shadowFrames);
		this.attackFxSprite = new Sprite(attackFxFrames);
		this.projectileSprite = new Sprite(projectileFrames);
		this.bodySprite.setX(startX);
		this.bodySprite.setY(startY);
		this.image = image;
		this.posX = startX;
		this.posY = startY;
		this.homeX = startX;
		// Stages 5 and 6 override the default stats: stage 5 has 1200 health and a 150 attack
		// cost, stage 6 has 600 health and a 70 attack cost.
		if (GameData.battlePlace == 5) {
			attackCost = 150;
			expMultiplier = 4;
			health = maxHealth = 1200;
		} else if (GameData.battlePlace == 6) {
			attackCost = 70;
			expMultiplier = 9;
			health = maxHealth = 600;
		}
	}

	public final void updateAndDraw(int camX, int camY, int screenX, int screenY, int halfScreenY, Graphics g) {
		if (!GameData.sideQuestTaken) {
			// Outside quest mode, a monster reaching the player's row near the screen opens the
			// dialog at story step 316. While that dialog is open, the monster is only drawn and
			// animated.
			if (posX - camX < screenX + 100 && posY - camY + bobOffset == screenY && !GameData.storyActive && GameData.storyLine == 316) {
				GameData.storyActive = true;
				this.game.keyReleased(0);
			}

			if (GameData.storyActive) {
				bodySprite.setX(posX - camX);
				if (GameData.battlePlace == 6)
					bodySprite.setY(posY - camY + halfScreenY + bobOffset + 12 - sinkOffset);
				else
					bodySprite.setY(posY - camY + halfScreenY + bobOffset + 16 - sinkOffset);
				bodySprite.paint(g);
				bodySprite.nextFrame();
				return;
			}
		}
		// Skips logic and drawing unless the monster is roughly on screen. The window runs from
		// -40 to 280 horizontally and from -40 to 360 vertically, relative to the camera.
		if (posX - camX > -40 && posX - camX < 280 && posY - camY > -40 && posY - camY < 360) {
			if (posY - camY + bobOffset == screenY && !this.dead) {
				if (!this.game.shotActive && !this.game.magicActive || this.game.heroDown) {
					if (!this.game.heroDown) {
						if (this.game.facing == 0) {
							// The hit is only tested while the player sprite sits on its
							// fourth-from-last frame. The monster must be within 50 pixels on the
							// side the player faces.
							if (posX - camX > screenX - 50 && posX - camX <= screenX && this.game.actionCode > 10 && this.game.playerAnim.getFrame() == this.game.playerAnim.getFrameCount() - 4 && this.health > 0)
								if ((this.game.random.nextInt() >>> 1) % 100 < PlayerStats.critChance) {
									// critKills 0 deals double damage, critKills 1 takes all remaining health
									if (PlayerStats.critKills == 0) {
										rangedHit(PlayerStats.attack << 1);
										this.game.damageShown = PlayerStats.attack;
									} else if (PlayerStats.critKills == 1) {
										this.game.damageShown = this.health;
										rangedHit(this.health);
									}
									this.game.shakeRequested = true;
									this.game.bigShake = true;
									this.game.damageNumbers[0] = posX;
									this.game.damageNumbers[1] = 10;
									this.game.criticalHit = true;
								} else {
									this.game.criticalHit = false;
									meleeHit(PlayerStats.attack);
								}
						} else if (this.game.facing == 1 && posX - camX < screenX + 50 && posX - camX >= screenX && this.game.actionCode > 10 && this.game.playerAnim.getFrame() == this.game.playerAnim.getFrameCount() - 4 && this.health > 0)
							if ((this.game.random.nextInt() >>> 1) % 100 < PlayerStats.critChance) {
								if (PlayerStats.critKills == 0) {
									rangedHit(PlayerStats.attack << 1);
									this.game.damageShown = PlayerStats.attack;
								} else if (PlayerStats.critKills == 1) {
									this.game.damageShown = this.health;
									rangedHit(this.health);
								}
								this.game.shakeRequested = true;
								this.game.bigShake = true;
								this.game.damageNumbers[0] = posX;
								this.game.damageNumbers[1] = 10;
								this.game.criticalHit = true;
							} else {
								this.game.criticalHit = false;
								meleeHit(PlayerStats.attack);
							}
					}
				} else if (this.game.actionCode == 13) {
					if (posX - camX >= this.game.shotX - 30 && posX - camX < this.game.shotX + 30) {
						if (this.health > 0) {
							if ((this.game.random.nextInt() >>> 1) % 100 < PlayerStats.critChance) {
								rangedHit(PlayerStats.attack << 1);
								this.game.shakeRequested = true;
								this.game.bigShake = true;
								this.game.damageNumbers[1] = 10;
								this.game.criticalHit = true;
							} else {
								this.game.criticalHit = false;
								rangedHit(PlayerStats.attack);
								this.game.damageNumbers[1] = 50;
							}
							this.game.damageShown = PlayerStats.attack;
							this.game.damageNumbers[0] = posX;
						}
						// Once a skill reaches a monster inside its 30-pixel window, the skill
						// state is reset. This happens even if the monster had no health left, so
						// one skill never carries on to a second monster.
						this.game.endCast();
						this.game.shotActive = false;
						this.game.skillTimer = 0;
						this.game.shotSteps = 0;
						this.game.shotFlying = false;
						this.game.actionCode = 0;
						this.game.shotX = 0;
						this.game.applyAction();
					}
				} else if (this.game.actionCode == 15) {
					if (posX - camX >= this.game.shotX - 30 && posX - camX < this.game.shotX + 30) {
						if (this.health > 0) {
							if ((this.game.random.nextInt() >>> 1) % 100 < PlayerStats.critChance) {
								rangedHit(PlayerStats.attack << 1);
								this.game.shakeRequested = true;
								this.game.bigShake = true;
								this.game.damageNumbers[1] = 10;
								this.game.criticalHit = true;
								// Freezes movement and AI for 100 calls; it counts down in the
								// stun branch below.
								this.stunTimer = 100;
							} else {
								this.game.criticalHit = false;
								rangedHit(PlayerStats.attack);
								this.game.damageNumbers[1] = 50;
								this.stunTimer = 100;
							}
							this.game.damageShown = PlayerStats.attack;
							this.game.damageNumbers[0] = posX;
						}
						this.game.endCast();
						this.game.shotActive = false;
						this.game.skillTimer = 0;
						this.game.shotSteps = 0;
						this.game.shotFlying = false;
						this.game.actionCode = 0;
						this.game.shotX = 0;
						this.game.applyAction();
					}
				} else if ((this.game.actionCode == 11 || this.game.magicActive && this.game.magicSprite.getFrame() == 1) && posX - camX >= this.game.magicX - 30 && posX - camX < this.game.magicX + 30) {
					if (this.health > 0) {
						if ((this.game.random.nextInt() >>> 1) % 100 < PlayerStats.critChance) {
							rangedHit(PlayerStats.attack << 1);
							this.game.shakeRequested = true;
							this.game.bigShake = true;
							this.game.damageNumbers[1] = 10;
							this.game.criticalHit = true;
						} else {
							this.game.criticalHit = false;
							rangedHit(PlayerStats.attack);
							this.game.damageNumbers[1] = 50;
						}
						this.game.damageShown = PlayerStats.attack;
						this.game.damageNumbers[0] = posX;
					}
					this.game.endCast();
				}
			}
			if (!this.fleeing) {
				if (!this.dead && this.stunTimer <= 0) {
					if (!chasing) {
						if (this.attacking) {
							if (this.bodySprite.getFrame() >= this.bodySprite.getFrameCount() - 1) {
								this.attacking = false;
								this.bodySprite.setAction(0);
							}
						} else {
							if (Math.abs(screenX - (posX - camX)) <= 40 && posY - camY == screenY) {
								if (posY - camY == screenY) {
									moveDirection = 0;
									if (bobOffset < 0) {
										bobOffset += 2;
									}
									if (screenX - (posX - camX) <= 0) {
										if (bodySprite.getTransform() != 0)
											setDirection(1);
									} else if (bodySprite.getTransform() != 2) {
										setDirection(2);
									}
									// The monster only attacks after its bob offset has returned
									// to 0, that is, once it is fully back on the player's row.
									if (bobOffset == 0) {
										moving = false;
										if (!attacked) {
											if (bodySprite.getAction() != 2)
												bodySprite.setAction(2);
											// Damage is dealt on body frame 7. The attacked flag
											// then blocks another strike until the timer passes 20
											// calls.
											if (game.playerAnim.getAction() != 18 && bodySprite.getFrame() == 7) {
												if (Math.abs(screenX - (posX - camX)) < 50 && posY - camY == screenY && !game.shotActive && !game.magicActive && !game.heroDown) {
													if (PlayerStats.hp > 0) {
														int rand;
														if ((rand = (game.random.nextInt() >>> 1) % 100) < PlayerStats.dodgeChance) {
															game.missShown = true;
															game.missX = screenX;
															game.missY = screenY;
														} else {
															// Player HP may drop below zero here. The next
															// strike then takes the branch that switches the
															// player to state 7 instead.
															PlayerStats.hp -= attackCost;
															game.showHurtNumber();
															game.actionCode = 1;
															game.applyAction();
															game.shakeRequested = true;
															game.criticalHit = false;
															game.damageShown = attackCost;
															game.keyReleased(0);
														}
													} else if (game.playerAnim.getAction() != 8) {
														game.actionCode = 7;
														game.applyAction();
													}
												}
												attacked = true;
											}
										} else {
											if (bodySprite.getFrame() == bodySprite.getFrameCount() - 1 && bodySprite.getAction() != 0)
												bodySprite.setAction(0);
											timer++;
											if (timer > 20) {
												attacked = false;
												timer = 0;
											}
										}
									}
								}
							} else {
								if (bodySprite.getAction() == 2 && bodySprite.getFrame() == bodySprite.getFrameCount() - 1)
									bodySprite.setAction(0);
								if (!moving && bobOffset == 0) {
									timer++;
									if (timer % 60 == 0) {
										// The roll gives 0, 1 or 2. 0 stands still, 1 moves 2
										// pixels left per call and 2 moves 2 pixels right.
										moveDirection = (GameCanvas.random.nextInt() >>> 1) % 3;
										setDirection(moveDirection);
										moving = moveDirection != 0;
										if (moving) {
											bodySprite.setAction(1);
										}
										timer = 0;
									}
								} else if (moving) {
									if (bobOffset > -30)
										bobOffset -= 2;
									timer++;
									if (timer % 60 == 0) {
										moveDirection = (GameCanvas.random.nextInt() >>> 1) % 3;
										setDirection(moveDirection);
										moving = moveDirection != 0;
										timer = 0;
									}
								} else if (bobOffset < 0) {
									bobOffset += 2;
									if (bobOffset == 0)
										bodySprite.setAction(0);
								}
							}
							if (bobOffset < 0) {
								// Keeps patrolling within 100 pixels of homeX by turning back at
								// either edge.
								if (posX - homeX < -100) {
									moveDirection = 2;
									setDirection(moveDirection);
								}
								if (posX - homeX > 100) {
									moveDirection = 1;
									setDirection(moveDirection);
								}
								if (bodySprite.getAction() != 1)
									bodySprite.setAction(1);
							}
							if (moveDirection == 1) {
								posX -= 2;
							}
							if (moveDirection == 2) {
								posX += 2;
							}
						}
					} else {
						// While chasing, the direction is re-rolled to 1 or 2 whenever effectTimer
						// is a multiple of 30.
						if (effectTimer % 30 == 0) {
							moveDirection = (GameCanvas.random.nextInt() >>> 1) % 2 + 1;
						}
						if (posX - homeX < -100) {
							moveDirection = 2;
							setDirection(moveDirection);
						}
						if (posX - homeX > 100) {
							moveDirection = 1;
							setDirection(moveDirection);
						}
						if (moveDirection == 1) {
							posX -= 2;
						}
						if (moveDirection == 2)
							posX += 2;
					}
				} else {
					stunTimer--;
				}
				// Fleeing starts at half health, for example at 100 or less out of 200. Zero
				// health is excluded so that a killing blow goes to the death branch instead.
				if (health <= maxHealth / 2 && health > 0) {
					bodySprite.setAction(3);
					fleeing = true;
					timer = 0;
				}
			} else if (!this.dead) {
				// Regenerates health while fleeing until full again
				timer++;
				// Adds 50 health every 20 calls while fleeing. From 100 of 200, that takes 40
				// calls, after which health is capped and normal behaviour resumes.
				if (timer % 20 == 0) {
					health += 50;
					if (health >= maxHealth) {
						health = maxHealth;
						fleeing = false;
						timer = 0;
					}
				}
			}
			if (game.playerAnim.getAction() == 1 && game.playerAnim.getFrame() == game.playerAnim.getFrameCount() - 1) {
				game.actionCode = 0;
				game.applyAction();
			}
			// Stops drawing once the corpse has sunk 320 pixels. That takes 32 calls at 10 pixels
			// each.
			if (!this.chasing && this.sinkOffset < 320) {
				this.bodySprite.setX(posX - camX);
				if (GameData.battlePlace == 6)
					this.bodySprite.setY(posY - camY + halfScreenY + this.bobOffset + 12 - this.sinkOffset);
				else
					this.bodySprite.setY(posY - camY + halfScreenY + this.bobOffset + 16 - this.sinkOffset);
				this.bodySprite.paint(g);
				this.bodySprite.nextFrame();
			} else if (this.sinkOffset < 320) {
				this.shadowSprite.setX(posX - camX);
				this.shadowSprite.setY(posY - camY + halfScreenY + this.bobOffset + 10);
				this.shadowSprite.nextFrame();
				this.shadowSprite.paint(g);
				if (this.deathSprite.getFrame() < this.deathSprite.getFrameCount() - 1) {
					this.deathSprite.setX(posX - camX);
					this.deathSprite.setY(posY - camY + 10);
					this.deathSprite.nextFrame();
					this.deathSprite.paint(g);
				}
				// The chase effect lasts 208 calls, then reverts to normal drawing with a fresh
				// timer.
				if (this.effectTimer > 0) {
					this.effectTimer -= 1;
				} else {
					chasing = false;
					this.effectTimer = 208;
					this.deathSprite.setAction(0);
				}
			}
			if (this.health > 0) {
				g.drawImage(this.image, posX - camX - 25, posY - camY - 60 + this.bobOffset, 20);
				g.setColor(16776960);
				// The bar width scales health to 43 pixels, so 100 of 200 gives 21. It only draws
				// while health > 0, and maxHealth is never zero (200, 600 or 1200).
				g.fillRect(posX - camX - 21, posY - camY - 56 + this.bobOffset, this.health * 43 / this.maxHealth, 3);
				GameHud.drawNumberRightAligned(g, posX - camX - 3, posY - camY - 66 + this.bobOffset, this.health);
				GameHud.drawNumberLeftAligned(g, posX - camX + 5, posY - camY - 66 + this.bobOffset, this.maxHealth);
				g.drawImage(GameHud.xgImage, posX - camX + 5, posY - camY - 66 + this.bobOffset, 24);
			}
			// This runs on every call while health is at or below zero.
			if (this.health <= 0) {
				this.effectTimer = 208;
				chasing = false;
				this.dead = true;
				if (!GameData.storyActive && GameData.storyLine == 321) {
					GameData.storyActive = true;
					GameData.mainQuestState = 2;
				}
				if (fleeing) {
					if (this.bodySprite.getAction() != 4)
						this.bodySprite.setAction(4);
					if (this.bodySprite.getFrame() == this.bodySprite.getFrameCount() - 1)
						fleeing = false;
				} else {
					// Action 8 marks the death as already handled, so experience and the kill
					// count are granted only once.
					if (this.bodySprite.getAction() != 8) {
						this.game.leveledUp = PlayerStats.addExp(this.expMultiplier * PlayerStats.expMultiplier);
						this.game.expShown = true;
						this.game.expMessage = (new StringBuffer()).append("\u83b7\u5f97").append(this.expMultiplier * PlayerStats.expMultiplier).append("\u7ecf\u9a8c!").toString();
						this.deathSprite.setY(posY - camY + 10);
						this.bodySprite.setAction(8);
						// The kill count only rises in quest mode on the newest unlocked stage,
						// and is capped at 10. Reaching 10 completes the quest.
						if (GameData.sideQuestTaken && GameData.questKillPlace - 1 == GameData.battlePlace && !GameData.questIsBoss && this.game.killCount < 10) {
							this.game.killCount += 1;
							if (this.game.killCount == 10) {
								GameCanvas3.goalReached = true;
								GameData.sideQuestState = 2;
							}
						}
					}
					if (this.deathSprite.getFrame() < this.deathSprite.getFrameCount() - 1) {
						this.deathSprite.setX(posX - camX);
						this.deathSprite.nextFrame();
						this.deathSprite.paint(g);
					}
					// Sinking only advances once any fleeing death animation has finished and
					// fleeing has been cleared.
					this.sinkOffset += 10;
				}
			}
			if (this.showingAttackFx) {
				if (this.attackFxSprite.getFrame() < this.attackFxSprite.getFrameCount() - 1) {
					this.attackFxSprite.setX(posX - camX);
					this.attackFxSprite.setY(posY - camY - 10 + this.bobOffset);
					this.attackFxSprite.nextFrame();
					this.attackFxSprite.paint(g);
				} else {
					// After a hit effect ends, the flee animation is restored so the hit pose does
					// not stick.
					this.showingAttackFx = false;
					if (fleeing)
						this.bodySprite.setAction(3);
				}
			}
			if (this.showingProjectileFx) {
				if (this.projectileSprite.getFrame() < this.projectileSprite.getFrameCount() - 1) {
					this.projectileSprite.setX(posX - camX);
					this.projectileSprite.setY(posY - camY - 10 + this.bobOffset);
					this.projectileSprite.nextFrame();
					this.projectileSprite.paint(g);
				} else {
					this.showingProjectileFx = false;
					if (fleeing)
						this.bodySprite.setAction(3);
				}
			}
		}
	}

	private void meleeHit(int damage) {
		// Shifting right by 1 clears the sign bit, so the roll is 0 to 99. Melee blows land 85% of
		// the time; a miss only shows the miss marker.
		if ((this.game.random.nextInt() >>> 1) % 100 < 85) {
			this.attacking = true;
			if (!fleeing)
				this.bodySprite.setAction(6);
			else
				this.bodySprite.setAction(5);
			this.health -= damage;
			this.attackFxSprite.setAction(0);
			this.showingAttackFx = true;
			this.game.damageNumbers[1] = 50;
			this.game.damageShown = PlayerStats.attack;
			this.game.damageNumbers[0] = posX;
		} else {
			this.game.missShown = true;
			this.game.missX = posX - this.game.cameraX;
			this.game.missY = posY - this.game.cameraY;
		}
	}

	/**
	 * Unlike meleeHit, this always lands and applies the full damage.
	 */
	private void rangedHit(int damage) {
		this.attacking = true;
		if (!fleeing)
			this.bodySprite.setAction(6);
		else
			this.bodySprite.setAction(5);
		this.health -= damage;
		this.projectileSprite.setAction(0);
		this.showingProjectileFx = true;
	}

	// Applies the facing to every action: 1 keeps the frames as drawn, 2 mirrors them
	private void setDirection(int dir) {
		// Each action is selected in turn so the transform applies to all of them. Action 0 is
		// left selected, so callers needing another action must set it afterward.
		for (int i = 0; i < this.bodySprite.getActionCount(); i++)
			if (dir == 1) {
				this.bodySprite.setAction(i);
				this.bodySprite.setTransform(0);
			} else if (dir == 2) {
				this.bodySprite.setAction(i);
				this.bodySprite.setTransform(2);
			}
		this.bodySprite.setAction(0);
	}
}
