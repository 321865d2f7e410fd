/*
 * Holds one pre-rendered glyph image along with the effect mode and the two color arrays it was
 * made with, so BitmapFont can reuse it.
 */
package com.ui.scroll;

import javax.microedition.lcdui.Image;

final class Glyph
 {
	private int fontMode;
	private Image image;
	private int[] colorA;
	private int[] colorB;

	public Glyph(BitmapFont font, int fontMode, Image image, int[] colorA, int[] colorB)
	{
		this.fontMode = fontMode;
		this.image = image;
		this.colorA = colorA;
		this.colorB = colorB;
	}

	public final Image getImage()
	{
		return image;
	}

	/**
	 * Compares RGB components one by one, so equal colors held in distinct arrays still match.
	 */
	public final boolean matches(int mode, int[] colorA, int[] colorB)
	{
		if (fontMode != mode)
			return false;

		if ((this.colorA[0] == colorA[0]) && (this.colorA[1] == colorA[1]) && (this.colorA[2] == colorA[2]))
			if ((this.colorB[0] == colorB[0]) && (this.colorB[1] == colorB[1]) && (this.colorB[2] == colorB[2]))
				return true;
		return false;
	}
}
