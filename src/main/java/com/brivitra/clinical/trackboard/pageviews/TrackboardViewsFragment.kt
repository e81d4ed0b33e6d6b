/*
 * Shows emergency department trackboard patient lists as swipeable pages, one per configured view,
 * and keeps their titles and patient counts current. onStart restores the saved page and requests
 * the patient list. The command results go to TrackboardCommands with this fragment as the
 * callback target, and onViewsLoaded, showPatientList, updateViewCounts and onError then update
 * the screen. pageViews maps each pager position to its view's metadata and live page fragment,
 * and the adapter, titles, swipes and count refreshes all read it. While resumed, a timer
 * periodically fetches counts for the pages that are not showing, so the header popup can list
 * them.
 */
package com.brivitra.clinical.trackboard.pageviews

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupMenu
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.brivitra.clinical.trackboard.R
import com.brivitra.clinical.trackboard.commandObjects.GetEDPatientList
import com.brivitra.clinical.trackboard.commandObjects.GetEDPatientListViews
import com.brivitra.clinical.trackboard.commandObjects.ListViewsCallback
import com.brivitra.clinical.trackboard.commandObjects.PatientListPreloadedData
import com.brivitra.clinical.trackboard.commandObjects.TrackboardCommands
import com.brivitra.clinical.trackboard.commandObjects.TrackboardListCallback
import com.brivitra.clinical.trackboard.adapter.listeners.PatientListView
import com.brivitra.clinical.trackboard.adapter.PageViewFactory
import com.brivitra.clinical.trackboard.adapter.TrackboardViewType
import com.brivitra.clinical.trackboard.adapter.ViewNameTruncator
import com.brivitra.clinical.trackboard.model.EDTrackboardPatient
import com.brivitra.clinical.trackboard.model.PatientList2
import com.brivitra.communication.CommandOwner
import com.brivitra.communication.Command
import com.brivitra.communication.TypedCommandDelegate
import com.brivitra.android.prefs.ScopedPrefs
import com.brivitra.haiku.android.util.DeepLinks
import com.brivitra.haiku.android.infrastructure.fragments.ConfirmDialogFragment
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment
import com.brivitra.haiku.android.infrastructure.view.SnackbarPresenter
import com.brivitra.haiku.communication.model.HaikuCapability
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource
import com.brivitra.haiku.android.MenuEntry
import com.brivitra.patientmanagement.PatientBarcodeScanFragment.ScanHost
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.Timer
import java.util.TimerTask

