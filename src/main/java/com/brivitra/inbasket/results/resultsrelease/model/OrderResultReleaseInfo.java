/*
 * Carries the release state of one order's result as a record: its order ID, whether it is
 * released, any comment text with a flag marking the comment as changed, and the result's last
 * edit value.
 */
package com.brivitra.inbasket.results.resultsrelease.model;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * JavaBean that contains release information about the result of an order.
 */
@RecordClass(name = "Epic.Mobile.InBasket.OrderResultReleaseInfo")
public class OrderResultReleaseInfo implements Serializable
{

	/**
	 * Both booleans start false, so an instance with only an order ID set reports no comment
	 * change and not released.
	 */
	private boolean _commentUpdated;
	private String _comments;
	private String _lastResultEditDAT;
	private String _orderID;
	private boolean _released;
	
	public boolean getCommentUpdated(){ return _commentUpdated; }
	
	public String getComments(){ return _comments; }
	
	public String getLastResultEditDAT(){ return _lastResultEditDAT; }
	
	public String getOrderID(){ return _orderID; }
	
	public boolean getReleased(){ return _released; }
	
	public void setCommentUpdated( boolean commentUpdated )
	{ _commentUpdated = commentUpdated; }
	
	public void setComments( String comments ){ _comments = comments; }
	
	public void setLastResultEditDAT( String lastResultEditDAT )
	{ _lastResultEditDAT = lastResultEditDAT; }
	
	public void setOrderID( String orderID ){ _orderID = orderID; }
	
	public void setReleased( boolean released ){ _released = released; }
}
