package EvtaVex;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameCanvas;
import unnamed.GameHud;
import unnamed.Sprite;

/**
 * 战斗场景 (state 9): the place chosen on the world map, its enemies and the player. There is no
 * separate update step; paint runs the logic of one frame and then draws it. Monster, Monster2,
 * Enemy and the bosses test hits and move inside their own per-frame calls; Patroller, Minion and
 * Minion2 only hold their state, so the scene moves, hits and draws them.
 */
public final class GameCanvas3
{
	// 目标完成: the kill count of a quest reached or a boss beaten; after the story the scene
	// returns to the village, where the quest is handed in
	public static boolean goalReached;
	// 道具20 无敌药剂: the player's hp does not go down for the rest of this battle
	public static boolean invincible;

	// 战场地面的四条横线 (world Y); hits need the same line
	private static final int TOP_ROW = 200;
	private static final int BOTTOM_ROW = 290;
	private static final int MAP_WIDTH = 1680;
	// 各地点掉落的材料: 蘑菇孢子, 兽皮, 兽皮, 冰晶, 灵魂碎片, 兽皮, 毒牙, 火焰石, 龙鳞, 幽暗水晶
	private static final int[] DROPS = { 9, 14, 14, 10, 16, 14, 15, 11, 13, 12 };

	private MyMIDlet midlet;
	Random random = new Random();
	int cameraX, cameraY;

	private Image background;
	private Image hudTop;
	private Image hudBottom;
	private Image barImage;
	private Image[] photos = new Image[6];

	private Monster[] monsters;
	private Monster2[] monsters2;
	private Enemy[] enemies;
	private Patroller[] patrollers;
	private Minion[] minions;
	// 首领 (one at most, see the constructor) and 火焰山's 双头犬
	private Boss boss;
	private Boss2 boss2;
	private BossEnemy bossEnemy;
	private BossBattle bossBattle;
	private BossController bossController;
	private Minion2 dog;

	// 主角: world position, facing 0 left / 1 right, action 0 stand, 1 hurt, 2 walk, 7 falling,
	// 8 dead, 11 magic, 12..15 skills, 16 attack (every action above 10 hits like a blow)
	private int heroX = 40;
	private int heroY = 230;
	private int moveDir;
	int facing = 1;
	int actionCode;
	Sprite playerAnim;
	// 魔法 (magicActive): the effect at magicX hits on its frame 1. 技能 13/15 (shotActive): the
	// shot leaves the hand (shotFlying) when skillTimer reaches 3 and flies shotSteps steps at
	// shotX. heroDown: the falling player can neither hit nor be hit
	Sprite magicSprite;
	private Sprite shotSprite;
	boolean magicActive;
	boolean shotActive;
	boolean shotFlying;
	boolean heroDown;
	int magicX;
	int shotX;
	int skillTimer;
	int shotSteps;

	// 伤害数字 [0] world X, [1] rise so far (10 crit, 50 plain, gone at 70), 闪避, 经验, 震屏
	boolean shakeRequested;
	boolean bigShake;
	boolean criticalHit;
	int damageShown;
	int[] damageNumbers = { 0, 70 };
	boolean missShown;
	int missX, missY;
	boolean leveledUp;
	boolean expShown;
	String expMessage;
	private int hurtTimer;
	private int missTimer;
	private int expTimer;
	private int shakeTimer;
	private int shakeSize;

	// 任务击杀数; summoning: a boss calls its minions now, summoned: they have come
	int killCount;
	boolean summoning;
	boolean summoned;

	// 暂停菜单
	private boolean menuOpen;
	private int menuRow;
	private static final String[] MENU = { "继续战斗", "帮助", "声音", "返回地图", "返回部落" };

