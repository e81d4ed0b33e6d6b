/*
 * Read-only reply settings from which ReplyState derives its initial flags and due date.
 */
package com.brivitra.inbasket.ibcommand.replytopatient;

public interface ReplyOptions
{
    boolean getDoNotAllowReply();
    int getDueDays();
    LoadReplyPatientMessageInfo.Response.DoneAfterReplyOption getDoneAfterReply();
    boolean getShowDueDate();
    boolean getShowDeliveryDate();
    LoadReplyPatientMessageInfo.Response.ReplyToMeOption getReplyToMeOption();
}
