/*
 * Animates a group of background NPCs: nine workers built from one sprite template, five speech
 * bubbles and one worker that walks back and forth. update advances timers that randomly show and
 * hide bubbles, swap the actions of sprites 0, 3, 4, 5 and 8, and move the walker, sprite 7.
 * render places every sprite at its spawn point, or at the walker's current point, plus the offset
 * given to the constructor or setOffset. Positions are recomputed on each render, so update only
 * changes state and never draws.
 */
package EvtaVex;

import javax.microedition.lcdui.Graphics;

import unnamed.GameCanvas;
import unnamed.Sprite;

public final class NpcScene 
{
	/** 精靈對象 Sprite Objects */
	private Sprite[] sprites;
	/** 对话图标 Dialogue Icon*/
	private Sprite[] talkIcons;
	/** 畫筆 Brush*/
	private Graphics graphics;
	/** 走動NPC的位置X Walking NPC position X*/
	private int walkerX;
	/** 走動NPC的位置Y Walking NPC position Y*/
	private int walkerY;
	/** 移動速度X Moving Speed X*/
	private int walkSpeedX = 3;
	/** 移動速度Y Moving Speed Y*/
	private int walkSpeedY = 2;
	/** 視角偏移座標X Viewing Angle Offset Coordinate X*/
	private int offsetX;
	/** 視角偏移座標Y Viewing Angle Offset Coordinate Y*/
	private int offsetY;
	/** 時間軸 Timeline */
	private int[] idleTimers;
	/** 列幀時間軸 List Frame Time Axis*/
	private int[] talkTimers;
	/** 說話精靈開關 Talk Sprite Switch*/
	private boolean[] talking;
	/** 對話圖標偏移座標X Conversation Icon Offset Coordinate X*/
	private int bubbleOffsetX = 15;
    /** 對話圖標偏移座標Y Conversation Icon Offset Coordinate Y*/
	private int bubbleOffsetY = -40;
	/** 精靈出現座標X&Y Sprite appearance coordinate X&Y*/
	private int[][] spawnPoints = //
	{
			{ 250, 115 }, 
			{ 275, 140 }, 
			{ 305, 160 }, 
			{ 420, 225 }, 
			{ 136, 230 },
			{ 100, 240 },
			{ 135, 260 },
			{ 235, 330 },
			{ 150, 400 },
	};
	/** 走路 Walking*/
	private boolean returning;
	/** 時間軸A Timeline A*/
	private int tickA;
	/** 時間軸B Timeline B*/
	private int tickB;
	/** 時間軸C Timeline C*/
	private int tickC;
	/** 時間軸 Timeline */
	private int pauseTimer;
	/** 時間軸 Timeline */
	private int tickD;
	
	/**
	 * x and y are the initial view offset, which is added to every spawn point when drawing.
	 */
	public NpcScene(MyMIDlet midlet, int x, int y)
	{
		this.offsetX = x;
		this.offsetY = y;
		initSprites();
	}
	
