/*
 * Gives access to a ServerInfo and a session token string.
 */
package com.brivitra.communication;

public interface SessionContext
{
    ServerInfo getServerInfo();
    String getSessionToken();
}
