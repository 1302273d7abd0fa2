/*
 * Breadcrumb trail made of a root area and a row of segments. The root area is either an
 * ActionSpinner, when more than one root action exists, or a single linkable label. The segments
 * list is the model; updateActionViews arranges the root area and then calls rebuildSegmentViews,
 * which keeps one label-plus-separator container per segment in segmentViews. Navigation methods
 * change segments, refresh the views, report the new segment count to each callback through
 * runCallbacks, and pass the target's id and data to each BreadcrumbListener. The spinner's state
 * is saved inside the bar's own Bundle.
 */
package kpw.util.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.function.IntConsumer;

import kpw.ebook.lookup.R;

import unnamed.ActionItem;
import unnamed.Assertions;
import unnamed.AttrLinearLayout;
import unnamed.BreadcrumbListener;
import unnamed.BreadcrumbNavigator;
import unnamed.ClickDispatcher;
import unnamed.ItemClickListener;
import unnamed.LookupListener;
import unnamed.Styleables;
import unnamed.ViewUtils;

public final class BreadcrumbBar extends AttrLinearLayout implements LookupListener {
    public boolean dialogNested;
    /**
     * IntConsumer entries that receive the segment count each time runCallbacks runs.
     */
    public final ArrayList callbacks;

    public final ActionSpinner actionSpinner;
    public int segmentLayoutId;
    public final ArrayList listeners;
    /**
     * Segment ActionItems from the root outward; the last one is the current position.
     */
    public final ArrayList segments;
    /**
     * One horizontal container per shown segment, parallel to segments by index.
     */
    public final ArrayList segmentViews;
    /**
     * Separator shown after the single root label only while segments exist.
     */
    public final LinkableTextView actionSeparator;
    public final LinkableTextView linkableAction;

    /**
     * Fixed-width gap placed after the spinner when the spinner is shown.
     */
    public final TextView actionSpinnerSpacer;

    public BreadcrumbBar(Context context) {
        this(context, null);
    }

    public BreadcrumbBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mAttrs = attrs;
        this.segments = new ArrayList();
        this.listeners = new ArrayList();
        this.callbacks = new ArrayList();
        this.segmentViews = new ArrayList();
        TypedArray typedArray = attrs != null ? this.getContext().obtainStyledAttributes(attrs, Styleables.breadcrumbBar) : null;
        int layoutId = typedArray != null ? typedArray.getResourceId(R.styleable.breadcrumbBar_segmentLayout, R.layout.kpw_util_template_breadcrumb_segment) : R.layout.kpw_util_template_breadcrumb_segment;
        this.segmentLayoutId = layoutId;
        View view = LayoutInflater.from(this.getContext()).inflate(layoutId, null);
        // The separator and the root label both come from the segment layout, so they match the
        // segment views.
        this.actionSeparator = (LinkableTextView) view;
        this.actionSeparator.setLinkable(false);
        this.actionSeparator.setText(R.string.kpw_util_view_label_separator);
        view = LayoutInflater.from(this.getContext()).inflate(this.segmentLayoutId, null);
        this.linkableAction = (LinkableTextView) view;
        this.linkableAction.setOnClickListener(new ClickDispatcher(this, (byte) 5));

