/*
 * Persists ship and item settings as one record in its own record store, with the same load-once
 * singleton pattern as the progress store: the constructor reads record 1 or writes the defaults
 * as a new record, and each setter overwrites record 1 at once. The ship unlock flags and item
 * counts are held as comma-separated strings written with writeUTF. parseIntArray and joinIntArray
 * convert them to and from int arrays on every get and set. Storage errors are logged, not thrown.
 */
package com.bf.config;

import com.game.core.GameUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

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
public final class GamePreConfig {

    private String recordStoreName = "QHDDMXGAMEPRECONFIG";
    private static RecordStore recordStore = null;


    // Preconfigured game values
    private int shipType;
    /**
     * Comma-separated int lists; the defaults hold five ship entries and four item counts.
     */
    private String unlockedShips;
    private String itemCounts;
    private int energy;
    private int ultimateCount;
    private int skillCount;

    /**
     * Splits on commas, keeping empty parts, then parses each part. Example: "1,1,1,0,0" has
     * commas at 1, 3, 5 and 7, giving parts "1", "1", "1", "0", then the tail "0" from index 8, so
     * the result is {1,1,1,0,0}. An empty string, a trailing comma or two adjacent commas yields
     * an empty part, and Integer.parseInt then throws NumberFormatException to the caller.
     */
    private static int[] parseIntArray(String value) {
        String separator = ",";
        Vector parts = new Vector();
        int sepLength = separator.length();
        int start = 0;

        int word = 0;

        // indexOf returns -1 or a position at or after start, so the loop ends once no comma
        // remains after start.
        while (value.indexOf(separator, start) >= start) {
            int l = value.indexOf(separator, start);
            if (l == start) {
                parts.addElement("");
            } else {
                parts.addElement(value.substring(start, l));
            }
            start = l + sepLength;
        }
        // The last part is whatever follows the final comma; if nothing follows, an empty part is
        // added.
        if (start < value.length()) {
            parts.addElement(value.substring(start));
        } else {
            parts.addElement("");
        }
        String[] arr = new String[parts.size()];
        parts.copyInto(arr);
        int[] arrInt = new int[arr.length];
        for (word = 0; word < arrInt.length; word++) {
            arrInt[word] = Integer.parseInt(arr[word]);
        }
        return arrInt;
    }

