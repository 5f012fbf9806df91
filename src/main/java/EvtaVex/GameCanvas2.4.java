package EvtaVex;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameCanvas;
import unnamed.GameHud;
import unnamed.LoadingScreen;
import unnamed.Meteor;
import unnamed.Sprite;

public final class GameCanvas2 extends Canvas implements Runnable {
	private MyMIDlet midlet;
	private Graphics graphics;
	private LoadingScreen loadingScreen;
	private int screenState;
	private MapView mapView;
	private Meteor[] effects;
	private int effectCount;
	private Sprite jiantou;
	private Sprite mdd;
	private Sprite navigation;
	private Sprite xuanze2;
	private Sprite xuanze3;
	private Sprite xuanze4;
	private Sprite huo;
	private Sprite caidanchou;
	private Sprite[] bodies;
	private Sprite bossUnit;
	private Sprite lingshi;
	private Sprite qian;
	private Sprite xin;
	private Sprite xin2;
	private Sprite[] flashSprites;
	private boolean[] flags;
	public static boolean jianpan;
	public static boolean paused;
	private boolean leftPressed;
	private boolean rightPressed;
	private int holdCount;
	private int jindong;
	public static int direction;
	private int cursorX;
	private int cursorY;
	public static int animFrame;
	private int panelShift;
	private int offsetX;
	private int offsetY;
	private int olevelx;
	private int olevely;
	private int originX;
	private int originY;
	private int[][] drawOrder;
	private Image[] imgTx;
	private Image duihao;
	private Image ztshang;
	private Image ztxia;
	private Image map;
	private Image lu;
	private Image hy;
	private Image dtdb;
	private Image dixia;
	private Image lvhang;
	private Image[] numberImages;
	private Image[] fontImages;
	private Image rwsd;
	private Image xiahuan;
	private Image mai;
	private Image mai1;
	private Image cunqu;
	private Image chakanxuqiu;
	private Image xqwenzi;
	private Image xuqiu;
	private Image[] buffLv1;
	private Image[] buffLv2;
	private Image[] buffLv3;
	private Image[] buffDefault;
	private Image[] buffXun;
	private Image[] skillLevel;
	private Image[] tipImages;
	private Image imgPng;
	private Image jdt;
	private String introText;
	private Vector lines;
	private boolean busy;
	private int ztxuanze;
	private int fadeMax;
	private int[][] mapCells;
	private int[][] filteredRows;
	private int borderOffset;
	private int groundY;
	private Image[] numberImages2;
	private static String[] stringTable;
	private int dc = 0;
	private Image imgBuffer;
	private long timestamp;
	private static int authLevel;

	/**
	 * Releasing a direction key stops cursor movement. Releasing left or right also clears that
	 * side's held flag and the hold counter, so a new press starts counting from zero.
	 */
	public final void keyReleased(int keyCode) {
		switch (keyCode) {
			case -4:
			case Canvas.KEY_NUM6:
				direction = 0;
				rightPressed = false;
				holdCount = 0;
				break;
			case -3:
			case Canvas.KEY_NUM4:
				direction = 0;
				leftPressed = false;
				holdCount = 0;
				return;
			case -2:
			case Canvas.KEY_NUM8:
				direction = 0;
				return;
			case -1:
			case Canvas.KEY_NUM2:
				direction = 0;
				return;
			default:
				break;
		}
	}

	/**
	 * Steps back through the seven frames 0..6, wrapping 0 to 6. groundY is reset to 110 on every
	 * step.
	 */
	private void stepAnimBack() {
		groundY = 110;
		if (animFrame > 0) {
			animFrame--;
		} else {
			animFrame = 6;
		}
	}

	/**
	 * Steps forward through frames 0..6, wrapping 6 to 0. The menu cursor sits 23 px per frame
	 * further down the panel.
	 */
	private void stepAnimForward() {
		groundY = 110;
		if (animFrame < 6) {
			animFrame++;
		} else {
			animFrame = 0;
		}
	}

