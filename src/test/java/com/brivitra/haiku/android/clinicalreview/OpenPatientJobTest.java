/*
 * Opens patients from the patient list and reads their chart pages, each test with its own
 * AppDriver in try-with-resources. title derives a menu entry's shown text from its MenuEntry, and
 * open taps that text on the chart and takes the screen it starts. report waits until the first
 * shown WebView on a page has been loaded with non-empty HTML through loadDataWithBaseURL, then
 * returns that HTML; first is the depth-first search that both use. The tests check the chart's
 * header and menu, a restricted record opened by breaking the glass with a reason, and the data
 * that each page shows.
 */
package com.brivitra.haiku.android.clinicalreview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.brivitra.haiku.android.MenuEntry;
import com.brivitra.haiku.android.R;
import com.brivitra.haiku.android.infrastructure.NavigationMenuItem;
import com.brivitra.haiku.android.infrastructure.btg.BtgReasonDialogFragment;
import com.brivitra.test.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * Opening a patient from the patient list tab, and the chart's pages, against the server
 * stand-in's example data.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenPatientJobTest {

    /**
     * The text looked for on the chart comes from NavigationMenuItem.getDisplayTitle for the
     * entry, so it is not spelled out in the test.
     */
    private static String title(Activity chart, MenuEntry page) {
        return NavigationMenuItem.getDisplayTitle(chart, new NavigationMenuItem(page));
    }

    /** Taps the chart's menu entry of the page and returns the page that opens. */
    private static Activity open(Activity chart, MenuEntry page) throws InterruptedException {
        AppDriver.tap(chart, title(chart, page));
        // open returns whatever screen the tap started, and the caller casts or reads it.
        return AppDriver.next(chart);
    }

    /** The HTML of the report that the page shows, once the server has answered. */
    private static String report(Activity page) throws InterruptedException {
        View screen = page.getWindow().getDecorView();
        // The WebView is looked up again on each check, since it may not exist until the page has
        // loaded. An empty load does not count. Only loadDataWithBaseURL calls are seen, so a page
        // loaded by URL would never end the wait.
        AppDriver.waitFor(() -> first(screen, WebView.class) != null && shadowOf(first(screen, WebView.class)).getLastLoadDataWithBaseURL() != null
                && !shadowOf(first(screen, WebView.class)).getLastLoadDataWithBaseURL().data.isEmpty());
        return shadowOf(first(screen, WebView.class)).getLastLoadDataWithBaseURL().data;
    }

    /** The first shown view of the type under the given one, or null. */
    private static <T extends View> T first(View view, Class<T> type) {
        // The view itself is checked before its children, so a matching parent wins over a
        // matching child. isShown also checks ancestors, so nothing under a hidden view is ever
        // returned.
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        // For a view that is not a ViewGroup the loop runs zero times and the search returns null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void tappingAPatientOpensTheChartWithItsHeaderAndTheMenuOfThePagesTheUserMayOpen() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            Activity chart = AppDriver.openChart(driver.home("avery", "s3cret!"), "Medicine Team A", "Reed, Jordan");

            // the server opened the patient's open encounter
            assertEquals("53613", ((PatientContext) chart).getEncounter().getDAT());
            // The patient's header values come from the server data.
            assertTrue(AppDriver.shows(chart, "M4411"));
            assertTrue(AppDriver.shows(chart, "4W-12"));
            assertTrue(AppDriver.shows(chart, title(chart, MenuEntry.PatientSummary)));
            assertTrue(AppDriver.shows(chart, title(chart, MenuEntry.ResultsReview)));
            // the user may not see the patient's media
            assertNull(AppDriver.find(chart.getWindow().getDecorView(), title(chart, MenuEntry.MediaViewer)));
        }
    }

    @Test
    public void aRestrictedRecordOpensOnceTheUserGivesAReasonForBreakingTheGlass() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            Activity chart = AppDriver.openChart(driver.home("avery", "s3cret!"), "Medicine Team A", "Stone, Morgan");
            // A restricted patient opens the break-the-glass screen first, instead of showing the
            // chart's data.
            Activity btg = AppDriver.next(chart);
            AppDriver.tap(btg, btg.getString(R.string.btg_title));
            // Runs the main looper's tasks that fall due within one second, so delayed steps after
            // the tap can complete.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            ((EditText) btg.findViewById(R.id.ubg_field)).setText("s3cret!");

            // no reason given: refused with the app's message
            btg.findViewById(R.id.ubg_image_button).performClick();
            // Without a chosen reason, the screen refuses the entry with the app's own message.
            assertEquals(btg.getString(R.string.reason_required), ShadowToast.getTextOfLatestToast());
            // Nothing reached the server: no access is recorded for the patient.
            assertTrue(driver.data.findPatient("Z102").accesses.isEmpty());

            // The container opens the reason dialog, which is found by its class-name tag, and its
            // list row is picked by its text.
            btg.findViewById(R.id.btg_clickable_container).performClick();
            ShadowLooper.idleMainLooper();
            shadowOf(first(((DialogFragment) ((FragmentActivity) btg).getSupportFragmentManager().findFragmentByTag(
                    BtgReasonDialogFragment.class.getName())).getDialog().getWindow().getDecorView(), ListView.class))
                    .clickFirstItemContainingText("Direct patient care");
            btg.findViewById(R.id.ubg_image_button).performClick();
            AppDriver.waitFor(btg::isFinishing);
            // Hands the finished break-the-glass screen's result back to the chart.
            AppDriver.returnResult(chart, btg);

            // The chart loads the patient only after the break-the-glass screen has returned its
            // result.
            AppDriver.waitFor(() -> ((PatientContext) chart).getPatient() != null);
            assertTrue(AppDriver.shows(chart, "M4412"));
            // The server recorded the access with the reason that was chosen in the dialog.
            assertEquals("Direct patient care", driver.data.findPatient("Z102").accesses.get(0).reason);
        }
    }

    @Test
    public void theChartsPagesShowThePatientsData() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            Activity chart = AppDriver.openChart(driver.home("avery", "s3cret!"), "Medicine Team A", "Reed, Jordan");

            // Pages that show an HTML report are checked through report, while the encounter and
            // notes pages are checked by their shown text.
            assertTrue(report(open(chart, MenuEntry.PatientSummary)).contains("Potassium"));
            Activity results = open(chart, MenuEntry.ResultsReview);
            AppDriver.tap(results, "Basic metabolic panel");
            // The reference range is shown only after a result panel is tapped on the results
            // page.
            assertTrue(report(results).contains("3.5-5.1"));
            assertTrue(AppDriver.shows(open(chart, MenuEntry.EncounterList), "Clinic follow-up"));
            assertTrue(report(open(chart, MenuEntry.CareTeam)).contains("Ruiz, Dana"));
            Activity outside = open(chart, MenuEntry.CareEverywhereReports);
            AppDriver.tap(outside, "Lakeside Clinic");
            assertTrue(report(outside).contains("lisinopril started"));
            assertTrue(AppDriver.shows(open(chart, MenuEntry.NotesReview), "Progress Note"));
        }
    }
}
