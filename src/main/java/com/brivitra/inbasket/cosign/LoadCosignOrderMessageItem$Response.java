package com.brivitra.inbasket.cosign;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.inbasket.model.IBCommand;
import com.brivitra.inbasket.model.him.DeficiencyMessageItem;

import java.io.Serializable;
import java.util.ArrayList;

@RecordClass(name = "Epic.Mobile.InBasket.HIM.LoadCosignOrderMessageItemResponse")
public final class LoadCosignOrderMessageItem$Response implements Serializable
{
	/**
	 * The list is final and created eagerly, so getCommands never returns null and callers can add
	 * to it directly.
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

	/**
	 * Refills the existing list instead of replacing it; a null argument leaves the list empty.
	 */
	public void setCommands(ArrayList<IBCommand> commands)
	{
		if (!_commands.isEmpty())
			_commands.clear();

		if (commands != null)
			_commands.addAll(commands);
	}

	public void setMessageItem(DeficiencyMessageItem messageItem)
	{
		_messageItem = messageItem;
	}
}
