/*
 * Checks a patient's links from the chart. The test logs in, opens a patient from a team list and
 * picks the links entry from the chart menu. It then taps a link row and checks that the web view
 * loads a server page with the expected path and text. It reuses LinksJobTest.first to find the
 * WebView.
 */
package com.brivitra.links;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;

import com.brivitra.haiku.android.MenuEntry;
import com.brivitra.haiku.android.infrastructure.NavigationMenuItem;
import com.brivitra.haiku.android.infrastructure.webviewbrowser.HaikuWebViewActivity;
import com.brivitra.test.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The patient's links from the chart, on the server stand-in's example data: a link opens its page in the app's web view. */
@RunWith(RobolectricTestRunner.class)
public class PatientLinksJobTest {

    @Test
    public void aPatientLinkOpensItsPageInTheWebView() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            Activity chart = AppDriver.openChart(driver.home("rowan", "r0wan!"), "Medicine Team A", "Reed, Jordan");
            // The menu entry is tapped by its displayed title, computed with the same
            // NavigationMenuItem call, so no label is hard-coded here.
            AppDriver.tap(chart, NavigationMenuItem.getDisplayTitle(chart, new NavigationMenuItem(MenuEntry.PatientLinks)));
            Activity links = AppDriver.next(chart);
            assertTrue(AppDriver.shows(links, "Patient education"));

            View row = AppDriver.find(links.getWindow().getDecorView(), "Low-sodium diet");
            // As in the user links test, the row's grandparent is assumed to be the expandable
            // list.
            ExpandableListView list = (ExpandableListView) row.getParent().getParent();
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
            AppDriver.waitFor(() -> shadowOf(links).peekNextStartedActivity() != null);
            Activity page = AppDriver.next(links);
            assertTrue(page instanceof HaikuWebViewActivity);

            String url = shadowOf(LinksJobTest.first(page.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
            // The path is checked before the body is fetched, so a wrong link fails on the path
            // rather than on missing text.
            assertEquals("/links/K10", new URL(url).getPath());
            try (InputStream in = new URL(url).openStream()) {
                assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Keep sodium under 2 g a day."));
            }
        }
    }
}
