/*
 * Drives the app under Robolectric the way a device would, then prints what the user would see and
 * writes a PNG of the top window. It first builds one intent: the ebook app's hand-over to
 * BookInfoLookup when -Dbook is set, the launcher's intent, or a class named on the command line.
 * A loop then starts each activity the app asks for, unwinds finished ones and passes back their
 * results, and applies one user action each time runLooper finds the app quiet. Two stacks, one of
 * controllers and one of the intents that started them, are pushed and popped together so that a
 * finished activity's result is delivered with its own intent. With -Dstarts above 1 the whole
 * loop repeats on the same install.
 */
package kpw.ebook.lookup;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowPackageManager;

import stubs.CoverProvider;
import stubs.StubServer;
import unnamed.BaseThemedDialogFragment;
import unnamed.BookMetadata;
import unnamed.NetworkMeteredChecker;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayDeque;

import javax.imageio.ImageIO;

/**
 * Starts the app in its host (Robolectric) and does the host's part and no more: it launches an
 * activity (the launcher's, or the one named by -Dactivity=class with -Dextras=key=value,...;
 * key:int=, key:long=, key:bool= give other types), starts each activity the app starts in turn,
 * lets the main looper run, prints the text of the visible views (and of any dialog shown) and
 * writes a PNG screenshot of the window (-Dscreenshot=path, default target/start-example.png).
 *
 * mvn -q test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false [-Dactivity=... -Dextras=...]
 *
 * With -Dbook it plays the ebook app that sends a book to the lookup screen (BookInfoLookup, with
 * bookId, metadata, coverImageUri and bookLocation), and runs what that screen reaches over the
 * network: the stand-in server of stubs/ (its base URL in -Dkpw.lookup.server) and a validated
 * network. The storage permission counts as granted earlier. On a fresh install the screen opens
 * AcceptEula first, which the user's okButton (-Dactions) accepts. The ebook app's cover
 * provider behind coverImageUri is the stand-in stubs/CoverProvider; when the screen finishes, the
 * example prints what it returned (result code, overrideMetadata, coverUpdated, bookId) and the
 * cover now at coverImageUri.
 *
 * -Debook=enabled|disabled|none installs the ebook app kpw.ebook (with a launch activity; the app
 * disabled) or not (default none). -Dactions=a,b,... are the user's actions, one each time the app
 * is quiet: a view id presses that view (okButton, cancelButton, launchButton), menu:<id> chooses
 * an options-menu item (menu:about, menu:errorLog); the lookup screen's actions are listed at act().
 * -Dstarts=2 starts the app a second time on the
 * same install after the first run (its actions are shared by both runs, in order).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartExample {
    @Test
    public void start() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final String activityName = System.getProperty("activity", "");
        Intent intent;
        StubServer stub = null;
        CoverProvider covers = null;
        // Any non-empty -Dbook selects the book hand-over. startHost and coverProvider run before
        // the intent is built, so the server URL property and the cover file of book 42 already
        // exist when the screen starts.
        if (!System.getProperty("book", "").isEmpty()) {
            stub = startHost(app);
            System.out.println("== stub server " + stub.baseUrl());
            covers = coverProvider();
            // As the ebook app read them from the book file: shorter than the catalogue has them
            intent = bookIntent(app, "Study in Scarlet", "Conan Doyle", "isbn:9780999000373");
        } else if (activityName.isEmpty()) {
            // The app's own launcher activity, resolved through the package manager from the
            // manifest.
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        } else {
            intent = new Intent().setClassName(app, activityName);
            addExtras(intent, System.getProperty("extras", ""));
        }
        // Runs after the intent is built because it only changes what the package manager reports
        // about kpw.ebook.
        installEbookApp(app, System.getProperty("ebook", "none"));
        // The runtime's part: the default handler every app process has (it ends the app); the home
        // and lookup screens install their crash reporter over it
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> System.out.println("== the app crashed (the host ends it): " + error));
        // An unset property splits to a single empty entry, which the loop treats as no more
        // actions. The index is declared outside the run loop, so a second start continues from
        // where the first stopped. An empty entry such as the middle one in
        // "okButton,,cancelButton" ends the actions for every later run, because the index never
        // moves past it.
        final String[] actions = System.getProperty("actions", "").split(",");
        int action = 0;
        Activity top = null;
        // Integer.getInteger gives 1 when the property is absent or is not a number.
        final int starts = Integer.getInteger("starts", 1);
        for (int run = 1; run <= starts; run++) {
            // Kept so that a later run can start again from the same first intent.
            final Intent first = intent;
            if (run > 1) {
                System.out.println("== start " + run + " (the same install)");
            }
            // The system's part: start each activity the app asks for (the one below is covered:
            // paused and stopped); when the top one finishes, its result goes back to the one
            // below, which comes to the front again. Between those, the user's actions (-Dactions).
            final ArrayDeque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
            // Pushed and popped in step with stack, so its top is always the intent that started
            // the top activity.
            final ArrayDeque<Intent> intents = new ArrayDeque<>();
            // Each pass takes the first case that applies: a newly started activity, then a
            // finished top activity, then the next user action. When none applies the run is over.
            // Every case except a class that cannot be loaded ends in runLooper, which supplies
            // the next intent.
            while (true) {
                if (intent != null) {
                    System.out.println("== started " + intent.getComponent().getClassName() + " " + intent.getExtras());
                    final Class<? extends Activity> type;
                    try {
                        type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                    } catch (ClassNotFoundException e) {
                        System.out.println("== not in the build: " + e.getMessage());
                        intent = null;
                        // Skips runLooper; with intent now null, the next pass falls through to
                        // the other cases.
                        continue;
                    }
                    if (!stack.isEmpty()) {
                        // The covered activity is paused and stopped before the new one is
                        // created, as in the platform's lifecycle order.
                        stack.peek().pause().stop();
                    }
                    // setup() takes the new activity through create, start, post-create, resume
                    // and visible.
                    stack.push(Robolectric.buildActivity(type, intent).setup());
                    intents.push(intent);
                } else if (stack.size() > 1 && stack.peek().get().isFinishing()) {
                    final Activity done = stack.pop().pause().stop().destroy().get();
                    final Intent doneIntent = intents.pop();
                    System.out.println("== " + done.getClass().getName() + " finished, result " + shadowOf(done).getResultCode());
                    try {
                        // receiveResult looks for this intent among those the activity below
                        // started for a result, to recover the request code. It throws when the
                        // intent is not among them.
                        shadowOf(stack.peek().get()).receiveResult(doneIntent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                    } catch (RuntimeException notForResult) {
                        // It was not started for a result
                    }
                    // The uncovered activity goes through restart and resume and so comes back to
                    // the front.
                    stack.peek().restart().resume();
                } else if (action < actions.length && !actions[action].isEmpty()) {
                    // The action index advances only here, so each action is used exactly once.
                    act(stack.peek().get(), actions[action++]);
                } else {
                    break;
                }
                // Returns the next activity start the app asked for, or null once the looper is
                // quiet or another app's activity was started.
                intent = runLooper(app);
            }
            top = stack.peek().get();
            System.out.println("== " + top.getClass().getName() + (top.isFinishing() ? " (finishing)" : "")
                    + ", uncaught exceptions go to " + Thread.getDefaultUncaughtExceptionHandler().getClass().getSimpleName());
            // A finishing top means the bottom activity ended itself, so its result code and data
            // are what the caller would receive.
            if (top.isFinishing()) {
                printResult(top, covers);
            }
            printTexts(top.getWindow().getDecorView(), "");
            final Dialog dialog = frontDialog();
            if (dialog != null) {
                System.out.println("== dialog");
                printTexts(dialog.getWindow().getDecorView(), "");
            }
            // Every activity is destroyed between runs, but the package manager, system properties
            // and statics stay as they were, which is the sense of "the same install".
            if (run < starts) {
                // The user leaves the app; it is started again later
                while (!stack.isEmpty()) {
                    stack.pop().pause().stop().destroy();
                }
                intent = first;
            }
        }
        // The screenshot is taken of the top activity of the last run only.
        final File png = new File(System.getProperty("screenshot", "target/start-example.png"));
        // Made absolute so that a bare file name still has a parent directory to create, instead
        // of null.
        png.getAbsoluteFile().getParentFile().mkdirs();
        final View decor = top.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. Under the class's qualifiers, xhdpi
        // draws 2 pixels per dp, so a full 360 by 640 dp window would be 720 by 1280 pixels.
        final Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot " + png.getAbsolutePath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
        // Clears kpw.lookup.server even when no server was started.
        stopHost(stub);
    }

    /**
     * What the ebook app sends for its book 42: its id, its metadata (field descriptors with their
     * values: title, creator, subject "Fiction" and the identifiers), where the new cover goes
     * (coverImageUri, the stand-in CoverProvider's) and the book file.
     */
    public static Intent bookIntent(Context context, String title, String creator, String... identifiers) {
        // Maps each field name to its descriptor bundle, which carries that field's values under
        // "values".
        final Bundle metadata = new Bundle();
        metadata.putBundle("title", field("title", title));
        metadata.putBundle("creator", field("creator", creator));
        metadata.putBundle("subject", field("subject", "Fiction"));
        // With no identifiers given, the metadata has no identifier field at all rather than an
        // empty one.
        if (identifiers.length > 0) {
            metadata.putBundle("identifier", field("identifier", identifiers));
        }
        // Book id 42 matches the cover that coverProvider writes and that printResult reads back.
        // Only the path of the book file is sent; nothing here writes that file.
        return new Intent().setClassName(context, "kpw.ebook.lookup.activity.BookInfoLookup")
                .putExtra("bookId", 42L)
                .putExtra("metadata", metadata)
                .putExtra("coverImageUri", CoverProvider.coverUri(42).toString())
                .putExtra("bookLocation", new File(context.getFilesDir(), "books/scarlet.epub").getPath());
    }

    /** A field of the ebook app's metadata: its descriptor with the values (null values: the field cleared). */
    public static Bundle field(String name, String... values) {
        // Each value becomes a bundle with one "value" key. For example, field("title", "A") gives
        // values = [{value: "A"}].
        final Bundle field = BookMetadata.getFieldDescriptor(name);
        // A call such as field("title", (String[]) null) leaves out the "values" key, which is how
        // a cleared field is expressed.
        if (values != null) {
            final Bundle[] items = new Bundle[values.length];
            for (int i = 0; i < values.length; i++) {
                items[i] = new Bundle();
                items[i].putString("value", values[i]);
            }
            field.putParcelableArray("values", items);
        }
        return field;
    }

    /** The ebook app's cover provider behind coverImageUri (stand-in), with the cover of book 42. */
    public static CoverProvider coverProvider() throws IOException {
        // create(authority) registers the provider under CoverProvider.AUTHORITY, so content URIs
        // from CoverProvider.coverUri resolve to this instance.
        final CoverProvider covers = Robolectric.buildContentProvider(CoverProvider.class).create(CoverProvider.AUTHORITY).get();
        final BufferedImage cover = new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB);
        // A single index walks the 60 by 80 image row by row: x = i % 60 and y = i / 60. For
        // example, i = 125 gives pixel (5, 2).
        for (int i = 0; i < 60 * 80; i++) {
            cover.setRGB(i % 60, i / 60, 0x6D4C41);
        }
        // The starting cover of book 42. Its size and time are the baseline that printResult's
        // line is read against.
        ImageIO.write(cover, "png", covers.coverFile(42));
        return covers;
    }

    /**
     * The host's part for the lookup screen: the stand-in server of stubs/ (its base URL in
     * kpw.lookup.server), a validated network and the storage permission granted earlier (the
     * screen asks for it otherwise); the app's statics as a fresh process has them (the tests
     * share one class loader).
     */
    public static StubServer startHost(Application app) throws IOException {
        final StubServer stub = StubServer.start(0);
        // The base URL is handed to the app through this system property. stopHost clears it
        // again.
        System.setProperty("kpw.lookup.server", stub.baseUrl());
        // Reset to null, as a new process would have them, because earlier tests in the same class
        // loader may have set these statics.
        NetworkMeteredChecker.cachedConnected = null;
        NetworkMeteredChecker.cachedMetered = null;
        BaseThemedDialogFragment.activeDialogKey = null;
        setNetwork(app, true);
        // Granted up front, so the screen finds the permission already held and does not ask for
        // it.
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return stub;
    }

    public static void stopHost(StubServer stub) {
        System.clearProperty("kpw.lookup.server");
        if (stub != null) {
            stub.stop();
        }
    }

    /** The host's network: connected, validated or not. */
    public static void setNetwork(Context context, boolean validated) {
        final ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        // A fresh capability set replaces whatever the active network had before, so calling
        // setNetwork(false) after setNetwork(true) removes the validation.
        final NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        if (validated) {
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        }
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_SUSPENDED);
        // Attached to the active network, which is the one the app reads through
        // ConnectivityManager.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    /** Runs the main looper (the app's services work on their own threads) until it is quiet. */
    private static Intent runLooper(Application app) throws InterruptedException {
        // Runs at most 40 rounds. Each round advances the main looper's clock by 50 ms and then
        // sleeps 25 ms of real time so the app's own threads can post their work. A quiet app
        // therefore takes 2 s of looper time and about 1 s of real time.
        for (int quiet = 0; quiet < 40; quiet++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Takes the intent off Robolectric's queue of started activities, so each start is
            // reported only once.
            final Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                // An intent with no component, or one for another package, counts as another app's
                // activity and ends the example's stepping.
                if (next.getComponent() != null && app.getPackageName().equals(next.getComponent().getPackageName())) {
                    return next;
                }
                // Another app's activity (e.g. the ebook app's launcher): the example stops there
                System.out.println("== started (another app) " + next);
                return null;
            }
            Thread.sleep(25);
        }
        return null;
    }

    /**
     * The ebook app kpw.ebook as the device has it (-Debook): "enabled" (installed, with a launch
     * activity), "disabled" (installed, the app disabled) or "none" (not installed).
     */
    public static void installEbookApp(Context context, String state) {
        if ("none".equals(state)) {
            return;
        }
        final PackageInfo info = new PackageInfo();
        info.packageName = "kpw.ebook";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "kpw.ebook";
        // Only "disabled" turns the app off; any other state except "none" installs it enabled.
        info.applicationInfo.enabled = !"disabled".equals(state);
        final ShadowPackageManager pm = shadowOf(context.getPackageManager());
        pm.installPackage(info);
        final ComponentName launcher = new ComponentName("kpw.ebook", "kpw.ebook.LauncherActivity");
        pm.addActivityIfNotPresent(launcher);
        final IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // The MAIN and LAUNCHER filter lets the package manager resolve a launch intent for
        // kpw.ebook.
        pm.addIntentFilterForActivity(launcher, filter);
        System.out.println("== installed kpw.ebook (" + state + ")");
    }

    /**
     * The user's action on the top activity: "menu:<item id>" chooses an options-menu item (when
     * it is shown), any other "<view id>" presses that view (when it is shown and enabled), in the
     * dialog in front if it has one, else in the activity. The lookup screen adds:
     * "type:<id>=<text>" types into an entry, "context:<list id>:<position>:<item id>" long-presses a
     * list row and chooses that context-menu item, "edit:<row id>" presses a merge row's edit
     * button, "check:<id>" or "check:<radio group id>:<index>" checks a choice, "pick:<text>"
     * selects the shown list row with that text, and "back" presses Back.
     */
    private static void act(Activity activity, String action) {
        // Only a colon after the first character splits the verb from the rest. For example,
        // "context:list:2:edit" gives verb "context" and name "list:2:edit", while "okButton" is
        // both verb and name and falls through to default.
        final int colon = action.indexOf(':');
        final String verb = colon > 0 ? action.substring(0, colon) : action;
        final String name = colon > 0 ? action.substring(colon + 1) : action;
        // Looked up again for every action, because the previous action may have opened or closed
        // a dialog.
        final Dialog dialog = frontDialog();
        final View front = dialog != null ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
        switch (verb) {
            case "menu": {
                final int id = idOf(activity, name);
                // The options menu is looked for only in the activity's toolbar, even when a
                // dialog is in front.
                final Toolbar toolbar = findView(activity.getWindow().getDecorView(), Toolbar.class);
                final MenuItem item = toolbar != null ? toolbar.getMenu().findItem(id) : null;
                if (item == null || !item.isVisible()) {
                    System.out.println("== menu " + name + " is not shown");
                    return;
                }
                System.out.println("== menu " + item.getTitle());
                toolbar.getMenu().performIdentifierAction(id, 0);
                return;
            }
            case "back":
                System.out.println("== back");
                ((androidx.activity.ComponentActivity) activity).getOnBackPressedDispatcher().onBackPressed();
                return;
            case "type": {
                // Splits at the first '=', so "type:title=A=B" types "A=B" into the view with id
                // title.
                final int eq = name.indexOf('=');
                final View entry = find(activity, front, name.substring(0, eq));
                System.out.println("== type " + name);
                ((TextView) entry).setText(name.substring(eq + 1));
                return;
            }
            case "context": {
                final String[] parts = name.split(":");
                // The parts are the list id, the row position and the menu item id. For example,
                // "list:2:edit" long-presses row 2 of list and chooses the item with id edit.
                final MenuItem item = pickFromContextMenu((RecyclerView) find(activity, front, parts[0]), Integer.parseInt(parts[1]), idOf(activity, parts[2]));
                System.out.println(item != null ? "== context menu " + item.getTitle()
                        : "== context menu item " + parts[2] + " of row " + parts[1] + " of " + parts[0] + " is not shown");
                return;
            }
            case "edit":
                System.out.println("== edit " + name);
                // The row is found by its own id, and its editButton is searched only inside that
                // row.
                find(activity, front, name).findViewById(idOf(activity, "editButton")).performClick();
                return;
            case "check": {
                final String[] parts = name.split(":");
                View choice = find(activity, front, parts[0]);
                if (parts.length > 1) {
                    // With an index, the choice is that child of the radio group; for example,
                    // "check:group:1" checks the group's second child.
                    choice = ((ViewGroup) choice).getChildAt(Integer.parseInt(parts[1]));
                }
                System.out.println("== check " + name + (choice instanceof TextView ? " (" + ((TextView) choice).getText() + ")" : ""));
                ((android.widget.CompoundButton) choice).setChecked(true);
                return;
            }
            case "pick": {
                // Depth-first search for the first shown TextView whose text matches exactly,
                // looking in the dialog in front if there is one.
                final View row = findText(front, name);
                System.out.println("== pick " + name + (row == null ? " (not shown)" : ""));
                // A click on a row view does not reach the list's item-click listener, so an
                // AdapterView row is clicked through performItemClick with its position and id.
                if (row != null && row.getParent() instanceof android.widget.AdapterView) {
                    // A row of a plain list (a choice dialog's) is picked through its list
                    final android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
                    final int position = list.getPositionForView(row);
                    list.performItemClick(row, position, list.getItemIdAtPosition(position));
                } else if (row != null) {
                    row.performClick();
                }
                return;
            }
            default: {
                final View view = find(activity, front, name);
                // A hidden or disabled view is reported and left untouched, and the action still
                // counts as used.
                if (view == null || !view.isShown() || !view.isEnabled()) {
                    System.out.println("== " + name + " is not " + (view == null || !view.isShown() ? "shown" : "enabled"));
                    return;
                }
                System.out.println("== press " + name + (view instanceof TextView ? " (" + ((TextView) view).getText() + ")" : ""));
                view.performClick();
            }
        }
    }

    /** The dialog in front: the last one shown that still shows, or null. */
    private static Dialog frontDialog() {
        // Robolectric keeps dialogs in the order they were shown, so scanning backwards finds the
        // latest one that is still showing.
        final java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    private static int idOf(Activity activity, String name) {
        // Resolves the name against the app's own package; getIdentifier returns 0 when there is
        // no id of that name.
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    /** The view with that id in the dialog in front (if any), else in the activity. */
    private static View find(Activity activity, View front, String name) {
        // The dialog in front is searched first, so its view wins over one with the same id in the
        // activity.
        final View view = front.findViewById(idOf(activity, name));
        return view != null ? view : activity.findViewById(idOf(activity, name));
    }

    private static View findText(View view, String text) {
        // A hidden group's children are still visited, but none of them is shown, so only text the
        // user can see matches.
        if (view.isShown() && view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                final View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** What the ebook app gets back when the lookup screen finishes (and the cover it was sent). */
    private static void printResult(Activity activity, CoverProvider covers) {
        final Intent data = shadowOf(activity).getResultIntent();
        final int code = shadowOf(activity).getResultCode();
        // RESULT_OK and RESULT_CANCELED are shown by name; any other code is printed as a number.
        System.out.println("== result " + (code == Activity.RESULT_OK ? "RESULT_OK" : code == Activity.RESULT_CANCELED ? "RESULT_CANCELED" : String.valueOf(code))
                + (data == null ? ", no data" : ""));
        if (data != null) {
            final Bundle overrides = data.getBundleExtra("overrideMetadata");
            if (overrides != null) {
                for (String key : overrides.keySet()) {
                    // A null from getValues marks a field the screen cleared; it is printed as
                    // "(cleared)".
                    final String[] values = BookMetadata.getValues(overrides.getBundle(key));
                    System.out.println("==   overrideMetadata." + key + " = " + (values == null ? "(cleared)" : java.util.Arrays.toString(values)));
                }
            }
            // Defaults of false and 0 are printed when an extra is missing.
            System.out.println("==   coverUpdated = " + data.getBooleanExtra("coverUpdated", false) + ", bookId = " + data.getLongExtra("bookId", 0));
        }
        if (covers != null) {
            final File cover = covers.coverFile(42);
            // Compared with what coverProvider wrote, a new length or time shows whether the
            // screen rewrote the cover.
            System.out.println("==   the cover at coverImageUri: " + cover.length() + " bytes, last written " + new java.util.Date(cover.lastModified()));
        }
    }

    /**
     * Long-presses the row at position of the list and chooses the context-menu item with that id;
     * returns the item, or null when the row or the item is not shown.
     */
    public static MenuItem pickFromContextMenu(RecyclerView list, int position, int itemId) {
        // Null when the row is not laid out, for example when it is scrolled out of view.
        final RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        // performLongClick returns false when nothing handled the long press, so no menu was
        // opened.
        if (row == null || !row.itemView.performLongClick()) {
            return null;
        }
        // Lets the context-menu dialog that the long press posted show before the latest dialog is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // The context menu is read as the latest dialog, an android.app.AlertDialog whose list
        // adapter holds the MenuItems.
        final android.widget.ListView menu = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            final MenuItem item = (MenuItem) menu.getAdapter().getItem(i);
            if (item.getItemId() == itemId) {
                // The click runs the menu's handler, and the idle that follows runs whatever the
                // handler posted.
                shadowOf(menu).performItemClick(i);
                shadowOf(Looper.getMainLooper()).idle();
                return item;
            }
        }
        return null;
    }

    /** The first view of that type in the tree, or null. */
    public static <T> T findView(View view, Class<T> type) {
        // Depth-first pre-order search, so the first match nearest the top of the tree wins.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                final T found = findView(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void printTexts(View view, String indent) {
        // A hidden view ends the walk for its whole subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            final CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println(indent + "[" + view.getClass().getSimpleName() + "] " + text);
            }
        }
        if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // The indent is passed on unchanged, so every text prints at the same level.
                printTexts(group.getChildAt(i), indent);
            }
        }
    }

    private static void addExtras(Intent intent, String extras) {
        // For example, "a=1,n:int=5,f:bool=true" puts the string "1", the int 5 and the boolean
        // true.
        for (String pair : extras.split(",")) {
            final int eq = pair.indexOf('=');
            // Pairs with no '=' or with an empty key are skipped.
            if (eq <= 0) {
                continue;
            }
            String key = pair.substring(0, eq);
            final String value = pair.substring(eq + 1);
            final int colon = key.indexOf(':');
            // An unknown suffix falls back to a string under the key without its suffix:
            // "x:float=1" puts the string "1" under x.
            final String type = colon > 0 ? key.substring(colon + 1) : "string";
            key = colon > 0 ? key.substring(0, colon) : key;
            switch (type) {
                // A malformed number throws NumberFormatException and ends the run.
                case "int": intent.putExtra(key, Integer.parseInt(value)); break;
                case "long": intent.putExtra(key, Long.parseLong(value)); break;
                case "bool": intent.putExtra(key, Boolean.parseBoolean(value)); break;
                default: intent.putExtra(key, value);
            }
        }
    }
}
