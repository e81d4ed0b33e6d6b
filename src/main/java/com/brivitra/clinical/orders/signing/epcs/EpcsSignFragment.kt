/*
 * Runs the screen where a prescriber reviews controlled-substance orders and signs them, or picks
 * another sign option or cancels. A fragment higher up receives the outcome through SignCallback.
 * Signing is allowed only when every order card is marked reviewed, a sign method is set (SSN, or
 * a DEA number) and the content has been scrolled to its bottom; the options menu is rebuilt from
 * these flags on each invalidation. Pressing sign opens a first authentication dialog; its result
 * sends the digital signature command, which either finishes or asks for a second-factor
 * authentication before reporting success. The review, scroll and authentication flags go into the
 * saved state bundle and are read back in onCreate, so the flow survives recreation.
 */
package com.brivitra.clinical.orders.signing.epcs

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.brivitra.authentication.AuthenticationResult
import com.brivitra.authentication.fragment.AuthenticationLauncherFragment
import com.brivitra.authentication.model.WorkflowContext
import com.brivitra.clinical.orders.ColorIds
import com.brivitra.clinical.orders.DimenResources
import com.brivitra.clinical.orders.DrawableIds
import com.brivitra.clinical.orders.OrderLayoutIds
import com.brivitra.clinical.orders.OrderResourceIds
import com.brivitra.clinical.orders.OrderViewIds
import com.brivitra.clinical.orders.command.DigitalSignListener
import com.brivitra.clinical.orders.command.DigitallySignEPCSOrders
import com.brivitra.clinical.orders.command.EPCS
import com.brivitra.clinical.orders.view.EpcsOrderCardView
import com.brivitra.clinical.orders.view.ScrollToBottomListener
import com.brivitra.clinical.orders.view.ScrollToBottomScrollView
import com.brivitra.core.GenericCategory
import com.brivitra.clinical.orders.signing.epcs.DeaFormattingKt.getFormattedDEANumber
import com.brivitra.haiku.android.authentication.AuthenticationDialogs
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment
import com.brivitra.haiku.android.infrastructure.fragments.MessageDialogFragment
import com.brivitra.haiku.android.infrastructure.navigation.BackNavigable
import com.brivitra.haiku.android.util.FragmentUtils
import java.util.Locale

class EpcsSignFragment : HaikuFragment<Any, Any>(), BackNavigable, InfoNodeListener, ScrollToBottomListener, AdapterView.OnItemSelectedListener, AuthenticationDialogs.AuthenticationCallback<AuthenticationResult>, DigitalSignListener {

	/**
	 * Implemented by an ancestor fragment or activity; onCancel ends the flow, and onSignSubmitted
	 * passes the logging info after a completed signature or an alternate option.
	 */
	interface SignCallback {
		fun onCancel()
		fun onSignSubmitted(loggingInfo: EPCS.LoggingInfo)
	}

	private var callback: EpcsSignFragment.SignCallback? = null

	/**
	 * Set once, by the scroll listener or by the post-layout check in onViewCreated, and never
	 * cleared afterwards.
	 */
	private var scrolledToBottom = false
	/**
	 * Cached result of computeCanSign; once true it stays true until an order is unreviewed or a
	 * new DEA number clears all reviews.
	 */
	private var signEnabled = false
	/**
	 * Set when signing starts; while true the sign-method spinner and review buttons are locked
	 * and the menu items are disabled unless authenticationPaused is set.
	 */
	private var authenticating = false
	/**
	 * Set when the authentication dialog is cancelled, which re-enables the sign and Cancel menu
	 * items so signing can be retried.
	 */
	private var authenticationPaused = false
	/**
	 * True after the signature command reported that a second factor is needed; it switches
	 * startSigning to the second workflow and makes submitSignature finish instead of signing
	 * again.
	 */
	private var secondFactorPending = false

	/**
	 * Index into allowedDEANumbers, or -1 when none is chosen; the spinner shows the appended
	 * placeholder entry for -1.
	 */
	private var selectedDeaIndex: Int = -1
	private lateinit var fileWizardToken: String
	private lateinit var epcsInfo: EPCS.Info
	private var loggingInfo: EPCS.LoggingInfo = EPCS.LoggingInfo()

