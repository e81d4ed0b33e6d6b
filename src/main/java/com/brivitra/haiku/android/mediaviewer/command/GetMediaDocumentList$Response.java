package com.brivitra.haiku.android.mediaviewer.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;
import java.util.ArrayList;

@RecordClass(name = "Epic.Mobile.MediaViewer.GetDocumentList.Response")
public final class GetMediaDocumentList$Response implements Serializable {
	
	/**
	 * Null until set. The getter returns the same list instance, so changes made by callers show
	 * up here.
	 */
	private ArrayList<GetMediaDocumentList$Document> _documentList;
	
	public ArrayList<GetMediaDocumentList$Document> getDocumentList() {
		return _documentList;
	}
	
	public void setDocumentList(ArrayList<GetMediaDocumentList$Document> value) {
		_documentList = value;
	}
}
