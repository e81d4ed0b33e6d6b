/*
 * Holds the serialized records for loading a cosign order message item: a Request naming the
 * message by ID and membership, and a Response carrying the message item and its list of commands.
 */
package com.brivitra.inbasket.cosign;

import com.brivitra.communication.serialization.RecordClass;
import java.io.Serializable;
import com.brivitra.inbasket.model.IBCommand;
import com.brivitra.inbasket.model.him.DeficiencyMessageItem;
import java.util.ArrayList;

/**
 * Transport records of the LoadCosignOrderMessageItem command.
 */
public final class LoadCosignOrderMessageItem
{
	private LoadCosignOrderMessageItem() {}

	@RecordClass(name = "Epic.Mobile.InBasket.HIM.LoadCosignOrderMessageItemRequest")
	public static final class Request implements Serializable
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

		public Request()
		{
		}

		/**
		 * Takes the message ID first, then the membership; the no-argument constructor leaves both
		 * null for the setters to fill.
		 */
		public Request(String messageID, String membership)
		{
			_messageID = messageID;
			_membership = membership;
		}
	}

	@RecordClass(name = "Epic.Mobile.InBasket.HIM.LoadCosignOrderMessageItemResponse")
	public static final class Response implements Serializable
	{
		/**
		 * Final and created once, so getCommands never returns null and always hands back this
		 * same list.
		 */
		private final ArrayList<IBCommand> _commands = new ArrayList<IBCommand>();

		private DeficiencyMessageItem _messageItem;

		public ArrayList<IBCommand> getCommands()
		{
			return _commands;
		}

		public DeficiencyMessageItem getMessageItem()
		{
			return _messageItem;
		}

		public void setCommands(ArrayList<IBCommand> commands)
		{
			// Passing in the list already held would otherwise clear it before copying, leaving it
			// empty.
			if (commands == _commands)
				return;

			if (!_commands.isEmpty())
				_commands.clear();

			// A null argument leaves the list empty rather than storing null; any other list is
			// copied element by element, not kept.
			if (commands != null)
				_commands.addAll(commands);
		}

		public void setMessageItem(DeficiencyMessageItem messageItem)
		{
			_messageItem = messageItem;
		}
	}
}
