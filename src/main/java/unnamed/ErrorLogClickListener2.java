/*
 * One click handler shared by several buttons of ErrorLogFragment, where the mode byte picks the
 * action. The actions are toggling the settings panel, resetting the log storage path to its
 * default, clearing the log, and emailing the log text. Each action reads views straight from the
 * fragment, so the fragment's views must be bound before any click arrives.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;

import java.util.Objects;

import kpw.ebook.lookup.R;
import kpw.util.activity.ErrorLogFragment;
import kpw.util.service.ErrorLogService;

public final class ErrorLogClickListener2 implements View.OnClickListener {
    /**
     * 0 toggles settings, 1 resets the path, 2 clears, and any other value, not just 3, sends the
     * email.
     */
    public final byte mode;
    public final ErrorLogFragment fragment;

    public ErrorLogClickListener2(ErrorLogFragment errorLogFragment, byte mode) {
        this.mode = mode;
        this.fragment = errorLogFragment;
    }

    @Override
    public final void onClick(View view) {
        ErrorLogFragment errorLogFragment = this.fragment;
        switch (this.mode) {
            case 0:
                errorLogFragment.toggleSettings();
                return;
            case 1: {
                View mErrorLogDirPath = errorLogFragment.mErrorLogDirPath;
                // An unbound view ends in an exception; if throwUninitialized returns, the throw
                // null still raises a NullPointerException.
                if (mErrorLogDirPath == null) {
                    Assertions.throwUninitialized("mErrorLogDirPath");
                    throw null;
                }
                // Settings are toggled only when the path view is INVISIBLE or GONE; the default
                // path is applied in both cases.
                if (mErrorLogDirPath.getVisibility() != View.VISIBLE) {
                    errorLogFragment.toggleSettings();
                }
                errorLogFragment.applyStoragePath(errorLogFragment.defaultErrorLogStoragePath);
                return;
            }
            case 2: {
                CompoundButton compoundButton = errorLogFragment.mPromptOnClear;
                if (compoundButton == null) {
                    Assertions.throwUninitialized("mPromptOnClear");
                    throw null;
                }
                // With the prompt option checked, this branch only shows the confirmation dialog,
                // and no clear request is sent from here.
                if (compoundButton.isChecked()) {
                    PromptDialog dialog = new PromptDialog();
                    dialog.title = null;
                    dialog.messageTextId = R.string.kpw_util_activity_message_confirmErrorLogClear;
                    dialog.iconResId = 0;
                    dialog.showPrompt = true;
                    dialog.showDialog(errorLogFragment.requireHostActivity());
                } else {
                    // The service is looked up by id 100; if none is registered, the click does
                    // nothing.
                    ErrorLogService service = (ErrorLogService) errorLogFragment.getServiceRegistry().getService(100);
                    if (service != null) {
                        ErrorLogCallback callback = new ErrorLogCallback(errorLogFragment, (byte) 0);
                        service.execute(new ErrorLogRequest(service, callback, (byte) 0));
                    }
                }
                return;
            }
            default: {
                String subject = errorLogFragment.getString(R.string.kpw_util_activity_message_errorLogSubject);
                // ACTION_SENDTO with a mailto: URI limits the chooser to apps that handle email.
                Intent intent = new Intent("android.intent.action.SENDTO",
                        Objects.requireNonNull(Uri.parse("mailto:")));
                String packageName = errorLogFragment.requireContext().getPackageName();
                // The subject is the localized subject, then " - ", then the package name.
                intent.putExtra("android.intent.extra.SUBJECT",
                        new StringBuilder(subject).append(" - ").append(packageName).toString());
                TextView mErrorLogContent = errorLogFragment.mErrorLogContent;
                if (mErrorLogContent == null) {
                    Assertions.throwUninitialized("mErrorLogContent");
                    throw null;
                }
                // The body is whatever text the content view currently shows, not a fresh read of
                // the log.
                intent.putExtra("android.intent.extra.TEXT", mErrorLogContent.getText());
                try {
                    errorLogFragment.startActivity(intent);
                } catch (Throwable e) {
                    View mViewDock = errorLogFragment.mViewDock;
                    if (mViewDock == null) {
                        Assertions.throwUninitialized("mViewDock");
                        throw null;
                    }
                    Snackbar.make(mViewDock, mViewDock.getResources().getText(R.string.kpw_util_activity_message_noEmailClient), Snackbar.LENGTH_LONG).show();
                }
                return;
            }
        }
    }
}
