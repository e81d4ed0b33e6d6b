/*
 * Sends a height/weight message for a patient encounter. get fills a SendHtWtIBMessageRequest from
 * the identifier and posts it through the inherited request sender. SendHtWtIBMessageMapper then
 * turns the reply into the entity that the returned task completes with.
 */
package com.brivitra.haiku.resources.flowsheets.facade;

import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.flowsheets.SendHtWtIBMessageEntity;
import com.brivitra.haiku.resources.flowsheets.SendHtWtIBMessageIdentifier;
import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.resources.annotation.IdentifierType;
import app.offline.annotations.ResourceCapability;
import app.offline.controller.ServiceBoundController;

@IdentifierType(SendHtWtIBMessageIdentifier.class)
@ResourceCapability(HaikuCapability.NONE)
public class SendHtWtIBMessageController extends ServiceBoundController<SendHtWtIBMessageIdentifier, SendHtWtIBMessageEntity> {

    @Override
    public Task<SendHtWtIBMessageEntity> get(final SendHtWtIBMessageIdentifier identifier) {

        SendHtWtIBMessageRequest request = new SendHtWtIBMessageRequest();

        //set message details
        request.HeightWeightFlag = identifier.isHeight;
        // HeightWeightFlag above takes the identifier's isHeight value unchanged, and the message
        // text is copied as is.
        request.Message = identifier.message;

        //set dependencies
        request.PatientDAT = identifier.encounterIdentifier.EncounterDAT;
        // encounterIdentifier and its PatientIdentifier are dereferenced here, so both must be
        // non-null or get throws before sending.
        request.PatientID = identifier.encounterIdentifier.PatientIdentifier.PatientID;

        final SendHtWtIBMessageMapper mapper = SendHtWtIBMessageMapper.INSTANCE;

        // Uses plain send rather than sendWithOption; the continuation turns the raw response into
        // the entity.
        return getRequestSender()
                .send("Epic.Mobile.Vitals.SendHtWtIBMessages", request, SendHtWtIBMessageResponse.class)
                .continueWith(mapper);
    }
}
