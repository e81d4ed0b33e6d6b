package com.brivitra.switchboard.messaging.exceptions;

/**
 * An exception for when an operation is not supported.
 */
public class NotSupportedException extends RuntimeException {
}
