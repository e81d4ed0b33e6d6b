/*
 * Lists the notes stored on the device for one encounter. get builds a file-backed resource store
 * from the singleton path resolver and serializer, then queries its encounter index for note
 * identifiers. buildOfflineNotes reads each note from the store, wraps it as an unsynced
 * OfflineNote, and sorts the list with the newest date of service first. All reading happens
 * synchronously before an already completed task is returned.
 */
package com.brivitra.haiku.resources.note.command;

import app.offline.CommandResourceError;
import app.offline.annotations.Offline;
import com.brivitra.haiku.resources.note.entity.NoteEntity;
import com.brivitra.haiku.resources.note.entity.OfflineNote;
import com.brivitra.haiku.resources.note.entity.OfflineNotes;
import com.brivitra.haiku.resources.note.identifier.NoteIdentifier;
import com.brivitra.haiku.resources.note.identifier.OfflineNotesIdentifier;
import com.brivitra.haiku.switchboard.io.FileResourceStore;
import com.brivitra.haiku.switchboard.io.ResourceStore;
import com.brivitra.switchboard.Entity;
import com.brivitra.switchboard.Identifier;
import com.brivitra.switchboard.IndexType;
import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.io.FilePathResolver;
import com.brivitra.switchboard.resources.ResourceContent;
import com.brivitra.switchboard.resources.ResourceError;
import com.brivitra.switchboard.resources.annotation.IdentifierType;
import com.brivitra.switchboard.resources.messaging.BasicResourceController;
import com.brivitra.switchboard.support.DependencyScope;
import com.brivitra.util.io.FileSerializer;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

@IdentifierType(OfflineNotesIdentifier.class)
@Offline
public class OfflineNotesController extends BasicResourceController<OfflineNotesIdentifier, OfflineNotes>
{
    @Override
    public Task<OfflineNotes> get(final OfflineNotesIdentifier identifier) {
        // load all note identifiers from the index
        FilePathResolver pathResolver = DependencyScope.getSingleton(FilePathResolver.class);
        FileSerializer serializer = DependencyScope.getSingleton(FileSerializer.class);
        // A new store is built on each call; it shares only the singleton resolver and serializer.
        ResourceStore store = new FileResourceStore(pathResolver, serializer);
        // Returns only NoteIdentifier entries indexed under this encounter; an empty set yields an
        // empty list that still has the warning set.
        Set<Identifier> allIdentifiers = store.getIndex().query(IndexType.Encounter, identifier.encounter, NoteIdentifier.class);

        // Reading runs on the calling thread, so the task is already complete when returned.
        return Task.fromResult(buildOfflineNotes(store, allIdentifiers));
    }

    private static OfflineNotes buildOfflineNotes(final ResourceStore store, final Set<Identifier> allIdentifiers) {
        // load each note from disk and build the response
        List<OfflineNote> notes = new ArrayList<OfflineNote>();
        for (Identifier noteIdentifier : allIdentifiers) {
            try {
                ResourceContent<? extends Entity> content = store.readResource(noteIdentifier, false);
                OfflineNote note = new OfflineNote();
                // Assumes each stored note holds a NoteEntity; any other entity type throws
                // ClassCastException.
                note.note = (NoteEntity) content.getEntity();
                note.identifier = noteIdentifier;
                // Every stored note is reported as not yet synced.
                note.synced = false;
                notes.add(note);
            } catch (IOException e) {
                // One unreadable note fails the whole list with a client error, and the
                // IOException is not passed to the error.
                throw new CommandResourceError(ResourceError.Type.ClientError);
            }
        }

        // sort notes by date of service, newest first
        Collections.sort(notes, Collections.<OfflineNote>reverseOrder(DateOfServiceComparator.byDateOfService));

        OfflineNotes response = new OfflineNotes();
        response.Notes = notes.toArray(new OfflineNote[notes.size()]);
        // Set even when no notes were found.
        response.ShouldDisplayWarning = true;

        return response;
    }
    
    @SuppressWarnings("serial")
    private static abstract class DateOfServiceComparator implements Comparator<OfflineNote>, Serializable
    {
        /**
         * Orders by DateOfServiceUTCInstant ascending, and get reverses it for newest first. A
         * null entity, note or instant throws NullPointerException during the sort.
         */
        public static final Comparator<OfflineNote> byDateOfService = new DateOfServiceComparator()
        {
            @Override
            public int compare(final OfflineNote a, final OfflineNote b)
            {
                return a.note.note.DateOfServiceUTCInstant.compareTo(b.note.note.DateOfServiceUTCInstant);
            }
        };
    }
}
