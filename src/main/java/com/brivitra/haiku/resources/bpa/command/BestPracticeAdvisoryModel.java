/*
 * Wire record holding the advisory array plus a scroll flag that the response mappers copy to
 * BpasEntity.forceScroll.
 */
package com.brivitra.haiku.resources.bpa.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

@RecordClass(name = "Epic.Mobile.BPA.BestPracticeAdvisoryModel")
@Exposed(1)
final class BestPracticeAdvisoryModel {
    public boolean ForceScroll;
    public BestPracticeAdvisory[] BPAs;
}
