package com.brivitra.clinical.orders;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.brivitra.haiku.android.MenuEntry;
import com.brivitra.haiku.android.infrastructure.NavigationMenuItem;
import com.brivitra.test.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Orders from a patient's chart (the chart's Medications page), against the server stand-in's example data. */
@RunWith(RobolectricTestRunner.class)
public class OrdersJobTest {

    /** Opens the patient's chart from the patient list tab, then its Medications page: the orders screen. */
    static Activity orders(AppDriver driver) throws InterruptedException {
        Activity chart = AppDriver.openChart(driver.home("avery", "s3cret!"), "Medicine Team A", "Reed, Jordan");
        AppDriver.tap(chart, NavigationMenuItem.getDisplayTitle(chart, new NavigationMenuItem(MenuEntry.Medications)));
        Activity launcher = AppDriver.next(chart);
        AppDriver.waitFor(() -> org.robolectric.Shadows.shadowOf(launcher).peekNextStartedActivity() != null);
        return AppDriver.next(launcher);
    }

    @Test
    public void theMedicationsPageListsThePatientsCurrentOrders() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            Activity orders = orders(driver);

            assertTrue(orders instanceof OrdersActivity);
            assertTrue(AppDriver.shows(orders, "Spironolactone 25 mg tablet"));
            assertTrue(AppDriver.shows(orders, "Take 1 tablet by mouth daily"));
        }
    }
}
