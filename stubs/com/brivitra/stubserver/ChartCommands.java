// Part of the clinical server stand-in (see StandInServer): the commands that opening a patient's chart
// and the chart's pages send, answered from the patients' chart data in ServerData.
//  - GetListPatients (facade, PatientManager): the patient's header (name, sex, age, MRN, room,
//    restricted record).
//  - Core.GetPatientChecks: a restricted record asks for a break-the-glass reason (the server's reasons)
//    until the user has broken the glass on it.
//  - GetPatientPhotoWithSize (facade, Binary): no patient has a photo on file.
//  - Clinical.GetEncounterDetails: the requested encounter, or the one the server picks when none is
//    asked for (the patient's open encounter, else none).
package com.brivitra.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

final class ChartCommands implements FeatureCommands {

    /** The app's BTGCheckResult and BTGRequirement values. */
    private static final int APPROPRIATE = 1;
    private static final int BREAK_THE_GLASS = 2;
    private static final int REQUIRED = 1;

    @Override
    public JsonObject answer(ServerData data, StandInServer.Session session, String command, JsonObject request) throws Exception {
        if (command.endsWith(".Clinical.GetEncounterDetails")) {
            ServerData.Patient patient = patient(data, StandInServer.text(request, "PatientID"));
            ServerData.Encounter encounter = encounter(patient, StandInServer.text(request, "PatientDAT"));
            JsonObject answer = new JsonObject();
            if (encounter != null) {
                answer.add("Encounter", encounter(encounter, patient));
            }
            return answer;
        }
        if (command.endsWith(".Core.GetPatientChecks")) {
            ServerData.Patient patient = patient(data, StandInServer.text(request, "PatientID"));
            JsonObject btg = new JsonObject();
            btg.addProperty("CheckResult", patient.restricted && !brokeTheGlass(patient, session.user) ? BREAK_THE_GLASS : APPROPRIATE);
            btg.addProperty("DefaultReasonRequirement", REQUIRED);
            JsonArray reasons = new JsonArray();
            for (ServerData.Category reason : data.breakTheGlassReasons) {
                JsonObject category = new JsonObject();
                category.addProperty("Title", reason.title);
                category.addProperty("Value", reason.value);
                JsonObject record = new JsonObject();
                record.add("ReasonCategory", category);
                reasons.add(record);
            }
            btg.add("BTGReasons", reasons);
            JsonObject answer = new JsonObject();
            answer.add("BTGData", btg);
            return answer;
        }
        return null;
    }

    /** Whether the user has broken the glass on the patient's record. */
    private static boolean brokeTheGlass(ServerData.Patient patient, ServerData.User user) {
        synchronized (patient) {
            for (ServerData.Access access : patient.accesses) {
                if (access.userId.equals(user.userId)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public String facade(ServerData data, StandInServer.Session session, String service, String operation, Map<String, String> fields) throws Exception {
        if (service.endsWith(".Services.PatientManager") && operation.equals("GetListPatients")) {
            StringBuilder patients = new StringBuilder("<Patients>");
            for (String id : fields.getOrDefault("PatIDs", "").split(",")) {
                ServerData.Patient patient = data.findPatient(id);
                if (patient != null) {
                    patients.append("<Patient>").append(element("Id", patient.id)).append(element("Name", patient.name))
                            .append(element("Room", patient.location)).append(element("Sex", patient.sex))
                            .append(element("Age", patient.age)).append(element("Mrn", patient.mrn))
                            .append(element("DobString", patient.dob)).append(element("Restricted", String.valueOf(patient.restricted)))
                            .append("</Patient>");
                }
            }
            return patients.append("</Patients>").toString();
        }
        if (service.endsWith(".Services.Binary") && operation.equals("GetPatientPhotoWithSize")) {
            patient(data, fields.get("PatientID"));
            // no patient has a photo on file
            return "";
        }
        return null;
    }

    /** The patient that a request names; an unknown one is refused as the server refuses it. */
    private static ServerData.Patient patient(ServerData data, String id) throws Refused {
        ServerData.Patient patient = data.findPatient(id);
        if (patient == null) {
            throw new Refused(400, "INVALID-PATIENT", "No patient " + id);
        }
        return patient;
    }

    /** The encounter of the given DAT; without one, the patient's open encounter (null when none). */
    private static ServerData.Encounter encounter(ServerData.Patient patient, String dat) throws Refused {
        for (ServerData.Encounter encounter : patient.encounters) {
            if (dat == null || dat.isEmpty() ? !encounter.closed : dat.equals(encounter.dat)) {
                return encounter;
            }
        }
        if (dat != null && !dat.isEmpty()) {
            throw new Refused(400, "INVALID-ENCOUNTER", "No encounter " + dat);
        }
        return null;
    }

    private static JsonObject encounter(ServerData.Encounter encounter, ServerData.Patient patient) {
        JsonObject record = new JsonObject();
        record.addProperty("DAT", encounter.dat);
        record.addProperty("Type", encounter.type);
        record.addProperty("Description", encounter.description);
        record.addProperty("Closed", encounter.closed);
        record.addProperty("Inpatient", encounter.inpatient);
        record.addProperty("Future", false);
        record.addProperty("PatientMRN", patient.mrn);
        return record;
    }

    private static String element(String name, String value) {
        if (value == null) {
            return "";
        }
        return "<" + name + ">" + value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</" + name + ">";
    }
}
