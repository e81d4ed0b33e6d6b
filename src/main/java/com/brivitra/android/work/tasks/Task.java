package com.brivitra.android.work.tasks;

/**
 * A piece of work that is run when it is due.
 */
public interface Task {
    void run();
}
