/*
 * Draws and advances one short-lived animated effect, and removes it from the game screen's
 * effects vector once it has finished. Each call to draw renders the current frame and then, only
 * when isDue reports that interval milliseconds of GameUtils.time have passed, moves the effect
 * and steps its frame. Kinds 0 and 1 play a fixed frame list while drifting left at three times
 * the scroll speed, with a random transform picked on every draw. Kind 9 follows a randomized
 * velocity and cycles three tiles until it leaves the padded view. Any other kind draws nothing
 * and never removes itself.
 */
package com.bf.effect;

import com.game.core.GameUtils;
import com.game.core.engine.GameScreen;
import com.game.engine.util.image.ImageCache;
import com.ui.scroll.Geometry;
import com.ui.scroll.ImageLoader;
import com.bf.midlet.BF_MIDlet;

import javax.microedition.lcdui.Graphics;

public final class Effect
{
  /**
   * Selects the branch in draw; only 0, 1 and 9 have behaviour.
   */
  private int kind;
  private int[] pos = new int[2];
  private int interval = 20;
  private long lastTick;
  private boolean firstFrame = true;
  private int[] transforms = { 2, 1, 4, 7, 0, 3, 6, 5 };

  private int[] frames = { 0, 1, 0, 1, 0, 1 };
  private int frameIndex;

  private int[] hitFrames = { 0, 1, 1, 2 };
  private int hitFrameIndex;

  private int velX = -3;
  private int velY = -6;

  private int step;
  private int stepCount = 3;

  public Effect(int kind, int x, int y)
  {
    this.kind = kind;
    this.pos[0] = x;
    this.pos[1] = y;
  }

  public final void draw(Graphics graphics) {
    switch (this.kind) {
    case 0:
      ImageLoader.drawTileRow(graphics, ImageCache.images[166], this.pos[0], this.pos[1], this.frames[this.frameIndex], 2, 3, this.transforms[GameUtils.randomInt(this.transforms.length)]);

      if (isDue(this.interval)) {
        this.frameIndex += 1;

        this.pos[0] -= BF_MIDlet.instance.gameScreen.getScrollSpeed() * 3;

        // With six frames, the sixth tick makes frameIndex 6; clamping it back to 5 keeps the
        // array index valid if draw runs again before removal takes effect.
        if (this.frameIndex >= this.frames.length) {
          this.frameIndex = (this.frames.length - 1);
          BF_MIDlet.instance.gameScreen.effects.removeElement(this);
        }
      }

      break;
    case 1:
      ImageLoader.drawTileRow(graphics, ImageCache.images[167], this.pos[0], this.pos[1], this.hitFrames[this.hitFrameIndex], 3, 3, this.transforms[GameUtils.randomInt(this.transforms.length)]);

      if (isDue(this.interval)) {
        this.hitFrameIndex += 1;

        this.pos[0] -= BF_MIDlet.instance.gameScreen.getScrollSpeed() * 3;

        if (this.hitFrameIndex >= this.hitFrames.length) {
          this.hitFrameIndex = (this.hitFrames.length - 1);
          BF_MIDlet.instance.gameScreen.effects.removeElement(this);
        }
      }

      break;
    case 9:
      // Runs once, because firstFrame is cleared after the switch. A random amount i makes velX
      // more negative and velY less negative by the same step, e.g. i = 2 gives (-5, -4).
      if (this.firstFrame) {
        int i = GameUtils.randomInt(3);
        this.velX -= i;
        this.velY += i;
      }

      GameUtils.imageLoader.drawTiles(graphics, ImageCache.images[209], this.pos[0], this.pos[1], this.step, this.stepCount, 3);

      if (isDue(this.interval)) {
        this.pos[0] += this.velX;
        this.pos[1] += this.velY;

        // remove once the effect leaves the screen plus a 50 pixel margin
        if (!Geometry.rectContains(-50, -50, GameScreen.viewWidth + 100, GameScreen.viewHeight + 100, this.pos[0], this.pos[1], 1, 1)) {
          BF_MIDlet.instance.gameScreen.effects.removeElement(this);
        }

        // Cycles step through 0, 1, 2 as the tile index.
        this.step += 1;
        if (this.step >= 3)
          this.step = 0;
      }
    }

    if (this.firstFrame)
      this.firstFrame = false;
  }

  /**
   * Returns true at most once per delay. lastTick starts at 0, so the first check passes as soon
   * as GameUtils.time reaches the delay.
   */
  private boolean isDue(int delay)
  {
    if (GameUtils.time - this.lastTick >= delay) {
      this.lastTick = GameUtils.time;
      return true; }
    return false;
  }
}
