package com.bf.data;

/**
 * 编译开关 (build switches)
 */
public final class Flags {
    // 1: MicroEmulator's key map (soft keys -6/-7, fire -5, arrows -1..-4)
    public static int defaultPlatform = 1;
    /**
     * These are not final, so readers take the current value at run time instead of an inlined
     * constant.
     */
    public static boolean allowFullScreen = false;
    public static boolean soundSupported = true;
    public static boolean clearPlayers = true;
    public static boolean pauseSettingsEnabled = true;
    public static boolean pauseOnHide = true;
    public static boolean moreGamesEnabled = true;
    public static boolean settingsEnabled = true;
}
