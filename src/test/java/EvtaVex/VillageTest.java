package EvtaVex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Test;

import unnamed.GameHud;
import unnamed.LoadingScreen;

/** The village (8) driven through its own keys: the places, the status menu and the gate. */
public class VillageTest
{
	/** Records 1 and 2 back to no save and unpaid, as a new store has them; no story scene or wipe left running. */
	@After
	public void tearDown() throws Exception
	{
		RecordStore store = RecordStore.openRecordStore("buluo", false);
		store.setRecord(1, new byte[4], 0, 4);
		store.setRecord(2, new byte[4], 0, 4);
		GameData.storyActive = false;
		GameHud.transitionActive = false;
	}

	/**
	 * Reads a private field of the live village screen, so the tests follow its state without
	 * accessors.
	 */
	private static Object get(String name) throws Exception
	{
		Field field = GameCanvas2.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(Phone.screen("villageScreen"));
	}

	/**
	 * Tiles are 20 pixels: cursor 100 with offset 20 gives |100 - 20| / 20 = tile 4.
	 */
	private static int tile(String cursor, String offset) throws Exception
	{
		return Math.abs(((Integer) get(cursor)).intValue() - ((Integer) get(offset)).intValue()) / 20;
	}

	/** A direction held for one frame: the cursor or the map moves 8 pixels. */
	private static void step(int key) throws Exception
	{
		Phone.loop.keyPressed(key);
		Phone.frame();
		Phone.loop.keyReleased(key);
	}

	/** A new game past the tutorial, entered as on the way back from the map: loading, then a key. */
	private static void enter() throws Exception
	{
		Phone.game();
		GameData.introShown = 1;
		GameData.tutorialMode = false;
		GameData.tutorialStep = 12;
		GameData.storyLine = 126;
		Constants.currentState = 8;
		Phone.frame();
		// Loading may take up to 60 frames; the key after it goes on into the village.
		for (int i = 0; i < 60 && ((LoadingScreen) get("loadingScreen")).progress < 100; i++)
			Phone.frame();
		Phone.key(-5);
		// The wipe is waited out, since keys are dropped while it runs.
		for (int i = 0; i < 30 && GameHud.transitionActive; i++)
			Phone.frame();
	}

	/** The cursor walked onto the map tile (col, row). */
	private static void walk(int col, int row) throws Exception
	{
		// Columns first with right (-4) and left (-3), then rows with down (-2) and up (-1); each
		// loop stops after 80 steps, so a tile that can't be reached fails the test instead of
		// hanging it.
		for (int i = 0; i < 80 && tile("cursorX", "offsetX") != col; i++)
			step(tile("cursorX", "offsetX") < col ? -4 : -3);
		for (int i = 0; i < 80 && tile("cursorY", "offsetY") != row; i++)
			step(tile("cursorY", "offsetY") < row ? -2 : -1);
	}

	/** The building on (col, row) opened with select and slid in. */
	private static void open(int col, int row) throws Exception
	{
		enter();
		walk(col, row);
		// 8 frames for the cursor to settle before select, 10 for the place to slide in.
		Phone.frames(8);
		Phone.key(-5);
		Phone.frames(10);
	}

	@Test
	public void aNewGameTellsTheIntroPansAndStartsTheOpeningScene() throws Exception
	{
		Phone.game();
		Constants.currentState = 8;
		Phone.frames(3);
		// Phase 0 waits for the right soft key; phase 1 is paged with select.
		assertEquals(0, ((Integer) get("phase")).intValue());
		Phone.key(-7);
		for (int i = 0; i < 60 && ((Integer) get("phase")).intValue() == 1; i++)
			Phone.key(-5);
		// The pan runs for hundreds of frames, hence the cap of 600.
		for (int i = 0; i < 600 && ((Boolean) get("introPanning")).booleanValue(); i++)
			Phone.frame();
		Phone.frames(3);
		assertTrue(GameData.storyActive);
		for (int i = 0; i < 30 && GameData.storyActive; i++)
			Phone.key(-5);
		assertEquals(1, GameData.tutorialStep);
		assertEquals(18, GameData.storyLine);
	}

