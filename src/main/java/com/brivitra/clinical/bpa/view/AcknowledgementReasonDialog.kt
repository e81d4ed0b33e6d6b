/*
 * Shows the acknowledgement reasons as a single-choice list in an AlertDialog and flips the
 * selected flag of the tapped reason, reporting each flip to a listener looked up in the fragment
 * hierarchy at attach time. setReasons must run before the dialog is created, or onCreateDialog
 * throws. Choosing a reason dismisses the dialog, while tapping the reason that is already
 * selected clears it and leaves the dialog open.
 */
package com.brivitra.clinical.bpa.view

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import com.brivitra.clinical.bpa.services.AcknowledgementReason
import com.brivitra.haiku.android.infrastructure.fragments.SecureFragment
import com.brivitra.haiku.android.util.FragmentUtils

/**
 * Dialog which presents available acknowledgement reasons.
 */
internal class AcknowledgementReasonDialog : SecureFragment<Any>(),
        DialogInterface.OnClickListener {

    /**
     * Listener notified when an acknowledgement reason is selected.
     */
    interface ReasonSelectionListener {

        /**
         * Called when an acknowledgement reason is selected.
         *
         * @param reason Selected reason.
         */
        fun onReasonSelected(reason: AcknowledgementReason)
    }

    /**
     * Set only between onAttach and onDetach; outside that window the safe call in onClick
     * notifies nobody.
     */
    private var listener: ReasonSelectionListener? = null
    /**
     * The same list objects are handed back to the listener, and onClick changes their selected
     * flags in place.
     */
    private var reasons: List<AcknowledgementReason>? = null

    /**
     * Sets acknowledgement reasons.
     * This must be called prior to presenting the fragment.
     *
     * @param acknowledgementReasons Acknowledgement reasons.
     */
    fun setReasons(acknowledgementReasons: List<AcknowledgementReason>) {
        reasons = acknowledgementReasons
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        listener = FragmentUtils.findCallbackInHierarchy(this, ReasonSelectionListener::class.java, false)
    }

    override fun onClick(dialog: DialogInterface?, which: Int) {
        val alertDialog = dialog as? AlertDialog
        val reasons = this.reasons
        if (reasons != null) {
            // which is the tapped row's position, which matches the order of displayTitles, so
            // tapping the second row gives reasons[1].
            val selectedReason = reasons[which]
            selectedReason.selected = !selectedReason.selected
            listener?.onReasonSelected(selectedReason)
            // The flag has already been flipped here, so true means the reason was just chosen.
            if (selectedReason.selected) {
                dialog?.dismiss()
            } else {
                // Deselect the item
                alertDialog?.let {
                    val listView = alertDialog.listView
                    listView?.setItemChecked(-1, true)
                }
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Generate display title array for ListView dialog
        val reasons = reasons
        if (reasons == null) {
            throw IllegalStateException("Acknowledgement reasons must be set before presenting fragment")
        } else {
            val displayTitles = reasons.map { it.displayText }.toTypedArray()
            // When no reason is selected this gives -1 and the list opens with no row checked;
            // when several are selected, only the first is checked.
            val selectedIndex = reasons.indexOfFirst { it.selected }
            return AlertDialog.Builder(context)
                    .setTitle(R.string.bpa_select_acknowledgement_reason)
                    .setSingleChoiceItems(displayTitles, selectedIndex, this)
                    .create()
        }
    }

    override fun onDetach() {
        super.onDetach()

        // Clearing the listener stops later clicks from reaching a host the fragment has left.
        listener = null
    }
}
