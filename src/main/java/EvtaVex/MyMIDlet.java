/*
 * Starts the game: the first startApp runs a GameCanvas2 thread, and later calls build the shared
 * game objects and show the main canvas.
 */
package EvtaVex;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;
import unnamed.GameHud;

public class MyMIDlet extends MIDlet
{
    private Display display;
    private GameCanvas gameLoop;
    public MusicPlayer music;
    public SaveStore saveStore;
    public PlayerStats playerStats;
    public static int startCount = 0;

    public void startApp()
    {
        // startCount is static, so only the first startApp takes this path; each later call
        // rebuilds GameHud, GameData, music and the save store.
        if (startCount == 0)
        {
            new GameCanvas2(this, 0).startThread();
            startCount++;
        }
        else
        {

            startGame();
        }
    }

    public void pauseApp() {}

    public void destroyApp(boolean unconditional) {}

    public void createLoading()
    {

        this.playerStats = new PlayerStats(this);
    }

    public void startGame()
    {
        this.display = Display.getDisplay(this);
        new GameHud(this);
        new GameData();
        this.music = new MusicPlayer();
        this.saveStore = new SaveStore("buluo");
        // The loop thread is started only once; later calls just show the same canvas again.
        if (this.gameLoop == null)
        {
            this.gameLoop = new GameCanvas(this);
            new Thread(this.gameLoop).start();
        }
        this.display.setCurrent(this.gameLoop);

    }

    public void showLoading() {
        createLoading();
    }
    public void resumeGame()
    {
        startGame();
    }
}
