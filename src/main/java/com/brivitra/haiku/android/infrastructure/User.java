/*
 * Keeps the signed-in user's session in a shared instance and drives the login and patient-opening
 * requests. beginLogin checks the ID and password, queues the caller's callback and starts at most
 * one login connection at a time. The connection callbacks requestWillBegin and requestFinished
 * then notify each queued callback. A successful result fills in the GUID, employee ID, shared
 * key, department, security points and server version, which isSessionValid, hasSecurity and
 * beginOpenPatient then rely on. Login state is read and changed under synchronized (this), which
 * the connection callbacks share.
 */
package com.brivitra.haiku.android.infrastructure;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.R;
import com.brivitra.haiku.android.clinicalreview.PatientActivity;
import com.brivitra.haiku.android.infrastructure.configuration.ConfigurationManager;
import com.brivitra.haiku.android.interconnect.ICConnection;
import com.brivitra.haiku.android.interconnect.ICError;
import com.brivitra.haiku.android.interconnect.ICParam;
import com.brivitra.haiku.android.interconnect.ICRequest;
import com.brivitra.haiku.android.interconnect.ICServer;
import com.brivitra.haiku.android.interconnect.IICConnectionCallback;
import com.brivitra.haiku.android.interconnect.SecureRequest;
import com.brivitra.haiku.android.interconnect.requestresults.CheckPatientResult;
import com.brivitra.haiku.android.interconnect.requestresults.LoginResult;
import com.brivitra.haiku.android.utils.Crypto;
import com.brivitra.util.DateSerialUtil;

import app.platform.Platform2;

import java.util.ArrayList;
import java.util.Date;

public class User implements IICConnectionCallback, ICancellable {
    /**
     * Security point numbers; hasSecurity checks each one against the list the server returned at
     * login.
     */
    public static final int HAIKUSECURITY_PATIENTLIST = 1;
    public static final int HAIKUSECURITY_SCHEDULE = 2;
    public static final int HAIKUSECURITY_SEARCH = 3;
    public static final int HAIKUSECURITY_SNAPSHOT = 4;
    public static final int HAIKUSECURITY_ENCOUNTERS = 5;
    public static final int HAIKUSECURITY_RESULTS = 6;
    public static final int HAIKUSECURITY_CARETEAM = 7;
    public static final int HAIKUSECURITY_PRESCRIBING = 8;
    public static final int HAIKUSECURITY_DICTATION = 9;
    public static final int HAIKUSECURITY_INBASKET = 10;
    public static final int HAIKUSECURITY_TRENDING = 11;
    public static final int HAIKUSECURITY_PRERELEASE = 12;
    public static final int HAIKUSECURITY_COVERFLOWSCHEDULE = 13;
    public static final int HAIKUSECURITY_PHOTOCAPTURE = 14;
    public static final int HAIKUSECURITY_NOTESREVIEWS = 15;

    /**
     * Length of the session window that isSessionValid measures from lastLogin.
     */
    private static final int GUID_TIMEOUT = 480000;  // 8 minutes in milliseconds

    /**
     * Shared instance created by getCurrentUser; the constructor is public, so other instances can
     * exist alongside it.
     */
    private static User currentUser;

    private ICRequest loginRequest = null;
    /**
     * Non-null only while a login is in flight; beginLogin checks it, so a second call joins the
     * running login instead of starting another.
     */
    private ICConnection loginConnection = null;
    /**
     * Kept so beginLogin(callback) can hand it to a caller while the session is still valid.
     */
    private LoginResult lastLoginResult = null;

    private String empID = null;
    /**
     * Held only in scrambled form; getPassword descrambles it on demand.
     */
    private String scrambledPassword;

    public String guid;     //the current GUID of the user

    private Date lastLogin;     //the time of the most recent login
    public String name;

    public String sharedKey;

    private ArrayList<IUserLoginCallback> callbacks;  //callbacks to notify when the login completes
    private Boolean loggedIn;

    public String departmentID;
    private ArrayList<Integer> securityPoints;

    private Version serverVersion;

