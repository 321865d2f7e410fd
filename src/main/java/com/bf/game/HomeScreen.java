/*
 * Runs the home menu: the title menu, a scrolling intro, character select, a shop panel, a
 * three-reel lucky box and the settings, help and about pages, with yes/no overlays on top. Which
 * of these is active lives in the static GameState fields scene, subScene, panel and overlay.
 * update() reads key codes with the precedence overlay, then panel, then scene, and paintView
 * draws the same layers bottom-up. Painting also advances the time-based animations and stores
 * each tap rectangle in the *Area arrays. onPointerPressed tests taps against the rectangles from
 * the latest paint and turns hits into the key codes that update() consumes, so taps only work
 * once something has been painted. tick() settles a finished spin.
 */
package com.bf.game;

import com.game.core.GameUtils;
import com.game.engine.util.image.ImageCache;
import com.game.core.engine.GameScreen;
import com.ui.scroll.Geometry;
import com.ui.scroll.ImageLoader;
import com.bf.config.GameConfig;
import com.bf.config.GamePreConfig;
import com.bf.data.Flags;
import com.bf.data.GameData;
import com.bf.midlet.BF_MIDlet;
import com.bf.render.GameState;
import com.bf.render.Palette;
import com.bf.render.Renderer;
import com.bf.render.UiText;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * One screen object holds every home sub-view; moving between them changes the GameState indices
 * rather than swapping screens.
 */
public final class HomeScreen extends GameScreen {

    /**
     * List passed to ImageCache for both loading and releasing, so the same image set is freed
     * that was loaded; it is filled lazily from menuImageIds.
     */
    private Vector imageIds = new Vector();
    /**
     * Image indices this screen loads as a group; paint code indexes ImageCache.images directly
     * (for example 10, 17, 29, 87), so those indices have to stay in this list.
     */
    private int[] menuImageIds = {
        10, 16, 17, 29, 30,
        31, 80, 81, 82, 83,
        84, 85, 87, 97, 98,
        99, 100, 151, 155
    };

    /**
     * Working copy of GameData.musicEnabled while the settings scene is open; setScene(3) fills it
     * and a confirm writes it back, so toggling alone changes nothing.
     */
    private boolean soundOn;
    /**
     * Index 0..4 of the character highlighted in character select; moveCharacter only stops on
     * entries whose unlockedShips value is 1.
     */
    private int cursor;
    /**
     * Character slid out by the transition; toIndex below is the one slid in.
     */
    private int fromIndex;
    private int toIndex;
    private boolean animating = false;
    private boolean animateReverse = false;
    /**
     * Minimum gap in GameUtils.time between slide frames; the frame counter advances only inside
     * paint.
     */
    private int animDelay = 50;
    private long lastAnimTime;

    /**
     * Per-frame horizontal shift of the outgoing character, negated for a reverse slide; its
     * length (17) also sets how many frames the slide lasts.
     */
    private int[] offsetsX = {
        -5, -15, -30, -25, -15, 0, 20, 45, 75, 105, 135, 165, 195, 225, 255, 285, 315
    };
    /**
     * Per-frame vertical offset of the incoming character, indexed by the same animFrame, so it
     * must be at least as long as offsetsX; frame 0 draws it 205 pixels below rest and the last
     * frame at 0, after a small bounce through -6, 5, -3, 2, -1.
     */
    private int[] offsetsY = {
        205, 195, 185, 175, 165, 150, 130, 100, 70, 40, 10, -6, 5, -3, 2, -1, 0
    };
    private int animFrame;

    /**
     * Shop row, kept inside 0..UiText.itemDescriptions.length-1 by wrapSelection; it also indexes
     * the price and limit columns when buying.
     */
    private int selectedRow;
    /**
     * Number of shop rows that paintPanel draws.
     */
    private int rowCount = 4;

    /**
     * Intro scroll: every scrollDelay of GameUtils.time the text moves up scrollStep pixels until
     * scrollOffset reaches scrollLimit.
     */
    private int scrollDelay = 50;
    private long lastScrollTime;
    private int scrollOffset = 0;
    /**
     * Total scroll distance for the intro; recomputed whenever scrollOffset is 0 because it needs
     * the Graphics object for the font's line height.
     */
    private int scrollLimit;
    /**
     * Intro text starts this far below offsetY, which equals the bottom edge (180 + 100) of the
     * clip window the intro is drawn in.
     */
    private int scrollStartY = 280;
    private int scrollStep = 1;

    /**
     * Lucky box drop-in/lift-out animation; while it runs, startFlip ignores new requests.
     */
    private boolean flipping = false;
    private int flipDelay = 25;
    private long lastFlipTime;

    /**
     * Per-frame amount subtracted from the box's y position on opening: 240 starts it well above
     * rest, it falls to 0 with a small bounce; 17 frames.
     */
    private int[] flipOffsetsOpen = {
        240, 235, 225, 210, 190, 160, 130, 100, 70, 40, 10, -6, 5, -3, 2, -1, 0
    };
    /**
     * Per-frame offsets on closing: the box dips 30 pixels below rest, then rises 195 above it; 13
     * frames, after which the panel is closed.
     */
    private int[] flipOffsetsClose = {
        -5, -15, -30, -25, -15, 0, 20, 45, 75, 105, 135, 165, 195
    };
    private int flipFrame;
    private boolean flipOpening = true;

    /**
     * Lucky box phase: 0 idle, 1 reels spinning, 2 all reels stopped and waiting for tick() to
     * award the result; startSpin and startFlip act only at 0.
     */
    private int slotState = 0;
    private boolean[] reelSpinning = new boolean[3];
    /**
     * Symbols per reel; the last symbol is the one a reel stops on, and symbol 0 repeats the
     * previous stop so a new spin starts from what was on screen.
     */
    private int reelLength = 20;
    /**
     * Pixels scrolled per step for each speed level; a reel starts at level 2 (12 px), climbs to
     * level 4 (20 px), and steps down to level 0 (6 px) near the end.
     */
    private int[] reelSpeeds = {6, 8, 12, 15, 20};
    /**
     * Delay after spinStartTime before each reel starts moving, so the three reels start one after
     * another.
     */
    private int[] reelDelays = {0, 250, 500};
    private long spinStartTime;
    private int spinCounter = 0;

    /**
     * Time of each reel's last step, reset by startSpin.
     */
    private long[] reelLastTime = new long[3];
    /**
     * Symbol ids per reel, used as indices into GameData.luckyItemFrames and
     * UiText.itemDescriptions; all zeros until the first spin.
     */
    private int[][] reelSymbols = new int[3][reelLength];
    /**
     * Per-reel state: [0] speed level into reelSpeeds, [1] pixels moved since the last level
     * change, [2] 1 once the reel is slowing, [3] total pixels scrolled.
     */
    private int[][] reelStates = new int[3][4];
    /**
     * Reel x positions relative to offsetX; each reel shows a reelSymbolHeight square window at
     * reelY.
     */
    private int[] reelX = {67, 107, 147};
    private int reelY = 116;
    private int reelSymbolHeight = 31;

    /**
     * Tap rectangles as {x, y, width, height}, the form Geometry.rectsOverlap is called with;
     * paint code replaces them every frame, and a rectangle keeps its last value when the current
     * view does not redraw it.
     */
    private int[] confirmArea = new int[4];
    private int[] cancelArea = new int[4];
    private int[] menuArea = new int[4];
    private int[] upArea = new int[4];
    private int[] downArea = new int[4];
    private int[] leftArea = new int[4];
    private int[] rightArea = new int[4];
    private int[] yesArea = new int[4];
    private int[] noArea = new int[4];
    private int[] shopArea = new int[4];
    private int[] luckyBoxArea = new int[4];

    /**
     * Sets scene, overlay and panel to -1 so nothing is open and update/paint fall through to
     * their default main-menu branches.
     */
    public HomeScreen() {
        GameState.scene = -1;
        GameState.overlay = -1;
        GameState.panel = -1;
    }

    /**
     * Builds the id list only when its size differs from menuImageIds, so repeated loads do not
     * pile up duplicates before handing it to ImageCache.
     */
    public final void loadResources() {
        if (imageIds.size() != menuImageIds.length) {
            imageIds.removeAllElements();
            for (int i = 0; i < menuImageIds.length; i++) {
                imageIds.addElement(new Integer(menuImageIds[i]));
            }
        }

        ImageCache.loadImages(imageIds);

        // Starts the menu on index 1 only when the config is active; moveMenu skips index 1 in the
        // inactive case, so both places use the same test.
        if (GameConfig.getInstance().isActive()) {
            GameState.menuIndex = 1;
        } else {
            GameState.menuIndex = 0;
        }
        GameState.scene = -1;
    }

