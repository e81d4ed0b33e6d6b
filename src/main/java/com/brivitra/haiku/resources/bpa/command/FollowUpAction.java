/*
 * Wire record for one selectable follow-up action; BestPracticeAdvisoryMapper flattens its
 * Parameters map into key/value pair entities and copies UniqueID and Selected as they are.
 */
package com.brivitra.haiku.resources.bpa.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.util.Map;

@RecordClass(name = "Epic.Mobile.BPA.FollowUpAction")
@Exposed(1)
final class FollowUpAction {
    public int UniqueID;
    public String Type;
    public String DisplayText;
    public String DetailText;
    public boolean Selected;
    public Map<String, String> Parameters;
}
