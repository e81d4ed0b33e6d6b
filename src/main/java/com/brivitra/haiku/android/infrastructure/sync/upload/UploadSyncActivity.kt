/*
 * Uploads data held offline (pended data) before the app returns online: it shows the current
 * department's pended schedules, runs the upload through the application's sync manager, and
 * reacts to sync status events. Data arrives through resourceClient (updated, then showPendedData,
 * then SyncScheduleAdapter). Sync events arrive through UploadSyncListener, which queues
 * conflicting encounters, records merged ones and calls refreshSyncState. The delegate and the
 * listener are attached in onResume and detached in onPause, so callbacks reach the screen only
 * while it is in the foreground. Leaving and the menu actions are gated by the can* checks, and a
 * finished sync ends in finishSyncAndLeave, which reattaches contexts and restarts the activity.
 */
package com.brivitra.haiku.android.infrastructure.sync.upload

import android.annotation.SuppressLint
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivitra.android.ToastErrorHandler
import com.brivitra.communication.ContextType
import com.brivitra.haiku.android.DrawableResources
import com.brivitra.haiku.android.HaikuActivity
import com.brivitra.haiku.android.LayoutIds
import com.brivitra.haiku.android.MenuEntry
import com.brivitra.haiku.android.MenuIds
import com.brivitra.haiku.android.StringIds
import com.brivitra.haiku.android.ViewIds
import com.brivitra.haiku.android.clinicalreview.OpenPatientFragment3
import com.brivitra.haiku.android.infrastructure.ConnectionFactory
import com.brivitra.haiku.android.infrastructure.HaikuApplication
import com.brivitra.haiku.android.infrastructure.activities.MessageDialogHelper
import com.brivitra.haiku.android.infrastructure.fragments.MessageDialog2
import com.brivitra.haiku.android.infrastructure.navigation.NavigationState
import com.brivitra.haiku.android.infrastructure.sync.SyncController
import com.brivitra.haiku.android.infrastructure.sync.SyncStatusListener
import com.brivitra.haiku.android.infrastructure.sync.UploadSyncer.Companion.UploadSyncIdentifier
import com.brivitra.haiku.android.infrastructure.sync.PurgeUtilsKt
import com.brivitra.haiku.android.infrastructure.sync.view.SyncMenuController
import com.brivitra.haiku.android.util.ViewUtils
import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientIdentifier
import com.brivitra.haiku.resources.pendeddata.PendedDataEntity
import com.brivitra.haiku.resources.pendeddata.PendedDataIdentifier
import com.brivitra.haiku.resources.schedule.NonPatientAdminIdentifier
import com.brivitra.haiku.resources.schedule.ScheduleIdentifier
import com.brivitra.switchboard.Identifier
import com.brivitra.switchboard.resources.ResourceClient
import com.brivitra.switchboard.resources.ResourceClientDelegate
import com.brivitra.switchboard.resources.ResourceStatus
import com.brivitra.switchboard.resources.sync.SyncStatus
import com.brivitra.switchboard.resources.sync.SyncStatusCache
import com.brivitra.switchboard.resources.sync.SyncStatusCacheItem
import com.google.android.material.snackbar.Snackbar
import app.resources.registry.ResourceServers
import java.lang.ref.WeakReference

/**
 * Serves as the re-authentication callback (onCancelled, onFailed, onSucceeded), the pended-data
 * resource delegate (updated) and the conflict callback (onConflict) for the ConflictErrorHandler
 * created in onCreateHook.
 */
class UploadSyncActivity : HaikuActivity(), OnlineTransitionAuthenticationFragment.Callback, ResourceClientDelegate<PendedDataEntity>, ConflictErrorHandler.ConflictCallback {

    /**
     * Assigned in onCreateHook, so every path that reads syncManager relies on onCreateHook having
     * run first.
     */
    private lateinit var application: HaikuApplication

    private val dialogHelper = MessageDialogHelper()

    /**
     * Bound in onCreateHook to the pended data of the department current at creation; its delegate
     * is this activity only between onResume and onPause.
     */
    private lateinit var resourceClient: ResourceClient<PendedDataEntity>
    private lateinit var loadingProgressBar: View
    private lateinit var auditDataOnlyView: ViewGroup
    private lateinit var pendedDataListView: ViewGroup
    private lateinit var pendedDataRecyclerView: RecyclerView
    private lateinit var syncingProgressBar: ProgressBar

