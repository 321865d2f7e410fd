/*
 * Fires three rounds of bullet pairs 500 ms apart into enemyShots, each pair offset -15 in the
 * first coordinate and ±5 in the second.
 */
package com.bf.e.level;

import com.game.core.GameUtils;
import com.bf.midlet.BF_MIDlet;

final class RandomTripleSpawner implements Runnable {
	private final BattleScene owner;
	@Override
	final public void run() {
		// Drawn once before the loop, so all three rounds use the same pair type; zero chooses the
		// first type, anything else the second.
		int num = GameUtils.randomInt(2);
		for (int i = 0; i < 3; i++) {
			if (num == 0) {
				BF_MIDlet.instance.gameScreen.enemyShots.addElement(new Bullet(0, 3, owner.getPos()[0]-15, owner.getPos()[1]-5));
				BF_MIDlet.instance.gameScreen.enemyShots.addElement(new Bullet(0, 3, owner.getPos()[0]-15, owner.getPos()[1]+5));
			} else {
				BF_MIDlet.instance.gameScreen.enemyShots.addElement(new Bullet(0, 0, owner.getPos()[0]-15, owner.getPos()[1]-5));
				BF_MIDlet.instance.gameScreen.enemyShots.addElement(new Bullet(0, 0, owner.getPos()[0]-15, owner.getPos()[1]+5));
			}
			// An interrupted sleep is printed and the loop goes on, so the burst still finishes.
			try {
			    Thread.sleep(500);
			} catch (InterruptedException e) {e.printStackTrace();}
		}
	}

	RandomTripleSpawner(BattleScene owner) {
		this.owner = owner;
	}
}
