// Stands in for the ASP.NET SignalR Java client (not on Maven Central): the host's platform part.
package microsoft.aspnet.signalr.client;

public interface PlatformComponent {
}
