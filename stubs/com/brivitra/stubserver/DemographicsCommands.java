// Part of the clinical server stand-in (see StandInServer): editing a patient's demographics, answered
// from the patients in ServerData.
//  - Demographics.LoadDemographicsSettings: the fields that the patient's edit screen shows, with the
//    patient's values: first and last name (required; from "Last, First"), phone and ZIP code.
//  - Demographics.SavePatient: keeps the sent name, phone and ZIP code with the patient, the wizard's
//    step Completed; a required name left empty is refused with the server's message, and a phone
//    number that is none is asked about (the PhoneCheck step) until the user keeps it.
package com.brivitra.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class DemographicsCommands implements FeatureCommands {

    /** The app's DemographicFieldKey values. */
    private static final int FIRST_NAME = 1;
    private static final int LAST_NAME = 2;
    private static final int ZIP_CODE = 6;
    private static final int PHONE = 7;

    @Override
    public JsonObject answer(ServerData data, StandInServer.Session session, String command, JsonObject request) throws Exception {
        if (command.endsWith(".Demographics.LoadDemographicsSettings")) {
            ServerData.Patient patient = ChartCommands.patient(data, StandInServer.text(request, "PatientID"));
            String[] name = patient.name.split(", ", 2);
            JsonArray fields = new JsonArray();
            fields.add(field(FIRST_NAME, null, name.length > 1 ? name[1] : "", true));
            fields.add(field(LAST_NAME, null, name[0], true));
            fields.add(field(PHONE, "Phone", patient.phone, false));
            fields.add(field(ZIP_CODE, "ZIP code", patient.zipCode, false));
            JsonObject section = new JsonObject();
            section.addProperty("Title", "");
            section.add("Fields", fields);
            JsonArray sections = new JsonArray();
            sections.add(section);
            JsonObject answer = new JsonObject();
            answer.add("Sections", sections);
            answer.add("Sexes", new JsonArray());
            return answer;
        }
        if (!command.endsWith(".Demographics.SavePatient")) {
            return null;
        }
        synchronized (data) {
            ServerData.Patient patient = ChartCommands.patient(data, StandInServer.text(request, "PatientID"));
            JsonObject sent = request.getAsJsonObject("PatientDemographics");
            String first = StandInServer.text(sent, "FirstName");
            String last = StandInServer.text(sent, "LastName");
            JsonObject answer = new JsonObject();
            if (first == null || first.trim().isEmpty() || last == null || last.trim().isEmpty()) {
                answer.addProperty("ErrorMessage", "The patient's first and last name are required.");
                return answer;
            }
            String phone = StandInServer.text(sent, "PhoneNumber");
            // a phone number that isn't one (7 to 15 digits, with spaces, dashes, dots, brackets or a leading +) is
            // asked about with the wizard's PhoneCheck step; the save that answers it (the user keeps the number) goes on
            int digits = phone == null ? 0 : phone.replaceAll("[^0-9]", "").length();
            boolean valid = phone == null || phone.isEmpty() || phone.matches("\\+?[0-9 ().-]*") && digits >= 7 && digits <= 15;
            if (!valid && !"PhoneCheck".equals(StandInServer.text(request, "Step"))) {
                answer.addProperty("Step", "PhoneCheck");
                answer.addProperty("ErrorType", 1);
                answer.addProperty("ErrorMessage", "The phone number " + phone + " is not a valid phone number.");
                return answer;
            }
            patient.name = last.trim() + ", " + first.trim();
            patient.phone = phone;
            patient.zipCode = StandInServer.text(sent, "ZipCode");
            answer.addProperty("PatientID", patient.id);
            answer.addProperty("PatientName", patient.name);
            answer.addProperty("EncounterDAT", StandInServer.text(request, "EncounterDAT"));
            answer.addProperty("Step", "Completed");
            return answer;
        }
    }

    private static JsonObject field(int key, String label, String value, boolean required) {
        JsonObject field = new JsonObject();
        field.addProperty("Key", key);
        field.addProperty("Label", label);
        field.addProperty("Requirement", required ? 1 : 0);
        field.addProperty("RequirementGroup", "");
        JsonArray values = new JsonArray();
        values.add(value == null ? "" : value);
        field.add("Values", values);
        return field;
    }
}
