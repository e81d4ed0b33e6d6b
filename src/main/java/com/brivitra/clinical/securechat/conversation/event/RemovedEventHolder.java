/*
 * Renders a non-selectable conversation row saying that participants left, were removed, turned
 * off chat, or that a group was detached. bindMessage hides the detail view and, for messages with
 * a type, a sender and an affected-user list, sets the text from buildEventText and passes its
 * plain form to updateDescription. buildEventText reads the current user's employee key, builds an
 * AffectedUserList from the session participants and switches on the message type; types that are
 * not listed go to buildTurnedOffText. Each builder chooses a string by whether the current user
 * is affected or sent the event, whether a name list is wanted, and how many other users are
 * affected.
 */
package com.brivitra.clinical.securechat.conversation.event;

import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.brivitra.clinical.securechat.ColorRes;
import com.brivitra.clinical.securechat.DrawableRes;
import com.brivitra.clinical.securechat.SecureChatStrings;
import com.brivitra.clinical.securechat.ViewIds;
import com.brivitra.clinical.securechat.core.SecureChatKeys;
import com.brivitra.clinical.securechat.services.Message;
import com.brivitra.haiku.android.availability.command.ChatUser;
import com.brivitra.haiku.android.providerphotos.ProviderPhotoManager;

import java.util.HashMap;

public class RemovedEventHolder extends ConversationItemHolder
{
	/**
	 * Participant map reloaded before each build; only whether it is null decides if text is
	 * built.
	 */
	private HashMap<String, ChatUser> chatUsers;

	public RemovedEventHolder(View itemView,
		SectionViewHolder.Listener listener, ProviderPhotoManager.ManagerHost host)
	{
		super(itemView, listener, host);

		// Get the image view, give it the placeholder image and bind it.
		ImageView imageView = (ImageView) itemView
			.findViewById(ViewIds.eventIcon);
		imageView.setImageResource(DrawableRes.placeholderAvatar);
		bindImageView(imageView);

		// Initial participant snapshot; buildEventText replaces it through refreshChatUsers before
		// it is used.
		chatUsers = getChatSession().getParticipants();
	}

    @Override
    protected int getStartInset() {
        return 0;
    }

    @Override
    protected int getEndInset() {
        return 0;
    }

    @Override
	protected int getPrimaryColor()
	{
		return getContext().getResources().getColor(ColorRes.textColorPrimary);
	}

	@Override
	public int getSecondaryColor()
	{
		return getContext().getResources().getColor(ColorRes.textColorSecondary);
	}

	@Override
	public int getTertiaryColor()
	{
		return getContext().getResources().getColor(ColorRes.textColorTertiary);
	}

    @Override
    protected boolean isSelectable() {
        return false;
    }

	@Override
	protected void bindMessage(Message message)
	{
		super.bindMessage(message);
		// The detail line is hidden on every bind, even when no event text is set below.
		getDetailView().setVisibility(View.GONE);

		// Without a type, a sender and an affected-user list, this method sets no text of its own
		// after the super call.
		if (message.getType() != null && message.getSender() != null
			&& message.getAffectedUsers() != null)
		{
			Spanned text = buildEventText(message);
			getTextView().setText(text);

            updateDescription("", null, text.toString(), null);
		}
	}

	@SuppressWarnings("deprecation")
	private Spanned buildEventText(Message message)
	{
		// Get a list of the chat participants.
		refreshChatUsers();

		// getCurrentUserKey is called again in the group-detached case and in buildTurnedOffText
		// instead of reusing this value.
		String myKey = getCurrentUserKey();

		// Without a key or a list of users, there is nothing to do.
		if (myKey == null || chatUsers == null)
		{
			return new SpannableString("");
		}

		// Transform the affected users into usable objects
		AffectedUserList users = new AffectedUserList(
			message, getChatSession().getParticipants(), myKey);

		// The list is not checked for emptiness here, so each case works from size and
		// includesSelf as they stand.
		switch (message.getType())
		{
		case ParticipantTurnedOffChat:
			// When the current user is not affected, only the first sorted other name fills the
			// turned-off format.
			if (users.includesSelf())
			{
				return Html.fromHtml(getContext().getResources().getString(
					SecureChatStrings.turnedOffChatYou));
			}
			else
			{
				return StatusSection.formatHtml(
					getContext().getResources().getString(SecureChatStrings.turnedOffChatOne),
					users.getFirstNameHtml());
			}
		case ParticipantRemovedFromGroup:
			return buildRemovedFromGroupText(users);
		case ParticipantRemovedFromTreatmentTeam:
			return buildRemovedFromTeamText(users);
		case GroupDetached:
			// If the current user sent it, only the first affected name fills the format;
			// otherwise the sender's bolded name follows that name.
			if (getCurrentUserKey().equals(message.getSenderKey()))
			{
				return StatusSection.formatHtml(
					getContext().getResources().getString(SecureChatStrings.groupDetachedByYou),
					users.getFirstNameHtml());
			}

			return StatusSection.formatHtml(
				getContext().getResources().getString(SecureChatStrings.groupDetached),
				users.getFirstNameHtml(), users.getSenderNameHtml());
		default:
			// Every other type is worded by buildTurnedOffText, which compares the sender key with
			// the affected users to detect a user leaving on their own.
			return buildTurnedOffText(users, message.getSenderKey());
		}
	}

