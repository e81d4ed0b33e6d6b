/*
 * Defines the record classes for loading result release details under COMMAND_NAME. A Request
 * names a message and a patient and says whether one extra setting should be loaded. The Response
 * reports which release actions are allowed, the orders and blocked results involved, and the
 * error and patient lock state.
 */
package com.brivitra.inbasket.results.resultsrelease.model;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Loads the result release details.
 */
public class LoadResultReleaseDetails
{
	public static final String COMMAND_NAME = "Epic.Mobile.InBasket.LoadResultReleaseDetails";
	
	@RecordClass(name = COMMAND_NAME + ".Request")
	public static class Request implements Serializable
	{
		private String _messageID;
		private String _patientID;
		/**
		 * A primitive boolean, so the extra setting is not requested unless this is set to true.
		 */
		private boolean _loadMyChartSetting;

		public boolean getLoadMyChartSetting(){ return _loadMyChartSetting; }
		public String getMessageID(){ return _messageID; }
		public String getPatientID() { return _patientID; }
		
		public void setLoadMyChartSetting( boolean loadMyChartSetting )
		{ _loadMyChartSetting = loadMyChartSetting; }
		
		public void setMessageID( String messageID ){ _messageID = messageID; }
		public void setPatientID( String patientID ){ _patientID = patientID; }
	}
	
	@RecordClass(name = COMMAND_NAME + ".Response")
	public static class Response implements Serializable
	{
		/**
		 * All boolean fields start false, so any flag that is never set reads as off.
		 */
		private boolean _allowComments;
		private boolean _allowUnrelease;
		private String[] _blockedResults;
		private boolean _displayAutoRelease;
		private boolean _error;
		private String _errorMessage;
		/**
		 * Patient lock is tracked apart from _error; setting one does not change the other.
		 */
		private boolean _isPatientLocked;
		/**
		 * The arrays are stored as passed and stay null if never set.
		 */
		private ResultReleaseOrder[] _orderList;
		private boolean _selectForRelease;
		
		public boolean getAllowComments(){ return _allowComments; }
		public boolean getAllowUnrelease() { return _allowUnrelease; }
		public String[] getBlockedResults(){ return _blockedResults; }
		public boolean getDisplayAutoRelease(){ return _displayAutoRelease; }
		public boolean getError(){ return _error; }
		public String getErrorMessage(){ return _errorMessage; }
		public boolean getIsPatientLocked(){ return _isPatientLocked; }
		public ResultReleaseOrder[] getOrderList(){ return _orderList; }
		public boolean getSelectForRelease(){ return _selectForRelease; }
		
		public void setAllowComments( boolean allowComments ){ _allowComments = allowComments; }
		public void setAllowUnrelease( boolean allowUnrelease ){ _allowUnrelease = allowUnrelease; }
		public void setBlockedResults( String[] blockedResults ){ _blockedResults = blockedResults; }
		public void setDisplayAutoRelease( boolean displayAutoRelease )
		{ _displayAutoRelease = displayAutoRelease;	}
		public void setError( boolean error ){ _error = error; }
		/**
		 * A null argument is stored as an empty string, so after this setter runs getErrorMessage
		 * never returns null. Before any call it still returns null.
		 */
		public void setErrorMessage( String errorMessage )
		{
			if( errorMessage != null )
				_errorMessage = errorMessage;
			else
				_errorMessage = "";
		}
		public void setIsPatientLocked( boolean patientLock ){ _isPatientLocked = patientLock; }
		public void setOrderList( ResultReleaseOrder[] orderList ){ _orderList = orderList; }
		public void setSelectForRelease( boolean selectForRelease )
		{ _selectForRelease = selectForRelease; }
	}
}
