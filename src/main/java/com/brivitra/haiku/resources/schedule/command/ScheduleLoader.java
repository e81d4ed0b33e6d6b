/*
 * Loads the user's schedule from the server and turns the response into per-day ScheduleEntity
 * cache entries. getAction sends a request with no dates set and hands the response to
 * buildMessages. buildMessages indexes patients by ID, groups appointments by UTC day through
 * DateGrouping, and builds one schedule for every day from the earliest to the latest appointment
 * day, a range that always includes today. buildSchedule converts each day's appointments,
 * attaching patient names, details, a colour dot and additional encounters. get instead asks for
 * one date and converts the response with LegacyScheduleConverter. LegacyScheduleLoader reuses
 * buildMessages with its own request.
 */
package com.brivitra.haiku.resources.schedule.command;

import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.schedule.ScheduleAppointment;
import com.brivitra.haiku.resources.schedule.ScheduleAppointment.AdditionalEncountersKVP;
import com.brivitra.haiku.resources.schedule.ScheduleAppointment.PatientDetails;
import com.brivitra.haiku.resources.schedule.ScheduleAppointmentDot;
import com.brivitra.haiku.resources.schedule.ScheduleEntity;
import com.brivitra.haiku.resources.schedule.ScheduleIdentifier;
import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.resources.annotation.IdentifierType;
import com.brivitra.switchboard.resources.messaging.CacheMessage;
import com.brivitra.switchboard.resources.messaging.CacheMessages;
import com.brivitra.switchboard.resources.messaging.MultiResponseMessage;
import com.brivitra.switchboard.support.Function;
import com.brivitra.util.DateSerialUtil;
import com.brivitra.util.DateUtil;

import app.offline.annotations.ResourceCapability;
import app.offline.controller.ServiceBoundController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ScheduleLoader loads the user's schedule from the Server
 */
@IdentifierType(ScheduleIdentifier.class)
@ResourceCapability(HaikuCapability.E4C_SCHEDULE_CAPABILITY)
public class ScheduleLoader extends ServiceBoundController<ScheduleIdentifier, ScheduleEntity> {
	
	/*
	 * PATIENT MAP METHODS
	 */
	@SuppressWarnings("rawtypes")
	protected HashMap<String, Patient> toPatientMap(LegacyResponse legacyResult) {
		// legacyResult.Patients must be non-null here; if two patients share an ID, the later one
		// wins.
		HashMap<String, Patient> patientMap = new HashMap<String, Patient>();
		for (Patient p : legacyResult.Patients) {
			patientMap.put(p.ID, p);
		}
		
		return patientMap;
	}
	
