/*
 * A non-patient admin entry is loaded and saved through a resource client keyed by the entry's
 * identifier. onCreateView reads the model argument, builds the identifier, obtains the client and
 * fills the settings. Results arrive only while the page is resumed, because the fragment is the
 * client's delegate only between onResume and onPause. updated stores the entity and its
 * sharedFields and rebinds the views. The time, dirty-field and save overrides all write into that
 * stored entity, so they depend on updated having run first. A save sends the whole entry with
 * put, and its outcome comes back through updated, which also clears saveInProgress.
 */
package com.brivitra.clinical.admininfo;

import com.brivitra.haiku.android.R;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.brivitra.clinical.admininfo.view.NonPatientAdminHolder;
import com.brivitra.haiku.android.infrastructure.activities.MessageDialogHelper;
import com.brivitra.haiku.android.infrastructure.fragments.LoadingIndicator;
import com.brivitra.haiku.resources.admininfo.NonPatientAdminInfoEntity;
import com.brivitra.haiku.resources.admininfo.SettingsEntity;
import com.brivitra.haiku.resources.schedule.NonPatientAdminIdentifier;
import com.brivitra.location.LocationService;
import com.brivitra.switchboard.resources.ResourceClient;
import com.brivitra.switchboard.resources.ResourceClientDelegate;
import com.brivitra.switchboard.resources.ResourceStatus;

import java.util.Date;

import static android.text.TextUtils.isEmpty;

/**
 * The admin page of a schedule's non-patient entry (AdminInfoFragment's child for a
 * NonPatientAdminInfoModel): the activity's driving and activity times and its mileage, shown through
 * NonPatientAdminHolder, loaded and saved under the entry's NonPatientAdminIdentifier. Activity times
 * sit in the shared fields' visit slots, as NonPatientAdminResponseMapper reads them.
 */
public class NonPatientAdminDetailFragment extends AdminInfoBaseFragment implements ResourceClientDelegate<NonPatientAdminInfoEntity> {
    /**
     * Taken from the fragment arguments; its read-only flag is later combined with the server's
     * flag in updated.
     */
    private NonPatientAdminInfoModel model;
    /**
     * Also set as encounterKey, used as the key for the resource client, and copied into the
     * location intent's extras.
     */
    private NonPatientAdminIdentifier identifier;
    private ResourceClient<NonPatientAdminInfoEntity> adminInfoClient;
    /**
     * Stays null until the first usable update. While it is null, hasNoVisit returns true and the
     * title falls back to the generic header.
     */
    private NonPatientAdminInfoEntity adminInfo;
    private NonPatientAdminHolder adminView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(AdminLayouts.adminInfo, container, false);
        // The arguments must carry the model under this exact key, because the identifier built on
        // the next line reads its date, UUID and employee ID.
        model = (NonPatientAdminInfoModel) getArguments().getSerializable("NonPatientAdminInfoModel");
        identifier = new NonPatientAdminIdentifier(model.getAdminDate(), model.getAdminUuid(), model.getEmpId(), false);
        encounterKey = identifier;
        adminInfoClient = getHaikuApplication().getResourceClient(identifier);

        // The non-patient settings, by the names the schedule reads them under.
        settings = new SettingsEntity();
        // Each setting is read once, when the view is created. isFieldRequired and the mileage
        // binding use these stored flags, not fresh reads.
        settings.activityDrivingTimesRequired = AdminInfoUtils.isSettingEnabled("NonPatientSettings_DrivingTimesRequired", getEpicSettings());
        settings.activityTimesRequired = AdminInfoUtils.isSettingEnabled("NonPatientSettings_ActivityTimesRequired", getEpicSettings());
        settings.activityMileageRequired = AdminInfoUtils.isSettingEnabled("NonPatientSettings_MileageRequired", getEpicSettings());

        // Read once here, so the 24-hour choice holds for as long as this view exists.
        use24Hour = DateFormat.is24HourFormat(getContext());
        adminView = new NonPatientAdminHolder(rootView, getContext(), getHaikuApplication().getLocaleFormatting());
        messageDialogHelper = new MessageDialogHelper();

        // adminInfo is still null at this point, so this sets the generic header; updated sets the
        // title again once the entity's activity type is known.
        setTitle(getTitleText());
        setSubtitle(PendingNonPatientAdminManager.formatDate(model.getAdminDate()));
        // The progress bar stays up until updated reaches showContent.
        showProgressBar();
        setContentView(rootView);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Updates are delivered only while resumed; onPause removes the delegate, so no update
        // reaches a paused page.
        adminInfoClient.setDelegate(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        adminInfoClient.setDelegate(null);
    }