	public GameCanvas3(MyMIDlet midlet)
	{
		this.midlet = midlet;
		playerAnim = new Sprite("/game1/hero.sprite", "/game1/hero.png");
		magicSprite = new Sprite("/game1/magic.sprite", "/game1/magic.png");
		shotSprite = new Sprite("/game1/shot.sprite", "/game1/shot.png");
		try
		{
			background = Image.createImage("/game1/map" + GameData.battlePlace + ".png");
			barImage = Image.createImage("/game1/xuetiao.png");
			hudTop = Image.createImage("/game1/ztshang.png");
			hudBottom = Image.createImage("/game1/ztxia.png");
		}
		catch (IOException e)
		{
			System.out.println("battle read Image Err!");
		}
		Sprite hit = new Sprite("/game1/hit.sprite", "/game1/hit.png");
		Sprite crit = new Sprite("/game1/crit.sprite", "/game1/crit.png");
		Sprite death = new Sprite("/game1/death.sprite", "/game1/death.png");
		// 每个地点一种敌人, twelve of them 120 px apart over the four lines (a kill quest needs ten)
		Sprite body;
		Sprite extra;
		switch (GameData.battlePlace)
		{
		case 0:
			body = new Sprite("/game1/monster2.sprite", "/game1/monster2.png");
			extra = new Sprite("/game1/claw.sprite", "/game1/claw.png");
			monsters2 = new Monster2[12];
			for (int i = 0; i < monsters2.length; i++)
				monsters2[i] = new Monster2(200 + i * 120, TOP_ROW + i % 4 * 30, body, death, extra, hit, crit, body, barImage, this);
			break;
		case 1:
			body = new Sprite("/game1/minion.sprite", "/game1/minion.png");
			extra = new Sprite("/game1/claw.sprite", "/game1/claw.png");
			minions = new Minion[12];
			for (int i = 0; i < minions.length; i++)
			{
				minions[i] = new Minion(200 + i * 120, TOP_ROW + i % 4 * 30, body, extra, hit, crit, death, barImage, this);
				// runMinion sways posX about homeX and runs only alive minions, so both start set
				// here.
				minions[i].posX = minions[i].homeX;
				minions[i].alive = true;
			}
			break;
		case 2:
		case 3:
		case 4:
			body = new Sprite("/game1/patroller.sprite", "/game1/patroller.png");
			extra = new Sprite("/game1/shadow.sprite", "/game1/shadow.png");
			patrollers = new Patroller[12];
			for (int i = 0; i < patrollers.length; i++)
				patrollers[i] = new Patroller(200 + i * 120, TOP_ROW + i % 4 * 30, body, body, hit, crit, extra, barImage, this, death);
			break;
		case 5:
		case 6:
			body = new Sprite("/game1/monster.sprite", "/game1/monster.png");
			monsters = new Monster[12];
			for (int i = 0; i < monsters.length; i++)
				monsters[i] = new Monster(200 + i * 120, TOP_ROW + i % 4 * 30, body, death, hit, crit, body, barImage, this);
			break;
		default:
			body = new Sprite("/game1/enemy.sprite", "/game1/enemy.png");
			extra = new Sprite("/game1/missile.sprite", "/game1/missile.png");
			enemies = new Enemy[12];
			for (int i = 0; i < enemies.length; i++)
				enemies[i] = new Enemy(200 + i * 120, TOP_ROW + i % 4 * 30, body, death, hit, crit, body, extra, barImage, this);
			break;
		}
		// 首领: with a boss quest of this place in hand and not yet done, the player comes to its
		// inner part (sub-map 1, the boss music), where the place's boss stands on the bottom line.
		// BossEnemy and BossBattle play the death effect they are given uncopied: each gets its own.
		if (GameData.questIsBoss && GameData.questKillPlace - 1 == GameData.battlePlace && (GameData.mainQuestTaken ? GameData.mainQuestState : GameData.sideQuestState) == 1)
		{
			// This is set before the music below, which picks att2 for sub-map 1.
			GameData.mapIndex = 1;
			if (GameData.battlePlace == 0)
				boss = new Boss(400, BOTTOM_ROW + 10, death, this, new Sprite("/game1/claw.sprite", "/game1/claw.png"), hit, crit);
			else if (GameData.battlePlace == 3)
				bossController = new BossController(400, BOTTOM_ROW + 10, this, hit, crit);
			else if (GameData.battlePlace == 4)
				boss2 = new Boss2(400, BOTTOM_ROW + 10, death, this, hit, crit);
			else if (GameData.battlePlace == 8)
				bossEnemy = new BossEnemy(400, BOTTOM_ROW + 10, new Sprite(death), this, hit, crit);
			else if (GameData.battlePlace == 9)
				bossBattle = new BossBattle(400, BOTTOM_ROW + 10, new Sprite(death), this, hit, crit);
		}
		// 双头犬 keeps the far end of 火焰山
		if (GameData.battlePlace == 7)
			dog = new Minion2(midlet, 1400, BOTTOM_ROW, death, this, hit, crit);
		// The music only starts with the sound on, as on the world map.
		if (GameData.volume > 0)
		{
			midlet.music.loadMusic(GameData.mapIndex == 0 ? "att1" : "att2");
			midlet.music.playMusic();
			midlet.music.applyVolume();
		}
		applyAction();
	}

