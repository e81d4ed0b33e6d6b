/*
 * Drives a screen that creates, edits or cancels a scheduled appointment. Subclasses supply the
 * mode, titles, result messages and a details hook; this class loads the appointment and the
 * patient, binds the form rows and submits changes. The two server loads, appointment details with
 * settings and the patient, finish in either order, and the form is refreshed and shown only once
 * both are done. Row taps open search activities (request codes 101–104) or pickers. Their
 * callbacks write into the shared AppointmentEditModel and then refresh the views. Saving sends a
 * check request first and books with a second request once the server confirms, and unsaved edits
 * are found by comparing the model with a copy taken after loading.
 */
package com.brivitra.schedule.editschedule;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.android.debounce.Throttle;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandOption;
import com.brivitra.communication.ErrorCode;
import com.brivitra.communication.TypedCommandDelegate;
import com.brivitra.core.Record;
import com.brivitra.haiku.android.clinicalreview.PatientContext;
import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.haiku.android.infrastructure.LocaleFormatting;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.clipboard.ClipboardListener;
import com.brivitra.haiku.android.infrastructure.command.GetListPatients;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.fragments.LoadingIndicator;
import com.brivitra.haiku.android.infrastructure.fragments.MessageDialog2;
import com.brivitra.haiku.android.infrastructure.fragments.MessageDialogFragment;
import com.brivitra.haiku.android.infrastructure.navigation.BackNavigable;
import com.brivitra.haiku.android.infrastructure.navigation.NavigationState;
import com.brivitra.haiku.android.util.AccessibilityUtils;
import com.brivitra.haiku.android.util.DateRange;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.haiku.android.util.KeyboardUtils;
import com.brivitra.haiku.android.util.ViewUtils;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;
import com.brivitra.model.DayOfWeek;
import com.brivitra.schedule.ScheduleColors;
import com.brivitra.schedule.ScheduleLayouts;
import com.brivitra.schedule.ScheduleResIds;
import com.brivitra.schedule.ScheduleViewIds;
import com.brivitra.schedule.StringResourceIds;
import com.brivitra.schedule.editschedule.command.GetSettingsAndAppointmentDetails;
import com.brivitra.schedule.editschedule.command.LoadAppointmentSettings;
import com.brivitra.schedule.editschedule.command.ScheduleAppointment;
import com.brivitra.schedule.editschedule.events.AppointmentDetails;
import com.brivitra.schedule.editschedule.events.AppointmentEditModel;
import com.brivitra.schedule.editschedule.events.AppointmentType;
import com.brivitra.schedule.picker.DatePickerFragment;
import com.brivitra.schedule.picker.DurationPickerFragment;
import com.brivitra.schedule.picker.FiveMinuteTimePickerFragment;
import com.brivitra.schedule.picker.TimePickerFragment;
import com.brivitra.schedule.picker.TimePickerFragmentBase;
import com.brivitra.util.DateSerialUtil;
import com.brivitra.util.DateUtil;

import design.branding.themes.ColorCompat;

import app.command.FacadeCommand;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Objects;

/**
 * Implements the date, time and number-picker listener interfaces so it can receive the picked
 * values. It implements PromptDialogListener so prompt dialogs route their button taps to the
 * onPrompt methods by tag.
 */
public abstract class BaseEditScheduleFragment extends HaikuFragment<Object, Object> implements PatientContext, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, NumberPicker.OnValueChangeListener, BackNavigable, PromptDialogFragment.PromptDialogListener
{
    /**
     * Static, so one episode list is shared by every instance of this class in the process. It is
     * replaced on each details load, saved and restored through instance state, and read by
     * refreshViews, applySettings and the episode selector.
     */
    private static ArrayList<Record> mHomeCareEpisodes;
    /**
     * Forwards the settings-load result to onSettingsLoaded together with the dialog that
     * triggered it, so the episode dialog is dismissed only after the response arrives.
     */
    private static final class SettingsLoadCallback extends TypedCommandDelegate<LoadAppointmentSettings.Request, LoadAppointmentSettings.Response, BaseEditScheduleFragment>
    {
        DialogInterface mInt;

        @Override
        public void didFinish(BaseEditScheduleFragment fragment, Command<LoadAppointmentSettings.Request, LoadAppointmentSettings.Response> command)
        {
            fragment.onSettingsLoaded(command, mInt);
        }

        /**
         * Must be called before the command starts; a null value means there is no dialog to
         * dismiss.
         */
        public void setDialogInterface(DialogInterface dialogInterface)
        {
            mInt = dialogInterface;
        }
    }

    /**
     * Called from the episode dialog's OK button. activeIndex is a one-element array so the
     * single-choice lambda can update the selection. The index is looked up in the map built by
     * showEpisodeSelector, and requireNonNull throws if no record is mapped there.
     */
    private void onRecordChosen(HashMap map, int[] activeIndex, DialogInterface dialog, int which)
    {
        int selectedIndex = activeIndex[0];
        Record chosenRecord = (Record)map.get(selectedIndex);
        loadAppointmentSettings(Objects.requireNonNull(chosenRecord).getDisplayName(), chosenRecord.getRecordID(), dialog);
    }

    /**
     * Shown when the check request comes back confirmed but with warnings. It offers to book
     * anyway or go back, and keeps the start-visit flag in its arguments so the choice survives
     * recreation.
     */
    public static class ScheduleWarningDialog extends MessageDialogFragment<Object>
    {
        private ScheduleWarningDialog()
        {
        }

        /**
         * Adds the StartVisit flag to blocking message-dialog arguments. It shows the dialog in
         * the host's child fragment manager, which is what lets getParentFragment return the host
         * later.
         */
        public static <F extends BaseEditScheduleFragment> void showWarningDialog(F fragment, String confirmationMessage, String warningMessage, boolean startVisit)
        {
            Bundle args = MessageDialogFragment.createArgsWithBlocking(confirmationMessage, warningMessage, true);
            args.putBoolean("StartVisit", startVisit);

            ScheduleWarningDialog df = new ScheduleWarningDialog();
            df.setArguments(args);
            df.show(fragment.getChildFragmentManager(), ScheduleWarningDialog.class.getName());
        }

        @Override
        protected void configureBuilder(AlertDialog.Builder builder)
        {
            boolean startVisit = Objects.requireNonNull(getArguments()).getBoolean("StartVisit", false);
            // The negative button is the one that proceeds: it books directly with book set to
            // true and does not send a second check.
            builder.setNegativeButton(ScheduleResIds.schedule_anyway, (dialog, which) -> onScheduleConfirmed(startVisit, dialog, which));
            builder.setNeutralButton(ScheduleResIds.go_back, (dialog, which) -> onDismissClicked(dialog, which));
        }

        private void onScheduleConfirmed(boolean startVisit, DialogInterface dialog, int which)
        {
            // The cast relies on the dialog having been shown through the host's child fragment
            // manager, as showWarningDialog does.
            BaseEditScheduleFragment f = (BaseEditScheduleFragment)Objects.requireNonNull(
                    getParentFragment());
            f.scheduleAppointment(true, startVisit);
        }

        private void onDismissClicked(DialogInterface dialog, int which)
        {
            dismiss();
        }
    }

    /**
     * Routes the details-and-settings response back to onDetailsLoaded on the host fragment.
     */
    private static final class DetailsLoadCallback extends TypedCommandDelegate<GetSettingsAndAppointmentDetails.Request, GetSettingsAndAppointmentDetails.Response, BaseEditScheduleFragment>
    {
        @Override
        public void didFinish(BaseEditScheduleFragment fragment, Command<GetSettingsAndAppointmentDetails.Request, GetSettingsAndAppointmentDetails.Response> command)
        {
            fragment.onDetailsLoaded(command);
        }
    }

    /**
     * Carries the start-visit choice across the asynchronous call, because the response itself has
     * no such flag; handleScheduleResponse receives it as startVisit.
     */
    private static final class ScheduleCallback extends TypedCommandDelegate<ScheduleAppointment.Request, ScheduleAppointment.Response, BaseEditScheduleFragment>
    {
        private final boolean autoOpenChart;

        public ScheduleCallback(boolean _autoOpenChart)
        {
            autoOpenChart = _autoOpenChart;
        }

        @Override
        public void didFinish(BaseEditScheduleFragment fragment, Command<ScheduleAppointment.Request, ScheduleAppointment.Response> command)
        {
            fragment.handleScheduleResponse(command, autoOpenChart);
        }
    }

    /**
     * Set when a schedule request fails for lack of connection, after which canGoBack uses the
     * offline discard message. It is persisted across recreation.
     */
    private boolean noConnectionEncountered;
    /**
     * patientLoaded and appointmentLoaded together gate showing the form: each load sets its own
     * flag and shows content only if the other has already finished.
     */
    protected boolean patientLoaded;
    protected boolean appointmentLoaded;
    /**
     * Keeps the deceased-patient dialog from reappearing on each refreshViews or after recreation.
     */
    private boolean deceasedWarningShown;

    private Button saveButton;

    /**
     * The model the form edits. Several setters hold values their names do not suggest: the
     * department ID goes through setSurgeryTime, the visit type ID through setProviderId, the
     * provider ID through setDeptName, the contact type ID through setRoomId and the episode ID
     * through setProcedureId. The home-care flag goes through setSurgery, TBD through setAllDay
     * and the chosen time through setEndDate.
     */
    private AppointmentEditModel editedAppointment;
    /**
     * Snapshot taken right after details load; null until then. canSave refuses while it is null,
     * and back and offline navigation compare it with the edited model to detect unsaved changes.
     * The discard dialog nulls it so a re-delivered navigation passes through.
     */
    private AppointmentEditModel initialAppointmentCopy;
    /**
     * Set in onCreate and cleared in onDestroyView; setDateText and setTimeDisplay use it to
     * format values.
     */
    private LocaleFormatting dateFormatter;

    private Patient patient;
    protected AppointmentDetails editSupport;

