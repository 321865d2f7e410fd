package com.bf.midlet;

// Loading work behind ProgressScreen for the level (phase 3); clearing midlet.loading lets the bar finish.
final class MidletTask implements Runnable {
    private final BF_MIDlet midlet;

    MidletTask(BF_MIDlet midlet) {
        this.midlet = midlet;
    }

    public void run() {
        BF_MIDlet.applyGameState(midlet);
        // Cleared only after applyGameState returns, so the bar cannot finish early.
        midlet.loading = false;
    }
}
