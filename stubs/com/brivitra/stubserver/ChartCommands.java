// Part of the clinical server stand-in (see StandInServer): the commands that opening a patient's chart
// and the chart's pages send, answered from the patients' chart data in ServerData.
//  - GetListPatients (facade, PatientManager): the patient's header (name, sex, age, MRN, room,
//    restricted record).
//  - Core.GetPatientChecks (and GetPatientBTG, a screen's own check): a restricted record asks for a break-the-glass reason (the server's reasons)
//    until the user has broken the glass on it; AcceptBTG (facade, PatientManager) records that access
//    (the user, the reason's title, the explanation) with the patient.
//  - GetPatientPhotoWithSize (facade, Binary): no patient has a photo on file.
//  - Clinical.GetEncounterDetails: the requested encounter, or the one the server picks when none is
//    asked for (the patient's open encounter, else none), with the features it turns on.
//  - ClinicalReview.GetResults: the patient's results; GetList (facade, ClinicalReview): the patient's
//    encounters (type 1), outside records (9, the organizations' summaries; 10, their documents) and
//    signed notes (15).
//  - GetReportHTML (facade, ClinicalReview): the reports, built from the patient's data: the summary
//    (type 0, with the link that edits demographics for a user who may), an encounter (1), a result
//    (2, its components), the care team (4), the allergies (10), a signed note (15, with the link that opens its
//    attachments when it has some), an anesthesia event (16), an H&P note that an interval note is
//    written on (21, its ID the note's ID, DAT and surgical case, joined by commas); GetCESummaryEC: an
//    outside record's summary.
package com.brivitra.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.HttpURLConnection;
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
                answer.add("Settings", new com.google.gson.Gson().toJsonTree(encounter.settings));
            }
            return answer;
        }
        if (command.endsWith(".Core.GetPatientChecks") || command.endsWith(".Core.GetPatientBTG")) {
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
        if (command.endsWith(".ClinicalReview.GetResults")) {
            JsonArray results = new JsonArray();
            for (ServerData.Result result : patient(data, StandInServer.text(request, "PatientID")).results) {
                JsonObject row = new JsonObject();
                row.addProperty("OrderID", result.id);
                row.addProperty("OrderDAT", result.dat);
                row.addProperty("Name", result.name);
                row.addProperty("PrioritizedDateTime", result.date);
                row.addProperty("StatusText", result.status);
                row.addProperty("AbnormalStatus", abnormal(result) ? "1" : "");
                row.addProperty("ThisEncounter", result.dat.equals(StandInServer.text(request, "PatientDAT")));
                results.add(row);
            }
            JsonObject answer = new JsonObject();
            answer.add("Results", results);
            return answer;
        }
        return null;
    }

    private static boolean abnormal(ServerData.Result result) {
        for (ServerData.Component component : result.components) {
            if (component.flag != null && !component.flag.isEmpty()) {
                return true;
            }
        }
        return false;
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
                            .append(element("UpToDate", "true"))
                            .append("</Patient>");
                }
            }
            return patients.append("</Patients>").toString();
        }
        if (service.endsWith(".Services.ClinicalReview") && operation.equals("GetList")) {
            return list(patient(data, fields.get("PatientID")), fields.get("Type"));
        }
        if (service.endsWith(".Services.ClinicalReview") && operation.equals("GetReportHTML")) {
            String report = report(patient(data, fields.get("PatientID")), fields.get("Type"), fields.get("DAT"), fields.get("ID"));
            // the summary offers a user who may edit demographics (security point 121) the app's command link for it
            if ("0".equals(fields.get("Type")) && (";" + session.user.settings.get("securityPoints") + ";").contains(";121;")) {
                report += "<p><a href=\"ecmd://editDemographics?patientID=" + fields.get("PatientID") + "&amp;encounterDAT=" + fields.get("DAT")
                        + "\">Edit demographics</a></p>";
            }
            return element("GetReportHTMLResult", report);
        }
        if (service.endsWith(".Services.ClinicalReview") && operation.equals("GetCESummaryEC")) {
            for (ServerData.OutsideRecord record : patient(data, fields.get("PatientID")).outsideRecords) {
                if (record.id.equals(fields.get("ReportID"))) {
                    return element("GetCESummaryECResult", "<h1>" + escape(record.organization) + "</h1><p>" + escape(record.text) + "</p>");
                }
            }
            throw new Refused(HttpURLConnection.HTTP_BAD_REQUEST, "INVALID-REPORT", "No outside record " + fields.get("ReportID"));
        }
        if (service.endsWith(".Services.PatientManager") && operation.equals("AcceptBTG")) {
            ServerData.Patient patient = patient(data, fields.get("PatID"));
            ServerData.Access access = new ServerData.Access();
            access.userId = session.user.userId;
            access.reason = reason(data, fields.get("Reason"));
            access.explanation = fields.get("Comment");
            synchronized (patient) {
                patient.accesses.add(access);
            }
            return element("AcceptBTGResult", "1");
        }
        if (service.endsWith(".Services.Binary") && operation.equals("GetPatientPhotoWithSize")) {
            patient(data, fields.get("PatientID"));
            // no patient has a photo on file
            return "";
        }
        return null;
    }

    /** The title of the server's break-the-glass reason of the given value; any other value is refused. */
    private static String reason(ServerData data, String value) throws Refused {
        for (ServerData.Category reason : data.breakTheGlassReasons) {
            if (reason.value.equals(value)) {
                return reason.title;
            }
        }
        throw new Refused(HttpURLConnection.HTTP_BAD_REQUEST, "INVALID-REASON", "No break-the-glass reason " + value);
    }

    /** A clinical review list of the patient: each row a map (element name to value) under the list's row element. */
    private static String list(ServerData.Patient patient, String type) throws Refused {
        StringBuilder rows = new StringBuilder();
        if ("1".equals(type)) {
            for (ServerData.Encounter encounter : patient.encounters) {
                rows.append("<Encounter>").append(element("DAT", encounter.dat)).append(element("Type", encounter.type))
                        .append(element("Description", encounter.description)).append(element("Date", encounter.date))
                        .append(element("Provider", encounter.provider)).append(element("Department", encounter.department))
                        .append("</Encounter>");
            }
        } else if ("9".equals(type)) {
            for (ServerData.OutsideRecord record : patient.outsideRecords) {
                rows.append("<Organizations>").append(element("RecordID", record.id)).append(element("RecordDAT", record.date))
                        .append(element("OrganizationName", record.organization)).append("</Organizations>");
            }
        } else if ("10".equals(type)) {
            for (ServerData.OutsideRecord record : patient.outsideRecords) {
                rows.append("<Documents>").append(element("DocID", record.id)).append(element("DxrID", record.id))
                        .append(element("DxrDAT", record.date)).append(element("Instant", record.date))
                        .append(element("Type", record.title)).append(element("DocSource", record.organization)).append("</Documents>");
            }
        } else if ("15".equals(type)) {
            for (ServerData.Note note : patient.notes) {
                if (NotesCommands.status(note) != NotesCommands.SIGNED) {
                    continue;
                }
                rows.append("<Note>").append(element("hnoID", note.id)).append(element("hnoDAT", note.dat))
                        .append(element("NoteType", note.type)).append(element("Status", note.status)).append(element("Date", note.date))
                        .append(element("DAT", note.encounter)).append(element("AuthorName", note.author)).append("</Note>");
            }
        } else {
            throw new Refused(HttpURLConnection.HTTP_BAD_REQUEST, "INVALID-LIST", "No list of type " + type);
        }
        return rows.toString();
    }

    /** A report's HTML, built from the patient's chart data. */
    private static String report(ServerData.Patient patient, String type, String dat, String id) throws Refused {
        StringBuilder html = new StringBuilder();
        if ("0".equals(type)) {
            html.append("<h1>").append(escape(patient.name)).append("</h1><p>").append(escape(patient.age)).append(", MRN ")
                    .append(escape(patient.mrn)).append("</p>");
            ServerData.Encounter encounter = encounter(patient, dat);
            if (encounter != null) {
                html.append("<h2>").append(escape(encounter.description)).append("</h2>");
            }
            for (ServerData.Result result : patient.results) {
                if (abnormal(result)) {
                    html.append(components(result));
                }
            }
        } else if ("1".equals(type)) {
            ServerData.Encounter encounter = encounter(patient, id);
            html.append("<h1>").append(escape(encounter.type)).append(" ").append(escape(encounter.date)).append("</h1><p>")
                    .append(escape(encounter.description)).append(", ").append(escape(encounter.provider)).append("</p>");
        } else if ("2".equals(type)) {
            for (ServerData.Result result : patient.results) {
                if (result.id.equals(id)) {
                    html.append("<h1>").append(escape(result.name)).append("</h1>").append(components(result));
                }
            }
            if (html.length() == 0) {
                throw new Refused(HttpURLConnection.HTTP_BAD_REQUEST, "INVALID-RESULT", "No result " + id);
            }
        } else if ("4".equals(type)) {
            html.append("<table>");
            for (ServerData.CareTeamMember member : patient.careTeam) {
                html.append("<tr><td>").append(escape(member.name)).append("</td><td>").append(escape(member.role))
                        .append("</td><td>").append(escape(member.phone)).append("</td></tr>");
            }
            html.append("</table>");
        } else if ("10".equals(type)) {
            html.append("<table>");
            for (ServerData.Allergy allergy : patient.allergies) {
                html.append("<tr><td>").append(escape(allergy.name)).append("</td><td>").append(escape(allergy.reaction))
                        .append("</td><td>").append(escape(allergy.severity)).append("</td></tr>");
            }
            html.append("</table>");
        } else if ("16".equals(type)) {
            for (ServerData.AnesthesiaEvent event : patient.anesthesiaEvents) {
                if (event.id.equals(id)) {
                    html.append("<h1>").append(escape(event.name)).append("</h1><p>")
                            .append(event.status == 1 ? "Filed " + escape(event.instant) : "Not filed").append("</p>");
                }
            }
        } else if ("15".equals(type) || "21".equals(type)) {
            for (ServerData.Note note : patient.notes) {
                if (note.id.equals(id.split(",")[0])) {
                    html.append("<h1>").append(escape(note.type)).append("</h1><p>").append(escape(note.text)).append("</p>");
                    if (!note.attachments.isEmpty()) {
                        html.append("<p><a href=\"ecmd://loadNoteAttachments?HNOID=").append(note.id).append("\">Attachments</a></p>");
                    }
                }
            }
        } else {
            throw new Refused(HttpURLConnection.HTTP_BAD_REQUEST, "INVALID-REPORT", "No report of type " + type);
        }
        return html.toString();
    }

    private static String components(ServerData.Result result) {
        StringBuilder html = new StringBuilder("<table>");
        for (ServerData.Component component : result.components) {
            html.append("<tr><td>").append(escape(component.name)).append("</td><td>").append(escape(component.value))
                    .append(" ").append(escape(component.units)).append("</td><td>").append(escape(component.flag))
                    .append("</td><td>").append(escape(component.range)).append("</td></tr>");
        }
        return html.append("</table>").toString();
    }

    /** The patient that a request names; an unknown one is refused as the server refuses it. */
    static ServerData.Patient patient(ServerData data, String id) throws Refused {
        ServerData.Patient patient = data.findPatient(id);
        if (patient == null) {
            throw new Refused(HttpURLConnection.HTTP_BAD_REQUEST, "INVALID-PATIENT", "No patient " + id);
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
            throw new Refused(HttpURLConnection.HTTP_BAD_REQUEST, "INVALID-ENCOUNTER", "No encounter " + dat);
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
        return value == null ? "" : "<" + name + ">" + escape(value) + "</" + name + ">";
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
