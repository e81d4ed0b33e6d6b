/*
 * Runs the tag screen against a local server: setup writes the server data, logs in, enables NFC
 * in Robolectric, opens the screen for patient Z100 and waits until it has loaded the linked tags.
 * The tests then hand the screen a discovered tag built by TagStandIn and check the patient record
 * on the server, the message written to the tag, and the screen's messages, result and finishing
 * state. The server and connection started in setup are closed after each test.
 */
package app.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.RestrictionsManager;
import android.content.pm.PackageManager;
import android.nfc.INfcTag;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.widget.TextView;

import com.brivitra.android.EpicActivity;
import com.brivitra.communication.CommandCollection;
import com.brivitra.communication.CommandError;
import com.brivitra.communication.CommandOwner;
import com.brivitra.communication.Connection;
import com.brivitra.communication.EpicSettings;
import com.brivitra.communication.LoginCredential;
import com.brivitra.communication.LoginListener;
import com.brivitra.communication.LoginResponse;
import com.brivitra.haiku.android.infrastructure.ConnectionFactory;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.stubserver.ServerData;
import com.brivitra.stubserver.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Linking a tag to a patient from the tag screen, logged in to the server stand-in, which keeps the
 * patient's linked tags. The tag is a stand-in for the NFC service's tag.
 */
@RunWith(RobolectricTestRunner.class)
public class NfcTagLinkJobTest {

    /** A tag on the reader: it answers the NFC service's tag calls and keeps what is written on it. */
    static final class TagStandIn extends INfcTag.Default {
        /**
         * The last message written to the tag, or null when nothing was written; tests read the
         * generated tag id from its first record.
         */
        NdefMessage written;

        /**
         * Reporting the tag as up to date makes the platform treat the tag handle as current.
         */
        @Override
        public boolean isTagUpToDate(long cookie) {
            return true;
        }

        @Override
        public int connect(int handle, int technology) {
            // 0 is the NFC service's success status, returned here and by the write and read-only
            // calls below.
            return 0;
        }

        @Override
        public boolean isNdef(int handle) {
            return true;
        }

        @Override
        public int ndefWrite(int handle, NdefMessage message) {
            written = message;
            return 0;
        }

        @Override
        public int ndefMakeReadOnly(int handle) {
            return 0;
        }

