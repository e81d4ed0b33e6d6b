/*
 * Carries the request and response records for starting a new message to a patient. The request
 * holds one patient ID, and the response holds reply settings, the patient, viewers and an error
 * alert. Response implements ReplyOptions, which LoadReplyPatientMessageInfo.Response also
 * implements, so code can read reply options from either. This response has no done-after-reply or
 * warning data and returns null for both.
 */
package com.brivitra.inbasket.ibcommand.replytopatient;

import com.brivitra.communication.serialization.RecordClass;
import java.io.Serializable;
import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.inbasket.model.Alertable;
import com.brivitra.inbasket.model.IBPatient;
import com.brivitra.inbasket.model.MyChartViewer;

/**
 * Transport records of the LoadNewPatientMessageInfo command.
 */
public final class LoadNewPatientMessageInfo
{
	private LoadNewPatientMessageInfo() {}

	@RecordClass(name = "Epic.Mobile.InBasket.LoadNewPatientMessageInfo.Request")
	public static final class Request implements Serializable
	{
		public String getPatientID()
		{
			return _patientID;
		}



		public void setPatientID(String value)
		{
			this._patientID = value;
		}


		private String _patientID;

		/**
		 * Leaves _patientID null until setPatientID is called.
		 */
		public Request()
		{
		}

		public Request(String patientID)
		{
			this._patientID = patientID;
		}
	}

	@RecordClass(name = "Epic.Mobile.InBasket.LoadNewPatientMessageInfo.Response")
	public static final class Response implements ReplyOptions, Serializable
	{

		public boolean getConfidentialEnabled()
		{
			return _confidentialEnabled;
		}

		@Override
		public boolean getDoNotAllowReply()
		{
			return _doNotAllowReply;
		}

		@Override
		public int getDueDays()
		{
			return _dueDays;
		}

		/**
		 * Always returns null, so code reading this through ReplyOptions gets no
		 * DoneAfterReplyOption for a new message.
		 */
		@Override
		public LoadReplyPatientMessageInfo.Response.DoneAfterReplyOption getDoneAfterReply() {
			return null;
		}


		public Alertable getError()
		{
			return _error;
		}



		/**
		 * The getter and the setter carry the same transport name, PatientObj, so both map to the
		 * same transported value.
		 */
		@RecordProperty(transportName = "PatientObj")
		public IBPatient getPatient()
		{
			return _patient;
		}



		public String getPatientAccessAccountID()
		{
			return _patientAccessAccountID;
		}




		/**
		 * Holds the enum converted by setReplyToMeOption; it is null until that setter runs.
		 */
		@Override
		@RecordProperty(local = true)
		public LoadReplyPatientMessageInfo.Response.ReplyToMeOption getReplyToMeOption()
		{
			return _replyToMeOption;
		}


		@Override
		public boolean getShowDeliveryDate()
		{
			return _showDeliveryDate;
		}

		@Override
		public boolean getShowDueDate()
		{
			return _showDueDate;
		}

		public boolean getShowRecipientInfo() {
			return _showRecipientInfo;
		}

		public boolean getShowTickler() {
			return _showTickler;
		}

		public MyChartViewer[] getViewerList() {
			return _viewerList;
		}

		public void setConfidentialEnabled(boolean value)
		{
			this._confidentialEnabled = value;
		}

		public void setDoNotAllowReply(boolean value)
		{
			this._doNotAllowReply = value;
		}

		public void setDueDays(int value)
		{
			this._dueDays = value;
		}

		public void setError(Alertable value)
		{
			this._error = value;
		}

		@RecordProperty(transportName = "PatientObj")
		public void setPatient(IBPatient value)
		{
			this._patient = value;
		}

		public void setPatientAccessAccountID(String value)
		{
			this._patientAccessAccountID = value;
		}

		/**
		 * Converts through ReplyToMeOption.getFromInt, so 2 gives ShowOption_DefaultClear and any
		 * value outside 1 to 3, such as 0, gives DoNotShowOption.
		 */
		public void setReplyToMeOption(int value)
		{
			this._replyToMeOption = LoadReplyPatientMessageInfo.Response.ReplyToMeOption.getFromInt(value);
		}

		public void setShowDeliveryDate(boolean value)
		{
			this._showDeliveryDate = value;
		}

		public void setShowDueDate(boolean value)
		{
			this._showDueDate = value;
		}

		public void setShowRecipientInfo(boolean value) {
			this._showRecipientInfo = value;
		}

		public void setShowTickler(boolean value) {
			this._showTickler = value;
		}

		public void setViewerList(MyChartViewer[] value) {
			this._viewerList = value;
		}

		/**
		 * Always returns null, as this response carries no warning setting.
		 */
		public LoadReplyPatientMessageInfo.Response.WarningOption getWarningOption() {
			return null;
		}

		/**
		 * The booleans start false and _dueDays starts at 0 until their setters run.
		 */
		private boolean _confidentialEnabled;

		private boolean _doNotAllowReply;

		private int _dueDays;

		private Alertable _error;

		private IBPatient _patient;

		private String _patientAccessAccountID;

		private LoadReplyPatientMessageInfo.Response.ReplyToMeOption _replyToMeOption;

		private boolean _showDeliveryDate;

		private boolean _showDueDate;

		private boolean _showRecipientInfo;

		private boolean _showTickler;

		private MyChartViewer[] _viewerList;


	}
}