    private View departmentRow;
    private View visitTypeRow;
    private View visitTypeDivider;
    private View providerRow;
    private View dateRow;
    private View timeRow;
    private View durationRow;
    private View notesRow;
    private View contactTypeRow;
    private View contactTypeDivider;
    private View episodeRow;
    private View episodeDivider;

    private TextView departmentText;
    private TextView visitTypeText;
    private TextView providerText;
    private TextView contactTypeText;
    private TextView episodeText;
    private TextView dateText;
    private TextView timeText;
    private CheckBox tbdCheckBox;
    private TextView durationText;
    private EditText notesEdit;
    private TextView characterCountText;

    private ImageView departmentIcon;
    private ImageView visitTypeIcon;
    private ImageView providerIcon;
    private ImageView contactTypeIcon;
    private ImageView episodeIcon;
    private ImageView timeIcon;
    private ImageView dateIcon;
    private ImageView durationIcon;
    private ImageView notesIcon;

    /**
     * Settings from the details load, later updated field by field by applySettings and
     * clearForHomeCareChange. refreshViews, showTimeSelector and clearForHomeCareChange read it
     * directly, so they require details to have loaded or been restored first.
     */
    private GetSettingsAndAppointmentDetails.AppointmentSettings appointmentSettings;

    /**
     * Bounds for the date picker, built once in bindViews by initDateRange.
     */
    private DateRange dateRange;
    /**
     * trySave submits through this throttle, built with 1000L, rather than calling
     * scheduleAppointment directly.
     */
    private final Throttle<Void> saveThrottle = new Throttle<>(1000L);

    public BaseEditScheduleFragment()
    {
    }

    /**
     * The key written here is the one onCreate reads, so the two must stay in sync.
     */
    public static Bundle createArguments(AppointmentEditModel editedAppointment)
    {
        Bundle args = new Bundle();
        args.putSerializable("EditedAppointmentInfo", editedAppointment);
        return args;
    }

    /**
     * Joins the server error message and all warning texts into one string. An empty result means
     * there is nothing to report, which handleScheduleResponse treats as permission to book at
     * once.
     */
    private String buildErrorMessage(ScheduleAppointment.Response response)
    {

        String _errorMessage = response.getErrorMessage();
        ScheduleAppointment.ScheduleWarning[] warnings = response.getScheduleWarnings();
        StringBuilder s = new StringBuilder();
        if (!TextUtils.isEmpty(_errorMessage))
        {
            // The builder is still empty here, so the error line gets only a bullet-and-tab
            // prefix, and only when warnings are also present.
            if (warnings != null)
            {
                if (!TextUtils.isEmpty(s.toString()))
                {
                    s.append("\n\n");
                }
                s.append("\u2022\t");

            }
            s.append(_errorMessage);
        }
        if (warnings != null)
        {
            // A single warning is appended without a bullet, and each of its text pieces is
            // followed by a space. Example: pieces "A" and "B" give "A B ".
            if (warnings.length == 1)
            {
                for (int i = 0; i < warnings[0].getWarningText().length; i++)
                {
                    s.append(warnings[0].getWarningText()[i]);
                    s.append(" ");
                }
            }
            else if (warnings.length > 1)
            {
                // With several warnings, each starts a new bulleted paragraph separated from
                // earlier text by a blank line. Example: error E with warnings ["x"] and ["y"]
                // gives bullet-tab E, a blank line, bullet-tab "x ", a blank line, bullet-tab "y
                // ".
                for (ScheduleAppointment.ScheduleWarning warn : warnings)
                {
                    if (!TextUtils.isEmpty(s.toString()))
                    {
                        s.append("\n\n");
                    }
                    s.append("\u2022\t");
                    for (int i = 0; i < warn.getWarningText().length; i++)
                    {
                        s.append(warn.getWarningText()[i]);
                        s.append(" ");
                    }
                }
            }
        }

        return s.toString();
    }

    /**
     * Handles both phases of saving. A failed call shows a toast and leaves the user on the form.
     * A confirmed response to a booking request finishes the activity, while a confirmed response
     * to a check request either books at once or asks through ScheduleWarningDialog. An
     * unconfirmed response shows the error prompt tagged ScheduleAppointmentError.
     */
    private void handleScheduleResponse(Command<ScheduleAppointment.Request, ScheduleAppointment.Response> command, boolean startVisit)
    {
        // Hidden first because scheduleAppointment shows it for every request, whatever the
        // outcome.
        LoadingIndicator.hide(getActivity());
        if (command.getError() != null) // There is an error.
        {
            if (command.getError().getErrorCode() == ErrorCode.NoConnection)
            {
                // Remembered so a later discard prompt uses the offline wording.
                noConnectionEncountered = true;
            }
            Toast.makeText(getContext(), getString(ScheduleResIds.schedule_failed), Toast.LENGTH_LONG).show();

        }
        else if (command.getResponse() != null) // The call was successful, we have a response
        {
            boolean confirmed = command.getResponse().getConfirmed();
            String errorMessage = buildErrorMessage(command.getResponse());
            if (confirmed)
            {
                // The request's own book flag tells which phase this response belongs to.
                if (command.getRequest().getScheduleAppointment())
                {
                    // Passes the raw server error message rather than the built text, so warnings
                    // do not reach the result.
                    finishWithResult(command.getResponse().getErrorMessage(), command.getResponse().getAppointmentDAT(), command.getRequest().getPatientID(), startVisit);
                }
                else
                    {
                    if (TextUtils.isEmpty(errorMessage))
                    {
                        // Nothing to warn about, so the same fields are sent again with book set
                        // to true.
                        scheduleAppointment(true, startVisit);
                    }
                    else
                        {
                        ScheduleWarningDialog.showWarningDialog(this, getString(ScheduleResIds.schedule_warning_title), errorMessage, startVisit);
                    }
                }
            }
            else
                {
                // The positive button of this prompt comes back to onPromptPositive with this tag,
                // which shows the mode-specific toast.
                showNoticeDialog(getString(ScheduleResIds.schedule_error_title), errorMessage, "", getString(ScheduleResIds.ok), "", false, "ScheduleAppointmentError");
            }
        }
    }

    /**
     * Builds a separate model from the edited one; it is the baseline for the isDifferentFrom
     * checks.
     */
    private void createInitialCopy()
    {
        initialAppointmentCopy = new AppointmentEditModel(getEditedAppointment());
    }

    /**
     * Returns the outcome to the calling activity with RESULT_OK: a message, the appointment
     * identifier, the patient ID and the start-visit flag, then finishes. An empty errMsg yields
     * the subclass success text; otherwise the subclass failure prefix is followed directly by
     * errMsg.
     */
    private void finishWithResult(String errMsg, String encounterDAT, String patientID, boolean startVisit)
    {
        Intent resultIntent = new Intent();
        if (TextUtils.isEmpty(errMsg))
        {
            resultIntent.putExtra("EditAppointmentMessage", getString(getSuccessMessageResId()));
        }
        else
            {
            resultIntent.putExtra("EditAppointmentMessage", getString(getFailurePrefixResId()) + errMsg);
        }
        resultIntent.putExtra("EditAppointmentEncounterDAT", encounterDAT);
        resultIntent.putExtra("EditAppointmentPatientID", patientID);
        resultIntent.putExtra("EditAppointmentAutoOpenChart", startVisit);

        Activity activity = (Activity)Objects.requireNonNull(getActivity());
        activity.setResult(Activity.RESULT_OK, resultIntent);
        activity.finish();
    }

    /**
     * Greys out and disables every row, the TBD checkbox and the notes field. It is used for
     * cancel-only mode and for locked appointments, and leaves the save button as it is.
     */
    public void disableAllRowsForCancel()
    {
        disableRow(departmentRow, departmentText, departmentIcon);
        disableRow(visitTypeRow, visitTypeText, visitTypeIcon);
        disableRow(providerRow, providerText, providerIcon);
        disableRow(contactTypeRow, contactTypeText, contactTypeIcon);
        disableRow(episodeRow, episodeText, episodeIcon);

        disableRow(dateRow, dateText, dateIcon);
        disableRow(timeRow, timeText, timeIcon);
        tbdCheckBox.setEnabled(false);
        tbdCheckBox.setTextColor(Color.GRAY);
        disableRow(durationRow, durationText, durationIcon);
        disableRow(notesRow, notesEdit, notesIcon);
    }

    /**
     * Disables both the row and its text view so neither takes clicks, and tints the icon dark
     * gray. getContext must be non-null, so the fragment must be attached.
     */
    private void disableRow(View row, TextView clickable, ImageView imageView)
    {
        row.setEnabled(false);
        clickable.setEnabled(false);
        clickable.setTextColor(Color.GRAY);
        imageView.setColorFilter(ContextCompat.getColor(
                Objects.requireNonNull(getContext()), android.R.color.darker_gray));
    }

    /**
     * Without a response the settings are skipped, but the dialog is still dismissed and the form
     * refreshed, so the episode chosen before the call stays shown.
     */
    private void onSettingsLoaded(Command<LoadAppointmentSettings.Request, LoadAppointmentSettings.Response> command, DialogInterface dialogInterface)
    {
        if (command.getResponse() != null)
        {
            // Request code 0 tells applySettings this is not a search result, so duration and TBD
            // are left alone and the null duration label is ignored.
            applySettings(command.getResponse().getSettings(), null, 0);
        }
        // Dismiss the dialog if it isn't already
        if (dialogInterface != null)
        {
            dialogInterface.dismiss();
        }
        refreshViews();
    }

