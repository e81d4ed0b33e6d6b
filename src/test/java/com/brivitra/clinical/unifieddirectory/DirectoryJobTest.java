package com.brivitra.clinical.unifieddirectory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.brivitra.haiku.android.UserTabActivity;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.profile.UserProfileActivity;
import com.brivitra.test.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The unified directory from the home screen's menu, on the server stand-in's users (the README's
 * example): a name finds a person, whose profile page shows the person's contacts, which dial or
 * write to the person.
 */
@RunWith(RobolectricTestRunner.class)
public class DirectoryJobTest {

    @Test
    public void aPersonFoundByNameShowsTheirProfile() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            UserTabActivity home = driver.home("avery", "s3cret!");
            assertTrue(shadowOf(home).clickMenuItem(ViewIds.directoryItem));
            Activity directory = AppDriver.next(home);
            ((EditText) directory.findViewById(R.id.search_text)).setText("moss");
            assertTrue(AppDriver.shows(directory, "Moss, Blake"));

            AppDriver.tap(directory, "Moss, Blake");
            Activity profile = AppDriver.next(directory);
            assertTrue(profile instanceof UserProfileActivity);
            assertTrue(AppDriver.shows(profile, "555-0102"));

            // its contact actions: the phone number dials it, the e-mail address writes to it
            AppDriver.tap(profile, "555-0102");
            assertEquals("tel:5550102", shadowOf(profile).getNextStartedActivity().getDataString());
            AppDriver.tap(profile, "blake.moss@example.org");
            assertEquals("mailto:blake.moss@example.org", shadowOf(profile).getNextStartedActivity().getDataString());
        }
    }
}
