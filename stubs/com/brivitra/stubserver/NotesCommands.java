// Part of the clinical server stand-in (see StandInServer): note entry's commands, answered from the
// patients' notes and the server's note types and clinical services in ServerData.
//  - NotesEntry.InitializeNewNote: the note types a new note may take (the server's noteTypes), the
//    one asked for or the first as the default, the actions (sign, pend), the service field (required
//    where the server has clinical services) and a
//    fresh key for the note that the first save creates.
//  - NotesEntry.SaveNote: creates the note of that key, or updates the note of the sent ID, with the
//    sent type, service and text; signing (sign, sign at close) makes it signed, other saves leave it
//    incomplete. A note without text is not signed (a signing error).
//  - NotesEntry.LoadNote: a note with its type and actions; LoadIncompleteNotes: the patient's
//    notes that aren't signed (of the visit, or all).
//  - NotesEntry.LoadMyNote: the user's own notes of the type (the ED's "My Note") in the visit, and
//    that the user may write one.
//  - HPInterval.GetHPSourceNotes: the patient's signed H&P notes, each with its latest interval note;
//    InitializeIntervalNote: an interval note may be written on a signed H&P note, with its service
//    and the note settings; the interval note is saved by SaveNote, naming its H&P note.
//  - Core.SearchCategories, context 2002: the server's clinical services whose title holds the text.
// The signed notes show in the chart's notes list (ChartCommands).
package com.brivitra.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.HttpURLConnection;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.UUID;

final class NotesCommands implements FeatureCommands {

    /** The app's NoteAction values and NoteStatus codes. */
    private static final String PEND = "1";
    private static final String SIGN = "4";
    private static final int INCOMPLETE = 1;
    static final int SIGNED = 2;
    private static final int SIGNING_ERROR = 1;
    private static final String CLINICAL_SERVICES = "2002";

    @Override
    public JsonObject answer(ServerData data, StandInServer.Session session, String command, JsonObject request) throws Exception {
        if (command.endsWith(".Core.SearchCategories")) {
            return CLINICAL_SERVICES.equals(StandInServer.text(request, "Context")) ? services(data, StandInServer.text(request, "SearchTerm")) : null;
        }
        if (!command.startsWith("Epic.Mobile.NotesEntry.") && !command.startsWith("Epic.Mobile.HPInterval.")) {
            return null;
        }
        synchronized (data) {
            switch (command.substring(command.lastIndexOf('.') + 1)) {
                case "InitializeNewNote":
                    return newNote(data, ChartCommands.patient(data, StandInServer.text(request, "PatientID")), StandInServer.text(request, "NoteType"));
                case "SaveNote":
                    return save(data, session, ChartCommands.patient(data, StandInServer.text(request, "PatientID")), request);
                case "LoadNote":
                    return load(data, StandInServer.text(request, "NoteID"));
                case "LoadMyNote":
                    return myNotes(ChartCommands.patient(data, StandInServer.text(request, "PatientID")), session,
                            StandInServer.text(request, "PatientDAT"), StandInServer.text(request, "NoteType"));
                case "GetHPSourceNotes":
                    return sourceNotes(ChartCommands.patient(data, StandInServer.text(request, "PatientID")));
                case "InitializeIntervalNote":
                    return newIntervalNote(data, ChartCommands.patient(data, StandInServer.text(request, "PatientID")), StandInServer.text(request, "SourceNoteID"));
                case "LoadIncompleteNotes":
                    return incomplete(ChartCommands.patient(data, StandInServer.text(request, "PatientID")), StandInServer.text(request, "PatientDAT"),
                            request.has("LoadAll") && request.get("LoadAll").getAsBoolean());
                default:
                    return null;
            }
        }
    }

    private static JsonObject newNote(ServerData data, ServerData.Patient patient, String type) {
        JsonObject answer = actions(data, new JsonObject(), false);
        JsonArray types = new JsonArray();
        for (ServerData.Category noteType : data.noteTypes) {
            if (type == null || type.isEmpty() || type.equals(noteType.value)) {
                types.add(category(noteType.value, noteType.title, "Abbrev"));
            }
        }
        answer.add("NoteTypes", types);
        answer.addProperty("DefaultNoteType", types.size() > 0 ? types.get(0).getAsJsonObject().get("Value").getAsString() : null);
        answer.addProperty("CanCreateNote", true);
        answer.addProperty("NoteUniqueKey", UUID.randomUUID().toString());
        return answer;
    }

