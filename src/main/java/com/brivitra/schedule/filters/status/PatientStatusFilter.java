/*
 * Decides which schedule items to show based on each appointment's patient status. A filter wraps
 * a map from status to a visible flag, built by the factory from ScheduleFilterInfo, where a
 * status is visible when it is not IsFiltered. isEventVisible pulls the status ID out of an
 * appointment item and passes it to isStatusVisible, which looks the ID up in that map. Lookups
 * fall back to visible for a null ID, a null map or an unknown ID, so DEFAULT hides nothing.
 */
package com.brivitra.schedule.filters.status;

import com.brivitra.haiku.resources.schedule.ScheduleAppointment;
import com.brivitra.haiku.resources.schedule.ScheduleAppointmentStatus;
import com.brivitra.haiku.resources.schedule.ScheduleFilterInfo;
import com.brivitra.haiku.resources.schedule.StatusFilterCategory;
import com.brivitra.schedule.editschedule.events.SchedulableItem;
import com.brivitra.switchboard.Entity;

import kotlin.collections.MapsKt;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public final class PatientStatusFilter implements Serializable {

    public static final PatientStatusFilterFactory Companion = new PatientStatusFilterFactory();

    /**
     * Its map is null, so isStatusVisible returns true for every ID.
     */
    public static final PatientStatusFilter DEFAULT = new PatientStatusFilter(null);

    /**
     * Keyed by status object, not ID; may be null, as in DEFAULT.
     */
    private final Map<ScheduleAppointmentStatus, Boolean> statusVisibility;

    public static final class PatientStatusFilterFactory {

        private PatientStatusFilterFactory() {}

        /**
         * Walks every category in order. If a status object appears twice, the later put
         * overwrites the earlier flag.
         */
        public final PatientStatusFilter createFilter(ScheduleFilterInfo filterInfo) {
            if (filterInfo == null) {
                return PatientStatusFilter.DEFAULT;
            } else {
                Map<ScheduleAppointmentStatus, Boolean> result = new LinkedHashMap<>();
                for (StatusFilterCategory group : filterInfo.statusFilterInfo.categories) {
                    for (ScheduleAppointmentStatus status : group.statuses) {
                        result.put(status, !status.IsFiltered);
                    }
                }

                return new PatientStatusFilter(result);
            }
        }
    }

    public PatientStatusFilter(Map<ScheduleAppointmentStatus, Boolean> statusVisibility) {
        this.statusVisibility = statusVisibility;
    }

    private ScheduleAppointment getAppointmentFromEvent(SchedulableItem scheduleItem)
    {
        if (scheduleItem.getType() != SchedulableItem.ItemType.Appointment) {
            return null;
        } else {
            Entity entity = scheduleItem.getEntity();
            return entity instanceof ScheduleAppointment ? (ScheduleAppointment)entity : null;
        }
    }

    /**
     * Checks against this filter's map, not against the IsFiltered flags in filterInfo. It returns
     * true as soon as one listed status ID is hidden here.
     */
    public boolean hasFilteredStatus(ScheduleFilterInfo filterInfo)
    {
        for (StatusFilterCategory category : filterInfo.statusFilterInfo.categories) {
            for (ScheduleAppointmentStatus status : category.statuses) {
                if (!this.isStatusVisible(status.PatientStatusID)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Non-appointment items are always visible. An appointment whose entity is not a
     * ScheduleAppointment, or has no status, reaches isStatusVisible with a null ID and so is
     * visible too.
     */
    public boolean isEventVisible(SchedulableItem scheduleEvent)
    {
        String patientStatusId = null;
        if (scheduleEvent.getType() != SchedulableItem.ItemType.Appointment) {
            return true;
        } else {
            ScheduleAppointment appointment = this.getAppointmentFromEvent(scheduleEvent);
            if (appointment != null){
                ScheduleAppointmentStatus appointmentStatus = appointment.appointmentStatus;
                if(appointmentStatus!=null){
                    patientStatusId = appointmentStatus.PatientStatusID;
                }
            }
            return this.isStatusVisible(patientStatusId);
        }
    }

    /**
     * Example: with the map {status "1" -> true, status "2" -> false}, ID "2" gives false, while
     * "3" and null give true.
     */
    public boolean isStatusVisible(String patientStatusId)
    {
        boolean nonNullResult = true;
        if (patientStatusId == null) {
            return true;
        } else {
            Map<ScheduleAppointmentStatus, Boolean> visibility = this.statusVisibility;
            if (visibility != null) {
                // The ID-keyed map is rebuilt on every call, so the cost grows with the number of
                // statuses. If two statuses share an ID, the one iterated later decides.
                Map<String, Boolean> visibilityById = new LinkedHashMap<>(MapsKt.mapCapacity(visibility.size()));

                for (Map.Entry<ScheduleAppointmentStatus, Boolean> entry : visibility.entrySet()) {
                    visibilityById.put(entry.getKey().PatientStatusID, entry.getValue());
                }

                Boolean visible = visibilityById.get(patientStatusId);
                // A missing ID leaves the result at its starting value of true.
                if (visible != null) {
                    nonNullResult = visible;
                }
            }

            return nonNullResult;
        }
    }

    public static final PatientStatusFilter fromFilterInfo(ScheduleFilterInfo filterInfo)
    {
        return Companion.createFilter(filterInfo);
    }
}
