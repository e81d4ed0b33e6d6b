/*
 * Holds the list-summary fields for a patient medical advice message: sender, responsible entity,
 * baton holder, preview text and whether it has attachments. processAdditionalSummaryInformation
 * fills them from the record's dynamic property map, while the setters allow direct assignment.
 * shouldDisplayAttachmentIcon simply reports the stored attachment flag.
 */
package com.brivitra.inbasket.patientmedadvice;

import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.haiku.android.util.StringUtilsKt;
import com.brivitra.util.DateSerialUtil;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Set to return data from the message summary for a patient medical advice message
 */

public class PatientMedAdviceSummary extends com.brivitra.inbasket.model.AbstractInBasketMessage implements Serializable, MedAdviceMessage {
    private String responsibleEntityName;
    private String senderName;
    private String batonHolder;
    private String messagePreview;
    private boolean hasAttachment;

    @Override
    public String getBatonHolder() {
        return batonHolder;
    }

    @Override
    public String getMessagePreview() {
        return messagePreview;
    }

    @Override
    public String getResponsibleEntityName() {
        return responsibleEntityName;
    }

    @Override
    public String getSenderName() {
        return senderName;
    }

    @Override
    @RecordProperty(local = true)
    protected void processAdditionalSummaryInformation(HashMap<String, String> dynamicProperties) {
        // Each text property passes through emptyIfBlank, which normalizes a missing or blank
        // value.
        senderName = StringUtilsKt.emptyIfBlank(dynamicProperties.get("SenderName"));
        responsibleEntityName = StringUtilsKt.emptyIfBlank(dynamicProperties.get("ResponsibleEntityName"));
        batonHolder = StringUtilsKt.emptyIfBlank(dynamicProperties.get("BatonHolder"));
        // A missing or unparseable HasAttachment value falls back to the false passed here, so no
        // attachment icon is shown.
        hasAttachment = DateSerialUtil.parseBoolean(dynamicProperties.get("HasAttachment"), false);
        messagePreview = StringUtilsKt.emptyIfBlank(dynamicProperties.get("MessagePreview"));
    }

    public void setBatonHolder(String batonHolder) {
        this.batonHolder = batonHolder;
    }

    public void setResponsibleEntityName(String responsibleEntityName) {
        this.responsibleEntityName = responsibleEntityName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    @Override
    public boolean shouldDisplayAttachmentIcon() {
        return hasAttachment;
    }

    public void setHasAttachment(boolean hasAttachment) {
        this.hasAttachment = hasAttachment;
    }
}
