// Part of the clinical server stand-in (see StandInServer): order entry's commands.
package com.brivitra.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class OrdersCommands implements FeatureCommands {

    /** An order session: the patient's encounter, and its orders being entered, by node. */
    private static final class OrderSession {
        final ServerData.Patient patient;
        final String dat;
        final Map<String, JsonObject> nodes = new LinkedHashMap<>();

        OrderSession(ServerData.Patient patient, String dat) {
            this.patient = patient;
            this.dat = dat;
        }
    }

    private final Map<String, OrderSession> sessions = new ConcurrentHashMap<>();
    /** The file wizard's filings: each file token's order session. */
    private final Map<String, String> files = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger();

    @Override
    public JsonObject answer(ServerData data, StandInServer.Session session, String command, JsonObject request) throws Exception {
        JsonObject answer = new JsonObject();
        // a refill request's order session ("RX" and the message, as LoadOrdersForUserAction names
        // it): an order of each medication it asks for, as the request has it
        String named = request != null && request.has("OrderSession") ? text(request, "OrderSession") : null;
        ServerData.Message refill = named != null && named.startsWith("RX") ? InBasketCommands.findMessage(session.user, named.substring(2), null) : null;
        if (refill != null && !sessions.containsKey(named)) {
            OrderSession order = new OrderSession(data.findPatient(refill.patient), refill.encounter);
            for (ServerData.PendingMed med : refill.pendingMeds) {
                JsonObject entry = new JsonObject();
                entry.addProperty("Orderable", med.orderable);
                entry.addProperty("Instructions", med.sig);
                entry.addProperty("Dispense", med.dispense.split(" ", 2)[0]);
                entry.addProperty("DispenseUnit", med.dispense.contains(" ") ? med.dispense.split(" ", 2)[1] : "");
                entry.addProperty("Refills", med.refills);
                order.nodes.put(med.id, entry);
            }
            sessions.put(named, order);
        }
        if (command.equals("Epic.Mobile.Clinical.Diagnosis.FileDx")) {
            // the diagnosis filing wizard: the orders' associations are filed at once, and it completes
            OrderSession order = sessions.get(text(request, "OrderSession"));
            if (order == null) {
                return null;
            }
            associate(order, request.getAsJsonArray("Orders"));
            answer.addProperty("CurrentStep", "Completed");
            answer.addProperty("FileToken", text(request, "OrderSession"));
            return answer;
        }
        if (command.equals("Epic.Mobile.BPA.LogBPAs")) {
            // the advisories shown on signing are acknowledged: they don't come back for these orders
            for (JsonElement bpa : request.has("BPAs") ? request.getAsJsonArray("BPAs") : new JsonArray()) {
                String[] alert = String.valueOf(text(bpa.getAsJsonObject(), "AlertID")).split("/");
                OrderSession order = sessions.get(alert[0]);
                if (order != null && alert.length == 2 && order.nodes.containsKey(alert[1])) {
                    order.nodes.get(alert[1]).addProperty("AlertAcknowledged", true);
                }
            }
            answer.add("Errors", new JsonArray());
            return answer;
        }
        if (command.equals("Epic.Mobile.ClinicalReview.GetAllergyList")) {
            // the patient's allergies; a high-severity one is highlighted
            ServerData.Patient patient = data.findPatient(text(request, "PatientID"));
            if (patient == null) {
                return null;
            }
            JsonArray allergies = new JsonArray();
            boolean highlight = false;
            for (ServerData.Allergy allergy : patient.allergies) {
                JsonObject entry = new JsonObject();
                entry.addProperty("Name", allergy.name);
                entry.addProperty("Reaction", allergy.reaction);
                JsonObject severity = new JsonObject();
                severity.addProperty("Title", allergy.severity);
                severity.addProperty("Value", allergy.high ? "3" : "1");
                entry.add("Severity", severity);
                entry.addProperty("IsHighSeverity", allergy.high);
                entry.addProperty("ShouldHighlightInHeader", allergy.high);
                allergies.add(entry);
                highlight |= allergy.high;
            }
            answer.add("Allergies", allergies);
            answer.addProperty("ContainsHighlightAllergy", highlight);
            answer.addProperty("StatusMessage", patient.allergies.isEmpty() ? "No known allergies" : "");
            return answer;
        }
        if (command.endsWith(".Core.SearchCategories") && "3001".equals(text(request, "Context"))) {
            // supervising provider types: the server has none
            answer.add("Categories", new JsonArray());
            return answer;
        }
        if (!command.startsWith("Epic.Mobile.OrderEntry.") && !command.equals("Epic.Mobile.InBasket.RxRequest.SignOrdersRxR")) {
            return null;
        }
        String name = command.substring(command.lastIndexOf('.') + 1);
        switch (name) {
            case "InitiateOrderSession": {
                ServerData.Patient patient = data.findPatient(text(request, "PatientID"));
                if (patient == null) {
                    answer.addProperty("ErrorMessage", "No patient " + text(request, "PatientID"));
                    return answer;
                }
                String id = "OS" + ids.incrementAndGet();
                sessions.put(id, new OrderSession(patient, text(request, "PatientDAT")));
                answer.addProperty("OrderSession", id);
                answer.addProperty("PatientDAT", text(request, "PatientDAT"));
                return answer;
            }
            case "GetActiveMeds": {
                ServerData.Patient patient = data.findPatient(text(request, "PatientID"));
                JsonArray meds = new JsonArray();
                synchronized (this) {
                    for (ServerData.Order order : patient == null ? new ArrayList<ServerData.Order>() : patient.orders) {
                        JsonObject med = new JsonObject();
                        med.addProperty("DisplayName", order.name);
                        med.addProperty("MedDefinitionID", order.orderable);
                        med.addProperty("SourceOrderID", order.id);
                        med.addProperty("OrderSummaryFromOriginalOrder", order.sig);
                        meds.add(med);
                    }
                }
                answer.add("Meds", meds);
                return answer;
            }
            case "LoadOrderEdit": {
                OrderSession order = sessions.get(text(request, "OrderSession"));
                ServerData.Orderable orderable = find(data, text(request, "OrderDefinitionID"));
                if (order == null || orderable == null) {
                    answer.addProperty("FatalError", "The order can't be loaded");
                    return answer;
                }
                String node = text(request, "Node");
                if (node == null || node.isEmpty()) {
                    node = String.valueOf(ids.incrementAndGet());
                    JsonObject entry = new JsonObject();
                    entry.addProperty("Orderable", orderable.id);
                    entry.addProperty("Instructions", orderable.sig);
                    entry.addProperty("Dispense", orderable.dispense);
                    entry.addProperty("DispenseUnit", orderable.dispenseUnit);
                    entry.addProperty("Refills", orderable.refills);
                    order.nodes.put(node, entry);
                }
                // the order's values as it stands (a new one's are its orderable's)
                JsonObject values = order.nodes.containsKey(node) ? order.nodes.get(node) : new JsonObject();
                answer.addProperty("OrderSession", text(request, "OrderSession"));
                answer.addProperty("Node", node);
                answer.addProperty("DefaultUseFreeText", true);
                answer.addProperty("AllowAsInstructed", true);
                answer.addProperty("SuppressAlternativeCheck", true);
                answer.addProperty("DefaultRxInstructions", text(values, "Instructions"));
                answer.addProperty("DefaultComments", "");
                answer.add("DefaultDispense", dispense(text(values, "Dispense"), text(values, "DispenseUnit")));
                answer.add("DefaultDose", new JsonObject());
                // no formulary data: the coverage is unknown
                for (String coverage : new String[] {"BrandCoverageInfo", "GenericCoverageInfo"}) {
                    JsonObject unknown = new JsonObject();
                    unknown.addProperty("MedicationID", orderable.id);
                    unknown.addProperty("StatusText", "");
                    answer.add(coverage, unknown);
                }
                JsonObject frequency = new JsonObject();
                frequency.addProperty("DisplayName", "");
                answer.add("DefaultFrequency", frequency);
                JsonObject route = new JsonObject();
                route.addProperty("Value", "");
                answer.add("DefaultRoute", route);
                JsonArray buttons = new JsonArray();
                buttons.add(dispense(orderable.dispense, orderable.dispenseUnit));
                answer.add("DispenseButtons", buttons);
                JsonArray units = new JsonArray();
                units.add(orderable.dispenseUnit);
                answer.add("DispenseUnits", units);
                answer.addProperty("DefaultRefills", text(values, "Refills") == null ? "" : text(values, "Refills"));
                answer.addProperty("DefaultDuration", "");
                for (String none : new String[] {"RequiredItems", "DoseButtons", "DoseUnits", "RouteButtons", "FrequencyButtons"}) {
                    answer.add(none, new JsonArray());
                }
                answer.addProperty("DAWToggleOnName", "Dispense as written");
                answer.addProperty("DAWToggleOffName", "Substitution allowed");
                JsonObject daw = new JsonObject();
                daw.addProperty("DAW", false);
                answer.add("DAWDisplayItem", daw);
                for (String item : new String[] {"ClassDisplayItem", "ConfidentialityDisplayItem"}) {
                    JsonObject choices = new JsonObject();
                    choices.add("Buttons", new JsonArray());
                    answer.add(item, choices);
                }
                return answer;
            }
            case "UpdateOrder": {
                // the composer's values are kept on the order; the answer is the order as it now stands
                OrderSession order = sessions.get(text(request, "OrderSession"));
                JsonObject update = request.getAsJsonObject("UpdateOrder");
                JsonObject entry = order == null ? null : order.nodes.get(text(update, "OrderNode"));
                if (entry == null) {
                    answer.addProperty("ErrorMessage", "The order can't be found");
                    return answer;
                }
                entry.addProperty("Instructions", text(update, "Instructions"));
                entry.addProperty("Dispense", text(update, "Dispense"));
                entry.addProperty("DispenseUnit", text(update, "DispenseUnit"));
                entry.addProperty("Refills", text(update, "Refills"));
                answer.addProperty("OrderName", find(data, text(entry, "Orderable")).name);
                answer.addProperty("Sig", text(entry, "Instructions"));
                answer.addProperty("Dispense", text(entry, "Dispense"));
                answer.addProperty("DispenseUnit", text(entry, "DispenseUnit"));
                JsonObject refills = new JsonObject();
                refills.addProperty("Refills", text(entry, "Refills"));
                answer.add("RefillDisplayItem", refills);
                JsonObject dose = new JsonObject();
                dose.add("WeightTypeInfos", new JsonArray());
                answer.add("DoseDisplayItem", dose);
                return answer;
            }
            case "GetOrderSummaryInformation": {
                OrderSession order = sessions.get(text(request, "OrderSession"));
                JsonObject entry = order == null ? null : order.nodes.get(text(request, "Node"));
                if (entry == null) {
                    return null;
                }
                answer.addProperty("Sig", summary(entry));
                answer.addProperty("PharmacyName", "");
                JsonArray names = new JsonArray();
                for (JsonElement dx : entry.has("Diagnoses") ? entry.getAsJsonArray("Diagnoses") : new JsonArray()) {
                    names.add(diagnosis(order.patient, dx.getAsString()).name);
                }
                answer.add("AssociatedDiagnoses", names);
                // a diagnosis is required where the encounter has any
                answer.addProperty("DxAssociationRequirement", order.patient.diagnoses.isEmpty() ? 2 : 1);
                return answer;
            }
            case "LoadDxActivity": {
                // the encounter's diagnoses, and the session's orders with the ones associated to each
                OrderSession order = sessions.get(text(request, "OrderSession"));
                return order == null ? null : dxActivity(data, order);
            }
            case "SaveDxActivity": {
                OrderSession order = sessions.get(text(request, "OrderSession"));
                if (order == null) {
                    return null;
                }
                associate(order, request.getAsJsonArray("Orders"));
                answer.add("ErrorMessages", new JsonArray());
                return answer;
            }
            case "SyncClientServerOrders": {
                // the server keeps the orders that the app holds, and drops the others
                OrderSession order = sessions.get(text(request, "OrderSession"));
                if (order == null) {
                    return null;
                }
                Set<String> held = new HashSet<>();
                for (JsonElement node : request.getAsJsonArray("OrderNodes")) {
                    held.add(node.getAsString());
                }
                order.nodes.keySet().retainAll(held);
                return answer;
            }
            case "LoadPharmacies":
                // the server knows no pharmacies, so no order waits on one
                answer.add("Orders", new JsonArray());
                answer.add("Pharmacies", new JsonArray());
                return answer;
            case "GetBPAs": {
                // an orderable's advisory, for each order of it not yet acknowledged
                OrderSession order = sessions.get(text(request, "OrderSession"));
                JsonArray alerts = new JsonArray();
                for (Map.Entry<String, JsonObject> node : order == null ? new LinkedHashMap<String, JsonObject>().entrySet() : order.nodes.entrySet()) {
                    ServerData.Orderable orderable = find(data, text(node.getValue(), "Orderable"));
                    if (orderable.alert != null && !node.getValue().has("AlertAcknowledged")) {
                        JsonObject alert = new JsonObject();
                        alert.addProperty("AlertID", text(request, "OrderSession") + "/" + node.getKey());
                        alert.addProperty("AlertDAT", node.getKey());
                        alert.addProperty("Body", orderable.alert);
                        alert.addProperty("ImportanceName", orderable.name);
                        alerts.add(alert);
                    }
                }
                answer.add("Alerts", alerts);
                return answer;
            }
            case "GetSignInteractions": {
                // an order of an orderable that interacts with one of the patient's current orders
                OrderSession order = sessions.get(text(request, "OrderSession"));
                JsonArray alerts = new JsonArray();
                for (JsonObject entry : order == null ? new ArrayList<JsonObject>() : order.nodes.values()) {
                    ServerData.Orderable orderable = find(data, text(entry, "Orderable"));
                    for (ServerData.Order current : entry.has("InteractionsOverridden") ? new ArrayList<ServerData.Order>() : order.patient.orders) {
                        if (orderable.interactsWith.contains(current.orderable)) {
                            JsonObject alert = new JsonObject();
                            alert.addProperty("Title", orderable.name + " / " + current.name);
                            alert.addProperty("Body", orderable.name + " interacts with the patient's " + current.name);
                            alert.addProperty("ImportanceTitle", "Drug-drug interaction");
                            alert.addProperty("Importance", 2);
                            alert.addProperty("OverrideRequirement", "2");
                            alerts.add(alert);
                        }
                    }
                }
                answer.add("Alerts", alerts);
                // the user may go on without a reason
                answer.addProperty("OverAllOverrideRequired", 2);
                JsonObject reason = new JsonObject();
                reason.addProperty("Title", "Benefit outweighs risk");
                reason.addProperty("Value", "1");
                JsonArray reasons = new JsonArray();
                reasons.add(reason);
                answer.add("OverrideReasons", reasons);
                return answer;
            }
            case "SaveInteractions": {
                // the user has seen the warnings and goes on: they don't come back for these orders
                OrderSession order = sessions.get(text(request, "OrderSession"));
                for (JsonObject entry : order == null ? new ArrayList<JsonObject>() : order.nodes.values()) {
                    entry.addProperty("InteractionsOverridden", true);
                }
                return answer;
            }
            case "GetSignInfo": {
                JsonObject provider = new JsonObject();
                provider.addProperty("ID", session.user.userId);
                provider.addProperty("Name", session.user.name);
                answer.add("DefaultAuthorizingProvider", provider);
                answer.addProperty("SupervisionRequirement", 1);
                return answer;
            }
            case "LoadProviders": {
                // the user signs the orders: no other provider is asked for
                JsonObject fields = new JsonObject();
                fields.add("Sections", new JsonArray());
                fields.add("AllFields", new JsonArray());
                fields.addProperty("PrescriberName", session.user.name);
                answer.add("FieldInformation", fields);
                return answer;
            }
            case "SaveProviders":
                answer.add("ErrorMessages", new JsonArray());
                return answer;
            case "ValidateOrders":
                answer.addProperty("ValidationStatus", 0);
                answer.addProperty("SuppressRevalidation", true);
                return answer;
            case "File": {
                // the file wizard leads the signing a step at a time: the controlled medications'
                // orders go through the EPCS form, then the session's orders are filed
                JsonObject start = object(request, "FileStartInfo");
                String token = start != null ? "F" + ids.incrementAndGet() : text(request, "Token");
                if (start != null) {
                    files.put(token, text(start, "OrderSession"));
                }
                OrderSession order = token == null || !files.containsKey(token) ? null : sessions.get(files.get(token));
                if (order == null) {
                    return null;
                }
                answer.addProperty("FileToken", token);
                JsonObject epcs = object(request, "EpcsLoggingInfo");
                String step = text(request, "CurrentStep");
                if ("DxAssociation".equals(step) && text(request, "DxFileToken") == null
                        || "EPCSForm".equals(step) && (epcs == null || !session.authenticated.contains("5142"))) {
                    // the step was cancelled, or the form's signature lacks the second factor
                    answer.addProperty("CurrentStep", "Canceled");
                    return answer;
                }
                for (JsonObject entry : order.patient.diagnoses.isEmpty() ? new ArrayList<JsonObject>() : order.nodes.values()) {
                    if (!entry.has("Diagnoses") || entry.getAsJsonArray("Diagnoses").size() == 0) {
                        // a diagnosis is required where the encounter has any
                        answer.addProperty("CurrentStep", "DxAssociation");
                        answer.addProperty("CurrentStepType", 20);
                        answer.add("DxAssociationInfo", dxActivity(data, order));
                        return answer;
                    }
                }
                JsonArray controlled = new JsonArray();
                for (Map.Entry<String, JsonObject> node : order.nodes.entrySet()) {
                    JsonObject entry = node.getValue();
                    if (find(data, text(entry, "Orderable")).schedule > 0 && epcs == null) {
                        JsonObject med = new JsonObject();
                        med.addProperty("Name", find(data, text(entry, "Orderable")).name);
                        med.addProperty("SigWithPharmacyNote", text(entry, "Instructions"));
                        med.addProperty("DispenseRefill", text(entry, "Dispense") + " " + text(entry, "DispenseUnit") + ", " + text(entry, "Refills") + " refill(s)");
                        med.addProperty("InfoNode", node.getKey());
                        med.addProperty("SortScheduleLevel", find(data, text(entry, "Orderable")).schedule);
                        controlled.add(med);
                    }
                }
                if (controlled.size() > 0) {
                    JsonObject info = new JsonObject();
                    info.addProperty("PatientName", order.patient.name);
                    info.addProperty("ProviderName", session.user.name);
                    info.addProperty("ReviewInstructions", "Review each controlled medication order, then sign.");
                    info.addProperty("SignButtonCaption", "Sign");
                    info.addProperty("OrderedOn", java.time.LocalDate.now().toString());
                    info.add("Orders", controlled);
                    JsonArray numbers = new JsonArray();
                    for (String number : session.user.deaNumbers) {
                        JsonObject dea = new JsonObject();
                        dea.addProperty("Value", number);
                        numbers.add(dea);
                    }
                    info.add("AllowedDEANumbers", numbers);
                    info.add("DefaultDEANumber", numbers.size() > 0 ? numbers.get(0) : null);
                    answer.addProperty("CurrentStep", "EPCSForm");
                    answer.addProperty("CurrentStepType", 21);
                    answer.add("EPCSInfo", info);
                    return answer;
                }
                file(data, order);
                answer.addProperty("CurrentStep", "Completed");
                answer.addProperty("SignComplete", true);
                return answer;
            }
            case "DigitallySignEPCSOrders": {
                // signed with one of the user's DEA numbers; the signature then asks for the second factor
                JsonObject dea = object(request, "DEANumber") == null ? new JsonObject() : object(request, "DEANumber");
                if (!files.containsKey(String.valueOf(text(request, "FileWizardToken")))) {
                    answer.addProperty("ErrorMessage", "The orders being signed can't be found");
                } else if (!session.user.deaNumbers.contains(text(dea, "Value"))) {
                    answer.addProperty("ErrorMessage", "You have no DEA number to sign controlled medications with");
                } else {
                    session.authenticated.remove("5142");
                    answer.addProperty("NeedsSecondFactor", true);
                }
                return answer;
            }
            case "FileOrders":
            case "SignOrders":
            case "SignOrdersRxR": {
                // the session's orders become the patient's; a limited-ordering signature goes on in a fresh session;
                // a refill request's approved refills are written to it, and it is done
                OrderSession order = sessions.get(text(request, "OrderSession"));
                if (order == null) {
                    answer.addProperty("ErrorMessage", "The order session has ended");
                    answer.addProperty("ErrorStatus", 1);
                    return answer;
                }
                for (JsonObject entry : refill == null ? new ArrayList<JsonObject>() : order.nodes.values()) {
                    refill.log.add("Approved: " + find(data, text(entry, "Orderable")).name + ", " + text(entry, "Refills") + " refill(s)");
                    refill.status = 5;
                }
                file(data, order);
                if (name.equals("SignOrders")) {
                    String id = "OS" + ids.incrementAndGet();
                    sessions.put(id, sessions.remove(text(request, "OrderSession")));
                    answer.addProperty("OrderSession", id);
                }
                answer.add("CallInOrders", new JsonArray());
                answer.add("ErrorMessages", new JsonArray());
                return answer;
            }
            default:
                return null;
        }
    }

    /**
     * The medication search (facade GetMedList): the orderables whose name holds the search term,
     * case ignored; without a term (the preference list) none. An order's alternatives
     * (LoadMedAlternatives, through the facade): the orderables have none, so the order goes on
     * with the picked one.
     */
    @Override
    public String facade(ServerData data, StandInServer.Session session, String service, String operation, Map<String, String> fields) {
        if (!service.endsWith(".Services.OrderEntry")) {
            return null;
        }
        if ("LoadMedAlternatives".equals(operation)) {
            return sessions.containsKey(fields.get("OrderSession"))
                    ? "<CanOrderOriginalMed>true</CanOrderOriginalMed><CanContinueOriginalMed>true</CanContinueOriginalMed>" : null;
        }
        if (!"GetMedList".equals(operation)) {
            return null;
        }
        String term = fields.get("SearchTerm") == null ? "" : fields.get("SearchTerm").trim().toLowerCase(Locale.ROOT);
        StringBuilder meds = new StringBuilder();
        for (ServerData.Orderable orderable : data.orderables) {
            if (!term.isEmpty() && orderable.name.toLowerCase(Locale.ROOT).contains(term)) {
                meds.append("<PrefMed><ID>").append(xml(orderable.id)).append("</ID><Name>").append(xml(orderable.name))
                        .append("</Name><searchDisplayName>").append(xml(orderable.name)).append("</searchDisplayName></PrefMed>");
            }
        }
        return meds.toString();
    }

    /** The encounter's diagnoses, and the session's orders with the ones associated to each. */
    private static JsonObject dxActivity(ServerData data, OrderSession order) {
        JsonObject answer = new JsonObject();
        JsonArray diagnoses = new JsonArray();
        for (ServerData.Diagnosis diagnosis : order.patient.diagnoses) {
            JsonObject dx = new JsonObject();
            dx.addProperty("DiagnosisID", diagnosis.id);
            dx.addProperty("UniqueID", diagnosis.id);
            dx.addProperty("Name", diagnosis.name);
            dx.addProperty("Code", diagnosis.code);
            dx.addProperty("ShowDx", true);
            diagnoses.add(dx);
        }
        answer.add("EncounterDiagnoses", diagnoses);
        JsonArray orders = new JsonArray();
        for (Map.Entry<String, JsonObject> node : order.nodes.entrySet()) {
            JsonObject association = new JsonObject();
            association.addProperty("InfoNode", node.getKey());
            association.addProperty("Name", find(data, text(node.getValue(), "Orderable")).name);
            association.addProperty("Medication", true);
            association.addProperty("Requirement", 1);
            association.add("Associations", node.getValue().has("Diagnoses") ? node.getValue().get("Diagnoses") : new JsonArray());
            orders.add(association);
        }
        answer.add("Orders", orders);
        return answer;
    }

    /** The session's orders become the patient's. */
    private synchronized void file(ServerData data, OrderSession order) {
        for (JsonObject entry : order.nodes.values()) {
            ServerData.Order signed = new ServerData.Order();
            signed.id = "O" + ids.incrementAndGet();
            signed.orderable = text(entry, "Orderable");
            signed.name = find(data, signed.orderable).name;
            signed.sig = text(entry, "Instructions");
            signed.dispense = text(entry, "Dispense");
            signed.refills = text(entry, "Refills");
            for (JsonElement dx : entry.has("Diagnoses") ? entry.getAsJsonArray("Diagnoses") : new JsonArray()) {
                signed.diagnoses.add(dx.getAsString());
            }
            order.patient.orders.add(signed);
        }
        order.nodes.clear();
    }

    private static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static ServerData.Orderable find(ServerData data, String id) {
        for (ServerData.Orderable orderable : data.orderables) {
            if (orderable.id.equals(id)) {
                return orderable;
            }
        }
        return null;
    }

    /** Keeps the diagnoses associated to each of the session's orders. */
    private static void associate(OrderSession order, JsonArray associations) {
        for (JsonElement association : associations) {
            JsonObject entry = order.nodes.get(text(association.getAsJsonObject(), "InfoNode"));
            if (entry != null && association.getAsJsonObject().has("Associations")) {
                entry.add("Diagnoses", association.getAsJsonObject().get("Associations"));
            }
        }
    }

    /** An order's summary as the server words it: its sig, dispense amount and refills. */
    private static String summary(JsonObject entry) {
        return text(entry, "Instructions") + ", disp. " + text(entry, "Dispense") + " " + text(entry, "DispenseUnit")
                + ", " + text(entry, "Refills") + " refill(s)";
    }

    private static ServerData.Diagnosis diagnosis(ServerData.Patient patient, String id) {
        for (ServerData.Diagnosis diagnosis : patient.diagnoses) {
            if (diagnosis.id.equals(id)) {
                return diagnosis;
            }
        }
        return null;
    }

    private static JsonObject dispense(String amount, String unit) {
        JsonObject dispense = new JsonObject();
        dispense.addProperty("Amount", amount);
        dispense.addProperty("Unit", unit);
        return dispense;
    }

    private static JsonObject object(JsonObject object, String name) {
        return object.has(name) && object.get(name).isJsonObject() ? object.getAsJsonObject(name) : null;
    }

    private static String text(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : null;
    }
}
