/*
 * Drives the character screen with real key presses and checks the saved results by reflection.
 * The three jobs run in name order on one running game, so each one starts where the last left the
 * screen. start() reaches the character screen (subScene 3) from the menu without music. Money and
 * item counts are forced before each purchase case, so the expected totals are fixed.
 */
package com.bf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Random;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 7-9 on the character screen: choosing characters, the item shop (*), the lucky box (#). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CharacterShopTest extends MenuHarness {

    /**
     * Item names by item index. The shop and lucky box embed them in their reward dialog, so the
     * tests build the expected text from NAMES[index].
     */
    private static final String[] NAMES = {"\u6ce1\u6ce1\u5f39", "\u5e78\u8fd0\u8349", "\u5fc5\u6740\u6280\u80fd\u69fd", "\u7279\u6b8a\u6280\u80fd\u69fd"};

    @BeforeClass
    public static void start() throws Exception {
        startToMenu(false);
        pressFor(FIRE, "scene", 0);
        pressFor(SOFT_RIGHT, "subScene", 3);
    }

    @Test
    public void job7_browseTheOpenCharactersAndChooseTwo() throws Exception {
        // The cursor starts on character 0, so each right press below expects the next open one.
        assertEquals(0, home().getInt("cursor"));
        // "1,1,1,0,0": 0, 1, 2 are open; right wraps past the locked 3 and 4
        int[] right = {1, 2, 0};
        for (int i = 0; i < right.length; i++) {
            moveCharacter(RIGHT, right[i]);
        }
        // Left from 0 wraps backward to 2, the last open character.
        moveCharacter(LEFT, 2);
        // FIRE opens the change overlay (4). Right soft closes it (-1), and the ship type stays 0.
        pressFor(FIRE, "overlay", 4);
        pressFor(SOFT_RIGHT, "overlay", -1);
        assertEquals(0, intOf(preConfig(), "getShipType"));
        pressFor(FIRE, "overlay", 4);
        pressForDialog(SOFT_LEFT, "\u89d2\u8272\u66f4\u6362\u6210\u529f");
        assertEquals(2, intOf(preConfig(), "getShipType"));
        moveCharacter(LEFT, 1);
        // KEY_5 opens the same overlay as FIRE.
        pressFor(KEY_5, "overlay", 4);
        pressForDialog(SOFT_LEFT, "\u89d2\u8272\u66f4\u6362\u6210\u529f");
        assertEquals(1, intOf(preConfig(), "getShipType"));
        // the one in use
        pressFor(KEY_5, "overlay", 4);
        pressForDialog(SOFT_LEFT, "\u5f53\u524d\u6b63\u5728\u4f7f\u7528\u6b64\u89d2\u8272");
        assertEquals(1, intOf(preConfig(), "getShipType"));
        // the bubble's text area (ScrollText slot 4) is five lines high: a page holds five lines
        final Object text = get("com.game.core.GameUtils", null, "textBox");
        // The dialog is laid out after it appears, so wait for slot 4 to hold its text before
        // reading the page size.
        waitUntil("the dialog laid out", new Check() {
            public boolean ok() throws Exception {
                return ((String[]) get(text, "pageTexts"))[4].equals("\u5f53\u524d\u6b63\u5728\u4f7f\u7528\u6b64\u89d2\u8272");
            }
        }, 5000);
        assertEquals(5, ((int[]) get(text, "linesPerPage"))[4]);
    }

    @Test
    public void job8_shopBuysTwoItemsRefusesWithoutMoneyAndAtTheLimit() throws Exception {
        // With 10000, first the row 1 item (600) and then the row 0 item (8000) are affordable,
        // leaving 1400.
        setInt(config(), "setMoney", 10000);
        pressFor(STAR, "panel", 1);
        assertEquals(0, home().getInt("selectedRow"));
        // There are four rows: up from 0 wraps to 3, and down from 3 wraps to 0.
        pressForHome(UP, "selectedRow", new Integer(3));
        pressForHome(DOWN, "selectedRow", new Integer(0));
        pressForHome(DOWN, "selectedRow", new Integer(1));
        // back on 确认购买? buys nothing
        pressFor(SOFT_LEFT, "overlay", 5);
        // Right soft cancels the confirmation, and the unchanged money proves nothing was bought.
        pressFor(SOFT_RIGHT, "overlay", -1);
        assertEquals(10000, intOf(config(), "getMoney"));
        pressFor(SOFT_LEFT, "overlay", 5);
        pressForDialog(SOFT_LEFT, "\u83b7\u5f97  " + NAMES[1] + " \u9053\u5177");
        // 10000 - 600 = 9400 for one clover, slot 1.
        assertEquals(9400, intOf(config(), "getMoney"));
        assertArrayEquals(new int[] {0, 1, 2, 3}, items(preConfig()));
        pressForHome(UP, "selectedRow", new Integer(0));
        pressFor(SOFT_LEFT, "overlay", 5);
        pressForDialog(SOFT_LEFT, "\u83b7\u5f97  " + NAMES[0] + " \u9053\u5177");
        // 9400 - 8000 = 1400 for one bubble, slot 0.
        assertEquals(1400, intOf(config(), "getMoney"));
        assertArrayEquals(new int[] {1, 1, 2, 3}, items(preConfig()));
        // 1400 < 8000
        pressFor(SOFT_LEFT, "overlay", 5);
        pressForDialog(SOFT_LEFT, "\u4f59\u989d\u4e0d\u8db3");
        assertEquals(1400, intOf(config(), "getMoney"));
        assertArrayEquals(new int[] {1, 1, 2, 3}, items(preConfig()));
        // clovers at their maximum (99)
        setItems(new int[] {1, 99, 2, 3});
        pressForHome(DOWN, "selectedRow", new Integer(1));
        pressFor(SOFT_LEFT, "overlay", 5);
        pressForDialog(SOFT_LEFT, "\u5df2\u5230\u6781\u9650");
        assertEquals(1400, intOf(config(), "getMoney"));
        assertArrayEquals(new int[] {1, 99, 2, 3}, items(preConfig()));
        // Right soft closes the shop panel, leaving the character screen for job9.
        pressFor(SOFT_RIGHT, "panel", -1);
        assertEquals(3, state("subScene"));
    }

    @Test
    public void job9_luckyBoxNeedsThreeCloversAndPaysThreeAlike() throws Exception {
        // With only two clovers the box refuses, and the counts stay as set.
        setItems(new int[] {0, 2, 2, 3});
        pressFor(POUND, "panel", 0);
        waitUntil("the box to open", new Check() {
            public boolean ok() throws Exception {
                return !home().is("flipping");
            }
        }, 10000);
        pressForDialog(SOFT_LEFT, "\u5e78\u8fd0\u8349\u4e0d\u8db3");
        assertEquals(0, home().getInt("slotState"));
        assertArrayEquals(new int[] {0, 2, 2, 3}, items(preConfig()));

        // Six clovers pay for two spins of three each.
        setItems(new int[] {0, 6, 2, 3});
        // the game's own random source, seeded so that this spin is one of the forced prizes (1 in 8)
        int symbol = spin(true);
        // Slot 1 drops from 6 to 3, then the won symbol's count rises by one.
        int[] expected = {0, 3, 2, 3};
        expected[symbol]++;
        assertArrayEquals(expected, items(preConfig()));
        assertEquals("\u83b7\u5f97  " + NAMES[symbol] + " \u9053\u5177", dialog());

        // and one that is not: the reels do not match, nothing is added
        int[] before = items(preConfig());
        assertEquals(-1, spin(false));
        // The losing spin still costs three clovers.
        before[1] -= 3;
        assertArrayEquals(before, items(preConfig()));
        assertEquals("\u6ca1\u83b7\u5f97\u4efb\u4f55\u9053\u5177", dialog());

        pressFor(SOFT_RIGHT, "panel", -1);
        assertEquals(3, state("subScene"));
    }

    /** Spins with the random source seeded for a forced prize or not; returns the matched symbol or -1. */
    private static int spin(boolean prize) throws Exception {
        long seed = 0;
        // Seeds are tried from 0 upward until the first nextInt, taken modulo 8, is zero exactly
        // when a prize is wanted.
        while ((Math.abs(new Random(seed).nextInt()) % 8 == 0) != prize) {
            seed++;
        }
        set("com.game.core.GameUtils", null, "random", new Random(seed));
        // Left soft starts the spin. slotState is 1 while the reels turn and returns to 0 when
        // they stop.
        pressForHome(SOFT_LEFT, "slotState", new Integer(1));
        waitUntil("the reels to stop", new Check() {
            public boolean ok() throws Exception {
                return home().getInt("slotState") == 0;
            }
        }, 30000);
        int[][] reels = (int[][]) get(home().screen, "reelSymbols");
        // The last entry of each reel is taken as its stopped symbol. The three must match exactly
        // when a prize was forced.
        int last = reels[0].length - 1;
        boolean alike = reels[0][last] == reels[1][last] && reels[1][last] == reels[2][last];
        assertEquals(prize, alike);
        return alike ? reels[0][last] : -1;
    }

    private static void moveCharacter(int key, int expected) throws Exception {
        pressForHome(key, "cursor", new Integer(expected));
        // Waiting out the slide keeps the next key from arriving mid-animation.
        waitUntil("the character to slide in", new Check() {
            public boolean ok() throws Exception {
                return !home().is("animating");
            }
        }, 10000);
    }
}