	@SuppressWarnings("rawtypes")
	protected ArrayList<CacheMessage> buildMessages(LegacyResponse legacyResult, String deptId) {
		HashMap<String, Patient> patients = this.toPatientMap(legacyResult);

		// Building the grouping sorts the appointments, records the day-offset range and picks the
		// next appointment in a single pass.
		DateGrouping dateGrouping = new DateGrouping(legacyResult, patients);
		ArrayList<CacheMessage> messages = new ArrayList<CacheMessage>();
		ScheduleIdentifier identifier;
		ScheduleEntity schedule;
		Date maxStartDate, maxEndDate;
		
		// Determine the max start and end date for the schedule query 
		Calendar calendar = Calendar.getInstance();
		// maxStartDate is midnight of today plus minDayOffset; for example, minDayOffset -2 gives
		// midnight two days ago.
		DateUtil.clearTime(calendar);
		calendar.add(Calendar.DAY_OF_MONTH, dateGrouping.minDayOffset);
		DateUtil.clearTime(calendar);
		maxStartDate = calendar.getTime();
		
		// The calendar is reset to now because the previous add moved it.
		calendar.setTime(new Date());
		DateUtil.clearTime(calendar);
		calendar.add(Calendar.DAY_OF_MONTH, dateGrouping.maxDayOffset);
		DateUtil.clearTime(calendar);
		maxEndDate = calendar.getTime();
		
		// Every day between the two offsets gets its own entry, including days with no
		// appointments: offsets -1 to 2 produce four schedules.
		if (legacyResult.Appointments != null && legacyResult.Appointments.length > 0) {

			// Iterate each day of appointments to build separate patient schedule cache entries
			for (int dayOffset = dateGrouping.minDayOffset; dayOffset <= dateGrouping.maxDayOffset; dayOffset++) {
				calendar.setTime(DateUtil.today());
				calendar.add(Calendar.DAY_OF_MONTH, dayOffset);
				// The date is converted the same way groupByDate builds its keys, so the lookup
				// below finds that day's appointments.
				Date utcDate = DateUtil.toUtcDate(calendar.getTime());
				
				ArrayList<Appointment> apptList;
				// A day without appointments gets an empty list, so a cached empty schedule
				// replaces any older one.
				if (dateGrouping.appointmentsByDate.get(utcDate) == null) {
					apptList = new ArrayList<Appointment>();
				} else {
					apptList = dateGrouping.appointmentsByDate.get(utcDate);
				}
				// Every day shares the same overall query range and the same next appointment.
				schedule = this.buildSchedule(utcDate, apptList, patients, maxStartDate, maxEndDate, legacyResult.MatchInfo, dateGrouping.nextAppointment);
				identifier = new ScheduleIdentifier(schedule.date, null, deptId);

				messages.add(CacheMessages.update(identifier, makeContent(schedule)));
			}
		} else {  // Build an empty schedule if no appointment results
			
			// With no appointments, start and end are both local today, and there is no next
			// appointment.
			Date utcDate = DateUtil.today();
			schedule = this.buildSchedule(DateUtil.todayUtc(), 
											new ArrayList<Appointment>(), 
											patients, 
											utcDate,
											utcDate, 
											legacyResult.MatchInfo,
											null);
			identifier = new ScheduleIdentifier(schedule.date, null, deptId);
	
			messages.add(CacheMessages.update(identifier, makeContent(schedule)));
		}

		return messages;
	}

