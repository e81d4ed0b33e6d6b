/*
 * Exercises the app's own Connection and login command against the test server started in this
 * process. start() writes a one-user JSON data file, starts the server on a free port and builds a
 * Connection aimed at it through Environment2. login() begins an asynchronous login and blocks on
 * a latch that the Owner callback releases. After each test the connection and server are shut
 * down, and the null checks let that cleanup run even when a test failed before start() finished.
 */
package com.brivitra.stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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
import com.brivitra.communication.ResponseStatus;
import com.brivitra.haiku.communication.support.HaikuClientInfo;

import app.config.Environment2;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The login job through the app's own connection and login command, against the server stand-in
 * on this machine, reached through the environment's server address.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StandInServer server;
    private Connection connection;

    /** Starts the server on a data file with one user, and connects as ConnectionFactory does. */
    private void start(int sessionTimeout) throws Exception {
        // The file lives in the rule's folder, which JUnit removes after each test.
        File data = folder.newFile("server.json");
        // The session timeout is a parameter so the keep-alive test can use a 3-second timeout
        // while the others use 1200.
        Files.write(data.toPath(), ("{\"server\":{\"version\":\"8.4\",\"sessionTimeout\":" + sessionTimeout + "},"
                + "\"users\":[{\"loginId\":\"avery\",\"password\":\"s3cret!\",\"userId\":\"E1001\",\"name\":\"Lane, Avery\","
                + "\"settings\":{\"primaryDepartmentID\":\"101\"},\"departments\":[{\"id\":\"101\",\"name\":\"Medicine\"}]}]}")
                .getBytes(StandardCharsets.UTF_8));
        server = new StandInServer(ServerData.load(data.toPath()));
        // Port 0 lets the server take any free port, which getPort() then reports.
        server.start(0);

        Environment2 environment = new Environment2();
        environment.setAddress("http://127.0.0.1:" + server.getPort());
        // The URL and settings come from Environment2, so the Connection is built from the
        // configured address and settings.
        connection = new Connection(new HaikuClientInfo(environment.getUrl(), "device-1",
                environment.getSettings(), "1.0"), ContextType.ROOT);
    }

    @After
    public void stop() {
        // The fields stay null when start() failed or was never called.
        if (connection != null) {
            connection.shutdown(true);
        }
        if (server != null) {
            server.stop();
        }
    }

    private Owner login(String loginId, String password) throws InterruptedException {
        Owner owner = new Owner();
        connection.beginLogin(new LoginCredential(loginId, password), owner, CommandOption.SuppressConnectionErrors);
        // Bounds the wait at 20 seconds: if the callback never runs, await returns false and the
        // assertion fails instead of hanging.
        assertTrue(owner.done.await(20, TimeUnit.SECONDS));
        return owner;
    }

    @Test
    public void loginOpensASessionThatTheConnectionStores() throws Exception {
        start(1200);

        // The login id is given in upper case against the lower-case id in the data file and still
        // succeeds, so the server matches login ids without regard to case.
        Owner owner = login("AVERY", "s3cret!");

        assertNull(owner.error);
        assertEquals(ResponseStatus.Success, owner.response.getStatus());
        EpicSettings settings = connection.getEpicSettings();
        assertTrue(connection.isConnectionAuthenticated());
        assertTrue(server.isSessionOpen(settings.getSessionToken()));
        assertEquals("E1001", settings.getUserID());
        assertEquals("Lane, Avery", settings.getUserName());
        // A delta of 0 requires exactly the 1200 written into the data file.
        assertEquals(1200, settings.getSessionTimeout(), 0);
        assertEquals("8.4", settings.getServerInfo().getVersion());
    }

    @Test
    public void wrongPasswordIsRefusedWithTheFailedStatus() throws Exception {
        start(1200);

        Owner owner = login("avery", "guess");

        // A wrong password is not a command error: the callback gets a response with status
        // Failed, and the connection stays unauthenticated.
        assertNull(owner.error);
        assertEquals(ResponseStatus.Failed, owner.response.getStatus());
        assertFalse(connection.isConnectionAuthenticated());
    }

    @Test
    public void keepAlivesKeepTheSessionOpenAndLogoutEndsIt() throws Exception {
        start(3);
        login("avery", "s3cret!");
        String token = connection.getEpicSettings().getSessionToken();

        // past the timeout: the app's keep-alive at half of it has kept both ends open
        Thread.sleep(4500);
        // 4.5 seconds with no other traffic is longer than the 3-second timeout, so an open
        // session here shows that keep-alives reached the server.
        assertTrue(connection.isConnectionAuthenticated());
        assertTrue(server.isSessionOpen(token));

        connection.beginLogout();
        // Logout is asynchronous, so the test polls every 50 ms for up to 10 seconds until the
        // server closes the session.
        long deadline = System.currentTimeMillis() + 10000;
        while (server.isSessionOpen(token) && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        assertFalse(server.isSessionOpen(token));
    }

    /**
     * Acts as both the command owner whose collection the login command joins and the listener it
     * reports to. The fields are volatile because the callback may run on a thread other than the
     * test's, and the latch releases the waiting test once.
     */
    static final class Owner implements CommandOwner, LoginListener {
        private final CommandCollection commands = new CommandCollection(this);
        final CountDownLatch done = new CountDownLatch(1);
        volatile LoginResponse response;
        volatile CommandError error;

        @Override
        public CommandCollection getCommandCollection() {
            return commands;
        }

        @Override
        public void onLoginComplete(Connection connection, LoginResponse loginResponse, LoginCredential credentials,
                EpicSettings settings, CommandError commandError) {
            // Both fields are written before countDown, so the test sees them once await returns.
            response = loginResponse;
            error = commandError;
            done.countDown();
        }
    }
}
