/*
 * Edits or cancels an existing appointment within the edit-schedule flow, and picks its menu
 * layout from the mode value in its arguments. Cancelling takes two passes. The cancel menu item
 * opens a reason dialog, the confirmed reason is sent as a check-only cancel command, and
 * handleCancelResult then either sends the real cancel at once or first shows the returned
 * warnings for approval. A successful real cancel returns RESULT_OK with a message to the host
 * activity and finishes it. Saving an edit goes through the base class's trySave, with
 * customizeRequest adding the rescheduling fields.
 */
package com.brivitra.schedule.editschedule;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.brivitra.android.debounce.Throttle;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandOption;
import com.brivitra.communication.TypedCommandDelegate;
import com.brivitra.core.GenericCategory;
import com.brivitra.haiku.android.infrastructure.fragments.LoadingIndicator;
import com.brivitra.haiku.android.infrastructure.fragments.ReasonDialogFragment;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.schedule.ScheduleColors;
import com.brivitra.schedule.ScheduleLayouts;
import com.brivitra.schedule.ScheduleMenus;
import com.brivitra.schedule.ScheduleResIds;
import com.brivitra.schedule.ScheduleViewIds;
import com.brivitra.schedule.editschedule.command.CancelAppointment;
import com.brivitra.schedule.editschedule.command.GetSettingsAndAppointmentDetails;
import com.brivitra.schedule.editschedule.command.ScheduleAppointment;
import com.brivitra.schedule.editschedule.events.AppointmentDetails;
import com.brivitra.schedule.editschedule.events.AppointmentEditModel;
import com.brivitra.schedule.editschedule.events.AppointmentType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

public class EditAppointmentFragment extends BaseEditScheduleFragment  implements ReasonDialogFragment.ReasonDialogListener{
    /**
     * Every tap on the cancel menu item goes through this throttle. Its callback,
     * onCancelConfirmed, is what opens the reason dialog.
     */
    private final Throttle<Void> clickThrottle = new Throttle<>(1000L);

    private AppointmentType editContext;

    /**
     * Reasons offered in the cancel dialog. applyDetails fills it from the loaded settings and
     * onViewCreated restores it from saved state, so it is null until one of those runs.
     */
    private ArrayList<GenericCategory> cancelingReasons;

    /**
     * Proceed button of the cancel-warning alert: sends the real, non-check-only cancel.
     */
    DialogInterface.OnClickListener positiveClickListener = (dialog, which) -> onPositiveClick(dialog, which);

    /**
     * The Back button only closes the alert, so no real cancel is sent.
     */
    DialogInterface.OnClickListener negativeClickListener = (dialog, which) -> dialog.dismiss();

    private String buildCancelMessage(CancelAppointment.Response response) {
        String errorDetailText = response.getErrorMessage();
        ScheduleAppointment.ScheduleWarning[] warnings = response.getCancelWarnings();
        StringBuilder message = new StringBuilder();

        if (!TextUtils.isEmpty(errorDetailText)) {

            // The error text gets a bullet only when a warnings array is present.
            if (warnings != null) {
                if (!TextUtils.isEmpty(message.toString())) {
                    message.append("\n\n");
                }
                message.append("\u2022\t");
            }
            message.append(errorDetailText);
        }
        if (warnings != null) {

            // A single warning gets no bullet and no separator; only its pieces are appended.
            if (warnings.length == 1) {
                for (int x = 0; x < warnings[0].getWarningText().length; x++) {
                    message.append(warnings[0].getWarningText()[x]);
                    message.append(" ");
                }
            } else if (warnings.length > 1) {
                for (ScheduleAppointment.ScheduleWarning warning : warnings) {
                    if (!TextUtils.isEmpty(message.toString())) {
                        message.append("\n\n");
                    }
                    message.append("\u2022\t");
                    for (int x = 0; x < warning.getWarningText().length; x++) {
                        message.append(warning.getWarningText()[x]);
                        message.append(" ");
                    }
                }
            }
        }
        return message.toString();
    }

