package com.ui.scroll;

import com.ui.core.Settings;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Loads images from resources in one of three modes (0 plain, 1 size-checked, 2 packed ".bf" under
 * /icons/) and draws tiles and digits cut from sprite strips.
 */
public final class ImageLoader {
	private String[] sizeTable;
	private InputStream resourceStream;
	private ByteArrayInputStream imageData;
	private Image cachedImage;
	private int[] rgbData;

	private String basePath;
	private int mode;

	private String cachedName;
	private boolean integrityFailed;

	private Image loadedImage;

	public ImageLoader() {
		resourceStream = null;
		imageData = null;
		cachedImage = null;
		mode = 0;

		basePath = "/icons/";
		cachedName = "";
		integrityFailed = false;
	}

	/**
	 * Sets the table of (name, size) pairs and switches to packed image loading.
	 */
	public final void setTable(int n, String[] table) {
		// The table holds each name at an even index and its expected byte size, as a decimal
		// string, at the next odd index.
		mode = 2;
		sizeTable = table;
	}

	// ==========================================================
	// Images
	// ==========================================================
	/**
	 * params : path (string) pathToImg (string) relatif à path.<br>
	 * return lcdui.Image
	 */
	public final Image loadImage(String path, String pathToImg) {
		try {
			// If resolveImage gives null while RGB images are on, getWidth throws. The catch below
			// then returns null.
			loadedImage = resolveImage(path, pathToImg);
			if (Settings.useRgbImages) {
				rgbData = new int[loadedImage.getWidth() * loadedImage.getHeight()];
				loadedImage.getRGB(rgbData, 0, loadedImage.getWidth(), 0, 0, loadedImage.getWidth(), loadedImage.getHeight());
				// Passing true keeps the alpha channel of the copied pixels.
				return Image.createRGBImage(rgbData, loadedImage.getWidth(), loadedImage.getHeight(), true);
			}

			return loadedImage;

		} catch (Exception ex) {
			Settings.log(new StringBuffer("T RGBIMAGE ERROR : \n").append(ex.getMessage()).toString());
			return null;
		}
	}

	private Image resolveImage(String path, String pathToImg) {
		// Once any size check fails, the flag stays set and every later call returns null.
		if (integrityFailed)
			return null;

		switch (mode) {
		case 0:
			basePath = path;

			try {
				Settings.log(new StringBuffer("|  |").append(basePath).append(pathToImg).toString());
				return Image.createImage(new StringBuffer(String.valueOf(basePath)).append(pathToImg).toString());

			} catch (Exception ex) {
				Settings.log(new StringBuffer("T.java createImage() ").append(basePath).append(pathToImg).append(" = null : \n").append(ex.getMessage()).toString());
				return null;
			}

		case 1:
			basePath = path;
			Settings.log(new StringBuffer("|* |").append(basePath).append(pathToImg).toString());

			try {
				// compare the resource size with the size listed in the table
				for (int i = 0; i < sizeTable.length; i += 2) {
					if (sizeTable[i].equals(pathToImg.trim())) {
						resourceStream = Thread.currentThread().getClass().getResourceAsStream(new StringBuffer(String.valueOf(basePath)).append(pathToImg).toString());
						int size = resourceStream.available();

						// A mismatch only sets the flag. This call still goes on to create the
						// image.
						if (!String.valueOf(size).equals(sizeTable[i + 1]))
							integrityFailed = true;
					}
				}

				return Image.createImage(new StringBuffer(String.valueOf(basePath)).append(pathToImg).toString());

			} catch (Exception ex) {
				Settings.log(new StringBuffer("T.java createImage catch ").append(pathToImg).append(" = null : \n").append(ex.getMessage()).toString());

			} finally {
				try {
					if (imageData != null)
						imageData.close();

					if (resourceStream != null)
						resourceStream.close();

				} catch (IOException ex) {
					Settings.log(new StringBuffer("T.java createImage finally \n").append(ex.getMessage()).toString());
				}
			}
			// on failure, falls through to the packed ".bf" lookup

		case 2:
			// The path argument is ignored in this mode; packed files are always read from
			// /icons/.
			basePath = "/icons/";
			Settings.log(new StringBuffer("|**|").append(basePath).append(pathToImg).toString());

			// This is a one-entry cache. Asking for the same name again returns the stored image
			// without reading the file.
			if (cachedName.equals(pathToImg)) {
				if (cachedImage != null)
					return cachedImage;

			} else {
				cachedName = pathToImg.trim();
				cachedImage = null;
				// Drops the previous image before the new one is decoded, so two are not held at
				// once.
				System.gc();
			}

			// The ".bf" name is the text before the first '.', so "icon.png" reads
			// "/icons/icon.bf". A name with no '.' throws here, outside the try, and loadImage
			// then logs it and returns null.
			final String baseName = pathToImg.substring(0, pathToImg.indexOf("."));
			try {
				for (int i = 0; i < sizeTable.length; i += 2) {
					if (sizeTable[i].equals(pathToImg.trim())) {
						resourceStream = Thread.currentThread().getClass().getResourceAsStream(new StringBuffer(String.valueOf(basePath)).append(baseName).append(".bf").toString());

						// the ".bf" file starts with a 12-byte header before the image data
						int dataLength = resourceStream.available() - 12;
						// The table lists the size without the 12-byte header, so a 1012-byte
						// ".bf" must be listed as "1000". A mismatch sets the lasting flag.
						if (!String.valueOf(dataLength).equals(sizeTable[i + 1])) {
							integrityFailed = true;
							return null;
						}

						byte[] data = new byte[dataLength];
						resourceStream.skip(12);
						new DataInputStream(resourceStream).readFully(data);

						// Kept in a field so the finally block closes it.
						imageData = new ByteArrayInputStream(data);
						cachedImage = Image.createImage(imageData);

						return cachedImage;
					}
				}

			} catch (Exception ex) {
				Settings.log(new StringBuffer("T.java createImage catch ").append(pathToImg).append(" = null : \n").append(ex.getMessage()).toString());

			} finally {
				try {
					if (imageData != null)
						imageData.close();

					if (resourceStream != null)
						resourceStream.close();

				} catch (IOException ex) {
					Settings.log(new StringBuffer("T.java createImage finally \n").append(ex.getMessage()).toString());
				}
			}
		}

		// Reached when the name is not in the table or the load threw.
		return null;
	}