    /**
     * Handles at most one key per call: an open overlay takes every key, otherwise an open panel,
     * otherwise the current scene; each handled branch returns at once so later checks do not
     * consume further keys.
     */
    public final void update() {
        switch (GameState.overlay) {
            // Overlay 0 comes from setScene(0) while the config is active; confirming resets the
            // config before calling setScene(0), whose branch depends on isActive.
            case 0: {
                if (consumeKey(32768)) {
                    GameConfig.getInstance().reset();
                    setScene(0);
                    setSubScene(0);
                    GameState.overlay = -1;
                    return;
                }
                if (consumeKey(65536)) {
                    setScene(-1);
                    GameState.overlay = -1;
                    return;
                }
                break;
            }
            // Overlay 1 comes from setScene(6); confirming either opens overlay 6 (when more games
            // are enabled) or quits, and cancelling returns to the main menu.
            case 1: {
                if (consumeKey(32768)) {
                    if (Flags.moreGamesEnabled) {
                        GameState.overlay = 6;
                    } else {
                        BF_MIDlet.quitApp();
                    }
                    return;
                }
                if (consumeKey(65536)) {
                    setScene(-1);
                    GameState.overlay = -1;
                    return;
                }
                break;
            }
            // Overlay 2 comes from cancelling character select: confirm leaves to the main menu,
            // cancel stays on character select.
            case 2: {
                if (consumeKey(32768)) {
                    setScene(-1);
                    GameState.overlay = -1;
                    return;
                }
                if (consumeKey(65536)) {
                    GameState.overlay = -1;
                    return;
                }
                break;
            }
            // Overlay 3 starts play: the level is set from saved progress and the progress screen
            // is shown before gameRunnable is started on its own thread, then the overlay is
            // cleared.
            case 3: {
                if (consumeKey(32768)) {
                    BF_MIDlet.instance.gameScreen.level = GameConfig.getInstance().getProgress();
                    BF_MIDlet.instance.loading = true;
                    ProgressScreen.phase = 3;
                    BF_MIDlet.showProgressScreen();
                    new Thread(BF_MIDlet.instance.gameRunnable).start();
                    GameState.overlay = -1;
                    return;
                }
                if (consumeKey(65536)) {
                    GameState.overlay = -1;
                    return;
                }
                break;
            }
            // Overlay 4 confirms the highlighted character: it shows one dialog when cursor
            // already equals the stored ship type, otherwise it stores cursor and shows another.
            case 4: {
                if (consumeKey(32768)) {
                    if (cursor == GamePreConfig.getInstance().getShipType()) {
                        Renderer.INSTANCE.showDialog("\u5f53\u524d\u6b63\u5728\u4f7f\u7528\u6b64\u89d2\u8272");
                    } else {
                        GamePreConfig.getInstance().setShipType(cursor);
                        Renderer.INSTANCE.showDialog("\u89d2\u8272\u66f4\u6362\u6210\u529f");
                    }
                    GameState.overlay = -1;
                    return;
                }
                if (consumeKey(65536)) {
                    GameState.overlay = -1;
                    return;
                }
                break;
            }
            // Overlay 5 buys the selected shop item; column 2 of its description is the price and
            // column 3 the maximum count, both parsed as ints on every purchase. Example: balance
            // 500, price 300, count 2, limit 5 gives balance 200 and count 3; with count 5 the
            // limit dialog appears and nothing is charged.
            case 5: {
                if (consumeKey(32768)) {
                    int balance = GameConfig.getInstance().getMoney();
                    int price = Integer.parseInt(UiText.itemDescriptions[selectedRow][2]);
                    if (balance >= price) {
                        int[] values = GamePreConfig.getInstance().getItemCounts();
                        if (values[selectedRow] < Integer.parseInt(UiText.itemDescriptions[selectedRow][3])) {
                            GameConfig.getInstance().setMoney(GameConfig.getInstance().getMoney() - Integer.parseInt(UiText.itemDescriptions[selectedRow][2]));
                            values[selectedRow]++;
                            GamePreConfig.getInstance().setItemCounts(values);
                            Renderer.INSTANCE.showDialog(GameUtils.textBox.replace("\u83b7\u5f97  [A] \u9053\u5177", "[A]", UiText.itemDescriptions[selectedRow][0]));
                            // Buying row 9 also sets the fifth unlockedShips flag and sets energy
                            // to GameScreen.getUnlockedLimit().
                            if (selectedRow == 9) {
                                int[] flags = GamePreConfig.getInstance().getUnlockedShips();
                                flags[4] = 1;
                                GamePreConfig.getInstance().setUnlockedShips(flags);
                                GamePreConfig.getInstance().setEnergy(com.bf.game.GameScreen.getUnlockedLimit());
                            }
                        } else {
                            Renderer.INSTANCE.showDialog("\u5df2\u5230\u6781\u9650");
                        }
                    } else {
                        Renderer.INSTANCE.showDialog("\u4f59\u989d\u4e0d\u8db3");
                    }
                    GameState.overlay = -1;
                    return;
                }
                if (consumeKey(65536)) {
                    GameState.overlay = -1;
                    return;
                }
                break;
            }
            // Overlay 6 (from overlay 1) opens more games on confirm and quits on cancel.
            case 6: {
                if (consumeKey(32768)) {
                    BF_MIDlet.instance.openMoreGames();
                    GameState.overlay = -1;
                    return;
                }
                if (consumeKey(65536)) {
                    BF_MIDlet.quitApp();
                    GameState.overlay = -1;
                    return;
                }
                break;
            }
            default: {
                switch (GameState.panel) {
                    // Lucky box panel: the key code sent by its confirm area spins, the one sent
                    // by its cancel area starts the closing animation.
                    case 0: {
                        if (consumeKey(32768)) {
                            startSpin();
                            return;
                        }
                        if (consumeKey(65536)) {
                            startFlip(false);
                            return;
                        }
                        break;
                    }
                    // Shop panel: confirm opens the purchase overlay; codes 1024/4 and 2048/256
                    // move the row up or down with wrap-around.
                    case 1: {
                        if (consumeKey(32768)) {
                            GameState.overlay = 5;
                            return;
                        }
                        if (consumeKey(65536)) {
                            setPanel(-1);
                            return;
                        }
                        if (consumeKey(1024) || consumeKey(4)) {
                            wrapSelection(-1);
                            return;
                        }
                        if (consumeKey(2048) || consumeKey(256)) {
                            wrapSelection(1);
                            return;
                        }
                        break;
                    }
                    default: {
                        switch (GameState.scene) {
                            // Scene 6 has no keys of its own; setScene(6) opens overlay 1, which
                            // handles them.
                            case 6: {
                                break;
                            }
                            case 0: {
                                switch (GameState.subScene) {
                                    // Intro text: cancelling skips straight to character select.
                                    case 0: {
                                        if (consumeKey(65536)) {
                                            setSubScene(3);
                                            return;
                                        }
                                        break;
                                    }
                                    // Character select: 524288 and 262144 are the codes sent by
                                    // the lucky box and shop labels, 16384/32 asks to change
                                    // character, confirm asks to start, cancel asks to leave.
                                    case 3: {
                                        if (consumeKey(524288)) {
                                            startFlip(true);
                                            return;
                                        }
                                        if (consumeKey(262144)) {
                                            setPanel(1);
                                            return;
                                        }
                                        if (consumeKey(32768)) {
                                            GameState.overlay = 3;
                                            return;
                                        }
                                        if (consumeKey(65536)) {
                                            GameState.overlay = 2;
                                            return;
                                        }
                                        if (consumeKey(16384) || consumeKey(32)) {
                                            GameState.overlay = 4;
                                            return;
                                        }
                                        // A move is ignored while a slide is running, and a slide
                                        // starts only if cursor actually changed; with one
                                        // unlocked character moveCharacter goes all the way around
                                        // back to the same index, so no slide starts.
                                        if (consumeKey(4096) || consumeKey(16)) {
                                            if (!animating) {
                                                int before1 = cursor;
                                                moveCharacter(-1);
                                                if (before1 != cursor) {
                                                    startTransition(before1, cursor, true);
                                                }
                                            }
                                            return;
                                        }
                                        if (consumeKey(8192) || consumeKey(64)) {
                                            if (!animating) {
                                                int before2 = cursor;
                                                moveCharacter(1);
                                                if (before2 != cursor) {
                                                    startTransition(before2, cursor, false);
                                                }
                                            }
                                            return;
                                        }
                                        break;
                                    }
                                }
                                return;
                            }
                            // setScene stores 0 when asked for scene 1, so this case only returns.
                            case 1: {
                                return;
                            }
                            // In scene 2, each update opens more games and clears the overlay.
                            case 2: {
                                BF_MIDlet.instance.openMoreGames();
                                GameState.overlay = -1;
                                return;
                            }
                            // Settings: confirm commits soundOn to GameData.musicEnabled and
                            // returns to the menu; any up/down code flips the two-choice toggle.
                            case 3: {
                                if (consumeKey(32768)) {
                                    if (soundOn) {
                                        GameData.musicEnabled = true;
                                    } else {
                                        GameData.musicEnabled = false;
                                    }
                                    setScene(-1);
                                    return;
                                }
                                if (consumeKey(1024) || consumeKey(4)
                                        || consumeKey(2048) || consumeKey(256)) {
                                    soundOn = !soundOn;
                                    return;
                                }
                                break;
                            }
                            // Help and about pages share paging: up codes turn back one page, down
                            // codes forward one, cancel returns to the menu.
                            case 4:
                            case 5: {
                                if (consumeKey(1024) || consumeKey(4)) {
                                    GameUtils.textBox.turnPage(0, -1);
                                    return;
                                }
                                if (consumeKey(2048) || consumeKey(256)) {
                                    GameUtils.textBox.turnPage(0, 1);
                                    return;
                                }
                                if (consumeKey(65536)) {
                                    setScene(-1);
                                    return;
                                }
                                break;
                            }
                            // Main menu: 4096/16 and 8192/64 step through items (the codes the
                            // left and right tap areas send), 16384/32 opens the scene numbered
                            // like the current item.
                            default: {
                                if (consumeKey(4096) || consumeKey(16)) {
                                    moveMenu(-1);
                                    return;
                                }
                                if (consumeKey(8192) || consumeKey(64)) {
                                    moveMenu(1);
                                    return;
                                }
                                if (consumeKey(16384) || consumeKey(32)) {
                                    setScene(GameState.menuIndex);
                                    return;
                                }
                                break;
                            }
                        }
                        break;
                    }
                }
                break;
            }
        }
    }

