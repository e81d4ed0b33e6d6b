// Stands in for the ASP.NET SignalR Java client (not on Maven Central): a connection that carries
// hub calls. Client calls go out as {"H":hub,"M":method,"A":[args],"I":id}; the answer {"I":id,"R":result}
// or {"I":id,"E":error} comes back on the send; hub-to-client calls come in as {"H","M","A"}.
package microsoft.aspnet.signalr.client.hubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import microsoft.aspnet.signalr.client.Connection;
import microsoft.aspnet.signalr.client.Logger;

public class HubConnection extends Connection {
    private final Map<String, HubProxy> proxies = new HashMap<String, HubProxy>();
    private int nextCallbackId;

    /**
     * With useDefaultUrl the standard "signalr" path is added to url; otherwise url is the
     * connection's address as it is.
     */
    public HubConnection(String url, String queryString, boolean useDefaultUrl, Logger logger) {
        super(useDefaultUrl ? (url.endsWith("/") ? url : url + "/") + "signalr" : url, queryString, logger);
    }

    public synchronized HubProxy createHubProxy(String hubName) {
        String key = hubName.toLowerCase(Locale.US);
        HubProxy proxy = proxies.get(key);
        if (proxy == null) {
            proxy = new HubProxy(this, hubName);
            proxies.put(key, proxy);
        }
        return proxy;
    }

    @Override
    protected synchronized String getConnectionData() {
        JsonArray hubs = new JsonArray();
        for (String name : proxies.keySet()) {
            JsonObject hub = new JsonObject();
            hub.addProperty("name", name);
            hubs.add(hub);
        }
        return hubs.toString();
    }

    @Override
    protected void onReceived(JsonElement message) {
        if (!message.isJsonObject()) {
            return;
        }
        JsonObject call = message.getAsJsonObject();
        if (!call.has("H") || !call.has("M")) {
            return;
        }
        HubProxy proxy;
        synchronized (this) {
            proxy = proxies.get(call.get("H").getAsString().toLowerCase(Locale.US));
        }
        if (proxy != null) {
            proxy.invokeEvent(call.get("M").getAsString(), call.has("A") ? call.getAsJsonArray("A") : new JsonArray());
        }
    }

    synchronized String nextCallbackId() {
        return Integer.toString(nextCallbackId++);
    }

    JsonElement sendHubCall(JsonObject call) throws IOException {
        return send(call.toString());
    }

    void reportError(Throwable error) {
        onError(error);
    }
}