    /**
     * Inverse of parseIntArray for non-empty arrays: {0,0,2,3} becomes "0,0,2,3". An empty array
     * gives an empty string, which parseIntArray cannot read back.
     */
    private static String joinIntArray(int[] data) {
        String backs = "";
        for (int i = 0; i < data.length; i++) {
            if (i < data.length - 1) { // add , after each value
                backs += data[i] + ",";
            } else { // last element
                backs += data[i] + "";
            }
        }

        return backs;
    }
    // Singleton
    private static GamePreConfig instance;
    /**
     * These defaults must match the ones in reset. Stored values replace them on load, in the
     * field order saveRecord writes.
     */
    private GamePreConfig() {
        this.shipType = 0;

        // Set default value
        this.unlockedShips = "1,1,1,0,0";
        this.itemCounts = "0,0,2,3";
        this.energy = 500;
        this.ultimateCount = 2;
        this.skillCount = 3;

        String errLogs = "";

        try {
            if (recordStore == null) {
                recordStore = RecordStore.openRecordStore(recordStoreName, true);
            }

            int recordCount;

            recordCount = recordStore.getNumRecords();
            // As with the progress store, the record is assumed to be ID 1. readUTF expects the
            // two-byte length prefix that writeUTF writes.
            if (recordCount > 0) {
                try {
                    byte[] data = recordStore.getRecord(1);
                    ByteArrayInputStream bais = new ByteArrayInputStream(data);
                    DataInputStream dis = new DataInputStream(bais);

                    shipType = dis.readInt();

                    unlockedShips = dis.readUTF();
                    itemCounts = dis.readUTF();
                    energy = dis.readInt();
                    ultimateCount = dis.readInt();
                    skillCount = dis.readInt();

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
                // Writes the defaults as the first record of a new store.
                saveRecord(true);
            }
        } catch(RecordStoreFullException rsfe) {
            errLogs += rsfe.getMessage() + "\n";
        } catch (RecordStoreNotFoundException rsnfe) {
            errLogs += rsnfe.getMessage() + "\n";
        } catch (RecordStoreException rse2) {
            errLogs += rse2.getMessage() + "\n";
        } finally {
            if (!errLogs.trim().equals("")) {
                GameUtils.log("GAMECONFIG.java RMS : " + errLogs);
            }
        }
    }

    public static GamePreConfig getInstance() {
        if (instance == null) {
            instance = new GamePreConfig();
        }
        return instance;
    }

    /**
     * Writes shipType, the two strings and the three counts in the order the constructor reads
     * them; true appends, false replaces record 1. There is no follow-up write here. writeUTF
     * throws an IOException, logged below, if a string encodes to more than 65535 bytes.
     */
    private void saveRecord(boolean addRecord) {
        String errLogs = "";
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);

            dos.writeInt(shipType);

            dos.writeUTF(unlockedShips);
            dos.writeUTF(itemCounts);
            dos.writeInt(energy);
            dos.writeInt(ultimateCount);
            dos.writeInt(skillCount);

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
            GameUtils.log("== : " + shipType);
            GameUtils.log("== : " + unlockedShips);
            GameUtils.log("== : " + itemCounts);
            GameUtils.log("== : " + energy);
            GameUtils.log("== : " + ultimateCount);
            GameUtils.log("== : " + skillCount);
            GameUtils.log("==DB====DB====DB====DB====DB====DB====DB====DB====DB==");
            if (!errLogs.trim().equals("")) {
                GameUtils.log("GAMECONFIG.java save : " + errLogs);
            }
        }
    }

    /**
     * Restores the constructor defaults and overwrites record 1, logging any failure.
     */
    public final void reset() {
        try {
            // Reset to default value
            this.shipType = 0;

            this.unlockedShips = "1,1,1,0,0";
            this.itemCounts = "0,0,2,3";
            this.energy = 500;
            this.ultimateCount = 2;
            this.skillCount = 3;

            saveRecord(false);
        } catch (Exception ex) {
            GameUtils.log(ex.getMessage());
        }
    }

    public final int getUltimateCount() {
        return ultimateCount;
    }

    public final void setUltimateCount(int ultimateCount) {
        this.ultimateCount = ultimateCount;
        saveRecord(false);
    }

    public final int getSkillCount() {
        return skillCount;
    }

    public final void setSkillCount(int skillCount) {
        this.skillCount = skillCount;
        saveRecord(false);
    }

    public final int getEnergy() {
        return energy;
    }

    public final void setEnergy(int energy) {
        this.energy = energy;
        saveRecord(false);
    }

    public final int getShipType() {
        return shipType;
    }

    public final void setShipType(int shipType) {
        this.shipType = shipType;
        saveRecord(false);
    }

    /**
     * Parses the stored string on each call, so the returned array is new. Changing it has no
     * effect until it is passed to setUnlockedShips.
     */
    public final int[] getUnlockedShips() {
        return GamePreConfig.parseIntArray(this.unlockedShips);
    }

    /**
     * Joins the array into the stored string and persists it. The length is not checked against
     * the five default entries.
     */
    public final void setUnlockedShips(int[] unlockedShips) {
        this.unlockedShips = GamePreConfig.joinIntArray(unlockedShips);
        saveRecord(false);
    }

    /**
     * Same parsing and copy behaviour as getUnlockedShips, applied to the item count list.
     */
    public final int[] getItemCounts() {
        return GamePreConfig.parseIntArray(this.itemCounts);
    }

    public final void setItemCounts(int[] itemCounts) {
        this.itemCounts = GamePreConfig.joinIntArray(itemCounts);
        saveRecord(false);
    }
}
