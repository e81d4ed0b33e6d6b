/*
 * Bundles what a command in the Rx request workflow needs into one serializable value: the
 * message-details response, a message type string and a flag for whether the done message is
 * allowed for the membership. The constructor sets all three values and only getters follow, so
 * the values stay as they were at creation.
 */
package com.brivitra.inbasket.rxrequest.model;

import com.brivitra.inbasket.rxrequest.command.GetRxRequestMessageDetails;

import java.io.Serializable;

/**
 * A holder of request data for executing a command in the Rx Request workflow context.
 */
public class RXCommandExecParams implements Serializable {

    private boolean _canDoneMsgForMembership;
    private GetRxRequestMessageDetails.Response _messageDetails;
    private String _messageTypeDef;

    public RXCommandExecParams(GetRxRequestMessageDetails.Response messageDetails, String messageTypeDef, boolean canDoneMsgForMembership) {
        this._messageDetails = messageDetails;
        this._messageTypeDef = messageTypeDef;
        this._canDoneMsgForMembership = canDoneMsgForMembership;
    }

    public boolean canDoneMsgForMembership() {
        return this._canDoneMsgForMembership;
    }

    public GetRxRequestMessageDetails.Response getMessageDetails() {
        return this._messageDetails;
    }

    public String getMessageTypeDef() {
        return this._messageTypeDef;
    }
}
