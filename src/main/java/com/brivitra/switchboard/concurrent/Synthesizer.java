/*
 * Merges a response into a target value in place.
 */
package com.brivitra.switchboard.concurrent;

public interface Synthesizer<T, R> {
    void synthesize(T value, R response);
}
