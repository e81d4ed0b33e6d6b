/*
 * Releases results through the older service and turns its coded string reply into a
 * ReleaseResults.Response. releaseResults builds a Request and wraps it in a FacadeCommand with
 * Response.class as the reply type. It then begins the command with the given command owner. When
 * the reply string is set, setResponseString turns it into error flags, a string resource ID, a
 * message, a failed order list or a patient lock flag, and getParsedResponse exposes the result.
 */
package com.brivitra.inbasket.results.resultsrelease.model;

import com.brivitra.communication.Connection;
import com.brivitra.communication.CommandOwner;
import com.brivitra.inbasket.StringIds;

import app.command.FacadeCommand;
import app.command.TransportProperty;
import app.command.TransportService;

import java.io.Serializable;

/**
 * Legacy command that releases results.
 */
public final class LegacyReleaseResults
{
	public static final String COMMAND_NAME = 
			"urn:epicsystems-com:EpicOnHand.2011-01.Services.InBasket.ReleaseResults";
	
	/**
	 * This method only begins the command and returns nothing, so callers cannot read the parsed
	 * response from it.
	 */
	public static <Z extends CommandOwner>void releaseResults( Connection connection, 
			Z commandOwner, String userID, String epTID, String epTIDInt, String resultsData, 
			String commentsData )
	{
		Request request = new Request( userID, epTID, epTIDInt, resultsData, commentsData );
		FacadeCommand<Request, Response> command = new FacadeCommand<Request, Response>(
				connection, COMMAND_NAME, request, Response.class );
		command.beginExecuteWithEvents( commandOwner );
	}
	
	@TransportService(transportName = COMMAND_NAME + ".Request")
	public static final class Request implements Serializable
	{					
		private String _userID;
		
		private String _epTID;
		
		private String _epTIDInt;
		
		private String _resultsData;
		
		private String _commentsData;
		
		/**
		 * Unlike the other legacy requests, the client code here is a string, set to "1" by both
		 * constructors.
		 */
		private String _clientCode;
		
		private String _password;
		
		private String _flags;
		
		public Request( String userID, String epTID, String epTIDInt, String resultsData, 
				String commentsData )
		{
			_userID = userID;
			_epTID = epTID;
			_epTIDInt = epTIDInt;
			_resultsData = resultsData;
			_clientCode = "1";
			_commentsData = commentsData;
			
			_password = "";
			_flags = "";
		}
		
		/**
		 * Same as the five-argument constructor, except that the comments data defaults to an
		 * empty string.
		 */
		public Request( String userID, String epTID, String epTIDInt, String resultsData )
		{
			_userID = userID;
			_epTID = epTID;
			_epTIDInt = epTIDInt;
			_resultsData = resultsData;
			_clientCode = "1";
			_commentsData = "";
			
			_password = "";
			_flags = "";
		}
		
		public String getClientCode(){ return _clientCode; }
		public String getCommentsData(){ return _commentsData; }
		public String getEPTID(){ return _epTID; }
		public String getEPTIDInt(){ return _epTIDInt; }
		public String getFlags(){ return _flags; }
		public String getPassword(){ return _password; }
		public String getResultsData(){ return _resultsData; }
		public String getUserID(){ return _userID; }
		
		public void setClientCode( String clientCode ){ _clientCode = clientCode; }
		public void setCommentsData( String commentsData ){ _commentsData = commentsData; }
		public void setEPTID( String epTID ){ _epTID = epTID; }
		public void setEPTIDInt( String epTIDInt ){ _epTIDInt = epTIDInt; }
		public void setFlags( String flags ){ _flags = flags; }
		public void setPassword( String password ){ _password = password; }
		public void setResultsData( String resultsData ){ _resultsData = resultsData; }
		public void setUserID( String userID ){ _userID = userID; }
	}
	
	@TransportService(transportName = COMMAND_NAME + ".Response")
	public static final class Response implements Serializable
	{		
		private static final String PIPE_DELIMITER = "\\|";
		private ReleaseResults.Response _response;
		
		/**
		 * Marked local, so this object is not read from the wire; it stays null until
		 * setResponseString runs.
		 */
		@TransportProperty(local = true)
		public ReleaseResults.Response getParsedResponse(){ return _response; }
		
		@TransportProperty(transportName = "ReleaseResultsResult")
		public void setResponseString( String responseString )
		{
			_response = new ReleaseResults.Response();
			// A reply of exactly "1" leaves a fresh response with no error fields set. Any other
			// value, "0" included, marks an error.
			if( !responseString.equals( "1" ) )
			{
				_response.setError( true );
				
				if( responseString.equals( "0" ) )
					_response.setErrorStringResource( StringIds.RELEASE_RESULTS_FAILED );
				else
				{
					// The split uses the default limit, so trailing empty parts are dropped.
					// "2|text" sets the message to "text", and "3|a|b" keeps only "a" as failed
					// orders. "5|" becomes one part and is treated as a patient lock, and "|"
					// yields zero parts and the invalid response resource.
					String[] parsed = responseString.split( PIPE_DELIMITER );
					if( parsed.length > 1 )
					{
						if( parsed[0].equals( "3" ) )
						{
							String failedOrdersString = parsed[1];
							// Failed order IDs are split on the fixed separator in this regex. A
							// second part with no separator yields a one-element list.
							String[] failedOrderArray = failedOrdersString.split("\\?c5\\?");
							_response.setFailedOrderList( failedOrderArray );
						}
						else
						{
							_response.setErrorMessage( parsed[1] );
						}
					}
					
					else
					// A response without a delimiter means the patient is locked.
					if( parsed.length == 1 )
					{
						_response.setErrorMessage( parsed[0] );
						_response.setIsPatientLocked( true );
					}
					else
						_response.setErrorStringResource( StringIds.RELEASE_RESULTS_INVALID_RESPONSE );
				}
			}
		}
	}
	
	// static wrapper class
	private LegacyReleaseResults()
	{		
	}
}
