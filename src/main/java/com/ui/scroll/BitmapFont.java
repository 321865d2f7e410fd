/*
 * Draws text from a bitmap font read out of a resource file, and uses the device font through
 * Graphics.drawString until loadFont has succeeded. Each public draw method records an effect mode
 * and its colors in shared fields, then renderString anchors the text and walks it character by
 * character. A character's image is looked up in a per-glyph cache by mode and key colors. On a
 * miss, its bitmap rows are copied into rowBuffer, expanded by fillGlyphPixels into a padded ARGB
 * array, turned into an Image and cached. getStringWidth and renderString use the same advance
 * rule, so anchoring matches what is drawn.
 */
package com.ui.scroll;

import com.game.core.GameUtils;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * padding is the transparent border, in pixels, added on every side of each glyph image. Outline
 * effects draw into it, and images are placed at x - padding so the glyph body lands at x.
 */
public final class BitmapFont { private int padding = 1;
/**
 * ready gates renderString. loaded becomes true only at the end of a successful loadFont, and it
 * selects bitmap drawing over the device font in every method.
 */
private static boolean ready = true; private boolean loaded = false;
/**
 * charset holds the supported characters in file order, so a character's index in it is its glyph
 * number in bitmapData and glyphCache.
 */
private int charCount; private String charset; private int version;
/**
 * glyphWidth and glyphHeight are the cell size in pixels. rowBuffer holds one glyph's bytes
 * (glyphHeight times rowBytes) and is filled by copyGlyphRows before each image is built.
 */
private int glyphWidth; private int[] rowBuffer; private int glyphHeight;
/**
 * rowBytes is the number of bytes per glyph row, at eight pixels per byte. bitmapData stores all
 * glyphs back to back, one byte per int.
 */
private int cursor = 0; private int rowBytes; private int[] bitmapData;
/**
 * glyphCache is static, so every instance shares it and each loadFont replaces it. Slot n holds
 * the Glyph images made for glyph n. asciiWidth is the advance used for characters below 127.
 */
private static Vector[] glyphCache; private int asciiWidth;
private int letterSpacing = 1;
private int lineGap = 3;
private int reserved = 0;
/**
 * effectMode picks the fill: 0 plain, 1 vertical gradient, 2 per-column colors, 3 border around
 * one color, 4 border around a vertical gradient, 5 border around per-column colors.
 */
private int effectMode = 0; private int[] textColor;
/**
 * colors is a list of RGB triples, each component 0 to 255, used by modes 1, 2, 4 and 5.
 */
private int[] outlineColor; private int[][] colors;

	public final void drawText(Graphics g, String text, int x, int y, int anchor) {
		if (loaded){
			effectMode = 0;
			int color = g.getColor();		
			// The packed 0xRRGGBB color is split into components; for example, 0x3366FF becomes
			// {0x33, 0x66, 0xFF}.
			textColor = new int[]{
				(color >> 16) & 0xff,
				(color >> 8) & 0xff,
				color & 0xff};
			renderString(g, text, x, y, anchor);			
		}
		else
			g.drawString(text, x, y, anchor);
		
		return;
	}
	
	/**
	 * Mode 3: the shadow triple becomes the fill and outline becomes the border. The device-font
	 * fallback draws the text at the point and at its four 1-pixel neighbours, then draws the fill
	 * on top.
	 */
	public final void drawOutlined(Graphics g, String text, int x, int y, int anchor, int[] shadow, int[] outline) {	
		if(loaded){
			effectMode = 0x03;
			textColor = shadow;
			outlineColor = outline;
			renderString(g, text, x, y, anchor);
		}
		else{
			g.setColor(outline[0], outline[1], outline[2]);
			g.drawString(text, x, y, anchor);
			g.drawString(text, x, y - 1, anchor);
			g.drawString(text, x + 1, y, anchor);
			g.drawString(text, x, y + 1, anchor);
			g.drawString(text, x - 1, y, anchor);
			g.setColor(shadow[0],shadow[1],shadow[2]);
			g.drawString(text, x, y, anchor);
		}
		return;
	}

