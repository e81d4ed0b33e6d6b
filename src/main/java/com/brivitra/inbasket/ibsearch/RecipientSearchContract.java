package com.brivitra.inbasket.ibsearch;

/**
 * Adds no members of its own; it only extends EncounterSyncCallback.
 */
public interface RecipientSearchContract extends EncounterSyncCallback {


}
