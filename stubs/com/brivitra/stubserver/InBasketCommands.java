// Part of the clinical server stand-in (see StandInServer): the In Basket's Web API commands, computed
// from each user's In Basket folders in ServerData; what a command changes (a message's status, a
// note, a new message in a recipient's folder) is kept there.
package com.brivitra.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.HttpURLConnection;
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
    /** The note report type (the app's ReportType.NoteReport), of the notes that chart completion messages ask to cosign. */
    private static final String NOTE_REPORT = "15";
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
                        return errorAnswer("ErrorMessage", deliver(data, user, request,
                                Integer.parseInt(text(request, "MessageType")), null, text(request, "PatientID")));
                    case "CloseEncounter":
                        return closeEncounter(data, user, request);
                    case "LoadResultReleaseDetails":
                        return releaseDetails(data, user, request);
                    case "LoadMultipleResultComments":
                        return resultComments(data, request);
                    case "ReleaseResults":
                        return releaseResults(data, user, request);
                    case "LoadResultNoteSystemConfig":
                        JsonObject config = new JsonObject();
                        config.addProperty("DefaultNoteBody", "");
                        return config;
                    case "LoadResultNoteSettings":
                        return resultNoteSettings(data, user, request);
                    case "SaveResultNote":
                        return saveResultNote(user, request);
                    case "LoadReplyPatientMessageInfo":
                        return replyPatientInfo(data, user, request);
                    case "ReplyPatientMessage":
                        return replyPatient(user, request);
                    case "LoadReferralTriageData":
                        return referralTriageData(user, request);
                    case "SaveReferralTriageDecision":
                        return referralTriageDecision(user, request);
                    case "LoadChartCompletionSettings":
                        return chartCompletionSettings();
                    case "LoadCosignOrderMessageItem":
                        return cosignOrderItem(data, user, request);
                    case "LoadChartCompletionMessageItem":
                        return deficiencyItem(data, user, request);
                    case "SelectDeficiencies":
                        return selectDeficiencies(data, user, request);
                    case "GetRxRequestMessageDetails":
                        return refillDetails(data, user, request);
                    case "LoadMessageEdit":
                        return refillEdit(data, user, request);
                    case "LoadReplyForwardInfo":
                        return replyForwardInfo(data, user, request);
                    case "ReplyForwardMessage":
                        return replyForward(data, user, request);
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
            if (service.endsWith(".Services.ClinicalReview") && operation.equals("GetReportHTML") && NOTE_REPORT.equals(fields.get("Type"))) {
                ServerData.Note note = deficiencyNote(data, session.user, fields.get("ID"));
                return note == null ? null : "<GetReportHTMLResult>" + escape("<html><body><h3>" + escape(note.type) + "</h3><p>"
                        + escape(note.author) + " " + escape(note.date) + "</p><p>" + escape(note.text) + "</p></body></html>") + "</GetReportHTMLResult>";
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
            if (service.endsWith(".Services.InBasket") && operation.equals("GetStaffMessages")) {
                return legacyMessages(data, session.user, fields);
            }
            if (service.endsWith(".Services.InBasket") && operation.equals("LoadOrdersForUserAction")) {
                return refillOrders(session.user, fields);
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
            summary.addProperty("TotalMessageCount", listed(folder).size());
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
        List<ServerData.Message> messages = folder != null ? listed(folder) : new ArrayList<>();
        JsonArray summaries = new JsonArray();
        for (int i = offset; i < messages.size() && i < offset + count; i++) {
            summaries.add(summary(data, user, folder, messages.get(i)));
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

    /** The folder's messages that its list and counts hold: a done message has left them. */
    private static List<ServerData.Message> listed(ServerData.Folder folder) {
        List<ServerData.Message> messages = new ArrayList<>();
        for (ServerData.Message message : folder.messages) {
            if (message.status != DONE) {
                messages.add(message);
            }
        }
        return messages;
    }

    private static JsonObject summary(ServerData data, ServerData.User user, ServerData.Folder folder, ServerData.Message message) {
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
        additional.addProperty("ResponsibleEntityName", user.name);
        for (Map.Entry<String, String> detail : message.details.entrySet()) {
            additional.addProperty(detail.getKey(), detail.getValue());
        }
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
     * folder of the given type, with the request's subject and priority: the given body, or the
     * request's body lines. Null when it went to all of them, else the server's message.
     */
    private static String deliver(ServerData data, ServerData.User sender, JsonObject request, int type, String body, String patient) {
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
        if (body == null) {
            body = lines(request, "Body");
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
            message.subject = text(request, "Subject");
            message.from = sender.name;
            message.body = body;
            message.priority = request.has("Priority") ? request.get("Priority").getAsInt() : 2;
            message.patient = patient;
            folder.messages.add(0, message);
        }
        return null;
    }

    /** A request's array of text lines, joined. */
    private static String lines(JsonObject request, String name) {
        StringBuilder text = new StringBuilder();
        for (JsonElement line : request.has(name) && request.get(name).isJsonArray() ? request.getAsJsonArray(name) : new JsonArray()) {
            text.append(text.length() > 0 ? "\n" : "").append(line.getAsString());
        }
        return text.toString();
    }

    /** The request's text sent in pieces (a string array whose pieces join without a separator). */
    private static String pieces(JsonObject request, String name) {
        StringBuilder text = new StringBuilder();
        for (JsonElement piece : request.has(name) && request.get(name).isJsonArray() ? request.getAsJsonArray(name) : new JsonArray()) {
            text.append(piece.getAsString());
        }
        return text.toString();
    }

    /** The names of the request's recipients, joined. */
    private static String recipientNames(JsonObject request) {
        StringBuilder names = new StringBuilder();
        for (JsonElement recipient : request.has("Recipients") && request.get("Recipients").isJsonArray() ? request.getAsJsonArray("Recipients") : new JsonArray()) {
            names.append(names.length() > 0 ? "; " : "").append(text(recipient.getAsJsonObject(), "RecipientName"));
        }
        return names.toString();
    }

    /**
     * What a reply or forward starts from: the message's subject, its text under a header, its
     * patient and priority, and the recipients (the sender of a reply, when the sender is a user on
     * the server; none for a forward).
     */
    private static JsonObject replyForwardInfo(ServerData data, ServerData.User user, JsonObject request) throws Refused {
        ServerData.Message message = message(user, request);
        JsonObject command = request.has("Command") && request.get("Command").isJsonObject() ? request.getAsJsonObject("Command") : new JsonObject();
        JsonObject answer = new JsonObject();
        answer.addProperty("Subject", message.subject);
        JsonArray content = new JsonArray();
        for (String line : (message.body == null ? "" : message.body).split("\n")) {
            content.add(line);
        }
        answer.add("MessageContent", content);
        answer.addProperty("MessageContentHeader", message.from + ", " + message.sent);
        answer.add("Patient", patient(data, message));
        answer.addProperty("Priority", message.priority);
        answer.addProperty("CanAssignResponsibility", true);
        JsonArray recipients = new JsonArray();
        ServerData.User sender = data.findUserByName(message.from);
        if (sender != null && !"106".equals(text(command, "ParentCommandID"))) {
            recipients.add(recipient(sender));
        }
        answer.add("Recipients", recipients);
        return answer;
    }

    static JsonObject recipient(ServerData.User user) {
        JsonObject recipient = new JsonObject();
        recipient.addProperty("RecipientID", user.userId);
        recipient.addProperty("RecipientName", user.name);
        recipient.addProperty("RecipientDisplayName", user.name);
        recipient.addProperty("RecipientModifier", "1");
        return recipient;
    }

    /**
     * A reply or forward: a new message to each recipient, in their folder of the message's type,
     * with the message's patient; the message notes it.
     */
    private static JsonObject replyForward(ServerData data, ServerData.User user, JsonObject request) throws Refused {
        ServerData.Message message = message(user, request);
        JsonObject command = request.has("Command") && request.get("Command").isJsonObject() ? request.getAsJsonObject("Command") : new JsonObject();
        String error = deliver(data, user, request, folderOf(user, message).type,
                lines(request, "MessageContents") + "\n\n" + message.from + ", " + message.sent + "\n" + message.body, message.patient);
        JsonObject answer = errorAnswer("ErrorMessage", error);
        if (error == null) {
            message.log.add(text(command, "Title") + ": " + recipientNames(request));
        }
        answer.addProperty("MessageStatus", message.status);
        return answer;
    }

    /**
     * Signing the message's encounter: an open one is closed (no validations, no password, no
     * cosigner asked) and the message done; a closed one, or none, is answered with the server's
     * message.
     */
    private static JsonObject closeEncounter(ServerData data, ServerData.User user, JsonObject request) throws Refused {
        ServerData.Message message = message(user, request);
        ServerData.Patient patient = data.findPatient(message.patient);
        ServerData.Encounter encounter = null;
        for (ServerData.Encounter each : patient != null ? patient.encounters : new ArrayList<ServerData.Encounter>()) {
            encounter = each.dat.equals(message.encounter) ? each : encounter;
        }
        JsonObject answer = new JsonObject();
        if (encounter == null) {
            answer.addProperty("Error", "The message has no encounter to sign");
        } else if (encounter.closed) {
            answer.addProperty("Error", "The encounter is already closed");
            answer.addProperty("EncounterClosed", true);
        } else {
            encounter.closed = true;
            message.status = DONE;
            message.log.add("Encounter signed");
            answer.addProperty("CanClose", true);
            answer.addProperty("RequiredValidations", "");
            answer.addProperty("RecommendedValidations", "");
        }
        answer.addProperty("MessageStatus", message.status);
        return answer;
    }

    /** The results of a message, as its patient's records. */
    private static List<ServerData.Result> results(ServerData data, ServerData.Message message) {
        List<ServerData.Result> results = new ArrayList<>();
        ServerData.Patient patient = data.findPatient(message.patient);
        for (ServerData.Result result : patient != null ? patient.results : new ArrayList<ServerData.Result>()) {
            if (message.results.contains(result.id)) {
                results.add(result);
            }
        }
        return results;
    }

    /** A results message's results to release: each released or not, abnormal when a component is flagged. */
    private static JsonObject releaseDetails(ServerData data, ServerData.User user, JsonObject request) throws Refused {
        JsonArray orders = new JsonArray();
        for (ServerData.Result result : results(data, message(user, request))) {
            JsonObject order = new JsonObject();
            order.addProperty("OrderID", result.id);
            order.addProperty("OrderName", result.name);
            order.addProperty("OrderDTE", dte(result.date));
            order.addProperty("OrderStatusName", result.status);
            order.addProperty("Released", result.released);
            order.addProperty("HasResultComment", result.comment != null);
            order.addProperty("Comments", result.comment);
            boolean abnormal = false;
            for (ServerData.Component component : result.components) {
                abnormal |= component.flag != null;
            }
            order.addProperty("Abnormal", abnormal);
            JsonObject provider = new JsonObject();
            provider.addProperty("ID", user.userId);
            provider.addProperty("Name", user.name);
            order.add("AuthProvider", provider);
            orders.add(order);
        }
        JsonObject answer = new JsonObject();
        answer.add("OrderList", orders);
        answer.addProperty("AllowComments", true);
        answer.addProperty("AllowUnrelease", true);
        return answer;
    }

    /** A date (M/d/yyyy) as the app's DTE: days since 12/31/1840. */
    private static String dte(String date) {
        return date == null ? "" : String.valueOf(java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.of(1840, 12, 31),
                java.time.LocalDate.parse(date, java.time.format.DateTimeFormatter.ofPattern("M/d/yyyy"))));
    }

    /** The release comments of the requested results. */
    private static JsonObject resultComments(ServerData data, JsonObject request) {
        JsonArray details = new JsonArray();
        for (JsonElement id : request.has("OrderIDs") && request.get("OrderIDs").isJsonArray() ? request.getAsJsonArray("OrderIDs") : new JsonArray()) {
            for (ServerData.Patient patient : data.patients) {
                for (ServerData.Result result : patient.results) {
                    if (result.id.equals(id.getAsString())) {
                        JsonObject comment = new JsonObject();
                        comment.addProperty("OrderID", result.id);
                        comment.addProperty("Comments", result.comment == null ? "" : result.comment);
                        details.add(comment);
                    }
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("CommentDetails", details);
        return answer;
    }

    /** Releases (or takes back) a message's results, with their comments; the message notes it. */
    private static JsonObject releaseResults(ServerData data, ServerData.User user, JsonObject request) throws Refused {
        ServerData.Message message = message(user, request);
        List<ServerData.Result> results = results(data, message);
        for (JsonElement each : request.has("OrderResultReleaseInfoList") && request.get("OrderResultReleaseInfoList").isJsonArray()
                ? request.getAsJsonArray("OrderResultReleaseInfoList") : new JsonArray()) {
            JsonObject info = each.getAsJsonObject();
            for (ServerData.Result result : results) {
                if (result.id.equals(text(info, "OrderID"))) {
                    result.released = info.has("Released") && info.get("Released").getAsBoolean();
                    if (info.has("CommentUpdated") && info.get("CommentUpdated").getAsBoolean()) {
                        result.comment = text(info, "Comments");
                    }
                    message.log.add((result.released ? "Released: " : "Not released: ") + result.name);
                }
            }
        }
        return new JsonObject();
    }

    /** What a result note starts from: the message's results, all of them chosen. */
    private static JsonObject resultNoteSettings(ServerData data, ServerData.User user, JsonObject request) throws Refused {
        ServerData.Message message = findMessage(user, text(request, "MsgID"), text(request, "Membership"));
        if (message == null) {
            throw new Refused(HttpURLConnection.HTTP_BAD_REQUEST, "INVALID-MESSAGE", "No message " + text(request, "MsgID"));
        }
        JsonArray orders = new JsonArray();
        for (ServerData.Result result : results(data, message)) {
            JsonObject order = new JsonObject();
            order.addProperty("OrderID", result.id);
            order.addProperty("OrderName", result.name);
            order.addProperty("Status", "1");
            orders.add(order);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("UserHasSecurity", "1");
        answer.add("ResultNoteOrders", orders);
        answer.addProperty("DefaultOrders", "1");
        return answer;
    }

    /** A result note on the message: kept with it. */
    private static JsonObject saveResultNote(ServerData.User user, JsonObject request) throws Refused {
        message(user, request).log.add("Result note: " + text(request, "NoteText"));
        JsonObject answer = new JsonObject();
        answer.addProperty("Success", "1");
        return answer;
    }

    /**
     * What a reply to the patient starts from: the subject, the patient's message (locked, quoted
     * under the reply), and the patient's portal account as the only reader; the message is done
     * after the reply unless the user unchecks it.
     */
    private static JsonObject replyPatientInfo(ServerData data, ServerData.User user, JsonObject request) throws Refused {
        ServerData.Message message = message(user, request);
        ServerData.Patient patient = data.findPatient(message.patient);
        JsonObject answer = new JsonObject();
        if (patient == null) {
            answer.add("Error", alert("The message has no patient to reply to"));
            return answer;
        }
        JsonObject viewer = new JsonObject();
        viewer.addProperty("ID", "WPR" + patient.id);
        viewer.addProperty("Name", patient.name);
        JsonArray viewers = new JsonArray();
        viewers.add(viewer);
        answer.addProperty("Subject", "RE: " + message.subject);
        answer.addProperty("LockedText", message.from + ", " + message.sent + "\n" + message.body);
        answer.add("ViewerList", viewers);
        answer.add("Patient", viewer);
        answer.addProperty("PatientAccessAccountID", "WPR" + patient.id);
        answer.addProperty("PatientMessageID", message.id);
        answer.addProperty("DoneAfterReply", 3);
        answer.addProperty("WarningOption", 2);
        answer.addProperty("ReplyToMeOption", 1);
        answer.addProperty("ShowRecipientInfo", true);
        return answer;
    }

    /** A reply to the patient: kept with the message, which is done when the user asked so. */
    private static JsonObject replyPatient(ServerData.User user, JsonObject request) throws Refused {
        ServerData.Message message = findMessage(user, text(request, "InBasketMessageID"), text(request, "Membership"));
        if (message == null) {
            throw new Refused(HttpURLConnection.HTTP_BAD_REQUEST, "INVALID-MESSAGE", "No message " + text(request, "InBasketMessageID"));
        }
        message.log.add("Reply to patient: " + lines(request, "MessageBody").trim());
        if (request.has("DoneMessage") && request.get("DoneMessage").getAsBoolean()) {
            message.status = DONE;
        }
        return new JsonObject();
    }

    /** A referral's triage: its earlier comments, and the reasons a rejection may give. */
    private static JsonObject referralTriageData(ServerData.User user, JsonObject request) throws Refused {
        ServerData.Message message = message(user, request);
        JsonArray comments = new JsonArray();
        for (String line : message.log) {
            comments.add(line);
        }
        JsonArray reasons = new JsonArray();
        String[] titles = {"Not medically necessary", "Wrong specialty", "Incomplete information"};
        for (int i = 0; i < titles.length; i++) {
            JsonObject reason = new JsonObject();
            reason.addProperty("Value", String.valueOf(i + 1));
            reason.addProperty("Title", titles[i]);
            reasons.add(reason);
        }
        JsonObject answer = new JsonObject();
        answer.add("ReadOnlyComment", comments);
        answer.add("RejectReasons", reasons);
        return answer;
    }

    /** A referral's triage decision (accepted, or rejected for a reason), with the comment: the message is done. */
    private static JsonObject referralTriageDecision(ServerData.User user, JsonObject request) throws Refused {
        ServerData.Message message = message(user, request);
        JsonObject command = request.has("IBCommand") && request.get("IBCommand").isJsonObject() ? request.getAsJsonObject("IBCommand") : new JsonObject();
        boolean rejected = "8032".equals(text(command, "ParentCommandID"));
        JsonObject reason = request.has("RejectReason") && request.get("RejectReason").isJsonObject() ? request.getAsJsonObject("RejectReason") : null;
        String decision = rejected ? "Rejected" + (reason != null ? ": " + text(reason, "Title") : "") : "Accepted";
        message.details.put("ReferralTriageDecision", decision);
        message.log.add(decision + " " + lines(request, "Comment").trim());
        message.status = DONE;
        return new JsonObject();
    }

    /** The patient's note that one of the user's chart completion messages asks to cosign, or null. */
    private static ServerData.Note deficiencyNote(ServerData data, ServerData.User user, String noteId) {
        for (ServerData.Folder folder : user.inBasket) {
            for (ServerData.Message message : folder.messages) {
                ServerData.Patient patient = data.findPatient(message.patient);
                for (ServerData.Note note : message.deficiency != null && patient != null ? patient.notes : new ArrayList<ServerData.Note>()) {
                    if (note.id.equals(noteId) && note.id.equals(message.deficiency.note)) {
                        return note;
                    }
                }
            }
        }
        return null;
    }

    /** Chart completion's decline rules: reasons to pick from, neither reason nor comment required. */
    private static JsonObject chartCompletionSettings() {
        JsonArray reasons = new JsonArray();
        String[][] each = {{"1", "Not my patient"}, {"2", "Documentation incomplete"}};
        for (String[] reason : each) {
            JsonObject category = new JsonObject();
            category.addProperty("Value", reason[0]);
            category.addProperty("Title", reason[1]);
            reasons.add(category);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("DeclineCommentRequirement", 0);
        answer.addProperty("DeclineReasonRequirement", 0);
        answer.add("DeclineReasons", reasons);
        return answer;
    }

    /**
     * A chart completion message: its deficiency, a note to cosign with an attestation (the
     * server's text to start from), its patient and encounter, and its commands.
     */
    private static JsonObject deficiencyItem(ServerData data, ServerData.User user, JsonObject request) throws Refused {
        ServerData.Message message = message(user, request);
        ServerData.Note note = message.deficiency == null ? null : deficiencyNote(data, user, message.deficiency.note);
        JsonObject item = new JsonObject();
        item.addProperty("MessageID", message.id);
        item.addProperty("Membership", message.membership);
        item.addProperty("Subject", message.subject);
        item.addProperty("SenderName", message.from);
        item.addProperty("SentInstant", message.sent);
        item.addProperty("Priority", message.priority);
        item.addProperty("RecipientStatus", message.status);
        item.addProperty("Responsibility", 3);
        item.addProperty("CanTakeAction", message.status != DONE);
        item.add("Patient", patient(data, message));
        JsonObject encounter = new JsonObject();
        encounter.addProperty("DAT", note != null ? note.encounter : "");
        encounter.addProperty("Description", note != null ? note.type + " " + note.date : "");
        item.add("PatientEncounter", encounter);
        JsonObject deficiency = new JsonObject();
        if (note != null) {
            item.addProperty("DeficiencyName", message.deficiency.name);
            deficiency.addProperty("DeficiencyID", message.deficiency.id);
            deficiency.addProperty("NoteID", note.id);
            deficiency.addProperty("NoteDAT", note.dat);
            deficiency.addProperty("CosignMethod", 1);
            JsonArray attestation = new JsonArray();
            for (String line : message.deficiency.attestation) {
                attestation.add(line);
            }
            deficiency.add("AttestationText", attestation);
            JsonObject type = new JsonObject();
            type.addProperty("Value", "1");
            type.addProperty("Title", note.type);
            deficiency.add("NoteType", type);
            deficiency.add("NoteSettings", new JsonObject());
        } else {
            deficiency.addProperty("NoteID", "");
        }
        item.add("DeficiencyNote", deficiency);
        JsonObject answer = new JsonObject();
        answer.add("MessageItem", item);
        answer.add("Commands", message.status == DONE ? new JsonArray() : commands(folderOf(user, message)));
        return answer;
    }

    /**
     * The legacy message list (the facade's InBasket.GetStaffMessages, which the cosign clinic
     * orders folder loads its list with): a "Message" element for each message of the requested
     * folder (RequestType), or only the message "ID^membership" of LastMsgDetails when LoadMore is
     * 2, then the list's summary (nothing more to load; the folder's decline reasons "id.code|text"
     * joined by "^", neither reason nor comment required).
     */
    private static String legacyMessages(ServerData data, ServerData.User user, Map<String, String> fields) {
        ServerData.Folder folder = findFolder(user, number(fields.get("RequestType")));
        StringBuilder xml = new StringBuilder();
        String only = "2".equals(fields.get("LoadMore")) ? fields.getOrDefault("LastMsgDetails", "") : null;
        for (ServerData.Message message : folder != null ? folder.messages : new ArrayList<ServerData.Message>()) {
            if (only != null && !only.equals(message.id + "^" + message.membership)) {
                continue;
            }
            ServerData.Patient patient = data.findPatient(message.patient);
            xml.append("<Message>").append(element("ID", message.id)).append(element("Membership", message.membership))
                    .append(element("Subject", message.subject)).append(element("senderName", message.from))
                    .append(element("Instant", message.sent)).append(element("Time", message.sent))
                    .append(element("Status", String.valueOf(message.status))).append(element("Priority", String.valueOf(message.priority)))
                    .append(element("responsibility", "3")).append(element("patientVisitDAT", message.encounter));
            if (patient != null) {
                xml.append(element("patientName", patient.name)).append(element("PatientID", patient.id)).append(element("patientID", patient.id));
                xml.append("<Patient>").append(element("Id", patient.id)).append(element("Name", patient.name)).append("</Patient>");
            }
            if (!message.pendingMeds.isEmpty()) {
                xml.append(element("pharmName", message.pharmacy)).append(element("orderName", message.pendingMeds.get(0).name));
            }
            if (message.deficiency != null) {
                xml.append(element("deficiencyName", message.deficiency.name))
                        .append(element("deficiencyCount", String.valueOf(openOrders(message.deficiency).size())));
            }
            xml.append("</Message>");
        }
        xml.append("<Message>").append(element("MoretoLoad", "0")).append(element("LastMsgIdentifier", ""))
                .append("<msgTypeSettings>").append(element("declineRsn", "1.Not my patient|Not my patient^2.Ordered in error|Ordered in error"))
                .append(element("declineRsnCmtReqd", "0|0"))
                .append("</msgTypeSettings></Message>");
        return xml.toString();
    }

    /**
     * A refill request: its patient and encounter, its pharmacy, the medications it asks for (each
     * orderable), and its folder's commands while it isn't done.
     */
    private static JsonObject refillDetails(ServerData data, ServerData.User user, JsonObject request) throws Refused {
        ServerData.Message message = message(user, request);
        JsonObject answer = new JsonObject();
        answer.add("Patient", patient(data, message));
        JsonObject encounter = new JsonObject();
        encounter.addProperty("DAT", message.encounter);
        encounter.addProperty("Description", message.subject);
        answer.add("Encounter", encounter);
        if (message.pharmacy != null) {
            JsonObject pharmacy = new JsonObject();
            pharmacy.addProperty("Name", message.pharmacy);
            JsonObject pharmacyInfo = new JsonObject();
            pharmacyInfo.add("PrimaryPharmacy", pharmacy);
            pharmacyInfo.addProperty("AssociationStatus", 1);
            answer.add("PharmacyInfo", pharmacyInfo);
        }
        JsonArray meds = new JsonArray();
        for (ServerData.PendingMed each : message.pendingMeds) {
            JsonObject med = new JsonObject();
            med.addProperty("OrderID", each.id);
            med.addProperty("PrimaryMedName", each.name);
            med.addProperty("Sig", each.sig);
            med.addProperty("PharmacyName", message.pharmacy);
            med.addProperty("MedApproveHardStopRsn", "");
            for (String none : new String[] {"Warning", "Comment", "ChangeRequestType", "StartDate", "PharmacyNotes"}) {
                med.addProperty(none, "");
            }
            med.add("PatientSig", orderField(each.sig));
            med.add("Dispense", orderField(each.dispense));
            med.add("Refills", orderField(each.refills));
            med.add("DAW", orderField(""));
            med.add("Diagnoses", orderField(""));
            meds.add(med);
        }
        answer.add("PendingMeds", meds);
        answer.add("Commands", message.status == DONE ? new JsonArray() : commands(folderOf(user, message)));
        return answer;
    }

    private static JsonObject orderField(String value) {
        JsonObject field = new JsonObject();
        field.addProperty("Value", value);
        return field;
    }

    /**
     * The orders that a refill request's action starts from (the facade's LoadOrdersForUserAction):
     * an order session named for the message, one pending order for each medication
     * ("?char2?name?char2?node?char5?", its status flags, none set, and "?char5??char2?" its
     * orderable), and the session's reasons.
     */
    private static String refillOrders(ServerData.User user, Map<String, String> fields) {
        ServerData.Message message = findMessage(user, fields.get("MessageID"), fields.get("Membership"));
        if (message == null) {
            return element("ErrorMessage", "No message " + fields.get("MessageID"));
        }
        StringBuilder orders = new StringBuilder();
        for (ServerData.PendingMed each : message.pendingMeds) {
            orders.append(element("string", "?char2?" + each.name + "?char2?" + each.id + "?char5?0?char2?0?char2?0?char2?0?char2?0?char5??char2?" + each.orderable));
        }
        return element("SessID", "RX" + message.id) + "<PendingOrderDetails>" + orders + "</PendingOrderDetails>"
                + "<OrderHelperDetails>" + element("AltOverrideRsn", "1|Patient preference")
                + element("DenialOverrideRsn", "1|Not appropriate^2|Patient not seen recently") + "</OrderHelperDetails>";
    }

    /**
     * A refill request's order session (named by LoadOrdersForUserAction): a node for each
     * medication, its summary worded as the order entry's (sig, dispense and refills; a diagnosis
     * required where the patient has any).
     */
    private static JsonObject refillEdit(ServerData data, ServerData.User user, JsonObject request) throws Refused {
        String session = text(request, "OrderSession");
        ServerData.Message message = findMessage(user, session == null ? null : session.substring(2), null);
        if (message == null) {
            throw new Refused(HttpURLConnection.HTTP_BAD_REQUEST, "INVALID-SESSION", "No order session " + session);
        }
        JsonArray nodes = new JsonArray();
        for (ServerData.PendingMed each : message.pendingMeds) {
            JsonObject node = new JsonObject();
            node.addProperty("OrderNode", each.id);
            node.addProperty("CanRefuse", true);
            node.addProperty("MainERXMessage", "");
            JsonObject summary = new JsonObject();
            summary.addProperty("EPrescribingStatus", 0);
            summary.addProperty("Sig", each.sig + ", disp. " + each.dispense + ", " + each.refills + " refill(s)");
            summary.add("AssociatedDiagnoses", new JsonArray());
            summary.addProperty("DxAssociationRequirement", data.findPatient(message.patient).diagnoses.isEmpty() ? 2 : 1);
            node.add("SummaryInformation", summary);
            nodes.add(node);
        }
        JsonObject answer = new JsonObject();
        answer.add("Nodes", nodes);
        return answer;
    }

    /** A deficiency's orders that are neither signed nor declined. */
    private static List<ServerData.DeficiencyOrder> openOrders(ServerData.Deficiency deficiency) {
        List<ServerData.DeficiencyOrder> open = new ArrayList<>();
        for (ServerData.DeficiencyOrder order : deficiency.orders) {
            if (order.state == null) {
                open.add(order);
            }
        }
        return open;
    }

    /**
     * A cosign clinic orders message: its deficiency's orders (each with its state) that the user
     * may sign or decline, its patient, and its folder's commands while it isn't done.
     */
    private static JsonObject cosignOrderItem(ServerData data, ServerData.User user, JsonObject request) throws Refused {
        ServerData.Message message = message(user, request);
        JsonObject item = new JsonObject();
        item.addProperty("MessageID", message.id);
        item.addProperty("Membership", message.membership);
        item.addProperty("Subject", message.subject);
        item.addProperty("SenderName", message.from);
        item.addProperty("SentInstant", message.sent);
        item.addProperty("Priority", message.priority);
        item.addProperty("RecipientStatus", message.status);
        item.addProperty("Responsibility", 3);
        item.addProperty("CanTakeAction", message.status != DONE);
        item.add("Patient", patient(data, message));
        JsonObject encounter = new JsonObject();
        encounter.addProperty("DAT", message.encounter != null ? message.encounter : "");
        encounter.addProperty("Description", message.subject);
        item.add("PatientEncounter", encounter);
        JsonArray orders = new JsonArray();
        if (message.deficiency != null) {
            item.addProperty("DeficiencyName", message.deficiency.name);
            for (ServerData.DeficiencyOrder each : message.deficiency.orders) {
                JsonObject order = new JsonObject();
                order.addProperty("DeficiencyID", each.id);
                order.addProperty("DeficiencyName", message.deficiency.name);
                order.addProperty("OrderID", each.orderId);
                order.addProperty("OrderName", each.name);
                order.addProperty("OrderSummary", each.summary);
                order.addProperty("OrderInstant", each.ordered);
                order.addProperty("ProviderName", each.provider);
                order.addProperty("OrderStatusString", each.state != null ? each.state : "Needs cosign");
                order.addProperty("CanBeSigned", each.state == null);
                order.addProperty("CanBeDeclined", each.state == null);
                order.addProperty("CosignNotRequired", each.state != null);
                orders.add(order);
            }
        }
        item.add("DeficiencyOrders", orders);
        JsonObject answer = new JsonObject();
        answer.add("MessageItem", item);
        answer.add("Commands", message.status == DONE ? new JsonArray() : commands(folderOf(user, message)));
        return answer;
    }

    /**
     * Signing a chart completion message's deficiencies: the note is cosigned with the user's
     * attestation, which is kept in the note, and the message is done.
     */
    private static JsonObject selectDeficiencies(ServerData data, ServerData.User user, JsonObject request) throws Refused {
        ServerData.Message message = message(user, request);
        ServerData.Note note = message.deficiency == null ? null : deficiencyNote(data, user, message.deficiency.note);
        JsonObject answer = new JsonObject();
        if (message.deficiency != null && !message.deficiency.orders.isEmpty()) {
            return selectOrders(user, message, request);
        }
        if (note == null) {
            answer.add("Alertable", alert("The message has no deficiency to sign"));
            return answer;
        }
        String attestation = pieces(request, "AttestationText");
        boolean pendOnly = request.has("PendAttestOnly") && request.get("PendAttestOnly").getAsBoolean();
        if (!pendOnly) {
            note.text = (note.text == null ? "" : note.text + "\n\n") + attestation;
            note.status = "Cosigned";
            message.status = DONE;
        }
        message.log.add((pendOnly ? "Attestation pended: " : "Cosigned with attestation: ") + attestation);
        answer.addProperty("RecipientStatus", message.status);
        return answer;
    }

    /**
     * Signing or declining a cosign clinic orders message's orders (SignDeficiencies,
     * DeclineDeficiencies, with the decline's reason and comment): each order keeps its state,
     * and the message is done when no order is left open.
     */
    private static JsonObject selectOrders(ServerData.User user, ServerData.Message message, JsonObject request) {
        List<String> sign = strings(request, "SignDeficiencies");
        List<String> decline = strings(request, "DeclineDeficiencies");
        for (ServerData.DeficiencyOrder order : message.deficiency.orders) {
            if (order.state == null && sign.contains(order.id)) {
                order.state = "Signed";
                message.log.add("Signed: " + order.name);
            } else if (order.state == null && decline.contains(order.id)) {
                order.state = "Declined";
                String reason = text(request, "DeclineReason");
                String comment = text(request, "DeclineComment");
                message.log.add("Declined: " + order.name + (reason != null && !reason.isEmpty() ? " (" + reason + ")" : "")
                        + (comment != null && !comment.isEmpty() ? " " + comment : ""));
            }
        }
        if (openOrders(message.deficiency).isEmpty()) {
            message.status = DONE;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("RecipientStatus", message.status);
        return answer;
    }

    /** The request's string array, or an empty list. */
    private static List<String> strings(JsonObject request, String name) {
        List<String> values = new ArrayList<>();
        for (JsonElement value : request.has(name) && request.get(name).isJsonArray() ? request.getAsJsonArray(name) : new JsonArray()) {
            values.add(value.getAsString());
        }
        return values;
    }

    /** The request's message (MessageID, Membership) of the user; an unknown one is refused. */
    private static ServerData.Message message(ServerData.User user, JsonObject request) throws Refused {
        ServerData.Message message = findMessage(user, text(request, "MessageID"), text(request, "Membership"));
        if (message == null) {
            throw new Refused(HttpURLConnection.HTTP_BAD_REQUEST, "INVALID-MESSAGE", "No message " + text(request, "MessageID"));
        }
        return message;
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

    private static String element(String name, String value) {
        return value == null ? "" : "<" + name + ">" + escape(value) + "</" + name + ">";
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException | NullPointerException e) {
            return -1;
        }
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

}