	/**
	 * Mode 4: colors gives the vertical gradient of the body and outline gives the border. The
	 * fallback uses the middle entry, index length / 2, which is index 2 of five rows.
	 */
	public final void drawBordered(Graphics g, String text, int x, int y, int anchor, int[][] colors, int[] outline)
	{
		if(loaded){
			effectMode = 0x04;
			this.colors = colors;
			outlineColor = outline;
			renderString(g, text, x, y, anchor);
		}
		else{
			g.setColor(outline[0], outline[1], outline[2]);
			g.drawString(text, x, y, anchor);
			g.drawString(text, x, y - 1, anchor);
			g.drawString(text, x + 1, y, anchor);
			g.drawString(text, x, y + 1, anchor);
			g.drawString(text, x - 1, y, anchor);
			int avgRow = colors.length / 2;
			g.setColor(colors[avgRow][0], colors[avgRow][1], colors[avgRow][2]);
			g.drawString(text, x, y, anchor);
		}
		return;
	}

	/**
	 * Mode 5: relative supplies per-column body colors, so it needs at least glyphWidth entries,
	 * and shadow becomes the border color.
	 */
	public final void drawShadowed(Graphics g, String text, int x, int y, int anchor, int[][] relative, int[] shadow) {
		if(loaded){
			effectMode = 0x05;
			this.colors = relative;
			outlineColor = shadow;
			renderString(g, text, x, y, anchor);
		}
		else{
			g.setColor(shadow[0], shadow[1], shadow[2]);
			g.drawString(text, x, y, anchor);
			g.drawString(text, x, y - 1, anchor);
			g.drawString(text, x + 1, y, anchor);
			g.drawString(text, x, y + 1, anchor);
			g.drawString(text, x - 1, y, anchor);
			int avgRow = relative.length / 2;
			g.setColor(relative[avgRow][0], relative[avgRow][1], relative[avgRow][2]);
			g.drawString(text, x, y, anchor);
		}
		return;
	}


	/**
	 * Mode 1: row i of each glyph uses colors[i]. With null colors, plain mode 0 is used with the
	 * textColor set by an earlier call.
	 */
	public final void drawGradient(Graphics g, String text, int x, int y, int anchor, int[][] colors) {
		if(loaded){
			effectMode = 0x01;
			this.colors = colors;
			if (this.colors == null)
				effectMode = 0x00;			
			renderString(g, text, x, y, anchor);
		}else{
			if (colors != null) {
				int avgRow = colors.length / 2;
				g.setColor(colors[avgRow][0], colors[avgRow][1], colors[avgRow][2]);
			}
			g.drawString(text, x, y, anchor);
		}
		
		return;
	}

	/**
	 * Mode 2: pixel column c of each glyph uses colors[c], so colors needs at least glyphWidth
	 * entries. Null colors switches to mode 0, as in drawGradient.
	 */
	public final void drawPixelGradient(Graphics g, String text, int x, int y, int anchor, int[][] colors) {
		if(loaded){
			effectMode = 0x02;	
			this.colors = colors;
			if (this.colors == null)
				effectMode = 0;
			renderString(g, text, x, y, anchor);
		}
		else{
			if (colors != null) {
				int avgRow = colors.length / 2;
				g.setColor(colors[avgRow][0], colors[avgRow][1], colors[avgRow][2]);
			}
			g.drawString(text, x, y, anchor);
		}
		return;
	}

