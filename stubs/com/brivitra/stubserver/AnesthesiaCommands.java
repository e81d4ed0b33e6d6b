// Part of the clinical server stand-in (see StandInServer): the anesthesia events page's commands,
// answered from the patients' anesthesia events in ServerData.
//  - Anesthesia.LoadRecords: no other anesthesia record to pick (the chart's encounter is used).
//  - Anesthesia.LoadTimeline: the patient's events, each filed (status 1, with its time) or not.
//  - Anesthesia.FileEvent: files the sent event at its time; DeleteEvent: takes its filing back.
//  - Anesthesia.LoadAttestations: the patient's attestations (one not filed for each type that may be
//    attested, and the filed ones); ValidateAttestation; FileAttestation: a new attestation of the
//    sent type, filed at the sent time by the user; DeleteAttestation takes a filed one away.
// An event's report (GetReportHTML type 16) is in ChartCommands.
package com.brivitra.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.HttpURLConnection;

final class AnesthesiaCommands implements FeatureCommands {

    @Override
    public JsonObject answer(ServerData data, StandInServer.Session session, String command, JsonObject request) throws Exception {
        if (command.matches("Epic\\.Mobile\\.Anesthesia\\.(Load|Validate|File|Delete)Attestations?")) {
            return attestations(data, session, command.substring(command.lastIndexOf('.') + 1), request);
        }
        if (!command.matches("Epic\\.Mobile\\.Anesthesia\\.(LoadRecords|LoadTimeline|FileEvent|DeleteEvent)")) {
            return null;
        }
        JsonObject answer = new JsonObject();
        synchronized (data) {
            ServerData.Patient patient = ChartCommands.patient(data, StandInServer.text(request, "PatientID"));
            switch (command.substring(command.lastIndexOf('.') + 1)) {
                case "LoadRecords":
                    answer.add("Records", new JsonArray());
                    return answer;
                case "LoadTimeline":
                    JsonArray events = new JsonArray();
                    for (ServerData.AnesthesiaEvent event : patient.anesthesiaEvents) {
                        events.add(event(event));
                    }
                    answer.add("Events", events);
                    answer.addProperty("ReadOnlyMessage", "");
                    return answer;
                default:
                    JsonObject sent = request.getAsJsonObject("Event");
                    ServerData.AnesthesiaEvent event = find(patient, StandInServer.text(sent, "EventID"));
                    boolean file = command.endsWith(".FileEvent");
                    event.status = file ? 1 : 0;
                    event.instant = file ? StandInServer.text(sent, "Instant") : null;
                    answer.addProperty("Success", true);
                    answer.add("Event", event(event));
                    return answer;
            }
        }
    }

    private static JsonObject event(ServerData.AnesthesiaEvent event) {
        JsonObject answer = new JsonObject();
        answer.addProperty("EventID", event.id);
        answer.addProperty("Name", event.name);
        answer.addProperty("Type", event.type);
        answer.addProperty("Status", event.status);
        answer.addProperty("Instant", event.instant);
        answer.addProperty("ReportID", event.id);
        JsonObject security = new JsonObject();
        security.addProperty("CanFile", true);
        security.addProperty("CanDelete", true);
        answer.add("Security", security);
        answer.add("Errors", new JsonArray());
        return answer;
    }

    private static JsonObject attestations(ServerData data, StandInServer.Session session, String name, JsonObject request) throws Refused {
        JsonObject answer = new JsonObject();
        synchronized (data) {
            ServerData.Patient patient = ChartCommands.patient(data, StandInServer.text(request, "PatientID"));
            JsonObject sent = request.getAsJsonObject("Attestation");
            if (name.equals("LoadAttestations")) {
                JsonArray attestations = new JsonArray();
                for (ServerData.Attestation attestation : patient.attestations) {
                    JsonObject row = new JsonObject();
                    row.addProperty("AttestationID", attestation.id);
                    row.addProperty("AttestationType", attestation.type);
                    row.addProperty("AttestationName", attestation.name);
                    row.addProperty("FlowsheetTemplateID", attestation.template);
                    row.addProperty("ReportID", attestation.id);
                    row.addProperty("FiledTime", attestation.filedTime);
                    row.addProperty("UserID", attestation.userId);
                    row.addProperty("UserName", attestation.userName);
                    attestations.add(row);
                }
                answer.add("Attestations", attestations);
                answer.addProperty("CanFileAttestations", true);
                answer.addProperty("DefaultTime", java.time.Instant.now().truncatedTo(java.time.temporal.ChronoUnit.MINUTES).toString());
                answer.addProperty("DeleteAttestationSecurity", 1);
                answer.addProperty("ProviderName", session.user.name);
                answer.addProperty("ReadOnlyMessage", "");
                return answer;
            }
            if (name.equals("FileAttestation")) {
                ServerData.Attestation attestation = new ServerData.Attestation();
                attestation.id = "AT" + (patient.attestations.size() + 1);
                attestation.type = StandInServer.text(sent, "AttestationType");
                attestation.name = StandInServer.text(sent, "AttestationName");
                attestation.template = StandInServer.text(sent, "FlowsheetTemplateID");
                attestation.filedTime = StandInServer.text(sent, "FiledTime");
                attestation.userId = session.user.userId;
                attestation.userName = session.user.name;
                patient.attestations.add(attestation);
                answer.addProperty("AttestationID", attestation.id);
            } else if (name.equals("DeleteAttestation")) {
                String id = StandInServer.text(request, "AttestationID");
                if (!patient.attestations.removeIf(attestation -> id != null && id.equals(attestation.id))) {
                    throw new Refused(HttpURLConnection.HTTP_BAD_REQUEST, "INVALID-ATTESTATION", "No attestation " + id);
                }
            }
            answer.addProperty("Success", true);
            answer.add("Errors", new JsonArray());
            return answer;
        }
    }

    private static ServerData.AnesthesiaEvent find(ServerData.Patient patient, String id) throws Refused {
        for (ServerData.AnesthesiaEvent event : patient.anesthesiaEvents) {
            if (event.id.equals(id)) {
                return event;
            }
        }
        throw new Refused(HttpURLConnection.HTTP_BAD_REQUEST, "INVALID-EVENT", "No anesthesia event " + id);
    }
}
