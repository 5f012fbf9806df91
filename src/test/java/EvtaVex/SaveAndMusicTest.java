/*
 * Runs save, continue and music end to end on the Phone harness. play() gives each saved static
 * field of GameData and PlayerStats a distinct value, the save is taken, Phone.game() wipes the
 * state, and the main menu's continue must bring each field back. The music tests set
 * GameData.volume, move through states 3, 6, 8 and 9, and check the Player state and the
 * VolumeControl level.
 */
package EvtaVex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import unnamed.GameCanvas;
import unnamed.GameHud;
import unnamed.MapScreen;

/** Save at home and continue from the main menu; the tune of each screen and its volume. */
public class SaveAndMusicTest
{
	@Before
	public void setUp() throws Exception
	{
		Phone.game();
		GameHud.transitionActive = false;
		// At volume 0 no screen loads a tune, so frames run silent unless a test raises it.
		GameData.volume = 0;
	}

	/** No save and no sound again, for the tests after these. */
	@After
	public void tearDown() throws Exception
	{
		Phone.midlet.music.stopMusic();
		GameData.volume = 0;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new DataOutputStream(bytes).writeInt(0);
		// Four bytes holding int 0, the same that a fresh store keeps in record 1.
		Phone.midlet.saveStore.store.setRecord(1, bytes.toByteArray(), 0, 4);
		Phone.game();
	}

	private static void until(int state) throws Exception
	{
		// Stops after 30 frames, so a state that is never reached fails the assert instead of
		// looping forever.
		for (int i = 0; i < 30 && Constants.currentState != state; i++)
		{
			Phone.frame();
		}
		assertEquals(state, Constants.currentState);
	}

	/** A game well under way, every saved figure with a value of its own. */
	private static void play()
	{
		GameData.storyLine = 105;
		GameData.mainQuestId = 4;
		GameData.mainQuestTaken = true;
		GameData.mainQuestState = 2;
		GameData.honour = 3;
		GameData.sideQuestId = 5;
		GameData.sideQuestTaken = true;
		GameData.sideQuestState = 1;
		GameData.introShown = 1;
		GameData.gold = 12345;
		GameData.tutorialStep = 12;
		GameData.craftManual = 1;
		GameData.tutorialMode = false;
		GameData.quickSlots = new int[] {1, 3};
		GameData.skillSlots = new int[] {2, -1, 0};
		GameData.equippedItems = new int[][] {{24, 1, 3}, {27, 1, 0}, {38, 1, 1}, {0, 0, 0}};
		GameData.questIsBoss = true;
		GameData.questKillPlace = 6;
		GameData.learnedSkills = new int[] {1, 0, 1, 0, 0};
		GameData.bagSize = 16;
		// Bag and storage are filled only at their edges (first and last bag slot, last storage
		// slot), so a read that stops early or shifts by one slot shows in the asserts.
		GameData.inventory = new int[16][3];
		GameData.inventory[0] = new int[] {1, 4, 0};
		GameData.inventory[15] = new int[] {22, 2, 0};
		GameData.storageSize = 5;
		GameData.storage = new int[5][3];
		GameData.storage[4] = new int[] {30, 1, 2};
		PlayerStats.level = 7;
		PlayerStats.exp = 180;
		PlayerStats.expToNext = 210;
		PlayerStats.hp = 77;
		PlayerStats.maxHp = 290;
		PlayerStats.mp = 33;
		PlayerStats.maxMp = 110;
		PlayerStats.critChance = 9;
		PlayerStats.dodgeChance = 8;
		PlayerStats.hpUpgrade = 2;
		PlayerStats.mpUpgrade = 1;
		PlayerStats.attackUpgrade = 3;
	}

