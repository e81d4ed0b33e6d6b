/*
 * Base fragment that shows one trackboard patient list in a RecyclerView, with a header title, an
 * empty-list message, a load-failure banner and a sort submenu in the options menu. Loads start
 * with setRefreshing, which passes a CommandCallback to TrackboardCommands; the finished command
 * comes back through executeCommand, and the result then arrives in showPatients or showMessage.
 * Both of those update patientCount, and that count drives the header text, the empty message and
 * whether the sort menu is offered. A Timer started in onResume and cancelled in onPause fires
 * RefreshTask every two minutes, and RefreshTask works on the UI thread. The chosen sort is saved
 * in ScopedPrefs under a key for each list position and applied to the adapter's data model.
 */
package com.brivitra.clinical.trackboard.adapter

import android.app.Activity
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.brivitra.clinical.trackboard.R
import com.brivitra.clinical.trackboard.adapter.listeners.SwipeDragCallback
import com.brivitra.clinical.trackboard.adapter.listeners.TrackboardView
import com.brivitra.clinical.trackboard.commandObjects.GetEDPatientList
import com.brivitra.clinical.trackboard.commandObjects.PatientListPreloadedData
import com.brivitra.clinical.trackboard.commandObjects.TrackboardCommands
import com.brivitra.clinical.trackboard.model.EDTrackboardPatient
import com.brivitra.clinical.trackboard.model.PatientList2
import com.brivitra.clinical.trackboard.model.SortMethod
import com.brivitra.clinical.trackboard.pageviews.TrackboardPageFragment
import com.brivitra.communication.Command
import com.brivitra.communication.TypedCommandDelegate
import com.brivitra.android.prefs.ScopedPrefs
import com.brivitra.haiku.android.infrastructure.fragments.LoadingIndicator
import com.brivitra.haiku.android.util.RoverCheck
import design.branding.themes.ColorCompat
import java.io.Serializable
import java.util.Timer
import java.util.TimerTask

abstract class PatientListFragment : TrackboardPageFragment(), TrackboardView, SwipeDragCallback, Serializable, View.OnClickListener {

    /**
     * Set in onPrepareOptionsMenu and cleared in onOptionsMenuClosed, so showPatients can close a
     * menu that is still open.
     */
    private var optionsMenu: Menu? = null

    /**
     * Runs on the Timer's background thread and posts its work to the activity's UI thread,
     * because views may only be touched there. If the activity is null, the tick does nothing.
     */
    private class RefreshTask(private val activity: Activity?,
                              val loadingOverlay: FrameLayout?,
                              val patientListView: PatientListFragment
    ) : TimerTask() {

        override fun run() {
            activity?.let {
                it.runOnUiThread(object : Runnable {
                    override fun run() {
                        if (loadingOverlay != null) {
                            loadingOverlay.visibility = View.VISIBLE
                        }
                        patientListView.adapter.updateEmptyState()
                    }
                })
            }
        }
    }

    private var refreshTimer: Timer? = null
    /**
     * Holds a command built from preloaded data by applyCommand until the next startRefreshTimer
     * runs it.
     */
    private var pendingCommand: Command<GetEDPatientList.Request, GetEDPatientList.Response>? = null

    protected lateinit var constrainedLayout: LinearLayout
    protected lateinit var recyclerView: RecyclerView
    protected lateinit var refreshSwipeContainer: SwipeRefreshLayout

    private lateinit var refreshOverlay: FrameLayout
    private lateinit var emptyPatientMessage: TextView
    private lateinit var headerText: TextView
    private lateinit var headerTextLayout: ConstraintLayout
    private lateinit var loadFailureBannerLayout: ConstraintLayout

    protected var loadState: SwipeActionCallback? = null
    @get:JvmName("isReadOnly")
    protected var readOnly = false

    protected var bannerVisible = false
        private set

    /**
     * Subclasses provide the adapter; its dataModel may be null, and the sort code skips the model
     * when it is.
     */
    abstract val adapter: BaseTrackBoardAdapter<out PatientRowViewHolder>

