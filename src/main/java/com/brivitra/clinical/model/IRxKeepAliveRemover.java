/*
 * Adds and removes a lock named by a string key; LockingWorkflowKeepAliveSender implements both
 * under its RXLOCK prefix.
 */
package com.brivitra.clinical.model;

public interface IRxKeepAliveRemover
{
    void addRxLock(String ltk);
    void removeRxLock(String ltk);
}
