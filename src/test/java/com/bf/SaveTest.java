package com.bf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Constructor;

import org.junit.Test;

/**
 * Job 18: money, progress, items and character are written to the record stores; read back through
 * the configs' own loaders (their constructors read record 1), as a restart does. Also 继续游戏 with a save.
 */
public class SaveTest extends MenuHarness {

    @Test
    public void savedStateIsReadBackAsARestartReadsIt() throws Exception {
        startToMenu(false);
        assertEquals(0, state("menuIndex"));
        // A clean save starts inactive.
        assertFalse(isActive(config()));
        // what a cleared level leaves: money and progress
        setInt(config(), "setMoney", 10000);
        setInt(config(), "setProgress", 3);
        // with a save, 继续游戏 shows and goes straight to the character screen
        pressFor(RIGHT, "menuIndex", 1);
        pressFor(FIRE, "scene", 0);
        assertEquals(3, state("subScene"));
        assertEquals(-1, state("overlay"));
        // an item (special skill slot, 4000) and a character
        pressFor(STAR, "panel", 1);
        pressForHome(UP, "selectedRow", new Integer(3));
        pressFor(SOFT_LEFT, "overlay", 5);
        pressFor(SOFT_LEFT, "overlay", -1);
        pressFor(SOFT_RIGHT, "panel", -1);
        // Left moves the cursor to 2, which becomes the saved ship type.
        pressForHome(LEFT, "cursor", new Integer(2));
        // Waits for the slide-in to end before confirming the character.
        waitUntil("the character to slide in", new Check() {
            public boolean ok() throws Exception {
                return !home().is("animating");
            }
        }, 10000);
        pressFor(FIRE, "overlay", 4);
        pressFor(SOFT_LEFT, "overlay", -1);

        Object config = load("com.bf.config.GameConfig");
        // A new object, not the singleton, so the values below come from the stored record.
        assertTrue(config != config());
        assertTrue(isActive(config));
        assertEquals(6000, intOf(config, "getMoney"));
        assertEquals(3, intOf(config, "getProgress"));
        Object preConfig = load("com.bf.config.GamePreConfig");
        assertEquals(2, intOf(preConfig, "getShipType"));
        // The starting counts {0, 0, 2, 3} plus the one item bought in slot 3.
        assertArrayEquals(new int[] {0, 0, 2, 4}, items(preConfig));
        assertArrayEquals(new int[] {1, 1, 1, 0, 0}, (int[]) call(null, preConfig, "getUnlockedShips", new Class[0], new Object[0]));
    }

    /** A new config object: its private constructor reads the saved record. */
    private static Object load(String className) throws Exception {
        // The constructor is private and takes no arguments, so it has to be made accessible.
        Constructor c = gameClass(className).getDeclaredConstructor(new Class[0]);
        c.setAccessible(true);
        return c.newInstance(new Object[0]);
    }

    private static boolean isActive(Object config) throws Exception {
        return ((Boolean) call(null, config, "isActive", new Class[0], new Object[0])).booleanValue();
    }
}
