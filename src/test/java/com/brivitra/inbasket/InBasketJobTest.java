package com.brivitra.inbasket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brivitra.communication.Command;
import com.brivitra.communication.CommandCollection;
import com.brivitra.communication.CommandError;
import com.brivitra.communication.CommandListener;
import com.brivitra.communication.CommandOption;
import com.brivitra.communication.CommandOwner;
import com.brivitra.communication.Connection;
import com.brivitra.communication.ContextType;
import com.brivitra.communication.EpicSettings;
import com.brivitra.communication.LoginCredential;
import com.brivitra.communication.LoginListener;
import com.brivitra.communication.LoginResponse;
import com.brivitra.haiku.communication.support.HaikuClientInfo;
import com.brivitra.inbasket.folders.InbasketMessageType;
import com.brivitra.inbasket.folders.MessageTypeDefinition;
import com.brivitra.inbasket.model.ExecuteCommand;
import com.brivitra.inbasket.model.IBCommand;
import com.brivitra.inbasket.model.InBasketMessage;
import com.brivitra.inbasket.model.LoadFolderSummaries;
import com.brivitra.inbasket.model.LoadMessageList;
import com.brivitra.inbasket.staff.StaffMessageListResponse;
import com.brivitra.inbasket.staff.StaffMessageSummaryImpl;
import com.brivitra.inbasket.summaries.LoadFolderSummariesCommand;
import com.brivitra.stubserver.ServerData;
import com.brivitra.stubserver.StandInServer;

