/*
 * Serves demographics settings under the base capability by handing the whole fetch to
 * NationalIdService with this controller's request sender. The identifier is not used, so every
 * request produces the same call.
 */
package com.brivitra.haiku.resources.patientmanagement.editpatient;

import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.resources.annotation.IdentifierType;

import app.offline.annotations.ResourceCapability;
import app.offline.controller.ServiceBoundController;
import com.brivitra.haiku.resources.patientmanagement.editpatient.nationalid.NationalIdService;

@IdentifierType(DemographicsSettingsIdentifier.class)
@ResourceCapability(HaikuCapability.BASE_2012)
public class DemographicsInfoResource extends ServiceBoundController<DemographicsSettingsIdentifier, DemographicsInfoEntity>
{
    @Override
    public Task<DemographicsInfoEntity> get(DemographicsSettingsIdentifier identifier)
    {
        // Unlike the V2 resource, no PatientID is sent here and no DemographicsInfoMapper is
        // applied here.
        return NationalIdService.fetchNationalIdInfo(getRequestSender());
    }
}
