/*
 * Holds the screen height, 320, as a static value anyone can reassign.
 */
package com.bf.data;

public final class GameConstants {
    public static int SCREEN_HEIGHT = 320;
}
