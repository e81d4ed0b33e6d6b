package com.brivitra.haiku.resources.audit;

import com.brivitra.haiku.switchboard.io.FileResourceStore;
import com.brivitra.haiku.switchboard.io.ResourceStore;
import com.brivitra.switchboard.AuditIdentifier;
import com.brivitra.switchboard.io.FilePathResolver;
import com.brivitra.switchboard.resources.ResourceContent;
import com.brivitra.switchboard.resources.ResourceMetadata;
import com.brivitra.switchboard.support.DependencyScope;
import com.brivitra.util.io.EncryptedObjectStore;
import com.brivitra.util.io.FileSerializer;

import app.offline.controller.OfflineEntityStore;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Collects auditable events and serializes them to disk.
 */
public class AuditLogger
{
    /**
     * Creates a new audit entry and serializes it to disk.
     *  Each entry is given an ID from the shared entry counter.
     *
     * @param patientID The ID of the audited patient.
     * @param patientDAT The DAT of the audited patient.
     * @param recordIds The IDs of the audited records.
     */
    public static void recordEvent(
            AuditEventType type,
            String patientID,
            String patientDAT,
            String[] recordIds,
            List<AdditionalDetails> additionalProperties)
    {
        // Fill out the audit.
        AuditSessionEntity session = DependencyScope.getSingleton(CurrentSession.class).getSession();
        // With no current session nothing is recorded and the entry counter is not advanced.
        if(session == null)  // No active session
        {
            return;  // Skip logging.
        }

        Date now = new Date();
        FilePathResolver pathResolver = DependencyScope.getSingleton(FilePathResolver.class);
        FileSerializer fileSerializer = DependencyScope.getSingleton(FileSerializer.class);
        FileResourceStore store = new FileResourceStore(pathResolver, fileSerializer);

        // Reserve the next entry ID before writing the event.
        LoginFailuresAndEntryCounter loginFailuresCounter = loadLoginCounter(pathResolver);
        // The counter is saved before the event log is written, so a failure after this point
        // leaves the ID consumed rather than reused.
        loginFailuresCounter.entryCounter++;
        saveLoginCounter(loginFailuresCounter, pathResolver);

        // Now load existing audit events
        AuditIdentifier eventLogId = new AuditIdentifier(session.userID);
        // Gets the user's stored log, or a new one with an empty session list when no file exists.
        LogEventsEntity events = loadLogEvents(eventLogId, pathResolver, store).getEntity();

        // Match up the in progress session with the event log, which should have been pre-populated with the session header
        AuditSessionEntity inProgressSession = findMatchingSession(events, session);
        if (inProgressSession == null)
        {
            // startSessionLog appends this same session object to the returned log, so updating
            // inProgressSession below also updates events.
            events = startSessionLog(session);  // Session is not in the log yet, so add it
            inProgressSession = session;
        }

        // Scan through the events in this session looking for a match
        List<AuditEventsEntity> newEvents = new ArrayList<>();
        // Works on a copy so a new container can be added. Existing containers are still changed
        // in place through targetEvent.
        newEvents.addAll(inProgressSession.events);
        AuditEventsEntity targetEvent = null;
        boolean foundMatchingEvent = false;
        for(AuditEventsEntity event : inProgressSession.events)
        {
            // Only the first container with a matching name receives the entry.
            if(type.toString().equals(event.name))
            {
                targetEvent = event;
                foundMatchingEvent = true;
                break;
            }
        }

        // Ensure we have a container for this event type
        if(!foundMatchingEvent)
        {
            AuditEventsEntity newEventType = new AuditEventsEntity();
            newEventType.name = type.toString();
            // New containers need a non-null entries list, because line 302 adds to it directly.
            newEventType.entries = new ArrayList<>();
            newEvents.add(newEventType);
            targetEvent = newEventType;
        }

        // Add the new event
        AuditEntry newEntry = new AuditEntry();
        // Uses the value after the increment, e.g. a stored counter of 4 gives this entry ID 5.
        newEntry.ID = loginFailuresCounter.entryCounter;
        newEntry.userID = session.userID;
        newEntry.recordIDs = recordIds;
        newEntry.patientID = patientID;
        newEntry.patientDAT = patientDAT;
        newEntry.instant = now;
        newEntry.additionalProperties = additionalProperties;
        targetEvent.entries.add(newEntry);

        // Attach the updated event list
        inProgressSession.events = newEvents;

        // serialize to disk
        OfflineEntityStore.putBlocking(store, eventLogId, events);
    }

