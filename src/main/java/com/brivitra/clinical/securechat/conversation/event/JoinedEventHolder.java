/*
 * Renders a non-selectable conversation row saying that participants joined or were added.
 * bindMessage hides the detail view and, when the message has a type, a sender and an
 * affected-user list, asks buildEventText for the text. buildEventText resolves the current user's
 * employee key, builds an AffectedUserList from the session participants and switches on the
 * message type to one builder per event kind. Each builder chooses a string resource by whether
 * the current user sent the event or is affected, whether the session wants a name list, and how
 * many other users are affected. The chosen text is set on the text view and also passed as plain
 * text to updateDescription.
 */
package com.brivitra.clinical.securechat.conversation.event;

import android.content.res.Resources;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.brivitra.clinical.securechat.ColorRes;
import com.brivitra.clinical.securechat.SecureChatStrings;
import com.brivitra.clinical.securechat.ViewIds;
import com.brivitra.clinical.securechat.core.SecureChatKeys;
import com.brivitra.clinical.securechat.services.Message;
import com.brivitra.haiku.android.availability.command.ChatUser;
import com.brivitra.haiku.android.providerphotos.ProviderPhotoManager;

import java.util.HashMap;

public class JoinedEventHolder extends ConversationItemHolder
{
	/**
	 * Participant map that is reloaded from the session before each text build; here it is read
	 * only to check that participants are available.
	 */
	private HashMap<String, ChatUser> chatUsers;

	public JoinedEventHolder(View itemView,
		SectionViewHolder.Listener listener, ProviderPhotoManager.ManagerHost host)
	{
		super(itemView, listener, host);

		// The event icon view is found by id and handed to bindImageView; no image resource is set
		// on it here.
		ImageView imageView = (ImageView) itemView
			.findViewById(ViewIds.eventIcon);

		bindImageView(imageView);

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

    /**
     * Each text color is read from resources on every call; nothing is cached between binds.
     */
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
		// The detail line is hidden on every bind, even when the guard below sets no text.
		getDetailView().setVisibility(View.GONE);

		// Without a type, a sender and an affected-user list, this method sets no text of its own
		// after the super call.
		if (message.getType() != null && message.getSender() != null
			&& message.getAffectedUsers() != null)
		{
			Spanned text = buildEventText(message);
			getTextView().setText(text);

            // The plain string form of the spanned text, with its spans dropped, is the third
            // argument to updateDescription.
            updateDescription("", null, text.toString(), null);
		}
	}

	@SuppressWarnings("deprecation")
	private Spanned buildEventText(Message message)
	{
		refreshChatUsers();

		// An empty spannable comes back when there is no current user, no participant map, no
		// employee key, or no affected user left after filtering.
		if (getChatSession().getCurrentUser() != null && chatUsers != null)
		{
			String myKey = SecureChatKeys.toEmployeeKey(getChatSession().getCurrentUser());

			if (myKey == null)
			{
				return new SpannableString("");
			}

			// sentByMe is used only by the joined and auto-added builders; the group and team
			// builders word the event without regard to who sent it.
			boolean sentByMe = myKey.equals(message.getSenderKey());
			// AffectedUserList drops keys that are missing from the participant map, keeps the
			// current user out of the list and sets includesSelf instead, and sorts the rest by
			// name, so size() counts other users only.
			AffectedUserList affectedUsers = new AffectedUserList(
				message, getChatSession().getParticipants(), myKey);

			// hasAffectedUsers is true when another user remains or when the current user alone
			// was affected, so an event naming only unknown keys yields empty text.
			if (!affectedUsers.hasAffectedUsers())
			{
				return new SpannableString("");
			}

			switch (message.getType())
			{
			case ParticipantJoined:
				return buildJoinedText(affectedUsers, sentByMe);
			case ParticipantAutoAdded:
				return buildAutoAddedText(affectedUsers, sentByMe);
			case ParticipantAddedFromGroup:
				return buildAddedFromGroupText(affectedUsers);
			case ParticipantAddedToTreatmentTeam:
				return buildAddedToTeamText(affectedUsers);
			// Any other type falls back to the message's own text, parsed as HTML.
			default:
				return Html.fromHtml(message.getText());
			}
		}

		return new SpannableString("");
	}

