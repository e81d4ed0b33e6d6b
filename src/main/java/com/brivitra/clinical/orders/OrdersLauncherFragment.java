/*
 * Hands off to OrdersActivity once. On the first onActivityCreated it checks the host activity's
 * patient and starts OrdersActivity with the patient, encounter, open-patient source and order
 * settings, then finishes its own activity when that one returns. A missing patient finishes
 * immediately. A patient that is not up to date gets a non-cancelable notice whose OK finishes the
 * activity. ordersLaunched is kept in saved state so recreation never launches twice.
 */
package com.brivitra.clinical.orders;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.brivitra.clinical.orders.model.OrderSettings;
import com.brivitra.haiku.android.clinicalreview.PatientContext;
import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.fragments.CommandWrapper;
import com.brivitra.haiku.android.infrastructure.fragments.MessageDialogFragment;
import com.brivitra.haiku.communication.session.LoginOrderSettingsHolder;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;

public class OrdersLauncherFragment extends CommandWrapper implements PatientContext {
    /**
     * Blocking notice that cannot be cancelled; its only button finishes the host activity.
     */
    public static class ExitNoticeDialogFragment extends MessageDialogFragment {
        private static final String TAG = ExitNoticeDialogFragment.class.getName();

        private static Bundle createDialogArguments(Context context) {
            return MessageDialogFragment.createArgsWithBlocking(
                    context.getString(R.string.patientNotUpToDateTitle),
                    context.getString(R.string.patientNotUpToDateMessage), true);
        }

        @Override
        protected void configureBuilder(AlertDialog.Builder builder) {
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getActivity().finish();
                        }
                    });
        }
    }

    private boolean ordersLaunched;

    /**
     * Each PatientContext method delegates to the host activity, which must implement
     * PatientContext or the cast fails.
     */
    @Override
    public Encounter getEncounter() {
        return ((PatientContext) getActivity()).getEncounter();
    }

    @Override
    public OpenPatientSource getOriginalOpenPatientSource() {
        return ((PatientContext) getActivity()).getOriginalOpenPatientSource();
    }

    @Override
    public Patient getPatient() {
        return ((PatientContext) getActivity()).getPatient();
    }

    /**
     * Returns true only for a present, up-to-date patient. A null patient finishes the activity,
     * and a stale one shows the notice.
     */
    private boolean ensurePatientUpToDate() {
        if (getPatient() == null) {
            getActivity().finish();
            return false;
        } else if (!getPatient().isUpToDate()) {
            showPatientUpdateDialog();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Looks up the notice by tag first, so a dialog restored after recreation is not shown a
     * second time.
     */
    private void showPatientUpdateDialog() {
        DialogFragment exitNoticeFragment
                = (DialogFragment) getChildFragmentManager().findFragmentByTag(
                        ExitNoticeDialogFragment.TAG);
        if (exitNoticeFragment == null) {
            exitNoticeFragment = new ExitNoticeDialogFragment();
            exitNoticeFragment.setArguments(ExitNoticeDialogFragment.createDialogArguments(getContext()));
            exitNoticeFragment.show(getChildFragmentManager(), ExitNoticeDialogFragment.TAG);
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The flag is set before the patient check, so a recreated fragment neither relaunches
        // orders nor repeats the check after the notice was shown.
        if (ordersLaunched) {
            return;
        }
        ordersLaunched = true;
        if (ensurePatientUpToDate()) {
            Intent ordersIntent = new Intent(getContext(), OrdersActivity.class);
            ordersIntent.putExtra("Patient", getPatient());
            ordersIntent.putExtra("Encounter", getEncounter());
            ordersIntent.putExtra("OpenPatientSource", getOriginalOpenPatientSource());
            // Wraps the order settings held for the login session in a new OrderSettings.
            ordersIntent.putExtra("OrderSettings",
                    new OrderSettings(getEpicContext()
                            .sharedObject(LoginOrderSettingsHolder.class)
                            .getOrderSettings()));
            // Request code 30579 is matched in onActivityResult.
            startActivityForResult(ordersIntent, 30579);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result from the orders activity, success or cancel, finishes this activity.
        if (requestCode == 30579) {
            getActivity().finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the launch flag after recreation; a fresh start begins unlaunched.
        if (savedInstanceState != null) {
            ordersLaunched = savedInstanceState.getBoolean("AlreadyLaunchedOrdersActivity");
        } else {
            ordersLaunched = false;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the launch flag read back in onCreate.
        outState.putBoolean("AlreadyLaunchedOrdersActivity", ordersLaunched);
    }

}
