/*
 * Groups zip entries by name. Each accepted entry is appended to the LinkedList stored under its
 * name in the ZipFile's map d, and EntryListFactory creates the list for a new name. Entries
 * sharing a name therefore stay in the order they were accepted.
 */
package unnamed;

import java.util.LinkedList;
import java.util.function.Consumer;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;

public final class ZipEntryCollector implements Consumer {
    public final ZipFile zipFile;

    public ZipEntryCollector(ZipFile zipFile) {
        this.zipFile = zipFile;
    }

    @Override
    public final void accept(Object obj) {
        ZipArchiveEntry zipArchiveEntry = (ZipArchiveEntry) obj;
        byte[] bytes = ZipFile.v;
        String name = zipArchiveEntry.getName();
        ((LinkedList) this.zipFile.d.computeIfAbsent(name, new EntryListFactory((byte) 0))).addLast(zipArchiveEntry);
    }
}