	private lateinit var scrollView: ScrollToBottomScrollView
	private lateinit var patientNameLabel: TextView
	private lateinit var reviewInstructionsText: TextView
	private lateinit var otherOrdersBannerView: RelativeLayout
	private lateinit var otherOrdersBannerSeparatorView: View
	private lateinit var otherOrdersBannerText: TextView
	private lateinit var providerInfoTextView: TextView
	private lateinit var orderDateTextView: TextView
	private lateinit var ssnLabelView: TextView
	private lateinit var deaNumberView: LinearLayout
	private lateinit var deaNumberSpinner: Spinner
	private lateinit var deaNumberTextView: TextView
	private lateinit var orderCardsContainer: ViewGroup

	/**
	 * A null order list counts as fully reviewed, as does an empty one.
	 */
	private fun allOrdersReviewed() : Boolean = this.epcsInfo.orders?.all { it.reviewed } ?: true
	private fun showAuthDialog(workflow : WorkflowContext) {
		AuthenticationLauncherFragment.showInManager(this.childFragmentManager, null, false, false, workflow)
	}

	/**
	 * Fires once, because the listener unregisters itself; the menu is rebuilt so the sign button
	 * can change colour.
	 */
	override fun onScrollToBottom(scrollView: ScrollToBottomScrollView) {
		scrolledToBottom = true
		scrollView.setOnScrollToBottomListener(null)
		activity?.invalidateOptionsMenu()
	}

	/**
	 * Called when an authentication dialog succeeds; after the first workflow this sends the
	 * signature, and after the second it completes the flow.
	 */
	override fun onResult(result: AuthenticationResult) {
		submitSignature()
	}

	override fun onFailure() {
		callback?.onCancel()
	}

	/**
	 * Cancelling the dialog keeps the fragment open in a paused state rather than ending the flow,
	 * unlike onFailure.
	 */
	override fun onCancel() {
		this.authenticationPaused = true
		activity?.invalidateOptionsMenu()
	}

	/**
	 * Toggles the order's reviewed flag and its card; unreviewing any order drops the cached sign
	 * permission so computeCanSign re-checks every condition.
	 */
	override fun onInfoNodeSelected(infoNode: String) {
		findOrder(infoNode)?.let { order ->
			order.reviewed = !order.reviewed
			findOrderCard(infoNode)?.setReviewed(order.reviewed)
			if (!order.reviewed)
				signEnabled = false
		}
		activity?.invalidateOptionsMenu()
	}

	/**
	 * Back navigation always cancels the whole signing flow and reports that going back is
	 * allowed.
	 */
	override fun canGoBack(): Boolean {
		callback?.onCancel()
		return true
	}

