/*
 * Builds Atom search URLs for a book catalogue, one form for an ISBN query and one for a title
 * plus author query. Both forms share the same language and paging parameters, which
 * Collections2.formatUrl fills into the URL template. createTempFilePath returns a timestamped
 * file path for a downloaded result page.
 */
package kpw.ebook.lookup.service;

import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;

import unnamed.Collections2;
import unnamed.FileUtils;
import unnamed.OpenLibraryLookup;

public final class FeedbooksLookupService extends OpenLibraryLookup {

  public static final int START_INDEX = 0;

  @Override
  public final int getPageSize() {
    // Both URL builders use this fixed value for the count and the page number, not their pageSize
    // argument.
    return 50;
  }

  @Override
  public final String buildIsbnSearchUrl(final String isbn, final Bundle options, final int pageSize, final int offset) {
    // A missing or empty language option falls back to "en".
    final String language = options != null ? options.getString("language") : null;
    final Bundle urlOptions = new Bundle();
    urlOptions.putString("isbn", isbn == null ? "" : Uri.encode(isbn.trim()));
    urlOptions.putString("language", language == null || language.length() == 0 ? "en" : Uri.encode(language));
    // Converts the offset to a 1-based page by integer division, so offsets 0, 50 and 75 give
    // pages 1, 2 and 2.
    urlOptions.putString("page", String.valueOf((offset / getPageSize()) + 1));
    urlOptions.putString("limit", String.valueOf(getPageSize()));
    return Collections2.formatUrl("https://market.cantook.com/search.atom?query={isbn}&lang={language}&count={limit}&page={page}", urlOptions);
  }

  @Override
  public final String buildSearchUrl(final String title, final ArrayList<String> creators, final Bundle options, final int pageSize, final int offset) {
    final String language = options != null ? options.getString("language") : null;
    final Bundle urlOptions = new Bundle();
    urlOptions.putString("title", title == null ? "" : Uri.encode(title.trim()));
    urlOptions.putString("language", language == null || language.length() == 0 ? "en" : Uri.encode(language));
    urlOptions.putString("page", String.valueOf((offset / getPageSize()) + 1));
    urlOptions.putString("limit", String.valueOf(getPageSize()));
    // Blank or null names are skipped and the rest are joined with an encoded comma, so [" Ann ",
    // "", "Bo"] becomes "Ann%2CBo".
    StringBuilder authors = new StringBuilder("");
    for (final String name: creators==null?new ArrayList<String>():creators) {
      final String trimmedName = name == null ? "" : name.trim();
      if (trimmedName.length() > 0) {
        if (authors.length() > 0) authors.append(Uri.encode(","));
        authors.append(Uri.encode(trimmedName));
      }
    }
    urlOptions.putString("author", authors.toString());
    return Collections2.formatUrl("https://market.cantook.com/search.atom?advanced_search=true&author={author}&title={title}&lang={language}&count={limit}&page={page}", urlOptions);
  }

  @Override
  public final String createTempFilePath() {
    // Cache directory type 1 is used, and the file is named after the current epoch milliseconds.
    File tempDir = Collections2.getCacheDir(this, 1, "resultTemp");
    File tempFile = new File(tempDir, MessageFormat.format("{0}.atom", String.valueOf((new Date()).getTime())));
    FileUtils.ensureDirectory(tempDir, true);
    // Clearing the directory removes earlier result files before the new path is handed out; the
    // file itself is not created here.
    FileUtils.clearDirectory(tempDir);
    return tempFile.getPath();
  }

}
