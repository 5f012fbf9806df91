/*
 * Handles a volume panel that slides in over the previous screen. keyPressed changes
 * GameData.volume in steps of 20 between 0 and 100 and starts, retunes or stops the music. Paint
 * moves slideOffset from -80 to 0 in steps of 10 and draws the panel parts, offset by that value.
 * After the close key, paint slides the parts back out and then sets Constants.currentState to
 * Constants.previousState, if that is 3, 8 or 9. A frame counter drives a small side-to-side
 * wobble of the arrows and the adjust image.
 */
package unnamed;

import EvtaVex.Constants;
import EvtaVex.GameData;
import EvtaVex.MyMIDlet;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Volume adjustment panel.
 */
public final class VolumePanelCanvas extends Canvas
{

	// volume level images, loudest first
	private Image[] volumeBars;
	// shown when the volume is 0
	private Image mutedImage;
	private Image adjustImage;
	// randomly chosen photo
	private Image photoImage;
	// horizontal swing of the arrows and the adjust image
	private int wobble;
	// swing direction, flipped every 10 frames
	private boolean wobbleGrowing;
	private int frameCounter; 
	// true while the panel slides out before returning to the previous state
	private boolean closing;
	// slide-in offset of the panel parts, 0 when fully shown
	private int slideOffset = -80;
	private MyMIDlet midlet;
	private Graphics graphics;

	public VolumePanelCanvas(MyMIDlet midlet)
	{
		this.midlet = midlet;
		loadImages();
	}

	public final void pointerPressed(int x, int y)
	{
	}

	public final void pointerReleased(int x, int y)
	{
	}

	public final void keyPressed(int keyCode)
	{
		switch (keyCode)
		{
		case -4 :
			// volume up
			if (GameData.volume < 100 && (GameData.volume += 20) > 0)
			{
				// A result of 20 means the volume was 0 and the music was stopped. The tune is
				// reloaded by previous state: 3 gives menu, 8 gives city, and 9 gives att1 for map
				// 0 and att2 otherwise.
				if (GameData.volume == 20)
				{
					// sound was off: load the tune of the screen the panel was opened from
					if (Constants.previousState == 3)
					{
						midlet.music.loadMusic("menu");

					}
					else if (Constants.previousState == 8)
					{
						midlet.music.loadMusic("city");
					}
					else if (Constants.previousState == 9)
					{
						if (GameData.mapIndex == 0)
						{

							midlet.music.loadMusic("att1");
						}
						else 
						{
							midlet.music.loadMusic("att2");
						}
					}
					midlet.music.playMusic();
					midlet.music.applyVolume();
				}
				else
				{
					midlet.music.applyVolume();
				}
			}
			break;
		case -3 :
			// volume down
			if (GameData.volume > 0)
			{
				// Going down to 0 applies the volume first and then stops the music, which the
				// volume-up branch expects when it sees 20.
				GameData.volume -= 20;
				midlet.music.applyVolume();
				if (GameData.volume == 0)
				{
					midlet.music.stopMusic();
				}
			}
			break;

		case -7 :
			closing = true;
			break;
		default :
			break;
		}
	}

	public final void keyReleased(int keyCode)
	{
	}