	override fun onAttach(context: Context) {
		super.onAttach(context)
		this.callback = FragmentUtils.findCallbackInHierarchy(this, EpcsSignFragment.SignCallback::class.java, true)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		// Restored state takes priority over the arguments for the order info; both use the same
		// keys written by newArguments and onSaveInstanceState.
		fileWizardToken = arguments?.getString("FileWizardToken") ?: throw IllegalArgumentException("Must have a file wizard token argument")

		epcsInfo = savedInstanceState?.let { it.getSerializable("EPCSInfo") as EPCS.Info } ?: arguments?.let { it.getSerializable("EPCSInfo") as EPCS.Info } ?: throw NullPointerException("Must have an epcsInfo argument")
		(savedInstanceState?.getSerializable("EPCSLoggingInfo") as? EPCS.LoggingInfo)?.let { loggingInfo = it }

		// On first creation the default DEA number is matched against the allowed list by value,
		// giving -1 if there is no default or no match.
		selectedDeaIndex = savedInstanceState?.getInt("SelectedDEANumber") ?: indexOfDeaNumber(epcsInfo.defaultDEANumber)

		scrolledToBottom = savedInstanceState?.getBoolean("ScrolledToBottom") ?: false
		signEnabled = savedInstanceState?.getBoolean("EnableSign") ?: false
		authenticating = savedInstanceState?.getBoolean("Authenticating") ?: false
		authenticationPaused = savedInstanceState?.getBoolean("AuthenticationPaused") ?: false
		secondFactorPending = savedInstanceState?.getBoolean("AuthenticatingSecondFactor") ?: false
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		val layout: View = inflater.inflate(OrderLayoutIds.epcs_sign_fragment, container, false)

		this.patientNameLabel = layout.findViewById(OrderViewIds.epcs_form_patient_name)
		this.reviewInstructionsText = layout.findViewById(OrderViewIds.review_instructions_text)
		this.otherOrdersBannerView = layout.findViewById(OrderViewIds.epcs_form_other_orders_banner)
		this.otherOrdersBannerSeparatorView = layout.findViewById(OrderViewIds.epcs_form_other_orders_banner_separator)
		this.otherOrdersBannerText = layout.findViewById(OrderViewIds.epcs_form_other_orders)
		this.providerInfoTextView = layout.findViewById(OrderViewIds.epcs_form_provider_info)
		this.orderDateTextView = layout.findViewById(OrderViewIds.epcs_form_order_date)
		this.ssnLabelView = layout.findViewById(OrderViewIds.epcs_form_SSN_label)
		this.deaNumberView = layout.findViewById(OrderViewIds.epcs_form_DEA_number)
		this.deaNumberSpinner = layout.findViewById(OrderViewIds.epcs_form_DEA_number_spinner)
		this.deaNumberTextView = layout.findViewById(OrderViewIds.epcs_form_DEA_number_text)
		this.orderCardsContainer = layout.findViewById<View>(OrderViewIds.epcs_form_medications_container) as ViewGroup

		// Place the order lines below their header, indented from the start
		val orderLinesView = layout.findViewById<TextView>(OrderViewIds.order_lines_text)
		// Left margin worked example: padding 16 px, indent 24 px and extra 8 px give 2*16 + 1 +
		// 24 + 8 = 65 px; the top, right and bottom margins equal the padding.
		run {
			val linePadding = orderLinesView.context.resources.getDimensionPixelSize(DimenResources.epcs_form_margin)

			val listParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
			listParams.addRule(RelativeLayout.BELOW, OrderViewIds.order_lines_header)

			val indent = 2 * linePadding + 1 + orderLinesView.context.resources.getDimensionPixelSize(DimenResources.epcs_form_indent) + orderLinesView.context.resources.getDimensionPixelSize(DimenResources.epcs_form_indent_extra)
			listParams.setMargins(indent, linePadding, linePadding, linePadding)
			orderLinesView.layoutParams = listParams
		}


		// The layout root must be a ScrollToBottomScrollView, or this cast throws.
		this.scrollView = (layout as ScrollToBottomScrollView)

		return this.scrollView
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		scrollView.setOnScrollToBottomListener(this)

		patientNameLabel.text = epcsInfo.patientName

		reviewInstructionsText.text = epcsInfo.reviewInstructions

		// The separator always copies the banner's visibility, so both disappear when the banner
		// text is empty.
		otherOrdersBannerView.visibility = if (epcsInfo.otherOrdersBanner.isNotEmpty()) View.VISIBLE else View.GONE
		otherOrdersBannerSeparatorView.visibility = otherOrdersBannerView.visibility
		otherOrdersBannerText.text = epcsInfo.otherOrdersBanner

		orderDateTextView.text = epcsInfo.orderedOn
		providerInfoTextView.text = String.format("%s\n%s", epcsInfo.providerName, epcsInfo.providerAddress)

		// Order matters: the cards must exist before lockSignOptions can disable their review
		// buttons when the fragment is recreated mid-authentication.
		updateSignMethodViews()

		populateOrderCards()
		lockSignOptions()

		// Counts as scrolled when the content already shows its bottom
		scrollView.post {
			scrolledToBottom = scrolledToBottom || scrollView.isAtBottom
		}
	}

	override fun onDetach() {
		super.onDetach()
		callback = null
	}

