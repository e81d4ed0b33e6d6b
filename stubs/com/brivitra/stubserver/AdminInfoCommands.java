// Part of the clinical server stand-in (see StandInServer): the admin info page of a patient's visit
// (HomeHealth.AdminInfo.LoadVisitAdminInfo), answered from the encounter's visitAdmin in ServerData (a
// visit without one has a blank entry) and the patient's linked NFC tags; SaveVisitAdminInfo keeps
// the times and comments that it marks as changed.
package com.brivitra.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.HttpURLConnection;

final class AdminInfoCommands implements FeatureCommands {

    @Override
    public JsonObject answer(ServerData data, StandInServer.Session session, String command, JsonObject request) throws Exception {
        boolean save = command.endsWith(".AdminInfo.SaveVisitAdminInfo");
        if (!save && !command.endsWith(".AdminInfo.LoadVisitAdminInfo")) {
            return null;
        }
        ServerData.Patient patient = ChartCommands.patient(data, StandInServer.text(request, "PatientID"));
        ServerData.Encounter encounter = null;
        for (ServerData.Encounter each : patient.encounters) {
            encounter = each.dat.equals(StandInServer.text(request, "PatientDAT")) ? each : encounter;
        }
        if (encounter == null) {
            throw new Refused(HttpURLConnection.HTTP_BAD_REQUEST, "INVALID-ENCOUNTER", "No encounter " + StandInServer.text(request, "PatientDAT"));
        }
        ServerData.VisitAdmin admin = encounter.visitAdmin != null ? encounter.visitAdmin : new ServerData.VisitAdmin();
        if (save) {
            // the times and comments that the request marks as changed are kept
            JsonObject sent = request.getAsJsonObject("VisitAdmin");
            JsonObject dirty = request.has("DirtyFields") ? request.getAsJsonObject("DirtyFields") : new JsonObject();
            synchronized (data) {
                admin.visitStartTime = HomeHealthCommands.changed(dirty, "VisitStartTime") ? StandInServer.text(sent, "VisitStartTime") : admin.visitStartTime;
                admin.visitEndTime = HomeHealthCommands.changed(dirty, "VisitEndTime") ? StandInServer.text(sent, "VisitEndTime") : admin.visitEndTime;
                admin.drivingStartTime = HomeHealthCommands.changed(dirty, "DrivingStartTime") ? StandInServer.text(sent, "DrivingStartTime") : admin.drivingStartTime;
                admin.drivingEndTime = HomeHealthCommands.changed(dirty, "DrivingEndTime") ? StandInServer.text(sent, "DrivingEndTime") : admin.drivingEndTime;
                admin.comments = HomeHealthCommands.changed(dirty, "Comments") ? StandInServer.text(sent, "Comments") : admin.comments;
                encounter.visitAdmin = admin;
            }
            return new JsonObject();
        }
        JsonObject visit = new JsonObject();
        visit.addProperty("HomeCareAdminID", patient.id + "-" + encounter.dat);
        visit.addProperty("VisitStartTime", admin.visitStartTime);
        visit.addProperty("VisitEndTime", admin.visitEndTime);
        visit.addProperty("DrivingStartTime", admin.drivingStartTime);
        visit.addProperty("DrivingEndTime", admin.drivingEndTime);
        visit.addProperty("Mileage", admin.mileage);
        visit.addProperty("PrePostTime", admin.prePostTime);
        visit.addProperty("Comments", admin.comments);
        JsonObject answer = new JsonObject();
        answer.addProperty("HomeCare", admin.homeCare);
        answer.add("VisitAdmin", visit);
        answer.add("AllowedTypesOfService", new JsonArray());
        answer.add("AllowedOverrides", new JsonArray());
        answer.add("AdminInfoSettings", new JsonObject());
        answer.add("NfcDevices", new Gson().toJsonTree(patient.nfcDevices));
        return answer;
    }
}
