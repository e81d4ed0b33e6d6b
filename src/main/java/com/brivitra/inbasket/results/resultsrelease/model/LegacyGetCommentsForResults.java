/*
 * Describes the request and response records for looking up one order's comments through the
 * transport layer. Callers build a Request from a user ID and an order ID. The reply's
 * GetCommentsForResultResult value is kept in Response as one raw string.
 */
package com.brivitra.inbasket.results.resultsrelease.model;

import app.command.TransportProperty;
import app.command.TransportService;

import java.io.Serializable;

/**
 * Legacy command that loads the comments for the result of an order.
 */
public final class LegacyGetCommentsForResults
{
	/**
	 * Both nested classes build their transport names from this constant, so changing it renames
	 * the request and the response together.
	 */
	public static final String COMMAND_NAME = 
		"urn:epicsystems-com:EpicOnHand.2011-01.Services.InBasket.GetCommentsForResult";
	
	@TransportService(transportName = COMMAND_NAME + ".Request")
	public static final class Request implements Serializable
	{					
		private String _userID;
		
		private String _ordID;
		
		private String _flags;
		
		private String _password;
		
		private int _clientCode;
		
		/**
		 * Only the user and order IDs come from the caller. Flags and password start empty and the
		 * client code starts at 1, and each can be changed by its setter before sending.
		 */
		public Request( String userID, String ordID )
		{
			_userID = userID;
			_ordID = ordID;
			
			_flags = "";
			_password = "";
			_clientCode = 1;
		}
		
		public int getClientCode(){ return _clientCode; }
		public String getFlags(){ return _flags; }
		public String getOrdID(){ return _ordID; }
		public String getPassword(){ return _password; }
		public String getUserID(){ return _userID; }
		
		public void setClientCode( int clientCode ){ _clientCode = clientCode; }
		public void setFlags( String flags ){ _flags = flags; }
		public void setOrdID( String ordID ){ _ordID = ordID; }
		public void setPassword( String password ){ _password = password; }
		public void setUserID( String userID ){ _userID = userID; }
		
	}
	
	@TransportService(transportName = COMMAND_NAME + ".Response")
	public static final class Response implements Serializable
	{		
		private String _details;
		
		@TransportProperty(transportName = "GetCommentsForResultResult")
		public String getDetails(){ return _details; }
		
		@TransportProperty(transportName = "GetCommentsForResultResult")
		public void setDetails( String details ){ _details = details; }
	}
	
	// static wrapper class
	private LegacyGetCommentsForResults()
	{		
	}
}
