/*
 * Runs one timed special attack, chosen by type, and removes itself from the game screen's skills
 * list when it finishes. Type 0 reuses twenty blast slots that travel diagonally from the top or
 * left edge, shake and flash the screen on every fifth blast started, and end after eighty. Type 1
 * replaces itself with a type 2 at its own position. Type 2 is a laser drawn across the screen
 * from the player's gun, with a box that getBounds exposes. elapsed drives every timed step from a
 * single tick.
 */
package com.bf.entity.unit;

import com.game.core.GameUtils;
import com.game.engine.util.image.ImageCache;
import com.game.core.engine.GameScreen;
import com.bf.midlet.BF_MIDlet;

import javax.microedition.lcdui.Graphics;

public final class SpecialWeapon {
	private int[] position = new int[2];
	public int type;
	public int blastHit = 0;
	private int frameDelay = 20;
	private long lastTick;
	private int[][] bounds;
	/**
	 * Row 0 gives the laser box width and height.
	 */
	private int[][] boundSizes = {{GameScreen.viewWidth, 20}, {60, 100}};
	private int[] laserFrames = {0, 0, 1, 1, 0, 0, 1, 0, 1};
	private int laserFrame;
	private int counter = 0;
	private int segmentCount;
	private boolean firstFrame = true;
	private int blastDelay = 20;
	private int blastStep;
	private int[] blastFrames = {0, 0, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2};
	// each blast: frame index (-1 when free), x, y
	private int[][] blasts = new int[20][3];
	private int blastCount;
	private int maxBlasts = 80;

	public SpecialWeapon(int type, int x, int y) {
		this.type = type;
		this.position[0] = x;
		this.position[1] = y;
		init();
	}

	private void init() {
		switch (this.type) {
		case 0:
			// Types 0 and 1 keep an all-zero box; only type 2 sets a size.
			this.bounds = new int[1][5];
			return;
		case 1:
			this.bounds = new int[1][5];
			return;
		case 2:
			this.bounds = new int[1][5];

			for (int i = 0; i < this.bounds.length; ++i) {
				this.bounds[i][2] = this.boundSizes[0][0];
				this.bounds[i][3] = this.boundSizes[0][1];
			}
		default:
		}
	}

	public final void paint(Graphics graphics) {
		int i;
		switch (this.type) {
		case 0:
			if (this.firstFrame) {
				this.blastCount = 0;
				// blastStep is the larger view side split over the 15 blast frames; with 320
				// pixels each tick moves a blast 21 pixels along each axis.
				if (GameScreen.viewWidth > GameScreen.viewHeight) {
					i = GameScreen.viewWidth;
				} else {
					i = GameScreen.viewHeight;
				}

				this.blastStep = i / this.blastFrames.length;

				for (i = 0; i < this.blasts.length; ++i) {
					this.blasts[i][0] = -1;
				}
			}

			for (i = 0; i < this.blasts.length; ++i) {
				if (this.blasts[i][0] != -1) {
					GameUtils.imageLoader.drawTiles(graphics, ImageCache.images[170], this.blasts[i][1], this.blasts[i][2], this.blastFrames[this.blasts[i][0]], 3, 3);
				}
			}

			// On each tick a live blast advances one frame and moves diagonally; when its frames
			// run out it frees its slot and sets blastHit.
			if (this.elapsed(this.blastDelay)) {
				for (i = 0; i < this.blasts.length; ++i) {
					if (this.blasts[i][0] != -1) {
						++this.blasts[i][0];
						this.blasts[i][1] += this.blastStep;
						this.blasts[i][2] += this.blastStep;
						if (this.blasts[i][0] >= this.blastFrames.length) {
							this.blasts[i][0] = -1;
							this.blastHit = 1;
						}
					} else if (GameUtils.randomInt(3) == 0) {
						// start a new blast on the top or left edge
						this.blasts[i][0] = 0;
						if (GameUtils.randomInt(2) == 0) {
							this.blasts[i][1] = GameUtils.randomInt((GameScreen.viewWidth << 1) / 3);
							this.blasts[i][2] = 0;
						} else {
							this.blasts[i][1] = 0;
							this.blasts[i][2] = GameUtils.randomInt((GameScreen.viewHeight << 1) / 3);
						}

						++this.blastCount;
						if (this.blastCount % 5 == 0) {
							// The shake and flash last as long as one blast, 20 ms times 15
							// frames.
							BF_MIDlet.instance.gameScreen.startShake(this.blastDelay * this.blastFrames.length);
							BF_MIDlet.instance.gameScreen.startFlash(this.blastDelay * this.blastFrames.length);
						}
					}
				}
			}

			if (this.blastCount >= this.maxBlasts) {
				BF_MIDlet.instance.gameScreen.skills.removeElement(this);
			}
			break;
		case 1:
			// Type 1 is only a one-frame step that swaps itself for a laser.
			BF_MIDlet.instance.gameScreen.skills.addElement(new SpecialWeapon(2, this.position[0], this.position[1]));
			BF_MIDlet.instance.gameScreen.skills.removeElement(this);
			break;
		case 2:
			this.position[0] = BF_MIDlet.instance.gameScreen.player.getGunPosition()[0];
			this.position[1] = BF_MIDlet.instance.gameScreen.player.getGunPosition()[1];
			if (this.firstFrame) {
				// restart the frame timer
				this.elapsed(0);
				// Segments overlap by 20 pixels; with a 60-pixel image and a 240-pixel view this
				// gives 240 / 40 + 1 = 7 segments.
				this.segmentCount = GameScreen.viewWidth / (ImageCache.images[164].getWidth() - 20) + 1;
			}

			for (i = this.segmentCount - 1; i >= 0; --i) {
				GameUtils.imageLoader.drawTiles(graphics, ImageCache.images[164], this.position[0] + i * (ImageCache.images[164].getWidth() - 20), this.position[1], this.laserFrames[this.laserFrame], 2, 6);
			}

			this.bounds[0][0] = this.position[0];
			// The box is centred vertically on the gun and starts at its x.
			this.bounds[0][1] = this.position[1] - this.bounds[0][3] / 2;
			if (this.elapsed(this.frameDelay)) {
				++this.laserFrame;
				if (this.laserFrame >= this.laserFrames.length) {
					BF_MIDlet.instance.gameScreen.skills.removeElement(this);
				}
			}
		}

		// Clearing the flag after drawing makes each type's setup run only on the first paint.
		if (this.firstFrame) {
			this.firstFrame = false;
		}

	}

	public final int[][] getBounds() {
		return this.bounds;
	}

	private boolean elapsed(int delay) {
		// Every timed step of one instance shares lastTick, and a true result resets it.
		if (GameUtils.time - this.lastTick >= delay) {
			this.lastTick = GameUtils.time;
			return true;
		} else {
			return false;
		}
	}
}
