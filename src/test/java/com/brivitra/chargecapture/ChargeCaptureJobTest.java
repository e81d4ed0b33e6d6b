package com.brivitra.chargecapture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brivitra.haiku.android.MenuEntry;
import com.brivitra.haiku.android.infrastructure.NavigationMenuItem;
import com.brivitra.stubserver.ServerData;
import com.brivitra.test.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Charge capture from a patient's chart, against the server stand-in's example data. */
@RunWith(RobolectricTestRunner.class)
public class ChargeCaptureJobTest {

    /** Opens the patient's chart from the patient list tab, then its Charge Capture page (the day's charges), and returns the page. */
    static Activity charges(AppDriver driver) throws InterruptedException {
        Activity chart = AppDriver.openChart(driver.home("avery", "s3cret!"), "Medicine Team A", "Reed, Jordan");
        AppDriver.tap(chart, NavigationMenuItem.getDisplayTitle(chart, new NavigationMenuItem(MenuEntry.ChargeCapture)));
        Activity page = AppDriver.next(chart);
        // the day's page has loaded: today's filed charge shows
        AppDriver.waitFor(() -> page.findViewById(ChargeCaptureIds.add_charge_button) != null && AppDriver.find(page.getWindow().getDecorView(), "Subsequent hospital care") != null);
        return page;
    }

    /** Adds a charge for the procedure found by the search term, from the add button's procedure selection, and comes back. */
    static void addCharge(Activity chart, String term, String procedure) throws InterruptedException {
        AppDriver.click(chart.findViewById(ChargeCaptureIds.add_charge_button));
        Activity selection = AppDriver.next(chart);
        AppDriver.waitFor(() -> selection.findViewById(R.id.searchView).isEnabled());
        AppDriver.click(selection.findViewById(R.id.searchView));
        Activity search = AppDriver.next(selection);
        ((EditText) search.findViewById(ChargeCaptureIds.searchField)).setText(term);
        // the search runs when the typing pauses
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AppDriver.tap(search, procedure);
        AppDriver.returnResult(selection, search);
        AppDriver.waitFor(() -> selection.findViewById(R.id.chargeCount).isShown());
        AppDriver.click(selection.findViewById(R.id.chargeCount));
        AppDriver.returnResult(chart, selection);
    }

    @Test
    public void theDaysChargesShowAndAChargeFoundBySearchIsKept() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            Activity charges = charges(driver);
            // today's filed charge
            assertTrue(AppDriver.shows(charges, "Subsequent hospital care"));
            addCharge(charges, "veni", "Venipuncture");

            ServerData.Charge pending = driver.data.findPatient("Z100").charges.get(1);
            assertEquals("P2", pending.procedure);
            assertFalse(pending.filed);
            // the next load shows it among the day's pending charges
            assertTrue(AppDriver.shows(charges(driver), "Venipuncture"));
        }
    }

    @Test
    public void aChargeWithoutADiagnosisIsRefusedWithTheServersMessageAndStaysPending() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            Activity chart = charges(driver);
            addCharge(chart, "electro", "Electrocardiogram");

            AppDriver.click(chart.findViewById(ChargeCaptureIds.file_button));
            AppDriver.waitFor(() -> refusal() != null);
            assertTrue(refusal() != null);
            assertFalse(driver.data.findPatient("Z100").charges.get(1).filed);
        }
    }

    @Test
    public void aChargeGivenADiagnosisInTheChargeEditorIsFiled() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            Activity chart = charges(driver);
            addCharge(chart, "veni", "Venipuncture");
            // the pending charge opens in the charge editor, whose diagnosis field opens the patient's diagnoses
            AppDriver.tap(chart, "Venipuncture");
            AppDriver.waitFor(() -> shadowOf(chart).peekNextStartedActivity() != null);
            Activity editor = AppDriver.next(chart);
            AppDriver.tap(editor, editor.getString(ChargeStrings.diagnosisLabel));
            Activity diagnoses = AppDriver.next(editor);
            AppDriver.tap(diagnoses, "J01.90 - Acute sinusitis");
            diagnoses.finish();
            AppDriver.returnResult(editor, diagnoses);
            // leaving the editor saves the charge
            editor.finish();
            AppDriver.waitFor(editor::isFinishing);
            AppDriver.returnResult(chart, editor);

            AppDriver.click(chart.findViewById(ChargeCaptureIds.file_button));
            ServerData.Charge charge = driver.data.findPatient("Z100").charges.get(1);
            AppDriver.waitFor(() -> charge.filed);
            assertTrue(charge.filed);
            assertEquals(java.util.List.of("D2"), charge.diagnoses);
            // the day's list shows it with no pending charge left
            AppDriver.waitFor(() -> AppDriver.find(chart.getWindow().getDecorView(), chart.getString(ChargeStrings.pending_section)) == null);
            assertNull(AppDriver.find(chart.getWindow().getDecorView(), chart.getString(ChargeStrings.pending_section)));
            assertTrue(AppDriver.shows(chart, "Venipuncture"));
        }
    }

    @Test
    public void aDayOfASingleDayAdmissionShowsItsAdmissionBar() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            ServerData.Patient patient = driver.data.findPatient("Z100");
            synchronized (driver.data) {
                patient.admitted = 0;
                patient.discharged = 0;
            }
            Activity chart = charges(driver);
            View bar = admissionBar(chart.getWindow().getDecorView());
            assertTrue(bar != null);
            assertTrue(bar.getLayoutParams().width > 0);
        }
    }

    /** The first shown admission bar of the calendar's days, or null. */
    static View admissionBar(View view) {
        if (view.getId() == ChargeCaptureIds.admissionBar && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = admissionBar(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The validation dialog's message that a diagnosis is required, if it shows. */
    static TextView refusal() {
        return ShadowDialog.getLatestDialog() == null ? null : AppDriver.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "A diagnosis is required");
    }
}
