// Part of the clinical server stand-in (see StandInServer): the notification server's SignalR hub
// ("SignalRHub", at .../notificationservices/signalr/) that the app's event notification service
// connects to. It speaks SignalR 2 with the long polling transport, as the app's SignalR client does:
// negotiate, connect, start, poll, send (hub calls) and abort. A connection authenticates with an open
// session's token (SetConnectionParameters), subscribes to a topic and source, or to a topic alone (the
// push service's device topic) (SubscribeTopic, answered with a subscription ID), publishes events to
// them (Publish) and unsubscribes (Unsubscribe). Each event reaches every subscription of its topic
// and source as the hub's newSubscribedEvent call, numbered by a rising cursor.
package com.brivitra.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

final class SignalRHub {
    private static final long POLL_MILLIS = 5000;

    /** One connection: its hub calls waiting for the next poll, and its subscriptions (ID: topic and source). */
    private static final class Client {
        final List<JsonObject> calls = new ArrayList<>();
        final Map<String, String> subscriptions = new HashMap<>();
        boolean authenticated;
        boolean closed;
        int messageId;
    }

    private final Predicate<String> openSession;
    private final Map<String, Client> clients = new ConcurrentHashMap<>();
    private long cursor;

    SignalRHub(Predicate<String> openSession) {
        this.openSession = openSession;
    }

    /** The answer to a transport request (the last part of the path) of a connection. */
    JsonElement answer(String request, String connectionToken, String data) throws InterruptedException {
        JsonObject answer = new JsonObject();
        if (request.equals("negotiate")) {
            String token = UUID.randomUUID().toString();
            clients.put(token, new Client());
            answer.addProperty("ConnectionToken", token);
            answer.addProperty("ConnectionId", token);
            answer.addProperty("ProtocolVersion", "1.5");
            answer.addProperty("TryWebSockets", false);
            return answer;
        }
        Client client = connectionToken == null ? null : clients.get(connectionToken);
        if (client == null || request.equals("abort")) {
            if (client != null) {
                synchronized (client) {
                    client.closed = true;
                    client.notifyAll();
                }
                clients.remove(connectionToken);
            }
            answer.addProperty("D", 1);
            return answer;
        }
        if (request.equals("start")) {
            answer.addProperty("Response", "started");
        } else if (request.equals("send")) {
            return invoke(client, JsonParser.parseString(data).getAsJsonObject());
        } else {
            // connect and poll: the waiting hub calls, at once or within the poll time
            synchronized (client) {
                long deadline = System.currentTimeMillis() + (request.equals("poll") ? POLL_MILLIS : 0);
                while (client.calls.isEmpty() && !client.closed && System.currentTimeMillis() < deadline) {
                    client.wait(Math.max(1, deadline - System.currentTimeMillis()));
                }
                JsonArray calls = new JsonArray();
                client.calls.forEach(calls::add);
                client.calls.clear();
                answer.addProperty("C", Integer.toString(++client.messageId));
                answer.add("M", calls);
                if (client.closed) {
                    answer.addProperty("D", 1);
                }
            }
        }
        return answer;
    }

    /** A hub call {"H", "M", "A", "I"}, answered {"I", "R"} or, refused, {"I", "E"}. */
    private JsonObject invoke(Client client, JsonObject call) {
        String method = call.get("M").getAsString();
        JsonArray args = call.getAsJsonArray("A");
        JsonObject answer = new JsonObject();
        answer.add("I", call.get("I"));
        synchronized (client) {
            if (method.equals("SetConnectionParameters")) {
                JsonObject parameters = args.get(1).getAsJsonObject();
                client.authenticated = parameters.has("token") && openSession.test(parameters.get("token").getAsString());
                answer.addProperty("R", Boolean.toString(client.authenticated));
                return answer;
            }
            if (!client.authenticated) {
                answer.addProperty("E", "The connection has no open session");
                return answer;
            }
            if (method.equals("SubscribeTopic")) {
                String id = UUID.randomUUID().toString();
                // (topic, source, store, time), or a topic of its own (topic, store, time): no source
                client.subscriptions.put(id, args.get(0).getAsString() + "|" + (args.size() > 3 ? args.get(1).getAsString() : ""));
                answer.addProperty("R", id);
            } else if (method.equals("Unsubscribe")) {
                client.subscriptions.values().remove(args.get(0).getAsString() + "|" + args.get(1).getAsString());
                answer.addProperty("R", "true");
            } else if (method.equals("Publish")) {
                JsonArray topic = args.get(0).getAsJsonArray();
                Map<String, String> values = new HashMap<>();
                for (Map.Entry<String, JsonElement> value : args.get(2).getAsJsonObject().entrySet()) {
                    values.put(value.getKey(), value.getValue().getAsString());
                }
                answer.addProperty("R", "true");
                publish(topic.get(0).getAsString(), topic.get(1).getAsString(), args.get(1).getAsString(), values);
            } else if (method.equals("KeepSessionAlive")) {
                answer.addProperty("R", Boolean.toString(openSession.test(args.get(0).getAsString())));
            } else {
                answer.addProperty("E", "The hub has no method " + method);
            }
        }
        return answer;
    }

    /** Whether a connection is subscribed to the topic and source. */
    boolean subscribed(String topic, String source) {
        return clients.values().stream().anyMatch(client -> client.subscriptions.containsValue(topic + "|" + source));
    }

    /** Pushes an event to every subscription of the topic and source. */
    void publish(String topic, String source, String type, Map<String, String> values) {
        JsonObject event = new JsonObject();
        event.addProperty("Type", type);
        synchronized (this) {
            event.addProperty("EventCursor", ++cursor);
        }
        JsonObject data = new JsonObject();
        values.forEach(data::addProperty);
        event.add("Data", data);
        event.addProperty("Timestamp", Instant.now().truncatedTo(ChronoUnit.SECONDS).toString());
        for (Client client : clients.values()) {
            synchronized (client) {
                for (Map.Entry<String, String> subscription : client.subscriptions.entrySet()) {
                    if (subscription.getValue().equals(topic + "|" + source)) {
                        JsonArray events = new JsonArray();
                        events.add(event);
                        JsonArray args = new JsonArray();
                        args.add(events);
                        args.add(1);
                        args.add(subscription.getKey());
                        JsonObject call = new JsonObject();
                        call.addProperty("H", "SignalRHub");
                        call.addProperty("M", "newSubscribedEvent");
                        call.add("A", args);
                        client.calls.add(call);
                    }
                }
                client.notifyAll();
            }
        }
    }
}