import app.config.Environment2;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The In Basket's jobs through its own commands and model, against the server stand-in: the
 * folders load (LoadFolderSummariesCommand), a folder's messages load as MessageListFragment asks
 * for them, and Done (the command MessageCommandFragment executes) marks a message done; then the
 * folder rules those screens rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class InBasketJobTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StandInServer server;
    private Connection connection;

    @After
    public void stop() {
        if (connection != null) {
            connection.shutdown(true);
        }
        if (server != null) {
            server.stop();
        }
    }

    private static final class Owner implements CommandOwner, LoginListener {
        private final CommandCollection commands = new CommandCollection(this);
        volatile boolean loggedIn;

        @Override
        public CommandCollection getCommandCollection() {
            return commands;
        }

        @Override
        public void onLoginComplete(Connection connection, LoginResponse loginResponse, LoginCredential credentials,
                EpicSettings settings, CommandError commandError) {
            loggedIn = true;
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

    private static <T, V> V run(Owner owner, Command<T, V> command) throws InterruptedException {
        AtomicReference<Command<? extends T, ? extends V>> finished = new AtomicReference<>();
        command.addOption(CommandOption.SuppressConnectionErrors);
        command.beginExecuteWithDelegate(owner, new CommandListener<T, V>() {
            @Override
            public void commandDidFinish(CommandOwner o, Command<? extends T, ? extends V> completed) {
                finished.set(completed);
            }
        });
        await(() -> finished.get() != null);
        assertNull(finished.get().getError());
        return finished.get().getResponse();
    }

    private InBasketModel loadFolders(Owner owner) throws InterruptedException {
        return run(owner, new LoadFolderSummariesCommand(RuntimeEnvironment.getApplication(), connection));
    }

    @Test
    public void foldersLoadAFoldersMessagesListAndDoneMarksAMessageDone() throws Exception {
        File data = folder.newFile("server.json");
        Files.write(data.toPath(), ("{\"server\":{\"version\":\"8.4\"},"
                + "\"users\":[{\"loginId\":\"avery\",\"password\":\"s3cret!\",\"userId\":\"E1001\",\"name\":\"Lane, Avery\","
                + "\"inBasket\":[{\"type\":1,\"name\":\"Staff Message\",\"messages\":["
                + "{\"id\":\"M1\",\"subject\":\"Lab follow-up\",\"from\":\"Ames, Kit\",\"status\":1},"
                + "{\"id\":\"M2\",\"subject\":\"Schedule\",\"from\":\"Cole, Jo\",\"status\":2}]}]}]}")
                .getBytes(StandardCharsets.UTF_8));
        server = new StandInServer(ServerData.load(data.toPath()));
        server.start(0);
        Environment2 environment = new Environment2();
        environment.setAddress("http://127.0.0.1:" + server.getPort());
        connection = new Connection(new HaikuClientInfo(environment.getUrl(), "device-1",
                environment.getSettings(), "1.0"), ContextType.ROOT);
        Owner owner = new Owner();
        connection.beginLogin(new LoginCredential("avery", "s3cret!"), owner, CommandOption.SuppressConnectionErrors);
        await(() -> owner.loggedIn);

        InBasketModel inBasket = loadFolders(owner);
        MessageFolder<InBasketMessage> staff = inBasket.getFolderByType(InbasketMessageType.Staff);
        assertSame(InbasketMessageType.Staff, staff.getTypeInfo());
        assertEquals("Staff Message", staff.getFolderSummary().getName());
        assertEquals(1, staff.getFolderSummary().getNewMessageCount());
        assertEquals(2, staff.getFolderSummary().getTotalMessageCount());

        // The request MessageListFragment sends for the folder's first page.
        MessageTypeDefinition type = staff.getTypeInfo();
        LoadMessageList.Request request = new LoadMessageList.Request();
        request.setMessageType(Integer.parseInt(type.getID()));
        request.setMessageOffset(0);
        request.setIncrementLoadCount(inBasket.getFolderSettings().getIncrementLoadCount());
        request.setLoadMessageTypeSettings(true);
        @SuppressWarnings("unchecked")
        Class<LoadMessageList.Response> responseClass = (Class<LoadMessageList.Response>) type.getMessageListResponseClass();
        staff.addMessageSummaries(run(owner, new Command<>(connection, "Epic.Mobile.InBasket.LoadMessageList", request, responseClass)));
        assertEquals(2, staff.size());
        assertEquals("Lab follow-up", staff.getSummary(0).getSubject());
        assertEquals(1, staff.countNew());

        InBasketMessage first = staff.getSummary(0);
        IBCommand done = new IBCommand(InBasketCommand.Done.getID(), "Done", InBasketCommand.Done.getID(), true, null);
        ExecuteCommand.Response response = run(owner, new Command<>(connection, "Epic.Mobile.InBasket.ExecuteCommand",
                new ExecuteCommand.Request(staff.getSettings().getMessageTypeDef(), first.getMessageID(), first.getMembership(), 0, 0, null, done),
                ExecuteCommand.Response.class));
        assertEquals(CheckableOrderMerger.RecipientStatus.Done,
                CheckableOrderMerger.RecipientStatus.getRecipientStatusFromInt(response.getMessageStatus()));

        assertEquals(0, loadFolders(owner).getFolderByType(InbasketMessageType.Staff).getFolderSummary().getNewMessageCount());
    }

    private static StaffMessageSummaryImpl message(String id, CheckableOrderMerger.RecipientStatus status) {
        StaffMessageSummaryImpl message = new StaffMessageSummaryImpl();
        message.setMessageID(id);
        message.setMembership("1");
        message.setRecipientStatus(status);
        return message;
    }

    @Test
    public void nextAndPreviousUnreadSkipDoneMessagesAndARemovedMessageGoesBackWhereItWas() {
        LoadFolderSummaries.FolderSummary summary = new LoadFolderSummaries.FolderSummary();
        summary.setMessageType(1);
        MessageFolder<StaffMessageSummaryImpl> staff = new MessageFolder<>(summary);
        StaffMessageListResponse response = new StaffMessageListResponse();
        response.setMessageSummaries(new StaffMessageSummaryImpl[]{
                message("A", CheckableOrderMerger.RecipientStatus.New),
                message("B", CheckableOrderMerger.RecipientStatus.Done),
                message("C", CheckableOrderMerger.RecipientStatus.Read)});
        staff.addMessageSummaries(response);

        assertEquals(2, staff.getNextUnreadIndex(0));
        assertEquals(-1, staff.getNextUnreadIndex(2));
        assertEquals(0, staff.getPreviousUnreadIndex(2));
        assertEquals(1, staff.indexOfKey("B", "1"));

        StaffMessageSummaryImpl removed = staff.removeAt(0);
        assertEquals("B", staff.getSummary(0).getMessageID());
        assertEquals(0, staff.restoreRemoved());
        assertSame(removed, staff.getSummary(0));
    }

    @Test
    public void commandsWithALegacyCodeAreSentUnderItAndOthersKeepTheirId() {
        assertEquals("5", InBasketTextUtils.toLegacyCommandCode(InBasketCommand.Done.getID()));
        assertEquals("1", InBasketTextUtils.toLegacyCommandCode(InBasketCommand.MarkUnread.getID()));
        assertEquals("3240", InBasketTextUtils.toLegacyCommandCode("3240"));
    }
}
