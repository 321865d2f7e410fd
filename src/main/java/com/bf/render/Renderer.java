/*
 * Draws screen effects and UI chrome: a full-screen flash, a dialog bubble that grows in and
 * closes after a timed delay, framed panels, anchored button labels and a lucky-item box, plus
 * off-screen tests with a margin. The flash and bubble keep their state in the Renderer reached
 * through INSTANCE, which every constructor call replaces. startFlash or showDialog arms an
 * effect, and drawFlash or drawBubble must then run each frame to draw it, advance it against
 * GameUtils.time and end it. The static helpers keep no state except labelArea, which drawLabel
 * sets; area and textArea compute the same kind of box for touch tests.
 */
package com.bf.render;

import com.game.core.GameUtils;
import com.game.core.engine.GameScreen;
import com.game.engine.util.image.ImageCache;
import com.bf.config.GamePreConfig;
import com.ui.scroll.ImageLoader;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Renderer {
  public static Renderer INSTANCE = new Renderer();
  
  /**
   * A position up to this far outside the view still counts as inside. vMargin does the same
   * vertically.
   */
  private int hMargin = 50;
  
  private int vMargin = 30;
  
  private boolean flashing = false;
  
  private int frameDelay = 20;
  
  private long lastFrameTime = 0L;
  
  private int frameIndex;
  
  /**
   * Each entry is one flash frame: -1 fills the view black, and any other value is passed to
   * tileBackground as its layer count.
   */
  private int[] flashSequence = new int[] { 1, -1, 1 };
  
  private int tileColumns;
  
  private int tileRows;
  
  private int[] savedClip = new int[4];
  
  private int imageWidth;
  
  private int imageHeight;
  
  private int dialogDuration = 1500;
  
  private long dialogStart = 0L;
  
  private boolean dialogActive;
  
  private String dialogText = "";
  
  private int dialogCursor = 0;
  
  private long lastTick;
  
  /**
   * One row per grow-in step, giving the horizontal and then the vertical inset of the bubble.
   * Each inset is removed from both sides, and the last row has none.
   */
  private int[][] bubbleInsets = new int[][] { { 50, 10 }, { 30, 6 }, { 10, 2 }, { 0, 0 } };
  
  private int bubbleStep;
  
  // the box the last drawLabel drew, for the screens' touch areas
  public static int[] labelArea = new int[4];
  
  public Renderer() {
    INSTANCE = this;
  }
  
  /**
   * With viewWidth 240, targets from -50 to 290 count as inside, bounds included, while 291 or -51
   * are outside.
   */
  public final boolean isOutsideX(int target) {
    if (GameScreen.viewWidth + this.hMargin < target || target < -this.hMargin)
      return true; 
    return false;
  }
  
  public final boolean isOutsideY(int target) {
    if (GameScreen.viewHeight + this.vMargin < target || target < -this.vMargin)
      return true; 
    return false;
  }
  
  public final void drawFlash(Graphics g) {
    if (this.flashing) {
      g.setClip(0, 0, GameScreen.viewWidth, GameScreen.viewHeight);
      if (this.flashSequence[this.frameIndex] == -1) {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, GameScreen.viewWidth, GameScreen.viewHeight);
      } else {
        tileBackground(g, this.flashSequence[this.frameIndex], 0, 0, GameScreen.viewWidth, GameScreen.viewHeight);
      } 
      // The frame advances only once frameDelay of GameUtils.time has passed since the last step.
      // startFlash leaves lastFrameTime unchanged, so the first step can come on the first draw.
      // After the last entry the flash resets and turns itself off.
      if (GameUtils.time - this.lastFrameTime >= this.frameDelay) {
        this.lastFrameTime = GameUtils.time;
        this.frameIndex++;
        if (this.frameIndex >= this.flashSequence.length) {
          this.frameIndex = 0;
          this.flashing = false;
        } 
      } 
    } 
  }
  
  public final void startFlash() {
    this.flashing = true;
    this.frameIndex = 0;
  }
  
  // Tiles the image over the area, layers times over; tiling always starts at the left edge, x is not used.
  public final void tileBackground(Graphics g, int layers, int x, int y, int width, int height) {
    int i = 0;
    while (i < layers) {
      Image image = ImageCache.images[31];
      this.savedClip[0] = g.getClipX();
      this.savedClip[1] = g.getClipY();
      this.savedClip[2] = g.getClipWidth();
      this.savedClip[3] = g.getClipHeight();
      // The caller's clip is saved here and restored after the loops. The tiling clip always
      // starts at x 0.
      g.setClip(0, y, width, height);
      this.imageWidth = image.getWidth();
      this.imageHeight = image.getHeight();
      this.tileColumns = width / this.imageWidth;
      this.tileRows = height / this.imageHeight;
      // Counts round up so a partial tile covers the remainder: width 240 with a 100-wide image
      // gives 2 columns, plus 1 for the 40 left over. A zero-width or zero-height image would make
      // these divisions throw.
      if (width % this.imageWidth != 0)
        this.tileColumns++; 
      if (height % this.imageHeight != 0)
        this.tileRows++; 
      for (int j = 0; j < this.tileRows; j++) {
        for (int k = 0; k < this.tileColumns; k++)
          ImageLoader.drawImage(g, image, k * this.imageWidth, y + j * this.imageHeight, 20); 
      } 
      g.setClip(this.savedClip[0], this.savedClip[1], this.savedClip[2], this.savedClip[3]);
      i++;
    } 
  }
  
  public final void drawBubble(Graphics g) {
    if (this.dialogActive) {
      int offset = 0;
      // While growing, bubbleStep rises by one per call, because the time test passes whenever
      // time has not fallen behind lastTick, and the text is pushed down by a full view height.
      // The step is raised before the box is measured, so the first call after showDialog uses row
      // 1 (30, 6).
      if (this.bubbleStep < this.bubbleInsets.length - 1) {
        if (GameUtils.time - this.lastTick >= 0L) {
          this.lastTick = GameUtils.time;
          this.bubbleStep++;
        } 
        offset = GameScreen.viewHeight;
      } 
      Image image = ImageCache.images[85];
      int x = GameScreen.offsetX + 10 + this.bubbleInsets[this.bubbleStep][0];
      int y = GameScreen.offsetY + 120 + this.bubbleInsets[this.bubbleStep][1];
      // Width loses twice the horizontal inset: row 1 gives 220 - 60 = 160 at offsetX + 40, and
      // the last row gives the full 220 at offsetX + 10. Height is line height times one more than
      // element 3 of getPageInfo(4), minus twice the vertical inset.
      int bubbleWidth = 220 - (this.bubbleInsets[this.bubbleStep][0] << 1);
      int bubbleHeight = GameUtils.font.getLineHeight(g) * (GameUtils.textBox.getPageInfo(4)[3] + 1) - (this.bubbleInsets[this.bubbleStep][1] << 1);
      int shadowOffset = 0;
      int bubbleImageWidth = image.getWidth();
      int bubbleImageHeight = image.getHeight();
      g.setColor(Palette.navy[0], Palette.navy[1], Palette.navy[2]);
      // The round fill sits half a corner image inside the box edges. The four corner copies are
      // mirrored or rotated to face outward, using anchors 20, 24, 36 and 40, which are TOP|LEFT,
      // TOP|RIGHT, BOTTOM|LEFT and BOTTOM|RIGHT.
      g.fillRoundRect(x + bubbleImageWidth / 2 - 1, y + bubbleImageHeight / 2 - 1, bubbleWidth - bubbleImageWidth + 2, bubbleHeight - bubbleImageHeight + 2, bubbleImageWidth, bubbleImageHeight);
      ImageLoader.drawImage(g, image, x + 2, y + 2, 20);
      ImageLoader.drawTransformed(g, image, x + bubbleWidth - 2, y + 2, 24, Sprite.TRANS_MIRROR);
      ImageLoader.drawTransformed(g, image, x + 2, y + bubbleHeight - 2, 36, Sprite.TRANS_MIRROR_ROT180);
      ImageLoader.drawTransformed(g, image, x + bubbleWidth - 2, y + bubbleHeight - 2, 40, Sprite.TRANS_ROT180);
      // One ring of edge lines is drawn per shade, each ring one pixel further in than the last.
      for (int i = 0; i < Palette.shades.length; i++) {
        g.setColor(Palette.shades[i][0], Palette.shades[i][1], Palette.shades[i][2]);
        g.drawLine(x + i + shadowOffset, y + bubbleImageHeight, x + i + shadowOffset, y + bubbleHeight - bubbleImageHeight);
        g.drawLine(x + bubbleImageWidth, y + i + shadowOffset, x + bubbleWidth - bubbleImageWidth, y + i + shadowOffset);
        g.drawLine(x + bubbleWidth - i - 1 - shadowOffset, y + bubbleImageHeight, x + bubbleWidth - i - 1 - shadowOffset, y + bubbleHeight - bubbleImageHeight);
        g.drawLine(x + bubbleImageWidth, y + bubbleHeight - i - 1 - shadowOffset, x + bubbleWidth - bubbleImageWidth, y + bubbleHeight - i - 1 - shadowOffset);
      } 
      GameUtils.textBox.drawPagedColored(g, this.dialogText, GameScreen.offsetX + 10, GameScreen.offsetY + 120 + offset + GameUtils.font.getLineHeight(g) / 2, 220, GameUtils.font.getLineHeight(g) * 5, Palette.green, Palette.olive, 1, 4);
      if (GameUtils.time - this.dialogStart >= this.dialogDuration) {
        this.dialogActive = false;
        this.dialogText = "";
      } 
    } 
  }
  
  public final void showDialog(String text) {
    // Empty text is ignored and leaves any open dialog running, and null throws from equals.
    // Duration is 1500 below 10 characters, plus 50 per character beyond 10, so 30 characters give
    // 1500 + 20 * 50 = 2500.
    if (!text.equals("")) {
      this.dialogActive = true;
      this.dialogText = text;
      this.dialogStart = GameUtils.time;
      if (this.dialogText.length() < 10) {
        this.dialogDuration = 1500;
      } else {
        this.dialogDuration = 1500 + (this.dialogText.length() - 10) * 50;
      } 
      this.bubbleStep = 0;
    } 
  }
  
  public static void drawPanel(Graphics g) {
    g.setColor(255, 249, 224);
    g.fillRect(GameScreen.offsetX, GameScreen.offsetY, GameScreen.baseWidth, GameScreen.baseHeight);
    g.setColor(196, 235, 236);
    int i;
    // Six nested outlines, each one pixel further in, form a 6-pixel frame.
    for (i = 0; i <= 5; i++)
      g.drawRect(GameScreen.offsetX + i, GameScreen.offsetY + i, GameScreen.baseWidth - (i << 1), GameScreen.baseHeight - (i << 1)); 
  }
  
  public static void drawLabel(Graphics g, int index, int x, int y, int anchor) {
    String text = UiText.buttonLabels[index];
    int textWidth = GameUtils.font.getStringWidth(g, text);
    int textHeight = GameUtils.font.getLineHeight(g);
    // Converts the anchor to a top-left position by hand. Any anchor not listed, such as TOP |
    // LEFT, leaves x and y unchanged.
    switch (anchor) {
      case Graphics.BOTTOM | Graphics.HCENTER:
        x -= textWidth / 2;
        y -= textHeight;
        break;
      case Graphics.BOTTOM | Graphics.LEFT:
        y -= textHeight;
        break;
      case Graphics.BOTTOM | Graphics.RIGHT:
        x -= textWidth;
        y -= textHeight;
        break;
      case Graphics.TOP | Graphics.HCENTER:
        x -= textWidth / 2;
        break;
      case Graphics.TOP | Graphics.RIGHT:
        x -= textWidth;
        break;
      case Graphics.VCENTER | Graphics.LEFT:
        y -= textHeight / 2;
        break;
      case Graphics.VCENTER | Graphics.RIGHT:
        x -= textWidth;
        y -= textHeight / 2;
        break;
      case Graphics.HCENTER | Graphics.VCENTER:
        x -= textWidth / 2;
        y -= textHeight / 2;
        break;
    } 
    g.setColor(250, 214, 71);
    // The box reaches 4 pixels left of and 3 above the text, but only 2 right and 1 below.
    // labelArea gets a new array, so arrays read earlier keep the old box.
    g.fillRect(x - 4, y - 3, textWidth + 6, textHeight + 4);
    g.setColor(89, 46, 2);
    g.drawRect(x - 4, y - 3, textWidth + 6, textHeight + 4);
    GameUtils.font.drawOutlined(g, UiText.buttonLabels[index], x, y, Graphics.LEFT | Graphics.TOP, Palette.white, Palette.darkGray);
    labelArea = new int[] { x - 4, y - 3, textWidth + 6, textHeight + 4 };
  }
  
  // the touch area (x, y, w, h as Geometry.rectsOverlap takes it) of a w x h control drawn at x, y with this anchor
  public static int[] area(int x, int y, int w, int h, int anchor) {
    // Example: x 120, y 300 and a 60 x 20 control with BOTTOM | HCENTER give {90, 280, 60, 20}.
    // RIGHT is checked before HCENTER, and BOTTOM before VCENTER.
    return new int[] { x - ((anchor & Graphics.RIGHT) != 0 ? w : (anchor & Graphics.HCENTER) != 0 ? w / 2 : 0), y - ((anchor & Graphics.BOTTOM) != 0 ? h : (anchor & Graphics.VCENTER) != 0 ? h / 2 : 0), w, h };
  }
  
  public static int[] textArea(Graphics g, String text, int x, int y, int anchor) {
    return area(x, y, GameUtils.font.getStringWidth(g, text), GameUtils.font.getLineHeight(g), anchor);
  }
  
  public static void drawLuckyBox(Graphics g, int cx, int cy) {
    // The 160 x 120 box is centred on cx, cy. The title and the count line, with "[A]" replaced by
    // element 1 of getItemCounts(), are bottom-anchored 30 above and 30 below the centre. Two
    // labels sit 5 above the box bottom and 10 in from each side.
    int boxX = cx - 80;
    int boxY = cy - 60;
    g.setColor(255, 249, 224);
    g.fillRect(boxX, boxY, 160, 120);
    g.setColor(196, 235, 236);
    int i;
    for (i = 0; i <= 3; i++)
      g.drawRect(boxX + i, boxY + i, 160 - (i << 1), 120 - (i << 1)); 
    GameUtils.font.drawOutlined(g, UiText.luckyItemLabels[0], cx, cy - 30, Graphics.BOTTOM | Graphics.HCENTER, Palette.white, Palette.darkGray);
    GameUtils.font.drawOutlined(g, GameUtils.textBox.replace(UiText.luckyItemLabels[1], "[A]", GamePreConfig.getInstance().getItemCounts()[1] + ""), cx, cy + 30, Graphics.BOTTOM | Graphics.HCENTER, Palette.white, Palette.darkGray);
    GameUtils.font.drawOutlined(g, UiText.luckyItemLabels[2], cx - 70, cy + 55, Graphics.BOTTOM | Graphics.LEFT, Palette.white, Palette.darkGray);
    GameUtils.font.drawOutlined(g, UiText.luckyItemLabels[3], cx + 70, cy + 55, Graphics.BOTTOM | Graphics.RIGHT, Palette.white, Palette.darkGray);
  }
}
