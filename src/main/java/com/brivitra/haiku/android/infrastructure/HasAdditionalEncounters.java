package com.brivitra.haiku.android.infrastructure;

import java.util.Map;

/**
 * Provides access to additional encounters, keyed by string.
 */
public interface HasAdditionalEncounters
{
    /**
     * Deprecated, yet every implementer must still provide it.
     */
    @Deprecated
    Map<String, Encounter> getAdditionalEncounters();
}
