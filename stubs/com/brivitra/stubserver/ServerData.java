// Stands in for the clinical server's own records (part of the server stand-in, see StandInServer):
// what a JSON data file gives it, held in memory: the server's version, capabilities and session
// timeout, and its users with their passwords, settings and departments (with their settings), and
// its patients with the NFC tags linked to them and their visits' video visits, and its patient
// lists, and its secure chat conversations with their messages; each user's In Basket folders and
// messages and notifications, and the second factor and PIN that the user's login asks for;
// inpatient sign-in's departments and teams, roles, and who is signed in to which patient.
package com.brivitra.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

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
        /** The devices registered for the user's push notifications (PushCommands), kept in memory. */
        public List<Device> devices = new ArrayList<>();
        /** The user's notification preferences: the defaults and one per notification type (PushCommands). */
        public NotificationPreferences notificationPreferences = new NotificationPreferences();
        /** The user's DEA numbers, with which the user signs orders of controlled medications (EPCS). */
        public List<String> deaNumbers = new ArrayList<>();
        /** The step that the user's authentication for a screen asks for: "password" (the default) or "webForm". */
        public String authenticationStep;
        /** What the directory shows of the user, and the user's own profile settings. */
        public Profile profile = new Profile();
        /** The user's appointment status filter: whether it is on, and the statuses (IDs) it hides. */
        public boolean statusFiltersOn;
        public List<String> hiddenStatuses = new ArrayList<>();
        /** The user's inpatient sign-in, as a provider. */
        public ShiftSignIn ipSignIn = new ShiftSignIn();
        /** The anesthesia status boards (IDs) that the user marked as favourites. */
        public List<String> favoriteStatusBoards = new ArrayList<>();
        /** The user's session on the desktop chart, where the app's jumps open activities; none: not logged in there. */
        public DesktopSession desktopSession;
        /** The key of the user's offline data (OfflineCommands), made at the first request, kept in memory. */
        public String cipherKey;
        /** The start of the user's shift (the app's time, as it sent it; OfflineCommands), kept in memory; null: signed out. */
        public String shiftStart;
        /** The user's audit sessions that the app uploaded from offline mode (AuditCommands), kept in memory. */
        public List<JsonObject> auditSessions = new ArrayList<>();
    }

    /** The activities that the user's jumps opened on the desktop chart: the patient, encounter (DAT) and activity. */
    public static final class DesktopSession {
        public List<DesktopActivity> opened = new ArrayList<>();
    }

    public static final class DesktopActivity {
        public String patientId;
        public String dat;
        public String activity;
    }

    /**
     * A user's directory entry and profile: role, specialty, contact numbers and address, photo
     * (Base64 of a PNG or JPEG), personal note, and favourite users (user IDs).
     */
    public static final class Profile {
        public String role;
        public String specialty;
        public String phone;
        public String pager;
        public String email;
        public String photo;
        public String note;
        public List<String> favorites = new ArrayList<>();
        /** The user's availability as the app last saved it (its AvailabilityConfigurationSettings). */
        public JsonObject availability;
        /** Auto-forwarding: the users (IDs) the user's chats go to, from and until when, chat notifications off. */
        public AutoForward autoForward;
        /** The user's own groups (the app's group records), as the app last saved them. */
        public JsonArray groups = new JsonArray();
    }

    public static final class AutoForward {
        public List<String> delegates = new ArrayList<>();
        public JsonElement startTime;
        public JsonElement endTime;
        public boolean turnOffChatNotifications;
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
     * A provider's inpatient sign-in (IP sign in or out): whether signed in, the shift (ISO instants),
     * role, view ("1" departments only, "2" departments and their patients, "3" provider teams),
     * contact and the groupers (departments or teams, by ID) signed in to.
     */
    public static final class ShiftSignIn {
        public boolean signedIn;
        public Category role;
        public Category view;
        public String comments;
        public String shiftStart;
        public String shiftEnd;
        public Category contactType;
        public String contactNumber;
        public boolean contactRequired;
        public List<String> groupers = new ArrayList<>();
    }

    /** A department or provider team ("team") whose patients (by ID) providers sign in to. */
    public static final class Grouper {
        public String id;
        public String name;
        public boolean team;
        public List<String> patients = new ArrayList<>();
    }

    /**
     * A secure chat conversation: audience is the app's ChatAudience value ("0" staff, "1" with
     * the patient); participants are user IDs; messages are oldest first; read holds each
     * participant's last read message key. A conversation without a title is titled with the
     * other participants' names.
     */
    public static final class Conversation {
        public String id;
        public String title = "";
        public String audience = "0";
        public List<String> participants = new ArrayList<>();
        public List<ChatMessage> messages = new ArrayList<>();
        public Map<String, String> read = new HashMap<>();
    }

    /**
     * A chat message: type is the app's MessageType value ("0" text, "100" image, "1" joined,
     * "2" left...), priority its MessagePriority value, time an ISO instant; sender and affected
     * are user IDs. An image message keeps the image that was sent.
     */
    public static final class ChatMessage {
        public String key;
        public String sender;
        public String text = "";
        public String time;
        public String type = "0";
        public String priority = "100";
        public List<String> affected = new ArrayList<>();
        public byte[] image;
    }

    /** A notification sent to a user; status "1" is unread. */
    public static final class Notification {
        public String id;
        public String title;
        public String message;
        public String displayTime;
        public String patientInfo;
        public String status = "1";
        /** Its notification type (an ID of the user's notification preferences). */
        public String type = "";
        /** Its priority, if any (the app's values: 200 important, 300 very important, 400 critical). */
        public String priority;
        /** The link that opening it follows (a screen of the app), if any. */
        public String url;
        /** The token of its push, which the device's delivery confirmation names; when it was confirmed. */
        public String uuid;
        public String delivered;
        /** Its action buttons (key: title), in order, and the key of the action that the user took. */
        public Map<String, String> actions;
        public String actionTaken;
        /** The token that its push hands the device for its actions' requests. */
        public transient String actionToken;
    }

    /**
     * A device registered for a user's pushes: its token (from the push service; for the server's
     * own event hub, the hub topic that the server gave it), the delivery method (2 push service,
     * 3 event hub), its environment, the key that the push's content is encrypted with (Base64 AES)
     * and the session that registered it.
     */
    public static final class Device {
        public String token;
        public int method;
        public String environment;
        public String encryptionKey;
        public transient String session;
    }

    /**
     * A user's notification preferences: whether only new ones show ("1") or all ("2"), the in-app
     * sound and vibration, and each notification type's (the default is type "").
     */
    public static final class NotificationPreferences {
        public String onlyNewDefault = "2";
        public boolean inAppSounds = true;
        public boolean inAppVibration = true;
        public List<TypePreference> types = new ArrayList<>();
    }

    /** A notification type: whether it is pushed, its tone (a sound's ID), whether the user may turn it off, its reminder. */
    public static final class TypePreference {
        public String id;
        public String title;
        public boolean sendPush = true;
        public String tone = "";
        public boolean required;
        /** Minutes before a reminder (the app's ReminderThreshold: 5, 10, 15, 20, 30 or 60). */
        public int reminderThreshold = 15;
    }

    /**
     * An In Basket folder: its message type (the app's folder type ID), its name, the commands that
     * its messages offer, and its messages.
     */
    public static final class Folder {
        public int type;
        public String name;
        public List<Command> commands = new ArrayList<>();
        public List<Message> messages = new ArrayList<>();
    }

    /** A chart deficiency: a note to cosign, with the attestation that the server offers to start from. */
    public static final class Deficiency {
        public String id;
        public String name;
        public String note;
        public List<String> attestation = new ArrayList<>();
        /** The orders to cosign (a cosign clinic orders message's deficiency), each signed or declined. */
        public List<DeficiencyOrder> orders = new ArrayList<>();
    }

    /** A medication that a refill request asks for: its order's ID, its orderable, name, sig, dispense and refills. */
    public static final class PendingMed {
        public String id;
        public String orderable;
        public String name;
        public String sig;
        public String dispense;
        public String refills;
    }

    /** An order that a deficiency asks to cosign; its state is null until signed ("Signed") or declined ("Declined"). */
    public static final class DeficiencyOrder {
        public String id;
        public String orderId;
        public String name;
        public String summary;
        public String provider;
        public String ordered;
        public String state;
    }

    /** An In Basket command: the app's command ID (e.g. "107" Done) and the title that it shows. */
    public static final class Command {
        public String id;
        public String title;
    }

    /**
     * An In Basket message. Status is the app's recipient status: 1 new, 2 read, 5 done; priority 1
     * high, 2 routine. Patient is a patient's ID, encounter one of its encounters; details are what
     * the folder's list shows of the message's type (e.g. "ReasonForCall"); log is what was done to
     * the message, in order.
     */
    public static final class Message {
        public String id;
        public String membership = "1";
        public String subject;
        public String from;
        public int status = 1;
        public int priority = 2;
        public String sent;
        public String body;
        public String patient;
        public String encounter;
        public Map<String, String> details = new HashMap<>();
        /**
         * A chart completion message's deficiency: its name and the note (one of its patient's
         * notes, by ID) that the user is to cosign with an attestation.
         */
        public Deficiency deficiency;
        /** A results message's results: IDs of its patient's results. */
        public List<String> results = new ArrayList<>();
        /** A refill request's pharmacy and the medications it asks to refill. */
        public String pharmacy;
        public List<PendingMed> pendingMeds = new ArrayList<>();
        public List<String> log = new ArrayList<>();
    }

    public static final class Department {
        public String id;
        public String name;
        /** The settings that the session gets when it works in this department. */
        public Map<String, String> settings = new HashMap<>();
        /** The department's ED track board, if it has one. */
        public TrackBoard trackBoard;
    }

    /** An ED track board: its views (the app's pages of it) and the patients on it. */
    public static final class TrackBoard {
        public List<BoardView> views = new ArrayList<>();
        public List<BoardPatient> patients = new ArrayList<>();
    }

    /** A view of the board; type is the app's view type: 1 my patients, 2 unassigned, 3 overview, 4 detailed, 5 my and unassigned. */
    public static final class BoardView {
        public String record;
        public String name;
        public int type;
    }

    /**
     * A patient on the board (the patient's ID and visit), with the board's columns: bed, status
     * (its code, the app's ED status, 3 in a bed; its text and colour, a decimal RGB number),
     * acuity, chief complaint, age and sex, arrival time, and the user ID of the provider assigned
     * to the patient (none: unassigned).
     */
    public static final class BoardPatient {
        public String id;
        public String dat;
        public String bed;
        public int edStatus;
        public String status;
        public String statusColor;
        public String acuity;
        public String acuityColor;
        public String complaint;
        public String ageSex;
        public String arrived;
        public String provider;
    }

    public static final class Patient {
        public String id;
        public String name;
        public String location;
        /** The patient's values of the server's rows (row ID: value), which a list's rows may show. */
        public Map<String, String> rowValues = new HashMap<>();
        /** The NFC tags linked to the patient (the payloads written on them). */
        public List<String> nfcDevices = new ArrayList<>();
        /** The video visit of one of the patient's visits, if it has one. */
        public VideoVisit videoVisit;
        /** The chart: the header's demographics, and a restricted record asks for a break-the-glass reason. */
        public String sex;
        public String age;
        public String dob;
        public String mrn;
        /** The demographics that the edit screen shows and saves beside the name. */
        public String phone;
        public String zipCode;
        public boolean restricted;
        public List<Encounter> encounters = new ArrayList<>();
        public List<Result> results = new ArrayList<>();
        public List<CareTeamMember> careTeam = new ArrayList<>();
        public List<Note> notes = new ArrayList<>();
        /** Records from other organizations (outside records): each organization's summary. */
        public List<OutsideRecord> outsideRecords = new ArrayList<>();
        /** The patient's current orders, and the diagnoses of the patient's encounters. */
        public List<Order> orders = new ArrayList<>();
        public List<Diagnosis> diagnoses = new ArrayList<>();
        public List<Allergy> allergies = new ArrayList<>();
        /** The break-the-glass accesses to the restricted record, as the server records them. */
        public List<Access> accesses = new ArrayList<>();
        /** The patient's links (the chart's links page), served as the user links are. */
        public List<LinkCategory> links = new ArrayList<>();
        /** The events of the patient's anesthesia record. */
        public List<AnesthesiaEvent> anesthesiaEvents = new ArrayList<>();
        /** Inpatient sign-in: the patient's hospital visit (its contact serial number), and the
         * providers (user IDs) signed in to the patient. */
        public String csn;
        public List<String> providers = new ArrayList<>();
        /** The anesthesia attestations: one not filed (no filedTime) for each type that may be attested, and the filed ones. */
        public List<Attestation> attestations = new ArrayList<>();
        /** The patient's clinical media (photos taken from the chart and uploaded). */
        public List<Media> media = new ArrayList<>();
        /** Charge capture: the patient's charges. */
        public List<Charge> charges = new ArrayList<>();
        /** Charge capture: the days (from the server's today) of the patient's admission and discharge; none: not admitted, or not yet discharged. */
        public Integer admitted;
        public Integer discharged;
        /** Blood administration: the blood units that the blood bank has assigned to the patient. */
        public List<BloodUnit> bloodUnits = new ArrayList<>();
    }

    /** A blood unit (its donation number) of a product (code and name), issued for the patient's transfusion order. */
    public static final class BloodUnit {
        public String unitNumber;
        public String productCode;
        public String productName;
        public String bloodType;
        public String orderId;
        public String orderName;
    }

    /** An anesthesia attestation of a type (its name and flowsheet template), filed by a user at a time. */
    public static final class Attestation {
        public String id;
        public String type;
        public String name;
        public String template;
        public String filedTime;
        public String userId;
        public String userName;
    }

    /**
     * A clinical media document: an image with its document type, kept as uploaded, or a PDF
     * document, which the server makes from its pages' text.
     */
    public static final class Media {
        public String id;
        public String description;
        public String type;
        public String fileType;
        public String date;
        public String author;
        public String encounter;
        public byte[] image;
        public List<String> pages;
    }

    /** A charge for a procedure on a day (days from the server's today), pending for its provider (a user ID) until filed. */
    public static final class Charge {
        public String id;
        public String procedure;
        public String dat;
        public int day;
        public int quantity = 1;
        public List<String> diagnoses = new ArrayList<>();
        public String provider;
        public boolean filed;
    }

    /** A procedure that charges are entered for: its record ID, name and CPT code. */
    public static final class Procedure {
        public String id;
        public String name;
        public String cpt;
    }

    /** A section of the charge preference list: its procedures (IDs). */
    public static final class ChargeSection {
        public String id;
        public String name;
        public List<String> procedures = new ArrayList<>();
    }

    /** An anesthesia status board: its groups of surgical cases. */
    public static final class StatusBoard {
        public String id;
        public String name;
        public List<StatusBoardGroup> groups = new ArrayList<>();
    }

    public static final class StatusBoardGroup {
        public String name;
        public List<SurgeryCase> cases = new ArrayList<>();
    }

    /** A surgical case on a status board: its patient (ID), time, provider, procedure, status and last event. */
    public static final class SurgeryCase {
        public String id;
        public String patient;
        public String time;
        public String provider;
        public String procedure;
        public String status;
        public String lastEvent;
    }

    /** An anesthesia event: its type (1 a timed event), status (1 filed) and the time it was filed at (ISO). */
    public static final class AnesthesiaEvent {
        public String id;
        public String name;
        public int type;
        public int status;
        public String instant;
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
     * controlled one (schedule: its controlled substance schedule, 2 to 5) is signed through EPCS;
     * alert is the advisory the server raises when it is signed; interactsWith lists the
     * orderables whose current orders it interacts with.
     */
    public static final class Orderable {
        public String id;
        public String name;
        public String sig;
        public String dispense;
        public String dispenseUnit;
        public String refills;
        public int schedule;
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

    /** An allergy of the patient: what to, the reaction, the severity's title, and whether it is high. */
    public static final class Allergy {
        public String name;
        public String reaction;
        public String severity;
        public boolean high;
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
        public String date;
        public String department;
        public String provider;
        /** The features that the encounter turns on, as the app names them (e.g. "Feature_AN_MOBILE": "1"). */
        public Map<String, String> settings = new HashMap<>();
        /** The visit's admin entry (times in seconds after midnight); none: a blank one. */
        public VisitAdmin visitAdmin;
    }

    /** A visit's admin entry, as the admin info page shows it. */
    public static final class VisitAdmin {
        public boolean homeCare;
        public String visitStartTime;
        public String visitEndTime;
        public String drivingStartTime;
        public String drivingEndTime;
        public Double mileage;
        public Integer prePostTime;
        public String comments;
    }

    /** A result (its order's ID and the encounter it belongs to) and its components; a flag marks an abnormal value. */
    public static final class Result {
        public String id;
        public String dat;
        public String name;
        public String date;
        public String status;
        public List<Component> components = new ArrayList<>();
        /** Released to the patient (In Basket's result release), with the releasing user's comment. */
        public boolean released;
        public String comment;
    }

    public static final class Component {
        public String name;
        public String value;
        public String units;
        public String range;
        public String flag;
    }

    public static final class CareTeamMember {
        public String name;
        public String role;
        public String phone;
    }

    /**
     * A note: its ID and DAT, and the encounter (DAT) it belongs to; its type and service (value
     * and title), status "Signed" or "Incomplete", and the key that the note's first save gave it;
     * an interval note names the H&P note it was written on (sourceNote), and a note may have media
     * attached (the IDs of the patient's media).
     */
    public static final class Note {
        public String id;
        public String dat;
        public String type;
        public String author;
        public String date;
        public String status;
        public String encounter;
        public String text;
        public String typeId;
        public String serviceId;
        public String service;
        public String key;
        public String sourceNote;
        public List<String> attachments = new ArrayList<>();
    }

    public static final class OutsideRecord {
        public String id;
        public String organization;
        public String title;
        public String date;
        public String text;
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
        /** The list's row settings: the row (a row ID) that its patients' rows show, and with its name. */
        public String row;
        public boolean showRow;
        public boolean showLabel;
        /** The rows chosen for the list before (row IDs), which the row settings offer first. */
        public List<String> recentRows = new ArrayList<>();
    }

    /** A row of patient data that a list may show on its patients' rows (each patient's rowValues). */
    public static final class ListRow {
        public String id;
        public String name;
        public String details;
    }

    /** An interface engine's monitor (Bridges) and the interfaces it watches. */
    public static final class Monitor {
        public String id;
        public String name;
        public List<Interface> interfaces = new ArrayList<>();
    }

    /**
     * A monitored interface: direction is the app's (1 outgoing, 2 incoming); each daemon's status
     * ("Running", "Stopped", ...): the communication daemon's, and the filer's (incoming) or event
     * daemon's (outgoing); the messages it has handled and those queued.
     */
    public static final class Interface {
        public String id;
        public String name;
        public int direction;
        public String commStatus;
        public String filerStatus;
        public int messages;
        public int queued;
    }

    /** A category of the users' links. */
    public static final class LinkCategory {
        public String name;
        public List<Link> links = new ArrayList<>();
    }

    /** A link: its web page, which the server serves at /links/{id}, shows its name and text. */
    public static final class Link {
        public String id;
        public String name;
        public String description;
        public String text;
    }

    /**
     * A schedule: context is the app's ScheduleListContext value (1 shared, 2 the user's own, 3 a
     * department's); users are the user IDs who see it (a department's schedule: the users working in
     * its department).
     */
    public static final class Schedule {
        public String id;
        public String title;
        public int context;
        public String department;
        public List<String> users = new ArrayList<>();
        public List<Appointment> appointments = new ArrayList<>();
    }

    /**
     * An appointment: its patient (ID) and contact (dat), on the day that is day days from the server's
     * today, at time (HH:mm) for duration minutes; its status is the title of one of the server's
     * appointmentStatuses, statusId that status's value; editable is the app's edit security (0 none,
     * 1 cancel, 2 edit and cancel).
     */
    public static final class Appointment {
        public String dat;
        public String patient;
        public int day;
        public String time;
        public int duration;
        public String visitType;
        public String status;
        public String statusId;
        public String provider;
        public String department;
        public int editable;
        public String note;
    }

    /**
     * A non-patient entry of a user's schedule (home health admin time): its ID, its user (user ID),
     * the day that is day days from the server's today, its activity type (a value of activityTypes),
     * and its times in seconds of the day, as the app sends them.
     */
    public static final class NonPatientAdmin {
        public String uuid;
        public String user;
        public int day;
        public String activityType;
        public String activityStartTime = "";
        public String activityEndTime = "";
        public String drivingStartTime = "";
        public String drivingEndTime = "";
        public String comments = "";
        public Double mileage;
    }

    public Server server = new Server();
    public List<User> users = new ArrayList<>();
    public List<Patient> patients = new ArrayList<>();
    public List<PatientList> patientLists = new ArrayList<>();
    /** The rows of patient data that the lists' row settings offer. */
    public List<ListRow> rows = new ArrayList<>();
    /** The medications the server can order. */
    public List<Orderable> orderables = new ArrayList<>();
    /** Charge capture: the procedures, and the sections of the charge preference list. */
    public List<Procedure> procedures = new ArrayList<>();
    public List<ChargeSection> chargeSections = new ArrayList<>();
    /** The reasons a user may give for breaking the glass on a restricted record. */
    public List<Category> breakTheGlassReasons = new ArrayList<>();
    public List<Conversation> conversations = new ArrayList<>();
    public List<StatusBoard> statusBoards = new ArrayList<>();
    /** The note types that a new note may take, and the clinical services a note may be filed under. */
    public List<Category> noteTypes = new ArrayList<>();
    public List<Category> clinicalServices = new ArrayList<>();
    /** The document types that clinical media may be filed as. */
    public List<Category> mediaTypes = new ArrayList<>();
    /** The number of the last In Basket message that a user sent (new messages are "N1", "N2", ...). */
    public int lastMessageNumber;
    public List<Monitor> monitors = new ArrayList<>();
    public List<LinkCategory> links = new ArrayList<>();
    public List<Schedule> schedules = new ArrayList<>();
    /** The schedules' non-patient entries, and the activity types that a new one may take. */
    public List<NonPatientAdmin> nonPatientAdmins = new ArrayList<>();
    public List<Category> activityTypes = new ArrayList<>();
    /** The appointment statuses that the schedule's status filter offers. */
    public List<Category> appointmentStatuses = new ArrayList<>();
    /** The reasons an appointment may be canceled for, and the one (value) that a rescheduled one takes. */
    public List<Category> appointmentCancelReasons = new ArrayList<>();
    public String rescheduleReason;
    /** The release notes that "what's new" shows (served at /links/whatsnew). */
    public String whatsNew;
    /** The locales the server formats for (language tags, e.g. "en-US"). */
    public List<String> locales = new ArrayList<>();
    /** Inpatient sign-in: the departments and teams, the roles and services offered, the shift lengths in minutes. */
    public List<Grouper> groupers = new ArrayList<>();
    public List<Category> roles = new ArrayList<>();
    public List<Category> services = new ArrayList<>();
    public List<Integer> shiftLengths = new ArrayList<>();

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

    public User findUserByName(String name) {
        for (User user : users) {
            if (user.name != null && user.name.equals(name)) {
                return user;
            }
        }
        return null;
    }

    public User findUserById(String userId) {
        for (User user : users) {
            if (user.userId != null && user.userId.equals(userId)) {
                return user;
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
