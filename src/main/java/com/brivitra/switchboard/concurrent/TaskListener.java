/*
 * Receives a task's progress and its single completion, where a non-null error means failure.
 */
package com.brivitra.switchboard.concurrent;

public interface TaskListener<Result> {
    void updated(float progress);
    void completed(Result result, Throwable error);
}
