/*
 * Exercises the user's own profile and the secure chat settings reached from it, end to end under
 * Robolectric, and checks what the app writes into the user records in driver.data: availability
 * for the user and for another user, the schedule's unavailable-times setting, the profile photo
 * and group opt-outs. One test checks AvailabilityInfo on its own, without a driver. Every other
 * test enters through ownProfile, which hands the home screen a built My Profile menu item through
 * restoreState in place of tapping the drawer header. Some tests first change
 * driver.data.server.capabilities so that the server offers or withholds a feature before the user
 * signs in.
 */
package com.brivitra.haiku.android.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Switch;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.brivitra.clinical.securechat.conversationbuilder.usersearch.UserSearchActivity;
import com.brivitra.haiku.android.R;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.UserTabActivity;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.availability.AvailabilitySettingsFragment;
import com.brivitra.haiku.android.availability.command.AvailabilityInfo;
import com.brivitra.haiku.android.availability.command.AvailabilityStatus;
import com.brivitra.haiku.android.profile.command.SearchResult;
import com.brivitra.haiku.android.infrastructure.menu.ActionMenuItem;
import com.brivitra.haiku.android.mediacapture.CameraImageCache;
import com.brivitra.stubserver.ServerData;
import com.brivitra.test.AppDriver;
import com.brivitra.util.Accessibility;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.Date;

import java.util.Map;

