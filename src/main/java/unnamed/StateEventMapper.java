/*
 * Converter applied to one observer entry of a LifecycleRegistry; it steps that observer toward
 * the registry's target state, one lifecycle event per pass. kind 0 steps down while the
 * observer's state is above the target, and any other kind steps up while it is below. Each pass
 * stops if the registry is reentrant or the observer map's filter no longer matches the key. apply
 * returns Unit.INSTANCE, or null when the current state has no event in that direction.
 */
package unnamed;

import java.util.Map;

public final class StateEventMapper
        implements Converter {

    public final byte kind;

    public final LifecycleRegistry state;
    public final LifecycleOwner observer;

    public StateEventMapper(LifecycleRegistry state, LifecycleOwner observer, byte kind) {
        this.kind = kind;
        this.state = state;
        this.observer = observer;
    }

    @Override
    public Object apply(Object arg1) {
        Unit unit = Unit.INSTANCE;
        LifecycleOwner observer = this.observer;
        LifecycleRegistry registry = this.state;
        switch (this.kind) {
            case 0:
                Map.Entry<ObserverKey, ObserverWithState> entry = (Map.Entry<ObserverKey, ObserverWithState>) arg1;

                ObserverKey key = entry.getKey();
                ObserverWithState state = entry.getValue();
                // The states are enum values, so compareTo compares ordinals, and the condition is
                // checked again before each further event.
                while (state.state.compareTo(registry.targetState) > 0 && !registry.isReentrant) {
                    MatchResult map = registry.observerMap;
                    if (!((ObserverFilter) map.filter).matches(key)) {
                        break;
                    }

                    // Event that moves the observer one state down.
                    LifecycleEvent event;
                    // Ordinal 4 gives ON_PAUSE, 3 gives ON_STOP and 2 gives ON_DESTROY; ordinals 0
                    // and 1 have no event further down.
                    switch (state.state.ordinal()) {
                        case 2:
                            event = LifecycleEvent.ON_DESTROY;
                            break;
                        case 3:
                            event = LifecycleEvent.ON_STOP;
                            break;
                        case 4:
                            event = LifecycleEvent.ON_PAUSE;
                            break;
                        default:
                            event = null;
                            break;
                    }
                    if (event != null) {
                        // The state the event leads to stays on parentStates while the observer's
                        // callback runs, and is removed right after.
                        registry.parentStates.add(event.getTargetState());
                        state.dispatchEvent(observer, event);
                        CollectionsKt.removeLast(registry.parentStates);
                    } else {
                        // After the invalid transition is reported, the loop ends and apply
                        // returns null.
                        FragmentErrors.invalidTransition(state.state, "no event down from ");
                        unit = null;
                        break;
                    }
                }
                break;
            default:
                Map.Entry<ObserverKey, ObserverWithState> entry2 = (Map.Entry<ObserverKey, ObserverWithState>) arg1;

                key = entry2.getKey();
                state = entry2.getValue();
                while (state.state.compareTo(registry.targetState) < 0 && !registry.isReentrant) {
                    MatchResult map = registry.observerMap;
                    if (!((ObserverFilter) map.filter).matches(key)) {
                        break;
                    }

                    // Going up, the current state rather than the next one is pushed, so it is
                    // popped on both branches below.
                    registry.parentStates.add(state.state);

                    // Event that moves the observer one state up.
                    LifecycleEvent event;
                    // Ordinal 1 gives ON_CREATE, 2 gives ON_START and 3 gives ON_RESUME; ordinal 0
                    // and ordinals from 4 up have no event.
                    switch (state.state.ordinal()) {
                        case 1:
                            event = LifecycleEvent.ON_CREATE;
                            break;
                        case 2:
                            event = LifecycleEvent.ON_START;
                            break;
                        case 3:
                            event = LifecycleEvent.ON_RESUME;
                            break;
                        default:
                            event = null;
                            break;
                    }
                    if (event != null) {
                        state.dispatchEvent(observer, event);
                        CollectionsKt.removeLast(registry.parentStates);
                    } else {
                        FragmentErrors.invalidTransition(state.state, "no event up from ");
                        CollectionsKt.removeLast(registry.parentStates);
                        unit = null;
                        break;
                    }
                }
                break;
        }
        return unit;
    }
}
