/*
 * Adds one pair of enemy bullets built with constructor values 2 and 4, offset -15 in the first
 * coordinate and ±5 in the second from the owner.
 */
package com.bf.e.level;

import com.bf.midlet.BF_MIDlet;

final class OffsetPairSpawner implements Runnable {
	@Override
	final public void run() {
		// Runs once.
		for (int i = 0; i <= 0; i++) {
			BF_MIDlet.instance.gameScreen.enemyShots.addElement(new Bullet(2, 4, owner.getPos()[0]-15, owner.getPos()[1]-5));
			BF_MIDlet.instance.gameScreen.enemyShots.addElement(new Bullet(2, 4, owner.getPos()[0]-15, owner.getPos()[1]+5));
		}
	}
	private final BattleScene owner;

	OffsetPairSpawner(BattleScene owner) {
		this.owner = owner;
	}
}