    /**
     * Wraps in both directions over all item descriptions; with 10 items, -1 from row 0 gives 9
     * and +1 from row 9 gives 0.
     */
    private void wrapSelection(int delta) {
        selectedRow += delta;
        if (selectedRow < 0) {
            selectedRow = UiText.itemDescriptions.length - 1;
        }
        if (selectedRow >= UiText.itemDescriptions.length) {
            selectedRow = 0;
        }
    }

    /**
     * Does nothing while a slide is running, so a started slide always finishes before
     * fromIndex/toIndex change.
     */
    private void startTransition(int from, int to, boolean reverse) {
        if (!animating) {
            animating = true;
            fromIndex = from;
            toIndex = to;
            animFrame = 0;
            animateReverse = reverse;
        }
    }

    /**
     * Acts only while the lucky box panel is open and every reel has stopped (slotState 2), so the
     * result is awarded once per spin.
     */
    public final void tick() {
        switch (GameState.panel) {
            case 0: {
                if (slotState == 2) {
                    int resultState = 0;
                    int resultSymbol = 0;
                    int[] values = GamePreConfig.getInstance().getItemCounts();
                    int lastIndex = reelSymbols[0].length - 1;
                    // A win needs all three reels to stop on the same symbol; that symbol is both
                    // the item index and the row of its maximum count in column 3.
                    if (reelSymbols[0][lastIndex] == reelSymbols[1][reelSymbols[1].length - 1]
                            && reelSymbols[1][reelSymbols[1].length - 1] == reelSymbols[2][reelSymbols[2].length - 1]) {
                        resultSymbol = reelSymbols[0][lastIndex];
                        // Example: three reels on symbol 3 with count 1 and limit 2 give count 2
                        // and the win dialog; with count 2 the limit dialog appears instead and
                        // nothing is added.
                        if (values[resultSymbol] >= Integer.parseInt(UiText.itemDescriptions[resultSymbol][3])) {
                            resultState = 2;
                        } else {
                            resultState = 1;
                            values[resultSymbol]++;
                            GamePreConfig.getInstance().setItemCounts(values);
                        }
                    }
                    switch (resultState) {
                        case 0: {
                            Renderer.INSTANCE.showDialog("\u6ca1\u83b7\u5f97\u4efb\u4f55\u9053\u5177");
                            break;
                        }
                        case 1: {
                            Renderer.INSTANCE.showDialog(GameUtils.textBox.replace("\u83b7\u5f97  [A] \u9053\u5177", "[A]", UiText.itemDescriptions[resultSymbol][0]));
                            break;
                        }
                        default: {
                            Renderer.INSTANCE.showDialog("\u5df2\u5230\u6781\u9650");
                        }
                    }
                    // Returning to 0 lets startSpin and startFlip act again.
                    slotState = 0;
                }
                break;
            }
            default:
                return;
        }
    }

