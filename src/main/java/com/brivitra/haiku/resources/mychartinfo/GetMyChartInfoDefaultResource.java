package com.brivitra.haiku.resources.mychartinfo;

import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.resources.annotation.IdentifierType;
import app.offline.annotations.Offline;
import app.offline.controller.ServiceBoundController;

/**
 * The Default resource for the "/patient/~/visit/~" resource. Returns results that indicate that the patient is not
 * enrolled in MyChart.
 */
@Offline
@IdentifierType(GetMyChartInfoIdentifier.class)
public class GetMyChartInfoDefaultResource
	extends ServiceBoundController<GetMyChartInfoIdentifier, GetMyChartInfoEntity> {
	/**
	 * Creates a new instance of the GetMyChartInfoDefaultResource class.
	 */
	public GetMyChartInfoDefaultResource() {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Task<GetMyChartInfoEntity> get(final GetMyChartInfoIdentifier resourceIdentifier) {
		// Marked @Offline. Like the base resource, it ignores the identifier and returns a fresh
		// entity with both flags false.
		return Task.fromResult(new GetMyChartInfoEntity());
	}
}
