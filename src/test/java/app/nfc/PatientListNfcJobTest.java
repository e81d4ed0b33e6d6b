/*
 * Drives the app through AppDriver from login to a team's patient list, opens the tag screen for
 * one patient and delivers a tag built with NfcTagLinkJobTest.TagStandIn. It then checks that the
 * id written on the tag is the only one the server stored for that patient, and that the patient's
 * row shows the NFC icon once the tag screen's result is returned.
 */
package app.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.tech.Ndef;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.view.View;

import com.brivitra.haiku.android.MenuEntry;
import com.brivitra.haiku.android.UserTabActivity;
import com.brivitra.patientmanagement.ViewIds;
import com.brivitra.stubserver.ServerData;
import com.brivitra.test.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Linking an NFC tag to a patient from the home screen's patient list: the list's "assign NFC tags"
 * entry, then the patient's row, opens the tag screen; the server keeps the tag, and the row shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class PatientListNfcJobTest {

    @Test
    public void aTagIsLinkedToThePatientOfTheTappedRow() throws Exception {
        // The driver is closed when the block ends, including when an assertion fails.
        try (AppDriver driver = new AppDriver()) {
            // The same three NFC switches as in NfcTagLinkJobTest are set before the home screen
            // opens.
            shadowOf(driver.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
            ShadowNfcAdapter.setNfcHardwareExists(true);
            shadowOf(NfcAdapter.getDefaultAdapter(driver.app)).setEnabled(true);
            UserTabActivity home = driver.home("avery", "s3cret!");
            AppDriver.tab(home, MenuEntry.PatientList);
            AppDriver.tap(home, "Medicine Team A");
            assertTrue(AppDriver.shows(home, "Reed, Jordan"));
            // The menu entry must be visible once the team's list is shown, before it is clicked.
            assertTrue(shadowOf(home).getOptionsMenu().findItem(ViewIds.menuAssignNfc).isVisible());
            shadowOf(home).clickMenuItem(ViewIds.menuAssignNfc);
            AppDriver.tap(home, "Reed, Jordan");
            // The cast fails the test unless the activity started from the home screen is the tag
            // screen.
            NfcTagLinkActivity link = (NfcTagLinkActivity) AppDriver.next(home);

            NfcTagLinkJobTest.TagStandIn blank = new NfcTagLinkJobTest.TagStandIn();
            Bundle ndef = new Bundle();
            ndef.putInt(Ndef.EXTRA_NDEF_MAXLENGTH, 137);
            ndef.putInt(Ndef.EXTRA_NDEF_CARDSTATE, Ndef.NDEF_MODE_READ_WRITE);
            ndef.putInt(Ndef.EXTRA_NDEF_TYPE, Ndef.TYPE_2);
            // the user holds the tag to the device until the screen has loaded the patient's tags and writes it
            AppDriver.waitFor(() -> {
                link.onNewIntent(blank.discovered(TagTechnology.NDEF, ndef));
                return link.isFinishing();
            });
            ServerData.Patient patient = driver.data.findPatient("Z100");
            // The patient starts with no linked tags, so a single stored id marks the upload as
            // finished; it must equal the payload written on the tag.
            AppDriver.waitFor(() -> !patient.nfcDevices.isEmpty());
            assertEquals(Arrays.asList(new String(blank.written.getRecords()[0].getPayload(), StandardCharsets.UTF_8)), patient.nfcDevices);

            // The row is checked only after the tag screen's result is handed back to the home
            // screen.
            AppDriver.returnResult(home, link);
            assertTrue(AppDriver.shows(home, "Reed, Jordan"));
            View row = AppDriver.find(home.getWindow().getDecorView(), "Reed, Jordan");
            // Walks up from the text view showing the name to the nearest ancestor that contains
            // an NFC icon view, which is taken as the patient's row.
            while (row.findViewById(ViewIds.nfcIcon) == null) {
                row = (View) row.getParent();
            }
            assertEquals(View.VISIBLE, row.findViewById(ViewIds.nfcIcon).getVisibility());
        }
    }
}
