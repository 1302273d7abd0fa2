/*
 * One lifecycle observer class with four behaviors selected by kind. Kind 0 applies an emoji
 * config on resume and forwards events to a wrapped observer. Kind 1 removes itself on start and
 * starts a crash config. Kind 2 drives a start/stop listener and unregisters on destroy. Any other
 * kind, including 3 from the reflective constructor, calls handlers cached for the target's class.
 * target and delegate change meaning with the kind, and each branch casts them to what its
 * constructor stored.
 */
package unnamed;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;

public final class LifecycleObserverAdapter implements StateChangeObserver {
    public final byte kind;

    public final Object target;
    public final Object delegate;

    /**
     * Kind 2. The owner argument is not stored; the registry is kept so the adapter can remove
     * itself on destroy.
     */
    public LifecycleObserverAdapter(StartStopListener listener, StartStopOwner owner, ObserverRegistry registry) {
        this.kind = 2;
        this.target = listener;
        this.delegate = registry;
    }

    /**
     * Kind 3. This looks up the cached callback info for the target's class, or creates it when
     * absent.
     */
    public LifecycleObserverAdapter(Object target) {
        this.kind = 3;
        this.target = target;
        ObserverInfoCache cache = ObserverInfoCache.INSTANCE;
        Class cls = target.getClass();
        CallbackInfo callbackInfo = (CallbackInfo) cache.infoByClass.get(cls);
        if (callbackInfo == null) {
            callbackInfo = cache.createInfo(cls, null);
        }
        this.delegate = callbackInfo;
    }

    /**
     * Kinds 0 and 1 are reachable only through this constructor, because the other two fix kind at
     * 2 and 3.
     */
    public LifecycleObserverAdapter(Object target, Object delegate, byte kind) {
        this.kind = kind;

        this.target = target;
        this.delegate = delegate;
    }

    @Override
    public final void onStateChanged(LifecycleSource source, LifecycleEvent event) {
        switch (this.kind) {
            case 0: {
                EmojiConfigHolder holder = (EmojiConfigHolder) this.target;
                switch (event) {
                    case ON_RESUME:
                        if (Build.VERSION.SDK_INT >= 28) {
                            // On API 28 and above, the delayed task is posted through an async
                            // handler. In both cases it runs on the main looper after 500 ms.
                            AsyncHandlers.create(Looper.getMainLooper()).postDelayed(new PostResumeTask(), 500);
                        } else {
                            new Handler(Looper.getMainLooper()).postDelayed(new PostResumeTask(), 500);
                        }
                        // The config is applied after posting and before forwarding, because
                        // ON_RESUME falls through into the forwarding case.
                        holder.config.apply(holder);
                        // falls through to the wrapped observer
                    case ON_CREATE:
                    case ON_START:
                    case ON_PAUSE:
                    case ON_STOP:
                    case ON_DESTROY: {
                        // A null wrapped observer is allowed and is simply not called.
                        StateChangeObserver observer = (StateChangeObserver) this.delegate;
                        if (observer != null) {
                            observer.onStateChanged(source, event);
                        }
                        break;
                    }
                    case ON_ANY:
                        // ON_ANY arriving as an actual event is reported through fail.
                        FragmentErrors.fail("ON_ANY must not been send by anybody");
                        break;
                    default:
                        throw new UnexpectedBranchException();
                }
                return;
            }
            case 1:
                if (event == LifecycleEvent.ON_START) {
                    ObserverRegistry observerRegistry = (ObserverRegistry) this.target;
                    // The adapter removes itself first, so later ON_START events do not start the
                    // crash config again.
                    observerRegistry.removeObserver(this);
                    ((CrashConfig) this.delegate).start();
                }
                return;
            case 2: {
                StartStopListener startStopListener = (StartStopListener) this.target;
                switch (event) {
                    case ON_START:
                        startStopListener.setStarted(true);
                        break;
                    case ON_STOP:
                        startStopListener.setStarted(false);
                        break;
                    case ON_DESTROY:
                        startStopListener.release();
                        ((ObserverRegistry) this.delegate).removeObserver(this);
                        break;
                    default:
                        break;
                }
                return;
            }
            default:
                CallbackInfo callbackInfo = (CallbackInfo) this.delegate;
                // Handlers for the exact event run first, then those registered under ON_ANY. For
                // example, ON_STOP calls the ON_STOP list and then the ON_ANY list.
                HashMap hashMap = callbackInfo.handlersByEvent;
                List list = (List) hashMap.get(event);
                CallbackInfo.invokeHandlers(list, source, event, this.target);
                CallbackInfo.invokeHandlers((List) hashMap.get(LifecycleEvent.ON_ANY), source, event, this.target);
        }
    }
}
