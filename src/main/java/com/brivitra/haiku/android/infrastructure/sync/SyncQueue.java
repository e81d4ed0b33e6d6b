/*
 * Runs sync operations one at a time from a deque used as a stack, so the most recently pushed
 * operation runs next. Each executed operation gets a completion callback that pushes its
 * follow-up operations on top, keeping their given order, and then posts the next runNext to the
 * main thread. The listener hears onFinished when the deque is empty or onAborted when the abort
 * marker is popped; after an abort, any operations still queued stay in the deque.
 */
package com.brivitra.haiku.android.infrastructure.sync;

import android.os.Handler;
import android.os.Looper;

import com.brivitra.haiku.android.infrastructure.LocaleFormatting;
import com.brivitra.haiku.switchboard.io.ResourceStore;
import com.brivitra.switchboard.resources.sync.operation.SyncOperation;
import com.brivitra.switchboard.resources.sync.operation.SyncOperationCompletedCallback;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Queue;

public abstract class SyncQueue extends BaseSyncer
{
	// Pending operations; the next one to run is on top.
	final Deque<SyncOperation> operations = new ArrayDeque<>();

	public SyncQueue(final LocaleFormatting applications, final ResourceStore store, final SyncStateTracker tracker)
	{
		super(applications, store, tracker);
	}

	/**
	 * Pushes onto the top, so the last operation pushed is the first to run.
	 */
	protected void pushOperation(final SyncOperation operation)
	{
		this.operations.push(operation);
	}

	protected void runNext(final QueueListener listener)
	{
		if (this.operations.isEmpty())
		{
			listener.onFinished();
		}
		else
		{
			// The operation is removed before it runs, so its follow-ups are pushed above the
			// operations that were already waiting.
			SyncOperation op = this.operations.pop();

			// The abort marker stops the queue.
			if (op == SyncOperation.Abort.singleton)
				listener.onAborted();
			else
				op.execute(new QueueCompletionCallback(this, listener));
		}
	}

	// Pushes the follow-up operations of a finished operation and continues the queue.
	static class QueueCompletionCallback implements SyncOperationCompletedCallback
	{
		final SyncQueue syncQueue;
		final QueueListener listener;

		QueueCompletionCallback(final SyncQueue syncQueue, final QueueListener listener)
		{
			this.syncQueue = syncQueue;
			this.listener = listener;
		}

		/**
		 * Follow-ups run before older entries and in the order they were polled: for follow-ups A,
		 * B over a waiting C, B is pushed and then A, which leaves A, B, C.
		 */
		@Override
		public void onOperationCompleted(final Queue<SyncOperation> operations)
		{
			// The trick here is that we need to replicate queue behavior
			if (operations != null)
			{
				List<SyncOperation> pushList = new LinkedList<>();
				while (!operations.isEmpty())
				{
					pushList.add(operations.poll());
				}

				// Starts the iterator past the last element so that walking backwards pushes the
				// last follow-up first.
				ListIterator<SyncOperation> iter = pushList.listIterator(pushList.size());
				while (iter.hasPrevious())
				{
					final SyncOperation op = iter.previous();
					syncQueue.operations.push(op);
				}
			}

			// Continue with the next operation on the main thread.
			new Handler(Looper.getMainLooper()).post(new RequeueTask(this));
		}

		static class RequeueTask implements Runnable
		{
			final QueueCompletionCallback completion;

			RequeueTask(final QueueCompletionCallback completion)
			{
				this.completion = completion;
			}

			@Override
			public void run()
			{
				// Runs as a separate main-thread message, so the next operation never starts
				// inside the call stack of the previous operation's completion.
				completion.syncQueue.runNext(completion.listener);
			}
		}
	}

	public interface QueueListener
	{
		void onFinished();
		void onAborted();
	}
}
