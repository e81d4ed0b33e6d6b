/*
 * Create-appointment screen built on the shared edit-schedule fragment, supplying create-specific
 * title, mode and result messages. Its flow first obtains a patient, then loads patient and
 * appointment details, then lets the user save from a Done action. onResume triggers onRefresh,
 * and while the edited appointment has no patient ID, onRefresh launches the patient lookup for a
 * result. onActivityResult closes the host if the lookup is cancelled, or stores the returned
 * patient ID so the next refresh loads details. applyDetails copies login and default settings
 * from the details response into the edited model.
 */
package com.brivitra.schedule.editschedule;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.brivitra.schedule.ScheduleLayouts;
import com.brivitra.schedule.ScheduleMenus;
import com.brivitra.schedule.ScheduleResIds;
import com.brivitra.schedule.ScheduleViewIds;
import com.brivitra.schedule.editschedule.command.GetSettingsAndAppointmentDetails;
import com.brivitra.schedule.editschedule.events.AppointmentEditModel;
import com.brivitra.schedule.editschedule.events.AppointmentType;

import java.util.Objects;

public class EditScheduleFragment extends BaseEditScheduleFragment {

    private String initialSearchTerm;

    /**
     * The search term rides in the fragment arguments next to the model, so onCreate can read it
     * again after the fragment is recreated.
     */
    public static Bundle newArguments(final AppointmentEditModel model, final String initialSearch) {
        final Bundle arguments = createArguments(model);
        arguments.putString("InitialSearchTerm", initialSearch);
        return arguments;
    }

    @Override
    public CharSequence getTitleText() {
        return getResources().getString(ScheduleResIds.createAppointmentTitle);
    }

    @Override
    public AppointmentType getEditMode() {
        return AppointmentType.CreateAppointment;
    }

    @Override
    protected int getSuccessMessageResId() {
        return ScheduleResIds.createAppointmentSuccess;
    }

    @Override
    protected int getFailurePrefixResId() {
        return ScheduleResIds.createAppointmentFailure;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here and passed to the patient lookup each time onRefresh finds no patient ID.
        initialSearchTerm = getArguments().getString("InitialSearchTerm");
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(ScheduleMenus.editScheduleMenu, menu);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 50001 is the request code onRefresh uses for the patient lookup; other codes are left to
        // the base class.
        if (requestCode == 50001) {
            // Any result other than OK, including the user backing out, closes the host activity,
            // since the flow cannot continue without a patient.
            if(resultCode != Activity.RESULT_OK){
                if(getHostActivity() != null){
                    getHostActivity().finish();
                }
                return;
            }

            // requireNonNull throws if an OK result carries no extras. A missing PatientID extra
            // yields null, which sends the following refresh back to the lookup.
            final Bundle extras = Objects.requireNonNull(data.getExtras());
            final String patientID = extras.getString("PatientID");
            getEditedAppointment().setPatientID(patientID);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Skipped while the host is finishing, so a cancelled lookup does not start another load
        // or lookup.
        if (getHostActivity() != null && !getHostActivity().isFinishing()) {
            onRefresh();
        }
    }

    @Override
    protected void applyDetails(final GetSettingsAndAppointmentDetails.Response detailsResponse) {

        // Each default is applied only when the settings provide it, so an absent default leaves
        // the model's current values. For example, the login department's record ID goes into
        // setSurgeryTime, which the search screens read back as depID.
        if (detailsResponse.getSettings().getLoginDepartment() != null) {
            getEditedAppointment().setSurgeryTime(detailsResponse.getSettings().getLoginDepartment().getRecordID());
            getEditedAppointment().setProviderName(detailsResponse.getSettings().getLoginDepartment().getDisplayName());
        }
        if (detailsResponse.getSettings().getDefaultProvider() != null) {
            getEditedAppointment().setDeptName(detailsResponse.getSettings().getDefaultProvider().getRecordID());
            getEditedAppointment().setStatus(detailsResponse.getSettings().getDefaultProvider().getDisplayName());
        }
        if (detailsResponse.getSettings().getDefaultVisitType() != null) {
            getEditedAppointment().setProviderId(detailsResponse.getSettings().getDefaultVisitType().getRecordID());
            getEditedAppointment().setLocationId(detailsResponse.getSettings().getDefaultVisitType().getDisplayName());
            // The subtitle must be a plain integer string such as "45", giving 45 minutes;
            // anything else makes parseInt throw NumberFormatException.
            if (!TextUtils.isEmpty(detailsResponse.getSettings().getDefaultVisitType().getSubtitle())) {
                getEditedAppointment().setDurationMinutes(Integer.parseInt(detailsResponse.getSettings().getDefaultVisitType().getSubtitle()));
            }
        }
        if (detailsResponse.getSettings().getDefaultContactType() != null) {
            getEditedAppointment().setRoomId(detailsResponse.getSettings().getDefaultContactType().getRecordID());
            getEditedAppointment().setSpecialtyId(detailsResponse.getSettings().getDefaultContactType().getDisplayName());
        }
        // Always overwritten, unlike the guarded fields, so the allDay flag follows the settings'
        // TBD value on every load.
        getEditedAppointment().setAllDay(detailsResponse.getSettings().isTBD());
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();

        // The progress bar shows even when the lookup is launched; content is shown only in the
        // branch where both loads are done.
        showProgressBar();

        if (getEditedAppointment().getPatientID() == null) {
            Intent intent = EditSchedulePatientLookupActivity.newIntent(getHostActivity(), initialSearchTerm);
            startActivityForResult(intent, 50001, null);
        } else if (patientLoaded && appointmentLoaded) {
            refreshViews();
            showContent();
        } else {
            // loadAppointmentDetails is called on every pass through this branch, while loading
            // the patient is left to loadPatientIfNeeded.
            loadPatientIfNeeded();
            loadAppointmentDetails();
        }
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        final MenuItem doneButton = menu.findItem(ScheduleViewIds.doneMenuItem);

        // The action view is set on every menu preparation, so the button text, color and click
        // listener are applied again each time the menu is invalidated.
        doneButton.setActionView(ScheduleLayouts.doneButton);
        final TextView buttonText = doneButton.getActionView().findViewById(ScheduleViewIds.doneButtonText);
        buttonText.setText(getString(ScheduleResIds.doneButtonLabel).toUpperCase());
        doneButton.setVisible(true);
        // Enabled state reflects canSave at the moment the menu is prepared, so it changes only
        // when the menu is prepared again.
        doneButton.setEnabled(canSave());

        buttonText.setTextColor(Color.WHITE);

        doneButton.getActionView().setOnClickListener(this::onDoneClicked);
        super.onPrepareOptionsMenu(menu);
    }

    private void onDoneClicked(final View view) {
        trySave(false);
    }
}
