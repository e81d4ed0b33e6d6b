package com.brivitra.switchboard.cache;

/**
 * Holds errors for a particular cache item
 */
public interface CacheError {
    /** Obtains the delay before a failed operation may be retried */
    double getRetryInterval();
    /** Indicates whether the represented error may disappear upon retrying a failed operation */
    boolean isRetryable();
    /** Indicates whether the represented error is temporary and may disappear upon retrying the operation */
    boolean isTransient();
    /** Marks this error as not retryable. */
    void setAsUnretryable();

}
