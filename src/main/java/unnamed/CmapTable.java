/*
 * Reads one table from a vector of tables in the source's byte buffer and exposes an int vector
 * and an id from it. getTable positions a cursor that each thread reuses, getEntry reads through
 * that cursor, and toString uses both. Because each thread has only one cursor, every read calls
 * getTable first: a call for another entry moves the cursor that earlier reads depended on.
 */
package unnamed;

import java.nio.ByteBuffer;

public final class CmapTable {
    public static final ThreadLocal threadBuffer = new ThreadLocal<>();
    public volatile int state = 0;
    public final HttpClient source;
    public final int index;

    public CmapTable(HttpClient source, int index) {
        this.source = source;
        this.index = index;
    }

    /**
     * Field slot 16 holds a relative offset to an int vector. Its first word is the length, so
     * element i is 4 + i × 4 bytes past the vector start. If the stored offset at start 100 is 20,
     * the vector starts at 120 and element 2 is at 132. A missing field gives 0.
     */
    public final int getEntry(int entryIndex) {
        EntryBuffer table = getTable();
        int offset = table.offset(16);
        if (offset != 0) {
            ByteBuffer buffer = (ByteBuffer) table.buffer;
            int start = offset + table.position;
            return buffer.getInt(entryIndex * 4 + (buffer.getInt(start) + start + 4));
        }
        return 0;
    }

    // Points the per-thread buffer at this entry's table inside the shared list.
    public final EntryBuffer getTable() {
        ThreadLocal threadBuffer = CmapTable.threadBuffer;
        EntryBuffer local = (EntryBuffer) threadBuffer.get();
        if (local == null) {
            local = new EntryBuffer();
            threadBuffer.set(local);
        }
        TableView view = (TableView) source.table;
        // Slot 6 of the source table is a vector of relative offsets, one per entry table.
        int offset = view.offset(6);
        if (offset != 0) {
            int start = offset + view.position;
            int position = ((ByteBuffer) view.buffer).getInt(start) + start + 4;
            // Skips to this entry's word in that vector, 4 bytes per index.
            int entryPosition = this.index * 4 + position;
            // The stored word is relative to its own position, so adding entryPosition gives the
            // absolute start of the entry table.
            int reference = ((ByteBuffer) view.buffer).getInt(entryPosition) + entryPosition;
            ByteBuffer buffer = (ByteBuffer) view.buffer;
            local.buffer = buffer;
            if (buffer != null) {
                local.position = reference;
                // The table's first int is a distance back to its vtable. The short at the vtable
                // start is stored as the vtable's length and is used for field lookups.
                int vtablePos = local.vtablePos = reference - buffer.getInt(reference);
                local.vtableLength = ((ByteBuffer) local.buffer).getShort(vtablePos);
                return local;
            }
            local.position = 0;
            local.vtablePos = 0;
            local.vtableLength = 0;
        }
        return local;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        sb.append(", id:");
        EntryBuffer table = getTable();
        int idOffset = table.offset(4);
        sb.append(Integer.toHexString(idOffset != 0 ? ((ByteBuffer) table.buffer).getInt(idOffset + table.position) : 0));
        sb.append(", codepoints:");
        // getTable runs again because getEntry, called in the loop below, repositions the same
        // thread-local cursor.
        EntryBuffer table2 = getTable();
        int codepointsOffset = table2.offset(16);
        int countInt;
        if (codepointsOffset != 0) {
            int start = codepointsOffset + table2.position;
            int vector = ((ByteBuffer) table2.buffer).getInt(start) + start;
            countInt = ((ByteBuffer) table2.buffer).getInt(vector);
        } else {
            countInt = 0;
        }
        for (int i = 0; i < countInt; i++) {
            sb.append(Integer.toHexString(getEntry(i)));
            sb.append(" ");
        }
        return sb.toString();
    }
}