    /**
     * Last entity passed to showPendedData; getPatientName dereferences it with !!, so the
     * conflict and merge dialogs rely on data having arrived before they open.
     */
    private var pendedDataEntity: PendedDataEntity? = null
    private var snackbar: Snackbar? = null

    /**
     * Added to the connection delegate's handlers in startSyncForDepartment and removed again in
     * refreshSyncState, except when that method returns early for the merged-patients dialog.
     */
    private lateinit var syncController: ConflictErrorHandler

    private val syncListener = UploadSyncListener()

    /**
     * Message of the latest ConflictError, appended after a space to every sync error snackbar;
     * nothing here resets it, so one conflict message also appears on later errors.
     */
    private var errorMessage = ""

    /**
     * Filled by onStatusChanged for PatientMerged statuses and emptied only when the
     * merged-patients dialog is confirmed; as a set, one encounter reported twice is listed once.
     */
    private val mergedEncounters: HashSet<EncounterIdentifier> = hashSetOf()
    /**
     * Queue for the conflict dialog; showNextConflict takes first(), so dialogs follow HashSet
     * iteration order, not arrival order.
     */
    private var conflictEncounters: HashSet<EncounterIdentifier> = hashSetOf()

    // Id of the notification cancelled when this screen resumes
    private var notificationId = 8083

    /**
     * Lets the adapter ask the sync manager for each encounter row's status, passing the current
     * settings; the non-patient reader below uses the overload without settings.
     */
    private val encounterStatusReader: SyncStatusCache.Reader<EncounterIdentifier> = object : SyncStatusCache.Reader<EncounterIdentifier> {
        override fun getStatus(item: EncounterIdentifier): SyncStatusCacheItem {
            return application
                .syncManager.getStatus(item, epicSettings)
        }
    }

    private val nonPatientStatusReader: SyncStatusCache.Reader<NonPatientAdminIdentifier> = object : SyncStatusCache.Reader<NonPatientAdminIdentifier> {
        override fun getStatus(item: NonPatientAdminIdentifier): SyncStatusCacheItem {
            return application
                .syncManager.getStatus(item)
        }
    }

    //region startSyncOrFinish

    private fun startSyncOrFinish() {
        // Clear the cache if it should be auto purged
        if (PurgeUtilsKt.shouldAutoPurgeOnAppCreation(application.syncManager)) {
            application.syncManager.clearCache()
        }

        // Session states of all resource servers are reset before deciding whether to sync.
        ResourceServers.clearSessionStates()

        // Only sync if there's actually data to upload, otherwise leave
        if (application.syncManager.hasRootResources())
            // The completion callback of syncAll leads to finishSyncAndLeave; nothing else here
            // follows the upload's end.
            SyncCallbackRegistrar.registerSyncCallback(
                this@UploadSyncActivity,
                application.syncManager
            )
        else
            finishSyncAndLeave()
    }

    //endregion


    //region startSyncForDepartment

    private fun startSyncForDepartment() {
        // Only a ToastErrorHandler delegate gets syncController, so only then do conflict errors
        // from the department sync reach onConflict.
        val connection = epicConnection
        val delegate = connection.delegate
        if (delegate is ToastErrorHandler) {
            delegate.addHandler(syncController)
        }

        // Passes department-type settings only; afterwards the progress bar is refreshed so it
        // shows while isAnySyncing is true.
        application.syncManager.startDepartmentSync(
            epicConnection,
            epicSettings.getSettingsOfType(ContextType.DEPARTMENT),
            this
        )

        updateSyncProgressVisibility()
    }

    //endregion


    //region showRemoveEncounterDialog

    private fun showRemoveEncounterDialog(encounter: EncounterIdentifier) {
        // Confirming uploads the encounter, drops it from the queue and moves to the next one;
        // after the last, showNextConflict falls through to showAuditDataOnly. Cancelling only
        // closes the dialog and leaves the encounter queued with no further dialog.
        val listener = DialogInterface.OnClickListener { _, _ ->
            // Upload this encounter
            application.syncManager.uploadEncounter(encounter)

            // Remove this conflict
            conflictEncounters.remove(encounter)

            showNextConflict()
        }

        val title = getString(StringIds.remove_encounter_title)
        val message = getString(StringIds.remove_encounter_message)
        val positiveText = getString(StringIds.remove_encounter_confirm)
        val negativeText = getString(StringIds.remove_encounter_cancel)
        dialogHelper.showDialogWithButtons(this, listener, CancelClickListener, title, message, positiveText, negativeText)
    }

