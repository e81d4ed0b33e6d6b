package com.brivitra.haiku.resources.audit;

/**
 * Provides the currently supported audit event types.
 */
public enum AuditEventType {

    /** A failed login attempt. */
    LoginFailure("Login.Failure"),

    /** The viewing of a patient's care team. */
    CareTeamView("CareTeam.View"),

    /** The viewing of a patient's summary. */
    SummaryView("Summary.View"),

    /** The viewing of a patient's notes. */
    NotesView("Notes.View"),

    /** The viewing of a patient's schedule. */
    ScheduleView("Schedule.View"),

    /** The viewing of a patient's flowsheets. */
    FlowsheetsView("Flowsheets.View"),

    /** The editing of a patient's flowsheet values. */
    FlowsheetsEdit("Flowsheets.Edit"),

    /** The viewing of a patient's time log. */
    TimeLogView("TimeLog.View"),

    /** The editing of a patient's time log. */
    TimeLogEdit("TimeLog.Edit"),

    /** The viewing of a patient's care plan. */
    CarePlanView("CarePlan.View"),

    /** The editing of a patient's care plan. */
    CarePlanEdit("CarePlan.Edit");

    private final String value;

    AuditEventType(String from) { value = from; }

    /**
     * Returns the dotted name, e.g. "Notes.View". AuditLogger finds a session's event container by
     * comparing this string, so changing a value starts a new container for that type.
     */
    @Override
    public String toString() { return value; }
}
