// Part of the clinical server stand-in (see StandInServer): charge capture's commands, answered from
// the patients' charges in ServerData (each on a day counted from the server's today), the server's
// procedures and the sections of its charge preference list.
//  - LoadChargeCalendar: the asked days, each with the user's pending charges and all filed ones,
//    and where the patient's admission and discharge days put it in the patient's stay.
//  - LoadChargeDefaults, LoadEditorSettings, LoadPrefListSections, LoadPrefListProcedures,
//    ProcedureSearch (procedures whose name holds the text or whose CPT code it is), LoadPatientDiagnoses
//    (the patient's diagnoses), CopyableCharges (the patient's filed charges).
//  - CreateCharge pends a charge for the user; UpdateChargeData and UpdateDefaultsData hand the edited
//    charge back; SaveCharge keeps the edit; DeleteCharge drops a pending charge; FileCharges files
//    the charges, or answers a validation message for each charge without a diagnosis.
package com.brivitra.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.HttpURLConnection;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

final class ChargeCaptureCommands implements FeatureCommands {

    /** The charge editor's diagnosis field (ChargeEditorItemKey.Diagnosis), which a message names. */
    private static final int DIAGNOSIS_FIELD = 218;

    private final AtomicInteger ids = new AtomicInteger(100);

    @Override
    public JsonObject answer(ServerData data, StandInServer.Session session, String command, JsonObject request) throws Exception {
        if (!command.startsWith("Epic.Mobile.ChargeCapture.")) {
            return null;
        }
        JsonObject answer = new JsonObject();
        synchronized (data) {
            switch (command.substring("Epic.Mobile.ChargeCapture.".length())) {
                case "LoadChargeCalendar": {
                    ServerData.Patient patient = patient(data, request);
                    JsonArray days = new JsonArray();
                    for (LocalDate day = date(StandInServer.text(request, "StartDate")); !day.isAfter(date(StandInServer.text(request, "EndDate"))); day = day.plusDays(1)) {
                        JsonArray pending = new JsonArray();
                        JsonArray filed = new JsonArray();
                        for (ServerData.Charge charge : patient.charges) {
                            if (LocalDate.now().plusDays(charge.day).equals(day) && (charge.filed || session.user.userId.equals(charge.provider))) {
                                (charge.filed ? filed : pending).add(charge(data, patient, charge, session));
                            }
                        }
                        JsonObject calendarDay = new JsonObject();
                        calendarDay.addProperty("Date", day.atStartOfDay().format(DateTimeFormatter.ISO_LOCAL_DATE_TIME));
                        calendarDay.addProperty("AdmissionStatus", admissionStatus(patient, day));
                        calendarDay.add("PendingCharges", pending);
                        calendarDay.add("FiledCharges", filed);
                        days.add(calendarDay);
                    }
                    answer.add("CalendarDays", days);
                    return answer;
                }
                case "LoadChargeDefaults": {
                    ServerData.Charge defaults = new ServerData.Charge();
                    defaults.dat = StandInServer.text(request, "PatientDAT");
                    defaults.provider = session.user.userId;
                    JsonObject charge = charge(data, patient(data, request), defaults, session);
                    charge.remove("Procedure");
                    answer.add("Defaults", charge);
                    return answer;
                }
                case "LoadEditorSettings":
                    answer.add("DriverItems", new JsonArray());
                    answer.add("SelectableModifiers", new JsonArray());
                    answer.add("SelectableEncSpecs", new JsonArray());
                    return answer;
                case "LoadPrefListSections":
                case "LoadPrefListProcedures": {
                    JsonArray sections = new JsonArray();
                    for (ServerData.ChargeSection section : data.chargeSections) {
                        if (request.has("SectionID") && !section.id.equals(StandInServer.text(request, "SectionID"))) {
                            continue;
                        }
                        JsonArray items = new JsonArray();
                        for (String id : section.procedures) {
                            JsonObject item = new JsonObject();
                            item.addProperty("ItemID", section.id + "-" + id);
                            item.addProperty("DisplayName", procedure(data, id).name);
                            item.addProperty("DefaultQuantity", 1);
                            item.add("Procedure", procedure(procedure(data, id)));
                            item.add("DefaultMods", new JsonArray());
                            items.add(item);
                        }
                        JsonObject row = new JsonObject();
                        row.addProperty("SectionID", section.id);
                        row.addProperty("PreferenceListID", "charges");
                        row.addProperty("Name", section.name);
                        row.add("PreferenceListItems", items);
                        sections.add(row);
                    }
                    answer.add("Sections", sections);
                    return answer;
                }
                case "ProcedureSearch": {
                    String text = StandInServer.text(request, "SearchString");
                    text = text == null ? "" : text.trim().toLowerCase(Locale.ROOT);
                    JsonArray found = new JsonArray();
                    for (ServerData.Procedure procedure : data.procedures) {
                        if (!text.isEmpty() && (procedure.name.toLowerCase(Locale.ROOT).contains(text) || procedure.cpt.equals(text))) {
                            found.add(procedure(procedure));
                        }
                    }
                    answer.add("DatabaseResults", found);
                    answer.add("PrefListResults", new JsonArray());
                    answer.addProperty("TotalDatabaseResults", found.size());
                    return answer;
                }
                case "LoadPatientDiagnoses": {
                    JsonArray diagnoses = new JsonArray();
                    for (ServerData.Diagnosis diagnosis : patient(data, request).diagnoses) {
                        diagnoses.add(diagnosis(diagnosis));
                    }
                    answer.add("VisitDiagnoses", diagnoses);
                    return answer;
                }
                case "CopyableCharges": {
                    ServerData.Patient patient = patient(data, request);
                    JsonArray charges = new JsonArray();
                    for (ServerData.Charge charge : patient.charges) {
                        if (charge.filed) {
                            charges.add(charge(data, patient, charge, session));
                        }
                    }
                    answer.add("CopyableCharges", charges);
                    return answer;
                }
                case "CreateCharge": {
                    ServerData.Patient patient = patient(data, request);
                    JsonObject sent = request.getAsJsonObject("Charge");
                    ServerData.Charge charge = new ServerData.Charge();
                    charge.id = "CC" + ids.incrementAndGet();
                    charge.dat = StandInServer.text(request, "PatientDAT");
                    charge.provider = session.user.userId;
                    charge.day = (int) ChronoUnit.DAYS.between(LocalDate.now(), date(StandInServer.text(sent, "ServiceDate")));
                    JsonObject procedure = sent.has("Procedure") && sent.get("Procedure").isJsonObject() ? sent.getAsJsonObject("Procedure")
                            : sent.getAsJsonObject("PrefListItem").getAsJsonObject("Procedure");
                    charge.procedure = StandInServer.text(procedure, "RecordID");
                    edit(charge, sent);
                    patient.charges.add(charge);
                    answer.add("Charge", charge(data, patient, charge, session));
                    return answer;
                }
                case "UpdateChargeData":
                    answer.add("Charge", request.get("Charge"));
                    return answer;
                case "UpdateDefaultsData":
                    answer.add("Defaults", request.get("Defaults"));
                    return answer;
                case "SaveCharge": {
                    JsonObject sent = request.getAsJsonObject("Charge");
                    ServerData.Charge charge = pending(data, StandInServer.text(sent, "ChargeID"));
                    if (charge == null) {
                        answer.addProperty("Error", "The charge is no longer pending");
                        return answer;
                    }
                    edit(charge, sent);
                    answer.add("ValidationMessages", new JsonArray());
                    return answer;
                }
                case "DeleteCharge": {
                    ServerData.Charge charge = pending(data, StandInServer.text(request, "ChargeID"));
                    for (ServerData.Patient patient : data.patients) {
                        patient.charges.remove(charge);
                    }
                    return answer;
                }
                case "FileCharges": {
                    List<ServerData.Charge> charges = new ArrayList<>();
                    JsonArray messages = new JsonArray();
                    for (JsonElement sent : request.getAsJsonArray("Charges")) {
                        ServerData.Charge charge = pending(data, StandInServer.text(sent.getAsJsonObject(), "ChargeID"));
                        if (charge == null) {
                            answer.addProperty("Error", "The charge is no longer pending");
                            return answer;
                        }
                        if (charge.diagnoses.isEmpty()) {
                            JsonObject message = new JsonObject();
                            message.addProperty("ChargeID", charge.id);
                            message.addProperty("LinkedField", DIAGNOSIS_FIELD);
                            message.addProperty("Message", "A diagnosis is required");
                            message.addProperty("Severity", 1);
                            messages.add(message);
                        }
                        charges.add(charge);
                    }
                    if (messages.size() > 0) {
                        answer.add("ValidationMessages", messages);
                        return answer;
                    }
                    for (ServerData.Charge charge : charges) {
                        charge.filed = true;
                    }
                    // no diagnosis left to file: the filing wizard has completed
                    JsonObject fileDx = new JsonObject();
                    fileDx.addProperty("CurrentStep", "Completed");
                    answer.add("FileDxInfo", fileDx);
                    answer.add("ValidationMessages", new JsonArray());
                    return answer;
                }
                default:
                    return null;
            }
        }
    }