    /**
     * Paints in layers: panel frame, scene content, bottom labels, open panel, overlay box and
     * prompt, then flash and bubble on top. Because the scroll and slide counters advance in here,
     * their speed depends on GameUtils.time between paints.
     */
    public final void paintView(Graphics g) {
        GameUtils.clearScreen(g);
        // Settings, help and about draw on a shared panel frame first.
        switch (GameState.scene) {
            case 3:
            case 4:
            case 5: {
                Renderer.drawPanel(g);
                break;
            }
            default:
                break;
        }

        switch (GameState.scene) {
            case 0: {
                switch (GameState.subScene) {
                    case 0: {
                        ImageLoader.drawImage(g, ImageCache.images[17], viewWidth / 2, offsetY, 17);
                        // Clips to a 190x100 window so the intro text shows only while it passes
                        // through it.
                        g.setClip(offsetX + 30, offsetY + 180, 190, 100);
                        // The text's y falls by scrollOffset, so it enters at the window's bottom
                        // edge and moves up.
                        GameUtils.textBox.drawPagedColored(g, "\u56db\u4e2a\u52c7\u6562\u7684\u5e74\u8f7b\u4eba\u5728\u4e00\u672c\u7834\u65e7\u7b14\u8bb0\u7684\u5e26\u9886\u4e0b\uff0c\u524d\u5f80\u5931\u843d\u7684\u77ff\u6d1e\u6df1\u5904\u5bfb\u627e\u5173\u4e8e\u4e9a\u7279\u5170\u8482\u65af\u7684\u7ebf\u7d22\u3002\u5f53\u4f17\u4eba\u6f5c\u884c\u5230\u6700\u6df1\u5904\u65f6\uff0c\u53d1\u73b0\u4e00\u5ea7\u5de8\u5927\u7684\u9ed1\u95e8\uff0c\u597d\u5947\u5fc3\u9a71\u4f7f\u4ed6\u4eec\u6253\u5f00\u4e86\u8fd9\u6247\u4e0d\u8be6\u7684\u5927\u95e8\uff0c\u90aa\u6076\u7684\u6c14\u606f\u51f6\u731b\u7684\u6d8c\u51fa\uff0c\u6b7b\u795e\u4e00\u822c\u7684\u6076\u9b54\u51fa\u73b0\u5728\u4f17\u4eba\u9762\u524d\uff0c\u751f\u6b7b\u4e4b\u6218\u4e00\u89e6\u5373\u53d1\u3002", offsetX + 30, offsetY + scrollStartY - scrollOffset, 190, scrollLimit, Palette.steel, Palette.olive2, 0, 0);
                        g.setClip(0, 0, viewWidth, viewHeight);
                        if (scrollOffset == 0) {
                            // The limit is getPageInfo(0)[3] times the line height plus 100. Since
                            // the text starts 100 pixels below the window top, the last line has
                            // left the window only after 100 more pixels than the text's own
                            // height. Example: value 12 with 16-pixel lines gives 292.
                            scrollLimit = GameUtils.textBox.getPageInfo(0)[3] * GameUtils.font.getLineHeight(g) + 100;
                        }
                        if (GameUtils.time - lastScrollTime >= scrollDelay) {
                            lastScrollTime = GameUtils.time;
                            scrollOffset += scrollStep;
                            // When the limit is reached, the intro switches to character select,
                            // and resetting the offset makes the limit get recomputed on the next
                            // intro.
                            if (scrollOffset >= scrollLimit) {
                                setSubScene(3);
                                scrollOffset = 0;
                            }
                        }
                        break;
                    }
                    case 3: {
                        ImageLoader.drawImage(g, ImageCache.images[87], viewWidth / 2, viewHeight / 2, 3);
                        // These labels draw the shop and lucky box hints, and their areas are the
                        // taps that send codes 262144 and 524288.
                        GameUtils.font.drawOutlined(g, "*\u952e\u5546\u5e97", viewWidth / 2 - 110, offsetY, 20, Palette.amber, Palette.darkBrown);
                        GameUtils.font.drawOutlined(g, "#\u952e\u5b9d\u7bb1", viewWidth / 2 + 110, offsetY, 24, Palette.amber, Palette.darkBrown);
                        shopArea = Renderer.textArea(g, "*\u952e\u5546\u5e97", viewWidth / 2 - 110, offsetY, 20);
                        luckyBoxArea = Renderer.textArea(g, "#\u952e\u5b9d\u7bb1", viewWidth / 2 + 110, offsetY, 24);
                        // Clips the slide to a 240x180 frame so the characters moving in and out
                        // are cut at its edges.
                        g.setClip(offsetX, viewHeight / 2 - 70, 240, 180);
                        if (animating) {
                            if (animateReverse) {
                                // Reverse slide: the old character moves left by offsetsX while
                                // the new one rises from below by offsetsY; at frame 8 the old one
                                // is 75 pixels left of center and the new one 70 below rest.
                                ImageLoader.drawImage(g, ImageCache.images[GameData.menuFrames[fromIndex]], viewWidth / 2 - offsetsX[animFrame], viewHeight / 2 + 20, 3);
                                ImageLoader.drawImage(g, ImageCache.images[GameData.menuFrames[toIndex]], viewWidth / 2, viewHeight / 2 + 20 + offsetsY[animFrame], 3);
                            } else {
                                ImageLoader.drawImage(g, ImageCache.images[GameData.menuFrames[fromIndex]], viewWidth / 2 + offsetsX[animFrame], viewHeight / 2 + 20, 3);
                                ImageLoader.drawImage(g, ImageCache.images[GameData.menuFrames[toIndex]], viewWidth / 2, viewHeight / 2 + 20 + offsetsY[animFrame], 3);
                            }
                            // One frame per animDelay; after the last frame the counter resets and
                            // animating clears, which frees startTransition and the move keys.
                            if (GameUtils.time - lastAnimTime >= animDelay) {
                                lastAnimTime = GameUtils.time;
                                animFrame++;
                                if (animFrame >= offsetsX.length) {
                                    animFrame = 0;
                                    animating = false;
                                }
                            }
                        } else {
                            ImageLoader.drawImage(g, ImageCache.images[GameData.menuFrames[cursor]], viewWidth / 2, viewHeight / 2 + 20, 3);
                        }
                        g.setClip(0, 0, viewWidth, viewHeight);
                        GameUtils.font.drawOutlined(g, "5\u952e\u66f4\u6362", viewWidth / 2, viewHeight / 2 - 65, 33, Palette.amber, Palette.darkBrown);
                        menuArea = Renderer.textArea(g, "5\u952e\u66f4\u6362", viewWidth / 2, viewHeight / 2 - 65, 33);
                        // the left and right halves of the character shown
                        leftArea = Renderer.area(viewWidth / 2, viewHeight / 2 + 20, ImageCache.images[GameData.menuFrames[cursor]].getWidth() / 2, ImageCache.images[GameData.menuFrames[cursor]].getHeight(), 10);
                        rightArea = Renderer.area(viewWidth / 2, viewHeight / 2 + 20, ImageCache.images[GameData.menuFrames[cursor]].getWidth() / 2, ImageCache.images[GameData.menuFrames[cursor]].getHeight(), 6);
                        // Shows a scrolling marquee line along the top when the config reports
                        // unlocked.
                        if (GameConfig.getInstance().isUnlocked()) {
                            GameUtils.textBox.drawMarquee(g, "\u6e38\u620f\u5df2\u901a\u5173,\u9690\u85cf\u4eba\u7269\u5df2\u5f00\u542f,\u8fdb\u5165\u81ea\u7531\u6a21\u5f0f", 1, 1, viewWidth - 2, Palette.steel, Palette.olive2, 0, 0);
                        }
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            case 1:
            case 2:
            case 6:
                break;
            case 3: {
                // Settings: image 29 above and the same image turned 180 degrees below form the
                // up/down arrows whose areas send 1024 and 2048; the selected choice is wrapped in
                // "> <" and drawn in the highlight colors.
                GameUtils.font.drawOutlined(g, UiText.tabTitles[2], viewWidth / 2, viewHeight / 2 - 128, 33, Palette.amber, Palette.darkBrown);
                ImageLoader.drawImage(g, ImageCache.images[29], viewWidth / 2, viewHeight / 2 - 50, 3);
                ImageLoader.drawTransformed(g, ImageCache.images[29], viewWidth / 2, viewHeight / 2 + 50, 3, Sprite.TRANS_ROT180);
                upArea = Renderer.area(viewWidth / 2, viewHeight / 2 - 50, ImageCache.images[29].getWidth(), ImageCache.images[29].getHeight(), 3);
                downArea = Renderer.area(viewWidth / 2, viewHeight / 2 + 50, ImageCache.images[29].getWidth(), ImageCache.images[29].getHeight(), 3);
                yesArea = Renderer.textArea(g, UiText.soundOptions[0], viewWidth / 2, viewHeight / 2, 33);
                noArea = Renderer.textArea(g, UiText.soundOptions[1], viewWidth / 2, viewHeight / 2, 17);
                if (soundOn) {
                    GameUtils.font.drawOutlined(g, new StringBuffer().append("> ").append(UiText.soundOptions[0]).append(" <").toString(), viewWidth / 2, viewHeight / 2, 33, Palette.lightSand, Palette.brown);
                    GameUtils.font.drawOutlined(g, UiText.soundOptions[1], viewWidth / 2, viewHeight / 2, 17, Palette.leafGreen, Palette.sand);
                } else {
                    GameUtils.font.drawOutlined(g, UiText.soundOptions[0], viewWidth / 2, viewHeight / 2, 33, Palette.leafGreen, Palette.sand);
                    GameUtils.font.drawOutlined(g, new StringBuffer().append("> ").append(UiText.soundOptions[1]).append(" <").toString(), viewWidth / 2, viewHeight / 2, 17, Palette.lightSand, Palette.brown);
                }
                break;
            }
            case 4: {
                GameUtils.font.drawOutlined(g, UiText.tabTitles[0], viewWidth / 2, viewHeight / 2 - 128, 33, Palette.amber, Palette.darkBrown);
                // The page arrows and their tap areas are drawn only when getPageInfo(0)[1]
                // exceeds 1; otherwise upArea and downArea keep their earlier rectangles.
                GameUtils.textBox.drawPagedColored(g, "\u5bfc\u822a\u952e\u4e0a/\u6570\u5b57\u952e2\u4e3a\u4e0a\u65b9\u5411*\u5bfc\u822a\u952e\u5de6/\u6570\u5b57\u952e4\u4e3a\u5de6\u65b9\u5411*\u5bfc\u822a\u952e\u53f3/\u6570\u5b57\u952e6\u4e3a\u53f3\u65b9\u5411*\u5bfc\u822a\u952e\u4e0b/\u6570\u5b57\u952e8\u4e3a\u4e0b\u65b9\u5411*\u6e38\u620f\u4e2d:*\u53f3\u8f6f\u952e\u4e3a\u83dc\u5355*\u6570\u5b57\u952e1\u4e3a\u7279\u6b8a\u6280*\u6570\u5b57\u952e3\u4e3a\u5fc5\u6740\u6280", offsetX + 35, offsetY + 65, 190, 200, Palette.steel, Palette.olive2, 2, 0);
                if (GameUtils.textBox.getPageInfo(0)[1] > 1) {
                    ImageLoader.drawImage(g, ImageCache.images[29], viewWidth / 2, viewHeight / 2 - 105, 3);
                    ImageLoader.drawTransformed(g, ImageCache.images[29], viewWidth / 2, viewHeight / 2 + 115, 3, Sprite.TRANS_ROT180);
                    upArea = Renderer.area(viewWidth / 2, viewHeight / 2 - 105, ImageCache.images[29].getWidth(), ImageCache.images[29].getHeight(), 3);
                    downArea = Renderer.area(viewWidth / 2, viewHeight / 2 + 115, ImageCache.images[29].getWidth(), ImageCache.images[29].getHeight(), 3);
                }
                break;
            }
            case 5: {
                GameUtils.font.drawOutlined(g, UiText.tabTitles[1], viewWidth / 2, viewHeight / 2 - 128, 33, Palette.amber, Palette.darkBrown);
                GameUtils.textBox.drawPagedColored(g, "\u5f00\u53d1\u5546:\u793a\u4f8b\u8f6f\u4ef6\u5de5\u4f5c\u5ba4*\u5ba2\u670d\u7535\u8bdd\uff1a0000000000*\u5ba2\u670d\u90ae\u7bb1\uff1aservice@studio.example*\u793a\u4f8b\u8f6f\u4ef6\u5de5\u4f5c\u5ba4\u4e3a\u300a\u7a7a\u5c9b\u7269\u8bed\u300b\u6e38\u620f\u7684\u8f6f\u4ef6\u8457\u4f5c\u6743\u4eba.\u793a\u4f8b\u8f6f\u4ef6\u5de5\u4f5c\u5ba4\u5728\u4e2d\u56fd\u5927\u9646\u4ece\u4e8b\u672c\u6e38\u620f\u7684\u5546\u4e1a\u8fd0\u8425,\u793a\u4f8b\u8f6f\u4ef6\u5de5\u4f5c\u5ba4\u540c\u65f6\u8d1f\u8d23\u5904\u7406\u672c\u6e38\u620f\u8fd0\u8425\u7684\u76f8\u5173\u5ba2\u6237\u670d\u52a1\u53ca\u6280\u672f\u652f\u6301.", offsetX + 35, offsetY + 65, 190, 200, Palette.steel, Palette.olive2, 2, 0);
                if (GameUtils.textBox.getPageInfo(0)[1] > 1) {
                    ImageLoader.drawImage(g, ImageCache.images[29], viewWidth / 2, viewHeight / 2 - 105, 3);
                    ImageLoader.drawTransformed(g, ImageCache.images[29], viewWidth / 2, viewHeight / 2 + 115, 3, Sprite.TRANS_ROT180);
                    upArea = Renderer.area(viewWidth / 2, viewHeight / 2 - 105, ImageCache.images[29].getWidth(), ImageCache.images[29].getHeight(), 3);
                    downArea = Renderer.area(viewWidth / 2, viewHeight / 2 + 115, ImageCache.images[29].getWidth(), ImageCache.images[29].getHeight(), 3);
                }
                break;
            }
            default: {
                // Main menu: only the current item is drawn, in a separate color for index 2, and
                // its text rectangle is what sends 16384.
                ImageLoader.drawImage(g, ImageCache.images[10], viewWidth / 2, viewHeight / 2, 3);
                if (GameState.menuIndex == 2) {
                    GameUtils.font.drawOutlined(g, UiText.mainMenuItems[GameState.menuIndex], viewWidth / 2, viewHeight / 2 + 133 - GameUtils.font.getLineHeight(g) / 2, 17, Palette.pureGreen, Palette.paleYellow);
                } else {
                    GameUtils.font.drawOutlined(g, UiText.mainMenuItems[GameState.menuIndex], viewWidth / 2, viewHeight / 2 + 133 - GameUtils.font.getLineHeight(g) / 2, 17, Palette.crimson, Palette.paleYellow);
                }
                menuArea = Renderer.textArea(g, UiText.mainMenuItems[GameState.menuIndex], viewWidth / 2, viewHeight / 2 + 133 - GameUtils.font.getLineHeight(g) / 2, 17);
                // left and right of the item shown
                leftArea = Renderer.area(menuArea[0], menuArea[1], menuArea[0] - offsetX, menuArea[3], 24);
                rightArea = Renderer.area(menuArea[0] + menuArea[2], menuArea[1], menuArea[0] - offsetX, menuArea[3], 20);
                break;
            }
        }

        // Bottom corner labels for the intro, character select, settings, help and about; each
        // drawLabel is followed by a read of Renderer.labelArea, which is where each label's tap
        // rectangle comes from.
        switch (GameState.scene) {
            case 0: {
                switch (GameState.subScene) {
                    case 0: {
                        Renderer.drawLabel(g, 4, (offsetX + baseWidth) - 5, (offsetY + baseHeight) - 5, 40);
                        cancelArea = Renderer.labelArea;
                        break;
                    }
                    case 3: {
                        Renderer.drawLabel(g, 3, offsetX + 5, (offsetY + baseHeight) - 5, 36);
                        confirmArea = Renderer.labelArea;
                        Renderer.drawLabel(g, 1, (offsetX + baseWidth) - 5, (offsetY + baseHeight) - 5, 40);
                        cancelArea = Renderer.labelArea;
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            case 3: {
                Renderer.drawLabel(g, 0, offsetX + 5, (offsetY + baseHeight) - 5, 36);
                confirmArea = Renderer.labelArea;
                break;
            }
            case 4:
            case 5: {
                Renderer.drawLabel(g, 1, (offsetX + baseWidth) - 5, (offsetY + baseHeight) - 5, 40);
                cancelArea = Renderer.labelArea;
                break;
            }
            default:
                break;
        }

        // The panel is painted after the scene so it covers it, and overlays are painted after the
        // panel.
        paintPanel(g);
        switch (GameState.overlay) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5: {
                // Overlays 0-5 share one box: 150 wide and two lines plus 10 high, centered; with
                // 16-pixel lines it is 42 high. The two buttons sit 70 pixels left and right of
                // center and set confirmArea and cancelArea.
                Renderer.INSTANCE.tileBackground(g, 1, 0, 0, viewWidth, viewHeight);
                int menuHeight = (GameUtils.font.getLineHeight(g) << 1) + 10;
                int left = (viewWidth - 150) / 2;
                int top = (viewHeight - menuHeight) / 2;
                g.setColor(255, 250, 225);
                g.fillRect(left, top, 150, menuHeight);
                g.setColor(250, 214, 71);
                g.drawRect(left, top, 150, menuHeight);
                GameUtils.font.drawOutlined(g, UiText.buttonLabels[0], viewWidth / 2 - 70, viewHeight / 2, 20, Palette.amber, Palette.darkBrown);
                GameUtils.font.drawOutlined(g, UiText.buttonLabels[1], viewWidth / 2 + 70, viewHeight / 2, 24, Palette.amber, Palette.darkBrown);
                confirmArea = Renderer.textArea(g, UiText.buttonLabels[0], viewWidth / 2 - 70, viewHeight / 2, 20);
                cancelArea = Renderer.textArea(g, UiText.buttonLabels[1], viewWidth / 2 + 70, viewHeight / 2, 24);
                break;
            }
            default:
                break;
        }

        // Each overlay shows its own confirmPrompts entry: 0→3, 1→2, 2→1, 3→0, 4→5, 5→6.
        switch (GameState.overlay) {
            case 0: {
                GameUtils.font.drawOutlined(g, UiText.confirmPrompts[3], viewWidth / 2, viewHeight / 2, 33, Palette.lightSand, Palette.brown);
                break;
            }
            case 1: {
                GameUtils.font.drawOutlined(g, UiText.confirmPrompts[2], viewWidth / 2, viewHeight / 2, 33, Palette.lightSand, Palette.brown);
                break;
            }
            case 2: {
                GameUtils.font.drawOutlined(g, UiText.confirmPrompts[1], viewWidth / 2, viewHeight / 2, 33, Palette.lightSand, Palette.brown);
                break;
            }
            case 3: {
                GameUtils.font.drawOutlined(g, UiText.confirmPrompts[0], viewWidth / 2, viewHeight / 2, 33, Palette.lightSand, Palette.brown);
                break;
            }
            case 4: {
                GameUtils.font.drawOutlined(g, UiText.confirmPrompts[5], viewWidth / 2, viewHeight / 2, 33, Palette.lightSand, Palette.brown);
                break;
            }
            case 5: {
                GameUtils.font.drawOutlined(g, UiText.confirmPrompts[6], viewWidth / 2, viewHeight / 2, 33, Palette.lightSand, Palette.brown);
                break;
            }
            // Overlay 6 clears the whole screen and draws SplashScreen.lastImage with two corner
            // buttons instead of the shared box.
            case 6: {
                GameUtils.clearScreen(g);
                ImageLoader.drawImage(g, SplashScreen.lastImage, viewWidth / 2, viewHeight / 2, 3);
                GameUtils.font.drawOutlined(g, UiText.dialogButtons[0], offsetX + 5, (viewHeight - offsetY) - 2, 36, Palette.steel, Palette.olive2);
                GameUtils.font.drawOutlined(g, UiText.dialogButtons[1], (viewWidth - offsetX) - 5, (viewHeight - offsetY) - 2, 40, Palette.steel, Palette.olive2);
                confirmArea = Renderer.textArea(g, UiText.dialogButtons[0], offsetX + 5, (viewHeight - offsetY) - 2, 36);
                cancelArea = Renderer.textArea(g, UiText.dialogButtons[1], (viewWidth - offsetX) - 5, (viewHeight - offsetY) - 2, 40);
                break;
            }
            default:
                break;
        }
        // Flash and bubble are drawn last so they appear above every layer.
        Renderer.INSTANCE.drawFlash(g);
        Renderer.INSTANCE.drawBubble(g);
    }

    /**
     * Ignored while a flip runs or a spin is not idle. Opening sets panel 0 first so paintPanel
     * draws the drop-in; closing keeps the panel open until the last frame.
     */
    private void startFlip(boolean open) {
        if (!flipping && slotState == 0) {
            if (open) {
                setPanel(0);
            }
            flipOpening = open;
            flipFrame = 0;
            flipping = true;
        }
    }

    /**
     * Draws the lucky box or shop panel and advances the flip and reel animations, so reels move
     * only while the screen is being painted.
     */
    private void paintPanel(Graphics g) {
        switch (GameState.panel) {
            case 0: {
                Renderer.INSTANCE.tileBackground(g, 1, 0, 0, viewWidth, viewHeight);
                if (flipping) {
                    if (flipOpening) {
                        // The box's y is the rest position (20 above center) minus the current
                        // frame's offset.
                        Renderer.drawLuckyBox(g, viewWidth / 2, (viewHeight / 2) - 20 - flipOffsetsOpen[flipFrame]);
                    } else {
                        Renderer.drawLuckyBox(g, viewWidth / 2, (viewHeight / 2) - 20 - flipOffsetsClose[flipFrame]);
                    }
                    // Frames advance every flipDelay; when the closing frames run out, the panel
                    // closes, which is why the close sequence ends high above rest.
                    if (GameUtils.time - lastFlipTime >= flipDelay) {
                        lastFlipTime = GameUtils.time;
                        flipFrame++;
                        if (flipOpening) {
                            if (flipFrame >= flipOffsetsOpen.length) {
                                flipFrame = 0;
                                flipping = false;
                            }
                        } else {
                            if (flipFrame >= flipOffsetsClose.length) {
                                flipFrame = 0;
                                flipping = false;
                                setPanel(-1);
                            }
                        }
                    }
                } else {
                    Renderer.drawLuckyBox(g, viewWidth / 2, (viewHeight / 2) - 20);
                    // Tap areas for the spin and close labels, 70 pixels left and right of the box
                    // center and 55 below it.
                    confirmArea = Renderer.textArea(g, UiText.luckyItemLabels[2], viewWidth / 2 - 70, (viewHeight / 2) - 20 + 55, 36);
                    cancelArea = Renderer.textArea(g, UiText.luckyItemLabels[3], viewWidth / 2 + 70, (viewHeight / 2) - 20 + 55, 40);
                    boolean anyReelSpinning = false;
                    for (int reel = 0; reel < reelSymbols.length; reel++) {
                        if (reelSpinning[reel]) {
                            anyReelSpinning = true;
                            for (int idx = 0; idx < reelSymbols[reel].length; idx++) {
                                // Symbol idx starts idx*31 above the window and moves down as
                                // reelStates[reel][3] grows; symbol 19 reaches the window when [3]
                                // reaches 589, and symbol 0 is in the window at the start, showing
                                // the previous result.
                                int tileY = (offsetY + reelY) - (idx * reelSymbolHeight) + reelStates[reel][3];
                                // Only symbols within one symbol height of the window are drawn,
                                // each clipped to the 31x31 window, so neighbors show only partly
                                // while passing.
                                if (tileY <= (offsetY + reelY) + reelSymbolHeight && tileY >= (offsetY + reelY) - reelSymbolHeight) {
                                    // once the last symbols come into view, the reel starts slowing down
                                    if (idx >= reelSymbols[reel].length - reelSpeeds.length) {
                                        reelStates[reel][2] = 1;
                                    }
                                    g.setClip(offsetX + reelX[reel], offsetY + reelY, reelSymbolHeight, reelSymbolHeight);
                                    ImageLoader.drawImage(g, ImageCache.images[GameData.luckyItemFrames[reelSymbols[reel][idx]]], offsetX + reelX[reel], tileY, 20);
                                    g.setClip(0, 0, viewWidth, viewHeight);
                                }
                            }
                            // A reel moves only once reelDelays[reel] has passed since the spin
                            // started; with delays 0, 250 and 500 the third reel waits 500.
                            if (GameUtils.time - spinStartTime >= reelDelays[reel] && GameUtils.time - reelLastTime[reel] >= 0L) {
                                reelLastTime[reel] = GameUtils.time;
                                // Speeding up: each time 31 or more pixels build up in [1], the
                                // speed level rises, up to the top level. Example: level 2 moves
                                // 12 per step, so after three steps (36) it becomes level 3 with
                                // 15 per step.
                                if (reelStates[reel][2] == 0) {
                                    reelStates[reel][3] += reelSpeeds[reelStates[reel][0]];
                                    reelStates[reel][1] += reelSpeeds[reelStates[reel][0]];
                                    if (reelStates[reel][1] >= reelSymbolHeight) {
                                        reelStates[reel][0]++;
                                        reelStates[reel][1] = 0;
                                        if (reelStates[reel][0] >= reelSpeeds.length) {
                                            reelStates[reel][0] = reelSpeeds.length - 1;
                                        }
                                    }
                                } else {
                                    reelStates[reel][3] += reelSpeeds[reelStates[reel][0]];
                                    reelStates[reel][1] += reelSpeeds[reelStates[reel][0]];
                                    if (reelStates[reel][1] >= reelSymbolHeight) {
                                        reelStates[reel][0]--;
                                        reelStates[reel][1] = 0;
                                        if (reelStates[reel][0] < 0) {
                                            reelStates[reel][0] = 0;
                                        }
                                    }
                                }
                                // The reel stops once its last symbol has scrolled into the window
                                // (19 x 31 = 589). The final step can carry [3] past 589, but a
                                // stopped reel is drawn exactly at the window, so the overshoot
                                // never shows.
                                if (reelStates[reel][3] >= (reelSymbols[reel].length - 1) * reelSymbolHeight) {
                                    reelSpinning[reel] = false;
                                }
                            }
                        } else {
                            // A stopped reel shows only its last symbol; before the first spin
                            // every symbol is 0.
                            int y = offsetY + reelY;
                            ImageLoader.drawImage(g, ImageCache.images[GameData.luckyItemFrames[reelSymbols[reel][reelSymbols[reel].length - 1]]], offsetX + reelX[reel], y, 20);
                        }
                    }
                    // Moves to 2 only when no reel is still spinning, so tick() reads final
                    // symbols.
                    if (slotState == 1 && !anyReelSpinning) {
                        slotState = 2;
                    }
                }
                break;
            }
            case 1: {
                // Shop: a filled box with four nested one-pixel borders, each inset by one more
                // pixel and narrower by 2i, then two black frames for the description and the item
                // list.
                Renderer.INSTANCE.tileBackground(g, 1, 0, 0, viewWidth, viewHeight);
                g.setColor(255, 249, 224);
                g.fillRect(offsetX + 35, offsetY + 45, baseWidth - 70, baseHeight - 90);
                g.setColor(196, 235, 236);
                for (int i = 0; i <= 3; i++) {
                    g.drawRect((offsetX + 35) + i, (offsetY + 45) + i, (baseWidth - 70) - (i << 1), (baseHeight - 90) - (i << 1));
                }
                GameUtils.font.drawOutlined(g, UiText.tabTitles[3], viewWidth / 2, viewHeight / 2 - 88, 33, Palette.amber, Palette.darkBrown);
                g.setColor(0, 0, 0);
                g.drawRect(offsetX + 45, offsetY + 73, baseWidth - 90, 40);
                g.drawRect(offsetX + 45, offsetY + 120, baseWidth - 90, 130);
                // Image and scrolling description of the selected item, looked up by selectedRow.
                ImageLoader.drawImage(g, ImageCache.images[GameData.shopItemFrames[selectedRow]], viewWidth / 2 - 55, viewHeight / 2 - 65, 3);
                GameUtils.textBox.drawScrollingLines(g, UiText.itemDescriptions[selectedRow][1], offsetX + 83, offsetY + 75, 108, 38, Palette.steel, Palette.olive2, 0);
                g.setColor(196, 235, 236);
                // Scroll track 100 high with a 25-pixel thumb per row, so rows 0-3 fill it
                // exactly. Example: row 2 puts the thumb 50 pixels down; upArea covers the 50
                // above it and downArea the 25 below it.
                g.fillRect(offsetX + 180, offsetY + 134, 7, 100);
                g.setColor(51, 114, 128);
                g.fillRect(offsetX + 180, offsetY + 134 + (selectedRow * 25), 7, 25);
                // the scroll bar's track above and below its thumb
                upArea = Renderer.area(offsetX + 180, offsetY + 134, 7, selectedRow * 25, 20);
                downArea = Renderer.area(offsetX + 180, offsetY + 134 + ((selectedRow + 1) * 25), 7, 100 - ((selectedRow + 1) * 25), 20);
                // Rows are 30 pixels apart; the selected row gets a teal bar and brighter text,
                // with the name on the left and the price aligned 115 pixels to the right.
                for (int row = 0; row < rowCount; row++) {
                    if (row == selectedRow) {
                        g.setColor(Palette.teal[0], Palette.teal[1], Palette.teal[2]);
                        g.fillRect(offsetX + 54, (offsetY + 131) + (row * 30), 117, 22);
                        GameUtils.font.drawOutlined(g, UiText.itemDescriptions[row][0], offsetX + 55, ((offsetY + 141) - (GameUtils.font.getLineHeight(g) / 2)) + (row * 30), 20, Palette.brightGreen, Palette.oliveDark);
                        GameUtils.font.drawOutlined(g, UiText.itemDescriptions[row][2], (offsetX + 55) + 115, ((offsetY + 141) - (GameUtils.font.getLineHeight(g) / 2)) + (row * 30), 24, Palette.brightGreen, Palette.oliveDark);
                    } else {
                        GameUtils.font.drawOutlined(g, UiText.itemDescriptions[row][0], offsetX + 55, ((offsetY + 141) - (GameUtils.font.getLineHeight(g) / 2)) + (row * 30), 20, Palette.green, Palette.olive);
                        GameUtils.font.drawOutlined(g, UiText.itemDescriptions[row][2], (offsetX + 55) + 115, ((offsetY + 141) - (GameUtils.font.getLineHeight(g) / 2)) + (row * 30), 24, Palette.green, Palette.olive);
                    }
                }
                GameUtils.font.drawOutlined(g, new StringBuffer().append("\u4f59\u989d: ").append(GameConfig.getInstance().getMoney()).toString(), viewWidth / 2, offsetY + 252, 17, Palette.lightSand, Palette.brown);
                break;
            }
            default:
                break;
        }

        // Bottom labels appear only for the shop; the lucky box uses the label areas set above.
        switch (GameState.panel) {
            case 0:
                break;
            case 1: {
                Renderer.drawLabel(g, 2, offsetX + 5, (offsetY + baseHeight) - 5, 36);
                confirmArea = Renderer.labelArea;
                Renderer.drawLabel(g, 1, (offsetX + baseWidth) - 5, (offsetY + baseHeight) - 5, 40);
                cancelArea = Renderer.labelArea;
                break;
            }
            default:
                break;
        }
    }

    /**
     * A spin costs 3 of item count 1; with fewer, a dialog is shown and nothing changes. The cost
     * is deducted only when no spin is already running.
     */
    private void startSpin() {
        int[] values = GamePreConfig.getInstance().getItemCounts();
        if (values[1] < 3) {
            Renderer.INSTANCE.showDialog("\u5e78\u8fd0\u8349\u4e0d\u8db3");
            return;
        }
        if (slotState == 0) {
            slotState = 1;
            values[1] -= 3;
            GamePreConfig.getInstance().setItemCounts(values);
            // one spin in eight is forced to end on a matching prize
            boolean forcePrize = false;
            int prizeId = 0;
            // When forced, each reel's last symbol is set to prizeId, so all three match.
            if (GameUtils.randomInt(8) == 0) {
                forcePrize = true;
                prizeId = GameUtils.randomRange(0, 4);
            }
            for (int reel = 0; reel < reelSymbols.length; reel++) {
                for (int tile = 0; tile < reelSymbols[reel].length; tile++) {
                    // Symbol 0 takes the previous stop symbol, which sits in the window at the
                    // spin's start, so the reel starts from what was on screen.
                    if (tile == 0) {
                        reelSymbols[reel][tile] = reelSymbols[reel][reelSymbols[reel].length - 1];
                    } else if (forcePrize && tile == reelSymbols[reel].length - 1) {
                        reelSymbols[reel][tile] = prizeId;
                    } else {
                        reelSymbols[reel][tile] = GameUtils.randomInt(UiText.itemDescriptions.length);
                    }
                }
            }
            // otherwise a random triple match is broken by nudging one reel
            if (!forcePrize && reelSymbols[0][reelSymbols[0].length - 1] == reelSymbols[1][reelSymbols[1].length - 1]
                    && reelSymbols[1][reelSymbols[1].length - 1] == reelSymbols[2][reelSymbols[2].length - 1]) {
                int nudgeReel = GameUtils.randomInt(3);
                // The nudge moves one random reel's final symbol toward the middle: with 10 items,
                // a stop symbol 7 (above 5) becomes 6, and a symbol 2 becomes 3.
                if (reelSymbols[0][reelSymbols[0].length - 1] > UiText.itemDescriptions.length / 2) {
                    reelSymbols[nudgeReel][reelSymbols[nudgeReel].length - 1]--;
                } else {
                    reelSymbols[nudgeReel][reelSymbols[nudgeReel].length - 1]++;
                }
            }
            // Resets per-reel timers and state so every reel starts at speed level 2 with no
            // distance moved and not slowing.
            for (int i = 0; i < reelLastTime.length; i++) {
                reelLastTime[i] = GameUtils.time;
            }
            for (int i = 0; i < reelStates.length; i++) {
                reelStates[i][0] = 2;
                reelStates[i][1] = 0;
                reelStates[i][2] = 0;
                reelStates[i][3] = 0;
                reelSpinning[i] = true;
            }
            // Reel start delays are measured from this time.
            spinStartTime = GameUtils.time;
        }
    }

    /**
     * Steps menuIndex with wrap-around over 0..6, skipping 1 when the config is inactive, 3 when
     * settings are disabled and 2 when more games are disabled. A skip recurses to step again in
     * the same direction. Example: from 0 with +1 and an inactive config, index 1 is skipped and
     * the result is 2.
     */
    private void moveMenu(int delta) {
        do {
            GameState.menuIndex += delta;
            if (GameState.menuIndex > 6) {
                GameState.menuIndex = 0;
            }
            if (GameState.menuIndex < 0) {
                GameState.menuIndex = 6;
            }
            if (GameState.menuIndex == 1 && !GameConfig.getInstance().isActive()) {
                moveMenu(delta);
            }
            if (GameState.menuIndex == 3 && !Flags.settingsEnabled) {
                moveMenu(delta);
            }
        } while (GameState.menuIndex == 2 && !Flags.moreGamesEnabled);
    }

    /**
     * Steps cursor with wrap-around over 0..4 until it reaches an entry of unlockedShips equal to
     * 1; the loop ends only on such an entry, so at least one entry must be 1.
     */
    private void moveCharacter(int delta) {
        do {
            cursor += delta;
            if (cursor < 0) {
                cursor = 4;
            }
            if (cursor > 4) {
                cursor = 0;
            }
        } while (GamePreConfig.getInstance().getUnlockedShips()[cursor] != 1);
    }

    /**
     * Chooses the scene to store, with side effects: starting a new game while the config is
     * active stays on the menu and opens overlay 0. A request for 1 becomes character select in
     * scene 0. Settings takes a snapshot of the music flag. Scene 6 opens overlay 1. Other
     * numbers, such as 2, are stored unchanged.
     */
    private void setScene(int scene) {
        switch (scene) {
            case 0: {
                if (GameConfig.getInstance().isActive()) {
                    scene = -1;
                    GameState.overlay = 0;
                } else {
                    Renderer.INSTANCE.startFlash();
                    setSubScene(0);
                }
                break;
            }
            case 1: {
                scene = 0;
                setSubScene(3);
                Renderer.INSTANCE.startFlash();
                break;
            }
            case 4: {
                Renderer.INSTANCE.startFlash();
                break;
            }
            case 5: {
                Renderer.INSTANCE.startFlash();
                break;
            }
            case 3: {
                soundOn = GameData.musicEnabled;
                Renderer.INSTANCE.startFlash();
                break;
            }
            case 6: {
                GameState.overlay = 1;
                break;
            }
            case -1: {
                Renderer.INSTANCE.startFlash();
                break;
            }
        }
        GameState.scene = scene;
    }

    private void setSubScene(int subScene) {
        switch (subScene) {
            case 0: {
                Renderer.INSTANCE.startFlash();
                break;
            }
            case 3: {
                // Character select starts on the ship type in use, so a confirm without moving
                // shows the dialog for the current character.
                cursor = GamePreConfig.getInstance().getShipType();
                Renderer.INSTANCE.startFlash();
                break;
            }
        }
        GameState.subScene = subScene;
    }

    /**
     * Opening the shop sets row 1 and then wraps by -1, which leaves row 0 selected.
     */
    private void setPanel(int panel) {
        switch (panel) {
            case 1: {
                selectedRow = 1;
                wrapSelection(-1);
                break;
            }
        }
        GameState.panel = panel;
    }

    /**
     * Frees the same id list that loadResources built.
     */
    public final void releaseResources() {
        ImageCache.releaseImages(imageIds);
    }

    public final void onResume() {
        super.onResume();
    }

    public final void show() {
        super.show();
    }

    /**
     * Turns a tap into the key code update() expects, with the same overlay, panel, scene order.
     * Each check treats the tap as a 1x1 rectangle against the areas stored by the last paint, and
     * the first hit wins.
     */
    protected final void onPointerPressed(int pointerX, int pointerY) {
        super.onPointerPressed(pointerX, pointerY);
        // Every overlay offers only confirm and cancel, so taps elsewhere are dropped.
        switch (GameState.overlay) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6: {
                if (Geometry.rectsOverlap(pointerX, pointerY, 1, 1, confirmArea[0], confirmArea[1], confirmArea[2], confirmArea[3])) {
                    sendKeys(32768);
                    return;
                }
                if (Geometry.rectsOverlap(pointerX, pointerY, 1, 1, cancelArea[0], cancelArea[1], cancelArea[2], cancelArea[3])) {
                    sendKeys(65536);
                    return;
                }
                break;
            }
            default: {
                switch (GameState.panel) {
                    case 0: {
                        if (Geometry.rectsOverlap(pointerX, pointerY, 1, 1, confirmArea[0], confirmArea[1], confirmArea[2], confirmArea[3])) {
                            sendKeys(32768);
                            return;
                        }
                        if (Geometry.rectsOverlap(pointerX, pointerY, 1, 1, cancelArea[0], cancelArea[1], cancelArea[2], cancelArea[3])) {
                            sendKeys(65536);
                            return;
                        }
                        break;
                    }
                    case 1: {
                        if (Geometry.rectsOverlap(pointerX, pointerY, 1, 1, confirmArea[0], confirmArea[1], confirmArea[2], confirmArea[3])) {
                            sendKeys(32768);
                            return;
                        }
                        if (Geometry.rectsOverlap(pointerX, pointerY, 1, 1, cancelArea[0], cancelArea[1], cancelArea[2], cancelArea[3])) {
                            sendKeys(65536);
                            return;
                        }
                        // Shop scrolling: the track above the thumb sends the up code and the
                        // track below sends the down code, which update() turns into
                        // wrapSelection.
                        if (Geometry.rectsOverlap(pointerX, pointerY, 1, 1, upArea[0], upArea[1], upArea[2], upArea[3])) {
                            sendKeys(1024);
                            return;
                        }
                        if (Geometry.rectsOverlap(pointerX, pointerY, 1, 1, downArea[0], downArea[1], downArea[2], downArea[3])) {
                            sendKeys(2048);
                            return;
                        }
                        break;
                    }
                    default: {
                        switch (GameState.scene) {
                            case 0: {
                                switch (GameState.subScene) {
                                    case 0: {
                                        if (Geometry.rectsOverlap(pointerX, pointerY, 1, 1, cancelArea[0], cancelArea[1], cancelArea[2], cancelArea[3])) {
                                            sendKeys(65536);
                                            return;
                                        }
                                        break;
                                    }
                                    case 3: {
                                        if (Geometry.rectsOverlap(pointerX, pointerY, 1, 1, confirmArea[0], confirmArea[1], confirmArea[2], confirmArea[3])) {
                                            sendKeys(32768);
                                            return;
                                        }
                                        if (Geometry.rectsOverlap(pointerX, pointerY, 1, 1, cancelArea[0], cancelArea[1], cancelArea[2], cancelArea[3])) {
                                            sendKeys(65536);
                                            return;
                                        }
                                        if (Geometry.rectsOverlap(pointerX, pointerY, 1, 1, leftArea[0], leftArea[1], leftArea[2], leftArea[3])) {
                                            sendKeys(4096);
                                            return;
                                        }
                                        if (Geometry.rectsOverlap(pointerX, pointerY, 1, 1, rightArea[0], rightArea[1], rightArea[2], rightArea[3])) {
                                            sendKeys(8192);
                                            return;
                                        }
                                        if (Geometry.rectsOverlap(pointerX, pointerY, 1, 1, menuArea[0], menuArea[1], menuArea[2], menuArea[3])) {
                                            sendKeys(16384);
                                            return;
                                        }
                                        if (Geometry.rectsOverlap(pointerX, pointerY, 1, 1, shopArea[0], shopArea[1], shopArea[2], shopArea[3])) {
                                            sendKeys(262144);
                                            return;
                                        }
                                        if (Geometry.rectsOverlap(pointerX, pointerY, 1, 1, luckyBoxArea[0], luckyBoxArea[1], luckyBoxArea[2], luckyBoxArea[3])) {
                                            sendKeys(524288);
                                            return;
                                        }
                                        break;
                                    }
                                }
                                return;
                            }
                            case 1: {
                                return;
                            }
                            case 2: {
                                return;
                            }
                            case 3: {
                                if (Geometry.rectsOverlap(pointerX, pointerY, 1, 1, confirmArea[0], confirmArea[1], confirmArea[2], confirmArea[3])) {
                                    sendKeys(32768);
                                    return;
                                }
                                if (Geometry.rectsOverlap(pointerX, pointerY, 1, 1, upArea[0], upArea[1], upArea[2], upArea[3])) {
                                    sendKeys(1024);
                                    return;
                                }
                                if (Geometry.rectsOverlap(pointerX, pointerY, 1, 1, downArea[0], downArea[1], downArea[2], downArea[3])) {
                                    sendKeys(2048);
                                    return;
                                }
                                // The settings choices are committed directly through
                                // setOptionAndClose rather than through soundOn and the confirm
                                // key.
                                if (Geometry.rectsOverlap(pointerX, pointerY, 1, 1, yesArea[0], yesArea[1], yesArea[2], yesArea[3])) {
                                    setOptionAndClose(true);
                                    return;
                                }
                                if (Geometry.rectsOverlap(pointerX, pointerY, 1, 1, noArea[0], noArea[1], noArea[2], noArea[3])) {
                                    setOptionAndClose(false);
                                    return;
                                }
                                break;
                            }
                            case 4:
                            case 5: {
                                if (Geometry.rectsOverlap(pointerX, pointerY, 1, 1, cancelArea[0], cancelArea[1], cancelArea[2], cancelArea[3])) {
                                    sendKeys(65536);
                                    return;
                                }
                                if (Geometry.rectsOverlap(pointerX, pointerY, 1, 1, downArea[0], downArea[1], downArea[2], downArea[3])) {
                                    sendKeys(2048);
                                    return;
                                }
                                if (Geometry.rectsOverlap(pointerX, pointerY, 1, 1, upArea[0], upArea[1], upArea[2], upArea[3])) {
                                    sendKeys(1024);
                                    return;
                                }
                                break;
                            }
                            case 6: {
                                return;
                            }
                            default: {
                                if (Geometry.rectsOverlap(pointerX, pointerY, 1, 1, leftArea[0], leftArea[1], leftArea[2], leftArea[3])) {
                                    sendKeys(4096);
                                    return;
                                }
                                if (Geometry.rectsOverlap(pointerX, pointerY, 1, 1, rightArea[0], rightArea[1], rightArea[2], rightArea[3])) {
                                    sendKeys(8192);
                                    return;
                                }
                                if (Geometry.rectsOverlap(pointerX, pointerY, 1, 1, menuArea[0], menuArea[1], menuArea[2], menuArea[3])) {
                                    sendKeys(16384);
                                    return;
                                }
                                break;
                            }
                        }
                        break;
                    }
                }
                break;
            }
        }
    }

    /**
     * Writes the music flag and returns to the main menu in one step; soundOn is not changed.
     */
    private void setOptionAndClose(boolean enabled) {
        GameData.musicEnabled = enabled;
        setScene(-1);
    }
}
