/*
 * Fires two single bullets, one second apart, into enemyShots from the owner's position, built
 * with constructor values 0 and 1.
 */
package com.bf.e.level;

import com.bf.midlet.BF_MIDlet;

final class SlowPairSpawner implements Runnable {
	@Override
	final public void run() {
		for (int i = 0; i < 2; i++) {
			BF_MIDlet.instance.gameScreen.enemyShots.addElement(new Bullet(0, 1, owner.getPos()[0]-15, owner.getPos()[1]));
			try {
			    Thread.sleep(1000);
			} catch (InterruptedException e) {e.printStackTrace();}
		}
	}

	SlowPairSpawner(BattleScene owner) {
		this.owner = owner;
	}
	private final BattleScene owner;
}
