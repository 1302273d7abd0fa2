/*
 * Turns an OpenLibrary search result page into a list of per-book bundles. Each field is stored as
 * a descriptor Bundle whose "values" array holds bundles with a "value" string. fetchLookupPage
 * copies the fields of each doc through copyJsonField and collects work keys and cover ids into
 * maps that point back to their entry bundle. It then starts either the work-record fetches or,
 * when there are none, a cover batch, and sets pageComplete to show whether such follow-up work is
 * pending. loadWorkDetails merges description, subjects and cover ids from a fetched work record
 * into an existing entry.
 */
package kpw.ebook.lookup.service;

import android.os.Bundle;
import android.os.Parcelable;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import kpw.rest.image.service.ImageService;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.Assertions;
import unnamed.BookMetadata;
import unnamed.BundleKeyProvider;
import unnamed.FileUtils;
import unnamed.LookupResponseCallback;
import unnamed.OpenLibraryLookup;
import unnamed.ProfileOperations;
import unnamed.ProgressListener;
import unnamed.StringFilter;
import unnamed.WrapperHolder;

/**
 * <p>Looks up book data using the OpenLibrary API.</p>
 */
public final class OpenLibraryLookupService extends OpenLibraryLookup {

  public static final int START_INDEX = 0;

  /**
   * Null or blank values are ignored. The trimmed value is added, run through valuePattern when
   * one is given. The details map is keyed by the trimmed value before formatting, and the first
   * bundle for a key is kept. For example " 123 " with pattern "d/openlibrary/{0}.jpg" adds
   * "d/openlibrary/123.jpg" under the key "123".
   */
  public static void addTrimmedValue(final ArrayList<String> values, final Map<String, Bundle> details, final String value, final String valuePattern, final Bundle valueDetails) {
    if (value != null) {
      final String trimmedValue = value.trim();
      if (trimmedValue.length() > 0) {
        values.add(valuePattern != null ? MessageFormat.format(valuePattern, trimmedValue) : trimmedValue);
        if (details != null && !details.containsKey(trimmedValue))
          details.put(trimmedValue, valueDetails);
      }
    }
  }

  public static String getCoverPathPattern(final String coverDir) {
    // Leaves the {0} placeholder for a MessageFormat call, so coverDir "/c" gives
    // "/c/openlibrary/{0}.jpg".
    return coverDir + "/" + "openlibrary/{0}.jpg";
  }

  /**
   * Copies the values of a JSON field into the field descriptor stored under toField in entryData,
   * merged with the values the descriptor already holds.
   */
  public static void copyJsonField(final Bundle field, final JSONObject entry, final Bundle entryData, final String fromField, final String toField, final boolean valueIsObject, final Boolean multiValued, final String valuePattern, final StringFilter valueFilter, final LinkedHashMap<String, Bundle> details) {
    // Nothing changes when the source field is absent.
    if (entry.has(fromField)) {
      // The descriptor is changed in place and stored, so passing an existing bundle, as
      // loadWorkDetails does for "cover", merges into it.
      final Bundle descriptor = field == null ? BookMetadata.getFieldDescriptor(toField) : field;
      // An explicit multiValued argument wins; otherwise the descriptor's "multiValued" flag is
      // used, and an absent flag reads as false.
      final boolean isMultiValued = multiValued != null ? multiValued.booleanValue() : Boolean.TRUE.equals(Boolean.valueOf(descriptor.getBoolean("multiValued")));
      ArrayList<String> values = null;
      if (isMultiValued) {
        // If the field is not a JSON array, values stay null and nothing is stored.
        final JSONArray jsonArray = entry.optJSONArray(fromField);
        if (jsonArray != null) {
          values = new ArrayList<String>(jsonArray.length());
          for (int i = 0, c = jsonArray.length(); i < c; i++) {
            String fieldValue = null;
            if (valueIsObject) {
              final JSONObject jsonValue = jsonArray.optJSONObject(i);
              fieldValue = jsonValue == null ? null : FileUtils.getJsonString(jsonValue, "value");
            } else {
              fieldValue = jsonArray.optString(i, null);
            }
            // A value the filter rejects becomes null and addTrimmedValue drops it; the entry
            // bundle is recorded in details so later fetches can find the entry.
            addTrimmedValue(values, details, valueFilter == null ? fieldValue : (valueFilter.accept(fieldValue) ? fieldValue : null), valuePattern, entryData);
          }
        }
      } else {
        values = new ArrayList<String>(1);
        String fieldValue = null;
        if (valueIsObject) {
          final JSONObject jsonValue = entry.optJSONObject(fromField);
          fieldValue = jsonValue == null ? null : FileUtils.getJsonString(jsonValue, "value");
        } else {
          fieldValue = FileUtils.getJsonString(entry, fromField);
        }
        addTrimmedValue(values, details, valueFilter == null ? fieldValue : (valueFilter.accept(fieldValue) ? fieldValue : null), valuePattern, entryData);
      }
      // Existing values keep their order and new ones are appended only if not already present, so
      // existing [a] plus new [b, a] gives [a, b].
      if (values != null && !values.isEmpty()) {
        final ArrayList<String> existingValues = new ArrayList<String>();
        final Parcelable[] existing = Assertions.getParcelableArray("values", descriptor);
        for (final Parcelable p: existing != null ? existing : new Parcelable[0]) {
          existingValues.add(((Bundle)p).getString("value"));
        }
        for (final String v: values) {
          if (!existingValues.contains(v)) existingValues.add(v);
        }
        final ArrayList<Parcelable> bundles = new ArrayList<Parcelable>();
        for (int i = 0, c = existingValues.size(); i < c; i++) {
          final Bundle valueContainer = new Bundle();
          valueContainer.putString("value", existingValues.get(i));
          bundles.add(i, valueContainer);
        }
        // The merged array replaces the old one and the descriptor overwrites any bundle stored
        // under toField.
        descriptor.putParcelableArray("values", bundles.toArray(new Bundle[0]));
        entryData.putBundle(toField, descriptor);
      }
    }
  }

