// Stands in for the ASP.NET SignalR Java client (not on Maven Central): log levels.
package microsoft.aspnet.signalr.client;

public enum LogLevel {
    Critical,
    Information,
    Verbose
}
