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
    private int mode;
    private String valuesA;
    private String valuesB;
    private int timeLimit;
    private int lives;
    private int maxCount;

    private static int[] parseIntArray(String value) {
        String separator = ",";
        Vector parts = new Vector();
        int sepLength = separator.length();
        int start = 0;

        int word = 0;

        while (value.indexOf(separator, start) >= start) {
            int l = value.indexOf(separator, start);
            if (l == start) {
                parts.addElement("");
            } else {
                parts.addElement(value.substring(start, l));
            }
            start = l + sepLength;
        }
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
    private GamePreConfig() {
        this.mode = 0;

        // Set default value
        this.valuesA = "1,1,1,0,0";
        this.valuesB = "0,0,2,3";
        this.timeLimit = 500;
        this.lives = 2;
        this.maxCount = 3;

        String errLogs = "";

        try {
            if (recordStore == null) {
                recordStore = RecordStore.openRecordStore(recordStoreName, true);
            }

            int bytes;

            bytes = recordStore.getNumRecords();
            if (bytes > 0) {
                try {
                    byte[] data = recordStore.getRecord(1);
                    ByteArrayInputStream bais = new ByteArrayInputStream(data);
                    DataInputStream dis = new DataInputStream(bais);

                    mode = dis.readInt();

                    valuesA = dis.readUTF();
                    valuesB = dis.readUTF();
                    timeLimit = dis.readInt();
                    lives = dis.readInt();
                    maxCount = dis.readInt();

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

    private void saveRecord(boolean addRecord) {
        String errLogs = "";
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);

            dos.writeInt(mode);

            dos.writeUTF(valuesA);
            dos.writeUTF(valuesB);
            dos.writeInt(timeLimit);
            dos.writeInt(lives);
            dos.writeInt(maxCount);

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
            GameUtils.log("== : " + mode);
            GameUtils.log("== : " + valuesA);
            GameUtils.log("== : " + valuesB);
            GameUtils.log("== : " + timeLimit);
            GameUtils.log("== : " + lives);
            GameUtils.log("== : " + maxCount);
            GameUtils.log("==DB====DB====DB====DB====DB====DB====DB====DB====DB==");
            if (!errLogs.trim().equals("")) {
                GameUtils.log("GAMECONFIG.java save : " + errLogs);
            }
        }
    }

    public final void reset() {
        try {
            // Reset to default value
            this.mode = 0;

            this.valuesA = "1,1,1,0,0";
            this.valuesB = "0,0,2,3";
            this.timeLimit = 500;
            this.lives = 2;
            this.maxCount = 3;

            saveRecord(false);
        } catch (Exception ex) {
            GameUtils.log(ex.getMessage());
        }
    }

    public final int getLives() {
        return lives;
    }

    public final void setLives(int lives) {
        this.lives = lives;
        saveRecord(false);
    }

    public final int getMaxCount() {
        return maxCount;
    }

    public final void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        saveRecord(false);
    }

    public final int getTimeLimit() {
        return timeLimit;
    }

    public final void setTimeLimit(int timeLimit) {
        this.timeLimit = timeLimit;
        saveRecord(false);
    }

    public final int getMode() {
        return mode;
    }

    public final void setMode(int mode) {
        this.mode = mode;
        saveRecord(false);
    }

    public final int[] getValuesA() {
        return GamePreConfig.parseIntArray(this.valuesA);
    }

    public final void setValuesA(int[] valuesA) {
        this.valuesA = GamePreConfig.joinIntArray(valuesA);
        saveRecord(false);
    }

    public final int[] getValuesB() {
        return GamePreConfig.parseIntArray(this.valuesB);
    }

    public final void setValuesB(int[] valuesB) {
        this.valuesB = GamePreConfig.joinIntArray(valuesB);
        saveRecord(false);
    }
}
