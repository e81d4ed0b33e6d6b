// Part of the clinical server stand-in (see StandInServer): editing the server's patient lists in
// ServerData. GetPatientListData (StandInServer) names a list by its type and its ID, caret-delimited
// ("1^L1"); the edit commands take the ID after the caret.
//  - facade PatientManager.EditPatientList: adds the patient (EptID) to the list, or removes it
//    (RemovePatient); a list that has changed is answered without a message, else with the
//    reason (an unknown patient, one already on the list or not on it).
//  - RemovePatients: removes the patients from the list; RemoveStatusDictionary holds the reason
//    for each one who wasn't on it, and nothing for the removed ones.
// The list's row settings (the row that its patients' rows show, which GetPatientListData adds to
// them): LoadSelectedRows (the list's row, the rows chosen for it before, whether the row and its
// name show), LoadAvailableRows (the server's rows) and SaveRow, which keeps the settings and puts
// the row among those chosen before; they answer only for a patient list's ID.
// And the drawer's jump to the desktop chart (J2H.OpenHyperspaceActivity): the desktop chart can't be
// had, so the user's desktopSession stands for it. With one, the activity asked for (for the patient
// and encounter, if any) is kept among the session's opened ones, and the desktop's ActivityOpened event
// (activityOpenedStatus 0 opened, 3 an activity with no descriptor, which the desktop doesn't open)
// goes to the user's J2H subscription (source "EMP;<user ID>") through the SignalR hub; without one, the
// answer tells the user to log in on the desktop (IsHSLoginNeeded).
package com.brivitra.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.HttpURLConnection;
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
        if (command.endsWith(".PatientManager.LoadSelectedRows") || command.endsWith(".PatientManager.LoadAvailableRows")
                || command.endsWith(".PatientManager.SaveRow")) {
            return rowSettings(data, command.substring(command.lastIndexOf('.') + 1), request);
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

    /** A list's row settings, or null for an ID that names no patient list. */
    private static JsonObject rowSettings(ServerData data, String command, JsonObject request) throws Refused {
        ServerData.PatientList list = null;
        for (ServerData.PatientList each : data.patientLists) {
            list = list == null && each.id.equals(listId(StandInServer.text(request, "ListID"))) ? each : list;
        }
        if (list == null) {
            return null;
        }
        JsonObject answer = new JsonObject();
        JsonArray rows = new JsonArray();
        synchronized (list) {
            if (command.equals("SaveRow")) {
                String chosen = StandInServer.text(request, "CurrentRow");
                if (chosen != null) {
                    if (row(data, chosen) == null) {
                        throw new Refused(HttpURLConnection.HTTP_BAD_REQUEST, "INVALID-ROW", "No row " + chosen);
                    }
                    list.row = chosen;
                    list.recentRows.remove(chosen);
                    list.recentRows.add(0, chosen);
                }
                list.showRow = request.get("ShowRow").getAsBoolean();
                list.showLabel = request.get("ShowLabel").getAsBoolean();
            } else if (command.equals("LoadAvailableRows")) {
                data.rows.forEach(row -> rows.add(rowInfo(row)));
                answer.add("AvailableRows", rows);
            } else {
                for (String id : list.recentRows) {
                    rows.add(rowInfo(row(data, id)));
                }
                answer.add("SelectedRows", rows);
                if (list.row != null) {
                    answer.add("CurrentRow", rowInfo(row(data, list.row)));
                }
                answer.addProperty("ShowRow", list.showRow);
                answer.addProperty("ShowLabel", list.showLabel);
            }
        }
        return answer;
    }

    /** The server's row of the given ID, or null. */
    static ServerData.ListRow row(ServerData data, String id) {
        for (ServerData.ListRow row : data.rows) {
            if (row.id.equals(id)) {
                return row;
            }
        }
        return null;
    }

    private static JsonObject rowInfo(ServerData.ListRow row) {
        JsonObject info = new JsonObject();
        info.addProperty("RowID", row.id);
        info.addProperty("Name", row.name);
        info.addProperty("Details", row.details);
        return info;
    }

    /** A list's ID: the one given, or the part after the caret of a list's node ID (1^L1). */
    private static String listId(String id) {
        return id == null ? null : id.substring(id.indexOf('^') + 1);
    }

    /** The list of the given ID; an unknown one is refused. */
    private static ServerData.PatientList list(ServerData data, String id) throws Refused {
        for (ServerData.PatientList list : data.patientLists) {
            if (list.id.equals(listId(id))) {
                return list;
            }
        }
        throw new Refused(HttpURLConnection.HTTP_BAD_REQUEST, "INVALID-LIST", "No patient list " + id);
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
