/*
 * Turns an active LDA list into one flowsheet child resource per LDA. Each child is keyed by the
 * encounter, the department ID from the shared settings, and that LDA's ldaID, ldaFloID, rowIDs
 * and fltID. The children have no processor, so nothing beneath them is expanded.
 */
package com.brivitra.switchboard.resources.sync.processor;

import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.resources.flowsheets.ActiveLdasEntity;
import com.brivitra.haiku.resources.flowsheets.FlowsheetsIdentifier;
import com.brivitra.haiku.resources.flowsheets.LdaIdentifierEntity;
import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.switchboard.resources.sync.BasicSynchronizableResource;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class ActiveLDAsResourceProcessor<OperationType> extends ResourceProcessor<ActiveLdasEntity, OperationType> {

    private final EncounterIdentifier _encounterIdentifier;

    public ActiveLDAsResourceProcessor(EpicSettings settings, FollowUpOperationsBuilder<OperationType> builder, EncounterIdentifier encounter) {
        super(settings, builder);
        _encounterIdentifier = encounter;
    }

    @Override
    public Queue<BasicSynchronizableResource> getChildResourceDependencies(ActiveLdasEntity parentEntity) {
        Queue<BasicSynchronizableResource> childResources = new LinkedList<>();

        List<LdaIdentifierEntity> ldas = parentEntity.ldas;
        // A null list and an empty list both give an empty queue.
        if(ldas != null) {
            for(LdaIdentifierEntity lda : ldas) {
                // The department ID is read again from the shared settings for each LDA.
                FlowsheetsIdentifier identifier = new FlowsheetsIdentifier(_encounterIdentifier, getSharedSettings().getDepartment().getID(), lda.ldaID, lda.ldaFloID, lda.rowIDs, lda.fltID);
                childResources.offer(new BasicSynchronizableResource(identifier, null));
            }
        }

        return childResources;
    }
}
