/*
 * Runs one service call, chosen by kind, while holding ResolverLock.LOCK, and leaves the outcome
 * in a Bundle. Kind 0 reads whether the EULA was accepted and its version. Kind 1 accepts the
 * EULA. Kind 2 fetches the book lookup config. getResult returns that Bundle for every kind. It is
 * meaningful only after runTask has finished.
 */
package unnamed;

import android.os.Bundle;

import java.util.concurrent.locks.ReentrantLock;

import kpw.ebook.lookup.service.BookInfoLookupConfigService;
import kpw.eula.service.EulaService;

public final class ServiceTask extends BaseRequestTask {
    public final byte kind;
    public final LookupService target;
    public Bundle result;

    /**
     * Fixes kind at 2 and creates the result Bundle here, because the lookup-config branch adds to
     * an existing Bundle instead of making one.
     */
    public ServiceTask(BookInfoLookupConfigService target, HomeLoadCallback listener) {
        super(target, listener);
        this.kind = 2;
        this.target = target;
        this.result = new Bundle();
    }

    /**
     * Leaves result null until runTask runs. kind must be 0 or 1, since any other value takes the
     * lookup-config branch, which casts the target to BookInfoLookupConfigService.
     */
    public ServiceTask(EulaService target, ProgressListener listener, byte kind) {
        super(target, listener);
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void runTask() {
        ReentrantLock lock;
        Bundle bundle;
        Boolean eulaAccepted;
        byte kind = this.kind;
        LookupService target = this.target;
        switch (kind) {
            case 0: {
                // Receives the accepted version as an out-value from getEulaAccepted and is read
                // after the lock is released.
                final BundleKeyProvider holder = new BundleKeyProvider(null);
                lock = ResolverLock.LOCK;
                final EulaService eulaService = (EulaService) target;
                lock.lock();
                try {
                    eulaAccepted = Assertions.getEulaAccepted(eulaService, holder);
                }
                finally {
                    lock.unlock();
                }
                final Long eulaVersion = (Long) holder.value;
                bundle = (this.result = new Bundle());
                // An agreement that could not be read counts as not accepted.
                bundle.putBoolean("eulaAccepted", Assertions.valueOrDefault(eulaAccepted, Boolean.FALSE));
                bundle = this.result;
                bundle.getClass();
                // A missing version is stored as -1, so the key is present after every run.
                long v = (eulaVersion != null)?(long)eulaVersion:-1;
                bundle.putLong("eulaAcceptedVersion", v);
                return;
            }

            case 1: {
                lock = ResolverLock.LOCK;
                final EulaService eulaService = (EulaService) target;
                lock.lock();
                try {
                    Assertions.acceptEula(eulaService);
                }
                finally {
                    lock.unlock();
                }
                // Replaces any earlier result, so only the acceptance flag is reported.
                this.result = new Bundle();
                this.result.putBoolean("eulaAccepted", true);
                return;
            }

            default: {
                lock = ResolverLock.LOCK;
                final BookInfoLookupConfigService bookInfoLookupConfigService = (BookInfoLookupConfigService) target;
                lock.lock();
                try {
                    final Bundle config = Assertions.getLookupConfig(bookInfoLookupConfigService);
                    // The lock is released in finally, so it is freed even when the config fetch
                    // throws.
                    this.result.putBundle("bookInfoLookupConfig", config);
                }
                finally {
                    lock.unlock();
                }
            }
        }
    }

    @Override
    public final Bundle getResult() {
        byte kind = this.kind;
        switch (kind) {
            case 0: {
                return this.result;
            }

            case 1: {
                return this.result;
            }

            default: {
                return this.result;
            }
        }
    }
}
