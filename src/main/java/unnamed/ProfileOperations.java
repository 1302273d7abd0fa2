package unnamed;

import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;

import java.util.Objects;

import kpw.ebook.lookup.service.OpenLibraryLookupService;

/**
 * The value filters of OpenLibraryLookupService by kind: 4 keeps values that read as a date, 5
 * positive numbers. (Library members that nothing here calls are in ProfileOperationsInternals,
 * out of the build.)
 */
public class ProfileOperations implements StringFilter {
    public final byte kind;

    public ProfileOperations(byte kind) {
        this.kind = kind;
    }

    /**
     * Only the authority of dirUri is kept. The result is the document documentId under that
     * authority, and dirUri's own path is not part of it.
     */
    public static StorageFile documentUriFor(Context context, StorageFile dirUri,
                                             String documentId) {
        Uri parsed = Uri.parse(new StorageFile(context, dirUri.getStoragePath())
                .getStoragePath());
        Uri doc = DocumentsContract.buildDocumentUri(parsed.getAuthority(), documentId);
        return new StorageFile(context, Objects.requireNonNull(doc.toString()));
    }

    @Override
    public boolean accept(String s) {
        switch (this.kind) {
            case 4: {
                // Null and blank input are rejected. Otherwise the trimmed text must parse as a
                // date.
                if (s == null || s.trim().length() == 0) {
                    return false;
                }
                return BookMetadata.parseDate(s.trim()) != null;
            }
            default: {
                return OpenLibraryLookupService.isPositiveLong(s);
            }
        }
    }

    public ProfileOperations(OpenLibraryLookupService service, byte kind) {
        this.kind = kind;
    }

}
