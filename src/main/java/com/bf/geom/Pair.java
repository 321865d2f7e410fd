/*
 * Holds two ints in an array; getCoords returns that same array, not a copy.
 */
package com.bf.geom;

public final class Pair {
    private int[] coords = new int[2];

    public Pair(int a, int b) {
        this.coords[0] = a;
        this.coords[1] = b;
    }

    public final int[] getCoords() {
        return this.coords;
    }
}
