// Part of the clinical server stand-in (see StandInServer): the interface engine monitor's commands
// (EDI.Mobile, the Bridges page), answered from the server's monitors in ServerData.
//  - GetMonitors: the monitors with their interface counts; GetInterfaces: a monitor's interfaces.
//  - StartInterfaces, StopInterfaces: start or stop a daemon (comm, or filer/event) of the
//    interfaces; the interface keeps the new status, which the answer's status log reports.
package com.brivitra.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.HttpURLConnection;

final class BridgesCommands implements FeatureCommands {

    @Override
    public JsonObject answer(ServerData data, StandInServer.Session session, String command, JsonObject request) throws Exception {
        JsonObject answer = new JsonObject();
        if (command.endsWith(".EDI.Mobile.GetMonitors")) {
            JsonArray monitors = new JsonArray();
            for (ServerData.Monitor monitor : data.monitors) {
                JsonObject row = new JsonObject();
                row.addProperty("ID", monitor.id);
                row.addProperty("Name", monitor.name);
                row.addProperty("InterfaceCount", String.valueOf(monitor.interfaces.size()));
                monitors.add(row);
            }
            answer.add("Monitors", monitors);
        } else if (command.endsWith(".EDI.Mobile.GetInterfaces")) {
            JsonArray interfaces = new JsonArray();
            for (ServerData.Monitor monitor : data.monitors) {
                for (ServerData.Interface each : monitor.id.equals(StandInServer.text(request, "MonitorID")) ? monitor.interfaces : java.util.List.<ServerData.Interface>of()) {
                    synchronized (each) {
                        JsonObject row = new JsonObject();
                        row.addProperty("ID", each.id);
                        row.addProperty("Name", each.name);
                        row.addProperty("Direction", String.valueOf(each.direction));
                        row.addProperty("CommStatus", each.commStatus);
                        row.addProperty("FilerStatus", each.filerStatus);
                        row.addProperty("Running", String.valueOf("Running".equals(each.commStatus)));
                        row.addProperty("MessageCount", String.valueOf(each.messages));
                        row.addProperty("QueuedMessageCount", String.valueOf(each.queued));
                        interfaces.add(row);
                    }
                }
            }
            answer.add("Interfaces", interfaces);
        } else if (command.endsWith(".EDI.Mobile.StartInterfaces") || command.endsWith(".EDI.Mobile.StopInterfaces")) {
            String status = command.endsWith("StartInterfaces") ? "Running" : "Stopped";
            StringBuilder log = new StringBuilder();
            for (JsonElement id : request.getAsJsonArray("ID")) {
                for (ServerData.Monitor monitor : data.monitors) {
                    for (ServerData.Interface each : monitor.interfaces) {
                        if (each.id.equals(id.getAsString())) {
                            synchronized (each) {
                                if ("comm".equals(StandInServer.text(request, "Daemon"))) {
                                    each.commStatus = status;
                                } else {
                                    each.filerStatus = status;
                                }
                            }
                            log.append(log.length() > 0 ? "|~|" : "").append(each.id).append("|STATUS|").append(status);
                        }
                    }
                }
            }
            if (log.length() == 0) {
                throw new Refused(HttpURLConnection.HTTP_BAD_REQUEST, "INVALID-INTERFACE", "No interface " + request.get("ID"));
            }
            answer.addProperty("StatusLog", log.toString());
            answer.addProperty("Log", "");
        } else {
            return null;
        }
        return answer;
    }
}
