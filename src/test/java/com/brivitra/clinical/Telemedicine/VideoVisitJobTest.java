package com.brivitra.clinical.Telemedicine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.brivitra.haiku.android.MenuEntry;
import com.brivitra.haiku.android.R;
import com.brivitra.haiku.android.infrastructure.NavigationMenuItem;
import com.brivitra.test.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The video visit page of a patient's chart: who has joined the visit, notifying the patient, and
 * starting the video, against the server stand-in's example data.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoVisitJobTest {

    @Test
    public void theVisitShowsWhoJoinedNotifiesThePatientAndStartsTheVideo() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            // the video visit page needs a server of 8.6 or later (the example data's is 8.4)
            driver.data.server.version = "8.6";
            Activity chart = AppDriver.openChart(driver.home("rowan", "r0wan!"), "Medicine Team A", "Reed, Jordan");
            AppDriver.tap(chart, NavigationMenuItem.getDisplayTitle(chart, new NavigationMenuItem(MenuEntry.Telemedicine)));
            Activity visit = AppDriver.next(chart);

            // the patient has joined and waits
            assertTrue(AppDriver.shows(visit, visit.getString(StringRes.patientWaitingMessage)));

            AppDriver.click(visit.findViewById(IdRes.notifyButton));
            AppDriver.waitFor(() -> driver.data.findPatient("Z100").videoVisit.notifications == 1);
            assertTrue(AppDriver.shows(visit, visit.getString(StringRes.notificationsSentLabel) + " 1"));

            // the video starts in the app's web view
            AppDriver.click(visit.findViewById(IdRes.joinButton));
            AppDriver.waitFor(() -> shadowOf(visit).peekNextStartedActivity() != null);
            Activity video = AppDriver.next(visit);
            WebView view = video.findViewById(R.id.web_view);
            assertEquals("https://video.example.org/visit/64512", shadowOf(view).getLastLoadedUrl());
        }
    }
}
