/*
 * Holds the message list for one conversation and feeds it to a paged list view through getSize,
 * getElement and observer notifications. Positions start with the pending sends from PendingSends,
 * followed by the loaded messages. Index 0 of the loaded list holds the newest message, because
 * new messages are prepended and older pages are appended. applyLoadResponse is the main entry
 * point: it replaces the participant and group maps, merges messages into the list and
 * messagesByKey, records break-the-glass needs, and then recomputes chain flags, read receipts and
 * the sender index. Read receipts are kept both per user and per message, so the readers shown on
 * a row can move as receipts arrive.
 */
package com.brivitra.clinical.securechat.conversation;

import com.brivitra.clinical.securechat.core.SecureChatKeys;
import com.brivitra.clinical.securechat.core.j.PagedModel;
import com.brivitra.clinical.securechat.messageentry.UrgentMessageDialog;
import com.brivitra.clinical.securechat.services.Conversation;
import com.brivitra.clinical.securechat.services.LoadMessages;
import com.brivitra.clinical.securechat.services.LoadMessages.ReadReceipt;
import com.brivitra.clinical.securechat.services.Message;
import com.brivitra.clinical.securechat.services.MessageType;
import com.brivitra.clinical.securechat.services.SendMediaChatMessage;
import com.brivitra.communication.Command;
import com.brivitra.communication.Connection;
import com.brivitra.haiku.android.availability.AvailabilityNotifier;
import com.brivitra.haiku.android.availability.command.ChatUser;
import com.brivitra.haiku.android.util.RelativeDates;
import com.brivitra.haiku.android.util.StringUtilsKt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ConversationMessages extends PagedModel<Message> implements UrgentMessageDialog.RecipientProvider {
    private Conversation conversation;
    private String currentUserKey;

    /**
     * Participants and groups are kept in separate maps. getAllParticipants merges them when
     * senders are assigned, with a group entry winning on a shared key.
     */
    private HashMap<String, ChatUser> participantsByKey;
    private HashMap<String, ChatUser> groupsByKey;

    private ArrayList<Message> messages;
    private HashMap<String, Message> messagesByKey;
    /**
     * Each user's latest receipt, and the list of receipts currently pointing at each message key.
     * applyReadReceipt keeps the two in step, so a user appears under at most one message.
     */
    private HashMap<String, ReadReceipt> readReceiptsByUser;
    private HashMap<String, ArrayList<ReadReceipt>> readReceiptsByMessage;
    /**
     * Maps a sender key to positions in messages, excluding the pending offset. Only
     * rebuildSenderIndex fills it, so it reflects the list as of the last load.
     */
    private HashMap<String, Set<Integer>> messageIndexesBySender;
    private PendingSends pendingRequests;
    private boolean needsBreakTheGlass;
    /**
     * Encounter IDs whose media needed break-the-glass in some loaded message. Loads only add to
     * this set; clearBreakTheGlass removes IDs one at a time.
     */
    private HashSet<String> encountersRequiringBtg;

    private boolean hasNewMessages = false;

    public ConversationMessages(Conversation conversation) {
        this.conversation = conversation;

        participantsByKey = new HashMap<>();
        groupsByKey = new HashMap<>();

        messages = new ArrayList<>();

        messagesByKey = new HashMap<>();
        readReceiptsByUser = new HashMap<>();
        readReceiptsByMessage = new HashMap<>();

        pendingRequests = new PendingSends();
        needsBreakTheGlass = false;

        messageIndexesBySender = new HashMap<>();
        encountersRequiringBtg = new HashSet<>();
    }

    private int indexOfMessage(Message message) {
        return messages.indexOf(message);
    }

    private Set<Integer> getIndexesForSender(String senderKey) {
        return messageIndexesBySender.get(senderKey);
    }

    private int getMessageCount() {
        return messages == null ? 0 : messages.size();
    }

    private int getPendingCount() {
        return pendingRequests.size();
    }

    /**
     * Applies one receipt only if it is not older than the user's stored one, points at a
     * different message, and that message is loaded. The previous key is read before the put below
     * overwrites the stored receipt. The user is then added under the new message and removed from
     * the old one, so that user's marker moves rows.
     */
    private void applyReadReceipt(ReadReceipt receipt) {

        if (!isNewerReceipt(receipt)) {
            return;
        }

        String userKey = receipt.getUserKey();
        String previousLastReadKey = getLastReadKeyFor(userKey);
        String newLastReadKey = receipt.getLastReadKey();

        if (previousLastReadKey != null &&
                previousLastReadKey.equals(newLastReadKey)) {
            return;
        }

        if (!containsMessage(newLastReadKey)) {
            return;
        }


        readReceiptsByUser.put(userKey, receipt);

        addReadReceipt(receipt);
        removeReadReceipt(userKey, previousLastReadKey);
    }

    /**
     * Equal times count as newer, so a receipt stamped the same instant as the stored one can
     * still move the marker.
     */
    private boolean isNewerReceipt(ReadReceipt receipt) {

        String userKey = receipt.getUserKey();
        ReadReceipt previousReceipt = readReceiptsByUser.get(userKey);

        return (previousReceipt == null) ||
                (!receipt.getReadReceiptTime().before(previousReceipt.getReadReceiptTime()));
    }

    /**
     * Both tests must pass: the times are under 60000 ms apart and RelativeDates.getMinute gives
     * the same value for each. Two times 59 s apart pass the first test but still return false if
     * their getMinute values differ. A null time always returns false.
     */
    private boolean isCloseInTime(Date latter, Date former) {

        // Exempt messages sent more than 1 minute apart.
        final long minuteInMs = 60 * 1000;

        if (latter == null) {
            return false;
        }

        if (former == null) {
            return false;
        }

        if (minuteInMs <= Math.abs(latter.getTime() - former.getTime())) {
            return false;
        }

        return RelativeDates.getMinute(latter) == RelativeDates.getMinute(former);
    }

    /**
     * Two nulls, or two null types, count as the same chain. Otherwise a chain breaks whenever
     * either message is a participant change message, so those always stand alone.
     */
    private boolean isSameChain(Message a, Message b) {
        if (a == null && b == null) {
            return true;
        }

        if (a == null) {
            return false;
        }

        if (b == null) {
            return false;
        }

        MessageType firstType = a.getType();
        MessageType secondType = b.getType();

        if (firstType == null && secondType == null) {
            return true;
        }

        if (firstType == null) {
            return false;
        }

        if (secondType == null) {
            return false;
        }

        // All messages aside from participant change messages are the same.
        if (firstType.isParticipantChangeMessage()) {
            return false;
        }

        return !secondType.isParticipantChangeMessage();


    }

    /**
     * Does nothing if the user had no earlier message or that message is no longer loaded. The
     * break right after remove stops the for-each before its iterator moves over the changed list.
     * Only the first receipt from that user is removed.
     */
    private void removeReadReceipt(String userKey, String previousLastReadKey) {

        if (previousLastReadKey == null) {
            return;
        }

        if (!containsMessage(previousLastReadKey)) {
            return;
        }

        Message previousLastRead = messagesByKey.get(previousLastReadKey);
        ArrayList<ReadReceipt> previousAtLastRead = readReceiptsByMessage.get(previousLastReadKey);

        if (previousAtLastRead == null) {
            return;
        }

        for (ReadReceipt receipt : previousAtLastRead) {
            if (receipt.getUserKey().equals(userKey)) {
                previousAtLastRead.remove(receipt);
                updateReadUpTo(previousLastRead, previousAtLastRead);
                break;
            }
        }

        // Runs even when no receipt from the user was found in the list, so the old row is always
        // redrawn.
        getObserver().notifyItemChanged(indexOfMessage(previousLastRead));
    }

    // Checks if the message is in the collection, and if so, replaces it.
    private boolean replaceMessage(Message message, boolean shouldCopyOverReadUpTo) {

        if (!messagesByKey.containsKey(message.getKey())) {
            return false; // don't replace anything we don't already have
        }

        // Keeps the readers already shown on the old instance, so an updated message does not lose
        // its read markers until the next receipt.
        if (shouldCopyOverReadUpTo) {
            message.setReadUpToBy(messagesByKey.get(message.getKey()).getReadUpToBy());
        }

        // Replace in the key map
        messagesByKey.put(message.getKey(), message);

        // Replace in the datasource
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i) == null ||
                messages.get(i).getKey() == null) {
                continue;
            }

            if (messages.get(i).getKey().equals(message.getKey())) {
                messages.set(i, message);
            }
        }

        assignSenders(new ArrayList<>(Collections.singleton(message)));

        return true;
    }

    /**
     * Walks every element, pending ones included, in position order, comparing each with the one
     * before it. Consecutive elements from the same sender in the same chain clear the previous
     * element's first flag and the current one's last flag. Example with three normal messages
     * from one sender at 0, 1 and 2: 0 ends last=true first=false, 1 ends first=false last=false,
     * and 2 ends first=true last=false.
     */
    private void updateChainFlags() {

        Message previousMessage = null;

        for (int i = 0; i < getSize(); i++) {
            Message currentMessage = getElement(i);
            currentMessage.setIsFirstMessageInChain(true);

            if (previousMessage == null) {

                currentMessage.setIsLastMessageInChain(true);
            } else if (currentMessage.getType() == null ||
                    previousMessage.getType() == null) {

                if (currentMessage.getSenderKey().equals(previousMessage.getSenderKey())) {

                    previousMessage.setIsFirstMessageInChain(false);
                    currentMessage.setIsLastMessageInChain(false);
                } else {

                    currentMessage.setIsLastMessageInChain(true);
                    previousMessage.setIsFirstMessageInChain(true);
                }
            } else if (currentMessage.getSenderKey().equals(previousMessage.getSenderKey()) &&
                    isSameChain(currentMessage, previousMessage)) {

                previousMessage.setIsFirstMessageInChain(false);
                currentMessage.setIsLastMessageInChain(false);
            } else {

                currentMessage.setIsLastMessageInChain(true);
                previousMessage.setIsFirstMessageInChain(true);
            }

            currentMessage.setDontShowTimestamp(false);
            // A timestamp can be hidden only inside a chain, never on an element flagged last, and
            // only when it is close in time to the element before it.
            if (previousMessage != null && !currentMessage.isLastMessageInChain()) {
                currentMessage.setDontShowTimestamp(isCloseInTime(currentMessage.getTimeStamp(), previousMessage.getTimeStamp()));
            }

            previousMessage = currentMessage;
        }

        // The last message in the list always starts a chain.
        if (previousMessage != null) {
            previousMessage.setIsFirstMessageInChain(true);
        }
    }

    private void applyReadReceipts(Command<LoadMessages.Request, LoadMessages.Response> command) {

        for (ReadReceipt r : command.getResponse().getReadReceipts()) {
            applyReadReceipt(r);
        }
    }

    /**
     * Rebuilt from scratch because prepending new messages shifts every earlier index.
     */
    private void rebuildSenderIndex() {
        messageIndexesBySender.clear();

        for (int i = 0; i < messages.size(); i++) {

            String senderKey = messages.get(i).getSenderKey();

            if (messageIndexesBySender.containsKey(senderKey)) {
                messageIndexesBySender.get(senderKey).add(i);
            } else {
                HashSet<Integer> messageIndexes = new HashSet<>();
                messageIndexes.add(i);
                messageIndexesBySender.put(senderKey, messageIndexes);
            }
        }
    }

    /**
     * Later puts overwrite earlier ones. applyLoadResponse calls this for the fetched page, then
     * the existing list, then new messages, so on a duplicate key the new message wins, and the
     * existing instance wins over a refetched one.
     */
    private void indexMessages(ArrayList<Message> messages) {

        if (messages == null) {
            return;
        }

        for (Message m : messages) {

            messagesByKey.put(m.getKey(), m);
        }
    }

    /**
     * Creates the per-message list on first use, then rebuilds that message's reader list and
     * redraws its row.
     */
    private void addReadReceipt(ReadReceipt receipt) {

        String messageKey = receipt.getLastReadKey();
        Message last = messagesByKey.get(messageKey);
        ArrayList<ReadReceipt> atLastRead = readReceiptsByMessage.get(messageKey);

        if (atLastRead == null) {
            atLastRead = new ArrayList<>();
            readReceiptsByMessage.put(messageKey, atLastRead);
        }

        atLastRead.add(receipt);
        updateReadUpTo(last, atLastRead);

        getObserver().notifyItemChanged(indexOfMessage(last));
    }

    private void assignSenders(ArrayList<Message> messages) {

        if (messages == null) {
            return;
        }

        for (Message message : messages) {
            message.setSender(getAllParticipants().get(message.getSenderKey()));
        }
    }

    /**
     * The current user is skipped, so a row never lists the viewer as a reader. Readers are looked
     * up only in participantsByKey, not in groups.
     */
    private void updateReadUpTo(Message message, ArrayList<ReadReceipt> receipts) {

        if (receipts == null) {
            return;
        }

        ArrayList<ChatUser> readUpTo = new ArrayList<>();

        for (ReadReceipt receipt : receipts) {

            if (receipt.getUserKey().equals(currentUserKey)) {
                continue;
            }

            ChatUser user = getParticipant(receipt.getUserKey());
            readUpTo.add(user);
        }

        message.setReadUpToBy(readUpTo);
    }

    private String getLastReadKeyFor(String userKey) {

        ReadReceipt receipt = readReceiptsByUser.get(userKey);

        if (receipt != null) {
            return receipt.getLastReadKey();
        } else {
            return null;
        }
    }

    /**
     * Returns -1 when the user has no receipt. The index is into the loaded messages and does not
     * include the pending offset.
     */
    private int indexOfLastRead(String userKey) {

        if (readReceiptsByUser.containsKey(userKey)) {

            ReadReceipt readReceipt = readReceiptsByUser.get(userKey);
            return indexOfMessage(messagesByKey.get(readReceipt.getLastReadKey()));
        }

        return -1;
    }

    public boolean isEncounterAccessible(String encounterId) {
        return !requiresBreakTheGlass(encounterId);
    }

    /**
     * The patient needs break-the-glass, or the encounter's media does, until it is cleared.
     */
    public boolean requiresBreakTheGlass(String encounterId) {
        if (needsBreakTheGlass) {
            return true;
        }

        return encountersRequiringBtg.contains(encounterId);
    }

    /**
     * Indexes only the loaded messages, not the pending ones, unlike getElement. Out-of-range
     * positions return null.
     */
    Message getMessageAt(int position) {
        if (messages == null) {
            return null;
        }

        if (position < 0) {
            return null;
        }

        if (position >= messages.size() ) {
            return null;
        }

        return messages.get(position);
    }

    /**
     * Index 0 is the newest loaded message, so this key is the one a fully caught-up read receipt
     * points to.
     */
    String getFirstMessageKey() {
        if (messages == null) {
            return null;
        }

        if (messages.isEmpty()) {
            return null;
        }

        return messages.get(0).getKey();
    }

    public ChatUser getParticipant(String key) {
        return participantsByKey.get(key);
    }

    public HashMap<String, ChatUser> getParticipantsCopy() {
        return new HashMap<>(participantsByKey);
    }

    public HashMap<String, ChatUser> getAllParticipants() {
        HashMap<String, ChatUser> allParticipants = new HashMap<>();

        if (participantsByKey != null) {
            allParticipants.putAll(participantsByKey);
        }

        if (groupsByKey != null) {
            allParticipants.putAll(groupsByKey);
        }

        return allParticipants;
    }

    /**
     * Clears the patient-wide flag along with this one encounter. Other encounters in the set
     * still require break-the-glass.
     */
    public void clearBreakTheGlass(String encounterKey) {
        needsBreakTheGlass = false;
        encountersRequiringBtg.remove(encounterKey);
    }

    boolean hasNewMessages() {
        return hasNewMessages;
    }

    boolean hasMediaPending() {
        // True if any pending send carries media data. A pending list with no media, or an empty
        // one, gives false.
        for (int i = pendingRequests.size() - 1; i >= 0; i--) {
            SendMediaChatMessage.Request request = pendingRequests.get(i).getRequest().getRequest();

            if (request.getMediaData() != null) {
                return true;
            }
        }

        return false;
    }

    boolean hasUnreadMessages() {
        // Counts as read only when the current user's last-read key equals the newest loaded
        // message's key. Having no receipt at all counts as unread.
        String myLastReadKey = getLastReadKeyFor(currentUserKey);

        if (myLastReadKey == null) {
            return true;
        } else if (!myLastReadKey.equals(getFirstMessageKey())) {
            return true;
        } else {
            return false;
        }
    }

    boolean containsMessage(String messageKey) {
        return messagesByKey.containsKey(messageKey);
    }

    void refreshSender(String senderKey) {
        // The key is converted with SecureChatKeys.toEmployeeKey before lookup, unlike
        // refreshUser, which uses the key as given.
        Set<Integer> indexes = getIndexesForSender(SecureChatKeys.toEmployeeKey(senderKey));

        if (indexes == null) {
            return;
        }

        for (int i : indexes) {
            getObserver().notifyItemChanged(i);
        }
    }

    /**
     * Also redraws the row the user last read, because that row's reader list shows this user.
     */
    void refreshUser(String userKey) {
        Set<Integer> indexes = getIndexesForSender(userKey);

        if (indexes != null) {
            for (int i : indexes) {
                getObserver().notifyItemChanged(i);
            }
        }

        int indexOfLastRead = indexOfLastRead(userKey);
        if (indexOfLastRead != -1) {
            getObserver().notifyItemChanged(indexOfLastRead);
        }
    }

    /**
     * Removes from the front once per pending send and reports removal at position 0 each time, so
     * observer positions shift in step. Chain flags are recomputed after each removal.
     */
    void clearPending() {
        Integer i = pendingRequests.size() - 1;

        while (i > -1) {
            pendingRequests.remove(0);
            getObserver().notifyItemRemoved(0);
            updateChainFlags();
            i--;
        }
    }

    void removePending(Command<? extends SendMediaChatMessage.Request, ? extends SendMediaChatMessage.Response> command) {
        // The index is taken before removal, because the observer needs the old position.
        int index = pendingRequests.indexOfRequest(command);

        if (index < 0) {
            return;
        }

        pendingRequests.removeRequest(command);
        getObserver().notifyItemRemoved(index);
        updateChainFlags();
    }

    public boolean updateMessage(Message message) {
        return replaceMessage(message, true);
    }

    /**
     * Active participants, plus every member of each active group. A participant whose isActive is
     * "0" is left out, and groups themselves are not added, only their members. The set removes
     * duplicate keys.
     */
    @Override
    public Set<String> getRecipients() {
        HashSet<String> recipients = new HashSet<>();

        if (getParticipantsCopy() != null) {
            for (ChatUser user : getParticipantsCopy().values()) {
                if ("0".equals(user.getIsActive())) {
                    continue;
                }

                recipients.add(user.getKey());
            }
        }

        if (getActiveGroups() != null) {
            for (ChatUser group : getActiveGroups().values()) {
                if (group.getCurrentGroupMembers() == null) {
                    continue;
                }

                for (ChatUser groupMember : group.getCurrentGroupMembers()) {
                    recipients.add(groupMember.getKey());
                }
            }
        }

        return recipients;
    }

    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    /**
     * A new PendingSends is created for the user, so any pending sends held by the previous one
     * are dropped.
     */
    void setCurrentUserKey(String currentUserKey) {
        this.currentUserKey = currentUserKey;
        pendingRequests = new PendingSends(currentUserKey);
    }

    ////////////////////////////////////////
    // PagedModel overrides
    ////////////////////////////////////////
    @Override
    public int getSize() {
        // Pending sends plus loaded messages. With 2 pending and 5 loaded, positions 0 to 6 are
        // valid.
        return getMessageCount() + getPendingCount();
    }

    void setHasNewMessages(boolean hasNewMessages) {
        this.hasNewMessages = hasNewMessages;
    }

    /**
     * Messages with no assigned sender or an empty sender key are skipped. Subscription uses only
     * the ID part of the key.
     */
    void requestSenderPresence(AvailabilityNotifier notifier) {
        if (messages == null) {
            return;
        }

        for (Message message : messages) {
            if (message.getSender() == null) {
                // Cannot request presence for unassigned senders
                continue;
            }

            String senderKey = message.getSenderKey();
            if (StringUtilsKt.isEmptyString(senderKey)) {
                continue;
            }

            notifier.subscribe(SecureChatKeys.getIdPart(senderKey));
        }
    }

    public void applyLoadResponse(Command<LoadMessages.Request, LoadMessages.Response> command) {
        if (command.getResponse() == null) {
            // If there is no response, we cannot apply it.
            return;
        }

        // Anything other than status 0 is treated as a failed load and leaves the model unchanged.
        if (command.getResponse().getStatus() != 0) {
            // If the response did not succeed, we cannot apply it.
            return;
        }

        ArrayList<Message> messages = command.getResponse().getMessages();
        ArrayList<Message> newMessages = command.getResponse().getTheNewMessages();

        // Participants are replaced only when the response includes them, but groups are cleared
        // on every successful load, even when the response has none.
        if (command.getResponse().getParticipants() != null) {
            participantsByKey.clear();
            for (ChatUser c : command.getResponse().getParticipants()) {
                participantsByKey.put(c.getKey(), c);
            }
        }

        if (groupsByKey == null) {
            groupsByKey = new HashMap<>();
        }

        groupsByKey.clear();
        if (command.getResponse().getGroups() != null) {
            for (ChatUser c : command.getResponse().getGroups()) {
                groupsByKey.put(c.getKey(), c);
            }
        }

        // Iterate from the end towards 0, dropping pending sends that already have a response
        int i = pendingRequests.size() - 1;
        // Walking backwards keeps the indexes still to visit valid while entries are removed.
        while (i > -1) {
            if ((pendingRequests.get(i).getRequest().getResponse() != null)) {
                pendingRequests.remove(i);
            }

            i--;
        }

        indexMessages(messages);
        indexMessages(this.messages);
        indexMessages(newMessages);

        // New messages go in front, because index 0 holds the newest. Older pages go at the end.
        if (!isListEmpty(newMessages)) {
            this.messages.addAll(0, newMessages);
            hasNewMessages = true;
        }

        if (!isListEmpty(messages)) {
            this.messages.addAll(messages);

            // If we returned fewer messages than requested, there are no more left
            if (messages.size() < command.getRequest().getCount()) {
                setEnabled(false);
            }
        }

        assignSenders(this.messages);
        getObserver().notifyDataChanged();

        // The patient-wide flag is overwritten on every load, whereas encounter IDs only
        // accumulate.
        needsBreakTheGlass = command.getResponse().getPatientNeedsBreakTheGlass();
        if (messages != null) {
            for (Message message : messages) {
                if (message.getMediaInformation() != null && message.getMediaInformation().getBTGRequired()) {
                    encountersRequiringBtg.add(message.getMediaInformation().getPatientEncounter());
                }
            }
        }

        if (newMessages != null) {
            for (Message message : newMessages) {
                if (message.getMediaInformation() != null && message.getMediaInformation().getBTGRequired()) {
                    encountersRequiringBtg.add(message.getMediaInformation().getPatientEncounter());
                }
            }
        }

        // Runs after the list is final. Read receipts come after indexing because applyReadReceipt
        // skips keys missing from messagesByKey. The sender index is rebuilt last, over the merged
        // list.
        updateChainFlags();
        applyReadReceipts(command);
        rebuildSenderIndex();
    }

    void applySendResponse(Command<? extends SendMediaChatMessage.Request, ? extends SendMediaChatMessage.Response> command) {
        pendingRequests.addRequest(command);

        // Chain flags are recomputed with the new send in place. Rows 0 and 1 are refreshed so
        // their chain flags show the change.
        updateChainFlags();

        // Refresh the first two rows.
        getObserver().notifyItemChanged(0);
        getObserver().notifyItemChanged(1);

        // The new pending send is shown at the top of the list.
        getObserver().notifyItemInserted(0);
    }

    /**
     * Pending sends occupy the first positions, and loaded messages follow, shifted by the pending
     * count. With 2 pending and 5 loaded, position 3 returns messages.get(1), and position 7
     * returns null.
     */
    @Override
    public Message getElement(int position) {
        if (position < 0) {
            return null;
        }

        if (position < getPendingCount()) {
            return pendingRequests.get(position).toMessage();
        } else if (position < getSize()) {
            return messages.get(position - getPendingCount());
        } else {
            return null;
        }
    }

    /**
     * A linear scan of the loaded list only; pending sends are not searched.
     */
    public Message findMessage(String key) {
        for (Message message : messages) {
            if (key.equals(message.getKey())) {
                return message;
            }
        }

        return null;
    }

    /**
     * A group counts as active unless its isActive is exactly "0", so a null value keeps it.
     */
    public HashMap<String, ChatUser> getActiveGroups() {
        HashMap<String, ChatUser> activeGroupsByKey = new HashMap<>();

        for (Map.Entry<String, ChatUser> pair : groupsByKey.entrySet()) {
            if (!"0".equals(pair.getValue().getIsActive())) {
                activeGroupsByKey.put(pair.getKey(), pair.getValue());
            }
        }

        return activeGroupsByKey;
    }

    public Conversation getConversation() {
        return conversation;
    }

    String getCurrentUserKey() {
        return currentUserKey;
    }

    public HashMap<String, ChatUser> getGroupsCopy() {
        return new HashMap<>(groupsByKey);
    }

    public Command<LoadMessages.Request, LoadMessages.Response> buildLoadRequest(Connection connection, boolean shouldRetrieveNewMessages, boolean shouldRefreshHeader) {
        LoadMessages.Request request = new LoadMessages.Request();

        request.setConversationID(conversation.getID());
        request.setPatientHeaderRequested(shouldRefreshHeader);

        // A count of 30 is set only for a first load or a refresh for new messages; otherwise the
        // request has no count.
        if (shouldRetrieveNewMessages || this.messages.size() == 0) {
            // This set of messages is an initial load (or reload), so limit the size.
            request.setCount(30);
        }

        int messageCount = this.messages.size();

        // The range runs from the newest loaded key, at index 0, to the oldest, at the last index.
        // With 45 loaded, these are the keys of messages 0 and 44.
        if (messageCount > 0) {
            request.setStartKey(this.messages.get(0).getKey());
            request.setEndKey(this.messages.get(messageCount - 1).getKey());
        }

        return new Command<>(connection, "Epic.Mobile.SecureChat.LoadMessages", request, LoadMessages.Response.class);
    }
}