    private var hasSortMenu = false
    private val sortPreferenceKey = "TRACKBOARD_SORT_SHARED_PREFERENCE_KEY"
    protected open val sortOptions: List<SortMethod> = listOf<SortMethod>(
            SortMethod.SortByAcuity,
            SortMethod.SortByBed,
            SortMethod.SortByTime,
            SortMethod.SortByStatus)

    abstract fun getEmptyMessage(): String

    /** Nursing users run the Rover client; their rows show vitals and the attending provider. */
    protected fun isNursingUser(): Boolean = RoverCheck.isRover()

    /**
     * Starts at the unknown value and is changed only through setPatientCount.
     */
    protected var patientCount = PatientLoadStatus.UnknownValue.value
        private set

    /**
     * Gives each item the id sortMethod.value, so handleSortItem can map the id back to a
     * SortMethod. Only the item matching the model's current sort is checked. If none matches, for
     * example because dataModel is null, the first item is checked instead.
     */
    private fun addSortMenuItems(menu: Menu?, groupId: Int) {
        var checked = false
        for (sortMethod in sortOptions) {
            val menuItem = menu?.add(groupId, sortMethod.value, 0, sortMethod.getStringResource())
            val checkedValue = adapter.dataModel?.sortMethod
            if (checkedValue == sortMethod) {
                menuItem?.isChecked = true
                checked = true
            }
        }
        if (!checked) {
            menu?.getItem(0)?.isChecked = true
        }
    }

    private fun cancelRefreshTimer() { refreshTimer?.cancel() }

    /**
     * A count of -1 gives the bare title. Any other count is appended, so 5 patients on a list
     * titled Beds shows "Beds (5)". When truncate is set, the name is shortened first.
     */
    private fun formatHeaderText(patientCount: Int, truncate: Boolean) =
            when {
                patientCount == -1 -> {
                    when {
                        truncate -> ViewNameTruncator.instance.truncateViewName(title2)
                        else     -> title2
                    }
                }
                else               -> {
                    when {
                        truncate -> String.format("%s (%d)", ViewNameTruncator.instance.truncateViewName(title2), patientCount)
                        else     -> String.format("%s (%d)", title2, patientCount)
                    }
                }
            }

    /**
     * Returns false for menu items whose id is not a SortMethod value, so onOptionsItemSelected
     * can pass them on to super.
     */
    private fun handleSortItem(menuItem: MenuItem?) : Boolean {
        if (menuItem == null) {
            return false
        }
        val method = SortMethod.Companion.fromValue(menuItem.itemId) ?: return false
        saveSortMethod(method)
        return true
    }

    private fun hideEmptyMessage() { emptyPatientMessage.visibility = View.INVISIBLE }

    // Hands a preloaded command, if any, to the result handler and forgets it
    private fun cancelPendingCommand() {
        val command = pendingCommand ?: return

        // The cast drops the response type so the command fits executeCommand's signature.
        executeCommand(command as Command<GetEDPatientList.Request, Any?>)
        pendingCommand = null
    }

    /**
     * Cancels any running timer before making a new one, so only one timer is ever scheduled.
     */
    private fun startRefreshTimer() {
        cancelRefreshTimer()

        refreshTimer = Timer()
        var delay = 0.toLong()
        // The period is 2 × 60 × 1000 = 120000 ms, which is two minutes.
        val REFRESH_TIME_MS = 2.toLong() * 60L * 1000L
        // When preloaded data is waiting, it is shown at once and the first timer tick is delayed
        // by a full period. Otherwise the first tick runs immediately.
        if (null != pendingCommand) {
            delay = REFRESH_TIME_MS
            cancelPendingCommand()
        }
        refreshTimer?.scheduleAtFixedRate(RefreshTask(activity, refreshOverlay, this), delay, REFRESH_TIME_MS)
    }

