/*
 * Receives the result of a provider search: the selected records plus supervising type, or a
 * cancellation.
 */
package com.brivitra.clinical.orders.providerselection;

import com.brivitra.core.GenericCategory;
import com.brivitra.model.ProviderRecord;

public interface ProviderSearchCallback
{
    void onProvidersSelected(ProviderRecord medAuth, ProviderRecord supervisingId, ProviderRecord orderingProv, GenericCategory supervisingType);
    void onSearchCancelled();
}
