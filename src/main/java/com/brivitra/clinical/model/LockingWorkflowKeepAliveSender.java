/*
 * Tracks locks of three kinds in one list of prefixed keys and keeps a KeepAliveManager in the
 * caller while any lock is held. Each add or remove builds a key such as ACTIVITY-42 from a prefix
 * and the lock key, skips duplicates on add and unknown keys on remove, and then rechecks the
 * timer. The timer lives in the caller through getKeepAliveTimer and setKeepAliveTimer, so that
 * slot is the state shared with this class, which treats null as no timer.
 */
package com.brivitra.clinical.model;

import com.brivitra.communication.KeepAliveManager;

import java.util.ArrayList;

public class LockingWorkflowKeepAliveSender implements IRxKeepAliveRemover
{
    private static final String ACTIVITY_INI = "ACTIVITY";
    private static final String LTK_INI = "LTK";
    private static final double TIMEOUT = 150.0d;
    private static final String RX_LOCK_INI = "RXLOCK";

    private final LockingWorkflowKeepAliveCaller _callingClass;
    /**
     * Starts empty, but the constructor may swap in the caller's own list, which is then used
     * directly, so later changes show up in both places.
     */
    private ArrayList<String> _activeLocks = new ArrayList<String>();

    public LockingWorkflowKeepAliveSender(LockingWorkflowKeepAliveCaller callingClass, ArrayList<String> activeLocks)
    {
        _callingClass = callingClass;
        if (activeLocks != null)
        {
            _activeLocks = activeLocks;
        }
    }

    public void addActivityLock(String lockKey)
    {
        addLock(ACTIVITY_INI, lockKey);
    }

    public void addLtkLock(String lockKey)
    {
        addLock(LTK_INI, lockKey);
    }

    @Override
    public void addRxLock(String lockKey)
    {
        addLock(RX_LOCK_INI, lockKey);
    }

    public ArrayList<String> getActiveLocks()
    {
        // Returns a copy, so changes made to the result do not alter the tracked locks.
        return new ArrayList<String>(_activeLocks);
    }

    public boolean hasLockingWorkflowLocks()
    {
        return !getActiveLocks().isEmpty();
    }

    public void removeActivityLock(String lockKey)
    {
        removeLock(ACTIVITY_INI, lockKey);
    }

    public void removeLtkLock(String lockKey)
    {
        removeLock(LTK_INI, lockKey);
    }

    @Override
    public void removeRxLock(String lockKey)
    {
        removeLock(RX_LOCK_INI, lockKey);
    }

    public void startLockingWorkflowTimer()
    {
        // Creates a timer only while at least one lock is held and the caller's slot is empty, so
        // repeated calls do not replace an existing timer.
        if (hasLockingWorkflowLocks() && _callingClass.getKeepAliveTimer() == null)
        {
            // TIMEOUT goes unchanged to KeepAliveManager together with the caller's connection.
            _callingClass.setKeepAliveTimer(new KeepAliveManager(_callingClass.getCallingConnection(), TIMEOUT, new Runnable()
            {
                @Override
                public void run()
                {
                    _callingClass.onLockTimeOut();
                }
            }));
        }
    }

    private void addActiveLock(String lockKey)
    {
        _activeLocks.add(lockKey);
    }

    private void addLock(String ini, String lockKey)
    {
        final String activeLocksKey = lockKeyForINI(ini, lockKey);
        // Checks a copy of the list; a key that is already held is left alone and does not trigger
        // a timer check.
        if (!getActiveLocks().contains(activeLocksKey))
        {
            addActiveLock(activeLocksKey);
            startLockingWorkflowTimer();
        }
    }

    private String lockKeyForINI(String ini, String lockKey)
    {
        // For example, ini RXLOCK and key 7 give RXLOCK-7, so equal keys of different kinds stay
        // distinct.
        return String.format("%s-%s", ini, lockKey);
    }

    private void removeActiveLock(String lockKey)
    {
        _activeLocks.remove(lockKey);
    }

    public void removeLock(String ini, String lockKey)
    {
        final String activeLocksKey = lockKeyForINI(ini, lockKey);
        if (getActiveLocks().contains(activeLocksKey))
        {
            removeActiveLock(activeLocksKey);
            startLockingWorkflowTimer();
        }
        // Once the last lock is gone, the caller's timer is stopped and its slot set to null, so a
        // later add builds a fresh timer; this check runs even when the key was not held.
        if (!hasLockingWorkflowLocks() && _callingClass.getKeepAliveTimer() != null)
        {
            _callingClass.getKeepAliveTimer().stop();
            _callingClass.setKeepAliveTimer(null);
        }
    }
}
