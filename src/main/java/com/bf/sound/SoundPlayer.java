/*
 * Plays the MIDI resources named in soundFiles through MIDP Players that are created on first use.
 * Each static array is indexed in parallel by sound index. play clamps the volume, builds the
 * player if its slot is null, then sets the volume and starts it. release stops and deallocates
 * every player, and clears the slots only when Flags.clearPlayers is set. getState reports the
 * player state, or -1 when there is no player.
 */
package com.bf.sound;

import com.game.core.GameUtils;
import com.bf.data.Flags;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer
{
  private static String[] soundFiles = { "bg.mid" };

  /**
   * Slots stay null until loadSound succeeds for that index.
   */
  private static Player[] players = new Player[soundFiles.length];

  private static int[] volumes = { 60 };
  /**
   * A loop count of -1 makes the player repeat indefinitely.
   */
  private static int[] loopCounts = { -1 };

  private synchronized InputStream openStream(int index)
  {
    // Builds a resource path such as "/sound/bg.mid".
    return Thread.currentThread().getClass().getResourceAsStream(new StringBuffer().append("/sound/").append(soundFiles[index]).toString());
  }

  private synchronized void loadSound(int index)
  {
    GameUtils.log("AudioPlay.java createSound()");

    String contentType = "audio/midi";
    // Every index currently resolves to audio/midi.
    switch (index) {
    case 0:
      contentType = "audio/midi";
    }

    try
    {
      InputStream stream;
      // If the resource is missing, the slot stays null, and play then skips starting it.
      if ((stream = openStream(index)) != null) {
        players[index] = Manager.createPlayer(stream, contentType);
        players[index].realize();
        players[index].prefetch();

        // Set while the player is not yet started, as Player requires for setLoopCount.
        players[index].setLoopCount(loopCounts[index]);

        VolumeControl volumeControl = (VolumeControl)players[index].getControl("VolumeControl");
        if (volumeControl != null)
          volumeControl.setLevel(volumes[index]);
      }
      else {
        GameUtils.log(new StringBuffer().append("AudioPlay.java createSound() [ Error ] : music ").append(index).append(" is NULL").toString());
      } } catch (IOException ioException) {
      ioException.printStackTrace();
    } catch (MediaException mediaException) {
      mediaException.printStackTrace();
    }
  }

  private synchronized void releasePlayers()
  {
    // A MediaException from one player leaves the loop, so players after it are not stopped.
    try {
      for (int i = 0; i < players.length; i++)
        if (players[i] != null) {
          players[i].stop();
          players[i].deallocate();

          // A slot that is not cleared keeps its deallocated player, and a later play restarts it
          // without reloading.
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

    // A non-positive volume returns before anything changes, so a sound that is already playing
    // keeps playing.
    if (volume <= 0) {
      return;
    }

    if (volume >= 100)
      volume = 100;

    // Stored before loadSound so that a newly created player picks up this level, e.g. 150 clamped
    // to 100.
    volumes[index] = volume;
    try
    {
      if (players[index] == null) {
        loadSound(index);
      }
      if (players[index] != null) {
        VolumeControl volumeControl = (VolumeControl)players[index].getControl("VolumeControl");
        if (volumeControl != null)
          volumeControl.setLevel(volume);
        players[index].start();
      }
    } catch (MediaException mediaException) {
      GameUtils.log(new StringBuffer().append("AudioPlay.java playSound() [ Error ] : ").append(mediaException.getMessage()).toString());
    }
  }

  public static int getState(int index)
  {
    if (players[index] != null) {
      return players[index].getState();
    }
    return -1;
  }
}
