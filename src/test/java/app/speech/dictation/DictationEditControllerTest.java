/*
 * Runs a dictation session end to end under Robolectric. A temporary folder holds the per-account
 * properties files that the session signs in against. A shadowed AudioRecord reads whatever bytes
 * the test puts into a shared slot, and the first toolbar button starts and stops recording. One
 * test checks that spoken text and editing commands change the attached EditText only while the
 * session is connected. The other checks that the kept sign-in names the account without its
 * password, and that it still accepts only the right password once the folder is gone. Each test
 * connects and then waits in awaitSession before asserting.
 */
package app.speech.dictation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import app.speech.R;
import app.speech2.MModalSession;
import com.jalmevan.xcalibur.base.ObjectInputStream;
import com.talmezo.cds.cdslib.EncryptedFileInputStream;
import com.talmezo.mobile.MMInteractive;
import com.talmezo.mobile.MMMobile;
import com.talmezo.mobile.MMServerConnection;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

/** A dictation session on a text field, against the speech server stand-in (a folder). */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.talmezo")
public class DictationEditControllerTest {
    /**
     * TemporaryFolder gives each test a fresh folder and deletes it afterwards, so the two tests'
     * "cds" folders never collide.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * This is the hand-off between the test thread and the recording thread. say() stores the
     * bytes of a phrase here, the audio source takes them exactly once, and null means nothing is
     * pending.
     */
    private final AtomicReference<byte[]> microphone = new AtomicReference<>();

    @Test
    public void dictationAndEditingCommandsLandInTheFieldUntilTheSessionCloses() throws Exception {
        // The session's server address is this folder's file: URI.
        File server = tmp.newFolder("cds");
        Files.write(new File(server, "b2b.properties").toPath(), "password=secret\n".getBytes(StandardCharsets.UTF_8));
        // There is one properties file per account name passed to the constructor: b2b for the
        // connection account and fd1 for the second one, which also carries an oid.
        Files.write(new File(server, "fd1.properties").toPath(), "password=x\noid=author-1\n".getBytes(StandardCharsets.UTF_8));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new File(activity.getFilesDir(), "MModalCA.crt").createNewFile();
        // getAndSet(null) hands each phrase over to exactly one read. Any read with nothing
        // pending reports 0 bytes, which is how say() can tell when its words have been taken.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                byte[] words = microphone.getAndSet(null);
                if (words == null) {
                    return 0;
                }
                System.arraycopy(words, 0, audioData, offsetInBytes, words.length);
                return words.length;
            }
        });

        MModalSession session = new MModalSession(server.toURI().toString(), "org", "b2b", "secret", "location", "fd1", "emp1", null, Locale.US);
        session.connect(activity);
        // The cast relies on the default view of this session being a DictationEditController.
        DictationEditController controller = (DictationEditController) session.createDefaultView();
        View root = controller.createView(activity, R.layout.mm_listitem);
        EditText field = new EditText(activity);
        ((ViewGroup) root.findViewById(R.id.content_container)).addView(field);
        activity.setContentView(root);
        controller.enableEditTexts(root);
        awaitSession(session);
        assertEquals(MModalSession.ConnectionState2.Ready, session.getState());
        // Once the session is Ready, the status view is hidden.
        assertEquals(View.INVISIBLE, root.findViewById(R.id.status).getVisibility());

        ViewGroup toolbar = root.findViewById(R.id.toolbar);
        say(toolbar, "Patient reports chest pain");
        assertEquals("Patient reports chest pain", field.getText().toString());
        say(toolbar, "delete previous word");
        // "delete previous word" removes "pain" but keeps the space before it, which leaves a
        // trailing space.
        assertEquals("Patient reports chest ", field.getText().toString());
        say(toolbar, "select all");
        // After "select all", the next phrase replaces the whole selection rather than being
        // appended.
        say(toolbar, "no chest pain");
        assertEquals("no chest pain", field.getText().toString());

        session.disconnect();
        assertEquals(MModalSession.ConnectionState2.Disconnected, session.getState());
        say(toolbar, "more words");
        // Once the session is disconnected, recording still runs, but the field keeps its last
        // text.
        assertEquals("no chest pain", field.getText().toString());
    }

    @Test
    public void theSignInKeptForAnUnreachableServerHoldsNoPlainPassword() throws Exception {
        File server = tmp.newFolder("cds");
        Files.write(new File(server, "b2b.properties").toPath(), "password=secret\n".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(server, "fd1.properties").toPath(), "password=x\noid=author-1\n".getBytes(StandardCharsets.UTF_8));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new File(activity.getFilesDir(), "MModalCA.crt").createNewFile();
        MModalSession session = new MModalSession(server.toURI().toString(), "org", "b2b", "secret", "location", "fd1", "emp1", null, Locale.US);
        session.connect(activity);
        awaitSession(session);
        assertEquals(MModalSession.ConnectionState2.Ready, session.getState());

        // Reads the kept sign-in from the storage manager's location through the library's
        // encrypted stream. It must name the account but must not contain the password the session
        // was given.
        String cache = new ObjectInputStream(new EncryptedFileInputStream(MMInteractive.getStoragManagerLocation()
                + "/14ee4f9d-d00a-46df-b3fb-aef092f2591b", "<ENCRYPTION_PASSWORD>", "<ENCRYPTION_SALT>")).readString();
        assertTrue(cache.contains("b2b"));
        assertFalse(cache.contains("secret"));
        session.disconnect();

        // With the server gone, the kept sign-in still takes the right password and no other.
        String url = server.toURI().toString();
        // Both files are deleted before the folder, because File.delete only removes a folder once
        // it is empty.
        new File(server, "b2b.properties").delete();
        new File(server, "fd1.properties").delete();
        server.delete();
        // The right password passes without throwing even though the folder no longer exists,
        // while the wrong one below must throw.
        MMMobile.checkCredentials(new MMServerConnection(url, "b2b", "secret", "location"));
        assertThrows(Exception.class, () -> MMMobile.checkCredentials(new MMServerConnection(url, "b2b", "wrong", "location")));
    }

    private static void awaitSession(MModalSession session) throws InterruptedException {
        // The latch is counted down by the runWhenReady callback, and the test fails if that takes
        // more than 20 seconds.
        CountDownLatch done = new CountDownLatch(1);
        session.runWhenReady(done::countDown);
        assertTrue(done.await(20, TimeUnit.SECONDS));
        // Idling the main looper runs any UI updates the session posted, so the view assertions
        // see them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps record, speaks the words into the microphone, and taps again to stop. */
    private void say(ViewGroup toolbar, String words) throws InterruptedException {
        // The first toolbar child acts as the record toggle: one tap starts recording and the tap
        // below stops it.
        toolbar.getChildAt(0).performClick();
        microphone.set(words.getBytes(StandardCharsets.UTF_8));
        // Polls up to 200 times at 10 ms, about 2 seconds, until the audio source has taken the
        // bytes. The extra 50 ms sleep gives the recording thread time after that read before stop
        // is tapped.
        for (int i = 0; i < 200 && microphone.get() != null; i++) {
            Thread.sleep(10);
        }
        Thread.sleep(50);
        toolbar.getChildAt(0).performClick();
        // Idling the main looper lets the recognized text reach the field before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
