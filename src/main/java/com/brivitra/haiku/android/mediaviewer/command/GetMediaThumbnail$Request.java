package com.brivitra.haiku.android.mediaviewer.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

@RecordClass(name = "Epic.Mobile.MediaViewer.GetMediaThumbnail.Request")
public final class GetMediaThumbnail$Request implements Serializable {
	
	private final String _documentID;
	
	private String _ini;
	
	private final int _maxWidth;
	
	private final int _maxHeight;
	
	/**
	 * Fills ini with a fixed default. The four-argument constructor takes ini from the caller
	 * instead. There is no setter, so ini never changes after construction.
	 */
	public GetMediaThumbnail$Request(String documentID, int maxWidth, int maxHeight) {
		_documentID = documentID;
		_maxWidth = maxWidth;
		_maxHeight = maxHeight;
		_ini = "DCS";
	}
	
	public String getDocumentID() {
		return _documentID;
	}
	
	public String getIni() {
		return _ini;
	}
	
	public int getMaxHeight() {
		return _maxHeight;
	}
	
	public int getMaxWidth() {
		return _maxWidth;
	}
	
	public GetMediaThumbnail$Request(String documentID, String patientIni, int maxWidth, int maxHeight) {
		_documentID = documentID;
		_ini = patientIni;
		_maxWidth = maxWidth;
		_maxHeight = maxHeight;
	}
}
