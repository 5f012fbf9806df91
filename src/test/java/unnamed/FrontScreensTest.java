/*
 * Walks the front screens through the shared Phone harness. Each test sets Constants.currentState,
 * runs frames and sends keys, then checks currentState, GameData.volume, the music player or the
 * GameHud dialog. setUp starts a game with the wipe and dialog off and the volume at zero, and
 * tearDown stops the music. Tests in which the midlet destroys itself run inside inOwnContext, so
 * the shared midlet is put back afterwards. The until and settle helpers cap their frame loops, so
 * a screen that never comes fails instead of hanging.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;

import EvtaVex.Constants;
import EvtaVex.GameCanvas2;
import EvtaVex.GameData;
import EvtaVex.MyMIDlet;
import EvtaVex.Phone;

/** The start, logo (1), title (2), main menu (3), help (4), about (5) and volume (6). */
public class FrontScreensTest
{
	@Before
	public void setUp() throws Exception
	{
		Phone.game();
		GameHud.transitionActive = false;
		GameHud.dialogActive = false;
		GameData.volume = 0;
	}

	@After
	public void tearDown()
	{
		Phone.midlet.music.stopMusic();
		GameData.volume = 0;
		GameHud.dialogActive = false;
	}

	/**
	 * Reads a private field by reflection; owner is the instance whose value is wanted.
	 */
	private static Object field(Class type, Object owner, String name) throws Exception
	{
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	private static boolean destroyed(MIDlet midlet) throws Exception
	{
		// destroyed is declared on MIDlet itself, so it is looked up on MIDlet.class and not on
		// the subclass.
		return ((Boolean) field(MIDlet.class, midlet, "destroyed")).booleanValue();
	}

	/** Frames until the screen is the given one (a slide takes 8 frames), then no more. */
	private static void until(int state) throws Exception
	{
		// The cap of 30 frames is well over a slide's 8, and the assert after it reports which
		// screen was reached instead.
		for (int i = 0; i < 30 && Constants.currentState != state; i++)
		{
			Phone.frame();
		}
		assertEquals(state, Constants.currentState);
	}

	/** Frames until the wipe is over: keys are dropped while it runs. */
	private static void settle() throws Exception
	{
		// No assert here: if the wipe outlasts 40 frames, the caller simply goes on.
		for (int i = 0; i < 40 && GameHud.transitionActive; i++)
		{
			Phone.frame();
		}
	}

	/** The main menu slid in, then the item that many steps down chosen. */
	private static void choose(int steps) throws Exception
	{
		// After the state is set by hand, eight frames let the slide finish before the down
		// presses.
		Constants.currentState = 3;
		Phone.frames(8);
		for (int i = 0; i < steps; i++)
		{
			Phone.key(-2);
		}
		Phone.key(-5);
	}

	/**
	 * MicroEmulator drops the MIDlet context that asks to be destroyed: run such a job on a
	 * thread with a context of its own, and give the shared midlet back afterwards.
	 */
	private static void inOwnContext(final Job job) throws Exception
	{
		// A one-slot array lets the anonymous thread hand its throwable back to the waiting
		// thread.
		final Throwable[] failure = new Throwable[1];
		MyMIDlet shared = Phone.midlet;
		Thread thread = new Thread()
		{
			public void run()
			{
				MIDletBridge.setThreadMIDletContext(new MIDletContext());
				try
				{
					job.run();
				}
				catch (Throwable e)
				{
					failure[0] = e;
				}
			}
		};
		thread.start();
		thread.join();
		// Restored after join, because a job may replace Phone.midlet, as
		// exitPromptCancelsAndQuits does by clearing it and starting a new game.
		Phone.midlet = shared;
		Phone.game();
		// Exceptions are rethrown as they are; anything else that was caught is cast to Error.
		if (failure[0] instanceof Exception)
		{
			throw (Exception) failure[0];
		}
		if (failure[0] != null)
		{
			throw (Error) failure[0];
		}
	}

	private interface Job
	{
		void run() throws Exception;
	}

	@Test
	public void startWithoutTheLicenceFileAsksToBeDestroyed() throws Exception
	{
		// appMidlet is static. Its value is saved here and set back in finally, so starting a
		// second MyMIDlet leaves the shared one in place.
		final Field appMidlet = GameCanvas2.class.getDeclaredField("appMidlet");
		appMidlet.setAccessible(true);
		final Object before = appMidlet.get(null);
		inOwnContext(new Job()
		{
			public void run() throws Exception
			{
				MyMIDlet midlet = new MyMIDlet();
				try
				{
					midlet.startApp();
				}
				catch (NullPointerException e)
				{
					// the emulator's Display after the refusal: the context is gone
				}
				finally
				{
					appMidlet.set(null, before);
				}
				// A refused start destroys the midlet, leaves startCount at 0 and creates no music
				// object.
				assertTrue(destroyed(midlet));
				assertEquals(0, MyMIDlet.startCount);
				assertNull(midlet.music);
			}
		});
	}

	@Test
	public void logoThenTitleWithSoundOnThenTheMenu() throws Exception
	{
		Constants.currentState = 1;
		Phone.frame();
		// The logo moves on by wall time as well as frames: after more than two seconds, the next
		// frame shows the title.
		Thread.sleep(2100);
		Phone.frame();
		assertEquals(2, Constants.currentState);
		Phone.frame();
		// The left soft key on the title turns sound on: volume 60 and a started player.
		Phone.key(-6);
		assertEquals(60, GameData.volume);
		assertEquals(Player.STARTED, Phone.midlet.music.player.getState());
		settle();
		Phone.key(-5);
		// The move to the menu needs wall time too; without the sleep, state 3 is not reached in
		// two frames.
		Thread.sleep(700);
		Phone.frames(2);
		assertEquals(3, Constants.currentState);
		// the wipe runs over the menu
		assertTrue(GameHud.transitionActive);
		assertNotNull(Phone.screen("mainMenuScreen"));
	}

	@Test
	public void soundOffKeepsTheVolumeAtZeroAndNoTune() throws Exception
	{
		Constants.currentState = 2;
		Phone.frame();
		Phone.key(-7);
		settle();
		Phone.key(-5);
		Thread.sleep(700);
		Phone.frames(2);
		assertEquals(3, Constants.currentState);
		assertEquals(0, GameData.volume);
		assertNull(Phone.midlet.music.player);
	}

	@Test
	public void eachMenuItemReachesItsScreenAndBack() throws Exception
	{
		// the menu is kept while these screens are up, and its choice with it
		Constants.currentState = 3;
		Phone.frame();
		// Items 1 to 3 lead to volume (6), help (4) and about (5). Each is left with -7, and the
		// kept choice lets one more down press reach the next item.
		int[] screens = {6, 4, 5};
		for (int item = 1; item <= 3; item++)
		{
			Phone.key(-2);
			Phone.key(-5);
			until(screens[item - 1]);
			Phone.frames(8);
			Phone.key(-7);
			until(3);
		}
		// Three ups from item 3 bring the cursor to item 0, which starts the village (8). The menu
		// screen is still there until the next frame builds villageScreen.
		Phone.key(-1);
		Phone.key(-1);
		Phone.key(-1);
		Phone.key(-5);
		until(8);
		assertNotNull(Phone.screen("mainMenuScreen"));
		Phone.frame();
		assertNotNull(Phone.screen("villageScreen"));
	}

	@Test
	public void exitPromptCancelsAndQuits() throws Exception
	{
		inOwnContext(new Job()
		{
			public void run() throws Exception
			{
				Phone.midlet = null;
				Phone.game();
				choose(4);
				Phone.frames(18);
				Phone.key(-7);
				Phone.frames(18);
				// cancelled: the left soft key chooses again, it does not quit
				Phone.key(-6);
				assertFalse(destroyed(Phone.midlet));
				Phone.frames(18);
				Phone.key(-6);
				assertTrue(destroyed(Phone.midlet));
			}
		});
	}

	@Test
	public void volumeStopsAt0And100AndRestartsTheTuneFrom0() throws Exception
	{
		choose(1);
		until(6);
		// Volume moves in steps of 20 between 0 and 100. From 20, five presses of -4 would make
		// 120, so the clamp keeps it at 100. Six presses of -3 go from 100 to 0 with one to spare,
		// and at 0 the player is dropped to null.
		Phone.key(-3);
		assertEquals(0, GameData.volume);
		Phone.key(-4);
		assertEquals(20, GameData.volume);
		assertEquals(Player.STARTED, Phone.midlet.music.player.getState());
		for (int i = 0; i < 5; i++)
		{
			Phone.key(-4);
		}
		assertEquals(100, GameData.volume);
		for (int i = 0; i < 6; i++)
		{
			Phone.key(-3);
		}
		assertEquals(0, GameData.volume);
		assertNull(Phone.midlet.music.player);
	}

	@Test
	public void panelsGoBackToThePreviousScreen() throws Exception
	{
		int[] panels = {6, 4};
		for (int i = 0; i < panels.length; i++)
		{
			// Help and volume go back to whatever previousState holds, here 9 and not the menu.
			Constants.previousState = 9;
			Constants.currentState = panels[i];
			Phone.frames(8);
			Phone.key(-7);
			until(9);
		}
	}

	@Test
	public void helpPagesScrollAndOpenAnEntry() throws Exception
	{
		choose(2);
		until(4);
		Phone.frames(8);
		// Twenty downs are more than the list holds. The entry that opens is the last one, so the
		// cursor stops at the end and does not wrap.
		for (int i = 0; i < 20; i++)
		{
			Phone.key(-2);
		}
		Phone.key(-5);
		assertTrue(GameHud.dialogActive);
		assertEquals(GameData.helpTexts.length - 1, GameHud.dialogIndex);
		Phone.key(-7);
		assertFalse(GameHud.dialogActive);
		Phone.key(-1);
		Phone.key(-1);
		Phone.key(-1);
		Phone.key(-5);
		// Three ups from the last entry open helpTexts.length - 4. Then one -7 closes the dialog
		// and a second leaves help.
		assertEquals(GameData.helpTexts.length - 4, GameHud.dialogIndex);
		Phone.key(-7);
		Phone.key(-7);
		until(3);
	}

	@Test
	public void aboutShowsTheMidletPropertiesAndReturns() throws Exception
	{
		choose(3);
		until(5);
		Phone.frame();
		// Reads the about screen's lines through SplashCanvas's private field.
		String[] lines = (String[]) field(SplashCanvas.class, Phone.screen("aboutScreen"), "lines");
		assertEquals("游戏名称：部落", lines[0]);
		assertEquals("版本：1.0.0", lines[1]);
		assertEquals("开发商：buluo", lines[2]);
		Phone.frames(8);
		// Select on about changes nothing: the state is still 5 ten frames later.
		Phone.key(-5);
		Phone.frames(10);
		assertEquals(5, Constants.currentState);
		Phone.key(-7);
		until(3);
	}
}
