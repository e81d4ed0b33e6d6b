// Part of the clinical server stand-in (see StandInServer): the push notification commands
// (PushNotifications.*) and the pushes themselves.
//  - Registration: the device registers for its user's pushes (delivery method 2, the push service's
//    token; 3, the server's event hub: the answer names the hub topic and the session token that the
//    hub connection authenticates with) and gets the key that its pushes' content is encrypted with.
//    Dissociation, and the end of the session (logout), end the registration.
//  - LoadNotification: one of the user's notifications, with its link; DismissNotifications marks it
//    (and, asked, all older ones) read; ConfirmNotificationDelivery (without a session) records when a
//    push's delivery was confirmed.
//  - LoadUserPreferences, SaveUserPreferences: the user's notification preferences and tones;
//    GetCustomSoundConfiguration: the server has no custom sounds.
// send() is the server sending a user a notification: it joins the user's list and is pushed to each
// of the user's devices registered with the event hub (SignalRHub). pushMessage() is the data message
// that the server has the push service (Firebase) deliver instead: its title and text (plain: the
// device's key store, which holds the key for encrypted ones, is Android's, which Robolectric lacks),
// and its action buttons, whose requests (POST ACTION_URL, the push's token as
// bearer) action() answers, keeping the action taken.
package com.brivitra.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.HttpURLConnection;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

final class PushCommands implements FeatureCommands {

    /** The app's delivery methods (RegisterDevice). */
    private static final int EVENT_HUB = 3;
    /** Where a push's action buttons send their requests (below the server's address). */
    static final String ACTION_URL = "PushNotifications/Action";

    private final SignalRHub hub;

    PushCommands(SignalRHub hub) {
        this.hub = hub;
    }

    @Override
    public JsonObject answer(ServerData data, StandInServer.Session session, String command, JsonObject request) {
        if (!command.contains(".PushNotifications.")) {
            return null;
        }
        ServerData.User user = session.user;
        JsonObject answer = new JsonObject();
        synchronized (user) {
            if (command.endsWith(".Registration")) {
                ServerData.Device device = new ServerData.Device();
                JsonElement methods = request.get("SupportedDeliveryMethods");
                device.method = methods != null && methods.isJsonArray() && methods.getAsJsonArray().size() > 0 ? methods.getAsJsonArray().get(0).getAsInt() : 2;
                device.token = device.method == EVENT_HUB ? "PN-" + UUID.randomUUID() : StandInServer.text(request, "DeviceToken");
                device.environment = StandInServer.text(request, "EnvironmentID");
                byte[] key = new byte[32];
                new SecureRandom().nextBytes(key);
                device.encryptionKey = Base64.getEncoder().encodeToString(key);
                device.session = session.token;
                user.devices.removeIf(other -> other.token.equals(device.token));
                user.devices.add(device);
                if (device.method == EVENT_HUB) {
                    answer.addProperty("EventFrameworkSessionToken", session.token);
                    answer.addProperty("DeviceTopic", device.token);
                }
                answer.addProperty("EncryptionKey", device.encryptionKey);
                answer.addProperty("SoundConfigurationKey", "");
                answer.addProperty("Status", 0);
            } else if (command.endsWith(".Dissociation")) {
                user.devices.removeIf(device -> device.token.equals(StandInServer.text(request, "DeviceToken")));
            } else if (command.endsWith(".LoadNotification")) {
                ServerData.Notification notification = find(user, StandInServer.text(request, "NotificationID"));
                answer.addProperty("Status", notification == null ? 1 : 0);
                if (notification != null) {
                    answer.add("Notification", row(notification));
                }
            } else if (command.endsWith(".DismissNotifications")) {
                boolean older = false;
                for (ServerData.Notification notification : user.notifications) {
                    older |= notification.id.equals(StandInServer.text(request, "NotificationID"));
                    if (older) {
                        notification.status = "2";
                        older = request.has("DismissAllOlder") && request.get("DismissAllOlder").getAsBoolean();
                    }
                }
                answer.addProperty("Status", 0);
            } else if (command.endsWith(".LoadUserPreferences")) {
                ServerData.NotificationPreferences preferences = user.notificationPreferences;
                JsonArray types = new JsonArray();
                JsonObject defaults = new JsonObject();
                for (ServerData.TypePreference type : preferences.types) {
                    JsonObject row = new JsonObject();
                    row.addProperty("ID", type.id);
                    row.addProperty("Title", type.title);
                    row.addProperty("SendPush", type.sendPush);
                    row.addProperty("Tone", type.tone);
                    row.addProperty("IsRequired", type.required);
                    row.addProperty("ReminderThreshold", type.reminderThreshold);
                    if (type.id.isEmpty()) {
                        defaults = row;
                    } else {
                        types.add(row);
                    }
                }
                answer.add("DefaultPreferences", defaults);
                answer.add("TypePreferences", types);
                answer.addProperty("InAppSoundsEnabled", preferences.inAppSounds);
                answer.addProperty("InAppVibrationEnabled", preferences.inAppVibration);
                answer.addProperty("OnlyNewDefault", preferences.onlyNewDefault);
                answer.addProperty("Status", 0);
            } else if (command.endsWith(".SaveUserPreferences")) {
                ServerData.NotificationPreferences preferences = user.notificationPreferences;
                String id = StandInServer.text(request, "ID") == null ? "" : StandInServer.text(request, "ID");
                ServerData.TypePreference type = null;
                for (ServerData.TypePreference each : preferences.types) {
                    type = each.id.equals(id) ? each : type;
                }
                if (type == null) {
                    type = new ServerData.TypePreference();
                    type.id = id;
                    preferences.types.add(type);
                }
                type.sendPush = request.has("SendPush") && request.get("SendPush").getAsBoolean();
                type.tone = StandInServer.text(request, "Tone");
                type.reminderThreshold = request.get("ReminderThreshold").getAsInt();
                preferences.onlyNewDefault = StandInServer.text(request, "OnlyNewDefault");
                preferences.inAppSounds = request.has("InAppSoundsEnabled") && request.get("InAppSoundsEnabled").getAsBoolean();
                preferences.inAppVibration = request.has("InAppVibrationEnabled") && request.get("InAppVibrationEnabled").getAsBoolean();
                answer.addProperty("Status", 0);
            } else if (command.endsWith(".GetCustomSoundConfiguration")) {
                answer.addProperty("ConfigurationKey", "");
                answer.add("Sounds", new JsonArray());
            } else {
                return null;
            }
        }
        return answer;
    }

