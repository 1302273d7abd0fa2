/*
 * Composite action picker: a main button shows the current action's label, and a drop button sits
 * beside it only while more than one action exists. The actions list backs the ArrayAdapter, so
 * every add or clear through the adapter changes actions too. A selection arrives through
 * onSettingChanged, which updates currentAction, refreshes the views with updateButtonState and
 * then passes the action's id and data to each registered BreadcrumbListener through
 * notifyActionSelected. showActionDialog lists the labels in adapter order, and the whole state is
 * saved to and restored from a Bundle.
 */
package kpw.util.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kpw.ebook.lookup.R;

import unnamed.ActionItem;
import unnamed.Assertions;
import unnamed.AttrLinearLayout;
import unnamed.BaseThemedDialogFragment;
import unnamed.BreadcrumbListener;
import unnamed.AppUtils;
import unnamed.HostActivity;
import unnamed.LookupListener;
import unnamed.Styleables;
import unnamed.UiUtils;
import unnamed.ViewClickListener;
import unnamed.ViewUtils;

public final class ActionSpinner extends AttrLinearLayout implements LookupListener {
    /**
     * Backing list of ActionItem entries, shared with the adapter; the order is the dialog order.
     */
    public final ArrayList actions;
    public final ImageButton spinner;
    /**
     * BreadcrumbListener instances that get the current action's id and data on each notification.
     */
    public final ArrayList listeners;
    public final Button button;
    public final ArrayAdapter adapter;
    public ActionItem currentAction;
    /**
     * When false, re-selecting the action that is already current sends no notification.
     */
    public boolean invokeCurrentActionEnabled;
    public boolean dialogNested;

    public ActionSpinner(Context context) {
        this(context, null);
    }

    public ActionSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mAttrs = attrs;
        this.actions = new ArrayList();
        this.invokeCurrentActionEnabled = true;
        this.listeners = new ArrayList();
        // The adapter keeps the actions list itself as its storage, so adapter.add, clear and
        // getPosition all act on actions.
        this.adapter = new ArrayAdapter(this.getContext(), R.layout.kpw_util_action_spinner_choice, (List) this.actions);
        TypedArray typedArray = attrs != null ? this.getContext().obtainStyledAttributes(attrs, Styleables.actionSpinner) : null;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        View view;
        // A layout attribute can replace the main button's layout; without attributes the default
        // template is used.
        int resourceId = typedArray != null ? typedArray.getResourceId(R.styleable.actionSpinner_actionButtonLayout, R.layout.kpw_util_template_action_spinner_button) : R.layout.kpw_util_template_action_spinner_button;
        view = LayoutInflater.from(this.getContext()).inflate(resourceId, null);
        this.button = (Button) view;
        this.button.setLayoutParams(layoutParams);
        if (this.button != null) {

            // The drop button is inflated below but not added here; updateButtonState inserts it
            // at index 1 once the action count passes one.
            button.setOnClickListener(new ViewClickListener(this, (byte) 1));
        } else {
            Assertions.throwUninitialized("mButton");
            throw null;
        }

        if (this.button != null) {
            this.addView(this.button, 0);
            int spinnerResId = typedArray != null ? typedArray.getResourceId(R.styleable.actionSpinner_actionDropLayout, R.layout.kpw_util_template_action_spinner_drop) : R.layout.kpw_util_template_action_spinner_drop;
            view = LayoutInflater.from(this.getContext()).inflate(spinnerResId, null);
            this.spinner = (ImageButton) view;
            this.spinner.setLayoutParams(layoutParams);
            if (this.spinner != null) {

                spinner.setOnClickListener(new ViewClickListener(this, (byte) 0));
            } else {
                Assertions.throwUninitialized("mSpinner");
                throw null;
            }

        } else {
            Assertions.throwUninitialized("mButton");
            throw null;
        }

