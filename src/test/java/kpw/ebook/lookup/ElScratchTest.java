package kpw.ebook.lookup;

import static org.robolectric.Shadows.shadowOf;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import java.io.File;
import kpw.ebook.lookup.activity.ErrorLog;
import unnamed.FilePickerDialog;

@RunWith(RobolectricTestRunner.class)
public class ElScratchTest {
    @Test
    public void t() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final ErrorLog log = ErrorLogTest.open(new Intent(app, ErrorLog.class).putExtra("allowSetFolder", true)).get();
        log.findViewById(R.id.errorLogDirPath).findViewById(R.id.editButton).performClick();
        FilePickerDialog picker = ErrorLogTest.shownPicker(log);
        File a = app.getExternalFilesDir(null); File b = new File(app.getFilesDir(), "second"); b.mkdirs(); new File(b, "sub").mkdirs();
        picker.configure(new String[] {a.getPath(), b.getPath()}, null, a.getPath(), false, null, 0, null, null, true);
        ErrorLogTest.idleUntil(() -> picker.ready);
        System.out.println("spinner count " + picker.navigator.actionSpinner.getActionCount() + " cur " + picker.navigator.getMCurrentAction().label);
        picker.navigator.actionSpinner.spinner.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("dialog " + ShadowDialog.getLatestDialog() + " " + ErrorLogTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        log.onSettingChanged("actionSelection", 1, null, "second");
        ErrorLogTest.idleUntil(() -> picker.ready);
        Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle();
        System.out.println("cur " + picker.navigator.getMCurrentAction().id + " items " + picker.fileAdapter.getCount() + " " + ErrorLogTest.texts(picker.getWindow().getDecorView()));
        picker.fileList.findViewHolderForAdapterPosition(0).itemView.performClick();
        ErrorLogTest.idleUntil(() -> picker.ready);
        Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle();
        System.out.println("cur " + picker.navigator.getMCurrentAction().id + " " + ErrorLogTest.texts(picker.getWindow().getDecorView()));
        // back goes up
        picker.onKeyUp(4, new android.view.KeyEvent(1, 4));
        picker.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, 4));
        Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle();
        System.out.println("after back cur " + picker.navigator.getMCurrentAction().id + " showing " + picker.isShowing());
        picker.searchBar.setIconified(false);
        picker.searchBar.setQuery("zz", true);
        Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle();
        System.out.println("filtered items " + picker.fileAdapter.getCount() + " q=" + picker.searchQuery);
    }
}
