package com.brivitra.haiku.android.infrastructure.sync;

import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.haiku.resources.schedule.NonPatientAdminIdentifier;
import com.brivitra.switchboard.Identifier;

import java.util.Set;

/**
 * A callback that is notified when the non patient admins or encounters
 * belonging to an identifier have been synced.
 */

public interface IdentifierSyncListener<I extends Identifier>
{
    /**
     * Gets the parent identifier and the set of non-patient admins synced under it.
     */
    void onNonPatientAdminsSynced(I _identifier, Set<NonPatientAdminIdentifier> _nonPatientAdminIdentifiers);
    /**
     * Gets the parent identifier and the set of encounters synced under it.
     */
    void onEncountersSynced(I _identifier, Set<EncounterIdentifier> _encounterIdentifiers);
}
