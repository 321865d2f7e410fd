/*
 * Flies a group of one to four shots, laid out by type and variant, rightward across the view. The
 * group leaves the game screen's playerShots list once every shot is off screen. The constructor
 * sizes slots. On its first call, render places the shots relative to origin. After that, each
 * render call draws the live shots, refreshes their hitboxes and, on each fire interval, steps
 * every shot forward. Collision code reads the hitboxes through getSlots, reports hits through
 * destroySlot and takes the damage per shot from getDamage.
 */
package com.bf.sprite;

import com.game.core.GameUtils;
import com.game.core.engine.GameScreen;
import com.game.engine.util.image.ImageCache;
import com.bf.effect.Effect;
import com.bf.entity.unit.PlayerShip;
import com.bf.midlet.BF_MIDlet;
import com.bf.render.Palette;
import com.bf.render.Renderer;
import com.ui.scroll.ImageLoader;

import javax.microedition.lcdui.Graphics;

public final class EnemyGroup {
	private int type, variant;
	/**
	 * Minimum gap in GameUtils.time between forward steps, as tested by isIntervalReady.
	 */
	private int fireInterval = 20;
	private long lastTick;
	private boolean active = true;
	/**
	 * One row per shot: [0] hitbox left, [1] top, [2] width, [3] height, and [4] which is 0 while
	 * live and 1 after destroySlot.
	 */
	private int[][] slots;
	/**
	 * Hitbox width and height, indexed by type.
	 */
	private int[][] slotSizes = {
			{ 15, 15 },
			{ 15, 10 },
			{ 17, 17 },
			{ 16, 16 }, 
			{ 13, 13 },
			{ 15, 15 } }; 
	/**
	 * Set by the first render call, which places the shots around origin; until then every
	 * position array is all zeros.
	 */
	private boolean started = false;
	
	/**
	 * With frame, this drives a counter that starts at 0 on the first call and then rises once per
	 * call until it equals frames.length.
	 */
	private boolean firstFrame = true;
	private int[] frames = { 0, 1 };
	private int frame;
	
	/**
	 * Center point that the layout is built around; render reads it only on its first call.
	 */
	private int[] origin = new int[2];
	
	/**
	 * Each layout has a forward step per interval, an offset, and shot centers with one row per
	 * slot, in the same order as slots.
	 */
	private int type0Step0 = 20;
	private int type0Spread0 = 5;
	private int[][] type0Pos0 = new int[2][2];
	
	private int type0Step1 = 20;
	private int type0Spread1 = 5;
	private int[][] type0Pos1 = new int[3][2];
	
	private int type0Step2 = 20;
	/**
	 * Read only by variant 2 of type 0, which overwrites these with 4 and 3 on every render call
	 * before using them.
	 */
	private int type0Wing = 3;
	private int type0Gap = 2;
	private int[][] type0Pos2 = new int[4][2];
	
	private int type1Step0 = 20;
	private int type1Spread0 = 5;
	private int[][] type1Pos0 = new int[2][2];
	
	private int type1Step1 = 20;
	private int type1Spread1 = 5;
	private int[][] type1Pos1 = new int[3][2];
	
	private int type1Step2 = 20;
	/**
	 * In type 1 variant 2, Wing puts the outer pair 6 back and 12 above or below origin, and Gap
	 * puts the inner pair 4 above or below it.
	 */
	private int type1Wing = 6;
	private int type1Gap = 4;
	private int[][] type1Pos2 = new int[4][2];
	
	private int type2Step0 = 20;
	private int[][] type2Pos0 = new int[1][2];
	
	private int type2Step1 = 20;
	private int[][] type2Pos1 = new int[1][2];
	
	private int type2Step2 = 20;
	private int[][] type2Pos2 = new int[1][2];
	
	private int type3Step = 20;
	private int[][] type3Pos = new int[1][2];
	
	private int type4Step = 20;
	private int[][] type4Pos = new int[1][2];
	
