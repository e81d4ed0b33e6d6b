/*
 * Shows the schedule list and sends the user's schedule actions to other screens, then refreshes
 * cached schedule data when those screens return. The child day fragment calls back through
 * ScheduleDayCallbacks. Each action starts an activity with a request code, and onActivityResult
 * matches that code to choose a refresh path. Creating a non-patient admin runs validateAdminDate,
 * then an activity-type dialog, then an asynchronous put whose outcome arrives in updated or
 * resourceErrorUpdate; adminInfoPending drops new requests in the meantime. onResume loads the
 * lock settings and the pending-admin manager that later checks read, and the selected date,
 * identifier, selection state and category lists are kept across recreation through the
 * saved-instance bundle.
 */
package com.brivitra.schedule;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.brivitra.clinical.admininfo.AdminInfoUtils;
import com.brivitra.clinical.admininfo.NonPatientAdminInfoActivity;
import com.brivitra.clinical.admininfo.NonPatientAdminInfoModel;
import com.brivitra.clinical.admininfo.PendingNonPatientAdminManager;
import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.android.infrastructure.fragments.CommandWrapper;
import com.brivitra.haiku.android.infrastructure.fragments.LoadingIndicator;
import com.brivitra.haiku.android.infrastructure.sync.SyncStatusUtils;
import com.brivitra.haiku.android.util.DeepLinks;
import com.brivitra.haiku.android.util.RelativeDates;
import com.brivitra.haiku.android.util.RoverCheck;
import com.brivitra.haiku.communication.model.HaikuSecurityPoint;
import com.brivitra.haiku.communication.model.HaikuSecurityUtils;
import com.brivitra.haiku.resources.admininfo.NonPatientAdminEntity;
import com.brivitra.haiku.resources.admininfo.NonPatientAdminInfoEntity;
import com.brivitra.haiku.resources.common.entity.GenericCategoryEntity;
import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;
import com.brivitra.haiku.resources.schedule.CategoryListsEntity;
import com.brivitra.haiku.resources.schedule.NonPatientAdminIdentifier;
import com.brivitra.haiku.resources.schedule.ScheduleAppointment;
import com.brivitra.haiku.resources.schedule.ScheduleEntity;
import com.brivitra.haiku.resources.schedule.ScheduleIdentifier;
import com.brivitra.haiku.resources.schedule.ScheduleProperties;
import com.brivitra.patientmanagement.patientlist.RowSelectorActivity;
import com.brivitra.schedule.editschedule.EditScheduleActivity;
import com.brivitra.schedule.editschedule.events.AppointmentEditModel;
import com.brivitra.schedule.editschedule.events.AppointmentTimeUtils;
import com.brivitra.schedule.editschedule.events.AppointmentType;
import com.brivitra.schedule.scheduleselection.ScheduleSelectionActivity;
import com.brivitra.schedule.scheduleselection.model.ScheduleSelection;
import com.brivitra.switchboard.Identifier;
import com.brivitra.switchboard.cache.CacheItemController;
import com.brivitra.switchboard.resources.ResourceClient;
import com.brivitra.switchboard.resources.ResourceClientDelegate;
import com.brivitra.switchboard.resources.ResourceContent;
import com.brivitra.switchboard.resources.ResourceError;
import com.brivitra.switchboard.resources.ResourceErrorResponder;
import com.brivitra.switchboard.resources.ResourceStatus;
import com.brivitra.switchboard.support.Function;
import com.brivitra.util.DateUtil;

import app.platform.Platform2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Acts as the delegate and error responder for admin-info saves; both updated and
 * resourceErrorUpdate detach adminInfoClient's delegate and clear the loading indicator before
 * doing anything else.
 */
