/*
 * Runs the title flow as a three-step state machine in paint and keyPressed. In state 0 it shows
 * the sound choice; a soft key moves it to state 1 and, for the sound option, starts the menu
 * music at volume 60. In state 1 it blinks a press-a-key image, and the first accepted key press
 * flashes the screen white for one frame. The image then blinks fast for 600 ms before moving to
 * state 2. State 2 frees the choice images and sets Constants.currentState to 3. Every paint ends
 * with GameHud.drawTransition, and key handling waits while GameHud.transitionActive is set.
 */
package unnamed;

import EvtaVex.Constants;
import EvtaVex.GameData;
import EvtaVex.GameCanvas2;
import EvtaVex.MyMIDlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Sound choice screen followed by the start screen.
 */
public final class TitleCanvas extends Canvas
{

	// time of the key press on the start screen, 0 before any press
	private long startPressTime;
	private Image backgroundImage;
	private Image startImage;
	private Image hintImage;
	private Image soundOnImage;
	private Image pressKeyImage;
	// 0 - sound choice, 1 - start screen, 2 - leaving
	private byte state;
	private int tick;
	// true for one frame after the key press to flash the screen white
	private boolean flashPending;

	private Graphics graphics;
	private MyMIDlet midlet;

	public TitleCanvas(MyMIDlet midlet)
	{
		this.midlet = midlet;
		// One try covers all five loads, so if one fails, it and the images after it stay null.
		try
		{
			backgroundImage = Image.createImage("/app/sy1.png");
			soundOnImage = Image.createImage("/app/shengyin2.png");
			hintImage = Image.createImage("/app/jianyi.png");
			startImage = Image.createImage("/app/start.png");
			pressKeyImage = Image.createImage("/app/renyi.png");
		}
		catch (Exception err)
		{
			System.out.println("read music Image Err!");
		}
	}

	public final void pointerPressed(int x, int y)
	{

	}

	public final void pointerReleased(int x, int y)
	{

	}

	public final void keyPressed(int keyCode)
	{
		// Only the first key press on the start screen counts, and only when no transition is
		// running; after that startPressTime is non-zero and this branch never fires again.
		if (!GameHud.transitionActive&&state == 1&& startPressTime == 0)
		{
			flashPending = true;
			startPressTime = GameCanvas2.clockMillis();
			return;
		}
		else
		{
			if (state == 0)
			{
				// Only keys -7, -6 and -5 react; both choices raise GameHud.transitionActive so
				// the move to the start screen plays a transition.
				switch (keyCode)
				{
				case -7 :
					// continue without sound
					state = 1;
					GameHud.transitionActive = true;
					break;

				case -6 :
				case -5 :
					// continue with sound
					state = 1;
					// The volume is set before applyVolume so the music starts at level 60.
					GameData.volume = 60;
					midlet.music.loadMusic("menu");
					midlet.music.playMusic();
					midlet.music.applyVolume();
					GameHud.transitionActive = true;
					break;
				default :
					break;
				}
			}
		}
	}

	public final void keyReleased(int keyCode)
	{
	}

	public final void paint(Graphics graphics)
	{
		this.graphics = graphics;

		graphics.setColor(66, 51, 49);
		// canvas background
		graphics.fillRect(0, 0, 240,
				320);
		if (state == 1)
		{
			tick++;

			graphics.drawImage(startImage, //
					120,
					160, Graphics.HCENTER
							| Graphics.VCENTER);
			// blink the "press a key" image until a key is pressed
			if (!flashPending && startPressTime == 0)
			{
				// With a 20-frame cycle, the image shows for ticks where tick % 20 is 0 to 9 and
				// hides for 10 to 19.
				if (tick % 20 < 10)
				{
					graphics.drawImage(pressKeyImage, //
							120,
							315,
							Graphics.HCENTER | Graphics.BOTTOM);
				}
			}
			if (flashPending)
			{
				// The white fill is drawn after the start image, so it covers the whole frame for
				// exactly one paint.
				graphics.setColor(0xffffff);
				graphics.fillRect(0, 0, 240,
						320);
				flashPending = false;
			}
			// blink fast for 600 ms after the key press, then leave
			if (startPressTime != 0
					&& (startPressTime + 600) > System.currentTimeMillis())
			{
				// During the 600 ms the image shows on even ticks only, blinking every frame.
				if (tick % 2 < 1)
				{
					graphics.drawImage(pressKeyImage, //
							120,
							315,
							Graphics.HCENTER | Graphics.BOTTOM);
				}
			}
			else if (startPressTime != 0
					&& (startPressTime + 600) < System.currentTimeMillis())
			{
				state = 2;
			}
		}
		else if (state == 0)
		{
			// If the background image failed to load, state 0 draws only the plain fill.
			if (backgroundImage != null)
			{
				graphics.drawImage(backgroundImage,
						120, 140,
						Graphics.HCENTER | Graphics.VCENTER);
				graphics.drawImage(soundOnImage,
						120, 175,
						Graphics.HCENTER | Graphics.VCENTER);
				graphics.drawImage(hintImage, 120, 193,
						Graphics.HCENTER | Graphics.VCENTER);
				GameHud.drawCommandIcon(graphics, 1, 0, 0, 0); 
				GameHud.drawCommandIcon(graphics, 2, 1, 0, 0); 
			}
		}
		else
		{

			graphics.drawImage(startImage, //
					120,
					160, Graphics.HCENTER
							| Graphics.VCENTER);
			// State 2 stays set, so this block repeats on every paint until another screen takes
			// over.
			backgroundImage = null;
			soundOnImage = null;
			hintImage = null;
			GameHud.transitionActive = true;

			Constants.currentState = 3;
		}

		GameHud.drawTransition(this.graphics);
		this.graphics = null;
	}
}
