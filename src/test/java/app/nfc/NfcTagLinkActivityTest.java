/*
 * Checks two ways NfcTagLinkActivity refuses a scanned tag: before the patient's linked tags have
 * been loaded, and when the tag's payload is already linked. Both run with no server behind the
 * activity.
 */
package app.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.widget.TextView;

import com.brivitra.haiku.resources.nfc.NfcTagListEntity;
import com.brivitra.haiku.resources.nfc.NfcTagListIdentifier;
import com.brivitra.switchboard.resources.ResourceStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class NfcTagLinkActivityTest {

    /**
     * Wraps an NDEF message whose record carries the given payload in an NDEF_DISCOVERED intent,
     * the form in which the platform delivers a read tag.
     */
    private static Intent tagIntent(String payload) {
        return new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{NfcUtils.createNdefMessage("uuid", payload)});
    }

    /**
     * Only create() is run, so the activity has its patient extras but is not resumed, and no
     * linked tag list has been delivered to it in these tests.
     */
    private static NfcTagLinkActivity startLink() {
        Intent start = new Intent().putExtra("patientId", "Z100").putExtra("patientName", "Jones, Ann");
        return Robolectric.buildActivity(NfcTagLinkActivity.class, start).create().get();
    }

    @Test
    public void tagScannedBeforeTheLinkedListLoadsIsRefusedAsOffline() {
        NfcTagLinkActivity activity = startLink();

        activity.onNewIntent(tagIntent("any"));
        // Idling the main looper lets the posted toast appear before it is read.
        ShadowLooper.idleMainLooper();

        assertEquals(activity.getString(StringIds.networkUnavailable), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void tagAlreadyLinkedIsRefusedAsDuplicate() {
        NfcTagLinkActivity activity = startLink();
        NfcTagWriter writer = new NfcTagWriter(activity, activity, "Z100");
        NfcTagListEntity linked = new NfcTagListEntity();
        linked.assignedNfcTags = new ArrayList<>(Collections.singletonList("5f0c-linked"));
        // Delivering the patient's linked list by hand readies the writer, with one tag already
        // linked.
        writer.updated(linked, new ResourceStatus(new NfcTagListIdentifier("Z100"), false, 1, 0));

        assertFalse(writer.writeTag(activity, tagIntent("5f0c-linked")));
        ShadowLooper.idleMainLooper();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(StringIds.duplicateTagMessage),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The refused tag is not added to the scanned list.
        assertEquals(Collections.singletonList("5f0c-linked"), writer.getScannedTags());
    }
}
