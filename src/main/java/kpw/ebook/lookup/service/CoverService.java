package kpw.ebook.lookup.service;

import unnamed.Collections2;
import unnamed.CoverLoader;
import unnamed.FileUtils;
import unnamed.LookupService;
import unnamed.ProgressListener;

public final class CoverService extends LookupService {

  /**
   * Passing this to deleteCovers clears nothing, because neither bit 1 nor bit 2 is set.
   */
  public static final int NO_FLAGS            = 0x0;

  /**
   * @see CoverLoader
   */
  public final void fetchCover(final int type, final String url, final ProgressListener listener) {
    // The loader runs through execute and is not awaited here.
    execute(new CoverLoader(this, type, url, listener));
  }

  // flag 2 selects the override cover directory, flag 1 the temporary one
  public final void deleteCovers(final int type, final int flags) {
    if ((flags & 2) > 0)
      FileUtils.clearDirectory(Collections2.getCacheDir(this, type, "coverOverride"));
    if ((flags & 1) > 0)
      FileUtils.clearDirectory(Collections2.getCacheDir(this, type, "coverTemp"));
  }
}
