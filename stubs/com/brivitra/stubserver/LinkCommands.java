// Part of the clinical server stand-in (see StandInServer): the links' commands and web pages,
// answered from the links and release notes in ServerData.
//  - ClinicalReview.GetList (facade, type 8): the user's link categories (user links); type 7: the
//    patient's (the chart's links).
//  - ClinicalReview.GenerateIntegrationLink: the address of a link's web page on this server.
//  - EpicEarth.GetWhatsNewURL: the address of the release notes' page.
//  - GET /links/{id}: a link's page (its name and text), or the release notes (whatsnew).
package com.brivitra.stubserver;

import com.google.gson.JsonObject;

import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Map;

final class LinkCommands implements FeatureCommands {

    private final StandInServer server;

    LinkCommands(StandInServer server) {
        this.server = server;
    }

    @Override
    public JsonObject answer(ServerData data, StandInServer.Session session, String command, JsonObject request) throws Exception {
        JsonObject answer = new JsonObject();
        if (command.endsWith(".ClinicalReview.GenerateIntegrationLink")) {
            ServerData.Link link = find(data, StandInServer.text(request, "IntegrationID"));
            if (link == null) {
                throw new Refused(HttpURLConnection.HTTP_BAD_REQUEST, "INVALID-LINK", "No link " + StandInServer.text(request, "IntegrationID"));
            }
            answer.addProperty("IntegrationLink", page(link.id));
            answer.addProperty("IntegrationTitle", link.name);
            answer.addProperty("ShowToolbar", true);
        } else if (command.endsWith(".EpicEarth.GetWhatsNewURL")) {
            answer.addProperty("WhatsNewURL", data.whatsNew == null ? null : page("whatsnew"));
        } else {
            return null;
        }
        return answer;
    }

    @Override
    public String facade(ServerData data, StandInServer.Session session, String service, String operation, Map<String, String> fields) throws Exception {
        boolean patient = "7".equals(fields.get("Type"));
        if (!service.endsWith(".Services.ClinicalReview") || !operation.equals("GetList") || !"8".equals(fields.get("Type")) && !patient) {
            return null;
        }
        StringBuilder categories = new StringBuilder();
        for (ServerData.LinkCategory category : patient ? ChartCommands.patient(data, fields.get("PatientID")).links : data.links) {
            categories.append("<Category Name=\"").append(StandInServer.escape(category.name)).append("\">");
            for (ServerData.Link link : category.links) {
                categories.append("<Reports><Name>").append(StandInServer.escape(link.name)).append("</Name><Id>").append(link.id)
                        .append("</Id><Desc>").append(StandInServer.escape(link.description)).append("</Desc><Link>")
                        .append(page(link.id)).append("</Link></Reports>");
            }
            categories.append("</Category>");
        }
        return categories.toString();
    }

    private String page(String id) {
        return "http://127.0.0.1:" + server.getPort() + "/links/" + id;
    }

    private static ServerData.Link find(ServerData data, String id) {
        ServerData.Link found = find(data.links, id);
        for (ServerData.Patient patient : data.patients) {
            found = found != null ? found : find(patient.links, id);
        }
        return found;
    }

    private static ServerData.Link find(java.util.List<ServerData.LinkCategory> categories, String id) {
        for (ServerData.LinkCategory category : categories) {
            for (ServerData.Link link : category.links) {
                if (link.id.equals(id)) {
                    return link;
                }
            }
        }
        return null;
    }

    /** The web page of a link, or the release notes (whatsnew); null when there is none. */
    static byte[] webPage(ServerData data, String id) {
        ServerData.Link link = find(data, id);
        String title = link != null ? link.name : "whatsnew".equals(id) && data.whatsNew != null ? "What's new" : null;
        String text = link != null ? link.text : data.whatsNew;
        if (title == null) {
            return null;
        }
        return ("<!DOCTYPE html><html><head><title>" + title + "</title></head><body><h1>" + title + "</h1><p>" + text
                + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
    }
}
