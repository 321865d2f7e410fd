/*
 * Owns an off-screen image that screens draw into, and copies that image to the display when
 * painted. The constructor sizes the buffer from the engine's screen mode and configured canvas
 * size, then publishes the size to GameUtils. Depending on the mode, paint places the buffer at
 * the origin, centers it, or stretches it over the whole display. Key presses and releases go to
 * the engine's key mapping, while pointer presses and show or hide notices go to the current
 * screen.
 */
package com.game.core.engine;

import com.game.core.GameUtils;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class GameCanvas extends Canvas {
   private Image backBuffer;
   private Graphics bufferGraphics;
   private GameEngine engine;
   private int bufferWidth;
   private int bufferHeight;

   GameCanvas(GameEngine engine) {
      this.engine = engine;
      this.setFullScreenMode(true);
      this.repaint();
      // Mode 0 makes the buffer at least as big as both the display and the configured size; modes
      // 1 and 2 use the configured size exactly.
      switch(GameEngine.screenModeOf(engine)) {
         case 0:
            this.bufferWidth = this.getWidth();
            this.bufferHeight = this.getHeight();
            if(this.bufferWidth < GameEngine.canvasWidthOf(engine)) {
               this.bufferWidth = GameEngine.canvasWidthOf(engine);
            }

            if(this.bufferHeight < GameEngine.canvasHeightOf(engine)) {
               this.bufferHeight = GameEngine.canvasHeightOf(engine);
            }
            break;
         case 1:
         case 2:
            this.bufferWidth = GameEngine.canvasWidthOf(engine);
            this.bufferHeight = GameEngine.canvasHeightOf(engine);
            break;
      }

      this.backBuffer = Image.createImage(this.bufferWidth, this.bufferHeight);
      // Publishing the size lets GameUtils.clearScreen cover the whole buffer.
      GameUtils.setSize(this.bufferWidth, this.bufferHeight);
      this.bufferGraphics = this.backBuffer.getGraphics();
      this.bufferGraphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
   }

   protected final void paint(Graphics graphics) {
      if(this.backBuffer != null) {
         // Clearing the whole display to black first fills any border left around a buffer that is
         // smaller than the screen.
         graphics.setColor(0, 0, 0);
         graphics.fillRect(0, 0, GameEngine.canvasOf(this.engine).getWidth(), GameEngine.canvasOf(this.engine).getHeight());
         switch(GameEngine.screenModeOf(this.engine)) {
            case 0:
               graphics.drawImage(this.backBuffer, GameEngine.offsetXOf(this.engine), GameEngine.offsetYOf(this.engine), 0);
               return;
            case 1:
               // Centers the buffer; the engine offsets are always 0, so a 176-wide buffer on a
               // 240-wide display lands at x 32.
               graphics.drawImage(this.backBuffer, (GameEngine.canvasOf(this.engine).getWidth() - this.backBuffer.getWidth()) / 2 + GameEngine.offsetXOf(this.engine), (GameEngine.canvasOf(this.engine).getHeight() - this.backBuffer.getHeight()) / 2 + GameEngine.offsetYOf(this.engine), 0);
               return;
            case 2:
               // Stretch the back buffer to the whole display.
               Image source = this.backBuffer;
               int screenWidth = GameEngine.canvasOf(this.engine).getWidth();
               int screenHeight = GameEngine.canvasOf(this.engine).getHeight();
               int sourceWidth = source.getWidth();
               int sourceHeight = source.getHeight();
               int[] sourcePixels = new int[sourceWidth * sourceHeight];
               source.getRGB(sourcePixels, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
               // Source row for every screen row and source column for every screen column.
               int[] rowMap = new int[screenHeight];
               int[] columnMap = new int[screenWidth];
               int sourceIndex = 0;
               int targetIndex = 0;
               int sourceError = 0;
               int targetError = 0;
               // The maps are built with an error accumulator, as in line drawing. Over
               // max(source, screen)+1 steps, each side adds its own size to its error and
               // advances its index whenever that error passes the step count. For 2 source rows
               // and 4 screen rows, steps is 4 and rowMap ends as 0, 0, 1, 1.
               int steps = sourceHeight > screenHeight?sourceHeight:screenHeight;

               int step;
               for(step = 0; step <= steps; ++step) {
                  rowMap[targetIndex] = sourceIndex;
                  sourceError += sourceHeight;
                  targetError += screenHeight;
                  if(sourceError > steps) {
                     sourceError -= steps;
                     ++sourceIndex;
                  }

                  if(targetError > steps) {
                     targetError -= steps;
                     ++targetIndex;
                  }
               }

               sourceIndex = 0;
               targetIndex = 0;
               sourceError = 0;
               targetError = 0;
               // Repeats the same walk along the width to fill columnMap.
               steps = sourceWidth > screenWidth?sourceWidth:screenWidth;

               for(step = 0; step <= steps; ++step) {
                  columnMap[targetIndex] = sourceIndex;
                  sourceError += sourceWidth;
                  targetError += screenWidth;
                  if(sourceError > steps) {
                     sourceError -= steps;
                     ++sourceIndex;
                  }

                  if(targetError > steps) {
                     targetError -= steps;
                     ++targetIndex;
                  }
               }

               int[] scaledPixels = new int[screenWidth * screenHeight];
               int rowStart = 0;
               int sourceRowStart = 0;
               // Starting at -1 forces the first output row to be sampled, so the copy branch
               // always has a filled row above it.
               int previousRow = -1;

               for(int y = 0; y < screenHeight; ++y) {
                  if(previousRow != rowMap[y]) {
                     sourceRowStart = rowMap[y] * sourceWidth;

                     for(int x = 0; x < screenWidth; ++x) {
                        scaledPixels[rowStart + x] = sourcePixels[sourceRowStart + columnMap[x]];
                     }
                  } else {
                     // Same source row as the line above: copy it.
                     System.arraycopy(scaledPixels, rowStart - screenWidth, scaledPixels, rowStart, screenWidth);
                  }

                  previousRow = rowMap[y];
                  rowStart += screenWidth;
               }

               // Passing true for processAlpha keeps the buffer's alpha channel in the scaled
               // image.
               Image scaled = Image.createRGBImage(scaledPixels, screenWidth, screenHeight, true);
               graphics.drawImage(scaled, GameEngine.offsetXOf(this.engine), GameEngine.offsetYOf(this.engine), 0);
            default:
         }
      }

   }

   /**
    * All screen drawing goes into this buffer Graphics; nothing reaches the display until paint
    * copies the buffer.
    */
   public final Graphics getBufferGraphics() {
      return this.bufferGraphics;
   }

   protected final void keyRepeated(int keyCode) {
      super.keyRepeated(keyCode);
   }

   protected final void keyPressed(int keyCode) {
      // Device key codes are translated into the engine's key bits for the configured platform.
      GameEngine.pressMapped(this.engine, keyCode);
   }

   protected final void keyReleased(int keyCode) {
      GameEngine.releaseMapped(this.engine, keyCode);
   }

   protected final void pointerDragged(int x, int y) {
   }

   protected final void pointerPressed(int x, int y) {
      // Pointer presses go straight to the current screen's handler in canvas coordinates, not
      // adjusted for where the buffer is placed.
      GameEngine.screenOf(this.engine).onPointerPressed(x, y);
   }

   protected final void pointerReleased(int x, int y) {
   }

   protected final void hideNotify() {
      // Losing visibility drops all key state through the screen, so keys held at that moment do
      // not stay down.
      GameEngine.hideScreen(this.engine);
   }

   protected final void showNotify() {
      GameEngine.showScreen(this.engine);
   }
}
