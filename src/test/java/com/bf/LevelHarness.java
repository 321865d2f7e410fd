package com.bf;

import java.lang.invoke.MethodHandles;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Vector;

/**
 * Helpers for the level jobs: the way from the menu into a level, the level's state read back by
 * reflection, the record stores' own setters for preconditions, and a pilot that plays the ship
 * with the real arrow keys (it lines the ship up with the boss, an enemy or a pickup).
 */
public abstract class LevelHarness extends GameHarness {
    protected static final String STATE = "com.bf.render.GameState";

    protected static Object level() throws Exception {
        return get(midlet(), "gameScreen");
    }

    protected static Object player() throws Exception {
        return get(level(), "player");
    }

    protected static int screenState() throws Exception {
        return getInt(STATE, "screenState");
    }

    protected static int health() throws Exception {
        return getInt(player(), "health");
    }

    protected static int[] shipPos() throws Exception {
        return (int[]) get(player(), "position");
    }

    protected static Vector list(String name) throws Exception {
        return (Vector) get(level(), name);
    }

    /** A copy of one of the level's lists (the game thread adds and removes meanwhile). */
    protected static Vector snapshot(String name) throws Exception {
        return new Vector(list(name));
    }

    /** GameConfig (progress, money) or GamePreConfig (energy, items, characters). */
    protected static Object store(String simpleName) throws Exception {
        Object o = get("com.bf.config." + simpleName, null, "instance");
        // Uses the static instance when it is already set; otherwise getInstance is called.
        return o != null ? o : call("com.bf.config." + simpleName, null, "getInstance", new Class[0], new Object[0]);
    }

    /**
     * A saved value, read from the record's field (GameConfig: progress, money, unlocked;
     * GamePreConfig: energy, ultimateCount, skillCount, shipType). Fields, not
     * getters: Java 17 turns a method called often by reflection into a generated accessor class,
     * which MicroEmulator's class loader refuses (IllegalAccessError).
     */
    protected static int storeInt(String simpleName, String field) throws Exception {
        return getInt(store(simpleName), field);
    }

    /** Saves a value through the record's own setter (a precondition). */
    protected static void storeSet(String simpleName, String setter, int value) throws Exception {
        // Integer.valueOf is adapted to the int parameter by invokeWithArguments.
        callSafely(store(simpleName), setter, new Class[] {int.class}, new Object[] {Integer.valueOf(value)});
    }

    /** GamePreConfig's unlockedShips (open characters) or itemCounts, as saved: "1,1,1,0,0". */
    protected static String storeList(String field) throws Exception {
        return (String) get(store("GamePreConfig"), field);
    }

    protected static void storeSetArray(String setter, int[] value) throws Exception {
        callSafely(store("GamePreConfig"), setter, new Class[] {int[].class}, new Object[] {value});
    }

    private static void callSafely(Object target, String method, Class[] types, Object[] args) throws Exception {
        try {
            invoke(target, method, types, args);
        } catch (Exception e) {
            // Exceptions pass through unchanged. Other Throwables are wrapped, so callers declare
            // only Exception.
            throw e;
        } catch (Throwable t) {
            throw new Exception(t);
        }
    }

    /**
     * Calls a game method (static when target is a class name String) through a method handle:
     * unlike Method.invoke it can be called any number of times (Java 17 turns a method invoked
     * often by reflection into a generated accessor class, which MicroEmulator's loader refuses).
     */
    protected static Object invoke(Object target, String method, Class[] types, Object[] args) throws Throwable {
        Class c = target instanceof String ? gameClass((String) target) : target.getClass();
        Method m = null;
        // Stops at the first class declaring the method with exactly these types. Past the top
        // class it rethrows the NoSuchMethodException.
        for (Class k = c; m == null; k = k.getSuperclass()) {
            try {
                m = k.getDeclaredMethod(method, types);
            } catch (NoSuchMethodException e) {
                if (k.getSuperclass() == null) {
                    throw e;
                }
            }
        }
        m.setAccessible(true);
        Object[] all = args;
        // An instance method's handle takes the receiver as its first argument; a static one takes
        // only args.
        if (!(target instanceof String)) {
            all = new Object[args.length + 1];
            all[0] = target;
            System.arraycopy(args, 0, all, 1, args.length);
        }
        // setAccessible before unreflect lets the handle reach private methods.
        return MethodHandles.lookup().unreflect(m).invokeWithArguments(all);
    }

    /** Constructs a game object (also of a package-private class) through a method handle. */
    protected static Object create(String className, Class[] types, Object[] args) throws Throwable {
        Constructor k = gameClass(className).getDeclaredConstructor(types);
        k.setAccessible(true);
        return MethodHandles.lookup().unreflectConstructor(k).invokeWithArguments(args);
    }

