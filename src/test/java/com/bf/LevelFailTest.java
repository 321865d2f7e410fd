package com.bf;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 14: a level failed (energy 0) shows [ 游戏失败 ]; left soft restores the energy and returns to the menu. */
public class LevelFailTest extends LevelHarness {

    @Test
    public void failedLevelRestoresEnergyAndReturnsToTheMenu() throws Exception {
        startToMenu(false);
        newGameToCharacterScreen();
        // Set after the character screen opens, so it applies to this level.
        storeSet("GamePreConfig", "setEnergy", 10); // precondition: little energy left
        enterLevelFromCharacterScreen();
        // The level starts with the saved energy, not the limit.
        assertEquals(10, health());

        waitForState(5, 60000); // the ship keeps still until shots or enemies take the rest
        assertEquals("[ 游戏失败 ]", 0, health());
        // The failure screen has not touched the saved energy yet. Left soft restores it.
        assertEquals(10, storeInt("GamePreConfig", "energy"));
        press(SOFT_LEFT);
        waitForScreen("HomeScreen", 30000);
        // 500 is the energy limit the menu restores.
        assertEquals("energy restored to the limit", 500, storeInt("GamePreConfig", "energy"));
        assertEquals("no progress", 0, storeInt("GameConfig", "progress"));
    }
}
