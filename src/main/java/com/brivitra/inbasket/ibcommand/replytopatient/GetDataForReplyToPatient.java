/*
 * Carries the request and response records for fetching reply data: a request built once from four
 * strings, and a response whose single result string LoadReplyPatientMessageInfo.Response parses.
 */
package com.brivitra.inbasket.ibcommand.replytopatient;

import com.brivitra.communication.serialization.RecordClass;
import java.io.Serializable;
import app.command.TransportProperty;

/**
 * Transport records of the GetDataForReplyToPatient command.
 */
public final class GetDataForReplyToPatient
{
	private GetDataForReplyToPatient() {}

	@RecordClass(name = "urn:epicsystems-com:EpicOnHand.2011-05.Services.InBasket.GetDataForReplyToPatient.Request")
	public static final class Request implements Serializable
	{
		public String getDepID()
		{
			return this._DepID;
		}



		public String getEOWID()
		{
			return this._EOWID;
		}



		public String getFlags()
		{
			return this._Flags;
		}



		public String getUserID()
		{
			return this._UserID;
		}


		private String _DepID;

		private String _EOWID;

		private String _Flags;

		private String _UserID;

		/**
		 * The only way to set the fields, as Request has no setters; the argument order is userID,
		 * EOWID, depID, flags.
		 */
		public Request(String userID, String EOWID, String depID, String flags)
		{
			this._UserID = userID;
			this._EOWID = EOWID;
			this._DepID = depID;
			this._Flags = flags;
		}
	}

	@RecordClass(name = "urn:epicsystems-com:EpicOnHand.2011-05.Services.InBasket.GetDataForReplyToPatient.Response")
	public static final class Response implements Serializable
	{
		public String getResult()
		{
			return this._result;
		}



		/**
		 * The transport name maps the serialized GetDataForReplyToPatientResult value onto this
		 * setter.
		 */
		@TransportProperty(transportName = "GetDataForReplyToPatientResult")
		public void setResult(String value)
		{
			this._result = value;
		}

		private String _result;
	}
}
