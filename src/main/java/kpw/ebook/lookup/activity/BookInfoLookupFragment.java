/*
 * Shows one book's current title, authors, categories and cover, runs paged metadata searches
 * through a lookup provider service, lists the results, and passes a chosen result to the host
 * activity's merge fragment. Once onStart has bound the services, updateView (run from onResume)
 * checks permissions and the EULA, fills the book views and opens the lookup dialog; the dialog's
 * answer reaches onLookupRequested, which calls runLookup, and the provider reports back through a
 * BookInfoLookupCallback. The user's edits live in mOverrides, paging state in mNextOffset,
 * mStandbyBooks and mPartialBooks, and all of these survive recreation through onSaveInstanceState
 * and onCreate. saveChanges hands the overrides and any new cover to the cover service.
 */
package kpw.ebook.lookup.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.Spanned;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.android.material.snackbar.Snackbar;

import kpw.ebook.lookup.service.CoverService;
import kpw.eula.service.EulaService;
import kpw.rest.image.service.ImageService;
import kpw.util.view.GridLayoutManager;
import kpw.util.view.RecyclerView;
import kpw.util.view.ViewDock;

import unnamed.AboutDialogArgs;
import unnamed.ActivityHolder;
import unnamed.AppUtils;
import unnamed.Assertions;
import unnamed.BaseFragment;
import unnamed.BookInfoCallback;
import unnamed.BookInfoLookupCallback;
import unnamed.BookMetadata;
import unnamed.ClickDispatcher;
import unnamed.Collections2;
import unnamed.ContractInput;
import unnamed.CrashHandlerSettings;
import unnamed.CrashReporter;
import unnamed.DeviceUtils;
import unnamed.DockState;
import unnamed.EulaServiceFactory;
import unnamed.FileUtils;
import unnamed.HostActivity;
import unnamed.ListContextInfo;
import unnamed.ListPositionHandler;
import unnamed.LaunchLookupDialog;
import unnamed.LookupDialogListener;
import unnamed.LookupLanguages;
import unnamed.LookupService;
import unnamed.OpenLibraryLookup;
import unnamed.PaddingItemDecoration;
import unnamed.PermissionHandler;
import unnamed.PermissionRequester;
import unnamed.ResultCallback;
import unnamed.SaveCallback;
import unnamed.ServiceRegistry;
import unnamed.ServiceTask;
import unnamed.TextUtil;
import unnamed.TlsSpec;
import unnamed.UiHelpers;
import unnamed.UpdateMetadataTask;
import unnamed.CoverCacheTask;
import unnamed.ViewUtils;
import unnamed.ImageResolver;
import unnamed.LookupResultsAdapter;
import unnamed.WrapperHolder;

/**
 * A fragment that handles book metadata lookup.
 */
public final class BookInfoLookupFragment extends BaseFragment implements LookupDialogListener {
	/**
	 * Parameters of the last search, restored after recreation and reused by showLookupDialog when
	 * a search can be continued.
	 */
	public String mLookupIsbn;
	public int mLookupProviderId;
	/**
	 * Offset of the next results page; a value above zero means the provider can return more,
	 * which shows the more button and prefills the dialog with the last query.
	 */
	public int mNextOffset;
	/**
	 * Path of the "coverTemp" cache directory, computed again in every onCreate and passed to the
	 * provider with each search.
	 */
	public String mCoverTempPath;
	/**
	 * Gates the book display in updateView and the visibility of both menu items.
	 */
	public boolean mEulaAccepted;
	/**
	 * True only between onStart and onStop; updateView does nothing past the progress display
	 * while it is false.
	 */
	public boolean mServicesConnected;
	/**
	 * Set in onStart; updateView shows progress and builds the book display only once it is true.
	 */
	public boolean mStarted;
	/**
	 * Keeps updateView from starting a second EULA check while one is pending.
	 */
	public boolean mEulaShowing;
	/**
	 * Stops a second lookup dialog from opening; cleared on dismissal, in onStop when no dialog
	 * remains, and when runLookup finds no provider or serves results from the buffer.
	 */
	public boolean mLookupDialogShown;
	public boolean mSaving;
	public boolean mLookupByIsbn;
	/**
	 * Once true, updateView stops opening the lookup dialog by itself; kept across recreation.
	 */
	public boolean mAutoLaunched;
	/**
	 * Counter for result item ids; it is incremented before use, so starting from 0 the first item
	 * gets id 1.
	 */
	public long mLookupBookId;
	public ActivityHolder mActivityHolder;
	public ImageResolver mImageResolver;
	public ViewDock mOuterDock;
	public ViewDock mInnerDock;
	public RecyclerView mLookupBooksList;
	public Button mMoreButton;
	public ImageView mCoverImage;
	public TextView mTitleLabel;
	public TextView mAuthorsLabel;
	public TextView mCategoriesLabel;
	/**
	 * Opaque paging data handed to the provider with each search; clearResults drops it.
	 */
	public ArrayList mPartialBooks;
	public String mLookupTitle;
	public ArrayList mLookupAuthors;
	/**
	 * User edits keyed by attribute name; each value is a Bundle holding a "values" array of
	 * Bundles with a "value" string, the shape getValues reads. A non-empty bundle means unsaved
	 * changes.
	 */
	public Bundle mOverrides = new Bundle();
	/**
	 * Results already fetched but not shown yet; runLookup serves them in pages of ten before
	 * asking the provider again.
	 */
	public ArrayList mStandbyBooks = new ArrayList<>();
	public ArrayList mLookupBooks = new ArrayList<>();
	/**
	 * List position that the next showResults call scrolls to, or -1 for none; showResults resets
	 * it after use.
	 */
	public int mLookupBooksPos = -1;
	/**
	 * Copy of the extras of the last search, replaced on each provider search.
	 */
	public Bundle mProviderExtras = new Bundle();
	/**
	 * AndroidX requires registerForActivityResult before the fragment is created, so the launcher
	 * is built in the constructor.
	 */
	public final PermissionRequester mLauncher;

	public BookInfoLookupFragment() {
		ContractInput contract = new ContractInput((byte) 1);
		ResultCallback callback = new ResultCallback(this, (byte) 0);
		mLauncher = new PermissionRequester(registerForActivityResult(contract, callback));
	}

	/**
	 * Relies on getValues returning null rather than an empty list, so get(0) only runs when a
	 * non-blank value exists.
	 */
	public static String getFirstValue(String key, Bundle bundle) {
		ArrayList values = getValues(key, bundle);
		if (values != null) {
			return (String) values.get(0);
		}
		return null;
	}

