package com.bf.data;

public final class GameConstants {
    public static int defaultPage = 320;
}
