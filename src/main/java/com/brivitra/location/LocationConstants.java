/*
 * Holds the location update interval, in milliseconds, that the service requests.
 */
package com.brivitra.location;

public final class LocationConstants {
    public static final Long updateIntervalMillis = 1000L;
}
