/*
 * Runs a first task, then uses the factory to build a second task from its result and runs that,
 * completing with the second task's value and error. An error in the first task completes this
 * task without calling the factory. A null factory completes with null once the first task
 * succeeds.
 */
package com.brivitra.switchboard.concurrent;

class SerialTask<T, R> extends Task<R> {
    private final Task<T> firstTask;
    private final TaskFactory<T, R> secondTaskFactory;

    public SerialTask(Task<T> firstTask, TaskFactory<T, R> secondTaskFactory) {
        this.firstTask = firstTask;
        this.secondTaskFactory = secondTaskFactory;
    }

    @Override
    public void start() {
        startFirstTask();
    }

    private void startFirstTask() {
        firstTask.setListener(new TaskListener<T>() {
            @Override
            public void updated(float progress) {
                // Progress is split into halves: the first task maps to 0–0.5, and the second adds
                // 0.5, so 0.4 in the second task shows as 0.7.
                update(progress / 2);
            }

            @Override
            public void completed(T value, Throwable error) {
                if (error == null)
                    startSecondTask(value);
                else
                    complete(error);
            }
        });

        firstTask.start();
    }

    private void startSecondTask(T value) {
        if (secondTaskFactory == null) {
            complete((R) null);
            return;
        }

        // The factory runs inside the first task's completion callback, which Task delivers on the
        // main queue.
        Task<R> secondTask = secondTaskFactory.apply(value);
        secondTask.setListener(new TaskListener<R>() {
            @Override
            public void updated(float progress) {
                update(progress / 2 + 0.5f);
            }

            @Override
            public void completed(R value, Throwable error) {
                complete(value, error);
            }
        });
        secondTask.start();
    }
}
