/*
 * Turns a legacy schedule response into a ScheduleEntity through the shared stateless INSTANCE.
 * apply indexes patients by ID, sorts the appointments with AppointmentComparator and takes the
 * server's match info or builds one from duplicate patient names. It sorts the matching IDs so
 * that toScheduleAppointment can binary-search them. Each appointment is then mapped, given its
 * patient name and details from the patient index, and given copies of its additional encounters.
 * The entity also gets a date window from 365 days before to 365 days after the current date.
 */
package com.brivitra.haiku.resources.schedule.command;

import com.brivitra.haiku.resources.schedule.ScheduleAppointment;
import com.brivitra.haiku.resources.schedule.ScheduleAppointmentDot;
import com.brivitra.haiku.resources.schedule.ScheduleAppointmentStatus;
import com.brivitra.haiku.resources.schedule.ScheduleEntity;
import com.brivitra.switchboard.resources.ResourceError;
import com.brivitra.switchboard.support.Function;
import com.brivitra.util.DateSerialUtil;
import com.brivitra.util.DateUtil;

import app.offline.CommandResourceError;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no per-call state, so the single INSTANCE can be reused for every response.
 */
public class LegacyScheduleConverter implements Function<LegacyResponse, ScheduleEntity> {
    public static final LegacyScheduleConverter INSTANCE = new LegacyScheduleConverter();

    /**
     * Joins only parts that are non-null and not blank, with ", " between them. For example
     * "7:30", "  ", "8:00" gives "7:30, 8:00".
     */
    private static void appendPart(String part, StringBuilder into){
        if(part != null && part.trim().length() != 0) {
            if(into.length() > 0) {
                into.append(", ");
            }
            into.append(part);
        }
    }

    /**
     * Maps each of the three legacy boolean flags to its attribute independently, so any
     * combination of them, including none, can result.
     */
    public static EnumSet<ScheduleAppointment.Attributes> buildAttributes(Appointment appointment) {
        EnumSet<ScheduleAppointment.Attributes> result = EnumSet.noneOf(ScheduleAppointment.Attributes.class);
        if(appointment.Hidden) {
            result.add(ScheduleAppointment.Attributes.Secret);
        }
        if(appointment.Telemedicine) {
            result.add(ScheduleAppointment.Attributes.Telemedicine);
        }
        if(appointment.TBD){
            result.add(ScheduleAppointment.Attributes.ToBeDetermined);
        }
        return result;
    }