	/**
	 * The menu is cleared and rebuilt on every invalidation, so each enabled state and colour
	 * reflects the current flags.
	 */
	override fun onPrepareOptionsMenu(menu: Menu) {
		menu.clear()

		//add sign button
		run {
			val signItem = menu.add(epcsInfo.signButtonCaption)
			signItem.isEnabled = !authenticating || authenticationPaused
			signItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
			signItem.setActionView(OrderLayoutIds.sign_action_view)
			val signButton = signItem.actionView.findViewById<TextView>(OrderViewIds.action_button_text)
			signButton.text = signItem.title.toString().toUpperCase(Locale.getDefault())

			// The button stays clickable when signing isn't allowed yet; only its colour differs,
			// and a tap shows why.
			val textColor = if (computeCanSign()) Color.WHITE else ContextCompat.getColor(context!!, ColorIds.disabled_text)
			signButton.setTextColor(textColor)

			// The button is at most a third of the fragment's width.
			signButton.maxWidth = this.view!!.width / 3

			signItem.actionView.setOnClickListener {
				if (computeCanSign()) {
					startSigning()
				} else {
					// Reports only the first unmet condition, checked in this order: reviews, then
					// sign method, then scrolling.
					val errorMessage = when {
						!allOrdersReviewed() -> getString(OrderResourceIds.epcs_orders_not_reviewed)
						!isSignMethodChosen() -> getString(OrderResourceIds.epcs_sign_method_not_chosen)
						else -> getString(OrderResourceIds.epcs_not_scrolled_to_bottom)
					}
					Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show()
				}
			}
		}

		//add additional sign options
		run {
			// Cancel uses item id Menu.NONE and order size + 1, so it sorts after every alternate
			// option, whose ids and orders run from 1 to the list size.
			val otherItem = menu.add(Menu.NONE, Menu.NONE, (epcsInfo.otherSignOptions?.size ?: 0) + 1, OrderResourceIds.cancel)
			otherItem.isEnabled = !authenticating || authenticationPaused
			otherItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
			for ((itemIndex, otherOption) in (epcsInfo.otherSignOptions ?: listOf()).withIndex()) {
				val item = menu.add(Menu.NONE, itemIndex + 1, itemIndex + 1, otherOption.title)
				// Unlike Cancel, alternate options stay disabled even while authentication is
				// paused.
				item.isEnabled = !authenticating
				item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
			}
		}

		super.onPrepareOptionsMenu(menu)
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {

		// Cancel is recognised by the Menu.NONE id; any other id maps back to its option through
		// itemId - 1, e.g. id 2 picks the second option.
		if (item.itemId == Menu.NONE) {
			callback?.onCancel()
		} else {
			val option = epcsInfo.otherSignOptions?.get(item.itemId - 1) ?: throw NullPointerException()
			signWithOtherOption(option)
		}

		return true
	}

	override fun onNothingSelected(parent: AdapterView<*>?) {}

	override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
		// The placeholder sits at index size, one past the real DEA numbers, so picking it leaves
		// the current choice unchanged.
		if (epcsInfo.allowedDEANumbers != null && position == epcsInfo.allowedDEANumbers!!.size) {
			//selected the placeholder entry. Don't do anything.
		} else {
			selectedDeaIndex = position
			// Choosing a DEA number resets every review, so the orders must be reviewed again
			// under that number.
			clearReviews()
			activity?.invalidateOptionsMenu()
		}
	}

	/**
	 * One card per order, in list order; each card's review control reports back through
	 * onInfoNodeSelected with the order's info node.
	 */
	private fun populateOrderCards() {
		for (order in epcsInfo.orders.orEmpty()) {
			val orderCard = EpcsOrderCardView(this.context)
			orderCard.setShowStrength(epcsInfo.showMedicationStrength)
			orderCard.setShowForm(epcsInfo.showMedicationForm)
			orderCard.setupOrderCardView(order)
			orderCard.setOnOrderReviewedListener(InfoNodeClickListener(this, order.infoNode))
			orderCardsContainer.addView(orderCard)
		}
	}

	/**
	 * Returns the first card whose tag equals the info node, or null when no card matches.
	 */
	private fun findOrderCard(infoNode: String): EpcsOrderCardView? {
		for (i in 0 until orderCardsContainer.childCount) {
			val childView = orderCardsContainer.getChildAt(i)
			if (childView.tag == infoNode) return childView as EpcsOrderCardView
		}
		return null
	}

	private fun findOrder(infoNode: String): EPCS.Order? = epcsInfo.orders?.firstOrNull { order -> order.infoNode == infoNode }

