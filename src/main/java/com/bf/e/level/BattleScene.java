/*
 * Runs one boss. update moves it along a looping waypoint route. Once its box has overlapped the
 * view, update also starts timed attack threads picked by kind, and on separate timers it spawns
 * enemy waves and bullets from the right edge. draw renders the sprite, a one-time warning banner
 * and the hp bar, and plays the death sequence that setHp starts when hp first reaches zero. That
 * sequence clears enemies and spawns effects until its timers end, and then keepAlive returns
 * false. Worker threads read the position through getPos and pause movement through setDelay, all
 * timed on GameUtils.time in milliseconds.
 */
package com.bf.e.level;

import com.game.core.GameUtils;
import com.game.core.engine.GameScreen;
import com.game.engine.util.image.ImageCache;
import com.bf.data.GameData;
import com.bf.effect.Effect;
import com.bf.midlet.BF_MIDlet;
import com.bf.render.Palette;
import com.ui.scroll.Geometry;

import javax.microedition.lcdui.Graphics;

public final class BattleScene {
	private int stage;

	/**
	 * Waypoint tables per stage, shared by every instance and filled on the first construction;
	 * each row is {x, y, stride, delay}.
	 */
	private static int[][][] routes = new int[27][][];

	private static boolean routesLoaded = false;

	/**
	 * [0] is set to 1 once a step lands inside the view, [1] is the current waypoint row, [2] is
	 * the index into points, and [3] is the stride added to that index per step.
	 */
	private int[] pathState = new int[4];

	/**
	 * Pixel line from where the current leg began to the current waypoint.
	 */
	private int[][] points;

	private long lastStepTime;

	private int stepInterval = 20;

	/**
	 * Extra wait added to the next step only; it is cleared when that step runs.
	 */
	private int delay = 0;

	/**
	 * Attack periods in ms for kind 0, one per slot; the matching Times array holds each slot's
	 * last fire time, with 0 meaning not yet seeded.
	 */
	private int[] group0Intervals = {8000, 10000,12000, 15000 };

	private long[] group0Times = new long[group0Intervals.length];

	private int[] group1Intervals = {13000, 10000, 8000,12000, 16000};

	private long[] group1Times = new long[group1Intervals.length];

	private int[] group2Intervals = {10000, 8000,12000, 14000, 16000};

	private long[] group2Times = new long[group2Intervals.length];

	private int[] group3Intervals = {10000, 8000,12000, 14000, 16000};

	private long[] group3Times = new long[group3Intervals.length];

	private long waveTime;

	private int waveInterval = 10000;

	private long lastBulletTime;

	private int bulletBaseInterval = 8000;

	/**
	 * Random amount added to the next bullet gap.
	 */
	private int bulletExtra;

	private boolean alarmShown = false;

	private boolean alarmActive = false;

	private int alarmDuration = 5000;

	private long alarmStart;

	/**
	 * Alternated on each draw call to swap the banner colours.
	 */
	private int[] alarmBlink = new int[] { 0, 1 };

	private int alarmBlinkIndex;

	private int kind;

	private int[] pos = new int[2];

	/**
	 * Half-width of the spark scatter area and also the hit box width; spreadY is the box height.
	 */
	private int spreadX = 80;

	private int spreadY = 60;

	/**
	 * Single hit box {x, y, w, h}; x and y change only in getBounds.
	 */
	private int[][] bounds = new int[][] { { 0, 0, spreadX, spreadY } };

	private int hp = 0;

	private long lastFrameTime;

	private int frameInterval = 150;

	private int[] frameIds = new int[] { 0, 0, 0, 0 };

	private int frameIndex;

	private boolean onScreen = false;

	private boolean killed = false;

	private boolean exploding = false;

	/**
	 * [0] is the whole death sequence and screen shake, [1] is the spark phase and flash, both
	 * measured from explodeTimes.
	 */
	private int[] explodeDurations = { 5000, 3000 };

	private long[] explodeTimes = new long[explodeDurations.length];

	/**
	 * Starts true, which does nothing while hp is positive; after death it keeps the sprite drawn
	 * and sparks spawning until the spark phase ends.
	 */
	private boolean sparking = true;

