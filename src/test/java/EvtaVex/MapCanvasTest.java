/*
 * Drives the world map screen (state 10) through the Phone harness with raw key codes and checks
 * the state and flags it leaves behind. Each test resets the game with Phone.game(), sets the
 * tutorial flag and side quest state, and runs the loading frames before any key can count. Key -5
 * opens and confirms the box, and the asserted states 8 and 9 are the screens a choice leads to.
 */
package EvtaVex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import unnamed.GameHud;

/** The world map (screen 10): loading, choosing a place, the confirm box, the tutorial limits. */
public class MapCanvasTest
{
	/**
	 * GameHud's dialog and wipe flags are static, so a test that ends with a dialog open or a wipe
	 * running would pass them on to the next test.
	 */
	@After
	public void tearDown()
	{
		GameHud.dialogActive = false;
		GameHud.transitionActive = false;
	}

	/** A new game on the map: loading reaches 100 on the 21st frame, a key starts the map, the wipe ends. */
	private static void open(boolean tutorial, int sideQuestState) throws Exception
	{
		Phone.game();
		GameData.tutorialMode = tutorial;
		GameData.sideQuestState = sideQuestState;
		Constants.currentState = 10;
		// Twenty frames are one short; the 21st brings loading to 100, so the -5 that follows is
		// accepted.
		Phone.frames(21);
		Phone.key(-5);
		// Lets the wipe that the key started run to its end before a test presses anything.
		Phone.frames(60);
	}

	@Test
	public void keysWaitForTheLoadingToReach100() throws Exception
	{
		Phone.game();
		Constants.currentState = 10;
		Phone.frames(20);
		// After 20 frames loading is not yet at 100, so this press starts no transition.
		Phone.key(-5);
		assertFalse(GameHud.transitionActive);
		Phone.key(-5);
		assertTrue(GameHud.transitionActive);
	}

	@Test
	public void placeZeroEntersTheVillageAfterTheConfirmBox() throws Exception
	{
		open(false, 0);
		// -5 opens the confirm box and -7 closes it without leaving. The next -5 opens it again,
		// and only the -5 inside it enters the village.
		Phone.key(-5);
		Phone.key(-7);
		Phone.key(-5);
		assertEquals(10, Constants.currentState);
		Phone.key(-5);
		assertEquals(8, Constants.currentState);
	}

	@Test
	public void anotherPlaceEntersTheBattleWithItsIndex() throws Exception
	{
		open(false, 0);
		GameData.mapIndex = 1;
		// With mapIndex preset to 1, two -3 presses reach the place whose battle index is 8.
		// Entering the battle then resets mapIndex to 0.
		Phone.key(-3);
		Phone.key(-3);
		Phone.key(-5);
		Phone.key(-5);
		assertEquals(9, Constants.currentState);
		assertEquals(8, GameData.battlePlace);
		assertEquals(0, GameData.mapIndex);
	}

	@Test
	public void theTutorialRefusesOtherPlacesWithItsDialog() throws Exception
	{
		open(true, 1);
		// In the tutorial with side quest state 1, confirming here shows dialog 19 instead of the
		// box. After it is closed, -4 moves to battle place 0, which is let through.
		Phone.key(-5);
		assertTrue(GameHud.dialogActive);
		assertEquals(19, GameHud.dialogIndex);
		Phone.key(-5);
		Phone.key(-4);
		Phone.key(-5);
		Phone.key(-5);
		assertEquals(9, Constants.currentState);
		assertEquals(0, GameData.battlePlace);

		// At side quest state 2 the refusal uses dialog 21, so the text follows the tutorial's
		// progress.
		open(true, 2);
		Phone.key(-4);
		Phone.key(-5);
		assertEquals(21, GameHud.dialogIndex);
	}
}