	@Test
	public void theShopSellsAtTwiceThePriceAndRefusesWithoutGold() throws Exception
	{
		// 道具交易, on the first item, with no gold
		open(2, 20);
		Phone.key(-5);
		Phone.key(-5);
		assertTrue(GameHud.dialogActive);
		assertEquals(8, GameHud.dialogIndex);
		Phone.key(-5);
		// The gold is given only once the refusal has been dismissed.
		GameData.gold = 100;
		// 小生命药水 costs 10 in the table: two of them take 40
		Phone.key(-5);
		Phone.key(-4);
		Phone.key(-5);
		assertEquals(1, GameData.inventory[0][0]);
		assertEquals(2, GameData.inventory[0][1]);
		// The price is taken over the following frames, not at the key: 100 - 2 × 20 = 60.
		Phone.frames(20);
		assertEquals(60, GameData.gold);
	}

	@Test
	public void sellingPaysTheTablePrice() throws Exception
	{
		open(2, 20);
		GameHud.addItem(2, 3, 0);
		// key 0 turns the list to the bag: two 大生命药水 at 30
		Phone.key(-5);
		Phone.key(48);
		Phone.key(-5);
		Phone.key(-4);
		Phone.key(-5);
		// Dialog 17 follows the sale; two of the three are sold, 2 × 30 = 60.
		assertEquals(17, GameHud.dialogIndex);
		assertEquals(1, GameData.inventory[0][1]);
		Phone.frames(20);
		assertEquals(60, GameData.gold);
	}

	@Test
	public void theWorkshopMakesARecipeFromItsMaterialsOnly() throws Exception
	{
		open(8, 3);
		// recipe 0: two 大生命药水 and a 蘑菇孢子 make 全恢复药剂 (17)
		GameHud.addItem(2, 2, 0);
		GameHud.addItem(9, 1, 0);
		Phone.key(-5);
		Phone.key(-5);
		// After the 31 frames of the bar the materials are gone, but the result comes only with
		// the next select.
		Phone.frames(31);
		assertEquals(0, GameData.inventory[0][0]);
		Phone.key(-5);
		assertEquals(17, GameData.inventory[0][0]);
		Phone.key(-5);
		// The next select shows dialog 18 and ends the crafting.
		assertEquals(18, GameHud.dialogIndex);
		assertFalse(((Boolean) get("crafting")).booleanValue());
	}

	@Test
	public void upgradingTheWornWeaponRaisesTheAttackAtOnce() throws Exception
	{
		open(8, 3);
		// 铜剑 worn, one item 22 in the bag
		GameData.equippedItems[0] = new int[] {23, 1, 0};
		PlayerStats.recalculateStats();
		GameHud.addItem(22, 1, 0);
		int attack = PlayerStats.attack;
		// tab 1 (升级装备), the weapon, start
		Phone.key(-2);
		Phone.key(-5);
		Phone.key(-5);
		Phone.frames(31);
		assertEquals(1, GameData.equippedItems[0][2]);
		assertEquals(0, GameData.inventory[0][0]);
		// The upgrade adds statBonuses[2] to the attack without the workshop being left.
		assertEquals(attack + GameData.statBonuses[2], PlayerStats.attack);
	}

	@Test
	public void storageTakesFromTheBagAndGivesBack() throws Exception
	{
		open(6, 7);
		GameHud.addItem(1, 3, 0);
		// 仓库, the bag list: two of the three potions
		Phone.key(-5);
		Phone.key(-5);
		Phone.key(-4);
		// while a count is open, key 0 does not switch to the storage list
		Phone.key(48);
		Phone.key(-5);
		assertEquals(1, GameData.inventory[0][1]);
		assertEquals(1, GameData.storage[0][0]);
		assertEquals(2, GameData.storage[0][1]);
		// With the count closed, key 0 turns to the storage list; one potion comes back.
		Phone.key(48);
		Phone.key(-5);
		Phone.key(-5);
		assertEquals(2, GameData.inventory[0][1]);
		assertEquals(1, GameData.storage[0][1]);
	}

