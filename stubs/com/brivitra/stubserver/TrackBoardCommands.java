// Part of the clinical server stand-in (see StandInServer): the ED track board's commands
// (Emergency.*), answered from the session's department's trackBoard in ServerData.
//  - GetEDPatientList: the board's views and the patients of one of them (its viewTableLine, from 1).
//  - GetEDPatientListViews: the patient count of each asked view.
//  - SaveTreatmentTeam, MyAndUnassigned.SaveTreatmentTeam: assign the patients to the user (action 3)
//    or unassign them (4); UndoTreatmentTeam reverses such a change. The board keeps it.
package com.brivitra.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

final class TrackBoardCommands implements FeatureCommands {

    /** The app's AssignmentType values. */
    private static final int ASSIGN = 3;
    /** The app's view types (TrackboardViewType). */
    private static final int MY_PATIENTS = 1;
    private static final int UNASSIGNED = 2;
    private static final int MY_AND_UNASSIGNED = 5;

    @Override
    public JsonObject answer(ServerData data, StandInServer.Session session, String command, JsonObject request) throws Exception {
        if (!command.contains(".Emergency.")) {
            return null;
        }
        ServerData.TrackBoard board = session.department == null ? null : session.department.trackBoard;
        if (board == null) {
            throw new Refused(HttpURLConnection.HTTP_BAD_REQUEST, "INVALID-DEPARTMENT", "The department has no track board");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("ErrorMessage", "");
        synchronized (board) {
            if (command.endsWith(".Emergency.GetEDPatientList")) {
                int line = request.has("ViewTableLine") ? request.get("ViewTableLine").getAsInt() : 1;
                if (line < 1 || line > board.views.size()) {
                    throw new Refused(HttpURLConnection.HTTP_BAD_REQUEST, "INVALID-VIEW", "The board has no view " + line);
                }
                JsonArray views = new JsonArray();
                for (ServerData.BoardView view : board.views) {
                    JsonObject settings = new JsonObject();
                    settings.addProperty("DisplayName", view.name);
                    settings.addProperty("ViewRecord", view.record);
                    settings.addProperty("ViewType", view.type);
                    views.add(settings);
                }
                JsonArray patients = new JsonArray();
                for (ServerData.BoardPatient patient : patients(board, board.views.get(line - 1).type, session.user)) {
                    patients.add(patient(data, patient, session.user));
                }
                answer.add("ViewsSettings", views);
                answer.add("Patients", patients);
                answer.addProperty("AllowUnassign", true);
            } else if (command.endsWith(".Emergency.GetEDPatientListViews")) {
                JsonArray counts = new JsonArray();
                JsonElement records = request.get("ViewRecords");
                for (int i = 0; records != null && records.isJsonArray() && i < records.getAsJsonArray().size(); i++) {
                    for (ServerData.BoardView view : board.views) {
                        if (view.record.equals(records.getAsJsonArray().get(i).getAsString())) {
                            JsonObject count = new JsonObject();
                            count.addProperty("ViewRecord", view.record);
                            count.addProperty("Type", view.type);
                            count.addProperty("PatientCount", patients(board, view.type, session.user).size());
                            counts.add(count);
                        }
                    }
                }
                answer.add("NonVisibleViews", counts);
            } else if (command.endsWith("SaveTreatmentTeam")) {
                boolean assign = request.get("Action").getAsInt() == ASSIGN;
                List<ServerData.BoardPatient> moved = assign(board, request, assign ? session.user.userId : null);
                answer.add("SuccessfulPatientObjects", successful(moved));
                if (command.endsWith(".MyAndUnassigned.SaveTreatmentTeam")) {
                    JsonArray loaded = new JsonArray();
                    for (ServerData.BoardPatient patient : moved) {
                        loaded.add(patient(data, patient, session.user));
                    }
                    answer.add("LoadedPatients", loaded);
                }
            } else if (command.endsWith(".Emergency.UndoTreatmentTeam")) {
                boolean assigned = request.get("Action").getAsInt() == ASSIGN;
                answer.add("SuccessfulPatients", successful(assign(board, request, assigned ? null : session.user.userId)));
            } else {
                return null;
            }
        }
        return answer;
    }

    /** The board's patients that a view of the given type shows to the user. */
    private static List<ServerData.BoardPatient> patients(ServerData.TrackBoard board, int type, ServerData.User user) {
        List<ServerData.BoardPatient> shown = new ArrayList<>();
        for (ServerData.BoardPatient patient : board.patients) {
            boolean mine = user.userId.equals(patient.provider);
            boolean unassigned = patient.provider == null || patient.provider.isEmpty();
            if (type == MY_PATIENTS ? mine : type == UNASSIGNED ? unassigned : type != MY_AND_UNASSIGNED || mine || unassigned) {
                shown.add(patient);
            }
        }
        return shown;
    }

    /** Gives the request's patients the provider (null: unassigns them); the patients it changed. */
    private static List<ServerData.BoardPatient> assign(ServerData.TrackBoard board, JsonObject request, String provider) {
        List<ServerData.BoardPatient> moved = new ArrayList<>();
        for (JsonElement sent : request.getAsJsonArray("Patients")) {
            for (ServerData.BoardPatient patient : board.patients) {
                if (patient.id.equals(StandInServer.text(sent.getAsJsonObject(), "PatientID"))) {
                    patient.provider = provider;
                    moved.add(patient);
                }
            }
        }
        return moved;
    }

    private static JsonArray successful(List<ServerData.BoardPatient> patients) {
        JsonArray successful = new JsonArray();
        for (ServerData.BoardPatient patient : patients) {
            JsonObject record = new JsonObject();
            record.addProperty("PatientID", patient.id);
            record.addProperty("PatientDAT", patient.dat);
            successful.add(record);
        }
        return successful;
    }

    /** A board patient as the app's EDPatient record. */
    private static JsonObject patient(ServerData data, ServerData.BoardPatient patient, ServerData.User user) {
        ServerData.Patient record = data.findPatient(patient.id);
        ServerData.User provider = null;
        for (ServerData.User each : data.users) {
            if (each.userId.equals(patient.provider)) {
                provider = each;
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("PatientID", patient.id);
        row.addProperty("PatientDAT", patient.dat);
        row.addProperty("PatientName", record == null ? patient.id : record.name);
        row.addProperty("BedName", patient.bed);
        row.addProperty("EDStatus", patient.edStatus);
        row.addProperty("StatusDetail", patient.status);
        row.addProperty("StatusColor", patient.statusColor);
        row.addProperty("Acuity", patient.acuity);
        row.addProperty("AcuityWeight", patient.acuity == null ? -1 : Integer.parseInt(patient.acuity));
        row.addProperty("AcuityColor", patient.acuityColor);
        row.addProperty("CCDisplay", patient.complaint);
        row.addProperty("AgeSex", patient.ageSex);
        row.addProperty("TimeDisplay", patient.arrived);
        row.addProperty("DefaultSort", patient.bed);
        row.addProperty("ProviderDisplay", provider == null ? "" : provider.name);
        row.addProperty("ProviderDetail", provider == null ? "" : provider.name);
        row.addProperty("IsMyPatient", provider == user);
        return row;
    }
}
