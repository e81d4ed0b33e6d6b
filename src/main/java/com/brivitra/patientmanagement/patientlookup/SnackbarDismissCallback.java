/*
 * Clears the activity's warning only when the snackbar is swiped away; other dismissals keep
 * warningMessage so onResume can show it again.
 */
package com.brivitra.patientmanagement.patientlookup;

import com.google.android.material.snackbar.Snackbar;

class SnackbarDismissCallback extends Snackbar.Callback {
    final BasePatientLookupActivity activity;

    SnackbarDismissCallback(BasePatientLookupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismissed(Snackbar transientBottomBar, int event) {
        if (event == Snackbar.Callback.DISMISS_EVENT_SWIPE) {
            activity.warningSnackbar = null;
            activity.warningMessage = null;
        }
    }
}