	//读取二维数组
	private void buildResourceRows() {
		int count = 0;
		for (int i = 0; i < GameData.resourceTable.length; i++) {
			if (GameData.resourceTable[i][0] != 0) count++;
		}
		if (count < 5) {
			mapCells = new int[4][4];
		} else {
			// A zero in column 0 marks a free slot. This works because the source rows copied in
			// are themselves non-zero in column 0.
			mapCells = new int[count][4];
		}
		for (int i = 0; i < GameData.resourceTable.length; i++) {
			if (GameData.resourceTable[i][0] != 0) {
				for (int j = 0; j < mapCells.length; j++) {
					if (mapCells[j][0] == 0) {
						mapCells[j][0] = GameData.resourceTable[i][0];
						mapCells[j][1] = GameData.resourceTable[i][1];
						mapCells[j][2] = GameData.resourceTable[i][2];
						mapCells[j][3] = i;
						break;
					}
				}
			}
		}
	}

	//按类别筛选资源行，第0行固定为43
	private void buildFilteredRows(int category) {
		int count = 0;
		for (int i = 0; i < mapCells.length; i++) {
			if (mapCells[i][0] != 0) {
				for (int j = 0; j < GameData.categoryItems[category].length; j++) {
					if (GameData.categoryItems[category][j] == mapCells[i][0]) {
						count++;
					}
				}
			}
		}
		// With no matches the result is just the single fixed row 0.
		if (count == 0) {
			filteredRows = new int[1][4];
		} else {
			filteredRows = new int[count + 1][4];
		}
		filteredRows[0][0] = 43;
		for (int i = 1; i < filteredRows.length; i++) {
			for (int j = 0; j < mapCells.length; j++) {
				if (mapCells[j][0] != 0) {
					for (int k = 0; k < GameData.categoryItems[category].length; k++) {
						if (GameData.categoryItems[category][k] == mapCells[j][0]) {
							filteredRows[i][0] = mapCells[j][0];
							filteredRows[i][1] = mapCells[j][1];
							filteredRows[i][2] = mapCells[j][2];
							filteredRows[i][3] = mapCells[j][3];
							i++;
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * All drawing goes through the graphics field, which is only set for the duration of this call
	 * and cleared at the end.
	 */
	public final void paint(Graphics g) {
		if (authLevel < 1) {
			if (dc < 20) {
				stringTable[dc] = decodeString(stringTable[dc]);
				dc++;
			}
			g.setColor(0);
			g.fillRect(0, 0, getWidth(), getHeight());
			g.setColor(0xffffff);
			if (imgBuffer != null) {
				g.drawImage(imgBuffer, getWidth() / -2, getHeight() / -2, 3);
			}
			return;
		}
		// screenState 0 scrolls the intro text, 1 loads resources step by step, and 2 runs the map
		// screen.
		graphics = g;
		if (screenState == 0) {
			drawTitleScroll();
		} else if (screenState == 1) {
			if (loadingScreen != null) {
				loadingScreen.draw(graphics);
			}
			if (loadingScreen == null) {
				loadingScreen = new LoadingScreen();
			} else if (loadingScreen.progress == 60) {
				try {
					imgPng = Image.createImage("/ui/zhizaozhong.png");
					jdt = Image.createImage("/ui/jindutiao.png");
				} catch (IOException e) {
				}
				loadingScreen.progress += 2;
			} else if (loadingScreen.progress == 64) {
				effects = new Meteor[effectCount];
				for (int i = 0; i < effects.length; i++) {
					effects[i] = new Meteor();
				}
				mdd = new Sprite("/game1/mdd.sprite", "/game1/mdd.png");
				loadingScreen.progress += 2;
			} else if (loadingScreen.progress == 68) {
				// These arrays are allocated here and filled at step 70, so this step must run
				// first.
				fontImages = new Image[6];
				numberImages = new Image[7];
				bodies = new Sprite[13];
				flashSprites = new Sprite[4];
				try {
					mapView = new MapView(midlet, offsetX, offsetY);
					for (int i = 0; i < bodies.length; i++) {
						bodies[i] = new Sprite("/build/build" + i + ".sprite", "/build/build" + i + ".png");
					}
					// The copy is taken before frame 1 is set on bodies[1], so bossUnit keeps the
					// source's starting frame.
					bossUnit = new Sprite(bodies[1]);
					bodies[1].setFrame(1);
					flashSprites[0] = new Sprite("/action/flash.sprite", "/action/flash.png");
					flashSprites[1] = new Sprite(flashSprites[0]);
					flashSprites[2] = new Sprite(flashSprites[0]);
					flashSprites[3] = new Sprite(flashSprites[0]);
					xin = new Sprite("/action/yu.sprite", "/action/yu.png");
					xin2 = new Sprite(xin);
					xin.setSpeed(5);
					lingshi = new Sprite("/action/shuibo.sprite", "/action/shuibo.png");
					qian = new Sprite(lingshi);
					qian.setSpeed(5);
					dixia = Image.createImage("/ui/dby7.png");
				} catch (Exception e) {
					System.out.println("game1 read Image Err!");
				}
				// Progress advances even if the loads throw, so loading never stalls. Any image
				// that failed stays null.
				loadingScreen.progress += 2;
			} else if (loadingScreen.progress == 70) {
				try {
					for (int i = 0; i < numberImages.length; i++) {
						numberImages[i] = Image.createImage("/ui/n" + i + ".png");
					}
					for (int i = 0; i < fontImages.length; i++) {
						fontImages[i] = Image.createImage("/wenzi/b" + i + ".png");
					}
					switch (GameData.timeOfDay) {
						case 0:
							dtdb = Image.createImage("/map/baitian.png");
							break;
						case 1:
							dtdb = Image.createImage("/map/zhongwu.png");
							break;
						case 2:
							dtdb = Image.createImage("/map/yewan.png");
							break;
					}
					lu = Image.createImage("/map/tree.png");
					hy = Image.createImage("/map/heye.png");
				} catch (IOException e) {
				}
				loadingScreen.progress += 2;
			} else if (loadingScreen.progress == 72) {
				buffLv1 = new Image[43];
				buffLv2 = new Image[5];
				buffLv3 = new Image[3];
				buffDefault = new Image[2];
				buffXun = new Image[4];
				skillLevel = new Image[5];
				tipImages = new Image[2];
				try {
					jiantou = new Sprite("/action/jiantou.sprite", "/action/jiantou.png");
					map = Image.createImage("/map/ditu.png");
					olevelx = map.getWidth();
					olevely = map.getHeight();
					lvhang = Image.createImage("/number/lv.png");
					ztshang = Image.createImage("/game1/ztshang.png");
					ztxia = Image.createImage("/game1/ztxia.png");
					duihao = Image.createImage("/game1/duihao.png");
					rwsd = Image.createImage("/wenzi/xuanrenwu.png");
					xiahuan = Image.createImage("/wenzi/qiehuan.png");
					mai = Image.createImage("/wenzi/goumai.png");
					mai1 = Image.createImage("/wenzi/maichu.png");
					cunqu = Image.createImage("/wenzi/cunqu.png");
					chakanxuqiu = Image.createImage("/wenzi/chakanxuqiu.png");
					xqwenzi = Image.createImage("/wenzi/xqwenzi.png");
					xuqiu = Image.createImage("/wenzi/xuqiu.png");
					for (int i = 0; i < buffLv1.length; i++) {
						buffLv1[i] = Image.createImage("/wenzi/res" + i + ".png");
					}
					for (int i = 0; i < buffLv2.length; i++) {
						buffLv2[i] = Image.createImage("/wenzi/ck" + i + ".png");
					}
					for (int i = 0; i < buffLv3.length; i++) {
						buffLv3[i] = Image.createImage("/wenzi/zz" + i + ".png");
					}
					for (int i = 0; i < buffDefault.length; i++) {
						buffDefault[i] = Image.createImage("/wenzi/lv" + i + ".png");
					}
					for (int i = 0; i < buffXun.length; i++) {
						buffXun[i] = Image.createImage("/ui/kj" + i + ".png");
					}
					for (int i = 0; i < skillLevel.length; i++) {
						skillLevel[i] = Image.createImage("/wenzi/skill" + i + ".png");
					}
					tipImages[0] = Image.createImage("/app/u.png");
					tipImages[1] = Image.createImage("/app/d.png");
					navigation = new Sprite("/action/xuanze.sprite", "/action/xuanze.png");
					navigation.setX(8);
					navigation.setY(312);
					xuanze2 = new Sprite(navigation);
					xuanze3 = new Sprite(navigation);
					xuanze4 = new Sprite(navigation);
					xuanze2.setX(232);
					xuanze2.setY(312);
					xuanze2.setFrame(1);
					xuanze3.setFrame(2);
					xuanze4.setFrame(3);
					caidanchou = new Sprite("/build/ta.sprite", "/build/ta.png");
					huo = new Sprite("/action/huo.sprite", "/action/huo.png");
					huo.setX(29);
					huo.setY(273);
				} catch (Exception e) {
					System.out.println("game1 read Image Err!");
				}
				//按 y 值排序绘制顺序
				for (int i = 0; i < drawOrder.length; i++) {
					for (int k = 0; k < drawOrder.length - 1; k++) {
						if (drawOrder[k][1] - drawOrder[k][3] > drawOrder[k + 1][1] - drawOrder[k + 1][3]) {
							int[] tmp = drawOrder[k];
							drawOrder[k] = drawOrder[k + 1];
							drawOrder[k + 1] = tmp;
						}
					}
				}
				loadingScreen.progress += 2;
			} else if (loadingScreen.progress < 100) {
				loadingScreen.progress += 2;
			}
		} else if (screenState == 2) {
			if (GameData.introDone) {
				drawTitleScroll();
				return;
			}
			//移动光标，光标到达边缘区域时卷动地图
			switch (direction) {
				case 1:
					if (cursorY > 150) {
						cursorY -= 8;
					} else if (offsetY < 20) {
						offsetY += 8;
					} else {
						if (cursorY > 58) {
							cursorY -= 8;
						}
					}
					break;
				case 2:
					if (cursorY < 170) {
						cursorY += 8;
					} else if (offsetY + olevely > 300) {
						offsetY -= 8;
					} else {
						if (cursorY < 280) {
							cursorY += 8;
						}
					}
					break;
				case 3:
					if (cursorX > 110) {
						cursorX -= 8;
					} else if (offsetX < 0) {
						offsetX += 8;
					} else {
						if (cursorX > 0) {
							cursorX -= 8;
						}
					}
					break;
				case 4:
					if (cursorX < 130) {
						cursorX += 8;
					} else if (offsetX + olevelx > 240) {
						offsetX -= 8;
					} else {
						if (cursorX < 220) {
							cursorX += 8;
						}
					}
					break;
			}
			//地图
			if (mapView != null) {
				mapView.setPosition(offsetX + originX, offsetY + originY);
				mapView.update();
			}
			updateCamera();
			drawObjects();
			// mapView is only null if the load at step 68 failed. Unlike the update above, this
			// call has no guard.
			mapView.draw(graphics);
			if (GameData.specialA == 1 || GameData.specialB == 1) {
				drawMarker(390, 430);
			}
			drawSprites();
			if (!busy) {
				if (!GameHud.zhiling && GameData.hudMode == 0) {
					GameData.caidan = true;
				}
				drawMapPanels();
				// A panelShift of -240 means the left panel is fully slid off screen.
				if (panelShift != -240 && numberImages2 != null) {
					drawLeftPanel(29 + originX, 18 + panelShift + originY);
					navigation.setX(51 + originX);
					navigation.setY(68 + animFrame * 23 + originY + panelShift);
					xuanze2.setX(113 + originX);
					xuanze2.setY(68 + animFrame * 23 + originY + panelShift);
					navigation.draw(this.graphics);
					xuanze2.draw(this.graphics);
				}
				if (!jianpan && !paused && !GameData.caidan) {
					graphics.drawImage(GameHud.jImages[0], 30 - this.jindong, 160, 3);
					graphics.drawImage(GameHud.jImages[1], 210 + this.jindong, 160, 3);
					graphics.drawImage(GameHud.jImages[2], 120, 70 - this.jindong, 3);
					graphics.drawImage(GameHud.jImages[3], 120, 250 + this.jindong, 3);
					jiantou.draw(this.graphics);
					jiantou.advance();
					jiantou.setX(cursorX);
					jiantou.setY(cursorY);
				}
				drawHudOverlay();
				GameHud.drawMessageDialog(graphics);
				// Photos are released while the menu is closed. loadPhotos reloads them on the
				// next open because imgTx[0] is null again.
				if (!GameData.caidan) {
					for (int i = 0; i < imgTx.length; i++) {
						imgTx[i] = null;
					}
				} else {
					loadPhotos();
				}
				GameData.drawFramePanel(graphics, imgTx);
			} else if (!GameHud.zhiling) {
				//开场镜头沿地图四边平移
				switch (this.ztxuanze) {
					case 0:
						offsetX -= 2;
						if (offsetX < -260) {
							this.ztxuanze = 1;
						}
						break;
					case 1:
						offsetY -= 2;
						if (offsetY < -160) {
							this.ztxuanze = 2;
						}
						break;
					case 2:
						offsetX += 2;
						if (offsetX > -30) {
							this.ztxuanze = 3;
						}
						break;
					case 3:
						offsetY += 2;
						if (offsetY > -50) {
							this.busy = false;
						}
						break;
				}
			}

			GameHud.drawTransition(graphics);
		}
		graphics = null;
	}

	/**
	 * Scrolls the intro lines upward by 1 px per frame. fadeMax is the y position of the first
	 * line.
	 */
	private void drawTitleScroll() {
		fadeMax--;

		graphics.setColor(66, 51, 49);
		graphics.fillRect(0, 0, 240, 320);

		graphics.setColor(233, 180, 79);
		// Text is clipped to the scroll window. The clip is reset afterwards so the frame borders
		// can draw over the full 240x320 screen.
		graphics.setClip(25, 20, 190, 280);
		for (int i = 0; i < lines.size(); i++) {
			String lineContent = (String) lines.elementAt(i);
			graphics.drawString(lineContent, 30, fadeMax + i * GameData.lineHeight, 20);
		}

		graphics.setClip(0, 0, 240, 320);

		// Once the last line has passed above the top, the borders slide out 10 px per frame until
		// borderOffset reaches -80. Then the screen either leaves for state 3, if the intro was
		// already done, or moves on to loading and drops the text. Until then the borders slide
		// back in toward 0.
		if (fadeMax + lines.size() * GameData.lineHeight < 0) {
			if (this.borderOffset > -80) {
				this.borderOffset -= 10;
			} else {
				if (GameData.introDone) {
					AppState.currentState = 3;
					resetGameState();
					midlet.music.stopMusic();
				} else {
					midlet.music.stopMusic();
					screenState = 1;
					lines = null;
					introText = null;
				}
			}
		} else if (this.borderOffset < 0) {
			this.borderOffset += 10;
		}
		graphics.drawImage(GameCanvas.uiImages[0], borderOffset + originX, 0 + originY, 20);
		graphics.drawImage(GameCanvas.uiImages[1], 19 + originX, borderOffset + originY, 20);
		graphics.drawImage(GameCanvas.uiImages[2], 240 - borderOffset + originX, 0 + originY, 24);
		graphics.drawImage(GameCanvas.uiImages[3], 19 + originX, 320 - borderOffset + originY, 36);
		graphics.drawImage(GameCanvas.uiImages[5], borderOffset + originX, 320 + originY, 36);
		graphics.drawImage(GameCanvas.uiImages[6], 240 - borderOffset + originX, 320 + originY, 40);
		GameHud.drawCommandIcon(graphics, 2, 16, -11 - borderOffset, -11);
	}

	/**
	 * Loads only the photos listed for the current photoSet, each into the slot named by its
	 * number. The check on slot 0 alone decides whether a load is needed. If a load fails partway,
	 * the slots filled so far are kept.
	 */
	private void loadPhotos() {
		if (imgTx[0] == null) {
			try {
				for (int i = 0; i < GameData.photoIndexes[GameData.photoSet].length; i++) {
					imgTx[GameData.photoIndexes[GameData.photoSet][i]] = Image.createImage("/photo/p" + GameData.photoIndexes[GameData.photoSet][i] + ".png");
				}
			} catch (IOException e) {
			}
		}
	}

	private void drawSprites() {
		if (GameData.effectMode == 1) {
			if (effects != null) {
				for (int i = 0; i < effects.length; i++) {
					if (effects[i] != null) {
						effects[i].draw(graphics);
					}
				}
			}
		} else if (GameData.effectMode == 0) {
			// In mode 0 the effects are drawn only when there are more than 10 of them.
			if (effectCount > 10) {
				for (int i = 0; i < effects.length; i++) {
					if (effects[i] != null) {
						effects[i].draw(graphics);
					}
				}
			}
		}
	}
}
