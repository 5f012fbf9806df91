package EvtaVex;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class MusicPlayer
{
		public Player player;
		private InputStream stream;//声音的输入流对象 Input stream object of sound
		
		public final void loadMusic(String path)
		{// 加载指定音樂(midi格式)//
		//loadMusic specified music(midi format) //
			try
			{
				// With the volume at zero nothing is loaded and player stays null.
				if (GameData.volume > 0)
				{
					stream = GameCanvas2.openResource(this.getClass(),	"/music/" + path + ".mid");// 打开是输入流对象
					player = Manager.createPlayer(stream, "audio/midi");// 指定播放类型,加载数据为midi格式
					player.prefetch();// 预加载stream
					// A loop count of -1 repeats the track without end.
					player.setLoopCount(-1);
			    	applyVolume();
				}
			}
			catch (Exception e)
			{
				System.out.println("loadMusic Err!");
			}
		}

		public final void playMusic()
		{// 播放音樂//
		//PlayMusic//
			try
			{
				if (GameData.volume > 0)
				{
					player.start();
				}
			}
			catch (Exception e)
			{
				System.out.println("playMusic Err!");
			}
		}

		public final void applyVolume()
		{// 控制音量//
			// The volume control is cached in GameData and cleared in stopMusic, so each new
			// player gets its own control fetched.
			if (GameData.volControl == null && player != null)
			{
				GameData.volControl = (VolumeControl) player.getControl("VolumeControl");
			}
			if (GameData.volControl != null)
			{
				GameData.volControl.setLevel(GameData.volume);
			}
		}

		public final void stopMusic()
		{// 停止音樂//
		//StopMusic//
			try
			{
				if (player != null)
				{
					// Stops, closes and drops the player, then closes its stream; any exception here is
					// only printed.
					player.stop();
					player.close();
					player = null;
					GameData.volControl = null;
					stream.close();
				}
			}
			catch (Exception e)
			{
				System.out.println("stopMusic Err!");
			}
		}

}
