/*
 * Holds a cache item's busy flag, error, progress and writing flag as public fields that are
 * changed in place, while exposing them through the read-only CacheState getters; copy() returns a
 * shallow clone, so a snapshot keeps its values when the original's fields later change but shares
 * the same error object.
 */
package com.brivitra.switchboard.cache;

class MutableCacheState implements CacheState, Cloneable {
    public boolean busy;
    public CacheError error;
    public float progress;
    public boolean writing;

    @Override
    protected Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MutableCacheState that = (MutableCacheState) o;

        // Progress is compared with Float.compare, so states that differ only in progress, such as
        // 0.5 and 1.0, are unequal; a null error matches only another null error.
        return busy == that.busy && writing == that.writing && Float.compare(that.progress, progress) == 0 && !(error != null ? !error.equals(that.error) : that.error != null);

    }

    @Override
    public CacheError getError() {
        return error;
    }

    @Override
    public float getProgress() {
        return progress;
    }

    @Override
    public int hashCode() {
        int result = (busy ? 1 : 0);
        result = 31 * result + (writing ? 1 : 0);
        result = 31 * result + (progress != +0.0f ? Float.floatToIntBits(progress) : 0);
        result = 31 * result + (error != null ? error.hashCode() : 0);
        return result;
    }

    @Override
    public boolean isBusy() {
        return busy;
    }

    @Override
    public boolean isWriting() {
        return writing;
    }

    @Override
    public final <E extends CacheState> E copy() {
        return (E) clone();
    }
}