class TrackboardViewsFragment : HaikuFragment<Any, Any>(),
    PatientListView,
    TrackboardSwipeListener,
    ListViewsCallback,
    TrackboardListCallback,
    CommandOwner,
    ConfirmDialogFragment.ConfirmListener, ScanHost {

    private lateinit var viewPager : TrackboardViewPager
    private lateinit var pagerAdapter: ViewsPagerAdapter
    private lateinit var pageListener: PageChangeListener
    /**
     * Page to show after the next load; null means page 0. Set from preferences in onStart, and
     * from the current page before a reload or opening a patient. Cleared in the post at the end
     * of onViewsLoaded.
     */
    private var selectedIndex: Int? = null
    private var refreshTimer: Timer? = null
    private lateinit var loadOverlay: FrameLayout
    /**
     * Patients that came with the list response. They are held until the page at the selected
     * index is instantiated, then handed to that page once and cleared by detachCommand.
     */
    private var patientListData: PatientListPreloadedData? = null
    private var popupMenu: PopupMenu? = null
    private var emptyText: TextView? = null
    /**
     * Stops a second confirm dialog from stacking on an open one; onConfirm clears it.
     */
    private var dialogShowing = false
    /**
     * Keys are pager positions 0 to size-1, rebuilt on every load, so pageViews[i] and the adapter
     * position always match.
     */
    private val pageViews = LinkedHashMap<Int, TrackboardViewMetaData>()


    /**
     * Cancelling stops future RefreshTask runs; startRefreshTimer always replaces the field with a
     * new Timer.
     */
    private fun cancelRefreshTimer() {
        if (refreshTimer == null) return
        refreshTimer!!.cancel()
    }

    /**
     * Only the current page asks its live fragment for a title. Others use the stored name, plus
     * the count once one is known: listCount -1 gives "Name", 5 gives "Name (5)".
     */
    private fun getPageTitle(position: Int) : String {
        val pageFragment : TrackboardPageFragment? = if(pageListener.currentPage == position) pagerAdapter.getPageViewAt(position) else null
        return if(pageFragment == null)
            if(pageViews[position]?.listCount ?: -1 >= 0)
                ViewNameTruncator.instance.truncateViewName(pageViews[position]!!.listName) + " (" + pageViews[position]!!.listCount  + ")"
            else
                ViewNameTruncator.instance.truncateViewName(pageViews[position]!!.listName)
        else pageFragment.buildTitle(true)

    }


    /**
     * Delegate that routes a finished patient list command back to the owning fragment.
     */
    private class PatientListCallback : TypedCommandDelegate<GetEDPatientList.Request, Any?, TrackboardViewsFragment>(){
        override fun didFinish(owner: TrackboardViewsFragment, command: Command<GetEDPatientList.Request, Any?>) {
            owner.onPatientListResponse(command)
        }
    }

    private class ViewsCallback : TypedCommandDelegate<GetEDPatientListViews.Request, GetEDPatientListViews.Response, TrackboardViewsFragment>() {
        override fun didFinish(owner: TrackboardViewsFragment, command: Command<GetEDPatientListViews.Request, GetEDPatientListViews.Response>) {
            owner.onViewsResponse(command)
        }
    }

    private fun onViewsResponse(command: Command<GetEDPatientListViews.Request, GetEDPatientListViews.Response>){
        // The view-configuration capability decides how the handler treats the views response.
        TrackboardCommands.handlePatientListViewsResult(command, this, this.epicConnection.serverInfo.hasCapability(HaikuCapability.ED_TRACK_BOARD_VIEW_CONFIGURATION))
    }

    private fun onPatientListResponse(command: Command<GetEDPatientList.Request, Any?>) {
        TrackboardCommands.handlePatientListResult(this, command, this)
    }

    /**
     * Collects the view record IDs of every page except the current one, in position order. With
     * three pages and page 1 showing, it sends the IDs of pages 0 and 2 for the given track.
     */
    private fun loadOtherPageCounts(track : Int){
        if(epicConnection == null) return
        val otherViews = ArrayList<String>()
        for(i in 0 until pageViews.size){
            if(i == pageListener.currentPage) continue
            otherViews.add(pageViews[i] !!.viewRecordID)
        }
        TrackboardCommands.fetchPatientListViews(this, track, otherViews.toTypedArray(), ViewsCallback())
    }



    private fun requestPatientList() {
        if (epicConnection == null) return
        // The command uses 1-based list positions: selectedIndex 2 asks for list 3, and null asks
        // for list 1.
        val menuIndex: Int = (selectedIndex ?: 0) + 1
        TrackboardCommands.fetchPatientList(this, menuIndex, PatientListCallback())
    }

    /**
     * Timer tasks run on the timer's own thread, so the work is posted to the pager's thread
     * before it touches the adapter or fragments.
     */
    private class RefreshTask(private val viewsPager: TrackboardViewsFragment) : TimerTask() {
        override fun run() {
            viewsPager.viewPager.post { viewsPager.refreshCurrentPageCount() }
        }
    }

    private inner class PageChangeListener: ViewPager.SimpleOnPageChangeListener() {

        var currentPage = 0

        /**
         * A new page restarts the timer, so counts for the other pages are fetched at once rather
         * than at the next interval. The index is saved under the base key, while onPause writes
         * the login-qualified key that onStart reads.
         */
        override fun onPageSelected(position: Int) {
            currentPage = position
            startRefreshTimer()
            ScopedPrefs.putInt3(context, epicSettings, EDTRACKBOARD_ACTIVE_PAGER_INDEX_KEY, position)
        }
    }


    private fun startRefreshTimer() {
        cancelRefreshTimer()
        refreshTimer = Timer()
        // First run immediately, then every REFRESH_INTERVAL_MS at a fixed rate.
        refreshTimer!!.scheduleAtFixedRate(RefreshTask(this), 0, REFRESH_INTERVAL_MS)
    }


    /**
     * Skips this tick when the current page fragment has not been instantiated yet or has no list
     * position.
     */
    private fun refreshCurrentPageCount() {
        val pageFragment = pagerAdapter.getPageViewAt(pageListener.currentPage) ?: return
        val track = pageFragment.listPosition ?: return
        loadOtherPageCounts(track)
    }

    /**
     * Behavior 1 is FragmentStatePagerAdapter's resume-only-current-fragment mode. Pages are built
     * from pageViews, and each live fragment is recorded back into its entry.
     */
    private inner class ViewsPagerAdapter(private val listener: PatientListView, fm: FragmentManager, behavior: Int)
        : FragmentStatePagerAdapter(fm, behavior) {

        override fun getItem(position: Int): Fragment {
            return PageViewFactory.INSTANCE.createPageView(pageViews[position] !!)
        }

        /**
         * Returns null for out-of-range positions and for pages whose fragment is not currently
         * instantiated.
         */
        fun getPageViewAt(pos: Int): TrackboardPageFragment? {
            return  if (pos < 0 || pos >= pageViews.size) null else pageViews[pos]?.listView
        }

        override fun getCount(): Int {
            return pageViews.size
        }

        /**
         * Links the fragment to its metadata so getPageViewAt can find it, and gives it its
         * 1-based list position. If this is the page to select and preloaded patients are waiting,
         * they are applied to it here.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val fragment = super.instantiateItem(container, position) as TrackboardPageFragment
            fragment.setTrackboardData(listener)
            pageViews[position]?.listView = fragment
            fragment.setListPosition(position + 1)
            if (position == selectedIndex ?: 0 && patientListData != null) detachCommand(position)
            return fragment
        }


        /**
         * Clearing the reference makes getPageViewAt return null for destroyed pages, so titles
         * fall back to the stored name and count.
         */
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            super.destroyItem(container, position, `object`)
            pageViews[position]?.listView = null
        }
    }

    /**
     * Applies the preloaded patients to the page's fragment if it exists, then drops them so they
     * are applied only once.
     */
    private fun detachCommand(position : Int) {

        if(pageViews[position] == null) return
        if (patientListData != null) pageViews[position]?.listView?.applyCommand(patientListData !!)
        patientListData = null
    }

    /**
     * false shows the failure message, hides the pager and overlay, and makes the message
     * tap-to-retry. The retry switches back to the loading state and requests the list again. true
     * removes the message and its retry listener and shows the overlay.
     */
    private fun updateLoadingState(loaded: Boolean) {
        if (!loaded){
            emptyText?.setVisibility(View.VISIBLE)
            emptyText?.setText(getString(R.string.trackboard_load_failed))
            viewPager.setVisibility(View.INVISIBLE)
            loadOverlay.setVisibility(View.INVISIBLE)
            emptyText?.setOnClickListener {
                updateLoadingState(true)
                requestPatientList()
            }
        }
        else {
            emptyText?.setText("")
            emptyText?.setVisibility(View.GONE)
            loadOverlay.setVisibility(View.VISIBLE)
            emptyText?.setOnClickListener(null)
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.trackboard_views, container, false)
        viewPager = view.findViewById(R.id.views_pager)
        pageListener = PageChangeListener()
        viewPager.addOnPageChangeListener(pageListener)
        viewPager.setTrackboardSwipeListener(this)
        loadOverlay = view.findViewById(R.id.trackboard_loading)
        emptyText = view.findViewById(R.id.trackboard_message)
        setHasOptionsMenu(true)
        return view
    }

    /**
     * A blank error message means success. Every load rebuilds pageViews with no fragment and
     * count -1, and installs a new adapter so the pager drops the old pages.
     */
    override fun onViewsLoaded(errorMessage: String, viewsSettings: List<GetEDPatientList.ViewSettings>, list: List<EDTrackboardPatient>?, panic: Boolean) {
        if (errorMessage.isNotBlank()) {
            onError(errorMessage)
            return
        }
        viewPager.setVisibility(View.VISIBLE)
        if (list != null) patientListData = PatientListPreloadedData(list.toTypedArray(), panic)
        pageViews.clear()
        for(i in 0 until viewsSettings.size){
            pageViews[i] = TrackboardViewMetaData(
                null,
                -1,
                TrackboardViewType.fromValue(viewsSettings[i].viewType),
                (viewsSettings[i].viewRecord ?: "") ,
                viewsSettings[i].displayName
            )
        }
        pagerAdapter = ViewsPagerAdapter(this, childFragmentManager, 1)
        viewPager.adapter = pagerAdapter
        // Clamps a stale index: with 3 views and a saved index of 5, page 2 is selected.
        if (pageViews.size <= selectedIndex ?: 0) selectedIndex = pageViews.size - 1
        viewPager.setCurrentItem(selectedIndex ?: 0, false)
        loadOverlay.setVisibility(View.INVISIBLE)
        // Selects the page again after layout. The timer starts only when resumed, because
        // onResume starts it otherwise. selectedIndex is cleared so later loads fall back to the
        // current page.
        viewPager.post {
            viewPager.setCurrentItem(selectedIndex ?: 0, false)
            if (isResumed) startRefreshTimer()
            selectedIndex = null
        }
    }

    /**
     * With view configuration, each returned count is matched by view record ID and written to
     * every page with that ID.
     */
    override fun updateViewCounts(nonVisiblePatientListViews: List<GetEDPatientListViews.EDPatientListView>) {
        if (!epicConnection.serverInfo.hasCapability(HaikuCapability.ED_TRACK_BOARD_VIEW_CONFIGURATION)) {
            // Without view configuration only the first result is matched, by view type
            for (pageView in pageViews.values) {
                // Without view configuration, only the first returned entry is used, and it sets
                // the count on every page whose view type matches.
                if (pageView.viewType.value == nonVisiblePatientListViews[0].type) {
                    pageView.listCount = nonVisiblePatientListViews[0].patientCount
                }
            }
            return
        }
        for (i in 0 until nonVisiblePatientListViews.size) {
            for (j in 0 until pageViews.size) {
                if (nonVisiblePatientListViews[i].viewRecord == pageViews[j]?.viewRecordID) {
                    pageViews[j]?.listCount = nonVisiblePatientListViews[i].patientCount
                }
            }
        }
    }

    /**
     * Advances one page and stops at the last one; onSwipeRight does the same towards page 0.
     */
    override fun onSwipeLeft() {
        if (pageListener.currentPage + 1 >= pagerAdapter.count) return
        viewPager.setCurrentItem(pageListener.currentPage + 1, true)
    }

    override fun onSwipeRight() {
        if (pageListener.currentPage - 1 < 0) return
        viewPager.setCurrentItem(pageListener.currentPage - 1, true)
    }

    /**
     * Returns true when the configured views differ from the current pages in count, type, display
     * name or record ID. Without the capability or without settings, it always returns false.
     */
    override fun hasVisiblePatients(viewsSettings: List<GetEDPatientList.ViewSettings>?): Boolean {
        if (epicConnection.serverInfo.hasCapability(HaikuCapability.ED_TRACK_BOARD_VIEW_CONFIGURATION) && viewsSettings != null) {
            if (pageViews.size != viewsSettings.size) return true
            for (i in viewsSettings.indices) {
                val type = TrackboardViewType.fromValue(viewsSettings[i].viewType)
                if (type != pageViews[i] !!.viewType) return true
                if (viewsSettings[i].displayName != pageViews[i] !!.listName) return true
                if ((viewsSettings[i].viewRecord ?: "") != pageViews[i] !!.viewRecordID) return true
            }
        }
        return false
    }

    override fun showPatientList(
        viewsSettings: List<GetEDPatientList.ViewSettings>?,
        result: PatientList2?,
        wasCurrentlyPanic: Boolean
    ) {
        loadOverlay.setVisibility(View.VISIBLE)
        // A snackbar says the views changed when the page popup is open or the list was in panic
        // state. The popup is then dismissed because its entries are stale.
        if (popupMenu != null || wasCurrentlyPanic) SnackbarPresenter(viewPager.context, viewPager).show(getString(R.string.trackboard_views_changed), -1)
        if (popupMenu != null) popupMenu?.dismiss()
        // Remembers the current page so the reload reopens it.
        selectedIndex = pageListener.currentPage
        // With both settings and patients in hand, the pages are rebuilt locally; otherwise the
        // list is fetched again.
        if (viewsSettings != null && result != null)
            onViewsLoaded("",
                viewsSettings,
                result.patients,
                result.cachedFlag)
        else requestPatientList()
    }

    /**
     * Builds a popup listing every page by title with the current one checked, and a tap jumps to
     * that page.
     */
    override fun attachHeaderView(headerView: View) {
        popupMenu = PopupMenu(context, headerView)
        popupMenu?.menuInflater?.inflate(R.menu.trackboard_views_menu, popupMenu?.menu)
        for (i in 0 until pagerAdapter.count) {
            val pageTitle = getPageTitle(i)
            @Suppress("UNUSED_ANONYMOUS_PARAMETER")
            popupMenu?.menu?.add(R.id.trackboard_views_group, i, 0, pageTitle)?.apply {
                isCheckable = true
                isChecked = i == pageListener.currentPage
                setOnMenuItemClickListener { item ->
                    viewPager.setCurrentItem(i, true)
                    true
                }
            }
        }
        // Makes the group single-choice, so only one page appears checked.
        popupMenu?.menu?.setGroupCheckable(R.id.trackboard_views_group, true, true)
        // Clearing the field on dismiss lets showPatientList tell whether the popup is still open.
        popupMenu?.setOnDismissListener { popupMenu = null }
        popupMenu?.show()
    }

    override fun onViewCountsError(errorMessage: String) {
    }

    override fun onPatientTapped(patient: EDTrackboardPatient) {
        // Saved so the same page is reselected when the trackboard reloads on return.
        selectedIndex = pageListener.currentPage;
        DeepLinks.launchPatient(
            context,
            patient.patientID,
            patient.patientDAT,
            OpenPatientSource.EDTrackboard
        );
    }

    override fun scrollToPosition(selectedPosition: Int) {
        // Stores the given value as the current page's listCount, which getPageTitle shows only
        // for pages that are not current.
        pageViews[pageListener.currentPage]?.listCount = selectedPosition;
    }

    override fun onStart() {
        super.onStart()
        loadOverlay.setVisibility(View.VISIBLE)
        // Reads the login-qualified key that onPause writes, defaulting to page 0, before
        // requesting the list.
        selectedIndex = ScopedPrefs.getInt4(context, epicSettings, String.format("%s-%s", EDTRACKBOARD_ACTIVE_PAGER_INDEX_KEY, epicSettings.loginID), 0)
        requestPatientList()

    }


    override fun setEmptyMessage(emptyMessage: String) {
        if (childFragmentManager == null) return
        // Shows a dialog only for non-blank messages and only when no dialog is already open.
        if (emptyMessage.isNotBlank() && !dialogShowing) {
            dialogShowing = true
            ConfirmDialogFragment.show(childFragmentManager, getString(R.string.trackboard_title), emptyMessage)
        }
    }

    override fun onResume() {
        super.onResume()
        // Before the first load there is no adapter, and onViewsLoaded starts the timer then.
        if (::pagerAdapter.isInitialized) startRefreshTimer()
    }

    override fun onPause() {
        super.onPause()
        // Stops the refreshes and saves the current page for this login, for onStart to restore.
        cancelRefreshTimer()
        ScopedPrefs.putInt3(context, epicSettings, String.format("%s-%s", EDTRACKBOARD_ACTIVE_PAGER_INDEX_KEY, epicSettings.loginID), pageListener.currentPage)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.trackboard_title)
    }

    override fun isScanEnabled(): Boolean = ScanHost.Defaults.defaultScanEnabled(this)

    override fun getScanTargetFragment(): Fragment? = ScanHost.Defaults.defaultFragment(this)

    override fun getMenuEntry(): MenuEntry? = ScanHost.Defaults.defaultMenuEntry(this)

    override fun onConfirm(confirmDialogFragment: ConfirmDialogFragment) {
        dialogShowing = false
    }

    override fun onError(errorMessage: String) {
        setEmptyMessage(errorMessage)
        // Shows the message as a dialog and switches the screen to its retry state.
        updateLoadingState(false)
    }

    companion object {
        // onStart and onPause combine this key with the login ID
        private const val EDTRACKBOARD_ACTIVE_PAGER_INDEX_KEY = "EDTrackboardCurrentPagerIndex"
        /**
         * Counts for the other pages refresh once a minute while the fragment is resumed.
         */
        private const val REFRESH_INTERVAL_MS = 60000L
    }

}
