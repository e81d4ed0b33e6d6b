// Stand-in for the speech SDK's author set on its cloud server (the server can't be had): the
// location's author settings are the server folder's settings.properties.
package com.talmezo.cds.cdslib;

import java.util.Properties;

public class AuthorSet {
    private final IServerConnection connection;

    public AuthorSet(IServerConnection connection) {
        this.connection = connection;
    }

    /** Logs in, then answers the server's version. */
    public String getServiceVersion() throws Exception {
        connection.authenticate();
        return CodeVersion.getCodeVersion().toString();
    }

    public CdsProperty[] getMergedAuthorSettings(ObjectId home) throws Exception {
        connection.authenticate();
        Properties settings = connection.load("settings");
        return StoredProperty.of(settings != null ? settings : new Properties());
    }

    public static String createClientInfo(String version, String product, String platform, String extra) {
        return product + "/" + version + " (" + platform + (extra.isEmpty() ? "" : "; " + extra) + ")";
    }
}
