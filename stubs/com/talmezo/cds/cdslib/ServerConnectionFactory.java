// Stand-in for the speech SDK's server connection factory (native SDK code that can't be had).
package com.talmezo.cds.cdslib;

public final class ServerConnectionFactory {
    private ServerConnectionFactory() {
    }

    public static IServerConnection constructServerConnection(String server, String login, String password, String location) {
        return new IServerConnection(server, login, password, location);
    }
}
