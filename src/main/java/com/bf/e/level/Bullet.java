package com.bf.e.level;

import com.game.core.GameUtils;
import com.game.engine.util.image.ImageCache;
import com.bf.effect.Effect;
import com.bf.midlet.BF_MIDlet;
import com.bf.render.Renderer;
import com.ui.scroll.ImageLoader;

import javax.microedition.lcdui.Graphics;

/**
 * An enemy shot (the level's enemyShots), fired by Enemy, BattleScene and its workers.
 * kind (0, 2, 3, 5) is its damage class and image, kind 3 explodes on hit;
 * variant (0..5) is how it flies: 0 straight, 1 slow, 2 fast, 3 toward the player,
 * 4 drifting up, 5 drifting down. Like EnemyGroup it moves in draw, to the left.
 */
public final class Bullet {
	public int kind;
	private int variant;
	private int moveInterval = 20;
	private long lastTick;
	private boolean active = true;
	private boolean started = false;
	// by kind: image id, hit box width, height
	private static int[] images = { 176, 176, 177, 178, 178, 179 };
	private static int[][] slotSizes = {
			{ 8, 8 },
			{ 8, 8 },
			{ 12, 12 },
			{ 24, 14 },
			{ 24, 14 },
			{ 16, 16 } };
	// by variant: pixels left, pixels down per step
	private static int[][] steps = {
			{ 6, 0 },
			{ 4, 0 },
			{ 8, 0 },
			{ 6, 0 },
			{ 6, -1 },
			{ 6, 1 } };
	/**
	 * One hit box: x, y, width, height, then a hit flag (1 once marked hit).
	 */
	private int[][] slots = new int[1][5];
	private int[] pos = new int[2];
	private int dy;

	public Bullet(int kind, int variant, int x, int y) {
		this.kind = kind;
		this.variant = variant;
		pos[0] = x;
		pos[1] = y;
		slots[0][2] = slotSizes[kind][0];
		slots[0][3] = slotSizes[kind][1];
		// The box is centred on the point. For example, kind 3 at (100,50) spans x 88..111 and y
		// 43..56.
		slots[0][0] = x - (slots[0][2] / 2);
		slots[0][1] = y - (slots[0][3] / 2);
		// Variant 3 replaces this on its first draw.
		dy = steps[variant][1];
	}

	public final void draw(Graphics g) {
		if (!active)
			return;

		if (!started) {
			started = true;
			// The aim is taken once, from the player's y at the first draw. The bullet then keeps
			// 2 pixels a step up or down, or 0 when level.
			if (variant == 3) {
				int py = BF_MIDlet.instance.gameScreen.player.getPosition()[1];
				if (py < pos[1])
					dy = -2;
				else if (py > pos[1])
					dy = 2;
			}
		}

		// A hit bullet is no longer drawn and its box no longer follows it. It still moves until
		// it leaves the screen.
		if (slots[0][4] == 0) {
			ImageLoader.drawImage(g, ImageCache.images[images[kind]], pos[0], pos[1], 3);
			slots[0][0] = pos[0] - (slots[0][2] / 2);
			slots[0][1] = pos[1] - (slots[0][3] / 2);
		}

		// At most one step per 20 ms of game time, however often draw runs. Variant 2, for
		// example, covers 8 pixels a step.
		if (GameUtils.time - lastTick >= moveInterval) {
			lastTick = GameUtils.time;
			pos[0] -= steps[variant][0];
			pos[1] += dy;

			if (Renderer.INSTANCE.isOutsideX(pos[0]) || Renderer.INSTANCE.isOutsideY(pos[1]))
				remove();
		}
	}

	public final void markSlotHit(int slot) {
		slots[slot][4] = 1;

		// The effect is placed at the box's left edge, at its vertical middle.
		BF_MIDlet.instance.gameScreen.effects.addElement(new Effect(1,
				slots[slot][0], slots[slot][1] + slots[slot][3] / 2));
	}

	public final int[][] getHitBoxes() {
		return slots;
	}

	public final void explode() {
		BF_MIDlet.instance.gameScreen.effects.addElement(new Effect(9, pos[0], pos[1]));
		remove();
	}

	private void remove() {
		active = false;

		BF_MIDlet.instance.gameScreen.enemyShots.removeElement(this);
	}
}
