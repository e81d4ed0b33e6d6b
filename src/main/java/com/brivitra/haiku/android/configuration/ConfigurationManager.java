/*
 * Holds the app's decrypted configurations, the settings that go with them (stored as XML in the
 * default shared preferences under "configuration"), and the selected environment. The constructor
 * order matters: settings are read first because loadConfigurations needs each envelope's stored
 * password to decrypt the .econfig files in the app's files directory. The custom server is then
 * put at index 0, and only after that is the current environment resolved against the full list.
 * addConfiguration replaces a configuration by GUID, writes its envelope file and records its
 * settings, while selectEnvironment persists the chosen configuration and environment GUIDs for
 * the next start.
 */
package com.brivitra.haiku.android.configuration;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.util.NullSafe;
import com.brivitra.util.AesCipher;
import com.brivitra.util.IsoDateFormat;
import com.brivitra.util.Preconditions;
import com.brivitra.util.io.StreamUtils;
import com.brivitra.util.xml.XmlException;

import app.config.ConfigPackage;
import app.config.ConfigurationException;
import app.config.Configuration2;
import app.config.Environment2;
import app.config.ScrambledConfig;
import app.platform.Platform2;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public final class ConfigurationManager {

    /**
     * Application context, so the manager does not hold on to the activity or other short-lived
     * context passed in.
     */
    private Context context;
    /**
     * Index 0 may hold the custom-server configuration, which is the one entry with a null GUID;
     * every other entry comes from a decrypted envelope.
     */
    private final List<Configuration2> configurations;
    private final ConfigurationSettingsCollection settings;
    /**
     * Cached selection; once set, resolveCurrentEnvironment returns it without reading preferences
     * again.
     */
    private Environment2 currentEnvironment;

    public ConfigurationManager(Context _context) {
        context = _context.getApplicationContext();
        // Must run before loadConfigurations, which looks up each envelope's password in these
        // settings.
        settings = loadSettings();
        configurations = loadConfigurations();
        loadCustomServer();
        // Runs last so the fallback to the first configuration can pick the custom one inserted by
        // loadCustomServer.
        currentEnvironment = resolveCurrentEnvironment();
    }

    public static String buildServerUrl(String server, String path, boolean useHTTPS) throws MalformedURLException {
        if (server == null)
            return null;

        // Strip whitespace
        String host = server.trim();

        // On debug builds, first try assuming that the server is a full URL
        if (Platform2.getAppInfo().isDebug())
            try {
                URL url = new URL(server + "/" + path.trim());
                return url.toString();
            } catch (MalformedURLException ex) {
            }

        // Check for port
        int port = -1;
        // Only the first colon splits host from port; everything after it must parse as the port
        // number.
        if (host.contains(":")) {
            int colonPos = host.indexOf(":");
            // A port that does not parse leaves port at -1, which the URL constructor treats as
            // the protocol's default port, so the URL has no port part.
            try {
                // Read port
                port = Integer.parseInt(host.substring(colonPos + 1, host.length()).trim());
            } catch (NumberFormatException ex) {
            }

            // Read without port
            host = host.substring(0, colonPos).trim();
        }

        // Catches input such as ":8080", which leaves nothing before the colon.
        if (host.length() == 0)
            return null;

        // Read protocol and build URL
        String protocol = useHTTPS ? "https" : "http";
        URL url = new URL(protocol, host, port, "/" + path.trim());
        return url.toString();
    }

    /**
     * A stored prefServer key is what marks a custom server as set up; prefPath falls back to an
     * empty path.
     */
    private void loadCustomServer() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // A custom server is considered set up if prefServer is set
        if (prefs.contains("prefServer")) {
            String server = prefs.getString("prefServer", null);
            String path = prefs.getString("prefPath", "");

            // Custom servers must use HTTPS except on debug builds, where it is a preference
            boolean useHTTPS = !Platform2.getAppInfo().isDebug() || prefs.getBoolean("prefUseHTTPS", true);

            // setCustomServer writes prefServer and prefPath back unchanged; a value that was
            // saved once is expected to build again, so a failure here is raised as a runtime
            // error.
            try {
                setCustomServer(server, path, useHTTPS);
            } catch (MalformedURLException e) {
                throw new RuntimeException("A custom environment with a malformed URL should not be saved", e);
            }
        }
    }

    /**
     * Returns an empty collection when the preference is missing, empty or unreadable. On an XML
     * error the raw text is first handed to ConfigurationErrorTracker.
     */
    private ConfigurationSettingsCollection loadSettings() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String xml = prefs.getString("configuration", null);
        if ((xml != null) && !xml.isEmpty()) {
            try {
                return ConfigurationSettingsCollection.fromString(xml);
            } catch (IOException e) {
                // Unable to read config; caught by creating a new empty collection
                Platform2.logWarning("configuration", "Unable read configuration settings from preferences");
            } catch (XmlException e) {
                new ConfigurationErrorTracker(prefs).handleXmlError(xml, e);
            }
        }

        return new ConfigurationSettingsCollection();
    }

    /**
     * Deterministic, so the same URL gives the same GUID on every start; UUID.nameUUIDFromBytes
     * turns the digest bytes into a type 3 UUID.
     */
    private static String guidFromName(String name) {
        // Derives a name-based (type 3) GUID from the name
        byte[] digest = AesCipher.EMPTY_ZERO_IV.digest(name.getBytes(Charset.defaultCharset()));
        return UUID.nameUUIDFromBytes(digest).toString();
    }

    /**
     * Decrypts each .econfig file with the password stored under its envelope GUID. Files without
     * settings or that fail to read are skipped with a warning, and files with broken XML are
     * deleted along with their settings entry.
     */
    private List<Configuration2> loadConfigurations() {
        File[] filesList = context.getFilesDir().listFiles();
        List<Configuration2> configs = new ArrayList<Configuration2>();
        for (File f : filesList) {
            if (f.getName().endsWith(".econfig")) {
                InputStream is = null;
                try {
                    is = new FileInputStream(f);
                    ScrambledConfig envelope = ScrambledConfig.load(is);
                    ConfigurationSettings settings = this.settings.get(envelope.getGuid());
                    if (settings != null) {
                        // Settings are matched by envelope GUID, so the password stored for that
                        // GUID is the one tried here.
                        Configuration2 config = ScrambledConfig.decrypt(envelope, settings.getPassword());
                        if (config == null)
                            throw new IllegalStateException("Unable to decrypt configuration " + envelope.getName()); // Internal error, should always decrypt
                        configs.add(config);
                    } else
                        Platform2.logWarning("configuration", "Missing configuration settings for configuration envelope: " + envelope.getName()); // Internal error, settings are out of sync
                } catch (IOException | ConfigurationException e) {
                    // Unable to read configuration file
                    Platform2.logWarning("configuration", "Unable to read configuration file " + f.getName());
                } catch (XmlException e) {
                    // A corrupt configuration file is deleted together with its settings
                    try {
                        if (f.delete()) {
                            // The configuration key is always equal to the GUID of the envelope
                            String key = f.getName().substring(0, f.getName().length() - 8);
                            settings.remove(key);
                            // Settings are rewritten only after the file is really gone, keeping
                            // file and settings in step.
                            saveSettings();
                        }
                    } catch (IOException ex) {
                        Platform2.logWarning("configuration", "Failed to resolve configuration error");
                    }
                } finally {
                    try {
                        // Closing is best effort; a close failure is ignored so the loop goes on
                        // with the next file.
                        if (is != null) is.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return configs;
    }

    /**
     * Serialises the whole collection and replaces the stored XML; apply writes to disk
     * asynchronously.
     */
    private void saveSettings() throws IOException {
        String xml = ConfigurationSettingsCollection.toXml(settings);

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("configuration", xml);
        edit.apply();
    }

    /**
     * Writes the envelope bytes to "<guid>.econfig" in the files directory, the same name
     * loadConfigurations scans for and strips back to the GUID. Returns false only when writing
     * fails.
     */
    private boolean writeEnvelopeFile(ConfigPackage result) {
        String fileName = result.getConfig().getGuid().concat(".econfig");
        ByteArrayInputStream buffer = new ByteArrayInputStream(result.getBytes());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // On debug builds the "corruptEconfig" preference writes an empty file instead of the
        // envelope bytes.
        if (Platform2.getAppInfo().isDebug() && prefs.getBoolean("corruptEconfig", false))
            buffer = new ByteArrayInputStream(new byte[0]);
        FileOutputStream outputStream = null;
        try {
            // MODE_PRIVATE replaces any existing file of that name, so a re-added configuration
            // overwrites its old envelope.
            outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            StreamUtils.copy(buffer, outputStream);
        } catch (IOException e) {
            Platform2.logWarning("configuration", "Unable to write configuration " + result.getConfig().getName());
            return false;
        } finally {
            try {
                buffer.close();
                if (outputStream != null) outputStream.close();
            } catch (IOException ignore) {
            }
        }
        return true;
    }

    /**
     * Adds a settings entry built from the envelope, its password, its source URL and its
     * "generated" timestamp parsed as an ISO date, then persists all settings. Returns false if
     * saving fails.
     */
    private boolean storeEnvelope(ScrambledConfig envelope, String password, URL URL) {
        try {
            IsoDateFormat df = new IsoDateFormat();
            ConfigurationSettings config = ConfigurationSettings.create(envelope, password, URL, df.parse(envelope.getGenerated(), new ParsePosition(0)));
            settings.add(config);
            saveSettings();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The configuration must have a non-null GUID. Every entry with that GUID is removed before
     * the new one is appended, and settings are stored only when the envelope file was written, so
     * a stored password has a file to go with it. The in-memory list changes even when the write
     * fails.
     */
    public void addConfiguration(Configuration2 _configuration, ConfigPackage result, String _password, URL url) {
        Iterator<Configuration2> iter = configurations.iterator();
        while (iter.hasNext()) {
            if (_configuration.getGuid().equals(iter.next().getGuid()))
                iter.remove();
        }
        configurations.add(_configuration);
        if (writeEnvelopeFile(result)) {
            storeEnvelope(result.getConfig(), _password, url);
        }
    }

    /**
     * Returns the live list, so callers' changes affect this manager directly.
     */
    public List<Configuration2> getConfigurations() {
        return configurations;
    }

    /**
     * Returns the first configuration that contains an environment with the current environment's
     * GUID, or null when nothing is selected, the GUID is null or no configuration matches.
     */
    public Configuration2 getCurrentConfiguration() {
        Configuration2 result = null;
        if (currentEnvironment == null) {
            return result;
        }
        String currentEnvironmentGuid = this.currentEnvironment.getGuid();
        if (currentEnvironmentGuid != null) {
            for (Configuration2 config : configurations) {
                if (config.findByGuid(currentEnvironmentGuid) != null) {
                    result = config;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Order of lookup: the cached value, then the stored environment GUID inside the configuration
     * with the stored configuration GUID, then the default environment of the first configuration.
     * The fallback is cached but not written to preferences. Returns null when there are no
     * configurations.
     */
    public Environment2 resolveCurrentEnvironment() {
        if (currentEnvironment != null) return currentEnvironment;

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String guid = pref.getString("environment_guid", null);
        if (guid != null) {
            String configGuid = pref.getString("configuration_guid", null);
            for (Configuration2 config : configurations) {
                if (NullSafe.areEqual(configGuid, config.getGuid())) {
                    Environment2 result = config.findByGuid(guid);
                    if (result != null && guid.equals(result.getGuid())) {
                        return currentEnvironment = result;
                    }
                }
            }
        }

        if (getConfigurations().iterator().hasNext()) {
            currentEnvironment = getConfigurations().iterator().next().getDefaultEnvironment();
            return currentEnvironment;
        }

        return null;
    }

    /**
     * Searches configurations in list order and returns the first match, so the custom
     * configuration at index 0 is checked first.
     */
    public Environment2 findEnvironment(String guid) {
        if (guid == null) return null;

        for (Configuration2 config : getConfigurations()) {
            Environment2 result = config.findByGuid(guid);
            if (result != null) return result;
        }

        return null;
    }

    /**
     * Does nothing when the environment is unchanged; otherwise both GUIDs are persisted so
     * resolveCurrentEnvironment finds the same pair after a restart. _configuration and
     * _environment must be non-null.
     */
    public void selectEnvironment(Environment2 _environment, Configuration2 _configuration) {
        if (!NullSafe.areEqual(_environment, this.currentEnvironment)) {
            this.currentEnvironment = _environment;
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor edit = pref.edit();
            edit.putString("configuration_guid", _configuration.getGuid());
            edit.putString("environment_guid", _environment.getGuid());
            edit.apply();
        }
    }

    /**
     * Returns true only when the selection actually changed; null, the already current GUID or an
     * unknown GUID all give false.
     */
    public boolean selectEnvironmentByGuid(String environmentGuid) {
        if (environmentGuid == null) return false;

        if (currentEnvironment != null && currentEnvironment.getGuid().equals(environmentGuid))
            return false;

        for (Configuration2 config : getConfigurations()) {
            Environment2 result = config.findByGuid(environmentGuid);
            if (result != null) {
                selectEnvironment(result, config);
                return true;
            }
        }

        return false;
    }

    /**
     * Does nothing when buildServerUrl gives null. The environment GUID comes from the URL, so
     * changing server or path also changes the custom environment's GUID. Only server and path are
     * persisted here, not the HTTPS choice.
     */
    public void setCustomServer(String server, String path, boolean useHTTPS) throws MalformedURLException {
        String url = buildServerUrl(server, path, useHTTPS);
        if (url == null)
            return;

        String name = String.format("%s: %s", context.getString(StringIds.customEnvironmentName), url);
        String description = context.getString(StringIds.customEnvironmentDescription);

        // A null GUID marks the custom configuration; any other first entry is a downloaded one,
        // so a new custom configuration is inserted in front of it.
        Configuration2 customConfiguration = configurations.isEmpty() ? null : configurations.get(0);
        if (customConfiguration == null || customConfiguration.getGuid() != null) {
            Environment2 customEnvironment = new Environment2();
            customEnvironment.configure(guidFromName(url), name, description, url);

            customConfiguration = new Configuration2();
            customConfiguration.setGuid(null);
            customConfiguration.setName(context.getString(StringIds.customConfigurationName));
            customConfiguration.setDescription(context.getString(StringIds.customConfigurationDescription));
            customConfiguration.addEnvironment(customEnvironment);

            // The custom configuration is always the first one
            configurations.add(0, customConfiguration);
        } else {
            // Reuses the existing custom configuration and reconfigures its one environment
            // instead of adding a second.
            Environment2 customEnvironment = customConfiguration.getDefaultEnvironment();
            Preconditions.checkNotNull(customEnvironment, "A custom configuration must have one and only one environment");
            customEnvironment.configure(guidFromName(url), name, description, url);
        }

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("prefServer", server);
        edit.putString("prefPath", path);
        edit.apply();
    }
}
