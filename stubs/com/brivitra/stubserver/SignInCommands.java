// Part of the clinical server stand-in (see StandInServer): inpatient sign in and out
// (Epic.Mobile.TreatmentTeam.SignIn.*). A provider (a user) loads the sign-in (Load), looks up the
// departments and teams to sign in to (Core.SearchRecords, contexts 8000 and 8001) and their
// patients (LoadPatientGroup), the roles and services offered (Core.SearchCategories) and the view a
// role signs in with (LoadView), checks a contact number (ValidatePhoneNumber), and signs in (SignIn);
// signing out (SignOut) lists the patients the provider is signed in to, which the provider hands on
// to other providers (Core.SearchRecords, context 8002) and signs out of the rest (Reassign). All is
// computed from ServerData and kept there.
package com.brivitra.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.HttpURLConnection;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

final class SignInCommands implements FeatureCommands {

    private static final String COMMANDS = "Epic.Mobile.TreatmentTeam.SignIn.";

    @Override
    public JsonObject answer(ServerData data, StandInServer.Session session, String command, JsonObject request) throws Exception {
        ServerData.User user = session.user;
        synchronized (data) {
            if (command.endsWith(".Core.SearchRecords")) {
                return search(data, user, StandInServer.text(request, "Context"), request);
            }
            if (command.endsWith(".Core.SearchCategories")) {
                JsonObject flags = request.get("Flags") instanceof JsonObject ? request.getAsJsonObject("Flags") : null;
                String ini = flags == null ? null : StandInServer.text(flags, "INI");
                JsonObject answer = new JsonObject();
                answer.add("Categories", categories("SER".equals(ini) ? data.roles : "EPT".equals(ini) ? data.services : null));
                return "SER".equals(ini) || "EPT".equals(ini) ? answer : null;
            }
            if (!command.startsWith(COMMANDS)) {
                return null;
            }
            switch (command.substring(COMMANDS.length())) {
                case "Load":
                    return load(data, user);
                case "LoadView":
                    return view(data, user);
                case "LoadPatientGroup":
                    return patientGroup(data, StandInServer.text(request, "GrouperId"));
                case "ValidatePhoneNumber":
                    return validatePhoneNumber(StandInServer.text(request, "PhoneNumber"));
                case "SignIn":
                    return signIn(data, user, request);
                case "SignOut":
                    return signOut(data, user);
                case "Reassign":
                    return reassign(data, user, request);
                default:
                    return null;
            }
        }
    }

    private static JsonObject load(ServerData data, ServerData.User user) {
        ServerData.ShiftSignIn signIn = user.ipSignIn;
        JsonObject answer = view(data, user);
        answer.addProperty("LockInfo", "");
        answer.addProperty("ProviderId", user.userId);
        answer.addProperty("ProviderName", user.name);
        answer.addProperty("IsSignedIn", signIn.signedIn);
        answer.add("Role", category(signIn.role));
        answer.addProperty("Comments", signIn.comments);
        answer.add("ContactType", category(signIn.contactType));
        answer.addProperty("ContactNum", signIn.contactNumber);
        // A new sign-in's shift starts now.
        answer.addProperty("ShiftStartInstant", signIn.signedIn ? signIn.shiftStart : Instant.now().toString().replaceAll("\\.\\d+", ""));
        if (signIn.signedIn) {
            answer.addProperty("ShiftEndInstant", signIn.shiftEnd);
        }
        JsonArray lengths = new JsonArray();
        data.shiftLengths.forEach(lengths::add);
        answer.add("ShiftLengths", lengths);
        answer.add("AvailableServices", categories(data.services));
        return answer;
    }

    /** The view the provider signs in with, and the groupers signed in to with their patients. */
    private static JsonObject view(ServerData data, ServerData.User user) {
        JsonObject answer = new JsonObject();
        answer.addProperty("ShowService", false);
        answer.addProperty("IsContactRequired", user.ipSignIn.contactRequired);
        answer.add("View", category(user.ipSignIn.view));
        answer.addProperty("EncTypes", "");
        JsonArray groupers = new JsonArray();
        for (String id : user.ipSignIn.groupers) {
            ServerData.Grouper grouper = grouper(data, id);
            JsonObject row = new JsonObject();
            row.addProperty("Id", grouper.id);
            row.addProperty("Name", grouper.name);
            row.addProperty("IsSelected", true);
            JsonArray preselected = new JsonArray();
            for (String patientId : grouper.patients) {
                ServerData.Patient patient = data.findPatient(patientId);
                if (patient.providers.contains(user.userId)) {
                    preselected.add(contact(patient));
                }
            }
            row.add("PreselectedPatients", preselected);
            row.addProperty("NumPatientsSelected", preselected.size());
            groupers.add(row);
        }
        answer.add("PatGroupers", groupers);
        return answer;
    }

