// Part of the clinical server stand-in (see StandInServer): the In Basket's Web API commands, computed
// from each user's In Basket folders in ServerData; what a command changes (a message's status, a
// note, a new message in a recipient's folder) is kept there.
package com.brivitra.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class InBasketCommands implements FeatureCommands {

    /** The app's recipient statuses. */
    private static final int NEW = 1;
    private static final int READ = 2;
    private static final int DONE = 5;
    /** The app's client actions of ExecuteCommand. */
    private static final int NONE = 0;
    private static final int SHOW_ERROR = 3;
    private static final int LAUNCH_ACTIVITY = 5;
    /** The In Basket's report type (the app's ReportType.InBasket). */
    private static final String IN_BASKET_REPORT = "7";
    /**
     * The server's mobile worker for each command that needs one: the command ID and the app's
     * mobile activity ID (reply to patient, forward, sign encounter, release results, ...).
     */
    private static final Map<String, String> MOBILE_ACTIVITIES = Map.ofEntries(
            Map.entry("3215", "1"), Map.entry("160", "2"), Map.entry("130", "3"), Map.entry("150", "4"),
            Map.entry("2001", "5"), Map.entry("2045", "6"), Map.entry("3809", "7"), Map.entry("3800", "8"),
            Map.entry("3820", "10"), Map.entry("2018", "11"), Map.entry("2019", "12"), Map.entry("2089", "13"),
            Map.entry("106", "14"), Map.entry("102", "15"), Map.entry("118", "16"), Map.entry("444", "17"),
            Map.entry("8031", "21"), Map.entry("8032", "22"));
    /** Commands that finish a message at once: Done, review results, complete, no action, called patient. */
    private static final List<String> COMPLETING = List.of("107", "1009", "1012", "3240", "3241");

    @Override
    public JsonObject answer(ServerData data, StandInServer.Session session, String command, JsonObject request) throws Exception {
        ServerData.User user = session.user;
        String name = command.substring(command.lastIndexOf('.') + 1);
        synchronized (data) {
            if (command.contains(".InBasket.")) {
                switch (name) {
                    case "LoadFolderSummaries":
                        return folderSummaries(user);
                    case "LoadMessageList":
                        return messageList(data, user, request);
                    case "LoadMessageCheckRequirements":
                        return checkRequirements();
                    case "LoadMessageDetails":
                        return messageDetails(data, user, request);
                    case "ExecuteCommand":
                        return executeCommand(user, request);
                    case "CreateNewIBMessage":
                        return errorAnswer("ErrorMessage", deliver(data, user, request, text(request, "Subject"), null));
                    default:
                        return null;
                }
            }
        }
        return null;
    }

    /**
     * Facade operations: a message's report (ClinicalReview's GetReportHTML of the In Basket's
     * type, ID "messageID_membership"), and the recipient searches: users whose name holds the
     * search text (UserSearch of users; the server has no pools and excludes no one) and classes
     * (none).
     */
    @Override
    public String facade(ServerData data, StandInServer.Session session, String service, String operation, Map<String, String> fields) {
        synchronized (data) {
            if (service.endsWith(".Services.ClinicalReview") && operation.equals("GetReportHTML") && IN_BASKET_REPORT.equals(fields.get("Type"))) {
                String html = report(session.user, fields.get("ID"));
                return html == null ? null : "<GetReportHTMLResult>" + escape(html) + "</GetReportHTMLResult>";
            }
            if (service.endsWith(".Services.InBasket") && operation.equals("UserSearch")) {
                String term = fields.getOrDefault("SearchString", "").trim().toLowerCase();
                StringBuilder found = new StringBuilder();
                for (ServerData.User user : data.users) {
                    if ("1".equals(fields.get("SearchType")) && user.name != null && user.name.toLowerCase().contains(term)) {
                        found.append("<Recipient><RecipientID>").append(escape(user.userId)).append("</RecipientID><RecipientName>")
                                .append(escape(user.name)).append("</RecipientName><RecipientDisplayName>").append(escape(user.name))
                                .append("</RecipientDisplayName><RecipientModifier>1</RecipientModifier></Recipient>");
                    }
                }
                return found.toString();
            }
            if (service.endsWith(".Services.InBasket") && operation.equals("ClassSearch")) {
                return "";
            }
        }
        return null;
    }

    /** The user's folders with their counts, and each folder's type settings: "type|definition|responsibility|commands". */
    private static JsonObject folderSummaries(ServerData.User user) {
        JsonArray folders = new JsonArray();
        StringBuilder typeSettings = new StringBuilder();
        for (ServerData.Folder folder : user.inBasket) {
            int unread = 0;
            int highPriority = 0;
            for (ServerData.Message message : folder.messages) {
                unread += message.status == NEW ? 1 : 0;
                highPriority += message.status == NEW && message.priority == 1 ? 1 : 0;
            }
            JsonObject summary = new JsonObject();
            summary.addProperty("MessageType", folder.type);
            summary.addProperty("MessageTypeDef", String.valueOf(folder.type));
            summary.addProperty("Name", folder.name);
            summary.addProperty("NewMessageCount", unread);
            summary.addProperty("HighPriorityNewMessageCount", highPriority);
            summary.addProperty("TotalMessageCount", folder.messages.size());
            folders.add(summary);
            StringBuilder commands = new StringBuilder();
            for (ServerData.Command each : folder.commands) {
                commands.append(commands.length() > 0 ? "?" : "").append(each.id).append('?').append(each.id).append('?').append(each.title);
            }
            typeSettings.append(typeSettings.length() > 0 ? "^" : "").append(folder.type).append('|').append(folder.type)
                    .append("|1|").append(commands);
        }
        JsonObject legacySettings = new JsonObject();
        legacySettings.addProperty("messageTypeSettings", typeSettings.toString());
        JsonObject settings = new JsonObject();
        settings.addProperty("CanComposeStaffMessage", true);
        settings.addProperty("IncrementLoadCount", 25);
        JsonObject answer = new JsonObject();
        answer.add("FolderSummaries", folders);
        answer.add("LegacyInBasketSettings", legacySettings);
        answer.add("SummarySettings", settings);
        return answer;
    }

    /** A page of a folder's messages from the request's offset, and the folder's type settings when asked. */
    private static JsonObject messageList(ServerData data, ServerData.User user, JsonObject request) {
        ServerData.Folder folder = findFolder(user, request.get("MessageType").getAsInt());
        int offset = request.has("MessageOffset") ? request.get("MessageOffset").getAsInt() : 0;
        int count = request.has("IncrementLoadCount") && request.get("IncrementLoadCount").getAsInt() > 0
                ? request.get("IncrementLoadCount").getAsInt() : 25;
        List<ServerData.Message> messages = folder != null ? folder.messages : new ArrayList<>();
        JsonArray summaries = new JsonArray();
        for (int i = offset; i < messages.size() && i < offset + count; i++) {
            summaries.add(summary(data, folder, messages.get(i)));
        }
        JsonObject answer = new JsonObject();
        answer.add("MessageSummaries", summaries);
        answer.addProperty("MessageCount", messages.size());
        answer.addProperty("MessageOffset", offset + summaries.size());
        answer.addProperty("IncrementLoadCount", count);
        if (folder != null && request.has("LoadMessageTypeSettings") && request.get("LoadMessageTypeSettings").getAsBoolean()) {
            answer.add("MessageTypeSettings", typeSettings(folder));
        }
        return answer;
    }

    private static JsonObject summary(ServerData data, ServerData.Folder folder, ServerData.Message message) {
        ServerData.Patient patient = data.findPatient(message.patient);
        JsonObject summary = new JsonObject();
        summary.addProperty("MessageID", message.id);
        summary.addProperty("Membership", message.membership);
        summary.addProperty("Subject", message.subject);
        summary.addProperty("RecipientStatus", message.status);
        summary.addProperty("Responsibility", 3);
        summary.addProperty("Priority", message.priority);
        summary.addProperty("SentInstant", message.sent);
        summary.addProperty("Type", folder.type);
        if (patient != null) {
            summary.addProperty("PatientID", patient.id);
            summary.addProperty("PatientName", patient.name);
            summary.addProperty("PatientDisplayName", patient.name);
        }
        JsonObject additional = new JsonObject();
        additional.addProperty("SenderName", message.from);
        additional.addProperty("MessagePreview", message.body);
        summary.add("AdditionalSummaryInfo", additional);
        return summary;
    }

    private static JsonObject typeSettings(ServerData.Folder folder) {
        JsonObject settings = new JsonObject();
        settings.addProperty("MessageType", folder.type);
        settings.addProperty("MessageTypeDef", String.valueOf(folder.type));
        settings.addProperty("Name", folder.name);
        settings.addProperty("ResponsibilityEnabled", true);
        settings.addProperty("Composable", true);
        settings.add("Commands", commands(folder));
        return settings;
    }

    private static JsonArray commands(ServerData.Folder folder) {
        JsonArray commands = new JsonArray();
        for (ServerData.Command each : folder.commands) {
            JsonObject command = new JsonObject();
            command.addProperty("CommandID", each.id);
            command.addProperty("ParentCommandID", each.id);
            command.addProperty("Title", each.title);
            command.addProperty("IsCompletingCommand", COMPLETING.contains(each.id));
            commands.add(command);
        }
        return commands;
    }

    /** No break-the-glass checks for In Basket messages: the message may be viewed. */
    private static JsonObject checkRequirements() {
        JsonObject answer = new JsonObject();
        answer.addProperty("MessageTypeBTGChecksActive", false);
        return answer;
    }

    /** A message: its header, patient, the commands its folder offers, and the report that shows it. */
    private static JsonObject messageDetails(ServerData data, ServerData.User user, JsonObject request) {
        JsonObject answer = new JsonObject();
        ServerData.Message message = findMessage(user, StandInServer.text(request, "MessageID"), StandInServer.text(request, "Membership"));
        if (message == null) {
            answer.add("Error", alert("No message " + StandInServer.text(request, "MessageID")));
            return answer;
        }
        ServerData.Folder folder = folderOf(user, message);
        answer.addProperty("MessageType", String.valueOf(folder.type));
        answer.addProperty("Subject", message.subject);
        answer.addProperty("SenderName", message.from);
        answer.addProperty("DisplaySentTime", message.sent);
        answer.addProperty("MessageBody", message.body);
        answer.addProperty("RecipientStatus", message.status);
        answer.addProperty("Status", message.status);
        answer.addProperty("Priority", message.priority);
        answer.addProperty("Responsibility", 3);
        answer.addProperty("ReportID", "IB" + folder.type);
        answer.add("Commands", message.status == DONE ? new JsonArray() : commands(folder));
        answer.add("Patient", patient(data, message));
        return answer;
    }

    static JsonObject patient(ServerData data, ServerData.Message message) {
        ServerData.Patient patient = data.findPatient(message.patient);
        JsonObject record = new JsonObject();
        record.addProperty("SexCat", "");
        if (patient != null) {
            record.addProperty("PatientID", patient.id);
            record.addProperty("PatientName", patient.name);
            record.addProperty("DisplayName", patient.name);
            record.addProperty("Sex", patient.sex);
            record.addProperty("Encounter", message.encounter);
        }
        return record;
    }

    /** The HTML of a message's report (its key is "messageID_membership"): subject, sender, body and what was done to it. */
    private static String report(ServerData.User user, String key) {
        String[] idAndMembership = key == null ? new String[0] : key.split("_", 2);
        ServerData.Message message = idAndMembership.length == 2 ? findMessage(user, idAndMembership[0], idAndMembership[1]) : null;
        if (message == null) {
            return null;
        }
        StringBuilder html = new StringBuilder("<html><body><h3>").append(escape(message.subject)).append("</h3><p>")
                .append(escape(message.from)).append(' ').append(escape(message.sent)).append("</p><p>")
                .append(escape(message.body)).append("</p>");
        for (String done : message.log) {
            html.append("<p>").append(escape(done)).append("</p>");
        }
        return html.append("</body></html>").toString();
    }

    /**
     * A command on a message: one that needs the app's mobile worker (a reply, a release, ...) is
     * answered with that worker; Done and the other completing commands finish the message, Mark
     * Unread makes it new again, View Report marks it read. A command that the message's folder
     * doesn't offer is refused.
     */
    private static JsonObject executeCommand(ServerData.User user, JsonObject request) {
        JsonObject answer = new JsonObject();
        ServerData.Message message = findMessage(user, StandInServer.text(request, "MessageID"), StandInServer.text(request, "Membership"));
        JsonObject command = request.has("Command") && request.get("Command").isJsonObject() ? request.getAsJsonObject("Command") : new JsonObject();
        String commandId = StandInServer.text(command, "ParentCommandID") != null ? StandInServer.text(command, "ParentCommandID") : StandInServer.text(command, "CommandID");
        if (message == null || !("104".equals(commandId) || "116".equals(commandId) || offers(folderOf(user, message), commandId))) {
            answer.add("Alertable", alert(message == null ? "No message " + StandInServer.text(request, "MessageID") : "The message doesn't offer this command"));
            answer.addProperty("ClientAction", SHOW_ERROR);
            return answer;
        }
        int clientAction = NONE;
        if (MOBILE_ACTIVITIES.containsKey(commandId)) {
            clientAction = LAUNCH_ACTIVITY;
            answer.addProperty("MobileActivityID", MOBILE_ACTIVITIES.get(commandId));
        } else if (COMPLETING.contains(commandId)) {
            message.status = DONE;
            message.log.add(StandInServer.text(command, "Title"));
        } else if ("116".equals(commandId)) {
            message.status = NEW;
        } else if ("104".equals(commandId) && message.status == NEW) {
            message.status = READ;
        }
        answer.addProperty("MessageStatus", message.status);
        answer.addProperty("ClientAction", clientAction);
        return answer;
    }

    /**
     * A new message from the user to each of the request's recipients (users, by ID), in their
     * folder of the request's message type: the request's subject, body lines, priority and
     * patient. Null when it went to all of them, else the server's message.
     */
    private static String deliver(ServerData data, ServerData.User sender, JsonObject request, String subject, String patient) {
        JsonArray recipients = request.has("Recipients") && request.get("Recipients").isJsonArray() ? request.getAsJsonArray("Recipients") : new JsonArray();
        List<ServerData.User> users = new ArrayList<>();
        for (JsonElement recipient : recipients) {
            ServerData.User user = data.findUserById(text(recipient.getAsJsonObject(), "RecipientID"));
            if (user == null) {
                return "No user " + text(recipient.getAsJsonObject(), "RecipientID");
            }
            users.add(user);
        }
        if (users.isEmpty()) {
            return "The message has no recipient";
        }
        int type = request.has("MessageType") ? Integer.parseInt(text(request, "MessageType")) : 1;
        StringBuilder body = new StringBuilder();
        for (JsonElement line : request.has("Body") && request.get("Body").isJsonArray() ? request.getAsJsonArray("Body") : new JsonArray()) {
            body.append(body.length() > 0 ? "\n" : "").append(line.getAsString());
        }
        for (ServerData.User user : users) {
            ServerData.Folder folder = findFolder(user, type);
            if (folder == null) {
                folder = new ServerData.Folder();
                folder.type = type;
                folder.name = findFolder(sender, type) != null ? findFolder(sender, type).name : "Staff Message";
                user.inBasket.add(folder);
            }
            ServerData.Message message = new ServerData.Message();
            message.id = "N" + (++data.lastMessageNumber);
            message.subject = subject;
            message.from = sender.name;
            message.body = body.toString();
            message.priority = request.has("Priority") ? request.get("Priority").getAsInt() : 2;
            message.patient = patient != null ? patient : text(request, "PatientID");
            folder.messages.add(0, message);
        }
        return null;
    }

    /** An answer that is empty, or holds the server's message under the given name. */
    private static JsonObject errorAnswer(String name, String message) {
        JsonObject answer = new JsonObject();
        if (message != null) {
            answer.add(name, alert(message));
        }
        return answer;
    }

    private static String text(JsonObject object, String name) {
        return StandInServer.text(object, name);
    }

    private static boolean offers(ServerData.Folder folder, String commandId) {
        for (ServerData.Command each : folder.commands) {
            if (each.id.equals(commandId)) {
                return true;
            }
        }
        return false;
    }

    static JsonObject alert(String message) {
        JsonObject alert = new JsonObject();
        alert.addProperty("Message", message);
        alert.addProperty("Type", 2);
        return alert;
    }

    static ServerData.Folder findFolder(ServerData.User user, int type) {
        for (ServerData.Folder folder : user.inBasket) {
            if (folder.type == type) {
                return folder;
            }
        }
        return null;
    }

    static ServerData.Folder folderOf(ServerData.User user, ServerData.Message message) {
        for (ServerData.Folder folder : user.inBasket) {
            if (folder.messages.contains(message)) {
                return folder;
            }
        }
        return null;
    }

    static ServerData.Message findMessage(ServerData.User user, String id, String membership) {
        for (ServerData.Folder folder : user.inBasket) {
            for (ServerData.Message message : folder.messages) {
                if (message.id.equals(id) && (membership == null || message.membership.equals(membership))) {
                    return message;
                }
            }
        }
        return null;
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

}
