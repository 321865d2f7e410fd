/*
 * Fires three rounds 500 ms apart; each round is two bullet types, 5 px above and 5 px below the
 * boss's centre and 15 px to its left.
 */
package com.bf.e.level;

import com.bf.midlet.BF_MIDlet;

final class PairBurstWorker implements Runnable {
	private final BattleScene owner;

	PairBurstWorker(BattleScene owner) {
		this.owner = owner;
	}

	public final void run() {
		for (int k = 0; k < 3; ++k) {
			BF_MIDlet.instance.gameScreen.enemyShots.addElement(new Bullet(0, 0,
					owner.getPos()[0] - 15, owner.getPos()[1] - 5));
			BF_MIDlet.instance.gameScreen.enemyShots.addElement(new Bullet(2, 0,
					owner.getPos()[0] - 15, owner.getPos()[1] + 5));
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
