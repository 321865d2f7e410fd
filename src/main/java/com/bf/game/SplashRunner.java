/*
 * Drives the splash sequence on its own thread. After two seconds it switches the screen to the
 * sound prompt when the intro is shown, or else straight to the animation, then waits for the
 * sound choice. It then advances SplashScreen.frameIndex with per-frame sleeps while paintView
 * draws the current frame. Whatever ends the loop, an exception included, the finally block drops
 * the thread reference and calls release.
 */
package com.bf.game;

final class SplashRunner implements Runnable {
    private final SplashScreen screen;

    SplashRunner(SplashScreen screen) {
        this.screen = screen;
    }

    public void run() {
        try {
            if (screen.showingIntro) {
                Thread.sleep(2000);
                SplashScreen.setState(SplashScreen.STATE_SOUND_PROMPT);
                screen.showingIntro = false;
                screen.waitingForKey = true;
            } else {
                Thread.sleep(2000);
                SplashScreen.setState(SplashScreen.STATE_ANIMATION);
            }
            // Polls every 200 ms until a key or tap clears waitingForKey; with no prompt it is
            // already false and the loop ends at once.
            while (true) {
                if (screen.waitingForKey) {
                    Thread.sleep(200);
                } else {
                    break;
                }
            }
            while (screen.running) {
                // Music is started or closed only while the first frame is up.
                if (SplashScreen.isSoundSupported() && SplashScreen.frameIndex == 0) {
                    screen.updateMusic();
                }
                // The 128 size steps once per second; its paintView clears running at frame 3.
                if (SplashScreen.getScreenSize(screen) == 128) {
                    if (screen.frameStartTime == 0) {
                        screen.frameStartTime = System.currentTimeMillis();
                    } else {
                        Thread.sleep(1000);
                    }
                    SplashScreen.frameIndex++;
                } else {
                    // Sleeps for the current row's delay in column 6: 1000 ms for the first and
                    // last rows, minFrameTime for the rest.
                    Thread.sleep(screen.frameTable[SplashScreen.frameIndex][6]);
                    // the screen paints frameTable[frameIndex] meanwhile: stop on the last frame, never past it
                    if (SplashScreen.frameIndex + 1 < screen.frameTable.length)
                        SplashScreen.frameIndex++;
                    else
                        screen.running = false;
                    long currentTime = System.currentTimeMillis();
                    long elapsed = 0;
                    // Pads the frame to minFrameTime since the previous frame start;
                    // frameStartTime is 0 before the first frame, so there is no pad then.
                    if ((screen.frameStartTime != 0) && ((elapsed = currentTime - screen.frameStartTime) < SplashScreen.minFrameTime)) {
                        Thread.sleep(SplashScreen.minFrameTime - elapsed);
                    }
                    screen.frameStartTime = System.currentTimeMillis();
                    if (SplashScreen.frameIndex >= screen.frameTable.length) {
                        screen.running = false;
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            // Exceptions above are swallowed, so the menu hand-off in release still runs after a
            // failure.
            screen.stopThread();
            screen.release();
        }
    }
}