	/**
	 * Shifts x and y for the anchor, then draws each character's cached or freshly built image and
	 * advances xMargin. In modes 1, 2, 4 and 5, the cache key is the mode plus the first and last
	 * entries of colors.
	 */
	private void renderString(Graphics g, String text, int x, int y, int anchor) {
		if (!ready)
			return;
		int length = text.length();
		int xMargin = 0;
		int stringWidth = getStringWidth(g, text);
		int glyphNumber;
		char character;
		// For a 30-pixel string at x 100, RIGHT gives x 70 and HCENTER gives x 85. BASELINE is
		// handled like VCENTER and raises y by half a line height.
		if ((anchor & Graphics.RIGHT) != 0)
			x -= stringWidth;
		if ((anchor & Graphics.BOTTOM) != 0)
			y -= getLineHeight(g);
		if ((anchor & Graphics.HCENTER) != 0)
			x -= (stringWidth >> 1);
		if (((anchor & Graphics.VCENTER) != 0) || ((anchor & Graphics.BASELINE) != 0))
			y -= (getLineHeight(g) >> 1);

		for (int i = 0; i < length; i++) {
			boolean cacheMiss = true;
			character = text.charAt(i);
			// if the specified character is not supported by the bitmap font, use
			// the first character instead.
			glyphNumber = charset.indexOf(character);
			if (glyphNumber == -1) {
				glyphNumber = 0;
			}
			switch (effectMode) {
				case 0:
					cacheMiss = true;
					// Each match is drawn and advances the pen. The cache grows only on a miss, so
					// one entry per key is expected.
					for (int j = 0; j < glyphCache[glyphNumber].size(); j++) {
						Glyph cachedGlyph = ((Glyph) glyphCache[glyphNumber].elementAt(j));
						if (cachedGlyph.matches(effectMode, textColor, textColor)) {
							cacheMiss = false;
							ImageLoader.drawImage(g, cachedGlyph.getImage(), x - padding + xMargin, y - padding, Graphics.LEFT | Graphics.TOP);
							if (character < 127)
								xMargin += asciiWidth + letterSpacing;
							else
								xMargin += glyphWidth + letterSpacing;
						}
					}

					// if we haven't rendered the character yet, then we
					// must create a new Glyph object and draw the desired
					// character in the new image.
					if (cacheMiss) {
						copyGlyphRows(glyphNumber);
						// The image is the glyph plus padding on every side; for example, a 12 by
						// 14 glyph with padding 1 gives 14 by 16. A new int array is all zero,
						// which createRGBImage with alpha shows as transparent.
						int[] rgbData = new int[(glyphWidth + (padding << 1)) * (glyphHeight + (padding << 1))];
						fillGlyphPixels(rgbData);
						Image newImage = Image.createRGBImage(rgbData, glyphWidth + (padding << 1), glyphHeight + (padding << 1), true);
						glyphCache[glyphNumber].addElement(new Glyph(this, effectMode, newImage, textColor, textColor));
					}
					break;
				case 1:
				case 2:
					cacheMiss = true;
					for (int j = 0; j < glyphCache[glyphNumber].size(); j++) {
						Glyph cachedGlyph = ((Glyph) glyphCache[glyphNumber].elementAt(j));
						if (cachedGlyph.matches(effectMode, colors[0], colors[colors.length - 1])) {
							cacheMiss = false;
							ImageLoader.drawImage(g, cachedGlyph.getImage(), x - padding + xMargin, y - padding, Graphics.LEFT | Graphics.TOP);
							if (character < 127)
								xMargin += asciiWidth + letterSpacing;
							else
								xMargin += glyphWidth + letterSpacing;
						}
					}

					// if we haven't rendered the character yet, then we
					// must create a new Glyph object and draw the desired
					// character in the new image.
					if (cacheMiss) {
						copyGlyphRows(glyphNumber);
						int[] rgbData = new int[(glyphWidth + (padding << 1)) * (glyphHeight + (padding << 1))];
						fillGlyphPixels(rgbData);
						Image newImage = Image.createRGBImage(rgbData, glyphWidth + (padding << 1), glyphHeight + (padding << 1), true);
						glyphCache[glyphNumber].addElement(new Glyph(this, effectMode, newImage, colors[0], colors[colors.length - 1]));
					}
					break;
				case 3:
					cacheMiss = true;

					for (int j = 0; j < glyphCache[glyphNumber].size(); j++) {
						// cycle through all cached glyphs of this character and draw those
						// made with the specified colors and effect type.
						Glyph cachedGlyph = ((Glyph) glyphCache[glyphNumber].elementAt(j));
						if (cachedGlyph.matches(effectMode, textColor, outlineColor)) {
							cacheMiss = false;
							ImageLoader.drawImage(g, cachedGlyph.getImage(), x - padding + xMargin, y - padding, Graphics.LEFT | Graphics.TOP);
							if (character < 127)
								xMargin += asciiWidth + letterSpacing;
							else
								xMargin += glyphWidth + letterSpacing;
						}
					}

					// if we haven't rendered the character yet, then we
					// must create a new Glyph object and draw the desired
					// character in the new image.
					if (cacheMiss) {
						copyGlyphRows(glyphNumber);
						int[] rgbData = new int[(glyphWidth + (padding << 1)) * (glyphHeight + (padding << 1))];
						fillGlyphPixels(rgbData);
						Image newImage = Image.createRGBImage(rgbData, glyphWidth + (padding << 1), glyphHeight + (padding << 1), true);
						glyphCache[glyphNumber].addElement(new Glyph(this, effectMode, newImage, textColor, outlineColor));
					}
					break;
				case 4:
				case 5:
					cacheMiss = true;
					for (int j = 0; j < glyphCache[glyphNumber].size(); j++) {
						// cycle through all cached glyphs of this character and draw those
						// made with the specified colors and effect type.
						Glyph cachedGlyph = ((Glyph) glyphCache[glyphNumber].elementAt(j));
						if (cachedGlyph.matches(effectMode, colors[0], colors[colors.length - 1])) {
							cacheMiss = false;
							ImageLoader.drawImage(g, cachedGlyph.getImage(), x - padding + xMargin, y - padding, Graphics.LEFT | Graphics.TOP);
							if (character < 127)
								xMargin += asciiWidth + letterSpacing;
							else
								xMargin += glyphWidth + letterSpacing;
						}
					}

					// if we haven't rendered the character yet, then we
					// must create a new Glyph object and draw the desired
					// character in the new image.
					if (cacheMiss) {
						copyGlyphRows(glyphNumber);
						int[] rgbData = new int[(glyphWidth + (padding << 1)) * (glyphHeight + (padding << 1))];
						fillGlyphPixels(rgbData);
						Image newImage = Image.createRGBImage(rgbData, glyphWidth + (padding << 1), glyphHeight + (padding << 1), true);
						glyphCache[glyphNumber].addElement(new Glyph(this, effectMode, newImage, colors[0], colors[colors.length - 1]));
					}
					break;
			}
			// a glyph made just now is drawn like a cached one
			if (cacheMiss) {
				ImageLoader.drawImage(g, ((Glyph) glyphCache[glyphNumber].lastElement()).getImage(), x - padding + xMargin, y - padding, Graphics.LEFT | Graphics.TOP);
				// This uses the same advance rule as getStringWidth.
				xMargin += (character < 127 ? asciiWidth : glyphWidth) + letterSpacing;
			}
		}
	}

