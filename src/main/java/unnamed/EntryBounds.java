/*
 * Wraps one of two kinds of data in the same two fields. Kind 0 holds a lower and an upper
 * InsetsCompat, built either from a WindowInsetsAnimation.Bounds or from two given insets, and
 * only this kind gets a formatted toString. Kind 1 holds a zip entry whose class depends on the
 * SDK: a ZipArchiveEntry kept in lower above O_MR1, or a ZipEntry kept in upper at or below it.
 * getName repeats that SDK test to pick the field and the cast.
 */
package unnamed;

import android.os.Build;
import android.view.WindowInsetsAnimation;

import java.util.zip.ZipEntry;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;

public final class EntryBounds {
    public final byte kind;
    public Object lower; // lower bound: InsetsCompat, or the ZipArchiveEntry
    public Object upper; // upper bound: InsetsCompat, or the ZipEntry

    public EntryBounds(ZipArchiveEntry entry) {
        this.kind = 1;
        // Only a ZipArchiveEntry is accepted above O_MR1; at or below it this constructor throws,
        // so getName's archive branch never meets a ZipEntry.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1)
            throw new RuntimeException("Not supported.");
        this.lower = entry;
    }

    public EntryBounds(ZipEntry entry) {
        this.kind = 1;
        // This is the mirror of the check above: a ZipEntry is kept only at or below O_MR1, and on
        // newer SDKs the constructor throws.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1)
            this.upper = entry;
        else
            throw new RuntimeException("Not supported.");
    }

    public EntryBounds(WindowInsetsAnimation.Bounds bounds) {
        this.kind = 0;
        this.lower = InsetsCompat.fromInsets(bounds.getLowerBound());
        this.upper = InsetsCompat.fromInsets(bounds.getUpperBound());
    }

    public EntryBounds(InsetsCompat lower, InsetsCompat upper) {
        this.kind = 0;
        this.lower = lower;
        this.upper = upper;
    }

    public String toString() {
        switch (this.kind) {
            case 0: {
                return "Bounds{" +
                        "lower=" + (InsetsCompat) this.lower + " " +
                        "upper=" + (InsetsCompat) this.upper + "}";
            }
            default:
                return super.toString();
        }
    }

    public String getName() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
            if (this.lower == null)
                Assertions.throwUninitialized("mArchiveEntry");
            String name = ((ZipArchiveEntry) this.lower).getName();
            // This is a null check: a null name from the entry throws NullPointerException here
            // instead of being returned.
            name.getClass();
            return name;
        } else {
            if (this.upper == null)
                Assertions.throwUninitialized("mZipEntry");
            String name = ((ZipEntry) this.upper).getName();
            name.getClass();
            return name;
        }
    }
}
