/*
 * Expands a flowsheet settings-and-security entity into child resources, and only when its
 * security entity allows access. There is one flowsheet child, with no processor, for each listed
 * flowsheet ID. When avatars are supported, an active LDA parent is added with an
 * ActiveLDAsResourceProcessor, so the LDA flowsheets become a further level of children.
 */
package com.brivitra.switchboard.resources.sync.processor;

import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.resources.flowsheets.ActiveLdasIdentifier;
import com.brivitra.haiku.resources.flowsheets.FlowsheetsIdentifier;
import com.brivitra.haiku.resources.flowsheets.FlowsheetsSettingsAndSecurityEntity;
import com.brivitra.haiku.resources.flowsheets.FltIdentifierEntity;
import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.switchboard.resources.sync.BasicSynchronizableResource;

import java.util.LinkedList;
import java.util.Queue;

public class FlowsheetSettingsResourceProcessor<OperationType> extends ResourceProcessor<FlowsheetsSettingsAndSecurityEntity, OperationType> {
    private final EncounterIdentifier _encounterIdentifier;

    public FlowsheetSettingsResourceProcessor(EpicSettings sharedSettings, FollowUpOperationsBuilder<OperationType> followUpOperationsBuilder, EncounterIdentifier encounterIdentifier) {
        super(sharedSettings, followUpOperationsBuilder);
        _encounterIdentifier = encounterIdentifier;
    }

    @Override
    public Queue<BasicSynchronizableResource> getChildResourceDependencies(FlowsheetsSettingsAndSecurityEntity parentEntity) {
        Queue<BasicSynchronizableResource> childResources = new LinkedList<>();
        // Without access the result is empty. The securityEntity and settingsEntity are
        // dereferenced without null checks.
        if(parentEntity.securityEntity.allowedAccess) {
            String department = getSharedSettings().getDepartment().getID();
            FltIdentifierEntity[] fltsToDownload = parentEntity.settingsEntity.list;
            // A null list adds no flowsheet children, but the avatar check below still runs.
            if(fltsToDownload != null) {
                for(FltIdentifierEntity entity : fltsToDownload) {
                    FlowsheetsIdentifier identifier = new FlowsheetsIdentifier(_encounterIdentifier, department, entity.id);
                    childResources.offer(new BasicSynchronizableResource(identifier, null));
                }
            }

            if(parentEntity.settingsEntity.isAvatarSupported) {
                EncounterIdentifier synchronizedEncounter = _encounterIdentifier;
                // The LDA parent is keyed by the patient ID, the encounter DAT and the department,
                // not by the whole encounter identifier.
                ActiveLdasIdentifier ldaParentIdentifier = new ActiveLdasIdentifier(synchronizedEncounter.PatientIdentifier.PatientID, synchronizedEncounter.EncounterDAT, department);
                // Gets the same settings and builder, so its follow-up operations are built the
                // same way as this processor's.
                ActiveLDAsResourceProcessor<OperationType> ldaParentProcessor = new ActiveLDAsResourceProcessor<>(getSharedSettings(), getFollowUpOperationsBuilder(), _encounterIdentifier);
                childResources.offer(new BasicSynchronizableResource(ldaParentIdentifier, ldaParentProcessor));
            }
        }
        return childResources;
    }
}