	public final void update() {
		if (isAlive()) {
			// The overlap test uses the box from the last getBounds call, or the initial box at
			// the origin if none has run.
			if (!onScreen) {
				if (Geometry.rectsOverlap(0, 0, GameScreen.viewWidth,
						GameScreen.viewHeight, bounds[0][0], bounds[0][1],
						bounds[0][2], bounds[0][3])) {
					onScreen = true;
				}
			}

			// A step waits stepInterval plus any pending delay, e.g. 20 + 1500 = 1520 ms after
			// setDelay.
			if (GameUtils.time - lastStepTime >= stepInterval + delay) {
				delay = 0;
				lastStepTime = GameUtils.time;
				// At the start of each leg, build the pixel line from the current position to the
				// target row and take that row's stride and delay.
				if (pathState[2] == 0) {
					short[][] line = Geometry.lineCoordinates(pos[0], pos[1],
							routes[stage][pathState[1]][0],
							routes[stage][pathState[1]][1]);
					points = new int[line.length][];
					for (int i = 0; i < points.length; ++i) {
						points[i] = new int[] { line[i][0], line[i][1] };
					}
					pathState[3] = routes[stage][pathState[1]][2];
					delay = routes[stage][pathState[1]][3];
				}
				pos[0] = points[pathState[2]][0];
				pos[1] = points[pathState[2]][1];
				// The stride skips points. A 20-point line with stride 7 visits indices 0, 7 and
				// 14, and then 21 ends the leg. The next leg starts from wherever the boss
				// stopped, so a waypoint can be missed by up to stride - 1 points.
				pathState[2] += pathState[3];
				if (pathState[0] == 0
						&& Geometry.rectContains(0, 0, GameScreen.viewWidth,
								GameScreen.viewHeight, pos[0], pos[1], 1, 1)) {
					pathState[0] = 1;
				}
				if (pathState[2] >= points.length) {
					// After the last row the route loops back to row 1, so row 0 serves only as
					// the entry leg.
					if (routes[stage].length > pathState[1] + 1) {
						pathState[2] = 0;
						pathState[1]++;
					} else {
						pathState[2] = 0;
						pathState[1] = 1;
					}
				}
			}

			// Attacks run only after the boss has counted as on screen. Each slot's timer is
			// seeded on its first pass, so its first attack comes one full interval later.
			if (onScreen) {
				switch (kind) {
				case 0:
					for (int i = 0; i < group0Times.length; ++i) {
						if (group0Times[i] == 0) {
							group0Times[i] = GameUtils.time;
						}
						if (GameUtils.time - group0Times[i] >= group0Intervals[i]) {
							group0Times[i] = GameUtils.time;
							switch (i) {
							case 0:
								// Each worker runs on its own thread and sleeps between shots, so
								// a burst spans many frames while update keeps running.
								new Thread(new BurstWorker(this)).start();
								break;
							case 1:
								new Thread(new TripleSingleSpawner(this)).start();
								break;
							case 2:
								new Thread(new DoubleSingleSpawner(this)).start();
								break;
							case 3:
								new Thread(new SlowDoubleSpawner(this)).start();
								break;
							}
						}
					}
					break;
				case 1:
					for (int i = 0; i < group1Times.length; ++i) {
						if (group1Times[i] == 0) {
							group1Times[i] = GameUtils.time;
						}
						if (GameUtils.time - group1Times[i] >= group1Intervals[i]) {
							group1Times[i] = GameUtils.time;
							switch (i) {
							case 0:
							case 1:
								// Slots 0 and 1 start the same pattern on separate periods, 13 s
								// and 10 s.
								new Thread(new TripleAltSpawner(this)).start();
								break;
							case 2:
								new Thread(new QuintupleSpawner(this)).start();
								break;
							case 3:
								new Thread(new SlowPairSpawner(this)).start();
								break;
							case 4:
								new Thread(new SlowDoubleSpawnerB(this)).start();
								break;
							}
						}
					}
					break;
				case 2:
					for (int i = 0; i < group2Times.length; ++i) {
						if (group2Times[i] == 0) {
							group2Times[i] = GameUtils.time;
						}
						if (GameUtils.time - group2Times[i] >= group2Intervals[i]) {
							group2Times[i] = GameUtils.time;
							switch (i) {
							case 0:
								new Thread(new TriplePairSpawner(this)).start();
								break;
							case 1:
								new Thread(new PairBurstWorker(this)).start();
								break;
							case 2:
								new Thread(new SingleBurstWorker(this)).start();
								break;
							case 3:
								new Thread(new DelayedBurstWorker(this)).start();
								break;
							case 4:
								new Thread(new SlowBurstWorker(this)).start();
								break;
							}
						}
					}
					break;
				case 3:
					for (int i = 0; i < group3Times.length; ++i) {
						if (group3Times[i] == 0) {
							group3Times[i] = GameUtils.time;
						}
						if (GameUtils.time - group3Times[i] >= group3Intervals[i]) {
							group3Times[i] = GameUtils.time;
							switch (i) {
							case 0:
								new Thread(new RandomPairSpawner(this)).start();
								break;
							case 1:
								new Thread(new FixedPairSpawner(this)).start();
								break;
							case 2:
								new Thread(new OffsetPairSpawner(this)).start();
								break;
							case 3:
								new Thread(new RandomTripleSpawner(this)).start();
								break;
							}
						}
					}
					break;
				}
			}

			// Waves run on their own 10 s timer whether or not the boss is on screen; 0 marks the
			// timer as unset.
			if (waveTime == 0) {
				waveTime = GameUtils.time;
			}
			if (GameUtils.time - waveTime >= waveInterval) {
				waveTime = GameUtils.time;
				Enemy.spawnWave(GameUtils.randomInt(12));
			}

			if (lastBulletTime == 0) {
				lastBulletTime = GameUtils.time;
			}
			if (GameUtils.time - lastBulletTime >= bulletBaseInterval
					+ bulletExtra) {
				lastBulletTime = GameUtils.time;
				// The next gap is the 8000 ms base plus a random extra drawn from that same base.
				bulletExtra = GameUtils.randomInt(bulletBaseInterval);
				// Fired from the right edge of the view; the quarter-height offset moves the
				// random row down from the top.
				BF_MIDlet.instance.gameScreen.enemyShots
						.addElement(new Bullet(
								3,
								0,
								GameScreen.viewWidth,
								GameUtils.randomInt(GameScreen.viewHeight / 2)
										+ GameScreen.viewHeight / 4));
			}
		}
	}

