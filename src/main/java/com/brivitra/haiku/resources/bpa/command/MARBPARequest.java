/*
 * Wire request for MAR advisories: the same action and patient fields as the flowsheet request,
 * plus the order IDs and the per-order parameter records built by MARBPAsCommand.
 */
package com.brivitra.haiku.resources.bpa.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.util.List;

@RecordClass(name = "Epic.Mobile.BPA.GetMARBPAsRequest")
@Exposed(1)
final class MARBPARequest {
    public int Action;
    public String PatientDAT;
    public String PatientID;
    public List<String> OrderIDs;
    public List<OrderParamInfo> OrderParamInfos;
}
