// Stands in for the ASP.NET SignalR Java client (not on Maven Central): a logger that drops all.
package microsoft.aspnet.signalr.client;

public class NullLogger implements Logger {
    @Override
    public void log(String message, LogLevel level) {
    }
}
