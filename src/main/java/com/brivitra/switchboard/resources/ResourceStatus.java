package com.brivitra.switchboard.resources;

import com.brivitra.switchboard.Identifier;

/**
 * Contains status information for a resource.
 */
public class ResourceStatus {
    /**
     * Fields are final and set only by the constructor, so one status can be handed to several
     * responders.
     */
    private final Identifier identifier;
    private final double progress;
    private final long timestamp;
    private final boolean isBusy;

    /**
     * Constructs the status of the resource type {@link ResourceStatus}.
     *
     * @param identifier the unique identifier associated with the resource.
     * @param isBusy {@code true} if the resource is currently busy, {@code false} otherwise.
     * @param progress the progress of the resource.
     * @param timestamp the timestamp of the status.
     */
    public ResourceStatus(Identifier identifier, boolean isBusy, double progress, long timestamp) {
        // Nothing is validated: the identifier may be null, and progress accepts any double.
        this.identifier = identifier;
        this.isBusy = isBusy;
        this.progress = progress;
        this.timestamp = timestamp;
    }

    public Identifier getIdentifier() {
        return identifier;
    }

    public double getProgress() {
        return progress;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isBusy() {
        return isBusy;
    }
}
