/*
 * Chains a transform onto another task. It becomes that task's listener when constructed, forwards
 * its progress, and completes with the transform's result once the inner task finishes. An inner
 * error passes straight through, and a null transform completes with null, which is how asVoidTask
 * discards a result. With asyncWork set, the transform runs on the default dispatch queue;
 * otherwise it runs on the main queue, where Task delivers completions.
 */
package com.brivitra.switchboard.concurrent;

import com.brivitra.switchboard.support.Function;

class ContinuationTask<T, R> extends Task<R> implements TaskListener<T> {
    private final Task<T> innerTask;
    private final Function<T, R> transform;
    private final boolean asyncWork;

    public ContinuationTask(Task<T> innerTask, Function<T, R> transform, boolean asyncWork) {
        this.asyncWork = asyncWork;
        this.innerTask = innerTask;
        innerTask.setListener(this);
        this.transform = transform;
    }

    @Override
    public void updated(float progress) {
        update(progress);
    }

    @Override
    public void completed(T t, Throwable error) {
        if (error != null) {
            complete(error);
            return;
        }

        if (transform == null) {
            complete((R) null);
            return;
        }

        final T value = t;
        Runnable action = new Runnable() {
            @Override
            public void run() {
                try {
                    R result = transform.apply(value);
                    complete(result);
                } catch (Exception e) {
                    complete(e);
                }
            }
        };

        if (asyncWork) {
            DispatchQueue.getDefaultQueue().async(action);
        } else {
            action.run();
        }
    }

    @Override
    public void start() {
        innerTask.start();
    }
}
