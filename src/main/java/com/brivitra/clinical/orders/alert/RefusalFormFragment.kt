/*
 * Collects refusal reasons for a list of order alerts, either one overall reason and comment or
 * one per alert, and reports the outcome to a RefusalFormListener found in the fragment hierarchy.
 * The alerts and the overall reason and comment are the form's state, and they are restored from
 * saved state after recreation. Tapping the overall text or an alert's override opens
 * RefusalReasonDialogFragment. onReasonConfirmed then writes the answer back, using the "NodeID"
 * extra to pick the target. After each change the texts are rebound and the options menu is
 * invalidated, so the accept item is re-enabled or disabled by canSubmit.
 */
package com.brivitra.clinical.orders.alert

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import com.brivitra.clinical.orders.R
import com.brivitra.clinical.orders.command.RefusalForm
import com.brivitra.clinical.orders.view.RefusalReasonDialogFragment
import com.brivitra.core.GenericCategory
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment
import com.brivitra.haiku.android.infrastructure.fragments.ReasonDialogFragment
import com.brivitra.haiku.android.infrastructure.navigation.BackNavigable
import com.brivitra.haiku.android.infrastructure.view.ItemSelectionListener
import com.brivitra.haiku.android.infrastructure.view.RenderNotifier
import com.brivitra.haiku.android.infrastructure.view.RequiredTextView
import com.brivitra.haiku.android.util.BundleUtils
import com.brivitra.haiku.android.util.FragmentUtils