	public void paint(Graphics g)
	{
		// The pause menu stops the battle: only the place, the player and the bar are drawn.
		boolean running = !menuOpen;
		if (running && !GameData.storyActive)
			updateHero();
		// The camera keeps the player at x 120 and y 230 and stops at the edges of the map.
		cameraX = Math.max(0, Math.min(MAP_WIDTH - 240, heroX - 120));
		// Without a map image there is no vertical scroll. With heroY 230 the camera also stays at
		// 0.
		cameraY = background == null ? 0 : Math.max(0, Math.min(background.getHeight() - 320, heroY - 230));
		int sx = heroX - cameraX;
		int sy = heroY - cameraY;
		if (shakeRequested || bigShake)
		{
			shakeTimer = bigShake ? 10 : 6;
			shakeSize = bigShake ? 6 : 3;
			shakeRequested = false;
			bigShake = false;
		}
		// The sign flips with the parity of the counted-down timer, so a plain shake of 6 gives
		// -3, +3, -3, +3, -3, +3 and then 0. A new request restarts the count, and a big request
		// in the same frame wins over a plain one.
		int shake = shakeTimer > 0 ? ((--shakeTimer & 1) == 0 ? shakeSize : -shakeSize) : 0;

		g.setColor(0);
		g.fillRect(0, 0, 240, 320);
		if (background != null)
			for (int x = -(cameraX % background.getWidth()); x < 240; x += background.getWidth())
				g.drawImage(background, x, -cameraY + shake, 20);

		// 敌人: each runs and draws itself; a corpse that sinks for the first time may drop an item
		int hp = PlayerStats.hp;
		for (int i = 0; running && monsters != null && i < monsters.length; i++)
		{
			monsters[i].updateAndDraw(cameraX, cameraY, sx, sy, shake, g);
			if (monsters[i].sinkOffset == 10)
				drop();
		}
		for (int i = 0; running && monsters2 != null && i < monsters2.length; i++)
		{
			monsters2[i].updateAndDraw(cameraX, cameraY, sx, sy, shake, g);
			if (monsters2[i].sinkOffset == 10)
				drop();
		}
		for (int i = 0; running && enemies != null && i < enemies.length; i++)
		{
			enemies[i].updateAndDraw(cameraX, cameraY, sx, sy, shake, g);
			if (enemies[i].sinkOffset == 10)
				drop();
		}
		for (int i = 0; running && patrollers != null && i < patrollers.length; i++)
			runPatroller(patrollers[i], sx, sy, shake, g);
		for (int i = 0; running && minions != null && i < minions.length; i++)
			runMinion(minions[i], sx, sy, shake, g);
		// 首领 test their own hits, and draw themselves and their bar (bosses add cameraY)
		if (running && boss != null)
			boss.updateAndDraw(cameraX, cameraY, sx, sy, shake, g);
		if (running && boss2 != null)
			boss2.updateAndDraw(cameraX, cameraY, sx, sy, shake, g);
		if (running && bossEnemy != null)
			bossEnemy.updateAndDraw(cameraX, cameraY, sx, sy, shake, g);
		if (running && bossBattle != null)
			bossBattle.updateAndDraw(cameraX, cameraY, sx, sy, shake, g);
		if (running && bossController != null)
			bossController.updateAndDraw(cameraX, cameraY, sx, sy, shake, g);
		if (running && dog != null)
			runDog(dog, sx, sy, shake, g);
		if (invincible && PlayerStats.hp < hp)
			PlayerStats.hp = hp;

		// 主角与魔法、技能
		playerAnim.setX(sx);
		playerAnim.setY(sy + shake);
		playerAnim.paint(g);
		// A dead player holds the last frame of his fall. While paused, every sprite holds.
		if (running && actionCode != 8)
			playerAnim.nextFrame();
		// magicX and shotX are screen x values fixed at cast time. The hit windows compare them
		// with the enemies' screen x (ex).
		if (running && magicActive)
		{
			magicSprite.setX(magicX);
			magicSprite.setY(sy + shake);
			magicSprite.paint(g);
			magicSprite.nextFrame();
		}
		if (running && shotFlying)
		{
			shotSprite.setX(shotX);
			shotSprite.setY(sy + shake);
			shotSprite.paint(g);
			shotSprite.nextFrame();
		}
		drawPopups(g, sx, sy);
		drawHud(g);
		// Returning here skips the dialogue panel and the leave checks, so the scene cannot end
		// while the menu is open.
		if (menuOpen)
		{
			drawMenu(g);
			return;
		}
		GameHud.drawCommandIcon(g, 2, 17, -11, -11);
		GameHud.drawMessageDialog(g);
		// 剧情对话: the portraits are loaded while it runs and dropped after
		if (GameData.storyActive)
		{
			// Every photoIndexes row starts with p0, so a loaded photos[0] marks the row as
			// loaded. While p0 is missing, the load is tried again each frame.
			if (photos[0] == null)
			{
				try
				{
					for (int i = 0; i < GameData.photoIndexes[GameData.photoSet].length; i++)
						photos[GameData.photoIndexes[GameData.photoSet][i]] = Image.createImage("/photo/p" + GameData.photoIndexes[GameData.photoSet][i] + ".png");
				}
				catch (IOException e)
				{
				}
			}
		}
		else
		{
			for (int i = 0; i < photos.length; i++)
				photos[i] = null;
		}
		// This is called every frame, also outside a story, because it keeps photoSet on the
		// coming scene.
		GameData.drawFramePanel(g, photos);
		GameHud.drawTransition(g);

		// 离开: dead and the message read, or the goal reached and the story over (雪灵王 starts
		// its scene 248 only when it has sunk)
		if (actionCode == 8 && !GameHud.dialogActive)
			leave(8);
		else if (goalReached && !GameData.storyActive && !GameHud.dialogActive && (bossController == null || GameData.storyLine != 248))
			leave(8);
	}

	/**
	 * Moves the player, ends finished actions, flies the shot, and starts the fall when the hp is
	 * gone. The enemies reset a hurt player themselves only while they are on screen.
	 */
	private void updateHero()
	{
		// This is read before any action change of this frame. paint advances the frame after
		// drawing, so each last frame is shown once before the action ends.
		boolean lastFrame = playerAnim.getFrame() == playerAnim.getFrameCount() - 1;
		// The fall starts once, from any action. heroDown then stops all hits both ways.
		if (PlayerStats.hp <= 0 && actionCode != 7 && actionCode != 8)
		{
			actionCode = 7;
			heroDown = true;
			moveDir = 0;
			applyAction();
		}
		else if (actionCode == 7 && lastFrame)
		{
			actionCode = 8;
			applyAction();
			die();
		}
		else if ((actionCode == 1 || actionCode == 12 || actionCode == 14 || actionCode == 16) && lastFrame)
		{
			actionCode = 0;
			applyAction();
		}
		if (moveDir != 0 && (actionCode == 0 || actionCode == 2))
		{
			// The player moves 4 px a frame and is kept 10 px inside the map, at x 10..1670.
			heroX = Math.max(10, Math.min(MAP_WIDTH - 10, heroX + moveDir * 4));
			if (actionCode != 2)
			{
				actionCode = 2;
				applyAction();
			}
		}
		// The magic lasts one run of its effect.
		if (magicActive && magicSprite.getFrame() == magicSprite.getFrameCount() - 1)
		{
			magicActive = false;
			endCast();
		}
		// The shot leaves the hand on the third frame and flies 20 frames, 12 px each.
		if (shotActive)
		{
			if (!shotFlying)
			{
				// The shot is tested against the enemies from the cast on (see playerHit).
				// skillTimer only delays its motion and its drawing.
				if (++skillTimer >= 3)
					shotFlying = true;
			}
			else
			{
				shotX += facing == 1 ? 12 : -12;
				// The 21st step ends the shot before it is drawn, so it shows at 21 places, from
				// its start to 240 px out.
				if (++shotSteps > 20)
					endShot();
			}
		}
	}

