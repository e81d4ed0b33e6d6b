/*
 * Defines the request and response records for loading an encounter's media: the request names a
 * patient and a DAT value, and the response holds a list of media viewer documents.
 */
package com.brivitra.haiku.android.clinicalreview.command

import com.brivitra.communication.serialization.RecordClass
import com.brivitra.haiku.android.mediaviewer.command.GetMediaDocumentList.Document

/**
 * Defaults let each record be built without arguments.
 */
class LoadEncounterMediaCommand {

    @RecordClass(name = "Epic.Mobile.ClinicalReview.LoadEncounterMedia.Request")
    data class Request(
        var PatientID: String = "",
        var PatientDAT: String = ""
    )

    @RecordClass(name = "Epic.Mobile.ClinicalReview.LoadEncounterMedia.Response")
    data class Response(
        var DocumentList: ArrayList<Document> = arrayListOf()
    )
}
