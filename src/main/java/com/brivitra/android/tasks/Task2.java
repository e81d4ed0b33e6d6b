/*
 * Runnable task type that TaskQueue holds and runs.
 */
package com.brivitra.android.tasks;

public interface Task2 extends Runnable {
}
