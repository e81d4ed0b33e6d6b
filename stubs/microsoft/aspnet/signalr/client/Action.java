// Stands in for the ASP.NET SignalR Java client (not on Maven Central): a callback with one value.
package microsoft.aspnet.signalr.client;

public interface Action<E> {
    void run(E obj);
}
