/*
 * Request record for the patient-visit lookup command; GetMyChartInfoRemoteResource.get fills both
 * fields from the identifier before sending.
 */
package com.brivitra.haiku.resources.mychartinfo;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.io.Serializable;

/**
 * Request class for the "Epic.Mobile.Clinical.GetMyChartInfo" service interaction command.
 */
@RecordClass(name = "Epic.Mobile.Clinical.GetMyChartInfo.Request")
@Exposed(1)
final class GetMyChartInfoRequest implements Serializable {
	public String PatientID;

	/**
	 * Visit key, the same value as the URI's second segment.
	 */
	public String PatientDAT;
}
