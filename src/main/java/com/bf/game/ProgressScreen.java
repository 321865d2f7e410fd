/*
 * Shows a loading screen whose percentage and bar creep toward a target that grows on a timer
 * while the MIDlet reports it is loading, and jumps to the maximum once loading stops. tick moves
 * targetProgress and paintView eases progress toward it on each repaint, drawing the number and
 * the bar. Once loading has finished and progress equals maxProgress, tick shows the screen chosen
 * by the static phase. show resets both counters, so a reused screen starts again from zero.
 */
package com.bf.game;

import com.game.core.engine.GameScreen;
import com.game.core.GameUtils;
import com.game.engine.util.image.ImageCache;
import com.ui.scroll.ImageLoader;
import com.bf.midlet.BF_MIDlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ProgressScreen extends GameScreen {
    /**
     * Value the displayed progress chases; tick raises it in steps while loading and sets it to
     * maxProgress once loading ends.
     */
    private int targetProgress = 0;

    /**
     * Value actually drawn; only paintView increases it, and never beyond targetProgress.
     */
    private int progress = 0;

    private int maxProgress = 100;

    private int stepDelay = 1500;

    /**
     * Starts at 0, so the first tick while loading passes the stepDelay check at once.
     */
    private long lastStepTime;

    private long currentTime;

    private Vector imageIds = new Vector();

    /**
     * Ids handed to ImageCache; paintView draws entries 0 and 1 as fixed images and passes entry 2
     * to drawNumber for the percentage.
     */
    private int[] loadingImageIds = new int[]{ 0, 1, 2 };

    /**
     * Picks the screen tick opens when loading completes: 1 the splash, 2 the home screen, 3 the
     * game; 0 opens nothing. Phases 2 and 3 also paint a text box.
     */
    public static int phase;

    private void loadImages() {
        // Refills the Vector only when its size differs from the id array, so repeated calls reuse
        // the same list before ImageCache loads it.
        if (imageIds.size() != loadingImageIds.length) {
            imageIds.removeAllElements();
            for (int i = 0; i < loadingImageIds.length; i++) {
                imageIds.addElement(new Integer(loadingImageIds[i]));
            }
        }
        ImageCache.loadImages(imageIds);
    }

    public ProgressScreen() {
        loadImages();
        phase = 0;
    }

    @Override
    public void paintView(Graphics g) {
        GameUtils.clearScreen(g);
        // Steps of 10 while far off, then 5, then 1, so progress lands exactly on the target
        // without passing it. Example: from 83 toward 100 it goes 93, 98, 99, 100 over four
        // paints.
        if (progress < targetProgress) {
            if (targetProgress - progress >= 10) {
                progress += 10;
            } else if (targetProgress - progress >= 5) {
                progress += 5;
            } else {
                progress++;
            }
        }
        ImageLoader.drawImage(g, ImageCache.images[0], viewWidth / 2 + 15, viewHeight / 2 - 10, Graphics.RIGHT | Graphics.BOTTOM);
        GameUtils.imageLoader.drawNumber(g, ImageCache.images[2], progress, viewWidth / 2 + 35, viewHeight / 2 - 10, 1, Graphics.RIGHT | Graphics.BOTTOM);
        ImageLoader.drawImage(g, ImageCache.images[1], viewWidth / 2 + 36, viewHeight / 2 - 10, Graphics.LEFT | Graphics.BOTTOM);
        int progressBarWidth = 130;
        int progressBarHeight = 8;
        // Fill width scales with progress: at 50 of 100 the 130-pixel bar fills 130 * 50 / 100 =
        // 65 pixels.
        int progressWidth = (progressBarWidth * progress) / maxProgress;
        int progressStartX = (viewWidth - progressBarWidth) / 2;
        int progressStartY = (viewHeight - progressBarHeight) / 2;
        g.setColor(71, 255, 236);
        g.fillRect(progressStartX, progressStartY, progressWidth, progressBarHeight);
        g.setColor(78, 0, 0);
        // Two outlines, 1 and 2 pixels outside the fill area, frame the bar in different colours.
        g.drawRect(progressStartX - 1, progressStartY - 1, progressBarWidth + 2, progressBarHeight + 2);
        g.setColor(191, 97, 73);
        g.drawRect(progressStartX - 2, progressStartY - 2, progressBarWidth + 4, progressBarHeight + 4);
        g.setColor(0, 255, 0);
        switch (phase) {
            case 0:
                break;
            case 1:
                break;
            case 2:
            case 3:
                GameUtils.textBox.drawPaged(g, "", 5, viewHeight / 2, viewWidth - 10, viewHeight / 2 - 5, 1, 0);
                break;
        }
    }

    @Override
    public void show() {
        targetProgress = 0;
        progress = 0;
        super.show();
    }

    @Override
    public void tick() {
        if (!(BF_MIDlet.instance.loading)) {
            // Exact equality: the hand-off waits until paintView has stepped progress all the way
            // to maxProgress.
            if (progress == maxProgress) {
                switch (phase) {
                    case 0:
                        break;
                    case 1:
                        BF_MIDlet.instance.splashScreen.show();
                        break;
                    case 2:
                        BF_MIDlet.instance.homeScreen.show();
                        break;
                    case 3:
                        BF_MIDlet.instance.gameScreen.show();
                        break;
                }
            }
        }
        if (!(BF_MIDlet.instance.loading)) {
            targetProgress = maxProgress;
        } else {
            // advance the target in random steps while loading is still going on
            if (targetProgress <= maxProgress - 10) {
                currentTime = System.currentTimeMillis();
                // One bump per stepDelay (1500 ms), measured from the last bump.
                if (currentTime - lastStepTime >= stepDelay) {
                    lastStepTime = currentTime;
                    targetProgress += 9 + GameUtils.randomInt(2);
                }
            }
        }
    }

    @Override
    public void update() {

    }
}
