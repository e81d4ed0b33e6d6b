/*
 * Controller that runs an appointment search on the server for a FindAppointmentsIdentifier and
 * declares the capability NONE. get copies the search text, filter arrays and flags from the
 * identifier into a FindAppointmentsRequest and sends it. It then maps the
 * FindAppointmentsResponse into a FindAppointmentsEntity through FindAppointmentsResponseMapper.
 * Only get is overridden here, so a search runs only on reads.
 */
package com.brivitra.haiku.resources.schedule.command;

import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.schedule.findappointments.FindAppointmentsEntity;
import com.brivitra.haiku.resources.schedule.findappointments.FindAppointmentsIdentifier;
import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.resources.annotation.IdentifierType;
import app.offline.annotations.ResourceCapability;
import app.offline.controller.ServiceBoundController;

@ResourceCapability( HaikuCapability.NONE )
@IdentifierType( FindAppointmentsIdentifier.class )
public class FindAppointmentsCommand extends ServiceBoundController< FindAppointmentsIdentifier, FindAppointmentsEntity >
{

	@Override
	public Task< FindAppointmentsEntity > get( final FindAppointmentsIdentifier identifier )
	{
		FindAppointmentsRequest request = new FindAppointmentsRequest();
		request.NameOrMrn = identifier.NameOrMrn;
		request.FiltersOn = identifier.FiltersOn;
		request.FilteredStatuses = identifier.FilteredStatuses;
		request.FilteredGroups = identifier.FilteredGroups;
		request.IsUpdatingFilters = identifier.IsUpdatingFilters;
		// The filter arrays are assigned by reference, not copied, and continueWith chains the
		// singleton mapper onto the send task.
		return getRequestSender().send( "Epic.Mobile.Schedule.FindAppointments", request, FindAppointmentsResponse.class ).continueWith( FindAppointmentsResponseMapper.INSTANCE );
	}

}
