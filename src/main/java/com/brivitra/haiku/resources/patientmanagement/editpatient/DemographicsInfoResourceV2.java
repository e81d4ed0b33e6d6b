/*
 * Serves demographics settings under the CREATE_PATIENT_V2 capability. It sends a
 * LoadDemographicsSettings request for the identifier's patient and, once the reply arrives,
 * converts it through DemographicsInfoMapper into the entity the controller returns.
 */
package com.brivitra.haiku.resources.patientmanagement.editpatient;

import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.resources.annotation.IdentifierType;

import app.offline.annotations.ResourceCapability;
import app.offline.controller.ServiceBoundController;

@IdentifierType(DemographicsSettingsIdentifier.class)
@ResourceCapability(HaikuCapability.CREATE_PATIENT_V2)
public class DemographicsInfoResourceV2 extends ServiceBoundController<DemographicsSettingsIdentifier, DemographicsInfoEntity>
{
    @Override
    public Task<DemographicsInfoEntity> get(DemographicsSettingsIdentifier identifier)
    {
        LoadDemographicsSettingsRequest request = new LoadDemographicsSettingsRequest();
        // Only PatientID is taken from the identifier. The server decides the layout and option
        // lists from it.
        request.PatientID = identifier.PatientID;

        return getRequestSender()
            .send("Epic.Mobile.Demographics.LoadDemographicsSettings", request, LoadDemographicsSettingsResponse.class)
            .continueWith(new DemographicsInfoMapper());
    }
}
