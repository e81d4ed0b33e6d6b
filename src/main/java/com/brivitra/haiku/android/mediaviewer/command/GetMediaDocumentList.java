package com.brivitra.haiku.android.mediaviewer.command;

import com.brivitra.communication.serialization.RecordClass;
import java.io.Serializable;
import java.util.ArrayList;
import android.text.TextUtils;
import com.brivitra.communication.serialization.RecordProperty;

/**
 * Transport records of the GetMediaDocumentList command.
 */
public final class GetMediaDocumentList
{
	private GetMediaDocumentList() {}

	/**
	 * Asks for one patient's document list. The patient ID is fixed at construction.
	 */
	@RecordClass(name = "Epic.Mobile.MediaViewer.GetDocumentList.Request")
	public static final class Request implements Serializable {

		private final String _patientID;

		public Request(String patientID) {
			super();

			_patientID = patientID;
		}

		public String getPatientID() {
			return _patientID;
		}
	}

	@RecordClass(name = "Epic.Mobile.MediaViewer.GetDocumentList.Response")
	public static final class Response implements Serializable {

		/**
		 * Null until set. The getter returns the same list instance, so changes made by callers show
		 * up here.
		 */
		private ArrayList<GetMediaDocumentList.Document> _documentList;

		public ArrayList<GetMediaDocumentList.Document> getDocumentList() {
			return _documentList;
		}

		public void setDocumentList(ArrayList<GetMediaDocumentList.Document> value) {
			_documentList = value;
		}
	}

	@RecordClass(name = "Epic.Mobile.MediaViewer.Document")
	public static final class Document implements Serializable {

		private int _pages;

		private String _documentID;

		private String _documentDescription;

		private boolean _isImportedByMe;

		private String _username;

		private String _dateTime;
		private String _documentType;
		private String _orderName;
		private MediaFileLevel _level;
		private BlobCategory _blobCategory;
		private String _fileType;
		private String _DAT;
		private boolean _retrievable = true;
		private String _encounterType;
		private String _encounterProvider;
		private boolean _BTGRequired;

		public Document() {
			super();
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}

			if (!(obj instanceof Document)) {
				return false;
			}

			Document other = (Document) obj;

			if (_documentID != null) {
				return _documentID.equals(other._documentID);
			}
			else {
				return other._documentID == null;
			}
		}

		public boolean getBTGRequired() {
			return _BTGRequired;
		}

		public BlobCategory getBlobCategory() {
			return _blobCategory;
		}

		public String getDAT() {
			return _DAT;
		}

		public String getDateTime() {
			return _dateTime;
		}

		@RecordProperty(transportName = "Description")
		public String getDocumentDescription() {
			return _documentDescription;
		}

		@RecordProperty(transportName = "ID")
		public String getDocumentID() {
			return _documentID;
		}

		public String getDocumentType() {
			return _documentType;
		}

		public String getEncounterProvider() {
			return _encounterProvider;
		}

		public String getEncounterType() {
			return _encounterType;
		}

		public String getFileType() {
			return _fileType;
		}

		@RecordProperty(local = true)
		public String getFormattedOrderName() {
			if (TextUtils.isEmpty(_orderName)) {
				return "";
			}
			String[] orderList = _orderName.split("\u0007");
			if (orderList.length == 1) {
				return orderList[0];
			}
			else {
				final StringBuilder sb = new StringBuilder();
				for (int i = 0; i < orderList.length; i++) {
					sb.append("#").append(Integer.toString(i + 1)).append(": ").append(orderList[i]);
					if (i != orderList.length - 1) {
						sb.append("; ");
					}
				}
				return sb.toString();
			}
		}

		public MediaFileLevel getLevel() {
			return _level;
		}

		public String getOrderName() {
			return _orderName;
		}

		@RecordProperty(local = true)
		public int getPages() {
			return _pages;
		}

		public boolean getRetrievable() {
			return _retrievable;
		}

		@RecordProperty(transportName = "UserName")
		public String getUsername() {
			return _username;
		}

		@Override
		public int hashCode() {
			return _documentID != null ? _documentID.hashCode() : 0;
		}

		@RecordProperty(transportName = "IsImportedByMe")
		public boolean isImportedByMe() {
			return _isImportedByMe;
		}

		public void setBTGRequired(boolean value) {
			_BTGRequired = value;
		}

		public void setBlobCategory(BlobCategory value) {
			_blobCategory = value;
		}

		public void setDAT(String value) {
			_DAT = value;
		}

		public void setDateTime(String value) {
			_dateTime = value;
		}

		@RecordProperty(transportName = "Description")
		public void setDocumentDescription(String value) {
			_documentDescription = value;
		}

		@RecordProperty(transportName = "ID")
		public void setDocumentID(String value) {
			_documentID = value;
		}

		public void setDocumentType(String value) {
			_documentType = value;
		}

		public void setEncounterProvider(String value) {
			_encounterProvider = value;
		}

		public void setEncounterType(String value) {
			_encounterType = value;
		}

		public void setFileType(String value) {
			_fileType = value;
		}

		@RecordProperty(transportName = "IsImportedByMe")
		public void setImportedByMe(boolean value) {
			_isImportedByMe = value;
		}

		public void setLevel(MediaFileLevel value) {
			_level = value;
		}

		public void setOrderName(String value) {
			_orderName = value;
		}

		@RecordProperty(local = true)
		public void setPages(int value) {
			_pages = value;
		}

		public void setRetrievable(boolean value) {
			_retrievable = value;
		}

		@RecordProperty(transportName = "UserName")
		public void setUsername(String value) {
			_username = value;
		}
	}
}
