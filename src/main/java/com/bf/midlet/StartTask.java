package com.bf.midlet;

// Loading work behind ProgressScreen for the startup (phase 1: the logo screen); clearing midlet.loading lets the bar finish.
final class StartTask implements Runnable {
    private final BF_MIDlet midlet;

    StartTask(BF_MIDlet midlet) {
        this.midlet = midlet;
    }

    public void run() {
        BF_MIDlet.applyGameState(midlet);
        // Cleared only after applyGameState returns, so the bar waits for startup.
        midlet.loading = false;
    }
}
