/*
 * Shows the media of one encounter in the shared media viewer, using the "eptID" and "eptDAT"
 * strings that onCreate requires in its arguments. reloadDocuments hides the empty view and sends
 * a LoadEncounterMedia command over the inherited connection with verbose logging. It passes this
 * fragment as owner, so the callback can hand the returned document list and any error to
 * onDocumentsLoaded. Importing is disabled, there is no options menu, and autoOpenSingleDocument
 * is enabled.
 */
package com.brivitra.haiku.android.infrastructure.reports

import android.os.Bundle
import com.brivitra.android.TitleValue
import com.brivitra.communication.Command
import com.brivitra.communication.CommandOption
import com.brivitra.communication.TypedCommandDelegate
import com.brivitra.haiku.android.StringIds
import com.brivitra.haiku.android.clinicalreview.command.LoadEncounterMediaCommand
import com.brivitra.haiku.android.mediaviewer.AbstractMediaViewerFragment

class EncounterMediaFragment : AbstractMediaViewerFragment() {

	private lateinit var _eptID: String
	private lateinit var _eptDAT: String

	override fun reloadDocuments() {
		hideEmptyView()
		val request = LoadEncounterMediaCommand.Request(_eptID, _eptDAT)
		with(Command(epicConnection, "Epic.Mobile.ClinicalReview.LoadEncounterMedia", request, LoadEncounterMediaCommand.Response::class.java)) {
			addOption(CommandOption.VerboseLogging)
			beginExecute(this@EncounterMediaFragment, EncounterMediaCallback())
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		val arguments = this.arguments as Bundle
		// Both arguments must be set before the fragment is created, because the !! throws when
		// either is missing. reloadDocuments reads these lateinit fields, so it must not run
		// before onCreate.
		_eptID = arguments.getString("eptID")!!
		_eptDAT = arguments.getString("eptDAT")!!

		autoOpenSingleDocument = true
		setTitle(TitleValue.StringValue(getString(StringIds.mediaViewerTitle)))

		setHasOptionsMenu(false)
	}

	override fun canImportDocuments(): Boolean {
		return false
	}

	/**
	 * Delivers the loaded documents to the fragment.
	 */
	private class EncounterMediaCallback : TypedCommandDelegate<LoadEncounterMediaCommand.Request, LoadEncounterMediaCommand.Response, EncounterMediaFragment>() {
		override fun didFinish(owner: EncounterMediaFragment, command: Command<LoadEncounterMediaCommand.Request, LoadEncounterMediaCommand.Response>) {
			owner.onDocumentsLoaded(command.response.DocumentList, command.error)
		}
	}
}
