package com.brivitra.clinical.Telemedicine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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

/**
 * The video visit page's load (TelemedicineFragment's TelemedicineInfoCommand: the visit's link
 * and the users who joined it, asked for side by side) through the app's connection, against the
 * server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoVisitJobTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StandInServer server;
    private Connection connection;
    private final Owner owner = new Owner();

    private static final class Owner implements CommandOwner, LoginListener {
        private final CommandCollection commands = new CommandCollection(this);
        volatile boolean loggedIn;
        volatile Command<Object, TelemedicineInfo> finished;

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

    @Before
    public void logIn() throws Exception {
        File data = folder.newFile("server.json");
        Files.write(data.toPath(), ("{\"server\":{\"version\":\"8.4\"},"
                + "\"users\":[{\"loginId\":\"avery\",\"password\":\"s3cret!\",\"userId\":\"E1001\",\"name\":\"Lane, Avery\"}],"
                + "\"patients\":[{\"id\":\"Z100\",\"name\":\"Lee, Sam\",\"videoVisit\":{\"dat\":\"64512\","
                + "\"link\":\"https://video.example.org/visit/64512\",\"title\":\"Video visit\",\"maxParticipants\":4,"
                + "\"users\":[{\"name\":\"Lee, Sam\",\"type\":1}]}}]}")
                .getBytes(StandardCharsets.UTF_8));
        server = new StandInServer(ServerData.load(data.toPath()));
        server.start(0);
        Environment2 environment = new Environment2();
        environment.setAddress("http://127.0.0.1:" + server.getPort());
        connection = new Connection(new HaikuClientInfo(environment.getUrl(), "device-1",
                environment.getSettings(), "1.0"), ContextType.ROOT);
        connection.beginLogin(new LoginCredential("avery", "s3cret!"), owner, CommandOption.SuppressConnectionErrors);
        await(() -> owner.loggedIn);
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

    private Command<Object, TelemedicineInfo> load(String patientId, String dat) throws InterruptedException {
        owner.finished = null;
        TelemedicineInfoCommand command = new TelemedicineInfoCommand(connection, patientId, dat);
        command.beginExecute(owner, new TypedCommandDelegate<Object, TelemedicineInfo, Owner>() {
            @Override
            public void didFinish(Owner o, Command<Object, TelemedicineInfo> cmd) {
                o.finished = cmd;
            }
        });
        await(() -> owner.finished != null);
        return owner.finished;
    }

    @Test
    public void theVisitsLinkAndItsWaitingPatientLoadTogether() throws Exception {
        Command<Object, TelemedicineInfo> command = load("Z100", "64512");
        assertFalse(command.hasError());
        TelemedicineInfo info = command.getResponse();
        assertEquals("https://video.example.org/visit/64512", info.getFdiInfoResponse().getFDILink());
        assertEquals(1, info.getOtherUsersResponse().getUsers().length);
        assertEquals("Lee, Sam", info.getOtherUsersResponse().getUsers()[0].getName());
        assertEquals(UserType.TELTelemedicineUserTypeVideoVisitPatient.val(), info.getOtherUsersResponse().getUsers()[0].getType());
        assertEquals(4, info.getOtherUsersResponse().getMaxParticipants());
    }

    @Test
    public void aVisitWithoutVideoEndsTheLoadWithTheFirstError() throws Exception {
        Command<Object, TelemedicineInfo> command = load("Z100", "1");
        assertTrue(command.hasError());
        assertNotNull(command.getError());
    }
}