    public static User getCurrentUser() {
        if (currentUser == null)
            currentUser = new User();

        return currentUser;
    }

    public User() {
        // The order of the parameters here fixes the order of the arguments passed to
        // connectionWithUserData in beginLogin.
        loginRequest = new ICRequest(this, "urn:epicsystems-com:EpicOnHand.2010-09.Services.Login", "Login", LoginResult.class,
                new ICParam("Method", ICParam.ICType.ICT_Int),
                new ICParam("UserID", ICParam.ICType.ICT_String),
                new ICParam("Password", ICParam.ICType.ICT_String),
                new ICParam("OSInfo", ICParam.ICType.ICT_String),
                new ICParam("AppInfo", ICParam.ICType.ICT_String),
                new ICParam("DeviceInfo", ICParam.ICType.ICT_String));

        loginRequest.useBatch = false;

        callbacks = new ArrayList<IUserLoginCallback>();

        loggedIn = false;
    }



    /**************************************************************************
     * User ID - returns the employee ID of the user. This is their "User ID"
     * for the purpose of this app.
     **************************************************************************/
    public String getUserID() {
        return empID;
    }

    public Version getServerVersion() {
        return serverVersion;
    }

    /**
     * Valid only when the user is logged in and less than GUID_TIMEOUT has passed since lastLogin.
     * Example: a login at 10:00:00 stays valid until just before 10:08:00, because at exactly
     * 10:08:00 after() is false. lastLogin is set before loggedIn becomes true, so it is non-null
     * in the second branch.
     */
    public Boolean isSessionValid() {
        synchronized (this) {
            if (!loggedIn) {
                return false;
            } else {
                Date now = new Date(System.currentTimeMillis());
                Date timeout = new Date(lastLogin.getTime() + GUID_TIMEOUT);
                if (timeout.after(now))
                    return true;
                else
                    return false;
            }
        }
    }

    /**
     * Compares scrambled forms, so setPassword must have run first.
     */
    public Boolean authenticatePassword(String password) {
        return scrambledPassword.equals(Crypto.scramble(password));
    }

    public void setPassword(String password) {
        this.scrambledPassword = Crypto.scramble(password);
    }

    public String getPassword() {
        return Crypto.descramble(scrambledPassword);
    }

    /**
     * Restarts the session window; called on each successful login.
     */
    public void updateTimestamp() {
        lastLogin = new Date(System.currentTimeMillis());
    }

    /**
     * A null or empty ID or password is rejected at once: the callback gets willBegin and then a
     * failure result, it is not queued, and no request is sent. Otherwise the callback is queued.
     * If a login is already running, only the queueing happens: the new password is not stored,
     * and the running login answers the callback.
     */
    public void beginLogin(IUserLoginCallback callback, String userID, String password, Context context) {
        synchronized (this) {
            if (userID == null || userID.length() == 0) {
                if (callback != null) {
                    callback.userLoginWillBegin(this);
                    callback.userLoginFinishedWithResult(this, new LoginResult(LoginResult.LoginResultCode.LRC_FailedId, true));
                }

                return;
            }

            if (password == null || password.length() == 0) {
                if (callback != null) {
                    callback.userLoginWillBegin(this);
                    callback.userLoginFinishedWithResult(this, new LoginResult(LoginResult.LoginResultCode.LRC_PasswordRequired, true));
                }

                return;
            }

            if (callback != null)
                this.callbacks.add(callback);

            if (this.loginConnection == null) {
                this.setPassword(password);
                String osInfo = String.format("%s|%s", "Android", Build.VERSION.RELEASE);
                String appInfo = String.format("%s|%s|%s|%s", "Haiku", "90", Platform2.getAppInfo().getVersion(), "0");
                // Device info joins the Android ID, the CPU ABI and LocaleInfo's login string; if
                // LocaleInfo.refreshInformation has not run, that last part is formatted as null.
                String deviceInfo = String.format("%s|%s|%s", Settings.Secure.getString(HaikuApplication.getSharedApplication().getContentResolver(), Settings.Secure.ANDROID_ID), Build.CPU_ABI, LocaleInfo.currentLocale().loginInformation);

                // The arguments follow the constructor's parameter order: Method 0, the user ID,
                // the scrambled rather than the plain password, then OS, app and device info. No
                // user data is attached.
                this.loginConnection = this.loginRequest.connectionWithUserData(null, 0, userID, this.scrambledPassword, osInfo, appInfo, deviceInfo);
                // Stored on the connection so requestFinished can read the user ID back under the
                // key UserID.
                this.loginConnection.setProperty(userID, "UserID");
                this.loginConnection.begin();
            }
        }
    }

