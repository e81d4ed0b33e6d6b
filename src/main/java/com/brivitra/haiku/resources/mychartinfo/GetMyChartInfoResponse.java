/*
 * Response record for the same command; GetMyChartInfoResponseMapper reads its two flags and
 * copies them one for one into the entity.
 */
package com.brivitra.haiku.resources.mychartinfo;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.io.Serializable;

/**
 * Response class for the "Epic.Mobile.Clinical.GetMyChartInfo" service interaction command.
 */
@RecordClass(name = "Epic.Mobile.Clinical.GetMyChartInfo.Response")
@Exposed(1)
final class GetMyChartInfoResponse implements Serializable {
	public boolean MyChartActive;

	public boolean EncounterClosed;
}
