/*
 * Spawns a timed wave on its own thread. It holds the Enemy active flag while it adds three pairs
 * one second apart, so no second wave can start meanwhile.
 */
package com.bf.e.level;

import com.game.core.engine.GameScreen;
import com.bf.midlet.BF_MIDlet;

/** Wave 3 of Enemy.spawnWave: three pairs of type 1 enemies on patterns 8 (top) and 9 (bottom). */
final class SpawnWorker implements Runnable {
	final public void run() {
		if (!Enemy.isActive())
			return;
		Enemy.setActive(false);
		for (int i = 0; i < 3; i++) {
			// Each pair starts 20 pixels either side of centre, just past the right edge.
			BF_MIDlet.instance.gameScreen.enemies.addElement(new Enemy(1, GameScreen.viewWidth + Enemy.getMargin(), (GameScreen.viewHeight / 2) - 20, 8));
			BF_MIDlet.instance.gameScreen.enemies.addElement(new Enemy(1, GameScreen.viewWidth + Enemy.getMargin(), (GameScreen.viewHeight / 2) + 20, 9));
			try {
			    Thread.sleep(1000);
			} catch (InterruptedException e) {e.printStackTrace();}
		}
		Enemy.setActive(true);
	}
}
