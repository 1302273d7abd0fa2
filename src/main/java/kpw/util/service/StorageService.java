/*
 * Lookup service subclass that adds no members of its own.
 */
package kpw.util.service;

import unnamed.LookupService;

public final class StorageService extends LookupService {
}
