/*
 * Keeps the admins placed in a cart, one per order ID, and rebuilds its list sections whenever
 * that set changes. The rebuild sorts admins by administered instant and starts a new section
 * whenever the administered day changes, with one list item per admin. Every public mutator runs
 * that rebuild through assembleMedList. updateLocalizedStrings then sets each section's header
 * from the first admin in that section.
 */
package com.brivitra.clinical.model.mar;

import com.brivitra.clinical.model.R;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.android.infrastructure.LocaleFormatting;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Cart extends MedList implements Serializable {
    /**
     * Orders admins by administered instant, earliest first. A null instant throws a
     * NullPointerException while sorting.
     */
    private static Comparator<Admin> adminComparator = new Comparator<Admin>() {
        @Override
        public int compare(Admin arg0, Admin arg1) {
            return arg0.getInstantAdministered().compareTo(arg1.getInstantAdministered());
        }
    };
    /**
     * Keyed by order ID, so at most one admin per order can be in the cart.
     */
    private Map<String, Admin> _admins;

    public Cart() {
        this._admins = new HashMap();
        this.setTotalItems(0);
        this.setCart(true);
        this.setTitle("Cart");
        Tab cartTab = new Tab();
        cartTab.setTitle(this.getTitle());
        cartTab.setAbbreviation(this.getTitle());
        cartTab.setTimeline(false);
        cartTab.setContainsOverdueMeds(false);
        cartTab.setDescription(this.getTitle());
        this.setTab(cartTab);
    }

    /**
     * Sorting by instant puts admins of the same day next to each other, so comparing each admin
     * with the one before is enough to split days. For example, instants on days A, A and B give
     * two sections, holding two items and one item. An empty cart leaves no sections and a total
     * of zero.
     */
    private void assembleMedList() {
        this.resetSections();
        if (this._admins.isEmpty()) {
            this.setTotalItems(0);
        } else {
            ArrayList<Admin> adminList = new ArrayList(this._admins.values());
            Collections.sort(adminList, adminComparator);
            this.setTotalItems(adminList.size());
            List<ListSection> listSections = new ArrayList();
            ListSection currSection = new ListSection();

            // The first admin always opens the first section, so the loop below starts at index 1.
            this.setListSectionProperties(currSection, adminList.get(0).getInstantAdministeredDay());
            listSections.add(currSection);
            ListItem item = new ListItem();
            this.setListItemProperties(item, adminList.get(0));
            currSection.getItems().add(item);

            for(int i = 1; i < adminList.size(); ++i) {
                if (adminList.get(i).getInstantAdministeredDay().compareTo(adminList.get(i - 1).getInstantAdministeredDay()) != 0) {
                    currSection = new ListSection();
                    this.setListSectionProperties(currSection, adminList.get(i).getInstantAdministeredDay());
                    listSections.add(currSection);
                }

                item = new ListItem();
                this.setListItemProperties(item, adminList.get(i));
                currSection.getItems().add(item);
            }

            this.setSections(listSections);
        }

    }

    private void setListItemProperties(ListItem item, Admin admin) {
        item.setAdminTime(admin.getInstantAdministered());
        item.setOrderID(admin.getOrderID());
    }

    /**
     * A second admin for an order already in the cart throws IllegalStateException and leaves the
     * cart unchanged. On success the sections are rebuilt, and the admin's flowsheet column
     * entity, if present, is set to not read-only.
     */
    public void addAdmin(Admin admin) {
        if (this._admins.containsKey(admin.getOrderID())) {
            throw new IllegalStateException("Cannot add admin for a med which already have admin in the cart: " + admin.getOrderID());
        } else {
            this._admins.put(admin.getOrderID(), admin);
            this.assembleMedList();
            if (admin.getFsColumnEntity() != null) {
                admin.getFsColumnEntity().readOnly = false;
            }

        }
    }

    /**
     * Read-only view backed by the live map, so later changes to the cart show through it.
     */
    public Map<String, Admin> getAdmins() {
        return Collections.unmodifiableMap(this._admins);
    }

    /**
     * Rebuilds sections for changes made to admins already in the cart, such as their times; those
     * changes do not touch the map, so no mutator runs the rebuild for them.
     */
    public void notifyCartAdminsChanged() {
        this.assembleMedList();
    }

    public void removeAll() {
        if (!this._admins.isEmpty()) {
            // Copies the keys first, so removeItems never changes the map while looping over that
            // map's own key set.
            this.removeItems(new ArrayList(this._admins.keySet()));
        }
    }

    /**
     * An empty list skips the rebuild. IDs not in the cart are ignored, and the sections are
     * rebuilt once, after all removals.
     */
    public void removeItems(List<String> orderIDs) {
        if (!orderIDs.isEmpty()) {
            for (String orderID : orderIDs) {
                this._admins.remove(orderID);
            }

            this.assembleMedList();
        }
    }

    public void replaceAllWithAdmins(List<Admin> admins) {
        // save the old admins to match up with the new ones
        Map<String, Admin> oldAdmins = new HashMap(this.getAdmins());

        this.removeAll();

        for (Admin newAdmin : admins) {
            Admin oldAdmin = oldAdmins.get(newAdmin.getOrderID());
            // keep the blood info and actions from the old admin
            if (oldAdmin != null) {
                newAdmin.setBloodInit(oldAdmin.getBloodInit());
                newAdmin.setBloodState(oldAdmin.getBloodState());
                newAdmin.setAllowedActions(oldAdmin.getAllowedActions());
                newAdmin.setDefaultAction(oldAdmin.getDefaultAction());
            }
            // If the new list holds two admins with the same order ID, the second one throws
            // IllegalStateException and the cart keeps the admins added so far.
            this.addAdmin(newAdmin);
        }
    }

    @Override
    public void resetSections() {
        this.setSections(new ArrayList());
    }

    public boolean shouldValidate(MARSession session) {
        // True when the cart is empty and the patient settings require the patient scan last, or
        // when the session reports med room validation as the next step for the admins of the
        // session's cart; && binds tighter than ||.
        return this.getAdmins().isEmpty() && session.getPatientSettings().getRequirePatientScanLast() || session.isNextStepMedRoomValidate(session.getCart().getAdmins().values());
    }

    @Override
    public void updateLocalizedStrings(HaikuApplication app, MARSession session) {
        LocaleFormatting formatter = app.getLocaleSettings();

        for (ListSection section : this.getSections()) {
            if (section != null && section.getItems() != null && !section.getItems().isEmpty()) {
                // The header is the ISO-formatted instant of the section's first admin, found
                // again by order ID, and the tooltip text repeats it. Null or empty sections are
                // skipped.
                section.setHeaderText(formatter.formatDateIso(this._admins.get(section.getItems().get(0).getOrderID()).getInstantAdministered()));
                section.setTooltipTitle(app.getString(R.string.str_mar_service_encounter_details));
                section.setTooltipText(section.getHeaderText());
            }
        }
    }
}
