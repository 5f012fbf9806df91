/*
 * Shows a scrollable world map where the player picks one of eleven locations and confirms entry.
 * In state 0, each paint steps a LoadingScreen's progress by 5 and loads the images when progress
 * reaches 60. A key press at 100 starts menu music and a transition, then switches to state 1. In
 * state 1, keyPressed changes selected and confirmOpen, updateScene pans the camera toward
 * targets[selected] and animates clouds, bobbing and the photo, and paint draws the map shifted by
 * the camera. Confirming sets Constants.currentState to 8 or 9, and also sets GameData fields in
 * the second case.
 */
package EvtaVex;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameCanvas;
import unnamed.GameHud;
import unnamed.LoadingScreen;
import unnamed.Sprite;

public final class MapCanvas extends Canvas
{
    private MyMIDlet midlet;
    private Graphics graphics;
    private LoadingScreen loader;
    private Sprite markerSprite;
    /**
     * 0 while loading, 1 once the map is interactive; both paint and keyPressed branch on it.
     */
    private int state = 0;
    private Image mapImage;
    private Image titleImage;
    private Image[] nameImages;
    private Image wordImage;
    private Image cloudImage;
    private Image[] iconImages;
    /**
     * Camera position for each location, indexed by selected; updateScene eases cameraX/cameraY
     * toward the current row, and the map is drawn at minus these values. It needs a row for every
     * index selected can reach, which is bounded by nameImages.length.
     */
    private final int[][] targets = 
    { 
            { 155, 75 }, 
            { 195, -45 }, 
            { 130, -45 }, 
            { 35, -90 }, 
            { -15, 30 },
            { 270, 30 },
            { 270, -90 }, 
            { 50, -20 }, 
            { 275, 75 }, 
            { 30, 90 }, 
            { 215, -90 },
    };
    private Image photo;
    /**
     * Map-space position of each location's icon, also used to place the destination marker 20
     * pixels above it; screen position is coords minus the camera, e.g. location 0 at (280,250)
     * with its camera target (155,75) lands at (125,175).
     */
    private final int[][] coords = 
    { 
            { 280, 250 }, 
            { 323, 125 },
            { 257, 125 }, 
            { 160, 35 }, 
            { 88, 166 }, 
            { 418, 180 }, 
            { 460, 68 }, 
            { 175, 120 },
            { 430, 245 }, 
            { 155, 265 }, 
            { 347, 26 } 
        };
    /**
     * Hint text scrolled through the bottom bar by paint.
     */
    private String scrollText = "左右移动可以选择想要去的地方，按5键可进入场景，如果您的身上有任务，在地图中将会有“目的地”的提示哦！";
    /**
     * Left edge of the scrolling hint; it is reset to 195 once the text has fully left the visible
     * bar.
     */
    private int scrollX = 160;
    /**
     * Bob amount, moved by updateScene between -9 and 1; it shifts icons vertically and the word
     * image and arrows horizontally.
     */
    private int bobOffset;
    /**
     * Index of the highlighted location, 0 to nameImages.length - 1; it indexes targets,
     * nameImages and the photo slide choice.
     */
    private int selected;
    private int tick;
    private boolean bobDown;
    /**
     * Horizontal map-space offsets of the five clouds, each moved and wrapped by updateScene;
     * cloudE starts at the default 0.
     */
    private int cloudA = 500;
    private int cloudB = 500;
    private int cloudC = 10;
    private int cloudD = 0;
    private int cloudE;
    /**
     * Screen x of the photo, slid by updateScene in steps of 10 toward 0 or 100 depending on the
     * selection.
     */
    private int photoX = 100;
    /**
     * True while the enter-confirmation box is shown; it freezes camera panning and changes what
     * the keys do.
     */
    private boolean confirmOpen;
    /**
     * Current camera origin in map space, starting at (195,-75) and eased toward
     * targets[selected].
     */
    private int cameraX = 195;
    private int cameraY = -75;

    public MapCanvas(MyMIDlet midlet)
    {
        this.midlet = midlet;
    }

