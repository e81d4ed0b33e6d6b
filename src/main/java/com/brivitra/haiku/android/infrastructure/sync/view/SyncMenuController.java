/*
 * Turns selections in the sync popup menu into sync, resolve, erase or detail actions, and leaves
 * the actual work to subclasses through abstract methods. SyncStatusView calls isSyncAllowed while
 * it builds the menu, then calls showMenu. showMenu shows the popup and installs a listener that
 * routes the chosen item first by identifier type and then by sync status. Only one popup is
 * tracked at a time: showMenu dismisses the previous one before recording the new one.
 */
package com.brivitra.haiku.android.infrastructure.sync.view;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.brivitra.haiku.android.R;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.android.infrastructure.sync.SyncStatusUtils;
import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.haiku.resources.schedule.NonPatientAdminIdentifier;
import com.brivitra.switchboard.Identifier;
import com.brivitra.switchboard.resources.sync.SyncStatus;

public abstract class SyncMenuController implements SyncStatusView.SyncMenuCallback {

    private final HaikuApplication application;

    /**
     * Passed as the second identifier to every sync call, and used as the source in the download
     * check in isSyncAllowed.
     */
    private final Identifier sourceIdentifier;

    /**
     * Last popup shown by showMenu. It is never reset to null, so dismissMenu always acts on
     * whichever popup was shown most recently.
     */
    private PopupMenu activeMenu;

    @Override
    public boolean isSyncAllowed(Identifier identifier, SyncStatus syncStatus) {
        // Sync is allowed only if the subclass accepts the status and SyncStatusUtils says
        // resources should be downloaded for this identifier from the source. Because
        // supportsStatus is checked first, a false there skips the utility call.
        return supportsStatus(syncStatus) &&
          SyncStatusUtils.shouldDownloadResources(identifier, sourceIdentifier, application);
    }

    /**
     * Hook for subclasses to reject statuses; the default accepts every status.
     */
    public boolean supportsStatus(SyncStatus syncStatus) {
        return true;
    }

    public abstract void resolveAndSyncEncounter(EncounterIdentifier encounterIdentifier, Identifier identifier);

    public abstract void eraseEncounterData(EncounterIdentifier encounterIdentifier);

    public abstract void syncNonPatient(NonPatientAdminIdentifier nonPatientAdminIdentifier, Identifier identifier);

    public abstract void syncEncounter(EncounterIdentifier encounterIdentifier, Identifier identifier);

    /**
     * Hook for subclasses; returning true makes showMenu do nothing, so no popup appears.
     */
    public boolean isMenuDisabled() {
        return false;
    }

    public abstract void showDialog(String title, String message);

    /**
     * Details and erase are matched by item id, and any other item (sync now or resolve and sync)
     * is decided by the status alone. It always returns true, so the click counts as consumed.
     */
    private boolean handleEncounterItem(final MenuItem item, SyncStatus syncStatus, final EncounterIdentifier encounterIdentifier) {
        if(item.getItemId() == R.id.details) {
            this.showDetails(syncStatus);
        }else if(item.getItemId() == R.id.erase_data){
            this.eraseEncounterData(encounterIdentifier);
        }else{
            this.handleEncounterStatus(syncStatus, encounterIdentifier);
        }
        return true;
    }

    /**
     * Non-patient items have no erase branch: every item other than details goes through the
     * status switch.
     */
    private boolean handleNonPatientItem(final MenuItem item, final SyncStatus syncStatus, final NonPatientAdminIdentifier nonPatientAdminIdentifier) {
        if(item.getItemId() == R.id.details) {
            this.showDetails(syncStatus);
        }else{
            this.handleNonPatientStatus(syncStatus, nonPatientAdminIdentifier);
        }
        return true;
    }

    /**
     * Handles the item selected in the sync menu.
     *
     * @param item The menu item that was selected.
     * @param syncStatus The sync status the menu item was opened under.
     * @param identifier The identifier the menu item was opened under.
     * @return Whether the menu item was handled.
     */
    private boolean handleItemClick(final MenuItem item, SyncStatus syncStatus, Identifier identifier) {
        if(identifier instanceof EncounterIdentifier){
            return this.handleEncounterItem(item, syncStatus, (EncounterIdentifier)identifier);
        }else if(identifier instanceof NonPatientAdminIdentifier){
            return this.handleNonPatientItem(item, syncStatus, (NonPatientAdminIdentifier)identifier);
        }else{
            // Identifiers of any other type are consumed without any action.
            return true;
        }
    }

    private void handleEncounterStatus(SyncStatus syncStatus, EncounterIdentifier encounterIdentifier) {
        // Resolve and sync is chosen only for RecoverableSyncError, which matches the view showing
        // the resolve item only for that status. NonRecoverableSyncError and any other unlisted
        // status do nothing here.
        switch (syncStatus) {
            case NotSynced:
            case Synced:
            case SyncError:
            case PendedData:
            case RedirectedEncounter:
                this.syncEncounter(encounterIdentifier, this.sourceIdentifier);
                break;
            case RecoverableSyncError:
                this.resolveAndSyncEncounter(encounterIdentifier, this.sourceIdentifier);
                break;
            default:
                break;
        }
    }
    private void handleNonPatientStatus(SyncStatus syncStatus, NonPatientAdminIdentifier nonPatientAdminIdentifier) {
        // Unlike the encounter switch, there is no RecoverableSyncError case, so that status falls
        // to the default and nothing is synced.
        switch (syncStatus) {
            case NotSynced:
            case Synced:
            case SyncError:
            case PendedData:
            case RedirectedEncounter:
                this.syncNonPatient(nonPatientAdminIdentifier, this.sourceIdentifier);
                break;
            default:
                break;
        }
    }

    /**
     * Only RedirectedEncounter has a details message, and any other status throws. The view makes
     * the details item visible only for that status.
     */
    private void showDetails(SyncStatus syncStatus) {
        String syncDetails = application.getString(R.string.sync_details);
        switch (syncStatus) {
            case RedirectedEncounter:
                String message = application.getString(R.string.patient_redirected_encounter_error_message);
                showDialog(syncDetails, message);
                return;
            default:
                throw new IllegalArgumentException("Unsupported sync status for showing details.");
        }
    }

    @Override
    public void showMenu(PopupMenu menu,
                         SyncStatus status,
                         Identifier syncIdentifier,
                         Identifier identifier)
    {
        if(!isMenuDisabled()) {
            // Dismissing first keeps at most one popup from this controller open.
            dismissMenu();
            menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public final boolean onMenuItemClick(MenuItem item) {
                    // The listener captures status and identifier as they were when the menu
                    // opened, and dispatch depends on the runtime type of identifier.
                    return SyncMenuController.this.handleItemClick(item, status, identifier);
                }
            });
            menu.show();
            // Recorded after show so the next showMenu or dismissMenu call can close it.
            this.activeMenu = menu;
        }
    }

    public final void dismissMenu() {
        if (this.activeMenu != null) {
            this.activeMenu.dismiss();
        }
    }


    public interface MenuControllerFactory<T extends SyncMenuController> {
        /**
         * Builds a controller subtype for the given identifier.
         */
        T create(Identifier identifier);
    }

    public SyncMenuController(Identifier sourceIdentifier,
                              HaikuApplication application) {
        this.sourceIdentifier = sourceIdentifier;
        this.application = application;
    }
}
