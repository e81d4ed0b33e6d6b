/*
 * Drives a process-wide shared speech session for dictation. connect points it at the configured
 * server if one is given, then opens it for a user under one of two app identities, chosen by the
 * running app's client code. disconnect stops recording and closes it. This object keeps no
 * connection state of its own beyond its configuration, so runWhenReady runs tasks at once.
 */
package app.speech2;

import android.app.Activity;
import android.content.Context;

import com.brivitra.communication.ClientType;
import com.ixnotec.speechanywhere.Session;

import app.platform.AppInfo;
import app.platform.Platform2;
import app.speech.SpeechVendor;
import app.speech.dictation.DictationController;
import app.speech.dictation.SpeechAnywhereController;

import kotlin.jvm.internal.Intrinsics;

import java.util.Locale;
import java.util.Set;

public final class NuanceSession implements PermissionAwareSession {
    private final String clientName;
    private final String serverUrl;
    private final String userId;
    private final String employeeId;
    private final String specialty;
    private final Locale locale;
    private final SpeechVendor vendor;
    private String error;
    /**
     * App name and id pairs passed to open; the Rover pair is used only when the app's code
     * matches the Rover client type.
     */
    private final static String DEFAULT_APP_NAME = "Haiku";
    private final static String ROVER_APP_NAME = "Rover";
    private final static String DEFAULT_APP_ID = "<default-app-id>";
    private final static String ROVER_APP_ID = "<rover-app-id>";

    public NuanceSession(String clientName, String serverUrl, String userId, String employeeId, String specialty, Locale locale) {
        Intrinsics.checkParameterIsNotNull(employeeId, "empId");
        Intrinsics.checkParameterIsNotNull(locale, "locale");
        this.clientName = clientName;
        this.serverUrl = serverUrl;
        this.userId = userId;
        this.employeeId = employeeId;
        this.specialty = specialty;
        this.locale = locale;
        this.vendor = SpeechVendor.Nuance;
    }

    public String getSpecialty() {
        return this.specialty;
    }

    /**
     * Runs on the caller's thread immediately, without waiting for connect.
     */
    public void runWhenReady(Runnable task) {
        Intrinsics.checkParameterIsNotNull(task, "task");
        task.run();
    }

    public String getError() {
        return this.error;
    }

    public DictationController createView(Activity context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        return PermissionAwareSession.PermissionAwareSessionHelpers.createView(this, context);
    }

    public Locale getLocale() {
        return this.locale;
    }

    public DictationController createViewFor(Activity context, Set<? extends SpeechVendor> supportedVendors) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(supportedVendors, "supportedVendors");
        return PermissionAwareSession.PermissionAwareSessionHelpers.createViewFor(this, context, supportedVendors);
    }

    public DictationController createDefaultView() {
        return new SpeechAnywhereController(this);
    }

    /**
     * Acts on the process-wide shared session, not on state held by this object.
     */
    public void disconnect() {
        Session.getSharedSession().stopRecording();
        Session.getSharedSession().close();
    }

    /**
     * Reports a need only when audio recording is not granted and a rationale should be shown; if
     * the system would not show one, this returns false and createViewFor goes on to connect.
     */
    public boolean needsPermission(Activity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        PermissionAwareSession.PermissionChecker permissions = PermissionAwareSession.permissions;
        return !permissions.isRecordAudioGranted(activity) && permissions.shouldShowRationale(activity);
    }

    public SpeechVendor getVendor() {
        return this.vendor;
    }

    public void connectIfPermitted(Activity context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        PermissionAwareSession.PermissionAwareSessionHelpers.connectIfPermitted(this, context);
    }

    public void connect(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        // With a null URL the shared session keeps whatever server URL it already had.
        if(this.serverUrl != null) {
            Session.getSharedSession().setServerURL(this.serverUrl);
        }

        String userId = this.userId;
        // Falls back to the employee id when no user id was given.
        if(userId == null) {
            userId = this.getEmployeeId();
        }

        try {
            AppInfo appInfo1 = Platform2.getAppInfo();
            Intrinsics.checkExpressionValueIsNotNull(appInfo1, "Platform.applicationInfo()");
            // Compares the app's numeric code with the Rover client type's value to pick the
            // identity.
            if(appInfo1.getCode() == ClientType.Rover.value()) {
                Session.getSharedSession().open(userId, this.clientName, ROVER_APP_ID, ROVER_APP_NAME);
            } else {
                Session.getSharedSession().open(userId, this.clientName, DEFAULT_APP_ID, DEFAULT_APP_NAME);
            }
        } catch (IllegalStateException ignored) { }
    }

    public String getEmployeeId() {
        return this.employeeId;
    }
}
