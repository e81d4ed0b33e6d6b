// Part of the clinical server stand-in (see StandInServer): secure chat's Web API commands, computed
// from the data's conversations (ServerData.Conversation) and kept there: the conversation list
// (LoadConversations), its conversations again or their removal (ReloadConversations) and one
// conversation (LoadSingleConversation), its messages with their
// participants and read receipts (LoadMessages), sending a text or an image (SendMessage,
// SendMediaChatMessage), starting a conversation with its first message (CreateConversation,
// CreateMediaChatConversation), who has read a message (LoadReadInformation), adding and taking out
// participants (SendParticipantChanges), marking read (MessageRead), the chat configuration (LoadChatConfiguration)
// and an image message's image (MediaViewer's GetMediaThumbnail and GetMediaFile). What changes a conversation is pushed to its
// participants over the SignalR hub (SignalRHub): a new message to each participant's user topic
// (TLK, EMP;ID) and a read receipt to the conversation's topic (TLK, conversation ID).
package com.brivitra.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ChatCommands implements FeatureCommands {
    /** A message that no longer exists or a conversation the user is not in: the app's status 4. */
    private static final int NO_CONVERSATION = 4;

    private final SignalRHub hub;

    ChatCommands(SignalRHub hub) {
        this.hub = hub;
    }

    @Override
    public JsonObject answer(ServerData data, StandInServer.Session session, String command, JsonObject request) throws Exception {
        String name = command.substring(command.lastIndexOf('.') + 1);
        if (command.endsWith(".MediaViewer.GetMediaThumbnail") || command.endsWith(".MediaViewer.GetMediaFile")) {
            return thumbnail(data, StandInServer.text(request, "DocumentID"));
        }
        if (!command.contains(".SecureChat.")) {
            return null;
        }
        if (name.equals("LoadConversations")) {
            return loadConversations(data, session.user, request);
        }
        if (name.equals("ReloadConversations")) {
            return reloadConversations(data, session.user, request);
        }
        if (name.equals("LoadChatConfiguration")) {
            JsonObject answer = new JsonObject();
            answer.add("ChatConfiguration", new JsonObject());
            return answer;
        }
        synchronized (data) {
            if (name.equals("CreateConversation") || name.equals("CreateMediaChatConversation")) {
                return create(data, session.user, request);
            }
            ServerData.Conversation conversation = findConversation(data, session.user, StandInServer.text(request, "ConversationID"));
            if (conversation == null && (name.startsWith("Load") || name.equals("MessageRead") || name.startsWith("Send"))) {
                JsonObject answer = new JsonObject();
                answer.addProperty("Status", NO_CONVERSATION);
                answer.addProperty("ErrorMessage", "You are not in this conversation");
                return answer;
            }
            switch (name) {
                case "LoadSingleConversation": {
                    JsonObject answer = new JsonObject();
                    answer.add("Conversation", row(data, session.user, conversation));
                    return answer;
                }
                case "LoadMessages":
                    return loadMessages(data, session.user, conversation, request);
                case "SendMessage":
                case "SendMediaChatMessage":
                    return send(data, session.user, conversation, request);
                case "LoadReadInformation":
                    return readInformation(data, conversation, StandInServer.text(request, "MessageKey"));
                case "SendParticipantChanges":
                    return participantChanges(data, session.user, conversation, request);
                case "MessageRead":
                    conversation.read.put(session.user.userId, StandInServer.text(request, "MessageKey"));
                    hub.publish("TLK", conversation.id, "ReadReceipt",
                            Map.of("userKey", key(session.user.userId), "messageKey", StandInServer.text(request, "MessageKey")));
                    return new JsonObject();
                default:
                    return null;
            }
        }
    }

    static String key(String userId) {
        return "EMP;" + userId;
    }

    private static ServerData.Conversation findConversation(ServerData data, ServerData.User user, String id) {
        for (ServerData.Conversation conversation : data.conversations) {
            if (conversation.id.equals(id) && conversation.participants.contains(user.userId)) {
                return conversation;
            }
        }
        return null;
    }

    private static long time(ServerData.ChatMessage message) {
        return Instant.parse(message.time).toEpochMilli();
    }

    private static long lastUpdate(ServerData.Conversation conversation) {
        return conversation.messages.isEmpty() ? 0 : time(conversation.messages.get(conversation.messages.size() - 1));
    }

    /** Messages after the user's last read one that others sent. */
    static int unread(ServerData.Conversation conversation, String userId) {
        String read = conversation.read.get(userId);
        int unread = 0;
        for (ServerData.ChatMessage message : conversation.messages) {
            if (message.key.equals(read)) {
                unread = 0;
            } else if (!message.sender.equals(userId) && isMessage(message)) {
                unread++;
            }
        }
        return unread;
    }

    private static boolean isMessage(ServerData.ChatMessage message) {
        return message.type.equals("0") || message.type.equals("100");
    }

    /** A conversation as the user's list shows it (the app's Conversation record). */
    private static JsonObject row(ServerData data, ServerData.User user, ServerData.Conversation conversation) {
        List<String> others = new ArrayList<>();
        for (String id : conversation.participants) {
            ServerData.User other = data.findUserById(id);
            if (!id.equals(user.userId) && other != null) {
                others.add(other.name);
            }
        }
        String preview = "";
        for (ServerData.ChatMessage message : conversation.messages) {
            preview = isMessage(message) ? (message.type.equals("100") ? "Image" : message.text) : preview;
        }
        JsonObject row = new JsonObject();
        row.addProperty("ID", conversation.id);
        row.addProperty("Title", conversation.title.isEmpty() ? String.join("; ", others) : conversation.title);
        row.addProperty("Preview", preview);
        row.addProperty("ConvType", conversation.audience);
        row.addProperty("LastUpdateTime", Instant.ofEpochMilli(lastUpdate(conversation)).toString());
        row.addProperty("UnreadCount", unread(conversation, user.userId));
        row.addProperty("ParticipantCount", conversation.participants.size());
        row.addProperty("IncludesPatient", conversation.audience.equals("1"));
        if (conversation.participants.size() == 2) {
            for (String id : conversation.participants) {
                if (!id.equals(user.userId)) {
                    row.addProperty("UserKey", key(id));
                    row.addProperty("ColorKey", key(id));
                }
            }
        }
        return row;
    }

    /**
     * The user's conversations of the request's audience, newest first. A request with a count is a
     * page: that many conversations last updated before its end time (all, without one), in
     * Conversations. A request without a count asks for the conversations updated after its start
     * time, in TheNewConversations. The unread counts are of conversations with unread messages.
     */
    private static JsonObject loadConversations(ServerData data, ServerData.User user, JsonObject request) {
        int count = request.has("Count") ? request.get("Count").getAsInt() : 0;
        String startText = StandInServer.text(request, "StartDateTime");
        String endText = StandInServer.text(request, "EndDateTime");
        Long start = startText == null ? null : Instant.parse(startText).toEpochMilli();
        Long end = endText == null ? null : Instant.parse(endText).toEpochMilli();
        String audience = StandInServer.text(request, "ConvType");
        JsonObject answer = new JsonObject();
        synchronized (data) {
            List<ServerData.Conversation> sorted = new ArrayList<>();
            for (ServerData.Conversation conversation : data.conversations) {
                if (conversation.participants.contains(user.userId)) {
                    sorted.add(conversation);
                }
            }
            sorted.sort((a, b) -> Long.compare(lastUpdate(b), lastUpdate(a)));
            JsonArray conversations = new JsonArray();
            boolean patientConversations = false;
            int unreadStaff = 0;
            int unreadPatient = 0;
            for (ServerData.Conversation conversation : sorted) {
                boolean withPatient = "1".equals(conversation.audience);
                patientConversations |= withPatient;
                if (unread(conversation, user.userId) > 0) {
                    if (withPatient) {
                        unreadPatient++;
                    } else {
                        unreadStaff++;
                    }
                }
                if (user.chatTurnedOff || (audience != null && !audience.equals(conversation.audience))) {
                    continue;
                }
                long updated = lastUpdate(conversation);
                boolean wanted = count > 0
                        ? conversations.size() < count && (end == null || updated < end)
                        : start != null && updated > start;
                if (wanted) {
                    conversations.add(row(data, user, conversation));
                }
            }
            answer.add(count > 0 ? "Conversations" : "TheNewConversations", conversations);
            answer.addProperty("HasPatientConversations", patientConversations);
            answer.addProperty("NumUnreadStaffConversations", unreadStaff);
            answer.addProperty("NumUnreadPatientConversations", unreadPatient);
            answer.addProperty("UserHasChatTurnedOff", user.chatTurnedOff);
            answer.addProperty("CanTurnOffChat", true);
        }
        return answer;
    }

    /**
     * The requested conversations again: of each that the user is in, what its list row counts and
     * names of it (Updates); the others, which the user has left, been taken out of or never had,
     * in ConversationsToRemove.
     */
    private static JsonObject reloadConversations(ServerData data, ServerData.User user, JsonObject request) {
        JsonArray updates = new JsonArray();
        JsonArray removed = new JsonArray();
        synchronized (data) {
            for (com.google.gson.JsonElement id : request.getAsJsonArray("ConversationIDs")) {
                ServerData.Conversation conversation = findConversation(data, user, id.getAsString());
                if (conversation == null) {
                    removed.add(id);
                    continue;
                }
                JsonObject row = row(data, user, conversation);
                JsonObject update = new JsonObject();
                update.addProperty("ConversationID", conversation.id);
                for (String field : new String[] {"UnreadCount", "ReadReceiptCount", "SeenByAll", "PatientInfo"}) {
                    if (row.has(field)) {
                        update.add(field, row.get(field));
                    }
                }
                updates.add(update);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("Updates", updates);
        answer.add("ConversationsToRemove", removed);
        return answer;
    }

    private static JsonObject chatUser(ServerData data, String userId) {
        ServerData.User user = data.findUserById(userId);
        JsonObject chatUser = new JsonObject();
        chatUser.addProperty("Key", key(userId));
        chatUser.addProperty("Name", user == null ? userId : user.name);
        StringBuilder initials = new StringBuilder();
        for (String part : (user == null ? userId : user.name).split("[ ,]+")) {
            initials.append(part.isEmpty() ? "" : part.substring(0, 1));
        }
        chatUser.addProperty("Initials", initials.toString());
        chatUser.addProperty("IsActive", "1");
        return chatUser;
    }

    private static JsonObject message(ServerData.ChatMessage message) {
        JsonObject row = new JsonObject();
        row.addProperty("Key", message.key);
        row.addProperty("SenderKey", key(message.sender));
        row.addProperty("Text", message.text);
        row.addProperty("TimeStamp", message.time);
        row.addProperty("Type", message.type);
        row.addProperty("MessagePriority", message.priority);
        JsonArray affected = new JsonArray();
        message.affected.forEach(id -> affected.add(key(id)));
        row.add("AffectedUsers", affected);
        if (message.image != null) {
            row.addProperty("MediaDcsID", "DCS-" + message.key);
        }
        return row;
    }

    /**
     * A request with a count and the newest loaded key asks for the messages after it
     * (TheNewMessages); with a count alone, for the newest count messages; without a count, for the
     * page of 30 before the oldest loaded key (Messages). The answer carries only the list asked
     * for, newest first.
     */
    private static JsonObject loadMessages(ServerData data, ServerData.User user, ServerData.Conversation conversation, JsonObject request) {
        int count = request.has("Count") ? request.get("Count").getAsInt() : 0;
        String startKey = StandInServer.text(request, "StartKey");
        String endKey = StandInServer.text(request, "EndKey");
        List<ServerData.ChatMessage> all = conversation.messages;
        JsonArray messages = new JsonArray();
        JsonArray newMessages = new JsonArray();
        int index = all.size();
        boolean afterNewest = count > 0 && startKey != null;
        if (afterNewest) {
            for (int i = all.size() - 1; i >= 0 && !all.get(i).key.equals(startKey); i--) {
                newMessages.add(message(all.get(i)));
            }
        } else {
            while (count == 0 && endKey != null && index > 0 && !all.get(index - 1).key.equals(endKey)) {
                index--;
            }
            if (count == 0) {
                index--;
            }
            for (int i = index - 1; i >= 0 && messages.size() < (count > 0 ? count : 30); i--) {
                messages.add(message(all.get(i)));
            }
        }
        JsonArray participants = new JsonArray();
        JsonArray receipts = new JsonArray();
        for (String id : conversation.participants) {
            participants.add(chatUser(data, id));
            String read = conversation.read.get(id);
            for (ServerData.ChatMessage message : all) {
                if (message.key.equals(read)) {
                    JsonObject receipt = new JsonObject();
                    receipt.addProperty("UserKey", key(id));
                    receipt.addProperty("LastReadKey", read);
                    receipt.addProperty("ReadReceiptTime", message.time);
                    receipts.add(receipt);
                }
            }
        }
        JsonObject answer = new JsonObject();
        if (afterNewest) {
            answer.add("TheNewMessages", newMessages);
        } else {
            answer.add("Messages", messages);
        }
        answer.add("Participants", participants);
        answer.add("Groups", new JsonArray());
        answer.add("ReadReceipts", receipts);
        answer.addProperty("IsImageMessagingEnabled", true);
        answer.addProperty("IsSendExistingImagesEnabled", false);
        return answer;
    }

    /** A text, or an image (the request's media data), joins the conversation as the user's; the others are told. */
    private JsonObject send(ServerData data, ServerData.User user, ServerData.Conversation conversation, JsonObject request) {
        ServerData.ChatMessage message = new ServerData.ChatMessage();
        message.key = conversation.id + "-" + (conversation.messages.size() + 1);
        message.sender = user.userId;
        message.text = StandInServer.text(request, "Message") == null ? "" : StandInServer.text(request, "Message");
        message.time = Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
        String priority = StandInServer.text(request, "MessagePriority");
        message.priority = priority == null ? "100" : priority;
        String media = StandInServer.text(request, "MediaData");
        if (media != null) {
            message.image = Base64.getDecoder().decode(media);
            message.type = "100";
        }
        conversation.messages.add(message);
        conversation.read.put(user.userId, message.key);
        tell(conversation, message, new ArrayList<>());
        JsonObject answer = new JsonObject();
        answer.addProperty("Status", 0);
        answer.add("Message", message(message));
        return answer;
    }

    /**
     * Whether each participant has read the message (the latest one without a key), and when they
     * read it.
     */
    private static JsonObject readInformation(ServerData data, ServerData.Conversation conversation, String messageKey) {
        List<String> keys = new ArrayList<>();
        conversation.messages.forEach(message -> keys.add(message.key));
        int index = messageKey == null || messageKey.isEmpty() ? keys.size() - 1 : keys.indexOf(messageKey);
        JsonArray history = new JsonArray();
        for (String id : conversation.participants) {
            int read = keys.indexOf(conversation.read.get(id));
            JsonObject row = new JsonObject();
            row.addProperty("UserKey", key(id));
            row.addProperty("MessageRead", read >= index);
            if (read >= 0) {
                row.addProperty("TimeStamp", conversation.messages.get(read).time);
            }
            history.add(row);
        }
        JsonObject answer = new JsonObject();
        answer.add("ReadInformation", history);
        if (index >= 0) {
            answer.add("Message", message(conversation.messages.get(index)));
        }
        return answer;
    }

    /**
     * The request's participant changes, as the app's types name them: "1" adds its users, "2"
     * (the user leaving) and "11" take them out. Each change is an event message of that type in
     * the conversation; the answer holds the participants then.
     */
    private JsonObject participantChanges(ServerData data, ServerData.User user, ServerData.Conversation conversation, JsonObject request) {
        String type = StandInServer.text(request, "Type");
        ServerData.ChatMessage event = new ServerData.ChatMessage();
        event.type = type;
        for (com.google.gson.JsonElement change : request.getAsJsonArray("ParticipantChanges")) {
            String key = StandInServer.text(change.getAsJsonObject(), "UserKey");
            String id = key.substring(key.indexOf(';') + 1);
            if (type.equals("1") ? !conversation.participants.contains(id) && data.findUserById(id) != null : conversation.participants.remove(id)) {
                if (type.equals("1")) {
                    conversation.participants.add(id);
                }
                event.affected.add(id);
            }
        }
        if (!event.affected.isEmpty()) {
            event.key = conversation.id + "-" + (conversation.messages.size() + 1);
            event.sender = user.userId;
            event.time = Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
            conversation.messages.add(event);
            tell(conversation, event, event.affected);
        }
        JsonArray participants = new JsonArray();
        conversation.participants.forEach(id -> participants.add(chatUser(data, id)));
        JsonObject answer = new JsonObject();
        answer.add("Participants", participants);
        answer.add("Groups", new JsonArray());
        return answer;
    }

    /** Tells the conversation's participants, and those given, of a new message over the hub. */
    private void tell(ServerData.Conversation conversation, ServerData.ChatMessage message, List<String> others) {
        List<String> told = new ArrayList<>(conversation.participants);
        others.stream().filter(id -> !told.contains(id)).forEach(told::add);
        for (String id : told) {
            Map<String, String> event = new HashMap<>();
            event.put("messageKey", message.key);
            event.put("conversationID", conversation.id);
            hub.publish("TLK", key(id), "NewMessageReceived", event);
        }
    }

    /**
     * A new conversation of the request's participants (keys; the user among them) with the user's
     * first message, text or image. A participant who is no user is refused with the app's status 1.
     */
    private JsonObject create(ServerData data, ServerData.User user, JsonObject request) {
        ServerData.Conversation conversation = new ServerData.Conversation();
        conversation.id = "C" + (data.conversations.size() + 1);
        JsonObject answer = new JsonObject();
        for (com.google.gson.JsonElement participant : request.getAsJsonArray("ParticipantKeys")) {
            String id = participant.getAsString().substring(participant.getAsString().indexOf(';') + 1);
            if (data.findUserById(id) == null) {
                answer.addProperty("Status", 1);
                answer.addProperty("ErrorMessage", "No user " + participant.getAsString());
                return answer;
            }
            conversation.participants.add(id);
        }
        if (!conversation.participants.contains(user.userId)) {
            conversation.participants.add(0, user.userId);
        }
        data.conversations.add(conversation);
        request.addProperty("Message", request.has("FirstMessage") ? StandInServer.text(request, "FirstMessage") : StandInServer.text(request, "Message"));
        send(data, user, conversation, request);
        answer.addProperty("Status", 0);
        answer.add("Conversation", row(data, user, conversation));
        return answer;
    }

    /** The image of a chat image message (its document ID is DCS- and the message key), as a binary part; null for other documents. */
    private static JsonObject thumbnail(ServerData data, String documentId) {
        synchronized (data) {
            for (ServerData.Conversation conversation : data.conversations) {
                for (ServerData.ChatMessage message : conversation.messages) {
                    if (message.image != null && ("DCS-" + message.key).equals(documentId)) {
                        JsonObject parts = new JsonObject();
                        parts.addProperty("Content", Base64.getEncoder().encodeToString(message.image));
                        JsonObject answer = new JsonObject();
                        answer.addProperty("ContentType", "image/jpeg");
                        answer.addProperty("FileExtension", "JPG");
                        answer.add("$parts", parts);
                        return answer;
                    }
                }
            }
        }
        return null;
    }
}
