/*
 * Checks which anesthesia pages MenuEntry.getAccessibleMenus lists for a given set of grants, and
 * what each page entry loads. Grants answers the access questions, Enabled for anything passed to
 * its constructor and Unavailable otherwise. The boolean argument picks the patient menus (true)
 * or the user menus (false). The events page needs both its security point and its feature, and
 * the status board appears only among the user menus.
 */
package com.brivitra.clinical.anesthesia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.brivitra.clinical.anesthesia.statusboard.AnesthesiaStatusBoardHostFragment;
import com.brivitra.haiku.android.MenuEntry;
import com.brivitra.haiku.android.R;
import com.brivitra.haiku.communication.model.HaikuFeature;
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
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The anesthesia pages as the app's menus find them: MenuEntry loads each page's details by
 * class name and lists the page when the user's security allows it.
 */
@RunWith(RobolectricTestRunner.class)
public class AnesthesiaMenuTest {

    /** The user's security: what is granted reads Enabled, everything else Unavailable. */
    private static final class Grants implements ActivityRequirementsProvider {
        /**
         * Security points and features sit in one set, compared by equals, so one constructor
         * covers both kinds.
         */
        private final Set<Object> granted;

        Grants(Object... granted) {
            this.granted = new HashSet<>(Arrays.asList(granted));
        }

        @Override
        public Accessibility getAccessibility(SecurityPoint securityPoint) {
            // Anything not granted reads Unavailable, never Disabled.
            return granted.contains(securityPoint) ? Accessibility.Enabled : Accessibility.Unavailable;
        }

        @Override
        public Accessibility getAccessibility(KeyedServerItem item) {
            return granted.contains(item) ? Accessibility.Enabled : Accessibility.Unavailable;
        }

        @Override
        public Accessibility getAccessibility(MenuAction menuAction) {
            // No menu action is ever granted, so pages that depend on one stay out.
            return Accessibility.Unavailable;
        }

        @Override
        public boolean hasCapability(Capability capability) {
            // No capabilities are given, so a page that needs one is not listed.
            return false;
        }

        /**
         * Ignored, so feature settings can't change what these grants report.
         */
        @Override
        public void updateFeatures(Map<String, String> settings) {
        }
    }

    @Test
    public void anesthesiaPagesJoinTheMenusTheirSecurityAllows() {
        // Patient menus that include both the events security point and the feature that page
        // needs.
        Map<MenuEntry, Accessibility> patientMenus = MenuEntry.getAccessibleMenus(
                new Grants(HaikuSecurityPoint.AnesthesiaEvents, HaikuFeature.AnesthesiaMobileFeature), true);
        assertEquals(Accessibility.Enabled, patientMenus.get(MenuEntry.AnesthesiaEvents));

        Map<MenuEntry, Accessibility> userMenus = MenuEntry.getAccessibleMenus(
                new Grants(HaikuSecurityPoint.AnesthesiaStatusBoard), false);
        assertEquals(Accessibility.Enabled, userMenus.get(MenuEntry.AnesthesiaStatusBoard));
        // The status board loads AnesthesiaStatusBoardHostFragment by class.
        assertEquals(AnesthesiaStatusBoardHostFragment.class, MenuEntry.AnesthesiaStatusBoard.getFragmentClass());

        Context context = RuntimeEnvironment.getApplication();
        // Compares the resolved strings, so the check holds whatever the title resource IDs are.
        assertEquals(context.getString(R.string.anesthesia_events_title),
                context.getString(MenuEntry.AnesthesiaEvents.getTitleResID()));
    }

    @Test
    public void eventsNeedTheFeatureAsWellAsTheSecurityPoint() {
        Map<MenuEntry, Accessibility> menus = MenuEntry.getAccessibleMenus(
                new Grants(HaikuSecurityPoint.AnesthesiaEvents), true);
        // With the feature missing, the page is left out of the map entirely rather than listed as
        // Unavailable.
        assertFalse(menus.containsKey(MenuEntry.AnesthesiaEvents));

        // The status board is a user page, so it is never listed for a patient.
        menus = MenuEntry.getAccessibleMenus(new Grants(HaikuSecurityPoint.AnesthesiaStatusBoard), true);
        assertFalse(menus.containsKey(MenuEntry.AnesthesiaStatusBoard));
        // The same grant with false (user menus) does list the status board.
        assertTrue(MenuEntry.getAccessibleMenus(new Grants(HaikuSecurityPoint.AnesthesiaStatusBoard), false)
                .containsKey(MenuEntry.AnesthesiaStatusBoard));
    }
}
