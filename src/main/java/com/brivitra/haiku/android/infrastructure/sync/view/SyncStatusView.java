/*
 * Shows an item's sync state as a small indicator: hidden when there is no status, a spinner while
 * syncing, or a tinted icon whose click opens a sync popup. showStatus is the entry point and
 * chooses among these states. For the icon case it attaches a MenuClickListener, which builds the
 * popup from the sync_menu resource and decides which items are visible and enabled from the
 * status and the callback's isSyncAllowed. It then hands the unshown popup to the callback's
 * showMenu, which is responsible for showing it.
 */
package com.brivitra.haiku.android.infrastructure.sync.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.PopupMenu;

import com.brivitra.haiku.android.R;
import com.brivitra.haiku.android.infrastructure.sync.SyncStatusUtils;
import com.brivitra.switchboard.Identifier;
import com.brivitra.switchboard.resources.sync.SyncStatus;
import com.brivitra.switchboard.resources.sync.SyncStatusCacheItem;

public final class SyncStatusView extends FrameLayout {

    private FrameLayout syncRoot;

    private ProgressBar loadingBar;

    private ImageView statusIcon;

    public SyncStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates the layout attached to this view, then keeps references to the root, spinner
        // and icon that showStatus toggles.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_notification, this, true);
        this.syncRoot = (FrameLayout) view.findViewById(R.id.sync_root);
        this.loadingBar = (ProgressBar) view.findViewById(R.id.sync_status_loading);
        this.statusIcon = (ImageView) view.findViewById(R.id.sync_status);
    }

    private void hideStatus() {
        this.statusIcon.setVisibility(View.GONE);
        // The image resource is reset to 0 so no drawable stays set on the hidden icon.
        this.statusIcon.setImageResource(0);
        this.loadingBar.setVisibility(View.GONE);
        this.setVisibility(View.GONE);
        this.setOnClickListener(null);
    }

    /**
     * Holds the callback, identifier and status item captured when showStatus ran, so the menu
     * reflects that snapshot until showStatus installs a new listener.
     */
    private static class MenuClickListener implements View.OnClickListener {
        final SyncStatusView.SyncMenuCallback callback;
        final Identifier identifier;
        final SyncStatusCacheItem syncStatusItem;

        @Override
        public final void onClick(View v) {
            Context context = v.getContext();
            PopupMenu popup = new PopupMenu(context, v);
            popup.getMenuInflater().inflate(R.menu.sync_menu, popup.getMenu());

            SyncStatusView.SyncMenuCallback syncStatusViewCallback = this.callback;
            Identifier identifier = this.identifier;
            SyncStatus status = this.syncStatusItem.getStatus();
            // showSyncNow gates enabling of both sync entries, while the three flags below each
            // depend on a single status value.
            boolean showSyncNow = syncStatusViewCallback
              .isSyncAllowed(identifier, status);

            boolean showResolveAndSync = this.syncStatusItem.getStatus() == SyncStatus.RecoverableSyncError;
            boolean showDetails = this.syncStatusItem.getStatus() == SyncStatus.RedirectedEncounter;
            boolean showErase = this.syncStatusItem.getStatus() == SyncStatus.NonRecoverableSyncError;

            MenuItem syncNow = popup.getMenu().findItem(R.id.sync_now);

            syncNow.setEnabled(showSyncNow);
            // Sync now and resolve and sync never show together. For RecoverableSyncError with
            // sync allowed, resolve and sync is visible and enabled and sync now is hidden. For
            // SyncError only sync now shows, enabled or greyed out by showSyncNow.
            syncNow.setVisible(!showResolveAndSync);

            MenuItem resolveAndSync = popup.getMenu().findItem(R.id.resolve_and_sync);

            resolveAndSync.setEnabled(showSyncNow);
            resolveAndSync.setVisible(showResolveAndSync);

            MenuItem details = popup.getMenu().findItem(R.id.details);

            // Only visibility is set for details, so its enabled state comes from the menu
            // resource.
            details.setVisible(showDetails);

            MenuItem eraseData = popup.getMenu().findItem(R.id.erase_data);

            eraseData.setEnabled(showErase);
            eraseData.setVisible(showErase);

            SyncStatusView.SyncMenuCallback menuCallback = this.callback;
            SyncStatus currentStatus = this.syncStatusItem.getStatus();
            Identifier itemIdentifier = this.syncStatusItem.getIdentifier();
            // The popup is not shown here. showMenu receives the item's own identifier third and
            // the identifier given to showStatus fourth, and the controller dispatches on the
            // fourth.
            menuCallback.showMenu(popup, currentStatus, itemIdentifier, this.identifier);
        }

        MenuClickListener(SyncStatusView.SyncMenuCallback callback, Identifier identifier, SyncStatusCacheItem syncStatusItem) {
            this.callback = callback;
            this.identifier = identifier;
            this.syncStatusItem = syncStatusItem;
        }
    }

    // Shows a spinner while syncing, otherwise a tinted status icon that opens the sync menu when clicked.
    public final void showStatus(SyncStatusCacheItem status, Identifier identifier, SyncStatusView.SyncMenuCallback listener) {
        int color;

        // A missing item or a missing status hides the whole indicator.
        if(status == null || status.getStatus() == null) {
            this.hideStatus();
            return;
        }

        if(status.getStatus() == SyncStatus.Syncing) {
            this.statusIcon.setVisibility(View.GONE);
            this.statusIcon.setImageResource(0);
            this.loadingBar.setVisibility(View.VISIBLE);
            this.setVisibility(View.VISIBLE);
            // The root's click listener is removed while syncing, so no menu opens mid-sync.
            this.syncRoot.setOnClickListener(null);
            return;
        }

        // The returned value is used as the icon's drawable resource. A value of 0 means the
        // status has no icon, which is treated as a caller error.
        int syncStatusTextRes = SyncStatusUtils.getSyncStatusTextRes(status.getStatus());
        if(syncStatusTextRes == 0) {
            throw new IllegalStateException("Trying to show an icon for a status which shouldn't show an icon: " + status.getStatus());
        }

        color = SyncStatusUtils.getSyncStatusColor(this.statusIcon.getContext(), status.getStatus());
        this.statusIcon.setVisibility(View.VISIBLE);
        this.statusIcon.setImageResource(syncStatusTextRes);
        this.statusIcon.setColorFilter(color);
        this.loadingBar.setVisibility(View.GONE);
        this.setVisibility(View.VISIBLE);
        // Each call replaces the previous listener, so the menu always uses the latest status
        // passed in.
        this.syncRoot.setOnClickListener(new MenuClickListener(listener, identifier, status));
    }

    /**
     * SyncMenuController implements this. isSyncAllowed is called while the popup is built, then
     * showMenu is called once with the prepared popup.
     */
    public interface SyncMenuCallback {
        boolean isSyncAllowed(Identifier identifier, SyncStatus syncStatus);

        void showMenu(PopupMenu menu, SyncStatus syncStatus, Identifier identifier, Identifier identifier2);
    }
}