    /**
     * Records the chosen episode, with its ID through setProcedureId and its name through
     * setContactPhone, and shows the name at once. It then asks the server for settings matching
     * the current department, visit type, contact type, provider and episode. onSettingsLoaded
     * applies the result and dismisses the dialog.
     */
    private void loadAppointmentSettings(String episodeName, String episodeDAT, DialogInterface dialogInterface)
    {
        setFieldText(episodeText, episodeName, episodeRow, episodeIcon);
        editedAppointment.setProcedureId(episodeDAT);
        editedAppointment.setContactPhone(episodeName);
        LoadAppointmentSettings.Request req = new LoadAppointmentSettings.Request();
        req.setPatientID(editedAppointment.getPatientID());
        req.setDepartmentID(editedAppointment.getSurgeryTime());
        req.setVisitTypeID(editedAppointment.getProviderId());
        req.setContactTypeID(editedAppointment.getRoomId());
        req.setProviderID(editedAppointment.getDeptName());
        req.setEpisodeID(editedAppointment.getProcedureId());
        req.setWorkflowType(getEditMode().getWorkflowType());
        Command<LoadAppointmentSettings.Request, LoadAppointmentSettings.Response> cmd = new Command<>(getEpicConnection(), "Epic.Mobile.PatientManager.LoadAppointmentSettings", req, LoadAppointmentSettings.Response.class);
        SettingsLoadCallback callback = new SettingsLoadCallback();
        callback.setDialogInterface(dialogInterface);
        cmd.addOption(CommandOption.SuppressConnectionErrors);
        cmd.beginExecute(this, callback);
    }

