/*
 * Builds one pending tab whose sections come from a snapshot of the session's pending sessions.
 * Each session gets one section if it has at least one admin whose order ID is not a key in the
 * cart admins map. The constructor builds the sections once, and notifyCartAdminsChanged rebuilds
 * them against a new cart map. updateLocalizedStrings fills the section headers by matching
 * section dates to session save times.
 */
package com.brivitra.clinical.model.mar;

import com.brivitra.clinical.model.R;
import com.brivitra.communication.Connection;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.android.infrastructure.LocaleFormatting;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/*
    PendingSessionList - This represents a list of pending sessions.
*/
public class PendingSessionList extends MedList {

    /**
     * Copy taken at construction; rebuilds, lookups and header passes all read it, so later
     * changes to the session's own list are not seen here.
     */
    private ArrayList<PendingSession> _pendingSessions;

    public PendingSessionList(MARSession inpatientSession)
    {
        _pendingSessions = new ArrayList<PendingSession>(inpatientSession.getPendingSessions());

        // create tab
        this.setTotalItems(0);
        this.setPendingList(true);
        this.setTitle("");
        Tab tab = new Tab();
        tab.setTitle(this.getTitle());
        tab.setAbbreviation(this.getTitle());
        tab.setTimeline(false);
        tab.setContainsOverdueMeds(false);
        tab.setDescription(this.getTitle());

        this.setTab(tab);

        assembleMedList(inpatientSession.getCart().getAdmins());
    }

    private void assembleMedList(Map<String, Admin> cartAdmins) {
        // Clearing first keeps a rebuild from holding sections from an earlier cart map; with no
        // pending sessions the method stops with zero items and no setSections call.
        this.resetSections();

        List<ListSection> pendingListSections = new ArrayList<ListSection>();
        if (_pendingSessions.isEmpty()) {
            this.setTotalItems(0);
            return;
        }
        int pendingRows = 0;

        for (PendingSession pendingSession : _pendingSessions) {
            ListSection listSection = new ListSection();
            this.setListSectionProperties(listSection, pendingSession.getSavedAt());

            // Example: admins for orders A, B and C with a cart map keyed by B give a section with
            // rows A and C and add 2 to the total; a session whose admins are all in the cart
            // leaves an empty section, which is dropped below.
            for (PendingAdmin pendingAdmin : pendingSession.getAdmins()) {
                if (shouldShow(cartAdmins, pendingAdmin.getOrderId())) {
                    ListItem listItem = new ListItem();
                    listItem.setAdminTime(pendingAdmin.getInstantTaken());
                    listItem.setOrderID(pendingAdmin.getOrderId());
                    listItem.setAdminLine(pendingAdmin.getLine());
                    listSection.getItems().add(listItem);
                }
            }

            if (!listSection.getItems().isEmpty()) {
                pendingListSections.add(listSection);
                pendingRows += listSection.getItems().size();
            }
        }
        this.setTotalItems(pendingRows);
        this.setSections(pendingListSections);
    }

    /**
     * Returns a string resource ID: the first admin in session order whose matching medication
     * admin reports Incomplete or Dispensed picks that label, while no connection, no matching
     * admin or other action names give the default label.
     */
    private int getPendingSessionHeaderLabel(HaikuApplication haikuApplication, PendingSession pendingSession, MARSession marSession) {
        Connection connection = haikuApplication.getEpicConnection();

        if (connection != null) {
            for (PendingAdmin pendingAdmin : pendingSession.getAdmins()) {
                String orderID = pendingAdmin.getOrderId();
                Medication medication = marSession.getMeds().get(orderID);
                Admin admin = medication.getAdmins().get(pendingAdmin.getInstantTaken());

                if (admin != null) {
                    PendingActionName pendingActionNameType = admin.getPendingActionNameType(connection.getServerInfo());

                    if (pendingActionNameType == PendingActionName.Incomplete) {
                        return R.string.medlist_pending_header_label_2015;
                    }

                    if (pendingActionNameType == PendingActionName.Dispensed) {
                        return R.string.medlist_dispensed_header_label;
                    }
                }
            }
        }

        return R.string.medlist_pending_header_label_2014_and_earlier;
    }

    private boolean shouldShow(Map<String, Admin> cartAdmins, String orderID) {
        if (cartAdmins.containsKey(orderID)) {
            return false;
        }

        return true;
    }

    /**
     * Returns the first admin, across sessions in list order, whose order ID and instant taken
     * both equal the arguments, or null when none match.
     */
    public PendingAdmin findPendingAdmin(String orderId, java.util.Date time) {
        for (PendingSession pendingSession : _pendingSessions) {
            for (PendingAdmin pendingAdmin : pendingSession.getAdmins()) {
                if (pendingAdmin.getOrderId().equals(orderId) && pendingAdmin.getInstantTaken().equals(time)) {
                    return pendingAdmin;
                }
            }
        }

        return null;
    }

    /**
     * With duplicate save times only the first matching session is ever returned.
     */
    public PendingSession findPendingSession(java.util.Date savedAt) {
        for (PendingSession pendingSession : _pendingSessions) {
            if (pendingSession.getSavedAt().equals(savedAt)) {
                return pendingSession;
            }
        }

        return null;
    }

    /**
     * Returns a new list, so callers can change it without touching the snapshot.
     */
    public ArrayList<PendingSession> getPendingSessions() {
        return new ArrayList<PendingSession>(_pendingSessions);
    }

    public void notifyCartAdminsChanged(Map<String, Admin> cartAdmins) {
        assembleMedList(cartAdmins);
    }

    @Override
    protected void setListSectionProperties(ListSection listSection, Date date) {
        super.setListSectionProperties(listSection, date);
    }

    @Override
    public void updateLocalizedStrings(HaikuApplication haikuApplication, MARSession marSession) {
        // Every session whose saved time equals the section's date writes its header, so with
        // duplicate save times the last one wins; the format gets the upper-cased user name and
        // the locale-formatted save time.
        LocaleFormatting localeFormatting = haikuApplication.getLocaleSettings();
        for (ListSection listSection : this.getSections()) {
            for (PendingSession pendingSession : _pendingSessions) {
                if (pendingSession.getSavedAt().equals(listSection.getDate())) {
                    listSection.setHeaderText(haikuApplication.getResources().getString(
                            getPendingSessionHeaderLabel(haikuApplication, pendingSession, marSession),
                            pendingSession.getUserName().toUpperCase(),
                            localeFormatting.formatDateTime(pendingSession.getSavedAt(),
                                    "M/d/yy", "HH:mm:ss", DateFormat.getDateInstance(DateFormat.SHORT), DateFormat.getTimeInstance(DateFormat.SHORT))));

                    listSection.setTooltipTitle(listSection.getHeaderText());
                }
            }
        }
    }

}
