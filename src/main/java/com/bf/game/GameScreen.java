/*
 * Runs one level of a side-scrolling shooter on a MIDP canvas, along with the screens around it.
 * tick moves and collides everything, update turns consumed key codes into state changes,
 * paintView draws the frame, and onPointerPressed turns taps on the rectangles paintView last drew
 * into those same key codes. GameState.screenState picks what each of them does: 0 slides the ship
 * in under the level title, 1 is play, 3, 5 and 6 show result text, 4 sells an energy refill and 7
 * is the pause menu. GameState.overlayState 0 lays a confirm box over everything and freezes play.
 * initLevel must run first: it creates the player, loads images and calls reset, which starts
 * phase 0.
 */
package com.bf.game;

import com.game.core.GameUtils;
import com.game.engine.util.image.ImageCache;
import com.game.core.engine.GameEngine;
import com.ui.scroll.Geometry;
import com.ui.scroll.ImageLoader;
import com.bf.config.GameConfig;
import com.bf.config.GamePreConfig;
import com.bf.data.GameData;
import com.bf.data.Flags;
import com.bf.effect.Effect;
import com.bf.e.level.BattleScene;
import com.bf.e.level.Bullet;
import com.bf.e.level.Enemy;
import com.bf.sprite.BouncingItem;
import com.bf.entity.unit.SpecialWeapon;
import com.bf.sprite.EnemyGroup;
import com.bf.entity.unit.PlayerShip;
import com.bf.midlet.BF_MIDlet;
import com.bf.render.GameState;
import com.bf.render.Palette;
import com.bf.render.Renderer;
import com.bf.render.SegmentTable;
import com.bf.render.UiText;
import com.bf.sound.SoundManager;
import com.bf.sound.SoundPlayer;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Player;

public final class GameScreen extends com.game.core.engine.GameScreen {

    /**
     * Random offsets from GameUtils.randomInt(3), rerolled each tick while shaking. Only the
     * scenery tiles in paintView add them; sprites and the HUD stay still.
     */
    private int shakeOffsetX;
    private int shakeOffsetY;
    /**
     * Minimum gap between scroll steps. Scrolling advances inside paintView, so it only moves on
     * frames that are actually painted.
     */
    private int scrollIntervalMs;
    private long lastScrollTick;
    /**
     * One row per scenery layer, laid out as [tile count, x offset, tile width]. reset fills the
     * rows; paintView draws each row and moves its offset left.
     */
    private int[][] scrollLayers;
    /**
     * Laid out as [active flag, x, image width, copy count, spacing between copies]. A zero flag
     * means no banner is crossing the screen.
     */
    private int[] banner;
    private int bannerIntervalMs;
    private long lastBannerTick;
    private int nextBannerMs;
    /**
     * Rows of RGB values. flashSteps indexes into these rows, and -1 there means no fill on that
     * frame.
     */
    private int[][] flashColors;
    private int[] flashSteps;
    private int flashIndex;
    private long flashStartTick;
    private int flashDurationMs;
    private boolean flashing;
    private long shakeStartTick;
    private int shakeDurationMs;
    private boolean shaking;
    /**
     * Holds EnemyGroup objects. tick tests each of their slots against every enemy and the boss.
     * This class only clears the vector, reads it and draws it.
     */
    public Vector playerShots;
    public Vector skills;
    public PlayerShip player;
    public Vector enemies;
    public Vector enemyShots;
    public Vector effects;
    /**
     * Stays null until every scheduled wave has spawned and the field is empty on a boss level.
     * reset sets it back to null.
     */
    public BattleScene boss;
    public Vector pickups;
    /**
     * Ids handed to ImageCache.loadImages and releaseImages: the common ids, then the current
     * level's scenery, ship, HUD and boss frames.
     */
    private Vector imageIds;
    /**
     * Image ids loaded for every level. The HUD and menus index ImageCache.images directly with
     * several of them, such as 29, 36, 151 and 217 to 222.
     */
    private int[] commonImageIds;
    /**
     * lastSpawnTick times the wait for the next entry in Palette.waveSchedule[level][0], and
     * spawnIndex is the entry last reached.
     */
    private long lastSpawnTick;
    private int spawnIndex;
    /**
     * Black bars at the top and bottom of the screen. barHeight moves barStep pixels every
     * barSpeedMs toward barTargetHeight, which is viewHeight / 8 when shown and 0 when hidden.
     */
    private int barTargetHeight;
    private int barHeight;
    private int barSpeedMs;
    private long lastBarTick;
    private int barStep;
    private boolean barsShown;
    /**
     * One cooldown shared by both skill kinds in placeItem. It clears in tick once itemCooldownMs
     * has passed since lastItemTick.
     */
    private boolean itemReady;
    private int itemCooldownMs;
    private long lastItemTick;
    /**
     * While active, every tick sets each enemy's hp to 0, including enemies that spawn during the
     * purgeDurationMs window.
     */
    private boolean purgeActive;
    private long purgeStartTick;
    private int purgeDurationMs;
    /**
     * speedBoost holds speedBoostValue while the pickup's timer runs and 0 otherwise. tick clears
     * it after speedDurationMs.
     */
    private boolean speedActive;
    private long speedStartTick;
    private int speedDurationMs;
    public int speedBoost;
    private int speedBoostValue;
    /**
     * Pixels per scroll step for the nearest layer. setPhase sets it on every phase change.
     */
    private int scrollSpeed;

    /**
     * Money earned in the level. update adds it to the saved total only when a cleared level is
     * confirmed.
     */
    public int levelMoney;
    /**
     * HUD counters that trail the real values. The money counter rises 6 per paint; the energy
     * counter falls 2 per paint and jumps up at once.
     */
    private int displayedMoney;
    private int displayedEnergy;
    private int maxEnergy;
    public int score;
    public int kills;
    /**
     * Counts whole seconds of play. It only advances in phase 1 with no overlay, so pauses are not
     * counted.
     */
    private int secondsElapsed;
    private long lastSecondTick;

    /**
     * Index into Palette.bossMaxHp and the BattleScene constructor. initLevel derives it as the
     * matching Palette.bossLevels row divided by 2.
     */
    private int bossIndex;
    private boolean hasBoss;
    /**
     * Pending choice in the sound submenu. Keys toggle only this field; the choice reaches
     * GameData.musicEnabled on confirm.
     */
    private boolean soundOn;

    /**
     * Top HUD bar slide. The offset runs from 0 (fully shown) down to topBarOffsetMin (-80),
     * moving 5 px every 20 ms.
     */
    private int topBarSlideIntervalMs;
    private long lastTopBarSlideTick;
    private int topBarSlideStep;
    private int topBarOffsetY;
    private int topBarOffsetMin;
    private boolean topBarShown;

    /**
     * Bottom panel slide. The offset runs from 0 (shown) up to panelOffsetMax (50 px pushed below
     * the screen), moving 5 px every 20 ms.
     */
    private int panelSlideIntervalMs;
    private long lastPanelSlideTick;
    private int panelSlideStep;
    private int panelOffsetY;
    private int panelOffsetMax;
    private boolean panelShown;
    public int level;
    /**
     * Each is [x, y, w, h] as passed to Geometry.rectsOverlap. paintView reassigns them while
     * drawing, so a tap is matched against the last painted frame. hitboxConfirm and hitboxBack
     * are shared by several screens.
     */
    private int[] hitboxConfirm;
    private int[] hitboxBack;
    private int[] hitboxUp;
    private int[] hitboxDown;
    private int[] hitboxSkill;
    private int[] hitboxUltimate;
    private int[] hitboxOption0;
    private int[] hitboxOption1;
    private int[] hitboxOption2;
    private int[] hitboxOption3;
    private int[] hitboxSoundOn;
    private int[] hitboxSoundOff;
    private int unused;

