/*
 * Fetches a patient's allergy list. get passes the identifier and the controller's request sender
 * to fetchAllergyList, which fills a request, sends it under a named method, and maps the reply
 * with AllergyListMapper.
 */
package com.brivitra.haiku.resources.infrastructure.patientcontext.allergy;

import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.resources.annotation.IdentifierType;

import app.offline.RequestSender;
import app.offline.annotations.ResourceCapability;
import app.offline.controller.ServiceBoundController;

/**
 * Resource that fetches a patient's allergy list.
 */
@IdentifierType(AllergyListIdentifier.class)
@ResourceCapability(HaikuCapability.BASE_2014)
public class AllergyListResource extends ServiceBoundController<AllergyListIdentifier, AllergyListEntity>
{
    /**
     * Being static, it needs only an identifier and a RequestSender, not a controller instance.
     */
    public static Task<AllergyListEntity> fetchAllergyList(AllergyListIdentifier allergyListIdentifier, RequestSender requestSender) {
        GetAllergyList$Request request = new GetAllergyList$Request();
        // Only the raw patient ID string goes into the request, taken from the identifier's nested
        // PatientIdentifier.
        request.PatientID = allergyListIdentifier.PatientID.PatientID;
        request.DisplayReviewed = allergyListIdentifier.DisplayReviewed;
        request.Verbose = allergyListIdentifier.Verbose;
        // continueWith applies the mapper, so the returned task yields an AllergyListEntity rather
        // than the raw response.
        return requestSender.send("Epic.Mobile.ClinicalReview.GetAllergyList", request, GetAllergyList$Response.class).continueWith(AllergyListMapper.INSTANCE);
    }

    @Override
    public Task<AllergyListEntity> get(AllergyListIdentifier allergyListIdentifier) {
        return fetchAllergyList(allergyListIdentifier, getRequestSender());
    }
}
