/*
 * Shows the hosting activity's encounter as a header row with a details panel that can be expanded
 * or collapsed. onViewCreated restores the expanded flag, looks up the views and binds them, and
 * onResume binds again so the encounter the activity holds at that moment is shown. Tapping the
 * description row flips infoExpanded, and updateExpanded swaps the indicator icon and shows or
 * hides the details panel. onSaveInstanceState stores the flag under "InfoExpanded" so a recreated
 * fragment reopens in the same state.
 */
package com.brivitra.haiku.android.clinicalreview.model

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.brivitra.haiku.android.DrawableResources
import com.brivitra.haiku.android.StringIds
import com.brivitra.haiku.android.clinicalreview.PatientContext
import com.brivitra.haiku.android.infrastructure.Encounter
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment
import com.brivitra.haiku.communication.model.HaikuCapability

/**
 * Displays the encounter of the hosting activity, which must implement PatientContext. Tapping
 * the description row expands or collapses the details.
 */
class EncounterInfoFragment : HaikuFragment<Any, Any>() {
    /**
     * Starts collapsed and stays false unless a saved state or a tap changes it.
     */
    private var infoExpanded: Boolean = false
    /**
     * The view fields are null until onViewCreated, and every write uses ?. so binding before that
     * does nothing.
     */
    private var descriptionView: TextView? = null
    private var dateView: TextView? = null
    private var providerView: TextView? = null
    private var locationView: TextView? = null
    private var timezoneView: TextView? = null
    private var expandedContainer: View? = null
    private var detailsToggle: View? = null
    private var iconView: ImageView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(com.brivitra.haiku.android.R.layout.fragment_encounter_info, container, false)

    override fun onResume() {
        super.onResume()
        // Reads the encounter again on each resume because the activity's encounter may differ
        // from the one bound when the view was created.
        bindEncounter()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // This key must match the one read back in onViewCreated, or the expanded state is lost on
        // recreation.
        outState.putBoolean("InfoExpanded", infoExpanded)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // On first creation there is no saved state and the panel stays collapsed.
        if (savedInstanceState != null)
            infoExpanded = savedInstanceState.getBoolean("InfoExpanded")

        descriptionView = view.findViewById<TextView>(com.brivitra.haiku.android.R.id.encounterDescription)
        dateView = view.findViewById<TextView>(com.brivitra.haiku.android.R.id.encounterDate)
        providerView = view.findViewById<TextView>(com.brivitra.haiku.android.R.id.encounterProvider)
        locationView = view.findViewById<TextView>(com.brivitra.haiku.android.R.id.encounterLocation)
        expandedContainer = view.findViewById(com.brivitra.haiku.android.R.id.encounter_details_layout)
        detailsToggle = view.findViewById(com.brivitra.haiku.android.R.id.encounter_description_layout)
        timezoneView = view.findViewById<TextView>(com.brivitra.haiku.android.R.id.encounterTimezone)
        iconView = view.findViewById<ImageView>(com.brivitra.haiku.android.R.id.encounterIcon)
        bindEncounter()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun bindEncounter() {
        // An empty description counts as no encounter: the placeholder text shows, the icon is
        // hidden and no click listener is set, so the row cannot be toggled.
        if (encounter.descriptionLabel.isNotEmpty()) {
            descriptionView?.text = encounter.descriptionLabel
            dateView?.text = encounter.dateLabel
            providerView?.text = encounter.providerLabel
            locationView?.text = encounter.locationLabel
            iconView?.visibility = View.VISIBLE
            // Applies the current flag so a restored fragment shows the details panel without a
            // tap.
            updateExpanded(infoExpanded)
            // Without the capability the timezone view is left as the layout defines it.
            if (epicSettings.serverInfo.hasCapability(HaikuCapability.IMPROVED_TIMEZONE_SUPPORT)) {
                // The text is the localized label, then ": ", then the server's "serverTimezone"
                // setting.
                timezoneView?.text = getString(StringIds.server_timezone_label) + ": " + epicSettings.getSetting("serverTimezone")
                timezoneView?.visibility = View.VISIBLE
            }
            // The listener is on the whole description row, and setting it again on each bind
            // replaces the earlier one.
            detailsToggle?.setOnClickListener { toggleInfo() }
        } else {
            descriptionView?.setText(StringIds.no_encounter_description)
            iconView?.visibility = View.GONE
        }
    }

    private fun toggleInfo() {
        infoExpanded = !infoExpanded
        // For example, a collapsed panel sets the flag to true and then shows the details panel
        // with the expanded icon.
        updateExpanded(infoExpanded)
    }

    private fun updateExpanded(expanded: Boolean) {
        if (expanded) {
            // The icon and the panel always change together so the indicator matches what is
            // visible.
            iconView?.setImageDrawable(resources.getDrawable(DrawableResources.expanded_indicator, null))
            expandedContainer?.visibility = View.VISIBLE
        } else {
            iconView?.setImageDrawable(resources.getDrawable(DrawableResources.collapsed_indicator, null))
            expandedContainer?.visibility = View.GONE
        }
    }

    /**
     * The cast throws when the fragment has no activity or the activity does not implement
     * PatientContext.
     */
    private val encounter: Encounter
        get() = (activity as PatientContext).encounter
}