class RefusalFormFragment : HaikuFragment<Any, Any>(), BackNavigable, ItemSelectionListener,
        OverrideAlertListRenderView.OverrideListener<RefusalForm.Alert>, ReasonDialogFragment.ReasonDialogListener {

    /**
     * Per-alert reasons are written into these alert objects in place, so the list itself carries
     * the answers and is what gets saved.
     */
    private lateinit var alerts: List<RefusalForm.Alert>
    private lateinit var refusalReasons: List<GenericCategory>

    /**
     * A non-blank overall reason satisfies every alert that requires a reason.
     */
    private var overallReason: GenericCategory? = null
    private var overallComment = ""

    private var listener: RefusalFormListener? = null
    private lateinit var alertsView: OverrideAlertListRenderView<RefusalForm.Alert>
    private lateinit var overallRefusalTextView: RequiredTextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val info = arguments?.getSerializable("RefusalInfo") as? RefusalForm.Info
                ?: throw IllegalArgumentException("Arguments to RefusalFormFragment must contain refusal form info")
        // On first creation the alerts come from the arguments. After recreation they come from
        // saved state, so per-alert edits survive. refusalReasons always comes from the arguments,
        // and either `!!` throws if the info holds null.
        if (savedInstanceState == null) {
            alerts = info.alerts!!
        } else {
            alerts = BundleUtils.getSerializableArray(savedInstanceState, "Alerts", Array<RefusalForm.Alert>::class.java).toList()
            overallReason = savedInstanceState.getSerializable("OverallReason") as? GenericCategory
            overallComment = savedInstanceState.getString("OverallComment") ?: ""
        }
        refusalReasons = info.refusalReasons!!
        setTitle(getString(R.string.refusal_form_title, alerts.size))
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.refusal_form_fragment, container, false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The listener is resolved on attach and cleared in onDetach, so callbacks made while
        // detached do nothing.
        listener = FragmentUtils.findCallbackInHierarchy(this, RefusalFormListener::class.java, true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.refusal_form_menu, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        menu.findItem(R.id.action_accept)?.apply {
            // Accept is enabled only while no alert blocks. This is re-run after each
            // invalidateOptionsMenu in onReasonConfirmed.
            isEnabled = canSubmit()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_accept -> {
                // Every alert becomes a denied order, and the overall comment and reason are sent
                // alongside them.
                listener?.onRefusalConfirmed(RefusalForm.LoggingInfo(overallComment, overallReason, alerts.mapTo(ArrayList()) { it.toDeniedOrder() }))
                true
            }
            R.id.action_cancel -> {
                listener?.onRefusalCancelled()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun canGoBack(): Boolean {
        // Back navigation reports cancellation, the same as the cancel menu item.
        listener?.onRefusalCancelled()
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        alertsView = view.findViewById(R.id.refusal_alert_list)
        alertsView.setOnRenderFinishedListener(this)
        alertsView.setOverrideListener(this)
        // This fragment is both the render-finished listener and the override listener, so
        // onItemSelected and onOverride are called from this view.
        alertsView.setAlerts(alerts.toTypedArray())
        overallRefusalTextView = view.findViewById(R.id.orders_override_text)
        overallRefusalTextView.setOnClickListener { showOverallRefusalDialog() }
    }

    override fun onItemSelected(changeNotifier: RenderNotifier?) {
        // Called through the render-finished listener set in onViewCreated, so the list shows once
        // rendering is done.
        alertsView.visibility = View.VISIBLE
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable("Alerts", alerts.toTypedArray())
        outState.putSerializable("OverallReason", overallReason)
        outState.putString("OverallComment", overallComment)
    }

    override fun onOverride(alert: RefusalForm.Alert) {
        // The dialog is prefilled with the alert's current reason value and comment. The alert's
        // node id is passed so that the confirmed answer can be matched back to this alert.
        RefusalReasonDialogFragment().apply {
            arguments = RefusalReasonDialogFragment.createArgsBundle(
                    alert.orderNode,
                    false,
                    alert.refusalReason?.value,
                    alert.refusalComment,
                    ArrayList(refusalReasons),
                    false)
        }.show(childFragmentManager, RefusalReasonDialogFragment::class.java.name)
    }

    override fun onResume() {
        super.onResume()
        // Texts are rebound on every resume, not only after a dialog confirms.
        refreshRefusalTexts()
    }

    override fun onReasonConfirmed(refusalReason: GenericCategory?, comment: String, extraArgs: Bundle) {
        // A blank category is stored as null, so it counts as no reason.
        val overallRefusal = refusalReason.takeIf { GenericCategoryUtils.isNonBlank(it) }
        val selectedAlertNode = extraArgs.getString("NodeID")
        // An empty node id marks the overall dialog opened by showOverallRefusalDialog.
        if (selectedAlertNode == "") {  // overall refusal reason
            overallReason = overallRefusal
            overallComment = comment
        } else {
            // first throws NoSuchElementException if no alert has this node id.
            alerts.first { it.orderNode == selectedAlertNode }.apply {
                this.refusalReason = overallRefusal
                refusalComment = comment
            }
        }
        refreshRefusalTexts()
        activity?.invalidateOptionsMenu()
    }

    override fun onReasonDismissed(bundle: Bundle?) {
    }

    private fun refreshRefusalTexts() {
        bindRefusalText(overallRefusalTextView, overallReason?.title, overallComment, false)
        alerts.forEachIndexed { idx, alert ->
            val required = alert.requiresRefusalReason && alert.refusalReason == null && overallReason == null
            // Rows are looked up by index, so the list view's rows must keep the same order as
            // alerts.
            bindRefusalText(alertsView.getRequiredTextViewAt(idx), alert.refusalReason?.title, alert.refusalComment, required)
        }
    }

    private fun bindRefusalText(textView: RequiredTextView, refusalReason: String?, comment: String?, required: Boolean) {
        // Reason "Allergy" with comment "declined" gives "Allergy - declined". A comment alone
        // gives the comment, a reason alone gives the reason, and neither gives null.
        var text: String? = refusalReason
        if (TextUtils.isEmpty(text) && comment.isNullOrBlank()) {
            text = null
        } else if (TextUtils.isEmpty(text)) {
            text = comment
        } else if (!comment.isNullOrBlank()) {
            text += " - $comment"
        }

        // The overall view is recognised by identity, which decides which hint it gets.
        textView.hint = getString(if (textView === overallRefusalTextView) R.string.refusal_overall_hint else R.string.refusal_alert_hint)
        textView.setLabelAndRequired(text, required)
    }

    private fun canSubmit(): Boolean {
        return alerts.none { it.isBlockingAlert() }
    }

    // An alert blocks submission if it prevents signing, or needs a reason and neither it nor the overall refusal has one
    private fun RefusalForm.Alert.isBlockingAlert(): Boolean {
        // preventsSign blocks on its own, whatever reasons are given, so such an alert keeps
        // accept disabled.
        return preventsSign || (requiresRefusalReason && !(GenericCategoryUtils.isNonBlank(overallReason) || GenericCategoryUtils.isNonBlank(refusalReason)))
    }

    private fun showOverallRefusalDialog() {
        RefusalReasonDialogFragment().apply {
            arguments = RefusalReasonDialogFragment.createArgsBundle(
                    "",
                    false,
                    overallReason?.value,
                    overallComment,
                    ArrayList(refusalReasons),
                    true)
        }.show(childFragmentManager, RefusalReasonDialogFragment::class.java.name)
    }

    companion object FragmentArgsFactory {
        fun createArguments(refusalInfo: RefusalForm.Info): Bundle {
            // The key must match the one onCreate reads.
            return Bundle().apply { putSerializable("RefusalInfo", refusalInfo) }
        }
    }

    /**
     * The host, such as RefusalFormActivity, implements this to receive the confirmed or cancelled
     * result.
     */
    interface RefusalFormListener {
        fun onRefusalConfirmed(loggingInfo: RefusalForm.LoggingInfo)
        fun onRefusalCancelled()
    }
}
