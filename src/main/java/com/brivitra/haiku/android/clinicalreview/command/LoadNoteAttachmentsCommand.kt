/*
 * Defines the request and response records for loading a note's attachments, reusing the media
 * viewer's Document type for the returned list.
 */
package com.brivitra.haiku.android.clinicalreview.command

import com.brivitra.communication.serialization.RecordClass
import com.brivitra.haiku.android.mediaviewer.command.GetMediaDocumentList.Document

class LoadNoteAttachmentsCommand {

    @RecordClass(name = "Epic.Mobile.ClinicalReview.LoadNoteAttachments.Request")
    data class Request(
        var NoteID: String = ""
    )

    /**
     * A Response built without arguments holds an empty, non-null list.
     */
    @RecordClass(name = "Epic.Mobile.ClinicalReview.LoadNoteAttachments.Response")
    data class Response(
        var DocumentList: ArrayList<Document> = arrayListOf()
    )
}
