/*
 * Holds a creation timestamp and turns the refresh and purge intervals into absolute deadlines,
 * which the needs checks compare with the current time in milliseconds.
 */
package com.brivitra.switchboard.resources;

import java.io.Serializable;

/**
 * Metadata for a resource
 */
public class ResourceMetadata implements Cloneable, Serializable {
    /** An interval value meaning the resource is never refreshed or purged */
    public static final long NEVER = -1;

    private final long timestamp;
    private final long refreshAt;
    private final long purgeAt;


    public ResourceMetadata(long timestamp, long refreshInterval, long purgeInterval) {
        this.timestamp = timestamp;
        // A non-positive interval, such as NEVER, maps to Long.MAX_VALUE, so the check never
        // fires; for example, timestamp 1000 with interval 500 gives refreshAt 1500.
        this.refreshAt = refreshInterval > 0 ? refreshInterval + timestamp : Long.MAX_VALUE;
        this.purgeAt =  purgeInterval > 0 ? timestamp + purgeInterval : Long.MAX_VALUE;
    }

    @Override
    public Object clone() {
        try {
            // Every field is a final primitive, so a shallow clone is a full copy.
            return super.clone();
        }
        catch (CloneNotSupportedException ex) {
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }
    }

    public long getTimestamp() {
        return timestamp;
    }
    boolean needsPurge() {
        return System.currentTimeMillis() > this.purgeAt;
    }

    public boolean needsRefresh() {
        return System.currentTimeMillis() > this.refreshAt;
    }
}
