package unnamed;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The typed Bundle getters, the flag classes and OnBackInvokedDispatcher need API 33, so callers
 * must guard the API level.
 */
public abstract class ParcelCompat {

    /** Returns the bitmap stored under "bitmapValue", or null. */
    public static Object getBitmapValue(Bundle bundle) {
        return bundle.getParcelable("bitmapValue", Bitmap.class);
    }

    public static ApplicationInfo getAppInfo(PackageManager pm, PackageManager.ApplicationInfoFlags flags)
            throws PackageManager.NameNotFoundException {
        // The package name is fixed. NameNotFoundException is thrown when that package is not
        // installed.
        return pm.getApplicationInfo("kpw.ebook", flags);
    }

    public static PackageManager.PackageInfoFlags noPackageInfoFlags() {
        // A value of 0 requests no optional package data.
        return PackageManager.PackageInfoFlags.of(0L);
    }

    public static OnBackInvokedCallback asBackCallback(Object callback) {
        // Throws ClassCastException if the object is not an OnBackInvokedCallback.
        return (OnBackInvokedCallback) callback;
    }

    /** Returns the throwable stored under "exception", or null. */
    public static Serializable getSerializedException(Bundle bundle) {
        return bundle.getSerializable("exception", Throwable.class);
    }

    public static Object getCover(Bundle bundle) {
        return bundle.getParcelable("cover", Bitmap.class);
    }

    /** Returns the parcelable stored under the given key, or null. */
    public static Object getParcelable(String key, Bundle bundle) {
        return bundle.getParcelable(key, Parcelable.class);
    }

    /** Returns the list of bundles stored under the given key, or null. */
    @SuppressWarnings({"rawtypes", "TypeParameterUnusedInFormals"})
    public static ArrayList getParcelableArrayList(String key, Bundle bundle) {
        return bundle.getParcelableArrayList(key, Bundle.class);
    }

    public static void registerBackCallback(OnBackInvokedDispatcher dispatcher, OnBackInvokedCallback callback) {
        // The overlay priority puts this callback ahead of default-priority callbacks.
        dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_OVERLAY, callback);
    }

    /** Returns the parcelable array stored under the given key, or null. */
    public static Object[] getParcelableArray(String key, Bundle bundle) {
        return bundle.getParcelableArray(key, Parcelable.class);
    }

    /** Returns the response stored under "restResponse", or null. */
    public static Serializable getRestResponse(Bundle bundle) {
        return bundle.getSerializable("restResponse", RestResponse.class);
    }

    public static Object getCurrentBitmap(Bundle bundle) {
        return bundle.getParcelable("currentBitmap", Bitmap.class);
    }

    /** Returns the throwable stored under "exception", or null. */
    public static Serializable getThrowable(Bundle bundle) {
        return bundle.getSerializable("exception", Throwable.class);
    }

    public static Object getLookupBitmap(Bundle bundle) {
        return bundle.getParcelable("lookupBitmap", Bitmap.class);
    }
}
