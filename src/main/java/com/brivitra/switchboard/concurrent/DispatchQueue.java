/*
 * Defines the queue that tasks post their work and callbacks to. Every static call gets concrete
 * queues from a Factory looked up in DependencyScope. Subclasses supply async, asyncAfter and
 * closeImpl. close wraps closeImpl so that it runs at most once, and finalize calls close so that
 * a collected queue gets closed.
 */
package com.brivitra.switchboard.concurrent;

import com.brivitra.switchboard.support.DependencyScope;

public abstract class DispatchQueue {


    //----------------------------------------------------------------------------------------------
    //MARK: Nested Types
    //----------------------------------------------------------------------------------------------

    public interface Factory {
        /**
         * priority takes a Thread priority value, such as Thread.NORM_PRIORITY, which the default
         * queue uses.
         */
        DispatchQueue create(String name, int priority);
        DispatchQueue getMainQueue();
    }


    //----------------------------------------------------------------------------------------------
    //MARK: Static Instance Management
    //----------------------------------------------------------------------------------------------

    public static DispatchQueue getMainQueue() {
        return getFactory().getMainQueue();
    }

    public static DispatchQueue getDefaultQueue() {
        // The queue is created on first use and cached, so later calls share one queue;
        // ContinuationTask runs its async transforms on it.
        if (sDefaultQueue == null) {
            sDefaultQueue = create("default worker queue", Thread.NORM_PRIORITY);
        }

        return sDefaultQueue;
    }

    public static DispatchQueue create(String name, int priority) {
        return getFactory().create(name, priority);
    }

    private static Factory getFactory() {
        return DependencyScope.getSingleton(Factory.class);
    }

    private static DispatchQueue sDefaultQueue;

    //----------------------------------------------------------------------------------------------
    //MARK: Properties
    //----------------------------------------------------------------------------------------------

    /** Whether the queue is open, i.e. closeImpl has not been called yet */
    private boolean isOpen = true;


    //----------------------------------------------------------------------------------------------
    //MARK: Methods
    //----------------------------------------------------------------------------------------------

    public abstract void async(Runnable work);
    public abstract void asyncAfter(double seconds, Runnable work);

    protected abstract void closeImpl();

    public final void close() {
        // The isOpen check means an explicit close followed by finalization calls closeImpl only
        // once.
        if (isOpen) {
            closeImpl();
            isOpen = false;
        }
    }


    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        close();
    }

    protected DispatchQueue() { }
}