	private int type5Step = 20;
	private int[][] type5Pos = new int[1][2];
	
	public EnemyGroup(int type, int variant, int x, int y) {
		this.type = type;
		this.variant = variant;
		
		origin[0] = x;
		origin[1] = y;
		
		// slots must exist before render or getSlots runs, because both index it directly.
		setupSlots();
	}
	
	/**
	 * Allocates one slot row per shot and copies the type's hitbox size into columns 2 and 3.
	 * Types 0 to 2 expect variant 0, 1 or 2; any other variant, or a type above 5, leaves slots
	 * null.
	 */
	private void setupSlots() {
		switch(type) {
		case 0:
			switch(variant) {
			case 0:
				// Row counts match the lengths of the type0PosN arrays, since render walks both
				// with one index.
				slots = new int[2][5];
				break;
			case 1:
				slots = new int[3][5];
				break;
			case 2:
				slots = new int[4][5];
				break;
			}
			
			for(int idx=0; idx < slots.length; idx++) {
				slots[idx][2] = slotSizes[0][0];
				slots[idx][3] = slotSizes[0][1];
			}
			break;
		case 1:
			switch(variant) {
			case 0:
				slots = new int[2][5];
				break;
			case 1:
				slots = new int[3][5];
				break;
			case 2:
				slots = new int[4][5];
				break;
			}
			
			for(int idx=0; idx < slots.length; idx++) {
				slots[idx][2] = slotSizes[1][0];
				slots[idx][3] = slotSizes[1][1];
			}
			break;
		case 2:
			switch(variant) {
			case 0:
				slots = new int[1][5];
				break;
			case 1:
				slots = new int[1][5];
				break;
			case 2:
				slots = new int[1][5];
				break;
			}
			
			for(int idx=0; idx < slots.length; idx++) {
				slots[idx][2] = slotSizes[2][0];
				slots[idx][3] = slotSizes[2][1];
			}
			break;
		case 3:
			slots = new int[1][5];
			
			for(int idx=0; idx < slots.length; idx++) {
				slots[idx][2] = slotSizes[3][0];
				slots[idx][3] = slotSizes[3][1];
			}
			break;
		case 4:
			slots = new int[1][5];
			
			for(int idx=0; idx < slots.length; idx++) {
				slots[idx][2] = slotSizes[4][0];
				slots[idx][3] = slotSizes[4][1];
			}
			break;
		case 5:
			slots = new int[1][5];
			
			for(int idx=0; idx < slots.length; idx++) {
				slots[idx][2] = slotSizes[5][0];
				slots[idx][3] = slotSizes[5][1];
			}
			break;
		}
	}

