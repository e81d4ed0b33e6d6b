/*
 * Handles a non-patient admin info entity as a leaf. It declares no children, so follow-up
 * operations are built from an empty queue when the entity is non-null and are null otherwise.
 */
package com.brivitra.switchboard.resources.sync.processor;

import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.resources.admininfo.NonPatientAdminInfoEntity;
import com.brivitra.switchboard.resources.sync.BasicSynchronizableResource;

import java.util.LinkedList;
import java.util.Queue;

public class NonPatientAdminResourceProcessor<OperationType> extends ResourceProcessor<NonPatientAdminInfoEntity, OperationType> {

    public NonPatientAdminResourceProcessor(EpicSettings settings, FollowUpOperationsBuilder<OperationType> followUpBuilder) {
        super(settings, followUpBuilder);
    }

    @Override
    public Queue<BasicSynchronizableResource> getChildResourceDependencies(NonPatientAdminInfoEntity parentEntity) {
        return new LinkedList<>();
    }
}