	public final void draw(Graphics g) {

		// sparking keeps the sprite visible through the spark phase after hp reaches zero.
		if (isAlive() || sparking) {

			GameUtils.imageLoader.drawTiles(g,
					ImageCache.images[GameData.bossFrames[kind]], pos[0], pos[1], frameIds[frameIndex], 1, 3);
			// Frames advance on elapsed time, not on each call, so animation speed does not depend
			// on the draw rate.
			if (GameUtils.time - lastFrameTime >= frameInterval) {
				lastFrameTime = GameUtils.time;
				frameIndex++;
				if (frameIndex >= frameIds.length) {
					frameIndex = 0;
				}
			}

			// 入场前显示一次警告
			if (!alarmShown && !onScreen) {
				// alarmShown latches this branch, so the banner and a shake of the same 5000 ms
				// start once, on a draw while onScreen is still false.
				alarmShown = true;
				alarmActive = true;
				alarmStart = GameUtils.time;
				BF_MIDlet.instance.gameScreen.startShake(alarmDuration);
			}
			if (alarmActive) {
				// The colour scheme flips on every draw call, so the banner blinks at the frame
				// rate.
				if (alarmBlink[alarmBlinkIndex] == 0) {
					GameUtils.font.drawOutlined(g, "[ 警告 ]",
							GameScreen.viewWidth / 2,
							GameScreen.viewHeight / 2, Graphics.HCENTER | Graphics.BOTTOM, Palette.lightSand, Palette.brown);
				} else {
					GameUtils.font.drawOutlined(g, "[ 警告 ]",
							GameScreen.viewWidth / 2,
							GameScreen.viewHeight / 2, Graphics.HCENTER | Graphics.BOTTOM, Palette.leafGreen, Palette.sand);
				}
				alarmBlinkIndex++;
				if (alarmBlinkIndex >= alarmBlink.length) {
					alarmBlinkIndex = 0;
				}

				if (GameUtils.time - alarmStart >= alarmDuration) {
					alarmActive = false;
				}
			}

			// 血条设定
			int barW = GameScreen.viewWidth - 80;
			// The bar spans the view minus 40 px margins, and the fill is barW * hp / max. E.g. a
			// 240 px view gives barW 160, and half hp fills 80 px. Multiplying first keeps integer
			// precision, and bossMaxHp[kind] must be nonzero.
			g.setColor(255, 0, 0);
			g.fillRect(40, GameScreen.viewHeight - 40,
					(barW * hp) / Palette.bossMaxHp[kind], 12);
			g.setColor(255, 255, 255);
			g.drawRect(40, GameScreen.viewHeight - 40, barW, 12);
		}

		if (exploding) {

			// Every draw in the spark phase zeroes all enemy hp and adds one spark up to spreadX
			// either side of the boss and spreadY / 2 above or below it.
			if (sparking) {
				// 杀死所有敌人
				for (int i = 0; i < BF_MIDlet.instance.gameScreen.enemies
						.size(); ++i) {
					Enemy e = (Enemy) BF_MIDlet.instance.gameScreen.enemies
							.elementAt(i);
					e.setHp(0);
				}

				BF_MIDlet.instance.gameScreen.effects.addElement(new Effect(0,
						pos[0] - spreadX + GameUtils.randomInt(spreadX << 1),
						pos[1] - spreadY / 2 + GameUtils.randomInt(spreadY)));

				// 添加烟花
				if (GameUtils.time - explodeTimes[1] >= explodeDurations[1]) {
					// When the 3000 ms spark phase ends, the sprite stops drawing and four
					// finishing effects are placed left, above, below and right of the boss.
					sparking = false;
					
					BF_MIDlet.instance.gameScreen.effects.addElement(new Effect(9, pos[0] - 20, pos[1]));
					BF_MIDlet.instance.gameScreen.effects.addElement(new Effect(9, pos[0], pos[1] - (GameUtils.randomInt(15) + 5)));
					BF_MIDlet.instance.gameScreen.effects.addElement(new Effect(9, pos[0], pos[1] + (GameUtils.randomInt(15) + 5)));
					BF_MIDlet.instance.gameScreen.effects.addElement(new Effect(9, pos[0] + 20, pos[1]));
					
				}
			}

			// 如果超时
			if (GameUtils.time - explodeTimes[0] >= explodeDurations[0]) {
				// After 5000 ms the sequence stops, and killed lets keepAlive drop the boss.
				exploding = false;
				killed = true;
			}
		}
	}

