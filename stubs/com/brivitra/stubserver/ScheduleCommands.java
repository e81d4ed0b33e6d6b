// Part of the clinical server stand-in (see StandInServer): the schedule's commands, answered from the
// schedules in ServerData (each with its appointments, on days counted from the server's today).
//  - PatientManager.LoadScheduleList: the schedules that the user sees (the user's own and shared ones,
//    and the session department's), the user's own being the default.
//  - PatientManager.LoadAppointments: a schedule's appointments on the asked day (the default schedule
//    when none is asked for), with the status filter that the user last saved.
//  - Schedule.FindAppointments: the appointments on the user's schedules whose patient's name holds the
//    searched text or whose MRN it is, without the statuses that the user's filter hides; a request
//    that updates the filters saves them for the user.
//  - PatientManager.GetSettingsAndAppointmentDetails, LoadAppointmentSettings: an appointment's visit type,
//    provider, department, time, duration and note (as records named by their titles), the server's
//    cancel reasons, and whether the user may cancel it.
//  - Schedule.ScheduleAppointment: checks (and with ScheduleAppointment set, books) the appointment; one
//    rescheduled from a contact moves that appointment, another one joins the user's own schedule. An
//    unknown contact or a missing department, provider, visit type or duration is refused.
//  - Schedule.CancelAppointment: takes the appointment off its schedule.
//  - Core.SearchRecords, contexts 5001-5003: the providers, visit types (with their durations) and
//    departments that the appointments name.
package com.brivitra.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class ScheduleCommands implements FeatureCommands {

    /** The app's ScheduleListContext values. */
    private static final int MY_SCHEDULE = 2;
    private static final int DEPARTMENT_SCHEDULE = 3;
    /** The day that the app's instants count from. */
    private static final LocalDateTime EPOCH = LocalDateTime.of(1840, 12, 31, 0, 0);

    @Override
    public JsonObject answer(ServerData data, StandInServer.Session session, String command, JsonObject request) throws Exception {
        JsonObject answer = new JsonObject();
        synchronized (data) {
            if (command.endsWith(".PatientManager.LoadScheduleList")) {
                JsonArray items = new JsonArray();
                for (ServerData.Schedule schedule : schedules(data, session)) {
                    JsonObject item = new JsonObject();
                    item.addProperty("Identifier", schedule.id);
                    item.addProperty("Title", schedule.title);
                    item.addProperty("Context", schedule.context);
                    items.add(item);
                }
                answer.add("ScheduleListItems", items);
                ServerData.Schedule mine = schedule(data, session, null);
                answer.addProperty("DefaultScheduleIdentifier", mine == null ? "" : mine.id);
            } else if (command.endsWith(".PatientManager.LoadAppointments")) {
                ServerData.Schedule schedule = schedule(data, session, StandInServer.text(request, "Identifier"));
                if (schedule == null) {
                    throw new Refused(HttpURLConnection.HTTP_BAD_REQUEST, "INVALID-SCHEDULE", "No schedule " + StandInServer.text(request, "Identifier"));
                }
                LocalDate start = date(StandInServer.text(request, "StartDate"));
                LocalDate end = date(StandInServer.text(request, "EndDate"));
                JsonArray appointments = new JsonArray();
                for (ServerData.Appointment appointment : sorted(schedule.appointments)) {
                    LocalDate day = LocalDate.now().plusDays(appointment.day);
                    if (!day.isBefore(start) && !day.isAfter(end)) {
                        appointments.add(appointment(data, appointment));
                    }
                }
                JsonObject info = new JsonObject();
                info.addProperty("ScheduleTitle", schedule.title);
                info.addProperty("ScheduleIdentifier", schedule.id);
                info.addProperty("UserHasCreateAptSecurity", true);
                info.addProperty("UserHasAdminInfoAccess", (";" + session.user.settings.get("securityPoints") + ";").contains(";106;"));
                answer.add("NonPatientAdminInfo", HomeHealthCommands.rows(data, session.user, start, end));
                answer.add("CategoryLists", HomeHealthCommands.categoryLists(data));
                JsonObject match = new JsonObject();
                match.add("MatchingIDs", new JsonArray());
                answer.add("AppointmentInfo", appointments);
                answer.add("ScheduleInfo", info);
                answer.add("MatchInfo", match);
                answer.add("FilterInfo", filterInfo(data, session.user));
            } else if (command.endsWith(".Schedule.FindAppointments")) {
                if (request.has("IsUpdatingFilters") && request.get("IsUpdatingFilters").getAsBoolean()) {
                    session.user.statusFiltersOn = request.has("FiltersOn") && request.get("FiltersOn").getAsBoolean();
                    session.user.hiddenStatuses = new ArrayList<>();
                    JsonElement hidden = request.get("FilteredStatuses");
                    for (int i = 0; hidden != null && hidden.isJsonArray() && i < hidden.getAsJsonArray().size(); i++) {
                        session.user.hiddenStatuses.add(hidden.getAsJsonArray().get(i).getAsString());
                    }
                    // a group that the filter hides whole comes as the group (the one group, "1")
                    JsonElement groups = request.get("FilteredGroups");
                    for (int i = 0; groups != null && groups.isJsonArray() && i < groups.getAsJsonArray().size(); i++) {
                        for (ServerData.Category status : data.appointmentStatuses) {
                            session.user.hiddenStatuses.add(status.value);
                        }
                    }
                }
                String text = StandInServer.text(request, "NameOrMrn");
                text = text == null ? "" : text.trim().toLowerCase(Locale.ROOT);
                List<ServerData.Appointment> found = new ArrayList<>();
                for (ServerData.Schedule schedule : schedules(data, session)) {
                    for (ServerData.Appointment appointment : schedule.appointments) {
                        ServerData.Patient patient = data.findPatient(appointment.patient);
                        boolean matches = patient != null && (patient.name.toLowerCase(Locale.ROOT).contains(text) || text.equalsIgnoreCase(patient.mrn));
                        boolean shown = !session.user.statusFiltersOn || !session.user.hiddenStatuses.contains(appointment.statusId);
                        if (!text.isEmpty() && matches && shown && !found.contains(appointment)) {
                            found.add(appointment);
                        }
                    }
                }
                JsonArray results = new JsonArray();
                for (ServerData.Appointment appointment : sorted(found)) {
                    results.add(appointment(data, appointment));
                }
                answer.addProperty("Total", results.size());
                answer.add("SearchResults", results);
                answer.add("FilterInfo", filterInfo(data, session.user));
            } else if (command.endsWith(".PatientManager.GetSettingsAndAppointmentDetails")) {
                ServerData.Appointment appointment = find(data, StandInServer.text(request, "AppointmentDAT"));
                if (appointment == null) {
                    throw new Refused(HttpURLConnection.HTTP_BAD_REQUEST, "INVALID-APPOINTMENT", "No appointment " + StandInServer.text(request, "AppointmentDAT"));
                }
                JsonObject details = new JsonObject();
                details.add("VisitType", record(appointment.visitType, null));
                details.add("Provider", record(appointment.provider, null));
                details.add("Department", record(appointment.department, null));
                LocalDateTime when = LocalDate.now().plusDays(appointment.day).atTime(LocalTime.parse(appointment.time));
                // the app's instant: wall-clock seconds since 12/31/1840, in the server's zone
                details.addProperty("StartInstant", String.valueOf(Duration.between(EPOCH, when).getSeconds()));
                details.addProperty("Duration", appointment.duration);
                details.addProperty("Note", appointment.note);
                JsonArray reasons = new JsonArray();
                for (ServerData.Category reason : data.appointmentCancelReasons) {
                    reasons.add(category(reason.value, reason.title));
                }
                JsonObject settings = settings(data);
                settings.addProperty("UserHasCancelApptSecurity", appointment.editable > 0);
                answer.add("AppointmentDetails", details);
                answer.add("Settings", settings);
                answer.add("CancelingReasons", reasons);
                answer.add("HomeCareEpisodes", new JsonArray());
            } else if (command.endsWith(".PatientManager.LoadAppointmentSettings")) {
                JsonObject settings = settings(data);
                settings.add("DefaultProvider", record(StandInServer.text(request, "ProviderID"), null));
                settings.add("DefaultVisitType", record(StandInServer.text(request, "VisitTypeID"), null));
                answer.add("Settings", settings);
            } else if (command.endsWith(".Schedule.ScheduleAppointment")) {
                String from = StandInServer.text(request, "RescheduledFromContactID");
                ServerData.Appointment appointment = from == null ? new ServerData.Appointment() : find(data, from);
                String missing = appointment == null ? "No appointment " + from : null;
                for (String field : new String[] {"DepartmentID", "ProviderID", "VisitTypeID", "Duration"}) {
                    String value = StandInServer.text(request, field);
                    if (missing == null && (value == null || value.isEmpty() || value.equals("0"))) {
                        missing = "The appointment needs a " + field.replace("ID", "").toLowerCase(Locale.ROOT);
                    }
                }
                answer.addProperty("Confirmed", missing == null);
                answer.addProperty("ErrorMessage", missing == null ? "" : missing);
                if (missing == null && request.get("ScheduleAppointment").getAsBoolean()) {
                    // the app sends the chosen wall-clock time as a UTC time
                    LocalDateTime when = LocalDateTime.parse(StandInServer.text(request, "Date").substring(0, 19));
                    appointment.patient = StandInServer.text(request, "PatientID");
                    appointment.day = (int) ChronoUnit.DAYS.between(LocalDate.now(), when.toLocalDate());
                    appointment.time = when.toLocalTime().format(DateTimeFormatter.ofPattern("HH:mm"));
                    appointment.duration = Integer.parseInt(StandInServer.text(request, "Duration"));
                    appointment.visitType = StandInServer.text(request, "VisitTypeID");
                    appointment.provider = StandInServer.text(request, "ProviderID");
                    appointment.department = StandInServer.text(request, "DepartmentID");
                    appointment.note = StandInServer.text(request, "AppointmentNotes");
                    if (from == null) {
                        // its contact's DAT, which the app reads as 121531 less its day (days since 12/31/1840),
                        // less a hundredth for each other contact of that day
                        BigDecimal dat = BigDecimal.valueOf(121531 - ChronoUnit.DAYS.between(EPOCH.toLocalDate(), when.toLocalDate()));
                        while (find(data, dat.toPlainString()) != null) {
                            dat = dat.subtract(new BigDecimal("0.01"));
                        }
                        appointment.dat = dat.toPlainString();
                        appointment.status = data.appointmentStatuses.get(0).title;
                        appointment.statusId = data.appointmentStatuses.get(0).value;
                        appointment.editable = 2;
                        schedule(data, session, null).appointments.add(appointment);
                    }
                    answer.addProperty("AppointmentDAT", appointment.dat);
                }
            } else if (command.endsWith(".Schedule.CancelAppointment")) {
                ServerData.Appointment appointment = find(data, StandInServer.text(request, "ContactID"));
                answer.addProperty("Success", appointment != null);
                answer.addProperty("ErrorMessage", appointment == null ? "No appointment " + StandInServer.text(request, "ContactID") : "");
                if (appointment != null && !request.get("CheckOnly").getAsBoolean()) {
                    for (ServerData.Schedule schedule : data.schedules) {
                        schedule.appointments.remove(appointment);
                    }
                }
            } else if (command.endsWith(".Core.SearchRecords") && String.valueOf(StandInServer.text(request, "Context")).matches("500[123]")) {
                String context = StandInServer.text(request, "Context");
                String term = StandInServer.text(request, "SearchTerm") == null ? "" : StandInServer.text(request, "SearchTerm").toLowerCase(Locale.ROOT);
                List<String> seen = new ArrayList<>();
                JsonArray records = new JsonArray();
                for (ServerData.Schedule schedule : data.schedules) {
                    for (ServerData.Appointment appointment : schedule.appointments) {
                        String name = context.equals("5001") ? appointment.provider : context.equals("5002") ? appointment.visitType : appointment.department;
                        if (name.toLowerCase(Locale.ROOT).contains(term) && !seen.contains(name)) {
                            seen.add(name);
                            records.add(record(name, context.equals("5002") ? appointment.duration + " min" : null));
                        }
                    }
                }
                answer.add("Records", records);
                answer.addProperty("Count", records.size());
                answer.addProperty("Total", records.size());
            } else {
                return null;
            }
        }
        return answer;
    }

    /** The appointment of the given contact, on any schedule. */
    private static ServerData.Appointment find(ServerData data, String dat) {
        for (ServerData.Schedule schedule : data.schedules) {
            for (ServerData.Appointment appointment : schedule.appointments) {
                if (appointment.dat.equals(dat)) {
                    return appointment;
                }
            }
        }
        return null;
    }

    /** The server's appointment settings: no note required, visits not started from here, and its rescheduling reason. */
    private static JsonObject settings(ServerData data) {
        JsonObject settings = new JsonObject();
        settings.add("ApptNoteRequirementContext", category("0", ""));
        for (ServerData.Category reason : data.appointmentCancelReasons) {
            if (reason.value.equals(data.rescheduleReason)) {
                settings.add("ReschedulingCancelReason", category(reason.value, reason.title));
            }
        }
        settings.addProperty("AllowStartVisit", false);
        return settings;
    }

    /** A record named by its title (the stand-in keeps appointments' visit types, providers and departments by title). */
    private static JsonObject record(String title, String subtitle) {
        JsonObject record = new JsonObject();
        record.addProperty("RecordID", title);
        record.addProperty("DisplayName", title);
        record.addProperty("Subtitle", subtitle);
        return record;
    }

    private static JsonObject category(String value, String title) {
        JsonObject category = new JsonObject();
        category.addProperty("Value", value);
        category.addProperty("Title", title);
        return category;
    }

    /** The schedules that the user sees: the user's own and shared ones, and the session department's. */
    private static List<ServerData.Schedule> schedules(ServerData data, StandInServer.Session session) {
        List<ServerData.Schedule> seen = new ArrayList<>();
        for (ServerData.Schedule schedule : data.schedules) {
            boolean department = schedule.context == DEPARTMENT_SCHEDULE && session.department != null && session.department.id.equals(schedule.department);
            if (department || schedule.users.contains(session.user.userId)) {
                seen.add(schedule);
            }
        }
        return seen;
    }

    /** The schedule of the given identifier that the user sees; with none, the user's own. */
    private static ServerData.Schedule schedule(ServerData data, StandInServer.Session session, String id) {
        for (ServerData.Schedule schedule : schedules(data, session)) {
            if (id == null || id.isEmpty() ? schedule.context == MY_SCHEDULE : schedule.id.equals(id)) {
                return schedule;
            }
        }
        return null;
    }

    private static List<ServerData.Appointment> sorted(List<ServerData.Appointment> appointments) {
        List<ServerData.Appointment> sorted = new ArrayList<>(appointments);
        sorted.sort(Comparator.comparing((ServerData.Appointment appointment) -> appointment.day).thenComparing(appointment -> appointment.time));
        return sorted;
    }

    /** A date the app sends (an ISO date and time, the day taken in the server's zone). */
    static LocalDate date(String sent) {
        if (sent == null || sent.isEmpty()) {
            return LocalDate.now();
        }
        if (sent.endsWith("Z") || sent.matches(".*[+-]\\d\\d:?\\d\\d$")) {
            return Instant.from(DateTimeFormatter.ISO_OFFSET_DATE_TIME.parse(sent.replaceAll("([+-]\\d\\d)(\\d\\d)$", "$1:$2"))).atZone(ZoneId.systemDefault()).toLocalDate();
        }
        return LocalDate.parse(sent.substring(0, 10));
    }

    /** An appointment as the app's AppointmentInfo record. */
    static JsonObject appointment(ServerData data, ServerData.Appointment appointment) {
        ServerData.Patient patient = data.findPatient(appointment.patient);
        LocalDateTime when = LocalDate.now().plusDays(appointment.day).atTime(LocalTime.parse(appointment.time));
        JsonObject row = new JsonObject();
        row.addProperty("PatientID", appointment.patient);
        row.addProperty("PatientName", patient == null ? appointment.patient : patient.name);
        row.addProperty("TooltipTitle", patient == null ? appointment.patient : patient.name);
        row.addProperty("PatientDemographics", patient == null || patient.age == null ? "" : patient.age);
        row.addProperty("DAT", appointment.dat);
        row.addProperty("VisitType", appointment.visitType);
        row.addProperty("When", when.format(DateTimeFormatter.ISO_LOCAL_DATE_TIME));
        row.addProperty("Duration", appointment.duration);
        row.addProperty("DateString", when.format(DateTimeFormatter.ofPattern("M/d/yyyy")));
        row.addProperty("TimeString", when.format(DateTimeFormatter.ofPattern("h:mm")));
        row.addProperty("Meridiem", when.format(DateTimeFormatter.ofPattern("a", Locale.US)));
        row.addProperty("DisplayTime", when.format(DateTimeFormatter.ofPattern("h:mm a", Locale.US)));
        row.addProperty("ProviderName", appointment.provider);
        row.addProperty("Department", appointment.department);
        row.addProperty("EditAptSecurityContext", appointment.editable);
        row.addProperty("VisitStatus", appointment.status);
        JsonObject status = new JsonObject();
        status.addProperty("AppointmentStatusTitle", appointment.status);
        status.addProperty("PatientStatusID", appointment.statusId);
        row.add("AppointmentStatus", status);
        return row;
    }

    /** The server's appointment statuses as the status filter's one group, with the ones that the user hides. */
    private static JsonObject filterInfo(ServerData data, ServerData.User user) {
        JsonArray filters = new JsonArray();
        for (ServerData.Category status : data.appointmentStatuses) {
            JsonObject filter = new JsonObject();
            filter.addProperty("DisplayName", status.title);
            filter.addProperty("StatusID", status.value);
            filter.addProperty("IsFiltered", user.hiddenStatuses.contains(status.value));
            filters.add(filter);
        }
        JsonObject group = new JsonObject();
        group.addProperty("GroupID", "1");
        group.addProperty("DisplayName", "Status");
        group.add("StatusFilters", filters);
        JsonArray groups = new JsonArray();
        groups.add(group);
        JsonObject info = new JsonObject();
        info.addProperty("FiltersOn", user.statusFiltersOn);
        info.add("StatusFilterGroups", groups);
        return info;
    }
}
