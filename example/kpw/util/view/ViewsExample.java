/*
 * Places the reusable pickers, the long-press button and the type-to-find list on one screen
 * inside a ScrollView, works each one with taps, holds, key presses and looper time, and prints
 * the values they report. A second activity then lays out an app bar, scrolling content, a bottom
 * bar and a snackbar in a CoordinatorLayout inside a SystemBarInsetFrameLayout, applies window
 * insets and samples drawn pixels. The helpers share the main looper's clock: touch events are
 * stamped with uptimeMillis and idle advances that clock, so every hold is measured in looper
 * time, not real time.
 */
package kpw.util.view;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Insets;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;

import java.time.Duration;
import java.util.List;

import kpw.ebook.lookup.R;
import kpw.ebook.view.RatingPicker;
import kpw.util.behavior.BottomNavigationBehavior;
import kpw.util.behavior.ScrollingViewBehavior;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import unnamed.HostActivity;
import unnamed.PressHandler;

/**
 * The views kpw.util.view and kpw.ebook.view offer other programs, each on a screen under
 * Robolectric, each worked once, printing what each reports.
 *
 * mvn -q test -Dtest=ViewsExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class ViewsExample {
    /**
     * onPress looks its event code up in this array, so codes 0 to 5 name these events and any
     * other code would throw.
     */
    private static final String[] EVENTS = {"down", "up", "long press", "repeat", "cancel", "move"};

    @Test
    public void views() {
        // A keyboard's screen (type-to-find selects only out of touch mode)
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        final HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        final LinearLayout screen = new LinearLayout(activity);
        screen.setOrientation(LinearLayout.VERTICAL);

        final ColourPicker colour = new ColourPicker(activity, null);
        final DurationPicker duration = new DurationPicker(activity, attrs(R.attr.showDays, "false"));
        // The attributes are built as strings by attrs and read by the picker's constructor, which
        // sets the range to 1 to 20.
        final NumberPicker number = new NumberPicker(activity, attrs(R.attr.minValue, "1", R.attr.maxValue, "20"));
        final RatingPicker rating = new RatingPicker(activity, null);
        final LongPressButton button = new LongPressButton(activity, null);
        button.setText("Hold me");
        final ListView list = new ListView(activity, null);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1,
                new String[] {"Austen", "Brontë", "Dickens", "Eliot", "Hardy", "Trollope"}));
        for (View v : new View[] {colour, duration, number, rating, button, list}) {
            screen.addView(v, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Set on the params after they were added, so the next layout gives the list a fixed
        // 600-pixel height inside the ScrollView.
        list.getLayoutParams().height = 600;
        final ScrollView scroll = new ScrollView(activity);
        scroll.addView(screen);
        activity.setContentView(scroll);
        // idle(0) runs the layout and other work that is due now without moving the clock.
        idle(0);

        // ColourPicker: a click on the 13th hue swatch (120 degrees), then the saturation slider
        // moved down by ten presses of the left arrow key
        colour.mColourChoices.findViewHolderForAdapterPosition(12).itemView.performClick();
        // Focus is needed because key dispatches the key events to this view.
        colour.mSaturationBar.requestFocus();
        for (int i = 0; i < 10; i++) {
            key(colour.mSaturationBar, android.view.KeyEvent.KEYCODE_DPAD_LEFT);
        }
        final float[] hsv = colour.getHSVColour();
        // Masking with 0xFFFFFF drops the alpha byte, so %06X prints exactly six hex digits.
        System.out.printf("ColourPicker: hue %.0f, saturation %.2f, value %.2f -> RGB #%06X%n", hsv[0], hsv[1], hsv[2], colour.getRGBColour() & 0xFFFFFF);

        // DurationPicker (days hidden): 26 hours set, then the minutes' up button tapped twice and
        // the hours' up button held; getMValue() keeps the hidden day
        duration.setMValue(26L*60*60*1000);
        System.out.println("DurationPicker: set 26 h, shows " + shown(duration) + ", getMValue() = " + duration.getMValue() + " ms");
        // mSegments follows shown()'s unit order (days, hours, minutes, seconds), so index 2 is
        // minutes and index 1 is hours.
        tap(duration.mSegments.get(2).upButton);
        tap(duration.mSegments.get(2).upButton);
        // The hold lasts the long-press timeout plus 300 ms, so any repeat the button makes on a
        // long press has 300 ms to run.
        hold(duration.mSegments.get(1).upButton, 300);
        System.out.println("DurationPicker: minutes up tapped twice, hours up held 300 ms: shows " + shown(duration) + ", getMValue() = " + duration.getMValue() + " ms");

        // NumberPicker (1 to 20): the next button tapped, then held until it stops at 20
        System.out.println("NumberPicker: min " + number.getMMin() + ", max " + number.getMMax() + ", value " + number.getMValue());
        // tap presses for 50 ms, well short of the long-press timeout, so this counts as a single
        // step.
        tap(number.mNextButton);
        System.out.println("NumberPicker: next tapped: " + number.getMValue() + ", slider " + number.mSeekBar.getProgress() + "/" + number.mSeekBar.getMax());
        hold(number.mNextButton, 2000);
        System.out.println("NumberPicker: next held 2 s: " + number.getMValue() + ", next button enabled " + number.mNextButton.isEnabled());

        // RatingPicker: unrated at 0, then three taps on next
        System.out.println("RatingPicker: " + rating.getMValue() + ", unrated shown " + (rating.mUnrated.getVisibility() == View.VISIBLE));
        for (int i = 0; i < 3; i++) {
            tap(rating.mNextButton);
        }
        System.out.println("RatingPicker: three taps: " + rating.getMValue() + ", image shown " + (rating.mRating.getVisibility() == View.VISIBLE)
                + " (" + activity.getResources().getResourceEntryName(unnamed.TlsSpec.STAR_IMAGES[rating.getMValue() - 1]) + ")");

        // LongPressButton: press, hold, let go
        button.setOnPressHandler(new PressHandler() {
            @Override public void onPress(LongPressButton source, int event) {
                // Taking uptime modulo 100000 keeps the printed times short; an uptime of 123456
                // prints as 23456.
                System.out.println("LongPressButton: " + EVENTS[event] + " at " + SystemClock.uptimeMillis() % 100000 + " ms, pressed " + source.isPressed());
            }
        });
        hold(button, 800);

        // ListView: type-to-find through its position handler
        list.setResolveListPositionHandler(new PositionHandler() {
            // Selects the first item, in list order, that starts with the prefix ignoring case:
            // "di" finds Dickens at position 2, "tr" Trollope at 5 and "h" Hardy at 4.
            @Override public void resolvePosition(PrefixFilterable filterable, List<?> items, String prefix, boolean useTrie) {
                final ListView view = (ListView) filterable;
                for (int i = 0; i < view.getCount(); i++) {
                    if (view.getItemAtPosition(i).toString().toLowerCase().startsWith(prefix.toLowerCase())) {
                        view.setSelection(i);
                        return;
                    }
                }
            }

            @Override public void onPositionChanged(int position) {
                // A negative position means nothing was selected, so no item is printed.
                System.out.println("ListView: position " + position + (position >= 0 ? " (" + list.getItemAtPosition(position) + ")" : ""));
            }
        });
        list.requestFocus();
        for (String prefix : new String[] {"di", "tr", "h"}) {
            System.out.println("ListView: find \"" + prefix + "\"");
            list.filterByPrefix(prefix, false);
            // Runs what the selection posted before the next prefix is tried.
            idle(0);
        }

        // The behaviours: an app bar and a scrolling content, a bottom bar and a snackbar, in a
        // CoordinatorLayout inside a SystemBarInsetFrameLayout, edge to edge
        final HostActivity second = Robolectric.buildActivity(HostActivity.class).setup().get();
        // Edge to edge, so the window's insets reach the frame instead of being absorbed by the
        // decor.
        second.getWindow().setDecorFitsSystemWindows(false);
        final SystemBarInsetFrameLayout frame = new SystemBarInsetFrameLayout(second, attrs(R.attr.insetDrawable, "@android:color/holo_blue_dark"));
        frame.setFitsSystemWindows(true);
        final CoordinatorLayout coordinator = new CoordinatorLayout(second);
        coordinator.setBackgroundColor(Color.WHITE);
        final AppBarLayout appBar = new AppBarLayout(second);
        final TextView title = new TextView(second);
        title.setText("App bar");
        // The title's own height and its layout height are both 112 pixels, so the expanded app
        // bar is 112 pixels tall.
        title.setHeight(112);
        final AppBarLayout.LayoutParams titleParams = new AppBarLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 112);
        // SCROLL lets the whole app bar scroll off, which the collapse below relies on.
        titleParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
        appBar.addView(title, titleParams);
        coordinator.addView(appBar, new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        final TextView content = new TextView(second);
        content.setText("Content");
        final CoordinatorLayout.LayoutParams contentParams = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentParams.setBehavior(new ScrollingViewBehavior());
        coordinator.addView(content, contentParams);
        final TextView bottomBar = new TextView(second);
        // A real id is needed because a snackbar anchor is matched by view id.
        bottomBar.setId(View.generateViewId());
        bottomBar.setText("Bottom bar");
        final CoordinatorLayout.LayoutParams barParams = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 96);
        barParams.gravity = Gravity.BOTTOM;
        barParams.setBehavior(new BottomNavigationBehavior<View>());
        coordinator.addView(bottomBar, barParams);
        frame.addView(coordinator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        second.setContentView(frame);
        idle(0);

        // The translation is added because a behaviour can place the view by translation rather
        // than by its layout top.
        System.out.println("ScrollingViewBehavior: app bar " + appBar.getTop() + "-" + appBar.getBottom() + ", content top " + (content.getTop() + (int) content.getTranslationY()));
        // Collapses without animation, so the new offset is in place after one idle.
        appBar.setExpanded(false, false);
        idle(0);
        System.out.println("ScrollingViewBehavior: app bar collapsed, offset to " + (appBar.getTop() + (int) appBar.getTranslationY()) + ", content top " + content.getTop());

        // An indefinite snackbar stays up, and a second of looper time lets its show animation
        // finish.
        Snackbar.make(coordinator, "Saved", Snackbar.LENGTH_INDEFINITE).show();
        idle(1000);
        // Taken as the coordinator's last child because the snackbar's view is added after the
        // three views above.
        final View snackbar = coordinator.getChildAt(coordinator.getChildCount() - 1);
        final CoordinatorLayout.LayoutParams snackParams = (CoordinatorLayout.LayoutParams) snackbar.getLayoutParams();
        System.out.println("BottomNavigationBehavior: snackbar anchored to the bottom bar " + (snackParams.getAnchorId() == bottomBar.getId())
                + ", snackbar bottom " + snackbar.getBottom() + ", bottom bar top " + bottomBar.getTop());

        // 24 pixels of status bar at the top and 48 of navigation bar at the bottom.
        frame.dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setInsets(WindowInsets.Type.statusBars(), Insets.of(0, 24, 0, 0))
                .setInsets(WindowInsets.Type.navigationBars(), Insets.of(0, 0, 0, 48)).build());
        idle(0);
        final Bitmap bitmap = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
        frame.draw(new Canvas(bitmap));
        // y = 10 falls inside the 24-pixel top inset and height - 10 inside the 48-pixel bottom
        // one, while the middle pixel lies in the content.
        System.out.printf("SystemBarInsetFrameLayout: insets %s; colour at the top #%06X, in the middle #%06X, at the bottom #%06X%n", frame.insets,
                bitmap.getPixel(10, 10) & 0xFFFFFF, bitmap.getPixel(10, frame.getHeight()/2) & 0xFFFFFF, bitmap.getPixel(10, frame.getHeight() - 10) & 0xFFFFFF);
    }

    /**
     * Takes alternating Integer attribute ids and String values, as in attrs(R.attr.minValue, "1",
     * R.attr.maxValue, "20"). An odd count or a wrong type throws.
     */
    static AttributeSet attrs(Object... pairs) {
        final org.robolectric.android.AttributeSetBuilder builder = Robolectric.buildAttributeSet();
        for (int i = 0; i < pairs.length; i += 2) {
            builder.addAttribute((Integer) pairs[i], (String) pairs[i + 1]);
        }
        return builder.build();
    }

    private static String shown(DurationPicker picker) {
        final StringBuilder text = new StringBuilder();
        final String[] units = {"d", "h", "min", "s"};
        for (int i = 0; i < 4; i++) {
            // Only visible segments are printed, so with days hidden the "d" unit never appears.
            if (picker.mSegments.get(i).segment.getVisibility() == View.VISIBLE) {
                text.append(picker.mSegments.get(i).numEntry.getText()).append(' ').append(units[i]).append(' ');
            }
        }
        // trim drops the space left after the last unit.
        return text.toString().trim();
    }

    static void idle(long ms) {
        // Advances the main looper's clock by ms and runs every task that falls due on the way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void touch(View view, int action) {
        final long now = SystemClock.uptimeMillis();
        // Both the down time and the event time are now, and the point is the view's centre in its
        // own coordinates.
        final MotionEvent event = MotionEvent.obtain(now, now, action, view.getWidth()/2F, view.getHeight()/2F, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void key(View view, int keyCode) {
        // A down followed by an up, as one press of a physical key.
        view.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, keyCode));
        view.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, keyCode));
    }

    static void tap(View view) {
        touch(view, MotionEvent.ACTION_DOWN);
        // The 50 ms gap keeps the press well below the long-press timeout.
        idle(50);
        touch(view, MotionEvent.ACTION_UP);
        idle(0);
    }

    /** Presses, holds past the long-press timeout for ms more, and lets go. */
    static void hold(View view, long ms) {
        touch(view, MotionEvent.ACTION_DOWN);
        // The long press becomes due at the timeout, and ms more looper time lets repeated or
        // later events run before the release.
        idle(ViewConfiguration.getLongPressTimeout() + ms);
        touch(view, MotionEvent.ACTION_UP);
        idle(0);
    }
}
