// Part of the clinical server stand-in (see StandInServer): patient search (PatientLookup.PatientSearch),
// answered from the server's patients in ServerData: those whose name holds the searched name, or
// whose ID is the searched text (case ignored), and who were born on the searched date of birth
// (the app's day number, counted from 12/31/1840) and have the searched sex, each where given; a
// page of the request's count from its offset. An empty search finds no one.
package com.brivitra.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

final class PatientSearchCommands implements FeatureCommands {

    @Override
    public JsonObject answer(ServerData data, StandInServer.Session session, String command, JsonObject request) throws Exception {
        if (!command.endsWith(".PatientLookup.PatientSearch")) {
            return null;
        }
        JsonObject searched = request.getAsJsonObject("SearchParameters");
        String name = StandInServer.text(searched, "name").trim().toLowerCase();
        String dob = StandInServer.text(searched, "dob");
        String searchedSex = StandInServer.text(searched, "sex");
        List<ServerData.Patient> found = new ArrayList<>();
        for (ServerData.Patient patient : data.patients) {
            if ((!name.isEmpty() || !dob.isEmpty()) && (name.isEmpty() || patient.name.toLowerCase().contains(name) || patient.id.equalsIgnoreCase(name))
                    && (dob.isEmpty() || patient.dob != null && dob.equals(String.valueOf(ChronoUnit.DAYS.between(LocalDate.of(1840, 12, 31),
                            LocalDate.parse(patient.dob, DateTimeFormatter.ofPattern("M/d/yyyy"))))))
                    && (searchedSex.isEmpty() || searchedSex.equals(patient.sex))) {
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