    @Override
    public final void pointerPressed(int x, int y)
    {
    }

    @Override
    public final void pointerReleased(int x, int y)
    {
    }

    // -6/-7: left/right soft key, -5: fire, -3/-4: left/right
    @Override
    public final void keyPressed(int key)
    {
        // While this check returns true, every key press is ignored.
        if (GameCanvas2.verifyCheck9())
        {
            return;
        }
        if (state == 0)
        {
            // In the loading state, keys do nothing until progress reaches 100.
            if (loader.progress == 100)
            {

                // Menu music is only loaded and started when the volume is above 0.
                if (GameData.volume > 0)
                {
                    midlet.music.loadMusic("menu");
                    midlet.music.playMusic();
                    midlet.music.applyVolume();
                }
                GameHud.transitionActive = true;
                GameHud.transitionType = 0;
                // The loader is dropped here; paint in state 1 never uses it.
                loader = null;
                state = 1;
            }
        }
        else if (state == 1)
        {
            // An open message dialog takes all keys: the three accept keys close it, and nothing
            // else happens on this press.
            if (GameHud.dialogActive)
            {
                switch (key)
                {
                    case -6:

                    case -5:

                    case Canvas.KEY_NUM5:
                        GameHud.dialogActive = false;
                        break;
                }
            }
            else
            {
                if (confirmOpen)
                {
                    switch (key)
                    {
                        // The right soft key cancels the box and returns to choosing.
                        case -7:

                            confirmOpen = false;
                            break;

                        case -6:

                        case -5:

                        case Canvas.KEY_NUM5:

                            switch (selected)
                            {
                                case 0:

                                    // Location 0 goes to game state 8; the others store selected -
                                    // 1 in battlePlace and go to state 9.
                                    midlet.music.stopMusic();
                                    Constants.currentState = 8;
                                    break;

                                case 1:

                                case 2:

                                case 3:

                                case 4:

                                case 5:

                                case 6:

                                case 7:

                                case 8:

                                case 9:

                                case 10:
                                    // Locations 1 to 10 map to battlePlace 0 to 9, e.g. selected 3
                                    // gives battlePlace 2; mapIndex restarts at 0.
                                    GameData.battlePlace = selected - 1;
                                    GameData.mapIndex = 0;
                                    midlet.music.stopMusic();
                                    Constants.currentState = 9;
                                    break;
                            }
                            break;
                    }
                }
                else
                {
                    switch (key)
                    {
                        case -3:

                        case Canvas.KEY_NUM4:

                            // Left wraps around: from location 0 the selection jumps to the last
                            // index, 10 with the eleven names. nameImages is filled during
                            // loading, before state 1 is reached.
                            if (selected > 0)
                            {
                                selected--;
                            }
                            else
                            {
                                selected = nameImages.length - 1;
                            }
                            break;

                        case -4:

                        case Canvas.KEY_NUM6:

                            // Right wraps from the last location back to 0.
                            if (selected < nameImages.length - 1)
                            {
                                selected++;
                            }
                            else
                            {
                                selected = 0;
                            }
                            break;

                        case -6:

                        case -5:

                        case Canvas.KEY_NUM5:
                            // In this mode a sideQuestState of 1 only lets location 1 through and 2
                            // only lets location 0; other locations show dialog 19 or 21, and any
                            // other count blocks entry.
                            if (GameData.tutorialMode)
                            {
                                if (GameData.sideQuestState == 1)
                                {
                                    if (selected != 1)
                                    {
                                        GameHud.dialogActive = true;
                                        GameHud.dialogIndex = 19;
                                        break;
                                    }
                                }
                                else if (GameData.sideQuestState == 2)
                                {
                                    if (selected != 0)
                                    {
                                        GameHud.dialogActive = true;
                                        GameHud.dialogIndex = 21;
                                        break;
                                    }
                                }
                                else
                                {
                                    break;
                                }
                            }
                            // Reached outside tutorial mode, or when the tutorial gate lets the
                            // current selection through.
                            confirmOpen = true;
                            break;
                    }
                }
            }
        }
    }

