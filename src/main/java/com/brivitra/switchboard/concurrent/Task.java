/*
 * Base class for one-shot asynchronous work that reports progress and a single completion to one
 * listener. Subclasses implement start and call update and complete, which hand the listener call
 * to the main dispatch queue, so listeners run there. continueWith and continueWithAsync wrap this
 * task in a ContinuationTask, and the TaskFactory overload wraps it in a SerialTask; each wrapper
 * takes this task's one listener slot. fromResult and fromException build tasks that complete as
 * soon as they start.
 */
package com.brivitra.switchboard.concurrent;

import com.brivitra.switchboard.support.Function;

public abstract class Task<Result> {
    public static <Result> Task<Result> fromResult(Result value) {
        return immediateTask(value, null);
    }

    public static <Result> Task<Result> fromException(Throwable exception) {
        return immediateTask(null, exception);
    }

    Result result;
    Throwable throwable;

    private static <Result> Task<Result> immediateTask(Result result, Throwable exception) {
        return new Task<Result>(result, exception) {
            @Override
            public void start() {
                complete(result, throwable);
            }
        };
    }

    public Task<Void> asVoidTask() {
        return new ContinuationTask<>(this, null, false);
    }

    public abstract void start();

    private TaskListener<Result> listener;
    private float progress = 0;
    private boolean complete = false;

    public final void setListener(TaskListener<Result> listener) {
        // Only one listener may ever be set, so a task cannot be chained twice or shared by two
        // parents.
        if (this.listener != null) {
            throw new UnsupportedOperationException();
        }

        this.listener = listener;
    }

    protected Task() {
        this(null, null);
    }

    Task(Result result, Throwable throwable) {
        this.result = result;
        this.throwable = throwable;
    }

    protected final void complete(Result result) {
        if (complete) {
            // A second completion throws here, but the package-level complete(result, throwable)
            // that wrappers call skips this check.
            throw new RuntimeException("already complete");
        }

        complete(result, null);
    }

    protected final void complete(Throwable throwable) {
        if (complete) {
            throw new RuntimeException("already complete");
        }

        complete(null, throwable);
    }

    void complete(final Result result, final Throwable throwable) {
        complete = true;
        // The listener is read when complete runs, so it must be set before the task completes, or
        // the queued call meets a null listener.
        final TaskListener<Result> listener = this.listener;

        DispatchQueue.getMainQueue().async(new Runnable() {
            @Override
            public void run() {
                listener.completed(result, throwable);
            }
        });
    }

    protected final void update(float progress) {
        // Progress below the last reported value is rejected.
        if (progress < this.progress) {
            throw new RuntimeException("Cannot progress backward");
        }
        // Equal values pass: 0.5 then 0.5 is accepted, while 0.5 then 0.4 throws.
        this.progress = progress;

        final TaskListener<Result> listener = this.listener;
        DispatchQueue.getMainQueue().async(new Runnable() {
            @Override
            public void run() {
                listener.updated(progress);
            }
        });
    }

    public <T> Task<T> continueWith(Function<Result, T> transform) {
        return new ContinuationTask<>(this, transform, false);
    }

    public <T> Task<T> continueWithAsync(Function<Result, T> transform) {
        return new ContinuationTask<>(this, transform, true);
    }

    public <T> Task<T> continueWith(TaskFactory<Result, T> taskFactory) {
        return new SerialTask<>(this, taskFactory);
    }
}