        Intent discovered(int technology, Bundle extras) {
            // One technology with its extras, service handle 1 and this object as the tag service,
            // so Ndef and other technology calls reach the overrides above.
            Tag tag = new Tag(new byte[]{4, 1, 2, 3}, new int[]{technology}, new Bundle[]{extras}, 1, 0L, this);
            // Robolectric's connect() only flags the technology object; the tag keeps the connection
            tag.setConnectedTechnology(technology);
            return new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag);
        }
    }

    private static final class Owner implements CommandOwner, LoginListener {
        private final CommandCollection commands = new CommandCollection(this);
        /**
         * Counted down once login ends, whether or not it failed, so awaiting it only shows that
         * the login finished.
         */
        final CountDownLatch done = new CountDownLatch(1);

        @Override
        public CommandCollection getCommandCollection() {
            return commands;
        }

        @Override
        public void onLoginComplete(Connection connection, LoginResponse loginResponse, LoginCredential credentials,
                EpicSettings settings, CommandError commandError) {
            done.countDown();
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StandInServer server;
    private ServerData data;
    private Connection connection;
    private NfcTagLinkActivity activity;

    /**
     * Polls for up to 20 seconds, idling the main looper every 20 ms so posted work runs; on
     * timeout it simply returns and the test's later assertions report the failure. The final idle
     * runs work posted after the condition turned true.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    @Before
    public void openTheTagScreenLoggedIn() throws Exception {
        // One user with one department, and patient Z100 with one tag already linked, which the
        // tests expect to stay first in the list.
        File file = folder.newFile("server.json");
        Files.write(file.toPath(), ("{\"server\":{\"version\":\"8.4\"},"
                + "\"users\":[{\"loginId\":\"avery\",\"password\":\"s3cret!\",\"userId\":\"E1001\",\"name\":\"Lane, Avery\","
                + "\"departments\":[{\"id\":\"101\",\"name\":\"Medicine\"}]}],"
                + "\"patients\":[{\"id\":\"Z100\",\"nfcDevices\":[\"5f0c-linked\"]}]}").getBytes(StandardCharsets.UTF_8));
        data = ServerData.load(file.toPath());
        server = new StandInServer(data);
        // The address given to the app below is read back with getPort, so it matches whatever
        // port the server started on.
        server.start(0);

        HaikuApplication app = (HaikuApplication) RuntimeEnvironment.getApplication();
        shadowOf((RestrictionsManager) app.getSystemService(Context.RESTRICTIONS_SERVICE)).setApplicationRestrictions(new Bundle());
        app.getConfiguration().setCustomServer("127.0.0.1:" + server.getPort(), "", false);
        connection = ConnectionFactory.createConnection(app, "");
        Owner owner = new Owner();
        connection.beginLogin(new LoginCredential("avery", "s3cret!"), owner);
        // Fails the setup if login has not ended within 20 seconds.
        assertTrue(owner.done.await(20, TimeUnit.SECONDS));
        EpicActivity landing = Robolectric.buildActivity(EpicActivity.class).create().get();
        ConnectionFactory.attachContexts(app, landing, connection, connection.getEpicSettings(), connection.getEpicSettings());

        // All three NFC switches are set so NfcAdapter.getDefaultAdapter returns an enabled
        // adapter before the screen starts.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        Intent start = new Intent().putExtra("patientId", "Z100").putExtra("patientName", "Jones, Ann");
        // setup() takes the activity through create, start and resume, unlike the create() alone
        // used in NfcTagLinkActivityTest.
        activity = Robolectric.buildActivity(NfcTagLinkActivity.class, start).setup().get();
        // The writer is private, so reflection reads it; setup waits until its scanned-tag list is
        // set, so a tag delivered in a test is not refused as offline.
        Field writer = NfcTagLinkActivity.class.getDeclaredField("tagWriter");
        writer.setAccessible(true);
        await(() -> {
            try {
                return ((NfcTagWriter) writer.get(activity)).getScannedTags() != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
    }

    @After
    public void stop() {
        // Each test starts its own server and connection, so both are released here.
        connection.shutdown(true);
        server.stop();
    }

    @Test
    public void blankTagIsWrittenAndLinkedToThePatient() throws Exception {
        // the NFC service fills the discovered tag into the screen's dispatch intent
        PendingIntent dispatch = shadowOf(NfcAdapter.getDefaultAdapter(activity)).getIntent();
        // The NFC service can only add the tag to a PendingIntent that is mutable, so the dispatch
        // intent must carry FLAG_MUTABLE.
        assertNotEquals(0, shadowOf(dispatch).getFlags() & PendingIntent.FLAG_MUTABLE);
        TagStandIn blank = new TagStandIn();
        Bundle ndef = new Bundle();
        // The Ndef technology reads the tag's capacity, read-write state and NDEF type from these
        // extras.
        ndef.putInt(Ndef.EXTRA_NDEF_MAXLENGTH, 137);
        ndef.putInt(Ndef.EXTRA_NDEF_CARDSTATE, Ndef.NDEF_MODE_READ_WRITE);
        ndef.putInt(Ndef.EXTRA_NDEF_TYPE, Ndef.TYPE_2);

        activity.onNewIntent(blank.discovered(TagTechnology.NDEF, ndef));
        ServerData.Patient patient = data.findPatient("Z100");
        // The write and the server update complete asynchronously, so the test waits for the
        // second tag on the patient record.
        await(() -> patient.nfcDevices.size() == 2);

        String uuid = new String(blank.written.getRecords()[0].getPayload(), StandardCharsets.UTF_8);
        // The new tag id is the payload of the first record written, appended after the tag that
        // was already linked.
        assertEquals(Arrays.asList("5f0c-linked", uuid), patient.nfcDevices);
        assertEquals(activity.getString(StringIds.tagLinked), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tagWithoutNdefIsRefusedAsUnsupported() {
        // Only NFC_A is offered, with no NDEF technology, so the screen shows the unsupported
        // dialog; the unchanged server list and the open screen show nothing was linked.
        activity.onNewIntent(new TagStandIn().discovered(TagTechnology.NFC_A, new Bundle()));
        ShadowLooper.idleMainLooper();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(StringIds.unsupportedTag),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(List.of("5f0c-linked"), data.findPatient("Z100").nfcDevices);
        assertFalse(activity.isFinishing());
    }
}