  public static boolean isPositiveLong(final String value) {
    // Null or blank text gives false, as do unparsable text and zero or negative numbers: "12" is
    // true, while "0", "-3" and "abc" are false.
    final boolean hasText = value != null && value.trim().length() > 0;
    if (hasText) {
      try {
        return Long.parseLong(value.trim()) > 0L;
      } catch (Throwable e) {
      }
      return false;
    }
    return hasText;
  }

  public final void loadWorkDetails(final Bundle entryData, final String workJson, final String coverDir, final LinkedHashMap<String, Bundle> covers) {
    // An unparsable work record leaves entryData unchanged.
    final JSONObject work = FileUtils.parseJsonObject(workJson);
    if (work != null) {
      copyJsonField(null, work, entryData, "description", "description", true, null, null, null, null);
      copyJsonField(null, work, entryData, "subjects", "subject", false, null, null, null, null);
      // Cover ids are forced to be multi-valued, formatted into local cover paths and merged into
      // the entry's existing cover descriptor; new ids are also added to covers.
      copyJsonField(entryData.getBundle("cover"), work, entryData, "covers", "cover", false, Boolean.TRUE, getCoverPathPattern(coverDir), new WrapperHolder(this, false), covers);
    }
  }

  @Override
  public final String normalizeKey(String key) {
    // Builds the OpenLibrary large-size cover image URL for a cover id.
    return MessageFormat.format("https://covers.openlibrary.org/b/id/{0}-L.jpg?default=false", key);
  }

  /* =============
     Base methods
     ============= */

