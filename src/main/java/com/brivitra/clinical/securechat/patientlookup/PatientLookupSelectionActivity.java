/*
 * Patient lookup screen for secure chat that asks for confirmation before letting the user
 * navigate away. onNavigationChangeRequested holds a new navigation request in
 * pendingNavigationEvent and shows an ExitConfirmDialog. Leaving delivers the held state to the
 * base class and finishes the activity, while cancelling drops it. The pending state is saved in
 * onSaveHook and read back in onCreateHook, which also re-attaches a listener to a dialog that
 * outlived recreation. Choosing a matched patient or asking for a new one ends in selectPatient or
 * returnPatientResult.
 */
package com.brivitra.clinical.securechat.patientlookup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brivitra.clinical.securechat.SecureChatStrings;
import com.brivitra.clinical.securechat.conversationbuilder.usersearch.ExitConfirmDialog;
import com.brivitra.haiku.android.infrastructure.navigation.NavigationState;
import com.brivitra.patientmanagement.PatientInfo;
import com.brivitra.patientmanagement.patientlookup.BasePatientLookupActivity;
import com.brivitra.patientmanagement.patientlookup.source.PatientLookupSource;

public class PatientLookupSelectionActivity extends BasePatientLookupActivity
{
    /**
     * Fragment tag used both to show the dialog and to find it again after recreation.
     */
    private final static String alertDialogTag =
            PatientLookupSelectionActivity.class.getName() + "!AlertDialog";

    /**
     * Navigation state waiting on the user's answer, or null when no request is pending.
     */
    private NavigationState pendingNavigationEvent = null;

    public static Intent newIntent(Context context) {
        Intent result = new Intent(context, PatientLookupSelectionActivity.class);

        return result;
    }

    @Override
    public String getHeaderText() {
        return getString(SecureChatStrings.patient_lookup_header);
    }

    @Override
    protected PatientLookupSource getSearchWorkflow() {
        return PatientLookupSource.SecureChatMessage;
    }


    @Override
    protected void onNewPatientRequested(String lastName, String firstName) {
        returnPatientResult(lastName, firstName);
    }

    @Override
    protected void onCreateHook(Bundle inState)
    {
        super.onCreateHook(inState);

        // Read back under the same key that onSaveHook writes.
        if (inState != null && inState.containsKey("StoredNavigationEvent")) {
            pendingNavigationEvent = (NavigationState)
                    inState.getSerializable("StoredNavigationEvent");
        }

        // A dialog restored by the fragment manager still holds the listener from the old activity
        // instance, so showSearchDialog runs again to bind a fresh listener that refers to this
        // instance's state.
        if (getFragmentManager() != null &&
                getFragmentManager().findFragmentByTag(alertDialogTag) != null &&
                pendingNavigationEvent != null) {
            showSearchDialog();
        }
    }

    @Override
    protected void onSaveHook(Bundle saveTo)
    {
        super.onSaveHook(saveTo);

        if (pendingNavigationEvent != null) {
            saveTo.putSerializable("StoredNavigationEvent", pendingNavigationEvent);
        }
    }

    @Override
    public void onPatientMatched(PatientInfo patient) {
        selectPatient(patient);
    }

    @Override
    public boolean onNavigationChangeRequested(NavigationState state) {
        boolean result;

        // This is a reference comparison. A new state object is held and consumed here by
        // returning true. The same object asked for again while still pending goes on to the base
        // class.
        if (pendingNavigationEvent != state) {
            pendingNavigationEvent = state;
            showSearchDialog();
            result = true;
        } else {
            result = super.onNavigationChangeRequested(state);
        }

        return result;
    }

    private ExitConfirmDialog findSearchDialog() {
        final ExitConfirmDialog dialog = (ExitConfirmDialog)getFragmentManager().findFragmentByTag(alertDialogTag);

        // Reuses a dialog already in the fragment manager so that a restored dialog is not shown
        // twice.
        return dialog == null ? new ExitConfirmDialog() : dialog;
    }

    private void showSearchDialog() {
        final ExitConfirmDialog dialog = findSearchDialog();

        if (dialog == null) {
            return;
        }

        dialog.setListener(new ExitConfirmDialog.ExitConfirmListener() {
            @Override
            public void onLeave() {
                if (pendingNavigationEvent != null) {
                    // Goes to the base class's onStateDelivered with the held state before
                    // clearing it, so the navigation the user confirmed still takes place.
                    PatientLookupSelectionActivity.super.onStateDelivered(pendingNavigationEvent);
                    pendingNavigationEvent = null;
                }

                dialog.dismiss();
                finish();
            }

            @Override
            public void onCancel() {
                // Cancelling forgets the request, so the next navigation attempt asks again.
                pendingNavigationEvent = null;
            }
        });

        // A restored dialog is already added, so only the listener is replaced and show is
        // skipped.
        if (!dialog.isAdded()) {
            dialog.show(getFragmentManager(), alertDialogTag);
        }
    }
}
