// Stands in for the clinical server's own records (part of the server stand-in, see StandInServer):
// what a JSON data file gives it, held in memory: the server's version, capabilities and session
// timeout, and its users with their passwords, settings and departments (with their settings), and
// its patients with the NFC tags linked to them.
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
    }

    public static final class User {
        public String loginId;
        public String password;
        public String userId;
        public String name;
        public Map<String, String> settings = new HashMap<>();
        public List<Department> departments = new ArrayList<>();
    }

    public static final class Department {
        public String id;
        public String name;
        /** The settings that the session gets when it works in this department. */
        public Map<String, String> settings = new HashMap<>();
    }

    public static final class Patient {
        public String id;
        /** The NFC tags linked to the patient (the payloads written on them). */
        public List<String> nfcDevices = new ArrayList<>();
    }

    public Server server = new Server();
    public List<User> users = new ArrayList<>();
    public List<Patient> patients = new ArrayList<>();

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
