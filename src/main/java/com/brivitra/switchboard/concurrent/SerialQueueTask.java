/*
 * Runs queued SyntheticTasks one after another, starting each only after the previous one
 * succeeds, and merges every response into one content object that becomes the result. Tasks are
 * added before start; after start, add ignores them. The running task is peeked and is polled off
 * the queue only when it completes, and at that point its synthesize step writes into the content.
 * The first error completes the whole task, and the remaining tasks never start.
 */
package com.brivitra.switchboard.concurrent;

import java.util.LinkedList;
import java.util.Queue;

public class SerialQueueTask<ResultType, ResponseType> extends Task<ResponseType> {

    private final Queue<SyntheticTask> _tasks = new LinkedList<>();
    private ResponseType _content;
    private int _tasksCompleted;
    private int _queueSize;
    private boolean _hasStarted;

    public SerialQueueTask(ResponseType content) {
        _content = content;
    }

    public void add(SyntheticTask task) {
        if (_hasStarted)
            return;

        _tasks.add(task);
    }

    public void executeNextTask(){
        Task task = _tasks.peek();
        if (task != null){
            task.setListener(new SerialQueueTaskListener(this).getListener());
            task.start();
        }else{
            // With nothing queued at start, this completes at once with the untouched content.
            complete(_content);
        }
    }

    void onTaskCompleted(ResultType result) {
        _tasksCompleted++;
        // The head is always the task that just finished, because only the head is ever running.
        _tasks.poll().synthesize(_content, result); //We're finished updating, removing it from our own queue
        if (_tasks.isEmpty()) {
            complete(_content);
        } else {
            executeNextTask();
        }
    }

    void onTaskError(Throwable error) {
        complete(error);
    }

    void onTaskUpdated() {
        // Progress counts finished tasks and ignores the running task's own progress: with four
        // queued and one done, it reports 0.25.
        update(_tasksCompleted / (float)_queueSize);
    }

    @Override
    public void start() {
        if (_hasStarted)
            return;
        _hasStarted = true;
        _queueSize = _tasks.size();
        executeNextTask();
    }

    private class SerialQueueTaskListener {

        SerialQueueTask handler;

        private SerialQueueTaskListener(SerialQueueTask handler) {
            this.handler = handler;
        }

        private TaskListener getListener() {
            return new TaskListener<ResultType>() {

                @Override
                public void updated(float progress) {
                    handler.onTaskUpdated();
                }

                @Override
                public void completed(ResultType item, Throwable error) {
                    if (error != null)
                        handler.onTaskError(error);
                    else
                        handler.onTaskCompleted(item);
                }
            };
        }
    }
}
