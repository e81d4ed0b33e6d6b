package com.brivitra.clinical.securechat.conversation.event;

import android.content.Context;
import android.text.Html;

import com.brivitra.clinical.securechat.SecureChatStrings;
import com.brivitra.clinical.securechat.services.Message;
import com.brivitra.haiku.android.availability.command.ChatUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;

/**
 * Builds the users named by a message's affected keys, in a fixed order. The current user is kept
 * out of the list and recorded only through includesSelf and selfName. The message's affected-user
 * list must not be null.
 */
class AffectedUserList extends ArrayList<AffectedUser>
{
	private Message message;

	private boolean includesSelf;

	private String selfName;

	AffectedUserList(Message message, Map<String, ChatUser> fullUserList,
		String myKey)
	{
		this.message = message;

		ArrayList<String> affectedUserKeys = message.getAffectedUsers();

		// abort if no affected users
		if (affectedUserKeys.size() == 0)
		{
			return;
		}

		// get all the users as AffectedUser
		for (String key : affectedUserKeys)
		{
			// Make sure the user is in the list of chat users.
			if (fullUserList.get(key) == null)
			{
				continue;
			}

			// Once the current user's key has been matched, size(), get(0) and getFirstNameHtml()
			// cover only the others.
			if (key.equals(myKey))
			{
				// if this is me, remember that and my name
				includesSelf = true;
				selfName = fullUserList.get(key).getName();
			}
			else
			{
				// user not me, add to list
				if (fullUserList.get(key) != null)
				{
					this.add(new AffectedUser(fullUserList.get(key).getName(), key));
				}
			}
		}

		// default sort by name
		Collections.sort(this, new Comparator<AffectedUser>()
		{
			@Override
			public int compare(@SuppressWarnings("NullableProblems") AffectedUser user1, @SuppressWarnings("NullableProblems") AffectedUser user2)
			{
				return user1.getName().compareTo(user2.getName());
			}
		});
	}

	/**
	 * Escapes the name so it cannot add markup to the HTML it is placed in. A null name gives
	 * empty bold tags.
	 */
	private static String wrapBold(String name)
	{
		if (name == null)
		{
			name = "";
		}

		name = Html.escapeHtml(name);

		return "<b>" + name + "</b>";
	}

	/**
	 * @return name of first affected user in bold, else empty string
	 */
	public String getFirstNameHtml()
	{
		if (this.isEmpty())
		{
			return "";
		}

		AffectedUser affectedUser = this.get(0);

		if (affectedUser == null)
		{
			return "";
		}

		return wrapBold(affectedUser.getName());
	}

	/**
	 * Returns an empty string when the message, its sender or the sender's name is null.
	 */
	public String getSenderNameHtml()
	{
		if (message == null)
		{
			return "";
		}

		if (message.getSender() == null)
		{
			return "";
		}

		if (message.getSender().getName() == null)
		{
			return "";
		}

		return wrapBold(message.getSender().getName());
	}

	public String getNamesHtml(Context context)
	{
		return buildNamesHtml(context, false);
	}

	/**
	 * @param excludeWording
	 *            true to show only your name, false to format it with the
	 *            self name string
	 */
	public String buildNamesHtml(Context c, boolean excludeWording)
	{
		String names = "";
		AffectedUser currentUser;

		if (includesSelf)
		{
			// A null context also falls back to the bare name, since the format string can't be
			// loaded without it.
			if (excludeWording || c == null)
			{
				names += wrapBold(selfName) + "<br>";
			}
			else
			{
				names += wrapBold(String.format(
					c.getString(SecureChatStrings.selfNameFormat), selfName)) + "<br>";
			}
		}

		Iterator<AffectedUser> userIterator = this.iterator();

		while (userIterator.hasNext())
		{
			currentUser = userIterator.next();

			names += wrapBold(currentUser.getName()) + "<br>";
		}

		names = names.trim();

		return names;
	}

	public boolean includesSelf()
	{
		return includesSelf;
	}

	@Override
	public int size()
	{
		return super.size();
	}

	/**
	 * True when at least one other user is in the list, or when the current user alone was
	 * affected.
	 */
	public boolean hasAffectedUsers()
	{
		if (this.size() == 0)
		{
			return this.includesSelf();
		}
		else
		{
			return this.size() > 0;
		}
	}

}
