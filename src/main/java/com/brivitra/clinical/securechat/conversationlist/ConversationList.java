package com.brivitra.clinical.securechat.conversationlist;

import com.brivitra.clinical.securechat.conversation.ChatMessageItem;
import com.brivitra.clinical.securechat.conversation.FailedMessages;
import com.brivitra.clinical.securechat.core.j.PagedModel;
import com.brivitra.clinical.securechat.core.SecureChatKeys;
import com.brivitra.clinical.securechat.services.ChatAudience;
import com.brivitra.clinical.securechat.services.Conversation;
import com.brivitra.clinical.securechat.services.LoadConversations;
import com.brivitra.clinical.securechat.services.ReloadConversations;
import com.brivitra.communication.Command;
import com.brivitra.communication.Connection;
import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.android.availability.AvailabilityNotifier;
import com.brivitra.haiku.android.availability.AvailabilitySharedData;
import com.brivitra.haiku.android.availability.AvailabilityUtils;
import com.brivitra.haiku.android.availability.command.AvailabilityInfo;
import com.brivitra.haiku.android.util.StringUtilsKt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This stores the list of conversations in secure chat.
 * This class keeps track of a conversations data
 * allows for the manipulation of the data
 */
class ConversationList extends PagedModel<Conversation>
{
	/**
	 * Default audience until setConvType is called. Bedside is the one audience that makes
	 * isStandardList false.
	 */
	private ChatAudience convType = ChatAudience.StaffOnly;
	private ArrayList<Conversation> conversations = new ArrayList<Conversation>();
	/**
	 * Rebuilt on every load response. Insertion order decides which copy of a duplicate ID
	 * survives, and it becomes the list order before sorting.
	 */
	private Map<String, Conversation> conversationsById = new LinkedHashMap<>();
	/**
	 * Maps a color key to positions in conversations. The positions go stale after any sort or
	 * removal, so rebuildColorIndex must run after either.
	 */
	private Map<String, Set<Integer> > indexesByColor = new HashMap<>();

	private boolean chatTurnedOff;
	private boolean restricted;
	private boolean paused;

	// Returns the most recent last update time in the list, which is simply the last update time
	// of the first element in the list.
	//
	// Because the list is always resorted with each load request, the first element will always
	// have the most recent update time
	private Date getNewestUpdateTime()
	{
		if (getSize() > 0)
		{
			return conversations.get(0).getLastUpdateTime();
		}

		return null;
	}

	/**
	 * Both null means no change; exactly one null means a change. Otherwise the status and the end
	 * time are compared, with two null end times counted as equal.
	 */
	private boolean availabilityChanged(AvailabilityInfo oldInfo, AvailabilityInfo newInfo)
	{
		if (oldInfo == null && newInfo == null)
			// both are missing
			return false;

		if (oldInfo == null || newInfo == null)
			// only one is missing
			return true;

		boolean availEndDateChanged = !datesEqual(oldInfo.getEndTime(), newInfo.getEndTime());

		return  (oldInfo.getAvailabilityStatus() != newInfo.getAvailabilityStatus()) || availEndDateChanged;
	}

	private void updateParticipantAvailability(List<Conversation> participants, EpicSettings settings, AvailabilityNotifier notifier)
	{
		if (participants == null)
			return;

		if (settings == null)
			return;

		for (Conversation p : participants)
		{
			// Only one-on-one chats are watched: more than two participants or any group skips the
			// entry.
			if (p.getParticipantCount() > 2 || p.getGroupCount() > 0)
				continue;

			String userKey = p.getUserKey();
			if (StringUtilsKt.isBlankText(userKey, true))
				continue;

			String prefix = SecureChatKeys.getPrefix(userKey);
			// Only keys with the "EMP" prefix are watched for availability; other prefixes are
			// skipped.
			if (!"EMP".equals(prefix))
				continue;

			notifier.subscribe(SecureChatKeys.getIdPart(userKey));
			AvailabilityUtils.saveAvailability(SecureChatKeys.getIdPart(userKey), p.getAvailabilityInfo(), settings);
		}
	}

	private void rebuildColorIndex()
	{
		if (conversations == null)
			return;

		indexesByColor.clear();

        for (int i=0; i<conversations.size(); ++i)
		{
			Conversation conv = conversations.get(i);
			// Conversations with more than two participants are never indexed, so availability
			// changes never refresh those rows.
			if (conv.getParticipantCount() > 2)
				continue;

			String colorKey = conv.getColorKey();
			if (indexesByColor.containsKey(colorKey))
			{
				indexesByColor.get(colorKey).add(i);
			}
			else
			{
				Set<Integer> indexList = new HashSet<>();
				indexList.add(i);

				indexesByColor.put(colorKey, indexList);
			}
        }
	}

