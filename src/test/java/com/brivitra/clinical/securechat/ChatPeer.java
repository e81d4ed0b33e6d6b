package com.brivitra.clinical.securechat;

import com.brivitra.clinical.securechat.services.LoadConversations;
import com.brivitra.clinical.securechat.services.ParticipantChange;
import com.brivitra.clinical.securechat.services.SendMessage;
import com.brivitra.clinical.securechat.services.SendParticipantChanges;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandCollection;
import com.brivitra.communication.CommandError;
import com.brivitra.communication.CommandOption;
import com.brivitra.communication.CommandOwner;
import com.brivitra.communication.Connection;
import com.brivitra.communication.ContextType;
import com.brivitra.communication.EpicSettings;
import com.brivitra.communication.LoginCredential;
import com.brivitra.communication.LoginListener;
import com.brivitra.communication.LoginResponse;
import com.brivitra.haiku.communication.support.HaikuClientInfo;
import com.brivitra.stubserver.StandInServer;
import com.brivitra.test.AppDriver;

import app.config.Environment2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import microsoft.aspnet.signalr.client.ConnectionState;
import microsoft.aspnet.signalr.client.hubs.HubConnection;

/**
 * Another chat user, acting as their own app would against the server stand-in: logged in over the
 * app's connection, sending messages and loading their conversation list, and typing in a
 * conversation over the notification hub.
 */
final class ChatPeer implements CommandOwner, LoginListener {
    private final CommandCollection commands = new CommandCollection(this);
    private final String address;
    private final Connection connection;
    /**
     * Written on the login callback's thread and polled by the constructor's wait; it stays null
     * until login completes.
     */
    private volatile EpicSettings settings;
    /**
     * The command whose completion was last reported; run compares it with its own command by
     * identity.
     */
    private volatile Command<?, ?> finished;

    ChatPeer(StandInServer server, String loginId, String password) throws InterruptedException {
        Environment2 environment = new Environment2();
        address = "http://127.0.0.1:" + server.getPort();
        environment.setAddress(address);
        // The device id is built from the login id, so each peer has its own.
        connection = new Connection(new HaikuClientInfo(environment.getUrl(), "peer-" + loginId, environment.getSettings(), "1.0"), ContextType.ROOT);
        connection.beginLogin(new LoginCredential(loginId, password), this, CommandOption.SuppressConnectionErrors);
        AppDriver.waitFor(() -> settings != null);
    }

    @Override
    public CommandCollection getCommandCollection() {
        return commands;
    }

    @Override
    public void onLoginComplete(Connection connection, LoginResponse response, LoginCredential credentials, EpicSettings settings, CommandError error) {
        this.settings = settings;
    }

    private <Q, R> Command<Q, R> run(Command<Q, R> command) throws InterruptedException {
        // Cleared first, so a completion left from the previous call cannot satisfy this call's
        // wait.
        finished = null;
        // The delegate only records which command finished; the caller reads the response from the
        // command itself.
        command.beginExecuteWithDelegate(this, (owner, done) -> finished = done);
        AppDriver.waitFor(() -> finished == command);
        return command;
    }

    void send(String conversationId, String text) throws InterruptedException {
        SendMessage.Request request = new SendMessage.Request();
        request.setConversationID(conversationId);
        request.setMessage(text);
        run(new Command<>(connection, "Epic.Mobile.SecureChat.SendMessage", request, SendMessage.Response.class));
    }

    /** Takes the user of the key out of the conversation, as the app's conversation details remove a participant. */
    void takeOut(String conversationId, String userKey) throws InterruptedException {
        ParticipantChange change = new ParticipantChange();
        change.setConversationID(conversationId);
        change.setUserKey(userKey);
        // The change-maker key is built from the logged-in user's id and reused on the request
        // below, so both name the same user.
        change.setChangedByKey("EMP;" + settings.getUserID());
        change.setType("11");
        SendParticipantChanges.Request request = new SendParticipantChanges.Request();
        // The single change is wrapped in an ArrayList, so the request holds a list that can be
        // changed.
        request.setParticipantChanges(new ArrayList<>(Arrays.asList(change)));
        request.setConversationID(conversationId);
        request.setType("11");
        request.setChangedByKey(change.getChangedByKey());
        run(new Command<>(connection, "Epic.Mobile.SecureChat.SendParticipantChanges", request, SendParticipantChanges.Response.class));
    }

    /** The previews of the staff conversations in the peer's list, newest first. */
    String[] previews() throws InterruptedException {
        LoadConversations.Request request = new LoadConversations.Request();
        request.setConvType("0");
        // Requests type "0" with a count of 20; the method's result follows the order of the
        // conversations in the response.
        request.setCount(20);
        LoadConversations.Response response = run(new Command<>(connection, "Epic.Mobile.SecureChat.LoadConversations",
                request, LoadConversations.Response.class)).getResponse();
        // Each conversation is mapped to its preview text, keeping the response's order.
        return response.getConversations().stream().map(c -> c.getPreview()).toArray(String[]::new);
    }

    /** Tells the conversation's other users that the peer is typing, as the app's typing events do. */
    void type(String conversationId) throws InterruptedException {
        // A new hub connection is made on every call, and this method never stops it.
        HubConnection hub = new HubConnection(address + "/notificationservices/signalr", "", false, null);
        hub.createHubProxy("SignalRHub");
        hub.start();
        // The method invokes nothing until the hub reports Connected.
        AppDriver.waitFor(() -> hub.getState() == ConnectionState.Connected);
        // Publish is sent only in the done callback of SetConnectionParameters, so the typing
        // event goes out after the session token is accepted; the method itself returns before
        // either call finishes.
        hub.createHubProxy("SignalRHub").invoke(String.class, "SetConnectionParameters", "session-token",
                Collections.singletonMap("token", settings.getSessionToken())).done(authenticated ->
                hub.createHubProxy("SignalRHub").invoke(String.class, "Publish", Arrays.asList("TLK", conversationId), "Typing",
                        Collections.singletonMap("userKey", "EMP;" + settings.getUserID())));
    }

    void close() {
        connection.shutdown(true);
    }
}