	/**
	 * Builds one day's entity; queryStartDate and queryEndDate are copied unchanged as the
	 * entity's range.
	 */
	protected ScheduleEntity buildSchedule(Date apptDate, 
			ArrayList<Appointment> apptList,
			Map<String, Patient> patients, 
			Date queryStartDate, 
			Date queryEndDate, 
			PatientMatchInfo p, 
			Appointment nextAppointment) {
		
		ScheduleEntity schedule = new ScheduleEntity();
		schedule.date = apptDate;
		schedule.startDate = queryStartDate;
		schedule.endDate = queryEndDate;
		
		// Build list of distinct appointment patient IDs
		ArrayList<String> patientIds = new ArrayList<String>();
		// The distinct IDs keep first-seen order; contains makes this quadratic in the number of
		// appointments.
		for (Appointment a : apptList) {
			if (!patientIds.contains(a.PatID)) {
				patientIds.add(a.PatID);
			}
		}
		
		// Build array of appointment patients from the distinct IDs and full patient list
		Patient currentPatients[] = new Patient[patientIds.size()];
		for (int i = 0; i < patientIds.size(); i++) {
			// An ID with no patient record leaves a null slot in the array.
			currentPatients[i] = patients.get(patientIds.get(i));
		}
		
		if (p == null) {
			// When the response has no match info, it is derived from this day's patients only.
			p = LegacyScheduleConverter.buildMatchInfo(currentPatients);
		}
		
		String matchIds[] = p.MatchingIDs;
		// This sorts the match info's own array in place before it goes to the converter.
		Arrays.sort(matchIds);

		// Convert appointments from E3C model to E4C model
		List<ScheduleAppointment> schedAppointments = new ArrayList<ScheduleAppointment>();
		for (Appointment a : apptList) {
			// An appointment whose PatID has no patient record gets no names or details from it.
			Patient pat = patients.get(a.PatID);
			ScheduleAppointment schedAppointment = LegacyScheduleConverter.toScheduleAppointment(a, matchIds);
			schedAppointment.patientName = pat == null ? null : pat.Name;
			schedAppointment.patientLegalName = pat == null ? null : pat.LegalName;
			if (schedAppointment.patientDemographics == null && pat != null) {
				schedAppointment.patientDetails = new PatientDetails();
				schedAppointment.patientDetails.sex = pat.Sex;
				if (pat.SexCat != null) {
					// SexCat holds an abbreviation and a name separated by a newline: "F\nFemale"
					// gives F and Female; a single part fills both; three or more parts clear
					// both.
					String[] sexCat = pat.SexCat.split("\\n");
					if (sexCat.length == 1) {
						schedAppointment.patientDetails.sexCatAbbr = sexCat[0];
						schedAppointment.patientDetails.sexCat = sexCat[0];
					} else if (sexCat.length == 2) {
						schedAppointment.patientDetails.sexCatAbbr = sexCat[0];
						schedAppointment.patientDetails.sexCat = sexCat[1];
					} else {
						schedAppointment.patientDetails.sexCatAbbr = "";
						schedAppointment.patientDetails.sexCat = "";
					}
				}
				schedAppointment.patientDetails.age = pat.Age;
				schedAppointment.patientDetails.isDeceased = pat.Deceased;
				schedAppointment.patientDetails.isRestricted = pat.Restricted;
			}

			ScheduleAppointmentDot dot = new ScheduleAppointmentDot();
			schedAppointment.appointmentDot = dot;
			String appointmentColor = a.ScheduleColor;
			if (appointmentColor != null) {
				// Colour names are looked up upper-cased, so "red" and "RED" map to the same
				// entry.
				dot.Color = ScheduleEntityConverter.colorNames.get(appointmentColor.toUpperCase());
			}
			Map<String,Encounter> additionalEncounters = a.AdditionalEncounters;
			if ((additionalEncounters != null) && (!additionalEncounters.isEmpty())) {
				// Each additional encounter is copied into the resource Encounter model under its
				// original key.
				for(String key : a.AdditionalEncounters.keySet()) {
					AdditionalEncountersKVP kvp = new AdditionalEncountersKVP();
					kvp.key = key;
					kvp.value = new com.brivitra.haiku.resources.common.entity.Encounter();
					Encounter additionalEncounter = a.AdditionalEncounters.get(key);
					kvp.value.DAT = additionalEncounter.DAT;
					kvp.value.Type = additionalEncounter.Type;
					kvp.value.Description = additionalEncounter.Description;
					kvp.value.IsInpatient = additionalEncounter.Inpatient;
					kvp.value.IsFuture = additionalEncounter.Future;
					kvp.value.IsHOV = additionalEncounter.HOV;
					kvp.value.PatientMRN = additionalEncounter.PatientMRN;
					kvp.value.Mode = additionalEncounter.Mode;
					// MTZStatus is read as an integer flag and falls back to false when it cannot
					// be parsed.
					kvp.value.IsDifferentTimeZone = DateSerialUtil.parseIntBoolean(additionalEncounter.MTZStatus, false);
					schedAppointment.additionalEncounters.add(kvp);
				}				
			}
			schedAppointments.add(schedAppointment);
		}

		// Build the Schedule Entity
		schedule.matchProperties = ScheduleUtils.toPatientMatchProperties(p);
		schedule.appointments = schedAppointments.toArray(new ScheduleAppointment[schedAppointments.size()]);
		// Both selector and edit features are switched off for schedules built here.
		schedule.showScheduleSelector = false;
		schedule.showEditScheduleFunctionalities = false;

		return schedule;
	}

	@Override
	public Task<ScheduleEntity> get(final ScheduleIdentifier identifier) {
		// Start and end are the same date, so get asks for exactly the identifier's day.
		LegacyECFRequest request = new LegacyECFRequest();
		request.StartDate = identifier.date;
		request.EndDate = identifier.date;

		return this.getRequestSender().send("Epic.Mobile.PatientManager.LoadSchedule", request, LegacyResponse.class).continueWith(LegacyScheduleConverter.INSTANCE);
	}
	