    /** A notification as the app reads it, in its list and alone: with its link, and whether opening it follows one. */
    static JsonObject row(ServerData.Notification notification) {
        JsonObject row = new JsonObject();
        row.addProperty("NotificationID", notification.id);
        row.addProperty("Title", notification.title);
        row.addProperty("Message", notification.message);
        row.addProperty("DisplayTime", notification.displayTime);
        row.addProperty("PatientInfo", notification.patientInfo);
        row.addProperty("Status", notification.status);
        row.addProperty("URL", notification.url);
        row.addProperty("ActionEnabled", notification.url != null);
        JsonObject type = new JsonObject();
        type.addProperty("Value", notification.type);
        row.add("Type", type);
        if (notification.priority != null) {
            JsonObject priority = new JsonObject();
            priority.addProperty("Value", notification.priority);
            row.add("Priority", priority);
        }
        return row;
    }

    private static ServerData.Notification find(ServerData.User user, String id) {
        for (ServerData.Notification notification : user.notifications) {
            if (notification.id.equals(id)) {
                return notification;
            }
        }
        return null;
    }

    /** A delivery confirmation (no session): each named push's notification is marked delivered. */
    static JsonObject confirmDelivery(ServerData data, JsonObject request) {
        JsonElement delivered = request.get("DeliveredNotifications");
        for (int i = 0; delivered != null && delivered.isJsonArray() && i < delivered.getAsJsonArray().size(); i++) {
            String token = StandInServer.text(delivered.getAsJsonArray().get(i).getAsJsonObject(), "NotificationToken");
            for (ServerData.User user : data.users) {
                synchronized (user) {
                    for (ServerData.Notification notification : user.notifications) {
                        if (token != null && token.equals(notification.uuid)) {
                            notification.delivered = Instant.now().toString();
                        }
                    }
                }
            }
        }
        return new JsonObject();
    }

    /** The session has ended: the devices that it registered get no more pushes. */
    static void endSession(StandInServer.Session session) {
        synchronized (session.user) {
            session.user.devices.removeIf(device -> session.token.equals(device.session));
        }
    }

    /** Whether one of the user's devices on the event hub has its connection subscribed. */
    boolean connected(ServerData.User user) {
        synchronized (user) {
            return user.devices.stream().anyMatch(device -> device.method == EVENT_HUB && hub.subscribed(device.token, ""));
        }
    }

    /**
     * The server sends the user a notification through the push service: it heads the user's list, and
     * the user's first device gets the data message (the payload JSON and the device's environment) that
     * the push service hands the app.
     */
    Map<String, String> pushMessage(ServerData.User user, ServerData.Notification notification) {
        synchronized (user) {
            ServerData.Device device = user.devices.get(0);
            notification.uuid = UUID.randomUUID().toString();
            notification.actionToken = UUID.randomUUID().toString();
            user.notifications.add(0, notification);
            JsonObject payload = new JsonObject();
            payload.addProperty("notificationID", notification.id);
            payload.addProperty("UUID", notification.uuid);
            payload.addProperty("title", notification.title);
            payload.addProperty("alert", notification.message);
            payload.addProperty("token", notification.actionToken);
            if (notification.actions != null) {
                JsonObject actions = new JsonObject();
                actions.addProperty("keys", String.join("\b", notification.actions.keySet()));
                actions.addProperty("titles", String.join("\b", notification.actions.values()));
                actions.addProperty("wsUrls", String.join("\b", Collections.nCopies(notification.actions.size(), ACTION_URL)));
                payload.add("actions", actions);
            }
            return Map.of("payload", payload.toString(), "envSelector", device.environment);
        }
    }

    /** A push's action button (its token as bearer): the action is kept on its notification; an unknown token is refused. */
    static int action(ServerData data, String authorization, JsonObject request) {
        for (ServerData.User user : data.users) {
            synchronized (user) {
                for (ServerData.Notification notification : user.notifications) {
                    if (notification.actionToken != null && ("Bearer " + notification.actionToken).equals(authorization)) {
                        notification.actionTaken = StandInServer.text(request, "ActionKey");
                        return HttpURLConnection.HTTP_OK;
                    }
                }
            }
        }
        return HttpURLConnection.HTTP_UNAUTHORIZED;
    }

    /**
     * The server sends the user a notification: it heads the user's list, and each of the user's
     * devices on the event hub gets its push (the notification, its push token and environment).
     */
    void send(ServerData.User user, ServerData.Notification notification) {
        Map<String, String> push = new HashMap<>();
        synchronized (user) {
            notification.uuid = UUID.randomUUID().toString();
            user.notifications.add(0, notification);
            push.put("notificationID", notification.id);
            push.put("title", notification.title);
            push.put("message", notification.message);
            push.put("UUID", notification.uuid);
            for (ServerData.Device device : user.devices) {
                if (device.method == EVENT_HUB) {
                    push.put("environmentGuid", device.environment);
                    hub.publish(device.token, "", "PushNotification", push);
                }
            }
        }
    }
}
