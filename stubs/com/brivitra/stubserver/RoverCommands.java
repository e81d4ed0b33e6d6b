// Part of the clinical server stand-in (see StandInServer): the Rover client's commands, answered
// from ServerData. A scanned wristband (PatientManager.GetScannedPatient): the patient whose MRN is
// the barcode, with the patient's open encounters; a barcode that is no patient's MRN gets the
// server's error message. The debug utility's locale checker (I18N.GetAllLocaleInfo): the server's
// locales with their number separators.
package com.brivitra.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class RoverCommands implements FeatureCommands {

    @Override
    public JsonObject answer(ServerData data, StandInServer.Session session, String command, JsonObject request) throws Exception {
        JsonObject answer = new JsonObject();
        if (command.endsWith(".I18N.GetAllLocaleInfo")) {
            JsonArray locales = new JsonArray();
            for (ServerData.Locale locale : data.locales) {
                JsonObject info = new JsonObject();
                info.addProperty("LocaleName", locale.name);
                info.addProperty("LocaleIdentifier", locale.identifier);
                info.addProperty("DecimalSeparator", locale.decimalSeparator);
                info.addProperty("GroupingSeparator", locale.groupingSeparator);
                locales.add(info);
            }
            answer.add("AllLocaleInfo", locales);
            return answer;
        }
        if (!command.endsWith(".PatientManager.GetScannedPatient")) {
            return null;
        }
        String barcode = StandInServer.text(request, "Barcode");
        for (ServerData.Patient patient : data.patients) {
            if (patient.mrn != null && patient.mrn.equalsIgnoreCase(barcode)) {
                JsonObject row = new JsonObject();
                row.addProperty("ID", patient.id);
                row.addProperty("Name", patient.name);
                row.addProperty("Location", patient.location);
                JsonArray encounters = new JsonArray();
                for (ServerData.Encounter encounter : patient.encounters) {
                    if (!encounter.closed) {
                        JsonObject found = new JsonObject();
                        found.addProperty("DAT", encounter.dat);
                        found.addProperty("Name", encounter.description);
                        if (encounter.date != null) {
                            found.addProperty("Date", encounter.date);
                        }
                        found.addProperty("AttendingPhysician", encounter.provider);
                        found.addProperty("ServiceUnit", encounter.department);
                        found.addProperty("CurrentFilterType", 1);
                        found.add("Patient", row);
                        encounters.add(found);
                    }
                }
                answer.add("Encounters", encounters);
                return answer;
            }
        }
        answer.addProperty("ErrorTitle", "Patient not found");
        answer.addProperty("ErrorMessage", "No patient has the wristband " + barcode + ".");
        return answer;
    }
}
