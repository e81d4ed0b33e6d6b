/*
 * Carries the outcome of an async task, either a value or an exception, along with the instance
 * that started it.
 */
package com.talmezo.mobile;

import java.lang.ref.WeakReference;

class MMAsyncTaskResult<I,T> {
    /**
     * Held weakly so that a pending result does not keep that instance alive. getThisInstance
     * returns null once the instance has been collected.
     */
    private final WeakReference<I> thisInstance;
    private final T info;
    private final Exception ex;
    
    MMAsyncTaskResult(I theThisInstance, T theInfo) {    
        this(theThisInstance, theInfo, null);
    }
    
    MMAsyncTaskResult(I theThisInstance, Exception theEx) {    
        this(theThisInstance, null, theEx);
    }
    
    MMAsyncTaskResult(I theThisInstance, T theInfo, Exception theEx) {    
        thisInstance = new WeakReference<I>(theThisInstance);
        info = theInfo;
        ex = theEx;
    }

    Exception getException() {
        return (ex);
    }

    T getInfo() {
        return (info);
    }

    I getThisInstance() {
        return (thisInstance == null ? null : thisInstance.get());
    }
}
