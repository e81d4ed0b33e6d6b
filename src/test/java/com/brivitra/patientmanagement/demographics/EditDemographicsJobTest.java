/*
 * Tests the demographics editor. The test opens a patient's summary, follows its edit link into
 * the edit screen, changes fields and saves, then reads the driver's patient data to see what the
 * server kept. editScreen finds the edit link in the summary's HTML and hands it to the web view
 * client as if tapped. field finds a shown input by its key. The tests cover a plain save, a save
 * answered while the screen is stopped, a server warning the user confirms, and an empty required
 * field the app refuses before sending.
 */
package com.brivitra.patientmanagement.demographics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.brivitra.haiku.android.MenuEntry;
import com.brivitra.haiku.android.R;
import com.brivitra.haiku.android.infrastructure.NavigationMenuItem;
import com.brivitra.haiku.resources.patientmanagement.editpatient.DemographicFieldKey;
import com.brivitra.links.LinksJobTest;
import com.brivitra.test.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Editing a patient's demographics from the chart's summary, against the server stand-in's example data. */
@RunWith(RobolectricTestRunner.class)
public class EditDemographicsJobTest {

    /** The edit screen that the summary's "Edit demographics" link opens, once the patient's demographics have loaded. */
    static Activity editScreen(AppDriver driver) throws InterruptedException {
        Activity chart = AppDriver.openChart(driver.home("rowan", "r0wan!"), "Medicine Team A", "Reed, Jordan");
        AppDriver.tap(chart, NavigationMenuItem.getDisplayTitle(chart, new NavigationMenuItem(MenuEntry.PatientSummary)));
        Activity page = AppDriver.next(chart);
        WebView summary = LinksJobTest.first(page.getWindow().getDecorView(), WebView.class);
        // The summary HTML arrives through loadDataWithBaseURL, so the wait holds until a recorded
        // load contains the edit link.
        AppDriver.waitFor(() -> shadowOf(summary).getLastLoadDataWithBaseURL() != null
                && shadowOf(summary).getLastLoadDataWithBaseURL().data.contains("Edit demographics"));
        // The pattern captures the first href whose value starts with ecmd: and ends at the
        // closing quote. Only that first match is used.
        Matcher link = Pattern.compile("href=\"(ecmd:[^\"]*)\"").matcher(shadowOf(summary).getLastLoadDataWithBaseURL().data);
        assertTrue(link.find());
        // the web view hands the tapped link to its client
        shadowOf(summary).getWebViewClient().shouldOverrideUrlLoading(summary, link.group(1).replace("&amp;", "&"));
        Activity edit = AppDriver.next(page);
        // Waiting for the last name field makes sure the demographics have loaded and the inputs
        // are shown before a test edits them.
        AppDriver.waitFor(() -> field(edit.getWindow().getDecorView(), DemographicFieldKey.LastName) != null);
        return edit;
    }

    /** The shown input field of the given item, or null. */
    static DemographicInputField field(View view, DemographicFieldKey key) {
        // isShown leaves out fields that exist but are hidden, so a key that sits in a hidden part
        // of the layout returns null.
        if (view instanceof DemographicInputField && view.isShown() && ((DemographicInputField) view).getDemographicFieldKey() == key) {
            return (DemographicInputField) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            DemographicInputField found = field(((ViewGroup) view).getChildAt(i), key);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theEditedNameAndPhoneAreKeptByTheServer() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            Activity edit = editScreen(driver);
            View screen = edit.getWindow().getDecorView();
            assertEquals("Jordan", field(screen, DemographicFieldKey.FirstName).getText());
            field(screen, DemographicFieldKey.LastName).setText("Hale");
            field(screen, DemographicFieldKey.Phone).setText("555-0199");
            // The save option is found by its label in upper case.
            AppDriver.tap(edit, edit.getString(R.string.save_patient_option).toUpperCase());

            AppDriver.waitFor(edit::isFinishing);
            assertTrue(edit.isFinishing());
            // The server keeps the name as last name, a comma, then the first name, so the edited
            // last name comes first.
            assertEquals("Hale, Jordan", driver.data.findPatient("Z100").name);
            assertEquals("555-0199", driver.data.findPatient("Z100").phone);
        }
    }

    @Test
    public void aSaveAnsweredWhileTheScreenIsAwayClosesTheScreenWhenItComesBack() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            Activity edit = editScreen(driver);
            field(edit.getWindow().getDecorView(), DemographicFieldKey.LastName).setText("Hale");
            AppDriver.tap(edit, edit.getString(R.string.save_patient_option).toUpperCase());
            // the user leaves the app while the save runs, and the server's answer comes meanwhile
            AppDriver.lifecycle(edit).pause().stop();
            // The changed name in the server's data shows the save reached it while the screen was
            // stopped.
            AppDriver.waitFor(() -> "Hale, Jordan".equals(driver.data.findPatient("Z100").name));
            // A hundred rounds of a 20 ms sleep and a main looper idle give about two seconds for
            // the answer to be posted and handled while the screen is stopped.
            for (int i = 0; i < 100; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            // Coming back through restart, start and resume is the point where the screen must act
            // on the answer it got while away and finish.
            AppDriver.lifecycle(edit).restart().start().resume();

            AppDriver.waitFor(edit::isFinishing);
            assertTrue(edit.isFinishing());
        }
    }

    @Test
    public void aPhoneNumberThatIsNoneIsAskedAboutBeforeItIsKept() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            Activity edit = editScreen(driver);
            field(edit.getWindow().getDecorView(), DemographicFieldKey.Phone).setText("abc");
            AppDriver.tap(edit, edit.getString(R.string.save_patient_option).toUpperCase());

            // the server's PhoneCheck step: the app asks with the server's message, and nothing is kept yet
            AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null);
            String message = ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
            assertEquals("The phone number abc is not a valid phone number.", message);
            // The phone still holds its earlier value, which shows the question comes before
            // anything is stored.
            assertEquals("555-0110", driver.data.findPatient("Z100").phone);
            assertTrue(!edit.isFinishing());

            // the user keeps it: the save that answers the step is kept, and the screen closes
            AppDriver.click(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
            AppDriver.waitFor(edit::isFinishing);
            assertTrue(edit.isFinishing());
            assertEquals("abc", driver.data.findPatient("Z100").phone);
        }
    }

    @Test
    public void aRequiredNameLeftEmptyIsRefusedWithTheAppsMessage() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            Activity edit = editScreen(driver);
            field(edit.getWindow().getDecorView(), DemographicFieldKey.FirstName).setText("");
            AppDriver.tap(edit, edit.getString(R.string.save_patient_option).toUpperCase());

            // the app's message names the required item left empty
            String message = ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
            assertEquals(edit.getString(R.string.edit_patient_failed_message) + "\n"
                    + edit.getString(R.string.required_field_error, edit.getString(R.string.first_name_label)), message);
            // The name is unchanged in the server's data, so nothing was saved.
            assertEquals("Reed, Jordan", driver.data.findPatient("Z100").name);
            assertTrue(!edit.isFinishing());
        }
    }
}
