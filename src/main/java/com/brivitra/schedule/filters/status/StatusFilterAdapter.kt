/*
 * Shows appointment statuses as collapsible sections with a checkbox per section and per status,
 * and turns the choices into a save entity. The section map built from StatusFilterInfo feeds both
 * the base adapter and a FilterSelectionState copy that holds what is selected. The bind methods
 * register each checkbox with that state and send every toggle through SelectionGuard, which
 * applies one change at a time and then notifies the SelectionCallback. When showCounts is set,
 * labels carry patient counts, and buildSaveEntity reads the state back as filtered group and
 * status IDs.
 */
package com.brivitra.schedule.filters.status

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import com.brivitra.haiku.android.infrastructure.view.CollapsibleSectionAdapter
import com.brivitra.haiku.resources.schedule.SaveStatusFiltersEntity
import com.brivitra.haiku.resources.schedule.ScheduleAppointmentStatus
import com.brivitra.haiku.resources.schedule.StatusFilterInfo
import com.brivitra.schedule.DrawableRes
import com.brivitra.schedule.ScheduleLayouts
import com.brivitra.schedule.ScheduleResIds
import com.brivitra.schedule.adapter.AppointmentColorScheme
import com.brivitra.util.EnumUtil
import java.util.SortedMap
import java.util.TreeMap

/**
 * Stores and manages appointment filtering state, providing an adapter for presenting
 * filtering display choices to the user.
 */
