package com.brivitra.inbasket.cosign;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * The serializer matches this record name to the server request, so it must stay in step with the
 * server.
 */
@RecordClass(name = "Epic.Mobile.InBasket.HIM.LoadCosignOrderMessageItemRequest")
public final class LoadCosignOrderMessageItem$Request implements Serializable
{
	private String _messageID;
	private String _membership;

	public String getMembership()
	{
		return _membership;
	}

	public String getMessageID()
	{
		return _messageID;
	}

	public void setMembership(String membership)
	{
		_membership = membership;
	}

	public void setMessageID(String messageID)
	{
		_messageID = messageID;
	}

	public LoadCosignOrderMessageItem$Request()
	{
	}

	/**
	 * Both values are stored as given, with no check for null or empty.
	 */
	public LoadCosignOrderMessageItem$Request(String messageID, String membership)
	{
		_messageID = messageID;
		_membership = membership;
	}
}
