/*
 * Holds process-wide state shared by the engine and screens: the back-buffer size, the start time
 * of the current frame, shared UI helper objects, and small helpers for random numbers and for
 * clearing the buffer.
 */
package com.game.core;

import com.ui.scroll.Marker;
import com.ui.scroll.BitmapFont;
import com.ui.scroll.Geometry;
import com.ui.scroll.ImageLoader;
import com.ui.scroll.ScrollText;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

public final class GameUtils {
   public static boolean fullScreen = true;
   public static int width;
   public static int height;
   public static long time;
   public static Marker marker = new Marker();
   public static Geometry geometry = new Geometry();
   public static ImageLoader imageLoader = new ImageLoader();
   public static ScrollText textBox = new ScrollText();
   public static BitmapFont font = new BitmapFont();
   public static boolean paused = false;
   private static Random random = new Random();

   /**
    * Called by the canvas constructor with the back-buffer size, which clearScreen then fills.
    */
   public static void setSize(int newWidth, int newHeight) {
      width = newWidth;
      height = newHeight;
   }

   public static void log(String message) {
   }

   public static int randomRange(int from, int to) {
      // Returns 0 when the bounds are equal; otherwise it adds to from a remainder below the gap,
      // so from 2 and to 5 give 2, 3 or 4.
      return Math.abs(from - to) == 0?0:Math.abs(random.nextInt()) % Math.abs(to - from) + from;
   }

   public static int randomInt(int bound) {
      // A bound of 0 throws ArithmeticException from the remainder.
      return Math.abs(random.nextInt()) % bound;
   }

   public static void clearScreen(Graphics graphics) {
      graphics.setColor(0, 0, 0);
      graphics.setClip(0, 0, width, height);
      graphics.fillRect(0, 0, width, height);
   }
}