        Context viewContext = this.getContext();
        int spinnerLayoutId = typedArray != null ? typedArray.getResourceId(R.styleable.breadcrumbBar_spinnerLayout, R.layout.kpw_util_template_breadcrumb_spinner) : R.layout.kpw_util_template_breadcrumb_spinner;
        view = LayoutInflater.from(viewContext).inflate(spinnerLayoutId, null);
        this.actionSpinner = (ActionSpinner) view;
        // dialogNested still holds its default here; setIsDialogNested passes later values on to
        // the spinner.
        this.actionSpinner.setIsDialogNested(this.dialogNested);
        if (this.actionSpinner != null) {

            // Turned off because the bar stores the spinner's state under its own key, which keeps
            // the framework from saving it a second time.
            this.actionSpinner.setSaveEnabled(false);
            BreadcrumbNavigator listener = new BreadcrumbNavigator(this);
            ArrayList spinnerListeners = this.actionSpinner.listeners;
            // The contains check uses equals, so an equal navigator is not registered twice.
            if (!spinnerListeners.contains(listener)) {
                spinnerListeners.add(listener);
            }
            this.actionSpinnerSpacer = new TextView(viewContext);
            float scale = this.getResources().getDisplayMetrics().density;
            // 5 density-independent pixels converted to pixels; for example, density 2.0 gives 10
            // px.
            this.actionSpinnerSpacer.setWidth((int) (scale * 5));
            AttrLinearLayout.recycle(typedArray);
        } else {
            Assertions.throwUninitialized("mActionSpinner");
            throw null;
        }
    }

    @Override
    public final void onSettingChanged(String tag, int position, String actionId, String label) {
        if (this.actionSpinner != null) {
            this.actionSpinner.onSettingChanged(tag, position, actionId, label);
        } else {
            Assertions.throwUninitialized("mActionSpinner");
            throw null;
        }
    }

    public final void addAction(String id, String label, boolean changeSpinner) {
        // Throws a NullPointerException at once when label is null.
        label.getClass();
        if (this.actionSpinner != null) {
            ActionSpinner spinner = this.actionSpinner;
            spinner.adapter.add(new ActionItem(id, label, null));
            // The first action added becomes the current one.
            if (spinner.adapter.getCount() == 1) {
                spinner.currentAction = (ActionItem) spinner.adapter.getItem(0);
            }

            // With changeSpinner false, the button text and the root layout are not refreshed, so
            // callers batching adds pass true on the last add or refresh afterwards.
            if (changeSpinner) {
                spinner.updateButtonState();
            }

            if (changeSpinner) {
                this.updateActionViews();
            }

        } else {
            Assertions.throwUninitialized("mActionSpinner");
            throw null;
        }
    }

    /**
     * Appends a segment and refreshes the views and the callbacks, but notifies no
     * BreadcrumbListener.
     */
    public static void pushSegment(BreadcrumbBar bar, String id, String label) {
        bar.segments.add(new ActionItem(id, label, null));
        bar.updateActionViews();
        bar.runCallbacks();
    }

    public final void resetToRoot(String rootActionId, Bundle extraData) {
        // Callbacks run here only when segments existed; the views refresh and the listeners are
        // notified with rootActionId either way.
        if (!this.segments.isEmpty()) {
            ActionItem rootSegment = (ActionItem) this.segments.get(0);
            String previousRootId = rootSegment.id;
            this.segments.clear();
            this.runCallbacks();
        }

        this.updateActionViews();
        Iterator iterator = this.listeners.iterator();

        while(iterator.hasNext()) {
            Object element = iterator.next();
            BreadcrumbListener listener = (BreadcrumbListener)element;
            listener.onNavigate(rootActionId, extraData);
        }

    }

    /**
     * Clears the spinner's actions and selection and all segments, and restores
     * invoke-on-reselect. Only the segment views are rebuilt here; the root area keeps its views
     * until the next updateActionViews.
     */
    public final void reset() {
        if (this.actionSpinner != null) {
            ActionSpinner spinner = this.actionSpinner;
            spinner.invokeCurrentActionEnabled = true;
            spinner.currentAction = null;
            spinner.adapter.clear();
            this.segments.clear();
            this.rebuildSegmentViews();
            this.runCallbacks();
        } else {
            Assertions.throwUninitialized("mActionSpinner");
            throw null;
        }
    }

    public final void setCurrentSpinnerAction(String actionId) {
        if (this.actionSpinner != null) {
            this.actionSpinner.setCurrentAction(actionId);
        } else {
            Assertions.throwUninitialized("mActionSpinner");
            throw null;
        }
    }

    public final void setIsDialogNested(boolean dialogNested) {
        this.dialogNested = dialogNested;
        if (this.actionSpinner != null) {
            this.actionSpinner.setIsDialogNested(dialogNested);
        } else {
            Assertions.throwUninitialized("mActionSpinner");
            throw null;
        }
    }

    /**
     * The parent of the current position. Example: root A with segments [B, C] gives B; with only
     * [B] it gives the spinner's current action A; with no segments it gives null.
     */
    public final ActionItem getCurrentActionParent() {
        if (!this.segments.isEmpty()) {
            if (this.segments.size() > 1) {
                return (ActionItem) this.segments.get(this.segments.size() - 2);
            }

            if (this.actionSpinner != null) {
                ActionSpinner spinner = this.actionSpinner;
                if (spinner != null) {
                    return spinner.getCurrentAction();
                }
            } else {
                Assertions.throwUninitialized("mActionSpinner");
                throw null;
            }
        }

        return null;
    }

    /**
     * The last segment, or the spinner's current action when there are no segments.
     */
    public final ActionItem getCurrentAction() {
        if (!this.segments.isEmpty()) {
            return (ActionItem) this.segments.get(this.segments.size() - 1);
        }
        if (this.actionSpinner != null) {
            return this.actionSpinner.getCurrentAction();
        } else {
            Assertions.throwUninitialized("mActionSpinner");
            throw null;
        }
    }

    /**
     * Returns false when already at the root. With two or more segments it pops back to the
     * second-to-last; with exactly one it goes back to the root action.
     */
    public final boolean navigateUp() {
        boolean handled;
        if (this.segments.isEmpty()) {
            handled = false;
        } else if (this.segments.size() > 1) {
            this.popSegmentsAbove((ActionItem)this.segments.get(this.segments.size() - 2));
            handled = true;
        } else {
            if (this.actionSpinner != null) {
                ActionSpinner spinner = this.actionSpinner;
                ActionItem action = spinner.getCurrentAction();
                // This path needs the spinner to have a current action, since its id and data are
                // read directly.
                String rootActionId = action.id;
                action = spinner.getCurrentAction();
                Bundle rootData = action.data;
                this.resetToRoot(rootActionId, rootData);
                handled = true;
            } else {
                Assertions.throwUninitialized("mActionSpinner");
                throw null;
            }
        }
        return handled;
    }

    @Override
    public final void onRestoreInstanceState(Parcelable state) {
        Bundle bundle = (Bundle) state;
        if (this.actionSpinner != null) {
            ActionSpinner spinner = this.actionSpinner;
            // The spinner is restored first, so its action count is right when updateActionViews
            // picks the root layout.
            Parcelable parcelable = Assertions.readParcelable("actionSpinnerState", bundle);
            spinner.onRestoreInstanceState(parcelable);
            // The layout id is restored before the views are rebuilt, so new segment views inflate
            // the saved layout.
            this.segmentLayoutId = bundle.getInt("segmentLayoutId");
            this.dialogNested = bundle.getBoolean("isDialogNested");
            Parcelable[] savedSegments = bundle.getParcelableArray("segments");
            this.segments.clear();
            if (savedSegments != null) {
                for (Parcelable savedSegment : savedSegments) {
                    this.segments.add(new ActionItem((Bundle) savedSegment));
                }
            }

            // The views, then the callbacks, are refreshed to match the restored segments; no
            // listener is notified.
            this.updateActionViews();
            this.runCallbacks();
            super.onRestoreInstanceState(state);
        } else {
            Assertions.throwUninitialized("mActionSpinner");
            throw null;
        }
    }

    @Override
    public final Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();
        Bundle bundle = (Bundle) parcelable;
        if (this.actionSpinner != null) {
            ActionSpinner spinner = this.actionSpinner;
            // The spinner's state is nested under its own key, and onRestoreInstanceState reads it
            // back from there.
            bundle.putParcelable("actionSpinnerState", spinner.onSaveInstanceState());

            ActionItem[] collection = (ActionItem[]) this.segments.toArray(new ActionItem[0]);
            ArrayList segmentBundles = new ArrayList(collection.length);

            for (ActionItem segment : collection){
                Bundle entry = new Bundle();
                entry.putString("actionId", segment.id);
                entry.putString("actionLabel", segment.label);
                entry.putBundle("actionData", segment.data);
                segmentBundles.add(entry);
            }

            Bundle[] segmentsBundleArray = (Bundle[]) segmentBundles.toArray(new Bundle[0]);
            bundle.putParcelableArray("segments", segmentsBundleArray);

            bundle.putInt("segmentLayoutId", this.segmentLayoutId);
            bundle.putBoolean("isDialogNested", this.dialogNested);
            // The same Bundle returned by the base class is returned, now holding these entries.
            return parcelable;
        } else {
            Assertions.throwUninitialized("mActionSpinner");
            throw null;
        }
    }

    /**
     * Brings segmentViews in line with segments by adding or removing views at the end only. When
     * the counts match, nothing changes, so existing labels are not refreshed.
     */
    public final void rebuildSegmentViews() {

        int targetCount = this.segments.size();
        int currentCount = this.segmentViews.size();

        if (targetCount > currentCount) {
            // The former last segment is no longer the end of the trail, so it becomes linkable
            // and shows its separator.
            if (currentCount > 0) {
                LinearLayout previousContainer = (LinearLayout) this.segmentViews.get(currentCount - 1);
                View previousSegment = previousContainer.getChildAt(0);
                ((LinkableTextView) previousSegment).setLinkable(true);
                BreadcrumbBar.updateSegmentVisibility(previousContainer, true);
            }

            for (int i = currentCount; i < targetCount; ++i) {
                ActionItem segment = (ActionItem) this.segments.get(i);
                LinearLayout container = new LinearLayout(this.getContext());
                container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                container.setOrientation(LinearLayout.HORIZONTAL);
                View segmentView = LayoutInflater.from(this.getContext()).inflate(this.segmentLayoutId, null);
                LinkableTextView label = (LinkableTextView) segmentView;
                label.setSaveEnabled(false);
                label.setText(segment.label);
                label.setOnClickListener(new ItemClickListener(this, segment, (byte) 1));

                container.addView(label);
                segmentView = LayoutInflater.from(this.getContext()).inflate(this.segmentLayoutId, null);
                LinkableTextView separator = (LinkableTextView) segmentView;
                separator.setLinkable(false);
                separator.setText(R.string.kpw_util_view_label_separator);
                container.addView(separator);

                // Only the final segment is plain text with its separator hidden. Example: one
                // view and three segments turns view 0 linkable, adds view 1 linkable with its
                // separator, and adds view 2 as the plain end.
                boolean arrowVisible = i < targetCount - 1;
                segmentView = container.getChildAt(0);
                ((LinkableTextView) segmentView).setLinkable(arrowVisible);
                BreadcrumbBar.updateSegmentVisibility(container, arrowVisible);
                this.segmentViews.add(container);
                ViewUtils.attach(this, container);
            }
        } else if (targetCount < currentCount) {
            // The new last segment stops being a link and hides its separator.
            if (targetCount > 0) {
                LinearLayout lastContainer = (LinearLayout) this.segmentViews.get(targetCount - 1);
                View lastSegment = lastContainer.getChildAt(0);
                ((LinkableTextView) lastSegment).setLinkable(false);
                BreadcrumbBar.updateSegmentVisibility(lastContainer, false);
            }

            // Views are removed from the end down to targetCount, so the indexes still match
            // segments.
            for (int i = currentCount - 1; targetCount <= i; --i) {
                LinearLayout removedSegment = (LinearLayout) this.segmentViews.remove(i);
                ViewUtils.detach(this, removedSegment);
            }
        }
    }


    /**
     * Child 0 is the label and child 1 the separator; GONE keeps the hidden separator from taking
     * any space.
     */
    public static void updateSegmentVisibility(LinearLayout segmentView, boolean showArrow) {
        View textElement = segmentView.getChildAt(0);
        textElement.setVisibility(View.VISIBLE);
        View separator = segmentView.getChildAt(1);
        separator.setVisibility(showArrow ? View.VISIBLE : View.GONE);
    }

    /**
     * Tells each callback the new number of segments.
     */
    public final void runCallbacks() {
        for (Object callback : this.callbacks) {
            ((IntConsumer) callback).accept(this.segments.size());
        }
    }

    public final void popSegmentsAbove(ActionItem keptSegment) {
        // The index comes from equals-based indexOf. Example: size 4 with the kept item at index 1
        // removes indexes 3 and 2. If the item is absent, the index is -1 and every segment is
        // removed; if it is last, nothing is removed.
        int depthToKeep = this.segments.indexOf(keptSegment);
        int lastIndex = this.segments.size() - 1;
        if (depthToKeep + 1 <= lastIndex) {
            do {
                ActionItem segment = (ActionItem)this.segments.remove(lastIndex);

                if (lastIndex == depthToKeep + 1) {
                    String removedId = segment.id;
                }

                --lastIndex;
            } while(lastIndex != depthToKeep);
        }

        // After trimming, the views and the callbacks are refreshed, and the listeners are sent to
        // the kept segment.
        this.updateActionViews();
        this.runCallbacks();
        Iterator iterator = this.listeners.iterator();

        while(iterator.hasNext()) {
            Object element = iterator.next();
            BreadcrumbListener listener = (BreadcrumbListener)element;
            listener.onNavigate(keptSegment.id, keptSegment.data);
        }

    }

    public final void updateActionViews() {
        if (this.actionSpinner != null) {
            int actionCount = this.actionSpinner.getActionCount();

            // With several root actions the spinner replaces the single label. Re-selecting the
            // current root notifies only when segments exist, since only then is there a trail to
            // collapse.
            if (actionCount > 1) {
                this.actionSpinner.setInvokeCurrentActionEnabled(!this.segments.isEmpty());
                if (this.linkableAction != null) {
                    ViewUtils.detach(this, this.linkableAction);
                } else {
                    Assertions.throwUninitialized("mLinkableAction");
                    throw null;
                }

                if (this.actionSeparator != null) {
                    ViewUtils.detach(this, this.actionSeparator);
                } else {
                    Assertions.throwUninitialized("mActionSeparator");
                    throw null;
                }
                if (this.actionSpinner != null) {
                    ViewUtils.insertView(0, this.actionSpinner, this);
                } else {
                    Assertions.throwUninitialized("mActionSpinner");
                    throw null;
                }

                if (this.actionSpinnerSpacer != null) {
                    ViewUtils.insertView(1, this.actionSpinnerSpacer, this);
                } else {
                    Assertions.throwUninitialized("mActionSpinnerSpacer");
                    throw null;
                }
            } else if (this.actionSpinner != null) {
                ActionItem action = this.actionSpinner.getCurrentAction();

                // With zero or one action and no current action, the root area is left as it is.
                if (action != null) {
                    // The root label is a link, followed by a separator, only when segments follow
                    // it.
                    boolean parentAvailable = !this.segments.isEmpty();
                    if (this.linkableAction != null) {
                        this.linkableAction.setText(action.label);
                    } else {
                        Assertions.throwUninitialized("mLinkableAction");
                        throw null;
                    }
                    if (this.linkableAction != null) {
                        this.linkableAction.setLinkable(parentAvailable);
                    } else {
                        Assertions.throwUninitialized("mLinkableAction");
                        throw null;
                    }
                    if (!parentAvailable) {
                        if (this.actionSeparator != null) {
                            ViewUtils.detach(this, this.actionSeparator);
                        } else {
                            Assertions.throwUninitialized("mActionSeparator");
                            throw null;
                        }
                    }
                    if (this.actionSpinner != null) {
                        ViewUtils.detach(this, this.actionSpinner);
                    } else {
                        Assertions.throwUninitialized("mActionSpinner");
                        throw null;
                    }
                    if (this.actionSpinnerSpacer != null) {
                        ViewUtils.detach(this, this.actionSpinnerSpacer);
                    } else {
                        Assertions.throwUninitialized("mActionSpinnerSpacer");
                        throw null;
                    }
                    if (this.linkableAction != null) {
                        // The root label takes index 0 and, when present, its separator takes
                        // index 1, ahead of the segment containers.
                        ViewUtils.insertView(0, this.linkableAction, this);
                    } else {
                        Assertions.throwUninitialized("mLinkableAction");
                        throw null;
                    }
                    if (parentAvailable) {
                        if (this.actionSeparator != null) {
                            ViewUtils.insertView(1, this.actionSeparator, this);
                        } else {
                            Assertions.throwUninitialized("mActionSeparator");
                            throw null;
                        }
                    }
                }

            }
        } else {
            Assertions.throwUninitialized("mActionSpinner");
            throw null;
        }

        // The segments are rebuilt after the root area in every case.
        this.rebuildSegmentViews();
    }

    public static final int defaultValue = 0;
}
