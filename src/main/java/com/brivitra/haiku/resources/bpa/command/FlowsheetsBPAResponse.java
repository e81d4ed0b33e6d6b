/*
 * Wire response for flowsheet advisories; the mapper reads BPAModel when it is present and
 * otherwise falls back to the bare BPAs array.
 */
package com.brivitra.haiku.resources.bpa.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

@RecordClass(name = "Epic.Mobile.BPA.GetBPAsResponse")
@Exposed(1)
final class FlowsheetsBPAResponse {
    public BestPracticeAdvisory[] BPAs;
    public BestPracticeAdvisoryModel BPAModel;
}