    /**
     * Sets timings and defaults that stay fixed across levels. reset rewrites the per-level
     * counters again before each level starts.
     */
    public GameScreen() {
        level = 0;
        unused = 0;
        levelMoney = 0;
        displayedMoney = levelMoney;
        displayedEnergy = 0;
        maxEnergy = 0;
        score = 0;
        kills = 0;
        secondsElapsed = 0;
        hasBoss = false;
        playerShots = new Vector();
        skills = new Vector();
        enemies = new Vector();
        enemyShots = new Vector();
        effects = new Vector();
        pickups = new Vector();
        imageIds = new Vector();
        // initLevel compares imageIds.size() with this array's length to decide whether the list
        // must be rebuilt from these ids.
        commonImageIds = new int[] {
            29, 30, 31, 36, 85, 98, 99, 100, 151, 155,
            156, 157, 158, 159, 160, 164, 166, 167, 170, 172,
            173, 176, 177, 178, 179, 185, 189, 190, 191, 192,
            193, 194, 195, 196, 197, 198, 199, 200, 201, 202,
            203, 209, 217, 218, 219, 220, 221, 222, 237, 244,
            245, 246, 247, 248, 249, 250, 251, 252, 253, 254,
            255
        };
        barsShown = false;
        barTargetHeight = 0;
        barHeight = 0;
        barSpeedMs = 20;
        barStep = 5;
        itemReady = true;
        itemCooldownMs = 8000;
        purgeActive = false;
        purgeDurationMs = 500;
        speedActive = false;
        speedDurationMs = 12000;
        speedBoost = 0;
        speedBoostValue = 3;
        scrollSpeed = 0;
        scrollIntervalMs = 20;
        // Three layers. reset fills each row from sceneryFrames[level][0..2], so that table needs
        // at least three frames per level.
        scrollLayers = new int[3][3];
        shakeOffsetX = 0;
        shakeOffsetY = 0;
        shaking = false;
        flashing = false;
        // Row 0 is red and row 1 is white.
        flashColors = new int[][] {
            { 255, 0, 0 }, { 255, 255, 255 }
        };
        // One entry is used per painted frame: red fill, no fill, white fill, no fill, and then
        // the cycle repeats.
        flashSteps = new int[] { 0, -1, 1, -1 };
        // All zeros, so no banner is active until paintView starts one.
        banner = new int[5];
        bannerIntervalMs = 5000;
        // The first banner appears once GameUtils.time - lastBannerTick reaches 5000; later gaps
        // are re-rolled between 5000 and 10000.
        nextBannerMs = bannerIntervalMs;
        topBarSlideIntervalMs = 20;
        topBarSlideStep = 5;
        topBarOffsetY = 0;
        // -80 means the top bar hides fully above the screen. tick also uses its negation, 80, as
        // the y line above which the player hides the bar.
        topBarOffsetMin = -80;
        topBarShown = true;
        panelSlideIntervalMs = 20;
        panelSlideStep = 5;
        panelOffsetY = 0;
        // The bottom panel can drop 50 px. tick uses the same 50 to hide the panel once the player
        // goes below viewHeight - 50.
        panelOffsetMax = 50;
        panelShown = true;
        hitboxConfirm = new int[4];
        hitboxBack = new int[4];
        hitboxUp = new int[4];
        hitboxDown = new int[4];
        hitboxSkill = new int[4];
        hitboxUltimate = new int[4];
        hitboxOption0 = new int[4];
        hitboxOption1 = new int[4];
        hitboxOption2 = new int[4];
        hitboxOption3 = new int[4];
        hitboxSoundOn = new int[4];
        hitboxSoundOff = new int[4];
    }

