/*
 * Runs the app under ClientType.Rover end to end in Robolectric: the home screen's menu buttons
 * and their badges, a hardware wristband scan on the patient list, and the debug utility opened
 * from the drawer logo. Scans are delivered by scan, which sends the scanner's decode broadcast
 * and then runs the main looper. The scanning tests set the build manufacturer through ShadowBuild
 * before the driver starts, and the badge test first clears JobIntentService's per-class enqueuer
 * cache so that this test's app schedules its own job.
 */
package com.brivitra.haiku.android.rover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.JobIntentService;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.brivitra.communication.ClientType;
import com.brivitra.debugutility.CustomerDebugUtilityActivity;
import com.brivitra.haiku.android.MenuEntry;
import com.brivitra.haiku.android.R;
import com.brivitra.haiku.android.UserTabActivity;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.clinicalreview.PatientContext;
import com.brivitra.haiku.android.infrastructure.menu.MenuButtonFragment;
import com.brivitra.haiku.android.infrastructure.menu.NotificationMenuFragment;
import com.brivitra.haiku.android.notifications.badgemanager.BadgeManagerService;
import com.brivitra.haiku.android.notifications.badgemanager.Badges;
import com.brivitra.patientmanagement.patientlist.model.PatientEncounter;
import com.brivitra.test.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The Rover client, the same app under the identity that a build with -Dclient=Rover gives it,
 * from the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class RoverJobTest {

    @Test
    public void loginOpensTheRoverHomeScreenWithItsMenuButtons() throws Exception {
        try (AppDriver driver = new AppDriver(ClientType.Rover)) {
            UserTabActivity home = driver.home("avery", "s3cret!");
            // the home screen's menu button of each entry, in Rover's layouts: the badge a text, hidden while its count is 0
            int buttons = 0;
            for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof MenuButtonFragment) {
                    // findBadgeView is given the fragment's root view; requireView throws if the
                    // fragment has no view yet.
                    TextView badge = ((MenuButtonFragment) fragment).findBadgeView(fragment.requireView());
                    assertEquals(View.GONE, badge.getVisibility());
                    buttons++;
                }
            }
            // More than one menu button must exist, and the notification entry's fragment must be
            // registered under the tag prefix followed by NotificationMenuFragment's canonical
            // name.
            assertTrue(buttons > 1);
            assertTrue(home.getSupportFragmentManager().findFragmentByTag("haikuMenuEntryFragmentTag!" + NotificationMenuFragment.class.getCanonicalName()) != null);
        }
    }

    @Test
    public void theMenuButtonsBadgesShowTheServersCounts() throws Exception {
        // JobIntentService keeps each service's enqueuer, with the job scheduler of the app that first
        // enqueued, for the process: an earlier test's app; this test's app gets its own
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        // The field is private and static, so it is made accessible and then read with a null
        // receiver.
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
        try (AppDriver driver = new AppDriver(ClientType.Rover)) {
            UserTabActivity home = driver.home("avery", "s3cret!");
            // the buttons asked the badge service for the counts: a job, which the system runs
            assertTrue(home.getSystemService(JobScheduler.class).getAllPendingJobs().stream()
                    .anyMatch(job -> job.getService().getClassName().equals(BadgeManagerService.class.getName())));
            // Runs the badge service's work on the test thread, building the service with
            // Robolectric and passing the intent createIntent gives for Badges, in place of the
            // scheduled job.
            Robolectric.buildService(BadgeManagerService.class).create().get().onHandleWork(BadgeManagerService.createIntent(home, Badges.class));

            MenuButtonFragment notifications = (MenuButtonFragment) home.getSupportFragmentManager().findFragmentByTag("haikuMenuEntryFragmentTag!" + NotificationMenuFragment.class.getCanonicalName());
            TextView badge = notifications.findBadgeView(notifications.requireView());
            // The badge turns visible once the count from the server has reached the button.
            AppDriver.waitFor(() -> badge.getVisibility() == View.VISIBLE);
            // avery's unread notification
            assertEquals("1", badge.getText().toString());
        }
    }

    @Test
    public void aWristbandScanOnThePatientListOpensThePatient() throws Exception {
        // Set before the app starts; the broadcasts that scan sends are the ones this
        // manufacturer's scanner sends.
        ShadowBuild.setManufacturer("Datalogic");
        try (AppDriver driver = new AppDriver(ClientType.Rover)) {
            UserTabActivity home = driver.home("avery", "s3cret!");
            AppDriver.tab(home, MenuEntry.PatientList);
            AppDriver.tap(home, "Medicine Team A");
            assertTrue(AppDriver.shows(home, "Reed, Jordan"));

            // An unknown wristband gives a toast naming the barcode.
            scan(driver, "M4499");
            AppDriver.waitFor(() -> ShadowToast.getLatestToast() != null);
            assertEquals("No patient has the wristband M4499.", ShadowToast.getTextOfLatestToast());

            // the patient has two open encounters: the app asks which one to open
            scan(driver, "M4411");
            AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(com.brivitra.patientmanagement.ViewIds.encounterList) != null);
            ListView encounters = ShadowDialog.getLatestDialog().findViewById(com.brivitra.patientmanagement.ViewIds.encounterList);
            // Walks the dialog's list and clicks the encounter whose DAT is 53613, passing a null
            // view and i as both position and id.
            for (int i = 0; i < encounters.getCount(); i++) {
                if (encounters.getItemAtPosition(i) instanceof PatientEncounter && "53613".equals(((PatientEncounter) encounters.getItemAtPosition(i)).getDAT())) {
                    encounters.performItemClick(null, i, i);
                }
            }
            // The chart opens once the encounter is chosen; its patient is set afterwards, hence
            // the second wait before reading its ID.
            AppDriver.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
            Activity chart = AppDriver.next(home);
            AppDriver.waitFor(() -> ((PatientContext) chart).getPatient() != null);
            assertEquals("Z100", ((PatientContext) chart).getPatient().getID());
        }
    }

    @Test
    public void theDrawerLogosLongPressOpensTheDebugUtilityAndItsTools() throws Exception {
        ShadowBuild.setManufacturer("Datalogic");
        try (AppDriver driver = new AppDriver(ClientType.Rover)) {
            UserTabActivity home = driver.home("avery", "s3cret!");
            ((DrawerLayout) home.findViewById(ViewIds.drawer_layout)).openDrawer(GravityCompat.START, false);
            ShadowLooper.idleMainLooper();
            View logo = home.findViewById(R.id.haiku_logo);
            // A lone ACTION_DOWN followed by two seconds of main looper time outlasts the standard
            // long-press timeout, which opens the debug utility.
            logo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            Activity utility = AppDriver.next(home);
            assertTrue(utility instanceof CustomerDebugUtilityActivity);
            // the layout it shares with secure chat's settings for others shows their empty state only there
            assertNull(AppDriver.find(utility.getWindow().getDecorView(), utility.getString(R.string.empty_state_message)));

            AppDriver.tap(utility, "Barcode validation");
            // The barcode starts with a space, so the validation tool reports spaces at the start
            // or end.
            scan(driver, " M4411");
            assertTrue(AppDriver.shows(utility, "The barcode starts or ends with spaces."));

            utility.onBackPressed();
            AppDriver.tap(utility, "Locale checker");
            // The locale checker lists German (Germany) with its number format, a period grouping
            // thousands and a comma before the decimals.
            assertTrue(AppDriver.shows(utility, "German (Germany)"));
            assertTrue(AppDriver.shows(utility, "1.000,0"));
        }
    }

    /** A hardware scanner's scan: the broadcast that its wedge sends. */
    private static void scan(AppDriver driver, String barcode) {
        // The action, category and barcode extra are the names the scanner's wedge uses, so the
        // app's receiver for them takes the barcode.
        driver.app.sendBroadcast(new Intent("com.datalogic.decodewedge.decode_action")
                .addCategory("com.datalogic.decodewedge.decode_category")
                .putExtra("com.datalogic.decode.intentwedge.barcode_string", barcode));
        // Idling the main looper delivers the broadcast before the caller checks what it caused.
        ShadowLooper.idleMainLooper();
    }
}
