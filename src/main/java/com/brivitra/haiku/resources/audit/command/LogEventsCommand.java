/*
 * Converts the stored audit log into wire records and sends it to the back end. put is the only
 * path that sends anything: it maps the entity's sessions through toSessions, which nests
 * toAuditEvents, toAuditEntries and toAdditionalDetails, then adds the login failures read from
 * the counter file through AuditLogger.loadLoginCounter. get makes no request and hands back the
 * shared EMPTY_EVENTS instance. Each mapper turns a null list into an empty array, so Sessions,
 * Events, Entries, LoginFailures and AdditionalProperties are never null in the request, while
 * RecordIDs is passed through as stored.
 */
package com.brivitra.haiku.resources.audit.command;

import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.audit.AuditEventsEntity;
import com.brivitra.haiku.resources.audit.AuditLogger;
import com.brivitra.haiku.resources.audit.AuditSessionEntity;
import com.brivitra.haiku.resources.audit.LogEventsEntity;
import com.brivitra.haiku.resources.audit.LoginFailuresAndEntryCounter;
import com.brivitra.switchboard.AuditIdentifier;
import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.io.FilePathResolver;
import com.brivitra.switchboard.resources.annotation.IdentifierType;
import com.brivitra.switchboard.support.DependencyScope;

import app.offline.annotations.ResourceCapability;
import app.offline.controller.ServiceBoundController;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles the back end request to log one or more audit events.
 */
@IdentifierType(AuditIdentifier.class)
@ResourceCapability(HaikuCapability.BASE_2018)
public class LogEventsCommand extends ServiceBoundController<AuditIdentifier, LogEventsEntity>
{
    //region Data
    public static final LogEventsEntity EMPTY_EVENTS = new LogEventsEntity();
    //endregion

    //region Public Operations
    /**
     * Does NOT read from the API.
     *  Always returns an empty entity.
     */
    @Override
    public Task<LogEventsEntity> get(AuditIdentifier id)
    {
        // Every call returns the same shared EMPTY_EVENTS instance; nothing is read from the back
        // end.
        return Task.fromResult(EMPTY_EVENTS);
    }

    /**
     * Requests the API to synchronize the audit entity with the back end.
     *  The stored login failures are sent along with the sessions of the given entity.
     * @param id The identifer of the event log.
     * @param events The audit entity containing the stream of events.
     * @return A task that completes when the request has finished.
     */
    @Override
    public Task<Void> put(AuditIdentifier id, LogEventsEntity events)
    {
        // Generate the request to send
        Request request = new Request();
        // Sessions come from the entity passed in, not from disk; the entity's own loginFailures
        // field is not read.
        request.Sessions = toSessions(events);

        FilePathResolver pathResolver = DependencyScope.getSingleton(FilePathResolver.class);
        // Login failures live in the separate counter file, so they are loaded here; when that
        // file is absent an empty counter comes back and LoginFailures becomes an empty array,
        // while a read failure throws before anything is sent.
        LoginFailuresAndEntryCounter loginCounter = AuditLogger.loadLoginCounter(pathResolver);
        request.LoginFailures = toAuditEntries(loginCounter.loginFailures);

        // Send the request
        return getRequestSender().send("Epic.Mobile.Auditing.LogEvents", request, Response.class).asVoidTask();
    }
    //endregion

    //region Mapping
    private static AdditionalDetails[] toAdditionalDetails(List<com.brivitra.haiku.resources.audit.AdditionalDetails> entries)
    {
        AdditionalDetails[] mappedEntries;
        // A null list maps to an empty array, which is the case for entries written by
        // recordLoginFailure, since it never sets additionalProperties; two details give a
        // two-element array in the same order.
        if(entries != null)
        {
            List<AdditionalDetails> tempEntryList = new ArrayList<>();
            for(com.brivitra.haiku.resources.audit.AdditionalDetails detail : entries)
            {
                AdditionalDetails tempDetail = new AdditionalDetails();
                tempDetail.Name = detail.name;
                tempDetail.Value = detail.value;
                tempEntryList.add(tempDetail);
            }
            // toArray with a presized array fills and returns that same array.
            mappedEntries = tempEntryList.toArray(new AdditionalDetails[tempEntryList.size()]);
        }
        else
        {
            mappedEntries = new AdditionalDetails[0];
        }
        return mappedEntries;
    }

    private AuditSession[] toSessions(LogEventsEntity events)
    {
        AuditSession[] sessions;
        // A null sessions list gives an empty Sessions array; otherwise sessions keep their order,
        // and each one's events are mapped by toAuditEvents.
        if(events.sessions != null)
        {
            List<AuditSession> sessionsList = new ArrayList<>();
            for(com.brivitra.haiku.resources.audit.AuditSessionEntity inputSession : events.sessions)
            {
                AuditSession session = new AuditSession();
                session.UserID = inputSession.userID;
                session.Start = inputSession.start;
                session.DepartmentID = inputSession.departmentID;
                session.Events = toAuditEvents(inputSession.events);
                sessionsList.add(session);
            }
            sessions = sessionsList.toArray(new AuditSession[sessionsList.size()]);
        }
        else
        {
            sessions = new AuditSession[0];
        }
        return sessions;
    }

    /**
     * Shared by event entries and login failures; entries from recordLoginFailure carry only ID,
     * UserID and Instant, so their patient and record fields map as null.
     */
    private static AuditEntry[] toAuditEntries(List<com.brivitra.haiku.resources.audit.AuditEntry> entries)
    {
        AuditEntry[] mappedEntries;
        if(entries != null)
        {
            List<AuditEntry> tempEntryList = new ArrayList<>();
            for(com.brivitra.haiku.resources.audit.AuditEntry entry : entries)
            {
                AuditEntry tempEntry = new AuditEntry();
                tempEntry.ID = entry.ID;
                tempEntry.UserID = entry.userID;
                tempEntry.PatientID = entry.patientID;
                tempEntry.PatientDAT = entry.patientDAT;
                tempEntry.Instant = entry.instant;
                // The same array reference is assigned, so no copy of the record IDs is made.
                tempEntry.RecordIDs = entry.recordIDs;
                tempEntry.AdditionalProperties = toAdditionalDetails(entry.additionalProperties);
                tempEntryList.add(tempEntry);
            }
            mappedEntries = tempEntryList.toArray(new AuditEntry[tempEntryList.size()]);
        }
        else
        {
            mappedEntries = new AuditEntry[0];
        }
        return mappedEntries;
    }

    private static AuditEvent[] toAuditEvents(List<AuditEventsEntity> events)
    {
        AuditEvent[] auditEvents;
        // A null event list maps to an empty array; otherwise groups keep their stored order.
        if(events != null)
        {
            List<AuditEvent> tempEventsList = new ArrayList<>();
            for(AuditEventsEntity auditEvent : events)
            {
                AuditEvent tempEvent = new AuditEvent();
                tempEvent.Name = auditEvent.name;
                tempEvent.Entries = toAuditEntries(auditEvent.entries);
                tempEventsList.add(tempEvent);
            }
            auditEvents = tempEventsList.toArray(new AuditEvent[tempEventsList.size()]);
        }
        else
        {
            auditEvents = new AuditEvent[0];
        }
        return auditEvents;
    }
    //endregion
}
