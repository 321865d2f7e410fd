/*
 * Holds eight rows of four y values each, every row starting at zero.
 */
package com.bf.render;

public final class SegmentTable {
    public static int[][] layerY = new int[][]{{0, 136, 253, 278}, {0, 114, 255, 264}, {0, 160, 212, 283}, {0, 100, 200, 260}, {0, 194, 256, 263}, {0, 150, 200, 230}, {0, 200, 250, 240}, {0, 180, 240, 269}};
}