	/**
	 * Pixel column c sits in byte c / 8 of its row under mask 128 >> (c % 8), so the high bit is
	 * leftmost. Columns at or beyond glyphWidth only fill out the last byte and are skipped. A set
	 * pixel at row r, column c goes to index (r + padding) * (glyphWidth + 2 * padding) + c +
	 * padding; for example, r 0, c 0, width 12, padding 1 gives 15.
	 */
	private void fillGlyphPixels(int[] rgbData) {
		switch (effectMode) {
			case 0: // no effects
				for (int i = 0; i < glyphHeight; i++) {
					for (int j = 0; j < rowBytes; j++) {
						for (int k = 0; k < 8; k++) {
							if (((j << 3) + k) >= glyphWidth)
								continue;
							if ((rowBuffer[i * rowBytes + j] & (128 >> k)) != 0) {
								// Colors are packed as opaque 0xFFRRGGBB, with each component
								// masked to eight bits.
								rgbData[(i + padding) * (glyphWidth + (padding << 1)) + (((j << 3) + k) + padding)] = 0xff000000 | ((textColor[0] << 16) & 0xff0000) | ((textColor[1] << 8) & 0xff00) | (textColor[2] & 0xff);
							}
						}
					}
				}
				break;

			case 1: // vertical gradient
				for (int i = 0; i < glyphHeight; i++) {
					for (int j = 0; j < rowBytes; j++) {
						for (int k = 0; k < 8; k++) {
							if (((j << 3) + k) >= glyphWidth)
								continue;
							if ((rowBuffer[i * rowBytes + j] & (128 >> k)) != 0) {
								// Rows past the end of colors reuse its last entry. For example, a
								// 3-entry list on a 14-row glyph colors rows 3 to 13 like row 2.
								if (i < colors.length) {
									rgbData[(i + padding) * (glyphWidth + (padding << 1)) + (((j << 3) + k) + padding)] = 0xff000000 | ((colors[i][0] << 16) & 0xff0000) | ((colors[i][1] << 8) & 0xff00) | (colors[i][2] & 0xff);
								}
								else {
									rgbData[(i + padding) * (glyphWidth + (padding << 1)) + (((j << 3) + k) + padding)] = 0xff000000 | ((colors[colors.length - 1][0] << 16) & 0xff0000) | ((colors[colors.length - 1][1] << 8) & 0xff00) | (colors[colors.length - 1][2] & 0xff);
								}
							}
						}
					}
				}
				break;

			case 2: // horizontal gradient, one color per pixel column
			
				for (int i = 0; i < glyphHeight; i++) {
					for (int j = 0; j < rowBytes; j++) {
						for (int k = 0; k < 8; k++) {
							if (((j << 3) + k) >= glyphWidth)
								continue;
							if ((rowBuffer[i * rowBytes + j] & (128 >> k)) != 0) {
								// colors is indexed by the glyph's own pixel column, not by
								// position in the string, so every character shows the same
								// horizontal ramp.
								int avgCol = (j << 3) + k;
								rgbData[(i + padding) * (glyphWidth + (padding << 1)) + (((j << 3) + k) + padding)] = 0xff000000 | ((colors[avgCol][0] << 16) & 0xff0000) | ((colors[avgCol][1] << 8) & 0xff00) | (colors[avgCol][2] & 0xff);
							}
						}
					}
				}
				break;

			case 3:
				// The first pass writes the border color one padding step above, below, left and
				// right of each set pixel. Row i and column c without padding added are the upward
				// and leftward cells.
				for (int i = 0; i < glyphHeight; i++) {
					for (int j = 0; j < rowBytes; j++) {
						for (int k = 0; k < 8; k++) {
							if (((j << 3) + k) >= glyphWidth)
								continue;
							if ((rowBuffer[i * rowBytes + j] & (128 >> k)) != 0) {
								rgbData[(i) * (glyphWidth + (padding << 1)) + (((j << 3) + k) + padding)] = 0xff000000 | ((outlineColor[0] << 16) & 0xff0000) | ((outlineColor[1] << 8) & 0xff00) | (outlineColor[2] & 0xff);
								rgbData[(i + (padding << 1)) * (glyphWidth + (padding << 1)) + (((j << 3) + k) + padding)] = 0xff000000 | ((outlineColor[0] << 16) & 0xff0000) | ((outlineColor[1] << 8) & 0xff00) | (outlineColor[2] & 0xff);
								rgbData[(i + padding) * (glyphWidth + (padding << 1)) + (((j << 3) + k))] = 0xff000000 | ((outlineColor[0] << 16) & 0xff0000) | ((outlineColor[1] << 8) & 0xff00) | (outlineColor[2] & 0xff);
								rgbData[(i + padding) * (glyphWidth + (padding << 1)) + (((j << 3) + k + (padding << 1)))] = 0xff000000 | ((outlineColor[0] << 16) & 0xff0000) | ((outlineColor[1] << 8) & 0xff00) | (outlineColor[2] & 0xff);
							}
						}
					}
				}
				// The second pass paints the body over the border, so where they meet the body
				// color wins. Swapping the passes would bury thin strokes under the border.
				for (int i = 0; i < glyphHeight; i++) {
					for (int j = 0; j < rowBytes; j++) {
						for (int k = 0; k < 8; k++) {
							if (((j << 3) + k) >= glyphWidth)
								continue;
							if ((rowBuffer[i * rowBytes + j] & (128 >> k)) != 0) {
								rgbData[(i + padding) * (glyphWidth + (padding << 1)) + (((j << 3) + k) + padding)] = 0xff000000 | ((textColor[0] << 16) & 0xff0000) | ((textColor[1] << 8) & 0xff00) | (textColor[2] & 0xff);
							}
						}
					}
				}
				break;
				case 4:
					// This is the border pass of mode 3, followed by a body with mode 1's vertical
					// gradient.
					for (int i = 0; i < glyphHeight; i++) {
						for (int j = 0; j < rowBytes; j++) {
							for (int k = 0; k < 8; k++) {
								if (((j << 3) + k) >= glyphWidth)
									continue;
								if ((rowBuffer[i * rowBytes + j] & (128 >> k)) != 0) {
									rgbData[(i) * (glyphWidth + (padding << 1)) + (((j << 3) + k) + padding)] = 0xff000000 | ((outlineColor[0] << 16) & 0xff0000) | ((outlineColor[1] << 8) & 0xff00) | (outlineColor[2] & 0xff);
									rgbData[(i + (padding << 1)) * (glyphWidth + (padding << 1)) + (((j << 3) + k) + padding)] = 0xff000000 | ((outlineColor[0] << 16) & 0xff0000) | ((outlineColor[1] << 8) & 0xff00) | (outlineColor[2] & 0xff);
									rgbData[(i + padding) * (glyphWidth + (padding << 1)) + (((j << 3) + k))] = 0xff000000 | ((outlineColor[0] << 16) & 0xff0000) | ((outlineColor[1] << 8) & 0xff00) | (outlineColor[2] & 0xff);
									rgbData[(i + padding) * (glyphWidth + (padding << 1)) + (((j << 3) + k + (padding << 1)))] = 0xff000000 | ((outlineColor[0] << 16) & 0xff0000) | ((outlineColor[1] << 8) & 0xff00) | (outlineColor[2] & 0xff);
								}
							}
						}
					}
					for (int i = 0; i < glyphHeight; i++) {
						for (int j = 0; j < rowBytes; j++) {
							for (int k = 0; k < 8; k++) {
								if (((j << 3) + k) >= glyphWidth)
									continue;
								if ((rowBuffer[i * rowBytes + j] & (128 >> k)) != 0) {
									if (i < colors.length) {
										rgbData[(i + padding) * (glyphWidth + (padding << 1)) + (((j << 3) + k) + padding)] = 0xff000000 | ((colors[i][0] << 16) & 0xff0000) | ((colors[i][1] << 8) & 0xff00) | (colors[i][2] & 0xff);
									}
									else {
										rgbData[(i + padding) * (glyphWidth + (padding << 1)) + (((j << 3) + k) + padding)] = 0xff000000 | ((colors[colors.length - 1][0] << 16) & 0xff0000) | ((colors[colors.length - 1][1] << 8) & 0xff00) | (colors[colors.length - 1][2] & 0xff);
									}
								}
							}
						}
					}
					break;
				case 5:
					// This is the border pass of mode 3, followed by a body colored per pixel
					// column as in mode 2.
					for (int i = 0; i < glyphHeight; i++) {
						for (int j = 0; j < rowBytes; j++) {
							for (int k = 0; k < 8; k++) {
								if (((j << 3) + k) >= glyphWidth)
									continue;
								if ((rowBuffer[i * rowBytes + j] & (128 >> k)) != 0) {
									rgbData[(i) * (glyphWidth + (padding << 1)) + (((j << 3) + k) + padding)] = 0xff000000 | ((outlineColor[0] << 16) & 0xff0000) | ((outlineColor[1] << 8) & 0xff00) | (outlineColor[2] & 0xff);
									rgbData[(i + (padding << 1)) * (glyphWidth + (padding << 1)) + (((j << 3) + k) + padding)] = 0xff000000 | ((outlineColor[0] << 16) & 0xff0000) | ((outlineColor[1] << 8) & 0xff00) | (outlineColor[2] & 0xff);
									rgbData[(i + padding) * (glyphWidth + (padding << 1)) + (((j << 3) + k))] = 0xff000000 | ((outlineColor[0] << 16) & 0xff0000) | ((outlineColor[1] << 8) & 0xff00) | (outlineColor[2] & 0xff);
									rgbData[(i + padding) * (glyphWidth + (padding << 1)) + (((j << 3) + k + (padding << 1)))] = 0xff000000 | ((outlineColor[0] << 16) & 0xff0000) | ((outlineColor[1] << 8) & 0xff00) | (outlineColor[2] & 0xff);
								}
							}
						}
					}
					for (int i = 0; i < glyphHeight; i++) {
						for (int j = 0; j < rowBytes; j++) {
							for (int k = 0; k < 8; k++) {
								if (((j << 3) + k) >= glyphWidth)
									continue;
								if ((rowBuffer[i * rowBytes + j] & (128 >> k)) != 0) {
									int avgCol = (j << 3) + k;
									rgbData[(i + padding) * (glyphWidth + (padding << 1)) + (((j << 3) + k) + padding)] = 0xff000000 | ((colors[avgCol][0] << 16) & 0xff0000) | ((colors[avgCol][1] << 8) & 0xff00) | (colors[avgCol][2] & 0xff);
								}
							}
						}
					}
					break;

					
		}
	}


