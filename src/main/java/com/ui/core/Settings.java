/*
 * A static image flag, false by default, and a log method that does nothing.
 */
package com.ui.core;

public final class Settings {
   public static boolean useRgbImages = false;

   public static void log(String message) {
   }
}