	/**
	 * Recomputed from the session on every call rather than stored.
	 */
	private String getCurrentUserKey()
	{
		return SecureChatKeys.toEmployeeKey(getChatSession().getCurrentUser());
	}

	/**
	 * Removed-from-group wording. Self affected: 0 others gives the you string with the sender, 1
	 * gives you-and-one, and 3 gives you-and-others with the count 3. Not affected: 1 other gives
	 * that name and the sender, 2 gives the two string, and 4 gives the first name, the count 3
	 * and the sender.
	 */
	private Spanned buildRemovedFromGroupText(AffectedUserList users)
	{
		if (users.includesSelf())
		{
			if (users.size() == 0)
			{
				return StatusSection
					.formatHtml(getContext().getResources().getString(SecureChatStrings.removedFromGroupYou),
						users.getSenderNameHtml());
			}

			if (getChatSession().useNameList())
			{
				// list every affected name, one per line
				return Html.fromHtml(TextUtils.concat(users.getNamesHtml(getContext()),
					getContext().getResources().getString(SecureChatStrings.removedFromGroupNameList,
						users.getSenderNameHtml())).toString());
			}
			else
			{
				if (users.size() == 1)
				{
					return StatusSection.formatHtml(
						getContext().getResources().getString(SecureChatStrings.removedFromGroupYouAndOne),
						users.getSenderNameHtml());
				}
				else
				{
					return StatusSection
						.formatHtml(getContext().getResources()
							.getString(SecureChatStrings.removedFromGroupYouAndOthers),
							Integer.toString(users.size()),
							users.getSenderNameHtml());
				}
			}
		}
		else
		{
			if (users.size() == 1)
			{
				return StatusSection.formatHtml(
					getContext().getResources().getString(SecureChatStrings.removedFromGroupOne),
					users.getFirstNameHtml(), users.getSenderNameHtml());
			}
			else
			{
				if (getChatSession().useNameList())
				{
					return Html.fromHtml(TextUtils.concat(users.getNamesHtml(getContext()),
						getContext().getResources().getString(
							SecureChatStrings.removedFromGroupNameList, users.getSenderNameHtml()))
						.toString());
				}
				else
				{
					if (users.size() == 2)
					{
						return StatusSection.formatHtml(
							getContext().getResources().getString(SecureChatStrings.removedFromGroupTwo),
							users.getFirstNameHtml(), users.getSenderNameHtml());
					}
					else
					{
						// first name plus the count of the remaining users
						return StatusSection.formatHtml(getContext().getResources().getString(
							SecureChatStrings.removedFromGroupSeveral), users.getFirstNameHtml(),
							Integer.toString(users.size() - 1),
							users.getSenderNameHtml());
					}
				}
			}
		}
	}

	/**
	 * Team wording never names the sender. For example, 2 other users without the current user and
	 * without a name list give the two string with just the first sorted name.
	 */
	private Spanned buildRemovedFromTeamText(AffectedUserList users)
	{
		if (users.includesSelf())
		{
			if (users.size() == 0)
			{
				return StatusSection.formatHtml(getContext().getResources()
					.getString(SecureChatStrings.removedFromTeamYou));
			}

			if (getChatSession().useNameList())
			{
				return Html.fromHtml(TextUtils.concat(users.getNamesHtml(getContext()), getContext()
					.getResources().getString(SecureChatStrings.removedFromTeamNameList))
					.toString());
			}
			else
			{
				if (users.size() == 1)
				{
					return StatusSection.formatHtml(getContext().getResources()
						.getString(SecureChatStrings.removedFromTeamYouAndOne));
				}
				else
				{
					return StatusSection.formatHtml(getContext()
						.getResources()
						.getString(
							SecureChatStrings.removedFromTeamYouAndOthers), Integer.toString(users.size()));
				}
			}
		}
		else
		{
			if (users.size() == 1)
			{
				return StatusSection.formatHtml(getContext().getResources()
					.getString(SecureChatStrings.removedFromTeamOne),
					users.getFirstNameHtml());
			}
			else
			{
				if (getChatSession().useNameList())
				{
					return Html.fromHtml(TextUtils.concat(users.getNamesHtml(getContext()),
						getContext().getResources().getString(
							SecureChatStrings.removedFromTeamNameList)).toString());
				}
				else
				{
					if (users.size() == 2)
					{
						return StatusSection.formatHtml(getContext().getResources().getString(
							SecureChatStrings.removedFromTeamTwo), users.getFirstNameHtml());
					}
					else
					{
						return StatusSection.formatHtml(
							getContext().getResources().getString(SecureChatStrings.removedFromTeamSeveral),
							users.getFirstNameHtml(),
							Integer.toString(users.size() - 1));
					}
				}
			}
		}
	}