	public final boolean isOnScreen() {
		return onScreen;
	}

	/**
	 * stage must be 0 to 3, the only routes filled here; the other entries of routes stay null.
	 */
	public BattleScene(int kind, int x, int y, int stage) {
		this.kind = kind;
		pos[0] = x;
		pos[1] = y;
		this.stage = stage;

		// Routes are built once, using the view size at that moment, and every later boss reuses
		// them.
		if (!routesLoaded) {
			routesLoaded = true;

			// The four stage routes differ only in their right margin: 30, 20, 10 and 0 px from
			// the view edge.
			routes[0] = new int[][] {
					{ GameScreen.viewWidth - 30, GameScreen.viewHeight / 2, 7,0 },
					{ GameScreen.viewWidth - 30,
							GameScreen.viewHeight / 2 - 90, 4 ,0},
					{ GameScreen.viewWidth - 30 - 50,
							GameScreen.viewHeight / 2 - 90, 4 ,0},
					{ GameScreen.viewWidth - 30 - 50,
							GameScreen.viewHeight / 2 + 90, 6 ,0},
					{ GameScreen.viewWidth - 30,
							GameScreen.viewHeight / 2 + 90, 4 ,0},
					{ GameScreen.viewWidth - 30,
							GameScreen.viewHeight / 2 - 90, 5 ,0},
					{ GameScreen.viewWidth - 30, GameScreen.viewHeight / 2, 5 ,0},

					{ GameScreen.viewWidth - 200, GameScreen.viewHeight / 2, 9 ,0},
					{ GameScreen.viewWidth - 30, GameScreen.viewHeight / 2, 9 ,0},

					{ GameScreen.viewWidth - 30,
							GameScreen.viewHeight / 2 + 90, 5 ,0},
					{ GameScreen.viewWidth - 30,
							GameScreen.viewHeight / 2 - 90, 4 ,0},
					{ GameScreen.viewWidth - 30 - 75,
							GameScreen.viewHeight / 2 - 90, 4 ,0},
					{ GameScreen.viewWidth - 30 - 75,
							GameScreen.viewHeight / 2 + 90, 6, 0 },
					{ GameScreen.viewWidth - 30,
							GameScreen.viewHeight / 2 + 90, 4 ,0},
					{ GameScreen.viewWidth - 30, 20, 5, 0 },
					{ GameScreen.viewWidth - 30, GameScreen.viewHeight - 20, 5 ,0} };

			routes[1] = new int[][] {
					{ GameScreen.viewWidth - 20, GameScreen.viewHeight / 2, 7 ,0},
					{ GameScreen.viewWidth - 20,
							GameScreen.viewHeight / 2 - 90, 4 ,0},
					{ GameScreen.viewWidth - 20 - 50,
							GameScreen.viewHeight / 2 - 90, 4 ,0},
					{ GameScreen.viewWidth - 20 - 50,
							GameScreen.viewHeight / 2 + 90, 6 ,0},
					{ GameScreen.viewWidth - 20,
							GameScreen.viewHeight / 2 + 90, 4 ,0},
					{ GameScreen.viewWidth - 20,
							GameScreen.viewHeight / 2 - 90, 5 ,0},
					{ GameScreen.viewWidth - 20, GameScreen.viewHeight / 2, 5, 0  },

					{ GameScreen.viewWidth - 200, GameScreen.viewHeight / 2, 9 ,0},
					{ GameScreen.viewWidth - 20, GameScreen.viewHeight / 2, 9, 0  },

					{ GameScreen.viewWidth - 20,
							GameScreen.viewHeight / 2 + 90, 5 ,0},
					{ GameScreen.viewWidth - 20,
							GameScreen.viewHeight / 2 - 90, 4, 0 },
					{ GameScreen.viewWidth - 20 - 75,
							GameScreen.viewHeight / 2 - 90, 4, 0  },
					{ GameScreen.viewWidth - 20 - 75,
							GameScreen.viewHeight / 2 + 90, 6 ,0},
					{ GameScreen.viewWidth - 20,
							GameScreen.viewHeight / 2 + 90, 4 ,0},
					{ GameScreen.viewWidth - 20, 20, 5, 0 },
					{ GameScreen.viewWidth - 20, GameScreen.viewHeight - 20, 5, 0  } };

			routes[2] = new int[][] {
					{ GameScreen.viewWidth - 10, GameScreen.viewHeight / 2, 7, 0  },
					{ GameScreen.viewWidth - 10,
							GameScreen.viewHeight / 2 - 90, 4 ,0},
					{ GameScreen.viewWidth - 10 - 50,
							GameScreen.viewHeight / 2 - 90, 4, 0  },
					{ GameScreen.viewWidth - 10 - 50,
							GameScreen.viewHeight / 2 + 90, 6, 0  },
					{ GameScreen.viewWidth - 10,
							GameScreen.viewHeight / 2 + 90, 4, 0  },
					{ GameScreen.viewWidth - 10,
							GameScreen.viewHeight / 2 - 90, 5, 0  },
					{ GameScreen.viewWidth - 10, GameScreen.viewHeight / 2, 5 ,0},

					{ GameScreen.viewWidth - 200, GameScreen.viewHeight / 2, 9 ,0},
					{ GameScreen.viewWidth - 10, GameScreen.viewHeight / 2, 9, 0  },

					{ GameScreen.viewWidth - 10,
							GameScreen.viewHeight / 2 + 90, 5 ,0},
					{ GameScreen.viewWidth - 10,
							GameScreen.viewHeight / 2 - 90, 4 ,0},
					{ GameScreen.viewWidth - 10 - 75,
							GameScreen.viewHeight / 2 - 90, 4, 0  },
					{ GameScreen.viewWidth - 10 - 75,
							GameScreen.viewHeight / 2 + 90, 6 ,0},
					{ GameScreen.viewWidth - 10,
							GameScreen.viewHeight / 2 + 90, 4, 0  },
					{ GameScreen.viewWidth - 10, 20, 5 ,0},
					{ GameScreen.viewWidth - 10, GameScreen.viewHeight - 20, 5, 0  } };

			routes[3] = new int[][] {
					{ GameScreen.viewWidth, GameScreen.viewHeight / 2, 7 ,0},
					{ GameScreen.viewWidth,
							GameScreen.viewHeight / 2 - 90, 4, 0  },
					{ GameScreen.viewWidth - 50,
							GameScreen.viewHeight / 2 - 90, 4 ,0},
					{ GameScreen.viewWidth - 50,
							GameScreen.viewHeight / 2 + 90, 6, 0  },
					{ GameScreen.viewWidth, GameScreen.viewHeight / 2 + 90, 4 ,0},
					{ GameScreen.viewWidth, GameScreen.viewHeight / 2 - 90, 5 ,0},
					{ GameScreen.viewWidth, GameScreen.viewHeight / 2, 5 ,0},

					{ GameScreen.viewWidth - 200, GameScreen.viewHeight / 2, 9 ,0 },
					{ GameScreen.viewWidth, GameScreen.viewHeight / 2, 9, 0  },

					{ GameScreen.viewWidth, GameScreen.viewHeight / 2 + 90, 5, 0 },
					{ GameScreen.viewWidth, GameScreen.viewHeight / 2 - 90, 4, 0 },
					{ GameScreen.viewWidth - 75,
							GameScreen.viewHeight / 2 - 90, 4, 0  },
					{ GameScreen.viewWidth - 75,
							GameScreen.viewHeight / 2 + 90, 6 ,0},
					{ GameScreen.viewWidth, GameScreen.viewHeight / 2 + 90, 4, 0  },
					{ GameScreen.viewWidth, 20, 5 ,0},
					{ GameScreen.viewWidth, GameScreen.viewHeight - 20, 5, 0  } };
		}

		hp = Palette.bossMaxHp[kind];
		killed = false;
	}