    /**
     * matchingIDs must already be sorted, because hasMatch is found by binary search. apply sorts
     * them before calling this.
     */
    protected static ScheduleAppointment toScheduleAppointment(Appointment appointment, String[] matchingIDs) {
        ScheduleAppointment scheduleAppointment = new ScheduleAppointment();
        scheduleAppointment.patientID = appointment.PatID;
        scheduleAppointment.DAT = appointment.ApptDAT;
        scheduleAppointment.typeDescription = appointment.VisitType;
        scheduleAppointment.appointmentStatus = new ScheduleAppointmentStatus();

        scheduleAppointment.appointmentStatus.VisitStatusDescription = appointment.VisitStatus;

        scheduleAppointment.appointmentDot = new ScheduleAppointmentDot();

        // The color name is upper-cased before the lookup, so keys differing only in case hit the
        // same entry in colorNames.
        if(appointment.ScheduleColor != null) {
            scheduleAppointment.appointmentDot.Color =
                    ScheduleEntityConverter.colorNames.get(appointment.ScheduleColor.toUpperCase());
        }

        scheduleAppointment.meridiem = appointment.Meridiem;
        scheduleAppointment.dateDescription = appointment.DateString;
        scheduleAppointment.timeDescription = appointment.TimeString;
        scheduleAppointment.displayTime = appointment.DisplayTime;
        scheduleAppointment.attributes = buildAttributes(appointment);
        scheduleAppointment.startTime = ScheduleUtils.parseDate(appointment.When);
        scheduleAppointment.lengthInMinutes = appointment.DurationInt;

        // A non-empty DurationString overrides DurationInt. For example DurationInt 15 with
        // DurationString "30" gives 30 minutes. A non-numeric string makes Integer.parseInt throw
        // NumberFormatException.
        if(appointment.DurationString != null && appointment.DurationString.length() > 0) {
            scheduleAppointment.lengthInMinutes = Integer.parseInt(appointment.DurationString);
        }

        scheduleAppointment.patientDemographics = appointment.PatientDemographics;

        scheduleAppointment.notes = appointment.ApptNotes;
        // A blank provider name becomes null, while missing department fields become "" rather
        // than null.
        scheduleAppointment.providerName = trimToNull(appointment.ProviderName);
        scheduleAppointment.departmentAbbrv = (appointment.ApptDeptAbbrev == null ? "" : appointment.ApptDeptAbbrev);
        scheduleAppointment.departmentName = (appointment.ApptDept == null ? "" : appointment.ApptDept);

        scheduleAppointment.patientNameAttributes = EnumSet.noneOf(ScheduleAppointment.TextAttributes.class);
        // Arrays.binarySearch returns a non-negative index only when PatID is present. Its result
        // is undefined if the array is unsorted.
        scheduleAppointment.hasMatch = Arrays.binarySearch(matchingIDs, appointment.PatID) >= 0;

        scheduleAppointment.logID = appointment.LogID;

        scheduleAppointment.telehealthMode = ScheduleAppointment.TelehealthMode.None;

        // Surgery details are built only for surgical appointments; otherwise surgeryDetails is
        // left unset.
        if(appointment.Surgery) {
            scheduleAppointment.surgeryDetails = new ScheduleAppointment.SurgeryDetails();
            scheduleAppointment.surgeryDetails.trackingEventStatus = ScheduleAppointment.TrackingEventStatus.MAP.get(appointment.TrackingEventStatus);
            scheduleAppointment.surgeryDetails.trackingEventDescription = appointment.TrackingEventText;
            scheduleAppointment.surgeryDetails.caseID = appointment.ORCaseID;
            // The instance values are preferred when present; the plain case times are used only
            // when they are null.
            scheduleAppointment.surgeryDetails.caseStartTime = (appointment.CaseStartInstance == null ? appointment.CaseTime
                                                                                                      : appointment.CaseStartInstance);
            scheduleAppointment.surgeryDetails.caseEndTime = (appointment.CaseEndInstance == null ? appointment.CaseEnd
                                                                                                  : appointment.CaseEndInstance);

            StringBuilder builder = new StringBuilder();
            // panelCount takes the array length even when every entry is blank. In that case the
            // builder stays empty, and the five single fields plus PanelCount are used instead.
            if(appointment.PanelTimes != null) {
                scheduleAppointment.surgeryDetails.panelCount = appointment.PanelTimes.length;
                for(String part : appointment.PanelTimes) {
                    appendPart(part, builder);
                }
            }
            if(builder.length() == 0) {
                appendPart(appointment.PanelTime1, builder);
                appendPart(appointment.PanelTime2, builder);
                appendPart(appointment.PanelTime3, builder);
                appendPart(appointment.PanelTime4, builder);
                appendPart(appointment.PanelTime5, builder);
                scheduleAppointment.surgeryDetails.panelCount = appointment.PanelCount;
            }

            scheduleAppointment.surgeryDetails.projectedTime = appointment.ShowingProjectedTimes;
            scheduleAppointment.surgeryDetails.panelDisplayTimes = builder.toString();
        }

        return scheduleAppointment;
    }


