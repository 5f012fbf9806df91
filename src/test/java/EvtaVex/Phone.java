package EvtaVex;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;

/**
 * The phone for the tests: MicroEmulator's headless large device (240x320), set up once per test
 * JVM as org.microemu.app.Headless does, with the record stores kept in memory and the MIDlet
 * attributes read from the jar's manifest.
 */
public final class Phone
{
	private static Common emulator;

	/** Sets the device up on first use and gives the calling thread a MIDlet context. */
	public static synchronized void start() throws Exception
	{
		if (emulator == null)
		{
			Field field = Headless.class.getDeclaredField("emulator");
			field.setAccessible(true);
			emulator = (Common) field.get(new Headless());
			String manifest = new File("src/main/resources/META-INF/MANIFEST.MF").toURI().toString();
			emulator.initParams(new ArrayList(Arrays.asList(new String[] {
					"--usesystemclassloader", "--rms", "memory", "--propertiesjad", manifest })),
					new DeviceEntry("Large", null, "org/microemu/device/large/device.xml", true, false),
					J2SEDevice.class);
		}
		if (MIDletBridge.getMIDletContext() == null)
		{
			MIDletBridge.setThreadMIDletContext(new MIDletContext());
			MIDletBridge.getRecordStoreManager().init(MIDletBridge.getMicroEmulator());
		}
	}
}