        // The styled attributes are recycled only after both layouts have been read from them.
        AttrLinearLayout.recycle(typedArray);
    }

    /**
     * With force false, the notification still goes out when invokeCurrentActionEnabled is set;
     * with no current action nothing is sent.
     */
    public final void notifyActionSelected(boolean force) {
        if(force || this.invokeCurrentActionEnabled){
            if(this.currentAction != null){
                ActionItem action = this.currentAction;
                Iterator iterator = this.listeners.iterator();

                while(iterator.hasNext()) {
                    Object element = iterator.next();
                    BreadcrumbListener listener = (BreadcrumbListener) element;
                    listener.onNavigate(action.id, action.data);
                }
            }
        }
    }

    @Override
    public final void onSettingChanged(String tag, int position, String actionId, String label) {
        ActionItem previousAction = this.currentAction;
        boolean shouldNotify;
        // getPosition uses the adapter's indexOf, so with no current action it yields -1 and any
        // valid position counts as a change. Example: actions [A, B] with A current; position 1
        // makes B current and always notifies, while position 0 notifies only if
        // invokeCurrentActionEnabled is set.
        if(position != this.adapter.getPosition(previousAction)) {
            this.currentAction = (ActionItem)this.adapter.getItem(position);
            this.updateButtonState();
            shouldNotify = true;
        } else {
            shouldNotify = this.invokeCurrentActionEnabled;
        }
        this.notifyActionSelected(shouldNotify);
    }

    public final void setInvokeCurrentActionEnabled(boolean invokeCurrentActionEnabled) {
        this.invokeCurrentActionEnabled = invokeCurrentActionEnabled;
    }

    public final void setIsDialogNested(boolean dialogNested) {
        this.dialogNested = dialogNested;
    }

    /**
     * Collects the labels in list order, so index i of the result matches adapter position i.
     */
    private final List<String> getActionLabels() {
        ArrayList actionList = this.actions;
        Iterator iterator = actionList.iterator();
        Object element;
        ArrayList<String> labels;
        labels = new ArrayList<>(actionList.size());
        for(; iterator.hasNext(); labels.add(((ActionItem)element).label)) {
            element = iterator.next();

        }

        return labels;
    }

    public final int getActionCount() {
        return this.adapter.getCount();
    }

    public final ActionItem getCurrentAction() {
        return this.currentAction;
    }

    @Override
    public final void onRestoreInstanceState(Parcelable state) {
        // The state must be a Bundle in the layout written by onSaveInstanceState; the cast fails
        // otherwise.
        Bundle savedState = (Bundle) state;
        Parcelable[] rawActions = savedState.getParcelableArray("actions");
        this.adapter.clear();
        if (rawActions != null) {
            for (Parcelable raw : rawActions) {
                // Each saved action is rebuilt from its own Bundle, and the adapter fills the
                // actions list in the same order.
                this.adapter.add(new ActionItem((Bundle) raw));
            }
        }
        // The current action is found by id after the list is rebuilt; a missing or unknown id
        // leaves no current action.
        currentAction = findActionById(savedState.getString("currentActionId"));
        invokeCurrentActionEnabled = savedState.getBoolean("invokeCurrentActionEnabled");
        dialogNested = savedState.getBoolean("isDialogNested");
        updateButtonState();
        super.onRestoreInstanceState(state);
    }

    @Override
    public final Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // Relies on the base class state being a Bundle, so the entries below are written into
        // that same object.
        Bundle state = (Bundle) superState;
        state.putBoolean("invokeCurrentActionEnabled", invokeCurrentActionEnabled);

        ActionItem current = this.currentAction;
        state.putString("currentActionId", current != null ? current.id : null);

        // Each action becomes a Bundle with its id, label and data; onRestoreInstanceState
        // rebuilds the actions from these bundles.
        ActionItem[] collection = (ActionItem[]) this.actions.toArray(new ActionItem[0]);

        ArrayList actionBundles = new ArrayList();
        for (ActionItem element : collection) {
            Bundle bundle = new Bundle();
            bundle.putString("actionId", element.id);
            bundle.putString("actionLabel", element.label);
            bundle.putBundle("actionData", element.data);
            actionBundles.add(bundle);
        }

        Bundle[] rawActions = (Bundle[]) actionBundles.toArray(new Bundle[0]);
        state.putParcelableArray("actions", rawActions);

        state.putBoolean("isDialogNested", dialogNested);

        return state;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Both buttons are enabled or disabled together.
        if (button != null) {
            ViewUtils.setViewEnabled(button, enabled);

            if (spinner != null) {
                ViewUtils.setViewEnabled(spinner, enabled);
            } else {
                Assertions.throwUninitialized("mSpinner");
                throw null;
            }

        } else {
            Assertions.throwUninitialized("mButton");
            throw null;
        }
    }

    public final void showActionDialog() {
        // The index is -1 when no action is current, so the dialog then opens with that value as
        // its selection.
        int index = this.adapter.getPosition(this.currentAction);
        HostActivity hostActivity = AppUtils.findActivity(this.getContext());
        // Without a host activity reachable from the context, no dialog is shown.
        if (hostActivity != null) {
            BaseThemedDialogFragment fragment = UiUtils.newChoiceDialog(null, this.getActionLabels(), index);
            fragment.closeOnPause = true;
            fragment.nested = this.dialogNested;
            fragment.instanceId = "actionSelection";
            fragment.showDialog(hostActivity);
        }
    }

    public final void updateButtonState() {
        // With no current action, the button keeps whatever text it had.
        if (this.currentAction != null) {
            if (this.button != null) {

                ActionItem action = this.currentAction;
                button.setText(action.label);
            } else {
                Assertions.throwUninitialized("mButton");
                throw null;
            }

        }

        // The drop button is shown only when there is a choice. Example: one action detaches it,
        // while two or more insert it right after the main button.
        if (this.adapter.getCount() > 1) {
            if (this.spinner != null) {
                ViewUtils.insertView(1, this.spinner, this);
            } else {
                Assertions.throwUninitialized("mSpinner");
                throw null;
            }

        } else {
            if (this.spinner != null) {
                ViewUtils.detach(this, this.spinner);
            } else {
                Assertions.throwUninitialized("mSpinner");
                throw null;
            }

        }
    }

    /**
     * Linear scan that returns the first action whose id equals actionId, or null when none does.
     */
    public final ActionItem findActionById(String actionId) {
        Iterator iterator = this.actions.iterator();
        Object element;
        ActionItem candidate;
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            element = iterator.next();
            candidate = (ActionItem) element;
        } while (!Assertions.areEqual(candidate.id, actionId));

        return candidate;
    }

    /**
     * An unknown id changes nothing. A match updates only the button text; no listener is
     * notified, and the drop button is left as it is.
     */
    public final void setCurrentAction(String actionId) {
        ActionItem match = null;
        match = findActionById(actionId);

        if (match != null) {
            this.currentAction = match;

            if (button != null) {

                ActionItem selected = this.currentAction;
                button.setText(selected.label);
            } else {
                Assertions.throwUninitialized("mButton");
                throw null;
            }

        }
    }

    public static final int defaultValue = 0;
}