    /** Waits for the renderer to show this dialog text (showDialog) after the game time since. */
    protected static void waitForDialog(final String text, final long since) throws Exception {
        waitUntil("the dialog " + text, new Check() {
            public boolean ok() throws Exception {
                Object r = get("com.bf.render.Renderer", null, "INSTANCE");
                // dialogStart at or after since tells a new dialog from an older one with the same
                // text.
                return text.equals(get(r, "dialogText")) && ((Long) get(r, "dialogStart")).longValue() >= since;
            }
        }, 5000);
    }

    protected static void waitForState(final int state, long timeoutMs) throws Exception {
        waitUntil("level screen state " + state, new Check() {
            public boolean ok() throws Exception {
                return screen().equals("GameScreen") && screenState() == state;
            }
        }, timeoutMs);
    }

    /** From the main menu without a save: 开始游戏, the story (right soft skips), the character screen. */
    protected static void newGameToCharacterScreen() throws Exception {
        press(FIRE);
        waitUntil("the story", new Check() {
            public boolean ok() throws Exception {
                return getInt(STATE, "scene") == 0 && getInt(STATE, "subScene") == 0;
            }
        }, 5000);
        press(SOFT_RIGHT);
        waitUntil("the character screen", new Check() {
            public boolean ok() throws Exception {
                return getInt(STATE, "subScene") == 3;
            }
        }, 5000);
        // Half a second for the screen to settle before the next key.
        Thread.sleep(500);
    }

    /** From the main menu: 继续游戏 (a save exists) to the character screen. */
    protected static void continueToCharacterScreen() throws Exception {
        // Menu index 1 is 继续游戏. Each press moves the cursor one entry right.
        while (getInt(STATE, "menuIndex") != 1) {
            press(RIGHT);
        }
        press(FIRE);
        waitUntil("the character screen", new Check() {
            public boolean ok() throws Exception {
                return getInt(STATE, "scene") == 0 && getInt(STATE, "subScene") == 3;
            }
        }, 10000);
        Thread.sleep(500);
    }

    /** From the character screen: left soft, 进入游戏? confirm, loading, until the level is played. */
    protected static void enterLevelFromCharacterScreen() throws Exception {
        press(SOFT_LEFT);
        waitUntil("进入游戏?", new Check() {
            public boolean ok() throws Exception {
                return getInt(STATE, "overlay") == 3;
            }
        }, 5000);
        press(SOFT_LEFT);
        waitForScreen("GameScreen", 60000);
        waitForState(1, 20000);
    }

    private static int heldV, heldH;
    /**
     * The previous sample is used to estimate the boss's vertical speed.
     */
    private static long[] bossSeen = new long[2]; // the boss's y and the game time it was there

    /** When set, the pilot spends an ultimate (key 3) on the boss whenever one is ready. */
    protected static boolean useUltimates;

    /** Holds one vertical and one horizontal arrow key (0: none), releasing the others. */
    private static void hold(int v, int h) throws Exception {
        // Key events are sent only when the choice changes, so a held key is never pressed twice.
        if (heldV != v) {
            if (heldV != 0) {
                display().keyReleased(heldV);
            }
            if (v != 0) {
                display().keyPressed(v);
            }
            heldV = v;
        }
        if (heldH != h) {
            if (heldH != 0) {
                display().keyReleased(heldH);
            }
            if (h != 0) {
                display().keyPressed(h);
            }
            heldH = h;
        }
    }