    /**
     * Creates a container for this session's events.
     * These will be updated as the session progresses.
     */
    public static LogEventsEntity startSessionLog(AuditSessionEntity session)
    {
        // Must load any existing event log first so we don't clobber a prior session
        FilePathResolver pathResolver = DependencyScope.getSingleton(FilePathResolver.class);
        FileSerializer fileSerializer = DependencyScope.getSingleton(FileSerializer.class);
        FileResourceStore fileResourceStore = new FileResourceStore(pathResolver, fileSerializer);

        // Create the login failures counter file if it does not exist yet
        File unencryptedAuditFile = pathResolver.getFileForUnencryptedAuditData();
        // The counter file is created only if missing, so existing counts and login failures carry
        // over between sessions.
        if(!unencryptedAuditFile.exists())
        {
            LoginFailuresAndEntryCounter loginFailuresCounter = new LoginFailuresAndEntryCounter();
            loginFailuresCounter.entryCounter = 0;
            loginFailuresCounter.loginFailures = new ArrayList<>();
            saveLoginCounter(loginFailuresCounter, pathResolver);
        }

        // Append the session to the event log
        AuditIdentifier eventLogId = new AuditIdentifier(session.userID);
        LogEventsEntity events = loadLogEvents(eventLogId, pathResolver, fileResourceStore).getEntity();
        // The session is appended on every call, whether or not an equal session is already
        // stored.
        events.sessions.add(session);

        OfflineEntityStore.putBlocking(fileResourceStore, eventLogId, events);
        return events;
    }

    /**
     * Adds the failed login attempt entry and serializes it to disk.
     * @param userID The identifier of the user that failed login.
     */
    public static void recordLoginFailure(String userID)
    {
        FilePathResolver pathResolver = DependencyScope.getSingleton(FilePathResolver.class);
        LoginFailuresAndEntryCounter loginFailuresCounter = loadLoginCounter(pathResolver);

        AuditEntry newEntry = new AuditEntry();
        newEntry.instant = new Date();
        // Pre-increment, as in recordEvent: the entry gets the value after the increment,
        // e.g. 7 gives ID 8 and stores 8.
        newEntry.ID = ++loginFailuresCounter.entryCounter;
        newEntry.userID = userID;

        // Save.
        loginFailuresCounter.loginFailures.add(newEntry);
        saveLoginCounter(loginFailuresCounter, pathResolver);
    }

    /**
     * Loads the login failures and entry counter from the unencrypted audit file,
     * or creates an empty one if the file does not exist.
     */
    public static LoginFailuresAndEntryCounter loadLoginCounter(
            FilePathResolver pathResolver)
    {
        // Harvest the login failure log
        File unencryptedAuditFile = pathResolver.getFileForUnencryptedAuditData();
        if(unencryptedAuditFile.exists())
        {
            LoginFailuresAndEntryCounter loginFailuresCounter;

            try
            {
                // Any read or cast failure is rethrown unchecked.
                loginFailuresCounter = (LoginFailuresAndEntryCounter) getSerializer().read(unencryptedAuditFile);
                return loginFailuresCounter;
            }
            catch(Exception ex)
            {
                throw new RuntimeException(ex);
            }
        }
        else
        {
            // A missing file yields a zero counter. Nothing is written until a caller saves it.
            return LoginFailuresAndEntryCounter.CounterFactory.create();
        }
    }

    private static void saveLoginCounter(
            LoginFailuresAndEntryCounter loginFailuresCounter,
            FilePathResolver pathResolver)
    {
        // Written synchronously with the same default-key serializer that loadLoginCounter reads
        // with, so the two must stay paired.
        EncryptedObjectStore.writeBlocking(
                AuditLogger.getSerializer(),
                pathResolver.getFileForUnencryptedAuditData(),
                loginFailuresCounter);
    }

    public static EncryptedObjectStore getSerializer()
    {
        // Requires the FileSerializer singleton to be an EncryptedObjectStore, otherwise the cast
        // throws.
        return ((EncryptedObjectStore)DependencyScope.getSingleton(FileSerializer.class)).withDefaultKey();
    }

    private static ResourceContent<LogEventsEntity> loadLogEvents(AuditIdentifier id, FilePathResolver pathResolver, ResourceStore store)
    {
        ResourceContent<LogEventsEntity> resource;
        File existingEventsFile = pathResolver.getAuditFile(id);
        if(existingEventsFile.exists())  // Event log already exists
        {
            try
            {
                // A read failure is printed and rethrown unchecked.
                resource = (ResourceContent<LogEventsEntity>) store.readResource(id, false);
            }
            catch(IOException ex)
            {
                ex.printStackTrace();
                throw new RuntimeException(ex);
            }
        }
        else  // Start a new event log
        {
            ResourceMetadata metadata = new ResourceMetadata(System.currentTimeMillis(), -1L, -1L);
            // Only sessions and identifier are set. The entry counter is kept in the separate
            // counter file.
            LogEventsEntity newLogEvents = new LogEventsEntity();
            newLogEvents.sessions = new ArrayList<>();
            newLogEvents.identifier = id;
            resource = new ResourceContent<>(metadata, newLogEvents);
        }

        return resource;
    }

    private static AuditSessionEntity findMatchingSession(LogEventsEntity events, AuditSessionEntity targetSession)
    {
        for(AuditSessionEntity session : events.sessions)
        {
            // Sessions match on user, department and start together. Stored sessions need all
            // three non-null.
            if(session.userID.equals(targetSession.userID)
                    && session.departmentID.equals(targetSession.departmentID)
                    && session.start.equals(targetSession.start))
            {
                return session;
            }
        }
        return null;
    }
}
