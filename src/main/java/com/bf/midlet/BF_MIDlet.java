/*
 * Sets up the game engine, image cache and screens, and drives loading through
 * ProgressScreen.phase. The constructor configures and starts the engine, then creates four shared
 * screens reachable through the static instance. startApp and enterMenu set the phase, show the
 * progress screen and run a task on a new thread. applyGameState reads that phase to release and
 * load screen resources.
 */
package com.bf.midlet;

import com.game.core.GameUtils;
import com.game.core.engine.GameEngine;
import com.game.engine.util.image.ImageCache;
import com.bf.data.Flags;
import com.bf.data.GameData;
import com.bf.game.GameScreen;
import com.bf.game.HomeScreen;
import com.bf.game.ProgressScreen;
import com.bf.game.SplashScreen;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * 主MIDlet类
 */
public class BF_MIDlet extends MIDlet {
    /**
     * Assigned near the end of the constructor; every static helper here dereferences it, so it
     * must not be called before construction.
     */
    public static BF_MIDlet instance;
    public GameScreen gameScreen;
    public HomeScreen homeScreen;
    public SplashScreen splashScreen;

    public boolean loading = false;
    private ProgressScreen progressScreen;

    private boolean paused;
    public boolean loaded;
    public boolean musicPlaying;

    /**
     * 异步任务线程
     */
    private static Thread loaderThread;
    private static Thread updaterThread;
    private Runnable startRunnable = new StartTask(this);
    private Runnable resumeRunnable = new ResumeTask(this);
    public Runnable gameRunnable = new MidletTask(this);

    /**
     * 游戏启动
     */
    public BF_MIDlet() {
        new MidletHook(this);
        paused = false;
        loaded = false;
        // Any defaultPlatform other than 1 overrides the stored platform; a platform of -1 leaves
        // the engine's own value untouched.
        if (Flags.defaultPlatform != 1) {
            GameData.platform = Flags.defaultPlatform;
        }
        if (GameData.platform != -1) {
            GameEngine.instance.platform = GameData.platform;
        }
        GameUtils.paused = false;
        ImageCache.images = new Image[266];
        ImageCache.activeIds = GameData.INDEXES;
        GameUtils.imageLoader.setTable(2, GameData.IMAGE_NAMES);
        // Full screen can only be forced off here; when the flag allows it, the GameData setting
        // is kept as is.
        if (!Flags.allowFullScreen) {
            GameData.fullScreen = Flags.allowFullScreen;
        }
        // The engine is configured before its canvas is created and started; the frame rate is set
        // after start.
        GameEngine.instance.configure(
                GameData.SCREEN_WIDTH,
                GameData.SCREEN_HEIGHT,
                GameData.platform,
                GameData.fullScreen,
                0
        );
        GameEngine.instance.createCanvas();
        GameEngine.instance.start(this);
        GameEngine.instance.setFrameRate(15);
        instance = this;
        if (instance.progressScreen == null) {
            instance.progressScreen = new ProgressScreen();
        }
        if (instance.splashScreen == null) {
            instance.splashScreen = new SplashScreen();
        }
        if (instance.homeScreen == null) {
            instance.homeScreen = new HomeScreen();
        }
        if (instance.gameScreen == null) {
            instance.gameScreen = new GameScreen();
        }
    }

    /**
     * Phase 2 makes applyGameState keep and reload the splash image and home resources. The
     * loading flag is set before the worker thread starts.
     */
    public final void enterMenu() {
        loading = true;
        ProgressScreen.phase = 2;
        showProgressScreen();
        new Thread(instance.resumeRunnable).start();
    }

    public static void showProgressScreen() {
        instance.progressScreen.show();
    }

    public static void quitApp() {
        try {
            instance.destroyApp(true);
        } catch (MIDletStateChangeException e) {
            e.printStackTrace();
        }
    }

    protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
        Display.getDisplay(instance).setCurrent(null);
        notifyDestroyed();
    }

    /**
     * Once paused is true, startApp skips the loading thread, so resuming does not reload
     * resources.
     */
    protected void pauseApp() {
        paused = true;
        instance.gameScreen.pauseGame();
    }

    protected void startApp() {
        if (!paused) {
            loading = true;
            ProgressScreen.phase = 1;
            showProgressScreen();
            new Thread(instance.startRunnable).start();
        }
    }

    /**
     * Each call starts a fresh loader thread, but the static updater thread is created only on the
     * first call.
     */
    public final void openMoreGames() {
        phase = 1;
        loaderThread = new Thread(new LoaderTask(this));
        loaderThread.start();
        if (updaterThread == null) {
            updaterThread = new Thread(new UpdaterTask(this));
            updaterThread.start();
        }
    }

    /**
     * Instance field, separate from the static ProgressScreen.phase.
     */
    public int phase;

    /**
     * Releases every resource group the phase does not need, then loads the ones it does. Phase 2
     * keeps splash and home but unloads the level, then loads the splash image and home resources.
     * Phase 3 releases splash and home, keeps the level and calls initLevel. Phase 1 releases both
     * and loads nothing.
     */
    static void applyGameState(BF_MIDlet midlet) {
        int progressPhase = ProgressScreen.phase;
        GameUtils.font.clearCache();
        if (progressPhase != 2) {
            SplashScreen.clearLastImage();
            instance.homeScreen.releaseResources();
        }
        if (progressPhase != 3) {
            instance.gameScreen.unloadLevel();
        }
        switch (progressPhase) {
            case 1:
                break;
            case 2:
                instance.splashScreen.loadLastImage();
                instance.homeScreen.loadResources();
                break;
            case 3:
                instance.gameScreen.initLevel();
                break;
        }
    }
}
