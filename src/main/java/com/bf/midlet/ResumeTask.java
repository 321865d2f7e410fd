package com.bf.midlet;

// Loading work behind ProgressScreen for the return to the main menu (phase 2); clearing midlet.loading lets the bar finish.
final class ResumeTask implements Runnable {
    private final BF_MIDlet midlet;

    ResumeTask(BF_MIDlet midlet) {
        this.midlet = midlet;
    }

    public void run() {
        BF_MIDlet.applyGameState(midlet);
        // Cleared only after applyGameState returns, so the bar waits for the menu.
        midlet.loading = false;
    }
}