    private static ServerData.Patient patient(ServerData data, JsonObject request) throws Refused {
        ServerData.Patient patient = data.findPatient(StandInServer.text(request, "PatientID"));
        if (patient == null) {
            throw new Refused(HttpURLConnection.HTTP_BAD_REQUEST, "INVALID-PATIENT", "No patient " + StandInServer.text(request, "PatientID"));
        }
        return patient;
    }

    /**
     * The day's place in the patient's stay, as the app's AdmissionStatus numbers it: 0 none, 1 a day
     * of the stay, 2 the admission day, 3 the discharge day, 4 admitted and discharged on the day.
     */
    private static int admissionStatus(ServerData.Patient patient, LocalDate day) {
        if (patient.admitted == null) {
            return 0;
        }
        LocalDate admission = LocalDate.now().plusDays(patient.admitted);
        LocalDate discharge = patient.discharged == null ? null : LocalDate.now().plusDays(patient.discharged);
        if (day.isBefore(admission) || discharge != null && day.isAfter(discharge)) {
            return 0;
        }
        boolean admitted = day.equals(admission);
        boolean discharged = day.equals(discharge);
        return admitted && discharged ? 4 : admitted ? 2 : discharged ? 3 : 1;
    }

    /** A pending charge of any patient. */
    private static ServerData.Charge pending(ServerData data, String id) {
        for (ServerData.Patient patient : data.patients) {
            for (ServerData.Charge charge : patient.charges) {
                if (!charge.filed && charge.id != null && charge.id.equals(id)) {
                    return charge;
                }
            }
        }
        return null;
    }