	/**
	 * The hitbox is written from the center before the step, so after a step it matches the drawn
	 * image rather than the moved position until the next call.
	 */
	public final void render(Graphics g) {
		if (!active)
			return;

		boolean firedShot = false;
		// Cleared when any shot is still on screen after a step, and only tested on calls that
		// stepped, so the group can deactivate only on an interval tick.
		boolean allouter = true;
		
		switch(type) {
		case 0:
			switch(variant) {
			case 0:
				
				if(!started) {
					started = true;
					
					for (int idx = 0; idx < type0Pos0.length; idx++) {
						type0Pos0[idx][0] = origin[0];
						type0Pos0[idx][1] = origin[1];
						
						// Two shots, one 5 above origin and one 5 below it, both flying straight.
						if(idx == 0)
							type0Pos0[idx][1] -= type0Spread0;
						if(idx == 1)
							type0Pos0[idx][1] += type0Spread0;
					}
				}
				
				// Asked once before the loop so every shot in the group steps on the same tick.
				if (isIntervalReady(fireInterval))
					firedShot = true;
				
				for (int idx = 0; idx < type0Pos0.length; idx++) {
					// Destroyed slots are neither drawn nor have their hitbox refreshed, yet their
					// positions keep moving below and still count in the off-screen test.
					if (slots[idx][4] == 0) {
						ImageLoader.drawImage(g, ImageCache.images[156], type0Pos0[idx][0], type0Pos0[idx][1], 3);
						// The corner comes from the center using integer halves: center (50, 60)
						// with a 15x15 box gives (43, 53).
						slots[idx][0] = type0Pos0[idx][0] - (slots[idx][2]/2);
						slots[idx][1] = type0Pos0[idx][1] - (slots[idx][3]/2);
					}
					
					if (firedShot) {
						type0Pos0[idx][0] += type0Step0;
						
						// A shot keeps the group alive while Renderer judges its center inside on
						// both axes.
						if (!Renderer.INSTANCE.isOutsideX(type0Pos0[idx][0])
								&& !Renderer.INSTANCE.isOutsideY(type0Pos0[idx][1]))
							allouter = false;
					}
				}
				
				if (firedShot && allouter)
					deactivate();
				
				break;
			case 1:
				
				if(!started) {
					started = true;
					
					for (int idx = 0; idx < type0Pos1.length; idx++) {
						type0Pos1[idx][0] = origin[0];
						type0Pos1[idx][1] = origin[1];
					}
				}
				
				if (isIntervalReady(fireInterval))
					firedShot = true;
				
				for (int idx = 0; idx < type0Pos1.length; idx++) {
					if (slots[idx][4] == 0) {
						ImageLoader.drawImage(g, ImageCache.images[156], type0Pos1[idx][0], type0Pos1[idx][1], 3);
						slots[idx][0] = type0Pos1[idx][0] - (slots[idx][2]/2);
						slots[idx][1] = type0Pos1[idx][1] - (slots[idx][3]/2);
					}
					
					if (firedShot) {
						type0Pos1[idx][0] += type0Step1;
						
						// This layout judges on-screen by x alone, requiring x greater than 0 and
						// at most viewWidth; y is not tested. The test runs before the spread
						// offsets below.
						if ((type0Pos1[idx][0] <= GameScreen.viewWidth)
									&& (type0Pos1[idx][0] > 0))
							allouter = false;
						
						// Shots 0 and 1 fan out: each step moves them 20 - 5/2 = 18 in x and 5 up
						// or down in y, while shot 2 flies straight at 20 per step.
						if(idx == 0) {
							type0Pos1[idx][0] -= type0Spread1 / 2;
							type0Pos1[idx][1] -= type0Spread1;
						}
						if(idx == 1) {
							type0Pos1[idx][0] -= type0Spread1 / 2;
							type0Pos1[idx][1] += type0Spread1;
						}
					}
				}
				if (firedShot && allouter)
					deactivate();
				
				break;
			case 2:
				// Reset on every call, so the field initializers 3 and 2 never take effect.
				type0Wing = 4;
				type0Gap = 3;
				
				if(!started) {
					started = true;
					
					for (int idx = 0; idx < type0Pos2.length; idx++) {
						type0Pos2[idx][0] = origin[0];
						type0Pos2[idx][1] = origin[1];
					}
				}
				
				if (isIntervalReady(fireInterval))
					firedShot = true;
				
				for (int idx = 0; idx < type0Pos2.length; idx++) {
					if (slots[idx][4] == 0) {
						ImageLoader.drawImage(g, ImageCache.images[156], type0Pos2[idx][0], type0Pos2[idx][1], 3);
						slots[idx][0] = type0Pos2[idx][0] - (slots[idx][2]/2);
						slots[idx][1] = type0Pos2[idx][1] - (slots[idx][3]/2);
					}
					
					if (firedShot) {
						type0Pos2[idx][0] += type0Step2;
						
						if (!Renderer.INSTANCE.isOutsideX(type0Pos2[idx][0])
								&& !Renderer.INSTANCE.isOutsideY(type0Pos2[idx][1]))
							allouter = false;
						
						// With Wing 4 and Gap 3, each step moves shots 0 and 1 a net +19 in x and
						// -3/+3 in y. Shots 2 and 3 move 20 - ((4/2) << 1) = +16 in x and -8/+8 in
						// y, so the outer pair spreads faster.
						if(idx == 0) {
							type0Pos2[idx][0] -= type0Gap / 2;
							type0Pos2[idx][1] -= type0Gap;
						}
						if(idx == 1) {
							type0Pos2[idx][0] -= type0Gap / 2;
							type0Pos2[idx][1] += type0Gap;
						}
						if(idx == 2) {
							type0Pos2[idx][0] -= (type0Wing/2) << 1;
							type0Pos2[idx][1] -= type0Wing << 1;
						}
						if(idx == 3) {
							type0Pos2[idx][0] -= (type0Wing/2) << 1;
							type0Pos2[idx][1] += type0Wing << 1;
						}
					}
				}
				if (firedShot && allouter)
					deactivate();
				
				break;
			}
			
			// frame is set to 0 on the first call, then rises once per call until it equals
			// frames.length (2), where it stays.
			if(firstFrame) {
				firstFrame = false;
				frame = 0;
			}
			if(frame < frames.length) {
				frame++;
			}
			break;
		case 1:
			switch(variant) {
			case 0:
				
				if(!started) {
					started = true;
					
					for (int idx = 0; idx < type1Pos0.length; idx++) {
						type1Pos0[idx][0] = origin[0];
						type1Pos0[idx][1] = origin[1];
						
						if(idx == 0)
							type1Pos0[idx][1] -= type1Spread0;
						if(idx == 1)
							type1Pos0[idx][1] += type1Spread0;
					}
				}
				
				if (isIntervalReady(fireInterval))
					firedShot = true;
				
				for (int idx = 0; idx < type1Pos0.length; idx++) {
					if (slots[idx][4] == 0) {
						ImageLoader.drawImage(g, ImageCache.images[157], type1Pos0[idx][0], type1Pos0[idx][1], 3);
						slots[idx][0] = type1Pos0[idx][0] - (slots[idx][2]/2);
						slots[idx][1] = type1Pos0[idx][1] - (slots[idx][3]/2);
					}
					
					if (firedShot) {
						type1Pos0[idx][0] += type1Step0;
						
						if (!Renderer.INSTANCE.isOutsideX(type1Pos0[idx][0])
								&& !Renderer.INSTANCE.isOutsideY(type1Pos0[idx][1]))
							allouter = false;
					}
				}
				
				if (firedShot && allouter)
					deactivate();
				
				break;
			case 1:
				
				if(!started) {
					started = true;
					
					for (int idx = 0; idx < type1Pos1.length; idx++) {
						type1Pos1[idx][0] = origin[0];
						type1Pos1[idx][1] = origin[1];
						
						// The outer pair starts 5 behind origin and 5 above or below it, while
						// shot 2 starts at origin; all three fly straight.
						if(idx == 0) {
							//up
							type1Pos1[idx][0] -= type1Spread1;
							type1Pos1[idx][1] -= type1Spread1;
						}
						if(idx == 1) {
							//down
							type1Pos1[idx][0] -= type1Spread1;
							type1Pos1[idx][1] += type1Spread1;
						}
					}
				}
				
				if (isIntervalReady(fireInterval))
					firedShot = true;
				
				for (int idx = 0; idx < type1Pos1.length; idx++) {
					if (slots[idx][4] == 0) {
						ImageLoader.drawImage(g, ImageCache.images[157], type1Pos1[idx][0], type1Pos1[idx][1], 3);
						slots[idx][0] = type1Pos1[idx][0] - (slots[idx][2]/2);
						slots[idx][1] = type1Pos1[idx][1] - (slots[idx][3]/2);
					}
					
					if (firedShot) {
						type1Pos1[idx][0] += type1Step1;
						
						if (!Renderer.INSTANCE.isOutsideX(type1Pos1[idx][0])
								&& !Renderer.INSTANCE.isOutsideY(type1Pos1[idx][1]))
							allouter = false;
					}
				}
				
				if (firedShot && allouter)
					deactivate();
				
				break;
			case 2:
				
				if(!started) {
					started = true;
					
					for (int idx = 0; idx < type1Pos2.length; idx++) {
						type1Pos2[idx][0] = origin[0];
						type1Pos2[idx][1] = origin[1];
						
						// Shots 0 and 1 start 6 behind origin and 12 above or below it, while
						// shots 2 and 3 start at origin x and 4 above or below. All four fly
						// straight with no drift per step.
						if(idx == 0) {
							type1Pos2[idx][0] -= type1Wing;
							type1Pos2[idx][1] -= type1Wing << 1;
						}
						if(idx == 1) {
							type1Pos2[idx][0] -= type1Wing;
							type1Pos2[idx][1] += type1Wing << 1;
						}
						if(idx == 2) {
							type1Pos2[idx][1] -= type1Gap;
						}
						if(idx == 3) {
							type1Pos2[idx][1] += type1Gap;
						}
					}
				}
				
				if (isIntervalReady(fireInterval))
					firedShot = true;
				
				for (int u = 0; u < type1Pos2.length; u++) {
					if (slots[u][4] == 0) {
						ImageLoader.drawImage(g, ImageCache.images[157], type1Pos2[u][0], type1Pos2[u][1], 3);
						slots[u][0] = type1Pos2[u][0] - (slots[u][2]/2);
						slots[u][1] = type1Pos2[u][1] - (slots[u][3]/2);
					}
					
					if (firedShot) {
						type1Pos2[u][0] += type1Step2;
						
						if (!Renderer.INSTANCE.isOutsideX(type1Pos2[u][0])
								&& !Renderer.INSTANCE.isOutsideY(type1Pos2[u][1]))
							allouter = false;
					}
				}
				
				if (firedShot && allouter)
					deactivate();
				
				break;
			}
			
			if(firstFrame) {
				firstFrame = false;
				frame = 0;
			}
			if(frame < frames.length) {
				frame++;
			}
			break;
		case 2:
			switch(variant) {
			case 0:
				
				if(!started) {
					started = true;
					
					for (int idx = 0; idx < type2Pos0.length; idx++) {
						type2Pos0[idx][0] = origin[0];
						type2Pos0[idx][1] = origin[1];
					}
				}
				
				if (isIntervalReady(fireInterval))
					firedShot = true;
				
				for (int idx = 0; idx < type2Pos0.length; idx++) {
					if (slots[idx][4] == 0) {
						// Each type 2 variant is a single straight shot; the variants differ only
						// in the image index drawn.
						ImageLoader.drawImage(g, ImageCache.images[158], type2Pos0[idx][0], type2Pos0[idx][1], 3);
						slots[idx][0] = type2Pos0[idx][0] - (slots[idx][2]/2);
						slots[idx][1] = type2Pos0[idx][1] - (slots[idx][3]/2);
					}
					
					if (firedShot) {
						type2Pos0[idx][0] += type2Step0;
						
						if (!Renderer.INSTANCE.isOutsideX(type2Pos0[idx][0])
								&& !Renderer.INSTANCE.isOutsideY(type2Pos0[idx][1]))
							allouter = false;
					}
				}
				
				if (firedShot && allouter)
					deactivate();
				
				break;
			case 1:
				
				if(!started) {
					started = true;
					
					for (int idx = 0; idx < type2Pos1.length; idx++) {
						type2Pos1[idx][0] = origin[0];
						type2Pos1[idx][1] = origin[1];
					}
				}
				
				if (isIntervalReady(fireInterval))
					firedShot = true;
				
				for (int idx = 0; idx < type2Pos1.length; idx++) {
					if (slots[idx][4] == 0) {
						ImageLoader.drawImage(g, ImageCache.images[159], type2Pos1[idx][0], type2Pos1[idx][1], 3);
						slots[idx][0] = type2Pos1[idx][0] - (slots[idx][2]/2);
						slots[idx][1] = type2Pos1[idx][1] - (slots[idx][3]/2);
					}
					
					if (firedShot) {
						type2Pos1[idx][0] += type2Step1;
						
						if (!Renderer.INSTANCE.isOutsideX(type2Pos1[idx][0])
								&& !Renderer.INSTANCE.isOutsideY(type2Pos1[idx][1]))
							allouter = false;
					}
				}
				
				if (firedShot && allouter)
					deactivate();
				
				break;
			case 2:
				
				if(!started) {
					started = true;
					
					for (int idx = 0; idx < type2Pos2.length; idx++) {
						type2Pos2[idx][0] = origin[0];
						type2Pos2[idx][1] = origin[1];
					}
				}
				
				if (isIntervalReady(fireInterval))
					firedShot = true;
				
				for (int idx = 0; idx < type2Pos2.length; idx++) {
					if (slots[idx][4] == 0) {
						ImageLoader.drawImage(g, ImageCache.images[160], type2Pos2[idx][0], type2Pos2[idx][1], 3);
						slots[idx][0] = type2Pos2[idx][0] - (slots[idx][2]/2);
						slots[idx][1] = type2Pos2[idx][1] - (slots[idx][3]/2);
					}
					
					if (firedShot) {
						type2Pos2[idx][0] += type2Step2;
						
						if (!Renderer.INSTANCE.isOutsideX(type2Pos2[idx][0])
								&& !Renderer.INSTANCE.isOutsideY(type2Pos2[idx][1]))
							allouter = false;
					}
				}
				
				if (firedShot && allouter)
					deactivate();
				
				break;
			}
			
			if(firstFrame) {
				firstFrame = false;
				frame = 0;
			}
			if(frame < frames.length) {
				frame++;
			}
			break;
		case 3:
			if(!started) {
				started = true;
				
				for (int idx = 0; idx < type3Pos.length; idx++) {
					type3Pos[idx][0] = origin[0];
					type3Pos[idx][1] = origin[1];
				}
			}
			
			if (isIntervalReady(fireInterval))
				firedShot = true;
			
			for (int idx = 0; idx < type3Pos.length; idx++) {
				if (slots[idx][4] == 0) {
					// Types 3 to 5 ignore variant and fly a single shot straight; they differ in
					// image index and hitbox size.
					ImageLoader.drawImage(g, ImageCache.images[172], type3Pos[idx][0], type3Pos[idx][1], 3);
					slots[idx][0] = type3Pos[idx][0] - (slots[idx][2]/2);
					slots[idx][1] = type3Pos[idx][1] - (slots[idx][3]/2);
				}
				
				if (firedShot) {
					type3Pos[idx][0] += type3Step;
					
					if (!Renderer.INSTANCE.isOutsideX(type3Pos[idx][0])
							&& !Renderer.INSTANCE.isOutsideY(type3Pos[idx][1]))
						allouter = false;
				}
			}
			
			if (firedShot && allouter)
				deactivate();
			
			break;
			
		case 4:
			if(!started) {
				started = true;
				
				for (int idx = 0; idx < type4Pos.length; idx++) {
					type4Pos[idx][0] = origin[0];
					type4Pos[idx][1] = origin[1];
				}
			}
			
			if (isIntervalReady(fireInterval))
				firedShot = true;
			
			for (int idx = 0; idx < type4Pos.length; idx++) {
				if (slots[idx][4] == 0) {
					ImageLoader.drawImage(g, ImageCache.images[157], type4Pos[idx][0], type4Pos[idx][1], 3);
					slots[idx][0] = type4Pos[idx][0] - (slots[idx][2]/2);
					slots[idx][1] = type4Pos[idx][1] - (slots[idx][3]/2);
				}
				
				if (firedShot) {
					type4Pos[idx][0] += type4Step;
					
					if (!Renderer.INSTANCE.isOutsideX(type4Pos[idx][0])
							&& !Renderer.INSTANCE.isOutsideY(type4Pos[idx][1]))
						allouter = false;
				}
			}
			
			if (firedShot && allouter)
				deactivate();
			
			break;
			
		case 5:
			if(!started) {
				started = true;
				
				for (int idx = 0; idx < type5Pos.length; idx++) {
					type5Pos[idx][0] = origin[0];
					type5Pos[idx][1] = origin[1];
				}
			}
			
			if (isIntervalReady(fireInterval))
				firedShot = true;
			
			for (int idx = 0; idx < type5Pos.length; idx++) {
				if (slots[idx][4] == 0) {
					ImageLoader.drawImage(g, ImageCache.images[156], type5Pos[idx][0], type5Pos[idx][1], 3);
					slots[idx][0] = type5Pos[idx][0] - (slots[idx][2]/2);
					slots[idx][1] = type5Pos[idx][1] - (slots[idx][3]/2);
				}
				
				if (firedShot) {
					type5Pos[idx][0] += type5Step;
					
					if (!Renderer.INSTANCE.isOutsideX(type5Pos[idx][0])
							&& !Renderer.INSTANCE.isOutsideY(type5Pos[idx][1]))
						allouter = false;
				}
			}
			
			if (firedShot && allouter)
				deactivate();
			
			break;
		}
	}

