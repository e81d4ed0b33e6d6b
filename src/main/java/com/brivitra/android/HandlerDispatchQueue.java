/*
 * Runs dispatch-queue work on Android Loopers. Each queue made by the factory owns a started
 * HandlerThread, while the main queue wraps the main Looper with no thread of its own.
 */
package com.brivitra.android;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.brivitra.switchboard.concurrent.DispatchQueue;

public class HandlerDispatchQueue extends DispatchQueue {

	public static DispatchQueue.Factory getFactory() 
	{
		return FACTORY;
	}
	private static DispatchQueue.Factory FACTORY = new DispatchQueueFactory();

	@Override
	public void async(Runnable block) {
		new Handler(looper).post(block);
	}

	@Override
	public void asyncAfter(double delay, Runnable block) {
		// The delay is in seconds and is truncated to whole milliseconds, so 0.25 gives 250.
		new Handler(looper).postDelayed(block, (long) (delay * 1000));
	}

	@Override
	protected void closeImpl() {
		// The main-Looper queue has no thread, so closing it never quits the main Looper.
		if (null != thread) {
			thread.quit();
		}
	}

	private HandlerDispatchQueue(HandlerThread thread, Looper looper) {
		this.thread = thread;
		this.looper = looper;
	}

	private Looper looper;
	private HandlerThread thread;

	private static class DispatchQueueFactory implements Factory {
		@Override
		public DispatchQueue create(String name, int priority) {
			HandlerThread internalThread = new HandlerThread(name, priority);
			// The thread is started first because getLooper waits until the thread's Looper
			// exists.
			internalThread.start();
			Looper internalLooper = internalThread.getLooper();
			return new HandlerDispatchQueue(internalThread, internalLooper);
		}

		@Override
		public DispatchQueue getMainQueue() {
			return null == queue ? new HandlerDispatchQueue(null, Looper.getMainLooper()) : queue;
		}
		private DispatchQueue queue;
	}
}