	public final void paint(Graphics graphics)
	{
		this.graphics = graphics;
		GameHud.drawWaves(this.graphics);
		if (!closing)
		{
			// Slide in: starting at -80, eight paints of +10 bring the parts fully onto the screen
			// at 0.
			if (slideOffset < 0)
				slideOffset += 10;
		}
		else
		{
			if (slideOffset > -80)
			{
				slideOffset -= 10;
			}
			else
			{
				// fully slid out: go back to the previous state
				if (Constants.previousState == 3)
				{
					Constants.currentState = 3;
				}
				else if (Constants.previousState == 8)
				{
					Constants.currentState = 8;
				}
				else if (Constants.previousState == 9)
				{
					Constants.currentState = 9;
				}
			}
		}
		if (photoImage != null)
		{
			// Anchor 40 is BOTTOM|RIGHT. The photo's x is 248 minus four times the offset, so it
			// starts 320 px further right at -80 and rests at 248 when shown.
			graphics.drawImage(photoImage, 248 - (slideOffset << 2),
					303, 40);
		}
		// The anchors 20, 24, 36 and 40 are TOP|LEFT, TOP|RIGHT, BOTTOM|LEFT and BOTTOM|RIGHT.
		// Each part is shifted off its own edge by the offset.
		graphics.drawImage(GameCanvas.uiImages[0], slideOffset, 0,
				20);
		graphics.drawImage(GameCanvas.uiImages[1], 19, slideOffset,
				20);
		graphics.drawImage(GameCanvas.uiImages[2], 240
				- slideOffset, 0, 24);
		graphics.drawImage(GameCanvas.uiImages[3], 19, 320
				- slideOffset, 36);
		graphics.drawImage(GameCanvas.uiImages[5], slideOffset,
				320, 36);
		graphics.drawImage(GameCanvas.uiImages[6], 240
				- slideOffset, 320, 40);

		if (GameData.volume != 0)
		{
			// Volume 20 to 100 maps to index 0 to 4. For example, volume 60 gives 60 / 20 - 1 = 2,
			// the image loaded from /app/sy3.png. The y value 80 + slideOffset * 3 runs from -160
			// up to 80 as the panel slides in.
			graphics.drawImage(volumeBars[GameData.volume / 20 - 1],
					120, 80 + slideOffset * 3, Graphics.HCENTER
							| Graphics.VCENTER);
		}
		else
		{
			graphics.drawImage(mutedImage, 120,
					80 + slideOffset * 3, Graphics.HCENTER
							| Graphics.VCENTER);
		}
		// The left arrow shows only when the volume can go down, and the right arrow only when it
		// can go up.
		if (GameData.volume != 0)
		{
			graphics.drawImage(GameHud.jImages[0], 70 - wobble,
					80 + slideOffset * 3, Graphics.HCENTER
							| Graphics.VCENTER);
		}
		if (GameData.volume != 100)
		{
			graphics.drawImage(GameHud.jImages[1], 170
					+ wobble, 80 + slideOffset * 3, Graphics.HCENTER
					| Graphics.VCENTER);
		}

		graphics.drawImage(adjustImage, 120 + wobble + 4,
				283 - slideOffset, Graphics.HCENTER
						| Graphics.TOP);
		frameCounter++;

		// wobbleGrowing starts false, so wobble falls to -9 by frame 9. It then flips every 10
		// frames and swings between -9 and 1.
		if (frameCounter % 10 == 0)
		{
			wobbleGrowing = !wobbleGrowing;
		}
		if (wobbleGrowing)
		{
			wobble++;
		}
		else
		{
			wobble--;
		}

		GameHud.drawCommandIcon(this.graphics, 2, 2, -11 - slideOffset, -11);
		GameHud.drawTransition(this.graphics);
		this.graphics = null;
	}

	/**
	 * Loads the panel images and picks a random photo.
	 */
	private void loadImages()
	{
		// The array is created before the try, so a failed load leaves null entries rather than a
		// null array.
		volumeBars = new Image[5];
		try
		{
			mutedImage = Image.createImage("/app/guanbi.png");
			adjustImage = Image.createImage("/app/tiaojie.png");
			for (int i = 0; i < volumeBars.length; i++)
			{
				volumeBars[i] = Image.createImage("/app/sy"
						+ (volumeBars.length - i) + ".png");
			}
			int photoIndex = 0;
			// Non-negative random modulo 6 picks photos p0 to p5 with equal cases.
			photoIndex = (GameCanvas.random.nextInt() >>> 1) % 6;
			switch (photoIndex)
			{
			case 0 :
				photoImage = Image.createImage("/photo/p0.png");
				break;
			case 1 :
				photoImage = Image.createImage("/photo/p1.png");
				break;
			case 2 :
				photoImage = Image.createImage("/photo/p2.png");
				break;
			case 3 :
				photoImage = Image.createImage("/photo/p3.png");
				break;
			case 4 :
				photoImage = Image.createImage("/photo/p4.png");
				break;
			case 5 :
				photoImage = Image.createImage("/photo/p5.png");
				break;
			}

		}
		catch (IOException err)
		{
			System.out.println("option read Image Err!");
		}
	}
}
