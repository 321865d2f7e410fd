package com.bf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import javax.microedition.media.Player;
import javax.sound.midi.Sequencer;

import org.junit.Test;

/**
 * Job 17: with music on, /sound/bg.mid plays through MicroEmulator's MIDI player while a level is
 * played, and stops in the pause menu and once music is turned off there. Needs an audio line for
 * the host's sequencer (.ci/run gives an ALSA null device where there is no sound card).
 */
public class MusicTest extends GameHarness {
    private static final String STATE = "com.bf.render.GameState";

    private static Player player() throws Exception {
        // Slot 0 is null while nothing plays. The checks below rely on this.
        return ((Player[]) get("com.bf.sound.SoundPlayer", null, "players"))[0];
    }

    private static Sequencer sequencer(Player p) throws Exception {
        return (Sequencer) get(p, "sequencer");
    }

    @Test
    public void bgMusicPlaysOnlyWhileTheLevelIsPlayed() throws Exception {
        startToMenu(true);
        // Music is on, yet the menu starts no player.
        assertNull("no music on the menu", player());
        enterLevel();
        waitUntil("the host player started", new Check() {
            public boolean ok() throws Exception {
                return player() != null && player().getState() == Player.STARTED;
            }
        }, 10000);
        final Player p = player();
        // The sequencer is null when the host has no audio line, and the test stops here.
        assertNotNull("the host's MIDI sequencer opened (needs an audio line)", sequencer(p));
        waitUntil("the sequencer playing bg.mid", new Check() {
            public boolean ok() throws Exception {
                return sequencer(p).isRunning();
            }
        }, 5000);

        press(SOFT_RIGHT);
        // screenState 7 is the pause menu.
        waitForState(STATE, "screenState", 7, 5000);
        waitUntil("the music stopped in the pause menu", new Check() {
            public boolean ok() throws Exception {
                return p.getState() != Player.STARTED;
            }
        }, 5000);
        assertFalse(sequencer(p).isRunning());
        // The slot is cleared when play stops. p is kept so the sequencer can still be checked.
        assertNull(player());

        // pause menu: 游戏设置, switch music off, save, 继续游戏
        press(DOWN);
        press(FIRE);
        waitForState(STATE, "subMenu", 1, 5000);
        press(DOWN);
        press(SOFT_LEFT);
        waitForState(STATE, "subMenu", -1, 5000);
        assertEquals(Boolean.FALSE, get("com.bf.data.GameData", null, "musicEnabled"));
        press(UP);
        press(FIRE);
        // screenState 1 is the level in play.
        waitForState(STATE, "screenState", 1, 5000);
        // Leaves time for a player to start, if one would.
        Thread.sleep(1000);
        assertNull("no music with music off", player());
        assertFalse(sequencer(p).isRunning());
    }
}
