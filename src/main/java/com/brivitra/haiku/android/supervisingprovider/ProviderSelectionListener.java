/*
 * Callback for a provider picked from the search dialog, or its cancellation.
 */
package com.brivitra.haiku.android.supervisingprovider;

import com.brivitra.core.Record;

public interface ProviderSelectionListener
{
    void onProviderSelected(Record record);
    void onSelectionCancelled();
}
