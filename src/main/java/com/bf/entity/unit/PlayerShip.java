/*
 * Controls the player's ship: reads held direction keys into four flags, moves and clamps the ship
 * inside screen margins, keeps a short drift after keys are released, fires shots automatically
 * and draws the ship with up to four trailing wingmen. handleInput sets the flags that update then
 * uses, and update fires wingman shots only after paint has set wingmanAnchor from the trail that
 * update records. reset loads ship type, wingman count, health, speed and movement start time from
 * GamePreConfig and Palette.
 */
package com.bf.entity.unit;

import com.game.core.GameUtils;
import com.game.engine.util.image.ImageCache;
import com.game.core.engine.GameScreen;
import com.game.core.engine.GameEngine;
import com.bf.config.GamePreConfig;
import com.bf.data.GameData;
import com.bf.effect.Effect;
import com.bf.geom.Pair;
import com.bf.midlet.BF_MIDlet;
import com.bf.render.Palette;
import com.bf.sprite.EnemyGroup;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class PlayerShip {
	private int displayedHealth;
	private boolean up = false;
	private boolean down = false;
	private boolean left = false;
	private boolean right = false;
	public int shipType = 0;
	private int shotType = 3;
	public int wingmanCount = 0;
	public int weaponType = 0;
	public int weaponPower = 0;
	/**
	 * Ship centre in screen pixels. getPosition hands out this same array, and update points
	 * target at it, so changes to target move the ship at once.
	 */
	private int[] position = new int[2];
	private int[] gunPosition = new int[2];
	/**
	 * One gun offset per shipType, added to position by getGunPosition.
	 */
	private int[][] gunOffsets = new int[][]{{44, 5}, {44, 5}, {44, 5}, {44, 5}, {44, 5}};
	/**
	 * One offset per wingman slot, applied to the older trail sample; four rows, indexed by
	 * wingman number.
	 */
	private int[][] wingmanOffsets = new int[][]{{10, -50}, {10, 50}, {-30, -35}, {-30, 35}};
	private int marginX = 40;
	private int marginY = 30;
	/**
	 * A single box whose size is marginX by marginY; getHitBox fills its x and y so it is centred
	 * on position.
	 */
	private int[][] hitBox = new int[][]{{0, 0, this.marginX, this.marginY}};
	private int health = 0;
	private int speed;
	private int shipSpeed = 0;
	/**
	 * Time before which directional input does not move the ship; it is set from Palette in reset.
	 */
	private int moveStartTime;
	private int[] target;
	private long lastFrameTime;
	private int frameDelay = 50;
	private int[] frames = new int[]{0, 0, 0, 0};
	private int frame;
	private int[] wingmanFrames = new int[]{0, 1, 2, 3};
	private int wingmanFrame;
	private long lastWingmanFrameTime;
	private int wingmanFrameDelay = 50;
	/**
	 * Holds at most two Pair samples of position; the oldest one anchors the wingmen.
	 */
	private Vector trail = new Vector();
	private int[] wingmanAnchor;
	private long lastTrailTime;
	private int trailDelay = 10;
	private long lastShotTime;
	private int shotDelay = 150;
	private long lastWingmanShotTime;
	private int wingmanShotDelay = 500;
	/**
	 * Drift flags, indexed 0 up, 1 down, 2 left, 3 right, set while moving and read once all keys
	 * are released.
	 */
	private int[] drift = new int[4];
	/**
	 * Pixels moved per drift tick, stepping down as driftIndex advances, so the glide slows from 3
	 * to 1 before it stops.
	 */
	private int[] driftSteps = new int[]{3, 3, 3, 3, 2, 2, 2, 1, 1, 1};
	private int driftIndex;
	private long lastDriftTime;
	private int driftDelay = 20;
	/**
	 * Set by setPosition and cleared at the start of each update; while set, paint skips the
	 * wingmen and leaves their anchor as it was.
	 */
	private boolean positionForced = false;

	/**
	 * Flags are cleared on every call, so a direction holds only while one of its two key codes is
	 * held this frame.
	 */
	public final void handleInput() {
		this.up = false;
		this.down = false;
		this.left = false;
		this.right = false;
		if (GameEngine.instance.isHeld(4) || GameEngine.instance.isHeld(1024)) {
			this.up = true;
		}

		if (GameEngine.instance.isHeld(256) || GameEngine.instance.isHeld(2048)) {
			this.down = true;
		}

		if (GameEngine.instance.isHeld(16) || GameEngine.instance.isHeld(4096)) {
			this.left = true;
		}

		if (GameEngine.instance.isHeld(64) || GameEngine.instance.isHeld(8192)) {
			this.right = true;
		}

		// Only one item is placed per call; the first key code wins when both were pressed.
		if (GameEngine.instance.takePressed(2)) {
			BF_MIDlet.instance.gameScreen.placeItem(0);
		} else if (GameEngine.instance.takePressed(8)) {
			BF_MIDlet.instance.gameScreen.placeItem(1);
		}

	}

	public final void update() {
		this.positionForced = false;
		if (this.isAlive()) {
			if (GameUtils.time >= this.moveStartTime) {
				// target aliases position, so each adjustment below moves the ship directly;
				// moveTo then clamps the result into the margins.
				this.target = this.position;
				this.speed = BF_MIDlet.instance.gameScreen.speedBoost + this.shipSpeed;
				// diagonal movement is one step slower
				if (this.up && this.left) {
					// With speed 4, a diagonal moves 3 pixels on each axis instead of 4.
					this.target[0] -= this.speed - 1;
					this.target[1] -= this.speed - 1;
				} else if (this.up && this.right) {
					this.target[0] += this.speed - 1;
					this.target[1] -= this.speed - 1;
				} else if (this.down && this.left) {
					this.target[0] -= this.speed - 1;
					this.target[1] += this.speed - 1;
				} else if (this.down && this.right) {
					this.target[0] += this.speed - 1;
					this.target[1] += this.speed - 1;
				} else {
					// Opposite keys held together cancel, as both adjustments apply.
					if (this.up) {
						this.target[1] -= this.speed;
					}

					if (this.down) {
						this.target[1] += this.speed;
					}

					if (this.left) {
						this.target[0] -= this.speed;
					}

					if (this.right) {
						this.target[0] += this.speed;
					}
				}

				// moveTo is what applies the margin limits to the already adjusted position.
				if (this.isMoving()) {
					this.moveTo(this.target[0], this.target[1]);
				}
			}

			// Drift runs only with no direction held, using only the first flagged direction in
			// index order.
			if (!this.isMoving()) {
				// keep drifting in the last held direction, slowing down
				for (int i = 0; i < this.drift.length; ++i) {
					if (this.drift[i] == 1) {
						this.target = this.position;
						switch (i) {
						case 0:
							this.target[1] -= this.driftSteps[this.driftIndex];
							break;
						case 1:
							this.target[1] += this.driftSteps[this.driftIndex];
							break;
						case 2:
							this.target[0] -= this.driftSteps[this.driftIndex];
							break;
						case 3:
							this.target[0] += this.driftSteps[this.driftIndex];
						}

						this.moveTo(this.target[0], this.target[1]);
						// driftIndex advances only every driftDelay ms; after the tenth step the
						// flag is cleared and drift ends.
						if (GameUtils.time - this.lastDriftTime >= this.driftDelay) {
							this.lastDriftTime = GameUtils.time;
							++this.driftIndex;
							if (this.driftIndex >= this.driftSteps.length) {
								this.driftIndex = 0;
								this.drift[i] = 0;
							}
						}
						break;
					}
				}
			} else {
				// While moving, drift is restarted from the largest step and its flags follow the
				// keys held now.
				this.driftIndex = 0;

				for (int i = 0; i < this.drift.length; ++i) {
					this.drift[i] = 0;
				}

				if (this.up) {
					this.drift[0] = 1;
				}

				if (this.down) {
					this.drift[1] = 1;
				}

				if (this.left) {
					this.drift[2] = 1;
				}

				if (this.right) {
					this.drift[3] = 1;
				}
			}

			// remember recent positions so the wingmen trail behind
			if (GameUtils.time - this.lastTrailTime >= this.trailDelay) {
				this.lastTrailTime = GameUtils.time;
				this.trail.addElement(new Pair(this.position[0], this.position[1]));
				// Keeping two samples makes the wingmen lag one trailDelay behind the ship.
				if (this.trail.size() > 2) {
					this.trail.removeElementAt(0);
				}
			}

			// Shooting happens only while enemies exist or the boss is on screen.
			if (BF_MIDlet.instance.gameScreen.enemies.size() != 0 || BF_MIDlet.instance.gameScreen.boss != null && BF_MIDlet.instance.gameScreen.boss.isOnScreen()) {
				if (GameUtils.time - this.lastShotTime >= this.shotDelay) {
					this.lastShotTime = GameUtils.time;
					BF_MIDlet.instance.gameScreen.playerShots.addElement(new EnemyGroup(this.weaponType, this.weaponPower, this.getGunPosition()[0], this.getGunPosition()[1]));
				}

				// wingmanAnchor is null until paint has drawn wingmen at least once, so wingmen
				// cannot fire before that.
				if (GameUtils.time - this.lastWingmanShotTime >= this.wingmanShotDelay && this.wingmanAnchor != null) {
					this.lastWingmanShotTime = GameUtils.time;
					// weaponType 0, 1 and 2 map to shot types 3, 4 and 5; any other weaponType
					// keeps 3.
					this.shotType = 3;
					switch (this.weaponType) {
					case 0:
						this.shotType = 3;
						break;
					case 1:
						this.shotType = 4;
						break;
					case 2:
						this.shotType = 5;
					}

					for (int i = 0; i < this.wingmanCount; ++i) {
						int x = this.wingmanAnchor[0] + this.wingmanOffsets[i][0];
						int y = this.wingmanAnchor[1] + this.wingmanOffsets[i][1];
						// Wingman shot origins are clamped to the view, the same way paint clamps
						// the wingmen themselves.
						if (x < 0) {
							x = 0;
						}

						if (x > GameScreen.viewWidth) {
							x = GameScreen.viewWidth;
						}

						if (y < 0) {
							y = 0;
						}

						if (y > GameScreen.viewHeight) {
							y = GameScreen.viewHeight;
						}

						BF_MIDlet.instance.gameScreen.playerShots.addElement(new EnemyGroup(this.shotType, 0, x, y));
					}
				}
			}

		}
	}

	public final void paint(Graphics graphics) {
		if (this.isAlive()) {
			GameUtils.imageLoader.drawTiles(graphics, ImageCache.images[GameData.shipFrames[this.shipType]], this.position[0], this.position[1], this.frames[this.frame], 1, 3);
			// displayedHealth is brought level with health on every painted frame.
			if (this.displayedHealth != this.health) {
				this.displayedHealth = this.health;
			}

			if (GameUtils.time - this.lastFrameTime >= this.frameDelay) {
				this.lastFrameTime = GameUtils.time;
				++this.frame;
				if (this.frame >= this.frames.length) {
					this.frame = 0;
				}
			}

			if (!this.positionForced && this.wingmanCount > 0 && this.trail.size() > 0) {
				// Element 0 is the older of the two trail samples.
				this.wingmanAnchor = ((Pair) this.trail.elementAt(0)).getCoords();

				for (int i = 0; i < this.wingmanCount; ++i) {
					int x = this.wingmanAnchor[0] + this.wingmanOffsets[i][0];
					int y = this.wingmanAnchor[1] + this.wingmanOffsets[i][1];
					if (x < 0) {
						x = 0;
					}

					if (x > GameScreen.viewWidth) {
						x = GameScreen.viewWidth;
					}

					if (y < 0) {
						y = 0;
					}

					if (y > GameScreen.viewHeight) {
						y = GameScreen.viewHeight;
					}

					GameUtils.imageLoader.drawTiles(graphics, ImageCache.images[GameData.wingmanFrames[this.weaponType]], x, y, this.wingmanFrames[this.wingmanFrame], 4, 3);
				}

				if (GameUtils.time - this.lastWingmanFrameTime >= this.wingmanFrameDelay) {
					this.lastWingmanFrameTime = GameUtils.time;
					++this.wingmanFrame;
					if (this.wingmanFrame >= this.wingmanFrames.length) {
						this.wingmanFrame = 0;
					}
				}
			}
		}

	}

	public final int[] getPosition() {
		return this.position;
	}

	/**
	 * The same array is refilled and returned on every call, so callers see it change when they
	 * call again.
	 */
	public final int[] getGunPosition() {
		this.gunPosition[0] = this.position[0] + this.gunOffsets[this.shipType][0];
		this.gunPosition[1] = this.position[1] + this.gunOffsets[this.shipType][1];
		return this.gunPosition;
	}

	// moves the ship, keeping it inside the screen margins
	private void moveTo(int x, int y) {
		// If viewWidth were 240, x would be held between 40 and 200.
		if (x < this.marginX) {
			x = this.marginX;
		}

		if (y < this.marginY) {
			y = this.marginY;
		}

		if (x > GameScreen.viewWidth - this.marginX) {
			x = GameScreen.viewWidth - this.marginX;
		}

		if (y > GameScreen.viewHeight - this.marginY) {
			y = GameScreen.viewHeight - this.marginY;
		}

		this.position[0] = x;
		this.position[1] = y;
	}

	public final void setPosition(int x, int y) {
		this.positionForced = true;
		this.position[0] = x;
		this.position[1] = y;
	}

	public final int getHealth() {
		return this.health;
	}

	public final void setHealth(int health) {
		// Health is floored at 0; the two effects are added only when an alive ship reaches 0,
		// since isAlive is checked before health is stored.
		if (health <= 0) {
			health = 0;
			if (this.isAlive()) {
				BF_MIDlet.instance.gameScreen.effects.addElement(new Effect(9, this.position[0], this.position[1]));
				BF_MIDlet.instance.gameScreen.effects.addElement(new Effect(0, this.position[0], this.position[1]));
			}
		}

		this.health = health;
	}

	public final boolean isAlive() {
		return this.health > 0;
	}

	public final int[][] getHitBox() {
		// At position (100, 80) the 40 by 30 box gets its top-left corner at (80, 65).
		this.hitBox[0][0] = this.position[0] - this.hitBox[0][2] / 2;
		this.hitBox[0][1] = this.position[1] - this.hitBox[0][3] / 2;
		return this.hitBox;
	}

	private boolean isMoving() {
		return this.up || this.down || this.left || this.right;
	}

	public final void reset() {
		this.shipType = GamePreConfig.getInstance().getShipType();
		this.wingmanCount = GamePreConfig.getInstance().getItemCounts()[0];
		this.weaponType = 0;
		this.weaponPower = 0;
		// Health goes through setHealth, so a configured energy of 0 or less leaves the ship not
		// alive.
		this.setHealth(GamePreConfig.getInstance().getEnergy());
		this.shipSpeed = Palette.shipMovement[this.shipType][0];
		this.moveStartTime = Palette.shipMovement[this.shipType][1];
	}
}
