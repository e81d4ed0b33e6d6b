/*
 * Carries a request that names a viewed document by ID, and an empty response record. The request
 * can be built empty and filled through setDocumentID, or built with the ID directly.
 */
package com.brivitra.haiku.android.mediaviewer.command;

import com.brivitra.communication.serialization.RecordClass;
import java.io.Serializable;

/**
 * Transport records of the LogViewing command.
 */
public final class LogViewing
{
	private LogViewing() {}

	@RecordClass(name = "Epic.Mobile.MediaViewer.LogViewing.Request")
	public static final class Request implements Serializable {

		private String _documentID;

		/**
		 * Leaves _documentID null until setDocumentID runs.
		 */
		public Request() {
			super();
		}

		public String getDocumentID() {
			return _documentID;
		}

		public void setDocumentID(String value) {
			_documentID = value;
		}

		public Request(String documentID) {
			super();

			_documentID = documentID;
		}
	}

	@RecordClass(name = "Epic.Mobile.MediaViewer.LogViewing.Response")
	public static final class Response implements Serializable {

		public Response() {
			super();
		}
	}
}