	private Resources resources()
	{
		return getContext().getResources();
	}

	/**
	 * Added-from-group wording. With the current user affected, size counts the others: 0 gives
	 * the you string, 1 gives you-and-one, and 3 gives you-and-others with the count 3. Without
	 * the current user, 1 other gives that name, 2 gives the two string with the first sorted
	 * name, and 4 gives the first name plus the count 3, each followed by the sender's name.
	 */
	private Spanned buildAddedFromGroupText(AffectedUserList users)
	{
		if (users.includesSelf())
		{
			if (users.size() == 0)
			{
				return StatusSection
					.formatHtml(resources().getString(
						SecureChatStrings.addedFromGroupYou), users.getSenderNameHtml());
			}

			// In the name-list form, the escaped and bolded names come one per line, with the self
			// line first, followed by the resource string; the whole is then parsed as HTML.
			if (getChatSession().useNameList())
			{
				// list every affected name, one per line
				return Html.fromHtml(TextUtils.concat(users.getNamesHtml(getContext()),
					resources().getString(
						SecureChatStrings.addedFromGroupNameList, users.getSenderNameHtml()))
					.toString());
			}
			else
			{
				if (users.size() == 1)
				{
					return StatusSection.formatHtml(resources().getString(
						SecureChatStrings.addedFromGroupYouAndOne), users.getSenderNameHtml());
				}
				else
				{
					return StatusSection.formatHtml(resources().getString(
						SecureChatStrings.addedFromGroupYouAndOthers),
						Integer.toString(users.size()), users
							.getSenderNameHtml());
				}
			}
		}
		else
		{
			// A single other user: the format gets that user's bolded name, then the sender's
			// bolded name.
			if (users.size() == 1)
			{
				return StatusSection
					.formatHtml(resources().getString(
						SecureChatStrings.addedFromGroupOne), users.getFirstNameHtml(),
						users.getSenderNameHtml());
			}
			else
			{
				if (getChatSession().useNameList())
				{
					return Html.fromHtml(TextUtils.concat(users.getNamesHtml(getContext()),
						resources().getString(
							SecureChatStrings.addedFromGroupNameList, users.getSenderNameHtml()))
						.toString());
				}
				else
				{
					if (users.size() == 2)
					{
						return StatusSection.formatHtml(resources()
							.getString(SecureChatStrings.addedFromGroupTwo),
							users.getFirstNameHtml(), users.getSenderNameHtml());
					}
					else
					{
						// first name plus the count of the remaining users
						return StatusSection.formatHtml(resources().getString(
							SecureChatStrings.addedFromGroupSeveral),
							users.getFirstNameHtml(),
							Integer.toString(users.size() - 1),
							users.getSenderNameHtml());
					}
				}
			}
		}
	}

