package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

import EvtaVex.Phone;

public class SpriteTest
{
	@Before
	public void setUp() throws Exception
	{
		Phone.start();
		if (MIDletBridge.getCurrentMIDlet() == null)
		{
			// Image.createImage(String) reads through the current MIDlet's class
			new MIDlet()
			{
				protected void startApp()
				{
				}

				protected void pauseApp()
				{
				}

				protected void destroyApp(boolean unconditional)
				{
				}
			};
		}
	}

	@Test
	public void actionStepsThroughItsFramesAndLoops()
	{
		Sprite worker = new Sprite("/npc/worker.sprite", "/npc/worker.png");
		worker.setAction(6);
		assertEquals(6, worker.getFrameCount());
		for (int i = 1; i < 6; i++)
		{
			worker.nextFrame();
			assertEquals(i, worker.getFrame());
		}
		worker.nextFrame();
		assertEquals(0, worker.getFrame());
	}

	@Test
	public void setActionRestartsAtFrameZeroEvenOnTheSameAction()
	{
		Sprite worker = new Sprite("/npc/worker.sprite", "/npc/worker.png");
		worker.setAction(4);
		worker.nextFrame();
		worker.nextFrame();
		worker.setAction(4);
		assertEquals(0, worker.getFrame());
	}

	@Test
	public void copyAnimatesOnItsOwnAndKeepsItsOwnFlip()
	{
		Sprite source = new Sprite("/npc/worker.sprite", "/npc/worker.png");
		source.setAction(5);
		source.nextFrame();
		Sprite copy = new Sprite(source);
		assertEquals(5, copy.getAction());
		assertEquals(1, copy.getFrame());
		copy.nextFrame();
		copy.setTransform(2);
		assertEquals(1, source.getFrame());
		assertEquals(0, source.getTransform());
		assertEquals(2, copy.getFrame());
		assertEquals(2, copy.getTransform());
	}

	@Test
	public void paintDrawsTheFrameAtItsOffsetAndMirrored()
	{
		Sprite dot = new Sprite("/test/dot.sprite", "/test/dot.png");
		dot.setX(10);
		dot.setY(10);
		Image image = Image.createImage(20, 20);
		dot.paint(image.getGraphics());
		// frame 0 0 2 1 -3 -5: red at (7,5), blue at (8,5)
		assertEquals(0xff0000, pixel(image, 7, 5));
		assertEquals(0x0000ff, pixel(image, 8, 5));

		image = Image.createImage(20, 20);
		dot.setTransform(2);
		dot.paint(image.getGraphics());
		// mirrored about x: the region starts at 10 + 3 - 2 = 11, blue first
		assertEquals(0x0000ff, pixel(image, 11, 5));
		assertEquals(0xff0000, pixel(image, 12, 5));
	}

	private static int pixel(Image image, int x, int y)
	{
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xffffff;
	}
}