public class ScheduleFragment2 extends CommandWrapper<Object, Object>
                               implements ScheduleDayFragment.ScheduleDayCallbacks, ResourceClientDelegate<NonPatientAdminInfoEntity>, ResourceErrorResponder {

    /**
     * Bundle keys shared by onSaveInstanceState and onCreate, so a value is restored only when
     * both use the same constant.
     */
    private static final String SELECTED_DATE = "SelectedDate";
    private static final String SELECTED_IDENTIFIER = "SelectedIdentifier";
    private static final String SCHEDULE_LIST_CURRENT_STATE = "ScheduleListCurrentState";
    private static final String CATEGORY_LISTS = "CategoryLists";
    private static final String FORCE_SCHEDULE_REFRESH = "ForceScheduleRefresh";
    /**
     * Set by most callbacks before another screen starts, then read on return to build schedule
     * identifiers for purging and syncing.
     */
    private Date selectedDate;
    private String selectedIdentifier;
    /**
     * Passed to the schedule selection screen and replaced from its result, both on OK and on
     * cancel when data comes back.
     */
    private ScheduleSelection scheduleListState;
    /**
     * Set from the selection result and consumed once in onResume, which purges three days of
     * schedules and then resets it.
     */
    private boolean forceScheduleRefresh;
    /**
     * Replaced only by a non-null onCategoriesLoaded; it supplies the activity types for the
     * create dialog and is passed into every admin info model.
     */
    private CategoryListsEntity categoryLists;

    /**
     * True from the put in createNonPatientAdmin until updated, resourceErrorUpdate or onPause
     * clears it; while true, further create requests are ignored.
     */
    private boolean adminInfoPending = false;
    /**
     * Stays null until the first admin is created; onPause uses its null state to decide whether a
     * save must be abandoned.
     */
    private ResourceClient<NonPatientAdminInfoEntity> adminInfoClient = null;

    private boolean mayEditClosedAdmin;
    private int numDaysBeforeLocking;
    /**
     * Stays null until loadAdminSettings runs in onResume; validateAdminDate and
     * openNewAppointment read it.
     */
    private PendingNonPatientAdminManager adminInfoManager;

    /**
     * Shows all errors and warnings that occurred when attempting to save a <code>NonPatientAdminInfoEntity</code>
     */
    private boolean showAdminEntityErrors(NonPatientAdminInfoEntity entity)
    {
        // the save request has finished
        adminInfoPending = false;

        // check for error
        String message = entity.errorMessage;
        // A null or empty errorMessage falls through to the warnings; when an error is present,
        // only the error is shown and no warnings are.
        if (message != null && message.length() > 0) {
            this.getHaikuApplication().getMessageDialogHelper().showMessageDialog(this.getActivity(), this.getString(ScheduleResIds.adminErrorTitle), entity.errorMessage);
            return true;
        }

        // check for warnings
        String[] warnings = entity.warnings;
        if (warnings != null && warnings.length > 0) {
            // Each warning gets its own bullet line; warnings {"A", "B"} give "\n• A\n• B", so the
            // text starts with a newline.
            StringBuilder warningString = new StringBuilder();
            for (String warning : entity.warnings)
            {
                warningString.append(String.format("\n• %s", warning));
            }
            this.getHaikuApplication().getMessageDialogHelper().showMessageDialog(this.getActivity(), this.getString(ScheduleResIds.adminErrorTitle), warningString.toString());
            // Returning true makes updated stop before tracking the admin or refreshing, so
            // warnings alone also stop that path.
            return true;
        }

        // if there are no errors or warnings
        return false;
    }

    // Use to check conditions before opening a non-patient admin
    // Admin Date: Checks overall validity, locked (closed) status, and whether it is before today (cannot create an admin in the future)
    private boolean validateAdminDate(Date adminDate)
    {
        // Check for erroneous configurations
        if (!AdminInfoUtils.isAdminConfigured(getHaikuApplication())) {
            // Each check shows its own dialog and returns true, telling the caller not to go on;
            // the checks run in order and only the first failure is reported.
            this.getHaikuApplication().getMessageDialogHelper().showMessageDialog(this.getActivity(), this.getString(ScheduleResIds.adminErrorTitle), this.getString(ScheduleResIds.adminConfigurationError));
            return true;
        }

        // Check for a locked Admin
        if (!mayEditClosedAdmin
            && RelativeDates.isOlderThanDays(adminDate, numDaysBeforeLocking))
        {
            // Users allowed to edit closed admins skip this check; for others, a date that
            // RelativeDates finds older than numDaysBeforeLocking days is treated as locked.
            this.getHaikuApplication().getMessageDialogHelper().showMessageDialog(this.getActivity(), this.getString(ScheduleResIds.adminErrorTitle), this.getString(ScheduleResIds.adminLockedMessage));
            return true;
        }

        // Do not create Admin for a future date
        if (adminDate.compareTo(new Date()) > 0)
        {
            // The comparison is against the current instant, so any time later than now is
            // rejected, including later today.
            this.getHaikuApplication().getMessageDialogHelper().showMessageDialog(this.getActivity(), this.getString(ScheduleResIds.adminErrorTitle), this.getString(ScheduleResIds.adminFutureDateMessage));
            return true;
        }

        // Can't edit while synchronizing data for offline use
        if(this.getHaikuApplication().isUsingOfflineResources()
                && this.getHaikuApplication().getSyncManager().isScheduleRunning(ScheduleIdentifier.defaultScheduleForDate(DateUtil.startOfDay(adminDate), this.getEpicSettings().getDepartment().getID())))
        {
            // Applies only in offline mode, and only while a sync runs for the default schedule of
            // the admin's day in the current department.
            this.getHaikuApplication().getMessageDialogHelper().showMessageDialog(this.getActivity(), this.getString(ScheduleResIds.adminErrorTitle), this.getString(ScheduleResIds.adminSyncInProgressMessage));
            return true;
        }

        // Check for Unresolved Admin Data
        if (!adminInfoManager.hasNoPendingAdmin())
        {
            // Dismiss only closes the dialog. Resolve reopens the tracked admin through
            // openExistingAdmin rather than creating a new one.
            DialogInterface.OnClickListener cancel = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {}
            };
            DialogInterface.OnClickListener retry = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    openExistingAdmin();
                }
            };
            // The message is filled with the pending admin's activity type title and formatted
            // date, both taken from the manager.
            String message = this.getString(ScheduleResIds.unresolvedAdminMessage, adminInfoManager.getActivityTypeTitle(), adminInfoManager.getFormattedDate());
            this.getHaikuApplication().getMessageDialogHelper().showDialogWithButtons(
                    this.getContext(), retry, cancel,
                    this.getString(ScheduleResIds.unresolvedAdminTitle),
                    message,
                    this.getString(ScheduleResIds.resolveAdminButton),
                    this.getString(ScheduleResIds.dismissButton)
            );
            // Returns true even when the user picks Resolve, because reopening goes through
            // openExistingAdmin and not through the create dialog.
            return true;
        }
        // False means every check passed and the caller may go on to pick an activity type.
        return false;
    }

    // Returns a Non-Patient Admin Entity, using required parameters
    private NonPatientAdminInfoEntity buildAdminEntity(NonPatientAdminIdentifier identifier, GenericCategoryEntity activityType)
    {
        NonPatientAdminInfoEntity data = new NonPatientAdminInfoEntity();
        data.nonPatientAdminIdentifier = identifier;

        data.nonPatientAdminEntity = new NonPatientAdminEntity();
        // The admin is marked pending when any required field is enabled; with all three settings
        // off the count is 0 and the flag is false.
        data.nonPatientAdminEntity.adminIsPending = this.getRequiredAdminFieldCount() > 0;
        data.nonPatientAdminEntity.activityType = activityType;

        // Overlapping times are not forced when the admin is created.
        data.forceOverlappingTimes = Boolean.FALSE;
        return data;
    }

    // Drops every cached schedule entity
    private void purgeScheduleCache()
    {
        // apply returns true only for CacheItemController entries whose content is a
        // ResourceContent holding a ScheduleEntity, so cached resources of other kinds are not
        // selected.
        this.getHaikuApplication().purgeCache(new Function<Object, Boolean>() {
            @Override
            public Boolean apply(Object o) {
                boolean valid = o instanceof CacheItemController;
                if (valid) {
                    Object content = ((CacheItemController) o).get();
                    valid = content instanceof ResourceContent && ((ResourceContent) content).getEntity() instanceof ScheduleEntity;
                }
                return valid;
            }
        });
    }

    // Sets up the settings and fields necessary for managing admins
    private void loadAdminSettings()
    {
        // A null or empty setting gives 0, and "7" gives 7; a non-numeric value makes
        // Integer.parseInt throw NumberFormatException.
        String numDays = this.getEpicSettings().getSetting("NonPatientSettings_NumDaysBeforeLockingAdminData");
        numDaysBeforeLocking = TextUtils.isEmpty(numDays) ? 0 : Integer.parseInt(numDays);
        // Only the exact string "1" grants editing of closed admins; null or any other value
        // leaves it false.
        mayEditClosedAdmin = "1".equals(this.getEpicSettings().getSetting("UserAdminSettings_MayEditClosedAdmin"));

        // The manager is fetched again for the current user ID on every resume.
        adminInfoManager = PendingNonPatientAdminManager.getInstance(this.getEpicSettings().getUserID(), this.getHaikuApplication());
    }

    // Returns the required field count for building an admin
    private int getRequiredAdminFieldCount()
    {
        EpicSettings settings = this.getEpicSettings();
        int requiredFieldCount = 0;
        // Driving times and activity times add 2 each and mileage adds 1, so the count runs from 0
        // to 5; with driving times and mileage enabled it is 2 + 1 = 3.
        if (AdminInfoUtils.isSettingEnabled("NonPatientSettings_DrivingTimesRequired", settings))
        {
            requiredFieldCount += 2;
        }
        if (AdminInfoUtils.isSettingEnabled("NonPatientSettings_ActivityTimesRequired", settings))
        {
            requiredFieldCount += 2;
        }
        if (AdminInfoUtils.isSettingEnabled("NonPatientSettings_MileageRequired", settings))
        {
            requiredFieldCount += 1;
        }
        return requiredFieldCount;
    }

    // Use case for handling result from Edit Appointment Activity
    private void handleEditAppointmentResult(Intent data, boolean refreshAllPatients)
    {
        // Missing string extras come back as null, and auto-open defaults to false.
        String refreshMessage = data.getStringExtra("EditAppointmentMessage");
        String openPatientDAT = data.getStringExtra("EditAppointmentEncounterDAT");
        String openPatientID = data.getStringExtra("EditAppointmentPatientID");
        boolean autoOpen = data.getBooleanExtra("EditAppointmentAutoOpenChart", false);

        // Create results (request 501) refresh with no patient; edit and cancel results (502) pass
        // the encounter so loadScheduleData can sync only that encounter.
        if (refreshAllPatients)
        {
            refreshSchedule(refreshMessage, null);
        }
        else
        {
            refreshSchedule(refreshMessage, new EncounterIdentifier(openPatientID, openPatientDAT));
        }
        if (autoOpen)
        {
            // The chart opens after the refresh starts, using the same patient and encounter
            // extras.
            DeepLinks.launchPatient(this.getContext(), openPatientID, openPatientDAT, OpenPatientSource.Schedule);
        }
    }

    // Opens the Non-Patient Admin Info screen
    private void openAdminInfo(NonPatientAdminInfoModel model)
    {
        Intent activityMaker = NonPatientAdminInfoActivity.createIntent(this.getActivity(), model);
        // Request code 602 makes onActivityResult refresh the schedule when this screen returns
        // OK.
        this.startActivityForResult(activityMaker, 602);
    }

    // Opens a pending, unresolved admin
    private void openExistingAdmin()
    {
        // Returns without action when nothing is tracked or when AdminInfoUtils rejects the
        // identifier.
        NonPatientAdminIdentifier currentAdmin = adminInfoManager.getAdminIdentifier();
        if (currentAdmin == null) return;
        if (!AdminInfoUtils.validateIdentifier(currentAdmin, this.getHaikuApplication(), this.getContext())) return;

        // selectedDate follows the reopened admin, so the refresh after it returns targets that
        // admin's day.
        selectedDate = currentAdmin.date;
        // The last argument is fixed at false here, while openNewAppointment works it out from the
        // lock rules.
        NonPatientAdminInfoModel model = new NonPatientAdminInfoModel(currentAdmin.date, currentAdmin.empID, currentAdmin.adminUUID, categoryLists, false);
        openAdminInfo(model);
    }

    // Refreshes current schedule.
    private void refreshSchedule(String message, EncounterIdentifier patientIdentifier)
    {
        // A null or empty message skips the dialog, so the "" sent for request 602 refreshes
        // without a dialog.
        if (!TextUtils.isEmpty(message))
        {
            this.getHaikuApplication().getMessageDialogHelper().showMessageDialog(this.getActivity(), null, message);
        }

        // Offline mode purges only the selected day's schedule for the chosen identifier and
        // department. Online mode drops every cached schedule and then runs loadScheduleData.
        if (this.getHaikuApplication().isUsingOfflineResources())
        {
            ScheduleIdentifier identifier = new ScheduleIdentifier(DateUtil.startOfDay(selectedDate), selectedIdentifier, this.getEpicSettings().getDepartment().getID());
            ResourceClient<ScheduleEntity> scheduleClient = this.getHaikuApplication().getResourceClient(identifier);
            scheduleClient.purge();
        }
        else
        {
            this.purgeScheduleCache();
            // loadScheduleData starts a sync only when its offline conditions hold; otherwise this
            // step does nothing beyond the purge.
            loadScheduleData(patientIdentifier);
        }
    }

    /**
     * Does the same work as refreshSchedule(null, null); used when the row selector returns OK.
     */
    private void refreshAfterSelection()
    {
        if (this.getHaikuApplication().isUsingOfflineResources())
        {
            ScheduleIdentifier identifier = new ScheduleIdentifier(DateUtil.startOfDay(selectedDate), selectedIdentifier, this.getEpicSettings().getDepartment().getID());
            ResourceClient<ScheduleEntity> scheduleClient = this.getHaikuApplication().getResourceClient(identifier);
            scheduleClient.purge();
        }
        else
        {
            this.purgeScheduleCache();
            loadScheduleData(null);
        }
    }

    /**
     * Purges the day before, the day itself and the day after; with selectedDate at the start of
     * the 10th of a month, the 9th, 10th and 11th are purged. It is static, so it works only from
     * the values passed in.
     */
    private static void purgeScheduleRange(HaikuApplication hca, Date selectedDate, String selectedIdentifier, String departmentID)
    {
        List<Date> toPurge = new ArrayList<>();
        toPurge.add(DateUtil.addFieldLegacy(selectedDate, Calendar.DAY_OF_YEAR, -1));
        toPurge.add(selectedDate);
        toPurge.add(DateUtil.addFieldLegacy(selectedDate, Calendar.DAY_OF_YEAR, 1));

        for(Date date : toPurge) {
            ScheduleIdentifier identifier = new ScheduleIdentifier(date, selectedIdentifier, departmentID);
            ResourceClient<ScheduleEntity> scheduleClient = hca.getResourceClient(identifier);
            scheduleClient.purge();
        }
    }

    private void showScheduleList(){
        // isRover picks ScheduleFragment, otherwise ScheduleDayFragment; both get
        // ScheduleDayFragment's arguments and a tag built from that class name plus the
        // identifier, so each schedule identifier has its own tag.
        Class targetFragment = RoverCheck.isRover() ? ScheduleFragment.class : ScheduleDayFragment.class;
        this.showFragment(targetFragment, ScheduleDayFragment.newArguments(this.selectedDate, this.selectedIdentifier), ScheduleDayFragment.class.getName() + "_" + this.selectedIdentifier, true);
    }

    private void showActivityTypeDialog(){
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this.getContext());
        alertBuilder.setTitle(this.getString(ScheduleResIds.activityTypeDialogTitle));
        // The listeners index into this copy, so positions in the dialog match positions in this
        // list.
        final List<GenericCategoryEntity> activityTypes = new ArrayList<>(categoryLists.allowedActivityTypes);
        // An empty list shows a message instead of opening a dialog with nothing to pick.
        if (activityTypes.size() == 0){
            this.getHaikuApplication().getMessageDialogHelper().showMessageDialog(this.getActivity(), getString(ScheduleResIds.adminErrorTitle), getString(ScheduleResIds.noActivityTypesMessage));
            return;
        }

        String[] activityTypeTitles = new String[activityTypes.size()];
        for (int ndx=0; ndx < activityTypes.size(); ndx++){
            activityTypeTitles[ndx] = activityTypes.get(ndx).Title;
        }

        // -1 starts with nothing checked; checking any item enables Create.
        alertBuilder.setSingleChoiceItems(activityTypeTitles, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Button createButton = ((AlertDialog)dialog).getButton(DialogInterface.BUTTON_POSITIVE);
                createButton.setEnabled(true);
            }
        });
        alertBuilder.setPositiveButton(this.getString(ScheduleResIds.createButton), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The checked position maps back into activityTypes; a negative position means
                // nothing was chosen, and nothing happens.
                int selectedNdx = ((AlertDialog)dialog).getListView().getCheckedItemPosition();
                if (selectedNdx >= 0){
                    GenericCategoryEntity selectedType = activityTypes.get(selectedNdx);
                    createNonPatientAdmin(selectedType);
                }
            }
        });
        alertBuilder.setNegativeButton(this.getString(ScheduleResIds.cancelButton), null);
        AlertDialog alert = alertBuilder.create();
        alert.show();
        Button createButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        // Create is disabled right after show(), so it stays unavailable until the single-choice
        // listener enables it.
        createButton.setEnabled(false);
    }

    private void createNonPatientAdmin(GenericCategoryEntity selectedType){
        // Drops the request while an earlier save is still pending.
        if (adminInfoPending)
        {
            return;
        }

        if (!AdminInfoUtils.isAdminConfigured(this.getHaikuApplication()))
        {
            this.getHaikuApplication().getMessageDialogHelper().showMessageDialog(this.getActivity(), this.getString(ScheduleResIds.adminErrorTitle), getString(ScheduleResIds.adminConfigurationError));
            return;
        }

        // Each creation gets a new random UUID, the selected date and the current user ID, so a
        // repeated create never reuses an identifier.
        NonPatientAdminIdentifier.NonPatientAdminIdentifierBuilder identBuilder = new NonPatientAdminIdentifier.NonPatientAdminIdentifierBuilder();
        identBuilder.setDate(selectedDate);
        identBuilder.setAdminUUID((UUID.randomUUID()).toString());
        identBuilder.setEmpId(this.getHaikuApplication().getEpicContext().getUserID());

        NonPatientAdminIdentifier identifier = identBuilder.build();
        NonPatientAdminInfoEntity data = buildAdminEntity(identifier, selectedType);

        // Set before the put so repeated taps are dropped until a callback or onPause clears it.
        adminInfoPending = true;
        if (this.isVisible())
        {
            // The loading indicator is shown only when the fragment is visible.
            LoadingIndicator.show(this);
        }
        // The delegate is set before put so the result of this save reaches updated.
        adminInfoClient = this.getHaikuApplication().getResourceClient(identifier);
        adminInfoClient.setDelegate(this);
        adminInfoClient.put(data);
    }

    private void loadScheduleData(EncounterIdentifier patientIdentifier) {

        // A sync starts only when an offline store exists, the day's default schedule is in the
        // department according to SyncStatusUtils, and the offline-mode security point is enabled.
        ScheduleIdentifier scheduleIdentifier = ScheduleIdentifier.defaultScheduleForDate(DateUtil.startOfDay(selectedDate), this.getEpicSettings().getDepartment().getID());
        if( this.getHaikuApplication().getOfflineStore() != null && SyncStatusUtils.isScheduleInDepartment(scheduleIdentifier)
                && HaikuSecurityUtils.isEnabled(this.getEpicSettings(), HaikuSecurityPoint.OfflineMode)){
            // No patient, or a patient without an encounter when content is cached, syncs the
            // whole schedule. A patient with an encounter syncs just that encounter when
            // SyncStatusUtils says its resources should download. A patient without an encounter
            // and without cached content starts nothing.
            if (patientIdentifier==null || (patientIdentifier.EncounterDAT==null && SyncStatusUtils.hasCachedContent(scheduleIdentifier))){
                this.getHaikuApplication().getSyncManager().startScheduleSyncAll(scheduleIdentifier,this.getEpicConnection(),this.getEpicSettings(), false, this.getContext());
            }
            else if (patientIdentifier.EncounterDAT!=null && SyncStatusUtils.shouldDownloadResources(scheduleIdentifier, patientIdentifier, this.getHaikuApplication())){
                this.getHaikuApplication().getSyncManager().startScheduleSyncForEncounter(scheduleIdentifier,this.getEpicConnection(),this.getEpicSettings(), patientIdentifier,this.getContext());
            }
        }
    }

    /** Use Cases **/
    // Tells the user whether any filters are on.
    @Override
    public void setFiltersOn(Boolean areAnyFiltersOn){

        // The date format is cast to SimpleDateFormat to read its pattern, which is put into the
        // filter message.
        String dateFormatString = ((java.text.SimpleDateFormat) android.text.format.DateFormat.getDateFormat(this.getContext())).toPattern();
        String message;
        if (areAnyFiltersOn){
            message = this.getResources().getString(ScheduleResIds.filtersOnMessage, dateFormatString);
        } else {
            message = this.getResources().getString(ScheduleResIds.filtersOffMessage, dateFormatString);
        }
        Toast.makeText(this.getContext(), message, Toast.LENGTH_LONG).show();
    }

    // Appointment Creation: allows the user to create a calendar appointment.
    @Override
    public void openAddAppointment(Date date){
        // Creating an appointment also needs admin configuration; otherwise an error dialog is
        // shown and nothing opens.
        if (AdminInfoUtils.isAdminConfigured(this.getHaikuApplication())) {
            selectedDate = date;
            AppointmentEditModel appointment = new AppointmentEditModel();
            // Start and end are both set to the next available slot for the date, so the edit
            // screen starts with a zero-length appointment.
            Date appointmentTime = AppointmentTimeUtils.getNextAvailableSlot(date);
            appointment.setStartDate(appointmentTime);
            appointment.setEndDate(appointmentTime);

            startEditScheduleActivity(appointment, AppointmentType.CreateAppointment);
        } else {
            this.getHaikuApplication().getMessageDialogHelper().showMessageDialog(this.getActivity(), getString(ScheduleResIds.appointmentErrorTitle), getString(ScheduleResIds.appointmentConfigurationError));
        }
    }

    // Starts Edit Activity with Appointment Action based on the appointment type
    public void startEditScheduleActivity(AppointmentEditModel appt, AppointmentType apptType){
        // Edit and cancel-only share request 502 so their results are handled alike; create uses
        // 501.
        switch(apptType){
            case EditAppointment:
                Intent openPatientFromEditApptIntent = EditScheduleActivity.createIntent(this.getActivity(), appt, AppointmentType.EditAppointment);
                this.startActivityForResult(openPatientFromEditApptIntent, 502);
                break;
            case CreateAppointment:
                Intent createAppointmentIntent = EditScheduleActivity.createIntent(this.getActivity(), appt, AppointmentType.CreateAppointment);
                this.startActivityForResult(createAppointmentIntent, 501);
                break;
            case CancelAppointmentOnly:
                Intent cancelAppointmentIntent = EditScheduleActivity.createIntent(this.getActivity(), appt, AppointmentType.CancelAppointmentOnly);
                this.startActivityForResult(cancelAppointmentIntent, 502);
                break;
        }
    }

    // Row Selector: allows the user to drill into individual patient rows and look at the encounter in greater detail.
    public void openRowSelector(ScheduleProperties schedule) {
        // The row selector opens the selected day's schedule, or today's when no day is selected.
        // Department stays null when settings or department are missing.
        Date currentDate = selectedDate != null ? DateUtil.startOfDay(selectedDate) : DateUtil.today(); String departmentID = null;
        if (getEpicSettings() != null && getEpicSettings().getDepartment() != null)
        {
            departmentID = getEpicSettings().getDepartment().getID();
        }
        ScheduleIdentifier scheduleIdentifier = new ScheduleIdentifier(currentDate, selectedIdentifier, departmentID);
        // Request code 700 makes onActivityResult run refreshAfterSelection on OK.
        Intent rowSelectorActivityIntent = RowSelectorActivity.newIntentForSchedule(this.getActivity(), scheduleIdentifier, schedule.ScheduleTitle);
        this.startActivityForResult(rowSelectorActivityIntent, 700);
    }

    // Schedule Selection: allows the user to pick other schedules.
    @Override
    public void openSelector(Date date, ScheduleProperties currentSchedule) {
        // The date is kept so that refreshes after the selection result target it.
        selectedDate = date;
        openScheduleSelection(currentSchedule);
    }

    public void openScheduleSelection(ScheduleProperties currentSchedule){
        // The previous selection state goes to the selection screen, which sends back an updated
        // one under request 100.
        Intent scheduleSelectionActivityIntent = ScheduleSelectionActivity.createIntent(this.getActivity(), currentSchedule, scheduleListState);
        this.startActivityForResult(scheduleSelectionActivityIntent, 100);
    }

    // Non-Patient Admin Creation: allows the user to create and edit non-patient activities that happen during the work day, from driving to administrative work.
    @Override
    public void openNonPatientAdmin(Date date){
        // A true result means validateAdminDate has already shown a blocking dialog.
        if (validateAdminDate(date)){
            return;
        }

        // createNonPatientAdmin builds the admin identifier from selectedDate, so it must be set
        // before the dialog opens.
        this.selectedDate = date;
        showActivityTypeDialog();
    }

    // Opens the admin info screen for the selected non-patient admin row.
    @Override
    public void openNewAppointment(Date date, String EmpID, String AdminUUID){
        boolean newEntity = false;
        // selectedDate is truncated to the start of the day, while the model receives the original
        // date.
        selectedDate = DateUtil.startOfDay(date);
        // The flag becomes true only when closed admins can't be edited, the date is past the lock
        // window, and this admin is not the one the manager has pending.
        if (!mayEditClosedAdmin
            && RelativeDates.isOlderThanDays(date, numDaysBeforeLocking)
            && !adminInfoManager.isPendingAdmin(AdminUUID))
        {
            newEntity = true;
        }
        NonPatientAdminInfoModel model = new NonPatientAdminInfoModel(date, EmpID, AdminUUID, categoryLists, newEntity);
        openAdminInfo(model);
    }

    // When the resource completes updating, clean up Loading Indicator, and reload schedule.
    @Override
    public void updated (NonPatientAdminInfoEntity resource, ResourceStatus status)
    {
        // Null resources and busy updates are ignored; the work happens only on the final result.
        if (resource == null || status.isBusy())
        {
            return;
        }

        // Detaching first stops any further updates for this save from arriving here.
        adminInfoClient.setDelegate(null);
        LoadingIndicator.hide(this);

        if (showAdminEntityErrors(resource)) 
        {
            // exit because an error occurred while saving the NonPatientAdminInfoEntity
            return;
        }

        // Only record the admin as pending when the settings require additional fields
        int requiredAdminFieldCount = getRequiredAdminFieldCount();
        if (requiredAdminFieldCount > 0)
        {
            // The manager is fetched again for the current user, then records the new admin with
            // its required field count and activity type title.
            adminInfoManager = PendingNonPatientAdminManager.getInstance(this.getEpicSettings().getUserID(), this.getHaikuApplication());
            adminInfoManager.setTrackedAdmin(
                    resource.nonPatientAdminIdentifier,
                    requiredAdminFieldCount,
                    resource.nonPatientAdminEntity.activityType.Title,
                    this.getEpicSettings().getUserID()
            );
        }

        // Refreshes the schedule and then opens the info screen for the new admin;
        // openNewAppointment's isPendingAdmin check sees the tracking set just above.
        refreshSchedule(null, null);
        NonPatientAdminIdentifier nonPatientAdminIdentifier = resource.nonPatientAdminIdentifier;
        openNewAppointment(nonPatientAdminIdentifier.date, nonPatientAdminIdentifier.empID, nonPatientAdminIdentifier.adminUUID);
        // Cleared last on success; on the error path showAdminEntityErrors has already cleared it.
        adminInfoPending =false;
    }

    // Opens the row selector for the schedule being viewed
    @Override
    public void openScheduleInfo(Date date, ScheduleProperties properties){
        selectedDate = date;
        openRowSelector(properties);
    }

    /** Override **/
    // After an action in another activity is completed, decide which refreshing action
    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent data) {
        // Request codes map to the screens that started them: 100 selection, 501 create, 502 edit
        // or cancel, 602 admin info, 700 row selector; any other code is ignored.
        super.onActivityResult(requestCode, responseCode, data);

        switch (requestCode) {
            case 100:
                if (responseCode == Activity.RESULT_OK) {
                    // OK adopts the chosen schedule and forces a purge on the next resume. A
                    // cancel that still returns data can update the state and the force flag.
                    selectedIdentifier = data.getStringExtra("SelectedIdentifier");
                    scheduleListState = (ScheduleSelection) data.getSerializableExtra("ScheduleListCurrentState");
                    forceScheduleRefresh = true;
                } else if (responseCode == Activity.RESULT_CANCELED && data!=null) {
                    scheduleListState = (ScheduleSelection) data.getSerializableExtra("ScheduleListCurrentState");
                    forceScheduleRefresh = data.getBooleanExtra("ForceScheduleRefresh", false);
                }
                break;
            case 501:
                if (responseCode == Activity.RESULT_OK) {
                    handleEditAppointmentResult(data, true);
                }
                break;
            case 502:
                if (responseCode == Activity.RESULT_OK) {
                    handleEditAppointmentResult(data, false);
                }
                break;
            case 602:
                if (responseCode == Activity.RESULT_OK) {
                    refreshSchedule("", null);
                }
                break;
            case 700:
                if (responseCode == Activity.RESULT_OK) {
                    refreshAfterSelection();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the values written by onSaveInstanceState under the same keys; on a first
        // creation every field keeps its default.
        if (savedInstanceState != null) {
            selectedDate = (Date)savedInstanceState.getSerializable(SELECTED_DATE);
            selectedIdentifier = savedInstanceState.getString(SELECTED_IDENTIFIER);
            scheduleListState = (ScheduleSelection) savedInstanceState.getSerializable(SCHEDULE_LIST_CURRENT_STATE);
            categoryLists = (CategoryListsEntity) savedInstanceState.getSerializable(CATEGORY_LISTS);
            forceScheduleRefresh = savedInstanceState.getBoolean(FORCE_SCHEDULE_REFRESH, false);
        }

        // Title and subtitle are cleared when the fragment is created.
        setTitle("");
        setSubtitle("");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses any dialog the helper is showing when the fragment is destroyed.
        this.getHaikuApplication().getMessageDialogHelper().dismissDialog();
    }

    // Stops loading indicator if the user navigates to a different activity before selecting an appointment.
    @Override
    public void onPause() {
        super.onPause();
        // A pending save is abandoned: its result no longer reaches updated, the indicator is
        // hidden, and creation is allowed again.
        if (adminInfoClient != null)
        {
            adminInfoClient.setDelegate(null);
            LoadingIndicator.hide(this);
            adminInfoPending = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // After the selection screen sets the flag, three days around the selected day are purged
        // before the list is shown, and the flag is then cleared so this happens only once.
        if (forceScheduleRefresh) {
            purgeScheduleRange(this.getHaikuApplication(), DateUtil.startOfDay(this.selectedDate), this.selectedIdentifier, this.getEpicSettings().getDepartment().getID());
            forceScheduleRefresh = false;
        }
        showScheduleList();
        // Runs on every resume, so adminInfoManager and the lock settings are set before any
        // callback that checks them.
        loadAdminSettings();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // If state needs to be saved during activity destruction, save that here.
        outState.putSerializable(SELECTED_DATE, this.selectedDate);
        outState.putString(SELECTED_IDENTIFIER, this.selectedIdentifier);
        outState.putSerializable(SCHEDULE_LIST_CURRENT_STATE, this.scheduleListState);
        outState.putSerializable(CATEGORY_LISTS, this.categoryLists);
        outState.putSerializable(FORCE_SCHEDULE_REFRESH, this.forceScheduleRefresh);
    }

    /** Error Handling **/
    @Override
    public void resourceErrorUpdate(Identifier id, ResourceError error) {
        // Does the same cleanup as updated, then shows a toast rather than a dialog.
        adminInfoClient.setDelegate(null);
        LoadingIndicator.hide(this);
        adminInfoPending =false;
        Toast.makeText(this.getContext(), this.getString(ScheduleResIds.adminSaveFailedMessage), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCategoriesLoaded(CategoryListsEntity categories){
        // A null result keeps the previous lists, so a failed load does not clear the activity
        // types.
        if (categories!= null){
            categoryLists = categories;
        }
    }

    // open appointment when patient name selected.
    @Override
    public void openEditAppointment(Date date, String patientID, String EncounterDAT, ScheduleAppointment.EditAppointmentSecurityContext editSecurityContext)
    {
        selectedDate = date;
        AppointmentEditModel appointment = new AppointmentEditModel();
        appointment.setEncounterDat(EncounterDAT);
        appointment.setPatientID(patientID);

        // Security contexts other than Cancel and EditAndCancel start no screen.
        if(editSecurityContext == ScheduleAppointment.EditAppointmentSecurityContext.Cancel)
        {
            startEditScheduleActivity(appointment, AppointmentType.CancelAppointmentOnly);
        }
        else if(editSecurityContext == ScheduleAppointment.EditAppointmentSecurityContext.EditAndCancel)
        {
            startEditScheduleActivity(appointment, AppointmentType.EditAppointment);
        }
    }
}
