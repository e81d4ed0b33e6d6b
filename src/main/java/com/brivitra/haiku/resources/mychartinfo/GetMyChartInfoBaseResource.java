package com.brivitra.haiku.resources.mychartinfo;

import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.resources.annotation.IdentifierType;
import app.offline.controller.ServiceBoundController;
import app.offline.annotations.ResourceCapability;

/**
 * The Base resource for the "/patient/~/visit/~" resource. Returns results that indicate that the patient is not
 * enrolled in MyChart.
 */
@ResourceCapability(HaikuCapability.BASE_2012)
@IdentifierType(GetMyChartInfoIdentifier.class)
public class GetMyChartInfoBaseResource extends ServiceBoundController<GetMyChartInfoIdentifier,GetMyChartInfoEntity> {
	/**
	 * Creates a new instance of the GetMyChartInfoBaseResource class.
	 */
	public GetMyChartInfoBaseResource() {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Task<GetMyChartInfoEntity> get(final GetMyChartInfoIdentifier resourceIdentifier) {
		// Makes no server call. Every identifier gets a fresh entity whose flags are both false by
		// Java default: not active and not closed.
		return Task.fromResult(new GetMyChartInfoEntity());
	}
}
