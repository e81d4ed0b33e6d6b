package com.brivitra.haiku.android.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Switch;

import androidx.fragment.app.FragmentActivity;

import com.brivitra.haiku.android.R;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.UserTabActivity;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.availability.AvailabilitySettingsFragment;
import com.brivitra.haiku.android.availability.command.AvailabilityStatus;
import com.brivitra.haiku.android.infrastructure.menu.ActionMenuItem;
import com.brivitra.stubserver.ServerData;
import com.brivitra.test.AppDriver;
import com.brivitra.util.Accessibility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * The user's own profile from the home screen's drawer, on the server stand-in (the README's
 * example): its chat settings set the user's availability, and its schedule settings what the
 * schedule shows, which the server keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest {

    /** The drawer's profile header opens the user's own profile. */
    private static Activity ownProfile(UserTabActivity home) {
        ActionMenuItem.ActionMenuItemBuilder profile = new ActionMenuItem.ActionMenuItemBuilder();
        profile.setTitleResId(R.string.my_profile);
        profile.setLabel("MY PROFILE");
        profile.setAccessibility(Accessibility.Enabled);
        home.restoreState(profile.build(), null);
        return AppDriver.next(home);
    }

    @Test
    public void theUserSetsTheirAvailabilityFromTheirProfile() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            Activity own = ownProfile(driver.home("avery", "s3cret!"));
            assertTrue(AppDriver.shows(own, "Internal Medicine"));

            AppDriver.tap(own, own.getString(StringIds.secure_chat_settings));
            Activity chatSettings = AppDriver.next(own);
            AppDriver.tap(chatSettings, chatSettings.getString(StringIds.availabilitySettingTitle));
            FragmentActivity availability = (FragmentActivity) AppDriver.next(chatSettings);

            // the status row's menu: busy, for two hours; then save
            AppDriver.click(availability.findViewById(ViewIds.Q));
            AvailabilitySettingsFragment settings = (AvailabilitySettingsFragment) availability.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof AvailabilitySettingsFragment).findFirst().get();
            settings.onStatusSelected(null, AvailabilityStatus.Busy);
            AppDriver.click(availability.findViewById(ViewIds.M));
            shadowOf(availability).clickMenuItem(ViewIds.O7);

            ServerData.Profile kept = driver.data.findUser("avery").profile;
            AppDriver.waitFor(() -> kept.availability != null);
            assertEquals(AvailabilityStatus.Busy.getValue().intValue(), kept.availability.get("AvailabilityStatus").getAsInt());
        }
    }

    @Test
    public void theUserHidesUnavailableTimesInTheirScheduleSettings() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            driver.data.server.capabilities.put("ScheduleUnavailableTimes", "1");
            Activity own = ownProfile(driver.home("avery", "s3cret!"));
            AppDriver.tap(own, own.getString(StringIds.schedule_settings));
            Switch unavailableTimes = AppDriver.next(own).findViewById(ViewIds.unavailableTimeSwitch);
            assertTrue(unavailableTimes.isChecked());

            AppDriver.click(unavailableTimes);
            Map<String, String> kept = driver.data.findUser("avery").settings;
            AppDriver.waitFor(() -> kept.containsKey("ScheduleSettings_UnavailableTimePreference"));
            assertEquals("0", kept.get("ScheduleSettings_UnavailableTimePreference"));
        }
    }
}
