package EvtaVex;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;

import unnamed.GameCanvas;
import unnamed.GameHud;

/**
 * The phone for the tests: MicroEmulator's headless large device (240x320), set up once per test
 * JVM as org.microemu.app.Headless does, with the record stores kept in memory and the MIDlet
 * attributes read from the jar's manifest.
 */
public final class Phone
{
	private static Common emulator;
	public static MyMIDlet midlet;
	/** The game loop canvas of the current game, as MyMIDlet.startGame shows it. */
	public static GameCanvas loop;
	private static Graphics graphics;

	/** Sets the device up on first use and gives the calling thread a MIDlet context. */
	public static synchronized void start() throws Exception
	{
		if (emulator == null)
		{
			// This reuses the emulator that Headless builds, so the setup matches a headless
			// launch.
			Field field = Headless.class.getDeclaredField("emulator");
			field.setAccessible(true);
			emulator = (Common) field.get(new Headless());
			// Record stores live in memory, so no save survives the test JVM.
			emulator.initParams(new ArrayList(Arrays.asList(new String[] {
					"--usesystemclassloader", "--rms", "memory",
					"--propertiesjad", "src/main/resources/META-INF/MANIFEST.MF" })),
					new DeviceEntry("Large", null, "org/microemu/device/large/device.xml", true, false),
					J2SEDevice.class);
			// initMIDlet, which starts no MIDlet here, is what reads the attributes: read them as it does
			Method load = Common.class.getDeclaredMethod("loadJadProperties", new Class[] {String.class});
			load.setAccessible(true);
			field(Common.class, "jad").set(emulator, load.invoke(null, new Object[] {field(Common.class, "propertiesJad").get(emulator)}));
		}
		// The context is per thread, so every test thread needs its own.
		if (MIDletBridge.getMIDletContext() == null)
		{
			MIDletBridge.setThreadMIDletContext(new MIDletContext());
			// The record store manager needs the context set above before it is initialised.
			MIDletBridge.getRecordStoreManager().init(MIDletBridge.getMicroEmulator());
		}
	}

	/**
	 * A new game behind the licence check: the check's state is put in its passed form (only
	 * test code does this), then what MyMIDlet.startGame builds, without the loop thread, so the
	 * test drives the frames itself. The shared state starts as the main menu's quit leaves it.
	 */
	public static GameCanvas game() throws Exception
	{
		start();
		if (midlet == null)
		{
			midlet = new MyMIDlet();
		}
		passCheck();
		new GameHud(midlet);
		new GameData();
		midlet.music = new MusicPlayer();
		midlet.saveStore = new SaveStore("buluo");
		midlet.createLoading();
		Method reset = GameCanvas2.class.getDeclaredMethod("resetGameState", new Class[0]);
		reset.setAccessible(true);
		reset.invoke(null, new Object[0]);
		loop = new GameCanvas(midlet);
		graphics = Image.createImage(240, 320).getGraphics();
		return loop;
	}

	private static Field field(Class type, String name) throws Exception
	{
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	/** authLevel raised and each checked table entry matched with its expected value. */
	private static void passCheck() throws Exception
	{
		field(GameCanvas2.class, "authLevel").setInt(null, 1);
		String[] table = (String[]) field(GameCanvas2.class, "stringTable").get(null);
		Method hash = GameCanvas2.class.getDeclaredMethod("hashString", new Class[] {String.class});
		hash.setAccessible(true);
		long elapsed = field(GameCanvas2.class, "elapsedTime").getLong(null);
		int[] checks = {9, 14, 16};
		for (int i = 0; i < checks.length; i++)
		{
			if (table[checks[i]] == null)
			{
				table[checks[i]] = "" + checks[i];
			}
			int expected = (int) (((Integer) hash.invoke(null, new Object[] {table[checks[i]]})).intValue() - elapsed);
			if (checks[i] == 9)
			{
				// Check 9 is held as a long, the others as ints.
				field(GameCanvas2.class, "expectedCheck9").setLong(null, expected);
			}
			else
			{
				field(GameCanvas2.class, "expectedCheck" + checks[i]).setInt(null, expected);
			}
		}
	}

	/** The screen object the loop canvas keeps in the named field (e.g. "villageScreen"). */
	public static Object screen(String name) throws Exception
	{
		return field(GameCanvas.class, name).get(loop);
	}

	private static int chunk(int amount)
	{
		// Amounts under 10 move at once. Otherwise 5, 50 or 500 a frame: 1200 moves as 500, 500,
		// 50, 50, 50, 50.
		return amount < 10 ? amount : amount >= 1000 ? 500 : amount >= 100 ? 50 : 5;
	}

	/**
	 * One pass of unnamed.GameCanvas.run: the pending gold moves in its chunks, the village (8)
	 * or the world map (10) gets its update step, and the current screen paints.
	 */
	public static void frame() throws Exception
	{
		// Spending and adding each move one chunk per frame, in this order.
		if (GameData.goldToSpend > 0)
		{
			int moved = chunk(GameData.goldToSpend);
			GameData.gold -= moved;
			GameData.goldToSpend -= moved;
		}
		if (GameData.goldToAdd > 0)
		{
			int moved = chunk(GameData.goldToAdd);
			GameData.gold += moved;
			GameData.goldToAdd -= moved;
			// The cap applies only when adding.
			if (GameData.gold > 999999)
			{
				GameData.gold = 999999;
			}
		}
		// Only the village and the map get an update step. Other screens change only on paint.
		if (Constants.currentState == 8 && screen("villageScreen") != null)
		{
			((GameCanvas2) screen("villageScreen")).update();
		}
		else if (Constants.currentState == 10 && screen("worldMapScreen") != null)
		{
			((MapCanvas) screen("worldMapScreen")).updateScene();
		}
		loop.paint(graphics);
	}

	public static void frames(int count) throws Exception
	{
		for (int i = 0; i < count; i++)
		{
			frame();
		}
	}

	/** A key pressed and released on the loop canvas, then one frame. */
	public static void key(int keyCode) throws Exception
	{
		// Both events are sent, so screens that act on release see the key too.
		loop.keyPressed(keyCode);
		loop.keyReleased(keyCode);
		frame();
	}
}
