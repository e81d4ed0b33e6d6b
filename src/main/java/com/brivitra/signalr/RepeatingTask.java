/*
 * Runs a task again and again on the main looper, waiting period milliseconds before the first run
 * and after each run.
 */
package com.brivitra.signalr;

import android.os.Handler;
import android.os.Looper;

public class RepeatingTask implements Runnable {
	private Runnable task;
	private Handler handler;
	private boolean scheduled;
	private int period;

	public RepeatingTask(Runnable task){
		handler = new Handler(Looper.getMainLooper());
		this.scheduled = false;
		this.task = task;
	}
	
	public void start(int milliseconds){
		if (scheduled) {
			this.cancel();
		}
		period = milliseconds;
		this.scheduled = true;
		handler.postDelayed(this, milliseconds);
	}
	
	public void cancel(){
		this.scheduled = false;
		handler.removeCallbacks(this);
	}
	
	@Override
	public void run() {
		task.run();
		// Reposts only while still scheduled, so calling cancel from inside the task stops the
		// loop.
		if (scheduled) handler.postDelayed(this, period);
	}
}
