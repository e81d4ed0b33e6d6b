/*
 * Holds tasks in a HashSet, so equal tasks are kept once and run in no fixed order. cancelAll
 * cancels each cancelable task and empties the set. runAll cancels each cancelable task, then runs
 * every task on the calling thread.
 */
package com.brivitra.android.tasks;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

public class TaskQueue {
	private Set<Task2> tasks = new HashSet<Task2>();

	public void cancelAll() {
		for (Task2 r : tasks) {
			if (r instanceof CancelableTask) {
				CancelableTask c = (CancelableTask)r;
				c.cancel();
			}
		}
		
		tasks.clear();
	}

	public void add(Task2 task) {
		tasks.add(task);
	}

	public void runAll() {
		LinkedList<Task2> failedTasks = new LinkedList<Task2>();
		
		for (Task2 r : tasks) {
			if (r instanceof CancelableTask) {
				CancelableTask c = (CancelableTask)r;
				
				c.cancel();
			}

			r.run();
		}
		
		tasks.removeAll(failedTasks);
	}
}
