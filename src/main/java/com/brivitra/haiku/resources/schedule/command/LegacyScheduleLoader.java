/*
 * Fetches schedules through an older service operation, sending a request with zero days ahead and
 * back. get turns the response into a single ScheduleEntity through LegacyScheduleConverter.
 * getAction passes the response to the inherited buildMessages, which produces one cache update
 * per day. Unlike the parent loader, neither method copies the identifier's date into the request.
 */
package com.brivitra.haiku.resources.schedule.command;

import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.schedule.ScheduleEntity;
import com.brivitra.haiku.resources.schedule.ScheduleIdentifier;
import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.resources.annotation.IdentifierType;
import com.brivitra.switchboard.resources.messaging.CacheMessage;
import com.brivitra.switchboard.resources.messaging.MultiResponseMessage;
import com.brivitra.switchboard.support.Function;

import app.offline.annotations.ResourceCapability;

import java.util.ArrayList;

/**
 * LegacyScheduleLoader loads schedules from the server's older version
 */
@IdentifierType(ScheduleIdentifier.class)
@ResourceCapability(HaikuCapability.BASE_2012)
public class LegacyScheduleLoader extends ScheduleLoader {
	
	@Override
	public Task<ScheduleEntity> get(final ScheduleIdentifier identifier) {
		LegacyE3CRequest e3cRequest = new LegacyE3CRequest();
		// Both offsets are set to zero, and nothing from the identifier is sent, so the identifier
		// only shapes the result locally.
		e3cRequest.DaysAhead = 0;
		e3cRequest.DaysBack = 0;
		
		return this.getRequestSender().sendDefault("urn:epicsystems-com:EpicOnHand.2007-07.Services.PatientManager.GetSchedule", e3cRequest, LegacyResponse.class).continueWith(LegacyScheduleConverter.INSTANCE);
	}
	
	@Override
	public Task<MultiResponseMessage> getAction(final ScheduleIdentifier identifier) {
		LegacyE3CRequest e3cRequest = new LegacyE3CRequest();
		e3cRequest.DaysAhead = 0;
		e3cRequest.DaysBack = 0;
		
		Task<LegacyResponse> request = this.getRequestSender().sendDefault("urn:epicsystems-com:EpicOnHand.2007-07.Services.PatientManager.GetSchedule", e3cRequest, LegacyResponse.class);

		// The conversion runs once the request task completes, reusing the parent's per-day
		// message building.
		return request.continueWith(new Function<LegacyResponse, MultiResponseMessage>() {
			@Override
			public MultiResponseMessage apply(LegacyResponse mappedResult) {
				LegacyResponse scheduleResult = mappedResult;
				// Each message is keyed by a schedule's date plus the identifier's department, so
				// one response can fill several cached days.
				ArrayList<CacheMessage> messageList = buildMessages(scheduleResult, identifier.deptID);
				return new MultiResponseMessage(identifier, messageList.toArray(new CacheMessage[messageList.size()]));
			}
			
		});
	}
}