	/**
	 * Reads bundle[key]["values"] as an array of Bundles and collects their "value" strings.
	 * Example: values " ", "Ann" give ["Ann"]; only blank values, a missing key or a missing array
	 * give null, so callers need to test null only. Any array element that is not a Bundle throws
	 * ClassCastException.
	 */
	public static ArrayList getValues(String key, Bundle bundle) {
		Bundle valuesBundle = bundle.getBundle(key);
		Parcelable[] parcelables;
		ArrayList result;
		if (valuesBundle != null && (parcelables = Assertions.getParcelableArray("values", valuesBundle)) != null) {
			result = new ArrayList<>(parcelables.length);
			for (Parcelable parcelable : parcelables) {
				String value = ((Bundle) parcelable).getString("value");
				// Blank values are skipped, the others are kept untrimmed.
				if (value != null && value.trim().length() > 0) {
					result.add(value);
				}
			}
		} else {
			result = null;
		}
		if (result != null && !result.isEmpty()) {
			return result;
		}
		return null;
	}

	/**
	 * Bit 8 of flags drops the cause and bit 0x10 routes the text to showError instead of the
	 * inline message. Example: updateView passes 24, so both bits are set; showResults passes 8,
	 * giving an inline message without a cause.
	 */
	public static void showMessageRes(BookInfoLookupFragment fragment, boolean outer, int messageId, boolean clearResults, Throwable cause, int flags) {
		Throwable error = (flags & 8) != 0 ? null : cause;
		boolean inline = (flags & 0x10) == 0;
		fragment.showMessage(outer, fragment.getString(messageId), clearResults, error, inline);
	}

	/**
	 * Adds a "language" setting to the given group with one option per supported language. The
	 * selected option is the device language when it is in the supported list, otherwise
	 * LookupLanguages.defaultLanguage, so exactly one option is selected.
	 */
	public static void addLanguageOptions(int group, WrapperHolder builder) {
		Bundle bundle = builder.putExtra(group, "language", kpw.ebook.lookup.R.string.kpw_ebook_lookup_view_label_language,
				kpw.ebook.lookup.R.string.kpw_ebook_lookup_activity_hint_language, true);
		String language = Locale.getDefault().getLanguage();
		String[] languages = LookupLanguages.supported;
		if (!Arrays.asList(languages).contains(language)) {
			language = LookupLanguages.defaultLanguage;
		}
		for (String option : languages) {
			UiHelpers.addOption(bundle, option, -1, option.equals(language));
		}
	}

	/**
	 * Discards the overridden metadata and saves the book info.
	 */
	public final boolean discardChanges() {
		// Clearing first turns off the back flag, and saveChanges then finds no "cover" override,
		// so getNewCoverPath().equals(null) is false and it takes the UpdateMetadataTask path when
		// the cover service exists.
		mOverrides.clear();
		updateBackCallback();
		saveChanges();
		return true;
	}

	/**
	 * Always returns true and works on one of three paths. When the "cover" override equals
	 * getNewCoverPath(), a CoverCacheTask stores the new cover, built from coverImageUri when one
	 * is set and otherwise from the cache path and coverUserPath/bookId; any other case runs an
	 * UpdateMetadataTask. The SaveCallback gets true only on the cover paths.
	 */
	public final boolean saveChanges() {
		mSaving = true;
		showProgress(true, null);
		CoverService coverService = (CoverService) getServiceRegistry().getService(2);
		Bundle overrides = this.mOverrides;
		if (coverService != null) {
			String overrideCover = getFirstValue("cover", overrides);
			if (getNewCoverPath().equals(overrideCover)) {
				String imageUri = this.coverImageUri;
				int id = this.sessionId;
				if (imageUri != null) {
					long bookId = this.bookId;
					SaveCallback callback = new SaveCallback(this, true);
					coverService.execute(new CoverCacheTask(coverService, id, bookId, overrideCover, imageUri, callback));
					return true;
				}
				String cachePath = this.coverCachePath;
				long bookId = this.bookId;
				// Example: coverUserPath "/covers" and bookId 42 give "/covers/42".
				String userPath = coverUserPath + "/" + bookId;
				SaveCallback callback = new SaveCallback(this, true);
				coverService.execute(new CoverCacheTask(coverService, id, cachePath, bookId, overrideCover, userPath, 3, callback));
				return true;
			}
			int id = this.sessionId;
			SaveCallback callback = new SaveCallback(this, false);
			coverService.execute(new UpdateMetadataTask(coverService, id, callback));
			return true;
		}
		// Without the cover service the overrides are dropped, so finishWithResult(false) sets no
		// result Intent and only finishes the host.
		overrides.clear();
		updateBackCallback();
		finishWithResult(false);
		return true;
	}

	@Override
	public final void onLookupRequested(String command, String title, ArrayList authors, String isbn, Bundle extras, int providerId, boolean more, boolean takeAll,
			boolean byIsbn) {
		// keepResults reaches the callback as true only for a fresh search, that is when more is
		// false.
		runLookup(title, authors, isbn, extras, providerId, more, takeAll, !more, byIsbn);
	}

	// Takes all standby books, or only as many as fill whole pages of ten.
	public final ArrayList takeStandbyBooks(boolean takeAll) {
		ArrayList books = new ArrayList<>();
		ArrayList standbyBooks = this.mStandbyBooks;
		int count = takeAll ? standbyBooks.size() : standbyBooks.size() / 10 * 10;
		for (int i = 0; i < count; i++) {
			books.add(this.mStandbyBooks.remove(0));
		}
		return books;
	}

	@Override
	public final void onDialogResult(String key, int index, String value, String label) {
		// Forwards a setting change to the lookup dialog found by its tag; does nothing once that
		// dialog is gone.
		LaunchLookupDialog dialog = (LaunchLookupDialog) getParentFragmentManager().findFragmentByTag("kpw.ebook.lookup.view.LaunchLookupDialog");
		if (dialog != null) {
			dialog.onSettingChanged(key, index, value, label);
		}
	}

	/**
	 * Builds the display bundle for title and creator once per book and stores it in the book
	 * under "formattedMetadata", so later calls return the stored copy.
	 */
	public final Bundle getFormattedMetadata(Bundle book) {
		Bundle metadata = book.getBundle("metadata");
		Bundle formattedMetadata = book.getBundle("formattedMetadata");
		if (formattedMetadata == null) {
			Bundle result = BookMetadata.buildDisplayBundle(requireHostActivity(), metadata, new String[] { "title", "creator" });
			book.putBundle("formattedMetadata", result);
			return result;
		}
		return formattedMetadata;
	}

