/*
 * Drives one user through the anesthesia attestations page of a patient's chart. The test opens
 * the chart from the team list, starts a new attestation in the "Pre-procedure evaluation"
 * section, and files it from the options menu. It then checks the record the server data holds and
 * the row the page shows.
 */
package com.brivitra.clinical.anesthesia.attestations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.brivitra.haiku.android.MenuEntry;
import com.brivitra.haiku.android.R;
import com.brivitra.haiku.android.infrastructure.NavigationMenuItem;
import com.brivitra.stubserver.ServerData;
import com.brivitra.test.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The anesthesia attestations of a patient's chart, against the server stand-in's example data. */
@RunWith(RobolectricTestRunner.class)
public class AttestationsJobTest {

    @Test
    public void anAttestationIsFiledByTheUserAndShowsInItsSection() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            // Logs in, picks the team and opens the patient's chart, which the server data holds
            // as patient Z100.
            Activity chart = AppDriver.openChart(driver.home("rowan", "r0wan!"), "Medicine Team A", "Reed, Jordan");
            AppDriver.tap(chart, NavigationMenuItem.getDisplayTitle(chart, new NavigationMenuItem(MenuEntry.AnesthesiaAttestations)));
            Activity page = AppDriver.next(chart);
            AppDriver.waitFor(() -> AppDriver.find(page.getWindow().getDecorView(), "Pre-procedure evaluation") != null);
            // The section is the parent of the heading's text view, so the action button is
            // searched for only inside this section and not in another section's row.
            View section = (View) AppDriver.find(page.getWindow().getDecorView(), "Pre-procedure evaluation").getParent();
            AppDriver.click(section.findViewById(R.id.AttestationSectionActionButton));

            // the new attestation, checked by the server, is filed from the menu
            AppDriver.waitFor(() -> page.findViewById(R.id.user_name_text) != null && page.findViewById(R.id.user_name_text).isShown());
            // The filing form shows the signed-in user's display name once it has loaded.
            assertTrue(AppDriver.shows(page, "Gray, Rowan"));
            shadowOf(page).clickMenuItem(R.id.menu_file);
            List<ServerData.Attestation> attestations = driver.data.findPatient("Z100").attestations;
            // Waits for the patient's list to reach three entries; the filed attestation is
            // expected last, at index 2.
            AppDriver.waitFor(() -> attestations.size() == 3);
            assertEquals("Pre-procedure evaluation", attestations.get(2).name);
            // The record is kept under user ID E1020, the ID the test expects for the signed-in
            // user.
            assertEquals("E1020", attestations.get(2).userId);
            AppDriver.waitFor(() -> page.findViewById(R.id.AttestationRowName) != null);
            assertTrue(page.findViewById(R.id.AttestationRowName).isShown());
        }
    }
}
