// Stands in for the ASP.NET SignalR Java client (not on Maven Central): the Android platform part.
package microsoft.aspnet.signalr.client.http.android;

import microsoft.aspnet.signalr.client.PlatformComponent;

public class AndroidPlatformComponent implements PlatformComponent {
}