    /**
     * The TBD checkbox is offered only with the appointment-creation capability and settings that
     * are home care or TBD. When hidden, its listener is removed so setTimeDisplay's setChecked
     * cannot call onTbdToggled, and the TBD flag is cleared so a hidden box never leaves the
     * appointment marked TBD.
     */
    private void updateTbdVisibility()
    {
        if (getEpicSettings().hasCapability(HaikuCapability.HH_APPT_CREATION) && this.appointmentSettings != null && (this.appointmentSettings.isHomeCare() || appointmentSettings.isTBD()))
        {
            tbdCheckBox.setVisibility(View.VISIBLE);
            tbdCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> BaseEditScheduleFragment.this.onTbdToggled(buttonView, isChecked));
        }
        else
            {
            tbdCheckBox.setVisibility(View.GONE);
            tbdCheckBox.setOnCheckedChangeListener(null);
            if (editedAppointment != null)
                editedAppointment.setAllDay(false);
        }
    }

    /**
     * Each subclass fixes the mode. It selects the error toast, the discard wording, the workflow
     * type sent to searches and settings loads, and whether rows are locked for cancelling.
     */
    public abstract AppointmentType getEditMode();

    /**
     * Modes other than these three show no toast.
     */
    private void showModeToast()
    {
        if (getEditMode() == AppointmentType.EditAppointment)
        {
            Toast.makeText(getContext(), getString(ScheduleResIds.edit_appointment_error), Toast.LENGTH_SHORT).show();
        }
        else if (getEditMode() == AppointmentType.CreateAppointment)
        {
            Toast.makeText(getContext(), getString(ScheduleResIds.create_appointment_error), Toast.LENGTH_SHORT).show();
        }
        else if (getEditMode() == AppointmentType.CancelAppointmentOnly)
        {
            Toast.makeText(getContext(), getString(ScheduleResIds.cancel_appointment_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * An error leaves appointmentLoaded false, so the form is never shown from this load. On
     * success the details, when present, overwrite the model's IDs and names; visit type, provider
     * and department must be present, while contact type and episode may be null. Settings and
     * episodes are stored next, then the subclass hook runs, and the baseline copy is taken last.
     */
    private void onDetailsLoaded(Command<GetSettingsAndAppointmentDetails.Request, GetSettingsAndAppointmentDetails.Response> command)
    {
        if (command.getError() != null)
        {
            showError(command.getError());

        }
        else if (command.getResponse() != null)
        {
            GetSettingsAndAppointmentDetails.ModifyAppointmentProperties details = command.getResponse().getAppointmentDetails();
            if (details != null)
            {
                editedAppointment.setProviderId(details.getVisitType().getRecordID());
                editedAppointment.setLocationId(details.getVisitType().getDisplayName());
                editedAppointment.setDeptName(details.getProvider().getRecordID());
                editedAppointment.setStatus(details.getProvider().getDisplayName());
                if (details.getContactType() != null)
                {
                    editedAppointment.setRoomId(details.getContactType().getRecordID());
                    editedAppointment.setSpecialtyId(details.getContactType().getDisplayName());
                }
                if (details.getEpisode() != null)
                {
                    editedAppointment.setProcedureId(details.getEpisode().getRecordID());
                    editedAppointment.setContactPhone(details.getEpisode().getDisplayName());
                }
                // One start instant feeds both rows: setStartDate holds the day shown in the date
                // row and setEndDate the time shown in the time row.
                Calendar cal = DateSerialUtil.parseCalendarWithZone(details.getStartInstant());
                editedAppointment.setStartDate(cal.getTime());
                editedAppointment.setEndDate(cal.getTime());
                editedAppointment.setAllDay(details.isTBD());
                editedAppointment.setDurationMinutes(details.getDuration());
                editedAppointment.setNote(details.getNote());
                editedAppointment.setSurgeryTime(details.getDepartment().getRecordID());
                editedAppointment.setProviderName(details.getDepartment().getDisplayName());
            }
            appointmentSettings = command.getResponse().getSettings();
            if (command.getResponse().getHomeCareEpisodes() != null && command.getResponse().getHomeCareEpisodes().length > 0)
            {
                // Replaced on each load. In create mode, exactly one episode is preselected; with
                // no episodes an empty list is kept so refreshViews can test isEmpty.
                mHomeCareEpisodes = new ArrayList<>(Arrays.asList(command.getResponse().getHomeCareEpisodes()));
                if (getEditMode() == AppointmentType.CreateAppointment)
                {
                    if (mHomeCareEpisodes != null && mHomeCareEpisodes.size() == 1)
                    {
                        editedAppointment.setProcedureId(mHomeCareEpisodes.get(0).getRecordID());
                        editedAppointment.setContactPhone(mHomeCareEpisodes.get(0).getDisplayName());
                    }
                }
            }
            else
                {
                mHomeCareEpisodes = new ArrayList<>();
            }
            // The model's home-care flag follows the settings, and refreshViews uses it to choose
            // which rows to show.
            editedAppointment.setSurgery(appointmentSettings.isHomeCare());
            applyDetails(command.getResponse());
            // Must run after applyDetails so changes a subclass makes there are part of the
            // baseline and do not count as unsaved edits.
            createInitialCopy();
            appointmentLoaded = true;
            showContentIfReady();
        }
    }

    /**
     * Subclass hook called after details and settings are stored and before the baseline copy is
     * taken.
     */
    protected abstract void applyDetails(GetSettingsAndAppointmentDetails.Response details);

    /**
     * Errors are dropped silently, and an empty patient list leaves patientLoaded false; in both
     * cases the form is not shown through this path. Only the first returned patient is used.
     */
    private void onPatientLoaded(Command<GetListPatients.Request, GetListPatients.Response> command)
    {
        if (command.hasError())
        {
            return;
        }
        Patient[] patients = command.getResponse().getPatients();
        if (patients != null && patients.length > 0)
        {
            patient = command.getResponse().getPatients()[0];
            patientLoaded = true;
            onPatientReady();
        }
    }

    /**
     * Only the patient flag is checked because this is called after the appointment load has
     * succeeded or when appointmentLoaded is already true.
     */
    private void showContentIfReady()
    {
        if (patientLoaded)
        {
            refreshViews();
            showContent();
        }
    }

    protected AppointmentDetails getEditSupport()
    {
        return editSupport;
    }

    /**
     * Given to the clipboard listener registered in onCreate; returns null until the patient has
     * loaded.
     */
    private String getPatientIdOrNull()
    {
        return null == getPatient() ? null : getPatient().getID();
    }

    /**
     * book is false, so this is the check phase; the Boolean return only satisfies the throttle
     * callback's type.
     */
    private Boolean saveAfterThrottle(boolean startVisit, Void ignored)
    {
        scheduleAppointment(false, startVisit);
        return Boolean.TRUE;
    }

    /**
     * When the form is incomplete and settings are known, the toast lists the missing fields as
     * reported by the model; with no settings yet nothing is shown.
     */
    protected void trySave(boolean startVisit)
    {
        if (canSave())
        {
            saveThrottle.submit(null, ignored -> saveAfterThrottle(startVisit, ignored));
        }
        else if (getAppointmentSettings() != null)
        {
            Toast.makeText(getContext(),
                    getString(ScheduleResIds.missing_fields, getEditedAppointment().getMissingFields(getAppointmentSettings(), getResources())),
                           Toast.LENGTH_SHORT).show();
        }
    }

    protected AppointmentEditModel getEditedAppointment()
    {
        return editedAppointment;
    }

    protected GetSettingsAndAppointmentDetails.AppointmentSettings getAppointmentSettings()
    {
        return appointmentSettings;
    }

    protected AppointmentEditModel getInitialCopy()
    {
        return initialAppointmentCopy;
    }

    /**
     * Skips the server call when details were restored from saved state, so recreation does not
     * reload and overwrite the user's edits. Otherwise it requests details and settings for the
     * model's patient and appointment, and onDetailsLoaded completes the load.
     */
    public void loadAppointmentDetails()
    {
        if (appointmentLoaded)
        {
            showContentIfReady();
            return;
        }
        GetSettingsAndAppointmentDetails.Request req = new GetSettingsAndAppointmentDetails.Request();
        req.setPatientID(editedAppointment.getPatientID());
        req.setAppointmentDAT(editedAppointment.getAppointmentDAT());
        Command<GetSettingsAndAppointmentDetails.Request, GetSettingsAndAppointmentDetails.Response> cmd = new Command<>(getEpicConnection(), "Epic.Mobile.PatientManager.GetSettingsAndAppointmentDetails", req, GetSettingsAndAppointmentDetails.Response.class);
        cmd.addOption(CommandOption.SuppressConnectionErrors);
        cmd.beginExecute(this, new DetailsLoadCallback());
    }

    /**
     * Takes the leading number of a duration label and stores it as minutes. Zero is ignored, and
     * a non-numeric first token makes Integer.parseInt throw. When a time is set, the value is
     * kept only if the appointment still ends that day; for example 90 minutes from 23:00 is
     * rejected.
     */
    private void applyDurationText(String durationItem)
    {
        if (TextUtils.isEmpty(durationItem))
            return;
        String minuteText = durationItem.split(" ")[0];
        int minuteSelected = Integer.parseInt(minuteText);
        if (minuteSelected != 0)
        {
            // With a time set, only take the duration if the appointment stays within the same day
            if (getEditedAppointment().getEndDate() != null)
            {
                if (isDurationWithinDay(minuteSelected))
                {
                    editedAppointment.setDurationMinutes(minuteSelected);
                }
            }
            else
            {
                editedAppointment.setDurationMinutes(minuteSelected);
            }
        }
    }

    /**
     * Called when the department changes without new settings. It switches home care on or off,
     * clears visit type, provider and contact type, and clears the episode only when leaving home
     * care. It also resets duration and TBD so the user chooses them again.
     */
    private void clearForHomeCareChange(boolean isHomeCare)
    {
        editedAppointment.setSurgery(isHomeCare);
        appointmentSettings.setHomeCare(isHomeCare);
        editedAppointment.setProviderId(null);
        editedAppointment.setLocationId(null);
        editedAppointment.setRoomId(null);
        editedAppointment.setSpecialtyId(null);
        editedAppointment.setDeptName(null);
        editedAppointment.setStatus(null);

        if (!appointmentSettings.isHomeCare())
        {
            editedAppointment.setContactPhone(null);
            editedAppointment.setProcedureId(null);
        }
        editedAppointment.setDurationMinutes(0);
        editedAppointment.setAllDay(false);
        appointmentSettings.setTBD(false);
    }

    /**
     * Date and time both come from getCombinedDateTime. book false asks only for a check and true
     * books. Duration goes out as a decimal string of minutes, so "0" is sent when unset.
     */
    private ScheduleAppointment.Request buildScheduleRequest(boolean book)
    {
        ScheduleAppointment.Request req = new ScheduleAppointment.Request();
        req.setPatientID(getEditedAppointment().getPatientID());
        req.setDate(getEditedAppointment().getCombinedDateTime());
        req.setDuration(String.valueOf(getEditedAppointment().getDurationMinutes()));
        req.setProviderID(getEditedAppointment().getDeptName());
        req.setVisitTypeID(getEditedAppointment().getProviderId());
        req.setHomeCare(getEditedAppointment().isSurgery());
        req.setEpisodeID(getEditedAppointment().getProcedureId());
        req.setContactTypeID(getEditedAppointment().getRoomId());
        req.setDepartmentID(getEditedAppointment().getSurgeryTime());
        req.setTime(getEditedAppointment().getCombinedDateTime());
        req.setTBD(getEditedAppointment().isAllDay());
        req.setScheduleAppointment(book);
        if (getEditedAppointment().getNote() != null)
        {
            // Example: a 620-character note is cut to its first 500 characters, the same limit the
            // notes watcher highlights.
            if (getEditedAppointment().getNote().length() > 500)
            //restrict the note length here instead of relying on the UI.
            {
                req.setAppointmentNotes(getEditedAppointment().getNote().substring(0, 500));
            }
            else
                {
                req.setAppointmentNotes(getEditedAppointment().getNote());
            }
        }
        // Runs last so subclass changes override the fields set above.
        customizeRequest(req);
        return req;
    }

    /**
     * Hook with no default behaviour; subclasses may add or change request fields.
     */
    protected void customizeRequest(ScheduleAppointment.Request req) { }

    /**
     * Merges settings returned by a search or settings load into the model. requestCode says what
     * changed: 0 means a settings load, 101 visit type, 102 provider, 103 contact type and 104
     * department. Without the creation capability only the duration label is applied, and null
     * settings just clear TBD.
     */
    private void applySettings(GetSettingsAndAppointmentDetails.AppointmentSettings newSettings, String durationItem, int requestCode)
    {
        if (!getEpicSettings().hasCapability(HaikuCapability.HH_APPT_CREATION))
        {
            applyDurationText(durationItem);
            return;
        }
        if (newSettings == null)
        {
            appointmentSettings.setTBD(false);
            editedAppointment.setAllDay(false);
            return;
        }
        // No default provider means the old provider no longer applies, so it is cleared; a
        // provider search writes the chosen one back right after this call.
        if (newSettings.getDefaultProvider() == null)
        {
            editedAppointment.setDeptName(null);
            editedAppointment.setStatus(null);
        }
        if (newSettings.getDefaultVisitType() == null)
        {
            editedAppointment.setProviderId(null);
            editedAppointment.setLocationId(null);
            if (editedAppointment.getRoomId() == null)
            {
                editedAppointment.setRoomId(null);
                editedAppointment.setSpecialtyId(null);
            }
        }
        editedAppointment.setSurgery(newSettings.isHomeCare());
        appointmentSettings.setHomeCare(newSettings.isHomeCare());

        // A home-care appointment with no contact type takes the default one, when the settings
        // offer it.
        if (editedAppointment.isSurgery() && editedAppointment.getRoomId() == null)
        {
            if (newSettings.getDefaultContactType() != null)
            {
                editedAppointment.setRoomId(newSettings.getDefaultContactType().getRecordID());
                editedAppointment.setSpecialtyId(newSettings.getDefaultContactType().getDisplayName());
            }
        }
        // A visit type or contact type change resets duration to the default visit type's
        // subtitle, parsed as minutes, if that length ends the same day; otherwise it becomes 0.
        // Example: subtitle "30" with a 10:00 time gives 30, but with no time set
        // isDurationWithinDay is false, so duration becomes 0. A non-numeric subtitle makes
        // parseInt throw.
        if (requestCode == 101 || requestCode == 103) //set default duration if visit type or contact type was changed
        {
            if (newSettings.getDefaultVisitType() != null && !TextUtils.isEmpty(newSettings.getDefaultVisitType().getSubtitle()) && isDurationWithinDay(Integer.parseInt(newSettings.getDefaultVisitType().getSubtitle())))
            {
                editedAppointment.setDurationMinutes(Integer.parseInt(newSettings.getDefaultVisitType().getSubtitle()));
            }
            else
                {
                editedAppointment.setDurationMinutes(0);
            }
        }
        // A settings load (code 0) leaves TBD alone. Visit type, provider and contact type changes
        // copy the TBD flag into the model. Any non-zero code copies it into the stored settings
        // for non-home-care appointments.
        if (requestCode != 0)
        {
            if (requestCode == 101 || requestCode == 103 || requestCode == 102)
            {
                editedAppointment.setAllDay(newSettings.isTBD());
            }
            if (!editedAppointment.isSurgery())
            {
                appointmentSettings.setTBD(newSettings.isTBD());
            }
        }
        // Home care needs an episode, so the first known episode is chosen when none is set.
        if (newSettings.isHomeCare() && editedAppointment.getProcedureId() == null)
        {
            if (mHomeCareEpisodes != null && !mHomeCareEpisodes.isEmpty())
            {
                editedAppointment.setProcedureId(mHomeCareEpisodes.get(0).getRecordID());
                editedAppointment.setContactPhone(mHomeCareEpisodes.get(0).getDisplayName());
            }
        }
        // These three values are always replaced from the new settings, even with null.
        appointmentSettings.setAppointmentTZ(newSettings.getAppointmentTZ());
        appointmentSettings.setApptNoteRequirementContext(newSettings.getApptNoteRequirementContext());
        appointmentSettings.setAllowStartVisit(newSettings.getAllowStartVisit());
    }

    /**
     * If the patient is already known, it goes straight to onPatientReady. Otherwise it looks the
     * patient up by ID within the user's department. With no patient ID nothing is requested and
     * patientLoaded stays false.
     */
    public void loadPatientIfNeeded()
    {
        if (patientLoaded)
        {
            onPatientReady();
        }
        else
            {
            if (editedAppointment.getPatientID() != null)
            {
                GetListPatients.Request req = new GetListPatients.Request();
                req.addPatientID(editedAppointment.getPatientID());
                req.setDeptID(getEpicSettings().getDepartment().getID());
                FacadeCommand<GetListPatients.Request, GetListPatients.Response> command = new FacadeCommand<>(getEpicConnection(), "urn:epicsystems-com:EpicOnHand.2008-05.Services.PatientManager.GetListPatients", req, GetListPatients.Response.class);
                command.beginExecute(this, new TypedCommandDelegate<GetListPatients.Request, GetListPatients.Response, BaseEditScheduleFragment>()
                {
                    @Override
                    public void didFinish(BaseEditScheduleFragment instance, Command<GetListPatients.Request, GetListPatients.Response> command)
                    {
                        instance.onPatientLoaded(command);
                    }
                });
            }
        }
    }

    /**
     * Looks up each row, tints its icon and wires its click handler. It must run before anything
     * calls refreshSaveState or refreshViews, since those use the bound views; onViewCreated calls
     * it.
     */
    private void bindViews(View rootView)
    {
        departmentRow = rootView.findViewById(ScheduleViewIds.department_row);
        departmentIcon = rootView.findViewById(ScheduleViewIds.department_icon);
        ColorCompat.tintDrawable(departmentIcon.getDrawable(), departmentIcon.getContext(), ScheduleColors.icon_tint);
        departmentText = rootView.findViewById(ScheduleViewIds.department_text);
        // Without the creation capability the department is read-only: the row gets no handler,
        // and tapping the text shows a toast.
        if (getEpicSettings().hasCapability(HaikuCapability.HH_APPT_CREATION))
        {
            departmentRow.setOnClickListener((v) -> openDepartmentSearch(v));
        }
        else
            {
            departmentText.setTextColor(Color.GRAY);
            departmentText.setOnClickListener(this::showReadOnlyToast);
        }

        visitTypeRow = rootView.findViewById(ScheduleViewIds.visit_type_row);
        visitTypeDivider = rootView.findViewById(ScheduleViewIds.visit_type_divider);
        visitTypeIcon = rootView.findViewById(ScheduleViewIds.visit_type_icon);
        ColorCompat.tintDrawable(visitTypeIcon.getDrawable(), visitTypeIcon.getContext(), ScheduleColors.icon_tint);
        visitTypeText = rootView.findViewById(ScheduleViewIds.visit_type_text);
        visitTypeRow.setOnClickListener((v) -> openVisitTypeSearch(v));

        providerRow = rootView.findViewById(ScheduleViewIds.provider_row);
        providerIcon = rootView.findViewById(ScheduleViewIds.provider_icon);
        ColorCompat.tintDrawable(providerIcon.getDrawable(), providerIcon.getContext(), ScheduleColors.icon_tint);
        providerText = rootView.findViewById(ScheduleViewIds.provider_text);
        providerRow.setOnClickListener((v) -> openProviderSearch(v));

        contactTypeRow = rootView.findViewById(ScheduleViewIds.contact_type_row);
        contactTypeDivider = rootView.findViewById(ScheduleViewIds.contact_type_divider);
        contactTypeIcon = rootView.findViewById(ScheduleViewIds.contact_type_icon);
        ColorCompat.tintDrawable(contactTypeIcon.getDrawable(), contactTypeIcon.getContext(), ScheduleColors.icon_tint);
        contactTypeText = rootView.findViewById(ScheduleViewIds.contact_type_text);
        contactTypeRow.setOnClickListener((v) -> openContactTypeSearch(v));

        episodeRow = rootView.findViewById(ScheduleViewIds.episode_row);
        episodeDivider = rootView.findViewById(ScheduleViewIds.episode_divider);
        episodeIcon = rootView.findViewById(ScheduleViewIds.episode_icon);
        ColorCompat.tintDrawable(episodeIcon.getDrawable(), episodeIcon.getContext(), ScheduleColors.icon_tint);
        episodeText = rootView.findViewById(ScheduleViewIds.episode_text);
        episodeRow.setOnClickListener(this::onEpisodeRowClicked);

        dateRow = rootView.findViewById(ScheduleViewIds.date_row);
        dateIcon = rootView.findViewById(ScheduleViewIds.date_icon);
        ColorCompat.tintDrawable(dateIcon.getDrawable(), dateIcon.getContext(), ScheduleColors.icon_tint);
        dateText = rootView.findViewById(ScheduleViewIds.date_text);
        initDateRange();
        dateRow.setOnClickListener(this::onDateRowClicked);

        timeRow = rootView.findViewById(ScheduleViewIds.time_row);
        timeIcon = rootView.findViewById(ScheduleViewIds.time_icon);
        ColorCompat.tintDrawable(timeIcon.getDrawable(), timeIcon.getContext(), ScheduleColors.icon_tint);
        timeText = rootView.findViewById(ScheduleViewIds.time_text);
        tbdCheckBox = rootView.findViewById(ScheduleViewIds.tbd_checkbox);
        timeRow.setOnClickListener(this::onTimeRowClicked);

        durationRow = rootView.findViewById(ScheduleViewIds.duration_row);
        durationIcon = rootView.findViewById(ScheduleViewIds.duration_icon);
        ColorCompat.tintDrawable(durationIcon.getDrawable(), durationIcon.getContext(), ScheduleColors.icon_tint);
        durationText = rootView.findViewById(ScheduleViewIds.duration_text);
        durationRow.setOnClickListener(this::onDurationRowClicked);

        notesRow = rootView.findViewById(ScheduleViewIds.notes_row);
        notesIcon = rootView.findViewById(ScheduleViewIds.notes_icon);
        ColorCompat.tintDrawable(notesIcon.getDrawable(), notesIcon.getContext(), ScheduleColors.icon_tint);
        notesEdit = rootView.findViewById(ScheduleViewIds.notes_edit);
        characterCountText = rootView.findViewById(ScheduleViewIds.notes_character_count);
        // Keeps the model's note in step with each edit and refreshes the save state. Past 500
        // characters the counter appears and the excess is tinted light gray. Existing colour
        // spans are removed first so spans do not pile up on each keystroke.
        notesEdit.addTextChangedListener(new TextWatcher()
        {
            private boolean spannedText = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s)
            {
                characterCountText.setVisibility((s.length() > 500) ? View.VISIBLE : View.GONE);
                if (s.length() > 500)
                {
                    // Gray out the characters past the 500 character limit
                    ForegroundColorSpan[] spans = s.getSpans(0, s.length(), ForegroundColorSpan.class);
                    for (ForegroundColorSpan fcs : spans)
                        s.removeSpan(fcs);
                    s.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 500, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    s.setSpan(new ForegroundColorSpan(Color.LTGRAY), 500, s.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannedText = true;
                }
                else if (s.length() > 0 && spannedText)
                {
                    ForegroundColorSpan[] spans = s.getSpans(0, s.length(), ForegroundColorSpan.class);
                    for (ForegroundColorSpan fcs : spans)
                        s.removeSpan(fcs);
                }
                editedAppointment.setNote(s.toString());
                // An emptied field shows the required-note title from settings in its hint.
                if (TextUtils.isEmpty(s.toString()) && appointmentSettings != null && appointmentSettings.getApptNoteRequirementContext() != null && !TextUtils.isEmpty(appointmentSettings.getApptNoteRequirementContext().getTitle()))
                {
                    notesEdit.setHint(getString(ScheduleResIds.notes_hint) + " (" + appointmentSettings.getApptNoteRequirementContext().getTitle() + ")");
                }
                refreshSaveState();
            }
        });
        notesRow.setOnClickListener(this::focusNotes);

        saveButton = rootView.findViewById(ScheduleViewIds.save_button);
        saveButton.setOnClickListener(this::onSaveClicked);
    }

    /**
     * The picker allows dates from 365 days before to 365 days after today, each passed through
     * DateUtil.clearTime, with the week starting on the locale's first day.
     */
    private void initDateRange()
    {
        Calendar cal = Calendar.getInstance();
        Date today = new Date(System.currentTimeMillis());

        cal.setTime(today);
        cal.add(Calendar.DAY_OF_MONTH, -365);
        DateUtil.clearTime(cal);
        Date minDate = cal.getTime();

        cal.setTime(today);
        cal.add(Calendar.DAY_OF_MONTH, 365);
        DateUtil.clearTime(cal);
        Date maxDate = cal.getTime();

        DayOfWeek startOfWeek = getHaikuApplication().getLocaleFormatting().getFirstDayOfWeek();
        dateRange = new DateRange(startOfWeek, minDate, maxDate);
    }

    /**
     * Uses the chosen time in getEndDate and compares the day of month before and after adding the
     * minutes. Example: 22:00 plus 90 minutes stays on the same day (true), while 23:00 plus 90
     * minutes ends the next day (false). No time set gives false.
     */
    private boolean isDurationWithinDay(int durationMinutes)
    {
        boolean isWithinDay = false;
        if (editedAppointment != null && editedAppointment.getEndDate() != null)
        {
            Calendar cal = Calendar.getInstance();

            cal.setTime(editedAppointment.getEndDate());
            int startDay = cal.get(Calendar.DAY_OF_MONTH);

            cal.add(Calendar.MINUTE, durationMinutes);
            int endDay = cal.get(Calendar.DAY_OF_MONTH);

            isWithinDay = startDay == endDay;
        }

        return isWithinDay;
    }

    /**
     * True while any of the three pickers is attached, so a second tap cannot open a duplicate or
     * a different picker.
     */
    private boolean isSelectorShowing()
    {
        return getChildFragmentManager().findFragmentByTag("AppointmentDateSelectorIdentifier") != null || getChildFragmentManager().findFragmentByTag("AppointmentTimeSelectorIdentifier") != null || getChildFragmentManager().findFragmentByTag("AppointmentDurationSelectorIdentifier") != null;
    }

    /**
     * Requires an attached activity and a bound saveButton.
     */
    protected final void refreshSaveState()
    {
        Objects.requireNonNull(getActivity()).invalidateOptionsMenu();
        saveButton.setEnabled(canSave());
    }

    /**
     * Saving needs settings, a model and the baseline copy. The baseline exists only after details
     * load, so saving stays disabled until then.
     */
    protected final boolean canSave()
    {
        GetSettingsAndAppointmentDetails.AppointmentSettings settings = getAppointmentSettings();
        AppointmentEditModel editModel = getEditedAppointment();
        AppointmentEditModel initialCopy = getInitialCopy();
        if (settings == null || editModel == null || initialCopy == null)
        {
            return false;
        }
        else
        {
            return isEditValid(editModel, settings);
        }
    }

    /**
     * Subclasses may override this to add checks beyond the model's own validation.
     */
    protected boolean isEditValid(AppointmentEditModel editModel, GetSettingsAndAppointmentDetails.AppointmentSettings settings)
    {
        return editModel.isValid(settings);
    }

    /**
     * The parameter is the checkbox state; it becomes the TBD flag and redraws the time row.
     */
    private void onTbdToggled(CompoundButton buttonView, boolean isLateOrCreate)
    {
        editedAppointment.setAllDay(isLateOrCreate);
        setTimeDisplay(editedAppointment.getEndDate(), isLateOrCreate);
        refreshSaveState();
    }

    /**
     * Button taps come back through onPromptPositive and the other listener methods with
     * notificationTag, which is how callers tell prompts apart.
     */
    protected void showNoticeDialog(String title, String message, String explanation, String positiveButtonText, String negativeButtonText, boolean buttonsStacked, String notificationTag)
    {
        PromptDialogFragment noticeDialog = new PromptDialogFragment();
        Bundle args = PromptDialogFragment.createArguments(title, message, explanation, positiveButtonText, negativeButtonText, buttonsStacked, notificationTag);
        noticeDialog.setArguments(args);
        noticeDialog.show(getChildFragmentManager(), PromptDialogFragment.class.getName());
    }

    /**
     * Copies each model value into its row, then applies the mode and settings rules: rows
     * disabled for cancel mode, the one-time deceased warning, home-care row visibility, locking
     * and save-button visibility. Display names come from getProviderName (department),
     * getLocationId (visit type), getStatus (provider), getSpecialtyId (contact type) and
     * getContactPhone (episode). It needs bound views, non-null settings and a non-null episode
     * list.
     */
    public void refreshViews()
    {
        setFieldText(departmentText, editedAppointment.getProviderName(), departmentRow, departmentIcon);
        setFieldText(visitTypeText, editedAppointment.getLocationId(), visitTypeRow, visitTypeIcon);
        setFieldText(providerText, editedAppointment.getStatus(), providerRow, providerIcon);
        setFieldText(contactTypeText, editedAppointment.getSpecialtyId(), contactTypeRow, contactTypeIcon);
        if (!mHomeCareEpisodes.isEmpty())
            episodeText.setHint(getString(ScheduleResIds.episode_hint));
        else
            episodeText.setHint(getString(ScheduleResIds.no_episode_hint));
        setFieldText(episodeText, editedAppointment.getContactPhone(), episodeRow, episodeIcon);
        setDateText(editedAppointment.getStartDate());
        // Runs before setTimeDisplay so a hidden checkbox has already cleared the TBD flag and
        // dropped its listener.
        updateTbdVisibility();
        setTimeDisplay(editedAppointment.getEndDate(), editedAppointment.isAllDay());
        setDurationText(editedAppointment.getDurationMinutes());
        // The text is set only when there is a note, which also moves the cursor to the end.
        // setText triggers the watcher, which stores the same note again.
        if (!TextUtils.isEmpty(editedAppointment.getNote()))
        {
            notesEdit.setText(editedAppointment.getNote());
            notesEdit.setSelection(notesEdit.getText().length());
        }
        else if (appointmentSettings.getApptNoteRequirementContext() != null && !TextUtils.isEmpty(appointmentSettings.getApptNoteRequirementContext().getTitle()))
        {
            notesEdit.setHint(getString(ScheduleResIds.notes_hint) + " (" + appointmentSettings.getApptNoteRequirementContext().getTitle() + ")");
        }

        if (getEditMode() == AppointmentType.CancelAppointmentOnly)
        {
            disableAllRowsForCancel();
        }
        // Shown once per screen; the flag is kept in instance state so recreation does not repeat
        // it.
        if (appointmentSettings.getIsPatientDeceased() && !deceasedWarningShown)
        {
            Bundle args = MessageDialog2.createArguments("", getString(ScheduleResIds.patient_deceased));
            DialogFragment dialogFragment = (DialogFragment)FragmentUtils.instantiateFragment(getActivity(), MessageDialog2.class.getName(), args);

            dialogFragment.show(getChildFragmentManager(), MessageDialog2.class.getName());
            deceasedWarningShown = true;
        }

        // Home care swaps the visit type row for the contact type and episode rows.
        if (appointmentSettings.isHomeCare())
        {
            contactTypeRow.setVisibility(View.VISIBLE);
            contactTypeDivider.setVisibility(View.VISIBLE);
            episodeRow.setVisibility(View.VISIBLE);
            episodeDivider.setVisibility(View.VISIBLE);
            visitTypeRow.setVisibility(View.GONE);
            visitTypeDivider.setVisibility(View.GONE);
        }
        else
        {
            visitTypeRow.setVisibility(View.VISIBLE);
            visitTypeDivider.setVisibility(View.VISIBLE);
            contactTypeRow.setVisibility(View.GONE);
            contactTypeDivider.setVisibility(View.GONE);
            episodeRow.setVisibility(View.GONE);
            episodeDivider.setVisibility(View.GONE);
        }
        if (appointmentSettings.getIsCertPeriodCreating() || appointmentSettings.getIsOasisAssessment())
        {
            // With the capability to edit these appointments only the date is locked. Otherwise
            // every row is disabled and a non-cancelable notice is shown.
            if (getEpicSettings().getServerInfo().hasCapability(HaikuCapability.EDIT_SOC_APPT_INFO))
                disableRow(dateRow, dateText, dateIcon);
            else
                {
                disableAllRowsForCancel();
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                        Objects.requireNonNull(getContext()));
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setMessage(getString(ScheduleResIds.appointment_locked_message));
                alertDialogBuilder.setPositiveButton(ScheduleResIds.ok, null);
                alertDialogBuilder.create().show();
            }
        }
        // The save button, which always starts the visit, is shown only when the settings allow
        // starting a visit.
        saveButton.setVisibility(appointmentSettings.getAllowStartVisit() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPromptPositive(String tag)
    {
        // Tags match those passed to showNoticeDialog; an unknown tag does nothing.
        switch (tag)
        {
            case "ScheduleAppointment":
                scheduleAppointment(true, false);
                break;
            case "ScheduleAppointmentError":
                showModeToast();
                break;
            // Positive on the discard prompt from canGoBack closes the activity without saving.
            case "DiscardChangeDialogTag":
                Objects.requireNonNull(getActivity()).finish();
                break;
        }
    }

    /**
     * Sets the text and hides the text view from accessibility, moving its meaning to the icon's
     * description (hint, comma, value) and to the row. Empty content leaves only the hint on the
     * icon and does not change the row's description.
     */
    private void setFieldText(TextView textView, String newContent, View row, ImageView icon)
    {
        textView.setText(newContent);
        textView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

        if (!TextUtils.isEmpty(newContent))
        {
            icon.setContentDescription(textView.getHint() + "," + newContent);
            AccessibilityUtils.setDescription(row, newContent);
        }
        else
            {
            icon.setContentDescription(textView.getHint());
        }
    }

    /**
     * Formats with a fixed month/day/year pattern, so 5 March 2024 would read 3/5/2024. A null
     * date clears the row without refreshing the save state.
     */
    private void setDateText(Date date)
    {
        if (date != null)
        {
            String dateText = dateFormatter.formatDateWithPattern(date, "M/d/yyyy");
            setFieldText(this.dateText, dateText, dateRow, dateIcon);
            refreshSaveState();
        }
        else
            {
            setFieldText(dateText, null, dateRow, dateIcon);
        }
    }

    /**
     * Also sets the TBD checkbox. If its listener is attached and the state changes, onTbdToggled
     * runs and calls back here with the same value, so the nesting stops after one level. The
     * pattern follows the system 24-hour setting, and the appointment time zone, when known, is
     * appended in parentheses.
     */
    private void setTimeDisplay(Date timeToShow, boolean isTBD)
    {
        tbdCheckBox.setChecked(isTBD);

        if (timeToShow != null)
        {
            Calendar cal = Calendar.getInstance();
            cal.setTime(timeToShow);

            String formatPattern = android.text.format.DateFormat.is24HourFormat(getActivity()) ? "HH:mm" : "h:mm t";
            String timeText = appointmentSettings != null && !TextUtils.isEmpty(appointmentSettings.getAppointmentTZ()) ? dateFormatter.formatTime(cal.getTime(), formatPattern, null) + " (" + appointmentSettings.getAppointmentTZ() + ")" : dateFormatter.formatTime(cal.getTime(), formatPattern, null);

            setTimeText(timeText, Color.BLACK);
        }
        else
            {
            setTimeText(null, Color.BLACK);
        }

        refreshSaveState();
    }

    private void setTimeText(String timeStr, int color)
    {
        setFieldText(timeText, timeStr, timeRow, timeIcon);
        timeText.setTextColor(color);
    }

    /**
     * Builds hour and minute text from quantity strings. Example: 95 minutes gives the 1-hour text
     * plus the 35-minute text, 120 gives only the 2-hour text, and 45 gives only the minute text.
     * Values below 5, including 0 for unset, clear the row.
     */
    private void setDurationText(int minutes)
    {
        String text;
        int hours = minutes / 60;
        int remainderMinutes = minutes % 60;

        if (hours == 0)
        {
            text = getResources().getQuantityString(StringResourceIds.minutes, remainderMinutes, remainderMinutes);
        }
        else
        {
            if (remainderMinutes == 0)
            {
                text = getResources().getQuantityString(StringResourceIds.hours, hours, hours);
            }
            else
            {
                String hourText = getResources().getQuantityString(StringResourceIds.hours, hours, hours);
                String remainderText = getResources().getQuantityString(StringResourceIds.minutes, remainderMinutes, remainderMinutes);
                text = hourText + " " + remainderText;
            }
        }

        if (minutes >= 5)
        {
            setFieldText(durationText, text, durationRow, durationIcon);
        }
        else
            {
            setFieldText(durationText, null, durationRow, durationIcon);
        }

        refreshSaveState();
    }

    /**
     * Opens on the stored date, or on today when none is set.
     */
    private void showDateSelector()
    {
        if (isSelectorShowing())
            return;

        Date today = DateUtil.today();

        Date dateToSet = editedAppointment.getStartDate() != null ? editedAppointment.getStartDate() : today;

        DatePickerFragment datePicker = new DatePickerFragment();
        datePicker.setArguments(DatePickerFragment.newArguments(dateRange, dateToSet));
        datePicker.show(getChildFragmentManager(), "AppointmentDateSelectorIdentifier");
    }

    /**
     * Opens on the chosen time, or on now. On API 22 and older a five-minute picker with a title
     * is used, and newer devices get the standard picker; either way onTimeSet rounds the minutes.
     * The appointment time zone, when set, becomes the title.
     */
    private void showTimeSelector()
    {
        if (isSelectorShowing())
            return;

        Date now = new Date();
        Calendar cal = Calendar.getInstance();
        if (editedAppointment.getEndDate() != null)
        {
            cal.setTime(editedAppointment.getEndDate());
        }
        else
            {
            cal.setTime(now);
        }

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1)
        {
            FiveMinuteTimePickerFragment timePicker = new FiveMinuteTimePickerFragment();
            if (!TextUtils.isEmpty(appointmentSettings.getAppointmentTZ()))
            {
                timePicker.setArguments(TimePickerFragmentBase.newArguments(cal.getTime(), getString(ScheduleResIds.time_zone) + ": " + appointmentSettings.getAppointmentTZ(), android.text.format.DateFormat.is24HourFormat(getActivity())));
            }
            else
                {
                timePicker.setArguments(TimePickerFragmentBase.newArguments(cal.getTime(), getString(ScheduleResIds.time_picker_title), android.text.format.DateFormat.is24HourFormat(getActivity())));
            }

            timePicker.show(getChildFragmentManager(), "AppointmentTimeSelectorIdentifier");
        }
        else
            {
            TimePickerFragment timePicker = new TimePickerFragment();
            if (!TextUtils.isEmpty(appointmentSettings.getAppointmentTZ()))
            {
                timePicker.setArguments(TimePickerFragmentBase.newArguments(cal.getTime(), getString(ScheduleResIds.time_zone) + ": " + appointmentSettings.getAppointmentTZ(), android.text.format.DateFormat.is24HourFormat(getActivity())));
            }
            else
                {
                timePicker.setArguments(TimePickerFragmentBase.newArguments(cal.getTime(), null, android.text.format.DateFormat.is24HourFormat(getActivity())));
            }

            timePicker.show(getChildFragmentManager(), "AppointmentTimeSelectorIdentifier");
        }
    }

    /**
     * Caps the duration so the appointment ends by midnight. Example: a 22:30 time leaves 90
     * minutes to the next day's midnight, and with no time set the cap is 1440. The picker starts
     * at the current duration, or 5 when unset.
     */
    private void showDurationSelector()
    {
        if (isSelectorShowing())
            return;

        int maxDuration;

        if (editedAppointment.getEndDate() == null)
        {
            maxDuration = 24 * 60;
        }
        else
            {
            Calendar endCalendar = Calendar.getInstance();
            endCalendar.setTime(editedAppointment.getEndDate());
            DateUtil.clearTime(endCalendar);
            endCalendar.add(Calendar.DAY_OF_MONTH, 1);
            maxDuration = (int)((endCalendar.getTimeInMillis() - editedAppointment.getEndDate().getTime()) / 1000L) / 60;
        }

        int currentDuration = editedAppointment.getDurationMinutes() != 0 ? editedAppointment.getDurationMinutes() : 5;
        DurationPickerFragment durationPicker = new DurationPickerFragment();
        Bundle args = DurationPickerFragment.newArguments(maxDuration, currentDuration);
        durationPicker.setArguments(args);
        durationPicker.show(getChildFragmentManager(), "AppointmentDurationSelectorIdentifier");
    }

    /**
     * Lists the episodes with the current one preselected, or the first otherwise, and loads
     * settings for the choice on OK. The index map and the one-element array let the dialog's
     * lambdas share the selection.
     */
    public void showEpisodeSelector()
    {
        if (mHomeCareEpisodes == null || mHomeCareEpisodes.size() == 0)
        {
            Toast.makeText(getContext(), getString(ScheduleResIds.no_episodes), Toast.LENGTH_SHORT).show();
            return;
        }

        final int[] activeIndex = {0};
        final CharSequence[] items = new CharSequence[mHomeCareEpisodes.size()];
        final HashMap<Integer, Record> indexMap = new HashMap<>();
        int i = 0;
        for (Record episode : mHomeCareEpisodes)
        {
            items[i] = episode.getDisplayName();
            indexMap.put(i, episode);
            if (editedAppointment.getProcedureId() != null && editedAppointment.getProcedureId().equals(episode.getRecordID()))
            {
                activeIndex[0] = i;
            }
            i++;
        }
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Objects.requireNonNull(getActivity()));
        alertDialogBuilder.setTitle(ScheduleResIds.select_episode_title).setSingleChoiceItems(items, activeIndex[0], (dialog, which) -> activeIndex[0] = which);
        alertDialogBuilder.setPositiveButton(getString(ScheduleResIds.ok), (dialog, which) -> onRecordChosen(indexMap, activeIndex, dialog, which));
        alertDialogBuilder.setNegativeButton(getString(ScheduleResIds.cancel), (dialog, id) -> dialog.cancel());
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    private void focusNotes(View v)
    {
        notesEdit.requestFocus();
        KeyboardUtils.showKeyboard(Objects.requireNonNull(getContext()), notesEdit);
    }

    private void showReadOnlyToast(View v)
    {
        Toast.makeText(getContext(), getString(ScheduleResIds.department_read_only), Toast.LENGTH_SHORT).show();
    }

    private void onSaveClicked(View v)
    {
        trySave(true); // This button always starts the visit after saving
    }

    /**
     * Request codes 101–104 tell onActivityResult which search returned and also tell
     * applySettings what changed.
     */
    private void openDepartmentSearch(View v)
    {
        startActivityForResult(AppointmentDepartmentSearchActivity.newIntent(getContext(), editedAppointment, getEditMode().getWorkflowType()), 104);
    }

    private void openVisitTypeSearch(View v)
    {
        startActivityForResult(AppointmentVisitTypeSearchActivity.newIntent(getContext(), editedAppointment, getEditMode().getWorkflowType()), 101);
    }

    private void openProviderSearch(View v)
    {
        startActivityForResult(AppointmentProviderSearchActivity.newIntent(getContext(), editedAppointment, getEditMode().getWorkflowType()), 102);
    }

    private void openContactTypeSearch(View v)
    {
        startActivityForResult(ContactTypeSearchActivity.newIntent(getContext(), editedAppointment, getEditMode().getWorkflowType()), 103);
    }

    private void onEpisodeRowClicked(View v)
    {
        showEpisodeSelector();
    }

    private void onDateRowClicked(View v)
    {
        showDateSelector();
    }

    private void onTimeRowClicked(View v)
    {
        showTimeSelector();
    }

    private void onDurationRowClicked(View v)
    {
        showDurationSelector();
    }

    protected abstract int getFailurePrefixResId();

    protected abstract int getSuccessMessageResId();

    /**
     * Shows the loading indicator, which handleScheduleResponse hides. It is called with book
     * false for the check pass and with true to book.
     */
    public void scheduleAppointment(boolean book, boolean startVisit)
    {
        LoadingIndicator.show(getActivity());
        ScheduleAppointment.Request req = buildScheduleRequest(book);
        Command<ScheduleAppointment.Request, ScheduleAppointment.Response> cmd = new Command<>(
                getEpicConnection(), "Epic.Mobile.Schedule.ScheduleAppointment", req, ScheduleAppointment.Response.class);
        cmd.addOption(CommandOption.SuppressConnectionErrors);
        cmd.beginExecute(this, new ScheduleCallback(startVisit));
    }

    @Override
    public Patient getPatient()
    {
        return patient;
    }

    @Override
    public OpenPatientSource getOriginalOpenPatientSource()
    {
        return OpenPatientSource.Schedule;
    }

    @Override
    public void onPromptNegative(String tag)
    {
        //No-op
    }

    @Override
    public void onPromptNeutral(String tag)
    {
        //No-op
    }

    /**
     * Always null here.
     */
    @Override
    public Encounter getEncounter()
    {
        return null;
    }

    /**
     * Uses replace, so repeated calls swap the header instead of stacking a new one.
     */
    protected void showPatientFragment()
    {
        EditScheduleContainerFragment fragment = new EditScheduleContainerFragment();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(ScheduleViewIds.patient_header_container, fragment);
        transaction.commit();
    }

    /**
     * Counterpart of showContentIfReady on the patient side: it always adds the header, and shows
     * the form only once the appointment has loaded too.
     */
    private void onPatientReady()
    {
        showPatientFragment();
        if (appointmentLoaded)
        {
            refreshViews();
            showContent();
        }
    }

    public abstract CharSequence getTitleText();

    /**
     * Each search result carries the chosen record and new settings, and a cancelled search or a
     * record with an empty ID changes nothing. Settings are applied before the chosen IDs are
     * written because applySettings may clear the very field just picked. The record's subtitle is
     * passed along as the duration label.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Record chosenRecord;
        GetSettingsAndAppointmentDetails.AppointmentSettings changedSettings;
        switch (requestCode)
        {
            case 101:
                if (resultCode == Activity.RESULT_OK)
                {
                    // The visit type search returns its record under the ProviderSelectionInfo
                    // key, as the provider search does.
                    chosenRecord = (Record)data.getSerializableExtra("ProviderSelectionInfo");
                    if (chosenRecord == null || TextUtils.isEmpty(chosenRecord.getRecordID()))
                    {
                        break;
                    }
                    changedSettings = (GetSettingsAndAppointmentDetails.AppointmentSettings)data.getSerializableExtra("ApptSettings");
                    applySettings(changedSettings, chosenRecord.getSubtitle(), requestCode);
                    editedAppointment.setProviderId(chosenRecord.getRecordID());
                    editedAppointment.setLocationId(chosenRecord.getDisplayName());
                    refreshViews();
                }
                break;
            case 102:
                if (resultCode == Activity.RESULT_OK)
                {
                    chosenRecord = (Record)data.getSerializableExtra("ProviderSelectionInfo");
                    if (chosenRecord == null || TextUtils.isEmpty(chosenRecord.getRecordID()))
                    {
                        break;
                    }
                    changedSettings = (GetSettingsAndAppointmentDetails.AppointmentSettings)data.getSerializableExtra("ApptSettings");
                    applySettings(changedSettings, chosenRecord.getSubtitle(), requestCode);
                    editedAppointment.setDeptName(chosenRecord.getRecordID());
                    editedAppointment.setStatus(chosenRecord.getDisplayName());
                    refreshViews();
                }
                break;
            case 103:
                if (resultCode == Activity.RESULT_OK)
                {
                    chosenRecord = (Record)data.getSerializableExtra("ContactTypeSelectionInfo");
                    if (chosenRecord == null || TextUtils.isEmpty(chosenRecord.getRecordID()))
                    {
                        break;
                    }
                    changedSettings = (GetSettingsAndAppointmentDetails.AppointmentSettings)data.getSerializableExtra("ApptSettings");
                    applySettings(changedSettings, chosenRecord.getSubtitle(), requestCode);
                    editedAppointment.setRoomId(chosenRecord.getRecordID());
                    editedAppointment.setSpecialtyId(chosenRecord.getDisplayName());
                    refreshViews();
                }
                break;
            case 104:
                if (resultCode == Activity.RESULT_OK)
                {
                    chosenRecord = (Record)data.getSerializableExtra("DepartmentSelectionInfo");
                    if (chosenRecord == null || TextUtils.isEmpty(chosenRecord.getRecordID()))
                    {
                        break;
                    }
                    changedSettings = (GetSettingsAndAppointmentDetails.AppointmentSettings)data.getSerializableExtra("ApptSettings");
                    applySettings(changedSettings, null, requestCode);
                    editedAppointment.setSurgeryTime(chosenRecord.getRecordID());
                    editedAppointment.setProviderName(chosenRecord.getDisplayName());
                    // Without new settings, the department's subtitle decides home care: any
                    // non-empty subtitle switches it on, and the dependent fields are cleared
                    // either way.
                    if (changedSettings == null)
                    {
                        clearForHomeCareChange(!TextUtils.isEmpty(chosenRecord.getSubtitle()));
                    }
                    refreshViews();
                }
        }
    }

    /**
     * The arguments give the starting model. Saved state, when present, replaces it and restores
     * settings, patient, baseline, flags and episodes, using the keys written in
     * onSaveInstanceState.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        editedAppointment = (AppointmentEditModel)Objects.requireNonNull(getArguments()).getSerializable("EditedAppointmentInfo");
        dateFormatter = getHaikuApplication().getLocaleFormatting();

        if (savedInstanceState != null)
        {
            editedAppointment = (AppointmentEditModel)savedInstanceState.getSerializable("EditedAppointmentInfo");
            appointmentSettings = (GetSettingsAndAppointmentDetails.AppointmentSettings)savedInstanceState.getSerializable("AppointmentSettings");
            patient = (Patient)savedInstanceState.getSerializable("EditSchedulePatient");
            initialAppointmentCopy = (AppointmentEditModel)savedInstanceState.getSerializable("InitialCopyOfAppointment");
            patientLoaded = savedInstanceState.getBoolean("IsPatientDetailsLoaded");
            appointmentLoaded = savedInstanceState.getBoolean("IsAppointmentDetailsLoaded");
            deceasedWarningShown = savedInstanceState.getBoolean("IsPatientDeceasedWarningShown");
            noConnectionEncountered = savedInstanceState.getBoolean("HadEncounteredNoConnection");
            mHomeCareEpisodes = (ArrayList)savedInstanceState.getSerializable("HomeCareEpisodes");
        }

        // The listener gets a method reference rather than a value, because the patient has
        // usually not loaded yet at this point.
        getLifecycle().addObserver(new ClipboardListener(this::getPatientIdOrNull, getHaikuApplication().getClipboardHelper()));

        setTitle(getTitleText());
        setSubtitle("");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        setContentView(inflater.inflate(ScheduleLayouts.edit_schedule_fragment, container, false));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Month is zero-based, as DatePicker delivers it. DateUtil.clearTime runs before the day is
     * set, so only year, month and day change afterwards; the chosen time stays separately in
     * getEndDate.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int day)
    {
        Calendar cal = Calendar.getInstance();
        DateUtil.clearTime(cal);
        cal.set(year, month, day);
        editedAppointment.setStartDate(cal.getTime());
        setDateText(editedAppointment.getStartDate());
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        dateFormatter = null;
    }

    /**
     * Deep links are cancelled while this screen is open. Switching applications offline with
     * unsaved edits shows one discard dialog holding the event and consumes the request; all other
     * cases go to the base class.
     */
    @Override
    public boolean onNavigationChangeRequested(NavigationState event)
    {
        switch (event.getScreen().getType())
        {
            case DeepLink:
                event.cancel(getActivity());
                Toast.makeText(getActivity(), ScheduleResIds.deep_link_blocked, Toast.LENGTH_LONG).show();
                return true;
            case ApplicationSwitchOffline:
                // A null baseline means details never loaded or the user already chose to discard,
                // so navigation proceeds.
                if (getInitialCopy() != null && getEditedAppointment().isDifferentFrom(getInitialCopy()))
                {
                    // The tag check keeps a repeated event from stacking a second dialog, while
                    // the request is still consumed.
                    if (getChildFragmentManager().findFragmentByTag("Discard") == null)
                    {
                        DiscardChangeDialog _d = new DiscardChangeDialog();
                        _d.setArguments(DiscardChangeDialog.createArgs(event));
                        _d.show(getChildFragmentManager(), "Discard");
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onNavigationChangeRequested(event);
    }

    /**
     * Keys must match the restore in onCreate. The static episode list is saved too, so a
     * recreated process gets it back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putSerializable("EditedAppointmentInfo", editedAppointment);
        outState.putSerializable("AppointmentSettings", appointmentSettings);
        outState.putSerializable("EditSchedulePatient", patient);
        outState.putSerializable("InitialCopyOfAppointment", initialAppointmentCopy);
        outState.putBoolean("IsPatientDetailsLoaded", patientLoaded);
        outState.putBoolean("IsAppointmentDetailsLoaded", appointmentLoaded);
        outState.putBoolean("IsPatientDeceasedWarningShown", deceasedWarningShown);
        outState.putBoolean("HadEncounteredNoConnection", noConnectionEncountered);
        outState.putSerializable("HomeCareEpisodes", mHomeCareEpisodes);
    }

    /**
     * Minutes off a five-minute mark round up to the next one, with a toast. Example: 07 becomes
     * 10, and 58 becomes 60, which the lenient Calendar carries into the next hour. The time is
     * placed on the chosen start date and stored via setEndDate. A duration that would now cross
     * midnight is reset to 0.
     */
    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute)
    {
        if (minute % 5 != 0)
        {
            minute = minute - minute % 5 + 5; //round to next 5 minutes
            Toast.makeText(getContext(), ScheduleResIds.time_rounded, Toast.LENGTH_LONG).show();
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(editedAppointment.getStartDate());
        cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
        cal.set(Calendar.MINUTE, minute);

        editedAppointment.setEndDate(cal.getTime());
        setTimeDisplay(editedAppointment.getEndDate(), editedAppointment.isAllDay());

        if (!isDurationWithinDay(editedAppointment.getDurationMinutes()))
        {
            editedAppointment.setDurationMinutes(0);
            setDurationText(editedAppointment.getDurationMinutes());
        }
    }

    /**
     * The value from the duration picker is stored as-is, in minutes.
     */
    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal)
    {
        editedAppointment.setDurationMinutes(newVal);
        setDurationText(editedAppointment.getDurationMinutes());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    /**
     * Returns true, consuming back, when there are unsaved changes, and shows the discard prompt,
     * whose positive button finishes the activity through onPromptPositive. Cancel-only mode gets
     * an empty title and message. After a connection failure the offline message replaces the
     * mode's message.
     */
    @Override
    public boolean canGoBack()
    {
        if (getInitialCopy() != null && getEditedAppointment().isDifferentFrom(getInitialCopy()))
        //Show the discard change dialog
        {
            String title = "";
            String message = "";
            if (getEditMode() == AppointmentType.CreateAppointment)
            {
                title = getString(ScheduleResIds.discard_new_appointment_title);
                message = getString(ScheduleResIds.discard_new_appointment_message);
            }
            else
                {
                if (getEditMode() == AppointmentType.EditAppointment)
                {
                    title = getString(ScheduleResIds.discard_edit_title);
                    message = getString(ScheduleResIds.discard_edit_message);
                }
            }
            showNoticeDialog(title, noConnectionEncountered ? getString(ScheduleResIds.discard_offline_message) : message, "", getString(ScheduleResIds.discard), getString(ScheduleResIds.keep_editing), false, "DiscardChangeDialogTag");
            return true;
        }
        else
            {
            return false;
        }
    }
    /**
     * Used for offline app switches. It holds the navigation event in its arguments; on discard it
     * clears the host's baseline so the re-delivered event is no longer intercepted, then delivers
     * it.
     */
    public static final class DiscardChangeDialog extends MessageDialogFragment<Object> {
        private NavigationState navigationEvent;
        private BaseEditScheduleFragment host;

        public static Bundle createArgs(NavigationState event) {
            Bundle b = new Bundle();
            b.putParcelable("event", event);
            return b;
        }

        /**
         * Nulling the baseline makes the isDifferentFrom checks in onNavigationChangeRequested and
         * canGoBack let navigation through.
         */
        private void onDiscardConfirmed(DialogInterface dialog, int which) {
            host.initialAppointmentCopy = null;
            navigationEvent.deliver(host.getActivity());
        }

        @Override
        protected void configureBuilder(AlertDialog.Builder builder) {
            String title = "";
            String message = "";
            if (host.getEditMode() == AppointmentType.CreateAppointment) {
                title = getString(ScheduleResIds.discard_new_appointment_title);
                message = getString(ScheduleResIds.discard_new_appointment_message);
            }
            else if (host.getEditMode() == AppointmentType.EditAppointment) {
                title = getString(ScheduleResIds.discard_edit_title);
                message = getString(ScheduleResIds.discard_edit_message);
            }
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(ScheduleResIds.discard,
                    (dialog, which) -> onDiscardConfirmed(dialog, which));
            builder.setNeutralButton(ScheduleResIds.cancel, null);
        }

        /**
         * Fails fast unless hosted by this fragment class, since the builder and the discard
         * handler both use host.
         */
        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            if (!(getParentFragment() instanceof BaseEditScheduleFragment)) {
                throw new UnsupportedOperationException("Only usable within a NotesEntryFragment");
            }
            host = (BaseEditScheduleFragment)getParentFragment();
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The event comes from createArgs, which stores it under the same key.
            navigationEvent = Objects.requireNonNull(getArguments()).getParcelable("event");
        }
    }

}
