// Part of the clinical server stand-in (see StandInServer): the anesthesia status board's commands,
// answered from the server's status boards in ServerData.
//  - Anesthesia.LoadStatusBoardList: the boards, each marked when it is one of the user's favourites.
//  - Anesthesia.SaveFavoriteStatusBoards: keeps the user's favourite boards.
//  - Anesthesia.LoadStatusBoard: a board's groups of cases (the asked one, else the user's first
//    favourite, else the first board): each case's patient (name, room), time, provider, procedure,
//    status and last event.
package com.brivitra.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.HttpURLConnection;

final class StatusBoardCommands implements FeatureCommands {

    @Override
    public JsonObject answer(ServerData data, StandInServer.Session session, String command, JsonObject request) throws Exception {
        JsonObject answer = new JsonObject();
        synchronized (data) {
            if (command.endsWith(".Anesthesia.LoadStatusBoardList")) {
                JsonArray boards = new JsonArray();
                for (ServerData.StatusBoard board : data.statusBoards) {
                    JsonObject report = new JsonObject();
                    report.addProperty("ReportID", board.id);
                    report.addProperty("Name", board.name);
                    report.addProperty("Favorite", session.user.favoriteStatusBoards.contains(board.id));
                    boards.add(report);
                }
                answer.add("StatusBoards", boards);
            } else if (command.endsWith(".Anesthesia.SaveFavoriteStatusBoards")) {
                session.user.favoriteStatusBoards.clear();
                for (com.google.gson.JsonElement id : request.getAsJsonArray("StatusBoards")) {
                    session.user.favoriteStatusBoards.add(id.getAsString());
                }
                answer.addProperty("Success", true);
            } else if (command.endsWith(".Anesthesia.LoadStatusBoard")) {
                ServerData.StatusBoard board = board(data, session.user, StandInServer.text(request, "ReportID"));
                answer.addProperty("ReportName", board.name);
                JsonArray groups = new JsonArray();
                for (ServerData.StatusBoardGroup group : board.groups) {
                    JsonArray cases = new JsonArray();
                    for (ServerData.SurgeryCase surgery : group.cases) {
                        ServerData.Patient patient = ChartCommands.patient(data, surgery.patient);
                        JsonObject appointment = new JsonObject();
                        appointment.addProperty("PatientID", patient.id);
                        appointment.addProperty("ORCaseID", surgery.id);
                        JsonArray columns = new JsonArray();
                        for (String value : new String[] {patient.name, surgery.time, surgery.provider, surgery.procedure, patient.location}) {
                            JsonObject column = new JsonObject();
                            JsonArray values = new JsonArray();
                            values.add(value);
                            column.add("Value", values);
                            columns.add(column);
                        }
                        appointment.add("ColumnValues", columns);
                        appointment.addProperty("DisplayStatus", surgery.status);
                        appointment.addProperty("LastEvent", surgery.lastEvent);
                        appointment.add("CaseProgressEvents", new JsonArray());
                        appointment.addProperty("CaseTrackingColorValue", 0xffffff);
                        cases.add(appointment);
                    }
                    JsonObject named = new JsonObject();
                    named.addProperty("Name", group.name);
                    named.add("CaseAppointments", cases);
                    groups.add(named);
                }
                answer.add("Groups", groups);
            } else {
                return null;
            }
        }
        return answer;
    }

    private static ServerData.StatusBoard board(ServerData data, ServerData.User user, String id) throws Refused {
        String wanted = id != null && !id.isEmpty() ? id : user.favoriteStatusBoards.isEmpty() ? null : user.favoriteStatusBoards.get(0);
        for (ServerData.StatusBoard board : data.statusBoards) {
            if (wanted == null || board.id.equals(wanted)) {
                return board;
            }
        }
        throw new Refused(HttpURLConnection.HTTP_BAD_REQUEST, "INVALID-STATUS-BOARD", "No status board " + id);
    }
}
