/*
 * Calls GameHud's bag, storage, crafting, selling and item-use methods directly on the static
 * GameData arrays, with no frames or keys. Rows hold an item id, a count and a third value set by
 * addItem's last argument. setUp gives a fresh six-row bag and four-row storage, clears goldToAdd,
 * storageOverflow and the dialog, and sets a new Random.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Before;
import org.junit.Test;

import EvtaVex.GameData;
import EvtaVex.Phone;
import EvtaVex.PlayerStats;

/** The bag and storage rules of GameHud, on the shared GameData. */
public class GameHudTest
{
	@Before
	public void setUp() throws Exception
	{
		Phone.start();
		// The synthesis test sets its chance to 100 and to 0, so its results do not rest on the
		// draws of this unseeded Random.
		GameCanvas.random = new Random();
		GameData.bagSize = 6;
		GameData.inventory = new int[6][3];
		GameData.storageSize = 4;
		GameData.storage = new int[4][3];
		GameData.goldToAdd = 0;
		GameHud.storageOverflow = false;
		GameHud.dialogActive = false;
	}

	private static void bag(int[][] rows)
	{
		// The literal arrays become the bag's rows, starting at row 0; later rows keep what setUp
		// left.
		for (int i = 0; i < rows.length; i++)
			GameData.inventory[i] = rows[i];
	}

	@Test
	public void itemsBelow23StackToNineAndEquipmentTakesASlotEach()
	{
		// Twelve of item 1 split into 9 + 3 over two rows; the two 23s take one row each, both
		// keeping the 3.
		GameHud.addItem(1, 12, 0);
		GameHud.addItem(23, 2, 3);
		assertArrayEquals(new int[] {1, 9, 0}, GameData.inventory[0]);
		assertArrayEquals(new int[] {1, 3, 0}, GameData.inventory[1]);
		assertArrayEquals(new int[] {23, 1, 3}, GameData.inventory[2]);
		assertArrayEquals(new int[] {23, 1, 3}, GameData.inventory[3]);
	}

	@Test
	public void whatTheBagCannotHoldGoesToStorage()
	{
		// Fifty-eight of item 2: six rows of 9 hold 54, and the other 4 go to storage row 0 and
		// set storageOverflow.
		GameHud.addItem(2, 58, 0);
		assertArrayEquals(new int[] {2, 9, 0}, GameData.inventory[5]);
		assertTrue(GameHud.storageOverflow);
		assertArrayEquals(new int[] {2, 4, 0}, GameData.storage[0]);
		// three rows are free, five pieces of equipment need five: storage grows by five
		GameHud.addItem(23, 5, 0);
		assertEquals(9, GameData.storage.length);
		assertEquals(9, GameData.storageSize);
		assertArrayEquals(new int[] {23, 1, 0}, GameData.storage[5]);
	}

	@Test
	public void storingAndTakingBackMoveTheCount()
	{
		bag(new int[][] {{3, 5, 0}});
		GameHud.storeItem(0, 2);
		assertArrayEquals(new int[] {3, 3, 0}, GameData.inventory[0]);
		assertArrayEquals(new int[] {3, 2, 0}, GameData.storage[0]);
		GameHud.takeFromStorage(0, 2);
		assertArrayEquals(new int[] {3, 5, 0}, GameData.inventory[0]);
		assertEquals(0, GameData.storage[0][0]);
		// a bag full of equipment takes nothing back, and says so
		bag(new int[][] {{23, 1, 0}, {24, 1, 0}, {25, 1, 0}, {26, 1, 0}, {27, 1, 0}, {28, 1, 0}});
		// Six different equipment ids fill every row, so item 29 has nowhere to go. It stays in
		// storage, and dialog 46 is raised.
		GameData.storage[0] = new int[] {29, 1, 0};
		GameHud.takeFromStorage(0, 1);
		assertArrayEquals(new int[] {29, 1, 0}, GameData.storage[0]);
		assertTrue(GameHud.dialogActive);
		assertEquals(46, GameHud.dialogIndex);
	}

	@Test
	public void synthesisUsesUpItsMaterialsAndRollsAgainstItsChance()
	{
		// The chance table is shared static data, so the entry is saved here and restored in
		// finally.
		int chance = GameData.synthesisChances[3];
		try
		{
			// recipe 3: one 银项链 (30) and three 幽暗水晶 (12) give a 智者项链 (38)
			GameData.synthesisChances[3] = 100;
			bag(new int[][] {{30, 1, 0}, {12, 5, 0}});
			assertTrue(GameHud.craftItem(3));
			assertArrayEquals(new int[] {12, 2, 0}, GameData.inventory[0]);
			assertArrayEquals(new int[] {38, 1, 0}, GameData.inventory[1]);
			GameData.synthesisChances[3] = 0;
			// At chance 0 the craft fails, but the materials are still used up: the 30 and the
			// three 12s are gone, which leaves row 0 empty.
			bag(new int[][] {{30, 1, 0}, {12, 3, 0}, {0, 0, 0}});
			assertFalse(GameHud.craftItem(3));
			assertEquals(0, GameData.inventory[0][0]);
		}
		finally
		{
			GameData.synthesisChances[3] = chance;
		}
	}

	@Test
	public void craftingTakesTheRecipeFromEveryStack()
	{
		// recipe 2: two 兽皮 (14), two 毒牙 (15), one 1, one 3
		bag(new int[][] {{14, 1, 0}, {14, 9, 0}, {15, 2, 0}, {1, 3, 0}, {3, 1, 0}, {5, 4, 0}});
		// Stacks are taken in bag order and emptied rows close up. Row 0's single 14 goes, then
		// one from the 9, then both 15s, one 1 and the 3, so the 4s move up to row 2.
		GameHud.consumeIngredients(2);
		assertArrayEquals(new int[] {14, 8, 0}, GameData.inventory[0]);
		assertArrayEquals(new int[] {1, 2, 0}, GameData.inventory[1]);
		assertArrayEquals(new int[] {5, 4, 0}, GameData.inventory[2]);
		assertEquals(0, GameData.inventory[3][0]);
	}

	@Test
	public void sellingPaysTheTablePrice()
	{
		// Item 8 pays 200 each, into goldToAdd and not gold; selling the last one clears the row.
		bag(new int[][] {{8, 3, 0}});
		GameHud.sellItem(0, 2);
		assertEquals(2 * 200, GameData.goldToAdd);
		assertEquals(1, GameData.inventory[0][1]);
		GameHud.sellItem(0, 1);
		assertEquals(0, GameData.inventory[0][0]);
	}

	@Test
	public void aPotionHealsOverTimeAndAFruitRaisesAttackForGood()
	{
		PlayerStats.maxHp = 200;
		PlayerStats.pendingHeal = 0;
		PlayerStats.attack = 10;
		PlayerStats.attackUpgrade = 0;
		bag(new int[][] {{1, 2, 0}, {8, 1, 0}});
		// Item 1 adds 60 to pendingHeal and does not heal at once; item 8 adds 5 attack, counts
		// one attackUpgrade and clears its row.
		GameHud.applyItemEffect(1);
		assertEquals(60, PlayerStats.pendingHeal);
		assertArrayEquals(new int[] {1, 1, 0}, GameData.inventory[0]);
		GameHud.applyItemEffect(8);
		assertEquals(15, PlayerStats.attack);
		assertEquals(1, PlayerStats.attackUpgrade);
		assertEquals(0, GameData.inventory[1][0]);
	}
}
