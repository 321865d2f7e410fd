package com.bf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Job 6: new game without a save (the story scrolls to the character screen), then with one (删除存档? first). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NewGameTest extends MenuHarness {

    /**
     * One start for both tests. b expects the menu that a returns to.
     */
    @BeforeClass
    public static void start() throws Exception {
        startToMenu(false);
    }

    @Test
    public void a_withoutSaveTheStoryScrollsToTheCharacterScreen() throws Exception {
        // Without a save, item 0 opens the story directly (scene 0, subScene 0) with no prompt.
        pressFor(FIRE, "scene", 0);
        assertEquals(0, state("subScene"));
        assertEquals(-1, state("overlay"));
        waitUntil("the story to scroll", new Check() {
            public boolean ok() throws Exception {
                // An offset above 20 shows the story is scrolling by itself.
                return home().getInt("scrollOffset") > 20;
            }
        }, 10000);
        assertTrue(home().getInt("scrollLimit") > 100);
        // the story ends by itself on the character screen
        waitUntil("the end of the story", new Check() {
            public boolean ok() throws Exception {
                return state("subScene") == 3;
            }
        }, 60000);
        // The character screen opens with the scroll offset and the cursor reset to 0.
        assertEquals(0, home().getInt("scrollOffset"));
        assertEquals(0, home().getInt("cursor"));
        // back to the menu: 回主菜单? and confirm
        pressFor(SOFT_RIGHT, "overlay", 2);
        pressFor(SOFT_LEFT, "scene", -1);
        assertEquals(-1, state("overlay"));
    }

    @Test
    public void b_withSaveDeleteSavePromptResetsBothStores() throws Exception {
        // a save as a played game leaves it: money, progress, another character, items
        setInt(config(), "setMoney", 9000);
        setInt(config(), "setProgress", 2);
        setInt(preConfig(), "setShipType", 1);
        setItems(new int[] {1, 5, 3, 4});
        goToMenuItem(0);
        // With a save, item 0 first opens overlay 0 (删除存档?) instead of the story.
        pressFor(FIRE, "overlay", 0);
        assertEquals(-1, state("scene"));
        // back keeps the save
        pressFor(SOFT_RIGHT, "overlay", -1);
        assertEquals(-1, state("scene"));
        assertEquals(9000, intOf(config(), "getMoney"));
        pressFor(FIRE, "overlay", 0);
        pressFor(SOFT_LEFT, "overlay", -1);
        assertEquals(0, state("scene"));
        assertEquals(0, state("subScene"));
        assertEquals(0, intOf(config(), "getMoney"));
        assertEquals(0, intOf(config(), "getProgress"));
        assertEquals(false, ((Boolean) call(null, config(), "isActive", new Class[0], new Object[0])).booleanValue());
        assertEquals(0, intOf(preConfig(), "getShipType"));
        // Reset restores the starting item counts, which are not all zero.
        assertArrayEquals(new int[] {0, 0, 2, 3}, items(preConfig()));
        // right soft skips the story
        pressFor(SOFT_RIGHT, "subScene", 3);
        assertEquals(0, home().getInt("cursor"));
    }
}
