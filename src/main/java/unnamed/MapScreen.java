/*
 * Runs a main menu canvas. The constructor reads a save marker from record 1 of the midlet's
 * saveStore to decide whether a sixth item is offered, loads the menu art and restarts the menu
 * music when volume is positive. keyPressed moves selectedIndex or sets leaving, and each paint
 * call slides the layout in or out one step. When the slide-out finishes, paint acts on
 * selectedIndex by changing Constants.currentState, or by opening an exit prompt that keyPressed
 * then resolves. The graphics field is only set for the duration of a paint call.
 */
package unnamed;

import EvtaVex.Constants;
import EvtaVex.GameData;
import EvtaVex.MyMIDlet;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MapScreen extends Canvas {

   private MyMIDlet midlet;
   private Graphics graphics;

   private Image exitImage;
   private Image photoImage;
   private Image titleImage;
   private Image constructionImage;
   private Image[] menuImages;

   private boolean leaving;
   private boolean confirmExit;
   private boolean exitScreenShown;
   private boolean bobUp;

   private int bobOffset;
   /**
    * slideOffset runs from -80 (fully hidden) to 0 (fully shown) in steps of 10 per paint, so a
    * full slide takes eight frames.
    */
   private int slideOffset = -80;
   private int frameCounter;
   /**
    * Holds 5 or 6 and bounds the wraparound of selectedIndex in keyPressed.
    */
   private int itemCount = 5;
   private int selectedIndex;
   /**
    * Holds a per-item x position for the scrolling caption of each menu entry, indexed like
    * menuImages.
    */
   private int[] textX;

   /**
    * Only the value 1 changes behaviour; any other int read from the record leaves the menu at
    * five items.
    */
   private int saveMarker;

    public MapScreen(MyMIDlet midlet) {
        this.midlet = midlet;
        
        // saveMarker is read before loadImages and the item count are set; if record 1 holds fewer
        // than four bytes, readInt fails and saveMarker stays 0.
        this.readSaveMarker(this.midlet.saveStore.readRecord(1));

        // a saveMarker of 1 (a game was saved) adds a sixth menu item and starts on it
        if (this.saveMarker == 1) {
            this.itemCount = 6;
            this.selectedIndex = 5;
        }

        // loadImages always loads six menu images, whatever itemCount was set to above.
        this.loadImages();
        
        // With volume at zero the music player is left untouched.
        if(GameData.volume > 0){
            this.midlet.music.stopMusic();
            this.midlet.music.loadMusic("menu");
            this.midlet.music.playMusic();
        }
    }

    /**
     * Touch input is ignored; the menu is driven entirely by keys.
     */
    public void pointerPressed(int x, int y) {
    }

    public void pointerReleased(int x, int y) {
        
    }

    public void keyPressed(int keyCode) {
        switch (keyCode) {
            case -7: {
                // In the exit prompt, -7 cancels it: leaving starts the slide-out, and paint then
                // clears exitScreenShown because confirmExit is already false, so the menu slides
                // back in.
                if (this.confirmExit) {
                    this.leaving = true;
                    this.confirmExit = false;
                }

                return;
            }
            case -6: {
                if (this.confirmExit) {
                    // destroyApp runs before notifyDestroyed, so the midlet's cleanup happens
                    // before the platform is told it has ended.
                    this.midlet.destroyApp(true);
                    this.midlet.notifyDestroyed();
                    return;
                }
                // outside the exit prompt the left soft key selects like the fire key
            }
            case -5:
            case 53: {
                if (!this.confirmExit) {
                    this.leaving = true;
                    // A fresh random photo is picked on every selection, so each exit prompt can
                    // show a different one.
                    this.photoImage = null;
                    this.loadRandomPhoto();
                }

                return;
            }
            case -4:
            case -2:
            case 54:
            case 56: {
                if (!this.confirmExit) {
                    // The index wraps forward, for example from 4 to 0 when itemCount is 5.
                    if (this.selectedIndex < this.itemCount - 1) {
                        ++this.selectedIndex;
                        return;
                    }

                    this.selectedIndex = 0;
                }

                return;
            }
            case -3:
            case -1:
            case 50:
            case 52: {
                if (!this.confirmExit) {
                    // The index wraps backward, for example from 0 to 5 when itemCount is 6.
                    if (this.selectedIndex > 0) {
                        --this.selectedIndex;
                        return;
                    }

                    this.selectedIndex = this.itemCount - 1;
                }

                return;
            }
            default: {
            }
        }

    }

    public void keyReleased(int keyCode) {
    }

    public void paint(Graphics g) {
        this.graphics = g;
        
        // The waves are drawn first as the background under every other layer.
        GameHud.drawWaves(this.graphics);
        if (!this.leaving) {//显示
            if (this.slideOffset < 0) {
                this.slideOffset += 10;
            }
        } else if (this.slideOffset > -80) {//隐藏
            this.slideOffset -= 10;
        } else {
            // Resetting leaving here means the next paint slides the layout back in after the
            // chosen action.
            this.leaving = false;
            switch (this.selectedIndex) {
                case 0: {
                    this.midlet.music.stopMusic();
                    Constants.currentState = 8;
                    break;
                }
                case 1: {
                    // The options and help style screens record where they came from in
                    // Constants.previousState so they can return; cases 0, 3 and 5 do not.
                    Constants.previousState = Constants.currentState;
                    Constants.currentState = 6;
                    break;
                }
                case 2: {
                    Constants.previousState = Constants.currentState;
                    Constants.currentState = 4;
                    break;
                }
                case 3: {
                    Constants.currentState = 5;
                    break;
                }
                case 4: {
                    // The guard makes the prompt open only once per slide-out; the same slide-out
                    // that closes the prompt also lands here with index 4 and must not reopen it.
                    if (!this.exitScreenShown) {
                        this.exitScreenShown = true;
                        this.confirmExit = true;
                    }

                    break;
                }
                // Only reachable when saveMarker is 1, since itemCount is 5 otherwise and
                // selectedIndex never reaches 5.
                case 5: {
                    this.midlet.playerStats.load();
                    this.midlet.music.stopMusic();
                    Constants.currentState = 8;
                    break;
                }
                default: {
                }
            }

            // exitScreenShown stays true only while the prompt is still pending, and is cleared
            // otherwise.
            if (!this.confirmExit) {
                this.exitScreenShown = false;
            }


        }

        if (!this.exitScreenShown) {
            // The bob direction flips every 8 frames; from 0, bobOffset falls to -7 by frame 7,
            // rises to 1 by frame 15, then swings between -7 and 1.
            ++this.frameCounter;
                if(this.frameCounter%8 == 0){
                    this.bobUp = !this.bobUp;
                }
                if(this.bobUp){
                    ++this.bobOffset;
                }else{
                    --this.bobOffset;
                }
                // The title moves three times as far as the slide: at slideOffset -80 its y is
                // about -203, well above the screen, and at 0 it is 37 plus the bob.
                this.graphics.drawImage(this.titleImage, 21, 37 + this.bobOffset+ 3*this.slideOffset, 20);
                // The anchors are MIDP Graphics bit sums: 20 is TOP|LEFT, 24 is TOP|RIGHT, 36 is
                // BOTTOM|LEFT, 33 is BOTTOM|HCENTER, 17 is TOP|HCENTER and 40 is BOTTOM|RIGHT.
                this.graphics.drawImage(GameCanvas.uiImages[0], this.slideOffset, 0, 20);
                this.graphics.drawImage(GameCanvas.uiImages[1], 19, this.slideOffset, 20);
                this.graphics.drawImage(GameCanvas.uiImages[2], 240 - this.slideOffset, 0, 24);
                this.graphics.drawImage(GameCanvas.uiImages[3], 19, 320 - this.slideOffset, 36);
                this.graphics.drawImage(GameCanvas.uiImages[4], 120, 310 - this.slideOffset, 33);
                this.graphics.drawImage(this.constructionImage, 120, 266 - (this.slideOffset << 1), 33);   
                this.graphics.drawImage(this.menuImages[this.selectedIndex], 120, 248 - (this.slideOffset << 1), 33);
                // The two arrows move in opposite directions with bobOffset, so they pulse toward
                // and away from the item image between them.
                this.graphics.drawImage(GameHud.arrowImages[0], 85+this.bobOffset, 248 - (this.slideOffset << 1), 33);
                this.graphics.drawImage(GameHud.arrowImages[1], 155-this.bobOffset, 248 - (this.slideOffset << 1), 33);
                // The 144 by 22 clip strip cuts off the caption as it scrolls past either side.
                this.graphics.setClip(48, 277 - (this.slideOffset << 1), 144, 22);
                this.graphics.setColor(255, 255, 255);
                // scroll the selected item's text to the left, resetting the others
                for(int item=0; item<this.textX.length; item++){
                    if(this.selectedIndex == item){
                        this.textX[item] -= 2;
                        // The caption moves 2 pixels left per frame; with a text width of 100 it
                        // wraps at textX -62 (a right edge of 38, under 40) and restarts at 195.
                        if(GameData.gameFont.stringWidth(GameData.menuTexts[this.selectedIndex]) + this.textX[item] < 40){
                            this.textX[item] = 195;
                        }
                    }else{
                        // Unselected captions are parked at 110, so a newly selected caption
                        // always starts scrolling from there.
                        this.textX[item] = 110;
                    }
                }
                this.graphics.drawString(GameData.menuTexts[this.selectedIndex], this.textX[this.selectedIndex], 295 - (this.slideOffset << 1), Graphics.BASELINE|Graphics.LEFT);
                // The clip is reset to the full 240 by 320 screen before the bottom bars are
                // drawn.
                this.graphics.setClip(0, 0, 240, 320);
                this.graphics.drawImage(GameCanvas.uiImages[5], this.slideOffset, 320, 36);
                this.graphics.drawImage(GameCanvas.uiImages[6], 240 - this.slideOffset, 320, 40);  
                GameHud.drawCommandIcon(this.graphics, 1, 0, 11 + this.slideOffset, -11);
                GameHud.drawTransition(this.graphics);
        } else {
            if (this.photoImage != null) {
                // The photo slides four times as fast: its right edge is at 234 when shown and at
                // 554, off screen, when slideOffset is -80.
                this.graphics.drawImage(this.photoImage, 234 - (this.slideOffset << 2), 303, 40);
                
            }
            
            this.graphics.drawImage(GameCanvas.uiImages[0], this.slideOffset, 0, 20);
            this.graphics.drawImage(GameCanvas.uiImages[1], 19, this.slideOffset, 20);
            this.graphics.drawImage(GameCanvas.uiImages[2], 240 - this.slideOffset, 0, 24);
            this.graphics.drawImage(GameCanvas.uiImages[3], 19, 320 - this.slideOffset, 36);
            this.graphics.drawImage(this.exitImage, 120, 80 + (this.slideOffset << 1), 17);
            this.graphics.drawImage(GameCanvas.uiImages[5], this.slideOffset, 320, 36);
            this.graphics.drawImage(GameCanvas.uiImages[6], 240 - this.slideOffset, 320, 40);
            GameHud.drawCommandIcon(this.graphics, 1, 0, 11 + this.slideOffset, -11);
            // The prompt draws a second command icon, one for each soft-key choice that keyPressed
            // handles while confirmExit is set.
            GameHud.drawCommandIcon(this.graphics, 2, 2, -11 - this.slideOffset, -11);           
        }
        // The Graphics object is dropped so it is not held past this paint call.
        this.graphics = null;
    }

    private void loadImages() {
        // Both arrays are sized 6 so that indexes 0 to 5 are valid whether or not the saved-game
        // item is offered.
        this.menuImages = new Image[6];
        this.textX = new int[6];
        try {
            this.exitImage = Image.createImage("/app/tuichu.png");
            this.titleImage = Image.createImage("/menu/gameName.png");
            this.constructionImage = Image.createImage("/ui/zhizaozhong.png");
            for (int i = 0; i < this.menuImages.length; i++) {
                this.menuImages[i] = Image.createImage("/menu/menu" + i + ".png");
            }
            this.loadRandomPhoto();
        } catch (IOException iOException) {
        }
    }

    private void loadRandomPhoto() {
        // The unsigned shift clears the sign bit, so the remainder is always in 0 to 5; for
        // example, -7 becomes 2147483644, which gives index 2.
        int photoIndex = (GameCanvas.random.nextInt() >>> 1) % 6;
        try {
            switch (photoIndex) {
                case 0: {
                    this.photoImage = Image.createImage("/photo/p0.png");
                    break;
                }
                case 1: {
                    this.photoImage = Image.createImage("/photo/p1.png");
                    break;
                }
                case 2: {
                    this.photoImage = Image.createImage("/photo/p2.png");
                    break;
                }
                case 3: {
                    this.photoImage = Image.createImage("/photo/p3.png");
                    break;
                }
                case 4: {
                    this.photoImage = Image.createImage("/photo/p4.png");
                    break;
                }
                case 5: {
                    this.photoImage = Image.createImage("/photo/p5.png");
                    break;
                }
            }
        } catch (IOException iOException) {
        }
    }

    /**
     * A short or empty record is swallowed here and leaves saveMarker unchanged.
     */
    private void readSaveMarker(byte[] data) {
        ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
        DataInputStream dataStream = new DataInputStream(byteStream);
        try {
            // readInt takes the first four bytes as a big-endian int, so a record starting 00 00
            // 00 01 yields 1.
            this.saveMarker = dataStream.readInt();
        } catch (IOException iOException) {
        } finally {
            // Closing the outer DataInputStream also closes byteStream, so the second close has
            // nothing left to release.
            try {
                byteStream.close();
                dataStream.close();
            } catch (IOException iOException1) {
            }
        }
    }
}
