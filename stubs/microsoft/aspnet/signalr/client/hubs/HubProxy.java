// Stands in for the ASP.NET SignalR Java client (not on Maven Central): calls hub methods and hands
// the hub's calls to the subscribed handler's methods of the same name.
package microsoft.aspnet.signalr.client.hubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Method;
import java.lang.reflect.Type;

import microsoft.aspnet.signalr.client.LogLevel;
import microsoft.aspnet.signalr.client.SignalRFuture;

public class HubProxy {
    private static final Gson gson = new Gson();

    private final HubConnection connection;
    private final String hubName;
    private volatile Object handler;

    HubProxy(HubConnection connection, String hubName) {
        this.connection = connection;
        this.hubName = hubName;
    }

    /**
     * The handler's public methods become the client methods the hub may call, matched by name
     * without regard to case and by argument count.
     */
    public void subscribe(Object handler) {
        this.handler = handler;
    }

    /**
     * Sends the call on a background thread; the future gets the hub's result once it answers.
     * An error answer or a failed send is reported to the connection's error callback.
     */
    public <E> SignalRFuture<E> invoke(final Class<E> resultClass, String method, Object... args) {
        final SignalRFuture<E> future = new SignalRFuture<E>();
        final JsonObject call = new JsonObject();
        call.addProperty("H", hubName);
        call.addProperty("M", method);
        call.add("A", gson.toJsonTree(args == null ? new Object[0] : args));
        call.addProperty("I", connection.nextCallbackId());
        Thread sender = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JsonElement answer = connection.sendHubCall(call);
                    JsonObject result = answer.isJsonObject() ? answer.getAsJsonObject() : new JsonObject();
                    if (result.has("E") && !result.get("E").isJsonNull()) {
                        connection.reportError(new Exception(result.get("E").getAsString()));
                        return;
                    }
                    JsonElement value = result.get("R");
                    future.setResult(value == null || value.isJsonNull() ? null : gson.fromJson(value, resultClass));
                } catch (Exception e) {
                    connection.reportError(e);
                }
            }
        }, "SignalR-invoke");
        sender.setDaemon(true);
        sender.start();
        return future;
    }

    void invokeEvent(String method, JsonArray args) {
        Object target = handler;
        if (target == null) {
            return;
        }
        for (Method candidate : target.getClass().getMethods()) {
            if (!candidate.getName().equalsIgnoreCase(method) || candidate.getParameterTypes().length != args.size()) {
                continue;
            }
            Type[] types = candidate.getGenericParameterTypes();
            Object[] values = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                values[i] = gson.fromJson(args.get(i), types[i]);
            }
            try {
                candidate.setAccessible(true);
                candidate.invoke(target, values);
            } catch (Exception e) {
                connection.log("client method " + method + " failed: " + e, LogLevel.Critical);
            }
            return;
        }
        connection.log("no client method " + method + " with " + args.size() + " arguments", LogLevel.Information);
    }
}
