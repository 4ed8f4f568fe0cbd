import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * Level progress: 3 sets of 21 levels, level i of set s at s * 21 + i. flags holds 1 for an
 * unlocked level and cells its best score. Both are kept in one record of the RecordStore
 * "progress": the 63 flags as bytes, then the 63 scores as ints.
 */
public final class Grid {
    public static int[] flags = new int[63];
    public static int[] cells = new int[63];

    private static final String STORE = "progress";

    /**
     * Loads the stored progress. With nothing stored (first start), only the first level of the
     * first set is open.
     */
    public final void init() {
        clear();
        try {
            RecordStore rs = RecordStore.openRecordStore(STORE, true);
            if (rs.getNumRecords() > 0) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
                for (int i = 0; i < flags.length; i++) {
                    flags[i] = in.readByte();
                }
                for (int i = 0; i < cells.length; i++) {
                    cells[i] = in.readInt();
                }
                in.close();
            }
            rs.closeRecordStore();
        } catch (Exception e) {
        }
    }

    /**
     * Stores flags and cells as they are now.
     */
    public final void advance() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            for (int i = 0; i < flags.length; i++) {
                out.writeByte(flags[i]);
            }
            for (int i = 0; i < cells.length; i++) {
                out.writeInt(cells[i]);
            }
            out.close();
            byte[] data = bytes.toByteArray();
            RecordStore rs = RecordStore.openRecordStore(STORE, true);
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
     * Locks every level but the first and drops the scores; advance stores the result.
     */
    public static void clear() {
        for (int i = 0; i < flags.length; i++) {
            flags[i] = 0;
            cells[i] = 0;
        }
        flags[0] = 1;
    }

    public static boolean isSet(int set, int level) {
        return flags[set * 21 + level] == 1;
    }

    /**
     * The number of open sets; a set is open once its first level is unlocked.
     */
    public static int size() {
        int count = 0;
        for (int set = 0; set < 3; set++) {
            if (flags[set * 21] == 1) {
                count++;
            }
        }
        return count;
    }
}
