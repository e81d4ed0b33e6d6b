/*
 * Wire record grouping an advisory's follow-up actions into four arrays: remove and apply hold
 * FollowUpAction, read-only and automatic hold TextFollowUpAction, and any of them may be null.
 */
package com.brivitra.haiku.resources.bpa.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

@RecordClass(name = "Epic.Mobile.BPA.FollowUpActionModel")
@Exposed(1)
final class FollowUpActionModel {
    public FollowUpAction[] RemoveFollowUpActions;
    public FollowUpAction[] ApplyFollowUpActions;
    public TextFollowUpAction[] ReadOnlyFollowUpActions;
    public TextFollowUpAction[] AutomaticFollowUpActions;
}
