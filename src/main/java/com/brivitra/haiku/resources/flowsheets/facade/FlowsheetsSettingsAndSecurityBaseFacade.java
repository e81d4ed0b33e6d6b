/*
 * Loads flowsheet settings and security for an encounter, department and user by sending one
 * request and mapping the reply through getResponseMapper. Subclasses registered for other
 * capability levels override that hook to change how the reply is mapped, while the request itself
 * stays the same.
 */
package com.brivitra.haiku.resources.flowsheets.facade;

import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.flowsheets.FlowsheetsSettingsAndSecurityEntity;
import com.brivitra.haiku.resources.flowsheets.FlowsheetsSettingsAndSecurityIdentifier;
import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.resources.annotation.IdentifierType;
import com.brivitra.switchboard.support.Function;
import app.offline.annotations.ResourceCapability;
import app.offline.controller.ServiceBoundController;

@IdentifierType(FlowsheetsSettingsAndSecurityIdentifier.class)
@ResourceCapability(HaikuCapability.BASE_2017)
public class FlowsheetsSettingsAndSecurityBaseFacade extends ServiceBoundController<FlowsheetsSettingsAndSecurityIdentifier, FlowsheetsSettingsAndSecurityEntity>
{
	@Override
	public Task<FlowsheetsSettingsAndSecurityEntity> get(FlowsheetsSettingsAndSecurityIdentifier identifier)
	{
		final LoadFlowsheetsSettingsRequest request = new LoadFlowsheetsSettingsRequest();
		request.DepID = identifier.depID;
		request.EmpID = identifier.empID;
		EncounterIdentifier encounterIdentifier = identifier.encounterIdentifier;
		request.EptDAT = encounterIdentifier.EncounterDAT;
		request.EptID = encounterIdentifier.PatientIdentifier.PatientID;
		// IsOfflineSync is always the opposite of ShouldConvertEnc; for example, shouldConvertEnc
		// true sends IsOfflineSync false and ShouldConvertEnc true.
		boolean shouldConvertEnc = identifier.shouldConvertEnc;
		request.IsOfflineSync = !shouldConvertEnc;
		request.ShouldConvertEnc = shouldConvertEnc;

		return getRequestSender().sendWithOption("urn:epicsystems-com:EpicOnHand.2014.Services.Rover.Flowsheets.GetFlowsheetsSettings", request, LoadFlowsheetsSettingsResponse.class, "FSLoadFlowsheetsSettingsRequest")
				.continueWith(getResponseMapper());
	}

	/**
	 * Hook for subclasses. The default mapper reports avatar and LDA-adding support as enabled.
	 */
	protected Function<LoadFlowsheetsSettingsResponse, FlowsheetsSettingsAndSecurityEntity> getResponseMapper()
	{
		return FlowsheetsSettingsResponseMapper.INSTANCE;
	}
}
