// Stands in for the ASP.NET SignalR Java client (not on Maven Central): connection states.
package microsoft.aspnet.signalr.client;

public enum ConnectionState {
    Connecting,
    Connected,
    Reconnecting,
    Disconnected
}
