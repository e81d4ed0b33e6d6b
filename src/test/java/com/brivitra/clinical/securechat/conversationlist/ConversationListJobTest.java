package com.brivitra.clinical.securechat.conversationlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brivitra.clinical.securechat.conversation.FailedMessages;
import com.brivitra.clinical.securechat.services.ChatAudience;
import com.brivitra.clinical.securechat.services.LoadConversations;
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
import com.brivitra.communication.TypedCommandDelegate;
import com.brivitra.haiku.communication.support.HaikuClientInfo;
import com.brivitra.stubserver.ServerData;
import com.brivitra.stubserver.StandInServer;

import app.config.Environment2;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Secure chat's conversation list as its screen loads it (ConversationListFragment: the list's
 * load request through the app's connection, and the list taking in the response), against the
 * server stand-in: the first load, then a refresh that brings an updated conversation.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationListJobTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StandInServer server;
    private ServerData data;
    private Connection connection;
    private final Owner owner = new Owner();

    private static final class Owner implements CommandOwner, LoginListener {
        private final CommandCollection commands = new CommandCollection(this);
        volatile EpicSettings settings;
        volatile Command<LoadConversations.Request, LoadConversations.Response> finished;

        @Override
        public CommandCollection getCommandCollection() {
            return commands;
        }

        @Override
        public void onLoginComplete(Connection connection, LoginResponse loginResponse, LoginCredential credentials,
                EpicSettings settings, CommandError commandError) {
            this.settings = settings;
        }
    }

    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    @Before
    public void logIn() throws Exception {
        File file = folder.newFile("server.json");
        Files.write(file.toPath(), ("{\"server\":{\"version\":\"8.4\"},"
                + "\"users\":[{\"loginId\":\"avery\",\"password\":\"s3cret!\",\"userId\":\"E1001\",\"name\":\"Lane, Avery\","
                + "\"conversations\":["
                + "{\"id\":\"C1\",\"title\":\"Blake\",\"preview\":\"Rounds at 8\",\"lastUpdate\":1700000100000},"
                + "{\"id\":\"C2\",\"title\":\"Cardiology\",\"preview\":\"Echo done\",\"lastUpdate\":1700000300000,\"participants\":4},"
                + "{\"id\":\"C3\",\"title\":\"Lee, Sam\",\"preview\":\"Thank you\",\"audience\":\"1\",\"lastUpdate\":1700000400000},"
                + "{\"id\":\"C4\",\"title\":\"Drew\",\"preview\":\"On my way\",\"lastUpdate\":1700000200000,\"unread\":1}]}]}")
                .getBytes(StandardCharsets.UTF_8));
        data = ServerData.load(file.toPath());
        server = new StandInServer(data);
        server.start(0);
        Environment2 environment = new Environment2();
        environment.setAddress("http://127.0.0.1:" + server.getPort());
        connection = new Connection(new HaikuClientInfo(environment.getUrl(), "device-1",
                environment.getSettings(), "1.0"), ContextType.ROOT);
        connection.beginLogin(new LoginCredential("avery", "s3cret!"), owner, CommandOption.SuppressConnectionErrors);
        await(() -> owner.settings != null);
    }

    @After
    public void stop() {
        if (connection != null) {
            connection.shutdown(true);
        }
        if (server != null) {
            server.stop();
        }
    }

    private void load(ConversationList list, boolean forceReloadAll) throws InterruptedException {
        owner.finished = null;
        Command<LoadConversations.Request, LoadConversations.Response> command =
                list.createLoadRequest(connection, forceReloadAll, list.getConvType());
        command.beginExecute(owner, new TypedCommandDelegate<LoadConversations.Request, LoadConversations.Response, Owner>() {
            @Override
            public void didFinish(Owner o, Command<LoadConversations.Request, LoadConversations.Response> cmd) {
                o.finished = cmd;
            }
        });
        await(() -> owner.finished != null);
        list.onLoadConversationsResponse(owner.finished, owner.settings.sharedObject(FailedMessages.class), owner.settings, null);
    }

    private static List<String> ids(ConversationList list) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.getSize(); i++) {
            ids.add(list.getElement(i).getID());
        }
        return ids;
    }

    @Test
    public void theStaffListLoadsNewestFirstAndARefreshMovesTheUpdatedConversationUp() throws Exception {
        ConversationList list = new ConversationList();
        list.setConvType(ChatAudience.StaffOnly);
        load(list, true);
        assertEquals(Arrays.asList("C2", "C4", "C1"), ids(list));
        assertEquals("Echo done", list.getElement(0).getPreview());
        assertEquals(1, owner.finished.getResponse().getNumUnreadStaffConversations());

        ServerData.Conversation blake = data.users.get(0).conversations.get(0);
        blake.lastUpdate = 1700000500000L;
        blake.preview = "Rounds moved to 9";
        load(list, false);
        assertEquals(Arrays.asList("C1", "C2", "C4"), ids(list));
        assertEquals("Rounds moved to 9", list.getElement(0).getPreview());
    }
}
