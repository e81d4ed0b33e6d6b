package com.brivitra.haiku.android.clinicalreview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.brivitra.haiku.android.MenuEntry;
import com.brivitra.haiku.android.infrastructure.NavigationMenuItem;
import com.brivitra.test.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Opening a patient from the patient list tab, and the chart's pages, against the server
 * stand-in's example data.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenPatientJobTest {

    private static String title(Activity chart, MenuEntry page) {
        return NavigationMenuItem.getDisplayTitle(chart, new NavigationMenuItem(page));
    }

    @Test
    public void tappingAPatientOpensTheChartWithItsHeaderAndTheMenuOfThePagesTheUserMayOpen() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            Activity chart = AppDriver.openChart(driver.home("avery", "s3cret!"), "Medicine Team A", "Reed, Jordan");

            // the server opened the patient's open encounter
            assertEquals("64512", ((PatientContext) chart).getEncounter().getDAT());
            assertTrue(AppDriver.shows(chart, "M4411"));
            assertTrue(AppDriver.shows(chart, "4W-12"));
            assertTrue(AppDriver.shows(chart, title(chart, MenuEntry.PatientSummary)));
            assertTrue(AppDriver.shows(chart, title(chart, MenuEntry.ResultsReview)));
            // the user may not see the patient's links
            assertNull(AppDriver.find(chart.getWindow().getDecorView(), title(chart, MenuEntry.PatientLinks)));
        }
    }
}