  @Override
  public final Bundle fetchLookupPage(final ImageService service, final String content, final int pageSize, final int offset, final String coverDir, final String resultPath, final ArrayList<String> partialBooks, final ProgressListener progress, final BundleKeyProvider pageComplete) {

    // Maps each doc's raw "key" to its entry bundle, and is filled through the details argument of
    // the link copy below.
    final LinkedHashMap<String, Bundle> workDetails = new LinkedHashMap<String, Bundle>();

    // Maps each cover id to the entry bundle that uses it.
    final LinkedHashMap<String, Bundle> covers = new LinkedHashMap<String, Bundle>();

    final JSONObject searchResult = FileUtils.parseJsonObject(content);
    // pageComplete.value stays TRUE only when no work or cover fetch is started below.
    pageComplete.value = Boolean.TRUE;
    FileUtils.preparePath(MessageFormat.format(getCoverPathPattern(coverDir), "temp"), false);

    Bundle lookupResult = null;

    if (searchResult != null) {

      // A missing start (-1) or a num_found of 0 means no docs are read.
      final int start = searchResult.optInt("start", -1);
      final int count = searchResult.optInt("num_found", 0);

      final JSONArray books = start >= 0 && start < count ? searchResult.optJSONArray("docs") : null;
      if (books != null && books.length() > 0) {

        lookupResult = new Bundle();
        final ArrayList<Parcelable> entries = new ArrayList<Parcelable>(books.length());
        for (int i = 0, c = books.length(); i < c; i++) {

          final JSONObject entry = books.optJSONObject(i);
          if (entry != null) {

            final Bundle entryData = new Bundle();
            // all available fields
            copyJsonField(null, entry, entryData, "title", "title", false, null, null, null, null);
            copyJsonField(null, entry, entryData, "author_name", "creator", false, null, null, null, null);
            copyJsonField(null, entry, entryData, "subject", "subject", false, null, null, null, null);
            copyJsonField(null, entry, entryData, "isbn", "identifier", false, null, null, null, null);
            copyJsonField(null, entry, entryData, "publisher", "publisher", false, null, null, null, null);
            // Publish years the filter rejects are dropped.
            copyJsonField(null, entry, entryData, "first_publish_year", "date", false, null, null, new ProfileOperations(this, (byte) 4), null);
            // Stores the local path built from each cover id and records the raw id in covers.
            copyJsonField(null, entry, entryData, "cover_i", "cover", false, null, getCoverPathPattern(coverDir), new ProfileOperations(this, (byte) 5), covers);
            // The link is single-valued, so a key "/k" gives an openlibrary.org link ending in
            // "/k", and the raw key goes into workDetails.
            copyJsonField(BookMetadata.createFieldDescriptor("link", "text", false, null), entry, entryData, "key", "link", false, Boolean.FALSE, "https://openlibrary.org{0}", null, workDetails);

            // Each entry gets a providerId descriptor holding the fixed value "10".
            final Bundle field = BookMetadata.createFieldDescriptor("providerId", "text", false, null);
            final Bundle providerValue = new Bundle();
            providerValue.putString("value", "10");
            field.putParcelableArray("values", new Bundle[]{providerValue});

            entryData.putBundle("providerId", field);
            if (!entryData.isEmpty()) entries.add(entryData);

          }
        }

        // The "lookup" list is stored only when at least one entry was built.
        final ArrayList<Parcelable> lookup = entries.size() > 0 ? entries : null;
        if (lookup != null)
          lookupResult.putParcelableArrayList("lookup", lookup);
      }
      // nextOffset is set only when the reported start plus pageSize is below num_found; for
      // example start 0, pageSize 50 and count 120 give offset + 50.
      if (lookupResult != null && start + pageSize < count)
        lookupResult.putInt("nextOffset", offset + pageSize);
      if (!workDetails.isEmpty()) {
        // Work fetches take precedence: the covers map and coverDir go to each callback, and the
        // cover batch below runs only when no work key was collected.
        pageComplete.value = Boolean.FALSE;
        // A single counter sized to the number of works is shared by every callback.
        final BundleKeyProvider pendingWorks = new BundleKeyProvider(workDetails.size());
        for (final String workLink: workDetails.keySet()) {
          fetchUrl(MessageFormat.format("https://openlibrary.org{0}.json", workLink),
              null,
              new LookupResponseCallback(this, lookupResult, pendingWorks, workDetails.get(workLink), service, covers, coverDir, progress)
          );
        }
      } else if (!covers.isEmpty()) {
        // Only cover ids were found, so they are fetched as one batch in map order.
        pageComplete.value = Boolean.FALSE;
        final ArrayList<String> coverLinks = new ArrayList<String>();
        coverLinks.addAll(covers.keySet());
        fetchBatch(service, coverLinks, lookupResult, coverDir, progress);
      }
    }

    // An empty result is reported as null.
    return lookupResult != null && !lookupResult.isEmpty() ? lookupResult : null;
  }

  @Override
  public final String makeCachePath(String coverLocation, String cachePath) {
    // Maps a cover location into the cache, so cachePath "/c" and location "123" give
    // "/c/openlibrary/123.jpg".
    return MessageFormat.format(getCoverPathPattern(cachePath), coverLocation);
  }
}
