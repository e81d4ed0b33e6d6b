/*
 * Checks a proposed height or weight flowsheet value. get fills a request from the identifier's
 * encounter, patient, flowsheet row ID, value type and value, and sends it. The reply's validity
 * and error message are converted through the shared converter.
 */
package com.brivitra.haiku.resources.flowsheets.command;

import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.flowsheets.SuspectHtWtEntity;
import com.brivitra.haiku.resources.flowsheets.SuspectHtWtIdentifier;
import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.resources.annotation.IdentifierType;

import app.offline.annotations.ResourceCapability;
import app.offline.controller.ServiceBoundController;

/**
 * Internal resource used to fetch the results for suspect height / weight flowsheet values.
 */
@IdentifierType(SuspectHtWtIdentifier.class)
@ResourceCapability(HaikuCapability.ROVER_E3C_MIGRATION_NOV_21)
public class SuspectHtWtResource extends ServiceBoundController<SuspectHtWtIdentifier, SuspectHtWtEntity>
{
	@Override
	public Task<SuspectHtWtEntity> get(SuspectHtWtIdentifier identifier)
	{
		SuspectHeightWeightRequest request = new SuspectHeightWeightRequest();
		request.EptDAT = identifier.encounterIdentifier.EncounterDAT;
		request.EptID = identifier.encounterIdentifier.PatientIdentifier.PatientID;
		request.FloId = identifier.floId;
		// The value type is sent as its raw code from getValue, not as the enum.
		request.ValueType = identifier.valueType.getValue();
		request.Value = identifier.value;

		SuspectHtWtConverter cvt = SuspectHtWtConverter.INSTANCE;
		return getRequestSender().send("Epic.Mobile.Flowsheets.SuspectHeightWeight", request, SuspectHeightWeightResponse.class).continueWith(cvt);
	}
}
