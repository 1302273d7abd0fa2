/*
 * Serves one zip entry as an image, either as a stream opened through the zip file or as an
 * ImageDecoder source read from a content URI. The key is the zip file's path for every kind, so
 * entries of the same zip share a key.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.ImageDecoder;
import android.net.Uri;

import java.io.InputStream;

public final class ZipEntryImageSource implements ImageSource, ImageSourceProvider {
   public final byte kind;
   public final ZipFile2 zipFile;
   public final Context context;
   public final EntryBounds entry;
   public final String path;

   public ZipEntryImageSource(ZipFile2 zipFile, Context context, EntryBounds entry, byte kind) {
      this.kind = kind;
      switch(kind) {
      case 1:
         this.zipFile = zipFile;
         this.context = context;
         this.entry = entry;
         this.path = zipFile.path;
         return;
      default:
         this.zipFile = zipFile;
         this.context = context;
         this.entry = entry;
         this.path = zipFile.path;
         return;
      }
   }

   @Override
   public final String getKey() {
      switch(this.kind) {
      case 0:
         return this.path;
      default:
         return this.path;
      }
   }

   @Override
   public InputStream openInputStream() {
      return this.zipFile.openEntry(this.context, this.entry.getName());
   }

   @Override
   public ImageDecoder.Source toSource() {
      Context context = this.context;
      ContentResolver contentResolver = context.getContentResolver();
      String packageName = context.getPackageName();
      String zipPath = this.zipFile.path;
      String entryName = this.entry.getName();
      // The URI uses the app's .provider.zipEntry authority, with the zip path and the entry name
      // each encoded as a single path segment; for example, a/b.zip becomes a%2Fb.zip.
      Uri uri = Uri.parse("content://" + packageName.concat(".provider.zipEntry") + "/zipFile/" + Uri.encode(zipPath)
            + "/zipEntry/" + Uri.encode(entryName));
      return ImageDecoder.createSource(contentResolver, uri);
   }
}
