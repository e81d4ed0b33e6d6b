/*
 * Request and response records for a command whose names come from COMMAND_NAME. The request sends
 * one selected order ID and an array of order IDs. The response returns header and message text, a
 * warning flag, a switch order ID, a buttons string and a cancel flag.
 */
package com.brivitra.clinical.model.mar.devices.services;

import com.brivitra.communication.serialization.RecordClass;

public class CheckForUndocSubsqOnModify 
{
	public static final String COMMAND_NAME = "Epic.Mobile.MAR.SplitBag.CheckForUndocSubsqOnModify";
	
	@RecordClass(name = COMMAND_NAME + ".Response")
	public static class Response 
	{
		private String _headerText;
		private String _messageText;
		private boolean _hasWarning;
		private String _switchOrderID;
		private String _buttons;
		/**
		 * This is a boxed Integer, unlike the primitive warning flag, so it stays null when the
		 * response never sets it, while _hasWarning defaults to false.
		 */
		private Integer _cancelFlag;
		
		public String getButtons() 
		{
			return _buttons;
		}
		public Integer getCancelFlag() 
		{
			return _cancelFlag;
		}
		public boolean getHasWarning() 
		{
			return _hasWarning;
		}
		public String getHeaderText() 
		{
			return _headerText;
		}
		public String getMessageText() 
		{
			return _messageText;
		}
		public String getSwitchOrderID() 
		{
			return _switchOrderID;
		}
		
		public void setButtons(String b) 
		{
			_buttons = b;
		}
		public void setCancelFlag(Integer c) 
		{
			_cancelFlag = c;
		}
		public void setHasWarning(boolean h) 
		{
			_hasWarning = h;
		}
		public void setHeaderText(String h) 
		{
			_headerText = h;
		}
		public void setMessageText(String m) 
		{
			_messageText = m;
		}
		public void setSwitchOrderID(String s) 
		{
			_switchOrderID = s;
		}
	}
	
	@RecordClass(name = COMMAND_NAME + ".Request")
	public static class Request 
	{
		private String _selectedOrderID;
		/**
		 * The getter and setter hand back and keep the same array object, so changes made through
		 * either side show up in the request.
		 */
		private String[] _orderIDs;
		
		public String getSelectedOrderID() 
		{
			return _selectedOrderID;
		}
		public String[] getOrderIDs() 
		{
			return _orderIDs;
		}
		
		public void setSelectedOrderID(String s) 
		{
			_selectedOrderID = s;
		}
		public void setOrderIDs(String[] o) 
		{
			_orderIDs = o;
		}
	}
}
