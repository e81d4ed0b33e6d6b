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
    protected static final int REQUEST_DRIVING_START = -886280665;
    protected static final int REQUEST_DRIVING_END = -1247411826;
    protected static final int REQUEST_VISIT_START = 1683673320;
    protected static final int REQUEST_VISIT_END = 887103631;
    protected static final int REQUEST_SAVE_MILEAGE = 1780542634;
    protected static final int REQUEST_EXTRA_FIRST = -331631397;
    protected static final int REQUEST_EXTRA_SECOND = -874711338;

    public static final String TAG = AdminInfoBaseFragment.class.getName();

    protected static final long MIN_CLICK_DELAY_MS = 500;
    protected View dialogView;

    protected MessageDialogHelper dialogHelper;
    protected Context context;
    protected ArrayList<CategoryValue> categories;
    protected LocationTracker locationManager;
    protected boolean isTrackingActive;
    protected boolean isStateSaved;
    private long lastClickTime;

    protected AdminInfoSharedEntity adminInfo;
    protected SettingsEntity settings;
    protected NfcScanRecorder resourceRequest;
    protected Identifier identifier2;
    protected boolean isEditableTime;
    protected boolean isDriverRole;
    protected boolean isReadOnly;
    protected boolean hasPendingSave;
    protected boolean needsRefresh;
    protected boolean needsViewReset;
    protected boolean isResourceLoading;
    protected boolean hasPrePostTimeField;
    protected boolean isCompleted;


    protected View contentView;

    protected boolean isLocationDialogShown = false;
    protected boolean isLocationEnabled = false;
    protected boolean didAskLocationPermission = false;
    protected boolean skipLocationCheck = false;
    protected boolean isPlayServicesDialogShown = false;
    protected boolean isTrackingAllowed = false;
    protected boolean isLocationAvailable = false;
    protected boolean isDrivingStartRequested = false;
    protected boolean isDrivingEndRequested = false;
    protected boolean isVisitRequested = false;
    protected boolean isMileageZero = false;

    private boolean allowClick() {
        // elapsedRealtime is monotonic, so wall-clock changes do not affect the 500 ms gap.
        // lastClickTime starts at 0, so the first click passes.
        long currentClickTime = SystemClock.elapsedRealtime();
        if ((currentClickTime - lastClickTime) < MIN_CLICK_DELAY_MS)
            return false;

        lastClickTime = currentClickTime;
        return true;
    }

    private String formatElapsed(String prevTime, String currentTime) {
        long hours = 0;
        long minutes = 0;
        String result = "";
        String elapsedHours = "";
        if(prevTime != null && currentTime != null && !prevTime.isEmpty() && !currentTime.isEmpty()) {
            // The span is counted as the rest of the day after prevTime plus currentTime into the
            // next day. For example, prev "82800" and current "3600" give (86400 - 82800) + 3600 =
            // 7200, which is 2 hours and 0 minutes, so only the hour text is returned.
            long totalTime = ((86400L - AdminInfoUtils.parseLongOrNull(prevTime)) + AdminInfoUtils.parseLongOrNull(currentTime));
            // Under an hour only minutes are computed. A total under 60 gives 0 minutes and no
            // hours, so the result is "".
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
                // A space goes in only when hour text is already present. "result" is still ""
                // here, so a minutes-only value has no leading space.
                elapsedHours += (TextUtils.isEmpty(elapsedHours) ? result : " ") + minutes + getString(minutes == 1 ? StringRes.minuteSuffix : StringRes.minutesSuffix);
            }
            return elapsedHours;
        }
        return "";
    }

    private float metersToMiles(float meters) {
        // The result is rounded to one decimal. 16093 m gives 9.97766, then 99.78, which rounds to
        // 100, so 10.0. Anything up to 80 m (0.0496) rounds to 0.0, and recalculatePending treats
        // that as no mileage.
        float miles = meters * 0.00062F;
        return Math.round(miles * 10.0F) / 10.0F;
    }

    private String formatTime(String time) {
        return DateUtils.formatDateTime(getContext(), DateUtil.parseTimeSeconds(time).getTime(), DateUtils.FORMAT_SHOW_TIME);
    }

    private void applyTimeResult(int requestCode, String currentTime) {
        // The edited value is written back before the picker reopens so it shows as the current
        // choice. Unknown request codes do nothing.
        if (requestCode == REQUEST_DRIVING_START) {
            adminInfo.drivingStartTime = currentTime;
            showTimePicker(getString(StringRes.drivingStartTitle), currentTime, "DRIVESTARTKEY", REQUEST_DRIVING_START);
        } else if (requestCode == REQUEST_DRIVING_END) {
            adminInfo.drivingEndTime = currentTime;
            showTimePicker(getString(StringRes.drivingEndTitle), currentTime, "DRIVEENDKEY", REQUEST_DRIVING_END);
        } else if (requestCode == REQUEST_VISIT_START) {
            adminInfo.visitStartTime = currentTime;
            showTimePicker(getStartMessage(), currentTime, "VISITSTARTKEY", REQUEST_VISIT_START);
        } else if (requestCode == REQUEST_VISIT_END) {
            adminInfo.visitEndTime = currentTime;
            showTimePicker(getEndMessage(), currentTime, "VISITENDKEY", REQUEST_VISIT_END);
        }
    }

    /**
     * Tracking starts only when location is ready, this visit is not already the tracked one, no
     * dialog was needed, and mileage was not overridden. The checks stop at the first failure.
     */
    private boolean isReadyToTrack() {
        return hasLocationReady()
                && !locationManager.matchesIdentifier(identifier2)
                && ensureTrackingReady()
                && isMileageMatchingCalculated();
    }

    private boolean isDifferentUser() {
        return !locationManager.getLoginId().equals(getEpicSettings().getLoginID());
    }

    final void showKeyboard() {
        requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        ((InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    private void onLocationUnresolved() {
        onPreLoad();
    }

    protected void showTimePicker(String message, final String currentValue, String tag, int requestCode) {
        // A null or unparsable value opens the picker at the current time and flags it as unset.
        // The tag matches the dirty-flag key of the same field.
        Date currentDate = DateUtil.parseTimeSeconds(currentValue);
        TimePickerDialogFragment2 newFragment = new TimePickerDialogFragment2();
        Calendar c = Calendar.getInstance();
        if (currentDate != null) {
            c.setTime(currentDate);
        }
        newFragment.setArguments(TimePickerDialogFragment2.newInstance(message, isEditableTime, c, currentDate == null));
        // The target request code routes the picked time back to onActivityResult.
        newFragment.setTargetFragment(getFragment(), requestCode);
        newFragment.show(getFragmentManager(), tag);
    }

    @Override
    public void onOverrideConfirmed(String mileage, String originalMileage, String comment, GenericCategoryEntity value) {
        Double convertedValue;
        try {
            convertedValue = getHaikuApplication().getLocaleSettings().parseDouble(mileage, true);
            if (isDriverRole) {
                convertedValue = AdminInfoUtils.convertDistance(convertedValue, true);
            }
            // For the driver role the entered value goes through convertDistance before it is
            // compared and stored. Mileage is marked dirty only when the stored value actually
            // changes.
            if (!convertedValue.equals(adminInfo.mileage)) {
                adminInfo.mileage = convertedValue;
                setDirtyFlag("MILEAGE", true);
            }
        } catch (Exception e) {
            // An unparsable entry always clears mileage. It is marked dirty only when the field
            // was emptied and a value was stored before.
            if (adminInfo.mileage != null && mileage.equals("")) {
                setDirtyFlag("MILEAGE", true);
            }
            adminInfo.mileage = null;
        }
        // Override details are judged on the raw strings, not the parsed numbers. Entering the
        // original text again clears the reason and the comment. Any other text keeps them and
        // updates only what was supplied.
        if (mileage != null && mileage.equals(originalMileage)) {
            adminInfo.mileageOverrideReason = null;
            adminInfo.overrideComment = null;
            setDirtyFlag("OVERRIDECOMMENTKEY", true);
            setDirtyFlag("MILEAGEOVERRIDEREASON", true);
        }
        if (mileage != null && !mileage.equals(originalMileage)) {
            if (comment != null && !comment.equals(adminInfo.overrideComment)) {
                adminInfo.overrideComment = comment;
                setDirtyFlag("OVERRIDECOMMENTKEY", true);
            }
            if (value != null && !value.equals(adminInfo.mileageOverrideReason)) {
                adminInfo.mileageOverrideReason = value;
                setDirtyFlag("MILEAGEOVERRIDEREASON", true);
            }
        }
        if (trySave()) {
            hasPendingSave = true;
            // The OR-assignment keeps needsRefresh true if an earlier step already set it.
            needsRefresh |= isRequiredAction(REQUEST_SAVE_MILEAGE, false);
        }
        this.dialogView = null;
    }

    protected void showDriverRoleError() {
        String message = String.format(getString(StringRes.noMileageMessage), getString(isDriverRole ? StringRes.kilometersUnit : StringRes.milesUnit));
        dialogHelper.showMessageDialog(requireActivity(), getString(StringRes.noMileageTitle), message);
        // The zero-mileage flag is cleared once the message has been shown.
        isMileageZero = false;
    }

    protected boolean isTrackingOtherVisit() {
        return locationManager.isTracking() && !locationManager.matchesIdentifier(identifier2);
    }

    protected boolean hasFineLocationPermission() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    protected void startTracking() {
        Intent intent = createLocationIntent();
        intent.setAction("start");
        locationManager.start(intent, getContext());
        onDataReady();
    }

    protected boolean ensureTrackingReady() {

        class NeedsSaveConfirmListener implements DialogInterface.OnClickListener {

            NeedsSaveConfirmListener() {
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Date now = AdminInfoUtils.getCurrentMinute();
                // Continuing takes over: the drive start becomes the current minute. Tracking
                // starts only if the value changed and location is ready.
                boolean hasChanged = setTimeValue(REQUEST_DRIVING_START, now, true);
                if (hasChanged && hasLocationReady()) {
                    startTracking();
                }

                // After the takeover, tapping the mileage row only shows an explanatory message.
                contentView.findViewById(AdminInfoIds.mileageRow).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogHelper.showMessageDialog(requireActivity(), getString(StringRes.mileageTrackingTitle), getString(StringRes.mileageTrackingMessage));
                    }
                });
            }
        }

        class SetDrivingStartListener implements DialogInterface.OnClickListener {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Date now = AdminInfoUtils.getCurrentMinute();
                setTimeValue(REQUEST_DRIVING_START, now, true);
            }
        }

        class CancelDialogListener implements DialogInterface.OnClickListener {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialogHelper.dismissDialog();
            }
        }

        // Every dialog path returns false, so the caller stops there. The flow then continues only
        // through the dialog's listeners. A different user is checked before a different visit.
        if (locationManager.isTracking()) {
            if (isDifferentUser()) {
                dialogHelper.showDialogWithButtons(requireActivity(), new NeedsSaveConfirmListener(), new CancelDialogListener(), getString(StringRes.otherUserTrackingTitle), getConfirmMessage(), getString(StringRes.continueButton), getString(StringRes.cancelButton));
                return false;
            } else if (!locationManager.matchesIdentifier(identifier2)) {
                dialogHelper.showMessageDialog(requireActivity(), getString(StringRes.otherVisitTrackingTitle), getPrimaryLabel());
                return false;
            }
        }
        // The power-save warning applies only when location is ready. Its continue button sets the
        // start time without starting tracking.
        if (hasLocationReady() && AdminInfoUtils.isPowerSaveEnabled(requireActivity())) {
            dialogHelper.showDialog(requireActivity(), new SetDrivingStartListener(), new CancelDialogListener(), getString(StringRes.powerSaveTitle), getString(StringRes.powerSaveMessage));
            return false;
        }

        return true;
    }

    protected boolean checkPlayServices(boolean shouldShowDialog) {
        com.google.android.gms.common.GoogleApiAvailability instance = com.google.android.gms.common.GoogleApiAvailability.getInstance();
        if (instance != null && context != null) {
            int gmsStatusCode = instance.isGooglePlayServicesAvailable(context);
            // A zero status is the only passing result. A dialog is shown at most when the caller
            // asks for it and g accepts the status code, and the method still returns false either
            // way.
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

    protected void requestLocationPermission(boolean didDeny) {
        // Prompts only when location tracking is enabled, a driving start or end has been
        // requested, and the screen is editable. A visit request alone does not pass this check.
        if (!isLocationEnabled || (!isDrivingStartRequested && !isDrivingEndRequested) || isReadOnly) {
            return;
        }

        class AlertLocationPermissionDenial implements DialogInterface.OnClickListener {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 27080);
            }
        }

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // The rationale dialog is shown only when the platform asks for one and the user has
            // not just denied. Otherwise the permission is requested directly. 27080 is the
            // request code for the permission result.
            if (ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION) && !didDeny) {
                dialogHelper.showConfirmDialog(requireActivity(), new AlertLocationPermissionDenial(), getString(StringIds.locationPermissionTitle), getString(StringIds.locationPermissionMessage));
            } else {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 27080);
            }
            // This is recorded whichever way the permission was requested, and it is saved with
            // the instance state.
            this.didAskLocationPermission = true;
        } else {
            checkLocationSettings();
        }
    }

    protected void requestPermissionsIfNeeded(boolean buttonDrivingStart, boolean buttonDrivingEnd, boolean buttonVisit) {
        if (!isTrackingAllowed| skipLocationCheck) {
            return;
        }

        // Each requested button runs the permission flow separately. Several true flags can
        // therefore prompt more than once.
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

    protected void checkLocationSettings() {
        com.google.android.gms.tasks.OnSuccessListener<com.google.android.gms.location.LocationSettingsResponse> locationSettingsSuccessListener = new com.google.android.gms.tasks.OnSuccessListener<com.google.android.gms.location.LocationSettingsResponse>() {
            @Override
            public void onSuccess(com.google.android.gms.location.LocationSettingsResponse locationSettingsResponse) {
                com.google.android.gms.location.LocationSettingsStates locationSettingsStates = locationSettingsResponse.getLocationSettingsStates();
                // In the first branch location counts as unavailable. isLocationDialogShown keeps
                // a second settings dialog from opening while one is up.
                if (locationSettingsStates.isLocationPresent() && !locationSettingsStates.isLocationUsable()) {
                    isLocationAvailable = false;
                    if (!isLocationDialogShown) {
                        DialogInterface.OnClickListener okLocationSettingsListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                isLocationDialogShown = false;
                                onDataLoaded();
                                didAskLocationPermission = true;
                            }
                        };

                        DialogInterface.OnClickListener cancelLocationSettingsListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialogHelper.showToast(requireActivity(), getTotalDistanceText());
                                isLocationDialogShown = false;
                                didAskLocationPermission = true;
                                // Cancelling sets skipLocationCheck, so later permission prompts
                                // are suppressed until location becomes available.
                                skipLocationCheck = true;
                                onPreLoad();
                            }
                        };

                        dialogHelper.showDialogWithButtons(requireActivity(), okLocationSettingsListener,
                                cancelLocationSettingsListener, getString(StringIds.locationDisabledTitle), getSecondaryLabel(),
                                getString(StringIds.locationSettingsButton), getString(StringIds.locationCancelButton));

                        isLocationDialogShown = true;
                    }
                } else {
                    isLocationAvailable = true;
                    // Location is usable again, so the skip set by an earlier cancel is cleared.
                    skipLocationCheck = false;
                    onLocationUnresolved();
                }
            }
        };

        com.google.android.gms.tasks.OnFailureListener locationSettingsFailureListener = new com.google.android.gms.tasks.OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                isLocationAvailable = false;
                dialogHelper.showMessageDialog(requireActivity(), getString(StringRes.locationSettingsErrorTitle), getCancelLabel());
            }
        };

        com.google.android.gms.location.SettingsClient client = com.google.android.gms.location.LocationServices.getSettingsClient(context);
        com.google.android.gms.location.LocationSettingsRequest request = new com.google.android.gms.location.LocationSettingsRequest.Builder()
                .build();
        client.checkLocationSettings(request)
                .addOnSuccessListener(locationSettingsSuccessListener)
                .addOnFailureListener(locationSettingsFailureListener);
    }

    protected void clearDrivingTime() {
        if (isAdminMissing()) {
            return;
        }
        stopTracking();
        adminInfo.drivingStartTime = null;
        adminInfo.drivingEndTime = null;
        setDirtyFlag("DRIVESTARTKEY", true);
        setDirtyFlag("DRIVEENDKEY", true);
        trySave();
    }

    protected void clearVisitTime() {
        if (isAdminMissing()) {
            return;
        }
        adminInfo.visitStartTime = null;
        adminInfo.visitEndTime = null;
        setDirtyFlag("VISITSTARTKEY", true);
        setDirtyFlag("VISITENDKEY", true);
        trySave();
    }

    protected String formatTimeRange(String prevTime, String currentTime, int type) {
        // Type 1 uses the string resource format and type 2 the subclass's formatMessage. Any
        // other type yields "".
        if (type == 1)
            return String.format(getString(StringRes.timeRangeFormat), formatTime(prevTime), formatTime(currentTime), formatElapsed(prevTime, currentTime));
        else if (type == 2)
            return formatMessage(formatTime(prevTime), formatTime(currentTime), formatElapsed(prevTime, currentTime));
        else
            return "";
    }

    protected void stopTracking() {
        // Only the visit that owns the current tracking session stops it, and stopping uploads and
        // resets that session.
        if (!locationManager.matchesIdentifier(identifier2)) {
            return;
        }
        isTrackingActive = false;
        Intent intent = createLocationIntent();
        intent.setAction("stop");
        locationManager.uploadAndReset(identifier2, intent, getContext());
    }

    protected void recalculatePending() {
        if (!locationManager.matchesIdentifier(identifier2)) {
            return;
        }

        // Tracking stops before the distance is read. A zero distance only sets isMileageZero and
        // leaves stored mileage untouched.
        stopTracking();

        float miles = metersToMiles(locationManager.getTotalDistance());
        if (miles == 0) {
            isMileageZero = true;
            return;
        }

        // The power-save warning is informational, and the tracked mileage is still stored.
        if (AdminInfoUtils.isPowerSaveEnabled(requireActivity())) {
            dialogHelper.showMessageDialog(requireActivity(), getString(StringRes.powerSaveTitle), getString(StringRes.powerSaveMileageMessage));
        }

        // Going through Float.toString keeps the value as printed. A direct float-to-double
        // widening would turn 9.9f into 9.899999618530273, and the override comparison uses
        // Double.equals, so that tail would matter.
        adminInfo.mileage = Double.parseDouble(Float.toString(miles));
        adminInfo.trackedMileage = adminInfo.mileage;
        // A freshly tracked value replaces any earlier override. The reason and comment are reset
        // and all four fields are marked dirty.
        adminInfo.mileageOverrideReason = null;
        adminInfo.overrideComment = "";
        setDirtyFlag("TRACKEDMILEAGEKEY", true);
        setDirtyFlag("MILEAGE", true);
        setDirtyFlag("MILEAGEOVERRIDEREASON", true);
        setDirtyFlag("OVERRIDECOMMENTKEY", true);
        needsRefresh |= isRequiredAction(REQUEST_SAVE_MILEAGE, false);
    }

    protected abstract boolean isAdminMissing();

    @Override
    public void onDialogCreated(View dialogView) {
        this.dialogView = dialogView;
        showKeyboard();
    }

    @Override
    public void onOverrideCancelled() {
        this.dialogView = null;
    }

    protected boolean isNetworkAvailable() {
        // Without a connection object the app counts as offline whatever the network state.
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

    protected boolean ensureOnline(boolean allowStoredData) {
        // When offline use is allowed the network is not checked. The toast appears only when
        // allowStoredData is true.
        if (getHaikuApplication().isOfflineMode() || isNetworkAvailable()) {
            return true;
        } else {
            if (allowStoredData) {
                dialogHelper.showToastForDuration(requireActivity(), getString(StringRes.offlineMessage), Toast.LENGTH_LONG);
            }
            return false;
        }
    }

    abstract protected void setDirtyFlag(String key, boolean value);

    protected boolean isTrackingSupported() {
        // The dialog flag is passed negated, so the status dialog is requested only while none has
        // been shown.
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

    protected boolean validateTimes(int requestCode, Long startVisitTime, Long endVisitTime, Long prevEndTime, Long startDriveTime, String visitError, String driveError, boolean shouldAlert) {
        // The overlap check runs first for every request code and always reports driveError.
        // Start/end ordering is checked only for the matching kind of request. With shouldAlert
        // false the result is returned silently.
        if (AdminInfoUtils.hasTimeConflict(startVisitTime, endVisitTime, prevEndTime, startDriveTime)) {
            if (shouldAlert) {
                showErrorDialog(requestCode, driveError);
            }
            return false;
        } else if ((requestCode == REQUEST_VISIT_START || requestCode == REQUEST_VISIT_END) && AdminInfoUtils.isStartAfterEnd(startVisitTime, endVisitTime)) {
            if (shouldAlert) {
                showTimeWarningDialog(requestCode, visitError, driveError);
            }
            return false;

        } else if ((requestCode == REQUEST_DRIVING_START || requestCode == REQUEST_DRIVING_END) && AdminInfoUtils.isStartAfterEnd(prevEndTime, startDriveTime)) {
            if (shouldAlert) {
                showTimeWarningDialog(requestCode, visitError, driveError);
            }
            return false;
        }
        return true;
    }

    abstract protected void showErrorDialog(int requestCode, String driveError);

    abstract protected void showTimeWarningDialog(int requestCode, String visitError, String driveError);

    abstract protected boolean trySave();

    protected void copyCategories(List<GenericCategoryEntity> categories) {
        // Categories are copied only once. Later calls are ignored while a list exists, and a null
        // input leaves the field null.
        if (this.categories == null && categories != null) {
            this.categories = new ArrayList<>();
            for (GenericCategoryEntity category : categories) {
                CategoryValue cv = new CategoryValue();
                cv.setTitle(category.Title);
                cv.setValue(category.Value);
                cv.setAbbreviation(category.Abbreviation);
                this.categories.add(cv);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            Date dateTimeValue = (Date) data.getExtras().getSerializable("DATETIMEKEY");
            // The first drive start goes through onDriveStartSet so the tracking checks run. Later
            // edits are set directly. A RESULT_OK intent is expected to carry the "DATETIMEKEY"
            // extra.
            if (requestCode == REQUEST_DRIVING_START && TextUtils.isEmpty(adminInfo.drivingStartTime)) {
                onDriveStartSet(dateTimeValue);

                return;
            }
            setTimeValue(requestCode, dateTimeValue, true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        needsViewReset = false;
        // Falls back to y() when getContext() returns null.
        context = getContext() != null ? getContext() : requireActivity();
        // Both flags come from one check each time the view is created. The tracker must be set
        // before any click handler uses it.
        this.isTrackingAllowed = this.isLocationEnabled = isTrackingSupported();
        this.locationManager = LocationTracker.getInstance();

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // dialogHelper is null from here on, so no dialog may be shown after the view is
        // destroyed.
        this.dialogHelper = null;
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // This key must match the one read when restoring state. isStateSaved is set only after
        // the base class has saved.
        outState.putBoolean("DIDASKFORLOCATIONPERMISSIONS", didAskLocationPermission);
        super.onSaveInstanceState(outState);
        isStateSaved = true;
    }

    @Override
    public void onStop() {
        super.onStop();

        // The keyboard is hidden from an open input dialog's window so it does not remain after
        // the fragment stops.
        if (dialogView != null) {
            ((InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(dialogView.getWindowToken(), 0);
        }
        if (resourceRequest != null) {
            resourceRequest.detachDelegate();
        }
    }

    protected boolean isMileageMatchingCalculated() {
        Double calculatedMileage = adminInfo.calculatedMileage;
        // No mileage counts as matching. Otherwise the value must equal calculatedMileage exactly.
        return adminInfo.mileage == null || adminInfo.mileage.equals(calculatedMileage);
    }

    protected void addDiscardButton(AlertDialog alertDialog, final int requestCode, final String datetime) {
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(StringRes.confirmButton), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Date resetTime = DateUtil.parseTimeSeconds(datetime);
                // Passing false for shouldAlert applies the value without raising another warning
                // dialog.
                setTimeValue(requestCode, resetTime, false);
            }
        });
    }

    protected abstract boolean setTimeValue(int requestCode, Date selectedDate, boolean shouldAlert);


    @Override
    public void resourceErrorUpdate(Identifier identifier, ResourceError e) {
        // The loading state is reset before the message shows, and the subclass then clears its
        // own error state.
        isResourceLoading = false;
        LoadingIndicator.dismissFromFragment(this);
        dialogHelper.showToast(requireActivity(), getString(StringRes.loadErrorMessage));
        clearErrors();
    }

    /* Resets the loading state after a resource error */
    abstract protected void clearErrors();

    protected void addDismissButton(AlertDialog alertDialog, String text) {
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, text, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
    }

    protected void addCancelTimeButton(AlertDialog alertDialog, final int requestCode, final String currentTime) {
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(StringRes.editButton), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // The negative button reopens the picker for the same field with the value from
                // before the warning.
                dialog.cancel();
                applyTimeResult(requestCode, currentTime);
            }
        });
    }

    protected void addClearTimeButton(AlertDialog alertDialog, final int requestCode) {
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(StringRes.okButton), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Clearing passes null as the new time without a further alert.
                setTimeValue(requestCode, null, false);
            }
        });
    }

    protected abstract void runDirect(Runnable confirm, Runnable deny);

    protected void onDriveStartSet(Date now) {
        if (!ensureTrackingReady()) {
            return;
        }
        boolean hasChanged = setTimeValue(REQUEST_DRIVING_START, now, true);
        if (hasChanged && isReadyToTrack()) {
            startTracking();
        }
    }

    public static class DecimalInputFilter implements InputFilter {
        Pattern pattern;

        public DecimalInputFilter(String separator) {
            // At most four whole digits, optionally followed by the separator and up to two
            // decimals. An empty separator allows whole numbers only.
            String numbers = "^[0-9]{0,4}";
            if (TextUtils.isEmpty(separator)) {
                pattern = Pattern.compile(numbers + "$");
            } else if (separator.equals(".")) {
                pattern = Pattern.compile(numbers + "(\\.[0-9]{0,2})?$");
            } else {
                // A separator other than "." is placed into the pattern exactly as given.
                pattern = Pattern.compile(numbers + "(" + separator + "[0-9]{0,2})?$");
            }

        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The check runs on the existing text with the new characters appended, wherever the
            // cursor is. Returning "" rejects the edit and null keeps it. For example, "1234" +
            // "5" is rejected and "12.3" + "4" is accepted.
            String input = dest.toString() + source.toString();
            Matcher matcher = pattern.matcher(input);
            if (!matcher.matches()) {
                return "";
            }
            return null;
        }
    }

    protected void setupViews(View contentView) {
        // A read-only screen clears every row listener and returns before any handlers are
        // attached.
        if (isReadOnly) {
            // Disable clicks on the entire section
            contentView.findViewById(AdminInfoIds.drivingStartRow).setOnClickListener(null);
            contentView.findViewById(AdminInfoIds.drivingEndRow).setOnClickListener(null);
            contentView.findViewById(AdminInfoIds.drivingNowButton).setOnClickListener(null);
            contentView.findViewById(AdminInfoIds.visitStartRow).setOnClickListener(null);
            contentView.findViewById(AdminInfoIds.visitEndRow).setOnClickListener(null);
            contentView.findViewById(AdminInfoIds.visitNowButton).setOnClickListener(null);
            contentView.findViewById(AdminInfoIds.mileageRow).setOnClickListener(null);
            contentView.findViewById(AdminInfoIds.prePostTimeRow).setOnClickListener(null);
            contentView.findViewById(AdminInfoIds.commentsRow).setOnClickListener(null);
            return;
        }
        contentView.findViewById(AdminInfoIds.drivingStartRow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!allowClick()) {
                    return;
                }
                if (ensureOnline(true)) {
                    // Tracking readiness is checked only when no start time exists yet. Editing an
                    // existing start skips it.
                    if (TextUtils.isEmpty(adminInfo.drivingStartTime) && !ensureTrackingReady()) {
                        return;
                    }
                    showTimePicker(getString(StringRes.drivingStartTitle), adminInfo.drivingStartTime, "DRIVESTARTKEY", REQUEST_DRIVING_START);
                }
            }
        });
        contentView.findViewById(AdminInfoIds.drivingEndRow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!allowClick()) {
                    return;
                }

                if (ensureOnline(true)) {
                    // An end time can be chosen only after a start time exists.
                    if (TextUtils.isEmpty(adminInfo.drivingStartTime)) {
                        dialogHelper.showToastForDuration(requireActivity(), getString(StringRes.startTimeRequiredMessage), Toast.LENGTH_SHORT);
                    } else {
                        showTimePicker(getString(StringRes.drivingEndTitle), adminInfo.drivingEndTime, "DRIVEENDKEY", REQUEST_DRIVING_END);
                    }
                }
            }
        });

        contentView.findViewById(AdminInfoIds.drivingNowButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!allowClick())
                    return;
                if (ensureOnline(true)) {
                    Date now = AdminInfoUtils.getCurrentMinute();
                    // The button fills the start first, then the end. When both are set it does
                    // nothing.
                    if (TextUtils.isEmpty(adminInfo.drivingStartTime)) {
                        onDriveStartSet(now);
                    } else if (TextUtils.isEmpty(adminInfo.drivingEndTime)) {
                        setTimeValue(REQUEST_DRIVING_END, now, true);
                    }
                }
            }
        });

        contentView.findViewById(AdminInfoIds.visitStartRow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!allowClick())
                    return;
                Runnable startVisitErrorRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (ensureOnline(true)) {
                            // If this visit is being tracked, tracking is stopped and its mileage
                            // recorded before the start time is edited.
                            if (locationManager.matchesIdentifier(identifier2)) {
                                recalculatePending();
                            }
                            showTimePicker(getStartMessage(), adminInfo.visitStartTime, "VISITSTARTKEY", REQUEST_VISIT_START);
                        }
                    }
                };
                runDirect(startVisitErrorRunnable, null);
            }
        });

        contentView.findViewById(AdminInfoIds.visitEndRow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!allowClick())
                    return;
                if (!ensureOnline(true) || !TextUtils.isEmpty(adminInfo.visitStartTime)) {
                    Runnable endVisitRunnable = new Runnable() {
                        @Override
                        public void run() {
                            if (ensureOnline(true)) {
                                showTimePicker(getEndMessage(), adminInfo.visitEndTime, "VISITENDKEY", REQUEST_VISIT_END);
                            }
                        }
                    };
                    runDirect(endVisitRunnable, null);
                } else {
                    dialogHelper.showToastForDuration(requireActivity(), getString(StringRes.startTimeRequiredMessage), Toast.LENGTH_SHORT);
                }
            }
        });

        contentView.findViewById(AdminInfoIds.visitNowButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!allowClick())
                    return;
                if (ensureOnline(true)) {
                    Runnable runnable = null;
                    // The button fills the visit start, then the end. When both exist no runnable
                    // is created and nothing runs.
                    if (TextUtils.isEmpty(adminInfo.visitStartTime)) {
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                Date now = AdminInfoUtils.getCurrentMinute();
                                setTimeValue(REQUEST_VISIT_START, now, true);
                            }
                        };
                    } else if (TextUtils.isEmpty(adminInfo.visitEndTime)) {
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                Date now = AdminInfoUtils.getCurrentMinute();
                                setTimeValue(REQUEST_VISIT_END, now, true);
                            }
                        };
                    }
                    if (runnable != null) {
                        runDirect(runnable, null);
                    }
                }
            }
        });

        // Without the pre/post field, neither that row nor the comments row gets a listener.
        if (!hasPrePostTimeField) {
            return;
        }

        contentView.findViewById(AdminInfoIds.prePostTimeRow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ensureOnline(true)) {
                    return;
                }

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(requireActivity());
                final View prePostView = requireActivity().getLayoutInflater().inflate(AdminLayouts.prePostTimeDialog, null);
                alertDialogBuilder.setView(prePostView);
                alertDialogBuilder.setTitle(getString(StringRes.prePostTimeTitle));
                final EditText PrePostEditText = (EditText) prePostView.findViewById(AdminInfoIds.prePostTimeInput);
                PrePostEditText.requestFocus();
                final TextView errorMessage = prePostView.findViewById(AdminInfoIds.prePostTimeError);
                dialogView = prePostView;
                Integer prePostTimeValue = adminInfo.prePostTime;
                if (prePostTimeValue != null) {
                    PrePostEditText.setText(prePostTimeValue.toString());
                    PrePostEditText.setSelection(prePostTimeValue.toString().length());
                }
                alertDialogBuilder.setPositiveButton(getString(StringRes.okButton), null);
                alertDialogBuilder.setNegativeButton(getString(StringRes.cancelButton), null);
                PrePostEditText.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
                PrePostEditText.setFilters(new InputFilter[]{new DecimalInputFilter("")});
                final AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(final DialogInterface dialog) {
                        // The OK handler is attached after the dialog is shown so that an invalid
                        // value can return without closing the dialog. A listener passed to the
                        // builder would always dismiss it.
                        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (!TextUtils.isEmpty(PrePostEditText.getText().toString())) {
                                    // The digit-only key listener and the four-digit filter cap
                                    // the text at 9999, so this parse cannot overflow. An empty
                                    // field stores null.
                                    Integer prePostTime = Integer.valueOf(PrePostEditText.getText().toString());
                                    // At most the number of minutes in a day
                                    if (prePostTime > 1440) {
                                        errorMessage.setVisibility(View.VISIBLE);
                                        return;
                                    } else {
                                        errorMessage.setVisibility(View.GONE);
                                    }
                                    adminInfo.prePostTime = prePostTime;
                                } else {
                                    adminInfo.prePostTime = null;
                                }
                                setDirtyFlag("PREPOSTTIMEKEY", true);
                                if (trySave()) {
                                    hasPendingSave = true;
                                }
                                ((InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(prePostView.getWindowToken(), 0);
                                dialogView = null;
                                dialog.dismiss();
                            }
                        });
                        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ((InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(prePostView.getWindowToken(), 0);
                                dialogView = null;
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
                                    // OK stays disabled while the value exceeds 1440, and the
                                    // error text shows. The handler above repeats the same check.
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

        contentView.findViewById(AdminInfoIds.commentsRow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ensureOnline(true)) {
                    return;
                }

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(requireActivity());
                final View commentsView = requireActivity().getLayoutInflater().inflate(AdminLayouts.commentsDialog, null);
                alertDialogBuilder.setView(commentsView);
                alertDialogBuilder.setTitle(getString(StringRes.commentsTitle));
                final EditText commentsEditText = (EditText) commentsView.findViewById(AdminInfoIds.commentsInput);
                final InputFilter[] filterArray = new InputFilter[1];
                // getRequestCode() supplies the maximum comment length here, and the limit text
                // below uses the same value.
                filterArray[0] = new InputFilter.LengthFilter(getRequestCode());
                commentsEditText.setFilters(filterArray);
                commentsEditText.requestFocus();
                final TextView wordLimitMessage = commentsView.findViewById(AdminInfoIds.commentsLimitText);
                wordLimitMessage.setText(getString(StringRes.commentsLimitMessage, String.valueOf(getRequestCode())));
                commentsEditText.setMaxLines(Integer.MAX_VALUE);
                commentsEditText.setHorizontallyScrolling(false);
                commentsEditText.setVerticalScrollBarEnabled(true);
                DisplayMetrics displaymetrics = new DisplayMetrics();
                requireActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                int height = displaymetrics.heightPixels;
                if (height > 0) {
                    // The editor is limited to a quarter of the screen height and scrolls beyond
                    // that.
                    commentsEditText.setMaxHeight(height/4);
                }
                dialogView = commentsView;
                wordLimitMessage.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(adminInfo.comments)) {
                    commentsEditText.setText(adminInfo.comments);
                    commentsEditText.setSelection(adminInfo.comments.length());
                    // The limit message shows only when the text is exactly at the maximum, both
                    // on opening and while typing.
                    if (adminInfo.comments.length() == getRequestCode()) {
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
                                try {
                                    // A failure reading the text stores an empty comment rather
                                    // than keeping the old one.
                                    adminInfo.comments = commentsEditText.getText().toString();
                                } catch (Exception e) {
                                    adminInfo.comments = "";
                                }
                                setDirtyFlag("COMMENTSKEY", true);
                                if (trySave()) {
                                    hasPendingSave = true;
                                }
                                ((InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(commentsView.getWindowToken(), 0);
                                dialogView = null;
                                dialog.dismiss();
                            }
                        });
                        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ((InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(commentsView.getWindowToken(), 0);
                                dialogView = null;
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

    abstract protected String getPrimaryLabel();

    abstract protected Intent createLocationIntent();

    abstract protected void onDataReady();

    abstract protected void onDataLoaded();

    abstract protected String getSecondaryLabel();

    abstract protected String getCancelLabel();

    abstract protected String getTotalDistanceText();

    abstract protected void onPreLoad();

    protected abstract int getRequestCode();

    protected boolean hasLocationReady() {
        // Requires a driving end request, fine location permission and location available. A start
        // request alone does not qualify.
        return isDrivingEndRequested
                && hasFineLocationPermission()
                && isLocationAvailable;
    }

    protected boolean needsLocationPrompt() {
        // No prompt is needed without a driving request, after the user skipped the location
        // check, or on a read-only screen.
        if ((!isDrivingStartRequested && !isDrivingEndRequested) || skipLocationCheck || isReadOnly) {
            return false;
        } else {
            return !hasFineLocationPermission() || !isLocationAvailable;
        }
    }

    abstract protected Fragment getFragment();

    abstract protected String getStartMessage();

    abstract protected String getEndMessage();

    abstract protected String getConfirmMessage();

    abstract protected String formatMessage(String dateString, String fromString, String toString);

    protected abstract boolean isRequiredAction(int requestSaveMileage, boolean b);
}
