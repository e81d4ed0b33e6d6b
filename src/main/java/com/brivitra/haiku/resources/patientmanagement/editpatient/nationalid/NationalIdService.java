package com.brivitra.haiku.resources.patientmanagement.editpatient.nationalid;

import com.brivitra.haiku.resources.patientmanagement.editpatient.DemographicsInfoEntity;
import com.brivitra.switchboard.concurrent.Task;

import app.offline.RequestSender;

/**
 * Service class to retrieve national ID information.
 */
public class NationalIdService {
    /**
     * Fetch National ID demographic information from the server.
     * @param requestSender {@link RequestSender} used to fetch data from the server.
     * @return {@link Task} containing {@link DemographicsInfoEntity} to represent the
     * national ID demographic information.
     */
    public static Task<DemographicsInfoEntity> fetchNationalIdInfo(RequestSender requestSender) {
        // Operation URN of the GetSSNInfo service. The request carries no fields, so every call
        // asks for the same settings.
        String operation = "urn:epicsystems-com:EpicOnHand.2011-04.Services.PatientManager.GetSSNInfo";
        // The mapper runs as a continuation and turns the raw Response into the
        // DemographicsInfoEntity that the returned task yields.
        return requestSender.sendDefault(operation, new Request(), Response.class)
                .continueWith(new ResponseToDemographicsMapper());
    }
}
