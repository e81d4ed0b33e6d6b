/*
 * Stores and returns sessions keyed by RoverSessionType; the session class comes from type
 * inference at each call, so the caller picks the type that getSession returns.
 */
package com.brivitra.clinical.model;

public interface RoverSessionOwner
{
    <Session extends IRoverSession> Session getSession(RoverSessionType sessionType);
    <Session extends IRoverSession> void setSession(RoverSessionType sessionType, Session session);
}
