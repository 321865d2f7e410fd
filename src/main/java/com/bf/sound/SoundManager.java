/*
 * Creates one SoundManager when the class loads, holding a single SoundPlayer that getPlayer
 * returns on every call.
 */
package com.bf.sound;

/**
 * 持有唯一的 SoundPlayer
 */
public final class SoundManager {
    private static SoundManager instance = new SoundManager();
    private SoundPlayer player = new SoundPlayer();

    public static SoundManager getInstance() {
        return instance;
    }

    public SoundPlayer getPlayer() {
        return player;
    }
}
