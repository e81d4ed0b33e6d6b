/*
 * Groups the request and response payloads for a call that changes the status of messages, each
 * marked as a TransportService type. Request carries message IDs, memberships and the new status,
 * plus three values read through getters marked TransportProperty(local = true): the originating
 * InBasketCommand, the message details and a silent-update flag. Request2011 extends Request with
 * a flags string, and Response holds a single result string.
 */
package com.brivitra.inbasket.model;

import com.brivitra.inbasket.InBasketCommand;

import app.command.TransportProperty;
import app.command.TransportService;

import java.io.Serializable;

@TransportService
public final class ChangeMessageStatus
{
    public static final String COMMAND_NAME = "ChangeMessageStatus";
    public static final String URN_2011 = "urn:epicsystems-com:EpicOnHand.2011-03.Services.InBasket";


    /**
     * Private, so the outer class serves only as a holder for the constants and nested types.
     */
    private ChangeMessageStatus() { }

    @TransportService
    public static class Response implements Serializable
    {
        private String _changeMessageStatusResult;

        public String getChangeMessageStatusResult()
        {
            return _changeMessageStatusResult;
        }

        public void setChangeMessageStatusResult( String changeMessageStatusResult )
        {
            _changeMessageStatusResult = changeMessageStatusResult;
        }
    }

    @TransportService
    public static class Request implements Serializable
    {
        /**
         * The command, the message details and the silent flag have getters but no setters, so
         * only the six-argument constructor, called directly or through Request2011, can set them.
         */
        private InBasketCommand _command;
        private String _memberships;
        private String _messageDetails;
        private String _messageIDs;
        private String _newStatus;
        private boolean _silentUpdate;


        public String getMemberships()
        {
            return _memberships;
        }

        public String getMessageIDs()
        {
            return _messageIDs;
        }

        public String getNewStatus()
        {
            return _newStatus;
        }

        @TransportProperty(local = true)
        public String getOriginalMessageDetails()
        {
            return _messageDetails;
        }

        @TransportProperty(local = true)
        public InBasketCommand getOriginalStatusType()
        {
            return _command;
        }

        @TransportProperty(local = true)
        public boolean isSilentUpdate()
        {
            return _silentUpdate;
        }

        public void setMemberships( String memberships )
        {
            _memberships = memberships;
        }

        public void setMessageIDs( String messageIDs )
        {
            _messageIDs = messageIDs;
        }

        public void setNewStatus( String newStatus )
        {
            _newStatus = newStatus;
        }

        public Request() { }

        public Request( InBasketCommand command, String messageIDs, String memberships, String newStatus, String messageDetails, boolean silentUpdate )
        {
            _command = command;
            _messageIDs = messageIDs;
            _memberships = memberships;
            _newStatus = newStatus;
            _silentUpdate = silentUpdate;
            _messageDetails = messageDetails;
        }

        /**
         * Leaves the command and message details null and sets the silent flag to true, whereas
         * the no-argument constructor leaves it false.
         */
        public Request( String messageIDs, String memberships, String newStatus)
        {
            _messageIDs = messageIDs;
            _newStatus = newStatus;
            _memberships = memberships;
            _silentUpdate = true;
        }
    }

    @TransportService
    public static class Request2011 extends ChangeMessageStatus.Request
    {
        private String _flags;

        public String getFlags()
        {
            return _flags;
        }

        public void setFlags( String flags )
        {
            _flags = flags;
        }

        public Request2011() { }

        public Request2011( InBasketCommand command, String messageIDs, String memberships, String newStatus, String flags, String messageDetails, boolean silentUpdate )
        {
            // Reuses Request's full constructor for the shared fields, then stores flags, which
            // Request has no field for.
            super( command, messageIDs, memberships, newStatus, messageDetails, silentUpdate );
            _flags = flags;
        }
    }
}
