package com.bf;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet in MicroEmulator's Headless mode, presses real key codes and reads the
 * game's state by reflection through the MIDlet's own class loader. One game per JVM: Surefire
 * forks a fresh JVM for each test class.
 */
public abstract class GameHarness {
    /**
     * MicroEmulator's key codes, as in Flags.defaultPlatform 1. The digits, * and # are their
     * character codes.
     */
    public static final int SOFT_LEFT = -6, SOFT_RIGHT = -7, FIRE = -5;
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;
    public static final int KEY_1 = 49, KEY_3 = 51, KEY_5 = 53, STAR = 42, POUND = 35;

    /**
     * Static, so one started game serves every test of the class.
     */
    private static MIDlet midlet;

    /** Starts the game (once per JVM) and waits for the MIDlet to be constructed. */
    protected static void startGame() throws Exception {
        if (midlet != null) {
            return;
        }
        // Set before MicroEmulator starts, so AWT opens no window.
        System.setProperty("java.awt.headless", "true");
        // In-memory record stores, so each JVM starts without a save, on a 240x320 device.
        Headless.main(new String[] {"--rms", "memory", "--resizableDevice", "240", "320",
                "--propertiesjad", "BF.jad", "com.bf.midlet.BF_MIDlet"});
        long end = System.currentTimeMillis() + 20000;
        // Polls every 50 ms for up to 20 s.
        while (MIDletBridge.getCurrentMIDlet() == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        midlet = MIDletBridge.getCurrentMIDlet();
        if (midlet == null) {
            throw new IllegalStateException("MIDlet did not start");
        }
    }

    /** Starts the game and plays through the start job to the main menu. */
    protected static void startToMenu(boolean music) throws Exception {
        startGame();
        waitUntil("the music prompt", new Check() {
            public boolean ok() throws Exception {
                // Waits until the splash screen takes keys; a key pressed earlier would be lost.
                return screen().equals("SplashScreen") && ((Boolean) get(get(midlet, "splashScreen"), "waitingForKey")).booleanValue();
            }
        }, 30000);
        // Left soft answers yes to the music, right soft no.
        press(music ? SOFT_LEFT : SOFT_RIGHT);
        waitForScreen("HomeScreen", 60000);
    }

    protected static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** A short press: down, held for two frames, up. */
    protected static void press(int keyCode) throws InterruptedException {
        DisplayAccess display = display();
        display.keyPressed(keyCode);
        Thread.sleep(180);
        display.keyReleased(keyCode);
        // The pause after the release keeps two presses in a row apart.
        Thread.sleep(180);
    }

    protected static void tap(int x, int y) throws InterruptedException {
        DisplayAccess display = display();
        display.pointerPressed(x, y);
        display.pointerReleased(x, y);
        Thread.sleep(300);
    }

    protected static Class gameClass(String name) throws ClassNotFoundException {
        // Loaded through the MIDlet's loader. The same name from the test's loader would be
        // another class with its own statics.
        return Class.forName(name, true, midlet.getClass().getClassLoader());
    }

    protected static Object midlet() {
        return midlet;
    }

    /** A field of an object (or a static one when target is null) of a game class. */
    protected static Object get(String className, Object target, String field) throws Exception {
        // With a target, its own class is searched and className is ignored. Statics need a null
        // target and the class name.
        Field f = findField(target != null ? target.getClass() : gameClass(className), field);
        return f.get(target);
    }

    protected static Object get(Object target, String field) throws Exception {
        // Needs a non-null target; with null there is no class to search.
        return get(null, target, field);
    }

    protected static int getInt(String className, String field) throws Exception {
        return ((Integer) get(className, null, field)).intValue();
    }

    protected static int getInt(Object target, String field) throws Exception {
        return ((Integer) get(target, field)).intValue();
    }

    protected static void set(String className, Object target, String field, Object value) throws Exception {
        findField(target != null ? target.getClass() : gameClass(className), field).set(target, value);
    }

    protected static Object call(String className, Object target, String method, Class[] types, Object[] args) throws Exception {
        Class c = target != null ? target.getClass() : gameClass(className);
        Method m = null;
        // Searches the class, then each superclass, for an exact parameter-type match.
        for (Class k = c; m == null && k != null; k = k.getSuperclass()) {
            try {
                m = k.getDeclaredMethod(method, types);
            } catch (NoSuchMethodException e) {
                // look in the superclass
            }
        }
        m.setAccessible(true);
        return m.invoke(target, args);
    }

    private static Field findField(Class c, String name) throws NoSuchFieldException {
        for (Class k = c; k != null; k = k.getSuperclass()) {
            try {
                Field f = k.getDeclaredField(name);
                // Opens private and package-private fields as well.
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** The simple class name of the screen the engine shows now. */
    protected static String screen() throws Exception {
        Object engine = get("com.game.core.engine.GameEngine", null, "instance");
        Object s = get(engine, "screen");
        // Empty while the engine has no screen. Otherwise the name after the last dot.
        return s == null ? "" : s.getClass().getName().substring(s.getClass().getName().lastIndexOf('.') + 1);
    }

    protected interface Check {
        boolean ok() throws Exception;
    }

    protected static void waitUntil(String what, Check check, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        // The check runs before the deadline test, so a condition already true passes at once.
        while (!check.ok()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
    }

    protected static void waitForScreen(final String name, long timeoutMs) throws Exception {
        waitUntil("screen " + name, new Check() {
            public boolean ok() throws Exception {
                // Both the right screen and the end of its loading, so keys reach a ready screen.
                return screen().equals(name) && !((Boolean) get(midlet, "loading")).booleanValue();
            }
        }, timeoutMs);
        // MicroEmulator answers the setCurrent of each screen change with showNotify, then queues a
        // hideNotify, which clears the keys: a key pressed before it is handled is lost. Wait for
        // a new frame (setCurrent has returned), then for the event thread to pass both.
        final long frame = gameTime();
        waitUntil("a frame of " + name, new Check() {
            public boolean ok() throws Exception {
                return gameTime() != frame;
            }
        }, 10000);
        for (int i = 0; i < 2; i++) {
            final Vector done = new Vector();
            // The Vector is only a flag, set on the event thread and polled here.
            display().getDisplay().callSerially(new Runnable() {
                public void run() {
                    done.addElement(this);
                }
            });
            waitUntil("MicroEmulator's events", new Check() {
                public boolean ok() {
                    return !done.isEmpty();
                }
            }, 10000);
        }
    }

    protected static long gameTime() throws Exception {
        // The game clock, read as a frame counter by waitForScreen.
        return ((Long) get("com.game.core.GameUtils", null, "time")).longValue();
    }

    protected static void waitForState(final String className, final String field, final int value, long timeoutMs) throws Exception {
        waitUntil(className + "." + field + " == " + value, new Check() {
            public boolean ok() throws Exception {
                return getInt(className, field) == value;
            }
        }, timeoutMs);
    }

    /** From the main menu on a clean save: 开始游戏, skip the story, 进入游戏? confirm, until the level is played. */
    protected static void enterLevel() throws Exception {
        // States: scene 0 is the story, subScene 3 the character screen, overlay 3 the
        // confirmation, screenState 1 play.
        String s = "com.bf.render.GameState";
        press(FIRE);
        waitForState(s, "scene", 0, 10000);
        press(SOFT_RIGHT);
        waitForState(s, "subScene", 3, 10000);
        press(SOFT_LEFT);
        waitForState(s, "overlay", 3, 10000);
        press(SOFT_LEFT);
        waitForScreen("GameScreen", 60000);
        waitForState(s, "screenState", 1, 20000);
    }
}
