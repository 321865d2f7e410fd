package com.bf.e.level;

import com.game.core.engine.GameScreen;
import com.bf.midlet.BF_MIDlet;

/** Wave 7 of Enemy.spawnWave: two lines of three type 6 enemies zigzagging on patterns 16 (from the top) and 17 (from the bottom). */
final class ResetWorker implements Runnable {
	final public void run() {
		// A busy flag makes this return at once while another wave worker runs. It is cleared
		// until the last pair is added.
		if (!Enemy.isActive())
			return;
		Enemy.setActive(false);
		for (int i = 0; i < 3; i++) {
			// With a 320-pixel view, for example, the lines start at y 15 and 305, 700 ms apart.
			BF_MIDlet.instance.gameScreen.enemies.addElement(new Enemy(6, GameScreen.viewWidth + Enemy.getMargin(), (GameScreen.viewHeight / 2) - 145, 16));
			BF_MIDlet.instance.gameScreen.enemies.addElement(new Enemy(6, GameScreen.viewWidth + Enemy.getMargin(), (GameScreen.viewHeight / 2) + 145, 17));
			try {
			    Thread.sleep(700);
			} catch (InterruptedException e) {e.printStackTrace();}
		}
		Enemy.setActive(true);
	}
}
