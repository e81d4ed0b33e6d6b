/*
 * Shows the attachments of one note in the shared media viewer, using the "hnoID" string that
 * onCreate requires in its arguments. reloadDocuments hides the empty view and sends a
 * LoadNoteAttachments command with verbose logging. It passes this fragment as owner, so the
 * callback can deliver the document list and any error to onDocumentsLoaded. Importing is
 * disabled, there is no options menu, and autoOpenSingleDocument is enabled.
 */
package com.brivitra.haiku.android.infrastructure.reports

import android.os.Bundle
import com.brivitra.android.TitleValue
import com.brivitra.communication.Command
import com.brivitra.communication.CommandOption
import com.brivitra.communication.TypedCommandDelegate
import com.brivitra.haiku.android.StringIds
import com.brivitra.haiku.android.clinicalreview.command.LoadNoteAttachmentsCommand
import com.brivitra.haiku.android.mediaviewer.AbstractMediaViewerFragment

class NoteAttachmentsFragment: AbstractMediaViewerFragment() {

	private lateinit var _hnoID: String

	override fun reloadDocuments() {
		hideEmptyView()
		val request = LoadNoteAttachmentsCommand.Request(_hnoID)
		with(Command(epicConnection, "Epic.Mobile.ClinicalReview.LoadNoteAttachments", request, LoadNoteAttachmentsCommand.Response::class.java)) {
			addOption(CommandOption.VerboseLogging)
			beginExecute(this@NoteAttachmentsFragment, NoteAttachmentsCallback())
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		val arguments = this.arguments as Bundle
		// A missing "hnoID" argument throws here. reloadDocuments reads this lateinit field, so it
		// must not run before onCreate.
		_hnoID = arguments.getString("hnoID")!!

		autoOpenSingleDocument = true
		setTitle(TitleValue.StringValue(getString(StringIds.mediaViewerTitle)))

		setHasOptionsMenu(false)
	}

	override fun canImportDocuments(): Boolean {
		return false
	}

	/**
	 * Delivers the attachments to the fragment.
	 */
	private class NoteAttachmentsCallback : TypedCommandDelegate<LoadNoteAttachmentsCommand.Request, LoadNoteAttachmentsCommand.Response, NoteAttachmentsFragment>() {
		override fun didFinish(
			owner: NoteAttachmentsFragment,
			command: Command<LoadNoteAttachmentsCommand.Request, LoadNoteAttachmentsCommand.Response>
		) {
			owner.onDocumentsLoaded(command.response.DocumentList, command.error)
		}
	}
}
