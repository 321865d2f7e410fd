/*
 * Fires two shots 500 ms apart from 15 px left of the boss; an interrupt only prints the trace,
 * and the loop continues.
 */
package com.bf.e.level;

import com.bf.midlet.BF_MIDlet;

final class SingleBurstWorker implements Runnable {
	private final BattleScene owner;

	SingleBurstWorker(BattleScene owner) {
		this.owner = owner;
	}

	public final void run() {
		for (int k = 0; k < 2; ++k) {
			BF_MIDlet.instance.gameScreen.enemyShots.addElement(new Bullet(0, 2,
					owner.getPos()[0] - 15, owner.getPos()[1]));
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