    /**
     * The y the pilot steers to: a pickup that makes the weapon stronger (the pulse, kind 2, or
     * the weapon the ship has), else the boss on screen, else another pickup that is no weapon,
     * else the nearest enemy ahead.
     */
    private static int targetY(int[] ship) throws Exception {
        Vector pickups = snapshot("pickups");
        int weapon = getInt(player(), "weaponType");
        int other = -1;
        for (int i = 0; i < pickups.size(); i++) {
            int kind = getInt(pickups.elementAt(i), "kind");
            int y = ((int[]) get(pickups.elementAt(i), "position"))[1];
            // The pulse is chased while the ship has another weapon or pulse power below 2. A
            // weapon 0 or 1 pickup is chased only when it matches the ship's own weapon.
            if (kind == 2 && (weapon != 2 || getInt(player(), "weaponPower") < 2) || kind < 2 && kind == weapon && weapon != 2) {
                return y;
            }
            // Kinds above 2 are no weapons; the last one in the list wins.
            if (kind > 2) {
                other = y;
            }
        }
        Object boss = get(level(), "boss");
        if (boss != null && ((Boolean) get(boss, "onScreen")).booleanValue() && getInt(boss, "hp") > 0) {
            // aim where the boss will be when the shots (20 pixels a frame) reach it
            int[] at = (int[]) get(boss, "pos");
            long now = gameTime();
            int lead = 0;
            // Speed comes only from a sample taken under 300 ms ago; otherwise there is no lead.
            if (now > bossSeen[1] && now - bossSeen[1] < 300) {
                // y speed per ms × 67 ms a frame × frames the shots need. Boss at x 200, ship at
                // 70: 46/20+1 = 3 frames; 6 px in 100 ms gives a lead of 12.
                lead = (int) ((at[1] - bossSeen[0]) * ((at[0] - 40 - ship[0] - 44) / 20 + 1) * 67 / (now - bossSeen[1]));
            }
            // A new sample is taken only when the game clock has moved, so the interval is never
            // zero.
            if (now != bossSeen[1]) {
                bossSeen[0] = at[1];
                bossSeen[1] = now;
            }
            // Clamped to 30..290, the band the pilot moves in.
            return Math.max(30, Math.min(290, at[1] - 5 + lead));
        }
        if (other >= 0) {
            return other;
        }
        Vector enemies = snapshot("enemies");
        int best = -1, bestX = Integer.MAX_VALUE;
        for (int i = 0; i < enemies.size(); i++) {
            int[] p = (int[]) get(enemies.elementAt(i), "pos");
            // Only enemies ahead of the ship and inside the 240x320 screen count. The smallest x
            // wins.
            if (p[0] > ship[0] && p[0] < 240 && p[1] > 0 && p[1] < 320 && p[0] < bestX) {
                bestX = p[0];
                best = p[1] - 5;
            }
        }
        // Nothing to aim at, so the ship stays on its current row.
        return best < 0 ? ship[1] : best;
    }

    /** How dangerous a row is for the ship: enemy shots and enemies coming at it. */
    private static int danger(int[] ship, int y) throws Exception {
        int d = 0;
        Vector shots = snapshot("enemyShots");
        for (int i = 0; i < shots.size(); i++) {
            int[] p = (int[]) get(shots.elementAt(i), "pos");
            if (p[0] > ship[0] - 30 && p[0] < ship[0] + 130 && Math.abs(p[1] - y) < 26) {
                // Closer shots weigh more: 20 px ahead adds 180, 120 px ahead adds 80, and 30 px
                // behind still adds 230.
                d += 200 - (p[0] - ship[0]);
            }
        }
        Vector enemies = snapshot("enemies");
        for (int i = 0; i < enemies.size(); i++) {
            int[] p = (int[]) get(enemies.elementAt(i), "pos");
            // Enemies near the row weigh the same, 150 each, wherever they are in the window.
            if (p[0] > ship[0] - 45 && p[0] < ship[0] + 70 && Math.abs(p[1] - y) < 40) {
                d += 150;
            }
        }
        return d;
    }

    /** Plays with the arrow keys until the check holds: keeps out of the way of shots, lines up with a target. */
    protected static void playUntil(String what, Check done, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        try {
            while (!done.ok()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out playing until " + what);
                }
                if (screen().equals("GameScreen") && screenState() == 1) {
                    int[] ship = shipPos();
                    int target = targetY(ship);
                    int bestY = ship[1], best = Integer.MAX_VALUE;
                    // Nine candidate rows, 15 px apart, within 60 px of the ship, skipping rows
                    // outside 30..290.
                    for (int y = ship[1] - 60; y <= ship[1] + 60; y += 15) {
                        if (y < 30 || y > 290) {
                            continue;
                        }
                        // Danger counts ten times per point. A 15 px move costs 5, so the pilot
                        // only moves for safety or the target.
                        int cost = danger(ship, y) * 10 + Math.abs(y - target) + Math.abs(y - ship[1]) / 3;
                        if (cost < best) {
                            best = cost;
                            bestY = y;
                        }
                    }
                    Object boss = get(level(), "boss");
                    boolean bossOn = boss != null && ((Boolean) get(boss, "onScreen")).booleanValue() && getInt(boss, "hp") > 0;
                    // Spends an ultimate only on a living boss, while the level's item is ready
                    // and one is saved.
                    if (useUltimates && bossOn && ((Boolean) get(level(), "itemReady")).booleanValue()
                            && storeInt("GamePreConfig", "ultimateCount") > 0) {
                        press(KEY_3);
                    }
                    // Keeps the ship near x 70. Dead zones of 10 px across and 5 px up or down
                    // stop it from jittering.
                    int dx = 70 - ship[0];
                    int dy = bestY - ship[1];
                    hold(dy > 5 ? DOWN : dy < -5 ? UP : 0, dx > 10 ? RIGHT : dx < -10 ? LEFT : 0);
                } else {
                    // Outside play no arrow stays held.
                    hold(0, 0);
                }
                Thread.sleep(40);
            }
        } finally {
            // Releases the arrows even after a timeout or error, so the next step starts with no
            // key held.
            hold(0, 0);
        }
    }
}
