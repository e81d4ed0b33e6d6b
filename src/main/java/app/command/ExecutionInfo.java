/*
 * Holds per-request context for an app command: the app name, device id, locale, client version,
 * token, service URL and the request kind. It is attached to a command through the base execution
 * info, and code that holds only the command gets it back with the static getExecutionInfo. The
 * fields are set and read through plain accessors and start out null.
 */
package app.command;

import com.brivitra.communication.Command;
import com.brivitra.communication.webservices.ServiceExecutionInfo;
import com.brivitra.haiku.communication.support.RequestKind;

/**
 * Command execution info for app requests<br/>
 * 用来保存与本次请求相关的信息
 */
public class ExecutionInfo extends ServiceExecutionInfo
{
    /**
     * Kind of request, exposed under the name supportInfo by its getter and setter.
     */
    private RequestKind supportInfo;

    private String appName;
    private String deviceId;
    private String locale;
    private String clientVersion;
    private String token;
    private String serviceUrl;

    public ExecutionInfo(Command<?, ?> command) {
        super(command);
    }

    /**
     * Returns the execution info attached to the given command.
     */
    public static ExecutionInfo getExecutionInfo(Command<?, ?> command)
    {
        // Casts whatever the command carries, so a command whose execution info is of another type
        // makes this throw ClassCastException.
        return (ExecutionInfo) command.getExecutionInfo();
    }

    public String getAppName()
    {
        return appName;
    }

    public String getDeviceId()
    {
        return deviceId;
    }

    public String getLocale()
    {
        return locale;
    }

    public String getClientVersion()
    {
        return clientVersion;
    }

    public String getToken()
    {
        return token;
    }

    public RequestKind getSupportInfo()
    {
        return supportInfo;
    }

    public String getServiceUrl()
    {
        return serviceUrl;
    }

    public void setAppName(String appName)
    {
        this.appName = appName;
    }

    public void setDeviceId(String deviceId)
    {
        this.deviceId = deviceId;
    }

    public void setLocale(String locale)
    {
        this.locale = locale;
    }

    public void setClientVersion(String clientVersion)
    {
        this.clientVersion = clientVersion;
    }

    public void setToken(String token)
    {
        this.token = token;
    }

    public void setSupportInfo(RequestKind supportInfo)
    {
        this.supportInfo = supportInfo;
    }

    public void setServiceUrl(String serviceUrl)
    {
        this.serviceUrl = serviceUrl;
    }
}
