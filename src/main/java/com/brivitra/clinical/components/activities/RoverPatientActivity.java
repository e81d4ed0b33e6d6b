/*
 * Hosts an open patient and manages the patient's clinical sessions, keyed by RoverSessionType,
 * together with their medication carts. The session map lives in a patient-bound Sessions shared
 * object, so sessions outlive a single activity instance. Background broadcasts and logout
 * operations pend every MAR-type cart through SaveAdmins, and each save result comes back to
 * onSaveAdminsFinished. That method queues alerts in the static background state, resets the
 * session or starts interruption recovery. Leaving the patient first asks each session's
 * handleClose, showing a confirm dialog when one refuses. NFC scans and deep links are routed to
 * menu items and screens.
 */
package com.brivitra.clinical.components.activities;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.nfc.NfcScanRecorder;
import app.nfc.NfcTagWriter;
import app.nfc.NfcUtils;
import design.branding.themes.ColorCompat;
import com.brivitra.android.TitleValue;
import com.brivitra.clinical.components.ColorIds;
import com.brivitra.clinical.components.LayoutIds;
import com.brivitra.clinical.components.MessageDialog;
import com.brivitra.clinical.components.StringIds;
import com.brivitra.clinical.components.StyleIds;
import com.brivitra.clinical.components.ViewIds;
import com.brivitra.clinical.components.l.ReadyCheck;
import com.brivitra.clinical.components.l.SessionActions;
import com.brivitra.clinical.components.l.SessionTypeListener;
import com.brivitra.clinical.components.dialogs.ConfirmExitDialog;
import com.brivitra.clinical.components.dialogs.DialogListener;
import com.brivitra.clinical.components.dialogs.OkCancelDialog;
import com.brivitra.clinical.model.IActivityPostResumeDispatcher;
import com.brivitra.clinical.model.IActivityPostResumeListener;
import com.brivitra.clinical.model.IConfirmExitDialogHost;
import com.brivitra.clinical.model.IRoverContext;
import com.brivitra.clinical.model.IRoverSession;
import com.brivitra.clinical.model.LockingWorkflowKeepAliveCaller;
import com.brivitra.clinical.model.LockingWorkflowKeepAliveSender;
import com.brivitra.clinical.model.RoverBackgroundState;
import com.brivitra.clinical.model.RoverSessionType;
import com.brivitra.clinical.model.mar.Admin;
import com.brivitra.clinical.model.mar.IMarSessionHolder;
import com.brivitra.clinical.model.mar.MARSession;
import com.brivitra.clinical.model.mar.Medication;
import com.brivitra.clinical.model.mar.PendingType;
import com.brivitra.clinical.model.mar.SaveAdmins;
import com.brivitra.clinical.model.mar.SaveAdminsInformation;
import com.brivitra.clinical.model.services.RemoveAdmins;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandName;
import com.brivitra.communication.CommandOwner;
import com.brivitra.communication.Connection;
import com.brivitra.communication.ContextType;
import com.brivitra.communication.KeepAliveManager;
import com.brivitra.communication.SharedObject;
import com.brivitra.communication.TypedCommandDelegate;
import com.brivitra.haiku.android.HaikuStringIds;
import com.brivitra.haiku.android.MenuEntry;
import com.brivitra.haiku.android.clinicalreview.PatientHolderActivity;
import com.brivitra.haiku.android.clinicalreview.PatientScanManager;
import com.brivitra.haiku.android.util.ClipboardUtils;
import com.brivitra.haiku.android.util.DeepLinks;
import com.brivitra.haiku.android.util.StringUtilsKt;
import com.brivitra.haiku.android.util.TooltipStringBuilder;
import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.haiku.android.infrastructure.NavigationMenuItem;
import com.brivitra.haiku.android.infrastructure.OutstandingMessage;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.PatientFormatter;
import com.brivitra.haiku.android.infrastructure.activities.MessageDialogHelper;
import com.brivitra.haiku.android.infrastructure.activities.notificationworker.NotificationIndicatorFragment;
import com.brivitra.haiku.android.infrastructure.fragments.BaseFragmentNavigator;
import com.brivitra.haiku.android.infrastructure.menu.ContentMenuFragmentDelegate;
import com.brivitra.haiku.android.infrastructure.menu.MenuStackDelegate;
import com.brivitra.haiku.android.infrastructure.navigation.DeepLink;
import com.brivitra.haiku.android.infrastructure.navigation.NavigationState;
import com.brivitra.haiku.android.infrastructure.view.RoverToolTipViewGroup;
import com.brivitra.haiku.android.jumpToHyperspace.HyperspaceHost;
import com.brivitra.haiku.android.notifications.badgemanager.BadgeManager;
import com.brivitra.haiku.android.notifications.badgemanager.command.FetchBadges;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.communication.model.HaikuSecurityPoint;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;
import com.brivitra.pushnotifications.deeplink.DeepLinkTarget;
import com.brivitra.util.Accessibility;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A patient holder activity that adds Rover functionality.
 */
