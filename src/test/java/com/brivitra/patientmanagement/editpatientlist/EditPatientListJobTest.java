package com.brivitra.patientmanagement.editpatientlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.haiku.android.MenuEntry;
import com.brivitra.haiku.android.UserTabActivity;
import com.brivitra.patientmanagement.StringIds;
import com.brivitra.patientmanagement.ViewIds;
import com.brivitra.test.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.concurrent.TimeUnit;

/**
 * Adding a patient found by the patient lookup to a list, and removing patients from it, from the
 * home screen's patient list tab, on the README's example data; the server keeps both.
 */
@RunWith(RobolectricTestRunner.class)
public class EditPatientListJobTest {

    /**
     * Asserts that "Reed, Jordan" shows, so every caller starts on the opened list.
     */
    private static UserTabActivity openList(AppDriver driver, String list) throws InterruptedException {
        UserTabActivity home = driver.home("avery", "s3cret!");
        AppDriver.tab(home, MenuEntry.PatientList);
        AppDriver.tap(home, list);
        assertTrue(AppDriver.shows(home, "Reed, Jordan"));
        return home;
    }

    /**
     * Types the text and sends the search action, then advances the main looper's clock by a
     * second so the typing delay passes inside the test.
     */
    private static void search(AddPatientActivity lookup, String text) {
        EditText field = lookup.findViewById(ViewIds.searchField);
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // the search starts once the user has stopped typing for a moment
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void aPatientFoundByTheLookupIsAddedToTheList() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            UserTabActivity home = openList(driver, "Medicine Team A");
            shadowOf(home).clickMenuItem(ViewIds.menuAddPatient);
            AddPatientActivity lookup = (AddPatientActivity) AppDriver.next(home);

            // An empty search is refused with the too-short warning, and an unmatched name shows
            // the no-results text.
            search(lookup, "");
            assertEquals(lookup.getString(StringIds.searchTooShortMessage), lookup.getWarningMessage());
            search(lookup, "quinn");
            assertTrue(AppDriver.shows(lookup, "No patients found"));

            search(lookup, "reed");
            assertTrue(AppDriver.shows(lookup, "Reed, Jordan"));
            AppDriver.tap(lookup, "Reed, Jordan");
            // Tapping a patient already on the list does not add them; a toast naming the patient
            // and the list appears instead.
            assertEquals(lookup.getString(StringIds.patientAlreadyInList, "Reed, Jordan", "Medicine Team A"), ShadowToast.getTextOfLatestToast());
            // the date of birth that the date picker hands back narrows the search
            lookup.onDateSelected(new GregorianCalendar(1980, Calendar.JUNE, 1));
            // After the date filter runs, waitFor polls until Reed, Jordan drops out of the
            // results, and only then does the next line assert it.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            AppDriver.waitFor(() -> AppDriver.find(lookup.getWindow().getDecorView(), "Reed, Jordan") == null);
            assertNull(AppDriver.find(lookup.getWindow().getDecorView(), "Reed, Jordan"));
            // Picking Reed, Taylor closes the lookup and appends Z103 to the server's list after
            // Z100 and Z102.
            AppDriver.tap(lookup, "Reed, Taylor");
            AppDriver.waitFor(lookup::isFinishing);
            assertEquals(Arrays.asList("Z100", "Z102", "Z103"), driver.data.patientLists.get(0).patients);

            // The home list must show the added patient once it gets the lookup's result.
            AppDriver.returnResult(home, lookup);
            assertTrue(AppDriver.shows(home, "Reed, Taylor"));
        }
    }

    @Test
    public void checkedPatientsAreRemovedFromTheList() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            UserTabActivity home = openList(driver, "Medicine Team A");
            shadowOf(home).clickMenuItem(ViewIds.menuRemovePatients);
            Activity edit = AppDriver.next(home);
            // Only Stone, Morgan (Z102) is checked, so Z100 alone stays on the server's list.
            AppDriver.tap(edit, "Stone, Morgan");
            shadowOf(edit).clickMenuItem(ViewIds.removePatientsItem);
            AppDriver.waitFor(edit::isFinishing);
            assertEquals(Arrays.asList("Z100"), driver.data.patientLists.get(0).patients);

            AppDriver.returnResult(home, edit);
            assertTrue(AppDriver.shows(home, "Reed, Jordan"));
            assertNull(AppDriver.find(home.getWindow().getDecorView(), "Stone, Morgan"));
        }
    }

    @Test
    public void aPatientWhomTheServerKeepsStaysCheckedOnItsRow() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            UserTabActivity home = openList(driver, "Medicine Team A");
            shadowOf(home).clickMenuItem(ViewIds.menuRemovePatients);
            Activity edit = AppDriver.next(home);
            AppDriver.tap(edit, "Reed, Jordan");
            AppDriver.tap(edit, "Stone, Morgan");
            // Stone has left the list meanwhile, so the server refuses that one
            driver.data.patientLists.get(0).patients.remove("Z102");
            shadowOf(edit).clickMenuItem(ViewIds.removePatientsItem);
            // Reed's row disappearing shows the server's partial result has been applied to the
            // screen.
            AppDriver.waitFor(() -> AppDriver.find(edit.getWindow().getDecorView(), "Reed, Jordan") == null);

            // Climbs from the name's view to the RecyclerView's direct child, the whole row, so
            // that row's own checkbox is found.
            View row = AppDriver.find(edit.getWindow().getDecorView(), "Stone, Morgan");
            while (!(row.getParent() instanceof RecyclerView)) {
                row = (View) row.getParent();
            }
            // The refused patient's row keeps its check.
            assertTrue(((CheckBox) row.findViewById(ViewIds.selectCheckBox)).isChecked());
        }
    }
}
