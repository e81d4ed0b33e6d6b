// Stands in for the clinical server's own records (part of the server stand-in, see StandInServer):
// what a JSON data file gives it, held in memory: the server's version, capabilities and session
// timeout, and its users with their passwords, settings and departments (with their settings), and
// its patients with the NFC tags linked to them and their visits' video visits, and its patient
// lists; each user's In Basket folders and messages, secure chat conversations and notifications,
// and the second factor and PIN that the user's login asks for.
package com.brivitra.stubserver;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ServerData {

    public static final class Server {
        public String version;
        /** Seconds a session stays open without a request. */
        public double sessionTimeout = 1200;
        public String encryptionKey;
        public Map<String, String> capabilities = new HashMap<>();
        /** The app's client ID at the OAuth2 authorization server (LoginCommands). */
        public String oauth2ClientId;
    }

    public static final class User {
        public String loginId;
        public String password;
        public String userId;
        public String name;
        public Map<String, String> settings = new HashMap<>();
        public List<Department> departments = new ArrayList<>();
        /** The user's In Basket folders. */
        public List<Folder> inBasket = new ArrayList<>();
        /** The user's secure chat conversations. */
        public List<Conversation> conversations = new ArrayList<>();
        public boolean chatTurnedOff;
        /** The user's notifications, newest first. */
        public List<Notification> notifications = new ArrayList<>();
        /** The second factor that the login asks for after the password, if the user has one. */
        public SecondFactor secondFactor;
        /**
         * The user's PIN, with which a timed-out user logs in again where the server has the
         * "CheckPIN" capability; empty: the user is to set one; absent: the user has no PIN.
         */
        public String pin;
        /** The user chose to set the PIN later. */
        public boolean pinReminderSuppressed;
    }

    /**
     * A login's second factor: "code", a fresh code that the server sends to the user at each login
     * (codesSent holds the ones sent, newest last), or "otp", one of the user's one-time passwords,
     * each good once.
     */
    public static final class SecondFactor {
        public String type;
        public List<String> passwords = new ArrayList<>();
        public List<String> codesSent = new ArrayList<>();
    }

    /**
     * A secure chat conversation: audience is the app's ChatAudience value ("0" staff, "1" with
     * the patient); lastUpdate is in milliseconds since the epoch.
     */
    public static final class Conversation {
        public String id;
        public String title;
        public String preview;
        public String audience = "0";
        public long lastUpdate;
        public int unread;
        public int participants = 2;
    }

    /** A notification sent to a user; status "1" is unread. */
    public static final class Notification {
        public String id;
        public String title;
        public String message;
        public String displayTime;
        public String patientInfo;
        public String status = "1";
    }

    /** An In Basket folder: its message type (the app's folder type ID), its name and messages. */
    public static final class Folder {
        public int type;
        public String name;
        public List<Message> messages = new ArrayList<>();
    }

    /** An In Basket message. Status is the app's recipient status: 1 new, 2 read, 5 done. */
    public static final class Message {
        public String id;
        public String membership = "1";
        public String subject;
        public String from;
        public int status = 1;
    }

    public static final class Department {
        public String id;
        public String name;
        /** The settings that the session gets when it works in this department. */
        public Map<String, String> settings = new HashMap<>();
    }

    public static final class Patient {
        public String id;
        public String name;
        public String location;
        /** The NFC tags linked to the patient (the payloads written on them). */
        public List<String> nfcDevices = new ArrayList<>();
        /** The video visit of one of the patient's visits, if it has one. */
        public VideoVisit videoVisit;
        /** The chart: the header's demographics, and a restricted record asks for a break-the-glass reason. */
        public String sex;
        public String age;
        public String dob;
        public String mrn;
        public boolean restricted;
        public List<Encounter> encounters = new ArrayList<>();
        /** The patient's current orders, and the diagnoses of the patient's encounters. */
        public List<Order> orders = new ArrayList<>();
        public List<Diagnosis> diagnoses = new ArrayList<>();
        /** The break-the-glass accesses to the restricted record, as the server records them. */
        public List<Access> accesses = new ArrayList<>();
    }

    /** A user's break-the-glass access to a restricted record: the reason picked and the explanation. */
    public static final class Access {
        public String userId;
        public String reason;
        public String explanation;
    }

    /** An entry of one of the server's category lists: its value and its title. */
    public static final class Category {
        public String value;
        public String title;
    }

    /**
     * A medication the server can order: the search finds it by its name; an order of it starts
     * with its sig, dispense amount and unit, and refills (one left out the user fills in). A
     * controlled one is signed through EPCS; alert is the advisory the server raises when it is
     * signed; interactsWith lists the orderables whose current orders it interacts with.
     */
    public static final class Orderable {
        public String id;
        public String name;
        public String sig;
        public String dispense;
        public String dispenseUnit;
        public String refills;
        public boolean controlled;
        public String alert;
        public List<String> interactsWith = new ArrayList<>();
    }

    /** An order of a patient: its orderable, what it was ordered with, and its associated diagnoses (IDs). */
    public static final class Order {
        public String id;
        public String orderable;
        public String name;
        public String sig;
        public String dispense;
        public String refills;
        public List<String> diagnoses = new ArrayList<>();
    }

    /** A diagnosis of the patient's encounter: its record ID, name and code. */
    public static final class Diagnosis {
        public String id;
        public String name;
        public String code;
    }

    /** A patient's encounter (DAT is its ID); the first one not closed is the one the server opens. */
    public static final class Encounter {
        public String dat;
        public String type;
        public String description;
        public boolean closed;
        public boolean inpatient;
    }

    /**
     * A visit's video visit: its link, the users in it (type is the app's user type: 0 a
     * provider, 1 the patient), and the notifications sent to the patient.
     */
    public static final class VideoVisit {
        public String dat;
        public String link;
        public String title;
        public String displayText;
        public boolean showToolbar;
        public int maxParticipants;
        public boolean allowPushToPatient = true;
        public boolean disabledForLicense;
        public List<VisitUser> users = new ArrayList<>();
        public int notifications;
    }

    public static final class VisitUser {
        public String name;
        public int type;
        public boolean hasError;
    }

    /** A patient list: the patients (by ID) that the server's list holds. */
    public static final class PatientList {
        public String id;
        public String name;
        public List<String> patients = new ArrayList<>();
    }

    public Server server = new Server();
    public List<User> users = new ArrayList<>();
    public List<Patient> patients = new ArrayList<>();
    public List<PatientList> patientLists = new ArrayList<>();
    /** The medications the server can order. */
    public List<Orderable> orderables = new ArrayList<>();
    /** The reasons a user may give for breaking the glass on a restricted record. */
    public List<Category> breakTheGlassReasons = new ArrayList<>();

    public static ServerData load(Path file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, ServerData.class);
        }
    }

    public Patient findPatient(String id) {
        for (Patient patient : patients) {
            if (patient.id != null && patient.id.equals(id)) {
                return patient;
            }
        }
        return null;
    }

    /** Login IDs are matched without regard to case. */
    public User findUser(String loginId) {
        for (User user : users) {
            if (user.loginId != null && user.loginId.equalsIgnoreCase(loginId)) {
                return user;
            }
        }
        return null;
    }
}