	/**
	 * Returns the height of a line of text in pixels (the char height plus the gap between two consecutive lines).
	 *
	 * @return the height of a line of text in pixels
	 */
	public final int getLineHeight(Graphics g) {
		if (loaded)
			return (glyphHeight) + lineGap;
		else
			return g.getFont().getHeight();
	}

	/**
	 * Return the width of the given text when drawn with this font.
	 *
	 * @param text the text to measure
	 *
	 * @return the width
	 */
	public final int getStringWidth(Graphics g, String text) {
		int length = text.length();
		int width = 0;
		char ch = 0;

		if (loaded) {
			for (int i = 0; i < length; i++) {
				ch = text.charAt(i);
				// With asciiWidth 6, glyphWidth 12 and letterSpacing 1, "Ab" plus one character at
				// or above 127 measures 7 + 7 + 13 = 27, including the trailing spacing.
				if (ch < 127)
					width += asciiWidth + letterSpacing;
				else
					width += glyphWidth + letterSpacing;
			}
		}
		else {
			width = g.getFont().stringWidth(text);
		}
		return width;

	}


	/**
	 * Glyph n starts at n * glyphHeight * rowBytes in bitmapData; for example, glyph 3 of a
	 * 14-row, 2-byte font starts at 84.
	 */
	private void copyGlyphRows(int desiredCharacter) {
		System.arraycopy(bitmapData, desiredCharacter * rowBuffer.length, rowBuffer, 0, rowBuffer.length);
	}

