/*
 * Receives a session timer's warning, halfway and expiry events and supplies its reference time.
 */
package com.brivitra.util.timing;

/**
 * Subscriber for timer events
 */
public interface SessionListener {
    void onWarning(SessionTimer timer);
    void onHalfway(SessionTimer timer);
    double elapsedSince(SessionTimer timer);
    void onExpired(SessionTimer timer);

}