	private void initSprites()
	{
		// The three per-bubble arrays share the bubble's index: bubble i uses idleTimers[i],
		// talkTimers[i] and talking[i].
		sprites = new Sprite[9];
		talkIcons = new Sprite[5];
		idleTimers = new int[5];
		talkTimers = new int[5];
		talking = new boolean[5];
		
		Sprite worker = new Sprite("/npc/worker.sprite", "/npc/worker.png");
		Sprite talk = new Sprite("/npc/shuohua.sprite", "/npc/shuohua.png");
		
		for (int i = 0; i < sprites.length; i++)
		{
			// All nine workers are built from one template Sprite, so the worker resources are
			// loaded only once.
			sprites[i] = new Sprite(worker);
			sprites[i].setX(spawnPoints[i][0]);
			sprites[i].setY(spawnPoints[i][1]);
		}
		for (int i = 0; i < idleTimers.length; i++)
		{
			// Shifting right by one makes the random int non-negative, so the remainder is 0 to
			// 99; values under 40, about 40 percent, start that bubble already talking.
			idleTimers[i] = (GameCanvas.random.nextInt() >>> 1) % 100;
			
			if (idleTimers[i] < 40)
			{
				talking[i] = true;
			}
		}
		for (int i = 0; i < talkIcons.length; i++)
		{
			talkIcons[i] = new Sprite(talk);
		}
		
		// Bubbles sit 15 right of and 40 above the workers at spawn rows 1, 2, 4, 5 and 6; render
		// overwrites these positions with the offset added.
		talkIcons[0].setX(spawnPoints[1][0] + bubbleOffsetX);
		talkIcons[0].setY(spawnPoints[1][1] + bubbleOffsetY);
		
		talkIcons[1].setX(spawnPoints[2][0] + bubbleOffsetX);
		talkIcons[1].setY(spawnPoints[2][1] + bubbleOffsetY);
		
		talkIcons[2].setX(spawnPoints[4][0] + bubbleOffsetX);
		talkIcons[2].setY(spawnPoints[4][1] + bubbleOffsetY);
		
		talkIcons[3].setX(spawnPoints[5][0] + bubbleOffsetX);
		talkIcons[3].setY(spawnPoints[5][1] + bubbleOffsetY);
		
		talkIcons[4].setX(spawnPoints[6][0] + bubbleOffsetX);
		talkIcons[4].setY(spawnPoints[6][1] + bubbleOffsetY);
		
		// Sets starting actions for sprites 0, 2, 3, 4, 6 and 8; sprite 7 gets its action from
		// update.
		sprites[0].setAction(8);
		sprites[2].setAction(4);
		sprites[3].setAction(9);
		sprites[4].setAction(6);
		sprites[6].setAction(4);
		sprites[8].setAction(6);
		sprites[4].setFrame(5);
		sprites[5].setFrame(0);
		sprites[6].setFrame(8);
		
		// Sprite 7 is the only walker; its position lives in walkerX/walkerY instead of its
		// spawnPoints row.
		walkerX = spawnPoints[7][0];
		walkerY = spawnPoints[7][1];
	}
	
	public final void render(Graphics g)
	{
		this.graphics = g;
		
		for (int i = 0; i < sprites.length; i++)
		{
			sprites[i].nextFrame();
			
			// Sprite 7 is drawn at the walker's current point; every other sprite stays at its
			// spawn row.
			if (i == 7)
			{
				sprites[i].setX(walkerX + offsetX);
				sprites[i].setY(walkerY + offsetY);
			}
			else
			{
				sprites[i].setX(spawnPoints[i][0] + offsetX);
				sprites[i].setY(spawnPoints[i][1] + offsetY);
			}
			sprites[i].paint(graphics);
		}
		
		talkIcons[0].setX(spawnPoints[1][0] + offsetX + bubbleOffsetX);
		talkIcons[0].setY(spawnPoints[1][1] + offsetY + bubbleOffsetY);
		talkIcons[1].setX(spawnPoints[2][0] + offsetX + bubbleOffsetX);
		talkIcons[1].setY(spawnPoints[2][1] + offsetY + bubbleOffsetY);
		talkIcons[2].setX(spawnPoints[4][0] + offsetX + bubbleOffsetX);
		talkIcons[2].setY(spawnPoints[4][1] + offsetY + bubbleOffsetY);
		talkIcons[3].setX(spawnPoints[5][0] + offsetX + bubbleOffsetX);
		talkIcons[3].setY(spawnPoints[5][1] + offsetY + bubbleOffsetY);
		talkIcons[4].setX(spawnPoints[6][0] + offsetX + bubbleOffsetX);
		talkIcons[4].setY(spawnPoints[6][1] + offsetY + bubbleOffsetY);
		
		for (int i = 0; i < talkIcons.length; i++)
		{
			// Only talking bubbles are drawn, and render advances none of their frames.
			if (talking[i]) talkIcons[i].paint(graphics);
		}
		
		graphics = null;
	}
	
	/**
	 * Sets the view offset used by the next render.
	 */
	public final void setOffset(int x, int y)
	{
		this.offsetX = x;
		this.offsetY = y;
	}
	