	/**
	 * 死亡: the experience of this level and one piece of equipment are lost (story text 43), and
	 * the village takes the player back at 1 hp.
	 */
	private void die()
	{
		PlayerStats.resetToLevelStart();
		// nextInt() >>> 1 drops the sign bit, so the remainder is 0..3. The loop then walks
		// forward, at most once round the four slots, to the first worn item.
		int slot = (random.nextInt() >>> 1) % GameData.equippedItems.length;
		for (int i = 0; i < GameData.equippedItems.length && GameData.equippedItems[slot][0] == 0; i++)
			slot = (slot + 1) % GameData.equippedItems.length;
		if (GameData.equippedItems[slot][0] != 0)
		{
			GameData.tipTexts[43] = GameData.tipTexts[43] + itemName(GameData.equippedItems[slot][0]) + "”遗失了!";
			GameData.equippedItems[slot][0] = 0;
			GameData.equippedItems[slot][1] = 0;
			GameData.equippedItems[slot][2] = 0;
			PlayerStats.recalculateStats();
		}
		else
		{
			GameData.tipTexts[43] = "您的本级经验清空!";
		}
		GameHud.dialogIndex = 43;
		GameHud.dialogActive = true;
	}

	private void leave(int state)
	{
		invincible = false;
		goalReached = false;
		midlet.music.stopMusic();
		Constants.currentState = state;
	}

	/**
	 * 掉落: one kill in five gives the place's material (story text 37).
	 */
	private void drop()
	{
		// A roll of 0..99 below 20 drops. While a message is open nothing drops, so of two corpses
		// in one frame only the first can drop.
		if ((random.nextInt() >>> 1) % 100 < 20 && !GameHud.dialogActive)
		{
			int id = DROPS[GameData.battlePlace];
			GameHud.addItem(id, 1, 0);
			GameData.tipTexts[37] = GameData.tipTexts[37] + itemName(id) + "”";
			GameHud.dialogIndex = 37;
			GameHud.dialogActive = true;
		}
	}

	/** itemDescriptions read "名称：说明". */
	private static String itemName(int id)
	{
		String text = GameData.itemDescriptions[id - 1];
		// Every description holds the full-width colon. Without it, indexOf gives -1 and substring
		// throws.
		return text.substring(0, text.indexOf('：'));
	}

	/** Applies actionCode to the player sprite (and its facing to every action). */
	void applyAction()
	{
		for (int i = 0; i < playerAnim.getActionCount(); i++)
		{
			playerAnim.setAction(i);
			playerAnim.setTransform(facing == 1 ? 0 : 2);
		}
		playerAnim.setAction(actionCode);
	}

	/**
	 * A skill or the magic has hit. The cast ends; the magic's effect plays on and hits again only
	 * on its frame 1. A shot is reset by whoever it hit.
	 */
	void endCast()
	{
		// Only the first enemy that takes the magic in a frame changes the action. The rest of
		// that frame hit through frame 1.
		if (actionCode == 11)
		{
			actionCode = 0;
			applyAction();
			// It lands now: the enemies still to come this frame take it as frame 1, none twice.
			if (magicSprite.getFrame() == 0)
				magicSprite.nextFrame();
		}
	}

	/** The player has just lost hp: the number shows above him. */
	void showHurtNumber()
	{
		hurtTimer = 20;
	}

	private void endShot()
	{
		shotActive = false;
		skillTimer = 0;
		shotSteps = 0;
		shotFlying = false;
		actionCode = 0;
		shotX = 0;
		applyAction();
	}

	/**
	 * The player's blow, shot or magic against an enemy the scene runs itself, in the windows of
	 * the enemies that test their own hits: 0 none, 1 a plain blow (the enemy's own roll decides
	 * if it lands), 2 a shot, the magic or a critical blow, which always land for damageShown.
	 */
	private int playerHit(int ex, int ey, int sx, int sy, int worldX, int hp)
	{
		boolean blow = false;
		if (ey != sy)
			return 0;
		// Only actions 12, 14 and 16 reach this branch, because 11 sets magicActive and 13 and 15
		// set shotActive. A falling player also lands here and deals nothing.
		if (!shotActive && !magicActive || heroDown)
		{
			// The blow lands on one frame of the swing, the fourth from its end, on an enemy up to
			// 50 px ahead. Facing left that is (sx-50, sx]; facing right it is [sx, sx+50).
			if (heroDown || actionCode <= 10 || playerAnim.getFrame() != playerAnim.getFrameCount() - 4 || (facing == 0 ? ex <= sx - 50 || ex > sx : ex >= sx + 50 || ex < sx))
				return 0;
			blow = true;
		}
		else if (actionCode == 13 || actionCode == 15)
		{
			// The window is 60 px wide about shotX: with shotX 150, enemies from 120 to 179 are
			// hit. The first one hit ends the shot.
			if (ex < shotX - 30 || ex >= shotX + 30)
				return 0;
			endShot();
		}
		else if ((actionCode == 11 || magicActive && magicSprite.getFrame() == 1) && ex >= magicX - 30 && ex < magicX + 30)
			endCast();
		else
			return 0;
		criticalHit = (random.nextInt() >>> 1) % 100 < PlayerStats.critChance;
		if (blow && !criticalHit)
			return 1;
		// With attack 30 a plain hit shows 30 and a critical one 60. A critical blow with
		// critKills 1 takes the enemy's whole hp. A shot or the magic never kills at once.
		damageShown = !criticalHit ? PlayerStats.attack : blow && PlayerStats.critKills == 1 ? hp : PlayerStats.attack << 1;
		damageNumbers[0] = worldX;
		// The number rises until 70: 60 frames for a critical hit, 20 for a plain one.
		damageNumbers[1] = criticalHit ? 10 : 50;
		shakeRequested |= criticalHit;
		bigShake |= criticalHit;
		return 2;
	}

