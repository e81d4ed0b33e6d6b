/*
 * Holds the request and response records for fetching a thumbnail of a stored media document. The
 * caller picks the document, the size bounds and, optionally, an ini value when it builds the
 * request, and nothing can change them afterwards. The response is filled through setters with the
 * bytes, their content type, the file extension and a page count.
 */
package com.brivitra.haiku.android.mediaviewer.command;

import com.brivitra.communication.serialization.RecordClass;
import java.io.Serializable;

/**
 * Transport records of the GetMediaThumbnail command.
 */
public final class GetMediaThumbnail
{
	/**
	 * Private, so no GetMediaThumbnail instance can be made and only the nested records are used.
	 */
	private GetMediaThumbnail() {}

	@RecordClass(name = "Epic.Mobile.MediaViewer.GetMediaThumbnail.Request")
	public static final class Request implements Serializable {

		private final String _documentID;

		/**
		 * Both constructors assign it exactly once, yet it is the only request field not declared
		 * final.
		 */
		private String _ini;

		private final int _maxWidth;

		private final int _maxHeight;

		public Request(String documentID, int maxWidth, int maxHeight) {
			_documentID = documentID;
			_maxWidth = maxWidth;
			_maxHeight = maxHeight;
			// Without a caller-supplied value, _ini takes the fixed "DCS", so getIni never returns
			// null for a request built here.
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

		/**
		 * Unlike the three-argument form, this one stores patientIni as given, so a null argument
		 * leaves getIni returning null.
		 */
		public Request(String documentID, String patientIni, int maxWidth, int maxHeight) {
			_documentID = documentID;
			_ini = patientIni;
			_maxWidth = maxWidth;
			_maxHeight = maxHeight;
		}
	}

	@RecordClass(name = "Epic.Mobile.MediaViewer.GetMediaThumbnail.Response")
	public static final class Response implements Serializable {

		private byte[] _content;

		private String _contentType;

		private String _fileExtension;

		/**
		 * Defaults to 0 until setPages is called.
		 */
		private int _pages;

		public byte[] getContent() {
			return _content;
		}

		public String getContentType() {
			return _contentType;
		}

		public String getFileExtension() {
			return _fileExtension;
		}

		public int getPages() {
			return _pages;
		}

		public void setContent(byte[] value) {
			_content = value;
		}

		public void setContentType(String value) {
			_contentType = value;
		}

		public void setFileExtension(String value) {
			_fileExtension = value;
		}

		public void setPages(int value) {
			_pages = value;
		}
	}
}
