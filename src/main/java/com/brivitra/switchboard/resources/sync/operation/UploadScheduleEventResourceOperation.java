/*
 * Runs a sync step for one schedule identifier, usually an encounter, and passes the steps that
 * follow back through a callback instead of running them itself. execute marks the identifier
 * Syncing. Unless the identifier skips the check, it then downloads a validation resource and
 * picks one of three results: an error status, a single status update with no upload, or the full
 * upload queue. The static builder makes that upload queue. For each local resource that is not
 * already pending Uploaded, it adds Syncing, upload and Uploaded steps, and it brackets them with
 * status updates for the parent identifier.
 */
package com.brivitra.switchboard.resources.sync.operation;

import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.haiku.resources.infrastructure.patientcontext.encounter.PatientValidationIdentifier;
import com.brivitra.haiku.resources.infrastructure.patientcontext.encounter.ValidationResultsEntity;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.command.GetPatientChecksEntity;
import com.brivitra.haiku.resources.schedule.NonPatientAdminIdentifier;
import com.brivitra.haiku.switchboard.io.FileResourceStore;
import com.brivitra.switchboard.Entity;
import com.brivitra.switchboard.Identifier;
import com.brivitra.switchboard.resources.ResourceContent;
import com.brivitra.switchboard.resources.server.SyncResourceServer;
import com.brivitra.switchboard.resources.sync.SyncStatus;
import com.brivitra.switchboard.resources.sync.SyncStatusUpdateCallback;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;

public class UploadScheduleEventResourceOperation implements SyncOperation {

    private final Identifier _identifier;
    private final SyncResourceServer _uploadServer;
    private final SyncResourceServer _downloadServer;
    private final SyncStatusUpdateCallback _updateListener;
    private final SyncOperationStatusResponder _statusResponder;
    private final Set<Identifier> _uploadResources;
    private final EpicSettings _epicSettings;

    public UploadScheduleEventResourceOperation(Identifier identifierToUpload,
            SyncResourceServer uploadServer,
            SyncResourceServer downloadServer,
            SyncStatusUpdateCallback updateListener,
            SyncOperationStatusResponder statusResponder,
            Set<Identifier> uploadResources,
            EpicSettings epicSettings) {
        _identifier = identifierToUpload;
        _uploadServer = uploadServer;
        _downloadServer = downloadServer;
        _updateListener = updateListener;
        _statusResponder = statusResponder;
        _uploadResources = uploadResources;
        _epicSettings = epicSettings;
    }

    /**
     * Same as the protected builder with isMergedEncounter set to false, so the queue never ends
     * with a PatientMerged update.
     */
    public static Queue<SyncOperation> getSyncOperationsForResource(final Identifier identifierToUpload,
                                                                    final Set<Identifier> uploadResources,
                                                                    SyncStatusUpdateCallback updateListener,
                                                                    SyncOperationStatusResponder statusResponder,
                                                                    SyncResourceServer uploadServer) {
        return getSyncOperationsForResource(identifierToUpload, uploadResources, updateListener, statusResponder, uploadServer, false);
    }

    /**
     * Returns true for a NonPatientAdminIdentifier, and for an EncounterIdentifier whose
     * EncounterDAT is null or "". For example, an encounter with DAT "" skips the download and
     * goes straight to upload. Every other identifier is downloaded first.
     */
    private boolean shouldNotPerformDownloadOperation(Identifier identifierToUpload) {
        
        if (identifierToUpload instanceof NonPatientAdminIdentifier) {
            return true;
        }
        
        if (identifierToUpload instanceof EncounterIdentifier) {
            String encounterDat = ((EncounterIdentifier) identifierToUpload).EncounterDAT;
            return encounterDat == null || encounterDat.equals("");
        }
        
        return false;
    }
    
