/*
 * Loads one day's appointments for a given schedule by sending a LoadAppointments request built
 * from the identifier. It then turns the Response into a ScheduleEntity through
 * ScheduleEntityConverter.INSTANCE.
 */
package com.brivitra.haiku.resources.schedule.command;

import androidx.annotation.NonNull;

import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.schedule.ScheduleEntity;
import com.brivitra.haiku.resources.schedule.ScheduleIdentifier;
import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.resources.annotation.IdentifierType;
import app.offline.annotations.ResourceCapability;
import app.offline.controller.ServiceBoundController;

@IdentifierType(ScheduleIdentifier.class)
@ResourceCapability(HaikuCapability.SCHEDULE_SELECTION)
public class ScheduleAppointmentsResource extends ServiceBoundController<ScheduleIdentifier, ScheduleEntity> {

    @NonNull
    @Override
    public Task<ScheduleEntity> get(@NonNull final ScheduleIdentifier identifier) {

        final Request object = new Request();
        // Start and end both take identifier.date, so the request always covers a single day, and
        // the schedule identifier selects whose appointments load.
        object.EndDate = object.StartDate = identifier.date;
        object.Identifier = identifier.identifier;

        return getRequestSender()
            .send("Epic.Mobile.PatientManager.LoadAppointments", object, Response.class)
            .continueWith(ScheduleEntityConverter.INSTANCE)
        ;
    }
}
