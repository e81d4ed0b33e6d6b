/*
 * Holds the media chat sends that have not finished, newest first, and matches a send against the
 * stored ones although requests carry no shared identifier. addRequest wraps each command in a
 * PendingSend stamped with the creation time and the list's sender key. indexOfRequest and
 * removeRequest walk the list in order and use isSameRequest to find the first match. toMessage
 * turns a pending send into a Message flagged as pending, so it can be shown beside real messages;
 * it is typed as an image when it carries media bytes.
 */
package com.brivitra.clinical.securechat.conversation;

import com.brivitra.clinical.securechat.services.Message;
import com.brivitra.clinical.securechat.services.MessageType;
import com.brivitra.clinical.securechat.services.SendMediaChatMessage;
import com.brivitra.communication.Command;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class PendingSends extends ArrayList<PendingSends.PendingSend> implements Serializable
{
    /**
     * Copied into every PendingSend made by addRequest; the no-argument constructor leaves it
     * empty.
     */
    private String senderKey = "";

    PendingSends() { this(""); }

    PendingSends(String senderKey)
    {
        super();

        this.senderKey = senderKey;
    }

    /**
     * The first argument is the stored send and the second is the one searched for. Response
     * message keys decide when both sides have one. Otherwise the stored request's text decides
     * whenever it is non-null, even if the other side has media. Only text-less stored requests
     * reach the media check, and anything else reports no match.
     */
    private boolean isSameRequest(Command<? extends SendMediaChatMessage.Request,? extends SendMediaChatMessage.Response> search,
                                  Command<? extends SendMediaChatMessage.Request,? extends SendMediaChatMessage.Response> other)
    {
        //Compare by the response message keys when both responses have a message
        if (search.getResponse() != null && other.getResponse() != null)
        {
            SendMediaChatMessage.Response searchResponse = search.getResponse();
            SendMediaChatMessage.Response otherResponse = other.getResponse();

            if (searchResponse.getMessage() != null && otherResponse.getMessage() != null)
            {
                return searchResponse.getMessage().getKey().equals(otherResponse.getMessage().getKey());
            }
        }

        //Otherwise it's a request and we'll compare by the message or image data (object comparison)
        if (search.getRequest() != null && other.getRequest() != null)
        {
            //Just compare the message strings if we can
            if (search.getRequest().getMessage() != null)
            {
                return search.getRequest().getMessage().equals(other.getRequest().getMessage());
            }

            // Byte arrays use Object's identity hash, so the hash check below matches when both
            // requests hold the same array object.
            if (search.getRequest().getMediaData() != null && other.getRequest().getMediaData() != null)
            {
                //Compare hashcodes of the data
                if (search.getRequest().getMediaData().hashCode() == other.getRequest().getMediaData().hashCode())
                {
                    return true;
                }
            }
        }

        //If we get this far it's too sketchy to compare
        return false;
    }

    public void addRequest(Command<? extends SendMediaChatMessage.Request,? extends SendMediaChatMessage.Response> request)
    {
        if (request == null) return;

        // Index 0 puts the newest send first, so both search methods meet the most recently added
        // match before older ones.
        add(0,new PendingSend(request,senderKey));
    }

    public int indexOfRequest(Command<? extends SendMediaChatMessage.Request,? extends SendMediaChatMessage.Response> request)
    {
        int index = -1;

        for (PendingSend send : this)
        {
            if (isSameRequest(send.getRequest(),request))
            {
                return indexOf(send);
            }
        }

        return index;
    }

    public void removeRequest(Command<? extends SendMediaChatMessage.Request,? extends SendMediaChatMessage.Response> request)
    {
        for (PendingSend send : this)
        {
            if (isSameRequest(send.getRequest(),request))
            {
                // Returning right after the removal ends the for-each loop before its iterator can
                // see the changed list. It also means only the first match is removed.
                remove(send);
                return;
            }
        }
    }

    /**
     * Inner non-static class, so each instance also refers to its enclosing list. The time stamp
     * is taken when the send is queued.
     */
    public class PendingSend implements Serializable
    {
        private Command<? extends SendMediaChatMessage.Request,? extends SendMediaChatMessage.Response> request;
        private Date timeStamp;
        private String senderKey;

        PendingSend(Command<? extends SendMediaChatMessage.Request,? extends SendMediaChatMessage.Response> request, String senderKey)
        {
            this.request = request;
            this.timeStamp = new Date();
            this.senderKey = senderKey;
        }

        public Command<? extends SendMediaChatMessage.Request,? extends SendMediaChatMessage.Response> getRequest() { return request; }

        public Message toMessage()
        {
            //The returned Message reads this pending send's fields
            return new Message()
            {
                private byte[] getMediaData()
                {
                    return request.getRequest().getMediaData();
                }

                @Override
                public boolean isPendingMessage()
                {
                    return true;
                }

                @Override
                public String getSenderKey()
                {
                    return senderKey;
                }

                @Override
                public String getText()
                {
                    return request.getRequest().getMessage() != null ? request.getRequest().getMessage() : "";
                }

                @Override
                public Date getTimeStamp()
                {
                    return timeStamp;
                }

                @Override
                public MessageType getType()
                {
                    // A null or empty media array makes the pending message a normal text message;
                    // any bytes make it an image.
                    byte[] imageData = getMediaData();
                    if (imageData == null || imageData.length == 0)
                    {
                        return MessageType.NormalMessage;
                    }

                    return MessageType.ImageMessage;
                }
            };
        }
    }
}
