package com.brivitra.haiku.resources.audit;

import com.brivitra.switchboard.Entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Helps distinguish specific audit entries in a sequential list cross-session.
 */
public final class LoginFailuresAndEntryCounter extends Entity
{
    public List<AuditEntry> loginFailures;
    /**
     * Shared by recordEvent and recordLoginFailure to number entries across sessions.
     */
    public int entryCounter;

    /**
     * Builds counters that start at zero with a non-null failure list.
     */
    public static final class CounterFactory
    {
        /** Creates an empty counter with no login failures. */
        public static LoginFailuresAndEntryCounter create()
        {
            LoginFailuresAndEntryCounter newCounter = new LoginFailuresAndEntryCounter();
            newCounter.entryCounter = 0;
            newCounter.loginFailures = new ArrayList<>();
            return newCounter;
        }
    }
}
