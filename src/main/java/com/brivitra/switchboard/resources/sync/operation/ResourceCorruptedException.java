/*
 * Unchecked exception wrapping another exception as its cause.
 */
package com.brivitra.switchboard.resources.sync.operation;

public class ResourceCorruptedException extends RuntimeException {
    public ResourceCorruptedException(Exception e) {
        super(e);
    }
}
