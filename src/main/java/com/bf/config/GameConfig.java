/*
 * Keeps the player's progress, money, coins, an unlock flag and an activation flag as five ints in
 * record 1 of a device record store, loading them once when the single instance is created. The
 * constructor either reads that record or, on an empty store, writes the defaults as a new record.
 * Every later change goes through saveRecord(false), which overwrites record 1, and the first such
 * overwrite made while the activation flag is 0 also sets it to 1 and writes again. Storage errors
 * are collected and logged rather than thrown, so callers always get an instance.
 */
package com.bf.config;

import com.game.core.GameUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * Save game configuration
 *
 */
public final class GameConfig {

    // Record store name
    private String recordStoreName = "QHDDMXGAMECONFIG";

    // Record Store instance
    private static RecordStore recordStore = null;

    /**
     * Stored as ints in the order active, progress, money, coins, unlocked; active and unlocked
     * count as set only when exactly 1.
     */
    private int active;
    private int progress;
    private int money;
    private int coins;
    private int unlocked;

    // Singleton
    private static GameConfig instance;
    /**
     * Fields start at 0, so on an empty store they become the first saved record. If a read fails
     * partway, fields read before the failure keep their stored values and the rest stay 0.
     */
    private GameConfig() {
        this.active = 0;

        this.progress = 0;
        this.money = 0;
        this.coins = 0;

        this.unlocked = 0;

        String errLogs = "";

        try {
            // The handle is static, so the store is opened, and created if absent, only while it
            // is still null.
            if (recordStore == null) {
                recordStore = RecordStore.openRecordStore(recordStoreName, true);
            }

            int recordCount;

            recordCount = recordStore.getNumRecords();
            // An existing record is taken to be ID 1, the first ID a record store hands out, and
            // its bytes must follow the order saveRecord writes.
            if (recordCount > 0) {
                try {
                    byte[] data = recordStore.getRecord(1);
                    ByteArrayInputStream bais = new ByteArrayInputStream(data);
                    DataInputStream dis = new DataInputStream(bais);

                    active = dis.readInt();

                    progress = dis.readInt();
                    money = dis.readInt();
                    coins = dis.readInt();

                    unlocked = dis.readInt();

                    dis.close();
                    bais.close();
                } catch (RecordStoreNotOpenException rsnoe) {
                    errLogs += rsnoe.getMessage() + "\n";
                } catch (InvalidRecordIDException iride) {
                    errLogs += iride.getMessage() + "\n";
                } catch (RecordStoreException rse) {
                    errLogs += rse.getMessage() + "\n";
                } catch(IOException e) {
                    errLogs += e.getMessage() + "\n";
                }
            } else {
                // First run: appends the all-zero record. Passing true skips the activation step,
                // so the stored active flag starts at 0.
                saveRecord(true);
            }
        } catch(RecordStoreFullException rsfe) {
            errLogs += rsfe.getMessage() + "\n";
        } catch (RecordStoreNotFoundException rsnfe) {
            errLogs += rsnfe.getMessage() + "\n";
        } catch (RecordStoreException rse2) {
            errLogs += rse2.getMessage() + "\n";
        } finally {
            // Logs only when at least one exception message was collected.
            if (!errLogs.trim().equals("")) {
                GameUtils.log("GAMECONFIG.java RMS : " + errLogs);
            }
        }
    }

    /**
     * The first call triggers the load, or the first save on an empty store.
     */
    public static GameConfig getInstance() {
        if (instance == null) {
            instance = new GameConfig();
        }
        return instance;
    }

    /**
     * Serialises the five ints in the order the constructor reads them. True appends a new record
     * and is used only for the empty store; false replaces record 1. The field values are logged
     * even when the write failed.
     */
    private void saveRecord(boolean addRecord) {
        String errLogs = "";
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);

            dos.writeInt(active);

            dos.writeInt(progress);
            dos.writeInt(money);
            dos.writeInt(coins);

            dos.writeInt(unlocked);

            byte[] data = baos.toByteArray();

            // Save data to the recordStore
            if (addRecord) {
                recordStore.addRecord(data, 0, data.length);
            } else {
                recordStore.setRecord(1, data, 0, data.length);
            }

            dos.close();
            baos.close();
        } catch (IOException ioe) {
            errLogs += ioe.getMessage() + "\n";
        } catch (RecordStoreNotOpenException rsnoe) {
            errLogs += rsnoe.getMessage() + "\n";
        } catch (RecordStoreFullException rsfe) {
            errLogs += rsfe.getMessage() + "\n";
        } catch (RecordStoreException rse) {
            errLogs += rse.getMessage() + "\n";
        } finally {
            GameUtils.log("==DB====DB====DB====DB====DB====DB====DB====DB====DB==");
            GameUtils.log(active + "");
            GameUtils.log(progress + "");
            GameUtils.log(money + "");
            GameUtils.log(coins + "");
            GameUtils.log(unlocked + "");
            GameUtils.log("==DB====DB====DB====DB====DB====DB====DB====DB====DB==");
            if (!errLogs.trim().equals("")) {
                GameUtils.log("GAMECONFIG.java save : " + errLogs);
            }
        }

        // Set active
        if (addRecord || active != 0) {
            return;
        } else {
            // Example: a setter called while active is 0 writes once, sets active to 1, then
            // recurses with false. That call sees active 1 and returns, so at most two writes
            // happen. The flag is set even if the first write failed.
            this.active = 1;
            saveRecord(false);
        }
    }

    /**
     * Zeroes the gameplay values and persists them, then resets the ship and item store as well.
     * Any exception is logged, not thrown.
     */
    public final void reset() {
        try {
            // Reset to default
            this.progress = 0;
            this.money = 0;
            this.coins = 0;
            this.unlocked = 0;

            saveRecord(false);

            // Cleared only in memory after the save, so the stored record keeps the active value
            // just written while isActive() returns false. The next save writes 0, then sets
            // active to 1 and writes again.
            active = 0;

            GamePreConfig.getInstance().reset();
        } catch (Exception ex) {
            GameUtils.log(ex.getMessage());
        }
    }

    /**
     * True only for exactly 1; any other stored value reads as inactive.
     */
    public final boolean isActive() {
        if (this.active == 1) {
            return true;
        } else {
            return false;
        }
    }


    public final boolean isUnlocked() {
        if (this.unlocked == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Always stores 1 and persists it, so only reset clears the unlock.
     */
    public final void unlock(boolean isUnlocked) {
        this.unlocked = 1;
        saveRecord(false);
    }

    public final int getProgress() {
        return progress;
    }

    /**
     * Each setter persists at once, and no range check is applied to the value.
     */
    public final void setProgress(int progress) {
        this.progress = progress;
        saveRecord(false);
    }

    public final int getMoney() {
        return money;
    }

    public final void setMoney(int money) {
        this.money = money;
        saveRecord(false);
    }
}
