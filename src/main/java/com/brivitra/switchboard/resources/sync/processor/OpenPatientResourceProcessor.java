package com.brivitra.switchboard.resources.sync.processor;

import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.haiku.resources.infrastructure.patientcontext.btg.GetPatientChecksIdentifier;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientEntity;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.PromptEntity;
import com.brivitra.switchboard.resources.sync.BasicSynchronizableResource;
import com.brivitra.switchboard.resources.sync.SyncStatus;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Checks an open-patient result against the encounter that was asked for. If the encounter and the
 * result match, it queues a patient-checks child with its own processor, so the checks expand into
 * the encounter's resources.
 */
public class OpenPatientResourceProcessor<O> extends ResourceProcessor<OpenPatientEntity, O> {

    private final EncounterIdentifier _requestedEncounterIdentifier;

    public OpenPatientResourceProcessor(EpicSettings sharedSettings, FollowUpOperationsBuilder<O> followUpOperationsBuilder, EncounterIdentifier requestedEncounterIdentifier) {
        super(sharedSettings, followUpOperationsBuilder);
        _requestedEncounterIdentifier = requestedEncounterIdentifier;
    }

    @Override
    public Queue<BasicSynchronizableResource> getChildResourceDependencies(OpenPatientEntity parentEntity) {
        Queue<BasicSynchronizableResource> childResources = new LinkedList<>();

        // The IDs come from the returned entity, not from the requested encounter. They are used
        // only when getSyncStatus reports Synced.
        String patientId = parentEntity.PatientEntity.PatientID;
        String dat = parentEntity.EncounterDetailsEntity.Encounter.DAT;
        GetPatientChecksIdentifier getPatientChecksIdentifier = new GetPatientChecksIdentifier(new EncounterIdentifier(patientId, dat), getSharedSettings());
        GetPatientChecksResourceProcessor<O> patientChecksResourceReceiver = new GetPatientChecksResourceProcessor<>(getSharedSettings(), getFollowUpOperationsBuilder(), patientId, dat);
        childResources.offer(new BasicSynchronizableResource(getPatientChecksIdentifier, patientChecksResourceReceiver));

        return childResources;
    }

    @Override
    public SyncStatus getSyncStatus(OpenPatientEntity entity) {
        if(entity != null) {
            // Null and "" are treated as equal on both sides. A request with DAT null matches a
            // result with DAT "", while a request "X" against a result "Y" gives
            // RedirectedEncounter.
            String encounterRequestDAT = _requestedEncounterIdentifier.EncounterDAT != null ? _requestedEncounterIdentifier.EncounterDAT : "";
            // The redirect check runs before the prompt check. So a redirected encounter with a
            // hard-stop prompt still reports RedirectedEncounter.
            if (!encounterRequestDAT.equals(entity.EncounterDetailsEntity.Encounter.DAT != null ? entity.EncounterDetailsEntity.Encounter.DAT : "")) return SyncStatus.RedirectedEncounter;
            
            // A hard-stop prompt gives RecoverableSyncError, which stops the patient-checks child
            // from being queued.
            if (PromptEntity.isHardStopPrompt(entity.EncounterDetailsEntity.Prompt)) return SyncStatus.RecoverableSyncError;
        }

        return super.getSyncStatus(entity);
    }
}
