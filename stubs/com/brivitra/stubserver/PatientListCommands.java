// Part of the clinical server stand-in (see StandInServer): editing the server's patient lists in
// ServerData. GetPatientListData (StandInServer) names a list by its type and its ID, caret-delimited
// ("1^L1"); the edit commands take the ID after the caret.
//  - facade PatientManager.EditPatientList: adds the patient (EptID) to the list, or removes it
//    (RemovePatient); a list that has changed is answered without a message, else with the
//    reason (an unknown patient, one already on the list or not on it).
//  - RemovePatients: removes the patients from the list; RemoveStatusDictionary holds the reason
//    for each one who wasn't on it, and nothing for the removed ones.
// And the drawer's jump to the desktop chart (J2H.OpenHyperspaceActivity): the desktop chart can't be
// had, so the user's desktopSession stands for it. With one, the activity asked for (for the patient
// and encounter, if any) is kept among the session's opened ones, and the desktop's ActivityOpened event
// (activityOpenedStatus 0 opened, 3 an activity with no descriptor, which the desktop doesn't open)
// goes to the user's J2H subscription (source "EMP;<user ID>") through the SignalR hub; without one, the
// answer tells the user to log in on the desktop (IsHSLoginNeeded).
package com.brivitra.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class PatientListCommands implements FeatureCommands {

    private final SignalRHub hub;

    PatientListCommands(SignalRHub hub) {
        this.hub = hub;
    }

    @Override
    public JsonObject answer(ServerData data, StandInServer.Session session, String command, JsonObject request) throws Exception {
        if (command.endsWith(".J2H.OpenHyperspaceActivity")) {
            return openDesktopActivity(session.user, request);
        }
        if (!command.endsWith(".PatientManager.RemovePatients")) {
            return null;
        }
        ServerData.PatientList list = list(data, StandInServer.text(request, "ListID"));
        JsonObject statuses = new JsonObject();
        for (JsonElement id : request.getAsJsonArray("PatientIDs")) {
            String message = edit(data, list, id.getAsString(), true);
            if (!message.isEmpty()) {
                statuses.addProperty(id.getAsString(), message);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("RemoveStatusDictionary", statuses);
        return answer;
    }

    @Override
    public String facade(ServerData data, StandInServer.Session session, String service, String operation, Map<String, String> fields) throws Exception {
        if (!service.endsWith(".Services.PatientManager") || !operation.equals("EditPatientList")) {
            return null;
        }
        boolean remove = "true".equalsIgnoreCase(fields.get("RemovePatient")) || "1".equals(fields.get("RemovePatient"));
        String message = edit(data, list(data, fields.get("ListID")), fields.get("EptID"), remove);
        return "<Message>" + StandInServer.escape(message) + "</Message>";
    }

    private JsonObject openDesktopActivity(ServerData.User user, JsonObject request) {
        JsonObject answer = new JsonObject();
        if (user.desktopSession == null) {
            answer.addProperty("Message", "Log in on the desktop first, then jump again.");
            answer.addProperty("IsHSLoginNeeded", true);
            return answer;
        }
        String activity = StandInServer.text(request, "ActivityDescriptor");
        if (activity != null && !activity.isEmpty()) {
            ServerData.DesktopActivity opened = new ServerData.DesktopActivity();
            opened.patientId = StandInServer.text(request, "PatientID");
            opened.dat = StandInServer.text(request, "PatientDAT");
            opened.activity = activity;
            synchronized (user.desktopSession) {
                user.desktopSession.opened.add(opened);
            }
        }
        hub.publish("J2H", "EMP;" + user.userId, "ActivityOpened", Map.of("activityOpenedStatus", activity == null || activity.isEmpty() ? "3" : "0"));
        return answer;
    }

    /** The list of the given ID; an unknown one is refused. */
    private static ServerData.PatientList list(ServerData data, String id) throws Refused {
        for (ServerData.PatientList list : data.patientLists) {
            if (list.id.equals(id)) {
                return list;
            }
        }
        throw new Refused(400, "INVALID-LIST", "No patient list " + id);
    }

    /** Adds the patient to the list or removes it; the reason when the list stays as it is, else "". */
    private static String edit(ServerData data, ServerData.PatientList list, String patientId, boolean remove) {
        ServerData.Patient patient = data.findPatient(patientId);
        if (patient == null) {
            return "No patient " + patientId;
        }
        synchronized (list) {
            if (list.patients.contains(patient.id) != remove) {
                return patient.name + (remove ? " isn't on " : " is already on ") + list.name;
            }
            if (remove) {
                list.patients.remove(patient.id);
            } else {
                list.patients.add(patient.id);
            }
        }
        return "";
    }
}
