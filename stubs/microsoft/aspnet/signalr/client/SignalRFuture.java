// Stands in for the ASP.NET SignalR Java client (not on Maven Central): the result of a hub call.
package microsoft.aspnet.signalr.client;

import java.util.ArrayList;
import java.util.List;

/**
 * The done actions run once the result is set, or at once when it already is.
 */
public class SignalRFuture<V> {
    private final List<Action<V>> actions = new ArrayList<Action<V>>();
    private boolean hasResult;
    private V result;

    public SignalRFuture<V> done(Action<V> action) {
        boolean run;
        synchronized (this) {
            run = hasResult;
            if (!run) {
                actions.add(action);
            }
        }
        if (run && action != null) {
            action.run(result);
        }
        return this;
    }

    public void setResult(V value) {
        List<Action<V>> pending;
        synchronized (this) {
            result = value;
            hasResult = true;
            pending = new ArrayList<Action<V>>(actions);
            actions.clear();
        }
        for (Action<V> action : pending) {
            if (action != null) {
                action.run(value);
            }
        }
    }
}