	/**
	 * Marks the slot destroyed, so render stops drawing it and refreshing its hitbox, though its
	 * position keeps advancing. It then spawns an Effect at the hitbox's right edge and vertical
	 * middle: a slot at (100, 40) sized 15x15 gives (115, 47).
	 */
	public final void destroySlot(int slot) {
		slots[slot][4] = 1;

		BF_MIDlet.instance.gameScreen.effects.addElement(new Effect(1,
				slots[slot][0] + slots[slot][2], slots[slot][1] + slots[slot][3] / 2));
	}

	/**
	 * Returns the live array, not a copy. Rows of destroyed slots keep the last hitbox written,
	 * and column 4 tells them apart.
	 */
	public final int[][] getSlots() {
		return slots;
	}

	/**
	 * Returns true at most once per interval and restarts the wait from the current time. With
	 * lastTick at 985, a time of 1000 gives false, and a time of 1005 gives true and sets lastTick
	 * to 1005. Because lastTick starts at 0, the first call fires whenever GameUtils.time is at
	 * least 20.
	 */
	private boolean isIntervalReady(int interval) {
		if (GameUtils.time - lastTick >= interval) {
			lastTick = GameUtils.time;

			return true;
		}

		return false;
	}

	/**
	 * Stops all further rendering and takes the group out of the game screen's playerShots list.
	 */
	private void deactivate() {
		active = false;

		BF_MIDlet.instance.gameScreen.playerShots.removeElement(this);
	}