    /**
     * Adds the mode's value to the base arguments under the key that onCreate reads back.
     */
    public static Bundle createArguments(AppointmentEditModel editedAppointment, AppointmentType type) {
        Bundle args = BaseEditScheduleFragment.createArguments(editedAppointment);
        args.putSerializable("EditScheduleContext", type.getValue());
        return args;
    }

    private void onPositiveClick(DialogInterface dialog, int which) {
        sendCancelRequest(false);
    }

    /**
     * Throttle callback for the cancel item: opens the reason dialog.
     */
    private Boolean onCancelConfirmed(Void aVoid) {
        showCancelReasonDialog();
        return true;
    }

    /**
     * Bound to the save item's action view in onPrepareOptionsMenu; it calls trySave(false) and
     * sends no cancel.
     */
    private void  onCancelClicked(View view){
        trySave(false);
    }

    /**
     * Handles both cancel passes, which are told apart by the request's check-only flag. A command
     * error only shows a toast. Otherwise any error message in the response is shown in a notice
     * dialog, and the success flag decides whether to go on. Example: a successful check-only
     * response with no error or warnings builds an empty message, so the real cancel is sent with
     * no prompt.
     */
    private void handleCancelResult(Command<CancelAppointment.Request, CancelAppointment.Response> command) {
        // Hidden before branching so that the indicator shown in onReasonConfirmed is cleared on
        // every outcome of this call.
        LoadingIndicator.hide(getActivity());
        if(command.getError()!=null) {
            Toast.makeText(getContext(),getString(ScheduleResIds.cancelFailed), Toast.LENGTH_LONG).show();
        }
        else if (command.getResponse() != null) {
            boolean isAppointmentCanceled = command.getResponse().getSuccess();
            String message = buildCancelMessage(command.getResponse());

            if (!TextUtils.isEmpty(command.getResponse().getErrorMessage())) {

                // Only the dismiss label is non-empty, and the message also carries any warnings.
                showNoticeDialog(getString(ScheduleResIds.scheduleErrorTitle),message, "" , getString(ScheduleResIds.errorDismissButton),  "", false, "ScheduleAppointmentError");

            }

            // An unsuccessful response ends here without sending another request.
            if (isAppointmentCanceled) {

                if (!command.getRequest().getCheckOnly()) {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("EditAppointmentMessage", this.getResources().getString(ScheduleResIds.appointmentCanceled));
                    // Throws if getActivity() returns null.
                    Activity activity = Objects.requireNonNull(getActivity());
                    activity.setResult(Activity.RESULT_OK, returnIntent);
                    activity.finish();
                } else {
                    // The check-only pass succeeded: cancel for real, asking first if there are warnings
                    if (TextUtils.isEmpty(message)){
                        sendCancelRequest(false);
                    }else {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
                        alertDialog.setTitle(getString(ScheduleResIds.cancelWarningTitle));
                        alertDialog.setMessage(message);
                        alertDialog.setPositiveButton(ScheduleResIds.proceedButton, positiveClickListener);
                        alertDialog.setNegativeButton(ScheduleResIds.backButton, negativeClickListener);
                        alertDialog.show();
                    }
                }
            }
        }
    }

    @Override
    protected void applyDetails(GetSettingsAndAppointmentDetails.Response response) {
        // Copies the settings' array into an ArrayList, which onSaveInstanceState stores as a
        // Serializable.
        cancelingReasons = new ArrayList<GenericCategory>(Arrays.asList(response.getCancelingReasons()));
    }

    @Override
    protected int getFailurePrefixResId() {
        return ScheduleResIds.editFailurePrefix;
    }

    @Override
    protected int getSuccessMessageResId() {
        return ScheduleResIds.editSuccessMessage;
    }

    /**
     * Null when the argument mode was neither 1 nor 3.
     */
    @Override
    public AppointmentType getEditMode() {
        return editContext;
    }

