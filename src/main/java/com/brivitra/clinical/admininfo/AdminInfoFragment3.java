/*
 * Shows and edits the visit administration record of one patient encounter: driving and visit
 * start and end times, mileage, type of service, and the stored address and phone. Records arrive
 * through the resource client's updated callback, which snapshots them, keeps a working copy of
 * the visit entity and binds it to the view holder. Each edit (a time from applyTime, a type from
 * selectTypeOfService) goes through performSave and saveEntry, which validate the entry and put it
 * back through the same client. The next update then rebinds the view, or rolls back to the
 * snapshot if it carries an error message. NFC scans held by the host activity's scan recorder are
 * replayed by applyPendingSelections, which turns each scan into a visit time through
 * validateTimeEntry.
 */
package com.brivitra.clinical.admininfo;

import com.brivitra.haiku.android.R;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brivitra.clinical.components.activities.RoverPatientActivity;
import com.brivitra.clinical.model.IRoverContext;
import com.brivitra.haiku.android.clinicalreview.PatientContext;
import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.haiku.android.infrastructure.activities.MessageDialogHelper;
import com.brivitra.haiku.android.infrastructure.fragments.LoadingIndicator;
import com.brivitra.haiku.android.infrastructure.fragments.MessageDialogFragment;
import com.brivitra.haiku.android.util.IntentFactory;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.communication.model.HaikuSecurityPoint;
import com.brivitra.haiku.resources.admininfo.AddressEntity;
import com.brivitra.haiku.resources.admininfo.AdminInfoEntity;
import com.brivitra.haiku.resources.admininfo.AdminInfoIdentifier;
import com.brivitra.haiku.resources.admininfo.AdminInfoSharedEntity;
import com.brivitra.haiku.resources.admininfo.PhoneEntity;
import com.brivitra.haiku.resources.admininfo.VisitAdminEntity;
import com.brivitra.haiku.resources.audit.AuditEventType;
import com.brivitra.haiku.resources.common.entity.GenericCategoryEntity;
import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.clinical.admininfo.view.VisitAdminHolder;
import com.brivitra.location.LocationService;
import com.brivitra.model.CategoryValue;
import com.brivitra.switchboard.resources.ResourceClient;
import com.brivitra.switchboard.resources.ResourceClientDelegate;
import com.brivitra.switchboard.resources.ResourceStatus;
import com.brivitra.util.Accessibility;

import app.nfc.NfcCallback;
import app.nfc.NfcScanRecorder;
import app.nfc.NfcTagLinkActivity;
import app.nfc.NfcTagWriter;
import app.nfc.NfcUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static android.text.TextUtils.isEmpty;

/**
 * updated receives both loads and save results from the resource client, so every successful save
 * comes back through it and rebinds the screen.
 */
