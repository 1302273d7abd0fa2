/*
 * Declares a final LookupService subtype that adds no members of its own.
 */
package kpw.ebook.lookup.service;

import unnamed.LookupService;

public final class BookInfoLookupConfigService extends LookupService {
}