	public final void update()
	{
		for (int i = 0; i < talkIcons.length; i++)
		{
			// A talking bubble stays up for 41 calls: talkTimers counts from 0 to 40, then the
			// bubble hides and its timer resets.
			if (talking[i])
			{
				if (talkTimers[i] < 40)
				{
					talkTimers[i]++;
				}
				else
				{
					talking[i] = false;
                    talkTimers[i] = 0;
				}
			}
			else
			{
				// A hidden bubble waits idleTimers[i] calls and then rerolls 0 to 99: below 40 it
				// starts talking with a random bubble action 0 to 3, and otherwise that roll
				// becomes the next wait.
				if (idleTimers[i] > 0)
				{
					idleTimers[i]--;
				}
				else
				{
					idleTimers[i] = (GameCanvas.random.nextInt() >>> 1) % 100;
					
					if (idleTimers[i] < 40)
					{
						talking[i] = true;
						talkIcons[i].setAction((GameCanvas.random.nextInt() >>> 1) % 4);
					}
				}
			}
		}
		tickA++;
		
		// tickA resets at 300, so the 200 check fires only once per cycle; there sprite 3 picks
		// action 0 with a 40 percent chance, and at 300 sprite 0 picks action 2 with a 20 percent
		// chance.
		if (tickA % 200 == 0)
		{
			int n = (GameCanvas.random.nextInt() >>> 1) % 100;
			
			if (n < 40)
			{
				sprites[3].setAction(0);
			}
			else
			{
				sprites[3].setAction(9);
			}
		}
		if (tickA % 300 == 0)
		{
			int n = (GameCanvas.random.nextInt() >>> 1) % 100;
			
			if (n < 20)
			{
				sprites[0].setAction(2);
			}
			else
			{
				sprites[0].setAction(8);
			}
			tickA = 0;
		}
		tickB++;
		
		// Sprite 5 rerolls every 60 calls and sprite 4 every 100, each with an even chance between
		// its two actions.
		if (tickB % 60 == 0)
		{
			int n = (GameCanvas.random.nextInt() >>> 1) % 100;
			
			if (n < 50)
			{
				sprites[5].setAction(10);
			}
			else
			{
				sprites[5].setAction(0);
			}
			tickB = 0;
		}
		tickC++;
		if (tickC % 100 == 0)
		{
			int n = (GameCanvas.random.nextInt() >>> 1) % 100;
			if (n < 50)
			{
				sprites[4].setAction(11);
			}
			else
			{
				sprites[4].setAction(6);
			}
			tickC = 0;
		}
		if (returning == false)
		{
			// The walker goes 24 steps back, from (235,330) to (163,282) at 3 and 2 per step;
			// walkerX must land exactly on this value, so walkSpeedX has to stay a whole divisor
			// of the distance.
			if (walkerX == spawnPoints[7][0] - walkSpeedX * 24)
			{
				if (sprites[7].getAction() != 4)
				{
					sprites[7].setAction(4);
				}
				// At each end the walker stands with a fixed action; every 40 waiting calls it has
				// a 50 percent chance to turn, and pauseTimer keeps counting when it does not.
				pauseTimer++;
				if (pauseTimer % 40 == 0)
				{
					int n = (GameCanvas.random.nextInt() >>> 1) % 100;
					if (n < 50)
					{
						pauseTimer = 0;
						returning = true;
					}
				}
			}
			else
			{
				if (sprites[7].getAction() != 5)
				{
					sprites[7].setAction(5);
				}
				// Going out lowers both x and y together, so the walker moves along a diagonal.
				walkerX -= walkSpeedX;
				walkerY -= walkSpeedY;
			}
		}
		else
		{
			if (walkerX == spawnPoints[7][0])
			{
				if (sprites[7].getAction() != 0)
				{
					sprites[7].setAction(0);
				}
				pauseTimer++;
				if (pauseTimer % 40 == 0)
				{
					int n = (GameCanvas.random.nextInt() >>> 1) % 100;
					if (n < 50)
					{
						pauseTimer = 0;
						returning = false;
					}
				}
			}
			else
			{
				if (sprites[7].getAction() != 1)
				{
					sprites[7].setAction(1);
				}
				walkerX += walkSpeedX;
				walkerY += walkSpeedY;
			}
		}
		// Sprite 8 rerolls every 100 calls: a roll under 30 picks action 11, otherwise action 6.
		tickD++;
		
		if (tickD % 100 == 0)
		{
			int n = (GameCanvas.random.nextInt() >>> 1) % 100;
			
			if (n < 30)
			{
				sprites[8].setAction(11);
			}
			else
			{
				sprites[8].setAction(6);
			}
			tickD = 0;
		
		}
	
	}

}
