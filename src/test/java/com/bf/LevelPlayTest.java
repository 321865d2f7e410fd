/*
 * Drives one running game through four JUnit tests that share static state, so each test starts
 * where the previous one left off: the level is entered, played, finished and refilled, then
 * paused. While the pilot plays, observe is polled between key holds and waits. It builds tables
 * of enemies, pickups, wave changes and first sightings, which the second test checks against the
 * Palette reward table and wave schedule. Keys are sent through the display, and game state is
 * read by field name through the LevelHarness helpers. The tests cannot pass alone or out of name
 * order.
 */
package com.bf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;
import java.util.Vector;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Jobs 10, 11, 13 and 16 on one game, in name order: a new game's first level entered from the
 * character screen, played (moves, shots, waves, kills and money, energy, pickups, keys 1 and 3)
 * to its end, the cleared screen and the refill screen, 继续游戏 into level 2, and its pause menu.
 * Precondition: character 3 chosen (open characters 1,1,1,1,0: energy limit 800, and its speed
 * lets the key-playing pilot get through the two and a half minutes of level 1).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LevelPlayTest extends LevelHarness {
    // what was seen while playing (see observe)
    private static final Hashtable ENEMIES = new Hashtable(); // every Enemy seen -> its type
    /**
     * Keyed by the pickup object and removed once it leaves the level's list, so an entry means
     * the pickup was still on screen at the last observation.
     */
    private static final Hashtable PICKUPS = new Hashtable(); // Pickup on screen -> {kind, x, y}
    /**
     * An entry is added only when spawnIndex differs from the last entry's, so consecutive entries
     * mark wave changes, each with the level's lastSpawnTick.
     */
    private static final Vector SPAWNS = new Vector(); // {spawnIndex, game time}: when it changed
    /**
     * Zero means not yet seen; indexed by enemy type, so types 0 to 11 fit.
     */
    private static final long[] FIRST_SEEN = new long[12]; // game time each enemy type was first seen
    /**
     * Adds the effect list's size at every observation, so one explosion counts once for each poll
     * it lasts; it is only checked for being above zero.
     */
    private static long effectsSeen;
    /**
     * Stays -1 until observe sees a weapon pickup vanish next to the ship, then holds that
     * pickup's kind.
     */
    private static int collectedKind = -1;

    private static final Check OBSERVE = new Check() {
        public boolean ok() throws Exception {
            observe();
            return false;
        }
    };

    /** Records what the level shows now; called between the pilot's moves. */
    private static void observe() throws Exception {
        // Only the playing state (1) of the game screen is recorded, so loading, intro, pause and
        // end screens leave the tables unchanged.
        if (!screen().equals("GameScreen") || screenState() != 1) {
            return;
        }
        long now = gameTime();
        int index = getInt(level(), "spawnIndex");
        if (SPAWNS.isEmpty() || ((long[]) SPAWNS.lastElement())[0] != index) {
            // The level's lastSpawnTick is stored rather than now, so the gaps between entries are
            // measured from wave start, not from when the poll happened.
            SPAWNS.addElement(new long[] {index, ((Long) get(level(), "lastSpawnTick")).longValue()});
        }
        Vector enemies = snapshot("enemies");
        for (int i = 0; i < enemies.size(); i++) {
            int type = getInt(enemies.elementAt(i), "type");
            ENEMIES.put(enemies.elementAt(i), Integer.valueOf(type));
            if (FIRST_SEEN[type] == 0) {
                FIRST_SEEN[type] = now;
            }
        }
        effectsSeen += snapshot("effects").size();
        Vector pickups = snapshot("pickups");
        int[] ship = shipPos();
        // The keys are copied first because entries are removed inside the loop, and removing
        // while walking the Hashtable's key set would break the iteration.
        Object[] known = PICKUPS.keySet().toArray();
        for (int i = 0; i < known.length; i++) {
            int[] last = (int[]) PICKUPS.get(known[i]);
            if (!pickups.contains(known[i])) {
                PICKUPS.remove(known[i]);
                // The pickup's last position is compared with the ship's position now: within 35
                // across and 30 down counts as taken, and kinds 0 to 2 are weapons. For example,
                // last at (100,150) with the ship at (80,160) differs by 20 and 10, so it counts.
                if (Math.abs(last[1] - ship[0]) < 35 && Math.abs(last[2] - ship[1]) < 30 && last[0] <= 2) {
                    collectedKind = last[0]; // a weapon, taken by the ship
                }
            }
        }
        // Runs after the removals, so every pickup now on screen, new or old, is stored with its
        // current kind and position.
        for (int i = 0; i < pickups.size(); i++) {
            int[] p = (int[]) get(pickups.elementAt(i), "position");
            PICKUPS.put(pickups.elementAt(i), new int[] {getInt(pickups.elementAt(i), "kind"), p[0], p[1]});
        }
    }

    /**
     * Holds the key for ms of wall-clock time and observes about every 40 ms, so how far the ship
     * moves depends on real time, not game frames.
     */
    private static void holdFor(int key, long ms) throws Exception {
        display().keyPressed(key);
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            observe();
            Thread.sleep(40);
        }
        display().keyReleased(key);
    }

    /**
     * Observes while waiting and passes once the level's itemReady is true, meaning an item key
     * can be used again.
     */
    private static Check itemReady() {
        return new Check() {
            public boolean ok() throws Exception {
                observe();
                return ((Boolean) get(level(), "itemReady")).booleanValue();
            }
        };
    }

    @Test
    public void a_enterLevelFromTheCharacterScreen() throws Exception {
        startToMenu(false);
        assertEquals("开始游戏", 0, getInt(STATE, "menuIndex"));
        newGameToCharacterScreen();
        // Opens characters 1 to 4 and picks character 3 with 800 energy before confirming, as the
        // class precondition needs.
        storeSetArray("setUnlockedShips", new int[] {1, 1, 1, 1, 0});
        storeSet("GamePreConfig", "setShipType", 3);
        storeSet("GamePreConfig", "setEnergy", 800);

        // The first SOFT_LEFT opens confirmation overlay 3, and the second confirms it.
        press(SOFT_LEFT);
        assertEquals("进入游戏?", 3, getInt(STATE, "overlay"));
        press(SOFT_LEFT);
        waitUntil("loading the level", new Check() {
            public boolean ok() throws Exception {
                return screen().equals("ProgressScreen") && getInt("com.bf.game.ProgressScreen", "phase") == 3;
            }
        }, 5000);
        waitForScreen("GameScreen", 60000);
        assertEquals(0, getInt(level(), "level"));
        assertEquals("第 1 关", 0, screenState());
        // The starting x is kept so the next wait can see the ship fly right by itself during
        // intro state 0.
        final int x = shipPos()[0];
        waitUntil("the ship flying in", new Check() {
            public boolean ok() throws Exception {
                return shipPos()[0] > x;
            }
        }, 5000);
        waitForState(1, 20000);
        // Once state 1 begins, the ship stops at x 70 with full energy.
        assertEquals(70, shipPos()[0]);
        assertEquals(800, health());
        assertEquals(800, getInt(level(), "maxEnergy"));
        assertEquals(3, getInt(player(), "shipType"));
    }

    @Test
    public void b_playMovesShootsSpawnsKillsPaysHurtsPicksUpAndSpendsItems() throws Throwable {
        // Observing first makes the tables start from the level's opening frame.
        observe();
        assertEquals("no enemy yet", 0, list("enemies").size());
        assertEquals("no shots without enemies", 0, list("playerShots").size());

        // the ship moves with the arrows and stays inside the screen
        holdFor(UP, 1500);
        // Each hold is long enough for the ship to reach its limit, so the asserted values are the
        // edges: y 30 top, x 40 left, y 290 bottom and x 200 right.
        assertEquals(30, shipPos()[1]);
        holdFor(LEFT, 1000);
        assertEquals(40, shipPos()[0]);
        holdFor(DOWN, 3000);
        assertEquals(290, shipPos()[1]);
        holdFor(RIGHT, 1500);
        assertEquals(200, shipPos()[0]);
        // from x = 200 a shot leaves the screen within a frame or two: read when the ship last fired
        final Object noShot = get(player(), "lastShotTime");
        waitUntil("shots at the enemies", new Check() {
            public boolean ok() throws Exception {
                observe();
                // Firing is shown by lastShotTime changing, because shots vanish almost at once;
                // an enemy must also be present, since none are fired without one.
                return list("enemies").size() > 0 && !get(player(), "lastShotTime").equals(noShot);
            }
        }, 10000);

        // energy falls with enemy shots and contact, and the bar follows it
        waitUntil("a hit", new Check() {
            public boolean ok() throws Exception {
                observe();
                return health() < 800;
            }
        }, 30000);
        waitUntil("the energy bar", new Check() {
            public boolean ok() throws Exception {
                observe();
                // Passes once the shown bar value has caught up with the actual energy.
                return getInt(level(), "displayedEnergy") == health();
            }
        }, 10000);

        // playing on until a weapon pickup is taken
        playUntil("a weapon pickup taken", new Check() {
            public boolean ok() throws Exception {
                observe();
                return collectedKind >= 0;
            }
        }, 90000);
        // Weapon pickup kinds 0 to 2 equal the weaponType they give.
        assertEquals("the weapon picked up", collectedKind, getInt(player(), "weaponType"));

        // every enemy destroyed so far paid its reward into levelMoney, shown by the HUD digits
        int[] rewards = (int[]) get("com.bf.render.Palette", null, "enemyRewards");
        // money starts at -1, so the loop below runs at least once.
        int money = -1, paid = 0;
        // Recounts until levelMoney is the same before and after a count, up to five tries; after
        // five, the last sum is compared with the last reading.
        for (int tries = 0; tries < 5 && money != getInt(level(), "levelMoney"); tries++) {
            money = getInt(level(), "levelMoney"); // again if an enemy is destroyed while counting
            observe();
            paid = 0;
            Object[] all = ENEMIES.keySet().toArray();
            for (int i = 0; i < all.length; i++) {
                // hp 0 marks a destroyed enemy; enemies that left the screen alive pay nothing.
                // Two type-0 kills with reward r give paid = 2r.
                if (getInt(all[i], "hp") == 0) {
                    paid += rewards[((Integer) ENEMIES.get(all[i])).intValue()];
                }
            }
        }
        assertTrue(paid > 0);
        // Equality holds only if every destroyed enemy was recorded by observe before it died.
        assertEquals(paid, money);
        assertTrue("explosions", effectsSeen > 0);
        waitUntil("the HUD digits", new Check() {
            public boolean ok() throws Exception {
                return getInt(level(), "displayedMoney") == getInt(level(), "levelMoney");
            }
        }, 10000);

        // key 1: a special (the laser), key 3: an ultimate that destroys every enemy and shot
        playUntil("the item cooldown", itemReady(), 10000);
        press(KEY_1);
        // Key 1 spends one special, leaving 2, and the skill it adds has a non-zero type; the
        // ultimate's skill below has type 0.
        assertEquals(2, storeInt("GamePreConfig", "skillCount"));
        assertTrue("the laser", getInt(list("skills").elementAt(0), "type") != 0);
        playUntil("enemies", new Check() {
            public boolean ok() throws Exception {
                observe();
                return ((Boolean) get(level(), "itemReady")).booleanValue() && list("enemies").size() > 0;
            }
        }, 30000);
        // Snapshots the enemies present just before the ultimate, so they can be checked after its
        // blast.
        Vector enemies = snapshot("enemies");
        press(KEY_3);
        assertEquals(1, storeInt("GamePreConfig", "ultimateCount"));
        final Object blast = list("skills").elementAt(0);
        assertEquals(0, getInt(blast, "type"));
        waitUntil("the ultimate's blast", new Check() {
            public boolean ok() throws Exception {
                return getInt(blast, "blastHit") != 0;
            }
        }, 5000);
        // Once blastHit is set, no enemy shot may remain.
        assertEquals(0, list("enemyShots").size());
        final Vector there = enemies;
        waitUntil("every enemy blasted", new Check() {
            public boolean ok() throws Exception {
                for (int i = 0; i < there.size(); i++) {
                    int[] at = (int[]) get(there.elementAt(i), "pos");
                    // An enemy passes if its hp is 0 or it lies outside the 240 by 320 screen; for
                    // example, hp 40 at (250,100) counts as gone.
                    if (getInt(there.elementAt(i), "hp") > 0 && at[0] >= 0 && at[0] <= 240 && at[1] >= 0 && at[1] <= 320) {
                        return false;
                    }
                }
                return true;
            }
        }, 2000);
        // With no ultimates left, key 3 must show the 物品不足 dialog and keep the count at 0;
        // specials are then set to 0 and key 1 is tested the same way.
        storeSet("GamePreConfig", "setUltimateCount", 0);
        playUntil("the item cooldown", itemReady(), 15000);
        long t = gameTime();
        press(KEY_3);
        waitForDialog("物品不足", t);
        assertEquals(0, storeInt("GamePreConfig", "ultimateCount"));
        storeSet("GamePreConfig", "setSkillCount", 0);
        t = gameTime();
        press(KEY_1);
        waitForDialog("物品不足", t);

        // the waves came by the level's schedule (Palette.waveSchedule[0][0]: delay, wave)
        int[][] schedule = ((int[][][][]) get("com.bf.render.Palette", null, "waveSchedule"))[0][0];
        assertTrue(SPAWNS.size() > 5);
        for (int i = 1; i < SPAWNS.size(); i++) {
            long[] a = (long[]) SPAWNS.elementAt(i - 1), b = (long[]) SPAWNS.elementAt(i);
            // Only steps of exactly one index are checked; jumps or repeats are skipped.
            if (b[0] == a[0] + 1) {
                long delay = b[1] - a[1];
                // The gap must fall in [d, d+1000) ms; with d = 2000, a gap of 2400 passes and
                // 3000 fails.
                assertTrue("wave " + b[0] + " after " + delay, delay >= schedule[(int) a[0]][0] && delay < schedule[(int) a[0]][0] + 1000);
            }
        }
        // wave 7 (ResetWorker: type 6) at 2 s, waves 1 (type 5) and 0 (type 0) 4 s later
        assertTrue(FIRST_SEEN[6] > 0 && FIRST_SEEN[5] - FIRST_SEEN[6] >= 3500 && FIRST_SEEN[0] - FIRST_SEEN[6] >= 3500);

    }

    @Test
    public void c_clearedLevelSavesThenRefillsThenContinuesToTheNext() throws Throwable {
        playUntil("the level's end", new Check() {
            public boolean ok() throws Exception {
                return screenState() != 1;
            }
        }, 300000);
        // State 3 is the cleared screen; a boss must exist and have hp 0.
        assertEquals("[ 恭喜过关 ]", 3, screenState());
        assertTrue("the boss came and left", get(level(), "boss") != null && getInt(get(level(), "boss"), "hp") == 0);
        // Read before SOFT_LEFT moves to state 4, so the values saved there can be checked.
        int earned = getInt(level(), "levelMoney");
        int energy = health();
        int money = storeInt("GameConfig", "money");
        press(SOFT_LEFT);
        waitForState(4, 5000);
        assertEquals("next level saved", 1, storeInt("GameConfig", "progress"));
        assertEquals("money saved", money + earned, storeInt("GameConfig", "money"));
        assertEquals("energy saved", energy, storeInt("GamePreConfig", "energy"));

        // 补充体力?: pays 300 + 100 for each tenth of the energy missing
        if (energy == 800) {
            storeSet("GamePreConfig", "setEnergy", energy = 650);
        }
        // For 650: 6500 / 800 = 8 in integer division, 10 - 8 = 2, so cost = 300 + 200 = 500.
        int cost = 300 + (10 - energy * 10 / 800) * 100;
        // Brings money to the stored total, which already includes earned.
        money += earned;
        // One short of cost must give 余额不足 and leave energy unchanged.
        storeSet("GameConfig", "setMoney", cost - 1);
        long t = gameTime();
        press(SOFT_LEFT);
        waitForDialog("余额不足", t);
        assertEquals(energy, storeInt("GamePreConfig", "energy"));
        storeSet("GameConfig", "setMoney", money);
        press(SOFT_LEFT);
        // With the full sum restored, the purchase takes exactly cost and refills energy to 800,
        // ultimates to 2 and specials to 3.
        assertEquals(money - cost, storeInt("GameConfig", "money"));
        assertEquals(800, storeInt("GamePreConfig", "energy"));
        assertEquals("ultimates refilled", 2, storeInt("GamePreConfig", "ultimateCount"));
        assertEquals("specials refilled", 3, storeInt("GamePreConfig", "skillCount"));
        t = gameTime();
        // A second purchase with nothing missing shows 无需补给 and charges nothing.
        press(SOFT_LEFT);
        waitForDialog("无需补给", t);
        assertEquals(money - cost, storeInt("GameConfig", "money"));

        // SOFT_RIGHT on the refill screen leads to HomeScreen, then continue enters level index 1
        // at full energy.
        press(SOFT_RIGHT);
        waitForScreen("HomeScreen", 30000);
        continueToCharacterScreen();
        enterLevelFromCharacterScreen();
        assertEquals("第 2 关", 1, getInt(level(), "level"));
        assertEquals(800, health());
    }

    @Test
    public void d_pauseMenuContinuesSetsMusicHelpsAndReturnsToTheMenu() throws Exception {
        // SOFT_RIGHT pauses into state 7 with no submenu open and the cursor at 0.
        press(SOFT_RIGHT);
        assertEquals(7, screenState());
        assertEquals(-1, getInt(STATE, "subMenu"));
        assertEquals(0, getInt(STATE, "cursor"));
        int spawn = getInt(level(), "spawnIndex");
        Vector enemies = snapshot("enemies");
        int[][] at = new int[enemies.size()][];
        for (int i = 0; i < at.length; i++) {
            // Each position is cloned so the later read cannot compare an array with itself if pos
            // is updated in place.
            at[i] = (int[]) ((int[]) get(enemies.elementAt(i), "pos")).clone();
        }
        // After 2.5 s, an unchanged spawnIndex and unchanged enemy x positions show that the level
        // is frozen.
        Thread.sleep(2500);
        assertEquals("paused", spawn, getInt(level(), "spawnIndex"));
        for (int i = 0; i < at.length; i++) {
            assertEquals("paused", at[i][0], ((int[]) get(enemies.elementAt(i), "pos"))[0]);
        }
        press(FIRE); // 继续游戏
        assertEquals(1, screenState());

        press(SOFT_RIGHT);
        press(DOWN);
        assertEquals(1, getInt(STATE, "cursor"));
        press(FIRE); // 游戏设置
        assertEquals(1, getInt(STATE, "subMenu"));
        // In the settings submenu, DOWN then SOFT_LEFT leaves musicEnabled true and closes it;
        // reopened with FIRE, UP then SOFT_LEFT leaves it false.
        press(DOWN);
        press(SOFT_LEFT);
        assertEquals(Boolean.TRUE, get("com.bf.data.GameData", null, "musicEnabled"));
        assertEquals(-1, getInt(STATE, "subMenu"));
        press(FIRE);
        press(UP);
        press(SOFT_LEFT);
        assertEquals(Boolean.FALSE, get("com.bf.data.GameData", null, "musicEnabled"));

        press(DOWN);
        press(FIRE); // 游戏帮助
        // The help submenu, at cursor 2, opens as subMenu 2 and closes with SOFT_RIGHT.
        assertEquals(2, getInt(STATE, "subMenu"));
        press(DOWN);
        press(SOFT_RIGHT);
        assertEquals(-1, getInt(STATE, "subMenu"));

        press(DOWN);
        press(FIRE); // 回主菜单
        // 回主菜单 opens overlayState 0; SOFT_RIGHT cancels back to the pause menu, and FIRE then
        // SOFT_LEFT confirms the return to HomeScreen.
        assertEquals("回主菜单?", 0, getInt(STATE, "overlayState"));
        press(SOFT_RIGHT);
        assertEquals(-1, getInt(STATE, "overlayState"));
        assertEquals(7, screenState());
        press(FIRE);
        press(SOFT_LEFT);
        waitForScreen("HomeScreen", 30000);
    }
}
