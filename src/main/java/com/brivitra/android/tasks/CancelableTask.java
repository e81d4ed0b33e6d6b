/*
 * A runnable task that can also be stopped through cancel.
 */
package com.brivitra.android.tasks;

public interface CancelableTask extends Task2 {
    public void cancel();
}