    @Override
    public void updated(NonPatientAdminInfoEntity data, ResourceStatus status) {
        // Null data and busy statuses are ignored entirely, leaving any loading indicator and
        // saveInProgress as they were.
        if (data == null || status.isBusy()) {
            return;
        }
        LoadingIndicator.hide(this);
        // Any completed update, whether it succeeded or not, frees performSave to run again.
        saveInProgress = false;
        // A refused save keeps the page's entry and shows the server's message.
        if (!isEmpty(data.errorMessage)) {
            messageDialogHelper.showToast(requireActivity(), data.errorMessage);
            // The message is cleared on the entity, so if the same object is delivered again the
            // toast does not repeat.
            data.errorMessage = null;
            // When an entry is already shown, the refused data is dropped. On a first load that
            // returns an error, the data is still bound so the page is not left empty.
            if (adminInfo != null) {
                return;
            }
        }

        adminInfo = data;
        sharedFields = data.nonPatientAdminEntity.sharedFields;
        // Either source can make the page read-only. A null server flag counts as not read-only
        // because only Boolean.TRUE matches.
        readOnly = model.isReadOnly() || Boolean.TRUE.equals(data.readOnly);
        editable = !readOnly;
        setTitle(getTitleText());

        adminView.setFlags(use24Hour, useMetric, editable);
        adminView.bindEntity(data.nonPatientAdminEntity, settings, true, false);
        bindViews(rootView);
        showContent();
    }

    @Override
    protected boolean applyTime(int type, Date time, boolean store) {
        // The new time is stored as a seconds-of-day string, the same form as the four shared time
        // fields.
        String timeStr = AdminInfoUtils.toSecondsOfDay(time);
        // The times are copied in the order visit start, visit end, driving start, driving end, so
        // the proposed value can be checked before anything changes. For example, DRIVING_START
        // maps to slot 2, and any type not matched earlier falls to slot 3 (driving end).
        String[] times = {sharedFields.visitStartTime, sharedFields.visitEndTime, sharedFields.drivingStartTime, sharedFields.drivingEndTime};
        int slot = type == VISIT_START ? 0 : type == VISIT_END ? 1 : type == DRIVING_START ? 2 : 3;
        String previous = times[slot];
        times[slot] = timeStr;
        // Validation runs only when store is true. With store false the time is written and saved
        // without validateTimes. A failed check returns before sharedFields is touched.
        if (store && !validateTimes(type, AdminInfoUtils.parseLongOrNull(times[0]), AdminInfoUtils.parseLongOrNull(times[1]),
                AdminInfoUtils.parseLongOrNull(times[2]), AdminInfoUtils.parseLongOrNull(times[3]), timeStr, previous, true)) {
            return false;
        }

        // All four fields are written back, and only the edited slot differs from what was there
        // before.
        sharedFields.visitStartTime = times[0];
        sharedFields.visitEndTime = times[1];
        sharedFields.drivingStartTime = times[2];
        sharedFields.drivingEndTime = times[3];
        // The dirty key follows the same mapping as the slot, so a type not matched earlier marks
        // DRIVEENDKEY.
        applyDirtyField(type == VISIT_START ? "VISITSTARTKEY" : type == VISIT_END ? "VISITENDKEY" : type == DRIVING_START ? "DRIVESTARTKEY" : "DRIVEENDKEY", true);
        // A false return can happen even though sharedFields already holds the new time, since
        // performSave may refuse.
        return performSave();
    }

    @Override
    protected void applyDirtyField(String key, boolean value) {
        // Writes into the loaded entity, so this must not be called before the first update has
        // set adminInfo.
        adminInfo.dirtyFieldsEntity.set(key, value);
    }

    @Override
    protected boolean performSave() {
        // Refuses an invalid entry or a second save while one is still in flight; the flag is
        // cleared only by the next completed update.
        if (!validateEntry(true) || saveInProgress) {
            return false;
        }
        saveInProgress = true;
        // The indicator is shown only while visible, but updated hides it in every case.
        if (isVisible()) {
            LoadingIndicator.show(this);
        }
        // The client is purged and then given the whole entry. The server's answer, including any
        // refusal message, comes back through updated.
        adminInfoClient.purge();
        entryEdited = true;
        adminInfoClient.put(adminInfo);
        return true;
    }

    @Override
    protected void showPromptDialog(int type, String time) {
        AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
        dialog.setMessage(getString(R.string.time_prompt_message));
        setPositiveLabel(dialog, getString(R.string.save));
        addNegativeActions(dialog, type, time);
        dialog.show();
    }