    //endregion


    //region releasePendedDataAdapter
    private fun releasePendedDataAdapter() {
        (pendedDataRecyclerView.adapter as? SyncScheduleAdapter)?.disposeClickBehaviors()
    }
    //endregion


    //region dismissSnackbar

    private fun dismissSnackbar() {
        // Nulling the field makes repeated calls harmless and lets showSyncError store a fresh
        // snackbar.
        snackbar?.dismiss()
        snackbar = null
    }

    //endregion


    //region showNextConflict

    private fun showNextConflict() {
        // Shows one dialog at a time: with two queued conflicts, two dialogs follow in turn, each
        // confirmation removing one, and then the audit view.
        if (conflictEncounters.isEmpty()) {
            showAuditDataOnly()
        } else {
            val encounter = conflictEncounters.first()
            showConflictDialog(encounter)
        }
    }

    //endregion


    //region showAuditDataOnly

    private fun showAuditDataOnly() {
        // Opening the UploadSync re-authentication fragment makes updateSyncProgressVisibility
        // keep the bar visible, and the menu refresh then disables home, refresh and manual sync
        // until the fragment closes.
        dismissSnackbar()
        ViewUtils.setActiveAlpha(auditDataOnlyView, true)

        OnlineTransitionAuthenticationFragment.launcher.show(this, OnlineTransitionAuthenticationFragment.Launcher.AuthenticationAction.UploadSync)
        updateSyncProgressVisibility()

        invalidateOptionsMenu()
    }

    //endregion


    //region getPatientName

    private fun getPatientName(encounterId: EncounterIdentifier): String {
        // Returns the name of the first appointment in any pending day schedule whose patient ID
        // matches; with no match, the raw patient ID is shown instead.
        pendedDataEntity!!.pendingSchedules.forEach { daySchedule ->
            daySchedule.appointments.forEach { appointment ->
                if (appointment.patientID == encounterId.PatientIdentifier.PatientID) {
                    return appointment.patientName
                }
            }
        }

        return encounterId.PatientIdentifier.PatientID
    }

    //endregion


    //region handleNavigateUp

    private fun handleNavigateUp() {
        // Blocked while syncing or re-authenticating; otherwise cached data leads to
        // tryOfflineSwitch from the base activity, and no cached data starts the upload or leaves.
        if (!canGoHome()) {
            Toast.makeText(this, StringIds.cannot_leave_while_syncing, Toast.LENGTH_LONG).show()
        } else {
            if (application.syncManager.hasCachedData()) {
                tryOfflineSwitch()
            } else {
                startSyncOrFinish()
            }
        }
    }

    //endregion


    //region startManualSync

    private fun startManualSync() {
        // Uses the same idle and no-authentication guard as navigating home.
        if (!canStartManualSync()) {
            Toast.makeText(this, StringIds.cannot_start_manual_sync, Toast.LENGTH_LONG).show()
        } else {
            // Logout
            application.logout()
        }
    }

    //endregion


    //region onRefreshSelected

    private fun onRefreshSelected() {
        if (canRefreshSync()) {
            tryOfflineSwitch()
        }
    }

    //endregion


    //region updateSyncProgressVisibility

    private fun updateSyncProgressVisibility() {
        // Always show the sync progress bar during a re-authentication, otherwise only while syncing
        if (!OnlineTransitionAuthenticationFragment.launcher.isShowing(this)) {
            // Outside re-authentication the bar simply mirrors isAnySyncing.
            setSyncingProgress(application.syncManager.isAnySyncing)
        } else {
            setSyncingProgress(true)
        }
    }

    //endregion


    //region showPendedData

    private fun showPendedData(data: PendedDataEntity?) {
        pendedDataEntity = data

        // updated only passes non-null data, so the !! below holds on that path; a non-null entity
        // with no schedules shows the empty view.
        if (data?.pendingSchedules?.isEmpty() == true) {
            showEmptyView()
            return
        }

        // A new adapter is built on every update, with the two status readers and a factory that
        // creates one menu controller per row.
        pendedDataRecyclerView.adapter = SyncScheduleAdapter
            .builder
            .build(
                application.localeSettings,
                encounterStatusReader,
                nonPatientStatusReader,
                UploadSyncViewHandlerFactory(),
                pendedDataEntity!!.pendingSchedules
            )

        pendedDataRecyclerView.layoutManager = LinearLayoutManager(this@UploadSyncActivity, LinearLayoutManager.VERTICAL, false)
        showListView()
    }


