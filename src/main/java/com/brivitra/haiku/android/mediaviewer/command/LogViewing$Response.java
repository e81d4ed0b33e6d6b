package com.brivitra.haiku.android.mediaviewer.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Has no fields, so the response carries no data back.
 */
@RecordClass(name = "Epic.Mobile.MediaViewer.LogViewing.Response")
public final class LogViewing$Response implements Serializable {
	
	public LogViewing$Response() {
		super();
	}
}
