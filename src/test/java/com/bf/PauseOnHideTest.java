package com.bf;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 19: the host pausing the MIDlet, or hiding its canvas, sends a level in play to its pause menu. */
public class PauseOnHideTest extends GameHarness {
    private static final String STATE = "com.bf.render.GameState";

    /** A level in play: entered once, resumed (继续游戏) when a test before left it paused. */
    private static void playLevel() throws Exception {
        // The order of the tests is not fixed, so either may run first and must start the game
        // itself.
        if (midlet() == null || !screen().equals("GameScreen")) {
            startToMenu(false);
            enterLevel();
        } else if (getInt(STATE, "screenState") == 7) {
            press(FIRE);
            waitForState(STATE, "screenState", 1, 5000);
        }
    }

    @Test
    public void pauseAppPausesTheLevel() throws Exception {
        playLevel();
        // what MicroEmulator's window does when it is minimized, and when it is restored
        MIDletBridge.getMIDletAccess().pauseApp();
        // Checked with no wait, so pauseApp must pause the level before it returns.
        assertEquals(7, getInt(STATE, "screenState"));
        MIDletBridge.getMIDletAccess().startApp();
        // startApp must not resume the level. The sleep shows it stays paused.
        Thread.sleep(500);
        assertEquals("GameScreen", screen());
        assertEquals(7, getInt(STATE, "screenState"));
    }

    @Test
    public void hidingTheCanvasPausesTheLevel() throws Exception {
        playLevel();
        // The game's canvas is kept so it can be shown again.
        final Displayable game = display().getCurrent();
        display().setCurrent(new Canvas() {
            protected void paint(Graphics g) {
            }
        });
        waitForState(STATE, "screenState", 7, 5000);
        display().setCurrent(game);
        waitUntil("the game's canvas shown again", new Check() {
            public boolean ok() throws Exception {
                return display().getCurrent() == game;
            }
        }, 5000);
        // Showing the canvas again must not resume the level either.
        Thread.sleep(500);
        assertEquals(7, getInt(STATE, "screenState"));
    }
}
