package com.brivitra.haiku.android.infrastructure.sync;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brivitra.android.ComponentLifecycleCallbacks;
import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.android.infrastructure.activities.MessageDialogHelper;
import com.brivitra.haiku.android.infrastructure.sync.BaseSyncer.SyncResult;
import com.brivitra.switchboard.Identifier;
import com.brivitra.switchboard.io.FilePathResolver;
import com.brivitra.switchboard.io.FilePathType;
import com.brivitra.switchboard.support.DependencyScope;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.util.HashSet;
import java.util.List;

/**
 * Operation callback for the sync controller.
 *
 * This class is responsible for updating the application with
 * what is being synced.
 *
 */
public final class SyncCompletionHandler implements BaseSyncOperation.OperationCallback {

    @NotNull
    private final SyncController syncManager;

    @NotNull
    private final Context context;

    /**
     * Create a callback for the sync manager
     * @param _syncManager the manager that is running these syncs
     */
    public SyncCompletionHandler(@NotNull final SyncController _syncManager, @NotNull final Context _context) {
        syncManager = _syncManager;
        context = _context;
    }

    /**
     * Creates a postable action that will be posted to the UI thread.
     * Updates any observers that need to be updated with the identifiers.
     * @param identifiers the list of identifiers that have been updated
     */
    private void postIdentifiersUpdated(final List<? extends Identifier> identifiers) {
        // Snapshot of the listeners; the posted runnable iterates this copy, not the controller's
        // collection.
        final HashSet<SyncStatusListener> listeners = new HashSet<>(syncManager.getListeners());

        // Listeners always run later on the main thread, never inside this call.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new IdentifierListNotifier(listeners, identifiers));
    }

    /**
     * Creates a postable action that will be posted to the UI thread.
     * Updates any observers that need to be updated with the identifier.
     * @param identifier the identifier that has been updated
     */
    private void postIdentifierUpdated(final Identifier identifier) {
        final HashSet<SyncStatusListener> listeners = new HashSet<>(syncManager.getListeners());

        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new IdentifierNotifier(listeners, identifier));
    }

    /**
     * Called when a sync operation has been completed.
     * @param identifier the identifier that has been updated.
     * @param successType the {@link SyncResult} of the operation
     * @param successful when true, the result may be shown to the user
     */
    @Override
    public void onResult(final @NotNull Identifier identifier, final @NotNull SyncResult successType, final boolean successful) {
        // Tell the sync manager about cache changes when the data resources folder exists.
        final FilePathResolver resolver = DependencyScope.getSingleton(FilePathResolver.class);
        final File resourceFolder = resolver.getRootResourcesFolder(FilePathType.Data);
        if (resourceFolder != null && resourceFolder.exists()) {
            syncManager.notifyCacheChanged();
        }

        // This sync has completed; show the result to the user.

        if (successful) {
            // We don't need to tell the user about a success
            // when other operations are yet running.
            if (!successType.equals(SyncResult.Success) || !syncManager.isAnySyncing()) {
                final ComponentLifecycleCallbacks cb = ComponentLifecycleCallbacks.getInstance();
                final Activity activity = cb.getCurrentActivity();
                HaikuActivity haikuActivity;

                // A toast needs a current HaikuActivity, a HaikuApplication and a non-null
                // tracker; otherwise nothing is shown.
                if (activity instanceof HaikuActivity) {
                    haikuActivity = (HaikuActivity) activity;
                } else {
                    haikuActivity = null;
                }

                HaikuApplication application;
                if (haikuActivity != null) {
                    final Application app = haikuActivity.getApplication();
                    if (app instanceof HaikuApplication) {
                        application = (HaikuApplication) app;
                    } else {
                        application = null;
                    }
                } else {
                    application = null;
                }

                if (application != null) {
                    final MessageDialogHelper messaging = application.getMessageDialogHelper();

                    if (messaging != null) {
                        messaging.showToast(context, context.getString(successType.getStringRes()));
                    }
                }
            }
        }

        // Status listeners are notified only for success results; the identifier update below is
        // posted for every result.
        if (successType.isSuccess()) {
            syncManager.notifyCacheChanged();
        }

        postIdentifierUpdated(identifier);
    }

    /**
     * Notify the UI thread asynchronously that identifiers have been updated
     *
     * @param identifiers the identifiers that are updated
     */
    public void notifyIdentifiersUpdated(@NotNull List<? extends Identifier> identifiers) {
        postIdentifiersUpdated(identifiers);
    }
}
