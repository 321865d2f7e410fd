/*
 * Base for game screens. Subclasses supply update, tick and paintView. render runs once per loop
 * pass and on show: it sets up the view geometry, clears the buffer, calls paintView and pushes
 * the buffer to the display.
 */
package com.game.core.engine;

import com.game.core.GameUtils;

import javax.microedition.lcdui.Graphics;

public abstract class GameScreen {
   public static int viewWidth;
   public static int viewHeight;
   /**
    * Read once when this class is initialized, so configure must have run by then.
    */
   public static int baseWidth = GameEngine.instance.getCanvasWidth();
   public static int baseHeight = GameEngine.instance.getCanvasHeight();
   public static int offsetX;
   public static int offsetY;

   public static void sendKeys(int keys) {
      GameEngine.instance.pressKeys(keys);
   }

   public void show() {
      GameEngine.instance.setScreen(this);
      this.render();
   }

   public abstract void update();

   public abstract void tick();

   public final void render() {
      Graphics graphics = GameEngine.instance.getGraphics();
      switch(GameEngine.instance.getScreenMode()) {
         case 0:
            viewWidth = GameEngine.instance.getDisplayWidth();
            viewHeight = GameEngine.instance.getDisplayHeight();
            // Centers the configured area in the display-sized view, so a 240×320 display with a
            // 176×208 base gives offsets 32 and 56.
            offsetX = (viewWidth - baseWidth) / 2;
            offsetY = (viewHeight - baseHeight) / 2;
            break;
         case 1:
         case 2:
            viewWidth = baseWidth;
            viewHeight = baseHeight;
            offsetX = 0;
            offsetY = 0;
            break;
      }

      GameUtils.clearScreen(graphics);
      this.paintView(graphics);
      GameEngine.instance.repaintCanvas();
   }

   public abstract void paintView(Graphics graphics);

   public static boolean consumeKey(int keys) {
      // Any matching press clears all pending presses, as takePressed does.
      return GameEngine.instance.takePressed(keys);
   }

   protected void onPointerPressed(int x, int y) {
   }

   public void clearKeys() {
      GameEngine.instance.clearKeys();
   }

   public void onResume() {
   }
}
