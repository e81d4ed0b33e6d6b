// Part of the clinical server stand-in (see StandInServer): patient search (PatientLookup.PatientSearch),
// answered from the server's patients in ServerData: those whose name holds the searched name, or
// whose ID is the searched text (case ignored), a page of the request's count from its offset. An
// empty search finds no one.
package com.brivitra.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class PatientSearchCommands implements FeatureCommands {

    @Override
    public JsonObject answer(ServerData data, StandInServer.Session session, String command, JsonObject request) throws Exception {
        if (!command.endsWith(".PatientLookup.PatientSearch")) {
            return null;
        }
        String name = StandInServer.text(request.getAsJsonObject("SearchParameters"), "name").trim().toLowerCase();
        List<ServerData.Patient> found = new ArrayList<>();
        for (ServerData.Patient patient : data.patients) {
            if (!name.isEmpty() && (patient.name.toLowerCase().contains(name) || patient.id.equalsIgnoreCase(name))) {
                found.add(patient);
            }
        }
        int offset = Math.min(found.size(), request.get("Offset").getAsInt());
        int end = Math.min(found.size(), offset + request.get("Count").getAsInt());
        JsonArray results = new JsonArray();
        for (ServerData.Patient patient : found.subList(offset, end)) {
            JsonObject row = new JsonObject();
            row.addProperty("ID", patient.id);
            row.addProperty("Name", patient.name);
            row.addProperty("PatientLocation", patient.location);
            row.addProperty("MRN", patient.mrn);
            row.addProperty("AgeText", patient.age);
            row.addProperty("DateOfBirthText", patient.dob);
            JsonObject sex = new JsonObject();
            sex.addProperty("Value", patient.sex == null ? "" : patient.sex);
            sex.addProperty("Title", "");
            sex.addProperty("Abbreviation", "");
            row.add("Sex", sex);
            results.add(row);
        }
        JsonObject answer = new JsonObject();
        answer.add("SearchResults", results);
        answer.addProperty("Offset", offset);
        answer.addProperty("Total", found.size());
        answer.addProperty("HasDataRemaining", end < found.size());
        return answer;
    }
}
