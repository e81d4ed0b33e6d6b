/*
 * Runs the notification preferences screen end to end under Robolectric and checks that the user's
 * changes reach the user's record in driver.data. The test signs in, switches to the notifications
 * tab, opens preferences from its menu item, turns push off for the first notification type, then
 * picks a sound on the sound screen and hands that screen's result back to preferences.
 */
package com.brivitra.haiku.android.notifications.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.brivitra.haiku.android.MenuEntry;
import com.brivitra.haiku.android.UserTabActivity;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.pushnotifications.StringResources2;
import com.brivitra.stubserver.ServerData;
import com.brivitra.test.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Notification preferences from the notifications tab's menu: loaded from the server stand-in (the
 * notification types of the README's example), and what the user changes (notifications off, a
 * sound) is saved there.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationPreferencesJobTest {

    @Test
    public void preferencesAndSoundAreLoadedAndSaved() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            UserTabActivity home = driver.home("avery", "s3cret!");
            AppDriver.tab(home, MenuEntry.Notifications);
            shadowOf(home).clickMenuItem(ViewIds.menuNotificationPreferences);
            Activity preferences = AppDriver.next(home);
            assertTrue(AppDriver.shows(preferences, "Critical result"));

            // The first type preference in the user's record is the one the send-push switch
            // changes; the same object is polled by waitFor until the save lands.
            ServerData.TypePreference all = driver.data.findUser("avery").notificationPreferences.types.get(0);
            // Clicking the switch turns push off, and waitFor polls the record until sendPush
            // reads false.
            AppDriver.click(preferences.findViewById(ViewIds.send_push_switch));
            AppDriver.waitFor(() -> !all.sendPush);
            assertFalse(all.sendPush);

            AppDriver.click(preferences.findViewById(ViewIds.tone_text));
            Activity sounds = AppDriver.next(preferences);
            ListView list = sounds.findViewById(ViewIds.soundList);
            // The row is found by the app's bells display string, while the value saved to the
            // server is the key bells, checked below.
            View bells = AppDriver.find(list, sounds.getString(StringResources2.bellsDisplay));
            list.performItemClick(bells, list.getPositionForView(bells), 0);
            // Back closes the sound screen, and returnResult delivers its result to preferences,
            // after which the record's tone becomes bells.
            sounds.onBackPressed();
            AppDriver.returnResult(preferences, sounds);
            AppDriver.waitFor(() -> "bells".equals(all.tone));
            assertEquals("bells", all.tone);
        }
    }
}