	public final ViewDock getDock(boolean outer) {
		if (outer) {
			return mOuterDock;
		}
		return mInnerDock;
	}

	/**
	 * A "more" request with takeAll, or with at least ten buffered books, is served from
	 * mStandbyBooks without any provider call, and the more button stays visible only when not
	 * everything was taken. Example: 12 buffered, more true, takeAll false: 10 are shown, 2
	 * remain, the button stays. Otherwise the provider chosen by providerId runs a new search.
	 */
	public final void runLookup(String title, ArrayList authors, String isbn, Bundle extras, int providerId, boolean more, boolean takeAll, boolean keepResults,
			boolean byIsbn) {
		int clampedOffset = 0;
		if (more && (takeAll || mStandbyBooks.size() >= 10)) {
			setMoreButtonVisible(!takeAll);
			addResults(takeStandbyBooks(takeAll), false);
			mLookupDialogShown = false;
			return;
		}
		// The service for providerId must be an OpenLibraryLookup, since both search paths below
		// cast it to that type.
		LookupService provider = getServiceRegistry().getService(providerId);
		setMoreButtonVisible(more);
		if (provider != null) {
			EulaServiceFactory binding = getServiceRegistry().bindings.get(providerId);
			if (binding != null) {
				LookupService lookupService = binding.service;
				if (lookupService != null) {
					Integer taskId = binding.id;
					// Cancels the task recorded in this provider's binding before the new search
					// starts.
					synchronized (lookupService.tasks) {
						lookupService.tasks.cancel(taskId);
					}
				}
			}
			// A "more" search keeps the current results so the new page is appended.
			if (!more) {
				clearResults();
			}
			showProgress(false, kpw.ebook.lookup.R.string.kpw_ebook_lookup_activity_message_retrievingInfo);
			mLookupByIsbn = byIsbn;
			this.mLookupTitle = title;
			this.mLookupAuthors = authors;
			mLookupIsbn = isbn;
			mLookupProviderId = providerId;
			// Cleared before putAll so keys from an earlier search do not survive when the new
			// extras lack them.
			mProviderExtras.clear();
			if (extras != null) {
				mProviderExtras.putAll(extras);
			}
			if (mLookupByIsbn) {
				ImageService imageService = (ImageService) getServiceRegistry().getService(1);
				CoverService coverService = (CoverService) getServiceRegistry().getService(2);
				int offset = mNextOffset;
				String tempPath = mCoverTempPath;
				ArrayList partialBooks = this.mPartialBooks;
				BookInfoLookupCallback callback = new BookInfoLookupCallback(this, title, authors, isbn, extras, providerId, keepResults);
				OpenLibraryLookup lookupProvider = (OpenLibraryLookup) provider;
				int pageSize = lookupProvider.getPageSize();
				// A negative mNextOffset is sent as 0, the same as in the title and author branch
				// below.
				if (offset >= 0) {
					clampedOffset = offset;
				}
				lookupProvider.loadCover(imageService, coverService, lookupProvider.buildIsbnSearchUrl(isbn, extras, pageSize, clampedOffset), pageSize, clampedOffset,
						tempPath, partialBooks, callback);
				return;
			}
			ImageService imageService = (ImageService) getServiceRegistry().getService(1);
			CoverService coverService = (CoverService) getServiceRegistry().getService(2);
			int offset = mNextOffset;
			String tempPath = mCoverTempPath;
			ArrayList partialBooks = this.mPartialBooks;
			BookInfoLookupCallback callback = new BookInfoLookupCallback(this, title, authors, isbn, extras, providerId, keepResults);
			OpenLibraryLookup lookupProvider = (OpenLibraryLookup) provider;
			int pageSize = lookupProvider.getPageSize();
			if (offset < 0) {
				offset = 0;
			}
			lookupProvider.loadCover(imageService, coverService, lookupProvider.buildSearchUrl(title, authors, extras, pageSize, offset), pageSize, offset,
					tempPath, partialBooks, callback);
			return;
		}
		// Only reached when no service exists for providerId; the dialog flag is reset so a new
		// dialog can open.
		mLookupDialogShown = false;
	}

	/**
	 * Does nothing without a host holder. When no Intent is built, setResult is skipped, so the
	 * caller gets whatever result was set before, RESULT_CANCELED by default.
	 */
	public final void finishWithResult(boolean coverUpdated) {
		if (mActivityHolder != null) {
			Intent data = null;
			// An Intent is returned only when the cover changed or overrides exist, and
			// overrideMetadata is null when there are none.
			if (coverUpdated || !mOverrides.isEmpty()) {
				data = new Intent();
				Bundle overrides = !mOverrides.isEmpty() ? mOverrides : null;
				data.putExtra("overrideMetadata", overrides);
				data.putExtra("coverUpdated", coverUpdated);
				data.putExtra("bookId", bookId);
			}
			ActivityHolder holder = mActivityHolder;
			Activity host = holder.activity;
			if (data != null) {
				host.setResult(Activity.RESULT_OK, data);
			}
			host.finish();
		}
	}

	/**
	 * Compares the item's first "providerId" value with the decimal text of providerId. Example:
	 * 10 matches "10" only, not "010"; an item without metadata never matches.
	 */
	public final boolean isProviderItem(ContextMenu.ContextMenuInfo menuInfo, int providerId) {
		ListContextInfo info = (ListContextInfo) menuInfo;
		LookupResultsAdapter adapter = (LookupResultsAdapter) mLookupBooksList.getAdapter();
		Bundle book = adapter.getItem(info.position);
		Bundle metadata = book.getBundle("metadata");
		String itemProviderId = metadata != null ? getFirstValue("providerId", metadata) : null;
		return Objects.equals(String.valueOf(providerId), itemProviderId);
	}

