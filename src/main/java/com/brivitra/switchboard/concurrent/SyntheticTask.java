/*
 * Wraps a task, becoming its listener and passing its progress and completion through unchanged.
 * It carries a Synthesizer that the parallel and serial runners use to merge its response into
 * their shared result.
 */
package com.brivitra.switchboard.concurrent;

public class SyntheticTask<ReturnType, Response> extends Task<Response> implements  TaskListener<Response> {

    private Task<Response> _innerTask;
    private Synthesizer<ReturnType, Response> _synthesizer;

    public SyntheticTask(Task<Response> task, Synthesizer<ReturnType, Response> synthesizer) {
        _innerTask = task;
        _synthesizer = synthesizer;
        task.setListener(this);
    }

    @Override
    public void completed(Response response, Throwable error) {
        this.complete(response, error);
    }

    /**
     * The runners call this after a success; this class never calls it itself.
     */
    void synthesize(ReturnType synthesizer, Response response){
        _synthesizer.synthesize(synthesizer, response);
    }

    @Override
    public void updated(float progress) {
        this.update(progress);
    }

    @Override
    public void start() {
        _innerTask.start();
    }
}
