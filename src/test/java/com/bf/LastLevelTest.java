package com.bf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Jobs 12 and 15 in the last level (8), started from a saved game (继续游戏): the boss's warning,
 * its moves, its fire (its own bombs and its workers' shots), its falling energy, its explosion
 * ending the level; then [ 恭喜通关 ] and every character open. Preconditions: progress 7, and
 * character 3 with what the shop sells (4 bubbles, 8 ultimate slots, all filled), as a player
 * would take into the longest boss fight (20000 energy).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LastLevelTest extends LevelHarness {

    @BeforeClass
    public static void enterLastLevel() throws Exception {
        startToMenu(false);
        // With progress 7, the level entered is index 7, the eighth.
        storeSet("GameConfig", "setProgress", 7);
        // Character 3 must be open before it can be chosen.
        storeSetArray("setUnlockedShips", new int[] {1, 1, 1, 1, 0});
        storeSet("GamePreConfig", "setShipType", 3);
        storeSetArray("setItemCounts", new int[] {4, 0, 8, 3});
        storeSet("GamePreConfig", "setUltimateCount", 8);
        storeSet("GamePreConfig", "setEnergy", 800);
        // Set before entering, so the pilot can spend ultimates as soon as the boss is on screen.
        useUltimates = true;
        continueToCharacterScreen();
        enterLevelFromCharacterScreen();
    }

    private static Object boss() throws Exception {
        return get(level(), "boss");
    }

    @Test
    public void a_bossWarnsMovesFiresLosesEnergyAndEndsTheLevelAfterItsExplosion() throws Exception {
        assertEquals("第 8 关", 7, getInt(level(), "level"));
        playUntil("the boss", new Check() {
            public boolean ok() throws Exception {
                return boss() != null;
            }
        }, 60000);
        assertEquals(3, getInt(boss(), "kind"));
        waitUntil("[ 警告 ]", new Check() {
            public boolean ok() throws Exception {
                return ((Boolean) get(boss(), "alarmActive")).booleanValue() && ((Boolean) get(level(), "shaking")).booleanValue();
            }
        }, 5000);

        // it comes in, moves along its route and fires: bombs (kind 3) from the right edge and
        // its workers' shots from its own position
        final int[] start = (int[]) ((int[]) get(boss(), "pos")).clone();
        // Each shot is classified once, when first seen. Later positions of old shots do not
        // count.
        final Vector seen = new Vector();
        final boolean[] fire = new boolean[2];
        playUntil("the boss's fire", new Check() {
            public boolean ok() throws Exception {
                int[] at = (int[]) get(boss(), "pos");
                Vector shots = snapshot("enemyShots");
                for (int i = 0; i < shots.size(); i++) {
                    Object b = shots.elementAt(i);
                    if (!seen.contains(b)) {
                        seen.addElement(b);
                        int[] p = (int[]) get(b, "pos");
                        if (getInt(b, "kind") == 3) {
                            fire[0] = true;
                        } else if (Math.abs(p[0] - (at[0] - 15)) <= 20 && Math.abs(p[1] - at[1]) <= 15) {
                            fire[1] = true;
                        }
                    }
                }
                return fire[0] && fire[1];
            }
        }, 60000);
        assertTrue("on screen", ((Boolean) get(boss(), "onScreen")).booleanValue());
        assertTrue("moved", ((int[]) get(boss(), "pos"))[0] != start[0]);
        // 20000 is the boss's full energy.
        assertTrue("its bar falls", getInt(boss(), "hp") < 20000);

        playUntil("the boss destroyed", new Check() {
            public boolean ok() throws Exception {
                return getInt(boss(), "hp") == 0;
            }
        }, 420000);
        assertTrue("exploding", ((Boolean) get(boss(), "exploding")).booleanValue());
        assertEquals("the level goes on while it explodes", 1, screenState());
        playUntil("the level's end", new Check() {
            public boolean ok() throws Exception {
                return screenState() != 1;
            }
        }, 30000);
        assertEquals("[ 恭喜过关 ]", 3, screenState());
        // The level may end only after 5000 ms of game time have passed since the first explosion
        // time.
        long exploded = ((long[]) get(boss(), "explodeTimes"))[0];
        assertTrue("after the explosion", gameTime() - exploded >= 5000);
    }

    @Test
    public void b_lastLevelClearedOpensEveryCharacter() throws Exception {
        assertEquals(3, screenState());
        // Read before the key, because clearing adds the level's money to the saved total.
        int money = storeInt("GameConfig", "money") + getInt(level(), "levelMoney");
        press(SOFT_LEFT);
        waitForState(6, 5000); // [ 恭喜通关 ]
        // After the last level, unlocked is set and progress starts over.
        assertEquals(1, storeInt("GameConfig", "unlocked"));
        assertEquals("1,1,1,1,1", storeList("unlockedShips"));
        assertEquals("back to the first level", 0, storeInt("GameConfig", "progress"));
        assertEquals(money, storeInt("GameConfig", "money"));
        press(SOFT_LEFT);
        waitForScreen("HomeScreen", 30000);

        // the character screen says the game is cleared (its line runs while isUnlocked) and
        // browses to the hidden character 5
        continueToCharacterScreen();
        Object home = get(midlet(), "homeScreen");
        // At most five presses, with 600 ms each for the slide; the cursor must reach the fifth
        // character.
        for (int i = 0; i < 5 && getInt(home, "cursor") != 4; i++) {
            press(RIGHT);
            Thread.sleep(600);
        }
        assertEquals(4, getInt(home, "cursor"));
    }
}
