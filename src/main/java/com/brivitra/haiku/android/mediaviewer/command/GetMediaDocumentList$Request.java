package com.brivitra.haiku.android.mediaviewer.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Asks for one patient's document list. The patient ID is fixed at construction.
 */
@RecordClass(name = "Epic.Mobile.MediaViewer.GetDocumentList.Request")
public final class GetMediaDocumentList$Request implements Serializable {
	
	private final String _patientID;
	
	public GetMediaDocumentList$Request(String patientID) {
		super();
		
		_patientID = patientID;
	}
	
	public String getPatientID() {
		return _patientID;
	}
}
