/*
 * Fires five single bullets 500 ms apart into enemyShots; with a sleep after every shot, run
 * blocks its caller for 2500 ms.
 */
package com.bf.e.level;

import com.bf.midlet.BF_MIDlet;

final class QuintupleSpawner implements Runnable {
	@Override
	final public void run() {
		for (int i = 0; i < 5; i++) {
			// getPos is read at each shot, so the spawn point follows the owner between sleeps.
			BF_MIDlet.instance.gameScreen.enemyShots.addElement(new Bullet(0, 3, owner.getPos()[0]-15, owner.getPos()[1]));
			try {
			    Thread.sleep(500);
			} catch (InterruptedException e) {e.printStackTrace();}
		}
	}

	QuintupleSpawner(BattleScene owner) {
		this.owner = owner;
	}
	private final BattleScene owner;
}
