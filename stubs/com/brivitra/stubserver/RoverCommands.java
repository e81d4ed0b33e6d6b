// Part of the clinical server stand-in (see StandInServer): the Rover client's scan of a wristband
// (PatientManager.GetScannedPatient), answered from ServerData: the patient whose MRN is the barcode,
// with the patient's open encounters; a barcode that is no patient's MRN gets the server's error
// message.
package com.brivitra.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class RoverCommands implements FeatureCommands {

    @Override
    public JsonObject answer(ServerData data, StandInServer.Session session, String command, JsonObject request) throws Exception {
        if (!command.endsWith(".PatientManager.GetScannedPatient")) {
            return null;
        }
        String barcode = StandInServer.text(request, "Barcode");
        JsonObject answer = new JsonObject();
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
