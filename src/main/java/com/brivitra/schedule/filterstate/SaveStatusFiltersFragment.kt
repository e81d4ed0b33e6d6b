/*
 * A fragment with no UI that submits a status-filter entity through a resource client when it
 * resumes, then removes itself. show adds at most one instance, under a fixed tag, to the given
 * fragment's child manager, with the entity in its arguments. onCreate reads the entity back from
 * those arguments. When the server is read-only, nothing is submitted and the fragment removes
 * itself straight away. Once a result arrives, an error dialog is shown if the submission failed,
 * and the fragment is removed in both cases.
 */
package com.brivitra.schedule.filterstate

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.brivitra.haiku.android.infrastructure.fragments.EntityResourceFragment
import com.brivitra.haiku.android.infrastructure.fragments.MessageDialogFragment
import com.brivitra.haiku.resources.schedule.SaveStatusFiltersEntity
import com.brivitra.haiku.resources.schedule.SaveStatusFiltersIdentifier
import com.brivitra.schedule.ScheduleResIds
import com.brivitra.switchboard.resources.ResourceClient
import com.brivitra.switchboard.resources.ResourceError

class SaveStatusFiltersFragment :
	EntityResourceFragment<SaveStatusFiltersEntity>() {

	private lateinit var entity: SaveStatusFiltersEntity

	/**
	 * Remove and detach go in one transaction; a null manager leaves the fragment in place.
	 */
	private fun dismissFragment(fm: FragmentManager?) {
		fm?.let {
			val transaction = it.beginTransaction()

			transaction.remove(this)
			transaction.detach(this)

			transaction.commit()
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		entity = arguments?.getSerializable("FilterEntity") as SaveStatusFiltersEntity
	}

	/**
	 * Submission is started from onResume, so it waits until the fragment is added and resumed.
	 */
	override fun onResume() {
		super.onResume()
		val settings = getEpicSettings()
		if (settings.serverInfo.isReadOnly) {
			dismissFragment(fragmentManager)
		} else {
			submitEntity(entity)
		}
	}

	override fun createResourceClient(): ResourceClient<SaveStatusFiltersEntity> {
		return getHaikuApplication().connectResource(SaveStatusFiltersIdentifier())
	}

	override fun showEntity(initialEntity: SaveStatusFiltersEntity) {
		// This fragment has no UI to fill.
	}

	/**
	 * The dialog goes to the parent manager, which is the host's child manager where show added
	 * this fragment, so the dialog can outlive this fragment's removal.
	 */
	override fun onResourceResult(entity: SaveStatusFiltersEntity?, error: ResourceError?) {
		if (error != null)
			SaveStatusErrorDialog().show(
				parentFragmentManager,
				SaveStatusErrorDialog::class.java.name
			)
		dismissFragment(parentFragmentManager)
	}

	companion object SaveStatusFiltersFactory {

		private val tag = SaveStatusFiltersFragment::class.java.name

		fun createArguments(entity: SaveStatusFiltersEntity): Bundle {
			val bundle = Bundle()
			bundle.putSerializable("FilterEntity", entity)
			return bundle
		}

		@JvmStatic
		fun <F : Fragment> show(fragment: F, entity: SaveStatusFiltersEntity) {
			addFragment(fragment.childFragmentManager, createArguments(entity))
		}

		private fun addFragment(fm: FragmentManager, args: Bundle) {
			// Calling show again while an instance is still attached under this tag does nothing.
			if (fm.findFragmentByTag(tag) != null)
				return

			val fragment = SaveStatusFiltersFragment()
			fragment.arguments = args

			val transaction = fm.beginTransaction()

			transaction.add(fragment, tag)

			transaction.commit()
		}
	}

	class SaveStatusErrorDialog : MessageDialogFragment<Any>() {

		/**
		 * Every call is null-safe, so a null builder is simply left unconfigured.
		 */
		override fun configureBuilder(builder: AlertDialog.Builder?) {
			builder?.setTitle(ScheduleResIds.saveFiltersErrorTitle)
			builder?.setMessage(ScheduleResIds.saveFiltersErrorMessage)
			builder?.setPositiveButton(ScheduleResIds.errorDialogPositiveButton, null)
		}
	}
}
