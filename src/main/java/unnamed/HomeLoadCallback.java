/*
 * Receives service results for four kinds of targets and routes each result or error by kind. Kind
 * 0 applies a lookup configuration to a BaseEbookActivity, kind 1 checks EULA acceptance for
 * BookInfoLookupHome, kind 2 forwards to a wrapped BookInfoLookupCallback, and kind 3 completes a
 * BatchContext after a REST response. Each constructor fixes the kind and passes a request id and
 * handler to ProgressListener. For kind 2 the wrapped callback holds the cancellation state; for
 * the others the base class does.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;

import java.io.Serializable;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantLock;

import kpw.ebook.lookup.R;
import kpw.ebook.lookup.activity.BookInfoLookupHome;
import kpw.ebook.lookup.activity.BookInfoLookupHomeFragment;
import kpw.eula.activity.AcceptEula;
import kpw.rest.image.service.ImageService;
import kpw.util.view.FastScroller;
import kpw.util.view.ViewDock;

public final class HomeLoadCallback extends ProgressListener {
    // Selects which kind of target this callback serves
    public final byte kind;
    /**
     * Every callback method casts this back to the type its kind expects.
     */
    public final Object target;

    public HomeLoadCallback(BaseEbookActivity baseEbookActivity) {
        // The request id and handler come from the activity's service registry, keyed by the
        // lookup configuration service.
        super(baseEbookActivity.getServiceRegistry().requestId(BaseEbookActivity.LOOKUP_CONFIG_SERVICE), baseEbookActivity.getServiceRegistry().handler);
        this.kind = 0;
        this.target = baseEbookActivity;
    }

    @Override
    public boolean isCancelled() {
        // Kind 2 answers from the wrapped callback's flag, the same flag that cancel sets below,
        // so both objects agree on whether the request was cancelled.
        switch (kind) {
            case 2:
                return ((BookInfoLookupCallback) target).cancelled;
            default:
                return super.isCancelled();
        }
    }

    @Override
    public final void onError(Throwable th) {
        byte kind = this.kind;
        Object obj = this.target;
        switch (kind) {
            case 0:
                BaseEbookActivity baseEbookActivity = (BaseEbookActivity) obj;
                // A failed load still marks the configuration as applied, so updateState goes
                // ahead without any received settings.
                baseEbookActivity.configApplied = true;
                baseEbookActivity.updateState();
                return;
            case 1:
                BookInfoLookupHome bookInfoLookupHome = (BookInfoLookupHome) obj;
                // Errors that arrive after the registry is destroyed are dropped instead of
                // reaching the fragment's views.
                if (!bookInfoLookupHome.getServiceRegistry().destroyed) {
                    BookInfoLookupHomeFragment bookInfoLookupHomeFragment = bookInfoLookupHome.mFragment;
                    if (bookInfoLookupHomeFragment == null) {
                        Assertions.throwUninitialized("mFragment");
                        throw null;
                    }
                    ViewDock viewDock = bookInfoLookupHomeFragment.mViewDock;
                    if (viewDock == null) {
                        Assertions.throwUninitialized("mViewDock");
                        throw null;
                    }
                    viewDock.showError(bookInfoLookupHomeFragment.getString(R.string.kpw_util_activity_message_loadError), th);
                    return;
                }
                return;
            case 2:
                ((BookInfoLookupCallback) obj).onError(th);
                return;
            default:
                ((BatchContext) obj).complete();
                return;
        }
    }

    @Override
    public final void onReceiveResult(Bundle bundle) {
        byte kind = this.kind;
        int success = 0;
        Object obj = this.target;
        switch (kind) {
            case 0:
                BaseEbookActivity baseEbookActivity = (BaseEbookActivity) obj;
                // After the destroyed check, configApplied is set and updateState is called
                // whether or not the bundle held a configuration.
                if (!baseEbookActivity.getServiceRegistry().destroyed) {
                    if (bundle != null && bundle.containsKey("bookInfoLookupConfig")) {
                        Bundle config = bundle.getBundle("bookInfoLookupConfig");
                        config.getClass();
                        int darkLightMode = config.getInt("darkLightMode");
                        baseEbookActivity.themeController.setNightMode(baseEbookActivity, darkLightMode);
                        boolean dynamicColour = config.getBoolean("dynamicColour");
                        baseEbookActivity.mActivityTracker.setDynamicColour(baseEbookActivity, dynamicColour, true);
                        boolean forceEnglish = config.getBoolean("forceEnglish");
                        LocaleController localeController = baseEbookActivity.mLocaleController;
                        // A forceEnglish setting applies the English locale; otherwise the system
                        // locale is applied.
                        if (forceEnglish) {
                            Locale locale = Locale.US;
                            locale.getClass();
                            LocaleController.applyEnglishLocale(localeController, baseEbookActivity, true);
                        } else {
                            LocaleController.applySystemLocale(localeController, baseEbookActivity, true);
                        }
                        int keyPressInterval = config.getInt("keyPressInterval");
                        int defaultInterval = FastScroller.defaultInterval;
                        Assertions.setKeyPressInterval(baseEbookActivity, keyPressInterval);
                        String helpKey = config.getString("helpKey");
                        helpKey.getClass();
                        // helpKey must be present and non-empty: null fails at getClass and an
                        // empty string fails at charAt(0).
                        char helpKeyChar = helpKey.charAt(0);
                        ReentrantLock reentrantLock = HelpKeyPrefs.lock;
                        // The lock spans reading, comparing and writing the stored key, so updates
                        // made under HelpKeyPrefs.lock cannot interleave.
                        reentrantLock.lock();
                        try {
                            SharedPreferences sharedPreferences = baseEbookActivity.getSharedPreferences("OnHelpKeyHandler", Context.MODE_PRIVATE);
                            sharedPreferences.getClass();
                            String storedKey = sharedPreferences.getString("helpKey", null);
                            // 'h' is the default help key and is not stored
                            if (helpKeyChar != (storedKey == null || storedKey.length() == 0 ? 'h' : storedKey.charAt(0))) {
                                // The comparison is case-sensitive but the stored key is
                                // lowercased. So 'K' against a stored "k" writes "k" again, and
                                // 'x' with nothing stored saves "x".
                                SharedPreferences.Editor edit = sharedPreferences.edit();
                                edit.getClass();
                                // The default key is removed rather than stored, so a missing key
                                // and 'h' mean the same thing.
                                if (helpKeyChar != 'h') {
                                    String valueOf = String.valueOf(helpKeyChar);
                                    valueOf.getClass();
                                    String lowerCase = valueOf.toLowerCase(Locale.ROOT);
                                    lowerCase.getClass();
                                    edit.putString("helpKey", lowerCase);
                                } else {
                                    edit.remove("helpKey");
                                }
                                edit.apply();
                            }
                        } finally {
                            reentrantLock.unlock();
                        }
                    }
                    baseEbookActivity.configApplied = true;
                    baseEbookActivity.updateState();
                    return;
                }
                return;
            case 1:
                BookInfoLookupHome bookInfoLookupHome = (BookInfoLookupHome) obj;
                if (bookInfoLookupHome.getServiceRegistry().destroyed) {
                    return;
                }
                if (bundle != null) {
                    // A missing eulaAcceptedVersion reads as 0, so the flag is true only for a
                    // positive version; e.g. 0 launches the agreement screen and 3 sets mReady.
                    bookInfoLookupHome.mResultPending = bundle.getLong("eulaAcceptedVersion") > 0;
                    if (!bookInfoLookupHome.mResultPending) {
                        // The company strings are filled into the embedded EULA text, which is
                        // then parsed as HTML for the agreement screen.
                        Bundle bundle2 = new Bundle();
                        bundle2.putString("companyName", bookInfoLookupHome.getString(R.string.kpw_ebook_about_companyName));
                        bundle2.putString("companyEmail", bookInfoLookupHome.getString(R.string.kpw_ebook_about_companyEmail));
                        bundle2.putString("companyWebsite", bookInfoLookupHome.getString(R.string.kpw_ebook_about_companyWebsite));
                        String eulaContent = EmbeddedText.fill(EmbeddedText.INSTANCE.get("EULA_CONTENT"), bundle2);
                        Intent intent = new Intent(bookInfoLookupHome, (Class<?>) AcceptEula.class);
                        intent.putExtra("forceAgreement", true);
                        intent.putExtra("eulaContent", Html.fromHtml(eulaContent, 0));
                        // This path leaves mReady unchanged and does not call updateState.
                        bookInfoLookupHome.mResultLauncher.launch(intent);
                        return;
                    }
                    bookInfoLookupHome.mReady = true;
                    bookInfoLookupHome.updateState();
                    return;
                }
                // A null bundle is treated as a load failure and shown without an exception.
                BookInfoLookupHomeFragment bookInfoLookupHomeFragment = bookInfoLookupHome.mFragment;
                if (bookInfoLookupHomeFragment == null) {
                    Assertions.throwUninitialized("mFragment");
                    throw null;
                }
                ViewDock viewDock = bookInfoLookupHomeFragment.mViewDock;
                if (viewDock == null) {
                    Assertions.throwUninitialized("mViewDock");
                    throw null;
                }
                viewDock.showError(bookInfoLookupHomeFragment.getString(R.string.kpw_util_activity_message_loadError), null);
                return;
            case 2:
                BookInfoLookupCallback bookInfoLookupCallback = (BookInfoLookupCallback) obj;
                if (bundle != null) {
                    // From API 33 the exception is read through ParcelCompat; older versions use the
                    // untyped getSerializable.
                    Throwable th = (Throwable) (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? ParcelCompat.getThrowable(bundle)
                            : (Throwable) bundle.getSerializable("exception"));
                    // An exception goes to onError, which for this kind passes it to the wrapped
                    // callback's onError.
                    if (th != null) {
                        onError(th);
                    } else if (bundle.getBoolean("isComplete")) {
                        bookInfoLookupCallback.onReceiveResult(bundle.getBundle("metadata"));
                    }
                    // A bundle without the isComplete key is forwarded whole, even after an
                    // exception from that bundle was reported.
                    if (!bundle.containsKey("isComplete")) {
                        bookInfoLookupCallback.onReceiveResult(bundle);
                    }
                    // The key is removed from the received bundle itself, so that bundle no longer
                    // carries the flag afterwards.
                    bundle.remove("isComplete");
                    return;
                }
                return;
            default:
                // A null bundle throws here, unlike the other kinds, which each handle null.
                bundle.getClass();
                Serializable restResponse = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? ParcelCompat.getRestResponse(bundle) : (RestResponse) bundle.getSerializable("restResponse");
                restResponse.getClass();
                int statusCode = ((RestResponse) restResponse).statusCode;
                // Only statuses 200 through 299 count as success; e.g. 204 succeeds, while 304 and
                // 404 do not.
                if (200 <= statusCode && statusCode < 300) {
                    success = 1;
                }
                BatchContext batchContext = (BatchContext) obj;
                // Both outcomes end by completing the batch, so the batch moves on whatever the
                // status.
                if (success != 0) {
                    batchContext.complete();
                    return;
                }
                new ResponseStatusException(statusCode);
                batchContext.complete();
                return;
        }
    }

    @Override
    public void cancel() {
        // Kind 2 sets the wrapped callback's flag instead of cancelling through the base class.
        switch (kind) {
            case 2:
                ((BookInfoLookupCallback) target).cancelled = true;
                return;
            default:
                super.cancel();
                return;
        }
    }

    public HomeLoadCallback(ImageService imageService, BatchContext batchContext) {
        // The batch supplies the request id and handler for kind 3.
        super(batchContext.requestId, batchContext.handler);
        this.kind = 3;
        this.target = batchContext;
    }

    public HomeLoadCallback(BookInfoLookupCallback bookInfoLookupCallback) {
        // Kind 2 reuses the wrapped callback's request id and handler, so results reach it on the
        // same handler.
        super(bookInfoLookupCallback.requestId, bookInfoLookupCallback.handler);
        this.kind = 2;
        this.target = bookInfoLookupCallback;
    }

    public HomeLoadCallback(BookInfoLookupHome bookInfoLookupHome) {
        // Kind 1 takes its request id for service 3 from the home activity's registry.
        super(bookInfoLookupHome.getServiceRegistry().requestId(3), (Handler) bookInfoLookupHome.getServiceRegistry().handler);
        this.kind = 1;
        this.target = bookInfoLookupHome;
    }
}