    //endregion


    //region onCreateHook

    override fun onCreateHook(savedInstanceState: Bundle?) {
        super.onCreateHook(savedInstanceState)

        // Cast to the application subclass; syncManager, settings and logout are all reached
        // through it.
        application = getApplication() as HaikuApplication

        loadingProgressBar = findViewById(ViewIds.loading_progress_bar)
        auditDataOnlyView = findViewById(ViewIds.audit_data_only_view)
        pendedDataListView = findViewById(ViewIds.pended_data_list_view)
        pendedDataRecyclerView = findViewById(ViewIds.pended_data_recycler_view)
        syncingProgressBar = findViewById(ViewIds.syncing_progress_bar)

        val settings = epicSettings
        // Only the pended data of the current department is watched.
        resourceClient = application.connectResource(PendedDataIdentifier(settings.department.id))

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(DrawableResources.home_as_up_indicator)
        setTitle(StringIds.upload_sync_title)

        // Built after the views so its callbacks can update them.
        syncController = ConflictErrorHandler(this)
    }

    //endregion


    //region handleBackFragments

    override fun handleBackFragments(): Boolean {
        // Back is always consumed: if no fragment handles it, handleNavigateUp decides, so back
        // never simply closes this screen.
        if (super.handleBackFragments()) {
            return true
        }

        handleNavigateUp()
        return true
    }

    //endregion


    //region finishSyncAndLeave

    private fun finishSyncAndLeave() {
        // Makes a second call, such as a late sync callback during finishing, do nothing.
        if (isFinishing) {
            return
        }

        // Root and department settings are attached to the connection before the activity is
        // restarted and this instance finished.
        val rootSettings = epicSettings.getSettingsOfType(ContextType.ROOT)
        val departmentSettings = epicSettings.getSettingsOfType(ContextType.DEPARTMENT)
        ConnectionFactory.attachContexts(application, this, epicConnection, rootSettings, departmentSettings)
        restartActivity(null, false, false)
        finish()
    }

    //endregion


    //region onCancelled

    override fun onCancelled() {
        // Shows the authentication-failed snackbar, whose retry button reopens showAuditDataOnly
        // and thus the re-authentication.
        showSyncError(resources.getString(StringIds.authentication_failed))
        invalidateOptionsMenu()
        updateSyncProgressVisibility()
    }

    //endregion


    //region updated

    override fun updated(data: PendedDataEntity?, status: ResourceStatus) {
        // Null data is treated as still loading.
        if (data == null) {
            showLoadingView()
        } else {
            showPendedData(data)
        }
    }

//endregion


    //region getContentLayoutId

    override fun getContentLayoutId(): Int {
        return LayoutIds.activity_upload_sync
    }

    //endregion


    //region onConflict

    override fun onConflict(exception: ConflictError) {
        // The !! throws if the conflict error carries no message.
        errorMessage = exception.Message!!
    }

    //endregion


    //region onFailed

    override fun onFailed() {
        // Starts the department sync, which also registers syncController, then refreshes the
        // menu's enabled states.
        startSyncForDepartment()
        invalidateOptionsMenu()
    }

    //endregion


