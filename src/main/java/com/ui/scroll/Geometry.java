/*
 * Integer geometry helpers. lineCoordinates lists the pixels of a segment by stepping along its
 * longer axis with an error counter, and two tests compare axis-aligned rectangles given as x, y,
 * width and height.
 */
package com.ui.scroll;

public final class Geometry {
	/**
	 * Returns max(|dx|, |dy|) + 1 points ordered from (x0, y0) to (x1, y1), filling from the end
	 * when the endpoints were swapped. For example, (0,0) to (4,2) gives (0,0), (1,0), (2,1),
	 * (3,1), (4,2). Equal endpoints give one point. Values are cast to short.
	 */
	public static short[][] lineCoordinates(int x0, int y0, int x1, int y1) {
		int deltaX = x1 - x0;
		int deltaY = y1 - y0;
		short[][] pixelCollection;
		boolean reversed = false;

		if (Math.abs(deltaY) < Math.abs(deltaX)) {
			if (deltaX < 0) {
				int temp = x0;
				x0 = x1;
				x1 = temp;
				temp = y0;
				y0 = y1;
				y1 = temp;
				deltaX = -deltaX;
				deltaY = -deltaY;
				reversed = true;
			}

			final int sign = deltaY < 0 ? -1 : 1;
			int deltaYPos = Math.abs(deltaY);
			int deltaXPos = deltaX; // Already positive
			int half = deltaXPos >> 1;
			int error = 0;
			int y = y0;
			int x = x0;
			pixelCollection = new short[deltaXPos + 1][2];

			for (int i = 0; i < deltaXPos; ++i) {
				if (reversed) {
					pixelCollection[deltaXPos - i][0] = (short) x;
					pixelCollection[deltaXPos - i][1] = (short) y;
				}
				else {
					pixelCollection[i][0] = (short) x;
					pixelCollection[i][1] = (short) y;
				}
				++x;
				error += deltaYPos;
				// The minor coordinate steps once the summed minor distance passes half the major
				// distance.
				if (error > half) {
					error -= deltaXPos;
					y += sign;
				}
			}

		}
		else {
			if (deltaY < 0) {
				int temp = x0;
				x0 = x1;
				x1 = temp;
				temp = y0;
				y0 = y1;
				y1 = temp;
				deltaX = -deltaX;
				deltaY = -deltaY;
				reversed = true;
			}

			final int sign = deltaX < 0 ? -1 : 1;
			int deltaYPos = deltaY; // Already positive
			int deltaXPos = Math.abs(deltaX);
			int half = deltaYPos >> 1;
			int error = 0;
			int y = y0;
			int x = x0;
			pixelCollection = new short[deltaYPos + 1][2];

			for (int i = 0; i < deltaYPos; ++i) {
				if (reversed) {
					pixelCollection[deltaYPos - i][0] = (short) x;
					pixelCollection[deltaYPos - i][1] = (short) y;
				}
				else {
					pixelCollection[i][0] = (short) x;
					pixelCollection[i][1] = (short) y;
				}
				++y;
				error += deltaXPos;
				if (error > half) {
					error -= deltaYPos;
					x += sign;
				}
			}
		}

		if (reversed) {
			pixelCollection[0][0] = (short) x1;
			pixelCollection[0][1] = (short) y1;
		}
		else {
			// The loop stops one point short, so the exact endpoint is written here.
			pixelCollection[pixelCollection.length - 1][0] = (short) x1;
			pixelCollection[pixelCollection.length - 1][1] = (short) y1;
		}
		return pixelCollection;
	}

	/**
	 * Edges that only touch count as overlapping; for example, x2 equal to x1 + w1 returns true.
	 */
	public static boolean rectsOverlap(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
		if ((y2 + h2 < y1) || (y2 > y1 + h1)) {
			return false;
		}
		if ((x2 + w2 < x1) || (x2 > x1 + w1)) {
			return false;
		}
		return true;
	}

	/**
	 * True when the second rectangle lies wholly inside the first, with shared edges allowed.
	 */
	public static boolean rectContains(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
		if (y2 < y1 || y2 + h2 > y1 + h1) {
			return false;
		}
		if (x2 < x1 || x2 + w2 > x1 + w1) {
			return false;
		}
		return true;
	}
}
