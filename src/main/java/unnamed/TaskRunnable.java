/*
 * Packs several deferred UI actions into one Runnable chosen by kind, so a caller can post it to
 * run later. target's type must match the kind, or run throws ClassCastException.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import kpw.ebook.lookup.activity.BookInfoLookup;

/**
 * One runnable for several targets; kind selects how target is cast and what runs.
 * 2: after a dialog of the activity closed, a full-screen activity hides its status bar again.
 * 3: the lookup screen measures its window again to choose one pane or two.
 * 4: the merge pane scrolls back to its top after its rows were filled again.
 */
public final class TaskRunnable implements Runnable {
    public final Object target;
    public final byte kind;

    public TaskRunnable(Object target, byte kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 2: {
                Activity activity = (Activity) target;
                // Both checks come first because a posted run may arrive after the window is gone
                // or full screen was left. In either case nothing changes.
                if (ViewUtils.hasWindow(activity) && ViewUtils.isFullscreen(activity)) {
                    ViewUtils.setSystemUiMode(activity, View.SYSTEM_UI_FLAG_FULLSCREEN);
                }
                return;
            }
            case 3:
                ((BookInfoLookup) target).updateWideLayout();
                return;
            case 4:
                // The merge pane's rows were filled again: its client area goes back to the top.
                ((kpw.ebook.lookup.activity.BookInfoMergeFragment) target).mClientArea.scrollTo(0, 0);
                return;
            // Any other kind, 0 and 1 included, returns without touching target.
            default:
                return;
        }
    }
}
