/*
 * Edits an entry's driving and visit times, mileage, pre/post time and comments, and ties the
 * driving times to a shared location tracker. bindViews attaches the click handlers; they open
 * time pickers whose results return through the host fragment to onActivityResult, then to the
 * subclass's applyTime, which marks fields with applyDirtyField and stores them with performSave.
 * onCreateView must run first, since it checks the tracking capability and fetches the singleton
 * tracker that later calls use. Permission and settings checks (requestLocationPermission,
 * startLocation) set the flags hasLocationReady reads; beginDrivingTracking starts tracking, and
 * recalculatePending stops it and writes the tracked distance into sharedFields.
 */
package com.brivitra.clinical.admininfo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.text.method.DigitsKeyListener;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.brivitra.haiku.android.infrastructure.activities.MessageDialogHelper;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.fragments.LoadingIndicator;
import com.brivitra.haiku.android.infrastructure.fragments.TimePickerDialogFragment2;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.admininfo.AdminInfoSharedEntity;
import com.brivitra.haiku.resources.admininfo.SettingsEntity;
import com.brivitra.haiku.resources.common.entity.GenericCategoryEntity;
import com.brivitra.location.LocationTracker;
import com.brivitra.model.CategoryValue;
import com.brivitra.switchboard.Identifier;
import com.brivitra.switchboard.resources.ResourceError;
import com.brivitra.switchboard.resources.ResourceErrorResponder;
import com.brivitra.util.DateUtil;
import app.nfc.NfcScanRecorder;
import app.nfc.StringIds;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class AdminInfoBaseFragment extends HaikuFragment implements ResourceErrorResponder, MileageOverrideCallbacks {
    /**
     * Request codes that tell which time picker a result belongs to. applyTimeResult,
     * validateTimes and onActivityResult compare them with ==, and showTimePicker passes them as
     * the target request code. MILEAGE is the code handed to isFieldRequired.
     */
    protected static final int DRIVING_START = -886280665;
    protected static final int DRIVING_END = -1247411826;
    protected static final int VISIT_START = 1683673320;
    protected static final int VISIT_END = 887103631;
    protected static final int MILEAGE = 1780542634;
    protected static final int TYPE_OF_SERVICE = -331631397;
    protected static final int REQUEST_EXTRA_SECOND = -874711338;

    public static final String TAG = AdminInfoBaseFragment.class.getName();

    /**
     * Clicks that come sooner than this many milliseconds after the last accepted click are
     * ignored by allowClick.
     */
    protected static final long MIN_CLICK_DELAY_MS = 500;
    /**
     * View of the dialog that holds the keyboard now. onStop hides the keyboard from its window,
     * and hasPendingDialog counts a non-null value as a dialog waiting.
     */
    protected View focusedView;

    protected MessageDialogHelper messageDialogHelper;
    /**
     * Set in onCreateView and used for the permission and Play services checks, so those must not
     * run before the view is created.
     */
    protected Context hostContext;
    /**
     * Built once by setAllowedOverrides from the first non-null list it receives; later lists are
     * ignored while this is non-null.
     */
    protected ArrayList<CategoryValue> mileageReasons;
    /**
     * The shared tracker from LocationTracker.getInstance(). It can be tracking another entry or
     * another login, which ensureTrackingReady checks before this entry starts.
     */
    protected LocationTracker entryTracker;
    protected boolean isTrackingActive;
    /**
     * Set after the instance state has been saved.
     */
    protected boolean paused;
    /**
     * Time of the last accepted click on the elapsed-realtime clock; rejected clicks leave it
     * unchanged.
     */
    private long lastClickTime;

    /**
     * The entry's editable values. Every handler here writes to it before it calls applyDirtyField
     * with the matching key and then performSave.
     */
    protected AdminInfoSharedEntity sharedFields;
    protected SettingsEntity settings;
    protected NfcScanRecorder scanRecorder;
    protected Identifier encounterKey;
    protected boolean editable;
    protected boolean useMetric;
    protected boolean readOnly;
    /**
     * Set when performSave returns true after a change made here.
     */
    protected boolean hasPendingSave;
    /**
     * Raised when the changed mileage is a required field (isFieldRequired); handleRefresh clears
     * it.
     */
    protected boolean needsRefresh;
    protected boolean needsViewReset;
    protected boolean saveInProgress;
    protected boolean homeCareSet;
    protected boolean isCompleted;


    protected View rootView;

    /**
     * Guards startLocation so its disabled-location dialog is shown at most once until one of its
     * buttons is pressed.
     */
    protected boolean isLocationDialogShown = false;
    /**
     * Both this and trackingEnabled are set in onCreateView from checkTrackingPermission;
     * requestLocationPermission returns at once while this is false.
     */
    protected boolean locationRequired = false;
    protected boolean askedForLocationPermissions = false;
    /**
     * Set when the user declines to open location settings; setLocationPermissions and
     * needsLocationPrompt then skip the location checks until startLocation finds location usable.
     */
    protected boolean skipLocationCheck = false;
    /**
     * Passed negated to checkPlayServices so its error dialog is shown at most once per fragment
     * instance.
     */
    protected boolean isPlayServicesDialogShown = false;
    protected boolean trackingEnabled = false;
    /**
     * Result of the last location-settings check in startLocation; hasLocationReady and
     * needsLocationPrompt read it.
     */
    protected boolean isLocationAvailable = false;
    /**
     * Which buttons asked for location. setLocationPermissions raises them;
     * requestLocationPermission and needsLocationPrompt act only when a driving flag is set.
     */
    protected boolean isDrivingStartRequested = false;
    protected boolean isDrivingEndRequested = false;
    protected boolean isVisitRequested = false;
    /**
     * Raised by recalculatePending when the tracked distance rounds to zero; showDriverRoleError
     * clears it.
     */
    protected boolean isMileageZero = false;
    /** Set once the permission dialog was answered no; cleared when it was answered yes. */
    protected boolean locationDenied;
    /** Whether the location service may save every coordinate it gets. */
    protected boolean canSaveCoordinates;
    protected boolean use24Hour;
    /** Whether the entry's mileage was entered rather than tracked. */
    protected boolean isNewEntry;
    /** Set when a field changed, so that the required fields are checked again. */
    protected boolean validationNeeded;
    /** Set when a required field lacks a value, until the required fields are checked again. */
    protected boolean requiredMissing;
    /** Set once the entry was saved from this screen. */
    protected boolean entryEdited;
    /** Set once the views' listeners are attached. */
    protected boolean listenersAttached;

    /**
     * Debounces taps. Example: clicks at 1000 ms and 1300 ms differ by 300 ms, which is under 500,
     * so the second returns false, and lastClickTime stays 1000, so a click at 1450 is also
     * rejected while one at 1500 is accepted.
     */
    private boolean allowClick() {
        long currentClickTime = SystemClock.elapsedRealtime();
        if ((currentClickTime - lastClickTime) < MIN_CLICK_DELAY_MS)
            return false;

        lastClickTime = currentClickTime;
        return true;
    }

    /**
     * Builds a duration text such as "2 hours 5 minutes" from two times taken as seconds of the
     * day. The total is the seconds left after prevTime until 86400 plus currentTime's seconds.
     * Example: prev 82800, current 3900 gives 3600 + 3900 = 7500, so 2 hours and 5 minutes. Units
     * with a value of zero are left out, and an empty or null input returns "".
     */
    private String formatElapsed(String prevTime, String currentTime) {
        long hours = 0;
        long minutes = 0;
        String result = "";
        String elapsedHours = "";
        if(prevTime != null && currentTime != null && !prevTime.isEmpty() && !currentTime.isEmpty()) {
            long totalTime = ((86400L - AdminInfoUtils.parseLongOrNull(prevTime)) + AdminInfoUtils.parseLongOrNull(currentTime));
            // Under an hour only minutes are counted, so hours stays 0 and is left out of the
            // text.
            if (totalTime < 3600L) {
                minutes = totalTime / 60L;
            } else {
                hours = totalTime / 3600L;
                minutes = (totalTime % 3600L) / 60L;
            }
            if (hours > 0) {
                elapsedHours = hours + getString(hours == 1 ? StringRes.hourSuffix : StringRes.hoursSuffix);
            }
            if (minutes > 0) {
                // A space separates minutes from hours only when an hours part was written first.
                elapsedHours += (TextUtils.isEmpty(elapsedHours) ? result : " ") + minutes + getString(minutes == 1 ? StringRes.minuteSuffix : StringRes.minutesSuffix);
            }
            return elapsedHours;
        }
        return "";
    }

    /**
     * Converts with the factor 0.00062 and rounds to one decimal. Example: 1609 meters gives
     * 0.99758, times 10 rounds to 10, so 1.0.
     */
    private float metersToMiles(float meters) {
        float miles = meters * 0.00062F;
        return Math.round(miles * 10.0F) / 10.0F;
    }

    /**
     * Parses the stored seconds value to a Date and formats only its time with the device's time
     * settings.
     */
    private String formatTime(String time) {
        return DateUtils.formatDateTime(getContext(), DateUtil.parseTimeSeconds(time).getTime(), DateUtils.FORMAT_SHOW_TIME);
    }

    /**
     * Used by the Edit button of the warning dialogs: it writes the rejected time back into the
     * field of that request code and opens the matching picker again so the user can pick another
     * value. Codes other than the four time codes do nothing.
     */
    private void applyTimeResult(int requestCode, String currentTime) {
        if (requestCode == DRIVING_START) {
            sharedFields.drivingStartTime = currentTime;
            showTimePicker(getString(StringRes.drivingStartTitle), currentTime, "DRIVESTARTKEY", DRIVING_START);
        } else if (requestCode == DRIVING_END) {
            sharedFields.drivingEndTime = currentTime;
            showTimePicker(getString(StringRes.drivingEndTitle), currentTime, "DRIVEENDKEY", DRIVING_END);
        } else if (requestCode == VISIT_START) {
            sharedFields.visitStartTime = currentTime;
            showTimePicker(getStartMessage(), currentTime, "VISITSTARTKEY", VISIT_START);
        } else if (requestCode == VISIT_END) {
            sharedFields.visitEndTime = currentTime;
            showTimePicker(getEndMessage(), currentTime, "VISITENDKEY", VISIT_END);
        }
    }

    /**
     * Requires all of: location ready, the tracker not already bound to this entry, the tracker
     * checks passing (which may show a dialog and return false), and the stored mileage equal to
     * the calculated mileage or empty. The calls short-circuit in this order, so later checks and
     * their dialogs run only when the earlier ones pass.
     */
    private boolean isReadyToTrack() {
        return hasLocationReady()
                && !entryTracker.matchesIdentifier(encounterKey)
                && ensureTrackingReady()
                && isMileageMatchingCalculated();
    }

    /**
     * Compares the tracker's login with the current login; the tracker's login ID must be non-null
     * here.
     */
    private boolean isDifferentUser() {
        return !entryTracker.getLoginId().equals(getEpicSettings().getLoginID());
    }

    /**
     * Switches the window to pan mode so the focused input stays visible, then forces the soft
     * keyboard to toggle on.
     */
    final void showKeyboard() {
        requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        ((InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * Called once location is found usable, so the pending URL is handled only after the settings
     * check.
     */
    private void onLocationUnresolved() {
        processPendingUrl();
    }

    /**
     * With no stored time the picker opens at the current time, and the last argument tells it the
     * value was empty. The host fragment is the target, so the picked time comes back through its
     * onActivityResult with requestCode; tag names the dialog in the fragment manager.
     */
    protected void showTimePicker(String message, final String currentValue, String tag, int requestCode) {
        Date currentDate = DateUtil.parseTimeSeconds(currentValue);
        TimePickerDialogFragment2 newFragment = new TimePickerDialogFragment2();
        Calendar c = Calendar.getInstance();
        if (currentDate != null) {
            c.setTime(currentDate);
        }
        newFragment.setArguments(TimePickerDialogFragment2.newInstance(message, use24Hour, c, currentDate == null));
        newFragment.setTargetFragment(getHostFragment(), requestCode);
        newFragment.show(getFragmentManager(), tag);
    }

    /**
     * Applies the mileage override dialog. The text is parsed with the locale settings and
     * converted when useMetric is set; the field is marked dirty only if the value changed. A
     * parse failure clears mileage, and marks it dirty only if a value existed and the text is
     * empty. Text equal to the original clears the override reason and comment; different text
     * stores a changed comment and reason. A successful save then records the pending save and
     * whether mileage is required.
     */
    @Override
    public void onOverrideConfirmed(String mileage, String originalMileage, String comment, GenericCategoryEntity value) {
        Double convertedValue;
        try {
            convertedValue = getHaikuApplication().getLocaleSettings().parseDouble(mileage, true);
            if (useMetric) {
                convertedValue = AdminInfoUtils.convertDistance(convertedValue, true);
            }
            if (!convertedValue.equals(sharedFields.mileage)) {
                sharedFields.mileage = convertedValue;
                applyDirtyField("MILEAGE", true);
            }
        } catch (Exception e) {
            if (sharedFields.mileage != null && mileage.equals("")) {
                applyDirtyField("MILEAGE", true);
            }
            sharedFields.mileage = null;
        }
        if (mileage != null && mileage.equals(originalMileage)) {
            sharedFields.mileageOverrideReason = null;
            sharedFields.overrideComment = null;
            applyDirtyField("OVERRIDECOMMENTKEY", true);
            applyDirtyField("MILEAGEOVERRIDEREASON", true);
        }
        if (mileage != null && !mileage.equals(originalMileage)) {
            if (comment != null && !comment.equals(sharedFields.overrideComment)) {
                sharedFields.overrideComment = comment;
                applyDirtyField("OVERRIDECOMMENTKEY", true);
            }
            if (value != null && !value.equals(sharedFields.mileageOverrideReason)) {
                sharedFields.mileageOverrideReason = value;
                applyDirtyField("MILEAGEOVERRIDEREASON", true);
            }
        }
        if (performSave()) {
            hasPendingSave = true;
            needsRefresh |= isFieldRequired(MILEAGE, false);
        }
        this.focusedView = null;
    }

    /**
     * Tells the user no mileage was recorded, naming kilometers or miles by useMetric, and clears
     * isMileageZero, which recalculatePending raised.
     */
    protected void showDriverRoleError() {
        String message = String.format(getString(StringRes.noMileageMessage), getString(useMetric ? StringRes.kilometersUnit : StringRes.milesUnit));
        messageDialogHelper.showMessageDialog(requireActivity(), getString(StringRes.noMileageTitle), message);
        isMileageZero = false;
    }

    /**
     * True only while the tracker runs for some other entry.
     */
    protected boolean isTrackingOtherEntry() {
        return entryTracker.isTracking() && !entryTracker.matchesIdentifier(encounterKey);
    }

    protected boolean hasFineLocationPermission() {
        return ContextCompat.checkSelfPermission(hostContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Sends the subclass's location intent with the "start" action to the tracker, then lets the
     * subclass refresh its tracker display.
     */
    protected void beginDrivingTracking() {
        Intent intent = createLocationIntent();
        intent.setAction("start");
        entryTracker.start(intent, getContext());
        updateLocationTracker();
    }

    /**
     * Returns true when this entry may start tracking. If the tracker runs for another login, a
     * Continue or Cancel dialog is shown; if it runs for another entry of this login, only a
     * message is shown. In power-save mode with location ready, a dialog offers to set the start
     * time without tracking. Each of these cases returns false, so the caller stops and the
     * dialog's buttons take over.
     */
    protected boolean ensureTrackingReady() {

        // Continue button for the other-login case: sets driving start to the current minute,
        // starts tracking when the time changed and location is ready, and makes taps on the
        // mileage row show the tracking message.
        class NeedsSaveConfirmListener implements DialogInterface.OnClickListener {

            NeedsSaveConfirmListener() {
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Date now = AdminInfoUtils.getCurrentMinute();
                boolean hasChanged = applyTime(DRIVING_START, now, true);
                if (hasChanged && hasLocationReady()) {
                    beginDrivingTracking();
                }

                rootView.findViewById(AdminInfoIds.mileageRow).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        messageDialogHelper.showMessageDialog(requireActivity(), getString(StringRes.mileageTrackingTitle), getString(StringRes.mileageTrackingMessage));
                    }
                });
            }
        }

        // Power-save button: records the driving start as now without starting the tracker.
        class SetDrivingStartListener implements DialogInterface.OnClickListener {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Date now = AdminInfoUtils.getCurrentMinute();
                applyTime(DRIVING_START, now, true);
            }
        }

        class CancelDialogListener implements DialogInterface.OnClickListener {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                messageDialogHelper.dismissDialog();
            }
        }

        // When the tracker is idle both checks are skipped, so any entry may start.
        if (entryTracker.isTracking()) {
            if (isDifferentUser()) {
                messageDialogHelper.showDialogWithButtons(requireActivity(), new NeedsSaveConfirmListener(), new CancelDialogListener(), getString(StringRes.otherUserTrackingTitle), getVisitEndTitle(), getString(StringRes.continueButton), getString(StringRes.cancelButton));
                return false;
            } else if (!entryTracker.matchesIdentifier(encounterKey)) {
                messageDialogHelper.showMessageDialog(requireActivity(), getString(StringRes.otherVisitTrackingTitle), getVisitStartTitle());
                return false;
            }
        }
        if (hasLocationReady() && AdminInfoUtils.isPowerSaveEnabled(requireActivity())) {
            messageDialogHelper.showDialog(requireActivity(), new SetDrivingStartListener(), new CancelDialogListener(), getString(StringRes.powerSaveTitle), getString(StringRes.powerSaveMessage));
            return false;
        }

        return true;
    }

    /**
     * Returns true only when Play services reports success (status 0). On a user-resolvable error
     * it shows the system's error dialog if asked to; a missing API instance or host context also
     * returns false.
     */
    protected boolean checkPlayServices(boolean shouldShowDialog) {
        com.google.android.gms.common.GoogleApiAvailability instance = com.google.android.gms.common.GoogleApiAvailability.getInstance();
        if (instance != null && hostContext != null) {
            int gmsStatusCode = instance.isGooglePlayServicesAvailable(hostContext);
            if (gmsStatusCode != 0) {
                boolean strUserRecoverableError = instance.isUserResolvableError(gmsStatusCode);
                if (strUserRecoverableError && shouldShowDialog) {
                    this.isPlayServicesDialogShown = true;
                    instance.getErrorDialog(requireActivity(), gmsStatusCode, 9001).show();
                }
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Asks for fine location only when location is required, a driving button asked for it and the
     * entry is editable. Without the permission it shows the rationale dialog when the system
     * recommends one and didDeny is false, otherwise it asks directly; either way it records that
     * permission was asked. With the permission it goes straight on to check location settings.
     */
    protected void requestLocationPermission(boolean didDeny) {
        if (!locationRequired || (!isDrivingStartRequested && !isDrivingEndRequested) || readOnly) {
            return;
        }

        class AlertLocationPermissionDenial implements DialogInterface.OnClickListener {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 27080);
            }
        }

        if (ContextCompat.checkSelfPermission(hostContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION) && !didDeny) {
                messageDialogHelper.showConfirmDialog(requireActivity(), new AlertLocationPermissionDenial(), getString(StringIds.locationPermissionTitle), getString(StringIds.locationPermissionMessage));
            } else {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 27080);
            }
            this.askedForLocationPermissions = true;
        } else {
            startLocation();
        }
    }

    /**
     * Records which buttons need location and asks for permission once for each flag that is true;
     * it does nothing while tracking is off or the location check was skipped.
     */
    protected void setLocationPermissions(boolean buttonDrivingStart, boolean buttonDrivingEnd, boolean buttonVisit) {
        if (!trackingEnabled| skipLocationCheck) {
            return;
        }

        if (buttonDrivingStart) {
            isDrivingStartRequested = true;
            requestLocationPermission(false);
        }

        if (buttonDrivingEnd) {
            isDrivingEndRequested = true;
            requestLocationPermission(false);
        }

        if (buttonVisit) {
            isVisitRequested = true;
            requestLocationPermission(false);
        }
    }

    /**
     * Checks the device location settings asynchronously. When location exists but is not usable,
     * it marks location unavailable and shows one dialog offering the settings screen or a toast.
     * Otherwise it marks location available, clears skipLocationCheck and handles the pending URL.
     * A failed check marks location unavailable and shows an error message.
     */
    protected void startLocation() {
        com.google.android.gms.tasks.OnSuccessListener<com.google.android.gms.location.LocationSettingsResponse> locationSettingsSuccessListener = new com.google.android.gms.tasks.OnSuccessListener<com.google.android.gms.location.LocationSettingsResponse>() {
            @Override
            public void onSuccess(com.google.android.gms.location.LocationSettingsResponse locationSettingsResponse) {
                com.google.android.gms.location.LocationSettingsStates locationSettingsStates = locationSettingsResponse.getLocationSettingsStates();
                if (locationSettingsStates.isLocationPresent() && !locationSettingsStates.isLocationUsable()) {
                    isLocationAvailable = false;
                    if (!isLocationDialogShown) {
                        // Opens the system location settings and shows the mileage section again;
                        // the dialog guard is cleared so the check can prompt again later.
                        DialogInterface.OnClickListener okLocationSettingsListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                isLocationDialogShown = false;
                                showMileageSection();
                                askedForLocationPermissions = true;
                            }
                        };

                        // Declining sets skipLocationCheck, so needsLocationPrompt and
                        // setLocationPermissions stop asking, and the pending URL is still
                        // handled.
                        DialogInterface.OnClickListener cancelLocationSettingsListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                messageDialogHelper.showToast(requireActivity(), getMileageMessage());
                                isLocationDialogShown = false;
                                askedForLocationPermissions = true;
                                skipLocationCheck = true;
                                processPendingUrl();
                            }
                        };

                        messageDialogHelper.showDialogWithButtons(requireActivity(), okLocationSettingsListener,
                                cancelLocationSettingsListener, getString(StringIds.locationDisabledTitle), getTimesMessage(),
                                getString(StringIds.locationSettingsButton), getString(StringIds.locationCancelButton));

                        isLocationDialogShown = true;
                    }
                } else {
                    isLocationAvailable = true;
                    skipLocationCheck = false;
                    onLocationUnresolved();
                }
            }
        };

        com.google.android.gms.tasks.OnFailureListener locationSettingsFailureListener = new com.google.android.gms.tasks.OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                isLocationAvailable = false;
                messageDialogHelper.showMessageDialog(requireActivity(), getString(StringRes.locationSettingsErrorTitle), getTitleText());
            }
        };

        // The request is built with no location requests added; only the result's settings states
        // are read.
        com.google.android.gms.location.SettingsClient client = com.google.android.gms.location.LocationServices.getSettingsClient(hostContext);
        com.google.android.gms.location.LocationSettingsRequest request = new com.google.android.gms.location.LocationSettingsRequest.Builder()
                .build();
        client.checkLocationSettings(request)
                .addOnSuccessListener(locationSettingsSuccessListener)
                .addOnFailureListener(locationSettingsFailureListener);
    }

    /**
     * Stops tracking for this entry before clearing both driving times, so the tracker does not
     * keep recording after the times are gone. It does nothing when the subclass reports no visit.
     */
    protected void clearDrivingTimes() {
        if (hasNoVisit()) {
            return;
        }
        stopLocationUpdates();
        sharedFields.drivingStartTime = null;
        sharedFields.drivingEndTime = null;
        applyDirtyField("DRIVESTARTKEY", true);
        applyDirtyField("DRIVEENDKEY", true);
        performSave();
    }

    /**
     * Clears both visit times, marks them dirty and saves; it does nothing when the subclass
     * reports no visit.
     */
    protected void clearVisitTimes() {
        if (hasNoVisit()) {
            return;
        }
        sharedFields.visitStartTime = null;
        sharedFields.visitEndTime = null;
        applyDirtyField("VISITSTARTKEY", true);
        applyDirtyField("VISITENDKEY", true);
        performSave();
    }

    protected String formatTimeRange(String prevTime, String currentTime, int type) {
        // Type 1 uses the string resource format and type 2 the subclass's getFormattedMessage. Any
        // other type yields "".
        if (type == 1)
            return String.format(getString(StringRes.timeRangeFormat), formatTime(prevTime), formatTime(currentTime), formatElapsed(prevTime, currentTime));
        else if (type == 2)
            return getFormattedMessage(formatTime(prevTime), formatTime(currentTime), formatElapsed(prevTime, currentTime));
        else
            return "";
    }

    /**
     * Only acts when the tracker belongs to this entry; it sends the "stop" intent and has the
     * tracker upload and reset the data for encounterKey.
     */
    protected void stopLocationUpdates() {
        if (!entryTracker.matchesIdentifier(encounterKey)) {
            return;
        }
        isTrackingActive = false;
        Intent intent = createLocationIntent();
        intent.setAction("stop");
        entryTracker.uploadAndReset(encounterKey, intent, getContext());
    }

    /**
     * Stops this entry's tracking and turns the tracked meters into mileage. A distance that
     * rounds to 0.0 only raises isMileageZero and leaves the stored mileage as it was. Otherwise
     * mileage and trackedMileage get the value, the override reason and comment are reset, and all
     * four fields are marked dirty.
     */
    protected void recalculatePending() {
        if (!entryTracker.matchesIdentifier(encounterKey)) {
            return;
        }

        stopLocationUpdates();

        float miles = metersToMiles(entryTracker.getTotalDistance());
        if (miles == 0) {
            isMileageZero = true;
            return;
        }

        // A warning only; the tracked mileage is still stored afterwards.
        if (AdminInfoUtils.isPowerSaveEnabled(requireActivity())) {
            messageDialogHelper.showMessageDialog(requireActivity(), getString(StringRes.powerSaveTitle), getString(StringRes.powerSaveMileageMessage));
        }

        // Going through the float's string keeps its decimal form, for example 0.1f becomes 0.1
        // rather than the widened 0.10000000149.
        sharedFields.mileage = Double.parseDouble(Float.toString(miles));
        sharedFields.trackedMileage = sharedFields.mileage;
        sharedFields.mileageOverrideReason = null;
        sharedFields.overrideComment = "";
        applyDirtyField("TRACKEDMILEAGEKEY", true);
        applyDirtyField("MILEAGE", true);
        applyDirtyField("MILEAGEOVERRIDEREASON", true);
        applyDirtyField("OVERRIDECOMMENTKEY", true);
        needsRefresh |= isFieldRequired(MILEAGE, false);
    }

    protected abstract boolean hasNoVisit();

    /**
     * Called by the mileage override dialog when it opens, so its view holds the keyboard until
     * confirm or cancel clears focusedView.
     */
    @Override
    public void onDialogCreated(View focusedView) {
        this.focusedView = focusedView;
        showKeyboard();
    }

    @Override
    public void onOverrideCancelled() {
        this.focusedView = null;
    }

    /**
     * False when there is no connection object, no connectivity service or no active network;
     * otherwise the active network's connected-or-connecting state.
     */
    protected boolean isNetworkAvailable() {
        if (getEpicConnection() == null) {
            return false;
        }
        ConnectivityManager cm =
                (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = null;
        if (cm != null) {
            activeNetwork = cm.getActiveNetworkInfo();
        }
        if (activeNetwork == null) {
            return false;
        }
        return activeNetwork.isConnectedOrConnecting();
    }

    /**
     * Passes when offline use is allowed or a network is up. Otherwise it returns false and, only
     * when allowStoredData is true, shows the long offline toast.
     */
    protected boolean validateEntry(boolean allowStoredData) {
        if (getHaikuApplication().isOfflineAllowed() || isNetworkAvailable()) {
            return true;
        } else {
            if (allowStoredData) {
                messageDialogHelper.showToastForDuration(requireActivity(), getString(StringRes.offlineMessage), Toast.LENGTH_LONG);
            }
            return false;
        }
    }

    abstract protected void applyDirtyField(String key, boolean value);

    /**
     * Tracking is allowed only when Play services is available, settings and server info exist,
     * and the login has either the visit verification events capability or the mileage tracking
     * capability.
     */
    protected boolean checkTrackingPermission() {
        boolean meetsPrerequisites = checkPlayServices(!isPlayServicesDialogShown);
        if (!meetsPrerequisites || getEpicSettings() == null) {
            return false;
        } else if (getEpicSettings().getServerInfo() == null) {
            return false;
        } else {
            return (getEpicSettings().hasCapability(HaikuCapability.CAN_LOG_VISIT_VERIFICATION_EVENTS)
                    || getEpicSettings().hasCapability(HaikuCapability.CAN_TRACK_MILEAGE));
        }
    }

    /**
     * Checks in a fixed order: a time conflict first, which uses the prompt dialog; then, for
     * visit codes only, a visit start after its end; then, for driving codes only, the previous
     * end after the drive start. The first failing check returns false, and shows its dialog only
     * when shouldAlert is true.
     */
    protected boolean validateTimes(int requestCode, Long startVisitTime, Long endVisitTime, Long prevEndTime, Long startDriveTime, String visitError, String driveError, boolean shouldAlert) {
        if (AdminInfoUtils.hasTimeConflict(startVisitTime, endVisitTime, prevEndTime, startDriveTime)) {
            if (shouldAlert) {
                showPromptDialog(requestCode, driveError);
            }
            return false;
        } else if ((requestCode == VISIT_START || requestCode == VISIT_END) && AdminInfoUtils.isStartAfterEnd(startVisitTime, endVisitTime)) {
            if (shouldAlert) {
                showWarningDialog(requestCode, visitError, driveError);
            }
            return false;

        } else if ((requestCode == DRIVING_START || requestCode == DRIVING_END) && AdminInfoUtils.isStartAfterEnd(prevEndTime, startDriveTime)) {
            if (shouldAlert) {
                showWarningDialog(requestCode, visitError, driveError);
            }
            return false;
        }
        return true;
    }

    abstract protected void showPromptDialog(int requestCode, String driveError);

    abstract protected void showWarningDialog(int requestCode, String visitError, String driveError);

    abstract protected boolean performSave();

    /**
     * Copies title, value and abbreviation of each reason into CategoryValue objects. It runs
     * once: after the list is built, later calls keep it.
     */
    protected void setAllowedOverrides(List<GenericCategoryEntity> mileageReasons) {
        if (this.mileageReasons == null && mileageReasons != null) {
            this.mileageReasons = new ArrayList<>();
            for (GenericCategoryEntity category : mileageReasons) {
                CategoryValue cv = new CategoryValue();
                cv.setTitle(category.Title);
                cv.setValue(category.Value);
                cv.setAbbreviation(category.Abbreviation);
                this.mileageReasons.add(cv);
            }
        }
    }

    /**
     * Results other than RESULT_OK, such as a cancelled picker, leave the fields untouched.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            Date dateTimeValue = (Date) data.getExtras().getSerializable("DATETIMEKEY");
            // The first drive start goes through startEntryTracking so the tracking checks run. Later
            // edits are set directly. A RESULT_OK intent is expected to carry the "DATETIMEKEY"
            // extra.
            if (requestCode == DRIVING_START && TextUtils.isEmpty(sharedFields.drivingStartTime)) {
                startEntryTracking(dateTimeValue);

                return;
            }
            applyTime(requestCode, dateTimeValue, true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Everything set here is needed by the handlers and tracker calls, so they must not run
        // before this method.
        needsViewReset = false;
        // Falls back to requireActivity() when getContext() returns null.
        hostContext = getContext() != null ? getContext() : requireActivity();
        // The capability check also runs the Play services check, which may show its error dialog
        // here.
        this.trackingEnabled = this.locationRequired = checkTrackingPermission();
        this.entryTracker = LocationTracker.getInstance();

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // messageDialogHelper is null from here on, so no dialog may be shown after the view is
        // destroyed.
        this.messageDialogHelper = null;
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // This key must match the one read when restoring state. paused is set only after
        // the base class has saved.
        outState.putBoolean("DIDASKFORLOCATIONPERMISSIONS", askedForLocationPermissions);
        super.onSaveInstanceState(outState);
        paused = true;
    }

    @Override
    public void onStop() {
        // Hides any keyboard left open by a dialog, and detaches the NFC recorder's delegate so it
        // no longer calls into this fragment.
        super.onStop();

        if (focusedView != null) {
            ((InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
        if (scanRecorder != null) {
            scanRecorder.detachDelegate();
        }
    }

    /**
     * A missing mileage counts as matching; a stored value must equal calculatedMileage, so an
     * entered mileage blocks starting tracking.
     */
    protected boolean isMileageMatchingCalculated() {
        Double calculatedMileage = sharedFields.calculatedMileage;
        return sharedFields.mileage == null || sharedFields.mileage.equals(calculatedMileage);
    }

    /**
     * Positive button that parses datetime and applies it again with shouldAlert false, so
     * validation does not show another dialog for the same time.
     */
    protected void addEditActions(AlertDialog alertDialog, final int requestCode, final String datetime) {
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(StringRes.confirmButton), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Date resetTime = DateUtil.parseTimeSeconds(datetime);
                applyTime(requestCode, resetTime, false);
            }
        });
    }

    protected abstract boolean applyTime(int requestCode, Date selectedDate, boolean shouldAlert);


    @Override
    public void resourceErrorUpdate(Identifier identifier, ResourceError e) {
        saveInProgress = false;
        LoadingIndicator.dismissFromFragment(this);
        messageDialogHelper.showToast(requireActivity(), getString(StringRes.loadErrorMessage));
        clearError();
    }

    /* Resets the loading state after a resource error */
    abstract protected void clearError();

    /**
     * Positive button that only cancels the dialog and changes no field.
     */
    protected void setPositiveLabel(AlertDialog alertDialog, String text) {
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, text, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
    }

    /**
     * Negative Edit button: cancels the dialog and reopens the picker for requestCode with
     * currentTime already written back.
     */
    protected void addNegativeActions(AlertDialog alertDialog, final int requestCode, final String currentTime) {
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(StringRes.editButton), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
                applyTimeResult(requestCode, currentTime);
            }
        });
    }

    /**
     * OK button that applies a null date for requestCode with alerts off, leaving it to the
     * subclass's applyTime to clear that time.
     */
    protected void addDismissAction(AlertDialog alertDialog, final int requestCode) {
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(StringRes.okButton), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                applyTime(requestCode, null, false);
            }
        });
    }

    protected abstract void confirmLeave(Runnable confirm, Runnable deny);

    /**
     * Runs the tracker checks before writing the start time, so a blocked start leaves the field
     * unchanged. Tracking starts only if the time changed and every isReadyToTrack check passes.
     */
    protected void startEntryTracking(Date now) {
        if (!ensureTrackingReady()) {
            return;
        }
        boolean hasChanged = applyTime(DRIVING_START, now, true);
        if (hasChanged && isReadyToTrack()) {
            beginDrivingTracking();
        }
    }

    /**
     * Limits typed text to up to four digits, optionally followed by the separator and up to two
     * digits. Example with ".": "1234.5" passes, "12345" and "1.234" are rejected; with an empty
     * separator only "0" to "9999" pass.
     */
    public static class DecimalInputFilter implements InputFilter {
        Pattern pattern;

        public DecimalInputFilter(String separator) {
            String numbers = "^[0-9]{0,4}";
            if (TextUtils.isEmpty(separator)) {
                pattern = Pattern.compile(numbers + "$");
            } else if (separator.equals(".")) {
                pattern = Pattern.compile(numbers + "(\\.[0-9]{0,2})?$");
            } else {
                pattern = Pattern.compile(numbers + "(" + separator + "[0-9]{0,2})?$");
            }

        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String input = dest.toString() + source.toString();
            Matcher matcher = pattern.matcher(input);
            if (!matcher.matches()) {
                return "";
            }
            return null;
        }
    }

    /**
     * Attaches the click handlers of every row and button. In read-only mode it removes all of
     * them and returns. Pre/post time and comments rows get handlers only when homeCareSet is
     * true, after the time rows and Now buttons.
     */
    protected void bindViews(View rootView) {
        if (readOnly) {
            // Disable clicks on the entire section
            rootView.findViewById(AdminInfoIds.drivingStartRow).setOnClickListener(null);
            rootView.findViewById(AdminInfoIds.drivingEndRow).setOnClickListener(null);
            rootView.findViewById(AdminInfoIds.drivingNowButton).setOnClickListener(null);
            rootView.findViewById(AdminInfoIds.visitStartRow).setOnClickListener(null);
            rootView.findViewById(AdminInfoIds.visitEndRow).setOnClickListener(null);
            rootView.findViewById(AdminInfoIds.visitNowButton).setOnClickListener(null);
            rootView.findViewById(AdminInfoIds.mileageRow).setOnClickListener(null);
            rootView.findViewById(AdminInfoIds.prePostTimeRow).setOnClickListener(null);
            rootView.findViewById(AdminInfoIds.commentsRow).setOnClickListener(null);
            return;
        }
        // Before the first driving start the tracker checks must pass, because a first start may
        // begin tracking. A later edit opens the picker straight away.
        rootView.findViewById(AdminInfoIds.drivingStartRow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!allowClick()) {
                    return;
                }
                if (validateEntry(true)) {
                    if (TextUtils.isEmpty(sharedFields.drivingStartTime) && !ensureTrackingReady()) {
                        return;
                    }
                    showTimePicker(getString(StringRes.drivingStartTitle), sharedFields.drivingStartTime, "DRIVESTARTKEY", DRIVING_START);
                }
            }
        });
        // The end picker opens only after a driving start exists; otherwise a short toast asks for
        // the start time.
        rootView.findViewById(AdminInfoIds.drivingEndRow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!allowClick()) {
                    return;
                }

                if (validateEntry(true)) {
                    if (TextUtils.isEmpty(sharedFields.drivingStartTime)) {
                        messageDialogHelper.showToastForDuration(requireActivity(), getString(StringRes.startTimeRequiredMessage), Toast.LENGTH_SHORT);
                    } else {
                        showTimePicker(getString(StringRes.drivingEndTitle), sharedFields.drivingEndTime, "DRIVEENDKEY", DRIVING_END);
                    }
                }
            }
        });

        // Fills the first empty driving time with the current minute: a start goes through
        // startEntryTracking so tracking can begin, an end is applied directly. With both set the
        // button does nothing.
        rootView.findViewById(AdminInfoIds.drivingNowButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!allowClick())
                    return;
                if (validateEntry(true)) {
                    Date now = AdminInfoUtils.getCurrentMinute();
                    if (TextUtils.isEmpty(sharedFields.drivingStartTime)) {
                        startEntryTracking(now);
                    } else if (TextUtils.isEmpty(sharedFields.drivingEndTime)) {
                        applyTime(DRIVING_END, now, true);
                    }
                }
            }
        });

        // The subclass confirms leaving before the picker opens. If this entry is being tracked,
        // tracking is stopped and the mileage stored first, so a visit time change closes the
        // driving leg.
        rootView.findViewById(AdminInfoIds.visitStartRow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!allowClick())
                    return;
                Runnable startVisitErrorRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (validateEntry(true)) {
                            if (entryTracker.matchesIdentifier(encounterKey)) {
                                recalculatePending();
                            }
                            showTimePicker(getStartMessage(), sharedFields.visitStartTime, "VISITSTARTKEY", VISIT_START);
                        }
                    }
                };
                confirmLeave(startVisitErrorRunnable, null);
            }
        });

        // When the network check fails or a visit start exists, the subclass is asked to confirm
        // and the runnable checks the network again before opening the end picker. Only with a
        // passing network check and no visit start does the toast ask for the start time.
        rootView.findViewById(AdminInfoIds.visitEndRow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!allowClick())
                    return;
                if (!validateEntry(true) || !TextUtils.isEmpty(sharedFields.visitStartTime)) {
                    Runnable endVisitRunnable = new Runnable() {
                        @Override
                        public void run() {
                            if (validateEntry(true)) {
                                showTimePicker(getEndMessage(), sharedFields.visitEndTime, "VISITENDKEY", VISIT_END);
                            }
                        }
                    };
                    confirmLeave(endVisitRunnable, null);
                } else {
                    messageDialogHelper.showToastForDuration(requireActivity(), getString(StringRes.startTimeRequiredMessage), Toast.LENGTH_SHORT);
                }
            }
        });

        // Fills the first empty visit time with the current minute after the subclass confirms
        // leaving; with both set nothing happens.
        rootView.findViewById(AdminInfoIds.visitNowButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!allowClick())
                    return;
                if (validateEntry(true)) {
                    Runnable runnable = null;
                    if (TextUtils.isEmpty(sharedFields.visitStartTime)) {
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                Date now = AdminInfoUtils.getCurrentMinute();
                                applyTime(VISIT_START, now, true);
                            }
                        };
                    } else if (TextUtils.isEmpty(sharedFields.visitEndTime)) {
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                Date now = AdminInfoUtils.getCurrentMinute();
                                applyTime(VISIT_END, now, true);
                            }
                        };
                    }
                    if (runnable != null) {
                        confirmLeave(runnable, null);
                    }
                }
            }
        });

        if (!homeCareSet) {
            return;
        }

        // Edits pre/post time in minutes in a dialog. Digits only, at most four because of the
        // decimal filter, so the value can not overflow an Integer.
        rootView.findViewById(AdminInfoIds.prePostTimeRow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!validateEntry(true)) {
                    return;
                }

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(requireActivity());
                final View prePostView = requireActivity().getLayoutInflater().inflate(AdminLayouts.prePostTimeDialog, null);
                alertDialogBuilder.setView(prePostView);
                alertDialogBuilder.setTitle(getString(StringRes.prePostTimeTitle));
                final EditText PrePostEditText = (EditText) prePostView.findViewById(AdminInfoIds.prePostTimeInput);
                PrePostEditText.requestFocus();
                final TextView errorMessage = prePostView.findViewById(AdminInfoIds.prePostTimeError);
                focusedView = prePostView;
                Integer prePostTimeValue = sharedFields.prePostTime;
                if (prePostTimeValue != null) {
                    PrePostEditText.setText(prePostTimeValue.toString());
                    PrePostEditText.setSelection(prePostTimeValue.toString().length());
                }
                // Null listeners here; the real handlers are set in onShow, so a click on OK with
                // an invalid value does not close the dialog.
                alertDialogBuilder.setPositiveButton(getString(StringRes.okButton), null);
                alertDialogBuilder.setNegativeButton(getString(StringRes.cancelButton), null);
                PrePostEditText.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
                PrePostEditText.setFilters(new InputFilter[]{new DecimalInputFilter("")});
                final AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(final DialogInterface dialog) {
                        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Empty input clears the stored value. Example: 1500 is above
                                // 1440, so the error shows and the dialog stays open; 90 is
                                // stored, marked dirty and saved.
                                if (!TextUtils.isEmpty(PrePostEditText.getText().toString())) {
                                    Integer prePostTime = Integer.valueOf(PrePostEditText.getText().toString());
                                    // At most the number of minutes in a day
                                    if (prePostTime > 1440) {
                                        errorMessage.setVisibility(View.VISIBLE);
                                        return;
                                    } else {
                                        errorMessage.setVisibility(View.GONE);
                                    }
                                    sharedFields.prePostTime = prePostTime;
                                } else {
                                    sharedFields.prePostTime = null;
                                }
                                applyDirtyField("PREPOSTTIMEKEY", true);
                                if (performSave()) {
                                    hasPendingSave = true;
                                }
                                ((InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(prePostView.getWindowToken(), 0);
                                focusedView = null;
                                dialog.dismiss();
                            }
                        });
                        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ((InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(prePostView.getWindowToken(), 0);
                                focusedView = null;
                                dialog.cancel();
                            }
                        });

                    }
                });

                PrePostEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        try {
                            if (!TextUtils.isEmpty(PrePostEditText.getText().toString())) {
                                Integer prePostTime = Integer.valueOf(PrePostEditText.getText().toString());
                                if (prePostTime > 1440) {
                                    alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                                    errorMessage.setVisibility(View.VISIBLE);
                                } else {
                                    alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                                    errorMessage.setVisibility(View.GONE);
                                }
                            } else {
                                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                                errorMessage.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {

                        }
                    }
                });
                alertDialog.show();
                showKeyboard();
            }
        });

        // Edits the comments in a dialog whose maximum length is the value of getRequestCode();
        // the same value is shown in the limit message.
        rootView.findViewById(AdminInfoIds.commentsRow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!validateEntry(true)) {
                    return;
                }

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(requireActivity());
                final View commentsView = requireActivity().getLayoutInflater().inflate(AdminLayouts.commentsDialog, null);
                alertDialogBuilder.setView(commentsView);
                alertDialogBuilder.setTitle(getString(StringRes.commentsTitle));
                final EditText commentsEditText = (EditText) commentsView.findViewById(AdminInfoIds.commentsInput);
                final InputFilter[] filterArray = new InputFilter[1];
                filterArray[0] = new InputFilter.LengthFilter(getRequestCode());
                commentsEditText.setFilters(filterArray);
                commentsEditText.requestFocus();
                final TextView wordLimitMessage = commentsView.findViewById(AdminInfoIds.commentsLimitText);
                wordLimitMessage.setText(getString(StringRes.commentsLimitMessage, String.valueOf(getRequestCode())));
                commentsEditText.setMaxLines(Integer.MAX_VALUE);
                commentsEditText.setHorizontallyScrolling(false);
                commentsEditText.setVerticalScrollBarEnabled(true);
                // Caps the input height to a quarter of the screen; for example, 2000 pixels gives
                // 500.
                DisplayMetrics displaymetrics = new DisplayMetrics();
                requireActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                int height = displaymetrics.heightPixels;
                if (height > 0) {
                    commentsEditText.setMaxHeight(height/4);
                }
                focusedView = commentsView;
                wordLimitMessage.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(sharedFields.comments)) {
                    commentsEditText.setText(sharedFields.comments);
                    commentsEditText.setSelection(sharedFields.comments.length());
                    // The limit message shows only when the text length equals the maximum, which
                    // the length filter makes the most it can reach.
                    if (sharedFields.comments.length() == getRequestCode()) {
                        wordLimitMessage.setVisibility(View.VISIBLE);
                    }
                }
                alertDialogBuilder.setPositiveButton(getString(StringRes.okButton), null);
                alertDialogBuilder.setNegativeButton(getString(StringRes.cancelButton), null);
                final AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(final DialogInterface dialog) {
                        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // On failure the comments become "" rather than keeping the old
                                // value.
                                try {
                                    sharedFields.comments = commentsEditText.getText().toString();
                                } catch (Exception e) {
                                    sharedFields.comments = "";
                                }
                                applyDirtyField("COMMENTSKEY", true);
                                if (performSave()) {
                                    hasPendingSave = true;
                                }
                                ((InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(commentsView.getWindowToken(), 0);
                                focusedView = null;
                                dialog.dismiss();
                            }
                        });
                        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ((InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(commentsView.getWindowToken(), 0);
                                focusedView = null;
                                dialog.cancel();
                            }
                        });

                    }
                });

                commentsEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        try {
                            if (!TextUtils.isEmpty(s.toString())) {
                                if (s.toString().length() == getRequestCode()) {
                                    wordLimitMessage.setVisibility(View.VISIBLE);
                                } else {
                                    wordLimitMessage.setVisibility(View.GONE);
                                }
                            } else {
                                wordLimitMessage.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {

                        }
                    }
                });
                alertDialog.show();
                showKeyboard();
            }
        });
    }

    abstract protected String getVisitStartTitle();

    abstract protected Intent createLocationIntent();

    abstract protected void updateLocationTracker();

    abstract protected void showMileageSection();

    abstract protected String getTimesMessage();

    abstract protected String getTitleText();

    abstract protected String getMileageMessage();

    abstract protected void processPendingUrl();

    protected abstract int getRequestCode();

    /**
     * Location counts as ready only when the driving end flag is set, fine location is granted and
     * the last settings check found location usable.
     */
    protected boolean hasLocationReady() {
        return isDrivingEndRequested
                && hasFineLocationPermission()
                && isLocationAvailable;
    }

    /**
     * Prompts only for a driving request, with the check not skipped and the entry editable, and
     * only when the permission is missing or location is unusable.
     */
    protected boolean needsLocationPrompt() {
        if ((!isDrivingStartRequested && !isDrivingEndRequested) || skipLocationCheck || readOnly) {
            return false;
        } else {
            return !hasFineLocationPermission() || !isLocationAvailable;
        }
    }

    abstract protected Fragment getHostFragment();

    abstract protected String getStartMessage();

    abstract protected String getEndMessage();

    abstract protected String getVisitEndTitle();

    abstract protected String getFormattedMessage(String dateString, String fromString, String toString);

    protected abstract boolean isFieldRequired(int requestSaveMileage, boolean b);

    /**
     * Whether this entry's visit is the one whose location is being tracked.
     */
    protected boolean isTracking() {
        // The null check lets this run before onCreateView has fetched the tracker.
        return entryTracker != null && entryTracker.isTracking() && entryTracker.matchesIdentifier(encounterKey);
    }

    /**
     * Leaves the editing: with checkSend, the entry's changes are sent.
     */
    protected void finishEditing(boolean checkSend) {
        // validationNeeded is cleared only when the save call returns true; otherwise it stays set
        // for the next try.
        if (checkSend && validationNeeded && performSave()) {
            validationNeeded = false;
        }
    }

    /**
     * Drops the entry's unsent changes.
     */
    protected void discardChanges(boolean revert) {
        // With revert, the subclass's clearError resets the loading state as well.
        validationNeeded = false;
        if (revert) {
            clearError();
        }
    }

    /**
     * Whether the entry is to be loaded again when the screen comes back.
     */
    protected boolean needsReload() {
        return needsViewReset;
    }

    /**
     * Whether a dialog waits for the user.
     */
    protected boolean hasPendingDialog() {
        // The location dialog or any dialog holding the keyboard counts.
        return isLocationDialogShown || focusedView != null;
    }

    /**
     * The entry's required fields changed: they are checked again on the next save.
     */
    protected void handleRefresh() {
        needsRefresh = false;
        validationNeeded = true;
    }

    public void showErrorToast(String message) {
        // Uses messageDialogHelper, which onDestroyView sets to null, so this must be called only
        // while the view exists.
        messageDialogHelper.showToast(requireActivity(), message);
    }

    /** The NFC tag's errors (NfcCallback) show as the screen's error toasts. */
    public void showError(String message) {
        showErrorToast(message);
    }
}
