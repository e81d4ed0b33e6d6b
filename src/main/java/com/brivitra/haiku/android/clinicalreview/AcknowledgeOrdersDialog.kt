/*
 * Shows AcknowledgeOrdersFragment as a child inside a dialog styled window, and passes the child
 * the encounter and patient values it reads from the host as a CommandProviderHost. While the
 * connection is authenticated, touches on the root view keep the app session alive. When the child
 * reports it is finished, or the dialog pauses, the host's actions are cleared and the dialog
 * dismisses. Navigation requests go to the child first and fall back to the base class.
 */
package com.brivitra.haiku.android.clinicalreview

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.brivitra.haiku.android.R
import com.brivitra.haiku.android.commandprovider.CommandProviderHost
import com.brivitra.haiku.android.infrastructure.HaikuApplication
import com.brivitra.haiku.android.infrastructure.fragments.SecureFragment
import com.brivitra.haiku.android.infrastructure.navigation.NavigationState
import com.brivitra.haiku.android.infrastructure.webviewbrowser.WebViewController

/**
 * [AcknowledgeOrdersDialog] is a fragment dialog containing the [AcknowledgeOrdersFragment].
 */
class AcknowledgeOrdersDialog : SecureFragment<WebViewController>(), AcknowledgeOrdersFragment.FragmentHost {
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setStyle(STYLE_NORMAL, R.style.AcknowledgeOrdersDialog)
	}

	@SuppressLint("ClickableViewAccessibility")
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		val view = inflater.inflate(R.layout.acknowledge_orders_dialog, container, false)
		// The child fragment manager restores the child after recreation, so the fragment is added
		// only when no fragment with its tag exists, which avoids a second copy.
		if (getAcknowledgeFragment() == null) {
			val transaction = childFragmentManager.beginTransaction()
			transaction.add(R.id.acknowledge_orders_container, AcknowledgeOrdersFragment.factory.newInstance(true), ACKNOWLEDGE_FRAGMENT_TAG)
			transaction.commit()
		}

		view.setOnTouchListener { _, event ->  handleTouch(event) }
		return view
	}

	private fun getAcknowledgeFragment(): Fragment? {
		return childFragmentManager.findFragmentByTag(ACKNOWLEDGE_FRAGMENT_TAG)
	}

	/**
	 * Only down, up and move events count as activity, and only while the connection is
	 * authenticated; other touches never refresh the session.
	 */
	private fun handleTouch(event: MotionEvent): Boolean {
		val connection = epicConnection
		if (connection != null && connection.isConnectionAuthenticated) {
			when (event.action) {
				MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_MOVE -> (activity?.application as? HaikuApplication)?.touchSession()
			}
		}
		// Returning false leaves the touch unconsumed, so normal touch handling still runs.
		return false
	}

	override fun finishedAckOrders(success: Boolean) {
		fragmentHost.clearActions()
		dismiss()
	}

	override fun onNavigationChangeRequested(navigationEvent: NavigationState): Boolean {
		// Falls back to the base class when no fragment with the tag is an
		// AcknowledgeOrdersFragment.
		return (childFragmentManager.findFragmentByTag(ACKNOWLEDGE_FRAGMENT_TAG) as? AcknowledgeOrdersFragment)?.onNavigationChangeRequested(navigationEvent) ?: super.onNavigationChangeRequested(navigationEvent)
	}

	// region DialogFragment
	override fun onPause() {
		super.onPause()
		// Acknowledge orders are canceled if for some reason we get backgrounded.
		finishedAckOrders(false)
	}
	// endregion

	// region AcknowledgeOrdersFragment.FragmentHost
	override fun getEncounterId(): String {
		return encounterDat
	}

	override fun getPatientName(): String {
		// Returns the host's patientID value and not a display name. Like encounterDat, it is
		// resolved lazily and throws if the host lacks it.
		return patientId
	}
	// endregion

	private val patientId: String by lazy { (fragmentHost as CommandProviderHost).patientID!! }
	/**
	 * Like patientId, this is resolved on first access. The host must be an
	 * CommandProviderHost with a non-null value, or the access throws.
	 */
	private val encounterDat: String by lazy { (fragmentHost as CommandProviderHost).encounterDAT!! }

	companion object AcknowledgeOrdersLauncher {
		private const val TAG = "javaClass"
		private const val ACKNOWLEDGE_FRAGMENT_TAG = "com.brivitra.haiku.android.clinicalreview.AcknowledgeOrdersFragment"

		/**
		 * showNow commits at once, so a second call right after the first finds the TAG fragment
		 * and adds no second dialog.
		 */
		fun show(fragmentManager: FragmentManager) {
			if (fragmentManager.findFragmentByTag(TAG) == null) {
				AcknowledgeOrdersDialog().showNow(fragmentManager, TAG)
			}
		}
	}
}
