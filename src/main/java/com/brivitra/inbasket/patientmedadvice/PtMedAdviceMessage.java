/*
 * Legacy MedAdvice message whose transport setters mostly write into a PatientMedAdviceSummary
 * obtained from getIBMessageSummary. The getters for sender name, baton holder and responsibility
 * therefore read from that summary rather than from fields here. Only the sender id and the
 * attachment list live on this object. Each attachment added through setAttachment also marks the
 * summary as having an attachment, which drives shouldDisplayAttachmentIcon.
 */
package com.brivitra.inbasket.patientmedadvice;

import app.command.TransportProperty;
import app.command.TransportService;

import androidx.core.util.Pair;

import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.inbasket.AbstractInbasketMessage;

import java.io.Serializable;
import java.util.ArrayList;

@TransportService(transportName = "Message")
public class PtMedAdviceMessage extends AbstractInbasketMessage<PatientMedAdviceSummary>
    implements Serializable, MedAdviceMessage
{

    private static final String SENDER_ID = "senderID";
    private static final String SENDER_NAME = "senderName";
    private static final String RESPONSIBLE_NAME = "responsibleName";
    private static final String BATON_HOLDER = "batonHolder";
    private static final String ATTACHMENT = "Attachment";
    private static final String NAME = "Name";

    private String _senderID;
    /**
     * Starts empty and grows with each setAttachment call; getAttachments returns this same list,
     * not a copy.
     */
    private ArrayList<Attachment> _attachments = new ArrayList<Attachment>();

    @RecordProperty(local = true)
    public ArrayList<Pair<String, String>> getAttachmentCommentTypePair()
    {
        ArrayList<Pair<String, String>> attachmentCommentTypeList = new ArrayList<>();
        for (Attachment attachment : getAttachments())
        {
            attachmentCommentTypeList.add(Pair.create(attachment.getComment(), attachment.getType()));
        }
        return attachmentCommentTypeList;
    }

    public ArrayList<Attachment> getAttachments()
    {
        return _attachments;
    }

    @Override
    public String getBatonHolder()
    {
        return getIBMessageSummary().getBatonHolder();
    }

    @Override
    protected Class<PatientMedAdviceSummary> getMessageSummaryClass()
    {
        return PatientMedAdviceSummary.class;
    }

    @Override
    public final String getResponsibleEntityName()
    {
        return getIBMessageSummary().getResponsibleEntityName();
    }

    @Override
    public String getSenderID()
    {
        return _senderID;
    }

    @Override
    public final String getSenderName()
    {
        return getIBMessageSummary().getSenderName();
    }

    @TransportProperty(transportName = ATTACHMENT)
    public final void setAttachment(Attachment attachment)
    {
        this._attachments.add(attachment);
        // The flag is only ever set to true here, so once any attachment arrives the attachment
        // icon shows.
        getIBMessageSummary().setHasAttachment(true);
    }

    @TransportProperty(transportName = NAME)
    public void setName(String name)
    {
        // Ignored.
    }

    @TransportProperty(transportName = BATON_HOLDER)
    public void setBatonHolder(String batonHolderName)
    {
        getIBMessageSummary().setBatonHolder(batonHolderName);
    }

    @TransportProperty(transportName = RESPONSIBLE_NAME)
    public final void setResponsibleEntityName(String responsibleEntityName)
    {
        getIBMessageSummary().setResponsibleEntityName(responsibleEntityName);
    }

    @TransportProperty(transportName = SENDER_ID)
    public void setSenderID(String senderID)
    {
        // Kept on this object, not in the summary, unlike the sender name.
        this._senderID = senderID;
    }

    @TransportProperty(transportName = SENDER_NAME)
    public void setSenderName(String senderName)
    {
        getIBMessageSummary().setSenderName(senderName);
    }

    @Override
    public boolean shouldDisplayAttachmentIcon()
    {
        return getIBMessageSummary().shouldDisplayAttachmentIcon();
    }

    @Override
    public String getMessagePreview()
    {
        // No preview is available for this message type.
        return null;
    }
}
