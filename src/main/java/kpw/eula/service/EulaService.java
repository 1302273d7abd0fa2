/*
 * Declares a final subclass of LookupService that adds no members.
 */
package kpw.eula.service;

import unnamed.LookupService;

public final class EulaService extends LookupService
{
}
