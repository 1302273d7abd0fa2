/*
 * Background task that copies a source path to a target, clears cover entries for a page, then
 * removes derived files and reports success in a result bundle. With a cache directory the copy
 * goes through FileUtils.copyFile and cleanup deletes PNG variants under that directory. Without
 * one, the source is streamed into the target URI, and that URI is then deleted through the
 * content resolver. runTask sets succeeded, which getResult reads, so getResult reflects only a
 * finished run.
 */
package unnamed;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.util.List;

import kpw.ebook.lookup.service.CoverService;

public final class CoverCacheTask extends BaseRequestTask {

  public final int pageIndex;
  public final long fileId;
  public final String filePath;
  public final String uriString;
  /**
   * Only the low 8 bits of the constructor's int are kept; the value is passed unchanged to
   * deleteCovers.
   */
  public final byte flags;
  public final CoverService service;
  /**
   * Non-final: the secondary constructor leaves it null, which selects the streaming branch in
   * runTask.
   */
  public String cacheDir;
  public boolean succeeded;

  public CoverCacheTask(
      CoverService coverService,
      int pageIndex,
      String cacheDir,
      long fileId,
      String filePath,
      String uriString,
      int flags,
      ProgressListener callback) {
    super(coverService, callback);
    // filePath is required in this form; a null one fails before any field is set.
    if (filePath == null) {
      throw new NullPointerException();
    }
    this.service = coverService;
    this.pageIndex = pageIndex;
    this.cacheDir = cacheDir;
    this.fileId = fileId;
    this.filePath = filePath;
    this.uriString = uriString;
    this.flags = (byte) flags;
  }

  // Secondary constructor
  public CoverCacheTask(
      CoverService coverService,
      int pageIndex,
      long fileId,
      String filePath,
      String uriString,
      ProgressListener callback) {
    super(coverService, callback);
    // This form requires uriString, leaves cacheDir null and fixes flags to 0x3.
    if (uriString == null) {
      throw new NullPointerException();
    }
    this.service = coverService;
    this.pageIndex = pageIndex;
    this.fileId = fileId;
    this.filePath = filePath;
    this.uriString = uriString;
    this.flags = 0x3;
  }

  @Override
  public final void runTask() {
    // Stays false unless a copy completes; an exception skips the assignment to succeeded and is
    // rethrown.
    boolean ok = false;
    try {
      CoverService ctx = this.service;
      String uri = this.uriString;
      String dir = this.cacheDir;
      String path = this.filePath;

      if (dir != null) {
        ok = FileUtils.copyFile(ctx, path, uri);
      } else {
        // Copy the source into the target URI
        FileInputStream fis = null;
        OutputStream fos = null;
        try {
          // Non-filesystem paths are resolved as document URIs and opened through FileUtils; plain
          // paths are opened directly.
          if (!DocumentUtils.isFileSystemPath(ctx, path)) {
            fis = FileUtils.openInputStream(ctx, DocumentUtils.resolveDocumentUri(ctx, path), null);
          } else {
            try {
              fis = new FileInputStream(new File(path));
            } catch (Throwable e) {
              // An unreadable file leaves the input stream null
            }
          }
          // ok becomes true only when both streams opened and the copy returned; a missing stream
          // leaves it false without error.
          if (fis != null) {
            Uri outUri = Uri.parse(uri);
            fos = FileUtils.openOutputStream(ctx, outUri);
            if (fos != null) {
              FileUtils.copy(fis, fos, 28);
              ok = true;
            }
          }
        } finally {
          // Both streams are closed on every exit, including when copy throws.
          FileUtils.closeQuietly(fos);
          FileUtils.closeQuietly(fis);
        }
      }

      this.succeeded = ok;

      int noFlags = CoverService.NO_FLAGS;
      // Runs whether or not the copy succeeded.
      ctx.deleteCovers(this.pageIndex, this.flags);

      long id = this.fileId;
      // Cleanup is skipped when fileId is zero or negative.
      if (id > 0L) {
        if (dir != null) {
          // Delete the cached PNG variants for this id
          List reservedFolders = BookMetadata.reservedFolders;
          // Five tiers times four variants gives twenty paths. For dir "/c", id 7 and tier 2 these
          // are /c/7.0.2.png through /c/7.3.2.png; deletion results never stop the loop.
          for (int tier = 0; tier < 5; tier++) {
            StringBuilder sb = new StringBuilder();
            sb.append(dir);
            sb.append("/");
            sb.append(id);
            sb.append(".");
            sb.append("0.");
            String variant0Path = sb.append(tier).append(".png").toString();
            boolean del0 = FileUtils.deleteDirectory(new File(variant0Path));
            StringBuilder sb2 = new StringBuilder();
            sb2.append(dir);
            sb2.append("/");
            sb2.append(id);
            sb2.append(".");
            sb2.append("1.");
            String variant1Path = sb2.append(tier).append(".png").toString();
            boolean del1 = FileUtils.deleteDirectory(new File(variant1Path));
            boolean deleted = del0 || del1;
            StringBuilder sb3 = new StringBuilder();
            sb3.append(dir);
            sb3.append("/");
            sb3.append(id);
            sb3.append(".");
            sb3.append("2.");
            String variant2Path = sb3.append(tier).append(".png").toString();
            boolean del2 = FileUtils.deleteDirectory(new File(variant2Path));
            if (!del2) {
              deleted = deleted;
            }
            StringBuilder sb4 = new StringBuilder();
            sb4.append(dir);
            sb4.append("/");
            sb4.append(id);
            sb4.append(".");
            sb4.append("3.");
            String variant3Path = sb4.append(tier).append(".png").toString();
            FileUtils.deleteDirectory(new File(variant3Path));
          }
        } else {
          // Delete the target URI
          ContentResolver resolver = ctx.getContentResolver();
          Uri deleteUri = Uri.parse(uri);
          resolver.delete(deleteUri, null, null);
        }
      }
    } catch (Throwable ex) {
      // Any Throwable, checked ones included, propagates unchanged without wrapping.
      throw rethrow(ex);
    }
  }

  @Override
  public final Bundle getResult() {
    Bundle bundle = new Bundle();
    // Reflects the last runTask; false before it runs.
    bundle.putBoolean("success", this.succeeded);
    return bundle;
  }

  // Rethrows any throwable unchanged, checked or not
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The unchecked cast lets a checked exception escape without being declared; the return is
    // never reached.
    throw (T) thrown;
  }
}
