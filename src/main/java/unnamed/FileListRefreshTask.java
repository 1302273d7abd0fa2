/*
 * Applies a freshly loaded file list to a FilePickerDialog, but only if it came from the dialog's
 * current loading thread. The run rebuilds the adapter's items from the Bundles, restores or sets
 * the selection, and updates the message text. It then marks the dialog ready and may warn that
 * the entry limit was reached. It shares the dialog's loadThread, fileList, fileAdapter,
 * messageView, dialogView and pendingSelection fields; any null view field ends in
 * Assertions.throwUninitialized followed by throw null.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

import kpw.ebook.lookup.R;
import kpw.util.view.RecyclerView;

public final class FileListRefreshTask implements Runnable {

  public final FilePickerDialog host;
  /**
   * Id of the thread that produced newFiles, compared with the dialog's loadThread so stale
   * results are dropped.
   */
  public final long threadId;
  /**
   * Elements are cast to Bundle; their type and filename keys are read for matching.
   */
  public final ArrayList newFiles;
  /**
   * When non-null, the type 0 or 2 entry with this filename becomes selected.
   */
  public final String selectedFileName;

  public FileListRefreshTask(FilePickerDialog dialog, long threadId, ArrayList files, String selectedFileName) {
    this.host = dialog;
    this.threadId = threadId;
    this.newFiles = files;
    this.selectedFileName = selectedFileName;
  }

  @Override
  public final void run() {
    FilePickerDialog dialog = host;

    // Verify this task matches the current loading thread
    if (dialog.loadThread != null) {
      long threadId = this.threadId;
      // Thread.threadId() (API 36) is the same id as getId(), which every level has.
      long loadThreadId = dialog.loadThread.getId();
      // On a mismatch or a null loadThread nothing changes; clearing loadThread here marks this
      // load as consumed, so a repeated run does nothing.
      if (loadThreadId == threadId) {
        dialog.loadThread = null;

        // Clear old list and rebuild items
        RecyclerView recyclerView = dialog.fileList;
        if (recyclerView !=  null) {
          // Notifications stay off while items are added, and a single notifyChanged follows the
          // loop.
          recyclerView.setNotifyOnChange(false);

          FileItemAdapter mFileItemAdapter = dialog.fileAdapter;
          if (mFileItemAdapter != null) {
            mFileItemAdapter.clear();

            int selectedPosition = -1;
            // Items are appended directly to adapter.items; a later match overwrites an earlier
            // one, so the last matching entry wins.
            for (Object entry : newFiles) {
              Bundle item = (Bundle) entry;
              FileItemAdapter adapter = dialog.fileAdapter;
              if (adapter != null) {
                ArrayList items = adapter.items;
                if (items != null) {
                  items.add(item);
                }
              } else {
                Assertions.throwUninitialized("mFileItemAdapter");
                throw null;
              }

              String fileName = selectedFileName;
              if (fileName != null) {
                int type = item.getInt("type", -1);
                if (
                    (type == 0 || type == 2) && fileName.equals(item.getString("filename"))) {
                  adapter = dialog.fileAdapter;
                  if (adapter != null) {
                    // Count minus one is taken after the append, e.g. 2 when the third Bundle
                    // matches.
                    selectedPosition = adapter.getCount() - 1;
                  } else {
                    Assertions.throwUninitialized("mFileItemAdapter");
                    throw null;
                  }
                }
              }
            }

            recyclerView = dialog.fileList;
            if (recyclerView !=  null) {
              recyclerView.notifyChanged();

              mFileItemAdapter = dialog.fileAdapter;
              if (mFileItemAdapter != null) {
                RecyclerView target;
                // A position the adapter already holds is re-applied with false and no list before
                // any new match is applied.
                int prevSelectedPosition = mFileItemAdapter.getSelectedPosition();
                if (prevSelectedPosition >= 0) {
                  mFileItemAdapter = dialog.fileAdapter;
                  if (mFileItemAdapter != null) {
                    mFileItemAdapter.setSelection(prevSelectedPosition, false, null);
                  } else {
                    Assertions.throwUninitialized("mFileItemAdapter");
                    throw null;
                  }
                }

                // A match is selected with the list passed in; with no match the list scrolls to
                // the top instead.
                if (selectedPosition >= 0) {
                  mFileItemAdapter = dialog.fileAdapter;
                  if (mFileItemAdapter != null) {
                    target = dialog.fileList;
                    if (target !=  null) {
                      mFileItemAdapter.setSelection(selectedPosition, true, target);
                    } else {
                      Assertions.throwUninitialized("mFiles");
                      throw null;
                    }
                  } else {
                    Assertions.throwUninitialized("mFileItemAdapter");
                    throw null;
                  }
                } else {
                  target = dialog.fileList;
                  if (target !=  null) {
                    target.scrollToPosition(0);
                  } else {
                    Assertions.throwUninitialized("mFiles");
                    throw null;
                  }
                }

                TextView mMessage = dialog.messageView;
                if (mMessage != null) {
                  // The dialog's mode indexes EMPTY_MESSAGE_RES_IDS to pick the message resource.
                  int msgResId = FilePickerDialog.EMPTY_MESSAGE_RES_IDS[dialog.mode];
                  mMessage.setText(msgResId);
                } else {
                  Assertions.throwUninitialized("mMessage");
                  throw null;
                }

                dialog.setReady(true);

                // pendingSelection serves as a limit on the item count; with a limit of 100, a
                // list of 100 or more items shows the long Snackbar.
                if (dialog.pendingSelection != null) {
                  mFileItemAdapter = dialog.fileAdapter;
                  if (mFileItemAdapter != null) {
                    int count = mFileItemAdapter.getCount();
                    Integer maxEntries = dialog.pendingSelection;
                    if (count >= maxEntries) {
                      View dialogView = dialog.dialogView;
                      if (dialogView !=  null) {
                        Snackbar.make(dialogView, dialogView.getResources().getText(R.string.kpw_util_view_msg_maxListEntries), Snackbar.LENGTH_LONG).show();
                      } else {
                        Assertions.throwUninitialized("mDialogView");
                        throw null;
                      }
                    }
                  } else {
                    Assertions.throwUninitialized("mFileItemAdapter");
                    throw null;
                  }
                }
              } else {
                Assertions.throwUninitialized("mFileItemAdapter");
                throw null;
              }
            } else {
              Assertions.throwUninitialized("mFiles");
              throw null;
            }
          } else {
            Assertions.throwUninitialized("mFileItemAdapter");
            throw null;
          }
        } else {
          Assertions.throwUninitialized("mFiles");
          throw null;
        }
      }
    }
  }
}