    /**
     * Flags patients whose Name exactly matches another patient's; the match is case-sensitive and
     * a null name is a valid key. For example, IDs A and B both named "Lee, J" plus C named "Kim"
     * give MatchingIDs [A, B]. The flags are italic only, with no marker chars or tooltip.
     */
    protected static PatientMatchInfo buildMatchInfo(Patient[] patients) {
        HashMap<String, ArrayList<String>> nameMap = new HashMap<>();
        for(Patient patient : patients) {
            String name = patient.Name;
            if(nameMap.containsKey(name)) {
                nameMap.get(name).add(patient.ID);
            } else {
                ArrayList<String> list = new ArrayList<>();
                list.add(patient.ID);
                nameMap.put(name, list);
            }
        }

        ArrayList<String> highlightPatientIds = new ArrayList<>();
        for(String name : nameMap.keySet()) {
            ArrayList<String> idList = nameMap.get(name);
            // A name held by only one ID is not a match, so a list of unique names yields an empty
            // array.
            if(idList.size() > 1) {
                highlightPatientIds.addAll(idList);
            }
        }

        PatientMatchInfo info = new PatientMatchInfo();
        info.Bold = false;
        info.Italics = true;
        info.Chars = "";
        info.Tooltip = "";
        info.MatchingIDs = highlightPatientIds.toArray(new String[highlightPatientIds.size()]);
        return info;
    }

    private static String trimToNull(String text) {
        if(text == null) {
            return null;
        }

        String trimmed = text.trim();
        return trimmed.length() == 0 ? null : trimmed;
    }

