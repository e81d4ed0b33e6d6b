/*
 * Serializable warning carried in a save Response's warning list and registered under its own
 * transport name. It pairs a title and message with the order ids they concern, and every field
 * may be null until set.
 */
package com.brivitra.clinical.model.mar;

import app.command.TransportService;

import java.io.Serializable;
import java.util.List;

@TransportService(transportName = "MARSaveWarning")
public class SaveWarning implements Serializable
{
	private String _title;
	private String _message;
	private List<String> _orderIDs;

	public String getMessage()
	{
		return _message;
	}
	public void setMessage(String value)
	{
		_message = value;
	}

	public List<String> getOrderIDs()
	{
		return _orderIDs;
	}
	public void setOrderIDs(List<String> value)
	{
		_orderIDs = value;
	}

	public String getTitle()
	{
		return _title;
	}
	public void setTitle(String value)
	{
		_title = value;
	}
}
