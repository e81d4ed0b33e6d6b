/*
 * Wrapper fragment that embeds RemoteDocumentListFragment with its own arguments under the tag
 * "MediaViewerListFragment". On applyFilters it shows MediaFilterFragment for a result, with
 * request code 233.
 */
package com.brivitra.haiku.android.mediaviewer;

import android.os.Bundle;

import com.brivitra.haiku.android.infrastructure.fragments.CommandWrapper;

public class MediaViewerListFragment extends CommandWrapper implements MediaViewerCallback {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        addChildFragment(RemoteDocumentListFragment.class, getArguments(), "MediaViewerListFragment", true);
    }

    @Override
    public void applyFilters(boolean shouldShowOnlyMyDocs, boolean shouldShowOnlySupportedTypes, boolean isListGroupedByEncounter) {
        // The result target is found by the same tag used in onActivityCreated, so the two tag
        // strings must stay equal.
        showChildFragmentForResult(MediaFilterFragment.class, MediaFilterFragment.createArguments(shouldShowOnlyMyDocs, shouldShowOnlySupportedTypes, isListGroupedByEncounter), getChildFragmentManager().findFragmentByTag("MediaViewerListFragment"), 233, MediaFilterFragment.class.getName(), false, true);
    }

}
