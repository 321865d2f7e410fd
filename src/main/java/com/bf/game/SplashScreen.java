/*
 * Shows the opening splash: a logo page, an optional sound on/off prompt, then a logo animation
 * described by frameTable, before handing over to the menu. The constructor builds the table,
 * prepares the MIDI player and starts a SplashRunner thread. That thread moves the static
 * screenState and frameIndex on a timer, while paintView reads them and draws, loading images
 * lazily and dropping them when their stage is over. update and onPointerPressed take the sound
 * choice, which clears waitingForKey so the runner continues. release frees resources, enters the
 * menu and stores the choice in GameData.
 */
package com.bf.game;

import com.game.core.engine.GameScreen;
import com.game.core.GameUtils;
import com.bf.midlet.BF_MIDlet;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class SplashScreen extends GameScreen {
    /**
     * Fixed at 240 in this code; every layout branch and tap area keys on this value.
     */
    private int screenSize = 240;

    private int canvasWidth;

    private int canvasHeight;

    /**
     * Sound choice from the prompt; updateMusic closes the player when it is false, and release
     * copies it into GameData.musicEnabled.
     */
    private boolean soundOn = false;

    /**
     * Shared with the runner thread, whose frame loop runs while this is true; paintView or the
     * runner clears it to end the animation.
     */
    public boolean running = true;

    /**
     * True when the sound prompt should appear; the constructor clears it when sound is
     * unsupported, so the runner goes straight to the animation.
     */
    public boolean showingIntro = true;

    /**
     * Set by the runner once the prompt is up; a key or a tap clears it, which releases the
     * runner's polling loop.
     */
    public boolean waitingForKey = false;

    /**
     * Non-null only while the prompt image is loaded; onPointerPressed ignores taps otherwise.
     */
    private Image soundAskImage;

    private static final int STATE_INTRO = 0x00;

    static final int STATE_SOUND_PROMPT = 0x01;

    static final int STATE_ANIMATION = 0x02;

    private static final int STATE_COMPLETED = 0x03;

    /**
     * Static and shared with the runner; -1 until the constructor sets STATE_INTRO.
     */
    private static int screenState = -1;

    private Image logoImage = null;

    private Image xinLeftImage = null;

    private Image xinRightImage = null;

    private Image bottomImage = null;

    private Runnable loopTask = new SplashRunner(this);

    private Image mobileImage;

    private Image logoAImage;

    private Image logoBImage;

    /**
     * Only the reference is kept; stopThread nulls it without interrupting the thread.
     */
    private volatile Thread loopThread;

    /**
     * Wall-clock start of the current frame, written and read by the runner; 0 means no frame has
     * started yet.
     */
    long frameStartTime = 0;

    private Image logo51Image = null;

    private Image logo52Image = null;

    private Player player;

    /**
     * Copied from Flags when the class loads.
     */
    private static boolean soundSupported = com.bf.data.Flags.soundSupported;

    public static void setState(int state) {
        if (screenState != state) {
            screenState = state;
        }
    }

    /**
     * Loads each logo-page image once; if any load fails, all four are cleared and false is
     * returned, and paintView then skips the page and moves to the prompt.
     */
    private boolean loadMenuImages() {
        try {
            if (logoImage == null) {
                logoImage = Image.createImage("/cm/logo.png");
            }
            if (xinLeftImage == null) {
                xinLeftImage = Image.createImage("/cm/h_xin.png");
            }
            if (xinRightImage == null) {
                xinRightImage = Image.createImage("/cm/r_xin.png");
            }
            if (bottomImage == null) {
                bottomImage = Image.createImage("/cm/b.png");
            }
            return true;
        } catch (Exception e) {
            logoImage = null;
            xinLeftImage = null;
            xinRightImage = null;
            bottomImage = null;
            return false;
        }
    }

    /**
     * Loads the prompt image once; on failure it stays null and paintView falls back to drawn
     * text.
     */
    private boolean loadSoundAskImage() {
        try {
            if (soundAskImage == null) {
                soundAskImage = Image.createImage("/cm/soundAsk.png");
            }
            return true;
        } catch (Exception e) {
            soundAskImage = null;
            return false;
        }
    }

    private Image backgroundImage = null;

    private Image[] logoImages;

    /**
     * Index of the frame being shown; the runner advances it and paintView reads it, both through
     * this static.
     */
    public static int frameIndex = 0;

    /**
     * Y offsets for slots drawn from logoImages; rows 18 to 29 walk a slot from 16 down through -3
     * and settle at 0.
     */
    private int[] stepValues;

    /**
     * For image index 5 the offset column holds one of these codes instead of a y shift: 18 draws
     * logo51, 15 draws logoImages[5], -2 draws logo52 and 0 draws nothing.
     */
    private int[] patternCodes;

    // each row: image index and y offset for the three logo slots, then the frame delay in ms
    int[][] frameTable;

    /**
     * Shared statically; loadLastImage fills it and clearLastImage drops it.
     */
    public static Image lastImage;

    /**
     * Delay for most frames and the least time the runner lets a frame last; its value is copied
     * into frameTable when the constructor runs, so later changes do not alter the table's delays.
     */
    public static int minFrameTime = 50;

    public SplashScreen() {
        final int LOGO_A_X = 35;
        final int LOGO_M_X = 88;
        final int LOGO_X_X = 140;
        final int LOGO_B_X = 48;
        final int LOGO_I_X = 119;
        final int LOGO_G_X = 191;
        stepValues = new int[]{ 16, 14, 5, 1, -3, -2, 0 };
        final int[] colValues = new int[]{ 16, 12, 2, -8, -12 };
        patternCodes = new int[]{ 18, 15, -2, 0 };
        // 34 rows; rows 0 and 33 hold for 1000 ms, the rest for minFrameTime. In row 0 the three
        // slots show images 2, 0 and 1, each at offset 0. A slot index of -1 leaves that slot
        // blank.
        frameTable = new int[][]{ { 2, stepValues[6], 0, stepValues[6], 1, stepValues[6], 1000 }, { 2, stepValues[2], 0, stepValues[2], 1, stepValues[2], minFrameTime }, { 2, stepValues[1], 0, stepValues[1], 1, stepValues[1], minFrameTime }, { 2, stepValues[0], 0, stepValues[0], 1, stepValues[0], minFrameTime, 2 }, { -1, patternCodes[0], -1, patternCodes[0], -1, patternCodes[0], minFrameTime }, { -1, patternCodes[0], 5, patternCodes[0], -1, patternCodes[0], minFrameTime }, { -1, patternCodes[0], 5, patternCodes[1], -1, patternCodes[0], minFrameTime }, { -1, patternCodes[0], 5, patternCodes[2], -1, patternCodes[0], minFrameTime }, { -1, patternCodes[0], 5, patternCodes[3], -1, patternCodes[0], minFrameTime }, { -1, patternCodes[0], 5, patternCodes[0], -1, patternCodes[0], minFrameTime }, { -1, patternCodes[0], 5, patternCodes[1], 5, patternCodes[0], minFrameTime, 1 }, { -1, patternCodes[0], 5, patternCodes[2], 5, patternCodes[1], minFrameTime }, { 5, patternCodes[0], 5, patternCodes[3], 5, patternCodes[2], minFrameTime }, { 5, patternCodes[1], 5, patternCodes[0], 5, patternCodes[3], minFrameTime }, { 5, patternCodes[2], 5, patternCodes[1], 5, patternCodes[0], minFrameTime }, { 5, patternCodes[3], 5, patternCodes[2], 5, patternCodes[1], minFrameTime }, { 5, patternCodes[0], 5, patternCodes[3], 5, patternCodes[2], minFrameTime }, { 5, patternCodes[1], 5, patternCodes[0], 5, patternCodes[3], minFrameTime }, { 5, patternCodes[2], 2, stepValues[0], 5, patternCodes[0], minFrameTime }, { 5, patternCodes[3], 2, stepValues[1], 5, patternCodes[1], minFrameTime }, { 5, patternCodes[0], 2, stepValues[2], 5, patternCodes[2], minFrameTime }, { 5, patternCodes[1], 2, stepValues[3], 5, patternCodes[3], minFrameTime }, { 5, patternCodes[2], 2, stepValues[4], 5, patternCodes[0], minFrameTime }, { 5, patternCodes[3], 2, stepValues[5], 5, patternCodes[1], minFrameTime }, { 2, stepValues[0], 2, stepValues[6], 5, patternCodes[2], minFrameTime }, { 2, stepValues[1], 2, stepValues[6], 5, patternCodes[3], minFrameTime }, { 2, stepValues[2], 2, stepValues[6], 5, patternCodes[0], minFrameTime }, { 2, stepValues[3], 2, stepValues[6], 5, patternCodes[1], minFrameTime }, { 2, stepValues[4], 2, stepValues[6], 5, patternCodes[2], minFrameTime }, { 2, stepValues[5], 2, stepValues[6], 5, patternCodes[3], minFrameTime }, { 3, stepValues[3], 2, stepValues[6], 4, stepValues[6], minFrameTime }, { 3, stepValues[4], 2, stepValues[6], 4, stepValues[6], minFrameTime }, { 3, stepValues[5], 2, stepValues[6], 4, stepValues[6], minFrameTime }, { 3, stepValues[6], 2, stepValues[6], 4, stepValues[6], 1000 } };
        // With sound support a MIDI player is prepared to play once, and any failure is ignored;
        // without it the prompt is skipped.
        if (isSoundSupported()) {
            try {
                InputStream inputStream = getClass().getResourceAsStream("/cm/sound1.mid");
                player = Manager.createPlayer(inputStream, "audio/midi");
                player.realize();
                player.setLoopCount(1);
            } catch (Exception e) {
            }
        } else {
            showingIntro = false;
        }
        // State and table are set before the thread starts, since the runner reads showingIntro as
        // soon as it runs.
        setState(STATE_INTRO);
        loopThread = new Thread(loopTask);
        loopThread.start();
    }

    @Override
    protected void onPointerPressed(int x, int y) {
        // Taps count only while the prompt image is loaded; clearing it after a choice makes later
        // taps do nothing.
        if (soundAskImage == null) {
            return;
        }
        boolean optionSelected = false;
        // Each size has a left area that turns sound on and a right area that turns it off, at the
        // bottom corners. For 240 on a 240x320 view, the left area is x 1..21, y 297..319 and the
        // right is x 219..239 with the same y.
        switch (screenSize) {
            case 208:
                if ((x > viewWidth / 2 - 104) && (x < viewWidth / 2 - 104 + 22) && (y > viewHeight - 26) && (y < viewHeight)) {
                    soundOn = true;
                    running = true;
                    waitingForKey = false;
                    optionSelected = true;
                }
                if ((x < viewWidth / 2 + 104) && (x > viewWidth / 2 + 104 - 22) && (y > viewHeight - 26) && (y < viewHeight)) {
                    soundOn = false;
                    running = true;
                    waitingForKey = false;
                    optionSelected = true;
                }
                break;
            case 176:
                if ((x > viewWidth / 2 - 88) && (x < viewWidth / 2 - 88 + 22) && (y > viewHeight - 26) && (y < viewHeight)) {
                    soundOn = true;
                    running = true;
                    waitingForKey = false;
                    optionSelected = true;
                }
                if ((x < viewWidth / 2 + 88) && (x > viewWidth / 2 + 88 - 22) && (y > viewHeight - 26) && (y < viewHeight)) {
                    soundOn = false;
                    running = true;
                    waitingForKey = false;
                    optionSelected = true;
                }
                break;
            case 320:
                if ((x > viewWidth / 2 - 160) && (x < viewWidth / 2 - 160 + 24) && (y > viewHeight - 23) && (y < viewHeight)) {
                    soundOn = true;
                    running = true;
                    waitingForKey = false;
                    optionSelected = true;
                }
                if ((x < viewWidth / 2 + 160) && (x > viewWidth / 2 + 160 - 24) && (y > viewHeight - 23) && (y < viewHeight)) {
                    soundOn = false;
                    running = true;
                    waitingForKey = false;
                    optionSelected = true;
                }
                break;
            case 360:
                if ((x > viewWidth / 2 - 180) && (x < viewWidth / 2 - 180 + 23) && (y > viewHeight - 36) && (y < viewHeight)) {
                    soundOn = true;
                    running = true;
                    waitingForKey = false;
                    optionSelected = true;
                }
                if ((x < viewWidth / 2 + 180) && (x > viewWidth / 2 + 180 - 23) && (y > viewHeight - 36) && (y < viewHeight)) {
                    soundOn = false;
                    running = true;
                    waitingForKey = false;
                    optionSelected = true;
                }
                break;
            case 128:
                if ((x > viewWidth / 2 - 61) && (x < viewWidth / 2 - 61 + 33) && (y > viewHeight - 13) && (y < viewHeight)) {
                    soundOn = true;
                    running = true;
                    waitingForKey = false;
                    optionSelected = true;
                }
                if ((x < viewWidth / 2 + 61) && (x > viewWidth / 2 + 61 - 33) && (y > viewHeight - 13) && (y < viewHeight)) {
                    soundOn = false;
                    running = true;
                    waitingForKey = false;
                    optionSelected = true;
                }
                break;
            case 240:
                if ((x > viewWidth / 2 - 120) && (x < viewWidth / 2 - 120 + 22) && (y > viewHeight - 24) && (y < viewHeight)) {
                    soundOn = true;
                    running = true;
                    waitingForKey = false;
                    optionSelected = true;
                }
                if ((x < viewWidth / 2 + 120) && (x > viewWidth / 2 + 120 - 22) && (y > viewHeight - 24) && (y < viewHeight)) {
                    soundOn = false;
                    running = true;
                    waitingForKey = false;
                    optionSelected = true;
                }
                break;
            default:
                break;
        }
        // Same hand-off as the key path in update: switch to the animation and drop the logo-page
        // and prompt images.
        if (optionSelected) {
            setState(STATE_ANIMATION);
            logoImage = null;
            xinLeftImage = null;
            xinRightImage = null;
            bottomImage = null;
            soundAskImage = null;
        }
    }

    /**
     * Synchronized with release, so release cannot null images while a paint is in progress.
     */
    public synchronized void paintView(Graphics g) {
        canvasWidth = viewWidth;
        canvasHeight = viewHeight;
        GameUtils.clearScreen(g);
        switch (screenState) {
            case STATE_INTRO:
            case STATE_SOUND_PROMPT:
                // If the logo-page images cannot be loaded, the page is skipped and the prompt
                // state is forced.
                if (loadMenuImages()) {
                    int bottomMargin = 59;
                    if (screenSize == 128) {
                        bottomMargin = 32;
                    } else if (screenSize == 360) {
                        bottomMargin = 66;
                    }
                    // The logo sits a third of the way into the spare height above bottomY, with
                    // the bottom image 5 pixels below it, or pinned to bottomY if that would not
                    // fit. Example: height 320, margin 59, logo 100 and bottom image 40 high give
                    // bottomY 261, spare 121, logoY 40 and the bottom image's top at 145.
                    int bottomY = canvasHeight - bottomMargin;
                    int remainingHeight = bottomY - (logoImage.getHeight() + bottomImage.getHeight());
                    int logoY = 0;
                    if (remainingHeight > 0) {
                        logoY = remainingHeight / 3;
                    }
                    g.drawImage(logoImage, canvasWidth / 2, logoY, Graphics.HCENTER | Graphics.TOP);
                    if (logoY + logoImage.getHeight() + 5 + bottomImage.getHeight() > bottomY) {
                        g.drawImage(bottomImage, canvasWidth / 2, bottomY, Graphics.HCENTER | Graphics.BOTTOM);
                    } else {
                        g.drawImage(bottomImage, canvasWidth / 2, logoY + logoImage.getHeight() + 5, Graphics.HCENTER | Graphics.TOP);
                    }
                } else {
                    setState(STATE_SOUND_PROMPT);
                }
                // The prompt image is anchored bottom-centre; without it a question and two answer
                // labels are drawn at the bottom corners, where the tap areas are.
                if (isSoundSupported() && (screenState == STATE_SOUND_PROMPT)) {
                    if (loadSoundAskImage()) {
                        g.drawImage(soundAskImage, canvasWidth / 2, canvasHeight, Graphics.HCENTER | Graphics.BOTTOM);
                        return;
                    }
                    g.setColor(0xffffff);
                    String prompt = "是否开启音乐";
                    int textX = (canvasWidth - g.getFont().stringWidth(prompt)) / 2;
                    g.drawString(prompt, textX, canvasHeight - 25, Graphics.LEFT | Graphics.BOTTOM);
                    g.drawString("是", 1, canvasHeight - 1, Graphics.LEFT | Graphics.BOTTOM);
                    g.drawString("否", canvasWidth - 1, canvasHeight - 1, Graphics.RIGHT | Graphics.BOTTOM);
                }
                break;
            case STATE_ANIMATION:
                // The 128 size shows one whole image per frame index, loading each image on its
                // stage and dropping the previous one; frame 3 clears running so the runner stops,
                // and frame 4 draws a text line.
                if (screenSize == 128) {
                    if (frameIndex == 1) {
                        if (mobileImage == null) {
                            try {
                                mobileImage = Image.createImage("/cm/mobile.png");
                            } catch (Exception ex) {
                                setState(STATE_COMPLETED);
                            }
                        }
                        g.drawImage(mobileImage, g.getClipWidth() / 2, g.getClipHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                    } else if (frameIndex == 2) {
                        mobileImage = null;
                        if (logoAImage == null) {
                            try {
                                logoAImage = Image.createImage("/cm/logoa.png");
                            } catch (Exception ex) {
                            }
                        }
                        g.drawImage(logoAImage, g.getClipWidth() / 2, g.getClipHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                    } else if (frameIndex == 3) {
                        logoAImage = null;
                        if (logoBImage == null) {
                            try {
                                logoBImage = Image.createImage("/cm/logob.png");
                            } catch (Exception ex) {
                            }
                        }
                        g.drawImage(logoBImage, g.getClipWidth() / 2, g.getClipHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                        running = false;
                    } else if (frameIndex == 4) {
                        logoBImage = null;
                        g.setColor(0xffffff);
                        String loadingText = "载入游戏...";
                        g.drawString(loadingText, (g.getClipWidth() - g.getFont().stringWidth(loadingText)) / 2, (g.getClipHeight() - g.getFont().getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
                    }
                } else if (loadGameImages()) {
                    if (running) {
                        // Guards the row lookup in case the index has moved past the last row.
                        if (frameIndex < frameTable.length) {
                            g.setClip(0, 0, g.getClipWidth(), g.getClipHeight());
                            g.setColor(0x000000);
                            g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
                            g.drawImage(backgroundImage, g.getClipWidth() / 2, g.getClipHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                            final int LOGO_Y_OFFSET = 20;
                            int baseY;
                            // baseY is the vertical centre for each screen size; slots are drawn
                            // 20 pixels above it plus the row's offset.
                            if (screenSize == 360) {
                                baseY = g.getClipHeight() / 2 + 31;
                            } else if (screenSize == 176) {
                                baseY = g.getClipHeight() / 2 + 10;
                            } else if (screenSize == 240) {
                                baseY = g.getClipHeight() / 2;
                            } else if (screenSize == 208) {
                                baseY = g.getClipHeight() / 2 + 15;
                            } else {
                                baseY = g.getClipHeight() / 2 + 20;
                            }
                            final int IMAGE_OFFSET_X = -2;
                            // Column 2i holds slot i's image index (-1 leaves it empty), and
                            // column 2i+1 holds its y offset or, for index 5, a picture code.
                            for (int i = 0; i < 3; i++) {
                                if (frameTable[frameIndex][i << 1] != -1) {
                                    int baseX = 0;
                                    // The left and right slot centres sit a per-size distance from
                                    // the middle; a size with no case leaves baseX at 0.
                                    switch (i) {
                                        case 0:
                                            if ((screenSize == 176) || (screenSize == 208)) {
                                                baseX = g.getClipWidth() / 2 - 53;
                                            } else if ((screenSize == 240) || (screenSize == 320)) {
                                                baseX = g.getClipWidth() / 2 - 72;
                                            } else if (screenSize == 360) {
                                                baseX = g.getClipWidth() / 2 - 112;
                                            }
                                            break;
                                        case 1:
                                            if (screenSize == 360) {
                                                baseX = g.getClipWidth() / 2 - 2;
                                            } else {
                                                baseX = g.getClipWidth() / 2;
                                            }
                                            break;
                                        case 2:
                                            if ((screenSize == 176) || (screenSize == 208)) {
                                                baseX = g.getClipWidth() / 2 + 52;
                                            } else if ((screenSize == 240) || (screenSize == 320)) {
                                                baseX = g.getClipWidth() / 2 + 72;
                                            } else if (screenSize == 360) {
                                                baseX = g.getClipWidth() / 2 + 106;
                                            }
                                            break;
                                    }
                                    // Moves slots 1 and 2 one pixel left, for logo51 and logo52
                                    // only.
                                    final int[] offsets = { 0, -1, -1 };
                                    // Code 0 matches none of these branches, so that slot draws
                                    // nothing in that frame.
                                    if (frameTable[frameIndex][i << 1] == 5) {
                                        if (frameTable[frameIndex][(i << 1) + 1] == patternCodes[0]) {
                                            g.drawImage(logo51Image, baseX + offsets[i], baseY - LOGO_Y_OFFSET, Graphics.HCENTER | Graphics.VCENTER);
                                        } else if (frameTable[frameIndex][(i << 1) + 1] == patternCodes[1]) {
                                            g.drawImage(logoImages[frameTable[frameIndex][i << 1]], baseX, baseY - LOGO_Y_OFFSET, Graphics.HCENTER | Graphics.VCENTER);
                                        } else if (frameTable[frameIndex][(i << 1) + 1] == patternCodes[2]) {
                                            g.drawImage(logo52Image, baseX + offsets[i], baseY - LOGO_Y_OFFSET, Graphics.HCENTER | Graphics.VCENTER);
                                        }
                                    } else {
                                        int imageIndex = frameTable[frameIndex][i << 1];
                                        // Example: row 21, slot 1 is image 2 with offset 1; at
                                        // size 240 with clip height 320, baseY is 160 and the
                                        // image is centred at y 141, 2 pixels left of the middle.
                                        g.drawImage(logoImages[imageIndex], baseX + IMAGE_OFFSET_X, baseY + frameTable[frameIndex][(i << 1) + 1] - LOGO_Y_OFFSET, Graphics.HCENTER | Graphics.VCENTER);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Images that fail to load end the animation, and the runner then releases the
                    // screen.
                    running = false;
                }
                break;
        }
    }

    /**
     * Only drops the reference; the runner calls this from its own finally block as it exits.
     */
    public synchronized void stopThread() {
        if (loopThread != null) {
            loopThread = null;
        }
    }

    public void tick() {
    }

    /**
     * Loads the background, the six numbered slot images and the two extra pictures, each once;
     * any failure returns false, and paintView then clears running.
     */
    private boolean loadGameImages() {
        try {
            if (backgroundImage == null) {
                backgroundImage = Image.createImage("/cm/bg.png");
            }
            if (logoImages == null) {
                logoImages = new Image[6];
                for (int i = 0; i < 6; i++) {
                    logoImages[i] = Image.createImage("/cm/logo" + i + ".png");
                }
            }
            if (logo51Image == null) {
                logo51Image = Image.createImage("/cm/logo51.png");
            }
            if (logo52Image == null) {
                logo52Image = Image.createImage("/cm/logo52.png");
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Called by the runner on the first frame: when sound was declined it closes and drops the
     * player, otherwise it starts the player if one exists; errors are ignored.
     */
    public void updateMusic() {
        try {
            if (!soundOn) {
                player.close();
                player = null;
                return;
            }
            if (player == null) {
                return;
            }
            player.start();
        } catch (Exception ex) {
        }
    }

    /**
     * Called by the runner after its loop ends: frees the images and the player, asks the MIDlet
     * to enter the menu, then writes the sound choice into GameData.musicEnabled.
     */
    public synchronized void release() {
        logoImage = null;
        xinLeftImage = null;
        xinRightImage = null;
        bottomImage = null;
        backgroundImage = null;
        if (logoImages != null) {
            for (byte i = 0; i < logoImages.length; i++) {
                logoImages[i] = null;
            }
        }
        logo51Image = null;
        logo52Image = null;
        if (player != null) {
            player.close();
        }
        player = null;
        soundAskImage = null;
        backgroundImage = null;
        logo51Image = null;
        logo52Image = null;
        player = null;
        BF_MIDlet.instance.enterMenu();
        if (soundOn) {
            com.bf.data.GameData.musicEnabled = true;
        } else {
            com.bf.data.GameData.musicEnabled = false;
        }
    }

    public void update() {
        // Keys are read only while the prompt is waiting: code 32768 turns sound on and 65536
        // turns it off, and either moves to the animation and frees the prompt images as a tap
        // does.
        if (waitingForKey) {
            boolean optionSelected = false;
            if (consumeKey(32768)) {
                soundOn = true;
                running = true;
                waitingForKey = false;
                optionSelected = true;
            } else if (consumeKey(65536)) {
                soundOn = false;
                running = true;
                waitingForKey = false;
                optionSelected = true;
            }
            if (optionSelected) {
                setState(STATE_ANIMATION);
                logoImage = null;
                xinLeftImage = null;
                xinRightImage = null;
                bottomImage = null;
                soundAskImage = null;
            }
        }
    }

    /**
     * Loads the shared image once; on IOException the trace is printed and lastImage stays null,
     * so a later call tries again.
     */
    public void loadLastImage() {
        if (lastImage == null) {
            try {
                lastImage = Image.createImage("/cm/last.png");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void clearLastImage() {
        lastImage = null;
    }

    static boolean isSoundSupported() {
        return soundSupported;
    }

    /**
     * Static accessor the runner uses to read screenSize.
     */
    static int getScreenSize(SplashScreen screen) {
        return screen.screenSize;
    }
}
