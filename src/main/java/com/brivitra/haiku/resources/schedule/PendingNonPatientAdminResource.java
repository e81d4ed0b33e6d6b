/*
 * Serves pending non-patient admin entries from the local file store. get returns a task that,
 * when started, reads the stored entity and completes with a rebuilt copy, or with null when
 * nothing readable is stored. put issues the write through OfflineEntityStore at call time, and
 * only when NonPatientAdminInfoResource reports local data available. It then returns a task that
 * completes with null as soon as it starts, whatever the write did.
 */
package com.brivitra.haiku.resources.schedule;

import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.admininfo.NonPatientAdminInfoResource;
import com.brivitra.haiku.resources.admininfo.PendingNonPatientAdminEntity;
import com.brivitra.haiku.resources.admininfo.PendingNonPatientAdminIdentifier;
import com.brivitra.haiku.switchboard.io.FileResourceStore;
import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.io.FilePathResolver;
import com.brivitra.switchboard.resources.ResourceContent;
import com.brivitra.switchboard.resources.annotation.IdentifierType;
import com.brivitra.switchboard.support.DependencyScope;
import com.brivitra.util.DateUtil;
import com.brivitra.util.io.FileSerializer;

import app.offline.annotations.Offline;
import app.offline.annotations.ResourceCapability;
import app.offline.controller.OfflineEntityStore;
import app.offline.controller.ServiceBoundController;

import java.io.IOException;

@IdentifierType(PendingNonPatientAdminIdentifier.class)
@Offline
public class PendingNonPatientAdminResource
        extends ServiceBoundController<PendingNonPatientAdminIdentifier, PendingNonPatientAdminEntity> {

    /**
     * Variant registered under HaikuCapability.NONE; it adds no behaviour and inherits get and put
     * unchanged.
     */
    @ResourceCapability(HaikuCapability.NONE)
    @IdentifierType(PendingNonPatientAdminIdentifier.class)
    public static class PendingNonPatientAdminNoneResource extends PendingNonPatientAdminResource {
    }

    @Override
    public Task<PendingNonPatientAdminEntity> get(PendingNonPatientAdminIdentifier identifier) {
        return new PendingNonPatientAdminLoadTask(identifier);
    }

    @Override
    public Task<Void> put(PendingNonPatientAdminIdentifier identifier, PendingNonPatientAdminEntity entity) {
        // The write is issued here, before the returned task exists, so it happens even if the
        // caller never starts the task, and the task's result does not show whether the write was
        // skipped.
        writeEntity(identifier, entity);

        return new Task<Void>() {
            @Override
            public void start() {
                complete((Void) null);
            }
        };
    }

    private void writeEntity(PendingNonPatientAdminIdentifier identifier, PendingNonPatientAdminEntity entity) {
        // Without local data nothing is written, yet put still reports completion.
        if (!NonPatientAdminInfoResource.isLocalDataAvailable()) {
            return;
        }

        FilePathResolver resolver = DependencyScope.getSingleton(FilePathResolver.class);
        FileSerializer serializer = DependencyScope.getSingleton(FileSerializer.class);

        FileResourceStore legacyWriteStore = new FileResourceStore(resolver, serializer);
        // The write goes through putAsync, and its outcome is neither waited on nor checked here.
        OfflineEntityStore.putAsync(legacyWriteStore, identifier, entity);
    }

    private static class PendingNonPatientAdminLoadTask extends Task<PendingNonPatientAdminEntity> {
        PendingNonPatientAdminIdentifier identifier;

        public PendingNonPatientAdminLoadTask(PendingNonPatientAdminIdentifier identifier) {
            this.identifier = identifier;
        }

        public static PendingNonPatientAdminEntity loadEntity(PendingNonPatientAdminIdentifier identifier) {
            FilePathResolver resolver = DependencyScope.getSingleton(FilePathResolver.class);
            FileResourceStore fileResourceStore;

            fileResourceStore = new FileResourceStore(resolver,
                    DependencyScope.getSingleton(FileSerializer.class));
            ResourceContent<PendingNonPatientAdminEntity> resourceContent;

            try {
                // An IOException from the read becomes a null result rather than a failed task.
                resourceContent = (ResourceContent<PendingNonPatientAdminEntity>) fileResourceStore.readResource(identifier, true);
            } catch (IOException e) {
                return null;
            }

            if (resourceContent == null || resourceContent.getEntity() == null) {
                return null;
            }

            PendingNonPatientAdminEntity entity = resourceContent.getEntity();

            if (entity == null) {
                return null;
            }

            // A new entity is returned instead of the stored one: the admin identifier is
            // duplicated with copy() and lastUpdated with DateUtil.copyDate, while
            // activityTypeTitle is passed through as is.
            NonPatientAdminIdentifier adminIdentifier = (entity.adminIdentifier != null)
                    ? entity.adminIdentifier.copy() : null;

            return new PendingNonPatientAdminEntity(adminIdentifier, entity.activityTypeTitle,
                    DateUtil.copyDate(entity.lastUpdated));
        }

        @Override
        public void start() {
            // The load runs synchronously inside start, so the task completes with the entity or
            // null.
            complete(loadEntity(identifier));
        }
    }

}
