/*
 * Adds two single enemy bullets, half a second apart, to the game screen's shared enemyShots list,
 * each placed 15 below the first coordinate of the owner's position.
 */
package com.bf.e.level;

import com.bf.midlet.BF_MIDlet;

final class DoubleSingleSpawner implements Runnable {
	@Override
	final public void run() {
		for (int i = 0; i < 2; i++) {
			BF_MIDlet.instance.gameScreen.enemyShots.addElement(new Bullet(0, 1, owner.getPos()[0]-15, owner.getPos()[1]));
			// The sleep blocks whichever thread calls run, for 1000 ms in total.
			try {
			    Thread.sleep(500);
			} catch (InterruptedException e) {e.printStackTrace();}
		}
	}
	private final BattleScene owner;

	DoubleSingleSpawner(BattleScene owner) {
		this.owner = owner;
	}
}
