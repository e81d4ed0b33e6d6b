package com.brivitra.clinical.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.appcompat.widget.SearchView;

import com.brivitra.haiku.android.MenuEntry;
import com.brivitra.haiku.android.infrastructure.NavigationMenuItem;
import com.brivitra.stubserver.ServerData;
import com.brivitra.test.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Orders from a patient's chart (the chart's Medications page), against the server stand-in's example data. */
@RunWith(RobolectricTestRunner.class)
public class OrdersJobTest {

    /** Opens the patient's chart from the patient list tab, then its Medications page: the orders screen. */
    static Activity orders(AppDriver driver) throws InterruptedException {
        Activity chart = AppDriver.openChart(driver.home("avery", "s3cret!"), "Medicine Team A", "Reed, Jordan");
        AppDriver.tap(chart, NavigationMenuItem.getDisplayTitle(chart, new NavigationMenuItem(MenuEntry.Medications)));
        Activity launcher = AppDriver.next(chart);
        AppDriver.waitFor(() -> shadowOf(launcher).peekNextStartedActivity() != null);
        return AppDriver.next(launcher);
    }

    /** Searches the orderables for the term from the screen's search action, and picks the one named. */
    static void order(Activity orders, String term, String name) throws InterruptedException {
        action(orders, OrderViewIds.actionSearch, () -> first(orders.getWindow().getDecorView(), SearchView.class) != null);
        ((SearchView) first(orders.getWindow().getDecorView(), SearchView.class)).setQuery(term, true);
        AppDriver.waitFor(() -> AppDriver.find(orders.getWindow().getDecorView(), name) != null);
        View row = AppDriver.find(orders.getWindow().getDecorView(), name);
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), list.getItemIdAtPosition(list.getPositionForView(row)));
        AppDriver.waitFor(() -> orders.findViewById(OrderViewIds.refillItem) != null);
    }

    /** Runs the screen's menu action, and lets the app wait on the server until the condition holds. */
    static void action(Activity orders, int item, java.util.function.BooleanSupplier until) throws InterruptedException {
        shadowOf(orders).clickMenuItem(item);
        AppDriver.waitFor(until);
    }

    static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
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

    @Test
    public void aMedicationFoundByNameIsComposedGivenADiagnosisAndSigned() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            Activity orders = orders(driver);
            AppDriver.shows(orders, "Spironolactone 25 mg tablet");
            order(orders, "amox", "Amoxicillin 500 mg capsule");

            // the refills are left empty: the order is refused with the app's message
            shadowOf(orders).clickMenuItem(OrderViewIds.menuSign);
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith(orders.getString(OrderStringIds.missingRequiredItems, "")));

            ((Spinner) first(orders.findViewById(OrderViewIds.refillItem), Spinner.class)).setSelection(2);
            // the composer takes no tap while the change is on its way to the server: the user taps again
            AppDriver.waitFor(() -> AppDriver.find(orders.getWindow().getDecorView(), "Take 1 capsule by mouth 3 times a day, disp. 30 capsule, 2 refill(s)") != null
                    || !shadowOf(orders).clickMenuItem(OrderViewIds.menuSign) && false);
            action(orders, OrderViewIds.submitOrders, () -> AppDriver.find(orders.getWindow().getDecorView(), "Acute sinusitis") != null);
            AppDriver.tap(orders, "Acute sinusitis");
            ServerData.Patient patient = driver.data.findPatient("Z100");
            action(orders, OrderViewIds.actionReload, () -> orders.findViewById(OrderViewIds.saveMenuItem) != null || patient.orders.size() > 1);
            action(orders, OrderViewIds.saveMenuItem, () -> patient.orders.size() > 1);

            ServerData.Order signed = patient.orders.get(1);
            assertEquals("Amoxicillin 500 mg capsule", signed.name);
            assertEquals("2", signed.refills);
            assertEquals(Arrays.asList("D2"), signed.diagnoses);
            // the next load of the Medications page shows it
            assertTrue(AppDriver.shows(orders(driver), "Amoxicillin 500 mg capsule"));
        }
    }
}
