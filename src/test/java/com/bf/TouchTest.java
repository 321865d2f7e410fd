package com.bf;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Job 21: tapping the controls where the 240x320 screens draw them does what their keys do: the
 * main menu's arrows and item, the exit prompt's 返回, the story's 跳过, the character screen's
 * 进入游戏, the prompt's 确定, and in the level the 菜单 label, the pause menu's rows and the sound
 * options.
 */
public class TouchTest extends GameHarness {
    private static final String STATE = "com.bf.render.GameState";

    /** Taps once the screen has drawn the frame after the last change (the areas are set as it draws). */
    private static void touch(int x, int y) throws Exception {
        // The touch areas are set while a frame is drawn, so the tap waits for the next frame
        // after the last change.
        Thread.sleep(250);
        tap(x, y);
    }

    private static void waitForState(String field, int value) throws Exception {
        // Long limit, because entering the level loads it first.
        waitForState(STATE, field, value, 30000);
    }

    @Test
    public void tapsOnTheDrawnControlsActAsTheirKeys() throws Exception {
        startToMenu(false);
        // Coordinates are on the 240x320 screen as drawn.
        touch(10, 293); // left of the item shown: as the left key, 开始游戏 -> 退出游戏
        waitForState("menuIndex", 6);
        touch(120, 293); // the item: as fire, the exit prompt
        waitForState("overlay", 1);
        touch(185, 165); // the prompt's 返回
        waitForState("overlay", -1);
        touch(230, 293); // right of the item: back to 开始游戏
        waitForState("menuIndex", 0);
        touch(120, 293); // new game: the story
        waitForState("scene", 0);
        touch(228, 308); // 跳过 (bottom right): the character screen
        waitForState("subScene", 3);
        touch(12, 308); // 进入游戏 (bottom left): the prompt 进入游戏?
        waitForState("overlay", 3);
        touch(55, 165); // the prompt's 确定: loading, then the level
        waitForScreen("GameScreen", 60000);
        // screenState 1 is the level in play.
        waitForState("screenState", 1);

        touch(228, 308); // 菜单 (bottom right): the pause menu
        waitForState("screenState", 7);
        assertEquals(-1, getInt(STATE, "subMenu"));
        // Pause-menu rows are 32 px apart from y 110, tapped 5 px inside a row: row 1 at 147, row
        // 3 at 211.
        touch(120, 110 + 32 + 5); // row 1, 游戏设置
        waitForState("subMenu", 1);
        touch(120, 160 - 5); // 开启音效
        waitForState("subMenu", -1);
        assertEquals(Boolean.TRUE, get("com.bf.data.GameData", null, "musicEnabled"));
        touch(120, 110 + 3 * 32 + 5); // row 3, 回主菜单: the prompt 回主菜单?
        // overlayState 0 is the 回主菜单? prompt.
        waitForState("overlayState", 0);
        touch(185, 165); // its 返回
        waitForState("overlayState", -1);
        // Backing out of the prompt leaves the level paused.
        assertEquals(7, getInt(STATE, "screenState"));
    }
}