    @Override
    public final void keyReleased(int key)
    {
    }

    @Override
    public final void paint(Graphics graphic)
    {
        // The Graphics is held only for this call and cleared at the end, so no reference outlives
        // the paint.
        this.graphics = graphic;

        if (state != 0)
        {
            // Draw order sets the layering: waves, map, icons, markers, clouds, photo, HUD frame,
            // text, confirmation box, then dialog and transition on top.
            GameHud.drawWaves(this.graphics);

            // The map is drawn at minus the camera, so every map-space coordinate below is shifted
            // the same way.
            this.graphics.drawImage(mapImage, -cameraX, -cameraY, Graphics.TOP | Graphics.LEFT);
            
            for (int i = 0; i < iconImages.length; i++)
            {
                // Icons are centred on their coords and bob up and down with bobOffset.
                this.graphics.drawImage(iconImages[i], coords[i][0] - cameraX, coords[i][1] - cameraY + bobOffset, Graphics.VCENTER | Graphics.HCENTER);
            }

            // With a quest in state 1, a marker is drawn over each taken quest's destination; the
            // shared sprite advances one frame per marker drawn, so two markers advance it twice
            // per paint.
            if (GameData.sideQuestState == 1 || GameData.mainQuestState == 1)
            {
                if (GameData.mainQuestTaken)
                {
                    // The marker index is 1-based, so mainQuestId and sideQuestId must be at
                    // least 1 here.
                    markerSprite.setX(coords[GameData.mainQuestPlaces[GameData.mainQuestId - 1]][0] - cameraX);
                    markerSprite.setY(coords[GameData.mainQuestPlaces[GameData.mainQuestId - 1]][1] - 20 - cameraY);
                    markerSprite.nextFrame();
                    markerSprite.paint(this.graphics);
                }
                if (GameData.sideQuestTaken)
                {
                    markerSprite.setX(coords[GameData.sideQuestPlaces[GameData.sideQuestId - 1]][0] - cameraX);
                    markerSprite.setY(coords[GameData.sideQuestPlaces[GameData.sideQuestId - 1]][1] - 20 - cameraY);
                    markerSprite.nextFrame();
                    markerSprite.paint(this.graphics);
                }
            }
            else if (GameData.sideQuestState == 2 || GameData.mainQuestState == 2)
            {
                // In quest state 2 the marker always points at location 0.
                markerSprite.setX(coords[0][0] - cameraX);
                markerSprite.setY(coords[0][1] - 20 - cameraY);
                markerSprite.nextFrame();
                markerSprite.paint(this.graphics);
            }

            // Clouds use map-space positions, so they pan with the camera while drifting at their
            // own rates.
            this.graphics.drawImage(cloudImage, -cameraX + cloudA, -cameraY + 35, Graphics.TOP | Graphics.LEFT);
            this.graphics.drawImage(cloudImage, -cameraX + cloudE, -cameraY + 70, Graphics.TOP | Graphics.LEFT);
            this.graphics.drawImage(cloudImage, -cameraX + cloudB, -cameraY + 120, Graphics.TOP | Graphics.LEFT);
            this.graphics.drawImage(cloudImage, -cameraX + cloudC, -cameraY + 190, Graphics.TOP | Graphics.LEFT);
            this.graphics.drawImage(cloudImage, -cameraX + cloudD, -cameraY + 270, Graphics.TOP | Graphics.LEFT);
            // The photo is placed in screen space at a fixed y of 156.
            this.graphics.drawImage(photo, photoX, 156, Graphics.TOP | Graphics.LEFT);

            // HUD frame pieces go at fixed screen positions for a 240x320 layout.
            this.graphics.drawImage(GameCanvas.uiImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);
            this.graphics.drawImage(GameCanvas.uiImages[1], 19, 0, Graphics.TOP | Graphics.LEFT);
            this.graphics.drawImage(GameCanvas.uiImages[2], 240, 0, Graphics.TOP | Graphics.RIGHT);
            this.graphics.drawImage(GameCanvas.uiImages[3], 19, 320, Graphics.BOTTOM | Graphics.LEFT);
            this.graphics.drawImage(GameCanvas.uiImages[4], 120, 310, Graphics.BOTTOM | Graphics.HCENTER);

            // The scroll moves 2 pixels per paint, not per updateScene call. Example: for text 300
            // pixels wide, it resets to 195 once scrollX drops below -260.
            scrollX -= 2;

            if (scrollX + GameData.gameFont.stringWidth(scrollText) < 40)
            {
                scrollX = 195;
            }

            this.graphics.setColor(0xFFFFFF);
            // The clip limits the text to the bar between x 48 and 192; the full-screen clip is
            // restored right after so later drawing is not cut.
            this.graphics.setClip(48, 277, 144, 22);
            this.graphics.drawString(scrollText, scrollX, 295, Graphics.BASELINE | Graphics.LEFT);
            this.graphics.setClip(0, 0, 240, 320);

            this.graphics.drawImage(GameCanvas.uiImages[5], 0, 320, Graphics.BOTTOM | Graphics.LEFT);
            this.graphics.drawImage(GameCanvas.uiImages[6], 240, 320, Graphics.BOTTOM | Graphics.RIGHT);

            this.graphics.drawImage(titleImage, 120, 10, Graphics.TOP | Graphics.HCENTER);
            this.graphics.drawImage(wordImage, 122 + bobOffset, 250, Graphics.TOP | Graphics.HCENTER);
            // The selected location's name image goes over the title image.
            this.graphics.drawImage(nameImages[selected], 120, 23, Graphics.TOP | Graphics.HCENTER);

            // The two arrow images bob in opposite directions around x 55 and 185.
            this.graphics.drawImage(GameHud.jImages[0], 55 - bobOffset, 31, Graphics.VCENTER | Graphics.HCENTER);
            this.graphics.drawImage(GameHud.jImages[1], 185 + bobOffset, 31, Graphics.VCENTER | Graphics.HCENTER);

            if (confirmOpen)
            {
                GameHud.drawCommandIcon(graphic, 1, 0, 11, -11);
                GameHud.drawCommandIcon(graphic, 2, 2, -11, -11);
                String info = "是否真的要进入?";

                graphics.setColor(0x773140);
                // Three nested rectangles frame the prompt: widths are text width plus 8, 6 and 2,
                // heights are font height plus 10, 8 and 4, all around text whose top is at 160
                // minus the font height.
                graphics.fillRect(120 - GameData.gameFont.stringWidth(info) / 2 - 1 - 4, 160 - GameData.fontHeight - 5, GameData.gameFont.stringWidth(info) + 8, GameData.fontHeight + 10);
                graphics.setColor(0xbe764f);
                graphics.fillRect(120 - GameData.gameFont.stringWidth(info) / 2 - 1 - 3, 160 - GameData.fontHeight - 4, GameData.gameFont.stringWidth(info) + 6, GameData.fontHeight + 8);
                graphics.setColor(0x4c2936);
                graphics.fillRect(120 - GameData.gameFont.stringWidth(info) / 2 - 2, 160 - GameData.fontHeight - 2, GameData.gameFont.stringWidth(info) + 2, GameData.fontHeight + 4);
                graphics.setColor(0xe9b461);
                graphics.drawString(info, 120, 160 - GameData.fontHeight, Graphics.TOP | Graphics.HCENTER);
            }
            else
            {
                // Without the box, only one command icon is shown.
                GameHud.drawCommandIcon(graphic, 1, 4, 11, -11);
            }
            GameHud.drawMessageDialog(this.graphics);
            GameHud.drawTransition(this.graphics);

        }
        else
        {
            if (loader != null)
            {
                // Nothing is drawn on the very first paint, because the loader is only created
                // below.
                loader.draw(this.graphics);
            }
            if (loader == null)
            {
                // The first paint creates the loader; after that its progress advances by 5 on
                // each paint until it reaches 100.
                loader = new LoadingScreen();
            }
            else if (loader.progress == 60)
            {
                // Progress has to land on exactly 60 for this branch to run, so all images are
                // loaded in a single paint.
                nameImages = new Image[11];
                iconImages = new Image[11];

                try
                {
                    markerSprite = new Sprite("/game1/mdd.sprite", "/game1/mdd.png");
                    photo = Image.createImage("/photo/p0.png");
                    mapImage = Image.createImage("/miniMap/xiaoditu.png");
                    titleImage = Image.createImage("/ui/dby7.png");
                    wordImage = Image.createImage("/miniMap/wenzi.png");
                    cloudImage = Image.createImage("/miniMap/yun.png");

                    for (int i = 0; i < nameImages.length; i++)
                    {
                        nameImages[i] = Image.createImage(new StringBuffer("/miniMap/n").append(i).append(".png").toString());
                    }
                    for (int i = 0; i < iconImages.length; i++)
                    {
                        iconImages[i] = Image.createImage(new StringBuffer("/miniMap/z").append(i).append(".png").toString());
                    }
                }
                catch (IOException exception)
                {
                }
                // Progress moves on even if a load threw; an IOException ends the try early and
                // the remaining images stay unassigned.
                loader.progress += 5;
            }
            else if (loader.progress < 100)
            {
                loader.progress += 5;
            }
        }
        this.graphics = null;
    }

