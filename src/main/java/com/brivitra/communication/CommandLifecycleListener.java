/*
 * Callbacks for a connection's connect, disconnect, reconnect and idle events, and for each
 * command sent or received on it.
 */
package com.brivitra.communication;

public interface CommandLifecycleListener {

    public void onConnect(Connection connection);
    public void onDisconnect(Connection connection);
    public void onReconnect(Connection connection);

    public void onIdle(Connection connection);

    public void onCommandSent(Connection connection, Command<?,?> command);
    public void onCommandReceived(Connection connection, Command<?,?> c);
}