	/**
	 * Every child of the container is expected to be a card added by populateOrderCards, since
	 * each one is cast directly.
	 */
	private fun clearReviews() {
		epcsInfo.orders?.forEach { order -> order.reviewed = false }
		for (i in 0 until orderCardsContainer.childCount) {
			val card = orderCardsContainer.getChildAt(i) as EpcsOrderCardView
			card.setReviewed(false)
		}
		signEnabled = false
	}

	/**
	 * SSN mode hides the DEA views entirely; otherwise allowedDEANumbers must be non-null or this
	 * throws.
	 */
	private fun updateSignMethodViews() {
		ssnLabelView.visibility = if (epcsInfo.useSSN) View.VISIBLE else View.GONE
		deaNumberView.visibility = if (!epcsInfo.useSSN) View.VISIBLE else View.GONE

		if (epcsInfo.useSSN) return
		
		val count = epcsInfo.allowedDEANumbers?.size ?: throw NullPointerException()
		val multipleDeaNumbers = count > 1

		deaNumberSpinner.visibility = if (multipleDeaNumbers) View.VISIBLE else View.GONE
		deaNumberTextView.visibility = if (multipleDeaNumbers) View.GONE else View.VISIBLE

		// With one or no allowed number the default DEA number is shown as text, not the list
		// entry, and no spinner selection is made.
		if (!multipleDeaNumbers) {
			deaNumberTextView.text = epcsInfo.defaultDEANumber?.let { num -> getFormattedDEANumber(num) }
			return
		}

		// With two allowed numbers and nothing chosen, index 2 selects the placeholder appended
		// below.
		var selectedIndex = selectedDeaIndex
		if (selectedIndex == -1) {
			selectedIndex = count
		}

		val categories = ArrayList(epcsInfo.allowedDEANumbers ?: throw NullPointerException())
		categories.add(GenericCategory(getString(OrderResourceIds.epcs_dea_number_placeholder), "", ""))

		val theSpinner = deaNumberSpinner
		theSpinner.setPopupBackgroundResource(DrawableIds.spinner_background)
		theSpinner.setBackgroundResource(DrawableIds.spinner_background)
		theSpinner.adapter = CategoryAdapter(context!!, categories)
		// The selection is applied before the listener is attached.
		theSpinner.setSelection(selectedIndex, false)
		theSpinner.onItemSelectedListener = this
	}

	private fun indexOfDeaNumber(deaNumber: GenericCategory?): Int {
		if (deaNumber==null) {
			return -1
		}
		return epcsInfo.allowedDEANumbers?.indexOfFirst { it.value == deaNumber.value } ?: -1
	}

	private fun isSignMethodChosen() : Boolean {
		return epcsInfo.useSSN || selectedDeaIndex != -1
	}

	/**
	 * Once every condition holds, the true result is cached in signEnabled and returned directly
	 * on later calls.
	 */
	private fun computeCanSign() : Boolean {
		if (signEnabled) return true
		signEnabled = (allOrdersReviewed() && this.isSignMethodChosen() && scrolledToBottom)
		return signEnabled
	}

	/**
	 * Does nothing unless authentication has started; it is also called from onViewCreated so a
	 * recreated view comes back locked.
	 */
	private fun lockSignOptions() {
		if (!authenticating) return
		val lockedColor = ContextCompat.getColor(context!!, ColorIds.locked_text)

		deaNumberSpinner.selectedView?.apply {
			(findViewById<View>(OrderViewIds.deaText) as TextView?)?.setTextColor(lockedColor)
		}
		deaNumberSpinner.isEnabled = false

		for (i: Int in 0 until orderCardsContainer.childCount) {
			(orderCardsContainer.getChildAt(i) as? EpcsOrderCardView)?.setReviewButtonEnabled(false)
		}
	}

	private fun startSigning() {
		loggingInfo.eprescribe = true
		authenticating = true
		authenticationPaused = false

		lockSignOptions()
		activity?.invalidateOptionsMenu()

		// A resumed flow that already passed the signature step goes straight to the second-factor
		// workflow.
		showAuthDialog(if (secondFactorPending) WorkflowContext.HaikuCantoEPrescribingControlledMedications2 else WorkflowContext.HaikuCantoEPrescribingControlledMedications1)
	}