class StatusFilterAdapter(
        statusFilterInfo: StatusFilterInfo,
        _patientStatusCounts: Map<String, Int>,
        private val showCounts: Boolean
) : CollapsibleSectionAdapter<StatusFilterSection, ScheduleAppointmentStatus>(statusFilterInfo.createAdapterMap()) {
    private val patientStatusCounts: Map<String, Int> = _patientStatusCounts
    /**
     * Built from a copy of the sections map, so the state keeps the same section keys and status
     * lists the adapter displays.
     */
    private val state: FilterSelectionState<StatusFilterSection, ScheduleAppointmentStatus> = FilterSelectionState(TreeMap(sections))
    private var listener: SelectionCallback? = null
    /**
     * Read at bind time, so a change only shows after a rebind; setItemsEnabled triggers that.
     */
    private var enabled = true

    fun getItemSelections(): Map<ScheduleAppointmentStatus, Boolean> = state.getSelectedItems()

    fun isAllSelected(): Boolean = state.hasAnySelected()

    fun getListener(): SelectionCallback? = listener

    fun setListener(listener: SelectionCallback?) {
        this.listener = listener
    }

    /**
     * Saves what is filtered out, not what is chosen. For a section of 3 statuses, 3 unselected
     * saves only the group ID, 1 unselected saves that status ID, and 0 unselected saves nothing.
     * A section with no statuses has 0 unselected, which equals its size of 0, so its group ID is
     * saved.
     */
    fun buildSaveEntity(): SaveStatusFiltersEntity {
        val filteredGroupIds = ArrayList<String>()
        val filteredStatusIds = ArrayList<String>()

        sections.forEach { (section, items) ->
            val unselectedItems = items.filter { !state.isItemSelected(it, section) }
            when (unselectedItems.size) {
                items.size -> {
                    filteredGroupIds.add(section.category.id)
                }
                else -> {
                    filteredStatusIds.addAll(unselectedItems.map { status -> status.PatientStatusID })
                }
            }
        }

        return SaveStatusFiltersEntity().apply {
            FilteredGroups = filteredGroupIds.toTypedArray()
            FilteredStatuses = filteredStatusIds.toTypedArray()
        }
    }

    override fun createDiffCallback() = object : ExpandedStateDiffCallback() {
        override fun areItemsTheSame(oldItem: ScheduleAppointmentStatus, newItem: ScheduleAppointmentStatus) = false
        override fun areContentsTheSame(oldItem: ScheduleAppointmentStatus, newItem: ScheduleAppointmentStatus) = oldItem == newItem
    }

    override fun createItemViewHolder(parent: ViewGroup?, section: StatusFilterSection?): RecyclerView.ViewHolder =
            StatusViewHolder(parent.inflateView(ScheduleLayouts.statusFilterItem))

    override fun createHeaderViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder =
            StatusSectionViewHolder(parent.inflateView(ScheduleLayouts.statusFilterSection))

    override fun bindItemViewHolder(holder: RecyclerView.ViewHolder?, section: StatusFilterSection?, item: ScheduleAppointmentStatus) {
        if (section == null) throw NullPointerException("Cannot have a null section")
        holder as StatusViewHolder

        holder.descriptionText.text = describeStatus(item, holder.descriptionText.context)
        holder.colorBars.applyColorScheme(EnumUtil.findByValue(AppointmentColorScheme::class.java, item.VisitStatusColorMnemonic), false)
        state.registerItemCheckBox(item, holder.selectedCheckBox)

        if (enabled) {
            holder.cardView.setOnClickListener(CheckBoxClickListener(holder.selectedCheckBox))
        } else {
            holder.cardView.setOnClickListener(null)
        }

        // The old listener is removed before setting isChecked so that a recycled holder does not
        // report a change for the item it showed before.
        holder.selectedCheckBox.setOnCheckedChangeListener(null)
        holder.selectedCheckBox.isChecked = state.isItemSelected(item, section)
        holder.selectedCheckBox.isEnabled = enabled
        holder.selectedCheckBox.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                // Section and item are captured per bind, so the toggle updates the entry this
                // holder shows now.
                SelectionGuard.runExclusive(listener) { state.setItemSelected(section, item, isChecked) }
            }
        })
    }

    override fun bindHeaderViewHolder(holder: RecyclerView.ViewHolder?, section: StatusFilterSection?) {
        if (section == null) throw NullPointerException("Cannot have a null section")
        super.bindHeaderViewHolder(holder, section)
        holder as StatusSectionViewHolder

        val sectionTitle = describeSection(section, holder.descriptionText.context)
        holder.descriptionText.text = sectionTitle
        // Expanded sections show the expanded icon and a description of the collapse action, and
        // collapsed ones show the reverse, so the spoken label names what a tap will do.
        holder.chevronView.setImageResource(when (isSectionExpanded(section)) {
            true -> DrawableRes.sectionExpandedIcon
            false -> DrawableRes.sectionCollapsedIcon
        })

        when (isSectionExpanded(section)) {
            true -> holder.cardView.contentDescription = holder.cardView.context.getString(ScheduleResIds.collapseSectionDescription, sectionTitle)
            false -> holder.cardView.contentDescription = holder.cardView.context.getString(ScheduleResIds.expandSectionDescription, sectionTitle)
        }

        state.registerSectionCheckBox(section, holder.checkBox)
        // The section listener is detached for the same reason as on item rows, before the checked
        // state is restored from the selection state.
        holder.checkBox.setOnCheckedChangeListener(null)
        holder.checkBox.isChecked = state.isSectionSelected(section)
        holder.checkBox.isEnabled = enabled
        holder.checkBox.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                SelectionGuard.runExclusive(listener) { state.setSectionSelected(section, isChecked) }
            }
        })
    }

    fun clearSelection() {
        // Runs state.selectAll under the guard, so checkbox callbacks fired during it are ignored
        // and the listener is called once afterwards.
        SelectionGuard.runExclusive(listener) { state.selectAll() }
    }

    fun setItemsEnabled(enabled: Boolean) {
        this.enabled = enabled
        // Rebinds every visible row so that each card click listener and checkbox enabled flag
        // picks up the new value.
        notifyDataSetChanged()
    }

    fun applyFilter(filter: PatientStatusFilter) {
        // The predicate sees only each status's PatientStatusID; the given filter decides
        // visibility from that ID.
        state.applyItemFilter { item -> filter.isStatusVisible(item.PatientStatusID) }
    }

    private fun describeStatus(status: ScheduleAppointmentStatus, context: Context): String =
            when (showCounts) {
                true -> {
                    // A status with no entry in the count map shows 0.
                    val statusCount = patientStatusCounts[status.PatientStatusID] ?: 0
                    context.getString(ScheduleResIds.statusFilterCountFormat, status.VisitStatusDescription, statusCount.toString())
                }
                false -> status.VisitStatusDescription
            }

    private fun describeSection(section: StatusFilterSection, context: Context): String =
            when (showCounts) {
                true -> {
                    // Sums the counts of the category's statuses, with missing IDs as 0; counts 2,
                    // none and 5 give 7.
                    val sectionStatusCount = section.category.statuses
                            .map { status -> patientStatusCounts[status.PatientStatusID] ?: 0 }
                            .sum()
                    context.getString(ScheduleResIds.statusFilterCountFormat, section.category.name, sectionStatusCount.toString())
                }
                false -> section.category.name
            }

    private class CheckBoxClickListener(
            private val checkBox: CheckBox
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            // performClick toggles the checkbox as if it was tapped, so tapping the card runs the
            // same change listener.
            checkBox.performClick()
        }
    }

    interface SelectionCallback {
        fun onSelectionChanged()
    }

    /**
     * Ignores selection changes triggered while another one is being applied, and notifies
     * the callback once a change has been applied.
     */
    private object SelectionGuard {
        private var running = false

        fun runExclusive(callback: SelectionCallback?, selection: () -> Unit) {
            // A nested call made while a change is being applied, such as a checkbox listener
            // fired by that change, does nothing and gives no callback.
            when (running) {
                true -> {}
                false -> {
                    running = true
                    selection()
                    running = false
                    // The callback is called only after the flag is cleared, so it can start a new
                    // selection change itself.
                    callback?.onSelectionChanged()
                }
            }
        }
    }

    companion object AdapterFactory {

        /**
         * Null categories are dropped before indexing, so section indices run 0, 1, 2 with no
         * gaps. Each section maps to its category's status list in a TreeMap, ordered by the
         * sections' own comparison.
         */
        fun StatusFilterInfo.createAdapterMap(): SortedMap<StatusFilterSection, List<ScheduleAppointmentStatus>> =
                categories
                        .filterNotNull()
                        .mapIndexed { i, category -> StatusFilterSection(i, category) }
                        .associateWithTo(TreeMap()) { section -> section.category.statuses }

        /**
         * The view is inflated with the parent for layout parameters but not attached, because
         * RecyclerView attaches item views itself.
         */
        fun ViewGroup?.inflateView(layout: Int): View =
                LayoutInflater.from(this?.context).inflate(layout, this, false)
    }
}