    @Override
    public ScheduleEntity apply(LegacyResponse response) {
        // Both arrays are required; either being null is reported as a server error.
        if(response.Patients == null || response.Appointments == null) {
            throw new CommandResourceError(ResourceError.Type.ServerError);
        }

        List<ScheduleAppointment> scheduleAppointments = new ArrayList<>();
        HashMap<String, Patient> patientMap = new HashMap<>();

        // A later patient with the same ID replaces an earlier one in the index.
        for(Patient p : response.Patients) {
            patientMap.put(p.ID, p);
        }


        //Orders TBD appointments first, then those with a time string, then by start time.
        List<Appointment> sortedAppointmentList = Arrays.asList(response.Appointments);
        // Arrays.asList is backed by response.Appointments, so this sort reorders the response's
        // own array too.
        Collections.sort(sortedAppointmentList, new AppointmentComparator(patientMap));

        PatientMatchInfo matchInfo = response.MatchInfo;
        // Match info supplied by the server wins; duplicate-name matching is only the fallback.
        if(matchInfo == null) {
            matchInfo = buildMatchInfo(response.Patients);
        }

        String[] matchingIDs = matchInfo.MatchingIDs;
        // Sorts the array in place, which sets up the binary search in toScheduleAppointment.
        Arrays.sort(matchingIDs);

        for(Appointment appointment : sortedAppointmentList) {
            // May be null when no patient has this PatID, so every use below checks for null.
            Patient patient = patientMap.get(appointment.PatID);

            ScheduleAppointment scheduleAppointment = toScheduleAppointment(appointment, matchingIDs);

            // Names carried on the appointment take precedence over the patient record's names.
            if(appointment.PatientName != null) {
                scheduleAppointment.patientName = appointment.PatientName;
            } else {
                scheduleAppointment.patientName = patient == null ? null : patient.Name;
            }
            if(appointment.PatientLegalName != null) {
                scheduleAppointment.patientLegalName = appointment.PatientLegalName;
            } else {
                scheduleAppointment.patientLegalName = patient == null ? null : patient.LegalName;
            }

            // Details are filled from the patient record only when the appointment has no
            // demographics of its own.
            if(scheduleAppointment.patientDemographics == null && patient != null) {
                scheduleAppointment.patientDetails = new ScheduleAppointment.PatientDetails();

                scheduleAppointment.patientDetails.sex = patient.Sex;
                if(patient.SexCat != null)
                {
                    // SexCat is expected as "abbr" or "abbr\nfull". For example "F\nFemale" gives
                    // abbr "F" and full "Female". A single value fills both fields, and three or
                    // more parts clear both. split drops trailing empty strings, so "F\n" counts
                    // as one part.
                    String[] sexCats = patient.SexCat.split("\\n");
                    if(sexCats.length == 1)
                    {
                        scheduleAppointment.patientDetails.sexCatAbbr = sexCats[0];
                        scheduleAppointment.patientDetails.sexCat = sexCats[0];
                    }
                    else if(sexCats.length == 2)
                    {
                        scheduleAppointment.patientDetails.sexCatAbbr = sexCats[0];
                        scheduleAppointment.patientDetails.sexCat = sexCats[1];
                    }
                    else
                    {
                        scheduleAppointment.patientDetails.sexCatAbbr = "";
                        scheduleAppointment.patientDetails.sexCat = "";
                    }
                }
                scheduleAppointment.patientDetails.genderIdentityAbbr = patient.GenderIdentityAbbreviation;
                scheduleAppointment.patientDetails.genderIdentityTitle = patient.GenderIdentityTitle;

                scheduleAppointment.patientDetails.age = patient.Age;
                scheduleAppointment.patientDetails.isDeceased = patient.Deceased;
                scheduleAppointment.patientDetails.isRestricted = patient.Restricted;
            }

            //Convert Additional Encounters
            scheduleAppointment.additionalEncounters = new ArrayList<>();
            // The list is always created, so an appointment without encounters gets an empty list
            // rather than null.
            if(appointment.AdditionalEncounters != null && !appointment.AdditionalEncounters.isEmpty()) {
                for(String encounterKey : appointment.AdditionalEncounters.keySet()) {
                    ScheduleAppointment.AdditionalEncountersKVP additionalEncounterKeyValuePair = new ScheduleAppointment.AdditionalEncountersKVP();

                    additionalEncounterKeyValuePair.key = encounterKey;
                    additionalEncounterKeyValuePair.value = new com.brivitra.haiku.resources.common.entity.Encounter();

                    Encounter fromEncounter = appointment.AdditionalEncounters.get(encounterKey);
                    com.brivitra.haiku.resources.common.entity.Encounter toEncounter = additionalEncounterKeyValuePair.value;

                    toEncounter.DAT = fromEncounter.DAT;
                    toEncounter.Type = fromEncounter.Type;
                    toEncounter.Description = fromEncounter.Description;
                    toEncounter.IsInpatient = fromEncounter.Inpatient;
                    toEncounter.IsFuture = fromEncounter.Future;
                    // A missing HOV flag is treated as false. MTZStatus is parsed with false
                    // passed in as the fallback.
                    toEncounter.IsHOV = fromEncounter.HOV == null ? false : fromEncounter.HOV;
                    toEncounter.PatientMRN = fromEncounter.PatientMRN;
                    toEncounter.Mode = fromEncounter.Mode;
                    toEncounter.IsDifferentTimeZone = DateSerialUtil.parseIntBoolean(fromEncounter.MTZStatus, false);
                    toEncounter.InpID = fromEncounter.InpID;

                    scheduleAppointment.additionalEncounters.add(additionalEncounterKeyValuePair);
                }
            }

            scheduleAppointments.add(scheduleAppointment);
        }

        ScheduleEntity toEntity = new ScheduleEntity();
        toEntity.appointments = new ScheduleAppointment[sortedAppointmentList.size()];

        // The array is presized to the appointment count, so toArray fills it and returns that
        // same array.
        toEntity.appointments = scheduleAppointments.toArray(toEntity.appointments);
        toEntity.matchProperties = ScheduleUtils.toPatientMatchProperties(matchInfo);

        Calendar calendar = Calendar.getInstance();
        Date now = new Date(System.currentTimeMillis());
        calendar.setTime(now);
        DateUtil.clearTime(calendar);
        toEntity.date = calendar.getTime();

        // Steps 365 days back from the current date to get the start of the window.
        calendar.add(Calendar.DAY_OF_MONTH, -365);
        DateUtil.clearTime(calendar);
        toEntity.startDate = calendar.getTime();

        // The calendar is reset to now first; otherwise adding 365 days would only undo the
        // earlier step back.
        calendar.setTime(now);
        calendar.add(Calendar.DAY_OF_MONTH, 365);
        DateUtil.clearTime(calendar);
        toEntity.endDate = calendar.getTime();

        // Both schedule-selector and edit features are always turned off for entities built from a
        // legacy response.
        toEntity.showScheduleSelector = false;
        toEntity.showEditScheduleFunctionalities = false;

        return toEntity;
    }

