// Part of the clinical server stand-in (see StandInServer): the schedule's non-patient entries (home
// health admin time, HomeHealth.AdminTask.LoadNonPatientAdmin and SaveNonPatientAdmin), kept in
// ServerData's nonPatientAdmins: a save creates an entry of an unknown ID for the session's user and
// writes the fields that it marks as changed; ScheduleCommands lists a user's entries with the day's
// appointments, with the server's activity types.
package com.brivitra.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;

final class HomeHealthCommands implements FeatureCommands {

    @Override
    public JsonObject answer(ServerData data, StandInServer.Session session, String command, JsonObject request) throws Exception {
        JsonObject answer = new JsonObject();
        synchronized (data) {
            if (command.endsWith(".HomeHealth.AdminTask.LoadNonPatientAdmin")) {
                ServerData.NonPatientAdmin admin = find(data, StandInServer.text(request, "UniqueId"));
                if (admin == null || !admin.user.equals(StandInServer.text(request, "EmpId"))) {
                    answer.addProperty("ErrorMessage", "No activity " + StandInServer.text(request, "UniqueId"));
                    return answer;
                }
                answer.addProperty("ReadOnly", false);
                answer.add("NonPatientAdmin", record(data, admin));
            } else if (command.endsWith(".HomeHealth.AdminTask.SaveNonPatientAdmin")) {
                JsonObject sent = request.getAsJsonObject("NonPatientAdmin");
                JsonObject dirty = request.has("DirtyFields") ? request.getAsJsonObject("DirtyFields") : new JsonObject();
                ServerData.NonPatientAdmin admin = find(data, StandInServer.text(request, "UniqueID"));
                if (admin == null) {
                    admin = new ServerData.NonPatientAdmin();
                    admin.uuid = StandInServer.text(request, "UniqueID");
                    admin.user = session.user.userId;
                    admin.day = (int) (ScheduleCommands.date(StandInServer.text(request, "Date")).toEpochDay() - LocalDate.now().toEpochDay());
                    data.nonPatientAdmins.add(admin);
                }
                if (admin.activityType == null || changed(dirty, "ActivityType")) {
                    admin.activityType = StandInServer.text(sent.getAsJsonObject("ActivityType"), "Value");
                }
                admin.activityStartTime = changed(dirty, "VisitStartTime") ? StandInServer.text(sent, "ActivityStartTime") : admin.activityStartTime;
                admin.activityEndTime = changed(dirty, "VisitEndTime") ? StandInServer.text(sent, "ActivityEndTime") : admin.activityEndTime;
                admin.drivingStartTime = changed(dirty, "DrivingStartTime") ? StandInServer.text(sent, "DrivingStartTime") : admin.drivingStartTime;
                admin.drivingEndTime = changed(dirty, "DrivingEndTime") ? StandInServer.text(sent, "DrivingEndTime") : admin.drivingEndTime;
                admin.comments = changed(dirty, "Comments") ? StandInServer.text(sent, "Comments") : admin.comments;
                if (changed(dirty, "Mileage")) {
                    admin.mileage = sent.has("Mileage") && !sent.get("Mileage").isJsonNull() ? sent.get("Mileage").getAsDouble() : null;
                }
                answer.add("Warnings", new JsonArray());
            } else {
                return null;
            }
        }
        return answer;
    }

    /** The user's entries from start to end, as the schedule's NonPatientAdminInfo rows. */
    static JsonArray rows(ServerData data, ServerData.User user, LocalDate start, LocalDate end) {
        JsonArray rows = new JsonArray();
        for (ServerData.NonPatientAdmin admin : data.nonPatientAdmins) {
            LocalDate day = LocalDate.now().plusDays(admin.day);
            if (admin.user.equals(user.userId) && !day.isBefore(start) && !day.isAfter(end)) {
                JsonObject row = new JsonObject();
                row.addProperty("AdminUUID", admin.uuid);
                row.addProperty("EmpId", admin.user);
                row.addProperty("UserName", user.name);
                row.addProperty("When", day.atStartOfDay().toString() + ":00");
                row.addProperty("ActivityTypeTitle", title(data, admin.activityType));
                row.addProperty("StartTime", admin.activityStartTime);
                row.addProperty("EndTime", admin.activityEndTime);
                row.addProperty("DriveStartTime", admin.drivingStartTime);
                row.addProperty("DriveEndTime", admin.drivingEndTime);
                row.addProperty("Comments", admin.comments);
                row.addProperty("Mileage", admin.mileage == null ? "" : admin.mileage.toString());
                rows.add(row);
            }
        }
        return rows;
    }

    /** The schedule's category lists: the activity types that a new entry may take. */
    static JsonObject categoryLists(ServerData data) {
        JsonArray types = new JsonArray();
        for (ServerData.Category type : data.activityTypes) {
            types.add(category(type.value, type.title));
        }
        JsonObject lists = new JsonObject();
        lists.add("AllowedActivityTypes", types);
        lists.add("AllowedOverrides", new JsonArray());
        return lists;
    }

    private static JsonObject record(ServerData data, ServerData.NonPatientAdmin admin) {
        JsonObject record = new JsonObject();
        record.add("ActivityType", category(admin.activityType, title(data, admin.activityType)));
        record.addProperty("ActivityStartTime", admin.activityStartTime);
        record.addProperty("ActivityEndTime", admin.activityEndTime);
        record.addProperty("DrivingStartTime", admin.drivingStartTime);
        record.addProperty("DrivingEndTime", admin.drivingEndTime);
        record.addProperty("Comments", admin.comments);
        record.addProperty("Mileage", admin.mileage);
        return record;
    }

    private static JsonObject category(String value, String title) {
        JsonObject category = new JsonObject();
        category.addProperty("Value", value);
        category.addProperty("Title", title);
        return category;
    }

    private static String title(ServerData data, String value) {
        for (ServerData.Category type : data.activityTypes) {
            if (type.value.equals(value)) {
                return type.title;
            }
        }
        return value;
    }

    private static ServerData.NonPatientAdmin find(ServerData data, String uuid) {
        for (ServerData.NonPatientAdmin admin : data.nonPatientAdmins) {
            if (admin.uuid.equals(uuid)) {
                return admin;
            }
        }
        return null;
    }

    static boolean changed(JsonObject dirty, String field) {
        JsonElement flag = dirty.get(field);
        return flag != null && !flag.isJsonNull() && flag.getAsBoolean();
    }
}
