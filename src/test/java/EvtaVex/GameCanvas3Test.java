package EvtaVex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

import unnamed.GameCanvas;
import unnamed.GameHud;

/** The battle scene (screen 9): entering it from the map, blows, hits, death, items, leaving. */
public class GameCanvas3Test
{
	private MyMIDlet midlet;
	private GameCanvas loop;
	private Graphics g;

	@Before
	public void setUp() throws Exception
	{
		loop = Phone.game();
		midlet = Phone.midlet;
		GameCanvas.random = new Random(1);
		// An off-screen target the size of the 240x320 device.
		g = Image.createImage(240, 320).getGraphics();
		PlayerStats.attack = 10;
		GameData.mapIndex = 0;
		// Scenes built directly still need state 9 to paint as the battle.
		Constants.currentState = 9;
	}

	private static Object field(Object owner, Class type, String name) throws Exception
	{
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	private static void set(Object owner, String name, int value) throws Exception
	{
		Field f = GameCanvas3.class.getDeclaredField(name);
		f.setAccessible(true);
		f.setInt(owner, value);
	}

	/**
	 * Built directly, so the loop's own battleScreen is left untouched.
	 */
	private GameCanvas3 scene(int place)
	{
		GameData.battlePlace = place;
		GameCanvas3 scene = new GameCanvas3(midlet);
		scene.random = new Random(1);
		return scene;
	}

	private void frames(GameCanvas3 scene, int n)
	{
		for (int i = 0; i < n; i++)
			scene.paint(g);
	}

	@Test
	public void enteringAPlaceFromTheMapBuildsItsEnemies() throws Exception
	{
		Constants.currentState = 10;
		for (int i = 0; i < 30; i++)
			loop.paint(g);
		MapCanvas map = (MapCanvas) field(loop, GameCanvas.class, "worldMapScreen");
		map.keyPressed(-5);
		// Cleared before moving, because the tutorial refuses places other than the first.
		GameData.tutorialMode = false;
		map.keyPressed(-4);
		map.keyPressed(-5);
		map.keyPressed(-5);
		assertEquals(9, Constants.currentState);
		loop.paint(g);
		// location 1 is 蘑菇林: twelve Monster2
		Object scene = field(loop, GameCanvas.class, "battleScreen");
		assertEquals(12, ((Monster2[]) field(scene, GameCanvas3.class, "monsters2")).length);
	}

	@Test
	public void aBlowOnItsHitFrameHurtsAndAKillGivesExp() throws Exception
	{
		GameCanvas3 scene = scene(0);
		Monster2 target = ((Monster2[]) field(scene, GameCanvas3.class, "monsters2"))[0];
		set(scene, "heroX", target.posX - 30);
		set(scene, "heroY", target.posY);
		PlayerStats.attack = 100;
		scene.keyPressed(-5);
		// The blow lands on the third frame. Experience follows one frame after the kill.
		frames(scene, 2);
		assertEquals(100, ((Integer) field(target, Monster2.class, "hp")).intValue());
		frames(scene, 1);
		assertTrue(((Integer) field(target, Monster2.class, "hp")).intValue() <= 0);
		frames(scene, 1);
		assertEquals(1, PlayerStats.exp);
	}

	@Test
	public void anEnemyStrikeLowersTheHp() throws Exception
	{
		GameCanvas3 scene = scene(2);
		Patroller p = ((Patroller[]) field(scene, GameCanvas3.class, "patrollers"))[1];
		set(scene, "heroX", p.posX);
		set(scene, "heroY", p.posY);
		frames(scene, 20);
		assertEquals(100 - p.damage, PlayerStats.hp);
		assertEquals(1, scene.actionCode);
	}

	@Test
	public void deathTakesThePlayerBackToTheVillageAtOneHp() throws Exception
	{
		GameCanvas3 scene = scene(2);
		// The weapon in the first equipped slot is the one lost on death.
		GameData.equippedItems[0] = new int[] {23, 1, 0};
		PlayerStats.level = 3;
		PlayerStats.exp = 50;
		PlayerStats.hp = 0;
		// The cap of 20 frames stops the loop once the death dialog (actionCode 8) is up.
		for (int i = 0; i < 20 && scene.actionCode != 8; i++)
			scene.paint(g);
		assertEquals(43, GameHud.dialogIndex);
		assertEquals("您的本级经验清空,您的装备“铜剑”遗失了!", GameData.tipTexts[43]);
		assertEquals(0, GameData.equippedItems[0][0]);
		assertEquals(40, PlayerStats.exp);
		scene.keyPressed(-5);
		scene.paint(g);
		assertEquals(8, Constants.currentState);
		// He returns with 1 hp. The village heals him on its first frame.
		assertEquals(1, PlayerStats.hp);
		// the village the loop builds for screen 8 tells of the rescue and heals him
		Phone.frame();
		assertEquals(42, GameHud.dialogIndex);
		assertEquals(PlayerStats.maxHp, PlayerStats.hp);
		assertEquals(PlayerStats.maxMp, PlayerStats.mp);
	}

	@Test
	public void theItemKeysUseTheQuickSlots()
	{
		GameCanvas3 scene = scene(2);
		// Two of item 1, with both quick slots pointing at that inventory entry.
		GameData.inventory[0] = new int[] {1, 2, 0};
		GameData.quickSlots = new int[] {1, 1};
		PlayerStats.hp = 10;
		// Key 49 ('1') uses the first quick slot, and 51 ('3') the second.
		scene.keyPressed(49);
		frames(scene, 3);
		assertEquals(40, PlayerStats.hp);
		assertEquals(1, GameData.quickSlots[1]);
		// the last one empties both slots that held it
		scene.keyPressed(51);
		assertEquals(0, GameData.quickSlots[0]);
		assertEquals(0, GameData.quickSlots[1]);
	}

	@Test
	public void theMenuLeavesForTheMap()
	{
		GameCanvas3 scene = scene(2);
		scene.keyPressed(-7);
		for (int i = 0; i < 3; i++)
			scene.keyPressed(-2);
		scene.keyPressed(-5);
		assertEquals(10, Constants.currentState);
	}
}
