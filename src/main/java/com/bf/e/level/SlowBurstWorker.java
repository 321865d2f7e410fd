/*
 * Fires two shots a second apart from 15 px left of the boss's current position, reading it anew
 * for each shot.
 */
package com.bf.e.level;

import com.bf.midlet.BF_MIDlet;

final class SlowBurstWorker implements Runnable {
	private final BattleScene owner;

	SlowBurstWorker(BattleScene owner) {
		this.owner = owner;
	}

	public final void run() {
		for (int k = 0; k < 2; ++k) {
			BF_MIDlet.instance.gameScreen.enemyShots.addElement(new Bullet(5, 0,
					owner.getPos()[0] - 15, owner.getPos()[1]));
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
