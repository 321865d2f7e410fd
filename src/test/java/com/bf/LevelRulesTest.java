package com.bf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The rules a level rests on, where a fault would not show in the job tests: damage by enemy shot
 * kind, each pickup, the special (laser) hitting what is in its band, the wave workers and the
 * bosses' firing workers of every boss kind, the energy limit by the open characters, and which
 * boss each level has. Played in level 1 entered from a new game; tests run in name order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LevelRulesTest extends LevelHarness {

    /**
     * One level 1 is entered for the whole class; every test plays on in it, in name order.
     */
    @BeforeClass
    public static void enterFirstLevel() throws Exception {
        startToMenu(false);
        newGameToCharacterScreen();
        enterLevelFromCharacterScreen();
    }

    /**
     * Appends straight into the level's list, so the game handles the object as its own.
     */
    private static Object add(String list, Object o) throws Exception {
        list(list).addElement(o);
        return o;
    }

    private static Object bullet(int kind, int variant, int x, int y) throws Throwable {
        Class i = int.class;
        return create("com.bf.e.level.Bullet", new Class[] {i, i, i, i},
                new Object[] {Integer.valueOf(kind), Integer.valueOf(variant), Integer.valueOf(x), Integer.valueOf(y)});
    }

    @Test
    public void a_enemyShotDamageDependsOnItsKind() throws Throwable {
        // With no enemies, the test's shot is the only thing that can hurt the ship.
        assertEquals("no enemy yet", 0, list("enemies").size());
        int[] kinds = {0, 1, 2, 3, 5};
        int[] damage = {5, 10, 15, 20, 20};
        for (int k = 0; k < kinds.length; k++) {
            // Final so the check below can read it.
            final int before = health();
            int[] ship = shipPos();
            // Placed on the ship, so it hits on the next update.
            Object b = add("enemyShots", bullet(kinds[k], 0, ship[0], ship[1]));
            waitUntil("the hit of a kind " + kinds[k] + " shot", new Check() {
                public boolean ok() throws Exception {
                    return health() != before;
                }
            }, 5000);
            assertEquals("damage of kind " + kinds[k], damage[k], before - health());
            // kind 3 (the boss's bomb) explodes on the ship and is gone, the others fly on spent
            assertEquals(kinds[k] == 3, !list("enemyShots").contains(b));
        }
    }

    /** A pickup of this kind (the game picks kinds at random: made until one comes out so). */
    private static Object pickup(int kind, int x, int y) throws Throwable {
        Class i = int.class;
        // Up to 5000 tries before the kind counts as never made.
        for (int n = 0; n < 5000; n++) {
            Object item = create("com.bf.sprite.BouncingItem", new Class[] {i, i}, new Object[] {Integer.valueOf(x), Integer.valueOf(y)});
            if (getInt(item, "kind") == kind) {
                return item;
            }
        }
        throw new AssertionError("no pickup of kind " + kind);
    }

    private static void collect(int kind) throws Throwable {
        int[] ship = shipPos();
        // Made on the ship, so it is taken at once.
        final Object item = add("pickups", pickup(kind, ship[0], ship[1]));
        waitUntil("pickup " + kind + " taken", new Check() {
            public boolean ok() throws Exception {
                return !list("pickups").contains(item);
            }
        }, 5000);
    }

    @Test
    public void b_pickupsChangeWeaponAndAddBubblesSkillsEnergySpeedCloversOrPurge() throws Throwable {
        Object p = player();
        collect(0); // the same weapon: one level up
        assertEquals(0, getInt(p, "weaponType"));
        assertEquals(1, getInt(p, "weaponPower"));
        collect(1); // another weapon: changed, from level 0
        assertEquals(1, getInt(p, "weaponType"));
        assertEquals(0, getInt(p, "weaponPower"));
        collect(2);
        // Kind 2 is a new weapon at level 0; three more pickups would reach 3, but it stops at 2.
        collect(2);
        collect(2);
        collect(2); // at most level 2
        assertEquals(2, getInt(p, "weaponType"));
        assertEquals(2, getInt(p, "weaponPower"));

        int bubbles = getInt(p, "wingmanCount");
        collect(3);
        assertEquals(bubbles + 1, getInt(p, "wingmanCount"));

        // Set one below each cap, so one pickup reaches it and a second ultimate stays at 2.
        storeSet("GamePreConfig", "setUltimateCount", 1);
        storeSet("GamePreConfig", "setSkillCount", 2);
        collect(4); // an ultimate, up to the slots bought (itemCounts[2] = 2)
        assertEquals(2, storeInt("GamePreConfig", "ultimateCount"));
        collect(4);
        assertEquals(2, storeInt("GamePreConfig", "ultimateCount"));
        collect(5); // a special, up to itemCounts[3] = 3
        assertEquals(3, storeInt("GamePreConfig", "skillCount"));

        int energy = health();
        collect(7); // energy: 30% of the limit (500), not above it
        // Capped at the limit: 420 + 150 = 570 gives 500.
        assertEquals(Math.min(500, energy + 150), health());

        collect(9); // speed for a while
        assertEquals(3, getInt(level(), "speedBoost"));

        collect(10); // a clover, saved
        // After one clover the stored list begins 0,1.
        assertTrue(storeList("itemCounts"), storeList("itemCounts").startsWith("0,1,"));

        waitUntil("enemies on the screen", new Check() {
            public boolean ok() throws Exception {
                return list("enemies").size() > 0;
            }
        }, 20000);
        Vector seen = snapshot("enemies");
        int money = getInt(level(), "levelMoney");
        collect(8); // purge: every enemy there explodes and pays
        // Gives the purge time to blow up and pay for every enemy on screen.
        Thread.sleep(200);
        int paid = 0;
        for (int i = 0; i < seen.size(); i++) {
            Object e = seen.elementAt(i);
            int[] at = (int[]) get(e, "pos");
            if (getInt(e, "hp") > 0) {
                assertTrue("purged or gone", at[0] < 0 || at[0] > 240 || at[1] < 0 || at[1] > 320);
            } else {
                paid += ((int[]) get("com.bf.render.Palette", null, "enemyRewards"))[getInt(e, "type")];
            }
        }
        assertTrue(paid > 0);
        // At least the purged rewards; other kills may add more meanwhile.
        assertTrue(getInt(level(), "levelMoney") >= money + paid);
        collect(0); // back to the first weapon (two shots of 5 a volley)
        assertEquals(0, getInt(p, "weaponType"));
    }

    @Test
    public void c_specialLaserKillsEnemiesInItsBand() throws Throwable {
        // the ship keeps still; when an enemy with energy for three volleys of the ship's shots
        // (at least 30; a volley deals 10 every third frame) crosses the row ahead, the special
        // (key 1) must destroy it before the shots can: the laser reaches it in its third frame
        Thread.sleep(1000);
        final Object[] target = new Object[1];
        waitUntil("an enemy in the row ahead", new Check() {
            public boolean ok() throws Exception {
                int[] ship = shipPos();
                Vector enemies = snapshot("enemies");
                for (int i = 0; i < enemies.size(); i++) {
                    Object e = enemies.elementAt(i);
                    int[] p = (int[]) get(e, "pos");
                    // Ahead of the ship by more than 90 px, before x 225, in a row within 10 px of
                    // ship y + 5, with at least 30 hp.
                    if (p[0] > ship[0] + 90 && p[0] < 225 && Math.abs(p[1] - ship[1] - 5) <= 10 && getInt(e, "hp") >= 30) {
                        target[0] = e;
                        return true;
                    }
                }
                return false;
            }
        }, 60000);
        int specials = storeInt("GamePreConfig", "skillCount");
        long frame = gameTime();
        int frames = 0;
        display().keyPressed(KEY_1);
        // Frames are counted by changes in game time; key 1 is held at most 4 frames or until the
        // target dies.
        while (getInt(target[0], "hp") > 0 && frames < 4) {
            if (gameTime() != frame) {
                frame = gameTime();
                frames++;
            }
            // Polled every 2 ms so no frame change is missed.
            Thread.sleep(2);
        }
        display().keyReleased(KEY_1);
        assertEquals("the special is spent", specials - 1, storeInt("GamePreConfig", "skillCount"));
        assertEquals("the enemy in the laser's band is destroyed at once", 0, getInt(target[0], "hp"));
    }

    @Test
    public void d_waveAndBossWorkersAddEnemiesAndEnemyShots() throws Throwable {
        // waves 3 and 4 (SpawnWorker, BossWorker) are in no level's schedule: the bosses call them
        final boolean[] types = new boolean[3];
        // Time of the next worker call; calls are 3 s apart.
        final long[] next = {0};
        waitUntil("type 1 and 2 enemies", new Check() {
            public boolean ok() throws Exception {
                Vector enemies = snapshot("enemies");
                for (int i = 0; i < enemies.size(); i++) {
                    int t = getInt(enemies.elementAt(i), "type");
                    if (t == 1 || t == 2) {
                        types[t] = true;
                    }
                }
                if (System.currentTimeMillis() > next[0]) {
                    // a worker does nothing while another wave worker is still at work
                    next[0] = System.currentTimeMillis() + 3000;
                    for (int w = 3; w <= 4; w++) {
                        // Wave 3 brings type 1 enemies and wave 4 type 2; each wave is called only
                        // until its type is seen.
                        if (!types[w - 2]) {
                            try {
                                invoke("com.bf.e.level.Enemy", "spawnWave", new Class[] {int.class}, new Object[] {Integer.valueOf(w)});
                            } catch (Throwable e) {
                                // ok() may throw only Exception, so the Throwable is wrapped.
                                throw new Exception(e);
                            }
                        }
                    }
                }
                return types[1] && types[2];
            }
        }, 20000);

        // every boss kind's firing workers put their Bullets where the level moves and hits them
        String[] workers = {"BurstWorker", "TripleSingleSpawner", "DoubleSingleSpawner", "SlowDoubleSpawner",
            "TripleAltSpawner", "QuintupleSpawner", "SlowPairSpawner", "SlowDoubleSpawnerB",
            "TriplePairSpawner", "PairBurstWorker", "SingleBurstWorker", "DelayedBurstWorker", "SlowBurstWorker",
            "RandomPairSpawner", "FixedPairSpawner", "OffsetPairSpawner", "RandomTripleSpawner"};
        // The boss kind each worker belongs to, in the order of workers.
        int[] kinds = {0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 2, 3, 3, 3, 3};
        Class i = int.class;
        for (int w = 0; w < workers.length; w++) {
            // Each worker gets its own row 17 px apart: the last is 20 + 16 * 17 = 292, still on
            // the 320 px screen.
            final int y = 20 + w * 17;
            Object owner = create("com.bf.e.level.BattleScene", new Class[] {i, i, i, i},
                    new Object[] {Integer.valueOf(kinds[w]), Integer.valueOf(200), Integer.valueOf(y), Integer.valueOf(kinds[w])});
            Runnable r = (Runnable) create("com.bf.e.level." + workers[w], new Class[] {owner.getClass()}, new Object[] {owner});
            new Thread(r).start();
            waitUntil(workers[w] + "'s shot", new Check() {
                public boolean ok() throws Exception {
                    Vector shots = snapshot("enemyShots");
                    for (int s = 0; s < shots.size(); s++) {
                        int[] p = (int[]) get(shots.elementAt(s), "pos");
                        // A shot in the worker's row, within 8 px of it and past x 140, is taken
                        // as that worker's.
                        if (p[0] > 140 && Math.abs(p[1] - y) <= 8) {
                            return true;
                        }
                    }
                    return false;
                }
            }, 3000);
        }
        // The level must then run 1.5 s more of game time and still be playing.
        final long t = gameTime();
        waitUntil("the level to go on", new Check() {
            public boolean ok() throws Exception {
                return gameTime() > t + 1500;
            }
        }, 10000);
        assertEquals("still playing", 1, screenState());
    }

    @Test
    public void e_energyLimitFollowsTheLastOpenCharacter() throws Throwable {
        int[][] open = {{1, 1, 1, 0, 0}, {1, 1, 1, 1, 0}, {1, 1, 1, 1, 1}, {1, 0, 0, 0, 0}};
        // The limit is 800 once the fourth character is open, 500 otherwise.
        int[] limit = {500, 800, 800, 500};
        for (int k = 0; k < open.length; k++) {
            storeSetArray("setUnlockedShips", open[k]);
            assertEquals(limit[k], ((Integer) invoke("com.bf.game.GameScreen", "getUnlockedLimit", new Class[0], new Object[0])).intValue());
        }
        // The first layout is put back for the next test.
        storeSetArray("setUnlockedShips", open[0]);
    }

    @Test
    public void f_everyLevelHasItsBoss() throws Throwable {
        // back to the menu through the pause menu, then each level is loaded as HomeScreen does
        press(SOFT_RIGHT);
        // Cursor 3 is 回主菜单; FIRE opens its overlay and SOFT_LEFT confirms.
        while (getInt(STATE, "cursor") != 3) {
            press(DOWN);
        }
        press(FIRE);
        press(SOFT_LEFT);
        waitForScreen("HomeScreen", 30000);
        Object gs = level();
        int[] bossImages = (int[]) get("com.bf.data.GameData", null, "bossFrames");
        for (int lv = 0; lv < 8; lv++) {
            set(null, gs, "level", Integer.valueOf(lv)); // as HomeScreen does before loading a level
            invoke(gs, "initLevel", new Class[0], new Object[0]);
            assertEquals(Boolean.TRUE, get(gs, "hasBoss"));
            // Two levels share each boss: levels 1 and 2 have boss 0, levels 7 and 8 boss 3.
            assertEquals("boss of level " + (lv + 1), lv / 2, getInt(gs, "bossIndex"));
            // The boss image must be listed for the level and loaded in ImageCache.
            assertTrue("boss image loaded", ((Vector) get(gs, "imageIds")).contains(Integer.valueOf(bossImages[lv / 2]))
                    && ((Object[]) get("com.game.engine.util.image.ImageCache", null, "images"))[bossImages[lv / 2]] != null);
        }
    }
}