/**
 * The user's own profile from the home screen's drawer, on the server stand-in (the README's
 * example): its chat settings set the user's availability, and its schedule settings what the
 * schedule shows, its photo and the user's groups, which the server keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest {

    /** The drawer's profile header opens the user's own profile. */
    private static Activity ownProfile(UserTabActivity home) {
        // Builds a My Profile action menu item with the my_profile title, label and accessibility;
        // restoreState then opens the profile from it, and next returns that screen.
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
            // The profile shows Internal Medicine, taken from the user's example data.
            assertTrue(AppDriver.shows(own, "Internal Medicine"));

            // Rows are tapped by their resource strings, so the navigation follows the labels the
            // app actually shows.
            AppDriver.tap(own, own.getString(StringIds.secure_chat_settings));
            Activity chatSettings = AppDriver.next(own);
            AppDriver.tap(chatSettings, chatSettings.getString(StringIds.availabilitySettingTitle));
            FragmentActivity availability = (FragmentActivity) AppDriver.next(chatSettings);

            // the status row's menu: busy, for two hours; then save
            AppDriver.click(availability.findViewById(ViewIds.AVAILABILITY_STATUS_BUTTON));
            // Rather than choosing from what the status button opens, the test finds
            // AvailabilitySettingsFragment among the activity's fragments and calls
            // onStatusSelected with Busy directly, passing null as the first argument.
            AvailabilitySettingsFragment settings = (AvailabilitySettingsFragment) availability.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof AvailabilitySettingsFragment).findFirst().get();
            settings.onStatusSelected(null, AvailabilityStatus.Busy);
            // Two hours is the chosen duration; save is a menu item, clicked through the
            // activity's shadow.
            AppDriver.click(availability.findViewById(ViewIds.AVAILABILITY_TWO_HOURS));
            shadowOf(availability).clickMenuItem(ViewIds.AVAILABILITY_SAVE);

            ServerData.Profile kept = driver.data.findUser("avery").profile;
            // The record's availability is polled until it is set, and the stored
            // AvailabilityStatus must equal Busy's numeric value.
            AppDriver.waitFor(() -> kept.availability != null);
            assertEquals(AvailabilityStatus.Busy.getValue().intValue(), kept.availability.get("AvailabilityStatus").getAsInt());
        }
    }

    /** A status set to start later is not the user's status until it starts. */
    @Test
    public void anAvailabilityThatStartsLaterIsNotYetCurrent() {
        // Unavailable with a start one hour ahead (3600000 ms) is not yet unavailable; moving the
        // start one minute back (60000 ms) makes isUnavailable true.
        AvailabilityInfo info = new AvailabilityInfo();
        info.setAvailabilityStatus(AvailabilityStatus.Unavailable);
        info.setStartTime(new Date(System.currentTimeMillis() + 3600000));
        assertFalse(info.isUnavailable());
        info.setStartTime(new Date(System.currentTimeMillis() - 60000));
        assertTrue(info.isUnavailable());
    }

    @Test
    public void theUserHidesUnavailableTimesInTheirScheduleSettings() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            // Setting the ScheduleUnavailableTimes capability to 1 makes the server offer the
            // setting, and the switch starts checked.
            driver.data.server.capabilities.put("ScheduleUnavailableTimes", "1");
            Activity own = ownProfile(driver.home("avery", "s3cret!"));
            AppDriver.tap(own, own.getString(StringIds.schedule_settings));
            Switch unavailableTimes = AppDriver.next(own).findViewById(ViewIds.unavailableTimeSwitch);
            assertTrue(unavailableTimes.isChecked());

            // Unchecking the switch saves ScheduleSettings_UnavailableTimePreference with value 0
            // into the user's settings map; the key showing up marks the save.
            AppDriver.click(unavailableTimes);
            Map<String, String> kept = driver.data.findUser("avery").settings;
            AppDriver.waitFor(() -> kept.containsKey("ScheduleSettings_UnavailableTimePreference"));
            assertEquals("0", kept.get("ScheduleSettings_UnavailableTimePreference"));
        }
    }

    @Test
    public void theUserSetsAnotherUsersAvailabilityFromTheirProfile() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            Activity own = ownProfile(driver.home("avery", "s3cret!"));
            AppDriver.tap(own, own.getString(StringIds.secure_chat_settings));
            Activity chatSettings = AppDriver.next(own);
            AppDriver.tap(chatSettings, chatSettings.getString(StringIds.settingsForOthersTitle));
            Activity forOthers = AppDriver.next(chatSettings);

            // the search field opens the user search, where the user picks Blake
            forOthers.findViewById(com.brivitra.clinical.securechat.ViewIds.searchField)
                    .dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
            // The single ACTION_DOWN above, with no ACTION_UP, is enough to open
            // UserSearchActivity, which next returns.
            UserSearchActivity search = (UserSearchActivity) AppDriver.next(forOthers);
            // The search result is built by hand with the record ID, color key and name that the
            // example data gives the second user, and accepted as if picked from the list.
            SearchResult blake = new SearchResult();
            blake.setRecordID("E1002");
            blake.setColorKey("EMP;E1002");
            blake.setName("Moss, Blake");
            search.onResultAccepted(blake);
            // returnResult hands the search's result to the settings-for-others screen, which then
            // knows whose availability is being set.
            AppDriver.returnResult(forOthers, search);

            // Blake's availability: busy for two hours, saved; the list shows Blake as the server keeps him
            AppDriver.tap(forOthers, forOthers.getString(com.brivitra.clinical.securechat.SecureChatStrings.availabilityOptionTitle));
            FragmentActivity availability = (FragmentActivity) AppDriver.next(forOthers);
            AppDriver.click(availability.findViewById(ViewIds.AVAILABILITY_STATUS_BUTTON));
            ((AvailabilitySettingsFragment) availability.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof AvailabilitySettingsFragment).findFirst().get()).onStatusSelected(null, AvailabilityStatus.Busy);
            // The same status, duration and save steps as for the user's own availability, now
            // applied to the chosen user.
            AppDriver.click(availability.findViewById(ViewIds.AVAILABILITY_TWO_HOURS));
            shadowOf(availability).clickMenuItem(ViewIds.AVAILABILITY_SAVE);

            // The save is written to the chosen user's record, not to the signed-in user's.
            ServerData.Profile kept = driver.data.findUser("blake").profile;
            // Here the availability screen finishing marks the save, so the record is read without
            // polling.
            AppDriver.waitFor(availability::isFinishing);
            assertEquals(AvailabilityStatus.Busy.getValue().intValue(), kept.availability.get("AvailabilityStatus").getAsInt());
            AppDriver.returnResult(forOthers, availability);
            // After the availability screen's result comes back, the list shows the chosen user by
            // the name the server keeps.
            assertTrue(AppDriver.shows(forOthers, "Moss, Blake"));
        }
    }

    @Test
    public void settingsForOthersOpenOnAServerWithoutAutoForwarding() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            // Without the UCManageAutoForwardingMobile capability the settings-for-others screen
            // still opens, showing its empty-state message.
            driver.data.server.capabilities.remove("UCManageAutoForwardingMobile");
            Activity own = ownProfile(driver.home("avery", "s3cret!"));
            AppDriver.tap(own, own.getString(StringIds.secure_chat_settings));
            Activity chatSettings = AppDriver.next(own);
            AppDriver.tap(chatSettings, chatSettings.getString(StringIds.settingsForOthersTitle));
            Activity forOthers = AppDriver.next(chatSettings);
            assertTrue(AppDriver.shows(forOthers, forOthers.getString(R.string.empty_state_message)));
        }
    }

    @Test
    public void theAutoForwardingDelegateSearchOffersNoGroupsWhereTheServerForwardsToNone() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            Activity own = ownProfile(driver.home("avery", "s3cret!"));
            AppDriver.tap(own, own.getString(StringIds.secure_chat_settings));
            Activity chatSettings = AppDriver.next(own);
            AppDriver.tap(chatSettings, chatSettings.getString(StringIds.autoForwardingSettingTitle));
            Activity autoForward = AppDriver.next(chatSettings);
            View searchField = autoForward.findViewById(com.brivitra.clinical.securechat.ViewIds.searchField);
            // Waits until the search field is enabled, so that the touch below opens the user
            // search.
            AppDriver.waitFor(searchField::isEnabled);
            searchField.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
            UserSearchActivity search = (UserSearchActivity) AppDriver.next(autoForward);

            // the server forwards to no groups (no UCForwardToGroups): a swipe finds no groups page
            ViewPager pages = search.findViewById(com.brivitra.clinical.securechat.ViewIds.viewPager);
            // Asks for page 1 and runs the looper; a ViewPager clamps the index to its last page,
            // so with a single page the pager stays on 0.
            pages.setCurrentItem(1);
            ShadowLooper.idleMainLooper();
            assertEquals(0, pages.getCurrentItem());
        }
    }

    @Test
    public void theUserTakesAndSavesTheirProfilePhoto() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            // Registers camera 0 with Robolectric's ShadowCamera and grants the camera permission,
            // so the profile photo path finds a camera to use.
            ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
            shadowOf(driver.app).grantPermissions(Manifest.permission.CAMERA);
            Activity own = ownProfile(driver.home("avery", "s3cret!"));
            AppDriver.click(own.findViewById(ViewIds.profile_photo));
            // Tapping the photo opens a confirm dialog, whose confirm text is then tapped in the
            // dialog's decor view.
            AppDriver.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), own.getString(StringIds.photoPromptConfirm));
            Activity preview = AppDriver.next(own);

            // the preview opens the camera, which hands back its picture as the camera screen does
            Intent camera = shadowOf(preview).getNextStartedActivity();
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
            // As with the chart's photo, the JPEG goes through CameraImageCache before the empty
            // RESULT_OK result is delivered.
            driver.app.getEpicSettings().sharedObject(CameraImageCache.class).setStashedImage(jpeg.toByteArray());
            shadowOf(preview).receiveResult(camera, Activity.RESULT_OK, new Intent());
            // Waits for the preview container to show, once the picture is in place, before the
            // save button is clicked.
            AppDriver.waitFor(() -> preview.findViewById(ViewIds.previewContainer).isShown());
            AppDriver.click(preview.findViewById(ViewIds.saveButton));

            AppDriver.waitFor(preview::isFinishing);
            byte[] saved = driver.app.getUserProfile().getPhotoBytes();
            // The server keeps the photo as Base64 of the same bytes the app's user profile holds,
            // so encoding the local bytes must give the stored string.
            assertEquals(Base64.getEncoder().encodeToString(saved), driver.data.findUser("avery").profile.photo);
            AppDriver.returnResult(own, preview);
            // Back on the profile, the latest toast is the photo-captured message.
            assertEquals(own.getString(StringIds.photoCapturedMessage), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void theUserOptsOutOfTheirGroupsInMyGroups() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            Activity own = ownProfile(driver.home("avery", "s3cret!"));
            AppDriver.tap(own, own.getString(StringIds.secure_chat_settings));
            Activity chatSettings = AppDriver.next(own);
            AppDriver.tap(chatSettings, chatSettings.getString(StringIds.myGroupsSettingTitle));
            Activity myGroups = AppDriver.next(chatSettings);
            // The first of the user's groups in the example data is listed by name.
            assertTrue(AppDriver.shows(myGroups, "Night Hospitalists"));

            // the user opts out of the groups; leaving the screen saves them, and the server keeps it
            AppDriver.click(myGroups.findViewById(R.id.checkbox_deselect_all_btn));
            // Pausing and stopping the screen, as leaving it would, triggers the save of the
            // opt-outs.
            AppDriver.lifecycle(myGroups).pause().stop();
            // The opt-in flag sits at groups[0].ChatUser.MiscOptions.IsCurrentUserOptedIn in the
            // user's stored profile, and it is polled until it reads false.
            JsonObject group = driver.data.findUser("avery").profile.groups.get(0).getAsJsonObject().getAsJsonObject("ChatUser");
            AppDriver.waitFor(() -> !group.getAsJsonObject("MiscOptions").get("IsCurrentUserOptedIn").getAsBoolean());
            assertFalse(group.getAsJsonObject("MiscOptions").get("IsCurrentUserOptedIn").getAsBoolean());
        }
    }
}
