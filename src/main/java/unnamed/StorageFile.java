/*
 * Describes one file or document, reached either by a filesystem path or by a document URI string.
 * The path constructor uses java.io.File when DocumentUtils.isFileSystemPath accepts the path;
 * otherwise it resolves a persisted tree URI, queries its metadata columns and fills the fields
 * through readCursor. Children are listed the same two ways, and listChildren picks one, posting
 * any failure to the main thread. storagePath holds the path or URI string, and getStoragePath
 * fails while it is unset.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Objects;

import kpw.ebook.lookup.R;

public final class StorageFile {
   public Long lastModified;
   public Long size;
   public String mimeType;
   public boolean directory;
   public boolean exists;
   public boolean writable;
   public String name;
   public String storagePath;

   public StorageFile(Context context, String path) {
      // The getClass() calls here and below act as null checks, throwing NullPointerException on
      // null.
      path.getClass();
      if (DocumentUtils.isFileSystemPath(context, path)) {
         File file = new File(path);
         String filePath = file.getPath();
         filePath.getClass();
         this.storagePath = filePath;
         this.exists = file.exists();
         // exists is narrowed to lastModified > 0, since File.lastModified returns 0 when the time
         // can't be read.
         if (this.exists) {
            this.directory = file.isDirectory();
            this.lastModified = file.lastModified();
            this.name = file.getName();
            Long modified = this.lastModified;
            modified.getClass();
            this.exists = modified > 0L;

            this.size = file.length();
         }

         // Only a missing file reaches here without a name; the text after the last '/', else the
         // last ':', is used, e.g. "/sdcard/Books/a.epub" gives "a.epub", and a separator in last
         // place keeps the whole path.
         if (this.name == null) {
            String storage = this.getStoragePath();
            int found = storage.lastIndexOf("/");
            int separator = found;
            if (found < 0) {
               separator = storage.lastIndexOf(":");
            }

            if (separator >= 0 && separator < storage.length() - 1) {
               storage = storage.substring(separator + 1);
            }

            this.name = storage;
         }
      } else {
         context.getClass();
         BundleKeyProvider persisted = new BundleKeyProvider(false);
         int length = path.length();
         // Only a single final slash is removed, e.g. "a/b//" becomes "a/b/"; an empty path stays
         // empty.
         if (length > 0) {
            int separator = path.lastIndexOf("/");
            // Drop a trailing slash
            if (separator == length - 1) {
               path = path.substring(0, length - 1);
            }
         }

         String uriString = DocumentUtils.findPersistedTreeUri(context, path, persisted).toString();
         uriString.getClass();
         this.storagePath = uriString;
         Object persistedValue = persisted.value;
         persistedValue.getClass();
         Boolean isPersisted = (Boolean)persistedValue;
         Uri uri = Uri.parse(this.getStoragePath());
         uri.getClass();
         // Only the first row is read; a null cursor or no rows leaves the fields at their
         // defaults and exists false.
         Cursor cursor = DocumentUtils.queryAwaitingLoad(context, uri, new String[]{"last_modified", "_size", "mime_type", "_display_name", "flags"}, null, false, false);
         if (cursor != null) {
            if (cursor.moveToFirst()) {
               this.readCursor(context, cursor, null, null);
            }

            cursor.close();
         }

         // Without a display name, the name is the last segment of the URI's document id.
         if (this.name == null) {
            String documentId = DocumentsContract.getDocumentId(uri);
            documentId.getClass();
            this.name = DocumentUtils.lastSegment(documentId);
         }
      }

   }

   public StorageFile(Context context, StorageFile parent, String childName) {
      // The child path is resolved first, and the path constructor then queries the child afresh
      // rather than taking anything from the parent.
      this(context, resolveChildPath(context, parent, childName));
   }

   private static String resolveChildPath(Context context, StorageFile parent, String childName) {
      context.getClass();
      childName.getClass();
      String parentPath = parent.getStoragePath();
      String childPath;
      String separator;
      if (DocumentUtils.isFileSystemPath(context, parentPath)) {
         childPath = (new File(parentPath, childName)).getPath();
         childPath.getClass();
      } else {
         Uri uri = Uri.parse(parentPath);
         uri.getClass();
         String documentId = DocumentsContract.getDocumentId(uri);
         documentId.getClass();
         // An id whose first colon is its last character takes the child without a slash:
         // "primary:" plus "Books" gives "primary:Books", while "primary:Books" plus "a.epub"
         // gives "primary:Books/a.epub".
         int colon = documentId.indexOf(":");
         int idLength = documentId.length();
         if (colon == idLength - 1) {
            separator = "";
         } else {
            separator = "/";
         }

         String childId = documentId + separator + childName;
         // A tree URI yields a document URI under the same tree; any other yields a plain document
         // URI on the same authority.
         if (DocumentsContract.isTreeUri(uri)) {
            childPath = DocumentsContract.buildDocumentUriUsingTree(DocumentsContract.buildTreeDocumentUri(uri.getAuthority(), DocumentsContract.getTreeDocumentId(uri)), childId).toString();
         } else {
            childPath = DocumentsContract.buildDocumentUri(uri.getAuthority(), childId).toString();
         }

         childPath.getClass();
      }

      return childPath;
   }

   /**
    * Bits in defaults override arguments: 2 drops the filter, 4 the limit, 16 forces foldersFirst
    * off, and 32 sorts descending; e.g. defaults 6 lists everything unfiltered.
    */
   public static ArrayList listChildren(StorageFile file, Context context, CompositeFileFilter filter, Integer limit, boolean foldersFirst, int defaults) {
      CompositeFileFilter fileFilter;
      if ((defaults & 2) != 0) {
         fileFilter = null;
      } else {
         fileFilter = filter;
      }

      Integer maxCount;
      if ((defaults & 4) != 0) {
         maxCount = null;
      } else {
         maxCount = limit;
      }

      boolean folders;
      if ((defaults & 16) != 0) {
         folders = false;
      } else {
         folders = foldersFirst;
      }

      boolean ascending = (defaults & 32) == 0;

      context.getClass();

        try {
            // Filesystem paths list through java.io.File, which ignores foldersFirst and
            // ascending; anything else lists through the document tree.
            return DocumentUtils.isFileSystemPath(context, file.getStoragePath()) ? file.listFileChildren(context, fileFilter, maxCount) : file.listTreeChildren(context, fileFilter, maxCount, folders, ascending);
        } catch (Throwable e) {
            int messageId;
            if (e instanceof OutOfMemoryError) {
                messageId = R.string.kpw_util_service_message_tooMuchData;
            } else {
                messageId = R.string.kpw_util_service_message_exception;
            }

            String message = MessageFormat.format(context.getResources().getString(messageId), e.toString());
            ThreadUtils.mainHandler.post(new MessageTask(context, message, (byte)7));
            return null;
        }
   }

   public final ArrayList listTreeChildren(Context context, CompositeFileFilter filter, Integer limit, boolean foldersFirst, boolean ascending) {
      ArrayList children = new ArrayList();
      // Only directories whose resolved URI is a tree URI are listed; anything else gives null.
      if (this.directory) {
         Uri uri = DocumentUtils.resolveDocumentUri(context, this.getStoragePath());
         String documentId = DocumentsContract.getDocumentId(uri);
         if (DocumentsContract.isTreeUri(uri)) {
            Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(uri, documentId);
            childrenUri.getClass();
            Cursor cursor = DocumentUtils.queryDefaults(context, childrenUri, null, "_display_name", foldersFirst, ascending, 256);
            if (cursor != null) {
               int maxCount;
               // Without a limit every row may be kept; the limit counts only children that pass
               // the filter.
               if (limit != null) {
                  maxCount = limit;
               } else {
                  maxCount = cursor.getCount();
               }

               Uri selfUri = Uri.parse(this.getStoragePath());
               selfUri.getClass();

               for (boolean hasRow = cursor.moveToFirst(); hasRow; hasRow = cursor.moveToNext()) {
                  StorageFile child = new StorageFile();
                  // readCursor gets the authority so it rebuilds each child's storagePath from its
                  // document_id, under this file's tree when its path is a tree URI.
                  child.readCursor(context, cursor, childrenUri.getAuthority(), DocumentsContract.isTreeUri(selfUri) ? selfUri : null);
                  if (filter == null || filter.matches(child)) {
                     children.add(child);
                     if (children.size() >= maxCount) {
                        break;
                     }
                  }
               }

               cursor.close();
            }
         }
      }

      // An empty result becomes null, here and in listFileChildren.
      return !children.isEmpty() ? children : null;
   }

   public final ArrayList listFileChildren(Context context, CompositeFileFilter filter, Integer limit) {
      ArrayList children = new ArrayList();
      if (this.directory) {
         File dir = new File(this.getStoragePath());
         File[] files;
         if (filter != null) {
            files = dir.listFiles(filter);
         } else {
            files = dir.listFiles();
         }

         if (files != null) {
            int requested;
            if (limit != null) {
               requested = limit;
            } else {
               requested = files.length;
            }

            // The limit takes the first entries in listFiles order, which java.io.File does not
            // guarantee; e.g. limit 5 with 3 files yields 3, each looked up again by the path
            // constructor.
            int length = files.length;
            int count;
            if (requested > length) {
               count = length;
            } else {
               count = requested;
            }

            for(int i = 0; i < count; ++i) {
               children.add(new StorageFile(context, Objects.requireNonNull(files[i].getPath())));
            }
         }
      }

      return !children.isEmpty() ? children : null;
   }

   public final String getStoragePath() {
      // An unset storagePath fails here, as on a no-argument instance that readCursor gave no
      // authority.
      String path = this.storagePath;
      if (path == null) {
         Assertions.throwUninitialized("mStoragePath");
         throw null;
      } else {
         return path;
      }
   }

   public final String getPathOrDocumentId(Context context) {
      String result;
      if (DocumentUtils.isFileSystemPath(context, this.getStoragePath())) {
         result = this.getStoragePath();
      } else {
         Uri uri = Uri.parse(this.getStoragePath());
         uri.getClass();
         result = DocumentsContract.getDocumentId(uri);
         result.getClass();
      }

      return result;
   }

   public final void readCursor(Context context, Cursor cursor, String authority, Uri treeUri) {
      String mime = FileUtils.getStringColumn(cursor, "mime_type");
      this.mimeType = mime;
      this.lastModified = FileUtils.getLongColumn(cursor, "last_modified");
      this.directory = "vnd.android.document/directory".equals(mime);
      String displayName = FileUtils.getStringColumn(cursor, "_display_name");
      this.name = displayName;

      // A non-directory with missing or zero last_modified counts as absent; directories always
      // count as present.
      boolean present;
      if (!this.directory) {
         Long modified = this.lastModified;
         present = modified != null && modified > 0L;
      } else {
         present = true;
      }

      this.exists = present;
      // writable follows the 0x200 bit of flags; the flags column must be present, as the null
      // check after masking throws otherwise.
      Integer flags = FileUtils.getIntColumn(cursor, "flags");
      Integer masked;
      if (flags != null) {
         masked = flags & 0x200;
      } else {
         masked = null;
      }

      masked.getClass();
      this.writable = masked > 0;
      this.size = FileUtils.getLongColumn(cursor, "_size");
      // An authority is given when listing children: storagePath then comes from document_id,
      // under treeUri when given, otherwise a plain document URI passed through
      // findPersistedTreeUri; with no authority, storagePath is kept.
      if (authority != null) {
         String documentId = FileUtils.getStringColumn(cursor, "document_id");
         String uriString;
         if (treeUri != null) {
            uriString = DocumentsContract.buildDocumentUriUsingTree(treeUri, documentId).toString();
            uriString.getClass();
         } else {
            String documentUri = DocumentsContract.buildDocumentUri(authority, documentId).toString();
            documentUri.getClass();
            uriString = DocumentUtils.findPersistedTreeUri(context, documentUri, null).toString();
            uriString.getClass();
         }

         this.storagePath = uriString;
      }

   }

   /**
    * Leaves every field unset; readCursor with an authority must run before getStoragePath.
    */
   public StorageFile() {
   }
}
