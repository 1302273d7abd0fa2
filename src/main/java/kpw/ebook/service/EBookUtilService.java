package kpw.ebook.service;

import java.util.Arrays;
import java.util.List;

import unnamed.LookupService;

/**
 * This app's in-process helper service (registry key 0 of the merge pane): it runs the
 * TaggedHtmlLoader tasks that turn a description's HTML into text the merge rows can show. As a
 * Context it reads the entity table, assets/entity/entity.txt.
 */
public final class EBookUtilService extends LookupService {
    /**
     * The entities left in place when the HTML is unescaped, because the XML parser reads them
     * itself (keys as the entity table has them: whole, lowercased).
     */
    public static final List XML_ENTITIES = Arrays.asList("&amp;", "&lt;", "&gt;", "&quot;", "&apos;");
}
