/*
 * Drives the main menu of one started game by key presses and checks the GameState statics after
 * each. The game starts once, and the tests run in name order. Each test ends back on the menu
 * with scene -1, so the next one starts there. job5 runs last because it leaves the more-games
 * prompt open.
 */
package com.bf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 2-5 on a clean save: menu navigation, settings, help and about, the exit prompt (last: it does not come back). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest extends MenuHarness {

    @BeforeClass
    public static void start() throws Exception {
        // The false start leaves music off, which job3 checks before it switches music on.
        startToMenu(false);
    }

    @Test
    public void job2_arrowsCycleTheItemsAndFireOpensTheOneShown() throws Exception {
        assertEquals(0, state("menuIndex"));
        // no save: 继续游戏 (1) is skipped both ways
        int[] right = {2, 3, 4, 5, 6, 0};
        for (int i = 0; i < right.length; i++) {
            pressFor(RIGHT, "menuIndex", right[i]);
        }
        pressFor(LEFT, "menuIndex", 6);
        pressFor(LEFT, "menuIndex", 5);
        // KEY_5 opens the item shown just as FIRE does. Coming back from it keeps menuIndex at 5.
        pressFor(KEY_5, "scene", 5);
        pressFor(SOFT_RIGHT, "scene", -1);
        pressFor(FIRE, "scene", 5);
        pressFor(SOFT_RIGHT, "scene", -1);
        assertEquals(5, state("menuIndex"));
    }

    @Test
    public void job3_settingsSwitchTheMusicAndReturn() throws Exception {
        assertFalse(((Boolean) get("com.bf.data.GameData", null, "musicEnabled")).booleanValue());
        goToMenuItem(3);
        pressFor(FIRE, "scene", 3);
        assertFalse(home().is("soundOn"));
        // Down turns soundOn on, but GameData.musicEnabled only changes once SOFT_LEFT confirms.
        pressForHome(DOWN, "soundOn", Boolean.TRUE);
        pressFor(SOFT_LEFT, "scene", -1);
        assertEquals(Boolean.TRUE, get("com.bf.data.GameData", null, "musicEnabled"));
        // again: the screen opens on the current choice, up moves back, left soft switches it off
        pressFor(FIRE, "scene", 3);
        assertTrue(home().is("soundOn"));
        pressForHome(UP, "soundOn", Boolean.FALSE);
        pressFor(SOFT_LEFT, "scene", -1);
        assertEquals(Boolean.FALSE, get("com.bf.data.GameData", null, "musicEnabled"));
    }

    @Test
    public void job4_helpAndAboutShowPagedTextAndReturn() throws Exception {
        int[] items = {4, 5};
        final String[] starts = {"\u5bfc\u822a\u952e", "\u5f00\u53d1\u5546"};
        for (int i = 0; i < items.length; i++) {
            final String start = starts[i];
            goToMenuItem(items[i]);
            pressFor(FIRE, "scene", items[i]);
            // The wait below must match both the expected first words and a positive pageInfo[3].
            // The shared text box can still hold the previous screen's text right after the scene
            // changes.
            final Object text = get("com.game.core.GameUtils", null, "textBox");
            waitUntil("the paged text", new Check() {
                public boolean ok() throws Exception {
                    return ((String[]) get(text, "pageTexts"))[0].startsWith(start) && pageInfo(text)[3] > 0;
                }
            }, 5000);
            final int pages = pageInfo(text)[1];
            assertTrue(pages >= 1);
            // down turns to the next page (wrapping to the first after the last), up back
            press(DOWN);
            // pageInfo[1] is the page count. With 3 pages down expects page 1, and with a single
            // page 1 % 1 expects the wrap to page 0.
            waitForPage(text, 1 % pages);
            press(UP);
            waitForPage(text, 0);
            pressFor(SOFT_RIGHT, "scene", -1);
        }
    }

    @Test
    public void job5_exitPromptBackReturnsConfirmGoesToMoreGames() throws Exception {
        goToMenuItem(6);
        pressFor(FIRE, "overlay", 1);
        assertEquals(6, state("scene"));
        pressFor(SOFT_RIGHT, "overlay", -1);
        assertEquals(-1, state("scene"));
        pressFor(FIRE, "overlay", 1);
        // Flags.moreGamesEnabled: confirm goes on to the more-games prompt (its keys quit or open the page)
        pressFor(SOFT_LEFT, "overlay", 6);
        assertTrue(get(midlet(), "homeScreen") == get(get("com.game.core.engine.GameEngine", null, "instance"), "screen"));
    }

    private static void waitForPage(final Object text, final int page) throws Exception {
        waitUntil("page " + page, new Check() {
            public boolean ok() throws Exception {
                return pageInfo(text)[0] == page;
            }
        }, 5000);
    }

    /**
     * getPageInfo(0) returns an int array: [0] is the current page and [1] the page count.
     */
    private static int[] pageInfo(Object text) throws Exception {
        return (int[]) call(null, text, "getPageInfo", new Class[] {int.class}, new Object[] {new Integer(0)});
    }
}
