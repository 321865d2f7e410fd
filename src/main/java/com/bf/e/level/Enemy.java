/*
 * Spawns and runs scripted enemies. On its first call, spawnWave fills a static table of waypoint
 * patterns from the view size. It then either adds the enemies for a wave number to the game
 * screen's enemy list or starts a worker thread. Each enemy walks its pattern leg by leg in
 * update, moving through points that Geometry.lineCoordinates returns, and adds bullets to the
 * enemy shot list on a per-type timer. setHp is where damage lands: reaching zero removes the
 * enemy and pays out rewards once, while draw renders the enemy and advances its animation
 * counter.
 */
package com.bf.e.level;

import com.game.core.GameUtils;
import com.game.core.engine.GameScreen;
import com.game.engine.util.image.ImageCache;
import com.bf.data.GameData;
import com.bf.effect.Effect;
import com.bf.midlet.BF_MIDlet;
import com.bf.render.Palette;
import com.bf.sprite.BouncingItem;
import com.ui.scroll.Geometry;

import javax.microedition.lcdui.Graphics;

/**
 * Each instance is one enemy, but all of them share the static pattern table. Editing a row, as
 * wave 9 does, changes the path of every enemy that starts that leg afterwards.
 */
public final class Enemy {
	/**
	 * A static flag shared by every enemy, reached through isActive and setActive.
	 */
	private static boolean     active       = true;
	/** Index in {@link #PATTERNS} */
	private        int         patternIndex;
	// spawn patterns, rows: x, y, path step, delay in ms
	private static int[][][]   PATTERNS     = new int[27][][];
	/**
	 * Has one entry per pattern index. A value of -1 makes the enemy park at the end of its last
	 * row; any other value is a row index in the same pattern to jump back to, so patterns 3 and 4
	 * repeat rows 1 to 4 without end.
	 */
	private static int[]       NEXT_PATTERN;
	/**
	 * Guards the one-time table build. Coordinates are taken from the view size at that first call
	 * and are never recomputed.
	 */
	private static boolean     initialized  = false;
	/**
	 * The distance outside the view used for spawn points and exit waypoints. The pattern rows
	 * read it during the build, so it must hold its value before the first spawnWave.
	 */
	private static int         margin         = 50;
	private        int[]       state          = new int[4];// 0 - off screen 1 - on screen; current waypoint index; current path index; step
	/**
	 * Holds the points of the current leg, from the position at leg start to the target waypoint;
	 * it is rebuilt whenever state[2] is back at 0.
	 */
	private        int[][]     path;
	/**
	 * The time of the last movement step, compared against moveInterval plus delay.
	 */
	private        long        lastMoveTime;
	private        int         moveInterval   = 20;// update interval in ms
	private        int         delay          = 0;// extra pause between moves
	/**
	 * The fire clock. A value of 0 means not started, so the first update sets it to now and the
	 * first shot comes one fireInterval later; delayed waypoints set it to 1.
	 */
	private        long        timer;
	/**
	 * Milliseconds between shots, taken from Palette.enemyFireIntervals for this type.
	 */
	private        int         fireInterval;
	private        boolean     spawned        = false;
	private        boolean     fired          = false;
	private        boolean     exploded       = false;
	private        boolean     dirty          = false;
	/**
	 * An index into Palette's per-type tables, GameData.enemyFrames and the bullet switch in
	 * update, so it must be in range for all of them.
	 */
	private        int         type;
	/**
	 * The current position, which getBounds treats as the centre of the hit box.
	 */
	private        int[]       pos            = new int[2];// x0, y0
	private        int         width          = 30;// w
	private        int         height         = 30;// h
	/**
	 * Built from width and height at construction, so later changes to those fields do not reach
	 * the box; getBounds rewrites only the corner entries.
	 */
	private        int[][]     bounds         = new int[][]{{0, 0, width, height}};
	/**
	 * Hit points; isAlive treats any value at or below zero as dead.
	 */
	private        int         hp             = 0;
	/**
	 * The output buffer that getFirePos reuses on every call.
	 */
	private        int[]       firePos        = new int[2];// x0, y0
	private        long        lastAnimTime;
	private        int         animInterval   = 80;// diff in ms between frames changing
	private        int[]       frames         = {0, 0, 0, 0};
	/**
	 * An index into frames that draw wraps back to 0.
	 */
	private        int         frame;

