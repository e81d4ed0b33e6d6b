/*
 * Static helpers for walk-in appointments. One decides whether walk-ins are allowed from two
 * security points. The other builds the intent that opens the edit-schedule screen in create mode,
 * starting at the next available slot from today.
 */
package com.brivitra.schedule.findappointments;

import android.app.Activity;
import android.content.Intent;

import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.communication.model.HaikuSecurityPoint;
import com.brivitra.schedule.editschedule.EditScheduleActivity;
import com.brivitra.schedule.editschedule.events.AppointmentEditModel;
import com.brivitra.schedule.editschedule.events.AppointmentTimeUtils;
import com.brivitra.schedule.editschedule.events.AppointmentType;
import com.brivitra.util.Accessibility;
import com.brivitra.util.DateUtil;

import java.util.Date;

public final class FindAppointmentsKt {

	/**
	 * Both PatientSearch and CreateAppointment must be Enabled; any other accessibility value for
	 * either one disables walk-ins.
	 */
	public static final boolean canCreateWalkInAppointments(final EpicSettings settings) {
		boolean patientSearch = settings.getAccessibility(HaikuSecurityPoint.PatientSearch) == Accessibility.Enabled;
		boolean createAppointment = settings.getAccessibility(HaikuSecurityPoint.CreateAppointment) == Accessibility.Enabled;
		return patientSearch && createAppointment;
	}

	public static Intent createWalkInIntent(Activity activity) {
		// Launches with no initial search text.
		return createWalkInIntent(activity, null);
	}

	public static Intent createWalkInIntent(Activity activity, String initialSearch) {
		final AppointmentEditModel model = new AppointmentEditModel();
		final Date nextAvailable = AppointmentTimeUtils.getNextAvailableSlot(DateUtil.today());
		// Start and end are set to the same next-available instant.
		model.setStartDate(nextAvailable);
		model.setEndDate(nextAvailable);
		return EditScheduleActivity.createIntentWithSearch(activity, model, AppointmentType.CreateAppointment, initialSearch);
	}
}
