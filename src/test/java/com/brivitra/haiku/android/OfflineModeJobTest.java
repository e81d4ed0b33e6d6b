package com.brivitra.haiku.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.brivitra.clinical.admininfo.AdminInfoIds;
import com.brivitra.haiku.android.infrastructure.sync.upload.UploadSyncActivity;
import com.brivitra.haiku.android.login.OfflineAccountStore;
import com.brivitra.haiku.resources.schedule.ScheduleIdentifier;
import com.brivitra.stubserver.ServerData;
import com.brivitra.test.AppDriver;
import com.brivitra.util.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Base64;

/**
 * Offline mode from the login screen: an online login of a user with the Offline Mode security
 * point sets up the user's offline account, and the shift's start syncs the schedule, which the
 * offline banner's switch (not another user's) and an offline login (with the server stopped)
 * show; what was changed offline is uploaded when the server is back; with no offline account on
 * the device, a login while the server can't be reached ends in the app's own message.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineModeJobTest {

    @Test
    public void anOnlineLoginSetsUpTheOfflineAccountAndTheShiftsStartSyncsTheSchedule() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            syncedHome(driver, "oakley", "0akley!");

            assertEquals("E1009", driver.app.getOfflineAccount().getUserId());
            assertArrayEquals(Base64.getDecoder().decode(driver.data.findUser("oakley").cipherKey), driver.app.getOfflineAccount().decryptCipherKey());
            assertNotNull(driver.data.findUser("oakley").shiftStart);
            assertTrue(driver.app.getSyncManager().isSynced(ScheduleIdentifier.defaultScheduleForDate(DateUtil.todayUtc(), "101")));
            assertTrue(new OfflineAccountStore(driver.app.getCurrentEnvironment().getGuid(), driver.app).hasAccount("oakley"));
        }
    }

    @Test
    public void theOfflineBannersSwitchShowsTheUsersOwnSyncedSchedule() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            // another user synced a schedule on the device before
            syncedHome(driver, "sage", "s4ge!");
            driver.app.logout();
            UserTabActivity offline = offlineHome(driver, syncedHome(driver, "oakley", "0akley!"));

            assertTrue(driver.app.isUsingOfflineResources());
            assertTrue(AppDriver.shows(offline, "Reed, Taylor"));
            assertNull(AppDriver.find(offline.getWindow().getDecorView(), "Reed, Jordan"));
        }
    }

    @Test
    public void withTheServerStoppedTheUserLogsInOfflineWithThePassword() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            syncedHome(driver, "oakley", "0akley!");
            driver.server.stop();
            driver.app.logout();
            ShadowToast.reset();
            HaikuLoginActivity login = driver.login("oakley", "wrong!");
            AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

            assertEquals(login.getString(StringIds.offlineErrorWrongPassword), ShadowToast.getTextOfLatestToast());

            UserTabActivity offline = driver.home("oakley", "0akley!");

            assertTrue(driver.app.isUsingOfflineResources());
            assertTrue(AppDriver.shows(offline, "Reed, Taylor"));
        }
    }

    @Test
    public void whatWasChangedOfflineIsUploadedWhenTheServerIsBack() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            int port = driver.server.getPort();
            UserTabActivity offline = offlineHome(driver, syncedHome(driver, "oakley", "0akley!"));
            Activity page = completedTraining(offline);
            assertTrue(AppDriver.shows(page, "Activity completed"));
            AppDriver.lifecycle(page).pause().stop().destroy();
            Activity upload = onlineAgain(driver, offline, port);
            ServerData.NonPatientAdmin kept = driver.data.nonPatientAdmins.get(1);
            AppDriver.waitFor(upload::isFinishing);

            assertTrue(upload instanceof UploadSyncActivity);
            assertTrue(upload.isFinishing());
            assertFalse(kept.activityStartTime.isEmpty());
            assertFalse(kept.activityEndTime.isEmpty());
            assertFalse(driver.app.getSyncManager().hasCachedData());
            assertEquals(1, driver.data.findUser("oakley").auditSessions.size());
        }
    }

    @Test
    public void whatWasChangedAfterAnOfflineLoginIsUploadedAfterThePassword() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            int port = driver.server.getPort();
            syncedHome(driver, "oakley", "0akley!");
            stopServer(driver);
            driver.app.logout();
            UserTabActivity offline = driver.home("oakley", "0akley!");
            Activity page = completedTraining(offline);

            assertTrue(AppDriver.shows(page, "Activity completed"));

            AppDriver.lifecycle(page).pause().stop().destroy();
            AppDriver.lifecycle(offline).pause().stop().restart().start().resume();
            AppDriver.shows(offline, "Training");
            View row = AppDriver.find(offline.getWindow().getDecorView(), "Training");
            while (row.findViewById(ViewIds.sync_status_view) == null) {
                row = (View) row.getParent();
            }
            ImageView status = row.findViewById(ViewIds.sync_status_view).findViewById(R.id.sync_status);
            AppDriver.waitFor(() -> status.isShown());

            assertEquals(DrawableResources.sync_pended_data, shadowOf(status.getDrawable()).getCreatedFromResId());

            Activity upload = onlineAgain(driver, offline, port);
            // after an offline login the upload asks for the password
            AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            View password = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            ((EditText) password.findViewById(ViewIds.loginInput)).setText("0akley!");
            AppDriver.click(password.findViewById(ViewIds.loginButton));
            ServerData.NonPatientAdmin kept = driver.data.nonPatientAdmins.get(1);
            AppDriver.waitFor(upload::isFinishing);

            assertTrue(upload instanceof UploadSyncActivity);
            assertTrue(upload.isFinishing());
            assertFalse(kept.activityStartTime.isEmpty());
            assertFalse(kept.activityEndTime.isEmpty());
            assertEquals(1, driver.data.findUser("oakley").auditSessions.size());
        }
    }

    /**
     * With the server stopped (which the app's network check notices), the schedule's next showing
     * offers offline mode, whose switch (the offline banner's tap) opens the home screen on the
     * synced data.
     */
    private static UserTabActivity offlineHome(AppDriver driver, UserTabActivity home) throws InterruptedException {
        stopServer(driver);
        // the user leaves the app and comes back: the schedule shows again, and with it the banner
        AppDriver.lifecycle(home).pause().stop().restart().start().resume();
        AppDriver.tap(home, home.getString(R.string.switch_to_offline_banner));
        AppDriver.waitFor(home::isFinishing);
        return (UserTabActivity) AppDriver.next(home);
    }

    /** Stops the server, and lets the app's network check (every few seconds) notice it. */
    private static void stopServer(AppDriver driver) throws InterruptedException {
        driver.server.stop();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(4));
        AppDriver.waitFor(() -> !driver.app.isOfflineMode());
    }

    /**
     * The server is back (the app's network check notices it), and the schedule's next showing
     * offers to switch online: its banner's tap opens the upload.
     */
    private static Activity onlineAgain(AppDriver driver, UserTabActivity offline, int port) throws Exception {
        driver.server.start(port);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(4));
        AppDriver.waitFor(driver.app::isOfflineMode);
        AppDriver.lifecycle(offline).pause().stop().restart().start().resume();
        AppDriver.tap(offline, offline.getString(R.string.switch_to_online_banner));
        return AppDriver.next(offline);
    }

    /**
     * Opens the schedule's Training entry, and starts it with the now button, which a moment later
     * ends it.
     */
    private static Activity completedTraining(UserTabActivity offline) throws InterruptedException {
        AppDriver.tap(offline, "Training");
        Activity page = AppDriver.next(offline);
        AppDriver.shows(page, "Activity not started");
        AppDriver.click(page.findViewById(AdminInfoIds.visitNowButton));
        AppDriver.shows(page, "Activity in progress");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        AppDriver.click(page.findViewById(AdminInfoIds.visitNowButton));
        return page;
    }

    /**
     * Logs in a user with the Offline Mode point, and starts the shift from the drawer's shift
     * button (the start time picked, the server signs the user in), which syncs today's schedule.
     */
    private static UserTabActivity syncedHome(AppDriver driver, String user, String password) throws InterruptedException {
        UserTabActivity home = driver.home(user, password);
        ((DrawerLayout) home.findViewById(ViewIds.drawer_layout)).openDrawer(GravityCompat.START, false);
        AppDriver.tap(home, home.getString(R.string.shift_status_signed_out));
        AppDriver.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        AppDriver.shows(home, home.getString(R.string.shift_status_signed_in));
        ((DrawerLayout) home.findViewById(ViewIds.drawer_layout)).closeDrawer(GravityCompat.START, false);
        ScheduleIdentifier today = ScheduleIdentifier.defaultScheduleForDate(DateUtil.todayUtc(), "101");
        AppDriver.waitFor(() -> driver.app.getSyncManager().isSynced(today) && !driver.app.getSyncManager().isAnySyncing());
        return home;
    }

    @Test
    public void withNoOfflineAccountAnUnreachableServerGivesTheAppsMessage() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            driver.server.stop();
            HaikuLoginActivity login = driver.login("avery", "s3cret!");
            AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

            assertNull(driver.app.getOfflineAccount());
            assertNull(driver.app.getEpicConnection());
            assertEquals(login.getString(StringIds.loginErrorCommandFailure) + "\n" + login.getString(StringIds.contactSupport), ShadowToast.getTextOfLatestToast());
        }
    }
}
