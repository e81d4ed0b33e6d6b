/*
 * Callback that receives a Task2 through its single method.
 */
package com.brivitra.android.tasks;

public interface TaskListener2 {
	void onTask(Task2 task);
}
