/*
 * Checks which grants make the home screen's menu list the track board page. Grants answers every
 * requirement query from one set of granted objects, and the test calls
 * MenuEntry.getAccessibleMenus three times, varying the grants and the patient-workspace flag,
 * asserting each time on the TrackBoard entry.
 */
package com.brivitra.clinical.trackboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.brivitra.haiku.android.MenuEntry;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.communication.model.HaikuSecurityPoint;
import com.brivitra.util.Accessibility;
import com.brivitra.util.ActivityRequirementsProvider;
import com.brivitra.util.Capability;
import com.brivitra.util.KeyedServerItem;
import com.brivitra.util.MenuAction;
import com.brivitra.util.SecurityPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The track board as the home screen finds it: MenuEntry loads its details by class name and
 * lists the page when the server has the capability and the user the security point.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackboardMenuTest {

    /**
     * A stub provider that answers capability and security-point checks from the objects passed to
     * its constructor. Keyed server items and menu actions always come back Unavailable, so
     * whether the track board is listed turns on the capability and the security point.
     */
    private static final class Grants implements ActivityRequirementsProvider {
        private final Set<Object> granted;

        Grants(Object... granted) {
            // A HashSet, so granting the same object twice changes nothing, and lookups use
            // equals.
            this.granted = new HashSet<>(Arrays.asList(granted));
        }

        @Override
        public Accessibility getAccessibility(SecurityPoint securityPoint) {
            // Only Enabled or Unavailable can come back here. A security point that was not passed
            // in is Unavailable, not merely disabled.
            return granted.contains(securityPoint) ? Accessibility.Enabled : Accessibility.Unavailable;
        }

        @Override
        public Accessibility getAccessibility(KeyedServerItem item) {
            return Accessibility.Unavailable;
        }

        @Override
        public Accessibility getAccessibility(MenuAction menuAction) {
            return Accessibility.Unavailable;
        }

        @Override
        public boolean hasCapability(Capability capability) {
            // Capabilities and security points share one set, so a single Grants can hold both.
            return granted.contains(capability);
        }

        /**
         * Settings are ignored, so the grants never change after construction.
         */
        @Override
        public void updateFeatures(Map<String, String> settings) {
        }
    }

    @Test
    public void trackBoardIsListedForUsersWithTheCapabilityAndSecurityPoint() {
        // The last argument is false, meaning outside the patient workspace; the third check
        // passes true with the same grants and expects the entry to be missing.
        Map<MenuEntry, Accessibility> menus = MenuEntry.getAccessibleMenus(
                new Grants(HaikuCapability.ED_TRACK_BOARD, HaikuSecurityPoint.EDTrackBoard), false);
        assertEquals(Accessibility.Enabled, menus.get(MenuEntry.TrackBoard));
        // Also pins the fragment the entry opens, so renaming or moving TrackboardFragment means
        // MenuEntry must follow.
        assertEquals(TrackboardFragment.class, MenuEntry.TrackBoard.getFragmentClass());

        // The security point alone is not enough without the server's capability.
        assertFalse(MenuEntry.getAccessibleMenus(new Grants(HaikuSecurityPoint.EDTrackBoard), false)
                .containsKey(MenuEntry.TrackBoard));
        // A user page: never listed in the patient workspace.
        assertFalse(MenuEntry.getAccessibleMenus(
                new Grants(HaikuCapability.ED_TRACK_BOARD, HaikuSecurityPoint.EDTrackBoard), true)
                .containsKey(MenuEntry.TrackBoard));
    }
}