    @Override
    protected void showWarningDialog(int type, String time, String failure) {
        AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
        // The range shows the proposed time in place of the end being edited, with the other end
        // taken from sharedFields. Driving types pass 1 and visit types pass 2. For example,
        // DRIVING_END with time t gives formatTimeRange(drivingStartTime, t, 1), and any type not
        // matched earlier takes the visit-end form.
        dialog.setMessage(type == DRIVING_START ? formatTimeRange(time, sharedFields.drivingEndTime, 1)
                : type == DRIVING_END ? formatTimeRange(sharedFields.drivingStartTime, time, 1)
                : type == VISIT_START ? formatTimeRange(time, sharedFields.visitEndTime, 2)
                : formatTimeRange(sharedFields.visitStartTime, time, 2));
        addEditActions(dialog, type, time);
        // Here the negative actions receive the failure text, while showPromptDialog passes the
        // time.
        addNegativeActions(dialog, type, failure);
        dialog.show();
    }

    @Override
    protected boolean isFieldRequired(int type, boolean userEntered) {
        // userEntered has no effect here. Whether a field is required depends only on the three
        // non-patient settings, and any other type is not required.
        return (type == MILEAGE && settings.activityMileageRequired)
                || ((type == VISIT_START || type == VISIT_END) && settings.activityTimesRequired)
                || ((type == DRIVING_START || type == DRIVING_END) && settings.activityDrivingTimesRequired);
    }

    @Override
    protected boolean hasNoVisit() {
        return adminInfo == null;
    }

    @Override
    protected void clearError() {
        showContent();
    }

    @Override
    protected void confirmLeave(Runnable confirm, Runnable deny) {
        // Leaving is always confirmed straight away; deny is never run.
        confirm.run();
    }

    @Override
    protected Intent createLocationIntent() {
        // The extras come from the identifier, so the location service gets the same date, UUID
        // and employee ID that key the resource client.
        Intent intent = new Intent(getContext(), LocationService.class);
        intent.putExtra("isEncounter", false);
        intent.putExtra("adminUUID", identifier.adminUUID);
        intent.putExtra("adminDate", identifier.date);
        intent.putExtra("adminEmpID", identifier.empID);
        intent.putExtra("activityTypeTitle", getTitleText());
        intent.putExtra("loginId", getEpicSettings().getLoginID());
        intent.putExtra("loginName", getEpicSettings().getUserName());
        intent.putExtra("canSaveCoordinates", canSaveCoordinates);
        return intent;
    }

    @Override
    protected void updateLocationTracker() {
        // The page shows no tracking state of its own.
    }

    @Override
    protected void showMileageSection() {
        editable = true;
        // Reads sharedFields, so it needs a loaded entry. The mileage-required setting decides
        // whether the section is marked required.
        adminView.bindMileage(sharedFields, settings.activityMileageRequired, true, false);
    }

    @Override
    protected void processPendingUrl() {
        // A non-patient entry is opened with no URL.
    }

    @Override
    protected String getTitleText() {
        // Falls back to the generic header when there is no entry, no activity type, or an empty
        // type title.
        boolean typed = adminInfo != null && adminInfo.nonPatientAdminEntity.activityType != null
                && !isEmpty(adminInfo.nonPatientAdminEntity.activityType.Title);
        return typed ? adminInfo.nonPatientAdminEntity.activityType.Title : getString(StringRes.nonPatientHeader);
    }

    @Override
    protected int getRequestCode() {
        return 255;
    }

    @Override
    protected Fragment getHostFragment() {
        return this;
    }

    /**
     * The start message and the visit start title resolve to the same string, as do the end
     * message and the visit end title.
     */
    @Override
    protected String getStartMessage() {
        return getString(R.string.visit_start_title);
    }

    @Override
    protected String getEndMessage() {
        return getString(R.string.visit_end_title);
    }

    @Override
    protected String getVisitStartTitle() {
        return getString(R.string.visit_start_title);
    }

    @Override
    protected String getVisitEndTitle() {
        return getString(R.string.visit_end_title);
    }

    @Override
    protected String getTimesMessage() {
        return getString(R.string.times_message);
    }

    @Override
    protected String getMileageMessage() {
        return getString(R.string.mileage_message);
    }

    @Override
    protected String getFormattedMessage(String oldTime, String newTime, String title) {
        // The old time, the new time and the title fill the format string's three arguments in
        // that order.
        return String.format(getString(R.string.formatted_change_message), oldTime, newTime, title);
    }
}