    /**
     * Advances clouds, camera, bob and photo by one step; paint reads these fields, and this
     * method draws nothing itself.
     */
    public final void updateScene()
    {
        // Clouds A and B drift left by 3 and 2 per call and reappear at the right; C, D and E
        // drift right and reappear at the left once past 510.
        if (cloudA > -90)
        {
            cloudA -= 3;
        }
        else
        {
            cloudA = 510;
        }
        if (cloudB > -90)
        {
            cloudB -= 2;
        }
        else
        {
            cloudB = 520;
        }
        if (cloudC < 510)
        {
            cloudC++;
        }
        else
        {
            cloudC = -100;
        }
        if (cloudD < 510)
        {
            cloudD += 2;
        }
        else
        {
            cloudD = -120;
        }
        if (cloudE < 510)
        {
            cloudE++;
        }
        else
        {
            cloudE = -110;
        }

        // The camera holds still while the confirmation box is open.
        if (!confirmOpen)
        {
            // Each axis moves 15 per call and snaps to the target once within 15. Example: cameraX
            // 195 toward 155 goes to 180, then 165, then snaps to 155.
            if (Math.abs(cameraX - targets[selected][0]) > 15)
            {
                if (cameraX < targets[selected][0])
                {
                    cameraX += 15;
                    
                }
                else
                {
                    cameraX -= 15;
                }
            }
            else
            {
                cameraX = targets[selected][0];
            }
            if (Math.abs(cameraY - targets[selected][1]) > 15)
            {
                if (cameraY < targets[selected][1])
                {
                    cameraY += 15;
                    
                }
                else
                {
                    cameraY -= 15;
                }
            }
            else
            {
                cameraY = targets[selected][1];
            }
        }

        // bobDown flips every 10 ticks while bobOffset moves one step per tick, so from 0 it runs
        // down to -9, up to 1, then down again.
        tick++;
        if (tick % 10 == 0)
        {
            bobDown = !bobDown;
        }
        if (bobDown)
        {
            bobOffset++;
        }
        else
        {
            bobOffset--;
        }
        // Locations 6 and 8 slide the photo toward x 0; every other location slides it toward x
        // 100, 10 pixels per call.
        switch (selected)
        {
            case 0:

            case 1:

            case 2:

            case 3:

            case 4:

            case 5:

            case 7:

            case 9:

            case 10:
                if (photoX < 100)
                {
                    photoX += 10;
                }
                break;

            case 6:

            case 8:

                if (photoX > 0)
                {
                    photoX -= 10;
                }
                break;
        }
    }
}
