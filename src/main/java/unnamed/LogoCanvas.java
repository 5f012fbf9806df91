/*
 * Shows a splash screen. It loads the logo images once at construction, then each paint fills the
 * 240x320 screen with a fixed background color and draws the current logo centered. All timing is
 * checked inside paint, so a logo only advances, once more than 2000 ms have passed, when the
 * canvas is repainted. When the last logo's time runs out, it sets Constants.currentState to 2 and
 * drops the images, so later paints draw only the background.
 */
package unnamed;

import EvtaVex.Constants;
import EvtaVex.GameCanvas2;
import EvtaVex.MyMIDlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shows the logo images, two seconds each.
 */
public final class LogoCanvas extends Canvas
{

	private Image[] logoImages;
	// index of the logo being shown
	private int logoIndex;
	// time the current logo was first shown
	private long startTime;
	private Graphics graphics;

	public LogoCanvas(MyMIDlet midlet)
	{
		loadLogos();
		startTime = GameCanvas2.clockMillis();
	}

	public  final void pointerPressed(int x, int y)
	{
	}

	public  final void pointerReleased(int x, int y)
	{
	}

	public  final void keyPressed(int keyCode)
	{
	}

	public  final void keyReleased(int keyCode)
	{
	}

	public  final void paint(Graphics graphics)
	{
		this.graphics = graphics;
		graphics.setColor(66, 51, 49);
		graphics.fillRect(0, 0, 240,
				320);

		// After the last logo finishes, logoImages is null and this block is skipped.
		if (logoImages != null)
		{
			graphics.drawImage(logoImages[logoIndex],
					120,
					160, Graphics.HCENTER
							| Graphics.VCENTER);
			// With the one-element array from loadLogos, index 0 is already the last logo, so only
			// the else branch runs.
			if (logoIndex < logoImages.length - 1)
			{
				if ((System.currentTimeMillis() - startTime) > 2000)
				{
					logoIndex++;
					startTime = System.currentTimeMillis();
				}
			}
			else
			{
				// last logo shown long enough: leave the logo screen
				if ((System.currentTimeMillis() - startTime) > 2000)
				{
					Constants.currentState = 2;
					logoImages = null;
				}
			}
		}
		this.graphics = null;
	}

	
	private void loadLogos()
	{
		try
		{
			// The array size sets how many logos load; entry i comes from /logo/logo_(i+1).png, so
			// size 1 loads only logo_1.png.
			logoImages = new Image[1];
			for (int i = 0; i < logoImages.length; i++)
			{
				logoImages[i] = Image.createImage("/logo/logo_" + (i + 1)
						+ ".png");
			}
		}
		catch (Exception err)
		{
			err.printStackTrace();
		}
	}
}
