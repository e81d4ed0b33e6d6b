/*
 * Provides a fragment whose view is inflated from one fixed layout each time the view is created.
 */
package com.brivitra.clinical.components.k;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivitra.clinical.components.LayoutIds;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;

/**
 * A Fragment that shows a fixed layout.
 */
public class InflatingFragment extends HaikuFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves the view unattached so the fragment system can add it; the
        // container only supplies layout parameters.
        return inflater.inflate(LayoutIds.fragmentLayout, container, false);
    }
}
