package com.brivitra.patientmanagement.patientsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.brivitra.haiku.android.UserTabActivity;
import com.brivitra.patientmanagement.StringIds;
import com.brivitra.patientmanagement.ViewIds;
import com.brivitra.patientmanagement.patientlookup.PatientLookupActivity;
import com.brivitra.test.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Patient search from the home screen, on the server stand-in's patients (the README's example):
 * a name finds the patient, who opens; an empty search is refused with the app's message.
 */
@RunWith(RobolectricTestRunner.class)
public class PatientSearchJobTest {

    @Test
    public void aNameFindsThePatientAndAnEmptySearchIsRefused() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            UserTabActivity home = driver.home("avery", "s3cret!");
            home.startActivity(new Intent(home, PatientLookupActivity.class));
            PatientLookupActivity search = (PatientLookupActivity) AppDriver.next(home);
            EditText field = search.findViewById(ViewIds.searchField);

            field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            assertEquals(search.getString(StringIds.searchTooShortMessage), search.getWarningMessage());

            field.setText("reed");
            field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            assertTrue(AppDriver.shows(search, "Reed, Jordan"));
            AppDriver.click(AppDriver.find(search.getWindow().getDecorView(), "Reed, Jordan"));
            Intent chart = shadowOf(search).getNextStartedActivity();
            assertTrue(chart.getData().getPath().endsWith("/patient/Z100"));
        }
    }
}
