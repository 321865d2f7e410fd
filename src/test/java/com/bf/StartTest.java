/*
 * Checks the start sequence: the loading screen appears, the game reaches the main menu, music is
 * off, and the engine shows homeScreen.
 */
package com.bf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 1: loading bar, music prompt, logo animation, loading, main menu. */
public class StartTest extends GameHarness {

    @Test
    public void startShowsLoadingThenPromptThenMainMenu() throws Exception {
        startGame();
        waitUntil("the loading screen", new Check() {
            public boolean ok() throws Exception {
                return screen().equals("ProgressScreen");
            }
        }, 20000);
        startToMenu(false);
        assertEquals("HomeScreen", screen());
        assertEquals(Boolean.FALSE, get("com.bf.data.GameData", null, "musicEnabled"));
        // This is an identity comparison: the engine's current screen must be that exact
        // homeScreen object.
        assertTrue(get(midlet(), "homeScreen") == get(get("com.game.core.engine.GameEngine", null, "instance"), "screen"));
    }
}
