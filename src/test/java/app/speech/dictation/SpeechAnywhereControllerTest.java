/*
 * Runs a speech-anywhere dictation session on one EditText under Robolectric. The session builds a
 * controller for a single vendor, the controller's view is shown with the field inside it, and the
 * SDK's shared session records bytes fed through a shadowed AudioRecord. The test checks that
 * dictated words, "new line" and "select all" land in the focused field. After disconnect, more
 * speech must leave the field unchanged and an alert must say that no session is open.
 */
package app.speech.dictation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import app.speech.R;
import app.speech.SpeechVendor;
import app.speech2.NuanceSession;

import com.ixnotec.speechanywhere.Session;

import java.nio.charset.StandardCharsets;
import java.util.EnumSet;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;

/** A speech-anywhere dictation session on a text field, with the SDK core's stand-in recognizer. */
@RunWith(RobolectricTestRunner.class)
public class SpeechAnywhereControllerTest {
    /**
     * This is the hand-off slot between the test and the recording thread. A phrase is taken once,
     * and null means nothing is pending.
     */
    private final AtomicReference<byte[]> microphone = new AtomicReference<>();

    @Test
    public void dictationAndEditingCommandsLandInTheFocusedFieldUntilTheSessionCloses() throws Exception {
        // Each read takes the pending bytes once, and reports 0 bytes when there are none, so
        // say() can poll for the hand-off.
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
        // The activity is only created at this point; it is started and made visible after its
        // content is set.
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).create();
        FragmentActivity activity = screen.get();
        NuanceSession session = new NuanceSession("org", "https://localhost/speech", "dr.lee", "emp1", "2", Locale.US);
        DictationController controller = session.createViewFor(activity, EnumSet.of(SpeechVendor.Nuance));
        View root = controller.createView(activity, R.layout.mm_listitem);
        EditText field = new EditText(activity);
        // Views built in code have no id by default, so one is generated for the field.
        field.setId(View.generateViewId());
        ((ViewGroup) root).addView(field);
        activity.setContentView(root);
        controller.enableEditTexts(root);
        // The activity is made visible before focus is requested, because the commands are
        // expected to act on the focused field.
        screen.start().resume().visible();
        assertTrue(field.requestFocus());

        say("Patient reports chest pain new line no fever");
        // "new line" turns into a single newline, and the spaces around the command are dropped.
        assertEquals("Patient reports chest pain\nno fever", field.getText().toString());
        // A "select all" spoken in the same phrase as new words replaces the whole text with those
        // words.
        say("select all denies chest pain");
        assertEquals("denies chest pain", field.getText().toString());

        session.disconnect();
        say("more words");
        assertEquals("denies chest pain", field.getText().toString());
        // After disconnect, speaking raises an alert, and the newest dialog is expected to carry
        // the no-session message.
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No speech session is open.", shadowOf(error).getMessage().toString());
    }

    /** Records while the words are spoken into the microphone. */
    private void say(String words) throws InterruptedException {
        // Recording is driven straight through the SDK's shared session rather than through a
        // button in the controller's view.
        Session.getSharedSession().startRecording();
        microphone.set(words.getBytes(StandardCharsets.UTF_8));
        for (int i = 0; i < 200 && microphone.get() != null; i++) {
            Thread.sleep(10);
        }
        Thread.sleep(50);
        Session.getSharedSession().stopRecording();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
