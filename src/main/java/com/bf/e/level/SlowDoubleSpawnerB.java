/*
 * Repeats the same sequence as SlowDoubleSpawner: two single bullets of the same kind, one second
 * apart, each placed from the owner's current position.
 */
package com.bf.e.level;

import com.bf.midlet.BF_MIDlet;

final class SlowDoubleSpawnerB implements Runnable {
	@Override
	final public void run() {
		for (int i = 0; i < 2; i++) {
			BF_MIDlet.instance.gameScreen.enemyShots.addElement(new Bullet(5, 0, owner.getPos()[0]-15, owner.getPos()[1]));
			try {
			    Thread.sleep(1000);
			} catch (InterruptedException e) {e.printStackTrace();}
		}
	}

	SlowDoubleSpawnerB(BattleScene owner) {
		this.owner = owner;
	}
	private final BattleScene owner;
}