	/**
	 * Same branching as the group builder, except that the you, you-and-one and name-list strings
	 * take no sender argument. With the current user and 2 others, for example, the you-and-others
	 * string gets the count 2.
	 */
	private Spanned buildAddedToTeamText(AffectedUserList users)
	{
		if (users.includesSelf())
		{
			if (users.size() == 0)
			{
				return StatusSection
					.formatHtml(resources().getString(SecureChatStrings.addedToTeamYou));
			}

			if (getChatSession().useNameList())
			{
				return Html.fromHtml(TextUtils.concat(users.getNamesHtml(getContext()),
					resources().getString(SecureChatStrings.addedToTeamNameList))
					.toString());
			}

			if (users.size() == 1)
			{
				return StatusSection.formatHtml(resources().getString(
					SecureChatStrings.addedToTeamYouAndOne));
			}

			return StatusSection.formatHtml(resources().getString(
				SecureChatStrings.addedToTeamYouAndOthers), Integer.toString(users.size()));
		}
		else
		{
			// Not affected: 1 other gives the one string with that name, 2 gives the two string
			// with the first name and the sender, and 5 gives the first name, the count 4 and the
			// sender.
			if (users.size() == 1)
			{
				return StatusSection.formatHtml(
					resources().getString(SecureChatStrings.addedToTeamOne),
					users.getFirstNameHtml());
			}
			else
			{
				if (getChatSession().useNameList())
				{
					return Html.fromHtml(TextUtils.concat(users.getNamesHtml(getContext()),
						resources().getString(SecureChatStrings.addedToTeamNameList))
						.toString());
				}

				if (users.size() == 2)
				{
					return StatusSection.formatHtml(resources()
						.getString(SecureChatStrings.addedToTeamTwo),
						users.getFirstNameHtml(), users.getSenderNameHtml());
				}

				return StatusSection.formatHtml(resources().getString(
					SecureChatStrings.addedToTeamSeveral),
					users.getFirstNameHtml(),
					Integer.toString(users.size() - 1), users.getSenderNameHtml());
			}
		}
	}

	/**
	 * When the current user sent the event, the by-you strings carry no sender name. For example,
	 * 3 others give the several string with the first sorted name and the count 2.
	 */
	private Spanned buildAutoAddedText(AffectedUserList users, boolean sentByMe)
	{
		if (sentByMe)
		{
			if (users.size() == 1)
			{
				return StatusSection.formatHtml(resources().getString(
					SecureChatStrings.autoAddedByYouOne), users.getFirstNameHtml());
			}
			else if (getChatSession().useNameList())
			{
				return Html.fromHtml(TextUtils.concat(users.getNamesHtml(getContext()),
					resources().getString(SecureChatStrings.autoAddedByYouNameList))
					.toString());
			}
			else if (users.size() == 2)
			{
				return StatusSection.formatHtml(resources().getString(
					SecureChatStrings.autoAddedByYouTwo), users.getFirstNameHtml());
			}
			else
			{
				return StatusSection.formatHtml(resources().getString(
					SecureChatStrings.autoAddedByYouSeveral),
					users.getFirstNameHtml(),
					Integer.toString(users.size() - 1));
			}
		}
		else
		{
			// Someone else sent it: the self cases are checked first, so 0 others gives the you
			// string with the sender name, and 2 others gives you-and-others with the count 2 and
			// the sender.
			if (users.includesSelf())
			{
				if (users.size() == 0)
				{
					return StatusSection.formatHtml(resources().getString(
						SecureChatStrings.autoAddedYou), users.getSenderNameHtml());
				}
				else if (getChatSession().useNameList())
				{
					return Html.fromHtml(TextUtils.concat(users.getNamesHtml(getContext()),
						resources().getString(
							SecureChatStrings.autoAddedNameList, users.getSenderNameHtml()))
						.toString());
				}
				else
				{
					if (users.size() == 1)
					{
						return StatusSection.formatHtml(resources().getString(
							SecureChatStrings.autoAddedYouAndOne), users.getSenderNameHtml());
					}
					else
					{
						return StatusSection.formatHtml(resources().getString(
							SecureChatStrings.autoAddedYouAndOthers),
							Integer.toString(users.size()),
							users.getSenderNameHtml());
					}
				}
			}

			// The current user is not affected, so every format here ends with the sender's bolded
			// name.
			if (users.size() == 1)
			{
				return StatusSection.formatHtml(resources().getString(
					SecureChatStrings.autoAddedOne), users.getFirstNameHtml(),
					users.getSenderNameHtml());
			}
			else
			{
				if (getChatSession().useNameList())
				{
					return Html.fromHtml(TextUtils.concat(users.getNamesHtml(getContext()),
						resources().getString(
							SecureChatStrings.autoAddedNameList, users.getSenderNameHtml()))
						.toString());
				}
				else
				{
					if (users.size() == 2)
					{
						return StatusSection.formatHtml(resources()
							.getString(SecureChatStrings.autoAddedTwo),
							users.getFirstNameHtml(), users.getSenderNameHtml());
					}
					else
					{
						return StatusSection.formatHtml(
							resources().getString(SecureChatStrings.autoAddedSeveral),
							users.getFirstNameHtml(),
							Integer.toString(users.size() - 1),
							users.getSenderNameHtml());
					}
				}
			}
		}
	}

