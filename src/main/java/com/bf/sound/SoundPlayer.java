package com.bf.sound;

import com.game.core.GameUtils;
import com.bf.data.Flags;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer
{
  private static String[] soundFiles = { "bg.mid" };

  private static Player[] players = new Player[soundFiles.length];

  private static int[] volumes = { 60 };
  private static int[] loopCounts = { -1 };

  private synchronized InputStream openStream(int index)
  {
    String str = new StringBuffer().append("/sound/").append(soundFiles[index]).toString();
    return Thread.currentThread().getClass().getResourceAsStream(str);
  }

  private synchronized void loadSound(int index)
  {
    GameUtils.log("AudioPlay.java createSound()");

    String str1 = "audio/midi";
    switch (index) {
    case 0:
      str1 = "audio/midi";
    }

    try
    {
      InputStream stream;
      if ((stream = openStream(index)) != null) {
        players[index] = Manager.createPlayer(stream, str1);
        players[index].realize();
        players[index].prefetch();

        players[index].setLoopCount(loopCounts[index]);

        VolumeControl volumeControl = (VolumeControl)((Controllable)players[index]).getControl("VolumeControl");
        if (volumeControl != null)
          volumeControl.setLevel(volumes[index]);
      }
      else {
        String str3 = "AudioPlay.java createSound() [ Error ] : music ";
        String str4 = " is NULL";
        GameUtils.log(new StringBuffer().append(str3).append(index).append(str4).toString());
      } } catch (IOException ioException) {
      ioException.printStackTrace();
    } catch (MediaException mediaException) {
      mediaException.printStackTrace();
    }
  }

  private synchronized void releasePlayers()
  {
    try {
      for (int i = 0; i < players.length; i++)
        if (players[i] != null) {
          players[i].stop();
          players[i].deallocate();

          if (Flags.clearPlayers)
            players[i] = null;
        }
    }
    catch (MediaException mediaException) {
      mediaException.printStackTrace();
    } finally {
      System.gc();
    }
  }

  public final synchronized void release()
  {
    releasePlayers();
  }

  public final synchronized void play(int index, int volume)
  {
    GameUtils.log(new StringBuffer().append("AudioPlay.java playSound(").append(index).append(",").append(volume).append(")").toString());

    if (volume <= 0) {
      return;
    }

    if (volume >= 100)
      volume = 100;

    volumes[index] = volume;
    try
    {
      if (players[index] == null) {
        loadSound(index);
      }
      if (players[index] != null) {
        VolumeControl volumeControl = (VolumeControl)((Controllable)players[index]).getControl("VolumeControl");
        if (volumeControl != null)
          volumeControl.setLevel(volume);
        players[index].start();
      }
    } catch (MediaException mediaException) {
      String str1 = "AudioPlay.java playSound() [ Error ] : ";
      String str2 = mediaException.getMessage();
      GameUtils.log(new StringBuffer().append(str1).append(str2).toString());
    }
  }

  public static int getState2(int index)
  {
    if (players[index] != null) {
      return players[index].getState();
    }
    return -1;
  }
}
