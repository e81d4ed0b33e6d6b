/*
 * Serves the created-patient resource as a fixed, empty SavedPatientEntity. Each get returns the
 * same shared instance at once, with no server call, while the save controllers in this package
 * send their mapped result as a cache update keyed by a new CreatedPatientIdentifier.
 */
package com.brivitra.haiku.resources.patientmanagement.editpatient;

import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.resources.annotation.IdentifierType;

import app.offline.annotations.ResourceCapability;
import app.offline.controller.ServiceBoundController;

@IdentifierType(CreatedPatientIdentifier.class)
@ResourceCapability(HaikuCapability.BASE_2012)
public class CreatedPatientResource extends ServiceBoundController<CreatedPatientIdentifier, SavedPatientEntity>
{
    public static final SavedPatientEntity emptyEntity = new SavedPatientEntity();

    @Override
    public Task<SavedPatientEntity> get(CreatedPatientIdentifier identifier)
    {
        return Task.fromResult(emptyEntity);
    }
}