    private LegacyScheduleConverter() {
        //Private Constructor
    }

    /**
     * Keeps a reference to the patient index that apply builds, which it uses for name lookups
     * when ordering TBD appointments.
     */
    protected static class AppointmentComparator implements Comparator<Appointment>, Serializable {
        private HashMap<String, Patient> patientsById;

        public AppointmentComparator(HashMap<String, Patient> patientList) {
            this.patientsById = patientList;
        }

        private static int comparePatientNames(Appointment x, Appointment y, Map<String, Patient> patientList) {
            // An appointment whose PatID has no patient record sorts ahead of one that has a record.
            if (patientList.get(x.PatID) == null) {
                return patientList.get(y.PatID) == null ? 0 : -1;
            }

            if (patientList.get(y.PatID) == null) {
                return 1;
            }

            String xName = patientList.get(x.PatID).Name;
            String yName = patientList.get(y.PatID).Name;
            if (xName == null || yName == null) {
                return xName == null ? (yName == null ? 0 : -1) : 1;
            }

            return xName.compareToIgnoreCase(yName);
        }

        /**
         * Puts TBD appointments before timed ones. Two TBD appointments are ordered by patient
         * name. Two non-TBD appointments tie here, so the time checks below decide their order.
         */
        private static int compareTbdThenPatient(Appointment x, Appointment y, Map<String, Patient> patientList) {
            if (x.TBD ^ y.TBD) {
                return x.TBD ? -1 : 1;
            }

            // TBD appointments with equal or missing names also tie here and fall through to the
            // time checks.
            return x.TBD ? comparePatientNames(x, y, patientList) : 0;
        }

        // Non-empty strings sort before null or empty ones; their contents are not compared.
        private static int compareNullableStrings(String string1, String string2) {
            boolean isEmpty1 = string1 == null || string1.isEmpty();
            boolean isEmpty2 = string2 == null || string2.isEmpty();

            if (isEmpty1 ^ isEmpty2) {
                return isEmpty1 ? 1 : -1;
            }

            return 0;
        }

        /**
         * Orders nulls after every value and treats two nulls as equal. For example, an
         * appointment whose When parses to null sorts after all appointments with a start time.
         */
        private static <T extends Comparable<T>> int compareNullsLast(T x, T y) {
            boolean xNull = x == null;
            boolean yNull = y == null;

            if (xNull ^ yNull) {
                return xNull ? 1 : -1;
            } else if (xNull && yNull) {
                return 0;
            }

            return x.compareTo(y);
        }

        @Override
        public int compare(Appointment x, Appointment y) {
            // The same object always compares equal, without any lookups or parsing.
            if (x == y) {
                return 0;
            }

            int result = compareTbdThenPatient(x, y, patientsById);

            if (result != 0) {
                return result;
            }

            // This check only separates appointments that have a time string from those that
            // don't; the strings themselves are never compared.
            result = compareNullableStrings(x.TimeString, y.TimeString);

            if (result != 0) {
                return result;
            }

            // parseDate runs again on every comparison, since the parsed dates are not cached.
            return compareNullsLast(ScheduleUtils.parseDate(x.When), ScheduleUtils.parseDate(y.When));
        }
    }
}
