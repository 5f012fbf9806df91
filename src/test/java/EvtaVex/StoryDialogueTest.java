/*
 * Drives GameData.handleKey through story scenes by setting storyLine, tutorialStep and
 * storyActive directly, then checks where the line, the step and the opened menus end up. Each
 * test starts from Phone.start(), a new GameData, tutorialMode on and an empty six-row bag.
 * tearDown puts the shared static flags back, so later test classes see a new game.
 */
package EvtaVex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The story dialogue GameData.handleKey runs while the story lock musicEnabled is set. */
public class StoryDialogueTest
{
	@Before
	public void setUp() throws Exception
	{
		Phone.start();
		new GameData();
		GameData.tutorialMode = true;
		// Six empty rows of three, so the reward from scene 43 lands in row 0 as {1, 3, 0}.
		GameData.inventory = new int[6][3];
	}

	/** The village's flags and the story go back to a new game for the tests after these. */
	@After
	public void tearDown()
	{
		GameCanvas2.placeShown = false;
		GameCanvas2.placeOpen = false;
		GameCanvas2.statusMenuOpen = false;
		GameCanvas2.statusMenuPage = 0;
		GameData.storyLine = 0;
		GameData.tutorialStep = 0;
		GameData.tutorialMode = true;
		GameData.storyActive = false;
	}

	/**
	 * Jumps straight to a scene without playing the lines before it. The step is cast to byte for
	 * tutorialStep, and storyActive makes handleKey treat keys as dialogue.
	 */
	private static void play(int line, int step)
	{
		GameData.storyLine = line;
		GameData.tutorialStep = (byte) step;
		GameData.storyActive = true;
	}

	@Test
	public void confirmShowsTheNextLineUntilTheSceneIsOver()
	{
		play(63, 5);
		// Key 49 is not a confirm here: the line stays at 63.
		GameData.handleKey(49);
		assertEquals(63, GameData.storyLine);
		GameData.handleKey(-5);
		assertEquals(64, GameData.storyLine);
		assertTrue(GameData.storyActive);
		assertEquals(GameData.dialogueLines[64][0], GameData.messageList.elementAt(0));
		GameData.handleKey(53);
		assertEquals(65, GameData.storyLine);
		assertFalse(GameData.storyActive);
		assertEquals(5, GameData.tutorialStep);
	}

	@Test
	public void eachSceneEndsWhereTheNextTriggerWaits()
	{
		// the bosses stand still until the line after their scene: 248, 296, 305, 349
		int[][] scenes = {{62, 63}, {244, 248}, {284, 296}, {296, 300}, {300, 305}, {335, 336}, {342, 346}, {346, 349}, {383, 384}};
		// Each pair is a start line and the line the scene stops on. Confirming with -6 runs until
		// storyActive drops, so a scene that never ends would hang here.
		for (int i = 0; i < scenes.length; i++)
		{
			play(scenes[i][0], 12);
			while (GameData.storyActive)
				GameData.handleKey(-6);
			assertEquals(scenes[i][1], GameData.storyLine);
		}
	}

	@Test
	public void tutorialScenesMoveTheStepAndOpenWhatComesNext()
	{
		play(43, 2);
		GameData.handleKey(-5);
		assertEquals(3, GameData.tutorialStep);
		assertArrayEquals(new int[] {1, 3, 0}, GameData.inventory[0]);
		assertTrue(GameCanvas2.statusMenuOpen);
		assertEquals(2, GameCanvas2.statusMenuPage);
		// Cleared first, so the assert after scene 27 proves that scene set it.
		GameCanvas2.placeShown = false;
		play(27, 1);
		GameData.handleKey(-5);
		assertEquals(1, GameData.tutorialStep);
		assertTrue(GameCanvas2.placeShown);
		// Scene 125 ends the tutorial at step 12 with tutorialMode off, the state VillageTest's
		// enter() sets by hand.
		play(125, 11);
		GameData.handleKey(-5);
		assertEquals(12, GameData.tutorialStep);
		assertFalse(GameData.tutorialMode);
	}
}