public class AdminInfoFragment3 extends AdminInfoBaseFragment implements ResourceClientDelegate<AdminInfoEntity>, NfcCallback,
        AdminInfoDialogs.AdminInfoDialogCallbacks {
    /**
     * Created in onCreateView for this patient and encounter. Its delegate is set in onResume and
     * cleared in onPause, so updates reach the fragment only while it is resumed.
     */
    private ResourceClient<AdminInfoEntity> adminInfoClient;
    /**
     * The entity object last delivered by updated, used as is rather than copied. saveEntry writes
     * typeOfService and a copy of visitAdmin into it just before the put.
     */
    private AdminInfoEntity adminInfo;
    /**
     * Copy taken on each accepted update. revertToOriginal rebuilds adminInfo and visitAdmin from
     * it when a returned entity carries an error.
     */
    private AdminInfoEntity originalAdminInfo;
    /**
     * Working copy that applyTime edits. It stays null until the first accepted update, which
     * hasNoVisit reports to the base class.
     */
    private VisitAdminEntity visitAdmin;
    private VisitAdminHolder adminView;
    private AddressEntity address;
    private PhoneEntity phone;
    /**
     * NFC tag writer owned by the host activity. onResume fetches it, and validateTimeEntry
     * fetches it again when a scan replay runs before it is set.
     */
    private NfcTagWriter patientSummaryHost;
    private String patientId;
    private String patientName;
    /**
     * Picker choices converted from the entity list. showTypeOfServicePicker may append the
     * current type so that it can be shown as checked.
     */
    private ArrayList<CategoryValue> allowedTypes;
    private GenericCategoryEntity typeOfService;
    private String encounterDate;
    private EncounterIdentifier encounterIdentifier;
    private GenericCategoryEntity erroneousTypeOfService;
    /**
     * Fixed in onCreateView from the AssignNfcTags security point. It is true only when that point
     * is Enabled.
     */
    private boolean nfcSupported;
    /**
     * Recomputed by updateLocationPrompt from the device's NFC switch. It also decides whether the
     * link-tag menu item is shown.
     */
    private boolean nfcAvailable;

    /**
     * Compares only Value, so titles and abbreviations are ignored. Example: a selected Value "A"
     * against an erroneous Value "A" gives true, while an empty Value on either side gives false.
     */
    private boolean isErroneousType(GenericCategoryEntity type) {
        return type != null && erroneousTypeOfService != null && !isEmpty(type.Value)
                && !isEmpty(erroneousTypeOfService.Value) && type.Value.equals(erroneousTypeOfService.Value);
    }

    /**
     * The first call always builds the list. Later calls keep the existing list, including any
     * type the picker appended, unless the "NewLctID" preference is non-empty. In that case the
     * key is removed and the list is rebuilt, so one rebuild happens per time the preference is
     * set.
     */
    private void setAllowedTypes(List<GenericCategoryEntity> allowedTypes) {

        if (this.allowedTypes != null) {
            SharedPreferences sharedPreferences = getContext().getSharedPreferences("AdminInfoPreferences", Context.MODE_PRIVATE);
            if (sharedPreferences.getString("NewLctID", "").isEmpty()) {
                return;
            }
            sharedPreferences.edit().remove("NewLctID").apply();
        }

        // A new list replaces the old one, which drops any current type the picker added earlier.
        this.allowedTypes = new ArrayList<CategoryValue>();

        for (GenericCategoryEntity type : allowedTypes) {
            CategoryValue categoryValue = new CategoryValue();
            categoryValue.setTitle(type.Title);
            categoryValue.setValue(type.Value);
            categoryValue.setAbbreviation(type.Abbreviation);

            this.allowedTypes.add(categoryValue);
        }
    }

    private boolean timeLogViewed;

    /**
     * Logs at most once per fragment instance, and only after onCreateView has filled patientId
     * and encounterDate. updated calls it on every accepted update, but the flag stops repeats.
     */
    private void logTimeLogView() {
        if (!timeLogViewed && !isEmpty(patientId) && !isEmpty(encounterDate)) {
            getHaikuApplication().logAuditEvent(AuditEventType.TimeLogView, patientId, encounterDate, null);
            timeLogViewed = true;
        }
    }

    private boolean timeLogEdited;

    /**
     * entryEdited is set by saveEntry when a put is sent, so the edit event is logged on pause
     * only after at least one save went out, and once per instance.
     */
    private void logTimeLogEdit() {
        if (!timeLogEdited && !isEmpty(patientId) && !isEmpty(encounterDate) && entryEdited) {
            getHaikuApplication().logAuditEvent(AuditEventType.TimeLogEdit, patientId, encounterDate, null);
            timeLogEdited = true;
        }
    }

    /**
     * Built once by createLocationIntent and returned unchanged afterwards, so its extras reflect
     * the patient and settings seen on the first call.
     */
    private Intent locationIntent;

    /**
     * Read from the "URL" argument in onCreateView. processPendingUrl uses it once, then clears
     * both the field and the argument.
     */
    private String pendingUrl;

    @Override
    protected boolean hasNoVisit() {
        return visitAdmin == null;
    }

    /**
     * Shows the action row only when a tag writer exists and either NFC tags may be assigned or
     * tags already exist. With NFC switched off the row shows the disabled text and cannot be
     * used. Otherwise the text is chosen in order: existing tags give the edit text, assignable
     * NFC on an editable entry gives the add text, and anything else keeps the default text.
     * Read-only disables the action but keeps that text.
     */
    private void updateLocationPrompt() {
        int visibility = View.GONE;
        if (patientSummaryHost != null) {
            if (nfcSupported || patientSummaryHost.hasTags()) {
                visibility = View.VISIBLE;
                adminView.setActionVisibility(visibility);

                nfcAvailable = NfcUtils.isNfcEnabled(getContext());
                if (!nfcAvailable) {
                    adminView.setActionText(getString(R.string.admin_nfc_disabled_action));
                    adminView.setActionDisabled();
                }
                else {
                    adminView.setActionEnabled();
                    String actionText = getString(R.string.admin_time_from_location_1);
                    if (patientSummaryHost.hasTags()) {
                        actionText = getString(R.string.admin_edit_location_prompts_action);
                    } else if (nfcSupported && !readOnly) {
                        actionText = getString(R.string.admin_add_location_prompt_action);
                    }

                    adminView.setActionText(actionText);
                    if (readOnly) adminView.setActionDisabled();
                }

                return;
            }
        }

        // Reached when there is no writer, or when NFC is unsupported and no tags exist, so the
        // row is hidden.
        visibility = View.GONE;
        adminView.setActionVisibility(visibility);
    }

    /**
     * The current type is wrapped as a CategoryValue and appended if the list lacks it, so the
     * dialog can check it. contains and indexOf depend on CategoryValue equality. When no type is
     * set, the blank value matches no entry, indexOf returns -1, and no row starts checked.
     */
    private void showTypeOfServicePicker() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        CategoryValue currentTypeOfSerivce = new CategoryValue();
        if (typeOfService != null && !isEmpty(typeOfService.Value)) {
            currentTypeOfSerivce.setAbbreviation(typeOfService.Abbreviation);
            currentTypeOfSerivce.setTitle(typeOfService.Title);
            currentTypeOfSerivce.setValue(typeOfService.Value);

            if (!allowedTypes.contains(currentTypeOfSerivce)) {
                allowedTypes.add(currentTypeOfSerivce);
            }
        }

        String[] types = new String[allowedTypes.size()];
        for (int x = 0; x < types.length; x++) {
            types[x] = allowedTypes.get(x).getTitle();
        }

        // A null item listener means tapping a row only moves the check mark. The choice is read
        // when Save is pressed.
        dialogBuilder.setSingleChoiceItems(types, allowedTypes.indexOf(currentTypeOfSerivce), null);

        dialogBuilder.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AlertDialog alertDialog = (AlertDialog) dialog;
                ListView listview = alertDialog.getListView();
                // Save with no row checked gives a negative position, and then nothing is changed.
                int position = listview.getCheckedItemPosition();
                if (position >= 0) {
                    selectTypeOfService(allowedTypes.get(position));
                }
            }
        });

        dialogBuilder.setNegativeButton(getString(R.string.cancel), null);
        // Clear passes null, which removes the type and still saves.
        dialogBuilder.setNeutralButton(getString(R.string.clear), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectTypeOfService(null);
            }
        });
        dialogBuilder.setTitle(getString(R.string.type_of_service));

        Dialog dialog = dialogBuilder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * applyTime passes 3 after it sets a visit start and 4 after it sets a visit end, so the
     * capability check applies only to those two.
     */
    private void logVerificationEvent(int ok) {

        // Visit start and end events are only recorded when the user may log verification events
        if ((ok == 3 || ok == 4)
                && getEpicSettings() != null
                && !getEpicSettings().hasCapability(HaikuCapability.CAN_LOG_VISIT_VERIFICATION_EVENTS)) {
            return;
        }

        // suppressDialogs is true while validateTimeEntry replays a scan, and that replay records
        // the scan's own result itself, so nothing is recorded twice. Recording without a recorder
        // is skipped. Every recorded scan is saved at once.
        if (suppressDialogs || scanRecorder == null) {
            return;
        }

        scanRecorder.recordScan(ok);
        scanRecorder.saveScans();
    }

    /**
     * Created in onCreateView around the view holder. updateLocationTracker starts it; onStop and
     * a denied or empty location permission result stop it.
     */
    LocationTracker locationHelper;

    /**
     * Runs first in updated so that later code can read sharedFields without a null check. An
     * entity that already has sharedFields is left as it is, and only a missing one is filled from
     * the visit entity's own fields.
     */
    private void copySharedFields(AdminInfoEntity data) {
        if (data != null && data.visitAdminEntity != null) {
            if (data.visitAdminEntity.sharedFields == null) {
                // Copy the visit entity's fields into a shared fields entity
                data.visitAdminEntity.sharedFields = new AdminInfoSharedEntity();
                data.visitAdminEntity.sharedFields.visitStartTime = data.visitAdminEntity.visitStartTime;
                data.visitAdminEntity.sharedFields.visitEndTime = data.visitAdminEntity.visitEndTime;
                data.visitAdminEntity.sharedFields.drivingStartTime = data.visitAdminEntity.drivingStartTime;
                data.visitAdminEntity.sharedFields.drivingEndTime = data.visitAdminEntity.drivingEndTime;
                data.visitAdminEntity.sharedFields.mileage = data.visitAdminEntity.mileage;
                data.visitAdminEntity.sharedFields.prePostTime = data.visitAdminEntity.prePostTime;
                data.visitAdminEntity.sharedFields.comments = data.visitAdminEntity.comments;
                data.visitAdminEntity.sharedFields.calculatedMileage = data.visitAdminEntity.calculatedMileage;
                data.visitAdminEntity.sharedFields.mileageOverrideReason = data.visitAdminEntity.mileageOverrideReason;
                data.visitAdminEntity.sharedFields.overrideComment = data.visitAdminEntity.overrideComment;
            }
        }
    }

    /**
     * A stored number N becomes the URI "tel:N" for the dial intent. An empty number, or a device
     * with no app to take the intent, ends with a toast instead.
     */
    private void dialStoredNumber() {
        String number = phone.storedNumber;

        if (isEmpty(number)) {
            messageDialogHelper.showToastForDuration(requireActivity(), getString(R.string.no_stored_phone), Toast.LENGTH_SHORT);
            return;
        }

        String uri = "tel:" + number;
        Intent intent = IntentFactory.createDialIntent(requireActivity(), uri);

        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            messageDialogHelper.showToast(requireActivity(), getString(R.string.no_phone_app));
        }
    }

    /**
     * Non-null while a scan replay poll is scheduled, which stops a second poll from starting. It
     * is cleared by the ok and cancel runnables and by onDestroy.
     */
    private Handler pendingHandler;

    /**
     * Replays scans stored by the recorder once a location can accompany them. When location is
     * required but tracking is off and permission was never asked, the scans are dropped.
     * Otherwise a loading indicator is shown and a poll checks every 500 ms.
     */
    private void applyPendingSelections() {
        if (scanRecorder == null) {
            return;
        }
        final ArrayList<String> scanList = scanRecorder.getScannedIds();
        if (scanList.isEmpty()) {
            return;
        }

        if (!isTracking() && !askedForLocationPermissions && locationRequired) {
            scanRecorder.clearScans();
            return;
        }

        if (pendingHandler == null) {
            final Fragment fragment = AdminInfoFragment3.this;

            LoadingIndicator.show(fragment);
            pendingHandler = new Handler();
            // Runs first after 500 ms. It proceeds once a location exists, tracking is off, or
            // location is not required, or once count reaches 10. Example: with no location it
            // runs at 0.5, 1.0 … 5.5 s, and the eleventh run sees count 10 and proceeds. While the
            // fragment is paused it keeps rescheduling and counting, but never proceeds until
            // resumed.
            pendingHandler.postDelayed(new Runnable() {
                int count = 0;

                @Override
                public void run() {
                    // Wait up to ten retries for a location before applying the scans
                    if (!paused && (count >= 10 || getLocation() != null || !isTracking() || !locationRequired)) {
                        final Runnable ok = new Runnable() {
                            @Override
                            public void run() {
                                // Each non-empty id is replayed through validateTimeEntry. A -1
                                // result (read-only, or a time that was rejected) is not recorded.
                                for (String id : scanList) {
                                    if (!isEmpty(id)) {
                                        int action = validateTimeEntry(id);
                                        if (action != -1) {
                                            scanRecorder.recordScan(action);
                                        }
                                    }
                                }
                                // The scans are cleared before saving, so the saved list is empty
                                // and the same scans are not replayed on the next update.
                                scanRecorder.clearScans();
                                scanRecorder.saveScans();
                                LoadingIndicator.hide(fragment);
                                pendingHandler = null;
                            }
                        };

                        Runnable cancel = new Runnable() {
                            @Override
                            public void run() {
                                scanRecorder.clearScans();
                                LoadingIndicator.hide(fragment);
                                pendingHandler = null;
                            }
                        };

                        // confirmLeave runs ok at once unless location is required and none is
                        // known, in which case the user chooses between send and cancel.
                        confirmLeave(ok, cancel);

                    } else {
                        count++;
                        pendingHandler.postDelayed(this, 500);
                    }
                }
            }, 500);
        }
    }

    /**
     * True only for the duration of validateTimeEntry. logVerificationEvent skips recording while
     * it is set, and showPromptDialog offers only a dismiss action.
     */
    private boolean suppressDialogs;

    @NonNull
    @Override
    protected String getStartMessage() {
        return getString(R.string.cancel_start_message, entryTracker.getSourceName());
    }

    @NonNull
    @Override
    protected String getEndMessage() {
        return getString(R.string.cancel_end_message, entryTracker.getLoginName());
    }

    /**
     * Picks the time a scan stamps from the working shared fields, using the current minute. With
     * no visit start it sets the start, returning 1, or -1 if rejected. With a visit end already
     * set it changes nothing and returns 99. With a start but no end it sets the end and returns
     * 2, or -1 if rejected. Read-only returns -1 at once. Example: driving started at 8:00 with no
     * end and a scan at 9:00; the visit start becomes 9:00, applyTime also fills the driving end,
     * and the second toast is shown.
     */
    private int validateTimeEntry(String id) {
        int runAfter = 1;
        suppressDialogs = true;

        // Casting requires the host to be a RoverPatientActivity. Attaching this fragment as the
        // callback routes NFC events here.
        if (patientSummaryHost == null) {
            patientSummaryHost = ((RoverPatientActivity) requireActivity()).getNfcTagWriter();
            patientSummaryHost.attachCallback(this);
        }

        if (readOnly) {
            messageDialogHelper.showToast(requireActivity(), getString(R.string.readonly_nfc_tag));
            suppressDialogs = false;
            return -1;
        }

        Date time = AdminInfoUtils.getCurrentMinute();

        if (isEmpty(visitAdmin.sharedFields.visitStartTime)) {
            if (isEmpty(visitAdmin.sharedFields.drivingEndTime) && !isEmpty(visitAdmin.sharedFields.drivingStartTime)) {
                if (applyTime(VISIT_START, time, true)) {
                    if (isEmpty(visitAdmin.sharedFields.drivingEndTime)) {
                        messageDialogHelper.showToast(requireActivity(), getEvaluationMessage());
                    } else {
                        messageDialogHelper.showToast(requireActivity(), getString(R.string.visit_time_set_message));
                    }
                } else {
                    runAfter = -1;
                }
            } else if (applyTime(VISIT_START, time, true)) {
                messageDialogHelper.showToast(requireActivity(), getEvaluationMessage());
            } else {
                runAfter = -1;
            }
        } else if (!isEmpty(visitAdmin.sharedFields.visitEndTime)) {
            runAfter = 99;
            messageDialogHelper.showToast(requireActivity(), getString(R.string.visit_complete));
        } else {
            runAfter = -1;
            if (applyTime(VISIT_END, time, true)) {
                runAfter = 2;
                messageDialogHelper.showToast(requireActivity(), getVisitEndMessage());
            }
        }

        // The view is rebound even when nothing was applied, so the screen always matches
        // visitAdmin after a scan.
        adminView.bindVisit(visitAdmin, settings);

        suppressDialogs = false;
        return runAfter;
    }

    /**
     * Rules are checked in order and the first match wins, so read-only and tracking another entry
     * take priority over any time state. Example: driving start and visit start set but driving
     * end empty matches none of the time rules and gives Undefined.
     */
    @NonNull
    private AdminInfoTimesState resolveEntryMode() {
        if (readOnly) {
            return AdminInfoTimesState.ReadOnly;
        }

        if (isTrackingOtherEntry()) {
            return AdminInfoTimesState.TrackingAnotherEntry;
        }

        if(!isEmpty(visitAdmin.sharedFields.drivingStartTime) && isEmpty(visitAdmin.sharedFields.drivingEndTime) &&
            isEmpty(visitAdmin.sharedFields.visitStartTime) && isEmpty(visitAdmin.sharedFields.visitEndTime)){
            return AdminInfoTimesState.OnlyTransitStartPopulated;
        }

        //Both Transit Start and Transit End are populated. Doesn't matter what VisitStart and VisitEnd is.
        if(!isEmpty(visitAdmin.sharedFields.drivingStartTime) && !isEmpty(visitAdmin.sharedFields.drivingEndTime)){
            return AdminInfoTimesState.TransitTimesPopulated;
        }

        //VisitStart or VisitEnd is populated, but TransitStart and TransitEnd are not populated.
        if((!isEmpty(visitAdmin.sharedFields.visitStartTime) || !isEmpty(visitAdmin.sharedFields.visitEndTime)) &&
            (isEmpty(visitAdmin.sharedFields.drivingStartTime) && isEmpty(visitAdmin.sharedFields.drivingEndTime))){
            return AdminInfoTimesState.AnyVisitTimesNoTransitTimesPopulated;
        }

        if (isEmpty(visitAdmin.sharedFields.drivingStartTime) && isEmpty(visitAdmin.sharedFields.drivingEndTime) &&
        isEmpty(visitAdmin.sharedFields.visitStartTime) && isEmpty(visitAdmin.sharedFields.visitEndTime)){
            return AdminInfoTimesState.NoTimesPopulated;
        }

        return AdminInfoTimesState.Undefined;
    }

    /**
     * An empty address gives a toast. Otherwise the address is percent-encoded with Uri.encode and
     * passed to the shared entry dialog, with false as the final flag, where processPendingUrl
     * passes true.
     */
    private void searchAddress(String addressData) {

        if (isEmpty(addressData)) {
            messageDialogHelper.showToastForDuration(requireActivity(), getString(R.string.no_stored_address), Toast.LENGTH_SHORT);
            return;
        }

        AdminInfoDialogs.showAdminInfoDialog(resolveEntryMode(), Uri.encode(addressData), hostContext, this, entryTracker.getSourceName(), false);
    }

    /**
     * Taken from the entity's nullable homeCare. homeCareSet records whether the value was
     * present; the type picker and the extra completeness checks need both flags true.
     */
    private boolean homeCare;

    /**
     * Proceed commits the type with the same save steps as selectTypeOfService. Cancel leaves the
     * previous type in place.
     */
    private void showErroneousTypeWarning(final GenericCategoryEntity type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        AlertDialog dialog = builder.create();

        dialog.setTitle(getString(R.string.invalid_service));
        dialog.setMessage(getString(R.string.invalid_service_continue_message));
        dialog.setCanceledOnTouchOutside(false);

        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.proceed), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                typeOfService = type;
                adminInfo.dirtyFieldsEntity.typeOfService = true;

                if (performSave()) {
                    validationNeeded = true;
                    requiredMissing = requiredMissing || isFieldRequired(TYPE_OF_SERVICE, false);
                }

                dialogInterface.dismiss();
            }
        });

        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });

        dialog.show();
    }

    /**
     * Converts the picked CategoryValue back into an entity. An erroneous type is handed to the
     * warning dialog and is saved only if the user proceeds.
     */
    private void selectTypeOfService(CategoryValue selected) {
        if (selected != null) {
            GenericCategoryEntity selectedCode = new GenericCategoryEntity();
            selectedCode.Value = selected.getValue();
            selectedCode.Title = selected.getTitle();
            selectedCode.Abbreviation = selected.getAbbreviation();

            if (isErroneousType(selectedCode)) {
                showErroneousTypeWarning(selectedCode);
                return;
            }

            typeOfService = selectedCode;
        } else {
            typeOfService = null;
        }

        // The field is marked dirty before the save, so clearing the type is sent as well.
        adminInfo.dirtyFieldsEntity.typeOfService = true;

        // A successful save sets validationNeeded, so the next update runs validateRequiredFields.
        // requiredMissing is only ever ORed in here and is reset after that validation. A rejected
        // save restores typeOfService inside saveEntry.
        if (performSave()) {
            validationNeeded = true;
            requiredMissing = requiredMissing || isFieldRequired(TYPE_OF_SERVICE, false);
        }
    }

    /**
     * The text is appended to "geo:0,0?q=" as given, so the caller supplies it already encoded. A
     * device with no map app gets a toast.
     */
    private void openMapLocation(String url) {
        String uri = "geo:0,0?q=" + url;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(uri));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            messageDialogHelper.showToast(requireActivity(), getString(R.string.no_map_app_error));
        }
    }

    /**
     * When read-only, it only shows the message and returns false, so updated goes on to bind the
     * returned data. When editable, it restores adminInfo and visitAdmin from the snapshot, ends
     * the save state and returns true, so updated stops. Before the first snapshot exists it
     * returns false.
     */
    private boolean revertToOriginal(String message) {
        if (readOnly) {
            if (message != null) {
                messageDialogHelper.showToast(requireActivity(), message);
            }
        } else {
            if (message != null) {
                messageDialogHelper.showToastForDuration(requireActivity(), message, Toast.LENGTH_SHORT);
            }

            if (originalAdminInfo != null) {
                adminInfo = (AdminInfoEntity) originalAdminInfo.copy();
                visitAdmin = (VisitAdminEntity) originalAdminInfo.visitAdminEntity.copy();
                sharedFields = visitAdmin.sharedFields;
                LoadingIndicator.hide(this);
                saveInProgress = false;

                return true;
            }
        }

        return false;
    }

    /**
     * A single shared instance whose owner and callbacks are static. setCallbacks must run before
     * each show, and the last call wins.
     */
    public static class ConfirmLeaveDialog extends MessageDialogFragment {
        static ConfirmLeaveDialog instance;

        static AdminInfoBaseFragment owner;
        static Runnable onConfirm;
        static Runnable onCancel;

        public static ConfirmLeaveDialog getInstance() {
            if (instance == null) {
                instance = new ConfirmLeaveDialog();
            }

            return instance;
        }

        public static void setCallbacks(Runnable ok, Runnable cancel, AdminInfoBaseFragment parent) {
            owner = parent;
            onConfirm = ok;
            onCancel = cancel;
        }

        /**
         * Chooses the title and message in order: tracking disabled means unsent changes, active
         * tracking means tracking, and tracking enabled but idle means start tracking.
         */
        @Override
        protected void configureBuilder(AlertDialog.Builder builder) {
            if (!owner.trackingEnabled) {
                builder.setTitle(R.string.unsent_changes);
                builder.setMessage(R.string.unsent_changes_message);
            } else {
                if (owner.isTracking()) {
                    builder.setTitle(R.string.tracking);
                    builder.setMessage(R.string.tracking_cancel_send_message);
                } else {
                    builder.setTitle(R.string.start_tracking_send);
                    builder.setMessage(R.string.start_tracking_send_message);
                }
            }

            builder.setPositiveButton(R.string.send, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (onConfirm != null) {
                        onConfirm.run();
                    }
                }
            });

            // Cancel and a back-press dismissal run the same steps: the cancel runnable first,
            // then discarding the changes when tracking is disabled, or finishing editing when
            // tracking is enabled but idle.
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (onCancel != null) {
                        onCancel.run();
                    }

                    if (!owner.trackingEnabled) {
                        owner.discardChanges(true);
                    } else {
                        if (!owner.isTracking()) {
                            owner.finishEditing(true);
                        }
                    }
                }
            });

            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    if (onCancel != null) {
                        onCancel.run();
                    }

                    if (!owner.trackingEnabled) {
                        owner.discardChanges(true);
                    } else {
                        if (!owner.isTracking()) {
                            owner.finishEditing(true);
                        }
                    }
                }
            });
        }
    }

    /**
     * Builds the message for a rejected time. For a driving time the new value replaces its own
     * end of the driving range, with mode 1. For a visit time it does the same with mode 2, unless
     * encounterStartBeforeEnd is set, which gives a fixed message with only Save. When the
     * fragment is not visible, the field label is appended and only a dismiss action is offered.
     */
    @Override
    protected void showWarningDialog(int type, final String time, final String failure) {
        String message = "";

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        AlertDialog dialog = builder.create();

        boolean okOnly = false;

        if (type == DRIVING_END || type == DRIVING_START) {
            if (type == DRIVING_START) {
                message = formatTimeRange(time, visitAdmin.sharedFields.drivingEndTime, 1);
            } else {
                message = formatTimeRange(visitAdmin.sharedFields.drivingStartTime, time, 1);
            }
        } else if (type == VISIT_START || type == VISIT_END) {
            if (settings.encounterStartBeforeEnd) {
                message = getEncounterSpanMessage();
                okOnly = true;
            } else {
                if (type == VISIT_START) {
                    message = formatTimeRange(time, visitAdmin.sharedFields.visitEndTime, 2);
                } else {
                    message = formatTimeRange(visitAdmin.sharedFields.visitStartTime, time, 2);
                }
            }
        }

        if (isVisible()) {
            dialog.setMessage(message);

            if (okOnly) {
                setPositiveLabel(dialog, getString(R.string.save)); //nothing to edit, just dismiss
            } else {
                addEditActions(dialog, type, time);
            }

            addNegativeActions(dialog, type, failure);
        } else {
            String addendum = getTimeFieldLabel(type);
            dialog.setMessage(message + getString(R.string.missing_field_addendum, addendum));

            addDismissAction(dialog, type);
        }

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Types other than the four time constants fall back to the generic time label.
     */
    protected String getTimeFieldLabel(int type) {
        String addendum;
        if (type == DRIVING_START) {
            addendum = getString(R.string.driving_start_label);
        } else if (type == DRIVING_END) {
            addendum = getString(R.string.driving_end_label);
        } else if (type == VISIT_START) {
            addendum = getString(R.string.visit_start_label);
        } else if (type == VISIT_END) {
            addendum = getString(R.string.visit_end_label);
        } else {
            addendum = getString(R.string.time_field_label);
        }
        return addendum;
    }

    /**
     * While a scan replay suppresses dialogs, the prompt offers only dismissal, so the replay is
     * not held up by an edit choice.
     */
    @Override
    protected void showPromptDialog(int type, final String time) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        AlertDialog dialog = builder.create();

        dialog.setMessage(getString(R.string.time_prompt_message));

        if (suppressDialogs) {
            addDismissAction(dialog, type);
        } else {
            setPositiveLabel(dialog, getString(R.string.save));
            addNegativeActions(dialog, type, time);
        }

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Turns the time into a seconds-of-day string and, when store is true, validates it in its own
     * slot. The arguments are ordered visit start, visit end, driving start, driving end, followed
     * by the new string and the old value. A failed check returns false before anything changes.
     * With store false the value is written without checks. Every accepted branch marks its dirty
     * flag and then saves.
     */
    @Override
    protected boolean applyTime(int type, Date time, boolean store) {
        boolean result = true;

        String visitTimeStr = AdminInfoUtils.toSecondsOfDay(time);
        boolean userEntered = false;

        if (type == DRIVING_START) {
            if (store && !validateTimes(DRIVING_START, AdminInfoUtils.parseLongOrNull(visitAdmin.sharedFields.visitStartTime),
                    AdminInfoUtils.parseLongOrNull(visitAdmin.sharedFields.visitEndTime), AdminInfoUtils.parseLongOrNull(visitTimeStr),
                    AdminInfoUtils.parseLongOrNull(visitAdmin.sharedFields.drivingEndTime), visitTimeStr,
                    visitAdmin.sharedFields.drivingStartTime, true)) {
                return false;
            }

            visitAdmin.sharedFields.drivingStartTime = visitTimeStr;
            adminInfo.dirtyFieldsEntity.drivingStartTime = true;
        } else if (type == DRIVING_END) {
            if (store && !validateTimes(DRIVING_END, AdminInfoUtils.parseLongOrNull(visitAdmin.sharedFields.visitStartTime),
                    AdminInfoUtils.parseLongOrNull(visitAdmin.sharedFields.visitEndTime), AdminInfoUtils.parseLongOrNull(visitAdmin.sharedFields.drivingStartTime),
                    AdminInfoUtils.parseLongOrNull(visitTimeStr), visitTimeStr,
                    visitAdmin.sharedFields.drivingEndTime, true)) {
                return false;
            }

            visitAdmin.sharedFields.drivingEndTime = visitTimeStr;
            adminInfo.dirtyFieldsEntity.drivingEndTime = true;
            // Driving tracking starts here only when the entry tracker is following this
            // encounter.
            if (entryTracker.matchesIdentifier(encounterIdentifier)) {
                beginDrivingTracking();
            }
        } else if (type == VISIT_START) {
            if (store && !validateTimes(VISIT_START, AdminInfoUtils.parseLongOrNull(visitTimeStr),
                    AdminInfoUtils.parseLongOrNull(visitAdmin.sharedFields.visitEndTime), AdminInfoUtils.parseLongOrNull(visitAdmin.sharedFields.drivingStartTime),
                    AdminInfoUtils.parseLongOrNull(visitAdmin.sharedFields.drivingEndTime), visitTimeStr,
                    visitAdmin.sharedFields.visitStartTime, true)) {
                return false;
            }

            visitAdmin.sharedFields.visitStartTime = visitTimeStr;
            adminInfo.dirtyFieldsEntity.visitStartTime = true;

            // A visit start closes an open drive: if the driving end validates at the same value,
            // it is set equal to the visit start and tracking begins. userEntered then makes
            // isFieldRequired treat the edit as a driving end.
            if (!isEmpty(visitAdmin.sharedFields.drivingStartTime) && isEmpty(visitAdmin.sharedFields.drivingEndTime)) {
                if (validateTimes(DRIVING_END, AdminInfoUtils.parseLongOrNull(visitAdmin.sharedFields.visitStartTime),
                        AdminInfoUtils.parseLongOrNull(visitAdmin.sharedFields.visitEndTime), AdminInfoUtils.parseLongOrNull(visitAdmin.sharedFields.drivingStartTime),
                        AdminInfoUtils.parseLongOrNull(visitTimeStr), visitTimeStr, visitAdmin.sharedFields.drivingEndTime, true)) {
                    //Set driving end time to visit start time.
                    visitAdmin.sharedFields.drivingEndTime = visitTimeStr;
                    adminInfo.dirtyFieldsEntity.drivingEndTime = true;
                    beginDrivingTracking();
                    userEntered = true;
                }
            }

            logVerificationEvent(3);
        } else if (type == VISIT_END) {
            if (store && !validateTimes(VISIT_END, AdminInfoUtils.parseLongOrNull(visitAdmin.sharedFields.visitStartTime),
                    AdminInfoUtils.parseLongOrNull(visitTimeStr), AdminInfoUtils.parseLongOrNull(visitAdmin.sharedFields.drivingStartTime),
                    AdminInfoUtils.parseLongOrNull(visitAdmin.sharedFields.drivingEndTime), visitTimeStr,
                    visitAdmin.sharedFields.visitEndTime, true)) {
                return false;
            }

            visitAdmin.sharedFields.visitEndTime = visitTimeStr;
            adminInfo.dirtyFieldsEntity.visitEndTime = true;
            logVerificationEvent(4);
        }

        // result is still true at this point, so the return value is the save's result. A rejected
        // save returns false just like a failed validation.
        if (result && (result = performSave())) {
            validationNeeded = true;
            requiredMissing = requiredMissing || isFieldRequired(type, userEntered);
        }

        return result;
    }

    @Override
    public void navigateToEntry(String url) {
        openMapLocation(url);
    }

    @Override
    protected void clearError() {
        revertToOriginal(null);
    }

    /**
     * A closed encounter ends the edit without calling the base class.
     */
    @Override
    protected void finishEditing(boolean checkSend) {
        PatientContext patientContext = (PatientContext) requireActivity();
        if (patientContext == null) {
            return;
        }

        Encounter encounter = patientContext.getEncounter();
        if (encounter != null && encounter.getClosed()) {
            return;
        }

        super.finishEditing(checkSend);
    }

    @Override
    public void showMessage(String title, String text) {
        messageDialogHelper.showMessageDialog(requireActivity(), title, text);
    }

    @Override
    public void showErrorToast(String message) {
        messageDialogHelper.showToast(requireActivity(), message);
    }

    /**
     * Snapshots the stored visit entity and type, then copies the working state into adminInfo. If
     * validation passes and no save is in flight, it marks the save, shows the indicator when
     * visible, and puts adminInfo. Otherwise it restores adminInfo, typeOfService and visitAdmin
     * from the snapshots, so a rejected edit, or one made while a save is in flight, is undone
     * instead of queued.
     */
    protected boolean saveEntry() {
        VisitAdminEntity original = (VisitAdminEntity) adminInfo.visitAdminEntity.copy();
        GenericCategoryEntity originalType = null;
        if (typeOfService != null) {
            originalType = (GenericCategoryEntity) typeOfService.copy();
        }

        adminInfo.typeOfService = typeOfService;
        adminInfo.visitAdminEntity = (VisitAdminEntity) visitAdmin.copy();

        if (validateEntry(true) && !saveInProgress) {
            saveInProgress = true;

            if (isVisible()) {
                LoadingIndicator.show(this);
            }

            adminInfoClient.purge();

            // Enables logTimeLogEdit on the next pause.
            entryEdited = true;
            adminInfoClient.put(adminInfo);
            return true;
        } else {
            adminInfo.visitAdminEntity = (VisitAdminEntity) original.copy();
            if (originalType != null) {
                adminInfo.typeOfService = (GenericCategoryEntity) originalType.copy();
                typeOfService = (GenericCategoryEntity) originalType.copy();
            } else {
                adminInfo.typeOfService = null;
                typeOfService = null;
            }

            visitAdmin = (VisitAdminEntity) original.copy();
        }

        return false;
    }

    /**
     * Sets the dirty flag by field name on the entity's dirty-fields object.
     */
    @Override
    protected void applyDirtyField(String invalidField, boolean clean) {
        adminInfo.dirtyFieldsEntity.set(invalidField, clean);
    }

    /**
     * Extras are read on the first call only. The keys are used exactly as LocationService reads
     * them, including "encounterDat".
     */
    @Override
    protected Intent createLocationIntent() {
        if (locationIntent != null) {
            return locationIntent;
        }

        locationIntent = new Intent(getContext(), LocationService.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isEncounter", true);
        bundle.putString("patientId", patientId);
        bundle.putString("encounterDat", encounterDate);
        bundle.putString("patientName", patientName);
        bundle.putString("loginId", getEpicSettings().getLoginID());
        bundle.putString("loginName", getEpicSettings().getUserName());
        bundle.putString("accuracyThreshold", getEpicSettings().getSetting("UserAdminSettings_AccuracyThreshold"));
        bundle.putBoolean("saveAllCoordinates", AdminInfoUtils.isSettingEnabled("UserAdminSettings_SaveAllCoordinates", getEpicSettings()));
        bundle.putBoolean("canSaveCoordinates", canSaveCoordinates);

        locationIntent.putExtras(bundle);
        return locationIntent;
    }

    @Override
    protected String getMileageMessage() {
        return getString(R.string.mileage_message);
    }

    @Override
    protected String getTimesMessage() {
        return getString(R.string.times_message);
    }

    @Override
    protected String getFormattedMessage(String oldTime, String newTime, String title) {
        return String.format(getString(R.string.formatted_change_message), oldTime, newTime, title);
    }

    @Override
    protected String getVisitStartTitle() {
        return getString(R.string.visit_start_title);
    }

    @Override
    protected String getVisitEndTitle() {
        return getString(R.string.visit_end_title);
    }

    protected String getVisitEndMessage() {
        return getString(R.string.visit_end_message);
    }

    protected String getEvaluationMessage() {
        return getString(R.string.visit_start_message);
    }

    protected String getEncounterSpanMessage() {
        return getString(R.string.encounter_span_message);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.admin_info_title);
    }

    /**
     * onPause and onResume cast the host to IRoverContext, so a wrong host fails here, at
     * creation, with a clear message.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        FragmentActivity host = requireActivity();

        if (!(host instanceof IRoverContext)) {
            throw new IllegalStateException(host.getClass().getSimpleName() + " must implement " + IRoverContext.class.getSimpleName());
        }

    }

    /**
     * Read-only hides every item of the save and cancel menu. The link-tag item is shown only when
     * assignment is allowed, the device's NFC switch was on at the last prompt update, and the
     * entry is editable; otherwise it keeps the visibility it was inflated with.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_save_cancel, menu);

        if (readOnly) {
            for (int x = 0; x < menu.size(); x++) {
                menu.getItem(x).setVisible(false);
            }
        }

        MenuItem nfcMenu = menu.findItem(AdminInfoIds.linkNfcTag);
        if (nfcSupported && nfcAvailable && !readOnly) {
            nfcMenu.setVisible(true);
        }
    }

    /**
     * The host must be both a PatientContext and a RoverPatientActivity. Patient ID and encounter
     * DAT form both the resource identifier and the encounter key that the entry tracker compares.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(AdminLayouts.adminInfo, container, false);

        if (savedInstanceState != null) {
            askedForLocationPermissions = savedInstanceState.getBoolean("DIDASKFORLOCATIONPERMISSIONS", false);
        }

        Bundle args = getArguments();
        if (args != null) {
            pendingUrl = args.getString("URL");
        }

        showProgressBar();

        use24Hour = DateFormat.is24HourFormat(getContext());

        adminView = new VisitAdminHolder(rootView, getContext(), getHaikuApplication().getLocaleFormatting());

        // Any exception, such as a missing or non-numeric Theme setting, falls back to theme 0.
        try {
            adminView.setBackgroundTheme(Integer.parseInt(getEpicSettings().getSetting("Theme")));
        } catch (Exception e) {
            adminView.setBackgroundTheme(0);
        }

        patientId = ((PatientContext) requireActivity()).getPatient().getID();
        patientName = ((PatientContext) requireActivity()).getPatient().getName();
        encounterDate = ((PatientContext) requireActivity()).getEncounter().getDAT();
        AdminInfoIdentifier identifier = new AdminInfoIdentifier(patientId, encounterDate);
        encounterIdentifier = new EncounterIdentifier(patientId, encounterDate);
        encounterKey = encounterIdentifier;

        adminInfoClient = getHaikuApplication().getResourceClient(identifier);

        setTitle(patientName);
        setSubtitle(((RoverPatientActivity) requireActivity()).getSubtitleText());
        setContentView(rootView);

        nfcSupported = getEpicSettings().getAccessibility(HaikuSecurityPoint.AssignNfcTags) == Accessibility.Enabled;
        suppressDialogs = false;

        locationHelper = new LocationTracker(adminView);
        messageDialogHelper = new MessageDialogHelper();

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == AdminInfoIds.clearDrivingTimes) {
            clearDrivingTimes();
            return true;
        } else if (item.getItemId() == AdminInfoIds.clearVisitTimes) {
            clearVisitTimes();
            return true;
        } else if (item.getItemId() == AdminInfoIds.linkNfcTag) {
            NfcTagLinkActivity.start(requireActivity(), patientId, patientName);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Clearing the delegate first means no update arrives while the fragment is paused. An open
     * confirm dialog is dismissed so that it does not outlive the screen.
     */
    @Override
    public void onPause() {
        super.onPause();
        adminInfoClient.setDelegate(null);
        ((IRoverContext) requireActivity()).setPatientSummaryPopupEnabled(false);

        if (focusedView != null) {
            InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }

        logTimeLogEdit();

        Fragment fragment = getChildFragmentManager().findFragmentByTag(ConfirmLeaveDialog.class.getName());
        if (fragment != null) {
            ((ConfirmLeaveDialog) fragment).dismiss();
        }
    }

    /**
     * Each clear item is enabled only when at least one time of its pair is set. Before the first
     * update the menu is left as it is.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        if (visitAdmin != null) {
            if (isEmpty(visitAdmin.sharedFields.drivingStartTime) && isEmpty(visitAdmin.sharedFields.drivingEndTime)) {
                menu.findItem(AdminInfoIds.clearDrivingTimes).setEnabled(false);
            } else {
                menu.findItem(AdminInfoIds.clearDrivingTimes).setEnabled(true);
            }

            if (isEmpty(visitAdmin.sharedFields.visitStartTime) && isEmpty(visitAdmin.sharedFields.visitEndTime)) {
                menu.findItem(AdminInfoIds.clearVisitTimes).setEnabled(false);
            } else {
                menu.findItem(AdminInfoIds.clearVisitTimes).setEnabled(true);
            }
        }
    }

    /**
     * A denied permission, or an empty result from a cancelled request, stops the location helper.
     * The asked flag is set for every request code, and applyPendingSelections reads it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 27080: {
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        locationDenied = false;
                        startLocation();
                    } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                        locationDenied = true;
                        locationHelper.stop();
                    }
                } else {
                    locationHelper.stop();
                }
            }
        }

        askedForLocationPermissions = true;
    }

    @Override
    public void onResume() {
        // Cleared before anything else so that a waiting scan poll can go ahead.
        paused = false;

        super.onResume();
        super.onRefresh();

        showProgressBar();

        requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Queries the singleton tracker from the location package, a separate object from
        // locationHelper. Cached data is invalidated only when nothing is being tracked.
        boolean tracking = com.brivitra.location.LocationTracker.getInstance().isTracking();
        if (!tracking && needsReload()) {
            adminInfoClient.invalidate();
        }

        adminInfoClient.setDelegate(this);
        ((IRoverContext) requireActivity()).setPatientSummaryPopupEnabled(true);
        patientSummaryHost = ((RoverPatientActivity) requireActivity()).getNfcTagWriter();
        if (patientSummaryHost != null) {
            patientSummaryHost.attachCallback(this);
        }

        scanRecorder = ((RoverPatientActivity) requireActivity()).getNfcScanRecorder();
        if (scanRecorder != null) {
            scanRecorder.attachCallback(this);
        }
    }

    /**
     * Stops location updates and detaches the tag writer. onResume attaches both again.
     */
    @Override
    public void onStop() {
        super.onStop();

        locationHelper.stop();

        if (patientSummaryHost != null) {
            patientSummaryHost.detachDelegate();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A scan poll still waiting ends with the fragment.
        if (pendingHandler != null) {
            pendingHandler.removeCallbacksAndMessages(null);
            pendingHandler = null;
        }
    }

    /**
     * Ignores null and busy results. The order of the steps matters: shared fields are built
     * first, an error may roll back and stop, and only then are the snapshot and working copies
     * replaced and the view rebound.
     */
    @Override
    public void updated(AdminInfoEntity data, ResourceStatus status) {

        if (data == null) {
            return;
        }

        if (status.isBusy()) {
            return;
        }

        copySharedFields(data);

        // The entity's flag comes first. A closed or read-only encounter can force it to true
        // further on, but nothing turns it back off in this method.
        readOnly = data.readOnly;

        if (!isEmpty(data.errorMessage)) {
            if (revertToOriginal(data.errorMessage)) {
                return;
            }
        }

        if (needsRefresh) {
            handleRefresh();
        }

        logTimeLogView();
        // adminInfo keeps the delivered object, while originalAdminInfo and visitAdmin are copies,
        // so edits to visitAdmin reach adminInfo only when saveEntry copies them in.
        adminInfo = data;
        originalAdminInfo = (AdminInfoEntity) data.copy();
        visitAdmin = (VisitAdminEntity) data.visitAdminEntity.copy();
        sharedFields = visitAdmin.sharedFields;
        typeOfService = data.typeOfService;
        erroneousTypeOfService = data.erroneousTypeOfService;
        address = data.addressEntity;
        phone = data.phoneEntity;

        setAllowedTypes(data.allowedTypesOfService);
        setAllowedOverrides(data.allowedOverrides);
        settings = data.settingsEntity;
        useMetric = data.useMetric;
        Boolean isHomeCare = data.homeCare;
        if (isHomeCare != null) {
            homeCareSet = true;
            homeCare = isHomeCare;
        } else {
            homeCareSet = false;
            homeCare = false;
        }

        setLocationPermissions(data.canUseLocationServicesForVisitVerification, data.canUseLocationServicesForTracking, data.canSaveTrackLocationCoordinates);

        // getContext is cast to PatientContext, so the encounter's own state overrides an editable
        // entity.
        Encounter encounter = ((PatientContext) getContext()).getEncounter();
        if(Encounter.isEncounterReadOnly(encounter) || encounter.getClosed()){
            readOnly = true;
        }

        // When the tracker follows this encounter, editing is turned off and location updates stop
        // if the entry is read-only (with a message) or the drive has already ended. Otherwise
        // editing stays on.
        if (entryTracker.matchesIdentifier(encounterIdentifier)) {
            if(readOnly){
                stopLocationUpdates();
                editable = false;

                messageDialogHelper.showMessageDialog(requireActivity(), getString(R.string.tracking_read_only_title), getString(R.string.tracking_read_only_message));
            }else if (!isEmpty(visitAdmin.sharedFields.drivingEndTime)) {
                stopLocationUpdates();
                editable = false;
            } else {
                editable = true;
            }
        }

        // Only ever switched on here, never back off.
        if(!trackingEnabled){
            trackingEnabled = checkTrackingPermission();
        }

        adminView.setFlags(use24Hour, useMetric, readOnly, homeCare, homeCareSet);
        adminView.bindEntity(visitAdmin, settings, address, phone, typeOfService, editable, isNewEntry);
        adminView.updateTimeFields(data.errorMessage);
        LoadingIndicator.hide(this);
        saveInProgress = false;
        bindViews(rootView);
        updateLocationPrompt();
        updateLocationTracker();
        showContent();

        // Reads as (an existing entry that needs no location) or (location denied).
        if (!isNewEntry && !locationRequired || locationDenied) {
            processPendingUrl();
        }

        // Replays stored scans only after the recorder has loaded and a tag has been written.
        if (scanRecorder != null && scanRecorder.isLoaded() && patientSummaryHost != null && patientSummaryHost.isTagWritten()) {
            applyPendingSelections();
        }

        // validationNeeded is set by a successful save, so the completeness toast appears when the
        // save's result arrives. requiredMissing is reset afterwards.
        if (validationNeeded) {
            validationNeeded = false;
            validateRequiredFields();
            requiredMissing = false;
        }
    }

    /**
     * Address and phone always respond to taps. Read-only removes the NFC and type-of-service
     * listeners.
     */
    @Override
    protected void bindViews(View rootView) {
        super.bindViews(rootView);

        rootView.findViewById(AdminInfoIds.address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchAddress(address.storedAddress);
            }
        });

        rootView.findViewById(AdminInfoIds.phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialStoredNumber();
            }
        });

        if (readOnly) {
            rootView.findViewById(AdminInfoIds.nfcTag).setOnClickListener(null);
            rootView.findViewById(AdminInfoIds.typeOfService).setOnClickListener(null);
        } else {

            if (nfcSupported) {
                rootView.findViewById(AdminInfoIds.nfcTag).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NfcTagLinkActivity.start(requireActivity(), patientId, patientName);
                    }
                });
            }

            // The mileage tap shows the calculated-mileage message for an existing entry that has
            // calculated but no tracked mileage, and the tracked-mileage message while this
            // encounter is being tracked. Otherwise it opens the override dialog.
            if (visitAdmin.sharedFields.calculatedMileage != null
                    && visitAdmin.sharedFields.trackedMileage == null
                    && !isNewEntry) {
                rootView.findViewById(AdminInfoIds.mileage).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        messageDialogHelper.showMessageDialog(requireActivity(), getString(R.string.calculated_mileage_title), getString(R.string.calculated_mileage_message));
                    }
                });
            } else if (entryTracker.matchesIdentifier(encounterIdentifier)) {
                rootView.findViewById(AdminInfoIds.mileage).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        messageDialogHelper.showMessageDialog(requireActivity(), getString(R.string.tracked_mileage_title), getString(R.string.tracked_mileage_message));
                    }
                });

            } else {
                rootView.findViewById(AdminInfoIds.mileage).setOnClickListener(
                        new MileageOverrideDialogListener(this, (RoverPatientActivity) requireActivity(), isNewEntry, visitAdmin.sharedFields, mileageReasons, useMetric));
            }

            // Set only on the editable path. The NFC callbacks require it before replaying scans.
            listenersAttached = true;

            if (!homeCareSet) {
                return;
            }
            if (!homeCare) {
                return;
            }
            // Wired only for home care entries. The entry must validate before the picker opens,
            // and an empty type list gives a toast instead.
            rootView.findViewById(AdminInfoIds.typeOfService).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (validateEntry(true)) {
                        if (allowedTypes != null && !allowedTypes.isEmpty()) {
                            showTypeOfServicePicker();
                        } else {
                            messageDialogHelper.showToast(requireActivity(), getString(R.string.no_types_of_service));
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onNfcReady() {
        // Replays stored scans only once a tag is written and the listeners are bound.
        if (patientSummaryHost != null && patientSummaryHost.isTagWritten() && listenersAttached) {
            applyPendingSelections();
        }
    }

    @Override
    public void onNfcUnavailable() {
        // NFC may have been switched off, so the prompt is refreshed. Stored scans are replayed
        // without the tag-written check.
        updateLocationPrompt();
        if (scanRecorder != null && scanRecorder.isLoaded() && listenersAttached) {
            applyPendingSelections();
        }
    }

    @Override
    public void clearTimes() {

        // When the tracker follows this encounter, the current minute is applied as the driving
        // start and the tracker is reset only if that succeeds. Otherwise tracking starts from the
        // current minute.
        if (entryTracker.matchesIdentifier(encounterKey)) {
            final boolean dAFTERA = applyTime(AdminInfoBaseFragment.DRIVING_START, AdminInfoUtils.getCurrentMinute(), true);
            if (dAFTERA) {
                entryTracker.reset();
            }
        } else {

            startEntryTracking(AdminInfoUtils.getCurrentMinute());
        }
    }

    @Override
    protected boolean performSave() {
        return saveEntry();
    }

    /**
     * requiredComplete looks only at the settings' required flags, while allComplete needs every
     * field. Example: driving times both set, visit end empty, visit times required, so both are
     * false and no toast appears. The required toast needs requiredMissing too, meaning a required
     * field was saved since the last check; otherwise all-complete is reported when allComplete
     * holds.
     */
    protected void validateRequiredFields() {
        boolean requiredComplete = true;
        boolean allComplete;

        if (!isEmpty(visitAdmin.sharedFields.drivingEndTime) && !isEmpty(visitAdmin.sharedFields.drivingStartTime)) {
            allComplete = true;
        } else {
            requiredComplete = !settings.encounterDrivingTimesRequired;
            allComplete = false;
        }
        if (isEmpty(visitAdmin.sharedFields.visitStartTime) || isEmpty(visitAdmin.sharedFields.visitEndTime)) {
            if (settings.encounterTimesRequired) {
                requiredComplete = false;
            }
            allComplete = false;
        }
        if (visitAdmin.sharedFields.mileage == null) {
            if (settings.encounterMileageRequired) {
                requiredComplete = false;
            }
            allComplete = false;
        }

        // When homeCare is known, pre/post time and comments also count toward all complete. The
        // type of service counts only for home care.
        if (homeCareSet) {
            if (homeCare) {
                if (typeOfService == null || isEmpty(typeOfService.Value)) {
                    if (settings.encounterTypeOfServiceRequired) {
                        requiredComplete = false;
                    }
                    allComplete = false;
                }
            }
            if (visitAdmin.sharedFields.prePostTime == null) {
                allComplete = false;
            }
            if (isEmpty(visitAdmin.sharedFields.comments)) {
                allComplete = false;
            }
        }

        if (requiredComplete && requiredMissing) {

            messageDialogHelper.showToastForDuration(requireActivity(), getString(R.string.required_fields_complete), Toast.LENGTH_SHORT);
        }
        else if (allComplete) {

            messageDialogHelper.showToastForDuration(requireActivity(), getString(R.string.all_fields_complete), Toast.LENGTH_SHORT);
        }
    }

    /**
     * A user-entered edit with visit times not required is remapped to DRIVING_END. Example: a
     * visit start that filled the driving end, with driving times required, returns true.
     */
    @Override
    protected boolean isFieldRequired(int type, boolean userEntered) {

        if (userEntered && !settings.encounterTimesRequired) {
            type = DRIVING_END;
        }
        if (type == MILEAGE && settings.encounterMileageRequired) {
            return true;
        } else if ((type == TYPE_OF_SERVICE && settings.encounterTypeOfServiceRequired)
                || ((type == VISIT_START || type == VISIT_END) && settings.encounterTimesRequired)
                || ((type == DRIVING_START || type == DRIVING_END) && settings.encounterDrivingTimesRequired)) {
            return true;
        }

        return false;
    }

    @Override
    public Location getLocation() {
        return locationHelper.getLastLocation();
    }

    @Override
    protected int getRequestCode() {
        return 255;
    }

    /**
     * Conditions are pushed on each update. start runs only if the helper is not active, so
     * repeated updates do not restart it.
     */
    @Override
    protected void updateLocationTracker() {
        locationHelper.setConditions(isTracking(), trackingEnabled, locationRequired);
        if (!locationHelper.isActive()) {
            locationHelper.start(hostContext);
        }
    }

    @Override
    protected void confirmLeave(Runnable ok, Runnable cancel) {
        // Asks for confirmation only when location is required and none is known yet; otherwise ok
        // runs at once.
        if (getLocation() == null && locationRequired) {
            ConfirmLeaveDialog.setCallbacks(ok, cancel, this);
            ConfirmLeaveDialog.getInstance().show(getChildFragmentManager(), ConfirmLeaveDialog.class.getName());
        } else {
            ok.run();
        }
    }

    @Override
    protected Fragment getHostFragment() {
        return this;
    }

    /**
     * Turns editing on and rebinds the mileage section from the shared fields with its required
     * flag.
     */
    @Override
    protected void showMileageSection() {
        editable = true;

        adminView.bindMileage(sharedFields, settings.encounterMileageRequired, true, isNewEntry);
    }

    /**
     * Waits while another dialog is pending and retries on a later update. Once shown, both the
     * field and the argument are cleared so the URL is used only once.
     */
    @Override
    protected void processPendingUrl() {

        if (pendingUrl == null) {
            return;
        }

        if (hasPendingDialog()) {
            return;
        }

        AdminInfoDialogs.showAdminInfoDialog(resolveEntryMode(), pendingUrl, hostContext, this,entryTracker.getSourceName(), true);
        pendingUrl = null;
        getArguments().putString("URL", null);
    }
}
