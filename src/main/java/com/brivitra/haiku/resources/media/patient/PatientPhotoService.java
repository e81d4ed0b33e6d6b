/*
 * Fetches a patient photo for a PatientPhotoIdentifier. The get method copies the identifier's
 * patient ID, height and width into a GetPatientPhotoRequest and sends it to the named binary
 * photo service. It then attaches PatientPhotoMapper to the returned task, so the result is a
 * PatientPhotoEntity instead of the raw response.
 */
package com.brivitra.haiku.resources.media.patient;

import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.resources.annotation.IdentifierType;

import app.offline.annotations.ResourceCapability;
import app.offline.controller.ServiceBoundController;

@IdentifierType(PatientPhotoIdentifier.class)
@ResourceCapability(HaikuCapability.NONE)
public class PatientPhotoService extends ServiceBoundController<PatientPhotoIdentifier, PatientPhotoEntity> {

    @Override
    public Task<PatientPhotoEntity> get(final PatientPhotoIdentifier identifier) {
        final GetPatientPhotoRequest serviceRequest = new GetPatientPhotoRequest();
        serviceRequest.PatientID = identifier.PatientID;
        serviceRequest.Height = identifier.Height;
        serviceRequest.Width = identifier.Width;

        // The service name string must match the one the request sender expects;
        // GetPatientPhotoResponse.class sets the type the reply is read into before mapping.
        return getRequestSender().sendDefault("urn:epicsystems-com:EpicOnHand.2010-01.Services.Binary.GetPatientPhotoWithSize",
                        serviceRequest, GetPatientPhotoResponse.class)
                .continueWith(PatientPhotoMapper.INSTANCE);
    }
}
