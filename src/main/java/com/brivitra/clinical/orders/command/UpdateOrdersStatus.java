/*
 * Defines the request and response shapes for a command that sets a new status on one or more
 * prescription request orders. A Request carries the order session and an array of OrderStatus
 * entries, each pairing an order node with a status string and optional refusal details, and the
 * Response returns only an error message.
 */
package com.brivitra.clinical.orders.command;

import com.brivitra.clinical.orders.model.RxRequestAction;
import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;

import java.io.Serializable;

/**
 * Update one/more orders with a given status
 */
public final class UpdateOrdersStatus
{
	public static final String COMMAND_NAME = "Epic.Mobile.InBasket.RxRequest.UpdateOrdersStatus";

	/**
	 * Private so the class is never instantiated and serves only as a holder for the command name
	 * and nested types.
	 */
	private UpdateOrdersStatus() { }

	@RecordClass(name = "Epic.Mobile.InBasket.RxRequest.OrderStatus")
	public static final class OrderStatus implements Serializable
	{
		private String _orderNode;
		private String _refusalComment;
		private String _refusalReason;
		private String _status;

		public OrderStatus() { }
		/**
		 * Stores the action's server identifier string rather than the action itself, so status
		 * must be non-null; refusal reason and comment start as empty strings instead of null.
		 */
		public OrderStatus(String orderNode, RxRequestAction status)
		{
			_orderNode = orderNode;
			_status = status.getServerIdentifier();
			_refusalReason = "";
			_refusalComment = "";
		}

		/**
		 * Event ID of the order to update.
		 */
		public String getOrderNode() { return _orderNode; }
		public String getRefusalComment() { return _refusalComment; }
		public String getRefusalReason() { return _refusalReason; }
		/** The new status. */
		public String getStatus() { return _status; }

		public void setOrderNode(String value) { _orderNode = value; }
		public void setRefusalComment(String value) { _refusalComment = value; }
		public void setRefusalReason(String value) { _refusalReason = value; }
		public void setStatus(String value) { _status = value; }
	}

	@RecordClass(name = "Epic.Mobile.InBasket.RxRequest.UpdateOrdersStatus.Request")
	public static final class Request implements Serializable
	{
		/** Used to identify the order session from the server side (and pass back to client where needed) */
		private String _orderSession;
		private OrderStatus[] _orderStatuses;
		
		public String getOrderSession() { return _orderSession; }
		public OrderStatus[] getOrderStatuses() { return _orderStatuses; }
		
		/**
		 * True only when every entry's status equals the Pend identifier: for example Pend, Pend
		 * gives true, while Pend followed by any other action returns false at the second entry.
		 * An empty array gives true, and the array and each status must be set, since the loop
		 * reads them without null checks.
		 */
		@RecordProperty(local=true)
		public boolean isPendingOrders()
		{
			for(OrderStatus orderStatus : _orderStatuses)
			{
				if(!orderStatus.getStatus().equals(RxRequestAction.Pend.getServerIdentifier()))
				{
					return false;
				}
			}
			return true;
		}
		public void setOrderSession(String value) { _orderSession = value; }
		public void setOrderStatuses(OrderStatus[] value) { _orderStatuses = value; }
	}

	@RecordClass(name = "Epic.Mobile.InBasket.RxRequest.UpdateOrdersStatus.Response")
	public static final class Response implements Serializable
	{
		private String _errorMessage;
		
		public String getErrorMessage() { return _errorMessage; }

		public void setErrorMessage(String value) { _errorMessage = value; }
	}
}