	/**
	 * With SSN or an unchosen number, getOrNull yields a null DEA number for the command; its
	 * outcome arrives through onDigitalSignSuccess or onDigitalSignError.
	 */
	private fun submitSignature() {
		if (secondFactorPending) {
			callback?.onSignSubmitted(loggingInfo)
		} else {
			val deaNumber = epcsInfo.allowedDEANumbers?.getOrNull(selectedDeaIndex)
			val signOrdersCommand = DigitallySignEPCSOrders()
			signOrdersCommand.digitallySign(epicConnection, fileWizardToken, deaNumber, this)
		}
	}

	/**
	 * Alternate options skip authentication and the signature command and finish immediately, with
	 * eprescribe cleared.
	 */
	private fun signWithOtherOption(option: GenericCategory) {
		loggingInfo.eprescribe = false
		loggingInfo.otherSignOption = option
		callback?.onSignSubmitted(loggingInfo)
	}

	/**
	 * Keys must match those read in onCreate; the order info goes in as well, so review flags
	 * changed on its orders are carried through too.
	 */
	override fun onSaveInstanceState(outState: Bundle) {
		super.onSaveInstanceState(outState)
		outState.putSerializable("EPCSInfo", epcsInfo)
		outState.putSerializable("EPCSLoggingInfo", loggingInfo)
		outState.putInt("SelectedDEANumber", selectedDeaIndex)
		outState.putBoolean("ScrolledToBottom", scrolledToBottom)
		outState.putBoolean("EnableSign", signEnabled)
		outState.putBoolean("Authenticating", authenticating)
		outState.putBoolean("AuthenticationPaused", authenticationPaused)
		outState.putBoolean("AuthenticatingSecondFactor", secondFactorPending)
	}

	/**
	 * A second-factor request starts the second authentication dialog; its onResult then reaches
	 * the secondFactorPending branch of submitSignature.
	 */
	override fun onDigitalSignSuccess(secondFactor: Boolean) {
		if (secondFactor) {
			secondFactorPending = true
			showAuthDialog(WorkflowContext.HaikuCantoEPrescribingControlledMedications2)
		} else {
			callback?.onSignSubmitted(loggingInfo)
		}
	}

	override fun onDigitalSignError(errorMessage: String, retry: Boolean) {
		// A retryable error offers Retry and Cancel, any other error offers only Close.
		val dialog = if (retry) RetrySignDialog() else ErrorDialog()

		dialog.arguments = MessageDialogFragment.createArgsWithBlocking(getString(OrderResourceIds.epcs_sign_error_title), errorMessage, true)
		dialog.show(childFragmentManager, MessageDialogFragment::class.java.name)
	}

	// Error dialog that lets the user retry the signature or cancel
	class RetrySignDialog : MessageDialogFragment<Any>() {
		/**
		 * The dialog finds its EpcsSignFragment owner to reach submitSignature and the sign
		 * callback.
		 */
		override fun configureBuilder(builder: AlertDialog.Builder) {
			val callback = FragmentUtils.findCallback(this, EpcsSignFragment::class.java)

			// Retry re-sends the signature command directly, with no new authentication.
			builder.setPositiveButton(OrderResourceIds.retry) { dialog, _ ->
				callback.submitSignature()
				dialog.dismiss()
			}

			builder.setNegativeButton(OrderResourceIds.cancel) { dialog, _ ->
				callback.callback?.onCancel()
				dialog.dismiss()
			}
		}
	}

	/**
	 * Error dialog with only a Close button, which cancels the whole signing flow.
	 */
	class ErrorDialog : MessageDialogFragment<Any>() {
		override fun configureBuilder(builder: AlertDialog.Builder) {
			val callback = FragmentUtils.findCallback(this, EpcsSignFragment::class.java)

			builder.setNegativeButton(OrderResourceIds.close) { dialog, _ ->
				callback.callback?.onCancel()
				dialog.dismiss()
			}
		}
	}

	companion object Factory {
		/**
		 * Builds the arguments onCreate requires; without the token onCreate throws.
		 */
		fun newArguments(fileWizardToken: String, epcsInfo: EPCS.Info): Bundle {
			val args = Bundle()
			args.putString("FileWizardToken", fileWizardToken)
			args.putSerializable("EPCSInfo", epcsInfo)
			return args
		}
	}
}
