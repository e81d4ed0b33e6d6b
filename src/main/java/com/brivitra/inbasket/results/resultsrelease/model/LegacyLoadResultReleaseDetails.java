/*
 * Defines the record classes for loading result release details through the older service, named
 * by COMMAND_NAME with .Request and .Response suffixes. The request carries user, patient, order,
 * department and settings values as strings. The response keeps the service's reply as one
 * unparsed string.
 */
package com.brivitra.inbasket.results.resultsrelease.model;

import app.command.TransportProperty;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Loads the result release details.
 */
public final class LegacyLoadResultReleaseDetails
{
	public static final String COMMAND_NAME = 
			"urn:epicsystems-com:EpicOnHand.2011-01.Services.InBasket.GetResultRelDetails";
	
	@RecordClass(name = COMMAND_NAME + ".Request")
	public static final class Request implements Serializable
	{
		private String _userID;
		
		private String _eptID;
		
		private String _eptIDInt;
		
		private String _eowID;
		
		private String _getSettings;
		
		private String _deptID;
		
		private String _password;
		
		private String _flags;
		
		private int _clientCode;
		
		/**
		 * All six caller values are stored as given, with no null checks. Password and flags
		 * default to empty strings and the client code to 1.
		 */
		public Request( String userID, String eptID, String eptIDInt, String eowID,
				String getSettings, String deptID )
		{
			_userID = userID;
			_eptID = eptID;
			_eptIDInt = eptIDInt;
			_eowID = eowID;
			_getSettings = getSettings;
			_deptID = deptID;
			
			_password = "";
			_flags = "";
			_clientCode = 1;
		}
		
		public int getClientCode(){ return _clientCode; }
		public String getDeptID(){ return _deptID; }
		public String getEOWID(){ return _eowID; }
		public String getEPTID(){ return _eptID; }
		public String getEPTIDInt(){ return _eptIDInt; }
		public String getFlags(){ return _flags; }
		
		/**
		 * The getter and setter both declare the transport name getSettings, so the value is read
		 * and written under one wire name.
		 */
		@TransportProperty(transportName = "getSettings")
		public String getGetSettings(){ return _getSettings; }
		
		public String getPassword(){ return _password; }
		public String getUserID(){ return _userID; }
		
		public void setClientCode( int clientCode ){ _clientCode = clientCode; }
		public void setDeptID( String deptID ){ _deptID = deptID; }
		public void setEOWID( String eowID ){ _eowID = eowID; }
		public void setEPTID( String eptID ){ _eptID = eptID; }
		public void setEPTIDInt( String eptIDInt ){ _eptIDInt = eptIDInt; }
		public void setFlags( String flags ){ _flags = flags; }
		
		@TransportProperty(transportName = "getSettings")
		public void setGetSettings( String getSettings ){ _getSettings = getSettings; }
		
		public void setPassword( String password ){ _password = password; }
		public void setUserID( String userID ){ _userID = userID; }
	}
	
	@RecordClass(name = COMMAND_NAME + ".Response")
	public static final class Response implements Serializable
	{
		private String _details;
		
		/**
		 * The reply arrives under GetResultRelDetailsResult and is stored as a single raw string.
		 * The getter and setter must keep matching transport names, or reading and writing would
		 * use different properties.
		 */
		@TransportProperty(transportName = "GetResultRelDetailsResult")
		public String getDetails(){ return _details; }
		
		@TransportProperty(transportName = "GetResultRelDetailsResult")
		public void setDetails( String details ){ _details = details; }
	}
	
	// static wrapper class
	private LegacyLoadResultReleaseDetails()
	{		
	}
}
