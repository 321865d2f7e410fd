/*
 * Runs the game through one shared instance that holds the configuration, the canvas, the current
 * screen and the key state as bit masks. It starts an update thread and a render thread. Setup
 * goes configure, then createCanvas, then start: the canvas reads the configured size and mode,
 * and setScreen needs the Display obtained in start. The canvas reports key events, which are
 * mapped to bits and ORed into the held and pressed masks. Each update pass lets the screen
 * update, clears the one-frame masks, then ticks and renders. Static accessors give the canvas and
 * the screens package access to private fields.
 */
package com.game.core.engine;

import com.game.core.GameUtils;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class GameEngine {
   public int platform = -1;
   private int frameTime = 50;
   /**
    * The private constructor also assigns this field, so it refers to the one engine created here.
    */
   public static GameEngine instance = new GameEngine();
   /**
    * Key state is kept as bit masks of mapKey values: pressedKeys holds keys pressed since the
    * last update, heldKeys holds keys currently down, and releasedKeys holds keys released since
    * the last update.
    */
   private int pressedKeys;
   private int heldKeys;
   private int releasedKeys;
   private GameCanvas canvas;
   private Display display;
   private Thread updateThread;
   private Thread renderThread;
   private long updateElapsed;
   private long frameElapsed;
   private GameScreen screen;
   private int backgroundColor = 16777215;
   private long renderStart;
   private long renderElapsed;
   private int canvasWidth;
   private int canvasHeight;
   /**
    * Screen mode 0 sizes the buffer to the display and draws it at the origin, 1 centers a
    * fixed-size buffer, and 2 stretches it to fill the display.
    */
   private int screenMode;
   private int padX = 0;
   private int padY = 0;

   private GameEngine() {
      instance = this;
   }

   /**
    * Must run before createCanvas and before GameScreen is first used, since both read the size
    * and mode right away.
    */
   public final void configure(int width, int height, int platform, boolean fullScreen, int screenMode) {
      this.platform = platform;
      GameUtils.fullScreen = fullScreen;
      this.canvasWidth = width;
      this.canvasHeight = height;
      this.screenMode = screenMode;
   }

   public final void createCanvas() {
      this.canvas = new GameCanvas(this);
   }

   public final void start(MIDlet midlet) {
      this.display = Display.getDisplay(midlet);
      if(this.updateThread == null) {
         this.updateThread = new UpdateThread(this);
         // The null checks make a second start only refresh the Display, without starting more
         // threads.
         this.updateThread.setPriority(Thread.MAX_PRIORITY);
         this.updateThread.start();
      }

      if(this.renderThread == null) {
         this.renderThread = new RenderThread(this);
         this.renderThread.setPriority(Thread.NORM_PRIORITY);
         this.renderThread.start();
      }

   }

   public final void setFrameRate(int rate) {
      // Stores milliseconds per frame, so 20 gives 50, which is the default. A rate of 0 throws
      // ArithmeticException, and rates above 1000 give 0, leaving the loops to sleep their 1 ms
      // minimum.
      this.frameTime = 1000 / rate;
   }

   public final void pressKeys(int keys) {
      // Sets logical key bits directly, bypassing mapKey; ignored while no screen is set.
      if(this.screen != null) {
         this.heldKeys |= keys;
         this.pressedKeys |= keys;
      }
   }

   public final boolean takePressed(int keys) {
      boolean pressed;
      // Any match clears every pressed bit, not only the ones asked for, so after one successful
      // call the rest of that update sees no presses.
      if(pressed = (this.pressedKeys & keys) != 0) {
         this.pressedKeys = 0;
      }

      return pressed;
   }

   public final boolean isHeld(int keys) {
      return (keys & this.heldKeys) != 0;
   }

   // Translates a device key code into the game's key bit for the configured platform.
   private int mapKey(int keyCode) {
      // Each platform has its own table returning one bit per key, or 0 for unknown codes and for
      // unknown platforms such as the default -1. On platforms 0, 1, 2 and 5, codes 48 to 57 are
      // the MIDP digit keys and map to 1 shifted left by the digit, so 50 gives 4. On those
      // platforms 35 and 42, the pound and star keys, map to their own high bits.
      switch(this.platform) {
         case 0:
            switch(keyCode) {
               case -11:
                  return 2097152;
               case -10:
                  return 1048576;
               case -8:
                  return 131072;
               case 48:
                  return 1;
               case 49:
                  return 2;
               case 50:
                  return 4;
               case 51:
                  return 8;
               case 52:
                  return 16;
               case 53:
                  return 32;
               case 54:
                  return 64;
               case 55:
                  return 128;
               case 56:
                  return 256;
               case 57:
                  return 512;
               default:
                  return 0;
               case 1:
                  return 1024;
               case 2:
                  return 4096;
               case 5:
                  return 8192;
               case 6:
                  return 2048;
               case 8:
                  return 16384;
               case 9:
                  return 32768;
               case 10:
                  return 65536;
               case 35:
                  return 524288;
               case 42:
                  return 262144;
            }
         case 1:
            switch(keyCode) {
               case -22:
               case -7:
                  return 65536;
               case -21:
               case -6:
                  return 32768;
               case -11:
                  return 2097152;
               case -10:
                  return 1048576;
               case -8:
                  return 131072;
               case -5:
                  return 16384;
               case -4:
                  return 8192;
               case -3:
                  return 4096;
               case -2:
                  return 2048;
               case -1:
                  return 1024;
               case 35:
                  return 524288;
               case 42:
                  return 262144;
               case 48:
                  return 1;
               case 49:
                  return 2;
               case 50:
                  return 4;
               case 51:
                  return 8;
               case 52:
                  return 16;
               case 53:
                  return 32;
               case 54:
                  return 64;
               case 55:
                  return 128;
               case 56:
                  return 256;
               case 57:
                  return 512;
               default:
                  return 0;
            }
         case 2:
            switch(keyCode) {
               case -11:
                  return 2097152;
               case -10:
                  return 1048576;
               case -8:
                  return 131072;
               case -6:
                  return 2048;
               case -5:
                  return 8192;
               case -2:
                  return 4096;
               case -1:
                  return 1024;
               case 35:
                  return 524288;
               case 42:
                  return 262144;
               case 48:
                  return 1;
               case 49:
                  return 2;
               case 50:
                  return 4;
               case 51:
                  return 8;
               case 52:
                  return 16;
               case 53:
                  return 32;
               case 54:
                  return 64;
               case 55:
                  return 128;
               case 56:
                  return 256;
               case 57:
                  return 512;
               default:
                  // Codes not in the first table are tried against a second one, which gives three
                  // more bits.
                  switch(keyCode) {
                     case -21:
                        return 32768;
                     case -20:
                        return 16384;
                     case -22:
                        return 65536;
                     default:
                        return 0;
                  }
            }
         // This platform sets the low four bits from only four codes, so 42 gives 4 here but
         // 262144 elsewhere.
         case 3:
            switch(keyCode) {
               case -7:
                  return 65536;
               case -6:
                  return 32768;
               case -5:
                  return 16384;
               case -4:
                  return 8192;
               case -3:
                  return 4096;
               case -2:
                  return 2048;
               case -1:
                  return 1024;
               case 35:
                  return 8;
               case 42:
                  return 4;
               case 55:
                  return 1;
               case 57:
                  return 2;
               default:
                  return 0;
            }
         case 4:
            switch(keyCode) {
               case -11:
                  return 2097152;
               case -10:
                  return 1048576;
               case -8:
                  return 131072;
               case -7:
                  return 65536;
               case -6:
                  return 32768;
               case -5:
                  return 16384;
               case -4:
                  return 8192;
               case -3:
                  return 4096;
               case -2:
                  return 2048;
               case -1:
                  return 1024;
               // This table takes character codes instead of digit codes for the low bits, so 114
               // gives 2.
               case 98:
                  return 256;
               case 102:
                  return 16;
               case 103:
                  return 32;
               case 104:
                  return 64;
               case 106:
                  return 524288;
               case 109:
                  return 1;
               case 110:
                  return 512;
               case 114:
                  return 2;
               case 116:
                  return 4;
               case 117:
                  return 262144;
               case 118:
                  return 128;
               case 121:
                  return 8;
               default:
                  return 0;
            }
         case 5:
            switch(keyCode) {
               case -11:
                  return 2097152;
               case -10:
                  return 1048576;
               case -8:
                  return 131072;
               case 1:
                  return 1024;
               case 2:
                  return 4096;
               case 5:
                  return 8192;
               case 6:
                  return 2048;
               case 20:
                  return 16384;
               case 21:
                  return 32768;
               case 22:
                  return 65536;
               case 35:
                  return 524288;
               case 42:
                  return 262144;
               case 48:
                  return 1;
               case 49:
                  return 2;
               case 50:
                  return 4;
               case 51:
                  return 8;
               case 52:
                  return 16;
               case 53:
                  return 32;
               case 54:
                  return 64;
               case 55:
                  return 128;
               case 56:
                  return 256;
               case 57:
                  return 512;
               default:
                  return 0;
            }
         default:
            return 0;
      }
   }

   public final void clearKeys() {
      this.pressedKeys = 0;
      this.heldKeys = 0;
      this.releasedKeys = 0;
   }

   final void setScreen(GameScreen newScreen) {
      // Switching only when the screen changes keeps a repeated show from wiping keys; a new
      // screen starts with no held or pressed keys. The Display set in start must already exist.
      if(this.screen != newScreen) {
         this.screen = newScreen;
         this.display.setCurrent(this.canvas);
         this.heldKeys = 0;
         this.pressedKeys = 0;
      }

   }

   final void repaintCanvas() {
      if(this.canvas != null) {
         this.canvas.getBufferGraphics();
      }

      // serviceRepaints blocks until paint has run, so the buffer is on the display before this
      // returns.
      this.canvas.repaint();
      this.canvas.serviceRepaints();
   }

   public final Graphics getGraphics() {
      return this.canvas.getBufferGraphics();
   }

   public final int getCanvasWidth() {
      return this.canvasWidth;
   }

   public final int getCanvasHeight() {
      return this.canvasHeight;
   }

   public final int getScreenMode() {
      return this.screenMode;
   }

   public final int getDisplayWidth() {
      return this.canvas.getWidth();
   }

   public final int getDisplayHeight() {
      return this.canvas.getHeight();
   }

   static int screenModeOf(GameEngine engine) {
      return engine.screenMode;
   }

   static int canvasWidthOf(GameEngine engine) {
      return engine.canvasWidth;
   }

   static int canvasHeightOf(GameEngine engine) {
      return engine.canvasHeight;
   }

   static GameCanvas canvasOf(GameEngine engine) {
      return engine.canvas;
   }

   static GameScreen screenOf(GameEngine engine) {
      return engine.screen;
   }

   /**
    * Always returns 0, so the canvas draws its buffer without any extra offset.
    */
   static int offsetXOf(GameEngine engine) {
      return 0;
   }

   static int offsetYOf(GameEngine engine) {
      return 0;
   }

   static void pressMapped(GameEngine engine, int key) {
      if(engine.screen != null) {
         // Events that arrive while no screen is set are dropped.
         key = engine.mapKey(key);
         engine.heldKeys |= key;
         engine.pressedKeys |= key;
      }

   }

   static void releaseMapped(GameEngine engine, int key) {
      if(engine.screen != null) {
         // A release clears the held bit and records the key in releasedKeys until the next
         // update.
         engine.heldKeys &= ~engine.mapKey(key);
         key = engine.mapKey(key);
         engine.releasedKeys |= key;
      }

   }

   static void hideScreen(GameEngine engine) {
      if(engine.screen != null) {
         // Key clearing and resume go through the screen, so subclasses can override them.
         engine.screen.clearKeys();
      }

   }

   static void showScreen(GameEngine engine) {
      if(engine.screen != null) {
         engine.screen.onResume();
      }

   }

   static void runUpdateLoop(GameEngine engine) {
      try {
         while(true) {
            // GameUtils.time marks the start of this frame and is the base for the timing below.
            GameUtils.time = System.currentTimeMillis();
            if(engine.screen != null) {
               engine.screen.update();
               // Press and release edges are cleared after update and before tick, so update sees
               // the presses gathered since the last pass and tick sees none.
               engine.pressedKeys = 0;
               engine.releasedKeys = 0;
               engine.screen.tick();
               engine.screen.render();
            }

            engine.updateElapsed = System.currentTimeMillis() - GameUtils.time;
            // Sleeps for the rest of the frame, at least 1 ms: with frameTime 50 and 12 ms of work
            // it sleeps 38, and work over 49 ms still sleeps 1.
            Thread.sleep(Math.max(1L, engine.frameTime - engine.updateElapsed));
            // frameElapsed covers both the work and the sleep.
            engine.frameElapsed = System.currentTimeMillis() - GameUtils.time;
         }
      } catch (Exception exception) {
         exception.printStackTrace();
         engine.repaintCanvas();
      }
   }

   static void runRenderLoop(GameEngine engine) {
      try {
         while(true) {
            // Each pass measures only the span between two clock reads, so it sleeps about one
            // full frameTime.
            engine.renderStart = System.currentTimeMillis();
            engine.renderElapsed = System.currentTimeMillis() - engine.renderStart;
            Thread.sleep(Math.max(1L, engine.frameTime - engine.renderElapsed));
         }
      } catch (Exception exception) {
         exception.printStackTrace();
         engine.repaintCanvas();
      }
   }
}
