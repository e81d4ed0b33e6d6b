/*
 * Wire record for a follow-up action shown as text; it has a Label but no UniqueID or Selected
 * flag, and its Parameters map is flattened the same way as FollowUpAction's.
 */
package com.brivitra.haiku.resources.bpa.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.util.Map;

@RecordClass(name = "Epic.Mobile.BPA.TextFollowUpAction")
@Exposed(1)
final class TextFollowUpAction {
    public String Type;
    public String Label;
    public String DisplayText;
    public String DetailText;
    public Map<String, String> Parameters;
}
