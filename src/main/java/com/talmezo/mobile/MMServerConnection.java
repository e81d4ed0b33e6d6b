package com.talmezo.mobile;

import com.jalmevan.xcalibur.itf.RefObject;
import com.talmezo.cds.cdslib.IServerConnection;
import com.talmezo.cds.cdslib.ServerConnectionFactory;

/**
 * Wraps an IServerConnection built from the four login values. Proxy settings are stored only on
 * the wrapped connection and are read back from it.
 */
public class MMServerConnection {
    /**
     * Username used to log into CDS.
     */
    public final String login;
    /**
     * Password used to log into CDS.
     */
    public String password;
    /**
     * Address of the CDS.
     */
    public final String server;
    /**
     * Location to use for CDS interactive requests.
     */
    public final String location;
    /**
     * Address of the logging server, if used.
     */
    public String logServer;
    /**
     * The actual implementation.
     */
    protected IServerConnection serverConnection;

    /**
     * Assigning the public password field directly does not reach the wrapped connection. Use
     * updatePassword to change the credentials in use.
     */
    public MMServerConnection(String server, String login, String password, String location) {
        this.server = server;
        this.login = login;
        this.password = password;
        this.location = location;
        serverConnection =
                ServerConnectionFactory.constructServerConnection(server, login, this.password, location);
    }

    /**
     * Gets the authentication type required by the proxy.
     *
     * @return Authentication scheme required by the proxy server
     */
    public MMAuthentication getProxyAuthenticationScheme() {
        // Matches the wrapped connection's integer scheme against each constant. A value with no
        // matching constant is reported as mmAuthBasic.
        for (MMAuthentication auth : MMAuthentication.values()) {
            if (serverConnection.getProxyAuthScheme() == auth.value) {
                return auth;
            }
        }
        return MMAuthentication.mmAuthBasic;
    }

    public boolean getProxyAutoDetect() {
        return serverConnection.getProxyAutoDetect();
    }

    /**
     * Returns the proxy user password, if any.
     *
     * @return Password to use when connecting through a proxy
     */
    public String getProxyPassword() {
        return serverConnection.getProxyPassword();
    }

    /**
     * Returns the proxy port.
     *
     * @return Port to use when connecting through the configured proxy
     */
    public int getProxyPort() {
        return serverConnection.getProxyPort();
    }

    /**
     * Returns the proxy server.
     *
     * @return Proxy server address
     */
    public String getProxyServer() {
        return serverConnection.getProxyServer();
    }

    /**
     * Returns the proxy user name, if any.
     *
     * @return Username to use when connecting through a proxy
     */
    public String getProxyUserName() {
        return serverConnection.getProxyUserName();
    }

    /**
     * Internal use only.
     *
     * @return the underlying server connection
     */
    IServerConnection getServerConnection() {
        return serverConnection;
    }

    /**
     * Sets the authentication type required by the proxy.
     *
     * @param authScheme Authentication scheme required by the proxy server
     */
    public void setProxyAuthenticationScheme(MMAuthentication authScheme) {
        serverConnection.setProxyAuthScheme(authScheme.value);
    }

    public void setProxyAutoDetect(boolean autodetect) {
        serverConnection.setProxyAutoDetect(autodetect);
    }

    /**
     * Sets the proxy user password.
     *
     * @param password Password to use when connecting through a proxy
     */
    public void setProxyPassword(String password) {
        serverConnection.setProxyPassword(password);
    }

    /**
     * Sets the proxy port.
     *
     * @param port Port number to use when connecting to the proxy server
     */
    public void setProxyPort(int port) {
        serverConnection.setProxyPort(port);
    }

    /**
     * Sets the proxy server.
     *
     * @param hostOrIP Proxy server address
     */
    public void setProxyServer(String hostOrIP) {
        serverConnection.setProxyServer(hostOrIP);
    }

    /**
     * Sets the proxy user name.
     *
     * @param username User name granted access by the proxy server
     */
    public void setProxyUserName(String username) {
        serverConnection.setProxyUserName(username);
    }

    @Override
    public String toString() {
        // The password is left out of this text.
        return getClass().getName() + "@" + Integer.toHexString(hashCode()) + ":  login=" + login
                + "  location=" + location + "  server=+" + server;
    }

    /**
     * The password is not changed in place. A new connection is built from the stored server,
     * login and location, and the CDS home and proxy settings are copied across explicitly.
     */
    public void updatePassword(String newPassword) {
        // Must be read before the field is overwritten below, or the old home would be lost.
        RefObject cdsHome = serverConnection.getCdsHome();
        IServerConnection previous = serverConnection;
        this.password = newPassword;
        serverConnection =
                ServerConnectionFactory.constructServerConnection(server, login, this.password, location);
        serverConnection.setGlobalCdsHome(cdsHome.toString());
        serverConnection.setProxyAutoDetect(previous.getProxyAutoDetect());
        serverConnection.setProxyServer(previous.getProxyServer());
        serverConnection.setProxyPort(previous.getProxyPort());
        serverConnection.setProxyUserName(previous.getProxyUserName());
        serverConnection.setProxyPassword(previous.getProxyPassword());
        serverConnection.setProxyAuthScheme(previous.getProxyAuthScheme());
    }
}
