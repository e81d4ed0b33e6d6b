/*
 * Builds the per-command context for web service calls and chooses the transport that runs them.
 * createExecutionInfo wraps the command in a ServiceExecutionInfo, and fillExecutionInfo copies in
 * the endpoint, the service group as application, the service name as module, and the connection's
 * session token. The operation classes later read that object back through the command to form
 * their request paths. startOperation picks the WebAPI operation when the command's server reports
 * the WebAPI capability, and the WCF operation otherwise.
 */
package com.brivitra.communication.webservices;

import com.brivitra.communication.ClientInfo;
import com.brivitra.communication.ClientType;
import com.brivitra.communication.Command;
import com.brivitra.communication.SessionContext;
import com.brivitra.communication.webservices.execution.CommandWCFServiceOperation;
import com.brivitra.communication.webservices.execution.CommandWebAPIServiceOperation;
import com.brivitra.util.AsyncOperation;
import com.brivitra.util.Capability;

import java.io.Serializable;
import java.net.URL;
import java.util.Collections;
import java.util.Set;
import java.util.TimeZone;

/**
 * Client info for connecting to web services.
 */
public abstract class WebClientInfo extends ClientInfo implements Serializable
{
    /**
     * Server capability that selects WebAPI interactions instead of WCF service interactions.
     */
    private final static Capability webApiCapability = new Capability(){

        @Override public String getValue() {
            return "InterconnectWebAPI";
        }

        @Override
        public String getVersion() {
            return "8.2";
        }

        @Override
        public Set<? extends Capability> getOverrideCapabilities() {
            return Collections.emptySet();
        }

    };

    /**
     * These are copied into every execution info: the endpoint as URL, serviceGroup as application
     * and serviceName as module. None of them is checked for null here.
     */
    private final URL endpoint;
    private final String serviceGroup;
    private final String serviceName;

    protected WebClientInfo(URL endpoint, String serviceGroup, String serviceName, TimeZone timeZone, double standardTimeout, String mobileBuildVersion, ClientType clientType, String deviceId, boolean requiresEncryption, boolean verifiesCertificate)
    {
        super(timeZone, standardTimeout, mobileBuildVersion, clientType, deviceId, requiresEncryption, verifiesCertificate);
        this.endpoint = endpoint;
        this.serviceGroup = serviceGroup;
        this.serviceName = serviceName;
    }

    @Override
    public Object createExecutionInfo(Command command)
    {
        final ServiceExecutionInfo executionInfo = new ServiceExecutionInfo(command);
        // fillExecutionInfo reaches the connection through executionInfo.getCommand(), so the
        // command must already be attached by the constructor before this call.
        fillExecutionInfo(executionInfo);
        return executionInfo;
    }

    @Override
    public AsyncOperation startOperation(Command command)
    {
        // servers with the WebAPI capability use WebAPI calls, all others use WCF services
        if(command.getConnection().getServerInfo().hasCapability(webApiCapability))
        {
            return new CommandWebAPIServiceOperation(command);
        }
        else
        {
            return new CommandWCFServiceOperation(command);
        }
    }

    public URL getEndpoint() {
        return endpoint;
    }

    /**
     * Provides necessary context for service execution.
     * @param executionInfo The info object to fill.
     */
    protected void fillExecutionInfo(ServiceExecutionInfo executionInfo)
    {
        executionInfo.setUrl(endpoint);
        executionInfo.setApplication(serviceGroup);
        executionInfo.setModule(serviceName);

        SessionContext context = executionInfo.getCommand().getConnection().getEpicSettings();
        // Without session settings the token stays null, and no token is set on the execution
        // info.
        if(context != null) {
            executionInfo.setSessionToken(context.getSessionToken());
        }
    }

    @Override
    public String toString()
    {
        // A null group or name prints as "?", so a subclass named Foo with no group and service
        // name X gives "Foo<?, X>".
        final String group1 = serviceGroup != null ? serviceGroup : "?";
        final String name1 = serviceName != null ? serviceName : "?";
        return getClass().getSimpleName() + "<" + group1 + ", " + name1 + ">";
    }
}