    @Override
    public void execute(final SyncOperationCompletedCallback callback) {
        // Set before either branch, so the skip path also reports Syncing before its queue is
        // handed back.
        _updateListener.updateStatus(_identifier, SyncStatus.Syncing);

        if(shouldNotPerformDownloadOperation(_identifier)) {
            // The skip path builds the upload queue with no merge flag.
            callback.onOperationCompleted(getSyncOperationsForResource(_identifier, _uploadResources, _updateListener, _statusResponder, _uploadServer));
            return;
        }
        
        Identifier downloadIdentifier = _identifier;
        if(_identifier instanceof EncounterIdentifier) {
            // An encounter is checked by downloading a PatientValidationIdentifier built from it
            // and the settings. Any other identifier downloads itself.
            downloadIdentifier = new PatientValidationIdentifier((EncounterIdentifier) _identifier, _epicSettings);
        }

        DownloadOperation downloadOperation = new DownloadOperation(downloadIdentifier, _downloadServer);
        downloadOperation.execute(new DownloadOperation.Callback() {
            @Override
            public void onResourceError() {
                // SyncError is queued before Abort, so the error status is recorded before the
                // abort stops the rest of the queue.
                Queue<SyncOperation> errorQueue = new LinkedList<>();
                errorQueue.offer(new UpdateCacheOperation(_identifier, SyncStatus.SyncError, _updateListener));
                errorQueue.offer(SyncOperation.Abort.singleton);
                callback.onOperationCompleted(errorQueue);
            }

            @Override
            public void onResourceUpdated(ResourceContent<? extends Entity> entityContent) {
                // A null content or a null entity is handled exactly like a download error.
                if(entityContent == null || entityContent.getEntity() == null) onResourceError();
                else {
                    if (_identifier instanceof EncounterIdentifier) {
                        // The cast assumes that the validation download for an encounter yields a
                        // GetPatientChecksEntity. Any other entity type throws ClassCastException
                        // here.
                        GetPatientChecksEntity optionalBtgDetails = (GetPatientChecksEntity) entityContent.getEntity();
                        ValidationResultsEntity encounterValidationResults = optionalBtgDetails.encounterValidationResults;
                        // With error code 200, the queue holds only a NonRecoverableSyncError
                        // update, so nothing is uploaded. The BTG review check below runs only
                        // when this test fails.
                        if (encounterValidationResults != null && encounterValidationResults.errorCode == 200) {
                            callback.onOperationCompleted(new LinkedList<SyncOperation>(Collections.singleton(new UpdateCacheOperation(_identifier, SyncStatus.NonRecoverableSyncError, _updateListener))));
                        } else if (GetPatientChecksEntity.BtgReviewRules.requiresBtgReview(optionalBtgDetails)) {
                            // When BTG review is required, only a RecoverableSyncError update is
                            // queued, and no upload happens.
                            callback.onOperationCompleted(new LinkedList<SyncOperation>(Collections.singleton((new UpdateCacheOperation(_identifier, SyncStatus.RecoverableSyncError, _updateListener)))));
                        } else {
                            // With error code 100, or with no validation results, the upload still
                            // goes ahead; code 100 also adds PatientMerged at the end.
                            boolean isMergedEncounter = encounterValidationResults != null && encounterValidationResults.errorCode == 100;
                            callback.onOperationCompleted(getSyncOperationsForResource(_identifier, _uploadResources, _updateListener, _statusResponder, _uploadServer, isMergedEncounter));
                        }
                    } else {
                        // For any identifier that is not an encounter, a successful download leads
                        // to the upload whatever the entity holds.
                        callback.onOperationCompleted(getSyncOperationsForResource(_identifier, _uploadResources, _updateListener, _statusResponder, _uploadServer));
                    }
                }
            }
        });
    }

    /**
     * For uploadResources {A, B} where A is already pending Uploaded, the queue is: parent
     * Syncing, B Syncing, upload B, B Uploaded, parent Uploaded, and then PatientMerged if the
     * flag is set. Each resource is read from the file store while the queue is built, not when
     * its upload runs.
     */
    protected static Queue<SyncOperation> getSyncOperationsForResource(Identifier identifierToUpload,
                                                                       Set<Identifier> uploadResources,
                                                                       SyncStatusUpdateCallback updateListener,
                                                                       SyncOperationStatusResponder statusResponder,
                                                                       SyncResourceServer uploadServer,
                                                                       boolean isMergedEncounter) {
        Queue<SyncOperation> resourceUploadOperations = new LinkedList<>();
        FileResourceStore fs = FileResourceStore.create();
        resourceUploadOperations.add(new UpdateCacheOperation(identifierToUpload, SyncStatus.Syncing, updateListener));
        for (Identifier identifier : uploadResources) {
            // Skips resources that the responder reports as pending Uploaded, so a repeated run
            // does not upload them a second time.
            if (statusResponder.isInPendingStatus(identifier, SyncStatus.Uploaded)) continue;

            try {
                ResourceContent resourceContent = fs.readResource(identifier, false);
                UploadResourceOperation uploadOperation = new UploadResourceOperation(uploadServer, identifier, identifierToUpload, resourceContent, updateListener);

                resourceUploadOperations.add(new UpdateCacheOperation(identifier, SyncStatus.Syncing, updateListener));
                resourceUploadOperations.add(uploadOperation);
                resourceUploadOperations.add(new UpdateCacheOperation(identifier, SyncStatus.Uploaded, updateListener));
            } catch (IOException e) {
                // A failed read stops the whole build with an unchecked exception, so no partial
                // queue is returned.
                throw new RuntimeException(e);
            }
        }

        // The parent is marked Uploaded only after every child step, and PatientMerged comes after
        // that.
        resourceUploadOperations.add(new UpdateCacheOperation(identifierToUpload, SyncStatus.Uploaded, updateListener));
        if (isMergedEncounter)
            resourceUploadOperations.add(new UpdateCacheOperation(identifierToUpload, SyncStatus.PatientMerged, updateListener));

        return resourceUploadOperations;
    }
}
