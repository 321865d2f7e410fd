/*
 * Picks one of two bullet pairs at random and adds it to the shared enemyShots list, each pair
 * spawned -15 and ±5 from the owner's position.
 */
package com.bf.e.level;

import com.game.core.GameUtils;
import com.bf.midlet.BF_MIDlet;

final class RandomPairSpawner implements Runnable {
	private final BattleScene owner;
	final public void run() {
		int num = GameUtils.randomInt(2);
		// The loop body runs once.
		for (int i = 0; i <= 0; i++) {
			// Zero selects the first pair; any other result selects the second pair, which is the
			// only branch that calls BattleScene.setDelay.
			if (num == 0) {
				BF_MIDlet.instance.gameScreen.enemyShots.addElement(new Bullet(0, 4, owner.getPos()[0]-15, owner.getPos()[1]-5));
				BF_MIDlet.instance.gameScreen.enemyShots.addElement(new Bullet(0, 4, owner.getPos()[0]-15, owner.getPos()[1]+5));
			} else {
				BF_MIDlet.instance.gameScreen.enemyShots.addElement(new Bullet(0, 5, owner.getPos()[0]-15, owner.getPos()[1]-5));
				BF_MIDlet.instance.gameScreen.enemyShots.addElement(new Bullet(0, 5, owner.getPos()[0]-15, owner.getPos()[1]+5));
				// Passes 1500 to BattleScene.setDelay for this owner.
				BattleScene.setDelay(owner, 1500);
			}
		}
	}

	RandomPairSpawner(BattleScene owner) {
		this.owner = owner;
	}
}