    @JvmOverloads
    protected fun setPatientCount(patientCount: Int, force: Boolean = false) {
        when (patientCount) {
            PatientLoadStatus.ErrorOnLoad.value -> updateHeader()
            else -> {
                val oldPatientCount = this.patientCount
                this.patientCount = patientCount

                if (oldPatientCount != patientCount || force) {
                    updateHasSortMenu()
                }

                updateHeader()

                // The patient count is what gets passed as the scroll position.
                trackboardData?.scrollToPosition(this.patientCount)
            }
        }
    }

    /**
     * bannerVisible always matches the banner layout's visibility, because both are set together
     * here.
     */
    private fun setBannerHidden(hidden: Boolean) {
        bannerVisible = !hidden
        loadFailureBannerLayout.visibility = when (hidden) {
            true -> View.GONE
            else -> View.VISIBLE
        }
    }

    private fun showEmptyMessage() { emptyPatientMessage.visibility = View.VISIBLE }

    /**
     * The sort menu is offered only for lists with more than one patient: a count of 2 turns it
     * on, and 1 or 0 turns it off. The action bar is rebuilt only when that choice actually
     * changes.
     */
    private fun updateHasSortMenu() {
        val oldValue = hasSortMenu

        if (patientCount > 1 && !oldValue) {
            hasSortMenu = true
        }
        else if (patientCount <= 1 && oldValue) {
            hasSortMenu = false
        }

        if (oldValue != hasSortMenu) {
            invalidateActionBar()
        }
    }

    /**
     * Swipe-to-refresh is turned off in onItemSelected while a row gesture is active, and it is
     * turned back on here when the gesture ends.
     */
    override fun onItemClear() { refreshSwipeContainer.isEnabled = true }

    override fun buildTitle(truncate: Boolean) = formatHeaderText(patientCount, truncate)

    /**
     * Only stores the command; it runs on the next timer start, which is normally onResume or
     * refresh.
     */
    override fun applyCommand(preloadedData: PatientListPreloadedData) {
        pendingCommand = TrackboardCommands.createPreloadedPatientListCommand(preloadedData)
    }

    override fun onItemSelected() { refreshSwipeContainer.isEnabled = false }

    protected open fun refreshAdapter() { adapter.notifyDataSetChanged() }

    //Query current settings
    protected fun reloadSortState() {
        restoreSortOption()
        updateHeader()
    }

    protected fun updateEmptyMessage() {
        emptyPatientMessage.text = getEmptyMessage()

        // Only an exact count of zero shows the message. Unknown and error counts keep it hidden.
        if (patientCount == 0) {
            showEmptyMessage()
        } else {
            hideEmptyMessage()
        }
    }


    /**
     * Every result hides the failure banner first. If trackboardData reports visible patients for
     * these settings, the display is handed to it and the method returns early, leaving the
     * overlay and count unchanged.
     */
    override fun showPatients(settings: List<GetEDPatientList.ViewSettings>?, model: PatientList2) {
        setBannerHidden(true)
        if (settings != null) {
            if (trackboardData?.hasVisiblePatients(settings) == true) {
                optionsMenu?.close()
                trackboardData?.showPatientList(settings, model, adapter.isEditMode)
                return
            }
            // listPosition is treated as 1-based here: position 1 reads settings[0]. The !! throws
            // if listPosition is null.
            setTitle4(settings[listPosition!! - 1].displayName)
        }

        refreshOverlay.visibility = View.INVISIBLE
        // If the model or its patient list is null, ErrorOnLoad is passed, which keeps the
        // previous count.
        setPatientCount(adapter.dataModel?.patients?.count() ?: PatientLoadStatus.ErrorOnLoad.value, true)
        updateEmptyMessage()
    }

    /**
     * When loadState already reports swiping as enabled, the row is redrawn and the swipe is
     * refused. Otherwise the flag is set, the menu is rebuilt and the swipe is allowed. With no
     * loadState, the else branch runs.
     */
    override fun isSwipeEnabled(position: Int): Boolean =
        if (loadState?.isSwipeEnabled == true) {
            adapter.notifyItemChanged(position)
            false
        } else {
            loadState?.isSwipeEnabled = true
            activity?.invalidateOptionsMenu()
            true
        }

