/*
 * Runs an appointment search screen. Text typed into the lookup field, a keyboard submit, saved
 * status filters and a return from the walk-in screen all reach searchAppointments. That method
 * swaps in a headless loader fragment under a fixed tag. The fragment reports back through
 * onFindAppointmentsLoaded, which stores the entity, fills the adapter, shows any warning and
 * refreshes the empty state and menu. The stored entity is the shared state: it drives the filter
 * icon and dialog, is saved across recreation and is replayed in onCreate. The text watcher is
 * attached in onResume and detached in onPause.
 */
package com.brivitra.schedule.findappointments

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView
import com.brivitra.android.debounce.ThrottledEditorActionListener
import com.brivitra.haiku.android.HaikuActivity
import com.brivitra.haiku.android.infrastructure.HaikuApplication
import com.brivitra.haiku.android.infrastructure.search.SearchCallbacks
import com.brivitra.haiku.android.infrastructure.search.SearchTextWatcher
import com.brivitra.haiku.android.infrastructure.view.SmoothScrollToTopLinearLayoutManager
import com.brivitra.haiku.android.util.DeepLinks
import com.brivitra.haiku.android.util.KeyboardUtils
import com.brivitra.haiku.android.util.DebouncedAction.DebouncedClickListener
import com.brivitra.haiku.android.util.showIf
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource
import com.brivitra.haiku.resources.schedule.SaveStatusFiltersEntity
import com.brivitra.haiku.resources.schedule.ScheduleAppointment
import com.brivitra.haiku.resources.schedule.findappointments.FindAppointmentsEntity
import com.brivitra.schedule.R
import com.brivitra.schedule.ScheduleEventCounts
import com.brivitra.schedule.adapter.AppointmentAdapter
import com.brivitra.schedule.adapter.AppointmentClickListener
import com.brivitra.schedule.editschedule.events.AppointmentItem
import com.brivitra.schedule.filters.status.PatientStatusFilter
import com.brivitra.schedule.filters.status.StatusFilterDialog
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import design.branding.themes.ColorCompat

/**
 * Key under which the last loaded entity is put in the saved-state bundle and read back in
 * onCreate.
 */
private const val FIND_APPOINTMENTS_ENTITY_KEY = "FindAppointmentsEntity"
/**
 * Tag for the loader fragment; searchAppointments looks it up to take out the previous loader
 * before adding a new one.
 */
private const val FIND_APPOINTMENT_FRAGMENT_TAG = "FindAppointments"

/**
 * Handles searching for appointments via the search text field
 */
