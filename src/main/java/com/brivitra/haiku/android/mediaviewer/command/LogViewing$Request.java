package com.brivitra.haiku.android.mediaviewer.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

@RecordClass(name = "Epic.Mobile.MediaViewer.LogViewing.Request")
public final class LogViewing$Request implements Serializable {
	
	private String _documentID;
	
	/**
	 * The ID stays null until setDocumentID is called. The one-argument constructor sets it
	 * directly.
	 */
	public LogViewing$Request() {
		super();
	}
	
	public String getDocumentID() {
		return _documentID;
	}
	
	public void setDocumentID(String value) {
		_documentID = value;
	}
	
	public LogViewing$Request(String documentID) {
		super();
		
		_documentID = documentID;
	}
}