	/**
	 * Draws a whole image at the given position.
	 */
	public static void drawImage(Graphics g, Image image, int x, int y, int anchor) {
		g.drawImage(image, x, y, anchor);
	}

	/**
	 * Draws a whole image with the given transform.
	 */
	public static void drawTransformed(Graphics g, Image image, int x, int y, int anchor, int transform) {
		g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, anchor);
	}

	private void drawDigit(Graphics g, Image image, int x, int y, int digit, int count, int anchor) {
		// The strip holds digits 0 to 9 in ten equal columns. At width 80 each digit is 8 wide,
		// and digit 3 starts at x 24.
		int digitWidth = image.getWidth() / 10;
		g.drawRegion(image, digit * digitWidth, 0, digitWidth, image.getHeight(), 0, x, y, anchor);
	}

	/**
	 *
	 * @param g
	 * @param imgNombre
	 * @param x
	 * @param y
	 * @param state
	 * @param ta
	 *            total tiles in the sprite
	 * @param anchor
	 *            anchor
	 */
	public final void drawTiles(Graphics g, Image imgNombre, int x, int y, int state, int ta, int anchor) {
		drawTileRow(g, imgNombre, x, y, state, ta, anchor, 0);
	}

	/**
	 * Draw one tile from a sprite whose tiles are stacked vertically.<br>
	 *
	 * @param g
	 *            Graphics
	 * @param imgNombre
	 *            Image sprite
	 * @param x
	 *            Desired pos X of the drawn element.
	 * @param y
	 *            Desired pos Y of the drawn element.
	 * @param state
	 *            index of the tile to draw.
	 * @param ta
	 *            total tiles in the sprite.
	 * @param anchor
	 *            anchor to draw
	 * @param trans
	 *            transformation
	 */
	public static void drawTileRow(Graphics g, Image imgNombre, int x, int y, int state, int ta, int anchor, int trans) {
		int width = imgNombre.getWidth();
		// Tiles are stacked vertically. A 120-high image with ta 4 gives 30-high tiles, and state
		// 2 starts at y 60. A ta of 0 throws ArithmeticException.
		int tileHeight = imgNombre.getHeight() / ta;
		g.drawRegion(imgNombre, 0, state * tileHeight, width, tileHeight, trans, x, y, anchor);
	}

	/**
	 * Draw a number from a sprite.<br>
	 * <li>Numbers must be ordered like : 0,1,2,...,9
	 * <li>the width of a digit must be the same for all the digits.
	 *
	 * @param g
	 *            Graphics
	 * @param imgNombre
	 *            Image sprite
	 * @param value
	 *            int value
	 * @param x
	 *            Desired pos X of the drawn element.
	 * @param y
	 *            Desired pos Y of the drawn element.
	 * @param spaceCar
	 *            space between digits.
	 * @param anchor
	 *            anchor to draw
	 */
	public final void drawNumber(Graphics g, Image imgNombre, int value, int x, int y, int spaceCar, int anchor) {
		drawNumberAligned(g, imgNombre, value, x, y, spaceCar, 0, anchor);
	}

	/**
	 * Draw an aligned number from a sprite.<br>
	 * <li>Numbers must be ordered like : 0,1,2,...,9
	 * <li>the width of a digit must be the same for all the digits.
	 * <li>An align mean using `0` to fill the left<br>
	 * ie : align 4 for '14' will give '0014'<br>
	 * ie : align 1 for '14' will give '9'
	 *
	 * @param g
	 *            Graphics
	 * @param imgNombre
	 *            Image sprite
	 * @param value
	 *            int value
	 * @param x
	 *            Desired pos X of the drawn element.
	 * @param y
	 *            Desired pos Y of the drawn element.
	 * @param spaceCar
	 *            space between digits.
	 * @param align
	 *            number of digits to draw (1 to 11), 0 for no alignment.
	 * @param anchor
	 *            anchor to draw
	 */
	public final void drawNumberAligned(Graphics g, Image imgNombre, int value, int x, int y,
			int spaceCar, int align, int anchor) {
		int limiter = 0;
		int widthNbr = imgNombre.getWidth() / 10;
		String tempNbr = new StringBuffer().append(Math.abs(value)).toString();

		// Outside 1..11 no alignment is applied. A value wider than align is drawn as align nines
		// (123 with align 2 gives "99"). A narrower one is left-padded with zeros.
		if (align > 0 && align <= 11) {
			String zeros = "";

			if (align < tempNbr.length()) {
				tempNbr = "";
				for (int k = 0; k < align; k++)
					tempNbr = new StringBuffer(String.valueOf(tempNbr)).append("9").toString();

			} else if (align > tempNbr.length()) {
				for (int k = 0; k < align - tempNbr.length(); k++)
					zeros = new StringBuffer("0").append(zeros).toString();

				tempNbr = new StringBuffer(String.valueOf(zeros)).append(tempNbr).toString();
			}
		}

		int digitCount = tempNbr.length();
		for (int i = 0; i < digitCount; i++) {
			// Cases are Graphics anchor sums: 3 HCENTER|VCENTER, 6 VCENTER|LEFT, 10 VCENTER|RIGHT,
			// 17 TOP|HCENTER, 24 TOP|RIGHT, 33 BOTTOM|HCENTER, 36 BOTTOM|LEFT, 40 BOTTOM|RIGHT.
			// Any other value draws from the top left.
			switch (anchor) {
			default:
				drawDigit(g, imgNombre, x + i * widthNbr + limiter, y,
						Integer.parseInt(String.valueOf(tempNbr.charAt(i))),
						10, Graphics.TOP | Graphics.LEFT);
				break;

			// Centred cases shift left by half of length*(width+space). Three 8-wide digits with
			// space 2 shift by 15.
			case 3:
				drawDigit(g, imgNombre,
						x + i * widthNbr + limiter - tempNbr.length() * (widthNbr + spaceCar) / 2, y,
						Integer.parseInt(String.valueOf(tempNbr.charAt(i))),
						10, Graphics.VCENTER | Graphics.LEFT);
				break;

			case 6:
				drawDigit(g, imgNombre, x + i * widthNbr + limiter, y,
						Integer.parseInt(String.valueOf(tempNbr.charAt(i))),
						10, Graphics.VCENTER | Graphics.LEFT);
				break;

			// Right cases shift left by length*(width+space) minus one space, so the last digit
			// ends at x. For three 8-wide digits with space 2 that is 28.
			case 10:
				drawDigit(g, imgNombre,
						x + i * widthNbr + limiter - tempNbr.length() * (widthNbr + spaceCar) + spaceCar, y,
						Integer.parseInt(String.valueOf(tempNbr.charAt(i))),
						10, Graphics.VCENTER | Graphics.LEFT);
				break;

			case 17:
				drawDigit(g, imgNombre,
						x + i * widthNbr + limiter - tempNbr.length() * (widthNbr + spaceCar) / 2, y,
						Integer.parseInt(String.valueOf(tempNbr.charAt(i))),
						10, Graphics.TOP | Graphics.LEFT);
				break;

			case 24:
				drawDigit(g, imgNombre,
						x + i * widthNbr + limiter - tempNbr.length() * (widthNbr + spaceCar) + spaceCar, y,
						Integer.parseInt(String.valueOf(tempNbr.charAt(i))),
						10, Graphics.TOP | Graphics.LEFT);
				break;

			case 33:
				drawDigit(g, imgNombre,
						x + i * widthNbr + limiter - tempNbr.length() * (widthNbr + spaceCar) / 2, y,
						Integer.parseInt(String.valueOf(tempNbr.charAt(i))),
						10, Graphics.BOTTOM | Graphics.LEFT);
				break;

			case 36:
				drawDigit(g, imgNombre, x + i * widthNbr + limiter, y,
						Integer.parseInt(String.valueOf(tempNbr.charAt(i))),
						10, Graphics.BOTTOM | Graphics.LEFT);
				break;

			case 40:
				drawDigit(g, imgNombre,
						x + i * widthNbr + limiter - tempNbr.length() * (widthNbr + spaceCar) + spaceCar, y,
						Integer.parseInt(String.valueOf(tempNbr.charAt(i))),
						10, Graphics.BOTTOM | Graphics.LEFT);
				break;
			}

			// Digit i ends up i*spaceCar further right than its bare column position.
			limiter += spaceCar;
		}
	}
}