	/**
	 * Builds the pattern table on first use, then spawns the enemies for wavenr; a number with no
	 * case only builds the table. With a 240 by 320 view, viewWidth/5<<2 parses as (240/5)<<2 =
	 * 192, because division binds tighter than the shift, and (viewWidth/3)<<1 = 160.
	 */
	public static void spawnWave(int wavenr) {
		// init PATTERNS
		if (!initialized) {
			// Set before filling, so any later call skips the build.
			initialized = true;
			// wave 0 patterns
			PATTERNS[0] = new int[][]{
					{GameScreen.viewWidth - 65,                                     GameScreen.viewHeight/2-90,  4, 0},
					{GameScreen.viewWidth - 65,                                     GameScreen.viewHeight/2-90,  4, 1000},
					{GameScreen.viewWidth - 65 - (GameScreen.viewWidth - 65)/4,     GameScreen.viewHeight/2+80,  4, 0},
					{-65,                                                           GameScreen.viewHeight/2+150, 5, 0}
			};
			// A row that repeats the previous waypoint gives only a short leg. Its delay of 1000
			// ms is added to the move interval, so each step of that leg waits about a second and
			// the enemy holds near the point while its fire timer runs.
			PATTERNS[1] = new int[][]{
					{GameScreen.viewWidth - 65,                                     GameScreen.viewHeight/2,  4, 0},
					{GameScreen.viewWidth - 65,                                     GameScreen.viewHeight/2,  4, 1000},
					{-65,                                                           GameScreen.viewHeight/2, 5, 0}
			};
			PATTERNS[2] = new int[][]{
					{GameScreen.viewWidth - 65,                                     GameScreen.viewHeight/2+90,  4, 0},
					{GameScreen.viewWidth - 65,                                     GameScreen.viewHeight/2+90,  4, 1000},
					{GameScreen.viewWidth - 65 - (GameScreen.viewWidth - 65)/4,     GameScreen.viewHeight/2-80,  4, 0},
					{-65,                                                           GameScreen.viewHeight/2-150, 5, 0}
			};
			// wave 1 patterns
			PATTERNS[3] = new int[][]{
					{GameScreen.viewWidth-margin, GameScreen.viewHeight/2-60,  3, 0},
					{GameScreen.viewWidth-margin, GameScreen.viewHeight/2-120, 2, 0},
					{GameScreen.viewWidth-margin, GameScreen.viewHeight/2-120, 2, 2000}, // firing
					{GameScreen.viewWidth-margin, GameScreen.viewHeight/2-30,  2, 0}, // go back
					{GameScreen.viewWidth-margin, GameScreen.viewHeight/2-30,  2, 1000}, // firing
			};
			// The mirror of pattern 3 below the centre line; through NEXT_PATTERN, its last row
			// loops back to row 1.
			PATTERNS[4] = new int[][]{
					{GameScreen.viewWidth-margin, GameScreen.viewHeight/2+60,  3, 0},
					{GameScreen.viewWidth-margin, GameScreen.viewHeight/2+120, 2, 0},
					{GameScreen.viewWidth-margin, GameScreen.viewHeight/2+120, 2, 2000}, // firing
					{GameScreen.viewWidth-margin, GameScreen.viewHeight/2+30,  2, 0}, // go back
					{GameScreen.viewWidth-margin, GameScreen.viewHeight/2+30,  2, 1000}, // firing
			};
			// wave 2 patterns
			PATTERNS[5] = new int[][]{
					{GameScreen.viewWidth-margin, GameScreen.viewHeight/2-80,  2, 0},
					{GameScreen.viewWidth-margin, GameScreen.viewHeight/2-80,  2, 1500}, // firing
					{-(margin), GameScreen.viewHeight/2-160,  3, 0}, // exit screen
			};
			PATTERNS[6] = new int[][]{
					{GameScreen.viewWidth-margin, GameScreen.viewHeight/2,  2, 0},
					{GameScreen.viewWidth-margin, GameScreen.viewHeight/2,  2, 1000}, // firing
					{-(margin), GameScreen.viewHeight/2,  4, 0}, // exit screen
			};
			PATTERNS[7] = new int[][]{
					{GameScreen.viewWidth-margin, GameScreen.viewHeight/2+80,  2, 0},
					{GameScreen.viewWidth-margin, GameScreen.viewHeight/2+80,  2, 1500}, // firing
					{-(margin), GameScreen.viewHeight/2+160,  3, 0}, // exit screen
			};
			// A step of 9 skips nine path entries per move, so this leg is crossed faster than the
			// step-2 rows above it.
			PATTERNS[8] = new int[][]{
					{(GameScreen.viewWidth/3)<<1, GameScreen.viewHeight/2-20,  9, 0},
					{(GameScreen.viewWidth/3)<<1, GameScreen.viewHeight/2-20,  9, 500}, // firing
					{GameScreen.viewWidth+margin, GameScreen.viewHeight/2-150, 3, 0}, // exit screen
			};
			PATTERNS[9] = new int[][]{
					{(GameScreen.viewWidth/3)<<1, GameScreen.viewHeight/2+20,  9, 0},
					{(GameScreen.viewWidth/3)<<1, GameScreen.viewHeight/2+20,  9, 500}, // firing
					{GameScreen.viewWidth+margin, GameScreen.viewHeight/2+150, 3, 0}, // exit screen
			};
			// viewWidth/5<<2 is four fifths of the width (192 on a 240-wide view) and
			// viewWidth/5*3 is three fifths (144), so rows 0 to 4 trace a closed rectangle before
			// the dive and exit.
			PATTERNS[10] = new int[][]{
					{GameScreen.viewWidth/5<<2, GameScreen.viewHeight/2-130, 4, 0},
					{GameScreen.viewWidth/5*3, GameScreen.viewHeight/2-130, 5, 0},
					{GameScreen.viewWidth/5*3, GameScreen.viewHeight/2-30, 5, 0},
					{GameScreen.viewWidth/5<<2, GameScreen.viewHeight/2-30, 5, 0},
					{GameScreen.viewWidth/5<<2, GameScreen.viewHeight/2-130, 5, 0},
					{GameScreen.viewWidth/5<<1, GameScreen.viewHeight/2+130, 6, 0},
					{-(margin), GameScreen.viewHeight/2+160,  7, 0}, // exit screen
			};
			PATTERNS[11] = new int[][]{
					{GameScreen.viewWidth/5<<2, GameScreen.viewHeight/2+130, 4, 0},
					{GameScreen.viewWidth/5*3, GameScreen.viewHeight/2+130, 5, 0},
					{GameScreen.viewWidth/5*3, GameScreen.viewHeight/2+30, 5, 0},
					{GameScreen.viewWidth/5<<2, GameScreen.viewHeight/2+30, 5, 0},
					{GameScreen.viewWidth/5<<2, GameScreen.viewHeight/2+130, 5, 0},
					{GameScreen.viewWidth/5<<1, GameScreen.viewHeight/2-130, 6, 0},
					{-margin, GameScreen.viewHeight/2-160,  7, 0}, // exit screen
			};
			// wave 5 patterns
			PATTERNS[12] = new int[][]{
					{GameScreen.viewWidth/5<<2, GameScreen.viewHeight/2-130, 3, 0},
					{GameScreen.viewWidth/5<<2, GameScreen.viewHeight/2, 4, 0},
					{GameScreen.viewWidth/6*5, GameScreen.viewHeight/2-130, 4, 0},
					{-margin, GameScreen.viewHeight/2-160,  6, 0}, // exit screen
			};
			PATTERNS[13] = new int[][]{
					{GameScreen.viewWidth/5<<2, GameScreen.viewHeight/2-130, 3, 0},
					{GameScreen.viewWidth/5<<1, GameScreen.viewHeight/2-100, 3, 0},
					{GameScreen.viewWidth/6*5, GameScreen.viewHeight/2-130, 3, 0},
					{-margin, GameScreen.viewHeight/2-160,  6, 0}, // exit screen
			};
			// wave 6 patterns
			PATTERNS[14] = new int[][]{
					{GameScreen.viewWidth/6*5, GameScreen.viewHeight/2+130, 9, 0}, // r bot
					{GameScreen.viewWidth/6*5, GameScreen.viewHeight/2+130, 9, 1500}, // fire
					{GameScreen.viewWidth/6,   GameScreen.viewHeight/2+130, 9, 0}, // l bot
					{GameScreen.viewWidth/6,   GameScreen.viewHeight/2+130, 9, 1500}, // fire
					{GameScreen.viewWidth/6*5, GameScreen.viewHeight/2-130, 9, 0}, // r top
					{GameScreen.viewWidth/6*5, GameScreen.viewHeight/2-130, 9, 1500}, // fire
					{-margin, GameScreen.viewHeight/2-160,  9, 0}, // exit
			};
			PATTERNS[15] = new int[][]{
					{GameScreen.viewWidth/6*5, GameScreen.viewHeight/2-130, 9, 0}, // r top
					{GameScreen.viewWidth/6*5, GameScreen.viewHeight/2-130, 9, 1500}, // fire
					{GameScreen.viewWidth/6,   GameScreen.viewHeight/2-130, 9, 0}, // l top
					{GameScreen.viewWidth/6,   GameScreen.viewHeight/2-130, 9, 1500}, // fire
					{GameScreen.viewWidth/6*5, GameScreen.viewHeight/2+130, 9, 0}, // r bot
					{GameScreen.viewWidth/6*5, GameScreen.viewHeight/2+130, 9, 1500}, // fire
					{-margin, GameScreen.viewHeight/2+160,  9, 0}, // exit
			};
			// Goes to the top right, down to the bottom centre, up to the top left, then out past
			// the left edge; none of its rows pause.
			PATTERNS[16] = new int[][]{
					{GameScreen.viewWidth/6*5, GameScreen.viewHeight/2-145, 6, 0}, // r top
					{GameScreen.viewWidth/2,   GameScreen.viewHeight/2+145, 6, 0}, // down center
					{GameScreen.viewWidth/6,   GameScreen.viewHeight/2-145, 6, 0}, // top l
					{-margin, GameScreen.viewHeight/2-145, 9, 0}, // exit left
			};
			PATTERNS[17] = new int[][]{
					{GameScreen.viewWidth/6*5, GameScreen.viewHeight/2+145, 6, 0}, // r bot
					{GameScreen.viewWidth/2,   GameScreen.viewHeight/2-145, 6, 0}, // up center
					{GameScreen.viewWidth/6,   GameScreen.viewHeight/2+145, 6, 0}, // bot l
					{-margin, GameScreen.viewHeight/2+145, 9, 0}, // exit left
			};
			// wave 8 patterns
			PATTERNS[18] = new int[][]{
					{GameScreen.viewWidth/4*3, GameScreen.viewHeight/2-100, 4, 0},
					{GameScreen.viewWidth/4*3, GameScreen.viewHeight/2-100, 4, 1000}, // firing
					{(GameScreen.viewWidth/3)<<1, GameScreen.viewHeight+margin, 3, 0}, // exit bottom
			};
			// The mirror of pattern 18, leaving above the view instead of below it.
			PATTERNS[19] = new int[][]{
					{GameScreen.viewWidth/4*3, GameScreen.viewHeight/2+100, 4, 0},
					{GameScreen.viewWidth/4*3, GameScreen.viewHeight/2+100, 4, 1000}, // firing
					{(GameScreen.viewWidth/3)<<1, -margin, 3, 0}, // exit top
			};
			// wave 9 patterns, y of the first rows is set to the player's on spawn
			PATTERNS[20] = new int[][]{
					{GameScreen.viewWidth/6*5, GameScreen.viewHeight/2,   9, 0},
					{GameScreen.viewWidth/6*5, GameScreen.viewHeight/2,   9, 1000}, // fire
					{(GameScreen.viewWidth/5)<<1, GameScreen.viewHeight+margin,  6, 0}, // exit bottom
			};
			PATTERNS[21] = new int[][]{
					{GameScreen.viewWidth/6*5, GameScreen.viewHeight/2,   9, 0},
					{GameScreen.viewWidth/6*5, GameScreen.viewHeight/2,   9, 1000}, // fire
					{(GameScreen.viewWidth/5)<<1, -margin,  6, 0}, // exit top
			};
			// wave 10 patterns
			PATTERNS[22] = new int[][]{
					{GameScreen.viewWidth - 65,                                     GameScreen.viewHeight/2-90,  4, 0},
					{GameScreen.viewWidth - 65,                                     GameScreen.viewHeight/2-90,  4, 1000},
					{GameScreen.viewWidth - 65 - (GameScreen.viewWidth - 65)/4,     GameScreen.viewHeight/2+80,  4, 0},
					{GameScreen.viewWidth - 65 - (GameScreen.viewWidth - 65)/4,     GameScreen.viewHeight/2+80,  4, 1000},
					{GameScreen.viewWidth + margin,                                 GameScreen.viewHeight/2+150, 5, 0}
			};
			// Like pattern 1, but it leaves through the right edge at viewWidth plus margin.
			PATTERNS[23] = new int[][]{
					{GameScreen.viewWidth - 65,                                     GameScreen.viewHeight/2,  4, 0},
					{GameScreen.viewWidth - 65,                                     GameScreen.viewHeight/2,  4, 1000},
					{GameScreen.viewWidth + margin,                                 GameScreen.viewHeight/2, 5, 0}
			};
			PATTERNS[24] = new int[][]{
					{GameScreen.viewWidth - 65,                                     GameScreen.viewHeight/2+90,  4, 0},
					{GameScreen.viewWidth - 65,                                     GameScreen.viewHeight/2+90,  4, 1000},
					{GameScreen.viewWidth - 65 - (GameScreen.viewWidth - 65)/4,     GameScreen.viewHeight/2-80,  4, 0},
					{GameScreen.viewWidth - 65 - (GameScreen.viewWidth - 65)/4,     GameScreen.viewHeight/2-80,  4, 1000},
					{GameScreen.viewWidth + margin,                                 GameScreen.viewHeight/2-150, 5, 0}
			};
			// wave 11 patterns
			PATTERNS[25] = new int[][]{
					{GameScreen.viewWidth - 65,                                     GameScreen.viewHeight/2-90,  4, 0},
					{GameScreen.viewWidth - 65,                                     GameScreen.viewHeight/2-90,  4, 1000},
					{GameScreen.viewWidth - margin - (GameScreen.viewWidth - 65)/4, GameScreen.viewHeight/2+80,  4, 0},
					{GameScreen.viewWidth - margin - (GameScreen.viewWidth - 65)/4, GameScreen.viewHeight/2+80,  4, 500},
					{GameScreen.viewWidth + margin,                                 GameScreen.viewHeight/2-150, 5, 0}
			};
			// As in pattern 25, row 2 subtracts margin rather than 65. With a 240-wide view that
			// gives x = 240-50-43 = 147 instead of the 132 used by patterns 22 and 24.
			PATTERNS[26] = new int[][]{
					{GameScreen.viewWidth - 65,                                     GameScreen.viewHeight/2+90,  4, 0},
					{GameScreen.viewWidth - 65,                                     GameScreen.viewHeight/2+90,  4, 1000},
					{GameScreen.viewWidth - margin - (GameScreen.viewWidth - 65)/4, GameScreen.viewHeight/2-80,  4, 0},
					{GameScreen.viewWidth - margin - (GameScreen.viewWidth - 65)/4, GameScreen.viewHeight/2-80,  4, 500},
					{GameScreen.viewWidth + margin,                                 GameScreen.viewHeight/2+150, 5, 0}
			};

			// Only patterns 3 and 4 loop back, both to row 1; every other pattern ends its walk at
			// its last row.
			NEXT_PATTERN = new int[]{-1, -1, -1, 1, 1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
		}
		// Each case spawns its enemies at an x outside the view, so they fly in along the first
		// leg of their pattern.
		switch (wavenr) {
			case 0:
				// The top and bottom enemies use half the margin, so they start at viewWidth+25
				// and reach the screen before the middle one, which starts at viewWidth+50.
				BF_MIDlet.instance.gameScreen.enemies.addElement(new Enemy(0, GameScreen.viewWidth + (margin/2), (GameScreen.viewHeight / 2) - 180, 0));
				BF_MIDlet.instance.gameScreen.enemies.addElement(new Enemy(0, GameScreen.viewWidth + (margin), (GameScreen.viewHeight / 2), 1));
				BF_MIDlet.instance.gameScreen.enemies.addElement(new Enemy(0, GameScreen.viewWidth + (margin/2), (GameScreen.viewHeight / 2) + 180, 2));
				break;
			case 1:
				BF_MIDlet.instance.gameScreen.enemies.addElement(new Enemy(5, GameScreen.viewWidth + (margin), (GameScreen.viewHeight / 2) - 60, 3));
				BF_MIDlet.instance.gameScreen.enemies.addElement(new Enemy(5, GameScreen.viewWidth + (margin), (GameScreen.viewHeight / 2) + 60, 4));
				break;
			case 2:
				BF_MIDlet.instance.gameScreen.enemies.addElement(new Enemy(7, GameScreen.viewWidth + (margin), (GameScreen.viewHeight / 2) - (80), 5));
				BF_MIDlet.instance.gameScreen.enemies.addElement(new Enemy(7, GameScreen.viewWidth + (margin), (GameScreen.viewHeight / 2), 6));
				BF_MIDlet.instance.gameScreen.enemies.addElement(new Enemy(7, GameScreen.viewWidth + (margin), (GameScreen.viewHeight / 2) + (80), 7));
				break;
			// Adds no enemies directly; it hands the wave to a new thread running SpawnWorker,
			// which runs beside the caller.
			case 3:
				(new Thread(new SpawnWorker())).start();
				break;
			case 4:
				(new Thread(new BossWorker())).start();
				break;
			case 5:
				int type = 3; // enemy type
				// randomInt(2) selects pattern 12 or 13, and both start from the same spawn point
				// above the centre line.
				int num = (GameUtils.randomInt(2)) + 12;
				// top
				BF_MIDlet.instance.gameScreen.enemies.addElement(new Enemy(type, GameScreen.viewWidth + (margin), (GameScreen.viewHeight / 2) - 140, num));
				break;
			case 6:
				type = 4; // enemy type
				num = (GameUtils.randomInt(2)) + 14;
				// Pattern 14 heads first for the bottom right, so its enemy spawns below the
				// centre; pattern 15 heads for the top right and spawns above. Both enter from the
				// left edge.
				if (num == 14) {
					// bottom
					BF_MIDlet.instance.gameScreen.enemies.addElement(new Enemy(type, -(margin), (GameScreen.viewHeight / 2) + 130, num));
				} else {
					// top
					BF_MIDlet.instance.gameScreen.enemies.addElement(new Enemy(type, -(margin), (GameScreen.viewHeight / 2) - 130, num));
				}
				break;
			case 7:
				(new Thread(new ResetWorker())).start();
				break;
			case 8:
				BF_MIDlet.instance.gameScreen.enemies.addElement(new Enemy(8, GameScreen.viewWidth + (margin), (GameScreen.viewHeight / 2) - 60, 18));
				BF_MIDlet.instance.gameScreen.enemies.addElement(new Enemy(8, GameScreen.viewWidth + (margin), (GameScreen.viewHeight / 2) + 60, 19));
				break;
			case 9:
				// Copies the player's current y into rows 0 and 1 of both patterns so the enemy
				// lines up with the player. Because PATTERNS is shared, any live enemy that has
				// not yet begun one of those rows also picks up the new y.
				PATTERNS[20][0][1] = BF_MIDlet.instance.gameScreen.player.getPosition()[1];
				PATTERNS[20][1][1] = PATTERNS[20][0][1];
				PATTERNS[21][0][1] = BF_MIDlet.instance.gameScreen.player.getPosition()[1];
				PATTERNS[21][1][1] = PATTERNS[21][0][1];
				type = 9;
				// Pattern 20 starts above the view and exits downward, while pattern 21 starts
				// below it and exits upward.
				if (GameUtils.randomInt(2) == 0) {
					BF_MIDlet.instance.gameScreen.enemies.addElement(new Enemy(type, -margin, -margin, 20));
				} else {
					BF_MIDlet.instance.gameScreen.enemies.addElement(new Enemy(type, -margin, GameScreen.viewHeight + margin, 21));
				}
				break;
			case 10:
				BF_MIDlet.instance.gameScreen.enemies.addElement(new Enemy(10, GameScreen.viewWidth + (margin/2), (GameScreen.viewHeight / 2) - 180, 22));
				BF_MIDlet.instance.gameScreen.enemies.addElement(new Enemy(10, GameScreen.viewWidth + (margin), (GameScreen.viewHeight / 2), 23));
				BF_MIDlet.instance.gameScreen.enemies.addElement(new Enemy(10, GameScreen.viewWidth + (margin/2), (GameScreen.viewHeight / 2) + 180, 24));
				break;
			case 11:
				BF_MIDlet.instance.gameScreen.enemies.addElement(new Enemy(11, GameScreen.viewWidth + (margin/2), (GameScreen.viewHeight / 2) - 180, 25));
				BF_MIDlet.instance.gameScreen.enemies.addElement(new Enemy(11, GameScreen.viewWidth + (margin/2), (GameScreen.viewHeight / 2) + 180, 26));
				break;
		}
	}

	/**
	 * Runs one tick while hp is above zero: a move when moveInterval+delay ms have passed, and a
	 * shot on the separate fire timer. For example, a 10-point leg with step 4 visits indices 0, 4
	 * and 8; index 12 is past the end, so the next leg starts from point 8 and may miss the
	 * waypoint by up to step-1 points.
	 */
	public final void update() {
		if (isAlive()) {
			// movement
			if (GameUtils.time - lastMoveTime >= (moveInterval + delay)) {
				lastMoveTime = GameUtils.time;
				// start new pattern
				if (state[2] == 0) {
					// Every leg starts from the current position, so a row repeating the previous
					// waypoint yields a leg that covers only the gap the previous leg left.
					short[][] c = Geometry.lineCoordinates(pos[0], pos[1], PATTERNS[patternIndex][state[1]][0], PATTERNS[patternIndex][state[1]][1]);
					path = new int[c.length][];
					for (int i = 0; i < path.length; i++) {
						path[i] = new int[]{c[i][0], c[i][1]};
					}
					// Step and delay are read here at leg start, so changing a table row affects
					// only legs that begin later.
					state[3] = PATTERNS[patternIndex][state[1]][2];
					delay = PATTERNS[patternIndex][state[1]][3];
					// a waypoint with a delay fires right away
					if(delay != 0) timer = 1;
				}
				// move
				pos[0] = path[state[2]][0];
				pos[1] = path[state[2]][1];
				// state[2] may now be past the end; the check below catches that before the next
				// move reads path[state[2]].
				state[2] += state[3]; // step
				// Once the position enters the view, this flag is set and never cleared. It lets
				// the stop branch tell an enemy that has visited the screen from one that has not.
				if (state[0] == 0 && Geometry.rectContains(0, 0, GameScreen.viewWidth, GameScreen.viewHeight, pos[0], pos[1], 1, 1)) { // check if on screen
					state[0] = 1;
				}
				// move pattern
				if (state[2] >= path.length) {
					if (PATTERNS[patternIndex].length > (state[1] + 1)) { // next subpattern
						state[2] = 0;
						// Setting state[2] back to 0 makes the next move build the leg toward the
						// new row.
						state[1]++;
					} else if (NEXT_PATTERN[patternIndex] != -1) { // chain another pattern
						state[2] = 0;
						// The value is a row index within the same pattern, not a different
						// pattern.
						state[1] = NEXT_PATTERN[patternIndex];
					} else { // stop
						// Clamps to the last point, so later ticks keep placing the enemy there
						// and keep landing in this branch.
						state[2] = path.length - 1;
						// Removal needs both an earlier visit to the view and a final point
						// outside it; an enemy that ends inside the view stays parked and keeps
						// firing.
						if (state[0] == 1 && !Geometry.rectContains(0, 0, GameScreen.viewWidth, GameScreen.viewHeight, pos[0], pos[1], 1, 1)) {
							// remove if it left the screen
							remove();
						}
					}
				}

			}
			// fire
			if (timer == 0) {
				// This happens only on the first tick, because nothing in the class sets timer
				// back to 0.
				timer = GameUtils.time;
			}
			if (GameUtils.time - timer >= fireInterval) {
				timer = GameUtils.time;
				// The first two Bullet arguments depend on type. Types 1 and 5 pass the same pair,
				// as do types 2 and 6, and types 9 to 11 share one case; a type outside 0 to 11
				// fires nothing.
				switch (type) {
					case 0:
						// getFirePos is called twice and rewrites the same buffer each time, so
						// both reads give the same point.
						BF_MIDlet.instance.gameScreen.enemyShots.addElement(new Bullet(0, 0, getFirePos()[0], getFirePos()[1]));
						break;
					case 1:
						BF_MIDlet.instance.gameScreen.enemyShots.addElement(new Bullet(0, 1, getFirePos()[0], getFirePos()[1]));
						break;
					case 2:
						BF_MIDlet.instance.gameScreen.enemyShots.addElement(new Bullet(0, 3, getFirePos()[0], getFirePos()[1]));
						break;
					case 3:
						BF_MIDlet.instance.gameScreen.enemyShots.addElement(new Bullet(0, 2, getFirePos()[0], getFirePos()[1]));
						break;
					case 4:
						BF_MIDlet.instance.gameScreen.enemyShots.addElement(new Bullet(0, 5, getFirePos()[0], getFirePos()[1]));
						break;
					case 5:
						BF_MIDlet.instance.gameScreen.enemyShots.addElement(new Bullet(0, 1, getFirePos()[0], getFirePos()[1]));
						break;
					case 6:
						BF_MIDlet.instance.gameScreen.enemyShots.addElement(new Bullet(0, 3, getFirePos()[0], getFirePos()[1]));
						break;
					case 7:
						BF_MIDlet.instance.gameScreen.enemyShots.addElement(new Bullet(2, 0, getFirePos()[0], getFirePos()[1]));
						break;
					case 8:
						BF_MIDlet.instance.gameScreen.enemyShots.addElement(new Bullet(2, 2, getFirePos()[0], getFirePos()[1]));
						break;
					case 9:
					case 10:
					case 11:
						BF_MIDlet.instance.gameScreen.enemyShots.addElement(new Bullet(2, 1, getFirePos()[0], getFirePos()[1]));
						break;
				}
			}
		}
	}

	/**
	 * Vector.removeElement drops the first matching element, so a second call after the enemy has
	 * gone changes nothing.
	 */
	private void remove() {
		// dispose
		BF_MIDlet.instance.gameScreen.enemies.removeElement(this);
	}

	/**
	 * Draws a tile from this type's enemy image at pos, then advances the frame counter. The
	 * animation moves on only when draw is called, not in update.
	 */
	public final void draw(Graphics g) {
		if (isAlive()) {
			GameUtils.imageLoader.drawTiles(g, ImageCache.images[GameData.enemyFrames[type]], pos[0], pos[1], frames[frame], 1, 3);
			// animation
			if (GameUtils.time - lastAnimTime >= animInterval) {
				lastAnimTime = GameUtils.time;
				frame++;
				if (frame >= frames.length) {
					frame = 0;
				}
			}
		}
	}

	/**
	 * Only stores type, position and pattern; the first update builds the leg from (x, y) to row
	 * 0. type must index Palette.enemyMaxHp and Palette.enemyFireIntervals.
	 */
	public Enemy(int etype, int x, int y, int pattern) {
		type = etype;
		pos[0] = x;
		pos[1] = y;
		patternIndex = pattern;
		hp = Palette.enemyMaxHp[type];
		fireInterval = Palette.enemyFireIntervals[type];
	}

	/**
	 * Adds the per-type offset from Palette.offsets to pos and returns the shared firePos array,
	 * which the next call overwrites.
	 */
	private int[] getFirePos() {
		firePos[0] = pos[0] + Palette.offsets[type][0];
		firePos[1] = pos[1] + Palette.offsets[type][1];
		return firePos;
	}

	public final int getHp() {
		return hp;
	}

	/**
	 * Clamps any value at or below zero to 0 and removes the enemy. hp is assigned only at the
	 * end, so isAlive still sees the old value: the reward, kill count, two effects and the chance
	 * of a pickup (when randomInt(9) returns 0) happen only on the first drop to zero. A later
	 * call with hp already at 0 only repeats the removal.
	 */
	public final void setHp(int points) {
		if (points <= 0) {
			points = 0;
			remove();
			if (isAlive()) {
				BF_MIDlet.instance.gameScreen.levelMoney += Palette.enemyRewards[type];
				BF_MIDlet.instance.gameScreen.kills++;
				BF_MIDlet.instance.gameScreen.effects.addElement(new Effect(9, pos[0], pos[1]));
				BF_MIDlet.instance.gameScreen.effects.addElement(new Effect(0, pos[0], pos[1]));
				// spawn item at random
				if (GameUtils.randomInt(9) == 0) {
					BF_MIDlet.instance.gameScreen.pickups.addElement(new BouncingItem(pos[0], pos[1]));
				}
			}
		}
		hp = points;
	}

	/**
	 * An enemy is dead when hp is at or below zero, so a new enemy is alive only if
	 * Palette.enemyMaxHp for its type is positive.
	 */
	private boolean isAlive() {
		if (hp <= 0) {
			return false;
		}
		return true;
	}

	/**
	 * Rewrites the corner of the single box so that it is centred on pos; for example, pos (100,
	 * 200) with the 30 by 30 box gives (85, 185, 30, 30). The same array is returned and mutated
	 * on every call.
	 */
	public final int[][] getBounds() {
		// bound box: x, y of the upper left corner, width, height
		bounds[0][0] = pos[0] - bounds[0][2] / 2;
		bounds[0][1] = pos[1] - bounds[0][3] / 2;
		return bounds;
	}

	/** switching on and off */
	static boolean isActive() {
		return active;
	}

	/** switching on and off */
	static boolean setActive(boolean b) {
		// Returns the value just stored.
		active = b;
		return b;
	}

	/**
	 * Lets other classes in the package read the spawn margin used by the patterns.
	 */
	static int getMargin() {
		return margin;
	}

}
