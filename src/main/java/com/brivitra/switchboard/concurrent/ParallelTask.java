/*
 * Runs a group of tasks at once and completes when all of them have succeeded, or with the first
 * error any of them reports. start asks the subclass for a listener per task and starts each task.
 * Each success removes its task from a synchronized list, and when the list empties, this task
 * completes with getFinalResult. forPut builds a variant for void tasks that completes with null.
 * forGet builds one in which each successful SyntheticTask merges its response into a shared
 * result object, and that object is the final result.
 */
package com.brivitra.switchboard.concurrent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class ParallelTask<ResultType, TaskType extends Task<?>> extends Task<ResultType> {


    public static <R> ParallelTask<R, SyntheticTask<R, ?>> forGet(List<SyntheticTask<R, ?>> tasks, R converted) {
        return new SyntheticParallelTask<>(tasks, converted);
    }

    public static ParallelTask<Void, Task<Void>> forPut(List<Task<Void>> tasks) {
        return new VoidParallelTask(tasks);
    }


    private final List<TaskType> _tasks;
    private boolean _failed;

    ParallelTask(List<TaskType> tasks) {
        // The copy is synchronized because completions remove entries as they arrive. An empty
        // input list never completes this task, since only a removal triggers completion.
        _tasks = Collections.synchronizedList(new ArrayList<TaskType>(tasks));
    }

    void onTaskCompleted(TaskType task){
        // Each listener passes the exact task it was built for, so with three tasks, completion
        // happens on the third success.
        _tasks.remove(task);

        if (_tasks.isEmpty()) {
            complete(getFinalResult());
        }
    }
    protected abstract ResultType getFinalResult();

    protected abstract TaskListener getTaskListenerForTask(TaskType task);

    void onTaskUpdated(TaskType task, float progress) {

    }

    void onTaskError(Throwable error) {
        // Only the first error completes this task; a second complete would throw.
        if (!_failed) {
            _failed = true;
            complete(error);
        }
    }

    @Override
    public void start() {
        // The loop walks a snapshot because completions may remove tasks from _tasks while the
        // rest are still being started.
        for (TaskType task : new ArrayList<TaskType>(_tasks)) {
            // setListener throws if a task already has a listener, so each task can join only one
            // parent.
            task.setListener(getTaskListenerForTask(task));
            task.start();
        }
    }

    private static class VoidParallelTask extends ParallelTask<Void, Task<Void>> {

        VoidParallelTask(List<Task<Void>> tasks) {
            super(tasks);
        }

        private static TaskListener<Void> createTaskListenerForTask(final VoidParallelTask handler, final Task<Void> task) {
            return new TaskListener<Void>() {

                @Override
                public void updated(float progress) {
                    handler.onTaskUpdated(task, progress);
                }

                @Override
                public void completed(Void item, Throwable error) {
                    if (error != null) {
                        handler.onTaskError(error);
                    } else {
                        handler.onTaskCompleted(task);
                    }
                }
            };
        }

        @Override
        protected TaskListener getTaskListenerForTask(Task<Void> task) {
            return createTaskListenerForTask(this, task);
        }

        @Override
        protected Void getFinalResult() {
            return null;
        }
    }

    private static class SyntheticParallelTask<R> extends ParallelTask<R, SyntheticTask<R, ?>> {

        SyntheticParallelTask(List<SyntheticTask<R, ?>> tasks, R converted) {
            super(tasks);
            _convertedEntity = converted;
        }

        private final R _convertedEntity;

        private static <R, U> TaskListener<U> createTaskListenerForTask(final SyntheticParallelTask<R> handler, final SyntheticTask<R, U> task) {
            return new TaskListener<U>() {

                @Override
                public void updated(float progress) {
                    handler.onTaskUpdated(task, progress);
                }

                @Override
                public void completed(U item, Throwable error) {
                    if (error != null) {
                        handler.onTaskError(error);
                    } else {
                        // Locking on the shared result keeps merges from different completions one
                        // at a time, so _convertedEntity must be non-null.
                        synchronized (handler._convertedEntity) {
                            task.synthesize(handler._convertedEntity, item);
                        }
                        handler.onTaskCompleted(task);
                    }
                }
            };
        }

        @Override
        protected TaskListener getTaskListenerForTask(SyntheticTask<R, ?> task) {
            return createTaskListenerForTask(this, task);
        }

        @Override
        protected R getFinalResult() {
            return _convertedEntity;
        }
    }
}