	/**
	 * Each field is prefilled from mOverrides when that key is present, even if all its values are
	 * blank, and from the original metadata otherwise.
	 */
	public final void showLookupDialog() {
		if (!mLookupDialogShown) {
			String titleText;
			if (mOverrides.containsKey("title")) {
				titleText = getFirstValue("title", mOverrides);
			} else {
				titleText = getFirstValue("title", metadata);
			}
			ArrayList authorsList;
			if (mOverrides.containsKey("creator")) {
				authorsList = getValues("creator", mOverrides);
			} else {
				authorsList = getValues("creator", metadata);
			}
			ArrayList identifiers;
			if (mOverrides.containsKey("identifier")) {
				identifiers = getValues("identifier", mOverrides);
			} else {
				identifiers = getValues("identifier", metadata);
			}
			String isbnText = null;
			// Uses the first identifier that TextUtil.normalizeIsbn accepts; later identifiers are
			// not examined.
			if (identifiers != null) {
				Iterator iterator = identifiers.iterator();
				while (iterator.hasNext()) {
					String identifier = (String) iterator.next();
					// Splits on every ':' and keeps empty parts, as String.split would with a
					// negative limit. Example: "isbn:123" gives ["isbn", "123"] and "urn:isbn:123"
					// gives three parts.
					Pattern pattern = Pattern.compile(":");
					Matcher matcher = pattern.matcher(identifier);
					List parts;
					if (!matcher.find()) {
						parts = AppUtils.listOf(identifier.toString());
					} else {
						ArrayList split = new ArrayList<>(10);
						int start = 0;
						do {
							split.add(identifier.subSequence(start, matcher.start()).toString());
							start = matcher.end();
						} while (matcher.find());
						split.add(identifier.subSequence(start, identifier.length()).toString());
						parts = split;
					}
					// Drops the trailing empty parts.
					Collection trimmedParts;
					trim: {
						if (!parts.isEmpty()) {
							ListIterator partsIterator = parts.listIterator(parts.size());
							while (partsIterator.hasPrevious()) {
								if (((String) partsIterator.previous()).length() != 0) {
									// After previous() returns the last non-empty part,
									// nextIndex() is that part's index, so the +1 makes it the
									// exclusive end of the sublist.
									trimmedParts = parts.subList(0, partsIterator.nextIndex() + 1);
									break trim;
								}
							}
						}
						// Reached for an identifier with only empty parts such as ":", which
						// leaves no segments and later sets identifier to null.
						trimmedParts = Collections.emptyList();
					}
					String[] segments = (String[]) trimmedParts.toArray(new String[0]);
					select: {
						// With two or more segments, only a case-insensitive "isbn" scheme yields
						// segment 1; one segment keeps the whole identifier, and every other shape
						// becomes null. Example: "urn:isbn:123" starts with "urn" and becomes
						// null.
						if (segments.length >= 2) {
							String scheme = segments[0].toLowerCase(Locale.ROOT);
							if ("isbn".equals(scheme)) {
								identifier = segments[1];
								break select;
							}
						}
						if (segments.length != 1) {
							identifier = null;
						}
					}
					isbnText = TextUtil.normalizeIsbn(identifier);
					if (isbnText != null) {
						break;
					}
				}
			}
			// A search can continue when mNextOffset is above zero or, with no offset, books
			// remain buffered; then the dialog is prefilled with the last query instead of the
			// book's values. Example: offset 20 continues; offset 0 with 5 buffered continues with
			// lastPage set; neither starts new.
			boolean hasOffset = mNextOffset > 0;
			boolean hasStandbyBooks = !hasOffset && !mStandbyBooks.isEmpty();
			boolean newLookup = !hasOffset && !hasStandbyBooks;
			String queryText = newLookup ? titleText : mLookupTitle;
			ArrayList queryAuthors = newLookup ? authorsList : mLookupAuthors;
			String queryIsbn = newLookup ? isbnText : mLookupIsbn;
			boolean previousLookup = !newLookup;
			boolean byIsbn = mLookupByIsbn;
			// Group 11 gets a language setting and a useRegex setting whose default is option "3";
			// group 12 gets only a language setting.
			WrapperHolder optionsBuilder = new WrapperHolder((byte) 5);
			addLanguageOptions(11, optionsBuilder);
			Bundle regexBundle = optionsBuilder.putExtra(11, "useRegex", kpw.ebook.lookup.R.string.kpw_ebook_lookup_view_label_use_regex, null, false);
			UiHelpers.addOption(regexBundle, "1", kpw.ebook.lookup.R.string.kpw_ebook_lookup_view_label_use_regex_title, false);
			UiHelpers.addOption(regexBundle, "2", kpw.ebook.lookup.R.string.kpw_ebook_lookup_view_label_use_regex_author, false);
			UiHelpers.addOption(regexBundle, "3", kpw.ebook.lookup.R.string.kpw_ebook_lookup_view_label_use_regex_none, true);
			UiHelpers.addOption(regexBundle, "4", kpw.ebook.lookup.R.string.kpw_ebook_lookup_view_label_use_regex_all, false);
			addLanguageOptions(12, optionsBuilder);
			Bundle extras = (Bundle) optionsBuilder.target;
			LaunchLookupDialog dialog = new LaunchLookupDialog();
			dialog.bookTitle = titleText;
			dialog.bookAuthors = authorsList;
			dialog.bookIsbn = isbnText;
			dialog.lookupTitle = queryText;
			dialog.lookupAuthors = queryAuthors;
			dialog.lookupIsbn = queryIsbn;
			dialog.hasMore = previousLookup;
			dialog.lastPage = hasStandbyBooks;
			dialog.lookupByIsbn = byIsbn;
			dialog.getMoreChecked = previousLookup;
			dialog.lookupProviderId = 0;
			dialog.providerExtraOptions = extras;
			dialog.showDialog(requireHostActivity());
			// Set after showDialog so later menu taps or updateView calls do not stack dialogs.
			mLookupDialogShown = true;
		}
	}

	/**
	 * Remembers the position so showResults can scroll back to it. When the merge fragment already
	 * holds lookup metadata, the arguments are parked in the host's mPendingState and that
	 * fragment's handleBack runs first; otherwise the merge starts at once.
	 */
	public final void requestMerge(int position, Bundle book) {
		this.mLookupBooksPos = position;
		if (mActivityHolder != null) {
			Bundle args = new Bundle();
			args.putLong("bookId", bookId);
			args.putBundle("metadata", metadata);
			args.putBundle("overrideMetadata", mOverrides);
			args.putBundle("lookupMetadata", book.getBundle("metadata"));
			args.putString("coverImageUri", this.coverImageUri);
			args.putString("bookLocation", bookLocation);
			args.putString("coverCachePath", coverCachePath);
			args.putString("coverUserPath", coverUserPath);
			BookInfoLookup host = mActivityHolder.activity;
			BookInfoMergeFragment fragment = host.mBookInfoMergeFragment;
			if (fragment.mLookupMetadata != null) {
				host.mPendingState = args;
				fragment.handleBack();
				return;
			}
			host.startMerge(args);
		}
	}

