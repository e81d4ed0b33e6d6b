/*
 * Stateless singleton that converts a search reply into a FindAppointmentsEntity. It copies the
 * warning and total directly and hands the appointments and filter info to ScheduleEntityConverter
 * and ScheduleFilterConverter.
 */
package com.brivitra.haiku.resources.schedule.command;

import com.brivitra.haiku.resources.schedule.findappointments.FindAppointmentsEntity;
import com.brivitra.switchboard.support.Function;

public class FindAppointmentsResponseMapper implements Function< FindAppointmentsResponse, FindAppointmentsEntity >
{
	public static FindAppointmentsResponseMapper INSTANCE = new FindAppointmentsResponseMapper();
	/**
	 * Shared zero-length array passed as the second argument to toAppointments, so no new array is
	 * made per call.
	 */
	private static final String[] EMPTY_STRINGS = new String[ 0 ];
	
	
	private FindAppointmentsResponseMapper()
	{
	}

	@Override
	public FindAppointmentsEntity apply( FindAppointmentsResponse response )
	{
		FindAppointmentsEntity entity = new FindAppointmentsEntity();
		entity.WarningMessage = response.WarningMessage;
		entity.Total = response.Total;
		entity.Appointments = ScheduleEntityConverter.toAppointments( response.SearchResults, EMPTY_STRINGS );
		entity.FilterInfo = ScheduleFilterConverter.INSTANCE.apply( response.FilterInfo );
		return entity;
	}

}
