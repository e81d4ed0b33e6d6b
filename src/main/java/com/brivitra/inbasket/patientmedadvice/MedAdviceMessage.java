/*
 * Adds to InBasketMessage the sender, responsibility, baton holder, attachment flag and preview
 * accessors that the MedAdvice adapter and view holder read.
 */
package com.brivitra.inbasket.patientmedadvice;

import com.brivitra.inbasket.model.InBasketMessage;

public interface MedAdviceMessage extends InBasketMessage
{
    String getBatonHolder();

    String getResponsibleEntityName();

    String getSenderName();

    boolean shouldDisplayAttachmentIcon();

    String getMessagePreview();
}
