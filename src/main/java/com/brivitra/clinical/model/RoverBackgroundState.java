/*
 * Keeps background bookkeeping per session type in four sets, plus a first-in first-out queue of
 * outstanding messages. Each set answers one yes/no question for a RoverSessionType: clear the
 * stack, failed interruption recovery, attempt interruption recovery, and pending in progress; the
 * setters add on true and remove on false. Messages are read from the head with
 * getNextOutstandingMessage and then dropped with removeNextOutstandingMessage, so a consumer
 * calls both, in that order, to advance. reset empties every set and the queue at once.
 */
package com.brivitra.clinical.model;

import com.brivitra.haiku.android.infrastructure.OutstandingMessage;

import java.util.ArrayList;
import java.util.HashSet;

public class RoverBackgroundState
{
    /**
     * Sets hold each type at most once, so adding a type twice and removing it once leaves it
     * absent.
     */
    private final HashSet<RoverSessionType> _sessionsThatShouldClearStack = new HashSet<RoverSessionType>();
    private final HashSet<RoverSessionType> _sessionsThatFailedInterruptionRecovery = new HashSet<RoverSessionType>();
    private final HashSet<RoverSessionType> _sessionsThatShouldAttemptInterruptionRecovery = new HashSet<RoverSessionType>();
    private final HashSet<RoverSessionType> _sessionsCurrentlyPending = new HashSet<RoverSessionType>();
    private final ArrayList<OutstandingMessage> _outstandingMessages = new ArrayList<OutstandingMessage>();

    public RoverBackgroundState()
    {
    }

    /**
     * Pairs with removeCurrentlyPendingSession, and isPendingInProgress reports membership in the
     * same set.
     */
    public void addCurrentlyPendingSession(RoverSessionType sessionType)
    {
        _sessionsCurrentlyPending.add(sessionType);
    }

    public void addOutstandingMessage(String description, String key)
    {
        // The arguments are swapped here: OutstandingMessage takes the key first, then the
        // description.
        _outstandingMessages.add(new OutstandingMessage(key, description));
    }

    public boolean failedInterruptionRecoveryForSession(RoverSessionType sessionType)
    {
        return _sessionsThatFailedInterruptionRecovery.contains(sessionType);
    }

    /**
     * Peeks without removing, so two calls in a row return the same message; returns null when the
     * queue is empty.
     */
    public OutstandingMessage getNextOutstandingMessage()
    {
        if (hasOutstandingMessages())
        {
            return _outstandingMessages.get(0);
        }
        return null;
    }

    public boolean hasOutstandingMessages()
    {
        return !_outstandingMessages.isEmpty();
    }

    public boolean isPendingInProgress(RoverSessionType sessionType)
    {
        return _sessionsCurrentlyPending.contains(sessionType);
    }

    public void removeCurrentlyPendingSession(RoverSessionType sessionType)
    {
        _sessionsCurrentlyPending.remove(sessionType);
    }

    /**
     * Drops index 0, the oldest message; does nothing on an empty queue, so an extra call has no
     * effect.
     */
    public void removeNextOutstandingMessage()
    {
        if (hasOutstandingMessages())
        {
            _outstandingMessages.remove(0);
        }
    }

    /**
     * Returns to the freshly constructed state; the final fields keep the same collections and
     * only their contents are cleared.
     */
    public void reset()
    {
        _sessionsThatShouldClearStack.clear();
        _sessionsThatFailedInterruptionRecovery.clear();
        _sessionsThatShouldAttemptInterruptionRecovery.clear();
        _sessionsCurrentlyPending.clear();
        _outstandingMessages.clear();
    }

    /**
     * The boolean chooses between add and remove; for example, (MAR, true) followed by (MAR,
     * false) leaves MAR out of the failed set.
     */
    public void setFailedInterruptionRecoveryForSession(RoverSessionType sessionType, boolean failedRecovery)
    {
        if (failedRecovery)
        {
            _sessionsThatFailedInterruptionRecovery.add(sessionType);
        }
        else
        {
            _sessionsThatFailedInterruptionRecovery.remove(sessionType);
        }
    }

    public void setShouldAttemptInterruptionRecoveryForSession(RoverSessionType sessionType, boolean shouldRecover)
    {
        if (shouldRecover)
        {
            _sessionsThatShouldAttemptInterruptionRecovery.add(sessionType);
        }
        else
        {
            _sessionsThatShouldAttemptInterruptionRecovery.remove(sessionType);
        }
    }

    public void setShouldClearStackForSession(RoverSessionType sessionType, boolean clearsStack)
    {
        if (clearsStack)
        {
            _sessionsThatShouldClearStack.add(sessionType);
        }
        else
        {
            _sessionsThatShouldClearStack.remove(sessionType);
        }
    }

    public boolean shouldAttemptInterruptionRecoveryForSession(RoverSessionType sessionType)
    {
        return _sessionsThatShouldAttemptInterruptionRecovery.contains(sessionType);
    }

    public boolean shouldClearStackForSession(RoverSessionType sessionType)
    {
        return _sessionsThatShouldClearStack.contains(sessionType);
    }
}
