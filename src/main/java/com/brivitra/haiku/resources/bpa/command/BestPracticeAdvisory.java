/*
 * Wire record for one advisory as received from the service; both nested models may be null, and
 * BestPracticeAdvisoryMapper copies the scalar fields and maps each model only when present.
 */
package com.brivitra.haiku.resources.bpa.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

@RecordClass(name = "Epic.Mobile.BPA.BestPracticeAdvisory")
@Exposed(1)
final class BestPracticeAdvisory {
    public String AlertDAT;
    public String AlertID;
    public String CardID;
    public String ImportanceName;
    public String Body;
    public int HighLightColor;
    public FollowUpActionModel FollowUpActionModel;
    public AcknowledgementReasonModel AcknowledgementReasonModel;
}