	/**
	 * Returns the live array, so workers see each later move.
	 */
	public final int[] getPos() {
		return pos;
	}

	public final void setPos(int x, int y) {
		pos[0] = x;
		pos[1] = y;

		// An occasional spark at a random point in the area the death sequence uses.
		if (GameUtils.randomInt(5) == 0) {
			BF_MIDlet.instance.gameScreen.effects.addElement(new Effect(0,
					pos[0] - spreadX + GameUtils.randomInt(spreadX << 1),
					pos[1] - spreadY / 2 + GameUtils.randomInt(spreadY)));
		}
	}

	/**
	 * Ends the boss at once with no death sequence, reward or effects; keepAlive returns false
	 * from then on.
	 */
	public final void kill() {
		killed = true;
		hp = 0;
	}

	public final int getHp() {
		return hp;
	}

	public final void setHp(int p) {
		// hp is clamped to 0. The sequence, shake, flash and reward fire only on the alive-to-dead
		// change, because isAlive is checked before hp is written, so repeated zero hits pay once.
		if (p <= 0) {
			p = 0;
			if (isAlive()) {
				sparking = true;
				exploding = true;
				for (int i = 0; i < explodeTimes.length; ++i) {
					explodeTimes[i] = GameUtils.time;
				}
				BF_MIDlet.instance.gameScreen.startShake(explodeDurations[0]);
				BF_MIDlet.instance.gameScreen.startFlash(explodeDurations[1]);
				BF_MIDlet.instance.gameScreen.levelMoney += Palette.bossRewards[kind];
			}
		}
		hp = p;
	}

	/**
	 * Stays true through the death sequence; it is false only once hp is 0 and killed has been set
	 * by kill or by the end of the explosion.
	 */
	public final boolean keepAlive() {
		if (!isAlive() && killed) {
			return false;
		}
		return true;
	}

	private boolean isAlive() {
		if (hp > 0) {
			return true;
		}
		return false;
	}

	public final int[][] getBounds() {
		// A dead boss's box moves to the view's far corner; a live box is centred on pos, e.g. pos
		// (200, 100) gives x 160 and y 70.
		if (!isAlive()) {
			bounds[0][0] = GameScreen.viewWidth;
			bounds[0][1] = GameScreen.viewHeight;
		} else {
			bounds[0][0] = pos[0] - bounds[0][2] / 2;
			bounds[0][1] = pos[1] - bounds[0][3] / 2;
		}
		return bounds;
	}

	/**
	 * Ignores p and always sets 1500, which delays only the next movement step; update clears it
	 * after that step.
	 */
	static int setDelay(BattleScene battleScene, int p) {
		battleScene.delay = 1500;
		return 1500;
	}
}