	@Test
	public void aSavedGameContinuesFromTheMenuAsItWas() throws Exception
	{
		play();
		Phone.midlet.playerStats.save();
		// These bytes are compared with a second save after loading; Phone.game() then resets gold
		// to 0, so the values checked below must come from the store.
		byte[] saved = Phone.midlet.saveStore.readRecord(1);
		Phone.game();
		assertEquals(0, GameData.gold);
		// continue is offered and chosen first
		Constants.currentState = 3;
		// Nine frames let the menu come in before -5 picks its first item.
		Phone.frames(9);
		Phone.key(-5);
		until(8);
		assertEquals(12345, GameData.gold);
		assertEquals(77, PlayerStats.hp);
		assertEquals(7, PlayerStats.level);
		assertArrayEquals(new int[] {22, 2, 0}, GameData.inventory[15]);
		assertArrayEquals(new int[] {30, 1, 2}, GameData.storage[4]);
		assertEquals(4, GameData.mainQuestId);
		assertArrayEquals(new int[] {1, 3}, GameData.quickSlots);
		// every saved field read back in its place: saved again, the record is the same
		Phone.midlet.playerStats.save();
		assertArrayEquals(saved, Phone.midlet.saveStore.readRecord(1));
		// One more frame builds the village screen, and building it must not reset the restored
		// gold.
		Phone.frame();
		assertNotNull(Phone.screen("villageScreen"));
		assertEquals(12345, GameData.gold);
	}

	@Test
	public void aNewStoreOffersNoContinue() throws Exception
	{
		// A store under a new name holds no save, so the menu lists 5 items and no continue.
		Phone.midlet.saveStore = new SaveStore("saveAndMusicTest");
		Constants.currentState = 3;
		Phone.frame();
		Field items = MapScreen.class.getDeclaredField("itemCount");
		items.setAccessible(true);
		assertEquals(5, items.getInt(Phone.screen("mainMenuScreen")));
	}

	@Test
	public void atVolumeZeroNoTuneLoads() throws Exception
	{
		Constants.currentState = 3;
		Phone.frame();
		assertNull(Phone.midlet.music.player);
		// Even an explicit load and play leave player null while the volume is 0.
		Phone.midlet.music.loadMusic("city");
		Phone.midlet.music.playMusic();
		assertNull(Phone.midlet.music.player);
	}

	@Test
	public void aboveZeroEachScreenPlaysItsTuneAndPausesWhenHidden() throws Exception
	{
		GameData.volume = 40;
		int[] screens = {3, 8, 9};
		for (int i = 0; i < screens.length; i++)
		{
			// Stopping first makes sure the started player is the one this screen loads on its
			// first frame.
			Phone.midlet.music.stopMusic();
			Constants.currentState = screens[i];
			Phone.frame();
			assertEquals(Player.STARTED, Phone.midlet.music.player.getState());
		}
		Method hide = GameCanvas.class.getDeclaredMethod("hideNotify", new Class[0]);
		Method show = GameCanvas.class.getDeclaredMethod("showNotify", new Class[0]);
		hide.setAccessible(true);
		show.setAccessible(true);
		// Hiding the canvas only pauses the player back to PREFETCHED; showing it starts the same
		// player again.
		hide.invoke(Phone.loop, new Object[0]);
		assertEquals(Player.PREFETCHED, Phone.midlet.music.player.getState());
		show.invoke(Phone.loop, new Object[0]);
		assertEquals(Player.STARTED, Phone.midlet.music.player.getState());
	}

	@Test
	public void theLevelFollowsThePanel() throws Exception
	{
		GameData.volume = 40;
		Constants.currentState = 3;
		Phone.frame();
		// the emulator's own control keeps no level: one that does, cached as the game caches it
		final int[] level = {-1};
		GameData.volControl = new VolumeControl()
		{
			public int setLevel(int value)
			{
				return level[0] = value;
			}

			public int getLevel()
			{
				return level[0];
			}

			public void setMute(boolean mute)
			{
			}

			public boolean isMuted()
			{
				return false;
			}
		};
		// State 6 with previousState 3 opens the volume panel over the main menu.
		Constants.previousState = 3;
		Constants.currentState = 6;
		Phone.frame();
		// From 40, -4 raises the level by 20 to 60 and each -3 lowers it by 20: two give 20, and a
		// third reaches 0, where the player and the cached control are both released.
		Phone.key(-4);
		assertEquals(60, level[0]);
		Phone.key(-3);
		Phone.key(-3);
		assertEquals(20, level[0]);
		Phone.key(-3);
		assertNull(Phone.midlet.music.player);
		assertNull(GameData.volControl);
	}
}