	/**
	 * Reads /font/font.fbf in this order: a version byte that must be 0, glyph width, glyph
	 * height, bytes per row, a two-byte big-endian character count, that many UTF-16 characters,
	 * the bitmaps, and then the ASCII advance. An exception before reading ends is logged and
	 * leaves loaded false.
	 */
	public final void loadFont() {
		try {
			String path = "/font/";
			InputStream in = this.getClass().getResourceAsStream(path + "font.fbf");
			DataInputStream dis = new DataInputStream(in);
			this.version = dis.read();
			if (this.version != 0x00)
				return;
			this.glyphWidth = dis.read();
			this.glyphHeight = dis.read();
			this.rowBytes = dis.read();
			int charUpperByte = dis.read();
			int charLowerByte = dis.read();
			// For example, the bytes 0x01 and 0x2C give 256 + 44 = 300 characters.
			this.charCount = (charUpperByte << 8) + charLowerByte;
			this.charset = "";
			for (int i = 0; i < charCount; i++) {
				this.charset += dis.readChar();
			}
			bitmapData = new int[this.charCount * this.glyphHeight * this.rowBytes];
			rowBuffer = new int[this.glyphHeight * this.rowBytes];
			// A new cache array replaces any earlier one and drops every image built from a
			// previous font.
			glyphCache = new Vector[charCount];
			int index = 0;
			for (int i = 0; i < charCount; i++) {
				glyphCache[i] = new Vector();
				for (int j = 0; j < glyphHeight; j++) {
					for (int k = 0; k < rowBytes; k++) {
						bitmapData[index] = dis.read();
						index++;
					}
				}
			}
			this.asciiWidth = dis.read();
			// loaded is set only after every field is read, so a partly read file never switches
			// drawing to the bitmap path.
			loaded = true;
			dis.close();
			in.close();
		}
		catch (Exception e) {
			GameUtils.log("FontG loading error : " + e.getMessage());
		}
	}

	/**
	 * Empties each glyph's image list, and the next draw rebuilds the images it needs. Before a
	 * successful load, it does nothing.
	 */
	public final void clearCache() {
		if (loaded) {
			if (glyphCache.length > 0) {
				for (int i = 0; i < glyphCache.length; i++) {
					glyphCache[i].removeAllElements();
				}
			}
			else {
				return;
			}

		}
		else {
			return;
		}

	}
}
