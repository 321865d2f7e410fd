/*
 * Keeps a shared table of images indexed by numeric id. loadImages fills empty slots from
 * "/pic/<id>.png" through GameUtils.imageLoader. releaseImages clears the requested slots unless
 * the id is in cachedIds, the Integer copy of activeIds. The images array must be assigned before
 * either method is called.
 */
package com.game.engine.util.image;

import com.game.core.GameUtils;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class ImageCache { private static final Vector cachedIds = new Vector(); public static Image[] images = null;
public static int[] activeIds = new int[0];


	/**
	 * 预载入图片
	 */
	public static void loadImages(Vector imageIds) {
		for (int i = 0; i < imageIds.size(); i++) {
			int imageId = ((Integer) imageIds.elementAt(i)).intValue();
			if (images[imageId] == null) {
				images[imageId] = GameUtils.imageLoader.loadImage("/pic/", imageId + ".png");
			}
		}
	}


	/**
	 * 释放图片
	 */
	public static void releaseImages(Vector imageIds) {
		// cachedIds holds activeIds as Integer objects so that Vector.contains can test them; it
		// is refilled whenever the two counts differ.
		if (cachedIds.size() != activeIds.length) {
			cachedIds.removeAllElements();
			for (int i = 0; i < activeIds.length; i++) {
				cachedIds.addElement(new Integer(activeIds[i]));
			}
		}
		for (int i = 0; i < imageIds.size(); i++) {
			int imageId = ((Integer) imageIds.elementAt(i)).intValue();
			if (!cachedIds.contains(new Integer(imageId))) {
				images[imageId] = null;
			}
		}
		// Requests a collection so that the images just dropped can be reclaimed.
		System.gc();
	}


}
