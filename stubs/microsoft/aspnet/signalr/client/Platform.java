// Stands in for the ASP.NET SignalR Java client (not on Maven Central): holds the loaded platform part.
package microsoft.aspnet.signalr.client;

public class Platform {
    private static PlatformComponent component;

    public static void loadPlatformComponent(PlatformComponent platformComponent) {
        component = platformComponent;
    }
}
