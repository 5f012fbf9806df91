package EvtaVex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import unnamed.GameCanvas;
import unnamed.Sprite;

/** The bosses of the battle scene: where and when each stands, its fight, and what its fall does. */
public class BossTest
{
	private GameCanvas3 scene;

	@Before
	public void setUp() throws Exception
	{
		Phone.game();
		GameData.isAltMode = false;
		PlayerStats.hp = PlayerStats.maxHp = 100000;
	}

	@After
	public void tearDown()
	{
		GameData.musicEnabled = false;
		GameData.rewardFlag = false;
		GameData.rewardValue = 0;
		GameData.mapIndex = 0;
	}

	private static Field field(Object owner, String name) throws Exception
	{
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	private static int value(Object owner, String name) throws Exception
	{
		return field(owner, name).getInt(owner);
	}

	/** The battle at the place the quest tables give for the quest in hand (main or side). */
	private Object enter(boolean main, int id, int line, String boss) throws Exception
	{
		GameData.inStage = main;
		GameData.isGameOver = !main;
		GameData.itemCount = main ? 1 : 0;
		GameData.coinCount = main ? 0 : 1;
		GameData.stageNumber = id;
		GameData.dialogTarget = id;
		GameData.rewardValue = main ? GameData.rewardValues[id - 1] : GameData.dialogValues[id - 1];
		GameData.rewardFlag = (main ? GameData.rewardFlags[id - 1] : GameData.dialogFlags[id - 1]) == 1;
		GameData.menuIndex = line;
		return place(GameData.rewardValue - 1, boss);
	}

	private Object place(int location, String boss) throws Exception
	{
		GameData.playerY = location;
		GameData.mapIndex = 0;
		field(Phone.loop, "battleScreen").set(Phone.loop, null);
		Constants.currentState = 9;
		Phone.frame();
		scene = (GameCanvas3) Phone.screen("battleScreen");
		scene.random = new Random(1);
		GameCanvas.random = new Random(1);
		return field(scene, boss).get(scene);
	}

	/** The hero walks up to world x on the bottom line, where the bosses stand. */
	private void near(int x) throws Exception
	{
		field(scene, "heroX").setInt(scene, x);
		field(scene, "heroY").setInt(scene, 290);
	}

	/** The hero 30 px left of world x, facing right, strikes once. */
	private void strike(int x) throws Exception
	{
		near(x - 30);
		scene.facing = 1;
		Phone.key(53);
		Phone.frames(6);
	}

	/** The story scene read to its end. */
	private void talk() throws Exception
	{
		for (int i = 0; i < 30 && GameData.musicEnabled; i++)
			Phone.key(-5);
	}

	@Test
	public void theMushroomKingOfQuestOneTalksFightsAndCallsTheMonsters() throws Exception
	{
		Boss boss = (Boss) enter(true, 1, 126, "boss");
		assertEquals(1, GameData.mapIndex);
		assertEquals(500, value(boss, "hp"));
		near(value(boss, "posX") - 60);
		Phone.frame();
		assertTrue(GameData.musicEnabled);
		talk();
		assertEquals(137, GameData.menuIndex);
		PlayerStats.attack = 100;
		for (int i = 0; i < 10 && value(boss, "hp") == 500; i++)
			strike(value(boss, "posX"));
		assertTrue(value(boss, "hp") <= 400);
		// at 400 hp it calls the Monster2 of the place
		Phone.frames(10);
		assertTrue(scene.dying);
		PlayerStats.attack = 1000;
		for (int i = 0; i < 10 && Constants.currentState == 9; i++)
			strike(value(boss, "posX"));
		assertEquals(2, GameData.itemCount);
		assertEquals(8, Constants.currentState);
	}

	@Test
	public void theOverlordOfQuestFiveFightsAfterItsSceneAndFallsIntoAnother() throws Exception
	{
		Boss2 boss = (Boss2) enter(true, 5, 284, "boss2");
		near(value(boss, "x") - 60);
		Phone.frame();
		assertTrue(GameData.musicEnabled);
		talk();
		assertEquals(296, GameData.menuIndex);
		PlayerStats.attack = 100;
		for (int i = 0; i < 10 && value(boss, "hp") == 2000; i++)
			strike(value(boss, "x"));
		assertTrue(value(boss, "hp") < 2000);
		PlayerStats.attack = 5000;
		for (int i = 0; i < 10 && GameData.itemCount != 2; i++)
			strike(value(boss, "x"));
		assertTrue(GameData.musicEnabled);
		assertEquals(9, Constants.currentState);
		talk();
		assertEquals(300, GameData.menuIndex);
		assertEquals(8, Constants.currentState);
	}

	@Test
	public void theFireDemonOfASideQuestFightsAtOnceAndEndsTheBattle() throws Exception
	{
		BossEnemy boss = (BossEnemy) enter(false, 10, 311, "bossEnemy");
		PlayerStats.attack = 100;
		for (int i = 0; i < 10 && value(boss, "qihp") == 4000; i++)
			strike(value(boss, "current"));
		assertTrue(value(boss, "qihp") < 4000);
		PlayerStats.attack = 5000;
		for (int i = 0; i < 10 && Constants.currentState == 9; i++)
			strike(value(boss, "current"));
		assertEquals(2, GameData.coinCount);
		assertEquals(8, Constants.currentState);
	}

	@Test
	public void theSnowKingIsHitInItsSmashAndTheBattleWaitsForItsLastScene() throws Exception
	{
		BossController boss = (BossController) enter(true, 4, 244, "bossController");
		near(value(boss, "centerX") - 60);
		Phone.frames(25);
		assertTrue(GameData.musicEnabled);
		talk();
		assertEquals(248, GameData.menuIndex);
		Sprite body = (Sprite) field(boss, "bossSprite").get(boss);
		for (int i = 0; i < 600 && GameData.itemCount != 2; i++)
		{
			// it can be hit only while it stands after a smash, at its two strike points
			PlayerStats.attack = value(boss, "bossHp") == 3000 ? 100 : 5000;
			if (body.getAction() == 2)
				strike(value(boss, "centerX") - 80);
			else
				Phone.frame();
		}
		assertEquals(2, GameData.itemCount);
		assertEquals(9, Constants.currentState);
		assertTrue(GameCanvas3.actionPending);
		Phone.frames(25);
		assertTrue(GameData.musicEnabled);
		talk();
		assertEquals(256, GameData.menuIndex);
		assertEquals(8, Constants.currentState);
		assertTrue(!GameCanvas3.actionPending);
	}

	@Test
	public void theDarkLordsShadowEndsQuestNineAndItsDeathIsTheEnding() throws Exception
	{
		BossBattle boss = (BossBattle) enter(true, 9, 342, "bossBattle");
		near(value(boss, "bossX") - 60);
		Phone.frame();
		talk();
		assertEquals(346, GameData.menuIndex);
		// the shadow falls, the quest is done and the battle ends after scene 346, with no fight
		Phone.frames(10);
		assertEquals(2, GameData.itemCount);
		talk();
		assertEquals(349, GameData.menuIndex);
		assertEquals(8, Constants.currentState);
		assertEquals(5000, value(boss, "bossHp"));
		// a quest done brings no boss back
		assertNull(place(9, "bossBattle"));
		// quest 12: the fight after scene 383, and its death is the ending
		boss = (BossBattle) enter(true, 12, 383, "bossBattle");
		near(value(boss, "bossX") - 60);
		Phone.frame();
		talk();
		PlayerStats.attack = 100;
		for (int i = 0; i < 20 && value(boss, "bossHp") == 5000; i++)
			strike(value(boss, "bossX"));
		assertTrue(value(boss, "bossHp") < 5000);
		PlayerStats.attack = 5000;
		for (int i = 0; i < 20 && Constants.currentState == 9; i++)
			strike(value(boss, "bossX"));
		assertTrue(GameData.gameStarted);
		assertEquals(8, Constants.currentState);
	}

	@Test
	public void theTwoHeadedDogOfFlameMountainSpitsFireAndFalls() throws Exception
	{
		Minion2 dog = (Minion2) place(7, "dog");
		field(scene, "enemies").set(scene, null);
		near(dog.startX - 100);
		for (int i = 0; i < 200 && PlayerStats.hp == 100000; i++)
			Phone.frame();
		assertEquals(100000 - 100, PlayerStats.hp);
		PlayerStats.attack = 100;
		for (int i = 0; i < 10 && dog.hp == 1000; i++)
			strike(dog.startX);
		assertTrue(dog.hp < 1000);
		PlayerStats.attack = 5000;
		for (int i = 0; i < 10 && dog.hp > 0; i++)
			strike(dog.startX);
		assertEquals(10, PlayerStats.exp);
	}
}