	/** An enemy the scene runs strikes the player, as the other enemies strike. */
	private void hurtPlayer(int damage, int sx, int sy)
	{
		// The player cannot be hurt while casting a shot or the magic, nor while falling.
		if (playerAnim.getAction() == 18 || shotActive || magicActive || heroDown || PlayerStats.hp <= 0)
			return;
		if ((random.nextInt() >>> 1) % 100 < PlayerStats.dodgeChance)
		{
			missShown = true;
			missX = sx;
			missY = sy;
			return;
		}
		PlayerStats.hp -= damage;
		showHurtNumber();
		// The hurt action cuts off any blow in progress. keyReleased(0) then stops the walk
		// without resetting action 1, and the player must press again to move on.
		actionCode = 1;
		applyAction();
		shakeRequested = true;
		criticalHit = false;
		damageShown = damage;
		keyReleased(0);
	}

	/**
	 * Patroller: it walks its beat until the player stands within detectRange on its line, then
	 * turns to him and strikes every 20 frames; under 迷魂术 it is drawn as its confusedBody and
	 * harmless. Its exp is maxHp / 100 times expMultiplier.
	 */
	private void runPatroller(Patroller p, int sx, int sy, int shake, Graphics g)
	{
		int ex = p.posX - cameraX;
		int ey = p.posY - cameraY;
		if (p.hp > 0 && !GameData.storyActive)
		{
			int kind = playerHit(ex, ey, sx, sy, p.posX, p.hp);
			if (kind == 1)
				p.takeBlow(PlayerStats.attack);
			else if (kind == 2)
				p.takeSureHit(damageShown);
			if (p.recoiling)
			{
				if (p.body.getFrame() == p.body.getFrameCount() - 1)
				{
					p.recoiling = false;
					p.body.setAction(0);
				}
			}
			else if (p.confused)
			{
				// 迷魂术: it only walks its beat until confuseTimer runs out
				p.patrol();
				// 迷魂术 only sets confused. Its length comes from confuseTimer, which is put back to
				// 208 for the next one.
				if (--p.confuseTimer <= 0)
				{
					p.confused = false;
					p.confuseTimer = 208;
				}
			}
			else if (ey == sy && Math.abs(sx - ex) <= p.detectRange)
			{
				// strikeTimer is not reset when the player leaves the range, so the first strike
				// of a new approach can come in under 20 frames.
				p.setFacing(sx < ex ? 1 : 2);
				if (++p.strikeTimer % 20 == 0)
				{
					p.body.setAction(2);
					hurtPlayer(p.damage, sx, sy);
				}
			}
			else
				p.patrol();
		}
		else if (p.hp <= 0)
		{
			if (p.sinkOffset == 0)
			{
				p.body.setAction(3);
				// Exp is given once, on the first dead frame: maxHp 500 gives 5, times
				// expMultiplier. The corpse then sinks 10 px a frame and is gone after 32 frames.
				reward(p.maxHp / 100);
			}
			p.sinkOffset += 10;
		}
		// The logic above also runs off screen. Only drawing is cut, beyond 40 px past either side
		// of the 240 px screen.
		if (ex < -40 || ex > 280 || p.sinkOffset >= 320)
			return;
		p.shadow.setX(ex);
		p.shadow.setY(ey + shake);
		p.shadow.paint(g);
		Sprite s = p.confused ? p.confusedBody : p.body;
		s.setX(ex);
		s.setY(ey + shake - p.sinkOffset);
		s.paint(g);
		s.nextFrame();
		p.hitShown = playEffect(p.hitShown, p.hitEffect, ex, ey - 10 + shake, g);
		p.critShown = playEffect(p.critShown, p.critEffect, ex, ey - 10 + shake, g);
		drawBar(g, ex, ey, p.hp, p.maxHp);
	}