    private static ServerData.Procedure procedure(ServerData data, String id) {
        for (ServerData.Procedure procedure : data.procedures) {
            if (procedure.id.equals(id)) {
                return procedure;
            }
        }
        return null;
    }

    /** Keeps the edited values of a charge that the app sends: its quantity and diagnoses. */
    private static void edit(ServerData.Charge charge, JsonObject sent) {
        if (sent.has("Quantity")) {
            charge.quantity = Math.max(1, sent.get("Quantity").getAsInt());
        }
        charge.diagnoses.clear();
        for (JsonElement diagnosis : sent.has("Diagnoses") && sent.get("Diagnoses").isJsonArray() ? sent.getAsJsonArray("Diagnoses") : new JsonArray()) {
            charge.diagnoses.add(StandInServer.text(diagnosis.getAsJsonObject(), "DiagnosisID"));
        }
    }

    /** A date the app sends (an ISO instant, the day taken in the server's zone). */
    private static LocalDate date(String sent) {
        return sent == null || sent.isEmpty() ? LocalDate.now() : Instant.parse(sent).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /** A charge as the app's Charge record. */
    private static JsonObject charge(ServerData data, ServerData.Patient patient, ServerData.Charge charge, StandInServer.Session session) {
        JsonObject row = new JsonObject();
        row.addProperty("ChargeID", charge.id);
        row.addProperty("PatientDAT", charge.dat);
        row.addProperty("ServiceDate", LocalDate.now().plusDays(charge.day).atStartOfDay().format(DateTimeFormatter.ISO_LOCAL_DATE_TIME));
        row.addProperty("Pended", !charge.filed);
        row.addProperty("OwnCharge", session.user.userId.equals(charge.provider));
        row.addProperty("Quantity", charge.quantity);
        row.add("Modifiers", new JsonArray());
        JsonArray diagnoses = new JsonArray();
        for (ServerData.Diagnosis diagnosis : patient.diagnoses) {
            if (charge.diagnoses.contains(diagnosis.id)) {
                diagnoses.add(diagnosis(diagnosis));
            }
        }
        row.add("Diagnoses", diagnoses);
        if (charge.procedure != null) {
            row.add("Procedure", procedure(procedure(data, charge.procedure)));
        }
        return row;
    }

    private static JsonObject procedure(ServerData.Procedure procedure) {
        JsonObject row = new JsonObject();
        row.addProperty("RecordID", procedure.id);
        row.addProperty("DisplayName", procedure.name);
        row.addProperty("CPTCode", procedure.cpt);
        row.addProperty("ProcedureCode", procedure.cpt);
        return row;
    }

    private static JsonObject diagnosis(ServerData.Diagnosis diagnosis) {
        JsonObject row = new JsonObject();
        row.addProperty("DiagnosisID", diagnosis.id);
        row.addProperty("Name", diagnosis.name);
        row.addProperty("Code", diagnosis.code);
        // no diagnosis of the data needs the diagnosis calculator (NotRequired)
        row.addProperty("DxCalculatorRequirement", 0);
        return row;
    }
}
