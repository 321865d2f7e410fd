/*
 * Fires five shots 15 px left of the boss, 500 ms apart on its own thread, re-reading the position
 * each time without checking whether the boss is alive.
 */
package com.bf.e.level;

import com.bf.midlet.BF_MIDlet;

final class BurstWorker implements Runnable {
	private final BattleScene owner;

	BurstWorker(BattleScene owner) {
		this.owner = owner;
	}

	public final void run() {
		for (int k = 0; k < 5; ++k) {
			BF_MIDlet.instance.gameScreen.enemyShots.addElement(new Bullet(0, 3,
					owner.getPos()[0] - 15, owner.getPos()[1]));
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