    private static JsonObject patientGroup(ServerData data, String grouperId) throws Refused {
        ServerData.Grouper grouper = grouper(data, grouperId);
        if (grouper == null) {
            throw new Refused(HttpURLConnection.HTTP_BAD_REQUEST, "INVALID-GROUPER", "No department or team " + grouperId);
        }
        JsonArray patients = new JsonArray();
        for (String id : grouper.patients) {
            ServerData.Patient patient = data.findPatient(id);
            List<String> providers = new ArrayList<>();
            for (String provider : patient.providers) {
                ServerData.User found = provider(data, provider);
                providers.add(found != null ? found.name : provider);
            }
            JsonObject row = new JsonObject();
            row.addProperty("Id", patient.id);
            row.addProperty("Name", patient.name);
            row.addProperty("Age", patient.age);
            row.addProperty("Gender", patient.sex);
            row.addProperty("Dob", patient.dob);
            row.addProperty("Mrn", patient.mrn);
            row.addProperty("RoomBed", patient.location);
            row.addProperty("Department", grouper.name);
            row.addProperty("AssignedProvider", String.join("; ", providers));
            row.addProperty("ContactDat", patient.csn);
            patients.add(row);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("Id", grouper.id);
        answer.addProperty("Name", grouper.name);
        answer.add("Patients", patients);
        return answer;
    }

    /** Ten digits, written as (555) 010-0199; anything else is refused with a message. */
    private static JsonObject validatePhoneNumber(String number) {
        String digits = number == null ? "" : number.replaceAll("\\D", "");
        JsonObject answer = new JsonObject();
        if (digits.length() == 10) {
            answer.addProperty("FormattedPhoneNumber", "(" + digits.substring(0, 3) + ") " + digits.substring(3, 6) + "-" + digits.substring(6));
        } else {
            answer.addProperty("ErrorMessage", "A phone number has 10 digits.");
        }
        return answer;
    }

    /**
     * Signs the provider in to the groupers chosen and to their patients chosen, in place of an
     * earlier sign-in. A sign-in with no grouper chosen is refused.
     */
    private static JsonObject signIn(ServerData data, ServerData.User user, JsonObject request) {
        List<String> groupers = new ArrayList<>();
        List<String> patients = new ArrayList<>();
        JsonElement sent = request.get("PatGroupers");
        for (JsonElement element : sent != null && sent.isJsonArray() ? sent.getAsJsonArray() : new JsonArray()) {
            JsonObject grouper = element.getAsJsonObject();
            JsonElement selected = grouper.get("SelectedPatients");
            for (JsonElement patient : selected != null && selected.isJsonArray() ? selected.getAsJsonArray() : new JsonArray()) {
                patients.add(StandInServer.text(patient.getAsJsonObject(), "Id"));
            }
            if ((grouper.has("IsSelected") && grouper.get("IsSelected").getAsBoolean()) || (selected != null && selected.isJsonArray() && selected.getAsJsonArray().size() > 0)) {
                groupers.add(StandInServer.text(grouper, "Id"));
            }
        }
        JsonObject answer = new JsonObject();
        if (groupers.isEmpty()) {
            answer.addProperty("LockInfo", "Choose a department or team to sign in to.");
            return answer;
        }
        ServerData.ShiftSignIn signIn = user.ipSignIn;
        signIn.signedIn = true;
        signIn.groupers = groupers;
        signIn.role = category(request.get("Role"));
        signIn.view = category(request.get("View"));
        signIn.comments = StandInServer.text(request, "Comments");
        signIn.shiftStart = StandInServer.text(request, "ShiftStartInstant");
        signIn.shiftEnd = StandInServer.text(request, "ShiftEndInstant");
        signIn.contactType = category(request.get("ContactType"));
        signIn.contactNumber = StandInServer.text(request, "ContactNum");
        for (ServerData.Patient patient : data.patients) {
            patient.providers.remove(user.userId);
            if (patients.contains(patient.id)) {
                patient.providers.add(user.userId);
            }
        }
        answer.addProperty("ProviderId", user.userId);
        answer.addProperty("ProviderName", user.name);
        return answer;
    }

    /**
     * Signs out a provider with no patients at once; the patients of one who has some are listed
     * for reassigning (Reassign then signs out).
     */
    private static JsonObject signOut(ServerData data, ServerData.User user) {
        JsonArray patients = new JsonArray();
        for (ServerData.Patient patient : data.patients) {
            if (patient.providers.contains(user.userId)) {
                JsonObject row = new JsonObject();
                row.addProperty("PatientCsn", patient.csn);
                row.addProperty("DisplayName", patient.name);
                row.addProperty("Mrn", patient.mrn);
                patients.add(row);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("LockInfo", "");
        answer.addProperty("ProviderName", user.name);
        answer.addProperty("WasSignedIn", user.ipSignIn.signedIn);
        if (patients.size() > 0) {
            JsonObject reassign = new JsonObject();
            reassign.addProperty("ProviderId", user.userId);
            reassign.addProperty("ProviderName", user.name);
            reassign.add("Reassignments", patients);
            reassign.add("Role", category(user.ipSignIn.role));
            answer.add("ReassignmentData", reassign);
        } else {
            user.ipSignIn.signedIn = false;
            user.ipSignIn.groupers = new ArrayList<>();
        }
        return answer;
    }

    /**
     * Hands each patient on from the provider to the new provider, and with SignOutAfter signs the
     * provider out of the rest. The answer lists the visits that could not be reassigned.
     */
    private static JsonObject reassign(ServerData data, ServerData.User user, JsonObject request) {
        JsonArray failed = new JsonArray();
        JsonElement sent = request.get("Reassignments");
        for (JsonElement element : sent != null && sent.isJsonArray() ? sent.getAsJsonArray() : new JsonArray()) {
            JsonObject reassignment = element.getAsJsonObject();
            String csn = StandInServer.text(reassignment, "PatientCsn");
            JsonObject provider = reassignment.has("NewProvider") && reassignment.get("NewProvider").isJsonObject()
                    ? reassignment.getAsJsonObject("NewProvider") : null;
            ServerData.User newProvider = provider == null ? null : provider(data, StandInServer.text(provider, "RecordID"));
            ServerData.Patient patient = null;
            for (ServerData.Patient candidate : data.patients) {
                patient = csn != null && csn.equals(candidate.csn) ? candidate : patient;
            }
            if (patient == null || newProvider == null) {
                failed.add(csn);
                continue;
            }
            patient.providers.remove(user.userId);
            if (!patient.providers.contains(newProvider.userId)) {
                patient.providers.add(newProvider.userId);
            }
        }
        if (request.has("SignOutAfter") && request.get("SignOutAfter").getAsBoolean()) {
            for (ServerData.Patient patient : data.patients) {
                patient.providers.remove(user.userId);
            }
            user.ipSignIn.signedIn = false;
            user.ipSignIn.groupers = new ArrayList<>();
        }
        JsonObject answer = new JsonObject();
        answer.add("Value", failed);
        return answer;
    }

    /**
     * Departments (context 8000), provider teams (8001) or other providers (8002) whose name holds
     * the search term, a page of them from the request's offset.
     */
    private static JsonObject search(ServerData data, ServerData.User user, String context, JsonObject request) {
        String term = StandInServer.text(request, "SearchTerm") == null ? "" : StandInServer.text(request, "SearchTerm").toLowerCase();
        JsonArray found = new JsonArray();
        if ("8002".equals(context)) {
            for (ServerData.User provider : data.users) {
                if (provider != user && provider.name != null && provider.name.toLowerCase().contains(term)) {
                    found.add(record(provider.userId, provider.name));
                }
            }
        } else if ("8000".equals(context) || "8001".equals(context)) {
            for (ServerData.Grouper grouper : data.groupers) {
                if (grouper.team == "8001".equals(context) && grouper.name.toLowerCase().contains(term)) {
                    found.add(record(grouper.id, grouper.name));
                }
            }
        } else {
            return null;
        }
        int offset = Math.min(found.size(), request.get("Offset").getAsInt());
        int count = Math.min(found.size() - offset, request.get("Count").getAsInt());
        JsonArray page = new JsonArray();
        for (int i = offset; i < offset + count; i++) {
            page.add(found.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.add("Records", page);
        answer.addProperty("Count", count);
        answer.addProperty("Total", found.size());
        return answer;
    }

    private static JsonObject record(String id, String name) {
        JsonObject record = new JsonObject();
        record.addProperty("RecordID", id);
        record.addProperty("DisplayName", name);
        return record;
    }

    private static JsonObject contact(ServerData.Patient patient) {
        JsonObject contact = new JsonObject();
        contact.addProperty("Id", patient.id);
        contact.addProperty("Dat", patient.csn);
        return contact;
    }

    private static ServerData.Grouper grouper(ServerData data, String id) {
        for (ServerData.Grouper grouper : data.groupers) {
            if (grouper.id.equals(id)) {
                return grouper;
            }
        }
        return null;
    }

    private static ServerData.User provider(ServerData data, String userId) {
        for (ServerData.User user : data.users) {
            if (user.userId != null && user.userId.equals(userId)) {
                return user;
            }
        }
        return null;
    }

    private static JsonElement category(ServerData.Category category) {
        if (category == null) {
            return null;
        }
        JsonObject object = new JsonObject();
        object.addProperty("Value", category.value);
        object.addProperty("Title", category.title);
        return object;
    }

    private static ServerData.Category category(JsonElement sent) {
        if (sent == null || !sent.isJsonObject()) {
            return null;
        }
        ServerData.Category category = new ServerData.Category();
        category.value = StandInServer.text(sent.getAsJsonObject(), "Value");
        category.title = StandInServer.text(sent.getAsJsonObject(), "Title");
        return category;
    }

    private static JsonArray categories(List<ServerData.Category> list) {
        JsonArray array = new JsonArray();
        for (ServerData.Category category : list != null ? list : new ArrayList<ServerData.Category>()) {
            array.add(category(category));
        }
        return array;
    }
}
