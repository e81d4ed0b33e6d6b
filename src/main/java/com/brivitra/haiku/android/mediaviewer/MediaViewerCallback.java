/*
 * Callback that opens the media filters with the three current settings.
 */
package com.brivitra.haiku.android.mediaviewer;

public interface MediaViewerCallback {
    void applyFilters(boolean shouldShowOnlyMyDocs, boolean shouldShowOnlySupportedTypes, boolean isListGroupedByEncounter);
}