	private void addConversationsIfAbsent(List<Conversation> convSource, Map<String, Conversation> convTarget)
	{
		if (convSource == null)
			return;

		for (Conversation conv : convSource)
		{
			// First one wins. For example, if an ID appears in both the new and the loaded
			// conversations, the copy from the new conversations is kept.
			if (convTarget.containsKey(conv.getID()))
				continue;

			convTarget.put(conv.getID(), conv);
		}
	}

	// Returns the oldest last update time in the list, which is simply the last update time
	// of the last element in the list, or null if the list is empty.
	//
	// Because the list is always resorted with each load request, the last element will always
	// have the oldest update time
	private Date getOldestUpdateTime()
	{
		if (getSize() > 0)
		{
			return conversations.get(getSize() - 1).getLastUpdateTime();
		}
		return null;
	}

	private static boolean datesEqual(Date d1, Date d2)
	{
		// Two nulls are equal; a single null never equals a date.
		if (d1 == null || d2 == null)
			return d1 == d2;

		return d1.equals(d2);
	}

	/**
	 * Compare conversations newest first, using the later of the
	 * last update time and the time of the last failed message.
	 */
	private Comparator<Conversation> newestFirstComparator(final FailedMessages referenceTable)
	{
        return new Comparator<Conversation>(){
            public int compare(Conversation i1, Conversation i2) {

				long time1 = getSortTime(i1, referenceTable);
				long time2 = getSortTime(i2, referenceTable);

				// Sorts descending, newest first. Ties return 0, and Collections.sort is stable,
				// so equal times keep their merge order.
				if (time1 > time2)
				{
					return -1;
				}
				else if (time1 < time2)
				{
					return 1;
				}
				else
				{
					return 0;
				}
            }
        };
	}

	private Conversation lookupById(Conversation conversation)
	{
		return conversationsById.get(conversation.getID());
	}

	private long getSortTime(Conversation conv, FailedMessages referenceTable)
	{
		List<ChatMessageItem> failedMsgs = referenceTable.getFailedMessagesForConversation(conv.getID());

		// getLastUpdateTime must not be null here. The last failed message's timestamp competes
		// with it: update time 1000 and failed message 1500 sorts the conversation at 1500.
		long conversationTime = conv.getLastUpdateTime().getTime();
		long failedMsgTime = 0;
		if (failedMsgs != null && failedMsgs.size() > 0)
		{
			Date lastDate = failedMsgs.get(failedMsgs.size() - 1).getTimestamp();
			failedMsgTime = lastDate.getTime();
		}

		if (failedMsgTime > conversationTime)
			return failedMsgTime;
		else
			return conversationTime;
	}

	private Set<Integer> getIndexesForColor(String colorKey)
	{
		return indexesByColor.get(colorKey);
	}

	public boolean isStandardList()
	{
		return convType != ChatAudience.Bedside
				&& !chatTurnedOff
				&& !restricted
				&& !paused;
	}

	public boolean isRestricted()
	{
		return restricted;
	}

	/**
	 * This creates a new Load request for the secure chat model to use.
	 *
	 * @param connection the connection for the command
	 * @return A new command to be processed
	 */
	Command<LoadConversations.Request, LoadConversations.Response> createLoadRequest(Connection connection, boolean forceReloadAll, ChatAudience convType)
	{
		LoadConversations.Request req = new LoadConversations.Request();

		// If we're forcing the list to reload or the list is currently empty, reload it
		if (!forceReloadAll && conversations.size() != 0)
		{
			req.setCount(0);
		}
		else
		{
			req.setCount(getPageSize());
		}

		// Both dates are null when the list is empty or chat is turned off, because getSize then
		// returns 0.
		req.setStartDateTime(getNewestUpdateTime());
		req.setEndDateTime(  getOldestUpdateTime());
		req.setConvType(    convType.getValue());

		return new Command<>(connection, "Epic.Mobile.SecureChat.LoadConversations", req, LoadConversations.Response.class);
	}

