package com.brivitra.communication.webservices;

import com.brivitra.communication.Command;

import java.net.URL;

/**
 * Web service execution info. Contains data about the web service
 * that is used to build the call to the server.
 */
public class ServiceExecutionInfo {

    private URL url;
    private String sessionToken;
    private String application;
    private String module;
    private String tenant;
    /**
     * Every field except this one starts null. WebClientInfo.fillExecutionInfo sets url,
     * application and module, and sets the session token when one exists; it never sets tenant.
     */
    private final Command command;

    /**
     * Initializes the info object.
     * @param command The command that can read this object.
     */
    public ServiceExecutionInfo(Command command){
        // The command is not null-checked. The operations cast command.getExecutionInfo() back to
        // this type to build the request path.
        this.command = command;
    }

    /**
     * The command that can read this object.
     * @return The command that can read this object.
     */
    public Command getCommand() {
        return command;
    }

    /**
     * The URL to the web service. NULL if not set.
     * @return The URL to the web service. NULL if not set.
     */
    public URL getUrl() {
        return url;
    }

    /**
     * The web service application name. NULL if not set.
     * @return The web service application name. NULL if not set.
     */
    public String getApplication() {
        return application;
    }

    /**
     * The web service module name. NULL if not set.
     * @return The web service module name. NULL if not set.
     */
    public String getModule() {
        return module;
    }

    /**
     * The web service tenant id. NULL if not set.
     * @return The web service tenant id. NULL if not set.
     */
    public String getTenant() {
        return tenant;
    }

    /**
     * Session token to use to authenticate with the web service. NULL if not set.
     * @return Session token to use to authenticate with the web service. NULL if not set.
     */
    public String getSessionToken() {
        return sessionToken;
    }

    /**
     * Sets the URL to the web service. NULL if not set.
     * @param url The URL to the web service. NULL if not set.
     */
    public void setUrl(URL url) {
        this.url = url;
    }

    /**
     * Sets the web service application name. NULL if not set.
     * @param application The web service application name. NULL if not set.
     */
    public void setApplication(String application) {
        this.application = application;
    }

    /**
     * Sets the web service module name. NULL if not set.
     * @param module The web service module name. NULL if not set.
     */
    public void setModule(String module) {
        this.module = module;
    }

    /**
     * Sets the web service tenant id. NULL if not set.
     * @param tenant The web service tenant id. NULL if not set.
     */
    public void setTenant(String tenant) {
        this.tenant = tenant;
    }

    /**
     * Sets the session token to use to authenticate with the web service. NULL if not set.
     * @param sessionToken Session token to use to authenticate with the web service. NULL if not set.
     */
    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

}
