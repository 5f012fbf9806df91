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
		// A fresh game, so each test starts from the same shared state.
		Phone.game();
		GameData.tutorialMode = false;
		// Enough hp for the hero to outlast the long fight loops below.
		PlayerStats.hp = PlayerStats.maxHp = 100000;
	}

	@After
	public void tearDown()
	{
		// These statics outlive the test and would change what the next test's scene builds.
		GameData.storyActive = false;
		GameData.questIsBoss = false;
		GameData.questKillPlace = 0;
		GameData.mapIndex = 0;
		GameCanvas3.goalReached = false;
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
		GameData.mainQuestTaken = main;
		GameData.sideQuestTaken = !main;
		GameData.mainQuestState = main ? 1 : 0;
		GameData.sideQuestState = main ? 0 : 1;
		GameData.mainQuestId = id;
		GameData.sideQuestId = id;
		// The tables are indexed by quest id - 1. Kill places count from 1, while battlePlace
		// counts from 0.
		GameData.questKillPlace = main ? GameData.mainQuestKillPlaces[id - 1] : GameData.sideQuestKillPlaces[id - 1];
		GameData.questIsBoss = (main ? GameData.mainQuestBossFlags[id - 1] : GameData.sideQuestBossFlags[id - 1]) == 1;
		GameData.storyLine = line;
		return place(GameData.questKillPlace - 1, boss);
	}

	private Object place(int location, String boss) throws Exception
	{
		GameData.battlePlace = location;
		GameData.mapIndex = 0;
		// Clearing the screen makes the frame below build a new battle scene for this place.
		field(Phone.loop, "battleScreen").set(Phone.loop, null);
		Constants.currentState = 9;
		Phone.frame();
		scene = (GameCanvas3) Phone.screen("battleScreen");
		// Fixed seeds make the scene's and the bosses' rolls repeat from run to run.
		scene.random = new Random(1);
		GameCanvas.random = new Random(1);
		return field(scene, boss).get(scene);
	}

	/** From now on every roll of the bosses' shared random succeeds (it always draws 0). */
	private static void everyRollSucceeds()
	{
		// Only nextInt() is overridden. nextInt(n) and the other draws still come from the seed.
		GameCanvas.random = new Random()
		{
			public int nextInt()
			{
				return 0;
			}
		};
	}

	/** The hero walks up to world x on the bottom line, where the bosses stand. */
	private void near(int x) throws Exception
	{
		field(scene, "heroX").setInt(scene, x);
		field(scene, "heroY").setInt(scene, 290);
	}

	/** The hero 30 px left of world x, facing right, starts a strike. */
	private void swing(int x) throws Exception
	{
		near(x - 30);
		scene.facing = 1;
		Phone.key(53);
	}

	/** The hero 30 px left of world x, facing right, strikes once. */
	private void strike(int x) throws Exception
	{
		swing(x);
		// The key's own frame plus six lets one blow finish before the next swing.
		Phone.frames(6);
	}

	/** Strikes the boss until its health (field hp) is gone, and stops on the frame it goes. */
	private void strikeDown(Object boss, String hp, String x) throws Exception
	{
		for (int i = 0; i < 60 && value(boss, hp) > 0; i++)
		{
			// This keeps the same six-frame swing rhythm as strike, but checks hp every frame.
			if (i % 6 == 0)
				swing(value(boss, x));
			Phone.frame();
		}
	}

	/** The story scene read to its end. */
	private void talk() throws Exception
	{
		// The cap of 30 keys makes a scene that never ends fail an assert rather than hang.
		for (int i = 0; i < 30 && GameData.storyActive; i++)
			Phone.key(-5);
	}

	@Test
	public void theMushroomKingOfQuestOneTalksFightsAndCallsTheMonsters() throws Exception
	{
		Boss boss = (Boss) enter(true, 1, 126, "boss");
		assertEquals(1, GameData.mapIndex);
		assertEquals(500, value(boss, "hp"));
		// 60 px away is close enough to start its scene.
		near(value(boss, "posX") - 60);
		Phone.frame();
		assertTrue(GameData.storyActive);
		talk();
		assertEquals(137, GameData.storyLine);
		PlayerStats.attack = 100;
		// The loop stops at the first blow that lands, which takes 100 of its 500 hp.
		for (int i = 0; i < 10 && value(boss, "hp") == 500; i++)
			strike(value(boss, "posX"));
		assertTrue(value(boss, "hp") <= 400);
		// at 400 hp it calls the Monster2 of the place
		Phone.frames(10);
		assertTrue(scene.summoned);
		PlayerStats.attack = 1000;
		for (int i = 0; i < 10 && Constants.currentState == 9; i++)
			strike(value(boss, "posX"));
		assertEquals(2, GameData.mainQuestState);
		assertEquals(8, Constants.currentState);
	}

	@Test
	public void theMushroomKingSlamsAHeroWhoComesUpWhileItStandsStill() throws Exception
	{
		Boss boss = (Boss) enter(true, 1, 137, "boss");
		// Holding it still lets the slam be the only way it hurts the hero.
		field(boss, "moveDir").setInt(boss, 0);
		everyRollSucceeds();
		near(value(boss, "posX") - 40);
		// This stops at the first damage, so exactly one slam is counted.
		for (int i = 0; i < 100 && PlayerStats.hp == 100000; i++)
			Phone.frame();
		// the slam lands
		assertEquals(100000 - value(boss, "damage"), PlayerStats.hp);
	}

	@Test
	public void theOverlordOfQuestFiveFightsAfterItsSceneAndFallsIntoAnother() throws Exception
	{
		Boss2 boss = (Boss2) enter(true, 5, 284, "boss2");
		near(value(boss, "posX") - 60);
		Phone.frame();
		assertTrue(GameData.storyActive);
		talk();
		assertEquals(296, GameData.storyLine);
		PlayerStats.attack = 100;
		for (int i = 0; i < 10 && value(boss, "hp") == 2000; i++)
			strike(value(boss, "posX"));
		assertTrue(value(boss, "hp") < 2000);
		PlayerStats.attack = 5000;
		int exp = PlayerStats.exp;
		strikeDown(boss, "hp", "posX");
		// its charge runs out while it falls: the fall plays on and pays its experience once
		field(boss, "chargeTimer").setInt(boss, 30);
		Phone.frames(10);
		// The fall pays 15 times the multiplier, once, even though frames run on.
		assertEquals(exp + 15 * PlayerStats.expMultiplier, PlayerStats.exp);
		assertEquals(2, GameData.mainQuestState);
		assertTrue(GameData.storyActive);
		assertEquals(9, Constants.currentState);
		talk();
		assertEquals(300, GameData.storyLine);
		assertEquals(8, Constants.currentState);
	}

	@Test
	public void theFireDemonOfASideQuestFightsAtOnceAndEndsTheBattle() throws Exception
	{
		BossEnemy boss = (BossEnemy) enter(false, 10, 311, "bossEnemy");
		PlayerStats.attack = 100;
		for (int i = 0; i < 10 && value(boss, "hp") == 4000; i++)
			strike(value(boss, "posX"));
		assertTrue(value(boss, "hp") < 4000);
		PlayerStats.attack = 5000;
		for (int i = 0; i < 10 && Constants.currentState == 9; i++)
			strike(value(boss, "posX"));
		assertEquals(2, GameData.sideQuestState);
		assertEquals(8, Constants.currentState);
		// in quest 6 its fall opens scene 305; while it dies it neither fires nor walks, and it pays
		// its experience once
		boss = (BossEnemy) enter(true, 6, 305, "bossEnemy");
		PlayerStats.attack = 5000;
		int exp = PlayerStats.exp;
		strikeDown(boss, "hp", "posX");
		assertTrue(GameData.storyActive);
		// its next volley falls due as it falls
		field(boss, "timer").setInt(boss, 34);
		int x = value(boss, "posX");
		Phone.frames(10);
		// It does not walk while dying.
		assertEquals(x, value(boss, "posX"));
		assertEquals(exp + 20 * PlayerStats.expMultiplier, PlayerStats.exp);
		talk();
		assertEquals(8, Constants.currentState);
	}

	@Test
	public void theSnowKingIsHitInItsSmashAndTheBattleWaitsForItsLastScene() throws Exception
	{
		BossController boss = (BossController) enter(true, 4, 244, "bossController");
		near(value(boss, "posX") - 60);
		Phone.frames(25);
		assertTrue(GameData.storyActive);
		talk();
		assertEquals(248, GameData.storyLine);
		Sprite body = (Sprite) field(boss, "bossSprite").get(boss);
		boolean attackShown = false;
		// The cap of 600 frames makes a boss that never exposes itself fail the asserts rather
		// than loop forever.
		for (int i = 0; i < 600 && GameData.mainQuestState != 2; i++)
		{
			// each smash comes at the end of its attack action (1)
			attackShown |= body.getAction() == 1;
			assertTrue(body.getAction() != 2 || attackShown);
			// it can be hit only while it stands after a smash, at its two strike points
			PlayerStats.attack = value(boss, "hp") == 3000 ? 100 : 5000;
			if (body.getAction() == 2)
				strike(value(boss, "posX") - 80);
			else
				Phone.frame();
		}
		assertEquals(2, GameData.mainQuestState);
		assertEquals(9, Constants.currentState);
		assertTrue(GameCanvas3.goalReached);
		Phone.frames(25);
		assertTrue(GameData.storyActive);
		talk();
		assertEquals(256, GameData.storyLine);
		assertEquals(8, Constants.currentState);
		assertTrue(!GameCanvas3.goalReached);
	}

	@Test
	public void theDarkLordsShadowEndsQuestNineAndItsDeathIsTheEnding() throws Exception
	{
		BossBattle boss = (BossBattle) enter(true, 9, 342, "bossBattle");
		near(value(boss, "posX") - 60);
		Phone.frame();
		talk();
		assertEquals(346, GameData.storyLine);
		// the shadow falls, the quest is done and the battle ends after scene 346, with no fight
		Phone.frames(10);
		assertEquals(2, GameData.mainQuestState);
		talk();
		assertEquals(349, GameData.storyLine);
		assertEquals(8, Constants.currentState);
		assertEquals(5000, value(boss, "hp"));
		// a quest done brings no boss back
		assertNull(place(9, "bossBattle"));
		// quest 12: the fight after scene 383, and its death is the ending
		boss = (BossBattle) enter(true, 12, 383, "bossBattle");
		near(value(boss, "posX") - 60);
		Phone.frame();
		talk();
		PlayerStats.attack = 100;
		for (int i = 0; i < 20 && value(boss, "hp") == 5000; i++)
			strike(value(boss, "posX"));
		assertTrue(value(boss, "hp") < 5000);
		// the killing blow lands while its fire is in flight and rolls the charge and teleport: it
		// falls at once, where it stands
		everyRollSucceeds();
		PlayerStats.attack = 5000;
		GameData.endingReached = false;
		// swingFrames counts down so a new swing starts only after six frames, and only while its
		// fire is in flight.
		for (int i = 0, swingFrames = 0; i < 300 && value(boss, "hp") > 0; i++, swingFrames--)
		{
			if (swingFrames <= 0 && field(boss, "fireActive").getBoolean(boss))
			{
				swing(value(boss, "posX"));
				swingFrames = 6;
			}
			Phone.frame();
		}
		int x = value(boss, "posX");
		assertTrue(GameData.endingReached);
		Phone.frames(10);
		assertEquals(x, value(boss, "posX"));
		assertEquals(8, Constants.currentState);
	}

	@Test
	public void theTwoHeadedDogOfFlameMountainSpitsFireAndFalls() throws Exception
	{
		Minion2 dog = (Minion2) place(7, "dog");
		// With the other enemies gone, only the dog can hurt the hero.
		field(scene, "enemies").set(scene, null);
		near(dog.posX - 100);
		for (int i = 0; i < 200 && PlayerStats.hp == 100000; i++)
			Phone.frame();
		// Exactly one fire hit of 100, since the loop stops at the first damage.
		assertEquals(100000 - 100, PlayerStats.hp);
		PlayerStats.attack = 100;
		for (int i = 0; i < 10 && dog.hp == 1000; i++)
			strike(dog.posX);
		assertTrue(dog.hp < 1000);
		PlayerStats.attack = 5000;
		for (int i = 0; i < 10 && dog.hp > 0; i++)
			strike(dog.posX);
		// The dog's experience alone, counted from the new game's start.
		assertEquals(10, PlayerStats.exp);
	}
}