	/**
	 * Minion: it sways about its spawn within rangeX and, with the player on its line inside that
	 * range, attacks every 30 frames for 20 hp. phase counts its frames.
	 */
	private void runMinion(Minion m, int sx, int sy, int shake, Graphics g)
	{
		int ex = m.posX - cameraX;
		int ey = m.posY - cameraY;
		if (m.alive && !GameData.storyActive)
		{
			// The damage number shows at the spawn homeX, not where the minion stands.
			int kind = playerHit(ex, ey, sx, sy, m.homeX, m.hp);
			if (kind == 1)
				m.takeBlow(PlayerStats.attack);
			else if (kind == 2)
				m.takeSureHit(damageShown);
			m.phase++;
			if (m.recoiling)
			{
				if (m.body.getFrame() == m.body.getFrameCount() - 1)
				{
					m.recoiling = false;
					m.body.setAction(0);
				}
			}
			else if (ey == sy && Math.abs(m.posX - heroX) <= m.rangeX)
			{
				if (m.phase % 30 == 0)
				{
					m.clawEffect.setAction(0);
					m.clawShown = true;
					hurtPlayer(20, sx, sy);
				}
			}
			else
				m.posX = Math.max(m.homeX - m.rangeX, Math.min(m.homeX + m.rangeX, m.posX + (m.phase / m.rangeX % 2 == 0 ? 1 : -1)));
			if (m.hp <= 0)
			{
				m.alive = false;
				m.body.setAction(2);
				reward(1);
			}
		}
		// Minions do not sink: a dead one is drawn until its death action reaches its last frame.
		if (ex < -40 || ex > 280 || !m.alive && m.body.getFrame() == m.body.getFrameCount() - 1)
			return;
		m.body.setX(ex);
		m.body.setY(ey + shake);
		m.body.paint(g);
		m.body.nextFrame();
		m.clawShown = playEffect(m.clawShown, m.clawEffect, ex, ey + shake, g);
		m.hitShown = playEffect(m.hitShown, m.hitEffect, ex, ey - 10 + shake, g);
		m.critShown = playEffect(m.critShown, m.critEffect, ex, ey - 10 + shake, g);
		if (m.alive)
			drawBar(g, ex, ey, m.hp, 50);
	}

	/**
	 * Minion2, 双头犬: it turns to the player and, with him on its line within 150, spits a
	 * fireball (action 2) every 40 frames that flies 6 px a frame for 40 frames and burns 100 hp.
	 * Its bar slides in as the bosses' do once it is on screen. Action 5 is its death, exp 10.
	 */
	private void runDog(Minion2 d, int sx, int sy, int shake, Graphics g)
	{
		int ex = d.posX - cameraX;
		int ey = d.posY - cameraY;
		if (d.hp > 0 && !GameData.storyActive)
		{
			int kind = playerHit(ex, ey, sx, sy, d.posX, d.hp);
			if (kind == 1)
				d.takeBlow(PlayerStats.attack);
			else if (kind == 2)
				d.takeSureHit(damageShown);
			if (d.fireTimer == 0)
			{
				// Facing is only set while no fireball is out, so a ball keeps its direction.
				d.setFacing(sx < ex ? 1 : 2);
				if (ey == sy && Math.abs(sx - ex) <= 150 && ++d.shotTimer % 40 == 0)
				{
					d.fireTimer = 1;
					d.twinDogSprite.setAction(2);
				}
			}
			else if (++d.fireTimer > 40)
				d.fireTimer = 0;
			else if (ey == sy && Math.abs(sx - (ex + (d.facing == 1 ? -6 : 6) * d.fireTimer)) < 16)
			{
				d.fireTimer = 0;
				hurtPlayer(100, sx, sy);
			}
			if (d.hp <= 0)
			{
				d.twinDogSprite.setAction(5);
				d.deathEffect.setAction(0);
				d.dying = true;
				d.fireTimer = 0;
				reward(10);
			}
		}
		if (ex < -40 || ex > 280)
			return;
		// Effects are drawn before the dead-body return, so the death effect outlives the body.
		d.hitShown = playEffect(d.hitShown, d.hitEffect, ex, ey - 10 + shake, g);
		d.critShown = playEffect(d.critShown, d.critEffect, ex, ey - 10 + shake, g);
		d.dying = playEffect(d.dying, d.deathEffect, ex, ey - 10 + shake, g);
		if (d.hp <= 0 && d.twinDogSprite.getFrame() == d.twinDogSprite.getFrameCount() - 1)
			return;
		if (d.twinDogSprite.getAction() == 2 && d.twinDogSprite.getFrame() == d.twinDogSprite.getFrameCount() - 1)
			d.twinDogSprite.setAction(0);
		d.twinDogSprite.setX(ex);
		d.twinDogSprite.setY(ey + shake);
		d.twinDogSprite.paint(g);
		d.twinDogSprite.nextFrame();
		if (d.fireTimer > 0)
		{
			d.fireballSprite.setX(ex + (d.facing == 1 ? -6 : 6) * d.fireTimer);
			d.fireballSprite.setY(ey - 20 + shake);
			d.fireballSprite.paint(g);
			d.fireballSprite.nextFrame();
		}
		if (d.hp <= 0)
			return;
		if (d.barX > 10)
			d.barX -= 20;
		g.drawImage(d.barImage, d.barX, d.barY, 20);
		g.drawImage(GameHud.xgImage, d.barX + 85, d.barY + 1, 20);
		GameHud.drawNumberRightAligned(g, d.barX + 83, d.barY + 1, d.hp);
		GameHud.drawNumberLeftAligned(g, d.barX + 94, d.barY + 1, 1000);
		g.setColor(255, 255, 0);
		// The bar and the "/1000" take 1000 as full hp: hp 500 fills 106 of 212 px.
		g.fillRect(d.barX + 6, d.barY + 12, d.hp * 212 / 1000, 9);
	}

	/** Exp and a possible drop for an enemy the scene runs itself. */
	private void reward(int exp)
	{
		// expMultiplier applies both to the gain and to the text: exp 10 at multiplier 2 shows
		// 获得20经验!.
		leveledUp = PlayerStats.addExp(exp * PlayerStats.expMultiplier);
		expShown = true;
		expMessage = new StringBuffer("获得").append(exp * PlayerStats.expMultiplier).append("经验!").toString();
		drop();
	}

