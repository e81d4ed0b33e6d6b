// Stand-in for the speech SDK's connection to its cloud server (the server can't be had). The server
// address is a file: URL naming a folder that holds the server's data: one <login>.properties per user
// (password, oid, and the user's preferences) and settings.properties (the location's author settings).
// Any other address is unreachable.
package com.talmezo.cds.cdslib;

import com.jalmevan.xcalibur.itf.RefObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.Properties;

public class IServerConnection extends RefObject {
    private final String server;
    final String login;
    private final String password;
    private String cdsHome;
    private int proxyAuthScheme;
    private boolean proxyAutoDetect;
    private String proxyPassword;
    private int proxyPort;
    private String proxyServer;
    private String proxyUserName;

    IServerConnection(String server, String login, String password, String location) {
        super(0);
        this.server = server;
        this.login = login;
        this.password = password;
        this.cdsHome = location;
    }

    File folder() throws Exception {
        File folder = server != null && server.startsWith("file:") ? new File(URI.create(server)) : null;
        if (folder == null || !folder.isDirectory()) {
            throw new Exception("Couldn't resolve host name " + server);
        }
        return folder;
    }

    /** Logs in: the user must exist on the server and the password match. */
    void authenticate() throws Exception {
        Properties account = load(login);
        if (account == null || !account.getProperty("password", "").equals(password)) {
            throw new Exception("Can't parse server response");
        }
    }

    Properties load(String name) throws Exception {
        File file = new File(folder(), name + ".properties");
        if (!file.isFile()) {
            return null;
        }
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            properties.load(in);
        }
        return properties;
    }

    void store(String name, Properties properties) throws Exception {
        try (OutputStream out = new FileOutputStream(new File(folder(), name + ".properties"))) {
            properties.store(out, null);
        } catch (IOException e) {
            throw new Exception("Error 500", e);
        }
    }

    public ObjectId getCdsHome() {
        return new ObjectId(cdsHome);
    }

    public void setGlobalCdsHome(String cdsHome) {
        this.cdsHome = cdsHome;
    }

    public int getProxyAuthScheme() {
        return proxyAuthScheme;
    }

    public void setProxyAuthScheme(int proxyAuthScheme) {
        this.proxyAuthScheme = proxyAuthScheme;
    }

    public boolean getProxyAutoDetect() {
        return proxyAutoDetect;
    }

    public void setProxyAutoDetect(boolean proxyAutoDetect) {
        this.proxyAutoDetect = proxyAutoDetect;
    }

    public String getProxyPassword() {
        return proxyPassword;
    }

    public void setProxyPassword(String proxyPassword) {
        this.proxyPassword = proxyPassword;
    }

    public int getProxyPort() {
        return proxyPort;
    }

    public void setProxyPort(int proxyPort) {
        this.proxyPort = proxyPort;
    }

    public String getProxyServer() {
        return proxyServer;
    }

    public void setProxyServer(String proxyServer) {
        this.proxyServer = proxyServer;
    }

    public String getProxyUserName() {
        return proxyUserName;
    }

    public void setProxyUserName(String proxyUserName) {
        this.proxyUserName = proxyUserName;
    }
}