    /**
     * Repeats a login with the stored ID and password. If the session is still valid, the callback
     * is answered at once with lastLoginResult. Because beginLogin still runs afterwards, the
     * callback is also queued and answered again when that new login finishes.
     */
    public void beginLogin(IUserLoginCallback callback) {
        if (this.isSessionValid()) {
            if (callback != null) {
                callback.userLoginWillBegin(this);
                callback.userLoginFinishedWithResult(this, this.lastLoginResult);
            }
        }

        this.beginLogin(callback, this.empID, this.getPassword(), null);
    }

    /**
     * Pops the batch pushed at a successful login, marks the user as logged out so isSessionValid
     * turns false, drops the stored password and notifies observers. The GUID, employee ID and
     * security points keep their values.
     */
    public void logout() {
        // clear active requests
        ICServer.sharedServer().popBatchNamed("rootBatch");

        this.loggedIn = false;
        // Clear the user's password
        this.setPassword(null);

        HaikuApplication.getSharedApplication().notifyObservers(HaikuMessageType.Logout, null);
    }

    @Override
    public void requestWillBegin(ICConnection con) {
        synchronized (this) {
            // Only the login connection is handled here; each queued callback is told that the
            // login is starting.
            if (con == this.loginConnection) {
                for (IUserLoginCallback callback : this.callbacks) {
                    callback.userLoginWillBegin(this);
                }
            }
        }
    }

    @Override
    public void requestFinished(ICConnection con, Object returnValue, ICError error) {
        synchronized (this) {

            if (con == this.loginConnection) {
                LoginResult loginResult = (LoginResult) returnValue;

                // Session fields change only on a successful result; a failure leaves the previous
                // values in place.
                if (loginResult != null && loginResult.code == LoginResult.LoginResultCode.LRC_Success) {
                    this.updateTimestamp();
                    // A result without a GUID keeps the GUID from the previous login.
                    if (loginResult.guid != null)
                        this.guid = loginResult.guid;

                    this.empID = loginResult.empID;
                    this.sharedKey = loginResult.sharedPassword;
                    this.name = loginResult.name;

                    if (!this.loggedIn) {

                    }

                    this.loggedIn = true;
                    this.departmentID = loginResult.primaryDepartmentID;
                    this.serverVersion = loginResult.serverVersion;

                    // When the user logs in, we push the batch named "rootBatch"
                    ICServer.sharedServer().pushBatchNamed("rootBatch");
                    // The result's timeout is multiplied by 60 before it is stored, so 30 becomes
                    // 1800.
                    HaikuApplication.getSharedApplication().maxIdleTime = loginResult.timeout * 60;
                    HaikuApplication.getSharedApplication().touchSession();
                    this.securityPoints = loginResult.securityPoints;

                    saveState();
                }

                // Generalize the error for callbacks
                if (error != null) {
                    // Any transport error replaces the result, even a successful one, with a
                    // connect failure that carries the error.
                    loginResult = new LoginResult(LoginResult.LoginResultCode.LRC_FailedConnect);
                    loginResult.connectError = error;
                }

                this.lastLoginResult = loginResult;

                String userID = (String) this.loginConnection.propertyForKey("UserID");
                // Cleared so the next beginLogin starts a new connection instead of joining this
                // finished one.
                this.loginConnection = null;

                // Do not call them back if this is an error indicating the service is not found
                if (error == null || !error.isServiceNotFoundError()) {
                    // On a service-not-found error the callbacks are neither called nor cleared,
                    // so they stay queued for the next login's result.
                    for (IUserLoginCallback callback : this.callbacks) {
                        callback.userLoginFinishedWithResult(this, loginResult);
                    }

                    this.callbacks.clear();
                }
            }
        }
    }

