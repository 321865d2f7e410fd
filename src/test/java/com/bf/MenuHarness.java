package com.bf;

/** Helpers for the main menu's jobs: the menu's shared state, its dialog bubble and the two record stores. */
public abstract class MenuHarness extends GameHarness {

    /** A static int of com.bf.render.GameState (scene, subScene, overlay, panel, menuIndex). */
    protected static int state(String field) throws Exception {
        return getInt("com.bf.render.GameState", field);
    }

    /**
     * Polls a GameState static int until it equals the value, giving up after 10 seconds.
     */
    protected static void waitForState(final String field, final int value) throws Exception {
        waitUntil("GameState." + field + " == " + value, new Check() {
            public boolean ok() throws Exception {
                return state(field) == value;
            }
        }, 10000);
    }

    /** Presses a key and waits until the menu's state field shows the value. */
    protected static void pressFor(int key, String field, int value) throws Exception {
        press(key);
        waitForState(field, value);
    }

    /** Presses a key and waits until a field of the HomeScreen shows the value. */
    protected static void pressForHome(int key, final String field, final Object value) throws Exception {
        press(key);
        waitUntil("HomeScreen." + field + " == " + value, new Check() {
            public boolean ok() throws Exception {
                // The value is compared with equals against the boxed field, so its type must
                // match the field's: new Integer(3) for an int, Boolean.TRUE for a boolean. A null
                // value throws.
                return value.equals(get(home().screen, field));
            }
        }, 10000);
    }

    /** Moves right on the main menu until the item shows. */
    protected static void goToMenuItem(int index) throws Exception {
        // Seven presses at most, one full cycle of items 0 to 6. An item the menu skips, such as 1
        // without a save, is never reached, so the loop ends and the check after it fails.
        for (int i = 0; i < 7 && state("menuIndex") != index; i++) {
            // Each press waits for the index to change before the next one, so presses are not
            // sent faster than the menu moves.
            final int before = state("menuIndex");
            press(RIGHT);
            waitUntil("the next menu item", new Check() {
                public boolean ok() throws Exception {
                    return state("menuIndex") != before;
                }
            }, 10000);
        }
        waitForState("menuIndex", index);
    }

    /**
     * Each call reads homeScreen again, so the HomeState follows whichever screen the MIDlet holds
     * now.
     */
    protected static HomeState home() throws Exception {
        return new HomeState();
    }

    /** The text of the dialog bubble the menu shows now ("" when none). */
    protected static String dialog() throws Exception {
        Object r = get("com.bf.render.Renderer", null, "INSTANCE");
        // dialogText counts only while dialogActive is true. Otherwise an old text would still be
        // reported.
        return ((Boolean) get(r, "dialogActive")).booleanValue() ? (String) get(r, "dialogText") : "";
    }

    /** Presses a key and waits until the dialog bubble opened after the press shows the text. */
    protected static void pressForDialog(int key, final String text) throws Exception {
        // Only a bubble started after this moment passes, so a bubble already showing the same
        // text does not count. The 100 ms margin lets a bubble opened right at the press still
        // pass.
        final long since = System.currentTimeMillis() - 100;
        press(key);
        waitUntil("the dialog " + text, new Check() {
            public boolean ok() throws Exception {
                Object r = get("com.bf.render.Renderer", null, "INSTANCE");
                return ((Long) get(r, "dialogStart")).longValue() >= since && dialog().equals(text);
            }
        }, 5000);
    }

    protected static Object config() throws Exception {
        return call("com.bf.config.GameConfig", null, "getInstance", new Class[0], new Object[0]);
    }

    protected static Object preConfig() throws Exception {
        return call("com.bf.config.GamePreConfig", null, "getInstance", new Class[0], new Object[0]);
    }

    /** An int getter of a config object (getMoney, getProgress, getShipType, ...). */
    protected static int intOf(Object config, String getter) throws Exception {
        // The getter must return an int. The cast to Integer fails for any other result.
        return ((Integer) call(null, config, getter, new Class[0], new Object[0])).intValue();
    }

    protected static int[] items(Object preConfig) throws Exception {
        return (int[]) call(null, preConfig, "getItemCounts", new Class[0], new Object[0]);
    }

    /** A setter of a config object taking an int (setMoney, setProgress, setShipType, ...). */
    protected static void setInt(Object config, String setter, int value) throws Exception {
        // The parameter type int.class must match the setter exactly, or the reflective lookup
        // fails.
        call(null, config, setter, new Class[] {int.class}, new Object[] {new Integer(value)});
    }

    protected static void setItems(int[] values) throws Exception {
        // Item counts are always written to the pre-config, never to the config.
        call(null, preConfig(), "setItemCounts", new Class[] {int[].class}, new Object[] {values});
    }

    /** The HomeScreen (the main menu and what comes before a level). */
    protected static final class HomeState {
        final Object screen;

        HomeState() throws Exception {
            screen = get(midlet(), "homeScreen");
        }

        int getInt(String field) throws Exception {
            return GameHarness.getInt(screen, field);
        }

        boolean is(String field) throws Exception {
            return ((Boolean) get(screen, field)).booleanValue();
        }
    }
}