    //region onCreateOptionsMenu

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(MenuIds.upload_sync, menu)
        return super.onCreateOptionsMenu(menu)
    }

    //endregion


    //region onNavigationChangeRequested

    override fun onNavigationChangeRequested(state: NavigationState?): Boolean {
        // Deep links are refused with a toast; returning true marks the request as handled so
        // navigation stops, while other requests return false and proceed.
        if (state?.screen?.type == MenuEntry.NavigationTrigger.DeepLink) {
            Toast.makeText(applicationContext, StringIds.deep_link_unavailable, Toast.LENGTH_LONG).show()
            return true
        }

        return false
    }

    //endregion


    //region onOptionsItemSelected

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId
        // Up, refresh and manual sync are handled here, and all three report the event as
        // consumed.
        if (itemId == android.R.id.home) {
            handleNavigateUp()
            return true
        } else if (itemId == ViewIds.action_refresh) {
            onRefreshSelected()
            return true
        } else if (itemId == ViewIds.action_manual_sync) {
            startManualSync()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    //endregion


    //region onPause

    override fun onPause() {
        super.onPause()
        // Detaching the delegate and the listener stops callbacks from touching views while
        // paused; the adapter's click behaviors are also disposed.
        resourceClient.setDelegate(null)
        application.syncManager.removeListener(syncListener)
        dismissSnackbar()
        releasePendedDataAdapter()
    }

    //endregion


    //region onPrepareOptionsMenu

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // Update the back button to look disabled if it's... disabled
        menu?.findItem(android.R.id.home)?.isEnabled = canGoHome()
        // Enabled states come from the can* checks, so invalidateOptionsMenu is called whenever
        // sync or authentication state changes.
        menu?.findItem(ViewIds.action_refresh)?.isEnabled = canRefreshSync()
        menu?.findItem(ViewIds.action_manual_sync)?.isEnabled = canStartManualSync()
        return super.onPrepareOptionsMenu(menu)
    }

    //endregion


    //region onResume

    override fun onResume() {
        super.onResume()

        // The listener and the delegate are attached before any sync starts below, so early status
        // events are not missed.
        application.syncManager.addListener(syncListener)

        resourceClient.setDelegate(this)

        // Cancel the notification for this, in case it's still active.
        val systemService = applicationContext?.getSystemService(NOTIFICATION_SERVICE)
        val notificationManager = systemService as? NotificationManager
        notificationManager?.cancel(notificationId)

        // When no sync is running, start one unless cached data is already there,
        // in which case the audit data is shown.
        if (!application.syncManager.isAnySyncing) {
            if (application.syncManager.hasCachedData()) {
                showAuditDataOnly()
            } else {
                startSyncOrFinish()
            }
        }

        // Runs in every case, including when a sync is already running.
        updateSyncProgressVisibility()
    }

    //endregion


    //region onSucceeded

    override fun onSucceeded() {
        // Shows a toast and an indefinite snackbar with the same string, then refreshes the menu
        // and the progress bar.
        dialogHelper.showToast(
            this,
            getString(StringIds.sync_failed)
        )
        showSyncError(resources.getString(StringIds.sync_failed))
        invalidateOptionsMenu()
        updateSyncProgressVisibility()
    }

    //endregion


    //region showSyncError

    @SuppressLint("Range")
    private fun showSyncError(message: String) {
        // Indefinite length plus disabled swiping means only the retry action or dismissSnackbar
        // removes it; a message "A" with empty errorMessage shows as "A ".
        snackbar = snackbarHost
            .showWithAction(
                message + " " + errorMessage,
                Snackbar.LENGTH_INDEFINITE,
                getString(StringIds.retry),
                View.OnClickListener { _ -> showAuditDataOnly() }
            )
            .setBehavior(DisableSwipeToDismiss())
    }

    //endregion


    //region refreshSyncState

    private fun refreshSyncState() {
        // Idle with cached data shows the error snackbar and dims the audit view. Otherwise merged
        // encounters open their dialog and return early, skipping handler removal, and with none
        // the upload starts or the screen leaves.
        var showAuditData = false
        if (!application.syncManager.isAnySyncing) {
            if (application.syncManager.hasCachedData()) {
                val message = getString(StringIds.sync_failed)
                showSyncError(message)
                ViewUtils.setActiveAlpha(auditDataOnlyView, false)
                showAuditData = true
            }
        }

        if (!showAuditData) {
            if (mergedEncounters.isNotEmpty()) {
                showMergedPatientsDialog()
                return
            } else {
                startSyncOrFinish()
            }
        }

        // Unregisters the conflict handler added in startSyncForDepartment.
        val connection = epicConnection
        val delegate = connection.delegate
        if (delegate is ToastErrorHandler) {
            delegate.removeHandler(syncController)
        }

        invalidateOptionsMenu()
    }

    //endregion


    //region isOfflineBannerNeeded

    override fun isOfflineBannerNeeded(): Boolean {
        return true
    }

    //endregion


    //region showEmptyView

    private fun showEmptyView() {
        // This and the next two methods switch between three mutually exclusive states: empty
        // (audit view), list, and loading.
        loadingProgressBar.visibility = View.GONE
        auditDataOnlyView.visibility = View.VISIBLE
        pendedDataListView.visibility = View.GONE
    }

    //endregion


    //region showListView

    private fun showListView() {
        loadingProgressBar.visibility = View.GONE
        auditDataOnlyView.visibility = View.GONE
        pendedDataListView.visibility = View.VISIBLE
    }

    //endregion


    //region showLoadingView

    private fun showLoadingView() {
        loadingProgressBar.visibility = View.VISIBLE
        auditDataOnlyView.visibility = View.GONE
        pendedDataListView.visibility = View.GONE
    }

    //endregion


    //region setSyncingProgress

    private fun setSyncingProgress(isSyncing: Boolean) {
        // GONE rather than INVISIBLE, so the bar takes no space while idle.
        syncingProgressBar.visibility = if (isSyncing) View.VISIBLE else View.GONE
    }

    //endregion


    //region showConflictDialog

    private fun showConflictDialog(encounter: EncounterIdentifier) {
        // Confirming only opens the remove-encounter dialog, which then does the upload and the
        // dequeuing.
        val listener = DialogInterface.OnClickListener { _, _ ->
            removeEncounter(encounter)
        }

        val title = getString(StringIds.conflict_dialog_title)
        // The patient is appended as a bullet line below the message.
        val message = getString(StringIds.conflict_dialog_message) + "\n\u2022 ${getPatientName(encounter)}"
        dialogHelper.showConfirmDialog(this, listener, title, message)
    }

    //endregion


    //region showMergedPatientsDialog

    private fun showMergedPatientsDialog() {
        val tracker = dialogHelper

        // Confirming clears the merged set and, if idle, reruns refreshSyncState, which with an
        // empty set then starts the upload or leaves.
        val listener = DialogInterface.OnClickListener { _, _ ->
            mergedEncounters.clear()
            if (!application.syncManager.isAnySyncing) {
                refreshSyncState()
            }
        }

        val title = getString(StringIds.merged_patients_title)

        var message = getString(StringIds.merged_patients_message)
        mergedEncounters.forEach { encounter ->
            message += "\n\u2022 ${getPatientName(encounter)}"
        }

        // Skipped while the helper already shows a dialog; the list is rebuilt from
        // mergedEncounters on the next call.
        if (!tracker.isDialogShowing()) {
            tracker.showConfirmDialog(this, listener, title, message)
        }
    }

    //endregion


    //region removeEncounter

    private fun removeEncounter(identifier: EncounterIdentifier) {
        // Rows and conflict dialogs both route through the same confirmation dialog.
        showRemoveEncounterDialog(identifier)
    }

    //endregion


    //region Companion

    companion object {

        /**
         * The intent carries no extras; everything is read from the application and settings on
         * creation.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, UploadSyncActivity::class.java)
        }
    }

    //endregion

    //region SyncCallbackRegistrar

    object SyncCallbackRegistrar {

        /**
         * Holding the activity only weakly keeps a long sync from keeping a finished activity
         * alive.
         */
        fun registerSyncCallback(host: UploadSyncActivity, syncManager: SyncController) {
            val hostRef = WeakReference(host)

            syncManager.syncAll {
                // If the activity was collected, the completion is ignored.
                val activity = hostRef.get() ?: return@syncAll
                activity.finishSyncAndLeave()
            }
        }
    }

    //endregion

    //region UploadSyncListener

    inner class UploadSyncListener : SyncStatusListener(
        EncounterIdentifier::class.java,
        OpenPatientIdentifier::class.java,
        ScheduleIdentifier::class.java,
        NonPatientAdminIdentifier::class.java
    ) {

        /**
         * A full rebind, since a status event is not tied to an adapter position.
         */
        private fun refreshAdapter() {
            pendedDataRecyclerView.adapter?.notifyDataSetChanged()
        }

        /**
         * Batches are taken to hold only encounter identifiers; the cast does not check elements,
         * so a wrong element fails only when used.
         */
        @Suppress("UNCHECKED_CAST")
        override fun onBatch(identifiers: List<Identifier>) {
            conflictEncounters.addAll(identifiers as List<EncounterIdentifier>)
            showNextConflict()
        }

        override fun onIdentifier(identifier: Identifier) {
            // Any single identifier event re-evaluates the whole sync state.
            refreshSyncState()
        }

        /**
         * Encounter and non-patient status changes redraw the list; merged encounters are only
         * recorded here and shown later by refreshSyncState.
         */
        override fun onStatusChanged(identifier: Identifier, syncStatus: SyncStatus) {
            if (identifier is EncounterIdentifier) {
                refreshAdapter()
                if (syncStatus == SyncStatus.PatientMerged) {
                    mergedEncounters.add(identifier)
                }
            }

            if (identifier is NonPatientAdminIdentifier) {
                refreshAdapter()
            }

            updateSyncProgressVisibility()
        }
    }

    //endregion

    //region UploadSyncViewHandler

    inner class UploadSyncViewHandler constructor(
        sourceIdentifier: Identifier,
        application: HaikuApplication
    ) : SyncMenuController(sourceIdentifier, application) {

        /**
         * Row menus are offered only for rows in RecoverableSyncError.
         */
        override fun supportsStatus(syncStatus: SyncStatus): Boolean {
            return syncStatus === SyncStatus.RecoverableSyncError
        }

        /**
         * Erasing routes to the same confirmation dialog, which uploads the encounter rather than
         * discarding it here.
         */
        override fun eraseEncounterData(encounterId: EncounterIdentifier) {
            removeEncounter(encounterId)
        }

        /**
         * Row menus on this screen must not offer single encounter syncs; calling this throws.
         */
        override fun syncEncounter(identifier: EncounterIdentifier, sourceIdentifier: Identifier) {
            throw UnsupportedOperationException("Single patient syncs are currently unsupported " +
                "in the UploadSyncActivity.")
        }

        override fun resolveAndSyncEncounter(
            protoEncounterId: EncounterIdentifier, sourceIdentifier: Identifier
        ) {
            // Opens the patient-resolution fragment tagged with the upload sync identifier.
            OpenPatientFragment3.show(
                this@UploadSyncActivity,
                UploadSyncIdentifier.instance,
                protoEncounterId,
                true
            )
        }

        override fun syncNonPatient(nonPatient: NonPatientAdminIdentifier, sourceIdentifier: Identifier) {
            throw UnsupportedOperationException("Single non-patient syncs are currently unsupported " +
                "in the UploadSyncActivity.")
        }

        /**
         * The fragment is tagged with the dialog class's simple name.
         */
        override fun showDialog(title: String, message: String) {
            val fragment = MessageDialog2()
            fragment.arguments = MessageDialog2.createArguments(title, message)
            fragment.show(supportFragmentManager, MessageDialog2::class.java.simpleName)
        }

        /**
         * Menus stay disabled unless the retry check passes.
         */
        override fun isMenuDisabled(): Boolean {
            return !canRetrySync()
        }
    }

    //endregion

    //region UploadSyncViewHandlerFactory

    inner class UploadSyncViewHandlerFactory : SyncMenuController.MenuControllerFactory<UploadSyncViewHandler> {
        /**
         * Each row gets its own controller bound to that row's identifier.
         */
        override fun create(sourceIdentifier: Identifier): UploadSyncViewHandler {
            return UploadSyncViewHandler(sourceIdentifier, application)
        }
    }

    //endregion

    //region canGoHome

    private fun canGoHome(): Boolean {
        // A null manager makes the check false; this, canStartManualSync and canRefreshSync are
        // the same test, and canRetrySync also requires cached data.
        return application.syncManager?.let { !it.isAnySyncing } == true &&
            !OnlineTransitionAuthenticationFragment.launcher.isShowing(this)
    }

    //endregion

    //region canStartManualSync

    private fun canStartManualSync(): Boolean {
        return application.syncManager?.let { !it.isAnySyncing } == true &&
            !OnlineTransitionAuthenticationFragment.launcher.isShowing(this)
    }

    //endregion

    //region canRetrySync

    private fun canRetrySync(): Boolean {
        return application.syncManager?.let { !it.isAnySyncing } == true &&
            application.syncManager?.let { it.hasCachedData() } == true &&
            !OnlineTransitionAuthenticationFragment.launcher.isShowing(this)
    }

    //endregion

    //region canRefreshSync

    private fun canRefreshSync(): Boolean {
        return application.syncManager?.let { !it.isAnySyncing } == true &&
            !OnlineTransitionAuthenticationFragment.launcher.isShowing(this)
    }

    //endregion

    private object CancelClickListener : DialogInterface.OnClickListener {

        /**
         * Used as the negative button in the remove-encounter dialog; cancelling leaves the
         * conflict queue unchanged.
         */
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.cancel()
        }
    }
}
