package com.brivitra.util.timing;

import app.platform.Platform2;

/**
 * A session timer, realised as a finite state machine
 */
public class SessionTimer {
    
    /**
     * Only a true value lets a tick go on; start() sets it and halt() clears it.
     */
    private boolean running;
    private double duration;
    private double minInterval;
    private SessionListener listener;
    
    Object task;
    
    
    /**
     * Seconds between ticks, assuming Platform2 takes the same unit as the elapsed time in onTick.
     */
    public SessionTimer() {
        minInterval = 20;
    }

    /**
     * Run action
     */
    Runnable tick = new Runnable() {

        public void run() {
            onTick();
        }
    };
    
    /**
     * Stop the timer, notifying subscribers if required
     */
    private void halt(boolean notify) {
        // The listener is told before running is cleared, so it sees a running timer. setListener
        // must have been called first.
        if (notify) {
            listener.onExpired(this);
        }
        
        running = false;
        if (task != null) {
            Platform2.cancelTimer(task, this.tick);
            task = null;
           
        }
    }
    
    /**
     * Main action of the state machine
     */
    private void onTick() {
        // check if the timer has been turned off meanwhile
        if (!running) {
            return;
        }
        
        // Each tick cancels its own task, and schedule() then puts a fresh one in task.
        Platform2.cancelTimer(task, this.tick);
        
        double current = System.currentTimeMillis() / 1000.0;
        double serverTime = listener.elapsedSince(this);
        
        // Seconds since the listener's reference time. For example, a clock of 1000.0 and a
        // reference of 940.0 give an elapsed time of 60.0.
        double elapsed = current - serverTime;
        double warningAt = duration ;
        double halfwayAt = duration / 2;
        
        if (elapsed >= duration) {
            halt(true);
            return;
        }
        
        // The warning fires on every tick within one interval of the end. With a duration of 300
        // and an interval of 20, it fires from 280 onward.
        if (elapsed + minInterval >= warningAt) {
            listener.onWarning(this);
        }
        
        boolean halfway = elapsed > halfwayAt;
        
        if (halfway) {
            listener.onHalfway(this);
        }

        
        schedule();
        
       
    }

    
    /**
     * Set next tick in action
     */
    private void schedule() { 
        task = Platform2.scheduleAfter(minInterval, tick);
    }
    
    /**
     * Start the timer if it is not already running
     */
    public void start() {
        // A second call while running would schedule a second tick chain.
        if (running) {
            return;
        }
       
        running = true;
        schedule();
    }
    
    /**
     * Stop the timer
     */
    public void stop() {
        halt(false);
        
    }
    
    /**
     * Set the listener for state change
     */
    public void setListener(SessionListener listener) {
        this.listener = listener;
    }
    
    /**
     * Set total duration
     */
    public void setDuration(double duration) {
        this.duration = duration;
        
        // shrink the tick interval to half the duration when the duration is shorter than it
        if (duration < minInterval) {
            // A duration of 10 gives a tick every 5.
            minInterval = duration / 2;
        }
        
    }
}