	@Override
	public Task<MultiResponseMessage> getAction(final ScheduleIdentifier identifier) {
		// No dates are set, so the range is whatever the server returns; buildMessages then splits
		// it into days.
		LegacyECFRequest request = new LegacyECFRequest();

		Task<LegacyResponse> response = this.getRequestSender().send("Epic.Mobile.PatientManager.LoadSchedule", request, LegacyResponse.class);
		return response.continueWith(new Function<LegacyResponse, MultiResponseMessage>() {
			@Override
			public MultiResponseMessage apply(LegacyResponse mappedResult) {
				LegacyResponse scheduleResult = mappedResult;
				ArrayList<CacheMessage> messageList = buildMessages(scheduleResult, identifier.deptID);
				return new MultiResponseMessage(identifier, messageList.toArray(new CacheMessage[messageList.size()]));
			}
			
		});
	}

	/**
	 * Helper class used for accumulating aggregate start, end, and appointment 
	 * date information from schedule appointments
	 */
	protected class DateGrouping {
		/**
		 * Offsets are whole days from today in UTC; both start at 0, so today always falls inside
		 * the range.
		 */
		int minDayOffset, maxDayOffset;
		HashMap<Date, ArrayList<Appointment>> appointmentsByDate;
		/**
		 * Set during grouping; stays null when no appointment qualifies.
		 */
		Appointment nextAppointment;
		
		/**
		 * groupByDate also updates the offsets and nextAppointment, so they are valid once
		 * construction finishes.
		 */
		public DateGrouping(LegacyResponse result, HashMap<String, Patient> patients) {
			this.minDayOffset = 0;
			this.maxDayOffset = 0;
			this.appointmentsByDate = this.groupByDate(result, patients);
		}
		
		private HashMap<Date, ArrayList<Appointment>> groupByDate(LegacyResponse result, HashMap<String, Patient> patients) {
			// Build schedule for each date found in the appointments
			HashMap<Date, ArrayList<Appointment>> appointmentsByDate = new HashMap<Date, ArrayList<Appointment>>();
			Date currentDate = DateUtil.todayUtc();
			Appointment[] appointmentsArray = result.Appointments;
			
			List<Appointment> list = new ArrayList<Appointment>();
			if (appointmentsArray != null) {
				list.addAll(Arrays.asList(appointmentsArray));
			}
			
			// The comparator's order decides which appointment becomes the next one below.
			Collections.sort(list, new LegacyScheduleConverter.AppointmentComparator(patients));

			// appCal holds the current time and serves only as "now" for the comparison.
			Calendar appCal = Calendar.getInstance();
			for (Appointment a : list) {
				// The first appointment in sorted order that is not TBD and starts now or later is
				// flagged; later matches are ignored.
				if (this.nextAppointment == null && !a.TBD && appCal.getTime().compareTo(ScheduleUtils.parseDate(a.When)) <= 0) {
					a.nextAppointment = true;
					this.nextAppointment = a;
				}
				Date utcDate = DateUtil.toUtcDate(ScheduleUtils.parseDate(a.When));
				// For example, an appointment two days before today gives dayDiff -2, which lowers
				// minDayOffset to -2.
				int dayDiff = (int) DateUtil.daysBetween(currentDate, utcDate);
				if (this.minDayOffset > dayDiff) {
					this.minDayOffset = dayDiff;
				}
				if (this.maxDayOffset < dayDiff) {
					this.maxDayOffset = dayDiff;
				}
				
				ArrayList<Appointment> dayList = appointmentsByDate.get(utcDate);
				// Initialize appointments list for date if not already present
				if (dayList == null) {
					dayList = new ArrayList<Appointment>();
				}
				dayList.add(a);
				// Putting the list back is harmless for an existing key and required for a new
				// list.
				appointmentsByDate.put(utcDate, dayList);
			}
			
			return appointmentsByDate;
		}
	}
}
