package com.brivitra.clinical.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentActivity;

import app.bpa.BpaViewIds;

import com.brivitra.authentication.ViewIds;
import com.brivitra.clinical.orders.signing.InteractionsFragment;
import com.brivitra.clinical.orders.view.ScrollToBottomScrollView;

import com.brivitra.haiku.android.MenuEntry;
import com.brivitra.haiku.android.infrastructure.NavigationMenuItem;
import com.brivitra.stubserver.ServerData;
import com.brivitra.test.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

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
        first(orders.getWindow().getDecorView(), SearchView.class).setQuery(term, true);
        AppDriver.waitFor(() -> AppDriver.find(orders.getWindow().getDecorView(), name) != null);
        View row = AppDriver.find(orders.getWindow().getDecorView(), name);
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), list.getItemIdAtPosition(list.getPositionForView(row)));
        AppDriver.waitFor(() -> orders.findViewById(OrderViewIds.refillItem) != null);
    }

    /**
     * The composer's refills show enabled and it is unlocked: it takes a tap or a choice only then (it
     * is locked while the server composes the order).
     */
    static boolean unlocked(Activity orders) {
        Spinner refills = first(orders.findViewById(OrderViewIds.refillItem), Spinner.class);
        return refills != null && refills.isShown() && refills.isEnabled()
                && !androidx.fragment.app.FragmentManager.<com.brivitra.clinical.orders.composer.OrderComposerFragment>findFragment(refills).isInterfaceLocked();
    }

    /**
     * Chooses the refills at the position once the composer is unlocked; Android hands the choice on
     * later, and the composer keeps it (the drop-down's bold row), sends it to the server and unlocks
     * again with Sign enabled.
     */
    public static void chooseRefills(Activity orders, int position) throws InterruptedException {
        AppDriver.waitFor(() -> unlocked(orders));
        first(orders.findViewById(OrderViewIds.refillItem), Spinner.class).setSelection(position);
        AppDriver.waitFor(() -> unlocked(orders) && shadowOf(orders).getOptionsMenu().findItem(OrderViewIds.menuSign).isEnabled()
                && ((com.brivitra.clinical.orders.composer.ItemSpinnerAdapter<?>) first(orders.findViewById(OrderViewIds.refillItem), Spinner.class).getAdapter()).getSelectedPosition() == position);
    }

    /** Runs the screen's menu action, and lets the app wait on the server until the condition holds. */
    static void action(Activity orders, int item, java.util.function.BooleanSupplier until) throws InterruptedException {
        shadowOf(orders).clickMenuItem(item);
        AppDriver.waitFor(until);
    }

    /** The provider selection's Save shows enabled (all its fields complete, its interface unlocked). */
    public static boolean saveEnabled(Activity orders) {
        android.view.MenuItem save = shadowOf(orders).getOptionsMenu().findItem(OrderViewIds.saveMenuItem);
        return save != null && save.isVisible() && save.isEnabled();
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

    /** The HTML that the screen's report shows (none before it loads). */
    static String reportHtml(Activity orders) {
        WebView report = first(orders.getWindow().getDecorView(), WebView.class);
        return report == null || shadowOf(report).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(report).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void theMedicationsPageListsThePatientsCurrentOrders() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            Activity orders = orders(driver);

            assertTrue(orders instanceof OrdersActivity);
            assertTrue(AppDriver.shows(orders, "Spironolactone 25 mg tablet"));
            assertTrue(AppDriver.shows(orders, "Take 1 tablet by mouth daily"));
            // the patient's allergies, loaded from the server
            assertTrue(AppDriver.shows(orders, orders.getString(OrderResourceIds.allergiesSummary)));

            // a tap opens the allergies' report, once the summary's panel has slid away: the
            // window shows, as the device's window manager shows it (Robolectric leaves it hidden)
            ((android.view.ViewRootImpl) orders.getWindow().getDecorView().getParent()).dispatchAppVisibility(true);
            AppDriver.tap(orders, orders.getString(OrderResourceIds.allergiesSummary));
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            AppDriver.waitFor(() -> reportHtml(orders).contains("Penicillin"));
            assertTrue(reportHtml(orders).contains("Penicillin"));
        }
    }

    /** Leaving the orders screen and coming back while its session is still being started starts it once. */
    @Test
    public void leavingAndComingBackWhileTheSessionStartsStartsItOnce() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            Activity orders = orders(driver);
            AppDriver.lifecycle(orders).pause().resume();

            assertTrue(AppDriver.shows(orders, "Spironolactone 25 mg tablet"));
            order(orders, "amox", "Amoxicillin 500 mg capsule");
            AppDriver.waitFor(() -> unlocked(orders));
        }
    }

    @Test
    public void aMedicationFoundByNameIsComposedGivenADiagnosisAndSigned() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            Activity orders = orders(driver);
            AppDriver.shows(orders, "Spironolactone 25 mg tablet");
            order(orders, "amox", "Amoxicillin 500 mg capsule");
            AppDriver.waitFor(() -> unlocked(orders));

            // the refills are left empty: the order is refused with the app's message
            shadowOf(orders).clickMenuItem(OrderViewIds.menuSign);
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith(orders.getString(OrderStringIds.missingRequiredItems, "")));

            chooseRefills(orders, 2);
            action(orders, OrderViewIds.menuSign, () -> AppDriver.find(orders.getWindow().getDecorView(), "Take 1 capsule by mouth 3 times a day, disp. 30 capsule, 2 refill(s)") != null);
            action(orders, OrderViewIds.submitOrders, () -> AppDriver.find(orders.getWindow().getDecorView(), "Acute sinusitis") != null);
            AppDriver.tap(orders, "Acute sinusitis");
            ServerData.Patient patient = driver.data.findPatient("Z100");
            action(orders, OrderViewIds.actionReload, () -> saveEnabled(orders));
            action(orders, OrderViewIds.saveMenuItem, () -> patient.orders.size() > 1);

            ServerData.Order signed = patient.orders.get(1);
            assertEquals("Amoxicillin 500 mg capsule", signed.name);
            assertEquals("2", signed.refills);
            assertEquals(Arrays.asList("D2"), signed.diagnoses);
            // the next load of the Medications page shows it
            assertTrue(AppDriver.shows(orders(driver), "Amoxicillin 500 mg capsule"));
        }
    }

    /** The authentication step that the EPCS review starts: the password card, filled in and sent. */
    static Activity authenticate(Activity review, String password) throws InterruptedException {
        AppDriver.waitFor(() -> shadowOf(review).peekNextStartedActivity() != null);
        Activity step = AppDriver.next(review);
        ((EditText) step.findViewById(ViewIds.user_id_edit_text)).setText("avery");
        EditText field = step.findViewById(ViewIds.password_edit_text);
        field.setText(password);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        return step;
    }

    @Test
    public void aControlledMedicationIsSignedThroughTheEpcsReviewAndItsSecondFactor() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            // a server with the file wizard leads the signing through its steps
            driver.data.server.capabilities.put("HaikuAndroidOrdersFileWizard", "1");
            Activity orders = orders(driver);
            AppDriver.shows(orders, "Spironolactone 25 mg tablet");
            order(orders, "oxy", "Oxycodone 5 mg tablet");
            AppDriver.waitFor(() -> unlocked(orders));
            action(orders, OrderViewIds.menuSign, () -> AppDriver.find(orders.getWindow().getDecorView(), "Take 1 tablet by mouth every 6 hours as needed for pain, disp. 12 tablet, 0 refill(s)") != null);
            action(orders, OrderViewIds.submitOrders, () -> shadowOf(orders).peekNextStartedActivity() != null);

            // the diagnosis that the server requires first
            Activity diagnosis = AppDriver.next(orders);
            AppDriver.tap(diagnosis, "Acute sinusitis");
            action(diagnosis, OrderViewIds.actionReload, diagnosis::isFinishing);
            AppDriver.returnResult(orders, diagnosis);
            AppDriver.waitFor(() -> shadowOf(orders).peekNextStartedActivity() != null);

            // the EPCS review: the order reviewed, signed with the user's DEA number and password
            Activity review = AppDriver.next(orders);
            assertTrue(AppDriver.shows(review, "AL1234563"));
            AppDriver.tap(review, review.getString(OrderResourceIds.epcs_mark_reviewed));
            AppDriver.tap(review, "SIGN");
            Activity first = authenticate(review, "s3cret!");
            AppDriver.waitFor(first::isFinishing);
            AppDriver.returnResult(review, first);

            // the second factor: a wrong one is refused with the server's message, and nothing is signed
            Activity second = authenticate(review, "guess");
            assertTrue(AppDriver.shows(second, "The user ID or password is not right."));
            ServerData.Patient patient = driver.data.findPatient("Z100");
            assertEquals(1, patient.orders.size());
            EditText field = second.findViewById(ViewIds.password_edit_text);
            field.setText("s3cret!");
            field.onEditorAction(EditorInfo.IME_ACTION_DONE);
            AppDriver.waitFor(second::isFinishing);
            AppDriver.returnResult(review, second);
            AppDriver.waitFor(review::isFinishing);
            AppDriver.returnResult(orders, review);
            AppDriver.waitFor(() -> patient.orders.size() > 1);

            assertEquals("Oxycodone 5 mg tablet", patient.orders.get(1).name);
            assertEquals(Arrays.asList("D2"), patient.orders.get(1).diagnoses);
        }
    }

    @Test
    public void theServersAdvisoryAndAnInteractionWarningAreShownAndAcknowledgedBeforeTheOrderIsSigned() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            Activity orders = orders(driver);
            AppDriver.shows(orders, "Spironolactone 25 mg tablet");
            order(orders, "lisin", "Lisinopril 10 mg tablet");
            AppDriver.waitFor(() -> unlocked(orders));
            action(orders, OrderViewIds.menuSign, () -> AppDriver.find(orders.getWindow().getDecorView(), "Take 1 tablet by mouth daily, disp. 90 tablet, 3 refill(s)") != null);
            action(orders, OrderViewIds.submitOrders, () -> shadowOf(orders).peekNextStartedActivity() != null);

            // the advisory, on the BPA screen: acknowledged
            Activity advisory = AppDriver.next(orders);
            AppDriver.waitFor(() -> first(advisory.getWindow().getDecorView(), WebView.class) != null);
            assertEquals("Check potassium before starting an ACE inhibitor",
                    shadowOf(first(advisory.getWindow().getDecorView(), WebView.class)).getLastLoadDataWithBaseURL().data);
            action(advisory, BpaViewIds.menuAccept, advisory::isFinishing);
            AppDriver.returnResult(orders, advisory);
            AppDriver.tap(orders, "Essential hypertension");
            action(orders, OrderViewIds.actionReload, () -> shadowOf(orders).peekNextStartedActivity() != null);

            // the interaction with the patient's spironolactone, read to its end and accepted
            Activity warnings = AppDriver.next(orders);
            assertTrue(AppDriver.shows(warnings, "Lisinopril 10 mg tablet / Spironolactone 25 mg tablet"));
            ((InteractionsFragment) ((FragmentActivity) warnings).getSupportFragmentManager().findFragmentByTag(InteractionsFragment.class.getName()))
                    .onScrollToBottom(first(warnings.getWindow().getDecorView(), ScrollToBottomScrollView.class));
            AppDriver.tap(warnings, "ACCEPT");
            AppDriver.waitFor(warnings::isFinishing);
            AppDriver.returnResult(orders, warnings);
            ServerData.Patient patient = driver.data.findPatient("Z100");
            AppDriver.waitFor(() -> saveEnabled(orders));
            action(orders, OrderViewIds.saveMenuItem, () -> patient.orders.size() > 1);

            assertEquals("Lisinopril 10 mg tablet", patient.orders.get(1).name);
        }
    }

    /**
     * Refills that the list lacks are typed in through its "Other..." row, picked while no refills
     * are chosen yet; a pasted number too long for the field is cut back to one within the limit (99),
     * and the server composes the order with it.
     */
    @Test
    public void refillsThatTheListLacksAreTypedInAndAPastedLongNumberIsCutToTheLimit() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            Activity orders = orders(driver);
            AppDriver.shows(orders, "Spironolactone 25 mg tablet");
            order(orders, "amox", "Amoxicillin 500 mg capsule");
            AppDriver.waitFor(() -> unlocked(orders));

            Spinner refills = first(orders.findViewById(OrderViewIds.refillItem), Spinner.class);
            refills.setSelection(((com.brivitra.clinical.orders.composer.ItemSpinnerAdapter<?>) refills.getAdapter()).getOtherPosition());
            AppDriver.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                    && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()
                    && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(OrderViewIds.numericInput) != null);
            android.app.AlertDialog input = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
            EditText field = input.findViewById(OrderViewIds.numericInput);
            field.setText("12345678901");
            assertEquals("12", field.getText().toString());
            input.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            AppDriver.waitFor(() -> unlocked(orders) && shadowOf(orders).getOptionsMenu().findItem(OrderViewIds.menuSign).isEnabled());

            action(orders, OrderViewIds.menuSign, () -> AppDriver.find(orders.getWindow().getDecorView(), "Take 1 capsule by mouth 3 times a day, disp. 30 capsule, 12 refill(s)") != null);
            assertTrue(AppDriver.shows(orders, "Take 1 capsule by mouth 3 times a day, disp. 30 capsule, 12 refill(s)"));
        }
    }

    /**
     * Removing an added diagnosis that stands before the primary one keeps the primary's place, which
     * the diagnosis rows compare a tap with: a tap on the next row still makes that one primary.
     */
    @Test
    public void removingADiagnosisBeforeThePrimaryKeepsThePrimarysPlace() {
        com.brivitra.clinical.orders.dxassoc.DxAssociationState<com.brivitra.model.clinical.diagnosis.AssociableDiagnosisItem> state =
                new com.brivitra.clinical.orders.dxassoc.DxAssociationState<>(java.util.Collections.emptyList(), java.util.Collections.emptyList(),
                        java.util.Collections.emptyList(), java.util.Collections.emptyList(), java.util.Collections.emptyList());
        java.util.List<com.brivitra.model.clinical.diagnosis.EncounterDiagnosis> added = new java.util.ArrayList<>();
        for (String id : Arrays.asList("D1", "D2", "D3")) {
            com.brivitra.model.clinical.diagnosis.EncounterDiagnosis dx = new com.brivitra.model.clinical.diagnosis.EncounterDiagnosis();
            dx.setUniqueID(id);
            dx.setShowDx(true);
            state.addDiagnosisFromLoad(dx);
            added.add(dx);
        }
        state.setPrimaryDiagnosisIndices("D2");

        state.removeDiagnosis(added.get(0));

        // the primary (D2) now stands first, and D3, next to it, becomes primary
        org.junit.Assert.assertArrayEquals(new int[] {0, 1}, state.setPrimaryDiagnosisIndices("D3"));
    }
}
