/*
 * Converts the filter settings from the command response model into the schedule resource's
 * ScheduleFilterInfo. The conversion runs through a single shared stateless instance, whose apply
 * delegates to a chain of static helpers. Each status group becomes a category and each status
 * filter inside it becomes an appointment status. The whole-filter switch gets a default when the
 * source omits it.
 */
package com.brivitra.haiku.resources.schedule.command;

import com.brivitra.haiku.resources.schedule.ScheduleAppointmentStatus;
import com.brivitra.haiku.resources.schedule.StatusFilterCategory;
import com.brivitra.haiku.resources.schedule.StatusFilterInfo;
import com.brivitra.switchboard.support.Function;

import java.util.ArrayList;
import java.util.List;

public class ScheduleFilterConverter implements Function<com.brivitra.haiku.resources.schedule.command.ScheduleFilterInfo, com.brivitra.haiku.resources.schedule.ScheduleFilterInfo> {

	/**
	 * Shared instance; the class keeps no state, so one instance can serve every conversion.
	 */
	public final static ScheduleFilterConverter INSTANCE = new ScheduleFilterConverter();
	
	/**
	 * Private so callers use INSTANCE.
	 */
	private ScheduleFilterConverter() { }
	
	@Override
	public com.brivitra.haiku.resources.schedule.ScheduleFilterInfo apply(com.brivitra.haiku.resources.schedule.command.ScheduleFilterInfo sourceFilterInfo) {
		return toScheduleFilterInfo(sourceFilterInfo);
	}

	/**
	 * Expects a non-null group, because its fields are read directly; only a null GroupID is
	 * replaced, with an empty id.
	 */
	private static com.brivitra.haiku.resources.schedule.StatusFilterCategory toStatusCategory(com.brivitra.haiku.resources.schedule.command.StatusFilterGroup statusFilterGroup) {
		StatusFilterCategory category = new StatusFilterCategory();
		category.id = statusFilterGroup.GroupID != null ? statusFilterGroup.GroupID : "";
		category.name = statusFilterGroup.DisplayName;
		// A null StatusFilters list yields an empty statuses list rather than null.
		category.statuses = toAppointmentStatuses(statusFilterGroup.StatusFilters);
		
		return category;
	}
	
	/**
	 * Null input gives an empty list, so consumers never see a null categories field; element
	 * order is kept.
	 */
	private static List<com.brivitra.haiku.resources.schedule.StatusFilterCategory> toStatusCategories(List<com.brivitra.haiku.resources.schedule.command.StatusFilterGroup> statusFilterGroups) {
		List<com.brivitra.haiku.resources.schedule.StatusFilterCategory> categories = new ArrayList<com.brivitra.haiku.resources.schedule.StatusFilterCategory>();

		if (statusFilterGroups == null) {
			return categories;
		}
		
		for (com.brivitra.haiku.resources.schedule.command.StatusFilterGroup statusFilterGroup : statusFilterGroups) {
			categories.add(toStatusCategory(statusFilterGroup));
		}
		
		return categories;
	}
	
	private static com.brivitra.haiku.resources.schedule.ScheduleFilterInfo toScheduleFilterInfo(com.brivitra.haiku.resources.schedule.command.ScheduleFilterInfo scheduleFilterInfo) {
		// A missing source yields null rather than an empty filter object.
		if (scheduleFilterInfo == null) {
			return null;
		}
		
		com.brivitra.haiku.resources.schedule.ScheduleFilterInfo info = new com.brivitra.haiku.resources.schedule.ScheduleFilterInfo();
		info.statusFilterInfo = new StatusFilterInfo();
		// Categories are always a list, empty when the source has no groups.
		info.statusFilterInfo.categories = toStatusCategories(scheduleFilterInfo.StatusFilterGroups);
		// The source filterOn property was nullable
		info.statusFilterInfo.filtersOn = scheduleFilterInfo.FiltersOn == null || scheduleFilterInfo.FiltersOn;
		// FiltersReadOnly is copied as-is with no default applied.
		info.statusFilterInfo.FiltersReadOnly = scheduleFilterInfo.FiltersReadOnly;
		
		return info;
	}

	/**
	 * Field-by-field copy of one filter; the filter argument must be non-null.
	 */
	private static com.brivitra.haiku.resources.schedule.ScheduleAppointmentStatus toAppointmentStatus(com.brivitra.haiku.resources.schedule.command.AppointmentStatusFilter filter) {
		ScheduleAppointmentStatus status = new ScheduleAppointmentStatus();
		status.VisitStatusDescription = filter.DisplayName;
		status.VisitStatusColorMnemonic = filter.ColorMnemonic;
		status.PatientStatusID = filter.StatusID;
		status.IsFiltered = filter.IsFiltered;
		
		return status;
	}
	
	private static List<com.brivitra.haiku.resources.schedule.ScheduleAppointmentStatus> toAppointmentStatuses(List<com.brivitra.haiku.resources.schedule.command.AppointmentStatusFilter> filters) {
		List<com.brivitra.haiku.resources.schedule.ScheduleAppointmentStatus> statuses = new ArrayList<com.brivitra.haiku.resources.schedule.ScheduleAppointmentStatus>();

		// Same null-to-empty rule as toStatusCategories, so each category always carries a list.
		if (filters == null) {
			return statuses;
		}
		
		for (com.brivitra.haiku.resources.schedule.command.AppointmentStatusFilter filter: filters) {
			statuses.add(toAppointmentStatus(filter));
		}
		
		return statuses;
	}
}
