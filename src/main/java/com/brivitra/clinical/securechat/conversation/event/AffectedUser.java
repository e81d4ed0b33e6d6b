/*
 * Immutable pair of a display name and user key, created by AffectedUserList for each listed
 * participant.
 */
package com.brivitra.clinical.securechat.conversation.event;

public class AffectedUser
{
	private final String name;
	private final String key;

	AffectedUser(String name, String key)
	{
		this.name = name;
		this.key = key;
	}

	public String getKey()
	{
		return this.key;
	}

	public String getName()
	{
		return this.name;
	}
}