class FindAppointmentsSearchActivity : HaikuActivity(),
        FindAppointmentsLoaderFragment.Callback,
        AppointmentClickListener,
        StatusFilterDialog.StatusFilterCallback {
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: AppointmentAdapter

    /**
     * These views are assigned in onCreate, and the search, watcher and load callbacks toggle them
     * to show a searching, results or empty state.
     */
    private lateinit var emptyView: View
    private lateinit var filteredWarning: View
    private lateinit var progressSpinner: View
    private lateinit var clearButton: View
    /**
     * The warning currently shown, kept so a new warning, its dismiss action, onSearchFinished and
     * onDestroy can close it.
     */
    private var snackbar: Snackbar? = null

    /**
     * Last result from the loader, null until the first load; while null the filter menu item is
     * disabled and no filter dialog opens.
     */
    private var findAppointmentsEntity: FindAppointmentsEntity? = null
    /**
     * Kept so onPause can remove the same watcher instance that onResume added.
     */
    private var searchTextWatcher: SearchTextWatcher? = null

    /**
     * Displays the snackbar warning with the provided [message]
     */
    private fun showWarningSnackbar(message: CharSequence) {
        // Closes any earlier warning first so only one snackbar is on screen.
        snackbar?.dismiss()

        // If snackbarHost is null the field becomes null and nothing is shown; otherwise the
        // snackbar stays until dismissed, because it is indefinite.
        snackbar = snackbarHost?.showWithAction(
                message,
                Snackbar.LENGTH_INDEFINITE,
                getString(R.string.dismiss)
        ) {
            snackbar?.dismiss()
        }
    }

    /**
     * Starts a search for appointments based on [searchText] and [statusFilterChanges].
     * Returns true if a search was started.
     */
    fun searchAppointments(
        searchText: String?,
        statusFilterChanges: SaveStatusFiltersEntity? = null
    ): Boolean {
        // Empty text still searches when filter changes are given, and the text is passed as "".
        // Null or empty text with no filter changes returns false and starts nothing, so callers
        // leave the spinner alone.
        if (!searchText.isNullOrEmpty() || statusFilterChanges != null) {
            // A loader still registered under the tag is taken out in its own transaction before
            // the new one is added.
            supportFragmentManager.findFragmentByTag(FIND_APPOINTMENT_FRAGMENT_TAG)?.also {
                supportFragmentManager.beginTransaction().run {
                    remove(it)
                    detach(it)
                    commit()
                }
            }

            // Built through the fragment factory by class name; the arguments carry the text, with
            // null turned into "", and the filter changes.
            val fragment = supportFragmentManager.fragmentFactory.instantiate(
                classLoader,
                FindAppointmentsLoaderFragment::class.java.name
            ).apply {
                arguments = FindAppointmentsLoaderFragment.Companion.createArguments(
                        searchText.orEmpty(),
                        statusFilterChanges
                )
            }

            // Added with no container, so the loader has no view. commit() runs later on the main
            // thread, not before this method returns.
            supportFragmentManager.beginTransaction().add(
                    fragment,
                    FIND_APPOINTMENT_FRAGMENT_TAG
            ).commit()
            return true
        }

        return false
    }

    /**
     * Updates visibility of the empty view and filtered content warning based on whether or not
     * there are any appointments in the adapter
     */
    private fun updateEmptyState() {
        // An empty adapter hides the list and shows the empty view in its place.
        val isAdapterEmpty = adapter.itemCount == 0

        recyclerView.visibility = if (isAdapterEmpty) View.GONE else View.VISIBLE
        emptyView.visibility = if (isAdapterEmpty) View.VISIBLE else View.INVISIBLE

        // Shown only when the list is empty and the loaded entity has status filters on. For
        // example, zero appointments with filtersOn true shows the warning, while zero with
        // filters off shows just the empty view.
        filteredWarning.visibility = if (isAdapterEmpty && findAppointmentsEntity?.FilterInfo?.statusFilterInfo?.filtersOn == true) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // Scrolls only when the adapter reports an index above zero; zero or a negative value
        // leaves the position alone.
        adapter.indexOfNextAppointment().takeIf { it > 0 }?.also {
            recyclerView.smoothScrollToPosition(it)
        }

        // Makes onPrepareOptionsMenu run again so the filter icon matches the newly stored entity.
        invalidateOptionsMenu()
    }

    override fun getAppBarLayoutId(): Int = R.layout.find_appointments_app_bar

    override fun getContentLayoutId(): Int = R.layout.find_appointments_activity

    /**
     * Opens the patient with the appointment's patientID and DAT, marked as coming from the
     * schedule.
     */
    override fun onAppointmentSelected(appointment: ScheduleAppointment) {
        DeepLinks.launchPatient(
                this,
                appointment.patientID,
                appointment.DAT,
                OpenPatientSource.Schedule)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Reuses the patient lookup layout by hiding its extra fields and replacing the title and
        // hint.
        findViewById<View>(R.id.patient_lookup_additional_fields).visibility = View.GONE
        findViewById<View>(R.id.context_title_toolbar).visibility = View.VISIBLE
        findViewById<TextView>(R.id.context_title).text = getString(R.string.find_appointments_title)
        findViewById<TextInputLayout>(R.id.patient_lookup_text_layout).hint = getString(R.string.find_appointments_search_hint)

        emptyView = findViewById(R.id.empty_view)
        filteredWarning = findViewById(R.id.appointments_filtered_warning)
        progressSpinner = findViewById(R.id.patient_lookup_searching_progress_bar)

        val searchText = findViewById<TextInputEditText>(R.id.patient_lookup_text)
        searchText.setOnEditorActionListener(object : ThrottledEditorActionListener() {
            override fun onAction(textView: TextView?, action: Int, event: KeyEvent?): Boolean {
                // Null text consumes the action without searching.
                val searchQuery = textView?.text?.toString()?.trim() ?: return true
                // The query is checked after trimming. For example, " a " trims to "a", which has
                // length 1, so the warning snackbar appears instead of a search.
                if (searchQuery.length >= 2) {
                    if (searchAppointments(searchQuery)) {
                        // The UI switches to the searching state only when a search was actually
                        // started.
                        progressSpinner.visibility = View.VISIBLE
                        clearButton.visibility = View.INVISIBLE
                        emptyView.visibility = View.INVISIBLE
                        KeyboardUtils.hideKeyboard(this@FindAppointmentsSearchActivity, searchText)
                    }
                } else {
                    showWarningSnackbar(getString(R.string.patient_lookup_two_characters_to_search_for_patients))
                }

                // Every branch returns true, so the editor action is always consumed here.
                return true
            }
        })

        clearButton = findViewById(R.id.patient_lookup_clear_btn)
        clearButton.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View?) {
                searchText.setText("")
                // Clears only the list; the stored entity is kept, so the filter menu still
                // reflects the last result.
                adapter.clearItems()
                searchText.requestFocus()
                KeyboardUtils.showKeyboard(this@FindAppointmentsSearchActivity, searchText)
            }
        })

        val walkIn: View = findViewById(R.id.walkin)
        walkIn.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View?) {
                // Passes the current field text to the walk-in screen; request code 1 is matched
                // in onActivityResult.
                val intent = FindAppointmentsKt.createWalkInIntent(
                        this@FindAppointmentsSearchActivity,
                        searchText?.text?.toString())
                startActivityForResult(intent, 1)
            }
        })
        // The walk-in button shows only when the settings allow walk-in appointments.
        walkIn.showIf(FindAppointmentsKt.canCreateWalkInAppointments(epicSettings))

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        recyclerView = findViewById(R.id.search_recyclerview)
        recyclerView.layoutManager = SmoothScrollToTopLinearLayoutManager(this)

        // The adapter formats with the application's locale formatting and sends clicks to this
        // activity.
        adapter = AppointmentAdapter(
                (application as HaikuApplication).localeFormatting,
                this)
        recyclerView.adapter = adapter

        (savedInstanceState?.getSerializable(FIND_APPOINTMENTS_ENTITY_KEY) as? FindAppointmentsEntity)?.also {
            onFindAppointmentsLoaded(it)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.find_appointments, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the adapter from the list and closes the snackbar as the activity goes away.
        recyclerView.adapter = null
        snackbar?.dismiss()
        snackbar = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.filter -> {
                // The dialog opens only if the loaded entity has status filter info; otherwise
                // false is returned and nothing opens.
                findAppointmentsEntity?.FilterInfo?.statusFilterInfo?.let { statusFilterInfo ->
                    StatusFilterDialog().apply {
                        arguments = StatusFilterDialog.Companion.buildArguments(
                                statusFilterInfo,
                                PatientStatusFilter.fromFilterInfo(findAppointmentsEntity?.FilterInfo),
                                ScheduleEventCounts((findAppointmentsEntity?.Appointments?.asIterable() ?: emptyList())
                                        .map(::AppointmentItem)).countsByStatus,
                                statusFilterInfo.filtersOn,
                                false)
                    }.show(supportFragmentManager, StatusFilterDialog::class.java.name)

                    true
                } ?: false
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        val filterItem: MenuItem? = menu?.findItem(R.id.filter)
        if (filterItem != null) {
            val statusFilterInfo = findAppointmentsEntity?.FilterInfo

            // A null entity, filter info or filtersOn counts as off and picks the off icon.
            val filterIconId = if (statusFilterInfo?.statusFilterInfo?.filtersOn == true) {
                R.drawable.ic_filter_on
            } else {
                R.drawable.ic_filter_off
            }

            // mutate() gives this icon its own state, so the tint and alpha set here don't change
            // other users of the same drawable resource.
            val filterIcon = ContextCompat.getDrawable(this, filterIconId)!!.mutate()
            DrawableCompat.setTint(
                    filterIcon,
                    ColorCompat.getColor(this, R.color.icon_tint))

            // Before the first load the item is disabled and dimmed. After any load it is enabled
            // even if the inner status filter info is null, and then onOptionsItemSelected returns
            // false.
            if (statusFilterInfo == null) {
                filterItem.isEnabled = false
                filterIcon.alpha = resources.getInteger(R.integer.disabled_alpha)
            } else {
                filterItem.isEnabled = true
                filterIcon.alpha = resources.getInteger(R.integer.enabled_alpha)
            }

            filterItem.icon = filterIcon
        }

        return super.onPrepareOptionsMenu(menu)
    }

    override fun onPause() {
        super.onPause()
        // Removing the watcher on pause, and adding a fresh one on resume, keeps text changes from
        // triggering searches while the screen is in the background.
        searchTextWatcher?.also {
            findViewById<EditText>(R.id.patient_lookup_text).removeTextChangedListener(it)
        }
        searchTextWatcher = null
    }

    override fun onResume() {
        super.onResume()

        val searchText = findViewById<EditText>(R.id.patient_lookup_text)
        searchText.addTextChangedListener(
                SearchTextWatcher(
                        Handler(Looper.getMainLooper()),
                        object : SearchCallbacks {
                            // Clears the current results and shows the clear button only when the
                            // field has text.
                            override fun onSearchStarted() {
                                progressSpinner.visibility = View.INVISIBLE
                                clearButton.showIf(!searchText?.text.isNullOrEmpty())
                                emptyView.visibility = View.INVISIBLE
                                adapter.clearItems()
                            }

                            // The clear button stays hidden while the field is empty or while a
                            // loader search is running, as shown by the visible spinner.
                            override fun onSearchFinished() {
                                clearButton.visibility =
                                    if (searchText?.text.isNullOrEmpty()
                                            || progressSpinner.visibility == View.VISIBLE) {
                                        View.INVISIBLE
                                    } else {
                                        View.VISIBLE
                                    }

                                snackbar?.dismiss()
                            }

                            override fun onQueryChanged(text: String) {
                                // When searchAppointments declines, as with empty text, the
                                // spinner is hidden and the clear button is shown.
                                if (!searchAppointments(text)) {
                                    progressSpinner.visibility = View.INVISIBLE
                                    clearButton.visibility = View.VISIBLE
                                }
                            }

                            override fun onSearchCleared() {
                                clearButton.visibility = View.INVISIBLE
                                progressSpinner.visibility = View.VISIBLE
                                emptyView.visibility = View.INVISIBLE
                            }
                        }).also { searchTextWatcher = it })
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Nothing is saved before the first load, so onCreate then has nothing to replay.
        findAppointmentsEntity?.also {
            outState.putSerializable(FIND_APPOINTMENTS_ENTITY_KEY, it)
        }
    }

    override fun onSaveFilters(entity: SaveStatusFiltersEntity) {
        // Reruns the current field text with the saved filter changes; because the filter entity
        // is non-null, this starts a search even when the field is empty.
        if (searchAppointments(
                        findViewById<TextInputEditText>(R.id.patient_lookup_text)?.text?.toString().orEmpty(),
                        entity)) {
            progressSpinner.visibility = View.VISIBLE
            clearButton.visibility = View.INVISIBLE
        }
    }

    override fun onFindAppointmentsLoaded(entity: FindAppointmentsEntity) {
        // Stored first, so updateEmptyState and the menu refresh it triggers read the new entity.
        this.findAppointmentsEntity = entity
        progressSpinner.visibility = View.INVISIBLE
        clearButton.visibility = View.VISIBLE
        // Only a non-empty warning message produces a snackbar.
        entity.WarningMessage?.takeIf { it.isNotEmpty() }?.also {
            showWarningSnackbar(it)
        }

        // With a null appointment list, the adapter, empty state and menu are left as they were.
        entity.Appointments?.also {
            adapter.submitItems(it.toList())
            updateEmptyState()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Handles only a successful return from the walk-in screen started with request code 1;
        // other results fall through to super.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // When the returned flag asks for it, the patient's chart opens with the patient ID
            // and encounter DAT taken from the extras.
            if (data?.getBooleanExtra("EditAppointmentAutoOpenChart", false) == true) {
                DeepLinks.launchPatient(
                    this,
                    data.getStringExtra("EditAppointmentPatientID"),
                    data.getStringExtra("EditAppointmentEncounterDAT"),
                    OpenPatientSource.Schedule)
            }

            // The current field text is searched again after the walk-in screen returns.
            if (searchAppointments(
                            findViewById<TextInputEditText>(R.id.patient_lookup_text)?.text?.toString().orEmpty())) {
                progressSpinner.visibility = View.VISIBLE
                clearButton.visibility = View.INVISIBLE
            }
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onFilterChanged(filter: PatientStatusFilter, isEnabled: Boolean) {

    }
}
