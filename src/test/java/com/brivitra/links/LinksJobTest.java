/*
 * Drives the app end to end through AppDriver to check that a tapped link opens a web view on a
 * page the server really answers. Each test logs in, reaches a link by a list tap or by a deep
 * link, waits for the next started activity, then finds its WebView with first. It then fetches
 * the last loaded URL over HTTP to check the page body. Other tests in this and other packages
 * reuse the first helper.
 */
package com.brivitra.links;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;

import com.brivitra.haiku.android.HaikuLoginActivity;
import com.brivitra.haiku.android.MenuEntry;
import com.brivitra.haiku.android.UserTabActivity;
import com.brivitra.haiku.android.integrations.WhatsNewWebViewActivity;
import com.brivitra.haiku.android.util.DeepLinks;
import com.brivitra.haiku.android.infrastructure.webviewbrowser.HaikuWebViewActivity;
import com.brivitra.test.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The user's links from the home screen, on the server stand-in's links (the README's example):
 * a link opens in the app's web view on the page that the server serves.
 */
@RunWith(RobolectricTestRunner.class)
public class LinksJobTest {

    /** The first view of the given type under the view, or null. */
    public static <T extends View> T first(View view, Class<T> type) {
        // The view itself is checked before its children, so a matching root is returned at once.
        // The search goes depth-first in child order and returns the first match.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // For a view that is not a group, the instanceof test fails before the child count is
        // read, so a leaf that doesn't match ends in null.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            T found = first(((android.view.ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aUserLinkOpensItsPageInTheWebView() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            UserTabActivity home = driver.home("avery", "s3cret!");
            AppDriver.tab(home, MenuEntry.UserLinks);
            assertTrue(AppDriver.shows(home, "Reference"));
            assertTrue(AppDriver.shows(home, "Who is on call today"));

            View row = AppDriver.find(home.getWindow().getDecorView(), "On-call schedule");
            // The row's grandparent is taken to be the list, which assumes the row's text sits one
            // layout level inside the list item.
            ExpandableListView list = (ExpandableListView) row.getParent().getParent();
            int position = list.getPositionForView(row);
            // Clicking through the list, with the real position and id, runs the list's item-click
            // listener the way a tap would.
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
            // The page activity starts asynchronously, so the test polls until the shadow has
            // recorded a started activity before it takes one.
            AppDriver.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
            Activity page = AppDriver.next(home);
            assertTrue(page instanceof HaikuWebViewActivity);

            String url = shadowOf(first(page.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
            // Opening the URL directly means the test passes only if the server serves the page
            // the web view was pointed at, not merely if the address is well formed.
            try (InputStream in = new URL(url).openStream()) {
                assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Medicine: Lane, Avery (pager 4410)."));
            }
            assertEquals("/links/K2", new URL(url).getPath());
        }
    }

    @Test
    public void whatsNewShowsTheReleaseNotesPage() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            HaikuLoginActivity login = driver.login("avery", "s3cret!");
            AppDriver.waitFor(login::isFinishing);
            // the home screen opened with the app's link to what's new (a notification's) asks the server for it
            Uri whatsNew = new Uri.Builder().scheme(DeepLinks.getScheme()).authority("launch").appendPath("whatsnew").build();
            // The intent that login started for the home screen is reused with the deep-link URI
            // attached, so the home screen is built as if opened from that link.
            Intent home = shadowOf(login).getNextStartedActivity().setData(whatsNew);
            // setup drives the activity through create, start and resume, so it can act on the
            // intent data and start the what's-new page.
            UserTabActivity linked = Robolectric.buildActivity(UserTabActivity.class, home).setup().get();
            AppDriver.waitFor(() -> shadowOf(linked).peekNextStartedActivity() != null);
            Activity page = AppDriver.next(linked);
            assertTrue(page instanceof WhatsNewWebViewActivity);
            String url = shadowOf(first(page.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
            try (InputStream in = new URL(url).openStream()) {
                // The expected text comes from the driver's data rather than a literal, so it
                // follows whatever release notes the server holds.
                assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(driver.data.whatsNew));
            }
        }
    }
}