    /** The actions a note offers (sign, pend; pend when left); a server with clinical services asks for one. */
    private static JsonObject actions(ServerData data, JsonObject answer, boolean loaded) {
        answer.addProperty(loaded ? "CanSign" : "CanSignNote", true);
        answer.addProperty(loaded ? "CanPend" : "CanPendNote", true);
        answer.add("DefaultAction", category(PEND, "Pend", "Abbrev"));
        JsonObject settings = new JsonObject();
        settings.addProperty("ServiceFieldEnabled", data.clinicalServices.isEmpty() ? "0" : "1");
        settings.addProperty("ServiceFieldRequired", "1");
        answer.add("NoteSettings", settings);
        return answer;
    }

    private static JsonObject save(ServerData data, StandInServer.Session session, ServerData.Patient patient, JsonObject request) throws Refused {
        JsonObject sent = request.getAsJsonObject("Note");
        StringBuilder text = new StringBuilder();
        for (JsonElement part : sent.getAsJsonArray("Body")) {
            text.append(part.getAsString());
        }
        String signing = StandInServer.text(request, "SigningType");
        boolean sign = SIGN.equals(signing) || "2".equals(signing);
        JsonObject answer = new JsonObject();
        if (sign && text.toString().trim().isEmpty()) {
            answer.addProperty("ErrorType", SIGNING_ERROR);
            answer.addProperty("ErrorMessage", "A note without text can't be signed.");
            return answer;
        }
        ServerData.Note note = null;
        for (ServerData.Note kept : patient.notes) {
            String id = StandInServer.text(sent, "HnoID");
            if (id != null && !id.isEmpty() ? id.equals(kept.id) : kept.key != null && kept.key.equals(StandInServer.text(request, "NoteUniqueKey"))) {
                note = kept;
            }
        }
        if (note == null) {
            if (StandInServer.text(sent, "HnoID") != null && !StandInServer.text(sent, "HnoID").isEmpty()) {
                throw new Refused(HttpURLConnection.HTTP_BAD_REQUEST, "INVALID-NOTE", "No note " + StandInServer.text(sent, "HnoID"));
            }
            note = new ServerData.Note();
            int count = 1;
            for (ServerData.Patient each : data.patients) {
                count += each.notes.size();
            }
            note.id = "H" + count;
            note.dat = "1";
            note.key = StandInServer.text(request, "NoteUniqueKey");
            note.author = session.user.name;
            note.encounter = StandInServer.text(request, "PatientDAT");
            patient.notes.add(note);
        }
        note.typeId = StandInServer.text(sent, "NoteType");
        note.type = StandInServer.text(sent, "NoteTypeTitle");
        note.serviceId = StandInServer.text(sent, "Service");
        note.service = StandInServer.text(sent, "ServiceTitle");
        note.text = text.toString();
        note.date = StandInServer.text(sent, "DateOfService") != null ? StandInServer.text(sent, "DateOfService")
                : LocalDate.now().format(DateTimeFormatter.ofPattern("M/d/yyyy"));
        note.status = sign ? "Signed" : "Incomplete";
        note.sourceNote = StandInServer.text(sent, "SourceNoteID");
        answer.addProperty("NoteID", note.id);
        answer.addProperty("NoteDAT", note.dat);
        return answer;
    }

    private static JsonObject load(ServerData data, String id) throws Refused {
        for (ServerData.Patient patient : data.patients) {
            for (ServerData.Note note : patient.notes) {
                if (note.id.equals(id)) {
                    JsonObject answer = actions(data, new JsonObject(), true);
                    JsonObject record = new JsonObject();
                    JsonArray body = new JsonArray();
                    body.add(note.text == null ? "" : note.text);
                    record.add("Body", body);
                    record.addProperty("HnoID", note.id);
                    record.addProperty("HnoDAT", note.dat);
                    record.addProperty("NoteType", note.typeId);
                    record.addProperty("NoteTypeTitle", note.type);
                    record.addProperty("Service", note.serviceId);
                    record.addProperty("ServiceTitle", note.service);
                    record.addProperty("CurrentStatus", status(note));
                    answer.add("Note", record);
                    JsonObject type = new JsonObject();
                    type.add("Type", category(note.typeId, note.type, "Abbrev"));
                    answer.add("NoteType", type);
                    return answer;
                }
            }
        }
        throw new Refused(HttpURLConnection.HTTP_BAD_REQUEST, "INVALID-NOTE", "No note " + id);
    }