	Command<ReloadConversations.Request, ReloadConversations.Response> createReloadRequest(Connection connection)
	{
		ReloadConversations.Request req = new ReloadConversations.Request();

		ArrayList<String> convIds = new ArrayList<String>();
		// Reads the backing list directly, so IDs are sent even while chat is turned off.
		for (Conversation conv : conversations)
		{
			convIds.add(conv.getID());
		}

		req.setConversationIDs(convIds);

		return new Command<>(connection, "Epic.Mobile.SecureChat.ReloadConversations", req, ReloadConversations.Response.class);
	}

	void onAvailabilityChanged(String userKey, AvailabilityInfo info)
	{
		// Availability arrives by user key, but the index is keyed by the employee-form color key.
		String colorKey = SecureChatKeys.toEmployeeKey(userKey);
		Set<Integer> indexes = getIndexesForColor(colorKey);
		if (indexes != null)
		{
            for (int i: indexes)
			{
				getObserver().notifyItemChanged(i);
			}
		}
	}

    void notifyItemsChangedFor(String colorKey) {
        Set<Integer> indexes = getIndexesForColor(colorKey);
        if (indexes != null)
        {
            for (int i: indexes)
            {
                getObserver().notifyItemChanged(i);
            }
        }
    }

	/**
	 * This function sets the filter type the conversationList is using
	 *
	 * @param convType the filterType is set to
	 */
	public void setConvType(ChatAudience convType)
	{
		this.convType = convType;
	}

	public void setChatTurnedOff(boolean chatTurnedOff)
	{
		this.chatTurnedOff = chatTurnedOff;
	}

	public void setRestricted(boolean restricted)
	{
		this.restricted = restricted;
	}

	public void setPaused(boolean paused)
	{
		this.paused = paused;
	}

	void updateAvailabilityForAll(EpicSettings settings, AvailabilityNotifier notifier)
	{
		if (conversations == null)
			return;

		if (settings == null)
			return;

		AvailabilitySharedData availData = settings.sharedObject(AvailabilitySharedData.class);
		if (availData == null)
			return;

		for (Conversation conv : conversations)
		{
			if (conv.isGroupConversation())
				continue;

			String initializedUserKey = conv.getUserKey();
			if (StringUtilsKt.isBlankText(initializedUserKey, true))
				continue;

			notifier.subscribe(SecureChatKeys.getIdPart(initializedUserKey));
		}
	}
	/**
	 * This handles the response to a Load Request by checking if the list has all the objects contained in it
	 * and adding them to the list.
	 *
	 * Then the data is sorted and the interface model is updated
	 *
	 * @param command the command request from the http or tcp server
	 */
	public void onLoadConversationsResponse(Command<LoadConversations.Request, LoadConversations.Response> command,
											FailedMessages failedMsgReference,
											EpicSettings settings,
											AvailabilityNotifier availNotifier)
	{
		ArrayList<Conversation> theNewConversations = command.getResponse().getTheNewConversations();
		List<Conversation> loadedConversations = command.getResponse().getConversations();

		// When chat is off the held list is cleared first, so only the response's conversations
		// take part in the merge.
		chatTurnedOff = command.getResponse().getUserHasChatTurnedOff();
		if (chatTurnedOff)
		{
			clearConversations();
		}

		// add these in order so that earlier sources take precedence over later ones with the same ID
		conversationsById = new LinkedHashMap<>();
		addConversationsIfAbsent(theNewConversations, conversationsById);
		// Held conversations go before loaded ones, so an already-held copy beats a freshly loaded
		// duplicate.
		addConversationsIfAbsent(conversations, conversationsById);
		addConversationsIfAbsent(loadedConversations, conversationsById);

		conversations = new ArrayList<>(conversationsById.values());
		updateParticipantAvailability(conversations, settings, availNotifier);

		// Sorting must precede rebuildColorIndex, because the index stores positions in the sorted
		// list.
		Collections.sort(conversations, newestFirstComparator(failedMsgReference));

		//Disable the possibility of loadMore. Unless there is a refresh
		if (loadedConversations != null && loadedConversations.size() < command.getRequest().getCount())
		{
			setEnabled(false);
		}

		rebuildColorIndex();

        if (getObserver() != null)
        {
            // notify the observers that the list has changed
            getObserver().notifyDataChanged();
        }
	}