    /**
     * The preference key adds the list position to the base key, so each list remembers its own
     * sort. A missing or unknown stored value falls back to acuity. A stored sort this fragment
     * does not offer is replaced by the first entry in sortOptions.
     */
    protected fun restoreSortOption() {
        when {
            sortOptions.size == 0 -> saveSortMethod(SortMethod.SortByAcuity)
            else -> {
                val maybeSort =
                        SortMethod.Companion.fromValue(
                                ScopedPrefs.getInt4(context, epicSettings, sortPreferenceKey + listPosition, SortMethod.SortByAcuity.value))
                val sort = maybeSort ?: SortMethod.SortByAcuity
                if (sortOptions.contains(sort)) {
                    saveSortMethod(sort)
                } else {
                    saveSortMethod(sortOptions[0])
                }
            }
        }
    }

    /**
     * Loaded results pass through here, both from CommandCallback and from cancelPendingCommand.
     */
    protected fun executeCommand(command: Command<GetEDPatientList.Request, Any?>) {
        TrackboardCommands.handlePatientListWithSettings(this, command, adapter.modelManager)
    }

    /**
     * Shows the failure banner, hides the loading overlay and redraws the header. The error count
     * does not replace the stored patient count.
     */
    override fun showMessage(message: String) {
        setBannerHidden(false)
        refreshOverlay.visibility = View.INVISIBLE
        setPatientCount(PatientLoadStatus.ErrorOnLoad.value, true)
        updateEmptyMessage()
    }

    protected open fun stopAutoRefresh(): Boolean {
        cancelRefreshTimer()
        return true
    }

    protected open fun startAutoRefresh(): Boolean {
        startRefreshTimer()
        return true
    }

    override fun getPatientListView(viewHolder: RecyclerView.ViewHolder): SwipeActionConfiguration? = SwipeDragCallback.Defaults.getDefaultPatientListView(this, viewHolder)

    open fun onHeaderTapped(tappedView: View) {
        trackboardData?.attachHeaderView(tappedView)
    }

    /**
     * The preference is written even when dataModel is null. The adapter is refreshed only when a
     * model exists to re-sort.
     */
    protected open fun saveSortMethod(method: SortMethod?) {
        when (method) {
            null -> {}
            else -> {
                ScopedPrefs.putInt3(context, epicSettings, sortPreferenceKey + listPosition, method.value)
                adapter.dataModel?.let {
                    it.setSortMethod(method)
                    refreshAdapter()
                }
            }
        }
    }

