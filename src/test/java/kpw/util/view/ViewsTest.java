package kpw.util.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static kpw.util.view.ViewsExample.attrs;
import static kpw.util.view.ViewsExample.hold;
import static kpw.util.view.ViewsExample.idle;
import static kpw.util.view.ViewsExample.tap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import kpw.ebook.lookup.R;
import kpw.ebook.view.RatingPicker;
import kpw.util.behavior.BottomNavigationBehavior;
import kpw.util.behavior.ScrollingViewBehavior;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.HostActivity;
import unnamed.TouchHandler;

/** The views offered to other programs, each worked on a screen. */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    private static final long HOUR = 60*60*1000L;
    private HostActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    @Test
    public void colourPickerTakesTheClickedHue() {
        final ColourPicker picker = show(new ColourPicker(activity, null));
        picker.mColourChoices.findViewHolderForAdapterPosition(12).itemView.performClick();
        assertEquals(120F, picker.mHue, 0F);
        assertEquals(0xFF00FF00, picker.getRGBColour());
    }

    @Test
    public void durationPickerStepsHoldsClampsAndKeepsHiddenUnits() {
        final DurationPicker picker = show(new DurationPicker(activity, attrs(R.attr.showDays, "false")));
        // The hidden day of 26 h is kept
        picker.setMValue(26*HOUR);
        assertEquals("2", picker.mSegments.get(1).numEntry.getText().toString());
        assertEquals(26*HOUR, picker.getMValue());
        tap(picker.mSegments.get(1).upButton);
        assertEquals(27*HOUR, picker.getMValue());
        // A held button repeats every 50 ms until let go
        hold(picker.mSegments.get(2).upButton, 500);
        final long minutes = picker.mSegments.get(2).value;
        assertTrue("minutes " + minutes, minutes >= 8 && minutes <= 13);
        idle(500);
        assertEquals(minutes, picker.mSegments.get(2).value);
        // Typed text is taken in, clamped to the unit's maximum
        picker.mSegments.get(3).numEntry.setText("75");
        assertEquals(27*HOUR + minutes*60000 + 59000, picker.getMValue());
    }

    @Test
    public void numberPickerClampsToItsAttributesInflatesOnceAndStopsAtMax() {
        final NumberPicker picker = show(new NumberPicker(activity, attrs(R.attr.minValue, "5", R.attr.maxValue, "8")));
        assertEquals(5, picker.getMNumValue());
        assertFalse(picker.mPrevButton.isEnabled());
        final View children = picker.getChildAt(0);
        activity.setContentView(new FrameLayout(activity));
        activity.setContentView(picker);
        assertEquals(1, picker.getChildCount());
        assertSame(children, picker.getChildAt(0));
        hold(picker.mNextButton, 1000);
        assertEquals(8, picker.getMValue());
        assertFalse(picker.mNextButton.isEnabled());
        assertEquals(3, picker.mSeekBar.getProgress());
        // The slider spans max - min, also when only the minimum moves
        picker.setMMin(0);
        picker.setMMin(5);
        assertEquals(3, picker.mSeekBar.getMax());
    }

    @Test
    public void ratingPickerShowsImagesAndUnrated() {
        final RatingPicker picker = new RatingPicker(activity, null);
        // Set before the range is known: clamped to 10 once it is
        picker.setMValue(15);
        show(picker);
        assertEquals(10, picker.getMValue());
        assertEquals(View.VISIBLE, picker.mRating.getVisibility());
        assertEquals(View.GONE, picker.mUnrated.getVisibility());
        picker.setMValue(0);
        assertEquals(View.GONE, picker.mRating.getVisibility());
        assertEquals(View.VISIBLE, picker.mUnrated.getVisibility());
    }

    @Test
    public void longPressButtonReportsPressesLongPressesAndKeys() {
        final LongPressButton button = show(new LongPressButton(activity, null));
        final List<Integer> events = new ArrayList<>();
        button.setOnPressHandler((b, event) -> events.add(event));
        tap(button);
        hold(button, 100);
        button.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        button.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        assertEquals(List.of(TouchHandler.DOWN, TouchHandler.UP, TouchHandler.DOWN, TouchHandler.LONG_PRESS, TouchHandler.UP,
                TouchHandler.DOWN, TouchHandler.UP), events);
        assertFalse(button.isPressed());
        events.clear();
        button.setEnabled(false);
        tap(button);
        assertEquals(List.of(), events);
    }

    @Test
    public void listViewFindsByPrefixAndReportsNoSelectionAsInvalid() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        final ListView list = new ListView(activity, null);
        final ArrayAdapter<String> authors = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new ArrayList<>(List.of("Austen", "Dickens", "Eliot")));
        list.setAdapter(authors);
        final List<Object> reports = new ArrayList<>();
        list.setResolveListPositionHandler(new PositionHandler() {
            @Override public void resolvePosition(PrefixFilterable filterable, List<?> items, String prefix, boolean useTrie) {
                reports.add(prefix);
                ((ListView) filterable).setSelection(1);
            }

            @Override public void onPositionChanged(int position) {
                reports.add(position);
            }
        });
        show(list).requestFocus();
        idle(0);
        reports.clear();
        list.filterByPrefix("di", false);
        idle(0);
        assertEquals(List.of("di", 1), reports);
        reports.clear();
        authors.clear();
        idle(0);
        assertEquals(List.of(android.widget.AdapterView.INVALID_POSITION), reports);
    }

    @Test
    public void systemBarInsetFrameLayoutPaintsChosenEdgesOnlyEdgeToEdge() {
        final SystemBarInsetFrameLayout frame = show(new SystemBarInsetFrameLayout(activity,
                attrs(R.attr.insetDrawable, "@android:color/black", R.attr.insetEdges, "top")));
        frame.dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setInsets(WindowInsets.Type.statusBars(), Insets.of(0, 24, 0, 0))
                .setInsets(WindowInsets.Type.navigationBars(), Insets.of(0, 0, 0, 48)).build());
        assertEquals(new Rect(0, 24, 0, 48), frame.insets);
        final Canvas canvas = new Canvas(Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888));
        frame.draw(canvas);
        assertEquals(new Rect(), frame.insetDrawable.getBounds());
        activity.getWindow().setDecorFitsSystemWindows(false);
        frame.draw(canvas);
        assertEquals(new Rect(0, 0, frame.getWidth(), 24), frame.insetDrawable.getBounds());
    }

    @Test
    public void behavioursFollowTheAppBarAndAnchorTheSnackbarToTheBottomBar() {
        final CoordinatorLayout coordinator = show(new CoordinatorLayout(activity));
        final AppBarLayout appBar = new AppBarLayout(activity);
        final AppBarLayout.LayoutParams titleParams = new AppBarLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100);
        titleParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
        appBar.addView(new TextView(activity), titleParams);
        coordinator.addView(appBar, new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        final View content = new View(activity);
        final CoordinatorLayout.LayoutParams contentParams = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentParams.setBehavior(new ScrollingViewBehavior());
        coordinator.addView(content, contentParams);
        final View bottomBar = new View(activity);
        bottomBar.setId(View.generateViewId());
        final CoordinatorLayout.LayoutParams barParams = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 80);
        barParams.gravity = Gravity.BOTTOM;
        barParams.setBehavior(new BottomNavigationBehavior<View>());
        coordinator.addView(bottomBar, barParams);
        idle(0);
        assertEquals(100, content.getTop());
        appBar.setExpanded(false, false);
        idle(0);
        assertEquals(0, content.getTop());

        Snackbar.make(coordinator, "Saved", Snackbar.LENGTH_INDEFINITE).show();
        idle(1000);
        final View snackbar = coordinator.getChildAt(3);
        assertEquals(bottomBar.getId(), ((CoordinatorLayout.LayoutParams) snackbar.getLayoutParams()).getAnchorId());
        assertEquals(bottomBar.getTop(), snackbar.getBottom());
    }

    @Test
    public void pickersKeepTheirValuesAcrossSaveAndRestore() {
        final DurationPicker duration = new DurationPicker(activity, null);
        final NumberPicker number = new NumberPicker(activity, attrs(R.attr.maxValue, "50"));
        duration.setId(1);
        number.setId(2);
        final FrameLayout screen = new FrameLayout(activity);
        screen.addView(duration);
        screen.addView(number);
        show(screen);
        duration.setMValue(26*HOUR + 61000);
        number.setMValue(42);
        final SparseArray<Parcelable> state = new SparseArray<>();
        screen.saveHierarchyState(state);

        final DurationPicker restoredDuration = new DurationPicker(activity, null);
        final NumberPicker restoredNumber = new NumberPicker(activity, attrs(R.attr.maxValue, "50"));
        restoredDuration.setId(1);
        restoredNumber.setId(2);
        restoredDuration.restoreHierarchyState(state);
        restoredNumber.restoreHierarchyState(state);
        assertEquals(26*HOUR + 61000, restoredDuration.getMValue());
        assertEquals("1", restoredDuration.mSegments.get(2).numEntry.getText().toString());
        assertEquals(42, restoredNumber.getMValue());
        assertEquals(Integer.valueOf(50), restoredNumber.getMMax());
    }

    private <T extends View> T show(T view) {
        activity.setContentView(view);
        idle(0);
        return view;
    }
}
