/*
 * Runs a unit of work once on an ExecutorService, tracks executing, finished and cancelled flags,
 * and fires an optional completion handler when it is done. addToQueue submits the operation, run
 * calls the subclass's main and then finish, and cancel may finish it early. cancel and the start
 * of run share the object's lock.
 */
package com.brivitra.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public abstract class AsyncOperation implements Runnable
{
    private boolean _cancelled;
    private Runnable _completionHandler;
    private boolean _executing;
    private boolean _finished;
    private Future<?> _task;

    public void addToQueue(ExecutorService executor)
    {
        _task = executor.submit(this);
    }

    public void cancel()
    {
        synchronized(this)
        {
            if(_cancelled)
                return;
            
            if(_task != null)
            {
                _task.cancel(false);
                _task = null;
            }
            
            _cancelled = true;
            
            // If the operation has not started, or is concurrent, finish here so the completion
            // handler still fires; a running non-concurrent operation instead finishes when main
            // returns in run.
            if(!isExecuting() || isConcurrent())
                finish();
        }
    }

    protected void finish()
    {
        _executing = false;
        _finished = true;
        
        // didFinish runs before the completion handler, on whichever thread calls finish.
        didFinish();
        
        if(_completionHandler != null)
            _completionHandler.run();
    }

    protected void didFinish()
    {
    }

    public Runnable getCompletionHandler()
    {
        return _completionHandler;
    }

    public boolean isCancelled()
    {
        return _cancelled;
    }

    public boolean isConcurrent()
    {
        return false;
    }

    public boolean isExecuting()
    {
        return _executing;
    }

    public boolean isFinished()
    {
        return _finished;
    }

    protected abstract void main();

    @Override
    public final void run()
    {
        // An instance can run only once, so submitting it a second time throws.
        if(isExecuting())
        {
            throw new RuntimeException("Run called on executing operation");
        }
        
        if(isFinished())
        {
            throw new RuntimeException("Run called on finished operation");
        }
        
        synchronized(this)
        {
            _executing = true;
            
            if(isCancelled())
            {
                finish();
                return;
            }
        }
        
        try
        {
            main();
        
            // A concurrent operation is left open after main returns, and finish must be called
            // later, by the subclass or by cancel.
            if(!isConcurrent())
            {
                finish();
            }
        }
        catch(Throwable exc)
        {
            // A main that throws still finishes, so the handler runs even for concurrent
            // operations.
            exc.printStackTrace();
            finish();
        }
    }

    public void setCompletionHandler(Runnable value)
    {
        _completionHandler = value;
    }

    /**
     * Blocks the current thread until this operation completes.
     */
    public void waitUntilFinished()
    {
        try
        {
            // Waits only until run returns, which for a concurrent operation can come before
            // finish.
            _task.get();
        }
        catch(Exception exc)
        {
            exc.printStackTrace();
        }
    }
}
