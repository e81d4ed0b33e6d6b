/*
 * Two Robolectric tests share signIn, which writes a user's properties into a temporary folder,
 * connects to that folder's URI and sets the author, the speech configuration and the app context
 * before any screen is built. The feedback test also runs a loopback HTTP server as the log
 * server. After sending the form, it checks the request path and the zipped message in the body.
 */
package com.talmezo.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The speech help screen lists the author's abbreviations and commands; the feedback screen sends the user's message to the log server. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.talmezo")
public class MMFeedbackActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private MMServerConnection signIn() throws Exception {
        File server = tmp.newFolder("cds");
        // The file is named after the user. Its password matches the connection's, its oid
        // reappears in the log path, and it holds one abbreviation and one command.
        Files.write(new File(server, "dr.lee.properties").toPath(), ("password=secret\noid=user-7\n"
                + "DD.Abbreviation.BP=blood pressure\nDD.Command.Next field=moves on\n").getBytes(StandardCharsets.UTF_8));
        MMServerConnection connection = new MMServerConnection(server.toURI().toString(), "dr.lee", "secret", "home");
        MMInteractive.getInstance().setAuthor(MMAuthor.getAuthorForFDUser(connection, "dr.lee", "home"));
        MMSpeechEdit.getInstance().configure(connection);
        MMMobile.context = RuntimeEnvironment.getApplication();
        return connection;
    }

    @Test
    public void helpListsAbbreviationsAndCommandsAndOpensTheAbbreviations() throws Exception {
        signIn();
        MMHelpActivity help = Robolectric.buildActivity(MMHelpActivity.class).setup().get();
        ListView list = help.findViewById(R.id.mm_help_list);
        assertEquals(2, list.getAdapter().getCount());

        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MMHelpActivity.EXTRA_MODE_ABBREVIATIONS, next.getStringExtra(MMHelpActivity.EXTRA_MODE));
    }

    @Test
    public void feedbackIsSentToTheLogServerWithTheMessage() throws Exception {
        MMServerConnection connection = signIn();
        AtomicReference<String> path = new AtomicReference<>();
        AtomicReference<byte[]> body = new AtomicReference<>();
        CountDownLatch received = new CountDownLatch(1);
        // Port 0 lets the system pick a free port, which is read back below for the URL; a backlog
        // of 0 takes the system default.
        HttpServer logServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Path and body are stored before the latch is counted down, so once await returns both
        // are set; a length of -1 sends the 200 with no body.
        logServer.createContext("/", exchange -> {
            path.set(exchange.getRequestURI().getPath());
            body.set(exchange.getRequestBody().readAllBytes());
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            received.countDown();
        });
        logServer.start();
        try {
            connection.logServer = "http://localhost:" + logServer.getAddress().getPort();
            MMMobile.setLoggingEnabledByEncryptedFile();

            MMFeedbackActivity screen = Robolectric.buildActivity(MMFeedbackActivity.class).setup().get();
            // The test relies on these positions: the form is the container's first child, holding
            // the message box at 0, the send button at 1 and the status text at 2.
            ViewGroup form = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.container)).getChildAt(0);
            ((EditText) form.getChildAt(0)).setText("Dictation dropped a word");
            form.getChildAt(1).performClick();

            assertTrue(received.await(10, TimeUnit.SECONDS));
            TextView status = (TextView) form.getChildAt(2);
            // Idles the main looper every 20 ms, up to 100 rounds (about 2 seconds), so posted
            // work can set the status to Sent.
            for (int i = 0; i < 100 && !"Sent".contentEquals(status.getText()); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("Sent", status.getText().toString());
        } finally {
            logServer.stop(0);
        }

        // The path is the failure message; it must carry the site, user name and oid from signIn.
        assertTrue(path.get(), path.get().startsWith("/api/logs/home/dr.lee/user-7/Android/"));
        byte[] bytes = body.get();
        // Bytes before the archive are skipped by finding the zip local file header signature.
        // ISO-8859-1 maps each byte to one char, so the index is also the byte offset.
        int zipStart = new String(bytes, StandardCharsets.ISO_8859_1).indexOf("PK\003\004");
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(bytes, zipStart, bytes.length - zipStart));
        ZipEntry entry = zip.getNextEntry();
        assertEquals("feedback.txt", entry.getName());
        assertEquals("Dictation dropped a word", new String(zip.readAllBytes(), StandardCharsets.UTF_8));
    }
}
