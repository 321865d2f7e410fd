package com.bf.midlet;

import javax.microedition.io.ConnectionNotFoundException;

// Opens the more-games page named by MIDlet-Info-URL, then sets phase 2 so UpdaterTask quits.
final class LoaderTask implements Runnable {
    private final BF_MIDlet midlet;
    private static boolean requested;

    LoaderTask(BF_MIDlet midlet) {
        this.midlet = midlet;
    }

    public void run() {
        try {
            // the menu's 更多游戏 scene starts one of these every frame until the game quits: ask once
            if (!requested) {
                requested = true;
                midlet.platformRequest(midlet.getAppProperty("MIDlet-Info-URL"));
            }
        } catch (ConnectionNotFoundException e) {
            e.printStackTrace();
        }
        midlet.phase = 2;
    }
}