	@Test
	public void equippingAWeaponRaisesTheAttackAndTakingItOffLowersIt() throws Exception
	{
		enter();
		// 铁剑: attack +12
		GameHud.addItem(24, 1, 0);
		int attack = PlayerStats.attack;
		// status menu entry 3 (装备), the weapon's list: 卸下装备, then 铁剑
		Phone.key(-7);
		Phone.key(-2);
		Phone.key(-2);
		Phone.key(-2);
		Phone.key(-5);
		Phone.key(-5);
		Phone.key(-2);
		Phone.key(-5);
		assertEquals(24, GameData.equippedItems[0][0]);
		assertEquals(0, GameData.inventory[0][0]);
		assertEquals(attack + 12, PlayerStats.attack);
		// Two more selects take the sword off again into the bag.
		Phone.key(-5);
		Phone.key(-5);
		assertEquals(24, GameData.inventory[0][0]);
		assertEquals(attack, PlayerStats.attack);
	}

	@Test
	public void aClosedPanelTakesNoKeysWhileItSlidesOut() throws Exception
	{
		enter();
		GameHud.addItem(1, 1, 0);
		GameHud.addItem(3, 1, 0);
		// the bag page opened and closed again, then right and select at once
		Phone.key(-7);
		Phone.key(-2);
		Phone.key(-2);
		Phone.key(-5);
		Phone.frames(5);
		Phone.key(-7);
		Phone.key(-4);
		Phone.key(-5);
		// Neither key reached the closed page: its cursor did not move and no pick started.
		assertEquals(0, ((Integer) get("subPanelCursor")).intValue());
		assertFalse(((Boolean) get("picking")).booleanValue());
	}

	@Test
	public void theTribeBoardPaysGoldAndAnHonourForTheFirstQuest() throws Exception
	{
		open(12, 11);
		// The left soft key takes the quest.
		Phone.key(-6);
		assertTrue(GameData.mainQuestTaken);
		assertEquals(1, GameData.mainQuestState);
		Phone.key(-5);
		// as the boss's fall leaves it
		GameData.mainQuestState = 2;
		Phone.key(-6);
		Phone.frames(20);
		// The first main quest pays 200 gold and one honour, then moves on to quest 2.
		assertEquals(200, GameData.gold);
		assertEquals(1, GameData.honour);
		assertEquals(2, GameData.mainQuestId);
		assertFalse(GameData.mainQuestTaken);
	}

	@Test
	public void theTavernPaysTheQuestUnderTheCursor() throws Exception
	{
		// 酒馆任务 3: two 蘑菇孢子
		open(4, 15);
		// Two rights reach tavern quest 3.
		Phone.key(-4);
		Phone.key(-4);
		Phone.key(-6);
		assertTrue(GameData.sideQuestTaken);
		assertEquals(3, GameData.sideQuestId);
		Phone.key(-5);
		// as the tenth kill or the boss's fall leaves it
		GameData.sideQuestState = 2;
		Phone.key(-6);
		assertEquals(9, GameData.inventory[0][0]);
		assertEquals(2, GameData.inventory[0][1]);
		assertFalse(GameData.sideQuestTaken);
	}

	@Test
	public void theGateLeadsToThePurchaseUntilPaidThenToTheMap() throws Exception
	{
		open(18, 19);
		// Unpaid, the gate leads to screen 11; once the flag is saved, to screen 10.
		assertEquals(11, Constants.currentState);
		Constants.currentState = 8;
		Phone.midlet.saveStore.saveDsfFlag();
		Phone.key(-5);
		assertEquals(10, Constants.currentState);
	}

	@Test
	public void aBuildingOpensOnlyOnceTheStatusMenuHasGone() throws Exception
	{
		enter();
		walk(4, 15);
		Phone.frames(8);
		Phone.key(-7);
		Phone.frames(6);
		Phone.key(-7);
		// Select pressed while the status menu is still sliding out is ignored.
		Phone.key(-5);
		assertFalse(GameCanvas2.placeShown);
		Phone.frames(6);
		Phone.key(-5);
		Phone.frames(10);
		assertTrue(GameCanvas2.placeShown);
	}
}