	/** One run of an effect: it draws until its last frame and then turns itself off. */
	private static boolean playEffect(boolean on, Sprite s, int x, int y, Graphics g)
	{
		if (!on)
			return false;
		if (s.getFrame() >= s.getFrameCount() - 1)
			return false;
		s.setX(x);
		s.setY(y);
		s.nextFrame();
		s.paint(g);
		return true;
	}

	private void drawBar(Graphics g, int ex, int ey, int hp, int maxHp)
	{
		if (hp <= 0)
			return;
		g.drawImage(barImage, ex - 25, ey - 60, 20);
		g.setColor(0xffff00);
		// The bar is 43 px at full hp: hp 25 of 50 fills 21 px.
		g.fillRect(ex - 21, ey - 56, hp * 43 / maxHp, 3);
		GameHud.drawNumberRightAligned(g, ex - 3, ey - 66, hp);
		GameHud.drawNumberLeftAligned(g, ex + 5, ey - 66, maxHp);
		g.drawImage(GameHud.xgImage, ex + 5, ey - 66, 24);
	}

	/** Damage numbers rise 1 px a frame, miss and exp texts show for a moment. */
	private void drawPopups(Graphics g, int sx, int sy)
	{
		// This is also called while paused, so the popups keep counting behind the menu. The
		// number uses the player's screen y, which equals the enemy's because hits need the same
		// line.
		if (damageNumbers[1] < 70)
		{
			if (criticalHit)
				GameHud.drawDigitsLeftAligned(g, damageNumbers[0] - cameraX - 8, sy - damageNumbers[1], damageShown);
			else
				GameHud.drawNumberLeftAligned(g, damageNumbers[0] - cameraX - 5, sy - damageNumbers[1], damageShown);
			damageNumbers[1]++;
		}
		if (hurtTimer > 0)
		{
			g.setColor(255, 75, 105);
			g.drawString("-" + damageShown, sx, sy - 80 + hurtTimer, 17);
			hurtTimer--;
		}
		if (missShown)
		{
			// A MISS while one is showing moves it without restarting its 20 frames.
			if (missTimer == 0)
				missTimer = 20;
			g.setColor(255, 255, 255);
			g.drawString("MISS", missX, missY - 80 + missTimer, 17);
			if (--missTimer == 0)
				missShown = false;
		}
		if (expShown)
		{
			if (expTimer == 0)
				expTimer = 30;
			g.setColor(255, 240, 0);
			g.drawString(leveledUp ? expMessage + "升级了!" : expMessage, sx, sy - 100 + expTimer, 17);
			if (--expTimer == 0)
			{
				expShown = false;
				leveledUp = false;
			}
		}
	}

	/** The village's status bar: skills on *, 0, #, items on 1 and 3, hp, mp, exp and level. */
	private void drawHud(Graphics g)
	{
		g.drawImage(hudTop, 0, 0, 20);
		for (int i = 0; i < GameData.skillSlots.length; i++)
			if (GameData.skillSlots[i] != -1)
				g.drawImage(GameCanvas.skillIcons[GameData.skillSlots[i]], 63 + i * 20, 42, 3);
		for (int s = 0; s < 2; s++)
			for (int i = 0; GameData.quickSlots[s] != 0 && i < GameData.itemCategories[0].length; i++)
				if (GameData.quickSlots[s] == GameData.itemCategories[0][i])
					g.drawImage(GameCanvas.quickItemIcons[i], 190 + s * 33, 17, 3);
		// Anchor 36 is BOTTOM|LEFT, so the lower bar ends at the screen's bottom edge, y 320.
		g.drawImage(hudBottom, 0, 320, 36);
		g.drawImage(GameHud.starKeyImage, 63, 44, 20);
		g.drawImage(GameHud.numberImages[0], 86, 44, 20);
		g.drawImage(GameHud.hashKeyImage, 104, 44, 20);
		g.drawImage(GameHud.numberImages[1], 196, 22, 20);
		g.drawImage(GameHud.numberImages[3], 228, 22, 20);
		PlayerStats.drawLevel(g, 0);
		PlayerStats.drawHpBar(g, 0);
		PlayerStats.drawMpBar(g, 0);
		PlayerStats.drawExpBar(g, 0);
	}

	private void drawMenu(Graphics g)
	{
		g.setColor(119, 49, 64);
		g.fillRect(60, 90, 120, MENU.length * 24 + 16);
		g.setColor(190, 118, 79);
		g.fillRect(61, 91, 118, MENU.length * 24 + 14);
		g.setColor(76, 41, 54);
		g.fillRect(63, 93, 114, MENU.length * 24 + 10);
		for (int i = 0; i < MENU.length; i++)
		{
			if (i == menuRow)
				g.setColor(255, 255, 255);
			else
				g.setColor(233, 180, 97);
			g.drawString(MENU[i], 120, 102 + i * 24, 17);
		}
		GameHud.drawCommandIcon(g, 1, 0, 11, -11);
		GameHud.drawCommandIcon(g, 2, 2, -11, -11);
	}