	/**
	 * The base damage comes from the player's ship type and weapon power and is then cut with
	 * integer division. For types 0 and 1, a base of 7 gives 3 for variant 0, 2 for variant 1 and
	 * 1 for variant 2.
	 */
	public final int getDamage() {
		PlayerShip shooter = BF_MIDlet.instance.gameScreen.player;
		
		int damage = Palette.shotDamage[shooter.shipType][shooter.weaponPower];
		
		switch(type) {
		case 0:
			switch(variant) {
			case 0:
				damage /= 2;
				break;
			case 1:
				damage /= 3;
				break;
			case 2:
				damage /= 4;
				break;
			}
			break;
		case 1:
			switch(variant) {
			case 0:
				damage /= 2;
				break;
			case 1:
				damage /= 3;
				break;
			case 2:
				damage /= 4;
				break;
			}
			break;
		// Type 2 keeps the full base damage for every variant.
		case 2:
			switch(variant) {
			case 0:
				break;
			case 1:
				break;
			case 2:
				break;
			}
			break;
		// Types 3 to 5 deal a fifth of the base, so any base below 5 gives 0.
		case 3:
			damage /= 5;
			break;
		case 4:
			damage /= 5;
			break;
		case 5:
			damage /= 5;
			break;
		}
		
		return damage;
	}
}
