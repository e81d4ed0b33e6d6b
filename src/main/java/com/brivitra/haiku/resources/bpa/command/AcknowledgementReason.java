/*
 * Wire record for one acknowledgement reason on an advisory, registered under a serialization
 * record name and copied field by field into an entity by BestPracticeAdvisoryMapper.
 */
package com.brivitra.haiku.resources.bpa.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

@RecordClass(name = "Epic.Mobile.BPA.AcknowledgementReason")
@Exposed(1)
final class AcknowledgementReason {
    public int Number;
    public String DisplayText;
    public boolean QuickButton;
    public boolean CommentRequired;
    public boolean Selected;
    public String Comment;
}
