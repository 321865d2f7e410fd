/*
 * Spawns a timed wave on its own thread. It claims the shared Enemy active flag, adds three pairs
 * of enemies just past the right edge half a second apart, then frees the flag.
 */
package com.bf.e.level;

import com.game.core.engine.GameScreen;
import com.bf.midlet.BF_MIDlet;

/** Wave 4 of Enemy.spawnWave: two lines of three type 2 enemies on patterns 10 (top) and 11 (bottom). */
final class BossWorker implements Runnable {
	final public void run() {
		// A wave already running has cleared the flag, so a second start returns here instead of
		// overlapping it.
		if (!Enemy.isActive())
			return;
		Enemy.setActive(false);
		for (int i = 0; i < 3; i++) {
			// The two lines start 130 pixels above and below the view's centre.
			BF_MIDlet.instance.gameScreen.enemies.addElement(new Enemy(2, GameScreen.viewWidth + Enemy.getMargin(), (GameScreen.viewHeight / 2) - 130, 10));
			BF_MIDlet.instance.gameScreen.enemies.addElement(new Enemy(2, GameScreen.viewWidth + Enemy.getMargin(), (GameScreen.viewHeight / 2) + 130, 11));
			try {
			    Thread.sleep(500);
			} catch (InterruptedException e) {e.printStackTrace();}
		}
		Enemy.setActive(true);
	}
}