    @Override
    public void customizeRequest(ScheduleAppointment.Request request) {
        // Marks the save as a reschedule. The cancel reason comes from the settings' rescheduling
        // reason, and the edited appointment's contact ID is recorded as the source.
        request.setCancelReason(getAppointmentSettings().getReschedulingCancelReason().getValue());
        request.setRescheduledFromContactID(getEditedAppointment().getContactID());

    }

    @Override
    public CharSequence getTitleText() {
        return getResources().getString(ScheduleResIds.editAppointmentTitle);
    }

    /**
     * Receives the reason picked in the cancel dialog. The category value, the reason text and the
     * appointment's contact ID are stored in a fresh AppointmentDetails, in its department code,
     * time slot and visit reason fields, and then the check-only pass starts.
     */
    @Override
    public void onReasonConfirmed(GenericCategory value, String selectedReason, Bundle bundle) {
        LoadingIndicator.show(getActivity());
        editSupport = new AppointmentDetails();
        editSupport.setTimeSlot(selectedReason);
        editSupport.setDepartmentCode(value.getValue());
        editSupport.setPatientID(getEditedAppointment().getPatientID());
        editSupport.setVisitReason(getEditedAppointment().getContactID());
        editSupport.setFlag(true);
        // Check-only request first; the result handler decides whether to cancel for real
        sendCancelRequest(true);
    }

    @Override
    public void onReasonDismissed(Bundle bundle) {
    }

    /**
     * Saving is allowed only once the initial copy exists, the base checks pass and the model
     * differs from that copy.
     */
    @Override
    protected boolean isEditValid(AppointmentEditModel model, GetSettingsAndAppointmentDetails.AppointmentSettings settings) {
        AppointmentEditModel initialCopy = getInitialCopy();
        if (initialCopy == null) return false;
        return super.isEditValid(model, settings) && model.isDifferentFrom(initialCopy);
    }