    private void saveState() {
    }

    /**
     * Negative points always pass. Before any successful login the list is null, so every other
     * point fails. The int is boxed, so contains compares by value.
     */
    public boolean hasSecurity(int point) {
        if (point < 0)
            return true;

        return this.securityPoints == null ? false : this.securityPoints.contains(point);
    }

    public boolean getHasUserActivities() {
        // True if any one of these five points is granted.
        return this.hasSecurity(HAIKUSECURITY_PATIENTLIST) || this.hasSecurity(HAIKUSECURITY_SCHEDULE) || this.hasSecurity(HAIKUSECURITY_INBASKET)
                || this.hasSecurity(HAIKUSECURITY_DICTATION) || this.hasSecurity(HAIKUSECURITY_SEARCH);
    }

    public boolean getHasPatientActivities() {
        // True if any one of these six points is granted.
        return this.hasSecurity(HAIKUSECURITY_SNAPSHOT) || this.hasSecurity(HAIKUSECURITY_ENCOUNTERS) || this.hasSecurity(HAIKUSECURITY_RESULTS)
                || this.hasSecurity(HAIKUSECURITY_PRESCRIBING) || this.hasSecurity(HAIKUSECURITY_DICTATION) || this.hasSecurity(HAIKUSECURITY_CARETEAM);
    }

    /**
     * Set by beginOpenPatient and read by checkPatientRequestFinished.
     */
    public Patient patient;

    /**
     * Stores the patient, then sends a CheckPatient request that asks for the BTG and
     * AdmittedRemotely checks. A please-wait dialog shows while the request runs. The result goes
     * to checkPatientRequestFinished, with the activity carried as the connection's user data. A
     * prior successful login is needed, because serverVersion and empID come from it.
     */
    public void beginOpenPatient(Patient patient, Object appointment, final HaikuActivity activity) {
        this.patient = patient;

        ICConnection currentConnection = null;

        IICConnectionCallback conCallback = new IICConnectionCallback() {
            @Override
            public void requestWillBegin(ICConnection con) {
                activity.showPleaseWaitDialog(String.format(activity.getString(R.string.opening_s), patient.getName()), con);
            }

            @Override
            public void requestFinished(ICConnection con, Object returnValue, ICError error) {
                // userData is the activity passed to connectionWithUserData below.
                checkPatientRequestFinished((CheckPatientResult) returnValue, error, (HaikuActivity) con.userData);
                activity.clearPleaseWaitDialog();
            }
        };

        // Servers at version 7.8 or later also take the department ID
        if (this.serverVersion.compareTo(new Version("7.8")) >= 0) {
            // Servers at version 7.8 or later get an extra DepID parameter, filled with the
            // login's primary department.
            SecureRequest checkPatientRequest = new SecureRequest(conCallback, "urn:epicsystems-com:EpicOnHand.2010-03.Services.PatientManager",
                    "CheckPatient", CheckPatientResult.class, new ICParam("EmpID", ICParam.ICType.ICT_String), new ICParam("PatID",
                    ICParam.ICType.ICT_String), new ICParam("PatDAT", ICParam.ICType.ICT_String),
                    new ICParam("DepID", ICParam.ICType.ICT_String), new ICParam("Checks", ICParam.ICType.ICT_String));
            // The arguments are positional: employee ID, patient ID, patient DAT, department ID,
            // then the list of checks.
            currentConnection = checkPatientRequest.connectionWithUserData(activity, this.empID, this.patient.getID(), this.patient.getDAT(),
                    this.departmentID, "BTG|AdmittedRemotely");
        } else {
            SecureRequest checkPatientRequest = new SecureRequest(conCallback, "urn:epicsystems-com:EpicOnHand.2010-01.Services.PatientManager",
                    "CheckPatient", CheckPatientResult.class, new ICParam("EmpID", ICParam.ICType.ICT_String), new ICParam("PatID",
                    ICParam.ICType.ICT_String), new ICParam("PatDAT", ICParam.ICType.ICT_String), new ICParam("Checks", ICParam.ICType.ICT_String));
            currentConnection = checkPatientRequest.connectionWithUserData(activity, this.empID, this.patient.getID(), this.patient.getDAT(),
                    "BTG|AdmittedRemotely");
        }

        // Begin the patient check
        currentConnection.begin();
    }

