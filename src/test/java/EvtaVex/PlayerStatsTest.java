/*
 * Checks the level and stat arithmetic of PlayerStats on a fresh game. setUp puts level,
 * experience, threshold and upgrades back to a level-1 start with nothing equipped, since these
 * static fields survive from one test to the next.
 */
package EvtaVex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/** Levels and stats of PlayerStats. */
public class PlayerStatsTest
{
	@Before
	public void setUp() throws Exception
	{
		Phone.game();
		PlayerStats.level = 1;
		PlayerStats.exp = 0;
		PlayerStats.expToNext = 20;
		PlayerStats.hpUpgrade = 0;
		PlayerStats.mpUpgrade = 0;
		PlayerStats.attackUpgrade = 0;
		GameData.equippedItems = new int[4][3];
	}

	@Test
	public void experienceRaisesTheLevelAndRefillsTheHero()
	{
		PlayerStats.hp = 5;
		// 25 passes the threshold of 20 once, so addExp returns true: level 2, next threshold 40,
		// max hp 120 with hp refilled from 5, and attack 12.
		assertTrue(PlayerStats.addExp(25));
		assertEquals(2, PlayerStats.level);
		assertEquals(40, PlayerStats.expToNext);
		assertEquals(120, PlayerStats.maxHp);
		assertEquals(120, PlayerStats.hp);
		assertEquals(12, PlayerStats.attack);
		// 30 in all is still under 40, so no level is gained and addExp returns false.
		assertFalse(PlayerStats.addExp(5));
		assertEquals(2, PlayerStats.level);
		// 130 passes 40, 60, 80 and 110 at once
		assertTrue(PlayerStats.addExp(100));
		assertEquals(6, PlayerStats.level);
		assertEquals(140, PlayerStats.expToNext);
		// 44, the last level of the table, is the highest: its bar is shown full
		assertTrue(PlayerStats.addExp(8710 - PlayerStats.exp));
		assertEquals(44, PlayerStats.level);
		assertEquals(8710, PlayerStats.exp);
		// At the top level the bar has no next threshold; drawing it must only not throw.
		PlayerStats.drawExpBar(Image.createImage(240, 320).getGraphics(), 0);
	}

	@Test
	public void equipmentAndItsUpgradesAddToTheStats()
	{
		GameData.equippedItems[0] = new int[] {24, 1, 3}; // 铁剑 +3: attack 12, crit 2
		GameData.equippedItems[1] = new int[] {27, 1, 0}; // 锁子甲: hp 70, dodge 2
		PlayerStats.recalculateStats();
		// Each upgrade level of the sword adds 2 attack: 10 base + 12 + 3 × 2 = 28.
		assertEquals(10 + 12 + 3 * 2, PlayerStats.attack);
		assertEquals(100 + 70, PlayerStats.maxHp);
		assertEquals(50 + 3 * 50, PlayerStats.maxMp);
		assertEquals(1 + 2, PlayerStats.critChance);
		assertEquals(1 + 2, PlayerStats.dodgeChance);
	}
}
