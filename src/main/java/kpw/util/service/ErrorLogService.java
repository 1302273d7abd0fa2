/*
 * Lookup service subclass holding a single key provider built with 0.
 */
package kpw.util.service;

import unnamed.BundleKeyProvider;
import unnamed.LookupService;

public final class ErrorLogService extends LookupService {
    public final BundleKeyProvider toggleSequence = new BundleKeyProvider(0);
}
