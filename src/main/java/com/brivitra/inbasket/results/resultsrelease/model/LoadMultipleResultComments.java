/*
 * Holds the record classes for loading the comments of several orders in one call, named under
 * COMMAND_NAME. A Request lists order IDs. The Response returns an array of CommentDetails, each
 * tagged with its order ID and carrying editable comments, read-only comments and a last edit
 * value, plus an error flag.
 */
package com.brivitra.inbasket.results.resultsrelease.model;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Loads the comments for the results of multiple orders.
 */

public class LoadMultipleResultComments implements Serializable
{
	public static final String COMMAND_NAME = "Epic.Mobile.InBasket.LoadMultipleResultComments";

	@RecordClass(name = COMMAND_NAME + ".Request")
	public static class Request
	{
		/**
		 * The array is stored exactly as passed, not copied, and stays null until the setter is
		 * called.
		 */
		private String[] _orderIDs;
		
		public String[] getOrderIDs() { return _orderIDs; }
		
		public void setOrderIDs( String[] orderIDs ){ _orderIDs = orderIDs; };
	}
	
	@RecordClass(name = COMMAND_NAME + ".CommentDetails")
	public static class CommentDetails implements Serializable
	{
		private String _comments;
		
		/**
		 * Kept as an opaque string; nothing here parses or validates it.
		 */
		private String _lastEditDAT;
		
		private String _orderID;
		
		private String _readOnlyComments;
		
		public String getComments(){ return _comments; }
		
		public String getLastEditDAT(){ return _lastEditDAT; }
		
		public String getOrderID(){ return _orderID; }

		public String getReadOnlyComments() { return _readOnlyComments; }
		
		public void setComments( String comments ){ _comments = comments; }
		
		public void setLastEditDAT( String lastEditDAT ){ _lastEditDAT = lastEditDAT; }
		
		public void setOrderID( String orderID ){ _orderID = orderID; }
		
		public void setReadOnlyComments( String readOnlyComments )
		{ _readOnlyComments = readOnlyComments; }
	}
	
	@RecordClass(name = COMMAND_NAME + ".Response")
	public static class Response implements Serializable
	{
		private CommentDetails[] _commentDetails;
		
		/**
		 * A primitive boolean, so it reads false until it is set.
		 */
		private boolean _error;

		public CommentDetails[] getCommentDetails(){ return _commentDetails; }
		
		public boolean getError() { return _error; }
		
		public void setCommentDetails( CommentDetails[] commentDetails )
		{ _commentDetails = commentDetails; }
		
		public void setError( boolean error ){ _error = error; }		
	}
}
