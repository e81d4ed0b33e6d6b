/*
 * Forwards a click on one mode row to the selection fragment, together with that row's mode.
 */
package com.brivitra.patientmanagement.demographics;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

final class ModeClickListener implements View.OnClickListener {
    // Store the provided mode
    final DemographicsMode mode;

    // Store the fragment
    final PatientModeSelectionFragment fragment;

    @Override
    public final void onClick(View clicked) {
        // Hands over the mode's pre-launch code; the fragment runs it and shows the mode's screen
        // only if it returns null.
        PatientModeSelectionFragment.onModeItemClicked(fragment, mode, mode.getPreLaunchCode());
    }

    ModeClickListener(DemographicsMode mode, PatientModeSelectionFragment fragment, LayoutInflater inflater, LinearLayout listWrapper) {
        this.mode = mode;
        this.fragment = fragment;
    }
}
