/*
 * Supplies the read-only reasons that apply to an encounter and the reasons it checks.
 */
package com.brivitra.haiku.android.infrastructure;

import java.util.Set;

public interface ReadOnlyReasonSource {
    Set<ReadOnlyReason> getEncounterReadOnlyReasons(Encounter encounter);
    Set<ReadOnlyReason> getReasonsToCheck();
}