	/**
	 * First tests whether the single listed user is the sender. Because the list leaves out the
	 * current user, this matches another user leaving on their own; if the current user is also
	 * affected, the you string is chosen instead of naming that user.
	 */
	private Spanned buildTurnedOffText(AffectedUserList users,
		String senderKey)
	{
		if (users.size() == 1 && users.get(0).getKey().equals(senderKey))
		{
			// the only affected user is the sender
			if (users.includesSelf())
			{
				return Html.fromHtml(getContext().getResources().getString(
					SecureChatStrings.leftYou));
			}
			else
			{
				return StatusSection.formatHtml(
					getContext().getResources().getString(SecureChatStrings.leftBySelf),
					users.getFirstNameHtml());
			}
		}
		else if (users.includesSelf())
		{
			// Self affected: 0 others gives leftYou, 1 gives you-and-one with the sender, 2 gives
			// you-and-two, and 3 gives you-and-others with the count 3 and the sender.
			if (users.size() == 0)
			{
				return Html.fromHtml(getContext().getResources().getString(
					SecureChatStrings.leftYou));
			}
			else if (users.size() == 1)
			{
				return StatusSection.formatHtml(getContext().getResources().getString(
					SecureChatStrings.leftYouAndOne), users.getSenderNameHtml());
			}
			else
			{
				if (getChatSession().useNameList())
				{
					return Html.fromHtml(TextUtils.concat(users.getNamesHtml(getContext()),
						getContext().getResources().getString(
							SecureChatStrings.leftNameList,
							users.getSenderNameHtml())).toString());
				}
				else
				{
					if (users.size() == 2)
					{
						return StatusSection.formatHtml(getContext().getResources().getString(
							SecureChatStrings.leftYouAndTwo), users.getSenderNameHtml());
					}
					else
					{
						return StatusSection.formatHtml(getContext().getResources().getString(
							SecureChatStrings.leftYouAndOthers),
							users.size(), users.getSenderNameHtml());
					}
				}
			}
		}
		else
		{
			// the current user sent the event
			if (getCurrentUserKey().equals(senderKey))
			{
				// The by-you strings omit the sender name; 3 others give the first sorted name and
				// the count 2.
				if (users.size() == 1)
				{
					return StatusSection.formatHtml(getContext().getResources().getString(
						SecureChatStrings.leftByYouOne), users.getFirstNameHtml());
				}
				else if (getChatSession().useNameList())
				{
					return Html.fromHtml(TextUtils.concat(users.getNamesHtml(getContext()),
						getContext().getResources().getString(SecureChatStrings.leftByYouNameList))
						.toString());
				}
				else if (users.size() == 2)
				{
					return StatusSection.formatHtml(getContext().getResources().getString(
						SecureChatStrings.leftByYouTwo), users.getFirstNameHtml());
				}
				else
				{
					return StatusSection.formatHtml(
						getContext().getResources().getString(SecureChatStrings.leftByYouSeveral),
						users.getFirstNameHtml(), users.size() - 1);
				}
			}
			else if (users.size() == 1)
			{
				return StatusSection.formatHtml(getContext().getResources().getString(
					SecureChatStrings.leftOne), users.getFirstNameHtml(),
					users.getSenderNameHtml());
			}
			else if (getChatSession().useNameList())
			{
				return Html.fromHtml(TextUtils.concat(users.getNamesHtml(getContext()),
					getContext().getResources().getString(SecureChatStrings.leftNameList,
						users.getSenderNameHtml())).toString());
			}
			else if (users.size() == 2)
			{
				return StatusSection.formatHtml(
					getContext().getResources().getString(SecureChatStrings.leftTwo),
					users.getFirstNameHtml(), users.getSenderNameHtml());
			}
			else
			{
				// The first sorted name, the number of remaining users and the sender; 4 others
				// give the count 3.
				return StatusSection.formatHtml(
					getContext().getResources().getString(SecureChatStrings.leftSeveral),
					users.getFirstNameHtml(), users.size() - 1,
					users.getSenderNameHtml());
			}
		}
	}

	/**
	 * Re-reads the participants so the null check in buildEventText reflects the session at bind
	 * time.
	 */
	private void refreshChatUsers()
	{
		// update the list of known users
		chatUsers = getChatSession().getParticipants();
	}
}
