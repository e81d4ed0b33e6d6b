// Stands in for the ASP.NET SignalR Java client (not on Maven Central): receives transport errors.
package microsoft.aspnet.signalr.client;

public interface ErrorCallback {
    void onError(Throwable error);
}
