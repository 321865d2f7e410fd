package com.bf.midlet;

// Waits until LoaderTask has made its page request (phase 2), then quits the game.
final class UpdaterTask implements Runnable {
    private final BF_MIDlet midlet;

    UpdaterTask(BF_MIDlet midlet) {
        this.midlet = midlet;
    }

    public void run() {
        try {
            while (midlet.phase != 2) {
                Thread.sleep(100);
            }
        } catch (InterruptedException e) {
        }
        BF_MIDlet.quitApp();
    }
}
