/*
 * Accessibility delegate for a recycler view that passes events, node info and actions on to the
 * layout manager. It does so only while the adapter has no pending updates and a layout manager is
 * set; otherwise only the base handling applies.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import kpw.util.view.RecyclerView;

public final class RecyclerViewAccessibilityDelegate
	extends AccessibilityDelegateBase
{
	/**
	 * Constructor.
	 *
	 * @param recyclerView
	 *   Will be the recycler view associated with this accessibility
	 *   delegate event.
	 */
	public RecyclerViewAccessibilityDelegate(
		RecyclerView recyclerView)
	{
		super();
		this.recyclerView = recyclerView;
		this.mItemDelegate = new ItemDelegate(this);
	}

	public final RecyclerView recyclerView;
	public final ItemDelegate mItemDelegate;

	@Override
	public final void onInitializeAccessibilityEvent(
		View host, AccessibilityEvent event)
	{
		super.onInitializeAccessibilityEvent(host, event);
		// The pending-update check uses the stored recycler view, while the layout manager is
		// taken from the host that sent the event.
		if ((host instanceof RecyclerViewBase) &&
			(!this.recyclerView.hasPendingAdapterUpdates())) {
			final RecyclerViewBase rv = (RecyclerViewBase)host;
			if (rv.getLayoutManager() != null) {
				rv.getLayoutManager().onInitializeAccessibilityEvent(event);
			}
		}
	}

	@Override
	public final void onInitializeAccessibilityNodeInfo(
		View host, AccessibilityNodeInfoCompat info)
	{
		// The base node info is filled first. The layout manager then adds its part using its own
		// recycler view's recycler and state.
		delegate.onInitializeAccessibilityNodeInfo(host, info.nodeInfo);
		if (!this.recyclerView.hasPendingAdapterUpdates()) {
			if (this.recyclerView.getLayoutManager() != null) {
				final LayoutManager layoutManager =
					this.recyclerView.getLayoutManager();
				final RecyclerViewBase rv = layoutManager.recyclerView;
				layoutManager.onInitializeAccessibilityNodeInfo(
					rv.mRecycler, rv.mState, info);
			}
		}
	}

	@Override
	public final boolean performAccessibilityAction(
		View host, int action, Bundle args)
	{
		// An action the base delegate handles is not passed on. The layout manager is tried only
		// after that, and false means nothing took the action.
		if (super.performAccessibilityAction(host, action, args)) {
			return true;
		}
		if (!this.recyclerView.hasPendingAdapterUpdates()) {
			if (this.recyclerView.getLayoutManager() != null) {
				return this.recyclerView.getLayoutManager()
					.performAccessibilityAction(action, args);
			}
		}
		return false;
	}
}
