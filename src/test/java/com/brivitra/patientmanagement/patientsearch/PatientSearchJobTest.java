package com.brivitra.patientmanagement.patientsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.haiku.android.MenuEntry;
import com.brivitra.haiku.android.UserTabActivity;
import com.brivitra.haiku.android.util.DeepLinks;
import com.brivitra.haiku.android.clinicalreview.PatientContext;
import com.brivitra.haiku.android.clinicalreview.PatientPhotoFragment;
import com.brivitra.patientmanagement.StringIds;
import com.brivitra.patientmanagement.ViewIds;
import com.brivitra.patientmanagement.patientlookup.PatientLookupActivity;
import com.brivitra.test.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Patient search from the home screen, on the server stand-in's patients (the README's example):
 * a name finds the patient, whose row reads the age and sex, and who opens; an empty search is
 * refused with the app's message.
 */
@RunWith(RobolectricTestRunner.class)
public class PatientSearchJobTest {

    @Test
    public void aNameFindsThePatientAndAnEmptySearchIsRefused() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            UserTabActivity home = driver.home("avery", "s3cret!");
            // the app bar's search icon opens the patient search link
            home.startActivity(DeepLinks.createViewIntent(home, DeepLinks.userActivityUri(MenuEntry.PatientSearch)));
            PatientLookupActivity search = (PatientLookupActivity) AppDriver.next(home);
            EditText field = search.findViewById(ViewIds.searchField);

            field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            assertEquals(search.getString(StringIds.searchTooShortMessage), search.getWarningMessage());

            field.setText("reed");
            field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            // the search starts once the user has stopped typing for a moment
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertTrue(AppDriver.shows(search, "Reed, Jordan"));
            // the patient's row reads the age and sex that the server gives
            View row = AppDriver.find(search.getWindow().getDecorView(), "Reed, Jordan");
            while (!(row.getParent() instanceof RecyclerView)) {
                row = (View) row.getParent();
            }
            assertTrue(((TextView) row.findViewById(ViewIds.patientAgeSex)).getText().toString()
                    .endsWith(" 54 y " + search.getString(com.brivitra.haiku.android.StringIds.sexFemaleAbbreviation)));
            AppDriver.tap(search, "Reed, Jordan");
            Activity chart = AppDriver.next(search);
            AppDriver.waitFor(() -> ((PatientContext) chart).getPatient() != null);
            assertEquals("Z100", ((PatientContext) chart).getPatient().getID());
        }
    }

    @Test
    public void searchingAgainDoesNotAskAgainForPhotosThatTheServerDoesNotHave() throws Exception {
        // the server's empty photo decodes to no bitmap, as on a device
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        try (AppDriver driver = new AppDriver()) {
            UserTabActivity home = driver.home("avery", "s3cret!");
            home.startActivity(DeepLinks.createViewIntent(home, DeepLinks.userActivityUri(MenuEntry.PatientSearch)));
            PatientLookupActivity search = (PatientLookupActivity) AppDriver.next(home);
            AtomicInteger photoRequests = new AtomicInteger();
            search.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
                @Override
                public void onFragmentCreated(@NonNull FragmentManager manager, @NonNull Fragment fragment, Bundle savedInstanceState) {
                    if (fragment instanceof PatientPhotoFragment) {
                        photoRequests.incrementAndGet();
                    }
                }
            }, true);
            EditText field = search.findViewById(ViewIds.searchField);
            field.setText("reed");
            field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertTrue(AppDriver.shows(search, "Reed, Jordan"));
            int firstSearch = photoRequests.get();
            assertTrue(firstSearch > 0);

            // no patient has a photo on the stand-in: the rows of later searches ask for none
            for (int i = 0; i < 2; i++) {
                field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                AppDriver.waitFor(() -> search.findViewById(ViewIds.progressBar).getVisibility() != View.VISIBLE);
                assertTrue(AppDriver.shows(search, "Reed, Jordan"));
            }
            assertEquals(firstSearch, photoRequests.get());
        }
    }
}
