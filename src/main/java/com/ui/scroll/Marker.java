/*
 * Declares an empty public class with no fields or methods.
 */
package com.ui.scroll;

public final class Marker {}