    /**
     * An error shows an alert and nothing opens. Otherwise the first caret-separated piece of the
     * BTG check decides. A value of 0 alerts that access is not allowed and stops, 1 continues,
     * and any other value alerts that authorization cannot be determined and stops. With no result
     * at all, the checks are skipped and the patient screen opens directly.
     */
    protected void checkPatientRequestFinished(CheckPatientResult result, ICError error, HaikuActivity activity) {
        if (error != null)
            error.showAlert(activity);
        else {
            Intent patientActivity = new Intent(activity, PatientActivity.class);

            if (result != null) {
                String[] pieces = result.checks.get("BTG").split("\\^");
                int access = DateSerialUtil.parseInt(pieces[0], 1);
                String admStr = null;

                switch (access) {
                    case 0: {
                        HaikuApplication.getSharedApplication().notifyObservers(HaikuMessageType.SimpleAlertDialog,
                                new HaikuMessageDetails(R.string.break_the_glass_security_does_not_allow, -1, R.string.ok));
                        return;
                    }
                    case 1: {
                        String value = result.checks.get("BTG-Encounter");

                        // A missing BTG-Encounter check becomes an array of two nulls, so
                        // pieces[0] can still be read.
                        if (value == null)
                            pieces = new String[]{null, null};
                        else
                            pieces = value.split("\\^");

                        access = DateSerialUtil.parseInt(pieces[0], 1);
                        this.patient.encounterBTGStatus = access;

                        // User is authorized, check more stuff!
                        admStr = result.checks.get("AdmittedRemotely");
                        break;
                    }
                    default: {
                        HaikuApplication.getSharedApplication().notifyObservers(HaikuMessageType.SimpleAlertDialog,
                                new HaikuMessageDetails(R.string.break_the_glass_cannot_determine_if_you_are_authorized, -1, R.string.ok));
                        return;
                    }
                }

                boolean admittedRemotely = DateSerialUtil.parseBoolean(admStr, false);

                // The admitted-remotely notice is added only for an up-to-date chart.
                if (this.patient.isUpToDate() && admittedRemotely) {
                    patientActivity.putExtra("com.brivitra.haiku.android.infrastructure.activities.message",
                            activity.getString(R.string.patient_is_admitted_at_another_deployment));
                }
            }

            // Uses the same extra key as the admitted-remotely notice; the two never both apply,
            // because that notice requires an up-to-date chart.
            if (!this.patient.isUpToDate()) {
                patientActivity.putExtra("com.brivitra.haiku.android.infrastructure.activities.message", activity.getString(R.string.this_patients_chart_is_currently_unsubscribed_and_or_out_of_date));
            }

            activity.startActivity(patientActivity);
        }
    }

    public boolean isLoggedIn() {
        return this.loggedIn;
    }

    /**
     * Loads the saved configuration. The server URL and name are switched only while logged out,
     * so a live session keeps using the server it logged in to.
     */
    public void loadState(Context appContext) {
        ConfigurationManager cm = ConfigurationManager.getSharedInstance(appContext);
        cm.loadState(appContext);

        if (!this.loggedIn) {
            ICServer.sharedServer().url = cm.getEnvironmentURL(appContext);
            ICServer.sharedServer().name = cm.getEnvironmentName(appContext);
        }
    }

    @Override
    public void cancel(boolean quiet) {
        if (this.loginConnection != null)
            this.loginConnection.cancel(quiet);
    }
}
