/*
 * Shared static int fields for the level and menu screens; any class may change them, and each
 * starts at zero.
 */
package com.bf.render;

/**
 * 各界面共享的状态
 */
public final class GameState {
    // level
    public static int overlayState;
    public static int screenState;
    public static int subMenu;
    public static int cursor;
    // menu
    public static int scene;
    public static int subScene;
    public static int overlay;
    public static int panel;
    public static int menuIndex;
}
