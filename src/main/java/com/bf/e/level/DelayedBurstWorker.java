/*
 * Fires two shots 2000 ms apart from 15 px left of the boss, and after each one calls setDelay so
 * the boss's next step waits 1520 ms.
 */
package com.bf.e.level;

import com.bf.midlet.BF_MIDlet;

final class DelayedBurstWorker implements Runnable {
	private final BattleScene owner;

	DelayedBurstWorker(BattleScene owner) {
		this.owner = owner;
	}

	public final void run() {
		for (int k = 0; k < 2; ++k) {
			BF_MIDlet.instance.gameScreen.enemyShots.addElement(new Bullet(0, 5,
					owner.getPos()[0] - 15, owner.getPos()[1]));
			BattleScene.setDelay(owner, 1500);

			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