    private static JsonObject incomplete(ServerData.Patient patient, String dat, boolean all) {
        JsonArray summaries = new JsonArray();
        for (ServerData.Note note : patient.notes) {
            if (status(note) != SIGNED && (all || note.encounter == null || note.encounter.equals(dat))) {
                summaries.add(summary(note));
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("NoteSummaries", summaries);
        return answer;
    }

    private static JsonObject summary(ServerData.Note note) {
        JsonObject summary = new JsonObject();
        summary.addProperty("HnoID", note.id);
        summary.addProperty("HnoDAT", note.dat);
        summary.addProperty("PatientDAT", note.encounter);
        summary.addProperty("NoteTypeTitle", note.type);
        summary.addProperty("Service", note.service);
        summary.addProperty("Status", note.status);
        summary.addProperty("CurrentStatus", status(note));
        summary.addProperty("DateOfService", note.date);
        summary.addProperty("Author", note.author);
        return summary;
    }

    private static JsonObject myNotes(ServerData.Patient patient, StandInServer.Session session, String dat, String type) {
        JsonArray summaries = new JsonArray();
        JsonArray ids = new JsonArray();
        for (ServerData.Note note : patient.notes) {
            if (type.equals(note.typeId) && session.user.name.equals(note.author) && dat.equals(note.encounter)) {
                summaries.add(summary(note));
                ids.add(note.id);
            }
        }
        JsonObject info = new JsonObject();
        info.add("NoteIDs", ids);
        info.addProperty("NoteType", type);
        info.addProperty("CanCreate", true);
        JsonObject answer = new JsonObject();
        answer.add("NoteSummaries", summaries);
        answer.add("MyNoteInfo", info);
        return answer;
    }

    /** The H&P notes (note type 4) that interval notes are written on: the patient's signed ones. */
    private static boolean source(ServerData.Note note) {
        return "4".equals(note.typeId) && status(note) == SIGNED;
    }

    private static JsonObject sourceNotes(ServerData.Patient patient) {
        JsonArray notes = new JsonArray();
        for (ServerData.Note note : patient.notes) {
            if (source(note)) {
                JsonObject record = new JsonObject();
                record.addProperty("HnoID", note.id);
                record.addProperty("HnoDAT", note.dat);
                record.addProperty("NoteType", note.type);
                record.addProperty("NoteStatus", note.status);
                record.addProperty("Service", note.service);
                record.addProperty("AuthorName", note.author);
                record.addProperty("DateString", note.date);
                record.addProperty("LastEditUTCInstant", note.date);
                for (ServerData.Note interval : patient.notes) {
                    if (note.id.equals(interval.sourceNote) && status(interval) == SIGNED) {
                        record.addProperty("IntervalAddedAuthor", interval.author);
                        record.addProperty("IntervalAddedDateString", interval.date);
                    }
                }
                notes.add(record);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("HPSourceNotes", notes);
        return answer;
    }

    private static JsonObject newIntervalNote(ServerData data, ServerData.Patient patient, String sourceId) {
        JsonObject answer = new JsonObject();
        for (ServerData.Note note : patient.notes) {
            if (note.id.equals(sourceId) && source(note)) {
                answer.addProperty("ErrorMessage", "");
                answer.addProperty("CanCreateInterval", true);
                answer.addProperty("CanSignInterval", true);
                answer.addProperty("DefaultNoteText", "");
                answer.add("NoteSettings", actions(data, new JsonObject(), false).get("NoteSettings"));
                answer.add("DefaultService", category(note.serviceId, note.service, "Abbrev"));
                return answer;
            }
        }
        answer.addProperty("ErrorMessage", "No signed H&P note " + sourceId + " to write an interval note on.");
        return answer;
    }

    private static JsonObject services(ServerData data, String text) {
        JsonArray found = new JsonArray();
        for (ServerData.Category service : data.clinicalServices) {
            if (text == null || service.title.toLowerCase().contains(text.toLowerCase())) {
                found.add(category(service.value, service.title, "Abbreviation"));
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("Categories", found);
        return answer;
    }

    static int status(ServerData.Note note) {
        return "Signed".equals(note.status) ? SIGNED : INCOMPLETE;
    }

    /** A category as the app reads it: the note commands' records name the abbreviation "Abbrev". */
    private static JsonObject category(String value, String title, String abbreviation) {
        JsonObject category = new JsonObject();
        category.addProperty("Value", value);
        category.addProperty("Title", title);
        category.addProperty(abbreviation, title);
        return category;
    }
}