	/**
	 * Sets flag 2 of the host's back callback to whether any override exists.
	 */
	public final void updateBackCallback() {
		ActivityHolder holder = mActivityHolder;
		if (holder != null) {
			boolean changed = !mOverrides.isEmpty();
			holder.activity.mBackCallback.setFlag(2, changed);
		}
	}

	/**
	 * A non-null bitmap is shown as is; null shows the placeholder from TlsSpec.COVER_IMAGES,
	 * index 2 on large screens and 1 otherwise.
	 */
	public final void setCoverImage(Bitmap bitmap) {
		ImageView coverImage = this.mCoverImage;
		Drawable drawable = null;
		if (bitmap != null) {
			coverImage.setImageBitmap(bitmap);
			return;
		}
		Context context = requireActivity();
		int resId = TlsSpec.COVER_IMAGES[BookMetadata.isLargeScreen(requireActivity()) ? 2 : 1];
		try {
			drawable = context.getDrawable(resId);
		} catch (Throwable e) {
			// The image stays empty when the placeholder can't be loaded.
		}
		coverImage.setImageDrawable(drawable);
	}

	/**
	 * Resets paging so the next search starts at offset 0; mLookupBooksPos is left as it is.
	 */
	public final void clearResults() {
		LookupResultsAdapter adapter = (LookupResultsAdapter) mLookupBooksList.getAdapter();
		adapter.clear();
		mStandbyBooks.clear();
		mPartialBooks = null;
		mNextOffset = 0;
	}

	/**
	 * Wraps each raw book as {"id", "metadata"} and points mLookupBooksPos at the first new item.
	 * Example: 10 items present and replace false gives position 10; replace true gives 0. When
	 * adapter.items is null the books are dropped but ids still advance.
	 */
	public final void addResults(ArrayList books, boolean replace) {
		LookupResultsAdapter adapter = (LookupResultsAdapter) mLookupBooksList.getAdapter();
		if (replace) {
			adapter.clear();
		}
		mLookupBooksPos = adapter.getItemCount();
		Iterator iterator = books.iterator();
		while (iterator.hasNext()) {
			Bundle book = (Bundle) iterator.next();
			Bundle item = new Bundle();
			item.putLong("id", mLookupBookId += 1L);
			item.putBundle("metadata", book);
			ArrayList items = adapter.items;
			if (items != null) {
				items.add(item);
			}
		}
		adapter.notifyDataSetChanged();
		showResults(true);
	}

	/**
	 * With items present it scrolls to the remembered position and shows the inner dock; with none
	 * it shows an inline prompt, the "empty" text after a search, and clears the results. The
	 * position is reset either way.
	 */
	public final void showResults(boolean afterLookup) {
		LookupResultsAdapter adapter = (LookupResultsAdapter) mLookupBooksList.getAdapter();
		ArrayList items = adapter.items;
		if (items != null && !items.isEmpty()) {
			int position = this.mLookupBooksPos;
			if (position >= 0) {
				mLookupBooksList.scrollToPosition(position);
			}
			ViewDock dock = getDock(false);
			dock.clientAreaReady = true;
			dock.setState(DockState.NORMAL, true, false);
		} else {
			showMessageRes(this, false,
					afterLookup ? kpw.ebook.lookup.R.string.kpw_ebook_lookup_activity_message_lookupEmpty
					: kpw.ebook.lookup.R.string.kpw_ebook_lookup_activity_message_lookup, true, null, 8);
		}
		this.mLookupBooksPos = -1;
	}

	/**
	 * Marks this fragment ready in the host's registry and calls onFragmentsReady whenever the
	 * check finds every fragment ready; updateView and showMessage both call it, so that check can
	 * run more than once.
	 */
	public final void registerFragment() {
		ActivityHolder holder = mActivityHolder;
		if (holder != null) {
			BookInfoLookup host = holder.activity;
			host.fragmentRegistry().states.put(host.mBookInfoLookupFragment, Boolean.TRUE);
			if (host.fragmentRegistry().allReady()) {
				host.onFragmentsReady();
			}
		}
	}

	/**
	 * The inline path marks the client area not ready and switches the dock to MESSAGE; the other
	 * path uses showError and, for the outer dock, refreshes the menu and disables the host's save
	 * and reset buttons. clearResults runs after the message is set.
	 */
	public final void showMessage(boolean outer, String message, boolean clearResults, Throwable cause, boolean inline) {
		ViewDock dock = getDock(outer);
		if (inline) {
			dock.clientAreaReady = false;
			dock.mMessage.showMessage(0, message, cause);
			dock.setState(DockState.MESSAGE, dock.clientAreaReady, false);
		} else {
			dock.showError(message, cause);
			if (outer) {
				ActivityHolder holder = mActivityHolder;
				if (holder != null) {
					holder.activity.invalidateOptionsMenu();
					BookInfoLookup host = holder.activity;
					ViewUtils.setViewEnabled(host.mSaveButton, false);
					ViewUtils.setViewEnabled(host.mResetButton, false);
				}
			}
		}
		if (clearResults) {
			clearResults();
		}
		registerFragment();
	}

