package com.brivitra.android;

/**
 * An abstract helper class for scheduling a task that reschedules itself
 * as long as {@link #shouldRun()} holds.
 */
public abstract class PeriodicTask
{
    //Runs the callback after a delay
    private final CancelableDelayedTask timer;
    
    public PeriodicTask()
    {
        super();
        
        // The timer re-arms only while shouldRun() holds, so returning false ends the cycle.
        // getDelay() is read again on each rescheduling.
        timer = new CancelableDelayedTask(new Runnable()
        {
            @Override
            public void run()
            {
                //Restart the task if we meet the conditions
                if (shouldRun())
                {
                    PeriodicTask.this.start();
                }
            }
        });
    }
    
    protected abstract int getDelay();
    
    protected abstract boolean shouldRun();

    /**
     * Schedules the timer to execute after the delay.
     */
    public final void start()
    {
        // shouldRun() is not checked here, so the first run is always scheduled.
        timer.schedule(getDelay());
    }
    
    /**
     * Cancels the scheduled run.
     */
    public final void stop()
    {
        timer.cancel();
    }
}
