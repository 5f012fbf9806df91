/*
 * Moves a white streak diagonally down and right each update. When the streak passes its random
 * end height, it records a burst there and respawns at a new random spot. The burst runs as a
 * short frame counter that draw turns into a growing spark pattern, independent of the new streak.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A falling meteor that bursts into sparks when it reaches its end height.
 */
public final class Meteor
{

	public Meteor()
	{

		reset();

	}

	private void reset()
	{
		// The >>> 1 clears the sign bit so % stays non-negative. x spans -120 to 439, and y spans
		// -100 to -1, so a new meteor starts above the screen.
		x = (GameCanvas.random.nextInt() >>> 1)%560-120;
		y = (GameCanvas.random.nextInt() >>> 1)%100-100;

		// 0-59
		int roll = (GameCanvas.random.nextInt() >>> 1) % 60;
		endY = 220 + roll;// 220-279
		// Each third of roll gives one speed: rolls 0-19 give 4, 20-39 give 5 and 40-59 give 6.
		if (roll < 20)
		{
			speed = 4;
		}
		else if (roll < 40)
		{
			speed = 5;
		}
		else if (roll < 60)
		{
			speed = 6;
		}
	}

	public final void update()
	{
		x += speed;
		// y moves twice as fast as x; at speed 5 the head moves 5 right and 10 down per update.
		y += (speed << 1);

		if (bursting)
		{
			// The frame counts 0 to 3 and then the burst ends. A new burst during a running one
			// moves the spark position but keeps the frame count.
			burstFrame++;
			if (burstFrame > 3)
			{
				bursting = false;
				burstFrame = 0;
			}
		}

		if (y > endY)
		{
			// burst where the meteor ended and start a new one
			bursting = true;
			this.burstX = this.x;
			this.burstY = this.y;
			reset();
		}

	}

	public final void draw(Graphics g)
	{

		g.setColor(color);

		g.drawLine(x, y, x + tailLength / 2, y + tailLength);

		if (bursting)
		{
			// Frame 3 has no case, so the last burst frame draws no sparks.
			switch (burstFrame)
			{
				case 0 :
					g.fillRect(burstX, burstY, 2, 2);
					break;
				case 1 :
					g.fillRect(burstX - 1, burstY - 1, 1, 1);
					g.fillRect(burstX + 2, burstY - 1, 1, 1);
					g.fillRect(burstX - 1, burstY - 3, 1, 1);
					g.fillRect(burstX + 2, burstY - 3, 1, 1);
					break;
				case 2 :
					g.fillRect(burstX - 2, burstY - 3, 1, 1);
					g.fillRect(burstX + 3, burstY - 3, 1, 1);
					g.fillRect(burstX - 3, burstY + 1, 1, 1);
					g.fillRect(burstX + 4, burstY + 1, 1, 1);
					break;
			}
		}

	}

	private boolean bursting = false;
	private byte burstFrame = 0;
	// position of the current burst
	private int burstX;
	private int burstY;

	private byte tailLength = 5;
	private byte variant = 0;
	private int x;
	private int y;
	private byte speed;

	// height at which the meteor bursts
	private int endY;

	private int color = 0xffffff;
}
