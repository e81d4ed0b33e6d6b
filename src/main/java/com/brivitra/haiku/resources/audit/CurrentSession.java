/*
 * Holds the active audit session; recordEvent skips logging while it is null.
 */
package com.brivitra.haiku.resources.audit;

public class CurrentSession
{
    private AuditSessionEntity session;

    public AuditSessionEntity getSession()
    {
        return session;
    }

    public void setSession(AuditSessionEntity session)
    {
        this.session = session;
    }
}
