/*
 * Moves a randomly chosen pickup diagonally across the view and bounces it off each edge. render
 * does the drawing, animation, movement and expiry in one call, so the item moves once per render
 * call. Once its lifetime has passed, the item removes itself from the pickups list at its next
 * edge hit. getBounds rebuilds the hitbox around the current center.
 */
package com.bf.sprite;

import com.game.core.GameUtils;
import com.game.core.engine.GameScreen;
import com.game.engine.util.image.ImageCache;
import com.bf.data.GameData;
import com.bf.midlet.BF_MIDlet;
import com.ui.scroll.ImageLoader;

import javax.microedition.lcdui.Graphics;

public final class BouncingItem {
	private int[] position = new int[2];

	private int dirY = 0;
	private int dirX = 0;

	private int[][] bounds = new int[1][4];
	
	private int size = 20;
	
	public int kind;
	
	private static int[] rareKinds = { 3, 4, 5, 6, 7, 8, 9, 10 };
	private static int[] weaponKinds = { 0, 1, 2 };
	
	private int speed = 2;
	private int extraSpeed;
	
	private boolean expired = false;
	private int lifetime = 8000;
	private long spawnTime;
	
	private int frameDelay = 500;
	private long lastFrameTime;
	private int frameIndex;
	private int[] frames = { 0, 1 };

	public BouncingItem(int x, int y) {
		position[0] = x;
		position[1] = y;
		
		// A roll of 9 takes a kind from rareKinds; any other roll takes one from weaponKinds.
		if(GameUtils.randomInt(10) == 9)
			kind = rareKinds[GameUtils.randomInt(rareKinds.length)];
		else
			kind = weaponKinds[GameUtils.randomInt(weaponKinds.length)];
		
		// In render, 0 means moving up (dirY) or left (dirX), and any other value means moving
		// down or right.
		dirY = GameUtils.randomInt(2);
		dirX = GameUtils.randomInt(2);
		
		bounds[0][2] = size;
		bounds[0][3] = size; 
		
		// Added to speed, so each render call moves the item speed + extraSpeed pixels on both
		// axes.
		extraSpeed = GameUtils.randomInt(3);
		
		spawnTime = GameUtils.time;
	}

	public final void remove() {
		BF_MIDlet.instance.gameScreen.pickups.removeElement(this);
	}

	public final void render(Graphics g) {
		GameUtils.imageLoader.drawTiles(g, ImageCache.images[244], position[0], position[1], frames[frameIndex], 2, 3);
		
		if (GameUtils.time - lastFrameTime >= frameDelay) {
			lastFrameTime = GameUtils.time;

			frameIndex++;

			if (frameIndex >= frames.length) {
				frameIndex = 0;
			}
		}
		
		ImageLoader.drawImage(g, ImageCache.images[GameData.pickupFrames[kind]], position[0], position[1], 3);

		if (dirY == 0) {
			position[1] -= speed + extraSpeed;
			if (position[1] < 0) {
				dirY = 1;
				
				// An expired item is removed only when it reaches an edge, so it leaves at the
				// border instead of vanishing in mid-view.
				if(expired)
					remove();
			}
		} else {
			position[1] += speed + extraSpeed;
			if (position[1] >= GameScreen.viewHeight) {
				dirY = 0;
				
				if(expired)
					remove();
			}
		}

		if (dirX == 0) {
			position[0] -= speed + extraSpeed;
			if (position[0] < 0) {
				dirX = 1;
				
				if(expired)
					remove();
			}
		} else {
			position[0] += speed + extraSpeed;
			if (position[0] >= GameScreen.viewWidth) {
				dirX = 0;
				
				if(expired)
					remove();
			}
		}
		
		// This is set after the moves, so the earliest removal happens at an edge hit in a later
		// render call.
		if(GameUtils.time - spawnTime >= lifetime)
			expired = true;
	}

	public final int[][] getBounds() {
		// Converts the center into the top-left corner of a size-square box: a center of (100, 50)
		// gives (90, 40, 20, 20).
		bounds[0][0] = position[0] - size / 2;
		bounds[0][1] = position[1] - size / 2;
		
		return bounds;
	}
}
