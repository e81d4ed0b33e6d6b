/*
 * Holds a topic and source pair plus a mutable sequence number, and is Serializable.
 */
package com.brivitra.signalr;

import java.io.Serializable;

/**
 * Represents a subscription to a specific topic, source pair.
 */
public class Subscription implements Serializable {
    private String topic;
    private String source;
    private long sequence;

    public Subscription(String topic, String source) {
        this.topic = topic;
        this.source = source;
    }

    public long getSequence() {
        return sequence;
    }

    public String getTopic() {
        return topic;
    }

    public String getSource() {
        return source;
    }

    public void setSequence(long sequence) {
        this.sequence = sequence;
    }

    /**
     * Equality uses only topic and source, ignoring sequence, so changing the sequence keeps a
     * Subscription's identity in sets and maps; both fields must be non-null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Subscription that = (Subscription) o;
        if (!topic.equals(that.topic)) return false;
        if (!source.equals(that.source)) return false;
        return true;
    }

    /**
     * Combines the hashes as 31 × topic hash + source hash, which matches equals.
     */
    @Override
    public int hashCode() {
        int result = topic.hashCode();
        result = 31 * result + source.hashCode();
        return result;
    }
}
