/*
 * Implemented by the owner of a keep-alive timer: LockingWorkflowKeepAliveSender reads and
 * replaces the timer through the getter and setter, builds it on the calling connection, and gives
 * KeepAliveManager a Runnable that calls onLockTimeOut.
 */
package com.brivitra.clinical.model;

import com.brivitra.communication.Connection;
import com.brivitra.communication.KeepAliveManager;

public interface LockingWorkflowKeepAliveCaller
{
    Connection getCallingConnection();
    KeepAliveManager getKeepAliveTimer();
    void onLockTimeOut();
    void setKeepAliveTimer(KeepAliveManager keepAliveTimer);
}