	public void keyPressed(int key)
	{
		// 剧情对话 takes every key, a message only its confirm keys.
		if (GameData.storyActive)
		{
			GameData.handleKey(key);
			return;
		}
		if (GameHud.dialogActive)
		{
			if (key == -6 || key == -5 || key == 53)
				GameHud.dialogActive = false;
			return;
		}
		if (menuOpen)
		{
			switch (key)
			{
			case -1:
			case 50:
				// Adding MENU.length - 1 wraps up from row 0 to row 4 without a negative
				// remainder.
				menuRow = (menuRow + MENU.length - 1) % MENU.length;
				return;
			case -2:
			case 56:
				menuRow = (menuRow + 1) % MENU.length;
				return;
			case -7:
				menuOpen = false;
				return;
			case -6:
			case -5:
			case 53:
				menuOpen = false;
				// Help and volume come back here through previousState.
				if (menuRow == 1 || menuRow == 2)
				{
					Constants.previousState = 9;
					// State 4 is help and 6 is volume. Row 3 goes to the world map (10) and row 4
					// to the village (8), both through leave.
					Constants.currentState = menuRow == 1 ? 4 : 6;
				}
				else if (menuRow == 3)
					leave(10);
				else if (menuRow == 4)
					leave(8);
				return;
			default:
				return;
			}
		}
		if (actionCode == 7 || actionCode == 8)
			return;
		switch (key)
		{
		case -7:
			// This drops a held direction, so the player does not walk on after the menu closes.
			keyReleased(0);
			menuOpen = true;
			menuRow = 0;
			return;
		case -3:
		case 52:
		case -4:
		case 54:
			if (actionCode == 0 || actionCode == 2)
			{
				facing = key == -3 || key == 52 ? 0 : 1;
				moveDir = facing == 0 ? -1 : 1;
				applyAction();
			}
			return;
		case -1:
		case 50:
		case -2:
		case 56:
			if (actionCode == 0 || actionCode == 2)
				heroY = Math.max(TOP_ROW, Math.min(BOTTOM_ROW, heroY + (key == -1 || key == 50 ? -30 : 30)));
			return;
		case -5:
		case 53:
			if ((actionCode == 0 || actionCode == 2) && !magicActive)
			{
				actionCode = 16;
				applyAction();
			}
			return;
		case 42:
			useSkill(0);
			return;
		case 48:
			useSkill(1);
			return;
		case 35:
			useSkill(2);
			return;
		case 49:
			useItem(0);
			return;
		case 51:
			useItem(1);
			return;
		default:
			return;
		}
	}

	/** Letting go of left or right stops the walk; keyReleased(0) drops every held key. */
	public void keyReleased(int key)
	{
		if (key != 0 && key != -3 && key != -4 && key != 52 && key != 54)
			return;
		moveDir = 0;
		if (actionCode == 2)
		{
			actionCode = 0;
			applyAction();
		}
	}

	/**
	 * 技能 in slot *, 0 or #: skill k (0..4) is action 11 + k and costs PlayerStats.skillManaCosts[k]
	 * mp; it must be learnt (learnedSkills) at its level. 11 烈焰魔法 burns at magicX, 12 迷魂术
	 * sends the enemies near by wandering for 208 frames, 13 飞刃 and 15 雷光弹 fly (15 also
	 * stuns), 14 重击 is a blow.
	 */
	private void useSkill(int slot)
	{
		int k = GameData.skillSlots[slot];
		// Every test comes before the mp is taken, so a refused skill costs nothing.
		if (k == -1 || actionCode != 0 && actionCode != 2 || magicActive || GameData.learnedSkills[k] != 1 || PlayerStats.level < GameData.levelRequirements[k] || PlayerStats.mp < PlayerStats.skillManaCosts[k])
			return;
		PlayerStats.mp -= PlayerStats.skillManaCosts[k];
		actionCode = 11 + k;
		applyAction();
		if (actionCode == 11)
		{
			magicActive = true;
			// The magic lands 60 px ahead on screen: a player at screen x 120 facing right casts
			// at 180.
			magicX = heroX - cameraX + (facing == 1 ? 60 : -60);
			magicSprite.setAction(0);
		}
		else if (actionCode == 12)
		{
			for (int i = 0; monsters != null && i < monsters.length; i++)
				monsters[i].confused |= Math.abs(monsters[i].posX - heroX) < 160;
			for (int i = 0; monsters2 != null && i < monsters2.length; i++)
				monsters2[i].confused |= Math.abs(monsters2[i].posX - heroX) < 160;
			for (int i = 0; enemies != null && i < enemies.length; i++)
				enemies[i].confused |= Math.abs(enemies[i].posX - heroX) < 160;
			for (int i = 0; patrollers != null && i < patrollers.length; i++)
				patrollers[i].confused |= Math.abs(patrollers[i].posX - heroX) < 160;
		}
		else if (actionCode == 13 || actionCode == 15)
		{
			shotActive = true;
			shotX = heroX - cameraX;
			// As in applyAction, the facing goes to every action before the one used is chosen: 0
			// for 飞刃, 1 for 雷光弹.
			for (int i = 0; i < shotSprite.getActionCount(); i++)
			{
				shotSprite.setAction(i);
				shotSprite.setTransform(facing == 1 ? 0 : 2);
			}
			shotSprite.setAction(actionCode == 13 ? 0 : 1);
		}
	}

	/**
	 * 快捷道具 on 1 and 3, as in the village: the slot empties with the last item, and so does the
	 * other slot when it holds the same id.
	 */
	private void useItem(int slot)
	{
		int id = GameData.quickSlots[slot];
		if (id == 0)
			return;
		GameHud.applyItemEffect(id);
		// The count is taken over all stacks after applyItemEffect, so the slot empties when no
		// stack of the id is left.
		int count = 0;
		for (int i = 0; i < GameData.inventory.length; i++)
			if (GameData.inventory[i][0] == id)
				count += GameData.inventory[i][1];
		if (count == 0)
		{
			if (GameData.quickSlots[0] == GameData.quickSlots[1])
				GameData.quickSlots[1 - slot] = 0;
			GameData.quickSlots[slot] = 0;
		}
	}
}
