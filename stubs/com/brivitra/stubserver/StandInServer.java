// Stands in for the app's clinical server, which can't be had: a small HTTP server on this machine
// (127.0.0.1 only) that reads the app's requests as its web-service code writes them and answers in
// the form that code parses, computing each answer from a ServerData it holds in memory.
//  - Web API (POST .../internal/{group}/{module}/{command}, JSON): the login command, and for an open
//    session (header Interconnect_SessionToken) the department command (SetDepartment), the search of
//    the user's departments that the login's department list sends (SearchRecords, context 1002), the NFC
//    commands that load and save a patient's linked tags (LoadNfcDevices, SaveNfcDevices), and the
//    patient list command (GetPatientListData): the root folder's lists, or a list's patients; the
//    video visit commands of a patient's visit (Telemedicine: GetFDIInformation, GetOtherUsers,
//    NotifyPatient); the notification list (PushNotifications.LoadNotifications), and a push's delivery
//    confirmation (PushCommands), which has no session. Requests and answers with binary values are
//    multipart, as the app's are.
//  - The notification server's SignalR hub (.../notificationservices/signalr/, SignalRHub).
//  - Facade (POST .../httplistener.ashx, SOAP): the login service's keep-alive, logout, and the password
//    check of a logged-in user (Authenticate); a GET of the listener (the app's network check) is answered 200.
// Each feature's further Web API commands (and facade operations of an open session) are answered by
// its own FeatureCommands file (the list `features`). Other commands are answered as unknown (404, or the facade's FacadeServiceNotFound fault).
// Start: java -cp CLASSPATH com.brivitra.stubserver.StandInServer DATA.json [PORT]
package com.brivitra.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public final class StandInServer {

    /** Login status codes of the protocol (the app's ResponseStatus values). */
    private static final int SUCCESS = 0;
    private static final int FAILED = 3;
    private static final int USER_NOT_FOUND = -99;
    /** The search context of the login's department list (the app's SearchCommandType). */
    private static final String DEPARTMENT_SEARCH = "1002";

    static final class Session {
        final ServerData.User user;
        volatile long lastSeen = System.currentTimeMillis();
        volatile ServerData.Department department;
        final String token;
        /** The workflow contexts whose authentication step the user has passed (ValidateUser). */
        final Set<String> authenticated = ConcurrentHashMap.newKeySet();

        Session(ServerData.User user, String token) {
            this.user = user;
            this.token = token;
        }
    }

    private final ServerData data;
    /** The login's other paths: second factors, tokens, PIN, OAuth2 (LoginCommands). */
    private final LoginCommands logins = new LoginCommands(this);
    /** The features' commands, each in its own file. */
    private final SignalRHub hub = new SignalRHub(this::isSessionOpen);
    /** Push notifications (PushCommands): the server sends them through the hub. */
    private final PushCommands push = new PushCommands(hub);
    private final List<FeatureCommands> features = List.of(
            new InBasketCommands(),
            logins,
            new ChatCommands(hub),
            push,
            new TrackBoardCommands(),
            new LinkCommands(this),
            new ChartCommands(),
            new BridgesCommands(),
            new PatientSearchCommands(),
            new DirectoryCommands(),
            new ProfileCommands(),
            new NotesCommands(),
            new DemographicsCommands(),
            new AnesthesiaCommands(),
            new StatusBoardCommands(),
            new LocaleCommands(),
            new SignInCommands(),
            new PatientListCommands(hub),
            new OrdersCommands(),
            new ScheduleCommands(),
            new ChargeCaptureCommands(),
            new RoverCommands(),
            new AdminInfoCommands(),
            new HomeHealthCommands(),
            new MediaCommands(),
            new BloodCommands(),
            new BadgeCommands(),
            new OfflineCommands(),
            new AuditCommands()
    );
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer http;
    private HttpsServer https;
    private ExecutorService executor;
    /** The HTTPS listener's key store: a certificate for 127.0.0.1 made once for this run (see trustStore). */
    private static File keyStore;

    public StandInServer(ServerData data) {
        this.data = data;
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: StandInServer DATA.json [PORT]");
            System.exit(2);
        }
        StandInServer server = new StandInServer(ServerData.load(Paths.get(args[0])));
        server.start(args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("Clinical server stand-in serving " + args[0] + " at http://127.0.0.1:" + server.getPort()
                + " and https://127.0.0.1:" + server.getHttpsPort() + " (trust store " + keyStore + ", password stand-in)");
    }

    /** Port 0 takes any free port. */
    public void start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool();
        http.setExecutor(executor);
        http.start();
        https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext("/", this::handle);
        https.setExecutor(executor);
        https.start();
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
        executor.shutdownNow();
    }

    /** A server typed into the app's settings is called over HTTPS: https://127.0.0.1:HTTPS_PORT */
    public int getHttpsPort() {
        return https.getAddress().getPort();
    }

    /**
     * The HTTPS listener's certificate, made with the JDK's keytool for 127.0.0.1 once a run; this
     * JVM trusts it through its trust store settings (javax.net.ssl.trustStore), which name the
     * same key store.
     */
    private static synchronized SSLContext sslContext() throws IOException {
        try {
            if (keyStore == null) {
                File file = File.createTempFile("stand-in", ".p12");
                file.delete();
                file.deleteOnExit();
                Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                        "-genkeypair", "-alias", "stand-in", "-keyalg", "RSA", "-validity", "2", "-dname", "CN=127.0.0.1",
                        "-ext", "SAN=ip:127.0.0.1", "-storetype", "PKCS12", "-keystore", file.getPath(),
                        "-storepass", "stand-in", "-keypass", "stand-in").redirectErrorStream(true).start();
                if (keytool.waitFor() != 0) {
                    throw new IOException("keytool: " + new String(readAll(keytool.getInputStream()), StandardCharsets.UTF_8));
                }
                keyStore = file;
                System.setProperty("javax.net.ssl.trustStore", file.getPath());
                System.setProperty("javax.net.ssl.trustStorePassword", "stand-in");
                System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            }
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(keyStore.toPath())) {
                store.load(in, "stand-in".toCharArray());
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, "stand-in".toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            return context;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** The app's server setting names this machine and this port: http://127.0.0.1:PORT */
    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The server sends the user a notification (PushCommands): it is listed and pushed to the user's devices. */
    public void sendNotification(String loginId, ServerData.Notification notification) {
        push.send(data.findUser(loginId), notification);
    }

    /** The server sends the user a notification through the push service: the data message that it hands the user's device. */
    public Map<String, String> pushMessage(String loginId, ServerData.Notification notification) {
        return push.pushMessage(data.findUser(loginId), notification);
    }

    /** Whether one of the user's devices has its push connection (to the event hub) open. */
    public boolean isPushConnected(String loginId) {
        return push.connected(data.findUser(loginId));
    }

    /** Whether a session token is open: logged in, neither logged out nor timed out. */
    public boolean isSessionOpen(String token) {
        Session session = token == null ? null : sessions.get(token);
        return session != null && !expired(session);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = readAll(exchange.getRequestBody());
            if (path.endsWith("/httplistener.ashx") && "GET".equals(exchange.getRequestMethod())) {
                // the listener answers a plain GET, which the app's network check sends
                send(exchange, HttpURLConnection.HTTP_OK, "text/plain", new byte[0]);
            } else if (path.endsWith("/httplistener.ashx")) {
                facade(exchange, body);
            } else if (path.contains("/notificationservices/signalr/")) {
                signalR(exchange, path.substring(path.lastIndexOf('/') + 1), body);
            } else if (path.endsWith("/" + PushCommands.ACTION_URL)) {
                JsonObject request = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                send(exchange, PushCommands.action(data, exchange.getRequestHeaders().getFirst("Authorization"), request), "application/json", "{}".getBytes(StandardCharsets.UTF_8));
            } else if (LoginCommands.serves(path)) {
                logins.handle(data, exchange, path, body);
            } else if (path.contains("/internal/")) {
                webApi(exchange, path.substring(path.lastIndexOf('/') + 1), body);
            } else if (path.startsWith("/links/") && LinkCommands.webPage(data, path.substring(7)) != null) {
                send(exchange, HttpURLConnection.HTTP_OK, "text/html; charset=utf-8", LinkCommands.webPage(data, path.substring(7)));
            } else {
                send(exchange, HttpURLConnection.HTTP_NOT_FOUND, "text/plain", new byte[0]);
            }
        } catch (Exception e) {
            send(exchange, HttpURLConnection.HTTP_INTERNAL_ERROR, "application/json", ("\"" + e + "\"").getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    // Web API

    private void webApi(HttpExchange exchange, String command, byte[] body) throws Exception {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        JsonObject request = type != null && type.startsWith("multipart/")
                ? multipartRequest(body, type.substring(type.indexOf("boundary=") + 9))
                : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject answer;
        if (command.endsWith(".Core.Login")) {
            answer = login(text(request, "LoginID"), decryptPassword(text(request, "Password")), text(request, "RefreshToken"));
            if (answer.has("OauthToken")) {
                // the password is right, and the second factor is due
                exchange.getResponseHeaders().set("WWW-Authenticate", "Bearer realm=OTP");
                send(exchange, HttpURLConnection.HTTP_UNAUTHORIZED, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
        } else if (command.endsWith(".PushNotifications.ConfirmNotificationDelivery")) {
            answer = PushCommands.confirmDelivery(data, request);
        } else if (command.endsWith(".Core.SetDepartment")) {
            Session session = openSession(exchange);
            if (session == null) {
                return;
            }
            answer = setDepartment(session, text(request, "DeptId"));
            if (answer == null) {
                error(exchange, HttpURLConnection.HTTP_BAD_REQUEST, "INVALID-DEPARTMENT", "The user has no department " + text(request, "DeptId"));
                return;
            }
        } else if (command.endsWith(".Core.SearchRecords") && DEPARTMENT_SEARCH.equals(text(request, "Context"))) {
            Session session = openSession(exchange);
            if (session == null) {
                return;
            }
            answer = searchDepartments(session, request);
        } else if (command.endsWith(".Nfc.LoadNfcDevices") || command.endsWith(".Nfc.SaveNfcDevices")) {
            if (openSession(exchange) == null) {
                return;
            }
            answer = nfcDevices(request, command.endsWith(".Nfc.SaveNfcDevices"));
        } else if (command.endsWith(".PatientManager.GetPatientListData")) {
            if (openSession(exchange) == null) {
                return;
            }
            answer = patientListData(text(request, "ListID"));
            if (answer == null) {
                error(exchange, HttpURLConnection.HTTP_BAD_REQUEST, "INVALID-LIST", "No patient list " + text(request, "ListID"));
                return;
            }
        } else if (command.contains(".Telemedicine.")) {
            if (openSession(exchange) == null) {
                return;
            }
            answer = videoVisit(command.substring(command.lastIndexOf('.') + 1), request);
            if (answer == null) {
                error(exchange, HttpURLConnection.HTTP_BAD_REQUEST, "INVALID-VISIT", "No video visit for " + text(request, "PatientID") + " " + text(request, "PatientDAT"));
                return;
            }
        } else if (command.endsWith(".Auditing.CreateSession")) {
            Session session = openSession(exchange);
            if (session == null) {
                return;
            }
            // the session that the app's sync works in: the user's, in the same department
            Session sync = new Session(session.user, newToken());
            sync.department = session.department;
            sessions.put(sync.token, sync);
            answer = new JsonObject();
            answer.addProperty("Token", sync.token);
        } else if (command.endsWith(".PushNotifications.LoadNotifications")) {
            Session session = openSession(exchange);
            if (session == null) {
                return;
            }
            answer = loadNotifications(session.user, request);
        } else {
            answer = null;
            Session session = null;
            for (FeatureCommands feature : features) {
                if (session == null && (session = openSession(exchange)) == null) {
                    return;
                }
                try {
                    answer = feature.answer(data, session, command, request);
                } catch (FeatureCommands.Refused refused) {
                    error(exchange, refused.status, refused.type, refused.getMessage());
                    return;
                }
                if (answer != null) {
                    break;
                }
            }
            if (answer == null) {
                send(exchange, HttpURLConnection.HTTP_NOT_FOUND, "application/json", new byte[0]);
                return;
            }
        }
        if (answer.has("$parts")) {
            multipartResponse(exchange, answer);
            return;
        }
        send(exchange, HttpURLConnection.HTTP_OK, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A request with binary values (the app's multipart/mixed+json): the first part is the JSON,
     * each further part the bytes of the property it names, put in the JSON as Base64.
     */
    private static JsonObject multipartRequest(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        JsonObject request = null;
        for (String part : text.split("\r\n--" + java.util.regex.Pattern.quote(boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headersEnd);
            byte[] content = part.substring(headersEnd + 4).getBytes(StandardCharsets.ISO_8859_1);
            if (request == null) {
                request = JsonParser.parseString(new String(content, StandardCharsets.UTF_8)).getAsJsonObject();
            } else {
                String name = headers.substring(headers.indexOf("name=\"") + 6);
                request.addProperty(name.substring(0, name.indexOf('"')), Base64.getEncoder().encodeToString(content));
            }
        }
        return request;
    }

    /** An answer with binary values ("$parts": property name to Base64), as the app's multipart response. */
    private static void multipartResponse(HttpExchange exchange, JsonObject answer) throws IOException {
        JsonObject parts = answer.remove("$parts").getAsJsonObject();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        String boundary = "--stand-in-part";
        byte[] json = answer.toString().getBytes(StandardCharsets.UTF_8);
        out.write((boundary + "\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: " + json.length + "\r\n\r\n")
                .getBytes(StandardCharsets.UTF_8));
        out.write(json);
        for (Map.Entry<String, JsonElement> part : parts.entrySet()) {
            byte[] content = Base64.getDecoder().decode(part.getValue().getAsString());
            out.write(("\r\n" + boundary + "\r\nContent-Disposition: inline; name=\"" + part.getKey()
                    + "\"\r\nContent-Type: application/octet-stream\r\nContent-Length: " + content.length + "\r\n\r\n")
                    .getBytes(StandardCharsets.UTF_8));
            out.write(content);
        }
        out.write(("\r\n" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        send(exchange, HttpURLConnection.HTTP_OK, "multipart/mixed+json; boundary=stand-in-part", out.toByteArray());
    }

    /** The SignalR hub's transport requests (SignalRHub): the query's connection token, a send's form data. */
    private void signalR(HttpExchange exchange, String request, byte[] body) throws Exception {
        Map<String, String> values = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery() + "&" + new String(body, StandardCharsets.UTF_8);
        for (String pair : query.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                values.put(pair.substring(0, equals), java.net.URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        byte[] answer = hub.answer(request, values.get("connectionToken"), values.get("data")).toString().getBytes(StandardCharsets.UTF_8);
        send(exchange, HttpURLConnection.HTTP_OK, "application/json", answer);
    }

    /**
     * A patient's linked NFC tags: loaded, or replaced by the list that the app saves. An unknown
     * patient gets an error message, which the app shows.
     */
    private JsonObject nfcDevices(JsonObject request, boolean save) {
        JsonObject answer = new JsonObject();
        ServerData.Patient patient = data.findPatient(text(request, "PatientID"));
        if (patient == null) {
            answer.addProperty("ErrorMessage", "No patient " + text(request, "PatientID"));
            return answer;
        }
        synchronized (patient) {
            if (save) {
                List<String> devices = new ArrayList<>();
                JsonElement sent = request.get("PatientNfcDevices");
                if (sent != null && sent.isJsonArray()) {
                    for (JsonElement device : sent.getAsJsonArray()) {
                        devices.add(device.getAsString());
                    }
                }
                patient.nfcDevices = devices;
            } else {
                JsonArray devices = new JsonArray();
                for (String device : patient.nfcDevices) {
                    devices.add(device);
                }
                answer.add("PatientNfcDevices", devices);
            }
        }
        return answer;
    }

    /**
     * The root folder (an empty list ID) holds the server's patient lists; a list holds its
     * patients. Node types are the app's list types: 104 the root folder, 1 a user list. A list's
     * node ID is its type and its ID, caret-delimited (1^L1); the edit commands take the ID after the caret.
     */
    private JsonObject patientListData(String listId) {
        JsonObject answer = new JsonObject();
        if (listId == null || listId.isEmpty()) {
            JsonArray lists = new JsonArray();
            for (ServerData.PatientList list : data.patientLists) {
                JsonObject node = new JsonObject();
                node.addProperty("ListID", "1^" + list.id);
                node.addProperty("ListName", list.name);
                node.addProperty("ListType", 1);
                node.addProperty("ParentID", "");
                lists.add(node);
            }
            answer.addProperty("ListType", 104);
            answer.add("Lists", lists);
            return answer;
        }
        for (ServerData.PatientList list : data.patientLists) {
            if (listId.substring(listId.indexOf('^') + 1).equals(list.id)) {
                JsonArray patients = new JsonArray();
                for (String id : list.patients) {
                    ServerData.Patient patient = data.findPatient(id);
                    JsonObject row = new JsonObject();
                    row.addProperty("ID", id);
                    row.addProperty("DAT", "");
                    if (patient != null) {
                        row.addProperty("Name", patient.name);
                        row.addProperty("Location", patient.location);
                        row.addProperty("TooltipTitle", patient.name);
                        String value = list.showRow && list.row != null ? patient.rowValues.get(list.row) : null;
                        if (value != null) {
                            row.addProperty("CustomRow", list.showLabel ? PatientListCommands.row(data, list.row).name + ": " + value : value);
                        }
                    }
                    patients.add(row);
                }
                answer.addProperty("ListType", 1);
                answer.addProperty("ItemTitle", list.name);
                answer.addProperty("TotalNumberOfItems", patients.size());
                answer.add("Patients", patients);
                return answer;
            }
        }
        return null;
    }

    /**
     * A visit's video visit: its link (GetFDIInformation), the users who have joined it
     * (GetOtherUsers), or a notification sent to the patient (NotifyPatient), which the visit
     * counts. A patient or visit without a video visit gets null.
     */
    private JsonObject videoVisit(String command, JsonObject request) {
        ServerData.Patient patient = data.findPatient(text(request, "PatientID"));
        ServerData.VideoVisit visit = patient == null ? null : patient.videoVisit;
        if (visit == null || visit.dat == null || !visit.dat.equals(text(request, "PatientDAT"))) {
            return null;
        }
        JsonObject answer = new JsonObject();
        synchronized (visit) {
            if (command.equals("GetFDIInformation")) {
                answer.addProperty("FDILink", visit.link);
                answer.addProperty("FDITitle", visit.title);
                answer.addProperty("FDIDisplayText", visit.displayText);
                answer.addProperty("ShowToolbar", visit.showToolbar);
            } else if (command.equals("GetOtherUsers")) {
                JsonArray users = new JsonArray();
                for (ServerData.VisitUser joined : visit.users) {
                    JsonObject user = new JsonObject();
                    user.addProperty("Name", joined.name);
                    user.addProperty("Type", joined.type);
                    user.addProperty("HasError", joined.hasError);
                    users.add(user);
                }
                answer.add("Users", users);
                answer.addProperty("MaxParticipants", visit.maxParticipants);
                answer.addProperty("AllowPushToPatient", visit.allowPushToPatient);
                answer.addProperty("ShouldDisableForLicense", visit.disabledForLicense);
            } else if (command.equals("NotifyPatient")) {
                if (!visit.allowPushToPatient) {
                    answer.addProperty("ErrorMessage", "The patient can't be notified");
                } else {
                    visit.notifications++;
                }
            } else {
                return null;
            }
        }
        return answer;
    }

    /**
     * A page of the user's notifications (newest first): with a count, that many after the last
     * loaded ID, in Notifications; without one, those before the first loaded ID, in
     * TheNewNotifications. OnlyNew "1" keeps the unread ones; without it all are shown.
     */
    private JsonObject loadNotifications(ServerData.User user, JsonObject request) {
        int count = request.has("Count") ? request.get("Count").getAsInt() : 0;
        boolean onlyNew = "1".equals(text(request, "OnlyNew"));
        String first = text(request, "FirstLoadedID");
        String last = text(request, "LastLoadedID");
        JsonObject answer = new JsonObject();
        synchronized (user) {
            JsonArray notifications = new JsonArray();
            boolean afterLast = last == null || last.isEmpty();
            for (ServerData.Notification notification : user.notifications) {
                if (count == 0 && notification.id.equals(first)) {
                    break;
                }
                if (count > 0 && !afterLast) {
                    afterLast = notification.id.equals(last);
                    continue;
                }
                if ((onlyNew && !"1".equals(notification.status)) || (count > 0 && notifications.size() == count)) {
                    continue;
                }
                notifications.add(PushCommands.row(notification));
            }
            answer.add(count > 0 ? "Notifications" : "TheNewNotifications", notifications);
            answer.addProperty("DefaultOnlyNew", "2");
        }
        return answer;
    }

    /** Error answers carry the exception's type and message as the app's Web API code reads them. */
    static void error(HttpExchange exchange, int status, String type, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("ExceptionType", type);
        error.addProperty("Message", message);
        send(exchange, status, "application/json", error.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A login with the password, or with a token that the server gave out (LoginCommands): a user
     * with a second factor gets its challenge after the password.
     */
    private JsonObject login(String loginId, String password, String loginToken) {
        JsonObject answer = new JsonObject();
        ServerData.User user = data.findUser(loginId);
        if (user == null) {
            answer.addProperty("Code", USER_NOT_FOUND);
            return answer;
        }
        if (loginToken != null ? !logins.redeem(loginToken, user) : password == null || !password.equals(user.password)) {
            answer.addProperty("Code", FAILED);
            return answer;
        }
        if (loginToken == null && user.secondFactor != null) {
            return logins.challenge(user);
        }
        return session(user);
    }

    /** A new session of the user: the login's answer. */
    JsonObject session(ServerData.User user) {
        JsonObject answer = new JsonObject();
        String token = newToken();
        sessions.put(token, new Session(user, token));

        JsonObject server = new JsonObject();
        server.addProperty("Version", data.server.version);
        server.addProperty("EncryptionKey", data.server.encryptionKey);
        server.add("Capabilities", object(data.server.capabilities));
        JsonObject session = new JsonObject();
        session.addProperty("Token", token);
        session.addProperty("Timeout", data.server.sessionTimeout);
        JsonObject userInfo = new JsonObject();
        userInfo.addProperty("LoginID", user.loginId);
        userInfo.addProperty("UserID", user.userId);
        userInfo.addProperty("Name", user.name);
        userInfo.add("Settings", object(user.settings));
        JsonArray departments = new JsonArray();
        for (ServerData.Department department : user.departments) {
            JsonObject record = new JsonObject();
            record.addProperty("ID", department.id);
            record.addProperty("Name", department.name);
            departments.add(record);
        }
        userInfo.add("Departments", departments);

        answer.addProperty("Code", SUCCESS);
        logins.addTokens(data, user, answer);
        answer.add("ServerInfo", server);
        answer.add("SessionInfo", session);
        answer.add("UserInfo", userInfo);
        return answer;
    }

    /**
     * The session works in one of its user's departments from now on; the answer holds that
     * department's settings. Null when the user has no such department.
     */
    private static JsonObject setDepartment(Session session, String departmentId) {
        for (ServerData.Department department : session.user.departments) {
            if (department.id != null && department.id.equals(departmentId)) {
                session.department = department;
                JsonObject answer = new JsonObject();
                JsonObject settings = object(department.settings);
                // the server's time zone: this machine's
                settings.addProperty("serverTimezone", java.util.TimeZone.getDefault().getID());
                answer.add("Value", settings);
                return answer;
            }
        }
        return null;
    }

    /**
     * The user's departments whose name holds the search term (case ignored), a page of them from
     * the request's offset.
     */
    private static JsonObject searchDepartments(Session session, JsonObject request) {
        String term = text(request, "SearchTerm") == null ? "" : text(request, "SearchTerm").toLowerCase();
        JsonArray found = new JsonArray();
        for (ServerData.Department department : session.user.departments) {
            if (department.name != null && department.name.toLowerCase().contains(term)) {
                JsonObject record = new JsonObject();
                record.addProperty("RecordID", department.id);
                record.addProperty("DisplayName", department.name);
                found.add(record);
            }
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

    /**
     * The app sends the password as Base64 of AES/CBC/PKCS5 under its login key, which is empty
     * (taken as the all-zero block) with a zero IV.
     */
    static String decryptPassword(String sent) throws Exception {
        if (sent == null) {
            return null;
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(new byte[16], "AES"), new IvParameterSpec(new byte[16]));
        return new String(cipher.doFinal(Base64.getDecoder().decode(sent)), StandardCharsets.UTF_8);
    }

    // Facade (SOAP)

    private void facade(HttpExchange exchange, byte[] body) throws Exception {
        XMLStreamReader xml = XMLInputFactory.newInstance().createXMLStreamReader(new ByteArrayInputStream(body));
        // the Body's first element names the operation, its namespace the service
        String operation = null;
        String service = null;
        while (xml.hasNext() && operation == null) {
            if (xml.next() == XMLStreamConstants.START_ELEMENT && "Body".equals(xml.getLocalName())) {
                xml.nextTag();
                operation = xml.getLocalName();
                service = xml.getNamespaceURI();
            }
        }
        Map<String, String> fields = new HashMap<>();
        while (xml.hasNext() && xml.nextTag() == XMLStreamConstants.START_ELEMENT) {
            fields(xml, fields);
        }

        if (service == null || !service.endsWith(".Services.Login")) {
            Session session = touch(fields.get("Guid"));
            String answer = null;
            try {
                for (FeatureCommands feature : features) {
                    if (session != null && answer == null) {
                        answer = feature.facade(data, session, service, operation, fields);
                    }
                }
            } catch (FeatureCommands.Refused refused) {
                fault(exchange, refused.getMessage(), refused.type);
                return;
            }
            if (answer != null) {
                soap(exchange, operation, service, answer);
            } else {
                fault(exchange, "The service " + service + " is not installed", "FacadeServiceNotFound");
            }
        } else if ("KeepAlive".equals(operation)) {
            Session session = touch(fields.get("Guid"));
            if (session == null) {
                fault(exchange, "INVALID-AUTH-TOKEN: the session has ended", "InvalidSession");
            } else {
                soap(exchange, operation, service, "<KeepAliveResult>true</KeepAliveResult>");
            }
        } else if ("Authenticate".equals(operation)) {
            // the password check of a logged-in user (before breaking the glass, say): the session goes on
            Session session = touch(fields.get("Guid"));
            String password = decryptPassword(fields.get("Password"));
            boolean checked = session != null && session.user.loginId.equalsIgnoreCase(fields.get("UserID")) && session.user.password.equals(password);
            soap(exchange, operation, service, "<Code>" + (checked ? 0 : 1) + "</Code>"
                    + (checked ? "<Guid>" + escape(fields.get("Guid")) + "</Guid><Settings/>" : ""));
        } else if ("Logout".equals(operation)) {
            Session session = sessions.remove(String.valueOf(fields.get("Guid")));
            boolean ended = session != null && !expired(session);
            if (session != null) {
                PushCommands.endSession(session);
            }
            soap(exchange, operation, service, "<LogoutResult>" + ended + "</LogoutResult>");
        } else {
            fault(exchange, "The operation " + operation + " is not served", "FacadeServiceNotFound");
        }
    }

    /** Puts the text of the element that the reader is at under its name, or, for a record's fields, each field's. */
    private static void fields(XMLStreamReader xml, Map<String, String> fields) throws XMLStreamException {
        String name = xml.getLocalName();
        StringBuilder text = new StringBuilder();
        boolean record = false;
        for (int event = xml.next(); event != XMLStreamConstants.END_ELEMENT; event = xml.next()) {
            if (event == XMLStreamConstants.START_ELEMENT) {
                record = true;
                fields(xml, fields);
            } else if (event == XMLStreamConstants.CHARACTERS || event == XMLStreamConstants.CDATA) {
                text.append(xml.getText());
            }
        }
        if (!record) {
            fields.put(name, text.toString());
        }
    }

    private void soap(HttpExchange exchange, String operation, String service, String content) throws IOException {
        String body = "<" + operation + "Response xmlns=\"" + escape(service) + "\">" + content + "</" + operation + "Response>";
        send(exchange, HttpURLConnection.HTTP_OK, "application/soap+xml; charset=utf-8", envelope(body));
    }

    private void fault(HttpExchange exchange, String message, String type) throws IOException {
        String body = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + escape(message) + "</faultstring>"
                + "<detail><ApplicationFault><Type>" + type + "</Type></ApplicationFault></detail></soap:Fault>";
        send(exchange, HttpURLConnection.HTTP_INTERNAL_ERROR, "application/soap+xml; charset=utf-8", envelope(body));
    }

    private static byte[] envelope(String body) {
        return ("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
    }

    // Sessions

    private boolean expired(Session session) {
        return System.currentTimeMillis() - session.lastSeen > data.server.sessionTimeout * 1000;
    }

    /** The open session that the request's token names, or null after answering that it has ended. */
    private Session openSession(HttpExchange exchange) throws IOException {
        Session session = touch(exchange.getRequestHeaders().getFirst("Interconnect_SessionToken"));
        if (session == null) {
            error(exchange, HttpURLConnection.HTTP_INTERNAL_ERROR, "INVALID-AUTH-TOKEN", "The session has ended");
        }
        return session;
    }

    /** An open session is kept open by each request that names it; an expired one is ended. */
    private Session touch(String token) {
        Session session = token == null ? null : sessions.get(token);
        if (session == null) {
            return null;
        }
        if (expired(session)) {
            sessions.remove(token);
            return null;
        }
        session.lastSeen = System.currentTimeMillis();
        return session;
    }

    String newToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02X", b));
        }
        return token.toString();
    }

    // Helpers

    static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static JsonObject object(Map<String, String> map) {
        JsonObject object = new JsonObject();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            object.addProperty(entry.getKey(), entry.getValue());
        }
        return object;
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
