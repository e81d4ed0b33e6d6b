/*
 * Wire response for MAR advisories; the mapper reads BPAModel when present and otherwise falls
 * back to the bare BPAs array.
 */
package com.brivitra.haiku.resources.bpa.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

@RecordClass(name = "Epic.Mobile.BPA.GetMARBPAsResponse")
@Exposed(1)
final class MARBPAResponse {
    public BestPracticeAdvisory[] BPAs;
    public BestPracticeAdvisoryModel BPAModel;
}