	/**
	 * A hidden button is GONE, so it takes no space.
	 */
	public final void setMoreButtonVisible(boolean visible) {
		// A hidden button is GONE, so it takes no space.
		mMoreButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * A null messageId shows progress without text.
	 */
	public final void showProgress(boolean outer, Integer messageId) {
		ViewDock.showInProgress(getDock(outer), messageId != null ? getString(messageId.intValue()) : null, 2);
	}

	@Override
	public final boolean onContextItemSelected(MenuItem item) {
		int actionID = item.getItemId();
		ContextMenu.ContextMenuInfo menuInfo = item.getMenuInfo();
		int position = ((ListContextInfo) menuInfo).position;
		LookupResultsAdapter adapter = (LookupResultsAdapter) mLookupBooksList.getAdapter();
		Bundle book = adapter.getItem(position);
		if (actionID == kpw.ebook.lookup.R.id.mergeInfo) {
			requestMerge(position, book);
		} else {
			if (actionID != kpw.ebook.lookup.R.id.gotoOpenLibrary && actionID != kpw.ebook.lookup.R.id.gotoWikidata
					&& actionID != kpw.ebook.lookup.R.id.gotoFeedbooks) {
				return false;
			}
			Bundle metadata = book.getBundle("metadata");
			String link;
			if (metadata != null) {
				link = getFirstValue("link", metadata);
			} else {
				link = null;
			}
			if (link != null) {
				// A failing startActivity, such as when no app handles the link, shows the
				// noActivity snackbar; the position is kept only when the start succeeded.
				try {
					startActivity(new Intent("android.intent.action.VIEW", Objects.requireNonNull(Uri.parse(link))));
					mLookupBooksPos = position;
				} catch (Throwable e) {
					View dock = this.mOuterDock;
					Snackbar.make(dock,
							dock.getResources().getText(kpw.ebook.lookup.R.string.kpw_ebook_lookup_activity_message_noActivity), Snackbar.LENGTH_LONG).show();
				}
			} else {
				View dock = this.mOuterDock;
				Snackbar.make(dock,
						dock.getResources().getText(kpw.ebook.lookup.R.string.kpw_ebook_lookup_activity_message_noLink), Snackbar.LENGTH_LONG).show();
			}
		}
		return true;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Activity host = requireActivity();
		if (AppUtils.isCrashHandlerEnabled(sessionId, true)) {
			Thread.UncaughtExceptionHandler exceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
			if (exceptionHandler != null && !(exceptionHandler instanceof CrashReporter)) {
				CrashHandlerSettings settings = new CrashHandlerSettings((byte) 26, false);
				settings.activity = host;
				settings.defaultHandler = exceptionHandler;
				Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(settings));
			}
		}
		Bundle args = host.getIntent().getExtras();
		readArguments(savedInstanceState == null ? args : savedInstanceState);
		if (savedInstanceState != null) {
			mAutoLaunched = savedInstanceState.getBoolean("autoLaunched");
			mOverrides = savedInstanceState.getBundle("overrides");
			mLookupBooks = Assertions.getParcelableArrayList("lookupBooks", savedInstanceState);
			// Fields missing from the saved state come back as defaults, for example getInt gives
			// 0 for "nextOffset" when onSaveInstanceState skipped it.
			mPartialBooks = Assertions.getParcelableArrayList("partialBooks", savedInstanceState);
			mNextOffset = savedInstanceState.getInt("nextOffset");
			mLookupBooksPos = savedInstanceState.getInt("lookupBooksPos");
			mLookupBookId = savedInstanceState.getLong("lookupBookId");
			mLookupTitle = savedInstanceState.getString("lookupTitle");
			mLookupAuthors = savedInstanceState.getStringArrayList("lookupAuthors");
			mLookupIsbn = savedInstanceState.getString("lookupIsbn");
			mLookupProviderId = savedInstanceState.getInt("lookupProviderId");
			mLookupByIsbn = savedInstanceState.getBoolean("lookupByIsbn");
			mProviderExtras = savedInstanceState.getBundle("providerExtras");
			// Tested because onSaveInstanceState leaves "standbyBooks" out after trimming, and the
			// field then keeps its empty initial list.
			if (savedInstanceState.containsKey("standbyBooks")) {
				mStandbyBooks = Assertions.getParcelableArrayList("standbyBooks", savedInstanceState);
			}
		} else if (args != null && args.containsKey("keypressInterval")) {
			// The key-press interval is applied only on first creation, not when restoring.
			Assertions.setKeyPressInterval(host, args.getInt("keypressInterval"));
		}
		mCoverTempPath = Collections2.getCacheDir(host, sessionId, "coverTemp").getPath();
	}

	@Override
	public final View createView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(kpw.ebook.lookup.R.layout.kpw_ebook_lookup_internal_lookup_fragment, container, false);
		HostActivity host = requireHostActivity();
		mImageResolver = new ImageResolver(host);
		mOuterDock = (ViewDock) view.findViewById(kpw.ebook.lookup.R.id.kpw_ebook_lookup_activity_BookInfoLookupFragment);
		mInnerDock = (ViewDock) mOuterDock.findViewById(kpw.ebook.lookup.R.id.innerDock);

		// Book info.
		mCoverImage = (ImageView) mOuterDock.findViewById(kpw.ebook.lookup.R.id.bookCover);
		mTitleLabel = (TextView) mOuterDock.findViewById(kpw.ebook.lookup.R.id.bookTitle);
		mAuthorsLabel = (TextView) mOuterDock.findViewById(kpw.ebook.lookup.R.id.bookAuthors);
		mCategoriesLabel = (TextView) mOuterDock.findViewById(kpw.ebook.lookup.R.id.bookCategories);
		requireActivity();

		// Lookup books.
		mLookupBooksList = (RecyclerView) mInnerDock.findViewById(kpw.ebook.lookup.R.id.lookupBooks);
		// A large or xlarge screen gets a two-column grid.
		mLookupBooksList.setLayoutManager(new GridLayoutManager(BookMetadata.isLargeScreen(requireContext()) ? 2 : 1));
		mLookupBooksList.addItemDecoration(new PaddingItemDecoration());
		mLookupBooksList.setAdapter(new LookupResultsAdapter(this));
		mLookupBooksList.setResolveListPositionHandler(new ListPositionHandler(this, (byte) 0));
		mLookupBooksList.setOnCreateContextMenuListener(this);

