/*
 * Runs the whole app under Robolectric against a local test server to check push notifications
 * from login to logout. login() signs in and waits for the app to ask Android for a service start,
 * since Robolectric only records that request. It then starts the push service by hand from the
 * recorded intent and waits until the server reports the user connected. Each test sends a
 * notification through the server and looks for it as a banner dialog fragment while the home
 * activity is in front, or as a posted system notification once that activity is paused and
 * stopped. The tray tests fire the notification's saved intents themselves.
 */
package com.brivitra.pushnotifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.brivitra.haiku.android.MenuEntry;
import com.brivitra.haiku.android.R;
import com.brivitra.haiku.android.UserTabActivity;
import com.brivitra.haiku.android.clinicalreview.PatientContext;
import com.brivitra.haiku.android.integrations.WhatsNewWebViewActivity;
import com.brivitra.pushnotifications.deeplink.DeepLinkService;
import com.brivitra.pushnotifications.deeplink.ForegroundingActivity;
import com.brivitra.stubserver.ServerData;
import com.brivitra.test.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Push notifications from the server stand-in: after login the device registers and its push
 * service connects to the server's event hub; a notification that the server sends shows as a banner
 * in the app, or in the tray while the app is in the background; its delivery is confirmed to the
 * server; opening it, or its row on the notifications tab, marks it read on the server and opens the screen that its link names; logout
 * ends the registration. A push's action button runs its action on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationJobTest {

    /** Logs in; Android starts the push service that the device's registration started. */
    private static UserTabActivity login(AppDriver driver) throws InterruptedException {
        // The UI login registers the device and requests a service start; the next line polls with
        // peek so the recorded start stays queued for started() to read.
        UserTabActivity home = driver.home("avery", "s3cret!");
        AppDriver.waitFor(() -> shadowOf(driver.app).peekNextStartedService() != null);
        // started() drains the whole queue of recorded service starts, so later peek or get calls
        // see only starts made after this point.
        AppDriver.startService(SignalRPushNotificationService.class, started(driver, SignalRPushNotificationService.class));
        // Tests send notifications only after this returns, so the service's hub connection is
        // already up when they do.
        AppDriver.waitFor(() -> driver.server.isPushConnected("avery"));
        return home;
    }

    /** The app's last start of the service (with what it hands the service), of those that it started. */
    private static Intent started(AppDriver driver, Class<?> service) {
        // Stays null when no recorded start matches, and the caller then receives null.
        Intent start = null;
        // Consumes every queued start, matching or not, until the queue is empty.
        for (Intent next; (next = shadowOf(driver.app).getNextStartedService()) != null; ) {
            // Keeps the latest start that names the given class and carries extras. For a queue of
            // [this service with extras, another service, this service without extras], the first
            // entry is kept, because the later matching start has no extras.
            start = service.getName().equals(next.getComponent().getClassName()) && next.getExtras() != null ? next : start;
        }
        return start;
    }

    /** The server sends the user a notification that links to the notifications tab. */
    private static ServerData.Notification send(AppDriver driver) {
        ServerData.Notification notification = new ServerData.Notification();
        notification.id = "1003";
        notification.title = "Lab result";
        notification.message = "Sodium 128 for Reed, Jordan";
        // Built from the package name, so the link uses the app's own scheme with the
        // notificationcenter path, which send()'s callers expect to open the notifications tab.
        notification.url = driver.app.getPackageName() + "://launch/notificationcenter";
        // The same object is handed to the server and returned, so tests can poll the fields the
        // server fills in on it, such as delivered and status.
        driver.server.sendNotification("avery", notification);
        return notification;
    }

    /** The home screen that the link opens (through the launcher), showing the notifications tab. */
    private static void assertLinkOpens(UserTabActivity from) throws InterruptedException {
        // Two starts away: the first activity the link starts is the launcher, and the second,
        // started by the launcher, is the home screen to check.
        UserTabActivity linked = (UserTabActivity) AppDriver.next(AppDriver.next(from));
        // The tab lists the message text sent by send(), which shows the link reached the
        // notifications tab.
        assertTrue(AppDriver.shows(linked, "Sodium 128 for Reed, Jordan"));
    }

    @Test
    public void aPushShowsAsABannerAndOpensItsLink() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            UserTabActivity home = login(driver);
            ServerData.User user = driver.data.findUser("avery");
            // The login left a device registration on the server whose first entry has method 3.
            assertEquals(3, user.devices.get(0).method);

            ServerData.Notification sent = send(driver);
            // The banner appears asynchronously as a dialog fragment tagged "banner fragment" on
            // the home activity, so the test polls for the tag before reading the dialog.
            AppDriver.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("banner fragment") != null);
            // The banner's views live in the dialog's own window rather than the activity's, so
            // searches start from the dialog's decor view.
            View banner = ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("banner fragment")).getDialog().getWindow().getDecorView();
            assertNotNull(AppDriver.find(banner, "Lab result"));
            // Delivery is confirmed to the server separately from showing the banner, so it is
            // awaited on its own.
            AppDriver.waitFor(() -> sent.delivered != null);
            assertNotNull(sent.delivered);

            // The click goes to the parent of R.id.notification_view. The server then sets the
            // status to "2", and the link starts the next activity.
            AppDriver.click((View) banner.findViewById(R.id.notification_view).getParent());
            AppDriver.waitFor(() -> "2".equals(sent.status));
            assertEquals("2", sent.status);
            assertLinkOpens(home);

            // Logout ends the registration asynchronously, so the test polls until the server's
            // device list for the user is empty.
            driver.app.logout();
            AppDriver.waitFor(user.devices::isEmpty);
            assertTrue(user.devices.isEmpty());
        }
    }

    @Test
    public void aCriticalPushShowsAsABanner() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            UserTabActivity home = login(driver);
            ServerData.Notification critical = new ServerData.Notification();
            critical.id = "1004";
            critical.title = "Critical result";
            critical.message = "Potassium 6.1 for Reed, Jordan";
            // The only difference from the plain push is priority "400"; the test checks that such
            // a push is still shown as a banner while the app is in front.
            critical.priority = "400";
            driver.server.sendNotification("avery", critical);
            AppDriver.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("banner fragment") != null);
            View banner = ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("banner fragment")).getDialog().getWindow().getDecorView();
            assertNotNull(AppDriver.find(banner, "Critical result"));
        }
    }

    @Test
    public void aNotificationOnTheTabOpensItsLink() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            // No push service is started here: the tab lists notifications already present in the
            // server's data for the user.
            UserTabActivity home = driver.home("avery", "s3cret!");
            AppDriver.tab(home, MenuEntry.Notifications);
            assertTrue(AppDriver.shows(home, "Potassium 6.1 for Reed, Jordan"));
            View row = AppDriver.find(home.getWindow().getDecorView(), "Potassium 6.1 for Reed, Jordan");
            // Climbs from the matched text view to the row that is a direct child of the ListView,
            // because performItemClick needs that row and its adapter position.
            while (!(row.getParent() instanceof ListView)) {
                row = (View) row.getParent();
            }
            ((ListView) row.getParent()).performItemClick(row, ((ListView) row.getParent()).getPositionForView(row), 0);
            // Reads the first notification in the server's data for the user, which must be the
            // row just tapped for the status check to mean anything.
            ServerData.Notification tapped = driver.data.findUser("avery").notifications.get(0);
            AppDriver.waitFor(() -> "2".equals(tapped.status));
            assertEquals("2", tapped.status);
            // its link opens the patient's chart
            Activity chart = AppDriver.next(home);
            // The chart loads its patient asynchronously, so the test waits for it before checking
            // the text "M4411" on screen.
            AppDriver.waitFor(() -> ((PatientContext) chart).getPatient() != null);
            assertTrue(AppDriver.shows(chart, "M4411"));
        }
    }

    @Test
    public void withTheDevicesNotificationsOffTheTabSaysSo() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            UserTabActivity home = driver.home("avery", "s3cret!");
            // Turns the app's notifications off through the NotificationManager shadow before the
            // tab is opened, so the tab reads the changed setting when it is shown.
            shadowOf((NotificationManager) driver.app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
            AppDriver.tab(home, MenuEntry.Notifications);
            assertTrue(AppDriver.shows(home, home.getString(R.string.push_notifications_disabled)));
        }
    }

    @Test
    public void aReleaseNotesNotificationOpensWhatsNew() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            // Changes the second notification in the server's data before login, so the app
            // receives it with the release-notes link already set.
            ServerData.Notification notes = driver.data.findUser("avery").notifications.get(1);
            notes.url = "com.brivitra.haiku.android://launch/whatsnew";
            UserTabActivity home = driver.home("avery", "s3cret!");
            AppDriver.tab(home, MenuEntry.Notifications);
            assertTrue(AppDriver.shows(home, "Chest X-ray for Reed, Jordan"));
            View row = AppDriver.find(home.getWindow().getDecorView(), "Chest X-ray for Reed, Jordan");
            while (!(row.getParent() instanceof ListView)) {
                row = (View) row.getParent();
            }
            ((ListView) row.getParent()).performItemClick(row, ((ListView) row.getParent()).getPositionForView(row), 0);
            // the link opens the home screen's release notes, which it asks the server for
            Activity linked = AppDriver.next(home);
            assertTrue(linked instanceof UserTabActivity);
            // The home screen starts the release-notes screen only after its request to the server
            // returns, so the test waits for that recorded start before following it.
            AppDriver.waitFor(() -> shadowOf(linked).peekNextStartedActivity() != null);
            assertTrue(AppDriver.next(linked) instanceof WhatsNewWebViewActivity);
        }
    }

    @Test
    public void aPushsActionButtonRunsItsActionOnTheServer() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            // the server as a normal build calls it, over HTTPS, which the actions' requests take
            driver.app.getConfiguration().setCustomServer("127.0.0.1:" + driver.server.getHttpsPort(), "", true);
            UserTabActivity home = login(driver);
            // Pausing and stopping home, then running the main looper for a second, puts the app
            // in the background. The push then goes to the tray rather than to a banner.
            AppDriver.lifecycle(home).pause().stop();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            ServerData.Notification sent = new ServerData.Notification();
            sent.id = "1004";
            sent.title = "Co-sign needed";
            sent.message = "Heparin drip for Reed, Jordan";
            sent.actions = new LinkedHashMap<>();
            sent.actions.put("COSIGN", "Co-sign");
            sent.actions.put("LATER", "Later");
            // the push service hands the app the server's message (Firebase's delivery: no Play services here)
            Intent message = new Intent().putExtra("com.brivitra.pushnotifications.PushNotificationBroadcastReceiver.FcmNotification", true);
            driver.server.pushMessage("avery", sent).forEach(message::putExtra);
            NotificationDispatcher.getInstance().handleIntent(message, driver.app, driver.app);

            NotificationManager manager = (NotificationManager) driver.app.getSystemService(Context.NOTIFICATION_SERVICE);
            AppDriver.waitFor(() -> !shadowOf(manager).getAllNotifications().isEmpty());
            // Only one notification has been posted, so it is at index 0. Its two actions match
            // the two entries put in, and the LinkedHashMap keeps "Co-sign" first.
            Notification posted = shadowOf(manager).getAllNotifications().get(0);
            assertEquals("Co-sign needed", shadowOf(posted).getContentTitle().toString());
            assertEquals(2, posted.actions.length);
            assertEquals("Co-sign", posted.actions[0].title.toString());

            // Sending the first action's pending intent runs that action through the server, which
            // records the action's key in actionTaken.
            posted.actions[0].actionIntent.send();
            AppDriver.waitFor(() -> "COSIGN".equals(sent.actionTaken));
            assertEquals("COSIGN", sent.actionTaken);
            // done, the notification goes
            AppDriver.waitFor(() -> shadowOf(manager).getAllNotifications().isEmpty());
            assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        }
    }

    @Test
    public void anActionWithoutItsKeyShowsTheServerError() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            driver.app.getConfiguration().setCustomServer("127.0.0.1:" + driver.server.getHttpsPort(), "", true);
            UserTabActivity home = login(driver);
            AppDriver.lifecycle(home).pause().stop();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            ServerData.Notification sent = new ServerData.Notification();
            sent.id = "1004";
            sent.title = "Co-sign needed";
            sent.message = "Heparin drip for Reed, Jordan";
            sent.actions = new LinkedHashMap<>();
            sent.actions.put("COSIGN", "Co-sign");
            Intent message = new Intent().putExtra("com.brivitra.pushnotifications.PushNotificationBroadcastReceiver.FcmNotification", true);
            driver.server.pushMessage("avery", sent).forEach(message::putExtra);
            NotificationDispatcher.getInstance().handleIntent(message, driver.app, driver.app);
            NotificationManager manager = (NotificationManager) driver.app.getSystemService(Context.NOTIFICATION_SERVICE);
            AppDriver.waitFor(() -> !shadowOf(manager).getAllNotifications().isEmpty());

            // the action's broadcast arrives without the action it names
            Intent action = shadowOf(shadowOf(manager).getAllNotifications().get(0).actions[0].actionIntent).getSavedIntent();
            // Without NotificationAction_ActionTakenKey the request names no action, and the app
            // is expected to put the server error text into the notification's big text.
            action.removeExtra("NotificationAction_ActionTakenKey");
            driver.app.sendBroadcast(action);
            String error = driver.app.getString(R.string.server_error_message);
            // The notification is reread on each poll because the app updates it after posting;
            // String.valueOf turns a missing big text into "null" rather than throwing.
            AppDriver.waitFor(() -> String.valueOf(shadowOf(manager).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_BIG_TEXT)).contains(error));
            assertTrue(String.valueOf(shadowOf(manager).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_BIG_TEXT)).contains(error));
        }
    }

    @Test
    public void inTheBackgroundAPushGoesToTheTray() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            UserTabActivity home = login(driver);
            // the user leaves the app, which is in the background a moment later
            AppDriver.lifecycle(home).pause().stop();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            ServerData.Notification sent = send(driver);
            NotificationManager manager = (NotificationManager) driver.app.getSystemService(Context.NOTIFICATION_SERVICE);
            AppDriver.waitFor(() -> !shadowOf(manager).getAllNotifications().isEmpty());
            Notification posted = shadowOf(manager).getAllNotifications().get(0);
            assertEquals("Lab result", shadowOf(posted).getContentTitle().toString());
            // The test checks that the channel named on the notification exists in the manager.
            assertNotNull(manager.getNotificationChannel(posted.getChannelId()));
            AppDriver.waitFor(() -> sent.delivered != null);
            assertNotNull(sent.delivered);

            // a tap starts the notification's service, which brings the app to the front
            AppDriver.startService(DeepLinkService.class, shadowOf(posted.contentIntent).getSavedIntent());
            // The service asks for ForegroundingActivity, and Robolectric only records that start,
            // so the test builds and sets up the activity from the recorded intent.
            ActivityController<ForegroundingActivity> front = Robolectric.buildActivity(ForegroundingActivity.class, shadowOf(driver.app).getNextStartedActivity()).setup();
            // Home is brought back to resumed and the foregrounding activity is paused and
            // stopped, before the service's second start is delivered.
            AppDriver.lifecycle(home).restart().resume();
            front.pause().stop();
            // The foregrounding activity has requested DeepLinkService again; started() picks the
            // last such start that carries extras, and that run opens the link from the resumed
            // home screen.
            AppDriver.startService(DeepLinkService.class, started(driver, DeepLinkService.class));
            // The link's activity start is recorded on home, and the test waits for it before
            // assertLinkOpens follows it.
            AppDriver.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
            assertLinkOpens(home);
        }
    }
}
