/*
 * Describes one in-basket message type: its counts, display data and which actions it allows.
 * isActionSupported answers action 107 from doneActionEnabled and any other action from
 * supportedActionsData, keyed by the action number as a string.
 */
package com.brivitra.haiku.android.inbasket;

import java.util.HashMap;

public class IBMessageType
{
	public int messageType;
	public int messageUnreadCount;
	public int highPriorityTotal;
	public int highPriorityUnread;
	
	public int messageTotal;
	
	public String categoryID;
	public String displayName;
	public String imageName;
		
	public String messageTypeDefinition;
	public boolean responsibilityEnabled;
	public boolean doneActionEnabled;

	public boolean displayOverdue;
	public boolean isReplyRestricted;
	public HashMap<String, Boolean> supportedActionsData;
	
	/**
	 * Example: action 42 with no map or no "42" key returns true, while a stored false returns
	 * false.
	 */
	public boolean isActionSupported(int p_actionType)
	{
		if (p_actionType == 107)
		{
			return doneActionEnabled;
		}
		else
		{
			String actionTypeString = String.valueOf(p_actionType);
			if (supportedActionsData != null && supportedActionsData.containsKey(actionTypeString))
			{
				return supportedActionsData.get(actionTypeString);
			}
			else
			{
				return true;
			}
		}
	}
	
	public HashMap<String, String> tags = new HashMap<String, String>();
}
