/*
 * Loads and saves non-patient admin records through the request sender, turning each server reply
 * into a cache update message for the identifier. getAction builds a load request from the
 * identifier, maps the reply with NonPatientAdminResponseMapper and always finishes in
 * buildUpdateMessage. putAction sends the edited entity and folds the server's error and warnings
 * back into it, using buildUpdateMessage only when the save comes back clean. buildUpdateMessage
 * also writes the entity to the file store during a download sync or once the local data folder
 * exists.
 */
package com.brivitra.haiku.resources.admininfo;

import app.offline.annotations.ResourceCapability;
import app.offline.controller.OfflineEntityStore;
import app.offline.controller.ServiceBoundController;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.schedule.NonPatientAdminIdentifier;
import com.brivitra.haiku.switchboard.io.FileResourceStore;
import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.io.FilePathResolver;
import com.brivitra.switchboard.io.FilePathType;
import com.brivitra.switchboard.resources.ResourceContent;
import com.brivitra.switchboard.resources.annotation.IdentifierType;
import com.brivitra.switchboard.resources.messaging.CacheMessages;
import com.brivitra.switchboard.resources.messaging.MultiResponseMessage;
import com.brivitra.switchboard.support.DependencyScope;
import com.brivitra.switchboard.support.Function;
import com.brivitra.util.io.FileSerializer;

import java.io.File;

@IdentifierType(NonPatientAdminIdentifier.class)
@ResourceCapability(HaikuCapability.NON_PATIENT_ADMIN)
public class NonPatientAdminInfoResource extends ServiceBoundController<NonPatientAdminIdentifier, NonPatientAdminInfoEntity> {

	/**
	 * Reports whether the root data folder for offline files exists; a resolver that returns null
	 * counts as no local data.
	 */
	public static boolean isLocalDataAvailable() {
        FilePathResolver pathResolver = DependencyScope.getSingleton(FilePathResolver.class);
        File dataFolder = pathResolver.getRootResourcesFolder(FilePathType.Data);

        return dataFolder != null && dataFolder.exists();
    }

    /**
     * The disk write is started through putAsync and its result is ignored, so the returned
     * message is built the same way whether or not the write completes.
     */
    private MultiResponseMessage buildUpdateMessage(NonPatientAdminIdentifier id, NonPatientAdminInfoEntity entity) {
        // Also store the entity on disk during a download sync or when local data exists
        if(id.isDownloadSync || NonPatientAdminInfoResource.isLocalDataAvailable()) {
            OfflineEntityStore.putAsync(
                    new FileResourceStore(
                            DependencyScope.getSingleton(FilePathResolver.class),
                            DependencyScope.getSingleton(FileSerializer.class)),
                    id, entity);
        }

        return new MultiResponseMessage(id, CacheMessages.update(id, this.makeContent(entity)));
    }

    @Override
    public Task<MultiResponseMessage> getAction(final NonPatientAdminIdentifier id) {
        // The identifier's date, employee ID and admin UUID are all the load request carries.
        LoadNonPatientAdminRequest requestData = new LoadNonPatientAdminRequest();

        requestData.Date = id.date;
        requestData.EmpId = id.empID;
        requestData.UniqueId = id.adminUUID;

        // The chain runs the send, then the mapper, then buildUpdateMessage; the last step
        // captures id, which is why the parameter is final.
        return this.getRequestSender().send(
                "Epic.Mobile.HomeHealth.AdminTask.LoadNonPatientAdmin",
                requestData,
                LoadNonPatientAdminResponse.class)
                .continueWith(new NonPatientAdminResponseMapper(id))
                .continueWith(new Function<NonPatientAdminInfoEntity, MultiResponseMessage>() {
                    @Override
                    public MultiResponseMessage apply(NonPatientAdminInfoEntity input) {
                        return buildUpdateMessage(id, input);
                    }
                });
    }

    @Override
    public Task<MultiResponseMessage> putAction(final NonPatientAdminIdentifier id, final ResourceContent<NonPatientAdminInfoEntity> content) {
        // Date and UUID come from the identifier, while everything else is taken from the edited
        // entity and converted with the mapper's static helpers.
        SaveNonPatientAdminRequest requestData = new SaveNonPatientAdminRequest();

        requestData.Date = id.date;
        requestData.UniqueID = id.adminUUID;
        requestData.CreatingAdmin = content.getEntity().creatingAdmin;
        requestData.ForceOverlappingTimes = content.getEntity().forceOverlappingTimes;
        requestData.NonPatientAdmin = NonPatientAdminResponseMapper.toNonPatientAdmin(content.getEntity().nonPatientAdminEntity);
        requestData.DirtyFields = NonPatientAdminResponseMapper.toDirtyFields(content.getEntity().dirtyFieldsEntity);

        return this.getRequestSender().send(
                "Epic.Mobile.HomeHealth.AdminTask.SaveNonPatientAdmin",
                requestData,
                SaveNonPatientAdminResponse.class)
                .continueWith(new Function<SaveNonPatientAdminResponse, NonPatientAdminInfoEntity>() {
                    @Override
                    public NonPatientAdminInfoEntity apply(SaveNonPatientAdminResponse response) {
                        // Updates the submitted entity in place rather than building a new one, so
                        // the caller's edits travel back in the update message together with the
                        // server's outcome.
                        NonPatientAdminInfoEntity nonPatientAdminInfoEntity = content.getEntity();
                        nonPatientAdminInfoEntity.errorMessage = response.ErrorMessage;
                        nonPatientAdminInfoEntity.warnings = response.Warnings;

                        // Dirty flags are cleared only when there is neither an error message nor
                        // any warning; an empty string and a zero-length array both count as
                        // absent. With, say, one warning the flags stay set, so the changed fields
                        // remain marked for the next save.
                        if((response.ErrorMessage == null || response.ErrorMessage.isEmpty()) && (nonPatientAdminInfoEntity.warnings == null || nonPatientAdminInfoEntity.warnings.length == 0)) {
                            nonPatientAdminInfoEntity.dirtyFieldsEntity = new DirtyFieldsEntity();
                        }

                        return nonPatientAdminInfoEntity;
                    }
                })
                .continueWith(new Function<NonPatientAdminInfoEntity, MultiResponseMessage>() {
                    @Override
                    public MultiResponseMessage apply(NonPatientAdminInfoEntity input) {
                        // On a clean save the entity goes through buildUpdateMessage, which may
                        // also write it to disk. With an error or warnings only the cache is
                        // updated, and the on-disk copy is left as it was.
                        if((input.errorMessage == null || input.errorMessage.isEmpty()) && (input.warnings == null || input.warnings.length == 0)) {
                            return buildUpdateMessage(id, input);
                        }
                        else {
                            return new MultiResponseMessage(id, CacheMessages.update(id, makeContent(input)));
                        }
                    }
                });
    }
}