    /**
     * Consumes at most one relevant key code per call and acts on it. The overlay check comes
     * first, so no phase input gets through while the confirm box is showing.
     */
    public final void update() {
        switch (GameState.overlayState) {
            // In the confirm box, 32768 leaves to the main menu and 65536 dismisses the box. Both
            // reset overlayState to -1.
            case 0:
                if (consumeKey(32768)) {
                    GameState.overlayState = -1;
                    BF_MIDlet.instance.enterMenu();
                    return;
                }
                if (consumeKey(65536)) {
                    GameState.overlayState = -1;
                    return;
                }
                break;
            default:
                switch (GameState.screenState) {
                    case 0:
                        return;
                    case 1:
                        // The ship reads its own input before the pause key is checked, so
                        // movement and firing still apply on the frame that pauses.
                        player.handleInput();
                        if (consumeKey(65536)) {
                            setPhase(7);
                            return;
                        }
                        break;
                    case 3:
                        // Confirming a cleared level: below level 7 the saved progress moves to
                        // the next level. Level 7 or higher sets the unlock flag, marks all five
                        // ship entries as 1 and resets progress to 0. In both cases the level's
                        // money is added and the player's current health is saved as energy.
                        if (consumeKey(32768)) {
                            boolean gameComplete = false;
                            if (level < 7)
                                GameConfig.getInstance().setProgress(level + 1);
                            else {
                                gameComplete = true;
                                GameConfig.getInstance().unlock(true);
                                GamePreConfig.getInstance().setUnlockedShips(new int[] {
                                        1, 1, 1, 1, 1
                                });
                                GameConfig.getInstance().setProgress(0);
                            }
                            GameConfig.getInstance().setMoney(GameConfig.getInstance().getMoney() + levelMoney);
                            GamePreConfig.getInstance().setEnergy(player.getHealth());
                            // The final level goes to phase 6; every other level goes to the
                            // resupply screen, phase 4.
                            if (gameComplete)
                                setPhase(6);
                            else
                                setPhase(4);
                            return;
                        }
                        break;
                    case 4:
                        if (consumeKey(32768)) {
                            // Resupply: a full energy bar only shows a dialog and costs nothing.
                            if (GamePreConfig.getInstance().getEnergy() == maxEnergy) {
                                Renderer.INSTANCE.showDialog("\u65E0\u9700\u8865\u7ED9");
                                return;
                            }
                            // healCount is the number of missing tenths, rounded up by the integer
                            // division. With maxEnergy 200 and energy 130, 1300 / 200 = 6, so 4
                            // tenths cost 4 * 100 + 300 = 700. With energy 199 it is still 1 tenth
                            // for 400, and with energy 0 it is 10 tenths for 1300. drawShop shows
                            // the same formula.
                            int healCount = 10 - GamePreConfig.getInstance().getEnergy() * 10 / maxEnergy;
                            int healCost = healCount * 100 + 300;
                            if (GameConfig.getInstance().getMoney() < healCost) {
                                Renderer.INSTANCE.showDialog("\u4F59\u989D\u4E0D\u8DB3");
                                return;
                            }
                            GameConfig.getInstance().setMoney(GameConfig.getInstance().getMoney() - healCost);
                            // A paid refill also restores the skill and ultimate counts to the
                            // capacities in item counts entries 3 and 2.
                            GamePreConfig.getInstance().setEnergy(getUnlockedLimit());
                            int[] stats = GamePreConfig.getInstance().getItemCounts();
                            GamePreConfig.getInstance().setUltimateCount(stats[2]);
                            GamePreConfig.getInstance().setSkillCount(stats[3]);
                            return;
                        }
                        if (consumeKey(65536)) {
                            BF_MIDlet.instance.enterMenu();
                            return;
                        }
                        break;
                    case 5:
                        if (consumeKey(32768)) {
                            // Failing a level restores energy to the unlocked limit for free and
                            // drops the level's money.
                            GamePreConfig.getInstance().setEnergy(getUnlockedLimit());
                            BF_MIDlet.instance.enterMenu();
                            return;
                        }
                        break;
                    case 6:
                        if (consumeKey(32768)) {
                            BF_MIDlet.instance.enterMenu();
                            return;
                        }
                        break;
                    case 7:
                        // subMenu -1 (the default branch) is the pause list, 1 is the sound choice
                        // and 2 is the paged help text. 0 and 3 ignore keys.
                        switch (GameState.subMenu) {
                            case 0:
                                return;
                            case 1:
                                if (consumeKey(32768)) {
                                    // Confirm copies the pending toggle into the global music
                                    // flag. The music itself changes in tick once phase 1 resumes.
                                    if (soundOn)
                                        GameData.musicEnabled = true;
                                    else
                                        GameData.musicEnabled = false;
                                    applyMenuChoice(-1);
                                    return;
                                }
                                // Any of the four direction codes flips the pending choice,
                                // because there are only two options.
                                if (consumeKey(1024) || consumeKey(4) || consumeKey(2048) || consumeKey(256)) {
                                    soundOn = !soundOn;
                                    return;
                                }
                                break;
                            case 2:
                                // Turns page 0 of the shared text box by one page in either
                                // direction.
                                if (consumeKey(1024) || consumeKey(4)) {
                                    GameUtils.textBox.turnPage(0, -1);
                                    return;
                                }
                                if (consumeKey(2048) || consumeKey(256)) {
                                    GameUtils.textBox.turnPage(0, 1);
                                    return;
                                }
                                if (consumeKey(65536)) {
                                    applyMenuChoice(-1);
                                    return;
                                }
                                break;
                            case 3:
                                return;
                            default:
                                // Either select code applies the highlighted entry. moveCursor
                                // keeps the cursor off entry 1 when that entry is hidden.
                                if (consumeKey(16384) || consumeKey(32)) {
                                    applyMenuChoice(GameState.cursor);
                                    return;
                                }
                                if (consumeKey(1024) || consumeKey(4)) {
                                    moveCursor(-1);
                                    return;
                                }
                                if (consumeKey(2048) || consumeKey(256)) {
                                    moveCursor(1);
                                    return;
                                }
                                break;
                        }
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    /**
     * Advances one frame of play. It syncs music, then in phase 1 with no overlay it updates
     * entities, resolves hits and pickups, spawns waves and ends the level. Screen shake runs in
     * every state.
     */
    public final void tick() {
        BF_MIDlet midlet = BF_MIDlet.instance;

        // music only runs while the level is being played
        boolean shouldPlayMusic = GameState.screenState == 1;
        // Music plays only in phase 1. A change in GameData.musicEnabled starts or releases the
        // player. Under MMAPI a player that reaches the end of its media returns to PREFETCHED, so
        // the second check restarts the track after it ends.
        if (shouldPlayMusic) {
            if (midlet.musicPlaying != GameData.musicEnabled) {
                midlet.musicPlaying = GameData.musicEnabled;
                if (midlet.musicPlaying)
                    SoundManager.getInstance().getPlayer().play(0, 100);
                else
                    SoundManager.getInstance().getPlayer().release();
            }
            if (midlet.musicPlaying && SoundPlayer.getState(0) == Player.PREFETCHED)
                SoundManager.getInstance().getPlayer().play(0, 100);
        } else if (midlet.musicPlaying) {
            midlet.musicPlaying = false;
            SoundManager.getInstance().getPlayer().release();
        }

        // overlayState 0 skips the whole simulation, which freezes the level behind the confirm
        // box.
        switch (GameState.overlayState) {
            case 0:
                break;
            default:
                switch (GameState.screenState) {
                    case 1:
                        if (GameUtils.time - lastSecondTick >= 1000L) {
                            lastSecondTick = GameUtils.time;
                            secondsElapsed++;
                        }

                        // Movement runs before any hit test, so collisions use this tick's
                        // positions.
                        player.update();
                        int idx = 0;
                        while (idx < enemies.size()) {
                            Enemy e = (Enemy) enemies.elementAt(idx);
                            e.update();
                            idx++;
                        }

                        // On even levels, once the boss's hp falls below half its
                        // Palette.bossMaxHp entry, it is no longer updated. Instead it slides
                        // right 7 px per tick and is killed once its x passes viewWidth + 200.
                        // With a max of 400, this retreat starts at hp 199.
                        if (boss != null)
                            if (level % 2 == 0 && boss.getHp() < Palette.bossMaxHp[bossIndex] / 2) {
                                boss.setPos(boss.getPos()[0] + 7, boss.getPos()[1]);
                                if (boss.getPos()[0] > viewWidth + 200)
                                    boss.kill();
                            } else {
                                boss.update();
                            }

                        if (!itemReady && GameUtils.time - lastItemTick >= itemCooldownMs)
                            itemReady = true;

                        panelShown = !panelShown;

                        // The bar hides while the player's y is 80 or less, so the ship is not
                        // covered by the HUD.
                        if (player.getPosition()[1] > -topBarOffsetMin)
                            topBarShown = true;
                        else
                            topBarShown = false;

                        if (player.getPosition()[1] < viewHeight - panelOffsetMax)
                            panelShown = true;
                        else
                            panelShown = false;

                        // Each slot row is [x, y, w, h, state], and only a slot whose state is 0
                        // can hit. Only the first rectangle of each enemy's bounds is tested. A
                        // hit destroys the slot and takes the group's damage off the enemy's hp.
                        for (int i = 0; i < playerShots.size(); i++) {
                            EnemyGroup eg = (EnemyGroup) playerShots.elementAt(i);
                            int[][] bulletBoxes = eg.getSlots();
                            for (int j = 0; j < bulletBoxes.length; j++) {
                                for (int k = 0; k < enemies.size(); k++) {
                                    Enemy e = (Enemy) enemies.elementAt(k);
                                    int[][] enemyBox = e.getBounds();
                                    if (bulletBoxes[j][4] == 0 && Geometry.rectsOverlap(bulletBoxes[j][0],
                                            bulletBoxes[j][1], bulletBoxes[j][2], bulletBoxes[j][3],
                                            enemyBox[0][0], enemyBox[0][1], enemyBox[0][2], enemyBox[0][3])) {
                                        eg.destroySlot(j);
                                        e.setHp(e.getHp() - eg.getDamage());
                                    }
                                }
                                if (boss != null && bulletBoxes[j][4] == 0 && Geometry.rectsOverlap(bulletBoxes[j][0],
                                        bulletBoxes[j][1], bulletBoxes[j][2], bulletBoxes[j][3],
                                        boss.getBounds()[0][0], boss.getBounds()[0][1],
                                        boss.getBounds()[0][2], boss.getBounds()[0][3])) {
                                    eg.destroySlot(j);
                                    boss.setHp(boss.getHp() - eg.getDamage());
                                }
                            }
                        }

                        // Only skill types 0 and 2 act here. While a type 0 skill exists, enemy
                        // shots are cleared every tick, and a nonzero blastHit zeroes every
                        // enemy's hp and takes 10 from the boss each tick. Type 2 zeroes the hp of
                        // each enemy it overlaps.
                        for (int i = 0; i < skills.size(); i++) {
                            SpecialWeapon ef = (SpecialWeapon) skills.elementAt(i);
                            if (ef.type == 0) {
                                if (ef.blastHit != 0) {
                                    for (int j = 0; j < enemies.size(); j++) {
                                        ((Enemy) enemies.elementAt(j)).setHp(0);
                                    }
                                    if (boss != null)
                                        boss.setHp(boss.getHp() - 10);
                                }
                                enemyShots.removeAllElements();
                            } else if (ef.type == 2) {
                                for (int j = 0; j < enemies.size(); j++) {
                                    Enemy e = (Enemy) enemies.elementAt(j);
                                    int[][] enemyBox = e.getBounds();
                                    int[][] efBox = ef.getBounds();
                                    if (Geometry.rectsOverlap(enemyBox[0][0], enemyBox[0][1], enemyBox[0][2],
                                            enemyBox[0][3], efBox[0][0], efBox[0][1], efBox[0][2], efBox[0][3]))
                                        e.setHp(0);
                                }
                            }
                        }

                        // Any pickup touching the player's hit box is applied and removed. Kinds
                        // with no branch here, such as 6, are removed with no effect.
                        for (int i = 0; i < pickups.size(); i++) {
                            BouncingItem bi = (BouncingItem) pickups.elementAt(i);
                            int[][] biBox = bi.getBounds();
                            int[][] playerBox = player.getHitBox();
                            if (Geometry.rectsOverlap(biBox[0][0], biBox[0][1], biBox[0][2], biBox[0][3],
                                    playerBox[0][0], playerBox[0][1], playerBox[0][2], playerBox[0][3])) {
                                // Kinds 0 to 2 pick the weapon. Collecting the weapon already held
                                // raises its power up to a cap of 2. Collecting a different weapon
                                // switches to it at power 0.
                                if (bi.kind == 0) {
                                    if (player.weaponType == 0) {
                                        player.weaponPower++;
                                        if (player.weaponPower > 2)
                                            player.weaponPower = 2;
                                    } else {
                                        player.weaponType = 0;
                                        player.weaponPower = 0;
                                    }
                                } else if (bi.kind == 1) {
                                    if (player.weaponType == 1) {
                                        player.weaponPower++;
                                        if (player.weaponPower > 2)
                                            player.weaponPower = 2;
                                    } else {
                                        player.weaponType = 1;
                                        player.weaponPower = 0;
                                    }
                                } else if (bi.kind == 2) {
                                    if (player.weaponType == 2) {
                                        player.weaponPower++;
                                        if (player.weaponPower > 2)
                                            player.weaponPower = 2;
                                    } else {
                                        player.weaponType = 2;
                                        player.weaponPower = 0;
                                    }
                                } else if (bi.kind == 3) {
                                    // Wingmen cap at 4. The kinds 4 and 5 below add one ultimate
                                    // or skill only while under the capacities in item counts
                                    // entries 2 and 3.
                                    if (player.wingmanCount < 4)
                                        player.wingmanCount++;
                                } else if (bi.kind == 4) {
                                    int[] stats = GamePreConfig.getInstance().getItemCounts();
                                    if (GamePreConfig.getInstance().getUltimateCount() < stats[2])
                                        GamePreConfig.getInstance().setUltimateCount(GamePreConfig.getInstance().getUltimateCount() + 1);
                                } else if (bi.kind == 5) {
                                    int[] stats = GamePreConfig.getInstance().getItemCounts();
                                    if (GamePreConfig.getInstance().getSkillCount() < stats[3])
                                        GamePreConfig.getInstance().setSkillCount(GamePreConfig.getInstance().getSkillCount() + 1);
                                } else if (bi.kind == 7) {
                                    // Heals 30% of maxEnergy, capped at the maximum. With max 200
                                    // and health 150, 150 + 60 = 210 is cut to 200.
                                    int amplifiedEnergy = player.getHealth() + maxEnergy * 3 / 10;
                                    if (maxEnergy < amplifiedEnergy)
                                        amplifiedEnergy = maxEnergy;
                                    player.setHealth(amplifiedEnergy);
                                } else if (bi.kind == 8) {
                                    // Starts the purge timer and a white and red screen flash that
                                    // lasts just as long.
                                    purgeActive = true;
                                    purgeStartTick = GameUtils.time;
                                    BF_MIDlet.instance.gameScreen.startFlash(purgeDurationMs);
                                } else if (bi.kind == 9) {
                                    speedActive = true;
                                    speedStartTick = GameUtils.time;
                                    speedBoost = speedBoostValue;
                                } else if (bi.kind == 10) {
                                    int[] stats = GamePreConfig.getInstance().getItemCounts();
                                    // The cap is parsed from UiText text. Integer.parseInt throws
                                    // NumberFormatException if that text is not a decimal integer.
                                    // The updated counts are stored back only when raised.
                                    if (stats[1] < Integer.parseInt(UiText.itemDescriptions[1][3])) {
                                        stats[1]++;
                                        GamePreConfig.getInstance().setItemCounts(stats);
                                    }
                                }
                                bi.remove();
                            }
                        }

                        // A slot hits only while its state entry is 0, and markSlotHit is called
                        // on every hit. Kind 3 also explodes and leaves effect 0 at the player's
                        // position.
                        if (player.isAlive()) {
                            for (int i = 0; i < enemyShots.size(); i++) {
                                Bullet b = (Bullet) enemyShots.elementAt(i);
                                int[][] bulletBoxes = b.getHitBoxes();
                                int[][] playerBox = player.getHitBox();
                                for (int j = 0; j < bulletBoxes.length; j++) {
                                    if (bulletBoxes[j][4] == 0 && Geometry.rectsOverlap(bulletBoxes[j][0], bulletBoxes[j][1],
                                            bulletBoxes[j][2], bulletBoxes[j][3], playerBox[0][0], playerBox[0][1],
                                            playerBox[0][2], playerBox[0][3])) {
                                        b.markSlotHit(j);
                                        if (b.kind == 3) {
                                            b.explode();
                                            BF_MIDlet.instance.gameScreen.effects.addElement(new Effect(0, player.getPosition()[0], player.getPosition()[1]));
                                        }
                                        // Damage by shot kind: 0 → 5, 1 → 10, 2 → 15, 3 and 5 →
                                        // 20. Any other kind, such as 4, keeps the default 5.
                                        int damage = 5;
                                        switch (b.kind) {
                                            case 0:
                                                damage = 5;
                                                break;

                                            case 1:
                                                damage = 10;
                                                break;

                                            case 2:
                                                damage = 15;
                                                break;

                                            case 3:
                                                damage = 20;
                                                break;

                                            case 5:
                                                damage = 20;
                                                break;
                                        }
                                        player.setHealth(player.getHealth() - damage);
                                    }
                                }
                            }

                        }
                        // Touching an enemy or the boss costs 1 health per overlapping body per
                        // tick, so the loss grows with the frame rate and with how long the
                        // contact lasts.
                        if (player.isAlive()) {
                            for (int i = 0; i < enemies.size(); i++) {
                                Enemy e = (Enemy) enemies.elementAt(i);
                                int[][] enemyBox = e.getBounds();
                                int[][] playerBox = player.getHitBox();
                                if (Geometry.rectsOverlap(enemyBox[0][0], enemyBox[0][1], enemyBox[0][2], enemyBox[0][3],
                                        playerBox[0][0], playerBox[0][1], playerBox[0][2], playerBox[0][3]))
                                    player.setHealth(player.getHealth() - 1);
                            }
                        }
                        if (boss != null) {
                            int[][] playerBox = player.getHitBox();
                            if (Geometry.rectsOverlap(boss.getBounds()[0][0], boss.getBounds()[0][1],
                                    boss.getBounds()[0][2], boss.getBounds()[0][3], playerBox[0][0],
                                    playerBox[0][1], playerBox[0][2], playerBox[0][3]))
                                player.setHealth(player.getHealth() - 1);
                        }
                        // Each schedule entry is [delay ms, wave id]. When an entry's delay has
                        // passed, the index moves on and the next entry's wave spawns, so the
                        // first entry's wave is never passed to spawnWave. For
                        // [[1000,a],[3000,b],[2000,c]], b spawns 1000 ms after play starts and c
                        // 3000 ms later. The index then stays on the last entry and nothing more
                        // spawns.
                        if (GameUtils.time - lastSpawnTick >= Palette.waveSchedule[level][0][spawnIndex][0]) {
                            lastSpawnTick = GameUtils.time;
                            spawnIndex++;
                            if (spawnIndex >= Palette.waveSchedule[level][0].length) {
                                spawnIndex = Palette.waveSchedule[level][0].length - 1;
                            } else {
                                Enemy.spawnWave(Palette.waveSchedule[level][0][spawnIndex][1]);
                            }
                        }

                        if (purgeActive) {
                            for (int i = 0; i < enemies.size(); i++) {
                                Enemy e = (Enemy) enemies.elementAt(i);
                                e.setHp(0);
                            }

                            // Enemies are zeroed every tick until the window closes. This check
                            // comes after the kill loop, so the last tick of the window still
                            // kills.
                            if (GameUtils.time - purgeStartTick >= purgeDurationMs)
                                purgeActive = false;
                        }
                        if (speedActive && GameUtils.time - speedStartTick >= speedDurationMs) {
                            speedActive = false;
                            speedBoost = 0;
                        }

                        // The level ends once the last schedule entry is reached and no enemies
                        // remain. On boss levels the boss first appears at viewWidth + 1000,
                        // centred vertically, and the level clears once boss.keepAlive() returns
                        // false.
                        if (enemies.size() == 0 && spawnIndex == Palette.waveSchedule[level][0].length - 1)
                            if (hasBoss) {
                                if (boss == null)
                                    boss = new BattleScene(bossIndex, viewWidth + 1000, viewHeight / 2, bossIndex);
                                else if (!boss.keepAlive())
                                    if (!GameConfig.getInstance().isUnlocked())
                                        setPhase(3);
                                    else
                                        setPhase(3);
                            } else {
                                GameConfig.getInstance().isUnlocked();
                                setPhase(3);
                            }

                        // Checked after the clear test, so a player who dies on the clearing tick
                        // ends in phase 5, not 3.
                        if (!player.isAlive())
                            setPhase(5);
                        break;

                    default:
                        break;
                }
                break;
        }

        // Shake runs in every phase and even under the overlay. The offsets return to 0 once
        // shakeDurationMs has passed.
        if (shaking) {
            shakeOffsetX = GameUtils.randomInt(3);
            shakeOffsetY = GameUtils.randomInt(3);
            if (GameUtils.time - shakeStartTick >= shakeDurationMs) {
                shaking = false;
                shakeOffsetX = 0;
                shakeOffsetY = 0;
            }
        }
    }

    /**
     * Draws one frame bottom to top: scenery, world sprites, effects, banner, flash, letterbox
     * bars, phase screens, then the overlay. Several animations step inside this method, so they
     * advance only while frames are painted.
     */
    public final void paintView(Graphics graphics) {
        GameUtils.clearScreen(graphics);
        // Layer j draws scrollLayers[j][0] tiles side by side from its x offset, at the per-level
        // y from SegmentTable.layerY.
        for (int j = 0; j < scrollLayers.length; j++)
            for (int i = 0; i < scrollLayers[j][0]; i++) {
                ImageLoader.drawImage(graphics, ImageCache.images[GameData.sceneryFrames[level][j]], scrollLayers[j][1] + i * scrollLayers[j][2] + shakeOffsetX, offsetY + SegmentTable.layerY[level][j] + shakeOffsetY, 20);
            }

        // Layer i moves scrollSpeed * (i + 1) px per step, so nearer layers move faster. Once a
        // tile's right edge reaches 0, the offset moves forward by one width. The offset therefore
        // stays in (-width, 0], and with viewWidth / width + 2 tiles the screen stays covered: a
        // 240 px view with 100 px tiles draws 4 tiles spanning at least 300 px.
        if (GameUtils.time - lastScrollTick >= scrollIntervalMs) {
            lastScrollTick = GameUtils.time;
            for (int i = 0; i < scrollLayers.length; i++) {
                scrollLayers[i][1] -= scrollSpeed * (i + 1);
                if (scrollLayers[i][1] + scrollLayers[i][2] <= 0)
                    scrollLayers[i][1] += scrollLayers[i][2];
            }

            // The banner moves faster than every scenery layer, by scrollSpeed * 4. It turns off
            // once its start x plus the width plus copies times spacing reaches 0.
            if (banner[0] == 1) {
                banner[1] = banner[1] - scrollSpeed * (scrollLayers.length + 1);
                if (banner[1] + banner[2] + banner[3] * banner[4] <= 0)
                    banner[0] = 0;
            }
        }
        // Phase 0 draws the world too, so the ship is visible while it slides in. Later draws land
        // on top, so the skills cover the shots and the shots cover the player.
        switch (GameState.screenState) {
            case 0:
            case 1:
                if (boss != null)
                    boss.draw(graphics);
                for (int i = 0; i < enemies.size(); i++) {
                    Enemy e = (Enemy) enemies.elementAt(i);
                    e.draw(graphics);
                }

                for (int i = 0; i < pickups.size(); i++) {
                    BouncingItem bi = (BouncingItem) pickups.elementAt(i);
                    bi.render(graphics);
                }

                player.paint(graphics);
                for (int i = 0; i < enemyShots.size(); i++) {
                    Bullet b = (Bullet) enemyShots.elementAt(i);
                    b.draw(graphics);
                }

                for (int i = 0; i < playerShots.size(); i++) {
                    EnemyGroup eg = (EnemyGroup) playerShots.elementAt(i);
                    eg.render(graphics);
                }

                for (int i = 0; i < skills.size(); i++) {
                    SpecialWeapon ef = (SpecialWeapon) skills.elementAt(i);
                    ef.paint(graphics);
                }

                break;
        }
        // Effects draw in every phase, including the result screens.
        for (int i = 0; i < effects.size(); i++) {
            Effect effect = (Effect) effects.elementAt(i);
            effect.draw(graphics);
        }

        // a banner row crosses the screen at random intervals
        if (GameUtils.time - lastBannerTick >= nextBannerMs && banner[0] == 0) {
            nextBannerMs = bannerIntervalMs + GameUtils.randomInt(bannerIntervalMs);
            lastBannerTick = GameUtils.time;
            banner[0] = 1;
            banner[1] = viewWidth;
            banner[2] = ImageCache.images[GameData.sceneryFrames[level][3]].getWidth();
            banner[3] = GameUtils.randomInt(2) + 1;
            banner[4] = GameUtils.randomRange(banner[2] / 3, banner[2] << 1);
        }
        if (banner[0] == 1) {
            for (int i1 = 0; i1 < banner[3]; i1++)
                ImageLoader.drawImage(graphics, ImageCache.images[GameData.sceneryFrames[level][3]], banner[1] + i1 * banner[4], offsetY + SegmentTable.layerY[level][3], 20);

        }
        // The flash advances one step per painted frame and stops after flashDurationMs.
        // startFlash does not reset flashIndex, so a new flash resumes the cycle where the last
        // one stopped.
        if (flashing) {
            if (flashSteps[flashIndex] != -1) {
                graphics.setColor(flashColors[flashSteps[flashIndex]][0], flashColors[flashSteps[flashIndex]][1], flashColors[flashSteps[flashIndex]][2]);
                graphics.fillRect(0, 0, viewWidth, viewHeight);
            }
            flashIndex++;
            if (flashIndex >= flashSteps.length)
                flashIndex = 0;
            if (GameUtils.time - flashStartTick >= flashDurationMs)
                flashing = false;
        }
        // With viewHeight 320 the bars reach 40 px in 8 steps of 5 px, about 160 ms at the 20 ms
        // pace. The clamps keep the bars from overshooting the target in either direction.
        if (barHeight != barTargetHeight && GameUtils.time - lastBarTick >= barSpeedMs) {
            lastBarTick = GameUtils.time;
            if (barsShown) {
                barHeight += barStep;
                if (barHeight > barTargetHeight)
                    barHeight = barTargetHeight;
            } else {
                barHeight -= barStep;
                if (barHeight < barTargetHeight)
                    barHeight = barTargetHeight;
            }
        }
        // The bars are filled every frame; at height 0 the fills are empty.
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, viewWidth, barHeight);
        graphics.fillRect(0, viewHeight - barHeight, viewWidth, barHeight);
        switch (GameState.screenState) {
            case 0:
                Renderer.INSTANCE.tileBackground(graphics, 1, 0, 0, viewWidth, viewHeight);
                // The level title has its [A] placeholder replaced by level + 1.
                GameUtils.font.drawOutlined(graphics, GameUtils.textBox.replace("\u7B2C [A] \u5173", "[A]", (new StringBuffer()).append(level + 1).append("").toString()), viewWidth / 2, viewHeight / 2, 33, Palette.leafGreen, Palette.sand);
                // The ship moves 1 px right per painted frame until its x reaches 70; then play
                // starts. The length of the intro therefore depends on the paint rate.
                if (player.getPosition()[0] < 70)
                    player.setPosition(player.getPosition()[0] + 1, viewHeight / 2);
                else
                    setPhase(1);
                break;

            case 1:
                renderStatus(graphics);
                break;

            case 7:
                switch (GameState.subMenu) {
                    case 1:
                        Renderer.drawPanel(graphics);
                        GameUtils.font.drawOutlined(graphics, UiText.tabTitles[2], viewWidth / 2, viewHeight / 2 - 128, 33, Palette.amber, Palette.darkBrown);
                        ImageLoader.drawImage(graphics, ImageCache.images[29], viewWidth / 2, viewHeight / 2 - 50, 3);
                        ImageLoader.drawTransformed(graphics, ImageCache.images[29], viewWidth / 2, viewHeight / 2 + 50, 3, Sprite.TRANS_ROT180);
                        // Up and down hit boxes are rebuilt each frame around the two arrow images
                        // 50 px above and below the centre. Taps on them send the same codes
                        // update toggles on.
                        hitboxUp = Renderer.area(viewWidth / 2, viewHeight / 2 - 50, ImageCache.images[29].getWidth(), ImageCache.images[29].getHeight(), 3);
                        hitboxDown = Renderer.area(viewWidth / 2, viewHeight / 2 + 50, ImageCache.images[29].getWidth(), ImageCache.images[29].getHeight(), 3);
                        // Both option hit boxes are measured at the screen centre, one anchored
                        // above that point and one below it.
                        hitboxSoundOn = Renderer.textArea(graphics, UiText.soundOptions[0], viewWidth / 2, viewHeight / 2, 33);
                        hitboxSoundOff = Renderer.textArea(graphics, UiText.soundOptions[1], viewWidth / 2, viewHeight / 2, 17);
                        if (soundOn) {
                            GameUtils.font.drawOutlined(graphics, (new StringBuffer()).append("> ").append(UiText.soundOptions[0]).append(" <").toString(), viewWidth / 2, viewHeight / 2, 33, Palette.lightSand, Palette.brown);
                            GameUtils.font.drawOutlined(graphics, UiText.soundOptions[1], viewWidth / 2, viewHeight / 2, 17, Palette.leafGreen, Palette.sand);
                        } else {
                            GameUtils.font.drawOutlined(graphics, UiText.soundOptions[0], viewWidth / 2, viewHeight / 2, 33, Palette.leafGreen, Palette.sand);
                            GameUtils.font.drawOutlined(graphics, (new StringBuffer()).append("> ").append(UiText.soundOptions[1]).append(" <").toString(), viewWidth / 2, viewHeight / 2, 17, Palette.lightSand, Palette.brown);
                        }
                        // Label 0 sits at the bottom left of the base area, and its measured
                        // rectangle becomes the confirm target for taps.
                        Renderer.drawLabel(graphics, 0, offsetX + 5, offsetY + baseHeight - 5, 36);
                        hitboxConfirm = Renderer.labelArea;
                        break;

                    case 2:
                        Renderer.drawPanel(graphics);
                        GameUtils.font.drawOutlined(graphics, UiText.tabTitles[0], viewWidth / 2, viewHeight / 2 - 128, 33, Palette.amber, Palette.darkBrown);
                        // Help text drawn into page 0 of the shared text box. update turns these
                        // pages, and the arrows only appear when there is more than one page.
                        GameUtils.textBox.drawPagedColored(graphics, "\u5BFC\u822A\u952E\u4E0A/\u6570\u5B57\u952E2\u4E3A\u4E0A\u65B9\u5411*\u5BFC\u822A\u952E\u5DE6/\u6570\u5B57\u952E4\u4E3A\u5DE6\u65B9\u5411*\u5BFC\u822A\u952E\u53F3/\u6570\u5B57\u952E6\u4E3A\u53F3\u65B9\u5411*\u5BFC\u822A\u952E\u4E0B/\u6570\u5B57\u952E8\u4E3A\u4E0B\u65B9\u5411*\u6E38\u620F\u4E2D:*\u53F3\u8F6F\u952E\u4E3A\u83DC\u5355*\u6570\u5B57\u952E1\u4E3A\u7279\u6B8A\u6280*\u6570\u5B57\u952E3\u4E3A\u5FC5\u6740\u6280", offsetX + 35, offsetY + 65, 190, 200, Palette.steel, Palette.navy, 2, 0);
                        if (GameUtils.textBox.getPageInfo(0)[1] > 1) {
                            ImageLoader.drawImage(graphics, ImageCache.images[29], viewWidth / 2, viewHeight / 2 - 105, 3);
                            ImageLoader.drawTransformed(graphics, ImageCache.images[29], viewWidth / 2, viewHeight / 2 + 115, 3, Sprite.TRANS_ROT180);
                        }
                        // Label 1 at the bottom right becomes the back target, which sends the
                        // code update uses to leave the help.
                        Renderer.drawLabel(graphics, 1, offsetX + baseWidth - 5, offsetY + baseHeight - 5, 40);
                        hitboxBack = Renderer.labelArea;
                        break;

                    case 0:
                    case 3:
                        break;

                    default:
                        graphics.setColor(255, 249, 224);
                        graphics.fillRect(offsetX + 50, offsetY + 60, baseWidth - 100, baseHeight - 140);
                        graphics.setColor(196, 235, 236);
                        for (int i = 0; i <= 3; i++)
                            graphics.drawRect(offsetX + 50 + i, offsetY + 60 + i, (baseWidth - 100) - (i << 1), (baseHeight - 140) - (i << 1));

                        GameUtils.font.drawOutlined(graphics, UiText.tabTitles[4], viewWidth / 2, viewHeight / 2 - 65, 33, Palette.amber, Palette.darkBrown);
                        // With the settings entry enabled, all four items sit 32 px apart.
                        // Otherwise item 1 is skipped and items 0, 2 and 3 take rows 0, 1 and 2 at
                        // 35 px spacing. The highlighted item uses the light colours.
                        for (int i = 0; i < 4; i++)
                            if (Flags.pauseSettingsEnabled) {
                                if (i == GameState.cursor)
                                    GameUtils.font.drawOutlined(graphics, UiText.pauseMenuItems[i], viewWidth / 2, viewHeight / 2 - 50 + (i << 5), 17, Palette.lightSand, Palette.brown);
                                else
                                    GameUtils.font.drawOutlined(graphics, UiText.pauseMenuItems[i], viewWidth / 2, viewHeight / 2 - 50 + (i << 5), 17, Palette.leafGreen, Palette.sand);
                            } else {
                                // item 1 is hidden, the rest close up
                                if (i <= 0) {
                                    if (i == GameState.cursor)
                                        GameUtils.font.drawOutlined(graphics, UiText.pauseMenuItems[i], viewWidth / 2, viewHeight / 2 - 50 + i * 35, 17, Palette.lightSand, Palette.brown);
                                    else
                                        GameUtils.font.drawOutlined(graphics, UiText.pauseMenuItems[i], viewWidth / 2, viewHeight / 2 - 50 + i * 35, 17, Palette.leafGreen, Palette.sand);
                                }
                                if (i > 1)
                                    if (i == GameState.cursor)
                                        GameUtils.font.drawOutlined(graphics, UiText.pauseMenuItems[i], viewWidth / 2, viewHeight / 2 - 50 + (i - 1) * 35, 17, Palette.lightSand, Palette.brown);
                                    else
                                        GameUtils.font.drawOutlined(graphics, UiText.pauseMenuItems[i], viewWidth / 2, viewHeight / 2 - 50 + (i - 1) * 35, 17, Palette.leafGreen, Palette.sand);
                            }
                        // These rectangles must follow the same layout as the drawing above.
                        // Option 1 gets an all-zero rectangle when its item is hidden.
                        hitboxOption0 = Renderer.textArea(graphics, UiText.pauseMenuItems[0], viewWidth / 2, viewHeight / 2 - 50, 17);
                        hitboxOption1 = Flags.pauseSettingsEnabled ? Renderer.textArea(graphics, UiText.pauseMenuItems[1], viewWidth / 2, viewHeight / 2 - 50 + (1 << 5), 17) : new int[4];
                        hitboxOption2 = Renderer.textArea(graphics, UiText.pauseMenuItems[2], viewWidth / 2, viewHeight / 2 - 50 + (Flags.pauseSettingsEnabled ? 2 << 5 : 35), 17);
                        hitboxOption3 = Renderer.textArea(graphics, UiText.pauseMenuItems[3], viewWidth / 2, viewHeight / 2 - 50 + (Flags.pauseSettingsEnabled ? 3 << 5 : 2 * 35), 17);

                        break;
                }
                break;

            // Cleared, failed and game-complete screens differ only in the text index. Each one
            // puts label 0 at the bottom left as the confirm target.
            case 3:
                Renderer.INSTANCE.tileBackground(graphics, 1, 0, 0, viewWidth, viewHeight);
                GameUtils.font.drawOutlined(graphics, UiText.gameResultTexts[0], viewWidth / 2, viewHeight / 2, 33, Palette.amber, Palette.darkBrown);
                Renderer.drawLabel(graphics, 0, 5, viewHeight - 5, 36);
                hitboxConfirm = Renderer.labelArea;
                break;

            case 6:
                Renderer.INSTANCE.tileBackground(graphics, 1, 0, 0, viewWidth, viewHeight);
                GameUtils.font.drawOutlined(graphics, UiText.gameResultTexts[2], viewWidth / 2, viewHeight / 2, 33, Palette.amber, Palette.darkBrown);
                Renderer.drawLabel(graphics, 0, 5, viewHeight - 5, 36);
                hitboxConfirm = Renderer.labelArea;
                break;

            case 5:
                Renderer.INSTANCE.tileBackground(graphics, 1, 0, 0, viewWidth, viewHeight);
                GameUtils.font.drawOutlined(graphics, UiText.gameResultTexts[1], viewWidth / 2, viewHeight / 2, 33, Palette.amber, Palette.darkBrown);
                Renderer.drawLabel(graphics, 0, 5, viewHeight - 5, 36);
                hitboxConfirm = Renderer.labelArea;
                break;

            case 4:
                Renderer.INSTANCE.tileBackground(graphics, 1, 0, 0, viewWidth, viewHeight);
                drawShop(graphics);
                break;
        }
        // The confirm overlay wipes the frame, then draws a 150 px wide box two text lines plus 10
        // px tall, with the confirm and back labels 70 px left and right of centre.
        switch (GameState.overlayState) {
            case 0:
                GameUtils.clearScreen(graphics);
                int boxHeight = GameUtils.font.getLineHeight(graphics) * 2 + 10;
                int boxWidth = 150;
                int sx = (viewWidth - boxWidth) / 2;
                int sy = (viewHeight - boxHeight) / 2;
                graphics.setColor(255, 250, 225);
                graphics.fillRect(sx, sy, boxWidth, boxHeight);
                graphics.setColor(250, 214, 71);
                graphics.drawRect(sx, sy, boxWidth, boxHeight);
                GameUtils.font.drawOutlined(graphics, UiText.buttonLabels[0], viewWidth / 2 - 70, viewHeight / 2, 20, Palette.amber, Palette.darkBrown);
                GameUtils.font.drawOutlined(graphics, UiText.buttonLabels[1], viewWidth / 2 + 70, viewHeight / 2, 24, Palette.amber, Palette.darkBrown);
                hitboxConfirm = Renderer.textArea(graphics, UiText.buttonLabels[0], viewWidth / 2 - 70, viewHeight / 2, 20);
                hitboxBack = Renderer.textArea(graphics, UiText.buttonLabels[1], viewWidth / 2 + 70, viewHeight / 2, 24);
                break;
        }
        switch (GameState.overlayState) {
            case 0:
                GameUtils.font.drawOutlined(graphics, UiText.confirmPrompts[1], viewWidth / 2, viewHeight / 2, 33, Palette.lightSand, Palette.brown);
                break;
        }
        // Renderer's own flash and bubble layers are drawn last, above every screen and the
        // overlay.
        Renderer.INSTANCE.drawFlash(graphics);
        Renderer.INSTANCE.drawBubble(graphics);
    }

    /**
     * Item 0 spends a skill and spawns SpecialWeapon type 1; item 1 spends an ultimate and spawns
     * type 0. Both start at the gun position and share the cooldown. Other values do nothing.
     */
    public final void placeItem(int item) {
        switch (item) {
            case 0:
            case 1:
                // While the shared cooldown runs, both kinds are refused without a message.
                if (!itemReady)
                    return;
                break;
        }
        switch (item) {
            case 0:
                if (GamePreConfig.getInstance().getSkillCount() > 0) {
                    GamePreConfig.getInstance().setSkillCount(GamePreConfig.getInstance().getSkillCount() - 1);
                    skills.addElement(new SpecialWeapon(1, player.getGunPosition()[0], player.getGunPosition()[1]));
                    itemReady = false;
                    lastItemTick = GameUtils.time;
                    return;
                }
                // With a count of zero, only a dialog is shown and the cooldown is not started.
                Renderer.INSTANCE.showDialog("\u7269\u54C1\u4E0D\u8DB3");
                return;

            case 1:
                if (GamePreConfig.getInstance().getUltimateCount() > 0) {
                    GamePreConfig.getInstance().setUltimateCount(GamePreConfig.getInstance().getUltimateCount() - 1);
                    skills.addElement(new SpecialWeapon(0, player.getGunPosition()[0], player.getGunPosition()[1]));
                    itemReady = false;
                    lastItemTick = GameUtils.time;
                    return;
                }
                Renderer.INSTANCE.showDialog("\u7269\u54C1\u4E0D\u8DB3");

                break;
        }
    }

    /**
     * Only changes the target height when visibility actually changes. paintView moves barHeight
     * toward it.
     */
    private void setBarsVisible(boolean flag) {
        if (flag && !barsShown) {
            barsShown = flag;
            barTargetHeight = viewHeight / 8;
        } else if (!flag && barsShown) {
            barsShown = flag;
            barTargetHeight = 0;
        }
    }

    public final int getScrollSpeed() {
        return scrollSpeed;
    }

    /**
     * A new call restarts the timer and replaces any running duration.
     */
    public final void startShake(int durationMs) {
        shakeDurationMs = durationMs;
        shaking = true;
        shakeStartTick = GameUtils.time;
    }

    /**
     * A new call restarts the timer and replaces the duration, but the colour step carries on from
     * its current index.
     */
    public final void startFlash(int durationMs) {
        flashDurationMs = durationMs;
        flashing = true;
        flashStartTick = GameUtils.time;
    }

    /**
     * Draws the resupply screen: framed box, clipped energy bar, skill and ultimate icons, refill
     * cost and money, and the two buttons whose rectangles become the tap targets.
     */
    private void drawShop(Graphics graphics) {
        graphics.setColor(255, 249, 224);
        graphics.fillRect(offsetX + 50, offsetY + 90, baseWidth - 100, baseHeight - 170);
        graphics.setColor(196, 235, 236);
        for (int i = 0; i <= 3; i++)
            graphics.drawRect(offsetX + 50 + i, offsetY + 90 + i, (baseWidth - 100) - (i << 1), (baseHeight - 170) - (i << 1));

        GameUtils.font.drawOutlined(graphics, UiText.confirmPrompts[7], viewWidth / 2, viewHeight / 2 - 35, 33, Palette.amber, Palette.darkBrown);
        // The clip width is the bar width scaled by energy / maxEnergy. A 120 px bar at 150 of 200
        // shows 90 px. The clip is reset right after, or later draws would be cut.
        graphics.setClip((viewWidth - ImageCache.images[218].getWidth()) / 2, viewHeight / 2 - 30, ImageCache.images[218].getWidth() * GamePreConfig.getInstance().getEnergy() / maxEnergy, ImageCache.images[218].getHeight());
        ImageLoader.drawImage(graphics, ImageCache.images[218], (viewWidth - ImageCache.images[218].getWidth()) / 2, viewHeight / 2 - 30, 20);
        graphics.setClip(0, 0, viewWidth, viewHeight);
        ImageLoader.drawImage(graphics, ImageCache.images[220], (viewWidth - ImageCache.images[220].getWidth()) / 2, viewHeight / 2 + 2, 36);
        for (int i = 0; i < GamePreConfig.getInstance().getSkillCount(); i++)
            ImageLoader.drawImage(graphics, ImageCache.images[221], (viewWidth - ImageCache.images[220].getWidth()) / 2 + 3 + i * (ImageCache.images[221].getWidth() + 3), viewHeight / 2 - 13, 36);

        for (int i = 0; i < GamePreConfig.getInstance().getUltimateCount(); i++)
            ImageLoader.drawImage(graphics, ImageCache.images[222], (viewWidth - ImageCache.images[220].getWidth()) / 2 + 3 + i * (ImageCache.images[222].getWidth() + 3), viewHeight / 2 - 1, 36);
        // Must stay the same as the charge in update. A full bar shows cost 0, since update
        // refuses the refill in that case.
        int consumed = 10 - (GamePreConfig.getInstance().getEnergy() * 10) / maxEnergy;
        int cost = 300 + consumed * 100;
        if (GamePreConfig.getInstance().getEnergy() == maxEnergy)
            cost = 0;
        GameUtils.font.drawOutlined(graphics, (new StringBuffer()).append(UiText.costLabels[0]).append(cost).toString(), viewWidth / 2, viewHeight / 2 + 5, 17, Palette.lightSand, Palette.brown);
        GameUtils.font.drawOutlined(graphics, (new StringBuffer()).append(UiText.costLabels[1]).append(GameConfig.getInstance().getMoney()).toString(), viewWidth / 2, viewHeight / 2 + 30, 17, Palette.lightSand, Palette.brown);
        GameUtils.font.drawOutlined(graphics, UiText.buttonLabels[0], viewWidth / 2 - 65, viewHeight / 2 + 60, 20, Palette.amber, Palette.darkBrown);
        GameUtils.font.drawOutlined(graphics, UiText.buttonLabels[1], viewWidth / 2 + 65, viewHeight / 2 + 60, 24, Palette.amber, Palette.darkBrown);
        hitboxConfirm = Renderer.textArea(graphics, UiText.buttonLabels[0], viewWidth / 2 - 65, viewHeight / 2 + 60, 20);
        hitboxBack = Renderer.textArea(graphics, UiText.buttonLabels[1], viewWidth / 2 + 65, viewHeight / 2 + 60, 24);
    }

    /**
     * Draws the play HUD: the top bar with energy, money, ship portrait and item count, and the
     * bottom panel with skill rows, cooldown cover and menu label. Each part slides by its own
     * offset.
     */
    private void renderStatus(Graphics graphics) {
        if (topBarShown) {
            // The shown bar slides down toward 0 and the hidden bar up toward -80, one 5 px step
            // per 20 ms, clamped at the end.
            if (topBarOffsetY != 0 && GameUtils.time - lastTopBarSlideTick >= topBarSlideIntervalMs) {
                lastTopBarSlideTick = GameUtils.time;
                topBarOffsetY += topBarSlideStep;
                if (topBarOffsetY > 0)
                    topBarOffsetY = 0;
            }
        } else if (topBarOffsetY != topBarOffsetMin && GameUtils.time - lastTopBarSlideTick >= topBarSlideIntervalMs) {
            lastTopBarSlideTick = GameUtils.time;
            topBarOffsetY -= topBarSlideStep;
            if (topBarOffsetY < topBarOffsetMin)
                topBarOffsetY = topBarOffsetMin;
        }

        // The panel moves the other way: a positive offset pushes it below the screen, up to 50
        // px.
        if (panelShown) {
            if (panelOffsetY != 0 && GameUtils.time - lastPanelSlideTick >= panelSlideIntervalMs) {
                lastPanelSlideTick = GameUtils.time;
                panelOffsetY -= panelSlideStep;
                if (panelOffsetY < 0)
                    panelOffsetY = 0;
            }
        } else if (panelOffsetY != panelOffsetMax && GameUtils.time - lastPanelSlideTick >= panelSlideIntervalMs) {
            lastPanelSlideTick = GameUtils.time;
            panelOffsetY += panelSlideStep;
            if (panelOffsetY > panelOffsetMax)
                panelOffsetY = panelOffsetMax;
        }
        ImageLoader.drawImage(graphics, ImageCache.images[217], 0, 0 + topBarOffsetY, 20);

        // Damage drains the shown bar 2 per paint, while healing shows at once. From 100 down to
        // 81 the bar shows 98, 96 … 82, then 80, then jumps back up to 81.
        if (displayedEnergy > player.getHealth())
            displayedEnergy -= 2;
        else if (displayedEnergy < player.getHealth())
            displayedEnergy = player.getHealth();

        // The 37 px x offset keeps the energy fill inside the bar frame, and the clip width
        // follows displayedEnergy / maxEnergy.
        graphics.setClip(37, 5 + topBarOffsetY, ImageCache.images[218].getWidth() * displayedEnergy / maxEnergy, ImageCache.images[218].getHeight());
        ImageLoader.drawImage(graphics, ImageCache.images[218], 37, 5 + topBarOffsetY, 20);
        graphics.setClip(0, 0, viewWidth, viewHeight);

        // Counts up 6 per paint and clamps on the next paint after overshooting: toward 10 it
        // shows 0, 6, 12, then 10.
        if (displayedMoney > levelMoney)
            displayedMoney = levelMoney;
        else if (displayedMoney < levelMoney)
            displayedMoney += 6;

        GameUtils.imageLoader.drawNumberAligned(graphics, ImageCache.images[151], displayedMoney, 92, 23 + topBarOffsetY, 3, 6, 3);

        // The portrait comes from hudFrames indexed by the ship's type, the same table initLevel
        // loads from.
        ImageLoader.drawImage(graphics, ImageCache.images[GameData.hudFrames[player.shipType]], 3, 3 + topBarOffsetY, 20);
        ImageLoader.drawImage(graphics, ImageCache.images[219], 5, 33 + topBarOffsetY, 20);
        GameUtils.imageLoader.drawNumber(graphics, ImageCache.images[36], GamePreConfig.getInstance().getItemCounts()[1], 54, 47 + topBarOffsetY, -4, 3);

        // The panel is drawn from its bottom edge, so panelOffsetY pushes it off screen.
        ImageLoader.drawImage(graphics, ImageCache.images[220], 0, viewHeight + panelOffsetY, 36);
        for (int i = 0; i < GamePreConfig.getInstance().getSkillCount(); i++)
            ImageLoader.drawImage(graphics, ImageCache.images[221], 3 + i * (ImageCache.images[221].getWidth() + 3), viewHeight - 15 + panelOffsetY, 36);

        for (int i = 0; i < GamePreConfig.getInstance().getUltimateCount(); i++)
            ImageLoader.drawImage(graphics, ImageCache.images[222], 3 + i * (ImageCache.images[222].getWidth() + 3), viewHeight - 3 + panelOffsetY, 36);

        // cooldownWidth grows from 0 to the panel width over itemCooldownMs, and the cover hides
        // the rest. With a 100 px panel, 2000 ms into 8000 ms gives 25, leaving a 75 px cover. The
        // product is done in long arithmetic because the elapsed time is a long.
        if (!itemReady) {
            int cooldownWidth = (int) (ImageCache.images[220].getWidth() * (GameUtils.time - lastItemTick) / itemCooldownMs);
            Renderer.INSTANCE.tileBackground(graphics, 1, 0, viewHeight - ImageCache.images[220].getHeight() + panelOffsetY, ImageCache.images[220].getWidth() - cooldownWidth, ImageCache.images[220].getHeight());
        }
        // Label 5 at the bottom right moves with the panel, and its rectangle is the back target
        // that pauses the game.
        Renderer.drawLabel(graphics, 5, viewWidth - 5, viewHeight - 5 + panelOffsetY, 40);
        hitboxBack = Renderer.labelArea;
        // the panel's rows of special skills (key 1) and ultimates (key 3)
        hitboxSkill = Renderer.area(0, viewHeight - 15 + panelOffsetY, ImageCache.images[220].getWidth(), ImageCache.images[221].getHeight(), 36);
        // The ultimate row spans the full panel width, 12 px below the skill row.
        hitboxUltimate = Renderer.area(0, viewHeight - 3 + panelOffsetY, ImageCache.images[220].getWidth(), ImageCache.images[222].getHeight(), 36);
    }

    /**
     * Pauses only during play. Pending keys are cleared first so the pause menu's update does not
     * act on a key queued during play.
     */
    public final void pauseGame() {
        switch (GameState.screenState) {
            case 1:
                GameEngine.instance.clearKeys();
                setPhase(7);
                break;
        }
    }

    /**
     * Does nothing unless Flags.pauseOnHide is set. Only then does it run the base key clearing
     * and pause the game.
     */
    public final void clearKeys() {
        if (Flags.pauseOnHide) {
            super.clearKeys();
            pauseGame();
        }
    }

    /**
     * Builds the image list for the current level, loads it, then resets the level. reset reads
     * scenery widths from ImageCache, so the loading must come first.
     */
    public final void initLevel() {
        player = new PlayerShip();
        // If imageIds holds anything beyond the common ids, such as the previous level's extras,
        // it is rebuilt from the common ids before this level's ids are added.
        if (imageIds.size() != commonImageIds.length) {
            imageIds.removeAllElements();
            for (int i1 = 0; i1 < commonImageIds.length; i1++)
                imageIds.addElement(new Integer(commonImageIds[i1]));

        }
        for (int i = 0; i < GameData.sceneryFrames[level].length; i++)
            imageIds.addElement(new Integer(GameData.sceneryFrames[level][i]));

        int mode = GamePreConfig.getInstance().getShipType();
        imageIds.addElement(new Integer(GameData.shipFrames[mode]));
        imageIds.addElement(new Integer(GameData.hudFrames[mode]));
        hasBoss = false;
        // Rows of Palette.bossLevels are [level, boss frame index]. Every matching row loads its
        // frame, and the last match sets bossIndex; matches at rows 4 and 5 both give index 2.
        for (int i = 0; i < Palette.bossLevels.length; i++) {
            if (level != Palette.bossLevels[i][0])
                continue;
            hasBoss = true;
            bossIndex = i / 2;
            imageIds.addElement(new Integer(GameData.bossFrames[Palette.bossLevels[i][1]]));
        }

        ImageCache.loadImages(imageIds);
        reset();
    }

    /**
     * Empties every entity vector and the boss, lays out the scroll layers, zeroes the level
     * counters, resets the player and closes all menus before starting phase 0.
     */
    private void reset() {
        boss = null;
        playerShots.removeAllElements();
        skills.removeAllElements();
        enemies.removeAllElements();
        enemyShots.removeAllElements();
        effects.removeAllElements();
        pickups.removeAllElements();
        for (int i = 0; i < scrollLayers.length; i++) {
            int w = ImageCache.images[GameData.sceneryFrames[level][i]].getWidth();
            // Enough tiles to cover the view while the offset wraps in (-width, 0]: a 240 px view
            // with 100 px tiles gets 240 / 100 + 2 = 4 tiles.
            scrollLayers[i][0] = viewWidth / w + 2;
            scrollLayers[i][1] = 0;
            scrollLayers[i][2] = w;
        }

        spawnIndex = 0;
        levelMoney = 0;
        displayedMoney = levelMoney;
        displayedEnergy = 0;
        // Every energy division in this class uses maxEnergy, and the refill target in update is
        // the same limit.
        maxEnergy = getUnlockedLimit();
        score = 0;
        kills = 0;
        secondsElapsed = 0;
        player.reset();
        // Closes the overlay, puts the cursor on the first entry and sets subMenu to -1 through
        // applyMenuChoice, so no menu state carries into the new level.
        GameState.overlayState = -1;
        GameState.cursor = 0;
        applyMenuChoice(-1);
        setPhase(0);
    }

    /**
     * Scans from the last entry down, so the highest unlocked entry sets the limit: [1,1,0,1,0]
     * returns energyLimits[3]. With no entry equal to 1 it returns 100.
     */
    public static int getUnlockedLimit() {
        int[] unlockState = GamePreConfig.getInstance().getUnlockedShips();
        for (int i = unlockState.length - 1; i >= 0; i--)
            if (unlockState[i] == 1)
                return Palette.energyLimits[i];

        return 100;
    }

    public final void unloadLevel() {
        ImageCache.releaseImages(imageIds);
    }

    /**
     * Sets the scroll speed and letterbox for each phase before storing it. The intro scrolls at 1
     * with bars, the result and shop phases at 2 with bars, play at 3 without bars, and pause at 0
     * without bars. Other values only change screenState.
     */
    private void setPhase(int newPhase) {
        switch (newPhase) {
            case 0:
                setBarsVisible(true);
                scrollSpeed = 1;
                break;

            case 3:
                setBarsVisible(true);
                scrollSpeed = 2;
                break;

            case 4:
                setBarsVisible(true);
                scrollSpeed = 2;
                break;

            case 6:
                setBarsVisible(true);
                scrollSpeed = 2;
                break;

            case 5:
                setBarsVisible(true);
                scrollSpeed = 2;
                break;

            case 1:
                setBarsVisible(false);
                scrollSpeed = 3;
                // Also runs when play resumes from the pause menu, so the next wave waits its full
                // delay again after any phase change into play.
                lastSpawnTick = GameUtils.time;
                break;

            case 7:
                setBarsVisible(false);
                scrollSpeed = 0;
                break;
        }
        GameState.screenState = newPhase;
    }

    /**
     * Choice 0 resumes play and leaves subMenu at -1. Choice 1 loads the current music flag into
     * the pending toggle. Choice 3 opens the confirm overlay and leaves subMenu unchanged. Any
     * other value, including -1 for back, becomes the new subMenu.
     */
    private void applyMenuChoice(int choice) {
        switch (choice) {
            case 0:
                setPhase(1);
                choice = -1;
                break;

            case 1:
                soundOn = GameData.musicEnabled;
                break;

            case 3:
                GameState.overlayState = 0;
                return;
        }
        GameState.subMenu = choice;
    }

    /**
     * Moves by one and wraps within 0..3, repeating while it lands on the hidden entry 1. From 2
     * going up it passes 1 and stops at 0; from 0 going up it wraps to 3.
     */
    private void moveCursor(int direction) {
        do {
            GameState.cursor += direction;
            if (GameState.cursor < 0)
                GameState.cursor = 3;
            if (GameState.cursor > 3)
                GameState.cursor = 0;
        } while (GameState.cursor == 1 && !Flags.pauseSettingsEnabled);
    }

    /**
     * Tests the tap as a 1×1 rectangle against the hit boxes of the last painted frame. Most
     * matches are turned into key codes through sendKeys, so update handles them the same way as
     * key presses.
     */
    protected final void onPointerPressed(int x, int y) {
        super.onPointerPressed(x, y);
        switch (GameState.overlayState) {
            case 0:
                if (Geometry.rectsOverlap(x, y, 1, 1, hitboxConfirm[0], hitboxConfirm[1], hitboxConfirm[2], hitboxConfirm[3])) {
                    sendKeys(32768);
                    return;
                }
                if (Geometry.rectsOverlap(x, y, 1, 1, hitboxBack[0], hitboxBack[1], hitboxBack[2], hitboxBack[3])) {
                    sendKeys(65536);
                    return;
                }
                break;

            default:
                switch (GameState.screenState) {
                    case 0:
                        return;

                    case 1:
                        if (Geometry.rectsOverlap(x, y, 1, 1, hitboxBack[0], hitboxBack[1], hitboxBack[2], hitboxBack[3])) {
                            sendKeys(65536);
                            return;
                        }
                        // During play, taps on the skill and ultimate rows send codes 2 and 8.
                        if (Geometry.rectsOverlap(x, y, 1, 1, hitboxSkill[0], hitboxSkill[1], hitboxSkill[2], hitboxSkill[3])) {
                            sendKeys(2);
                            return;
                        }
                        if (Geometry.rectsOverlap(x, y, 1, 1, hitboxUltimate[0], hitboxUltimate[1], hitboxUltimate[2], hitboxUltimate[3])) {
                            sendKeys(8);
                            return;
                        }
                        break;

                    case 3:
                    case 5:
                    case 6:
                        if (Geometry.rectsOverlap(x, y, 1, 1, hitboxConfirm[0], hitboxConfirm[1], hitboxConfirm[2], hitboxConfirm[3])) {
                            sendKeys(32768);
                            return;
                        }
                        break;

                    case 4:
                        if (Geometry.rectsOverlap(x, y, 1, 1, hitboxConfirm[0], hitboxConfirm[1], hitboxConfirm[2], hitboxConfirm[3])) {
                            sendKeys(32768);
                            return;
                        }
                        if (Geometry.rectsOverlap(x, y, 1, 1, hitboxBack[0], hitboxBack[1], hitboxBack[2], hitboxBack[3])) {
                            sendKeys(65536);
                            return;
                        }
                        break;

                    case 7:
                        switch (GameState.subMenu) {
                            case 0:
                                return;

                            case 1:
                                if (Geometry.rectsOverlap(x, y, 1, 1, hitboxConfirm[0], hitboxConfirm[1], hitboxConfirm[2], hitboxConfirm[3])) {
                                    sendKeys(32768);
                                    return;
                                }
                                if (Geometry.rectsOverlap(x, y, 1, 1, hitboxUp[0], hitboxUp[1], hitboxUp[2], hitboxUp[3])) {
                                    sendKeys(1024);
                                    return;
                                }
                                if (Geometry.rectsOverlap(x, y, 1, 1, hitboxDown[0], hitboxDown[1], hitboxDown[2], hitboxDown[3])) {
                                    sendKeys(2048);
                                    return;
                                }
                                // Tapping a sound option sets the music flag directly and returns
                                // to the pause list, with no confirm step. Keys instead go through
                                // the pending soundOn toggle.
                                if (Geometry.rectsOverlap(x, y, 1, 1, hitboxSoundOn[0], hitboxSoundOn[1], hitboxSoundOn[2], hitboxSoundOn[3])) {
                                    setMusicEnabled(true);
                                    return;
                                }
                                if (Geometry.rectsOverlap(x, y, 1, 1, hitboxSoundOff[0], hitboxSoundOff[1], hitboxSoundOff[2], hitboxSoundOff[3])) {
                                    setMusicEnabled(false);
                                    return;
                                }
                                break;

                            case 2:
                                if (Geometry.rectsOverlap(x, y, 1, 1, hitboxBack[0], hitboxBack[1], hitboxBack[2], hitboxBack[3])) {
                                    sendKeys(65536);
                                    return;
                                }
                                break;

                            case 3:
                                return;

                            default:
                                // Option taps move the cursor to the tapped entry and send the
                                // select code, so update applies it through applyMenuChoice.
                                if (Geometry.rectsOverlap(x, y, 1, 1, hitboxOption0[0], hitboxOption0[1], hitboxOption0[2], hitboxOption0[3])) {
                                    selectOption(0);
                                    return;
                                }
                                if (Geometry.rectsOverlap(x, y, 1, 1, hitboxOption1[0], hitboxOption1[1], hitboxOption1[2], hitboxOption1[3])) {
                                    selectOption(1);
                                    return;
                                }
                                if (Geometry.rectsOverlap(x, y, 1, 1, hitboxOption2[0], hitboxOption2[1], hitboxOption2[2], hitboxOption2[3])) {
                                    selectOption(2);
                                    return;
                                }
                                if (Geometry.rectsOverlap(x, y, 1, 1, hitboxOption3[0], hitboxOption3[1], hitboxOption3[2], hitboxOption3[3]))
                                    selectOption(3);
                                break;
                        }
                        break;

                    default:
                        break;
                }
                break;
        }
    }

    /**
     * Sends code 16384, which update's pause list handles as select.
     */
    private void selectOption(int option) {
        GameState.cursor = option;
        sendKeys(16384);
    }

    /**
     * Writes the flag and returns to the pause list. tick starts or releases the music when play
     * resumes.
     */
    private static void setMusicEnabled(boolean flag) {
        GameData.musicEnabled = flag;
        GameState.subMenu = -1;
    }

}