    /**
     * Requires editSupport to be filled by onReasonConfirmed first. The command starts through
     * beginExecute, and its result comes back through CancelAppointmentCallback to
     * handleCancelResult.
     */
    public void sendCancelRequest(boolean checkOnly) {
        CancelAppointment.Request request = buildCancelRequest(checkOnly);

        Command<CancelAppointment.Request, CancelAppointment.Response> cancelAppointment =
                new Command<CancelAppointment.Request, CancelAppointment.Response>(getEpicConnection(),
                        "Epic.Mobile.Schedule.CancelAppointment", request, CancelAppointment.Response.class);

        cancelAppointment.addOption(CommandOption.SuppressConnectionErrors);

        cancelAppointment.beginExecute(this, new CancelAppointmentCallback());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are required here. Mode 1 maps to editing and 3 to cancel-only; any other
        // value leaves editContext null.
        Bundle args = Objects.requireNonNull(getArguments());
        int mode = args.getInt("EditScheduleContext");
        switch (mode) {
            case 1:
                editContext = AppointmentType.EditAppointment; break;
            case 3:
                editContext = AppointmentType.CancelAppointmentOnly; break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(ScheduleMenus.editAppointment, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the cancel item is handled here. The save item uses an action view, whose click
        // listener is set in onPrepareOptionsMenu.
        if(item.getItemId()==ScheduleViewIds.cancelAppointmentItem) {
            clickThrottle.submit(null, aVoid -> onCancelConfirmed(aVoid));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        // Both items are expected in the menu inflated by onCreateOptionsMenu.
        MenuItem saveItem = menu.findItem(ScheduleViewIds.saveItem);
        MenuItem cancelItem = menu.findItem(ScheduleViewIds.cancelAppointmentItem);

        // A new action view is inflated on each prepare, so the text, colour and click listener
        // below are applied to it every time.
        saveItem.setActionView(ScheduleLayouts.saveActionLayout);
        TextView saveTextView = ((TextView)saveItem.getActionView().findViewById(ScheduleViewIds.actionText));
        saveTextView.setText(getString(ScheduleResIds.saveButton).toUpperCase());
        // Cancel permission comes from the loaded settings. Before they load it stays false, which
        // hides the cancel item at the end.
        boolean hasCancel = false;
        if (getAppointmentSettings() != null) {
            hasCancel = getAppointmentSettings().getUserHasCancelApptSecurity();
        }

        // Mode-specific visibility waits for the initial copy of the appointment; until then only
        // the colour, listener and permission steps below apply.
        if(getInitialCopy()!=null) {
            if (editContext == AppointmentType.EditAppointment) {
                if (getAppointmentSettings() != null) {
                    saveItem.setEnabled(canSave());
                }
                saveItem.setVisible(true);
                if (hasCancel) {
                    cancelItem.setEnabled(true);
                    cancelItem.setVisible(true);
                    // In edit mode the cancel item sits in the overflow menu; cancel-only mode
                    // keeps the menu resource's show-as-action setting.
                    cancelItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                }
            } else if (editContext == AppointmentType.CancelAppointmentOnly) {
                saveItem.setVisible(false);
                if (hasCancel) {
                    cancelItem.setVisible(true);
                    cancelItem.setEnabled(true);
                }
            }
        }

        if(canSave()) {
            saveTextView.setTextColor(Color.WHITE);
        } else{
            saveTextView.setTextColor(getResources().getColor(ScheduleColors.disabledText));
        }

        saveItem.getActionView().setOnClickListener(view -> onCancelClicked(view));

        // Applied last so that a user without cancel permission never has the cancel item visible
        // or enabled.
        if (!hasCancel) {
            cancelItem.setVisible(false);
            cancelItem.setEnabled(false);
        }

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();
        showProgressBar();

        // Both flags come from the base class. If either is still false, the loads are started and
        // the content is not shown here.
        if (patientLoaded && appointmentLoaded) {
            refreshViews();
            showContent();

        } else {
            loadPatientIfNeeded();
            loadAppointmentDetails();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onViewCreated, so the cancel dialog has its reasons after recreation.
        outState.putSerializable("CancelingReasons", cancelingReasons);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshes on every start, so returning to the screen starts any load not yet finished.
        onRefresh();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(savedInstanceState != null) {
            // The list is replaced only when a saved entry exists; otherwise the field is left
            // unchanged.
            if(savedInstanceState.getSerializable("CancelingReasons")!=null) {
                cancelingReasons = (ArrayList<GenericCategory>) savedInstanceState.getSerializable("CancelingReasons");
            }
        }
    }

    /**
     * Each getter here pairs with a setter in onReasonConfirmed. The time slot carries the
     * comment, the visit reason the contact ID, and the department code the reason, so both sides
     * must change together.
     */
    public CancelAppointment.Request buildCancelRequest(boolean checkOnly) {
        CancelAppointment.Request request = new CancelAppointment.Request();

        request.setComment(getEditSupport().getTimeSlot());

        request.setContactID(getEditSupport().getVisitReason());
        request.setPatientID(getEditSupport().getPatientID());
        request.setReason(getEditSupport().getDepartmentCode());
        request.setCheckOnly(checkOnly);

        return request;
    }

    /**
     * Being static, it holds no reference to an outer fragment. didFinish receives the fragment as
     * a parameter instead.
     */
    private static final class CancelAppointmentCallback extends TypedCommandDelegate<CancelAppointment.Request, CancelAppointment.Response, EditAppointmentFragment> {
        @Override
        public void didFinish(EditAppointmentFragment editAppointmentFragment, Command<CancelAppointment.Request, CancelAppointment.Response> command) {
            editAppointmentFragment.handleCancelResult(command);
        }
    }

    /**
     * Shown on the child fragment manager, so this fragment is the dialog's parent. The cancel
     * prompt is used as the list title and the back-button string as the button label.
     */
    public void showCancelReasonDialog() {
        Bundle args = PatientSearchFragment.createArguments(cancelingReasons, getString(ScheduleResIds.cancelReasonPrompt), getString(ScheduleResIds.backButton));
        DialogFragment reasonDialogFragment = (DialogFragment)FragmentUtils.instantiateFragment(getActivity(), PatientSearchFragment.class.getName(), args);

        reasonDialogFragment.show(getChildFragmentManager(), PatientSearchFragment.class.getName());
    }
}