		// Buttons.
		mMoreButton = (Button) mInnerDock.findViewById(kpw.ebook.lookup.R.id.moreButton);
		mMoreButton.setOnClickListener(new ClickDispatcher(this, (byte) 3));
		setMoreButtonVisible(mNextOffset > 0 || !mStandbyBooks.isEmpty());
		return view;
	}

	@Override
	public final void onAutoLaunched() {
		mAutoLaunched = true;
	}

	@Override
	public final void onResume() {
		super.onResume();
		updateView();
	}

	@Override
	public final void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);
		state.putBundle("providerExtras", mProviderExtras);
		state.putBoolean("lookupByIsbn", mLookupByIsbn);
		state.putInt("lookupProviderId", mLookupProviderId);
		state.putString("lookupIsbn", mLookupIsbn);
		state.putStringArrayList("lookupAuthors", mLookupAuthors);
		state.putString("lookupTitle", mLookupTitle);
		state.putLong("lookupBookId", mLookupBookId);
		state.putInt("lookupBooksPos", mLookupBooksPos);
		state.putBundle("overrides", mOverrides);
		state.putBoolean("autoLaunched", mAutoLaunched);
		// Drops the books that would push the saved state over 768 KB.
		int totalBooks = mLookupBooks.size();
		boolean trimmed = false;
		int index = 0;
		int currentSize = 0;
		while (index < totalBooks) {
			Bundle entry = (Bundle) mLookupBooks.get(index);
			int entrySize;
			if (entry != null) {
				Parcel parcel = Parcel.obtain();
				parcel.writeBundle(entry);
				entrySize = parcel.dataSize();
				parcel.recycle();
			} else {
				entrySize = 0;
			}
			currentSize += entrySize;
			if (currentSize <= 786432) {
				index++;
				continue;
			}
			int lastElement = mLookupBooks.size() - 1;
			if (index <= lastElement) {
				while (true) {
					// Removes from the end back to index so the positions still to be removed do
					// not shift.
					mLookupBooks.remove(lastElement);
					if (lastElement == index) {
						break;
					}
					lastElement--;
				}
			}
			trimmed = true;
			break;
		}
		state.putParcelableArrayList("lookupBooks", mLookupBooks);
		// After trimming, the paging state is not saved, so the restored fragment starts with
		// offset 0 and no buffered or partial books, and a toast reports the loss.
		if (!trimmed) {
			state.putInt("nextOffset", mNextOffset);
			state.putParcelableArrayList("partialBooks", mPartialBooks);
			state.putParcelableArrayList("standbyBooks", mStandbyBooks);
			return;
		}
		Toast.makeText(getContext(), kpw.ebook.lookup.R.string.kpw_ebook_lookup_activity_message_tooMuchData, Toast.LENGTH_LONG).show();
	}

	@Override
	public final void onStart() {
		// Services are bound before the flag is set and the resolver is started, and onStop undoes
		// these steps in reverse order.
		super.onStart();
		getServiceRegistry().bindServices();
		// The registry binds in-process and at once, so the services are there from here on.
		mServicesConnected = true;
		mImageResolver.start();
		mStarted = true;
	}

	@Override
	public final void onStop() {
		mImageResolver.stop();
		getServiceRegistry().unbindServices();
		mServicesConnected = false;
		super.onStop();
		// When no lookup dialog remains, the flag is cleared so a new one can open, and both docks
		// return to NORMAL.
		if (getParentFragmentManager().findFragmentByTag("kpw.ebook.lookup.view.LaunchLookupDialog") == null) {
			mLookupDialogShown = false;
			ViewDock dock = getDock(false);
			dock.clientAreaReady = true;
			DockState normal = DockState.NORMAL;
			dock.setState(normal, true, false);
			ViewDock outerDock = getDock(true);
			outerDock.clientAreaReady = true;
			outerDock.setState(normal, true, false);
		}
	}

	@Override
	public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		if (menuInfo != null) {
			MenuInflater menuInflater = requireActivity().getMenuInflater();
			menuInflater.inflate(kpw.ebook.lookup.R.menu.kpw_ebook_lookup_context, menu);
			boolean isOpenLibrary = isProviderItem(menuInfo, 10);
			MenuItem menuItem = menu.findItem(kpw.ebook.lookup.R.id.gotoOpenLibrary);
			if (menuItem != null) {
				ViewUtils.setItemVisible(menuItem, isOpenLibrary);
			}
			boolean isWikidata = isProviderItem(menuInfo, 11);
			MenuItem wikidataItem = menu.findItem(kpw.ebook.lookup.R.id.gotoWikidata);
			if (wikidataItem != null) {
				ViewUtils.setItemVisible(wikidataItem, isWikidata);
			}
			boolean isFeedbooks = isProviderItem(menuInfo, 12);
			MenuItem feedbooksItem = menu.findItem(kpw.ebook.lookup.R.id.gotoFeedbooks);
			if (feedbooksItem != null) {
				ViewUtils.setItemVisible(feedbooksItem, isFeedbooks);
			}
		}
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		// The about dialog's description is HTML built from string resources, with four links
		// separated by line breaks, and its license text is read from the
		// "license/thirdPartySoftware.txt" asset.
		int actionID = item.getItemId();
		if (actionID == kpw.ebook.lookup.R.id.lookup) {
			showLookupDialog();
			return true;
		}
		if (actionID == kpw.ebook.lookup.R.id.about) {
			HostActivity host = requireHostActivity();
			AboutDialogArgs dialog = new AboutDialogArgs();
			dialog.icon = kpw.ebook.lookup.R.drawable.kpw_ebook_library;
			dialog.title = kpw.ebook.lookup.R.string.kpw_ebook_lookup_activity_name_bookInfoLookup;
			dialog.companyName = kpw.ebook.lookup.R.string.kpw_ebook_about_companyName;
			dialog.companyLogo = kpw.ebook.lookup.R.drawable.kpw_ebook_logo;
			dialog.companyEmail = kpw.ebook.lookup.R.string.kpw_ebook_about_companyEmail;
			dialog.companyWebsite = kpw.ebook.lookup.R.string.kpw_ebook_about_companyWebsite;
			dialog.copyright = kpw.ebook.lookup.R.string.kpw_ebook_about_copyright;
			Spanned description = Html.fromHtml(
					new StringBuilder(getString(kpw.ebook.lookup.R.string.kpw_ebook_about_descriptionPrefix))
					.append("<br/>\t<a href=\"")
					.append(getString(kpw.ebook.lookup.R.string.kpw_ebook_about_eBookLookup_infoLink))
					.append("\">")
					.append(getString(kpw.ebook.lookup.R.string.kpw_ebook_about_infoLabel))
					.append("</a><br/>\t<a href=\"")
					.append(getString(kpw.ebook.lookup.R.string.kpw_ebook_about_eBookLookup_userGuideLink))
					.append("\">")
					.append(getString(kpw.ebook.lookup.R.string.kpw_ebook_about_userGuideLabel))
					.append("</a><br/>\t<a href=\"")
					.append(getString(kpw.ebook.lookup.R.string.kpw_ebook_about_eBookLookup_supportLink))
					.append("\">")
					.append(getString(kpw.ebook.lookup.R.string.kpw_ebook_about_supportLabel))
					.append("</a><br/>\t<a href=\"")
					.append(getString(kpw.ebook.lookup.R.string.kpw_ebook_about_videoLink))
					.append("\">")
					.append(getString(kpw.ebook.lookup.R.string.kpw_ebook_about_videoLabel))
					.append("</a>").toString(),
					Html.FROM_HTML_MODE_LEGACY);
			dialog.description = description;
			dialog.thirdPartyLicense = FileUtils.readText(FileUtils.openAsset(host, "license/thirdPartySoftware.txt"));
			String buildNum = getString(kpw.ebook.lookup.R.string.kpw_about_view_buildNum);
			String[] args = new String[0];
			dialog.buildNum = Assertions.format(host, buildNum, Arrays.copyOf(args, 0));
			dialog.show(host);
			return true;
		}
		return false;
	}

	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		menuInflater.inflate(kpw.ebook.lookup.R.menu.kpw_ebook_lookup_options, menu);
	}

	@Override
	public final ServiceRegistry createServiceRegistry() {
		return new ServiceRegistry(this,
				new EulaServiceFactory[] { new EulaServiceFactory(this, (byte) 2), new EulaServiceFactory(this, (byte) 3), new EulaServiceFactory(this, (byte) 4),
				new EulaServiceFactory(this, (byte) 5), new EulaServiceFactory(this, (byte) 6), new EulaServiceFactory(this, (byte) 7) });
	}

	@Override
	public final void onDialogDismissed() {
		mLookupDialogShown = false;
	}

	@Override
	public final void onPrepareOptionsMenu(Menu menu) {
		if (getView() != null) {
			MenuItem menuItem = menu.findItem(kpw.ebook.lookup.R.id.lookup);
			boolean lookupVisible;
			if (mEulaAccepted && requireView().getVisibility() == 0) {
				lookupVisible = true;
				if (getDock(true).getCurrentState() == DockState.MESSAGE) {
					lookupVisible = false;
				}
			} else {
				lookupVisible = false;
			}
			ViewUtils.setItemVisible(menuItem, lookupVisible);
			ViewUtils.setItemVisible(menu.findItem(kpw.ebook.lookup.R.id.about), mEulaAccepted);
		}
	}

	@Override
	public final void updateView() {
		if (mStarted) {
			showProgress(true, null);
		}
		if (isReady() && mServicesConnected) {
			ActivityHolder holder = mActivityHolder;
			if (holder != null) {
				BookInfoLookup host = holder.activity;
				PermissionHandler permissionHandler = host.mPermissionHandler;
				if (!permissionHandler.check(host, permissionHandler.permissions)) {
					return;
				}
			}
			if (mEulaAccepted) {
				if (DeviceUtils.needsCoverImageUri(requireActivity()) && coverImageUri == null) {
					showMessageRes(this, true, kpw.ebook.lookup.R.string.kpw_ebook_lookup_activity_message_noCoverImageUri, true,
							null, 24);
					return;
				}
				if (mStarted) {
					ServiceRegistry registry = getServiceRegistry();
					int coverSize = 2;
					CoverService coverService = (CoverService) registry.getService(2);
					ActivityHolder menuHolder = mActivityHolder;
					if (menuHolder != null) {
						menuHolder.activity.invalidateOptionsMenu();
					}
					setCoverImage(null);
					String cover;
					boolean coverExists;
					// An overridden cover is used only when its file exists; otherwise the cover
					// from the original metadata is loaded. Example: an override naming a deleted
					// file falls back to the original cover.
					if (mOverrides.containsKey("cover")) {
						cover = getFirstValue("cover", mOverrides);
						coverExists = cover != null && new File(cover).exists();
					} else {
						cover = null;
						coverExists = false;
					}
					if (!coverExists) {
						cover = getFirstValue("cover", metadata);
					}
					if (!BookMetadata.isLargeScreen(requireActivity())) {
						// Same size choice as the placeholder in setCoverImage: 2 on large
						// screens, 1 otherwise.
						coverSize = 1;
					}
					BookInfoCallback callback = new BookInfoCallback(this, (byte) 1);
					if (coverExists && cover != null) {
						coverService.fetchCover(coverSize, cover, callback);
					} else {
						loadCover(coverService, coverSize, cover, callback);
					}
					String[] attributeNames = { "title", "creator", "subject" };
					HostActivity host = requireHostActivity();
					Bundle filteredMetadata = new Bundle();
					for (int i = 0; i < 3; i++) {
						String attr = attributeNames[i];
						Bundle attrBundle;
						// Title, creator and subject each come from mOverrides when that key is
						// present and from the original metadata otherwise; absent attributes are
						// left out.
						if (mOverrides.containsKey(attr)) {
							attrBundle = mOverrides.getBundle(attr);
						} else {
							attrBundle = metadata.getBundle(attr);
						}
						if (attrBundle != null) {
							filteredMetadata.putBundle(attr, attrBundle);
						}
					}
					Bundle displayData = BookMetadata.buildDisplayBundle(host, filteredMetadata, attributeNames);
					Bundle titleInfo = displayData.getBundle("title");
					mTitleLabel.setText(titleInfo != null ? titleInfo.getString("value") : null);
					Bundle authorsInfo = displayData.getBundle("creator");
					mAuthorsLabel.setText(authorsInfo != null ? authorsInfo.getString("value") : null);
					Bundle categoriesInfo = displayData.getBundle("subject");
					String categoriesText;
					if (categoriesInfo != null) {
						categoriesText = categoriesInfo.getString("value");
					} else {
						categoriesText = null;
					}
					mCategoriesLabel.setText(categoriesText);
					// The categories row is removed from the layout when there is no subject text.
					mCategoriesLabel.setVisibility(categoriesText != null ? View.VISIBLE : View.GONE);
					ViewDock outerDock = getDock(true);
					outerDock.clientAreaReady = true;
					outerDock.setState(DockState.NORMAL, true, false);
					// Results are shown only while no lookup dialog is up.
					if (!mLookupDialogShown) {
						showResults(false);
					}
					// Until onAutoLaunched runs, every updateView tries to open the dialog, and
					// mLookupDialogShown keeps that to one at a time.
					if (!mAutoLaunched) {
						showLookupDialog();
					}
					updateBackCallback();
					registerFragment();
					return;
				}
			} else if (!mEulaShowing) {
				// Services and the image resolver are reset before the EULA task runs; the check runs
				// once, until its answer (BookInfoCallback kind 0, or AcceptEula's result).
				EulaService eulaService = (EulaService) getServiceRegistry().getService(3);
				getServiceRegistry().resetState();
				mImageResolver.reset();
				mEulaShowing = true;
				BookInfoCallback callback = new BookInfoCallback(this, (byte) 0);
				eulaService.execute(new ServiceTask(eulaService, callback, (byte) 0));
				return;
			}
		}
	}
}