    /**
     * Only taps on the header layout are handled, because onCreateView registers this fragment as
     * the listener for that view alone.
     */
    override fun onClick(view: View?) {
        view ?: return

        when (view) {
            headerTextLayout -> onHeaderTapped(view)
            else -> {}
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        // The sort menu resource is inflated only when updateHasSortMenu has enabled it.
        if (hasSortMenu) {
            inflater.inflate(R.menu.context_menu_sort_by, menu)
        }
    }

    override fun onCreateView( inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Read-only mode comes from the server info each time the view is created.
        readOnly = epicSettings.serverInfo.isReadOnly

        val view = inflater.inflate(R.layout.fragment_patient_list, container, false)

        constrainedLayout = view.findViewById(R.id.trackboard_patient_view_layout)
        recyclerView = view.findViewById(R.id.trackboard_patient_list)
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recyclerView.addItemDecoration(DividerItemDecoration(view.context, DividerItemDecoration.VERTICAL))

        refreshSwipeContainer = view.findViewById(R.id.swipeContainer)

        refreshOverlay = view.findViewById(R.id.trackboard_patient_loading)
        emptyPatientMessage = view.findViewById(R.id.emptyView)
        headerText = view.findViewById(R.id.headerText)
        headerText.setTextColor(ColorCompat.getColor(headerText.context, R.color.colorLabelControl))
        // Index 2 of compoundDrawablesRelative is the end drawable, and it is tinted to the same
        // colour as the header text.
        headerText.compoundDrawablesRelative[2]?.setColorFilter(
                ColorCompat.getColor(headerText.context, R.color.colorLabelControl),
                PorterDuff.Mode.SRC_ATOP)

        headerTextLayout = view.findViewById(R.id.headerTextLayout)
        headerTextLayout.setOnClickListener(this)

        loadFailureBannerLayout = view.findViewById(R.id.load_failure_banner_layout)
        // The banner starts hidden, and it appears only through setBannerHidden(false) in
        // showMessage.
        loadFailureBannerLayout.visibility = View.GONE
        loadFailureBannerLayout.setBackgroundColor(ColorCompat.getColor(loadFailureBannerLayout.context, R.color.colorMessageBanner))

        val retryButton = view.findViewById<Button>(R.id.retry_button)
        retryButton?.visibility = View.GONE

        return view
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        when {
            menuItem.getItemId() == R.id.refresh -> {
                refresh()
                return true
            }
            else ->
                when {
                    // A sort choice rebuilds the options menu, so onPrepareOptionsMenu moves the
                    // check mark to the new item.
                    handleSortItem(menuItem) -> {
                        activity?.invalidateOptionsMenu()
                        return true
                    }
                    else ->
                        return super.onOptionsItemSelected(menuItem)
                }
        }
    }

    override fun onOptionsMenuClosed(menu: Menu) {
        super.onOptionsMenuClosed(menu)

        optionsMenu = null
    }

    /**
     * Auto-refresh runs only while the fragment is resumed. onResume starts it, and stopping it
     * here keeps the timer from firing in the background.
     */
    override fun onPause() {
        super.onPause()
        stopAutoRefresh()
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        if (!hasSortMenu) {
            return
        }

        // The submenu is cleared and rebuilt every time the menu is prepared, so its checked item
        // always follows the current sort. The group is made exclusively checkable, which allows
        // only one sort to be checked.
        val sortMenuItem = menu.findItem(R.id.EDTrackboardSort)
        var subMenu = sortMenuItem.subMenu
        subMenu?.clear()
        subMenu?.setGroupCheckable(R.id.trackboard_sort_group, true, true)
        addSortMenuItems(subMenu, R.id.trackboard_sort_group)
        subMenu?.setGroupCheckable(R.id.trackboard_sort_group, true, true)

        optionsMenu = menu
    }

    override fun onResume() {
        super.onResume()
        startAutoRefresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Pull-to-refresh only restarts the timer and clears the spinner at once. Loading progress
        // is shown by the overlay that RefreshTask makes visible.
        refreshSwipeContainer.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                this@PatientListFragment.refresh()
                refreshSwipeContainer.isRefreshing = false
            }
        })
    }

    /**
     * Restarting the timer gives an immediate tick, or runs the pending preloaded command first
     * when one is waiting.
     */
    fun refresh() { startRefreshTimer() }

    override fun setRefreshing(refreshing: Boolean) {
        val listIndex = listPosition
        // With no list position there is nothing to load, so trackboardData is asked to show an
        // empty list.
        if (listIndex == null) {
            trackboardData?.showPatientList(null, null, false)
        } else {
            TrackboardCommands.loadPatientList(this, listIndex, refreshing, CommandCallback())
        }
    }

    override fun getMovementFlags( viewHolder: RecyclerView.ViewHolder) = SwipeDragCallback.Defaults.getDefaultMovementFlags(this, viewHolder)

    protected open fun updateHeader() {
        headerText.text = buildTitle(false)
    }

    override fun onPatientSelected(data: EDTrackboardPatient?) {
        val patient = data ?: return
        trackboardData?.onPatientTapped(patient)
    }

    /**
     * Receives the finished load command with its owning fragment and forwards it to
     * executeCommand on that fragment.
     */
    private class CommandCallback : TypedCommandDelegate<GetEDPatientList.Request, Any?, PatientListFragment>() {
        override fun didFinish(owner: PatientListFragment, command: Command<GetEDPatientList.Request, Any?>) {
            owner.executeCommand(command)
        }
    }

    override fun onDestroyView() { super.onDestroyView() }
}
