import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * Level progress: 3 sets of 21 levels, level i of set s at s * 21 + i. unlocked holds 1 for an
 * unlocked level and scores the score it was last won with. Both are kept in one record of the
 * RecordStore "progress": the 63 flags as bytes, then the 63 scores as ints.
 */
public final class Grid {
    /**
     * Level i of set s sits at s * 21 + i; set 2, level 20 is 62.
     */
    public static int[] unlocked = new int[63];
    public static int[] scores = new int[63];

    private static final String STORE = "progress";

    /**
     * Loads the stored progress. With nothing stored (first start), only the first level of the
     * first set is open.
     */
    public final void load() {
        // Cleared first so that with no record, or a read that stops part way, the rest keep
        // first-start values.
        clear();
        try {
            RecordStore rs = RecordStore.openRecordStore(STORE, true);
            if (rs.getNumRecords() > 0) {
                // The progress is only ever the store's first record, id 1.
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
                for (int i = 0; i < unlocked.length; i++) {
                    unlocked[i] = in.readByte();
                }
                for (int i = 0; i < scores.length; i++) {
                    scores[i] = in.readInt();
                }
                in.close();
            }
            rs.closeRecordStore();
        } catch (Exception e) {
        }
    }

    /**
     * Stores unlocked and scores as they are now.
     */
    public final void save() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            for (int i = 0; i < unlocked.length; i++) {
                // writeByte keeps the low 8 bits; the flags are 0 or 1.
                out.writeByte(unlocked[i]);
            }
            for (int i = 0; i < scores.length; i++) {
                out.writeInt(scores[i]);
            }
            out.close();
            byte[] data = bytes.toByteArray();
            RecordStore rs = RecordStore.openRecordStore(STORE, true);
            // One record only: it is replaced in place, or added when the store is empty.
            if (rs.getNumRecords() > 0) {
                rs.setRecord(1, data, 0, data.length);
            } else {
                rs.addRecord(data, 0, data.length);
            }
            rs.closeRecordStore();
        } catch (Exception e) {
        }
    }

    /**
     * Locks every level but the first and drops the scores; save stores the result.
     */
    public static void clear() {
        for (int i = 0; i < unlocked.length; i++) {
            unlocked[i] = 0;
            scores[i] = 0;
        }
        // Set 0, level 0 is always open after a clear.
        unlocked[0] = 1;
    }

    public static boolean isUnlocked(int set, int level) {
        // Only exactly 1 counts as unlocked.
        return unlocked[set * 21 + level] == 1;
    }

    /**
     * The number of open sets; a set is open once its first level is unlocked.
     */
    public static int size() {
        int count = 0;
        for (int set = 0; set < 3; set++) {
            // This counts open sets and does not check that they are consecutive.
            if (unlocked[set * 21] == 1) {
                count++;
            }
        }
        return count;
    }
}
