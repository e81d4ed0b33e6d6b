package com.brivitra.inbasket.results.resultsrelease.model;

import android.text.TextUtils;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;

import java.io.Serializable;

/**
 * Releases results.
 */
public final class ReleaseResults
{
	public static final String COMMAND_NAME = "Epic.Mobile.InBasket.ReleaseResults";
		
	@RecordClass(name = COMMAND_NAME + ".Request")
	public static final class Request implements Serializable
	{		
		private String _membership;
		private String _messageID;
		private OrderResultReleaseInfo[] _orderResultReleaseInfoList;
		private String _patientID;
		
		public String getMembership(){ return _membership; }
		public String getMessageID(){ return _messageID; }
		public OrderResultReleaseInfo[] getOrderResultReleaseInfoList()
		{ return _orderResultReleaseInfoList; }
		
		public String getPatientID(){ return _patientID; }
		
		public void setMembership( String membership ){ _membership = membership; }
		public void setMessageID( String messageID ){ _messageID = messageID; }
		public void setOrderResultReleaseInfoList( OrderResultReleaseInfo[] orderResultReleaseInfo )
		{ _orderResultReleaseInfoList = orderResultReleaseInfo; }
		public void setPatientID( String patientID ){ _patientID = patientID; }
		
		/**
		 * Fills in the list of data needed to perform the result release.
		 * @param selectedOrders which result the user is releasing
		 * @param commentText the comment for the result
		 * @param multipleSelectedResults whether the user has selected multiple results
		 * @param commentDetailsList array of type CommentDetails. used for the last edit date of the comment
		 */
		public void updateOrders( ResultReleaseOrder[] selectedOrders, String commentText,
				boolean multipleSelectedResults,
				LoadMultipleResultComments.CommentDetails[] commentDetailsList )
		{
			// Nothing is filled in when a comment was given but its details are missing.
			if( commentDetailsList == null && commentText != null )
				return;
			if( selectedOrders != null && selectedOrders.length != 0 )
			{
				_orderResultReleaseInfoList = new OrderResultReleaseInfo[ selectedOrders.length ];
				
				// If only one row is selected.
				if( selectedOrders.length == 1 && commentText != null
						&& multipleSelectedResults == false )
				{
					_orderResultReleaseInfoList[0] = new OrderResultReleaseInfo();
					_orderResultReleaseInfoList[0].setComments( commentText );
					_orderResultReleaseInfoList[0].setCommentUpdated( true );
					_orderResultReleaseInfoList[0].setLastResultEditDAT(
							commentDetailsList[0].getLastEditDAT() );
					_orderResultReleaseInfoList[0].setOrderID( selectedOrders[0].getOrderID() );
					_orderResultReleaseInfoList[0].setReleased( selectedOrders[0].getReleased() );
				}
				
				// Else if multiple rows are selected or the user has not added any comments.
				else
				{
					for( int i = 0; i < selectedOrders.length; i++ )
					{
						_orderResultReleaseInfoList[i] = new OrderResultReleaseInfo();
						
						// Empty or null text leaves comments null and commentUpdated false, so
						// only the release state is sent.
						if( commentText != null && !commentText.equals("") )
						{
							// The new comment is appended to each order's existing comments.
							String newCommentString = null;
							if( !TextUtils.isEmpty( commentDetailsList[i].getComments() ) )
								newCommentString = commentDetailsList[i].getComments() + "\n" + commentText;
							else
								newCommentString = commentText;

							
							_orderResultReleaseInfoList[i].setComments( newCommentString );
							_orderResultReleaseInfoList[i].setCommentUpdated( true );
							_orderResultReleaseInfoList[i].setLastResultEditDAT( 
									commentDetailsList[i].getLastEditDAT() );
						}
						
						_orderResultReleaseInfoList[i].setOrderID( selectedOrders[i].getOrderID() );
						// A multiple selection toggles each order's released state; a single
						// selection keeps it.
						if( multipleSelectedResults )
							_orderResultReleaseInfoList[i].setReleased( 
									!selectedOrders[i].getReleased() ); 
						else
							_orderResultReleaseInfoList[i].setReleased( 
									selectedOrders[i].getReleased() );
					}
				}
			}
		}
	}
	
	@RecordClass(name = COMMAND_NAME + ".Response")
	public static final class Response implements Serializable
	{			
		private boolean _error;
		private String _errorMessage;
		private String[] _failedOrderList;
		private boolean _isPatientLocked;
		private int _errorResourceString;
		
		public Response()
		{
			// -1 means no string resource is set; an unsuccessful legacy reply may replace it with
			// a StringIds value.
			_errorResourceString = -1;
		}
		
		public boolean getError(){ return _error; }
		public String getErrorMessage(){ return _errorMessage; }
		
		/**
		 * Marked local and left out of the record's transported fields.
		 */
		@RecordProperty(local = true)
		public int getErrorString(){ return _errorResourceString; }
		
		public String[] getFailedOrderList(){ return _failedOrderList; }
		public boolean getIsPatientLocked(){ return _isPatientLocked; }
		
		public void setError( boolean error ){ _error = error; }
		public void setErrorMessage( String errorString ){ _errorMessage = errorString; }
		
		@RecordProperty(local = true)
		public void setErrorStringResource( int errorStringResource )
		{ _errorResourceString = errorStringResource; }
		
		public void setFailedOrderList( String[] failedOrderList )
		{ _failedOrderList = failedOrderList; }
		
		public void setIsPatientLocked( boolean isPatientLocked )
		{ _isPatientLocked = isPatientLocked; }	
	}
	
	// static wrapper class
	private ReleaseResults()
	{		
	}
}
