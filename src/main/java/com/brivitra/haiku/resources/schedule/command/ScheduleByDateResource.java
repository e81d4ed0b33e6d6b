/*
 * Loads a schedule for one date through the LoadSchedule command, using a LegacyECFRequest that
 * carries only the date, and maps the LegacyResponse to a ScheduleEntity with
 * LegacyScheduleConverter.INSTANCE.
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
@ResourceCapability(HaikuCapability.SCHEDULE_DATE_SELECTION)
public class ScheduleByDateResource extends ServiceBoundController<ScheduleIdentifier, ScheduleEntity> {

    @NonNull
    @Override
    public Task<ScheduleEntity> get(@NonNull final ScheduleIdentifier identifier) {

        final LegacyECFRequest request = new LegacyECFRequest();
        // Both bounds share identifier.date, which makes a one-day range; unlike
        // ScheduleAppointmentsResource, no schedule identifier is sent.
        request.EndDate = request.StartDate = identifier.date;

        return getRequestSender()
                .send("Epic.Mobile.PatientManager.LoadSchedule", request, LegacyResponse.class)
                .continueWith(LegacyScheduleConverter.INSTANCE);
    }
}
