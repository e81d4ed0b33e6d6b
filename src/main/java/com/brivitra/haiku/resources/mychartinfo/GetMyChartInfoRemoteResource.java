/*
 * Fetches the two patient-visit flags from the server: get copies the identifier's keys into a
 * request record, sends it as a service command and hands the typed response to the shared mapper,
 * which turns it into an entity.
 */
package com.brivitra.haiku.resources.mychartinfo;

import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.resources.annotation.IdentifierType;
import app.offline.annotations.ResourceCapability;
import app.offline.controller.ServiceBoundController;

/**
 * The remote resource for the "/patient/~/visit/~" resource. Gets real MyChart results from the server.
 */
@ResourceCapability(HaikuCapability.INITIATE_NEW_PT_MSG_ANDROID)
@IdentifierType(GetMyChartInfoIdentifier.class)
public class GetMyChartInfoRemoteResource extends ServiceBoundController<GetMyChartInfoIdentifier,GetMyChartInfoEntity> {
	/**
	 * Creates a new instance of the GetMyChartInfoRemoteResource class.
	 */
	public GetMyChartInfoRemoteResource() {
	}

	@Override
	public Task<GetMyChartInfoEntity> get(final GetMyChartInfoIdentifier resourceIdentifier) {
		// A new request object is built on every call, so separate gets never share request state.
		final GetMyChartInfoRequest request = new GetMyChartInfoRequest();
		request.PatientID = resourceIdentifier.PatientID;
		request.PatientDAT = resourceIdentifier.PatientDAT;

		// continueWith passes the result of send to the mapper, so the caller's task yields an
		// entity rather than the raw response record.
		return getRequestSender()
			.send("Epic.Mobile.Clinical.GetMyChartInfo", request, GetMyChartInfoResponse.class)
			.continueWith(GetMyChartInfoResponseMapper.INSTANCE);
	}
}
