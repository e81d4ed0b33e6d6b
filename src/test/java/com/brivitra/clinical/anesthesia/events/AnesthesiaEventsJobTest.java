/*
 * Checks the anesthesia events page of one patient's chart. Filing the first unfiled event updates
 * the server record and shows the edit button. The menu entry is still offered when the encounter
 * lacks the "Feature_AN_MOBILE" setting. A patient with no events gets a page with no list and no
 * file button. Tests that change driver.data do so before opening the chart, so the app loads the
 * changed data.
 */
package com.brivitra.clinical.anesthesia.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Spinner;
import android.widget.ViewAnimator;

import com.brivitra.haiku.android.MenuEntry;
import com.brivitra.haiku.android.R;
import com.brivitra.haiku.android.infrastructure.NavigationMenuItem;
import com.brivitra.stubserver.ServerData;
import com.brivitra.test.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The anesthesia events of a patient's chart, against the server stand-in's example data: the first event not filed is filed. */
@RunWith(RobolectricTestRunner.class)
public class AnesthesiaEventsJobTest {

    @Test
    public void theFirstEventNotFiledIsFiledAndShowsItsTime() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            Activity chart = AppDriver.openChart(driver.home("rowan", "r0wan!"), "Medicine Team A", "Reed, Jordan");
            AppDriver.tap(chart, NavigationMenuItem.getDisplayTitle(chart, new NavigationMenuItem(MenuEntry.AnesthesiaEvents)));
            Activity events = AppDriver.next(chart);
            Spinner spinner = events.findViewById(R.id.spinnerView);
            // Waits for both the list's adapter and the file button, because the count and the
            // shown event are read straight after.
            AppDriver.waitFor(() -> spinner.getAdapter() != null && events.findViewById(R.id.event_file_button).isShown());
            // The spinner lists this patient's two events from the example data.
            assertEquals(2, spinner.getAdapter().getCount());
            assertTrue(AppDriver.shows(events, "Anesthesia Start"));

            AppDriver.click(events.findViewById(R.id.event_file_button));
            // The first event in the server list is the one the page offers for filing
            // ("Anesthesia Start").
            ServerData.AnesthesiaEvent start = driver.data.findPatient("Z100").anesthesiaEvents.get(0);
            // The server record's status turns 1 once filing has reached it; a filed instant is
            // then expected to be set.
            AppDriver.waitFor(() -> start.status == 1);
            assertNotNull(start.instant);
            // the timeline comes back with the event filed
            AppDriver.waitFor(() -> events.findViewById(R.id.event_edit_button).isShown());
            assertTrue(events.findViewById(R.id.event_edit_button).isShown());
        }
    }

    @Test
    public void aServerOfTheFeaturesVersionOffersTheEventsWithoutTheEncountersFeature() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            // The setting is removed from the first encounter before the chart loads, so the app
            // never sees it.
            driver.data.findPatient("Z100").encounters.get(0).settings.remove("Feature_AN_MOBILE");
            Activity chart = AppDriver.openChart(driver.home("rowan", "r0wan!"), "Medicine Team A", "Reed, Jordan");
            assertTrue(AppDriver.shows(chart, NavigationMenuItem.getDisplayTitle(chart, new NavigationMenuItem(MenuEntry.AnesthesiaEvents))));
        }
    }

    @Test
    public void aPatientWithoutEventsGetsThePageWithNoEventToFile() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            // Clearing the list before the chart opens gives the page an empty timeline from its
            // first load.
            driver.data.findPatient("Z100").anesthesiaEvents.clear();
            Activity chart = AppDriver.openChart(driver.home("rowan", "r0wan!"), "Medicine Team A", "Reed, Jordan");
            AppDriver.tap(chart, NavigationMenuItem.getDisplayTitle(chart, new NavigationMenuItem(MenuEntry.AnesthesiaEvents)));
            Activity events = AppDriver.next(chart);
            // the server's empty timeline ends the page's loading
            AppDriver.waitFor(() -> events.findViewById(R.id.animator_view_id) != null
                    && ((ViewAnimator) events.findViewById(R.id.animator_view_id)).getDisplayedChild() != 0);
            // With no events, no adapter is ever set on the spinner.
            assertNull(((Spinner) events.findViewById(R.id.spinnerView)).getAdapter());
            assertFalse(events.findViewById(R.id.event_file_button).isShown());
        }
    }
}