	/**
	 * The by-you wording is used only when the current user sent the event and at least one other
	 * user is affected. A self-sent event that affects only the current user falls through to the
	 * you string with the sender name.
	 */
	private Spanned buildJoinedText(AffectedUserList users, boolean sentByMe)
	{
		if (sentByMe && users.size() > 0)
		{
			if (users.size() == 1)
			{
				return StatusSection.formatHtml(resources().getString(
					SecureChatStrings.joinedByYouOne), users.getFirstNameHtml());
			}
			else if (getChatSession().useNameList())
			{
				return Html.fromHtml(TextUtils.concat(users.getNamesHtml(getContext()),
					resources().getString(SecureChatStrings.joinedByYouNameList))
					.toString());
			}
			else
			{
				if (users.size() == 2)
				{
					return StatusSection.formatHtml(resources().getString(
						SecureChatStrings.joinedByYouTwo), users.getFirstNameHtml());
				}
				else
				{
					// Three other users give the first sorted name and the count 2.
					return StatusSection.formatHtml(resources().getString(
						SecureChatStrings.joinedByYouSeveral), users.getFirstNameHtml(), Integer.toString(users.size() - 1));
				}
			}
		}
		else
		{
			// Self affected: size counts only the others, so the current user plus 2 others gives
			// you-and-others with the count 2.
			if (users.includesSelf())
			{
				if (users.size() == 0)
				{
					return StatusSection.formatHtml(resources().getString(
						SecureChatStrings.joinedYou), users.getSenderNameHtml());
				}
				else if (getChatSession().useNameList())
				{
					return Html.fromHtml(TextUtils.concat(users.getNamesHtml(getContext()),
						resources().getString(SecureChatStrings.joinedNameList,
							users.getSenderNameHtml())).toString());
				}
				else
				{
					if (users.size() == 1)
					{
						return StatusSection.formatHtml(resources().getString(
							SecureChatStrings.joinedYouAndOne), users.getSenderNameHtml());
					}
					else
					{
						// The count is passed as a string, and the sender's bolded name follows
						// it.
						return StatusSection.formatHtml(resources().getString(
							SecureChatStrings.joinedYouAndOthers), Integer.toString(users.size()), users.getSenderNameHtml());
					}
				}
			}

			// Neither sent by nor affecting the current user, or sent by them with no other user
			// listed: the sender's name goes at the end of each format.
			if (users.size() == 1)
			{
				return StatusSection.formatHtml(resources().getString(
					SecureChatStrings.joinedOne), users.getFirstNameHtml(),
					users.getSenderNameHtml());
			}
			else
			{
				if (getChatSession().useNameList())
				{
					return Html.fromHtml(TextUtils.concat(users.getNamesHtml(getContext()),
						resources().getString(SecureChatStrings.joinedNameList,
							users.getSenderNameHtml())).toString());
				}
				else
				{
					if (users.size() == 2)
					{
						return StatusSection.formatHtml(resources().getString(
							SecureChatStrings.joinedTwo), users.getFirstNameHtml(), users.getSenderNameHtml());
					}
					else
					{
						// First sorted name, the number of remaining users and the sender; 4
						// others give the count 3.
						return StatusSection.formatHtml(resources().getString(
							SecureChatStrings.joinedSeveral), users.getFirstNameHtml(), Integer.toString(users.size() - 1), users.getSenderNameHtml());
					}
				}
			}
		}
	}

	/**
	 * Re-reads the participants so the check in buildEventText reflects the session at bind time,
	 * not at construction time.
	 */
	private void refreshChatUsers()
	{
		// update the list of known users
		chatUsers = getChatSession().getParticipants();
	}
}