public class RoverPatientActivity extends PatientHolderActivity implements
        IRoverContext,
        LockingWorkflowKeepAliveCaller,
        IMarSessionHolder,
        IActivityPostResumeDispatcher,
        IConfirmExitDialogHost,
        DialogListener,
        BadgeManager.BadgeListener, HyperspaceHost, ReadyCheck {

    /**
     * Dialog tags route confirm and cancel callbacks in onDialogConfirmed and onDialogCancelled;
     * each tag must stay unique for findFragmentByTag to find its dialog.
     */
    private static final String OutstandingMessageDialogTag = "RoverPatientActivity.outstandingMessageTag";
    private static final String SimpleAlertTag = "RoverPatientActivity.simpleAlertTag";
    private static final String J2HPendingDialogTag = "RoverPatientActivity.j2hPendingTag";
    private static final String PatientLoadFailureDialogTag = "RoverPatientActivity.patientLoadFailedTag";

    /**
     * Static, so outstanding messages, pending-session flags and clear-stack flags survive
     * activity recreation; it is reset only on a fresh create and in close().
     */
    private static final RoverBackgroundState backgroundState = new RoverBackgroundState();
    /**
     * The receiver unregisters itself and the logout operation before pending, so one background
     * event pends the carts once rather than again on a later timeout.
     */
    private final BroadcastReceiver backgroundReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.brivitra.android.application.background")) {
                unregisterBackgroundReceivers();

                pendAllSessions(PendingType.RoverBackground);
            }
        }
    };
    /**
     * Registered in setUpActivity and removed in onDestroy, so it hears foreground events for the
     * whole life of the instance, even while paused.
     */
    private final BroadcastReceiver foregroundReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.brivitra.android.application.foreground")) {
                // The interruption flag is refreshed before the check below, so a return inside
                // the interruption window keeps the scan state.
                updateInterruptionState();

                // Outside an interruption workflow the scan state starts over.
                if(!isInInterruptionWorkflow()) {
                    PatientScanManager.Companion
                            .getInstance(getEpicSettings())
                            .reset();
                }
            }
        }
    };
    /**
     * Added as a logout operation in registerBackgroundReceivers; it drops both receivers so no
     * later broadcast pends the carts a second time after the timeout.
     */
    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            LocalBroadcastManager.getInstance(RoverPatientActivity.this).unregisterReceiver(backgroundReceiver);
            LocalBroadcastManager.getInstance(RoverPatientActivity.this).unregisterReceiver(foregroundReceiver);

            pendAllSessions(PendingType.TimeOut);
        }
    };
    /**
     * When false, the toolbar home button behaves as back (see onOptionsItemSelected) instead of
     * opening the side menu.
     */
    private boolean sideNavigationEnabled = true;
    /**
     * In patient context this is the very map held by the Sessions shared object, so changes here
     * are seen by other activities bound to the same patient context.
     */
    private HashMap<RoverSessionType, IRoverSession> sessions;
    private CommandHost commandHost = new CommandHost();
    private LockingWorkflowKeepAliveSender keepAliveSender;
    private KeepAliveManager keepAliveManager;

    private IActivityPostResumeListener postResumeListener;

    private final Map<RoverSessionType, SessionActions> sessionActions
            = new HashMap<>();

    private final Map<RoverSessionType, SessionTypeListener> sessionTypeListeners
            = new HashMap<>();

    /**
     * Gates both the patient summary popup on toolbar click and the extra accessibility text
     * appended in updateTooltip.
     */
    private boolean patientSummaryPopupEnabled = false;
    /**
     * True only between onPostResume and onPause; alerts are shown directly only while it is set,
     * otherwise they wait in the background state.
     */
    private boolean postResumed;
    private boolean initialized;
    /**
     * Set when this activity starts another one, so onPause also unregisters the background
     * receivers in that case.
     */
    private boolean startingActivity;
    /**
     * Copy of the last tooltip, kept so it can be rebuilt when the popup flag changes.
     */
    private TooltipStringBuilder tooltipBuilder;
    private ReadyCheck readyCheck;

    /**
     * Guards pendAllSessions against a second concurrent or nested flush.
     */
    private AtomicBoolean flushInProgress = new AtomicBoolean(false);

    private NfcTagWriter nfcTagWriter;
    private NfcScanRecorder nfcScanRecorder;
    /**
     * Navigation built by startNfcScan toward the AdminInfo screen; cleared after every attempt in
     * navigateToAdminInfo.
     */
    private NavigationState pendingNavigation;

    private HyperspaceHost hyperspaceHost = null; // set through registerHost
    /**
     * Set in setLoginNeeded when the MAR cart holds items, so the host is opened together with an
     * information dialog.
     */
    private boolean j2hPending = false;
    private boolean waitingForReady; // Waiting for the flowsheets module to be done loading.
    private String progressMessage;
    private ProgressDialog progressDialog;
    /**
     * Length of the interruption window in seconds, compared against the seconds elapsed since the
     * last onPause.
     */
    private int interruptionDuration;



    /**
     * Shared object bound to the PATIENT context type, holding the per-patient session map that
     * setUpActivity and onPatientLoaded read.
     */
    public static class Sessions extends SharedObject {

        @Override
        public ContextType getBoundContextType() {
            return ContextType.PATIENT;
        }

        // Lazily creates the sessions map.
        HashMap<RoverSessionType, IRoverSession> getSessions() {
            if (_sessionsMap == null) {
                _sessionsMap = new HashMap<>();
            }
            return _sessionsMap;
        }

        /**
         * Created on first getSessions call, so every caller sees the same map instance.
         */
        private HashMap<RoverSessionType, IRoverSession> _sessionsMap;
    }
    private MessageDialogHelper messageDialogHelper;
    /**
     * Save responses per session type; kept in the saved instance state and cleared when a save
     * result finishes handling, except on the interruption recovery path.
     */
    private HashMap<RoverSessionType, SaveAdmins.Response> saveResponses = new HashMap<>();

    /**
     * Read from the ROVER_INTERRUPTION_HANDLING capability on a fresh create and from the bundle
     * on restore.
     */
    private boolean interruptionRecoveryEnabled;
    /**
     * Wall-clock milliseconds of the last onPause, the start of the interruption window.
     */
    private long interruptionStartTime;
    /**
     * Once set by updateInterruptionState it stays true until the next onPause.
     */
    private boolean inInterruptionWorkflow;

    @Override
    protected boolean isPatientContextActivity() {
        return true;
    }

    @Override
    public void setSideNavigationVisible(final boolean visible) {
        // The three action bar flags change together, so the home affordance shows and reacts as
        // one.
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(visible);
            actionBar.setDisplayHomeAsUpEnabled(visible);
            actionBar.setHomeButtonEnabled(visible);
        }
    }


    @Override
    public void setSideNavigationEnabled(final boolean enabled) {
        sideNavigationEnabled = enabled;

        if (enabled) {
            enableSideNavigation();
        } else {
            disableSideNavigation();
        }
        // The badge is refreshed because the indicator's display can depend on the navigation
        // state just changed.
        refreshNotificationBadge();
    }


    /**
     * Returning true consumes the press; false lets onBackPressed close the patient.
     */
    @Override
    protected boolean interceptBackPress() {
        final boolean rval = super.interceptBackPress();

        // A press the superclass already consumed never reaches the session checks.
        if (rval) {
            return rval;
        }

        final NavigationMenuItem localItem = new NavigationMenuItem(MenuEntry.NavigationTrigger.ExitPatient);
        // canLeaveForMenuItem shows a ConfirmExitDialog when a session refuses to close, so true
        // is returned to keep the patient open while it is shown.
        if (canLeaveForMenuItem(localItem)) {
            // Sessions are closed here, and the patient itself is closed afterwards by
            // onBackPressed.
            close();
            return false;
        } else {
            return true;
        }

    }


    @Override
    public void setPatientSummaryPopupEnabled(final boolean enabled) {
        patientSummaryPopupEnabled = enabled;

        // A tooltip already shown is rebuilt, so the accessibility suffix follows the new flag.
        if (tooltipBuilder != null) {
            updateTooltip(tooltipBuilder);
        }
    }


    @Override
    protected ContentMenuFragmentDelegate createMenuDelegate(
            final BaseFragmentNavigator navigator) {
        return new MenuStackDelegate(getSupportFragmentManager(), navigator);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void setUpActivity(final Bundle savedInstanceState) {
        // Superclass setup runs first so the patient, open patient state and side menu exist for
        // the checks below.
        super.setUpActivity(savedInstanceState);

        messageDialogHelper = new MessageDialogHelper();

        if (getSideMenu() != null) {
            getSideMenu().setPatientAvailable(getPatient() != null);
        }
        // Outside a patient context a private map is used; onPatientLoaded later merges it into
        // the shared map.
        if (getEpicSettings().getType() == ContextType.PATIENT) {
            sessions = getEpicSettings().sharedObject(Sessions.class).getSessions();
        } else {
            sessions = new HashMap<>();
        }

        // A fresh create starts with no active locks and a cleared static background state,
        // dropping leftovers from an earlier patient.
        if (savedInstanceState == null) {
            keepAliveSender = new LockingWorkflowKeepAliveSender(this, null);

            backgroundState.reset();
            interruptionRecoveryEnabled = getEpicSettings().hasCapability(HaikuCapability.ROVER_INTERRUPTION_HANDLING);
        } else {
            // Close when restored without an open patient.
            if ((getOpenPatientState() == null || getPatient() == null) || getOpenPatientState().shouldClosePatient()) {

                this.closePatient();
                finish();
            }

            // The lock list written in onSaveInstanceState lets the sender keep refreshing locks
            // held before recreation.
            keepAliveSender = new LockingWorkflowKeepAliveSender(
                    this, savedInstanceState.getStringArrayList("com.brivitra.clinical.mar.active_locks")
            );

            // Restore the interruption recovery state and the save responses.
            interruptionRecoveryEnabled = savedInstanceState.getBoolean("com.brivitra.clinical.mar.interruption_recovery_enabled");
            interruptionStartTime = savedInstanceState.getLong("com.brivitra.clinical.mar.interruption_start_time");
            inInterruptionWorkflow = savedInstanceState.getBoolean("com.brivitra.clinical.mar.in_interruption_workflow");
            // Unchecked cast; the bundle value was written from the HashMap field in
            // onSaveInstanceState.
            saveResponses = (HashMap<RoverSessionType, SaveAdmins.Response>)savedInstanceState.getSerializable("com.brivitra.clinical.mar.save_admins_response");
            interruptionDuration = savedInstanceState.getInt("com.brivitra.clinical.mar.interruption_duration");
        }

        // Add the notification indicator fragment to this activity.
        NotificationIndicatorFragment.attachTo(this);

        //Register our foreground receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(
                foregroundReceiver,
                new IntentFilter("com.brivitra.android.application.foreground")
        );
    }

    /**
     * Clears the scan manager and drops both NFC helpers, so the next use rebuilds them for the
     * current patient.
     */
    private void resetNfcState() {
        PatientScanManager.Companion.getInstance(getEpicSettings()).reset();
        nfcTagWriter = null;
        nfcScanRecorder = null;
    }

    @Override
    public void setSession(final RoverSessionType sessionType, final IRoverSession session) {
        // A type mapped to a non-null session can't be replaced; a type mapped to null may be
        // filled in.
        if (sessions.containsKey(sessionType)
                && sessions.get(sessionType) != null) {
            throw new IllegalStateException(
                    sessionType.toString() + " Session has already been set.");
        }

        // A null session is rejected with InvalidParameterException.
        if (session == null) {
            throw new InvalidParameterException("The session parameter cannot be null.");
        }

        if (sessions.containsKey(sessionType)
                && sessions.get(sessionType) != null) {
            throw new IllegalStateException(
                    sessionType.toString() + " Session has already been set.");
        }

        sessions.put(sessionType, session);
    }

    @Override
    public IRoverSession getSession(final RoverSessionType roverSessionType) {
        return sessions.get(roverSessionType);
    }

    @Override
    public Connection getCallingConnection() {
        return getEpicConnection();
    }

    @Override
    public void setKeepAliveTimer(final KeepAliveManager manager) {
        this.keepAliveManager = manager;
    }

    @Override
    public KeepAliveManager getKeepAliveTimer() {
        return this.keepAliveManager;
    }

    @Override
    public void setActivityPostResumeListener(
            final IActivityPostResumeListener listener) {
        this.postResumeListener = listener;
    }


    /**
     * Every key written here must match a key read in setUpActivity's restore branch.
     */
    @Override
    protected void onSaveInstanceState(final Bundle bundle) {
        super.onSaveInstanceState(bundle);

        bundle.putStringArrayList(
                "com.brivitra.clinical.mar.active_locks",
                keepAliveSender.getActiveLocks()
        );

        //Add the interruption recovery for later retrieval
        bundle.putBoolean("com.brivitra.clinical.mar.interruption_recovery_enabled", interruptionRecoveryEnabled);
        bundle.putLong("com.brivitra.clinical.mar.interruption_start_time", interruptionStartTime);
        bundle.putBoolean("com.brivitra.clinical.mar.in_interruption_workflow", inInterruptionWorkflow);
        bundle.putSerializable("com.brivitra.clinical.mar.save_admins_response", saveResponses);
        bundle.putInt("com.brivitra.clinical.mar.interruption_duration", interruptionDuration);
    }


    @Override
    public void onBackPressed() {
        // An open side menu takes the back press first; otherwise the patient is closed only when
        // interceptBackPress returns false.
        if (isSideMenuOpen()) {
            closeSideMenu();
        } else if (!interceptBackPress()) {
            this.closePatient();

            super.onBackPressed();
        }
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        setIntent(intent);
        super.onNewIntent(intent);

        // An NFC scan extra takes precedence; when present, deep link data in the same intent is
        // ignored.
        final String nfcScanUuid = intent.getStringExtra("nfcScanUuid");

        if (!StringUtilsKt.isBlankText(nfcScanUuid, true)) {
            // NFC scans need the TimeLog security point enabled; otherwise only a toast is shown.
            if (!getEpicSettings().getAccessibility(HaikuSecurityPoint.TimeLog).equals(Accessibility.Enabled)) {
                messageDialogHelper.showToast(this, getString(HaikuStringIds.ERROR_NFC_SCANNED_ACCESS_FAILED));
                return;
            }

            if (nfcScanRecorder == null || nfcTagWriter == null) {
                initNfcHelpers();
            }

            handleNfcScan(nfcScanUuid);
            return;
        }

        final Uri deepLinkUri = intent.getData();
        // Intents without an activity key in their data are ignored.
        final String deepLinkActivityKey = DeepLinks.getActivityKey(deepLinkUri);

        if (deepLinkActivityKey == null) {
            return;
        }

        final MenuEntry menuEntry = MenuEntry.getFromKey(deepLinkActivityKey);

        if (menuEntry == null) {
            messageDialogHelper.showToast(this, getString(StringIds.ERROR_DEEP_LINK_ACTIVITY));
            return;
        }

        // The pushFragment extra is carried in the bundle that handleMenuEntryLaunch reads.
        final boolean pushFragment = intent.getBooleanExtra("pushFragment", false);
        final Bundle argumentsBundle = new Bundle();
        argumentsBundle.putBoolean("pushFragment", pushFragment);

        // Deep links for another patient are ignored here.
        if (isUriForCurrentPatient(intent.getData())) {
            launchDeepLink(intent.getData(), argumentsBundle);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The interruption state is updated first, before NFC setup and the pending messages in
        // onPostResume depend on it.
        updateInterruptionState();
        // A return to this activity ends any activity start begun here.
        startingActivity = false;
        // Receivers and the logout operation are added again on each resume, because onPause may
        // have removed them.
        registerBackgroundReceivers();

        if(getPatient() != null &&
                getEpicSettings().getAccessibility(HaikuSecurityPoint.TimeLog).equals(Accessibility.Enabled)) {
            initNfcHelpers();
        }

        if (hasActionBar()) {
            refreshNotificationBadge();

            // The standard title is hidden and the patient action bar layout is used instead;
            // onPause turns the title back on.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setCustomView(LayoutIds.PATIENT_ACTION_BAR);

            final View containerView = getSupportActionBar().getCustomView();

            //Expand the container.
            final ViewGroup.MarginLayoutParams containerLayoutParams = (Toolbar.LayoutParams) containerView.getLayoutParams();
            containerLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            containerView.setLayoutParams(containerLayoutParams);

            if (getEpicSettings().getAccessibility(HaikuSecurityPoint.Snapshot).equals(Accessibility.Enabled)) {
                getSupportActionBar().getCustomView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // The popup opens only when enabled and no MessageDialog with the same tag
                        // is already showing, so repeated taps don't stack dialogs.
                        if (patientSummaryPopupEnabled) {
                            final FragmentManager fragmentManager = getSupportFragmentManager();
                            final MessageDialog prevDlg = (MessageDialog) fragmentManager.findFragmentByTag(MessageDialog.TAG);
                            if (prevDlg == null) {
                                MessageDialog.create().show(getSupportFragmentManager(), MessageDialog.TAG);
                            }
                        }
                    }
                });
            }
        }

        // Keep-alive refreshing resumes only while locking workflow locks are held.
        if (keepAliveSender.hasLockingWorkflowLocks()) {
            keepAliveSender.startLockingWorkflowTimer();
        }

        // Listener pairing: added here and removed in onPause.
        BadgeManager.getInstance().addListener(this);
    }

    private void registerBackgroundReceivers() {
        // The logout operation is added only with an authenticated connection, so timeoutRunnable
        // runs only for a real logout or timeout.
        if (Connection.isAuthenticated(getEpicConnection())) {
            getEpicConnection().addLogoutOperation(timeoutRunnable);
        }

        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.brivitra.android.application.background");
        LocalBroadcastManager.getInstance(this).registerReceiver(backgroundReceiver, filter);
    }

    private void unregisterBackgroundReceivers() {
        // Symmetric with registration; a null or unauthenticated connection skips the logout
        // operation.
        if (getEpicConnection() != null && Connection.isAuthenticated(getEpicConnection())) {
            getEpicConnection().removeLogoutOperation(timeoutRunnable);
        }

        LocalBroadcastManager.getInstance(this).unregisterReceiver(backgroundReceiver);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // The listener runs before postResumed is set.
        if (postResumeListener != null) {
            postResumeListener.onActivityPostResume();
        }

        postResumed = true;
        final OkCancelDialog alertExists =
                (OkCancelDialog) getSupportFragmentManager().findFragmentByTag(
                        OutstandingMessageDialogTag);

        // The next queued message is shown only when none is already showing; confirming it shows
        // the one after.
        if (alertExists == null) {
            showOutstandingMessage(backgroundState.getNextOutstandingMessage());
        }

        if(getEpicSettings().getAccessibility(HaikuSecurityPoint.TimeLog).equals(Accessibility.Enabled)){
            startNfcScan();
        }

        // A navigation that startNfcScan left pending is tried again.
        if (pendingNavigation != null){
            navigateToAdminInfo();
        }
    }

    @Override
    protected void onPause() {
        //Update that we're paused
        inInterruptionWorkflow = false;
        interruptionStartTime = System.currentTimeMillis();

        postResumed = false;
        // NFC delegates are detached while paused and attached again by initNfcHelpers.
        if(nfcTagWriter != null) {
            nfcTagWriter.detachDelegate();
        }
        if(nfcScanRecorder != null) {
            nfcScanRecorder.detachDelegate();
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }

        super.onPause();

        // Background receivers are dropped only on config change, finishing or starting an own
        // activity; a plain pause keeps them so a move to the background still pends the carts.
        if (isChangingConfigurations()
                || isFinishing()
                || isStartingActivity()) {
            unregisterBackgroundReceivers();
        }

        // On a real pause the exit confirmation and summary dialogs are dismissed; across a config
        // change they are kept.
        if (!isChangingConfigurations()) {

            dismissDialogByTag(ConfirmExitDialog.TAG2);
            dismissDialogByTag(MessageDialog.TAG);
        }

        BadgeManager.getInstance().removeListener(this);

        // Queued commands are flushed before the activity leaves the foreground.
        commandHost.flushCommands();
    }

    @Override
    public boolean isActivityPostResumed() {
        return postResumed;
    }

    /**
     * Helpers are built once per patient id, and the encounter DAT is used for the recorder;
     * delegates are attached on every call to pair with the detaches in onPause.
     */
    private void initNfcHelpers(){
        if(getPatient() == null){
            return;
        }

        if(nfcTagWriter == null) {
            nfcTagWriter = new NfcTagWriter(null, this, getPatient().getID());
        }
        nfcTagWriter.attachDelegate();

        if(nfcScanRecorder == null) {
            nfcScanRecorder = new NfcScanRecorder(null, this, getPatient().getID(), getEncounter().getDAT());
        }
        nfcScanRecorder.attachDelegate();
    }

    private void handleNfcScan(final String uuid) {
        // Helpers are rebuilt when missing or when no tag has been written yet.
        if (
                nfcScanRecorder == null
                || nfcTagWriter == null
                || !nfcTagWriter.isTagWritten()
        ) {
            initNfcHelpers();
        }
        // A blank uuid, or helpers still missing after init (no patient), ends handling silently.
        if (StringUtilsKt.isBlankText(uuid, true) || nfcTagWriter == null || nfcScanRecorder == null) {
            return;
        }

        // Only tags known to the writer are recorded; others give a toast.
        if (!nfcTagWriter.containsTag(uuid)) {
            messageDialogHelper.showToast(this, getString(StringIds.ERROR_NFC_SCANNED_UNRECOGNIZED));

            return;
        }

        // Recorded ids are processed later by startNfcScan.
        nfcScanRecorder.addScannedId(uuid);
    }

    @Override
    public void setTitleValue(final TitleValue tpcTitleValue) {
        if (getSupportActionBar() == null) {
            // Without an action bar the plain activity title is used.
            super.setTitle(tpcTitleValue.getValue());
            return;
        }

        final View customView = getSupportActionBar().getCustomView();

        // The title is written only when the custom patient layout with a title view is present.
        if (customView != null
                && customView.findViewById(ViewIds.TITLE_CONTENT) != null
                && tpcTitleValue != null
        ) {

            //Set the title content.
            ((TextView) customView.findViewById(ViewIds.TITLE_CONTENT)).setText(tpcTitleValue.getValue());
        }
    }

    @Override
    public void setSubtitleValue(TitleValue titleSubValue) {
        if (getSupportActionBar() == null) {
            return;
        }

        final View customView = getSupportActionBar().getCustomView();
        if (customView == null) {
            return;
        }

        final TextView subtitle = (TextView) customView.findViewById(ViewIds.TITLE_SUBCONTENT);
        // A null value object leaves the subtitle unchanged, while a null text inside it hides the
        // subtitle.
        if (subtitle == null || titleSubValue == null) {
            return;
        }

        if (titleSubValue.getValue() != null) {
            subtitle.setVisibility(View.VISIBLE);
            subtitle.setText(titleSubValue.getValue());
        } else {
            subtitle.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLockTimeOut() {

        // The alert is shown only when post-resumed and at least one MAR cart had items removed.
        if (postResumed && clearAllMarAdmins(this)) {
            showSimpleAlert();
        }
    }

    /**
     * All MAR-type sessions are cleared with no early exit; true when any cart had items.
     */
    private boolean clearAllMarAdmins(final CommandOwner owner) {
        boolean alertedUser = false;
        for (final RoverSessionType roverSessionType:RoverSessionType.allMARTypeSessions) {
            if (clearAllAdminsFromSession(owner, roverSessionType)) {
                alertedUser = true;
            }
        }

        return alertedUser;
    }

    private void showSimpleAlert() {
        final DialogFragment dialog = OkCancelDialog.newInstance(
                getString(StringIds.TIMEOUT_OR_LOGOUT_TITLE_TEXT),
                getString(StringIds.TIMEOUT_OR_LOGOUT_MESSAGE_TEXT),
                getString(StringIds.OK_TEXT),
                null);
        // Non-cancelable; confirming restarts every MAR-type session through onDialogConfirmed.
        dialog.setCancelable(false);
        dialog.show(getSupportFragmentManager(), SimpleAlertTag);
    }

    /**
     * Returns whether a dialog with the tag was found and dismissed; dismissAlerts depends on
     * this.
     */
    private boolean dismissDialogByTag(final String tag) {
        final DialogFragment dlg = (DialogFragment) getSupportFragmentManager().findFragmentByTag(tag);
        if (dlg != null) {
            dlg.dismiss();
            return true;
        }

        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        nfcTagWriter = null;
        nfcScanRecorder = null;
        messageDialogHelper = null;
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        if (keepAliveManager != null) {
            // The keep-alive manager set through setKeepAliveTimer is stopped with the activity.
            keepAliveManager.stop();
        }

        // Pairs with the registration in setUpActivity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(foregroundReceiver);
    }

    public ReadyCheck getReadyCheck() {
        return readyCheck;
    }

    public NfcScanRecorder getNfcScanRecorder() {
        return nfcScanRecorder;
    }

    public NfcTagWriter getNfcTagWriter() {
        return nfcTagWriter;
    }

    @Override
    public void onBadgesRefreshed() {
        refreshNotificationBadge();
    }

    @Override
    public void onBadgeChanged(final FetchBadges.Badge badge) {
        refreshNotificationBadge();
    }

    private void refreshNotificationBadge() {
        final NotificationIndicatorFragment notificationIndicatorFragment = NotificationIndicatorFragment.findFragment(this);

        // Before the indicator fragment is attached there is nothing to update.
        if (notificationIndicatorFragment == null) {
            return;
        }

        notificationIndicatorFragment.updateBadgeIcon();
    }

    private NavigationMenuItem getCurrentMenuItem() {
        return getStartMenuItem();
    }

    @Override
    public void showTooltip(final TooltipStringBuilder tooltip) {
        // The argument is copied, so later changes by the caller don't affect the stored tooltip.
        tooltipBuilder = new TooltipStringBuilder(tooltip);
        updateTooltip(tooltip);
    }

    private void updateTooltip(TooltipStringBuilder tooltip) {
        if(getSupportActionBar() == null){
            return;
        }

        if(tooltip != null){
            // Another copy, so appending the accessibility suffix never builds up in
            // tooltipBuilder across repeated updates.
            tooltip = new TooltipStringBuilder(tooltip);
        }

        final View customView = getSupportActionBar().getCustomView();
        // A null tooltip leaves the view unchanged.
        if (customView != null && tooltip != null) {
            if (patientSummaryPopupEnabled
                    &&
                    getEpicSettings()
                            .getAccessibility(HaikuSecurityPoint.Snapshot)
                            .equals(Accessibility.Enabled)) {
                tooltip.appendText(" ");
                tooltip.appendResource(StringIds.TOOLBAR_PATIENT_SUMMARY_ACCESSIBILITY_DESCRIPTOR);
            }
            RoverToolTipViewGroup.setTooltipText(customView, tooltip);
        }
    }


    private boolean isStartingActivity() {
        return startingActivity;
    }

    /**
     * Only MARSession entries can block; other session types are skipped, and a null map allows
     * all.
     */
    public boolean canStartAllActivities() {
        if (sessions != null) {
            for (final IRoverSession rs : sessions.values()) {
                if (rs instanceof MARSession && !((MARSession)rs).canStartActivity(this)) {
                    return false;
                }
            }
        }

        return true;
    }

    // Launches the activity only when every MAR session allows it.
    @Override
    public void startActivityForResult(final Intent intent, final int request) {
        if (canStartAllActivities()) {
            startingActivity = true;
            super.startActivityForResult(intent, request);
        }
    }


    /**
     * Same gate as the two-argument overload, for calls that pass options.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void startActivityForResult(final Intent intent, final int request, final Bundle options) {
        if (canStartAllActivities()) {
            startingActivity = true;
            super.startActivityForResult(intent, request, options);
        }
    }

    /*
     * This function handles the confirm button clicks of the dialog fragments.
     */
    @Override
    public void onDialogConfirmed(final String tag) {
        switch (tag) {
            case SimpleAlertTag:
                // After the timeout alert each MAR-type session restarts, or is flagged to clear
                // its stack when no actions are registered.
                for (final RoverSessionType sessionType : RoverSessionType.allMARTypeSessions) {
                    notifySessionStart(sessionType);
                }
                break;
            case OutstandingMessageDialogTag:
                // The confirmed message is dequeued first; when none remain, every MAR-type
                // session gets a pause signal.
                backgroundState.removeNextOutstandingMessage();

                if (backgroundState.hasOutstandingMessages()) {
                    showOutstandingMessage(backgroundState.getNextOutstandingMessage());
                } else {
                    for (final RoverSessionType sessionType : RoverSessionType.allMARTypeSessions) {
                        notifySessionPause(sessionType);
                    }
                }

                break;
            case PatientLoadFailureDialogTag:
                this.closePatient();
                break;
            case J2HPendingDialogTag:
                // Confirming the jump dialog returns to medication administration and then stops
                // the MAR session actions.
                navigate(new NavigationMenuItem(MenuEntry.MedicationAdministration), null);
                if(sessionActions.get(RoverSessionType.MAR) != null) {
                    sessionActions.get(RoverSessionType.MAR).onStop();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onDialogCancelled(final String tag) {
        // Cancel counts as confirm for these three tags only; cancelling the jump dialog does
        // nothing.
        if (tag.equals(OutstandingMessageDialogTag)
                || tag.equals(PatientLoadFailureDialogTag)
                || tag.equals(SimpleAlertTag)) {
            onDialogConfirmed(tag);
        }
    }

    @Override
    public void setLoginNeeded(final boolean justPrompt) {
        waitingForReady = false;
        // A pending jump exists when the MAR cart holds items.
        j2hPending = !isCartEmpty();
        // With a Flowsheets session present and isReady() true, opening waits behind a progress
        // dialog until openWithMessage dismisses it.
        if (sessions.containsKey(RoverSessionType.Flowsheets)) {
            waitingForReady = isReady();
        }

        if(waitingForReady) {
            getString(StringIds.HH_JUMP_TO_HYPERSPACE_UNFINISHED_LOADING_DIALOG_TITLE);
            progressMessage = getString(StringIds.HH_JUMP_TO_HYPERSPACE_UNFINISHED_LOADING_DIALOG_DESCRIPTION);
            progressDialog = ProgressDialog.show(this, null, progressMessage, true);
        } else {
            // Otherwise the host opens at once, followed by the pending dialog when the cart has
            // items.
            hyperspaceHost.openWithMessage(null);
            if (j2hPending) {
                showJ2hPendingDialog();
            }
        }
    }

    private boolean isCartEmpty() {
        // A missing MAR session counts as an empty cart.
        final MARSession marSession = (MARSession)getSession(RoverSessionType.MAR);
        return (marSession == null || marSession.getCart().getAdmins().isEmpty());
    }

    private void showJ2hPendingDialog() {
        final OkCancelDialog dialog = OkCancelDialog.newInstance(
                getString(StringIds.HH_JUMP_TO_HYPERSPACE_INFORMATION_DIALOG_TITLE),
                getString(StringIds.HH_JUMP_TO_HYPERSPACE_INFORMATION_DIALOG_DESCRIPTION),
                getString(StringIds.HH_JUMP_TO_HYPERSPACE_INFORMATION_DIALOG_POSITIVE_BUTTON),
                getString(StringIds.OK_TEXT));
        dialog.show(getSupportFragmentManager(), J2HPendingDialogTag);
    }

    /*
     * Function to signal to marsession that a session is starting
     */
    private void notifySessionStart(final RoverSessionType sessionType) {
        // Without registered actions the request is recorded in the background state as a
        // clear-stack flag for that session.
        SessionActions sessionAction = sessionActions.get(sessionType);
        if (sessionAction != null) {
            sessionAction.onStart();
        } else {
            backgroundState.setShouldClearStackForSession(sessionType, true);
        }
    }

    /*
     * Function to signal to marsession that a session is pausing
     */
    private void notifySessionPause(final RoverSessionType sessionType) {
        // Same fallback as notifySessionStart when no actions are registered.
        SessionActions sessionAction = sessionActions.get(sessionType);

        if (sessionAction != null) {
            sessionAction.onPause();
        } else {
            backgroundState.setShouldClearStackForSession(sessionType, true);
        }
    }

    /*
     * Closes all sessions and resets the background state.
     */
    private void close() {
        // NFC state is reset first, then each session closes; the static background state is
        // cleared last.
        resetNfcState();

        final Iterator<IRoverSession> sessionsIterator = sessions.values().iterator();
        while (sessionsIterator.hasNext()) {
            final IRoverSession roverSession = sessionsIterator.next();
            roverSession.close();
        }

        backgroundState.reset();
    }

    @Override
    public void addRxLock(final String uuid) {
        // Locks go to the keep-alive sender, which keeps them alive and saves them across
        // recreation.
        keepAliveSender.addRxLock(uuid);
    }

    @Override
    public void removeRxLock(final String uuid) {
        keepAliveSender.removeRxLock(uuid);
    }

    @Override
    public void registerHost(final HyperspaceHost host) {
        hyperspaceHost = host;
    }

    @Override
    public void onError(final String message) {
        // The patient is closed before the superclass reports the error.
        this.closePatient();
        super.onError(message);
    }

    /**
     * Wraps the allergies text in one leading and one trailing space and colors it; returns null
     * when the text is empty or no patient is loaded.
     */
    public Spannable createPatientSubtitle() {
        final Patient currentPatient = getPatient();
        CharSequence subtitle = "";

        if (currentPatient != null) {
            final PatientFormatter formatter = new PatientFormatter(this);
            subtitle = formatter.getAllergiesText(currentPatient);
        }

        SpannableString spannableString = null;

        if (!TextUtils.isEmpty(subtitle)) {
            spannableString = new SpannableString(" " + subtitle + " ");
            spannableString.setSpan(
                    new ForegroundColorSpan(
                            ContextCompat.getColor(this, ColorIds.dividerColor)
                    ),
                    0,
                    spannableString.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            spannableString.setSpan(
                    new BackgroundColorSpan(
                            ColorCompat.getColor(this, StyleIds.headerStyle)
                    ),
                    0,
                    spannableString.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }

    @Override
    public boolean isReady() {
        // True only when a ReadyCheck is set and reports ready; null counts as not ready.
        return getReadyCheck() != null && getReadyCheck().isReady();
    }

    @Override
    public void openWithMessage(final String message) {
        if (hyperspaceHost != null) {
            // The pending dialog is shown before the host opens, so the user sees why the MAR cart
            // was left.
            if (j2hPending) {
                showJ2hPendingDialog();
            }

            hyperspaceHost.openWithMessage(message);
        }

        // The pending flag, waiting state and progress dialog are cleared even when no host is
        // registered.
        j2hPending = false;
        waitingForReady = false;
        progressMessage = null;
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void navigate(final NavigationMenuItem menuItem, final Bundle arguments) {
        // Leaving the patient, logging out and changing department first check that every session
        // can close.
        if (menuItem.getType() == MenuEntry.NavigationTrigger.ExitPatient || menuItem.getType() == MenuEntry.NavigationTrigger.Logout) {
            navigateIfClosable(menuItem, arguments);
            return;
        } else if (menuItem.getType() == MenuEntry.NavigationTrigger.Action && menuItem.getKey().equals("CHANGE DEPARTMENT")) {
            navigateIfClosable(menuItem, arguments);
            return;
        } else if(menuItem.getType() == MenuEntry.NavigationTrigger.Action && menuItem.getKey().equals("MY PROFILE")) {
            // The profile action is not offered here; a toast appears and nothing navigates.
            Toast.makeText(this, getString(StringIds.MY_PROFILE_UNSUPPORTED_ERROR), Toast.LENGTH_SHORT).show();
            return;
        }

        super.navigate(menuItem, arguments);
    }

    private void navigateIfClosable(final NavigationMenuItem menuItem, final Bundle arguments) {
        if (canLeaveForMenuItem(menuItem)) {
            // Sessions are closed before navigation so no cart stays open past the patient.
            close();
            super.navigate(menuItem, arguments);
        }
    }

    private boolean canLeaveForMenuItem(final NavigationMenuItem menuItem) {
        return checkSessionsCanClose(menuItem, null);
    }

    private boolean checkSessionsForNavigation(final NavigationState navigationState) {
        return checkSessionsCanClose(null, navigationState);
    }

    /**
     * The first session whose handleClose refuses gets a ConfirmExitDialog carrying its type and
     * either the menu item or the navigation state, so onConfirmationOk can continue; a null
     * result counts as closable.
     */
    private boolean checkSessionsCanClose(final NavigationMenuItem localNavigationMenuItem,
                                          final NavigationState localNavigationState) {

        if (sessions != null) {
            for (final RoverSessionType sessionType : sessions.keySet()) {
                final IRoverSession session = sessions.get(sessionType);

                if (session != null) {
                    final IRoverSession.HandleCloseResult result = session.handleClose(this);
                    if (result != null && !result.canClose) {
                        // Replace a confirmation dialog that is already showing.
                        dismissDialogByTag(ConfirmExitDialog.TAG2);

                        ConfirmExitDialog.createConfirmExit(
                                result.title,
                                result.message,
                                result.positiveButtonTitle,
                                result.negativeButtonTitle,
                                sessionType,
                                localNavigationMenuItem,
                                localNavigationState)
                                .show(getSupportFragmentManager(), ConfirmExitDialog.TAG2);
                        return false;
                    }
                }
            }
        }

        return true;
    }


    @Override
    public boolean onNavigationChangeRequested(final NavigationState navigationState) {
        // Without a patient the superclass handles everything.
        if (getPatient() == null) {
            return super.onNavigationChangeRequested(navigationState);
        }

        if (navigationState.getScreen().getType() == MenuEntry.NavigationTrigger.DeepLink) {
            final DeepLinkTarget deepLinkTarget = (DeepLinkTarget) navigationState
                    .getArguments()
                    .get("DeepLink");

            // A deep link target needs a URL before the current-patient check.
            if (deepLinkTarget != null
                    && deepLinkTarget.getUrl() != null
                    && deepLinkTarget.hasUrl()
            ) {
                final Uri deepLinkUri = Uri.parse(deepLinkTarget.getUrl());
                final Bundle previousArguments = navigationState.getArguments();

                if (isUriForCurrentPatient(deepLinkUri)) {
                    if (navigationState.getArguments() == null) {
                        //Lazily create a bundle for the new arguments.
                        navigationState.setArguments(new Bundle());
                    }

                    // The resolved target screen is stored under TARGET_DEEP_LINK_ACTIVITY for the
                    // superclass; an empty activity key resolves to the first menu item.
                    navigationState.getArguments()
                            .putSerializable("TARGET_DEEP_LINK_ACTIVITY", resolveMenuEntry(DeepLinks.getActivityKey(deepLinkUri)));

                    // Launch the deep link here when the superclass did not handle the navigation.
                    boolean awaitingHandleDeepLink = !super.onNavigationChangeRequested(navigationState)
                            && launchDeepLink(deepLinkUri, previousArguments);

                    DeepLink.parse(null);

                    // Dismiss the push notification once the deep link was launched.
                    if (awaitingHandleDeepLink && Connection.isAuthenticated(getEpicConnection())) {

                        // The push notification is dismissed only when this method launched the
                        // link and the connection is authenticated.
                        deepLinkTarget.dismiss(getEpicConnection(), this);
                    }

                    // Any deep link for the current patient is treated as handled, even if the
                    // launch failed.
                    return true;
                }
            }

            // Other deep links count as handled when the superclass takes them or a session blocks
            // leaving, which shows the confirm dialog.
            if (super.onNavigationChangeRequested(navigationState)
                    || !checkSessionsForNavigation(navigationState)) {

                return true;
            }
        }

        // Offline app switching gets the same session check.
        if (navigationState.getScreen().getType() == MenuEntry.NavigationTrigger.ApplicationSwitchOffline
                && (super.onNavigationChangeRequested(navigationState)
                || !checkSessionsForNavigation(navigationState))
        ) {

            return true;
        }

        return super.onNavigationChangeRequested(navigationState);
    }

    private boolean launchDeepLink(final Uri deepLinkUri, final Bundle arguments) {
        // Only URIs that parse to a patient visit and resolve to a menu entry launch.
        if (deepLinkUri == null || DeepLinks.parsePatientVisit(deepLinkUri) == null) {
            return false;
        }

        final String deepLinkActivity = DeepLinks.getActivityKey(deepLinkUri);
        final MenuEntry menuEntry = resolveMenuEntry(deepLinkActivity);
        if (menuEntry == null) {
            return false;
        }

        // While authenticated, an entry that isn't accessible is refused with its title in a
        // toast.
        if (Connection.isAuthenticated((getEpicConnection())) && !(menuEntry.getAccessibility(getEpicSettings()) == Accessibility.Enabled)) {
            messageDialogHelper.showToast(this, getString(StringIds.ERROR_DEEP_LINK_ACTIVITY_ACCESSIBILITY_FORMAT, MenuEntry.getTitle(menuEntry, this, getEpicSettings())));

            return false;
        }

        final NavigationMenuItem navigationMenuItem = findMenuItem(menuEntry);

        // Patient summary and worklist are made the root item before they are shown.
        if ((navigationMenuItem != null)
                && (navigationMenuItem.getMenuEntry() == MenuEntry.PatientSummary || navigationMenuItem.getMenuEntry() == MenuEntry.Worklist)) {

            setRootMenuItem(navigationMenuItem);
        }

        return handleMenuEntryLaunch(navigationMenuItem, deepLinkActivity, arguments);
    }

    private boolean handleMenuEntryLaunch(final NavigationMenuItem navigationMenuItem, final String deepLinkActivity, final Bundle arguments) {
        final boolean pushFragment = arguments.getBoolean("pushFragment", false);
        // Success means the item is already active or showMenuItem opened it; a null item fails.
        boolean success = navigationMenuItem != null && (navigationMenuItem.equals(getActiveMenuItem()) || showMenuItem(navigationMenuItem, arguments, pushFragment));

        if (!success) {
            final MenuEntry menuEntry = MenuEntry.getFromKey(deepLinkActivity);
            final String menuEntryTitle = menuEntry != null ? MenuEntry.getTitle(menuEntry, this, getEpicSettings()) : null;

            // The failure toast names the screen when a title resolves, otherwise a generic text
            // is used.
            if (!TextUtils.isEmpty(menuEntryTitle)) {
                messageDialogHelper.showToast(this, getString(StringIds.ERROR_DEEP_LINK_ACTIVITY_FORMAT, menuEntryTitle));
            } else {
                messageDialogHelper.showToast(this, getString(StringIds.ERROR_DEEP_LINK_ACTIVITY));
            }
        }

        return success;
    }

    /**
     * An empty key falls back to the first menu item: with items [A, B], the result is the entry
     * for A's key; with no items, null.
     */
    private MenuEntry resolveMenuEntry(String deepLinkActivity) {
        if (TextUtils.isEmpty(deepLinkActivity)) {
            if (getMenuItems() == null || getMenuItems().length == 0) {
                return null;
            }

            deepLinkActivity = getMenuItems()[0].getKey();
        }

        return MenuEntry.getFromKey(deepLinkActivity);
    }

    @Override
    public void onPatientLoaded(Patient patient, Encounter encounter, OpenPatientSource source) {
        super.onPatientLoaded(patient, encounter, source);

        // Sessions set before the load are merged into the shared map; putAll lets these overwrite
        // shared entries with the same type.
        HashMap<RoverSessionType, IRoverSession> oldSessions = sessions;
        sessions = getEpicSettings().sharedObject(Sessions.class).getSessions();

        sessions.putAll(oldSessions);

        setUpMenu();

        View someView = findViewById(ViewIds.CONTAINER_FRAME);

        NavigationMenuItem currentMenuItem = getCurrentMenuItem();

        if (getSideMenu() != null) {
            getSideMenu().setPatientAvailable(true);
        }


        // A missing content frame or a missing start menu item ends the activity.
        if (someView == null) {
            finish();
            return;
        } else if (currentMenuItem == null) {
            messageDialogHelper.showToast(this, getString(StringIds.ERROR_PATIENT_WITHOUT_MENU));
            finish();
            return;
        } else {
            if(getEpicSettings().getAccessibility(HaikuSecurityPoint.TimeLog).equals(Accessibility.Enabled)){
                initNfcHelpers();
            }

            // Check for a NFC deep-link
            String nfcScanUuid = getIntent().getStringExtra("nfcScanUuid");
            if(!StringUtilsKt.isBlankText(nfcScanUuid, true)) {
                handleNfcScan(nfcScanUuid);
            }

            // Check for a Deep Link to a specific activity
            final String deepLinkActivity = DeepLinks
                    .getActivityKey(getIntent().getData());

            // Without a deep link, or when the deep link fails, the default menu item opens; if
            // that fails too, the activity finishes.
            if (getIntent().getData() == null || deepLinkActivity == null) {
                if (!openMenuItem(currentMenuItem)) {
                    finish();
                }
            } else {
                final Bundle arguments = new Bundle();
                final Uri deepLinkUri = getIntent().getData();
                // Each query parameter of the deep link becomes a string argument for the target
                // screen.
                for (String queryParameterName : deepLinkUri.getQueryParameterNames()) {
                    arguments.putString(queryParameterName, deepLinkUri.getQueryParameter(queryParameterName));
                }

                if (!launchDeepLink(deepLinkUri, arguments)) {

                    if (!openMenuItem(currentMenuItem)) {
                        finish();
                    }
                }
            }

            // Initial setup runs at most once per instance, even when the patient is loaded again.
            if (shouldRunInitialSetup() && !initialized) {
                initialized = true;
                runInitialSetup(false);
            }
        }

        if (patient != null) {
            // A copied message tied to this patient's id is cleared from the clipboard.
            ClipboardUtils.clearCopiedMessage(this, patient.getID());
        }
    }

    public void startNfcScan() {
        // Without TimeLog access, recorded scans are dropped and a toast is shown.
        if (!getEpicSettings().getAccessibility(HaikuSecurityPoint.TimeLog).equals(Accessibility.Enabled)) {
            messageDialogHelper.showToast(this, getString(HaikuStringIds.ERROR_NFC_SCANNED_ACCESS_FAILED));
            if(nfcScanRecorder != null) {
                nfcScanRecorder.clearScans();
            }
            return;
        }
        // Helpers that are missing are built and the call ends; recorded scans are processed on a
        // later call.
        if(nfcScanRecorder == null || nfcTagWriter == null || nfcTagWriter.getScannedTags() == null) {
            initNfcHelpers();
            return;
        }

        if (nfcScanRecorder.getScannedIds() == null || nfcScanRecorder.getScannedIds().isEmpty()) {
            return;
        }

        // Offline, or without a patient, recorded scans are discarded with a toast.
        if (!NfcUtils.isActivityOnline(this)) {
            nfcScanRecorder.clearScans();

            messageDialogHelper.showToast(this, getString(HaikuStringIds.ERROR_NFC_SCANNED_ACCESS_FAILED_OFFLINE));

            return;
        }
        if(getPatient() == null) {
            nfcScanRecorder.clearScans();
            messageDialogHelper.showToast(this, getString(StringIds.NFC_PATIENT_NOT_LOADED));
            return;
        }

        // A deep link to the AdminInfo screen for this patient is wrapped as a navigation state
        // flagged with nfcDeepLink.
        Uri uri = DeepLinks.activityUri(MenuEntry.AdminInfo, getPatient().getID(), "", getOriginalOpenPatientSource(), null);

        DeepLinkTarget deepLinkTarget = new DeepLinkTarget(uri.toString(), "", null, false);

        NavigationMenuItem navigationItem = new NavigationMenuItem(MenuEntry.NavigationTrigger.DeepLink);

        Bundle arguments = new Bundle();
        arguments.putParcelable("DeepLink", deepLinkTarget);
        arguments.putBoolean("nfcDeepLink", true);

        pendingNavigation = new NavigationState(navigationItem, false, arguments);
        navigateToAdminInfo();
    }

    private void navigateToAdminInfo() {
        // The request is sent, and success is judged by whether AdminInfo became the active
        // screen.
        onNavigationChangeRequested(pendingNavigation);
        if(getActiveMenuItem() == null || getActiveMenuItem().getMenuEntry() != MenuEntry.AdminInfo){
            nfcScanRecorder.clearScans();

            messageDialogHelper.showToast(this, getString(StringIds.ERROR_NFC_PATIENT_MISSING_STATE));
        }
        // The pending navigation is cleared either way, so onPostResume won't try again.
        pendingNavigation = null;
    }


    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home acts as back only while side navigation is disabled.
            if (!sideNavigationEnabled) {
                onBackPressed();
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfirmationCancel(final RoverSessionType type) {
        // Cancelling an exit confirmation returns to that session type's own screen; other types
        // stay where they are.
        switch (type) {
            case MAR:
                navigate(new NavigationMenuItem(MenuEntry.MedicationAdministration), null);
                break;
            case Blood:
                navigate(new NavigationMenuItem(MenuEntry.BloodAdministration), null);
                break;
            case Feedings:
                navigate(new NavigationMenuItem(MenuEntry.Feedings), null);
                break;
            case Immunizations:
                navigate(new NavigationMenuItem(MenuEntry.MassImmunization), null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfirmationOk(final RoverSessionType sessionType, final NavigationMenuItem localItem, final NavigationState localNavigationState) {
        // For MAR-type sessions the cart is cleared and then the interrupted navigation continues;
        // other types do nothing here.
        if (sessionType.isMARTypeSession()) {
            clearAllAdminsFromSession(this, sessionType);

            if (localItem != null) {
                navigate(localItem, null);
            }

            if (localNavigationState != null) {
                localNavigationState.deliver(this);
            }
        }
    }

    public boolean isInInterruptionWorkflow() {
        return inInterruptionWorkflow;
    }

    @Override
    public boolean clearAllAdminsFromSession(final CommandOwner callback, final RoverSessionType sessionType) {
        MARSession session = (MARSession) getSession(sessionType);
        if (session == null) {
            return false;
        }

        // The keys are copied because removeItems changes the cart map that keySet reflects.
        final List<String> keys = new ArrayList<>(session.getCart().getAdmins().keySet());
        return clearAdminsFromSession(keys, callback, sessionType);
    }

    @Override
    public boolean clearAdminsFromSession(
            final List<String> cartItems,
            final CommandOwner callback,
            final RoverSessionType sessionType
    ) {
        MARSession session = (MARSession) getSession(sessionType);
        // An empty list or a missing session returns false and changes nothing.
        if (!cartItems.isEmpty() && session != null) {
            final List<Admin> adminsToRemove = new ArrayList<>();
            final Map<String, Admin> currentCart = session.getCart().getAdmins();
            for (final String cartUUID:cartItems) {
                removeRxLock(cartUUID);
                // Admin objects are taken before removal so the server request can still name
                // them.
                adminsToRemove.add(currentCart.get(cartUUID));
            }

            session.getCart().removeItems(cartItems);

            // The server is told to remove the admins only when a callback owner is given.
            if (callback != null) {
                RemoveAdmins.removeAdmins(getEpicConnection(), adminsToRemove, session.getMarState(), callback);
            }

            return true;
        }

        return false;
    }


    private void pendAllSessions(final PendingType pendingType) {
        // Only one flush runs at a time.
        if (flushInProgress.compareAndSet(false, true)) {
            for (RoverSessionType roverSessionType : RoverSessionType.allMARTypeSessions) {
                pendSession(pendingType, roverSessionType);
            }

            flushInProgress.set(false);
        }
    }

    @Override
    public boolean dismissAlerts() {
        // Tags are tried in this order; dismissing the outstanding message dequeues it first.
        final String[] tags = new String[] {
            OkCancelDialog.TAG,
            ConfirmExitDialog.TAG2,
            MessageDialog.TAG,
            OutstandingMessageDialogTag,
            SimpleAlertTag
        };

        for (final String tag : tags) {
            final boolean dismissedDialog = dismissDialogByTag(tag);
            if (dismissedDialog) {
                if (OutstandingMessageDialogTag.equals(tag)) {
                    backgroundState.removeNextOutstandingMessage();
                }
                // When queued messages remain after a dismissal, the next one is shown and false
                // is returned, telling the caller alerts are still up.
                if (backgroundState.hasOutstandingMessages()) {
                    showOutstandingMessage(backgroundState.getNextOutstandingMessage());
                    return false;
                }
            }
        }

        return true;
    }


    /**
     * Example: paused 45000 ms ago with a duration of 60 gives 45.0 seconds, which is under 60, so
     * the window is open; at 60000 ms it is closed.
     */
    public boolean isInterruptionWindowOpen() {
        final long currentTime = System.currentTimeMillis();
        final long difference = currentTime - interruptionStartTime;

        //get the difference and convert form millisecond to seconds
        final double timeDifferential = (difference / 1000.0);
        if (timeDifferential < interruptionDuration) {
            return true;
        }

        return false;
    }

    @Override
    public void hideTooltip() {
        tooltipBuilder = null;
        updateTooltip(null);
    }

    private void showOutstandingMessage(final OutstandingMessage messageDetails) {
        // A null message, such as an empty queue, shows nothing.
        if (messageDetails == null) {
            return;
        }

        final OkCancelDialog dialog = OkCancelDialog.newInstance(
                messageDetails.getTitle(),
                messageDetails.getMessage(),
                getString(StringIds.OK_TEXT),
                null);

        // Shown under the outstanding tag so onPostResume and onSaveAdminsFinished can detect that
        // a message is already up.
        dialog.show(getSupportFragmentManager(), OutstandingMessageDialogTag);
    }

    /**
     * The flag only turns on here; it turns off in onPause.
     */
    private void updateInterruptionState() {
        //Update the current interruption state
        inInterruptionWorkflow = inInterruptionWorkflow ||
                (interruptionRecoveryEnabled && isInterruptionWindowOpen());
    }

    // Called when a pended save admins command finishes.
    private void onSaveAdminsFinished(final Command<SaveAdmins.Request, SaveAdmins.Response> command, final RoverSessionType sessionType) {

        MARSession marSession = (MARSession) getSession(sessionType);
        String title = null;
        String message = null;
        boolean outstandingMessage = false;
        // The command is marked finished and the session leaves the pending set before the result
        // is examined.
        SaveAdmins.commandFinished(marSession);
        backgroundState.removeCurrentlyPendingSession(sessionType);

        // While not post-resumed, the interruption workflow state is recomputed from the window.
        if (interruptionRecoveryEnabled && !isActivityPostResumed() && !inInterruptionWorkflow) {
            inInterruptionWorkflow = isInterruptionWindowOpen();
        }

        SaveAdmins.Response response = command.getResponse();
        saveResponses.put(sessionType, response);
        // Checks run in order: command error, critical integrity message, lock message; the first
        // match sets the alert.
        if (command.hasError()) {
            title = getString(StringIds.POST_ADMINISTRATION_FALIED_ALERT_TITLE);
            message = getString(StringIds.POST_ADMINISTRATION_FALIED_ALERT_MESSAGE);
            outstandingMessage = true;

        } else if (!TextUtils.isEmpty(response.getCriticalIntegrityMessage())) {
            title = response.getCriticalIntegrityMessage();
            message = response.getErrorDetails();
            outstandingMessage = true;

        } else if(!TextUtils.isEmpty(response.getLockMessage())) {
            title = getString(StringIds.POST_ADMINISTRATION_FALIED_ALERT_TITLE);
            message = response.getLockMessage();
            outstandingMessage = true;
        }

        if (outstandingMessage) {
            // On any failure the cart is cleared with a server remove, and the stack is not
            // cleared, so the alert can be seen.
            clearAllAdminsFromSession(this, sessionType);

            backgroundState.setShouldClearStackForSession(sessionType, false);
            backgroundState.addOutstandingMessage(title, message);

            // If we're not post resumed, onPostResume shows the new message.
            if (isActivityPostResumed()
                    && (OkCancelDialog) getSupportFragmentManager().findFragmentByTag(OutstandingMessageDialogTag) == null) {
                showOutstandingMessage(backgroundState.getNextOutstandingMessage());
            }

        } else {
            // Without recovery the session is just dismissed.
            if (!interruptionRecoveryEnabled) {
                notifySessionDismissed(sessionType);
            } else {
                if (inInterruptionWorkflow) {
                    for (final SaveAdminsInformation otherInfo : response.getInformation().values()) {
                        if (marSession != null) {
                            // Each returned order's timestamps are copied to the matching
                            // medication and its linked meds; a missing order resets the session
                            // and ends handling.
                            final Medication currentAdmin = marSession.getMeds().get(otherInfo.getOrderID());

                            if (currentAdmin == null) {
                                resetMarSession(sessionType);
                                saveResponses.clear();
                                return;
                            }

                            //Update the last update
                            currentAdmin.setLastUpdate(otherInfo.getLastUpdate());
                            currentAdmin.setLastVerifyTime(otherInfo.getLastVerify());

                            for (final Medication linkedMedication : currentAdmin.getOrLinkedMeds(marSession)) {
                                linkedMedication.setLastUpdate(otherInfo.getLastUpdate());
                                linkedMedication.setLastVerifyTime(otherInfo.getLastVerify());
                            }
                        }
                    }

                    // Recovery returns early, so saveResponses stays filled for the recovering
                    // session.
                    attemptInterruptionRecovery(sessionType);
                    return;
                } else {
                    // Recovery enabled but outside an interruption: the cart is emptied and the
                    // session dismissed.
                    resetMarSession(sessionType);
                }
            }
        }

        saveResponses.clear();
    }


    private void pendSession(final PendingType pendingType, final RoverSessionType sessionType) {
        MARSession marSession = (MARSession) getSession(sessionType);
        if (marSession == null) {
            return;
        }
        // The callback is keyed by the session's own type; the following steps run only when
        // pendCart reports that the cart was pended.
        if (SaveAdmins.pendCart(
                getEpicConnection(),
                marSession,
                pendingType,
                this,
                this,
                createSaveAdminsCallback(marSession.getSessionType())
        )) {
            // Timed out sessions are not tracked as pending.
            if (pendingType != PendingType.TimeOut) {
                if(sessionActions.get(sessionType) != null) {
                    sessionActions.get(sessionType).onResume();
                }

                backgroundState.addCurrentlyPendingSession(sessionType);
            }

            clearSessionCart(sessionType);
        }
    }

    private TypedCommandDelegate<SaveAdmins.Request, SaveAdmins.Response, RoverPatientActivity> createSaveAdminsCallback(final RoverSessionType sessionType) {
        return new TypedCommandDelegate<SaveAdmins.Request, SaveAdmins.Response, RoverPatientActivity>() {
            @Override
            public void didFinish(final RoverPatientActivity roverPatientActivity, final Command<SaveAdmins.Request, SaveAdmins.Response> command) {
                roverPatientActivity.onSaveAdminsFinished(command, sessionType);
            }
        };
    }


    private void attemptInterruptionRecovery(final RoverSessionType sessionType) {
        // With a listener registered, the session type is selected at once; otherwise recovery is
        // flagged in the background state for later.
        final SessionTypeListener sessionTypeListener = sessionTypeListeners.get(sessionType);
        if (sessionTypeListener != null) {
            sessionTypeListener.onSessionTypeSelected(sessionType);
        } else{
            backgroundState.setShouldAttemptInterruptionRecoveryForSession(sessionType, true);
        }
    }

    @CommandName(name = "urn:epicsystems-com:EpicOnHand.2014.Services.Rover.MAR.RemoveAdmins")
    private void removeAdminsFinished(final Command<RemoveAdmins.Request, RemoveAdmins.Response> command) {
    }


    private void notifySessionDismissed(final RoverSessionType sessionType) {
        // Without a listener the failed recovery is recorded in the background state.
        SessionTypeListener sessionTypeListener = sessionTypeListeners.get(sessionType);

        if(sessionTypeListener != null) {
                sessionTypeListener.onDismiss();
        } else {
            backgroundState.setFailedInterruptionRecoveryForSession(sessionType, true);
        }
    }


    private void clearSessionCart(final RoverSessionType sessionType) {
        if (sessions.containsKey(sessionType) &&
                getSession(sessionType) instanceof MARSession) {
            final MARSession session = ((MARSession) getSession(sessionType));

            // Locks are always released, but items stay in the cart when interruption recovery is
            // on.
            removeRxLocksForCart(session);

            // With interruption recovery the cart is kept for restoring.
            if (!interruptionRecoveryEnabled) {
                session.getCart().removeAll();
            }
        }
    }

    /**
     * Unlike clearSessionCart, empties the cart whatever the recovery setting and leaves locks
     * untouched.
     */
    private void clearCart(final RoverSessionType sessionType) {
        if (sessions.containsKey(sessionType) &&
                getSession(sessionType) instanceof MARSession) {
            ((MARSession) getSession(sessionType)).getCart().removeAll();
        }
    }

    private void removeRxLocksForCart(final MARSession session) {
        if(session == null) {
            return;
        }

        // Keys are copied before removeRxLock runs, so the loop does not depend on the live key
        // set.
        final List<String> keys = new ArrayList<>(session.getCart().getAdmins().keySet());

        for (final String uuid:keys) {
            removeRxLock(uuid);
        }
    }

    private void resetMarSession(final RoverSessionType sessionType) {
        // The cart is emptied before the dismissal is signalled.
        clearCart(sessionType);
        notifySessionDismissed(sessionType);
    }
}