	/**
	 * This is a response to a request for reload conversations.
	 *
	 * This updates the existing conversations and removes the ones the server lists for removal
	 *
	 * @param command the request to the server
	 */
	public void onReloadConversationsResponse(Command<ReloadConversations.Request, ReloadConversations.Response> command, EpicSettings settings)
	{
		// update any conversations that we currently have
		for (ReloadConversations.UpdatedConversation uc : command.getResponse().getUpdates())
		{
			// Updates for IDs not in the list are ignored.
			Conversation existingConv = findConversationById(uc.getConversationID());
			if (existingConv == null)
				continue;

			boolean convUpdated = false;
			// Patient info is only replaced when one is already present; a conversation without
			// patient info never gains one here.
			if (existingConv.getPatientInfo() != null && !existingConv.getPatientInfo().equals(uc.getPatientInfo()))
			{
				existingConv.setPatientInfo(uc.getPatientInfo());
				convUpdated = true;
			}
			if (existingConv.getReadReceiptCount() != uc.getReadReceiptCount())
			{
				existingConv.setReadReceiptCount(uc.getReadReceiptCount());
				convUpdated = true;
			}

			//check if the server supports this method and that it changed
			if((settings.getServerInfo().versionIsAtLeast("8.5"))
					&& existingConv.getUnreadCount() != uc.getUnreadCount())
			{
				existingConv.setUnreadCount(uc.getUnreadCount());
				convUpdated = true;
			}

			if (existingConv.getSeenByAll() != uc.getSeenByAll())
			{
				existingConv.setSeenByAll(uc.getSeenByAll());
				convUpdated = true;
			}

			if (availabilityChanged(existingConv.getAvailabilityInfo(), uc.getAvailabilityInfo()))
			{
				// Availability is stored under the ID part of the user key, not the full key.
				String userKey = SecureChatKeys.getIdPart(existingConv.getUserKey());
				AvailabilityUtils.saveAvailability(userKey, uc.getAvailabilityInfo(), settings);
				existingConv.setAvailabilityInfo(uc.getAvailabilityInfo());
				convUpdated = true;
			}

			if (convUpdated)
			{
				getObserver().notifyItemChanged(indexOfConversation(existingConv));
			}
		}

		// remove any conversations that the server says we need to remove
		if (command.getResponse().getConversationsToRemove() != null)
		{
			for (String convId : command.getResponse().getConversationsToRemove())
			{
				// An unknown ID gives a null conversation, which indexOfConversation turns into
				// -1, so the entry is skipped.
				int index = indexOfConversation(findConversationById(convId));
				if (index < 0)
					continue;

				// Each removal shifts later positions, so every notification uses the index found
				// just before removing.
				conversations.remove(index);
				conversationsById.remove(convId);
				getObserver().notifyItemRemoved(index);
			}
		}

		// Removals shifted positions, so the color index is rebuilt after all of them.
		rebuildColorIndex();
	}

	/**
	 * This function returns the size of the List
	 * If the chat is turned off the app will see 0 items.
	 * 
	 * @return 0 if chat is turned off
	 */
	@Override
	public int getSize()
	{
		// The data is kept while chat is turned off, but callers see an empty list.
		return (conversations != null && !chatTurnedOff) ? conversations.size() : 0;
	}

	/**
	 * This method clears the conversations and notifies the observer of the removed items.
	 */
	public void clearConversations()
	{
		// Enable the loading again
		setEnabled(true);
		// Taken before clearing so the observer is told how many rows were visible.
		int prevCount = getSize();
		conversations.clear();
		conversationsById.clear();
		indexesByColor.clear();
		if (getObserver() != null)
			getObserver().notifyItemRangeRemoved(0, prevCount);
	}

	/**
	 * Note: 	This is a O(N) because underlying indexOf is a O(N)
	 * 			implementation. And equals() is not always implemented
	 * 
	 * @param conversation the conversation to check the index of
	 * @return -1 if the chat has been turned of by the user or it isn't in the list
	 */
	int indexOfConversation(Conversation conversation)
	{
		if (conversation == null)
			return -1;

		if (chatTurnedOff)
			return -1;

		// indexOf relies on equals. When that misses, the lookup retries with the instance stored
		// under the same ID, and a missing ID ends at the null check.
		int index = conversations.indexOf(conversation);
		if (index >= 0)
			return index;

		return indexOfConversation(lookupById(conversation));
	}

	Conversation findConversationById(String conversationId)
	{
		return conversationsById.get(conversationId);
	}

	@Override
	public Conversation getElement(int position)
	{
		//If position is out of range
		if (position < 0)
			return null;
		
		if (position >= conversations.size()) 
			return null;
		
		// Returns null while chat is turned off, even for a position within range.
		if (chatTurnedOff)
			return null;

		return conversations.get(position);
	}

	public ChatAudience getConvType()
	{
		return convType;
	}

	public boolean chatTurnedOffByUser()
	{
		return chatTurnedOff;
	}
}
