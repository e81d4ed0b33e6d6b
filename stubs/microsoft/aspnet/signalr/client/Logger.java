// Stands in for the ASP.NET SignalR Java client (not on Maven Central): receives the client's log.
package microsoft.aspnet.signalr.client;

public interface Logger {
    void log(String message, LogLevel level);
}
