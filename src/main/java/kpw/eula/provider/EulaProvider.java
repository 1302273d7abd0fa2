/*
 * Content provider that exposes one agreement record at the path "agreement" under the authority
 * built from the package name plus ".provider.eula". Query reads row _id=1, insert adds a row, and
 * update rewrites row _id=1; delete does nothing. Each operation checks ProviderAccess.isAllowed
 * first, with false for reads and true for writes. The database work then runs under one fair
 * lock, which also guards the lazy creation of DatabaseHelper. Writes go through only when
 * isValidValues finds a positive version.
 */
package kpw.eula.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;

import java.util.concurrent.locks.ReentrantLock;

import unnamed.DatabaseHelper;
import unnamed.ProviderAccess;

public final class EulaProvider extends ContentProvider {
	public final UriMatcher mUriMatcher;
	public final ReentrantLock mLock;
	public DatabaseHelper mDbHelper;

	public EulaProvider() {
		mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		// A fair lock hands itself to waiting threads in the order they arrived.
		mLock = new ReentrantLock(true);
	}

	@Override public boolean onCreate() {
		final String authority = getContext().getPackageName().concat(".provider.eula");

		// Publish the URI's
		mUriMatcher.addURI(authority, "agreement", 1);

		return (true);
	}

	public DatabaseHelper getDbHelper() {
		if (mDbHelper == null) {
			// The lock is reentrant, so query, insert and update can call getDbHelper while they
			// already hold it.
			mLock.lock();
			try {
				if (mDbHelper == null) {
					mDbHelper = new DatabaseHelper(getContext(), "kpw.eula.db", null, 1);
				}
			} finally {
				mLock.unlock();
			}
		}
		return (mDbHelper);
	}

	@Override public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
		switch (mUriMatcher.match(uri)) {
			case 1:
				if (ProviderAccess.isAllowed(0, false)) {
					mLock.lock();

					try {
						final SQLiteDatabase db = getDbHelper().getReadableDatabase();

						// The selection, its arguments and the sort order from the caller are
						// ignored, and the row is always _id=1. The cursor is returned after the
						// lock is released.
						return (db.query("agreement", projection, "_id=1", null, null, null, null));
					} finally {
						mLock.unlock();
					}
				}
		}
		// Everything else is unsupported
		return (null);
	}

	@Override public Uri insert(final Uri uri, final ContentValues values) {
		switch (mUriMatcher.match(uri)) {
			case 1:
				if (ProviderAccess.isAllowed(0, true)) {
					if (values != null) {
						mLock.lock();
						try {
							final Uri asUri = insertAgreement(values);
							return (asUri);
						} finally {
							mLock.unlock();
						}
					}
					// Null values end here, and insert returns null.
					break;
				}
		}
		// Everything else is unsupported
		return (null);
	}

	@Override public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
		return (0);
	}

	@Override public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
		switch (mUriMatcher.match(uri)) {
			case 1:
				if (ProviderAccess.isAllowed(0, true) && values != null) {
					mLock.lock();
					try {
						// Validation runs under the lock and changes values by removing any _id.
						if (isValidValues(values)) {
							final SQLiteDatabase db = getDbHelper().getWritableDatabase();

							// Returns the number of rows changed, which is 0 if row 1 has not been
							// inserted yet.
							return (db.update("agreement", values, "_id=1", null));
						} else {
							break;
						}
					} finally {
						mLock.unlock();
					}
				}
		}
		// Everything else is unsupported
		return (0);
	}

	@Override public String getType(final Uri uri) {
		switch (mUriMatcher.match(uri)) {
			case 1:
				return (ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.kpw.eula.agreement");
		}
		// Everything else is unsupported
		return (null);
	}

	public Uri insertAgreement(final ContentValues values) {
		if (isValidValues(values)) {
			final SQLiteDatabase db = getDbHelper().getWritableDatabase();
			final long rowId = db.insert("agreement", null, values);
			// SQLiteDatabase.insert returns -1 on failure, so only a positive row id counts as
			// success.
			if (rowId > 0) {
				final Context context = getContext();
				final String authority = context.getPackageName().concat(".provider.eula");

				// Build a result to be returned by "insert"
				return (Uri.parse("content://" + authority + "/agreement"));
			}
		}
		return (null);
	}

	/**
	 * The Bundle arguments and the cancellation signal are dropped.
	 */
	@Override public Cursor query(final Uri uri, final String[] projection, final Bundle queryArgs, final CancellationSignal cancellationSignal) {
		// Delegate to the selection-based query
		return (query(uri, projection, null, null, null));
	}

	/**
	 * Removing _id keeps callers from supplying an id. Examples: {version: 2} passes; {version:
	 * 0}, a missing version, or a string getAsLong cannot parse (which gives null) all fail.
	 */
	public static boolean isValidValues(final ContentValues values) {
		boolean valid = false;

		// We can tolerate "redundant id" values
		if (values.containsKey("_id")) {
			values.remove("_id");
		}

		// A version is required and must be positive
		if (values.containsKey("version")) {
			final Long version = values.getAsLong("version");

			valid = version != null && version > 0;
		}
		return (valid);
	}
}
